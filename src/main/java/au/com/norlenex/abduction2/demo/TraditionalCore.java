/*
 * Runs one level of a tilt-controlled vertical jumping game on OpenGL ES. Each frame,
 * updatePhysics advances timers, weather, features, bonuses, power-ups and the player, and
 * checkPlatforms and checkItems resolve landings and pickups; drawFrame then paints backdrop,
 * scenery, items, followers, player, foreground, HUD and end summary in that order. The integer
 * mMode, changed mostly through setState, selects behaviour: 8 counts down, 4 plays, 3 and 6 ride
 * a rocket up and back, 7 shows the summary, 5 (and 1, handled alike) counts down to handing a
 * result to the parent activity, and 2 pauses with the earlier mode kept in mLastMode.
 * mCurrentHeight is the camera: the player's y is on screen, while platforms and bonuses hold
 * world y, and each scroll also shifts the particle arrays. setupSprites must load the sprites
 * that createBonuses reads, and restart rebuilds level, platforms and bonuses before a new
 * countdown.
 */
package au.com.norlenex.abduction2.demo;

import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.objects.Accessory;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Feature;
import au.com.norlenex.abduction2.demo.objects.Particle;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.Player;
import au.com.norlenex.abduction2.demo.objects.PowerUp;
import au.com.norlenex.abduction2.demo.objects.SceneryLayer;
import au.com.norlenex.abduction2.demo.objects.Weather;
import au.com.norlenex.abduction2.demo.tools.TextRenderer;
import au.com.norlenex.abduction2.demo.tools.ToolTip;
import au.com.norlenex.abduction2.demo.types.Coord;
import au.com.norlenex.abduction2.demo.types.Level;

import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The level screen and its input sink: AbductionCore supplies the shared level state, sprite
 * helpers and renderers, and the SensorListener callbacks turn accelerometer x readings into the
 * player's sideways input.
 */
public class TraditionalCore extends AbductionCore implements SensorListener
{
	/**
	 * Vertical speed, in units per second, that an open parachute holds the player to; a faster
	 * fall is clamped back to this value.
	 */
	private static final float PARACHUTE_SPEED = -100f;
	
	/**
	 * Falling faster than this (more negative) kills the player on landing or at the bottom, opens
	 * a parachute power-up and triggers the one-off fall sound.
	 */
	private static final float DEATH_SPEED = -1000f;
	
	/**
	 * Scratch buffer that the HUD fills with digits before drawing; it is static, so every
	 * instance of this class writes to the same array.
	 */
	static final char[] charBuffer = new char[12];

	/**
	 * Margin in pixels beyond each screen edge; ambient particles wrap once past it, and other
	 * particles are killed once below it.
	 */
	private static final float PARTICLE_SCREEN_BORDER_BUFFER = 40f;
	
	/**
	 * Trampoline landings bounce at 1.3 times the player's current bounce speed, so a high-jump
	 * bounce is boosted too.
	 */
	private static final float TRAMPOLINE_MODIFIER = 1.3f;

	/**
	 * Upward acceleration a fan adds per second while the player is inside its column; it is
	 * scaled by the frame's delta before being added to dy.
	 */
	private static final float FAN_SPEED = 2000f;
	
	/**
	 * Multiplies accelerometer tilt into both the sideways step in updatePhysics and the sprite's
	 * drawn tilt.
	 */
	private int mSensitivity = 5;
	
	/**
	 * Seconds left in mode 5 or 1 before the result is sent; kill sets 2, and the continue button
	 * sets 0 so the next frame finishes.
	 */
	private double mCountdown = 5;

	/**
	 * True between a touch-down and touch-up on the summary's continue button; drawSummary draws
	 * the button 3 pixels lower while it is set.
	 */
	private boolean continueButtonOn = false;
	
	private Vibrator mVibrator;
	
	/**
	 * Rebuilt each frame: cleared at the start of updatePhysics and set by an active crumble
	 * power-up or by the pie-mode weight rule, then read by checkPlatforms.
	 */
	boolean isCrumble = false;
	
	private SensorManager mSensorManager;
	
	/**
	 * Loop cursor shared by checkPlatforms, drawItems and onTouchEvent; after any of them it just
	 * holds the last platform that loop visited.
	 */
	private Platform mCurrentPlatform;
	
	private Player player1 = new Player(10,13,17, REGULAR_BOUNCESPEED, new Vector<PowerUp>(), 0,0,-1);
	
	/**
	 * Seconds left on the rank-change pulse; drawUI scales the rank number by timer/2 + 1, so it
	 * jumps to 1.5 and eases back to 1 over one second.
	 */
	private float currentPositionTimer = 0;

	private static final int JUPITER_HEIGHT = 20500;

	private static final int NEPTUNE_HEIGHT = 37500;

	private static final int MARS_HEIGHT = 15500;

	/**
	 * Mode to go back to when unPause runs; setState records it only on entering pause from
	 * another mode.
	 */
	private int mLastMode;

	/**
	 * Keeps the white lightning clear colour to a single frame per strike; updatePhysics clears it
	 * when it schedules the next strike.
	 */
	private boolean mHaveFlashed;
	
	/**
	 * Movable platform being dragged; set on touch-down near one, moved on touch-move and cleared
	 * on touch-up.
	 */
	private Platform mSelectedItem;

	private int mSubLevel;

	private boolean showProgress = false;

	
	/**
	 * Digit buffers and builders reused by drawUI so that drawing numbers each frame builds no new
	 * strings.
	 */
	private char[] posChars = new char[5];
	private char[] nextChars = new char[12];
	private StringBuffer posText = new StringBuffer(4);
	private StringBuffer nextText = new StringBuffer(11);

	private static final char UP_MARKER = '^';
	/**
	 * Written after the last digit so the text renderer sees where the number ends.
	 */
	private static final char END_MARKER = 0;
	
	/**
	 * SoundPool stream id of the looping rain sound, or -1 until startSoundLoops plays it;
	 * stopSoundLoops stops this id.
	 */
	private int mLoopId = -1;

	GLSprite mChute;

	/**
	 * Alpha of the water background, swinging between 0.5 and 1 at 0.1 per second, so each half of
	 * the swing lasts five seconds.
	 */
	private float mAmbientAlpha = 1;
	private boolean mAmbientAlphaDir = true;
	GLSprite mHalfCage;
	
	/**
	 * Rocket bonus being ridden in modes 3 and 6; doRocket sets it, and drawPlayer and the rocket
	 * physics read it only in those modes.
	 */
	private Bonus mRocket = null;
	
	GLSprite mSmoke;

	/**
	 * Seconds since the last rocket smoke puff; a new puff comes after more than 0.17 s.
	 */
	private float mLastRocketSmoke;

	/**
	 * Summary panel state: x slides from 400 to 0, progress means something different per stage
	 * (cage count, medal scale or pie scale), and mMedal is 0 for none, 1 bronze, 2 silver, 3
	 * gold.
	 */
	private float mSummarySliderX = 400;
	private float mSummaryAnimProgress = 1;
	private float mLastSummaryAnimProgress = 1;
	private float mSummaryAnimStage = SUMMARY_ANIM_STAGE_SLIDE;
	private int mMedal = 1;

	GLSprite mGold;

	GLSprite mSilver;

	GLSprite mBronze;

	GLSprite mContinueButton;

	/**
	 * Shine angle in degrees, falling 90 per second and wrapped into 0..360, so a full turn takes
	 * four seconds.
	 */
	private float mShineRot;

	GLSprite mShine;

	GLSprite mSummaryLogo;

	GLSprite mDescBubble;

	/**
	 * Seconds left in the start countdown of mode 8; restart sets it back to 3.
	 */
	private float mStartTimer = 3;
	
	/**
	 * Elapsed level time in seconds, counted only in modes 4, 3 and 6, shown as mm:ss in type 0
	 * and compared with the level's gold and silver times.
	 */
	private float mTimer = 0;

	/**
	 * Set by doStart; until then the back key is swallowed without finishing the activity.
	 */
	private boolean haveLoaded = false;
	
	GLSprite mBonusHighjump;

	GLSprite mBonusSlowmo;

	GLSprite mBonusCrumble;

	GLSprite mBonusChute;

	GLSprite mBonusHighjumpLogo;

	GLSprite mBonusSlowmoLogo;

	GLSprite mBonusCrumbleLogo;

	/**
	 * Makes the fast-fall sound play once per run; only restart clears it.
	 */
	private boolean mHavePlayedFallSound = false;
	
	private int mWorld;

	/**
	 * Starts in the countdown mode, the same mode restart returns to.
	 */
	private int mMode = 8;
	
	private Particle[] mCageParticles;
	
	private Particle[] mPlatformParticles;
	
	private Particle[] mConfettiParticles;
	
	private boolean mFinishing = false;
	
	private Particle[] mSmokeParticles;
	
	private boolean mUfoWobbleDir = true;
	
	/**
	 * Seconds until the next weather event; weather 3 uses it for lightning strikes and weather 6
	 * for bubble bursts, and drawBackdrop reads it to time the flash.
	 */
	private double randomEventTimer = 10;
	
	private GLSprite mRain;

	/**
	 * Cycles from 0 to 2 seconds; drawItems slides the goal UFO right during the first second and
	 * back during the second.
	 */
	private double mUfoTimer = 0;

	/**
	 * UFO tilt angle in degrees, swinging between about -10 and 10 at 40 degrees per second.
	 */
	private float mUfoWobble = 0;

	GLSprite mUfo;
	
	GLSprite mUfoBeam;
	
	private Weather mWeather;
	
	private GLSprite mLightning;
	
	/**
	 * Left x of the next lightning sprite, picked between -100 and width-100 when a strike is
	 * scheduled.
	 */
	private float mNextStormStrikeX = 0;
	
	private GLSprite mRainSplash;
	
	private Particle[] mParticles;
	
	private GLSprite mWaterBg;
	
	private GLSprite mSketchCanvas;

	/**
	 * Frame counter from 0 to 15, advanced in drawForeground, that picks one of four rain layer
	 * offsets and triggers a splash each cycle.
	 */
	private int mRainTimer = 0;
	private boolean mLastDirRight = true;

	private static final float ALTERNATE_IMAGE_TIMER = 0.1f;
	/**
	 * Cycles from 0 to 0.2 s; platforms use their alternate image while it is above 0.1 s, so
	 * images flip every tenth of a second.
	 */
	private double useAlternateImageTimer = 0;
	
	private GLSprite mSecondBg;
	
	/**
	 * Summary stages in order; drawSummary compares them with < and >, so their numeric order
	 * matters, and COWPIE counts as after MEDAL.
	 */
	private static final int SUMMARY_ANIM_STAGE_SLIDE = 0;
	private static final int SUMMARY_ANIM_STAGE_CAGES = 1;
	private static final int SUMMARY_ANIM_STAGE_MEDAL = 2;
	private static final int SUMMARY_ANIM_STAGE_DONE = 3;
	private static final int SUMMARY_ANIM_STAGE_COWPIE = 4;

	/**
	 * Keys into soundPoolMap; several are loaded only under the weather or mode conditions in
	 * initSounds.
	 */
	public static final int SOUND_RAINLOOP = 1;
	public static final int SOUND_THUNDER = 2;
	public static final int SOUND_PLANE = 3;
	public static final int SOUND_BONUS = 4;
	public static final int SOUND_CHUTE = 5;
	public static final int SOUND_BAM = 6;
	public static final int SOUND_BOING = 7;
	public static final int SOUND_FALL = 8;
	public static final int SOUND_SPLAT = 9;
	public static final int SOUND_WAVES = 10;
	public static final int SOUND_GULL = 11;
	public static final int SOUND_CRANK = 12;
	public static final int SOUND_BLEEP = 13;
	public static final int SOUND_BANG = 14;
	public static final int SOUND_ROCKET = 15;


	public static final int SOUND_CLICK = 16;
	public static final int SOUND_CRUMBLE = 17;
	public static final int SOUND_BUBBLES = 18;
	public static final int SOUND_HIJUMP = 19;
	public static final int SOUND_PICKUP = 20;
	public static final int SOUND_SATELLITE = 21;
	public static final int SOUND_FANFARE = 22;

	public static final int SOUND_MUSIC1 = 25;
	
	/**
	 * Created in initSounds and released and nulled in stopSoundLoops; playSound does nothing once
	 * it is null.
	 */
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Created only when music is enabled; started at the end of the countdown and in onResume,
	 * paused in onPause.
	 */
	private MediaPlayer musicPlayer;
	
	/**
	 * Incremented each time a parachute opens.
	 */
	private int mChuteCount;

	/**
	 * Incremented on each trampoline bounce and reset to 0 on a plain landing.
	 */
	private int mTrampCount;

	/**
	 * Selects the summary headline and whether confetti runs and is drawn.
	 */
	private boolean mWin;

	/**
	 * Time in ms of the last crank sound; dragging replays it only after 800 ms have passed.
	 */
	private long mLastCrank;

	/**
	 * Blinking countdown sprite used in place of digits on theme 21; loaded only for that theme.
	 */
	GLSprite mInsertCoin;

	/**
	 * Keeps the 3D flag that every depth-aware drawSprite call here passes on.
	 */
	public TraditionalCore( final MainLauncher parent, float w, float h, boolean threeD)
	{
		super( parent, w,h );
		this.threeD = threeD;
	}


