package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A weather layer drawn over the scene (clouds, water): copies of one image drifting sideways,
 * tinted, with an alpha that slowly pulses.
 */
public class Weather {
	private static final float SCREEN_HEIGHT = 480;
	private static final float PULSE_SPEED = 0.5f;

	private final GLSprite image;
	private final int speed;
	private final int copies;
	private final float pulse;
	private final float bob;
	private final float r, g, b;
	private float offset;
	private float time;

	/**
	 * @param speed sideways drift of the first copy, units a second; each further copy drifts slower
	 * @param copies how many copies are spread up the screen
	 * @param pulse how far the alpha swings below 1
	 * @param bob how far the copies bob up and down, as a share of the screen height
	 */
	public Weather(GLSprite image, int speed, int copies, float pulse, float bob, float r, float g, float b) {
		this.image = image;
		this.speed = speed;
		this.copies = copies;
		this.pulse = pulse;
		this.bob = bob;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public void update(float dt) {
		time += dt;
		offset = (offset + (speed * dt)) % image.getWidth();
	}

	public void draw(AndroidGLGame core, GL10 gl) {
		draw(core, gl, 1);
	}

	public void draw(AndroidGLGame core, GL10 gl, float alpha) {
		float wave = (float) Math.sin(time * PULSE_SPEED);
		gl.glColor4f(r, g, b, alpha * (1 - (pulse * (1 + wave) / 2)));
		for (int i = 0; i < copies; i++) {
			float x = (offset / (i + 1)) - image.getWidth();
			float y = ((SCREEN_HEIGHT * i) / copies) + (bob * SCREEN_HEIGHT * wave);
			core.drawSprite(gl, image, x, AndroidGLGame.LEFT, y, AndroidGLGame.BOTTOM, 0, 1, 1);
			core.drawSprite(gl, image, x + image.getWidth(), AndroidGLGame.LEFT, y, AndroidGLGame.BOTTOM, 0, 1, 1);
		}
		gl.glColor4f(1, 1, 1, 1);
	}
}
