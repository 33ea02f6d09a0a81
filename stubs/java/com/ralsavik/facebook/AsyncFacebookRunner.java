// Stand-in for the Facebook SDK v1 AsyncFacebookRunner: runs a Facebook request on a thread.
package com.ralsavik.facebook;

import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Ignores httpMethod, which the SDK's runner passes on to Facebook.request.
	 */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod, final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = facebook.request(graphPath, parameters);
					if (listener != null) {
						listener.onComplete(response, state);
					}
				} catch (IOException e) {
					if (listener != null) {
						listener.onIOException(e, state);
					}
				}
			}
		}.start();
	}
}
