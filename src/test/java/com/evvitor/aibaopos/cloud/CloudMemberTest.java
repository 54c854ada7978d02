package com.evvitor.aibaopos.cloud;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;

/** J25 on a cloud store: a member added at the till is kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudMemberTest {

    private CloudServer server;

    @After
    public void stop() {
        CloudRun.stop();
    }

    @Test
    public void aMemberAddedAtTheCloudTillIsKeptInTheCloud() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        // a member grade set up in the cloud back office
        JsonObject grade = new JsonObject();
        grade.addProperty("Id", "grade-1");
        grade.addProperty("GradeName", "Gold");
        grade.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_CustGrade", grade);
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        VIPAddDialogFragment add = VIPAddDialogFragment.newInstance(null, true);
        add.show(((FragmentActivity) runner.current).getSupportFragmentManager(), null);
        runner.settle(3000);
        ((EditText) add.getView().findViewById(R.id.CustCode)).setText("V0001");
        ((EditText) add.getView().findViewById(R.id.CustName)).setText("Wang");
        ((EditText) add.getView().findViewById(R.id.CustMobile)).setText("13900000001");
        MenuItem save = new RoboMenuItem(R.id.action_save);
        add.onOptionsItemSelected(save);
        runner.settle(3000);
        List<JsonObject> members = server.rows("store-1", "POS_Customer");
        assertEquals(1, members.size());
        assertEquals("Wang", members.get(0).get("CustName").getAsString());
        assertEquals("grade-1", members.get(0).get("GradeId").getAsString());
    }
}
