package au.com.norlenex.abduction2.demo.objects;

/**
 * A power-up the player has picked up. Types: 0 high jump, 1 slow motion, 3 parachute (kept
 * until a fall opens it), 5 crumble; the others (pies) never run out. Its logo flies in over the
 * first two seconds.
 */
public class PowerUp {
	/** Seconds each type lasts: high jump, slow motion, -, parachute, -, crumble. */
	private static final float[] LIFETIMES = {10, 5, 0, 0, 0, 8};
	private static final float LOGO_LIFE = 2;

	private int type;
	private float life;
	private float logoLife = LOGO_LIFE;
	private boolean alive = true;

	public PowerUp(int type) {
		this.type = type;
		life = LIFETIMES[type];
	}

	/** Counts the power-up down; true while it still acts. */
	public boolean update(float dt) {
		if (logoLife > 0) {
			logoLife = Math.max(0, logoLife - dt);
		}
		if (alive && life > 0) {
			life -= dt;
			if (life <= 0) {
				life = 0;
				alive = false;
			}
		}
		return alive;
	}

	public int getType() { return type; }

	/** Seconds left. */
	public float getLife() { return life; }

	/** From 2 down to 0 while the logo flies in. */
	public float getLogoLife() { return logoLife; }

	public boolean isAlive() { return alive; }
	public void setAlive(boolean alive) { this.alive = alive; }
}
