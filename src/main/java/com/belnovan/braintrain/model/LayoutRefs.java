/*
 * Pairs a View with a LinearLayout behind read-only getters.
 */
package com.belnovan.braintrain.model;

import android.view.View;
import android.widget.LinearLayout;

public class LayoutRefs {

    private View view;
    private LinearLayout layout;

    public LinearLayout getLayout() {
        return layout;
    }

    public View getView() {
        return view;
    }
}
