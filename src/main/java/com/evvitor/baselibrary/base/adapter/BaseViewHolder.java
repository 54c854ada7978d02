/*
 * Base row holder whose constructor calls the subclass's bindViews before subclass field
 * initializers run; findViewById searches itemView and returns null for id -1.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    protected abstract void bindViews();

    public final <T extends View> T findViewById(int id) {
        if (id == -1) {
            return null;
        }
        return itemView.findViewById(id);
    }
}
