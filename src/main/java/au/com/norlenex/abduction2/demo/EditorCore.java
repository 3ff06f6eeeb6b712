package au.com.norlenex.abduction2.demo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.framework.Button;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Item;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.SceneryLayer;
import au.com.norlenex.abduction2.demo.types.Level;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The level editor: shows a stored level as the game draws it and lets it be changed by touch. A
 * drag on empty sky scrolls, a touch on a platform or bonus selects it and a drag moves it; the
 * buttons along the bottom add a platform or a bonus, retype the selected item and save the level
 * to its file.
 */
public class EditorCore extends AbductionCore
{
	private static final int BUTTON_PLATFORM = 0;
	private static final int BUTTON_BONUS = 1;
	private static final int BUTTON_TYPE = 2;
	private static final int BUTTON_SAVE = 3;
	/** The button images in button order; each button takes an equal part of the bottom bar. */
	private static final int[] BUTTON_IMAGES = { R.drawable.editor_platform, R.drawable.editor_bonus, R.drawable.editor_type, R.drawable.editor_save };
	private static final float BUTTON_BAR_HEIGHT = 40;
	/** A new platform's width (the game's collision reaches this far either side of x) and height. */
	private static final int PLATFORM_WIDTH = 32;
	private static final int PLATFORM_HEIGHT = 16;
	/** A touch picks an item within this distance of it. */
	private static final float PICK_DISTANCE = 30;

	private Button[] mButtons;
	/** The button the current touch went down on, or -1. */
	private int mPressedButton = -1;
	private Item mSelectedItem;
	/** True while the current touch moves the selected item; a touch that went down on empty sky scrolls. */
	private boolean mDragging;
	private float mLastTouchX, mLastTouchY;

	public EditorCore( MainLauncher parent, float w, float h, Level level )
	{
		super( parent, w, h );
		mLevel = level;
	}

	@Override
	protected void setupSprites( GL10 gl )
	{
		super.setupSprites( gl );
		createLayers( gl );

		float buttonWidth = mCanvasWidth / BUTTON_IMAGES.length;
		mButtons = new Button[BUTTON_IMAGES.length];
		for (int i = 0; i < mButtons.length; i++)
		{
			mButtons[i] = new Button( createSprite( gl, getContext(), BUTTON_IMAGES[i], 72, 32 ) );
			mButtons[i].reset( (i + 0.5f) * buttonWidth, BUTTON_BAR_HEIGHT / 2, i * buttonWidth, 0, (i + 1) * buttonWidth, BUTTON_BAR_HEIGHT );
		}
	}

	@Override
	public void restart()
	{
		mCurrentHeight = 0;
		mSelectedItem = null;
		createPlatforms();
		createBonuses();
	}

	@Override
	protected void createPlatforms()
	{
		mPlatforms = new Vector<Platform>();
		for (Platform p : mLevel.getPlatforms())
		{
			setImageBasedOnType( p, platformImages );
			mPlatforms.add( p );
		}
	}

	@Override
	protected void createBonuses()
	{
		mBonuses = new Vector<Bonus>();
		for (Bonus b : mLevel.getBonuses())
		{
			setImageBasedOnType( b, bonusImages );
			mBonuses.add( b );
		}
	}

	/**
	 * Nothing moves while editing: items stay where they are put.
	 */
	@Override
	protected void updatePhysics()
	{
	}

	@Override
	protected void drawFrame( GL10 gl )
	{
		float currentHeight = mCurrentHeight;

		// The sky colour the game clears to for this level
		if (mLevel.getSubTheme() == 1)
		{
			gl.glClearColor( 0.3f, 0.3f, 1f, 1 );
		}
		else if (mLevel.getWeather() == 3 || mLevel.getWeather() == 1)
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
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );

		for (SceneryLayer sl : mSceneryLayers)
		{
			if (!sl.isForeground())
				sl.draw( this, gl, currentHeight, threeD );
		}

		// Items are drawn where the game draws them; the selected one is tinted green.
		synchronized (mPlatforms)
		{
			for (Platform p : mPlatforms)
			{
				if (p == mSelectedItem)
					gl.glColor4f( 0.5f, 1f, 0.5f, 1f );
				if (p.getType() == Platform.MOVEABLE)
				{
					// Movable platform with its track
					drawSprite( gl, p.getAlternateImage(), p.getX(), MIDDLE, p.getMiddleY()+12-currentHeight, TOP, 0, 1,1 );
					drawSprite( gl, p.getAlternateImage(), p.getX(), MIDDLE, p.getMiddleY()+76-currentHeight, TOP, 0, 1,1 );
					drawSprite( gl, p.getAlternateImage(), p.getX(), MIDDLE, p.getMiddleY()-52-currentHeight, TOP, 0, 1,1 );
				}
				drawSprite( gl, p.getImage(), p.getX(), MIDDLE, p.getY()-currentHeight-p.getHeight(), BOTTOM, 0, 1,1 );
				gl.glColor4f( 1f, 1f, 1f, 1f );
			}
		}
		synchronized (mBonuses)
		{
			for (Bonus b : mBonuses)
			{
				if (b == mSelectedItem)
					gl.glColor4f( 0.5f, 1f, 0.5f, 1f );
				b.draw( this, gl, currentHeight );
				gl.glColor4f( 1f, 1f, 1f, 1f );
			}
		}

		for (SceneryLayer sl : mSceneryLayers)
		{
			if (sl.isForeground())
				sl.draw( this, gl, currentHeight, threeD );
		}

