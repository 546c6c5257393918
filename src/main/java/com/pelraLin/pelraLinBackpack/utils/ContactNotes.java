/*
 * Builds a contact's page of notes. It inflates the same contact_view layout as the favourites
 * page, shows the contact's name and picture, and fills the grid with one cell per note, labelled
 * with the note's link name and image, through the inner ImageAdapter that reads the outer list.
 * Call pageLayout after construction to get the view. Unlike the favourites page, the contact-list
 * button and the grid's tap handler are always set up here, with no caller-chosen mode.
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
import com.pelraLin.pelraLinBackpack.activites.YourNoteDetail;

import java.util.ArrayList;
import java.util.List;

public class ContactNotes {

	LayoutInflater li;
	View v;
	int i = 0;
	String contactName, imageUrl;
	List<NoteDataBean> noteDataBeanList;

	int contactId;
	ImageLoader im_user, im;
	Context context;

	public ContactNotes(Context ctx, String name, String image, int contactId,
			List<NoteDataBean> noteDataBeanList) {
		this.noteDataBeanList = noteDataBeanList;
		context = ctx;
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
		contactListButton.setVisibility(View.GONE);
		gridView.setAdapter(new ImageAdapter(context));
		// This overrides the GONE set just above, so the button always ends up visible.
		contactListButton.setVisibility(View.VISIBLE);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(context, YourNoteDetail.class);
				// Sends the tapped note's ID under "id"; position indexes noteDataBeanList just as
				// getView does.
				intent.putExtra("id", noteDataBeanList.get(position)
						.getNoteID());
				// The note list goes under the "linkData" key, the same key the favourites page
				// uses for links; the cast needs an ArrayList of Parcelable notes.
				intent.putParcelableArrayListExtra("linkData",
						(ArrayList<? extends Parcelable>) noteDataBeanList);
				context.startActivity(intent);
			}
		});

		contactListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectContactList.class);
				// Marks the contact picker as opened from the notes page, where the favourites
				// page sends "YourFavourite".
				intent.putExtra("FROM", "YourNotes");
				context.startActivity(intent);
			}
		});

		return v;

	}

	public class ImageAdapter extends BaseAdapter {
		/**
		 * This is evaluated when the adapter is constructed, so context must be an Activity.
		 */
		private LayoutInflater li = ((Activity) context).getLayoutInflater();
		private Context mContext;
		private ImageView image;
		private View v;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {

			return noteDataBeanList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// inflate a grid item showing the note's link name and image
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			v = li.inflate(R.layout.grid_item_contact, null);
			image = (ImageView) v.findViewById(R.id.imageView1);
			TextView linkName = (TextView) v.findViewById(R.id.textView1);
			linkName.setText(noteDataBeanList.get(position).getLinkName());
			im.DisplayImage(noteDataBeanList.get(position).getLinkImage(),
					image);
			return v;
		}

	}
}
