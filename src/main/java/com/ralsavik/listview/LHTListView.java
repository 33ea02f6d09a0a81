/*
 * Extends ListView with a pinned header drawn over the rows, an optional search bar, and constant
 * headers and footers, all configured from the ListViewDataSource of the adapter passed to
 * setListViewAdapter. That call must come first: it adds the header and footer views, wires
 * scrolling, item clicks and the search box to the adapter, and only then sets it as the list
 * adapter. onMeasure and onLayout size and place the pinned header, configureHeaderView hides,
 * pins or pushes it based on the adapter's state, and dispatchDraw paints it above the rows.
 * Typing in the search box filters through the adapter and toggles fast scrolling.
 */
package com.ralsavik.listview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class manipulate ListView according to the library requirements
 * 
 * 
 */
public class LHTListView extends ListView implements TextWatcher, View.OnClickListener {

	/**
	 * Pinned header; it is never added as a child, so the overrides below measure, lay out and
	 * draw it by hand.
	 */
	private View mHeaderView;

	private boolean mHeaderViewVisible;

	private int mHeaderViewWidth;

	private int mHeaderViewHeight;

	/**
	 * Lets onLayout place the header at the top only once; later moves come from
	 * configureHeaderView.
	 */
	private boolean firstTime = true;
	private EditText editText;
	private Button cancelButton;
	private Context context;
	private ListViewAdapter globalListViewAdapter;
	/**
	 * True for the XML-inflation constructors; only instances built in code get the full-size,
	 * transparent, divider-less defaults.
	 */
	private boolean isControlMadeInXml;

	public LHTListView(Context context) {
		super(context);
		this.context = context;
		this.isControlMadeInXml = false;
	}

