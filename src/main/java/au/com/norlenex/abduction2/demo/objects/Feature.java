/*
 * Drives a background or foreground decoration that stays idle until the current height reaches
 * its start value, then drifts with constant x, y and scale velocities. update returns the
 * feature's sound id on the call that starts it and -1 on every other call. The scale is capped at
 * 1.5. For example, with scaleVel 0.5 a feature starting at scale 1.0 reaches the cap after one
 * unit of elapsed time.
 */
package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.GLSprite;

public class Feature {
    float progression;
    GLSprite image;
    int start;
    float curX, curY, curScale;
    float startX, startY, startScale, xVel, yVel, scaleVel;
    boolean foreground;
    private boolean started;
    int sound;

    public Feature(GLSprite image, int start, float startX, float startY, float startScale, float xVel,
                   float yVel, float scaleVel, boolean foreground, int sound) {
        this.image = image;
        this.start = start;
        this.startX = startX;
        this.startY = startY;
        this.startScale = startScale;
        this.xVel = xVel;
        this.yVel = yVel;
        this.scaleVel = scaleVel;
        this.foreground = foreground;
        this.started = false;

        this.curX = startX;
        this.curY = startY;
        this.curScale = startScale;
        this.sound = sound;
    }

    public GLSprite getImage() {
        return image;
    }
    public int getStart() {
        return start;
    }

    public boolean isForeground() {
        return foreground;
    }

    public int update(float currentHeight, double elapsedTime) {
        int sound = -1;

        // The start call only flags the feature and returns its sound; motion begins on the next
        // call.
        if(!started && currentHeight >= start) {
            started = true;
            sound = this.sound;
        } else if (started) {
            curX += xVel * elapsedTime;
            curY += yVel * elapsedTime;
            curScale += scaleVel * elapsedTime;
            if(curScale > 1.5f)
                curScale = 1.5f;
        }

        return sound;
    }

    public float getScale() {
        return curScale;
    }

    public float getX() {
        return curX;
    }

    public float getY() {
        return curY;
    }
}
