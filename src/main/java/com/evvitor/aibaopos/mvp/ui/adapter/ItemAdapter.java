/*
 * Subclass of BaseItemAdapter that adds nothing of its own. Both constructors pass the POS_Item
 * list, the ItemsFragment and the store id straight to the superclass, and one also passes a
 * Context.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;

import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.util.List;

public class ItemAdapter  extends BaseItemAdapter {

    public ItemAdapter(List<POS_Item> list, ItemsFragment itemsFragment, String storeId) {
        super(list, itemsFragment, storeId);
    }
    public  ItemAdapter(Context context , List<POS_Item> list, ItemsFragment itemsFragment, String storeId) {
        super(context,list,itemsFragment,storeId);
    }
}
