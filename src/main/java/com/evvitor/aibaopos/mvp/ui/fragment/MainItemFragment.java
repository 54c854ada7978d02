/*
 * Shows a product catalogue as tabs over a ViewPager, with one ItemGridFragment page per category,
 * kept in fragmentHashMap and keyed by category id. Categories load off the main thread in
 * setAdapter, which rebuilds that map and refreshes the pager; the index of the visible page is
 * kept in mSelectPage, which most actions use to pick the current category. In editor mode, chosen
 * items are kept per category in selectItems, and isAlls holds each page's select-all flag. Batch
 * delete, move and import are handed to FrontProxy together with mHandler, and handleMessage
 * reacts to the result codes by clearing the selection or reloading.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromAddFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.excel.ItemExcel;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainItemFragment extends MyFragment {

    /**
     * Set by casting the host in onAttach, so the host must be a MainActivity; it is read here
     * only for isEditorStatus().
     */
    private MainActivity activity;

    private Button mBtn_delete;
    private Button mBtn_promotion;
    private Button btn_ItemCommeal;
    private View mll_mycollection_bottom_dialog;
    private TextView mSelect_all;
    private TextView mTv_selectCount;
    private Button mBtn_repertory;
    private MyReceiver myReceiver;
    private TabLayout mTab;
    private ViewPager mVp;
    private Button btn_move;
    private Button mBtn_import;
    private Button mBtn_export;

    /**
     * Per-page select-all flags indexed like mCategoryList; null until setEditorStatus or the
     * catch in isSelectAll allocates it, and replaced with all-false by selectClear.
     */
    private boolean[] isAlls;
    private List<POS_Category> mCategoryList;
    /**
     * Index of the shown page in mCategoryList and isAlls; updated by onPageSelected and
     * moveToPosition.
     */
    int mSelectPage = 0;
    private FragmentStatePagerAdapter mAdapter;

    /**
     * One grid per category id; the adapter reads its size as the page count, so its keys must
     * match the ids in mCategoryList.
     */
    private HashMap<String, ItemGridFragment> fragmentHashMap;
    /**
     * 被选中的商品集合
     */
    private HashMap<String, List<POS_Item>> selectItems = new HashMap<>();

    /**
     * Received in onReceive, where it clears the selection only while the activity is in editor
     * status.
     */
    public final static String ACTION_SELECT_ITEM_REMOVE_ALL = "ACTION_SELECT_ITEM_REMOVE_ALL";

    /**
     * Brings fragmentHashMap in line with mCategoryList: adds a grid for each new category, then
     * drops grids whose id is no longer listed. Example: map {A,B} with list [B,C] ends as {B,C}.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            //添加刷新 添加的页面
            for (POS_Category categoryTmp : mCategoryList) {
                if (!fragmentHashMap.containsKey(categoryTmp.getId())) {
                    fragmentHashMap.put(categoryTmp.getId(), ItemGridFragment.newInstance(categoryTmp));
                }
            }

            //删除的页面进行删除
            ArrayList<String> categoryIds = new ArrayList<>();
            boolean isHasCategory = false;
            for (String categoryId : fragmentHashMap.keySet()) {
                isHasCategory = false;
                for (POS_Category category : mCategoryList) {
                    if (categoryId.equals(category.getId())) {
                        isHasCategory = true;
                        break;
                    }
                }
                if (!isHasCategory) {
                    categoryIds.add(categoryId);
                }
            }
            // Removal happens after the keySet loop because removing from a HashMap while
            // iterating its keySet would throw ConcurrentModificationException.
            for (String categoryId : categoryIds) {
                fragmentHashMap.remove(categoryId);
            }
            mAdapter.notifyDataSetChanged();
            // A limit equal to the category count keeps every page retained by the pager instead
            // of destroying pages away from the current one.
            mVp.setOffscreenPageLimit(mCategoryList.size());

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_item;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mBtn_import = findViewById(R.id.btn_import);
        mBtn_export = findViewById(R.id.btn_export);
        mVp = findViewById(R.id.vp);
        mTv_selectCount = findViewById(R.id.tv_selectCount);
        mTab = findViewById(R.id.tab);
        mll_mycollection_bottom_dialog = findViewById(R.id.ll_mycollection_bottom_dialog);
        mSelect_all = findViewById(R.id.select_all);
        mBtn_delete = findViewById(R.id.btn_delete);
        mBtn_repertory = findViewById(R.id.btn_repertory);
        mBtn_promotion = findViewById(R.id.btn_promotion);

        btn_move = findViewById(R.id.btn_move);
        btn_ItemCommeal = findViewById(R.id.btn_ItemCommeal);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectItems = new HashMap<>();
        fragmentHashMap = new HashMap<>();
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
        intentFilter.addAction("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
        intentFilter.addAction(ACTION_SELECT_ITEM_REMOVE_ALL);
        // Paired with unregisterReceiver in onDestroy; both use getActivity(), so the same context
        // registers and unregisters.
        getActivity().registerReceiver(myReceiver, intentFilter);

        // On restore, the child manager brings back ItemGridFragments from saved state; they are
        // removed so that only the new instances in fragmentHashMap are shown, and commitNow
        // applies this before the pager is built.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ItemGridFragment) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commitNow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE":
                POS_Item itemUpdate = (POS_Item) intent.getSerializableExtra("data");
                String oldCategoryId = intent.getStringExtra("data2");
                // The grid is looked up by the item's new category; if it is not built yet, the
                // update is skipped.
                ItemGridFragment fragment = fragmentHashMap.get(itemUpdate.getCategoryId());
                //不能为空表示还加载未成功
                if (fragment != null) {
                    // Same category means an in-place change; otherwise the item is inserted into
                    // its new grid and removed from the grid of oldCategoryId. Example: moving
                    // from A to B inserts into B and removes from A.
                    if (itemUpdate.getCategoryId().equals(oldCategoryId)) {
                        fragment.changeData(itemUpdate);
                    } else {
                        //插入
                        fragment.insertData(itemUpdate);
                        //删除
                        ItemGridFragment fragment2 = fragmentHashMap.get(oldCategoryId);
                        fragment2.removeData(itemUpdate);
                    }
                }
                break;
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE":
                POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                // The count and the grid cell are refreshed only when the item was actually in the
                // selection.
                if (setSelectItem(item, false)) {
                    isSelectAll();
                    ItemGridFragment itemGridFragment = fragmentHashMap.get(item.getCategoryId());
                    if (itemGridFragment != null) {
                        itemGridFragment.notifyItemChanged(item);
                    }
                }
                break;
            case ACTION_SELECT_ITEM_REMOVE_ALL:
                if (activity.isEditorStatus()) {
                    selectClear();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Without product-management permission, every action that changes products, imports or
        // exports is disabled; promotions are gated separately below.
        if (!C.posStaff.isPERMISSION商品管理()) {
            mBtn_delete.setEnabled(false);
            btn_move.setEnabled(false);
            btn_ItemCommeal.setEnabled(false);

            mBtn_import.setEnabled(false);
            mBtn_export.setEnabled(false);
        }
        if (!C.posStaff.isPERMISSION促销管理()) {
            mBtn_promotion.setEnabled(false);
        }

        setViewClick(mBtn_delete, mBtn_promotion, mBtn_repertory, btn_move, btn_ItemCommeal,
                mBtn_import, mBtn_export);
        setView();
    }

    @Override
    public void onMultiClick(final View v) {
        // isNon stops delete, combo and move when the shown selection count is "0" and shows a
        // prompt.
        if (v == mBtn_delete) {   //删除 商品
            if (this.isNon()) {
                return;
            }
            delete();
        } else if (v == mBtn_promotion) {   //促销管理
            // Passes the current selection across all categories; unlike the actions around it,
            // this branch has no empty check.
            PromAddFragment promAddFragment = PromAddFragment.newInstanceAdd(selectMapToList());
            promAddFragment.show(getChildFragmentManager(), null);
        } else if (v == btn_ItemCommeal) {   //套餐 商品
            if (this.isNon()) {
                return;
            }
            // The combo is created in the category of the visible page.
            itemCommeal(mCategoryList.get(mSelectPage), selectMapToList());
        } else if (v == btn_move) {   //移动 商品
            if (this.isNon()) {
                return;
            }
            moveItemCategory();
        } else if (v == mSelect_all) {
            setAll();
        } else if (v == mBtn_import) {
            final ItemExcel itemExcel = new ItemExcel();
            // Asks for confirmation with the import path, then reads the file and imports in the
            // background; the progress dialog shown in onPreExecute is dismissed from
            // handleMessage, as onPostExecute does nothing.
            new CommonConfirmDialog(getContext(), "导入文件路径：".concat(itemExcel.getPath()).concat(" 导入将更新商品资料库，是否确认导入？"), "确定", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            new AsyncTask<Void, Void, Boolean>() {

                                @Override
                                protected void onPreExecute() {
                                    mActivity.showProgressDialog();
                                }

                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    // Parsing reports through mHandler; importItem runs only when
                                    // at least one item was read, otherwise the task ends with
                                    // false.
                                    ArrayList<POS_Item> items = itemExcel.Import(mHandler);
                                    if (items != null && items.size() != 0) {
                                        FrontProxy.instance().importItem(items, mHandler);
                                    } else {
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                }
                            }.execute();

                            dialog.dismiss();
                        }
                    }).show();
        } else if (v == mBtn_export) {
            new ItemExcel().exportExecute(mActivity);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Opens ItemDescFragment in ItemDescActivity with the current category and selection; on
     * success objs[0] is the new item and objs[1] its category, and the item is inserted into that
     * category's grid.
     */
    private void itemCommeal(POS_Category category, ArrayList<POS_Item> items) {
        ItemDescFragment itemDescFragment = ItemDescFragment.newInstance(category, items, true);

        itemDescFragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... objs) {
                POS_Item item = (POS_Item) objs[0];
                POS_Category category = (POS_Category) objs[1];
                ItemGridFragment tmpFragment = fragmentHashMap.get(category.getId());
                tmpFragment.insertData(item);
            }

            @Override
            public void fail(Object... objs) {

            }
        });
        ItemDescActivity.startActivity(getContext(), itemDescFragment);
    }

    /**
     * Reads the displayed count instead of selectItems, so it relies on isSelectAll, selectClear
     * and handleMessage keeping mTv_selectCount in sync.
     */
    private boolean isNon() {
        boolean isNon = "0".equals(mTv_selectCount.getText().toString());
        if (isNon) {
            T.showShort("请选择商品！");
        }
        return isNon;
    }

    @SuppressLint("StaticFieldLeak")
    private void setView() {
        page();
        setViewClick(mSelect_all);
    }

    /**
     * Builds the adapter and the page listener, links the tabs to the pager, then starts loading
     * the categories.
     */
    private void page() {
        // ViewPager
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The count comes from the map, while getItem indexes mCategoryList by position,
                // so the two must hold the same categories in the same number.
                return fragmentHashMap.size();
            }

            @Override
            public ItemGridFragment getItem(int i) {
                String categoryId = mCategoryList.get(i).getId();
                return fragmentHashMap.get(categoryId);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles carry a 1-based index, e.g. position 0 with name "Drinks" gives
                // "(1)Drinks".
                return "(" + (position + 1) + ")" + mCategoryList.get(position).getCateName();
            }

            @Override
            public int getItemPosition(Object object) {
                // 刷新时重建所有页面
                return PagerAdapter.POSITION_NONE;
            }

            // Returning null keeps no fragment state across recreation; together with the cleanup
            // in onCreate, pages are always rebuilt from fragmentHashMap.
            @Override
            public Parcelable saveState() {
                return null;
            }
        };

        // Records the page, refreshes its grid and, in editor mode, stores that page's select-all
        // state and updates the counters.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectPage = position;

                ItemGridFragment mItemGridFragment = (ItemGridFragment) mAdapter.getItem(position);
                mItemGridFragment.notifyDataSetChanged();

                if (activity.isEditorStatus()) {
                    isSelectAll();//将 全选 状态存入内存
                }
            }
        };
        mVp.addOnPageChangeListener(pageChangeListener);
        mVp.setAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);

        setAdapter();
    }

    /**
     * Loads every category off the main thread, then on the main thread replaces mCategoryList,
     * clears the static item cache shared by the grids and builds a fresh grid per category.
     */
    private void setAdapter() {
        new AsyncTask<Void, Void, List<POS_Category>>() {

            @Override
            protected List<POS_Category> doInBackground(Void... params) {
                POS_CategoryRead mCategoryRead = new POS_CategoryRead();
                return mCategoryRead.getAll();
            }

            @Override
            protected void onPostExecute(List<POS_Category> posCategories) {
                mCategoryList = posCategories;
                // The grid cache is static, so lists from the previous load would otherwise remain
                // alongside the new fragments.
                ItemGridFragment.pos_itemMap.clear();
                fragmentHashMap.clear();
                for (POS_Category posCategory : posCategories) {
                    fragmentHashMap.put(posCategory.getId(), ItemGridFragment.newInstance(posCategory));
                }
                mAdapter.notifyDataSetChanged();
                mVp.setOffscreenPageLimit(mCategoryList.size());
                // After 500 ms the current page is selected by hand so its grid refreshes and the
                // select-all state is set; an empty list is skipped because onPageSelected indexes
                // mCategoryList.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCategoryList.isEmpty()) {
                            pageChangeListener.onPageSelected(mSelectPage);
                        }
                    }
                }, 500);
            }
        }.execute();
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 全选按钮的点击事件
     */
    public void setAll() {
        // The background step does nothing, so the task only shows the progress dialog first and
        // then runs the toggle on the main thread in onPostExecute. Example: if
        // isAlls[mSelectPage] is false, every item of that page's grid is selected; if true, all
        // are deselected.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                boolean isAll = !isAlls[mSelectPage];
                String categoryId = mCategoryList.get(mSelectPage).getId();
                setSelectItem(categoryId, isAll);
                isSelectAll();
                ItemGridFragment mItemGridFragment = fragmentHashMap.get(categoryId);
                // Marks the grid for refresh before notifying it, so cells redraw with the new
                // selection.
                mItemGridFragment.isRefresh = true;
                mItemGridFragment.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * 判断当前标签页是不是全部选中
     */
    public boolean isSelectAll() {
        // A page counts as all-selected when its selected list is as long as its grid's data.
        // Example: 5 selected of 5 shown gives true and the button reads "取消".
        String categoryId = mCategoryList.get(mSelectPage).getId();
        List<POS_Item> items = selectItems.get(categoryId);
        boolean isAll = false;
        if (items != null && items.size() == fragmentHashMap.get(categoryId).getData().size()) {
            isAll = true;
        }
        // When isAlls is null or shorter than the page index, a new array is allocated; this drops
        // the flags of the other pages.
        try {
            isAlls[mSelectPage] = isAll;
        } catch (Exception e) {
            isAlls = new boolean[mCategoryList.size()];
            isAlls[mSelectPage] = isAll;
        }
        mSelect_all.setText(isAll ? "取消" : "全选");
        mTv_selectCount.setText("" + selectCount());
        return isAll;
    }

    /**
     * 清空选中集合
     */
    public void selectClear() {
        selectItems.clear();
        isAlls = new boolean[mCategoryList.size()];
        mTv_selectCount.setText("0");
        mSelect_all.setText("全选");

        // Every grid is marked for refresh, but only the visible one is notified now; the rest are
        // notified when onPageSelected shows them.
        for (String categoryId : fragmentHashMap.keySet()) {
            fragmentHashMap.get(categoryId).isRefresh = true;
        }
        ItemGridFragment mItemGridFragment = (ItemGridFragment) mAdapter.getItem(mSelectPage);
        mItemGridFragment.notifyDataSetChanged();
    }

    /**
     * 改变编辑状态
     */
    public void setEditorStatus(boolean isEditorStatus) {
        // Visibility of the bottom bar follows activity.isEditorStatus(); entering editor mode
        // allocates isAlls, which setAll needs.
        if (activity.isEditorStatus()) {
            mll_mycollection_bottom_dialog.setVisibility(View.VISIBLE);
            if (isAlls == null) {
                isAlls = new boolean[mCategoryList.size()];
            }
        } else {
            mll_mycollection_bottom_dialog.setVisibility(View.GONE);
        }
        for (String categoryId : fragmentHashMap.keySet()) {
            fragmentHashMap.get(categoryId).isRefresh = true;
        }
        ItemGridFragment mItemGridFragment = (ItemGridFragment) mAdapter.getItem(mSelectPage);
        mItemGridFragment.notifyDataSetChanged();
    }

    /**
     * Wraps around the tabs. Example with 4 tabs: -1 selects tab 3 and 4 selects tab 0.
     */
    private void selectPage(int isNext) {
        int page = isNext;
        if (page < 0) {
            page = mTab.getTabCount() - 1;
        } else if (page >= mTab.getTabCount()) {
            page = 0;
        }
        mTab.getTabAt(page).select();
    }

    /**
     * 是否包含被选中商品状态
     */
    public boolean containsSelect(POS_Item pos_item) {
        // Matching uses List.contains, so it depends on POS_Item's equals.
        List<POS_Item> stringList = selectItems.get(pos_item.getCategoryId());
        if (stringList != null) {
            return stringList.contains(pos_item);
        }
        return false;
    }

    /**
     * 当前选择的商品数量
     */
    public int selectCount() {
        // Builds the full combined list each call just to count it.
        return selectMapToList().size();
    }

    /**
     * 将Map集合装换成List
     */
    public ArrayList<POS_Item> selectMapToList() {
        ArrayList<POS_Item> items = new ArrayList<>();
        for (String key : selectItems.keySet()) {
            List<POS_Item> itemList = selectItems.get(key);
            items.addAll(itemList);
        }
        return items;
    }

    /**
     * 设置被选中商品
     *
     * @param item   被设置的商品
     * @param select 是否是选中状态
     * @return 选中状态是否发生了改变
     */
    public boolean setSelectItem(POS_Item item, boolean select) {
        // Lists are created per category on first use; a select adds only items not yet present,
        // and each actual add or remove sends a broadcast with the item. Returns true only when
        // the selection changed.
        if (item == null) {
            return false;
        }
        String categoryId = item.getCategoryId();
        List<POS_Item> items = selectItems.get(categoryId);
        if (items == null) {
            items = new ArrayList<>();
            selectItems.put(categoryId, items);
        }
        boolean result = false;
        if (select) {
            if (!items.contains(item)) {
                boolean add = items.add(item);
                if (add) {
                    Intent intent = new Intent("ACTION_ITEM_ADD");
                    intent.putExtra("data", item);
                    mActivity.sendBroadcast(intent);
                }
                result = add;
            }
        } else {
            boolean remove = items.remove(item);
            if (remove) {
                Intent intent = new Intent("ACTION_ITEM_REMOVE");
                intent.putExtra("data", item);
                mActivity.sendBroadcast(intent);
            }
            result = remove;
        }
        return result;
    }

    /**
     * 设置整个分类为选中状态
     *
     * @param isSelect
     */
    public void setSelectItem(String categoryId, boolean isSelect) {
        // Applies the single-item rule to every item the category's grid holds, so
        // already-selected items are not added twice.
        ItemGridFragment fragment = fragmentHashMap.get(categoryId);
        List<POS_Item> datas = fragment.getData();
        for (POS_Item data : datas) {
            setSelectItem(data, isSelect);
        }
    }

    /**
     * 刷新单调指定商品
     *
     * @param item 商品数据
     */
    public void notifyItemChanged(POS_Item item) {
        ItemGridFragment fragment = fragmentHashMap.get(item.getCategoryId());
        if (fragment != null) {
            fragment.notifyItemChanged(item);
        }
    }

    /**
     * 移动到指定商品位置
     */
    public int moveToPosition(POS_Item item) {
        // Finds the index of the item's category; if none matches, position stays 0 and the first
        // page is used.
        ItemGridFragment fragment = fragmentHashMap.get(item.getCategoryId());
        int position = 0;
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (mCategoryList.get(i).getId().equals(item.getCategoryId())) {
                position = i;
                break;
            }
        }
        if (position != mSelectPage) {
            mSelectPage = position;
            // Selecting the tab moves the linked ViewPager, which in turn calls onPageSelected.
            selectPage(mSelectPage);
        }
        if (fragment == null) {
            // Falls back to the adapter's page when the category has no grid in the map.
            fragment = (ItemGridFragment) mAdapter.getItem(position);
        }
        return fragment.moveToPosition(item);
    }

    /**
     * 批量商品移动分类
     */
    public void moveItemCategory() {
        // Moves every selected item into the category of the visible page; completion arrives in
        // handleMessage as code 255.
        mActivity.showProgressDialog();
        ArrayList<POS_Item> items = selectMapToList();
        String categoryId = mCategoryList.get(mSelectPage).getId();
        FrontProxy.instance().moveItemCategory(items, categoryId, mHandler);
    }

    /**
     * 批量删除商品
     */
    private void delete() {
        // Deletes only after confirmation; completion arrives in handleMessage as code 201.
        new CommonConfirmDialog(getContext(), "是否确认要删除已选商品?", "确定", "取消")
                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        mActivity.showProgressDialog();
                        ArrayList<POS_Item> items = selectMapToList();
                        FrontProxy.instance().deleteItem(mHandler,
                                items.toArray(new POS_Item[items.size()]));
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void handleMessage(Message inputMessage) {
        // Codes handled here: 255 after a move, 201 after a delete and 202 after an import; any
        // other code goes to the base class and also closes the progress dialog.
        if (inputMessage.what == 200) {
            // 200 不做处理
        } else if (inputMessage.what == 255) {
            T.showShort("移动成功");
            selectClear();
            mActivity.sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));
            mActivity.dismissProgressDialog();
        } else if (inputMessage.what == 201) {
            T.showShort("删除成功");
            // The selection is read before selectClear empties it, so the deleted items can be
            // removed from the shared grid cache first.
            ArrayList<POS_Item> items = selectMapToList();
            for (POS_Item removeItem : items) {
                List<POS_Item> items2 = ItemGridFragment.pos_itemMap.get(removeItem.getCategoryId());
                if (items2 != null)
                    items2.remove(removeItem);
            }
            selectClear();
            mActivity.dismissProgressDialog();
            mActivity.sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));
        } else if (inputMessage.what == 202) {
            T.showShort("商品导入成功");
            selectItems.clear();
            mTv_selectCount.setText("0");
            mSelect_all.setText("全选");
            // An import can change the categories, so they are reloaded after the selection state
            // is reset by hand.
            setAdapter();
            mActivity.sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));
            mActivity.dismissProgressDialog();
        } else {
            super.handleMessage(inputMessage);
            mActivity.dismissProgressDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While hidden, keys pass on; left and right arrows move to the previous or next tab,
        // wrapping at the ends.
        if (isHidden()) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                selectPage(mTab.getSelectedTabPosition() - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                selectPage(mTab.getSelectedTabPosition() + 1);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
