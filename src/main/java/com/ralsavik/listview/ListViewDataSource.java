package com.ralsavik.listview;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class holds data to be shown in ListView
 * fromKeys - list of keys in data
 * toIDs - list of ids to put data into the views
 * data - data for the rows includes extra key called "header" which represent header of that row
 * itemLayoutID - resource layout id for listview row
 * sectionHeaderLayoutID- resource layout id for header view
 * firstItemBackgroundID - background for first list item
 * middleItemBackgroundID - background for middle list item
 * lastItemBackgroundID - background for last list item
 * constantHeaderLayoutID - resource layout id for constant header
 * dummyImages - Hash Map containing dummy image
 */
public class ListViewDataSource {

    /**
     * Keys that may appear in each row map; SECTION_HEADER_KEY marks the row's section title.
     */
    public static final String MODIFIED_DATE_KEY = "modifiedDate";
    public static final String SECTION_HEADER_KEY = "header";

    /**
     * Paired by index with toIDs: the value under fromKeys[i] fills the view with id toIDs[i], so
     * both arrays need the same length.
     */
    private String[] fromKeys;
    private int[] toIDs;
    /**
     * Each row is one map of keys to values.
     */
    private ArrayList<HashMap<String, Object>> data;
    private int itemLayoutID;
    /**
     * A value of 0 turns off the pinned section header in LHTListView.
     */
    private int sectionHeaderLayoutID;
    private int firstItemBackgroundID;
    private int middleItemBackgroundID;
    private int lastItemBackgroundID;
    /**
     * Layout ids left at 0 count as unset; LHTListView adds a header or footer only for nonzero
     * ids.
     */
    private int constantHeaderLayoutID;
    private View constantHeaderView;
    private View constantFooterView;
    private HashMap<String, Integer> dummyImages;
    private String searchKey;
    private int buttonID;
    /**
     * Callbacks are stored as method name strings, so renaming the target's method breaks the link
     * without any compile error.
     */
    private String buttonClickCallback;
    private int constantFooterLayoutID;
    private boolean isSearchEnable;
    private boolean isCheckable;
    private int checkMarkViewID;
    private String checkLimitReachedCallback;
    /**
     * No setter exists, so this value never changes.
     */
    private String onItemClickCallback = "onItemClick";
    private ArrayList<HashMap<String, Object>> selectedDataList;
    /**
     * Null until setCheckmarkType is called; no default value is applied here.
     */
    private CHECKMARK checkmarkType;
    /**
     * Stays 0 unless set.
     */
    private int checkMarkLimit;
    private int singleItemBackgroundID;
    private int itemBackGroundLayoutID;
    private Object targetObject;
    private float roundedCornerRadius;
    private boolean isContainSeperateSections;
    private String uniqueKey;
    private int viewID;
    private String viewClickCallback;
    private boolean isFastScrollingEnabled;
    private boolean isItemClickableInternally;
    private boolean loadImageFromFile;
    private String downloadImageCallback;

    public enum CHECKMARK {
        NO_CHECKMARK, SINGLE_CHECKMARK, LIMITED_CHECKMARK, UNLIMITED_CHECKMARK
    }

