/*
 * Shows the same kind of dimmed confirmation dialog as the credits dialog, using its own layout
 * with a card number, validity, amount and a dn value, and passes its two clickable areas to
 * listeners supplied by the caller.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RechargeCreditsPrstDialog extends Dialog {
	private String title;
	private TextView cardNoView;
	private TextView validThruView;
	private TextView amountView;
	private TextView dnView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;
	private String cardNo;
	private String validThru;
	private String amount;
	private String dn;
	

	/**
	 * The constructor only keeps the values; they reach the TextViews in onCreate, after
	 * setContentView has inflated pu_rechar_credits_prst.
	 */
	public RechargeCreditsPrstDialog(Context context, String title, View.OnClickListener clickLeftListener, View.OnClickListener clickRightListener, String cardNo, String validThru, String amount, String dn)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.title = title;
		this.leftListener = clickLeftListener;
		this.rightListener = clickRightListener;
		this.cardNo = cardNo;
		this.validThru = validThru;
		this.amount = amount;
		this.dn = dn;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.80f;
		this.getWindow().setAttributes(layoutParams);
		
		setContentView(R.layout.pu_rechar_credits_prst);
		// These ids must exist in pu_rechar_credits_prst, or findViewById returns null and the
		// setText calls below throw.
		cardNoView = (TextView)findViewById(R.id.txtPuCardNo);
		validThruView = (TextView)findViewById(R.id.txtPuValidThru);
		amountView = (TextView)findViewById(R.id.txtPuAmt);
		dnView = (TextView)findViewById(R.id.txtPuDn);
		leftLayout =  (LinearLayout)findViewById(R.id.loLeft);
		rightLayout = (LinearLayout)findViewById(R.id.loRight);
		
		cardNoView.setText(cardNo);
		validThruView.setText(validThru);
		amountView.setText(amount);
		dnView.setText(dn);
		
		
		
		// A right listener takes effect only together with a left one; if it is given alone, it is
		// never attached.
		if(leftListener != null && rightListener != null) {
			leftLayout.setOnClickListener(leftListener);
			rightLayout.setOnClickListener(rightListener);
		} else if(leftListener != null && rightListener == null) {
			leftLayout.setOnClickListener(leftListener);
		} 
	}
}
