package com.paypal.android.MEP;

// Stand-in for PayPal's Mobile Payments Library (MEP): what the checkout screen tells the app
// about the payment.
public interface PayPalResultDelegate {
	void onPaymentSucceeded(String payKey, String paymentStatus);

	void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage);

	void onPaymentCanceled(String paymentStatus);
}
