package au.com.norlenex.abduction2.demo.tools;

import android.content.Context;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows one tooltip at a time: a bubble with the wrapped text and a continue button under it.
 * The tooltip stays up until continue is pressed and released; touches are given as the cores
 * get them (canvas units, y from the top).
 */
public class ToolTipRenderer {
	private static final float BUBBLE_WIDTH = 280;
	private static final float BUBBLE_HEIGHT = 200;
	/** The continue button's middle, below the bubble's middle. */
	private static final float BUTTON_DROP = 60;

	private AndroidGLGame game;
	private TextRenderer textRenderer;
	private ToolTip current;
	private boolean active = false;
	private boolean buttonDown = false;
	private GLSprite bubble;
	private GLSprite continueOff;
	private GLSprite continueOn;

	public ToolTipRenderer(AndroidGLGame game, TextRenderer textRenderer) {
		this.game = game;
		this.textRenderer = textRenderer;
	}

	/** Shows tt in place of any tooltip up now. */
	public void setTooltip(ToolTip tt) {
		current = tt;
		active = true;
		buttonDown = false;
	}

	public boolean toolTipIsActive() { return active; }

	/** The tooltip shown last, also once it is closed. */
	public ToolTip getCurrentToolTip() { return current; }

	private float centreX(float cw) {
		return current.getX() == -1 ? cw / 2 : current.getX();
	}

	private float centreY(float ch) {
		return current.getY() == -1 ? ch / 2 : current.getY();
	}

	private boolean onButton(float x, float y, float cw, float ch) {
		float buttonY = centreY(ch) - BUTTON_DROP;
		return Math.abs(x - centreX(cw)) < 50 && Math.abs((ch - y) - buttonY) < 25;
	}

	/** A press on the continue button lights it. */
	public void checkDownStatus(float x, float y, float cw, float ch) {
		buttonDown = active && onButton(x, y, cw, ch);
	}

	/** True when a press on continue is released on it: the tooltip closes. */
	public boolean checkUpStatus(float x, float y, float cw, float ch) {
		boolean removed = active && buttonDown && onButton(x, y, cw, ch);
		buttonDown = false;
		if (removed) {
			active = false;
		}
		return removed;
	}

	/** Draws the tooltip, if one is up; threeD draws the bubble and button for 3D glasses. */
	public void drawToolTip(GL10 gl, float cw, float ch, boolean threeD) {
		if (!active) {
			return;
		}
		float x = centreX(cw);
		float y = centreY(ch);
		game.drawSprite(gl, bubble, x, AndroidGLGame.MIDDLE, y, AndroidGLGame.MIDDLE, 0,
				BUBBLE_WIDTH / bubble.getWidth(), BUBBLE_HEIGHT / bubble.getHeight(), false, false, threeD, 6);
		textRenderer.drawString(gl, x, y + BUBBLE_HEIGHT / 2 - 30, current.getText().toCharArray(), true, 1, true, false);
		game.drawSprite(gl, buttonDown ? continueOn : continueOff, x, AndroidGLGame.MIDDLE, y - BUTTON_DROP,
				AndroidGLGame.MIDDLE, 0, .6f, .6f, false, false, threeD, 6);
	}

	public void setContinueButton(GLSprite off, GLSprite on) {
		continueOff = off;
		continueOn = on;
	}

	public void setupSprites(GL10 gl, Context context) {
		bubble = game.createSprite(gl, context, R.drawable.tooltipbubble, 64, 64);
	}
}
