package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;

import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

/**
 * A level: its settings and its platforms and bonuses, rising in Y. The editor stores one as a
 * file; a played level is built from its make-up, a string of whole numbers split by commas:
 * world, level, theme, weather, animal, cages, platform speed, height, from-difficulty,
 * to-difficulty, the bomb, bonus, trampoline, breakable, fan and moving frequencies, then pies.
 * Difficulties run from 0 to 10, frequencies are chances in a hundred per platform, the height is
 * in game units, cages is the number of animals to free (3 in adventure, else 0) and pies is 1
 * when the bonuses are pies (pie mode).
 */
public class Level implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Platform and bonus sizes, matching the sprites AbductionCore gives them. */
	private static final int PLATFORM_HALF_WIDTH = 32;
	private static final int PLATFORM_HEIGHT = 16;

	/** A height that is missing from the make-up gives this one. */
	private static final int DEFAULT_HEIGHT = 5000;

	/** Gold and silver need a climb of this many units a second. */
	private static final int GOLD_CLIMB = 90;
	private static final int SILVER_CLIMB = 60;

	/** Power-up subtypes: high jump, slow motion, parachute, crumble; pies in pie mode. */
	private static final int[] POWER_UPS = {0, 1, 3, 5};
	private static final int PIE = 2;

	private int id;
	private String name;
	private int silverTime;
	private int goldTime;
	private int platformSpeed;
	private int weather;
	private int height;
	private int theme;
	private int subTheme;
	private int animalType;
	private Platform[] platforms = new Platform[0];
	private Bonus[] bonuses = new Bonus[0];

	public Level() {
	}

	/**
	 * Builds the level from its make-up. An endless level (the quick games) is new each time; any
	 * other comes out the same each time. A fun level has nothing that kills.
	 */
	public Level(String levelString, boolean endless, boolean fun) {
		String[] parts = levelString.split(",");
		int[] v = new int[17];
		for (int i = 0; i < v.length && i < parts.length; i++) {
			v[i] = Integer.parseInt(parts[i].trim());
		}
		theme = v[2];
		weather = v[3];
		animalType = v[4];
		int cages = v[5];
		platformSpeed = v[6];
		height = v[7] > 0 ? v[7] : DEFAULT_HEIGHT;
		int from = clamp(v[8]);
		int to = clamp(v[9]);
		goldTime = height / GOLD_CLIMB;
		silverTime = height / SILVER_CLIMB;

		Random rnd = endless ? new Random() : new Random(levelString.hashCode());
		Vector<Platform> ps = new Vector<Platform>();
		Vector<Bonus> bs = new Vector<Bonus>();
		int nextId = 1;
		// The animals wait at a quarter, half and three quarters of the climb.
		int nextCage = 1;
		boolean rocket = height >= 4000;
		float y = 60;
		while (y < height - 40) {
			float d = from + ((to - from) * (y / height));
			float x = 40 + rnd.nextInt(240);
			int type = pickType(rnd, d, fun, v);
			ps.add(new Platform(nextId++, type, x, y, PLATFORM_HALF_WIDTH, PLATFORM_HEIGHT, platformSpeed));

			// A hazard on a hard level, or a fan, which can't be landed on, gets a safe platform
			// beside it at the same height.
			if (type == Platform.SPIKES || type == Platform.INVERSE_SPIKES || type == Platform.FAN) {
				ps.add(new Platform(nextId++, Platform.PLATFORM, x > 160 ? x - 130 : x + 130, y, PLATFORM_HALF_WIDTH, PLATFORM_HEIGHT, platformSpeed));
			}
			if (!fun && rnd.nextInt(100) < v[10]) {
				bs.add(new Bonus(nextId++, -1, 20 + rnd.nextInt(280), y + 400, Bonus.TYPE_BOMB, 0));
			}
			if (rnd.nextInt(100) < v[11]) {
				bs.add(new Bonus(nextId++, -1, x, y + 40, Bonus.TYPE_POWER_UP, v[16] == 1 ? PIE : POWER_UPS[rnd.nextInt(POWER_UPS.length)]));
			}
			if (nextCage <= cages && y >= (height * nextCage) / (cages + 1)) {
				bs.add(new Bonus(nextId++, -1, x, y + 40, Bonus.TYPE_FRIEND, 0));
				nextCage++;
			}
			if (rocket && y >= height / 5) {
				bs.add(new Bonus(nextId++, -1, x, y + 40, Bonus.TYPE_ROCKET, 0));
				rocket = false;
			}
			// Gaps grow from 40 at difficulty 0 to 110 at 10, within a jump's reach of 130.
			y += 40 + (7 * d) + rnd.nextInt(10);
		}
		// The goal takes the next place, at the height at most, so it too is within a jump.
		ps.add(new Platform(nextId++, Platform.GOAL, 160, Math.min(y, height), PLATFORM_HALF_WIDTH, PLATFORM_HEIGHT, platformSpeed));
		platforms = ps.toArray(new Platform[ps.size()]);
		bonuses = bs.toArray(new Bonus[bs.size()]);
	}

	private static int clamp(int difficulty) {
		return Math.max(0, Math.min(10, difficulty));
	}

	/**
	 * The platform's type by the make-up's frequencies; from difficulty 5 on spikes may come,
	 * from 6 on a platform moved on a track.
	 */
	private static int pickType(Random rnd, float d, boolean fun, int[] v) {
		int roll = rnd.nextInt(100);
		int spikes = (fun || d < 5) ? 0 : (int) ((d - 4) * 2);
		int movable = d < 6 ? 0 : 5;
		int[] chances = {v[12], v[13], v[14], v[15], spikes, spikes, movable};
		int[] types = {Platform.TRAMPOLINE, Platform.BREAKABLE, Platform.FAN, Platform.MOVING_HORIZONTAL, Platform.SPIKES, Platform.INVERSE_SPIKES, Platform.MOVEABLE};
		for (int i = 0; i < types.length; i++) {
			if (roll < chances[i]) {
				return types[i];
			}
			roll -= chances[i];
		}
		return Platform.PLATFORM;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getSilverTime() { return silverTime; }
	public void setSilverTime(int silverTime) { this.silverTime = silverTime; }
	public int getGoldTime() { return goldTime; }
	public void setGoldTime(int goldTime) { this.goldTime = goldTime; }
	public int getPlatformSpeed() { return platformSpeed; }
	public void setPlatformSpeed(int platformSpeed) { this.platformSpeed = platformSpeed; }
	public int getWeather() { return weather; }
	public void setWeather(int weather) { this.weather = weather; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getTheme() { return theme; }
	public void setTheme(int theme) { this.theme = theme; }
	public int getSubTheme() { return subTheme; }
	public void setSubTheme(int subTheme) { this.subTheme = subTheme; }
	public int getAnimalType() { return animalType; }
	public void setAnimalType(int animalType) { this.animalType = animalType; }
	public Platform[] getPlatforms() { return platforms; }
	public Bonus[] getBonuses() { return bonuses; }
	public void setPlatforms(Platform[] platforms) { this.platforms = platforms; }
	public void setBonuses(Bonus[] bonuses) { this.bonuses = bonuses; }

	public boolean hasMovable() { return has(Platform.MOVEABLE, Platform.MOVEABLE); }
	public boolean hasFans() { return has(Platform.FAN, Platform.FAN); }
	public boolean hasSpikes() { return has(Platform.SPIKES, Platform.INVERSE_SPIKES); }

	private boolean has(int type, int otherType) {
		for (Platform p : platforms) {
			if (p.getType() == type || p.getType() == otherType) {
				return true;
			}
		}
		return false;
	}
}
