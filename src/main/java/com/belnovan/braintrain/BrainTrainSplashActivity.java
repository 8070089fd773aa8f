/*
 * Shows a full-screen splash with the app name in a custom font and an animated arc loader, then
 * branches on external storage state. If storage is mounted, a background thread sleeps 2000 ms
 * and then, on the UI thread, opens the home activity with a fade transition and finishes the
 * splash. Otherwise an indefinite Snackbar message is shown and a second thread finishes the
 * activity after 2500 ms. A back press interrupts whichever thread exists, so an interrupt during
 * its sleep skips the pending step.
 */
package com.belnovan.braintrain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.leo.simplearcloader.SimpleArcLoader;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.ArcStyle;
import com.belnovan.braintrain.customviews.CustomSimpleArcLoader;
import com.belnovan.braintrain.util.AppUtils;

public class BrainTrainSplashActivity extends Activity{

    //tag
    final String tag = BrainTrainSplashActivity.class.getSimpleName();
    //app name textview
    private AppCompatTextView appNameFirst,appNameSecond;
    //root layout
    private RelativeLayout rootLayout;
    //A thread to start the next HomeActivity
    private Thread homeThread;
    //A thread which closes the app after the storage warning
    private Thread exitThread;
    //simple arc loader
    private CustomSimpleArcLoader arcLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Both init methods look views up by id, so they must run after setContentView.
        initViews();
        initArcLoader();
        logScreenMetrics();
        //start the home
        if (isStorageMounted()) {
            // Only one of the two threads is created per launch; the other field stays null, which
            // onBackPressed checks.
            startHomeCountdown();
        } else {
            showStorageWarning();
        }
    }

    /**
     * Log the screen metrics for debug
     */

    private void logScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        Log.i(tag, "widthPixels--->" + widthPixels);
        int heightPixels = displayMetrics.heightPixels;
        Log.i(tag, "heightPixels--->" + heightPixels);
        float scaleFactor = displayMetrics.density;
        Log.i(tag, "scaleFactor--->" + scaleFactor);
        // Converts pixels to dp by dividing by density, e.g. 1080 px at density 3.0 gives 360 dp.
        float widthDp = displayMetrics.widthPixels / scaleFactor;
        Log.i(tag, "widthDp--->" + widthDp);
        float heightDp = displayMetrics.heightPixels / scaleFactor;
        Log.i(tag, "heightDp--->" + heightDp);
    }

    private void initViews() {
        // The font file name comes from a string resource and is loaded from assets; one Typeface
        // is shared by both text views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.capture_it_font_two));
        appNameFirst = (AppCompatTextView) findViewById(R.id.tvAppNameFirst);
        appNameSecond = (AppCompatTextView) findViewById(R.id.tvAppNameSecond);
        appNameFirst.setTypeface(typeface);
        appNameSecond.setTypeface(typeface);
    }

    private void initArcLoader() {
        arcLoader = (CustomSimpleArcLoader) findViewById(R.id.customSimpleArcLoader);
        ArcConfiguration arcLoaderConfig = new ArcConfiguration(this);
        arcLoaderConfig.setLoaderStyle(ArcStyle.COMPLETE_ARC);
        float arcCircleWidth = getResources().getDimension(R.dimen.splash_arc_circle_width);
        // getDimension returns pixels as a float, and the cast truncates, e.g. 6.75 becomes 6.
        arcLoaderConfig.setArcWidth((int) arcCircleWidth);
        int colorOne = AppUtils.getColor(this, R.color.splash_arc_loader_color_one);
        int colorTwo = AppUtils.getColor(this, R.color.splash_arc_loader_color_two);
        int colorThree = AppUtils.getColor(this, R.color.splash_arc_loader_color_three);
        int colorFour = AppUtils.getColor(this, R.color.splash_arc_loader_color_four);
        // The loader uses the four colors in this order.
        arcLoaderConfig.setColors(new int[]{colorOne, colorTwo, colorThree, colorFour});
        arcLoaderConfig.setAnimationSpeed(SimpleArcLoader.SPEED_MEDIUM);
        arcLoader.setArcConfig(arcLoaderConfig);
    }

    /** Method to start the Home Activity after the timeout */
    private void startHomeCountdown() {
        homeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping here keeps the UI thread free; an interrupt during the sleep jumps
                    // to the catch, so home is never opened.
                    Thread.sleep(2000);
                    // The launch and finish are handed to the UI thread rather than run on this
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openHomeActivity();
                        }
                    });
                } catch (InterruptedException e) {
                    Log.e(tag, "InterruptedException while starting BrainTrainHomeActivity");
                    e.printStackTrace();
                }
            }
        });
        homeThread.start();

    }

    final void openHomeActivity() {
        Intent intent = new Intent(BrainTrainSplashActivity.this, BrainTrainHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in_anim, R.anim.activity_fade_out_anim);
        // Finishing removes the splash, so it is not left beneath the home activity in the back
        // stack.
        finish();
    }

    /**
     * Method to display the error message due to SD Card not mounted
     */
    private void showStorageWarning() {
        rootLayout = (RelativeLayout) findViewById(R.id.relLaySplashRoot);
        // LENGTH_INDEFINITE keeps the message up until dismissed; the exit countdown closes the
        // activity regardless.
        Snackbar.make(rootLayout, getResources().getString(R.string.storage_not_mounted), Snackbar.LENGTH_INDEFINITE).show();
        startExitCountdown();
    }

    /**
     * Method to close the app
     */
    private void startExitCountdown() {
        exitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gives the user 2500 ms to read the storage message before the activity
                    // closes.
                    Thread.sleep(2500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    Log.e(tag, "InterruptedException while closing app");
                    e.printStackTrace();
                }
            }
        });
        exitThread.start();
    }

    /**
     * Check SD Card is mounted or not
     * @return mounted
     */

    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the exact mounted state counts, so a read-only mount also returns false and
        // triggers the warning.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
        Log.i(tag, "Storage Mounted--->" + mounted);
        return mounted;
    }

    /**
     * Callback when onBackPressed() is called
     */
    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; the interrupts below then stop a pending
        // launch or exit.
        super.onBackPressed();
        if (homeThread != null) {
            // An interrupt after the sleep has ended cannot undo a runnable already posted to the
            // UI thread.
            homeThread.interrupt();
        }
        if (exitThread != null) {
            exitThread.interrupt();
        }
    }
}
