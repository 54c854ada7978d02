/*
 * Lets the cashier pick a payment method from a three-column grid and confirm it for an amount
 * passed in by the caller. The payment list is read on a background thread through
 * POS_PaymentRead, filtered, and bound to the adapter when loading finishes; the first remaining
 * entry becomes the default pos_payment. Taps and the F1 to F6 keys change pos_payment and the
 * highlighted cell, taps also notify the select listener, and confirm hands the current
 * pos_payment to the callback. When a callback is supplied, closing the dialog is left to it.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.PayTypeAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;

import java.util.List;

/**
 * 选择支付类型
 */
public class PayTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private Button btn_confirm,btn_cancel;
    private PayTypeAdapter payTypeAdapter;
    private OnCallBack onCallBack;
    private OnSelectPayTypeListener listener;
    /**
     * Currently chosen payment; null until loading finishes or an item is picked, so a confirm
     * before then passes null to the callback.
     */
    POS_Payment pos_payment;
    private EditText edt_money;
    /**
     * Amount from the caller, used only to fill edt_money.
     */
    private double money;

    private POS_PaymentRead pos_paymentRead;

    public PayTypeDialog(Context context,double money, OnCallBack onCallBack,OnSelectPayTypeListener listener) {
        super(context,R.style.Dialog_Custom);
        this.context = context;
        this.money = money;
        this.onCallBack = onCallBack;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens, even though it holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_paytype);

        getWindow().setGravity(Gravity.CENTER);    //居中显示
        pos_paymentRead=new POS_PaymentRead();
        //初始化控件
        recyclerView = findViewById(R.id.recyclerView);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        edt_money=findViewById(R.id.edt_money);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // String.valueOf prints the double as Java does, e.g. 12.5 as "12.5" and 12 as "12.0".
        edt_money.setText(String.valueOf(money));
        payTypeAdapter = new PayTypeAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(context.getResources().getInteger(R.integer.recharge_payment_leftright), context.getResources().getInteger(R.integer.recharge_payment_topbottom)));
        // A tap records the payment, moves the highlight, redraws the grid and passes the choice
        // and the adapter's whole list to the listener.
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos_payment = (POS_Payment) adapter.getData().get(position);
                payTypeAdapter.setSelectindex(position);
                payTypeAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.OnSelectPayTypeListener(PayTypeDialog.this,pos_payment,payTypeAdapter.getData());
                }
            }
        });

        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F1 highlights index 0 and F6 index 5. The adapter highlight and pos_payment change;
        // the listener is not touched.
        if (KeyEvent.KEYCODE_F1<=keyCode&&keyCode<=KeyEvent.KEYCODE_F6){
            // Guards the list lookup: with four payments, F6 (index 5) leaves the previous
            // pos_payment in place.
            if (keyCode-KeyEvent.KEYCODE_F1 < payTypeAdapter.getData().size()) {
                pos_payment = payTypeAdapter.getData().get(keyCode-KeyEvent.KEYCODE_F1);
            }
            payTypeAdapter.setSelectindex(keyCode-KeyEvent.KEYCODE_F1);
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
                // Runs off the main thread; the result reaches onPostExecute on the main thread.
                return pos_paymentRead.getAllPayment();
            }
            @Override
            protected void onPostExecute(List<POS_Payment> lists) {
                super.onPostExecute(lists);
                //隐藏储值卡/赊账
                for (int i=0;i<lists.size();i++){
                    if ("储值卡".equals(lists.get(i).getPayName())||"赊账".equals(lists.get(i).getPayName())){
                        // remove shifts later entries down one place, so i-- makes the next pass
                        // recheck the same index; two hidden names side by side are then both
                        // removed rather than the second being skipped.
                        lists.remove(lists.get(i));
                        i--;
                    }
                }
                payTypeAdapter.setNewData(lists);
                // The adapter is attached only here, so the grid stays empty until loading
                // finishes.
                recyclerView.setAdapter(payTypeAdapter);
                if (lists != null && lists.size() > 0) {
                    // Defaults the choice to the first entry; the adapter's highlight index is not
                    // set here.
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
                }else {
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
