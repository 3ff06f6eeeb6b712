package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.types.Coord;

import java.util.Vector;

public class Player {
	public static class History {
		public void add(float x, float y, boolean flipped) { }
		public Coord getFromHistory(int n) { return null; }
	}

	private float x, y, dY, ddX, xOffSet, bounceSpeed, swingRot;
	private float score;
	private int noFriends, noOfTotalFriends, newFriendDelayCounter, character;
	private boolean usingChute, drawFollowers;
	private Accessory accessory;
	private Vector<PowerUp> powerUps;
	private GLSprite image;
	private History history = new History();

	public Player(int a, int b, int c, float bounceSpeed, Vector<PowerUp> powerUps, int d, int e, int f) {
		this.bounceSpeed = bounceSpeed;
		this.powerUps = powerUps;
	}

	public void update(float dt) { }
	public float getX() { return x; }
	public void setX(float x) { this.x = x; }
	public float getY() { return y; }
	public void setY(float y) { this.y = y; }
	public float getDY() { return dY; }
	public void setDY(float dY) { this.dY = dY; }
	public float getDdX() { return ddX; }
	public void setDdX(float ddX) { this.ddX = ddX; }
	public float getXOffSet() { return xOffSet; }
	public void setXOffSet(float xOffSet) { this.xOffSet = xOffSet; }
	public float getBounceSpeed() { return bounceSpeed; }
	public void setBounceSpeed(float bounceSpeed) { this.bounceSpeed = bounceSpeed; }
	public float getSwingRot() { return swingRot; }
	public float getSidewaysAbility() { return 1; }
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public int getNoFriends() { return noFriends; }
	public void setNoFriends(int noFriends) { this.noFriends = noFriends; }
	public int getNoOfTotalFriends() { return noOfTotalFriends; }
	public int getNewFriendDelayCounter() { return newFriendDelayCounter; }
	public void setNewFriendDelayCounter(int c) { newFriendDelayCounter = c; }
	public int getCharacter() { return character; }
	public void setCharacter(int character) { this.character = character; }
	public Accessory getAccessory() { return accessory; }
	public void setAccessory(Accessory accessory) { this.accessory = accessory; }
	public Vector<PowerUp> getPowerUps() { return powerUps; }
	public void setPowerUps(Vector<PowerUp> powerUps) { this.powerUps = powerUps; }
	public boolean isUsingChute() { return usingChute; }
	public void setUsingChute(boolean usingChute) { this.usingChute = usingChute; }
	public boolean drawFollowers() { return drawFollowers; }
	public void setDrawFollowers(boolean drawFollowers) { this.drawFollowers = drawFollowers; }
	public GLSprite getImage() { return image; }
	public void setImage(GLSprite regular, GLSprite jump) { image = regular; }
	public float getCharacterHalfImageWidthForCollisionDetectionPurposes() { return 16; }
	public float getCharacterHalfImageHeightForCollisionDetectionPurposes() { return 16; }
	public History getHistory() { return history; }
}
