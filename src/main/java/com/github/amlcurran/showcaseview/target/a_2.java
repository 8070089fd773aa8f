package com.github.amlcurran.showcaseview.target;

import android.graphics.Point;

public interface a_2 {

    /**
     * Provides a {@link Point} on the screen which a ShowcaseView
     * should focus on
     */
    Point a();

    /**
     * Shared default instance; it always returns the fixed point (1000000, 1000000).
     */
    a_2 a = new a$1();
}
