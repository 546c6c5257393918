/*
 * Shows one link from a list passed in by the caller, and lets the user step to neighbouring
 * links, share the link, open it in a browser, add it to favourites or attach a note. onCreate
 * finds the starting index from the link_id extra, and setLinkDetail redraws the screen from that
 * index whenever it changes. Favourite and note requests fill the shared pair list, show a loading
 * dialog and pass the work to serverConnection. Its worker thread posts "TRUE", "FALSE" or "ERROR"
 * to handler on the main thread. The toastMsg and isAddNoteButton fields carry the server's
 * message and the request kind between those two sides.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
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
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LinksDetail extends Activity implements View.OnClickListener {

	private Button backButton,nextButton,previousButton,shareButton,addToFavButton,addNoteButton,openBrowserButton,cancelButton,saveButton;
	private TextView linkName,linkDescription;
	private ImageView linkImage;
	/**
	 * Replaced in onCreate by the list from the intent, and position always indexes into it.
	 */
	private List<LinksDataBean> linksDataBeansList=new ArrayList<LinksDataBean>();
	/**
	 * Form fields for the current request. addToFav and addNote clear and refill them, and the
	 * worker thread started by serverConnection reads the same list.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	/**
	 * linkId mirrors the id of the item on screen, and it is the id the favourite and note
	 * requests send.
	 */
	private int linkId,position;
	private Thread  addThread;
	private String toastMsg,dialogMsg;
	private RelativeLayout noteLayout;
	private TranslateAnimation slidein,slideout;
	private EditText noteText;
	/**
	 * Set before each request so handler knows whether to also close the note panel on success.
	 */
	private boolean isAddNoteButton=false;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_detail);

		linkImage=(ImageView)findViewById(R.id.linkImage);
		linkName=(TextView) findViewById(R.id.linkName);
		linkDescription=(TextView) findViewById(R.id.linkDescription);
		noteText=(EditText)findViewById(R.id.editText1);

		backButton=(Button) findViewById(R.id.back_button);
		shareButton=(Button) findViewById(R.id.shareButton);
		addToFavButton=(Button) findViewById(R.id.addFavButton);
		addNoteButton=(Button) findViewById(R.id.addNoteButton);
		openBrowserButton=(Button) findViewById(R.id.openLinkButton);
		previousButton=(Button) findViewById(R.id.prevButton);
		nextButton=(Button) findViewById(R.id.nextButton);
		cancelButton=(Button)findViewById(R.id.cancel);
		saveButton=(Button)findViewById(R.id.save);					
		noteLayout=(RelativeLayout) findViewById(R.id.noteLayout);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addToFavButton.setOnClickListener(this);
		addNoteButton.setOnClickListener(this);
		openBrowserButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		imageLoader=new ImageLoader(LinksDetail.this,"Links");

		linkId = getIntent().getIntExtra("link_id", -1);
		linksDataBeansList = getIntent().getParcelableArrayListExtra("linkData");

		// If no item matches linkId, position keeps its default of 0 and the first item is shown.
		// This includes the -1 default used when the extra is absent.
		for(int i=0;i<linksDataBeansList.size();i++)
		{
			if(linksDataBeansList.get(i).getLinkID()==(linkId))
			{
				position=i;
				break;
			}
		}
		setLinkDetail();

		// Slides the note panel up from one screen height below into place. Fill-after keeps the
		// panel there once the animation ends.
		slidein=new TranslateAnimation(0,0,Constants.SCREEN_HEIGHT,0);
		slidein.setDuration(Constants.TRANSITION_DURATION);
		slidein.setFillAfter(true);

		// The exit animation does not fill after, because callers hide the panel with GONE
		// straight away.
		slideout=new TranslateAnimation(0,0,0,Constants.SCREEN_HEIGHT);
		slideout.setDuration(Constants.TRANSITION_DURATION);
		slideout.setFillAfter(false);

	}
	
	private void setLinkDetail() {

		// Also refreshes linkId, so later favourite and note requests target the item now shown
		// rather than the one first opened.
		linkId=linksDataBeansList.get(position).getLinkID();
		linkName.setText(linksDataBeansList.get(position).getLinkName());
		// The stored description is HTML, so it is rendered through Html.fromHtml instead of shown
		// as raw markup.
		linkDescription.setText(Html.fromHtml(linksDataBeansList.get(position).getLinkDescription()));
		imageLoader.DisplayImage(linksDataBeansList.get(position).getLinkImage(),linkImage);
	}

	@Override
	public void onClick(View v) {

		if(v.equals(backButton))
		{
			finish();
		}
		else if(v.equals(shareButton))
		{
			Intent i=new Intent(LinksDetail.this,ShareLink.class);
			i.putExtra("FROM", "Links");
			// The current bean goes over as a Parcelable extra, and FROM tells ShareLink which
			// section it came from.
			i.putExtra("SHARE", linksDataBeansList.get(position));
			startActivity(i);
		}
		else if(v.equals(addToFavButton))
		{
			// An empty M_USER_ID means no signed-in user, so account-bound actions only show a
			// login prompt.
			if(Constants.M_USER_ID.equalsIgnoreCase(""))
			{
				Toast.makeText(LinksDetail.this, R.string.login_to_access, Toast.LENGTH_SHORT).show();
			}
			else
			{
				addToFav();
			}
		}
		else if(v.equals(addNoteButton))
		{
			if(Constants.M_USER_ID.equalsIgnoreCase(""))
			{
				Toast.makeText(LinksDetail.this, R.string.login_to_access, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Clearing first cancels any slide still running, so the new one starts from its
				// beginning.
				noteLayout.clearAnimation();
				noteLayout.setVisibility(View.VISIBLE);
				noteLayout.startAnimation(slidein);
			}
		}
		else if(v.equals(openBrowserButton))
		{
			try
			{
				Intent i;
				if(linksDataBeansList.get(position).getLinkUrl().startsWith("http://") || linksDataBeansList.get(position).getLinkUrl().startsWith("https://"))
				{
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(linksDataBeansList.get(position).getLinkUrl()));
				}
				else
				{
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+linksDataBeansList.get(position).getLinkUrl()));
				}
				startActivity(i);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(v.equals(previousButton))
		{
			// Stops at the first item and does not wrap around.
			if(position!=0)
			{
				position--;
				setLinkDetail();
			}
		}
		else if(v.equals(nextButton))
		{
			if(Links.isSearch)
			{
				if(position!=linksDataBeansList.size()-1)
				{
					position++;
					setLinkDetail();
				}
			}
			else
			{
				if(position!=linksDataBeansList.size()-2)
				{
					position++;
					setLinkDetail();
				}
			}
		}
		else if(v.equals(cancelButton))
		{
			noteLayout.clearAnimation();
			noteLayout.startAnimation(slideout);
			noteLayout.setVisibility(View.GONE);
		}
		else if(v.equals(saveButton)) 
		{
			// Blank or whitespace-only notes are not sent. A note that is sent keeps its untrimmed
			// text.
			if(!noteText.getText().toString().trim().equalsIgnoreCase(""))
			{
				addNote();
			}
		}
	}

	private void addNote() {
		isAddNoteButton=true;
		pair.clear();
		pair.add(new BasicNameValuePair("user_id",Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("note",noteText.getText().toString()));
		pair.add(new BasicNameValuePair("link_id",Integer.toString(linkId)));
		dialogMsg="Adding note...";
		// dialogMsg must be set before showDialog, because onCreateDialog reads it when it builds
		// the dialog.
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair,"/services/addnotes.php");	
	}	
	
	private void addToFav()
	{		
		isAddNoteButton=false;
		pair.clear();
		pair.add(new BasicNameValuePair("user_id",Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("link_id",Integer.toString(linkId)));
		dialogMsg="Adding link to Favorites...";
		showDialog(Constants.DIALOG_LOADING);
		serverConnection(pair,"/services/addtofavorite.php");	
	}

	/**
	 * Created as a field on the main thread, so its messages run there and may touch views. It
	 * interrupts the finished worker, then dismisses and removes the loading dialog. Removing the
	 * dialog makes the next showDialog call onCreateDialog again, which picks up the new
	 * dialogMsg.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			addThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			removeDialog(Constants.DIALOG_LOADING);

			// TRUE and FALSE both show the server's errstr, which parse left in toastMsg. Anything
			// else, which means ERROR, shows the generic server error string instead.
			if (msg.obj.toString().equalsIgnoreCase("TRUE"))
			{
				if(isAddNoteButton)
				{
					Toast.makeText(LinksDetail.this, toastMsg, Toast.LENGTH_LONG).show();
					noteLayout.clearAnimation();
					noteLayout.startAnimation(slideout);
					noteLayout.setVisibility(View.GONE);
				}
				else
				{
					Toast.makeText(LinksDetail.this, toastMsg, Toast.LENGTH_LONG).show();
				}
			} 
			else if(msg.obj.toString().equalsIgnoreCase("FALSE"))
			{
				Toast.makeText(LinksDetail.this, toastMsg, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(LinksDetail.this, R.string.server_error, Toast.LENGTH_LONG).show();
			}
		}
	};

	public void serverConnection(final List<NameValuePair> pair, final String url)
	{
		addThread = new Thread() {
			// The Message is taken from the pool when the thread object is created, and run fills
			// it in later.
			Message msg = Message.obtain();

			public void run() {

				RequestServer reqServr = new RequestServer();
				// A blocking network call, which is why it runs on the worker thread. A null reply
				// is reported as ERROR.
				String data = reqServr.request("https://app-server.example" + url,pair);

				if (data != null) 
				{
					try 
					{
						data = parse(data);
					} 
					catch (Exception e) 
					{
						data = "ERROR";
						e.printStackTrace();
					}
					msg.obj = data;
				}
				else 
				{
					msg.obj = "ERROR";
				}
				handler.sendMessage(msg);
			}

		};
		addThread.start();
	}

	/**
	 * Maps the reply to a status by errcode alone. For example, {"errstr":"Added","errcode":1}
	 * gives "TRUE" and any other code gives "FALSE". In both cases errstr is kept in toastMsg for
	 * handler to show. A missing errstr or errcode throws instead.
	 */
	private String parse(String resp) throws Exception 
	{
		String status = null;
		JSONObject jObject = new JSONObject(resp);

		String errstr = jObject.getString("errstr");
		int errcode = jObject.getInt("errcode");
		Log.e("errstr", errstr);
		toastMsg = errstr;
		if (errcode == 1) 
		{
			status = "TRUE";
		} 
		else 
		{
			status = "FALSE";
		}
		return status;
	}

	protected Dialog onCreateDialog(int id) {

		ProgressDialog progress = null;
		switch (id) {

		case Constants.DIALOG_LOADING:
			progress = new ProgressDialog(LinksDetail.this);
			progress.setMessage(dialogMsg);
			progress.setIndeterminate(true);
			// Indeterminate and not cancellable, so the screen stays blocked until handler
			// dismisses the dialog.
			progress.setCancelable(false);
			break;
		default:
			progress = null;
			break;
		}
		return progress;
	}

}
