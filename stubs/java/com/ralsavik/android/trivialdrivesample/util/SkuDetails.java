// Stand-in for the in-app billing helper's SkuDetails: a product's price.
package com.ralsavik.android.trivialdrivesample.util;

public class SkuDetails {

	private String price;

	public String getPrice() {
		return price;
	}
}
