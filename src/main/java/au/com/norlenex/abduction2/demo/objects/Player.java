package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.types.Coord;

import java.util.Vector;

/**
 * The player: position and speed (Y up), tilt, power-ups, the freed animals that follow it and
 * the history of places they follow along.
 */
public class Player {
	/**
	 * The last places of the player, newest first; followers read every tenth one.
	 */
	public static class History {
		private static final int SIZE = 64;
		private final Coord[] coords = new Coord[SIZE];
		private int newest = -1;
		private int count = 0;

		public History() {
			for (int i = 0; i < SIZE; i++) {
				coords[i] = new Coord();
			}
		}

		public void add(float x, float y, boolean flipped) {
			newest = (newest + 1) % SIZE;
			coords[newest].x = x;
			coords[newest].y = y;
			coords[newest].flipped = flipped;
			if (count < SIZE) {
				count++;
			}
		}

		/** The place n entries back (0 the newest), or null when the history is not that long. */
		public Coord getFromHistory(int n) {
			if (n >= count) {
				return null;
			}
			return coords[(newest - n + SIZE) % SIZE];
		}
	}

	/** The parachute swings this many degrees a second. */
	private static final float SWING_SPEED = 30;

	private float x, y, dY, ddX, xOffSet, bounceSpeed, swingRot;
	private float score;
	private int noFriends, noOfTotalFriends, newFriendDelayCounter, character;
	private boolean usingChute, drawFollowers = true, swingRight = true;
	private Accessory accessory;
	private Vector<PowerUp> powerUps;
	private GLSprite image, jumpImage;
	private History history = new History();
	private final int halfWidth, halfHeight, maxSwing;

	/**
	 * @param halfWidth half the collision box's width
	 * @param halfHeight half the collision box's height
	 * @param maxSwing the parachute's swing either side, in degrees
	 */
	public Player(int halfWidth, int halfHeight, int maxSwing, float bounceSpeed, Vector<PowerUp> powerUps, int x, int y, int character) {
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.maxSwing = maxSwing;
		this.bounceSpeed = bounceSpeed;
		this.powerUps = powerUps;
		this.x = x;
		this.y = y;
		this.character = character;
	}

	/** Swings the open parachute. */
	public void update(float dt) {
		if (!usingChute) {
			swingRot = 0;
			return;
		}
		swingRot += (swingRight ? SWING_SPEED : -SWING_SPEED) * dt;
		if (swingRot > maxSwing) {
			swingRight = false;
		} else if (swingRot < -maxSwing) {
			swingRight = true;
		}
	}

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

	/**
	 * How far a tilt moves the player sideways: at the Normal setting (5) a tilt of 5 carries the
	 * player 200 units a second, round half the wrapped screen within the shortest jump.
	 */
	public float getSidewaysAbility() { return 8; }

	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public int getNoFriends() { return noFriends; }

	/** Friends following now; each one more than before also counts towards the total freed. */
	public void setNoFriends(int noFriends) {
		if (noFriends > this.noFriends) {
			noOfTotalFriends += noFriends - this.noFriends;
		}
		this.noFriends = noFriends;
	}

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

	/** The jumping image while rising, the regular one while falling. */
	public GLSprite getImage() { return dY > 0 && jumpImage != null ? jumpImage : image; }

	public void setImage(GLSprite regular, GLSprite jump) {
		image = regular;
		jumpImage = jump;
	}

	public float getCharacterHalfImageWidthForCollisionDetectionPurposes() { return halfWidth; }
	public float getCharacterHalfImageHeightForCollisionDetectionPurposes() { return halfHeight; }
	public History getHistory() { return history; }
}
