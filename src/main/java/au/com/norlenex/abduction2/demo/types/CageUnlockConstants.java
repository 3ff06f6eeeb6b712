package au.com.norlenex.abduction2.demo.types;

import java.util.Vector;

/**
 * The accessories that animals saved unlock: each has a number of cages that the profile's total
 * must reach.
 */
public class CageUnlockConstants {
	/** Accessory ids (shop items 2-6) and the cage totals that unlock them. */
	private static final int[][] UNLOCKS = {{2, 6}, {3, 20}, {4, 45}, {5, 80}, {6, 120}};

	/**
	 * The accessory whose cage total was reached by going from cageData[0] to cageData[1] cages,
	 * and that is not in have yet; else null.
	 */
	public static Unlockable getUnlock(int[] cageData, Vector<Unlockable> have) {
		for (int[] unlock : UNLOCKS) {
			if (cageData[0] < unlock[1] && cageData[1] >= unlock[1] && !has(have, unlock[0])) {
				return Unlockable.getShopItem(unlock[0]);
			}
		}
		return null;
	}

	private static boolean has(Vector<Unlockable> have, int id) {
		for (Unlockable u : have) {
			if (u.getId() == id) {
				return true;
			}
		}
		return false;
	}
}
