package au.com.norlenex.abduction2.demo.tools;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;

import javax.microedition.khronos.opengles.GL10;

public class HiResTextRenderer {
	public HiResTextRenderer(AndroidGLGame game) { }
	public void setupImages(GL10 gl) { }
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale) { }
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale, boolean wrap) { }
}
