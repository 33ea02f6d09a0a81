package com.ralsavik.growmark.fsadjuvants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test helpers: wait for the app's background work, start what an activity started, read a screen. */
public final class Screens {
	private Screens() {
	}

	private static final String[] SINGLETONS = { "com.ralsavik.database_manager.DatabaseManager",
			"com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager", "com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager",
			"com.ralsavik.cmlibrary.ContentManager", "com.ralsavik.cmlibrary.CacheManager", "com.ralsavik.textview.FontManager",
			"com.ralsavik.facebook.LHTFacebook", "com.ralsavik.android.trivialdrivesample.LHTInAppPurchase",
			"com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver", "com.ralsavik.inapppurcahse.events.PurchaseFailedObserver",
			"com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver" };

	/**
	 * Forgets the app's singletons: Robolectric keeps static fields from one test to the next, while each
	 * test gets a new application with new files. The replacement server forgets what earlier tests stored.
	 */
	public static void resetSingletons() {
		com.ralsavik.replacementserver.ReplacementServer.start().reset();
		try {
			for (String name : SINGLETONS) {
				for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
							&& field.getType().getName().equals(name)) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (background threads post their results there). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts, as Android would, the activity that the given one asked to start last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
