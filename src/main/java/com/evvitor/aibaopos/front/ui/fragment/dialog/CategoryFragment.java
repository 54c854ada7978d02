/*
 * Shows the store's product categories in a three-column swipeable grid and lets the user pick,
 * add, rename, delete or reorder them. Rows come from the static POS_CategoryRead.CATEGORIES list.
 * Swipe buttons and the options menu lead to dialog() for add or rename, or to a soft delete.
 * Every successful database write is mirrored in the adapter, and MainActivity's mainItemFragment
 * is then refreshed. A tap hands the chosen category to the listener set through setListener and
 * closes the dialog, while a reorder is saved as sort numbers when the fragment detaches.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.utils.C;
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

public class CategoryFragment extends BaseRVDialogFragment<POS_Category> {

    /**
     * Grid cell adapter: each category is one text line showing its name, inflated from
     * simple_list_item_1 and bound through android.R.id.text1.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.CategoryViewHolder, POS_Category> {
        class CategoryViewHolder extends BaseViewHolder {
            TextView tv;

            public CategoryViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                tv = (TextView) findViewById(android.R.id.text1);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(getLayoutInflater().inflate(R.layout.simple_list_item_1,null));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            POS_Category item = getItem(position);
            holder.tv.setText(item.getCateName());
        }
    }

    private MyOnClickListener mListener;

    private boolean isAll;

    /**
     * The flag is stored under the key "data" and read back in onAttach, so the fragment must be
     * created through this factory for its arguments to exist there.
     */
    public static CategoryFragment newInstance(boolean isALL) {
        Bundle args = new Bundle();
        args.putBoolean("data", isALL);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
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
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected List<POS_Category> createDataList() {
        // The adapter is given the shared static list as returned, with no copy made here.
        return POS_CategoryRead.CATEGORIES;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    /**
     * Set in onAttach from MainActivity.getThis(). It is used to refresh mainItemFragment after
     * each add, rename, delete or reorder.
     */
    private MainActivity mainActivity;

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // The category is looked up by its adapter position at swipe time, and the same
                // position is reused later inside the delete confirmation callback.
                POS_Category POSCategory = (POS_Category) mAdapter.getData().get(adapterPosition);
                // Direction -1 opens the rename dialog and direction 1 runs the delete path.
                if (direction == -1) {
                    dialog(POSCategory);
                } else if (direction == 1) {
                    POS_ItemRead posItemRead = new POS_ItemRead();
                    // System categories are refused before any database query is made.
                    if (POSCategory.getIsSys()) {
                        T.showShort("系统自定义类[" + POSCategory.getCateName() + "]不允许删除");
                        return;
                    }
                    // Deletion is allowed only when no item uses this category id. For example, a
                    // count of 3 skips the confirmation and shows the toast saying the category
                    // still has goods.
                    int count = posItemRead.getCategoryIdCount(POSCategory.getId());
                    if (count == 0) {
                        CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否确认要删除类别：" + POSCategory.getCateName(), "确定", "取消");
                        dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // This is a soft delete: the row is updated with isDelete set to 1
                                // and a fresh timestamp instead of being removed.
                                POSCategory.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                POSCategory.setIsDelete(1);
                                long count = new POS_CategoryWrite().update(POSCategory);
                                // update returns the number of affected rows, so 0 means nothing
                                // was written.
                                if (count != 0) {
                                    mAdapter.getData().remove(adapterPosition);
                                    mAdapter.notifyItemRemoved(adapterPosition);
                                    mainActivity.mainItemFragment.notifyDataSetChanged();
                                    T.showShort(R.string.delete_success);
                                } else {
                                    // The flag is reverted so the in-memory category matches the
                                    // unchanged database row.
                                    POSCategory.setIsDelete(0);
                                    T.showShort(R.string.delete_failure);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        T.showShort("该类别有商品，不允许删除");
                    }
                }
            }
        };
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu close, SwipeMenu open, int viewType) {
                // Both swipe buttons are dp_40 wide and fill the row's height. The delete button
                // shows an icon on red, and the edit button shows white text on green.
                int size = getResources().getDimensionPixelSize(R.dimen.dp_40);

                int width = size;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                {
                    // 添加删除。
                    close.addMenuItem(new SwipeMenuItem(getContext())
                            .setBackground(R.drawable.selector_red)
                            .setImage(R.mipmap.ic_action_delete)
                            .setWidth(width)
                            .setHeight(height));
                }
                {
                    // 添加修改。
                    open.addMenuItem(new SwipeMenuItem(getContext())
                            .setBackground(R.drawable.selector_green)
                            .setText("修改").setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(height));
                }
            }
        };
    }


    @Override
    public void onItemClick(View view, int position) {
        // setListener must have been called first. The clicked category is passed as the only
        // argument before the dialog closes.
        mListener.onClick(mAdapter.getData().get(position));
        dismiss();
    }

    /**
     * 新增或修改类别
     *
     * @param item 要修改的类别，为null时新增
     */
    public void dialog(final POS_Category item) {
        // A one-element array lets the anonymous listener read the add-or-edit decision. It is
        // true when item is null.
        final boolean[] isAdd = {item == null};
        // The name field is prefilled with the category's current name when editing, or left empty
        // when adding.
        final CategoryAddAndUpdateFragment dialogFragment = CategoryAddAndUpdateFragment.newInstance(item == null ? null : item.getCateName());
        dialogFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... object) {
                Date time = new Date();
                POS_Category posCategory;
                //新增的话就创建一个新对象
                if (isAdd[0]) {
                    POS_CategoryRead categoryRead = new POS_CategoryRead();
                    // The new code is one above the current maximum. For example, a maximum of 12
                    // gives the string "13", which becomes both cateCode and sortNo 13.
                    int cateCode = categoryRead.getMaxCateCode() + 1;
                    String cateCodeStr = cateCode + "";
                    posCategory = new POS_Category();
                    posCategory.setId(SqlUtils.getUUID());
                    // A new category is created top-level with parent id "0" and is owned by the
                    // current store and staff member taken from C.
                    posCategory.setPId("0");
                    posCategory.setStoreId(C.StoreId);
                    posCategory.setCreatedBy(C.posStaff.getId());
                    posCategory.setSortNo(Integer.parseInt(cateCodeStr));
                    posCategory.setCateCode(cateCodeStr);
                    posCategory.setCreatedTime(DateUtil.parseDateToStr(time, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    posCategory = item;
                }
                // The old name is kept so a failed update can restore it on the shared object the
                // adapter is showing.
                final String oldName = posCategory.getCateName();
                // object[0] is the name entered in CategoryAddAndUpdateFragment.
                posCategory.setCateName((String) object[0]);
                posCategory.setLastUpdateTime(DateUtil.parseDateToStr(time, "yyyy-MM-dd HH:mm:ss"));
                POS_CategoryWrite posCategoryWrite = new POS_CategoryWrite();
                //存入数据库
                if (isAdd[0]) {
                    // Any insert result other than -1 counts as success, and only then is the new
                    // category added to the adapter.
                    if (posCategoryWrite.insert(posCategory) != -1) {
                        T.showShort(R.string.add_success);
                        mAdapter.insertData(posCategory);
                    } else {
                        T.showShort(R.string.add_failure);
                        // Returning here skips the dismiss call, so the input dialog stays open
                        // after a failure.
                        return;
                    }
                } else {
                    if (posCategoryWrite.update(posCategory) != 0) {
                        T.showShort(R.string.update_success);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        posCategory.setCateName(oldName);
                        T.showShort(R.string.update_failure);
                        return;
                    }
                }
                // This line is reached only after a successful insert or update.
                mainActivity.mainItemFragment.notifyDataSetChanged();
                //退出类别修改
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The isAll flag chooses between two menus: an "All" item with id 222 that reports no
        // category, or an "Add" item with id 111 that opens dialog(null).
        if (isAll) {
            MenuItem all = menu.add(222, 222, 222, "全部");
            all.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem add = menu.add(111, 111, 111, "新增");
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 111) {
            dialog(null);
            return true;
        } else if (item.getItemId() == 222) {
            if (mListener != null) {
                // Calling the listener with no arguments signals that every category is selected.
                mListener.onClick();
            }
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = MainActivity.getThis();
        // The flag stored by newInstance is read here, before the menu is built.
        isAll = getArguments().getBoolean("data");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // isItemMove comes from the base class. Only when rows were moved is the main fragment
        // refreshed and the current adapter order written back through sortNo.
        if (isItemMove) {
            mainActivity.mainItemFragment.notifyDataSetChanged();
            new POS_CategoryWrite().sortNo(mAdapter.getData());
        }
    }

    public void setListener(MyOnClickListener mListener) {
        this.mListener = mListener;
    }
}
