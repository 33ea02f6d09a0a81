package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows Youtube Videos List
 *
 */
public class Videos extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);

        setNavigationBarText();

        callWebService();
    }

    private void callWebService() {

        ContentManager sharedContentManager = ContentManager.getSharedInstance();
		/*
         * Making request for to call web service in background.
		 */
        RequestData requestObjectForVideoList = new RequestData(this);

        // The full search endpoint is the base URL. No webServiceURL is set, and all parameters
        // travel in getData.
        requestObjectForVideoList.baseURL = getString(R.string.base_url_for_videos_webservice);     // API Url.
        requestObjectForVideoList.sender = this;                            // This object will get onResponse if request is success.
        requestObjectForVideoList.setOnResponseSelector("onResponse");
        // Both selector strings must match the public onResponse and onError method names below.
        requestObjectForVideoList.setOnErrorSelector("onError");
        requestObjectForVideoList.isIphoneAlert = false;                    // Don't show the default alert message; onError handles failures.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("order", "rating");
        data.put("part", "snippet");
        data.put("channelId", "YOUR_YOUTUBE_CHANNEL_ID");   // channel id, for getting videos related to particular channel
        data.put("videoDuration", "any");
        // Only one request is made, so the list holds at most this many videos; further pages are
        // never fetched.
        data.put("maxResults", "50");           // Maximum number of videos to be fetched.
        data.put("key", "YOUR_YOUTUBE_API_KEY");           // API key to call webservice.
        requestObjectForVideoList.getData = data;                            // Data to send to webservice.
        // Always asks the network. Unlike the news list, no cached copy is requested first.
        requestObjectForVideoList.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        requestObjectForVideoList.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        requestObjectForVideoList.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        requestObjectForVideoList.isLoader = true;                        // To show loader
        sharedContentManager.getContentForRequestObject(requestObjectForVideoList);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    /**
     * Configuring navigation bar.
     */
    private void setNavigationBarText() {

        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.video_layout_navbar);
        // The "title" extra is required; a missing one throws here. Locale.US keeps the casing
        // independent of the device locale.
        navigationBarControl.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    /**
     * When webservice cal is failed response goes here.
     *
     * @param requestData: request data object
     */
    public void onError(RequestData requestData) {

        // Get response data.
        JSONObject json = (JSONObject) requestData.responseData;
        requestData.responseData = null;

        Log.d("kam", "jsonObj==" + json);

        // The message appears for any failure, whatever the error body holds (null when none was
        // read); the body is only logged.
        TextView noDataFoundTextView = (TextView) findViewById(R.id.noDataFound_text);
        noDataFoundTextView.setVisibility(View.VISIBLE);

        noDataFoundTextView.setText("Network Error!!! No Data.");
    }

    /**
     * Process web services response.
     *
     * @param requestData: request data object
     */
    public void onResponse(RequestData requestData) {

        // Get response data.
        JSONObject json = (JSONObject) requestData.responseData;
        requestData.responseData = null;

        // Process json now.
        JSONArray jsonArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(json, "items");
        ArrayList<HashMap<String, Object>> listItemsWithDataAsArrayList = new ArrayList<HashMap<String, Object>>();

        String videoId, videoTitle, videoDescription, videoThumbnailURL, videoDuration;

        // A missing items array skips the loop, so an empty list reaches populateListView and the
        // no-data message shows.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

            json = SharedMethod.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);

            // Video Id, from json['id']['videoId']
            videoId = SharedMethod.getStringFromJSONObjectAtKey(
                    SharedMethod.getJSONObjectFromJSONObjectAtKey(json, "id"), "videoId");

            // Video Title & Video Description.
            JSONObject mediaTitleJSONObject = SharedMethod.getJSONObjectFromJSONObjectAtKey(json, "snippet");
            videoTitle = SharedMethod.getStringFromJSONObjectAtKey(mediaTitleJSONObject, "title");
            videoDescription = SharedMethod.getStringFromJSONObjectAtKey(mediaTitleJSONObject, "description");

            videoThumbnailURL = SharedMethod.getStringFromJSONObjectAtKey(
                    // Traversing == json['snippet']['thumbnails']['default']
                    SharedMethod.getJSONObjectFromJSONObjectAtKey(
                            // Traversing == json['snippet']['thumbnails']
                            SharedMethod.getJSONObjectFromJSONObjectAtKey(
                                    mediaTitleJSONObject,
                                    "thumbnails"),
                            "default"),
                    "url");

            // No duration is read from the search result, so every row's duration cell is empty.
            videoDuration = "";

            // Rows without a usable video id are dropped. The literal text "null" counts as
            // missing, the same as null or empty.
            if (videoId != null && !videoId.equals("null")&&!videoId.equals("")) {

                HashMap<String, Object> listItemMap = new HashMap<String, Object>();

                // The video id is stored under the published key. Both click handlers read it back
                // from that key to start the player, so change them together.
                listItemMap.put(precisionServiceResponse.VIDEOS.published.getTag(), videoId);
                listItemMap.put(precisionServiceResponse.VIDEOS.media$title.getTag(), videoTitle);
                listItemMap.put(precisionServiceResponse.VIDEOS.media$description.getTag(), videoDescription);
                listItemMap.put(precisionServiceResponse.VIDEOS.media$thumbnail.getTag(), videoThumbnailURL);
                listItemMap.put(precisionServiceResponse.VIDEOS.yt$duration.getTag(), videoDuration);

                listItemsWithDataAsArrayList.add(listItemMap);
            }
        }

        populateListView(listItemsWithDataAsArrayList);
    }

    /***
     * Map data to the list and display it.
     *
     * @param dataList: data to map to list
     */
    private void populateListView(ArrayList<HashMap<String, Object>> dataList) {

        // If zero data found, show 'not available' message.
        if (dataList != null && dataList.size() > 0) {
        } else {

            // Once shown, the message stays visible; nothing here hides it again, and the empty
            // list is still attached.
            TextView noDataFoundTextView = (TextView) findViewById(R.id.noDataFound_text);
            noDataFoundTextView.setVisibility(View.VISIBLE);
        }

        // Creating data mapper with data list.
        ListViewDataSource dataSource = new ListViewDataSource();

        // Keys pair with the view IDs by position: title, thumbnail URL, duration. Both arrays
        // must keep the same length and order.
        String[] from = {precisionServiceResponse.VIDEOS.media$title.getTag(),
                precisionServiceResponse.VIDEOS.media$thumbnail.getTag(),
                precisionServiceResponse.VIDEOS.yt$duration.getTag()};

        dataSource.setData(dataList);
        dataSource.setFromKeys(from);
        dataSource.setToIDs(new int[]{R.id.video_layout_video_description_textview,
                R.id.video_layout_video_imageview,
                R.id.video_layout_video_duration_textview});
        dataSource.setItemLayoutID(R.layout.video_layout_row);

        HashMap<String, Integer> dummyImagesList = new HashMap<String, Integer>();
        // The thumbnail cell gets the play button drawable as its dummy image.
        dummyImagesList.put(precisionServiceResponse.VIDEOS.media$thumbnail.getTag(), R.drawable.video_play_button);

        dataSource.setDummyImages(dummyImagesList);
        // Taps on the thumbnail image call onThumbnailImageClick(int, View) by name instead of
        // onItemClick, so its name and parameters must stay as they are.
        dataSource.setButtonID(R.id.video_layout_video_imageview);
        dataSource.setButtonClickCallback("onThumbnailImageClick");

        // Display list data.
        LHTListView videoListView = (LHTListView) findViewById(R.id.video_layout_listview);

        ListViewAdapter listAdapter = new ListViewAdapter(this, dataSource);
        videoListView.setListViewAdapter(listAdapter);
        videoListView.setOnItemClickListener(this);
    }

    /**
     * Called when user clicked on the thumbnail image of the particular row.
     *
     * @param position: index of the selected row
     * @param view:     view of the selected row
     */
    public void onThumbnailImageClick(int position, View view) {

        // Reference to the list view.
        ListView lstView = (ListView) findViewById(R.id.video_layout_listview);

        // Selected row data is fetched here.
        HashMap<String, Object> dataMap = (HashMap<String, Object>) lstView.getAdapter().getItem(position);

        // This path passes only the id and title; onItemClick also passes the description.
        Intent intent = new Intent(this, YoutubeVideoPlayer.class);
        intent.putExtra(precisionServiceResponse.VIDEOS.published.getTag(),
                dataMap.get(precisionServiceResponse.VIDEOS.published.getTag()).toString());
        intent.putExtra(precisionServiceResponse.VIDEOS.media$title.getTag(),
                dataMap.get(precisionServiceResponse.VIDEOS.media$title.getTag()).toString());

        startActivity(intent);
    }

    /**
     * Respond to list item click and open selected video.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read data for cliked item.
        HashMap<String, Object> dataForRowPosition =
                (HashMap<String, Object>) parent.getAdapter().getItem(position);

        Intent intent = new Intent(this, YoutubeVideoPlayer.class);
        intent.putExtra(precisionServiceResponse.VIDEOS.published.getTag(),
                dataForRowPosition.get(precisionServiceResponse.VIDEOS.published.getTag()).toString());
        intent.putExtra(precisionServiceResponse.VIDEOS.media$title.getTag(),
                dataForRowPosition.get(precisionServiceResponse.VIDEOS.media$title.getTag()).toString());
        intent.putExtra(precisionServiceResponse.VIDEOS.media$description.getTag(),
                dataForRowPosition.get(precisionServiceResponse.VIDEOS.media$description.getTag()).toString());

        startActivity(intent);
    }

    @Override
    protected void onStart() {

        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
    }

    @Override
    protected void onStop() {

        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
