/*
 * Extends the name list so that the row of view type TYPE_SELECTED gets edit, remove and locate
 * buttons, while other rows keep the plain name layout. The adapter itself is the click listener
 * for those buttons and finds the item from the position stored in each button's tag. Remove is
 * passed to the fragment's remove, and locate sends ACTION_ITEM_LOC as a local broadcast. Edit
 * opens ItemDescActivity with an ItemDescFragment; its success callback replaces the item through
 * changeData and, 300 ms later, broadcasts an item update with the edited item and the category id
 * it had before editing.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemDescFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;

import java.util.List;

public class EditNameRadioAdapter extends EditNameAdapter2 implements View.OnClickListener {

    /**
     * True when the host ItemActivity reports choice mode, which hides the edit button; only the
     * fragment constructor sets it.
     */
    private boolean isChoice;

    public EditNameRadioAdapter(MainEditFragment fragment, List<POS_Item> dataList) {
        this(dataList);
        this.mFragment = fragment;
        // A detached fragment returns null from getActivity, which fails instanceof and leaves
        // isChoice false.
        if(mFragment.getActivity() instanceof ItemActivity){
            ItemActivity ia = (ItemActivity) mFragment.getActivity();
            isChoice = ia.isChoice();
        }
    }

    public EditNameRadioAdapter(List<POS_Item> dataList) {
        super(dataList);
    }


    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type of the selected row
        if (viewType == TYPE_SELECTED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_radio_adapter, parent, false);
            return new SelectH(view);
        }
        // Other view types fall back to the plain name row, so only TYPE_SELECTED gets a SelectH.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The superclass binds the name first; SelectH extends H, so the name view exists in both
        // layouts.
        super.onBindViewHolder(holder, position);
        if (holder instanceof SelectH) {
            SelectH sh = (SelectH) holder;
            // One listener serves every row, so each tag stores the bound position and onClick
            // reads it back to find the item.
            sh.btn_remove.setTag(position);
            sh.btn_loc.setTag(position);
            if(isChoice){
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                sh.btn_edit.setVisibility(View.INVISIBLE);
            }else {
                sh.btn_edit.setVisibility(View.VISIBLE);
                sh.btn_edit.setOnClickListener(this);
                sh.btn_edit.setTag(position);
            }
            sh.btn_remove.setOnClickListener(this);
            sh.btn_loc.setOnClickListener(this);
            // The edit button is disabled for staff without item-management permission in
            // C.posStaff.
            if (!C.posStaff.isPERMISSION商品管理()) {
                sh.btn_edit.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons register this listener, and each one carries an Integer position
        // tag set at bind time.
        int index = (Integer) view.getTag();
        POS_Item item = getItem(index);
        switch (view.getId()) {
            case R.id.btn_edit:
                // The edit is dropped when OnMultiClickListener.isNoFastClick() returns false.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                showDesc(item);
                break;

            case R.id.btn_remove:
                // The fragment removes the row by index; this adapter does not alter its own list
                // here.
                mFragment.remove(index);

                break;
            case R.id.btn_loc:
                // Sent only within the app through LocalBroadcastManager, with the item under
                // "data".
                Intent intent = new Intent(ItemsFragment.ACTION_ITEM_LOC);
                intent.putExtra("data", item);
                LocalBroadcastManager.getInstance(mFragment.getContext()).sendBroadcast(intent);
                break;
        }
    }

    private void showDesc(POS_Item item) {
        // Linear scan of all categories for the item's category; itemCategory stays null if none
        // matches.
        POS_CategoryRead categoryRead = new POS_CategoryRead();
        List<POS_Category> list = categoryRead.getAll();
        POS_Category itemCategory = null;
        for (POS_Category c : list) {
            if (c.getId().equals(item.getCategoryId())) {
                itemCategory = c;
                break;
            }
        }
        // Captured before the editor opens, so the later broadcast pairs the edited item with the
        // category id it had at that time.
        String categoryId = item.getCategoryId();
        ItemDescFragment fragment;
        if (item == null) {
            fragment = ItemDescFragment.newInstance(itemCategory, item, true);
        } else {
            fragment = ItemDescFragment.newInstance(itemCategory, item, false);
        }
        ItemDescActivity.startActivity(mFragment.getContext(), fragment);
        fragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... values) {
                POS_Item item = (POS_Item) values[0];
                POS_Category category = (POS_Category) values[1];

                // Updates this list's copy of the item through the base class before other screens
                // are told.
                EditNameRadioAdapter.this.changeData(item);
                // Takes the activity at callback time; the delayed task checks it for null and
                // sends nothing when the fragment has no activity.
                FragmentActivity activity = mFragment.getActivity();
                // After 300 ms, sends the update with the item under "data" and the category id
                // from before the edit under "data2".
                mFragment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                            intent.putExtra("data", item);
                            intent.putExtra("data2", categoryId);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                    }
                }, 300);

            }

            // A failure is ignored, and the list and other screens stay unchanged.
            @Override
            public void fail(Object... values) {

            }
        });
    }

    /**
     * Holder for the selected row; bindViews calls super first so the name is bound, then finds
     * the button views.
     */
    class SelectH extends H {
        private Button btn_edit, btn_remove, btn_loc;
        private LinearLayout ll_button;

        public SelectH(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            ll_button = (LinearLayout) findViewById(R.id.ll_button);
            btn_edit = (Button) findViewById(R.id.btn_edit);
            btn_remove = (Button) findViewById(R.id.btn_remove);
            btn_loc = (Button) findViewById(R.id.btn_loc);
        }
    }
}
