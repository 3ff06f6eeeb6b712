/*
 * Models one collectible level object (power-up, bomb, star, friend or rocket) that waits off
 * screen until the climb height comes within 700 units of its y, then animates and draws relative
 * to that height. update returns a sound code for the caller to play: the stored sound once on
 * activation, -2 periodically for a falling bomb, and -1 otherwise. draw and checkForCollision use
 * the same y minus current height to place the object on screen. A hit deactivates the bonus,
 * which stops update, draw and further collisions. The sprites are transient, so a deserialized
 * bonus needs setImage and setAlternateImage before it is drawn.
 */
package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Bonus implements Serializable, Item {
    private static final long serialVersionUID = 1L;

    /**
     * Type codes run contiguously from 0 to 4, which nextType relies on when it wraps TYPE_ROCKET
     * back to TYPE_POWER_UP.
     */
    public static final int TYPE_POWER_UP = 0;
    public static final int TYPE_BOMB = 1;
    public static final int TYPE_STAR = 2;
    public static final int TYPE_FRIEND = 3;
    public static final int TYPE_ROCKET = 4;

    /**
     * Bomb swing angle, kept oscillating around roughly -5 to 5 by update and passed to the
     * rotated draw.
     */
    private float swingRot = 0.0f;
    /**
     * Vertical bob of a friend's sub sprite, swept between about 0 and 7 at 25 units per unit of
     * elapsed time.
     */
    private float mSubOffset = 0.0f;
    private boolean mSubOffsetDir = true;
    private static final double BOMB_VEL = -50.0;
    private static final int START_BUFFER = 700;

    private boolean swingRight = true;

    private int id;
    private float x, y;
    private transient GLSprite image;
    private transient GLSprite subSprite;
    private int type;
    private int subType;
    private boolean active = true;
    private boolean started = false;
    /**
     * Filled only by setImage, so collision bounds depend on that call.
     */
    private float halfHeight, halfWidth;
    /**
     * Seconds since the last bubble sound for a bomb, reset each time -2 is returned.
     */
    private float lastBubble = 0;
    private int sound;

    public Bonus(int id, int sound, float x, float y, int type, int subtype) {
        this.id = id;
        this.sound = sound;
        this.subType = subtype;
        this.x = x;
        this.y = y;
        this.type = type;
        active = true;
        started = false;
    }

    public Bonus(int id, GLSprite image, int sound, float x, float y, int type) {
        this.id = id;
        this.sound = sound;
        this.image = image;
        this.x = x;
        this.y = y;
        this.type = type;
        active = true;
        started = false;
    }

    @Override
    public int hashCode() {
        // Equality and hashing use only id, so two bonuses with the same id match in sets and maps
        // whatever their position or type.
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Bonus))
            return false;

        return this.id == ((Bonus) obj).getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Fields come out in the same order as the first constructor's arguments, without the
        // sprites.
        return id + "," + sound + "," + x + "," + y + "," + type + "," + subType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public GLSprite getImage() {
		return image;
	}

    public float getX() {
		return x;
	}

    public void setX(float x) {
        this.x = x;
	}

    public float getY() {
		return y;
	}

    public void setY(float y) {
        this.y = y;
	}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(GLSprite image) {
        this.image = image;
        this.halfHeight = image.getHeight() / 2;
        this.halfWidth = image.getWidth() / 2;
    }

    @Override
    public int getHeight() {
        // A fixed value that does not depend on the sprite's size.
        return 25;
    }

    @Override
    public void nextType() {
        this.type++;
        if(type > TYPE_ROCKET) {
            type = TYPE_POWER_UP;
        }
    }

    @Override
    public void setAlternateImage(GLSprite image) {
        this.subSprite = image;
    }

    public GLSprite getAlternateImage() {
        return subSprite;
    }

    public int update(float height, double elapsedTime) {
        int sound = -1;
        if(active) {
            // Activates once the height passes y - 700; with y = 1500 that happens at height 800.
            // No movement happens on the activation call, because of the else-if.
            if(!started && height >= y - START_BUFFER) {
                started = true;
                sound = this.sound;
            } else if(started) {
                if(type == TYPE_BOMB) {
                    // Bombs move at -50 units per unit of elapsed time, so with elapsedTime 0.1 y
                    // drops by 5.
                    this.y += BOMB_VEL * elapsedTime;

                    if (swingRight) {
                        // move bomb to the right
                        swingRot += 10.0 * elapsedTime;
                        // check for direction change
                        if (swingRot > 5) {
                            swingRight = false;
                        }
                    } else {
                        // move bomb to the left
                        swingRot -= 10.0 * elapsedTime;
                        // check for direction change
                        if (swingRot < -5) {
                            swingRight = true;
                        }
                    }

                    // With 0.1 steps, the sixth step pushes lastBubble to about 0.6, which is over
                    // 0.5, so that call returns -2 in place of -1.
                    lastBubble += elapsedTime;
                    if(lastBubble > 0.5) {
                        sound = -2;
                        lastBubble = 0;
                    }
                } else if(type == TYPE_FRIEND) {
                    // check direction of offset
                    if (mSubOffsetDir) {
                        mSubOffset += 25 * elapsedTime;
                        // check direction change...
                        if (mSubOffset > 7) {
                            mSubOffsetDir = false;
                        }
                    } else {
                        mSubOffset -= 25 * elapsedTime;
                        // check direction change...
                        if (mSubOffset < 0) {
                            mSubOffsetDir = true;
                        }
                    }
                }
            }
        }

        // -1 means no sound and -2 means the bubble sound; any other value is the sound stored at
        // construction.
        return sound;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    public void draw(AndroidGLGame parent, GL10 gl, float currentHeight) {
        if(active) {
            // The sub sprite is drawn first, so the main image covers it, shifted by (-5, -10) and
            // scaled to 0.8; rockets never show it.
            if (subSprite != null && type != Bonus.TYPE_ROCKET) {
                if (type == Bonus.TYPE_FRIEND)
                    parent.drawSprite(gl, subSprite, x - 5, AndroidGLGame.MIDDLE, y - currentHeight - 10 + mSubOffset, AndroidGLGame.MIDDLE, 0, 0.8f, 0.8f);
                else
                    parent.drawSprite(gl, subSprite, x - 5, AndroidGLGame.MIDDLE, y - currentHeight - 10, AndroidGLGame.MIDDLE, 0, 0.8f, 0.8f);
            }

            // Only bombs are drawn rotated, using swingRot from update.
            if (type == TYPE_BOMB) {
                parent.drawSpriteWithRotOffset(gl, image, x, AndroidGLGame.MIDDLE, y - currentHeight, AndroidGLGame.MIDDLE, swingRot, 16.0f, 50, 1, 1, false);
            } else
                parent.drawSprite(gl, image, x, AndroidGLGame.MIDDLE, y - currentHeight, AndroidGLGame.MIDDLE, 0, 1, 1);
        }
    }

    public boolean checkForCollision(float height, float left, float top, float right, float bottom) {
        // The y test runs in screen space (y - height). With y = 1000, height = 800 and halfHeight
        // = 16, the box spans 184 to 216, so a hit needs bottom >= 184 and top <= 216.
        boolean hit = false;
        // check if in y-range
        if (active && bottom >= y - height - halfHeight && top <= y -  height + halfHeight) {
            // check if in x-range
            if (left <= x + halfWidth && right >= x - halfWidth) {
                // collision
                setActive(false);
                // Deactivating here means a second call for the same bonus returns false.
                hit = true;
            }
        }

        return hit;
    }

}
