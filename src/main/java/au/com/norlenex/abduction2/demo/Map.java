package au.com.norlenex.abduction2.demo;

import android.app.Activity;

public class Map extends Activity {
	public void setMusicContinues(boolean b) { }
	public void setDontShowAd() { }
}
