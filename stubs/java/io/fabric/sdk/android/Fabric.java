package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's SDK entry point, which no registry serves. The crash-reporting service is
 * not rebuilt: with() accepts the kits and reports nothing, so the app's start-up call runs.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
