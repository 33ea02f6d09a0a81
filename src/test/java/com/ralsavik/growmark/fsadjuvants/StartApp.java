package com.ralsavik.growmark.fsadjuvants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): brings up the replacement server, launches
 * the app through its launcher intent, accepts the terms, prints each screen on the way to the main
 * menu, opens the drawer with the menu button and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		print("Splash", splash);
		Screens.waitFor(() -> splash.findViewById(R.id.disclaimer_accept_button) != null
				&& splash.findViewById(R.id.disclaimer_accept_button).getVisibility() == View.VISIBLE);
		print("Terms", splash);
		splash.findViewById(R.id.disclaimer_accept_button).performClick();
		final Activity menu = Screens.next(splash);

		// The main menu picks its first section one second after it starts.
		final ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.waitFor(() -> drawer.getChildCount() > 1 && drawer.getChildAt(1).isSelected());
		print("Main menu", menu);

		// Opens the drawer as a user would: the menu button at the left of the shown section's navigation bar.
		shownMenuButton((ViewGroup) menu.findViewById(R.id.content_frame)).performClick();
		final DrawerLayout drawerLayout = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
		// The drawer slides in frame by frame, as the window is drawn.
		final Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		Screens.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			menu.getWindow().getDecorView().draw(frame);
			return drawerLayout.isDrawerOpen(drawer);
		});
		System.out.println("== Drawer (" + menu.getClass().getSimpleName() + ")");
		System.out.println("   (logo header)");
		for (int i = 1; i < drawer.getChildCount(); i++) {
			System.out.println("   " + i + ". " + ((TextView) drawer.getChildAt(i).findViewById(R.id.listitem_text)).getText());
		}
		Screens.screenshot(menu, "target/start.png");
		System.out.println("Screenshot: target/start.png");
	}

	private static View shownMenuButton(ViewGroup content) {
		for (int i = 0; i < content.getChildCount(); i++) {
			View section = content.getChildAt(i);
			if (section.getVisibility() == View.VISIBLE) {
				return section.findViewById(R.id.leftButton);
			}
		}
		throw new AssertionError("no section is shown");
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
		List<String> texts = Screens.texts(activity.getWindow().getDecorView());
		if (texts.isEmpty()) {
			System.out.println("   (no text: background image only)");
		}
		for (String text : texts) {
			System.out.println("   " + text);
		}
	}
}
