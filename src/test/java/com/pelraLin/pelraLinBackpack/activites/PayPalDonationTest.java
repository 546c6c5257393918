/*
 * Checks the donation screen's round trip through PayPal under Robolectric. The checkout button
 * appears in linearLayout1 and starts PayPalActivity for a result. That activity is built from the
 * very intent the donation screen produced, and the test backs out of it. The result it left
 * behind is then handed back with receiveResult. Finally the test checks the cancelled message and
 * that the back button closes the screen.
 */
package com.pelraLin.pelraLinBackpack.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.AppTest;
import com.pelraLin.pelraLinBackpack.R;
import com.paypal.android.MEP.PayPalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PayPalDonationTest extends AppTest {

	@Test
	public void checkoutWithEmptyAmountAnswersCancelledAndBackCloses() {
		PayPalDonation donation = Robolectric.buildActivity(PayPalDonation.class).setup().get();
		LinearLayout buttons = (LinearLayout) donation.findViewById(R.id.linearLayout1);
		// The checkout button may be added only after setup, so the test waits until linearLayout1
		// holds exactly one child before casting it.
		waitFor(() -> buttons.getChildCount() == 1);
		Button checkout = (Button) buttons.getChildAt(0);
		assertEquals("Donate", checkout.getText().toString());

		checkout.performClick();
		// Only the started intent is kept, because receiveResult below needs that same intent to
		// match the result to the request.
		Intent intent = shadowOf(donation).getNextStartedActivityForResult().intent;
		PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) payPal.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Pay 5.0 USD to donations@payee.example\nDonation to pelraLin: 5.0",
				((TextView) screen.getChildAt(0)).getText().toString());
		// Leaving the PayPal screen without paying is what produces the result that the donation
		// screen must report as cancelled.
		payPal.onBackPressed();
		ShadowActivity answer = shadowOf(payPal);
		// The PayPal activity's own result code and intent are passed on, not fixed values, so the
		// assertions follow what that screen actually answered.
		shadowOf(donation).receiveResult(intent, answer.getResultCode(), answer.getResultIntent());

		TextView info = (TextView) donation.findViewById(R.id.textView4);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("The transaction has been cancelled.", info.getText().toString());
		donation.findViewById(R.id.back_button).performClick();
		assertTrue(donation.isFinishing());
	}
}
