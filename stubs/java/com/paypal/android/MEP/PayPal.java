package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

// Skeleton: filled by the Donation and push issue.
public class PayPal {
	public static PayPal getInstance() {
		return null;
	}

	public static PayPal initWithAppID(Context context, String appID, int server) {
		return new PayPal();
	}

	public void setLanguage(String language) {
	}

	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public boolean isLibraryInitialized() {
		return false;
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		return new Intent();
	}
}
