package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.PelralinDataBean;
import com.pelraLin.pelraLinBackpack.utils.ImageLoader;

/**
 * It is used to show the video information about a particular video he detail includes 
 * basic video information and description
 */
public class PelraLinDetail extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button shareButton;
	private PelralinDataBean videoDataBean;
	private TextView description;
	private ImageView videoImage;
	private String videoLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pelralin_tv_detail);
		backButton = (Button) findViewById(R.id.back_button);
		shareButton = (Button) findViewById(R.id.shareButton);
		videoImage = (ImageView) findViewById(R.id.tvImage);
		description = (TextView) findViewById(R.id.detail);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		videoImage.setOnClickListener(this);

		// The extra must be present; a missing bean makes the next line throw.
		videoDataBean = getIntent().getParcelableExtra("tvVideoId");
		videoLink = videoDataBean.getTvVideoLink();
		// Encodes spaces so that Uri.parse gives a usable address; for example, "clip one.mp4"
		// becomes "clip%20one.mp4".
		videoLink = videoLink.replace(" ", "%20");
		ImageLoader im = new ImageLoader(getBaseContext(), "Links");
		im.DisplayImage(videoDataBean.getTvVideoImage(), videoImage);
		description.setText(videoDataBean.getTvDescription());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(shareButton)) {
			Intent intent = new Intent(this, ShareLink.class);
			intent.putExtra("FROM", "PelraLinTV");
			intent.putExtra("SHARE", videoDataBean);
			startActivity(intent);
		}else if(v.equals(videoImage)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(videoLink), "video/*");
			startActivity(intent);
		}
	}

}
