package au.com.norlenex.abduction2.demo;

import android.os.Bundle;

import au.com.norlenex.abduction2.demo.db.HighScore;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Feature;
import au.com.norlenex.abduction2.demo.objects.Item;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.SceneryLayer;
import au.com.norlenex.abduction2.demo.tools.HiResTextRenderer;
import au.com.norlenex.abduction2.demo.tools.TextRenderer;
import au.com.norlenex.abduction2.demo.tools.ToolTipRenderer;
import au.com.norlenex.abduction2.demo.types.Level;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbductionCore extends AndroidGLGame {
	protected static final float REGULAR_BOUNCESPEED = 400;
	protected static final float HIGHJUMP_BOUNCESPEED = 600;
	protected static final float PHYS_DOWN_ACCEL_SEC = 600;

	protected MainLauncher mParent;
	protected float mWidth;
	protected float mCanvasWidth = 320;
	protected float mCanvasHeight;
	protected TextRenderer textRenderer;
	protected HiResTextRenderer hiresTextRenderer;
	protected ToolTipRenderer tooltipRenderer;
	protected boolean threeD;
	protected int mType;
	protected Level mLevel;
	protected String mLevelString;
	protected float mLevelHeight;
	protected float mTargetHeight;
	protected float mCurrentHeight;
	protected int mCurrentPosition;
	protected HighScore[] topScores;
	protected String profileName;
	protected Vector<Platform> mPlatforms = new Vector<Platform>();
	protected Vector<Bonus> mBonuses = new Vector<Bonus>();
	protected Vector<Feature> mFeatures = new Vector<Feature>();
	protected Vector<SceneryLayer> mSceneryLayers = new Vector<SceneryLayer>();
	protected GLSprite mFriend;
	protected GLSprite[] platformImages;
	protected GLSprite[] altplatformImages;
	protected GLSprite[] bonusImages;
	protected boolean soundFXEnabled = true;
	protected boolean soundMusicEnabled = true;
	protected boolean showTutorial;
	protected boolean haveShownMovable;
	protected boolean haveShownFans;
	protected boolean haveShownSpikes;
	protected long mLastTime;

	public AbductionCore(MainLauncher parent, float w, float h) {
		super(parent, 320, 320 * (h / w));
		mParent = parent;
		mWidth = w;
		mCanvasHeight = 320 * (h / w);
	}

	protected void setupSprites(GL10 gl) { }
	protected void createLayers(GL10 gl) { }
	protected void setImageBasedOnType(Item item, GLSprite[] images) { }
	public void doStart() { }

	protected abstract void createPlatforms();
	protected abstract void createBonuses();
	public abstract void releaseResources();
	protected abstract void initSounds();
	public abstract void startSoundLoops();
	public abstract boolean onKeyDown(int keyCode);
	public abstract void restart();
	public abstract void finishUp();
	public abstract void unPause();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onSaveInstanceState(Bundle savedInstanceState);
	public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
