package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnItemCallbackListener;

import java.util.Collections;
import java.util.List;

/**
 * 充值支付方式适配器
 */
public class RechargePaymentAdapter extends BaseRadioAdapter<RechargePaymentAdapter.ViewHolder, POS_Payment> implements OnItemCallbackListener {

    public RechargePaymentAdapter(List<POS_Payment> data) {
        super(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_paytype, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        POS_Payment payment = getData().get(position);
        // Both branches set the state so a recycled row never keeps the highlight of the row it
        // showed before.
        if (getSelected() == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.mTv_name.setText(payment.getPayName());
        // The literal comes first so a null pay code falls through to the launcher icon instead of
        // throwing.
        if ("WX".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_wx);
        } else if ("ZFB".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_zfb);
        } else if ("WXO".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_wxo);
        } else if ("ZFBO".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_zfbo);
        } else if ("RB".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_rb);
        } else if ("CU".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_cu);
        } else if ("SXF".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_sxf);
        } else if ("SQB".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_sqb);
        } else if ("LFT".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_lft);
        } else if ("FY".equals(payment.getPayCode())) {
            holder.mIv.setImageResource(R.mipmap.pay_fy);
        } else {
            holder.mIv.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // This swaps the two entries in the backing list in place, so the list from getData() must
        // be mutable.
        Collections.swap(getData(), fromPosition, toPosition);
        moveSelected(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        // This removes the entry from the backing list itself, not from a copy.
        getData().remove(position);
        removeSelected(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends BaseViewHolder{
        private TextView mTv_name;
        private ImageView mIv;
        /**
         * This no-argument hook is left empty. The views are bound from the constructor through
         * bindViews(View).
         */
        @Override
        protected void bindViews() {

        }

        protected void bindViews(View view) {
            mTv_name = view.findViewById(R.id.tv_name);
            mIv = view.findViewById(R.id.iv);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // This runs in the constructor so mTv_name and mIv are set before the first
            // onBindViewHolder.
            bindViews(itemView);
        }
    }
}
