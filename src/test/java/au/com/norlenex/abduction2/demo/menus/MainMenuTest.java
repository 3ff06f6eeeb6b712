/*
 * Checks MainMenu's routing and the menu music that SharedMusicApp keeps in a private field, read
 * here by reflection. Before each test, media is set up to play. Most tests add an active profile
 * first, since without one the menu opens the profile chooser. The button test walks the menu
 * buttons in order, pausing and resuming the menu after each start to see whether the music
 * survives. The preferences test turns the music setting off and shows that a new menu then starts
 * none.
 */
package au.com.norlenex.abduction2.demo.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import au.com.norlenex.abduction2.demo.GLHost;
import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.SharedMusicApp;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	/**
	 * Writes the profile and closes the adaptor, so activities opening their own adaptor find it
	 * active.
	 */
	static void addActiveProfile(String name) {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication());
		db.open();
		db.addProfile(new Profile(0, name, 0, true));
		db.close();
	}

	/** The menu music's player, or null when none is playing. */
	static MediaPlayer music() throws Exception {
		Field f = SharedMusicApp.class.getDeclaredField("music");
		f.setAccessible(true);
		MediaPlayer player = (MediaPlayer) f.get(RuntimeEnvironment.getApplication());
		// A player that exists but is stopped counts as no music.
		return player != null && player.isPlaying() ? player : null;
	}

	@Test
	public void withoutAnActiveProfileTheProfileChooserOpensFirst() {
		// With no profile stored, setup alone starts Profiles for result with request code 100.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("au.com.norlenex.abduction2.demo.menus.Profiles", next.intent.getComponent().getClassName());
		assertEquals(100, next.requestCode);
	}

	@Test
	public void eachButtonStartsItsScreenAndKeepsTheMusicPlaying() throws Exception {
		addActiveProfile("Ann");
		ActivityController<MainMenu> c = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu menu = c.get();
		assertNotNull(music());
		// Buttons and screen names pair up by index, and the names are relative to the demo
		// package.
		int[] buttons = {R.id.newgame, R.id.shop, R.id.profile, R.id.customize, R.id.options};
		String[] screens = {"menus.GameType", "Shop", "menus.Profiles", "Accesorize", "menus.Preferences"};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals("au.com.norlenex.abduction2.demo." + screens[i], next.getComponent().getClassName());
			c.pause();
			// Options does not keep the music; the others do.
			assertEquals(i < 4, music() != null);
			// Resuming brings the music back after each screen, including after Options stopped
			// it.
			c.resume();
			assertNotNull(music());
		}
	}

	@Test
	public void optionsMenuOpensCreditsAndQuits() {
		addActiveProfile("Ann");
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The menu item at index 0 opens Credits without finishing the menu; the item with id 1
		// finishes it.
		shadowOf(menu).clickMenuItem(0);
		assertEquals("au.com.norlenex.abduction2.demo.menus.Credits",
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertFalse(menu.isFinishing());
		menu.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(menu.isFinishing());
		Credits credits = Robolectric.buildActivity(Credits.class).setup().get();
		// Credits only has to build its content view.
		assertTrue(shadowOf(credits).getContentView().toString() != null);
	}

	@Test
	public void preferencesSwitchTheMusicOffAndOpenTheCalibration() throws Exception {
		addActiveProfile("Ann");
		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		PreferenceScreen screen = prefs.getPreferenceScreen();
		// Rows: Sound, Music, Sound effects, Controls, Tilt sensitivity, Calibrate, Progress bar.
		screen.onItemClick(null, null, 1, 0);
		assertFalse(((CheckBoxPreference) prefs.findPreference("soundPrefMusic")).isChecked());
		screen.onItemClick(null, null, 5, 0);
		assertEquals("au.com.norlenex.abduction2.demo.CalibrationLauncher",
				shadowOf(prefs).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// With the music preference off, a new menu leaves no music playing.
		Robolectric.buildActivity(MainMenu.class).setup();
		assertNull(music());
	}
}
