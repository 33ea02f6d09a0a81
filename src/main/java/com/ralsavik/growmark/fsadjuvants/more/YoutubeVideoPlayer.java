package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;

/**
 * Plays the chosen video in the embedded YouTube player page. The video id comes under the
 * VIDEOS.published key, with its title and, from a row tap, its description.
 */
public class YoutubeVideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_video_player);

		TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
		titleTextView.setText(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$title.getTag()));
		TextView descriptionTextView = (TextView) findViewById(R.id.description_text_view);
		descriptionTextView.setText(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$description.getTag()));

		WebView playerView = (WebView) findViewById(R.id.youtube_view);
		playerView.getSettings().setJavaScriptEnabled(true);
		playerView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(precisionServiceResponse.VIDEOS.published.getTag()));
	}

	public void backButtonClicked(View view) {
		finish();
	}
}
