/*
 * Forwards a tapped push notification to VnsActivity. onCreate copies the FCM_SEQ, TITLE, MSG,
 * URL_SRC and CLICK_ACTION extras into a PushMessage and logs them. It then starts VnsActivity
 * with the same extras and finishes at once. URL_SRC and CLICK_ACTION are passed on only when
 * non-null and non-empty, so VnsActivity sees a blank value as absent. An intent delivered to an
 * already running instance is not forwarded, because onNewIntent only finishes.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushTreatActivity extends Activity {

	private PushMessage 	pushMessage = null;
	private Context			context;
	
	/**
	 * Closes the screen on every reply, whatever its code, and on every error, logging the codes
	 * first.
	 */
	private ResultListener resultListener = new ResultListener() {
		@SuppressLint("NewApi")
		public void onResult(int requestCode, String message, final int replyCode, final Object result) {
			Log.e("PushTreatActivity", ">>> CODE["+ requestCode +"] REQ_ID["+ replyCode +"]");

			if (replyCode == 2022) {
				finish();
			}

			finish();
		}

        public void onError(int replyCode, int errorCode) {
			Log.e("PushTreatActivity", "??? PKT_ID["+ replyCode +"] ERR_CODE["+ errorCode +"]");

			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		pushMessage = new PushMessage();
		context = this;
		
		Log.e("PushTreatActivity", ">>> [PushTreatActivity] onCreate");

		pushMessage.setFcmSeq(intent.getStringExtra("FCM_SEQ"));
		pushMessage.setTitle(intent.getStringExtra("TITLE"));
		pushMessage.setMsg(intent.getStringExtra("MSG"));
		pushMessage.setUrlSrc(intent.getStringExtra("URL_SRC"));
		pushMessage.setClickAction(intent.getStringExtra("CLICK_ACTION"));

		Log.e("PushTreatActivity", ">>> FCM_SEQ      ["+ pushMessage.getFcmSeq() +"]");
		Log.e("PushTreatActivity", ">>> TITLE        ["+ pushMessage.getTitle() +"]");
		Log.e("PushTreatActivity", ">>> MSG          ["+ pushMessage.getMsg() +"]");
		Log.e("PushTreatActivity", ">>> URL_SRC      ["+ pushMessage.getUrlSrc() +"]");
		Log.e("PushTreatActivity", ">>> CLICK_ACTION ["+ pushMessage.getClickAction() +"]");

		
		Intent mServiceIntent = new Intent(context, VnsActivity.class);
		
		mServiceIntent.putExtra("FCM_SEQ", pushMessage.getFcmSeq());
		mServiceIntent.putExtra("TITLE", pushMessage.getTitle());
		mServiceIntent.putExtra("MSG", pushMessage.getMsg());
		if (pushMessage.getUrlSrc()!=null && !pushMessage.getUrlSrc().equals("")) mServiceIntent.putExtra("URL_SRC", pushMessage.getUrlSrc());
		if (pushMessage.getClickAction()!=null && !pushMessage.getClickAction().equals("")) mServiceIntent.putExtra("CLICK_ACTION", pushMessage.getClickAction());
		// Starts VnsActivity with the copied extras; finish below then removes this screen so it
		// does not stay behind VnsActivity.
		startActivity(mServiceIntent);

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		context = null;
		
		if (VnsActivity.getInstance()!=null) VnsActivity.getInstance().clearPendingCode();
	}

	@Override
    protected void onNewIntent(Intent intent) {
		Log.e("PushTreatActivity", ">>> [PushTreatActivity] onNewIntent");
		// Finishes without reading the new intent's extras, so that notification is not forwarded.
		finish();
	}
}