	public LHTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.isControlMadeInXml = true;
	}

	public LHTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.isControlMadeInXml = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null && firstTime == true) {

			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			firstTime = false;
		}
	}

	 /**
	  * Does nothing until a pinned header is set. The adapter decides from the position whether
	  * the header is hidden, pinned at the top or pushed up.
	  */
	 public void configureHeaderView(int position, ListViewAdapter adapter)
	 {
	 if (mHeaderView != null) {
	 int state = adapter.getPinnedHeaderState(position);
	 switch (state) {
	 // pinned header gone
	 case ListViewAdapter.PINNED_HEADER_GONE: {
	 mHeaderViewVisible = false;
	 break;
	 }
	
	 // pinned header visible
	 case ListViewAdapter.PINNED_HEADER_VISIBLE: {
	 adapter.configurePinnedHeader(mHeaderView, position);
	 // Lays the header out again only when it has moved, so a scroll event does not force a layout
	 // each time.
	 if (mHeaderView.getTop() != 0) {
	 mHeaderView.layout(0, 0, mHeaderViewWidth,
	 mHeaderViewHeight);
	 }
	 mHeaderViewVisible = true;
	 break;
	 }
	
	 // pinned header pushed up by the next section
	 case ListViewAdapter.PINNED_HEADER_PUSHED_UP: {
	 View firstView = getChildAt(0);
	 if (firstView != null) {
	 int bottom = firstView.getBottom();
	 int headerHeight = mHeaderViewHeight;
	 int y;
	 // Slides the header up so its bottom meets the first row's bottom. With a 40px header and a
	 // first child bottom of 25, y is -15 and the header spans -15 to 25. At a bottom of 40 or
	 // more, y stays 0.
	 if (bottom < headerHeight) {
	 y = (bottom - headerHeight);
	 } else {
	 y = 0;
	 }
	 adapter.configurePinnedHeader(mHeaderView, position);
	 if (mHeaderView.getTop() != y) {
	 mHeaderView.layout(0, y, mHeaderViewWidth,
	 mHeaderViewHeight + y);
	 }
	 mHeaderViewVisible = true;
	 }
	 break;
	 }
	 }
	 }
	 }

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		 // Drawn after the rows so the header covers them.
		 if (mHeaderViewVisible) {
		 drawChild(canvas, mHeaderView, getDrawingTime());
		 }
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;

		// Disable vertical fading when the pinned header is present
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// Triggers a new measure so onMeasure records the new header's size.
		requestLayout();
	}

	private void setSearchCallback(View searchView, ListViewAdapter adapter) {

		editText = (EditText) searchView.findViewById(Utility.getIdByName("editText", context));
		editText.setOnClickListener(this);
		editText.addTextChangedListener(this);
		cancelButton = (Button) searchView.findViewById(Utility.getIdByName("button", context));
		cancelButton.setOnClickListener(this);
	}

	private View setListviewSearchHeader() {
		View searchView = View.inflate(context, Utility.getLayoutByName("search_view", context), null);
		this.addHeaderView(searchView);
		return searchView;
	}

	/**
	 * Zero layout IDs and null views mean that header or footer is skipped. Constant headers and
	 * footers are added as non-selectable items, and before the search header, so the search bar
	 * appears below them.
	 */
	private void createListViewObjectAndSetProperties(Context context,
	ListViewDataSource dataSource)
	{
	if (dataSource.getSectionHeaderLayoutID() != 0) {
	LayoutInflater layoutInflater = LayoutInflater.from(context);
	View view = layoutInflater.inflate(dataSource.getSectionHeaderLayoutID(), this, false);
	setPinnedHeaderView(view);
	}

	if (dataSource.getConstantHeaderLayoutID() != 0) {
	View constantHeaderView = View.inflate(context, dataSource.getConstantHeaderLayoutID(), null);
	this.addHeaderView(constantHeaderView, null, false);
	}

	if (dataSource.getConstantHeaderView() != null) {
	this.addHeaderView(dataSource.getConstantHeaderView(), null, false);
	}

	if (dataSource.getConstantFooterView() != null) {
	this.addFooterView(dataSource.getConstantFooterView(), null, false);
	}

	if (dataSource.getConstantFooterLayoutID() != 0) {
	View constantFooterView = View.inflate(context, dataSource.getConstantFooterLayoutID(), null);
	this.addFooterView(constantFooterView, null, false);
	}

	if(!isControlMadeInXml)
	{
	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
	setLayoutParams(lp);

	Resources resources = context.getResources();
	int transparent = resources.getColor(android.R.color.transparent);

	setCacheColorHint(transparent);
	setDividerHeight(0);
	setBackgroundColor(transparent);
	}
	}


	@Override
	public void onClick(View v) {
		// Only the cancel button acts. Clearing the text also fires afterTextChanged, which
		// disables the button and refilters with the empty string.
		if (v instanceof Button) {
			View rootView = (View) v.getParent();

			EditText editText = (EditText) rootView.findViewById(Utility.getIdByName("editText" , context));

			if (!editText.getText().toString().equals("")) {
				editText.setText("");
				getListViewAdapter().filterListView("");
				getListViewAdapter().getDataSource().setFastScrollingEnabled(true);
			}
			cancelButton.setEnabled(false);

		}
		else if ((v instanceof EditText)) {
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text re-enables fast scrolling on the list and in the data source and disables the
		// cancel button; non-empty text does the reverse. The adapter is then filtered on the
		// whole string.
		if (s.length() == 0) {
			cancelButton.setEnabled(false);
			setFastScrollEnabled(true);
			getListViewAdapter().getDataSource().setFastScrollingEnabled(true);
		}
		else {
			setFastScrollEnabled(false);
			getListViewAdapter().getDataSource().setFastScrollingEnabled(false);
			cancelButton.setEnabled(true);
		}
		ListViewAdapter adapter = this.getListViewAdapter();
		adapter.filterListView(s.toString());
		// Also runs AbsListView's own TextWatcher handling.
		super.afterTextChanged(s);
	}

	/**
	 * Relies on editText, which is set only when the data source enables search; setSelection(0)
	 * brings the top position, where the headers sit, into view before focusing.
	 */
	public void openKeyBoard() {
		setSelection(0);
		editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(0, 0);

	}

	public ArrayList<HashMap<String,Object>> getAllSelectedItems() 
	{
	ListViewAdapter adapter = this.getListViewAdapter();
	if (adapter != null) {
	return adapter.getAllCheckedItems();
	}
	// Null when no adapter has been set.
	return null;
	}

	public ListViewAdapter getListViewAdapter()
	{
		return globalListViewAdapter;
	}

	@SuppressWarnings("deprecation")
	public void setListViewAdapter(ListViewAdapter adapter)
	{
		globalListViewAdapter = adapter;
		// Headers and footers are added before setAdapter, which older platform versions require.
		ListViewDataSource dataSource = globalListViewAdapter.getDataSource();
		createListViewObjectAndSetProperties(context, dataSource);
		this.setOnScrollListener(globalListViewAdapter);
		if (dataSource.isItemClickableInternally()) {
			this.setOnItemClickListener(globalListViewAdapter);
		}
		if (dataSource.isSearchEnable()) {
			View searchView = setListviewSearchHeader();
			setSearchCallback(searchView, globalListViewAdapter);
		}

		this.setAdapter(globalListViewAdapter);
	}

	/**
	 * Makes the adapter re-read its data; setListViewAdapter must have been called first.
	 */
	public void reloadListView()
	{
		ListViewAdapter adapter = this.getListViewAdapter();
		adapter.notifyDataSetChanged();
	}

}
