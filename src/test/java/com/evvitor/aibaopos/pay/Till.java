package com.evvitor.aibaopos.pay;

import android.app.Activity;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;

/** A fresh local store with the admin signed in on the cashier; waits for each screen (slow machines). */
final class Till {

    static AppRunner cashier() {
        AppRunner runner = AppRunner.launch();
        waitFor(runner, LocalCloudSelecterActivity.class);
        runner.click(R.id.pos_mode_loc);
        runner.click(R.id.btn_local);
        waitFor(runner, LoginActivity.class);
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        waitFor(runner, MainActivity.class);
        return runner;
    }

    static Activity waitFor(AppRunner runner, Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + 60000;
        while (!screen.isInstance(runner.current) && System.currentTimeMillis() < end) {
            runner.settle(1000);
        }
        return runner.current;
    }
}
