/*
 * Start-up tests of the application and splash screen, plus helpers that other test classes
 * import: startApp, alarms and logged. startApp empties the application's statics, then calls
 * onCreate again on Robolectric's application object, as a fresh process would start. One test
 * checks the interstitial alarm set at start and that none is set offline. It also checks that
 * back during the splash wait stops the hand-over to home. Another checks that removed storage
 * shows a warning and closes without going home.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.belnovan.braintrain.util.InterstitialShowTimeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private BrainTrainApplicationClass app;

    /** The application's start in a fresh process: its statics empty, then onCreate as Android runs it. */
    static BrainTrainApplicationClass startApp() throws Exception {
        // The fields tracker and timer are emptied through reflection by name; timeExpired and
        // listener are reset directly.
        for (String name : new String[]{"tracker", "timer"}) {
            Field field = BrainTrainApplicationClass.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        BrainTrainApplicationClass.timeExpired = false;
        BrainTrainApplicationClass.listener = null;
        BrainTrainApplicationClass app = (BrainTrainApplicationClass) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Only an exact match of the whole message counts, among the lines ShadowLog kept for that
     * tag.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        app = startApp();
    }

    @Test
    public void startTracksActivitiesAndSetsTheInterstitialAlarmOnlyOnline() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm must fall within 10000 ms of 120000 ms from now.
        assertEquals(System.currentTimeMillis() + 120000, alarm.getTriggerAtMs(), 10000);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(InterstitialShowTimeReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(app.getString(R.string.interstitial_show_time), broadcast.getAction());

        // The splash is tracked; back during its wait stops the hand-over to home.
        BrainTrainSplashActivity splash = Robolectric.buildActivity(BrainTrainSplashActivity.class).create().start().resume().get();
        splash.onBackPressed();
        assertTrue(logged("Tracker", "BrainTrainSplashActivity--->created"));
        assertTrue(logged("Tracker", "BrainTrainSplashActivity--->resumed"));
        // For 3500 ms after the back press, no activity may be started.
        assertFalse(TestHost.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 3500));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a restarted timer schedules no alarm at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.stopTimer();
        app.startTimer(System.currentTimeMillis() + 120000);
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void splashWithoutStorageWarnsAndClosesWithoutHome() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        BrainTrainSplashActivity splash = Robolectric.setupActivity(BrainTrainSplashActivity.class);
        String warning = app.getString(R.string.storage_not_mounted);
        // The warning is searched for among the visible, non-empty text views of the splash window
        // for up to 2000 ms.
        assertTrue(TestHost.await(() -> TestHost.texts(splash.getWindow().getDecorView()).contains(warning), 2000));

        assertTrue(TestHost.await(splash::isFinishing, 6000));
        // The splash finishes within 6000 ms without starting any activity.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
