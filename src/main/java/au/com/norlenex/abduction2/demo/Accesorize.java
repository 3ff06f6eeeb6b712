/*
 * Builds the customise screen from the active profile's purchases and writes each choice back to
 * the database as soon as it is tapped. onCreate reads the purchases once into two lists whose
 * order is also the row order, so a tapped row's position picks the value saved on the profile.
 * The shared music keeps playing past this screen only when it is left with the back key.
 */
package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.objects.Accessory;
import au.com.norlenex.abduction2.demo.types.Character;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.Vector;

/**
 * The customise screen (MainMenu "customize"): two lists, the characters the active profile has
 * (the cow and those bought) and its accessories (none and those bought). Tapping one equips it on
 * the profile at once; the game plays with what is equipped.
 */
public class Accesorize extends Activity {
	private Profile profile;
	/** Character indexes and accessory ids, in the order of their rows. */
	private Vector<Integer> characters = new Vector<Integer>();
	private Vector<Integer> accessories = new Vector<Integer>();
	private boolean continueMusic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Index 0 goes first in both lists, so the default character and no accessory are always
		// offered, even with no purchases.
		characters.add(0);
		accessories.add(0);
		DbAdaptor db = new DbAdaptor(this);
		db.open();
		profile = db.getActiveProfile();
		for (int id : db.getPurchasedUnlockablesList(profile)) {
			Unlockable u = Unlockable.getShopItem(id);
			// Character ids are offset by 1000, so id 1003 becomes character 3. Id 1000 is skipped
			// because it would duplicate the 0 already added, and other unlockable types are left
			// out.
			if (u.getType() == 3 && id != 1000)
				characters.add(id - 1000);
			else if (u.getType() == 2)
				accessories.add(id);
		}
		// The profile object stays in memory after the close, and store reopens the database for
		// each change.
		db.close();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		ListView characterList = addList(layout, "Character", characters, true, profile.getCharacter());
		ListView accessoryList = addList(layout, "Accessory", accessories, false, profile.getAccessory());
		setContentView(layout);

		characterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes characters directly because the adapter's names were built
				// in the same order.
				profile.setCharacter(characters.get(position));
				store();
			}
		});
		accessoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				profile.setAccessory(accessories.get(position));
				store();
			}
		});
	}

	/** Adds a title and a one-choice list of the items, each with its image, the equipped one checked. */
	private ListView addList(LinearLayout layout, String title, final Vector<Integer> items, final boolean isCharacter, int equipped) {
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(24);
		titleView.setTextColor(Color.WHITE);
		layout.addView(titleView);

		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = isCharacter ? new Character(1000 + items.get(i)).getName() : new Accessory(items.get(i), 1, 0, 0).getName();
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				int image = isCharacter ? Character.getRegularImageResource(items.get(position))
						: new Accessory(items.get(position), 1, 0, 0).getImageResource();
				row.setTextColor(Color.WHITE);
				row.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
				return row;
			}
		});
		// If the equipped value is not in the list, indexOf gives -1 and the first row is checked
		// instead.
		list.setItemChecked(Math.max(items.indexOf(equipped), 0), true);
		// Zero height with weight 1 lets the two lists split the space below their titles equally.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		return list;
	}

	private void store() {
		DbAdaptor db = new DbAdaptor(this);
		db.open();
		db.updateProfile(profile);
		db.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving by back sets the flag before onPause runs, so the music is not stopped.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			continueMusic = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("soundPrefMusic", true))
			((SharedMusicApp) getApplicationContext()).startMusic();
		// The flag is cleared on each resume, so any other way of leaving, such as another
		// activity covering this one, stops the music.
		continueMusic = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic)
			((SharedMusicApp) getApplicationContext()).stopMusic();
	}
}
