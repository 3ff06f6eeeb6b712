/*
 * Adapts the level array of one LevelSet to list rows. getView inflates the levelrow layout only
 * when it gets no recycled row, then sets every field, because a recycled row still shows another
 * level. getItem returns the LevelDescription at that position.
 */
package au.com.norlenex.abduction2.demo.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.norlenex.abduction2.demo.R;
import au.com.norlenex.abduction2.demo.types.LevelDescription;
import au.com.norlenex.abduction2.demo.types.LevelSet;

/**
 * The rows of LevelList: one per level of a set, with its name, its medal, the animals saved
 * (adventure only) and a lock on a level not open yet.
 */
public class LevelAdaptor extends BaseAdapter {
	/**
	 * Indexed by medal 0 to 3; index 0 gives resource 0, which leaves the image empty.
	 */
	private static final int[] MEDALS = {0, R.drawable.medalb, R.drawable.medals, R.drawable.medalg};

	private Context context;
	private LevelSet set;
	private boolean adventure;

	public LevelAdaptor(Context context, LevelSet set, boolean adventure) {
		this.context = context;
		this.set = set;
		this.adventure = adventure;
	}

	public int getCount() {
		return set.getLevels().length;
	}

	public Object getItem(int position) {
		return set.getLevels()[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.levelrow, parent, false);
		}
		LevelDescription level = set.getLevels()[position];
		((TextView) row.findViewById(R.id.rowname)).setText(level.getName());
		((ImageView) row.findViewById(R.id.rowmedal)).setImageResource(MEDALS[level.getMedal()]);
		// GONE, unlike INVISIBLE, also frees the space of the cage icon and count outside
		// adventure.
		int cages = adventure ? View.VISIBLE : View.GONE;
		row.findViewById(R.id.rowcage).setVisibility(cages);
		row.findViewById(R.id.rowcages).setVisibility(cages);
		((TextView) row.findViewById(R.id.rowcages)).setText(level.getRescues() + "/3");
		// INVISIBLE keeps the lock's space, so names line up on locked and open rows alike.
		row.findViewById(R.id.rowlock).setVisibility(level.isLocked() ? View.VISIBLE : View.INVISIBLE);
		// Set both ways, since a recycled row may still be faded from a locked level.
		row.setAlpha(level.isLocked() ? 0.5f : 1f);
		return row;
	}
}
