package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

// Skeleton: filled by the Contacts and messages issue.
public class SimpleAdapterNew extends SimpleAdapter {
	public SimpleAdapterNew(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
