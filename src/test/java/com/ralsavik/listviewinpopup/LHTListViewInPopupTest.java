/*
 * Robolectric test of LHTListViewInPopup showing three icon-and-text rows, as the share menu does,
 * and passing a tap on a row to the listener given to setCustomItems.
 */
package com.ralsavik.listviewinpopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHTListViewInPopupTest {

	@Test
	public void iconAndTextRowsReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> tapped = new ArrayList<Integer>();
		LHTListViewInPopup popup = new LHTListViewInPopup(activity);
		popup.setTitle(R.string.share_title);
		// Icons and labels pair by index, and the lambda records each position tapped.
		popup.setCustomItems(activity, new int[] { R.drawable.email_icon, R.drawable.facebook_share_icon, R.drawable.twitter_share_icon },
				new String[] { "Email", "Facebook", "Twitter" }, (parent, view, position, id) -> tapped.add(position));
		popup.show();
		// Runs queued looper work so the shown popup has its rows laid out.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) popup.findViewById(R.id.main_listview);
		assertEquals(3, list.getCount());
		assertEquals("Twitter", ((TextView) list.getChildAt(2).findViewById(R.id.menu_item_text)).getText().toString());
		assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.menu_item_icon)).getDrawable());
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(1, tapped.size());
		// One click on row 2 reaches the listener exactly once, with position 2.
		assertEquals(2, (int) tapped.get(0));
	}
}
