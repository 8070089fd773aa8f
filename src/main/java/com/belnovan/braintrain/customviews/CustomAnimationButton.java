/*
 * Button that, when its id is buttonPositiveDialog or buttonNegativeDialog, uses the font asset
 * named by the capture_it_font_one string. When attached to a window it slides in from the left or
 * from the right, respectively. Any other id gets the default typeface and no animation.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belnovan.braintrain.R;

public class CustomAnimationButton extends AppCompatButton {
    public CustomAnimationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDialogFont();
    }

    public CustomAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDialogFont();
    }

    public CustomAnimationButton(Context context) {
        super(context);
        applyDialogFont();
    }

    private void applyDialogFont(){
        // getId already holds the android:id that the super constructor read from the layout. The
        // one-argument constructor has no id, so it takes the default branch.
        switch (getId()){
            case R.id.buttonPositiveDialog:
            case R.id.buttonNegativeDialog:
                Typeface font = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.capture_it_font_one));
                setTypeface(font);
                break;
            default:
                setTypeface(null);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation is loaded on every attach, so each re-attach replays the slide.
        Animation animation = null;
        switch (getId()){
            case R.id.buttonPositiveDialog:
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                break;
            case R.id.buttonNegativeDialog:
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                break;
            default:
                break;
        }
        // Only the dialog buttons have an entry animation
        if (animation != null)
            startAnimation(animation);
    }
}
