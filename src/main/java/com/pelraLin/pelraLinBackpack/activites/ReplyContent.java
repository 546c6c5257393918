/*
 * Lets the user write a comment on a post and returns the added comment to the calling activity.
 * The post_id and name come from intent extras. sendComment shows a progress dialog, fills the
 * pair list and starts a worker thread through serverConnection. The thread passes the raw
 * response to the handler on the main thread. The handler closes the dialog and parses the JSON.
 * When errcode is 1, it puts a map of the comment into the result under "DETAIL" and finishes.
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

public class ReplyContent extends Activity implements View.OnClickListener {
	EditText comment;
	Button back, send;
	Thread blogThread;
	private List<NameValuePair> pair;
	/**
	 * Sent back to the caller under the "DETAIL" extra. It holds the keys comment, name and email.
	 */
	HashMap<String, String> addedComment = new HashMap<String, String>();
	String post_id, name;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply);
		// Built once here and handed back by onCreateDialog. Its message is set only when
		// onCreateDialog runs.
		dialog = new ProgressDialog(this);
		pair = new ArrayList<NameValuePair>();
		comment = (EditText) findViewById(R.id.reply);
		back = (Button) findViewById(R.id.back_button);
		send = (Button) findViewById(R.id.sendButton);

		back.setOnClickListener(this);
		send.setOnClickListener(this);

		// getExtras() must not return null, so the caller has to supply the extras. name is sent
		// with the comment as the author.
		Bundle bndle = getIntent().getExtras();
		post_id = bndle.getString("post_id");
		name = bndle.getString("name");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(send)) {
			// The text is not trimmed, so a comment of only spaces is still sent.
			if (comment.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(this, "Please write comment",
						Toast.LENGTH_SHORT).show();
			} else {
				sendComment();
			}
		}

	}

	public void sendComment() {
		 // Set before showDialog because onCreateDialog reads this value when it builds the
		 // dialog.
		 Constants.DIALOG_MSG = "Sending blog comment...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		Log.i("post_id", post_id);

		pair.add(new BasicNameValuePair("post_id", post_id));
		pair.add(new BasicNameValuePair("comment", String.valueOf(comment
				.getText())));
		pair.add(new BasicNameValuePair("name", name));
		pair.add(new BasicNameValuePair("email",  Constants.M_EMAIL));

		serverConnection(pair, "/services/writeblogcomments.php");
	}

	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {
		// Unlike Registration, the thread sends back the body unparsed. All JSON handling happens
		// in the handler.
		blogThread = new Thread() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request(
						"https://backpack-server.example" + url, pairs);
				if (response != null) {
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}

		};
		blogThread.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			blogThread.interrupt();
			if (dialog.isShowing()) {
				// removeDialog makes the next showDialog call onCreateDialog again, so the dialog
				// picks up the current DIALOG_MSG.
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}

			// Malformed JSON or a missing errcode or errstr key lands in the catch and shows the
			// server error.
			try {
				if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {
					JSONObject jsnObject = new JSONObject(msg.obj.toString());
					int errcode = jsnObject.getInt("errcode");

					if (errcode == 1) {
						Toast.makeText(ReplyContent.this,
								jsnObject.getString("errstr"), Toast.LENGTH_SHORT)
								.show();
						// The comment field is never cleared, so this reads the same text that was
						// sent.
						addedComment.put("comment", String.valueOf(comment.getText()));
						addedComment.put("name", name);
						addedComment.put("email", Constants.M_EMAIL);
						Intent intent = new Intent();
						intent.putExtra("DETAIL", addedComment);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// On failure the activity stays open with the text kept, so the user can
						// try again.
						Toast.makeText(ReplyContent.this, "Comment not added",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					Toast.makeText(ReplyContent.this,
							R.string.connection_error, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ReplyContent.this,
						R.string.server_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog.setMessage(Constants.DIALOG_MSG);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

			return dialog;
		default:
			return null;
		}
	}
}
