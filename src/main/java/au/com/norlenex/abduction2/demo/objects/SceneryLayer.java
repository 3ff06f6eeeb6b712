package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A strip of scenery across the screen (hills, buildings, ground) that scrolls away as the
 * player climbs: a background one slower than the platforms, a foreground one with them.
 */
public class SceneryLayer {
	private static final float SCREEN_WIDTH = 320;

	private final GLSprite image;
	private final float y;
	private final float progression;
	private final boolean foreground;

	/**
	 * @param y the world height of the strip's bottom
	 * @param progression how far the strip moves for each unit climbed (1 moves with the platforms)
	 */
	public SceneryLayer(GLSprite image, float y, float progression, boolean foreground) {
		this.image = image;
		this.y = y;
		this.progression = progression;
		this.foreground = foreground;
	}

	public boolean isForeground() { return foreground; }

	public void draw(AndroidGLGame core, GL10 gl, float height, boolean threeD) {
		float bottom = y - (height * progression);
		if (bottom + image.getHeight() < 0) {
			return;
		}
		for (float x = 0; x < SCREEN_WIDTH; x += image.getWidth()) {
			core.drawSprite(gl, image, x, AndroidGLGame.LEFT, bottom, AndroidGLGame.BOTTOM, 0, 1, 1, false, false, threeD, foreground ? 4 : 1);
		}
	}
}
