package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

// Stand-in for PayPal's Mobile Payments Library (MEP): the library's entry point. It sets up
// once, gives the checkout button and opens the checkout screen (PayPalActivity), which takes no
// real money: it answers the delegate that the payment was cancelled or failed.
public class PayPal {
	private static PayPal instance;

	private final String appID;
	private String language;
	private boolean shippingEnabled;
	private boolean dynamicAmountCalculationEnabled;

	private PayPal(String appID) {
		this.appID = appID;
	}

	public static synchronized PayPal getInstance() {
		return instance;
	}

	public static synchronized PayPal initWithAppID(Context context, String appID, int server) {
		// Context and server are ignored here; in the PayPal library the server chooses the live,
		// sandbox or offline (ENV_NONE) environment.
		instance = new PayPal(appID);
		return instance;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setShippingEnabled(boolean enabled) {
		shippingEnabled = enabled;
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
		dynamicAmountCalculationEnabled = enabled;
	}

	public boolean isLibraryInitialized() {
		return appID != null && appID.length() > 0;
	}

	/** A button with the word of its text type on it: 1 for a donation, else a payment. */
	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context, textType == 1 ? "Donate" : "Pay");
	}

	/** The intent that opens the checkout screen for the payment; it answers the delegate. */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
		intent.putExtra(PayPalActivity.EXTRA_DELEGATE, (Serializable) delegate);
		return intent;
	}
}
