package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.R;

/**
 * The credits screen, opened from the main menu's options menu. Back returns to the menu.
 */
public class Credits extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.credits);
		text.setTextSize(20);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		setContentView(text);
	}
}
