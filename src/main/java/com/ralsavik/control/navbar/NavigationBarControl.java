/*
 * Builds a header bar view from custom XML attributes and adds it to this LinearLayout. The
 * AttributeSet constructor reads the attributes into public fields. getNavigationBar then inflates
 * a layout chosen by buttonsPosition, sets the background and styles the header TextView. Each
 * button gets a drawable and a click listener that calls a named method on the hosting Activity
 * through reflection. For one-button layouts the text width is checked against the screen width in
 * dp, choosing between centred text with a mirror margin and weighted text with side padding.
 * setHeaderText and reload repeat the styling and fitting on the view already built.
 */
package com.ralsavik.control.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.textview.FontManager;
import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;

public class NavigationBarControl extends LinearLayout {
	
	/**
	 * When true, getMarginAccordingToButton adds no mirror margin and the left-button overflow
	 * keeps its gravity; set it before the bar is built or before setHeaderText for it to take
	 * effect.
	 */
	public boolean isRightButtonHidden;

	/**
	 * Header view
	 */
	private View headerView;

	/**
	 * Resource ID of left button
	 */
	public int leftButtonResourceID;

	/**
	 * Resource ID of right button
	 */
	public int rightButtonResourceID;

	/**
	 * Resource ID of Background Drawable
	 */
	public int backgroundResourceID;

	/**
	 * Name of the activity method called when the left button is clicked
	 */
	public String leftButtonCallBackMethodName;

	/**
	 * Name of the activity method called when the right button is clicked
	 */
	public String rightButtonCallBackMethodName;

	/**
	 * Text size of headerText
	 */
	public Float headerTextSize;

	/**
	 * Font name passed to FontManager; null or empty keeps the layout's typeface.
	 */
	public String fontFamily;

	/**
	 * To check button layout position
	 */
	public int buttonsPosition = 0;

	/**
	 * Text to be shown in header
	 */
	public CharSequence headerText;

	/**
	 * 0 is normal, 1 bold (the default), 2 italic through the library styles; any other value
	 * leaves the text appearance untouched.
	 */
	public int headerTextStyle = 1;

	/**
	 * 0 removes the text shadow; any other value keeps whatever shadow the layout defines.
	 */
	public int shouldHaveShadow = 1;

	public int isMargin;

	/**
	 * Both constructors cast the context, so the control must be created with an Activity context;
	 * it is used for inflation, display size, fonts and reflective callbacks.
	 */
	private Activity activity ;

	/**
	 * Builds no bar: headerView stays null here, so setHeaderText and reload only work after the
	 * AttributeSet constructor.
	 */
	public NavigationBarControl(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	/**
	 * Attributes are read first because getNavigationBar picks the layout from buttonsPosition and
	 * the drawables; if the build returns null, nothing is added.
	 */
	public NavigationBarControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		getDataFromAttributes(attrs, context);
		activity = (Activity) context;
		View navigationBar = getNavigationBar();
		if (navigationBar != null) {
			addView(navigationBar);
		}
	}

	public CharSequence getHeaderText() {
		return headerText;
	}

	public void reload() {
		setHeaderText(headerText);
	}

	/**
	 * Reapplies text, shadow, style and font but not headerTextSize, then refits the width for
	 * one-button layouts. It needs the headerView built by getNavigationBar.
	 */
	public void setHeaderText(CharSequence headerText) {
		this.headerText = headerText;
		TextView headerTextView = (TextView) headerView.findViewById(Utility.getIdByName("headerText", getContext()));
		headerTextView.setText(headerText);
		if (shouldHaveShadow == 0) {
			headerTextView.setShadowLayer(0f, 0f, 0f, 0);
		}
		if (headerTextStyle == 0) {
			headerTextView.setTextAppearance(getContext(),R.style.normalText);
		} else if (headerTextStyle == 1) {
			headerTextView.setTextAppearance(getContext(),R.style.boldText);
		} else if (headerTextStyle == 2) {
			headerTextView.setTextAppearance(getContext(),R.style.italicText);
		}
		if (fontFamily != null && !fontFamily.equals("")) {
			headerTextView.setTypeface(FontManager.getInstance(activity).getTypeface(
					fontFamily));
		}
		
		/*
		 * Check for the layout
		 */
		if(buttonsPosition == 1 ){
			Drawable leftButtonDrawable = getResources().getDrawable(leftButtonResourceID);
			updateTextViewLayoutAccordingScreenWidthLimit(headerTextView,leftButtonDrawable);
		} else if(buttonsPosition == 2 ){
			Drawable rightButtonDrawable = getResources().getDrawable(rightButtonResourceID);
			updateTextViewLayoutAccordingScreenWidthLimit(headerTextView,rightButtonDrawable);
		}
	}

