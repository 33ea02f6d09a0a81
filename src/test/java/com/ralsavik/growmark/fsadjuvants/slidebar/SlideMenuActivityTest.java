/*
 * Starts the menu activity that hosts the six drawer sections as fragments. It checks which
 * section each drawer row shows, how the launch count and the help overlay lock the drawer, and a
 * section requested through the application's tabIndex before layout. Setup starts the replacement
 * server, resets singletons and copies the main and weather databases before each test. start
 * builds the activity and runs the main looper for a second, so delayed startup work has run
 * before any check.
 */
package com.ralsavik.growmark.fsadjuvants.slidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMixSheetListActivity;
import com.ralsavik.growmark.fsadjuvants.more.More;
import com.ralsavik.growmark.fsadjuvants.products.AgriculturalProducts;
import com.ralsavik.growmark.fsadjuvants.savedrecipe.SavedTankListActivity;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.spraylog.MySprayLogs;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.TankMixingGuide;
import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuActivityTest {

	/**
	 * Fragment classes in drawer order, where index i belongs to drawer row i + 1. Their simple
	 * names are the fragment tags looked up below.
	 */
	private static final Class<?>[] SECTIONS = { TankMixingGuide.class, SavedTankListActivity.class, SavedMixSheetListActivity.class,
			MySprayLogs.class, AgriculturalProducts.class, More.class };

	private Context context;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		Screens.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		// Both databases are copied before every test, so no test sees rows another test wrote.
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		WeatherDBManager.getSharedInstance(context, "weather_db").copyDataBase(context);
	}

	private SlideMenuActivity start() {
		SlideMenuActivity menu = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
		// One second of looper time lets the delayed first section selection run before tests
		// inspect fragments.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return menu;
	}

	private static int lockMode(SlideMenuActivity menu) {
		return ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).getDrawerLockMode(menu.findViewById(R.id.left_drawer));
	}

	@Test
	public void eachRowShowsItsSection() {
		SlideMenuActivity menu = start();
		ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
		for (int row = 1; row <= 6; row++) {
			// The click passes the row's view, its position and an id of row - 1. After 10 ms of
			// looper time only the section at index row - 1 may be unhidden and VISIBLE, and every
			// other section must be hidden and GONE.
			drawer.performItemClick(drawer.getChildAt(row), row, row - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			for (int section = 0; section < SECTIONS.length; section++) {
				Fragment fragment = menu.getSupportFragmentManager().findFragmentByTag(SECTIONS[section].getSimpleName());
				boolean shown = section == row - 1;
				assertEquals("row " + row + ", " + SECTIONS[section].getSimpleName(), shown, !fragment.isHidden());
				assertEquals(shown ? View.VISIBLE : View.GONE, fragment.getView().getVisibility());
			}
		}
	}

	@Test
	public void drawerStaysLockedUntilTheHelpOverlayIsClosedOrTheFourthLaunch() {
		// A launch count of 3 still adds the help overlay and locks the drawer closed. Its cross
		// removes the overlay and unlocks the drawer. At a count of 4 no overlay is added and the
		// drawer starts unlocked.
		SharedMethod.setAppLaunchCountInSharedPreferences(context, 3);
		SlideMenuActivity menu = start();
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(menu));
		// selectItem shows saved mixes directly, without a click on a drawer row.
		menu.selectItem(2);
		View savedMixes = menu.getSupportFragmentManager().findFragmentByTag(SavedTankListActivity.class.getSimpleName()).getView();
		savedMixes.findViewById(R.id.cross_button).performClick();
		assertNull(savedMixes.findViewById(R.id.cross_button));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(menu));

		SharedMethod.setAppLaunchCountInSharedPreferences(context, 4);
		menu = start();
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(menu));
		assertNull(menu.getSupportFragmentManager().findFragmentByTag(SavedTankListActivity.class.getSimpleName()).getView()
				.findViewById(R.id.cross_button));
	}

	@Test
	public void aSectionAskedForBeforeTheDrawerIsLaidOutAndLeavingInTheFirstSecond() {
		// Another screen asks for the saved mixes before the menu's drawer rows exist.
		((MixTankApplication) context).tabIndex = 2;
		ActivityController<SlideMenuActivity> controller = Robolectric.buildActivity(SlideMenuActivity.class).setup();
		// After setup alone, with no looper idling, the saved mixes fragment must already be
		// unhidden.
		assertFalse(controller.get().getSupportFragmentManager().findFragmentByTag(SavedTankListActivity.class.getSimpleName()).isHidden());

		// The user leaves before the first selection, which comes a second after the start.
		controller.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(controller.get().getSupportFragmentManager().findFragmentByTag(TankMixingGuide.class.getSimpleName()).isHidden());
	}
}
