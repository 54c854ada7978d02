/*
 * Lists the goods in a transfer cart in a RecyclerView, one card per TransferItemBean. Each card
 * shows name, retail price, code with an optional self number, unit, transfer quantity, transfer
 * price, subtotal and an optional remark. The adapter holds one checked position but never changes
 * it on a tap. A tap reports onItemClick for an unchecked card or onItemEdit for the checked one,
 * so moving the highlight is left to the caller through setCheckedPosition.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class TransferCartListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<TransferItemBean> beans;

    /**
     * -1 means no card is checked; only setCheckedPosition changes it.
     */
    private int checkedPosition = -1;

    public TransferCartListAdapter(List<TransferItemBean> beans) {
        this.beans = beans;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_cart_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final TransferItemBean bean = beans.get(position);
        viewHolder.itemName.setText(bean.getItemName());
        viewHolder.itemRetailPrice.setText("￥" + bean.getRetailPrice());
        // A non-empty self number is appended in full-width parentheses after the code. For
        // example, code 1001 with self number A7 shows as 1001（A7）.
        if (StringUtils.isEmpty(bean.getSelfNum())) {
            viewHolder.itemCode.setText(bean.getItemCode());
        } else {
            viewHolder.itemCode.setText(bean.getItemCode() + "（" + bean.getSelfNum() + "）");
        }
        viewHolder.itemUnit.setText(bean.getUnitName());
        // Both branches set a background because holders are recycled; a reused card would
        // otherwise keep the checked look.
        if (checkedPosition == position) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_item_transfer_cart_checked);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_white_bg_radius10);
        }
        viewHolder.itemTransferCount.setText("调货量：" + bean.getTransQty());
        // Price and subtotal go through Decimal.money￥ with C.currency, while the retail price
        // above is the raw value after a ￥ sign.
        viewHolder.itemTransferPrice.setText("调货价：" + Decimal.money￥(C.currency, bean.getTransPrice()));
        viewHolder.itemTransferAmt.setText("小计：" + Decimal.money￥(C.currency, bean.getTransAmt()));
        // An empty remark hides the view and clears its text, so a recycled card cannot show the
        // previous item's remark.
        if (!StringUtils.isEmpty(bean.getRemark())) {
            viewHolder.itemTransferRemark.setVisibility(View.VISIBLE);
            viewHolder.itemTransferRemark.setText("备注：" + bean.getRemark());
        } else {
            viewHolder.itemTransferRemark.setVisibility(View.GONE);
            viewHolder.itemTransferRemark.setText("");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a card asks the caller to select it, and a tap on the already
                // checked card asks for editing. With no listener set, taps do nothing.
                if (selectListener != null) {
                    if (position == checkedPosition) {
                        //编辑
                        selectListener.onItemEdit(position, bean);
                    } else {
                        //设置选中
                        selectListener.onItemClick(position, bean);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Rebinds every card so both the previously checked card and the newly checked one repaint.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, TransferItemBean bean);

        void onItemEdit(int position, TransferItemBean bean);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView itemName;
        private TextView itemRetailPrice;
        private TextView itemCode;
        private TextView itemUnit;
        private TextView itemTransferPrice;
        private TextView itemTransferCount;
        private TextView itemTransferRemark;
        private TextView itemTransferAmt;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            itemName = findViewById(R.id.itemName);
            itemRetailPrice = findViewById(R.id.itemRetailPrice);
            itemCode = findViewById(R.id.itemCode);
            itemUnit = findViewById(R.id.itemUnit);
            itemTransferCount = findViewById(R.id.itemTransferCount);
            itemTransferPrice = findViewById(R.id.itemTransferPrice);
            itemTransferAmt = findViewById(R.id.itemTransferAmt);
            itemTransferRemark = findViewById(R.id.itemTransferRemark);
        }
    }

    private OnItemClickListener selectListener;

    /**
     * Only the first non-null listener is kept; later calls are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (selectListener == null) {
            this.selectListener = listener;
        }
    }
}
