package stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in services for browsing links and keeping a user's favourite links and notes. */
class LinkServices {

	/** Links in one answer of getlinks.php. */
	static final int PAGE_SIZE = 10;

	static final String[] LINK = { "id", "name", "description", "url", "image", "pubDate", "tv",
			"vidlink" };

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;
		store.load("/seed/links.json");

		// Links of the chosen subjects and grades whose name or description holds the search
		// text, in id order, a page at a time after the id sent as page_number.
		server.on("/services/getlinks.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				List<String> subjects = ids(p.get("subject_ids"));
				List<String> grades = ids(p.get("grade_ids"));
				String search = p.containsKey("search_text") ? p.get("search_text").toLowerCase() : "";
				String page = p.get("page_number");
				int after = page == null || page.trim().length() == 0 ? 0 : Integer.parseInt(page.trim());
				JSONArray result = new JSONArray();
				for (JSONObject link : store.table("links")) {
					if (result.length() == PAGE_SIZE)
						break;
					if (link.getInt("id") <= after || !subjects.contains(link.getString("subject_id")))
						continue;
					boolean inGrade = false;
					for (String grade : ids(link.getString("grade_ids")))
						inGrade |= grades.contains(grade);
					String text = (link.getString("name") + " " + link.getString("description")).toLowerCase();
					if (!inGrade || !text.contains(search))
						continue;
					JSONObject item = new JSONObject();
					for (String field : LINK)
						item.put(field, link.getString(field));
					result.put(item);
				}
				if (result.length() == 0)
					return Store.answer(0, "No links found", null);
				return Store.answer(1, "Links found", result);
			}
		});

		server.on("/services/addtofavorite.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				for (JSONObject favourite : store.where("favourites", "user_id", p.get("user_id")))
					if (favourite.getString("link_id").equals(p.get("link_id")))
						return Store.answer(0, "Link is already in your favourites.", null);
				JSONObject favourite = new JSONObject();
				favourite.put("user_id", p.get("user_id"));
				favourite.put("link_id", p.get("link_id"));
				store.insert("favourites", favourite);
				return Store.answer(1, "Favourite added successfully.", null);
			}
		});

		// The row's id is the note id that the notes services name.
		server.on("/services/addnotes.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject note = new JSONObject();
				note.put("user_id", p.get("user_id"));
				note.put("link_id", p.get("link_id"));
				note.put("note", p.get("note"));
				store.insert("notes", note);
				return Store.answer(1, "Note added successfully.", null);
			}
		});
	}

	/** The ids of a comma separated list. */
	static List<String> ids(String list) {
		return Arrays.asList((list == null ? "" : list).replace(" ", "").split(","));
	}
}
