package au.com.norlenex.abduction2.demo.tools;

import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelSet;

/**
 * Sums over the player's progress.
 */
public class AbductionUtils {
	/**
	 * The percentage of a type's medals won: each level can give up to 3 (gold), so a bronze on
	 * every level of the type is 33.3%. It is cut to one decimal, so the list and the map show the
	 * same figure.
	 */
	public static float getPercentageComplete(GameProgress[] progress, int type) {
		int levels = 0;
		for (LevelSet set : LevelConstants.getLevelSet(type)) {
			levels += set.getLevels().length;
		}
		int medals = 0;
		for (GameProgress gp : progress) {
			medals += gp.getMedal();
		}
		return (int) (medals * 1000f / (levels * 3)) / 10f;
	}
}
