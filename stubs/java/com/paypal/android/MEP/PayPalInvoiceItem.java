package com.paypal.android.MEP;

import java.math.BigDecimal;

// Skeleton: filled by the Donation and push issue.
public class PayPalInvoiceItem {
	public void setName(String name) {
	}

	public void setTotalPrice(BigDecimal totalPrice) {
	}
}
