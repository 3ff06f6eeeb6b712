package au.com.norlenex.abduction2.demo.types;

public class LevelConstants {
	public static LevelSet[] getLevelSet(int type) {
		return new LevelSet[14];
	}
}
