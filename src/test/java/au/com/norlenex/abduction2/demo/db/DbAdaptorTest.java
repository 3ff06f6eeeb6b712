/*
 * Runs DbAdaptor on the test application's database, adding a fresh active profile named Ann
 * before each test and closing the adaptor after it. The tests pin down how repeat results for one
 * level are merged and how adventure and classic worlds are filed under separate types. They also
 * pin down which unlock, purchase and message records are kept per profile.
 */
package au.com.norlenex.abduction2.demo.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.norlenex.abduction2.demo.types.GameProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbAdaptorTest {
	private DbAdaptor db;
	private Profile ann;

	@Before
	public void open() {
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		// A new database has no active profile, so the Ann read back is the one just added.
		assertNull(db.getActiveProfile());
		db.addProfile(new Profile(0, "Ann", 0, true));
		ann = db.getActiveProfile();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void theBestResultIsKeptAndClassicResultsStayApart() {
		// The returned pair reads as the profile's cage total before and after the submit; a
		// second run with fewer cages leaves it at 3.
		assertArrayEquals(new int[] {0, 3}, db.submitGameProgress(ann, new GameProgress(2, 1, 2, 3, 40f)));
		assertArrayEquals(new int[] {3, 3}, db.submitGameProgress(ann, new GameProgress(2, 1, 1, 2, 30f)));
		db.submitGameProgress(ann, new GameProgress(32, 1, 3, 0, 50f));

		// Medal 2 and 3 cages come from the first run and time 30 from the second, so each field
		// keeps its own best; world 32 was filed under type 1 instead.
		GameProgress[] adventure = db.getGameProgress(ann, 0);
		assertEquals(1, adventure.length);
		assertEquals(2, adventure[0].getMedal());
		assertEquals(3, adventure[0].getCages());
		assertEquals(30f, adventure[0].getTime(), 0);
		GameProgress[] classic = db.getGameProgress(ann, 1);
		assertEquals(1, classic.length);
		assertEquals(32, classic[0].getWorld());
		assertEquals(3, classic[0].getMedal());
	}

	@Test
	public void unlocksCountOnceAndPurchasesAndMessagesBelongToTheProfile() {
		assertEquals(3, db.getUnlockablesList(ann).size());
		assertTrue(db.submitUnlockable(ann, 1001));
		// A second submit of the same unlockable returns false and adds nothing.
		assertFalse(db.submitUnlockable(ann, 1001));
		assertEquals(4, db.getUnlockablesList(ann).size());

		db.purchaseUnlockable(ann, 1001);
		db.purchaseUnlockable(ann, 1001);
		// Buying twice still lists 1001 only once.
		assertEquals(Arrays.asList(1001), db.getPurchasedUnlockablesList(ann));

		assertFalse(db.getMessageStatus(ann, 7));
		db.setMessageStatus(ann, 7);
		assertTrue(db.getMessageStatus(ann, 7));

		db.addProfile(new Profile(0, "Bob", 0, true));
		Profile bob = db.getActiveProfile();
		assertEquals("Bob", bob.getName());
		// Adding Bob makes him the active profile; Ann's message flag and purchase do not carry
		// over to him.
		assertFalse(db.getMessageStatus(bob, 7));
		assertTrue(db.getPurchasedUnlockablesList(bob).isEmpty());
		db.deleteProfile(ann);
		assertEquals(1, db.getProfiles().length);
	}
}
