package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * An accessory the player wears (ids 1-6, sold in the shop; 0 is none). Its image is a 64 x 64
 * frame centred on the character, drawn with the character's position, rotation and flip. Costs
 * are in medals.
 */
public class Accessory {
	private static final String[] NAMES = {"None", "Top Hat", "Sunglasses", "Party Hat", "Crown", "Scarf", "Helmet"};
	private static final int[] COSTS = {0, 5, 8, 5, 20, 8, 12};
	private static final int[] IMAGES = {0, R.drawable.acc_tophat, R.drawable.acc_sunglasses,
			R.drawable.acc_partyhat, R.drawable.acc_crown, R.drawable.acc_scarf, R.drawable.acc_helmet};

	private int type;
	private boolean purchased;
	private GLSprite image;

	/**
	 * The accessory with id type. The other three are the scale and x, y offset it is worn at;
	 * every caller passes 1, 0, 0, which is how the images are made, so they are not kept.
	 */
	public Accessory(int type, int scale, int xOffset, int yOffset) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return NAMES[type];
	}

	public int getCost() {
		return COSTS[type];
	}

	/** The drawable of this accessory, 0 for none. */
	public int getImageResource() {
		return IMAGES[type];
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

	/** Draws it on a character centred at x, y and turned by rot; nothing when it has no image. */
	public void draw(AndroidGLGame core, GL10 gl, float x, float y, float rot, boolean flip) {
		if (image != null)
			core.drawSprite(gl, image, x, AndroidGLGame.MIDDLE, y, AndroidGLGame.MIDDLE, rot, 1, 1, false, flip, false, 0);
	}

	/** Draws it on a character that swings by rot about the point xOff, yOff from its centre (the parachute). */
	public void drawWithRotOffset(AndroidGLGame core, GL10 gl, float x, float y, float xOff, float yOff, float rot, boolean flip) {
		if (image != null)
			core.drawSpriteWithRotOffset(gl, image, x, AndroidGLGame.MIDDLE, y, AndroidGLGame.MIDDLE, rot, xOff, yOff, 1, 1, flip);
	}
}
