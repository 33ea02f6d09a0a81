// Stand-in for the Facebook SDK v1 FacebookError: an error the sign-in service reports.
package com.ralsavik.facebook;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
