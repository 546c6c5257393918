/*
 * Changes the user's password. onClick checks that the three fields are filled in and that the new
 * password matches its confirmation exactly. reqThread then shows the loading dialog and starts a
 * worker, which builds the request pairs and calls sendRequestToServer on that thread. That method
 * reduces the server's JSON to "TRUE", "FALSE" or "ERROR" and posts it to the main-thread handler,
 * which closes the dialog and shows the outcome. On success, the three entered strings are
 * returned to the caller as the activity result before the activity finishes.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassword extends Activity implements View.OnClickListener {
	
EditText newPass,confPass,oldpass;
Button save,cancel;
SharedPreferences settingPref;
SharedPreferences.Editor settingPrefEdit;
private List<NameValuePair> pair;
Thread reqThread;
ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		settingPref=getSharedPreferences("setting_pref",MODE_PRIVATE);
		pair = new ArrayList<NameValuePair>();
		oldpass = (EditText) findViewById(R.id.editText1);
		newPass = (EditText) findViewById(R.id.editText3);
		confPass = (EditText) findViewById(R.id.editText2);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	/**
	 * showDialog is called before the thread starts, so onCreateDialog has already set the dialog
	 * field that the handler later checks.
	 */
	public void reqThread()
	{
		showDialog(Constants.DIALOG_LOADING);
		 reqThread=new Thread()
	 {
		public void run()
		  {
			try
			{
				// The field values are read on the worker thread when it runs, not at click time.
				pair.clear();
				pair.add(new BasicNameValuePair("user_id",Constants.M_USER_ID));
				pair.add(new BasicNameValuePair("old_password",String.valueOf(oldpass.getText())));
				pair.add(new BasicNameValuePair("new_password",String.valueOf(newPass.getText())));
			sendRequestToServer(pair,"/services/change_password.php");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			}
			
		};
		reqThread.start();
	}
	/*Send request to server for change password */
	public void sendRequestToServer(final List<NameValuePair> pair,final String url)
	{
		Message msg= Message.obtain();
		RequestServer reqServr = new RequestServer();
		String response=reqServr.request("https://school-portal.example"+url, pair);
		if(response!=null)
		{
			try
			{
				JSONObject jsnObj = new JSONObject(response);
				
				if(jsnObj.getBoolean("result"))
				{
					msg.obj="TRUE";
				}
				else
				{
					msg.obj="FALSE";
				}
			}
			catch(Exception e)
			{
				msg.obj="ERROR";
				e.printStackTrace();
			}
		}
		else
		{
			msg.obj="ERROR";
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * Created on the main thread, so the toasts and finish run on the UI thread.
	 */
	private Handler handler = new Handler()  		
	{
		public void handleMessage(Message msg) 		//Handles the result posted by the worker thread
		{
			
			reqThread.interrupt();
			if(dialog.isShowing()) 
			{
				dismissDialog(Constants.DIALOG_LOADING);
				// Removing the dialog makes the next attempt build a fresh ProgressDialog.
				removeDialog(Constants.DIALOG_LOADING);
			}
			if(msg.obj.toString().equalsIgnoreCase("TRUE"))
			{
				Toast.makeText(ChangePassword.this, R.string.pass_changed, Toast.LENGTH_SHORT).show();
				// The result is set before finish, so the caller receives RESULT_OK with the
				// entered values.
				setPasswordResult(String.valueOf(oldpass.getText()),String.valueOf(newPass.getText()),String.valueOf(confPass.getText())); 
				finish();
			}
			else if(msg.obj.toString().equalsIgnoreCase("FALSE"))
			{
				Toast.makeText(ChangePassword.this, R.string.pass_not_changed, Toast.LENGTH_SHORT).show();
			}
			else if(msg.obj.toString().equalsIgnoreCase("ERROR"))
			{
				Toast.makeText(ChangePassword.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) 
	{
		
		// Checks run in order and only the first failure is shown. The match test is
		// case-sensitive, so "Abc" and "abc" are rejected.
		if(v.equals(save))
		{
			if(oldpass.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(this, R.string.blank_old_pass, Toast.LENGTH_SHORT)
				.show();
			}
			
			else if(newPass.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(this, R.string.blank_new_pass, Toast.LENGTH_SHORT)
				.show();
			}
			
			else if(confPass.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(this, R.string.blank_cnfrm_pass, Toast.LENGTH_SHORT)
				.show();
			}
			
			else if(!confPass.getText().toString().equals(newPass.getText().toString()))
			{
				Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_SHORT)
				.show();
			}
			else
			{
				reqThread();
			}
			
		}
		
		else if(v.equals(cancel))
		{
			finish();
		}
	}
	
	/**
	 * Returns all three entries under fixed keys with RESULT_OK; it is called only after the
	 * server accepts the change.
	 */
	public void setPasswordResult(String oldPas,String newPas,String cnfmPas)
	{
		Intent result=new Intent();
		result.putExtra("old_password", oldPas);
		result.putExtra("new_password", newPas);
		result.putExtra("confrm_password", cnfmPas);
		setResult(RESULT_OK, result);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
		
		// A new ProgressDialog is built on each call and stored in the field, so the handler
		// always checks the current one.
		case Constants.DIALOG_LOADING: 
		{
			//For showing Dialog when thread runs
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("Updating Password...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
		break;
	}
		
		
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	

}
