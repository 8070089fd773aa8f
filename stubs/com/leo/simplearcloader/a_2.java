// Stand-in for the arc loader library's arc configuration (not served by any registry): style,
// colours, padding, speed, stroke width and fill of the arcs.
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Color;

public class a_2 {

    /**
     * Default stroke width in dp, turned into pixels with the context's density.
     */
    private static final int DEFAULT_STROKE_WIDTH_DP = 4;

    private f style = f.SIMPLE_ARC;
    private int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    private int padding = 10;
    /* Angle step per frame, in degrees */
    private int speed = 10;
    private int strokeWidth;
    private boolean filled = false;

    public a_2(Context context) {
        strokeWidth = (int) (DEFAULT_STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public void a(f style) {
        this.style = style;
    }

    public void a(int[] colors) {
        this.colors = colors;
    }

    public void a(int padding) {
        this.padding = padding;
    }

    public void b(int speed) {
        this.speed = speed;
    }

    public void c(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public f a() {
        return style;
    }

    public int b() {
        return padding;
    }

    public int c() {
        return speed;
    }

    public int d() {
        return strokeWidth;
    }

    public int[] e() {
        return colors;
    }

    public boolean f() {
        return filled;
    }
}
