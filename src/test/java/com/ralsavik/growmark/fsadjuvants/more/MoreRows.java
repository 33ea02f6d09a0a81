package com.ralsavik.growmark.fsadjuvants.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the More section as the app does (drawer row 6 of SlideMenuActivity) and taps its rows. */
final class MoreRows {
	private MoreRows() {
	}

	/** The main menu with the databases the splash would have copied, showing the More section. */
	static ActivityController<SlideMenuActivity> openMore() throws Exception {
		Screens.resetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		WeatherDBManager.getSharedInstance(context, "weather_db").copyDataBase(context);
		ReplacementServer.start().reset();
		ActivityController<SlideMenuActivity> controller = Robolectric.buildActivity(SlideMenuActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView drawer = (ListView) controller.get().findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(6), 6, drawer.getItemIdAtPosition(6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return controller;
	}

	/** Taps the More row showing the given name; gives the intent the fragment started, if any. */
	static Intent tapRow(SlideMenuActivity menu, String name) {
		ListView list = (ListView) menu.getSupportFragmentManager().findFragmentByTag("More").getView().findViewById(R.id.more_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.texts(row).contains(name)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(menu).peekNextStartedActivity();
			}
		}
		throw new AssertionError("no More row " + name);
	}
}
