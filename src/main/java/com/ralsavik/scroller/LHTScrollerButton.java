package com.ralsavik.scroller;

/**
 * One button of an LHTScroller: its text and the name of the activity method, taking a View,
 * that a tap on it calls.
 */
public class LHTScrollerButton {

	private String buttonText;
	private String buttonCallback;

	public LHTScrollerButton() {
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonCallback() {
		return buttonCallback;
	}

	public void setButtonCallback(String buttonCallback) {
		this.buttonCallback = buttonCallback;
	}
}
