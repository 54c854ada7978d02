/*
 * Shows payment methods as a single-choice list of tiles, each with a name and an icon chosen by
 * payment code, and lets the list be reordered by drag or shortened by swipe. The base radio
 * adapter holds the data list and the current selection. onBindViewHolder reads both to mark the
 * selected tile, while onMove and onSwipe first edit the list, then update the selection
 * bookkeeping, then notify RecyclerView, in that order. The isPhone flag, fixed at construction,
 * decides whether the first six names carry a position suffix.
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

public class PaymentAdapter extends BaseRadioAdapter<PaymentAdapter.ViewHolder, POS_Payment> implements OnItemCallbackListener {
    public PaymentAdapter(List<POS_Payment> mData,boolean isPhone) {
        super(mData);
        this.isPhone = isPhone;
    }
    /**
     * Set once in the constructor; when false, names at positions 0 to 5 get a numbered suffix in
     * onBindViewHolder.
     */
    private boolean isPhone;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView still decides when to add it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paytype, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final POS_Payment payment = getItem(position);
        // Selection is matched by identity, not equals, so the selected item must be the same
        // instance as the one in the list. Both branches set the state because holders are reused
        // and could keep it from an earlier row.
        if(getSelectItem() == payment){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        if(isPhone){
            holder.mTv_name.setText(payment.getPayName());
        }else {
            // Only the first six positions get the suffix: the name plus " F" and the one-based
            // position. Position 0 gives "name F1", position 5 gives "name F6", and position 6
            // shows the bare name.
            if(position < 6) {
                holder.mTv_name.setText(payment.getPayName().concat(" F") + (position + 1));
            }else {
                holder.mTv_name.setText(payment.getPayName());
            }

        }
        // The first matching code wins, and the comparison is case sensitive. A null or unlisted
        // code matches nothing and falls through to the launcher icon. SZ and SZHK share one icon,
        // as do XXH and XHT.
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
        }else if("SZHK".equals(payment.getPayCode())){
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
        }else if("XXF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_xxf);
        }else if("HD".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_hd);
        }else if("YZZF".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_yzzf);
        }else if("FB".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_fb);
        }else if("XXH".equals(payment.getPayCode())){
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
        else if("JLJH".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_jljh);
        }
        else if("HLTX".equals(payment.getPayCode())){
            holder.mIv.setImageResource(R.mipmap.pay_hltx);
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
        // Collections.swap exchanges just the two entries, so a move between non-adjacent
        // positions trades them rather than shifting the rows in between. The list changes before
        // the selection and the notification, so any rebind reads the new order.
        Collections.swap(getData(), fromPosition, toPosition);
        moveSelected(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        // The entry is removed first, then the same index goes to removeSelected, and RecyclerView
        // is told last so it animates one removal instead of redrawing the whole list.
        getData().remove(position);
        removeSelected(position);
        notifyItemRemoved(position);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView mTv_name;
        private ImageView mIv;

        /**
         * Left empty: the holder fills its fields through the overload below, which the
         * constructor calls once super has returned.
         */
        @Override
        protected void bindViews() {

        }

        /**
         * Looks up the name text and icon in the inflated row; both must exist in item_paytype or
         * binding fails on null.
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
