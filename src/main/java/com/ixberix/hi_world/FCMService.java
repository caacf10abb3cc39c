/*
 * Turns each FCM data message into either a system notification or an in-app dialog.
 * onMessageReceived copies the data map's keys into a PushMessage, stores it in PushDatabase, and
 * passes it to sendNotification. sendNotification asks Helper for the top activity name. When that
 * name is empty it builds a banner whose tap opens PushTreatActivity; otherwise it starts
 * FcmPuDialog at once through a PendingIntent. Both paths pass the same extras, and URL_SRC and
 * CLICK_ACTION are added only when they are non-empty.
 */
package com.ixberix.hi_world;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

@SuppressLint("NewApi")
public class FCMService extends FirebaseMessagingService {

	/**
	 * Created anew on each sendNotification call and used only to read the top activity name.
	 */
	private Helper utils = null;

	/**
	 * Holds the bitmap decoded from a message's img_src and is rewritten by each image download.
	 */
	Bitmap notificationImage;


	//********************************************************************
	// 기    능: sendNotification() Method
	// 처 리 흐 름: PushMessage Data → 팝업 Attribute 설정 → 화면 팝업 표시
	//********************************************************************
	private void sendNotification(PushMessage pushMessage) {

		Log.e("FCMService","FCMService sendNotification!!");

		// The truncated clock time is the PendingIntent request code, so messages handled in
		// different milliseconds get distinct PendingIntents and one-shot use of one does not
		// affect another.
		int id = (int)System.currentTimeMillis();

		utils = new Helper(this);

		// 화면에 표시 중인 Activity가 없을 경우 Notification Banner 표시
		if (utils.getTopActivityName(this).equals("")) {

			// LargeIcon 선언
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.hi_world);
			
			// Push 채널명 설정
			String CHANNEL_ID = getString(R.string.default_notification_channel_id);

			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// 알림음 설정
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Notification.Builder notificationBuilder = null;
			// From API 26 every notification must name a channel. The channel is created with high
			// importance and vibration only when it is missing, and re-registering an existing id
			// keeps the user's settings for it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				Log.e("MyFirebaseMsgService", ">>> NotificationChannel creating!!");

				NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

				if (notificationChannel == null) {
					notificationChannel = new NotificationChannel(CHANNEL_ID, "hello_korea_chn", NotificationManager.IMPORTANCE_HIGH);
					notificationChannel.enableVibration(true);
					notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
				}

				notificationManager.createNotificationChannel(notificationChannel);
				notificationBuilder = new Notification.Builder(this,CHANNEL_ID);
			}else {
				notificationBuilder = new Notification.Builder(this);
			}

			// Title, icons, sound and auto-cancel apply to every banner. An img_src takes
			// precedence over the text body, so with an image the message appears only as the
			// expanded summary.
			notificationBuilder.setSmallIcon(R.drawable.hi_world)
					.setLargeIcon(largeIcon)
					.setAutoCancel(true)
					.setSound(soundUri)
					.setContentTitle(pushMessage.getTitle());

					// 이미지가 존재하면 Big Picture Style 설정
					if(pushMessage.getImgSrc() != null && !pushMessage.getImgSrc().equals("")) {
				Log.e("FCMService","FCMService img_src[" + pushMessage.getImgSrc() + "]");

				// The image is fetched synchronously. Any exception while opening or reading the
				// URL is caught and logged, and the banner then keeps only its title.
				try{
					// 이미지를 Web에서 읽어들임
					URL url = new URL(pushMessage.getImgSrc());
					InputStream imageStream = url.openConnection().getInputStream();
					notificationImage = BitmapFactory.decodeStream(imageStream);
					imageStream.close();

					notificationBuilder.setStyle(new Notification.BigPictureStyle()
							.bigPicture(notificationImage)
							.setBigContentTitle(pushMessage.getTitle())
							.setSummaryText(pushMessage.getMessage()));
				} catch(Exception e) {
					Log.e("FCMService","FCMService Exception[" + e.toString() + "]");
				}
			}
			else {
				// A null message leaves the banner with only a title.
				if(pushMessage.getMessage() != null) {
					// 메시지 내용이 한줄이면 Notification Banner 텍스트에 표시하지만, 줄바꿈이 있다면 전체 보기로 설정
					if(!pushMessage.getMessage().contains("\n"))
						notificationBuilder.setContentText(pushMessage.getMessage());
					else
						notificationBuilder.setContentText(getResources().getString(R.string.push_big_info))
								.setStyle(new Notification.BigTextStyle().bigText(pushMessage.getMessage()));
				}
			}

			// 알림 Intent 생성 및 Flag, ID, 내용 설정
			Intent notificationIntent = new Intent(this, PushTreatActivity.class);
			notificationIntent.putExtra("FCM_SEQ", pushMessage.getFcmSeq());
			notificationIntent.putExtra("TITLE", pushMessage.getTitle());
			notificationIntent.putExtra("MSG", pushMessage.getMessage());

