package au.com.norlenex.abduction2.demo.db;

/**
 * One high score of the high-score game (type 2): the height reached and the profile's name, as
 * the game draws it beside the height.
 */
public class HighScore {
	private final int score;
	private final char[] name;

	public HighScore(String name, int score) {
		this.name = name.toCharArray();
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public char[] getName() {
		return name;
	}
}
