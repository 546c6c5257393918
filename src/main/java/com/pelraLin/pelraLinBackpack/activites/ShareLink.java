/*
 * Shares one item (a note, a link, a favourite, a TV webisode or a blog post) by e-mail, Facebook
 * or Twitter. onCreate reads the caller's extras once and builds the share link, mail subject,
 * HTML mail body and tweet text from the FROM value. It then wires the buttons and starts a
 * background fetch of the user's contacts. The fetch thread hands the server's response to
 * contacthandler on the main thread, which parses it and fills the spinner; picking a contact
 * opens a mail chooser. Facebook posting runs through authorize, whose onComplete callback
 * rebuilds the post from the same extras, while tweeting hands twitMsg to Twitt and waits for its
 * result.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.facebook.android.DialogError;
import com.pelraLin.pelraLinBackpack.facebook.android.Facebook;
import com.pelraLin.pelraLinBackpack.facebook.android.FacebookError;
import com.pelraLin.pelraLinBackpack.facebook.android.SessionEvents;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.PelralinDataBean;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.NoteDataBean;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is passed as the listener to both the Facebook authorize call and the
 * stream.publish dialog, so onComplete serves both, and the post_id check there tells them apart.
 */
public class ShareLink extends Activity implements Facebook.DialogListener ,DialogInterface.OnClickListener {
	
	private Spinner contactSpnr;
	private Thread  contactThread ;
	private Bundle bndle;
	private NoteDataBean noteData;
	/**
	 * emailid and name are parallel arrays built by fillContactSpinner, and a spinner position
	 * indexes both. They stay null until a contact response has been parsed.
	 */
	private String[] emailid;
	private String[] name;
	private ArrayAdapter adapter;
	private LinksDataBean linkData;
	private PelralinDataBean tvVideoData;
	private Facebook facebookClient;
	private SharedPreferences fbLogin;
	private SharedPreferences twtrPreferences;
	/**
	 * Request parameters for the contacts call. getContactList appends to this list, and it starts
	 * empty because onCreate creates it fresh.
	 */
	private List<NameValuePair> pair;
	/**
	 * Request code for the Twitt activity, matched again in onActivityResult.
	 */
	private final int BACK = 103; 
	/**
	 * These four texts are set by onCreate from the extras and stay empty if FROM matches none of
	 * its branches.
	 */
	String sharedLink = "";
	String email = "";
	String mailSubject ="";
	String mailBody ="";
	String twitMsg = "";
	 /**
	  * Holds the serialized map for BLOGREPLYSHOW. The keys read from it are blog_url, post_title
	  * and post_content.
	  */
	 HashMap <String,String> blogPost =new HashMap<String, String>();

