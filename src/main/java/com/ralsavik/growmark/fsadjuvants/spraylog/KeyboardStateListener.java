/*
 * Callback the soft-keyboard scroll view uses to report the keyboard being shown or hidden, judged
 * from changes in its height.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

public interface KeyboardStateListener
{
	/**
	 * True when the view's height shrank; false when it grew or stayed the same after having a
	 * nonzero height.
	 */
	void keyboardStateChanged(boolean keyboardShown);
}
