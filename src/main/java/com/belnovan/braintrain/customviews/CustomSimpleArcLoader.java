/*
 * Shows an animated arc loader by installing an ArcLoaderDrawable as the view's background.
 * Constructors given attributes turn the SimpleArcLoader XML attributes into an ArcConfiguration,
 * wrap it in a new drawable and start it at once. setArcConfig swaps in a new drawable the same
 * way. start, stop and isRunning forward to the current drawable; with none they do nothing or
 * report false.
 */
package com.belnovan.braintrain.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.ArcStyle;
import com.belnovan.braintrain.R;

public class CustomSimpleArcLoader extends View implements Animatable {
    ArcLoaderDrawable arcDrawable;
    /**
     * Milliseconds between animation frames, read by ArcLoaderDrawable when it schedules the next
     * frame.
     */
    static long frameDelay = 16;
    public static int defaultType = 0;
    /**
     * Of these defaults, createConfig reads only defaultSize, which it uses as the margin
     * fallback.
     */
    public static int defaultSize = 5;
    public static int defaultRadius = 10;
    public static int defaultStrokeWidth = 1;
    public static int defaultMargin = 5;
    public static int defaultPadding = 10;
    public static int defaultSpeed = 10;

    public CustomSimpleArcLoader(Context context) {
        super(context);
    }

    public CustomSimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomSimpleArcLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomSimpleArcLoader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        ArcConfiguration config = createConfig(attrs);
        arcDrawable = new ArcLoaderDrawable(this, config);
        // Setting the background makes this view the drawable's callback, so the drawable's
        // scheduleSelf and invalidateSelf calls reach this view.
        setBackgroundDrawable(arcDrawable);
        start();
    }

    private ArcConfiguration createConfig(AttributeSet attrs){
        // Starts from the ArcConfiguration defaults and overrides only the attributes actually
        // set, visiting them through getIndex.
        ArcConfiguration config = new ArcConfiguration(getContext());
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleArcLoader);
        int n = a.length();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SimpleArcLoader_arc_style) {
                config.setLoaderStyle(ArcStyle.values()[a.getInt(R.styleable.SimpleArcLoader_arc_style, ArcStyle.COMPLETE_ARC.ordinal())]);
            }
            if (attr == R.styleable.SimpleArcLoader_arc_colors) {
                // arc_colors names an integer-array resource. An id of 0 means there is none, so
                // the default colors stay.
                int id = a.getResourceId(R.styleable.SimpleArcLoader_arc_colors, 0);
                if (id != 0) {
                    config.setColors(getContext().getResources().getIntArray(id));
                }
            }
            if (attr == R.styleable.SimpleArcLoader_arc_speed) {
                // Speed is read as text and parsed as an integer, the degrees added per frame.
                // Text that is not an integer makes parseInt throw NumberFormatException.
                String speed = a.getString(R.styleable.SimpleArcLoader_arc_speed);
                if (speed != null) {
                    config.setAnimationSpeed(Integer.parseInt(speed));
                }
            }
            if (attr == R.styleable.SimpleArcLoader_arc_margin) {
                // Dimensions arrive in pixels as floats and are truncated, so 5.7 px becomes 5.
                config.setArcMargin((int) a.getDimension(R.styleable.SimpleArcLoader_arc_margin, defaultSize));
            }
            if (attr == R.styleable.SimpleArcLoader_arc_thickness) {
                config.setArcWidth((int) a.getDimension(R.styleable.SimpleArcLoader_arc_thickness, getContext().getResources().getDimension(R.dimen.stroke_width)));
            }
        }
        a.recycle();
        return config;
    }

    public void setArcConfig(ArcConfiguration config) {
        // Stopping first removes the old drawable's pending frame posts before it is replaced. The
        // new drawable is then started.
        if (isRunning())
            stop();
        arcDrawable = new ArcLoaderDrawable(this, config);
        setBackgroundDrawable(arcDrawable);
        start();
    }

    @Override
    public boolean isRunning() {
        if (arcDrawable != null)
            return arcDrawable.isRunning();
        return false;
    }

    @Override
    public void start() {
        if (arcDrawable != null) arcDrawable.start();
    }

    @Override
    public void stop() {
        if (arcDrawable != null) arcDrawable.stop();
    }
}
