/*
 * Builds one page of a grid that shows up to nine links as icons with captions. The constructor
 * stores the links for this page and the full link list, and picks the detail activity from the
 * `from` string. `pageLayout` inflates `icon_view` and gathers its nine caption, image and border
 * views into parallel arrays, where index i is cell i. It fills cells from `linkList` in order,
 * with names as captions and images drawn by `ImageLoader`. Each image's tap then starts the
 * chosen activity with that cell's link ID and the full list. Each call returns a newly inflated
 * view and overwrites the arrays and `view`, so they refer to the latest page.
 */
package com.pelraLin.pelraLinBackpack.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.activites.LinksDetail;
import com.pelraLin.pelraLinBackpack.activites.YourFavDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon view layout class is to populate the icon view.
 */

public class IconViewLayout {

	View view;
	LayoutInflater inflater;
	Context context;
	/**
	 * Links for this page only; entry i goes into cell i, so the list must hold at most nine
	 * entries.
	 */
	List<LinksDataBean> linkList = new ArrayList<LinksDataBean>();
	/**
	 * Every link, not just this page's; each tap sends this whole list to the detail activity.
	 */
	List<LinksDataBean> completeLinkList = new ArrayList<LinksDataBean>();
	/**
	 * The three arrays are filled by `pageLayout`, and slot i of each belongs to the same grid
	 * cell.
	 */
	TextView[] textViewsArray = new TextView[9];
	ImageView[] imageViewsArray = new ImageView[9];
	LinearLayout[] linearLayoutArray = new LinearLayout[9];
	int position = 0;
	String from;
	/**
	 * Activity that a tapped icon opens, fixed once by the constructor.
	 */
	Class toClass;
	ImageLoader imageLoader;
	public IconViewLayout(Context ctx, List<LinksDataBean> linkDataList,
			String from, List<LinksDataBean> completeList) {
		this.linkList = linkDataList;
		context = ctx;
		imageLoader=new ImageLoader(ctx,"Links");
		this.from = from;
		// The match ignores case, so "yourfavourite" also selects `YourFavDetail`; any other
		// value, including an empty string, selects `LinksDetail`, and a null `from` throws here.
		if (from.equalsIgnoreCase("YourFavourite")) {
			toClass = YourFavDetail.class;
		} else {
			toClass = LinksDetail.class;
		}
		this.completeLinkList = completeList;
	}

