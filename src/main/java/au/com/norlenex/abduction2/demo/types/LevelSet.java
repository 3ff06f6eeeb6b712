package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

/**
 * One world of the map: a pin at (x, y) on the 1024x756 map (y grows upward), its levels, its
 * lock and how complete it is.
 */
public class LevelSet {
	private GLSprite image;
	private boolean locked;
	private float x;
	private float y;
	private LevelDescription[] levels;
	private int completeness = 0;

	public LevelSet(float x, float y, LevelDescription[] levels, boolean locked) {
		this.x = x;
		this.y = y;
		this.levels = levels;
		this.locked = locked;
	}

	public LevelDescription[] getLevels() { return levels; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }

	/**
	 * Works out the completeness from the medals: 0 while a level has no medal, else the lowest
	 * medal of the set (1 bronze, 2 silver, 3 gold).
	 */
	public void checkComplete() {
		int lowest = 3;
		for (LevelDescription level : levels) {
			lowest = Math.min(lowest, level.getMedal());
		}
		completeness = lowest;
	}

	/** 0 not complete, 1-3 every level has at least a bronze, silver or gold medal. */
	public int getCompleteness() { return completeness; }

	/** True when an open level of the set has not been beaten yet. */
	public boolean hasNew() {
		for (LevelDescription level : levels) {
			if (!level.isLocked() && level.getMedal() == 0) {
				return true;
			}
		}
		return false;
	}

	public float getX() { return x; }
	public float getY() { return y; }

	public float getDistanceFrom(float x, float y) {
		return (float) Math.hypot(x - this.x, y - this.y);
	}

	public void setImage(GLSprite image) { this.image = image; }
	public GLSprite getImage() { return image; }
}
