package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

// Stand-in for PayPal's Mobile Payments Library (MEP): a simple payment, carried to the
// checkout screen with its invoice.
public class PayPalPayment implements Serializable {
	private static final long serialVersionUID = 1L;

	String currencyType;
	String recipient;
	BigDecimal subtotal;
	int paymentType;
	PayPalInvoiceData invoiceData;

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setInvoiceData(PayPalInvoiceData invoiceData) {
		this.invoiceData = invoiceData;
	}
}
