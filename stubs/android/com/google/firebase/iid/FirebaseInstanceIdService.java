// Stand-in for Firebase's instance id service; the real service is not reachable here.
// Subclasses override onTokenRefresh, which a run or test calls as the push service would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
