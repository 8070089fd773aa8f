/*
 * A Handler that carries out UI steps of the play screen on the thread of its Looper. It
 * dispatches on message.what to methods and fields of the static BrainTrainPlayFragment.instance.
 * Some codes carry a payload in obj (an AlertDialog.Builder, a LayoutRefs, or a Button) or use
 * arg1. The fragment instance must be set and attached whenever a message arrives. Case 14 can
 * also wake a thread waiting on the instance's monitor, and case 15 stops play when a level times
 * out.
 */
package com.belnovan.braintrain.fragment;

import static com.belnovan.braintrain.fragment.BrainTrainPlayFragment.instance;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.ProgressState;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.model.LayoutRefs;

final class PlayEventHandler extends Handler {

    @Override
    public void handleMessage(Message message) {

        // Each code maps to fixed calls on instance. Codes with no case are ignored, since there
        // is no default branch.
        switch (message.what) {

            case 1:
                instance.setProgressBarVisibility(View.INVISIBLE);
                break;

            case 2:
                instance.setProgressBarVisibility(View.VISIBLE);
                break;

            case 3:
                instance.setButtonsEnabled(true);
                break;

            case 4:
                instance.setButtonsEnabled(false);
                break;

            case 5:
                instance.setHelpEnabled(true);
                break;

            case 6:
                instance.setHelpEnabled(false);
                break;

            case 7:
                instance.reverseTransitions();
                break;

            // The fragment's activity must be a BrainTrainPlayActivity, or the cast throws
            // ClassCastException.
            case 8:
                ((BrainTrainPlayActivity) instance.getActivity()).updateTimerText();
                break;

            case 9:
                instance.setImageResourceButtonsInit();
                break;

            case 10:
                instance.showCorrectness(false);
                break;

            case 11:
                instance.applyImagesOfCurrentPositions();
                break;

            case 12:
                // obj must be an AlertDialog.Builder. The created dialog is stored on the
                // fragment, and its window animation style is set before it is shown.
                instance.winningDialog = ((AlertDialog.Builder) message.obj).create();
                WindowManager.LayoutParams attributes = instance.winningDialog
                        .getWindow().getAttributes();
                attributes.windowAnimations = R.style.CustomDialogAnimationStyle;

                // Prevents a second show call on a dialog that is already on screen.
                if(!instance.winningDialog.isShowing()) {
                    instance.winningDialog.show();
                }
                break;

            case 13:

                // obj must be a LayoutRefs. Its view is appended to its layout, and the reference
                // is kept on the fragment.
                instance.layoutRefs = (LayoutRefs) message.obj;
                instance.layoutRefs.getLayout().addView(instance.layoutRefs.getView());
                break;

            // initialize winning dialog images
            case 14:

                instance.layoutRefs = (LayoutRefs) message.obj;
                instance.layoutRefs.getLayout().addView(instance.layoutRefs.getView());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) instance
                        .layoutRefs.getView().getLayoutParams();
                // The left, right and bottom margins use the margin_other dimension, and the top
                // margin uses margin_top. getDimension returns float pixels, and the int cast
                // truncates them.
                params.setMargins((int) instance.getResources()
                        .getDimension(R.dimen.winning_dialog_images_margin_other),
                        (int) instance.getResources()
                                .getDimension(R.dimen.winning_dialog_images_margin_top),
                        (int) instance.getResources()
                                .getDimension(R.dimen.winning_dialog_images_margin_other),
                        (int) instance.getResources()
                                .getDimension(R.dimen.winning_dialog_images_margin_other));
                // With weight 1 on each image added this way, the images split the row's free
                // space equally.
                params.weight = 1.0f;
                instance.layoutRefs.getView().setLayoutParams(params);

                // wake the thread waiting on the fragment
                if(message.arg1 == 3) {
                    synchronized (instance) {
                        instance.notifyAll();
                    }
                }
                break;

            case 15:
                ((BrainTrainPlayActivity) instance.getActivity()).showPlayAgainDialog(
                        instance.getString(R.string.level_timeout_title),
                        instance.getString(R.string.level_timeout_message));

                // There are three exclusive paths. If the post-help showcase is visible, the tick
                // sound stops and the showcase is hidden. Otherwise, in the correctness state, the
                // tick stops, progress is zeroed and a tick task is posted. Otherwise, any touched
                // view is released and the correctness display is shown.
                if(instance.afterHelpShowcase != null && instance.afterHelpShowcase.isShowing()) {
                    instance.stopTickSound();
                    instance.afterHelpShowcase.hide();
                } else {
                    if (instance.progressState == ProgressState.PROGRESS_STATE_CORRECTNESS) {
                        instance.stopTickSound();
                        instance.progressValue = 0;
                        // Progress is zeroed before a ProgressTickTask is posted to this same
                        // handler.
                        post(new ProgressTickTask(instance));
                    } else {
                        if(instance.touchedView != null) {
                            instance.simulateTouch(instance.touchedView, false);
                        }
                        instance.showCorrectness(true);
                    }
                }

                // On every path, the scheduled work stops and the buttons and help are disabled,
                // so no more input reaches the level after the timeout dialog appears.
                instance.stopScheduledExecutors();
                instance.setButtonsEnabled(false);
                instance.setHelpEnabled(false);
                break;

                case 17:
                    // obj must be a Button.
                    instance.setPlayNextLevelText((Button) message.obj);
                    break;

                case 18:
                    instance.simulateTouch(instance.firstButton, true);
                    break;

                case 19:
                    instance.showWinningDialog();
                    break;

                case 20:
                    instance.showMiddleButtonsShowcase();
                    break;

                case 21:
                    instance.showMiddleButtonsAfterShuffleShowcase();
                    break;

                case 22:
                    instance.addContainerLayoutListener();
                    break;
        }
    }
}
