/*
 * Checks two actions of the More page. The share row starts a chooser around an email intent. The
 * header's left button opens the navigation drawer once the drawer has been drawn for a while.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Test
	public void shareThisAppOpensAnEmailChooser() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		// tapRow gives the peeked intent, which here is the chooser itself.
		Intent chooser = MoreRows.tapRow(menu, "Share this app");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual email intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// "mailto:" with no address leaves the recipient for the user to fill in.
		assertEquals("mailto:", mail.getDataString());
		assertEquals(menu.getString(R.string.share_this_app_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is styled text, not a plain String.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Have a look at it!"));
	}

	@Test
	public void menuButtonOpensTheDrawer() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		menu.getSupportFragmentManager().findFragmentByTag("More").getView().findViewById(R.id.leftButton).performClick();
		DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
		// The drawer slides in as it is drawn, frame by frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
		// Thirty frames of 20 ms give 600 ms of looper time for the slide to finish.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			menu.getWindow().getDecorView().draw(canvas);
		}
		assertTrue(drawer.isDrawerOpen(menu.findViewById(R.id.left_drawer)));
	}
}
