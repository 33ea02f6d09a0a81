/*
 * Shows the setup sequence for LHTListView: a data source with search enabled on the "title" key
 * and an empty data list is wrapped in a ListViewAdapter and handed to the list view. A search
 * request opens the keyboard over the search bar.
 */
package com.ralsavik.listview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Example use of ListViewAdapter
 *
 */
public class Test extends Activity implements AdapterView.OnItemClickListener {

	private LHTListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_section_demo);
		listView = (LHTListView) findViewById(R.id.listView);
		ListViewDataSource dataSource = new ListViewDataSource();
		dataSource.setSearchEnable(true);
		dataSource.setSearchKey("title");
		dataSource.setData(new ArrayList<HashMap<String, Object>>());
		listView.setListViewAdapter(new ListViewAdapter(this, dataSource));
	}

	public void onCheckLimitReached() {
		Log.v(Test.class.getSimpleName(), "Limit Reached");
	}

	@Override
	public boolean onSearchRequested() {
		listView.openKeyBoard();
		return super.onSearchRequested();
	}

	public void onButtonClick(HashMap<String, Object> dataMap) {
		// Expects each row map to contain a "title" entry; a missing entry makes toString fail.
		Log.v(Test.class.getName(), "Value: " + dataMap.get("title").toString());
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
	}

}
