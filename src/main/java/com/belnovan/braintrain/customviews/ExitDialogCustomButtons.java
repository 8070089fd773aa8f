/*
 * Plain Button subclass whose single three-argument constructor passes its arguments to Button
 * unchanged.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ExitDialogCustomButtons extends Button {

    public ExitDialogCustomButtons(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
    }
}
