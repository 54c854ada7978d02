package com.evvitor.aibaopos.pay;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;

import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.google.gson.JsonObject;

import cloudserver.CloudServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The till as the pay tests drive it: a fresh local store, the admin on the cashier, the payment manager, a sale. */
final class Till {

    /** Runs the till until the condition holds (answers come from other threads), at most 20 s. */
    static void waitUntil(AppRunner runner, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runner.settle(200);
        }
    }

    /**
     * The store's pay config in the cloud stand-in (this store's account), one enabled row per pay type,
     * and the program pointed at it.
     */
    static void cloudPayConfig(CloudServer cloud, String... payTypes) {
        SPUtils.put("cloud_url", cloud.url());
        cloud.addAccount("shop", "secret", C.StoreId, "Shop", "2099-12-31", null);
        for (String payType : payTypes) {
            JsonObject row = new JsonObject();
            row.addProperty("PayType", payType);
            row.addProperty("Status", "1");
            row.addProperty("IsDelete", "0");
            row.addProperty("Appid", "wx0000000000000001");
            row.addProperty("MchId", "1900000001");
            row.addProperty("PayStoreNo", "1900000002");
            row.addProperty("SignKey", "0123456789abcdef0123456789abcdef");
            row.addProperty("Remark3", "100000010000001");
            row.addProperty("Remark4", "terminal-key-1");
            cloud.putRow(C.StoreId, "wp_store_payconfig", row);
        }
    }

    /**
     * Payment manager from the cashier's menu: the pay type added (if any) on its list, the given
     * switches of its payment page turned on, the pay config fetched; back to the cashier.
     */
    static void payManager(AppRunner runner, String addPayCode, int... switches) {
        Activity cashier = runner.current;
        runner.click(R.id.tv_pay);
        runner.await(PayManagerActivity.class);
        if (addPayCode != null) {
            addPayType(runner, addPayCode, addPayCode, "1");
        }
        runner.click(R.id.rb_payment);
        for (int id : switches) {
            runner.click(id);
        }
        runner.click(R.id.btn_PayConfig);
        waitUntil(runner, () -> "开通成功".equals(ShadowToast.getTextOfLatestToast())
                || "该支付通道未开通,请到后台配置".equals(ShadowToast.getTextOfLatestToast()));
        runner.current.finish();
        runner.current = cashier;
        runner.settle(500);
    }

    /**
     * A pay type as the cloud store's data brings it (its code keeps its case, which the add form's
     * upper-casing cannot give), written through the program's own DAO.
     */
    static void cloudPayType(String code, int sortNo) {
        POS_Payment payment = new POS_Payment();
        payment.setId(C.StoreId + code);
        payment.setStoreId(C.StoreId);
        payment.setPayCode(code);
        payment.setPayName(code);
        payment.setSortNo(sortNo);
        payment.setAllowRecharge("0");
        new POS_PaymentWrite().replace(payment);
        new POS_PaymentRead().clearcache();
    }

    /** The add button of the pay type list; the form filled in as the user does, its choices left as they stand, confirmed. */
    static void addPayType(AppRunner runner, String code, String name, String sortNo) {
        runner.click(R.id.btn_add);
        DialogFragment form = null;
        for (Fragment f : ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) form = (DialogFragment) f;
        }
        Dialog dialog = form.getDialog();
        ((EditText) dialog.findViewById(R.id.PayCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.PayName)).setText(name);
        ((EditText) dialog.findViewById(R.id.SortNo)).setText(sortNo);
        dialog.findViewById(R.id.btn_confirm).performClick();
        runner.settle(1000);
    }

    /** A no-code item at this price into the buy list, then the pay button. */
    static void ringUpAndPay(AppRunner runner, String price) {
        runner.click(R.id.edit_no_code);
        Dialog noCode = ShadowDialog.getLatestDialog();
        ((EditText) noCode.findViewById(R.id.et_content)).setText(price);
        noCode.findViewById(R.id.img_confirm).performClick();
        FragmentManager screens = ((FragmentActivity) runner.current).getSupportFragmentManager();
        RecyclerView buyList = screens.findFragmentByTag("mBuyFragment").getView().findViewById(android.R.id.list);
        waitUntil(runner, () -> buyList.getAdapter() != null && buyList.getAdapter().getItemCount() > 0);
        runner.click(R.id.btn_ok);
        waitUntil(runner, () -> screens.findFragmentByTag("mGatheringFragment").isVisible());
    }

    /** Picks the pay type on the payment screen with its F key (F1 = first listed), as the cashier does. */
    static void choose(AppRunner runner, String payCode) {
        List<POS_Payment> listed = new POS_PaymentRead().getSalesPayment();
        int index = 0;
        while (!payCode.equals(listed.get(index).getPayCode())) {
            index++;
        }
        if (index > 5) throw new IllegalStateException(payCode + " has no F key: " + index);
        int key = KeyEvent.KEYCODE_F1 + index;
        runner.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        runner.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        runner.settle(1000);
    }

    /** The scan-code dialog opened over the payment screen, or null. */
    static DialogFragment scanDialog(AppRunner runner) {
        Fragment gathering = ((FragmentActivity) runner.current).getSupportFragmentManager().findFragmentByTag("mGatheringFragment");
        for (Fragment f : gathering.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** All text shown by the latest dialog. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
