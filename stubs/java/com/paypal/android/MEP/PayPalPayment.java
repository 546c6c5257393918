package com.paypal.android.MEP;

import java.math.BigDecimal;

// Skeleton: filled by the Donation and push issue.
public class PayPalPayment {
	public void setCurrencyType(String currencyType) {
	}

	public void setRecipient(String recipient) {
	}

	public void setSubtotal(BigDecimal subtotal) {
	}

	public void setPaymentType(int paymentType) {
	}
}
