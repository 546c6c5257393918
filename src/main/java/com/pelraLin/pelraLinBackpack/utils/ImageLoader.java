package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.widget.ImageView;

// Skeleton: filled by the Links issue.
public class ImageLoader {
	public ImageLoader(Context context, String kind) {
	}

	public void DisplayImage(String url, ImageView imageView) {
	}
}
