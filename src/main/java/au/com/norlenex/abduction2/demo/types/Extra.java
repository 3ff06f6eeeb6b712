package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

public class Extra {
	private int type;
	private boolean purchased;
	private GLSprite image;

	public Extra(int type) { this.type = type; }
	public int getType() { return type; }
	public String getName() { return ""; }
	public int getCost() { return 0; }
	public int getImageResource() { return 0; }
	public GLSprite getImage() { return image; }
	public void setImage(GLSprite image) { this.image = image; }
	public boolean getPurchased() { return purchased; }
	public void setPurchased(boolean purchased) { this.purchased = purchased; }
}
