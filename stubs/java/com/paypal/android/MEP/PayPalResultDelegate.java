package com.paypal.android.MEP;

// Skeleton: filled by the Donation and push issue.
public interface PayPalResultDelegate {
	void onPaymentSucceeded(String payKey, String paymentStatus);

	void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage);

	void onPaymentCanceled(String paymentStatus);
}
