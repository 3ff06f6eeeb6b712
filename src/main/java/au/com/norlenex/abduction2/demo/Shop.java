package au.com.norlenex.abduction2.demo;

import android.app.Activity;

public class Shop extends Activity {
	public void setMusicContinues(boolean b) { }
}
