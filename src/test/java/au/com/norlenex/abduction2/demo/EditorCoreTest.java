/*
 * Drives the level editor with synthetic touches on a 320x480 screen and checks what it writes to
 * the level file. A tap is a zero-length drag on the button bar at touch height 460, which picks a
 * button by its x. Longer drags scroll the view or move the item under the finger. Saving, then
 * building a fresh editor on the same file, shows that the items come back with their images and
 * types.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.types.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor as MainLauncher builds it (320x480 screen: touch y = 480 - canvas y). */
@RunWith(RobolectricTestRunner.class)
public class EditorCoreTest {
	/**
	 * X positions of the bar's buttons, and the bar's touch y.
	 */
	private static final float PLATFORM = 40, BONUS = 120, TYPE = 200, SAVE = 280, BAR = 460;

	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	private static void touch(EditorCore core, int action, float x, float y) {
		core.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void drag(EditorCore core, float x, float y, float toX, float toY) {
		touch(core, MotionEvent.ACTION_DOWN, x, y);
		touch(core, MotionEvent.ACTION_MOVE, toX, toY);
		touch(core, MotionEvent.ACTION_UP, toX, toY);
	}

	private static void tap(EditorCore core, float x) {
		drag(core, x, BAR, x, BAR);
	}

	private static EditorCore open() {
		EditorCore core = new EditorCore(Robolectric.buildActivity(MainLauncher.class).get(), 320, 480,
				FileAdaptor.loadLevelFromFile(1));
		GLHost.start(core, 320, 480);
		GLHost.frame(core);
		return core;
	}

	@Test
	public void addsMovesRetypesAndSavesItemsThatReopeningShows() {
		Level level = new Level();
		level.setId(1);
		// An empty level 1 is stored first so that the editor opens on a blank level.
		FileAdaptor.saveLevelFile(level);
		EditorCore core = open();

		drag(core, 100, 100, 100, 200); // scroll up by 100: new items come at height 340
		tap(core, PLATFORM);
		drag(core, 160, 245, 100, 295); // move the platform 60 left and 50 down
		tap(core, PLATFORM);
		drag(core, 160, 245, 160, 145); // move the second platform up 100
		tap(core, TYPE);
		tap(core, BONUS);
		drag(core, 160, 240, 240, 240);
		tap(core, TYPE);
		tap(core, TYPE);
		GLHost.frame(core);
		tap(core, SAVE);

		Level saved = FileAdaptor.loadLevelFromFile(1);
		Platform[] ps = saved.getPlatforms();
		assertEquals(2, ps.length);
		// Only the first 15 characters are compared. The first item keeps type 1 and lands at x
		// 160 - 60 = 100, y 340 - 50 = 290. The second, retyped once, sits at 340 + 100 = 440.
		assertEquals("0,1,100.0,290.0", ps[0].toString().substring(0, 15));
		assertEquals("1,2,160.0,440.0", ps[1].toString().substring(0, 15));
		Bonus b = saved.getBonuses()[0];
		assertEquals("240.0 340.0 2", b.getX() + " " + b.getY() + " " + b.getType());

		core = open();
		assertEquals(2, core.mPlatforms.size());
		assertNotNull(core.mPlatforms.get(1).getImage());
		assertEquals(Bonus.TYPE_STAR, core.mBonuses.get(0).getType());
	}
}
