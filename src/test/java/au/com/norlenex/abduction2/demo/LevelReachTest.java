/*
 * Checks by calculation that every generated level can be climbed to its goal, and plays one level
 * through with simulated tilting. goalReached walks a level's platforms in order and marks one
 * reachable when a bounce from the floor, or from an earlier reachable platform, lands on it. jump
 * gives one bounce's rise and sideways reach, and wrapped gives the gap across the screen wrap.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.Player;
import au.com.norlenex.abduction2.demo.types.Level;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelDescription;
import au.com.norlenex.abduction2.demo.types.LevelSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Every level's goal can be reached on the default settings by tilting only. */
@RunWith(RobolectricTestRunner.class)
public class LevelReachTest {
	/** MainLauncher's Normal sensitivity and a moderate tilt (about 30 degrees). */
	static final float NORMAL = 5, TILT = 5;

	static final Player PLAYER = new Player(10, 13, 17, AbductionCore.REGULAR_BOUNCESPEED, null, 0, 0, -1);
	static final float HALF = PLAYER.getCharacterHalfImageWidthForCollisionDetectionPurposes();
	/** The player wraps 3 units past its half width beyond either edge of the 320 canvas. */
	static final float ROUND = 320 + 2 * (HALF + 3);

	/**
	 * Shortest horizontal gap given the wrap: with a ROUND of 360, a gap of 300 becomes 60,
	 * because going the other way round is shorter.
	 */
	static float wrapped(float dx) {
		dx = Math.abs(dx) % ROUND;
		return Math.min(dx, ROUND - dx);
	}

	/** Whether a bounce from a lands on b: above within the rise, and sideways within the reach. */
	static boolean jump(float ax, float ay, Platform b) {
		float v = AbductionCore.REGULAR_BOUNCESPEED, g = AbductionCore.PHYS_DOWN_ACCEL_SEC, h = b.getY() - ay;
		if (h <= 0 || v * v < 2 * g * h) return false;
		// Time until the player comes back down through height h, the later root of h = vt -
		// gt²/2. With v 10, g 10 and h 3.2 this is (10 + 6) / 10 = 1.6.
		float air = (v + (float) Math.sqrt(v * v - 2 * g * h)) / g;
		// Reach is tilt times sensitivity times the player's sideways ability over that airtime,
		// widened by the platform's width and the player's half width.
		return wrapped(b.getX() - ax) <= TILT * NORMAL * PLAYER.getSidewaysAbility() * air + b.getWidth() + HALF;
	}

	/** Climbs from the floor, anywhere on it, by landing on platforms that are not spikes or fans. */
	static boolean goalReached(Level l) {
		Platform[] ps = l.getPlatforms();
		boolean[] on = new boolean[ps.length];
		for (int i = 0; i < ps.length; i++) {
			int t = ps[i].getType();
			if (t == Platform.SPIKES || t == Platform.FAN) continue;
			on[i] = jump(ps[i].getX(), 0, ps[i]);
			// Only earlier platforms are tried as take-off points, so a platform reachable only
			// from a later one counts as unreachable. Spikes and fans stay unreachable.
			for (int j = 0; j < i && !on[i]; j++) on[i] = on[j] && jump(ps[j].getX(), ps[j].getY(), ps[i]);
		}
		// Expects at least one platform. The last one must be both reached and the goal.
		return on[ps.length - 1] && ps[ps.length - 1].getType() == Platform.GOAL;
	}

	/** The extras LevelList and the map hand MainLauncher. */
	static final String[] KEYS = {"world", "level", "height", "weather", "speed", "fromdifficulty", "todifficulty", "bombFrequency",
			"bonusFrequency", "trampolineFrequency", "breakableFrequency", "fanFrequency", "movingFrequency"};

	static Level built(int type, Bundle extras) throws Exception {
		Method makeUp = MainLauncher.class.getDeclaredMethod("makeUp", int.class, int.class, int.class, int.class, Bundle.class);
		makeUp.setAccessible(true);
		// A missing extra reads as 0, so the quick games built from an empty Bundle get world 0,
		// level 0.
		int world = extras.getInt(MainLauncherTest.X + "world"), level = extras.getInt(MainLauncherTest.X + "level");
		return new Level((String) makeUp.invoke(null, type, 0, world, level, extras), type >= 2, type == 3);
	}

	@Test
	public void everyLevelsGoalIsWithinReachAtNormalSensitivity() throws Exception {
		for (int type = 0; type < 2; type++) {
			for (LevelSet set : LevelConstants.getLevelSet(type)) {
				for (LevelDescription d : set.getLevels()) {
					Bundle extras = new Bundle();
					// Speed is fixed at 40 for every level; the other values come from the level
					// description.
					int[] values = {d.getWorld(), d.getSubLevel(), d.getHeight(), d.getWeather(), 40, d.getFromDifficulty(), d.getToDifficulty(),
							d.getBombFrequency(), d.getBonusFrequency(), d.getTrampolineFrequency(), d.getBreakableFrequency(),
							d.getFanFrequency(), d.getMovingFrequency()};
					for (int k = 0; k < KEYS.length; k++) extras.putInt(MainLauncherTest.X + KEYS[k], values[k]);
					assertTrue(d.getName() + " type " + type, goalReached(built(type, extras)));
				}
			}
		}
		for (int type = 2; type < 5; type++) {
			for (int n = 0; n < 3; n++) {
				assertTrue("quick game " + type, goalReached(built(type, new Bundle())));
			}
		}
	}

	@Test
	public void greenlandOneIsClimbedToItsGoalByTiltingOnly() throws Exception {
		GLHost.prepareDevice();
		DbAdaptor db = MainLauncherTest.db();
		db.addProfile(new Profile(0, "Ann", 0, true));
		db.setMessageStatus(db.getActiveProfile(), MainLauncher.MESSAGE_TUTORIAL);
		db.close();
		MainLauncherTest game = new MainLauncherTest();
		TraditionalCore core = game.play(new Intent().putExtra(MainLauncherTest.X + "world", 10).putExtra(MainLauncherTest.X + "level", 0));
		Player p = MainLauncherTest.player(core);
		float base = 0, lastDY = 0;
		long end = System.currentTimeMillis() + 90000;
		// Runs until mode 7, the end that the final assertions expect, or until 90 seconds of real
		// time have passed.
		while (MainLauncherTest.mode(core) != 7 && System.currentTimeMillis() < end) {
			float y = p.getY() + core.mCurrentHeight;
			// A bounce starts when DY turns upward, and its height becomes the base that the next
			// target is measured from.
			if (p.getDY() > 0 && lastDY <= 0) base = y;
			lastDY = p.getDY();
			// The highest platform a bounce from the base clears well, and a tilt of at most 5 toward it.
			Platform target = null;
			for (Platform t : core.mPlatforms) {
				if (t.getType() != Platform.FAN && t.getY() > base && t.getY() - base < 110) target = t;
			}
			float dx = target == null ? 0 : target.getX() - p.getX();
			// Takes the shorter way round the wrap, as wrapped does.
			if (Math.abs(dx) > ROUND / 2) dx -= Math.signum(dx) * ROUND;
			// Tilt is a quarter of the gap, held within ±TILT: a gap of 12 tilts 3, and a gap of
			// 40 is clamped to 5.
			core.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {Math.max(-TILT, Math.min(TILT, dx / 4)), 0, 9});
			GLHost.run(core, 0.02f);
		}
		assertEquals(7, MainLauncherTest.mode(core));
		assertTrue("the goal is reached", (Integer) MainLauncherTest.field(core, "mMedal") > 0);
	}
}
