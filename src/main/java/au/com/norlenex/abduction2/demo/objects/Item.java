/*
 * Common positioning and typing contract for Bonus and Platform, so callers can move and re-type
 * either one.
 */
package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

public interface Item {
    public float getY();
    public void setY(float y);

    public float getX();
    public void setX(float x);

    public int getType();
    public void setType(int type);

    public void setImage(GLSprite image);
    public int getHeight();
    /**
     * Each implementation wraps around its own type range.
     */
    public void nextType();
    public void setAlternateImage(GLSprite image);
}
