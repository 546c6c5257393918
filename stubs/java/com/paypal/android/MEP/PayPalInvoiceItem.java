package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

// Stand-in for PayPal's Mobile Payments Library (MEP): one item of an invoice.
public class PayPalInvoiceItem implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	BigDecimal totalPrice;

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
