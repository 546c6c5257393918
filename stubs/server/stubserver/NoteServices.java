package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in services for the user's favourites and notes, editing a note, and the favourites and
 * notes of the user's contacts. A note's id is its row id in "notes".
 */
class NoteServices {

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;
		store.load("/seed/notes.json");

		server.on("/services/getfavorites.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray favourites = favourites(store, p.get("user_id"));
				if (favourites.length() == 0)
					return Store.answer(0, "No favourites", null);
				return Store.answer(1, "Favourites found", favourites);
			}
		});

		server.on("/services/getnotes.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray notes = notes(store, p.get("user_id"), "notes");
				if (notes.length() == 0)
					return Store.answer(0, "No notes", null);
				return Store.answer(1, "Notes found", notes);
			}
		});

		server.on("/services/editnotes.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject note = store.find("notes", "id", p.get("id"));
				if (note == null || !note.optString("user_id").equals(p.get("user_id")))
					return Store.answer(0, "Note cannot be updated", null);
				note.put("note", p.get("note"));
				return Store.answer(1, "Note updated successfully", null);
			}
		});

		// One {"result": [...]} per contact, in the order of contact_ids; the app reads the
		// errstr "Favourites found" for both services.
		server.on("/services/getcontactfavorites.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray result = new JSONArray();
				for (String contactId : LinkServices.ids(p.get("contact_ids")))
					result.put(new JSONObject().put("result", favourites(store, contactId)));
				return Store.answer(1, "Favourites found", result);
			}
		});

		server.on("/services/getcontactnotes.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray result = new JSONArray();
				for (String contactId : LinkServices.ids(p.get("contact_ids")))
					result.put(new JSONObject().put("result", notes(store, contactId, "Notes")));
				return Store.answer(1, "Favourites found", result);
			}
		});
	}

	/** The links a user has made favourites, oldest first. */
	static JSONArray favourites(Store store, String userId) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject favourite : store.where("favourites", "user_id", userId)) {
			JSONObject link = store.find("links", "id", favourite.optString("link_id"));
			if (link != null)
				rows.put(link(link));
		}
		return rows;
	}

	/** A user's notes: each its link's fields, with the note's own id and its text under key. */
	static JSONArray notes(Store store, String userId, String key) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject note : store.where("notes", "user_id", userId)) {
			JSONObject link = store.find("links", "id", note.optString("link_id"));
			if (link == null)
				continue;
			JSONObject row = link(link);
			row.put("link_id", link.optString("id"));
			row.put("id", note.optString("id"));
			row.put(key, note.optString("note"));
			rows.put(row);
		}
		return rows;
	}

	static JSONObject link(JSONObject link) throws Exception {
		JSONObject row = new JSONObject();
		for (String field : LinkServices.LINK)
			row.put(field, link.optString(field, ""));
		return row;
	}
}
