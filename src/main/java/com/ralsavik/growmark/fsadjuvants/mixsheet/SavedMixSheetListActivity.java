/*
 * Shows the saved mix sheets from the SQLite store in a list and lets the user open one, add one
 * through the slide menu, or enter a delete mode to remove rows. onViewCreated builds a
 * CustomMixSheetBaseAdapter over the stored rows and wires the buttons, and onResume then reloads
 * the rows and puts the screen back into normal mode. Delete mode hides Add and Delete, shows Done
 * and sets the adapter's delete flag so rows can offer a cross button, and Done reverses this.
 * Each change reloads the whole list from the database and hands it to the adapter before calling
 * notifyDataSetChanged.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.ArrayList;

public class SavedMixSheetListActivity extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Request code checked in onActivityResult; any other code, or a result other than RESULT_OK,
	 * is ignored.
	 */
	private static final int REQUEST_FOR_LIST = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the
		// layout's root.
		View view = inflater.inflate(R.layout.saved_mix_sheet_base_layout, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The adapter and listeners look views up through getView(), which returns the view only
		// after onCreateView has returned, so this setup runs here.
		initializeListViewAdapter();
    	setClickListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	private void setClickListeners() {
		Button addButton = (Button) getView().findViewById(R.id.add_button);
    	addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick(v);
			}
		});
    	
    	Button deleteButon = (Button) getView().findViewById(R.id.delete_button);
    	// Starts disabled until onResume sets its state.
    	deleteButon.setEnabled(false);
    	deleteButon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteClick(v);
			}
		});
    	
    	TextView doneTextView = (TextView) getView().findViewById(R.id.done_textview);
    	doneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneButtonClicked(v);
			}
		});
    	
    	Button button = (Button) getView().findViewById(R.id.list_button);
    	button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the host activity is a SlideMenuActivity; any other host makes this cast
				// throw ClassCastException.
				SlideMenuActivity activity = (SlideMenuActivity) getActivity();
				activity.openDrawer();
			}
		});
    	
    	ListView listView = getListView();
    	listView.setOnItemClickListener(this);
	}
	
	/**
	 * Asks the hosting SlideMenuActivity to select menu item 2, and depends on that host type in
	 * the same way as the list button.
	 */
	public void onAddClick(View view) {
		((SlideMenuActivity)getActivity()).selectItem(2);
	}
	
	/**
	 * Never returns null: a null or empty database result becomes a new empty list, so callers can
	 * call size, add and remove on it directly.
	 */
	private ArrayList<MixSheetData> getMixSheetData() {
		ArrayList<MixSheetData> listOfMixSheet = getMixSheetDataFromDatabase();
		if(listOfMixSheet == null || listOfMixSheet.size() == 0) {
			return new ArrayList<MixSheetData>();
		}
		return listOfMixSheet;
	}
	
	private ArrayList<MixSheetData> getMixSheetDataFromDatabase() {
		ArrayList<MixSheetData> list = SqliteDataManager.getSharedInstance(getActivity()).getMixSheetData(getActivity());
		return list;
	}
	
	/**
	 * Enters delete mode by swapping the header buttons for Done and telling the adapter to redraw
	 * its rows in delete form.
	 */
	public void onDeleteClick(View view) {
		setUpViewsOnDelete();
		ListView listViewObj = getListView();
		CustomMixSheetBaseAdapter adapter = (CustomMixSheetBaseAdapter) listViewObj.getAdapter();
		adapter.setDeleteButtonClicked(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the row whose cross button was tapped. The button's parent RelativeLayout is the row
	 * view, and its list position indexes a freshly loaded database list, so this relies on the
	 * database returning rows in the order the adapter shows them. For example, with 3 rows and
	 * the cross on position 1 tapped, that record is deleted and the adapter gets rows 0 and 2.
	 */
	public void onCrossButtonClicked(View view) {
		RelativeLayout layout = (RelativeLayout) view.getParent();
		ListView listViewObj = getListView();	
		int position = listViewObj.getPositionForView(layout);
		
		ArrayList<MixSheetData> listOfMixSheetDatas = getMixSheetData();
		SqliteDataManager.getSharedInstance(getActivity()).deleteMixSheet(getActivity(), listOfMixSheetDatas.get(position));
		listOfMixSheetDatas.remove(position);
		CustomMixSheetBaseAdapter adapter = (CustomMixSheetBaseAdapter) listViewObj.getAdapter();
		adapter.setList(listOfMixSheetDatas);
		adapter.notifyDataSetChanged();
		
		// With no rows left, the list's empty view shows and the buttons return to normal mode,
		// with Delete disabled because there is nothing to remove.
		if(listOfMixSheetDatas.size() == 0) {
			setUpViewsForEmptyList(listViewObj);
		}
	}
	
	/**
	 * Leaves delete mode by showing Add and Delete again and clearing the adapter's delete flag.
	 */
	public void onDoneButtonClicked(View view) {
    	setUpViewsOnDone();
		ListView listViewObj = getListView();
		CustomMixSheetBaseAdapter adapter = (CustomMixSheetBaseAdapter) listViewObj.getAdapter();
		adapter.setDeleteButtonClicked(false);
		adapter.notifyDataSetChanged();
    }

	private ListView getListView() {
		ListView listView = (ListView) getView().findViewById(R.id.listview);
		return listView;
	}

	private void initializeListViewAdapter() {
		CustomMixSheetBaseAdapter adapter = new CustomMixSheetBaseAdapter();
		adapter.setContext(getActivity());
		ArrayList<MixSheetData> listOfMixSheetDatas = getMixSheetData();
		adapter.setList(listOfMixSheetDatas);
		ListView listViewObj = getListView();
		// The empty view takes the list's place whenever the adapter has no rows.
		listViewObj.setEmptyView(getView().findViewById(R.id.no_mixes_empty_list_view));
		listViewObj.setAdapter(adapter);
	}
	
	private void setUpViewsOnDelete() {
		Button addButton = (Button) getView().findViewById(R.id.add_button);
    	Button deleteButton = (Button) getView().findViewById(R.id.delete_button);
    	addButton.setVisibility(View.INVISIBLE);
    	deleteButton.setVisibility(View.INVISIBLE);
    	TextView doneLabel = (TextView) getView().findViewById(R.id.done_textview);
    	doneLabel.setVisibility(View.VISIBLE);
	}
	
	private void setUpViewsForEmptyList(ListView listViewObj) {
		Button addButton = (Button) getView().findViewById(R.id.add_button);
		addButton.setVisibility(View.VISIBLE);
		addButton.setEnabled(true);
		Button deleteButton = (Button) getView().findViewById(R.id.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setEnabled(false);
		TextView doneTv = (TextView) getView().findViewById(R.id.done_textview);
		doneTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Normal mode: Add and Delete are visible and enabled, and Done is hidden.
	 */
	private void setUpViewsOnDone() {
		Button addButton = (Button) getView().findViewById(R.id.add_button);
		addButton.setVisibility(View.VISIBLE);
		addButton.setEnabled(true);
		Button deleteButton = (Button) getView().findViewById(R.id.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setEnabled(true);
		TextView doneTv = (TextView) getView().findViewById(R.id.done_textview);
		doneTv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reads a MixSheetData extra keyed by its class's simple name, appends it to a fresh database
	 * list and gives that list to the adapter with delete mode cleared.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_FOR_LIST && resultCode == Activity.RESULT_OK) {
			MixSheetData mixSheetData =  data.getParcelableExtra(MixSheetData.class.getSimpleName());
			ArrayList<MixSheetData> listOfMixSheetDatas = getMixSheetData();
			listOfMixSheetDatas.add(mixSheetData);
			ListView listViewObj = getListView();
			CustomMixSheetBaseAdapter adapter = (CustomMixSheetBaseAdapter) listViewObj.getAdapter();
			adapter.setList(listOfMixSheetDatas);
			adapter.setDeleteButtonClicked(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter's item at the tapped position is the mix sheet to open.
		MixSheetData mixSheetDataObj = (MixSheetData) adapterView.getAdapter().getItem(position);
		startMixSheetActivity(mixSheetDataObj);
	}

	private void startMixSheetActivity(MixSheetData mixSheetDataObj) {
		Intent intent = new Intent(getActivity(), MixSheetActivity.class);
		// MixSheetActivity receives only the id, under the key mixSheetID, not the whole object.
		intent.putExtra("mixSheetID", mixSheetDataObj.mixSheetId);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		// Runs on every return to this screen so rows changed elsewhere appear, then resets the
		// buttons to normal mode.
		reloadListView();
		setUpViewsOnDone();
		super.onResume();
	}

	private void setDeleteButtonEnability(boolean status) {
		Button deleteButton = (Button) getView().findViewById(R.id.delete_button);
		deleteButton.setEnabled(status);
	}

	/**
	 * Reloads the rows from the database into the adapter and clears delete mode, enabling Delete
	 * only when at least one row exists. If no adapter is set yet, the list is left untouched and
	 * Delete is just disabled.
	 */
	public void reloadListView() {
		CustomMixSheetBaseAdapter adapter = (CustomMixSheetBaseAdapter) getListView().getAdapter();
		if(adapter == null) {
			setDeleteButtonEnability(false);
		}
		else {
			adapter.setDeleteButtonClicked(false);
			ArrayList<MixSheetData> mixSheets = getMixSheetData();
			setDeleteButtonEnability(mixSheets.size() > 0);
			adapter.setList(mixSheets);
			adapter.notifyDataSetChanged();
		}
	}
}
