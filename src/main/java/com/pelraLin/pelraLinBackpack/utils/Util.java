package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;

public class Util 
{
    //*************************************** IS ONLINE **************************************
    
    public static boolean isNetworkAvailable(Context context) 
    {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connection that is still CONNECTING counts as available. Only Wi-Fi and mobile are
            // checked; a type the device lacks has no NetworkInfo.
            return (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED || connMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING))
                            || (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connMgr
                                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING));
    }
    
    //**************************************** COPY STREAM *******************************************
   
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        // A failure ends the copy and is passed on, so the caller does not take partial output for
        // the whole. Neither stream is closed here.
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              // read returns -1 at end of stream. count can be below 1024, so only count bytes are
              // written.
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){ throw new RuntimeException(ex); }
    }
}
