/*
 * Shows a dimmed, translucent dialog with no title bar. It displays five strings given to the
 * constructor: card number, valid-thru, start date, amount and downNo. The constructor only stores
 * them; onCreate inflates pu_rechar_flat_prst, looks up the views, including txtPuDn for downNo,
 * and copies the strings in. It then attaches the caller's click listeners to two LinearLayouts
 * that act as buttons.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecharFlatPrstDialog extends Dialog {
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;
	private String label;

	private LinearLayout leftButton;
	private LinearLayout rightButton;

	private TextView cardNoView;
	private TextView validThruView;
	private TextView startDateView;
	private TextView amountView;
	private TextView downNoView;

	private String cardNo;
	private String validThru;
	private String startDate;
	private String amount;
	private String downNo;

	public RecharFlatPrstDialog(Context context, String title,
			View.OnClickListener leftListener, View.OnClickListener rightListener,
			String cardNo, String validThru, String startDate, String amount,
			String downNo) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.label = title;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		this.cardNo = cardNo;
		this.validThru = validThru;
		this.startDate = startDate;
		this.amount = amount;
		this.downNo = downNo;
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
		setContentView(R.layout.pu_rechar_flat_prst);
		cardNoView = (TextView) findViewById(R.id.txtPuCardNo);
		validThruView = (TextView) findViewById(R.id.txtPuValidThru);
		startDateView = (TextView) findViewById(R.id.txtPuStartDate);
		amountView = (TextView) findViewById(R.id.txtPuAmt);
		downNoView = (TextView) findViewById(R.id.txtPuDn);
		leftButton = (LinearLayout) findViewById(R.id.loLeft);
		rightButton = (LinearLayout) findViewById(R.id.loRight);

		cardNoView.setText(cardNo);
		validThruView.setText(validThru);
		amountView.setText(amount);
		startDateView.setText(startDate);
		downNoView.setText(downNo);

		// Both listeners set: left and right each get their own. Only the left listener set: just
		// the left region reacts. Left null: neither region gets a listener, even when the right
		// one is non-null.
		if (leftListener != null && rightListener != null) {
			leftButton.setOnClickListener(leftListener);
			rightButton.setOnClickListener(rightListener);
		} else if (leftListener != null && rightListener == null) {
			leftButton.setOnClickListener(leftListener);
		}
	} /* end of onCreate() */

}
