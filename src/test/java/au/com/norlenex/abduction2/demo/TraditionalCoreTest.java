/*
 * Drives a classic level through TraditionalCore one frame at a time to check landings,
 * trampolines, fatal falls and power-up lifetimes. The setup starts the level with
 * MainLauncherTest's helpers, makes the first platform a plain one at x 160 and runs about 3.1
 * seconds of frames. Each test then places the player with drop, which sets height and vertical
 * speed and runs one GLHost.frame of physics and drawing.
 */
package au.com.norlenex.abduction2.demo;

import static au.com.norlenex.abduction2.demo.MainLauncherTest.classic;
import static au.com.norlenex.abduction2.demo.MainLauncherTest.mode;
import static au.com.norlenex.abduction2.demo.MainLauncherTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.objects.Player;
import au.com.norlenex.abduction2.demo.objects.PowerUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of play that the jobs rest on, in a classic level under way. */
@RunWith(RobolectricTestRunner.class)
public class TraditionalCoreTest {
	TraditionalCore core;
	Platform p;
	Player pl;

	@Before
	public void playing() throws Exception {
		MainLauncherTest m = new MainLauncherTest();
		m.device();
		m.seen(1);
		core = m.play(classic(0));
		// With the bonuses gone, none can be picked up during a drop, so only the power-ups a test
		// adds change the player's speed.
		core.mBonuses.clear();
		p = core.mPlatforms.get(0);
		p.setX(160);
		p.setType(Platform.PLATFORM);
		GLHost.run(core, 3.1f);
		pl = player(core);
	}

	/** Drops the player onto the platform at the speed given; one frame later. */
	void drop(float y, float dy) throws Exception {
		pl.setY(y);
		pl.setDY(dy);
		// The pause gives the frame a nonzero elapsed time, which the physics step and the
		// power-up countdown both use.
		Thread.sleep(30);
		GLHost.frame(core);
	}

	@Test
	public void landingBouncesAndAFallFasterThanDeathSpeedKills() throws Exception {
		// Starting 2 above the platform at -900, the player lands: height snaps to the platform
		// and speed becomes 400.
		drop(p.getY() + 2, -900);
		assertEquals(p.getY(), pl.getY(), 0);
		assertEquals(400, pl.getDY(), 0);
		p.setType(Platform.TRAMPOLINE);
		core.setImageBasedOnType(p, core.platformImages);
		drop(p.getY() + 2, -900);
		// A trampoline scales that bounce by 1.3, giving 520.
		assertEquals(400 * 1.3f, pl.getDY(), 0.01);
		assertEquals(4, mode(core));
		// At -1100 the mode goes from 4 to 7, where -900 left it at 4.
		drop(p.getY() + 2, -1100);
		assertEquals(7, mode(core));
	}

	@Test
	public void powerUpsActForTheirLifetimes() throws Exception {
		PowerUp jump = new PowerUp(0);
		pl.getPowerUps().add(jump);
		// mTimer is read before and after the drop, so dt is exactly the elapsed time of that one
		// frame.
		float t = (Float) MainLauncherTest.field(core, "mTimer");
		drop(p.getY() + 2, -500);
		assertEquals("high jump", 600, pl.getDY(), 0);
		// Counted down by the frame's time, as the level clock is.
		float dt = (Float) MainLauncherTest.field(core, "mTimer") - t;
		assertEquals(2 - dt, jump.getLogoLife(), 0.001);
		assertEquals(10 - dt, jump.getLife(), 0.001);
		// PowerUp(0) starts with logo life 2 and life 10; leaving 0.1 of life keeps it alive,
		// while the logo life stops at 0.
		assertTrue(jump.update(jump.getLife() - 0.1f));
		assertEquals(0, jump.getLogoLife(), 0);
		assertFalse(jump.update(0.3f));
		PowerUp chute = new PowerUp(3);
		pl.getPowerUps().add(chute);
		// The same -1100 fall with a parachute slows to -100, uses up the chute and keeps mode 4.
		drop(300, -1100);
		assertEquals("the parachute opens", -100, pl.getDY(), 0);
		assertTrue(pl.isUsingChute() && !chute.isAlive());
		assertEquals(4, mode(core));
		PowerUp slow = new PowerUp(1), crumble = new PowerUp(5);
		// PowerUp(1) lasts 5 seconds and PowerUp(5) lasts 8, while an unused PowerUp(3) is still
		// alive after 1000.
		assertTrue(slow.update(4.9f) && !slow.update(0.2f));
		assertTrue(crumble.update(7.9f) && !crumble.update(0.2f));
		assertTrue(new PowerUp(3).update(1000));
	}
}
