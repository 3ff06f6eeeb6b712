package au.com.norlenex.abduction2.demo.types;

/**
 * One level result: world (plus 30 for classic), level, medal (0 none, 1 bronze, 2 silver,
 * 3 gold), animals rescued and the time taken in seconds.
 */
public class GameProgress {
	private int world;
	private int level;
	private int medal;
	private int cages;
	private float time;

	public GameProgress(int world, int level, int medal, int cages, float time) {
		this.world = world;
		this.level = level;
		this.medal = medal;
		this.cages = cages;
		this.time = time;
	}

	public int getWorld() {
		return world;
	}

	public void setWorld(int world) {
		this.world = world;
	}

	public int getLevel() {
		return level;
	}

	public int getMedal() {
		return medal;
	}

	public int getCages() {
		return cages;
	}

	public float getTime() {
		return time;
	}
}