	/**
	 * Reads attributes from the app namespace. buttonsPosition is required, since parseInt on a
	 * missing value throws out of the constructor. The optional attributes only overwrite the
	 * defaults when present, and resource attributes treat 0 as absent.
	 */
	private void getDataFromAttributes(AttributeSet attrs, Context context) {
		String namespace = "http://schemas.android.com/apk/res-auto";
		buttonsPosition = Integer.parseInt(attrs
				.getAttributeValue(namespace, "buttonsPosition"));
		if (attrs.getAttributeValue(namespace, "headerTextStyle") != null) {
			headerTextStyle = Integer.parseInt(attrs.getAttributeValue(
					namespace, "headerTextStyle"));
		}
		if (attrs.getAttributeValue(namespace, "headerFontFamily") != null) {
			fontFamily = attrs.getAttributeValue(namespace, "headerFontFamily");
		}
		if (attrs.getAttributeValue(namespace, "isMargin") != null) {
			isMargin = Integer.parseInt(attrs.getAttributeValue(namespace, "isMargin"));
		}
		if (attrs.getAttributeValue(namespace, "shouldHaveShadow") != null) {
			shouldHaveShadow = Integer.parseInt(attrs.getAttributeValue(
					namespace, "shouldHaveShadow"));
		}
		String leftButtonCallBackMethodName = attrs.getAttributeValue(
				namespace, "leftButtonCallBackMethodName");

		if (leftButtonCallBackMethodName != null) {
			this.leftButtonCallBackMethodName = leftButtonCallBackMethodName;
		}
		String rightButtonCallBackMethodName = attrs.getAttributeValue(
				namespace, "rightButtonCallBackMethodName");
		if (rightButtonCallBackMethodName != null) {
			this.rightButtonCallBackMethodName = rightButtonCallBackMethodName;
		}
		int leftDrawableResourceID = attrs.getAttributeResourceValue(namespace,
				"leftButtonDrawable", 0);

		if (leftDrawableResourceID != 0) {
			leftButtonResourceID = leftDrawableResourceID;
		}
		int rightDrawableResourceID = attrs.getAttributeResourceValue(
				namespace, "rightButtonDrawable", 0);
		if (rightDrawableResourceID != 0) {
			rightButtonResourceID = rightDrawableResourceID;
		}
		int backgroundDrawableResourceID = attrs.getAttributeResourceValue(
				namespace, "backgroundDrawable", 0);
		if (backgroundDrawableResourceID != 0) {
			backgroundResourceID = backgroundDrawableResourceID;
		}
		int headerTextSizeResourceId = attrs.getAttributeResourceValue(
				namespace, "headerTextSize", 0);
		// A dimension resource arrives in pixels and is divided by density to get the number
		// setTextSize treats as sp: 36 px at density 2.0 gives 18.
		if (headerTextSizeResourceId != 0) {
			headerTextSize = getResources().getDimension(headerTextSizeResourceId)/ context.getResources().getDisplayMetrics().density;
		} else {
			// A literal value must end in dp or sp, and the two-letter suffix is cut off, so
			// "18sp" gives 18.0. Other units leave headerTextSize null and the layout's size
			// stands.
			if (attrs.getAttributeValue(namespace, "headerTextSize") != null
					&& (attrs.getAttributeValue(namespace, "headerTextSize").endsWith("dp")
					|| attrs.getAttributeValue(namespace, "headerTextSize")
							.endsWith("sp"))) {
				headerTextSize = Float.parseFloat((attrs.getAttributeValue(namespace, "headerTextSize").substring(0, attrs
						.getAttributeValue(namespace, "headerTextSize")
						.length() - 2)));
			}
		}
		Log.v("", "Text Size" + headerTextSize);
		headerText = attrs.getAttributeValue(namespace, "headerText");
		// The text after '@' is parsed as a numeric string resource id, and that string goes
		// through Html.fromHtml so markup in it takes effect.
		if (headerText != null && headerText.charAt(0) == '@') {

			String tempText = (String) headerText.subSequence(1,
					headerText.length());
			headerText = Html.fromHtml(getResources().getString(
					Integer.parseInt(tempText)));
		}
	}

