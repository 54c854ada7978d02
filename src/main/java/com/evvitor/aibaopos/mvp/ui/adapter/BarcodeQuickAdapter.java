/*
 * Renders ItemBarcode rows in a selectable list. convert marks the row as selected or not, using
 * the selection state from MultiQuickAdapter. It then fills in a 1-based row number, name, code,
 * PLU, hot key and a two-decimal retail price. PLU and hot key values outside their accepted
 * ranges are shown in red. Tapping the selection area passes the row position to
 * setSelectedAndNotifyItemChanged, which updates that row's look.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

/**
 * 条码列表适配器
 */
public class BarcodeQuickAdapter extends MultiQuickAdapter<ItemBarcode, BaseViewHolder> {
    private Context mContext;
    public BarcodeQuickAdapter(int layoutResId, List<ItemBarcode> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemBarcode item) {
        // Captured as a final value, so the click listener below uses the position the row had
        // when it was bound.
        final int position = helper.getLayoutPosition();
        //根据选中状态设置选中标记和背景色
        if(isSelected(position)){
            helper.itemView.setSelected(true);
            helper.itemView.setBackgroundResource(R.color.selected_bg);
            helper.getView(R.id.img_select).setSelected(true);
        }else {
            helper.itemView.setSelected(false);
            helper.itemView.setBackgroundColor(Color.WHITE);
            helper.getView(R.id.img_select).setSelected(false);
        }
        // Shown 1-based: the row at position 0 displays "1".
        helper.setText(R.id.position, "" + (position + 1));//序号
        helper.setText(R.id.itemName, item.getItemName());//商品名
        helper.setText(R.id.code, item.getCode());//条码
        try {
            // A PLU above 3999 is shown in red, so "4000" is red and "3999" is black; a null or
            // non-numeric value makes parseInt throw, and the catch also colours it red.
            if (Integer.parseInt(item.getPLU())>3999) {
                ((TextView) helper.getView(R.id.PLU)).setTextColor(mContext.getResources().getColor(R.color.text_red));
            }else{
                ((TextView) helper.getView(R.id.PLU)).setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) helper.getView(R.id.PLU)).setTextColor(mContext.getResources().getColor(R.color.text_red));
        }
        helper.setText(R.id.PLU, String.valueOf(item.getPLU()));
        // The accepted hot key range is 0 to 142 inclusive; 143 or -1 is shown in red.
        if(item.getHotKey()>142||item.getHotKey()<0){
            ((TextView) helper.getView(R.id.hotKey)).setTextColor(mContext.getResources().getColor(R.color.text_red));
        }else{
            ((TextView) helper.getView(R.id.hotKey)).setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        helper.setText(R.id.hotKey, String.valueOf(item.getHotKey()));//热键
        helper.setText(R.id.retailPrice,  Decimal.getTwoDecimals(item.getRetailPrice()));//零售价
        // The listener is set again on every bind, so a recycled view always reports its current
        // row.
        helper.setOnClickListener(R.id.fl_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotifyItemChanged(position);
            }
        });

    }

}
