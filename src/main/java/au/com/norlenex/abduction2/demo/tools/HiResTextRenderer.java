package au.com.norlenex.abduction2.demo.tools;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;

import javax.microedition.khronos.opengles.GL10;

/**
 * Large text (ranks, counters, the pause sign): the TextRenderer's glyphs at twice the size.
 */
public class HiResTextRenderer extends TextRenderer {
	public HiResTextRenderer(AndroidGLGame game) {
		super(game, 64);
	}

	/** wrap breaks the text into lines, as TextRenderer does. */
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale, boolean wrap) {
		drawString(gl, x, y, text, centred, scale, wrap, false);
	}
}
