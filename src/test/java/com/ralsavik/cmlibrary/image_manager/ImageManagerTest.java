/*
 * Checks image loading through SharedMethod.getImageAndSetOnView against the local replacement
 * server and CacheManager. A first request downloads the PNG into an ImageView and stores its raw
 * bytes in the cache under the URL. A second request for the same URL shows whatever bytes the
 * cache then holds. An empty URL leaves the view untouched. Native graphics mode lets decoded
 * bitmaps report real widths. Each step polls the main looper because the results arrive from
 * background work.
 */
package com.ralsavik.cmlibrary.image_manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.replacementserver.ReplacementServer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

	/**
	 * Gives the polled condition a null-safe read: null until a drawable is set. The cast assumes
	 * the drawable set on the view is a BitmapDrawable.
	 */
	private static Bitmap shown(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void downloadsIntoTheViewThenAnswersFromTheCache() throws Exception {
		// Clears the app singletons that Robolectric carries over between tests, and what the
		// server stored, so CacheManager starts empty for this application's files.
		Screens.resetSingletons();
		ReplacementServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + ReplacementServer.PORT + "/images/products/7.png";

		// As the product details screen loads its picture.
		final ImageView first = new ImageView(activity);
		SharedMethod.getImageAndSetOnView(activity, url, null, first, ImageManager.ImageSetType.Src);
		Screens.waitFor(() -> shown(first) != null);
		// The served file is 16 pixels wide, which is what tells this picture apart from the
		// 3-pixel marker below.
		assertEquals(16, shown(first).getWidth());
		// The cache entry is a map whose "value" holds the downloaded bytes, equal byte for byte
		// to the file the server serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/products/7.png")),
				(byte[]) CacheManager.getSharedInstance(activity).getDataForKey(url).get("value"));

		// With the same stamp the cached bytes are used, not the server's: put a 3x5 picture there.
		ByteArrayOutputStream marker = new ByteArrayOutputStream();
		// Encodes a 3x5 PNG so its width of 3 can only come from the cache, not from the server's
		// 16-pixel file.
		Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, marker);
		CacheManager.getSharedInstance(activity).setData(url, marker.toByteArray(), "");
		final ImageView second = new ImageView(activity);
		// Makes the same request as the first one; the 3-pixel width asserted below proves the
		// cached bytes were decoded instead of a fresh download.
		SharedMethod.getImageAndSetOnView(activity, url, null, second, ImageManager.ImageSetType.Src);
		Screens.waitFor(() -> shown(second) != null);
		assertEquals(3, shown(second).getWidth());

		// A product without a picture URL leaves its view as it is.
		ImageView none = new ImageView(activity);
		SharedMethod.getImageAndSetOnView(activity, "", null, none, ImageManager.ImageSetType.Src);
		// No drawable should ever appear here, so there is nothing to poll: the sleep lets any
		// background work end, then idle runs whatever it posted before the null check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(none.getDrawable());
	}
}
