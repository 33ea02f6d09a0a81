/*
 * Shows the stored spray logs as a list grouped by day. It reads them through SqliteDataManager
 * and turns each one into a map of display strings plus the SprayLogModel itself.
 * createViewFromSavedList builds a fresh ListViewAdapter on every onViewCreated and onResume, and
 * reloadListView then picks one of three button layouts: empty, normal, or delete mode, where each
 * row shows its own delete button and a Done label replaces Add and Delete. Deleting a row hands
 * its day heading to the next row if needed, removes the row from the adapter's list and the
 * database, and stays in delete mode. Tapping a row opens SprayLogDetails for that log's ID.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class MySprayLogs extends Fragment implements AdapterView.OnItemClickListener, Html.TagHandler{
	
	/**
	 * Map keys for each row's display strings; createViewFromSavedList pairs them by position with
	 * view IDs, so a key added here also needs a matching entry in both arrays there.
	 */
	private final String LOCATION_NAME = "spray_log_name";
	private final String DURATION = "duration";
	private final String RECIPE_NAME = "recipe_name";
	private final String TIME = "time";
	private final String INTERVAL = "interval";
	
	/**
	 * Model of the row whose delete button was last tapped; set only in
	 * onDeleteSprayLogListItemButtonClick.
	 */
	private SprayLogModel selectedSprayLog;

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding the adapter from the database on every resume lets logs added or removed on
		// other screens show up, and it also puts the screen back into normal mode.
		createViewFromSavedList();
		reloadListView(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 from an activity started by this fragment shows the post-message
		// alert; every other result is ignored.
		if (resultCode == 5) {
			SharedMethod.showAlert(getActivity(), getString(R.string.twitter_post_message), null, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_spray_log_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListenerForViews();
		createViewFromSavedList();
		reloadListView(false);
	}
	
	private void setListenerForViews(){
		Button addButton = (Button) getView().findViewById(R.id.spray_logs_add_button);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick(v);
			}
		});
		Button deleteButton = (Button) getView().findViewById(R.id.spray_logs_delete_button);
		// Starts disabled; reloadListView enables it through setViewsInNormalMode once it finds
		// rows.
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteClick(v);
			}
		});
		Button button = (Button) getView().findViewById(R.id.list_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the host activity is a SlideMenuActivity; onAddClick relies on
				// the same.
				SlideMenuActivity activity = (SlideMenuActivity) getActivity();
				activity.openDrawer();
			}
		});
		TextView doneTextView = (TextView) getView().findViewById(R.id.done_textview_spray_logs);
		doneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneButtonClicked(v);
			}
		});
	}
	
	/** Will be triggered on 'Done' button click. */
	public void onDoneButtonClicked(View view) {
		// Leaves delete mode: the per-row delete buttons are hidden and Add and Delete come back,
		// or the empty layout is shown if the last row was deleted.
		reloadListView(false);
	}

	/**
	 * Empty layout: Add stays usable, Delete is shown but disabled since there is nothing to
	 * delete, and Done is hidden.
	 */
	private void setViewsForEmptyList() {
		Button button = (Button) getView().findViewById(R.id.spray_logs_add_button);
		button.setVisibility(View.VISIBLE);
		button.setEnabled(true);
		button = (Button) getView().findViewById(R.id.spray_logs_delete_button);
		button.setVisibility(View.VISIBLE);
		button.setEnabled(false);
		TextView textView = (TextView) getView().findViewById(R.id.done_textview_spray_logs);
		textView.setVisibility(View.INVISIBLE);
	}

	private void setViewsInNormalMode() {
		Button button = (Button) getView().findViewById(R.id.spray_logs_add_button);
		button.setVisibility(View.VISIBLE);
		button.setEnabled(true);
		button = (Button) getView().findViewById(R.id.spray_logs_delete_button);
		button.setVisibility(View.VISIBLE);
		button.setEnabled(true);
		TextView textView = (TextView) getView().findViewById(R.id.done_textview_spray_logs);
		textView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Requires createViewFromSavedList to have installed the adapter, which it always does because
	 * getListViewData never returns null. The row-button flag is set before the reload so rows are
	 * redrawn with or without their delete buttons. An empty list wins over the requested mode:
	 * reloadListView(true) after deleting the last row shows the empty layout.
	 */
	public void reloadListView(boolean isDeleteVisible){
		LHTListView lv = (LHTListView) getView().findViewById(R.id.my_spray_log_listview);
		ListViewAdapter adapter = (ListViewAdapter) lv.getAdapter();
		ArrayList<HashMap<String, Object>> list = adapter.getDataSource().getData();
		adapter.isButtonVisible = isDeleteVisible;
		lv.reloadListView();
		if(list == null || list.size() == 0){
			setViewsForEmptyList();
		}else if(isDeleteVisible){
			setViewsInDeleteMode();
		}else{
			setViewsInNormalMode();
		}
	}
	
	public void onAddClick(View view){
		SlideMenuActivity activity = (SlideMenuActivity) getActivity();
		// Asks the drawer activity to select its menu entry at index 2.
		activity.selectItem(2);
	}
	
	public void onDeleteClick(View view){
		// Only switches the views; nothing is deleted until a row's own delete button is tapped.
		setViewsInDeleteMode();
	}
	
	private void setViewsInDeleteMode() {
		Button button = (Button) getView().findViewById(R.id.spray_logs_delete_button);
		button.setVisibility(View.INVISIBLE);
		button = (Button) getView().findViewById(R.id.spray_logs_add_button);
		button.setVisibility(View.INVISIBLE);
		TextView textView = (TextView) getView().findViewById(R.id.done_textview_spray_logs);
		textView.setVisibility(View.VISIBLE);
		LHTListView lv = (LHTListView) getView().findViewById(R.id.my_spray_log_listview);
		ListViewAdapter adapter = (ListViewAdapter) lv.getAdapter();
		// Makes the adapter show each row's delete button, the view found by buttonId, on the
		// reload below.
		adapter.isButtonVisible = true;
		lv.reloadListView();
	}
	
	public void createViewFromSavedList(){
		ArrayList<HashMap<String, Object>> arraylist = getListViewData();
		if(arraylist != null){
			LHTListView lv = (LHTListView) getView().findViewById(R.id.my_spray_log_listview);
			lv.setEmptyView(getView().findViewById(R.id.no_spray_logs_empty_list_view));
			ListViewDataSource datasource = new ListViewDataSource();
			// keyArray and valueArray are matched by position: the header string goes to the
			// section header layout, the location name to the location text view, and so on, so
			// both arrays must keep the same order and length.
			String[] keyArray = {"header", LOCATION_NAME, DURATION, RECIPE_NAME, TIME, INTERVAL};
			datasource.setFromKeys(keyArray);
			int[] valueArray = {R.id.my_spray_log_header_layout, R.id.my_spray_log_location_name, R.id.my_spray_log_spray_duration, R.id.my_spray_log_mixing_order_name, R.id.my_spray_log_spray_times, R.id.my_spray_log_spray_intervals};
			datasource.setToIDs(valueArray);
			datasource.setData(arraylist);
			datasource.setItemLayoutID(R.layout.my_spray_log_row);
			datasource.setSectionHeaderLayoutID(R.layout.my_spray_log_row_section_header);
			ListViewAdapter adapter = new ListViewAdapter(getActivity(), datasource);
			// The delete button's ID is looked up by resource name at run time and tells the
			// adapter which view in each row to show or hide.
			adapter.buttonId = Utility.getIdByName("my_spray_log_delete_item_button", getActivity());
			// A new adapter always starts in normal mode, so a resume during delete mode drops
			// back to it.
			adapter.isButtonVisible = false;
			lv.setOnItemClickListener(this);
			lv.setListViewAdapter(adapter);
		}
	}

	public void onItemClick(View view) {
	}

	/**
	 * Walks the logs from the last index to the first, so rows come out in reverse of the order
	 * getAllSprayLogs returns. tempCal holds the date of the latest heading, and a row gets a
	 * "header" entry only when its day, month or year differs from it. Example: two logs on one
	 * day followed by one on the day before give headings on the first and third rows only.
	 * Returns an empty list when there are no logs.
	 */
	private ArrayList<HashMap<String, Object>> getListViewData(){
		ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
		SqliteDataManager dataManager = SqliteDataManager.getSharedInstance(getActivity());
		ArrayList<SprayLogModel> sprayLogs = dataManager.getAllSprayLogs(getActivity());
		if(sprayLogs != null){
			Calendar tempCal = null;
			for(int i = sprayLogs.size() - 1; i >= 0 ; i--){
				SprayLogModel sprayLog = sprayLogs.get(i);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// Also the base for a missing stop time below, so it must still hold the log's
				// date at that point.
				Calendar tempCalendar = Calendar.getInstance(Locale.ENGLISH);
				tempCalendar.setTime(sprayLog.date);
				if(tempCal != null){
					if(tempCalendar.get(Calendar.DAY_OF_MONTH) != tempCal.get(Calendar.DAY_OF_MONTH) || tempCalendar.get(Calendar.MONTH) != tempCal.get(Calendar.MONTH) || tempCalendar.get(Calendar.YEAR) != tempCal.get(Calendar.YEAR))
					{
						hashMap.put("header", Utility.convertDateObjectInFormat(sprayLog.date, "MMM dd, yyyy").toUpperCase(Locale.US));
						tempCal.setTime(sprayLog.date);
					}
				}else{
					hashMap.put("header", Utility.convertDateObjectInFormat(sprayLog.date, "MMM dd, yyyy").toUpperCase(Locale.US));
					tempCal = Calendar.getInstance(Locale.ENGLISH);
					tempCal.setTime(sprayLog.date);
				}
				hashMap.put(LOCATION_NAME, sprayLog.locationName);
				hashMap.put(DURATION, "(" + Utility.convertSecondsIntoHH_MM_SS(sprayLog.duration)+ ")");
				hashMap.put(RECIPE_NAME, getRecipeName(sprayLog.mixingOrderId));
				// When either time is missing, the span is rebuilt from the log's date and
				// duration; a duration of 90 seconds gives a stop time 90 seconds after the date.
				// This writes the times into the model object itself, which is also stored in the
				// row map.
				if(sprayLog.startTime == null || sprayLog.stopTime == null){
					sprayLog.startTime = sprayLog.date;
					tempCalendar.add(Calendar.SECOND, (int) sprayLog.duration);
					sprayLog.stopTime = tempCalendar.getTime();
				}
				hashMap.put(TIME, Utility.convertDateObjectInFormat(sprayLog.startTime, "hh:mm:ss a")+" - "+Utility.convertDateObjectInFormat(sprayLog.stopTime, "hh:mm:ss a"));
				// The model is kept in the row under its class's simple name so the click and
				// delete handlers can read it back.
				hashMap.put(SprayLogModel.class.getSimpleName(), sprayLog);
				String intervals = "(" + sprayLog.intervals + " " + getString(R.string.my_spray_logs_interval) + ")";
				// Counts of 2 and up use the plural string; 0 and 1 use the singular one.
				if(sprayLog.intervals >= 2){
					intervals = "(" + sprayLog.intervals + " " + getString(R.string.my_spray_logs_intervals) + ")";
				}
				hashMap.put(INTERVAL, intervals);
				arraylist.add(hashMap);
			}
			return arraylist;
		}
		return arraylist;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		Intent sprayLogDetails = new Intent(getActivity(), SprayLogDetails.class);
		sprayLogDetails.putExtra("sprayLogID", ((SprayLogModel) hashMap.get(SprayLogModel.class.getSimpleName())).sprayLogID);
		// Tells SprayLogDetails which screen opened it.
		sprayLogDetails.putExtra("activityName", MySprayLogs.class.getSimpleName());
		startActivity(sprayLogDetails);
	}
	
	/**
	 * Will be triggered on 'Delete' button of spray log item.
	 */
	public void onDeleteSprayLogListItemButtonClick(View view) {
		// The tapped view is the row's delete button, whose direct parent must be the row's
		// RelativeLayout. Its list position is then used directly as an index into the adapter's
		// data list.
		RelativeLayout li = (RelativeLayout) view.getParent();
		LHTListView lv = (LHTListView) getView().findViewById(R.id.my_spray_log_listview);
		int position = lv.getPositionForView(li);
		ListAdapter adapter = lv.getAdapter();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hashMap = (HashMap<String, Object>) adapter.getItem(position);
		selectedSprayLog = (SprayLogModel) hashMap.get(SprayLogModel.class.getSimpleName());
		deleteRowForIndex(selectedSprayLog, position);
	}
	
	private String getRecipeName(int mixingOrderId){
		SqliteDataManager dataManager = SqliteDataManager.getSharedInstance(getActivity());
		// Looks up the recipe name for a log's mixing order ID; called once per row while the list
		// is built.
		return dataManager.getMixRecipeNameWithId(getActivity(), mixingOrderId);
	}
	
	/**
	 * Deletes a row at specific index.
	 * 
	 * @param index
	 *            Index of the row to be deleted
	 */
	private void deleteRowForIndex(SprayLogModel sprayLogModel, int index) {
		LHTListView lhtListView = (LHTListView) getView().findViewById(R.id.my_spray_log_listview);
		ListViewAdapter listViewAdapter = lhtListView.getListViewAdapter();
		// The heading must be handed on before the row is removed, since manageSectionHeader reads
		// the row at index and the row after it.
		manageSectionHeader(listViewAdapter, index);
		ArrayList<HashMap<String, Object>> dataList = listViewAdapter.getDataSource().getData();
		// The row is removed from the adapter's list and from the database separately; the list is
		// not rebuilt from the database here.
		dataList.remove(index);
		SqliteDataManager.getSharedInstance(getActivity()).deleteSprayLog(getActivity(), sprayLogModel);
		// Passing true keeps the list in delete mode so more rows can be removed until Done is
		// tapped.
		reloadListView(true);
	}
	
	/**
	 * Keeps a day's heading when its first row is deleted: if the row at index has a heading and
	 * the next row has none, the next row gets the same heading string. Example: with rows A
	 * (heading), B, C (heading of an earlier day), deleting A copies A's heading to B, while
	 * deleting C, the last row, copies nothing.
	 */
	private void manageSectionHeader(ListViewAdapter listViewAdapter, int index){
		HashMap<String, Object> hashMap = listViewAdapter.getDataSource().getData().get(index);
		if (hashMap.containsKey("header")) {
			String dateValue = (String) listViewAdapter.getDataSource().getData().get(index).get("header");
			if (listViewAdapter.getDataSource().getData().size() > index + 1) {
				HashMap<String, Object> nextRowHashMap = listViewAdapter.getDataSource().getData().get(index+1);
				if (!nextRowHashMap.containsKey("header")) {
					listViewAdapter.getDataSource().getData().get(index+1).put("header", dateValue);
				}
			}
		}
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Custom HTML tags met by Html.fromHtml with this handler are passed to the shared
		// handler.
		SharedMethod.handleTag(getActivity(), opening, tag, output);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start of the fragment opens an analytics session with the app key, and onStop
		// closes it again.
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry_analytics_application_key));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
}
