/*
 * Tests the profile screen: the fields shown, validation, saving edits, and changing the picture
 * by camera or gallery before upload. A content provider registered under the media store
 * authority answers the gallery lookup with a file the test copied from an app drawable. Every
 * test must call open first. It signs anna in through Login and keeps the MyProfile instance in a
 * field the helpers use.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileTest extends AppTest {

	private MyProfile profile;

	/** The media store: whatever is asked, the picture the test took; a scanned file keeps its address. */
	public static class Media extends ContentProvider {
		/**
		 * Static so a test can set it after the provider is built. Query reads it, so it must be
		 * set before a gallery result is delivered.
		 */
		static File picture;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding the picture path. The cursor takes the caller's
			// projection as its columns, so the projection must name exactly one column or adding
			// the row fails.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MyProfile open() {
		// Registered before any activity starts, so MyProfile's media lookups reach this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("anna");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.signinButton).performClick();
		started(login, Home.class);
		// Signs in through the login screen itself, so the saved details come from the server's
		// record for anna.
		return profile = Robolectric.buildActivity(MyProfile.class).setup().get();
	}

	private EditText field(int id) {
		return (EditText) profile.findViewById(id);
	}

	/** Edit, Change picture, and the dialog's button; returns the intent it starts. */
	private Intent choosePicture(int button) {
		profile.findViewById(R.id.button3).performClick();
		return changePicture(button);
	}

	private Intent changePicture(int button) {
		profile.findViewById(R.id.button1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, and the wait covers an
		// activity that is not started at once.
		waitFor(() -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
		return next[0];
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Copies a real PNG from the app's resources so decoding yields an actual image. The
		// relative path assumes tests run from the module directory.
		Files.copy(Paths.get("src/main/res/drawable/on.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	@Test
	public void showsFieldsAndUpdateKeepsEditsAndCameraPicture() throws Exception {
		open();
		assertEquals("anna", ((TextView) profile.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Springfield", field(R.id.editText1).getText().toString());
		assertEquals("Teaches science.", field(R.id.editText4).getText().toString());
		profile.findViewById(R.id.button2).performClick();
		started(profile, Settings.class);

		Intent camera = choosePicture(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the picture where the camera was told to save it, before handing back the result.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) profile.findViewById(R.id.imageView2)).getDrawable());

		// Saving with an empty city is refused with a toast, and the screen stays open.
		field(R.id.editText1).setText("");
		profile.findViewById(R.id.button3).performClick();
		waitForToast();
		assertEquals(context().getString(R.string.blank_city), toast());

		field(R.id.editText1).setText("Ogdenville");
		field(R.id.editText4).setText("Teaches physics.");
		profile.findViewById(R.id.button3).performClick();
		waitFor(() -> profile.isFinishing());
		JSONObject anna = server.store.find("users", "username", "anna");
		assertEquals("Ogdenville", anna.getString("city"));
		assertEquals("Teaches physics.", anna.getString("bio"));
		// Fields that were not edited, such as the Twitter id, are sent back unchanged.
		assertEquals("annab", anna.getString("twitter_id"));
		// The upload leaves a non-empty file on the server at the stored thumbnail path.
		assertTrue(server.store.file("/" + anna.getString("image_thumb")).length > 0);
	}

	@Test
	public void galleryPictureIsShownAndUploaded() throws Exception {
		open();
		Intent gallery = choosePicture(AlertDialog.BUTTON_POSITIVE);
		Media.picture = picture(new File(context().getCacheDir(), "picked.png"));
		// Any item URI under the gallery's base works, since the provider answers every query with
		// the same file.
		Uri picked = Uri.withAppendedPath(gallery.getData(), "7");
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(((ImageView) profile.findViewById(R.id.imageView2)).getDrawable());
		// The camera, chosen next, writes its own file and not over the picked picture.
		Uri output = changePicture(AlertDialog.BUTTON_NEUTRAL).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(Media.picture.getPath(), output.getPath());
		profile.findViewById(R.id.button3).performClick();
		waitFor(() -> profile.isFinishing());
		String thumb = server.store.find("users", "username", "anna").getString("image_thumb");
		assertTrue(server.store.file("/" + thumb).length > 0);
	}

	@Test
	public void cameraThatWroteNothingKeepsTheOldPicture() throws Exception {
		// Makes decoding fail on missing data, so a camera that wrote no file yields no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		open();
		Intent camera = choosePicture(AlertDialog.BUTTON_NEUTRAL);
		new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		profile.findViewById(R.id.button3).performClick();
		waitFor(() -> profile.isFinishing());
		// With no new picture, the stored thumbnail path stays the one from the fixtures.
		assertEquals("uploads/users/anna.png", server.store.find("users", "username", "anna").getString("image_thumb"));
	}
}
