// Stand-in for the arc loader library's arc configuration (not served by any registry): style,
// colours, margin, speed, stroke width and fill of the arcs.
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Color;

public class ArcConfiguration {

    /**
     * Default stroke width in dp, turned into pixels with the context's density.
     */
    private static final int DEFAULT_STROKE_WIDTH_DP = 4;

    private ArcStyle style = ArcStyle.SIMPLE_ARC;
    private int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    private int arcMargin = 10;
    /* Angle step per frame, in degrees */
    private int speed = 10;
    private int strokeWidth;
    private boolean filled = false;

    public ArcConfiguration(Context context) {
        strokeWidth = (int) (DEFAULT_STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setLoaderStyle(ArcStyle style) {
        this.style = style;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setArcMargin(int arcMargin) {
        this.arcMargin = arcMargin;
    }

    public void setAnimationSpeed(int speed) {
        this.speed = speed;
    }

    public void setArcWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public ArcStyle getLoaderStyle() {
        return style;
    }

    public int getArcMargin() {
        return arcMargin;
    }

    public int getAnimationSpeed() {
        return speed;
    }

    public int getArcWidth() {
        return strokeWidth;
    }

    public int[] getColors() {
        return colors;
    }

    public boolean isFilled() {
        return filled;
    }
}
