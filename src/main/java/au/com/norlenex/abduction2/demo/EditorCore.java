package au.com.norlenex.abduction2.demo;

import android.os.Bundle;

import au.com.norlenex.abduction2.demo.types.Level;

import javax.microedition.khronos.opengles.GL10;

public class EditorCore extends AbductionCore {
	public EditorCore(MainLauncher parent, float w, float h, Level level) {
		super(parent, w, h);
		mLevel = level;
	}

	protected void updatePhysics() { }
	protected void drawFrame(GL10 gl) { }
	protected void createPlatforms() { }
	protected void createBonuses() { }
	public void releaseResources() { }
	protected void initSounds() { }
	public void startSoundLoops() { }
	public boolean onKeyDown(int keyCode) { return false; }
	public void restart() { }
	public void finishUp() { }
	public void unPause() { }
	public void onPause() { }
	public void onResume() { }
	public void onSaveInstanceState(Bundle savedInstanceState) { }
	public void onRestoreInstanceState(Bundle savedInstanceState) { }
}
