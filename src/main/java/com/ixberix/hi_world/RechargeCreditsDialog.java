/*
 * Displays a full-screen translucent confirmation dialog showing a card number, validity, amount
 * and balance, and attaches the caller's click listeners to its left and right areas.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RechargeCreditsDialog extends Dialog {
	private String title;
	private TextView cardNoView;
	private TextView validThruView;
	private TextView amountView;
	private TextView balanceView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;
	private String cardNo;
	private String validThru;
	private String amount;
	private String balance;
	

	/**
	 * The values are only stored here; the views do not exist until onCreate, which copies the
	 * values into them.
	 */
	public RechargeCreditsDialog(Context context, String title, View.OnClickListener clickLeftListener, View.OnClickListener clickRightListener, String cardNo, String validThru, String amount, String balance)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.title = title;
		this.leftListener = clickLeftListener;
		this.rightListener = clickRightListener;
		this.cardNo = cardNo;
		this.validThru = validThru;
		this.amount = amount;
		this.balance = balance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// FLAG_DIM_BEHIND with 0.80 darkens the screen under the dialog most of the way toward
		// black.
		layoutParams.dimAmount = 0.80f;
		this.getWindow().setAttributes(layoutParams);
		
		setContentView(R.layout.pu_rechar_credits);
		cardNoView = (TextView)findViewById(R.id.txtPuCardNo);
		validThruView = (TextView)findViewById(R.id.txtPuValidThru);
		amountView = (TextView)findViewById(R.id.txtPuAmt);
		balanceView = (TextView)findViewById(R.id.txtPuBalance);
		leftLayout =  (LinearLayout)findViewById(R.id.loLeft);
		rightLayout = (LinearLayout)findViewById(R.id.loRight);
		
		// The text values are shown exactly as passed, with no formatting of the card number or
		// amounts.
		cardNoView.setText(cardNo);
		validThruView.setText(validThru);
		amountView.setText(amount);
		balanceView.setText(balance);
		
		
		
		// Only the combinations that include a left listener attach anything: both listeners wire
		// both areas, a left listener alone wires only the left area, and without a left listener
		// neither area gets a click handler.
		if(leftListener != null && rightListener != null) {
			leftLayout.setOnClickListener(leftListener);
			rightLayout.setOnClickListener(rightListener);
		} else if(leftListener != null && rightListener == null) {
			leftLayout.setOnClickListener(leftListener);
		} 
	}
}
