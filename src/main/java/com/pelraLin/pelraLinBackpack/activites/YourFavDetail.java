/*
 * Shows one saved link from a list handed over in the launching intent, and lets the user step
 * through that list, share the link, open it in a browser or post a note on it. onCreate finds the
 * list index of the requested link id, and setLinkDetail renders whatever entry `position` points
 * at. Saving a note runs addNote, which fills the shared `pair` list and shows a loading dialog,
 * then serverConnection, which posts on a background thread. parse reduces the JSON reply to TRUE
 * or FALSE, or the thread falls back to ERROR, and the main-thread handler closes the dialog and
 * shows a toast.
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

public class YourFavDetail extends Activity implements View.OnClickListener
{
	private ImageView linkImage;
	private TextView linkName,linkDescription;
	private EditText noteText ;
	/**
	 * `position` is the index of the shown entry in linksDataBeansList; `linkId` is that entry's
	 * id and is re-read by setLinkDetail after every move.
	 */
	private int linkId,position;
	private List<LinksDataBean> linksDataBeansList = new ArrayList<LinksDataBean>();
	private Button backButton,shareButton,addNoteButton, openBrowserButton,previousButton,nextButton,cancelButton,saveButton;
	private ImageLoader im;
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private String dialogMsg;
	private RelativeLayout noteLayout;
	/**
	 * Picks the note or favourite wording in the handler's toasts; only addNote sets it.
	 */
	private boolean isAddNoteButton = false;
	private TranslateAnimation slidein, slideout;
	/**
	 * Kept so the handler can interrupt the request thread once its reply has arrived.
	 */
	private Thread addThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_fav_detail);
		
		linkImage =(ImageView)findViewById(R.id.linkImage);
		linkName = (TextView)findViewById(R.id.linkName);
		linkDescription = (TextView)findViewById(R.id.linkDescription);
		noteText = (EditText)findViewById(R.id.editText1);
		backButton = (Button)findViewById(R.id.back_button);
		shareButton = (Button)findViewById(R.id.shareButton);
		addNoteButton = (Button)findViewById(R.id.addNoteButton);
		openBrowserButton = (Button)findViewById(R.id.openLinkButton);
		previousButton = (Button)findViewById(R.id.prevButton);
		nextButton = (Button)findViewById(R.id.nextButton);
		cancelButton = (Button)findViewById(R.id.cancel);
		saveButton = (Button)findViewById(R.id.save);
		noteLayout = (RelativeLayout)findViewById(R.id.noteLayout);
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		addNoteButton.setOnClickListener(this);
		openBrowserButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		im = new ImageLoader(this, "Links");
		
		// With no "link_id" extra the id is -1; if no entry matches, `position` keeps its default
		// 0 and the first link is shown.
		linkId = getIntent().getIntExtra("link_id", -1);
		linksDataBeansList = this.getIntent().getParcelableArrayListExtra("linkData"); 
		for(int i=0;i<linksDataBeansList.size();i++)
		{
			if(linksDataBeansList.get(i).getLinkID() == linkId)
			{
				position = i;
				break;
			}
		}
		setLinkDetail();
		// Slide-in moves the panel from one screen height below up to its place and keeps it
		// there; slide-out does not keep its end state, because the view is hidden anyway.
		slidein = new TranslateAnimation(0, 0, Constants.SCREEN_HEIGHT, 0);
		slidein.setDuration(Constants.TRANSITION_DURATION);
    	slidein.setFillAfter(true);

    	slideout = new TranslateAnimation(0, 0, 0, Constants.SCREEN_HEIGHT);
    	slideout.setDuration(Constants.TRANSITION_DURATION);
    	slideout.setFillAfter(false);
	}

	/**
	 * Resyncs `linkId` from the current entry so a note saved after prev/next goes to the link on
	 * screen.
	 */
	private void setLinkDetail() 
	{
		linkId = linksDataBeansList.get(position).getLinkID();	
		linkName.setText(linksDataBeansList.get(position).getLinkName());
		linkDescription.setText(linksDataBeansList.get(position).getLinkDescription());
		im.DisplayImage(linksDataBeansList.get(position).getLinkImage(), linkImage);	
	}

	@Override
	public void onClick(View v) 
	{
		if(v.equals(backButton))
		{
			finish();
		}
		else if(v.equals(shareButton))
		{
			Intent i = new Intent(this,ShareLink.class);
			i.putExtra("FROM", "YOURFAVDETAIL");
			i.putExtra("SHARE", linksDataBeansList.get(position));
			startActivity(i);
		}
		else if(v.equals(addNoteButton))
		{
			// An empty user id is read as "not logged in".
			if(Constants.M_USER_ID.equalsIgnoreCase(""))
			{
					Toast.makeText(this, "Please login to avail this feature", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Clearing first stops a slide-out that is still running from fighting the new
				// slide-in.
				noteLayout.clearAnimation();
			    noteLayout.setVisibility(View.VISIBLE);
			    noteLayout.startAnimation(slidein);  
			}
		}
		else if(v.equals(openBrowserButton))
		{
			try
			{
				Intent i =null;
				if(linksDataBeansList.get(position).getLinkUrl().startsWith("http://") || linksDataBeansList.get(position).getLinkUrl().startsWith("https://"))
					i = new Intent(Intent.ACTION_VIEW,Uri.parse(linksDataBeansList.get(position).getLinkUrl()));
				else
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+linksDataBeansList.get(position).getLinkUrl()));
				startActivity(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(v.equals(previousButton))
		{
			// The bounds checks make prev/next do nothing at the first or last entry instead of
			// wrapping.
			if(position!=0)
			{
				position = position - 1;
				setLinkDetail();
			}
		}
		else if(v.equals(nextButton))
		{
			if(position != linksDataBeansList.size()-1)
			{
				position = position + 1;
				setLinkDetail();
			}
		}
		else if(v.equals(cancelButton))
		{
			// The panel is set to GONE right after the slide-out starts.
			noteLayout.clearAnimation();
		    noteLayout.startAnimation(slideout);
		    noteLayout.setVisibility(View.GONE);
		}
		else if(v.equals(saveButton))
		{
			// Blank or whitespace-only notes are ignored without feedback; the untrimmed text is
			// what gets sent.
			if(!noteText.getText().toString().trim().equalsIgnoreCase(""))
				addNote();
		}
	}

	private void addNote() 
	{
		isAddNoteButton = true;
		// `pair` is reused across saves, so it is cleared to avoid sending stale fields twice.
		pair.clear();
		pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
		pair.add(new BasicNameValuePair("note", noteText.getText().toString()));
		pair.add(new BasicNameValuePair("link_id", Integer.toString(linkId)));
		dialogMsg = "Adding note";
		// The dialog id must match the case in onCreateDialog and the dismiss/remove calls in the
		// handler.
		showDialog(Constants.DIALOG_LOADING);
		// The path is joined to a fixed base URL in serverConnection.
		serverConnection(pair,"/services/addnotes.php");		
	}
	
	/**
	 * Runs the request off the main thread and reports back through `handler`, with msg.obj set to
	 * "TRUE", "FALSE" or "ERROR".
	 */
	public void serverConnection(final List<NameValuePair> pairs,final String url)
    {  
    	addThread = new Thread()
    	{
    		// The Message is obtained when the thread object is built, on the calling thread, and
    		// filled in later inside run.
    		Message msg = Message.obtain();
			public void run()    
			{
				RequestServer reqServr = new RequestServer();
				String responseMsg = reqServr.request("https://links.example" + url, pairs);
				// A null reply is handled like a parse failure, so both reach the handler as
				// "ERROR".
				if(responseMsg != null)
				{
					try
					{
						responseMsg = parse(responseMsg);
					}
					catch(Exception e)
					{
						responseMsg = "ERROR";
						e.printStackTrace();
					}
					msg.obj = responseMsg;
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
	 * Reads "errstr" from the reply and checks it for either success text by substring; a reply
	 * that is not JSON or lacks "errstr" throws, and the caller turns that into "ERROR".
	 */
	private String parse(String responseMsg) throws Exception
	{
		JSONObject json = new JSONObject(responseMsg);
		String errstr = json.getString("errstr");
		Log.e("errstr", errstr);
    	if(errstr.contains("Note added successfully.")||errstr.contains("Favourite added successfully."))
    		return "TRUE";
    	else
    		return "FALSE";
	}
	
	/**
	 * Created as a field during activity construction, so it is bound to the main looper, and its
	 * callbacks may touch views and dialogs.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			addThread.interrupt();
			// Removing the dialog after dismissing it makes the next showDialog call
			// onCreateDialog again, so the dialog picks up the current dialogMsg.
			dismissDialog(Constants.DIALOG_LOADING);
			removeDialog(Constants.DIALOG_LOADING);
			if(msg.obj.toString().equalsIgnoreCase("TRUE"))
			{
				if(isAddNoteButton)
				{
					Toast.makeText(YourFavDetail.this, "Note added successfully", Toast.LENGTH_LONG).show();
					noteLayout.clearAnimation();
				    noteLayout.startAnimation(slideout);
				    noteLayout.setVisibility(View.GONE);
				}
				else
				{
					Toast.makeText(YourFavDetail.this, "Favourite added successfully", Toast.LENGTH_LONG).show();
				}
				
			}
			else
			{
				// Any other value, in practice "ERROR", gets the generic server error text.
				if(msg.obj.toString().equalsIgnoreCase("FALSE"))
				{
					if(isAddNoteButton)
					{
						Toast.makeText(YourFavDetail.this, "Note cannot be added", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(YourFavDetail.this, "Favourite cannot be added", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(YourFavDetail.this, R.string.server_error, Toast.LENGTH_LONG).show();
				}
				
			}
		}
	};

	/**
	 * Only DIALOG_LOADING is built; it cannot be cancelled, so it stays until the handler
	 * dismisses it.
	 */
	protected Dialog onCreateDialog(int id)
	{
        Dialog dialog;
        switch(id) 
        {
        case Constants.DIALOG_LOADING:
        	dialog = new ProgressDialog(this);
	    	((ProgressDialog)dialog).setMessage(dialogMsg);
	    	((ProgressDialog)dialog).setIndeterminate(true);
	    	((ProgressDialog)dialog).setCancelable(false);
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
}
