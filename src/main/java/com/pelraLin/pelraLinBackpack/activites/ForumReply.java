/*
 * Shows a forum post with its replies and the replies nested under each one, and lets the user add
 * either kind through ForumReplyView. onCreate fills the header from the "DETAIL" map in the
 * launching intent, then getForumReply posts the forum id on a worker thread. forumhandler
 * receives the response on the main thread and hands it to parseForumReply. That method flattens
 * top-level replies into forumReplyList and all nested replies into one replyList, and
 * inflateReply then builds the views, matching each child to its parent by comparing thread_id
 * with the parent's id. New entries come back through onActivityResult, where the request code
 * decides whether they go under the post or into the inner layout of the reply whose button was
 * tapped.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForumReply extends Activity {
	
	LinearLayout repliesLayout, addedRepliesLayout, replyLayout;
	View replyView;
	/**
	 * One map per top-level reply, in server order; an index here is also the index into
	 * innerLayout and the tag on that row's reply button.
	 */
	List<Map<String, String>> forumReplyList = new ArrayList<Map<String, String>>();
	/**
	 * Scratch map refilled for every top-level reply and then copied into forumReplyList, so each
	 * stored entry is its own snapshot.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Nested replies from every thread in one flat list; inflateReply picks each row's children by
	 * thread_id.
	 */
	List<Map<String, String>> replyList = new ArrayList<Map<String, String>>();
	Map<String, String> replyMap = new HashMap<String, String>();
	private ProgressDialog dialog;
	private ImageLoader imageLoader;
	Button reply, back;
	String replyImageUrl;
	/**
	 * Request codes passed to startActivityForResult and checked in onActivityResult to tell a
	 * reply to the post from a reply to a reply.
	 */
	private final int FORUM_REPLY = 107;
	private final int INNER_REPLY = 108;
	private List<NameValuePair> pair;
	private Thread forumThread;

	/**
	 * Index of the row whose reply button was tapped last, set before ForumReplyView opens and
	 * read by addInnerViewReply to find the container to append to.
	 */
	int replyPosition;
	/**
	 * Nested-reply containers in the same order as forumReplyList, so position i holds the
	 * container of row i.
	 */
	List<LinearLayout> innerLayout = new ArrayList<LinearLayout>();
	HashMap<String, String> innerReply = new HashMap<String, String>();
	/**
	 * Starts as the post passed in; onActivityResult later merges the posted reply's post, title
	 * and image into it, overwriting those keys.
	 */
	HashMap<String, String> forumDetail = new HashMap<String, String>();

	private Handler forumhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread once the worker posts its message; the loading dialog is
			// closed first so it goes away whether the request succeeded or not.
			ForumReply.this.forumThread.interrupt();
			if (dialog.isShowing()) {
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			try {
				// The worker sets the literal "ERROR" when RequestServer returned null, so any
				// other text is treated as a JSON body.
				if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {
					parseForumReply(msg.obj.toString());
				} else {
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					Toast.makeText(ForumReply.this, R.string.connection_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forumreply);
		repliesLayout = (LinearLayout) findViewById(R.id.linearLayout02);
		addedRepliesLayout = (LinearLayout) findViewById(R.id.linearLayout3);
		TextView nameText = (TextView) findViewById(R.id.textView2);
		TextView addedByText = (TextView) findViewById(R.id.textView3);
		TextView postText = (TextView) findViewById(R.id.textView4);
		Button reply = (Button) findViewById(R.id.reply);
		back = (Button) findViewById(R.id.back_button);
		ImageView ownerImage = (ImageView) findViewById(R.id.imageView2);
		pair = new ArrayList<NameValuePair>();
		dialog = new ProgressDialog(ForumReply.this);
		imageLoader = new ImageLoader(ForumReply.this, "MY_PROFILE");
		Bundle bndle = getIntent().getExtras();
		// Expects a serializable map under "DETAIL" with at least firstname, post, image_thumb and
		// id; a missing key makes the toString calls below throw.
		forumDetail.putAll(((Map<String, String>) bndle.getSerializable("DETAIL")));

		nameText.setText(forumDetail.get("firstname").toString());
		addedByText.setText("Added by " + forumDetail.get("firstname").toString());
		postText.setText(forumDetail.get("post").toString());
		// getImage returns null for an empty thumbnail path, and the owner image is then left as
		// laid out.
		String ownerImageUrl = getImage(forumDetail.get("image_thumb").toString());
		if (ownerImageUrl != null) {
			imageLoader.DisplayImage(ownerImageUrl, ownerImage);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForumReply.this.finish();
			}
		});

		// flag true makes ForumReplyView post to the forum itself using forum_id; its result comes
		// back under FORUM_REPLY.
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intnt = new Intent(getBaseContext(), ForumReplyView.class);
				intnt.putExtra("forum_id", forumDetail.get("id").toString());
				intnt.putExtra("title", Constants.M_USERNAME);
				intnt.putExtra("image", getThumbImage());
				intnt.putExtra("flag", true);
				startActivityForResult(intnt, FORUM_REPLY);
			}
		});

		// The fetch starts last, after all views and listeners exist, because the handler may call
		// inflateReply as soon as the response arrives.
		getForumReply(forumDetail.get("id").toString());
	}

	// ############ method to server connection ######>
	/**
	 * @param forumId
	 *            - get the forumId
	 */
	private void getForumReply(String forumId) {
		// DIALOG_MSG must be set before showDialog, since onCreateDialog reads it when the dialog
		// is built.
		Constants.DIALOG_MSG = "Loading Forum's Reply...";
		showDialog(Constants.DIALOG_LOADING);
		Log.i("forumId", forumId);
		// pair is reused across requests, so it is cleared to send only forum_id.
		pair.clear();
		pair.add(new BasicNameValuePair("forum_id", forumId));

		serverConnection(pair, "/services/getforumreply.php");
	}

	// ######## method of server connection ######>
	/**
	 * @param pair
	 *            -post value
	 * @param url
	 *            - to pass the url name
	 */
	public void serverConnection(final List<NameValuePair> pair,
			final String url) {
		// The request runs off the main thread; its outcome returns through forumhandler, which is
		// where all UI work happens.
		forumThread = new Thread() {
			// The message is obtained when the thread object is built and filled in run with
			// either the response body or "ERROR".
			Message msg = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://forum-host.example" + url,
						pair);
				if (response != null) {
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				forumhandler.sendMessage(msg);
			}
		};
		forumThread.start();
	}
	
	/**
	 * Turns a relative path from the server into an absolute URL with spaces encoded, so "img/a
	 * b.jpg" ends in "img/a%20b.jpg"; only spaces are changed, and empty input gives null so
	 * callers skip loading.
	 */
	public String getImage(String url) {
		String imgurl = null;
		if (!url.equalsIgnoreCase("")) {
		imgurl = "http://forum-host.example/" + url;
		imgurl = imgurl.replace(" ", "%20");
		}
		return imgurl;
	}
	
	// ########## method to get thumb image ######>
	/**
	 * @return -to get thumb image
	 */
	
	private String getThumbImage() {
		// Same rule as getImage applied to Constants.M_IMAGE_URL; null when it is empty.
		String imageUrl = null;
		if (!Constants.M_IMAGE_URL.equalsIgnoreCase("")) {
		imageUrl = "http://forum-host.example/" + Constants.M_IMAGE_URL;
		imageUrl = imageUrl.replace(" ", "%20");
		}
		return imageUrl;
	}


	/**
	 * Only an errcode of 1 means replies were found; any other value shows a toast and adds
	 * nothing.
	 */
	public void parseForumReply(String str) {
		try {
			JSONObject jsnObj = new JSONObject(str);
			int errorCode = jsnObj.getInt("errcode");
			if (errorCode == 1) {
				JSONArray jArr = jsnObj.getJSONArray("result");
				// The lists are only appended to, so each call adds to whatever earlier calls
				// stored.
				for (int i = 0; i < jArr.length(); i++) {
					map.put("image",
							getImage(jArr.getJSONObject(i).getString("image_thumb")));
					map.put("firstname", jArr.getJSONObject(i)
							.getString("firstname"));
					map.put("lastname", jArr.getJSONObject(i)
							.getString("lastname"));
					map.put("image_thumb", jArr.getJSONObject(i)
							.getString("image_thumb"));
					map.put("id", jArr.getJSONObject(i).getString("id"));
					map.put("reply_by", jArr.getJSONObject(i)
							.getString("reply_by"));

					map.put("reply_content", jArr.getJSONObject(i)
							.getString("reply_content").replace("&#39;", "'"));
					map.put("added_date", jArr.getJSONObject(i)
							.getString("added_date"));
					// Defaults to "0" and becomes "1" only when the item has a "replies" array,
					// which tells inflateReply whether to look for children.
					map.put("ISREPLY", "0");

					if (jArr.getJSONObject(i).has("replies")) {
						JSONArray jRepArr = jArr.getJSONObject(i)
								.getJSONArray("replies");
						map.put("ISREPLY", "1");

						for (int j = 0; j < jRepArr.length(); j++) {
							replyMap.put("image", getImage(jRepArr
									.getJSONObject(j).getString("image_thumb")));
							replyMap.put("firstname", jRepArr
									.getJSONObject(j).getString("firstname"));
							replyMap.put("lastname", jRepArr
									.getJSONObject(j).getString("lastname"));
							replyMap.put("image_thumb", jRepArr
									.getJSONObject(j)
									.getString("image_thumb"));
							replyMap.put("id", jRepArr.getJSONObject(j)
									.getString("id"));
							// Links this nested reply to the id of its parent top-level reply.
							replyMap.put("thread_id", jRepArr.getJSONObject(j)
									.getString("thread_id"));
							replyMap.put("reply_by", jRepArr.getJSONObject(j)
									.getString("reply_by"));

							replyMap.put("reply_content", jRepArr
									.getJSONObject(j).getString("reply_content")
									.replace("&#39;", "'"));
							replyMap.put("added_date", jRepArr.getJSONObject(j)
									.getString("added_date"));

							// A copy is stored because replyMap is refilled on the next pass.
							replyList.add(new HashMap<String, String>(replyMap));
						}
					}
					forumReplyList.add(new HashMap<String, String>(map));
				}
				// An errcode of 1 with an empty result array builds no views and shows no message.
				if (forumReplyList.size() > 0) {
					inflateReply();
				}
			} else {
				Toast.makeText(this, "Forum replies not found", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ForumReply.this, R.string.server_error,
					Toast.LENGTH_SHORT).show();
		}
		Log.e("-----------list--------", forumReplyList.toString());
		Log.e("-----------replyList-------", replyList.toString());

	}

	/**
	 * Builds one row per top-level reply. For rows whose ISREPLY is "1", it scans the whole
	 * replyList and adds each child whose thread_id equals the row's id; with 3 rows and 10 nested
	 * replies, each flagged row makes 10 comparisons.
	 */
	public void inflateReply() {
		for (int i = 0; i < forumReplyList.size(); i++) {
			try {
				replyView = View.inflate(this, R.layout.forumreplylist,
						null);
				TextView nameText = (TextView) replyView
						.findViewById(R.id.textView1);
				TextView contentText = (TextView) replyView
						.findViewById(R.id.textView3);
				TextView lowerText = (TextView) replyView
						.findViewById(R.id.textView4);
				Button replyButton = (Button) replyView
						.findViewById(R.id.button1);
				replyLayout = (LinearLayout) replyView
						.findViewById(R.id.linearLayout1);
				ImageView img = (ImageView) replyView
						.findViewById(R.id.imageView1);

				// Added before any step that can throw, so innerLayout keeps index i aligned with
				// forumReplyList even if building this row fails later.
				innerLayout.add(replyLayout);
				lowerText.setVisibility(View.GONE);

				nameText.setText("Reply by " + forumReplyList.get(i).get("firstname"));
				contentText.setText(forumReplyList.get(i).get("reply_content").replace("&#39;",
						"'"));

				replyImageUrl = forumReplyList.get(i).get("image");
				
				if (replyImageUrl != null) {
					imageLoader.DisplayImage(forumReplyList.get(i).get("image"), img);
				}
				Log.e("$$$$$$$$$$$$$$$$$",
						forumReplyList.size() + "  **  " + forumReplyList.get(i).get("firstname")
								+ "  **  " + i);
				// The tag stores the row index as text; the click handler parses it back to set
				// replyPosition and to pick the reply id sent to ForumReplyView.
				replyButton.setTag(Integer.toString(i));
				replyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("TAG", v.getTag().toString());

						replyPosition = Integer.parseInt(v.getTag().toString());
						callInnerReply(
								Constants.M_USERNAME,
								forumReplyList.get(Integer.parseInt(v.getTag().toString()))
										.get("id"),
								getThumbImage());
					}
				});

				if (forumReplyList.get(i).get("ISREPLY").equalsIgnoreCase("1")) {

					for (int j = 0; j < replyList.size(); j++) {
						if (!replyList.get(j).get("thread_id").equals(forumReplyList.get(i).get("id")))
							continue;
						try {
							View innerView = View.inflate(this,
									R.layout.replyofreply, null);
							TextView innerNameText = (TextView) innerView
									.findViewById(R.id.textView1);
							TextView innerContentText = (TextView) innerView
									.findViewById(R.id.textView3);
							TextView innerLowerText = (TextView) innerView
									.findViewById(R.id.textView4);
							Button innerReplyButton = (Button) innerView
									.findViewById(R.id.button1);
							ImageView innerImg = (ImageView) innerView
									.findViewById(R.id.imageView1);

							// Nested rows get no reply button, so the reply buttons shown here
							// offer only one level of nesting.
							innerReplyButton.setVisibility(View.GONE);
							innerLowerText.setVisibility(View.GONE);
							innerNameText.setText("Reply by "
									+ replyList.get(j).get("firstname"));
							innerContentText.setText(replyList.get(j).get("reply_content")
									.replace("&#39;", "'"));
							if (replyList.get(j).get("image") != null) {
								imageLoader.DisplayImage(
										replyList.get(j).get("image"), innerImg);
							}

							// replyLayout still refers to this row's container, which was set
							// earlier in the same iteration.
							replyLayout.addView(innerView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The row is added only after its children and only if nothing threw; an exception
				// skips the row, but innerLayout already holds its container.
				repliesLayout.addView(replyView);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DETAIL :-", e + "");
			}

		}
	}
	
	// ########### On click>>><<<<<<
	/**
	 * @param name
	 *            -get the name of the person
	 * @param replyId
	 *            -id of the reply being answered
	 * @param image
	 *            -get the image
	 */
	public void callInnerReply(String name, String replyId, String image) {
		// flag false tells ForumReplyView to post a reply to a reply; the id travels under the key
		// "reply_by" and is sent as the reply_id field.
		Intent intnt = new Intent(getBaseContext(), ForumReplyView.class);
		intnt.putExtra("reply_by", replyId);
		intnt.putExtra("firstname", name);
		intnt.putExtra("flag", false);
		intnt.putExtra("image", image);
		startActivityForResult(intnt, INNER_REPLY);
		Log.i("XXXXXXXXX", replyId + "   **  " + name);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Hands back the single ProgressDialog from onCreate with the current DIALOG_MSG; other
		// ids return null. removeDialog in the handler makes the next showDialog build it again,
		// so a new message is picked up.
		Dialog dialog = null;
		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog = this.dialog;
			this.dialog.setMessage(Constants.DIALOG_MSG);
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			break;
		}
		return dialog;
	}
	// ############ activity result ##################>>>

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, change nothing.
		if (requestCode == FORUM_REPLY) {
			/**
			 * to add the item to inflate view
			 */

			if (resultCode == RESULT_OK) {
				// The returned map carries post, title and image and is merged into forumDetail,
				// which addMainViewReply then reads.
				forumDetail.putAll((HashMap<String, String>) data
						.getSerializableExtra("DETAIL"));
				addMainViewReply();
			}
		} else if (requestCode == INNER_REPLY) {
			/**
			 * to add the item to inflate view
			 */
			if (resultCode == RESULT_OK) {
				innerReply.clear();
				// The returned map replaces innerReply and holds reply_content, firstname and
				// image.
				innerReply = (HashMap<String, String>) data
						.getSerializableExtra("DETAIL");
				addInnerViewReply();
			}
		}
	}

	/**
	 * Appends the user's new top-level reply to addedRepliesLayout, apart from the fetched rows,
	 * with the title as its heading and the post as its text.
	 */
	public void addMainViewReply() {
		try {
			View addedView = View.inflate(this, R.layout.replyofreply,
					null);
			TextView nameText = (TextView) addedView
					.findViewById(R.id.textView1);
			TextView contentText = (TextView) addedView
					.findViewById(R.id.textView3);
			TextView lowerText = (TextView) addedView
					.findViewById(R.id.textView4);
			Button replyButton = (Button) addedView
					.findViewById(R.id.button1);
			ImageView img = (ImageView) addedView
					.findViewById(R.id.imageView1);

			if (forumDetail.get("image") != null) {
				imageLoader.DisplayImage(forumDetail.get("image"), img);
			}
			replyButton.setVisibility(View.GONE);
			lowerText.setVisibility(View.GONE);
			nameText.setText(forumDetail.get("title"));
			contentText.setText(forumDetail.get("post"));

			addedRepliesLayout.addView(addedView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the reply text goes into the lower field and the content field is hidden, unlike nested
	 * rows built from the server data.
	 */
	public void addInnerViewReply() {
		try {
			View addedView = View.inflate(this, R.layout.replyofreply,
					null);
			TextView nameText = (TextView) addedView
					.findViewById(R.id.textView1);
			TextView contentText = (TextView) addedView
					.findViewById(R.id.textView3);
			TextView lowerText = (TextView) addedView
					.findViewById(R.id.textView4);
			Button replyButton = (Button) addedView
					.findViewById(R.id.button1);
			ImageView img = (ImageView) addedView
					.findViewById(R.id.imageView1);

			if (innerReply.get("image") != null) {
				imageLoader.DisplayImage(innerReply.get("image"), img);
			}
			replyButton.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
			nameText.setText("Reply by " + innerReply.get("firstname"));
			lowerText.setText(innerReply.get("reply_content").replace("&#39;", "'"));

			// If replyPosition is outside innerLayout, the exception is caught and nothing is
			// shown.
			innerLayout.get(replyPosition).addView(addedView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
