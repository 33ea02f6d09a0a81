// Replacement for the app's content server, the weather observation service and the YouTube search: a small working HTTP server on 127.0.0.1:18080 answering from stubs/server/data by the request's parameters.
package com.ralsavik.replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the content server, the weather observation service, the YouTube search and the
 * Twitter API that the app calls. Listens on 127.0.0.1:18080 and answers from the files in
 * stubs/server/data (relative to the working directory, or the directory named by the system
 * property "replacementserver.data"). Posted recipes, feedback, app-update sign-ups and tweets are
 * kept in memory.
 */
public final class ReplacementServer {

	public static final int PORT = 18080;
	private static final String HANDOVER_PATH = "/replacementserver/handover";

	private static ReplacementServer instance;

	/** A recipe sent by getRecipe.php. */
	public static final class Recipe {
		public final int id;
		public final String deviceId;
		public final String name;
		public final List<Integer> productIds;

		Recipe(int id, String deviceId, String name, List<Integer> productIds) {
			this.id = id;
			this.deviceId = deviceId;
			this.name = name;
			this.productIds = Collections.unmodifiableList(productIds);
		}
	}

	private interface Route {
		void handle(HttpExchange exchange, Map<String, String> params) throws Exception;
	}

	private final Path dataDir;
	private final JSONArray categories, subcategories, productTypes, products, productDetails, precautions, news, videos, stations;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();
	private int lastRecipeId;
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> appUpdates = new ArrayList<Map<String, String>>();
	private final TwitterService twitter = new TwitterService();
	private HttpServer http;

