package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;

public class Credits extends Activity {
}
