package com.github.amlcurran.showcaseview.target;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;

public interface a_2 extends Target {

    /**
     * Provides a {@link Point} on the screen which a ShowcaseView
     * should focus on
     */
    Point a();

    @Override
    default Point getPoint() {
        return a();
    }

    /**
     * Shared default instance; it always returns the fixed point (1000000, 1000000).
     */
    a_2 a = new a$1();
}
