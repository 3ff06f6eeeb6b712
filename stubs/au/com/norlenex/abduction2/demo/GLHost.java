/*
 * Host stand-in (test scope): the device's part of a game screen. Robolectric is the host here, and
 * it has no EGL, no GL driver and never creates a SurfaceView's surface, so AndroidGLGame.run()
 * cannot start. GLHost does what that thread does on a device: it hands the core a GL10 and an
 * EGL10 that accept every call (GL10 hands out texture ids and does nothing else), calls the
 * core's init once, then updatePhysics and drawFrame for each frame. prepareDevice() sets up the
 * rest of the host as a device has it: media files that play and a mounted SD card.
 */
package au.com.norlenex.abduction2.demo;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;

public final class GLHost {
	private static int nextTexture = 1;

	private GLHost() {
	}

	/** Media that plays (each file lasts a second) and a mounted SD card, as on a device. */
	public static void prepareDevice() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Object answer(Method m, Object[] args) {
		if (m.getName().equals("glGenTextures")) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextTexture++;
			}
		}
		Class<?> r = m.getReturnType();
		if (r == boolean.class) return true;
		if (r == int.class) return 0;
		return null;
	}

	private static <T> T standIn(Class<T> type) {
		InvocationHandler h = (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? proxy == args[0]
						: m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "GLHost stand-in";
			}
			return answer(m, args);
		};
		return type.cast(Proxy.newProxyInstance(GLHost.class.getClassLoader(), new Class<?>[] {type}, h));
	}

	/** The GL10 of the stand-in surface. */
	public static final GL10 GL = standIn(GL10.class);
	private static final EGL10 EGL = new StandInEGL();

	/** Accepts every call; a class, not a Proxy, since a Proxy would load the device's EGL. */
	private static final class StandInEGL implements EGL10 {
		public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] num) { return true; }
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] v) { return true; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return true; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int which) { return null; }
		public EGLDisplay eglGetDisplay(Object nativeDisplay) { return null; }
		public int eglGetError() { return EGL10.EGL_SUCCESS; }
		public boolean eglInitialize(EGLDisplay d, int[] version) { return true; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attr, int[] v) { return true; }
		public String eglQueryString(EGLDisplay d, int name) { return ""; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attr, int[] v) { return true; }
		public boolean eglReleaseThread() { return true; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
		public boolean eglTerminate(EGLDisplay d) { return true; }
		public boolean eglWaitGL() { return true; }
		public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
	}

	private static Method find(Class<?> c, String name, Class<?>... params) throws NoSuchMethodException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static void call(AndroidGLGame core, String name, Class<?>[] params, Object... args) {
		try {
			find(core.getClass(), name, params).invoke(core, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** What the game thread does once the surface exists: size the view, then init. */
	public static void start(AndroidGLGame core, int width, int height) {
		core.surfaceChanged(null, 0, width, height);
		call(core, "init", new Class<?>[] {GL10.class, EGL10.class, EGLDisplay.class, EGLSurface.class},
				GL, EGL, null, null);
	}

	/** One pass of the game loop: physics, then the frame (resized first when the size changed). */
	public static void frame(AndroidGLGame core) {
		call(core, "updatePhysics", new Class<?>[0]);
		try {
			java.lang.reflect.Field w = AndroidGLGame.class.getDeclaredField("width");
			java.lang.reflect.Field h = AndroidGLGame.class.getDeclaredField("height");
			w.setAccessible(true);
			h.setAccessible(true);
			call(core, "drawFrame", new Class<?>[] {GL10.class, int.class, int.class}, GL, w.get(core), h.get(core));
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs frames until the game clock has moved on by about the given seconds. */
	public static void run(AndroidGLGame core, float seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			Thread.sleep(20);
			frame(core);
		} while (System.currentTimeMillis() < end);
	}
}
