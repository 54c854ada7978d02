/*
 * Shows per-payment totals of a sale as rows of payment name and unsigned two-decimal amount. A
 * map keyed by string holds the payments, and a separate key list fixes the order of the rows.
 * notify replaces the map, appends any unseen keys to that list, refreshes the view and returns
 * the signed sum of all pay amounts. Rows are built in code rather than inflated.
 */
package com.evvitor.aibaopos.front.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SalesPayAdapter extends RecyclerView.Adapter<SalesPayAdapter.ViewHolder> {
    /**
     * The display order of the rows. New keys are appended at the end by notify, and existing keys
     * keep their place. Keys leave the list only in clearData.
     */
    private ArrayList<String> keys;
    private Context mContext;

    /**
     * The first map is the caller's own object, so clearData empties the caller's map too.
     */
    private HashMap<String, POS_SalesPay> salesPayHashMap;

    public SalesPayAdapter(Context context, HashMap<String, POS_SalesPay> salesPayHashMap) {
        mContext = context;
        this.salesPayHashMap = salesPayHashMap;
        keys = new ArrayList<>(salesPayHashMap.keySet());
    }

    public void clearData() {
        keys.clear();
        this.salesPayHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * The sum uses signed amounts: entries of 50.0 and -20.0 return 30.0, while the rows show
     * 50.00 and 20.00. Keys that exist only in the old map stay in keys.
     */
    public double notify(HashMap<String, POS_SalesPay> newSalesPayHashMap) {
        this.salesPayHashMap = newSalesPayHashMap;
        double sumAmt = 0;
        Set<String> newKeys = newSalesPayHashMap.keySet();
        for (String key : newKeys) {
            sumAmt += newSalesPayHashMap.get(key).getPayAmt();
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
        notifyDataSetChanged();
        return sumAmt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A horizontal LinearLayout, the default orientation, full width, with a 6 dp bottom gap
        // converted by DensityUtils.dp2px.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(0, 0, 0, DensityUtils.dp2px(6));
        return new ViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position selects a key from keys, and that key selects the payment from the current
        // map.
        POS_SalesPay salesPay = salesPayHashMap.get(keys.get(position));
        holder.textView1.setText(salesPay.getPayName());
        // Math.abs makes negative amounts display as positive values.
        holder.textView2.setText(Decimal.getTwoDecimals(Math.abs(salesPay.getPayAmt())));
    }


    @Override
    public int getItemCount() {
        // The count comes from the map's size, not from keys.
        return salesPayHashMap.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1;
        private TextView textView2;

        public ViewHolder(LinearLayout itemView) {
            super(itemView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on the first text view lets the name take the leftover width. This pushes
            // the second text view, added with default params, to the right end.
            params.weight = 1;
            textView1 = new TextView(mContext);
            textView2 = new TextView(mContext);
            itemView.addView(textView1, params);
            itemView.addView(textView2);
        }
    }
}
