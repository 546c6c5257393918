/*
 * Shows one message passed in the launching intent and, for received messages, lets the user
 * delete it or open a reply screen. The intent carries "FLAG" (whether the message was received)
 * and "DETAIL", a map of message fields read by key. Delete posts the user and message id on a
 * worker thread and returns the result to deleteHandler on the UI thread. A successful delete, or
 * a reply that ends with RESULT_OK, closes this screen.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReadMessage extends Activity implements View.OnClickListener
{
	EditText from, subject, body;
	Button delete, respond, back;
	boolean isReceived;
	private List<NameValuePair> pair;
	/**
	 * Request code for the reply screen, checked in onActivityResult.
	 */
	public final int BACK = 105;
	HashMap<String, String> messageDetail = new HashMap<String, String>();
	Thread reqThread;
	RequestServer reqServr;
	Message msg;
	ProgressDialog dialog;
	/**
	 * Must be set before showDialog, because onCreateDialog copies it into the dialog it builds.
	 */
	String dialogMsg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readmsg);
		
		pair = new ArrayList<NameValuePair>();
		
		from = (EditText) findViewById(R.id.from);
		subject = (EditText) findViewById(R.id.subject);
		body = (EditText) findViewById(R.id.body);
		delete = (Button) findViewById(R.id.delete);
		respond = (Button) findViewById(R.id.respond);
		back = (Button) findViewById(R.id.back_button);
		
		delete.setOnClickListener(this);
		respond.setOnClickListener(this);
		back.setOnClickListener(this);
		
		Bundle bndle = getIntent().getExtras();
		isReceived = bndle.getBoolean("FLAG");
		// The map must contain firstname, subject and message for display, and to_user and id for
		// deleting; a missing key makes the toString calls below throw.
		messageDetail.putAll((Map<String, String>)bndle.getSerializable("DETAIL"));
		// Sent messages hide both actions and lock the body, and the name is prefixed "To:"
		// instead of "From:".
		if(!isReceived)
		{
			respond.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			
			body.setEnabled(false);
			body.setFocusableInTouchMode(false);
			from.setText("To: "+ messageDetail.get("firstname").toString());
		}
		else
			from.setText("From: "+ messageDetail.get("firstname").toString());
		subject.setText("Subject: "+ messageDetail.get("subject").toString());
		body.setText(messageDetail.get("message").toString());
	}

	public void onClick(View v) 
	{
		if(v.equals(delete))
		{
			pair.clear();
			// Delete is only visible for received messages, so to_user is the current user here.
			pair.add(new BasicNameValuePair("user_id",messageDetail.get("to_user").toString()));
			pair.add(new BasicNameValuePair(Constants.MESSAGE_ID,messageDetail.get("id").toString()));
			
			sendRequestDelete(pair, "/services/delete_message.php");
		}
		else if(v.equals(respond))
		{
			Intent intent = new Intent(getBaseContext(), RespondMessage.class);
			messageDetail.putAll(messageDetail);
			intent.putExtra("DETAIL", messageDetail);
			startActivityForResult(intent, BACK);
		}
		else if(v.equals(back))
			finish();
	}
	
	public void sendRequestDelete(final List<NameValuePair> pairs, final String url)
	{
		dialogMsg = "Deleting message...";
		showDialog(Constants.DIALOG_LOADING);
		reqThread = new Thread()
		{
			public void run() 
			{
				try
				{
					// Any exception in the request is turned into the "ERROR" marker, so
					// deleteHandler always receives a message.
					msg = Message.obtain();
					reqServr = new RequestServer();
					String response = reqServr.request("https://app-server.example"+url, pairs);
					if(response != null)
						msg.obj = response;
					else
						msg.obj = "ERROR";
				}
				catch(Exception e)
				{
					msg.obj = "ERROR";
					e.printStackTrace();
				}
				deleteHandler.sendMessage(msg);
			};
		};reqThread.start();
	}
	
	/**
	 * errcode 1 returns RESULT_OK and closes. Any other code shows "Message not found" and closes
	 * without setting a result. A reply that fails to parse shows a server error and keeps the
	 * screen open.
	 */
	private Handler deleteHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			reqThread.interrupt();
			if(dialog.isShowing())
			{
				dismissDialog(Constants.DIALOG_LOADING);
				// Removing the dialog makes the next showDialog rebuild it with the current
				// dialogMsg.
				removeDialog(Constants.DIALOG_LOADING);
				}
			if(!(msg.obj.toString().equalsIgnoreCase("ERROR")))
			{
				try 
				{
					JSONObject jsnObj = new JSONObject(msg.obj.toString());
					if(jsnObj.getInt("errcode") == 1)
					{
						Toast.makeText(ReadMessage.this,jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						ReadMessage.this.setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else
					{
						Toast.makeText(ReadMessage.this,"Message not found", Toast.LENGTH_SHORT).show();
						finish();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(ReadMessage.this, R.string.server_error, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(ReadMessage.this,R.string.connection_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case BACK:
			// Only a reply that ends with RESULT_OK closes this screen as well; any other result
			// leaves it open.
			if(resultCode == Activity.RESULT_OK)
				finish();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id)
		{
		case Constants.DIALOG_LOADING:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage(dialogMsg);
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}
	
	
}
