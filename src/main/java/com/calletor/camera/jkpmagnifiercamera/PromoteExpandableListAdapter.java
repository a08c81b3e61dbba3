/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * items. Group positions index the header list, and child lookups go through the header string
 * into the map. Rows are inflated only when the list has none to reuse. The list and map are held
 * as given, so later changes to them show after the list is notified.
 */
package com.calletor.camera.jkpmagnifiercamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The promote dialog's list: a group row for each category title, a child row (icon and name)
 * for each app, the children keyed by their group's title.
 */
public class PromoteExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> listDataHeader;
	/**
	 * Every header in listDataHeader needs an entry here, or the child lookups fail on a null
	 * list.
	 */
	private HashMap<String, List<PromoteItem>> listDataChild;

	public PromoteExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<PromoteItem>> listDataChild) {
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; child ids repeat across groups, and hasStableIds returns false
		// so the list does not rely on them.
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, and only the text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.promote_list_group, parent, false);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_promote_group);
		tv_group.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.promote_list_item, parent, false);
		}
		// Icon and name are set on every call because a reused row still shows the previous item.
		PromoteItem promoteItem = (PromoteItem) getChild(groupPosition, childPosition);
		ImageView iv_item = (ImageView) convertView.findViewById(R.id.iv_promote_item);
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_promote_item);
		iv_item.setImageResource(promoteItem.getDrawableId());
		tv_item.setText(promoteItem.getAppName());
		return convertView;
	}
}
