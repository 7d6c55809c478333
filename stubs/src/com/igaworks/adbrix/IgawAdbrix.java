// Stand-in for the IGAWorks adbrix event SDK (not available here): keeps the events in memory.
package com.igaworks.adbrix;

import java.util.ArrayList;
import java.util.List;

public final class IgawAdbrix {
    public static final List<String> events = new ArrayList<>();

    public static void retention(String activityName) {
        events.add("retention " + activityName);
    }

    public static void firstTimeExperience(String activityName) {
        events.add("fte " + activityName);
    }
}
