package au.com.norlenex.abduction2.demo;

import android.content.Context;
import android.opengl.GLU;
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

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * What the level cores share (TraditionalCore plays a level, the editor core edits one): the
 * level and its platforms, bonuses and scenery, their sprites, the text and tooltip renderers,
 * the player's settings, and the start of a GL game screen. MainLauncher builds the core and
 * hands it the level with setLevel and the settings through the fields before the screen starts.
 */
public abstract class AbductionCore extends AndroidGLGame {
	protected static final float REGULAR_BOUNCESPEED = 400;
	protected static final float HIGHJUMP_BOUNCESPEED = 600;
	protected static final float PHYS_DOWN_ACCEL_SEC = 600;

	/** Sound keys a feature's start plays in TraditionalCore: the plane and the satellite. */
	protected static final int FEATURE_SOUND_PLANE = 3;
	protected static final int FEATURE_SOUND_SATELLITE = 21;

	/**
	 * Index in platformImages of each platform type's image and alternate image (-1 none). [11]
	 * is the goal marker of the progress bar, [15] and [16] the halves of a broken platform.
	 */
	private static final int[] IMAGE = {1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12};
	private static final int[] ALTERNATE = {-1, -1, 17, -1, -1, 14, -1, 13, -1, -1, -1, -1};

	/**
	 * The same for altplatformImages, the look above 9000 in the quick games; [6] is a broken half.
	 */
	private static final int[] ALT_IMAGE = {0, 0, 1, 7, 3, 4, 8, 0, 0, 0, 0, 0};
	private static final int[] ALT_ALTERNATE = {-1, -1, 2, -1, -1, 5, -1, -1, -1, -1, -1, -1};

