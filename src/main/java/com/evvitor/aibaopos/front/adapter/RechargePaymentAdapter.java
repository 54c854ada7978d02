/*
 * Lists payment methods for a recharge screen as a single-choice list, each row showing only the
 * method name and an icon picked by pay code. It inflates item_recharge_paytype and uses its own
 * icon set. As an OnItemCallbackListener it reorders rows in onMove and deletes them in onSwipe.
 * Each of these updates the backing list, then the base selection, then the RecyclerView, in that
 * order.
 */
package com.evvitor.aibaopos.front.adapter;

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

public class RechargePaymentAdapter extends BaseRadioAdapter<RechargePaymentAdapter.ViewHolder, POS_Payment> implements OnItemCallbackListener {
    public RechargePaymentAdapter(List<POS_Payment> data) {
        super(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_paytype,parent,false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the backing list directly by position; the same list is mutated by onMove and
        // onSwipe.
        POS_Payment payment=getData().get(position);
        // Selection is tracked by position here. onMove and onSwipe keep that position on the
        // selected payment.
        if (getSelected()==position){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);

        }

        // The name is shown alone, with no index suffix.
        holder.mTv_name.setText(payment.getPayName());
        // The code chain here has no "AD" branch, so that code falls to the default icon. The
        // codes are compared with the literal first, so a null pay code also falls through without
        // throwing.
        if ("WX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_wechat);
        }else if ("ZFB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_alipay);
        }else if ("WXO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_wechato);
        }else if ("ZFBO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_alipayo);
        }else if ("RB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_cash);
        }else if ("CU".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.ic_bank);
        }else if ("SXF".equals(payment.getPayCode())){
                // "SXF" reuses the pay_sxf image, while the other matched codes use ic_ images.
                holder.mIv.setImageResource(R.mipmap.pay_sxf);
            }  else{
            // Unmatched codes, including null, get the launcher icon.
            holder.mIv.setImageResource(R.mipmap.ic_launcher);

        }

    }

    @Override
    public int getItemCount() {

        // The count comes straight from the backing list, so it follows onSwipe removals.
        return getData().size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Swapping the data before moveSelected keeps the position-based selection on the same
        // payment after the two rows trade places.
        Collections.swap(getData(), fromPosition, toPosition);
        moveSelected(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        // The row is removed before removeSelected, so the selection index is shifted against the
        // already shortened list before the view is told.
        getData().remove(position);
        removeSelected(position);
        notifyItemRemoved(position);
    }

    /**
     * The no-argument bindViews is empty. The constructor calls bindViews(View) right after super,
     * so the name and icon views are set once construction returns.
     */
    class ViewHolder extends BaseViewHolder {

        private TextView mTv_name;
        private ImageView mIv;

        @Override
        protected void bindViews() {


        }
        protected void bindViews(View itemView) {
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
        }
        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
