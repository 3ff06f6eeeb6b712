package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

public class LevelSet {
	private GLSprite image;
	private boolean locked;

	public LevelDescription[] getLevels() { return new LevelDescription[0]; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public void checkComplete() { }
	public int getCompleteness() { return 0; }
	public boolean hasNew() { return false; }
	public float getX() { return 0; }
	public float getY() { return 0; }
	public float getDistanceFrom(float x, float y) { return 0; }
	public void setImage(GLSprite image) { this.image = image; }
	public GLSprite getImage() { return image; }
}
