// Stand-in for Firebase Cloud Messaging's messaging service; the real service is not reachable here.
// Subclasses override onMessageReceived, which a run or test calls as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onDeletedMessages() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
