/*
 * Opens News from the More list and waits for its list to fill. It checks that the rows run newest
 * first, then taps the first row and checks the PDF screen it opens.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.PdfScreen;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Test
	public void newsAreListedNewestFirstAndARowOpensItsPdf() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "News");
		final NewsActivity news = Screens.next(menu);
		final ListView list = (ListView) news.findViewById(R.id.news_layout_listview);
		// The list fills after the screen opens, so the test waits for a non-empty adapter.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			rows.add(Screens.texts(list.getAdapter().getView(i, null, list)).toString());
		}
		// Each row gives its title and date; June 2015 comes before March 2015, which comes before
		// November 2014.
		assertEquals("[[Managing spray drift, June 02, 2015], [Spring tank mixing tips, March 16, 2015], "
				+ "[Hard water and herbicides, November 20, 2014]]", rows.toString());
		assertEquals(View.GONE, news.findViewById(R.id.noDataFound_text).getVisibility());

		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		PdfScreen pdf = Screens.next(news);
		assertEquals(news.getString(R.string.news_details_title), ((TextView) pdf.findViewById(R.id.headerText)).getText().toString());
		// The loaded URL is the base-URL string resource followed by the PDF address that the
		// replacement server gave for the first item.
		assertEquals(news.getString(R.string.pdf_screen_google_docs_base_url) + "http://127.0.0.1:18080/uploads/news_drift.pdf",
				shadowOf((WebView) pdf.findViewById(R.id.pdf_screen_webview)).getLastLoadedUrl());
	}
}
