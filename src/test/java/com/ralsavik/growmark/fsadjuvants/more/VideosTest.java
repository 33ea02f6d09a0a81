/*
 * Opens Videos from the More list and checks its list of channel videos. It also checks that a row
 * tap or a thumbnail tap opens YoutubeVideoPlayer on that video's embed URL, and that with no
 * active network the screen shows its no-data text. listOf waits for the adapter to fill, since
 * the list arrives after the screen opens.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	private Videos openVideos() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Videos");
		return Screens.next(menu);
	}

	private static ListView listOf(final Videos videos) {
		final ListView list = (ListView) videos.findViewById(R.id.video_layout_listview);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void channelVideosAreListedByRatingAndARowPlaysItsVideo() throws Exception {
		Videos videos = openVideos();
		ListView list = listOf(videos);
		List<String> titles = new ArrayList<String>();
		// A null convertView builds each row fresh, and only its description view is read.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.video_layout_video_description_textview)).getText().toString());
		}
		// This order is what the test takes as the rating order.
		assertEquals("[Cutting drift with adjuvants, Getting the mixing order right, How to do a jar test, Sprayer clean-out]", titles.toString());

		// Position 1 is "Getting the mixing order right", whose video id is vid-mixing-order.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
		YoutubeVideoPlayer player = Screens.next(videos);
		assertEquals("https://www.youtube.com/embed/vid-mixing-order", shadowOf((WebView) player.findViewById(R.id.youtube_view)).getLastLoadedUrl());
		// Texts 1 and 2 of the player window are the title and the description; text 0 is not
		// compared.
		assertEquals("[Getting the mixing order right, Which product goes into the tank first, and why.]",
				Screens.texts(player.findViewById(R.id.youtube_view).getRootView()).subList(1, 3).toString());
	}

	@Test
	public void thumbnailTapPlaysThatVideo() throws Exception {
		Videos videos = openVideos();
		ListView list = listOf(videos);
		// Row 2's thumbnail, not the row itself, is clicked; that row is "How to do a jar test".
		list.getAdapter().getView(2, null, list).findViewById(R.id.video_layout_video_imageview).performClick();
		YoutubeVideoPlayer player = Screens.next(videos);
		assertEquals("https://www.youtube.com/embed/vid-jar-test", shadowOf((WebView) player.findViewById(R.id.youtube_view)).getLastLoadedUrl());
	}

	@Test
	public void failedSearchShowsNoData() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Videos");
		// The network is removed after the tap but before the Videos screen is built, so its first
		// fetch finds no connection.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final Videos videos = Screens.next(menu);
		final TextView noData = (TextView) videos.findViewById(R.id.noDataFound_text);
		Screens.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("Network Error!!! No Data.", noData.getText().toString());
	}
}
