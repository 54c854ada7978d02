/*
 * Shows a stock or label-count column for each item in the edit panel list. Three maps keyed by
 * item id hold the ledger entry, the stock record and the label quantity. setStockMap and
 * setNumMap fill these maps and refresh one row, and onBindViewHolder reads them back. In PRINT
 * mode a row shows only the entered count; in other modes it shows the current quantity and the
 * adjustment quantity, with the adjustment colored by sign. Only the two-argument constructor
 * creates the maps.
 */
package com.evvitor.aibaopos.front.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.baselibrary.util.Decimal;

import java.util.HashMap;
import java.util.List;

public class EditStockAdapter extends EditNameAdapter {
    /**
     * Per-item pending adjustment, keyed by item id.
     */
    private HashMap<String, POS_StockLedger> stockLedgerHashMap;
    /**
     * Per-item current stock record, keyed by item id.
     */
    private HashMap<String, POS_Stock> stockHashMap;
    private HashMap<String, Integer> numMap;


    public EditStockAdapter(MainEditFragment mFragment, List<POS_Item> posItems) {
        super(mFragment, posItems);
        stockLedgerHashMap = new HashMap<>();
        stockHashMap = new HashMap<>();
        //商品打签 商品列表
        //     商品id 用户输入数量
        numMap = new HashMap<>();


    }

    /**
     * Leaves the three maps uninitialised; only the other constructor creates them.
     */
    public EditStockAdapter(List<POS_Item> posItems) {
        super(posItems);
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same stock layout and OutInH holder, which is what makes the
        // unchecked cast in onBindViewHolder hold.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.edit_item_stock, parent, false);

        return new OutInH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        super.onBindViewHolder(holder, position);

        POS_Item posItem = getItem(position);
        OutInH oh = (OutInH) holder;
        //库存调整 库存列表
        if (mFragment.mType.compareTo(MainEditFragment.Type.PRINT) == 0) {
            //打印
            oh.tv_total.setText("");
            Integer num = numMap.get(posItem.getId());
            // An item with no entered count shows an empty field rather than 0.
            if (num == null) {
                oh.tv_num.setText("");
            } else {
                oh.tv_num.setText(num + "");
            }

            return;
        }
        // Total column: a stock record shows its quantity through Decimal.getTwoDecimals; a
        // stock-tracked item without a record stays blank; a non-stock item shows its item type
        // description followed by "商品".
        POS_Stock stock = stockHashMap.get(posItem.getId());
        if (stock != null) {
            oh.tv_total.setText(Decimal.getTwoDecimals(stock.getQty()));
        } else if (posItem.isStock()) {
            oh.tv_total.setText("");
        } else {
            oh.tv_total.setText(posItem.getItemType().getDesc().concat("商品"));
        }
        POS_StockLedger posStockLedger = stockLedgerHashMap.get(posItem.getId());
        Resources resources = oh.itemView.getContext().getResources();
        if (posStockLedger != null) {
            double qty = posStockLedger.getQty();
            oh.tv_num.setText(Decimal.getTwoDecimals(qty));
            // Sign decides color: a ledger quantity of 3 shows red, while -2 or 0 shows green.
            if (qty > 0) {
                oh.tv_num.setTextColor(resources.getColor(R.color.text_red));
            } else {
                oh.tv_num.setTextColor(resources.getColor(R.color.text_green));
            }
        } else {
            // Without a ledger entry, stock-tracked items show the input prompt and non-stock
            // items show the no-stock label, both in red.
            if (posItem.isStock()) {
                if (stock == null) {
                    oh.tv_total.setText("");
                }
                oh.tv_num.setText("请输入");
            } else {
                oh.tv_num.setText("无库存");
            }
            oh.tv_num.setTextColor(resources.getColor(R.color.text_red));
        }
    }


    public HashMap<String, POS_StockLedger> getStockLedgerHashMap() {
        return stockLedgerHashMap;
    }

    public HashMap<String, POS_Stock> getStockHashMap() {
        return stockHashMap;
    }

    public HashMap<String, Integer> getNumMap() {
        return numMap;
    }

    /**
     * Keyed by item id rather than position, so a count stays with its item; a second call for the
     * same item replaces the earlier count, and only that row is rebound.
     */
    public void setNumMap(int position, int num) {
        POS_Item item = getItem(position);
        numMap.put(item.getId(),  num);
        notifyItemChanged(position);
    }

    /**
     * Both values are stored even when null; a null stock then falls through to the blank or
     * type-label branch on the next bind.
     */
    public void setStockMap(int position, POS_StockLedger posStockLedger, POS_Stock posStock) {
        POS_Item item = getItem(position);
        stockLedgerHashMap.put(item.getId(), posStockLedger);
        stockHashMap.put(item.getId(), posStock);
        notifyItemChanged(position);
    }


    /**
     * Holder adding the quantity text view on top of the base item views; OutInH extends it with
     * the total column.
     */
    class HNum extends H {

        protected TextView tv_num;

        public HNum(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_num = findViewById(R.id.tv_num);
        }
    }

    class OutInH extends HNum {
        private TextView tv_total;

        public OutInH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_total = findViewById(R.id.tv_total);
        }
    }


}
