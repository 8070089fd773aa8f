/*
 * Wraps one MediaPlayer built from a raw audio resource. prepare or prepareAt must run before
 * start, pause, getPosition or getAudioSessionId, since player stays null until then. prepare can
 * register this object as the completion listener, so a finished sound releases itself. prepareAt
 * instead seeks to a saved offset, which together with getPosition lets playback resume where it
 * stopped. The state-dependent calls catch IllegalStateException and return a default, so a player
 * in the wrong state does not crash the caller.
 */
package com.belnovan.braintrain.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundPlayer implements MediaPlayer.OnCompletionListener {

    private final String TAG = SoundPlayer.class.getSimpleName();
    private MediaPlayer player;
    private Context context;

    public SoundPlayer() {

    }

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void start() {
        try {
            Log.i(TAG, "startMediaPlayer1");
            player.start();
            Log.i(TAG, "startMediaPlayer2");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void prepareAt(int audioRes, int position, boolean looping) {
        try {
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // without a separate prepare call.
            player = MediaPlayer.create(context, audioRes);
            player.setLooping(looping);
            // The position is in milliseconds, such as a value read earlier from getPosition.
            player.seekTo(position);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException in initializeMediaPlayer");
            e.printStackTrace();
        }

    }

    public void prepare(int audioRes, boolean looping, boolean releaseOnCompletion) {
        try {
            player = MediaPlayer.create(context, audioRes);
            player.setLooping(looping);
            // A looping player does not fire completion, so this self-release applies only when
            // looping is false.
            if (releaseOnCompletion) {
                player.setOnCompletionListener(this);
            }
            Log.i(TAG, "Session ID--->" + player.getAudioSessionId());
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException in initializeMediaPlayer");
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            // stop is called only while playing. reset and release then run in either case.
            if (player.isPlaying()) {
                player.stop();
                Log.i(TAG, "stopMediaPlayer");
            }
            player.reset();
            player.release();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // Reports false whenever the player is in a state that throws.
        boolean playing = false;
        try {
            if (player.isPlaying()) {
                playing = true;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return playing;
    }

    public int getPosition() {
        // Falls back to 0, the start of the track, when the position cannot be read.
        int position = 0;
        try {
            position = player.getCurrentPosition();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return position;
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public int getAudioSessionId() {
        // Returns -1 when the player's state does not allow reading the session id.
        int id = -1;
        try {
            id = player.getAudioSessionId();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After this release, later calls on the same player throw IllegalStateException, which
        // the methods above catch.
        release();
    }

}
