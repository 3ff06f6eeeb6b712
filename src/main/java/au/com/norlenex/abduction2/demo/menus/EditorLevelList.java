package au.com.norlenex.abduction2.demo.menus;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.types.Level;

/**
 * The level editor's list: the levels stored on the SD card, then "Create New Level". A row opens
 * the level's properties (a new level gets the next free id); a long press deletes a stored level.
 */
public class EditorLevelList extends ListActivity implements AdapterView.OnItemLongClickListener {
	private static final String PACKAGE = "au.com.norlenex.abduction2.demo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().setOnItemLongClickListener(this);
	}

	/** Reads the list again each time it comes to the front, so levels saved meanwhile show. */
	@Override
	protected void onResume() {
		super.onResume();
		setListAdapter(new LevelListAdaptor(this, FileAdaptor.getLevelList()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Level level = (Level) getListAdapter().getItem(position);
		Intent myIntent = new Intent();
		myIntent.setClassName(PACKAGE, PACKAGE + ".menus.LevelProperties");
		myIntent.putExtra(PACKAGE + ".levelid", level.getId() == -1 ? FileAdaptor.getNextLevelId() : level.getId());
		startActivity(myIntent);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Level level = (Level) getListAdapter().getItem(position);
		if (level.getId() == -1) {
			return false;
		}
		FileAdaptor.deleteLevelFile(level.getId());
		setListAdapter(new LevelListAdaptor(this, FileAdaptor.getLevelList()));
		return true;
	}
}
