package com.ralsavik.growmark.fsadjuvants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.SelectFavoriteProductActivity;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.TankMixingGuide;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers of the mixing and product screens: the drawer screen as the splash leaves it, list taps, picks. */
public final class Drawer {
	private Drawer() {
	}

	/** The controller of the last opened drawer screen. */
	public static ActivityController<SlideMenuActivity> controller;

	/** Comes back to the drawer screen from a screen opened over it. */
	public static void back() {
		controller.pause().stop().restart().start().resume();
		settle();
	}

	/** Taps the drawer's row (1 Tank Mixing Guide ... 6 More). */
	public static void drawerRow(SlideMenuActivity menu, int position) {
		ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
		settle();
	}

	/** Copies the databases as the splash does and opens SlideMenuActivity on the Tank Mixing Guide, its categories loaded. */
	public static SlideMenuActivity open() throws Exception {
		ReplacementServer.start();
		Screens.resetSingletons();
		// The Android clock (1970 under Robolectric) goes to the time java.util.Date gives the app.
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		WeatherDBManager.getSharedInstance(context, "weather_db").copyDataBase(context);
		controller = Robolectric.buildActivity(SlideMenuActivity.class).setup();
		final SlideMenuActivity menu = controller.get();
		settle();
		Screens.waitFor(() -> guideRows(menu).getChildCount() > 0);
		return menu;
	}

	/** Runs what is due within the next second (delayed posts, layout). */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The view of the drawer's fragment of that class. */
	public static View fragment(SlideMenuActivity menu, Class<?> type) {
		return menu.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView();
	}

	public static LinearLayout guideRows(SlideMenuActivity menu) {
		return (LinearLayout) fragment(menu, TankMixingGuide.class).findViewById(R.id.tank_mix_guide_linearlayout);
	}

	/** The shown row of the list whose item holds the text (the app's lists keep each row's data in a map). */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Map && ((Map<?, ?>) item).containsValue(text))
				return list.getChildAt(i);
		}
		throw new AssertionError(text + " not in " + Screens.texts(list));
	}

	/** Taps the shown row of the list that holds the text. */
	public static void tap(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	public static ListView waitForList(Activity activity, int id) {
		final ListView list = (ListView) activity.findViewById(id);
		Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/**
	 * Picks products on the guide as a user does: taps the category row, the subcategory row (null
	 * for a category without), ticks the products and taps Done, then goes back to the guide.
	 */
	public static void pick(SlideMenuActivity menu, String category, String subcategory, String... products) {
		LinearLayout rows = guideRows(menu);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Screens.texts(rows.getChildAt(i)).contains(category))
				rows.getChildAt(i).findViewById(R.id.tank_mix_guide_category_layout).performClick();
		}
		Intent toNext = shadowOf(menu).peekNextStartedActivity();
		Activity subcategories = null;
		Intent toProducts = toNext;
		if (subcategory != null) {
			subcategories = Screens.next(menu);
			tap(waitForList(subcategories, R.id.agricultural_products_layout_listview), subcategory);
			toProducts = shadowOf(subcategories).peekNextStartedActivity();
		}
		SelectFavoriteProductActivity select = Screens.next(subcategories != null ? subcategories : menu);
		ListView list = waitForList(select, R.id.all_product_listview);
		for (String product : products)
			tap(list, product);
		select.findViewById(R.id.rightButton).performClick();
		Intent result = shadowOf(select).getResultIntent();
		if (subcategories != null) {
			shadowOf(subcategories).receiveResult(toProducts, Activity.RESULT_OK, result);
			subcategories.onBackPressed();
			result = shadowOf(subcategories).getResultIntent();
		}
		shadowOf(menu).receiveResult(toNext, Activity.RESULT_OK, result);
		settle();
	}

	/** The list of the share popup on screen (LHTListViewInPopup: an alert whose view is a list), waiting for it. */
	public static ListView popup() {
		final Dialog[] popup = new Dialog[1];
		Screens.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof LHTListViewInPopup && dialog.isShowing())
					popup[0] = dialog;
			return popup[0] != null;
		});
		return find(popup[0].getWindow().getDecorView(), ListView.class);
	}

	/** The first view of the type under the view. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The rows of the share popup on screen. */
	public static List<String> popupItems() {
		ListView list = popup();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("text")));
		return items;
	}

	/** Taps the row of the share popup on screen that reads the text. */
	public static void tapPopupItem(String text) {
		ListView list = popup();
		int position = popupItems().indexOf(text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Signs in on the Twitter sign-in dialog that TwitterApp shows: reads the authorization page its
	 * WebView was given from the replacement server and follows the page's "Authorize app" link, as
	 * the WebView would on the user's tap (the WebView loads nothing under Robolectric).
	 */
	public static void signInToTwitter() throws Exception {
		final WebView[] webView = new WebView[1];
		Screens.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), WebView.class) != null)
					webView[0] = find(dialog.getWindow().getDecorView(), WebView.class);
			return webView[0] != null && shadowOf(webView[0]).getLastLoadedUrl() != null;
		});
		String page;
		try (java.io.InputStream in = new java.net.URL(shadowOf(webView[0]).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("id=\"allow\" href=\"([^\"]*)\"").matcher(page);
		if (!link.find())
			throw new AssertionError("no sign-in link in " + page);
		shadowOf(webView[0]).getWebViewClient().shouldOverrideUrlLoading(webView[0], link.group(1).replace("&amp;", "&"));
	}

	/** Rows of a query on the app's MixTank_DB, as "a,b;c,d;". */
	public static String query(Context context, String sql) {
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(context.getDatabasePath("MixTank_DB").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor cursor = db.rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++)
				out.append(i == 0 ? "" : ",").append(cursor.getString(i));
			out.append(";");
		}
		cursor.close();
		db.close();
		return out.toString();
	}

	/** Clicks the clickable view that shows the text (a TextView or its clickable parent). */
	public static void tapText(View root, String text) {
		View view = findText(root, text);
		if (view == null)
			throw new AssertionError(text + " not in " + Screens.texts(root));
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	private static View findText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
