/*
 * Checks the video screen against both the list it shows and the rows kept in the local database.
 * The first load shows six list rows while five videos are stored. Clicking the last row adds one
 * video to each, giving 7 rows and 6 stored. The first row then opens PelraLinDetail with the
 * video bean. From there the test checks the downloaded thumbnail, the ACTION_VIEW video intent
 * and the hand-off to ShareLink.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.database.DbAdapter;
import com.pelraLin.pelraLinBackpack.utils.PelralinDataBean;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PelraLinTVTest extends AppTest {

	/**
	 * Opens its own adapter and counts the rows from fetchPelralinTv, independent of the adapter
	 * in the list. It closes the cursor before the database.
	 */
	private static int storedVideos() {
		DbAdapter db = new DbAdapter(context()).open();
		Cursor cursor = db.fetchPelralinTv();
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	@Test
	public void loadsVideosPagesOnAndOpensTheDetail() throws Exception {
		PelraLinTV tv = Robolectric.buildActivity(PelraLinTV.class).setup().get();
		ListView list = tv.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// There is one row more than stored videos here: six rows for five videos, so position 5
		// is that extra last row.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(5, storedVideos());
		assertEquals("Welcome to pelraLinTV", BlogTest.rowText(list, 0, R.id.name));

		// A null view is accepted here; position 5 and id 5 address the last row, and clicking it
		// loads one more video, both into the list and into the database.
		list.performItemClick(null, 5, 5);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals(6, storedVideos());
		assertEquals("Parents' evening", BlogTest.rowText(list, 5, R.id.name));

		list.performItemClick(null, 0, 0);
		Intent open = started(tv, PelraLinDetail.class);
		PelraLinDetail detail = Robolectric.buildActivity(PelraLinDetail.class, open).setup().get();
		assertEquals("What the channel offers teachers.", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
		// The bean travels under the "tvVideoId" extra, and the path of its image URL must now
		// exist as a file in the test server's store.
		PelralinDataBean video = open.getParcelableExtra("tvVideoId");
		assertNotNull(server.store.file(new URL(video.getTvVideoImage()).getPath()));

		detail.findViewById(R.id.tvImage).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://school-portal.example/uploads/videos/welcome.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
		detail.findViewById(R.id.shareButton).performClick();
		Intent share = started(detail, ShareLink.class);
		assertEquals("PelraLinTV", share.getStringExtra("FROM"));
		assertEquals("Welcome to pelraLinTV", ((PelralinDataBean) share.getParcelableExtra("SHARE")).getTvTitle());
	}
}
