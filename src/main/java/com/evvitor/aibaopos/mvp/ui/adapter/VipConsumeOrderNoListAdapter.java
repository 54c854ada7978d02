/*
 * Binds member purchase records to rows showing sales number, creation time and payment info. A
 * row tap is reported with its record to a listener set once through setOnItemClickListener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.VipConsumeRecordBean;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class VipConsumeOrderNoListAdapter extends MultiQuickAdapter<VipConsumeRecordBean.RecordBean, VipConsumeOrderNoListAdapter.VipConsumeOrderNoHolder> {
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onClick(VipConsumeRecordBean.RecordBean bean);
    }

    public VipConsumeOrderNoListAdapter(int layoutResId, List<VipConsumeRecordBean.RecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(VipConsumeOrderNoHolder holder, VipConsumeRecordBean.RecordBean item) {
        holder.setText(R.id.order_no, item.getSalesNo());
        holder.setText(R.id.order_create_time, item.getCreatedTime());
        String payType = item.getPayInfo();
        // Drops the last character of the payment text; e.g. a 5-character string shows only its
        // first 4.
        holder.setText(R.id.order_type, payType.substring(0, payType.length() - 1));
        // A tap passes the item bound at this moment; nothing happens until a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(item);
                }
            }
        });
    }

    static class VipConsumeOrderNoHolder extends BaseViewHolder {
        public VipConsumeOrderNoHolder(View view) {
            super(view);
        }
    }

    /**
     * Only the first listener sticks; later calls are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }
}
