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
	boolean flag;
	ProgressDialog dialog;
	EditText forumContent;
	String name;
	String title;
	Thread forumThread;
	String reply_by = "0";
	private List<NameValuePair> pair;
	HashMap<String, String> has = new HashMap<String, String>();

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

						if (errorCode == 1) {
							Toast.makeText(ForumReplyView.this,
									jsnObj.getString("errstr"),
									Toast.LENGTH_SHORT).show();

							Intent intent = new Intent();
							has.clear();
							if (flag) {
								has.put("post", String.valueOf(forumContent
										.getText()));
								has.put("title", title);
								has.put("image", image);
							} else {
								has.put("reply_content", String
										.valueOf(forumContent.getText()));
								has.put("firstname", name);
								has.put("image", image);
							}
							intent.putExtra("DETAIL", has);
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
		flag = bndle.getBoolean("flag");
		image = bndle.getString("image");
		if (flag) {
			forum_id = bndle.getString("forum_id");
			title = bndle.getString("title");
		} else {
			reply_by = bndle.getString("reply_by");
			name = bndle.getString("firstname");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cancel)) {
			finish();
		} else if (v.equals(send)) {
			if (forumContent.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(ForumReplyView.this, "Please write the content",
						Toast.LENGTH_SHORT).show();
			} else {
				sendForumReq();
			}
		}
	}

	public void sendForumReq() {
		Constants.DIALOG_MSG = "Replying Forum...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		if (flag) {
			Log.e("forum_id", forum_id);
			pair.add(new BasicNameValuePair("forum_id", forum_id));
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("reply_content", String
					.valueOf(forumContent.getText())));
			pair.add(new BasicNameValuePair("publish", "1"));

		} else {
			Log.e("reply_by", reply_by);
			pair.add(new BasicNameValuePair("reply_id", reply_by));
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("reply_content", String
					.valueOf(forumContent.getText())));
			pair.add(new BasicNameValuePair("publish", "1"));
		}
		if (flag) {
			Log.i("flag", String.valueOf(flag));
			serverConnection(pair, "/services/postforumreply.php");
		} else {
			Log.i("flag", String.valueOf(flag));
			serverConnection(pair, "/services/postthreadreply.php");
		}

	}

	public void serverConnection(final List<NameValuePair> pair,
			final String url) {
		forumThread = new Thread() {
			Message msg1 = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://forum-host.example" + url,
						pair);
				if (response != null) {
					msg1.obj = response;
				} else {
					msg1.obj = "ERROR";
				}
				forumhandler.sendMessage(msg1);
			}
		};
		forumThread.start();
	}

	// dialog method
	@Override
	protected Dialog onCreateDialog(int id) {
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
