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
            // checked.
            return (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED || connMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
                            || (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connMgr
                                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING);
    }
    
    //**************************************** COPY STREAM *******************************************
   
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        // Any exception ends the copy silently and may leave partial output. Neither stream is
        // closed here.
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
        catch(Exception ex){}
    }
}
