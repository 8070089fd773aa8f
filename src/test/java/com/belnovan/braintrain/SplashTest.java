/*
 * Robolectric test that the splash screen waits at least 2000 ms of real time, finishes within
 * 5000 ms and starts the home screen next.
 */
package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    @Test
    public void splashHandsOverToHomeAfterItsWait() throws Exception {
        // The start time is taken before setup, so the measured wait includes the splash's
        // creation.
        long started = System.currentTimeMillis();
        BrainTrainSplashActivity splash = Robolectric.setupActivity(BrainTrainSplashActivity.class);

        assertTrue(TestHost.await(splash::isFinishing, 5000));
        assertTrue(System.currentTimeMillis() - started >= 2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrainTrainHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
