/*
 * Binds the detail lines of a stock flow record to the layout given in the constructor, using the
 * convert hook of the base MultiQuickAdapter. Name, code, vendor, transfer quantity, formatted
 * price and total amount are written into fixed view ids, and the remark line shows only when
 * there is a remark.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class TransferOrderDetailListAdapter extends MultiQuickAdapter<StockflowrhWithDetail.PosStockflowdetail, BaseViewHolder> {

    public TransferOrderDetailListAdapter(int layoutResId, @Nullable List<StockflowrhWithDetail.PosStockflowdetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockflowrhWithDetail.PosStockflowdetail item) {
        helper.setText(R.id.itemName, item.getItemName());
        helper.setText(R.id.itemCode, item.getItemCode());
        helper.setText(R.id.itemVendor, item.getVendorName());
        // The quantity is shown with String.valueOf, without the money formatting used for price
        // and amount.
        helper.setText(R.id.transferQty, String.valueOf(item.getTransQty()));
        helper.setText(R.id.transferPrice, Decimal.money￥(C.currency, item.getTransPrice()));
        helper.setText(R.id.transferAmt, Decimal.money￥(C.currency, item.getTotalAmt()));
        String remark = item.getRemark();
        // An empty remark hides the view and clears it, so a reused row never shows another line's
        // remark. Otherwise the remark is shown after a label prefix.
        if (StringUtils.isEmpty(remark)) {
            helper.itemView.findViewById(R.id.itemRemark).setVisibility(View.GONE);
            helper.setText(R.id.itemRemark, "");
        } else {
            helper.itemView.findViewById(R.id.itemRemark).setVisibility(View.VISIBLE);
            helper.setText(R.id.itemRemark, "备注：" + remark);
        }
    }
}
