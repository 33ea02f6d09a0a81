/*
 * Fetches the image at one URL on a background thread, from a local cache or the web, and delivers
 * the decoded Bitmap through a reflective callback or straight onto a View. A caller creates it
 * with the URL and a modification stamp, may register one of two callbacks and set mImageSetType,
 * then calls execute(context, view). doInBackground compares the stamp with the one CacheManager
 * holds for the URL, reads the bytes from the cache or downloads them, refreshes the cache after a
 * download, and puts the Bitmap in slot 0 in place of the Context. onPostExecute runs on the UI
 * thread and picks the delivery route.
 */
package com.ralsavik.cmlibrary.image_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.cmlibrary.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Params are the Context and the target View in that order; the result is the same array with slot
 * 0 replaced by the Bitmap or null.
 */
public class ImageManager extends AsyncTask <Object, Void, Object[]> {

	public enum ImageSetType{
		Background, Src
	};

	private Callback mCallback;
	private Callback mCallbackWithView;
	private String mURL;
	private String mModifiedDate;
	/**
	 * Read only by setImageOnView; left null it behaves like Src.
	 */
	public ImageSetType mImageSetType;
	private final String TAG = "ImageManager";

	public ImageManager(String url, String modifiedDate){
		mURL = url;
		mModifiedDate = modifiedDate;
	}

	/**
	 * Resolves callBackMethod on the listener's class with a single Bitmap parameter; when set,
	 * this callback takes priority in onPostExecute.
	 */
	public void setResponseCallback(Object listener, String callBackMethod){
		Method method = Callback.getMethod(listener.getClass(), callBackMethod, Bitmap.class);
		mCallback = new Callback(listener, method);
	}

	/**
	 * The resolved method takes a Bitmap, a View and a String: the decoded bitmap, the View given
	 * to execute, and the original URL.
	 */
	public  void setResponseCallbackWithView(Object listener, String callBackMethod){
		Method method = Callback.getMethod(listener.getClass(), callBackMethod, Bitmap.class, View.class, String.class);
		mCallbackWithView = new Callback(listener, method);
	}

	@Override
	protected Object[] doInBackground(Object... data) {

		if(mURL == null || mURL.equals("")){
			// No image: slot 0 gets no bitmap, the View stays in slot 1.
			data[0] = null;
		} else{
			//check if data exist in cache
			byte byteArray[] = null;
			CacheManager cm = CacheManager.getSharedInstance((Context)data[0]);
			String cachedModifiedDate = cm.getLastUpdateDateForKey(mURL);

			// A null stamp is compared and stored as an empty string, so two calls that both pass
			// null share the same cache entry.
			if(mModifiedDate == null){
				mModifiedDate = "";
			}
			// Matching stamps mean the cached bytes are current; for example, a stored "v1" with a
			// requested "v2" goes to the download branch and overwrites the entry.
			if (cachedModifiedDate != null && cachedModifiedDate.equals(mModifiedDate)){
				Log.v(TAG, "From Cache");
				HashMap<String, Object> map = cm.getDataForKey(mURL);
				// A stamp can exist without data, so a missing entry is downloaded again.
				if (map == null){
					//make request to the url
					byteArray = getImageFromWeb();

					// A failed download leaves the old cache entry in place and yields a null
					// bitmap.
					if (byteArray != null){
						updateCache(cm, mURL, byteArray);
					}

					data[0] = getBitmapFromByteArray(byteArray);

				}
				else{
					byteArray = (byte[])map.get("value");
					data[0] = getBitmapFromByteArray(byteArray);
				}
			}
			else {
				byteArray = getImageFromWeb();

				if (byteArray != null){
					updateCache(cm, mURL, byteArray);
				}

				data[0] = getBitmapFromByteArray(byteArray);
			}
		}

		return data;
	}

