/*
 * Robolectric tests of the home screen's menu screens: how-to-play, level history, settings and
 * about. Each test builds the home activity through TestHost.home() and opens one screen with
 * show, which clicks a menu button and waits for a view of that screen. rows forces a layout so
 * that the RecyclerView's rows can be read as children. assertPlayStarted reads the next started
 * intent to check which level a tap launched. Database and preference state is set before the
 * screen is opened, so the screen reads it when it is built.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.model.PrefsStore;
import com.belnovan.braintrain.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    /**
     * Fails the test unless the screen's view appears within 5000 ms of the click. Fragment
     * transactions are asynchronous, so a lookup made right after the click could find nothing.
     */
    private static void show(BrainTrainHomeActivity home, int menuButton, int fragmentView) throws Exception {
        home.findViewById(menuButton).performClick();
        assertTrue(TestHost.await(() -> home.findViewById(fragmentView) != null, 5000));
    }

    /** Lays the list out tall enough that every row is bound. */
    private static List<View> rows(RecyclerView list) {
        // The exact 480 by 5000 px specs force a full layout pass without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        List<View> rows = new ArrayList<>();
        // In a fresh layout the list is unscrolled, so child i is adapter row i, and the callers
        // index rows by position.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void assertPlayStarted(BrainTrainHomeActivity home, String level, boolean showcases) {
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(BrainTrainPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(level, play.getStringExtra("LEVEL KEY"));
        // The default passed is the opposite of the expected value, so an intent without the extra
        // fails instead of passing by accident.
        assertEquals(showcases, play.getBooleanExtra("SHOWCASE VIEWS KEY", !showcases));
    }

    @Test
    public void howToPlayShowsItsPagesAndTheLastStartsTheDemo() throws Exception {
        BrainTrainHomeActivity home = TestHost.home();
        show(home, R.id.buttonHowToPlay, R.id.recyclerViewHowToPlay);
        List<View> pages = rows(home.findViewById(R.id.recyclerViewHowToPlay));
        String[] texts = home.getResources().getStringArray(R.array.how_to_play_desc_array);
        TypedArray pictures = home.getResources().obtainTypedArray(R.array.how_to_play_array);
        // One page per description string. Page i must show description i and be drawn from
        // picture resource i, and only the last page shows the try-demo card.
        assertEquals(texts.length, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            assertEquals(texts[i], ((TextView) page.findViewById(R.id.tvPlayDescription)).getText().toString());
            assertEquals(pictures.getResourceId(i, 0),
                    shadowOf(((ImageView) page.findViewById(R.id.ivPlayDescription)).getDrawable()).getCreatedFromResId());
            assertEquals(i == pages.size() - 1 ? View.VISIBLE : View.GONE, page.findViewById(R.id.cardViewTryDemo).getVisibility());
        }

        TestHost.tap(pages.get(pages.size() - 1).findViewById(R.id.rippleViewTryDemo));
        // The demo always opens level "1" with showcase views on.
        assertPlayStarted(home, "1", true);
    }

    @Test
    public void levelHistoryShowsScoresAndTheNextLevelAndReplaysARow() throws Exception {
        BrainTrainHomeActivity home = TestHost.home();
        // As the asserted rows show, clearing "2" with 30 moves and score 450 puts those figures
        // on the Level 1 row and adds a zeroed Level 2 row for the next level. The argument 100 is
        // not checked here.
        DatabaseHelper.getInstance(home).markLevelCleared("2", 30, 100, 450);
        show(home, R.id.buttonLevelHistory, R.id.recyclerViewLevelHistory);
        List<View> rows = rows(home.findViewById(R.id.recyclerViewLevelHistory));
        assertEquals(2, rows.size());
        // TestHost.texts gives every text in the view tree as "[text] ", each followed by a space,
        // in tree order.
        assertEquals("[Level] [1] [Moves] [30] [Score] [450] ", TestHost.texts(rows.get(0)));
        assertEquals("[Level] [2] [Moves] [0] [Score] [0] ", TestHost.texts(rows.get(1)));

        // The player list is emptied first, so only the players created by the replay tap are
        // counted.
        TestHost.players.clear();
        TestHost.tap(rows.get(1).findViewById(R.id.rippleViewLevelReplay));
        assertPlayStarted(home, "2", false);
        // Sound is on by default, so the tap plays exactly one sound, which does not loop.
        assertTrue(AppUtils.soundEnabled);
        assertEquals(1, TestHost.players.size());
        assertFalse(TestHost.players.get(0).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(TestHost.players.get(0)).getState());
    }

    @Test
    public void historyFromALaterLevelReplaysTheLevelARowShowsAndListsAgainAfterAnotherScreen() throws Exception {
        BrainTrainHomeActivity home = TestHost.home();
        DatabaseHelper.getInstance(home).markLevelCleared("4", 30, 100, 450);
        show(home, R.id.buttonLevelHistory, R.id.recyclerViewLevelHistory);
        // Settings replaces the history screen; the back press below must bring history back with
        // its list rebuilt, so the rows are looked up again afterwards.
        show(home, R.id.buttonGameSettings, R.id.scGameMusic);
        home.onBackPressed();
        assertTrue(TestHost.await(() -> home.findViewById(R.id.recyclerViewLevelHistory) != null, 5000));
        List<View> rows = rows(home.findViewById(R.id.recyclerViewLevelHistory));
        // With "4" cleared, the first row is Level 3, and replaying it starts level "3", not the
        // stored current level.
        assertEquals("[Level] [3] [Moves] [30] [Score] [450] ", TestHost.texts(rows.get(0)));

        TestHost.tap(rows.get(0).findViewById(R.id.rippleViewLevelReplay));
        assertPlayStarted(home, "3", false);
    }

    @Test
    public void settingsShowStoreAndApplyMusicAndSound() throws Exception {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        String music = RuntimeEnvironment.getApplication().getString(R.string.music_state);
        String sound = RuntimeEnvironment.getApplication().getString(R.string.sound_state);
        // Music is stored as off before the home screen starts, so the screen starts silent. Sound
        // is left unset and defaults to on.
        prefs.putBoolean(music, false);
        BrainTrainHomeActivity home = TestHost.home();
        assertFalse(TestHost.musicPlaying());
        show(home, R.id.buttonGameSettings, R.id.scGameMusic);
        SwitchCompat musicSwitch = home.findViewById(R.id.scGameMusic);
        SwitchCompat soundSwitch = home.findViewById(R.id.scGameSounds);
        assertFalse(musicSwitch.isChecked());
        assertTrue(soundSwitch.isChecked());

        // Each switch click both changes playback and writes the new state to preferences.
        musicSwitch.performClick();
        assertTrue(TestHost.musicPlaying());
        assertTrue(prefs.getBoolean(music));
        musicSwitch.performClick();
        assertFalse(TestHost.musicPlaying());
        // getBooleanDefaultTrue would read a missing key as true, so this passes only if false was
        // actually stored.
        assertFalse(prefs.getBooleanDefaultTrue(music));

        soundSwitch.performClick();
        assertFalse(AppUtils.soundEnabled);
        assertFalse(prefs.getBooleanDefaultTrue(sound));
    }

    @Test
    public void aboutShowsNameAndLinkedLicensingAndBackReturnsToTheMenu() throws Exception {
        BrainTrainHomeActivity home = TestHost.home();
        show(home, R.id.buttonAboutGame, R.id.tvIconsLicensing);
        TextView licensing = home.findViewById(R.id.tvIconsLicensing);
        // The about screen is expected to hold exactly these four texts in this order: title, both
        // halves of the app name, then the licensing text.
        assertEquals("[" + home.getString(R.string.about_game) + "] [" + home.getString(R.string.app_name_first) + "] ["
                        + home.getString(R.string.app_name_second) + "] [" + home.getText(R.string.icons_licensing) + "] ",
                TestHost.texts((View) licensing.getParent()));
        assertTrue(licensing.getMovementMethod() instanceof LinkMovementMethod);
        // Exactly one link span, made clickable by the LinkMovementMethod checked above.
        assertEquals(1, ((Spanned) licensing.getText()).getSpans(0, licensing.length(), URLSpan.class).length);

        // One back press only removes the about screen; it must not also raise the exit dialog.
        home.onBackPressed();
        assertNull(home.findViewById(R.id.tvIconsLicensing));
        assertNull(home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.back_stack_id_for_exit_dialog_fragment)));
    }
}
