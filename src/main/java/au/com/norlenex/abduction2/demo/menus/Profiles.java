package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.SharedMusicApp;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;

/**
 * Profile chooser. Picking a row makes it the active profile and returns to the caller, the last
 * row creates a new profile, and a long press offers deletion.
 */
public class Profiles extends Activity implements AdapterView.OnItemClickListener{
	

	private DbAdaptor mdb;

	private static final int MENU_ITEM_DELETE = 1;
	
	
	ListView profileListView;
	private boolean continueMusic = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		setContentView(R.layout.chooseprofile);
		
		//Open the db
		mdb = new DbAdaptor(this);

		mdb.open();
		Profile[] p = mdb.getProfiles();
		mdb.close();

		//If there are no profiles
		if (p != null && p.length == 0){
		}
			
    	
	    reloadProfiles();
		
		
		// reloadProfiles runs before this field is set and finds the list view itself, so it must
		// not rely on profileListView.
		profileListView = (ListView) findViewById(R.id.profilelist);
		
		profileListView.setOnItemClickListener(this);
        registerForContextMenu(profileListView);
		
	}
	

	/**
	 * Reload profiles list
	 */
	private void reloadProfiles() {

		//Load the profile list from database
		mdb.open();
		Profile[] profiles = mdb.getProfiles();
		mdb.close();
		ListView l = (ListView)findViewById(R.id.profilelist);
		l.setAdapter(new ProfileAdaptor(this, profiles));

	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 * 
	 * Show a dialog to select new profile name or confirm profile deletion
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog v;
		// Id 1 is the new-profile dialog. Any other id, in practice 2 from the context menu,
		// builds the delete dialog.
		if (id == 1){
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.newprofile, null);
	
			v = new AlertDialog.Builder(Profiles.this)
			.setIcon(android.R.drawable.ic_menu_add)
			.setView(textEntryView)
			.setTitle("New Profile")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	
					EditText editText = (EditText) textEntryView.findViewById(R.id.profilename_edit);
					
					String profileName = editText.getText().toString();
					mdb.open();
	
					// Only a completely empty name becomes "Anonymous". A name made only of spaces
					// is stored as typed.
					if("".equals(profileName))
					{
						profileName = "Anonymous";
					}
					
					//Add the new profile
					mdb.addProfile(new Profile(0, profileName, 0, true));
					
					mdb.close();
	
					reloadProfiles();
	
				}
			})
			.create();
		}
		else{
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.deleteprofile, null);

			//The profile to delete was made active by the context menu
			mdb.open();
			// The delete target is read back as the active profile. If none is active, p is null
			// and getName below throws.
			final Profile p = mdb.getActiveProfile();
			mdb.close();

			TextView nameView = (TextView) textEntryView.findViewById(R.id.profileName);
			if (nameView != null){
				// If the layout has no profileName view, the dialog is shown without the name.
				nameView.setText(p.getName());
			}

			v = new AlertDialog.Builder(Profiles.this)
			.setIcon(android.R.drawable.ic_menu_delete)
			.setView(textEntryView)
			.setTitle("Delete Profile")
			.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					mdb.open();
					mdb.deleteProfile(p);
					mdb.close();

					reloadProfiles();

				}
			})
			.setNegativeButton("Cancel", null)
			.create();
		}
		return v;

	}

	
	
	
	/* (non-Javadoc)
	 * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 * 
	 * Creates the right click context menu for deleting a profile
	 */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    	AdapterView.AdapterContextMenuInfo info;
        try {
             // Only adapter views supply AdapterContextMenuInfo. For any other source no menu
             // items are added.
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // The menu is also built for the "New Profile..." row. Deleting that row is refused in
        // onContextItemSelected by the id -1 check.
        Profile p = (Profile) profileListView.getItemAtPosition(info.position);
        
        menu.setHeaderTitle(p.getName());
        menu.add(0, MENU_ITEM_DELETE, 0, "Delete");

    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     * User has clicked within context menu. Handle selection of the user's choice.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
             info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }

        Profile p = (Profile) profileListView.getItemAtPosition(info.position);
        // -1 marks the "New Profile..." row from ProfileAdaptor, which has no database entry to
        // delete.
        if (p.getId() == -1){
        	return false;
        }
        
        switch(item.getItemId()) {
	        case MENU_ITEM_DELETE: {
	    		//Open the db
	    		mdb.open();
	    		// The chosen profile is made active so the delete dialog can read it back. Dialog
	    		// 2 is removed before it is shown because onCreateDialog reads the profile only
	    		// when it builds the dialog, and a kept dialog would still name the earlier
	    		// profile.
	    		mdb.setActiveProfile(p);
	        	mdb.close();
	        	
	        	//triggers the dialog to prompt the user 
	        	removeDialog(2);
	        	showDialog(2);
	        	
	            return true;
	        }
        }
        return false;
    }

    
    
    //Click on profile
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int i, long l) {
		
		Profile p = (Profile) av.getItemAtPosition(i);
		if (p.getId() == -1)	//Trying to add a new profile
		{
			showDialog(1);
		}else					//Set the profile active and then go to the main menu
		{

    		//Open the db
    		mdb.open();
    		mdb.setActiveProfile(p);
    		mdb.close();
			
			// The profile id is returned as the result code. MainMenu opens this screen with
			// request code 100.
			setResult(p.getId());
			
			// Set before finish so the pause caused by closing keeps the music playing for the
			// screen underneath.
			continueMusic = true;
			
			finish();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * Ignores the back key so a profile must be chosen
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only Back skips super. Every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	protected void onPause() 
	{
		super.onPause();
		//If the flag for continuing music is off, then stop the music
		if (!continueMusic)
			((SharedMusicApp) getApplicationContext()).stopMusic();
		
	}
	
	protected void onResume() 
    {
		super.onResume();
         
		//Plays the Mainmenu theme music
		boolean music = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("soundPrefMusic", true);
		if( music )
			((SharedMusicApp) getApplicationContext()).startMusic();

		// Reset on every resume so leaving the app stops the music. Picking a profile sets it
		// again.
		continueMusic = false;
    }
    
}