    public enum RoundCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
    };
    
    
    public float getRoundedCornerRadius() {
		return roundedCornerRadius;
	}

	public void setRoundedCornerRadius(float roundedCornerRadius) {
		this.roundedCornerRadius = roundedCornerRadius;
	}

	public boolean isContainSeperateSections() {
        return isContainSeperateSections;
    }

    /**
     * Set if will show list with headers or not.
     * Tells the adapter to take the key defined against key "header" from data as section headers.
     * @param isContainSeperateSections Loads view as List with headers.
     */
    public void setContainSeperateSections(boolean isContainSeperateSections) {
        this.isContainSeperateSections = isContainSeperateSections;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public String[] getFromKeys() {
        return fromKeys;
    }

    /**
     * Title attributes. These are keys in "data" which will be loaded to toIDs respectively.
     */
    public void setFromKeys(String[] fromKeys) {
        this.fromKeys = fromKeys;
    }

    public int[] getToIDs() {
        return toIDs;
    }

    /**
     * This field defines which will values will be loaded to which views.
     */
    public void setToIDs(int[] toIDs) {
        this.toIDs = toIDs;
    }

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    /**
     * Contains data to be rendered on List View.
     */
    public void setData(ArrayList<HashMap<String, Object>> data) {
        // The list is stored as given, not copied.
        this.data = data;
    }

    public int getItemLayoutID() {
        return itemLayoutID;
    }

    /**
     * Resource layout id for each row. This view will be loaded to render one item.
     * Make sure it has ids same as "toIDs".
     */
    public void setItemLayoutID(int itemLayoutID) {
        this.itemLayoutID = itemLayoutID;
    }

    public int getSectionHeaderLayoutID() {
        return sectionHeaderLayoutID;
    }

    /**
     * This is listView header which remains on top of list.
     */
    public void setSectionHeaderLayoutID(int sectionHeaderLayoutID) {
        // A nonzero id is inflated once in LHTListView and becomes the pinned header drawn over
        // the rows.
        this.sectionHeaderLayoutID = sectionHeaderLayoutID;
    }

    public int getFirstItemBackgroundID() {
        return firstItemBackgroundID;
    }

    /**
     * First background which appears on list item
     */
    public void setFirstItemBackgroundID(int firstItemBackgroundID) {
        this.firstItemBackgroundID = firstItemBackgroundID;
    }

    public int getMiddleItemBackgroundID() {
        return middleItemBackgroundID;
    }

    /**
     * Middle background which appears on list item
     */
    public void setMiddleItemBackgroundID(int middleItemBackgroundID) {
        this.middleItemBackgroundID = middleItemBackgroundID;
    }

    public int getLastItemBackgroundID() {
        return lastItemBackgroundID;
    }

    /**
     * Last background which appears on list item
     */
    public void setLastItemBackgroundID(int lastItemBackgroundID) {
        this.lastItemBackgroundID = lastItemBackgroundID;
    }

    public int getConstantHeaderLayoutID() {
        return constantHeaderLayoutID;
    }

    /**
     * Layout constant header of listview which always shows above listview
     */
    public void setConstantHeaderLayoutID(int constantHeaderLayoutID) {
        // When both are set, this layout is added before the header view from
        // setConstantHeaderView.
        this.constantHeaderLayoutID = constantHeaderLayoutID;
    }

    public HashMap<String, Integer> getDummyImages() {
        return dummyImages;
    }

    /**
     * Hash map containing dummy images to show when no image exists.
     */
    public void setDummyImages(HashMap<String, Integer> dummyImages) {
        this.dummyImages = dummyImages;
    }

    /**
     * Define search key.
     * It should be the key in "data" which is used to filter the data.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * Define the button id which is a part of list view row.
     */
    public void setButtonID(int buttonID) {
        this.buttonID = buttonID;
    }

    public int getButtonID() {
        return buttonID;
    }

    /**
     * The callback to be called on button click specified by "setButtonID".
     */
    public void setButtonClickCallback(String buttonClickCallback) {
        this.buttonClickCallback = buttonClickCallback;
    }

    public String getButtonClickCallback() {
        return buttonClickCallback;
    }

    /**
     * When both are set, this footer is added after the footer view from setConstantFooterView.
     */
    public void setConstantFooterLayoutID(int constantFooterLayoutID) {
        this.constantFooterLayoutID = constantFooterLayoutID;
    }

    public int getConstantFooterLayoutID() {
        return constantFooterLayoutID;
    }

    /**
     * Set if the list view has search bar enabled or not.
     *
     * @param isSearchEnable If set to true, List view would show a seach bar on top.
     */
    public void setSearchEnable(boolean isSearchEnable) {
        // LHTListView reads this only while its adapter is being set, so set it before
        // setListViewAdapter.
        this.isSearchEnable = isSearchEnable;
    }

    public boolean isSearchEnable() {
        return isSearchEnable;
    }

    /**
     * Set list view rows' to be checkable or not.
     */
    public void setCheckable(boolean isCheckable) {
        this.isCheckable = isCheckable;
    }

    public boolean isCheckable() {
        return isCheckable;
    }

    /**
     * Set id of checked or unchecked view whose visibility is changed on check or uncheck.
     */
    public void setCheckMarkViewID(int checkMarkViewID) {
        this.checkMarkViewID = checkMarkViewID;
    }

    public int getCheckMarkViewID() {
        return checkMarkViewID;
    }

    /**
     * Callback which is called when checkLimit is exceeded.
     * Limited check mark, allows only specified number to be checked. On Additional check, callback is called.
     *
     * @param checkLimitReachedCallback Name of callback method must be in target object.
     *
     * @see CHECKMARK
     * @see com.ralsavik.listview.ListViewDataSource.CHECKMARK#LIMITED_CHECKMARK
     */
    public void setCheckLimitReachedCallback(String checkLimitReachedCallback) {
        this.checkLimitReachedCallback = checkLimitReachedCallback;
    }

    public String getCheckLimitReachedCallback() {
        return checkLimitReachedCallback;
    }

    public String getOnItemClickCallback() {
        return this.onItemClickCallback;
    }

    /**
     * Holds  the data of items which are checked. Value is updated according to "CHECKMARK" type.
     *
     * @see CHECKMARK
     */
    public void setSelectedDataList(ArrayList<HashMap<String, Object>> selectedDataList) {
        // The list is stored as given, so the caller and this class share it.
        this.selectedDataList = selectedDataList;
    }

    public ArrayList<HashMap<String, Object>> getSelectedDataList() {
        // Created empty on first read, so this getter never returns null, even after
        // setSelectedDataList(null).
        if (this.selectedDataList == null) {
            this.selectedDataList = new ArrayList<HashMap<String, Object>>();
        }
        return this.selectedDataList;
    }

    /**
     * Define how item check marking should work using predefined CHECKMARK values.
     *
     * @see CHECKMARK
     */
    public void setCheckmarkType(CHECKMARK checkmarkType) {
        this.checkmarkType = checkmarkType;
    }

    public CHECKMARK getCheckmarkType() {
        return checkmarkType;
    }

    /**
     * Needed for LIMITED_CHECKMARK defined using "setCheckmarkType".
     *
     * @see CHECKMARK
     * @see com.ralsavik.listview.ListViewDataSource.CHECKMARK#LIMITED_CHECKMARK
     */
    public void setCheckMarkLimit(int checkMarkLimit) {
        this.checkMarkLimit = checkMarkLimit;
    }

    public int getCheckMarkLimit() {
        return checkMarkLimit;
    }

    /**
     * Background for single item. If not set, item use layout set by method "setItemBackGroundLayoutID".
     */
    public void setSingleItemBackgroundID(int singleItemBackgroundID) {
        this.singleItemBackgroundID = singleItemBackgroundID;
    }

    public int getSingleItemBackgroundID() {
        return this.singleItemBackgroundID;
    }

    public int getItemBackGroundLayoutID() {
        return itemBackGroundLayoutID;
    }

    /**
     * Background for any group of item.
     */
    public void setItemBackGroundLayoutID(int itemBackGroundLayoutID) {
        this.itemBackGroundLayoutID = itemBackGroundLayoutID;
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public int getViewID() {
        return viewID;
    }

    public void setViewID(int viewID) {
        this.viewID = viewID;
    }

    public String getViewClickCallback() {
        return viewClickCallback;
    }

    /**
     * Callback called when your custom view defined using setViewID is clicked.
     *
     * @see #setViewID(int)
     */
    public void setViewClickCallback(String viewClickCallback) {
        this.viewClickCallback = viewClickCallback;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Unique key to get data from data source.
     * Every item in dataSource should have this key with different value.
     */
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public View getConstantHeaderView() {
        return constantHeaderView;
    }

    /**
     * View added as a constant header above the list items.
     */
    public void setConstantHeaderView(View constantHeaderView) {
        this.constantHeaderView = constantHeaderView;
    }

    public View getConstantFooterView() {
        return constantFooterView;
    }

    /**
     * View at end of list view.
     */
    public void setConstantFooterView(View constantFooterView) {
        this.constantFooterView = constantFooterView;
    }

    /**
     * LHTListView turns this off while search text is present and back on when the text is
     * cleared.
     */
    public boolean isFastScrollingEnabled() {
        return isFastScrollingEnabled;
    }

    /**
     * Set fast scrolling mode enable for listview adapter.
     */
    public void setFastScrollingEnabled(boolean isFastScrollingEnabled) {
        this.isFastScrollingEnabled = isFastScrollingEnabled;
    }

    public boolean isItemClickableInternally() {
        return isItemClickableInternally;
    }

    /**
     * If set, the list view forwards item clicks to the adapter.
     */
    public void setItemClickableInternally(boolean isItemClickableInternally) {
        // LHTListView reads this only while its adapter is being set; a later change does not
        // attach or remove the listener.
        this.isItemClickableInternally = isItemClickableInternally;
    }

    public boolean isLoadImageFromFile() {
        return loadImageFromFile;
    }

    /**
     * Tells to load images from file path rather downloading it from network.
     */
    public void setLoadImageFromFile(boolean loadImageFromFile) {
        this.loadImageFromFile = loadImageFromFile;
    }

    public String getDownloadImageCallback() {
        return downloadImageCallback;
    }

    /**
     * Used to customize downloading of images.
     * This callback will be called to do your own image downloading.
     */
    public void setDownloadImageCallback(String downloadImageCallback) {
        this.downloadImageCallback = downloadImageCallback;
    }
}
