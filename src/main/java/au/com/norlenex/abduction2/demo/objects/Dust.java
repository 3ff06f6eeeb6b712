package au.com.norlenex.abduction2.demo.objects;

/**
 * A puff of dust that rises, grows and fades over a second; the phase (0-1) is how far into its
 * life it starts, so puffs made together do not fade together.
 */
public class Dust {
	private static final float LIFE = 1f;

	private float x;
	private float y;
	private float age;

	public Dust(float x, float y, float phase) {
		this.x = x;
		this.y = y;
		this.age = phase * LIFE;
	}

	/** Ages the puff; true when it is spent. */
	public boolean update(float dt) {
		age += dt;
		y += 10 * dt;
		return age >= LIFE;
	}

	/** Starts a new puff at (x, y). */
	public void reset(float x, float y) {
		this.x = x;
		this.y = y;
		age = 0;
	}

	public float getX() { return x; }
	public float getY() { return y; }

	public float getAlpha() {
		return Math.max(0, Math.min(1, 1 - age / LIFE));
	}

	public float getScale() {
		return 0.5f + Math.max(0, age / LIFE);
	}
}
