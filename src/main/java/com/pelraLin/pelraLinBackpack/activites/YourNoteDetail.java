/*
 * Shows one note from a list handed over by the launching Intent, and lets the user step back and
 * forth through that list, share the current entry, and edit its text on a server. onCreate finds
 * the starting index by matching the "id" extra against each bean's note ID, and setLinkDetail
 * then fills the views from the entry at position. A save runs editNote, which builds form pairs
 * and calls serverConnection. A worker thread sends the parsed result to handler, which closes the
 * loading dialog and updates the screen. parse stores the server's errstr in toastMsg, and handler
 * later shows it as a toast.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.NoteDataBean;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class YourNoteDetail extends Activity implements View.OnClickListener {

	private ImageView linkImage;
	private TextView linkName, noteTextView;
	private EditText noteText;
	private List<NoteDataBean> noteDataBeansList = new ArrayList<NoteDataBean>();
	/**
	 * Reused for every save; editNote clears it before adding the three fields.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private TranslateAnimation slidein, slideout;
	private Button backButton, shareButton, editNoteButton, previousButton,
			nextButton, cancelButton, saveButton;
	private RelativeLayout noteLayout;
	private String dialogMsg, toastMsg;
	/**
	 * position indexes noteDataBeansList, and after each setLinkDetail noteId matches the bean at
	 * that index, so it names the note editNote sends.
	 */
	private int position, noteId;
	private ImageLoader im;
	private Thread editThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_note_detail);

		linkImage = (ImageView) findViewById(R.id.linkImage);
		linkName = (TextView) findViewById(R.id.linkName);
		noteTextView = (TextView) findViewById(R.id.linkDescription);
		noteText = (EditText) findViewById(R.id.editText1);
		backButton = (Button) findViewById(R.id.back_button);
		shareButton = (Button) findViewById(R.id.shareButton);
		editNoteButton = (Button) findViewById(R.id.editNoteButton);
		previousButton = (Button) findViewById(R.id.prevButton);
		nextButton = (Button) findViewById(R.id.nextButton);
		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);
		noteLayout = (RelativeLayout) findViewById(R.id.noteLayout);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		editNoteButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		im = new ImageLoader(this, "Links");

		// -1 is the default when the extra is absent; if no bean matches, the loop leaves position
		// at its initial 0.
		noteId = getIntent().getIntExtra("id", -1);
		noteDataBeansList = getIntent().getParcelableArrayListExtra("linkData");

		for (int i = 0; i < noteDataBeansList.size(); i++) {

			if (noteDataBeansList.get(i).getNoteID() == noteId) {
				position = i;
				break;
			}
		}

		setLinkDetail();

		// Starts SCREEN_HEIGHT below its final place and ends at offset 0, so the edit panel rises
		// from the bottom; fill-after holds it in place.
		slidein = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				Constants.SCREEN_HEIGHT, Animation.ABSOLUTE, 0);
		slidein.setDuration(Constants.TRANSITION_DURATION);
		slidein.setFillAfter(true);
		slideout = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, Constants.SCREEN_HEIGHT);
		slideout.setDuration(Constants.TRANSITION_DURATION);
		// No fill-after is needed because the layout is set GONE as soon as the slide starts.
		slideout.setFillAfter(false);
	}

	private void setLinkDetail() {

		// Re-reading the ID here keeps the edit target in step with previous/next navigation.
		noteId = noteDataBeansList.get(position).getNoteID();
		linkName.setText(noteDataBeansList.get(position).getLinkName());
		noteText.setText(noteDataBeansList.get(position).getNote());
		noteTextView.setText(noteDataBeansList.get(position).getNote());
		im.DisplayImage(noteDataBeansList.get(position).getLinkImage(),
				linkImage);

		// Only the exact text "false", ignoring case, hides the edit button; any other value, such
		// as "true", shows it.
		if (noteDataBeansList.get(position).getIsYourNote()
				.equalsIgnoreCase("false")) {
			editNoteButton.setVisibility(View.INVISIBLE);
		} else {
			editNoteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(shareButton)) {
			Intent i = new Intent(this, ShareLink.class);
			i.putExtra("FROM", "YOURNOTEDETAIL");
			i.putExtra("SHARE", noteDataBeansList.get(position));
			startActivity(i);
		} else if (v.equals(editNoteButton)) {
			// Clears any slide still running so the new one starts from its own first frame.
			noteLayout.clearAnimation();
			noteLayout.setVisibility(View.VISIBLE);
			noteLayout.startAnimation(slidein);
		} else if (v.equals(previousButton)) {

			// Navigation stops at both ends: with 3 entries at position 2, next does nothing, and
			// at 0 previous does nothing.
			if (position != 0) {
				position--;
				setLinkDetail();
			}
		} else if (v.equals(nextButton)) {
			if (position != noteDataBeansList.size() - 1) {
				position++;
				setLinkDetail();
			}
		} else if (v.equals(cancelButton)) {
			noteLayout.clearAnimation();
			noteLayout.startAnimation(slideout);
			noteLayout.setVisibility(View.GONE);
		} else if (v.equals(saveButton)) {

			// Whitespace-only text is not sent, but text that passes this check is sent untrimmed.
			if (!noteText.getText().toString().trim().equalsIgnoreCase("")) {
				editNote();
			}
		}
	}

	private void editNote() {
		pair.clear();

		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("note", noteText.getText().toString()));
		pair.add(new BasicNameValuePair("id", Integer.toString(noteId)));

		dialogMsg = "Updating note";
		// dialogMsg must be set before showDialog, because onCreateDialog reads it when it builds
		// the dialog.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, "/services/editnotes.php");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Constants.DIALOG_LOADING:
			ProgressDialog progressDialog = new ProgressDialog(YourNoteDetail.this);
			progressDialog.setMessage(dialogMsg);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			return progressDialog;
		}
		// Any dialog id other than DIALOG_LOADING gets no dialog.
		return null;
	}

	public void serverConnection(final List<NameValuePair> pairs,
			final String url) {
		editThread = new Thread() {
			// The message is obtained once when the thread object is created, and each
			// serverConnection call creates one.
			Message msg = Message.obtain();

			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://notes-service.example" + url,
						pairs);
				// A null response and a parse exception both become "ERROR", which handler turns
				// into the server_error toast.
				if (response != null) {

					try {
						response = parse(response);
					} catch (Exception e) {
						response = "ERROR";
						e.printStackTrace();
					}
					msg.obj = response;
				} else
					msg.obj = "ERROR";
				handler.sendMessage(msg);
			}
		};
		editThread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// removeDialog drops the cached dialog, so the next showDialog builds a new one with
			// the current dialogMsg.
			editThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			removeDialog(Constants.DIALOG_LOADING);

			// On "TRUE" the edited text is copied to the read-only view, the panel slides away,
			// and YourNotes.isDataChanged is set; on "FALSE" only the server message is shown, and
			// the panel stays open.
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				Toast.makeText(YourNoteDetail.this, toastMsg, Toast.LENGTH_SHORT)
						.show();
				noteTextView.setText(noteText.getText().toString());
				noteLayout.clearAnimation();
				noteLayout.startAnimation(slideout);
				noteLayout.setVisibility(View.GONE);
				YourNotes.isDataChanged = true;
			} else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
				Toast.makeText(YourNoteDetail.this, toastMsg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(YourNoteDetail.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private String parse(String result) throws Exception {
		String errstr = "";
		JSONObject jsonObject = new JSONObject(result);
		errstr = jsonObject.getString("errstr");
		Log.e("errstr", errstr);
		toastMsg = errstr;
		// This is a substring test, so an errstr such as "Note updated successfully." still gives
		// "TRUE".
		if (errstr.contains("Note updated successfully")) {
			return "TRUE";
		} else {
			return "FALSE";
		}
	}
}
