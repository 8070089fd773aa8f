/*
 * Routes touches from the grid's image buttons to the play fragment. Each button id maps to a
 * fixed position from 1 through 25, one per cell of a grid up to 5x5. The view and the event are
 * passed on to handleButtonTouch, so the fragment handles every press, move and release itself.
 */
package com.belnovan.braintrain.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.belnovan.braintrain.R;

class ButtonTouchListener implements View.OnTouchListener {
    final BrainTrainPlayFragment fragment;

    ButtonTouchListener(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * onTouch never calls performClick, which Android lint flags; the annotation silences that
     * warning.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event) {
        // Position numbers follow the id names as they stand, so renumbering a case changes which
        // cell the fragment treats as touched.
        switch (view.getId()) {
            // An id not listed here is ignored, yet the touch is still consumed by the return
            // below.
            default:
                break;
            case R.id.ibFirst:
                this.fragment.handleButtonTouch(1, view, event);
                break;
            case R.id.ibSecond:
                this.fragment.handleButtonTouch(2, view, event);
                break;
            case R.id.ibThird:
                this.fragment.handleButtonTouch(3, view, event);
                break;
            case R.id.ibFourth:
                this.fragment.handleButtonTouch(4, view, event);
                break;
            case R.id.ibFifth:
                this.fragment.handleButtonTouch(5, view, event);
                break;
            case R.id.ibSixth:
                this.fragment.handleButtonTouch(6, view, event);
                break;
            case R.id.ibSeventh:
                this.fragment.handleButtonTouch(7, view, event);
                break;
            case R.id.ibEighth:
                this.fragment.handleButtonTouch(8, view, event);
                break;
            case R.id.ibNinth:
                this.fragment.handleButtonTouch(9, view, event);
                break;
            case R.id.ibTenth:
                this.fragment.handleButtonTouch(10, view, event);
                break;
            case R.id.ibEleventh:
                this.fragment.handleButtonTouch(11, view, event);
                break;
            case R.id.ibTwelvth:
                this.fragment.handleButtonTouch(12, view, event);
                break;
            case R.id.ibThirtinth:
                this.fragment.handleButtonTouch(13, view, event);
                break;
            case R.id.ibFourtinth:
                this.fragment.handleButtonTouch(14, view, event);
                break;
            case R.id.ibFiftinth:
                this.fragment.handleButtonTouch(15, view, event);
                break;
            case R.id.ibSixtinth:
                this.fragment.handleButtonTouch(16, view, event);
                break;
            case R.id.ibSeventinth:
                this.fragment.handleButtonTouch(17, view, event);
                break;
            case R.id.ibEightinth:
                this.fragment.handleButtonTouch(18, view, event);
                break;
            case R.id.ibNintinth:
                this.fragment.handleButtonTouch(19, view, event);
                break;
            case R.id.ibTwentith:
                this.fragment.handleButtonTouch(20, view, event);
                break;
            case R.id.ibTwentyFirst:
                this.fragment.handleButtonTouch(21, view, event);
                break;
            case R.id.ibTwentySecond:
                this.fragment.handleButtonTouch(22, view, event);
                break;
            case R.id.ibTwentyThird:
                this.fragment.handleButtonTouch(23, view, event);
                break;
            case R.id.ibTwentyFourth:
                this.fragment.handleButtonTouch(24, view, event);
                break;
            case R.id.ibTwentyFifth:
                this.fragment.handleButtonTouch(25, view, event);
                break;
        }
        // Returning true consumes every event, so the button's own onTouchEvent and any click
        // listener on it do not run, and the fragment keeps receiving the rest of the gesture.
        return true;
    }
}
