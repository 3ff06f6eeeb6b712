package au.com.norlenex.abduction2.demo;

import android.app.Application;
import android.media.MediaPlayer;

/**
 * Holds the menu music, so that it plays on across the menu screens.
 */
public class SharedMusicApp extends Application {
	private MediaPlayer music;

	public void startMusic() {
		if (music != null && music.isPlaying()) {
			return;
		}
		if (music == null) {
			music = MediaPlayer.create(this, R.raw.abd_mus1);
			if (music == null) {
				return;
			}
			music.setLooping(true);
		}
		music.start();
	}

	public void stopMusic() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}
}
