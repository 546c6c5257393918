package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in services for contacts, invitations and messages. "contacts" holds one row each way
 * (user_id, contact_id); "invitations" one row from the sender (user_id) to the invited user
 * (contact_id). Nothing the app calls marks a message read, so a message keeps the read_status
 * "0" it is sent with, which get_unread_message.php counts.
 */
class ContactServices {

	static final String[] MESSAGE = { "id", "from_user", "to_user", "subject", "message",
			"added_date", "read_status", "reply_of", "message_type" };

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;

		server.on("/services/getcontacts.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray contacts = new JSONArray();
				for (JSONObject link : store.where("contacts", "user_id", p.get("user_id")))
					contacts.put(contact(store.find("users", "user_id", link.getString("contact_id")), link, "1"));
				JSONArray invitations = new JSONArray();
				for (JSONObject invitation : store.where("invitations", "contact_id", p.get("user_id")))
					invitations.put(contact(store.find("users", "user_id", invitation.getString("user_id")), invitation, "0"));
				if (contacts.length() == 0 && invitations.length() == 0)
					return Store.answer(0, "No contacts found", null);
				JSONObject answer = Store.answer(1, "Contacts found", contacts);
				answer.put("invitations", invitations);
				return answer;
			}
		});

		server.on("/services/searchcontact.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				String me = p.get("user_id");
				String text = String.valueOf(p.get("search_text")).toLowerCase();
				JSONArray found = new JSONArray();
				for (JSONObject user : store.table("users")) {
					String id = user.optString("user_id");
					if (id.equals(me) || linked(store, "contacts", me, id) != null)
						continue;
					if (matches(p.get("name"), user.optString("firstname") + " " + user.optString("lastname"), text)
							|| matches(p.get("affiliation"), user.optString("affiliation"), text)
							|| matches(p.get("subject"), user.optString("subject"), text)
							|| matches(p.get("email"), user.optString("email"), text))
						found.put(contact(user, null, ""));
				}
				if (found.length() == 0)
					return Store.answer(0, "No contacts found", null);
				return Store.answer(1, "Contacts found", found);
			}
		});

		server.on("/services/send_invitation.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				String from = p.get("user_id"), to = p.get("contact_id");
				if (store.find("users", "user_id", from) == null || store.find("users", "user_id", to) == null
						|| from.equals(to))
					return Store.answer(0, "User not found", null);
				if (linked(store, "contacts", from, to) != null)
					return Store.answer(0, "Already in your contacts", null);
				if (linked(store, "invitations", from, to) != null)
					return Store.answer(0, "Invitation already sent", null);
				store.insert("invitations", link(from, to));
				return Store.answer(1, "Invitation sent successfully", null);
			}
		});

		server.on("/services/accept_invitation.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				String me = p.get("user_id"), sender = p.get("contact_id");
				JSONObject invitation = linked(store, "invitations", sender, me);
				if (invitation == null)
					return Store.answer(0, "Invitation not found", null);
				if ("1".equals(p.get("response"))) {
					store.table("invitations").remove(invitation);
					store.table("invitations").remove(linked(store, "invitations", me, sender));
					store.insert("contacts", link(me, sender));
					store.insert("contacts", link(sender, me));
					return Store.answer(1, "Invitation accepted", null);
				} else if ("2".equals(p.get("response"))) {
					store.table("invitations").remove(invitation);
					return Store.answer(1, "Invitation rejected", null);
				}
				return Store.answer(0, "Invalid response", null);
			}
		});

		server.on("/services/getmessages.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				String me = p.get("user_id");
				JSONArray result = new JSONArray();
				for (JSONObject message : store.table("messages")) {
					String other;
					if (message.optString("to_user").equals(me))
						other = message.optString("from_user");
					else if (message.optString("from_user").equals(me))
						other = message.optString("to_user");
					else
						continue;
					// the name and picture are those of the other user: the sender, or the recipient of a sent message
					JSONObject user = store.find("users", "user_id", other);
					JSONObject row = new JSONObject();
					for (String field : MESSAGE)
						row.put(field, message.optString(field, ""));
					row.put("firstname", user == null ? "" : user.optString("firstname"));
					row.put("lastname", user == null ? "" : user.optString("lastname"));
					row.put("image_thumb", user == null ? "" : user.optString("image_thumb"));
					result.put(row);
				}
				if (result.length() == 0)
					return Store.answer(0, "No messages found", null);
				return Store.answer(1, "Messages found", result);
			}
		});

		server.on("/services/send_message.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				if (store.find("users", "user_id", p.get("from_user")) == null
						|| store.find("users", "user_id", p.get("to_user")) == null)
					return Store.answer(0, "Message not sent", null);
				JSONObject message = new JSONObject();
				message.put("from_user", p.get("from_user"));
				message.put("to_user", p.get("to_user"));
				message.put("subject", value(p, "subject", ""));
				message.put("message", value(p, "message", ""));
				message.put("added_date", now());
				message.put("read_status", "0");
				message.put("reply_of", value(p, "reply_of", "0"));
				message.put("message_type", value(p, "message_type", ""));
				store.insert("messages", message);
				return Store.answer(1, "Message sent successfully", null);
			}
		});

		server.on("/services/delete_message.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject message = store.find("messages", "id", p.get("message_id"));
				if (message == null || !message.optString("to_user").equals(p.get("user_id")))
					return Store.answer(0, "Message not found", null);
				store.table("messages").remove(message);
				return Store.answer(1, "Message deleted successfully", null);
			}
		});
	}

	/** A user as the contact lists and the search give it, with the status and date of its link. */
	static JSONObject contact(JSONObject user, JSONObject link, String status) throws Exception {
		JSONObject contact = UserServices.profile(user);
		contact.put("name", user.optString("firstname") + " " + user.optString("lastname"));
		contact.put("activity", user.optString("activity", ""));
		contact.put("facebook_id", user.optString("facebook_id", ""));
		contact.put("display_email", user.optString("Email_Address", ""));
		contact.put("status", status);
		contact.put("added_date", link == null ? "" : link.optString("added_date"));
		return contact;
	}

	/** The row of a table that links user to contact, or null. */
	static JSONObject linked(Store store, String table, String user, String contact) {
		for (JSONObject row : store.where(table, "user_id", user))
			if (row.optString("contact_id").equals(contact))
				return row;
		return null;
	}

	static JSONObject link(String user, String contact) throws Exception {
		JSONObject row = new JSONObject();
		row.put("user_id", user);
		row.put("contact_id", contact);
		row.put("added_date", now());
		return row;
	}

	static boolean matches(String flag, String value, String text) {
		return "1".equals(flag) && value.toLowerCase().contains(text);
	}

	static String value(Map<String, String> p, String name, String absent) {
		return p.get(name) == null ? absent : p.get(name);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
