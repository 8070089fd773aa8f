/*
 * A settings screen with two switches, one for music and one for sound effects. onCreateView
 * builds the PrefsStore, takes the host activity as the MusicCallback and sets the title font. It
 * then restores both switches from the stored preferences before attaching the change listener.
 * Turning music on or off saves the value and starts or stops playback through the callback.
 * Turning sound on or off saves the value and sets the shared AppUtils.soundEnabled flag.
 * isConnected always returns true.
 */
package com.belnovan.braintrain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.belnovan.braintrain.R;
import com.belnovan.braintrain.model.PrefsStore;
import com.belnovan.braintrain.util.MusicCallback;
import com.belnovan.braintrain.util.AppUtils;
import com.belnovan.braintrain.util.ConnectionChecker;

public class GameSettingsFragment extends Fragment implements ConnectionChecker {

    final String                TAG = GameSettingsFragment.class.getSimpleName();
    private View                rootView;
    private PrefsStore          settings;
    private MusicCallback       musicCallback;
    private AppCompatTextView   titleView;
    private SwitchCompat        musicSwitch;
    private SwitchCompat        soundSwitch;

    /**
     * Dispatches by switch id. Each branch first stores the new state under the key held in a
     * string resource, then applies it right away.
     */
    private CompoundButton.OnCheckedChangeListener     checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            switch(compoundButton.getId()) {

                case R.id.scGameMusic:
                    Log.i(TAG, "scGameMusic--->" + checked);
                    // restoreSwitches reads these same string-resource keys, so the value saved
                    // here is what the switch shows the next time the view is built.
                    saveSetting(checked, getResources().getString(R.string.music_state));
                    updateMusic(checked);
                    break;

                case R.id.scGameSounds:
                    Log.i(TAG, "scGameSounds--->" + checked);
                    saveSetting(checked, getResources().getString(R.string.sound_state));
                    setSoundEnabled(checked);
                    break;
            }
        }
    };

    /**
     * Music state is reported through MusicCallback: startMusic when turned on, stopMusic when
     * turned off. Nothing happens while no callback is set.
     */
    final void updateMusic(boolean playMusic) {
        if(playMusic) {
            if(musicCallback != null) {
                musicCallback.startMusic();
            }
        } else {
            if(musicCallback != null) {
                musicCallback.stopMusic();
            }
        }
    }

    /**
     * Requires settings, which is only created by initSettings inside onCreateView, so calling
     * this before the view exists throws NullPointerException.
     */
    final void saveSetting(boolean value, String key) {

        settings.putBoolean(key, value);
    }

    private void initSettings() {

        settings = new PrefsStore(getActivity());
    }

    /**
     * Sets a static field on AppUtils, so the change applies to every caller that reads it, not
     * just this fragment.
     */
    final void setSoundEnabled(boolean value) {
        AppUtils.soundEnabled = value;
    }

    private void initTitle() {

        // Loads the typeface from the asset path kept in a string resource. A new Typeface is
        // created each time the view is built.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.capture_it_font_two));
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tvGameSettingsTitle);
        titleView.setTypeface(typeface);
    }

    private void initSwitches() {

        musicSwitch = (SwitchCompat) rootView.findViewById(R.id.scGameMusic);
        soundSwitch = (SwitchCompat) rootView.findViewById(R.id.scGameSounds);
        // Restoring happens before the listener is attached. Otherwise setChecked would fire
        // checkedListener, writing the preferences back and calling startMusic.
        restoreSwitches();
        musicSwitch.setOnCheckedChangeListener(checkedListener);
        soundSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private void attachCallback() {

        // The host activity must implement MusicCallback, otherwise this cast throws
        // ClassCastException.
        musicCallback = (MusicCallback) getActivity();
    }

    private void restoreSwitches() {

        // Only a stored true (or a missing key, which reads as true) sets a switch to checked. A
        // stored false leaves the layout's default state. For example, on a fresh install both
        // switches end up on.
        if(settings.getBooleanDefaultTrue(getString(R.string.music_state))) {
            musicSwitch.setChecked(true);
        }
        if(settings.getBooleanDefaultTrue(getString(R.string.sound_state))) {
            soundSwitch.setChecked(true);
        }
    }

    /**
     * Always returns true and performs no check.
     */
    @Override
    public boolean isConnected() {

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps this fragment instance, and so its fields, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent. The layout root's layout_ attributes therefore have no
        // container to resolve against.
        rootView = inflater.inflate(R.layout.fragment_game_settings, null);
        Log.i(TAG, "onCreateView");
        // The order matters. settings must exist before initSwitches reads it, and rootView must
        // be assigned before initTitle and initSwitches look up views in it.
        initSettings();
        attachCallback();
        initTitle();
        initSwitches();

        return rootView;
    }
}
