package com.ralsavik.growmark.fsadjuvants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralsavik.replacementserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): brings up the replacement server, launches
 * the app through its launcher intent, accepts the terms and prints each screen on the way to the main menu.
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
		final View accept = splash.findViewById(R.id.disclaimer_accept_button);
		Screens.waitFor(() -> splash.findViewById(R.id.disclaimer_accept_button) != null
				&& splash.findViewById(R.id.disclaimer_accept_button).getVisibility() == View.VISIBLE);
		print("Terms", splash);
		splash.findViewById(R.id.disclaimer_accept_button).performClick();
		final Activity menu = Screens.next(splash);
		Screens.waitFor(() -> ((android.widget.ListView) menu.findViewById(R.id.left_drawer)).getChildCount() > 0);
		print("Main menu", menu);
		Screens.screenshot(menu, "target/start.png");
		System.out.println("Screenshot: target/start.png");
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
		for (String text : Screens.texts(activity.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
	}
}
