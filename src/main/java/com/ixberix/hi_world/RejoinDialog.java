/*
 * Shows a dimmed full-screen dialog listing an old phone number, a new phone number and an email
 * address, with its left and right areas bound to the caller's listeners.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RejoinDialog extends Dialog {
	private String title;
	private TextView oldTelnumView;
	private TextView newTelnumView;
	private TextView emailView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;
	private String oldTelnum;
	private String newTelnum;
	private String email;
	

	public RejoinDialog(Context context, String title, View.OnClickListener clickLeftListener, View.OnClickListener clickRightListener, String oldTelnum, String newTelnum, String email)
	{
		// Theme_Translucent_NoTitleBar gives the dialog a transparent full-screen window without a
		// title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.title = title;
		this.leftListener = clickLeftListener;
		this.rightListener = clickRightListener;
		this.oldTelnum = oldTelnum;
		this.newTelnum = newTelnum;
		this.email = email;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.80f;
		this.getWindow().setAttributes(layoutParams);
		
		setContentView(R.layout.pu_rejoin);
		oldTelnumView = (TextView)findViewById(R.id.txtPuOldTelnum);
		newTelnumView = (TextView)findViewById(R.id.txtPuNewTelnum);
		emailView = (TextView)findViewById(R.id.txtPuEmail);
		leftLayout =  (LinearLayout)findViewById(R.id.loLeft);
		rightLayout = (LinearLayout)findViewById(R.id.loRight);
		
		// The numbers and email are shown as given, and nothing here reformats or checks them.
		oldTelnumView.setText(oldTelnum);
		newTelnumView.setText(newTelnum);
		emailView.setText(email);
		
		
		
		// With both listeners each area responds, and with only a left listener only the left area
		// does; with no left listener, this code makes neither area clickable.
		if(leftListener != null && rightListener != null) {
			leftLayout.setOnClickListener(leftListener);
			rightLayout.setOnClickListener(rightListener);
		} else if(leftListener != null && rightListener == null) {
			leftLayout.setOnClickListener(leftListener);
		} 
	}
}