	/**
	 * This handler is created during activity construction, so it runs on the main thread. It
	 * receives either the raw response or the "ERROR" marker from serverConnection. A parse
	 * failure, such as bad JSON or a missing errstr, is only logged, and the spinner stays empty.
	 */
	private Handler contacthandler = new Handler() {
		public void handleMessage(Message msg) {
			// Sending the message is the thread's last step, so the interrupt reaches a thread
			// whose work is already done.
			contactThread.interrupt();
			try {
				if (!msg.obj.toString().equalsIgnoreCase("ERROR"))
					parse(msg.obj.toString());
				else {
					Log.i("NETWORK PROBLEM", "CONNECTION NOT FOUND");
					Toast.makeText(ShareLink.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	 // requestWindowFeature has to come before setContentView, or Android throws.
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.share);
	pair = new ArrayList<NameValuePair>();
	// The extras are kept in a field because onComplete reads FROM and SHARE from them again
	// later.
	bndle=getIntent().getExtras();
	try
	{
		// Each branch casts "SHARE" to the type its FROM values imply. Missing extras, a missing
		// FROM or a wrong type ends in the catch, which leaves sharedLink empty. mailSubject, mailBody
		// and twitMsg keep whatever was set before the failure.
		if(bndle.getString("FROM").equalsIgnoreCase("DETAILNOTEVIEW") || bndle.getString("FROM").equalsIgnoreCase("YOURNOTEDETAIL"))
		{
			noteData=(NoteDataBean)bndle.getParcelable("SHARE");
			sharedLink = noteData.getLinkUrl();
			mailSubject = "Sharing Note";
			
			twitMsg = Constants.M_FIRST_NAME+" has been taking notes using pelraLin. "+"They wanted to share " +
			"their thoughts about " +sharedLink ;
			// mailBody is HTML because doMail passes it through Html.fromHtml, so each <br> becomes a
			// line break. twitMsg stays plain text.
			mailBody= Constants.M_FIRST_NAME+" has been taking notes using pelraLin.<br>" +
			"They wanted to share their thoughts about <br>"+sharedLink +
			"<br><br>Not an pelraLin yet? Sign up for free at learnhub.example or download the Free Android app" ;
		}	
		else if(bndle.getString("FROM").equalsIgnoreCase("Links"))
		{
			linkData=(LinksDataBean)bndle.getParcelable("SHARE");
			sharedLink= linkData.getLinkUrl();
			mailSubject = "Sharing Link";
			twitMsg = "I found a tool using my pelraLin app " +
			"- Check it out at "+sharedLink ;
			mailBody= "I found a tool using my pelraLin app " +
			"and wanted to share with you.<br>Check it out at<br>" +sharedLink +
			"<br><br>Not an pelraLin yet? Sign up for free at learnhub.example or download the Free Android app" ;
		}	
		else if(bndle.getString("FROM").equalsIgnoreCase("YOURFAVDETAIL") || bndle.getString("FROM").equalsIgnoreCase("DETAILVIEWLAYOUT"))
		{
			linkData=(LinksDataBean)bndle.getParcelable("SHARE");
			sharedLink= linkData.getLinkUrl();
			mailSubject = "Sharing Favorite";
			twitMsg = "I just favorited a web tool on pelraLin and " +
			"wanted to share with you. Check it out at  " +sharedLink;
			
			mailBody= "I just favorited a web tool on pelraLin " +
			"and wanted to share with you.<br>Check it out at <br>" +sharedLink +
			"<br><br>Not an pelraLin yet? Sign up for free at learnhub.example or download the Free Android app";
		}
		else if(bndle.getString("FROM").equalsIgnoreCase("PelraLinTV"))
		{
			tvVideoData=(PelralinDataBean)bndle.getParcelable("SHARE");
			sharedLink= tvVideoData.getTvVideoLink();
			mailSubject = "Sharing Webisode";
			
			twitMsg = "I found a webisode of pelraLinTv that they wanted to share " +
			"with you. Check it out at "+sharedLink ;
			mailBody= "I found a webisode of pelraLinTv that they wanted to share " +
			"with you.<br>Check it out at<br>" +sharedLink +
			"<br><br>Not an pelraLin yet? Sign up for free at learnhub.example or download the Free Android app" ;
		}
		else if(bndle.getString("FROM").equalsIgnoreCase("BLOGREPLYSHOW"))
		{
			blogPost.putAll((Map<String, String>) bndle.getSerializable("SHARE"));
			// Java string concatenation turns a missing blog_url into the text "null" in the link.
			sharedLink="http://learnhub.example/pelraLin/"+blogPost.get("blog_url");
			mailSubject = "Sharing Link";

			twitMsg ="I just wrote a new blog post entitled "+blogPost.get("post_title")+" and wanted to share it with you. Check it out at links "+sharedLink ;
			mailBody="I just wrote a new blog post entitled "+blogPost.get("post_title")+" and wanted to share it with you.<br>Check it out at links <br>"+sharedLink +
			"<br><br>Not an pelraLin yet? Sign up for free at learnhub.example or download the Free Android app" ;
		}
	}
	catch(Exception e)
	{
		sharedLink = "";
		e.printStackTrace();
	}
	// The Facebook token and the Twitter key are read from these preferences on every button
	// click, not cached, so a later login takes effect without reopening this screen.
	fbLogin  =this.getSharedPreferences("facebook-session", MODE_PRIVATE);
	twtrPreferences = this.getSharedPreferences("tweet_preferences", MODE_PRIVATE);
	final Button cancel =(Button)findViewById(R.id.cancel);
	final Button facebookButton = (Button) findViewById(R.id.postFacebook);
	 final Button twitterButton =(Button)findViewById(R.id.postTwitter);
	contactSpnr = (Spinner) findViewById(R.id.spinner1);
	// Android fires onItemSelected for position 0 once the adapter is set. That position holds the
	// "null" placeholder, so the initial selection sends no mail.
	contactSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				final int pos, long id) {
			try { 
				// An entry whose email is the string "null" (the placeholder or a contact without
				// an email) mails no one.
				email = emailid[pos];
				if(!email.equalsIgnoreCase("null"))
				{
					email = emailid[pos];
				
					if(email!=null)
						doMail(mailSubject, mailBody, email);
				}	
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			Log.i("----EMAIL ---- ID----", emailid[pos]);
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	cancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	});
	facebookButton.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			// "N/A" is the default when no token is stored. Any stored value counts as logged in.
			if(fbLogin.getString(Constants.FB_ACCESS_TOKEN, "N/A").equalsIgnoreCase("N/A")){
				Constants.DIALOG_MSG = "Please Login into Facebook Account";
				Toast.makeText(ShareLink.this, Constants.DIALOG_MSG, Toast.LENGTH_SHORT).show();
				}else{
					onClickFb();
				}
		}
	});
	twitterButton.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			if(twtrPreferences.getString("auth_key", null)==null){
				Constants.DIALOG_MSG = "Please Login into Twitter Account";
				Toast.makeText(ShareLink.this, Constants.DIALOG_MSG, Toast.LENGTH_SHORT).show();
				}else{
					// Twitt receives the tweet text under the key "URL" and is started with BACK
					// so its result reaches onActivityResult.
					Intent intnt = new  Intent (getBaseContext(),Twitt.class);
					intnt.putExtra("URL", twitMsg);
					startActivityForResult(intnt, BACK);
				}
		}
	});
	// The fetch starts last, after the spinner listener is attached, so the listener is in place
	// when the adapter arrives.
	getContactList();
}
/**
 * user_id comes from Constants, which Splash fills from the saved login. max_id is sent empty.
 */
