/*
 * Shows a translucent, untitled dialog over a dimmed backdrop, fills three text views from strings
 * handed to the constructor, and attaches the caller's click listeners to two layouts from
 * pu_flat_cancel. The constructor only stores these values. Views are looked up and filled in
 * onCreate, when the dialog is first created.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog that shows a start date, an amount and a phone number, and wires up to two tappable
 * layouts for the caller's listeners.
 */
public class CancelFlatDialog extends Dialog {

	 private TextView startDateView ,flatAmountView , telnumView;
	 private LinearLayout leftLayout;
	 private LinearLayout rightLayout;
	  
	 private String title;
	 private View.OnClickListener leftClickListener;
	 private View.OnClickListener rightClickListener;
	 
	 
	 private String startDateText , flatAmountText , telnumText;

	 public CancelFlatDialog(Context context, String title,
	   View.OnClickListener leftClickListener , View.OnClickListener rightClickListener 
	   , String startDate , String flatAmount, String telnum) {
	  // Theme_Translucent_NoTitleBar gives the window a see-through background and no title bar,
	  // so only the layout's own content is drawn.
	  super(context, android.R.style.Theme_Translucent_NoTitleBar);
	  this.title = title;
	  this.leftClickListener = leftClickListener; 
	  this.rightClickListener = rightClickListener;
	  this.startDateText = startDate;
	  this.flatAmountText = flatAmount;
	  this.telnumText = telnum;
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	  // Fresh LayoutParams make FLAG_DIM_BEHIND the only window flag. A dimAmount of 0.8 on the
	  // 0-to-1 scale darkens the screen behind the dialog heavily.
	  lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	  lpWindow.dimAmount = 0.8f;
	  getWindow().setAttributes(lpWindow);

	  setContentView(R.layout.pu_flat_cancel);

	  startDateView = (TextView) findViewById(R.id.txtPuStartDate);
	  flatAmountView = (TextView) findViewById(R.id.txtPuFlatAmt);
	  telnumView = (TextView) findViewById(R.id.txtPuPrstDn);
			  
	  leftLayout = (LinearLayout) findViewById(R.id.loLeft);
	  rightLayout = (LinearLayout) findViewById(R.id.loRight);

	  startDateView.setText(startDateText);
	  flatAmountView.setText(flatAmountText);
	  telnumView.setText(telnumText);
	   
	  
	  // Both listeners set attaches both; only the left set attaches the left. Whenever the left
	  // is null, neither layout gets a listener, even if the right one is set.
	  if(leftClickListener != null
	    && rightClickListener != null) {
	   leftLayout.setOnClickListener(leftClickListener);
	   rightLayout.setOnClickListener(rightClickListener);
	  } else if(leftClickListener != null 
	    && rightClickListener == null) {
	   leftLayout.setOnClickListener(leftClickListener);
	  } else {
	   return;
	  } 
	 }

}
