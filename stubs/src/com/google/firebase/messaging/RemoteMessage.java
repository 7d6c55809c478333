// Stand-in for Firebase Messaging's RemoteMessage (not available here), read from the Bundle the
// push service delivers: "gcm.notification.*" keys make the notification, the rest is data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String PREFIX = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** null for a data-only message (no "gcm.notification.*" key), as the service gives it. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(PREFIX)) return new Notification();
        }
        return null;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith(PREFIX)) data.put(key, bundle.getString(key));
        }
        return data;
    }

    public final class Notification {
        public String getTitle() {
            return bundle.getString(PREFIX + "title");
        }

        public String getBody() {
            return bundle.getString(PREFIX + "body");
        }

        public Uri getImageUrl() {
            String image = bundle.getString(PREFIX + "image");
            return image == null ? null : Uri.parse(image);
        }
    }
}
