/*
 * Keeps the stored FCM registration token in step with Firebase. On each refresh it reads the
 * current token from FirebaseInstanceId. It saves the token in PreferenceStore only when it is
 * non-null, non-empty and different from the saved one. It then passes the token to
 * sendRegistrationToServer, which only writes it to the log.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMIDService extends FirebaseInstanceIdService {
	
	private static final String TAG = "FCMIDService";
	
	private Context appContext = null;
	private RechargeRequester requestHelper = null;
	private PreferenceStore prefStore = null;
	
    /**
     * Called when the InstanceID token is updated; stores the new token if it changed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
    	Log.e(TAG, "[onTokenRefresh Event]");
    	// The context and PreferenceStore are assigned here on every refresh, not once at
    	// construction, so each call reads the latest saved token.
    	appContext = this;
    	prefStore = new PreferenceStore(appContext);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        
        // The equality check skips a redundant write when Firebase reports the same token again.
        if (refreshedToken != null && !refreshedToken.equals("") && !refreshedToken.equals(prefStore.getToken())) {
            prefStore.setToken(refreshedToken);
            Log.e(TAG, ">>> Refreshed token: [" + prefStore.getToken() + "]");
        }
        
        // This call runs even when the token was null or unchanged, so it logs whatever value was
        // read.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Logs the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    	// Nothing is sent anywhere; the token only reaches the log.
    	Log.e(TAG, ">>> sendRegistrationToServer token: [" + token + "]");
    }
	
	private ResultListener requestListener = new ResultListener() {
		public void onResult(int requestCode, String message, int replyCode, Object data) {
			Log.e(TAG, ">>> CODE[" + requestCode + "] REQ_ID[" + replyCode + "]");
			
			switch(replyCode) {
				case 2001:
					CouponInfoHolder renewHolder = (CouponInfoHolder)data;
					renewHolder.getRenewResult();
					
					break;
			}
		}
		
		public void onError(int replyCode, int errorCode) {
			Log.e(TAG, "??? PKT_ID[" + replyCode + "] ERR_CODE[" + errorCode + "]");
			
		}
	};

}
