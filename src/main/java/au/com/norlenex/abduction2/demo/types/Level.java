package au.com.norlenex.abduction2.demo.types;

import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;

import java.io.Serializable;

public class Level implements Serializable {
	private static final long serialVersionUID = 1L;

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

	public Level(String levelString, boolean endless, boolean fun) {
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
	public boolean hasMovable() { return false; }
	public boolean hasFans() { return false; }
	public boolean hasSpikes() { return false; }
}
