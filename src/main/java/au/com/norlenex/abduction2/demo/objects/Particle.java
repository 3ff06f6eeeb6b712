/*
 * Represents a sprite particle that moves by dx and dy per unit of elapsed time while it rotates.
 * It can also die after a set lifetime, fade during its last 1.5 units, flip among up to four
 * sprites on a 0 to 1000 looping timer, and begin with a temporary vertical speed that decays
 * toward dy. update advances the state and draw renders it. draw uses the plain sprite path when
 * there is no tint and full alpha; otherwise it sets the GL colour and restores opaque white
 * afterwards. reset lets a pooled particle be reused.
 */
package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

public class Particle {
	protected GLSprite image;
	protected float x, y, dx, dy;

	private float temporaryDy = -200;
	protected float size;
	protected float progression;
	protected double lifetime;
	protected boolean alive = true;
	protected boolean foreground;
	protected float rot;
	private float dRot;
	protected float alpha;

	protected GLSprite alternateImage;
	protected GLSprite alternateImage2;
    protected GLSprite alternateImage3;
    protected boolean fade;
    private double flipSpeed;
    /**
     * The sprite timer wraps at this value, and getImage splits it into quarters of 250.
     */
    private static final double TIMER_LOOP = 1000.0;
    private double spriteTimer = 0;
    /**
     * A red value of -1 is the "no tint" marker set in the constructor and checked by draw.
     */
    private float colourR, colourG, colourB;

	public Particle(GLSprite image, float progression, float x, float y,
                    float dx, float dy, float size, float drot, boolean foreground, float alpha)
	{
		this.image = image;
        this.alpha = alpha;
		this.progression = progression;
		this.x = x;
		this.y = y;
        this.colourR = this.colourG = this.colourB = -1;
        temporaryDy = 0;
		
		this.lifetime = 0;
		
		this.size = size;
		this.dx = dx;
		this.dy = dy;
		
		this.foreground = foreground;
		
		this.rot = 0;
		this.dRot = drot;
	}

    public Particle(GLSprite image, float progression, float x, float y,
                    float dx, float dy, float size, float drot, boolean foreground){
        this(image, progression, x, y, dx, dy, size, drot, foreground, 1);
    }

	public void setProgression(float progression){
		this.progression = progression;
	}

    public GLSprite getImage() {
        // With three alternates the quarters map in order: below 250 gives image, 250 to 500 gives
        // alternateImage, 500 to 750 gives alternateImage2, and above that gives alternateImage3.
        if(alternateImage3 != null) {
            if(spriteTimer > 750) {
                return alternateImage3;
            }
            if(spriteTimer > 500) {
                return alternateImage2;
            }
            if(spriteTimer > 250) {
                return alternateImage;
            }
            return image;
        }
        else if(alternateImage != null) {
            // With fewer than three alternates only the first one flips in, for timer values below
            // 250 or between 500 and 750.
            if(spriteTimer < 250 || (spriteTimer > 500 && spriteTimer < 750))
                return alternateImage;
        }
        return image;
    }

	public float getProgression(){
		return this.progression;
	} 
	
	public float getX(){
		return x;
	}

	public float getY(){
		return y;
	}
	
	public float getdX(){
		return dx;
	}
	
	public float getdY(){
		return dy;
	}
	
	public float getSize() {
		return size;
	}

	public boolean isForeground() {
		return foreground;
	}

	public void setX(float x) {
		this.x = x;
	}
	
	public void setY(float y) {
		this.y = y;
	}

    public void setColour(float colourR, float colourG, float colourB) {
        this.colourR = colourR;
        this.colourG = colourG;
        this.colourB = colourB;
    }

