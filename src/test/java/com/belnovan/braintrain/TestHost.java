package com.belnovan.braintrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.fragment.BrainTrainPlayFragment;
import com.belnovan.braintrain.model.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: a device with mounted storage whose player knows the app's sounds, a
 * process that starts without the app's singletons, a main looper that runs while a test waits,
 * and screenshots.
 */
final class TestHost {

    /** The media players the app created, in order. */
    static final List<MediaPlayer> players = new ArrayList<>();

    private TestHost() {
    }

    static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A looping ShadowMediaPlayer posts two events at each loop's end, so a looping sound's events double every
        // loop: long media keep it from looping while a test runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(BrainTrainPlayFragment.class, "instance");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; false after timeoutMs of real time. */
    static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** True while a looping sound (the home music) plays. */
    static boolean musicPlaying() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED && player.isLooping()) {
                return true;
            }
        }
        return false;
    }

    /** The home screen, once its load is complete. */
    static BrainTrainHomeActivity home() throws InterruptedException {
        return home(null).get();
    }

    /** The home screen, new or restored from the saved state of one whose process ended. */
    static ActivityController<BrainTrainHomeActivity> home(Bundle saved) throws InterruptedException {
        ActivityController<BrainTrainHomeActivity> controller = Robolectric.buildActivity(BrainTrainHomeActivity.class);
        BrainTrainHomeActivity home = (saved == null ? controller.setup() : controller.setup(saved)).get();
        if (!await(() -> home.loadingView.getVisibility() == View.GONE, 5000)) {
            throw new AssertionError("home did not load");
        }
        return controller;
    }

    /** A returning player: every tutorial showcase is stored as shown. */
    static void markShowcasesShown() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        for (int key : new int[]{R.string.showcase_view_button_ready_key, R.string.showcase_view_middle_buttons_key,
                R.string.showcase_view_timer_counter_key, R.string.showcase_view_help_key}) {
            prefs.putBoolean(RuntimeEnvironment.getApplication().getString(key), true);
        }
    }

    /** The play screen as the home screen starts it. */
    static ActivityController<BrainTrainPlayActivity> play(String level, boolean showcases) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrainTrainPlayActivity.class);
        intent.putExtra("LEVEL KEY", level);
        intent.putExtra("SHOWCASE VIEWS KEY", showcases);
        return Robolectric.buildActivity(BrainTrainPlayActivity.class, intent).setup();
    }

    /** A finger's tap on the view, then the screen's frames until its ripple has run. */
    static void tap(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        view.performClick();
        frames(view.getRootView(), 2500);
    }

    /** Runs the main looper and redraws the window, as a display does, for ms of real time. */
    static void frames(View root, long ms) throws InterruptedException {
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new Canvas(screen));
            Thread.sleep(5);
        }
    }

    /** Screen frames until the condition holds; false after ms of real time. */
    static boolean framesUntil(View root, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frames(root, 50);
        }
        return true;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the shown text views, in layout order. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
