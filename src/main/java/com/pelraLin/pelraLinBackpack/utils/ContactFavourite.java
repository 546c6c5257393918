/*
 * Builds the page for one contact. It inflates contact_view, fills in the contact's name and
 * picture, and fills a grid with one cell per link through the inner ImageAdapter, which reads the
 * outer list and image loader directly. Callers construct the object and then call pageLayout,
 * which returns the finished view. Only when from equals "YourFavourite", ignoring case, does the
 * page show its contact-list button and open YourFavDetail on a grid tap; otherwise the grid gets
 * no click handler.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.activites.SelectContactList;
import com.pelraLin.pelraLinBackpack.activites.YourFavDetail;

import java.util.ArrayList;
import java.util.List;

public class ContactFavourite {

	LayoutInflater li;
	View v;
	int i = 0;
	String from, contactName, imageUrl;

	int contactId;
	/**
	 * im_user draws the contact's own picture and im draws each grid cell's link image; each
	 * loader is built with its own string key.
	 */
	ImageLoader im_user, im;
	List<LinksDataBean> linkDataBeanList;
	Context context;

	public ContactFavourite(Context ctx, String from, String name,
			String image, int contactId,
			List<LinksDataBean> linkDataBeanList) {

		this.linkDataBeanList = linkDataBeanList;
		context = ctx;
		this.from = from;
		contactName = name;
		imageUrl = image;
		this.contactId = contactId;

		im_user = new ImageLoader(ctx, "MY_PROFILE");
		im = new ImageLoader(ctx, "Links");
	}

	public View pageLayout() {
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.contact_view, null);
		final TextView name = (TextView) v.findViewById(R.id.name);
		ImageView contactImage = (ImageView) v.findViewById(R.id.imageView1);
		GridView gridView = (GridView) v.findViewById(R.id.gridView1);
		Button contactListButton = (Button) v
				.findViewById(R.id.contactListButton);
		name.setText(contactName);
		im_user.DisplayImage(imageUrl, contactImage);
		// The button is hidden first, so every caller except the YourFavourite branch below ends
		// up without it.
		contactListButton.setVisibility(View.GONE);
		gridView.setAdapter(new ImageAdapter(context));

		// from must be non-null here, since equalsIgnoreCase is called on it.
		if (from.equalsIgnoreCase("YourFavourite")) {
			contactListButton.setVisibility(View.VISIBLE);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent = new Intent(context, YourFavDetail.class);
					// The tapped position indexes the same list that getView draws from, so
					// tapping cell 2 sends the link ID of element 2.
					intent.putExtra("link_id", linkDataBeanList.get(position)
							.getLinkID());
					// The cast needs the list to be an ArrayList of Parcelable elements; the whole
					// list travels along with the tapped ID.
					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) linkDataBeanList);
					context.startActivity(intent);
				}
			});

			contactListButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SelectContactList.class);
					intent.putExtra("FROM", "YourFavourite");
					context.startActivity(intent);
				}
			});
		}
		return v;

	}

	public class ImageAdapter extends BaseAdapter {
		/**
		 * This initializer runs when the adapter is built, so the outer context must be an
		 * Activity or a ClassCastException follows.
		 */
		private LayoutInflater li = ((Activity) context).getLayoutInflater();

		private Context mContext;
		private ImageView image;
		private View v;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {

			return linkDataBeanList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// inflate a grid item showing the link's name and image
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new cell and overwrites the v and image fields; convertView is
			// not consulted.
			v = li.inflate(R.layout.grid_item_contact, null);
			image = (ImageView) v.findViewById(R.id.imageView1);
			TextView linkName = (TextView) v.findViewById(R.id.textView1);
			linkName.setText(linkDataBeanList.get(position).getLinkName());
			im.DisplayImage(linkDataBeanList.get(position).getLinkImage(),
					image);
			return v;
		}

	}

}
