package com.ralsavik.growmark.fsadjuvants.slidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import java.util.ArrayList;

/**
 * Rows of the drawer menu, icon and label. The logo header is not part of this list; the ListView
 * adds it in front, so position 0 here is drawer position 1.
 */
public class CustomBaseAdapter extends BaseAdapter {

	public ArrayList<DrawerListModel> list;
	public Context context;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.slide_bar_list_item, null);
		}
		DrawerListModel drawerListModel = list.get(position);

		ImageView iconImageView = (ImageView) convertView.findViewById(R.id.listitem_icon);
		iconImageView.setImageResource(drawerListModel.imageResourceID);

		TextView itemTextView = (TextView) convertView.findViewById(R.id.listitem_text);
		itemTextView.setTypeface(SharedMethod.getHelveticaLightTypeFace(context));
		itemTextView.setText(drawerListModel.listItem);
		return convertView;
	}
}
