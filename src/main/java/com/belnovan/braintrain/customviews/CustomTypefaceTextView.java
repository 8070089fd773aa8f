/*
 * Text view that, in every constructor, loads the font asset whose path is the capture_it_font_one
 * string resource and applies it.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belnovan.braintrain.R;

public class CustomTypefaceTextView extends AppCompatTextView {
    public CustomTypefaceTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont(){
        // A new Typeface is created from the asset for each view instance and is not shared
        // between views.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.capture_it_font_one));
        setTypeface(font);
    }
}
