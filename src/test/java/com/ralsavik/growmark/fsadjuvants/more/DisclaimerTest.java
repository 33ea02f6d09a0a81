/*
 * Opens the disclaimer from the More list in read-only form: the text is shown, but neither the
 * left header button nor the accept button is.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {
	@Test
	public void disclaimerRowShowsTheTextWithoutButtons() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Disclaimer");
		Disclaimer disclaimer = Screens.next(menu);
		List<String> texts = Screens.texts(disclaimer.getWindow().getDecorView());
		// The header is the first text in the window's view tree.
		assertEquals("DISCLAIMER", texts.get(0));
		assertTrue(texts.contains(disclaimer.getString(R.string.disclaimer_text)));
		// INVISIBLE keeps the left button's space in the header, while the accept button is GONE
		// and takes no space.
		assertEquals(View.INVISIBLE, disclaimer.findViewById(R.id.leftButton).getVisibility());
		assertEquals(View.GONE, disclaimer.findViewById(R.id.disclaimer_accept_button).getVisibility());
	}
}
