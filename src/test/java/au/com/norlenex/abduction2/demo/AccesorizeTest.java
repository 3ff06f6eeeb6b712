/*
 * Checks the customise screen against the profile database. A fresh profile is stored before each
 * test, and items are bought or only submitted through DbAdaptor. The screen is then built anew so
 * that its character and accessory lists read the database. Clicking rows equips items on the
 * active profile, which the profile list then shows, and only bought items are listed after the
 * Cow and None rows.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.menus.Profiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccesorizeTest {
	private DbAdaptor db;
	private Profile profile;

	@Before
	public void device() {
		GLHost.prepareDevice();
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		profile = db.getActiveProfile();
	}

	/** The character list and the accessory list of the customise screen. */
	private ListView[] lists() {
		LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) Robolectric.buildActivity(Accesorize.class)
				.setup().get().findViewById(android.R.id.content)).getChildAt(0);
		// The character list is the layout's second child and the accessory list its fourth.
		return new ListView[] {(ListView) layout.getChildAt(1), (ListView) layout.getChildAt(3)};
	}

	/**
	 * Joins each row's item string with a trailing semicolon, so two rows give e.g.
	 * "Cow;Chicken;".
	 */
	private static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getCount(); i++)
			s += list.getAdapter().getItem(i) + ";";
		return s;
	}

	@Test
	public void equipABoughtCharacterAndAccessoryAndTheProfileListShowsTheCharacter() {
		db.purchaseUnlockable(profile, 1001);
		db.purchaseUnlockable(profile, 4);
		ListView[] lists = lists();
		// Row 1 of each list is the only bought item after the Cow and None rows: Sheep (id 1001,
		// stored as character 1) and Crown (id 4, stored by its id).
		lists[0].performItemClick(null, 1, 1);
		lists[1].performItemClick(null, 1, 1);
		Profile p = db.getActiveProfile();
		assertEquals(1, p.getCharacter());
		assertEquals(4, p.getAccessory());

		ListView profiles = (ListView) Robolectric.buildActivity(Profiles.class).setup().get().findViewById(R.id.profilelist);
		shadowOf(profiles).populateItems();
		ImageView icon = (ImageView) ((LinearLayout) profiles.getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.char_sheep, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// reopened, the screen shows what is equipped
		lists = lists();
		assertEquals(1, lists[0].getCheckedItemPosition());
		assertEquals(1, lists[1].getCheckedItemPosition());
	}

	@Test
	public void onlyTheCowNoAccessoryAndWhatWasBoughtCanBeEquipped() {
		// Submitted items are not listed, so only the Cow and None rows show.
		db.submitUnlockable(profile, 1002);
		db.submitUnlockable(profile, 5);
		ListView[] lists = lists();
		assertEquals("Cow;", rows(lists[0]));
		assertEquals("None;", rows(lists[1]));
		db.purchaseUnlockable(profile, 1003);
		db.purchaseUnlockable(profile, 5);
		// Id 2001 is an extra, so it appears in neither list.
		db.purchaseUnlockable(profile, 2001);
		lists = lists();
		assertEquals("Cow;Chicken;", rows(lists[0]));
		assertEquals("None;Scarf;", rows(lists[1]));
	}
}
