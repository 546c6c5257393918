package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

// Skeleton: filled by the Donation and push issue.
public class CheckoutButton extends Button {
	public CheckoutButton(Context context) {
		super(context);
	}

	public void updateButton() {
	}
}
