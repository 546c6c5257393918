package com.paypal.android.MEP;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.UUID;

// Stand-in for PayPal's Mobile Payments Library (MEP): the checkout screen that PayPal.checkout's
// intent opens. No money moves here: it shows the payment with its invoice's items and answers
// the delegate that the payment failed (a payment that cannot be made) or was cancelled (Cancel
// or Back). Only a test's own call of pay() answers that it was paid.
public class PayPalActivity extends Activity {
	static final String EXTRA_PAYMENT = "com.paypal.android.MEP.payment";
	static final String EXTRA_DELEGATE = "com.paypal.android.MEP.delegate";
	private static final int RESULT_FAILURE = RESULT_FIRST_USER;

	private PayPalPayment payment;
	private PayPalResultDelegate delegate;
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
		delegate = (PayPalResultDelegate) getIntent().getSerializableExtra(EXTRA_DELEGATE);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(20, 20, 20, 20);
		TextView summary = new TextView(this);
		summary.setTextColor(Color.BLACK);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(summary);
		layout.addView(cancel);
		setContentView(layout);

		String problem = problem();
		if (problem != null) {
			summary.setText(problem);
			answered = true;
			delegate.onPaymentFailed("FAILED", UUID.randomUUID().toString(), null, "INVALID_PAYMENT", problem);
			setResult(RESULT_FAILURE);
			finish();
		} else {
			String text = "Pay " + payment.subtotal.toPlainString() + " " + payment.currencyType
					+ " to " + payment.recipient;
			if (payment.invoiceData != null)
				for (PayPalInvoiceItem item : payment.invoiceData.getInvoiceItems())
					text += "\n" + item.name + ": " + item.totalPrice.toPlainString();
			summary.setText(text);
		}
	}

	/** Why the payment cannot be made, or null. */
	private String problem() {
		if (payment == null || payment.recipient == null || payment.recipient.trim().length() == 0)
			return "The payment has no recipient.";
		if (payment.subtotal == null || payment.subtotal.compareTo(BigDecimal.ZERO) <= 0)
			return "The amount must be greater than zero.";
		return null;
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		if (answered)
			return;
		answered = true;
		delegate.onPaymentCanceled("CANCELED");
		setResult(RESULT_CANCELED);
		finish();
	}

	/** Answers that the payment was made. For tests: no view of this screen calls it. */
	public void pay() {
		if (answered)
			return;
		answered = true;
		delegate.onPaymentSucceeded("AP-" + UUID.randomUUID().toString(), "COMPLETED");
		setResult(RESULT_OK);
		finish();
	}
}
