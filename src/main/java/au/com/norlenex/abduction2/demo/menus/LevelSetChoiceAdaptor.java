package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import au.com.norlenex.abduction2.demo.R;

/**
 * The gallery of LevelList: the name banner of each of the 12 level sets, in the order of
 * LevelList.mLevelMapping (Greenland, Japan, Australia, USA, Netherlands, Nepal, China, Ocean
 * Floor, Egypt, Peru, India, Indonesia).
 */
public class LevelSetChoiceAdaptor extends BaseAdapter {
	private static final int[] BANNERS = {R.drawable.greenland, R.drawable.japan, R.drawable.australia,
			R.drawable.usa, R.drawable.netherlands, R.drawable.nepal, R.drawable.china, R.drawable.oceanfloor,
			R.drawable.egypt, R.drawable.peru, R.drawable.india, R.drawable.indonesia};

	private Context context;

	public LevelSetChoiceAdaptor(Context context) {
		this.context = context;
	}

	public int getCount() {
		return BANNERS.length;
	}

	public Object getItem(int position) {
		return BANNERS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView banner = convertView == null ? new ImageView(context) : (ImageView) convertView;
		banner.setImageResource(BANNERS[position]);
		banner.setLayoutParams(new Gallery.LayoutParams(190, 45));
		return banner;
	}
}