			Log.e("MyFirebaseMsgService", ">>> FCM_SEQ      [" + pushMessage.getFcmSeq() +  "]");
			Log.e("MyFirebaseMsgService", ">>> TITLE        [" + pushMessage.getTitle() +    "]");
			Log.e("MyFirebaseMsgService", ">>> MSG          [" + pushMessage.getMessage() +    "]");
			if(pushMessage.getUrlSrc() != null && !pushMessage.getUrlSrc().equals("")) {
				Log.e("FCMService", "FCMService url_src[" + pushMessage.getUrlSrc() + "]");
				notificationIntent.putExtra("URL_SRC", pushMessage.getUrlSrc());
			}
			if(pushMessage.getClickAction() != null && !pushMessage.getClickAction().equals("")) {
				Log.e("FCMService", "FCMService click_action[" + pushMessage.getClickAction() + "]");
				notificationIntent.putExtra("CLICK_ACTION", pushMessage.getClickAction());
			}
			// SINGLE_TOP delivers the intent to a PushTreatActivity already on top instead of
			// stacking a second copy.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent intent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

			notificationBuilder.setContentIntent(intent);

			// The fixed id 0 makes each new banner replace the one still showing instead of adding
			// another.
			notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

		}
		else {
			// FCM Push Data를 전달하여 Dialog Activity 실행
			Intent fcmPuIntent = new Intent(this, FcmPuDialog.class);
			fcmPuIntent.putExtra("FCM_SEQ", pushMessage.getFcmSeq());
			fcmPuIntent.putExtra("TITLE", pushMessage.getTitle());
			fcmPuIntent.putExtra("MSG", pushMessage.getMessage());

			if(pushMessage.getUrlSrc() != null && !pushMessage.getUrlSrc().equals("")) {
				Log.e("FCMService", "FCMService url_src[" + pushMessage.getUrlSrc() + "]");
				fcmPuIntent.putExtra("URL_SRC", pushMessage.getUrlSrc());
			}
			if(pushMessage.getClickAction() != null && !pushMessage.getClickAction().equals("")) {
				Log.e("FCMService", "FCMService click_action[" + pushMessage.getClickAction() + "]");
				fcmPuIntent.putExtra("CLICK_ACTION", pushMessage.getClickAction());
			}

			PendingIntent pintent = PendingIntent.getActivity(this, id, fcmPuIntent, PendingIntent.FLAG_ONE_SHOT);

			try {
				// Sending starts the dialog right away. A cancelled intent is only logged, and the
				// push, already stored, is then not shown.
				pintent.send();
			} catch (PendingIntent.CanceledException e) {
				Log.e("MyFirebaseMsgService", ">>> CanceledException [" + e.toString() + "]");
			}
		}
	}


	@Override
	public void onDeletedMessages() {
		// This only logs, so messages dropped by FCM are not recovered or recorded here.
		super.onDeletedMessages();

		Log.e("FCMService","FCMService onDeletedMessages!!");

	}

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from FCM.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		// A message is handled only when its data map is non-empty. Absent keys leave the matching
		// PushMessage field null, and the display code checks for null before using message,
		// img_src, url_src and click_action.
		PushMessage pushMessage = new PushMessage();

		Log.e("FCMService","FCMService onMessageReceived!!");

		PreferenceStore prefStore = new PreferenceStore(this);

		Log.e("MyFirebaseMsgService", "Token : " + prefStore.getToken());

		Log.e("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

		// 수신받은 Message의 Data 항목이 있는 경우...
		if (remoteMessage.getData().size() > 0) {
			pushMessage.setFcmSeq(remoteMessage.getData().get("fcm_seq"));
			pushMessage.setTitle(remoteMessage.getData().get("title"));
			pushMessage.setMessage(remoteMessage.getData().get("message"));
			pushMessage.setClickAction(remoteMessage.getData().get("click_action"));

			pushMessage.setImgSrc(remoteMessage.getData().get("img_src"));
			pushMessage.setUrlSrc(remoteMessage.getData().get("url_src"));
			pushMessage.setDelDate(remoteMessage.getData().get("del_date"));


			Log.e("MyFirebaseMsgService", "Message data payload      : " + remoteMessage.getData());
			Log.e("MyFirebaseMsgService", "Message data fcm_seq      : " + pushMessage.getFcmSeq());
			Log.e("MyFirebaseMsgService", "Message data title        : " + pushMessage.getTitle());
			Log.e("MyFirebaseMsgService", "Message data message      : " + pushMessage.getMessage());
			Log.e("MyFirebaseMsgService", "Message data click_action : " + pushMessage.getClickAction());
			Log.e("MyFirebaseMsgService", "Message data img_src      : " + pushMessage.getImgSrc());
			Log.e("MyFirebaseMsgService", "Message data url_src      : " + pushMessage.getUrlSrc());
			Log.e("MyFirebaseMsgService", "Message data del_date     : " + pushMessage.getDelDate());
			
			// The push is saved before display, so it stays stored even if building or showing the
			// notification fails afterwards.
			PushDatabase pushDatabase = new PushDatabase(this);
			pushDatabase.open();
			pushDatabase.insertPush(pushMessage);
			pushDatabase.close();

			// Push Data를 전달하여 Notification Banner 표시 또는 Popup Dialog 표시
			sendNotification(pushMessage);
		}

		// 수신받은 Message의 Notification 항목이 존재하는 경우...
		if(remoteMessage.getNotification() != null) {
			// Notification payloads are only logged and are neither shown nor stored here.
			Log.e("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
	}

}
