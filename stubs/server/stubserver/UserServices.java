package stubserver;

import java.util.Map;

import org.json.JSONObject;

/** Stand-in services for signing in, registering and counting unread messages. */
class UserServices {

	static final String[] PROFILE = { "user_id", "username", "firstname", "lastname", "email",
			"city", "twitter_id", "bio", "affiliation", "current_job", "school", "subject",
			"image_thumb", "blog_id", "blog_url", "Push_Notification", "Blog_Comment",
			"Email_Address" };

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;
		store.load("/seed/users.json");

		server.on("/services/login.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject user = store.find("users", "username", p.get("username"));
				if (user == null || !user.getString("password").equals(p.get("password")))
					return Store.answer(0, "Invalid username or password", null);
				user.put("device_token", p.get("device_token"));
				return Store.answer(1, "User found", profile(user));
			}
		});

		server.on("/services/registration.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				if (store.find("users", "username", p.get("username")) != null)
					return Store.answer(0, "Username already exists", null);
				JSONObject user = new JSONObject();
				for (String field : PROFILE)
					user.put(field, "");
				user.put("username", p.get("username"));
				user.put("password", p.get("password"));
				user.put("firstname", p.get("first_name"));
				user.put("lastname", p.get("last_Name"));
				user.put("email", p.get("email"));
				user.put("blog_url", p.get("blog_url"));
				user.put("Push_Notification", "1");
				user.put("Blog_Comment", "1");
				user.put("Email_Address", "1");
				store.insert("users", user);
				user.put("user_id", user.getString("id"));
				user.put("blog_id", user.getString("id"));
				return Store.answer(1, "Registered successfully", null);
			}
		});

		server.on("/services/get_unread_message.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				int unread = 0;
				for (JSONObject message : store.where("messages", "to_user", p.get("user_id")))
					if ("0".equals(message.optString("read_status")))
						unread++;
				return Store.answer(1, "Unread messages", unread);
			}
		});
	}

	/** The user's fields as the login answer gives them. */
	static JSONObject profile(JSONObject user) throws Exception {
		JSONObject result = new JSONObject();
		for (String field : PROFILE)
			result.put(field, user.optString(field, ""));
		return result;
	}
}
