/*
 * Stand-in for the crash-report SDK, which no registry serves: it only writes each breadcrumb
 * line to the Android log, under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics(){
        // static use only
    }

    public static void log(String msg){
        Log.i("Crashlytics", msg);
    }
}