	/** The level's animals, by Level.animalType (the order of the characters array). */
	private static final int[] ANIMALS = {R.drawable.kandaroo, R.drawable.seal, R.drawable.buffalo, R.drawable.giraffe};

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
	/** A power-up bonus's inner image, by subtype (pies are 2). */
	protected GLSprite[] powerUpImages;
	protected GLSprite mRocketFlame;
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
		textRenderer = new TextRenderer(this);
		hiresTextRenderer = new HiResTextRenderer(this);
		tooltipRenderer = new ToolTipRenderer(this, textRenderer);
	}

	/** The level to play, from its make-up (see Level), and the game type. */
	public void setLevel(String levelString, int type) {
		mLevelString = levelString;
		mType = type;
		mLevel = new Level(levelString, type >= 2, type == 3);
	}

	/**
	 * Sets up GL, shows the loading screen, loads sounds and sprites, builds the level and starts.
	 */
	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface) {
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// show loading screen
		GLSprite loading = createSprite(gl, getContext(), R.drawable.loading, 256, 256);
		GLU.gluOrtho2D(gl, 0.0f, mCanvasWidth, 0, mCanvasHeight);
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		drawSprite(gl, loading, mCanvasWidth / 2, MIDDLE, mCanvasHeight / 2, MIDDLE, 0, 1, 1, false, false, false, 0);
		egl.eglSwapBuffers(dpy, surface);

		if (soundFXEnabled) {
			initSounds();
		}
		setupSprites(gl);
		restart();
		// The progress bar runs from the floor to the highest platform, the goal.
		mTargetHeight = 0;
		for (Platform p : mPlatforms) {
			mTargetHeight = Math.max(mTargetHeight, p.getY());
		}
		mLevelHeight = mTargetHeight;
		doStart();
		gl.glLoadIdentity();
	}

	/** Loads the level's sprites: platforms, bonuses, the animal and the text. */
	protected void setupSprites(GL10 gl) {
		Context c = getContext();
		textRenderer.setupImages(gl);
		hiresTextRenderer.setupImages(gl);

		int[] platforms = {R.drawable.platform, R.drawable.platform, R.drawable.trampoline, R.drawable.spikes,
				R.drawable.breakable, R.drawable.fan, R.drawable.spikes_under, R.drawable.movable, R.drawable.goal,
				R.drawable.sign_left, R.drawable.sign_right, R.drawable.goalmarker, R.drawable.moving, R.drawable.track,
				R.drawable.fan2, R.drawable.half_left, R.drawable.half_right, R.drawable.trampoline_down};
		platformImages = new GLSprite[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			platformImages[i] = createSprite(gl, c, platforms[i], 64, 16);
		}
		int[] alt = {R.drawable.platform_space, R.drawable.trampoline_space, R.drawable.trampoline_space_down,
				R.drawable.breakable_space, R.drawable.fan_space, R.drawable.fan_space2, R.drawable.half_space,
				R.drawable.spikes_space, R.drawable.spikes_under_space};
		altplatformImages = new GLSprite[alt.length];
		for (int i = 0; i < alt.length; i++) {
			altplatformImages[i] = createSprite(gl, c, alt[i], 64, 16);
		}

		bonusImages = new GLSprite[] {createSprite(gl, c, R.drawable.powerup, 32, 32),
				createSprite(gl, c, R.drawable.bomb, 32, 32), createSprite(gl, c, R.drawable.star, 32, 32),
				createSprite(gl, c, R.drawable.cage, 64, 64), createSprite(gl, c, R.drawable.rocket, 32, 64)};
		mRocketFlame = createSprite(gl, c, R.drawable.rocketflame, 32, 64);
		powerUpImages = new GLSprite[] {createSprite(gl, c, R.drawable.bonus_logo_hj, 32, 32),
				createSprite(gl, c, R.drawable.bonus_logo_sm, 32, 32), createSprite(gl, c, R.drawable.pie, 32, 32),
				createSprite(gl, c, R.drawable.chute, 32, 32), null, createSprite(gl, c, R.drawable.bonus_logo_cr, 32, 32)};
		mFriend = createSprite(gl, c, ANIMALS[mLevel.getAnimalType()], 40, 40);
	}

	/**
	 * The theme's scenery: hills and ground on the world themes, a plane on the way up, and a
	 * satellite and planets on the quick games' climb to space.
	 */
	protected void createLayers(GL10 gl) {
		Context c = getContext();
		mSceneryLayers = new Vector<SceneryLayer>();
		mFeatures = new Vector<Feature>();
		int theme = mLevel.getTheme();
		if (theme <= 13) {
			mSceneryLayers.add(new SceneryLayer(createSprite(gl, c, R.drawable.scenery_far, 128, 128), 0, 0.3f, false));
			mSceneryLayers.add(new SceneryLayer(createSprite(gl, c, R.drawable.scenery_near, 128, 64), -20, 1, true));
		}
		mFeatures.add(new Feature(createSprite(gl, c, R.drawable.plane, 64, 32), 1500, -60, 1900, 1, 50, 0, 0, false, FEATURE_SOUND_PLANE));
		if (mType == 2 || mType == 3) {
			mFeatures.add(new Feature(createSprite(gl, c, R.drawable.satellite, 64, 64), 11000, 380, 11500, 0.8f, -30, 5, 0, false, FEATURE_SOUND_SATELLITE));
		}
		if (theme == 21 || theme == 22) {
			mFeatures.add(new Feature(createSprite(gl, c, R.drawable.mars, 64, 64), 15000, 80, 15500, 0.5f, 0, 0, 0.05f, false, -1));
			mFeatures.add(new Feature(createSprite(gl, c, R.drawable.jupiter, 128, 128), 20000, 240, 20500, 0.5f, 0, 0, 0.05f, false, -1));
			mFeatures.add(new Feature(createSprite(gl, c, R.drawable.neptune, 64, 64), 37000, 100, 37500, 0.5f, 0, 0, 0.05f, false, -1));
		}
	}

	/**
	 * Gives a platform its image and alternate from the array by type (platformImages or
	 * altplatformImages), and a bonus its image from bonusImages by type with its inner image: a
	 * power-up's by subtype, the animal in a cage, the flame of a rocket.
	 */
	protected void setImageBasedOnType(Item item, GLSprite[] images) {
		int type = item.getType();
		if (item instanceof Bonus) {
			item.setImage(bonusImages[type]);
			if (type == Bonus.TYPE_POWER_UP) {
				item.setAlternateImage(powerUpImages[((Bonus) item).getSubType()]);
			} else if (type == Bonus.TYPE_FRIEND) {
				item.setAlternateImage(mFriend);
			} else {
				item.setAlternateImage(type == Bonus.TYPE_ROCKET ? mRocketFlame : null);
			}
			return;
		}
		boolean alt = images == altplatformImages;
		int[] image = alt ? ALT_IMAGE : IMAGE;
		int[] alternate = alt ? ALT_ALTERNATE : ALTERNATE;
		item.setImage(images[image[type]]);
		item.setAlternateImage(alternate[type] < 0 ? null : images[alternate[type]]);
	}

	/** Play starts: the clock from now and the sound loops. */
	public void doStart() {
		mLastTime = System.currentTimeMillis();
		startSoundLoops();
	}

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
