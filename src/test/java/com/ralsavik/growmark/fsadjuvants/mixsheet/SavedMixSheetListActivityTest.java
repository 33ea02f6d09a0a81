/*
 * Seeds one saved mix sheet, then drives SlideMenuActivity as a user would. It opens the
 * saved-sheet page from the drawer, checks its first row, taps the row to start MixSheetActivity,
 * and deletes the sheet in delete mode. The main looper is idled after each tap so that posted UI
 * work runs before views are read.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedMixSheetListActivityTest {
	private Context context;
	private int mixSheetId;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The id kept here is compared with the extra on the intent that the row tap starts.
		mixSheetId = SavedMix.sheet(context, SavedMix.insert(context));
	}

	/** Job 4: drawer position 3 lists the saved sheets; a row opens its sheet; delete mode removes one. */
	@Test
	public void listsOpensAndDeletesSheets() {
		SlideMenuActivity menu = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
		// Two seconds of looper time let any work the menu posted during set-up run before the
		// drawer's children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView drawer = menu.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(3), 3, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View page = menu.getSupportFragmentManager().findFragmentByTag("SavedMixSheetListActivity").getView();
		assertTrue(page.isShown());
		ListView list = page.findViewById(R.id.listview);
		List<String> row = Screens.texts(list.getChildAt(0));
		assertEquals("North Field Mix Sheet", row.get(0));
		assertEquals("North Field", row.get(1));
		// The row text is the failure message, so a wrong prefix shows what the row actually held.
		assertTrue(row.get(2), row.get(2).startsWith("Saved "));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity removes the intent from the shadow's queue, so it can be read
		// only once.
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(MixSheetActivity.class.getName(), open.getComponent().getClassName());
		// With a default of 0, a missing extra fails the check unless the sheet id is itself 0.
		assertEquals(mixSheetId, open.getIntExtra("mixSheetID", 0));

		page.findViewById(R.id.delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.done_textview).getVisibility());
		// Delete mode is on now, so the row's own delete button is clicked rather than the row.
		list.getChildAt(0).findViewById(R.id.saved_mix_sheet_row_delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both the stored sheets and the adapter must be empty, and the page then shows its
		// empty-list view.
		assertEquals(0, SqliteDataManager.getSharedInstance(context).getMixSheetData(context).size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_mixes_empty_list_view).getVisibility());
	}
}
