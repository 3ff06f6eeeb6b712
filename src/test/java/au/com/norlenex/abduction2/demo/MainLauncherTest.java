/*
 * Plays whole levels through the game activity and its core view under Robolectric, and checks
 * what the activity hands back when a level ends. Each test marks a tutorial as seen where needed
 * and starts the activity with an intent from one of the builders. It then reshapes the core's
 * platforms and bonuses so that the player meets them without steering, and advances frames
 * through GLHost. Private fields such as the mode and the player are read by reflection. Results
 * are read through the launcher field, which the latest play call sets.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.menus.GameType;
import au.com.norlenex.abduction2.demo.objects.Accessory;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.Player;
import au.com.norlenex.abduction2.demo.tools.TextRenderer;
import au.com.norlenex.abduction2.demo.types.LevelConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The jobs of a played level, through MainLauncher and TraditionalCore as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainLauncherTest {
	/**
	 * Prefix that every intent extra name carries for the launcher to read it.
	 */
	static final String X = "au.com.norlenex.abduction2.demo.";
	/**
	 * Controller of the activity built by the latest play call; shadow() and the lifecycle calls
	 * act on it, so a second play replaces it.
	 */
	ActivityController<MainLauncher> launcher;
	/**
	 * The active profile as read back from the database; seen and the profile updates use this
	 * record.
	 */
	Profile ann;

	@Before
	public void device() {
		GLHost.prepareDevice();
		// Before each test "Ann" is added as the only, active profile, with no tutorial marked
		// seen.
		DbAdaptor db = db();
		db.addProfile(new Profile(0, "Ann", 0, true));
		ann = db.getActiveProfile();
		db.close();
	}

	static DbAdaptor db() {
		// Opens a new adaptor on each call; every caller closes it.
		return new DbAdaptor(org.robolectric.RuntimeEnvironment.getApplication()).open();
	}

	/** A returning player: the game type's tutorial was shown before. */
	void seen(int type) {
		DbAdaptor db = db();
		// The message id is the tutorial constant plus the game type, so each type's tutorial is
		// marked separately.
		db.setMessageStatus(ann, MainLauncher.MESSAGE_TUTORIAL + type);
		db.close();
	}

	static Intent classic(int height) {
		// World 2, level 3, difficulty rising from 3 to 5, speed 40, up to the given height.
		Intent i = new Intent().putExtra(X + "world", 2).putExtra(X + "level", 3).putExtra(X + "fromdifficulty", 3)
				.putExtra(X + "todifficulty", 5).putExtra(X + "speed", 40).putExtra(X + "height", height);
		return i;
	}

	static Intent quick(int type) {
		return new Intent().putExtra(X + "type", type);
	}

	/** Starts the game screen and its core on the stand-in GL surface. */
	TraditionalCore play(Intent i) {
		// setup() takes the activity through create, start and resume; the core is the content
		// view's first child, then started on a 320 by 480 surface.
		launcher = Robolectric.buildActivity(MainLauncher.class, i).setup();
		TraditionalCore core = (TraditionalCore) ((ViewGroup) launcher.get().findViewById(android.R.id.content)).getChildAt(0);
		GLHost.start(core, 320, 480);
		return core;
	}

	static Object field(Object o, String name) throws Exception {
		// Finds only fields that TraditionalCore itself declares, private ones included.
		java.lang.reflect.Field f = TraditionalCore.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Player player(TraditionalCore core) throws Exception {
		return (Player) field(core, "player1");
	}

	static int mode(TraditionalCore core) throws Exception {
		return (Integer) field(core, "mMode");
	}

	/** Every platform straight above the player (who stands still untilted), no bonuses. */
	static void straightUp(TraditionalCore core) {
		// x 160 is the middle of the 320-wide canvas, so each platform is in the player's line;
		// the goal keeps its type so that reaching it still ends the level.
		for (Platform p : core.mPlatforms) {
			p.setX(160);
			if (p.getType() != Platform.GOAL) p.setType(Platform.PLATFORM);
		}
		core.mBonuses.clear();
	}

	/** Runs frames until the mode is reached or the seconds are up. */
	static void until(TraditionalCore core, int mode, float seconds) throws Exception {
		// The limit is wall-clock time, not game time; on timeout the assertion after the loop
		// fails with the mode actually reached.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (mode(core) != mode && System.currentTimeMillis() < end) {
			GLHost.run(core, 0.02f);
		}
		assertEquals(mode, mode(core));
	}

	/** A touch at a point of the 320-wide canvas, as the screen's pixels give it. */
	static void touch(TraditionalCore core, int action, float x, float y) {
		// Canvas units become pixels by the surface width over 320; on the 320-wide surface that
		// play starts, the factor is 1.
		float px = core.mWidth > 320 ? core.mWidth / 320 : 1;
		core.onTouchEvent(MotionEvent.obtain(0, 0, action, x * px, y * px, 0));
	}

	/** Taps the summary's Continue button; frames run on, as on a device, until the result is handed back. */
	static void tapContinue(TraditionalCore core) throws Exception {
		touch(core, MotionEvent.ACTION_DOWN, 160, 300);
		touch(core, MotionEvent.ACTION_UP, 160, 300);
		// Stops once mCalledFinish turns true, or after two seconds without failing; callers then
		// check the result the activity holds.
		long end = System.currentTimeMillis() + 2000;
		while (!(Boolean) field(core, "mCalledFinish") && System.currentTimeMillis() < end) GLHost.run(core, 0.02f);
	}

	/** Brings each item not yet taken to the player, frame by frame, so that no long frame carries the player past it. */
	static void meet(TraditionalCore core, List<Bonus> items) throws Exception {
		Player p = player(core);
		long end = System.currentTimeMillis() + 8000;
		while (items.stream().anyMatch(Bonus::isActive) && System.currentTimeMillis() < end) {
			for (Bonus b : items) {
				if (b.isActive()) {
					// Each 0.02-second frame, every item still active is put at the player's x and
					// at the player's y plus mCurrentHeight, for up to eight seconds.
					b.setX(p.getX());
					b.setY(p.getY() + core.mCurrentHeight);
				}
			}
			GLHost.run(core, 0.02f);
		}
	}

	ShadowActivity shadow() {
		return shadowOf(launcher.get());
	}

	@Test
	public void adventureLevelIsClimbedWithAnAnimalAndWinsAMedalByTime() throws Exception {
		// The level number is taken from the level set data, the first level of entry 10 of set 0.
		int level = LevelConstants.getLevelSet(0)[10].getLevels()[0].getSubLevel();
		seen(0);
		TraditionalCore core = play(new Intent().putExtra(X + "world", 10).putExtra(X + "level", level));
		Bonus cage = null;
		// The first animal cage is kept before straightUp clears the bonuses, then put back alone.
		for (Bonus b : core.mBonuses) if (b.getType() == Bonus.TYPE_FRIEND && cage == null) cage = b;
		straightUp(core);
		// The climb is cut to its first platforms; the goal is brought just above them once an animal follows.
		Platform goal = core.mPlatforms.lastElement();
		// Only platforms up to height 250 stay, and the goal, which is excluded so it survives.
		core.mPlatforms.removeIf(p -> p.getY() > 250 && p != goal);
		core.mBonuses.add(cage);
		// No finish beats a gold time of 0, and a finish within 100 seconds beats silver, so the
		// medal handed back is 2.
		core.mLevel.setGoldTime(0);
		core.mLevel.setSilverTime(100);
		GLHost.run(core, 2);
		assertEquals("countdown", 8, mode(core));
		Player p = player(core);
		assertEquals(0, p.getY(), 0);
		meet(core, java.util.Collections.singletonList(cage));
		for (long end = System.currentTimeMillis() + 5000; p.getNoFriends() == 0 && System.currentTimeMillis() < end; ) GLHost.run(core, 0.02f);
		// Once the animal follows, the goal is lifted to 60 above the highest kept platform.
		goal.setY(core.mPlatforms.get(core.mPlatforms.size() - 2).getY() + 60);
		until(core, 7, 15);
		tapContinue(core);
		assertEquals(1, shadow().getResultCode());
		Intent r = shadow().getResultIntent();
		assertEquals(2, r.getIntExtra("medal", -1));
		assertEquals(1, r.getIntExtra("cages", -1));
		assertEquals(10, r.getIntExtra("world", -1));
		assertEquals(level, r.getIntExtra("level", -1));
		assertTrue(r.getFloatExtra("time", 0) > 1);
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void classicLevelLostOnSpikesReturnsNoMedalForWorldPlus30() throws Exception {
		seen(1);
		TraditionalCore core = play(classic(0));
		straightUp(core);
		// Every platform but the goal becomes spikes, so the first landing ends the run.
		for (Platform p : core.mPlatforms) if (p.getType() != Platform.GOAL) p.setType(Platform.SPIKES);
		core.haveShownSpikes = true;
		until(core, 7, 8);
		tapContinue(core);
		Intent r = shadow().getResultIntent();
		assertEquals(0, r.getIntExtra("medal", -1));
		// A classic level reports its world plus 30, so 2 becomes 32; the level number stays 3.
		assertEquals(32, r.getIntExtra("world", -1));
		assertEquals(3, r.getIntExtra("level", -1));
	}

	@Test
	public void highScoreRankClimbsPastStoredScoresAndGameTypeStoresTheHeight() throws Exception {
		DbAdaptor db = db();
		db.addProfile(new Profile(0, "Bob", 0, false));
		Profile bob = db.getProfiles()[1];
		db.submitHighScore(bob, 150);
		db.submitHighScore(bob, 60);
		db.close();
		seen(2);
		ActivityController<GameType> menu = Robolectric.buildActivity(GameType.class).setup();
		// Row 2 of the game type menu starts the level; its intent is kept so the result can be
		// handed back to the menu.
		shadowOf(menu.get().getListView()).performItemClick(2);
		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		TraditionalCore core = play(started);
		// With two stored scores the player starts at position 2.
		assertEquals(2, core.mCurrentPosition);
		straightUp(core);
		long end = System.currentTimeMillis() + 25000;
		while (core.mCurrentPosition > 0 && System.currentTimeMillis() < end) GLHost.run(core, 0.1f);
		assertEquals(0, core.mCurrentPosition);
		// Position 0 is reached only once the height passes 150, the best stored score.
		assertTrue("first only past the best stored score", core.mCurrentHeight > 150);
		// With no platforms left the player falls and the run ends.
		core.mPlatforms.clear();
		until(core, 7, 5);
		tapContinue(core);
		// For this game type the result code is the height reached.
		int height = shadow().getResultCode();
		assertTrue(height > 150);
		// Handing the result to the menu stores it as the top score, under Ann's name.
		shadowOf(menu.get()).receiveResult(started, height, shadow().getResultIntent());
		db = db();
		assertEquals(height, db.getHighScores()[0].getScore());
		assertEquals("Ann", new String(db.getHighScores()[0].getName()));
		db.close();
	}

	@Test
	public void funModeBouncesOnTheFloorAndEndsAtTheTop() throws Exception {
		seen(3);
		TraditionalCore core = play(quick(3));
		for (Platform p : core.mPlatforms) assertNotEquals(Platform.SPIKES, p.getType());
		core.mBonuses.clear();
		Platform top = core.mPlatforms.lastElement();
		core.mPlatforms.clear();
		// After five seconds with no platforms the player has reached the floor and the mode is
		// still 4.
		GLHost.run(core, 5);
		assertEquals("still playing after falling to the floor", 4, mode(core));
		// The top brought within a bounce of the floor.
		top.setX(160);
		top.setY(100);
		core.mPlatforms.add(top);
		// A bounce off the floor reaches the top at height 100 and ends the run with result code
		// 1.
		until(core, 7, 3);
		tapContinue(core);
		assertEquals(1, shadow().getResultCode());
	}

	@Test
	public void menuKeyAndLeavingPauseAndBackLeaves() throws Exception {
		seen(1);
		TraditionalCore core = play(classic(0));
		// 3.2 seconds of frames take the level past its countdown before the menu key is pressed.
		GLHost.run(core, 3.2f);
		launcher.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(2, mode(core));
		float y = player(core).getY();
		GLHost.run(core, 0.3f);
		assertEquals("nothing moves while paused", y, player(core).getY(), 0);
		// Menu item 1 resumes play in mode 4.
		shadow().clickMenuItem(1);
		assertEquals(4, mode(core));
		android.media.MediaPlayer music = (android.media.MediaPlayer) field(core, "musicPlayer");
		// A device's player plays on only from the states its state machine allows.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Pausing the activity puts the game in mode 2; resuming it brings the music back.
		launcher.pause();
		assertEquals(2, mode(core));
		launcher.resume();
		assertTrue("the music comes back", music.isPlaying());
		// Back is consumed (true is returned) and finishes the activity.
		assertTrue(launcher.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void tutorialShowsOncePerProfileAndItsTooltipsChain() throws Exception {
		TraditionalCore core = play(quick(2));
		// No tutorial is marked seen here, so the first frame opens it in mode 2.
		GLHost.frame(core);
		assertEquals(2, mode(core));
		for (int id = 20; id <= 22; id++) {
			assertEquals(id, core.tooltipRenderer.getCurrentToolTip().getId());
			// The tooltip's Continue button is found by tapping down the middle of the screen.
			for (int y = 0; y < 480 && core.tooltipRenderer.getCurrentToolTip().getId() == id; y += 4) {
				touch(core, MotionEvent.ACTION_DOWN, 160, y);
				touch(core, MotionEvent.ACTION_UP, 160, y);
			}
		}
		assertEquals(23, core.tooltipRenderer.getCurrentToolTip().getId());
		for (int y = 0; y < 480 && mode(core) == 2; y += 4) {
			touch(core, MotionEvent.ACTION_DOWN, 160, y);
			touch(core, MotionEvent.ACTION_UP, 160, y);
		}
		assertEquals("back to the countdown", 8, mode(core));
		// For the same profile, a second play shows no tutorial, because the first showing was
		// stored.
		launcher.pause().stop().destroy();
		assertFalse(play(quick(2)).showTutorial);
	}

	@Test
	public void settingsChangePlay() throws Exception {
		// Both sounds off, sensitivity "3" and progress display off, committed before any activity
		// reads them.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean("soundPrefSFX", false).putBoolean("soundPrefMusic", false)
				.putString("sensitivityPref", "3").putBoolean("progressPref", false).commit();
		CalibrationLauncher calib = Robolectric.buildActivity(CalibrationLauncher.class).setup().get();
		// The calibration screen takes the reading {2, 0, 9}; the view at index 1 of its layout
		// stores it and closes the screen.
		calib.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {2, 0, 9});
		((ViewGroup) ((ViewGroup) calib.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(calib.isFinishing());
		seen(1);
		TraditionalCore core = play(classic(0));
		// With both sounds off, neither the sound pool nor the music player is made.
		assertNull(field(core, "soundPool"));
		assertNull(field(core, "musicPlayer"));
		assertFalse(core.isShowProgress());
		core.mPlatforms.clear();
		GLHost.run(core, 3.2f);
		Player p = player(core);
		// Held the calibrated way the player stays put; one unit more tilt moves 8 (High) times the sideways ability a second.
		core.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {2, 0, 9});
		GLHost.run(core, 0.5f);
		assertEquals(160, p.getX(), 0.01);
		core.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {3, 0, 9});
		// mTimer is read before and after the run so that the expected move uses the game time
		// that actually passed.
		float t = (Float) field(core, "mTimer");
		GLHost.run(core, 1);
		assertEquals(8 * p.getSidewaysAbility() * ((Float) field(core, "mTimer") - t), p.getX() - 160, 4);
	}

	@Test
	public void theEquippedCharacterAndAccessoryArePlayed() throws Exception {
		// Character 2 and accessory 4 are stored on the profile before the level starts, so the
		// core loads them from the database.
		ann.setCharacter(2);
		ann.setAccessory(4);
		DbAdaptor db = db();
		db.updateProfile(ann);
		db.close();
		seen(1);
		TraditionalCore core = play(classic(0));
		Player p = player(core);
		assertEquals(au.com.norlenex.abduction2.demo.types.Character.getWidthForChar(2), p.getImage().getWidth());
		assertEquals(4, p.getAccessory().getType());
		assertNotNull(p.getAccessory().getImage());
		final int[] drawn = {0};
		// An accessory that counts its draw calls shows that the core draws it once per frame.
		core.setAccessory(new Accessory(4, 1, 0, 0) {
			@Override
			public void draw(au.com.norlenex.abduction2.demo.framework.AndroidGLGame c, GL10 gl, float x, float y, float rot, boolean flip) {
				drawn[0]++;
			}
		});
		for (int i = 0; i < 5; i++) GLHost.frame(core);
		assertEquals("worn in every frame", 5, drawn[0]);
	}

	@Test
	public void boughtExtrasStartTheirLooksAndPieMode() throws Exception {
		DbAdaptor db = db();
		// Ids 2000 to 2003 are bought for Ann, and game types 2 and 4 are marked seen.
		for (int id = 2000; id <= 2003; id++) db.purchaseUnlockable(ann, id);
		db.close();
		seen(2);
		seen(4);
		GameType menu = Robolectric.buildActivity(GameType.class).setup().get();
		TraditionalCore[] cores = new TraditionalCore[8];
		// Each row's intent is played in turn, so cores is indexed by row and launcher ends with
		// row 4's activity.
		for (int row : new int[] {5, 6, 7, 4}) {
			shadowOf(menu.getListView()).performItemClick(row);
			cores[row] = play(shadowOf(menu).getNextStartedActivity());
		}
		assertEquals("8-bit", 21, cores[5].mLevel.getTheme());
		assertEquals("sketch", 11, cores[6].mLevel.getWeather());
		assertTrue("3D", cores[7].threeD);
		TraditionalCore core = cores[4];
		// Pies met on the way, 10 and then 2 more, and a platform bounced on between.
		Platform low = core.mPlatforms.get(0), goal = core.mPlatforms.lastElement();
		// The first 12 bonuses are copied before straightUp clears them; only these pies are put
		// back.
		List<Bonus> pies = new ArrayList<Bonus>(core.mBonuses.subList(0, 12));
		straightUp(core);
		core.mPlatforms.removeIf(q -> q != low && q != goal);
		low.setY(100);
		core.mBonuses.addAll(pies);
		meet(core, pies.subList(0, 10));
		assertEquals(10, player(core).getPowerUps().size());
		// After 10 pies a landing on the low platform leaves it standing; after 12 it crumbles.
		GLHost.run(core, 1.5f);
		assertTrue("a light landing holds", low.isActive());
		meet(core, pies);
		assertEquals(12, player(core).getPowerUps().size());
		GLHost.run(core, 1.5f);
		assertFalse("a heavy landing crumbles", low.isActive());
		goal.setY(100);
		until(core, 7, 5);
		final List<String> text = new ArrayList<String>();
		// Collects every string drawn on the summary instead of drawing it.
		core.textRenderer = new TextRenderer(core) {
			@Override
			public void drawString(GL10 gl, float x, float y, char[] t, boolean centred, float scale, boolean wrap, boolean title) {
				text.add(new String(t));
			}
		};
		GLHost.run(core, 2.5f);
		// The expected value is 0.7 plus 0.03 per pie, so 0.7 + 12 × 0.03 = 1.06.
		assertEquals("the cow's size", 0.7f + 12 * 0.03f, (Float) field(core, "mSummaryAnimProgress"), 0.001);
		assertTrue(text.contains("Pie Rating"));
		assertEquals("32%", text.get(text.size() - 1));
	}
}
