/*
 * Robolectric tests of the play screen's services: an ad area that swaps with the share button, a
 * network receiver switched by the screen's lifecycle, and the interstitial alarm with activity
 * tracking. Each test begins from the same setUp, which prepares the host, restarts the
 * application with its statics emptied and marks every tutorial as seen. It then opens level "1"
 * without showcases, so no overlay covers the screen. The tests read the shared alarms() and
 * logged() helpers of StartUpTest, checking Tracker and AdController log lines and the next
 * scheduled alarm.
 */
package com.belnovan.braintrain;

import static com.belnovan.braintrain.StartUpTest.alarms;
import static com.belnovan.braintrain.StartUpTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.belnovan.braintrain.util.InterstitialShowTimeReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private BrainTrainApplicationClass app;
    private ActivityController<BrainTrainPlayActivity> play;

    @Before
    public void setUp() throws Exception {
        // Host preparation comes first, so the storage state and cleared singletons are in place
        // before the application's onCreate runs.
        TestHost.prepare();
        app = StartUpTest.startApp();
        // The stored flags are written before the play screen is built, so they are already there
        // when it starts.
        TestHost.markShowcasesShown();
        play = TestHost.play("1", false);
    }

    /**
     * With no active network info, the connectivity service reports no connection to anything that
     * asks.
     */
    private void networkDown() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void adAreaKeepsTheShareButtonUntilAnAdIsServedAndFollowsTheScreen() throws Exception {
        View share = play.get().findViewById(R.id.buttonReferToFriendRipple);
        AdView ad = play.get().findViewById(R.id.adViewPlayActivity);
        // Before any banner arrives, the share button holds the area and the ad view stays hidden.
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());

        // The ad network serves a banner to the listener the controller gave the ad view.
        Field listener = AdView.class.getDeclaredField("adListener");
        // setAccessible lets the test read the listener field whatever its declared access.
        listener.setAccessible(true);
        ((AdListener) listener.get(ad)).onAdLoaded();
        // A served banner alone hides the share button; the ad view turns visible only after the
        // next resume.
        assertEquals(View.INVISIBLE, share.getVisibility());
        // Clearing the log means the two checks below can match only messages from this pause and
        // resume.
        ShadowLog.clear();
        play.pause().resume();
        assertTrue(logged("AdController", "pauseAd"));
        assertTrue(logged("AdController", "resume"));
        assertEquals(View.VISIBLE, ad.getVisibility());

        // Without a connection, the next resume gives the area back to the share button and hides
        // the ad again.
        networkDown();
        play.pause().resume();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    @Test
    public void networkReceiverIsOnWhileResumedAndAConnectionRestartsTheSession() throws Exception {
        ComponentName receiver = new ComponentName(app, InternetStateBroadcastReceiver.class);
        PackageManager packages = app.getPackageManager();
        // The receiver is enabled while the screen is resumed, disabled on pause and enabled again
        // on resume.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(receiver));
        play.pause();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(receiver));
        play.resume();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(receiver));

        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This waits up to 3000 ms for an alarm due within the next minute to be next in line; the
        // one set at start, about 120000 ms ahead, does not qualify.
        assertTrue(TestHost.await(() -> alarms().peekNextScheduledAlarm().getTriggerAtMs() < System.currentTimeMillis() + 60000, 3000));
        assertTrue(logged("AdController", "fetchAndShowAd"));
    }

    @Test
    public void interstitialAlarmExpiresTheTimeAndLeavingThenStopsTracking() throws Exception {
        // The action "another" is not the interstitial_show_time action the start alarm carries,
        // so timeExpired must stay false.
        app.sendBroadcast(new Intent("another").setClass(app, InterstitialShowTimeReceiver.class));
        // A condition that never holds makes await simply run the main looper for about 100 ms.
        TestHost.await(() -> false, 100);
        assertFalse(BrainTrainApplicationClass.timeExpired);
        // Firing the alarm scheduled at start delivers the real action, which sets timeExpired.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        assertTrue(TestHost.await(() -> BrainTrainApplicationClass.timeExpired, 2000));

        assertTrue(logged("Tracker", "BrainTrainPlayActivity--->resumed"));
        play.get().onBackPressed();
        assertTrue(play.get().isFinishing());
        play.pause().stop().destroy();
        // After the back press and destroy, the tracker must not log a destroyed entry for the
        // play screen.
        assertFalse(logged("Tracker", "BrainTrainPlayActivity--->destroyed"));
    }
}