	/** Starts the server once; later calls give the running instance. */
	public static synchronized ReplacementServer start() {
		if (instance == null) {
			try {
				ReplacementServer server = new ReplacementServer(Paths.get(System.getProperty("replacementserver.data", "stubs/server/data")));
				server.listen();
				instance = server;
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("Replacement server could not start", e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("Replacement server listening on http://127.0.0.1:" + PORT + "/");
	}

	private ReplacementServer(Path dataDir) throws IOException, JSONException {
		this.dataDir = dataDir.toAbsolutePath().normalize();
		categories = readArray("categories.json");
		subcategories = readArray("subcategories.json");
		productTypes = readArray("product_types.json");
		products = readArray("products.json");
		productDetails = readArray("product_details.json");
		precautions = readArray("precautions.json");
		news = readArray("news.json");
		videos = readArray("videos.json");
		stations = readArray("weather_stations.json");

		routes.put("/getCategories.php", this::getCategories);
		routes.put("/getSubcategories.php", this::getSubcategories);
		routes.put("/getProducts.php", this::getProducts);
		routes.put("/getProductTypes.php", this::getProductTypes);
		routes.put("/getProductDetails.php", this::getProductDetails);
		routes.put("/getMixingPrecautions.php", this::getMixingPrecautions);
		routes.put("/getRecipe.php", this::getRecipe);
		routes.put("/mixingorder.php", this::mixingOrderPage);
		routes.put("/product.php", this::productPage);
		routes.put("/getAllNews.php", this::getAllNews);
		routes.put("/sendemailtoclient.php", this::sendEmailToClient);
		routes.put("/getAppUpdates.php", this::getAppUpdates);
		routes.put("/data/observations/v1/current", this::currentObservation);
		routes.put("/youtube/v3/search", this::youtubeSearch);
		routes.put(HANDOVER_PATH, this::handover);
	}

	private JSONArray readArray(String file) throws IOException, JSONException {
		return new JSONArray(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
	}

	/*
	 * Robolectric loads test classes again in each sandbox, so another copy of this class may
	 * already listen in this JVM. That copy is asked to stop (it checks the process id), and this
	 * one binds the port.
	 */
	private void listen() throws IOException {
		for (int attempt = 0; ; attempt++) {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				break;
			} catch (BindException e) {
				boolean stopping = attempt > 0 || askRunningServerToStop();
				if (!stopping || attempt >= 20)
					throw e;
				sleep(100);
			}
		}
		http.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "replacement-server");
			thread.setDaemon(true);
			return thread;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	private static boolean askRunningServerToStop() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + HANDOVER_PATH
					+ "?pid=" + ProcessHandle.current().pid()).openConnection();
			return connection.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	private void handover(HttpExchange exchange, Map<String, String> params) throws IOException {
		if (!String.valueOf(ProcessHandle.current().pid()).equals(params.get("pid"))) {
			sendText(exchange, 409, "text/plain", "in use by another process");
			return;
		}
		sendText(exchange, 200, "text/plain", "stopping");
		synchronized (ReplacementServer.class) {
			// The next start() in this class's sandbox takes the port back.
			instance = null;
		}
		new Thread(() -> http.stop(0)).start();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- stored submissions, for tests ----

	public synchronized List<Recipe> recipes() {
		return new ArrayList<Recipe>(recipes);
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	public synchronized List<Map<String, String>> appUpdates() {
		return new ArrayList<Map<String, String>>(appUpdates);
	}

	/** Texts of the statuses posted to statuses/update.json, oldest first. */
	public List<String> tweets() {
		return twitter.tweets();
	}

	/** Forgets everything posted so far (recipe ids keep counting). */
	public synchronized void reset() {
		recipes.clear();
		feedback.clear();
		appUpdates.clear();
		twitter.reset();
	}

	// ---- dispatch ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = readParams(exchange);
			Route route = routes.get(path);
			if (route != null) {
				route.handle(exchange, params);
			} else if (path.startsWith("/images/") || path.startsWith("/uploads/")) {
				sendFile(exchange, path);
			} else if (path.startsWith("/twitter/")) {
				twitter.handle(exchange, path.substring("/twitter".length()), params);
			} else {
				sendJson(exchange, 404, failure("No such page: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendText(exchange, 500, "text/plain", e.toString());
		} finally {
			exchange.close();
		}
	}

	/** Query parameters, then form fields of the body (url-encoded or multipart). */
	static Map<String, String> readParams(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		addFormEncoded(params, exchange.getRequestURI().getRawQuery());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			addFormEncoded(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} else if (contentType != null && contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
			addMultipart(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
					contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "").trim());
		}
		return params;
	}

	/** Each part's text under its field name; a file part gives its content as the value, as a browser form field would. */
	static void addMultipart(Map<String, String> params, String body, String boundary) {
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
			if (!name.find())
				continue;
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static void addFormEncoded(Map<String, String> params, String encoded) {
		if (encoded == null || encoded.isEmpty())
			return;
		for (String pair : encoded.split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void sendText(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		sendBytes(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
		sendText(exchange, status, "application/json", json.toString());
	}

	private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void sendFile(HttpExchange exchange, String path) throws IOException, JSONException {
		Path file = dataDir.resolve(path.substring(1)).normalize();
		boolean inServedFolder = file.startsWith(dataDir.resolve("images")) || file.startsWith(dataDir.resolve("uploads"));
		if (!inServedFolder || !Files.isRegularFile(file)) {
			sendJson(exchange, 404, failure("No such file: " + path));
			return;
		}
		String name = file.getFileName().toString();
		String contentType = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
		sendBytes(exchange, 200, contentType, Files.readAllBytes(file));
	}

	/** "http://host:port/" as the client reached this server. */
	private static String ownBaseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + PORT) + "/";
	}

	// ---- JSON helpers ----

	private static JSONObject success(JSONArray response) throws JSONException {
		return new JSONObject().put("success", true).put("response", response);
	}

	private static JSONObject failure(String message) throws JSONException {
		return new JSONObject().put("success", false).put("message", new JSONArray().put(message));
	}

	private static List<JSONObject> rows(JSONArray array) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private static List<JSONObject> rowsWhere(JSONArray array, String key, int value) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : rows(array))
			if (row.optInt(key, -1) == value)
				rows.add(row);
		return rows;
	}

	private static JSONObject rowWhere(JSONArray array, String key, int value) throws JSONException {
		List<JSONObject> rows = rowsWhere(array, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The number, or null when the parameter is missing or not a number. */
	private static Integer intParam(Map<String, String> params, String name) {
		try {
			return Integer.valueOf(params.get(name).trim());
		} catch (NullPointerException | NumberFormatException e) {
			return null;
		}
	}

	/** "12,7,30" as numbers; parts that are not numbers are left out. */
	private static List<Integer> idList(String commaSeparated) {
		List<Integer> ids = new ArrayList<Integer>();
		if (commaSeparated != null) {
			for (String part : commaSeparated.split(",")) {
				try {
					ids.add(Integer.valueOf(part.trim()));
				} catch (NumberFormatException e) {
					// not an id
				}
			}
		}
		return ids;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- content endpoints (*.php) ----

	private void getCategories(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		JSONArray response = new JSONArray();
		for (JSONObject category : rows(categories)) {
			int id = category.getInt("categoryId");
			response.put(new JSONObject()
					.put("categoryId", id)
					.put("categoryName", category.getString("categoryName"))
					.put("subcategoryCount", rowsWhere(subcategories, "categoryId", id).size())
					.put("totalNumberOfSelections", category.getInt("totalNumberOfSelections")));
		}
		sendJson(exchange, 200, success(response));
	}

	private void getSubcategories(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		Integer categoryId = intParam(params, "categoryId");
		if (categoryId == null) {
			sendJson(exchange, 200, failure("categoryId is required"));
			return;
		}
		JSONArray response = new JSONArray();
		for (JSONObject subcategory : rowsWhere(subcategories, "categoryId", categoryId)) {
			response.put(new JSONObject()
					.put("subcategoryId", String.valueOf(subcategory.getInt("subcategoryId")))
					.put("subcategoryName", subcategory.getString("subcategoryName"))
					.put("subcategoryImageUrl", subcategory.getString("subcategoryImageUrl"))
					.put("UITypeId", subcategory.getString("UITypeId")));
		}
		sendJson(exchange, 200, success(response));
	}

	private void getProducts(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		String filter = null;
		for (String name : new String[] {"subcategoryId", "categoryId", "productTypeId"})
			if (filter == null && intParam(params, name) != null)
				filter = name;
		if (filter == null) {
			sendJson(exchange, 200, failure("subcategoryId, categoryId or productTypeId is required"));
			return;
		}
		JSONArray response = new JSONArray();
		for (JSONObject product : rowsWhere(products, filter, intParam(params, filter))) {
			response.put(new JSONObject()
					.put("productId", String.valueOf(product.getInt("productId")))
					.put("productName", product.getString("productName"))
					.put("formulationOrder", String.valueOf(product.getInt("formulationOrder"))));
		}
		// The app reads a first element that is not an object as "no products".
		if (response.length() == 0)
			response.put("");
		sendJson(exchange, 200, success(response));
	}

	private void getProductTypes(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		JSONArray response = new JSONArray();
		for (JSONObject type : rows(productTypes)) {
			int id = type.getInt("productTypeId");
			response.put(new JSONObject()
					.put("productTypeId", String.valueOf(id))
					.put("productTypeName", type.getString("productTypeName"))
					.put("productCount", String.format("%02d", rowsWhere(products, "productTypeId", id).size())));
		}
		sendJson(exchange, 200, success(response));
	}

	private void getProductDetails(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		Integer productId = intParam(params, "productId");
		JSONObject product = productId == null ? null : rowWhere(products, "productId", productId);
		JSONObject details = productId == null ? null : rowWhere(productDetails, "productId", productId);
		if (product == null || details == null) {
			sendJson(exchange, 200, failure("No product with id " + params.get("productId")));
			return;
		}
		String sharePath = details.getString("productUrlToShare");
		JSONObject reply = new JSONObject()
				.put("productName", product.getString("productName"))
				.put("productUrlToShare", sharePath.isEmpty() ? "" : ownBaseUrl(exchange) + sharePath);
		for (String key : new String[] {"productNo", "productSubtitle", "productImageUrl", "productDetails", "productFeatures",
				"useRates", "productPackaging", "productSpecPdfUrl", "productMsdsPdfUrl"})
			reply.put(key, details.getString(key));
		sendJson(exchange, 200, success(new JSONArray().put(reply)));
	}

	private void getMixingPrecautions(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		JSONArray response = new JSONArray();
		for (int productId : idList(params.get("productId"))) {
			JSONObject product = rowWhere(products, "productId", productId);
			if (product == null)
				continue;
			JSONObject precaution = rowWhere(precautions, "productId", productId);
			response.put(new JSONObject()
					.put("productName", product.getString("productName"))
					.put("productPrecautions", precaution == null ? "" : precaution.getString("productPrecautions")));
		}
		sendJson(exchange, 200, success(response));
	}

	private void getRecipe(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		List<Integer> productIds = idList(params.get("products"));
		String name = params.get("recipeName");
		if (productIds.isEmpty() || name == null || name.isEmpty()) {
			sendJson(exchange, 200, failure("products and recipeName are required"));
			return;
		}
		Recipe recipe;
		synchronized (this) {
			recipe = new Recipe(++lastRecipeId, params.getOrDefault("deviceid", ""), name, productIds);
			recipes.add(recipe);
		}
		sendJson(exchange, 200, success(new JSONArray().put(new JSONObject().put("recipeID", recipe.id))));
	}

	private synchronized Recipe recipe(Integer id) {
		for (Recipe recipe : recipes)
			if (id != null && recipe.id == id)
				return recipe;
		return null;
	}

	/** The page behind the shared link: the recipe's products in formulation order. */
	private void mixingOrderPage(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		Recipe recipe = recipe(intParam(params, "id"));
		if (recipe == null) {
			sendText(exchange, 404, "text/html", "<html><body><p>No such mixing order.</p></body></html>");
			return;
		}
		List<JSONObject> mix = new ArrayList<JSONObject>();
		for (int productId : recipe.productIds) {
			JSONObject product = rowWhere(products, "productId", productId);
			if (product != null)
				mix.add(product);
		}
		mix.sort(Comparator.comparingInt(product -> product.optInt("formulationOrder")));
		StringBuilder page = new StringBuilder("<html><head><title>Mixing order</title></head><body><h1>")
				.append(html(recipe.name)).append("</h1><ol>");
		for (JSONObject product : mix)
			page.append("<li>").append(html(product.getString("productName"))).append("</li>");
		sendText(exchange, 200, "text/html", page.append("</ol></body></html>").toString());
	}

	/** The page behind a product's share link. */
	private void productPage(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		Integer productId = intParam(params, "productId");
		JSONObject product = productId == null ? null : rowWhere(products, "productId", productId);
		JSONObject details = productId == null ? null : rowWhere(productDetails, "productId", productId);
		if (product == null || details == null) {
			sendText(exchange, 404, "text/html", "<html><body><p>No such product.</p></body></html>");
			return;
		}
		sendText(exchange, 200, "text/html", "<html><head><title>" + html(product.getString("productName")) + "</title></head><body>"
				+ "<h1>" + html(product.getString("productName")) + "</h1>"
				+ "<img src=\"/" + html(details.getString("productImageUrl")) + "\">"
				+ "<p>" + html(details.getString("productSubtitle")) + "</p>"
				+ "<p>" + html(details.getString("productDetails")) + "</p></body></html>");
	}

	private void getAllNews(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		List<JSONObject> items = rows(news);
		// Newest first; yyyy-MM-dd sorts as text.
		items.sort(Comparator.comparing((JSONObject item) -> item.optString("newsDate")).reversed());
		JSONArray response = new JSONArray();
		for (JSONObject item : items) {
			response.put(new JSONObject()
					.put("newsId", String.valueOf(item.getInt("newsId")))
					.put("newsTitle", item.getString("newsTitle"))
					.put("newsDate", item.getString("newsDate"))
					.put("newsSourceUrl", item.getString("newsSourceUrl")));
		}
		sendJson(exchange, 200, success(response));
	}

	private void sendEmailToClient(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		storeSubmission(exchange, params, feedback, "userName", "userEmailId", "phoneNo", "comment");
	}

	private void getAppUpdates(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		storeSubmission(exchange, params, appUpdates, "firstName", "lastName", "userEmailId", "company");
	}

	/** Keeps the named fields of a POSTed form; an e-mail address and every field (not blank) are required. */
	private void storeSubmission(HttpExchange exchange, Map<String, String> params, List<Map<String, String>> store,
			String... fields) throws IOException, JSONException {
		String email = params.get("userEmailId");
		boolean accepted = "POST".equals(exchange.getRequestMethod()) && email != null && email.contains("@");
		for (String field : fields)
			accepted &= !params.getOrDefault(field, "").trim().isEmpty();
		if (accepted) {
			Map<String, String> submission = new LinkedHashMap<String, String>();
			for (String field : fields)
				submission.put(field, params.getOrDefault(field, ""));
			synchronized (this) {
				store.add(submission);
			}
		}
		JSONObject reply = accepted ? new JSONObject().put("success", true) : failure("A POST with a valid userEmailId and every field filled in is required");
		sendJson(exchange, 200, reply.put("response", new JSONArray().put(new JSONObject().put("success", accepted))));
	}

	// ---- weather observations ----

	/** The observation of the station nearest to location=LAT,LNG. */
	private void currentObservation(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		double[] location = parseLatLng(params.get("location"));
		if (location == null) {
			sendJson(exchange, 400, new JSONObject().put("code", 400).put("message", "location must be LAT,LNG"));
			return;
		}
		JSONObject nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (JSONObject station : rows(stations)) {
			double km = distanceKm(location[0], location[1], station.getDouble("latitude"), station.getDouble("longitude"));
			if (km < nearestKm) {
				nearest = station;
				nearestKm = km;
			}
		}
		JSONObject reply = new JSONObject();
		for (String key : new String[] {"temperature", "windSpeed", "windSpeedAvg", "iconCode", "windDirection", "stationId", "stationName"})
			reply.put(key, nearest.get(key));
		reply.put("distanceKm", Math.round(nearestKm * 10) / 10.0);
		sendJson(exchange, 200, reply);
	}

	private static double[] parseLatLng(String text) {
		try {
			String[] parts = text.split(",");
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance. */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---- YouTube search ----

	/** The channel's videos sorted by order=date|rating|title|viewCount (else as listed), at most maxResults (0-50, default 5). */
	private void youtubeSearch(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		// Unlike the public search API, neither the required part parameter nor an API key is read
		// here. No pageToken is honoured either, so only the first page of results can be had.
		Integer maxResults = intParam(params, "maxResults");
		int limit = maxResults == null ? 5 : Math.max(0, Math.min(50, maxResults));
		String channelId = params.get("channelId");
		// Without channelId every listed video matches, where the public API would search all of
		// YouTube; results here are only videos, never channels or playlists.
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject video : rows(videos))
			if (channelId == null || channelId.equals(video.getString("channelId")))
				found.add(video);
		// relevance (the default) and any other unlisted order such as videoCount keep the data
		// file's order here, where the public API ranks the results.
		Comparator<JSONObject> order = videoOrder(params.getOrDefault("order", "relevance"));
		if (order != null)
			found.sort(order);

		JSONArray items = new JSONArray();
		for (JSONObject video : found.subList(0, Math.min(limit, found.size()))) {
			// Reports a fixed 16x16 size, whereas YouTube's default thumbnail is 120x90.
			JSONObject thumbnail = new JSONObject().put("url", ownBaseUrl(exchange) + video.getString("thumbnail")).put("width", 16).put("height", 16);
			items.put(new JSONObject()
					.put("kind", "youtube#searchResult")
					.put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("videoId")))
					.put("snippet", new JSONObject()
							.put("publishedAt", video.getString("publishedAt"))
							.put("channelId", video.getString("channelId"))
							.put("title", video.getString("title"))
							.put("description", video.getString("description"))
							.put("thumbnails", new JSONObject().put("default", thumbnail))));
		}
		// The public response also carries etag, regionCode and a nextPageToken when more results
		// exist; this one has none of them.
		sendJson(exchange, 200, new JSONObject()
				.put("kind", "youtube#searchListResponse")
				.put("pageInfo", new JSONObject().put("totalResults", found.size()).put("resultsPerPage", limit))
				.put("items", items));
	}

	private static Comparator<JSONObject> videoOrder(String order) {
		switch (order) {
		case "date":
			return Comparator.comparing((JSONObject video) -> video.optString("publishedAt")).reversed();
		case "rating":
			return Comparator.comparingDouble((JSONObject video) -> video.optDouble("rating")).reversed();
		case "viewCount":
			return Comparator.comparingLong((JSONObject video) -> video.optLong("viewCount")).reversed();
		case "title":
			return Comparator.comparing((JSONObject video) -> video.optString("title"));
		default:
			return null;
		}
	}
}
