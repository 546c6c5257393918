/*
 * Receives the PayPal payment outcome and records it in the static `PayPalDonation.resultInfo`;
 * each callback overwrites that field, so the most recent outcome wins.
 */
package com.pelraLin.pelraLinBackpack.utils;

import com.pelraLin.pelraLinBackpack.activites.PayPalDonation;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public class ResultDelegate implements PayPalResultDelegate, Serializable {
	private static final long serialVersionUID = 10001L;

	@Override
	public void onPaymentSucceeded(String payKey, String paymentStatus) {
		PayPalDonation.resultInfo = "You have successfully completed your transaction.";		
	}

	@Override
	public void onPaymentFailed(String paymentStatus, String correlationID, 
			String payKey, String errorID, String errorMessage) {		
		// The error message is stored as given, so a null message leaves `resultInfo` null.
		PayPalDonation.resultInfo = errorMessage;
	}

	@Override
	public void onPaymentCanceled(String paymentStatus) {		
		PayPalDonation.resultInfo = "The transaction has been cancelled.";	
	}
}
