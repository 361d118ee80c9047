// Stand-in for io.fabric.sdk.android:fabric (not served by any registry): the crash/analytics
// service host. Nothing initialises it here, so it reports itself as not initialised.
package io.fabric.sdk.android;

public class Fabric {

    public static boolean isInitialized() {
        return false;
    }
}
