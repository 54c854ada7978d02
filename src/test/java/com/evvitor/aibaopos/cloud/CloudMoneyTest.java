package com.evvitor.aibaopos.cloud;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RechargeDialogFragment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;

/** J25/J9 on a cloud store: a member's stored value, recharged and spent, kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudMoneyTest {

    private CloudServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void aRechargeByTheGradesActivityAddsItsGiftToTheBalance() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        // the activity of the member's grade: pay 100, get 20 more
        RecyclerView acts = (RecyclerView) recharge.getView().findViewById(R.id.custreactList);
        acts.getChildAt(0).performClick();
        runner.settle(500);
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(3000);
        assertEquals(170, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    @Test
    public void aRechargeOfZeroIsRefused() throws Exception {
        AppRunner runner = cashierWithMember();
        RechargeDialogFragment recharge = rechargeDialog(runner);
        ((EditText) recharge.getView().findViewById(R.id.et_recharge)).setText("0");
        recharge.getView().findViewById(R.id.img_confirm).performClick();
        runner.settle(2000);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(50, server.rows("store-1", "POS_CustPointBalance").get(0).get("TTLRecharge").getAsDouble(), 0.001);
    }

    /** A cloud cashier whose store has a Gold member with 50 on the card and a recharge activity for Gold. */
    private AppRunner cashierWithMember() throws Exception {
        server = CloudRun.server();
        server.addAccount("shop1", "pw1", "store-1", "Cloud Shop", "2099-12-31", "standard");
        JsonObject grade = new JsonObject();
        grade.addProperty("Id", "grade-1");
        grade.addProperty("GradeName", "Gold");
        grade.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_CustGrade", grade);
        JsonObject member = new JsonObject();
        member.addProperty("Id", "cust-1");
        member.addProperty("StoreId", "store-1");
        member.addProperty("CustCode", "V0001");
        member.addProperty("CustName", "Wang");
        member.addProperty("CustMobile", "13900000001");
        member.addProperty("GradeId", "grade-1");
        member.addProperty("Status", "Y");
        member.addProperty("IsDelete", 0);
        server.putRow("store-1", "POS_Customer", member);
        JsonObject balance = new JsonObject();
        balance.addProperty("Id", "bal-1");
        balance.addProperty("CustId", "cust-1");
        balance.addProperty("TTLRecharge", 50);
        server.putRow("store-1", "POS_CustPointBalance", balance);
        JsonObject act = new JsonObject();
        act.addProperty("Id", "act-1");
        act.addProperty("rechangeName", "100 + 20");
        act.addProperty("rechageValue", 100);
        act.addProperty("freeValue", 20);
        act.addProperty("gradeId", "grade-1");
        server.putRow("store-1", "posCustreact", act);
        return CloudRun.cashier("shop1", "pw1");
    }

    /** The recharge dialog of the member, as the member screen opens it. */
    private static RechargeDialogFragment rechargeDialog(AppRunner runner) throws Exception {
        RechargeDialogFragment recharge = RechargeDialogFragment.newInstance(new POS_CustomerRead().custCode("V0001"));
        recharge.show(((FragmentActivity) runner.current).getSupportFragmentManager(), null);
        runner.settle(3000);
        runner.screenshot("recharge");
        return recharge;
    }
}
