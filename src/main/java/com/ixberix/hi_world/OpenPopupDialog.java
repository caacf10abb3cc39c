/*
 * Shows a full-screen translucent dialog with one message and two tappable areas, and attaches the
 * caller's click listeners to those areas when the dialog is created.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OpenPopupDialog extends Dialog {
	private String title;
	private TextView messageView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;
	private String message;
	
	public OpenPopupDialog(Context context, String title, View.OnClickListener clickLeftListener, View.OnClickListener clickRightListener, String message)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.title = title;
		this.leftListener = clickLeftListener;
		this.rightListener = clickRightListener;
		this.message = message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.80 darkens whatever lies
		// behind the dialog most of the way toward black.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.80f;
		this.getWindow().setAttributes(layoutParams);
		
		setContentView(R.layout.pu_open_popup);
		// These views exist only after setContentView has inflated pu_open_popup, so the lookups
		// and setText must stay after it.
		messageView = (TextView)findViewById(R.id.txtInfoMsg);
		leftLayout =  (LinearLayout)findViewById(R.id.loLeft);
		rightLayout = (LinearLayout)findViewById(R.id.loRight);
		
		messageView.setText(message);
		
		// Both listeners attach both areas, and a left listener alone attaches only the left area;
		// without a left listener neither area gets a click handler, even if a right listener was
		// given.
		if(leftListener != null && rightListener != null) {
			leftLayout.setOnClickListener(leftListener);
			rightLayout.setOnClickListener(rightListener);
		} else if(leftListener != null && rightListener == null) {
			leftLayout.setOnClickListener(leftListener);
		}
	}
}
