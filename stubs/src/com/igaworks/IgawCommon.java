// Stand-in for the IGAWorks SDK's session tracking (not available here): remembers that it was started.
package com.igaworks;

import android.app.Application;

public final class IgawCommon {
    public static Application trackedApplication;

    public static void autoSessionTracking(Application application) {
        trackedApplication = application;
    }
}
