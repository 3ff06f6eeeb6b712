package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.types.Unlockable;

/**
 * The shop screen (MainMenu "shop"): a ShopCore over the active profile's unlockables. The menu
 * music plays on while the shop is open and when it is left with Back; leaving it any other way
 * stops the music.
 */
public class Shop extends Activity {
	private ShopCore core;
	/** Set when the shop is left for the menu, so the pause that follows leaves the music playing. */
	private boolean continueMusic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DbAdaptor db = new DbAdaptor(this);
		db.open();
		Unlockable[] unlocks = db.getUnlockablesList(db.getActiveProfile()).toArray(new Unlockable[0]);
		db.close();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		core = new ShopCore(this, dm.widthPixels, dm.heightPixels, unlocks);
		core.setSound(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("soundPrefSFX", true),
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("soundPrefMusic", true));
		setContentView(core);
	}

	public void setMusicContinues(boolean b) {
		continueMusic = b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (core.onKeyDown(keyCode))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("soundPrefMusic", true))
			((SharedMusicApp) getApplicationContext()).startMusic();
		continueMusic = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic)
			((SharedMusicApp) getApplicationContext()).stopMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		core.releaseResources();
	}
}
