/*
 * Shows a list of saved mixing orders in an expandable list. Each group row shows the recipe name
 * and a time-difference text taken from the order's creation date. Every group has one child row,
 * inflated from a fixed layout with no data bound to it. A delete-mode flag decides, each time a
 * group row is bound, whether the row shows its cross button or the detail icon. Cross-button taps
 * go to the registered DeleteListener along with the group position. setDataSource has to run
 * before the list asks for groups, because listViewData starts out null.
 */
package com.ralsavik.growmark.fsadjuvants.savedrecipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import java.util.ArrayList;

public class SavedTankExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Callback for a row's cross button; position is the group index that the tapped row was bound
	 * to.
	 */
	public interface DeleteListener{
		
		public void onDeleteButtonClick(View view, int position);
	}
	
	/**
	 * Read only when a group view is bound, so a change shows up only after the rows are rebound,
	 * for example by attaching the adapter again.
	 */
	private boolean isDeleteButtonVisible = false;
	private ArrayList<MixingOrderDataNew> listViewData;
	private Context mContext;
	private DeleteListener deleteListener;
	
	public SavedTankExpandableListAdapter(Context context)
	{
		mContext = context;
	}
	
	/**
	 * A null source becomes an empty list, so getGroupCount returns 0; a non-null list is kept by
	 * reference, so later changes to it show up here.
	 */
	public void setDataSource(ArrayList<MixingOrderDataNew> dataSource)
	{
		if(dataSource == null)
		{
			listViewData = new ArrayList<MixingOrderDataNew>();
		}
		else
		{
			listViewData = dataSource;
		}
	}

	public void setDeleteButtonVisibility(boolean isVisible)
	{
		isDeleteButtonVisible = isVisible;
	}

	public boolean getDeleteButtonVisibility() {
		return isDeleteButtonVisible;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChildBoolean,
			View convertView, ViewGroup parentViewGroup) {
		
		// No data is bound to the child row, so a recycled child view is returned unchanged.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				      Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.saved_tank_mix_child_row_layout, parentViewGroup, false);			
		}
		return convertView;
	}

	/**
	 * Every group has exactly one child, the action row, so every group can expand.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {		
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listViewData.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return listViewData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				      Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.saved_tank_mixes_base_row, parent, false);			
		}
		// Binding runs for recycled views as well, so text, click listener and visibility are
		// reset on every call and nothing from an earlier row carries over.
		setDataOnView(convertView, groupPosition, isExpanded);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return false;
	}
	
	private void setDataOnView(View view, final int groupPosition, boolean isExpanded)
	{
		RelativeLayout base_layout = (RelativeLayout)view;
		TextView mixNameTextView = (TextView)base_layout.findViewById(R.id.saved_mix_name_textview);
		mixNameTextView.setText(listViewData.get(groupPosition).recipeName);
		
		TextView timeTextView = (TextView)base_layout.findViewById(R.id.saved_mix_time_textview);
		timeTextView.setText(SharedMethod.getTimeDifference(listViewData.get(groupPosition).mixCreatedDate));
		
		ImageView detailIcon = (ImageView)base_layout.findViewById(R.id.detail_icon);
		
		Button crossButton = (Button)base_layout.findViewById(R.id.cross_button);
		// A new listener replaces the old one on every bind; the final groupPosition it captures
		// makes the callback report the row this view currently shows.
		crossButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(deleteListener != null)
				{
					deleteListener.onDeleteButtonClick(v, groupPosition);
				}				
			}
		});
		// The position is also stored as the button's tag, so a handler that holds only the view
		// can recover the group index.
		crossButton.setTag(groupPosition);
		
		// Three outcomes: delete mode shows the cross and hides the icon; normal mode with the
		// group expanded hides both; normal mode with the group collapsed shows the icon only.
		if(isDeleteButtonVisible)
		{
			crossButton.setVisibility(View.VISIBLE);
			detailIcon.setVisibility(View.GONE);
		}
		else
		{
			crossButton.setVisibility(View.GONE);
			if(isExpanded)
			{
				detailIcon.setVisibility(View.GONE);
			}
			else
			{
				detailIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	public ArrayList<MixingOrderDataNew> getDataSource() {
		return listViewData;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
}
