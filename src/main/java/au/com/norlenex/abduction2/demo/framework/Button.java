/*
 * A sprite button drawn centred at a location, with a hit rectangle, an on state that tints it
 * green, and an active flag that decides whether it is drawn at all. reset and move both set the
 * location and hit bounds and activate the button; only reset also clears the on state.
 */
package au.com.norlenex.abduction2.demo.framework;

import javax.microedition.khronos.opengles.GL10;

public class Button {

	GLSprite buttonImage;
	float locX,locY,hitXMin,hitYMin,hitXMax,hitYMax;
	boolean on;
	boolean active;

	public Button(GLSprite buttonImage){
		this.buttonImage = buttonImage;
		// Starts inactive, so nothing is drawn until reset or move.
		active = false;
	}

	public void reset(float locX, float locY,float hitXMin, float hitYMin, float hitXMax, float hitYMax){
		this.locX = locX;
		this.locY = locY;
		this.hitXMin = hitXMin;
		this.hitYMin = hitYMin;
		this.hitXMax = hitXMax;
		this.hitYMax = hitYMax;
		active = true;
		// Unlike move, which keeps the current on state.
		on = false;
	}
	
	public void move(float locX, float locY,float hitXMin, float hitYMin, float hitXMax, float hitYMax){
		this.locX = locX;
		this.locY = locY;
		this.hitXMin = hitXMin;
		this.hitYMin = hitYMin;
		this.hitXMax = hitXMax;
		this.hitYMax = hitYMax;
		active = true;
	}
	
	public void draw(AndroidGLGame parent, GL10 gl){
		if (active) {
			if (on) {
				// The colour scales the texture under GL's default texture environment, giving a
				// green tint; white is restored afterward so later sprites are drawn untinted.
				gl.glColor4f(0.50f,1f,0.50f,1f);
				parent.drawSprite(gl,buttonImage, locX, AndroidGLGame.MIDDLE, locY, AndroidGLGame.MIDDLE, 0, 1f, 1);
				gl.glColor4f(1f, 1f, 1f, 1f);
			}
			else {
				parent.drawSprite(gl,buttonImage, locX, AndroidGLGame.MIDDLE, locY, AndroidGLGame.MIDDLE, 0, 1f, 1);
			}
		}
	}
	
	public void setOn(boolean b){
		on = b;
	}
	public boolean isOn(){
		return on;
	}
	public void setActive(boolean b){
		active=b;
	}
	
}
