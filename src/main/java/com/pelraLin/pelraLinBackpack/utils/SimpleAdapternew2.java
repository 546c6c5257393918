/*
 * Subclasses SimpleAdapter but takes over counting, items and views using its own lists: allRows
 * is the full list given at construction, and rows is the filtered copy on show. getView inflates
 * a fresh row every time and fills in the title, post and picture. The filter scans allRows in the
 * background, and publishResults swaps in the new rows.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the forum list: each row shows the title (from[0] in to[0]), the post (from[1]) and
 * the picture whose address is at from[2], loaded through ImageLoader. Its filter keeps the rows
 * whose title or post holds the typed text.
 */
public class SimpleAdapternew2 extends SimpleAdapter
{
	/**
	 * allRows is the caller's list itself, so later changes to it show up at the next filter, but
	 * not in rows before then.
	 */
	private List<? extends Map<String, ?>> allRows;
	private List<Map<String, ?>> rows;
	private int resource;
	private String[] from;
	private int[] to;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private Filter filter;

	public SimpleAdapternew2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		this.allRows = data;
		this.rows = new ArrayList<Map<String, ?>>(data);
		this.resource = resource;
		this.from = from;
		this.to = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, "MY_PROFILE");
	}

	@Override
	public int getCount()
	{
		return rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is made on every call and convertView is ignored, so no text or picture
		// carries over from a recycled row.
		View view = mInflater.inflate(resource, null, false);
		Map<String, ?> row = rows.get(position);
		((TextView) view.findViewById(to[0])).setText(text(row.get(from[0])));
		((TextView) view.findViewById(R.id.textView2)).setText(text(row.get(from[1])));
		// With no picture address, the ImageView keeps whatever the layout gives it.
		Object image = row.get(from[2]);
		if (image != null)
			imageLoader.DisplayImage(image.toString(), (ImageView) view.findViewById(R.id.imageView1));
		return view;
	}

	private static String text(Object value)
	{
		return value == null ? "" : value.toString();
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new Filter()
			{
				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
					// A null or blank constraint becomes the empty string, which matches every
					// row, so clearing the search brings back all of allRows as a new list.
					String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					List<Map<String, ?>> found = new ArrayList<Map<String, ?>>();
					for (Map<String, ?> row : allRows)
					{
						// Title and post are compared in lower case, so "Math" is found by typing
						// "MAT" or "ath".
						if (typed.length() == 0 || text(row.get(from[0])).toLowerCase().contains(typed)
								|| text(row.get(from[1])).toLowerCase().contains(typed))
							found.add(row);
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					rows = (List<Map<String, ?>>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