	/**
	 * Must be called before any icon can respond to a tap, since the listeners are attached here
	 * and nowhere else.
	 */
	public View pageLayout() {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated view is not attached to any parent, so the caller must add
		// the returned view to its container.
		view = inflater.inflate(R.layout.icon_view, null);

		TextView name1 = (TextView) view.findViewById(R.id.textView1);
		textViewsArray[0] = name1;

		TextView name2 = (TextView) view.findViewById(R.id.textView2);
		textViewsArray[1] = name2;

		TextView name3 = (TextView) view.findViewById(R.id.textView3);
		textViewsArray[2] = name3;

		TextView name4 = (TextView) view.findViewById(R.id.textView4);
		textViewsArray[3] = name4;

		TextView name5 = (TextView) view.findViewById(R.id.textView5);
		textViewsArray[4] = name5;

		TextView name6 = (TextView) view.findViewById(R.id.textView6);
		textViewsArray[5] = name6;

		TextView name7 = (TextView) view.findViewById(R.id.textView7);
		textViewsArray[6] = name7;

		TextView name8 = (TextView) view.findViewById(R.id.textView8);
		textViewsArray[7] = name8;

		TextView name9 = (TextView) view.findViewById(R.id.textView9);
		textViewsArray[8] = name9;

		ImageView img1 = (ImageView) view.findViewById(R.id.imageView1);
		imageViewsArray[0] = img1;

		ImageView img2 = (ImageView) view.findViewById(R.id.imageView2);
		imageViewsArray[1] = img2;

		ImageView img3 = (ImageView) view.findViewById(R.id.imageView3);
		imageViewsArray[2] = img3;

		ImageView img4 = (ImageView) view.findViewById(R.id.imageView4);
		imageViewsArray[3] = img4;

		ImageView img5 = (ImageView) view.findViewById(R.id.imageView5);
		imageViewsArray[4] = img5;

		ImageView img6 = (ImageView) view.findViewById(R.id.imageView6);
		imageViewsArray[5] = img6;

		ImageView img7 = (ImageView) view.findViewById(R.id.imageView7);
		imageViewsArray[6] = img7;

		ImageView img8 = (ImageView) view.findViewById(R.id.imageView8);
		imageViewsArray[7] = img8;

		ImageView img9 = (ImageView) view.findViewById(R.id.imageView9);
		imageViewsArray[8] = img9;

		LinearLayout border1 = (LinearLayout) view
				.findViewById(R.id.imageLayout1);
		linearLayoutArray[0] = border1;

		LinearLayout border2 = (LinearLayout) view
				.findViewById(R.id.imageLayout2);
		linearLayoutArray[1] = border2;

		LinearLayout border3 = (LinearLayout) view
				.findViewById(R.id.imageLayout3);
		linearLayoutArray[2] = border3;

		LinearLayout border4 = (LinearLayout) view
				.findViewById(R.id.imageLayout4);
		linearLayoutArray[3] = border4;

		LinearLayout border5 = (LinearLayout) view
				.findViewById(R.id.imageLayout5);
		linearLayoutArray[4] = border5;

		LinearLayout border6 = (LinearLayout) view
				.findViewById(R.id.imageLayout6);
		linearLayoutArray[5] = border6;

		LinearLayout border7 = (LinearLayout) view
				.findViewById(R.id.imageLayout7);
		linearLayoutArray[6] = border7;

		LinearLayout border8 = (LinearLayout) view
				.findViewById(R.id.imageLayout8);
		linearLayoutArray[7] = border8;

		LinearLayout border9 = (LinearLayout) view
				.findViewById(R.id.imageLayout9);
		linearLayoutArray[8] = border9;

		// Fills only as many cells as there are links: with four links, cells 0 to 3 get a caption
		// and image and cells 4 to 8 are left as the layout defines them. A tenth link would index
		// past the nine-slot arrays and throw.
		for (int i = 0; i <linkList.size(); i++) {

			// Makes the cell shown whatever visibility the layout gives it.
			linearLayoutArray[i].setVisibility(View.VISIBLE);
			textViewsArray[i].setText(linkList.get(i).getLinkName());
			// The image is handed to `ImageLoader` by the link's image value, and it fills the
			// `ImageView` itself.
			imageLoader.DisplayImage(linkList.get(i).getLinkImage(), imageViewsArray[i]);
		}

		// ImageView button definition in icon view to open the link detail in
		// according to its position.
		// position as 0 is of first link and +++ for link 2,3,4,5,6,7,8,9.
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With fewer links than cells, tapping an unused cell makes `get` throw; the catch
				// prints the stack trace and no activity starts. This holds for all nine
				// listeners.
				try {
					Log.w("name is", linkList.get(0).getLinkName());
					Intent intent = new Intent(context, toClass);
					// The tapped link is identified by its ID, not by its index in this page.
					intent.putExtra("link_id", linkList.get(0).getLinkID());
					// The full list must be an `ArrayList` at run time; otherwise the cast throws,
					// is caught, and nothing opens.
					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same as the first listener but bound to index 1; the remaining listeners step the index
		// by one up to 8.
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Log.w("name is", linkList.get(1).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(1).getLinkID());
					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(2).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(2).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(3).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(3).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(4).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(4).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(5).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(5).getLinkID());
					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(6).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(6).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(7).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(7).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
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
					Log.w("name is", linkList.get(8).getLinkName());
					Intent intent = new Intent(context, toClass);
					intent.putExtra("link_id", linkList.get(8).getLinkID());

					intent.putParcelableArrayListExtra("linkData",
							(ArrayList<? extends Parcelable>) completeLinkList);
					context.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The caller receives a detached view whose listeners close over this object's lists and
		// `toClass`.
		return view;

	}
}
