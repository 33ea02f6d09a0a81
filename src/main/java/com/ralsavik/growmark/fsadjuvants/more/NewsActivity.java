/*
 * Fetches the news list from getAllNews.php through the shared ContentManager and shows each
 * item's title and reformatted date in a list. Tapping a row opens PdfScreen with a Share model
 * for that item's document. onCreate sets the layout and the header, then starts the request. The
 * manager calls onResponse by name; onResponse builds one map per entry, keyed by GET_ALL_NEWS
 * tags, and passes them to populateListView. The same tags are read back when a row is clicked.
 * Analytics sessions open in onStart and close in onStop.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.Share;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.PdfScreen;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ************************************************************************************************************************************
 * <p/>
 * Synopsis : This is responsible for showing News List
 * <p/>
 * ************************************************************************************************************************************
 */
public class NewsActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before setNavigationBarText and the later findViewById calls, or
        // those lookups find nothing.
        setContentView(R.layout.news_layout);

        setNavigationBarText();

        // The request is asynchronous, so the list stays empty until onResponse runs.
        callWebService();
    }

    private void callWebService() {

        ContentManager sharedContentManager = ContentManager.getSharedInstance();

        /*
         * Making request for to call web service in background.
		 */
        RequestData requestObjectForGetAllNews = new RequestData(this);

        // The full address is this base URL plus webServiceURL.
        requestObjectForGetAllNews.baseURL = getString(R.string.base_url_for_live);
        requestObjectForGetAllNews.webServiceURL = "getAllNews.php";
        requestObjectForGetAllNews.sender = this;  // This object will get onResponse if request is success.
        // The callback is given by name as a string, so it must stay in step with the public
        // onResponse(RequestData) method below.
        requestObjectForGetAllNews.setOnResponseSelector("onResponse");
        requestObjectForGetAllNews.isIphoneAlert = false;
        // The source type names the cache first, then the network, which refreshes the cache.
        requestObjectForGetAllNews.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        requestObjectForGetAllNews.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
        requestObjectForGetAllNews.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        requestObjectForGetAllNews.isLoader = true;

        sharedContentManager.getContentForRequestObject(requestObjectForGetAllNews);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The activity is finished explicitly after the default back handling.
        finish();
    }

    /**
     * Configure navigation bar.
     */
    private void setNavigationBarText() {

        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.news_layout_navbar);
        // The launching intent must carry a "title" string extra; without it toUpperCase throws.
        // Locale.US keeps the upper-casing independent of the device language.
        navigationBarControl.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    /**
     * Process web services response.
     *
     * @param requestData
     */
    public void onResponse(RequestData requestData) {

        // Get response data.
        JSONObject json = (JSONObject) requestData.responseData;

        // Clearing the field drops the request object's reference to the parsed JSON once it has
        // been taken.
        requestData.responseData = null;

        // Process json now.
        JSONArray jsonArray = SharedMethod.getJSONArrayFromJSONObjectAtKey
                (json, precisionServiceResponse.GET_ALL_NEWS.response.getTag());

        // When the response has no array under the response tag, nothing is shown: the list is not
        // attached and the no-data text is left unchanged.
        if (jsonArray != null) {

            ArrayList<HashMap<String, Object>> listItemsWithDataAsArrayList = new ArrayList<HashMap<String, Object>>();

            for (int i = 0; i < jsonArray.length(); i++) {

                // The loop reuses json for each element; entries that come back null are skipped,
                // so the row count can be smaller than the array length.
                json = SharedMethod.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);

                if (json != null) {

                    HashMap<String, Object> newsItemMap = new HashMap<String, Object>();

                    newsItemMap.put(precisionServiceResponse.GET_ALL_NEWS.newsId.getTag(),
                            SharedMethod.getStringFromJSONObjectAtKey
                                    (json, precisionServiceResponse.GET_ALL_NEWS.newsId.getTag()));

                    newsItemMap.put(precisionServiceResponse.GET_ALL_NEWS.newsTitle.getTag(),
                            SharedMethod.getStringFromJSONObjectAtKey
                                    (json, precisionServiceResponse.GET_ALL_NEWS.newsTitle.getTag()));

                    // The date is turned from the yyyy-MM-dd form into a full month name, a
                    // two-digit day and a four-digit year before it is stored.
                    String newsDate = Utility.convertDateStringInFormat
                            (SharedMethod.getStringFromJSONObjectAtKey
                                            (json, precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag()),
                                    "yyyy-MM-dd", "MMMM dd, yyyy");

                    newsItemMap.put(precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag(), newsDate);

                    newsItemMap.put(precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl.getTag(),
                            SharedMethod.getStringFromJSONObjectAtKey
                                    (json, precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl.getTag()));

                    listItemsWithDataAsArrayList.add(newsItemMap);
                }
            }

            // An array with no usable objects still reaches populateListView as an empty list,
            // which makes the no-data text show.
            populateListView(listItemsWithDataAsArrayList);
        }
    }

    /***
     * Map data to list and display it in listview
     *
     * @param dataList: list of news
     */
    private void populateListView(ArrayList<HashMap<String, Object>> dataList) {

        // If zero data found, show 'data not found' message.
        if (dataList.size() <= 0) {

            // The empty list is still attached below.
            TextView noDataFoundTextView = (TextView) findViewById(R.id.noDataFound_text);
            // The empty list is still attached below.
            noDataFoundTextView.setVisibility(View.VISIBLE);
        } else {
            // The text is hidden again when there are rows.
            findViewById(R.id.noDataFound_text).setVisibility(View.GONE);
        }

        // Creating data mapper with data list.
        ListViewDataSource dataSource = new ListViewDataSource();

        // The from keys and the to IDs are parallel arrays: the title goes to the title text view
        // and the date to the date text view. The id and source URL stay in the map for the click
        // handler.
        String[] from = {precisionServiceResponse.GET_ALL_NEWS.newsTitle.getTag(),
                precisionServiceResponse.GET_ALL_NEWS.newsDate.getTag()};

        dataSource.setData(dataList);
        dataSource.setFromKeys(from);
        dataSource.setToIDs(new int[]{R.id.news_layout_news_title_textview, R.id.news_layout_news_date_textview});
        dataSource.setItemLayoutID(R.layout.news_layout_row);

        // Display list data.
        LHTListView newsListView = (LHTListView) findViewById(R.id.news_layout_listview);
        ListViewAdapter listAdapter = new ListViewAdapter(this, dataSource);
        newsListView.setListViewAdapter(listAdapter);
        // The activity itself handles clicks; see onItemClick.
        newsListView.setOnItemClickListener(this);
    }

    /**
     * Respond to item click and open news details page.
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read data for cliked item.
        HashMap<String, Object> dataForRowPosition = (HashMap<String, Object>) parent.getAdapter().getItem(position);

        // The row map comes from populateListView's data. Its source-URL value must be present, or
        // toString throws.
        Intent intent = new Intent(this, PdfScreen.class);

        // Setting data for share.
        Share shareModel = new Share();

        shareModel.headerText = getString(R.string.news_details_title);

        // The stored source path is appended to the uploads base URL to form the document link.
        shareModel.url = getString(R.string.base_url_for_live_uploads) +
                dataForRowPosition.get(precisionServiceResponse.GET_ALL_NEWS.newsSourceUrl.getTag()).toString();

        shareModel.emailSubject = getString(R.string.news_email_subject);
        // The URL fills the first two format slots and the footer text fills the third, so the
        // news_email_body string must hold three matching placeholders.
        shareModel.emailBody = String.format(getString(R.string.news_email_body), shareModel.url, shareModel.url, getString
                (R.string.email_footer_text));

        // The receiving screen must read the model back under the same key, Share's simple class
        // name.
        intent.putExtra(Share.class.getSimpleName(), shareModel);

        startActivity(intent);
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
