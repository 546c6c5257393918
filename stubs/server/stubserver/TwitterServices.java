package stubserver;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for Twitter's OAuth 1.0a sign-in and status update, at the paths twitter4j reaches
 * (its endpoints pointed here): request token, authorize (a small HTML page for the request token:
 * an "Authorize app" link to the callback address with the token and a new verifier, and a
 * "Cancel" link to it with denied=<token>), access token, statuses/update (keeps the text).
 * twitter4j sends the tokens in its Authorization header, which the server does not pass on, so
 * the request token is known by the authorize query and then by its verifier, which the access
 * token step sends in its body. Tables "twitter_tokens" and "tweets".
 */
class TwitterServices {

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;

		// Unlike Twitter, which rejects a bad OAuth signature or consumer key, this stub issues a
		// token to any caller.
		server.on("/oauth/request_token", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject token = new JSONObject();
				token.put("oauth_token", UUID.randomUUID().toString());
				token.put("oauth_token_secret", UUID.randomUUID().toString());
				token.put("oauth_callback", p.get("oauth_callback"));
				store.insert("twitter_tokens", token);
				return "oauth_token=" + token.getString("oauth_token") + "&oauth_token_secret="
						+ token.getString("oauth_token_secret") + "&oauth_callback_confirmed=true";
			}
		});

		server.on("/oauth/authorize", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject token = store.find("twitter_tokens", "oauth_token", p.get("oauth_token"));
				if (token == null)
					return Store.answer(0, "Invalid request token", null);
				token.put("oauth_verifier", UUID.randomUUID().toString());
				String callback = token.getString("oauth_callback");
				return "<html><body><p>Allow this app to use your Twitter account?</p><p><a href=\"" + callback
						+ "?oauth_token=" + token.getString("oauth_token") + "&amp;oauth_verifier="
						+ token.getString("oauth_verifier") + "\">Authorize app</a></p><p><a href=\"" + callback
						+ "?denied=" + token.getString("oauth_token") + "\">Cancel</a></p></body></html>";
			}
		});

		server.on("/oauth/access_token", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject token = store.find("twitter_tokens", "oauth_verifier", p.get("oauth_verifier"));
				if (token == null)
					return Store.answer(0, "Invalid verifier", null);
				token.remove("oauth_verifier");
				token.put("access_token", token.getString("id") + "-" + UUID.randomUUID());
				token.put("access_token_secret", UUID.randomUUID().toString());
				// Twitter's answer also carries user_id and screen_name; this stub sends only the
				// token and secret.
				return "oauth_token=" + token.getString("access_token") + "&oauth_token_secret="
						+ token.getString("access_token_secret");
			}
		});

		server.on("/1.1/statuses/update.json", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject tweet = new JSONObject();
				tweet.put("text", p.get("status"));
				tweet.put("created_at", System.currentTimeMillis());
				store.insert("tweets", tweet);
				// Twitter returns a full Tweet object; this stub gives only id, id_str and text.
				return new JSONObject().put("id", tweet.getLong("id")).put("id_str", tweet.getString("id"))
						.put("text", tweet.getString("text"));
			}
		});
	}
}
