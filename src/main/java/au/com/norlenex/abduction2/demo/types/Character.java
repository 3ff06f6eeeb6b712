package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

/**
 * A character the player can play as, sold in the shop. Its type is the shop id, 1000 plus the
 * character index that a profile stores; index 0, the cow, is everyone's from the start and costs
 * nothing. The costs are in medals (bronze 1, silver 2, gold 3).
 */
public class Character {
	private static final String[] NAMES = {"Cow", "Sheep", "Pig", "Chicken", "Penguin"};
	private static final int[] COSTS = {0, 10, 15, 20, 30};
	private static final int[] WIDTHS = {32, 34, 36, 28, 30};
	private static final int[] REGULAR_IMAGES = {R.drawable.char_cow, R.drawable.char_sheep,
			R.drawable.char_pig, R.drawable.char_chicken, R.drawable.char_penguin};
	private static final int[] JUMP_IMAGES = {R.drawable.char_cow_jump, R.drawable.char_sheep_jump,
			R.drawable.char_pig_jump, R.drawable.char_chicken_jump, R.drawable.char_penguin_jump};

	private int type;
	private boolean purchased;
	private GLSprite regularImage;

	public Character(int type) {
		this.type = type;
		// The cow needs no buying, so the shop shows it as sold.
		purchased = type == 1000;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return NAMES[type - 1000];
	}

	public int getCost() {
		return COSTS[type - 1000];
	}

	public boolean getPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public GLSprite getRegularImage() {
		return regularImage;
	}

	public void setRegularImage(GLSprite image) {
		regularImage = image;
	}

	/** The standing image of character index i. */
	public static int getRegularImageResource(int i) {
		return REGULAR_IMAGES[i];
	}

	/** The jumping image of character index i. */
	public static int getJumpImageResource(int i) {
		return JUMP_IMAGES[i];
	}

	/** The width of character index i's images; they are all 34 high. */
	public static int getWidthForChar(int i) {
		return WIDTHS[i];
	}
}
