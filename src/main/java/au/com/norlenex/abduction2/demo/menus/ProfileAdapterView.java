/*
 * Builds one horizontal list row for a profile: the icon for the profile's character in a fixed
 * box, followed by the profile name in large white text.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.types.Character;

class ProfileAdapterView extends LinearLayout 
{
	public ProfileAdapterView(Context context, Profile p) 
	{
		super(context);

		setOrientation(HORIZONTAL);

		// LayoutParams sizes are raw pixels, so the icon box is 70 by 70 pixels whatever the
		// screen density.
		LayoutParams params = new LinearLayout.LayoutParams(70, 70);                
		ImageView icon = new ImageView(context);
		icon.setImageResource(Character.getRegularImageResource(p.getCharacter()));
		// CENTER draws the image unscaled in the box, cropping it if it is larger.
		icon.setScaleType(ImageView.ScaleType.CENTER);       
		addView(icon, params);
		
		// The name takes only the space its text needs; the text size is in scaled pixels.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                
		TextView nameField = new TextView(context);
		nameField.setText(p.getName());
		nameField.setTextSize(24);
		nameField.setTextColor(Color.WHITE);
		addView(nameField, params);
		
	}
	
}
