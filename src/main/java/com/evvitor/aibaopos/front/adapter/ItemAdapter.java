/*
 * Backs the main product grid, with one extra "add product" cell after the last item. getItemCount
 * reports one more than the data size, and getItemViewType returns ADD for that final position and
 * STOCK or DEFAULT for the rest according to isStock. onCreateViewHolder separates only ADD from
 * everything else, so STOCK and DEFAULT rows share the item_commodity layout. In editor mode each
 * item row shows a checkbox that mirrors parentFragment's selection and reports changes back to
 * it.
 */
package com.evvitor.aibaopos.front.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.fragment.MainItemFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class ItemAdapter extends BaseAdapter<BaseViewHolder, POS_Item> {
    private final MainItemFragment parentFragment;
    /**
     * View type ids; ADD and STOCK are public, and only ADD changes the inflated layout.
     */
    public final int ADD = 0;
    private final int DEFAULT = 1;
    public final int STOCK = 2;

    public ItemAdapter(List<POS_Item> posItemList, MainItemFragment parentFragment, String keyword) {
        super(posItemList);
        this.parentFragment = parentFragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.commodity_add, parent, false);
            return new AddViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_commodity, parent, false);
            return new MyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The add cell has no per-position content to bind.
        if (holder instanceof AddViewHolder) {
            return;
        }
        POS_Item pos_item = getItem(position);
        //设置绑定的内容
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Status "1" gets a flat grey background; any other status gets the selector drawable, so
        // recycled rows always have their background reset.
        if ("1".equals(pos_item.getStatus())) {
            myHolder.root.setBackgroundColor(Color.parseColor("#FFDADADA"));
        } else {
            myHolder.root.setBackgroundResource(R.drawable.rv_item_selector);
        }
        //标题
        String title = pos_item.getItemName();
        // A non-empty specification is appended in full-width parentheses: "Cola" with "500ml"
        // becomes "Cola（500ml）".
        String specification = pos_item.getSpecification();
        if(!TextUtils.isEmpty(specification)){
            title+="（".concat(specification).concat("）");
        }
        myHolder.mTv_title.setText(title);
        //价格
        myHolder.mTv_price.setText(Decimal.money￥(C.currency, pos_item.getRetailPrice()).concat("/").concat(pos_item.getPOS_Unit() == null ? "*" : pos_item.getPOS_Unit().getUnitName()));
        //编码
        myHolder.mTv_number.setText(pos_item.getItemCode());

        //监听选中状态 改变信息
        if (MainActivity.getThis().isEditorStatus()) {
            myHolder.editorStatus.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, so restoring a recycled checkbox's
            // state does not fire the previous row's listener and change another item's selection.
            myHolder.editorStatus.setOnCheckedChangeListener(null);
            myHolder.editorStatus.setChecked(parentFragment.containsSelect(pos_item));
            myHolder.editorStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The select-all state is rechecked only when the fragment accepted the
                    // change.
                    boolean success = parentFragment.setSelectItem(pos_item, isChecked);
                    if (success) {
                        parentFragment.isSelectAll();
                    }
                }
            });
        } else {
            myHolder.editorStatus.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the extra trailing cell; with 3 items, positions
        // 0 to 2 are products and 3 is ADD. This check must come first because getItem(3) would be
        // out of range.
        if (position == getData().size()) {
            return ADD;
        } else if (getItem(position).isStock()) {
            return STOCK;
        } else {
            return DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        return getData().size() + 1;//多一个添加商品
    }

    class MyViewHolder extends BaseViewHolder {
        private TextView mTv_title;
        private TextView mTv_number;
        private TextView mTv_price;
        private CheckBox editorStatus;
        private View root;

        @Override
        protected void bindViews() {

        }

        /**
         * Overload called from the constructor after super has set itemView; the no-argument
         * override stays empty.
         */
        protected void bindViews(View itemView) {
            root = itemView.findViewById(R.id.root);
            mTv_title = itemView.findViewById(R.id.tv_title);
            mTv_number = itemView.findViewById(R.id.tv_number);
            mTv_price = itemView.findViewById(R.id.tv_price);
            editorStatus = itemView.findViewById(R.id.editorStatus);
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }


    class AddViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener {
        public AddViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        }

        @Override
        protected void bindViews() {

        }
    }
}
