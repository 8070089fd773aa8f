/*
 * A reusable dialog with a title, a message, a close button and positive and negative buttons,
 * whose actions depend on a mode flag. The constructor stores the four texts and the flag both in
 * fields and in the arguments Bundle. onCreate reads them back from the arguments, and then
 * bindViews, called from onCreateView, fills the views and attaches one of two listener pairs. A
 * tap only plays a click sound. The real action waits until the tapped view's ripple animation
 * completes. In home mode the positive ripple clears storage and leaves the home activity. In play
 * mode it replays the level, and the negative ripple returns home.
 */
package com.belnovan.braintrain.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovan.braintrain.BrainTrainHomeActivity;
import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.util.AppUtils;

public class CustomDialogFragment extends DialogFragment {

    /**
     * The four texts are set by the constructor and overwritten from the arguments in onCreate.
     * bindViews copies them into the views.
     */
    private String              titleValue;
    private String              messageValue;
    private String              positiveValue;
    private String              negativeValue;
    /**
     * Picks the listener pair that bindViews attaches: true for the home activity's actions, false
     * for the play activity's actions.
     */
    private boolean             homeMode;

    private ImageButton         closeButton;
    private TextView            titleText;
    private TextView            messageText;
    private Button              positiveButton;
    private Button              negativeButton;

    /**
     * Each ripple wraps one of the three controls. Its completion callback, not the click,
     * dismisses the dialog or navigates.
     */
    private CustomRippleView    closeRipple;
    private CustomRippleView    positiveRipple;
    private CustomRippleView    negativeRipple;

