package au.com.norlenex.abduction2.demo.menus;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.norlenex.abduction2.demo.SharedMusicApp;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.types.Extra;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.Vector;

/**
 * The game chooser: adventure and classic open the level list, the quick games (high score, fun
 * and each extra bought in the shop) start a game at once, and the level editor lists the
 * player's own levels.
 */
public class GameType extends ListActivity {
	private static final String PACKAGE = "au.com.norlenex.abduction2.demo";
	private static final int REQUEST_HIGH_SCORE = 2;

	/** The extras bought, in the order of their rows after the four fixed games. */
	private Vector<Extra> extras = new Vector<Extra>();
	private boolean continueMusic = false;
	/** The type of the quick game started last. */
	private int startedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Vector<String> rows = new Vector<String>();
		rows.add("Adventure");
		rows.add("Classic");
		rows.add("High Score");
		rows.add("Fun");

		DbAdaptor db = new DbAdaptor(this);
		db.open();
		Profile profile = db.getActiveProfile();
		for (int id : db.getPurchasedUnlockablesList(profile)) {
			Unlockable u = Unlockable.getShopItem(id);
			if (u.getType() == 4) {
				Extra extra = new Extra(id);
				extras.add(extra);
				rows.add(extra.getName());
			}
		}
		db.close();
		rows.add("Level Editor");

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent myIntent = new Intent();
		if (position < 2) {
			continueMusic = true;
			myIntent.setClassName(PACKAGE, PACKAGE + ".menus.LevelList");
			myIntent.putExtra("au.com.norlenex.abduction2.type", position);
			startActivity(myIntent);
		} else if (position - 4 == extras.size()) {
			continueMusic = true;
			myIntent.setClassName(PACKAGE, PACKAGE + ".menus.EditorLevelList");
			startActivity(myIntent);
		} else {
			myIntent.setClassName(PACKAGE, PACKAGE + ".MainLauncher");
			startedType = position;
			if (position >= 4) {
				// Pie mode is a game of its own; the other extras change the look of a high score game.
				int extra = extras.get(position - 4).getType();
				startedType = extra == 2000 ? 4 : 2;
				myIntent.putExtra(PACKAGE + ".extra", extra);
			}
			myIntent.putExtra(PACKAGE + ".type", startedType);
			startActivityForResult(myIntent, REQUEST_HIGH_SCORE);
		}
	}

	/** A high score game returns the height reached as its result code. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_HIGH_SCORE && startedType == 2 && resultCode > 0) {
			DbAdaptor db = new DbAdaptor(this);
			db.open();
			db.submitHighScore(db.getActiveProfile(), resultCode);
			db.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			continueMusic = true;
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
		continueMusic = false;
	}
}