private void getContactList() {
	pair.add(new BasicNameValuePair("user_id",Constants.M_USER_ID));
	pair.add(new BasicNameValuePair("max_id",""));
	serverConnection(pair,"/services/getcontacts.php");
}
/**
 * Each call builds a new thread and stores it in contactThread so the handler can reach it. The
 * Message is obtained when the thread object is built, and its obj gets the response text, or
 * "ERROR" when request returns null.
 */
public void serverConnection(final List<NameValuePair> pairs,final String url) {
	 contactThread = new Thread() {
		Message msg = Message.obtain();
		public void run() {
			RequestServer reqServr = new RequestServer();
			String response = reqServr.request("https://learnhub.example"
					+ url, pairs);
			if (response != null) 
				msg.obj = response;
			else
				msg.obj = "ERROR";
			contacthandler.sendMessage(msg);
		}
	};
	contactThread.start();
}
/**
 * Returns "TRUE" only when errstr contains "Contacts found" and the result array was loaded,
 * otherwise "FALSE". A missing errstr or result key throws a JSONException, which the handler
 * catches, and the handler does not use the returned string.
 */
private String parse(String response) throws Exception
{
	JSONObject jObject = new JSONObject(response);
	String errstr = jObject.getString("errstr");
	Log.e("errstr", errstr);
	if (errstr.contains("Contacts found")) {
		JSONArray contactArray = jObject.getJSONArray("result");
		fillContactSpinner(contactArray, "0");
		errstr="TRUE";
	}
	else 
		errstr="FALSE";
		return errstr;
}
private void fillContactSpinner(JSONArray contactArray,String invitation)
{
	// Both arrays are one longer than the result so index 0 can hold the placeholder. Three
	// contacts give arrays of length 4. An entry without an email gets the placeholder's "null"
	// (picking it mails no one), one without a name an empty name.
	name = new String[contactArray.length() +1];
	name[0] = "Select a contact";
	emailid = new String[contactArray.length() +1];
	emailid[0] ="null";
	for (int i = 0; i < contactArray.length(); i++) {
		
		try {
			 // optString never returns null here. A missing email becomes "null", and a missing
			 // name becomes the empty string.
			 emailid[i+1] = contactArray.getJSONObject(i).optString("email", "null").toString();
			 name[i+1] = contactArray.getJSONObject(i).optString("name").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		Log.w("END", "END******************");
	}
	// name always holds at least the placeholder, so the adapter is set even for an empty result,
	// leaving only "Select a contact" to pick.
	if(name.length>0) {
	adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,name);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	contactSpnr.setAdapter(adapter);
	}
}
/**
 * Method for Facebook
 */

public void onClickFb() {
	facebookClient = new Facebook();
	facebookClient.authorize(this, "YOUR_FACEBOOK_APP_ID", Constants.PERMISSIONS, this);
	}

public void onCancel() {
}
/**
 * An empty bundle does nothing. A bundle with post_id comes from the finished publish dialog and
 * ends the flow. Any other bundle is treated as the authorize result and opens stream.publish with
 * fields taken from SHARE, which is read again here so the matching bean is set for the branch
 * below.
 */
