/*
 * Shows a dimmed, translucent dialog with no title bar. It displays four strings given to the
 * constructor: card number, valid-thru, start date and amount. The constructor only stores them;
 * onCreate inflates pu_rechar_flat, looks up the views and copies the strings in, then attaches
 * the caller's click listeners to two LinearLayouts that act as buttons.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecharFlatDialog extends Dialog {
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private String label;

	private LinearLayout leftButton;
	private LinearLayout rightButton;

	private TextView cardNoView;
	private TextView validThruView;
	private TextView startDateView;
	private TextView amountView;

	private String cardNo;
	private String validThru;
	private String startDate;
	private String amount;

	public RecharFlatDialog(Context context, String title,
			View.OnClickListener positiveListener, View.OnClickListener negativeListener,
			String cardNo, String validThru, String startDate, String amount) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.label = title;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.cardNo = cardNo;
		this.validThru = validThru;
		this.startDate = startDate;
		this.amount = amount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Dimming only takes effect with FLAG_DIM_BEHIND set; a dimAmount of 0.8 on the 0-to-1
		// scale darkens most of the screen behind the dialog.
		params.flags = params.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		// The layout must be set before the findViewById calls below, or they find nothing to
		// cast.
		setContentView(R.layout.pu_rechar_flat);
		cardNoView = (TextView) findViewById(R.id.txtPuCardNo);
		validThruView = (TextView) findViewById(R.id.txtPuValidThru);
		startDateView = (TextView) findViewById(R.id.txtPuStartDate);
		amountView = (TextView) findViewById(R.id.txtPuAmt);
		leftButton = (LinearLayout) findViewById(R.id.loLeft);
		rightButton = (LinearLayout) findViewById(R.id.loRight);
		cardNoView.setText(cardNo);
		validThruView.setText(validThru);
		amountView.setText(amount);
		startDateView.setText(startDate);

		// Both listeners set: left gets positive and right gets negative. Only positive set: just
		// the left region reacts. Positive null: neither region gets a listener, even when
		// negative is non-null.
		if (positiveListener != null && negativeListener != null) {
			leftButton.setOnClickListener(positiveListener);
			rightButton.setOnClickListener(negativeListener);
		} else if (positiveListener != null && negativeListener == null) {
			leftButton.setOnClickListener(positiveListener);
		}

	} /* end of onCreate() */

}
