package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.objects.Accessory;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelDescription;

/**
 * The game screen. It works out the game type and the level's make-up from the intent (adventure
 * from the level sets by world and level, classic from the make-up extras, the quick games a
 * make-up of their own), builds the core with the profile and the settings, and passes it keys,
 * pause, resume and the end. The editor flag opens the level editor on a stored level instead.
 */
public class MainLauncher extends Activity {
	private static final String EXTRA = "au.com.norlenex.abduction2.demo.";

	/** Message ids of the once-per-profile tutorials: the game type's, then movable, fans, spikes. */
	static final int MESSAGE_TUTORIAL = 3000;
	static final int MESSAGE_MOVABLE = 3010;
	static final int MESSAGE_FANS = 3011;
	static final int MESSAGE_SPIKES = 3012;

	/** Tilt sensitivity for the Low, Normal and High settings. */
	private static final int[] SENSITIVITIES = {3, 5, 8};

	/** The animal each world's cages hold, by world (see the characters array). */
	private static final int[] ANIMAL_BY_WORLD = {2, 2, 0, 3, 2, 3, 2, 3, 1, 1, 1, 1, 3, 1};

	private static final int MENU_RESUME = 1;
	private static final int MENU_QUIT = 2;

	private AbductionCore mCore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float h = dm.heightPixels;
		Bundle extras = getIntent().getExtras();

		if (extras.getBoolean(EXTRA + "editor")) {
			mCore = new EditorCore(this, w, h, FileAdaptor.loadLevelFromFile(extras.getInt(EXTRA + "levelid")));
			setContentView(mCore);
			return;
		}

		// Map and LevelList send no type: the make-up extras mean classic, world and level alone adventure.
		int type = extras.getInt(EXTRA + "type", extras.containsKey(EXTRA + "fromdifficulty") ? 1 : 0);
		int extra = extras.getInt(EXTRA + "extra");
		int world = extras.getInt(EXTRA + "world");
		int level = extras.getInt(EXTRA + "level");

		TraditionalCore core = new TraditionalCore(this, w, h, extra == 2003);
		mCore = core;
		core.setLevel(makeUp(type, extra, world, level, extras), type);
		core.setLevelDetails(world, level);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		core.soundFXEnabled = prefs.getBoolean("soundPrefSFX", true);
		core.soundMusicEnabled = prefs.getBoolean("soundPrefMusic", true);
		core.setSensitivity(SENSITIVITIES[Integer.parseInt(prefs.getString("sensitivityPref", "2")) - 1]);
		core.setShowProgress(prefs.getBoolean("progressPref", true));
		core.setCalibrationOffset(prefs.getFloat(CalibrationLauncher.OFFSET_KEY, 0));
		core.setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
		core.setSensor((SensorManager) getSystemService(SENSOR_SERVICE));

		DbAdaptor db = new DbAdaptor(this);
		db.open();
		Profile p = db.getActiveProfile();
		core.profileName = p.getName();
		core.setCharacter(p.getCharacter());
		if (p.getAccessory() != 0) {
			core.setAccessory(new Accessory(p.getAccessory(), 1, 0, 0));
		}
		if (type == 2) {
			core.topScores = db.getHighScores();
		}
		core.showTutorial = !db.getMessageStatus(p, MESSAGE_TUTORIAL + type);
		db.setMessageStatus(p, MESSAGE_TUTORIAL + type);
		core.haveShownMovable = db.getMessageStatus(p, MESSAGE_MOVABLE);
		core.haveShownFans = db.getMessageStatus(p, MESSAGE_FANS);
		core.haveShownSpikes = db.getMessageStatus(p, MESSAGE_SPIKES);
		db.close();

		setContentView(core);
	}

	/** Level heights in game units, by their position in the array "heights". */
	private static final int[] HEIGHTS = {3000, 5000, 8000, 12000};

	/** The level's make-up (see Level) for the game type. */
	private static String makeUp(int type, int extra, int world, int level, Bundle extras) {
		int speed = world == 12 ? 80 : (world == 0 || world == 5) ? 60 : 40;
		int animal = ANIMAL_BY_WORLD[world];
		if (type == 0) {
			LevelDescription d = null;
			for (LevelDescription l : LevelConstants.getLevelSet(0)[world].getLevels()) {
				if (l.getSubLevel() == level) {
					d = l;
				}
			}
			return join(world, level, world, d.getWeather(), animal, 3, speed, HEIGHTS[d.getHeight()], d.getFromDifficulty(),
					d.getToDifficulty(), d.getBombFrequency(), d.getBonusFrequency(), d.getTrampolineFrequency(),
					d.getBreakableFrequency(), d.getFanFrequency(), d.getMovingFrequency(), 0);
		}
		if (type == 1) {
			return join(world, level, world, extras.getInt(EXTRA + "weather"), animal, 0, extras.getInt(EXTRA + "speed"),
					HEIGHTS[extras.getInt(EXTRA + "height")], extras.getInt(EXTRA + "fromdifficulty"), extras.getInt(EXTRA + "todifficulty"),
					extras.getInt(EXTRA + "bombFrequency"), extras.getInt(EXTRA + "bonusFrequency"),
					extras.getInt(EXTRA + "trampolineFrequency"), extras.getInt(EXTRA + "breakableFrequency"),
					extras.getInt(EXTRA + "fanFrequency"), extras.getInt(EXTRA + "movingFrequency"), 0);
		}
		// The quick games climb from the sea to space (theme 22) or in the 8-bit look (theme 21).
		int theme = extra == 2001 ? 21 : 22;
		int weather = extra == 2002 ? 11 : 0;
		if (type == 3) {
			return join(0, 0, theme, weather, 0, 0, 40, 10000, 2, 6, 0, 10, 20, 0, 10, 10, 0);
		}
		if (type == 4) {
			return join(0, 0, theme, weather, 0, 0, 40, 50000, 2, 10, 0, 40, 10, 10, 5, 10, 1);
		}
		return join(0, 0, theme, weather, 0, 0, 40, 50000, 2, 10, 5, 10, 10, 10, 5, 10, 0);
	}

	private static String join(int... values) {
		StringBuilder s = new StringBuilder();
		for (int v : values) {
			s.append(s.length() == 0 ? "" : ",").append(v);
		}
		return s.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCore.onKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The menu key pauses the game and offers to resume or quit. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_RESUME, 0, "Resume");
		menu.add(0, MENU_QUIT, 0, "Quit");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_RESUME) {
			mCore.unPause();
		} else {
			mCore.finishUp();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCore.onPause();
		if (mCore instanceof TraditionalCore) {
			// The one-time tooltips shown in this game stay shown for the profile.
			DbAdaptor db = new DbAdaptor(this);
			db.open();
			Profile p = db.getActiveProfile();
			if (mCore.haveShownMovable) db.setMessageStatus(p, MESSAGE_MOVABLE);
			if (mCore.haveShownFans) db.setMessageStatus(p, MESSAGE_FANS);
			if (mCore.haveShownSpikes) db.setMessageStatus(p, MESSAGE_SPIKES);
			db.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCore.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCore.releaseResources();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mCore.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCore.onRestoreInstanceState(savedInstanceState);
	}
}
