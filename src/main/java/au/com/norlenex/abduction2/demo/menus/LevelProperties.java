/*
 * Edit form for one custom level, identified by the id passed in the starting intent. onCreate
 * loads the level from file, or makes a new one named "New Level" when none is stored, and fills
 * the text fields and five spinners from it. The edit button copies the form into the level, saves
 * it with FileAdaptor and starts MainLauncher in editor mode with the same id. The cancel button
 * just closes the form.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.types.Level;

public class LevelProperties extends Activity {

	/**
	 * Level that the edit button writes the form into; onResume replaces it when it finds a stored
	 * copy.
	 */
	private Level mLevel;
	private int levelId;
	/**
	 * onResume also runs right after onCreate, so the file is read twice when the screen first
	 * opens; the form fields are not filled again from the reloaded level.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the level from file, when one is stored, each time the screen comes to the front.
		Level saved = FileAdaptor.loadLevelFromFile(levelId);
		// With no stored file, the current level is kept, including the new one made in onCreate.
		if(saved != null) mLevel = saved;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelproperties);
		
		Bundle extras = getIntent().getExtras();
		// A missing id reads as 0.
		levelId = extras.getInt("au.com.norlenex.abduction2.demo.levelid");
		
		mLevel = FileAdaptor.loadLevelFromFile(levelId);
		
		if(mLevel == null) {
			mLevel = new Level();
			mLevel.setId(levelId);
			mLevel.setName("New Level");
		}

		final EditText name = ((EditText)findViewById(R.id.levelname));
		final EditText silverTime =((EditText)findViewById(R.id.silvertime));
		final EditText goldTime = ((EditText)findViewById(R.id.goldtime));
		final EditText platformSpeed = ((EditText)findViewById(R.id.platformspeed));
		final Spinner height = ((Spinner)findViewById(R.id.heightspinner));
		// Each spinner shows an array resource; the level stores the chosen position, which is set
		// here and read back with getSelectedItemPosition on save.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this, R.array.heights, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		height.setAdapter(adapter);
		final Spinner weather = ((Spinner)findViewById(R.id.weatherspinner));
		ArrayAdapter<CharSequence> weatheradapter = ArrayAdapter.createFromResource(
            this, R.array.weathers, android.R.layout.simple_spinner_item);
		weatheradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weather.setAdapter(weatheradapter);
		final Spinner theme = ((Spinner)findViewById(R.id.themespinner));
		ArrayAdapter<CharSequence> themeadapter = ArrayAdapter.createFromResource(
            this, R.array.themes, android.R.layout.simple_spinner_item);
		themeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		theme.setAdapter(themeadapter);
		final Spinner subtheme = ((Spinner)findViewById(R.id.subthemespinner));
		ArrayAdapter<CharSequence> subthemeadapter = ArrayAdapter.createFromResource(
            this, R.array.subthemes, android.R.layout.simple_spinner_item);
		subthemeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subtheme.setAdapter(subthemeadapter);
		final Spinner animal = ((Spinner)findViewById(R.id.animalspinner));
		ArrayAdapter<CharSequence> animaladapter = ArrayAdapter.createFromResource(
            this, R.array.characters, android.R.layout.simple_spinner_item);
		animaladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		animal.setAdapter(animaladapter);

		name.setText(mLevel.getName());
		// Number fields are filled as text through string concatenation, e.g. a silver time of 45
		// shows "45".
		silverTime.setText(""+mLevel.getSilverTime());
		goldTime.setText(""+mLevel.getGoldTime());
		platformSpeed.setText(""+mLevel.getPlatformSpeed());
		weather.setSelection(mLevel.getWeather());
		height.setSelection(mLevel.getHeight());
		theme.setSelection(mLevel.getTheme());
		subtheme.setSelection(mLevel.getSubTheme());
		animal.setSelection(mLevel.getAnimalType());

		final Button editButton = ((Button)findViewById(R.id.editbutton));
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				// level refers to mLevel itself, so the form's values stay in it after the save.
				Level level = mLevel;

				level.setHeight(height.getSelectedItemPosition());
				level.setWeather(weather.getSelectedItemPosition());
				level.setTheme(theme.getSelectedItemPosition());
				level.setSubTheme(subtheme.getSelectedItemPosition());
				level.setAnimalType(animal.getSelectedItemPosition());
				level.setName(name.getText().toString());
				// Times and speed are whole numbers; a field left empty or holding anything else
				// keeps the level's value.
				level.setSilverTime(wholeNumber(silverTime, level.getSilverTime()));
				level.setGoldTime(wholeNumber(goldTime, level.getGoldTime()));
				level.setPlatformSpeed(wholeNumber(platformSpeed, level.getPlatformSpeed()));

				// Saved before MainLauncher starts, so the file already holds the form's values
				// when the editor opens with this id.
				FileAdaptor.saveLevelFile(level);
				
				myIntent.setClassName("au.com.norlenex.abduction2.demo",
				"au.com.norlenex.abduction2.demo.MainLauncher");
				myIntent.putExtra("au.com.norlenex.abduction2.demo.editor",true);
				myIntent.putExtra("au.com.norlenex.abduction2.demo.levelid",levelId);
				// This form is not finished, so it stays on the stack beneath the editor.
				startActivity(myIntent);
           
			}
		});
		
		final Button cancelButton = ((Button)findViewById(R.id.cancelbutton));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
           
			}
		});
		
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for empty text, decimals such as "1.5" or
	 * values beyond the int range such as "3000000000", and each of these returns kept; "12"
	 * returns 12.
	 */
	private static int wholeNumber(EditText field, int kept) {
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return kept;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
