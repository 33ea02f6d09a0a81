/*
 * Robolectric tests of LHTListView with a ListViewAdapter set up by a ListViewDataSource. The Host
 * activity configures sections, search, limited check marks and a row button the way the product
 * pickers do. Callbacks are given by method name as strings, and Host appends each one to calls,
 * so the tests compare that log. row and tap turn a data index into a list position by skipping
 * the search header at position 0.
 */
package com.ralsavik.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHTListViewTest {

	/** Sets the list up the way the product pickers do: sections, search, a check limit and a favourite button. */
	public static class Host extends Activity implements AdapterView.OnItemClickListener {
		/**
		 * Every callback in the order it arrives, for the asserts to compare.
		 */
		final List<String> calls = new ArrayList<String>();
		LHTListView list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.listview_section_demo);
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			// Holds the previous row's first letter. Only a row whose letter differs gets a header
			// key: Alpha A, Apex none, Beta B, Bravo none, Charlie C.
			String header = "";
			int id = 1;
			for (String name : new String[] { "Alpha", "Apex", "Beta", "Bravo", "Charlie" }) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				// Ids "1" to "5" are strings and serve as the unique key.
				row.put("productId", "" + id++);
				row.put("productName", name);
				row.put("favorite", R.drawable.favorite_star_inactive);
				if (!name.substring(0, 1).equals(header)) {
					row.put("header", name.substring(0, 1));
				}
				header = name.substring(0, 1);
				rows.add(row);
			}
			ListViewDataSource dataSource = new ListViewDataSource();
			// fromKeys and toIDs pair by index: productName goes to the name view, header to the
			// header layout, favorite to the star.
			dataSource.setFromKeys(new String[] { "productName", "header", "favorite" });
			dataSource.setToIDs(new int[] { R.id.select_product_product_name, R.id.select_product_header_layout, R.id.favourite });
			dataSource.setItemLayoutID(R.layout.select_product_row_fav);
			dataSource.setSectionHeaderLayoutID(R.layout.header_row_for_list_view);
			dataSource.setItemClickableInternally(true);
			dataSource.setSearchEnable(true);
			dataSource.setSearchKey("productName");
			dataSource.setUniqueKey("productId");
			dataSource.setData(rows);
			dataSource.setCheckable(true);
			dataSource.setCheckMarkViewID(R.id.select_product_checkmark);
			// The limit callback is a method name on this Host. With LIMITED_CHECKMARK and a limit
			// of 2, a third check calls it instead of checking the row.
			dataSource.setCheckLimitReachedCallback("productSelectionLimitReached");
			dataSource.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
			dataSource.setCheckMarkLimit(2);
			dataSource.setSelectedDataList(new ArrayList<HashMap<String, Object>>());
			dataSource.setButtonID(R.id.favourite);
			dataSource.setButtonClickCallback("onFavoriteButtonClicked");
			dataSource.setFastScrollingEnabled(true);
			list = (LHTListView) findViewById(R.id.listView);
			list.setListViewAdapter(new ListViewAdapter(this, dataSource));
		}

		public void productSelectionLimitReached() {
			calls.add("limit");
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			calls.add("item " + position);
		}

		/** As the product picker does: marks the row a favourite through updateData. */
		public void onFavoriteButtonClicked(int position, View v) {
			calls.add("favourite " + position);
			// The row map is changed and handed back through updateData, which is how the star
			// survives a search being cleared, as the second test shows.
			HashMap<String, Object> data = list.getListViewAdapter().getItem(position);
			data.put("favorite", R.drawable.favorite_star_active);
			list.getListViewAdapter().updateData(position, data);
		}
	}

	/** The row view of data row i (the search header is list position 0). */
	private static View row(LHTListView list, int i) {
		// Data row i sits at list position i + 1, minus the first visible position, to give the
		// child index. Row 2 is child 3 when the top is in view.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static void tap(LHTListView list, int i) {
		// Position and id are both i + 1, so onItemClick logs "item " + (i + 1).
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	@Test
	public void sectionsSearchCheckLimitAndRowButton() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		LHTListView list = host.list;
		// Runs the queued main-looper work so that rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Sections: a row with a "header" shows it, the next row of the same letter does not.
		assertEquals("A", ((TextView) row(list, 0).findViewById(R.id.select_product_header_layout)).getText().toString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.select_product_header_layout).getVisibility());
		// getAllSections may hold more entries, so only the first three letters are compared.
		assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(list.getListViewAdapter().getAllSections()).subList(0, 3));

		// Check marks up to the limit of 2; the third tap calls the limit callback and checks nothing.
		tap(list, 0);
		tap(list, 2);
		tap(list, 4);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.select_product_checkmark).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 4).findViewById(R.id.select_product_checkmark).getVisibility());
		assertEquals(2, list.getAllSelectedItems().size());
		// Taps 0 and 2 check Alpha and Beta. Tap 4, Charlie, reaches the limit, so "limit" is
		// logged before its "item 5" and Charlie's mark stays INVISIBLE.
		assertEquals(Arrays.asList("item 1", "item 3", "limit", "item 5"), host.calls);

		// The row's favourite button reaches ctx.onFavoriteButtonClicked(position, view).
		row(list, 3).findViewById(R.id.favourite).performClick();
		// Row 3 is Bravo, so the button passes position 3.
		assertEquals("favourite 3", host.calls.get(host.calls.size() - 1));

		// Search on productName: one "Search Result" section; the clear button brings all rows back.
		final ListViewAdapter adapter = list.getListViewAdapter();
		((EditText) list.findViewById(R.id.editText)).setText("BR");
		// "BR" matches only Bravo, which shows matching ignores case. Counts and items exclude the
		// search header.
		Screens.waitFor(() -> adapter.getCount() == 1);
		assertEquals("Bravo", adapter.getItem(0).get("productName"));
		// A search result carries "Search Result" as its header instead of its letter.
		assertEquals("Search Result", adapter.getItem(0).get("header"));
		list.findViewById(R.id.button).performClick();
		// R.id.button clears the search, and all five rows come back.
		Screens.waitFor(() -> adapter.getCount() == 5);

		// The fast-scroll letters follow rows added later.
		assertEquals(5, adapter.getSections().length);
		// getSections has one entry per row, A, A, B, B, C. It is rebuilt from the data, so a row
		// appended straight to getData() adds D. Charlie's map is copied as a template, and the
		// id, name and header are then replaced.
		HashMap<String, Object> delta = new HashMap<String, Object>(adapter.getItem(4));
		delta.put("productId", "6");
		delta.put("productName", "Delta");
		delta.put("header", "D");
		adapter.getDataSource().getData().add(delta);
		assertEquals(Arrays.asList("A", "A", "B", "B", "C", "D"), Arrays.asList(adapter.getSections()));
	}

	@Test
	public void favouriteInSearchResultsKeepsTheRowsSection() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		LHTListView list = host.list;
		final ListViewAdapter adapter = list.getListViewAdapter();
		((EditText) list.findViewById(R.id.editText)).setText("e");
		// "e" matches Apex, Beta and Charlie, a count of 3, with Beta at index 1.
		Screens.waitFor(() -> adapter.getCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Beta", ((TextView) row(list, 1).findViewById(R.id.select_product_product_name)).getText().toString());
		row(list, 1).findViewById(R.id.favourite).performClick();

		list.findViewById(R.id.button).performClick();
		Screens.waitFor(() -> adapter.getCount() == 5);
		// In the full list Beta is index 2 and keeps the active star set during the search.
		assertEquals(R.drawable.favorite_star_active, adapter.getItem(2).get("favorite"));
		// The sections are the letters again, not Search Result.
		assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(adapter.getAllSections()).subList(0, 3));
	}
}
