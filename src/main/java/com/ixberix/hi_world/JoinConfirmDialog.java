/*
 * Shows a translucent, full-screen dialog with a caller-supplied message and one or two tappable
 * areas. The constructor only stores values. onCreate dims what lies behind the dialog, inflates
 * pu_join, shows the message and attaches the listeners, so the caller decides what each area
 * does, including dismissing.
 */
package com.ixberix.hi_world;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JoinConfirmDialog extends Dialog{
	private TextView telNumView;
	private String telNumber;
	private String message;
	private View.OnClickListener rightListener, leftListener;
	private LinearLayout rightLayout, leftLayout;
	
	public JoinConfirmDialog(Context context, String telNumber, 
							  View.OnClickListener leftListener, View.OnClickListener rightListener, String msg) {
		// Dialog 배경을 투명 처리 해준다.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.telNumber = telNumber;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		this.message = msg;
	}
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		layoutParam.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// On the 0 to 1 scale, 0.8 darkens the screen behind the dialog to 80 percent.
		layoutParam.dimAmount = 0.8f;
		this.getWindow().setAttributes(layoutParam);
		
		this.setContentView(R.layout.pu_join);

		telNumView = (TextView) this.findViewById(R.id.txtPuTelnum);
		leftLayout = (LinearLayout) this.findViewById(R.id.loLeft);
		rightLayout = (LinearLayout) this.findViewById(R.id.loRight);
		
		// The message argument is what appears in this view; the stored telNumber is not
		// displayed.
		telNumView.setText(this.message);
		
		// With both listeners set, both areas respond. With only the left one, the right area
		// stays inert. A null left listener leaves both areas without a handler.
		if(this.leftListener!=null && this.rightListener!=null){
			leftLayout.setOnClickListener(this.leftListener);
			rightLayout.setOnClickListener(this.rightListener);
		}else if(this.leftListener!=null && this.rightListener==null){
			leftLayout.setOnClickListener(this.leftListener);
		}else{
			return;
		}
	}

	
}
