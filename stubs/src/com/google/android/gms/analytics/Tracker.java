// Stand-in for Google Analytics' Tracker type (not available here); the app only declares a field of it.
package com.google.android.gms.analytics;

public class Tracker {
}
