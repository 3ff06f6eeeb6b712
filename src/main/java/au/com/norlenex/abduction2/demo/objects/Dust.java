package au.com.norlenex.abduction2.demo.objects;

public class Dust {
	public Dust(float x, float y, float phase) { }
	public boolean update(float dt) { return false; }
	public void reset(float x, float y) { }
	public float getX() { return 0; }
	public float getY() { return 0; }
	public float getAlpha() { return 0; }
	public float getScale() { return 0; }
}
