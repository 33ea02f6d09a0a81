/*
 * Shows one video's title, date, duration, description and thumbnail, all read from intent extras
 * keyed by VIDEOS tags. It lets the user play the video or share its player URL.
 * populateDataInViewFromIntentData fills the views in onCreate. The share button builds a popup
 * menu whose row positions choose email, Facebook or Twitter. Tapping the thumbnail opens the
 * player URL with ACTION_VIEW. Analytics sessions open in onStart and close in onStop.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.share.SocialNetworksManager;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.utility.Utility;

public class VideoDetails extends Activity {

    /**
     * Kept as a field so the anonymous click listener can dismiss the popup after handling a
     * choice; it is replaced each time the menu opens.
     */
    private LHTListViewInPopup builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_details);

        populateDataInViewFromIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 5 shows an alert with the twitter_post_message text; any other code is
        // ignored.
        if (resultCode == 5) {

            SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null, 0);
        }
    }

    public void onShareButtonClick(View view) {

        // The share link is the same player-URL extra that onThumbnailImageClick opens.
        String shareUrl = getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$player.getTag());

        openShareMenu(shareUrl);
    }

    private void openShareMenu(String shareUrl) {

        builder = new LHTListViewInPopup(this);

        builder.setTitle(R.string.share_title);

        builder.setIcon(R.drawable.popup_title_icon);

        // Call on item click of list to perform operation corr to cliked item.
        final String shareUrl2 = shareUrl;

        // Menu items array. We can use array so that we can insert extra
        // property in it, and show list with marker image.

        int icons[] = new int[]{
                R.drawable.email_icon,
                R.drawable.facebook_share_icon,
                R.drawable.twitter_share_icon,};

        // The item order must match the icon order and the switch cases: 0 is email, 1 is Facebook
        // and 2 is Twitter.
        String items[] = new String[]{
                getString(R.string.share_email),
                getString(R.string.share_facebook),
                getString(R.string.share_twitter),
        };

        builder.setCustomItems(this, icons, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:

                        // The email_content string takes the share URL in its first two
                        // placeholders and the footer text in its third.
                        String emailContent = getString(R.string.video_details_email_content);

                        String emailBody = String.format(
                                emailContent,
                                shareUrl2, shareUrl2,
                                getString(R.string.email_footer_text));

                        // Send email with html formatted body.
                        SharedMethod.sendHtmlEmail(
                                VideoDetails.this,
                                new String[]{},
                                getString(R.string.video_details_email_subject),
                                Html.fromHtml(emailBody)); // Converting html string to char sequence.

                        break;

                    case 1:

                        // The Facebook post is built into a Bundle from the URL, while Twitter
                        // below receives the bare URL.
                        Bundle bundle = SharedMethod.getBundleForWallPostForVideo(VideoDetails.this, shareUrl2);

                        SocialNetworksManager.postToFacebook(VideoDetails.this, bundle);
                        break;

                    case 2:

                        SocialNetworksManager.postToTwitter(VideoDetails.this, shareUrl2);

                        break;
                }

                // Dismiss menu.
                builder.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Associate view with data.
     */
    private void populateDataInViewFromIntentData() {

        // Setting video title.
        TextView textViewObject = (TextView) findViewById(R.id.video_details_title);
        // Each text view is filled straight from its intent extra; a missing extra sets null text.
        textViewObject.setText(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$title.getTag()));

        // Setting video date.
        textViewObject = (TextView) findViewById(R.id.video_details_date);

        // The published value is parsed as an ISO-style timestamp with milliseconds and a literal
        // Z, and shown as month name, day and year.
        String formattedDate = Utility.convertDateStringInFormat(
                getIntent().getStringExtra(precisionServiceResponse.VIDEOS.published.getTag()),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy");
        textViewObject.setText(formattedDate);

        // Setting video duration.
        textViewObject = (TextView) findViewById(R.id.video_details_time);
        textViewObject.setText(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.yt$duration.getTag()));

        // Setting video description.
        textViewObject = (TextView) findViewById(R.id.video_details_detail_text);
        textViewObject.setText(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$description.getTag()));

        loadVideoThumbnailImage();
    }

    /**
     * Download video image and set on view.
     */
    private void loadVideoThumbnailImage() {

        String imageUrlForVideoThumnail = getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$thumbnail.getTag());
        ImageView thumbnailImage = (ImageView) findViewById(R.id.video_details_video_thumbnail);

        // The image is set as the view's background.
        SharedMethod.getImageAndSetOnView(this, imageUrlForVideoThumnail, null,
                thumbnailImage, ImageManager.ImageSetType.Background);
    }

    public void backButtonClicked(View view) {

        onBackPressed();
    }

    /**
     * Response on video thumbnail image click. Play video.
     */
    public void onThumbnailImageClick(View view) {

        // The player URL goes to whatever activity handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(precisionServiceResponse.VIDEOS.media$player.getTag()))));
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Each session started here is ended in onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
    }

    @Override
    protected void onStop() {

        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
