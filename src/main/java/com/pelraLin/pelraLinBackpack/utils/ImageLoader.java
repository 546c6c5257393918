/*
 * DisplayImage records which URL each view should show and puts up a cached bitmap or the
 * placeholder at once. Otherwise it hands the download to a shared pool of three threads, where
 * getBitmap reads the file cache or fills it from the server. The result goes into the memory
 * cache, and a post to the main looper sets it only if the view is still waiting for that URL.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelraLin.pelraLinBackpack.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the server in ImageViews. A picture is loaded off the UI thread, kept in a
 * memory cache and in a file cache, and until it arrives, or when it cannot be had, the view shows
 * a placeholder chosen by kind ("Links" for link pictures, "MY_PROFILE" for people).
 */
public class ImageLoader 
{
	/**
	 * Both are static, so the memory cache and the thread pool are shared by every ImageLoader,
	 * and nothing in this class removes cache entries.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Weak keys let views that are gone drop out of the map, and each value is the URL that view
	 * asked for last.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int placeholder;

	public ImageLoader(Context context, String kind) 
	{
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		placeholder = Constants.PROFILE_CLASS.equals(kind) ? R.drawable.user : R.drawable.no_image;
	}

	public void DisplayImage(final String url, final ImageView imageView) 
	{
		// A null URL is stored as empty, so a pending download for an earlier URL no longer
		// matches and cannot replace the placeholder.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) 
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		if (url == null || url.trim().length() == 0)
			return;
		executor.submit(new Runnable() 
		{
			public void run() 
			{
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() 
				{
					public void run() 
					{
						// The view may have been handed another picture meanwhile.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/** The picture from the file cache, else from the server into the file cache; null when it cannot be had. */
	private Bitmap getBitmap(String url) 
	{
		// The file is named by the URL's hashCode; a URL hashing to -12345, for example, is kept
		// as a file named -12345.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) 
		{
			HttpURLConnection connection = null;
			try 
			{
				connection = (HttpURLConnection) RequestServer.serverUrl(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream is = connection.getInputStream();
				OutputStream os = new FileOutputStream(file);
				Util.CopyStream(is, os);
				os.close();
				is.close();
			} 
			catch (Exception e) 
			{
				// A partial download is deleted, so the next request tries the server again
				// instead of decoding a broken file.
				file.delete();
				return null;
			} 
			finally 
			{
				if (connection != null)
					connection.disconnect();
			}
		}
		// decodeFile gives null for a file that is not a picture, which DisplayImage treats like a
		// failed download.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
