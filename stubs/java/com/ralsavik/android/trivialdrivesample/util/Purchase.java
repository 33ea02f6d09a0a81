// Stand-in for the in-app billing helper's Purchase; the stand-in never makes one, as nothing is bought.
package com.ralsavik.android.trivialdrivesample.util;

public class Purchase {

	private int purchaseState;

	public int getPurchaseState() {
		return purchaseState;
	}
}
