/*
 * Adds an action-button row for the selected item in the edit panel's item list, and leaves every
 * other row to the parent adapter. onCreateViewHolder builds a SelectH only for TYPE_SELECTED
 * rows. onBindViewHolder tags each button with its adapter position and routes all clicks to this
 * adapter's onClick. onClick reads that tag back to find the item, then opens the print,
 * gross-profit, report, stock or detail screens, removes the row through the fragment, or scrolls
 * the main item list to the item. Button enabled states are reset on every bind and then narrowed
 * by the current staff's permissions in C.posStaff. Most click paths go through mFragment, which
 * only the two-argument constructor assigns.
 */
package com.evvitor.aibaopos.front.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.activity.GrossProfitActivity;
import com.evvitor.aibaopos.front.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.front.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ItemDescFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportSalesDetailFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StockDescFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditNameRadioAdapter extends EditNameAdapter implements View.OnClickListener {

    /**
     * Leaves mFragment as inherited; this constructor does not assign it.
     */
    public EditNameRadioAdapter(List<POS_Item> posItems) {
        super(posItems);
    }

    /**
     * Delegates list handling to the one-argument constructor, then stores the fragment used to
     * start screens, show dialogs and remove rows.
     */
    public EditNameRadioAdapter(MainEditFragment mFragment, List<POS_Item> posItems) {
        this(posItems);
        this.mFragment = mFragment;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //-111: 带操作按钮的选中行
        if (viewType == TYPE_SELECTED) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.edit_item_radio_adapter, parent, false);
            return new SelectH(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // The parent binds the shared row content first; only SelectH rows get the extra button
        // wiring below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof SelectH){
            //打印/毛利/报表/库存/编辑/移除/定位
            SelectH sH = (SelectH) holder;
            // The position is stored as each button's tag so that one listener (this adapter) can
            // serve every button; onClick casts the tag back to int. Re-tagging on every bind
            // keeps recycled holders pointing at their current position.
            sH.btn_edit.setTag(position);
            sH.btn_print.setTag(position);
            sH.btn_profit.setTag(position);
            sH.btn_stock.setTag(position);
            sH.btn_report.setTag(position);
            sH.btn_remove.setTag(position);
            sH.btn_loc.setTag(position);

            sH.btn_edit.setOnClickListener(this);
            sH.btn_print.setOnClickListener(this);
            sH.btn_profit.setOnClickListener(this);
            sH.btn_stock.setOnClickListener(this);
            sH.btn_report.setOnClickListener(this);
            sH.btn_remove.setOnClickListener(this);
            sH.btn_loc.setOnClickListener(this);
            // The four gated buttons are re-enabled before the permission checks, so a holder's
            // state is decided from the current staff flags on each bind and not carried over from
            // an earlier bind.
            sH.btn_edit.setEnabled(true);
            sH.btn_stock.setEnabled(true);
            sH.btn_report.setEnabled(true);
            sH.btn_profit.setEnabled(true);
            if (!C.posStaff.isPERMISSION商品管理()) {
                //没有商品权限
                sH.btn_edit.setEnabled(false);
            }
            if (!C.posStaff.isPERMISSION库存管理()) {
                //没有库存权限
                sH.btn_stock.setEnabled(false);
            }
            // The report permission gates two buttons, report and gross profit.
            if (!C.posStaff.isPERMISSION报表()) {
                sH.btn_report.setEnabled(false);
                sH.btn_profit.setEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The Integer tag set in onBindViewHolder is unboxed here; every listened view in this
        // adapter carries one.
        int position = (int) v.getTag();
        POS_Item posItem = getItem(position);
        switch (v.getId()) {
            case R.id.btn_edit:
                //详情
                if (!OnMultiClickListener.isNoFastClick())
                    return;
                showDesc(posItem);
                break;
            case R.id.btn_print:
                //单个商品打印
                if (!OnMultiClickListener.isNoFastClick())
                    return;
                // The print screen takes a list, so the single item is wrapped in a one-element
                // ArrayList under "data", with an empty HashMap under "data2".
                Intent intent = new Intent(mFragment.getContext(), PrintTagActivity.class);
                ArrayList<POS_Item> data = new ArrayList<>();
                data.add(posItem);
                intent.putExtra("data", data);
                intent.putExtra("data2", new HashMap<>());
                mFragment.startActivity(intent);
                break;
            case R.id.btn_profit:
                //毛利
                if (!OnMultiClickListener.isNoFastClick())
                    return;
                Intent intent1=new Intent(mFragment.getContext(), GrossProfitActivity.class);
                // The gross-profit screen receives only the item code, not the item object.
                intent1.putExtra("data",posItem.getItemCode());
                mFragment.startActivity(intent1);
                break;
            case R.id.btn_report:
                //报表
                if (!OnMultiClickListener.isNoFastClick())
                    return;
                ReportSalesDetailFragment.newInstance(null,posItem).show(mFragment.getChildFragmentManager(),null);
                break;
            case R.id.btn_stock:
                //  库存
                if (!OnMultiClickListener.isNoFastClick())
                    return;
                // Items not flagged as stock get a short toast and no dialog.
                if (!posItem.isStock()) {
                    T.showShort("该商品没有库存记录");
                    break;
                }
                StockDescFragment.newInstance(posItem).show(mFragment.getChildFragmentManager(), null);
                break;
            case R.id.btn_remove:
                //移除
                mFragment.remove(position);
                break;
            case R.id.btn_loc:
                //定位
                MainActivity.getThis().mainItemFragment.moveToPosition(posItem);
                break;
        }


    }

    //商品详情
    private void showDesc(POS_Item item) {
        // Linear scan of the cached category list by id; c stays null when no category matches,
        // and that null is passed on to the detail dialog.
        POS_Category c = null;
        for (POS_Category t : POS_CategoryRead.CATEGORIES) {
            if (t.getId().equals(item.getCategoryId())) {
                c = t;
                break;
            }
        }
        // Captured before the dialog opens, so the broadcast can carry the category the item had
        // before editing.
        String oldCategory = item.getCategoryId();
        ItemDescFragment df = ItemDescFragment.newInstance(c, item, item == null);
        ItemDescActivity.startActivity(mFragment.getContext(), df);
        df.setListener(new MySuccessListener() {
            @Override
            public void success(Object... objects) {

                // The success callback delivers the edited item at index 0 and a category at index
                // 1.
                POS_Item item = (POS_Item) objects[0];
                POS_Category newCategory = (POS_Category) objects[1];
                // Updates this adapter's own copy of the item before notifying other screens.
                changeData(item);

                // The broadcast carries the edited item as "data" and the pre-edit category id as
                // "data2".
                Intent intent = new Intent("com.evvitor.aibaopos.front.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                intent.putExtra("data", item);
                intent.putExtra("data2", oldCategory);
                mFragment.getContext().sendBroadcast(intent);
            }

            @Override
            public void fail(Object... objects) {
            }
        });
    }


    class SelectH extends H{
        private Button btn_loc;
        private Button btn_remove;
        private Button btn_edit;
        private Button btn_report;
        private Button btn_stock;
        private Button btn_profit;
        private Button btn_print;
        private LinearLayout ll_button;

        public SelectH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            // Base views are bound first, then the seven action buttons and their container by id
            // from edit_item_radio_adapter.
            super.bindViews();
            ll_button = findViewById(R.id.ll_button);
            btn_print=findViewById(R.id.btn_print);
            btn_profit=findViewById(R.id.btn_profit);
            btn_report=findViewById(R.id.btn_report);
            btn_stock=findViewById(R.id.btn_stock);
            btn_edit=findViewById(R.id.btn_edit);
            btn_remove=findViewById(R.id.btn_remove);
            btn_loc=findViewById(R.id.btn_loc);
        }
    }
}
