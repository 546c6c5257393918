/*
 * Lists a contact's favourite links or notes; the url extra from ContactDetail picks which service
 * is queried. onCreate reads the extras and calls getLinkData, which posts the contact id through
 * serverConnection on a background thread. parse fills linksDataBeansList and returns TRUE or
 * FALSE. The handler on the main thread then passes the list to ContactFavourite, which builds the
 * page. A loading dialog covers the request and is removed once the result arrives.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ContactFavourite;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It's used to show the contacts favorites list and notes list.
 * Single page will be create depending upon call.
 */
public class ContactFavouritesNotes extends Activity {

	/**
	 * Copied from the launching intent in onCreate and passed unchanged to ContactFavourite.
	 */
	int contactId;
	LinearLayout contentLayout;

	String name;
	String image;
	String url;

	/** servise call handler */
	private Thread linkThread = null;
	/** Parameter to pass the service */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/** List of links for printing them on screen */
	private List<LinksDataBean> linksDataBeansList = new ArrayList<LinksDataBean>();

	/*
	 * On TRUE or FALSE the links are populated, otherwise a server error
	 * toast is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both TRUE and FALSE build the page. After FALSE the list keeps what it held before,
			// which is empty on the first load, so an empty page is shown.
			linkThread.interrupt();
			removeDialog(Constants.DIALOG_LOADING);
			if (msg.obj.toString().equalsIgnoreCase("TRUE")) {
				populate();
			} else if(msg.obj.toString().equalsIgnoreCase("FALSE")){
				populate();
			}else
				Toast.makeText(ContactFavouritesNotes.this,
						R.string.server_error, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_fav_note);
		contactId = getIntent().getIntExtra("contactId", -1);
		name = getIntent().getStringExtra("name");
		image = getIntent().getStringExtra("image");
		url = getIntent().getStringExtra("url");
		contentLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		getLinkData();
	}

	/**
	 * contact favorites list and notes list will be called form here.
	 */
	private void getLinkData() {
		// The pair list is never cleared, so it relies on this method running once per onCreate.
		pair.add(new BasicNameValuePair("contact_ids", Integer.toString(contactId)));
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair, url);
	}
	/**
	 * @param pair
	 * @param url
	 * It's a generic method, It's using as call handler
	 * It's called thought the thread
	 */
	public void serverConnection(final List<NameValuePair> pair, final String url) {
		linkThread = new Thread() {
			Message msg = Message.obtain();
			@Override
			public void run() {
				RequestServer reqServr = new RequestServer();
				// The url extra is a relative service path appended to the portal base address.
				String response = reqServr.request("https://portal.example" + url, pair);
				if (response != null) {
					try {
						response = parse(response);
					} catch (Exception e) {
						// Malformed JSON or missing keys turn into ERROR, which leads to the
						// server error toast.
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
		linkThread.start();
	}

	/**
	 * After success call the contacts fav/notes will be added in the List.
	 * Single LinearLayout will be printed on the screen.
	 */
	private void populate() {
		// Each call adds one more page view to contentLayout.
		ContactFavourite contactView = new ContactFavourite(
				ContactFavouritesNotes.this, "ContactFavouritesNotes", name, image, contactId, linksDataBeansList);
		contentLayout.addView(contactView.pageLayout());
	}

	/**
	 * @param response
	 * It perform the parsing b get the both(contact FavList/NoteList and msg) data from the
	 * strind which ,will be received from the server as response. After success 
	 * it will be added the list to show the contact favlist and notelist.
	 * @return
	 * @throws Exception
	 */
	private String parse(String response) throws Exception {
		JSONObject jObject = new JSONObject(response);
		String errstr = jObject.getString("errstr");
		Log.e("errstr", errstr);
		// Success is detected from the errstr text containing "Favourites found", not from an
		// error code. Any other text returns FALSE and leaves the list untouched.
		if(errstr.contains("Favourites found")){
			JSONArray links = jObject.getJSONArray("result");
			JSONArray linkArray = null;
			int i = 0;
			// Only the last outer element's inner result array survives the loop. For example,
			// [{result:[a]},{result:[b,c]}] yields b and c. An empty outer array leaves linkArray
			// null, so the next loop throws.
			for(;i<links.length();i++){
				linkArray = links.getJSONObject(i).getJSONArray("result");
			}
			linksDataBeansList.clear();
			for(i = 0;i<linkArray.length();i++){
				// Each image name is appended to the link_images path with spaces encoded as %20.
				String linkImage = "http://portal.example/link_images/"+linkArray.getJSONObject(i).getString("image").toString().replace(" ", "%20");
				// Only the name and image are filled; the other fields are 0, null or "false".
				LinksDataBean linkDataBean = new LinksDataBean(0, linkArray.getJSONObject(i).getString("name").toString(), null, null, linkImage, null, null, "false");
				Log.e("name", linkArray.getJSONObject(i).getString("name").toString());
				Log.w("END","END******************");
				linksDataBeansList.add(linkDataBean);
			}
			return "TRUE";
		}else{
			return "FALSE";
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case Constants.DIALOG_LOADING:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("Loading links...");
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
}
