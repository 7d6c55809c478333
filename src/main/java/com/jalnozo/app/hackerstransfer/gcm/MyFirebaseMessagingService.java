/*
 * Turns incoming Firebase notification messages into a status-bar notification when both push
 * preferences stored in the application are on. onMessageReceived copies the title, body, image
 * URL and the routeName data value into instance fields. notiAlarm then reads those fields to
 * build the notification, so the two must run in that order for the same message. A link opens
 * through ACTION_VIEW; otherwise the app's launch intent is used. An image URL switches the
 * notification to a big-picture style, with the image fetched by Picasso.
 */
package com.jalnozo.app.hackerstransfer.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Intent intent;
    String TAG = "MyFirebaseMessagingService";
    NotificationManager manager;
    NotificationCompat.Builder builder = null;
    /**
     * A fixed ID means each new push replaces the one still shown instead of stacking.
     */
    private final int NOTI_ID = 105;
    private HackersApplication mApplication;
    private String mMessage; //푸시메세지 본문
    private String mTitle; // 푸시메세지 상단부제목
    private String mImage; // 푸시메세지 이미지
    private String mLink; // 푸쉬메세지 이동 URL
    
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // 상태바에 전송받은 메세지를 띄워주는 메소드를 호출합니다.
        boolean pPush = false;
        boolean pPush_AD = false;
        mApplication = (HackersApplication) this.getApplicationContext();
        pPush = mApplication.pref_Load_Push();
        pPush_AD = mApplication.pref_Load_Push_AD();
        // A data-only message has no notification part, so no title or body: it is dropped.
        if (message.getNotification() == null) return;
        Uri imageUrl = message.getNotification().getImageUrl();
        mImage = imageUrl != null ? imageUrl.toString() : null; //이미지 받을 주소
        mMessage = message.getNotification().getBody();
        mTitle = message.getNotification().getTitle();
        mLink = message.getData().get("routeName"); // 푸쉬메세지 클릭시 이동 URL 받을 변수 명
        // The general and the advertising push preferences must both be true. If either is off,
        // the message is dropped silently, and a missing title or body drops it too.
        if (pPush && pPush_AD) {
            if (mMessage != null && mTitle != null) {
                PushWakeLock.acquireCpuWakeLock(this);
                notiAlarm(message);
            }
        }
    }

    private void notiAlarm(RemoteMessage message) {
        // Without a link the notification opens the app.
        if (mLink != null && !mLink.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mLink));
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, channel "trans" must exist before a notification can post to
            // it; the builder below uses the same ID.
            NotificationChannel notificationChannel = new NotificationChannel("trans", "htrans", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("adv_trans");
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, "trans");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(getNotificationIcon());
        builder.setContentTitle(mTitle);
        builder.setContentText(mMessage);
        builder.setAutoCancel(true);
        // The request code is fixed at 10, and FLAG_UPDATE_CURRENT refreshes an existing matching
        // PendingIntent with this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        if (mImage == null || mImage.isEmpty()) { // 이미지 주소가 없을 때
            builder.setContentText(mMessage);
        } else { // 이미지 주소가 있을 때
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(mTitle);
            bigPictureStyle.setSummaryText(mMessage);

            try {
                // get() loads the image synchronously on the calling thread; if it throws
                // IOException, the style keeps no picture and the notification still posts.
                bigPictureStyle.bigPicture(Picasso.with(MyFirebaseMessagingService.this).load(mImage).get());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // With an image, the collapsed text is replaced by this hint, and the body moves into
            // the expanded summary.
            builder.setContentText("▼ 두손가락을 이용해 아래로 내려주세요 ▼");
            builder.setStyle(bigPictureStyle);
        }
        manager.notify(NOTI_ID, builder.build());
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Both branches return the same drawable, so the API level check does not change the icon.
        return useWhiteIcon ? R.drawable.icon_noti : R.drawable.icon_noti;
    }

}
