/*
 * Feeds an expandable navigation drawer from a list of headers and a map from each header string
 * to its child strings, with one icon per group taken from a typed array. Group and child rows are
 * inflated once and then reused when the list passes back a recycled view. The group at index 2 is
 * special: only its children show a clickable image. The bookmark methods at the end edit that
 * group's child list in place and call notifyDataSetChanged so the list redraws.
 */
package sydaNor.digitalLocker.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.utils.IFragment;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> listDataHeader;
	private HashMap<String, List<String>> mapDataChild;
	private TypedArray navDrawerGroupIcons;
	private IFragment mCurrentFragment;

	/**
	 * Position of the child whose image was last clicked; it is set just before the fragment
	 * callback runs, so the callback can read which row was meant.
	 */
	public int popItemSelected;

	public ExpandableListAdapter(Context context, IFragment mCurrentFragment,
			List<String> listDataHeader,
			HashMap<String, List<String>> MapChildData,
			TypedArray navDrawerGroupIcons) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.mapDataChild = MapChildData;
		this.mCurrentFragment = mCurrentFragment;
		this.navDrawerGroupIcons = navDrawerGroupIcons;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.mapDataChild.get(this.listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.nav_drawer_child_list, null);
		}

		TextView txtNavDrawerChild = (TextView) convertView
				.findViewById(R.id.txt_nav_drawer_child);

		ImageView imgNavDrawerChild = (ImageView) convertView
				.findViewById(R.id.img_nav_drawer_child);

		// Rows of other groups hide the image with GONE, so a recycled view that last showed group
		// 2 does not carry the image over.
		if (groupPosition == 2) {
			imgNavDrawerChild.setVisibility(View.VISIBLE);
		} else {
			imgNavDrawerChild.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that the captured childPosition matches the
		// row now shown, not the row the recycled view was first made for.
		imgNavDrawerChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popItemSelected = childPosition;
				mCurrentFragment.onPopupClick(v);

			}
		});

		txtNavDrawerChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.mapDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.nav_drawer_group_list, null);
		}

		TextView txtNavDrawerGroup = (TextView) convertView
				.findViewById(R.id.txt_nav_drawer_group);
		ImageView imgNavDrawerGroup = (ImageView) convertView
				.findViewById(R.id.img_nav_drawer_group);

		txtNavDrawerGroup.setText(headerTitle);
		// The second argument is the fallback id returned when the typed array has no resource at
		// this index.
		imgNavDrawerGroup.setImageResource(navDrawerGroupIcons.getResourceId(
				groupPosition, 1));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void removeBookmark(int position) {
		Log.d(getClass().getName(), "notifyData called");
		// Removes by index from group 2's list, so position is 0-based and must be below its size;
		// removing 1 from [a, b, c] leaves [a, c].
		mapDataChild.get(listDataHeader.get(2)).remove(position);
		notifyDataSetChanged();
	}

	public void addBookmark(String bookmarkName) {
		Log.d(getClass().getName(), "addBookmark called");
		mapDataChild.get(listDataHeader.get(2)).add(bookmarkName);
		notifyDataSetChanged();
	}

	public void renameBookmark(String bookmarkName, int position) {
		Log.d(getClass().getName(), "renameBookmark called");
		mapDataChild.get(listDataHeader.get(2)).remove(position);
		// Removing and then inserting at the same index keeps the other bookmarks in order;
		// renaming index 0 of [a, b] to x gives [x, b].
		mapDataChild.get(listDataHeader.get(2)).add(position, bookmarkName);
		notifyDataSetChanged();
	}
}
