package au.com.norlenex.abduction2.demo.types;

/**
 * One level of a level set: its name, place (world and sub-level), difficulty in stars, the best
 * result so far (medal and animals rescued), its lock, what beating it unlocks, and its make-up
 * for the game. Make-up numbers: weather and height are positions in the arrays "weathers" and
 * "heights"; difficulties run from 1 (easy) to 10; each frequency is the percentage of platforms
 * (or, for bonuses, of bonus places) of that kind.
 */
public class LevelDescription {
	private String name;
	private int world;
	private int subLevel;
	private int stars;
	private int medal = 0;
	private int rescues = 0;
	private boolean locked = true;
	private Unlockable[] unlocks;
	private int weather;
	private int height;
	private int fromDifficulty;
	private int toDifficulty;
	private int bombFrequency;
	private int bonusFrequency;
	private int trampolineFrequency;
	private int breakableFrequency;
	private int fanFrequency;
	private int movingFrequency;

	public LevelDescription(String name, int world, int subLevel, int stars, int weather, int height,
			int fromDifficulty, int toDifficulty, int[] frequencies, Unlockable[] unlocks) {
		this.name = name;
		this.world = world;
		this.subLevel = subLevel;
		this.stars = stars;
		this.weather = weather;
		this.height = height;
		this.fromDifficulty = fromDifficulty;
		this.toDifficulty = toDifficulty;
		// bomb, bonus, trampoline, breakable, fan, moving
		this.bombFrequency = frequencies[0];
		this.bonusFrequency = frequencies[1];
		this.trampolineFrequency = frequencies[2];
		this.breakableFrequency = frequencies[3];
		this.fanFrequency = frequencies[4];
		this.movingFrequency = frequencies[5];
		this.unlocks = unlocks;
	}

	public String getName() { return name; }
	public int getWorld() { return world; }
	public int getSubLevel() { return subLevel; }
	public int getStars() { return stars; }
	public int getMedal() { return medal; }
	public void setMedal(int medal) { this.medal = medal; }
	public int getRescues() { return rescues; }
	public void setRescues(int rescues) { this.rescues = rescues; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	/** What beating this level unlocks, or null. */
	public Unlockable[] getUnlocks() { return unlocks; }
	public int getWeather() { return weather; }
	public int getFromDifficulty() { return fromDifficulty; }
	public int getToDifficulty() { return toDifficulty; }
	public int getBombFrequency() { return bombFrequency; }
	public int getBonusFrequency() { return bonusFrequency; }
	public int getTrampolineFrequency() { return trampolineFrequency; }
	public int getBreakableFrequency() { return breakableFrequency; }
	public int getFanFrequency() { return fanFrequency; }
	public int getMovingFrequency() { return movingFrequency; }
	public int getHeight() { return height; }
}
