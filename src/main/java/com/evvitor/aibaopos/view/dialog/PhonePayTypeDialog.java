/*
 * Lets the user pick a payment method from a two-column grid, in a window sized to 80 percent of
 * the display width, and confirm it for an amount passed in by the caller. Payments come from
 * POS_PaymentRead.getAllDisabledPayment on a background thread, are filtered, and are bound to the
 * adapter when loading finishes, with the first remaining entry as the default pos_payment. Taps
 * and the F1 to F6 keys update pos_payment and the highlight, taps also notify the select
 * listener, and confirm passes pos_payment to the callback, which is then left to close the
 * dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.PhonePayTypeAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;

import java.util.List;

/**
 * 选择支付类型
 */
public class PhonePayTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private Button btn_confirm, btn_cancel;

    private PhonePayTypeAdapter payTypeAdapter;
    private OnCallBack onCallBack;
    private OnSelectPayTypeListener listener;
    /**
     * Currently chosen payment; null until loading finishes or an item is picked, so an early
     * confirm passes null.
     */
    POS_Payment pos_payment;
    private EditText edt_money;
    /**
     * Amount from the caller, used only to fill edt_money.
     */
    private double money;

    private POS_PaymentRead pos_paymentRead;

    public PhonePayTypeDialog(Context context, double money, OnCallBack onCallBack, OnSelectPayTypeListener listener) {
        super(context, R.style.Dialog_Custom);
        this.context = context;
        this.money = money;
        this.onCallBack = onCallBack;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_type);
        //宽度为屏幕宽度的80%
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Integer pixels, multiplied before dividing: a 1080-pixel-wide display gives 1080 * 8 /
        // 10 = 864.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Width, height and gravity take effect together when the changed parameters are written
        // back.
        dialogWindow.setAttributes(lp);

        pos_paymentRead = new POS_PaymentRead();
        //初始化控件
        recyclerView = findViewById(R.id.recyclerView);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        edt_money = findViewById(R.id.edt_money);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // The double is printed as Java does, e.g. 12 as "12.0".
        edt_money.setText(String.valueOf(money));
        payTypeAdapter = new PhonePayTypeAdapter();
        // Two columns, so a list of five payments fills three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Both spacing arguments read the same integer resource.
        recyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(context.getResources().getInteger(R.integer.recharge_payment_topbottom), context.getResources().getInteger(R.integer.recharge_payment_topbottom)));
        // A tap records the payment, moves the highlight, redraws the grid and passes the choice
        // and the adapter's whole list to the listener.
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos_payment = (POS_Payment) adapter.getData().get(position);
                payTypeAdapter.setSelectindex(position);
                payTypeAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.OnSelectPayTypeListener(PhonePayTypeDialog.this, pos_payment, payTypeAdapter.getData());
                }
            }
        });

        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F1..F6 highlight index 0..5. The adapter highlight and pos_payment change; the
        // listener is not called.
        if (KeyEvent.KEYCODE_F1 <= keyCode && keyCode <= KeyEvent.KEYCODE_F6) {
            // The highlight index is set before the size check, so it moves even when the key has
            // no matching entry; pos_payment then keeps its previous value.
            payTypeAdapter.setSelectindex(keyCode - KeyEvent.KEYCODE_F1);
            if (keyCode - KeyEvent.KEYCODE_F1 < payTypeAdapter.getData().size()) {
                pos_payment = payTypeAdapter.getData().get(keyCode - KeyEvent.KEYCODE_F1);
            }
            payTypeAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void initData() {
        //加载数据
        new AsyncTask<Void, Void, List<POS_Payment>>() {
            @Override
            protected List<POS_Payment> doInBackground(Void... voids) {
                // Runs off the main thread; onPostExecute then handles the list on the main
                // thread.
                return pos_paymentRead.getAllDisabledPayment();
            }

            @Override
            protected void onPostExecute(List<POS_Payment> lists) {
                super.onPostExecute(lists);
                //隐藏储值卡/赊账
                for (int i = 0; i < lists.size(); i++) {
                    if ("储值卡".equals(lists.get(i).getPayName()) || "赊账".equals(lists.get(i).getPayName())) {
                        // remove shifts later entries down one place, so i-- makes the next pass
                        // recheck the same index and adjacent hidden names are all removed.
                        lists.remove(lists.get(i));
                        i--;
                    }
                }
                payTypeAdapter.setNewData(lists);
                // The adapter is attached only here, so the grid stays empty until loading
                // finishes.
                recyclerView.setAdapter(payTypeAdapter);
                if (lists != null && lists.size() > 0) {
                    // Defaults the choice to the first entry without setting the adapter's
                    // highlight index.
                    pos_payment = lists.get(0);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (onCallBack != null) {
                    onCallBack.onCallBack(this, pos_payment);
                } else {
                    // Without a callback, confirm just closes; with one, the dialog stays open for
                    // the callback to close through the DialogInterface it receives.
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialogInterface, POS_Payment pos_payment);
    }

    public interface OnSelectPayTypeListener {
        /**
         * Receives the dialog, the tapped payment and the adapter's current list.
         */
        void OnSelectPayTypeListener(DialogInterface dialogInterface, POS_Payment pos_payment, List<POS_Payment> data);
    }


}
