/*
 * Runs the app's home menu. onCreate binds the five menu buttons to one click listener, reads the
 * sound setting and starts the load task on the thread pool. isDatabaseEmpty and loadContent run
 * on that task's worker thread, populateDatabase writes the 40 level rows, and setLoadComplete
 * toggles the buttons and applies the loaded font. Music follows the resume/pause cycle through
 * the shared musicPlayer field, and onGameQuit stops the tracking and timer held by the
 * application object. Play launches BrainTrainPlayActivity with the current level as a string
 * extra.
 */
package com.belnovan.braintrain;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.fragment.AboutGameFragment;
import com.belnovan.braintrain.fragment.CustomDialogFragment;
import com.belnovan.braintrain.fragment.GameSettingsFragment;
import com.belnovan.braintrain.fragment.HowToPlayFragment;
import com.belnovan.braintrain.fragment.LevelHistoryFragment;
import com.belnovan.braintrain.model.PrefsStore;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.MusicCallback;
import com.belnovan.braintrain.util.AppUtils;

/**
 * Home screen: the menu, its fragments and the quit dialog. The level rows are filled on the first run
 * by {@link HomeLoadTask} while loadingView shows; the music follows the stored setting, reported
 * through {@link MusicCallback}.
 */
public class BrainTrainHomeActivity extends AppCompatActivity implements MusicCallback {

    //tag
    final String tag = BrainTrainHomeActivity.class.getSimpleName();
    //shown while the levels load
    View loadingView;
    //menu entries, usable once the load is complete
    private View[] menuButtons;
    /**
     * Both halves of the app name get appNameTypeface only when setLoadComplete(true) runs.
     */
    private AppCompatTextView appNameFirst, appNameSecond;
    //font of the app name, read with the content
    private Typeface appNameTypeface;
    /**
     * Created in onCreate and read again on every onResume for the music setting.
     */
    private PrefsStore settings;
    /**
     * Non-null only while music plays; startMusic and stopMusic use that null state to avoid
     * double starts and double releases.
     */
    private SoundPlayer musicPlayer;

    /**
     * One listener serves every menu button and dispatches on the view id; an id outside the
     * switch only plays the click sound.
     */
    private final View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.playSound(BrainTrainHomeActivity.this, R.raw.button_click, false, true);
            switch (view.getId()) {
                case R.id.buttonPlay:
                    // Reads the current level from the database on the UI thread and passes it as
                    // a string; showcase views are off when a game starts from the menu.
                    startGame(String.valueOf(DatabaseHelper.getInstance(BrainTrainHomeActivity.this).getCurrentLevel()), false);
                    break;
                case R.id.buttonHowToPlay:
                    showFragment(new HowToPlayFragment());
                    break;
                case R.id.buttonLevelHistory:
                    showFragment(new LevelHistoryFragment());
                    break;
                case R.id.buttonGameSettings:
                    showFragment(new GameSettingsFragment());
                    break;
                case R.id.buttonAboutGame:
                    showFragment(new AboutGameFragment());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_train_home);
        loadingView = findViewById(R.id.pbHomeLoading);
        appNameFirst = (AppCompatTextView) findViewById(R.id.tvHomeAppNameFirst);
        appNameSecond = (AppCompatTextView) findViewById(R.id.tvHomeAppNameSecond);
        // The listener switches on ids, so order here does not matter to it, but setLoadComplete
        // walks this same array, so a new menu button must be added here to be enabled.
        menuButtons = new View[]{findViewById(R.id.buttonPlay), findViewById(R.id.buttonHowToPlay),
                findViewById(R.id.buttonLevelHistory), findViewById(R.id.buttonGameSettings), findViewById(R.id.buttonAboutGame)};
        for (View button : menuButtons) {
            button.setOnClickListener(menuListener);
        }
        settings = new PrefsStore(this);
        // Copies the stored sound setting into the static AppUtils flag, once per onCreate.
        AppUtils.soundEnabled = settings.getBooleanDefaultTrue(getString(R.string.sound_state));
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new HomeLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the stored setting is honoured again after returning from
        // another screen.
        if (settings.getBooleanDefaultTrue(getString(R.string.music_state))) {
            startMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on every pause keeps the home music from playing while the play screen or
        // another app is in front.
        stopMusic();
    }