    /**
     * Taps only pass R.raw.button_click to AppUtils.playSound. Dismissing and navigation run in
     * the ripple listeners, once the ripple animation completes.
     */
    private View.OnClickListener    homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.ibCloseDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
                case R.id.buttonPositiveDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
                case R.id.buttonNegativeDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
            }
        }
    };

    /**
     * Same handling as homeClickListener. It is attached when homeMode is false.
     */
    private View.OnClickListener    playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.ibCloseDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
                case R.id.buttonPositiveDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
                case R.id.buttonNegativeDialog:
                    AppUtils.playSound(getActivity(), R.raw.button_click, false, true);
                    break;
            }
        }
    };

    /**
     * Home-mode actions, matched by the ripple view ids. Close and negative only dismiss. Positive
     * calls AppUtils.clearStorage, finishes the host, and calls onGameQuit on it. The host must be
     * a BrainTrainHomeActivity, or the cast throws ClassCastException.
     */
    private RippleCompleteListener  homeRippleListener = new RippleCompleteListener() {

        @Override
        public void onRippleComplete(CustomRippleView rippleView) {
            switch(rippleView.getId()) {

                case R.id.ibCloseDialogRipple:
                    getDialog().dismiss();
                    break;

                case R.id.buttonPositiveDialogRipple:
                    AppUtils.clearStorage();
                    getActivity().finish();
                    ((BrainTrainHomeActivity) getActivity()).onGameQuit();
                    break;

                case R.id.buttonNegativeDialogRipple:
                    getDialog().dismiss();
                    break;
            }
        }
    };

    /**
     * Play-mode actions. The host must be a BrainTrainPlayActivity. Close dismisses. Positive
     * dismisses and then calls replayLevel. Negative dismisses and then calls onHomeSelected.
     */
    private RippleCompleteListener  playRippleListener = new RippleCompleteListener() {

        @Override
        public void onRippleComplete(CustomRippleView rippleView) {
            switch(rippleView.getId()) {

                case R.id.ibCloseDialogRipple:
                    getDialog().dismiss();
                    break;

                case R.id.buttonPositiveDialogRipple:
                    getDialog().dismiss();
                    ((BrainTrainPlayActivity) getActivity()).replayLevel();
                    break;

                case R.id.buttonNegativeDialogRipple:
                    getDialog().dismiss();
                    ((BrainTrainPlayActivity) getActivity()).onHomeSelected();
                    break;
            }
        }
    };

    /**
     * Public no-argument constructor for the framework, which restores the texts and mode from the
     * arguments in onCreate.
     */
    public CustomDialogFragment() {

    }

    /**
     * Texts and mode are held in fields and in the arguments Bundle, so a restored dialog gets
     * them back in onCreate.
     */
    public CustomDialogFragment(String titleValue, String messageValue, String positiveValue,
                                String negativeValue, boolean homeMode) {

        this.titleValue = titleValue;
        this.messageValue = messageValue;
        this.positiveValue = positiveValue;
        this.negativeValue = negativeValue;
        this.homeMode = homeMode;
        // The array order is title, message, positive, negative. onCreate reads it back by indexes
        // 0 to 3, so both places must keep the same order.
        Bundle arguments = new Bundle();
        arguments.putStringArray("texts", new String[]{titleValue, messageValue, positiveValue, negativeValue});
        arguments.putBoolean("homeMode", homeMode);
        setArguments(arguments);
    }

    /**
     * This relies on onCreate having already filled the text fields. It runs in onCreateView,
     * which comes after onCreate in the fragment lifecycle.
     */
    private void bindViews(View rootView) {

        closeButton = (ImageButton) rootView.findViewById(R.id.ibCloseDialog);
        titleText = (TextView) rootView.findViewById(R.id.tvCustomDialogTitle);
        titleText.setText(titleValue);
        messageText = (TextView) rootView.findViewById(R.id.tvDialogMessage);
        messageText.setText(messageValue);
        positiveButton = (Button) rootView.findViewById(R.id.buttonPositiveDialog);
        positiveButton.setText(positiveValue);
        negativeButton = (Button) rootView.findViewById(R.id.buttonNegativeDialog);
        negativeButton.setText(negativeValue);
        closeRipple = (CustomRippleView) rootView.findViewById(R.id.ibCloseDialogRipple);
        positiveRipple = (CustomRippleView) rootView.findViewById(R.id.buttonPositiveDialogRipple);
        negativeRipple = (CustomRippleView) rootView.findViewById(R.id.buttonNegativeDialogRipple);

        // Each of the three controls gets both a click listener (for the sound) and a ripple
        // listener (for the action) from the same mode, so the two pairs never mix.
        if(homeMode) {
            closeButton.setOnClickListener(homeClickListener);
            positiveButton.setOnClickListener(homeClickListener);
            negativeButton.setOnClickListener(homeClickListener);
            closeRipple.setOnRippleCompleteListener(homeRippleListener);
            positiveRipple.setOnRippleCompleteListener(homeRippleListener);
            negativeRipple.setOnRippleCompleteListener(homeRippleListener);
        } else {
            closeButton.setOnClickListener(playClickListener);
            positiveButton.setOnClickListener(playClickListener);
            negativeButton.setOnClickListener(playClickListener);
            closeRipple.setOnRippleCompleteListener(playRippleListener);
            positiveRipple.setOnRippleCompleteListener(playRippleListener);
            negativeRipple.setOnRippleCompleteListener(playRippleListener);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments the fields keep whatever values they already had. With arguments, the
        // "texts" array must hold at least four entries, as the constructor writes.
        if (getArguments() != null) {
            String[] texts = getArguments().getStringArray("texts");
            titleValue = texts[0];
            messageValue = texts[1];
            positiveValue = texts[2];
            negativeValue = texts[3];
            homeMode = getArguments().getBoolean("homeMode");
        }

        // The fragment object survives configuration changes, so the fields and the mode persist
        // along with the arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the dialog layout with the given container as root. The inflate(int, ViewGroup)
        // overload returns the root when one is given, and the inflated layout itself when the
        // container is null.
        View rootView = inflater.inflate(R.layout.fragment_custom_dialog, container);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Removes the dialog's title bar and makes the window background transparent, so only the
        // custom layout's own drawing is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }
}
