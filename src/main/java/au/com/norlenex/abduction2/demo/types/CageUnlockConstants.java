package au.com.norlenex.abduction2.demo.types;

import java.util.Vector;

public class CageUnlockConstants {
	public static Unlockable getUnlock(int[] cageData, Vector<Unlockable> have) {
		return null;
	}
}
