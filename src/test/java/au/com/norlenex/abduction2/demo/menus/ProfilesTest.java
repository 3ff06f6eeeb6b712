/*
 * Drives the Profiles chooser on an empty database. The list's last row opens a naming dialog,
 * tapping a profile makes it active and ends the screen, and a delete from the long-press menu
 * asks first. Helpers create profiles through that dialog and read the active profile with a
 * separate DbAdaptor that is opened and closed around each read.
 */
package au.com.norlenex.abduction2.demo.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.GLHost;
import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	private Profiles profiles;
	private ListView list;

	@Before
	public void open() {
		GLHost.prepareDevice();
		profiles = Robolectric.buildActivity(Profiles.class).setup().get();
		list = profiles.findViewById(R.id.profilelist);
	}

	private void create(String name) {
		// The last adapter row is the entry that creates a profile, so its index is the count
		// minus 1.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.profilename_edit)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click update the list before the next call.
		ShadowLooper.idleMainLooper();
	}

	private Profile active() {
		DbAdaptor db = new DbAdaptor(profiles);
		db.open();
		Profile p = db.getActiveProfile();
		db.close();
		return p;
	}

	@Test
	public void createAndPickAProfileThatBecomesActive() {
		// A fresh chooser has only the create row.
		assertEquals(1, list.getAdapter().getCount());
		// An empty name is stored as Anonymous, which is listed ahead of Bob.
		create("");
		create("Bob");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anonymous", ((Profile) list.getAdapter().getItem(0)).getName());

		list.performItemClick(null, 0, 0);
		assertEquals("Anonymous", active().getName());
		// The result code handed back is the chosen profile's database id.
		assertEquals(active().getId(), shadowOf(profiles).getResultCode());
		assertTrue(profiles.isFinishing());
	}

	@Test
	public void longPressDeletesAfterTheDialogNamesTheProfile() {
		create("Ann");
		create("Bob");
		// Position 0 is Ann, and menu item id 1 is the delete action.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
		assertTrue(profiles.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		}));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ann", ((TextView) dialog.findViewById(R.id.profileName)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting Ann leaves Bob and the create row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", ((Profile) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void backIsRefusedUntilAProfileIsPicked() {
		// Back returns false, and the screen stays open while no profile has been picked.
		assertFalse(profiles.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(profiles.isFinishing());
	}
}
