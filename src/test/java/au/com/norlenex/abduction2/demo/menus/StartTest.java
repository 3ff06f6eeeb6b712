/*
 * Checks the PsymIntro splash over its first three seconds on the main looper, with media set up
 * to play and the intro sound read from the activity's mpIntro field.
 */
package au.com.norlenex.abduction2.demo.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import au.com.norlenex.abduction2.demo.GLHost;
import au.com.norlenex.abduction2.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	@Test
	public void splashFadesInPlaysTheIntroAndOpensTheMainMenuAfterThreeSeconds() throws Exception {
		// Only onCreate runs, and the looper is not idled yet, so the timed step has not happened.
		PsymIntro intro = Robolectric.buildActivity(PsymIntro.class).create().get();
		assertTrue(intro.findViewById(R.id.logo).getAnimation() != null);
		MediaPlayer sound = (MediaPlayer) PsymIntro.class.getDeclaredField("mpIntro").get(intro);
		// The intro sound is prepared but not yet started when creation ends.
		assertEquals(State.PREPARED, shadowOf(sound).getState());

		// Advancing the main looper's clock by 3000 ms runs the delayed step: the sound moves on
		// from prepared, MainMenu is started and the splash finishes.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(sound).getState() != State.PREPARED);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals("au.com.norlenex.abduction2.demo.menus.MainMenu", next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
