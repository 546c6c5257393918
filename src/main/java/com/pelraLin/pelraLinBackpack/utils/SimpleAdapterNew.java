/*
 * Keeps two lists: data, the caller's list, and shown, which is what the adapter displays. shown
 * starts as that same list and is replaced by each filter result. getView binds the texts by index
 * from from and to and asks ImageLoader for the row's picture. getFilter builds one Filter, whose
 * performFiltering reads data on a worker thread and whose publishResults swaps in shown on the UI
 * thread.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows rows of maps as SimpleAdapter does: the text at each key is bound to the view of the same
 * place in the ids; the key left over after them names the URL of the picture shown in the row's
 * image (R.id.imageView1) through ImageLoader. The filter keeps the rows whose texts contain the
 * typed text, each row once; getItem returns the row's map. Unfiltered, the adapter shows the
 * list it was given, so changes to that list show on notifyDataSetChanged.
 */
public class SimpleAdapterNew extends BaseAdapter implements Filterable {

	private List<? extends Map<String, ?>> data;
	private List<? extends Map<String, ?>> shown;
	private int resource;
	private String[] from;
	private int[] to;
	private String imageKey;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Filter filter;

	public SimpleAdapterNew(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		this.data = data;
		this.shown = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		// With from = {name, title, image} and two ids in to, imageKey is "image"; when from has
		// no extra key, no picture is loaded.
		imageKey = from.length > to.length ? from[to.length] : null;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, "MY_PROFILE");
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every text and the image are reset below instead of keeping
		// another row's values.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> row = shown.get(position);
		for (int i = 0; i < to.length; i++) {
			TextView text = (TextView) view.findViewById(to[i]);
			Object value = row.get(from[i]);
			text.setText(value == null ? "" : value.toString());
		}
		ImageView image = (ImageView) view.findViewById(R.id.imageView1);
		Object url = imageKey == null ? null : row.get(imageKey);
		if (image != null) {
			// The user placeholder goes up first, so a recycled row never shows the previous row's
			// picture while the new one loads.
			image.setImageResource(R.drawable.user);
			if (url != null) {
				imageLoader.DisplayImage(url.toString(), image);
			}
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence typed) {
					FilterResults results = new FilterResults();
					// A blank query returns data itself rather than a copy, so the adapter goes
					// back to following the caller's list.
					if (typed == null || typed.toString().trim().length() == 0) {
						results.values = data;
						results.count = data.size();
						return results;
					}
					String text = typed.toString().trim().toLowerCase();
					List<Map<String, ?>> found = new ArrayList<Map<String, ?>>();
					// This iterates a snapshot of data, because filtering runs on a worker thread
					// while the caller's list may change.
					for (Map<String, ?> row : new ArrayList<Map<String, ?>>(data)) {
						for (int i = 0; i < to.length; i++) {
							Object value = row.get(from[i]);
							// Matching is case-insensitive and covers only the text columns, never
							// the image key. break adds a row once even when several columns
							// match, so typing "an" adds a row holding "Ann" and "Dan" just once.
							if (value != null && value.toString().toLowerCase().contains(text)) {
								found.add(row);
								break;
							}
						}
					}
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence typed, FilterResults results) {
					shown = (List<? extends Map<String, ?>>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
