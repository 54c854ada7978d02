/*
 * Shows customer search results as a single-choice list in which the row at the selected position
 * is highlighted and its check image is marked selected. onCreateViewHolder inflates one row
 * layout per holder, the holder caches that row's six views, and onBindViewHolder fills them from
 * the customer at each position. Rows alternate between two background colours, and the selected
 * row takes a third.
 */
package com.evvitor.aibaopos.front.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class VipSearchListAdapter extends BaseRadioAdapter<VipSearchListAdapter.ViewHolder, POS_Customer> {
    public VipSearchListAdapter(List<POS_Customer> data) {super(data);}
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_search, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(VipSearchListAdapter.ViewHolder holder, final int position) {
        // The row at position must exist in getData(), which holds the same list that was passed
        // to the constructor.
        final POS_Customer postDayReport = getData().get(position);
        // Odd rows get the text_selected_bg colour and even rows white, so position 3 is shaded
        // and position 4 is white.
        if(position % 2 == 1) {holder.itemView.setBackgroundResource(R.color.text_selected_bg);}
        else {holder.itemView.setBackgroundColor(Color.WHITE);}
        // For the selected row, this background replaces the stripe set above. Every row's
        // selected flags are also set or cleared on each bind, so a recycled view never keeps the
        // highlight from an earlier position.
        if (getSelected() == position) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selected_bg);
            holder.img_select.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
            holder.img_select.setSelected(false);
        }

        // Every row shows the same store name, read from C.StoreName at bind time.
        holder.StoreName.setText(C.StoreName);
        holder.CustCode.setText(postDayReport.getCustCode());
        holder.CustName.setText(postDayReport.getCustName());
        // A customer with no point balance shows 0 for both points and recharge instead of reading
        // the balance fields.
        holder.TTLPoints.setText(String.valueOf(postDayReport.getPos_custPointBalance()!=null?postDayReport.getPos_custPointBalance().getTTLPoints():0));
        holder.TTLRecharge.setText(String.valueOf(postDayReport.getPos_custPointBalance()!=null?postDayReport.getPos_custPointBalance().getTTLRecharge():0));
    }
    class ViewHolder extends BaseViewHolder {
        private ImageView img_select;
        private TextView StoreName;
        private TextView CustCode;
        private TextView CustName;
        private TextView TTLPoints;
        private TextView TTLRecharge;

        public ViewHolder(View itemView) {super(itemView);}
        @Override
        protected void bindViews() {
            img_select = (ImageView) findViewById(R.id.img_select);
            StoreName = (TextView) findViewById(R.id.StoreName);
            CustCode = (TextView) findViewById(R.id.CustCode);
            CustName = (TextView) findViewById(R.id.CustName);
            TTLPoints = (TextView) findViewById(R.id.TTLPoints);
            TTLRecharge = (TextView) findViewById(R.id.TTLRecharge);
        }
    }
}
