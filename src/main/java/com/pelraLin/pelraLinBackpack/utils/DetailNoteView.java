/*
 * Builds a two-panel page for notes: the first note fills panel one and the second, if any, fills
 * panel two, each with its link name, note text rendered from HTML and link image. Each panel's
 * edit button opens AddEditNote for that note with isAdd false, and its share button opens
 * ShareLink with the note bean itself. Construct with a non-empty list, then call pageLayout once
 * to get the view.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.activites.AddEditNote;
import com.pelraLin.pelraLinBackpack.activites.ShareLink;

import java.util.ArrayList;
import java.util.List;

public class DetailNoteView {
	LayoutInflater li;
	View v;
	/**
	 * The empty list is replaced by the constructor's argument, so the list the caller passes is
	 * held by reference, not copied.
	 */
	List<NoteDataBean> noteList = new ArrayList<NoteDataBean>();
	int i = 0;
	Context context;
	String from;
	ImageLoader im;

	public DetailNoteView(Context ctx, List<NoteDataBean> noteDataList) {
		noteList = noteDataList;
		context = ctx;
		im = new ImageLoader(ctx, "Links");
	}

	public View pageLayout() {
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.detail_note_view, null);
		TextView name1 = (TextView) v.findViewById(R.id.textView1);
		TextView name2 = (TextView) v.findViewById(R.id.textView2);

		TextView note1 = (TextView) v.findViewById(R.id.textView3);
		TextView note2 = (TextView) v.findViewById(R.id.textView4);

		ImageView img1 = (ImageView) v.findViewById(R.id.imageView1);
		ImageView img2 = (ImageView) v.findViewById(R.id.imageView2);

		RelativeLayout border1 = (RelativeLayout) v
				.findViewById(R.id.relativeLayout1);
		RelativeLayout border2 = (RelativeLayout) v
				.findViewById(R.id.relativeLayout2);

		Button edit1 = (Button) v.findViewById(R.id.button1);
		Button edit2 = (Button) v.findViewById(R.id.button4);

		Button share1 = (Button) v.findViewById(R.id.button2);
		Button share2 = (Button) v.findViewById(R.id.button5);

		// With two or more notes both panels show; with one note only the first panel shows. Each
		// note is rendered as HTML. An empty list throws at get(0).
		if (noteList.size() > 1) {
			// Entries past index 1 are never shown: with three notes, the panels show elements 0
			// and 1 only.
			border1.setVisibility(View.VISIBLE);
			border2.setVisibility(View.VISIBLE);
			name1.setText(noteList.get(0).getLinkName());
			name2.setText(noteList.get(1).getLinkName());
			note1.setText(Html.fromHtml(noteList.get(0).getNote()));
			note2.setText(Html.fromHtml(noteList.get(1).getNote()));

			im.DisplayImage(noteList.get(0).getLinkImage(), img1);
			im.DisplayImage(noteList.get(1).getLinkImage(), img2);
		} else {
			// border2 is not touched in this branch, and name2, note2 and img2 stay unfilled.
			border1.setVisibility(View.VISIBLE);
			name1.setText(noteList.get(0).getLinkName());
			note1.setText(Html.fromHtml(noteList.get(0).getNote()));
			im.DisplayImage(noteList.get(0).getLinkImage(), img1);
		}

		// Listeners for both panels are attached whatever the list size; with one note, a tap on a
		// second-panel button throws at get(1), the catch prints it, and no activity starts.
		share1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent(context, ShareLink.class);
					i.putExtra("FROM", "DETAILNOTEVIEW");
					// Sends the note bean itself as SHARE, tagged FROM DETAILNOTEVIEW, where
					// DetailViewLayout sends a link bean tagged DETAILVIEWLAYOUT.
					i.putExtra("SHARE", noteList.get(0));
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		share2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent(context, ShareLink.class);
					i.putExtra("FROM", "DETAILNOTEVIEW");
					i.putExtra("SHARE", noteList.get(1));
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		edit1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Intent i = new Intent(context, AddEditNote.class);
					// Under the same "id" key that DetailViewLayout uses for a link ID, this
					// passes the note's ID together with isAdd false and the current note text.
					i.putExtra("id", noteList.get(0).getNoteID());
					i.putExtra("isAdd", false);
					i.putExtra("note", noteList.get(0).getNote());
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		edit2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Intent i = new Intent(context, AddEditNote.class);
					i.putExtra("id", noteList.get(1).getNoteID());
					i.putExtra("isAdd", false);
					i.putExtra("note", noteList.get(1).getNote());
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

}
