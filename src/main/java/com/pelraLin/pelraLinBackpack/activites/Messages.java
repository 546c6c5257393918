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
	private Button newButton,sentButton,composeButton,backButton,send,cancelButton;
	private ScrollView composeLayout;
	private List<NameValuePair> pair;
	private ProgressDialog dialog;
	private TextView msgCount;
	private final int BACK=104;
	private SimpleAdapterNew smpll1, smpll2;
	private ListView listView,listView2;
	private String toastMsg;
	private List<Map<String,?>> msglistmap=new ArrayList<Map<String,?>>();	
	private Map<String, String> msgmap=new HashMap<String, String>();	
	private List<Map<String,?>> sentlistmap=new ArrayList<Map<String, ?>>();
	private Map<String, String> has=new HashMap<String, String>();
	private int pos=0;
	private boolean flag=true;
	private String name[] ,nameid[];
	private ArrayAdapter adapter;
	private Spinner contSpnr;
	private String contId="0";
	private Thread contactThread, sendThread;
	private String dialogMsg="Loading messages...";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		Constants.CURRENT_CLASS="message";
		SharedPreferences pref=getSharedPreferences("USER_DETAIL", 0);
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
		send=(Button) findViewById(R.id.sendButton);
		listView=(ListView) findViewById(R.id.listView1);
		listView2=(ListView) findViewById(R.id.listView2);

		newButton.setOnClickListener(this);
		sentButton.setOnClickListener(this);
		composeButton.setOnClickListener(this);
		send.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);

		searchBox.setVisibility(View.VISIBLE);
		msgCount.setText(Integer.toString(Constants.MSGCOUNT));

		listView2.setVisibility(View.GONE);
		listView.setTextFilterEnabled(true);
		listView2.setTextFilterEnabled(true);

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
				if(smpll1 == null)
					return;
				if(flag)
					smpll1.getFilter().filter(arg0);
				else
					smpll2.getFilter().filter(arg0);
			}
		});

		contSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				contId=nameid[pos];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.e("onItemClick", "onItemClick  "+position);
				pos=position;
				Intent intent=new Intent(getBaseContext(),ReadMessage.class);
				has.putAll((Map<? extends String, ? extends String>) smpll1.getItem(position));
				intent.putExtra("FLAG", flag);
				intent.putExtra("DETAIL", (Serializable)has);
				startActivityForResult(intent, BACK);	
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.e("onItemClick", "onItemClick  "+position);
				Intent intent=new Intent(getBaseContext(),ReadMessage.class);
				has.putAll((Map<? extends String, ? extends String>) smpll2.getItem(position));
				intent.putExtra("FLAG", flag);
				intent.putExtra("DETAIL", (Serializable)has);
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
			flag=true;
			listView.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			composeLayout.setVisibility(View.GONE);
		}
		else if(v.equals(sentButton)){
			newButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			sentButton.setBackgroundResource(R.drawable.selected_section_button_mid);
			composeButton.setBackgroundResource(R.drawable.unselected_section_button_right);
			composeLayout.setVisibility(View.GONE);
			flag=false;
			listView2.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			composeLayout.setVisibility(View.GONE);
		}
		else if(v.equals(composeButton)){
			newButton.setBackgroundResource(R.drawable.unselected_section_button_left);
			sentButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
			composeButton.setBackgroundResource(R.drawable.selected_section_button_right);
			composeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
		}
		else if(v.equals(backButton)){
			finish();
		}
		else if(v.equals(send)){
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
			searchBox.setText("");
			cancelButton.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
		else if(v.equals(searchBox)){
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	public void getNewMessage() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
		sendRequestForMsg(pair,"/services/getmessages.php");
	}

	public void composeMsg(){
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
				handler.sendMessage(msg);
			}
		};
		reqThread.start();
	}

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

	private Handler composehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			sendThread.interrupt();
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
				Log.e("Recevied message", msglistmap.size()+"");
				Log.e("Sent message",sentlistmap.size()+"");
				smpll1 = new SimpleAdapterNew(Messages.this,msglistmap,
						R.layout.mesg_item,new String[] { "firstname",
						"subject", "message", "MODYFIDE_DATE","IMG_URL" }, new int[] {
						R.id.textView1, R.id.textView3, R.id.textView4,R.id.textView2});

				listView.setAdapter(smpll1);

				smpll2= new SimpleAdapterNew(Messages.this, sentlistmap,
						R.layout.mesg_item, new String[] { "firstname",
						"subject", "message", "MODYFIDE_DATE","IMG_URL"}, new int[] {
						R.id.textView1, R.id.textView3,R.id.textView4,R.id.textView2});
				listView2.setAdapter(smpll2);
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
	
	private String parseMessage(String response) throws JSONException {
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		Log.e("errstr", ""+errstr);
		toastMsg=errstr;
		if(errcode==1){
			JSONArray jsnArr=jObject.getJSONArray("result");
			Map<Date, Integer> dateSortRecevied=new HashMap<Date, Integer>();
			Map<Date, Integer> dateSortSent=new HashMap<Date, Integer>();
			msglistmap.clear();
			for (int i = 0; i < jsnArr.length(); i++) {
				msgmap.put("id", jsnArr.getJSONObject(i).getString("id"));
				msgmap.put("from_user", jsnArr.getJSONObject(i).getString("from_user"));
				msgmap.put("to_user", jsnArr.getJSONObject(i).getString("to_user"));
				msgmap.put("subject", jsnArr.getJSONObject(i).getString("subject"));
				msgmap.put("message", jsnArr.getJSONObject(i).getString("message"));
				msgmap.put("added_date", jsnArr.getJSONObject(i).getString("added_date"));
				Date d1=new Date(jsnArr.getJSONObject(i).getString("added_date").replace("-", "/"));
				msgmap.put("MODYFIDE_DATE", getdate(d1));	
				msgmap.put("read_status", jsnArr.getJSONObject(i).getString("read_status"));
				msgmap.put("reply_of", jsnArr.getJSONObject(i).getString("reply_of"));
				msgmap.put("message_type", jsnArr.getJSONObject(i).getString("message_type"));
				msgmap.put("firstname", jsnArr.getJSONObject(i).getString("firstname"));
				msgmap.put("lastname", jsnArr.getJSONObject(i).getString("lastname"));
				msgmap.put("image_thumb", jsnArr.getJSONObject(i).getString("image_thumb"));
				
				msgmap.put("IMG_URL", setThumbImage((jsnArr.getJSONObject(i).getString("image_thumb"))));
				// dates come in whole seconds: a message of the same second as another is keyed a millisecond later, so neither is lost
				while(dateSortRecevied.containsKey(d1) || dateSortSent.containsKey(d1))
					d1=new Date(d1.getTime()+1);
		
				if(jsnArr.getJSONObject(i).getString("to_user").toString().equalsIgnoreCase(Constants.M_USER_ID)){
					msglistmap.add(new HashMap<String, String>(msgmap));		
					dateSortRecevied.put(d1, jsnArr.getJSONObject(i).getInt("id"));
				}
				else {
					sentlistmap.add(new HashMap<String, String>(msgmap));
					dateSortSent.put(d1, jsnArr.getJSONObject(i).getInt("id"));
				}
			}

			//Set Received Message
			if(msglistmap.size()>0){
				List<Map<String, ?>> sortedMsglistmap=new ArrayList<Map<String, ?>>();
				Map<Date, Integer> receivedMymap = new TreeMap<Date, Integer>(dateSortRecevied);

				for(Iterator<Map.Entry<Date, Integer>> iterator = receivedMymap.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Date, Integer> entry = iterator.next();
					String mapid=Integer.toString(entry.getValue());
					outerloop:
						for(int i=0;i<msglistmap.size();i++){
							if(msglistmap.get(i).get("id").equals(mapid)){ 
								sortedMsglistmap.add(msglistmap.get(i));
								Log.e("Received date", msglistmap.get(i).get("added_date").toString());
								break outerloop;
							}
						}
				}
				msglistmap.clear();

				for(int i=sortedMsglistmap.size()-1;i>=0;i--){
					msglistmap.add(sortedMsglistmap.get(i));
				}
			}
			
			
			// Set Sent Message
			if(sentlistmap.size()>0){
				List<Map<String, ?>> sortedSentlistmap=new ArrayList<Map<String, ?>>();
				Map<Date, Integer> sentMymap = new TreeMap<Date, Integer>(dateSortSent);

				for(Iterator<Map.Entry<Date, Integer>> iterator1 = sentMymap.entrySet().iterator(); iterator1.hasNext();) {
					Map.Entry<Date, Integer> entry = iterator1.next();
					String mapid1=Integer.toString(entry.getValue());
					innerloop:
						for(int k=0;k<sentlistmap.size();k++){
							if(sentlistmap.get(k).get("id").equals(mapid1)){ 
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
	public String getdate(Date date) {
		Log.d("day is", date.toString());
		String[] excrtDay=date.toString().split(" ");
		String val=excrtDay[0]+", "+excrtDay[2]+" "+excrtDay[1]+","+excrtDay[5].substring(2);
		return val;
	}

	private String setThumbImage(String imagUrl1) {
		String imgUrl=null;
		if (!imagUrl1.equalsIgnoreCase("")) {
			imgUrl = ("http://backpack-server.example/"+imagUrl1).replace(" ", "%20");
		}
		return imgUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==BACK && resultCode==RESULT_OK) {
			Log.e("onACTIVITY", "onACTIVITY  "+pos);
			msglistmap.remove(smpll1.getItem(pos));
			smpll1.getFilter().filter(searchBox.getText());
		}
	}

	private void getContactList(){
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("max_id", ""));
		showDialog(Constants.DIALOG_LOADING);
		// a copy: getNewMessage clears and refills pair while this request may still be reading it
		serverConnection(new ArrayList<NameValuePair>(pair),"/services/getcontacts.php");	
	}

	public void serverConnection(final List<NameValuePair> pairs, final String url) {
		contactThread = new Thread() {
			Message msg1 = Message.obtain();
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://backpack-server.example"+url, pairs);
				if (response != null) {
					msg1.obj=response;
				} else {
					msg1.obj = "ERROR";
				}
				contacthandler.sendMessage(msg1);
			}
		};
		contactThread.start();
	}

	private String parse(String response) throws Exception {
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		Log.e("errstr", errstr);
		if (errcode == 1) {
			JSONArray linkArray = jObject.getJSONArray("result");
			insertDB(linkArray,"0");
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

	private void insertDB(JSONArray linkArray,String invitation) {
		name=new String[linkArray.length()];
		nameid=new String[linkArray.length()];
		for (int i = 0; i < linkArray.length(); i++) {
			try {
				nameid[i]=linkArray.getJSONObject(i).getString("user_id").toString();
				name[i] =linkArray.getJSONObject(i).optString("name").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(name.length>0) {
				adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,name);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				contSpnr.setAdapter(adapter);
			}
			Log.w("END", "END******************");
		}
	}
}
