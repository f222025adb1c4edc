package com.ellalio.flashmobile.utils;

import android.util.Log;

/**
 * Log helper with one tag for the app.
 */
public class MFLog {
    public static void e(String message) {
        Log.e("MiFlash", message);
    }
}
