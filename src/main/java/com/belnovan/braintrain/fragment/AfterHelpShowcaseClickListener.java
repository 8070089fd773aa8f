/*
 * Click handler for the after-help showcase. It simulates a touch on firstButton, tags the
 * showcase "Shown" and hides it, starts the help flow, then stores the help-showcase preference as
 * true.
 */
package com.belnovan.braintrain.fragment;

import android.view.View;

import com.belnovan.braintrain.R;

class AfterHelpShowcaseClickListener implements View.OnClickListener {
    final BrainTrainPlayFragment fragment;

    AfterHelpShowcaseClickListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.simulateTouch(this.fragment.firstButton, true);
        this.fragment.afterHelpShowcase.setTag("Shown");
        this.fragment.afterHelpShowcase.hide();
        this.fragment.startHelpFlow();
        this.fragment.preferences.putBoolean(this.fragment.getResources().getString(R.string.showcase_view_help_key), true);
    }
}
