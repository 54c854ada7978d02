/*
 * Lists recharge offers for single selection: each row shows the amount paid in and the amount
 * given free, and the row whose position equals getSelected() is marked selected.
 */
package com.evvitor.aibaopos.front.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.PosCustreactBean;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class CustreactAdapter extends BaseRadioAdapter<CustreactAdapter.ViewHolder, PosCustreactBean.DataBean> {

    public CustreactAdapter(List<PosCustreactBean.DataBean> data) {
        super(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false);
            return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads getData() directly. The selected flag is set in both branches, so a recycled row
        // does not keep an old highlight.
        PosCustreactBean.DataBean entity = getData().get(position);
        if (getSelected() == position) {
            holder.itemView.setSelected(true);

        } else {
            holder.itemView.setSelected(false);
        }

        // Each value is turned into a string and passed through StringUtils.subZeroAndDot before
        // the 充 or 送 label is prefixed.
        holder.tv_recharge.setText("充"+ StringUtils.subZeroAndDot(entity.getRechageValue()+""));
        holder.tv_give.setText("送"+StringUtils.subZeroAndDot(entity.getFreeValue()+""));

    }

    /**
     * The fields are filled by the bindViews override, not in this constructor.
     */
    class ViewHolder extends BaseViewHolder {
        private TextView tv_recharge;
        private TextView tv_give;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            tv_recharge = findViewById(R.id.tv_recharge);
            tv_give = findViewById(R.id.tv_give);
        }
    }

}
