/*
 * Supplies list rows for an array of profiles and adds one extra last row: a placeholder profile
 * with id -1 named "New Profile...", which list code can test for to offer profile creation.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.norlenex.abduction2.demo.db.Profile;

public class ProfileAdaptor extends BaseAdapter 
{    
	private Context context;
	private Profile[] profileList;
	
	public ProfileAdaptor(Context c, Profile[] p) {
		context = c;
		profileList = p;
    }

    public int getCount() {
        // With three profiles this returns 4: positions 0 to 2 are profiles and position 3 is the
        // placeholder.
        return profileList.length+1;
    }

    public Object getItem(int position) {
        // A new placeholder is made on each call, so test it by its id, not by identity.
        return (position < profileList.length ? profileList[position] : new Profile(-1, "New Profile...", 0, false));
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
        Profile p = (position < profileList.length ? 
        		profileList[position] : 
        		new Profile(-1, "New Profile...", 0, false));
        
        // convertView is not reused; each call builds a new row.
        return new ProfileAdapterView(context, p);

    }
}
