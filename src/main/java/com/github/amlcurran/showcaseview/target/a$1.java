package com.github.amlcurran.showcaseview.target;

import android.graphics.Point;

final class a$1 implements a_2 {
    @Override
    public Point a() {
        // A new Point is built on every call, so callers may change it.
        return new Point(1000000, 1000000);
    }
}
