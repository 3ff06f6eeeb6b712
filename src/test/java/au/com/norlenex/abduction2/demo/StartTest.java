package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import au.com.norlenex.abduction2.demo.menus.PsymIntro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	@Test
	public void splashOpensMainMenuAfterThreeSecondsAndLeavesTheBackStack() {
		ActivityController<PsymIntro> c = Robolectric.buildActivity(PsymIntro.class).create();
		PsymIntro intro = c.get();
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals("au.com.norlenex.abduction2.demo.menus.MainMenu", next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