    private void showFragment(Fragment fragment) {
        // Each fragment goes on the back stack, and onBackPressed counts those entries to tell a
        // fragment from the bare menu.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutHomeFragments, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back leaves a menu fragment; on the bare menu it asks whether to quit.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // The tag comes from a string resource, so any code looking this dialog up must use
            // the same resource.
            new CustomDialogFragment(getString(R.string.exit_dialog_title), getString(R.string.exit_dialog_message),
                    getString(R.string.quit), getString(R.string.cancel), true)
                    .show(getSupportFragmentManager(), getString(R.string.back_stack_id_for_exit_dialog_fragment));
        }
    }

    public void startGame(String level, boolean showShowcaseViews) {
        Intent intent = new Intent(this, BrainTrainPlayActivity.class);
        // These are plain string keys that include a space, so the reading side must use exactly
        // the same literals.
        intent.putExtra("LEVEL KEY", level);
        intent.putExtra("SHOWCASE VIEWS KEY", showShowcaseViews);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * Ends the session: tracking, the interstitial timer and the music stop.
     */
    public void onGameQuit() {
        // The cast assumes the manifest declares BrainTrainApplicationClass as the application;
        // otherwise it throws ClassCastException.
        BrainTrainApplicationClass application = (BrainTrainApplicationClass) getApplication();
        application.stopTracking();
        application.stopTimer();
        stopMusic();
    }

    /**
     * Runs on the load task's worker thread.
     */
    public boolean isDatabaseEmpty(boolean firstCheck) {
        // A highest level id of 0 is taken to mean there are no level rows; firstCheck only goes
        // into the log.
        boolean empty = DatabaseHelper.getInstance(this).getHighestLevelId() == 0;
        Log.i(tag, "isDatabaseEmpty--->" + empty + ", " + firstCheck);
        return empty;
    }

    /**
     * One row a level; level_cleared 1 marks an unlocked level, so only level 1 starts open.
     */
    public void populateDatabase() {
        DatabaseHelper database = DatabaseHelper.getInstance(this);
        // Inserts levels 1 through 40 inclusive. Level 1 gets insertLevel(1, 1), and every later
        // level gets 0, for example insertLevel(2, 0).
        for (int level = 1; level <= 40; level++) {
            database.insertLevel(level, level == 1 ? 1 : 0);
        }
    }

    /**
     * Runs on the load task's worker thread, so it only reads.
     */
    public void loadContent() {
        // Views may only be changed on the UI thread, so the font is stored here and applied later
        // in setLoadComplete.
        appNameTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.capture_it_font_two));
    }

    /**
     * Enables or disables all menu buttons together. The font is applied only on true, so
     * appNameTypeface must be loaded before that call, or null is set.
     */
    public void setLoadComplete(boolean complete) {
        for (View button : menuButtons) {
            button.setEnabled(complete);
        }
        if (complete) {
            appNameFirst.setTypeface(appNameTypeface);
            appNameSecond.setTypeface(appNameTypeface);
        }
    }

    /**
     * Music on: the home music loops.
     */
    @Override
    public void startMusic() {
        // A second call while music plays does nothing; after stopMusic a fresh player is built
        // and prepared.
        if (musicPlayer == null) {
            musicPlayer = new SoundPlayer(this);
            musicPlayer.prepare(R.raw.home_music, true, false);
            musicPlayer.start();
        }
    }

    /**
     * Music off.
     */
    @Override
    public void stopMusic() {
        // Nulling the field after release lets startMusic build a new player and makes repeated
        // stops harmless.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }
}