		for (Button b : mButtons)
		{
			b.draw( this, gl );
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent msg )
	{
		float x = msg.getX();
		float y = msg.getY();
		// Touches are scaled to the 320-wide canvas, as in the game.
		if (mWidth != 320)
		{
			x *= (320f/mWidth);
			y *= (320f/mWidth);
		}
		// Touch y runs top-down, the canvas bottom-up.
		y = mCanvasHeight - y;

		switch (msg.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mDragging = false;
				mPressedButton = buttonAt( x, y );
				if (mPressedButton != -1)
				{
					mButtons[mPressedButton].setOn( true );
				}
				else
				{
					mSelectedItem = itemAt( x, y + mCurrentHeight );
					mDragging = mSelectedItem != null;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (mDragging)
				{
					mSelectedItem.setX( mSelectedItem.getX() + x - mLastTouchX );
					mSelectedItem.setY( mSelectedItem.getY() + y - mLastTouchY );
				}
				else if (mPressedButton == -1)
				{
					// The level follows the finger; it cannot scroll below the ground.
					mCurrentHeight = Math.max( 0, mCurrentHeight - (y - mLastTouchY) );
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if (mPressedButton != -1)
				{
					mButtons[mPressedButton].setOn( false );
					if (buttonAt( x, y ) == mPressedButton)
					{
						pressButton( mPressedButton );
					}
				}
				mPressedButton = -1;
				mDragging = false;
				break;
			}
		}
		mLastTouchX = x;
		mLastTouchY = y;
		return true;
	}

	/** The button under a canvas point, or -1. */
	private int buttonAt( float x, float y )
	{
		if (y < 0 || y >= BUTTON_BAR_HEIGHT || x < 0 || x >= mCanvasWidth)
			return -1;
		return (int)(x / (mCanvasWidth / mButtons.length));
	}

	/**
	 * The bonus or platform under a point of the level, or null. A platform's top is its y and its
	 * image hangs below, so the reach runs from above y to below its height.
	 */
	private Item itemAt( float x, float height )
	{
		synchronized (mBonuses)
		{
			for (Bonus b : mBonuses)
			{
				if (Math.abs( x - b.getX() ) < PICK_DISTANCE && Math.abs( height - b.getY() ) < PICK_DISTANCE)
					return b;
			}
		}
		synchronized (mPlatforms)
		{
			for (Platform p : mPlatforms)
			{
				if (Math.abs( x - p.getX() ) < PICK_DISTANCE && height < p.getY() + PICK_DISTANCE/2 && height > p.getY() - p.getHeight() - PICK_DISTANCE/2)
					return p;
			}
		}
		return null;
	}

	private void pressButton( int button )
	{
		float x = mCanvasWidth / 2;
		float y = mCurrentHeight + mCanvasHeight / 2;
		switch (button)
		{
			case BUTTON_PLATFORM:
			{
				int id = 0;
				for (Platform p : mPlatforms)
					id = Math.max( id, p.getId() + 1 );
				Platform p = new Platform( id, Platform.PLATFORM, x, y, PLATFORM_WIDTH, PLATFORM_HEIGHT, mLevel.getPlatformSpeed() );
				setImageBasedOnType( p, platformImages );
				synchronized (mPlatforms)
				{
					mPlatforms.add( p );
				}
				mSelectedItem = p;
				break;
			}
			case BUTTON_BONUS:
			{
				int id = 0;
				for (Bonus b : mBonuses)
					id = Math.max( id, b.getId() + 1 );
				// Sound -1: the bonus plays nothing when it starts.
				Bonus b = new Bonus( id, -1, x, y, Bonus.TYPE_POWER_UP, 0 );
				setImageBasedOnType( b, bonusImages );
				synchronized (mBonuses)
				{
					mBonuses.add( b );
				}
				mSelectedItem = b;
				break;
			}
			case BUTTON_TYPE:
			{
				if (mSelectedItem != null)
				{
					mSelectedItem.nextType();
					setImageBasedOnType( mSelectedItem, (mSelectedItem instanceof Platform) ? platformImages : bonusImages );
				}
				break;
			}
			case BUTTON_SAVE:
			{
				save();
				break;
			}
		}
	}

	/**
	 * Writes the level's items to its file. Platforms are kept rising in Y, since the game stops
	 * looking through them at the first one too high.
	 */
	private void save()
	{
		synchronized (mPlatforms)
		{
			Collections.sort( mPlatforms, new Comparator<Platform>()
			{
				public int compare( Platform a, Platform b )
				{
					return Float.compare( a.getY(), b.getY() );
				}
			});
			mLevel.setPlatforms( mPlatforms.toArray( new Platform[mPlatforms.size()] ) );
		}
		synchronized (mBonuses)
		{
			mLevel.setBonuses( mBonuses.toArray( new Bonus[mBonuses.size()] ) );
		}
		FileAdaptor.saveLevelFile( mLevel );
	}

	@Override
	public boolean onKeyDown( int keyCode )
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishUp();
			return true;
		}
		return false;
	}

	@Override
	public void finishUp()
	{
		mParent.finish();
	}

	// The editor plays no sounds and has no game to pause: these have nothing to do.
	@Override
	public void releaseResources() { }
	@Override
	protected void initSounds() { }
	@Override
	public void startSoundLoops() { }
	@Override
	public void unPause() { }
	@Override
	public void onPause() { }
	@Override
	public void onResume() { }
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState ) { }
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState ) { }
}
