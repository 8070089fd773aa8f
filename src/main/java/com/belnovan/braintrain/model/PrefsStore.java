/*
 * Wraps the app's default SharedPreferences with one editor created up front and reused for every
 * write. Each put commits synchronously, so the value is stored when the call returns. Missing
 * keys read as sentinel defaults: Integer.MIN_VALUE for ints, Float.MIN_VALUE (the smallest
 * positive float, not a negative number) for floats, and false or true for booleans depending on
 * the getter.
 */
package com.belnovan.braintrain.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Class for storing data as shared preferences
 */
public class PrefsStore {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * @param context of the calling class
     */
    @SuppressLint("CommitPrefEdits")
    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor is created once and reused, and lint's commit warning is suppressed because
        // each put commits it.
        editor = prefs.edit();
    }

    public int getInt(String key) {
        // A stored Integer.MIN_VALUE cannot be told apart from an absent key.
        return prefs.getInt(key, Integer.MIN_VALUE);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public float getFloat(String key) {
        // Float.MIN_VALUE is about 1.4e-45, a positive value, so an absent key reads as greater
        // than zero.
        return prefs.getFloat(key, Float.MIN_VALUE);
    }

    /**
     * Use this getter for flags that should count as on until first written.
     */
    public boolean getBooleanDefaultTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
