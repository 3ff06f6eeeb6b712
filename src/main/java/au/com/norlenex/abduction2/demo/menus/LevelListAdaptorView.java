/*
 * Row view for LevelListAdaptor: a horizontal layout holding one white text view with the level's
 * name.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.types.Level;

class LevelListAdaptorView extends LinearLayout {

	public LevelListAdaptorView(Context context, Level item) {
		super(context);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        
        TextView textName = new TextView(context);
        
        textName.setText(item.getName());
        // With no unit given, setTextSize uses scaled pixels, so the name follows the user's font
        // size setting.
        textName.setTextSize(24.0f);
        textName.setTextColor(Color.WHITE);
        
        addView(textName,lp1);
        
	}
}
