package com.paypal.android.MEP;

import java.io.Serializable;
import java.util.ArrayList;

// Stand-in for PayPal's Mobile Payments Library (MEP): a payment's invoice, a list of items.
public class PayPalInvoiceData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final ArrayList<PayPalInvoiceItem> items = new ArrayList<PayPalInvoiceItem>();

	public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
		return items;
	}
}
