/*
 * Opens About Us from the More list and checks that its window shows the header and the first
 * section text from the string resources.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertTrue;

import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
	@Test
	public void aboutUsRowShowsTitleAndCompanyText() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "About Us");
		AboutUs about = Screens.next(menu);
		List<String> texts = Screens.texts(about.getWindow().getDecorView());
		// The list of texts is the failure message, so a miss shows what the screen held.
		assertTrue(texts.toString(), texts.contains("ABOUT US"));
		assertTrue(texts.toString(), texts.contains(about.getString(com.ralsavik.growmark.fsadjuvants.R.string.about_us_text_section1_text)));
	}
}
