package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in services for blog posts and their comments, forums with their replies and the replies
 * to those, and the pelraLinTV videos, a page at a time.
 */
class BlogServices {

	static final String[] POST = { "id", "blog_id", "post_title", "post_content", "added_date",
			"allow_comment", "published" };
	static final String[] COMMENT = { "id", "post_id", "name", "email", "website", "comment",
			"added_date", "publish" };
	static final String[] FORUM = { "id", "owner_id", "title", "category_id", "tags", "added_date",
			"latest_activity_date", "post" };
	static final String[] REPLY = { "id", "thread_id", "reply_by", "reply_content", "added_date" };
	static final String[] VIDEO = { "id", "title", "video_file", "video_image", "display_order",
			"status", "added_date", "description" };
	/** Videos in one answer of getedutcherev.php. */
	static final int PAGE = 5;

	static void register(final StubServer server) throws Exception {
		final Store store = server.store;
		store.load("/seed/blog.json");

		server.on("/services/getblogposts.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray posts = new JSONArray();
				for (JSONObject post : store.where("blogposts", "blog_id", p.get("blog_id")))
					posts.put(post(store, post));
				return found(posts, "Posts found", "No posts found");
			}
		});

		server.on("/services/searchblogs.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				String search = p.containsKey("search") ? p.get("search").trim().toLowerCase() : "";
				JSONArray posts = new JSONArray();
				for (JSONObject post : store.table("blogposts"))
					if (search.length() > 0 && (post.optString("post_title").toLowerCase().contains(search)
							|| post.optString("post_content").toLowerCase().contains(search)))
						posts.put(post(store, post));
				return found(posts, "Posts found", "No posts found");
			}
		});

		server.on("/services/addpost.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				if (blank(p.get("blog_id")) || blank(p.get("post_title")) || blank(p.get("post_content")))
					return Store.answer(0, "Post not added", null);
				store.insert("blogposts", row(p, POST));
				return Store.answer(1, "Post added successfully", null);
			}
		});

		server.on("/services/getblogcomments.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray comments = new JSONArray();
				for (JSONObject comment : store.where("blogcomments", "post_id", p.get("post_id")))
					comments.put(pick(comment, COMMENT));
				return found(comments, "Comments found", "No comments found");
			}
		});

		server.on("/services/writeblogcomments.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				if (store.find("blogposts", "id", p.get("post_id")) == null || blank(p.get("comment")))
					return Store.answer(0, "Comment not added", null);
				JSONObject comment = row(p, COMMENT);
				comment.put("added_date", now());
				comment.put("publish", "1");
				store.insert("blogcomments", comment);
				return Store.answer(1, "Comment added successfully", null);
			}
		});

		server.on("/services/getforums.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray forums = new JSONArray();
				for (JSONObject forum : store.table("forums"))
					forums.put(withUser(store, pick(forum, FORUM), forum.optString("owner_id")));
				return found(forums, "Forums found", "No forums found");
			}
		});

		server.on("/services/getforumreply.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONArray replies = new JSONArray();
				for (JSONObject reply : store.where("forumreplies", "forum_id", p.get("forum_id"))) {
					if (!"0".equals(reply.optString("thread_id")))
						continue;
					JSONObject item = withUser(store, pick(reply, REPLY), reply.optString("reply_by"));
					JSONArray nested = new JSONArray();
					for (JSONObject answer : store.where("forumreplies", "thread_id", reply.getString("id")))
						nested.put(withUser(store, pick(answer, REPLY), answer.optString("reply_by")));
					if (nested.length() > 0)
						item.put("replies", nested);
					replies.put(item);
				}
				return found(replies, "Replies found", "No replies found");
			}
		});

		server.on("/services/postforumreply.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject forum = store.find("forums", "id", p.get("forum_id"));
				if (forum == null || blank(p.get("reply_content")))
					return Store.answer(0, "Reply not posted", null);
				return reply(store, forum, "0", p);
			}
		});

		server.on("/services/postthreadreply.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				JSONObject thread = store.find("forumreplies", "id", p.get("reply_id"));
				if (thread == null || blank(p.get("reply_content")))
					return Store.answer(0, "Reply not posted", null);
				return reply(store, store.find("forums", "id", thread.getString("forum_id")),
						thread.getString("id"), p);
			}
		});

		server.on("/services/getedutcherev.php", new StubServer.Service() {
			public Object answer(Map<String, String> p) throws Exception {
				int after = blank(p.get("page_number")) ? 0 : Integer.parseInt(p.get("page_number"));
				JSONArray videos = new JSONArray();
				for (JSONObject video : store.table("videos"))
					if (video.getInt("id") > after && videos.length() < PAGE)
						videos.put(pick(video, VIDEO));
				return found(videos, "Videos found", "No more videos");
			}
		});
	}

	/** Stores a forum reply (thread "0") or a reply to the reply of that id, and dates the forum. */
	static JSONObject reply(Store store, JSONObject forum, String thread, Map<String, String> p)
			throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("forum_id", forum.getString("id"));
		reply.put("thread_id", thread);
		reply.put("reply_by", p.get("user_id"));
		reply.put("reply_content", p.get("reply_content"));
		reply.put("added_date", now());
		reply.put("publish", p.containsKey("publish") ? p.get("publish") : "1");
		store.insert("forumreplies", reply);
		forum.put("latest_activity_date", reply.getString("added_date"));
		return Store.answer(1, "Reply posted successfully", null);
	}

	/** A post as the blog answers give it: its fields with its blog owner's name and blog_url. */
	static JSONObject post(Store store, JSONObject post) throws Exception {
		JSONObject item = pick(post, POST);
		JSONObject owner = store.find("users", "blog_id", post.optString("blog_id"));
		item.put("name", owner == null ? "" : (owner.optString("firstname") + " " + owner.optString("lastname")).trim());
		item.put("blog_url", owner == null ? "" : owner.optString("blog_url"));
		return item;
	}

	/** The item with the firstname, lastname and image_thumb of the user of that id. */
	static JSONObject withUser(Store store, JSONObject item, String userId) throws Exception {
		JSONObject user = store.find("users", "user_id", userId);
		for (String field : new String[] { "firstname", "lastname", "image_thumb" })
			item.put(field, user == null ? "" : user.optString(field));
		return item;
	}

	static JSONObject found(JSONArray rows, String found, String none) throws Exception {
		return rows.length() > 0 ? Store.answer(1, found, rows) : Store.answer(0, none, null);
	}

	static JSONObject pick(JSONObject row, String[] fields) throws Exception {
		JSONObject item = new JSONObject();
		for (String field : fields)
			item.put(field, row.optString(field, ""));
		return item;
	}

	/** A new row of those fields from the request (the store gives the id). */
	static JSONObject row(Map<String, String> p, String[] fields) throws Exception {
		JSONObject row = new JSONObject();
		for (String field : fields)
			if (!field.equals("id"))
				row.put(field, p.containsKey(field) ? p.get(field) : "");
		return row;
	}

	static boolean blank(String value) {
		return value == null || value.trim().length() == 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
