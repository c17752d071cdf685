package com.vs2.hikeshare.utilities;

import android.util.Log;

/**
 * Writes the app's log lines.
 */
public class Logcat {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
