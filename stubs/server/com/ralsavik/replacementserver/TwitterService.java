// Replacement for the Twitter API behind twitter4j (a sign-in service): OAuth 1 request/authorize/access tokens and status updates, kept in memory.
package com.ralsavik.replacementserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The small part of the Twitter API that twitter4j uses for signing in and posting a status:
 * /oauth/request_token, /oauth/authorize (and /oauth/authenticate), /oauth/access_token,
 * /1.1/statuses/update.json and /1.1/account/verify_credentials.json. OAuth signatures are not
 * checked. There is one user, id 1, screen name "fsuser".
 */
final class TwitterService {

	private static final long USER_ID = 1;
	private static final String SCREEN_NAME = "fsuser";
	private static final Date USER_CREATED = new Date(1262304000000L); // 2010-01-01

	/** A request token waiting to be authorized and exchanged. */
	private static final class RequestToken {
		final String secret = UUID.randomUUID().toString();
		final String callback;
		final String verifier = UUID.randomUUID().toString().substring(0, 8);

		RequestToken(String callback) {
			this.callback = callback;
		}
	}

	private final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private final List<String> tweets = new ArrayList<String>();
	private long lastStatusId = 1000;

	synchronized List<String> tweets() {
		return new ArrayList<String>(tweets);
	}

	synchronized void reset() {
		tweets.clear();
		requestTokens.clear();
	}

	void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException, JSONException {
		// twitter4j sends oauth_token in the Authorization header, oauth_callback and oauth_verifier in the body.
		params.putAll(oauthHeader(exchange.getRequestHeaders().getFirst("Authorization")));
		switch (path) {
		case "/oauth/request_token":
			requestToken(exchange, params);
			break;
		case "/oauth/authorize":
		case "/oauth/authenticate":
			authorizePage(exchange, params);
			break;
		case "/oauth/access_token":
			accessToken(exchange, params);
			break;
		// The access token issued by accessToken is never stored or checked, so this branch and
		// verify_credentials.json below answer any request. Twitter answers 401 when the token is
		// missing or unknown.
		case "/1.1/statuses/update.json":
			updateStatus(exchange, params);
			break;
		case "/1.1/account/verify_credentials.json":
			ReplacementServer.sendJson(exchange, 200, user());
			break;
		default:
			ReplacementServer.sendJson(exchange, 404, error(34, "Sorry, that page does not exist."));
		}
	}

	/** The oauth_* values of an "OAuth k="v", ..." header. */
	private static Map<String, String> oauthHeader(String header) {
		Map<String, String> values = new HashMap<String, String>();
		if (header == null || !header.startsWith("OAuth "))
			return values;
		for (String part : header.substring("OAuth ".length()).split(",")) {
			int equals = part.indexOf('=');
			if (equals < 0)
				continue;
			String value = part.substring(equals + 1).trim().replaceAll("^\"|\"$", "");
			values.put(part.substring(0, equals).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	private void requestToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = "request-" + UUID.randomUUID();
		RequestToken requestToken = new RequestToken(params.getOrDefault("oauth_callback", "oob"));
		synchronized (this) {
			requestTokens.put(token, requestToken);
		}
		ReplacementServer.sendText(exchange, 200, "text/plain",
				"oauth_token=" + token + "&oauth_token_secret=" + requestToken.secret + "&oauth_callback_confirmed=true");
	}

	/** The sign-in page: a link to the callback with the verifier, or the verifier as a PIN for "oob". */
	private void authorizePage(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		RequestToken requestToken;
		synchronized (this) {
			requestToken = requestTokens.get(token);
		}
		if (requestToken == null) {
			ReplacementServer.sendText(exchange, 401, "text/html", "<html><body><p>Invalid request token.</p></body></html>");
			return;
		}
		String body;
		if (requestToken.callback.equals("oob")) {
			body = "<p>Enter this PIN in the app: <code id=\"oauth_pin\">" + requestToken.verifier + "</code></p>";
		} else {
			String target = requestToken.callback + (requestToken.callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + requestToken.verifier;
			body = "<p>Sign in as @" + SCREEN_NAME + "?</p><a id=\"allow\" href=\"" + target.replace("&", "&amp;") + "\">Authorize app</a>";
		}
		ReplacementServer.sendText(exchange, 200, "text/html", "<html><head><title>Authorize app</title></head><body>" + body + "</body></html>");
	}

	private void accessToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		RequestToken requestToken;
		synchronized (this) {
			requestToken = requestTokens.get(params.get("oauth_token"));
			if (requestToken != null && requestToken.verifier.equals(params.get("oauth_verifier")))
				requestTokens.remove(params.get("oauth_token"));
			else
				requestToken = null;
		}
		if (requestToken == null) {
			ReplacementServer.sendText(exchange, 401, "text/plain", "Invalid request token or verifier.");
			return;
		}
		ReplacementServer.sendText(exchange, 200, "text/plain", "oauth_token=" + USER_ID + "-" + UUID.randomUUID()
				+ "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
	}

	private void updateStatus(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		String text = params.get("status");
		if (!"POST".equals(exchange.getRequestMethod()) || text == null || text.isEmpty()) {
			ReplacementServer.sendJson(exchange, 400, error(170, "Missing required parameter: status."));
			return;
		}
		long id;
		synchronized (this) {
			if (tweets.contains(text)) {
				id = 0;
			} else {
				tweets.add(text);
				id = ++lastStatusId;
			}
		}
		if (id == 0) {
			ReplacementServer.sendJson(exchange, 403, error(187, "Status is a duplicate."));
			return;
		}
		ReplacementServer.sendJson(exchange, 200, new JSONObject()
				.put("created_at", twitterDate(new Date()))
				.put("id", id)
				.put("id_str", String.valueOf(id))
				.put("text", text)
				.put("source", "web")
				.put("truncated", false)
				.put("favorited", false)
				.put("retweeted", false)
				.put("retweet_count", 0)
				.put("favorite_count", 0)
				.put("entities", new JSONObject().put("hashtags", new JSONArray()).put("symbols", new JSONArray())
						.put("user_mentions", new JSONArray()).put("urls", new JSONArray()))
				.put("user", user())
				.put("lang", "en"));
	}

	private synchronized JSONObject user() throws JSONException {
		return new JSONObject()
				.put("id", USER_ID)
				.put("id_str", String.valueOf(USER_ID))
				.put("name", "Test User")
				.put("screen_name", SCREEN_NAME)
				.put("location", "")
				.put("description", "")
				.put("protected", false)
				.put("verified", false)
				.put("followers_count", 0)
				.put("friends_count", 0)
				.put("listed_count", 0)
				.put("favourites_count", 0)
				.put("statuses_count", tweets.size())
				.put("created_at", twitterDate(USER_CREATED))
				.put("lang", "en");
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
	}

	/** Twitter's date form, e.g. "Fri Jan 01 00:00:00 +0000 2010". */
	private static String twitterDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
