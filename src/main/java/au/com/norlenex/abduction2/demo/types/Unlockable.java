package au.com.norlenex.abduction2.demo.types;

import java.util.HashMap;

/**
 * Something a level or the cages saved can unlock. Type 1 opens level set getId() at level
 * getSubId(); 2 is an accessory, 3 a character (id 1000 + character index) and 4 an extra. Ids
 * are unique across kinds, as a purchase is stored by id alone.
 */
public class Unlockable {
	private static final HashMap<Integer, Unlockable> SHOP = new HashMap<Integer, Unlockable>();

	/** The items of the shop, one per id: accessories 1-6, characters 1000-1004, extras 2000-2003. */
	static {
		String[] accessories = {"Top Hat", "Sunglasses", "Party Hat", "Crown", "Scarf", "Helmet"};
		for (int i = 0; i < accessories.length; i++) {
			add(new Unlockable(i + 1, 2, 0, accessories[i]));
		}
		String[] characters = {"Cow", "Sheep", "Pig", "Chicken", "Penguin"};
		for (int i = 0; i < characters.length; i++) {
			add(new Unlockable(1000 + i, 3, 0, characters[i]));
		}
		String[] extras = {"Pie Mode", "8-Bit Mode", "Sketch Mode", "3D Mode"};
		for (int i = 0; i < extras.length; i++) {
			add(new Unlockable(2000 + i, 4, 0, extras[i]));
		}
	}

	private int id;
	private int type;
	private int subId;
	private String description;

	public Unlockable(int id, int type, int subId, String description) {
		this.id = id;
		this.type = type;
		this.subId = subId;
		this.description = description;
	}

	private static void add(Unlockable u) {
		SHOP.put(u.getId(), u);
	}

	/** The shop item with this id, or null. */
	public static Unlockable getShopItem(int id) {
		return SHOP.get(id);
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getSubId() {
		return subId;
	}

	public String getDescription() {
		return description;
	}
}
