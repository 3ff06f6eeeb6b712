/*
 * Builds a MapCore sized to the screen for the game type read from the launching intent. It passes
 * MapCore each stored result of the active profile for that type and then shows it as the view.
 * When a level returns a result with a nonzero medal, onActivityResult stores it through DbAdaptor
 * and hands MapCore the submitted result, the new completion percentage and the profile's cage
 * totals. Music is shared through SharedMusicApp: onResume starts it when the music preference is
 * on and clears continueMusic, and onPause stops it unless setMusicContinues(true) was called
 * since.
 */
package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.tools.AbductionUtils;
import au.com.norlenex.abduction2.demo.types.GameProgress;

/**
 * The world map of one game type (extra au.com.norlenex.abduction2.demo.type): shows MapCore
 * with the profile's progress, starts the levels and takes their results.
 */
public class Map extends Activity {
	private MapCore mapCore;
	private int mType;
	private boolean continueMusic = false;
	/** Set when the level started needs no ad; no ad service is built, so it is only kept. */
	private boolean dontShowAd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without this extra, or with no extras at all, mType stays 0.
			mType = extras.getInt("au.com.norlenex.abduction2.demo.type", 0);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mapCore = new MapCore(this, dm.widthPixels, dm.heightPixels, mType);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mapCore.setSound(prefs.getBoolean("soundPrefSFX", true), prefs.getBoolean("soundPrefMusic", true));

		DbAdaptor db = new DbAdaptor(this);
		db.open();
		Profile prof = db.getActiveProfile();
		GameProgress[] progress = db.getGameProgress(prof, mType);
		db.close();
		for (GameProgress gp : progress) {
			// At load, each stored result goes in with the flag true, a zero percentage and a zero
			// cage pair; the real percentage is set once, after the loop.
			mapCore.updateLevelData(gp, true, 0, new int[] {0, 0});
		}
		mapCore.setComplete(AbductionUtils.getPercentageComplete(progress, mType));
		setContentView(mapCore);
	}

	/** A level's result: stored, then shown on the map with the unlocks it brings. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle extras = data.getExtras();
		// getInt gives 0 for a missing key, so a result without a medal stores nothing and leaves
		// the map as it is.
		int medal = extras.getInt("medal");
		if (medal != 0) {
			DbAdaptor db = new DbAdaptor(this);
			db.open();
			Profile prof = db.getActiveProfile();
			GameProgress gp = new GameProgress(extras.getInt("world"), extras.getInt("level"), medal,
					extras.getInt("cages"), extras.getFloat("time"));
			// cageData is the profile's cage total before and after this result, e.g. {10, 12}
			// when the run saves two more cages than the stored best for this level.
			int[] cageData = db.submitGameProgress(prof, gp);
			// Read back after the submit, so the percentage counts this result.
			float percentage = AbductionUtils.getPercentageComplete(db.getGameProgress(prof, mType), mType);
			db.close();
			mapCore.updateLevelData(gp, false, percentage, cageData);
		}
	}

	public void setMusicContinues(boolean b) {
		continueMusic = b;
	}

	public void setDontShowAd() {
		dontShowAd = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MapCore gets each key first; only keys it does not consume reach the default handling.
		if (mapCore.onKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic) {
			((SharedMusicApp) getApplicationContext()).stopMusic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("soundPrefMusic", true)) {
			((SharedMusicApp) getApplicationContext()).startMusic();
		}
		// Cleared on every resume, so the next pause stops the music unless
		// setMusicContinues(true) is called again before it.
		continueMusic = false;
	}
}
