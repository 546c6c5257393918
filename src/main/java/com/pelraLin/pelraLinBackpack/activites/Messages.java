/*
 * Shows the user's messages in two lists, received and sent, and lets the user compose a new one
 * to a contact picked from a spinner. onCreate wires the views and starts two background requests:
 * one for contacts, which fills the spinner, and one for messages, which parseMessage splits by
 * recipient and sorts newest first while still on the worker thread. Each worker thread posts a
 * result string to a Handler built on the main thread. That handler dismisses the loading dialog
 * and then either builds the list adapters or shows a toast. Sending uses a third thread and
 * handler, and the search box filters whichever list is showing.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;
import com.pelraLin.pelraLinBackpack.utils.SimpleAdapterNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends Activity implements View.OnClickListener{

	private Thread reqThread;
	private RequestServer reqServr;
	private EditText searchBox, subject, body;
	private Button newButton,sentButton,composeButton,backButton,sendButton,cancelButton;
	private ScrollView composeLayout;
	/**
	 * Request parameters shared by getContactList, getNewMessage and composeMsg; each of them
	 * rebuilds it before handing it to a request thread.
	 */
	private List<NameValuePair> pair;
	private ProgressDialog dialog;
	private TextView msgCount;
	/**
	 * Request code for ReadMessage; onActivityResult acts only on results carrying this code.
	 */
	private final int BACK=104;
	private SimpleAdapterNew receivedAdapter, sentAdapter;
	private ListView receivedListView,sentListView;
	/**
	 * Written by parseMessage on the worker thread with the server's errstr, and read by handler
	 * when the result is "FALSE".
	 */
	private String toastMsg;
	private List<Map<String,?>> receivedlistmap=new ArrayList<Map<String,?>>();	
	/**
	 * Scratch map reused for every message row; each row is stored as a fresh copy of it, so later
	 * rows never overwrite earlier ones.
	 */
	private Map<String, String> msgmap=new HashMap<String, String>();	
	private List<Map<String,?>> sentlistmap=new ArrayList<Map<String, ?>>();
	/**
	 * Filled from the clicked row and passed to ReadMessage; it works as an Intent extra because
	 * HashMap is Serializable.
	 */
	private Map<String, String> messageDetail=new HashMap<String, String>();
	/**
	 * Adapter position of the last clicked received row, read back in onActivityResult.
	 */
	private int pos=0;
	/**
	 * True while the received list is the active one; it keeps its last value while the compose
	 * form is open.
	 */
	private boolean receivedShown=true;
	/**
	 * Parallel arrays filled by fillContactSpinner: the spinner shows contactNames[i], and the
	 * same index i gives the id in contactIds.
	 */
	private String contactNames[] ,contactIds[];
	private ArrayAdapter adapter;
	private Spinner contSpnr;
	/**
	 * "0" means no contact has been chosen, and the send button refuses to send while it holds
	 * that value.
	 */
	private String contId="0";
	private Thread contactThread, sendThread;
	/**
	 * Read by onCreateDialog, so it must be set before each showDialog call.
	 */
	private String dialogMsg="Loading messages...";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		Constants.CURRENT_CLASS="message";
		SharedPreferences pref=getSharedPreferences("USER_DETAIL", 0);
		// Every request sends this id, so it is loaded into Constants before any request is built.
		Constants.M_USER_ID=pref.getString("user_id", "");
		pair=new ArrayList<NameValuePair>();
		dialog=new ProgressDialog(this);
		composeLayout=(ScrollView) findViewById(R.id.composeLayout);
		newButton=(Button) findViewById(R.id.newButton);
		sentButton=(Button) findViewById(R.id.sentButton);
		composeButton=(Button) findViewById(R.id.composeButton);
		backButton=(Button) findViewById(R.id.back_button);
		cancelButton=(Button) findViewById(R.id.cancel_button);
		msgCount=(TextView) findViewById(R.id.textView2);
		searchBox=(EditText) findViewById(R.id.search);
		subject=(EditText) findViewById(R.id.subject);
		body=(EditText) findViewById(R.id.body);
		contSpnr=(Spinner) findViewById(R.id.contactSpinner);
		sendButton=(Button) findViewById(R.id.sendButton);
		receivedListView=(ListView) findViewById(R.id.listView1);
		sentListView=(ListView) findViewById(R.id.listView2);

		newButton.setOnClickListener(this);
		sentButton.setOnClickListener(this);
		composeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);

		searchBox.setVisibility(View.VISIBLE);
		msgCount.setText(Integer.toString(Constants.MSGCOUNT));

		sentListView.setVisibility(View.GONE);
		receivedListView.setTextFilterEnabled(true);
		sentListView.setTextFilterEnabled(true);

		// Runs before getNewMessage: getContactList appends to pair without clearing it, and
		// getNewMessage clears it straight afterwards.
		getContactList();

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// the adapters exist only once messages have been loaded
				if(receivedAdapter == null)
					return;
				// Filters only the active list; the other list keeps its last filter until it is
				// shown again.
				if(receivedShown)
					receivedAdapter.getFilter().filter(arg0);
				else
					sentAdapter.getFilter().filter(arg0);
			}
		});

		contSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// The spinner adapter is built from contactNames, so the same position indexes the
				// matching id.
				contId=contactIds[pos];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		receivedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.e("onItemClick", "onItemClick  "+position);
				// pos is a position among the filtered rows, which is why rows are fetched through
				// the adapter rather than from receivedlistmap.
				pos=position;
				Intent intent=new Intent(getBaseContext(),ReadMessage.class);
				messageDetail.putAll((Map<? extends String, ? extends String>) receivedAdapter.getItem(position));
				// FLAG is true here because this list is visible only while receivedShown is true;
				// the sent list below passes false.
				intent.putExtra("FLAG", receivedShown);
				intent.putExtra("DETAIL", (Serializable)messageDetail);
				startActivityForResult(intent, BACK);	
			}
		});
		sentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.e("onItemClick", "onItemClick  "+position);
				Intent intent=new Intent(getBaseContext(),ReadMessage.class);
				messageDetail.putAll((Map<? extends String, ? extends String>) sentAdapter.getItem(position));
				intent.putExtra("FLAG", receivedShown);
				intent.putExtra("DETAIL", (Serializable)messageDetail);
				startActivityForResult(intent, BACK);
			}
		});
		getNewMessage();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(newButton)){
			newButton.setBackgroundResource(R.drawable.selected_section_button_left);
			sentButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
			composeButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			composeLayout.setVisibility(View.GONE);
			receivedShown=true;
			receivedListView.setVisibility(View.VISIBLE);
			sentListView.setVisibility(View.GONE);
			composeLayout.setVisibility(View.GONE);
		}
		else if(v.equals(sentButton)){
			newButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			sentButton.setBackgroundResource(R.drawable.selected_section_button_mid);
			composeButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			composeLayout.setVisibility(View.GONE);
			receivedShown=false;
			sentListView.setVisibility(View.VISIBLE);
			receivedListView.setVisibility(View.GONE);
			composeLayout.setVisibility(View.GONE);
		}
		else if(v.equals(composeButton)){
			newButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			sentButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
			composeButton.setBackgroundResource(R.drawable.selected_section_button_right);
			composeLayout.setVisibility(View.VISIBLE);
			receivedListView.setVisibility(View.GONE);
			sentListView.setVisibility(View.GONE);
		}
		else if(v.equals(backButton)){
			finish();
		}
		else if(v.equals(sendButton)){
			// Checks run in order: subject, then body, then contact. Only when all three pass is
			// composeMsg called, and each failure shows its own toast.
			if(subject.getText().toString().equalsIgnoreCase(""))
				Toast.makeText(this, R.string.blank_subject, Toast.LENGTH_SHORT).show();
			else if(body.getText().toString().equalsIgnoreCase(""))
				Toast.makeText(this, R.string.blank_body, Toast.LENGTH_SHORT).show();
			else {
				if(contId.equalsIgnoreCase("0"))
					Toast.makeText(this, "Select any contact name", Toast.LENGTH_SHORT).show();
				else composeMsg();
			}
		}
		else if(v.equals(cancelButton)){
			// Clearing the text fires afterTextChanged, which re-filters the active list with an
			// empty query.
			searchBox.setText("");
			cancelButton.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
		else if(v.equals(searchBox)){
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears pair first, so parameters left from an earlier request are never sent again.
	 */
	public void getNewMessage() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
		sendRequestForMsg(pair,"/services/getmessages.php");
	}

	public void composeMsg(){
		// The loading dialog is built from dialogMsg, so the text is set before showDialog.
		dialogMsg="Sending message...";
		showDialog(Constants.DIALOG_LOADING);
		pair.clear();
		pair.add(new BasicNameValuePair(Constants.MESSAGE_ID,""));
		pair.add(new BasicNameValuePair(Constants.FROM_USER, Constants.M_USER_ID));
		pair.add(new BasicNameValuePair(Constants.TO_USER, contId));
		pair.add(new BasicNameValuePair(Constants.MESSAGE_SUBJECT, String.valueOf(subject.getText())));
		pair.add(new BasicNameValuePair(Constants.MESSAGE, String.valueOf(body.getText())));
		pair.add(new BasicNameValuePair(Constants.MESSAGE_TYPE, Constants.M_MESSAGE_TYPE));
		pair.add(new BasicNameValuePair(Constants.REPLY_OF, "0"));

		Log.i(Constants.MESSAGE_ID,"");
		Log.i(Constants.FROM_USER, Constants.M_USER_ID);
		Log.i(Constants.TO_USER, contId);
		Log.i(Constants.MESSAGE_SUBJECT, String.valueOf(subject.getText()));
		Log.i(Constants.MESSAGE, String.valueOf(body.getText()));
		Log.i(Constants.MESSAGE_TYPE, Constants.M_MESSAGE_TYPE);
		Log.i(Constants.REPLY_OF, "0");
		sendRequestForCompose(pair,"/services/send_message.php");
	}

	/**
	 * The request and all JSON parsing happen off the main thread. msg.obj ends up as "TRUE" or
	 * "FALSE" from parseMessage, or "ERROR" when there is no response. parseMessage fills
	 * receivedlistmap and sentlistmap before the message is posted, so handler sees them complete.
	 */
	public void sendRequestForMsg(final List<NameValuePair> pair, final String url) {
		dialogMsg="Loading messages...";
		showDialog(Constants.DIALOG_LOADING);
		reqThread = new Thread() {
			public void run() {
				Message msg = Message.obtain();
				reqServr = new RequestServer();
				String response = reqServr.request("https://backpack-server.example"+url, pair);
				if (response != null) {
					try {
						response = parseMessage(response);
					} catch (Exception e) {
						msg.obj = "ERROR";
						e.printStackTrace();
					} 
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				// handler was created on the main thread, so its handleMessage runs there and may
				// touch views.
				handler.sendMessage(msg);
			}
		};
		reqThread.start();
	}

	/**
	 * Posts either the raw server reply or "ERROR" to composehandler, which does the JSON parsing
	 * on the main thread.
	 */
	public void sendRequestForCompose(final List<NameValuePair> pairs, final String url) {
		sendThread = new Thread() {
			public void run() {
				RequestServer reqServer = new RequestServer();
				String response = reqServer.request("https://backpack-server.example"+url, pair);
				Message msg = Message.obtain();
				if (response != null) {
					try {
						msg.obj = response;
					} catch (Exception e) {
						msg.obj = "ERROR";
						e.printStackTrace();
					}
					
				} else {
					msg.obj = "ERROR";
				}
				composehandler.sendMessage(msg);
			}
		};
		sendThread.start();
	}

	/**
	 * An errcode of 1 counts as success: the server's errstr is shown and the subject and body are
	 * cleared. Any other code shows errstr and keeps the typed text. A reply that is not valid
	 * JSON gives server_error, and "ERROR" gives connection_error.
	 */
	private Handler composehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			sendThread.interrupt();
			// removeDialog after dismissing makes the next showDialog call onCreateDialog again,
			// so the dialog shows the current dialogMsg.
			if (dialog.isShowing()) {
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {
				try {
					JSONObject jsnObj = new JSONObject(msg.obj.toString());
					if (jsnObj.getInt("errcode") == 1) {
						Toast.makeText(Messages.this,jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
						subject.setText("");
						body.setText("");
					} else {
						Toast.makeText(Messages.this,jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Messages.this, R.string.server_error, Toast.LENGTH_SHORT).show();
				}
			} else  Toast.makeText(Messages.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			reqThread.interrupt();
			if (dialog.isShowing()) {
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				Log.e("Recevied message", receivedlistmap.size()+"");
				Log.e("Sent message",sentlistmap.size()+"");
				// Both adapters are rebuilt from the freshly sorted lists on every successful
				// load. The key array is matched in order to the view ids.
				receivedAdapter = new SimpleAdapterNew(Messages.this,receivedlistmap,
						R.layout.mesg_item,new String[] { "firstname",
						"subject", "message", "MODYFIDE_DATE","IMG_URL" }, new int[] {
						R.id.textView1, R.id.textView3, R.id.textView4,R.id.textView2});

				receivedListView.setAdapter(receivedAdapter);

				sentAdapter= new SimpleAdapterNew(Messages.this, sentlistmap,
						R.layout.mesg_item, new String[] { "firstname",
						"subject", "message", "MODYFIDE_DATE","IMG_URL"}, new int[] {
						R.id.textView1, R.id.textView3,R.id.textView4,R.id.textView2});
				sentListView.setAdapter(sentAdapter);
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")){
				Toast.makeText(Messages.this,toastMsg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Messages.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Constants.DIALOG_LOADING:
			this.dialog.setMessage(dialogMsg);
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}

	/**
	 * Any failure, whether a connection error or unparseable JSON, is only logged, and the spinner
	 * keeps no adapter.
	 */
	private Handler contacthandler = new Handler() {
		public void handleMessage(Message msg) {
			contactThread.interrupt();
			try {
				if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {
					parse(msg.obj.toString());
				} else {
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
				}
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}
	};
	
	/**
	 * Returns "TRUE" when errcode is 1, after filling and sorting both lists, and "FALSE"
	 * otherwise. errstr is kept in toastMsg in both cases, and a JSON or date parsing failure is
	 * thrown to the caller.
	 */
	private String parseMessage(String response) throws JSONException {
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		Log.e("errstr", ""+errstr);
		toastMsg=errstr;
		if(errcode==1){
			JSONArray jsnArr=jObject.getJSONArray("result");
			// One map per list, from a unique date to the message id. They are later copied into
			// TreeMaps to get date order.
			Map<Date, Integer> dateSortReceived=new HashMap<Date, Integer>();
			Map<Date, Integer> dateSortSent=new HashMap<Date, Integer>();
			receivedlistmap.clear();
			for (int i = 0; i < jsnArr.length(); i++) {
				msgmap.put("id", jsnArr.getJSONObject(i).getString("id"));
				msgmap.put("from_user", jsnArr.getJSONObject(i).getString("from_user"));
				msgmap.put("to_user", jsnArr.getJSONObject(i).getString("to_user"));
				msgmap.put("subject", jsnArr.getJSONObject(i).getString("subject"));
				msgmap.put("message", jsnArr.getJSONObject(i).getString("message"));
				msgmap.put("added_date", jsnArr.getJSONObject(i).getString("added_date"));
				// Dashes become slashes before the legacy Date(String) parser reads the text,
				// which throws IllegalArgumentException if it cannot read it.
				Date addedDate=new Date(jsnArr.getJSONObject(i).getString("added_date").replace("-", "/"));
				msgmap.put("MODYFIDE_DATE", formatDate(addedDate));	
				msgmap.put("read_status", jsnArr.getJSONObject(i).getString("read_status"));
				msgmap.put("reply_of", jsnArr.getJSONObject(i).getString("reply_of"));
				msgmap.put("message_type", jsnArr.getJSONObject(i).getString("message_type"));
				msgmap.put("firstname", jsnArr.getJSONObject(i).getString("firstname"));
				msgmap.put("lastname", jsnArr.getJSONObject(i).getString("lastname"));
				msgmap.put("image_thumb", jsnArr.getJSONObject(i).getString("image_thumb"));
				
				msgmap.put("IMG_URL", getThumbImage((jsnArr.getJSONObject(i).getString("image_thumb"))));
				// dates come in whole seconds: a message of the same second as another is keyed a millisecond later, so neither is lost
				while(dateSortReceived.containsKey(addedDate) || dateSortSent.containsKey(addedDate))
					addedDate=new Date(addedDate.getTime()+1);
		
				// A message addressed to the current user goes to the received list; every other
				// message is treated as sent.
				if(jsnArr.getJSONObject(i).getString("to_user").toString().equalsIgnoreCase(Constants.M_USER_ID)){
					// Each row is a copy of msgmap, and its date is registered under the same
					// adjusted key used for sorting.
					receivedlistmap.add(new HashMap<String, String>(msgmap));		
					dateSortReceived.put(addedDate, jsnArr.getJSONObject(i).getInt("id"));
				}
				else {
					sentlistmap.add(new HashMap<String, String>(msgmap));
					dateSortSent.put(addedDate, jsnArr.getJSONObject(i).getInt("id"));
				}
			}

			//Set Received Message
			if(receivedlistmap.size()>0){
				List<Map<String, ?>> sortedReceivedlistmap=new ArrayList<Map<String, ?>>();
				Map<Date, Integer> receivedByDate = new TreeMap<Date, Integer>(dateSortReceived);

				for(Iterator<Map.Entry<Date, Integer>> iterator = receivedByDate.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Date, Integer> entry = iterator.next();
					// The int id is turned back into text and matched against each row's "id"
					// string by a linear scan; the first match is taken.
					String messageId=Integer.toString(entry.getValue());
					outerloop:
						for(int i=0;i<receivedlistmap.size();i++){
							if(receivedlistmap.get(i).get("id").equals(messageId)){ 
								sortedReceivedlistmap.add(receivedlistmap.get(i));
								Log.e("Received date", receivedlistmap.get(i).get("added_date").toString());
								// The label sits on the inner for, so this break only ends the
								// search for the current id and moves on to the next date.
								break outerloop;
							}
						}
				}
				receivedlistmap.clear();

				for(int i=sortedReceivedlistmap.size()-1;i>=0;i--){
					receivedlistmap.add(sortedReceivedlistmap.get(i));
				}
			}
			
			
			// Set Sent Message
			if(sentlistmap.size()>0){
				List<Map<String, ?>> sortedSentlistmap=new ArrayList<Map<String, ?>>();
				Map<Date, Integer> sentByDate = new TreeMap<Date, Integer>(dateSortSent);

				for(Iterator<Map.Entry<Date, Integer>> iterator = sentByDate.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Date, Integer> entry = iterator.next();
					String messageId=Integer.toString(entry.getValue());
					innerloop:
						for(int k=0;k<sentlistmap.size();k++){
							if(sentlistmap.get(k).get("id").equals(messageId)){ 
								sortedSentlistmap.add(sentlistmap.get(k));
								Log.w("Sent date", sentlistmap.get(k).get("added_date").toString());
								break innerloop;
							}	
						}
				}
				sentlistmap.clear();

				for(int k=sortedSentlistmap.size()-1;k>=0;k--){
					sentlistmap.add(sortedSentlistmap.get(k));
				}

			}
			
			return "TRUE";
		}else{
			return "FALSE";
		}
	}
	
	// Formats a date as e.g. "Mon, 05 Jan,12"
	public String formatDate(Date date) {
		Log.d("day is", date.toString());
		String[] dateParts=date.toString().split(" ");
		return dateParts[0]+", "+dateParts[2]+" "+dateParts[1]+","+dateParts[5].substring(2);
	}

	/**
	 * Returns null when there is no image path, so IMG_URL is null for that row. Otherwise it
	 * prefixes the server address and encodes spaces as %20; no other characters are changed.
	 */
	private String getThumbImage(String imagePath) {
		String imgUrl=null;
		if (!imagePath.equalsIgnoreCase("")) {
			imgUrl = ("http://backpack-server.example/"+imagePath).replace(" ", "%20");
		}
		return imgUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removes the received row opened at pos by matching the adapter's item object. Filtering
		// again with the current search text then refreshes the visible rows.
		if (requestCode==BACK && resultCode==RESULT_OK) {
			Log.e("onACTIVITY", "onACTIVITY  "+pos);
			receivedlistmap.remove(receivedAdapter.getItem(pos));
			receivedAdapter.getFilter().filter(searchBox.getText());
		}
	}

	/**
	 * Leaves the loading dialog shown; it is closed later by handler once the message request
	 * finishes.
	 */
	private void getContactList(){
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
		showDialog(Constants.DIALOG_LOADING);
		// a copy: getNewMessage clears and refills pair while this request may still be reading it
		serverConnection(new ArrayList<NameValuePair>(pair),"/services/getcontacts.php");	
	}

	/**
	 * Posts either the raw reply or "ERROR" to contacthandler. msg is obtained when the thread
	 * object is created, on the calling thread.
	 */
	public void serverConnection(final List<NameValuePair> pairs, final String url) {
		contactThread = new Thread() {
			Message msg = Message.obtain();
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://backpack-server.example"+url, pairs);
				if (response != null) {
					msg.obj=response;
				} else {
					msg.obj = "ERROR";
				}
				contacthandler.sendMessage(msg);
			}
		};
		contactThread.start();
	}

	/**
	 * errcode 1 fills the spinner from "result"; any other code only logs errstr, and a malformed
	 * reply throws to contacthandler.
	 */
	private String parse(String response) throws Exception {
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		Log.e("errstr", errstr);
		if (errcode == 1) {
			JSONArray contactArray = jObject.getJSONArray("result");
			fillContactSpinner(contactArray,"0");
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

	/**
	 * Arrays are sized to the contact count. optString tolerates a missing name, while a missing
	 * user_id throws, is only logged, and leaves that slot null.
	 */
	private void fillContactSpinner(JSONArray contactArray,String invitation) {
		contactNames=new String[contactArray.length()];
		contactIds=new String[contactArray.length()];
		for (int i = 0; i < contactArray.length(); i++) {
			try {
				contactIds[i]=contactArray.getJSONObject(i).getString("user_id").toString();
				contactNames[i] =contactArray.getJSONObject(i).optString("name").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(contactNames.length>0) {
				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,contactNames);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				contSpnr.setAdapter(adapter);
			}
			Log.w("END", "END******************");
		}
	}
}
