/*
 * Opens Contact Us from the More list and reads each field row as "name=value", adding " -> url"
 * when the value carries a link. In the expected list, Phone, Email and Web are linked, while
 * Address, City, Zip and Fax stay plain.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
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
public class ContactUsTest {
	@Test
	public void fieldsAreListedAndLinkedExceptZipAndFax() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Contact Us");
		ContactUs contact = Screens.next(menu);
		assertEquals("CONTACT US", ((TextView) contact.findViewById(R.id.headerText)).getText().toString());

		LinearLayout base = (LinearLayout) contact.findViewById(R.id.contact_us_baselayout);
		List<String> rows = new ArrayList<String>();
		// The loop starts at 1, so the layout's first child is not read as a field row.
		for (int i = 1; i < base.getChildCount(); i++) {
			View row = base.getChildAt(i);
			CharSequence value = ((TextView) row.findViewById(R.id.contact_us_field_value)).getText();
			// Only Spanned text can carry URLSpans; plain text gets an empty array and so no
			// arrow.
			URLSpan[] links = value instanceof Spanned ? ((Spanned) value).getSpans(0, value.length(), URLSpan.class) : new URLSpan[0];
			rows.add(((TextView) row.findViewById(R.id.contact_us_field_name)).getText() + "=" + value
					+ (links.length > 0 ? " -> " + links[0].getURL() : ""));
		}
		// Phone's link drops the dashes, giving tel:5555550100 for 555-555-0100.
		assertEquals("[Address=100 Example Road, City=Springfield, IL, Zip=00000, Phone=555-555-0100 -> tel:5555550100, "
				+ "Fax=555-555-0101, Email=info@example.com -> mailto:info@example.com, Web=http://www.example.com -> http://www.example.com]",
				rows.toString());
	}
}
