package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that treats a height change as the soft keyboard showing or hiding.
 */
public class CustomScrollViewForSoftKeyboard extends ScrollView
{
	private KeyboardStateListener keyboardStateListener;

	public CustomScrollViewForSoftKeyboard(Context context)
	{
		super(context);
	}

	public CustomScrollViewForSoftKeyboard(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CustomScrollViewForSoftKeyboard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnKeyboardStateChangeListener(KeyboardStateListener keyboardStateListener)
	{
		this.keyboardStateListener = keyboardStateListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The first layout has oldh 0 and reports nothing. After that, the listener is called
		// without a null check, so it must be set before any resize.
		if (oldh > h)
		{
			// KEYBOARD IS SHOWN BUT WE TAKE CARE OF THIS
			keyboardStateListener.keyboardStateChanged(true);
		}
		else if (oldh > 0)
		{
			// KEYBOARD IS HIDDEN, HOWEVER WE SHOW THE KEYBOARD WHEN ACTIVITY STARTS SO WE COVER THAT CASE
			keyboardStateListener.keyboardStateChanged(false);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
