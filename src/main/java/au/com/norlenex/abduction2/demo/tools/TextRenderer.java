package au.com.norlenex.abduction2.demo.tools;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;

import javax.microedition.khronos.opengles.GL10;

public class TextRenderer {
	public TextRenderer(AndroidGLGame game) { }
	public void setupImages(GL10 gl) { }
	public void update(float elapsed) { }
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale) { }
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale, boolean wrap, boolean title) { }
	public static int stringSize(int value) { return 0; }
	public static void getChars(int value, int size, char[] out) { }
}
