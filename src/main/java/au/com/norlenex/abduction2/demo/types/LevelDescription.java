package au.com.norlenex.abduction2.demo.types;

public class LevelDescription {
	public String getName() { return ""; }
	public int getWorld() { return 0; }
	public int getSubLevel() { return 0; }
	public int getStars() { return 0; }
	public int getMedal() { return 0; }
	public void setMedal(int medal) { }
	public int getRescues() { return 0; }
	public void setRescues(int rescues) { }
	public boolean isLocked() { return false; }
	public void setLocked(boolean locked) { }
	public Unlockable[] getUnlocks() { return null; }
	public int getWeather() { return 0; }
	public int getFromDifficulty() { return 0; }
	public int getToDifficulty() { return 0; }
	public int getBombFrequency() { return 0; }
	public int getBonusFrequency() { return 0; }
	public int getTrampolineFrequency() { return 0; }
	public int getBreakableFrequency() { return 0; }
	public int getFanFrequency() { return 0; }
	public int getMovingFrequency() { return 0; }
	public int getHeight() { return 0; }
}
