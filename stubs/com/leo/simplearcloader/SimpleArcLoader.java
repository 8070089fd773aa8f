// Stand-in for the arc loader library's SimpleArcLoader (not served by any registry): only its
// speed constant is used.
package com.leo.simplearcloader;

public final class SimpleArcLoader {

    /**
     * Medium speed: the angle step per frame, in degrees.
     */
    public static final int SPEED_MEDIUM = 10;

    private SimpleArcLoader() {
    }
}
