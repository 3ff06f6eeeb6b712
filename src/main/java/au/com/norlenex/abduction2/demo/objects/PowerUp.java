package au.com.norlenex.abduction2.demo.objects;

public class PowerUp {
	private int type;
	private boolean alive = true;

	public PowerUp(int type) { this.type = type; }
	public boolean update(float dt) { return alive; }
	public int getType() { return type; }
	public float getLife() { return 0; }
	public float getLogoLife() { return 0; }
	public boolean isAlive() { return alive; }
	public void setAlive(boolean alive) { this.alive = alive; }
}
