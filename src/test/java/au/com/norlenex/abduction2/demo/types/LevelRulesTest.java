/*
 * Checks the level tables in LevelConstants for both level types, plus the rules built on them:
 * set completeness, percentage complete and accessory unlocks from cage counts. It needs no
 * Android runtime, so it runs as a plain JUnit test.
 */
package au.com.norlenex.abduction2.demo.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import au.com.norlenex.abduction2.demo.tools.AbductionUtils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class LevelRulesTest {
	/**
	 * Inclusive range check.
	 */
	private static boolean in(int v, int lo, int hi) {
		return v >= lo && v <= hi;
	}

	@Test
	public void onlyGreenlandStartsOpenAndEachSetsLastLevelOpensTheNextUntilAllAreOpen() {
		for (int type = 0; type < 2; type++) {
			LevelSet[] sets = LevelConstants.getLevelSet(type);
			Set<Integer> reached = new HashSet<Integer>();
			for (int w = 0; w < 14; w++) {
				// Each type has 14 sets; only set 10 and its first level start unlocked, and the
				// second level of every set starts locked.
				assertEquals(w != 10, sets[w].isLocked());
				assertEquals(w != 10, sets[w].getLevels()[0].isLocked());
				assertTrue(sets[w].getLevels()[1].isLocked());
			}
			// Follows the chain from set 10. The last level of each set must unlock another set
			// (type 1, sub id 0). The loop ends on a break, or when add returns false for a set
			// already reached.
			for (int w = 10; reached.add(w);) {
				LevelDescription[] levels = sets[w].getLevels();
				Unlockable[] unlocks = levels[levels.length - 1].getUnlocks();
				if (unlocks == null || unlocks[0].getType() != 1) {
					break;
				}
				// The set being unlocked must start locked, so each link in the chain opens
				// something new.
				assertTrue(sets[unlocks[0].getId()].isLocked());
				assertEquals(0, unlocks[0].getSubId());
				w = unlocks[0].getId();
			}
			// Reaching all 14 shows that the chain passes through every set.
			assertEquals(14, reached.size());
		}
		LevelConstants.getLevelSet(0)[10].getLevels()[0].setMedal(3);
		// A medal set through one getLevelSet call is not seen through the next one.
		assertEquals(0, LevelConstants.getLevelSet(0)[10].getLevels()[0].getMedal());
	}

	@Test
	public void everyLevelHasAPlayableMakeUpAndTheShopUnlocksAreCatalogueItems() {
		Set<Integer> shop = new HashSet<Integer>();
		for (int type = 0; type < 2; type++) {
			for (LevelSet set : LevelConstants.getLevelSet(type)) {
				for (LevelDescription l : set.getLevels()) {
					assertTrue(in(l.getStars(), 1, 5) && in(l.getWeather(), 0, 11) && in(l.getHeight(), 0, 3));
					// Difficulty must run from at least 1 up to at most 10, with from not above
					// to.
					assertTrue(in(l.getFromDifficulty(), 1, l.getToDifficulty()) && l.getToDifficulty() <= 10);
					for (int f : new int[] {l.getBombFrequency(), l.getBonusFrequency(), l.getTrampolineFrequency(),
							l.getBreakableFrequency(), l.getFanFrequency(), l.getMovingFrequency()}) {
						assertTrue(in(f, 0, 100));
					}
					// A null unlock array means the level unlocks nothing.
					for (Unlockable u : l.getUnlocks() == null ? new Unlockable[0] : l.getUnlocks()) {
						if (u.getType() != 1) {
							// Unlocks that are not sets must be the very catalogue object, not an
							// equal copy.
							assertSame(Unlockable.getShopItem(u.getId()), u);
							shop.add(u.getId());
						}
					}
				}
			}
		}
		// Levels hand out exactly these seven ids.
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(1001, 1002, 1003, 1004, 2001, 2002, 2003)), shop);
	}

	@Test
	public void completenessIsTheLowestMedalOnceEveryLevelHasOne() {
		LevelSet set = LevelConstants.getLevelSet(0)[10];
		assertTrue(set.hasNew());
		int[] medals = {3, 3, 2, 3, 0};
		for (int i = 0; i < 5; i++) {
			set.getLevels()[i].setMedal(medals[i]);
		}
		set.checkComplete();
		// With medals 3, 3, 2, 3 and 0, completeness stays 0 while any level has none, and
		// checkComplete also clears hasNew. Once the last level has 3, completeness is the lowest
		// medal, 2.
		assertEquals(0, set.getCompleteness());
		assertFalse(set.hasNew());
		set.getLevels()[4].setMedal(3);
		set.checkComplete();
		assertEquals(2, set.getCompleteness());
	}

	@Test
	public void percentageIsTheShareOfTheTypesMedals() {
		assertEquals(0, AbductionUtils.getPercentageComplete(new GameProgress[0], 0), 0.001f);
		// Medal 1 on one adventure level gives 0.4, cut rather than rounded to one decimal.
		assertEquals("cut to one decimal", 0.4f, AbductionUtils.getPercentageComplete(new GameProgress[] {new GameProgress(10, 0, 1, 0, 9)}, 0), 0);
		GameProgress[] all = new GameProgress[42];
		for (int i = 0; i < 42; i++) {
			// Worlds 30 to 43 with levels 0 to 2 cover 42 classic levels, and all at medal 3 make
			// 100%.
			all[i] = new GameProgress(30 + i / 3, i % 3, 3, 0, 9);
		}
		assertEquals(100, AbductionUtils.getPercentageComplete(all, 1), 0.001f);
	}

	@Test
	public void cagesUnlockTheAccessoryWhoseTotalWasJustReachedAndNotHad() {
		Vector<Unlockable> have = new Vector<Unlockable>();
		// The pair is the cage total before and after. An unlock comes back when a total lies
		// above the first number and at or below the second: 6 falls in 5 to 6, giving id 2, and
		// 20 falls in 19 to 20, giving id 3. From 6 to 19 reaches neither.
		assertNull(CageUnlockConstants.getUnlock(new int[] {0, 0}, have));
		assertNull(CageUnlockConstants.getUnlock(new int[] {6, 19}, have));
		assertEquals(2, CageUnlockConstants.getUnlock(new int[] {5, 6}, have).getId());
		assertEquals(3, CageUnlockConstants.getUnlock(new int[] {19, 20}, have).getId());
		have.add(Unlockable.getShopItem(2));
		assertNull(CageUnlockConstants.getUnlock(new int[] {5, 6}, have));
		// An accessory already held is skipped: 0 to 200 passes both totals and returns id 3,
		// since id 2 is held.
		assertEquals(3, CageUnlockConstants.getUnlock(new int[] {0, 200}, have).getId());
	}
}
