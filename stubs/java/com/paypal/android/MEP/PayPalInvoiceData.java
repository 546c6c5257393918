package com.paypal.android.MEP;

import java.util.ArrayList;

// Skeleton: filled by the Donation and push issue.
public class PayPalInvoiceData {
	public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
		return new ArrayList<PayPalInvoiceItem>();
	}
}
