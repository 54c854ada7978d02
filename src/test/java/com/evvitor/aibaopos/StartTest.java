package com.evvitor.aibaopos;

import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: a first launch creates the database and opens the local/cloud choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchCreatesTheDatabaseAndOffersLocalOrCloud() {
        AppRunner runner = AppRunner.launch();
        runner.settle(20000);
        assertEquals(LocalCloudSelecterActivity.class, runner.current.getClass());
        assertTrue(PosHelper.instance().getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name='POS_Store'", null).moveToFirst());
    }
}