	/**
	 * Inflates one of four layouts by buttonsPosition: 0 no buttons, 1 left button, 2 right
	 * button, 3 both. Missing drawables or an unknown position throw and are only logged. The
	 * returned view may then lack text or buttons, or be null for an unknown position when called
	 * from the constructor.
	 */
	public View getNavigationBar() {
		try {

			switch (buttonsPosition) {

			case 0:
				// no buttons case
				headerView = getHeaderViewWithBackGround("header_without_button");
				getHeaderTextView();
				break;

			case 1:
				headerView = getHeaderViewWithBackGround("header_with_one_button_left_side");
				/*
				 * use when left button drawable is in form of id
				 */
				if (leftButtonResourceID == 0) {
					throw new Exception(
							"Please set the left button drawable");
				}
				Drawable leftButtonDrawable = getResources().getDrawable(
						leftButtonResourceID);
				setButtonWithFunctionality(leftButtonDrawable, "leftButton",
						leftButtonCallBackMethodName);
				TextView headerTextView = (TextView) getHeaderTextView();
				// Only the single-button layouts are width-fitted; the two-button layout keeps its
				// own arrangement.
				updateTextViewLayoutAccordingScreenWidthLimit(headerTextView,leftButtonDrawable);
				break;

			case 2:
				headerView = getHeaderViewWithBackGround("header_with_one_button_right_side");
				if (rightButtonResourceID == 0) {
					throw new Exception(
							"Please set the right button drawable");
				}
				Drawable rightButtonDrawable = getResources().getDrawable(
						rightButtonResourceID);
				setButtonWithFunctionality(rightButtonDrawable, "rightButton",
						rightButtonCallBackMethodName);
				headerTextView = (TextView) getHeaderTextView();
				updateTextViewLayoutAccordingScreenWidthLimit(headerTextView,rightButtonDrawable);
				break;

			case 3:
				headerView = getHeaderViewWithBackGround("header_with_two_buttons");
				getHeaderTextView();

				if (leftButtonResourceID == 0 || rightButtonResourceID == 0) {
					throw new Exception(
							"Please set the left and right button drawable");
				}
				rightButtonDrawable = getResources().getDrawable(
						rightButtonResourceID);
				setButtonWithFunctionality(rightButtonDrawable, "rightButton",
						rightButtonCallBackMethodName);
				leftButtonDrawable = getResources().getDrawable(
						leftButtonResourceID);
				setButtonWithFunctionality(leftButtonDrawable, "leftButton",
						leftButtonCallBackMethodName);
				break;

			default:
				throw new Exception(
						"Please Set Numbers of buttons correctly");
			}
		} catch (Exception e) {
			Log.e("Exception", "Error in creating header (Nav Bar)", e);
		}
		return headerView;
	}

	/**
	 * Decides whether the header text fits beside the button and its mirrored space, with every
	 * width in dp. The total is the text width (cut to an int), twice the button's minimum width
	 * and the header's left and right padding. E.g. text 200 dp, button 48 dp and padding 8+8 give
	 * 312 dp: a 360 dp screen fits, a 300 dp screen overflows.
	 */
	private void updateTextViewLayoutAccordingScreenWidthLimit(TextView headerTextView, Drawable buttonDrawable) {
		
		if(headerText!=null){
			Rect bounds = new Rect();
			Paint textPaint = headerTextView.getPaint();
			textPaint.getTextBounds(headerText.toString(), 0, headerText.length(), bounds);
			
			/**
			 * to calculate text width
			 */
			float width = bounds.width();
			
			 // Creating Display Object
            Display display = activity.getWindowManager().
                                        getDefaultDisplay();
            
            // getWidth() method return width of window
            // or visible region without borders in pixel.
            float screenWidth = display.getWidth();
			
            // Sets the header to the full display width in pixels, the same width the fit test
            // compares against.
            headerView.setLayoutParams(new LayoutParams((int) screenWidth, LayoutParams.WRAP_CONTENT));
            
            /**
             * to calculate dp from pixel of buttonwidth
             * 
             */
            Log.v("button width in dp>>>>>>>>>>>>>>>>>","" + Utility.getDpFromPixel(activity, buttonDrawable.getMinimumWidth()));
            width = (int)Utility.getDpFromPixel(activity, width);
            Log.v("text width in DP>>>>>>>>>>>>>>>>>",""+width);
            /**
             * to calculate dp from pixel of screen width
             */
            Log.v("Screen width in dp>>>>>>>>>>>>>>>>>",""+Utility.getDpFromPixel(activity, screenWidth));
            
            // The button width counts twice because, when the text fits,
            // getMarginAccordingToButton reserves an equal margin on the opposite side so the text
            // stays centred across the bar.
            float totalWidthOfControls = width + Utility.getDpFromPixel(activity, buttonDrawable.getMinimumWidth())*2
            		+Utility.getDpFromPixel(activity, headerView.getPaddingLeft())+Utility.getDpFromPixel(activity, headerView.getPaddingRight());
            Log.v("Total width in DP>>>>>>>>>>>>>>>>>",""+totalWidthOfControls);
            // Overflow: the text takes the remaining weight with no mirror margin and gets 5 dp of
            // padding on the side next to the button. With the left button it is left-aligned
            // unless isRightButtonHidden; with the right button it is centred either way.
            if(Utility.getDpFromPixel(activity, screenWidth) < totalWidthOfControls){
            	/**
            	 * Screen width exceeded
            	 */
    			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				layoutParams.weight=1f;
				headerTextView.setLayoutParams(layoutParams);
				switch (buttonsPosition) {

				case 0:
					// no buttons case
					break;

				case 1:
					headerTextView.setPadding((int) Utility.getPixelFromDp(activity,5f), 0, 0, 0);
					if(!isRightButtonHidden){
						headerTextView.setGravity(Gravity.LEFT);
					}
					break;

				case 2:
					headerTextView.setPadding(0, 0, (int)Utility.getPixelFromDp(activity,5f), 0);
					if(!isRightButtonHidden){
						headerTextView.setGravity(Gravity.CENTER);
					}else{
						headerTextView.setGravity(Gravity.CENTER);
					}
					break;
				}
				
            	Log.v("TextView", "width limit reached");
            }else{
            	/**
            	 * Screen width not exceeded
            	 */
            	LayoutParams layoutParams = getMarginAccordingToButton(buttonDrawable);
				// Fits: the text is centred in the space left between the button and its mirror
				// margin.
				headerTextView.setGravity(Gravity.CENTER);
				headerTextView.setLayoutParams(layoutParams);
				headerTextView.requestLayout();
            	Log.v("TextView", "width limit not reached");
            }
		}
	}

