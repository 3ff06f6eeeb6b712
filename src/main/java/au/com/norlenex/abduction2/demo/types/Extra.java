package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

/**
 * An extra sold in the shop (ids 2000-2003): once bought it is a quick game of its own in
 * GameType. 2000 is pie mode; 2001 (the 8-bit look), 2002 (the sketch look) and 2003 (3D) each
 * start a high score game with that look. Costs are in medals.
 */
public class Extra {
	private static final String[] NAMES = {"Pie Mode", "8-Bit Mode", "Sketch Mode", "3D Mode"};
	private static final int[] COSTS = {10, 15, 15, 20};
	private static final int[] IMAGES = {R.drawable.extra_pie, R.drawable.extra_8bit,
			R.drawable.extra_sketch, R.drawable.extra_3d};

	private int type;
	private boolean purchased;
	private GLSprite image;

	public Extra(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return NAMES[type - 2000];
	}

	public int getCost() {
		return COSTS[type - 2000];
	}

	public int getImageResource() {
		return IMAGES[type - 2000];
	}

	public GLSprite getImage() {
		return image;
	}

	public void setImage(GLSprite image) {
		this.image = image;
	}

	public boolean getPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
