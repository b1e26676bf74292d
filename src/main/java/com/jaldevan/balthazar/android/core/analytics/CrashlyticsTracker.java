package com.jaldevan.balthazar.android.core.analytics;

import com.crashlytics.android.Crashlytics;

public final class CrashlyticsTracker {

    private CrashlyticsTracker(){
        // static use only
    }

    /**
     * Leaves a breadcrumb line in the next crash report.
     */
    public static void log(String message){
        Crashlytics.log(message);
    }
}
