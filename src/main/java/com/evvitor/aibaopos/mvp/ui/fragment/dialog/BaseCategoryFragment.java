/*
 * Shows stored product categories in a three-column grid dialog and lets the user pick, add,
 * rename or soft-delete them. createDataList loads the rows, MyAdapter draws each name, and a tap
 * hands the chosen POS_Category to mListener before the dialog closes. The swipe menus lead to
 * dialog for renames and to an inline confirm flow for deletes, and dialog also handles adds from
 * the 新增 menu item. Each successful change sends the ACTION_ITEM_REFRESH intent through
 * LocalBroadcastManager and patches the adapter list in place instead of reloading it. onDetach
 * saves the sort order when isItemMove is set.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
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
 * ================= 基础分类OPTION(DialogFragment) ====================
 */
public class BaseCategoryFragment extends BaseRVDialogFragment<POS_Category> {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

    /**
     * Column count for the grid; createLayoutManager reads it.
     */
    protected int getSpanCount() {
        return 3;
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
                // The swipe row is closed first, so it is back in place before any confirm or edit
                // dialog opens.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // position indexes the adapter's list. The delete confirmation below reuses this
                // same value later to remove the row.
                POS_Category tag = mAdapter.getData().get(position);

                // -1 comes from the right-hand 修改 item and opens the edit dialog; 1 comes from the
                // left-hand delete item. Any other value does nothing.
                if (direction == -1) {
                    dialog(tag);
                } else if (direction == 1) {
                    POS_ItemRead read = new POS_ItemRead();
                    // System categories are refused before the item count is checked, so a system
                    // category never reaches the confirm dialog.
                    if (tag.getIsSys()){
                        T.showShort("系统自定义类["+tag.getCateName()+"]不允许删除");
                    }else if (read.getCategoryIdCount(tag.getId()) == 0) {
                        CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否确认要删除类别：" + tag.getCateName(), "确定", "取消");
                        dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {

                                // This is a soft delete: the row is updated with isDelete = 1, not
                                // removed. The old timestamp is kept so the in-memory object can
                                // be put back if the update reports 0.
                                String oldUpdateTime = tag.getLastUpdateTime();
                                tag.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                tag.setIsDelete(1);

                                POS_CategoryWrite write = new POS_CategoryWrite();

                                long result = write.update(tag);
                                if (result != 0) {
                                    T.showShort(R.string.delete_success);
                                    // The database update succeeded, so the row is dropped from
                                    // the list and the grid animates only that position.
                                    mAdapter.getData().remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH");//更新Items
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                } else {
                                    // The update changed nothing, so both fields are rolled back
                                    // and the object matches the unchanged database row again.
                                    tag.setIsDelete(0);
                                    tag.setLastUpdateTime(oldUpdateTime);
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
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {

                // One 40dp width is shared by both menu items, so the left and right swipe
                // distances are equal.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_40);
                // 1. MATCH_PARENT 自适应宽高
                // 2. 指定具体的高，比如80;
                // 3. WRAP_CONTENT，自身高度，不推荐;
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Delete sits in the left menu and 修改 in the right. The direction values in
                // getSwipeMenuItemClickListener choose between them.
                swipeLeftMenu.addMenuItem(deleteItem);

                SwipeMenuItem updateItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(updateItem);

            }
        };
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped category goes straight to mListener, then the dialog closes.
        // onOptionsItemSelected uses the no-argument onClick for "全部".
        mListener.onClick(mAdapter.getData().get(position));
        dismiss();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Fixed spacing values passed to the grid item decoration.
        return new GridLayoutSpacesItemDecoration(10, 10);
    }

    /**
     * Builds a CategoryFragment and stores isAll under "data". onAttach reads that key back, and
     * it decides whether the menu shows 全部 or 新增.
     */
    public static CategoryFragment newInstance(boolean isAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", isAll);

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Binds each POS_Category to a single text row showing its cateName.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.H, POS_Category> {
        public MyAdapter() {

        }

        @Override
        public H onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied.
            return new H(getLayoutInflater().inflate(R.layout.simple_list_item_1, null));
        }

        @Override
        public void onBindViewHolder(H holder, int position) {
            POS_Category item = getItem(position);
            holder.tv.setText(item.getCateName());
        }

        class H extends BaseViewHolder {

            TextView tv;

            public H(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                // tv is set here and read in onBindViewHolder, so simple_list_item_1 must contain
                // a TextView with id android.R.id.text1.
                tv = (TextView) findViewById(android.R.id.text1);
            }
        }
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
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected List<POS_Category> createDataList() {
        // Whatever getAll returns becomes the adapter list, including its order.
        return new POS_CategoryRead().getAll();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A null tag means "add a new category"; otherwise the given category is renamed in place. The
     * name entered in CategoryAddAndUpdateFragment comes back as view[0].
     */
    public void dialog(final POS_Category tag) {
        final boolean isAdd = (tag == null);
        final CategoryAddAndUpdateFragment fragment = CategoryAddAndUpdateFragment.newInstance(tag == null ? null : tag.getCateName());
        fragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... view) {

                Date date = new Date();
                POS_Category category = tag;

                if (isAdd) {
                    // The new code is one past the current maximum. For example, a maximum of 4
                    // gives 5, and a maximum of 12 gives 13.
                    int code = new POS_CategoryRead().getMaxCateCode();
                    code++;

                    //排序号和分类编号
                    String sCode = ""+code;
                    // Only codes up to 99 fit. A maximum of 99 gives 100, which has three digits,
                    // so the add is refused and the edit dialog stays open.
                    if(sCode.length()>=3){
                        T.showShort("分类长度不允许超过三位");
                        return;
                    }
                    try {
                        // Pads to two digits, so 5 becomes "05". The code is built from an int, so
                        // this parse is expected to succeed.
                        sCode = String.format("%02d", Integer.parseInt(sCode));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    category = new POS_Category();

                    category.setId(SqlUtils.getUUID());
                    category.setStoreId(C.StoreId);
                    category.setCreatedBy(C.posStaff.getId());
                    // The sort number equals the numeric code, so "05" sorts as 5.
                    category.setSortNo(Integer.parseInt(sCode));
                    category.setCateCode(sCode);
                    category.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                }

                // These old values let a failed update restore the object below. For an add, both
                // are still unset on the new object.
                String oldName = category.getCateName();
                String oldUpdateTime = category.getLastUpdateTime();
                // view[0] is cast to String, so the add/update fragment must pass the name as its
                // first argument.
                category.setCateName((String) view[0]);
                category.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));

                POS_CategoryWrite write = new POS_CategoryWrite();

                if (isAdd) {//新增
                    // In cloud mode with one of these four store version types, the server must
                    // accept the category before it is written locally. Other setups insert
                    // directly.
                    if (C.isYun && ("professional".equals(C.storeVersionType) ||
                            "enterprise".equals(C.storeVersionType) ||
                            "business".equals(C.storeVersionType) ||
                            "businesschain".equals(C.storeVersionType))) {//联网模式上传类别
                        final POS_Category finalCategory = category;
                        VersionRequest.addOrUpdateCategory(getContext(), category.getId(), category.getStoreId(), category.getCateCode(), (String) view[0], category.getSortNo(), category.getCreatedBy(), new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                // The row is marked as uploaded before the insert, so the local
                                // copy records that the server already has it.
                                finalCategory.setIsUpload(1);
                                long result = write.insert(finalCategory);
                                // insert signals failure with -1; nothing is added to the adapter
                                // in that case.
                                if (result == -1) {
                                    T.showShort(R.string.add_failure);
                                    return;
                                }
                                T.showShort(R.string.add_success);
                                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH");//更新Items
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                mAdapter.insertData(finalCategory);
                            }

                            @Override
                            public void onFailure(OkHttpException failure) {
                                // On an upload failure only a toast is shown; no local row is
                                // written.
                                T.showShort("新增商品类别失败：" + failure.getEmsg());

                            }

                        });

                    } else {
                        // Local-only path: same -1 failure rule and the same list update as the
                        // cloud success path.
                        long result = write.insert(category);
                        if (result == -1) {
                            T.showShort(R.string.add_failure);
                            return;
                        }
                        T.showShort(R.string.add_success);
                        Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH");//更新Items
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        mAdapter.insertData(category);
                    }

                } else {//修改

                    long result = write.update(category);
                    // update returns the number of changed rows here; 0 means nothing was saved,
                    // so the name and timestamp are rolled back and the dialog stays open.
                    if (result == 0) {
                        category.setCateName(oldName);
                        category.setLastUpdateTime(oldUpdateTime);
                        T.showShort(R.string.update_failure);
                        return;
                    }
                    T.showShort(R.string.update_success);
                    // The edited object is already in the list, so a full refresh shows the new
                    // name.
                    mAdapter.notifyDataSetChanged();
                }
                // Reached after any branch that did not return early. In the cloud path this runs
                // once addOrUpdateCategory returns, whichever listener method fires.
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH");//更新Items
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                fragment.dismiss();
            }
        });
        // Shown as a child fragment, so it belongs to this dialog's fragment manager.
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * Set from the "data" argument in onAttach. It selects which single action item the menu
     * offers.
     */
    private boolean isAll;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isAll) {
            // The ids 222 and 111 are what onOptionsItemSelected checks to tell the two items
            // apart.
            menu.add(222, 222, 222, "全部").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(111, 111, 111, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 111) {
            // Passing null puts dialog into add mode.
            dialog(null);
            return true;
        } else if (item.getItemId() == 222) {
            if (mListener != null)
                mListener.onClick();
            dismiss();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getArguments must hold a "data" flag, as newInstance supplies; the fragment needs its
        // arguments set before it is attached.
        isAll = getArguments().getBoolean("data");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When the list order was changed, other screens are told to refresh and each category's
        // sort number is saved in the adapter's current order.
        if (isItemMove) {
            Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH");//更新Items
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            new POS_CategoryWrite().sortNo(mAdapter.getData());
        }
    }

    /**
     * Receives either the picked POS_Category or no arguments for "全部". onItemClick calls it
     * without a null check, so it must be set before a row can be tapped.
     */
    private MyOnClickListener mListener;

    @Override
    public void setListener(MyOnClickListener listener) {
        mListener = listener;
    }


}
