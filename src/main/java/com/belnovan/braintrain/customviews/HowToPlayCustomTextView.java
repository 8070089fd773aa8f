/*
 * TextView that applies the font fonts/custom_font_how_to_play_popup.ttf from the app's assets in
 * each of its constructors.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HowToPlayCustomTextView extends TextView {
    public HowToPlayCustomTextView(Context context) {
        super(context);
        applyFont();
    }

    public HowToPlayCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HowToPlayCustomTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyFont();
    }

    private void applyFont(){
        // The path is relative to the assets folder, and a fresh Typeface is created for every
        // instance.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/custom_font_how_to_play_popup.ttf");
        setTypeface(typeFace);
    }
}
