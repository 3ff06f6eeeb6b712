package au.com.norlenex.abduction2.demo.tools;

import au.com.norlenex.abduction2.demo.types.GameProgress;

public class AbductionUtils {
	public static float getPercentageComplete(GameProgress[] progress, int type) {
		return 0;
	}
}
