/*
 * Shows a pushed message as a non-cancelable dialog over the current screen and reports to the
 * server that it was seen. The message fields arrive as intent extras from FCMService. OK and the
 * move button, which appears only when URL_SRC is present, both call startPushCheck with FCM_SEQ
 * through one RechargeRequester created on first use. The activity stays open until
 * requestListener gets reply 2022 or an error, and then finishes.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

public class FcmPuDialog extends Activity {
	
	private RechargeRequester requestHelper;
	private String fcmSeq;
	private String title;
	private String message;
	private String urlSource;
	private String clickAction;
	
	private Context dialogContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("FcmPuDialog", ">>> [FcmReceiver] onCreate");
		
		dialogContext = this;
		
		fcmSeq = getIntent().getStringExtra("FCM_SEQ");
		title = getIntent().getStringExtra("TITLE");
		message = getIntent().getStringExtra("MSG");
		urlSource = getIntent().getStringExtra("URL_SRC");
		clickAction = getIntent().getStringExtra("CLICK_ACTION");

		// Missing extras become empty strings, so the urlSource.equals check below cannot throw.
		if(urlSource == null)
			urlSource = "";
		if(clickAction == null)
			clickAction = "";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext, R.style.AlertDiagStyle);
		builder.setCancelable(false);
		builder.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"));
		
		// Html.fromHtml drops plain newlines, so each one becomes <br> to keep the line breaks. A
		// null message leaves the dialog with no body.
		if(message != null)
			builder.setMessage(Html.fromHtml("<font color='#000000'>" + message.replace("\n", "<br>") + "</font>"));

		if(!urlSource.equals("")) {
			builder.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A failed browser launch only shows a toast, and the push is still
							// reported as checked afterwards.
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSource));
								startActivity(browserIntent);
								
							} catch (ActivityNotFoundException e) {
								Log.e("FcmPuDialog", "??? ActivityNotFoundException[" + e.toString() + "]");
								
								Toast.makeText(dialogContext, R.string.tst_err_url, Toast.LENGTH_SHORT).show();
							}
							
							if(requestHelper == null)
								requestHelper = new RechargeRequester(dialogContext, requestListener);
							requestHelper.startPushCheck(fcmSeq);
						}
					});			
		}
		
		builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(requestHelper == null)
							requestHelper = new RechargeRequester(dialogContext, requestListener);
						requestHelper.startPushCheck(fcmSeq);
					}
		});
		 
		builder.show();
	}
	
	private ResultListener requestListener = new ResultListener() {
		@SuppressLint("NewApi")
		public void onResult(int requestCode, String message, int replyCode, Object data) {
			Log.e("FcmPuDialog", ">>> CODE[" + requestCode + "] REQ_ID[" + replyCode + "]");
			
			// Push 확인 요청의 응답
			if(replyCode == 2022)
				finish();
		}
		
		// Any error also finishes the activity, so the screen does not stay open waiting after a
		// failed check.
		public void onError(int replyCode, int errorCode) {
			Log.e("FcmPuDialog", "??? PKT_ID[" + replyCode + "] ERR_CODE[" + errorCode + "]");
			
			finish();
		}
	};

}
