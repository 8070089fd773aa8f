// Stand-in for the arc loader library's loader style (not served by any registry).
package com.leo.simplearcloader;

/**
 * SIMPLE_ARC draws every arc in the first colour; COMPLETE_ARC uses each colour.
 */
public enum ArcStyle {
    SIMPLE_ARC,
    COMPLETE_ARC
}
