// Stand-in for Fabric's set-up call: no crash reporting service here; the call is accepted and
// does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /**
     * Accepts the context and kits and starts nothing.
     */
    public static void with(Context context, Object... kits) {
    }
}
