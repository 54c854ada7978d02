/*
 * A dialog that lists suppliers in a three-column grid with swipe menus: the left swipe menu
 * deletes and the right one edits. The rows come from POS_VendorRead.getAll0 through the
 * BaseRVDialogFragment base, which supplies mAdapter. Tapping a row passes its vendor to the
 * listener and closes the dialog. With the "all" flag, the menu instead offers "no supplier" (the
 * listener gets an empty string) and "all" (the listener gets no argument); without it, a "new"
 * item opens VendorDescFragment. Add and edit dialogs are shown on the child fragment manager, and
 * their results come back through onActivityResult to insert or refresh a row.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.Date;
import java.util.List;

/**
 * 供应商Fragment
 */
public class VendorFragment extends BaseRVDialogFragment<POS_Vendor> {


    /**
     * Read from the "data" argument in onAttach; it decides which menu items onCreateOptionsMenu
     * adds.
     */
    private boolean isAll;
    /**
     * Set through setListener; it gets a vendor, an empty string or no argument, depending on the
     * action.
     */
    private MyOnClickListener mListener;

    /**
     * The flag is stored under "data", the key onAttach reads back.
     */
    public static VendorFragment newInstance(boolean all) {
        Bundle args = new Bundle();
        args.putBoolean("data", all);
        VendorFragment fragment = new VendorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // item and adapterPosition are final so the delete confirm callback can use them
                // later.
                final POS_Vendor item = (POS_Vendor) mAdapter.getData().get(adapterPosition);
                // The edit item sits in swipeRightMenu and the delete item in swipeLeftMenu, which
                // getSwipeMenuCreator sets up, so -1 and 1 match those menus.
                if (direction == -1) {//右侧修改
                    // Shown on the child fragment manager so that VendorDescFragment's
                    // getParentFragment() is this fragment and its result reaches onActivityResult
                    // here.
                    VendorDescFragment.newInstance(item).show(getChildFragmentManager(), null);
                } else if (direction == 1) {//左侧删除
                    // Vendors flagged by isSys() cannot be deleted; the delete confirm dialog
                    // never opens for them.
                    if (item.isSys()) {
                        T.showShort("系统自定义[" + item.getVendorName() + "]不允许删除");
                    } else {
                        CommonConfirmDialog frameDialog = new CommonConfirmDialog(getContext(), "是否确认要删除：" + item.getVendorName(),
                                "确定", "取消");
                        frameDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                String time = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
                                item.setLastUpdateTime(time);
                                // logically_delete gets only the id; the row leaves the adapter
                                // only when the result is non-zero, and a result of 0 keeps it.
                                long result = new POS_VendorWrite().logically_delete(item.getId());
                                if (result != 0) {
                                    mAdapter.removeData(adapterPosition);
                                    T.showShort(R.string.delete_success);
                                } else {
                                    T.showShort(R.string.delete_failure);
                                }
                                dialog.dismiss();
                            }
                        });
                        frameDialog.show();
                    }
                }
            }
        };
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Both swipe items share the dp_40 width and fill the row's height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_40);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeLeftMenu.addMenuItem(deleteItem);

                SwipeMenuItem editItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(editItem);
            }
        };
    }


    @Override
    public void onItemClick(View itemView, int integer) {
        // A row tap passes that vendor on and closes the dialog.
        mListener.onClick(mAdapter.getData().get(integer));
        dismiss();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected List<POS_Vendor> createDataList() {
        // The base class calls this to load the rows.
        return new POS_VendorRead().getAll0();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // With the flag set, the menu offers "no supplier" (id 221) and "all" (id 222) and no
        // "new" item; without it, only "new" (id 111) appears.
        if (isAll) {
            menu.add(221, 221, 221, "无供应商").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(222, 222, 222, "全部").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(111, 111, 111, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 111) {
            // A null vendor opens VendorDescFragment in add mode.
            VendorDescFragment.newInstance(null).show(getChildFragmentManager(), null);
            return true;
        } else if (item.getItemId() == 221) {
            if (mListener != null) {
                // The empty string for "no supplier" and the no-argument call for "all" are how
                // the listener tells the two choices apart.
                mListener.onClick("");
            }
            dismiss();
            return true;
        } else if (item.getItemId() == 222) {
            if (mListener != null) {
                mListener.onClick();
            }
            dismiss();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ADD and UPDATE from VendorDescFragment are handled; the requestCode, always 0 from
        // there, is ignored.
        switch (resultCode) {
            case VendorDescFragment.ADD: {
                POS_Vendor o = (POS_Vendor) data.getSerializableExtra("data");
                // A newly saved vendor is added to the adapter without reloading from the
                // database.
                mAdapter.insertData(o);
                break;
            }
            case VendorDescFragment.UPDATE: {
                POS_Vendor o = (POS_Vendor) data.getSerializableExtra("data");
                // The edited vendor is handed back to the adapter to refresh its row.
                mAdapter.changeData(o);
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, before the menu is created.
        isAll = getArguments().getBoolean("data");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vendor;
    }

    public void setListener(MyOnClickListener listener) {
        this.mListener = listener;
    }

    class MyAdapter extends BaseAdapter<MyAdapter.VendorItemHolder, POS_Vendor> {
        @Override
        public VendorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each cell without a parent.
            return new VendorItemHolder(getLayoutInflater().inflate(R.layout.simple_list_item_1, null));
        }

        @Override
        public void onBindViewHolder(@NonNull VendorItemHolder holder, int position) {
            POS_Vendor t = getItem(position);
            holder.tv.setText(t.getVendorName());
        }

        class VendorItemHolder extends BaseViewHolder {
            TextView tv;

            public VendorItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                // Expects the simple_list_item_1 layout to contain a TextView with id
                // android.R.id.text1.
                tv = (TextView) findViewById(android.R.id.text1);

            }
        }
    }

}
