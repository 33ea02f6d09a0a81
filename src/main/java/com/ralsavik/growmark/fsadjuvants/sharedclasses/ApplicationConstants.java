/*
 * Holds app-wide constants in one place. They cover intent extra keys and values for passing
 * screen names and record IDs between activities, analytics event and parameter names, and unit
 * conversion factors. A Unit enum carries display labels. The private constructor stops
 * instantiation, so every member is reached statically.
 */
package com.ralsavik.growmark.fsadjuvants.sharedclasses;

public class ApplicationConstants {
	/**
	 * Extra keys; the sending and receiving activity must use the same constant for a lookup to
	 * match.
	 */
	public static final String ACTIVITY_NAME_FOR_INTENT = "activityName";
	public static final String NAVIGATION_KEY_FOR_INTENT = "navigation_key";
	/**
	 * These are values, not keys: they tell a screen which other screen opened it.
	 */
	public static final String SPRAY_LOG_OPENED_FROM_MIX_SHEET = "sprayLog";
	public static final String MIX_SHEET_OPENED_FROM_SPRAY_LOG = "mixSheet";
	public static final String SPRAY_LOG_ID_FOR_INTENT = "sprayLogID";
	public static final String MIX_SHEET_ID_FOR_INTENT = "mixSheetID";
	public static final String MIXING_ORDER_ID_FOR_INTENT = "mixingOrderID";
	public static final String SPRAY_GUIDE = "Spray Guide";
	public static final String MIX_TANK = "Mix Tank";

	public static final String FS_ADJUVANTS = "FS Adjuvants";

	/**
	 * 24 * 60 * 60 * 1000 fits an int, but multiplying it by 25 or more days in int arithmetic
	 * overflows, so widen to long before multiplying.
	 */
	public static final int MILLISECONDS_IN_A_DAY = 86400000;
	public static final int MILLISECONDS_IN_AN_HOUR = 3600000;
	public static final int MILLISECONDS_IN_A_MINUTE = 60000;
	/**
	 * Conversion factors between units; for example, 3 gallons is 3 * 128 = 384 fluid ounces.
	 */
	public static final int MILLILITERS_PER_LITER = 1000;
	public static final int GRAMS_PER_KILOGRAM = 1000;
	public static final int PINTS_PER_GALLON = 8;
	public static final int QUANTS_PER_GALLON = 4;
	public static final int FLUIDOUNCES_PER_GALLON = 128;

	public static final int RESULT_CODE_AT_MIXING_GUIDE = 1;
	public static final String SHAREBUTTONVISIBLE = "isButtonVisible";

	/**
	 * Event names sent to analytics; any change to a string, suffix included, makes later events
	 * report under a different name.
	 */
	public static final String WEATHER_INTEGRATION = "WEATHER_INTEGRATION";
	public static final String WEATHER_IN_APP_VIEW_EVENT = "WEATHER_IN_APP_VIEW_V2";
	public static final String SPRAY_LOG_CREATED_EVENT = "SPRAY_LOG_CREATED_V2";
	public static final String MIXING_ORDER_CREATED_EVENT = "MIXING_ORDER_CREATED_V2";
	public static final String PRODUCT_USAGE_EVENT = "PRODUCT_USAGE_V2";
	public static final String FAVORITE_EVENT = "FAVORITE_V2";
	public static final String SHARED_EVENT = "SHARED_V2";
	
	/**
	 * Unlike the constants around it this is not final, so it can be reassigned at run time.
	 */
	public static String PRODUCT_ID_WEATHER_UPGRADE = "android.test.purchased";

	public static final String APP_USED_EVERYTIME = "APP_USED_EVERYTIME_V3";

	public static final String APP_INSTALLED_FIRST_TIME = "APP_INSTALLED";

	public static final String FAVORITE = "FAVORITE";

	public static final String UNFAVORITE = "UNFAVORITE";
	
	public static final String SHARE_TYPE = "SHARE_TYPE";
	
	public static final String SCREEN_TYPE = "SCREEN_TYPE";
	
	public static final String CREATE_SPRAY_LOG = "CREATE_SPRAY_LOG";
	
	public static final String MIXING_ORDER = "MIXING_ORDER";
	
	public static final String SPRAY_LOG = "SPRAY_LOG";
	
	public static final int UNIT_TYPE = 0; 

	/**
	 * Each unit carries a display tag read through getTag; for example, squareFeet shows "1,000
	 * ft²". The tag is screen text and differs from name(), so the two must not be compared.
	 */
	public static enum Unit {
		fluidOunces("Fluid Ounces"), pints("Pints"), quarts("Quarts"), gallons("Gallons"), pounds("Pounds"), dryOunces("Dry ounces"), milliliters(
				"Milliliters"), grams("Grams"), kilograms("Kilograms"), percent("Percent"), liters("Liters"), acres("Acres"), hectares("Hectares"), squareFeet(
				"1,000 ft\u00B2"), squareMeter("m\u00B2"), per100Gallons("Per 100 Gallons"), per100Liters("Per 100 Liters");

		private String tag;

		Unit(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}
	}

	private ApplicationConstants() {

	}

}
