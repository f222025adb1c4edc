package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit handed to Fabric.with. The crash-reporting service is not
 * rebuilt; this kit reports nothing.
 */
public class Crashlytics {
}