	/**
	 * Returns the response body whatever the HTTP status, or null when any exception is thrown.
	 */
	private byte[] getImageFromWeb(){
		Log.v(TAG, "From Web");
		byte byteArray[] = null;
		DefaultHttpClient client = new DefaultHttpClient();

		try{
			// Only the last path segment is encoded, so the slashes and host stay intact.
			// URLEncoder turns "a b.png" into "a+b.png", and the replace below makes it
			// "a%20b.png", the form a path expects.
			int i = mURL.lastIndexOf('/');
			// With no slash, i is -1, so the prefix is empty and the whole string gets encoded.
			String URL = mURL.substring(0, i+1)
					+ URLEncoder.encode(mURL.substring(i+1), "utf-8");
			URL = URL.replace("+", "%20");

			HttpGet get = new HttpGet(URL);
			HttpResponse httpResponse = client.execute(get);

			HttpEntity entity = httpResponse.getEntity();
			InputStream stream = entity.getContent();

			byteArray = getBytesFromStream(stream);

			stream.close();
		}
		catch(Exception e){
			Log.e("Exception", "In downloading image from url: " + mURL, e);
			byteArray = null;
		}

		return byteArray;
	}

	/**
	 * Deleting first replaces the entry, so the new bytes and the current stamp are stored
	 * together.
	 */
	private void updateCache(CacheManager cm, String key, byte byteArray[]){
		if (cm.doesDataExistForKey(key)){
			cm.deleteCacheDataForKey(key);
		}

		cm.setData(key, byteArray, mModifiedDate);
	}

	/**
	 * Copies the stream to its end in 1024-byte chunks; for example, 2500 bytes arrive as 1024,
	 * 1024 and 452. The caller closes the stream.
	 */
	public byte[] getBytesFromStream(InputStream is) throws IOException{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int read = 0;

		while ((read = is.read(temp)) != -1){
			byteArrayOutputStream.write(temp, 0, read);
		}

		byteArrayOutputStream.flush();
		byte[] databytes = byteArrayOutputStream.toByteArray();

		byteArrayOutputStream.flush();

		return databytes;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		// Only one route runs: the plain callback, else the view callback, else the bitmap is set
		// on the View. A null bitmap is still passed to the callbacks.
		if(mCallback != null){
			sendCallback((Bitmap)result[0]);

		}else if(mCallbackWithView != null){
			sendCallbackWithView((Bitmap)result[0], (View)result[1], mURL);
		}
		else{
			setImageOnView((Bitmap)result[0], (View)result[1]);
		}

		super.onPostExecute(result);
	}

	private void sendCallbackWithView(Bitmap bitmapObj, View responseView, String url) {
		mCallbackWithView.execute(bitmapObj, responseView, url);
	}

	/**
	 * A null bitmap leaves the view unchanged. The Src branch needs the View to be an ImageView,
	 * or the cast throws.
	 */
	private void setImageOnView(Bitmap bitmapObj, View responseView) {
		if(bitmapObj != null){
			if(mImageSetType == ImageSetType.Background){
				BitmapDrawable drawable = new BitmapDrawable(bitmapObj);
				responseView.setBackgroundDrawable(drawable);
			}else{
				ImageView imageView = (ImageView)responseView;
				imageView.setImageBitmap(bitmapObj);
			}
		}
	}

	private void sendCallback(Bitmap data) {
		mCallback.execute(data);
	}

	private Bitmap getBitmapFromByteArray(byte[] rawData){
		Bitmap bitmap = null;
		if ( rawData == null){
			bitmap = null;
		}
		else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inPurgeable lets the system reclaim the decoded bitmap's pixel memory when it needs
			// memory.
			options.inPurgeable = true;

			bitmap = BitmapFactory.decodeByteArray(rawData, 0,
					rawData.length, options);

			// data that is not a decodable image yields no bitmap
			if (bitmap != null){
				// Marks the bitmap at the default density of 160 dpi, so drawing scales it to the
				// screen density.
				bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}
		}

		return bitmap;
	}
}
