/*
 * Checks the editor's level list. Each row opens the level properties screen with a level id,
 * stored levels are read again when the screen resumes, and a long press deletes a stored level.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.menus.EditorLevelList;
import au.com.norlenex.abduction2.demo.types.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditorLevelListTest {
	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	private static int clickFor(EditorLevelList list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("au.com.norlenex.abduction2.demo.menus.LevelProperties", next.getComponent().getClassName());
		// Returns the id handed to LevelProperties, or 0 if none was sent.
		return next.getIntExtra("au.com.norlenex.abduction2.demo.levelid", 0);
	}

	@Test
	public void listsCreateEntryThenStoredLevelsAndDeletesOnLongPress() {
		ActivityController<EditorLevelList> c = Robolectric.buildActivity(EditorLevelList.class).setup();
		EditorLevelList list = c.get();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Create New Level", ((Level) list.getListAdapter().getItem(0)).getName());
		// With nothing stored, the create row hands out id 1.
		assertEquals(1, clickFor(list, 0));

		Level level = new Level();
		level.setId(3);
		FileAdaptor.saveLevelFile(level);
		// Pausing and resuming reloads the list, so the newly saved level 3 shows.
		c.pause().resume();
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals(3, clickFor(list, 0));
		// Level 3 sits at position 0, and the row after it hands out 4, one more than the highest
		// stored id.
		assertEquals(4, clickFor(list, 1));

		ListView lv = list.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertNull(FileAdaptor.loadLevelFromFile(3));
		assertEquals(1, list.getListAdapter().getCount());
	}
}
