/*
 * Checks the level properties screen, opened with a level id extra. It shows a level's name, times
 * and platform speed in text fields, and its height, weather, theme, sub-theme and animal as
 * spinner positions. Edit saves the screen to the level file and starts MainLauncher in editor
 * mode on that id, while Cancel finishes without writing. Reopening reads the saved file back into
 * the fields.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.menus.LevelProperties;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.types.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelPropertiesTest {
	/**
	 * Text fields first, then spinners: the order in which shown() reports them and in which the
	 * saved level is compared.
	 */
	private static final int[] FIELDS = {R.id.levelname, R.id.silvertime, R.id.goldtime, R.id.platformspeed};
	private static final int[] SPINNERS = {R.id.heightspinner, R.id.weatherspinner, R.id.themespinner,
			R.id.subthemespinner, R.id.animalspinner};

	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	private static ActivityController<LevelProperties> open(int id) {
		Intent intent = new Intent().putExtra("au.com.norlenex.abduction2.demo.levelid", id);
		return Robolectric.buildActivity(LevelProperties.class, intent).setup();
	}

	private static String[] shown(Activity a) {
		String[] s = new String[FIELDS.length + SPINNERS.length];
		for (int i = 0; i < FIELDS.length; i++) s[i] = ((TextView) a.findViewById(FIELDS[i])).getText().toString();
		// Spinners are reported by selected position, which the test expects to equal the saved
		// value.
		for (int i = 0; i < SPINNERS.length; i++) s[FIELDS.length + i] = "" + ((Spinner) a.findViewById(SPINNERS[i])).getSelectedItemPosition();
		return s;
	}

	@Test
	public void newLevelShowsDefaultsAndEditsAreSavedAndShownOnReopening() {
		LevelProperties p = open(7).get();
		// A level with no file shows the default name and zero everywhere else.
		assertEquals(String.join(",", "New Level", "0", "0", "0", "0", "0", "0", "0", "0"), String.join(",", shown(p)));
		String[] typed = {"Hill", "60", "45", "80"};
		for (int i = 0; i < FIELDS.length; i++) {
			EditText field = (EditText) p.findViewById(FIELDS[i]);
			// Every field after the name takes numbers only.
			if (i > 0) assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
			field.setText(typed[i]);
		}
		int[] chosen = {2, 11, 13, 1, 2};
		for (int i = 0; i < SPINNERS.length; i++) ((Spinner) p.findViewById(SPINNERS[i])).setSelection(chosen[i]);
		p.findViewById(R.id.editbutton).performClick();

		Intent editor = shadowOf(p).getNextStartedActivity();
		assertEquals("au.com.norlenex.abduction2.demo.MainLauncher", editor.getComponent().getClassName());
		assertTrue(editor.getBooleanExtra("au.com.norlenex.abduction2.demo.editor", false));
		assertEquals(7, editor.getIntExtra("au.com.norlenex.abduction2.demo.levelid", 0));
		Level saved = FileAdaptor.loadLevelFromFile(7);
		// Spinner positions are saved as the values themselves, so the chosen {2, 11, 13, 1, 2}
		// comes back as height 2, weather 11, theme 13, sub-theme 1 and animal 2.
		assertEquals("Hill 60 45 80 2 11 13 1 2", saved.getName() + " " + saved.getSilverTime() + " " + saved.getGoldTime()
				+ " " + saved.getPlatformSpeed() + " " + saved.getHeight() + " " + saved.getWeather() + " "
				+ saved.getTheme() + " " + saved.getSubTheme() + " " + saved.getAnimalType());
		p = open(7).get();
		assertEquals(String.join(",", "Hill", "60", "45", "80", "2", "11", "13", "1", "2"), String.join(",", shown(p)));
		((EditText) p.findViewById(R.id.goldtime)).setText("");
		((EditText) p.findViewById(R.id.platformspeed)).setText("90");
		p.findViewById(R.id.editbutton).performClick();
		// An emptied gold time leaves the stored 45, while the new speed of 90 is saved.
		assertEquals("45 90", FileAdaptor.loadLevelFromFile(7).getGoldTime() + " " + FileAdaptor.loadLevelFromFile(7).getPlatformSpeed());
	}

	@Test
	public void cancelLeavesWithoutSaving() {
		LevelProperties p = open(2).get();
		((EditText) p.findViewById(R.id.levelname)).setText("Hill");
		p.findViewById(R.id.cancelbutton).performClick();
		assertTrue(p.isFinishing());
		// Level 2 never had a file, so null shows that Cancel wrote nothing.
		assertNull(FileAdaptor.loadLevelFromFile(2));
	}

	/** Back from the editor, Edit again keeps the items the editor saved meanwhile. */
	@Test
	public void editingAgainKeepsTheEditorsItems() {
		ActivityController<LevelProperties> c = open(4);
		c.get().findViewById(R.id.editbutton).performClick();
		Level edited = FileAdaptor.loadLevelFromFile(4);
		edited.setPlatforms(new Platform[] {new Platform(0, Platform.PLATFORM, 160, 100, 32, 16, 0)});
		FileAdaptor.saveLevelFile(edited);
		// In the meantime the level file has gained a platform, as the editor would save it.
		// Pausing and resuming stands for coming back from the editor, and the second Edit must
		// not replace the file's platforms with the screen's older copy.
		c.pause().resume();
		c.get().findViewById(R.id.editbutton).performClick();
		assertEquals(1, FileAdaptor.loadLevelFromFile(4).getPlatforms().length);
	}
}
