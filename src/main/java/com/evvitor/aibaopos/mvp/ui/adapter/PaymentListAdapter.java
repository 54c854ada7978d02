/*
 * Renders the payment-method settings table, with one row per payment showing its fields as text,
 * plus delete and edit buttons. Both buttons work through the host fragment. Delete asks for
 * confirmation, flags the payment as deleted and writes it back through POS_PaymentWrite. Edit
 * opens PaymentModifyFragment. In either case the host is asked to reload if it is an attached
 * PaymentFragment, and a local ACTION_PAYMENT broadcast is sent. For cloud stores on four edition
 * types, rows hide the operation column.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PaymentFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PaymentModifyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.List;

public class PaymentListAdapter extends BaseRadioAdapter<PaymentListAdapter.ViewHolder, POS_Payment> {
    public PaymentListAdapter(Fragment mFragment, List<POS_Payment> mData) {
        super(mData);
        this.mFragment = mFragment;
    }

    /**
     * Host fragment that supplies the context for dialogs and broadcasts, the child fragment
     * manager for the edit dialog, and the reload target.
     */
    Fragment mFragment;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final POS_Payment mPayment = getData().get(position);
        // Cloud stores whose edition type is professional, enterprise, business or businesschain
        // get the operation column hidden.
        if (C.isYun && ("professional".equals(C.storeVersionType)
                || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType))) {
            //隐藏操作列
            holder.itemView.findViewById(R.id.btn_operation).setVisibility(View.GONE);
        }
        // Zebra striping: odd positions, meaning the second, fourth and later rows, get the shaded
        // colour, and even ones white.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundResource(R.color.text_selected_bg);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        // position + 1 is summed before the string append, so position 4 shows "5". SortNo is
        // likewise printed as its number.
        holder.tv_position.setText(position + 1 + "");
        holder.PayCode.setText(mPayment.getPayCode());
        holder.PayName.setText(mPayment.getPayName());
        holder.SortNo.setText(mPayment.getSortNo() + "");
        // An IsSys value of 1 reads 系统类型 (system type) and anything else reads 自定义 (custom). A
        // true Disabled value shows 否 and false shows 是, the reverse of AllowReturn's mapping.
        holder.IsSys.setText(mPayment.getIsSys() == 1 ? "系统类型" : "自定义");
        holder.Disabled.setText(mPayment.getDisabled() ? "否" : "是");
        holder.AllowReturn.setText(mPayment.getAllowReturn() ? "是" : "否");
        // AllowRecharge is held as a string, and only the exact value "1" shows 是.
        holder.AllowRecharge.setText(mPayment.getAllowRecharge().equals("1") ? "是" : "否");
        // Listeners are set anew on every bind, so a reused holder acts on the payment now in its
        // row, captured as mPayment.
        holder.btn_delete.setOnClickListener((v) -> {
            // System payments with IsSys 1 only get a one-button notice. Custom ones get a confirm
            // or cancel dialog.
            if (mPayment.getIsSys() == 1) {
                new CommonConfirmDialog(mFragment.getContext(),
                        "不允许删除系统支付方式：" + mPayment.getPayName(), "确定").show();
            } else {
                new CommonConfirmDialog(mFragment.getContext(), "是否删除支付方式：" + mPayment.getPayName(),
                        "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        //删除
                        mPayment.setIsDelete(true);
                        // The record is kept and only its delete flag is saved. The adapter's own
                        // list is not touched, so the row disappears only when the host reloads.
                        new POS_PaymentWrite().update(mPayment);
                        // The reload is limited to a PaymentFragment that is still added; the
                        // broadcast goes out either way.
                        if (mFragment instanceof PaymentFragment && mFragment.isAdded()) {
                            ((PaymentFragment) mFragment).getData();
                        }
                        LocalBroadcastManager.getInstance(mFragment.getContext()).sendBroadcast(new Intent(MainGatheringFragment.ACTION_PAYMENT));
                    }
                }).show();
            }

        });
        holder.btn_edit.setOnClickListener((v) -> {
            // Opens a dialog seeded with this payment in the host's child fragment manager. Its
            // callback ignores the objects passed in and repeats the delete path's reload and
            // broadcast.
            PaymentModifyFragment pf = PaymentModifyFragment.newInstance(mPayment);
            pf.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {
                    if (mFragment instanceof PaymentFragment && mFragment.isAdded()) {
                        ((PaymentFragment) mFragment).getData();
                    }
                    LocalBroadcastManager.getInstance(mFragment.getContext()).sendBroadcast(new Intent(MainGatheringFragment.ACTION_PAYMENT));
                }
            });
            pf.show(mFragment.getChildFragmentManager(), null);
        });
    }

    class ViewHolder extends BaseViewHolder {
        private TextView tv_position, PayCode, PayName, Disabled, SortNo;
        private TextView IsSys, AllowReturn, AllowRecharge;
        private ImageView btn_delete, btn_edit;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The fields are filled only here. The constructor just calls super, so they depend on the
         * base holder invoking this hook before any bind.
         */
        @Override
        protected void bindViews() {
            tv_position = (TextView) findViewById(R.id.tv_position);
            PayCode = (TextView) findViewById(R.id.PayCode);
            PayName = (TextView) findViewById(R.id.PayName);
            Disabled = (TextView) findViewById(R.id.Disabled);
            SortNo = (TextView) findViewById(R.id.SortNo);

            IsSys = (TextView) findViewById(R.id.IsSys);
            AllowReturn = (TextView) findViewById(R.id.AllowReturn);


            AllowRecharge = (TextView) findViewById(R.id.AllowRecharge);
            btn_delete = (ImageView) findViewById(R.id.btn_delete);
            btn_edit = (ImageView) findViewById(R.id.btn_edit);

        }
    }
}
