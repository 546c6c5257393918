package stubserver;

import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in services for editing the profile, changing the password and the settings flags. */
class ProfileServices {

	/** The parameters edit_profile.php takes, each beside the users field that keeps it. */
	static final String[][] PROFILE_PARAMS = { { "city", "city" }, { "twitterid", "twitter_id" },
			{ "email", "email" }, { "bio", "bio" }, { "affiliation", "affiliation" },
			{ "currentjob", "current_job" }, { "school", "school" }, { "subjecttaught", "subject" } };

	static final String[] SETTINGS = { "Push_Notification", "Blog_Comment", "Email_Address" };

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;
		TwitterServices.register(server);

		server.on("/services/edit_profile.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject user = store.find("users", "user_id", p.get("user_id"));
				if (user == null)
					return Store.answer(0, "User not found", null);
				for (String[] param : PROFILE_PARAMS)
					if (p.containsKey(param[0]))
						user.put(param[1], p.get(param[0]));
				String picture = p.get("profileimage");
				if (picture != null && picture.length() > 0) {
					String path = "images/profile/" + p.get("imgname");
					store.putFile("/" + path, Base64.getMimeDecoder().decode(picture));
					user.put("image_thumb", path);
				}
				return Store.answer(1, "Profile updated successfully", null);
			}
		});

		server.on("/services/change_password.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject user = store.find("users", "user_id", p.get("user_id"));
				boolean changed = user != null && user.getString("password").equals(p.get("old_password"));
				if (changed)
					user.put("password", p.get("new_password"));
				return new JSONObject().put("result", changed);
			}
		});

		server.on("/services/update_settings.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject user = store.find("users", "user_id", p.get("user_id"));
				if (user == null)
					return new JSONObject().put("result", "false");
				for (String flag : SETTINGS)
					user.put(flag, p.get(flag));
				return new JSONObject().put("result", "true");
			}
		});
	}
}
