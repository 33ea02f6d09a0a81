// Stand-in for the Facebook SDK v1 DialogError: a failure of a Facebook dialog.
package com.ralsavik.facebook;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
