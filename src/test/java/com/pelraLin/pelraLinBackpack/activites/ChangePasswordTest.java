/*
 * Walks ChangePassword through each validation failure and then a success, all on one activity
 * instance. `save` clears earlier toasts, fills the old, new and confirm fields, presses save and
 * waits for a toast. Every assertion therefore reads the message from that press alone. The store
 * is checked after a wrong old password, to show nothing changed, and again after the right one.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTest {

	private ChangePassword screen;

	/**
	 * The ids are not in field order: editText3 holds the new password and editText2 the
	 * confirmation.
	 */
	private void save(String old, String typed, String confirm) {
		// Without this reset, a toast from an earlier press would satisfy waitForToast at once.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.editText1)).setText(old);
		((EditText) screen.findViewById(R.id.editText3)).setText(typed);
		((EditText) screen.findViewById(R.id.editText2)).setText(confirm);
		screen.findViewById(R.id.save).performClick();
		waitForToast();
	}

	@Test
	public void rightOldPasswordChangesItAndEachBlankFieldIsNamed() throws Exception {
		signIn("anna");
		screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
		save("", "new1", "new1");
		assertEquals(context().getString(R.string.blank_old_pass), toast());
		save("secret1", "", "new1");
		assertEquals(context().getString(R.string.blank_new_pass), toast());
		save("secret1", "new1", "");
		assertEquals(context().getString(R.string.blank_cnfrm_pass), toast());
		save("secret1", "new1", "new2");
		assertEquals(context().getString(R.string.password_not_match), toast());
		// A wrong old password gives pass_not_changed and leaves the stored password as it was.
		save("wrong", "new1", "new1");
		assertEquals(context().getString(R.string.pass_not_changed), toast());
		assertEquals("secret1", server.store.find("users", "username", "anna").getString("password"));
		save("secret1", "new1", "new1");
		assertEquals(context().getString(R.string.pass_changed), toast());
		assertEquals("new1", server.store.find("users", "username", "anna").getString("password"));
		// The new password must not be left behind in the setting_pref preferences.
		assertFalse(context().getSharedPreferences("setting_pref", 0).contains("new_password"));
		// A successful change closes the screen.
		assertTrue(screen.isFinishing());
	}
}
