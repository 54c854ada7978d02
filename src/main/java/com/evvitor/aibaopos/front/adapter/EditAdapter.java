/*
 * Shows a list of POS_Item rows whose layout and content depend on the fragment's mode string
 * mType. Three maps keyed by item id hold per-row extras: a stock ledger, a stock record and a
 * count. Callers fill them through setStockMap and setNumMap, and removals clear them. In "编辑模式"
 * the selected row gets a button bar whose clicks are routed back through onClick to dialogs,
 * activities or the fragment. Other modes show a name, count and total row.
 */
package com.evvitor.aibaopos.front.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.activity.GrossProfitActivity;
import com.evvitor.aibaopos.front.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.front.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ItemDescFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportSalesDetailFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StockDescFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditAdapter extends BaseRadioAdapter<EditAdapter.H, POS_Item> implements View.OnClickListener {

    private final MainEditFragment mFragment;

    /**
     * Ledger per item id; its qty fills tv_num and picks the text colour.
     */
    private final HashMap<String, POS_StockLedger> stockLedgerHashMap;
    /**
     * Stock record per item id; its qty fills tv_total.
     */
    private final HashMap<String, POS_Stock> stockHashMap;
    /**
     * Count per item id, shown only in "标签打印" mode.
     */
    private final HashMap<String, Integer> numMap;

    /**
     * Returns the live map itself, so callers that change it change what rows display.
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

    /**
     * The maps start empty, so every row shows its fallback text until a setter adds data for it.
     */
    public EditAdapter(MainEditFragment fragment, List<POS_Item> list) {
        super(list);
        mFragment = fragment;
        stockLedgerHashMap = new HashMap<>();
        stockHashMap = new HashMap<>();
        numMap = new HashMap<>();
    }

    /**
     * The count is stored under the item's id rather than the position, so it stays with the item
     * when rows shift, and only that row is redrawn.
     */
    public void setNumMap(int position, int num) {
        POS_Item posItem = getItem(position);
        numMap.put(posItem.getId(), num);
        notifyItemChanged(position);
    }

    /**
     * Either record may be null; onBindViewHolder then falls back to text chosen from
     * item.isStock().
     */
    public void setStockMap(int position, POS_StockLedger s1, POS_Stock s2) {
        POS_Item posItem = getItem(position);
        stockLedgerHashMap.put(posItem.getId(), s1);
        stockHashMap.put(posItem.getId(), s2);
        notifyItemChanged(position);
    }

    @Override
    public POS_Item removeData(int position) {
        // After removal the list holds one fewer row, so a count at or below position means the
        // removed row was the last one.
        POS_Item posItem = super.removeData(position);
        if (this.getItemCount() <= position) {
            setSelectedAndNotifyItemChanged(position);
        }
        // Drops the removed item's map entries so a stale ledger, stock or count is not kept for
        // its id.
        remove(posItem);
        return posItem;
    }

    @Override
    public int removeData(POS_Item item) {
        int position = super.removeData(item);
        remove(item);
        return position;
    }

    /**
     * Null is ignored, since a removal by item may find nothing to remove.
     */
    private void remove(POS_Item posItem) {
        if (posItem != null) {
            stockLedgerHashMap.remove(posItem.getId());
            stockHashMap.remove(posItem.getId());
            numMap.remove(posItem.getId());
        }
    }

    @Override
    public void notifyDataSetChanged(List<POS_Item> data) {
        super.notifyDataSetChanged(data);
        if (data == null) {
            stockHashMap.clear();
            stockLedgerHashMap.clear();
            numMap.clear();
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mFragment.mType == "编辑模式") {
            // -111: view type of the selected row
            if (viewType == -111) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_radio_adapter, parent, false);
                return new SelectH(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_adapter, parent, false);
            return new H(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_stock, parent, false);
            return new OutInH(v);
        }
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The holder type decides which fields are filled; a plain H only gets the name.
        POS_Item item = getItem(position);
        holder.name.setText(item.getItemName());
        if (holder instanceof HNum) {
            // OutInH is the only HNum subclass created here, so the cast holds.
            OutInH out = (OutInH) holder;
            HNum numHolder = out;
            // Label-print mode blanks the total and shows the stored count, or an empty field when
            // none is set.
            if (mFragment.mType == "标签打印") {
                out.tv_total.setText("");
                Integer num = numMap.get(item.getId());
                if (num == null) {
                    numHolder.tv_num.setText("");
                } else {
                    numHolder.tv_num.setText(num + "");
                }
            } else {
                // Total: the stock qty to two decimals when known; blank for a stock-tracked item
                // with no record yet; otherwise the item type's description followed by "商品".
                POS_Stock stock = stockHashMap.get(item.getId());
                if (stock != null) {
                    out.tv_total.setText(Decimal.getTwoDecimals(stock.getQty()));
                } else if (item.isStock()) {
                    out.tv_total.setText("");
                } else {
                    out.tv_total.setText(item.getItemType().getDesc().concat("商品"));
                }

                POS_StockLedger stockLedger = stockLedgerHashMap.get(item.getId());
                Resources resources = out.itemView.getContext().getResources();
                // A positive ledger qty is drawn red and zero or negative green, e.g. 3.5 shows
                // "3.50" in red.
                if (stockLedger != null) {
                    double houseQty = stockLedger.getQty();
                    out.tv_num.setText(Decimal.getTwoDecimals(houseQty));
                    if (houseQty > 0) {
                        out.tv_num.setTextColor(resources.getColor(R.color.text_red));
                    } else {
                        out.tv_num.setTextColor(resources.getColor(R.color.text_green));
                    }
                } else {
                    // Without a ledger, stock-tracked items show "请输入" and others "无库存", both in
                    // red.
                    if (item.isStock()) {
                        out.tv_total.setText("");
                        out.tv_num.setText("请输入");
                    } else {
                        out.tv_num.setText("无库存");
                    }
                    out.tv_num.setTextColor(resources.getColor(R.color.text_red));
                }
            }
        } else if (holder instanceof SelectH) {

            SelectH selectH = (SelectH) holder;
            // Each button carries its row position as a tag so the shared onClick can find the
            // item.
            selectH.btn_edit.setTag(position);
            selectH.btn_print.setTag(position);
            selectH.btn_profit.setTag(position);
            selectH.btn_stock.setTag(position);
            selectH.btn_remove.setTag(position);
            selectH.btn_report.setTag(position);

            selectH.btn_edit.setOnClickListener(this);
            selectH.btn_print.setOnClickListener(this);
            selectH.btn_profit.setOnClickListener(this);
            selectH.btn_stock.setOnClickListener(this);
            selectH.btn_report.setOnClickListener(this);
            selectH.btn_remove.setOnClickListener(this);

            // Buttons are disabled when the current staff member lacks the matching permission;
            // the report permission governs both report and profit.
            if (!C.posStaff.isPERMISSION商品管理()) {
                selectH.btn_edit.setEnabled(false);
            }
            if (!C.posStaff.isPERMISSION库存管理()) {
                selectH.btn_stock.setEnabled(false);
            }
            if (!C.posStaff.isPERMISSION报表()) {
                selectH.btn_report.setEnabled(false);
                selectH.btn_profit.setEnabled(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ("编辑模式".equals(mFragment.mType)) {
            return super.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Reads the position stored in the tag during binding.
        int position = (int) view.getTag();
        POS_Item posItem = getItem(position);
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_edit:
                // Each action except remove first asks OnMultiClickListener.isNoFastClick and
                // ignores the click when it reports a rapid repeat.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                showDesc(posItem);
                break;
            case R.id.btn_print:
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                intent = new Intent(mFragment.getContext(), PrintTagActivity.class);
                // The print screen receives a one-item list under "data" and an empty count map
                // under "data2".
                ArrayList<POS_Item> posItems = new ArrayList<>();
                posItems.add(posItem);
                intent.putExtra("data", posItems);
                HashMap<String, Integer> hashMap = new HashMap<>();
                intent.putExtra("data2", hashMap);
                mFragment.startActivity(intent);
                break;
            case R.id.btn_profit:
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                intent = new Intent(mFragment.getContext(), GrossProfitActivity.class);
                // The profit screen is keyed by item code, not item id.
                intent.putExtra("data", posItem.getItemCode());
                mFragment.startActivity(intent);
                break;
            case R.id.btn_report:
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                // 商品销售详情
                ReportSalesDetailFragment
                        .newInstance(null, posItem)
                        .show(mFragment.getChildFragmentManager(), null);
                break;
            case R.id.btn_stock:
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                // Only items that have stock records open the stock dialog; others get a short
                // toast.
                if (posItem.isStock()) { // 如果该商品有库存记录
                    StockDescFragment
                            .newInstance(posItem)
                            .show(mFragment.getChildFragmentManager(), null);
                } else {
                    T.showShort("该商品没有库存记录");
                }
                break;
            case R.id.btn_remove:
                // Removal is delegated to the fragment rather than done through removeData here.
                mFragment.remove(position);
                break;
        }
    }

    /**
     * 弹窗展示选中商品的详情
     * @param posItem 要展示的商品
     */
    private void showDesc(POS_Item posItem) {

        // Linear search of the cached categories by id; categoryPo stays null when no category
        // matches.
        POS_Category categoryPo = null;
        for (POS_Category category : POS_CategoryRead.CATEGORIES) {
            if (category.getId().equals(posItem.getCategoryId())) {
                categoryPo = category;
                break;
            }
        }
        // Captured before the dialog can change the item, so the broadcast carries the category id
        // from before the edit.
        String oldCategoryId = posItem.getCategoryId();
        // posItem has already been dereferenced in the loop above, so the last argument is false
        // here.
        ItemDescFragment fragment = ItemDescFragment.newInstance(categoryPo, posItem, posItem == null);
        fragment.show(mFragment.getFragmentManager(), null);
        fragment.setListener(new MySuccessListener() {
                                 @Override
                                 public void success(Object... success) {
                                     // The dialog returns the edited item first and its category
                                     // second.
                                     POS_Item posItem = (POS_Item) success[0];
                                     POS_Category category1 = (POS_Category) success[1];
                                     // Updates this adapter's copy before telling other screens.
                                     changeData(posItem);
                                     // Other screens listening for this action receive the edited
                                     // item and its previous category id, so they can move it
                                     // between category lists.
                                     Intent intent = new Intent("com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                                     // 这段信息包装了商品的全部信息
                                     intent.putExtra("data", posItem);
                                     // 修改前的分类id
                                     intent.putExtra("data2", oldCategoryId);
                                     mFragment.getContext().sendBroadcast(intent);
                                 }

                                 @Override
                                 public void fail(Object... fail) {

                                 }
                             }
        );
    }


    /**
     * Base holder with only the name; each subclass calls super.bindViews first so the parent's
     * views are bound too.
     */
    class H extends BaseViewHolder {

        protected TextView name;

        public H(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            name = (TextView) findViewById(R.id.tv_name);
        }
    }

    /**
     * Adds the count or quantity field.
     */
    class HNum extends H {

        protected TextView tv_num;

        public HNum(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_num = (TextView) findViewById(R.id.tv_num);
        }
    }

    /**
     * Adds the total field used in the stock layout.
     */
    class OutInH extends HNum {

        private TextView tv_total;

        public OutInH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            tv_total = (TextView) findViewById(R.id.tv_total);
        }
    }

    /**
     * Holder for the selected row in edit mode, holding the six action buttons that onClick
     * handles.
     */
    class SelectH extends H {

        private LinearLayout ll_button;
        private Button btn_print;
        private Button btn_profit;
        private Button btn_report;
        private Button btn_stock;
        private Button btn_edit;
        private Button btn_remove;

        public SelectH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            ll_button = (LinearLayout) findViewById(R.id.ll_button);
            btn_print = (Button) findViewById(R.id.btn_print);
            btn_profit = (Button) findViewById(R.id.btn_profit);
            btn_report = (Button) findViewById(R.id.btn_report);
            btn_stock = (Button) findViewById(R.id.btn_stock);
            btn_edit = (Button) findViewById(R.id.btn_edit);
            btn_remove = (Button) findViewById(R.id.btn_remove);

        }
    }
}
