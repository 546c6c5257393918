/*
 * Builds one page of up to nine note icons from the icon_view layout, showing each note's link
 * name and an image loaded through ImageLoader. The constructor stores this page's notes and the
 * complete note list. pageLayout then inflates the layout and gathers the nine text views, image
 * views and container layouts into parallel arrays indexed by slot. It fills the first
 * linkList.size() slots and attaches click handlers that open YourNoteDetail. Each handler sends
 * the tapped slot's note ID together with the complete list, so the detail screen receives every
 * note, not only this page's.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.activites.YourNoteDetail;

import java.util.ArrayList;
import java.util.List;

public class IconNoteView {

	/**
	 * li and v are reassigned on every pageLayout call. v holds the root view most recently
	 * returned.
	 */
	LayoutInflater li;
	View v;
	Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so entry i is what slot i
	 * on screen shows and what a click on image i opens.
	 */
	List<NoteDataBean> linkList = new ArrayList<NoteDataBean>();
	List<NoteDataBean> completeLinkList = new ArrayList<NoteDataBean>();
	/**
	 * Length 9 matches the nine slots in icon_view. linkList must hold at most nine entries, or
	 * the fill loop in pageLayout overflows these arrays.
	 */
	TextView[] textViewsArray = new TextView[9];
	ImageView[] imageViewsArray = new ImageView[9];
	/**
	 * Shared by all nine slots of this page. It is created once per IconNoteView with the "Links"
	 * argument.
	 */
	ImageLoader im;
	LinearLayout[] linearLayoutArray = new LinearLayout[9];
	int i = 0;

	/**
	 * Both lists are kept by reference, so later changes the caller makes to them show up in what
	 * pageLayout fills and in what clicks send.
	 */
	public IconNoteView(Context ctx, List<NoteDataBean> linkDataList,
			List<NoteDataBean> completeList) {
		linkList = linkDataList;
		context = ctx;
		im = new ImageLoader(ctx, "Links");
		completeLinkList = completeList;
	}

	/**
	 * Each call inflates a fresh view and overwrites all three arrays, so the arrays always refer
	 * to the most recently built page.
	 */
	public View pageLayout() {
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent gives a standalone view that the caller must attach to its own container.
		v = li.inflate(R.layout.icon_view, null);
		
		// The lookup order fixes the slot mapping: textViewN, imageViewN and imageLayoutN all go
		// to index N-1. The fill loop and the click handlers depend on this alignment.
		TextView name1 = (TextView) v.findViewById(R.id.textView1);
		textViewsArray[0] = name1;
		TextView name2 = (TextView) v.findViewById(R.id.textView2);
		textViewsArray[1] = name2;
		TextView name3 = (TextView) v.findViewById(R.id.textView3);
		textViewsArray[2] = name3;
		TextView name4 = (TextView) v.findViewById(R.id.textView4);
		textViewsArray[3] = name4;
		TextView name5 = (TextView) v.findViewById(R.id.textView5);
		textViewsArray[4] = name5;
		TextView name6 = (TextView) v.findViewById(R.id.textView6);
		textViewsArray[5] = name6;
		TextView name7 = (TextView) v.findViewById(R.id.textView7);
		textViewsArray[6] = name7;
		TextView name8 = (TextView) v.findViewById(R.id.textView8);
		textViewsArray[7] = name8;
		TextView name9 = (TextView) v.findViewById(R.id.textView9);
		textViewsArray[8] = name9;
		
		ImageView img1 = (ImageView) v.findViewById(R.id.imageView1);
		imageViewsArray[0] = img1;
		ImageView img2 = (ImageView) v.findViewById(R.id.imageView2);
		imageViewsArray[1] = img2;
		ImageView img3 = (ImageView) v.findViewById(R.id.imageView3);
		imageViewsArray[2] = img3;
		ImageView img4 = (ImageView) v.findViewById(R.id.imageView4);
		imageViewsArray[3] = img4;
		ImageView img5 = (ImageView) v.findViewById(R.id.imageView5);
		imageViewsArray[4] = img5;
		ImageView img6 = (ImageView) v.findViewById(R.id.imageView6);
		imageViewsArray[5] = img6;
		ImageView img7 = (ImageView) v.findViewById(R.id.imageView7);
		imageViewsArray[6] = img7;
		ImageView img8 = (ImageView) v.findViewById(R.id.imageView8);
		imageViewsArray[7] = img8;
		ImageView img9 = (ImageView) v.findViewById(R.id.imageView9);
		imageViewsArray[8] = img9;
		
		LinearLayout border1 = (LinearLayout)v.findViewById(R.id.imageLayout1);
		linearLayoutArray[0] = border1;
		LinearLayout border2 = (LinearLayout)v.findViewById(R.id.imageLayout2);
		linearLayoutArray[1] = border2;
		LinearLayout border3 = (LinearLayout)v.findViewById(R.id.imageLayout3);
		linearLayoutArray[2] = border3;
		LinearLayout border4 = (LinearLayout)v.findViewById(R.id.imageLayout4);
		linearLayoutArray[3] = border4;
		LinearLayout border5 = (LinearLayout)v.findViewById(R.id.imageLayout5);
		linearLayoutArray[4] = border5;
		LinearLayout border6 = (LinearLayout)v.findViewById(R.id.imageLayout6);
		linearLayoutArray[5] = border6;
		LinearLayout border7 = (LinearLayout)v.findViewById(R.id.imageLayout7);
		linearLayoutArray[6] = border7;
		LinearLayout border8 = (LinearLayout)v.findViewById(R.id.imageLayout8);
		linearLayoutArray[7] = border8;
		LinearLayout border9 = (LinearLayout)v.findViewById(R.id.imageLayout9);
		linearLayoutArray[8] = border9;
		
		// This local i shadows the field i. Only slots below linkList.size() are made visible and
		// filled, and an empty list fills none. Slots past the list keep whatever visibility and
		// content the layout gives them.
		for(int i=0;i<linkList.size();i++){
			linearLayoutArray[i].setVisibility(View.VISIBLE);
			textViewsArray[i].setText(linkList.get(i).getLinkName());
			im.DisplayImage(linkList.get(i).getLinkImage(),imageViewsArray[i]);
		}
		// A handler is attached to all nine images whatever the list size. With four notes, for
		// example, tapping img6 calls linkList.get(5), which throws IndexOutOfBoundsException. The
		// catch prints the exception, and no screen opens.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					// The "id" extra is the note ID at this slot's index. The other eight handlers
					// differ only in that index.
					intent.putExtra("id", linkList.get(0).getNoteID());
					// The cast succeeds only if completeLinkList is really an ArrayList. Any other
					// List type throws ClassCastException, which the catch prints, and no screen
					// opens.
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(1).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(2).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(3).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(4).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(5).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context,YourNoteDetail.class);
					intent.putExtra("id", linkList.get(6).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context,YourNoteDetail.class);
					intent.putExtra("id", linkList.get(7).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		img9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, YourNoteDetail.class);
					intent.putExtra("id", linkList.get(8).getNoteID());
					intent.putParcelableArrayListExtra("linkData", (ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The handlers' parameter v shadows this field inside onClick, so they never touch the
		// page root.
		return v;
	}
}
