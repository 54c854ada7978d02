/*
 * Shows recharge offers as a single-choice list. Each row is inflated from the recharge layout,
 * and its holder looks up two text views. Binding fills them with the charge and bonus amounts,
 * passed through StringUtils.subZeroAndDot. Only the row whose position matches the base adapter's
 * selected index is marked selected.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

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
    public CustreactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge, parent, false);
        return new CustreactAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustreactAdapter.ViewHolder holder, int position) {
        PosCustreactBean.DataBean dataBean = getData().get(position);

        // Set both true and false because holders are recycled, so a reused row would otherwise
        // keep a stale selected look.
        if (getSelected() == position)
            holder.itemView.setSelected(true);
        else
            holder.itemView.setSelected(false);

        // Appending "" turns the numeric value into a string before formatting, and the 充 (charge)
        // and 送 (give) prefixes label the two amounts.
        holder.tv_recharge.setText("充" + StringUtils.subZeroAndDot(dataBean.getRechageValue() + ""));
        holder.tv_give.setText("送" + StringUtils.subZeroAndDot(dataBean.getFreeValue() + ""));


    }

    class ViewHolder extends BaseViewHolder {

        private TextView tv_recharge;
        private TextView tv_give;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            // onBindViewHolder relies on both fields being set here.
            tv_recharge = (TextView) findViewById(R.id.tv_recharge);
            tv_give = (TextView) findViewById(R.id.tv_give);
        }
    }
}
