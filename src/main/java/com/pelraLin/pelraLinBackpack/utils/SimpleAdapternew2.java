package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

// Skeleton: filled by the Blog and forums issue.
public class SimpleAdapternew2 extends SimpleAdapter {
	public SimpleAdapternew2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