    public void update(double elapsedTime) {
		if(!alive)
			return;

		// A lifetime of zero or less never counts down, so such a particle lives until
		// setAlive(false).
		if(lifetime > 0) {
			lifetime -= elapsedTime;
			// A particle that expires does not move on that call.
			if(lifetime <= 0) {
				alive = false;
				return;
			}
            // Alpha falls by 1 per unit of time, so a particle at alpha 1 with 1.5 left reaches 0
            // only if it lasts a full unit longer.
            if(lifetime < 1.5 && fade) {
                alpha -= 1.0 * elapsedTime;
                if(alpha < 0)
                    alpha = 0;
            }
		}

        if(alternateImage != null) {
            // With flipSpeed 2000, the timer covers a full 1000 cycle in 0.5 units of time.
            spriteTimer += flipSpeed * elapsedTime;
            if(spriteTimer > TIMER_LOOP) {
                spriteTimer -= TIMER_LOOP;
            }
        }

		x += dx * elapsedTime;

        // Example: temporaryDy 200 and dy 0 move y by 200 per unit at first, easing off by 100 per
        // unit, so after about 2 units the particle falls back to dy.
        if(temporaryDy > dy) {
            y += temporaryDy * elapsedTime;
            temporaryDy -= 100*elapsedTime;
        } else
		    y += dy * elapsedTime;
		
		rot += dRot * elapsedTime;
		// Only positive overflow is wrapped.
		if(rot > 360){
			rot -= 360;
		}
	}

    public float getRot() {
		return rot;
	}

    public void addAlternateSprite(GLSprite particleSprite, float flipSpeed) {
        // Slots fill in order; a fourth call replaces alternateImage3.
        if(alternateImage2 != null) {
            alternateImage3 = particleSprite;
        }
        else if(alternateImage != null) {
            alternateImage2 = particleSprite;
        } else {
            this.alternateImage = particleSprite;
        }
        this.flipSpeed = flipSpeed;
        // Each call starts the timer at a random phase so particles that share sprites do not flip
        // in step.
        this.spriteTimer = Math.random() * TIMER_LOOP;
    }

	public void draw(AndroidGLGame parent, GL10 gl, boolean threeD) {
		if(alive) {
	        if(alpha == 1 && colourR == -1)
	        	parent.drawSprite(gl, getImage(), x, AndroidGLGame.MIDDLE, y, AndroidGLGame.MIDDLE, rot, size, size, false, false, threeD, foreground ? 5 : 2);
	        else {
                // The tinted path changes the shared GL colour state, so it is reset to opaque
                // white after the draw.
                if(colourR == -1)
	        		gl.glColor4f(1,1,1,alpha);
                else
                    gl.glColor4f(colourR,colourG,colourB,alpha);

	        	parent.drawSprite(gl, getImage(), x, AndroidGLGame.MIDDLE, y, AndroidGLGame.MIDDLE, rot, size, size);
	        	gl.glColor4f(1,1,1,1);
	        }
		}
	}

    public void setAlive(boolean alive) {
        this.alive  = alive;
    }

	public boolean isAlive() {
		return alive;
	}

	public void setLifetime(float lifetime) {
		this.lifetime = lifetime;
	}

    /**
     * Sets the lifetime before the common reset, which leaves lifetime and spriteTimer unchanged.
     */
    public void reset(float startX, float startY, double life, boolean fade, float alpha) {
        lifetime = life;
        reset(startX, startY, fade, alpha);
    }

	public void reset(float startX, float startY, boolean fade, float alpha){
        x = startX;
		y = startY;
		rot = 0;

        // Alpha is replaced only when fade is requested.
        if(fade)
            this.alpha = alpha;
		this.alive = true;
        temporaryDy = 0;
	}

    public double getSpriteTimer() {
        return spriteTimer;
    }

    public void setFade(boolean b) {
        fade = b;
    }

    public double getLifetime() {
        return lifetime;
    }

    public void setImage(GLSprite glSprite) {
        image = glSprite;
    }

    public void setTemporaryDy(float temporaryDy) {
        this.temporaryDy = temporaryDy;
    }

    public float getTemporaryDy() {
        return temporaryDy;
    }
}
