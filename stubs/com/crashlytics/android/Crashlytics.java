// Stand-in for the Crashlytics kit: no crash reporting service here; it is only passed to
// Fabric.with, which ignores it.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
