/*
 * A second Handler, used for animation steps on the play fragment. It dispatches on message.what
 * to animation calls on the static BrainTrainPlayFragment.instance, passing obj, arg1 and arg2
 * through unchanged. Each sender must place the type that its case casts obj to, or the cast
 * throws ClassCastException.
 */
package com.belnovan.braintrain.fragment;

import static com.belnovan.braintrain.fragment.BrainTrainPlayFragment.instance;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageButton;
import android.widget.LinearLayout;

import com.belnovan.braintrain.model.ButtonAnimation;
import com.belnovan.braintrain.model.ControlButtons;

final class PlayFragmentHandler extends Handler {

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case 1:
                // obj must be an AppCompatImageButton, and both int arguments are forwarded as
                // they are.
                instance.animateShuffleMove((AppCompatImageButton) message.obj,
                        message.arg1, message.arg2);
                break;

            case 2:
                // Unpacks a ButtonAnimation into its button and animation, with the third argument
                // fixed at true.
                instance.startButtonAnimation(((ButtonAnimation) message.obj).getButton(),
                        ((ButtonAnimation) message.obj).getAnimation(), true);
                break;

            case 3:
                instance.animateTargetButton((ControlButtons) message.obj,
                        message.arg1, message.arg2);
                break;

            case 4:
                ((LinearLayout) message.obj).startAnimation(instance.moveAnimation);
                break;

            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
