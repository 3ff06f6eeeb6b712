package au.com.norlenex.abduction2.demo.objects;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;

import javax.microedition.khronos.opengles.GL10;

public class SceneryLayer {
	public boolean isForeground() { return false; }
	public void draw(AndroidGLGame core, GL10 gl, float height, boolean threeD) { }
}
