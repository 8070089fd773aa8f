/*
 * Robolectric tests of the home activity's start-up and quitting. The first start fills the levels
 * table and later starts leave it alone. The play button launches the stored current level. Back
 * raises a quit dialog that can be dismissed, can survive a save-and-restore of the activity, and
 * on its positive button quits. Quitting deletes the database directory, finishes the activity and
 * stops the music.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.data.StorageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    @Test
    public void firstRunFillsTheFortyLevelsOnce() throws Exception {
        BrainTrainHomeActivity home = TestHost.home();
        DatabaseHelper database = DatabaseHelper.getInstance(home);
        // After the first start there are 40 levels and the current level is 1.
        assertEquals(40, database.getHighestLevelId());
        assertEquals(1, database.getCurrentLevel());

        // A second home start must not insert the levels again; counting the rows directly catches
        // duplicates that getHighestLevelId would not.
        TestHost.home();
        assertEquals(40, database.getReadableDatabase().rawQuery("SELECT * FROM table_braintrain_levels", null).getCount());
    }

    /**
     * Presses back, then waits up to 5 s until the dialog fragment found by the exit tag has a
     * showing Dialog, and returns that Dialog.
     */
    private static Dialog backToQuitDialog(BrainTrainHomeActivity home) throws Exception {
        home.onBackPressed();
        String tag = home.getString(R.string.back_stack_id_for_exit_dialog_fragment);
        assertTrue(TestHost.await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing(), 5000));
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void playStartsTheCurrentLevelAndBackAsksToQuit() throws Exception {
        ActivityController<BrainTrainHomeActivity> controller = TestHost.home(null);
        BrainTrainHomeActivity home = controller.get();
        // Clearing "3" makes "3" the current level, so the play button is expected to start "3"
        // without showcases.
        DatabaseHelper.getInstance(home).markLevelCleared("3", 20, 60, 300);
        home.findViewById(R.id.buttonPlay).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(BrainTrainPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra("LEVEL KEY"));
        assertFalse(play.getBooleanExtra("SHOWCASE VIEWS KEY", true));

        // Cancel and the close icon must each dismiss the dialog without quitting; the database
        // directory and the music are checked after both have been tried.
        for (int button : new int[]{R.id.buttonNegativeDialogRipple, R.id.ibCloseDialogRipple}) {
            Dialog dialog = backToQuitDialog(home);
            assertEquals("[" + home.getString(R.string.exit_dialog_title) + "] [" + home.getString(R.string.exit_dialog_message)
                    + "] [" + home.getString(R.string.quit) + "] [" + home.getString(R.string.cancel) + "] ",
                    TestHost.texts(dialog.findViewById(R.id.tvCustomDialogTitle).getRootView()));
            TestHost.tap(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
        }
        assertTrue(new File(StorageConfig.databaseDirectory).exists());
        assertTrue(TestHost.musicPlaying());

        // the process ends while the dialog is shown; the restored one still asks to quit and quits
        backToQuitDialog(home);
        Bundle saved = new Bundle();
        // State is saved before pause, stop and destroy, as Android does before killing the
        // process. The new activity is then built from that bundle.
        controller.saveInstanceState(saved).pause().stop().destroy();
        home = TestHost.home(saved).get();
        String tag = home.getString(R.string.back_stack_id_for_exit_dialog_fragment);
        // The fragment manager recreates the dialog from the saved state, so it is found by tag
        // without pressing back again.
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals(home.getString(R.string.exit_dialog_title), ((TextView) dialog.findViewById(R.id.tvCustomDialogTitle)).getText().toString());
        TestHost.tap(dialog.findViewById(R.id.buttonPositiveDialogRipple));
        // The positive button deletes the database directory, finishes the activity and stops the
        // music.
        assertFalse(new File(StorageConfig.databaseDirectory).exists());
        assertTrue(home.isFinishing());
        assertFalse(TestHost.musicPlaying());
    }
}