	/**
	 * Returns full-width, weight-1 params with a margin on the side opposite the button, equal to
	 * the button's minimum width in pixels (right side for 1, left side for 2). This keeps the
	 * text centred on the bar; there is no margin for 0 or when isRightButtonHidden.
	 */
	private LayoutParams getMarginAccordingToButton(Drawable buttonDrawable) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.weight=1f;
		if(!isRightButtonHidden){
			switch (buttonsPosition) {

			case 0:
				// no buttons case
				break;

			case 1:
				layoutParams.setMargins(0, 0, buttonDrawable.getMinimumWidth(), 0);
				break;

			case 2:
				layoutParams.setMargins(buttonDrawable.getMinimumWidth(), 0, 0, 0);
				Utility.LHTLogs("Margin Left: "+buttonDrawable.getMinimumWidth(), true);
				break;
			}
		}
		return layoutParams;
	}
	
	/**
	 * The button is found in headerView by its resource name, so headerView must already be
	 * inflated. A blank callback name leaves the button without a listener.
	 */
	private void setButtonWithFunctionality(Drawable buttonDrawable,
			String buttonName, final String buttonCallBackMethodName) throws Exception {
		Button button = (Button) headerView.findViewById(Utility
				.getIdByName(buttonName, activity));
		button.setBackgroundDrawable(buttonDrawable);
		if (buttonCallBackMethodName != null
				&& !buttonCallBackMethodName.equals("")) {			
			button.setOnClickListener(new OnClickListener() {												
				@Override
				public void onClick(View buttonView) {
					// Invoke the named callback method on the hosting activity
					try {
						// getDeclaredMethod only searches the activity's own class, so the
						// callback must be declared there, not inherited, and take a single View.
						// It is looked up on every click, and any failure, a missing method
						// included, is only printed.
						Method callBackMethod = activity.getClass().getDeclaredMethod(
								buttonCallBackMethodName, new Class[] { View.class } );
						callBackMethod.invoke(activity, buttonView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Inflates the named layout with no parent so the caller can add it; a background resource of
	 * 0 keeps the layout's own background.
	 */
	private View getHeaderViewWithBackGround(String layoutName) {
		View view = View.inflate(activity, Utility.getLayoutByName(
				layoutName, activity), null);
		if (backgroundResourceID != 0) {
			view.setBackgroundResource(backgroundResourceID);
		}
		return view;
	}

	/**
	 * Applies every header text attribute to the inflated TextView. Text and size are set only
	 * when present, and a style is chosen only for the values 0 to 2.
	 */
	private View getHeaderTextView() {
		TextView headerTextView = (TextView) headerView
				.findViewById(Utility.getIdByName("headerText", activity));

		if (headerText != null) {
			headerTextView.setText(headerText);
		}
		if (headerTextSize != null) {
			headerTextView.setTextSize(headerTextSize);
		}
		if (headerTextStyle == 0) {
			headerTextView.setTextAppearance(getContext(),R.style.normalText);
		} else if (headerTextStyle == 1) {
			headerTextView.setTextAppearance(getContext(),R.style.boldText);
		} else if (headerTextStyle == 2) {
			headerTextView.setTextAppearance(getContext(),R.style.italicText);
		}
		if (shouldHaveShadow == 0) {
			headerTextView.setShadowLayer(0f, 0f, 0f, 0);
		}
		if (fontFamily != null && !fontFamily.equals("")) {
			headerTextView.setTypeface(FontManager.getInstance(activity).getTypeface(
					fontFamily));
		}
		return headerTextView;
	}
}
