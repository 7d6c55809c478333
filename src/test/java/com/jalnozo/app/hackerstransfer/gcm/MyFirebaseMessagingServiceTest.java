/*
 * Robolectric tests of the push handler: each message is a Bundle of notification and data keys,
 * delivered to MyFirebaseMessagingService either by starting the service or by calling
 * onMessageReceived directly. The outcome is read from the shadow NotificationManager under
 * notification id 105. setUp turns both push preferences on, which the tests show a notification
 * needs. The checks cover channel, title, text, whether the content intent opens the message's
 * link or IntroActivity, the wake lock, and a big picture fetched from StubServer.
 */
package com.jalnozo.app.hackerstransfer.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnozo.app.hackerstransfer.IntroActivity;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private static final String LINK = "https://m.univ-prep.example/?c=event";
    private HackersApplication app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = (HackersApplication) RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        app.pref_Save_Push(true);
        app.pref_Save_Push_AD(true);
    }

    private Bundle message(String image) {
        Bundle b = new Bundle();
        // The gcm.notification.* keys give RemoteMessage a notification part; routeName is a data
        // key that holds the link to open.
        b.putString("gcm.notification.title", "새 단어 도착");
        b.putString("gcm.notification.body", "오늘의 단어를 확인하세요");
        if (image != null) b.putString("gcm.notification.image", image);
        b.putString("routeName", LINK);
        return b;
    }

    /** Delivers the message as the push service does and waits for notification 105. */
    private Notification deliver(Bundle b) throws InterruptedException {
        // The bundle reaches the service as intent extras. The notification is posted later, so
        // the loop polls every 100 ms for at most 150 rounds, about 15 seconds.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(b)).create().startCommand(0, 1);
        Notification n = null;
        for (int i = 0; i < 150 && (n = shadowOf(nm).getNotification(105)) == null; i++) Thread.sleep(100);
        assertNotNull(n);
        return n;
    }

    @Test
    public void messageIsPostedAndOpensItsLink() throws Exception {
        Notification n = deliver(message(null));
        assertEquals("trans", n.getChannelId());
        assertEquals("새 단어 도착", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("오늘의 단어를 확인하세요", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(LINK), open.getData());
        // After posting, the most recent wake lock is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pictureComesFromTheServer() throws Exception {
        StubServer.start();
        Notification n = deliver(message("https://img.app-common.example/push/notice.png"));
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        // A width of 64 shows that the picture was decoded from the bytes StubServer returned for
        // the image URL.
        assertEquals(64, picture.getWidth());
    }

    @Test
    public void nothingIsPostedUnlessBothPushSettingsAreOnNorForADataOnlyMessage() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        app.pref_Save_Push_AD(false);
        service.onMessageReceived(new RemoteMessage(message(null)));
        app.pref_Save_Push_AD(true);
        app.pref_Save_Push(false);
        service.onMessageReceived(new RemoteMessage(message(null)));
        app.pref_Save_Push(true);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("routeName", LINK);
        // This message has only data keys and no notification part, so it posts nothing even with
        // both settings on.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertNull(shadowOf(nm).getNotification(105));
        // A size of 0 means none of the three cases posted a notification under any id.
        assertEquals(0, shadowOf(nm).size());
    }

    /** A message without a link opens the app, also after one with a link. */
    @Test
    public void messageWithoutALinkOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle noLink = message(null);
        noLink.remove("routeName");
        // All three share id 105, so the last replaces the others; its intent must open
        // IntroActivity, not the middle message's link.
        for (Bundle b : new Bundle[] {noLink, message(null), noLink}) service.onMessageReceived(new RemoteMessage(b));
        Intent open = shadowOf(shadowOf(nm).getNotification(105).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
    }
}
