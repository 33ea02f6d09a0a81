/*
 * Renders a horizontal row of selectable buttons whose look comes from an LHTScrollerDataSource,
 * with one button styled as active. Buttons are registered with addButtons before getLHTScroller
 * inflates the row, and each button view carries its list index as a tag. A click on another
 * button swaps the active styling and records the new index in the data source. It then uses
 * reflection to invoke the callback method named by that button on the host activity.
 */
package com.ralsavik.scroller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class LHTScroller implements View.OnClickListener {

	/**
	 * Button definitions in display order; a button's list index is also its child index in the
	 * row and its view tag.
	 */
	private ArrayList<LHTScrollerButton> buttons;
	/**
	 * Holds styling and the current active index; getLHTScroller creates a default one if none was
	 * set.
	 */
	private LHTScrollerDataSource dataSource;
	private Activity activity;

	public LHTScroller(Activity activity) {
		this.activity = activity;
		buttons = new ArrayList<LHTScrollerButton>();
	}

	public void addButtons(LHTScrollerButton object) {
		buttons.add(object);
	}

	public void setDataSource(LHTScrollerDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public LHTScrollerDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Only buttons added before this call appear, and each call inflates a fresh row. The data
	 * source's current active index must lie within the button list, since that child is styled
	 * active right away.
	 */
	public View getLHTScroller() {
		if (dataSource == null) {
			dataSource = new LHTScrollerDataSource(activity);
		}
		View view = View.inflate(activity, Utility.getLayoutByName(
				"lhtscroller_view", activity), null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(Utility
				.getIdByName("linearLayout", activity));
		setLHTScrollerProperties(linearLayout);
		for (int i = 0; i < buttons.size(); i++) {
			View buttonView = View.inflate(activity, Utility.getLayoutByName(
					"lhtscroller_button_view", activity), null);
			setLHTScrollerButtonProperties(buttonView, i);
			linearLayout.addView(buttonView);
			// The tag is the index onClick reads back to tell which button was pressed.
			buttonView.setTag(i);
			buttonView.setOnClickListener(this);
		}
		View v = linearLayout.getChildAt(dataSource.getCurrentActiveButtonIndex());
		setActiveButton(v);
		return view;
	}

	/**
	 * Images go transparent and text takes the inactive color; a height of 0 leaves the text
	 * height as it is.
	 */
	private void setInActiveButton(View buttonView) {
		ImageView imageViewLeft = getLeftImageView(buttonView);
		imageViewLeft.setImageResource(android.R.color.transparent);
		ImageView imageViewRight = getRightImageView(buttonView);
		imageViewRight.setImageResource(android.R.color.transparent);
		TextView textView = getTextView(buttonView);
		setTextColorAndBackground(textView, dataSource.getInActiveColor(),
				android.R.color.transparent, 0f);
	}

	private void setActiveButton(View buttonView) {
		ImageView imageViewLeft = getLeftImageView(buttonView);
		imageViewLeft.setImageResource(dataSource.getActiveLeft());
		ImageView imageViewRight = getRightImageView(buttonView);
		imageViewRight.setImageResource(dataSource.getActiveRight());
		TextView textView = getTextView(buttonView);
		setTextColorAndBackground(textView, dataSource.getActiveColor(),
				dataSource.getActiveCenter(), dataSource.getActiveCenterImageHeight());
	}

	private void setLayoutParamsToView(View view, int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
	}

	private ImageView getLeftImageView(View view) {
		return ((ImageView) view.findViewById(Utility.getIdByName(
				"LHTScrollerLeftImage", activity)));
	}

	private ImageView getRightImageView(View view) {
		return ((ImageView) view.findViewById(Utility.getIdByName(
				"LHTScrollerRightImage", activity)));
	}

	private TextView getTextView(View view) {
		return ((TextView) view.findViewById(Utility.getIdByName(
				"LHTScrollerText", activity)));
	}

	private void setLHTScrollerButtonProperties(View view, int index) {
		TextView textView = (TextView) view.findViewById(Utility.getIdByName(
				"LHTScrollerText", activity));
		textView.setText(buttons.get(index).getButtonText());
		if (dataSource.getTextSize() != 0f) {
			textView.setTextSize(dataSource.getTextSize());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every button shares the row width among them; the margins are given in dp
		// and converted to pixels.
		params.weight = 1;
		params.setMargins((int)Utility.getPixelFromDp(activity, dataSource.getLeftButtonPadding()), 0,(int)Utility.getPixelFromDp(activity, dataSource.getRightButtonPadding()), 0);
		view.setLayoutParams(params);

		setTextColorAndBackground(textView, dataSource.getInActiveColor(),
				android.R.color.transparent, 0f);
		// Each side image is sized to the active drawable's minimum size, so its slot stays the
		// same size whether it shows that drawable or transparency.
		ImageView image = getLeftImageView(view);
		setLayoutParamsToView(
				image,
				activity.getResources()
						.getDrawable(dataSource.getActiveLeft())
						.getMinimumWidth(),
				activity.getResources()
						.getDrawable(dataSource.getActiveLeft())
						.getMinimumHeight());
		image = getRightImageView(view);
		setLayoutParamsToView(
				image,
				activity.getResources()
						.getDrawable(dataSource.getActiveRight())
						.getMinimumWidth(),
				activity.getResources()
						.getDrawable(dataSource.getActiveRight())
						.getMinimumHeight());
	}

	private void setTextColorAndBackground(TextView textView, int color,
			int backGroundImageId, float height) {
		textView.setTextColor(color);
		textView.setBackgroundResource(backGroundImageId);
		// height is in dp; 0 means the text height is not set.
		if(height!=0){
			textView.setHeight((int)Utility.getPixelFromDp(activity,height));
		}
	}

	private void setLHTScrollerProperties(LinearLayout linearLayout) {
		linearLayout.setPadding((int)Utility.getPixelFromDp(activity, dataSource.getLeftPadding()), 0, (int)Utility.getPixelFromDp(activity, dataSource.getRightPadding()), 0);
		linearLayout.setBackgroundResource(dataSource.getBackground());
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Clicking the already active button does nothing. The old button is found by the stored
		// index before it is overwritten, so setInActiveButton must run before
		// setCurrentActiveButtonIndex. makeCallback then reads the new index and so calls the
		// clicked button's callback.
		if (index != dataSource.getCurrentActiveButtonIndex()) {
			setActiveButton(v);
			LinearLayout linearLayout = (LinearLayout) v.getParent();
			View view = linearLayout.getChildAt(dataSource
					.getCurrentActiveButtonIndex());
			setInActiveButton(view);
			dataSource.setCurrentActiveButtonIndex(index);
			makeCallback(v);
		}
	}

	private void makeCallback(View view) {
		LHTScrollerButton button = buttons.get(dataSource
				.getCurrentActiveButtonIndex());
		try {
			// getDeclaredMethod looks only at methods declared on the activity's own class that
			// take a single View. A missing method or a failed call is logged and swallowed, and
			// the new selection stays in place.
			Method method = activity.getClass().getDeclaredMethod(
					button.getButtonCallback(), View.class);
			method.invoke(activity, view);
		} catch (Exception e) {
			Log.e("Exception", "In Callback", e);
		}
	}
}
