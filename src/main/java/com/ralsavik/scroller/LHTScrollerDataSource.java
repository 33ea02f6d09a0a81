/*
 * Holds a scroller's look as plain fields, each with a getter and most with a setter, starting
 * from the values in the field initializers. Values are stored exactly as given, with no range
 * checks or unit conversion. The activity passed to the constructor is kept alongside them.
 */
package com.ralsavik.scroller;

import android.app.Activity;
import android.graphics.Color;

/**
 * Looks of an LHTScroller. Drawables are resource ids; paddings and heights are in dp; a text size
 * of 0 keeps the layout's size. By default the first button is active, the side images are
 * transparent and no background is set.
 */
public class LHTScrollerDataSource {

	private Activity activity;
	/**
	 * Zero-based; nothing here checks it against the number of buttons.
	 */
	private int currentActiveButtonIndex = 0;
	/**
	 * These are colour ints in ARGB form, not resource ids, unlike the image fields below.
	 */
	private int activeColor = Color.BLACK;
	private int inActiveColor = Color.GRAY;
	private int activeLeft = android.R.color.transparent;
	private int activeRight = android.R.color.transparent;
	/**
	 * 0 is never a valid Android resource id, so here it stands for no image or no background.
	 */
	private int activeCenter = 0;
	private int background = 0;
	/**
	 * Stays 0 until set and is kept exactly as the caller passes it.
	 */
	private float activeCenterImageHeight = 0f;
	private float textSize = 0f;
	private float leftButtonPadding = 0f;
	private float rightButtonPadding = 0f;
	private float leftPadding = 0f;
	private float rightPadding = 0f;

	public LHTScrollerDataSource(Activity activity) {
		this.activity = activity;
	}

	public int getCurrentActiveButtonIndex() {
		return currentActiveButtonIndex;
	}

	/**
	 * Any int is stored, negatives included.
	 */
	public void setCurrentActiveButtonIndex(int currentActiveButtonIndex) {
		this.currentActiveButtonIndex = currentActiveButtonIndex;
	}

	public int getActiveColor() {
		return activeColor;
	}

	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
	}

	public int getInActiveColor() {
		return inActiveColor;
	}

	public void setInActiveColor(int inActiveColor) {
		this.inActiveColor = inActiveColor;
	}

	public int getActiveLeft() {
		return activeLeft;
	}

	public void setActiveLeft(int activeLeft) {
		this.activeLeft = activeLeft;
	}

	public int getActiveRight() {
		return activeRight;
	}

	public void setActiveRight(int activeRight) {
		this.activeRight = activeRight;
	}

	public int getActiveCenter() {
		return activeCenter;
	}

	public void setActiveCenter(int activeCenter) {
		this.activeCenter = activeCenter;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public float getActiveCenterImageHeight() {
		return activeCenterImageHeight;
	}

	public void setActiveCenterImageHeight(float activeCenterImageHeight) {
		this.activeCenterImageHeight = activeCenterImageHeight;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getLeftButtonPadding() {
		return leftButtonPadding;
	}

	public void setLeftButtonPadding(float leftButtonPadding) {
		this.leftButtonPadding = leftButtonPadding;
	}

	/**
	 * There is no setter for this value, so it always keeps its 0 default.
	 */
	public float getRightButtonPadding() {
		return rightButtonPadding;
	}

	public float getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(float leftPadding) {
		this.leftPadding = leftPadding;
	}

	public float getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(float rightPadding) {
		this.rightPadding = rightPadding;
	}
}
