package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

public class Character {
	private int type;
	private boolean purchased;
	private GLSprite regularImage;

	public Character(int type) { this.type = type; }
	public int getType() { return type; }
	public String getName() { return ""; }
	public int getCost() { return 0; }
	public boolean getPurchased() { return purchased; }
	public void setPurchased(boolean purchased) { this.purchased = purchased; }
	public GLSprite getRegularImage() { return regularImage; }
	public void setRegularImage(GLSprite image) { regularImage = image; }
	public static int getRegularImageResource(int i) { return R.drawable.cow8; }
	public static int getJumpImageResource(int i) { return R.drawable.cow8; }
	public static int getWidthForChar(int i) { return 32; }
}
