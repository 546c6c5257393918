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
	
	LinearLayout lin1, lin2, replyLayout;
	View inflatedView1;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	Map<String, String> map = new HashMap<String, String>();
	List<Map<String, String>> replyList = new ArrayList<Map<String, String>>();
	Map<String, String> replyMap = new HashMap<String, String>();
	private ProgressDialog dialog;
	private ImageLoader imageLoader;
	Button reply, back;
	String img123;
	private final int BACK1 = 107;
	private final int BACK2 = 108;
	private List<NameValuePair> pair;
	private Thread forumThread;

	int TAG;
	List<LinearLayout> innerLayout = new ArrayList<LinearLayout>();
	HashMap<String, String> has = new HashMap<String, String>();
	HashMap<String, String> has1 = new HashMap<String, String>();

	private Handler forumhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ForumReply.this.forumThread.interrupt();
			if (dialog.isShowing()) {
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			try {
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
		lin1 = (LinearLayout) findViewById(R.id.linearLayout02);
		lin2 = (LinearLayout) findViewById(R.id.linearLayout3);
		TextView text01 = (TextView) findViewById(R.id.textView2);
		TextView text02 = (TextView) findViewById(R.id.textView3);
		TextView text03 = (TextView) findViewById(R.id.textView4);
		Button reply = (Button) findViewById(R.id.reply);
		back = (Button) findViewById(R.id.back_button);
		ImageView imgview = (ImageView) findViewById(R.id.imageView2);
		pair = new ArrayList<NameValuePair>();
		dialog = new ProgressDialog(ForumReply.this);
		imageLoader = new ImageLoader(ForumReply.this, "MY_PROFILE");
		Bundle bndle = getIntent().getExtras();
		has1.putAll(((Map<String, String>) bndle.getSerializable("DETAIL")));

		text01.setText(has1.get("firstname").toString());
		text02.setText("Added by " + has1.get("firstname").toString());
		text03.setText(has1.get("post").toString());
		String im = getImage(has1.get("image_thumb").toString());
		if (im != null) {
			imageLoader.DisplayImage(im, imgview);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForumReply.this.finish();
			}
		});

		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intnt = new Intent(getBaseContext(), ForumReplyView.class);
				intnt.putExtra("forum_id", has1.get("id").toString());
				intnt.putExtra("title", Constants.M_USERNAME);
				intnt.putExtra("image", setThumbImage());
				intnt.putExtra("flag", true);
				startActivityForResult(intnt, BACK1);
			}
		});

		getforumReply(has1.get("id").toString());
	}

	// ############ method to server connection ######>
	/**
	 * @param forumId
	 *            - get the forumId
	 */
	private void getforumReply(String forumId) {
		Constants.DIALOG_MSG = "Loading Forum's Reply...";
		showDialog(Constants.DIALOG_LOADING);
		Log.i("forumId", forumId);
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
	
	public String getImage(String url) {
		String imgurl = null;
		if (!url.equalsIgnoreCase("")) {
		imgurl = "http://forum-host.example/" + url;
		imgurl = imgurl.replace(" ", "%20");
		}
		return imgurl;
	}
	
	// ########## method to set thumb image ######>
	/**
	 * @return -to set thumb image
	 */
	
	private String setThumbImage() {
		String imgg = null;
		if (!Constants.M_IMAGE_URL.equalsIgnoreCase("")) {
		imgg = "http://forum-host.example/" + Constants.M_IMAGE_URL;
		imgg = imgg.replace(" ", "%20");
		}
		return imgg;
	}


	public void parseForumReply(String str) {
		try {
			JSONObject jsnObj = new JSONObject(str);
			int errorCode = jsnObj.getInt("errcode");
			if (errorCode == 1) {
				JSONArray jArr = jsnObj.getJSONArray("result");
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
							replyMap.put("thread_id", jRepArr.getJSONObject(j)
									.getString("thread_id"));
							replyMap.put("reply_by", jRepArr.getJSONObject(j)
									.getString("reply_by"));

							replyMap.put("reply_content", jRepArr
									.getJSONObject(j).getString("reply_content")
									.replace("&#39;", "'"));
							replyMap.put("added_date", jRepArr.getJSONObject(j)
									.getString("added_date"));

							replyList.add(new HashMap<String, String>(replyMap));
						}
					}
					list.add(new HashMap<String, String>(map));
				}
				if (list.size() > 0) {
					inflateReply();
				}
			} else {
				Toast.makeText(this, "Forum replies not found", 0).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ForumReply.this, R.string.server_error,
					Toast.LENGTH_SHORT).show();
		}
		Log.e("-----------list--------", list.toString());
		Log.e("-----------replyList-------", replyList.toString());

	}

	public void inflateReply() {
		for (int i = 0; i < list.size(); i++) {
			try {
				inflatedView1 = View.inflate(this, R.layout.forumreplylist,
						null);
				TextView text1 = (TextView) inflatedView1
						.findViewById(R.id.textView1);
				TextView text2 = (TextView) inflatedView1
						.findViewById(R.id.textView3);
				TextView text3 = (TextView) inflatedView1
						.findViewById(R.id.textView4);
				Button reply1 = (Button) inflatedView1
						.findViewById(R.id.button1);
				replyLayout = (LinearLayout) inflatedView1
						.findViewById(R.id.linearLayout1);
				ImageView img = (ImageView) inflatedView1
						.findViewById(R.id.imageView1);

				innerLayout.add(replyLayout);
				text3.setVisibility(View.GONE);

				text1.setText("Reply by " + list.get(i).get("firstname"));
				text2.setText(list.get(i).get("reply_content").replace("&#39;",
						"'"));

				img123 = list.get(i).get("image");
				
				if (img123 != null) {
					imageLoader.DisplayImage(list.get(i).get("image"), img);
				}
				Log.e("$$$$$$$$$$$$$$$$$",
						list.size() + "  **  " + list.get(i).get("firstname")
								+ "  **  " + i);
				reply1.setTag(Integer.toString(i));
				reply1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("TAG", v.getTag().toString());

						TAG = Integer.parseInt(v.getTag().toString());
						callInnerReply(
								Constants.M_USERNAME,
								list.get(Integer.parseInt(v.getTag().toString()))
										.get("id"),
								setThumbImage());
					}
				});

				if (list.get(i).get("ISREPLY").equalsIgnoreCase("1")) {

					for (int j = 0; j < replyList.size(); j++) {
						if (!replyList.get(j).get("thread_id").equals(list.get(i).get("id")))
							continue;
						try {
							View inflatedView11 = View.inflate(this,
									R.layout.replyofreply, null);
							TextView text11 = (TextView) inflatedView11
									.findViewById(R.id.textView1);
							TextView text22 = (TextView) inflatedView11
									.findViewById(R.id.textView3);
							TextView text33 = (TextView) inflatedView11
									.findViewById(R.id.textView4);
							Button reply11 = (Button) inflatedView11
									.findViewById(R.id.button1);
							ImageView img11 = (ImageView) inflatedView11
									.findViewById(R.id.imageView1);

							reply11.setVisibility(View.GONE);
							text33.setVisibility(View.GONE);
							text11.setText("Reply by "
									+ replyList.get(j).get("firstname"));
							text22.setText(replyList.get(j).get("reply_content")
									.replace("&#39;", "'"));
							if (replyList.get(j).get("image") != null) {
								imageLoader.DisplayImage(
										replyList.get(j).get("image"), img11);
							}

							replyLayout.addView(inflatedView11);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				lin1.addView(inflatedView1);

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
	 * @param rplyId
	 *            -id of the reply being answered
	 * @param img123
	 *            -get the image
	 */
	public void callInnerReply(String name, String rplyId, String img123) {
		Intent intnt = new Intent(getBaseContext(), ForumReplyView.class);
		intnt.putExtra("reply_by", rplyId);
		intnt.putExtra("firstname", name);
		intnt.putExtra("flag", false);
		intnt.putExtra("image", img123);
		startActivityForResult(intnt, BACK2);
		Log.i("XXXXXXXXX", rplyId + "   **  " + name);
	}
	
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
	// ############ activity result ##################>>>

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BACK1) {
			/**
			 * to add the item to inflate view
			 */

			if (resultCode == RESULT_OK) {
				has1.putAll((HashMap<String, String>) data
						.getSerializableExtra("DETAIL"));
				addMailViewReply();
			}
		} else if (requestCode == BACK2) {
			/**
			 * to add the item to inflate view
			 */
			if (resultCode == RESULT_OK) {
				has.clear();
				has = (HashMap<String, String>) data
						.getSerializableExtra("DETAIL");
				addInnerViewReply();
			}
		}
	}

	public void addMailViewReply() {
		try {
			View inflatedView11 = View.inflate(this, R.layout.replyofreply,
					null);
			TextView text11 = (TextView) inflatedView11
					.findViewById(R.id.textView1);
			TextView text22 = (TextView) inflatedView11
					.findViewById(R.id.textView3);
			TextView text33 = (TextView) inflatedView11
					.findViewById(R.id.textView4);
			Button reply11 = (Button) inflatedView11
					.findViewById(R.id.button1);
			ImageView img11 = (ImageView) inflatedView11
					.findViewById(R.id.imageView1);

			if (has1.get("image") != null) {
				imageLoader.DisplayImage(has1.get("image"), img11);
			}
			reply11.setVisibility(View.GONE);
			text33.setVisibility(View.GONE);
			text11.setText(has1.get("title"));
			text22.setText(has1.get("post"));

			lin2.addView(inflatedView11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addInnerViewReply() {
		try {
			View inflatedView11 = View.inflate(this, R.layout.replyofreply,
					null);
			TextView text11 = (TextView) inflatedView11
					.findViewById(R.id.textView1);
			TextView text22 = (TextView) inflatedView11
					.findViewById(R.id.textView3);
			TextView text33 = (TextView) inflatedView11
					.findViewById(R.id.textView4);
			Button reply11 = (Button) inflatedView11
					.findViewById(R.id.button1);
			ImageView img11 = (ImageView) inflatedView11
					.findViewById(R.id.imageView1);

			if (has.get("image") != null) {
				imageLoader.DisplayImage(has.get("image"), img11);
			}
			reply11.setVisibility(View.GONE);
			text22.setVisibility(View.GONE);
			text11.setText("Reply by " + has.get("firstname"));
			text33.setText(has.get("reply_content").replace("&#39;", "'"));

			innerLayout.get(TAG).addView(inflatedView11);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
