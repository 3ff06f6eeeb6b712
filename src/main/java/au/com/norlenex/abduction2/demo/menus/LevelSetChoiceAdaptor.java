package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;


public class LevelSetChoiceAdaptor extends BaseAdapter {
	public LevelSetChoiceAdaptor(Context context) { }
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
