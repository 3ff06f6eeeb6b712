/*
 * Shows the settings screen built from the preferences XML resource and makes its "calibPref"
 * entry open the calibration activity.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import au.com.norlenex.abduction2.demo.R;

public class Preferences extends PreferenceActivity 
{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
        
        
        // findPreference returns null when no preference has this key, so the XML must keep a
        // "calibPref" entry or the next line throws.
        Preference calibPref = findPreference("calibPref");
        calibPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference arg0) {
				Intent myIntent = new Intent();
		         
				myIntent.setClassName("au.com.norlenex.abduction2.demo", 
				                        "au.com.norlenex.abduction2.demo.CalibrationLauncher");
				 
				startActivityForResult(myIntent, 1);
				// Returning true marks the click as handled.
				return true;
			}        	
        });
    }
}
