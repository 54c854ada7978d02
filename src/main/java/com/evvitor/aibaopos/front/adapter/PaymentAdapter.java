/*
 * Lists payment methods in a single-choice list, each row showing the method name with an " F" and
 * 1-based index suffix, plus an icon picked by pay code. The highlighted row is the one whose
 * payment object is the base class's selected item. As an OnItemCallbackListener it reorders rows
 * in onMove and deletes them in onSwipe. Each of these changes the backing list first, then shifts
 * the base selection, then notifies the RecyclerView.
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

public class PaymentAdapter extends BaseRadioAdapter<PaymentAdapter.ViewHolder, POS_Payment> implements OnItemCallbackListener {
    public PaymentAdapter(List<POS_Payment> data) {
        super(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paytype,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void setSelected(int selectedPosition) {
        // Only delegates to BaseRadioAdapter, so selection behaves exactly as in the base class.
        super.setSelected(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        POS_Payment payment=getItem(position);
        // The check is by reference, not by equals: the row is highlighted only when it holds the
        // very same POS_Payment instance as the selected item. Both branches set the state because
        // recycled holders keep the state of their previous row.
        if (getSelectItem()==payment){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        // For a pay name "Cash" at position 2 the label becomes "Cash F3". concat is called on the
        // name, so a null name throws NullPointerException.
        holder.mTv_name.setText(payment.getPayName().concat(" F")+(position+1));
        // Each code is compared as "CODE".equals(payCode), so a null pay code matches no branch
        // and falls through to the default icon instead of throwing.
        if ("WX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_wx);
        }else if ("ZFB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_zfb);
        }else if ("WXO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_wxo);
        }else if ("ZFBO".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_zfbo);
        }else if ("RB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_rb);
        }else if ("CU".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_cu);
        }else if ("AD".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_ad);
        } else if ("SXF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_sxf);
        }  else{
            // Any pay code not listed above, including null, gets the launcher icon.
            holder.mIv.setImageResource(R.mipmap.ic_launcher);

        }
    }

    @Override
    public int getItemCount() {

        // The count is read from the backing list itself, so it follows removals made by onSwipe.
        return getData().size();
    }



    @Override
    public void onMove(int fromPosition, int toPosition) {
        // The data is swapped before moveSelected and before the notify, so any rebind triggered
        // by the notify sees rows and selection already in step.
        Collections.swap(getData(), fromPosition, toPosition);
        moveSelected(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        // The entry is removed before removeSelected and notifyItemRemoved, so the selection is
        // adjusted against the shortened list before only that one row is animated out.
        getData().remove(position);
        removeSelected(position);
        notifyItemRemoved(position);
    }
    /**
     * The no-argument bindViews is left empty. The two views are found in bindViews(View), which
     * the constructor calls right after super, so both fields are set once construction returns.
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
