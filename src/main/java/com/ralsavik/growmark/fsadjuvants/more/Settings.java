/*
 * Picks the Facebook or Twitter settings view by comparing the intent's title with the formatted
 * Facebook settings title, then shows that title upper-cased in the header. Analytics sessions
 * open in onStart and close in onStop.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedView;

import java.util.Locale;

/**
 * Shows the settings page for Facebook or Twitter, chosen by the page title.
 *
 */
public class Settings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String pageTitle = getIntent().getStringExtra("title");

        // The title must exactly equal the settings title formatted with the Facebook site name to
        // get the Facebook view; a null title throws here, and any other title falls through to
        // Twitter.
        if (pageTitle.equals(String.format(getString(R.string.facebook_twitter_settings_title),
                getString(R.string.facebook_twitter_settings_site_name_facebook)))) {

            // Setting content with view.
            setContentView(SharedView.getSettingsView(this, getString(R.string.facebook_twitter_settings_site_name_facebook)));
        } else {

            // Setting content with view.
            setContentView(SharedView.getSettingsView(this, getString(R.string.facebook_twitter_settings_site_name_twitter)));
        }

        // The navbar is looked up only after setContentView, since it lives inside the view that
        // SharedView returns.
        NavigationBarControl navBar = (NavigationBarControl) findViewById(R.id.facebook_twitter_setting_navbar);
        navBar.setHeaderText(pageTitle.toUpperCase(Locale.US));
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
