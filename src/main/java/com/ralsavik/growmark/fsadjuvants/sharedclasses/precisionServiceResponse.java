package com.ralsavik.growmark.fsadjuvants.sharedclasses;

/**
 * Keys and parameter names of the web services, one enum per service. A constant's tag is its own
 * name unless the service spells it otherwise.
 */
public class precisionServiceResponse {

	/**
	 * Weather observation service: the token reply, the observation keys, and the query parameters
	 * with their values.
	 */
	public enum WEATHER_API {
		oauth20("OAuth20"), access_token("access_token"), token("token"), temperature("temperature"),
		windSpeed("windSpeed"), windSpeedAvg("windSpeedAvg"), iconCode("iconCode"), windDirection("windDirection"),
		location("location"), locationtype("locationtype"), latitudelongitude("latitudelongitude"), units("units"),
		english("english"), cultureinfo("cultureinfo"), en_en("en-en"), verbose("verbose"), true_key("true");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private WEATHER_API(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getProducts.php: parameters and the keys of each product.
	 */
	public enum SELECT_RECIPE_PRODUCT {
		response("response"), productId("productId"), productName("productName"),
		formulationOrder("formulationOrder"), subcategoryId("subcategoryId"), categoryId("categoryId"),
		productTypeId("productTypeId");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private SELECT_RECIPE_PRODUCT(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Keys of a video in the lists and extras of the video screens.
	 */
	public enum VIDEOS {
		feed("feed"), published("published"), media$title("media$title"), media$description("media$description"),
		media$thumbnail("media$thumbnail"), media$player("media$player"), yt$duration("yt$duration");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private VIDEOS(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getProductTypes.php: keys of each product type, also the extras handed to ProductCategory.
	 */
	public enum AGRICULTURAL_PRODUCTS {
		response("response"), productTypeId("productTypeId"), productTypeName("productTypeName"),
		productCount("productCount");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private AGRICULTURAL_PRODUCTS(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getSubcategories.php: parameter and the keys of each subcategory.
	 */
	public enum GET_SUBCATEGORIES {
		response("response"), categoryId("categoryId"), subcategoryId("subcategoryId"),
		subcategoryName("subcategoryName"), subcategoryImageUrl("subcategoryImageUrl"), UITypeId("UITypeId");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private GET_SUBCATEGORIES(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getRecipe.php: parameters and the id the server gives the stored recipe.
	 */
	public enum GET_RECIPE {
		response("response"), deviecid("deviceid"), products("products"), recipeName("recipeName"),
		recipeID("recipeID");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private GET_RECIPE(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getProductDetails.php: parameter and the keys of the product.
	 */
	public enum PRODUCT_DETAILS {
		productId("productId"), productName("productName"), productNo("productNo"),
		productSubtitle("productSubtitle"), productImageUrl("productImageUrl"), productDetails("productDetails"),
		productFeatures("productFeatures"), useRates("useRates"), productPackaging("productPackaging"),
		productUrlToShare("productUrlToShare"), productSpecPdfUrl("productSpecPdfUrl"),
		productMsdsPdfUrl("productMsdsPdfUrl");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private PRODUCT_DETAILS(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getAllNews.php: keys of each news item.
	 */
	public enum GET_ALL_NEWS {
		response("response"), newsId("newsId"), newsTitle("newsTitle"), newsDate("newsDate"),
		newsSourceUrl("newsSourceUrl");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private GET_ALL_NEWS(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * sendemailtoclient.php: posted fields and the reply.
	 */
	public enum FEEDBACK {
		response("response"), success("success"), userName("userName"), userEmailId("userEmailId"),
		phoneNo("phoneNo"), comment("comment");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private FEEDBACK(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getMixingPrecautions.php: parameter and the keys of each product.
	 */
	public enum MIXING_PRECAUTIONS {
		response("response"), productId("productId"), productName("productName"),
		productPrecautions("productPrecautions");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private MIXING_PRECAUTIONS(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getCategories.php: keys of each category.
	 */
	public enum GET_ALL_CATEGORIES {
		response("response"), categoryId("categoryId"), categoryName("categoryName"),
		subcategoryCount("subcategoryCount"), totalNumberOfSelections("totalNumberOfSelections");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private GET_ALL_CATEGORIES(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * getAppUpdates.php: posted fields.
	 */
	public enum APP_UPDATES {
		firstName("firstName"), lastName("lastName"), userEmailId("userEmailId"), company("company");

		private final String tag;

		public String getTag() {
			return this.tag;
		}

		private APP_UPDATES(String tag) {
			this.tag = tag;
		}
	}
}
