/*
 * Robolectric tests of the play screen's tutorial showcases, driven as a player would drive them:
 * wait for a showcase, press its button and let the frames run. A first game walks through every
 * showcase in a fixed order, checking which view each one highlights, that the timer holds while
 * tutorials run, and that the help button brings the middle-buttons showcase back. The stored
 * flags then keep a second game free of showcases. A demo, opened with the showcase extra set,
 * shows them again even when every flag says seen. framesUntil pumps the main looper and redraws
 * the window, so animations advance between checks.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnovan.braintrain.model.PrefsStore;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    /** The showcase on screen, or null. */
    private static ShowcaseView shown(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scanning from the last child back finds the topmost showing showcase first; null means
        // none is showing.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof ShowcaseView && ((ShowcaseView) child).isShowing()) {
                return (ShowcaseView) child;
            }
        }
        return null;
    }

    /** Screen frames until the condition holds (false after ms). */
    private static boolean framesUntil(Activity activity, BooleanSupplier condition, long ms) throws Exception {
        // The decor view is the root, so the whole window, overlays included, redraws each frame.
        return TestHost.framesUntil(activity.getWindow().getDecorView(), condition, ms);
    }

    /** True while a showcase highlights the view (its centre). */
    private static boolean highlights(Activity activity, int id) {
        ShowcaseView showcase = shown(activity);
        View target = activity.findViewById(id);
        if (target == null) {
            return false;
        }
        // The centre is taken in window coordinates with integer halves: a 80×40 view at (100,
        // 200) gives (140, 220), which must equal the showcase's point exactly.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        return showcase != null && showcase.getShowcaseX() == at[0] + target.getWidth() / 2
                && showcase.getShowcaseY() == at[1] + target.getHeight() / 2;
    }

    /** Waits for the showcase over the view, then presses its button as a player does. */
    private static void pressShowcaseOver(Activity activity, int id) throws Exception {
        // The wait allows up to 30000 ms of real time, because a showcase may appear only after
        // earlier animations end.
        assertTrue(framesUntil(activity, () -> highlights(activity, id), 30000));
        ShowcaseView showcase = shown(activity);
        Button button = null;
        // The last Button child found is the one pressed.
        for (int i = 0; i < showcase.getChildCount(); i++) {
            if (showcase.getChildAt(i) instanceof Button) {
                button = (Button) showcase.getChildAt(i);
            }
        }
        button.performClick();
        // 600 ms of frames lets the dismissed showcase leave before the next wait begins.
        TestHost.frames(activity.getWindow().getDecorView(), 600);
    }

    /** True if the screen shows the view's top-left corner as the view draws it (not dimmed). */
    private static boolean asDrawn(Bitmap screen, View view) {
        // The view is drawn alone into its own bitmap, then one pixel two in from its top-left
        // corner is compared with the same spot on the screen; a dimming overlay changes that
        // pixel.
        Bitmap own = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(own));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + 2, at[1] + 2) == own.getPixel(2, 2);
    }

    /** From Ready to the ticking timer through every tutorial, then the first help press. */
    private static void tutorialsThenHelp(BrainTrainPlayActivity play, boolean screenshot) throws Exception {
        // The Ready showcase always comes first; the rest follow only after Ready is tapped.
        pressShowcaseOver(play, R.id.buttonReady);
        TestHost.tap(play.readyRipple);
        assertTrue(framesUntil(play, () -> highlights(play, R.id.relLayMiddleButtonsContainer), 10000));
        if (screenshot) {
            // 500 ms of frames lets the overlay settle before the screenshot and the pixel checks.
            TestHost.frames(play.getWindow().getDecorView(), 500);
            TestHost.screenshot(play, "showcase");
            View root = play.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The highlighted buttons show through undimmed, while the timer's container lies
            // under the dim.
            assertTrue(asDrawn(screen, play.findViewById(R.id.ibFirst)));
            assertFalse(asDrawn(screen, (View) play.levelTimer.getParent()));
        }
        pressShowcaseOver(play, R.id.relLayMiddleButtonsContainer);
        assertTrue(framesUntil(play, () -> highlights(play, R.id.progressBarWait), 10000));
        // While the wait-bar showcase is up, the progress bar stays full; it starts falling only
        // after that showcase is pressed.
        assertEquals(play.progressBar.getMax(), play.progressBar.getProgress());
        pressShowcaseOver(play, R.id.progressBarWait);
        assertTrue(framesUntil(play, () -> play.progressBar.getProgress() < play.progressBar.getMax(), 5000));
        // The timer text is recorded here so the four showcases that follow can be checked not to
        // advance it.
        String time = play.levelTimer.getText().toString();
        pressShowcaseOver(play, R.id.relLayMiddleButtonsContainer);
        pressShowcaseOver(play, R.id.ibFirst);
        pressShowcaseOver(play, R.id.tvLevelTimer);
        pressShowcaseOver(play, R.id.tvMovesCounter);
        assertEquals(time, play.levelTimer.getText().toString());
        pressShowcaseOver(play, R.id.ibHelp);
        // Only after the help showcase does the timer text change.
        assertTrue(framesUntil(play, () -> !time.equals(play.levelTimer.getText().toString()), 5000));

        TestHost.tap(play.helpButton);
        assertTrue(framesUntil(play, () -> highlights(play, R.id.relLayMiddleButtonsContainer), 5000));
        // A help press resets the progress to 0 and shows the middle-buttons showcase again; after
        // it is pressed, the progress rises above 0, then falls.
        assertEquals(0, play.progressBar.getProgress());
        pressShowcaseOver(play, R.id.relLayMiddleButtonsContainer);
        assertTrue(play.findViewById(R.id.ibFirst).getBackground() instanceof TransitionDrawable);
        int start = play.progressBar.getProgress();
        assertTrue(start > 0);
        assertTrue(framesUntil(play, () -> play.progressBar.getProgress() < start, 5000));
    }

    @Test
    public void firstGameRunsTheTutorialsThenShufflesAndTicks() throws Exception {
        ActivityController<BrainTrainPlayActivity> first = TestHost.play("1", false);
        tutorialsThenHelp(first.get(), false);
        first.pause().stop().destroy();
        // A finished first game leaves all four showcase keys stored as true.
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        for (int key : new int[]{R.string.showcase_view_button_ready_key, R.string.showcase_view_middle_buttons_key,
                R.string.showcase_view_timer_counter_key, R.string.showcase_view_help_key}) {
            assertTrue(prefs.getBoolean(RuntimeEnvironment.getApplication().getString(key)));
        }

        BrainTrainPlayActivity again = TestHost.play("1", false).get();
        TestHost.tap(again.readyRipple);
        assertTrue(framesUntil(again, () -> again.progressBar.getProgress() < again.progressBar.getMax(), 10000));
        String time = again.levelTimer.getText().toString();
        // This waits up to 20 s for whichever happens first, a showcase or a timer tick; the next
        // line requires it to be the tick.
        assertTrue(framesUntil(again, () -> shown(again) != null || !time.equals(again.levelTimer.getText().toString()), 20000));
        assertEquals(null, shown(again));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tryDemoShowsTheTutorialsAgain() throws Exception {
        // Every flag is set, yet the demo's showcase extra still brings the full tutorial
        // sequence.
        TestHost.markShowcasesShown();
        tutorialsThenHelp(TestHost.play("1", true).get(), true);
    }
}
