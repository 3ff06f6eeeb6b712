package au.com.norlenex.abduction2.demo;

import android.app.Activity;

public class CalibrationLauncher extends Activity {
}
