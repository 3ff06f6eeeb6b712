package au.com.norlenex.abduction2.demo.tools;

import android.content.Context;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

public class ToolTipRenderer {
	private ToolTip current;

	public ToolTipRenderer(AndroidGLGame game, TextRenderer textRenderer) { }
	public void setTooltip(ToolTip tt) { current = tt; }
	public boolean toolTipIsActive() { return false; }
	public ToolTip getCurrenToolTip() { return current; }
	public void checkDownStatus(float x, float y, float cw, float ch) { }
	public boolean checkUpStatus(float x, float y, float cw, float ch) { return false; }
	public void drawToolTip(GL10 gl, float cw, float ch, boolean b) { }
	public void setContinueButton(GLSprite off, GLSprite on) { }
	public void setupSprites(GL10 gl, Context context) { }
}
