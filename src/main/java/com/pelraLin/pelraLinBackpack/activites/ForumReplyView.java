/*
 * Lets the user write a reply and post it either to a forum or to an existing reply, then hands
 * what was posted back to the caller. onCreate reads the "flag" extra to choose the mode and the
 * matching id. send checks for text, sendForumReq builds the form fields and picks the endpoint,
 * and serverConnection runs the request on a worker thread whose result reaches forumhandler on
 * the main thread. On errcode 1 the handler packs the posted text, name or title, and image into a
 * map under "DETAIL", sets RESULT_OK and finishes.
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
import android.widget.EditText;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForumReplyView extends Activity implements View.OnClickListener {

	Button send, cancel;
	String forum_id, image;
	boolean replyToForum;
	ProgressDialog dialog;
	EditText forumContent;
	String name;
	String title;
	Thread forumThread;
	/**
	 * Defaults to "0" and is replaced from the "reply_by" extra only in reply-to-reply mode.
	 */
	String reply_id = "0";
	private List<NameValuePair> pair;
	/**
	 * Reused for the result extra; its keys depend on the mode, so the caller reads post, title
	 * and image, or reply_content, firstname and image.
	 */
	HashMap<String, String> postedReply = new HashMap<String, String>();

	private Handler forumhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ForumReplyView.this.forumThread.interrupt();
			if (dialog.isShowing()) {
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			try {
				if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {

					try {
						JSONObject jsnObj = new JSONObject(msg.obj.toString());
						int errorCode = jsnObj.getInt("errcode");

						// errcode 1 means success; errstr is shown either way, and a failure also
						// closes the screen without setting a result, so the caller sees
						// RESULT_CANCELED.
						if (errorCode == 1) {
							Toast.makeText(ForumReplyView.this,
									jsnObj.getString("errstr"),
									Toast.LENGTH_SHORT).show();

							Intent intent = new Intent();
							postedReply.clear();
							if (replyToForum) {
								postedReply.put("post", String.valueOf(forumContent
										.getText()));
								postedReply.put("title", title);
								postedReply.put("image", image);
							} else {
								postedReply.put("reply_content", String
										.valueOf(forumContent.getText()));
								postedReply.put("firstname", name);
								postedReply.put("image", image);
							}
							intent.putExtra("DETAIL", postedReply);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(ForumReplyView.this,
									jsnObj.getString("errstr"),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ForumReplyView.this,
								R.string.server_error, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// A network failure keeps the screen open with the text in place, so send can
					// be pressed again.
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					Toast.makeText(ForumReplyView.this,
							R.string.connection_error, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forumreplyview);
		pair = new ArrayList<NameValuePair>();
		dialog = new ProgressDialog(ForumReplyView.this);
		send = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		forumContent = (EditText) findViewById(R.id.body);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		Bundle bndle = getIntent().getExtras();
		// A missing "flag" reads as false, which selects reply-to-reply mode.
		replyToForum = bndle.getBoolean("flag");
		image = bndle.getString("image");
		if (replyToForum) {
			forum_id = bndle.getString("forum_id");
			title = bndle.getString("title");
		} else {
			reply_id = bndle.getString("reply_by");
			name = bndle.getString("firstname");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cancel)) {
			finish();
		} else if (v.equals(send)) {
			// Only an exactly empty field is rejected; text made only of spaces is still sent.
			if (forumContent.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(ForumReplyView.this, "Please write the content",
						Toast.LENGTH_SHORT).show();
			} else {
				sendForumReq();
			}
		}
	}

	/**
	 * Both modes send user_id, reply_content and publish "1"; they differ only in forum_id versus
	 * reply_id and in the endpoint.
	 */
	public void sendForumReq() {
		Constants.DIALOG_MSG = "Replying Forum...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		if (replyToForum) {
			Log.e("forum_id", forum_id);
			pair.add(new BasicNameValuePair("forum_id", forum_id));
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("reply_content", String
					.valueOf(forumContent.getText())));
			pair.add(new BasicNameValuePair("publish", "1"));

		} else {
			Log.e("reply_by", reply_id);
			pair.add(new BasicNameValuePair("reply_id", reply_id));
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("reply_content", String
					.valueOf(forumContent.getText())));
			pair.add(new BasicNameValuePair("publish", "1"));
		}
		if (replyToForum) {
			Log.i("flag", String.valueOf(replyToForum));
			serverConnection(pair, "/services/postforumreply.php");
		} else {
			Log.i("flag", String.valueOf(replyToForum));
			serverConnection(pair, "/services/postthreadreply.php");
		}

	}

	public void serverConnection(final List<NameValuePair> pair,
			final String url) {
		// The worker fills the message with the response body, or with "ERROR" when RequestServer
		// returns null, and posts it to forumhandler.
		forumThread = new Thread() {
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

	// dialog method
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns the shared ProgressDialog with the message set in sendForumReq; other ids give
		// null.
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
}
