package au.com.norlenex.abduction2.demo.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text on a GL canvas: each printable ASCII character of the system's bold font is drawn
 * into a bitmap (white with a dark outline) and kept as a texture. A string stops at a 0 char.
 */
public class TextRenderer {
	private static final char FIRST = 32;
	private static final char LAST = 126;
	/** Widest line of wrapped text, in canvas units. */
	private static final float WRAP_WIDTH = 250;

	private AndroidGLGame game;
	/** Bitmap size of one glyph; glyphs are drawn at half of it on the canvas. */
	private int cell;
	private GLSprite[] glyphs = new GLSprite[LAST - FIRST + 1];
	/** Advance of each glyph, in bitmap pixels. */
	private float[] advances = new float[LAST - FIRST + 1];
	private float timer = 0;

	public TextRenderer(AndroidGLGame game) {
		this(game, 32);
	}

	protected TextRenderer(AndroidGLGame game, int cell) {
		this.game = game;
		this.cell = cell;
	}

	/** Makes the glyph textures; call on the GL thread. */
	public void setupImages(GL10 gl) {
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setTypeface(Typeface.DEFAULT_BOLD);
		fill.setTextSize(cell * 0.75f);
		fill.setTextAlign(Paint.Align.CENTER);
		fill.setColor(Color.WHITE);
		Paint outline = new Paint(fill);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(cell / 12f);
		outline.setColor(Color.argb(200, 0, 0, 0));

		ByteBuffer bb = ByteBuffer.allocateDirect(12 * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer quad = bb.asFloatBuffer();
		quad.put(new float[] {0, 0, 0, cell, 0, 0, 0, cell, 0, cell, cell, 0});
		quad.position(0);

		int[] tex = new int[glyphs.length];
		gl.glGenTextures(tex.length, tex, 0);
		for (int i = 0; i < glyphs.length; i++) {
			String c = String.valueOf((char) (FIRST + i));
			Bitmap bmp = Bitmap.createBitmap(cell, cell, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			float baseline = cell / 2f - (fill.ascent() + fill.descent()) / 2f;
			canvas.drawText(c, cell / 2f, baseline, outline);
			canvas.drawText(c, cell / 2f, baseline, fill);
			advances[i] = fill.measureText(c);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			bmp.recycle();
			glyphs[i] = new GLSprite(quad, tex[i], cell, cell, cell);
		}
	}

	/** Moves on the timer that makes titles glow. */
	public void update(float elapsed) {
		timer += elapsed;
	}

	/** Draws one line; x is its centre when centred, else its left edge, and y its middle. */
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale) {
		drawString(gl, x, y, text, centred, scale, false, false);
	}

	/**
	 * As above; wrap breaks the text into lines no wider than WRAP_WIDTH, going down the canvas,
	 * and a title is drawn in a glowing gold.
	 */
	public void drawString(GL10 gl, float x, float y, char[] text, boolean centred, float scale, boolean wrap, boolean title) {
		float s = scale / 2f;
		int length = 0;
		while (length < text.length && text[length] != 0) {
			length++;
		}
		if (title) {
			gl.glColor4f(1, 0.8f + 0.2f * (float) Math.sin(timer * 4), 0.2f, 1);
		}
		int start = 0;
		float lineY = y;
		while (start < length) {
			int end = length;
			if (wrap) {
				end = lineEnd(text, start, length, WRAP_WIDTH / s);
			}
			float width = width(text, start, end) * s;
			float penX = centred ? x - width / 2 : x;
			for (int i = start; i < end; i++) {
				int g = text[i] - FIRST;
				if (g < 0 || g >= glyphs.length) {
					continue;
				}
				float a = advances[g] * s;
				// Glyphs sit in the middle of their cell and drawSprite scales about that middle.
				game.drawSprite(gl, glyphs[g], penX + a / 2 - cell / 2f, AndroidGLGame.LEFT, lineY - cell / 2f,
						AndroidGLGame.BOTTOM, 0, s, s);
				penX += a;
			}
			start = end;
			while (start < length && text[start] == ' ') {
				start++;
			}
			lineY -= cell * s;
		}
		if (title) {
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	private float width(char[] text, int start, int end) {
		float w = 0;
		for (int i = start; i < end; i++) {
			int g = text[i] - FIRST;
			if (g >= 0 && g < glyphs.length) {
				w += advances[g];
			}
		}
		return w;
	}

	/** Where the line starting at start ends: after the last word that fits in max. */
	private int lineEnd(char[] text, int start, int length, float max) {
		int end = start;
		for (int i = start; i <= length; i++) {
			if (i == length || text[i] == ' ') {
				if (end > start && width(text, start, i) > max) {
					return end;
				}
				end = i;
			}
		}
		return length;
	}

	/** How many chars value takes when written out. */
	public static int stringSize(int value) {
		int size = value < 0 ? 2 : 1;
		for (long v = Math.abs((long) value); v >= 10; v /= 10) {
			size++;
		}
		return size;
	}

	/** Writes value into out[0] to out[size - 1] without making a String. */
	public static void getChars(int value, int size, char[] out) {
		long v = Math.abs((long) value);
		for (int i = size - 1; i >= 0; i--) {
			out[i] = (char) ('0' + v % 10);
			v /= 10;
		}
		if (value < 0) {
			out[0] = '-';
		}
	}
}
