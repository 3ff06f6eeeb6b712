package au.com.norlenex.abduction2.demo.types;

import java.util.Vector;

/**
 * The level sets of adventure (type 0) and classic (type 1): one per world 0-13, with its pin on
 * the map and its levels. Greenland's first level is open at the start; beating the last level of
 * a set opens the next set in ORDER, and some levels unlock a character or an extra.
 */
public class LevelConstants {
	private static final String[] NAMES = {"China", "Nepal", "Australia", "Egypt", "USA", "India",
			"Scotland", "Peru", "Netherlands", "Pacific", "Greenland", "Ocean Floor", "Indonesia", "Japan"};

	/** Pin places on the 1024x756 map, by world: x, then y upward from the bottom. */
	private static final int[][] PLACES = {{811, 525}, {751, 496}, {893, 273}, {597, 487}, {233, 542},
			{734, 466}, {501, 617}, {299, 336}, {526, 596}, {85, 378}, {420, 540}, {427, 378}, {853, 365},
			{904, 529}};

	/** Weather of each world's levels (positions in the array "weathers"). */
	private static final int[] WEATHERS = {9, 2, 0, 8, 3, 1, 1, 7, 4, 0, 2, 6, 7, 5};

	/** The order in which the worlds open, the first one open at the start. */
	private static final int[] ORDER = {10, 13, 2, 4, 8, 1, 0, 11, 3, 7, 5, 12, 6, 9};

	/** Levels per set: adventure, classic. */
	private static final int[] LEVELS = {5, 3};

	/** Shop item that the last level of a world unlocks, by type and world (0: none). */
	private static final int[][] SHOP_UNLOCKS = {
			{0, 1002, 0, 0, 2001, 1003, 0, 0, 0, 1004, 0, 2002, 2003, 1001},
			{1003, 0, 1002, 0, 0, 0, 0, 0, 0, 1004, 1001, 0, 0, 0}};

	/** Fresh level sets of the type (0 adventure, 1 classic), indexed by world. */
	public static LevelSet[] getLevelSet(int type) {
		int n = LEVELS[type];
		LevelSet[] sets = new LevelSet[ORDER.length];
		for (int p = 0; p < ORDER.length; p++) {
			int world = ORDER[p];
			LevelDescription[] levels = new LevelDescription[n];
			for (int i = 0; i < n; i++) {
				// t runs from 0 on the first level of the first world to 1 on the last of the last.
				float t = (p * n + i) / (float) (ORDER.length * n - 1);
				int from = 1 + Math.round(t * 7) + type;
				int[] frequencies = {
						p < 2 ? 0 : 5 + Math.round(t * 15),
						type == 0 ? 20 : 10,
						10,
						p < 1 ? 0 : 10 + Math.round(t * 20),
						p < 4 ? 0 : 5 + Math.round(t * 10),
						p < 3 ? 0 : 5 + Math.round(t * 15)};
				Unlockable[] unlocks = null;
				if (i == n - 1) {
					Vector<Unlockable> list = new Vector<Unlockable>();
					if (p + 1 < ORDER.length) {
						list.add(new Unlockable(ORDER[p + 1], 1, 0, NAMES[ORDER[p + 1]]));
					}
					if (SHOP_UNLOCKS[type][world] != 0) {
						list.add(Unlockable.getShopItem(SHOP_UNLOCKS[type][world]));
					}
					unlocks = list.isEmpty() ? null : list.toArray(new Unlockable[0]);
				}
				levels[i] = new LevelDescription(NAMES[world] + " " + (i + 1), world, i, 1 + Math.round(t * 4),
						WEATHERS[world], i * 3 / (n - 1), from, Math.min(10, from + 2), frequencies, unlocks);
			}
			sets[world] = new LevelSet(PLACES[world][0], PLACES[world][1], levels, p != 0);
		}
		sets[ORDER[0]].getLevels()[0].setLocked(false);
		return sets;
	}
}
