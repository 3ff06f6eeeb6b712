/*
 * A SurfaceView whose surface callbacks start and stop a dedicated render thread. That thread sets
 * up EGL, calls the init hook once, then loops: it sleeps as needed to hold the frame rate, swaps
 * buffers, calls updatePhysics, then drawFrame. When running is cleared, it tears EGL down.
 * Subclasses supply the two abstract methods. The sprite helpers load a bitmap into a GL texture
 * and pair it with a shared square quad whose side is the smallest power of two from 16 to 1024
 * that covers the image. The drawSprite variants place that quad by anchor markers and apply
 * rotation, scale, mirroring or red/cyan offsets. Surface size is handed from the UI thread to the
 * render thread under this object's lock, and the resize flag makes the next frame rebuild the
 * projection.
 */
package au.com.norlenex.abduction2.demo.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public abstract class AndroidGLGame extends SurfaceView implements SurfaceHolder.Callback, Runnable 
{
	/* Begin Constant */
	private int mValue[] = new int[1]; // The output value to hold eglDisplay
                                       // attributes
	/* End Constant */

	private int width, height;
	/**
	 * Anchor markers for the drawSprite methods; x and y are tested separately, so BOTTOM can
	 * share value 2 with RIGHT, and MIDDLE serves both axes.
	 */
	public static final int LEFT = 0;
	public static final int MIDDLE = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 2;
	public static final int TOP = 3;

	/**
	 * Each array is one square as x,y,z corners in triangle-strip order (0,0), (s,0), (0,s),
	 * (s,s), one array per power-of-two side.
	 */
	float[] q1616 = { 0.0f, 00.0f, 0.0f, 
			            16.0f, 0.0f, 0.0f, 
			            0.0f, 16.0f, 0.0f, 
			            16.0f, 16.0f, 0.0f };

	float[] q3232 = { 0.0f, 00.0f, 0.0f, 
			            32.0f, 0.0f, 0.0f, 
			            0.0f, 32.0f, 0.0f, 
			            32.0f, 32.0f, 0.0f };

	float[] q6464 = { 0.0f, 00.0f, 0.0f, 
			            64.0f, 0.0f, 0.0f, 
			            0.0f, 64.0f, 0.0f, 
			            64.0f, 64.0f, 0.0f };

	float[] q128128 = { 0.0f, 00.0f, 0.0f, 
			                128.0f, 0.0f, 0.0f, 
			                0.0f, 128.0f, 0.0f, 
			                128.0f, 128.0f, 0.0f };

	float[] q256256 = { 0.0f, 00.0f, 0.0f, 
			                256.0f, 0.0f, 0.0f, 
			                0.0f, 256.0f, 0.0f, 
			                256.0f, 256.0f, 0.0f };

	float[] q512512 = { 0.0f, 00.0f, 0.0f, 
			                512.0f, 0.0f, 0.0f, 
			                0.0f, 512.0f, 0.0f, 
			                512.0f, 512.0f, 0.0f };

	float[] q10241024 = { 0.0f, 00.0f, 0.0f, 
			                  1024.0f, 0.0f, 0.0f, 
			                  0.0f, 1024.0f, 0.0f, 
			                  1024.0f, 1024.0f, 0.0f };


	// openGL data for drawing quad

	float[] texCoords = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Built once in the constructor and shared by every sprite in the same size class.
	 */
	private FloatBuffer quad16;
	private FloatBuffer quad32;
	private FloatBuffer quad64;
	private FloatBuffer quad128;
	private FloatBuffer quad256;
	private FloatBuffer quad512;
	private FloatBuffer quad1024;
	protected FloatBuffer texBuff;

	// Animation variables

	protected volatile boolean running;
	/**
	 * Set by surfaceChanged and changeScale and cleared on the render thread in drawFrame, which
	 * then recomputes the viewport and projection.
	 */
	boolean resize;
	/**
	 * Multiplies the canvas size in resize, so a larger value shows more game units and sprites
	 * appear smaller.
	 */
	protected float scale = 1;
	public Thread gameThread;
	protected SurfaceHolder sHolder;
	protected EGLContext glContext;
	private EGLConfig config;
	/**
	 * Frames per second; zero or negative leaves the loop's delay at -1, so it never sleeps.
	 */
	private int fps;
	/**
	 * Game-unit extent that the projection maps onto the whole viewport.
	 */
	private float canvasWidth, canvasHeight;

	public AndroidGLGame(Context c, float canvasWidth, float canvasHeight) {
		// An fps of -1 means no frame-rate limit.
		this(c, -1, canvasWidth, canvasHeight);
	}

	/**
	 * Creates a new OpenGL enabled graphics object
	 * 
	 * @param c
	 *            : This is a context object, can be just your current activity
	 * @param fps
	 *            : Frames per second. Limiting this can help the graphics stay
	 *            at a steady framerate. -1 indicates unlimited framerate.
	 * @param canvasWidth
	 *            the game width that the game graphics will be resized to fit
	 * @param canvasHeight
	 *            the game height that the game graphics will be resized to fit
	 */

	public AndroidGLGame(Context c, int fps, float canvasWidth,
			float canvasHeight) {
		super(c);
		sHolder = getHolder();
		sHolder.addCallback(this);
		sHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

		quad16 = makeFloatBuffer(q1616);
		quad32 = makeFloatBuffer(q3232);
		quad64 = makeFloatBuffer(q6464);
		quad128 = makeFloatBuffer(q128128);
		quad256 = makeFloatBuffer(q256256);
		quad512 = makeFloatBuffer(q512512);
		quad1024 = makeFloatBuffer(q10241024);

		texBuff = makeFloatBuffer(texCoords);

		this.fps = fps;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
	}

	/*
	 * openGL-specific method to convert and buffer float arrays using nio
	 */
	protected static FloatBuffer makeFloatBuffer(float[] arr) {
		// Four bytes per float; GL reads these buffers directly, so they must be direct and in
		// native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		// Rewinds so GL reads from the first float, not from the end left by put.
		fb.position(0);
		return fb;
	}

	/**
	 * Issues GL calls through gl, so it must run on the render thread with the context current,
	 * e.g. from init or drawFrame.
	 */
	public GLSprite createSprite(GL10 gl, Context context, int img,
			int imgWidth, int imgHeight) {

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), img);

		int maxSize;
		FloatBuffer fb;
		// Example: a 100x40 image fails the 512, 256 and 128 tests but 100 > 64, so it gets the
		// 128 quad; the sprite keeps 100x40 as its size.
		if ((imgWidth > 512) || (imgHeight > 512)) {
			fb = quad1024;
			maxSize = 1024;
		} else if ((imgWidth > 256) || (imgHeight > 256)) {
			fb = quad512;
			maxSize = 512;
		} else if ((imgWidth > 128) || (imgHeight > 128)) {
			fb = quad256;
			maxSize = 256;
		} else if ((imgWidth > 64) || (imgHeight > 64)) {
			fb = quad128;
			maxSize = 128;
		} else if ((imgWidth > 32) || (imgHeight > 32)) {
			fb = quad64;
			maxSize = 64;
		} else if ((imgWidth > 16) || (imgHeight > 16)) {
			fb = quad32;
			maxSize = 32;
		} else {
			fb = quad16;
			maxSize = 16;
		}

		GLSprite newSprite = new GLSprite(fb, loadTexture(gl, bmp), imgWidth,
				imgHeight, maxSize);
		// texImage2D has already copied the pixels into GL, so the bitmap's memory can be released
		// here.
		bmp.recycle();

		return newSprite;
	}

	protected static int loadTexture(GL10 gl, Bitmap bmp) {
		int[] textureIds = new int[1];
		// generate a texture
		gl.glGenTextures(1, textureIds, 0);
		int tex = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);

		// set parameters for scaling
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		// clamp texture coordinates to the edges
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		// load the image into memory
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		return tex;
	}

	/**
	 * when surface is changed window object
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Locked so the render thread reads width, height and the flag together, never half of an
		// update.
		synchronized (this) {
			this.width = width;
			this.height = height;
			resize = true;
		}
	}

	/**
	 * starts the game loop thread when the surface is created
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before the thread starts, so a surfaceDestroyed that comes first still ends the loop.
		running = true;
		// A new thread each time the surface is created; surfaceDestroyed joins it and drops the
		// reference.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * stops the game loop and waits for its thread to finish when the surface
	 * is destroyed
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop stops after its current frame; join blocks the calling thread until EGL
		// teardown has finished, so rendering ends before the surface goes away.
		running = false;
		try {
			gameThread.join();
		} catch (InterruptedException ex) {
		}
		gameThread = null;
	}

	/**
	 * loop that happens, calls calculate physics and then draw frame, then
	 * controls fps
	 */
	public void run() {

		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(dpy, version);

		// Requests configs with no depth buffer; at most one is returned into configs for
		// chooseConfig to score.
		int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		egl.eglChooseConfig(dpy, configSpec, configs, 1, numConfigs);
		config = chooseConfig(egl, dpy, configs);
		
        getPixelFormat(config,dpy,egl);
        
		EGLContext context = egl.eglCreateContext(dpy, config,
				EGL10.EGL_NO_CONTEXT, null);
		EGLSurface surface = egl.eglCreateWindowSurface(dpy, config, sHolder,
				null);
		egl.eglMakeCurrent(dpy, surface, surface, context);

		GL10 gl = (GL10) context.getGL();

		// Runs once on the render thread with the context current, before the first frame.
		init(gl, egl, dpy, surface);

		/*
		 * Measures time between each successive frame and later factors loop to
		 * maintain a steady fps
		 */
		long time;
		long sleepTime;
		// Milliseconds per frame; e.g. fps 30 gives 33.
		int delta = -1;
		if (fps > 0)
			delta = 1000 / fps;
		int w, h;

		time = System.currentTimeMillis();
		while (running) {
			synchronized (this) {
				w = width;
				h = height;
			}
			// Budget minus time spent since the last timestamp; e.g. 33 ms budget and 20 ms
			// elapsed sleeps 13 ms, while -1 always gives a negative value and no sleep.
			sleepTime = delta - (System.currentTimeMillis() - time);
			if (sleepTime > 0)
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ex) {
				} catch (IllegalArgumentException ex) {
				}
			// Taken after the sleep, so the next budget also counts the swap, physics and drawing
			// below.
			time = System.currentTimeMillis();
			// Presents what the previous iteration drew; the first swap shows a buffer nothing has
			// drawn yet.
			egl.eglSwapBuffers(dpy, surface);
			// On a lost context the hosting Activity is finished; the loop continues until
			// surfaceDestroyed clears running.
			if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
				Context c = getContext();
				if (c instanceof Activity) {
					((Activity) c).finish();
				}
			}
			updatePhysics();
			drawFrame(gl, w, h);
		}

		// Releases the context from this thread before destroying the surface and context, then
		// shuts the display down.
		egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(dpy, surface);
		egl.eglDestroyContext(dpy, context);
		egl.eglTerminate(dpy);

	}

	/**
	 * draws frame in opengl way
	 */
	private void drawFrame(GL10 gl, int w, int h) {
		// Reads the flag without the lock; the locked block below is what copies the size and
		// clears the flag.
		if (resize) {
			// Read again as the flag clears, so a size change after the loop's copy is kept.
			synchronized (this) {
				w = width;
				h = height;
				resize = false;
			}
			// The viewport and projection are reset before the subclass draws, so this frame
			// already uses the new size.
			resize(gl, w, h);
		}
		drawFrame(gl);
	}

    /**
     * for internal use only
     * */
    private int getPixelFormat(EGLConfig conf, EGLDisplay display, EGL10 egl) {
        int[] value = new int[1];
        egl.eglGetConfigAttrib(display, conf, EGL10.EGL_RED_SIZE, value);
        // A red size of 8 maps to RGBA_8888, anything else to RGB_565.
        return value[0] == 8 ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565;
    }
	
	public EGLConfig chooseConfig(EGL10 pEGL, EGLDisplay pEGLDisplay, EGLConfig[] pEGLConfigs){
		EGLConfig closestConfig = null;
		// Any config scoring below 1000 replaces null; on equal scores the earlier config is kept.
		int closestDistance = 1000;
		for(EGLConfig config : pEGLConfigs){
			int r = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_RED_SIZE, 0);
			int g = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_GREEN_SIZE, 0);
			int b = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_BLUE_SIZE, 0);
			int a = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_ALPHA_SIZE, 0);
			int d = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = this.findConfigAttrib(pEGL, pEGLDisplay, config, EGL10.EGL_STENCIL_SIZE, 0);
			// Distance from 5/6/5/5 colour bits with no depth or stencil; e.g. 8/8/8/8 with depth
			// 0 and stencil 0 scores 3+2+3+3 = 11.
			int distance = Math.abs(r - 5) + Math.abs(g - 6) + Math.abs(b - 5) + Math.abs(a - 5) + Math.abs(d + 0) + Math.abs(s + 0);
			if(distance < closestDistance){
				closestDistance = distance;
				closestConfig = config;
			}
		}
		return closestConfig;
	}
	private int findConfigAttrib(EGL10 pEGL, EGLDisplay pEGLDisplay,EGLConfig pEGLConfig, int pAttribute, int pDefaultValue) {
		// Writes into the shared mValue array; on a failed query it returns the given default, 0
		// in chooseConfig.
		if (pEGL.eglGetConfigAttrib(pEGLDisplay, pEGLConfig, pAttribute,mValue)) {
			return mValue[0];
		}
		return pDefaultValue;
	}
	
	
	
	
	/**
	 * The new scale reaches the projection only at the next drawFrame, through the resize flag.
	 */
	protected void changeScale(float scale) {
		this.scale = scale;
		resize = true;
	}

	/**
	 * Called every loop iteration after updatePhysics, with the projection already current.
	 */
	protected abstract void drawFrame(GL10 gl);

	protected abstract void updatePhysics();

	public void drawSprite(GL10 gl, GLSprite sprite, float xLoc, int xMarker,
			float yLoc, int yMarker, float rot, float scalex, float scaley) {
		// Defaults to no special scaling, no mirroring and no red/cyan split.
		drawSprite(gl, sprite, xLoc, xMarker, yLoc, yMarker, rot, scalex,
				scaley, false, false, false, 0);
	}

	protected void drawSprite(GL10 gl, GLSprite sprite, float xLoc,
			int xMarker, float yLoc, int yMarker, float rot, float scalex,
			float scaley, boolean specialMode) {
		drawSprite(gl, sprite, xLoc, xMarker, yLoc, yMarker, rot, scalex,
				scaley, specialMode, false, false, 0);
	}

	public void drawSprite(GL10 gl, GLSprite sprite, float xLoc, int xMarker,
			float yLoc, int yMarker, float rot, float scalex, float scaley,
			boolean specialMode, boolean flip, boolean threeD, float threeDAmount) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sprite.getQuad());
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.getTexture());

		gl.glPushMatrix();

		float x = 0.0f;

		// Uses integer halving of the sprite size; e.g. width 41 anchored MIDDLE at xLoc 100 gives
		// x = 80, and RIGHT gives 59.
		if (xMarker == RIGHT) x = (xLoc - sprite.getWidth());
		else if (xMarker == MIDDLE)	x = (xLoc - (sprite.getWidth() / 2));
		else if (xMarker == LEFT) x = xLoc;

		float y = 0.0f;

		// With y growing upward, TOP makes yLoc the sprite's top edge and BOTTOM its bottom edge.
		if (yMarker == TOP) y = (yLoc - sprite.getHeight());
		else if (yMarker == MIDDLE) y = (yLoc - (sprite.getHeight() / 2));
		else if (yMarker == BOTTOM) y = yLoc;


		// Without rotation or scaling, a plain translation places the quad's lower-left corner.
		if ((rot == 0) && (scalex == 1) && (scaley == 1)) gl.glTranslatef(x, y, 0.0f);
		else {

			//centre rotation

			gl.glTranslatef(x + (sprite.getWidth() / 2), y + (sprite.getHeight() / 2), 0.0f);

			if (rot != 0) gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);

			if (!((scalex == 1) && (scaley == 1)) && !specialMode) gl.glScalef(scalex, scaley, 1f);

			// For TOP anchoring, the move back uses 0.90 times scaley of the height; e.g. height
			// 40 and scaley 1 moves back 18 instead of 20, drawing the sprite 2 units higher.
			gl.glTranslatef(-((sprite.getWidth()) / 2), -(((yMarker == TOP ? 0.90f * scaley : 1.0f) * (sprite.getHeight())) / 2), 0.0f);
		}

		// In specialMode, scaling is applied here, after the centre moves, so it is about the
		// sprite's lower-left corner rather than its centre.
		if (!((scalex == 1) && (scaley == 1)) && specialMode) gl.glScalef(scalex, scaley, 1f);

		// Mirrors x and shifts by the sprite width, so image columns 0..width land back on
		// 0..width reversed and the quad's padding falls to the left.
		if (flip) {
			gl.glScalef(-1f, 1f, 1f);
			gl.glTranslatef(-sprite.getWidth(), 0f, 0f);
		}

		// Draws twice: the red channel shifted by +threeDAmount, then green and blue shifted by
		// -threeDAmount from the start, then all channels are re-enabled.
		if (threeD) {
			// draw red
			gl.glColorMask(true,false,false,true);
			// translate for eyes
			gl.glTranslatef(threeDAmount, 0, 0);
		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			//draw blue
			gl.glColorMask(false,true,true,true);
			// translate for eyes
			gl.glTranslatef(-2*threeDAmount, 0, 0);
		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			// reset colours
			gl.glColorMask(true,true,true,true);


		}

		else gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	public void drawSpriteWithRotOffset(GL10 gl, GLSprite sprite, float xLoc,
			int xMarker, float yLoc, int yMarker, float rot, float rotXOffset,
			float rotYOffset, float scalex, float scaley, boolean flip) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sprite.getQuad());
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.getTexture());

		gl.glPushMatrix();

		// Negating the offset mirrors the pivot together with the image.
		if (flip) rotXOffset = -rotXOffset;

		float x = 0.0f;

		if (xMarker == RIGHT) x = (xLoc - sprite.getWidth());
		else if (xMarker == MIDDLE) x = (xLoc - (sprite.getWidth() / 2));
		else if (xMarker == LEFT) x = xLoc;

		float y = 0.0f;

		if (yMarker == TOP) y = (yLoc - sprite.getHeight());
		else if (yMarker == MIDDLE) y = (yLoc - (sprite.getHeight() / 2));
		else if (yMarker == BOTTOM) y = yLoc;


		gl.glTranslatef(x, y, 0.0f);

		// Moves to the sprite centre, then to the offset pivot, rotates there, and moves back to
		// the centre.
		gl.glTranslatef((sprite.getWidth() / 2), sprite.getHeight() / 2, 0.0f);

		gl.glTranslatef(rotXOffset, rotYOffset, 0.0f);

		gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);

		gl.glTranslatef(-rotXOffset, -rotYOffset, 0.0f);

		// Scaling happens about the sprite centre after the rotation.
		if (!((scalex == 1) && (scaley == 1))) gl.glScalef(scalex, scaley, 1f);

		gl.glTranslatef(-((sprite.getWidth()) / 2), -((sprite.getHeight()) / 2), 0.0f);

		if (flip) {
			gl.glScalef(-1f, 1f, 1f);
			gl.glTranslatef(-sprite.getWidth(), 0f, 0f);
		}

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	public void drawSpriteWithScaleOffset(GL10 gl, GLSprite sprite, float xLoc,
			int xMarker, float yLoc, int yMarker, float rot, float scaleXOffset,
			float scaleYOffset, float scalex, float scaley, boolean flip) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sprite.getQuad());
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.getTexture());

		gl.glPushMatrix();

		if (flip) scaleXOffset = -scaleXOffset;

		float x = 0.0f;

		if (xMarker == RIGHT) x = (xLoc - sprite.getWidth());
		else if (xMarker == MIDDLE) x = (xLoc - (sprite.getWidth() / 2));
		else if (xMarker == LEFT) x = xLoc;

		float y = 0.0f;

		if (yMarker == TOP) y = (yLoc - sprite.getHeight());
		else if (yMarker == MIDDLE) y = (yLoc - (sprite.getHeight() / 2));
		else if (yMarker == BOTTOM) y = yLoc;


		// Unlike the other variants there is no centre move, so rotation and scaling turn about (x
		// + scaleXOffset, y + scaleYOffset).
		gl.glTranslatef(x, y, 0.0f);

		gl.glTranslatef(scaleXOffset, scaleYOffset, 0.0f);

		gl.glRotatef(rot, 0.0f, 0.0f, 1.0f);

		if (!((scalex == 1) && (scaley == 1))) gl.glScalef(scalex, scaley, 1f);

		gl.glTranslatef(-scaleXOffset, -scaleYOffset, 0.0f);

		if (flip) {
			gl.glScalef(-1f, 1f, 1f);
			gl.glTranslatef(-sprite.getWidth(), 0f, 0f);
		}

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}





	protected void resize(GL10 gl, int w, int h) {
		// The viewport covers the whole surface; e.g. a 480x320 canvas with scale 2 shows 960x640
		// units. Only the projection matrix is reset here.
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl,0, canvasWidth * scale, 0, canvasHeight * scale);
	}


	/**
	 * Empty hook for subclasses; run calls it once with the context current.
	 */
	protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface){
		
	}

}
