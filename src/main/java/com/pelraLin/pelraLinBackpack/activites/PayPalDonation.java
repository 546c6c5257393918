/*
 * Lets the user donate an entered amount through the PayPal library's checkout. onCreate shows a
 * loading dialog and initializes the library on a worker thread, which reports success or failure
 * to hRefresh. hRefresh closes the dialog and then either adds the library's checkout button or
 * shows a failure text. Tapping that button builds a payment from the entered amount and starts
 * the checkout activity; when it returns, onActivityResult redraws the button and shows
 * resultInfo.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ResultDelegate;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class PayPalDonation extends Activity implements View.OnClickListener
{
	private Button backButton;

	private EditText enteredAmoutText;
	
	ProgressDialog dialog;

	// Call back handler
	Handler hRefresh = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The dialog field was set when onCreate called showDialog before starting the thread.
			// removeDialog discards it so a later showDialog builds a fresh one. The isShowing
			// check skips dismissal when the user has already cancelled it.
			if(dialog.isShowing())
			{
				dismissDialog(Constants.DIALOG_LOADING);
				removeDialog(Constants.DIALOG_LOADING);
			}
			switch (msg.what)
			{
				case INITIALIZE_SUCCESS:
				{
					setupButtons();
					break;
				}
				case INITIALIZE_FAILURE:
				{
					showFailure();
					break;
				}
			}			
		};
	};

	// Initialize PayPal Library
	private void initLibrary()
	{
		PayPal pp = PayPal.getInstance();

		// If the library is already initialized, then we don't need to
		// initialize it again.
		if(pp == null)
		{
			// Initialization call that takes the Context,
			// the Application ID, and the server to connect to.
			pp = PayPal.initWithAppID(this, appID, server);
			
			pp.setLanguage("en_US"); 					// Sets the language for the library.
			pp.setShippingEnabled(false);				// Sets the ability for the buyer to enter a shipping address.
			
			pp.setDynamicAmountCalculationEnabled(false);
		}
	}

	/* Creates a simple payment with a currency type, a recipient and
	 * a subtotal taken from the entered amount (5.0 when empty).
	 */
	private PayPalPayment exampleSimplePayment(String enteredVal)
	{
		// A blank amount becomes "5.0". Text that BigDecimal cannot parse throws, which onClick
		// catches and reports as "Error!". The subtotal and the single invoice item use the same
		// amount, e.g. "12.50" gives 12.50 for both.
		if(enteredVal.trim().equalsIgnoreCase(""))
			enteredVal = "5.0";
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType("USD");
		payment.setRecipient("donations@payee.example");
		payment.setSubtotal(new BigDecimal(enteredVal));
		payment.setPaymentType(0);

		//	-- Invoice object
		PayPalInvoiceData invoice = new PayPalInvoiceData();

		//	-- An item within the invoice object
		PayPalInvoiceItem item1 = new PayPalInvoiceItem();

		item1.setName("Donation to pelraLin");
		item1.setTotalPrice(new BigDecimal(enteredVal));

		invoice.getInvoiceItems().add(item1);
		payment.setInvoiceData(invoice);

		return payment;
	}

	CheckoutButton launchSimplePayment;
	LinearLayout addPaypalButtonLayout;

	// Status text
	TextView infoText;

	private static final int server = 1;

	private static final String appID = "YOUR_PAYPAL_APP_ID"; // PayPal application ID

	// Messages indicating whether library initialization succeeded or failed
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;

	// Request code for the checkout activity
	private static final int request = 1;

	/**
	 * Public and static. After checkout, onActivityResult copies its current value into infoText.
	 */
	public static String resultInfo;

	// This function will be called if the library failed to initialize.
	public void showFailure()
	{
		infoText.setText("Could not initialize the PayPal library.");
		infoText.setVisibility(View.VISIBLE);
	}

	// Adds the PayPal checkout button to the screen.
	public void setupButtons()
	{
		final PayPal pp = PayPal.getInstance();

		// The button is created only after a successful initialization, so launchSimplePayment
		// stays null when initialization fails.
		launchSimplePayment = pp.getCheckoutButton(this, 1, 1);
		launchSimplePayment.setOnClickListener(this);
		addPaypalButtonLayout.addView(launchSimplePayment);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflate our UI from its XML layout description.
		setContentView(R.layout.paypal_donation);
	
		// Set up onClickListeners, so the buttons do something
		backButton = (Button) findViewById(R.id.back_button);
		enteredAmoutText = (EditText) findViewById(R.id.editText1);
		addPaypalButtonLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		infoText = (TextView) findViewById(R.id.textView4);
		
		backButton.setOnClickListener(this);
		
		// The dialog is shown before the thread starts, so the dialog field is set before hRefresh
		// reads it.
		showDialog(Constants.DIALOG_LOADING);
		
		// Initialize the library off the UI thread
		Thread libraryInitializationThread = new Thread() 
		{
			public void run() 
			{   
				initLibrary(); // Library must be initialized before it is used.

				if (PayPal.getInstance().isLibraryInitialized()) // Check library
				{
					hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
				}
				else 
				{
					hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
				}
			} 
		};
		libraryInitializationThread.start();
	}

	// Listener function for the back and paypal buttons
	public void onClick(View v)
	{
		if(v.equals(backButton))
			finish();
		else
		{
			// Identity comparison against the button made in setupButtons; it can match only after
			// a successful initialization.
			if(v == launchSimplePayment)
			{
				try
				{
					PayPalPayment payment = exampleSimplePayment(enteredAmoutText.getText().toString().trim());
					// The checkout intent is started with the request code that onActivityResult
					// checks before touching the button.
					Intent checkoutIntent = PayPal.getInstance().checkout(payment, this, new ResultDelegate());
					this.startActivityForResult(checkoutIntent, request);
				}
				catch(Exception e)
				{
					Toast.makeText(this, "Error!", Toast.LENGTH_LONG).show();
				}
			}
		}
 	}

	/* Called when the checkout activity finishes; refreshes the button
	 * and shows the result text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Lets check which request we're responding to
		if (requestCode == request) 
		{
			// Update to the latest states of the buttons, so the drawing is
			// correct
			launchSimplePayment.updateButton();
			// Only the checkout button starts this request, so launchSimplePayment is non-null
			// here.
			infoText.setText(resultInfo);
			infoText.setVisibility(View.VISIBLE);
			
		}

	}
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id)
		{
		case Constants.DIALOG_LOADING:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("Loading PayPal Payment Library");
			this.dialog.setIndeterminate(true);
			// Unlike the other loading dialogs, this one can be cancelled while initialization
			// runs.
			this.dialog.setCancelable(true);
			dialog = this.dialog;
			break;
		}
		return dialog;
	}

}
