/*
 * Shows the splash layout for three seconds and then routes the user. If the stored login flag is
 * set, it copies the saved profile fields into Constants and opens Home; otherwise it opens Login.
 * The routing runs in a TimerTask on the Timer's own thread. onDestroy cancels the timer, so
 * leaving the splash before the delay means neither screen is opened.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity 
{
	
	private Timer my_timer;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Clears the shared current-screen marker and message count at every launch.
        Constants.CURRENT_CLASS="";
        Constants.MSGCOUNT=0;
	 	my_timer = new Timer();
	 	// The task runs once, after 3000 ms.
	 	my_timer.schedule(new TimerTask() 
	 	{
      	 	      			
      @Override
       public void run() 
       {
           // Mode 0 is MODE_PRIVATE. The login flag defaults to false, so a missing preference
           // file leads to Login.
           SharedPreferences userSignInDetailsPref = getSharedPreferences("USER_DETAIL",0);
          
           boolean isLoggedIn = userSignInDetailsPref.getBoolean("LOGIN_STATUS", false);
           
           if(isLoggedIn)
           {
        	   //user login details
        	   Constants.M_USER_ID=userSignInDetailsPref.getString("user_id","");
        	   Constants.M_USERNAME=userSignInDetailsPref.getString("username","");
        	   Constants.M_FIRST_NAME=userSignInDetailsPref.getString("first_name","");
        	   Constants.M_EMAIL=userSignInDetailsPref.getString("email","");
        	   Constants.M_CURRENT_CITY=userSignInDetailsPref.getString("city","");
        	   Constants.M_TWITTER_ID=userSignInDetailsPref.getString("twitter_id","");
        	   Constants.M_BIO=userSignInDetailsPref.getString("bio","");
               Constants.M_AFFILIATION=userSignInDetailsPref.getString("affiliation","");
               Constants.M_CURRENT_JOB=userSignInDetailsPref.getString("current_job","");
               Constants.M_SCHOOL=userSignInDetailsPref.getString("school","");
               Constants.M_SUBJECT=userSignInDetailsPref.getString("subject","");
               Constants.M_IMAGE_URL=userSignInDetailsPref.getString("image_thumb","");
               Constants.M_BLOG_ID=userSignInDetailsPref.getString("blog_id","");
               Constants.M_PUSH_NOTIFICATION=userSignInDetailsPref.getString("Push_Notification","1");
               Constants.M_BLOG_COMMENT=userSignInDetailsPref.getString("Blog_Comment","1");
 	           Constants.M_SHOW_EMAIL=userSignInDetailsPref.getString("Email_Address","1");
                      
                Intent i = new Intent(Splash.this,Home.class);
                startActivity(i);
                // finish removes the splash, so pressing back in Home or Login does not return to
                // it.
                finish();
                
           }
           else
           {
                Intent i = new Intent(Splash.this,Login.class);
                startActivity(i);
                finish();
           }    
       }
    }, 3000L);
	 	
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a task that has not run yet, so closing the splash within the three
		// seconds starts neither Home nor Login.
		my_timer.cancel();
		my_timer = null;
	}
}
