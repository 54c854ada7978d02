/*
 * Shows POS items as editable stock rows, adding a stock total and a quantity field to each row of
 * the name adapter. Per-item values live in three maps keyed by item id. setNumMap and setStockMap
 * fill those maps and redraw the affected row. Binding chooses by the fragment's mode: print mode
 * shows a stored count, and the other modes show stock on hand and a signed ledger quantity.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseMainEditFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.baselibrary.util.Decimal;

import java.util.HashMap;
import java.util.List;

public class EditStockAdapter extends EditNameAdapter{
    /**
     * Ledger entry per item id; the sign of its quantity sets the colour of the number field.
     */
    private HashMap<String, POS_StockLedger> stockLedgerHashMap=new HashMap<>();
    private HashMap<String, POS_Stock> stockHashMap=new HashMap<>();
    /**
     * Counts read only in print mode; an id with no entry shows an empty number field.
     */
    private HashMap<String,Integer> numMap=new HashMap<>();

    public EditStockAdapter(List<POS_Item> dataList) {
        super(dataList);
    }

    public EditStockAdapter(MainEditFragment mFragment, List<POS_Item> dataList) {
        super(mFragment, dataList);
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder is an OutInH, so the cast in onBindViewHolder always succeeds.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_item_stock, viewGroup, false);
        return new OutInH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // The parent fills the shared name views first; this method then sets only the total and
        // number fields.
        super.onBindViewHolder(holder, position);
        POS_Item item = getItem(position);
        OutInH h = (OutInH) holder;
        // Print mode clears the total and ignores both stock maps.
        if (mFragment.mType.compareTo(BaseMainEditFragment.Type.PRINT) == 0) {
            h.tv_total.setText("");
            Integer integer = numMap.get(item.getId());
            if (integer == null){
                h.tv_num.setText("");
            }else {
                h.tv_num.setText(integer+"");
            }

        } else {

            POS_Stock stock=stockHashMap.get(item.getId());
            if (stock!=null){
                // A stock quantity of 12.5 is passed through Decimal.getTwoDecimals before
                // display.
                h.tv_total.setText(Decimal.getTwoDecimals(stock.getQty()));

            }else {
                // With no stock record, stock-tracked items get a blank total, and other items
                // show their type description plus a fixed suffix.
                if(item.isStock()){
                    h.tv_total.setText("");
                }else {
                    h.tv_total.setText(item.getItemType().getDesc().concat("商品"));
                }
            }

            POS_StockLedger stockLedger = stockLedgerHashMap.get(item.getId());
            Resources resources = h.itemView.getContext().getResources();

            if (stockLedger != null) {
                double num = stockLedger.getQty();

                h.tv_num.setText(Decimal.getTwoDecimals(num));
                // Zero is not positive, so a zero quantity is drawn green.
                if (num>0){
                    h.tv_num.setTextColor(resources.getColor(R.color.text_red));
                }else {
                    h.tv_num.setTextColor(resources.getColor(R.color.text_green));
                }

            } else {
                if(item.isStock()){
                    h.tv_num.setText("请输入");
                }else {
                    h.tv_num.setText("无库存");
                }

                // Placeholder text is always red; setting the colour here also replaces a green
                // left on a recycled holder by an earlier bind.
                h.tv_num.setTextColor(resources.getColor(R.color.text_red));
            }


        }
    }


    class HNum extends EditNameAdapter.H{
        protected TextView tv_num;

        public HNum(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_num=(TextView) findViewById(R.id.tv_num);
        }
    }

   class  OutInH extends HNum{
        private TextView tv_total;

        public OutInH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_total=(TextView) findViewById(R.id.tv_total);
        }
    }

    /**
     * Returns the live map; direct edits do not notify the adapter, so the caller must refresh the
     * rows.
     */
    public HashMap<String, POS_StockLedger> getStockLedgerHashMap() {
        return stockLedgerHashMap;
    }

    public HashMap<String, POS_Stock> getStockHashMap() {
        return stockHashMap;
    }

    public HashMap<String, Integer> getNumMap() {
        return numMap;
    }

    public void setNumMap(int position,int num) {
        POS_Item item = getItem(position);
        numMap.put(item.getId(),num);
        notifyItemChanged(position);
    }

    /**
     * Null arguments are stored as-is, so that row falls back to the placeholder texts on the next
     * bind.
     */
    public void setStockMap(int position,POS_StockLedger stockLedger,POS_Stock stock){
        POS_Item item = getItem(position);
        stockLedgerHashMap.put(item.getId(),stockLedger);
        stockHashMap.put(item.getId(),stock);
        notifyItemChanged(position);
    }
}
