/*
 * Shows a dialog whose only content is a list of icon-and-text rows built from two parallel
 * arrays. Clicks go to the caller's listener, and its position argument equals the array index.
 */
package com.ralsavik.listviewinpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class LHTListViewInPopup extends AlertDialog
{
	public LHTListViewInPopup(Context context)
	{
		super(context);
	}
	
	public void setCustomItems(Context context,final int[] icons, String[] texts, AdapterView.OnItemClickListener listener)
	{		
		ArrayList<HashMap<String, Object>> dataForMenuItem = new ArrayList<HashMap<String, Object>>();
		
		// The row count follows texts; icons needs at least texts.length entries, or icons[i]
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < texts.length; i++)
		{
			HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
			dataHashMap.put(KEY_TEXT, texts[i]);
			dataHashMap.put(KEY_ICON, icons[i]);
			dataForMenuItem.add(dataHashMap);
		}
		
		// from and to pair by position, so text fills menu_item_text and icon fills
		// menu_item_icon.
		String[] from = { KEY_TEXT, KEY_ICON };
		
		
		int[] to = { Utility.getIdByName("menu_item_text", context), Utility.getIdByName("menu_item_icon", context) };
		ListView list = (ListView) View.inflate(context, R.layout.main_list, null);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		SimpleAdapter adapter = new SimpleAdapter(context, dataForMenuItem, Utility.getLayoutByName("menu_item", context), from, to);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		// Zero spacing on all four sides lets the list fill the dialog.
		setView(list, 0, 0, 0, 0);
	}
	
	private static final String KEY_ICON = "icon";
	private static final String KEY_TEXT = "text";	
}
