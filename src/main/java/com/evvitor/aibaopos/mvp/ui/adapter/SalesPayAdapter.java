/*
 * Lists payment-method totals from a map keyed by a string, one row per entry, showing the pay
 * name and the absolute amount. A key list copied from the map fixes the row order, and each row
 * reads its entry back through that list by position, so the map and the key list must stay in
 * step. Row views are built in code as a LinearLayout, horizontal by default, holding two text
 * views. Taps on the name go to a listener that is set once.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付方式统计列表适配器
 */
public class SalesPayAdapter extends RecyclerView.Adapter<SalesPayAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so clearData also empties the caller's map.
     */
    private HashMap<String, POS_SalesPay> salesPayHashMap;
    /**
     * Row order for the map entries. It follows the map's key iteration order, which HashMap does
     * not keep stable.
     */
    private ArrayList<String> keys;

    public SalesPayAdapter(Context mContext, HashMap<String, POS_SalesPay> salesPayHashMap) {
        this.mContext = mContext;
        this.salesPayHashMap = salesPayHashMap;
        keys = new ArrayList<>(salesPayHashMap.keySet());
    }

    public void clearData() {
        keys.clear();
        salesPayHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new map, rebuilds the keys in one pass and returns the signed sum of all
     * amounts. Entries of 50 and -10 return 40, while the rows show 50 and 10.
     */
    public double notify(HashMap<String, POS_SalesPay> salesPayHashMap) {
        this.salesPayHashMap = salesPayHashMap;
        keys.clear();
        double payAmt = 0;
        for (String name : salesPayHashMap.keySet()) {
            payAmt += salesPayHashMap.get(name).getPayAmt();
            keys.add(name);
        }
        notifyDataSetChanged();
        return payAmt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(mContext);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setPadding(0, DensityUtils.dp2px(6f), 0, 0);
        ViewHolder viewHolder = new ViewHolder(item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SalesPayAdapter.ViewHolder holder, int position) {
        final POS_SalesPay item = salesPayHashMap.get(keys.get(position));
        holder.textView1.setText(item.getPayName());
        // Math.abs makes negative amounts display without a sign.
        holder.textView2.setText(Decimal.getTwoDecimals(Math.abs(item.getPayAmt())));

        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(item, v);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the map rather than the keys. The two agree after the constructor, clearData and
        // notify.
        return salesPayHashMap.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1, textView2;

        public ViewHolder(LinearLayout item) {
            super(item);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 gives the name the spare width, so the amount sits after it.
            lp.weight = 1;
            textView1 = new TextView(mContext);
            textView2 = new TextView(mContext);

            int textSize = 18;
            textView1.setTextSize(textSize);
            textView2.setTextSize(textSize);

            item.addView(textView1, lp);
            item.addView(textView2);
        }

    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        if (this.clickListener == null)
            this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onClick(POS_SalesPay item, View v);
    }
}