	/**
	 * Advances the game by the wall-clock time since mLastTime. It shows pending tooltips first,
	 * then ticks power-ups, weather, features, bonuses, countdowns and particles, and finally
	 * moves the player according to mMode. mLastTime is written only at the end of a non-paused
	 * frame, and unPause resets it, so the paused interval never becomes one huge delta.
	 */
	@Override
	protected void updatePhysics()
	{
		// Nothing moves while paused
		if (mMode == 2)
		{
			return;
		}
		long currentTime = System.currentTimeMillis();
		
		// Seconds since the last frame; e.g. 16 ms gives 0.016. It may be halved later by slow
		// motion, but textRenderer and player1 have already been updated with the full value.
		float deltaSeconds = (currentTime - mLastTime) / 1000f;
		
		textRenderer.update( deltaSeconds );

		
		int type = mType;
		// Each tutorial opener pauses the game with setState(2); onTouchEvent chains the follow-up
		// tooltips by id and calls unPause at the end of a chain.
		if (showTutorial)
		{
			if (type == 0)
			{
				ToolTip tt = new ToolTip( 1, "Jump up to the top platform to complete the level...", -1, -1 );
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (type == 1)
			{
				ToolTip tt = new ToolTip( 10, "Jump up to the top platform without falling to the bottom of the screen!", -1, -1 );
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (type == 2)
			{
				ToolTip tt = new ToolTip( 20, "See how high you can get without falling!", -1, -1 );
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (type == 3)
			{
				ToolTip tt = new ToolTip( 30, "No high scores, no falling, this mode is just for fun!", -1, -1 );
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (type == 4)
			{
				ToolTip tt = new ToolTip( 70, "Eat as much pie as you can!", -1, -1 );
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			showTutorial = false;
		}
		else
		if (type < 3)
		{
			if (!haveShownMovable && mLevel.hasMovable())
			{
				ToolTip tt = new ToolTip( 40, "Look out for a new platform type on this level!", -1, -1 );
				haveShownMovable = true;
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (!haveShownFans && mLevel.hasFans())
			{
				ToolTip tt = new ToolTip( 50, "This level contains fans!", -1, -1 );
				haveShownFans = true;
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
			else if (!haveShownSpikes && mLevel.hasSpikes())
			{
				ToolTip tt = new ToolTip( 60, "Look out for spikes on this level!", -1, -1 );
				haveShownSpikes = true;
				tooltipRenderer.setTooltip(tt);
				setState( 2 );
			}
		}
		
		// The bounce speed is reset each frame, so high jump lasts only while its power-up keeps
		// reporting active below.
		player1.setBounceSpeed(REGULAR_BOUNCESPEED);
		isCrumble = false;
		
		if (currentPositionTimer > 0)
		{
			currentPositionTimer-=deltaSeconds;
			if (currentPositionTimer < 0)
			{
				currentPositionTimer = 0;
			}
		}
		
		player1.update( deltaSeconds );

		// The UFO timer wraps by subtracting 2, so leftover time carries over, e.g. 2.01 becomes
		// 0.01.
		mUfoTimer += deltaSeconds;
		if (mUfoTimer > 2)
		{
			mUfoTimer -= 2;
		}
		// The wobble overshoots a little past ±10 before it turns, because the direction flips
		// only after the limit is crossed.
		if (mUfoWobbleDir)
		{
			mUfoWobble += 40 * deltaSeconds;
			if (mUfoWobble > 10)
			{
				mUfoWobbleDir = false; 
			}
		}
		else
		{
			mUfoWobble -= 40 * deltaSeconds;
			if (mUfoWobble < -10)
			{
				mUfoWobbleDir = true; 
			}
		}
		
		
		
		if (type != 4)
		{
			// A power-up takes effect on a frame only when its update returns true; effects stack,
			// so two slow motions halve the delta twice.
			for (int i = 0; i < player1.getPowerUps().size();i++)
			{
				if (player1.getPowerUps().get( i ).update( deltaSeconds ))
				{
					switch (player1.getPowerUps().get( i ).getType())
					{
					case 0:
						// High jump
						player1.setBounceSpeed(HIGHJUMP_BOUNCESPEED);
						break;
					case 1:
						// Slow motion
						deltaSeconds/=2;
						break;
					case 3:
						// Parachute opens when falling too fast
						if (player1.getDY() < DEATH_SPEED)
						{
							player1.setDY( PARACHUTE_SPEED );
							player1.setUsingChute(true);
							mChuteCount++;

							playSound(SOUND_CHUTE, false);
							player1.getPowerUps().get( i ).setAlive( false );
						}
						break;
					case 5:
						isCrumble = true;
						break;
					}
				}
			}
		}
		else
		{
			// Pie player!
			if (player1.getPowerUps().size() > 10)
			{
				isCrumble = true;
			}
		}
		
		
		// Played at most once until restart, even if the player recovers.
		if (player1.getDY() < DEATH_SPEED && !mHavePlayedFallSound)
		{
			playSound(SOUND_FALL, false);
			mHavePlayedFallSound = true;
		}
		
		// The timer runs during play and both rocket modes, but not during countdown, summary or
		// pause.
		if (mMode == 4 || mMode == 3 || mMode == 6)
			mTimer += deltaSeconds;
		
		useAlternateImageTimer += deltaSeconds;
		if (useAlternateImageTimer > 2 * ALTERNATE_IMAGE_TIMER)
		{
			useAlternateImageTimer -= 2 * ALTERNATE_IMAGE_TIMER; 
		}
		
		if (mAmbientAlphaDir)
		{
			mAmbientAlpha += deltaSeconds/10;
			if (mAmbientAlpha > 1)
			{
				mAmbientAlpha = 1;
				mAmbientAlphaDir = false; 
			}
		}
		else
		{
			mAmbientAlpha -= deltaSeconds/10;
			if (mAmbientAlpha < 0.5)
			{
				mAmbientAlpha = 0.5f;
				mAmbientAlphaDir = true; 
			}
		}
		
		if (mLevel.getWeather() == 6)
		{
			// For weather 6 the timer drives bubble bursts: during its last 0.1 s a bubble is
			// spawned near the player every frame, and when it drops below 0 it is reset to 3–6 s.
			randomEventTimer -= deltaSeconds;
			if (randomEventTimer < 0.1)
			{
				playSound( SOUND_BUBBLES, true );
				activateParticle( player1.getX()+(float)(Math.random()*25), player1.getY(), 2 + (Math.random()*3));
				if (randomEventTimer < 0)
				{
					randomEventTimer = 3 + (Math.random()*3); 
				}
				
			}
		}

		if (mLevel.getWeather() == 3)
		{
			// For weather 3 each expiry schedules the next strike 2–10 s away, picks its x and
			// re-arms the one-frame flash; drawBackdrop shows the strike while the timer is under
			// 0.2.
			randomEventTimer -= deltaSeconds;
			if (randomEventTimer < 0)
			{
				randomEventTimer = 2 + (Math.random()*8); 
				mNextStormStrikeX = (float)((Math.random()*mCanvasWidth)-100);
				mHaveFlashed = false;
				playSound(SOUND_THUNDER, true);
			}
		}
		if (mWeather != null)
		{
			mWeather.update( deltaSeconds );
		}
		
		// previousHeight is the camera height before this frame's scroll; checkPlatforms needs it
		// to test the underside-spike crossing against the old frame.
		float previousHeight = mCurrentHeight;

		float currentHeight = previousHeight;
		for (Feature f: mFeatures)
		{
			// A feature's update returns a sound key to play, or -1 for none.
			int res = f.update( currentHeight, deltaSeconds );
			if (res != -1)
			{
				playSound(res, false);
			}
		}
		
		// Synchronized on the list that drawItems also locks, so bonuses are not updated while
		// being drawn. A result of 0 or more is a sound key; -2 asks for a bubble at the bonus's
		// screen position, made only in weather 6.
		synchronized (mBonuses)
		{
			for (int i = 0; i < mBonuses.size(); i++)
			{
				int res = mBonuses.get( i ).update( currentHeight, deltaSeconds );
				if (res >= 0)
				{
					playSound(res, false);
				}
				else
				if (res == -2)
				{
					// spawn a bubble
					if (mLevel.getWeather() == 6)
					{
						float x = mBonuses.get( i ).getX();
						activateParticle( ((float)(Math.random()*15))+x, mBonuses.get( i ).getY()-currentHeight, 1+(Math.random()*3));
					}
				}
			}
		}

		// A position step, not a velocity: it is added straight to x. E.g. tilt 2, delta 0.02,
		// sideways ability 1 and sensitivity 5 move the player 0.2 pixels this frame.
		float ddx = (player1.getDdX()*deltaSeconds) * (player1.getSidewaysAbility() * mSensitivity);
		
		// Change in vertical speed from gravity over this frame, applied to dy in modes 4 and 6.
		float ddy = -PHYS_DOWN_ACCEL_SEC * deltaSeconds;
		
		// When the countdown passes zero the result is built once, guarded by mCalledFinish, and
		// the parent activity is finished.
		if (mMode == 5 || mMode == 1)
		{
			mCountdown-=deltaSeconds;
			if (mCountdown < 0 && !mCalledFinish)
			{
				Intent resultData = new Intent();
				if (mMode == 5)
				{
					// Type 1 passes only 0 or 3 on: any earned medal is reported as 3.
					int medal = mMedal;
					if (type == 1)
					{
						if (medal == 0)
						{
							medal = 0;
						}
						else
						{
							medal = 3;
						}
					}

					resultData.putExtra( "medal", medal );
					resultData.putExtra( "cages", player1.getNoOfTotalFriends() );
					int extraWorld = 0;
					// Type 1 results add 30 to the reported world number.
					if (type == 1)
					{
						extraWorld = 30;
					}
					resultData.putExtra( "world", extraWorld + mWorld );
					resultData.putExtra( "level", mSubLevel );
					resultData.putExtra( "time", mTimer );
				}
				
				// The result code is 1, except in type 2 where it is the height reached, cut to an
				// int.
				if (type != 2)
				{
					mParent.setResult( 1, resultData );
				}
				else
				{
					mParent.setResult( (int)currentHeight, resultData );
				}
				mCalledFinish  = true;
				mParent.finish();
			}
		}
		
		if (mMode == 7)
		{
			updateSummaryAnim( deltaSeconds );
		}
		else if (mMode== 8)
		{
			// A bleep plays whenever the whole-second part changes. From 3 this happens on the
			// first frame (3 to 2.x), then at 2 and at 1; reaching 0 plays the bang, starts the
			// music and begins play.
			int oldSeconds = (int) mStartTimer;
			mStartTimer -= deltaSeconds;
			int newSeconds = (int) mStartTimer;
			if (oldSeconds!=newSeconds)
			{
				playSound(SOUND_BLEEP, false);
			}
			if (mStartTimer <= 0)
			{
				playSound(SOUND_BANG, false);
				if (soundMusicEnabled && musicPlayer != null)
				{
					musicPlayer.start();
				}
				setState( 4 );
			}
		}
		
		updateParticlePhysics( deltaSeconds );
		
		// Mode 4 is normal play: gravity, parachute cap, tilt drift, wrap-around, bottom and
		// scroll rules, then platform and item checks.
		if (mMode == 4)
		{
		
			float dyOld = player1.getDY();
			player1.setDY( player1.getDY() + ddy );
			// The cap is applied after gravity, so an open chute never falls faster than
			// PARACHUTE_SPEED.
			if (player1.isUsingChute() && player1.getDY() < PARACHUTE_SPEED)
			{
				player1.setDY( PARACHUTE_SPEED );
			}
			float oldY = player1.getY();
			// The x offset eases back to 0 at 2 units per second from either side; onSensorChanged
			// adds it to the tilt reading.
			if (player1.getXOffSet() > 0)
			{
				// Clear offset if it's set...
				player1.setXOffSet( player1.getXOffSet() - (2*deltaSeconds) );
				if (player1.getXOffSet() < 0)
				{
					player1.setXOffSet( 0 );
				}
			}
			else
			{
				player1.setXOffSet( player1.getXOffSet() + (2*deltaSeconds) );
				if (player1.getXOffSet() > 0)
				{
					player1.setXOffSet( 0 );
				}
			}
			
			player1.setX( player1.getX() + (ddx) );
			
			// Moves by the average of old and new speed; e.g. starting from rest with dy becoming
			// -20, y drops by 20*delta/2.
			player1.setY( player1.getY() + ((player1.getDY()+dyOld) * deltaSeconds/2) );
			// Wrap-around: leaving by more than half the collision width plus 3 pixels on one side
			// puts the player just as far beyond the other side.
			if (player1.getX() > mCanvasWidth + player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() + 3)
			{
				player1.setX( -(player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() + 3) );
			}
			else
			if (player1.getX() < -3 - player1.getCharacterHalfImageWidthForCollisionDetectionPurposes())
			{
				player1.setX( mCanvasWidth + player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() + 3 );
			}
	
			// In every type but 0 the view never scrolls down: there is a floor only at height 0
			// or in type 3, and any other drop below y -5 kills.
			if (type != 0)
			{
				if (player1.getY() < -5 && (currentHeight == 0 || type == 3))
				{
					player1.setY( -5f );
					player1.setDY( player1.getBounceSpeed() );
					player1.setUsingChute(false);
				}
				else if (player1.getY() < -5f)
				{
					playSound(SOUND_FALL, false);
					kill();
				}
				else if (player1.getY() > 280f)
				{
					float diff = player1.getY() - 280f;
					player1.setScore( player1.getScore() + diff );
					currentHeight += diff;
					mCurrentHeight = currentHeight;
					shiftAllParticles( -diff );
					player1.setY( 280f );
	
					// Moves at most one rank per frame; mCurrentPosition is a zero-based index
					// into topScores, so reaching 0 means first place and plays the fanfare.
					if (type == 2 && mCurrentPosition > 0)
					{
						if (currentHeight > topScores[mCurrentPosition-1].getScore())
						{
							mCurrentPosition--;
							if (mCurrentPosition == 0)
							{
								// Just got the top score!
								playSound(SOUND_FANFARE, false);
							}
							currentPositionTimer = 1;
						}
					}
					
				}
				
			}
			else
			{
				// Type 0 scrolls both ways. At the level's bottom, a fast fall kills and a slow
				// one bounces off the floor at y -5.
				if (player1.getY() < -5 && currentHeight == 0)
				{
					if (player1.getDY() < DEATH_SPEED)
					{
						kill();
					}
					else
					{
						player1.setY( -5f );
						player1.setDY( player1.getBounceSpeed() );
						player1.setUsingChute(false);
					}
				}
				else if (!player1.isUsingChute() && player1.getY() < 80f && currentHeight > 0)
				{
					float diff = 80f - player1.getY();
					if (diff > currentHeight)
						diff = currentHeight;
					player1.setScore( player1.getScore() - diff );
					currentHeight -= diff;
					mCurrentHeight = currentHeight;
	
					shiftAllParticles( diff );
	
					// oldY is shifted by the same amount so checkPlatforms compares positions in
					// the scrolled frame and does not see a false crossing.
					oldY += diff;
					
					player1.setY( 80f );
				}
				else
				if (player1.isUsingChute() && player1.getY() < 300f && currentHeight > 0)
				{
					float diff = 300f - player1.getY();
					if (diff > currentHeight)
						diff = currentHeight;
					if (diff > 6)
						diff = 6;
					player1.setScore( player1.getScore() - diff );
					currentHeight -= diff;
					mCurrentHeight = currentHeight;
					shiftAllParticles( diff );
					oldY += diff;
					player1.setY(player1.getY() + diff );
				}
				else if (player1.getY() > 280f)
				{
					float diff = player1.getY() - 280f;
					player1.setScore( player1.getScore() + diff );
					currentHeight += diff;
					mCurrentHeight = currentHeight;
					shiftAllParticles( -diff );
					player1.setY( 280f );
				}
			}
			// Must run after the move and with the pre-move oldY, since landings are found by the
			// feet crossing a platform top between the two.
			checkPlatforms( oldY, previousHeight, deltaSeconds, currentHeight );
			
			checkItems( currentHeight );

		
			// History stores world position and facing each frame; drawFollowers replays it with
			// rescued animals trailing behind.
			player1.getHistory().add( player1.getX(), player1.getY()+currentHeight,(( player1.getDdX() < 0 )) );
			
			// addFriend sets this counter to (friends+1)*10+1; it counts frames, and the friend is
			// added only when it reaches 0. E.g. with 2 friends it is 31 frames, and the third
			// follower is drawn from history entry 30.
			if (player1.getNewFriendDelayCounter() > 0)
			{
				player1.setNewFriendDelayCounter(player1.getNewFriendDelayCounter()-1);
				if (player1.getNewFriendDelayCounter() == 0)
				{
					// Hasn't been reset, friend is safely added...
					player1.setNoFriends(player1.getNoFriends()+1);
				}
			}

			mLastTime = currentTime;
		}
		else
		{
			// Mode 6 coasts upward under gravity after the rocket, scrolling above y 280 and
			// carrying the rocket sprite with the player.
			if (mMode == 6)
			{
				// Falling back from the rocket ride
				float dyOld = player1.getDY();
				player1.setDY( player1.getDY()+ddy);
				player1.setY( player1.getY() + ((player1.getDY()+dyOld) * deltaSeconds/2) );
				if (player1.getY() > 280f)
				{
					float diff = player1.getY() - 280f;
					player1.setScore( player1.getScore() + diff );
					currentHeight += diff;
					mCurrentHeight = currentHeight;
					shiftAllParticles( -diff );
					player1.setY( 280f );
					mRocket.setY(player1.getY());
				}
				// At the top of the arc play resumes: the chute opens at PARACHUTE_SPEED,
				// followers reappear and cage particle 2 flings the rocket sprite away from its
				// last spot.
				if (player1.getDY() <= 0)
				{
					setState( 4 );
					player1.setDY( PARACHUTE_SPEED );
					player1.setDrawFollowers(true);
					player1.setUsingChute( true );
					mCageParticles[2].reset( mRocket.getX(), mRocket.getY(), false, 0 );
				}
			}
			else
			if (mMode == 3)
			{
				// Riding the rocket upwards
				if (player1.getDY() < 700)
				{
					// Followers are hidden only while the rocket is still below 100, and mode 6
					// shows them again.
					if (player1.getDY() < 100)
					{
						player1.setDrawFollowers(false);
					}
					float dyOld = player1.getDY();
					player1.setDY( player1.getDY()+(100*deltaSeconds));
					player1.setY( player1.getY() + ((player1.getDY()+dyOld) * deltaSeconds/2) );
					if (player1.getY() > 280f)
					{
						float diff = player1.getY() - 280f;
						player1.setScore( player1.getScore() + diff );
						currentHeight += diff;
						mCurrentHeight = currentHeight;
						shiftAllParticles( -diff );
						player1.setY( 280f );
					}
					mRocket.setY(player1.getY());
					mLastRocketSmoke += deltaSeconds;
					if (mLastRocketSmoke > 0.17)
					{
						mLastRocketSmoke = 0;
						addSmoke();
					}
				}
				else
				{
					setState( 6 );
				}
				player1.getHistory().add( player1.getX(), player1.getY()+currentHeight,(( player1.getDdX() < 0 )) );
			}
			
			// Updated in every non-paused mode so the countdown, summary and finish modes do not
			// build up a backlog of time.
			mLastTime = currentTime;
		}
	}

	/**
	 * Steps the summary panel: a slide-in, then for type 0 a cage count-up, then a shrinking
	 * medal, or for pie mode a growing cow. The last stage is DONE; nothing advances past it.
	 */
	private void updateSummaryAnim( float deltaSeconds )
	{
		mShineRot -= 90f*deltaSeconds; 
		if (mShineRot < 0)
		{
			mShineRot += 360f;
		}
		if (mSummaryAnimStage == SUMMARY_ANIM_STAGE_SLIDE)
		{
			// Moved on screen...
			if (mSummarySliderX > 0)
			{
				// Slides at 600 pixels per second, so 400 pixels take about two thirds of a
				// second; the next stage depends on the level type.
				mSummarySliderX -= 600 * deltaSeconds;
				if (mSummarySliderX <= 0)
				{
					if (mType == 4)
					{
						mSummaryAnimStage = SUMMARY_ANIM_STAGE_COWPIE;
						mSummaryAnimProgress = 0.7f;
						mLastSummaryAnimProgress = 0;
						mSummarySliderX = 0;
					}
					else if (mType == 0)
					{
						mSummaryAnimStage = SUMMARY_ANIM_STAGE_CAGES;
						mSummaryAnimProgress = 0;
						mLastSummaryAnimProgress = 0;
						mSummarySliderX = 0;
					}
					else
					{
						mSummaryAnimStage = SUMMARY_ANIM_STAGE_MEDAL;
						mSummaryAnimProgress = 8;
						mLastSummaryAnimProgress = 0;
						mSummarySliderX = 0;
					}
				}
			}
		}
		else if (mSummaryAnimStage == SUMMARY_ANIM_STAGE_CAGES)
		{
			// Progress rises at 3 per second; crossing 1, 2 and 3 chimes once per rescued animal,
			// at pitch 1.0, 1.1 and 1.2, and past 4 the medal stage starts.
			mSummaryAnimProgress += deltaSeconds*3;
			if (mSummaryAnimProgress > 1 && mLastSummaryAnimProgress < 1 && player1.getNoOfTotalFriends() > 0)
			{
				playSound(SOUND_BONUS, 1.0f);
			}
			if (mSummaryAnimProgress > 2 && mLastSummaryAnimProgress < 2 && player1.getNoOfTotalFriends() > 1)
			{
				playSound(SOUND_BONUS, 1.1f);
			}
			if (mSummaryAnimProgress > 3 && mLastSummaryAnimProgress < 3 && player1.getNoOfTotalFriends() > 2)
			{
				playSound(SOUND_BONUS, 1.2f);
			}
			if (mSummaryAnimProgress > 4)
			{
				mSummaryAnimStage = SUMMARY_ANIM_STAGE_MEDAL;
				mSummaryAnimProgress = 8;
			}
			// Kept after the checks, so each crossing is heard on exactly the frame it happens.
			mLastSummaryAnimProgress = mSummaryAnimProgress;
		}
		else if (mSummaryAnimStage == SUMMARY_ANIM_STAGE_MEDAL)
		{
			// Progress is the medal's scale, falling from 8 to 1 at 18 per second (about 0.4 s);
			// the thud plays only when a medal was earned.
			mSummaryAnimProgress -= deltaSeconds * 18;
			if (mSummaryAnimProgress <= 1)
			{
				mSummaryAnimProgress = 1;
				if (mMedal != 0)
				{
					playSound( SOUND_BAM, false );
				}
				mSummaryAnimStage = SUMMARY_ANIM_STAGE_DONE;
			}
		}
		else if (mSummaryAnimStage == SUMMARY_ANIM_STAGE_COWPIE)
		{
			// Progress is the cow's scale, rising at 0.3 per second from 0.7 up to 0.7 + 0.03 per
			// pie, the same formula drawPlayer uses; e.g. 20 pies stop at 1.3 after two seconds.
			mSummaryAnimProgress += deltaSeconds * 0.3f;
			if (mSummaryAnimProgress > 0.7f + (player1.getPowerUps().size() * 0.03f))
			{
				mSummaryAnimProgress = 0.7f + (player1.getPowerUps().size() * 0.03f);
				mSummaryAnimStage = SUMMARY_ANIM_STAGE_DONE;
			}
		}
	}

	/**
	 * Tests only bonuses from 100 below to 400 above the camera height, using the player's
	 * collision box in screen coordinates; checkForCollision takes currentHeight to relate the
	 * two.
	 */
	private void checkItems( float currentHeight )
	{
		for (int i = 0; i < mBonuses.size(); i++)
		{
			if (mBonuses.get( i ).getY() > currentHeight + 400)
			{
				continue;
			}
			if (mBonuses.get( i ).getY() < currentHeight-100)
			{
				continue;
			}
			Bonus bonus = mBonuses.get( i );
			if (bonus.checkForCollision( currentHeight, player1.getX()-player1.getCharacterHalfImageWidthForCollisionDetectionPurposes(), player1.getY()-player1.getCharacterHalfImageHeightForCollisionDetectionPurposes(), player1.getX()+player1.getCharacterHalfImageWidthForCollisionDetectionPurposes(), player1.getY()+player1.getCharacterHalfImageHeightForCollisionDetectionPurposes()))
			{
				switch (mBonuses.get( i ).getType())
				{
				case Bonus.TYPE_POWER_UP:
					// Pie mode uses the pitch wobble so repeated munches vary.
					player1.getPowerUps().add( new PowerUp( mBonuses.get( i ).getSubType() ) );
					if (mType == 4)
					{
						playSound( SOUND_PICKUP, true );
					}
					else
					{
						playSound( SOUND_PICKUP, false );
					}
					break;
				case Bonus.TYPE_BOMB:
					// Deathfloor
					kill();
					break;
				case Bonus.TYPE_FRIEND:
					// Friend
					addFriend( mBonuses.get( i ), currentHeight );
					break;
				case Bonus.TYPE_ROCKET:
					//Rocket
					doRocket(mBonuses.get( i ), currentHeight );
					break;
				}
			}
		}
	}


	/**
	 * Switches to mode 3, sets dy slightly positive so the ascent branch begins, and snaps the
	 * player to the rocket's screen position.
	 */
	private void doRocket( Bonus b, float currentHeight )
	{
	
		playSound( SOUND_ROCKET, false );
		setState( 3 );
		mRocket = b;
		player1.setDY(0.1f);
		player1.setX(mRocket.getX());
		player1.setY(mRocket.getY()-currentHeight);
		
	}



	/**
	 * The animal is counted after the delay in updatePhysics; meanwhile both cage halves fly off
	 * from its screen position. The chime pitch rises with friends already counted, e.g. 2 gives
	 * 1.2.
	 */
	private void addFriend( Bonus bonus, float currentHeight )
	{
		player1.setNewFriendDelayCounter(( player1.getNoFriends() + 1 ) * 10 + 1);
		mCageParticles[1].reset( bonus.getX(), bonus.getY()-currentHeight, false, 0 );
		mCageParticles[0].reset( bonus.getX(), bonus.getY()-currentHeight, false, 0 );
		
		playSound( SOUND_BONUS, 1+(player1.getNoFriends()/10.0f) );
	}

	
	/**
	 * Uses the first dead particle of the five; if all are alive the puff is skipped.
	 */
	private void addSmoke()
	{
		for (Particle s:mSmokeParticles)
		{
			if (!s.isAlive())
			{
				s.reset( player1.getX(), player1.getY()-50, 0.8f, true, 0.8f );
				break;
			}
		}
	}


	/**
	 * Throws the two platform-half particles from the platform's screen position; the different
	 * temporary speeds set the halves apart.
	 */
	private void removePlatform( Platform p, float currentHeight )
	{
		// add a crumble particle...
		mPlatformParticles[1].reset( p.getX(), p.getY()-currentHeight , false, 0 );
		mPlatformParticles[1].setTemporaryDy(-170);
		mPlatformParticles[0].reset( p.getX(), p.getY()-currentHeight, false, 0 );
		mPlatformParticles[0].setTemporaryDy(-190);
	}


	/**
	 * Ends the run as a loss: summary mode, friends cleared so no followers, no medal, a 50 ms
	 * vibration when a vibrator is set, and the panel reset off screen.
	 */
	private void kill()
	{
		setState(7);
		mWin = false;
		player1.setNoFriends(0);
		mMedal = 0;
		if (mVibrator != null)
		{
			mVibrator.vibrate( 50 );
		}
		mCountdown = 2;
		mSummarySliderX = 400;
		mSummaryAnimStage = SUMMARY_ANIM_STAGE_SLIDE;
	}

	/**
	 * Ends the run as a win. Type 0 grades by time, e.g. gold 60 and silver 90 with mTimer 75
	 * gives silver; every other type gets gold.
	 */
	private void win()
	{
		setState(7);
		mWin = true;
		
		playSound(SOUND_FANFARE, false);
		// Gold/Silver/Bronze...
		if (mType == 0)
		{
			// Times...
			if (mTimer < mLevel.getGoldTime())
			{
				mMedal  = 3;
			}
			else if (mTimer < mLevel.getSilverTime())
			{
				mMedal  = 2;
			}
			else
			{
				mMedal  = 1;
			}
		}
		else
		{
			mMedal  =  3;
		}
		mSummarySliderX = 400;
		mSummaryAnimStage = SUMMARY_ANIM_STAGE_SLIDE;
	}
	

	/**
	 * Updates and tests platforms near the camera against the player's move from oldY to the
	 * current y. The first landing returns at once, so one frame handles at most one landing.
	 */
	private void checkPlatforms( float oldY, float previousHeight,
			float deltaSeconds, float currentHeight )
	{
		for (int i = 0; i < mPlatforms.size(); i++)
		{
			mCurrentPlatform = mPlatforms.get( i );
			// The break takes mPlatforms to be in ascending y order; platforms beyond the window
			// are neither updated nor tested.
			if (mCurrentPlatform.getY() > currentHeight + 700)
			{
				// We know any later ones are going to be off screen too...
				break;
			}
			if (mCurrentPlatform.getY() < currentHeight-100)
			{
				continue;
			}
			mCurrentPlatform.update( deltaSeconds );
			
			
			// Fans push particles in an 80-wide, 70-tall box and lift a player who is up to 120
			// above the fan and overlaps it sideways, unless a chute is open.
			if (mCurrentPlatform.getType() == Platform.FAN)
			{
				// Fan
				fanParticles( mCurrentPlatform.getX()-40, mCurrentPlatform.getX()+40, mCurrentPlatform.getY()-currentHeight, (mCurrentPlatform.getY()-currentHeight)+70, deltaSeconds  );
				if (player1.getY() <= mCurrentPlatform.getY()-currentHeight+120 && player1.getY() >= mCurrentPlatform.getY()-currentHeight && player1.getX()-player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() <= mCurrentPlatform.getX()+mCurrentPlatform.getWidth() && player1.getX()+player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() >= mCurrentPlatform.getX()-mCurrentPlatform.getWidth() && mCurrentPlatform.isActive() && !player1.isUsingChute())
				{
					player1.setDY(player1.getDY()+(FAN_SPEED*deltaSeconds));
				}
			}
			else
			if (mCurrentPlatform.getType() == Platform.INVERSE_SPIKES  && player1.getY()+player1.getCharacterHalfImageHeightForCollisionDetectionPurposes() >= mCurrentPlatform.getY() - (10 + currentHeight) && oldY < mCurrentPlatform.getY() - (10 + previousHeight) && player1.getDY() > 0 && player1.getX()-player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() <= mCurrentPlatform.getX()+mCurrentPlatform.getWidth() && player1.getX()+player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() >= mCurrentPlatform.getX()-mCurrentPlatform.getWidth() && mCurrentPlatform.isActive())
			{
				// Spikes on the underside
				playSound( SOUND_SPLAT, false );
				kill();
			}
			else
			if (mCurrentPlatform.getType() != Platform.FAN && player1.getY() <= mCurrentPlatform.getY() - currentHeight && oldY >= mCurrentPlatform.getY() - currentHeight && player1.getX()-player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() <= mCurrentPlatform.getX()+mCurrentPlatform.getWidth() && player1.getX()+player1.getCharacterHalfImageWidthForCollisionDetectionPurposes() >= mCurrentPlatform.getX()-mCurrentPlatform.getWidth() && mCurrentPlatform.isActive())
			{
				player1.setY( (mCurrentPlatform.getY() ) - currentHeight );
				
				if (player1.getDY() < DEATH_SPEED)
				{
					playSound( SOUND_SPLAT, false );
					kill();
				}
				else
				{
					if (mCurrentPlatform.getType() == Platform.TRAMPOLINE)
					{
						// Trampoline
						player1.setDY( player1.getBounceSpeed()*TRAMPOLINE_MODIFIER );
						playSound( SOUND_BOING, false );
						mTrampCount++;
					}
					else
					if (mCurrentPlatform.getType() == Platform.SPIKES)
					{
						// Spikes on top
						playSound( SOUND_SPLAT, false );
						kill();
						
					}
					else
					if (mCurrentPlatform.getType() == Platform.GOAL)
					{
						// UFO
						win();
					}
					else
					{
						mTrampCount = 0;
						player1.setDY( player1.getBounceSpeed() );
						if (player1.getBounceSpeed() == HIGHJUMP_BOUNCESPEED)
						{
							playSound( SOUND_HIJUMP, false );
						}
						player1.setY( (mCurrentPlatform.getY() ) - currentHeight );
					}
					
					// bounce() reports the platform has crumbled on its own; failing that, a
					// crumble effect forces it, but never on the goal.
					if (mCurrentPlatform.bounce())
					{
						removePlatform( mCurrentPlatform, currentHeight );
						playSound( SOUND_CRUMBLE, true );
					}
					else
					if (isCrumble && mCurrentPlatform.getType() != Platform.GOAL)
					{
						mCurrentPlatform.setCrumbleOverride(true);
						playSound( SOUND_CRUMBLE, true );
						removePlatform( mCurrentPlatform, currentHeight );
					}
					// Any landing closes the chute.
					player1.setUsingChute( false );
					return;
				}
			}
		}
	}
	/**
	 * Flips and doubles the vertical speed of ambient particles inside the box, e.g. -50 becomes
	 * 100, so fans blow them back upward.
	 */
	private void fanParticles(float minX, float maxX, float minY, float maxY, double deltaSeconds){
		if (mParticles == null)
			return;
		for (Particle p:mParticles)
		{
			if (p.getY() <= maxY && p.getY() >= minY && p.getX() <= maxX && p.getX() >= minX)
			{
				p.setTemporaryDy(p.getdY()*-2);
			}
		}
	}



	/**
	 * Revives the first dead ambient particle; when none is free the request is dropped.
	 */
	private void activateParticle( float x, float y, double life)
	{
		for (Particle p:mParticles)
		{
			if (!p.isAlive())
			{
				p.reset( x, y, life, true, 1 );
				break;
			}
		}
	}
	
	/**
	 * Moves all particle groups by the frame's delta. Ambient ones wrap around the screen except
	 * bubbles in weather 6; cage and platform debris die once below the bottom margin.
	 */
	private void updateParticlePhysics( float deltaSeconds )
	{
		if (mParticles != null)
		{
			for (Particle p:mParticles)
			{
				p.update( deltaSeconds );
				if (mLevel.getWeather() != 6)
				{
					if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
					{
						// Vertical wrap: on a 480-high canvas a particle at -41 moves to -41 + 560
						// = 519.
						p.setY( p.getY() + (mCanvasHeight+(2*PARTICLE_SCREEN_BORDER_BUFFER)) );
					}
					// Horizontal wrap happens only when the particle is still moving outward, so a
					// drifting particle does not bounce back and forth across the edge.
					if (p.getX() < -PARTICLE_SCREEN_BORDER_BUFFER && p.getdX() < 0)
					{
						p.setX( p.getX() + (mCanvasWidth+(2*PARTICLE_SCREEN_BORDER_BUFFER)));
					}
					else
					if (p.getX() > mCanvasWidth+PARTICLE_SCREEN_BORDER_BUFFER && p.getdX() > 0)
					{
						p.setX( p.getX() - (mCanvasWidth+(2*PARTICLE_SCREEN_BORDER_BUFFER)));
					}
				}
				
			}
		}
		// Parsed as (mode 7 and won) or (type 2 in first place). In type 2 the confetti falls once
		// and dies; on a win it is recycled above the screen.
		if (mMode == 7 && mWin || (mType == 2 && mCurrentPosition == 0))
		{
			for (Particle p:mConfettiParticles)
			{
				p.update( deltaSeconds );

				if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
				{
					if (mType == 2)
					{
						p.setAlive(false);
					}
					else
					{
						p.setX( (float)(Math.random()*(mCanvasWidth+PARTICLE_SCREEN_BORDER_BUFFER)));
						p.setY( (float)(mCanvasHeight + (Math.random()*PARTICLE_SCREEN_BORDER_BUFFER) ));
					}
				}
			}
		}
		if (mCageParticles != null)
		{
			for (Particle p:mCageParticles)
			{
				// Cage pieces move at 1.75 times normal speed.
				p.update( 1.75f*deltaSeconds );
				if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
				{
					p.setAlive(false);
				}
			}
		}
		
		if (mSmokeParticles != null)
		{
			for (Particle p:mSmokeParticles)
			{
				if (p != null)
					p.update( deltaSeconds );
				
			}
		}
		
		
		if (mPlatformParticles != null)
		{
			for (Particle p:mPlatformParticles)
			{
				p.update( deltaSeconds );
				
				if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
				{
					p.setAlive(false);
				}
			}
		}
		
		
	}
	
	/**
	 * Moves particles by a scroll amount, negative while climbing. Ambient particles move by their
	 * progression factor for parallax: 0.5 with -10 gives -5.
	 */
	private void shiftAllParticles( float y )
	{
		if (mParticles != null)
		{
			for (Particle p:mParticles)
			{
				p.setY( p.getY() + (p.getProgression()*y) );
				if (mLevel.getWeather() != 6 && p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
				{
					p.setY( p.getY() + (mCanvasHeight+(2*PARTICLE_SCREEN_BORDER_BUFFER)) );
				}
			}
		}
		
		if (mSmokeParticles != null)
		{
			for (Particle p:mSmokeParticles)
			{
				if (p.isAlive())
					p.setY( p.getY() + y );
			}
		}
		if (mType == 2 && mCurrentPosition == 0)
		{
			for (Particle p:mConfettiParticles)
			{
				if (p.isAlive())
					p.setY( p.getY() + y );
			}
		}
		if (mCageParticles != null)
		{
			for (Particle p:mCageParticles)
			{
				if (p.isAlive())
				{
					p.setY( p.getY() + y );
					if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
					{
						p.setAlive(false);
					}
				}
			}
		}
		if (mPlatformParticles != null)
		{
			for (Particle p:mPlatformParticles)
			{
				if (p.isAlive())
				{
					p.setY( p.getY() + y );
					if (p.getY() < -PARTICLE_SCREEN_BORDER_BUFFER)
					{
						p.setAlive(false);
					}
				}
			}
		}
		}

	/**
	 * Keeps the result from being sent and the activity from being finished twice.
	 */
	private boolean mCalledFinish;

	/**
	 * Loads every sprite for the level's theme, weather and mode and builds the confetti and
	 * weather particle arrays. It must run before createBonuses, which builds its particles from
	 * mHalfCage, mSmoke and bonusImages.
	 */
	@Override
	protected void setupSprites( final GL10 gl )
	{
		super.setupSprites( gl );
		
		textRenderer.setupImages(gl);
		hiresTextRenderer.setupImages(gl);


		float width = mCanvasWidth;
		
		// Theme 21 uses the same cow sprite for standing and jumping, pie mode a larger cow, and
		// other cases the chosen character's two images.
		if (mLevel.getTheme() == 21)
		{
			player1.setImage( createSprite( gl, getContext(), R.drawable.cow8, au.com.norlenex.abduction2.demo.types.Character.getWidthForChar(0), 34 ),
											createSprite( gl, getContext(), R.drawable.cow8, au.com.norlenex.abduction2.demo.types.Character.getWidthForChar(0), 34 ) );
		}
		else
		if (mType == 4)
		{
			player1.setImage( createSprite( gl, getContext(), R.drawable.bigcow, 60, 44 ),
											createSprite( gl, getContext(), R.drawable.bigcow, 60, 44 ) );
		}
		else
		{
			player1.setImage( createSprite( gl, getContext(), au.com.norlenex.abduction2.demo.types.Character.getRegularImageResource(player1.getCharacter() ), au.com.norlenex.abduction2.demo.types.Character.getWidthForChar(player1.getCharacter() ), 34 ),
											createSprite( gl, getContext(), au.com.norlenex.abduction2.demo.types.Character.getJumpImageResource(player1.getCharacter() ), au.com.norlenex.abduction2.demo.types.Character.getWidthForChar(player1.getCharacter() ), 34 ) );
		}

		mBonusHighjump = createSprite( gl, getContext(), R.drawable.bonus_highjump, 209, 40 );
		mBonusSlowmo = createSprite( gl, getContext(), R.drawable.bonus_slowmo, 180, 40 );
		mBonusCrumble = createSprite( gl, getContext(), R.drawable.bonus_crumble, 165, 40 );
		mBonusChute = createSprite( gl, getContext(), R.drawable.bonus_chute, 227, 40 );
		
		mBonusHighjumpLogo = createSprite( gl, getContext(), R.drawable.bonus_logo_hj, 32, 32 );
		mBonusSlowmoLogo = createSprite( gl, getContext(), R.drawable.bonus_logo_sm, 32, 32 );
		mBonusCrumbleLogo = createSprite( gl, getContext(), R.drawable.bonus_logo_cr, 32, 32 );

		mChute = createSprite( gl, getContext(), R.drawable.chute, 32, 32 );
		
		mHalfCage = createSprite( gl, getContext(), R.drawable.half_cage, 64, 64 );
		mSmoke = createSprite( gl, getContext(), R.drawable.rocketsmoke, 128, 128 );

		// Weathers 8 and 9 get cloud layers and 1 and 3 none. Any other weather may get water and
		// a background; theme 21 or 22 can replace mWeather chosen here and load a second
		// background for heights above 9000.
		if (mLevel.getWeather() == 8)
		{
			mWeather = new Weather(createSprite( gl, getContext(), R.drawable.clouds, 512, 512 ), 50, 2, 0.05f, 0.05f, 0.8f, 0.5f,0.1f );
		}
		else
		if (mLevel.getWeather() == 9)
		{
			mWeather = new Weather(createSprite( gl, getContext(), R.drawable.clouds, 512, 512 ), 3, 3, 0.02f, 0.05f, 1f, 1f,1f );
		}
		else
		if (mLevel.getWeather() != 3 && mLevel.getWeather() != 1)
		{
			if (mLevel.getWeather() == 6)
			{
				mWeather = new Weather(createSprite( gl, getContext(), R.drawable.water, 512, 512 ), 30, 10, 0.1f, 0f, 1f, 1f,1f );
			}
			if (mLevel.getTheme() == 21)
			{
				mWaterBg = createSprite( gl, getContext(), R.drawable.waterbg8, 512, 512 );
				mSecondBg = createSprite( gl, getContext(), R.drawable.space8, 512, 512 );
				mWeather = new Weather(createSprite( gl, getContext(), R.drawable.clouds8, 512, 512 ), 3, 3, 0.02f, 0.05f, 1f, 1f,1f );
				mInsertCoin = createSprite( gl, getContext(), R.drawable.insertcoin, 128, 128 );
				// Replaces the smoke sprite loaded earlier; smoke particles take whichever sprite
				// mSmoke holds when createBonuses runs.
				mSmoke = createSprite( gl, getContext(), R.drawable.rocketsmoke8, 128, 128 );
			}
			else
			if (mLevel.getTheme() == 22)
			{
				mWaterBg = createSprite( gl, getContext(), R.drawable.waterbg, 512, 512 );
				mSecondBg = createSprite( gl, getContext(), R.drawable.space, 512, 512 );
				if (mType != 4)
				{
					mWeather = new Weather(createSprite( gl, getContext(), R.drawable.clouds, 512, 512 ), 3, 3, 0.02f, 0.05f, 1f, 1f,1f );
				}
				
			}
			else
			{
				mWaterBg = createSprite( gl, getContext(), R.drawable.waterbg, 512, 512 );
			}
		}

		// An accessory with image resource 0 gets no sprite.
		if (player1.getAccessory() != null && player1.getAccessory().getImageResource() != 0)
		{
			player1.getAccessory().setImage( createSprite( gl, getContext(), player1.getAccessory().getImageResource(), 64, 64 ) );
		}

		createLayers(gl);
		
		
		// 120 confetti pieces start up to 480 above the screen top with scale 0.7–1.2; those at
		// 0.75 or more are drawn in the foreground.
		mConfettiParticles = new Particle[120];
		GLSprite confetti = createSprite( gl, getContext(), R.drawable.confetti1, 32, 32 );
		GLSprite confetti2 = createSprite( gl, getContext(), R.drawable.confetti2, 32, 32 );

		for (int i = 0; i < mConfettiParticles.length; i++)
		{
			float scale = 0.7f + (float)(Math.random() * 0.5);
			mConfettiParticles[i] = new Particle(confetti, scale, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(mCanvasHeight + (Math.random() * 480)), (float)(-10 + (Math.random() * 20)), -(60+(60*scale) ), scale, 0, scale >= 0.75f);
			
			mConfettiParticles[i].addAlternateSprite( confetti2, 1500 );

			// Confetti colours depend on the level's theme
			switch (mLevel.getTheme())
			{
			case 0:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 0.95f, 0.9f, 0.0f );
					break;
				default:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				}
				break;
			case 1:
			case 4:
			case 8:
			case 9:
			case 11:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				case 1:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 0f, 0f, 1f );
					break;
				}
				break;
			case 2:
				switch ((int)(Math.random()*2)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 0.78f, 0.66f, 0.12f );
					break;
				default:
					mConfettiParticles[i].setColour( 0.12f, 0.40f, 0.2f );
					break;
				}
				break;
			case 3:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				case 1:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 0.05f, 0.05f, 0.05f );
					break;
				}
				break;
			case 5:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				case 1:
					mConfettiParticles[i].setColour( 0.86f, 0.55f, 0.06f );
					break;
				default:
					mConfettiParticles[i].setColour( 0.2f, 1f, 0.2f  );
					break;
				}
				break;
			case 6:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 0.31f, 0.39f, 1f );
					break;
				}
				break;
			case 7:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				}
				break;
			case 10:
			case 12:
				switch ((int)(Math.random()*2)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				}
				break;
			case 13:
				switch ((int)(Math.random()*3)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 0f, 0f );
					break;
				default:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				}
				break;
			default:
				switch ((int)(Math.random()*2)) 
				{
				case 0:
					mConfettiParticles[i].setColour( 1f, 1f, 1f );
					break;
				default:
					mConfettiParticles[i].setColour( 0.2f, 1f, 0.2f );
					break;
				}
				break;
			}
		}

		// Ambient particles per weather. Rain and bubbles start dead and are spawned on demand;
		// snow, leaves, blossom and ash start alive at random spots.
		switch (mLevel.getWeather())
		{
			case 1:
			case 3:
			{
				// Rain and storm
				mParticles = new Particle[30];
				GLSprite raindrop1 = createSprite( gl, getContext(), R.drawable.raindrop1, 32, 32 );
				GLSprite raindrop2 = createSprite( gl, getContext(), R.drawable.raindrop2, 32, 32 );
				GLSprite raindrop3 = createSprite( gl, getContext(), R.drawable.raindrop3, 32, 32 );
				GLSprite raindrop4 = createSprite( gl, getContext(), R.drawable.raindrop4, 32, 32 );
				GLSprite raindrop5 = createSprite( gl, getContext(), R.drawable.raindrop5, 32, 32 );
				
				
				for (int i = 0; i < mParticles.length; i++)
				{
					// i % 5 cycles the five raindrop images evenly over the 30 drops.
					switch (i % 5) 
					{
					case 0:
						mParticles[i] = new Particle(raindrop1, 0, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), 0, 0, 1, 0, true);
						break;
					case 1:
						mParticles[i] = new Particle(raindrop2, 0, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), 0, 0, 1, 0, true);
						break;
					case 2:
						mParticles[i] = new Particle(raindrop3, 0, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), 0, 0, 1, 0, true);
						break;
					case 3:
						mParticles[i] = new Particle(raindrop4, 0, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), 0, 0, 1, 0, true);
						break;
					case 4:
					default:
						mParticles[i] = new Particle(raindrop5, 0, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), 0, 0, 1, 0, true);
						break;
					}
					mParticles[i].setAlive(false);
					mParticles[i].setFade(true);
				}
				
				break;
			}
			case 2:
			{
				mParticles = new Particle[40];
				GLSprite snowflake = createSprite( gl, getContext(), R.drawable.snowflake, 32, 32 );
				
				
				for (int i = 0; i < mParticles.length; i++)
				{
					float scale = 0.5f + (float)(Math.random() * 0.5);				
					mParticles[i] = new Particle(snowflake, scale * 1.5f, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), (float)(Math.random() * 10)+(20* scale), -(70f*(1.5f * scale)) - (float)(Math.random() *20), scale -0.2f, (float)(Math.random()*30), scale >= 0.75f );
				}
				break;
			}
			case 4:
			{
				mParticles = new Particle[15];
				GLSprite leafn1 = createSprite( gl, getContext(), R.drawable.leafn, 32, 32 );
				GLSprite leafn2 = createSprite( gl, getContext(), R.drawable.leafn2, 32, 32 );
				GLSprite leafn3 = createSprite( gl, getContext(), R.drawable.leafn3, 32, 32 );
				GLSprite leafn4 = createSprite( gl, getContext(), R.drawable.leafn4, 32, 32 );
				GLSprite leafo1 = createSprite( gl, getContext(), R.drawable.leafo, 32, 32 );
				GLSprite leafo2 = createSprite( gl, getContext(), R.drawable.leafo2, 32, 32 );
				GLSprite leafo3 = createSprite( gl, getContext(), R.drawable.leafo3, 32, 32 );
				GLSprite leafo4 = createSprite( gl, getContext(), R.drawable.leafo4, 32, 32 );
				for (int i = 0; i < mParticles.length; i++)
				{
					float scale = 0.7f + (float)(Math.random() * 0.5);
					// Even and odd leaves use two different four-frame animations.
					if (i % 2 == 0)
					{
						mParticles[i] = new Particle(leafn1, scale, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+(PARTICLE_SCREEN_BORDER_BUFFER))), 20*scale+(float)(Math.random() * 10), -(70f*(scale)) - (float)(Math.random() *20), scale, (float)(Math.random()*90), scale >= 0.9f );
						mParticles[i].addAlternateSprite(leafn2, 1200);
						mParticles[i].addAlternateSprite(leafn3, 1200);
						mParticles[i].addAlternateSprite(leafn4, 1200);
					}
					else
					{
						mParticles[i] = new Particle(leafo1, scale, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+(PARTICLE_SCREEN_BORDER_BUFFER))), 20*scale+(float)(Math.random() * 10), -(70f*(scale)) - (float)(Math.random() *20), scale, (float)(Math.random()*90), scale >= 0.9f );
						mParticles[i].addAlternateSprite(leafo2, 1200);
						mParticles[i].addAlternateSprite(leafo3, 1200);
						mParticles[i].addAlternateSprite(leafo4, 1200);
					}
				}
				break;
			}
			case 5:
			{
				mParticles = new Particle[30];
				GLSprite blossom = createSprite( gl, getContext(), R.drawable.cherryblossom, 32, 32 );
				
				for (int i = 0; i < mParticles.length; i++)
				{
					float scale = 0.7f + (float)(Math.random() * 0.5);
					mParticles[i] = new Particle(blossom, scale * 1.5f, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+PARTICLE_SCREEN_BORDER_BUFFER)), (float)(Math.random() * 10)+(20* scale), -(70f*(1.5f * scale)) - (float)(Math.random() *20), scale, (float)(Math.random()*90), scale >= 0.9f );
				}
				break;
			}
			case 6:
			{
				mParticles = new Particle[30];
				GLSprite bubble = createSprite( gl, getContext(), R.drawable.bubble, 32, 32 );
				
				
				
				for (int i = 0; i < mParticles.length; i++)
				{
					float scale = 0.2f + (float)(Math.random() * 0.3);
					// Bubbles get a positive vertical speed, unlike the falling particles, and are
					// not wrapped later.
					mParticles[i] = new Particle(bubble, 1, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+(PARTICLE_SCREEN_BORDER_BUFFER))), 0, (float)(Math.random()*20)+(50*scale), scale , 0, scale >= 0.8f  );
					mParticles[i].setAlive( false );
				}
				break;
			}
			case 7:
			{
				mParticles = new Particle[30];
				GLSprite ash = createSprite( gl, getContext(), R.drawable.ash, 32, 32 );
				for (int i = 0; i < mParticles.length; i++)
				{

					float scale = 0.7f + (float)(Math.random());
					mParticles[i] = new Particle(ash, scale, (float)(Math.random() * (width+(PARTICLE_SCREEN_BORDER_BUFFER))), (float)(Math.random() * (mCanvasHeight+(PARTICLE_SCREEN_BORDER_BUFFER))), 20*scale+(float)(Math.random() * 10), -(70f*(scale)) - (float)(Math.random() *20), scale-0.2f, 0, scale >= 0.9f, 0.9f );
				}
				break;
			}
		}

		// Only weather 3 loads lightning; weathers 3 and 1 get the rain layer and splash, and
		// weather 11 the rain layer with the sketch overlay.
		if (mLevel.getWeather() == 3)
		{
			mLightning = createSprite( gl, getContext(), R.drawable.lightning, 512, 512 );

			mRain = createSprite( gl, getContext(), R.drawable.rainlayer, 512, 512 );
			mRainSplash = createSprite( gl, getContext(), R.drawable.rainsplash, 16, 16 );
		}
		else
		if (mLevel.getWeather() == 1)
		{
			mRain = createSprite( gl, getContext(), R.drawable.rainlayer, 512, 512 );
			mRainSplash = createSprite( gl, getContext(), R.drawable.rainsplash, 16, 16 );
		}
		else if (mLevel.getWeather() == 11)
		{
			mRain = createSprite( gl, getContext(), R.drawable.rainlayer, 512, 512 );
			mSketchCanvas = createSprite( gl, getContext(), R.drawable.sketchlayer, 512, 512 );
		}

		mUfo = createSprite( gl, getContext(), R.drawable.ufo, 256, 256 );
		mUfoBeam = createSprite( gl, getContext(), R.drawable.ufo_beam, 256, 256 );
		
		
		mGold= createSprite( gl, getContext(), R.drawable.medalg, 64, 64 );
		mSilver= createSprite( gl, getContext(), R.drawable.medals, 64, 64 );
		mBronze= createSprite( gl, getContext(), R.drawable.medalb, 64, 64 );

		mShine= createSprite( gl, getContext(), R.drawable.shine, 64, 64 );
		
		mDescBubble= createSprite( gl, getContext(), R.drawable.descbubble, 300, 370 );

		mContinueButton= createSprite( gl, getContext(), R.drawable.continueb, 159, 54 );
		
		// Themes outside 0–13 leave the logo null, which drawSummary checks for.
		switch (mLevel.getTheme())
		{
		case 0:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.china, 190, 45 );
			break;
		case 1:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.nepal, 190, 45 );
			break;
		case 2:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.australia, 190, 45 );
			break;
		case 3:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.egypt, 190, 45 );
			break;
		case 4:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.usa, 190, 45 );
			break;
		case 5:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.india, 190, 45 );
			break;
		case 6:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.scotland, 190, 45 );
			break;
		case 7:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.peru, 190, 45 );
			break;
		case 8:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.netherlands, 190, 45 );
			break;
		case 9:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.pacific, 190, 45 );
			break;
		case 10:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.greenland, 190, 45 );
			break;
		case 11:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.oceanfloor, 190, 45 );
			break;
		case 12:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.indonesia, 190, 45 );
			break;
		case 13:
			mSummaryLogo = createSprite( gl, getContext(), R.drawable.japan, 190, 45 );
			break;
		}
		
		
		tooltipRenderer.setContinueButton( mContinueButton, mContinueButton );
		
		tooltipRenderer.setupSprites( gl, getContext() );
	}

	/**
	 * Rebuilds the platform list from the level. In types 2 and 3, platforms above 9000 use the
	 * alternate image set.
	 */
	@Override
	protected void createPlatforms()
	{
		mPlatforms = new Vector<Platform>();
		synchronized ( mPlatforms )
		{
			Platform[] ps = mLevel.getPlatforms();
			for (Platform p:ps)
			{
				setImageBasedOnType( p, (mType >= 2 && mType < 4 && p.getY() > 9000) ? altplatformImages : platformImages );
				
				mPlatforms.add( p );
			}
		}

	}
	
	/**
	 * Rebuilds the bonus list (a null array from the level gives an empty list) and the dead
	 * particle pools for cages, rocket, platform halves and smoke.
	 */
	@Override
	protected void createBonuses()
	{
		mBonuses = new Vector<Bonus>();
		synchronized (mBonuses)
		{
			Bonus[] boni = mLevel.getBonuses();
			
			if (boni != null)
			{
				for (Bonus b:boni)
				{
					setImageBasedOnType( b, platformImages );
					mBonuses.addElement( b );
				}
			}
			
			// Indexes 0 and 1 are the cage halves thrown by addFriend; 2 is the rocket thrown when
			// a rocket ride ends.
			mCageParticles = new Particle[3];
			mCageParticles[0] = new Particle( mHalfCage, 1, 50, 50, 70, -500, 0.80f, -180, true );
			mCageParticles[1] = new Particle( mHalfCage, 1, 50, 50, -50, -570, 0.80f, 240, true );
			mCageParticles[2] = new Particle( bonusImages[Bonus.TYPE_ROCKET], 1, 50, 50, 50, -200, 1, -60, false );
			
			mCageParticles[0].setAlive( false );
			mCageParticles[1].setAlive( false );
			mCageParticles[2].setAlive( false );
			
			// Platform images 15 and 16 are the two crumble halves; drawBackdrop swaps them for
			// another image above 9000 on themes 21 and 22.
			mPlatformParticles = new Particle[2];
			mPlatformParticles[0] = new Particle( platformImages[15], 1, 50, 50, 75, -300, 1, -90, true );
			mPlatformParticles[1] = new Particle( platformImages[16], 1, 50, 50, -65, -300, 1, 90, true );
			
			mPlatformParticles[0].setAlive( false );
			mPlatformParticles[1].setAlive( false );
			
			
			mSmokeParticles = new Particle[5];
			
			for (int i = 0; i < mSmokeParticles.length; i++)
			{
				// Five smoke puffs with scale 0.5 to 0.9 in steps of 0.1.
				mSmokeParticles[i] = new Particle( mSmoke, 1, 50, 50, 0, 0,0.5f+(i*0.1f), 0, false, 1 );
				mSmokeParticles[i].setFade( true );
				mSmokeParticles[i].setAlive( false );
			}
		}
		
	}


	@Override
	public void releaseResources()
	{
		stopSoundLoops();
	}

	/**
	 * Paints back to front, so later layers cover earlier ones; the summary shows in modes 7 and
	 * 5, so it stays up while the result countdown runs.
	 */
	@Override
	protected void drawFrame( final GL10 gl )
	{
		
		float currentHeight = mCurrentHeight;


		drawBackdrop(gl, currentHeight);

		drawBackground(gl, currentHeight);


		drawItems(gl, currentHeight);


		drawFollowers(gl, currentHeight);


		drawPlayer(gl);
		
		
		drawForeground(gl, currentHeight);
		
		drawUI( gl, currentHeight );

		if (mMode == 7 || mMode == 5)
		{
			drawSummary( gl );
		}
		if (mLevel.getWeather() == 11)
		{
			drawOverlay(gl);
		}
		
		
	}

	/**
	 * Draws the end panel offset by the slider x: a headline per type, then cage slots for type 0,
	 * a medal for types 0 and 1, or a cow for pie mode, and the continue button.
	 */
	private void drawSummary( GL10 gl )
	{
		int type = mType;

		float cw = mCanvasWidth;
		float ch = mCanvasHeight;
		float x = mSummarySliderX;
		float prog = mSummaryAnimProgress;
		
		drawSprite( gl, mDescBubble, 18+x, LEFT, ch+11, TOP, 0, 1, 1,false, false, threeD, 6 );
		if (mSummaryLogo != null)
		{
			drawSprite( gl, mSummaryLogo, 118+x, LEFT, ch-7, TOP, 0, 1, 1,false, false, threeD, 6 );
		}
		if (type == 2)
		{
			textRenderer.drawString( gl, cw/2-5+x, ch-90, "Congratulations!".toCharArray(), true, 1, true, true );
			hiresTextRenderer.drawString( gl, cw/2-20+x, ch-185, (""+(mCurrentPosition+1)).toCharArray(), true, 1, true );
			String suffix;
			// mCurrentPosition is zero-based, so the rank shown is one higher and the suffix comes
			// from the index: 0→1st, 1→2nd, 2→3rd, 10→11th, 11→12th, 12→13th, 20→21st.
			switch (mCurrentPosition%10)
			{
			case 0:
				if (mCurrentPosition == 10)
				{
					suffix = "th";
				}
				else
				{
					suffix = "st";
				}
				break;
			case 1:
				if (mCurrentPosition == 11)
				{
					suffix = "th";
				}
				else
				{
					suffix = "nd";
				}
				break;
			case 2:
				if (mCurrentPosition == 12)
				{
					suffix = "th";
				}
				else
				{
					suffix = "rd";
				}
				break;
			default:
				suffix = "th";
				break;
			}
			textRenderer.drawString( gl, cw/2+15+x, ch-180, suffix.toCharArray(), true, 1, true, false );
		}
		else
		if (type == 3)
		{
			textRenderer.drawString( gl, cw/2-5+x, ch-90, "Congratulations!".toCharArray(), true, 1, true, true );
			textRenderer.drawString( gl, cw/2-5+x, ch-180, "You made it to the top!!".toCharArray(), true, 1, true, true );
		}
		else if (type == 4)
		{
			textRenderer.drawString( gl, cw/2-5+x, ch-90, "Pie Rating".toCharArray(), true, 1, true, true );
			// The rating grows linearly as progress moves from 0.7 to its end value, where the
			// ratio is 1; 99 or more shows as 100. With no pies it is 0/0, NaN, which the cast
			// turns into 0.
			int rating = (int)(2.7027028f*player1.getPowerUps().size() *  ((prog - 0.7f) / (player1.getPowerUps().size()*0.03f)));
			if (rating >= 99 )
				rating = 100;
			textRenderer.drawString( gl, cw/2-5+x, ch-250, (rating+"%").toCharArray(), true, 1, true, true );
			
		}
		else
		{
			if (mWin)
			{
				textRenderer.drawString( gl, cw/2-5+x, ch-90, "Congratulations!".toCharArray(), true, 1, true, true );
			}
			else
			{
				textRenderer.drawString( gl, cw/2-5+x, ch-90, "Unlucky!".toCharArray(), true, 1, true, true );
			}
		}
		if (type == 0)
		{
			// Normal alpha blending is switched on for the faint slots and restored to the
			// premultiplied mode afterwards.
			gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
			for (int i = 1; i < 4; i++)
			{
				if (player1.getNoOfTotalFriends() >= i )
				{
					// Slot i is faint until the count reaches it, grows from 0 while progress is
					// between i and i+1, and is full afterwards; uncollected slots stay faint.
					if (mSummaryAnimStage < SUMMARY_ANIM_STAGE_CAGES || (mSummaryAnimStage == SUMMARY_ANIM_STAGE_CAGES && prog< i))
					{
						gl.glColor4f( 1, 1, 1, 0.3f );
						drawSprite( gl, bonusImages[Bonus.TYPE_FRIEND], (cw/4)*i+x, MIDDLE, ch-225, MIDDLE, 0,0.8f,0.8f,false,false, threeD, 6 );
						gl.glColor4f( 1, 1, 1, 1);
					}
					else
					if (mSummaryAnimStage == SUMMARY_ANIM_STAGE_CAGES && prog> i && prog< i+1)
					{
						
						gl.glColor4f( 1, 1, 1, 0.3f );
						drawSprite( gl, bonusImages[Bonus.TYPE_FRIEND], (cw/4)*i+x, MIDDLE, ch-225, MIDDLE, 0, 0.8f,0.8f,false,false, threeD, 6 );
						gl.glColor4f( 1, 1, 1, 1);
						
							
						drawSprite( gl, bonusImages[Bonus.TYPE_FRIEND], (cw/4)*i+x, MIDDLE, ch-225, MIDDLE, 0, (prog-i)*0.8f,(prog-i)*0.8f,false,false, threeD, 2+(4*prog) );

							
					}
					else
					{
						drawSprite( gl, bonusImages[Bonus.TYPE_FRIEND], (cw/4)*i+x, MIDDLE, ch-225, MIDDLE, 0, 0.8f,0.8f,false,false, threeD, 6 );
					}
				}
				else
				{
					gl.glColor4f( 1, 1, 1, 0.3f );
					drawSprite( gl, bonusImages[Bonus.TYPE_FRIEND], (cw/4)*i+x, MIDDLE, ch-225, MIDDLE, 0, 0.8f,0.8f,false,false, threeD, 6 );
					gl.glColor4f( 1, 1, 1, 1);
				}
			}
			gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		}
		if (type < 2)
		{
			// A faint grey bronze is the placeholder until the medal stage, and stays when no
			// medal was earned.
			if (mSummaryAnimStage < SUMMARY_ANIM_STAGE_MEDAL  || mMedal == 0)
			{
				gl.glColor4f( 0.5f, 0.5f, 0.5f, 0.3f );
				drawSprite( gl, mBronze, cw/2+x, MIDDLE, ch-160, MIDDLE, 0, 1, 1,false, false, threeD, 6 );
				gl.glColor4f( 1, 1, 1, 1 );
			}
			else
			{
				float shineRot = mShineRot;
				switch (mMedal)
				{
				case 1:
					drawSprite( gl, mBronze, cw/2+x, MIDDLE, ch-160, MIDDLE, 0, prog, prog,false, false, threeD, 5+prog );
					// The shine shows only between 30 and 90 degrees, 60 of each 360, so it
					// flashes for about two thirds of a second every four seconds.
					if (shineRot > 30 && shineRot < 90)
					{
						drawSprite( gl, mShine, cw/2+x, MIDDLE, ch-160, MIDDLE, shineRot, prog, prog,false, false, threeD, 5+prog );
					}
					break;
				case 2:
					drawSprite( gl, mSilver, cw/2+x, MIDDLE, ch-160, MIDDLE, 0, prog, prog,false, false, threeD, 5+prog );
					if (shineRot > 30 && shineRot < 90)
					{
						drawSprite( gl, mShine, cw/2+x, MIDDLE, ch-160, MIDDLE, shineRot, prog, prog,false, false, threeD, 5+prog );
					}
					break;
				case 3:
					drawSprite( gl, mGold, cw/2+x, MIDDLE, ch-160, MIDDLE, 0, prog, prog,false, false, threeD, 5+prog );
					if (shineRot > 30 && shineRot < 90)
					{
						drawSprite( gl, mShine, cw/2+x, MIDDLE, ch-160, MIDDLE, shineRot, prog, prog,false, false, threeD, 5+prog );
					}
					break;
				}
			}
		}
		else
		if (type == 4)
		{
			gl.glColor4f( 0.3f, 0.3f, 0.3f, 0.1f );
			drawSprite( gl, player1.getImage(), cw/2f+x, MIDDLE, ch-175, MIDDLE, 0, 1.81f, 1.81f,false, false, threeD, 6);
			gl.glColor4f( 1f, 1f, 1f, 1f );
			// The full-colour cow appears only from DONE or COWPIE onward, over the faint
			// 1.81-scale silhouette.
			if (mSummaryAnimStage > SUMMARY_ANIM_STAGE_MEDAL)
			{
				drawSprite( gl, player1.getImage(), cw/2f+x, MIDDLE, ch-175, MIDDLE, 0, prog, prog,false, false, threeD, 5+prog );
			}
		}
		
		if (continueButtonOn)
		{
			drawSpriteWithScaleOffset( gl, mContinueButton, cw/2+x, MIDDLE, ch-293, MIDDLE, 0, 0, 0, 0.6f, 0.6f, false );
		}
		else
		{
			drawSpriteWithScaleOffset( gl, mContinueButton, cw/2+x, MIDDLE, ch-290, MIDDLE, 0, 0, 0, 0.6f, 0.6f, false );
		}
	}

	/**
	 * Picks the clear colour by sub-theme and weather, flashes white for one frame per strike,
	 * then draws the lightning or the background image.
	 */
	private void drawBackdrop( GL10 gl, float currentHeight )
	{
		if (mLevel.getSubTheme() == 1)
		{
			gl.glClearColor( 0.3f, 0.3f, 1f, 1 );
		}
		else
		if (mLevel.getWeather() == 3 || mLevel.getWeather() == 1)
		{
			gl.glClearColor( 0.5f, 0.5f, 0.8f, 1 );
		}
		else if (mLevel.getWeather() == 6)
		{
			gl.glClearColor( 0.7f, 0.7f, 1f, 1 );
		}
		else if (mLevel.getWeather() == 9)
		{
			gl.glClearColor( 0.74f, 0.74f, 1f, 1 );
		}
		else
		{
			gl.glClearColor( 0.27f, 0.39f, 1f, 1 );
		}
		if (mLevel.getWeather() == 3)
		{
			// Lightning flash
			if (randomEventTimer < 0.2 && !mHaveFlashed)
			{
				gl.glClearColor( 1.0f, 1.0f, 1.0f, 1 );
				mHaveFlashed = true;
			}
		}
		
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		
		if (mLevel.getWeather() == 3 && randomEventTimer < 0.2)
		{
			// Lightning fades with the timer: 0.2 gives alpha 1, 0.1 gives 0.5.
			gl.glColor4f( 1.0f, 1.0f, 1.0f, (float)(randomEventTimer*5) );
			drawSprite(gl, mLightning, mNextStormStrikeX, LEFT, 0, BOTTOM, 0, 1, 1);
			gl.glColor4f( 0, 0, 0, 1);
		}
		else
		if (mLevel.getTheme() == 22)
		{
			// Themes 22 and 21 switch background at height 9000, and the crumble halves switch
			// image at the same height.
			if (currentHeight < 9000)
			{
				
				drawSprite(gl, mWaterBg, 0, LEFT, mCanvasHeight, TOP, 0, 1,1.2f );
			}
			else
			{
				mPlatformParticles[0].setImage(altplatformImages[6]);
				mPlatformParticles[1].setImage(altplatformImages[6]);
				drawSprite(gl, mSecondBg, 0, LEFT, mCanvasHeight, TOP, 0, 1,1.2f );
			}
		}
		else
		if (mLevel.getTheme() == 21)
		{
			if (currentHeight < 9000)
			{
				
				drawSprite(gl, mWaterBg, 0, LEFT, mCanvasHeight, TOP, 0, 1,1.2f );
			}
			else
			{
				mPlatformParticles[0].setImage(altplatformImages[6]);
				mPlatformParticles[1].setImage(altplatformImages[6]);
				drawSprite(gl, mSecondBg, 0, LEFT, mCanvasHeight, TOP, 0, 1,1.2f );
			}
		}
		else
		if (mWaterBg != null)
		{
			gl.glColor4f( 1, 1, 1, mAmbientAlpha);
			drawSprite(gl, mWaterBg, 0, LEFT, mCanvasHeight, TOP, 0, 1,1.2f );
			gl.glColor4f( 1, 1, 1, 1);
		}
	}


	/**
	 * Draws background scenery, background features and the non-foreground halves of the ambient
	 * and confetti particles under premultiplied-alpha blending.
	 */
	private void drawBackground( GL10 gl, float currentHeight )
	{
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		
		for (SceneryLayer sl:mSceneryLayers)
		{
			if (!sl.isForeground())
			sl.draw( this, gl, currentHeight, threeD );
		}
		
		
		
		for (Feature f:mFeatures)
		{
			if (!f.isForeground())
				drawSprite( gl, f.getImage(), f.getX(), MIDDLE, f.getY()-currentHeight, MIDDLE, 0, f.getScale(),f.getScale() );
		}
		if (mParticles != null)
		{
			for (Particle p:mParticles)
			{
				if (p.isForeground())
					continue;
				p.draw( this, gl, threeD );
				
			}
		}
		if (mMode == 7 || (mType == 2 && mCurrentPosition == 0))
		{
			for (Particle p:mConfettiParticles)
			{
				if (p.isForeground())
					continue;
				p.draw( this, gl, threeD );
				
			}
		}
	}

	/**
	 * Draws platforms and bonuses near the camera while holding each list's lock, so updates and
	 * touches that lock the same lists wait.
	 */
	private void drawItems( GL10 gl, float currentHeight )
	{
		synchronized (mPlatforms)
		{
			for (int i = 0; i < mPlatforms.size(); i++)
			{
				mCurrentPlatform = mPlatforms.get( i );
				// The break again takes the platforms to be in ascending y order.
				if (mCurrentPlatform.getY() > mCanvasHeight + currentHeight + 70)
				{
					// Performance improvement - if it's high up we can skip all the rest!
					break;
				}
				if (mCurrentPlatform.getY() < currentHeight-200)
				{
					continue;
				}
				if (mCurrentPlatform.isActive())
				{
					// A movable platform draws three track pieces at fixed offsets of +12, +76 and
					// -52 from its middle y, then the platform itself.
					if (mCurrentPlatform.getType() == Platform.MOVEABLE)
					{
						// Movable platform with its track
						drawSprite( gl, mCurrentPlatform.getAlternateImage(), mCurrentPlatform.getX(), MIDDLE, mCurrentPlatform.getMiddleY()+12-currentHeight, TOP, 0, 1,1 );
						drawSprite( gl, mCurrentPlatform.getAlternateImage(), mCurrentPlatform.getX(), MIDDLE, mCurrentPlatform.getMiddleY()+76-currentHeight, TOP, 0, 1,1 );
						drawSprite( gl, mCurrentPlatform.getAlternateImage(), mCurrentPlatform.getX(), MIDDLE, mCurrentPlatform.getMiddleY()-52-currentHeight, TOP, 0, 1,1 );
						drawSprite( gl, mCurrentPlatform.getImage(), mCurrentPlatform.getX(), MIDDLE, mCurrentPlatform.getY()-currentHeight-mCurrentPlatform.getHeight(), BOTTOM, 0, 1,1 );
						
					}
					else
					{
						if ((mLevel.getWeather() == 1|| mLevel.getWeather() == 3)&& mCurrentPlatform.getType() != Platform.FAN)
						{
							drawSprite( gl, mRainSplash, mCurrentPlatform.getRainsplashX(), MIDDLE, mCurrentPlatform.getY()-currentHeight-mCurrentPlatform.getHeight()+20, BOTTOM, 0, 1,1, false,false, threeD, 3 );
						}
						
						drawSprite( gl, (useAlternateImageTimer > ALTERNATE_IMAGE_TIMER ) ? mCurrentPlatform.getAlternateImage() : mCurrentPlatform.getImage(), mCurrentPlatform.getX(), MIDDLE, mCurrentPlatform.getY()-mCurrentHeight-mCurrentPlatform.getHeight(), BOTTOM, 0, 1,1, false,false, threeD, 3 );
						if (mCurrentPlatform.getType() == Platform.GOAL)
						{
							// position based on mUfoTimer
							double timerPosition = mUfoTimer;
							// The UFO moves from x-25 to x+25 in the first second and back in the
							// second; e.g. a timer of 1.5 puts it at x. The beam shows only in the
							// summary.
							if (timerPosition < 1)
							{
								if (mMode == 7)
								{
									drawSprite( gl, mUfoBeam, (int)((mCurrentPlatform.getX()-25+(50*timerPosition))), MIDDLE, mCurrentPlatform.getY()-currentHeight-10, BOTTOM, mUfoWobble, 1,1, false,false, threeD, 5 );
								}
								drawSprite( gl, mUfo, (int)((mCurrentPlatform.getX()-25+(50*timerPosition))), MIDDLE, mCurrentPlatform.getY()-currentHeight-10, BOTTOM, mUfoWobble, 1,1, false,false, threeD, 5 );
							}
							else
							{
								if (mMode == 7)
								{
									drawSprite( gl, mUfoBeam, (int)((mCurrentPlatform.getX()+25-((timerPosition-1)*50))), MIDDLE, mCurrentPlatform.getY()-currentHeight-10, BOTTOM, mUfoWobble, 1,1, false,false, threeD, 5  );
									
								}
								drawSprite( gl, mUfo, (int)((mCurrentPlatform.getX()+25-((timerPosition-1)*50))), MIDDLE, mCurrentPlatform.getY()-currentHeight-10, BOTTOM, mUfoWobble, 1,1, false,false, threeD, 5 );
								
							}
						}
					}
				}
			}
		}

		synchronized (mBonuses)
		{
			// Bonuses out of range are skipped with continue, not break, so their order does not
			// matter.
			for (int i = 0; i < mBonuses.size(); i++)
			{
				if (mBonuses.get( i ).getY() > mCanvasHeight + currentHeight + 70)
				{
					continue;
				}
				if (mBonuses.get( i ).getY() < currentHeight-100)
				{
					continue;
				}

				mBonuses.get( i ).draw( this, gl , currentHeight );
			}
		}
	}


	/**
	 * Draws the rocket in modes 3 and 6, or else the player facing the last clear tilt direction,
	 * with chute, accessory or pie scaling.
	 */
	private void drawPlayer( GL10 gl )
	{
		if (mMode == 3)
		{
			// Below 450 the alternate rocket image is always drawn; faster, each image is picked
			// at random, which makes it flicker.
			if (player1.getDY() < 450 || Math.random() < 0.5)
			{
				drawSprite( gl, mRocket.getAlternateImage(), mRocket.getX(), MIDDLE, mRocket.getY(), MIDDLE, 0, 1,1);
			}
			else
			{
				drawSprite( gl, mRocket.getImage(), mRocket.getX(), MIDDLE, mRocket.getY(), MIDDLE, 0, 1,1);
			}
		}
		else
		if (mMode == 6)
		{
			drawSprite( gl, mRocket.getImage(), mRocket.getX(), MIDDLE, mRocket.getY(), MIDDLE, 0, 1,1);
		}
		else
		{
			

			float tilt = player1.getDdX()*mSensitivity;
			// Facing changes only when the tilt is over 0.2, so small wobbles keep the last
			// direction.
			if (Math.abs( player1.getDdX() ) > 0.2)
			{
				mLastDirRight  =(player1.getDdX() > 0);
			}
			if (!mLastDirRight)
			{
				if (mType == 4)
				{
					// Pie-mode scale grows with the pie count, e.g. 10 pies give 0.7 + 0.3 = 1.0.
					drawSprite( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, -tilt, 0.7f + (player1.getPowerUps().size()*0.03f), 0.7f + (player1.getPowerUps().size()*0.03f),false, true, threeD, 4 );
				}
				else
				if (player1.isUsingChute())
				{
					drawSpriteWithRotOffset( gl, mChute, player1.getX(), MIDDLE, player1.getY()+34, MIDDLE, player1.getSwingRot(), 0, 18, 1, 1,false );
					drawSpriteWithRotOffset( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, player1.getSwingRot(), 0, 50, 1, 1,true );
					if (player1.getAccessory() != null)
					{
						player1.getAccessory().drawWithRotOffset( this, gl, player1.getX(), player1.getY()+4, 0, 50, player1.getSwingRot(), true );
					}
				}
				else
				{
					drawSprite( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, -tilt, 1,1,false,true, threeD, 4 );
					if (player1.getAccessory() != null)
					{
						player1.getAccessory().draw( this, gl, player1.getX(), player1.getY()+4, -tilt, true );
					}
				}
			}
			else
			{
				if (mType == 4)
				{
					drawSprite( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, -tilt, 0.7f + (player1.getPowerUps().size()*0.03f), 0.7f + (player1.getPowerUps().size()*0.03f),false, false, threeD, 4 );
				}
				else
				if (player1.isUsingChute())
				{
					drawSpriteWithRotOffset( gl, mChute, player1.getX(), MIDDLE, player1.getY()+34, MIDDLE, player1.getSwingRot(), 0, 18, 1, 1,false );
					drawSpriteWithRotOffset( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, player1.getSwingRot(), 0, 50, 1, 1,false );
					if (player1.getAccessory() != null)
					{
						player1.getAccessory().drawWithRotOffset( this, gl, player1.getX(), player1.getY()+4, 0, 50, player1.getSwingRot(), false );
					}
				}
				else
				{
					drawSprite( gl, player1.getImage(), player1.getX(), MIDDLE, player1.getY()+4, MIDDLE, -tilt, 1,1,false, false, threeD, 4 );
					if (player1.getAccessory() != null)
					{
						player1.getAccessory().draw( this, gl, player1.getX(), player1.getY()+4, -tilt, false );
					}
				}
			}
		}
	}


	/**
	 * Follower i is drawn where the player was 10·i history entries ago; entries that history
	 * cannot provide return null and are skipped.
	 */
	private void drawFollowers( GL10 gl, float currentHeight )
	{
		if (player1.drawFollowers())
			for (int i = player1.getNoFriends(); i > 0; i--)
			{
				Coord coord = player1.getHistory().getFromHistory(i*10);
				if (coord != null)
				{
					if (player1.isUsingChute())
					{
						drawSprite( gl, mChute, coord.x+10, MIDDLE, coord.y-currentHeight+25, MIDDLE, 0, 0.8f,0.8f,true,coord.flipped, threeD, 3 );
					}
					drawSprite( gl, mFriend, coord.x, MIDDLE, coord.y-currentHeight, MIDDLE, 0, 0.7f,0.7f,false,coord.flipped, threeD, 3 );
				}
			}
	}


	/**
	 * Drawn last for weather 11: the sketch layer, then the rain layer at double scale, jittered
	 * by the same frame counter as drawForeground.
	 */
	private void drawOverlay( GL10 gl )
	{
		int rainFrame = mRainTimer;
		drawSprite( gl, mSketchCanvas, 0, LEFT, 0, BOTTOM, 0, 1.3f, 1.3f);
		if (rainFrame > 11)
		{
			drawSprite( gl, mRain, 0, LEFT, 0, BOTTOM, 0, 2, 2);
		}
		else if (rainFrame > 7)
		{
			drawSprite( gl, mRain, -10, LEFT, 10, BOTTOM, 0, 2, 2);
		}
		else if (rainFrame > 3)
		{
			drawSprite( gl, mRain, 10, LEFT, 10, BOTTOM, 0, 2, 2);
		}
		else
		{
			drawSprite( gl, mRain, -10, LEFT, -10, BOTTOM, 0, 2, 2);
		}
		
	}

	/**
	 * Draws foreground scenery and particles, debris and smoke, the rain layer, and clouds over
	 * everything else.
	 */
	private void drawForeground( GL10 gl, float currentHeight )
	{
		for (SceneryLayer sl:mSceneryLayers)
		{
			if (sl.isForeground())
			sl.draw( this, gl, currentHeight, threeD );
		}
		
		if (mParticles != null)
		{
			for (Particle p:mParticles)
			{
				if (!p.isForeground())
					continue;
				
				p.draw( this, gl, threeD );
				
			}
		}
		if (mMode == 7 || (mType == 2 && mCurrentPosition == 0))
		{
			for (Particle p:mConfettiParticles)
			{
				if (!p.isForeground())
					continue;
				p.draw( this, gl, threeD );
				
			}
		}
		
		
		if (mCageParticles != null)
		{
			for (Particle p:mCageParticles)
			{
				if (p != null)
					p.draw( this, gl, threeD );
				
			}
		}
		if (mSmokeParticles != null)
		{
			for (Particle p:mSmokeParticles)
			{
				if (p != null)
					p.draw( this, gl, threeD );
				
			}
		}
		if (mPlatformParticles != null)
		{
			for (Particle p:mPlatformParticles)
			{
				if (p != null)
					p.draw( this, gl, threeD );
			}
		}
		
		if (mLevel.getWeather() == 1 || mLevel.getWeather() == 3 || mLevel.getWeather() == 11)
		{
			int rainFrame = mRainTimer;
			
			if (mLevel.getWeather() != 11)
			{
				// The rain layer shifts between four offsets, each held for four counter steps.
				if (rainFrame > 11)
				{
					drawSprite( gl, mRain, 0, LEFT, 0, BOTTOM, 0, 1.3f, 1.3f);
				}
				else if (rainFrame > 7)
				{
					drawSprite( gl, mRain, -10, LEFT, 10, BOTTOM, 0, 1.3f, 1.3f);
				}
				else if (rainFrame > 3)
				{
					drawSprite( gl, mRain, 10, LEFT, 10, BOTTOM, 0, 1.3f, 1.3f);
				}
				else
				{
					drawSprite( gl, mRain, -10, LEFT, -10, BOTTOM, 0, 1.3f, 1.3f);
				}
			}
			// The counter runs 0 to 15 and resets, one step per drawn frame, so rain speed follows
			// frame rate; each reset spawns one splash particle, except in weather 11.
			rainFrame++;
			if (rainFrame > 15)
			{
				if (mLevel.getWeather() != 11)
				{
					activateParticle( (float)(Math.random()*mCanvasWidth), (float)(Math.random()*mCanvasHeight), 2 + Math.random()*3 );
				}
				mRainTimer = 0;
			}
			else
			{
				mRainTimer++;
			}
		}
		
		if (mWeather != null)
		{
			if (mLevel.getTheme() == 21 || mLevel.getTheme() == 22)
			{
				// Clouds only show around the transition height
				if (currentHeight > 8001 && currentHeight < 9999)
				{
					float alpha = 1000f - Math.abs( 9000f-currentHeight );
					mWeather.draw( this, gl, alpha/1000f );
				}
			}
			else
			{
				mWeather.draw( this, gl );
			}
			
		}
	}


	/**
	 * Draws the HUD: the timer, the type 2 rank and nearby high scores, power-up slots and
	 * flashes, the progress bar, the countdown or paused text, and the tooltip.
	 */
	private void drawUI( GL10 gl, float currentHeight )
	{

		int secs = (int) (mTimer % 60);
		int mins = (int) (mTimer / 60);

		float cw = mCanvasWidth;
		float ch = mCanvasHeight;

		if (mType == 0)
		{
			// E.g. 75.4 seconds shows as 01:15.
			textRenderer.drawString( gl, 10, ch-30, ((mins < 10 ? "0" : "") + mins + (secs < 10 ? ":0" : ":") + secs).toCharArray(), false,1 );
		}
		if (mType == 2)
		{
			// Draw high scores!!
			int position = mCurrentPosition;
				// How many digits?
				int posDigits = TextRenderer.stringSize( position+1 );
				if (posChars.length <= posDigits) {
					posChars =  new char[posDigits];
				}
				TextRenderer.getChars(position+1, posDigits, posChars);
				posChars[posDigits] = END_MARKER;
				posText.delete( 0, posText.length() );
				posText.append( posChars );
				posText.getChars( 0, posDigits+1, charBuffer, 0 );
				// Index above 8 means a rank of 10 or more, so the number starts further left.
				if (position > 8)
				{
					// More than one digit...
					hiresTextRenderer.drawString( gl, cw - 60, ch-70, charBuffer, false, ((currentPositionTimer/2f)+1)  );
				}
				else
				{
					hiresTextRenderer.drawString( gl, cw - 40, ch-70, charBuffer, false, ((currentPositionTimer/2f)+1)  );
				}
				
				// Score names are drawn at their screen height: score minus camera height plus
				// 280, the player's scroll line. The first higher score above the screen is shown
				// as a distance with '^' at the top left, and the loop stops there.
				for ( int i = position-1; i >= 0; i--)
				{
					if (topScores[i].getScore()-currentHeight+280 > ch)
					{
						// Only the next one...
						int distanceToNext = (int)(topScores[i].getScore()-currentHeight -(ch-280));
						
						int nextDigits = TextRenderer.stringSize( distanceToNext );
						if (nextChars.length <= nextDigits+1) {
							nextChars =  new char[nextDigits+1];
						}
						TextRenderer.getChars(distanceToNext, nextDigits, nextChars);
						nextChars[nextDigits] = END_MARKER;
						nextText.delete( 0, nextText.length() );
						nextText.append( UP_MARKER );
						nextText.append( nextChars );
						nextText.getChars( 0, nextDigits+2, charBuffer, 0 );
						
						textRenderer.drawString( gl, 10, ch-30, charBuffer, false,1  );
						
						break;
					}
					else
					{
						textRenderer.drawString( gl, 5, topScores[i].getScore()-currentHeight+280, topScores[i].getName(), false,1  );
					}
				}
				// Lower scores are drawn until one is more than 50 below the bottom.
				for ( int i = position; i < topScores.length; i++)
				{
					float scoreY = topScores[i].getScore()-currentHeight+280;
					if (scoreY < -50)
					{
						// Off the bottom
						break;
					}
					textRenderer.drawString( gl, 5, scoreY, topScores[i].getName(), false,1   );
				}
		
		}
		
		// Draw powerups
		int noPowerUps = 0;
		
		int resultCount = 0;
		
		int parachuteCount = 0;
		
		// Counts slots first: each live non-parachute power-up gets one, and all parachutes share
		// one extra.
		for (int i = 0; i < player1.getPowerUps().size(); i++)
		{
			if (player1.getPowerUps().get( i ).isAlive())
			{
				if (player1.getPowerUps().get( i ).getType() == 3)
				{
					parachuteCount++;
				}
				else
				{
					noPowerUps++;
				}
			}
		}
		
		// All parachutes share a single slot
		if (parachuteCount > 0)
		{
			noPowerUps++;
		}
		
		for (int i = 0; i < player1.getPowerUps().size(); i++)
		{
			
			PowerUp p = player1.getPowerUps().get( i );
			
			if (!p.isAlive())
			{
				continue;
			}
			
			if (p.getLogoLife() > 0)
			{
				// A new power-up flashes its banner with alpha and scale equal to logoLife/2,
				// rising from the bottom towards mid-screen.
				float logoProgress = p.getLogoLife()/2f;
				gl.glColor4f( 1, 1, 1, logoProgress );
				switch (p.getType())
				{
				case 0:
					drawSprite( gl, mBonusHighjump, cw/2, MIDDLE, (ch/2)*logoProgress, MIDDLE, 0,logoProgress,logoProgress );
					break;
				case 1:
					drawSprite( gl, mBonusSlowmo, cw/2, MIDDLE, (ch/2)*logoProgress, MIDDLE, 0,logoProgress,logoProgress );
					break;
				case 5:
					drawSprite( gl, mBonusCrumble, cw/2, MIDDLE, (ch/2)*logoProgress, MIDDLE, 0,logoProgress,logoProgress );
					break;
				case 3:
					drawSprite( gl, mBonusChute, cw/2, MIDDLE, (ch/2)*logoProgress, MIDDLE, 0,logoProgress,logoProgress );
					break;
				}
				gl.glColor4f( 1, 1, 1, 1 );
			}
			
			// Slots sit 50 apart about the centre; with a 320-wide canvas and two slots they land
			// at 130 and 180.
			float posX = (cw/2)+20 - ((noPowerUps*25)-(resultCount*50));
			switch (p.getType())
			{
			case 3:
				break;
			case 0:
				
	
				// The number shown is the whole part of the remaining life plus one, e.g. 2.3
				// shows as 3.
				int highPlus = (int)p.getLife();
				int highDigits = TextRenderer.stringSize( highPlus+ 1 );
				if (posChars.length <= highDigits) {
					posChars =  new char[highDigits];
				}
				TextRenderer.getChars(highPlus + 1, highDigits, posChars);
				posChars[highDigits] = END_MARKER;
				posText.delete( 0, posText.length() );
				posText.append( posChars );
				posText.getChars( 0, highDigits+1, charBuffer, 0 );
				
				drawSprite( gl, mBonusHighjumpLogo, posX, MIDDLE, 50, BOTTOM, 0, 1,1 );
				textRenderer.drawString( gl, posX+22, 50, charBuffer ,true,1 );
				break;
	
			case 1:
			{
				drawSprite( gl, mBonusSlowmoLogo, posX, MIDDLE, 50, BOTTOM, 0, 1,1 );
				int slowPlus = (int)p.getLife();
				int slowDigits = TextRenderer.stringSize( slowPlus + 1 );
				if (posChars.length <= slowDigits) {
					posChars =  new char[slowDigits];
				}
				
				
				TextRenderer.getChars(slowPlus + 1, slowDigits, posChars);
				posChars[slowDigits] = END_MARKER;
				posText.delete( 0, posText.length() );
				posText.append( posChars );
				posText.getChars( 0, slowDigits+1, charBuffer, 0 );
				
				
				textRenderer.drawString( gl, posX+22, 50, charBuffer ,true,1);
				break;
			}
			case 5:
			{
				int crumPlus = (int)p.getLife();
				int crumbleDigits = TextRenderer.stringSize( crumPlus + 1 );
				if (posChars.length <= crumbleDigits) {
					posChars =  new char[crumbleDigits];
				}
				TextRenderer.getChars(crumPlus + 1, crumbleDigits, posChars);
				posChars[crumbleDigits] = END_MARKER;
				posText.delete( 0, posText.length() );
				posText.append( posChars );
				posText.getChars( 0, crumbleDigits+1, charBuffer, 0 );
				
				drawSprite( gl, mBonusCrumbleLogo, posX, MIDDLE, 50, BOTTOM, 0, 1,1 );
				textRenderer.drawString( gl, posX+22, 50, charBuffer ,true, 1);
				break;
			}
			}
			
			if (p.getType() != 3)
			{
				resultCount++;
			}
		}
		
		if (parachuteCount > 0)
		{
			
			// The parachute slot uses 20/40 spacing instead of 25/50; e.g. cw 320 with two other
			// slots (noPowerUps 3, resultCount 2) gives 180 - (60 - 80) = 200.
			float posX = (cw/2)+20 - ((noPowerUps*20)-(resultCount*40));
			drawSprite( gl, mChute, posX, MIDDLE, 50, BOTTOM, 0, 1,1);
			textRenderer.drawString( gl, posX+22, 50, (""+parachuteCount).toCharArray() ,true, 1);
		}
		
		
		
		if (showProgress && (mType < 2 || mType == 4) )
		{
			// Maps level height onto ch-80 pixels; e.g. ch 480 and level height 20000 give 0.02
			// per unit, so the goal and the player sit at proportional heights in a column at x
			// 303.
			float factor = (ch - 80) / mLevelHeight;
			float yPos = factor * mTargetHeight;
			drawSprite( gl, platformImages[11], 303, MIDDLE, 30 + yPos, MIDDLE, 0, .5f, .5f,false );
			yPos = (player1.getY()+currentHeight) * factor;
			drawSprite( gl, player1.getImage(), 303, MIDDLE, 30 + yPos, MIDDLE, 0, .5f, .5f,false );

		}
		
		if (mMode == 8 )
		{
			if (mLevel.getTheme() != 21)
			{
				// Shows the next whole second and shrinks within each second, e.g. 2.9 shows "3"
				// at scale 1.4 and drops to 0.5 just before 2.
				hiresTextRenderer.drawString( gl, cw/2f, ch/2f, (""+((int) mStartTimer + 1)).toCharArray(), true,0.5f + (mStartTimer - ((int) mStartTimer)) );
			}
			else
			{
				// Theme 21 blinks the insert-coin sprite for the first half of each second
				// instead.
				if ((mStartTimer%1f)>0.5)
				{
					drawSprite( gl, mInsertCoin, cw/2f, MIDDLE, ch/2f, MIDDLE, 0, 1,1,false );
				}
			}
			if (mType == 2)
			{
				textRenderer.drawString( gl, cw/2f, ch/2f+80, (profileName + " Ready!").toCharArray(), true, 1 );
			}

		}
		
		if (mMode == 2)
		{
			hiresTextRenderer.drawString( gl, cw/2f, ch/2f, "PAUSED".toCharArray(), true, 1 );
		}
		
		tooltipRenderer.drawToolTip(gl, cw, ch, false);
	}
	
	/**
	 * Loads effects into a SoundPool of up to four streams. Rain, thunder, bubbles and satellite
	 * load only for the weathers or types that use them, and pie mode maps pickup to the munch
	 * sound.
	 */
	@Override
	protected void initSounds()
	{
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		
			if (mLevel.getWeather() == 1 || mLevel.getWeather() == 3)
			{
				soundPoolMap.put(SOUND_RAINLOOP, soundPool.load(getContext(), R.raw.rainloop, 1) );
				soundPoolMap.put(SOUND_THUNDER, soundPool.load(getContext(), R.raw.thunder, 3) );
			}
			
			soundPoolMap.put(SOUND_BLEEP, soundPool.load(getContext(), R.raw.countdown, 2) );
			soundPoolMap.put(SOUND_BANG, soundPool.load(getContext(), R.raw.bang, 2) );
			soundPoolMap.put(SOUND_PLANE, soundPool.load(getContext(), R.raw.airplane, 3) );
			soundPoolMap.put(SOUND_BONUS, soundPool.load(getContext(), R.raw.bonus, 2) );
			soundPoolMap.put(SOUND_CHUTE, soundPool.load(getContext(), R.raw.parachute, 2) );
			soundPoolMap.put(SOUND_BAM, soundPool.load(getContext(), R.raw.bam, 2) );
			soundPoolMap.put(SOUND_BOING, soundPool.load(getContext(), R.raw.boing, 2) );
			soundPoolMap.put(SOUND_FALL, soundPool.load(getContext(), R.raw.lose, 2) );
			soundPoolMap.put(SOUND_SPLAT, soundPool.load(getContext(), R.raw.splat, 2) );
			soundPoolMap.put(SOUND_CRANK, soundPool.load(getContext(), R.raw.crank, 2) );
			soundPoolMap.put(SOUND_ROCKET, soundPool.load(getContext(), R.raw.rocket, 2) );
			soundPoolMap.put(SOUND_CLICK, soundPool.load(getContext(), R.raw.click, 2) );
			soundPoolMap.put(SOUND_CRUMBLE, soundPool.load(getContext(), R.raw.crumble, 2) );
			
			soundPoolMap.put(SOUND_FANFARE, soundPool.load(getContext(), R.raw.fanfare, 2) );
			
			
			if (mLevel.getWeather() == 6)
			{
				soundPoolMap.put(SOUND_BUBBLES, soundPool.load(getContext(), R.raw.bubbles, 2) );
			}
			soundPoolMap.put(SOUND_HIJUMP, soundPool.load(getContext(), R.raw.hijump, 2) );
			if (mType == 4)
			{
				soundPoolMap.put(SOUND_PICKUP, soundPool.load(getContext(), R.raw.munch, 2) );
			}
			else
			{
				soundPoolMap.put(SOUND_PICKUP, soundPool.load(getContext(), R.raw.pickup, 2) );
			}
			
			if (mType == 2 || mType == 3)
			{
				soundPoolMap.put(SOUND_SATELLITE, soundPool.load(getContext(), R.raw.satellite, 2) );
			}
		
	}

	@Override
	public void doStart()
	{
		super.doStart();
		
		
		haveLoaded  = true;
	}

	/**
	 * A wobbled pitch is 1.0 plus a random value in [-0.5, 0), so it lies between 0.5 and 1.0;
	 * otherwise pitch is 1.0.
	 */
	public void playSound(int key, boolean wibble)
	{
		if (soundFXEnabled)
		{
			
			playSound( key, (wibble?(float)(Math.random()*0.5-0.5):0)+1.0f );
		}
		
	}

	/**
	 * Skips silently once stopSoundLoops has released and nulled the pool.
	 */
	public void playSound(int key, float pitch)
	{
		if (soundFXEnabled && soundPool != null && soundPoolMap != null)
		{
			soundPool.play(soundPoolMap.get( key ), 1, 1, 1, 0, pitch );
		}
		
	}

	/**
	 * Picks one of four tracks with floor(random*4) and sets it to loop at 0.4 volume without
	 * starting it; the rain loop (loop count -1, endless) plays only when music is off.
	 */
	@Override
	public void startSoundLoops()
	{
		if (soundMusicEnabled )
		{
			int num = (int)Math.floor(Math.random()*4);
			switch (num) {
			case 1:
				musicPlayer = MediaPlayer.create(getContext(), R.raw.abd_mus2);
				break;
			case 2:
				musicPlayer = MediaPlayer.create(getContext(), R.raw.abd_mus3);
				break;
			case 3:
				musicPlayer = MediaPlayer.create(getContext(), R.raw.abd_mus4);
				break;
	
			default:
			case 0:
				musicPlayer = MediaPlayer.create(getContext(), R.raw.abd_mus1);
				break;
			}
			musicPlayer.setVolume( 0.4f, 0.4f );
			musicPlayer.setLooping(true);
		}
		else if ((mLevel.getWeather() == 1 || mLevel.getWeather() == 3) && soundFXEnabled)
		{
			mLoopId = soundPool.play(soundPoolMap.get( SOUND_RAINLOOP ), 1, 1, 1, -1, 1);
		}
		
	}

	/**
	 * Releases both players and nulls them, so later sound calls do nothing and the music cannot
	 * be restarted until startSoundLoops runs again.
	 */
	public void stopSoundLoops()
	{
		if (soundPool != null)
		{
			soundPool.stop( mLoopId );
			soundPool.release();
			soundPool = null;
		}
		
		if (musicPlayer != null)
		{
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	@Override
	public boolean onKeyDown( int keyCode )
	{

		// Back is always consumed; it finishes only after doStart has run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (haveLoaded)
			{
				finishUp();
			}
			return true; // Don't pass on
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			setState(2);
		}
		
		return false;
	}

	/**
	 * Handles touches in the 320-wide layout: an open tooltip takes all touches, and outside the
	 * countdown they drive the continue button or platform dragging. It always returns true.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent msg )
	{
		float cw = mCanvasWidth;

		float x = msg.getX();
		float y = msg.getY();
		// On screens not 320 wide, touches are scaled to the 320-wide layout. Both axes use the
		// width; 480 wide gives 2/3.
		if (mWidth != 320)
		{
			x *= (320f/mWidth);
			y *= (320f/mWidth);
		}
		if (tooltipRenderer.toolTipIsActive())
		{
			switch (msg.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					tooltipRenderer.checkDownStatus( x, y, cw, mCanvasHeight );
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					// Releasing a tooltip shows the next one in its chain by id; chains start from
					// the ids set in updatePhysics and end at the ids that call unPause.
					boolean removed = tooltipRenderer.checkUpStatus( x, y, cw, mCanvasHeight );
					if (removed)
					{
						playSound( SOUND_CLICK, false );
						ToolTip tt = null;
						int id = tooltipRenderer.getCurrentToolTip().getId();
						// Chain to the next tooltip, or resume play at the end of a chain
						switch (id)
						{
						case 1:
							tt = new ToolTip( 2, "In adventure mode, it's ok to fall back down the screen...", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 2:
							tt = new ToolTip( 3, "...but don't fall too fast without a parachute!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 3:
							tt = new ToolTip( 4, "The quicker you reach the top, the better medal you'll get.", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 4:
							tt = new ToolTip( 5, "There are also 3 animals to save on each level. Collect these to unlock accessories.", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 5:
							tt = new ToolTip( 6, "TIP: If you're going for a gold medal, ignore the animals and concentrate on speed!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 6:
						case 10:
						case 23:
						case 30:
						case 42:
						case 51:
						case 62:
						case 71:
							unPause();
							break;
						case 20:
							tt = new ToolTip( 21, "The number in the top right shows your current ranking in the high score table.", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 21:
							tt = new ToolTip( 22, "The top left shows the distance to the next high score position.", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 22:
							tt = new ToolTip( 23, "See if you can get the top score! Good luck!!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 40:
							tt = new ToolTip( 41, "Platforms on a dotted track can be moved up and down...", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 41:
							tt = new ToolTip( 42, "Just tap and drag on them to move them along the track!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 50:
							tt = new ToolTip( 51, "Fans will push you up when you are above them!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 60:
							tt = new ToolTip( 61, "Don't jump on a platform with spikes pointing up...", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 61:
							tt = new ToolTip( 62, "...and don't jump up into a platform with spikes pointing down!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						case 70:
							tt = new ToolTip( 71, "Watch out, as you get heavier the platforms won't hold your weight!", -1, -1 );
							tooltipRenderer.setTooltip(tt);
							break;
						}
					}
					break;
				}
			}
		}
		else if (mMode != 8)
		{
			switch (msg.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (mMode == 7)
					{
						// Button hit box: y 280–320 and within 60 pixels of the canvas centre.
						if (y > 280  && y < 320 && x > cw/2-60 && x < cw/2+60)
						{
							continueButtonOn =true;
						}
					}
					else
					{
						synchronized (mPlatforms) 
						{
							for (int i = 0; i < mPlatforms.size();i++)
							{
								mCurrentPlatform = mPlatforms.get( i );
								// Touch y counts from the top, so canvas height - y + camera
								// height gives the world y; a movable platform within 40 units on
								// both axes is picked.
								if (mCurrentPlatform.getType() == Platform.MOVEABLE && Math.abs( x- mCurrentPlatform.getX()) < 40 && Math.abs( mCanvasHeight-y +mCurrentHeight-mCurrentPlatform.getY()) < 40)
								{
									mSelectedItem = mCurrentPlatform;
									playSound( SOUND_CRANK, false );
									mLastCrank = System.currentTimeMillis();
									break;
								}
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					if (mMode == 7)
					{
						if (continueButtonOn && y > 280  && y < 320  && x > cw/2-60 && x < cw/2+60)
						{
							// Sets mode 5 directly and zeroes the countdown, so the next physics
							// frame sends the result and finishes.
							mMode = 5;
							playSound(SOUND_CLICK, false);
							
							mCountdown = 0;
						}
						
					}
					continueButtonOn = false;
					mSelectedItem = null;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if (mSelectedItem != null)
					{
						// Sets the track position as the touch's world y minus the platform's
						// middle y.
						mSelectedItem.setCurrentLoc( (mCanvasHeight-y+mCurrentHeight-mSelectedItem.getMiddleY()) );
						long currentSystemTime = System.currentTimeMillis();
						if (currentSystemTime - mLastCrank > 800)
						{
							playSound( SOUND_CRANK, false );
							mLastCrank = currentSystemTime;
						}
					}
					break;
				}
			}
		}

		return true;
	}

	/**
	 * Rebuilds the level from its string and clears player, timers, rank and lists, then returns
	 * to the countdown; rank starts below the last top score.
	 */
	@Override
	public void restart()
	{
		mLevel = new Level( mLevelString, (mType >= 2), (mType == 3) );

		mTimer  = 0; 
		mStartTimer = 3;
		if (topScores != null)
		{
			mCurrentPosition = topScores.length;
		}
		player1.setX( (mCanvasWidth) / 2 );
		player1.setY( 0 );
		mCurrentHeight = 0 ;
		player1.setNoFriends(0);
		player1.setDY( 0 );
		player1.setScore( 0 );
		player1.setPowerUps( new Vector<PowerUp>() );
		player1.setUsingChute(false);
		player1.setNewFriendDelayCounter(0);
		createPlatforms();
		createBonuses();
		mHavePlayedFallSound  = false;
		mMode = 8;
	}

	@Override
	public void finishUp()
	{
		// Marks the exit as deliberate so onPause does not switch to the pause mode.
		mFinishing = true;
		mParent.finish();
	}

	@Override
	public void unPause()
	{
		// Resetting mLastTime first keeps the time spent paused out of the next delta.
		mLastTime = System.currentTimeMillis();
		mMode = mLastMode;
	}

		
	/**
	 * Registers straight away; onPause unregisters and onResume registers again.
	 */
	public void setSensor(SensorManager sensorManager)
	{
		mSensorManager = sensorManager;
		mSensorManager.registerListener( this, SensorManager.SENSOR_ACCELEROMETER , SensorManager.SENSOR_DELAY_GAME );
	}

	public void setVibrator(Vibrator vibrator)
	{
		mVibrator = vibrator;
		
	}


	
	public void setSensitivity(int sensitivity)
	{
		mSensitivity = sensitivity;
		
	}


	@Override
	public void onAccuracyChanged( int sensor, int accuracy )
	{
	}


	private float mCalibrationOffset;
	
	public void setCalibrationOffset( float offset ) {
		mCalibrationOffset = offset;
	}

	@Override
	public void onSensorChanged( int sensor, float[] values )
	{
		// Sideways input is the raw x reading plus the calibration offset and the decaying x
		// offset kept by updatePhysics.
		player1.setDdX( values[0]+(mCalibrationOffset+player1.getXOffSet()));
	}


	public void setAccessory( Accessory accessory )
	{
		player1.setAccessory(accessory);
	}


	public void setCharacter( int character )
	{
		player1.setCharacter( character );
	}


	@Override
	public void onPause()
	{
		// If stopping the app intentionally, don't go straight into pause menu
		if (!mFinishing)
		{
			// The summary and finishing modes are left alone, so leaving the app from them does
			// not bring up pause.
			if (mMode != 7 && mMode != 1 && mMode != 5)
			{
				setState(2);
			}
		}
		
		if (musicPlayer != null)
		{
			musicPlayer.pause();
		}
		
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener( this );
		}
	}


	@Override
	public void onResume()
	{
		if (mSensorManager != null)
		{
			mSensorManager.registerListener( this, SensorManager.SENSOR_ACCELEROMETER , SensorManager.SENSOR_DELAY_GAME );
		}
		// Music resumes only if startSoundLoops created it.
		if (soundMusicEnabled && musicPlayer != null)
		{
			musicPlayer.start();
		}

	}


	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
	}


	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
	}


	public void setState( int mode )
	{
		// Remember the mode to return to when unpausing
		if (mode == 2 && mMode != 2)
		{
			mLastMode = mMode;
		}
		mMode = mode;
	}

	
	/**
	 * World and sub-level are sent back in the mode 5 result.
	 */
	public void setLevelDetails( int world, int level )
	{
		mWorld = world;
		mSubLevel = level;
	}

	
	/**
	 * Turns on the progress column in drawUI for types 0, 1 and 4.
	 */
	public void setShowProgress( boolean showProgress )
	{
		this.showProgress  = showProgress;
	}

	public boolean isShowProgress()
	{
		return showProgress;
	}
	
}
