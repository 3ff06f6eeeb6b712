package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

public class Accessory {
	private int type;
	private boolean purchased;
	private GLSprite image;

	public Accessory(int type, int a, int b, int c) { this.type = type; }
	public int getType() { return type; }
	public String getName() { return ""; }
	public int getCost() { return 0; }
	public int getImageResource() { return 0; }
	public GLSprite getImage() { return image; }
	public void setImage(GLSprite image) { this.image = image; }
	public boolean getPurchased() { return purchased; }
	public void setPurchased(boolean purchased) { this.purchased = purchased; }
	public void draw(AndroidGLGame core, GL10 gl, float x, float y, float rot, boolean flip) { }
	public void drawWithRotOffset(AndroidGLGame core, GL10 gl, float x, float y, float xOff, float yOff, float rot, boolean flip) { }
}
