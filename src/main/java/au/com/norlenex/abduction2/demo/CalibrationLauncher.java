package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Calibration (Preferences "calibPref"): the player holds the phone the way they play and taps
 * the button; the sideways tilt read then is stored, negated, as the calibration offset that
 * MainLauncher hands to the game, so that holding the phone that way counts as level.
 */
public class CalibrationLauncher extends Activity implements SensorListener {
	/** The preference the offset is stored under. */
	static final String OFFSET_KEY = "calibOffset";

	private SensorManager mSensorManager;
	private float mTilt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Hold the phone the way you play, then tap Calibrate.");
		layout.addView(text);
		Button button = new Button(this);
		button.setText("Calibrate");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putFloat(OFFSET_KEY, -mTilt).commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(button);
		setContentView(layout);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	public void onSensorChanged(int sensor, float[] values) {
		mTilt = values[0];
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
