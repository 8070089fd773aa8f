/*
 * Shows the About screen, applying a typeface loaded from assets to the title and both app-name
 * views and making links in the licensing text clickable. onCreateView inflates the layout into
 * rootView before the setup methods run, because each of them looks up its views there.
 * isConnected reports true unconditionally.
 */
package com.belnovan.braintrain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnovan.braintrain.R;
import com.belnovan.braintrain.util.ConnectionChecker;

public class AboutGameFragment extends Fragment implements ConnectionChecker {

    private final String tag = AboutGameFragment.class.getSimpleName();
    private View rootView;
    private AppCompatTextView titleView;
    private AppCompatTextView appNameFirstView;
    private AppCompatTextView appNameSecondView;
    private AppCompatTextView licensingView;

    private void setupTitle() {
        // The font asset path comes from a string resource, and each setup method loads its own
        // Typeface.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.capture_it_font_two));
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tvAboutGameTitle);
        titleView.setTypeface(typeface);
    }

    private void setupAppName() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.capture_it_font_two));
        appNameFirstView = (AppCompatTextView) rootView.findViewById(R.id.tvAboutGameAppNameFirst);
        appNameSecondView = (AppCompatTextView) rootView.findViewById(R.id.tvAboutGameAppNameSecond);
        appNameFirstView.setTypeface(typeface);
        appNameSecondView.setTypeface(typeface);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes; onCreateView still inflates a
        // fresh view each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root parameters are not applied.
        rootView = inflater.inflate(R.layout.fragment_about_game, null);
        Log.i(tag, "onCreateView");
        setupTitle();
        setupAppName();
        setupLicensing();
        return rootView;
    }

    private void setupLicensing() {
        licensingView = (AppCompatTextView) rootView.findViewById(R.id.tvIconsLicensing);
        // Without LinkMovementMethod, links in the text would display but not respond to taps.
        licensingView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
