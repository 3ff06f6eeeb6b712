package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.SharedMusicApp;
import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;

/**
 * Main menu screen. Each button opens another screen and keeps the shared music playing across the
 * move; leaving the menu any other way stops the music in onPause.
 */
public class MainMenu extends Activity 
{
	/* The Base64-encoded RSA public key of your publisher account. */ 
	private static final String BASE64_PUBLIC_KEY = 
		"YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	private static final int MENU_CREDITS  = 0,
							MENU_QUIT    = 1;
									
	//The currently selected profile
	private Profile profile;


	/** While true, the menu buttons are ignored */
	private boolean failReady = false;
	/** Usually false. But gets set to true if we load another activity as part of the UI */
	private boolean continueMusic = false;
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

    	setContentView(R.layout.mainmenu);

		//Plays the Mainmenu theme music
		boolean music = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("soundPrefMusic", true);
		if( music )
			((SharedMusicApp) getApplicationContext()).startMusic();

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0,0,0)));

		/***************************
    	 * Setup button listeners  *
    	 ***************************/
		ImageButton newButton = (ImageButton) this.findViewById(R.id.newgame);
		newButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
			    if (!failReady)
			    {
			        // Set before starting the next screen so the onPause this causes leaves the
			        // shared music running.
			        continueMusic = true;
			         
			        Intent myIntent = new Intent();
			         
			        myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                            "au.com.norlenex.abduction2.demo.menus.GameType");
			         
			        MainMenu.this.startActivity(myIntent);
			    }
			}
		});

		ImageButton shopButton = (ImageButton) this.findViewById(R.id.shop);
		shopButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
			    if (!failReady)
			    {
			        continueMusic = true;
			         
			        Intent myIntent = new Intent();
			         
			        myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                            "au.com.norlenex.abduction2.demo.Shop");
			         
			        MainMenu.this.startActivity(myIntent);
			    }
			}
		});

		ImageButton profileButton = (ImageButton) this.findViewById(R.id.profile);
		profileButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
			    if (!failReady)
			    {
			        continueMusic = true;
			         
			        Intent myIntent = new Intent();
			        myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                "au.com.norlenex.abduction2.demo.menus.Profiles");
			
			        MainMenu.this.startActivity(myIntent);
			    }
			}
		});
		
		ImageButton customizeButton = (ImageButton) this.findViewById(R.id.customize);
		customizeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
			    if (!failReady)
			    {
			        continueMusic = true;
			         
			        Intent myIntent = new Intent();
			        myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                "au.com.norlenex.abduction2.demo.Accesorize");
			
			        MainMenu.this.startActivity(myIntent);
			    }
			}
		});
		
		ImageButton optionsButton = (ImageButton) this.findViewById(R.id.options);
		optionsButton.setOnClickListener(new View.OnClickListener(){
			// This button does not set continueMusic, so opening the preferences stops the music
			// in onPause. onResume starts it again if music is still enabled.
			public void onClick(View v)
			{
			    if (!failReady)
			    {
			        Intent myIntent = new Intent();
			         
			        myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                            "au.com.norlenex.abduction2.demo.menus.Preferences");
			         
			        MainMenu.this.startActivity(myIntent);
			    }
			}
		});
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
   
    /*Shows the options menu */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(0, MENU_CREDITS,  0,"Credits");
		menu.add(0, MENU_QUIT, 0, "Quit");
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
		Intent myIntent;
		
		// Ids match those added in onCreateOptionsMenu. Any other id is ignored but still reported
		// as handled.
		switch(item.getItemId())
		{
			case MENU_CREDITS:
    			myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction2.demo", 
    		                "au.com.norlenex.abduction2.demo.menus.Credits");
				startActivity(myIntent);
				break;
				
			case MENU_QUIT:
				finish();
				break;
		}
		return true;
	}

	
	
    
	/**
	 * Runs on every screen change and when the app is left. The music stops only if no button or
	 * the missing-profile check set continueMusic since the last onResume.
	 */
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

		// Reset on every resume so a later pause from leaving the app stops the music. Each button
		// press, and the profile chooser below, sets it again.
		continueMusic = false;
	
		//get the active profile from the database
    	DbAdaptor db = new DbAdaptor(this); 
    	db.open();
    	// With no active profile the profile chooser opens and keeps the music going. Profiles
    	// blocks Back, so a profile must be picked before this screen shows again.
    	profile = db.getActiveProfile();
    	
    	//if there is no active profile, then we will have to 
    	//choose one before we can proceed.
    	if (profile == null){
    		continueMusic = true;
    		
    		Intent myIntent = new Intent();
	         
			myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                        "au.com.norlenex.abduction2.demo.menus.Profiles");
			 
			this.startActivityForResult(myIntent, 100);
    	}
		db.close();
		
		//Plays the Mainmenu theme music
		boolean music = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("soundPrefMusic", true);
		if( music )
			((SharedMusicApp) getApplicationContext()).startMusic();
	}
}
