package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

// Stand-in for PayPal's Mobile Payments Library (MEP): the checkout button, a plain button with
// its word on it.
public class CheckoutButton extends Button {
	private final String word;

	CheckoutButton(Context context, String word) {
		super(context);
		this.word = word;
		updateButton();
	}

	/** Draws the button afresh in its ready state. */
	public void updateButton() {
		setText(word);
		setEnabled(true);
	}
}
