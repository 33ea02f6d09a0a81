package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.utility.Utility;

/**
 * Make client able to make phone call and send email using options shown on this page, easily.
 *
 */
public class TestKit extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.testkit_layout);
    }

    /**
     * Send email to the specified email address.
     */
    public void onEmailButtonClick(View view) {

        // Opens an email with an empty body, addressed to the single recipient from resources.
        Utility.sendEmail(this, "", getString(R.string.testkit_email_subject),
                new String[]{getString(R.string.testkit_recipient_address)});
    }

    /**
     * These handlers take only a View and are not called from this class, so their names must
     * match whatever the layout wires to them.
     */
    public void onCallButtonClick(View view) {

        Utility.makeCall(this, getString(R.string.testkit_order_number));
    }

    @Override
    protected void onStart() {

        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
    }

    @Override
    protected void onStop() {

        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
