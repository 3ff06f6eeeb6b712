/*
 * Runs the LevelList screen of level sets with a single active profile, Ann. It checks paging
 * through sets, starting levels, and what a returned level result does to the database, the rows
 * and the unlock dialogs. Helpers feed results in as the level screen would, by calling
 * onActivityResult with world, level, medal, cages and time. After each action the main looper is
 * idled, so that list updates and dialogs appear before the asserts. dialogItem and next read and
 * confirm the latest unlock dialog.
 */
package au.com.norlenex.abduction2.demo.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.GLHost;
import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelDescription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
	/**
	 * Prefix of the screens' class names and of the extra keys the launched intents carry.
	 */
	private static final String P = "au.com.norlenex.abduction2.demo.";
	private DbAdaptor db;
	private Profile profile;

	@Before
	public void setUp() {
		GLHost.prepareDevice();
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		profile = db.getActiveProfile();
	}

	private LevelList open(int type) {
		// The level type arrives under its own key, not under the P prefix.
		Intent i = new Intent().putExtra("au.com.norlenex.abduction2.type", type);
		LevelList list = Robolectric.buildActivity(LevelList.class, i).setup().get();
		// Idling runs the work queued while the activity started, so the list is filled before a
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static LevelDescription row(LevelList l, int pos) {
		return (LevelDescription) ((ListView) l.findViewById(R.id.challengelistview)).getAdapter().getItem(pos);
	}

	private static View view(LevelList l, int pos, int id) {
		ListView lv = l.findViewById(R.id.challengelistview);
		// A newly built row view shows that row as the adapter holds it now.
		return lv.getAdapter().getView(pos, null, lv).findViewById(id);
	}

	private static boolean tap(LevelList l, int pos) {
		ListView lv = l.findViewById(R.id.challengelistview);
		lv.performItemClick(null, pos, pos);
		// True only when the tap started an activity for result; a locked row starts none.
		return shadowOf(l).getNextStartedActivityForResult() != null;
	}

	private static void result(LevelList l, int world, int level, int medal, int cages) {
		Intent data = new Intent().putExtra("world", world).putExtra("level", level).putExtra("medal", medal)
				.putExtra("cages", cages).putExtra("time", 40f);
		// Request code 1 with RESULT_OK is handled as a finished level, with the time fixed at 40
		// seconds.
		shadowOf(l).callOnActivityResult(1, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogItem() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown or the latest one is closed.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.unlockedItem)).getText().toString();
	}

	private static void next() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryArrowsChangeTheShownSet() {
		LevelList l = open(0);
		assertEquals("Greenland 1", row(l, 0).getName());
		l.findViewById(R.id.rightarrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Japan 1", row(l, 0).getName());
		l.findViewById(R.id.leftarrow).performClick();
		l.findViewById(R.id.leftarrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Greenland 1", row(l, 0).getName());
	}

	@Test
	public void mapButtonOpensTheMapOfTheType() {
		LevelList l = open(1);
		// The map it opens carries the same type, 1 here, under the prefixed type key.
		l.findViewById(R.id.mapbutton).performClick();
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(P + "Map", i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra(P + "type", -1));
	}

	@Test
	public void lockedLevelIgnoresTapAndOpenClassicLevelStartsWithItsMakeUp() {
		LevelList l = open(1);
		// Row 1 of a fresh profile is locked, so tapping it starts nothing.
		assertFalse(tap(l, 1));
		((ListView) l.findViewById(R.id.challengelistview)).performItemClick(null, 0, 0);
		Intent i = shadowOf(l).getNextStartedActivityForResult().intent;
		// The extras are compared with classic set 10, level 0, as LevelConstants builds it; speed
		// is checked as a plain 40.
		LevelDescription d = LevelConstants.getLevelSet(1)[10].getLevels()[0];
		assertEquals(P + "MainLauncher", i.getComponent().getClassName());
		assertEquals(10, i.getIntExtra(P + "world", -1));
		assertEquals(0, i.getIntExtra(P + "level", -1));
		assertEquals(d.getFromDifficulty(), i.getIntExtra(P + "fromdifficulty", -1));
		assertEquals(d.getToDifficulty(), i.getIntExtra(P + "todifficulty", -1));
		assertEquals(d.getBonusFrequency(), i.getIntExtra(P + "bonusFrequency", -1));
		assertEquals(d.getTrampolineFrequency(), i.getIntExtra(P + "trampolineFrequency", -1));
		assertEquals(d.getHeight(), i.getIntExtra(P + "height", -1));
		assertEquals(40, i.getIntExtra(P + "speed", -1));
	}

	@Test
	public void medalResultIsStoredShownOpensNextLevelAndAnnouncesSetUnlock() {
		LevelList l = open(0);
		// Medal 0 counts as no result: nothing is stored and level 1 stays locked, even with 3
		// cages.
		result(l, 10, 0, 0, 3);
		assertEquals(0, db.getGameProgress(profile, 0).length);
		assertEquals(View.VISIBLE, view(l, 1, R.id.rowlock).getVisibility());

		// Medal 2 stores the result, shows it with 3/3 cages and opens level 1.
		result(l, 10, 0, 2, 3);
		assertEquals(1, db.getGameProgress(profile, 0).length);
		assertEquals(2, row(l, 0).getMedal());
		assertEquals("3/3", ((TextView) view(l, 0, R.id.rowcages)).getText().toString());
		assertEquals(View.INVISIBLE, view(l, 1, R.id.rowlock).getVisibility());
		assertTrue(tap(l, 1));
		// One medal 2 result in adventure reads as 0.9%, and a newly opened screen computes the
		// same figure from the database.
		assertEquals("0.9% Complete", ((TextView) l.findViewById(R.id.percentComplete)).getText().toString());
		assertEquals("the same on opening", "0.9% Complete", ((TextView) open(0).findViewById(R.id.percentComplete)).getText().toString());
		assertNull(dialogItem());

		// 3 more cages make 6: the cage accessory comes first, Continue shows the set opened.
		result(l, 10, 4, 3, 3);
		// World 10 level 4 is the set's last level here, so this one result brings two dialogs in
		// turn.
		assertEquals("Sunglasses", dialogItem());
		next();
		assertEquals("Japan", dialogItem());
		l.findViewById(R.id.rightarrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The set that the dialog announced is unlocked in the gallery too.
		assertFalse(row(l, 0).isLocked());
	}

	@Test
	public void levelUnlocksACharacterOnceAndStoredProgressIsReplayed() {
		LevelList l = open(0);
		result(l, 13, 4, 1, 0);
		// The character first; its Continue shows the set opened.
		assertEquals("Sheep", dialogItem());
		next();
		assertEquals("Australia", dialogItem());
		ShadowDialog.getLatestDialog().dismiss();
		// A better medal on the same level shows no dialog again, and id 1001 stays listed once.
		result(l, 13, 4, 2, 0);
		assertNull(dialogItem());
		int sheep = 0;
		for (au.com.norlenex.abduction2.demo.types.Unlockable u : db.getUnlockablesList(profile)) {
			sheep += u.getId() == 1001 ? 1 : 0;
		}
		assertEquals(1, sheep);

		// A new screen rebuilds its locks from the stored progress and shows no dialog for unlocks
		// already announced.
		LevelList again = open(0);
		for (int i = 0; i < 3; i++) {
			again.findViewById(R.id.rightarrow).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Three right presses from Greenland reach the USA set, and the set to its left is open.
		assertEquals("USA 1", row(again, 0).getName());
		again.findViewById(R.id.leftarrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row(again, 0).isLocked());
		assertNull(dialogItem());
	}
}
