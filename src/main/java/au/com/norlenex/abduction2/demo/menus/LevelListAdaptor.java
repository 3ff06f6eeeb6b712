/*
 * Feeds a list with the given levels followed by one extra entry named "Create New Level" with id
 * -1, and a null array gives only that entry. With 3 levels there are 4 rows, and position 3 is
 * the extra one.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.norlenex.abduction2.demo.types.Level;

public class LevelListAdaptor extends BaseAdapter{
	
	private Context context;
	private Level [] levelList;
	
	public LevelListAdaptor(Context context, Level [] levels) {
		this.context = context;
		this.levelList = levels;
	}
	
	@Override
	public int getCount() {
		return levelList == null ? 1 : levelList.length + 1;
	}

	@Override
	public Object getItem(int position) {
		Level item;
		if(levelList == null || position >= levelList.length) {
			item = new Level();
			item.setName("Create New Level");
			item.setId(-1);
		} else {
			item = levelList[position];
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Level item;
		if(levelList == null || position >= levelList.length) {
			item = new Level();
			item.setName("Create New Level");
			item.setId(-1);
		} else {
			item = levelList[position];
		}
		
		// A new row view is built on every call, and convertView is not reused.
		return new LevelListAdaptorView(context,item);
	}

}
