/*
 * Shows the signed-in user's profile, filled from static values in Constants, and lets the user
 * unlock the fields, pick a new picture from the gallery or camera, and submit the changes. The
 * Update button's label ("Edit" or "Update") decides whether a tap unlocks the fields or sends the
 * request. A chosen picture is decoded in bitmapOption and kept as Base64 in base64String, which
 * updateProfileReq adds to the form pairs. serverConnection posts those pairs on a worker thread
 * and hands the reply to handler on the UI thread, which closes the loading dialog and reports the
 * server's errcode.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Base64;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Activity implements View.OnClickListener
{
	private Button back, changePicture, settings, update;
	private EditText crnt_city, twtr_id, email, bio, afltn, crnt_job, schl, subjct;
	private TextView name;
	/**
	 * Form fields for the edit request. They are cleared and rebuilt on every submit so a second
	 * submit never carries entries left from the first, and the worker thread in serverConnection
	 * reads them.
	 */
	private List<NameValuePair> pair = new ArrayList<NameValuePair>();
	private Thread profileThread;
	private ProgressDialog dialog;
	private ImageView profileImage;
	/**
	 * The dialog id and the two request codes are matched against each other in onCreateDialog and
	 * onActivityResult, so they must stay distinct.
	 */
	private static final int DIALOG_CHOOSE_IMAGE_METHOD = 98; 
	private static final int REQUEST_CODE_GALLERY = 79;
	private static final int REQUEST_CODE_CAMERA = 90;
	/**
	 * base64String stays empty until an image decodes, and an empty value sends an empty
	 * profileimage field; url is the path that serverConnection appends to the host.
	 */
	String base64String = "", url;
	/**
	 * The camera writes to a fixed temporary file at this path, and a gallery pick overwrites it
	 * with the picked image's file path before decoding.
	 */
	private String imageFilePath;
	Bitmap bitmap;
	byte[] imageBytes;
	BitmapFactory.Options options;
	private ImageLoader imageLoader;

	/**
	 * Created on the main thread, so it runs there. msg.obj is either the raw reply or the "ERROR"
	 * marker; errcode 1 shows the server text and closes the screen, errcode 0 shows the text and
	 * stays, and any other code shows nothing.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			profileThread.interrupt();
			dismissDialog(Constants.DIALOG_LOADING);
			if(!(msg.obj.toString().equalsIgnoreCase("ERROR")))
			{
				try 
				{
					JSONObject jsnObj = new JSONObject(msg.obj.toString());
					if(jsnObj.getInt("errcode") == 1)
					{
						Toast.makeText(MyProfile.this, jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
						finish();
					}
					else if(jsnObj.getInt("errcode") == 0)
					{
						Toast.makeText(MyProfile.this, jsnObj.getString("errstr"), Toast.LENGTH_SHORT).show();
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					Toast.makeText(MyProfile.this, R.string.server_error, Toast.LENGTH_SHORT).show();
				}
			}
			else
				Toast.makeText(MyProfile.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		imageLoader = new ImageLoader(getBaseContext(), "MY_PROFILE");
		
		// Default target for a camera capture; the Camera button resets it to the same path
		// because a gallery pick may have replaced it.
		imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp_image.jpg";
		
		crnt_city = (EditText) findViewById(R.id.editText1);
		twtr_id = (EditText) findViewById(R.id.editText2);
		email = (EditText) findViewById(R.id.editText3);
		bio = (EditText) findViewById(R.id.editText4);
		afltn = (EditText) findViewById(R.id.editText5);
		crnt_job = (EditText) findViewById(R.id.editText6);
		schl = (EditText) findViewById(R.id.editText7);
		subjct = (EditText) findViewById(R.id.editText8);
		name = (TextView) findViewById(R.id.textView2);
		back = (Button) findViewById(R.id.back_button);
		changePicture = (Button) findViewById(R.id.button1);
		settings = (Button) findViewById(R.id.button2);
		update = (Button) findViewById(R.id.button3);
		
		back.setOnClickListener(this);
		changePicture.setOnClickListener(this);
		settings.setOnClickListener(this);
		update.setOnClickListener(this);
		
		profileImage = (ImageView)findViewById(R.id.imageView2);
		profileImage.setBackgroundResource(R.drawable.z_profile);
		
		// The screen starts in view mode, and onClick compares against this exact label to decide
		// what a tap on Update does.
		update.setText("Edit");
		name.setText(Constants.M_USERNAME);
		
		crnt_city.setText(Constants.M_CURRENT_CITY);
		twtr_id.setText(Constants.M_TWITTER_ID);
		email.setText(Constants.M_EMAIL);
		bio.setText(Constants.M_BIO);
		afltn.setText(Constants.M_AFFILIATION);
		crnt_job.setText(Constants.M_CURRENT_JOB);
		schl.setText(Constants.M_SCHOOL);
		subjct.setText(Constants.M_SUBJECT);

		setThumbImage();
	}
	
	private void setThumbImage()
	{
		// An empty stored URL keeps the default drawable set in onCreate. Spaces are encoded so
		// the URL stays valid, e.g. "my pic.png" becomes "my%20pic.png".
		if(!Constants.M_IMAGE_URL.equalsIgnoreCase(""))
			imageLoader.DisplayImage("http://app-server.example/" + Constants.M_IMAGE_URL.replace(" ", "%20"), profileImage);
	}

	public void onClick(View v) 
	{
		if(v.equals(back))
			finish();
		else if(v.equals(changePicture))
			showDialog(DIALOG_CHOOSE_IMAGE_METHOD);
		else if(v.equals(update))
		{
			// The first tap unlocks the fields and relabels the button "Update" through
			// doClickable; the next tap validates and submits.
			if(update.getText().toString().equalsIgnoreCase("Edit"))
			{
				doClickable(true);
				doEditable(true);
				changePicture.setVisibility(View.VISIBLE);
			}	
			else
			{
				updateProfileReq();
				changePicture.setVisibility(View.INVISIBLE);
			}
		}else if(v.equals(settings))
		{
			Intent intnt = new Intent(getBaseContext(), Settings.class);
			startActivity(intnt);
		}
	}

	/**
	 * Checks the required fields in order and shows a message only for the first blank one, so
	 * city, Twitter id, email and bio must be filled while affiliation, job, school and subject
	 * may be empty.
	 */
	private void updateProfileReq() 
	{
		if(crnt_city.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(MyProfile.this, R.string.blank_city, Toast.LENGTH_SHORT).show();
		else if(twtr_id.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(MyProfile.this, R.string.blank_twtr, Toast.LENGTH_SHORT).show();
		else if(email.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(MyProfile.this, R.string.blank_email, Toast.LENGTH_SHORT).show();
		else if(bio.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(MyProfile.this, R.string.blank_bio, Toast.LENGTH_SHORT).show();
		else
		{
			pair.clear();
			pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
			pair.add(new BasicNameValuePair("city", String.valueOf(crnt_city.getText())));
			pair.add(new BasicNameValuePair("twitterid", String.valueOf(twtr_id.getText())));
			pair.add(new BasicNameValuePair("email", String.valueOf(email.getText())));
			pair.add(new BasicNameValuePair("bio", String.valueOf(bio.getText())));
			pair.add(new BasicNameValuePair("affiliation", String.valueOf(afltn.getText())));
			pair.add(new BasicNameValuePair("currentjob", String.valueOf(crnt_job.getText())));
			pair.add(new BasicNameValuePair("school", String.valueOf(schl.getText())));
			pair.add(new BasicNameValuePair("subjecttaught", String.valueOf(subjct.getText())));
			// The profileimage key is always sent, with an empty value when no new picture was
			// chosen.
			if(base64String.equalsIgnoreCase(""))
				pair.add(new BasicNameValuePair("profileimage", ""));
			else
				pair.add(new BasicNameValuePair("profileimage", base64String));
			// The image name is the current millisecond timestamp plus ".png", which matches the
			// PNG format used in bitmapOption.
			pair.add(new BasicNameValuePair("imgname", Calendar.getInstance().getTimeInMillis()+".png"));
			url = "/services/edit_profile.php";
			serverConnection();
		}
	}
	
	/**
	 * Shows the loading dialog before starting the thread, so handler always has a dialog to
	 * dismiss. A null reply is turned into "ERROR", giving handler a single failure path.
	 */
	public void serverConnection()
	{
		showDialog(Constants.DIALOG_LOADING);
		profileThread = new Thread()
		{
			Message msg = Message.obtain();
			public void run() 
			{
				RequestServer reqServr = new RequestServer();
				String response = reqServr.request("https://app-server.example"+url, pair);
				if(response != null)
					msg.obj = response;
				else
					msg.obj = "ERROR";
				handler.sendMessage(msg);
			};
		};profileThread.start();
	}

	/**
	 * Together with doClickable this moves the fields between locked and editable; onClick calls
	 * both with the same value.
	 */
	private void doEditable(boolean val) 
	{		
		crnt_city.setFocusableInTouchMode(val);
		twtr_id.setFocusableInTouchMode(val);
		bio.setFocusableInTouchMode(val);
		afltn.setFocusableInTouchMode(val);
		crnt_job.setFocusableInTouchMode(val);
		schl.setFocusableInTouchMode(val);
		subjct.setFocusableInTouchMode(val);
	}

	private void doClickable(boolean val) 
	{
		if(val)
			update.setText("Update");
		else
			update.setText("Edit");
		crnt_city.setEnabled(val);
		twtr_id.setEnabled(val);
		bio.setEnabled(val);
		afltn.setEnabled(val);
		crnt_job.setEnabled(val);
		schl.setEnabled(val);
		subjct.setEnabled(val);
	}
	
	/**
	 * Activity calls this once per id and then reuses the dialog, so the picker is built only
	 * once. The loading dialog is also kept in the dialog field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog dialog = null;
		switch(id)
		{
		case DIALOG_CHOOSE_IMAGE_METHOD:
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Choose Image");
			dialog.setMessage("Take a picture");
			dialog.setCancelable(false);
			dialog.setButton("Gallery", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent galleryIntent = new Intent();
					galleryIntent.setAction(Intent.ACTION_PICK);
					galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryIntent, MyProfile.REQUEST_CODE_GALLERY);
					dialog.dismiss();
				}
			});
			dialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
			
			// EXTRA_OUTPUT makes the camera app write the full photo to the temporary file, so
			// onActivityResult decodes from imageFilePath instead of reading the returned intent.
			dialog.setButton3("Camera", new DialogInterface.OnClickListener() 
			{		
				public void onClick(DialogInterface dialog, int which) 
				{
				
					imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp_image.jpg";
					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					startActivityForResult(i, MyProfile.REQUEST_CODE_CAMERA);
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			break;
		case Constants.DIALOG_LOADING:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("Updating profile...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}
	
	/**
	 * For the gallery, the picked content Uri is resolved to a file path and decoded; if no data
	 * came back, the chooser opens again. For the camera, only RESULT_OK decodes, and any other
	 * result reopens the chooser.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case REQUEST_CODE_GALLERY:
			if(data != null)
			{
				Uri _uri = data.getData();
				if(_uri != null)
				{
					// Only the DATA column is requested, so column 0 of the first row is the
					// image's file path.
					Cursor cursor = getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
					cursor.moveToFirst();
					imageFilePath = cursor.getString(0);
					cursor.close();
					bitmapOption();
				}
			}
			else
				showDialog(DIALOG_CHOOSE_IMAGE_METHOD);
			break;
		case REQUEST_CODE_CAMERA:
			if(resultCode == RESULT_OK)
				bitmapOption();
			else
				showDialog(DIALOG_CHOOSE_IMAGE_METHOD);
			break;
		}
	}
	
	// Decodes the chosen image (downsampled when large), shows it and keeps it as Base64 PNG
	private void bitmapOption() 
	{
		options = new BitmapFactory.Options(); 
		if(bitmap != null)
		{
			bitmap.recycle();
			options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels. At 2
			// bytes per pixel, a 640x480 image gives 614400, which reaches the 400000 limit and is
			// decoded subsampled; a 400x400 image gives 320000 and decodes at full size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, options);
			if(options.outHeight * options.outWidth * 2 >= 400000)
				options.inSampleSize = 6;
			options.inJustDecodeBounds = false;
			options.inTempStorage = new byte[16 * 1024];
			bitmap = BitmapFactory.decodeFile(imageFilePath,options);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// decodeFile returns null for an unreadable file; then the view and base64String keep
			// their previous values.
			if(bitmap != null)
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageBytes = baos.toByteArray();   
			if(bitmap != null)
			{
				profileImage.invalidate();
				profileImage.setImageBitmap(null);
				profileImage.setImageBitmap(bitmap);
				base64String = Base64.encodeBytes(imageBytes);
			}
		}
		else
		{
			// Same two-pass decode as the branch above, without the recycle step.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, options);
			if(options.outHeight * options.outWidth * 2 >= 400000)
				options.inSampleSize = 6;
			options.inJustDecodeBounds = false;
			options.inTempStorage = new byte[16 * 1024];
			bitmap = BitmapFactory.decodeFile(imageFilePath,options);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			if(bitmap != null)
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageBytes = baos.toByteArray();   
			if(bitmap != null)
			{
				profileImage.invalidate();
				profileImage.setImageBitmap(null);
				profileImage.setImageBitmap(bitmap);
				// The encoded PNG is kept until the next submit, where updateProfileReq sends it
				// as profileimage.
				base64String = Base64.encodeBytes(imageBytes);
			}
			Log.e("Image", base64String);
		}
		if(bitmap != null)
			bitmap = null;
	}
	
	public void showImage(String imageData)
	{
		
	}
}
