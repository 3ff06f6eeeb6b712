/*
 * Opens the world map activity and drives its core view with touches and frames. Its private
 * fields are read by reflection to check tooltips, scrolling, pin selection, zoom and level
 * starts, and how results from a level update the pins. Touches are given in canvas units 320 wide
 * and scaled by the screen's width. Pin y is counted from the bottom, so tapPin flips it.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.tools.ToolTipRenderer;
import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.LevelSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private static final String P = "au.com.norlenex.abduction2.demo.";
	private DbAdaptor db;
	private Profile profile;
	private Map map;
	private MapCore core;
	/**
	 * Canvas height in the units in which the width is 320.
	 */
	private float ch;
	/**
	 * Screen pixels per canvas unit.
	 */
	private float scale;

	@Before
	public void setUp() {
		GLHost.prepareDevice();
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		profile = db.getActiveProfile();
	}

	private void open() {
		// Asks for game type 0; the core is the content view's first child, started at the full
		// display size with one frame run.
		map = Robolectric.buildActivity(Map.class, new Intent().putExtra(P + "type", 0)).setup().get();
		core = (MapCore) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		DisplayMetrics dm = map.getResources().getDisplayMetrics();
		ch = 320f * dm.heightPixels / dm.widthPixels;
		scale = dm.widthPixels / 320f;
		GLHost.start(core, dm.widthPixels, dm.heightPixels);
		GLHost.frame(core);
	}

	/** A touch at canvas units, y from the top. */
	private void touch(int action, float x, float y) {
		core.onTouchEvent(MotionEvent.obtain(0, 0, action, x * scale, y * scale, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps a pin where it is on the screen now. */
	private void tapPin(int world) {
		LevelSet pin = this.<LevelSet[]>get("pins")[world];
		// The pin's place plus the current scroll offsets, with the bottom-based pin y turned into
		// a top-based touch y.
		tap(pin.getX() + this.<Float>get("scrollXOffset"), ch - pin.getY() - this.<Float>get("scrollYOffset"));
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) {
		try {
			// Reads fields that MapCore itself declares; a missing name throws RuntimeException.
			java.lang.reflect.Field f = MapCore.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(core);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Intent result(int level, int medal, int cages) {
		// A result from world 10 with the given level, medal and cages, and a time of 50.
		return new Intent().putExtra("world", 10).putExtra("level", level).putExtra("medal", medal)
				.putExtra("cages", cages).putExtra("time", 50f);
	}

	@Test
	public void touchesWalkTheTooltipsPanZoomInStartAndLeave() throws Exception {
		open();
		ToolTipRenderer tips = get("tooltipRenderer");
		assertEquals(1, tips.getCurrentToolTip().getId());
		// A tap below the middle of the screen advances the tooltip, from 1 to 2 and then closed.
		tap(160, ch / 2 + 60);
		assertEquals(2, tips.getCurrentToolTip().getId());
		tap(160, ch / 2 + 60);
		assertFalse(tips.toolTipIsActive());

		// A 350-unit drag down stops at ch - 756, and dragging back up past the start stops at 0.
		touch(MotionEvent.ACTION_DOWN, 160, 100);
		touch(MotionEvent.ACTION_MOVE, 160, 450);
		assertEquals(ch - 756, this.<Float>get("scrollYOffset"), 0.01f);
		touch(MotionEvent.ACTION_MOVE, 160, 60);
		assertEquals(0, this.<Float>get("scrollYOffset"), 0.01f);
		// A drag that ends away from where it started selects no pin.
		touch(MotionEvent.ACTION_MOVE, 160, 160);
		touch(MotionEvent.ACTION_UP, 160, 160);
		assertEquals(-1, (int) this.<Integer>get("mSelectedPin"));

		// Pin 13 is locked, so tapping it selects nothing; pin 10 is selected and brings tooltip
		// 3.
		tapPin(13);
		assertEquals(-1, (int) this.<Integer>get("mSelectedPin"));
		tapPin(10);
		assertEquals(10, (int) this.<Integer>get("mSelectedPin"));
		assertEquals(3, tips.getCurrentToolTip().getId());
		tap(160, ch / 2 + 60);
		tap(160, ch / 2 + 60);
		assertFalse(tips.toolTipIsActive());
		// 1.2 seconds of frames zoom in on the selected pin to 2.5.
		GLHost.run(core, 1.2f);
		assertEquals(2.5f, this.<Float>get("mZoomLevel"), 0.01f);

		tap(300, 200);
		assertEquals(0, (int) this.<Integer>get("mSubLevel"));
		tap(160, 310);
		// The tap at (160, 310) starts MainLauncher for a result, with world 10 and sub-level 0.
		Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(P + "MainLauncher", start.getComponent().getClassName());
		assertEquals(10, start.getIntExtra(P + "world", -1));
		assertEquals(0, start.getIntExtra(P + "level", -1));

		tap(35, ch - 35);
		tap(300, 200);
		GLHost.run(core, 1.2f);
		// After the taps at the bottom left and at (300, 200), the zoom is back to 1 and no pin is
		// kept as last selected.
		assertEquals(1f, this.<Float>get("mZoomLevel"), 0.01f);
		assertEquals(-1, (int) this.<Integer>get("mLastSelectedPin"));
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	@Test
	public void resultOpensNextLevelCountsUpAndShowsUnlocks() throws Exception {
		for (int id = 2; id <= 4; id++) {
			db.setMessageStatus(profile, id);
		}
		open();
		tapPin(10);
		tap(160, 310);
		Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
		// A level 0 result with 3 medals and 3 cages unlocks level 1 of the pin and moves the
		// sub-level to it, without the unlock screen.
		shadowOf(map).receiveResult(start, Activity.RESULT_OK, result(0, 3, 3));
		LevelSet greenland = this.<LevelSet[]>get("pins")[10];
		assertFalse(greenland.getLevels()[1].isLocked());
		assertEquals(1, (int) this.<Integer>get("mSubLevel"));
		assertFalse(this.<Boolean>get("showUnlocks"));
		GLHost.run(core, 0.5f);
		float shown = this.<Float>get("mComplete");
		// After half a second the shown completeness has started counting up but is at most
		// 100/70.
		assertTrue(shown > 0 && shown <= 100 / 70f);

		// The last level with 3 more cages (6 in all): the cage accessory and the next set.
		shadowOf(map).callOnActivityResult(1, Activity.RESULT_OK, result(4, 1, 3));
		// Two unlocks are listed and pin 13 opens; two taps at (160, 300) close the unlock screen.
		assertTrue(this.<Boolean>get("showUnlocks"));
		Vector<?> unlocks = get("unLocks");
		assertEquals(2, unlocks.size());
		assertFalse(this.<LevelSet[]>get("pins")[13].isLocked());
		tap(160, 300);
		tap(160, 300);
		assertFalse(this.<Boolean>get("showUnlocks"));
	}

	@Test
	public void storedProgressIsReplayedQuietlyOnOpening() {
		for (int level = 0; level < 5; level++) {
			// Five levels of world 10 are stored before the map opens, each with 3 medals and 1
			// cage.
			db.submitGameProgress(profile, new GameProgress(10, level, 3, 1, 40f));
		}
		open();
		LevelSet[] pins = get("pins");
		// On opening, these results give pin 10 a completeness of 3 and open pin 13 and its first
		// level, with no unlock screen.
		assertEquals(3, pins[10].getCompleteness());
		assertFalse(pins[13].isLocked());
		assertFalse(pins[13].getLevels()[0].isLocked());
		assertFalse(this.<Boolean>get("showUnlocks"));
		assertEquals(7.1f, this.<Float>get("mCompleteTarget"), 0);
	}
}
