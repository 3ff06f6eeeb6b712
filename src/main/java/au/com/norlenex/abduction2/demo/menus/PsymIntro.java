/*
 * Shows a logo that fades, plays a short intro sound if music or sound effects are enabled, then
 * opens the main menu. Two main-thread handlers run the delayed steps: one starts the sound after
 * 600 ms, and one starts the menu after 3000 ms and closes this screen. Both use message code 0,
 * so onDestroy can check for and cancel the steps still pending.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import au.com.norlenex.abduction2.demo.R;

public class PsymIntro extends Activity {
	MediaPlayer mpIntro = null; 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.psymmobile);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean music = prefs.getBoolean("soundPrefMusic", true);
		boolean sfx = prefs.getBoolean("soundPrefSFX", true);
		
		//If music or sound effects are enabled
		if (music || sfx){
			// mpIntro stays null when both sound preferences are off, and the sound handler skips
			// playback in that case.
			mpIntro = MediaPlayer.create(this, R.raw.psymintro);
		}
		
		runFadeInAnimation(this, findViewById(R.id.logo) );
		
		
		Message splashMessage = new Message();
		splashMessage.what = 0;
		
		Message soundMessage = new Message();
		soundMessage.what = 0;
		
		// Both delays count from this point, so the sound starts about 2.4 seconds before the menu
		// opens.
		splashHandler.sendMessageDelayed(splashMessage, 3000);
		soundHandler.sendMessageDelayed(soundMessage, 600);
		
	}
	 
	 private Handler splashHandler = new Handler(){
		 
		 public void handleMessage(Message m)
		 {
			 Intent myIntent = new Intent();

			 myIntent.setClassName("au.com.norlenex.abduction2.demo", 
			                        "au.com.norlenex.abduction2.demo.menus.MainMenu");
	         
	         PsymIntro.this.startActivity(myIntent);
	         // Finishing removes the splash screen from the back stack, so pressing Back in the
	         // menu does not return here.
	         PsymIntro.this.finish();
		 }
	 };
	 
	 private Handler soundHandler = new Handler(){
		 
		 public void handleMessage(Message m)
		 {
			 if (mpIntro != null){
				 // The player is freed once the sound has played.
				 mpIntro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					 public void onCompletion(MediaPlayer mp) {
						 mp.release();
					 }
				 });
				 mpIntro.start();
			 }
			 
		 }
	 };

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Leaving before the delays end cancels the menu and the sound; a sound not yet started is
		 // freed here.
		 if (mpIntro != null && soundHandler.hasMessages(0)) {
			 mpIntro.release();
		 }
		 splashHandler.removeMessages(0);
		 soundHandler.removeMessages(0);
	 }

	 /**
	  * Loads the fade animation, starts it on the target view and returns it so a caller can add
	  * listeners or timing.
	  */
	 public static Animation runFadeInAnimation(Activity ctx, View target)
	 {
		Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.psym_fade_in_out);
		target.startAnimation(anim);
		return anim;
	}
}
