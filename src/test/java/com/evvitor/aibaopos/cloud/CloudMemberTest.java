/*
 * Runs the cashier against an in-process cloud server from CloudRun.server, which takes seeded
 * rows through putRow and gives them back through rows. The first test adds a member through the
 * add dialog and checks the row the cloud now holds. The second test puts a grade in the cloud
 * only after the till has signed in, holds a member's sale, and then checks that grade's name and
 * code in the till's own database through the one helper. The @After hook stops the push timer and
 * the server after every test.
 */
package com.evvitor.aibaopos.cloud;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;

/** J25 on a cloud store: a member added at the till is kept in the cloud; a cloud member's grade at the till. */
@RunWith(RobolectricTestRunner.class)
public class CloudMemberTest {

    private CloudServer server;

    /**
     * Runs after each test, pass or fail, so a later test never meets this test's server or a push
     * timer that still polls it.
     */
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
        // Seeded before sign-in with IsDelete 0 set by hand, as CloudRun.row would add it. The
        // final assertion expects the new member to carry this grade's Id although the dialog
        // never picks a grade.
        server.putRow("store-1", "POS_CustGrade", grade);
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        VIPAddDialogFragment add = VIPAddDialogFragment.newInstance(null, true);
        add.show(((FragmentActivity) runner.current).getSupportFragmentManager(), null);
        // Lets the dialog lay out, since its view is read on the next lines.
        runner.settle(3000);
        ((EditText) add.getView().findViewById(R.id.CustCode)).setText("V0001");
        ((EditText) add.getView().findViewById(R.id.CustName)).setText("Wang");
        ((EditText) add.getView().findViewById(R.id.CustMobile)).setText("13900000001");
        MenuItem save = new RoboMenuItem(R.id.action_save);
        // Saving goes through the fragment's menu handler with a fake menu item that carries the
        // save id, as a tap on the toolbar's save would.
        add.onOptionsItemSelected(save);
        runner.settle(3000);
        // Exactly one customer row on the server shows the save reached the cloud once and was not
        // repeated.
        List<JsonObject> members = server.rows("store-1", "POS_Customer");
        assertEquals(1, members.size());
        assertEquals("Wang", members.get(0).get("CustName").getAsString());
        assertEquals("grade-1", members.get(0).get("GradeId").getAsString());
    }

    @Test
    public void aHeldSaleKeepsTheCloudMembersGradeUnderItsOwnCode() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        server.putRow("store-1", "POS_Customer", CloudRun.row("Id", "cust-1", "StoreId", "store-1", "CustCode", "V0001",
                "CustName", "Wang", "CustMobile", "13900000001", "GradeId", "grade-2", "Status", "Y"));
        server.putRow("store-1", "POS_Item", CloudRun.row("Id", "item-1", "StoreId", "store-1", "ItemCode", "6901", "ItemName", "Tea",
                "RetailPrice", "30", "VipPrice1", "30", "CategoryId", "store-100", "UnitId", "store-1000", "Status", "0",
                "MeasureFlag", "P", "ItemType", "N"));
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // a grade the back office sets up after the till has come down
        server.putRow("store-1", "POS_CustGrade", CloudRun.row("Id", "grade-2", "GradeCode", "G2", "GradeName", "Silver"));
        // Picks card V0001 from the member panel as the customer of the next sale.
        CloudRun.tap(runner, CloudRun.memberDialog(runner).getView().findViewById(R.id.check_vip));
        MainActivity till = (MainActivity) runner.current;
        till.mainItemFragment.updateGoodsList();
        runner.settle(2000);
        RecyclerView grid = till.mainItemFragment.getView().findViewById(android.R.id.list);
        // Taps every grid cell whose number label reads 6901 and skips cells without a tv_number
        // view. This is the same loop as CloudRun.sell, but it stops short of payment.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.tv_number);
            if (number != null && "6901".contentEquals(number.getText())) grid.getChildAt(i).performClick();
        }
        runner.settle(2000);
        // Holds the sale instead of paying it; the queries below then read the grade from the
        // till's local tables.
        runner.click(R.id.entryOrders);

        assertEquals("Silver", one("SELECT GradeName FROM POS_CustGrade WHERE Id='grade-2'"));
        assertEquals("G2", one("SELECT GradeCode FROM POS_CustGrade WHERE Id='grade-2'"));
    }

    /**
     * Returns the first column of the first row as text, or null when nothing matches, which fails
     * the string comparisons above. The cursor is closed by try-with-resources.
     */
    private static String one(String sql) {
        try (Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
