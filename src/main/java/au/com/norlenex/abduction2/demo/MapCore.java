/*
 * Drives the level-select world map: a 320-unit-wide OpenGL canvas with a scrollable background,
 * animated animals, one pin per location, and a slide-in panel for the chosen location's
 * sub-levels. Each frame, updatePhysics advances timers, pans, zoom and the panel slide from the
 * wall-clock time since the last frame, and drawFrame then draws from that same state.
 * onTouchEvent and onKeyDown only change the selection and button flags, and the next frame acts
 * on them. A touch-down sets a button's pressed flag, and the matching release acts only if that
 * flag is still set and the finger is still inside the button. Results from a played level come
 * back through updateLevelData, which updates pins, records unlocks in the database and queues
 * them for the congratulations panel; tutorial tooltips are chained by id, and their seen state is
 * stored per profile under message ids of type*100 plus an offset.
 */
package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLU;
import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.objects.Dust;
import au.com.norlenex.abduction2.demo.tools.TextRenderer;
import au.com.norlenex.abduction2.demo.tools.ToolTip;
import au.com.norlenex.abduction2.demo.tools.ToolTipRenderer;
import au.com.norlenex.abduction2.demo.types.CageUnlockConstants;
import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.LevelConstants;
import au.com.norlenex.abduction2.demo.types.LevelDescription;
import au.com.norlenex.abduction2.demo.types.LevelSet;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class MapCore extends AndroidGLGame
{
	/**
	 * Canvas size in drawing units: the width is fixed at 320 and the height is scaled from the
	 * screen's aspect ratio in the constructor.
	 */
	private float mCanvasHeight;
	private float mCanvasWidth;

	
	/**
	 * Raw screen size in pixels as passed to the constructor; mWidth gives the factor that
	 * converts touch pixels to canvas units.
	 */
	private float mWidth;
	private float mHeight;
	
	/**
	 * Canvas height used to flip touch y (which grows downward) into drawing y (which grows
	 * upward) for hit tests and pin picking; the constructor sets it equal to mCanvasHeight.
	 */
	private float mCanvasHeightForTouchPurposes;
	
	
	/**
	 * Keys into soundPoolMap; playSound looks up the loaded sample id by these values.
	 */
	public static final int SOUND_CLICK = 1;
	public static final int SOUND_PERC_TICK = 2;
	public static final int SOUND_ZOOM_IN = 3;
	public static final int SOUND_ZOOM_OUT = 4;
	public static final int SOUND_PRIZE = 5;
	public static final int SOUND_CLICK2 = 6;

	/**
	 * One LevelSet per map location, indexed the same way as GameProgress worlds and as the title
	 * images assigned in setupSprites, so it needs at least 14 entries.
	 */
	private LevelSet[] pins;
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	
	private GLSprite mContinue;

	/**
	 * Horizontal offset of the detail panel. At 320 the panel is fully off the right edge, and
	 * updatePhysics slides it to 0 once a pin is chosen.
	 */
	private float mSliderX = 320;
	
	// map background
	private GLSprite mBg;
	
	// pins used for map
	private GLSprite mNewPin;
	private GLSprite mPin;
	private GLSprite mCompletePin;
	private GLSprite mPinSilver;
	private GLSprite mPinBronze;
	
	private GLSprite mRightArrow;
	private GLSprite mLeftArrow;
	private GLSprite mBackArrow;
	private GLSprite mListView;
	
	private GLSprite mRightArrowOn;
	private GLSprite mLeftArrowOn;
	private GLSprite mBackArrowOn;
	private GLSprite mListViewOn;
	
	// animated items in the scene
	private GLSprite mKangaroo;
	private GLSprite mSeal;
	private GLSprite mGiraffe;
	private GLSprite mBuffalo;
	private GLSprite mDust;
	private Dust[] dust;
	private GLSprite mWaterOver;
	
	// menu items
	private GLSprite mCage;
	private GLSprite mGoButton;
	private GLSprite mStar;
	private GLSprite mNoStar;
	private GLSprite mBronze;
	private GLSprite mSilver;
	private GLSprite mGold;
	private GLSprite mShine;
	private GLSprite mDescBubble;
	
	/**
	 * Offset added to the pin scale while a pin is selected; updatePhysics swings it between -0.5
	 * and 0.
	 */
	private float mPulseScale = 0;
	private boolean mPulseUp = true;
	
	private boolean mFlashOn = true; 
	
	/**
	 * When true, the panel shows queued unlocks instead of level details, and touches go to the
	 * unlock handlers.
	 */
	private boolean showUnlocks = false;
	
	private boolean soundFXEnabled = true;
	private boolean soundMusicEnabled = true;
	
	
	/**
	 * Position of the map's bottom-left corner on the canvas. Dragging keeps X within -704..0 (the
	 * 1024-wide image minus the 320-wide canvas) and Y within canvasHeight-756..0.
	 */
	private float scrollXOffset = -350;
	private float scrollYOffset = -100;
	
	/**
	 * Previous touch point, used as the reference for the drag distance on the next move event.
	 */
	private float mLastX;
	private float mLastY;
	
	/**
	 * Touch-down point; a drag only starts scrolling once the finger is more than 20 units from
	 * here.
	 */
	private float startX;
	private float startY;
	
	/**
	 * mSelectedPin is the pin whose panel is open, or -1. mLastSelectedPin keeps the last choice
	 * after backing out so the zoom-out and panel slide-away can finish; updatePhysics clears it
	 * once the zoom returns to 1.
	 */
	private int mSelectedPin = -1;
	private int mLastSelectedPin = -1;
	
	/**
	 * A value of 1 shows the whole map; selecting a pin zooms toward 2.5.
	 */
	private float mZoomLevel = 1;
	/**
	 * Index into the selected pin's level array that the panel shows.
	 */
	private int mSubLevel = 0;
	
	/**
	 * Rotation of the shine sprite in degrees, and the alpha derived from it for medals.
	 */
	private float mShineAlpha = 1;
	private float mShineRot;
	
	/**
	 * The percentage on screen, the value it counts toward, and the seconds left to keep it
	 * visible.
	 */
	private float mComplete;
	private float mCompleteTarget;
	private float mCompleteTimer;
	
	/**
	 * Scroll offsets that updatePhysics pans toward while a pin is selected or the map is zooming
	 * out.
	 */
	private float mPanToX;
	private float mPanToY;
	
	/**
	 * Unlocks waiting for the congratulations panel, shown one at a time starting at
	 * mCurrentUnlock.
	 */
	private Vector<Unlockable> unLocks = new Vector<Unlockable>();
	private int mCurrentUnlock = 0;
	
	/**
	 * Set once init finishes; the back key only closes the activity after that.
	 */
	private boolean haveLoaded = false;
	
	/**
	 * Whale cycle state: mWhaleDir 0 rises, 1 pauses and 2 sinks, and mCurrentWhale steps through
	 * 0..2 after each dive.
	 */
	private float mWhaletimer = 0;
	private int mWhaleDir = 0;
	
	private boolean mKangarooDir = true;
	private float mKangarootimer = 0;
	
	
	private boolean mSealDir = true;
	private float mSealtimer = 0;

	private boolean mBuffaloDir = true;
	private float mBuffalotimer = 0;

	private float mWatertimer = 0;
	/**
	 * Canvas-relative positions of the four wave overlays, all drawn with the shared horizontal
	 * sway mWatertimer.
	 */
	private float mWaterXs[] = {100, 640, 800, 450};
	private float mWaterYs[] = {100, 700, 100, 200};
	private int mCurrentWhale = 1;
	private boolean mWaterDir = true;
	
	/**
	 * True once the current touch has dragged past the threshold, so its release does not pick a
	 * pin.
	 */
	private boolean mHaveMoved;
	private float mWhaledelaytimer;
	
	private long mLastTime;
	
	/**
	 * Pressed state of the on-screen buttons. Each is set on touch-down and cleared on every
	 * release, drawn as the pressed sprite, and required for the release to act.
	 */
	private boolean goButtonOn = false;
	
	private boolean continueButtonOn = false;
	
	private boolean leftArrowButtonOn = false;
	private boolean rightArrowButtonOn = false;
	private boolean backArrowButtonOn = false;
	private boolean listMenuButtonOn = false;
	
	private TextRenderer textRenderer;
	private ToolTipRenderer tooltipRenderer;
	
	private Activity mParent;
	
	private boolean haveShownTutorial = false;
	private boolean haveShownTutorialDetail = false;
	private boolean haveShownSummaryExplanation = false;
	/**
	 * Starts true, so the error-detail status is only written when the constructor reads it as
	 * unseen.
	 */
	private boolean haveShownErrorDetail = true;
	/**
	 * Mode selector: 0 and 1 choose different tooltip chains, pin artwork and level launch extras,
	 * and the value also offsets the stored message ids.
	 */
	private int type;
	

	/**
	 * While false, updatePhysics may record the error-detail message as seen.
	 */
	private boolean confirmedMap = false;
	
	/**
	 * Creates a pool of up to four streams on the music stream and loads the six effect samples,
	 * mapping each SOUND_ constant to the id that SoundPool returns. SoundPool loads
	 * asynchronously, so a sound played right after this may not be ready.
	 */
	protected void initSounds()
	{
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		soundPoolMap = new HashMap<Integer, Integer>();

		soundPoolMap.put(SOUND_CLICK, soundPool.load(getContext(),
				R.raw.whish, 1));
		soundPoolMap.put(SOUND_PERC_TICK, soundPool.load(getContext(),
				R.raw.perctick, 3));
		soundPoolMap.put(SOUND_ZOOM_IN, soundPool.load(getContext(),
				R.raw.zoomin, 3));
		soundPoolMap.put(SOUND_ZOOM_OUT, soundPool.load(getContext(),
				R.raw.zoomout, 2));
		soundPoolMap.put(SOUND_PRIZE, soundPool.load(getContext(),
				R.raw.prize, 2));
		soundPoolMap.put(SOUND_CLICK2, soundPool.load(getContext(),
				R.raw.click, 2));
	}
	
	/**
	 * Marks the map as loaded, which lets the back key close the activity, and sets the baseline
	 * for the frame timer used by updatePhysics.
	 */
	public void doStart()
	{
		// reset the frame timer
		mLastTime = System.currentTimeMillis()+100;
		haveLoaded = true;
	}

	/**
	 * Advances all animation state by the wall-clock time since the previous call; every rate
	 * below is per second, so the frame rate does not change speed. Timers bounce between limits
	 * by flipping a direction flag once a limit is passed.
	 */
	protected void updatePhysics()
	{
		long	gameTime = System.currentTimeMillis();
		float elapsedTime = (gameTime - mLastTime) / 1000.0f;
		
		textRenderer.update(elapsedTime);
		
		// Each mode shows its first tutorial tooltip once, and only when no other tooltip is up;
		// dismissing it starts the chain handled in onTouchEvent.
		if (type == 0 && !haveShownTutorial && !tooltipRenderer.toolTipIsActive())
		{
			ToolTip tt = new ToolTip(1, "Welcome to the adventure!", -1, -1);
			tooltipRenderer.setTooltip(tt);
			haveShownTutorial = true;
		}
		else
		if (type == 1 && !haveShownTutorial && !tooltipRenderer.toolTipIsActive())
		{
			ToolTip tt = new ToolTip(20, "Welcome to the classic mode!", -1, -1);
			tooltipRenderer.setTooltip(tt);
			haveShownTutorial = true;
		}
		else if (!haveShownErrorDetail && !confirmedMap && !tooltipRenderer.toolTipIsActive())
		{
			// Records message type*100+5 as seen (for example, type 1 writes id 105); no tooltip
			// is shown for it here.
			haveShownErrorDetail = true;
			DbAdaptor mDbHelper = new DbAdaptor(getContext());
			mDbHelper.open();
			Profile p = mDbHelper.getActiveProfile();
			mDbHelper.setMessageStatus(p, (type*100)+5);
			mDbHelper.close();
		}
		
		// Counts the displayed percentage toward the target in steps that slow as it gets close:
		// 50/s while more than 10 away, 10/s within 10, and 0.5/s within 1. For example, going
		// from 20 to 45 takes 0.3 s for the first 15, 0.9 s for the next 9, then 2 s for the last
		// 1.
		if (mComplete < mCompleteTarget)
		{
			// Held at 5 s while counting so the label stays up, then counted down afterwards;
			// drawFrame fades the label over the final 2 s.
			mCompleteTimer = 5;
			if (mCompleteTarget - mComplete > 10)
			{
				mComplete += 50 * elapsedTime;
			}
			else
			if (mCompleteTarget - mComplete > 1)
			{
				mComplete += 10 * elapsedTime;
			}
			else
			{
				mComplete += 0.5f * elapsedTime;
			}
			if (mComplete > mCompleteTarget)
			{
				mComplete = mCompleteTarget;
			}
		}
		if (mCompleteTimer > 0)
		{
			mCompleteTimer -= elapsedTime;
		}
		
		// The whale rises at 10/s to 45 (4.5 s), rests 1.5 s, sinks back below 0, then moves on to
		// the next of three whales.
		if (mWhaleDir == 0)
		{
			// go up
			mWhaletimer += 10* elapsedTime;
			if (mWhaletimer > 45)
			{
				mWhaleDir = 1;
				mWhaledelaytimer = 0;
			}
		}
		else
		if (mWhaleDir == 1)
		{
			// pause in water
			mWhaledelaytimer += elapsedTime;
			if (mWhaledelaytimer > 1.5f)
			{
				mWhaleDir = 2;
			}
		}
		else
		{
			// go down
			mWhaletimer -= 10 * elapsedTime;
			if (mWhaletimer < 0)
			{
				mWhaleDir = 0;
				mCurrentWhale++;
				if (mCurrentWhale > 2)
				{
					mCurrentWhale = 0;
				}
			}
		}
		
		// Kangaroo hop height: climbs at 60/s past 20 (about 0.33 s) and falls at 40/s (about 0.5
		// s); drawFrame adds it to the kangaroo's y.
		if (mKangarooDir)
		{
			mKangarootimer += 60 * elapsedTime;
			if (mKangarootimer > 20)
			{
				mKangarooDir = false;
			}
		}
		else
		{
			mKangarootimer -= 40 * elapsedTime;
			if (mKangarootimer < 0)
			{
				mKangarooDir = true;
			}
		}
		
		// The seal and the giraffe share this timer, moving from 0 to 50 and back at 10 per second, 5
		// s each way. The direction flag mirrors both sprites.
		if (mSealDir)
		{
			mSealtimer += 10 * elapsedTime;
			if (mSealtimer > 50)
			{
				mSealDir = false;
			}
		}
		else
		{
			mSealtimer -= 10 * elapsedTime;
			if (mSealtimer < 0)
			{
				mSealDir = true;
			}		
		}
		
		// The buffalo walks 0..100 at 30/s, about 3.3 s each way; drawFrame mirrors the sprite on
		// the way back.
		if (mBuffaloDir)
		{
			mBuffalotimer += 30 * elapsedTime;
			if (mBuffalotimer > 100)
			{
				mBuffaloDir = false;
			}
		}
		else
		{
			mBuffalotimer -= 30 * elapsedTime;
			if (mBuffalotimer < 0)
			{
				mBuffaloDir = true;
			}		
		}
		
		// Each dust puff that finishes is reset at the buffalo's current x and just below its
		// drawn y (390 against 405), so the dust trails behind it.
		for (Dust d : dust)
		{
			if (d.update(elapsedTime))
			{
				d.reset(160+mBuffalotimer, 390);
			}
		}
		
		// Wave sway runs from -5 to 5 at 5/s, 2 s per sweep.
		if (mWaterDir)
		{
			mWatertimer += 5 * elapsedTime;
	
			if (mWatertimer > 5)
			{
				mWaterDir = false;
			}
		}
		else
		{
			mWatertimer -= 5 * elapsedTime;
	
			if (mWatertimer < -5)
			{
				mWaterDir = true;
			}		
		}
		
		// The shine turns at 90 degrees per second and wraps into 0..360, one full turn every 4 s.
		mShineRot -= 90*elapsedTime;
		if (mShineRot < 0)
		{
			mShineRot += 360;
		}

		// Alpha peaks at 1 when the angle is 60 and reaches 0 at 30 and 90, the same limits
		// drawLevelDetails uses to show the shine. Outside that window the value is negative, but
		// it is not drawn then.
		mShineAlpha = 1 - Math.abs((60-mShineRot)/30);
		
		// The pulse rises fast (4/s) up to 0 and sinks slowly (0.5/s) down to -0.5, so a selected
		// pin swells quickly and shrinks back over about a second.
		if (mSelectedPin != -1)
		{
			if (mPulseUp)
			{
				mPulseScale += 4 * elapsedTime;
				if (mPulseScale > 0)
				{
					mPulseUp = !mPulseUp;
				}
			}
			else
			{
				mPulseScale -= 0.5f * elapsedTime;
				if (mPulseScale < -0.5f)
				{
					mPulseUp = !mPulseUp;
				}
			}
		}
		
		// Panning runs while a pin is selected and also during zoom-out, while mLastSelectedPin is
		// still set. X moves at 190/s and Y at 380/s, and each snaps to its target instead of
		// overshooting.
		if (mSelectedPin != -1 || mLastSelectedPin != -1)
		{
			if (scrollXOffset != mPanToX)
			{
				if (scrollXOffset > mPanToX)
				{
					scrollXOffset -= 190 * elapsedTime;
					if (scrollXOffset < mPanToX)
					{
						scrollXOffset = mPanToX;
					}
				}
				else
				{
					scrollXOffset += 190 * elapsedTime;
					if (scrollXOffset > mPanToX)
					{
						scrollXOffset = mPanToX;
					}
				}
			}
			if (scrollYOffset != mPanToY)
			{
				if (scrollYOffset > mPanToY)
				{
					scrollYOffset -= 380 * elapsedTime;
					if (scrollYOffset < mPanToY)
					{
						scrollYOffset = mPanToY;
					}
				}
				else
				{
					scrollYOffset += 380 * elapsedTime;
					if (scrollYOffset > mPanToY)
					{
						scrollYOffset = mPanToY;
					}
				}
			}
			
			// Opening a pin slides the panel in from 320 to 0 at 600/s (about 0.53 s) and zooms
			// from 1 to 2.5 at 2/s (0.75 s).
			if (mSelectedPin != -1)
			{
				if (mSliderX > 0)
				{
					mSliderX -= 600 * elapsedTime;
					if (mSliderX < 0)
					{
						mSliderX = 0;
					}
				}
				if (mZoomLevel < 2.5f)
				{
					mZoomLevel += 2 * elapsedTime;
					if (mZoomLevel > 2.5f)
					{
						mZoomLevel = 2.5f;
					}
				}
			}
			else
			{
				// Closing keeps sliding the panel past 0 off the left edge while zooming back out.
				// Reaching zoom 1 ends the transition by clearing mLastSelectedPin and resetting
				// the sub-level, so the next pin opens at its first level.
				mSliderX -= 600 * elapsedTime;
				if (mZoomLevel > 1)
				{
					mZoomLevel -= 2 * elapsedTime;
					if (mZoomLevel <= 1)
					{
						mZoomLevel = 1;
						mLastSelectedPin = -1;
						mSubLevel = 0;
					}
				}
			}
		}
		
		// Stores this frame's time as the baseline for the next elapsed time.
		mLastTime = gameTime;
	}
	

	/** sets up a canvas 320 units wide, with the height scaled to the
	 * screen's aspect ratio */
	public MapCore(Activity activity, float width, float height, int type)
	{
		// For example, a 480x800 screen gives a canvas height of 800/480*320, about 533.3 units.
		super(activity, 60,  320, height / width * 320f);
		mParent = activity;
		this.type = type;
		textRenderer = new TextRenderer(this);
		tooltipRenderer = new ToolTipRenderer(this, textRenderer);
		
		this.mCanvasHeight = height / width * 320f;
		mCanvasHeightForTouchPurposes = mCanvasHeight;
		this.mCanvasWidth = 320;
		this.mHeight = height;
		this.mWidth = width;
		
		// Reads the profile's seen flags for this mode's messages at type*100+2, +3 and +4; type 0
		// uses ids 2, 3 and 4.
		DbAdaptor mDbHelper = new DbAdaptor(getContext());
		mDbHelper.open();
		Profile p = mDbHelper.getActiveProfile();
		
		haveShownTutorial = mDbHelper.getMessageStatus(p, (type*100)+2);
		haveShownTutorialDetail = mDbHelper.getMessageStatus(p, (type*100)+3);
		haveShownSummaryExplanation = mDbHelper.getMessageStatus(p, (type*100)+4);

		// The error-detail flag is read only after both earlier tutorials were seen; otherwise it
		// keeps its default of true and is never recorded.
		if (haveShownTutorial && haveShownTutorialDetail)
		{
			haveShownErrorDetail = mDbHelper.getMessageStatus(p, (type*100)+5);
		}
		
		// The welcome message is stored as seen here, before updatePhysics actually shows it, so
		// it appears at most once even if the map is left early.
		if (!haveShownTutorial)
		{
			mDbHelper.setMessageStatus(p, (type*100)+2);
		}
		mDbHelper.close();
		
		// The three dust puffs start off-screen at (-100, -100), and updatePhysics moves each one
		// behind the buffalo when it finishes.
		dust = new Dust[3];
		for (int i = 0; i < dust.length; i++)
		{
			dust[i] = new Dust(-100, -100, i*0.33f);
		}
		// Pin data depends on the mode; setupSprites and all pin indexing rely on this array.
		pins = LevelConstants.getLevelSet(type);
	}

	/**
	 * Loads every map texture through createSprite. It needs the GL context, so it runs from init,
	 * and it must finish before the first drawFrame, which dereferences these sprites.
	 */
	private boolean setupSprites(GL10 gl, int theme, Context context )
	{
		textRenderer.setupImages(gl);
		
		mBg = createSprite(gl, context, R.drawable.worldmapfinal,1024, 756 );

		mPin = createSprite(gl, context, R.drawable.pin,128, 128 );
		mPinSilver = createSprite(gl, context, R.drawable.pinsilver,128, 128 );
		mPinBronze = createSprite(gl, context, R.drawable.pinbronze,128, 128 );
		mCompletePin = createSprite(gl, context, R.drawable.pincomplete,128, 128 );

		mRightArrow = createSprite(gl, context, R.drawable.arrowrightoff,40, 50 );
		mRightArrowOn = createSprite(gl, context, R.drawable.arrowrighton,40, 50 );
		mLeftArrow = createSprite(gl, context, R.drawable.arrowleftoff,40, 50 );
		mLeftArrowOn = createSprite(gl, context, R.drawable.arrowlefton,40, 50 );
		
		mListView = createSprite(gl, context, R.drawable.list_viewoff,64, 64 );
		mListViewOn = createSprite(gl, context, R.drawable.list_view,64, 64 );
		
		mKangaroo = createSprite(gl, context, R.drawable.kandaroo,40, 40 );
		mSeal = createSprite(gl, context, R.drawable.seal,40, 40 );
		mBuffalo = createSprite(gl, context, R.drawable.buffalo,40, 40 );
		mGiraffe = createSprite(gl, context, R.drawable.giraffe,40, 50 );
		mDust = createSprite(gl, context, R.drawable.dust,32, 32 );
		mWaterOver = createSprite(gl, context, R.drawable.wave,128, 128 );

		mBackArrow = createSprite(gl, context, R.drawable.backarrowoff,64, 64 );
		mBackArrowOn = createSprite(gl, context, R.drawable.backarrow,64, 64 );
		mNewPin = createSprite(gl, context, R.drawable.newpin,128, 128 );
		mCage = createSprite(gl, context, R.drawable.cage,64, 64 );
		
		mGoButton = createSprite(gl, context, R.drawable.startbutton,159, 54 );
		mContinue = createSprite(gl, context, R.drawable.continueb,159, 54 );
		mGold = createSprite(gl, context, R.drawable.medalg,64, 64 );
		mSilver = createSprite(gl, context, R.drawable.medals,64, 64 );
		mBronze = createSprite(gl, context, R.drawable.medalb,64, 64 );
		mStar = createSprite(gl, context, R.drawable.star,32, 32 );
		mNoStar = createSprite(gl, context, R.drawable.nostar,32, 32 );
		mShine = createSprite(gl, context, R.drawable.shine,64, 64 );

		mDescBubble = createSprite(gl, context, R.drawable.descbubble,300, 370 );
		
		// Location title images go to fixed pin indices, so the order of pins from LevelConstants
		// must match these assignments.
		pins[2].setImage(createSprite(gl, context, R.drawable.australia,190, 45 ));
		pins[13].setImage(createSprite(gl, context, R.drawable.japan,190, 45 ));
		pins[8].setImage(createSprite(gl, context, R.drawable.netherlands,191, 45 ));
		pins[4].setImage(createSprite(gl, context, R.drawable.usa,190, 45 ));
		pins[12].setImage(createSprite(gl, context, R.drawable.indonesia,190, 45 ));
		pins[3].setImage(createSprite(gl, context, R.drawable.egypt,190, 45 ));
		pins[7].setImage(createSprite(gl, context, R.drawable.peru,190, 45 ));
		pins[5].setImage(createSprite(gl, context, R.drawable.india,190, 45 ));
		pins[1].setImage(createSprite(gl, context, R.drawable.nepal,190, 45 ));
		pins[10].setImage(createSprite(gl, context, R.drawable.greenland,190, 45 ));
		pins[6].setImage(createSprite(gl, context, R.drawable.scotland,188, 45 ));
		pins[9].setImage(createSprite(gl, context, R.drawable.pacific,190, 45 ));
		pins[11].setImage(createSprite(gl, context, R.drawable.oceanfloor,190, 45 ));
		pins[0].setImage(createSprite(gl, context, R.drawable.china,190, 45 ));
		
		
		// Gives the tooltip renderer the continue sprite for both its normal and pressed states
		// before it loads its own sprites.
		tooltipRenderer.setContinueButton(mContinue, mContinue);
		tooltipRenderer.setupSprites(gl, context);
		return(true);
	}

	/**
	 * Releases the sound pool when effects are enabled.
	 */
	public void releaseResources()
	{
		stopSoundLoops();
	}
	
	/**
	 * When wibble is set, adds a random pitch change: Math.random()*0.5-0.5 lies in -0.5..0, so
	 * the rate passed on is between 0.5 and 1.0.
	 */
	public void playSound(int sound, boolean wibble)
	{
		if (soundFXEnabled)
		{
			float wibbleval = 0;
			if (wibble)
			{
				wibbleval = (float) (Math.random()*0.5f - 0.5f);
			}
			
			playSound(sound, 1f + wibbleval);
		}
	}
	
	/**
	 * Releases the whole pool rather than stopping individual streams; this is skipped while
	 * effects are disabled.
	 */
	public void stopSoundLoops()
	{
		if (soundFXEnabled)
		{
			soundPool.release();
		}
	}
	
	/**
	 * Plays at 0.8 volume on both channels with priority 1, no looping and the given playback
	 * rate; it does nothing until initSounds has created the pool and the map.
	 */
	public void playSound(int sound, float speed)
	{
		if (soundFXEnabled)
		{
			if (soundPool != null && soundPoolMap != null)
			{
				soundPool.play(soundPoolMap.get(sound), 0.8f, 0.8f, 1, 0, speed);	
			}
		}
		
	}
	
	/**
	 * Runs once with the GL context: sets up the sprite rendering state, shows a loading screen
	 * while textures load, then calls doStart.
	 */
	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface)
	{
		
		if (soundFXEnabled)
		{
			initSounds();	
		}
		
		// Texture colour is multiplied by the current glColor, which is how the later glColor4f
		// calls dim and fade sprites.
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glClearColor(153.0f / 255.0f, 153.0f / 255.0f, 255.0f / 255.0f, 1.0f);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		
		// Standard alpha blending. drawFrame switches to GL_ONE source blending for waves and
		// medals and restores this mode afterwards.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		
		// show loading screen
		GLSprite loading = createSprite(gl, getContext(), R.drawable.loading, 256, 256);
	    // Maps canvas units to the view with the origin at the bottom-left, so y grows upward, the
	    // opposite of touch coordinates.
	    GLU.gluOrtho2D(gl, 0.0f, mCanvasWidth, 0, mCanvasHeight);

	    gl.glClearColor(0, 0, 0, 1);
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    drawSprite(gl, loading, mCanvasWidth/2, MIDDLE, mCanvasHeight/2, MIDDLE, 0, 1, 1, false, false, false, 0);
	    // Presents the loading frame straight away, because setupSprites below can take a while.
	    egl.eglSwapBuffers(dpy, surface);
		
		setupSprites(gl, 0, getContext());

		doStart();
		gl.glLoadIdentity();
	}
	
	/**
	 * Draws one frame from the state updatePhysics prepared: the map, pins, the side panel and the
	 * percentage label, with the tooltip last so it sits on top.
	 */
	protected void drawFrame(GL10 gl)
	{
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// While a pin is selected or still zooming out, the map is scaled about that pin's map
		// coordinates. Otherwise it is scaled about the image centre, and only then are the waves
		// and animals drawn.
		if (mSelectedPin != -1)
		{
			try
			{
				drawSpriteWithScaleOffset(gl, mBg, ((scrollXOffset + (mBg.getWidth()/2))), MIDDLE, ((scrollYOffset + (mBg.getHeight()/2))), MIDDLE, 0, pins[mSelectedPin].getX(), pins[mSelectedPin].getY(), mZoomLevel, mZoomLevel, false);
			}
			catch (ArrayIndexOutOfBoundsException e) {};
		}
		else
		if (mLastSelectedPin != -1)
		{
			try
			{
				drawSpriteWithScaleOffset(gl, mBg, ((scrollXOffset + (mBg.getWidth()/2))), MIDDLE, ((scrollYOffset + (mBg.getHeight()/2))), MIDDLE, 0, pins[mLastSelectedPin].getX(), pins[mLastSelectedPin].getY(), mZoomLevel, mZoomLevel, false);
			}
			catch (ArrayIndexOutOfBoundsException e) {};
		}
		else
		{
			drawSpriteWithScaleOffset(gl, mBg, ((scrollXOffset + (mBg.getWidth()/2))), MIDDLE, ((scrollYOffset + (mBg.getHeight()/2))), MIDDLE, 0, mBg.getWidth()/2, mBg.getHeight()/2, mZoomLevel, mZoomLevel, false);
			
			// Waves use GL_ONE source blending; the standard mode is restored right after.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			for (int i = 0; i < mWaterXs.length; i++)
			{
				drawSprite(gl, mWaterOver, (scrollXOffset + mWaterXs[i] + mWatertimer), MIDDLE, (scrollYOffset + mWaterYs[i]), MIDDLE, 0, 1, 1, false);
			}
		
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// Animal offsets come straight from the updatePhysics timers. The seal and giraffe
			// share mSealtimer, and the seal, buffalo and giraffe are mirrored on their return
			// trip.
			drawSprite(gl, mKangaroo, (scrollXOffset + 865), MIDDLE, (scrollYOffset + 215 + mKangarootimer), MIDDLE, 0, .7f, .7f, false);
			drawSprite(gl, mSeal, (scrollXOffset + 350 + mSealtimer), MIDDLE, (scrollYOffset + 655), MIDDLE, 0, .7f, .7f, false, !mSealDir, false, 0);
			for (Dust d : dust)
			{
				// Each dust puff sets its own alpha through glColor; the colour is reset to opaque
				// white before the next sprite.
				gl.glColor4f(1, 1, 1, d.getAlpha());
				drawSprite(gl, mDust, (scrollXOffset + d.getX()), MIDDLE, (scrollYOffset + d.getY()), MIDDLE, 0, d.getScale(), d.getScale(), false);
				
			}
			gl.glColor4f(1, 1, 1, 1);
			// The buffalo and giraffe rock by a rotation equal to their timer mod 10 and mod 5
			// degrees.
			drawSprite(gl, mBuffalo, (scrollXOffset + 160 + mBuffalotimer), MIDDLE, (scrollYOffset + 405), MIDDLE, mBuffalotimer%10, .7f, .7f, false, !mBuffaloDir, false, 0);
			drawSprite(gl, mGiraffe, (scrollXOffset + 530 + mSealtimer), MIDDLE, (scrollYOffset + 305), MIDDLE, mSealtimer%5, .7f, .7f, false, !mSealDir, false, 0);
		}
		
		{
			// Locked pins are never drawn. While a pin is open or closing only that pin is drawn;
			// with none, all unlocked pins are. Scale is half the zoom plus the pulse: 0.5 on the
			// full map and up to 1.25 fully zoomed.
			for (int i = 0; i < pins.length; i++)
			{
				if (!pins[i].isLocked())
				{
					// Pins flagged as new use the new-pin sprite whatever their completeness, but
					// only on frames where mFlashOn is set.
					if (pins[i].hasNew() && mFlashOn)
					{
						if (mSelectedPin == i || mLastSelectedPin == i || (mSelectedPin == -1 && mLastSelectedPin == -1))
						{
							drawSprite(gl, mNewPin, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
						}
					}
					else
					{
						if (mSelectedPin == i || mLastSelectedPin == i || (mSelectedPin == -1 && mLastSelectedPin == -1))
						{
							// Mode 0 shows completeness 1, 2 and 3 as the bronze, silver and
							// complete pins, while other modes use the complete pin for any of
							// them. Any other value draws the plain pin.
							if (type == 0)
							{
								switch (pins[i].getCompleteness())
								{
									case 1:
										drawSprite(gl, mPinBronze, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
									case 2:
										drawSprite(gl, mPinSilver, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
									case 3:
										drawSprite(gl, mCompletePin, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
									default:
										drawSprite(gl, mPin, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
								}
							}
							else
							{
								switch (pins[i].getCompleteness())
								{
									case 1:
									case 2:
									case 3:
										drawSprite(gl, mCompletePin, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
									default:
										drawSprite(gl, mPin, pins[i].getX() + scrollXOffset, MIDDLE, pins[i].getY() + scrollYOffset, MIDDLE, 0, mZoomLevel/2f + mPulseScale, mZoomLevel/2f + mPulseScale);
										break;
								}
							}
						}
					}
				}
			}
		}
		
		// Panel priority: queued unlocks first, then the open pin, then the pin sliding away. The
		// bubble's top edge is 11 units above the canvas top, and its left edge is at 18 plus the
		// slide offset.
		try
		{
			if (showUnlocks)
			{
				drawSprite(gl, mDescBubble, 18+mSliderX, LEFT, mCanvasHeight+11, TOP, 0, 1, 1);
				drawUnlockDetails(gl);
			}
			else
			if (mSelectedPin != -1)
			{
				drawSprite(gl, mDescBubble, 18+mSliderX, LEFT, mCanvasHeight+11, TOP, 0, 1, 1);
				drawLevelDetails(gl, mSelectedPin);
				drawSprite(gl, pins[mSelectedPin].getImage(), 118+mSliderX, LEFT, mCanvasHeight-7, TOP, 0, 1, 1);
			}
			else
			if (mLastSelectedPin != -1)
			{
				drawSprite(gl, mDescBubble, 18+mSliderX, LEFT, mCanvasHeight+11, TOP, 0, 1, 1);
				drawLevelDetails(gl, mLastSelectedPin);
				drawSprite(gl, pins[mLastSelectedPin].getImage(), 118+mSliderX, LEFT, mCanvasHeight-7, TOP, 0, 1, 1);
			}
		}
		catch (Exception e)
		{
			
		};
		
		// For example, mComplete of 42.37 prints "42.3%": the integer part, then the tenths digit
		// taken from (mComplete*10)%10. The alpha fades as the timer drops from 2 to 0.
		if (mCompleteTimer > 0)
		{
			if (mCompleteTimer < 2)
			{
				gl.glColor4f(1f, 1f, 1f, mCompleteTimer/2f);
			}
			textRenderer.drawString(gl, mCanvasWidth/2 - 60, 80, ((int)mComplete +"."+ (int)((mComplete*10)%10) + "%").toCharArray(), true, 1);
			textRenderer.drawString(gl, mCanvasWidth/2 + 50, 80, ("complete").toCharArray(), true, 1);
			gl.glColor4f(1, 1, 1, 1);
		}
		
		tooltipRenderer.drawToolTip(gl, mCanvasWidth, mCanvasHeight, false);
	}
	
	/**
	 * Shows the unlock at mCurrentUnlock. Types 1 to 4 get a fixed second line after the
	 * description, and other types print their raw type number. The continue button drops 3 units
	 * while pressed.
	 */
	private void drawUnlockDetails(GL10 gl)
	{
		
		textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-90, "Congratulations!".toCharArray(), true, 1, true, true);
		switch (unLocks.elementAt(mCurrentUnlock).getType())
		{
			case 1: // level
						
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-160, unLocks.elementAt(mCurrentUnlock).getDescription().toCharArray(), true, 1, true, false);
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-210, ("Unlocked in the world map!").toCharArray(), true, 1, true, false);
				break;
					
			case 2: // animal
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-160, unLocks.elementAt(mCurrentUnlock).getDescription().toCharArray(), true, 1, true, false);
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-210, ("Available in the shop now!").toCharArray(), true, 1, true, false);
				break;
					
			case 3: // vehicle
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-160, unLocks.elementAt(mCurrentUnlock).getDescription().toCharArray(), true, 1, true, false);
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-210, ("Available in the shop now!").toCharArray(), true, 1, true, false);
				break;
					
			case 4: // extra
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-160, unLocks.elementAt(mCurrentUnlock).getDescription().toCharArray(), true, 1, true, false);
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-210, ("This extra is available in the shop now!").toCharArray(), true, 1, true, false);
				break;
					
			default:
				textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-160, ("unknown: " + unLocks.elementAt(mCurrentUnlock).getType()).toCharArray(), true, 1, true, false);
				
				break;
		}
		
		if (continueButtonOn)
		{
			drawSpriteWithScaleOffset(gl, mContinue, (mCanvasWidth/2 + mSliderX), MIDDLE, mCanvasHeight - 313, MIDDLE, 0, 0, 0, .6f, .6f, false);
		}
		else
		{
			drawSpriteWithScaleOffset(gl, mContinue, (mCanvasWidth/2 + mSliderX), MIDDLE, mCanvasHeight - 310, MIDDLE, 0, 0, 0, .6f, .6f, false);
		}
		
	}
	
	/**
	 * Fills the panel for sub-level mSubLevel of the given pin; every x adds mSliderX so the whole
	 * panel slides together. Callers must keep mSubLevel within that pin's level array.
	 */
	private void drawLevelDetails(GL10 gl, int pin)
	{
		textRenderer.drawString(gl, (mCanvasWidth/2 - 5) + mSliderX, mCanvasHeight-90, pins[pin].getLevels()[mSubLevel].getName().toCharArray(), true, 1, true, true);
		
		// draw cages for main mode
		if (type == 0)
		{
			// Three cage slots sit at x 80, 160 and 240. A slot is dimmed to 30% alpha when fewer
			// animals than its number were rescued; for example, 2 rescues dims only the third.
			int rescues = pins[pin].getLevels()[mSubLevel].getRescues();
			for (int i =1; i < 4; i++)
			{
				if (rescues < i)
				{
					gl.glColor4f(1, 1, 1, .3f);
					drawSprite(gl, mCage, ((mCanvasWidth/4)*i + mSliderX), MIDDLE, (mCanvasHeight - 250), MIDDLE, 0, 0.8f, 0.8f, false);
					gl.glColor4f(1, 1, 1, 1);
				}
				else
				{
					drawSprite(gl, mCage, ((mCanvasWidth/4)*i + mSliderX), MIDDLE, (mCanvasHeight - 250), MIDDLE, 0, 0.8f, 0.8f, false);
				}
			}
		}
		
		// Five star slots run 32 units apart from x 96 to 224, and the first 'stars' of them are
		// filled.
		int stars = pins[pin].getLevels()[mSubLevel].getStars();
		for (int i =0; i < 5; i ++)
		{
			if (stars > i)
			{
				drawSprite(gl, mStar, ((mCanvasWidth/2) - 64 + mSliderX + (i*32)), MIDDLE, (mCanvasHeight - 125), MIDDLE, 0, 0.8f, 0.8f, false);
			}
			else
			{
				drawSprite(gl, mNoStar, ((mCanvasWidth/2) - 64 + mSliderX + (i*32)), MIDDLE, (mCanvasHeight - 125), MIDDLE, 0, 0.8f, 0.8f, false);
			}			
		}
		
		
		// additive-style blending for the medal and its shine
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Medal 0 draws a greyed-out bronze. Values 1 to 3 draw bronze, silver or gold, plus the
		// rotating shine while its angle is between 30 and 90; other values draw no medal.
		switch (pins[pin].getLevels()[mSubLevel].getMedal())
		{
			case 0:
				gl.glColor4f(.5f, .5f, .5f, .3f);
				drawSprite(gl, mBronze, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, 0, 1, 1, false);
				gl.glColor4f(1, 1, 1, 1);
				break;
				
			case 1:
				drawSprite(gl, mBronze, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, 0, 1, 1, false);
						
				if (mShineRot > 30 && mShineRot < 90)
				{
					gl.glColor4f(1, 1, 1, mShineAlpha);
					drawSprite(gl, mShine, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, mShineRot, 1, 1, false);
					gl.glColor4f(1, 1, 1, 1);
				}
				break;
					
		 	case 2:
		 		drawSprite(gl, mSilver, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, 0, 1, 1, false);
				if (mShineRot > 30 && mShineRot < 90)
				{
					gl.glColor4f(1, 1, 1, mShineAlpha);
					drawSprite(gl, mShine, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, mShineRot, 1, 1, false);
					gl.glColor4f(1, 1, 1, 1);
				}	
		 		break;
		 			
		 	case 3:
		 		drawSprite(gl, mGold, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, 0, 1, 1, false);
		 		if (mShineRot > 30 && mShineRot < 90)
				{
					gl.glColor4f(1, 1, 1, mShineAlpha);
					drawSprite(gl, mShine, ((mCanvasWidth/2) + mSliderX), MIDDLE, (mCanvasHeight - 190), MIDDLE, mShineRot, 1, 1, false);
					gl.glColor4f(1, 1, 1, 1);
				}
		 		break;	 			
		}
		// Restores the standard blend mode used by the rest of the frame.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		// The left arrow appears only past the first sub-level. The right arrow appears only
		// before the last one, and is faded to 10% when the next sub-level is locked; the hit
		// areas in handleLevelInputScreen match these positions.
		if (mSubLevel != 0)
		{
			if (leftArrowButtonOn)
			{
				drawSprite(gl,mLeftArrowOn, 28+mSliderX, MIDDLE, (mCanvasHeight - 200), MIDDLE, 0, 1, 1, false);
			}
			else
			{
				drawSprite(gl,mLeftArrow, 28+mSliderX, MIDDLE, mCanvasHeight - 200, MIDDLE, 0, 1, 1, false);
			}
		}
		if (mSubLevel != pins[pin].getLevels().length -1)
		{
			if (pins[pin].getLevels()[mSubLevel+1].isLocked())
			{
				gl.glColor4f(1, 1, 1, .1f);
				drawSprite(gl,mRightArrow, (mCanvasWidth - 28+mSliderX), MIDDLE, mCanvasHeight - 200, MIDDLE, 0, 1, 1, false);
				gl.glColor4f(1, 1, 1, 1);
			}
			else
			if (rightArrowButtonOn)
			{
				drawSprite(gl,mRightArrowOn, (mCanvasWidth - 28+mSliderX), MIDDLE, mCanvasHeight - 200, MIDDLE, 0, 1, 1, false);
			}
			else
			{
				drawSprite(gl,mRightArrow, (mCanvasWidth - 28+mSliderX), MIDDLE, mCanvasHeight - 200, MIDDLE, 0, 1, 1, false);
			}
		}
		
		
		
		// The start button is drawn at 60% scale; when pressed it darkens slightly and drops 3
		// units.
		if (goButtonOn)
		{
			gl.glColor4f(.9f, .9f, .9f, 1);
			drawSpriteWithScaleOffset(gl, mGoButton, (mCanvasWidth/2 + mSliderX), MIDDLE, mCanvasHeight - 313, MIDDLE, 0, 0, 0, .6f, .6f, false);
			gl.glColor4f(1, 1, 1, 1);
		}
		else
		{
			drawSpriteWithScaleOffset(gl, mGoButton, (mCanvasWidth/2 + mSliderX), MIDDLE, mCanvasHeight - 310, MIDDLE, 0, 0, 0, .6f, .6f, false);
		}
		
		// The back arrow sits in the bottom-left 70-unit square, matching its hit test.
		if (backArrowButtonOn)
		{
			drawSprite(gl,mBackArrowOn, 35+mSliderX, MIDDLE, 35, MIDDLE, 0, 1, 1, false);
		}
		else
		{
			drawSprite(gl,mBackArrow, 35+mSliderX, MIDDLE, 35, MIDDLE, 0, 1, 1, false);
		}
	}
	
	/**
	 * Converts the touch into canvas units, then handles drag-to-scroll, button presses on
	 * touch-down and actions on release. Touch y grows downward, so hit tests compare it against
	 * the canvas height minus the drawn y.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent msg)
	{
		float currentX = msg.getX();
		float currentY = msg.getY();
	
		// scale touch coordinates to the 320 wide canvas
		if (mWidth != 320)
		{
			// Both axes use the width factor because the canvas keeps the screen's aspect ratio.
			// For example, on a 480-pixel-wide screen a touch at (240, 400) becomes (160, 266.7).
			currentX = currentX * (320f/mWidth);
			currentY = currentY * (320f/mWidth);
		}
		
		if (msg.getAction() == MotionEvent.ACTION_MOVE)
		{
			// scrolling map
			
			if (mSelectedPin == -1 && mLastSelectedPin == -1)
			{
				// Dragging works only on the full map view, and only once the finger is 20 units
				// from the down point. Y is added because touch y grows downward while map y grows
				// upward; both offsets are then clamped to the image bounds.
				if (Math.abs(startX - currentX) > 20 || Math.abs(startY - currentY) > 20)
				{
					mHaveMoved = true;
					scrollYOffset += (mLastY - currentY);
					scrollXOffset -= (mLastX - currentX);
					if (scrollXOffset > 0)
					{
						scrollXOffset = 0;
					}
					if (scrollYOffset < -756+mCanvasHeight)
					{
						scrollYOffset = -756+mCanvasHeight;
					}
					if (scrollXOffset < -704)
					{
						scrollXOffset = -704;
					}
					if (scrollYOffset > 0)
					{
						scrollYOffset = 0;
					}
				}
			}
		}
		
		
		if (msg.getAction() == MotionEvent.ACTION_DOWN)
		{			
			// Touch-down goes to whichever layer is active: the tooltip, the unlock panel, the
			// map, or the open pin's panel. During a zoom-out with no pin selected, touch-down
			// events are ignored.
			if (tooltipRenderer.toolTipIsActive())
			{
				tooltipRenderer.checkDownStatus(currentX, currentY, mCanvasWidth, mCanvasHeight);
			}
			else
			if (showUnlocks)
			{
				handleUnlockInputScreenDownEvent(currentX, currentY);
			}
			else
			if (mSelectedPin == -1 && mLastSelectedPin == -1)
			{
				startX = currentX;
				startY = currentY;
				mHaveMoved = false;
				
				// The bottom-right corner (x over 250 and within 70 of the bottom) sets the list
				// button's pressed flag.
				if (currentX > 250 && currentY > mCanvasHeightForTouchPurposes - 70)
				{
					listMenuButtonOn = true;
				}
			}
			else
			if (mSelectedPin != -1)
			{
				handleLevelInputScreenDownEvent(currentX, currentY, mSelectedPin);
			}
		}
		
		if (msg.getAction() == MotionEvent.ACTION_UP)
		{
			if (tooltipRenderer.toolTipIsActive())
			{
				// When the tooltip is dismissed, its id picks the next one in the tutorial chain.
				// Mode 0 goes 1 to 2, 3 to 4, and 5, 6, 7, 9, 11, 12, 13 in turn; mode 1 goes 20,
				// 21, 22 and 25, 26, 27, 28. An id without a case ends the chain.
				boolean removed = tooltipRenderer.checkUpStatus(currentX, currentY, mCanvasWidth, mCanvasHeight);
				if (removed)
				{
					playSound(SOUND_CLICK2, false);
					int id = tooltipRenderer.getCurrentToolTip().getId();
					switch (id)
					{
						case 1:
							ToolTip tt2 = new ToolTip(2, "Tap and drag to move the map around. Tap on the white dot to choose a level.", -1, -1);
							tooltipRenderer.setTooltip(tt2);
							break;
		
							
						case 3:
							ToolTip tt4 = new ToolTip(4, "At the moment there is only one, so tap start to begin the level!", -1, -1);
							tooltipRenderer.setTooltip(tt4);
							break;
							
						case 5:
							ToolTip tt6 = new ToolTip(6, "The stars at the top indicate how difficult the level is. This level is an easy 1 star.", -1, -1);
							tooltipRenderer.setTooltip(tt6);
							break;
							
						case 6:
							ToolTip tt7 = new ToolTip(7, "Medals are used to buy items in the shop. Gold is worth 3, silver 2 and bronze 1.", -1, -1);
							tooltipRenderer.setTooltip(tt7);
							break;
							
						case 7:
							ToolTip tt9 = new ToolTip(9, "The number of cages shows how many animals you saved.", -1, -1);
							tooltipRenderer.setTooltip(tt9);
							break;
						
						case 9:
							ToolTip tt11 = new ToolTip(11, "You only need to get to the top to beat a level...", -1, -1);
							tooltipRenderer.setTooltip(tt11);
							break;
							
						case 11:
							ToolTip tt12 = new ToolTip(12, "...but getting gold medals and saving animals has rewards!", -1, -1);
							tooltipRenderer.setTooltip(tt12);
							break;
							
						case 12:
							ToolTip tt13 = new ToolTip(13, "Click the right arrow above to select the next level.", -1, -1);
							tooltipRenderer.setTooltip(tt13);
							break;
							
						case 20:
							ToolTip tt21 = new ToolTip(21, "The rules in this mode are similar to the first Abduction!", -1, -1);
							tooltipRenderer.setTooltip(tt21);
							break;
							
						case 21:
							ToolTip tt22 = new ToolTip(22, "Tap and drag to move the map around. Tap on the white dot to choose a level.", -1, -1);
							tooltipRenderer.setTooltip(tt22);
							break;
							
						case 25:
							ToolTip tt26 = new ToolTip(26, "Beating a level gives you a gold medal worth 3 coins in the shop.", -1, -1);
							tooltipRenderer.setTooltip(tt26);
							break;
							
						case 26:
							ToolTip tt27 = new ToolTip(27, "Some levels will also unlock new characters to play!", -1, -1);
							tooltipRenderer.setTooltip(tt27);
							break;
							
						case 27:
							ToolTip tt28 = new ToolTip(28, "Click the right arrow above to select the next level.", -1, -1);
							tooltipRenderer.setTooltip(tt28);
							break;
					}
				}				
			}
			else
			if (showUnlocks)
			{
				handleUnlockInputScreen(currentX, currentY);
			}
			else
			if (mSelectedPin != -1)
			{
				handleLevelInputScreen(currentX, currentY, mSelectedPin);
			}
			else
			if (mLastSelectedPin == -1 && !mHaveMoved)
			{
				// A tap on the full map with no drag and no zoom-out in progress picks the pin
				// under the finger, with y flipped into drawing coordinates.
				selectNearestPin(currentX, mCanvasHeightForTouchPurposes - currentY);
			}
			
			// Every release clears all pressed flags, so a press that ends outside its button does
			// nothing.
			goButtonOn = false;
			continueButtonOn = false;
			
			leftArrowButtonOn = false;
			rightArrowButtonOn = false;
			backArrowButtonOn = false;
			listMenuButtonOn = false;
		}
		
		// Saved as the reference for the next move event's drag distance.
		mLastY = currentY;
		mLastX = currentX;
		return(true);
	};
	
	/**
	 * Continue must have been pressed on touch-down and released inside the same box (y 270..320
	 * measured from the top, within 50 of the centre). It steps to the next unlock, or after the
	 * last one hides the panel and rewinds the index.
	 */
	private void handleUnlockInputScreen(float x, float y)
	{
		if (continueButtonOn)
		{
			if (y > 270 && y < 320 && x > (mCanvasWidth/2) - 50 && x < (mCanvasWidth/2) + 50)
			{
				playSound(SOUND_CLICK2, false);
				if (mCurrentUnlock < unLocks.size()-1)
				{
					mCurrentUnlock++;
					playSound(SOUND_PRIZE, false);
				}
				else
				{
					showUnlocks = false;
					mCurrentUnlock = 0;
				}
			}
		}
	}
	
	/**
	 * Uses the same hit box as the release check in handleUnlockInputScreen, so the two must be
	 * changed together.
	 */
	private void handleUnlockInputScreenDownEvent(float x, float y)
	{
		if (y > 270 && y < 320 && x > (mCanvasWidth/2) - 50 && x < (mCanvasWidth/2) + 50)
		{
			continueButtonOn = true;
		}
	}
	
	/**
	 * Acts on a release over the start, back or arrow areas; each requires the pressed flag set by
	 * the matching touch-down.
	 */
	private void handleLevelInputScreen(float x, float y, int pin)
	{
		// The start button's box spans y 285..345 from the top, around where it is drawn at canvas
		// height minus 310.
		if (goButtonOn && y > 285 && y < 345 && x > (mCanvasWidth/2) - 50 && x < (mCanvasWidth/2) + 50)
		{
			playSound(SOUND_CLICK2, false);
			// Launches the level activity by explicit class name with world and sub-level extras;
			// mode 1 also passes the level's generation settings. The result returns to the parent
			// activity under request code 1.
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex.abduction2.demo",
                            "au.com.norlenex.abduction2.demo.MainLauncher");

			if (type == 1)
			{
				// Platform speed defaults to 40, is 80 for world 12, and is 60 for worlds 0 and 5.
				int platformSpeed = 40;
				
				if (pins[mSelectedPin].getLevels()[mSubLevel].getWorld() == 12 )
				{
					platformSpeed = 80;
				}
				if (pins[mSelectedPin].getLevels()[mSubLevel].getWorld() == 0 || 
					pins[mSelectedPin].getLevels()[mSubLevel].getWorld() == 5)
				{
					platformSpeed = 60;
				}
				
				myIntent.putExtra("au.com.norlenex.abduction2.demo.world", pins[mSelectedPin].getLevels()[mSubLevel].getWorld());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.level", pins[mSelectedPin].getLevels()[mSubLevel].getSubLevel());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.weather", pins[mSelectedPin].getLevels()[mSubLevel].getWeather());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.fromdifficulty", pins[mSelectedPin].getLevels()[mSubLevel].getFromDifficulty());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.speed", platformSpeed);
				
				myIntent.putExtra("au.com.norlenex.abduction2.demo.todifficulty", pins[mSelectedPin].getLevels()[mSubLevel].getToDifficulty());
				
				myIntent.putExtra("au.com.norlenex.abduction2.demo.bombFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getBombFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.bonusFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getBonusFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.trampolineFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getTrampolineFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.breakableFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getBreakableFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.fanFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getFanFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.movingFrequency", pins[mSelectedPin].getLevels()[mSubLevel].getMovingFrequency());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.height", pins[mSelectedPin].getLevels()[mSubLevel].getHeight());
				// World 11 replaces the weather extra written above with 6.
				if (pins[mSelectedPin].getLevels()[mSubLevel].getWorld() == 11)
				{
					myIntent.putExtra("au.com.norlenex.abduction2.demo.weather", 6);
				}
			}
			else
			{
				myIntent.putExtra("au.com.norlenex.abduction2.demo.world", pins[mSelectedPin].getLevels()[mSubLevel].getWorld());
				myIntent.putExtra("au.com.norlenex.abduction2.demo.level", pins[mSelectedPin].getLevels()[mSubLevel].getSubLevel());
			}
			
			
			// Pin 10 calls setDontShowAd on the parent, which requires the parent to be a Map.
			if (mSelectedPin == 10)
			{
				((Map) mParent).setDontShowAd();
			}

			mParent.startActivityForResult(myIntent, 1);
		}
		else // back
		if (backArrowButtonOn && x < 70 && mCanvasHeightForTouchPurposes - y < 70)
		{
			// Clears the selection but leaves mLastSelectedPin set, so updatePhysics zooms out and
			// pans to the clamped position from calculateNearestSafePoint.
			mSelectedPin = -1;
			playSound(SOUND_ZOOM_OUT, false);
			mPulseScale = 0;
			calculateNearestSafePoint();
		}
		// level selection
		else
		if (y > 170 && y < 230)
		{
			// The arrows sit in the band y 170..230, the right one within 64 of the right edge and
			// the left within 64 of the left. The right arrow also rechecks that the next
			// sub-level exists and is unlocked; forward plays at a higher pitch, back at a lower
			// one.
			if (rightArrowButtonOn && x > mCanvasWidth - 64 && mSubLevel < pins[pin].getLevels().length - 1
					&& !pins[pin].getLevels()[(mSubLevel+1)].isLocked())
			{
				mSubLevel++;
				playSound(SOUND_CLICK, 1.2f);
			}
			else
			if (leftArrowButtonOn && x < 64 && mSubLevel > 0)
			{
				mSubLevel--;
				playSound(SOUND_CLICK, .9f);
			}
		}
	}
	
	/**
	 * Sets at most one pressed flag, using the same areas and conditions as
	 * handleLevelInputScreen, so arrows that cannot move never light up.
	 */
	private void handleLevelInputScreenDownEvent(float x, float y, int pin)
	{		
		// enter level button
		if (y > 285 && y < 345 && x > (mCanvasWidth/2) - 50 && x < (mCanvasWidth/2) + 50)
		{
			goButtonOn = true;
		}
		else
		// back arrow
		if (x < 70 && mCanvasHeightForTouchPurposes - y < 70)
		{
			backArrowButtonOn = true;
		}
		else
		// selection arrows
		if (y > 170 && y < 230)
		{
			if (x > mCanvasWidth - 64)
			{
				if (mSubLevel < pins[pin].getLevels().length - 1)
				{
					if (!pins[pin].getLevels()[mSubLevel+1].isLocked())
					{
						rightArrowButtonOn = true;
					}
				}
			}
			else
			if (x < 64)
			{
				if (mSubLevel > 0)
				{
					leftArrowButtonOn = true;
				}
			}
		}
	}
	
	/**
	 * Sets the pan target to the current offsets clamped into the same scroll bounds used by
	 * dragging, so the zoom-out ends on a legal view. For example, an X of 120 targets 0 and an X
	 * of -900 targets -704.
	 */
	private void calculateNearestSafePoint()
	{
		if (scrollXOffset > 0)
		{
			mPanToX = 0;
		}
		else
		if (scrollXOffset < -704)
		{
			mPanToX = -704;
		}
		else
		{
			mPanToX = scrollXOffset ;
		}
		
		if (scrollYOffset < mCanvasHeight+-756)
		{
			mPanToY = mCanvasHeight+-756;
		}
		else
		if (scrollYOffset > 0)
		{
			mPanToY = 0;
		}
		else
		{
			mPanToY = scrollYOffset;
		}
	}
	
	/**
	 * Converts the canvas point into map coordinates by removing the scroll offsets, then picks
	 * the closest unlocked pin within 40 units, with ties keeping the lower index. If nothing is
	 * in range, both selections become -1.
	 */
	private void selectNearestPin(float x, float y)
	{
		int nearest = -1;
		double nearestValue = 1000;
		double dist = 0;
		
		for (int i = 0; i < pins.length; i ++)
		{
			if (!pins[i].isLocked())
			{
				dist = pins[i].getDistanceFrom(x - scrollXOffset, y - scrollYOffset);
				if (dist < 40)
				{
					if (dist  < nearestValue)
					{
						nearestValue = dist;
						nearest = i;
					}
				}
			}
		}
		
		this.mSelectedPin = nearest;
		mLastSelectedPin = nearest;
		if (mSelectedPin != -1)
		{
			// Pans so the pin lands at canvas (160, 100); for example, a pin at map x 500 gives a
			// pan X of -340. The panel restarts off-screen at 320.
			mPanToX = -(pins[mSelectedPin].getX()-160);
			mPanToY = -(pins[mSelectedPin].getY()-100);
			playSound(SOUND_ZOOM_IN, false);
			mSliderX = 320;
			
			// The first pin opened for this profile and mode shows the detail tooltip and stores
			// message type*100+3.
			if (!haveShownTutorialDetail)
			{
				ToolTip tt3 = new ToolTip(3, "Here you can see the levels available at this location.", -1, -1);
				tooltipRenderer.setTooltip(tt3);
				haveShownTutorialDetail = true;
				DbAdaptor mDbHelper = new DbAdaptor(getContext());
				mDbHelper.open();
				Profile p = mDbHelper.getActiveProfile();
				mDbHelper.setMessageStatus(p, (type*100)+3);
				mDbHelper.close();
			}
		}
	}
	
	/**
	 * Tells the parent Map activity that the music carries on, then closes it; the parent must be
	 * a Map.
	 */
	public void finishUp()
	{
		((Map) mParent).setMusicContinues(true);
		mParent.finish();
	}
	
	/**
	 * The effects flag gates sound loading in init and every playSound call, so it must be set
	 * before init runs to decide whether the pool is created.
	 */
	public void setSound(boolean sfx, boolean music)
	{
		this.soundFXEnabled = sfx;
		soundMusicEnabled = music;
	}
	
	/**
	 * Applies a finished level's result: records the medal and rescues, unlocks the next
	 * sub-level, grants cage and shop unlocks through the database, unlocks new locations and
	 * raises the completion target. Unlocks still pending from before are discarded, and a world
	 * of -1 means there is nothing to apply. With quietly set, location unlocks are still applied
	 * but not announced, and the sub-level selection and percentage are left alone.
	 */
	public void updateLevelData(GameProgress gp, boolean quietly, float complete, int[] cageProgress)
	{
		unLocks = new Vector<Unlockable>();
		
		showUnlocks = false;
		if (gp.getWorld() != -1)
		{
			// world ids of 30 and above map back to the base world
			if (gp.getWorld() >= 30)
			{
				// Changes gp itself, so the caller sees the adjusted world; for example, 32
				// becomes 2.
				gp.setWorld(gp.getWorld()-30);
			}
			
			LevelDescription level = pins[gp.getWorld()].getLevels()[gp.getLevel()];
			
			// possible new medal
			level.setMedal(gp.getMedal());
			
			level.setRescues(gp.getCages());
			
			
			// Runs after the medal and rescues are stored, so the pin's completeness reflects the
			// new result.
			pins[gp.getWorld()].checkComplete();
			
			// Applies only when a further sub-level exists. The first such win in each mode shows
			// the summary tooltip (5 or 25) once and stores message type*100+4; otherwise a
			// non-quiet return advances the panel to the next sub-level.
			if (pins[gp.getWorld()].getLevels().length > (gp.getLevel()+1) )
			{
				pins[gp.getWorld()].getLevels()[gp.getLevel()+1].setLocked(false);
				if (type == 0 && !haveShownSummaryExplanation)
				{
					ToolTip tt = new ToolTip(5, "Well done, you beat the first level!", -1, -1);
					tooltipRenderer.setTooltip(tt);
					haveShownSummaryExplanation = true;
					DbAdaptor mDbHelper = new DbAdaptor(getContext());
					mDbHelper.open();
					Profile p = mDbHelper.getActiveProfile();
					mDbHelper.setMessageStatus(p, (type*100)+4);
					mDbHelper.close();
				}
				else
				if (type == 1 && !haveShownSummaryExplanation)
				{
					ToolTip tt = new ToolTip(25, "Well done, you beat the first level!", -1, -1);
					tooltipRenderer.setTooltip(tt);
					haveShownSummaryExplanation = true;
					DbAdaptor mDbHelper = new DbAdaptor(getContext());
					mDbHelper.open();
					Profile p = mDbHelper.getActiveProfile();
					mDbHelper.setMessageStatus(p, (type*100)+4);
					mDbHelper.close();
				}
				else
				if (!quietly)
				{
					// see if can advance sub selection
					if (mSelectedPin != -1)
					{
						if (mSubLevel < pins[mSelectedPin].getLevels().length-1)
						{
							mSubLevel++;
						}
					}
				}
			}
			
			// check unlocks for the cage unlocks
			DbAdaptor mDbHelper = new DbAdaptor(mParent);
			mDbHelper.open();
			Profile p = mDbHelper.getActiveProfile();
			// The cage unlock is chosen against the profile's existing unlockables and is shown
			// only if submitUnlockable reports it as accepted.
			Vector<Unlockable> unlockables = mDbHelper.getUnlockablesList(p);
			
			Unlockable cageUnlock = CageUnlockConstants.getUnlock(cageProgress, unlockables);
			if (cageUnlock != null)
			{
				if (mDbHelper.submitUnlockable(p, cageUnlock.getId()))
				{
					addUnlock(cageUnlock);
				}
			}
			
			// submit shop unlocks, then open any unlocked pins
			if (level.getUnlocks() != null)
			{
				// Types 3 and 4 are stored through the database and announced when accepted. Type
				// 1 opens the pin given by getId and its sub-level getSubId, only if that pin is
				// still locked.
				for (Unlockable unlock : level.getUnlocks() )
				{
					if (unlock.getType() == 3 || unlock.getType() == 4)
					{
						if (mDbHelper.submitUnlockable(p, unlock.getId()))
						{
							addUnlock(unlock);
						}
					}
				}
				for (Unlockable ul : level.getUnlocks() )
				{
					if (ul.getType() == 1 && pins[ul.getId()].isLocked())
					{
						pins[ul.getId()].setLocked(false);
						pins[ul.getId()].getLevels()[ul.getSubId()].setLocked(false);
						
						// show if not quiet
						if (!quietly)
						{
							addUnlock(ul);	
						}
					}
				}
			}
			
			mDbHelper.close();
			
			// The target only ever increases, so a lower value never rewinds the label.
			if (!quietly && mCompleteTarget < complete)
			{
				mCompleteTarget = complete;
			}
		}
	}
	
	/**
	 * Queues an unlock, switches the panel to the congratulations view and plays the prize sound.
	 */
	private void addUnlock(Unlockable ul)
	{
		this.showUnlocks = true;
		playSound(SOUND_PRIZE, false);
		unLocks.add(ul);
	}
	
	/**
	 * Back closes an open pin, like the on-screen back arrow; with no pin open it closes the
	 * activity once loading has finished. Returns false for other keys so they go on to default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode)
	{
		boolean retval = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (mSelectedPin != -1)
			{
				mSelectedPin = -1;
				playSound(SOUND_ZOOM_OUT, false);
				mPulseScale = 0;
				
				calculateNearestSafePoint();
			}
			else
			if (haveLoaded)
			{
				finishUp();
			}
		}
		else
		{
			retval = false;
		}
		return(retval);
	}
	
	public void setLoaded(boolean loaded)
	{
		this.haveLoaded = loaded;
	}
	
	/**
	 * Follows the same only-upwards rule as updateLevelData.
	 */
	public void setComplete(float complete)
	{
		if (this.mCompleteTarget < complete )
		{
			mCompleteTarget = complete;
		}
	}

	/**
	 * When set to true, updatePhysics no longer records the error-detail message.
	 */
	public void setConfirmedMap(boolean confirmedMap) {
		this.confirmedMap = confirmedMap;
	}
	
}
