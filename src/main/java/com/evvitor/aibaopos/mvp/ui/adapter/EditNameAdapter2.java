/*
 * Displays POS items by name on BaseRadioAdapter, with one edit_item_adapter row per item whose
 * tv_name shows getItemName. Its protected mFragment and holder H are what EditNameRadioAdapter
 * builds on: that subclass adds a button row for the selected item and calls
 * super.onBindViewHolder so the name is still set.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class EditNameAdapter2 extends BaseRadioAdapter<EditNameAdapter2.H, POS_Item> {

    /**
     * Null unless the two-argument constructor is used; EditNameRadioAdapter calls it for removal
     * and to reach a context and activity.
     */
    protected MainEditFragment mFragment;


    public EditNameAdapter2(List<POS_Item> dataList) {
        super(dataList);
    }


    public EditNameAdapter2(MainEditFragment fragment, List<POS_Item> dataList) {
        this(dataList);
        this.mFragment = fragment;
    }

    /**
     * Every view type gets the plain name layout here, and a subclass can override this to give
     * some types another layout.
     */
    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_adapter, parent, false);

        return new H(view);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        POS_Item item = getItem(position);

        holder.name.setText(item.getItemName());
    }


    /**
     * Protected and non-final, so SelectH can add button views while keeping the name binding.
     */
    protected class H extends BaseViewHolder {

        protected TextView name;

        public H(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            name = (TextView) findViewById(R.id.tv_name);
        }

    }
}
