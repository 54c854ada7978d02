/*
 * Registers a new cloud store through the form on the local/cloud screen. fillForm starts a fresh
 * install, points it at the in-process server, fills the form and types in the SMS code read back
 * from the server; each test then taps register itself. The form dialog is kept in a field between
 * fillForm and the test body, so fillForm has to run first.
 */
package com.evvitor.aibaopos.cloud;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J3: a new cloud store registered on the local/cloud screen with the SMS code the cloud sent. */
@RunWith(RobolectricTestRunner.class)
public class CloudRegisterTest {

    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void registeringWithTheSmsCodeCreatesTheCloudStore() throws Exception {
        AppRunner runner = fillForm("secret1");
        // form is the Dialog that fillForm saved from the first shown fragment.
        form.findViewById(R.id.btn_register).performClick();
        runner.settle(5000);
        CloudRun.until(runner, LoginActivity.class, 30000);
        // A successful registration ends on the login screen, with account newshop known to the
        // server.
        assertNotNull(server.account("newshop"));
        assertEquals(LoginActivity.class, runner.current.getClass());
    }

    @Test
    public void differingPasswordsAreRefusedBeforeAnythingIsSent() throws Exception {
        AppRunner runner = fillForm("secret2");
        form.findViewById(R.id.btn_register).performClick();
        runner.settle(3000);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the till itself: the server never got an account.
        assertNull(server.account("newshop"));
    }

    private Dialog form;

    /** The registration form on the local/cloud screen filled in, with the code the cloud sent to the mobile. */
    private AppRunner fillForm(String passwordAgain) throws Exception {
        server = CloudRun.server();
        AppRunner runner = AppRunner.launch();
        // A first start ends on the local/cloud screen. The server URL is set only after that,
        // because the first start clears all settings.
        CloudRun.until(runner, LocalCloudSelecterActivity.class, 60000);
        CloudRun.pointAtServer();
        runner.click(R.id.pos_mode_yun);
        runner.click(R.id.btn_register);
        // The register button shows the form as the screen's first fragment, a DialogFragment
        // whose Dialog holds the fields.
        form = ((DialogFragment) CloudRun.fragments(runner).get(0)).getDialog();
        ((EditText) form.findViewById(R.id.et_storeName)).setText("New Shop");
        ((EditText) form.findViewById(R.id.et_userName)).setText("newshop");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) form.findViewById(R.id.et_password_again)).setText(passwordAgain);
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13900000002");
        // Asks the server to send a code to the mobile typed above. After settling, the code is
        // read back from the server by that mobile and typed into et_code.
        form.findViewById(R.id.btn_getcode).performClick();
        runner.settle(3000);
        ((EditText) form.findViewById(R.id.et_code)).setText(server.smsCode("13900000002"));
        return runner;
    }
}
