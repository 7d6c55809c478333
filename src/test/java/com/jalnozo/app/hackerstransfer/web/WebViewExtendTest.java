package com.jalnozo.app.hackerstransfer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewExtendTest {

    /** A tapped link is loaded as it is: its percent-escapes and plus signs stay. */
    @Test
    public void linkIsLoadedWithItsQueryUnchanged() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(a);
        String url = "https://m.univ-prep.example/?c=notice&q=a%2Bb+c%26d";
        assertTrue(new WebViewExtend(a).shouldOverrideUrlLoading(view, url));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** A video link on a device with no video viewer is left alone instead of ending the app. */
    @Test
    public void videoLinkWithNoViewerDoesNotCrash() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(new WebViewExtend(a).shouldOverrideUrlLoading(new WebView(a), "https://cdn.media-store.example/clip.mp4"));
    }
}
