/*
 * Shows a list of items by name only, one row per POS_Item, on top of the single-selection base
 * adapter. The host fragment is optional: the one-argument constructor leaves it null, and the
 * two-argument one stores it in a protected field.
 */
package com.evvitor.aibaopos.front.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class EditNameAdapter extends BaseRadioAdapter<EditNameAdapter.H, POS_Item> {
    protected MainEditFragment mFragment;
    public EditNameAdapter(List<POS_Item> data) {
        super(data);
    }
    /**
     * Delegates to the list constructor first, then records the fragment.
     */
    public EditNameAdapter(MainEditFragment mFragment, List<POS_Item> data) {
        this(data);
        this.mFragment = mFragment;
    }
    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_adapter, parent, false);
        return new H(view);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        POS_Item posItemBean =getItem(position);
        holder.name.setText(posItemBean.getItemName());
    }

    /**
     * Protected so that subclasses of the adapter can reuse it; the name view is looked up in
     * bindViews, not in the constructor.
     */
    protected class H extends BaseViewHolder {
        protected TextView name;

        public H(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            name= findViewById(R.id.tv_name);
        }
    }

}
