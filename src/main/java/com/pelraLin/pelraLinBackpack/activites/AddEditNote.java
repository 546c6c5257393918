/*
 * Lets the user write a note and send it to the server, either as a new note or as a change to an
 * existing one. onCreate reads the intent extras to pick the mode and fill in any existing text.
 * Save calls addNote or editNote, which fill the shared pair list, show the loading dialog and
 * pass the request to serverConnection. A worker thread sends it, parse turns the JSON reply into
 * "TRUE" or "FALSE" (any failure becomes "ERROR"), and the main-thread handler closes the dialog,
 * shows a toast and finishes on success. dialogMsg and toastMsg must be set before onCreateDialog
 * and the handler read them.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Class for Adding and Editing note
 */
public class AddEditNote extends Activity implements OnClickListener {

	private Button cancel;
	private Button save;
	private TextView title;
	private EditText noteText;
	private String dialogMsg;
	/**
	 * Sent as link_id when adding and as id when editing; it is -1 when the intent has no "id"
	 * extra.
	 */
	private int id;
	/**
	 * onCreate always overwrites this with the "isAdd" extra, which defaults to true, so a missing
	 * extra means add mode.
	 */
	private boolean isAdd = false;
	private String noteData;
	private Thread noteThread;
	/**
	 * Reused for every request and cleared at the start of addNote and editNote, so fields from an
	 * earlier request are never resent.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * Set by parse on the worker thread to the server's errstr. When parse fails or there is no
	 * response it is not updated, and the handler then shows server_error instead.
	 */
	private String toastMsg;

	/**
	 * Built as a field while the activity is constructed, so it is bound to the main looper and
	 * can touch views and dialogs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			noteThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			removeDialog(Constants.DIALOG_LOADING);

			// msg.obj holds one of the three strings built in serverConnection: "TRUE", "FALSE" or
			// "ERROR".
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				Toast.makeText(AddEditNote.this, toastMsg, Toast.LENGTH_SHORT)
						.show();
				// Only edits raise the flag, so YourNotes reloads its list after a change but not
				// after an add.
				if (!isAdd) {
					// tell YourNotes that its data has been changed
					YourNotes.isDataChanged = true;
				}
				// The activity closes only on success; on "FALSE" or "ERROR" the text stays so the
				// user can press Save again.
				finish();
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(AddEditNote.this, toastMsg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(AddEditNote.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_note);
		noteText = (EditText) findViewById(R.id.editText1);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		title = (TextView) findViewById(R.id.textView3);

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		id = getIntent().getIntExtra("id", -1);
		isAdd = getIntent().getBooleanExtra("isAdd", true);

		if (!isAdd) {
			noteData = getIntent().getStringExtra("note");
			title.setText("Edit Note");
			noteText.setText(noteData);
		} else {
			title.setText("Add a Note");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(cancel)) {
			finish();
		}
		if (v.equals(save)) {
			// Text made only of spaces is ignored without any message. Otherwise the note is sent
			// untrimmed.
			if (!noteText.getText().toString().trim().equalsIgnoreCase("")) {
				if (!isAdd) {
					editNote();
				} else
					addNote();
			}
		}
	}

	/**
	 * Method to calls the server method for adding new note
	 */
	private void addNote() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("note", noteText.getText().toString()));
		pair.add(new BasicNameValuePair("link_id", Integer.toString(id)));
		dialogMsg = "Adding note...";
		// The dialog is shown before the thread starts, so the handler always has a dialog to
		// dismiss.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/addnotes.php");
	}

	/**
	 * Method call server method for editing existing note
	 */
	private void editNote() {
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("note", noteText.getText().toString()));
		pair.add(new BasicNameValuePair("id", Integer.toString(id)));
		dialogMsg = "Updating note...";
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/editnotes.php");
	}

	/**
	 * Method to send and received data from the server
	 * 
	 * @param pairs
	 * @param url
	 */
	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {
		noteThread = new Thread() {
			// The message is obtained when the thread object is built on the calling thread, not
			// when run executes.
			Message msg = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request(
						"https://app-server.example" + url, pairs);
				if (response != null) {
					try {
						// A malformed body or a missing errstr key throws here, and the reply then
						// becomes "ERROR".
						response = parse(response);
					} catch (Exception e) {
						response = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else {
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}
		};
		noteThread.start();
	}

	/**
	 * Method to parse the data received from the server
	 * 
	 * @param response
	 * @return "TRUE" if the note was added or updated, otherwise "FALSE"
	 * @throws Exception
	 */
	private String parse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		String errstr = json.getString("errstr");
		Log.e("errstr", errstr);
		toastMsg = errstr;
		// Success is a substring test, so a reply whose errstr is "Note added successfully." gives
		// "TRUE", and any other text gives "FALSE".
		if (errstr.contains("Note updated successfully")
				|| errstr.contains("Note added successfully"))
			return "TRUE";
		else
			return "FALSE";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = null;
		switch (id) {
		case Constants.DIALOG_LOADING:
			pd = new ProgressDialog(this);
			// dialogMsg is read only when the dialog is created. Because the handler calls
			// removeDialog, the next showDialog builds a fresh dialog with the current message.
			pd.setMessage(dialogMsg);
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			return pd;
		}
		return null;
	}
}
