// Stand-in for the in-app billing helper's Inventory: the stand-in's inventory is always empty.
package com.ralsavik.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

	/**
	 * Null for a product the store did not describe.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}
}
