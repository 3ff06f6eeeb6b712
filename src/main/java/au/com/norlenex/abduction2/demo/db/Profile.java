package au.com.norlenex.abduction2.demo.db;

/**
 * A player profile: its name, the character it plays (an index, see types.Character) and the
 * accessory it wears (an accessory id, 0 for none). Id -1 marks the "New Profile..." row.
 */
public class Profile {
	private int id;
	private String name;
	private int character;
	private int accessory;
	private boolean active;

	public Profile(int id, String name, int character, boolean active) {
		this.id = id;
		this.name = name;
		this.character = character;
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public int getAccessory() {
		return accessory;
	}

	public void setAccessory(int accessory) {
		this.accessory = accessory;
	}

	public boolean isActive() {
		return active;
	}
}
