package com.github.amlcurran.showcaseview.target;

import android.graphics.Point;
import android.view.View;

public class b implements a_2 {

    private final View b;

    public b(View view) {
        this.b = view;
    }

    @Override
    public Point a() {
        int[] location = new int[2];
        b.getLocationInWindow(location);
        // Centre of the view in window coordinates, e.g. left 100 and width 51 give x 125.
        int x = location[0] + b.getWidth() / 2;
        int y = location[1] + b.getHeight() / 2;
        return new Point(x, y);
    }
}
