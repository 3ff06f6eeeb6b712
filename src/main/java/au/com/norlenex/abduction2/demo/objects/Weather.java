package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;

import javax.microedition.khronos.opengles.GL10;

public class Weather {
	public Weather(GLSprite image, int a, int b, float c, float d, float r, float g, float bl) { }
	public void update(float dt) { }
	public void draw(AndroidGLGame core, GL10 gl) { }
	public void draw(AndroidGLGame core, GL10 gl, float alpha) { }
}
