/*
 * Describes a level platform whose type code, from 1 to 11, selects its behaviour. Breakable
 * platforms survive one bounce, trampolines show their alternate image for 0.5 after a bounce,
 * moveable ones report y shifted by an offset clamped to ±80, and horizontal movers bounce between
 * x 20 and 300 in update. update also picks a new rain splash x near the platform every 0.1 units
 * of time. Identity is by id alone, and sprites and the trampoline timer are transient.
 */
package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

import java.io.Serializable;

public class Platform implements Serializable, Item {
    private static final long serialVersionUID = 1L;
    public static final int PLATFORM = 1;
    public static final int TRAMPOLINE = 2;
    public static final int SPIKES = 3;
    public static final int BREAKABLE = 4;
    public static final int FAN = 5;
    public static final int INVERSE_SPIKES = 6;
    public static final int MOVEABLE = 7;
    public static final int GOAL = 8;
    public static final int SIGN_LEFT = 9;
    public static final int SIGN_RIGHT = 10;
    public static final int MOVING_HORIZONTAL = 11;
    /**
     * nextType wraps to PLATFORM once it goes past this value.
     */
    public static final int MAX_PLATFORM = MOVING_HORIZONTAL;

    private int width;
    private int height;

	private int type;
	private float x;
    private float y;

    private int id;

    private float currentLoc;
    private float rainsplashLife = 0;
    private transient float trampolineTimer;
    private boolean crumbleOverride;

    private transient GLSprite image;
    private transient GLSprite alternateImage;
	/**
	 * -1 means no bounce limit; breakable platforms start at 1.
	 */
	private int bounceCounter = -1;
    private float velocity = 40;
    private float rainsplashX = -60;

	public Platform(int id, int type, float x, float y, int width, int height, int vel) {
		this.x = x;
        this.id = id;
		this.type = type;
		this.y = y;
		this.width = width;
		this.height = height;
		this.currentLoc = 0;
        this.rainsplashX = -60;
        velocity = vel;
		
		// A breakable platform breaks on its first bounce.
		if(type == BREAKABLE)
			bounceCounter = 1;
	}
	
	public Platform(int id, int type, GLSprite image, float x, float y, int width, int height, int vel) {
		this(id, type, x, y, width, height, vel);
		this.image = image;
	}

    @Override
    public int hashCode() {
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof Platform))
            return false;

        return this.id == ((Platform)obj).getId();
    }

    public int getId() {
        return id;
    }

    public GLSprite getImage() {
		if(type == TRAMPOLINE && trampolineTimer > 0) {
			return alternateImage;
		}
		return image;
	}

	public GLSprite getAlternateImage() {
		// Trampolines keep their alternate sprite for the timed swap in getImage, so this returns
		// the main image for them.
		if(alternateImage != null && type != TRAMPOLINE)
			return alternateImage;
		return image;
	}

	public void setImage(GLSprite image) {
        this.image = image;
	}
	
	public void setAlternateImage(GLSprite image) {
		this.alternateImage = image;
	}
	
	public float getX() {
		return x;
	}
	
	public int getType() {
		return type;
	}

	public void setX(float xLoc) {
        this.x = xLoc;
	}

    public float getY() {
		// Moveable platforms add the clamped offset from setCurrentLoc; getMiddleY returns y
		// without it.
		if(type == MOVEABLE)
			return y + currentLoc;
		else
			return y;
	}

    public void setY(float yLoc) {
        this.y = yLoc;
	}

	public int getWidth() {
		return width;
	}
	
	public void setWidth(int w){
		width = w;
	}
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
        height = h;
	}

	public boolean bounce() {
		if(bounceCounter > 0)
			bounceCounter--;
		if(type == TRAMPOLINE)
			trampolineTimer = 0.50f;
		// Returns true only on the bounce that takes a breakable counter from 1 to 0; later
		// bounces return false.
		return (type == BREAKABLE && bounceCounter == 0);
	}

	public float getMiddleY() {
		return y;
	}

	public boolean isActive() {
		// A platform is inactive when crumbling is forced, or once a breakable one has used its
		// bounce.
		return !crumbleOverride && (type != BREAKABLE || bounceCounter > 0);
	}

	@Override
	public void nextType() {
		type++;
		if(type > MAX_PLATFORM)
			type = PLATFORM;
		// Cycling onto BREAKABLE resets its single bounce.
		if(type == BREAKABLE)
			bounceCounter = 1;
	}

	@Override
	public String toString() {
		return id + "," + type + "," + x + "," + y + "," + width + "," + height;
	}

	@Override
	public void setType(int newType) {
		type = newType;
		if(newType > MAX_PLATFORM)
			newType = PLATFORM;
		// Resets the single bounce when the platform becomes breakable.
		if(newType == BREAKABLE)
			bounceCounter = 1;
	}

    public void setCurrentLoc(float offset) {
        this.currentLoc = offset;
        // Example: an offset of 95 is stored as 80.
        if(this.currentLoc > 80) {
            this.currentLoc = 80;
        }
        if(this.currentLoc < -80) {
            this.currentLoc = -80;
        }
    }

    public void update(double elapsedTime) {
        rainsplashLife -= elapsedTime;
        if(rainsplashLife <= 0) {
            recreateRainsplash();
        }

        // The trampoline image swap lasts until this timer drops to zero.
        if(trampolineTimer > 0)
            trampolineTimer -= elapsedTime;

        switch(type) {
            case MOVING_HORIZONTAL:
                // bounce between the horizontal limits
                x += velocity * elapsedTime;
                // Example: x = 295 with velocity 40 and elapsedTime 0.25 gives 305, so x is
                // clamped to 300 and the velocity flips to -40.
                if(x > 300) {
                    velocity = -velocity;
                    x = 300;
                } else if(x < 20) {
                    velocity = -velocity;
                    x = 20;
                }
        }
    }

    private void recreateRainsplash() {
        // The splash lands within 20 units either side of x and lasts 0.1 units before update
        // moves it.
        rainsplashX = x - 20 + (float)(Math.random()*40);
        rainsplashLife = 0.1f;
    }

    public float getRainsplashX() {
        return rainsplashX;
    }

    public void setCrumbleOverride(boolean b) {
        crumbleOverride = b;
    }

    public boolean isCrumbleOverride() {
        return crumbleOverride;
    }
}
