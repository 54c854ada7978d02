/*
 * Binds customer records to single-choice rows from BaseRadioAdapter, showing store, code, mobile,
 * name, points and recharge balance. Each bind also logs the customer as JSON.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class VipSearchListAdapter extends BaseRadioAdapter<VipSearchListAdapter.ViewHolder, POS_Customer> {

    public VipSearchListAdapter(List<POS_Customer> data) {
        super(data);
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        POS_Customer item = getData().get(position);
        Log.e("Pos_Customer", JSONObject.toJSONString(item));
        // The store name comes from C.StoreName, not from the customer, so every row shows the
        // same store.
        holder.StoreName.setText(C.StoreName);
        holder.CustCode.setText(item.getCustCode());
        holder.CustMobile.setText(item.getCustMobile());
        holder.CustName.setText(item.getCustName());
        // A customer with no balance record shows zero for points and recharge instead of reading
        // through a null balance. The recharge fallback 0.00 is a double, so it prints as "0.0".
        holder.TTLPoints.setText(String.valueOf(item.getPos_custPointBalance() == null ? 0 : item.getPos_custPointBalance().getTTLPoints()));
        holder.TTLRecharge.setText(String.valueOf(item.getPos_custPointBalance() == null ? 0.00 : item.getPos_custPointBalance().getTTLRecharge()));
    }

    /**
     * Holder whose seven views are found in bindViews.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView img_select;
        private TextView StoreName, CustCode, CustMobile, CustName, TTLPoints, TTLRecharge;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            img_select = (ImageView) findViewById(R.id.img_select);
            StoreName = (TextView) findViewById(R.id.StoreName);
            CustCode = (TextView) findViewById(R.id.CustCode);
            CustMobile = (TextView) findViewById(R.id.CustMobile);
            CustName = (TextView) findViewById(R.id.CustName);
            TTLPoints = (TextView) findViewById(R.id.TTLPoints);
            TTLRecharge = (TextView) findViewById(R.id.TTLRecharge);
        }
    }

}
