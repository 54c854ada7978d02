package com.evvitor.aibaopos.pay;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.google.gson.JsonObject;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void dump(String sql) {
        android.database.Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder("ROW");
            for (int i = 0; i < c.getColumnCount(); i++) b.append(' ').append(c.getString(i));
            System.out.println(b);
        }
    }

    static void frags(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " vis " + f.isVisible());
            for (Fragment g : f.getChildFragmentManager().getFragments()) System.out.println("  CHILD " + g);
        }
    }

    @Test
    public void probe() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        SPUtils.put("pay_gateway_url", "http://127.0.0.1:9/");
        AppRunner runner = Till.cashier();
        Activity main = runner.current;
        SPUtils.put("cloud_url", cloud.url());
        cloud.addAccount("u", "p", C.StoreId, "shop", "2099-01-01", null);
        for (String[] cfg : new String[][]{{"SQB", "T100", "key"}, {"WX", "", ""}}) {
            JsonObject row = new JsonObject();
            row.addProperty("PayType", cfg[0]);
            row.addProperty("Remark3", cfg[1]);
            row.addProperty("Remark4", cfg[2]);
            row.addProperty("Appid", "wxapp");
            row.addProperty("MchId", "1900");
            row.addProperty("PayStoreNo", "1901");
            row.addProperty("SignKey", "k");
            row.addProperty("Status", "1");
            row.addProperty("IsDelete", "0");
            cloud.putRow(C.StoreId, "wp_store_payconfig", row);
        }
        runner.click(R.id.tv_pay);
        runner.settle(2000);
        frags(runner.current);
        runner.click(R.id.btn_add);
        frags(runner.current);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        runner.click(R.id.rb_payment);
        runner.click(R.id.first_use_payment_wx);
        runner.click(R.id.btn_PayConfig);
        runner.settle(3000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        dump("select payType, remark3, status from wp_store_payconfig");
        dump("select payCode, payName, disabled from POS_Payment");
        runner.current.finish();
        runner.current = main;
        runner.settle(1000);
        runner.click(R.id.edit_no_code);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        ((EditText) d.findViewById(R.id.et_content)).setText("10");
        d.findViewById(R.id.img_confirm).performClick();
        runner.settle(2000);
        runner.click(R.id.btn_ok);
        runner.settle(2000);
        frags(runner.current);
        RecyclerView list = ((FragmentActivity) runner.current).getSupportFragmentManager().findFragmentByTag("mGatheringFragment").getView().findViewById(android.R.id.list);
        System.out.println("LIST " + list + " " + (list == null ? 0 : list.getChildCount()));
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        int idx = 0;
        java.util.List<com.evvitor.aibaopos.storage.sql.bean.POS_Payment> ps = new com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead().getSalesPayment();
        for (int i = 0; i < ps.size(); i++) if ("WX".equals(ps.get(i).getPayCode())) idx = i;
        System.out.println("IDX " + idx);
        int key = android.view.KeyEvent.KEYCODE_F1 + idx;
        runner.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        runner.current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
        runner.settle(2000);
        frags(runner.current);
        DialogFragment scan = null;
        for (Fragment f : ((FragmentActivity) runner.current).getSupportFragmentManager().findFragmentByTag("mGatheringFragment").getChildFragmentManager().getFragments()) scan = (DialogFragment) f;
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) scan.getDialog().findViewById(R.id.et_authCode)).setText("134567890123456789");
        scan.getDialog().findViewById(R.id.btn_confirm).performClick();
        runner.settle(5000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog() + " " + ShadowDialog.getLatestDialog().isShowing());
        dump("select salesNo, salesAmt from POS_SalesH");
        cloud.stop();
    }
}
