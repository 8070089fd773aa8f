package com.belnovan.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnovan.braintrain.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    private BrainTrainHomeActivity loadedHome() throws Exception {
        ActivityController<BrainTrainHomeActivity> home = Robolectric.buildActivity(BrainTrainHomeActivity.class).setup();
        View loading = home.get().findViewById(R.id.pbHomeLoading);
        assertTrue(TestHost.await(() -> loading.getVisibility() == View.GONE, 5000));
        return home.get();
    }

    @Test
    public void firstRunFillsTheFortyLevelsOnce() throws Exception {
        BrainTrainHomeActivity home = loadedHome();
        DatabaseHelper database = DatabaseHelper.getInstance(home);
        assertEquals(40, database.getHighestLevelId());
        assertEquals(1, database.getCurrentLevel());

        loadedHome();
        assertEquals(40, database.getReadableDatabase().rawQuery("SELECT * FROM table_braintrain_levels", null).getCount());
    }
}
