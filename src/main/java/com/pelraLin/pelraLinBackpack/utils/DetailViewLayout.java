/*
 * Builds a two-panel page for links: the first link fills panel one and the second, if any, fills
 * panel two, each with its name, HTML description and image. Each panel has three buttons: share
 * opens ShareLink with the link bean, add-note opens AddEditNote with the link's ID and isAdd
 * true, and open-link hands the link's URL to whichever app handles ACTION_VIEW. Construct with a
 * non-empty list and call pageLayout once to get the view.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class DetailViewLayout {
	LayoutInflater li;
	View v;
	/**
	 * This list is replaced by the constructor argument, so the object holds the caller's own list
	 * rather than a copy.
	 */
	List<LinksDataBean> linkList = new ArrayList<LinksDataBean>();
	int i = 0;
	Context context;
	String from;
	ImageLoader im;

	public DetailViewLayout(Context ctx, List<LinksDataBean> linkDataList) {
		linkList = linkDataList;
		context = ctx;
		im = new ImageLoader(ctx, "Links");
	}

	public View pageLayout() {
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.detail_view, null);
		TextView name1 = (TextView) v.findViewById(R.id.textView1);
		TextView name2 = (TextView) v.findViewById(R.id.textView2);

		TextView description1 = (TextView) v.findViewById(R.id.textView3);
		TextView description2 = (TextView) v.findViewById(R.id.textView4);

		ImageView img1 = (ImageView) v.findViewById(R.id.imageView1);
		ImageView img2 = (ImageView) v.findViewById(R.id.imageView2);

		RelativeLayout border1 = (RelativeLayout) v
				.findViewById(R.id.relativeLayout1);
		RelativeLayout border2 = (RelativeLayout) v
				.findViewById(R.id.relativeLayout2);

		Button share1 = (Button) v.findViewById(R.id.button1);
		Button share2 = (Button) v.findViewById(R.id.button4);
		Button addNoteButton1 = (Button) v.findViewById(R.id.button2);
		Button addNoteButton2 = (Button) v.findViewById(R.id.button5);
		Button openLinkButton1 = (Button) v.findViewById(R.id.button3);
		Button openLinkButton2 = (Button) v.findViewById(R.id.button6);

		// With two or more links both panels show; with one link only the first panel shows. Each
		// description is parsed as HTML. An empty list throws at get(0).
		if (linkList.size() > 1) {
			// Only indexes 0 and 1 are read; with five links, the other three never appear.
			border1.setVisibility(View.VISIBLE);
			border2.setVisibility(View.VISIBLE);
			name1.setText(linkList.get(0).getLinkName());
			name2.setText(linkList.get(1).getLinkName());
			description1
					.setText(Html.fromHtml(linkList.get(0).getLinkDescription()));
			description2
					.setText(Html.fromHtml(linkList.get(1).getLinkDescription()));
			im.DisplayImage(linkList.get(0).getLinkImage(), img1);
			im.DisplayImage(linkList.get(1).getLinkImage(), img2);
		} else {
			// border2 and the second panel's texts and image are not set in this branch.
			border1.setVisibility(View.VISIBLE);
			name1.setText(linkList.get(0).getLinkName());
			description1.setText(Html.fromHtml(linkList.get(0).getLinkDescription()));
			im.DisplayImage(linkList.get(0).getLinkImage(), img1);
		}

		// All six listeners are attached whatever the list size; with one link, any second-panel
		// button throws at get(1) inside its try, and the catch only prints the stack trace.
		share1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					Intent i = new Intent(context, ShareLink.class);
					i.putExtra("FROM", "DETAILVIEWLAYOUT");
					i.putExtra("SHARE", linkList.get(0));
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
					i.putExtra("FROM", "DETAILVIEWLAYOUT");
					i.putExtra("SHARE", linkList.get(1));
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		addNoteButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {

					Intent i = new Intent(context, AddEditNote.class);
					// Sends the link's ID under "id" with isAdd true and no "note" extra, where
					// the edit path in DetailNoteView sends a note ID, isAdd false and the note
					// text.
					i.putExtra("id", linkList.get(0).getLinkID());
					i.putExtra("isAdd", true);
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		addNoteButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {

					Intent i = new Intent(context, AddEditNote.class);
					i.putExtra("id", linkList.get(1).getLinkID());
					i.putExtra("isAdd", true);
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		openLinkButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Intent i;
					if (linkList.get(0).getLinkUrl().startsWith("http://")
							|| linkList.get(0).getLinkUrl().startsWith("https://")) {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkList
								.get(0).getLinkUrl()));
					} else {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
								+ linkList.get(0).getLinkUrl()));
					}
					// A null URL throws at startsWith above, and having no app able to view the
					// URL throws here; in both cases the catch prints the exception instead of
					// letting it propagate.
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		openLinkButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Intent i;
					// The same URL rule as the first panel, applied to element 1.
					if (linkList.get(1).getLinkUrl().startsWith("http://")
							|| linkList.get(1).getLinkUrl().startsWith("https://")) {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkList
								.get(1).getLinkUrl()));
					} else {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
								+ linkList.get(1).getLinkUrl()));
					}

					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return v;
	}

}
