/*
 * TextView that applies the font fonts/custom_font_start_activity.ttf from the app's assets in
 * each of its three constructors.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HowToPlayHeadingCustomTextView extends TextView {
    public HowToPlayHeadingCustomTextView(Context context) {
        super(context);
        applyFont();
    }

    public HowToPlayHeadingCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HowToPlayHeadingCustomTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyFont();
    }

    private void applyFont(){
        // The path is relative to the assets folder, and a fresh Typeface is created for every
        // instance.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/custom_font_start_activity.ttf");
        setTypeface(typeFace);
    }
}