public void onComplete(Bundle values) {
	if (!values.isEmpty())
		if (values.containsKey("post_id")) {
			return;
		} else {
			try {
				Bundle parameters = new Bundle();
						
				if(bndle.getString("FROM").equalsIgnoreCase("DETAILNOTEVIEW") || bndle.getString("FROM").equalsIgnoreCase("YOURNOTEDETAIL"))
					noteData=(NoteDataBean)bndle.getParcelable("SHARE");
				else if(bndle.getString("FROM").equalsIgnoreCase("Links"))
					linkData=(LinksDataBean)bndle.getParcelable("SHARE");
				else if(bndle.getString("FROM").equalsIgnoreCase("YOURFAVDETAIL") || bndle.getString("FROM").equalsIgnoreCase("DETAILVIEWLAYOUT"))
					linkData=(LinksDataBean)bndle.getParcelable("SHARE");
				else if(bndle.getString("FROM").equalsIgnoreCase("PelraLinTV"))
					tvVideoData=(PelralinDataBean)bndle.getParcelable("SHARE");
				else if(bndle.getString("FROM").equalsIgnoreCase("BLOGREPLYSHOW"))
					blogPost.putAll((Map<String, String>) bndle.getSerializable("SHARE"));
						
				if(bndle.getString("FROM").equalsIgnoreCase("DETAILNOTEVIEW") || bndle.getString("FROM").equalsIgnoreCase("YOURNOTEDETAIL"))
				{
					parameters.putString("message", "I has been taking notes using pelraLin & wanted to share their thoughts about it");
					parameters.putString("picture",noteData.getLinkImage());
					parameters.putString("caption", noteData.getLinkName());
					parameters.putString("description", noteData.getNote());
					parameters.putString("name", noteData.getLinkUrl());
					parameters.putString("link", noteData.getLinkUrl());
				}	
				else if(bndle.getString("FROM").equalsIgnoreCase("Links"))
				{
					parameters.putString("message", "I found this cool web tool using the pelraLin Android App \u2013 Check it out!");
					parameters.putString("picture",linkData.getLinkImage());
					parameters.putString("caption", linkData.getLinkName());
					parameters.putString("description", linkData.getLinkDescription());
					parameters.putString("name", linkData.getLinkUrl());
					parameters.putString("link", linkData.getLinkUrl());
				}
				else if(bndle.getString("FROM").equalsIgnoreCase("YOURFAVDETAIL") || bndle.getString("FROM").equalsIgnoreCase("DETAILVIEWLAYOUT"))
				{
					parameters.putString("message", "I just favorited a web tool on pelraLin and wanted to share it with you. \u2013 Check it out!");
					parameters.putString("picture",linkData.getLinkImage());
					parameters.putString("caption", linkData.getLinkName());
					parameters.putString("description", linkData.getLinkDescription());
					parameters.putString("name", linkData.getLinkUrl());
					parameters.putString("link", linkData.getLinkUrl());
				}	
				else if(bndle.getString("FROM").equalsIgnoreCase("PelraLinTV"))
				{
					parameters.putString("message", "Check out this cool webisode of pelraLinTV!");
					parameters.putString("picture",tvVideoData.getTvVideoImage());
					parameters.putString("caption", tvVideoData.getTvTitle());
					parameters.putString("description", tvVideoData.getTvDescription());
					parameters.putString("name", tvVideoData.getTvVideoLink());
					parameters.putString("link", tvVideoData.getTvVideoLink());
				}	
				else if(bndle.getString("FROM").equalsIgnoreCase("BLOGREPLYSHOW"))
				{
					parameters.putString("message", "I just wrote a new blog post entitled and wanted to share it with you. Check it out.");
					// A blog post has no image, so picture is sent empty.
					parameters.putString("picture","");
					parameters.putString("caption", blogPost.get("post_title"));
					parameters.putString("description", blogPost.get("post_content"));
					parameters.putString("name", "http://learnhub.example/pelraLin/"+blogPost.get("blog_url"));
					parameters.putString("link", "http://learnhub.example/pelraLin/"+blogPost.get("blog_url"));
				}
				parameters.putString("attachment", "PELRALIN");
				// The dialog reports back to this same listener. Its post_id result then returns
				// early at the top of onComplete.
				facebookClient.dialog(this, "stream.publish",parameters, this);
			} catch (Exception e) {
				// Any failure while building or opening the post is only logged, and nothing is
				// published.
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					System.out.println(e1.getMessage());
				}
			}
		}

}
public void onError(DialogError e) {
}
public void onFacebookError(FacebookError e) {
}
public void onClick(DialogInterface dialog, int which) {
	
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only the Twitt request is handled: Twitt answers RESULT_OK when the tweet went out.
	// Mail's request code 11 gets no handling.
	if (requestCode == BACK && resultCode == RESULT_OK) {
		Toast.makeText(this,"Tweeted Successfully", Toast.LENGTH_SHORT).show();
	}
}
@SuppressWarnings("deprecation")
public void doMail(String subject, String body, String mail) {
	Intent i = new Intent(Intent.ACTION_SEND);
	i.setType("text/html");
	i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
	i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
	i.putExtra(Intent.EXTRA_SUBJECT, subject);
	i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		try {
		    startActivityForResult(Intent.createChooser(i, "Send mail..."),11);
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
}
	
/**
 * Both callbacks are empty, so authentication events that reach this listener change nothing.
 */
public class SampleAuthListener implements SessionEvents.AuthListener {
	public void onAuthSucceed() {
	}
	public void onAuthFail(String error) {
		}
	}
}
