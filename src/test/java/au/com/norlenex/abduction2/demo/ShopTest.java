/*
 * Opens the shop activity and drives its core view with taps at fixed canvas points. The tests
 * check the first-visit tooltips, buying, the cash balance, and what happens to the application's
 * music on leaving. Earned medals come from stored game progress, and purchases are read back from
 * the database as ids. Most tests mark message 1001 as seen first, so the first-visit tooltips
 * don't take the taps.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.tools.ToolTip;
import au.com.norlenex.abduction2.demo.tools.ToolTipRenderer;
import au.com.norlenex.abduction2.demo.types.GameProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private DbAdaptor db;
	private Profile profile;

	@Before
	public void device() {
		GLHost.prepareDevice();
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		profile = db.getActiveProfile();
	}

	/** Stores results worth the given medals: adventure ones, then classic ones (world 30 and up). */
	private static void earn(DbAdaptor db, Profile p, int[] adventure, int[] classic) {
		// Adventure results go to world 0 and classic ones to world 30, one per level, each with 0
		// cages and a time of 10.
		for (int i = 0; i < adventure.length; i++)
			db.submitGameProgress(p, new GameProgress(0, i, adventure[i], 0, 10));
		for (int i = 0; i < classic.length; i++)
			db.submitGameProgress(p, new GameProgress(30, i, classic[i], 0, 10));
	}

	private ActivityController<Shop> shop;

	private ShopCore open() {
		// 320 by 470 is the canvas size, so taps need no scaling.
		return open(320, 470);
	}

	private ShopCore open(int width, int height) {
		shop = Robolectric.buildActivity(Shop.class).setup();
		ShopCore core = (ShopCore) ((ViewGroup) shop.get().findViewById(android.R.id.content)).getChildAt(0);
		GLHost.start(core, width, height);
		GLHost.frame(core);
		return core;
	}

	/** A tap at x, y on the 320 x 470 canvas (y from the top), then a frame. */
	static void tap(ShopCore core, float x, float y) {
		// Raw pixels are passed; on any other screen size the core has to scale them.
		core.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		core.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		GLHost.frame(core);
	}

	/**
	 * Canvas points of the next-kind, next-item, buy and back buttons, with y from the top.
	 */
	static final float[] NEXT_KIND = {300, 90}, NEXT_ITEM = {300, 190}, BUY = {200, 310}, BACK = {30, 440};

	static void tap(ShopCore core, float[] at) {
		tap(core, at[0], at[1]);
	}

	private static Object field(Object o, String name) throws Exception {
		// Uses the object's runtime class, so it can also read the application's music field.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static ToolTip tooltip(ShopCore core) throws Exception {
		return ((ToolTipRenderer) field(core, "tooltipRenderer")).getCurrentToolTip();
	}

	private int[] purchases() {
		return db.getPurchasedUnlockablesList(profile).stream().mapToInt(Integer::intValue).toArray();
	}

	@Test
	public void firstVisitShowsTheShopTooltipChainOnlyOnce() throws Exception {
		ShopCore core = open();
		ToolTipRenderer renderer = (ToolTipRenderer) field(core, "tooltipRenderer");
		for (int id : new int[] {2, 3, 4, 5, 7}) {
			assertTrue(renderer.toolTipIsActive());
			assertEquals(id, tooltip(core).getId());
			// Each tooltip, 2, 3, 4, 5 and then 7, is closed by a tap at (160, 295).
			tap(core, 160, 295);
		}
		assertTrue(!renderer.toolTipIsActive());
		// Finishing the chain stores message 1001, so a second visit opens with no tooltip.
		assertTrue(db.getMessageStatus(profile, 1001));
		assertNull(tooltip(open()));
	}

	@Test
	public void buyACharacterAndAnExtraThenLeaveWithBackAndTheMusicPlaying() throws Exception {
		db.setMessageStatus(profile, 1001);
		db.submitUnlockable(profile, 1001);
		// 11 adventure and 9 classic medals make 20; after the first purchase, 10 remain.
		earn(db, profile, new int[] {3, 3, 3, 2}, new int[] {3, 2, 1, 3});
		ShopCore core = open();
		tap(core, NEXT_KIND);
		tap(core, NEXT_ITEM);
		tap(core, BUY);
		assertEquals("[1001]", Arrays.toString(purchases()));
		assertEquals(10, field(core, "totalCash"));
		tap(core, NEXT_KIND);
		tap(core, BUY);
		assertEquals("[1001, 2000]", Arrays.toString(purchases()));
		// The second purchase, id 2000, brings tooltip 9 and stores message 1002.
		assertEquals(9, tooltip(core).getId());
		assertTrue(db.getMessageStatus(profile, 1002));

		assertTrue(shop.get().onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(shop.get().isFinishing());
		shop.pause().stop().destroy();
		// Back finishes the shop, and the application's music player still plays after destroy.
		MediaPlayer music = (MediaPlayer) field(RuntimeEnvironment.getApplication(), "music");
		assertTrue(music.isPlaying());
	}

	@Test
	@Config(qualifiers = "w240dp-h352dp")
	public void aNarrowScreensTouchesAreScaledToTheCanvas() throws Exception {
		db.setMessageStatus(profile, 1001);
		db.submitUnlockable(profile, 1001);
		earn(db, profile, new int[] {3, 3, 3, 2}, new int[] {3, 2, 1, 3});
		// A 240 by 352 screen is 0.75 of the canvas, so each button point is scaled by 0.75 and
		// still buys id 1001.
		ShopCore core = open(240, 352);
		for (float[] at : new float[][] {NEXT_KIND, NEXT_ITEM, BUY})
			tap(core, at[0] * 0.75f, at[1] * 0.75f);
		assertEquals("[1001]", Arrays.toString(purchases()));
	}

	@Test
	public void leavingOtherwiseStopsTheMusic() throws Exception {
		db.setMessageStatus(profile, 1001);
		open();
		shop.pause();
		// Pausing without Back leaves the application's music field null.
		assertNull(field(RuntimeEnvironment.getApplication(), "music"));
	}

	@Test
	public void theBalanceIsMedalsLessPurchasesAndRefusesWhatCostsMoreOrIsSold() throws Exception {
		db.setMessageStatus(profile, 1001);
		db.setMessageStatus(profile, 1002);
		// Ids 2, 3 and 1001 are submitted as unlockables, and id 1 is bought before the shop
		// opens.
		for (int id : new int[] {2, 3, 1001})
			db.submitUnlockable(profile, id);
		earn(db, profile, new int[] {3, 1}, new int[] {2, 2, 2});
		db.purchaseUnlockable(profile, 1);
		ShopCore core = open();
		// 4 + 6 medals, less the top hat bought before
		assertEquals(5, field(core, "totalCash"));
		// None of these buy taps goes through: the purchases and the balance stay the same.
		tap(core, BUY);
		tap(core, NEXT_ITEM);
		tap(core, BUY);
		tap(core, NEXT_KIND);
		tap(core, NEXT_ITEM);
		tap(core, BUY);
		tap(core, NEXT_KIND);
		tap(core, BUY);
		assertEquals("[1]", Arrays.toString(purchases()));
		assertEquals(5, field(core, "totalCash"));

		// Two taps at the left end of the kind row, then next item and buy, purchase id 3 and
		// spend the whole balance of 5.
		tap(core, 20, NEXT_KIND[1]);
		tap(core, 20, NEXT_KIND[1]);
		tap(core, NEXT_ITEM);
		tap(core, BUY);
		assertEquals("[1, 3]", Arrays.toString(purchases()));
		assertEquals(0, field(core, "totalCash"));
	}
}
