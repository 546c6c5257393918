/*
 * Writes a reply to a received message and reports success to the caller. onCreate copies the
 * message map from the "DETAIL" extra, which must hold subject, from_user and id, and prefills the
 * subject. On send, the reply goes from Constants.M_USER_ID to the original sender and is linked
 * to the original id. sendRequest shows the loading dialog and runs the request on a worker
 * thread. respondHandler closes the dialog, parses the reply and finishes.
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
import org.json.JSONException;
import org.json.JSONObject;

public class RespondMessage extends Activity implements View.OnClickListener {

  // variables
  EditText from, subject, body;
  Button cancelButton, sendButton, back;
  /**
   * Filled by the worker thread. The handler's own msg parameter shadows this field.
   */
  Message msg;
  HashMap<String, String> messageDetail = new HashMap<String, String>();
  RequestServer reqServr;
  ProgressDialog dialog;
  private List<NameValuePair> pair = new ArrayList<NameValuePair>();
  Thread reqThread;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.readmsg);
    from = (EditText) findViewById(R.id.from);
    subject = (EditText) findViewById(R.id.subject);
    body = (EditText) findViewById(R.id.body);
    // The readmsg layout is reused. Its delete button becomes Cancel, its respond button becomes
    // Send, and the from field is hidden.
    cancelButton = (Button) findViewById(R.id.delete);
    sendButton = (Button) findViewById(R.id.respond);
    back = (Button) findViewById(R.id.back_button);
    from.setVisibility(View.GONE);
    cancelButton.setText("Cancel");
    sendButton.setText("Send");

    cancelButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    back.setOnClickListener(this);

    Bundle bndle = getIntent().getExtras();
    // The cast is unchecked. If the map has no "subject" key, get returns null and the toString
    // below throws.
    messageDetail.putAll((Map<? extends String, ? extends String>) bndle
        .getSerializable("DETAIL"));
    subject.setText(messageDetail.get("subject").toString());
    subject.setEnabled(true);
    subject.setFocusableInTouchMode(true);

  }

  @Override
  public void onClick(View v) {
    if (v.equals(cancelButton)) {
      finish();
    } else if (v.equals(sendButton)) {
      // Only the first empty field is reported. Neither value is trimmed.
      if (subject.getText().toString().equalsIgnoreCase("")) {
        Toast.makeText(this, R.string.blank_subject, Toast.LENGTH_SHORT)
            .show();
      } else if (body.getText().toString().equalsIgnoreCase("")) {
        Toast.makeText(this, R.string.blank_body, Toast.LENGTH_SHORT)
            .show();
      } else {
        pair.clear();
        pair.add(new BasicNameValuePair(Constants.FROM_USER,
            Constants.M_USER_ID));
        pair.add(new BasicNameValuePair(Constants.TO_USER, messageDetail.get(
            "from_user").toString()));
        pair.add(new BasicNameValuePair("subject", String
            .valueOf(subject.getText())));
        pair.add(new BasicNameValuePair(Constants.MESSAGE, String
            .valueOf(body.getText())));
        // REPLY_OF carries the id of the message being answered.
        pair.add(new BasicNameValuePair(Constants.REPLY_OF, messageDetail
            .get("id").toString()));

        sendRequest(pair, "/services/send_message.php");
      }
    } else if (v.equals(back)) {
      finish();
    }
  }

  // request to send message
  public void sendRequest(final List<NameValuePair> pairs,
      final String url) {
    // The dialog is shown before the thread starts. onCreateDialog assigns the dialog field, which
    // the handler then checks.
    showDialog(Constants.DIALOG_LOADING);
    reqThread = new Thread() {

      @Override
      public void run() {
        // Any exception from the request is turned into "ERROR", so the handler always gets a
        // message.
        try {
          msg = Message.obtain();
          reqServr = new RequestServer();
          String response = reqServr.request(
              "https://backpack-server.example" + url, pairs);
          if (response != null) {
            msg.obj = response;
          } else {
            msg.obj = "ERROR";
          }
        } catch (Exception e) {
          msg.obj = "ERROR";
          e.printStackTrace();
        }
        respondHandler.sendMessage(msg);
      }
    };
    reqThread.start();
  }

  // handler for handling thread responce
  private Handler respondHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      reqThread.interrupt();
      if (dialog.isShowing()) {
        dismissDialog(Constants.DIALOG_LOADING);
        removeDialog(Constants.DIALOG_LOADING);
      }
      if (!msg.obj.toString().equalsIgnoreCase("ERROR")) {
        try {
          JSONObject jsnObj = new JSONObject(msg.obj.toString());
          // An errcode of 1 means success, and the errstr text is shown.
          if (jsnObj.getInt("errcode") == 1) {
            Toast.makeText(RespondMessage.this,
                jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);
            finish();
          } else {
            Toast.makeText(RespondMessage.this, "Message not inserted",
                Toast.LENGTH_SHORT).show();
            // This path finishes without setResult, so the caller gets the default
            // RESULT_CANCELED.
            finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(RespondMessage.this, R.string.server_error,
              Toast.LENGTH_SHORT).show();
        }
      } else {
        // On "ERROR" the activity stays open so the user can try again.
        Toast.makeText(RespondMessage.this, R.string.connection_error,
            Toast.LENGTH_SHORT).show();
      }
    }
  };

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case Constants.DIALOG_LOADING:
        // A fresh dialog is made each time, because the handler removes the old one after every
        // request.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Sending messages...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
      default:
        return null;
    }
  }
}
