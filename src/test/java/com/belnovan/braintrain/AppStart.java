package com.belnovan.braintrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as Android does, from the manifest's launcher activity, follows
 * the activity that each screen starts, and writes a screenshot of each to target/screens/. Not a test:
 * the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (String name : new String[]{"splash", "home"}) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            Activity activity = screen.get();
            TestHost.await(() -> false, 300);
            System.out.println(name + " (" + type.getSimpleName() + "): " + TestHost.texts(activity.getWindow().getDecorView())
                    + "-> " + TestHost.screenshot(activity, name));
            if (!TestHost.await(activity::isFinishing, 3000)) {
                break;
            }
            // A finished screen is destroyed, and the one it started comes up.
            screen.pause().stop().destroy();
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
