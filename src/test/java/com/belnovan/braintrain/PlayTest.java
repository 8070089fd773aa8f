/*
 * Robolectric tests that play the game through the real UI. A level is opened with open, started
 * with a tap on Ready, and then driven by touch events dispatched to the window's decor view,
 * while frames are stepped through TestHost. Tiles are found by the ButtonPosition tag on each
 * grid child. A tile's actualPosition is the slot it is laid out at, and currentPosition is where
 * its animation shows it. Tests shorten the GameConfig static durations to cut waits. The last
 * opened controller is shared state that tearDown destroys.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.fragment.BrainTrainPlayFragment;
import com.belnovan.braintrain.model.ButtonPosition;
import com.belnovan.braintrain.model.GameConfig;
import com.belnovan.braintrain.model.LevelRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** The play screen as a player drives it (xhdpi: tiles lie beyond the code's 100 px drop reach of each other). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PlayTest {

    /**
     * Set by open and replaced on recreate. Every test must call open, because tearDown uses
     * controller without a null check.
     */
    private ActivityController<BrainTrainPlayActivity> controller;
    private BrainTrainPlayActivity activity;
    /** Where the dragged tile is drawn as the finger of the last drag moves. */
    private float[] followed;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        TestHost.markShowcasesShown();
    }

    @After
    public void tearDown() {
        // Only the last opened controller is destroyed; ones replaced by a later open call are
        // left as they are.
        controller.pause().stop().destroy();
    }

    private void open(String level) {
        controller = TestHost.play(level, false);
        activity = controller.get();
    }

    /** Ready; the progress run cut to 1 s unless the whole run is wanted. */
    private void start(boolean wholeRun) throws Exception {
        if (!wholeRun) {
            // The static field is changed before Ready is tapped, so this level's progress run
            // lasts 1000 ms.
            GameConfig.shuffleDuration = 1000;
        }
        TestHost.tap(activity.findViewById(R.id.buttonReadyRipple));
        // The fragment is added asynchronously, so the test waits for both the fragment and its
        // view.
        assertTrue(until(() -> fragment() != null && fragment().getView() != null));
    }

    private void play(String level) throws Exception {
        open(level);
        start(false);
        // playing also requires the timer to have ticked, so a test that calls play starts after
        // the first second has passed.
        assertTrue(until(this::playing));
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private boolean until(BooleanSupplier condition) throws Exception {
        return until(root(), condition);
    }

    /** Frames of the window until the condition holds; false after 30 s. */
    private static boolean until(View root, BooleanSupplier condition) throws Exception {
        // Steps frames of the given window, so animations, handlers and timers advance while
        // waiting.
        return TestHost.framesUntil(root, condition, 30000);
    }

    private Object found(int tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getString(tag));
    }

    private BrainTrainPlayFragment fragment() {
        return (BrainTrainPlayFragment) found(R.string.back_stack_id_for_braintrain_fragment);
    }

    private ViewGroup grid() {
        return (ViewGroup) fragment().getView().findViewById(R.id.relLayMiddleButtonsContainer);
    }

    private static ButtonPosition pos(View tile) {
        return (ButtonPosition) tile.getTag();
    }

    /** The tile whose own slot, or if shown the slot it shows at, is slot. */
    private View tile(int slot, boolean shown) {
        for (int i = 0; i < grid().getChildCount(); i++) {
            ButtonPosition position = pos(grid().getChildAt(i));
            if (position != null && (shown ? position.getCurrentPosition() : position.getActualPosition()) == slot) {
                return grid().getChildAt(i);
            }
        }
        return null;
    }

    /** The slots the tiles show at, in the order of their own slots. */
    private String places() {
        // Example: if tile 1 shows at slot 3 and tile 2 at slot 1, the text starts "3 1 ".
        // Comparing two such strings checks that the arrangement is unchanged.
        StringBuilder places = new StringBuilder();
        // Assumes every grid child is a tile, because slot counts up to the child count.
        for (int slot = 1; slot <= grid().getChildCount(); slot++) {
            places.append(pos(tile(slot, false)).getCurrentPosition()).append(' ');
        }
        return places.toString();
    }

    private boolean playing() {
        // The timer text differs from GameConfig.levelTime only after the first tick, so this is
        // false during the progress run, when the tiles are still disabled.
        return tile(1, false) != null && tile(1, false).isEnabled() && !text(activity.levelTimer).equals(GameConfig.levelTime);
    }

    private boolean helpEnded() {
        // Help is over when the fragment's progressState returns to none and the tiles are enabled
        // again.
        return fragment().progressState == ProgressState.PROGRESS_STATE_NONE && tile(1, false).isEnabled();
    }

    private int seconds() {
        String[] time = text(activity.levelTimer).split(":");
        // Example: "02:58" becomes 2 × 60 + 58 = 178.
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Where a tile's animation ends, as a matrix's values: [2] and [5] are the x and y shifts. */
    private static float[] shift(Animation animation) {
        float[] shift = new float[9];
        // A tile with no animation gives all zeros, meaning it is drawn at its laid-out place.
        if (animation != null) {
            Transformation end = new Transformation();
            animation.initialize(0, 0, 0, 0);
            // the first call starts an animation not yet drawn
            animation.getTransformation(SystemClock.uptimeMillis(), end);
            // The second call uses a time far past the animation's length, so end reads the
            // transformation at the animation's end.
            animation.getTransformation(SystemClock.uptimeMillis() + 100000, end);
            end.getMatrix().getValues(shift);
        }
        return shift;
    }

    /** A finger drags the tile shown at slot from to where slot to lies (extraDown px lower) and lets go. */
    private void drag(int from, int to, int extraDown) throws Exception {
        View root = root();
        // Tiles are looked up by their own slot only to get geometry. A tile stays laid out at its
        // own slot and is only drawn elsewhere, so its bounds locate that slot, whatever tile is
        // shown there.
        View source = tile(from, false);
        View target = tile(to, false);
        int[] at = new int[2];
        source.getLocationInWindow(at);
        // The finger goes down at the centre of the slot, in window coordinates, because the
        // events are dispatched to the decor view.
        float x = at[0] + source.getWidth() / 2, y = at[1] + source.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Frames between events let the fragment react to each event before the next one arrives.
        TestHost.frames(root, 50);
        x += target.getLeft() - source.getLeft();
        // Moving by the difference in layout position puts the finger on the target slot's centre.
        // extraDown moves it further down; the callers use 1000 px, which puts it away from every
        // tile.
        y += target.getTop() - source.getTop() + extraDown;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        Field move = BrainTrainPlayFragment.class.getDeclaredField("moveAnimation");
        move.setAccessible(true);
        // The private moveAnimation is read by reflection right after the move, to record where
        // the dragged tile is drawn under the finger.
        followed = shift((Animation) move.get(fragment()));
        TestHost.frames(root, 50);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        // 300 frames let the drop or swap animations finish before anything is checked.
        TestHost.frames(root, 300);
    }

    /** Drags each misplaced tile onto its own slot; the number of drags. */
    private int solve() throws Exception {
        int drags = 0;
        for (int slot = 1; slot <= grid().getChildCount(); slot++) {
            // Each drag swaps the two tiles, so moving tile slot onto its own slot never disturbs
            // the slots already fixed, and one pass solves the grid.
            int at = pos(tile(slot, false)).getCurrentPosition();
            if (at != slot) {
                drag(at, slot, 0);
                drags++;
            }
        }
        return drags;
    }

    /** The shown play-again dialog's view. */
    private View playAgain() {
        DialogFragment dialog = (DialogFragment) found(R.string.back_stack_id_for_exit_dialog_fragment);
        // Null unless the exit-tag dialog exists and is showing, so callers can poll it with
        // until.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog.getView() : null;
    }

    private static AlertDialog winning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no AlertDialog was shown or the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps a dialog's ripple; the play screen is then left, starting the level returned (null: none). */
    private String leave(View ripple) throws Exception {
        TestHost.tap(ripple);
        // Frames are stepped on the dialog's own window while waiting for the activity to finish.
        assertTrue(until(ripple.getRootView(), activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the screen finishes without starting another activity.
        return next == null ? null : next.getStringExtra("LEVEL KEY");
    }

    /** The home screen's level rows, levels up to cleared unlocked. */
    private DatabaseHelper levels(int cleared) {
        DatabaseHelper database = DatabaseHelper.getInstance(activity);
        for (int level = 1; level <= 40; level++) {
            // All 40 rows are written. Levels 1 to cleared get 1 and the rest 0; for example,
            // levels(3) flags levels 1 to 3.
            database.insertLevel(level, level <= cleared ? 1 : 0);
        }
        return database;
    }

    /** All 500 points within the allowance, less in proportion to the excess over the total. */
    private static int rule(int total, int allowance, int used) {
        // Example: total 180, allowance 30, used 60 gives an excess of 30, so 500 × 150 / 180 =
        // 416 after truncation. Anything used within the allowance gives 500.
        return (int) (500.0 * (total - Math.max(0, used - allowance)) / total);
    }

    @Test
    public void setupTakesTheTierValuesAndReadyLoadsTheLevelsGrid() throws Exception {
        // Each tier string is: level, start timer, moves, helps, progress bar maximum. Levels 1,
        // 16 and 31 are checked.
        for (String tier : new String[]{"1 03:00 15 1 400", "16 05:00 20 1 600", "31 10:00 30 2 1200"}) {
            open(tier.split(" ")[0]);
            assertEquals(tier, activity.level + " " + text(activity.levelTimer) + " " + text(activity.movesCounter) + " "
                    + text(activity.helpCount) + " " + activity.progressBar.getMax());
        }
        // Level 41 is past the 40 levels, so Ready only shows the error toast, and after 300
        // frames no play fragment has been added.
        open("41");
        TestHost.tap(activity.findViewById(R.id.buttonReadyRipple));
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        TestHost.frames(root(), 300);
        assertNull(fragment());

        open("31");
        assertTrue(TestHost.texts(root()).contains("Level 31"));
        start(false);
        // Level 31 uses a 5 × 5 grid: exactly 25 children, each with an image.
        for (int i = 0; i < 25; i++) {
            assertTrue(((ImageButton) grid().getChildAt(i)).getDrawable() != null);
        }
        assertEquals(25, grid().getChildCount());
    }

    @Test
    public void progressRunThenTilesTakeShuffledPlacesAndTheTimerTicks() throws Exception {
        open("1");
        start(true);
        int progress = activity.progressBar.getProgress();
        // The wait stops partway through the full-length run, so these checks see the progress
        // phase: the timer is held at 03:00, and the tiles are disabled and not yet animated.
        assertTrue(until(() -> activity.progressBar.getProgress() < progress - 20));
        assertEquals("03:00", text(activity.levelTimer));
        for (int slot = 1; slot <= 9; slot++) {
            assertNull(tile(slot, false).getAnimation());
            assertFalse(tile(slot, false).isEnabled());
        }

        assertTrue(until(this::playing));
        TestHost.frames(root(), 1000);
        for (int slot = 1; slot <= 9; slot++) {
            View tile = tile(slot, false);
            View place = tile(pos(tile).getCurrentPosition(), false);
            float[] shift = shift(tile.getAnimation());
            // After the run, each tile's animation moves it from its own slot to the slot it shows
            // at, within 5 px.
            assertEquals(place.getLeft() - tile.getLeft(), shift[2], 5);
            assertEquals(place.getTop() - tile.getTop(), shift[5], 5);
            assertTrue(tile.isEnabled());
        }
        assertTrue(activity.helpButton.isEnabled());
        // The timer then counts down: two ticks after 03:00.
        assertTrue(until(() -> text(activity.levelTimer).equals("02:58")));
    }

    @Test
    public void dropOnATileSwapsThemAndElsewherePutsItBack() throws Exception {
        play("16");
        int from = 1;
        // Finds the first slot showing a tile that is not its own; this relies on the shuffle
        // leaving at least one tile out of place.
        while (pos(tile(from, true)).getActualPosition() == from) {
            from++;
        }
        View moved = tile(from, true);
        int to = pos(moved).getActualPosition();
        View other = tile(to, true);
        drag(from, to, 0);
        // the finger is over the dragged tile's own slot, so it is drawn there, unshifted
        assertEquals(0, followed[2], 5);
        assertEquals(0, followed[5], 5);
        // The swap shows moved at its own slot to and other at from, and one of level 16's 20
        // moves is spent.
        assertEquals(to + " " + from + " 19", pos(moved).getCurrentPosition() + " " + pos(other).getCurrentPosition() + " " + text(activity.movesCounter));

        String places = places();
        // A drop away from every tile puts the tile back: the arrangement and the move count are
        // unchanged.
        drag(from, from, 1000);
        assertEquals(places + "19", places() + text(activity.movesCounter));
    }

    @Test
    public void timerRunsOutIntoThePlayAgainDialogWhosePlayAgainReplays() throws Exception {
        open("1");
        // The timer text is set before Ready, so the level starts with only three seconds left.
        activity.levelTimer.setText("00:03");
        start(false);
        assertTrue(until(() -> playAgain() != null));
        assertEquals("00:00", text(activity.levelTimer));
        assertEquals(activity.getResources().getColor(R.color.Red), activity.levelTimer.getCurrentTextColor());
        assertEquals(activity.getString(R.string.level_timeout_title), text(playAgain().findViewById(R.id.tvCustomDialogTitle)));
        // When time runs out, the tiles and the help button are disabled.
        assertFalse(tile(1, false).isEnabled() || activity.helpButton.isEnabled());

        assertEquals("1", leave(playAgain().findViewById(R.id.buttonPositiveDialogRipple)));
    }

    @Test
    public void movesRunOutIntoThePlayAgainDialogWhoseHomeLeaves() throws Exception {
        open("1");
        // With one move left, the first swap uses up the moves.
        activity.movesCounter.setText("1");
        start(false);
        assertTrue(until(this::playing));
        // a swap that leaves the level unsolved: one moving a tile off its slot, or two of many misplaced
        int slot = 1;
        while (slot < 9 && pos(tile(slot, true)).getActualPosition() != slot) {
            slot++;
        }
        // Slot reaching 9 means slots 1 to 8 all show other tiles; swapping 1 and 2 then cannot
        // fix the rest.
        slot = slot == 9 ? 1 : slot;
        drag(slot, slot + 1, 0);
        assertTrue(until(() -> playAgain() != null));
        assertEquals("0", text(activity.movesCounter));
        assertEquals(activity.getResources().getColor(R.color.Red), activity.movesCounter.getCurrentTextColor());
        assertEquals(activity.getString(R.string.max_moves_crossed_title), text(playAgain().findViewById(R.id.tvCustomDialogTitle)));

        // The negative button leaves without starting another level.
        assertNull(leave(playAgain().findViewById(R.id.buttonNegativeDialogRipple)));
    }

    @Test
    public void helpColoursEachTileAndSpendsTheLastHelp() throws Exception {
        play("1");
        // Set after the game has started, so only this help run is 1000 ms long.
        GameConfig.helpDuration = 1000;
        activity.helpButton.performClick();
        for (int slot = 1; slot <= 9; slot++) {
            View tile = tile(slot, false);
            int colour = ((ColorDrawable) ((TransitionDrawable) tile.getBackground()).getDrawable(1)).getColor();
            // The help background is a TransitionDrawable whose second layer is green for a tile
            // at its own slot and red otherwise.
            assertEquals(activity.getResources().getColor(pos(tile).getCurrentPosition() == slot ? R.color.tile_green : R.color.tile_red), colour);
        }
        assertEquals("0", text(activity.helpCount));
        assertFalse(activity.helpButton.isEnabled());

        assertTrue(until(this::helpEnded));
        TestHost.frames(root(), 1500);
        // After help ends the background is restored. The help button stays disabled because level
        // 1 had only one help.
        assertFalse(tile(1, false).getBackground() instanceof TransitionDrawable);
        assertFalse(activity.helpButton.isEnabled());
    }

    @Test
    public void backLeavesBeforeReadyAndRestartsTheCurrentLevelWhilePlaying() throws Exception {
        open("2");
        activity.onBackPressed();
        // Before Ready, back only finishes the screen.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        levels(3);
        open("2");
        start(false);
        activity.onBackPressed();
        // While playing, back restarts the stored current level (3 once levels 1 to 3 are
        // cleared), not the open level 2.
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("LEVEL KEY"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationAndPauseKeepProgressTimerMovesAndHelp() throws Exception {
        open("1");
        start(true);
        assertTrue(until(() -> activity.progressBar.getProgress() < 300));
        int progress = activity.progressBar.getProgress();
        controller.recreate();
        activity = controller.get();
        int saved = activity.progressBar.getProgress();
        // Recreating during the progress run keeps its progress within 100 of where it was, and
        // the run then continues.
        assertTrue(saved <= progress && saved > progress - 100);
        assertTrue(until(() -> activity.progressBar.getProgress() < saved - 20));
        assertTrue(until(this::playing));

        // This swap spends one of 15 moves and the help spends the only help, so the restored
        // counters must read 14 and 0.
        drag(1, 2, 0);
        GameConfig.helpDuration = 1000;
        activity.helpButton.performClick();
        assertTrue(until(this::helpEnded));
        String places = places();
        int timer = seconds();
        controller.recreate();
        activity = controller.get();
        // The timer survives recreation to within 2 s, and the tile arrangement is restored
        // exactly.
        assertTrue(timer - seconds() <= 2 && timer - seconds() >= 0);
        assertEquals("14 0", text(activity.movesCounter) + " " + text(activity.helpCount));
        assertTrue(until(this::playing));
        assertEquals(places, places());
        drag(1, 2, 0);
        assertEquals("13", text(activity.movesCounter));

        controller.pause();
        int paused = seconds();
        TestHost.frames(root(), 1500);
        // While paused the timer does not move, even over 1500 frames; after resume it counts down
        // again.
        assertEquals(paused, seconds());
        controller.resume();
        assertTrue(until(() -> seconds() < paused));
    }

    @Test
    public void solvedLevelShowsTheScoreStoresItAndOpensTheNextLevel() throws Exception {
        play("1");
        // Level rows are written after the level opens; clearing level 1 must then make 2 the
        // current level.
        DatabaseHelper database = levels(1);
        int drags = solve();
        assertTrue(until(() -> winning() != null));
        // Example: solved with 20 s used and 4 drags, both within their allowances, giving 500 +
        // 500 = 1000.
        int score = rule(180, 30, 180 - seconds()) + rule(15, 5, drags);
        assertEquals(String.valueOf(score), text(winning().findViewById(R.id.tvWinningDialogScoreValue)));
        assertEquals(String.valueOf(15 - drags), text(activity.movesCounter));
        LevelRecord played = database.getLevelHistory().get(0);
        assertEquals(1 + " " + drags + " " + score, played.getLevelId() + " " + played.getMoves() + " " + played.getScore());
        assertEquals(2, database.getCurrentLevel());

        assertEquals("2", leave(winning().findViewById(R.id.buttonPositiveDialogRipple)));
    }

    @Test
    public void lastLevelSolvedOffersItAgain() throws Exception {
        play("40");
        DatabaseHelper database = levels(40);
        solve();
        assertTrue(until(() -> winning() != null));
        // On the last level the winning dialog says all levels are completed, and its positive
        // button offers level 40 again.
        assertEquals(activity.getString(R.string.all_level_completed), text(winning().findViewById(R.id.tvWinningDialogTitle)));
        assertEquals(40, database.getLevelHistory().get(0).getLevelId());

        assertEquals("40", leave(winning().findViewById(R.id.buttonPositiveDialogRipple)));
    }

    @Test
    public void referToFriendOpensAShareChooser() throws Exception {
        open("1");
        TestHost.tap(activity.findViewById(R.id.buttonReferToFriendRipple));
        // peek waits for the chooser without taking it off the started-activity list.
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(activity).getNextStartedActivity(), share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain", chooser.getAction() + " " + share.getAction() + " " + share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.belnovan.braintrain", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scoreRulesForTimeMovesAndHelp() throws Exception {
        open("1");
        start(false);
        // The private score method is called by reflection on counters set directly in the views.
        Method total = BrainTrainPlayFragment.class.getDeclaredMethod("computeTotalScore");
        total.setAccessible(true);
        // timer, moves left, help left, score; level 1: 03:00 with 30 s allowed, 15 moves with 5 allowed, 1 help
        for (String play : new String[]{"02:30 10 1 1000", "02:29 9 0 913", "01:00 3 1 516"}) {
            String[] counters = play.split(" ");
            activity.levelTimer.setText(counters[0]);
            activity.movesCounter.setText(counters[1]);
            activity.helpCount.setText(counters[2]);
            // The row is rebuilt with the computed score in place of the expected one, so a
            // failure shows the whole row.
            assertEquals(play, play.substring(0, play.lastIndexOf(' ') + 1) + total.invoke(fragment()));
        }
    }
}
