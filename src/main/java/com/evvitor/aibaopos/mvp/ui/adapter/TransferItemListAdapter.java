/*
 * Shows the goods that can be picked for a transfer. Each TransferItemBean becomes a card with a
 * composed name, code, unit, outgoing and incoming store stock, retail price, a Glide-loaded
 * image, a checked marker and a transfer quantity badge. The checked flag and the quantity live on
 * the beans, not in the adapter. A tap only forwards the position and bean to the listener, so a
 * card changes only after the caller updates its bean and refreshes the list.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class TransferItemListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<TransferItemBean> beans;
    private Context context;

    public TransferItemListAdapter(Context context, List<TransferItemBean> storeBeans) {
        this.context = context;
        this.beans = storeBeans;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final TransferItemBean itemBean = beans.get(position);
        String text = "";
        String itemName = itemBean.getItemName();
        // Each part that StringUtils.isEmpty reports empty becomes "", so the joins below add no
        // separator for it.
        String spec = StringUtils.isEmpty(itemBean.getSpecification()) ? "" : itemBean.getSpecification();
        String color = StringUtils.isEmpty(itemBean.getColor()) ? "" : itemBean.getColor();
        String size = StringUtils.isEmpty(itemBean.getSize()) ? "" : itemBean.getSize();
        // When color or size is present, the shown spec becomes color, size and spec joined by
        // dashes, skipping empty parts. For example, color Red, size L and spec 500g give
        // Red-L-500g, and color Red with spec 500g gives Red-500g.
        if (!StringUtils.isEmpty(color + (StringUtils.isEmpty(size) ? "" : ("-" + size)))) {
            spec = color + (StringUtils.isEmpty(size) ? "" : ("-" + size)) + (StringUtils.isEmpty(spec) ? "" : ("-" + spec));
        }
        // The spec is added in parentheses only when non-empty, as in Shirt(Red-L-500g); otherwise
        // the bare name is shown.
        text += itemName + (StringUtils.isEmpty(spec) ? "" : ("(" + spec + ")"));
        viewHolder.itemName.setText(text);
        viewHolder.itemCode.setText(itemBean.getItemCode());
        viewHolder.itemUnit.setText("单位：" + itemBean.getUnitName());
        viewHolder.itemOutStock.setText("出货店库存：" + itemBean.getStockQty());
        viewHolder.itemInStock.setText("进货店库存：" + itemBean.getInQty());
        viewHolder.itemPrice.setText("售价：￥" + itemBean.getRetailPrice());
        // The placeholder icon shows until Glide finishes loading getImagePath into the image
        // view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_no_img);
        Glide.with(context).load(itemBean.getImagePath()).apply(options).into(viewHolder.itemImage);
        if (itemBean.isChecked()) {
            viewHolder.storeSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.storeSelect.setVisibility(View.GONE);
        }
        // The quantity badge shows only for a positive transfer quantity, formatted by
        // BigDecimalUtil.getDoubleNoZero. Zero or less hides the badge and resets its text so a
        // recycled card keeps no old count.
        if (itemBean.getTransQty() > 0) {
            viewHolder.itemTransferCount.setText(BigDecimalUtil.getDoubleNoZero(itemBean.getTransQty()));
            viewHolder.itemTransferCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemTransferCount.setText(0 + "");
            viewHolder.itemTransferCount.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only notifies; the adapter changes no state itself, and with no listener
                // set taps do nothing.
                if (selectListener != null) {
                    selectListener.onSelect(position, itemBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class ViewHolder extends BaseViewHolder {
        private TextView itemName;
        private TextView itemCode;
        private ImageView storeSelect;
        private TextView itemPrice;
        private TextView itemInStock;
        private TextView itemOutStock;
        private TextView itemUnit;
        private TextView itemTransferCount;
        private ImageView itemImage;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            itemName = findViewById(R.id.itemName);
            itemCode = findViewById(R.id.itemCode);
            itemPrice = findViewById(R.id.itemPrice);
            storeSelect = findViewById(R.id.storeSelect);
            itemInStock = findViewById(R.id.itemInStock);
            itemOutStock = findViewById(R.id.itemOutStock);
            itemTransferCount = findViewById(R.id.itemTransferCount);
            itemUnit = findViewById(R.id.itemUnit);
            itemImage = findViewById(R.id.itemImage);
        }
    }

    public interface OnItemSelectListener {
        void onSelect(int position, TransferItemBean itemBean);
    }

    private TransferItemBean selectBean = null;
    private OnItemSelectListener selectListener;

    /**
     * Only the first non-null listener is kept; later calls are ignored.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        if (this.selectListener == null) {
            this.selectListener = listener;
        }
    }
}
