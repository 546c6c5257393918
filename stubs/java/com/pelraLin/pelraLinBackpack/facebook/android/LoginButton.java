// Stand-in for the Facebook SDK sample's LoginButton: signs in when there is no session and out
// when there is, keeping the session in SessionStore, telling SessionEvents' listeners, and
// showing the state as the on/off switch.
package com.pelraLin.pelraLinBackpack.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;

public class LoginButton extends Button {

	private Facebook facebook;
	private String[] permissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Facebook facebook, String[] permissions) {
		this.facebook = facebook;
		this.permissions = permissions;
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginButton.this.facebook.isSessionValid())
					logout();
				else
					login();
			}
		});
	}

	private void login() {
		facebook.authorize((Activity) getContext(), Constants.APP_ID, permissions, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				SessionStore.save(facebook, getContext());
				setBackgroundResource(R.drawable.on);
				SessionEvents.onLoginSuccess();
			}

			public void onFacebookError(FacebookError e) {
				SessionEvents.onLoginError(e.getMessage());
			}

			public void onError(DialogError e) {
				SessionEvents.onLoginError(e.getMessage());
			}

			public void onCancel() {
				SessionEvents.onLoginError("Action Canceled");
			}
		});
	}

	private void logout() {
		// The SDK sample signs out with an asynchronous logout request and fires onLogoutFinish
		// from its reply; here everything runs at once on the clicking thread.
		SessionEvents.onLogoutBegin();
		facebook.setAccessToken(null);
		SessionStore.clear(getContext());
		setBackgroundResource(R.drawable.off);
		SessionEvents.onLogoutFinish();
	}
}
