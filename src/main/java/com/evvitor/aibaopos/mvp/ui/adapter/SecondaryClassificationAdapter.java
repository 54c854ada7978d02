/*
 * Binds a two-type category list: items of type 1 use the header layout and get no data written in
 * convert, while items of type 2 use the list layout and get their category name.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;

import java.util.List;

public class SecondaryClassificationAdapter extends BaseMultiItemQuickAdapter<POS_Category, BaseViewHolder> {

    private Context context;

    public SecondaryClassificationAdapter(Context context, List<POS_Category> data) {
        super(data);
        this.context = context;
        // The ids 1 and 2 must match the values POS_Category.getItemType returns, since the base
        // adapter picks the layout from that value.
        addItemType(1, R.layout.adapter_srf_top);
        addItemType(2, R.layout.adapter_item_scf);
    }

    @Override
    protected void convert(BaseViewHolder helper, POS_Category bean) {
        // only the list items (type 2) carry a category name; type 1 is the header
        if (bean.getItemType() == 2) {
            helper.setText(R.id.text1, bean.getCateName());
        }
    }
}
