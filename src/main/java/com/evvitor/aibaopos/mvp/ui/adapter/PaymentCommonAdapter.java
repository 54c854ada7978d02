/*
 * Shows payment methods as a single-choice list of name-and-icon tiles, with names always shown as
 * stored and no position suffix. The base radio adapter keeps the data and the current selection.
 * Binding reads both, while onMove and onSwipe change the list, update the selection bookkeeping
 * and notify RecyclerView, in that order.
 */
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

public class PaymentCommonAdapter extends BaseRadioAdapter<PaymentCommonAdapter.ViewHolder, POS_Payment> implements OnItemCallbackListener {
    public PaymentCommonAdapter(List<POS_Payment>  mData) {
        super(mData);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; RecyclerView adds the row itself and the row
        // still picks up the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paytype, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final POS_Payment payment = getItem(position);
        // Identity comparison: the selected object must be the very instance at this position.
        // Setting false explicitly clears the state a recycled holder may carry from another row.
        if(getSelectItem() == payment){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        holder.mTv_name.setText(payment.getPayName());
        // Chosen by exact, case-sensitive code match, with the first hit winning. SZHK, XXF and FB
        // have no branch here, so they, null codes and any other unknown code show the launcher
        // icon. XXH and XHT share one icon.
        if("WX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_wx);
        }else if("ZFB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_zfb);
        }else if("WXO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_wxo);
        }else if("ZFBO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_zfbo);
        }else if("RB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_rb);
        }else if("CU".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_cu);
        }else if("AD".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_ad);
        }else if("SXF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_sxf);
        }else if("SQB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_sqb);
        }else if("LFT".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_lft);
        }else if("FY".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_fy);
        }else if("HMQ".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_hmq);
        }else if("SZ".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_sz);
        }else if("SB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_sb);
        }else if("JL".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_jl);
        }else if("LF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_lf);
        }else if("CJ".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_cj);
        }else if("NS".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_ns);
        }else if("HD".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_hd);
        }else if("YZZF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_yzzf);
        }
        else if("XXH".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_xh);
        }
        else if("XHT".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_xh);
        }
        else if("GYNHBox".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_gynhbox);
        }
        else if("NYYHNEW".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_nyyhnew);
        }

        else if("YNNX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_ynnx);
        }
        else if("HLTX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_hltx);
        }
        else if("JLJH".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_jljh);
        }
        else{
            holder.mIv.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Swaps only the two entries rather than shifting the rows between them. The data is
        // changed first so the selection update and the move animation both see the new order.
        Collections.swap(getData(), fromPosition, toPosition);
        moveSelected(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        // The removal, the selection update with the same index and the notification run in this
        // order, so the index still refers to the swiped row when the selection is adjusted.
        getData().remove(position);
        removeSelected(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView mTv_name;
        private ImageView mIv;

        /**
         * Kept empty on purpose: the real lookup is the one-argument overload below, which the
         * constructor calls after super.
         */
        @Override
        protected void bindViews() {

        }

        /**
         * Binds the name text and icon views of item_paytype; onBindViewHolder relies on both
         * being non-null.
         */
        protected void bindViews(View view) {
            mTv_name = (TextView) view.findViewById(R.id.tv_name);
            mIv = (ImageView) view.findViewById(R.id.iv);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);

        }
    }
}
