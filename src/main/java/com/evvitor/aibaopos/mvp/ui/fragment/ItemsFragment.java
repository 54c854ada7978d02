/*
 * Runs the product settings screen: one tab and pager page per product category, each page an
 * ItemGridFragment, plus a multi-item selection that spans categories. setAdapter reads the
 * categories off the main thread and then builds mCategoryList and fragmentHashMap together. Most
 * methods index mCategoryList by mSelectPage, so they need that load to have finished first. Item
 * changes arrive as local broadcasts in onReceive and as EventBus events in onEvent, and are
 * passed on to the matching grid. Bulk move, delete and import go through FrontProxy, which
 * reports back to handleMessage through mHandler.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryAddAndUpdateFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.utils.excel.ItemExcel;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品设置
 */
public class ItemsFragment extends MyFragment {
    /**
     * Handled in onReceive only while this fragment is resumed, and it clears the whole selection
     * through selectClear.
     */
    public static final String ACTION_SELECT_ITEM_REMOVE_ALL = "ACTION_SELECT_ITEM_REMOVE_ALL";

    //跳转到指定商品
    public static final String ACTION_ITEM_LOC = "com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_LOC";
    //通知商品刷新
    public static final String ACTION_ITEM_REFRESH = "com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_REFRESH";
    //插入成功
    public static final String ACTION_ITEM_ADD = "com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.ACTION_ITEM_ADD";
    /** Deleted items (a POS_Item[]): every copy of this fragment, the cashier's too, takes them off its grid. */
    public static final String ACTION_ITEM_DELETE = "com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.ACTION_ITEM_DELETE";

    private TabLayout mTab;
    private ViewPager mVp;
    /**
     * Maps a category id to its grid page. getCount returns this map's size, so it must hold
     * exactly one grid for each category in mCategoryList, or getItem and the tab titles will
     * point at the wrong positions.
     */
    private HashMap<String, ItemGridFragment> fragmentHashMap;
    private FragmentStatePagerAdapter mAdapter;
    private Button mBtn_repertory;
    /**
     * The list order sets each category's page and tab position. mSelectPage and isAlls use the
     * same indexes.
     */
    private List<POS_Category> mCategoryList;
    /**
     * The menu fragment that gets the select-all label and the selected count. It is linked both
     * ways by setFragment and null-checked before each use.
     */
    private ItemsMenuFragment mFragment;
    /**
     * Passed to every grid created later, so a mode set before the categories load still reaches
     * the new grids.
     */
    private SalesType saleMode = SalesType.S;
    /**
     * The current page index, updated by onPageSelected and moveToPosition. It is used to index
     * both mCategoryList and isAlls.
     */
    int mSelectPage = 0;
    private boolean onlyIsEnjoyVIPPrice;
    /**
     * Read from the "data" argument in onAttach, defaulting to 3, and passed to each new
     * ItemGridFragment.
     */
    private int SPAN_COUNT;

    /**
     * Same as the two-argument factory with onlyIsEnjoyVIPPrice false.
     */
    public static ItemsFragment newInstance(int SPAN_COUNT) {
        Bundle args = new Bundle();
        args.putInt("data", SPAN_COUNT);
        args.putBoolean("data3", false);
        ItemsFragment fragment = new ItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置销售模式
     *
     * @param saleMode
     * @param saleStatus
     */
    public void setSaleMode(SalesType saleMode, SaleStatus saleStatus) {
        // The field is stored first so that grids created afterwards by notifyDataSetChanged or
        // setAdapter also start in this mode.
        this.saleMode = saleMode;
        //刷新
        for (int i = 0; i < fragmentHashMap.size(); i++) {
            ItemGridFragment f = this.fragmentHashMap.get(mCategoryList.get(i).getId());
            if (f != null) {
                f.setSaleMode(this.saleMode, saleStatus);
            }
        }
    }

    /**
     * 重新更新
     * 核心找到对应的对象的引用为强制更新
     */
    public void updateGoodsList() {
        // Uses the same traversal as setSaleMode, but forces each existing grid to reload its data
        // instead of changing mode.
        for (int i = 0; i < fragmentHashMap.size(); i++) {
            ItemGridFragment f = this.fragmentHashMap.get(mCategoryList.get(i).getId());
            if (f != null) {
                f.forceUpdateData();
            }
        }
    }

    /**
     * 使用这个方法创建实例
     *
     * @return
     */
    public static ItemsFragment newInstance(int SPAN_COUNT, boolean onlyIsEnjoyVIPPrice) {
        Bundle args = new Bundle();
        args.putInt("data", SPAN_COUNT);
        args.putBoolean("data3", onlyIsEnjoyVIPPrice);
        ItemsFragment fragment = new ItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 刷新数据
     * Fragment Map,适配器
     */
    public void notifyDataSetChanged() {
        // Brings the grid map in line with mCategoryList: it adds a grid for each new category,
        // then drops grids whose category is gone. For example, with categories A and B and a map
        // holding A and C, it creates B, removes C, and the page count becomes 2.
        synchronized (this) {
            for (POS_Category posCategory : mCategoryList) {
                if (!fragmentHashMap.containsKey(posCategory.getId())) {
                    fragmentHashMap.put(posCategory.getId(), ItemGridFragment.newInstance(posCategory, SPAN_COUNT, this.onlyIsEnjoyVIPPrice, saleMode));
                }
            }
            //移除脏数据
            ArrayList<String> keySet = new ArrayList<>();
            // isRemove is true when the key still matches a live category, so only keys with no
            // match are collected. They are removed after the loop, because removing from the map
            // while iterating its keySet would throw ConcurrentModificationException.
            for (String key : fragmentHashMap.keySet()) {
                boolean isRemove = false;
                for (POS_Category posCategory : mCategoryList) {
                    if (key.equals(posCategory.getId())) {
                        isRemove = true;
                        break;
                    }
                }
                if (!isRemove) {
                    keySet.add(key);
                }
            }
            for (String s : keySet) {
                fragmentHashMap.remove(s);
            }
            // The adapter's getItemPosition returns POSITION_NONE, so every page is rebuilt and
            // added or removed categories appear.
            mAdapter.notifyDataSetChanged();
            // An offscreen limit equal to the category count keeps every category page
            // instantiated.
            mVp.setOffscreenPageLimit(mCategoryList.size());
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_item;
    }


    @Override
    protected void bindViews() {
        mVp = (ViewPager) findViewById(R.id.vp);
        mTab = (TabLayout) findViewById(R.id.tab);
        //找到linearLayout
        LinearLayout linearLayout = (LinearLayout) mTab.getChildAt(0);
        if (linearLayout != null) {
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layout_divider_vertical));
        }
        this.mBtn_repertory = (Button) findViewById(R.id.btn_repertory);
        findViewById(R.id.tab_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择上一页
                selectPage(mTab.getSelectedTabPosition() - 1);
            }
        });
        findViewById(R.id.tab_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中下一页
                selectPage(mTab.getSelectedTabPosition() + 1);
            }
        });
        findViewById(R.id.tab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCategory();
            }
        });
    }

    /**
     * 添加分类
     */
    private void addCategory() {
        // Passing null opens the dialog for a new category. The listener gets the entered name in
        // objects[0].
        CategoryAddAndUpdateFragment categoryAddAndUpdateFragment =
                CategoryAddAndUpdateFragment.newInstance(null);
        categoryAddAndUpdateFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... objects) {
                //新增分类
                POS_Category posCategory = new POS_Category();
                Date date = new Date();
                //查询当前最高ID
                POS_CategoryRead dao = new POS_CategoryRead();
                // The new code is the highest existing code plus 1. With a maximum of 9 it becomes
                // "10". With a maximum of 99 it becomes "100", which has three characters and is
                // rejected, so codes stay at 1 to 99.
                int no_sort = dao.getMaxCateCode();//查询最高分类号
                String cate_code = "" + (no_sort + 1);
                if (cate_code.length() >= 3) {
                    T.showShort("分类长度不允许超过三位");
                    // This return skips the dismiss at the end, so the dialog stays open.
                    return;
                }
                try {
                    // Pads to two digits, so "7" becomes "07". The sort number below parses it
                    // back to 7.
                    cate_code = String.format("%02d", Integer.valueOf(cate_code));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A fresh UUID becomes the category id, which is the key for fragmentHashMap.
                posCategory.setId(SqlUtils.getUUID());
                posCategory.setStoreId(C.StoreId);
                posCategory.setCreatedBy(C.posStaff.getId());
                posCategory.setSortNo(Integer.parseInt(cate_code));
                posCategory.setCateCode(cate_code);
                posCategory.setCreatedTime(DateUtil.parseDateToStr(date,
                        "yyyy-MM-dd HH:mm:ss"));
                posCategory.setCateName((String) objects[0]);
                posCategory.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                POS_CategoryWrite categoryWrite = new
                        POS_CategoryWrite();
                // When C.isYun is set and C.storeVersionType is one of the four listed values, the
                // category is sent to the server first. It is inserted locally only in onSuccess,
                // marked with isUpload 1.
                if (C.isYun && (
                        "professional".equals(C.storeVersionType)
                                || "enterprise".equals(C.storeVersionType)
                                || "business".equals(C.storeVersionType)
                                || "businesschain".equals(C.storeVersionType)
                )) {
                    //执行SaaS端操作
                    VersionRequest.addOrUpdateCategory(getContext(),
                            posCategory.getId(), posCategory.getStoreId(),
                            posCategory.getCateCode(), (String) objects[0],
                            posCategory.getSortNo(), posCategory.getCreatedBy(),
                            new DisposeDataListener<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean model) {
                                    //新增成功了
                                    posCategory.setIsUpload(1);
                                    // An insert result of -1 means the local write failed, and the
                                    // list is left unchanged.
                                    if (categoryWrite.insert(posCategory) == -1) {
                                        //插入失败
                                        T.showShort(R.string.add_failure);
                                    } else {
                                        //成功
                                        T.showShort(R.string.add_success);
                                        // When onReceive handles this broadcast,
                                        // notifyDataSetChanged creates the grid for the category
                                        // added to mCategoryList below.
                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_ITEM_REFRESH));
                                        // The category is appended at the end of the list, so it
                                        // gets the last tab.
                                        mCategoryList.add(posCategory);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException failure) {
                                    T.showShort("新增商品类别失败："
                                            + failure.getEmsg());
                                }
                            });
                } else {
                    //在本地运行,则正常执行
                    if (categoryWrite.insert(posCategory) == -1) {
                        T.showShort(R.string.add_failure);
                        // A failed insert returns before the final broadcast and before
                        // dismissing, so the dialog stays open for another try.
                        return;
                    }
                    T.showShort(R.string.add_success);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_ITEM_REFRESH));
                    mCategoryList.add(posCategory);
                    mAdapter.notifyDataSetChanged();
                }
                //刷新
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_ITEM_REFRESH));
                // The dialog is closed whether or not the server request later succeeds.
                categoryAddAndUpdateFragment.dismiss();
            }
        });
        categoryAddAndUpdateFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's initial map, so each created fragment starts with an empty
        // selection.
        mSelectItems = new HashMap<>();
        fragmentHashMap = new HashMap<>();
        // After recreation, the child manager still holds the old grid fragments. They are removed
        // with commitNow, which runs at once, so they are gone before setAdapter builds new grids.
        // The adapter's saveState returns null, so the pager does not restore them either.
        if (savedInstanceState != null) {
            //将旋转之前的Fragment移除掉
            List<Fragment> fragments =
                    getChildFragmentManager().getFragments();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0;
                 i < fragments.size(); i++) {
                Fragment frag = fragments.get(i);
                if (frag instanceof ItemGridFragment) {
                    transaction.remove(frag);
                }
            }
            transaction.commitNow();
        }
        // Listens for this class's own actions plus three MainItemFragment actions. Each one is
        // handled by a case in onReceive.
        registerReceiver("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE",
                "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE",
                "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD",
                ACTION_SELECT_ITEM_REMOVE_ALL,
                ACTION_ITEM_LOC,
                ACTION_ITEM_REFRESH,
                ACTION_ITEM_ADD,
                ACTION_ITEM_DELETE);
        // Needed for onEvent, and undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void setFragment(ItemsMenuFragment fragment) {
        // Links the fragments both ways: the menu fragment gets this fragment, and this fragment
        // keeps the menu for label updates.
        fragment.setFragment(this);
        mFragment = fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_ITEM_REFRESH:
                notifyDataSetChanged();
                break;
            case ACTION_ITEM_ADD:
                // Inserts a newly created item into its category's grid. This happens only when
                // the grid exists and ItemGridFragment.pos_itemMap already has a list for that
                // category. If insertData returns -1, the whole grid is refreshed instead.
                synchronized (ACTION_ITEM_ADD) {
                    final POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                    final List<POS_Item> pos_items =
                            ItemGridFragment.pos_itemMap.get(item.getCategoryId());
                    ItemGridFragment itemGridFragment =
                            fragmentHashMap.get(item.getCategoryId());
                    if (itemGridFragment != null) {
                        if (pos_items != null) {
                            if (itemGridFragment.insertData(item) == -1) {
                                itemGridFragment.forceNotifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            // The "data2" extra carries the item's previous category id. If the category is
            // unchanged, the cell is updated in place. Otherwise the item is removed from the old
            // grid and inserted into the new one, and either side falls back to a full refresh
            // when the call returns -1.
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE":
                synchronized ("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE") {
                    final POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                    String oldCategoryId = intent.getStringExtra("data2");
                    ItemGridFragment itemGridFragment =
                            fragmentHashMap.get(item.getCategoryId());

                    //修改了商品类别就要去到指定的商品类别去
                    if (itemGridFragment != null) {
                        //更新同一类别
                        if (item.getCategoryId().equals(oldCategoryId)) {
                            itemGridFragment.changeData(item);
                        } else {
                            //移除旧的的
                            if (fragmentHashMap.get(oldCategoryId).removeData(item) == -1) {
                                fragmentHashMap.get(oldCategoryId).forceNotifyDataSetChanged();
                            }
                            //新增新的
                            if (itemGridFragment.insertData(item) == -1) {
                                itemGridFragment.forceNotifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE":
                // Selection broadcasts are applied only while resumed. setSelectItem returns true
                // only when the selection really changed, and only then are the select-all state
                // and that one cell refreshed.
                if (isResumed()) {
                    POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                    if (setSelectItem(item, false)) {
                        isSelectAll();
                        ItemGridFragment itemGridFragment = fragmentHashMap.get(item.getCategoryId());
                        if (itemGridFragment != null) {
                            //刷新指定的Item
                            itemGridFragment.notifyItemChanged(item);
                        }
                    }
                }
                break;
            case "com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD":
                if (isResumed()) {
                    POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                    // A false result here means the item was already selected, so no cell is
                    // refreshed.
                    if (setSelectItem(item, true)) {
                        isSelectAll();
                        ItemGridFragment itemGridFragment = fragmentHashMap.get(item.getCategoryId());
                        if (itemGridFragment != null) {
                            //刷新指定的Item
                            itemGridFragment.notifyItemChanged(item);
                        }
                    } else {
                        T.showShort("此商品已选择！");
                    }
                }
                break;
            case ACTION_ITEM_DELETE:
                // The extra is a POS_Item array. Each item is removed from its category's grid,
                // and categories without a grid are skipped.
                for (POS_Item item : (POS_Item[]) intent.getSerializableExtra("data")) {
                    ItemGridFragment itemGridFragment = fragmentHashMap.get(item.getCategoryId());
                    if (itemGridFragment != null) {
                        itemGridFragment.removeData(item);
                    }
                }
                break;
            case ACTION_SELECT_ITEM_REMOVE_ALL:
                if (isResumed()) {
                    selectClear();
                }
                break;
            // Jumps to the item's tab and scrolls its grid to the item, but only while resumed.
            case ACTION_ITEM_LOC:
                if (isResumed()) {
                    //定位
                    POS_Item item = (POS_Item) intent.getSerializableExtra("data");
                    moveToPosition(item);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        setView();
    }

    /**
     * 接收到刷新事件
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only events whose message is "ACTION_ITEM_UPDATE" are handled. The contains check uses
        // POS_Item equality against the grid's current data, so an item that has left this
        // category is not changed here.
        if (messageEvent.getMessage().equals("ACTION_ITEM_UPDATE")) {
            POS_Item item = messageEvent.getItem();
            ItemGridFragment itemGridFragment =
                    this.fragmentHashMap.get(item.getCategoryId());
            //修改了同一类别进行更新
            if (itemGridFragment != null) {
                //再确定一下商品类别没改
                if (itemGridFragment.getData().contains(item)) {
                    itemGridFragment.changeData(item);
                    // Refreshes the pager as well as the single grid.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 导出商品Excel文件
     */
    public void exportItems() {
        // Export runs against the hosting activity.
        new ItemExcel().exportExecute(mActivity);
    }

    /**
     * 导入商品文件
     */
    public void importItem() {
        // The confirm dialog shows the import path from ItemExcel. On confirm, a background task
        // reads the file and, if any items were read, hands them to FrontProxy.importItem with
        // mHandler. The result comes back through handleMessage.
        final ItemExcel itemExcel = new ItemExcel();
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(),
                "导入文件路径：".concat(itemExcel.getPath())
                        .concat(" 导入将更新商品资料库，是否确认导入？"),
                "确定",
                "取消");
        commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(final DialogInterface dialog) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        // The progress dialog shown here is dismissed from handleMessage, not from
                        // onPostExecute, which is empty.
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        // Import blocks until the whole file is read, which is why it runs in
                        // doInBackground.
                        ArrayList<POS_Item> pos_items = itemExcel.Import(mHandler);//阻塞式
                        // A null or empty result ends the task without importing. Nothing is sent
                        // to mHandler from here in that case.
                        if (pos_items == null || pos_items.size() == 0) {
                            return false;
                        }
                        FrontProxy.instance().importItem(pos_items, mHandler);
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean isToRefresh) {

                    }
                }.execute();
                // The dialog closes as soon as the task starts; it does not wait for the import.
                dialog.dismiss();
            }
        });
        commonConfirmDialog.show();
    }

    /**
     * 商品组合
     */
    public void itemCommeal() {
        // Builds the combination editor for the current page's category, using every selected item
        // across all categories. On success, the returned item is inserted into the grid of the
        // returned category.
        POS_Category posCategory = mCategoryList.get(mSelectPage);
        ItemDescFragment itemDescFragment = ItemDescFragment.newInstance(posCategory, selectMapToList()
                , true);
        itemDescFragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... objects) {
                //添加成功，返回新增的商品和所属分类
                POS_Item pos_item = (POS_Item) objects[0];
                POS_Category posCategory = (POS_Category) objects[1];
                //刷新上指定界面
                ItemGridFragment fragment = fragmentHashMap.get(posCategory.getId());
                fragment.insertData(pos_item);
            }

            @Override
            public void fail(Object... objects) {
            }
        });
        ItemDescActivity.startActivity(getContext(), itemDescFragment);
    }


    private void setView() {
        page();
    }


    private ViewPager.SimpleOnPageChangeListener pageChangeListener;

    /**
     * Builds the adapter, the page listener and the tabs, then starts the category load. The
     * adapter is attached before any data exists, which works because getCount reads the map's
     * size and the map starts empty.
     */
    private void page() {


        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public ItemGridFragment getItem(int position) {
                POS_Category posCategory = mCategoryList.get(position);
                ItemGridFragment itemGridFragment =
                        fragmentHashMap.get(posCategory.getId());
                return itemGridFragment;
            }

            @Nullable
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                POS_Category posCategory = mCategoryList.get(position);
                return posCategory.getCateName();
            }

            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, so added or removed categories appear.
            @Override
            public int getItemPosition(Object object) {
                //此方法用来判断Fragment是否继续存在
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                // The count comes from the map, while getItem and getPageTitle index
                // mCategoryList, so the two must stay the same size.
                return fragmentHashMap.size();
            }

            @Nullable
            @Override
            public Parcelable saveState() {
                // Returning null keeps the pager from saving fragment state. onCreate clears any
                // leftover grids to match.
                return null;
            }
        };
        // Records the new page, redraws that page's grid, and recomputes the select-all label and
        // count for it.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectPage = position;
                ItemGridFragment fragment = (ItemGridFragment) mAdapter.getItem(mSelectPage);
                fragment.notifyDataSetChanged();
                isSelectAll();
            }
        };
        mVp.addOnPageChangeListener(pageChangeListener);
        mVp.setAdapter(mAdapter);
        // The tabs are built from the adapter, and their titles come from getPageTitle.
        mTab.setupWithViewPager(mVp);
        // The load starts only after the adapter and tabs are wired up, so its onPostExecute can
        // notify them.
        setAdapter();
    }

    private void setAdapter() {
        new AsyncTask<Void, Void, List<POS_Category>>() {
            protected List<POS_Category> doInBackground(Void... v) {
                POS_CategoryRead dao = new POS_CategoryRead();
                // Read on the background thread. mCategoryList is replaced in onPostExecute,
                // together with the grid map, so code that reads it before then may see null.
                return dao.getAll();
            }

            protected void onPostExecute(List<POS_Category> list) {
                // onPostExecute runs on the main thread. The list is replaced and the map is
                // rebuilt from scratch, so every grid, and any state it held, is new.
                mCategoryList = list;
                fragmentHashMap.clear();
                for (POS_Category posCategory : list) {
                    fragmentHashMap.put(posCategory.getId(), ItemGridFragment.newInstance(posCategory,
                            SPAN_COUNT, onlyIsEnjoyVIPPrice, saleMode));
                }
                mAdapter.notifyDataSetChanged();
                //预加载全部分类页面
                mVp.setOffscreenPageLimit(mCategoryList.size());
                // After 500 ms, onPageSelected is replayed for the current page, because the pager
                // does not fire it for the initial page. This refreshes the first grid and sets
                // the select-all label.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageChangeListener.onPageSelected(mSelectPage);
                    }
                }, 500);
            }
        }.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read in onAttach, which runs before onCreate, so the values are ready
        // when setAdapter creates grids.
        SPAN_COUNT = getArguments().getInt("data", 3);
        onlyIsEnjoyVIPPrice = getArguments().getBoolean("data3");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The selection, keyed by category id. setSelectItem creates the lists on demand, and a list
     * can stay empty after items are deselected.
     */
    private HashMap<String, List<POS_Item>> mSelectItems = new HashMap<>();

    /**
     * 当前分类全选或取消全选
     */
    public void setAll() {
        // Toggles select-all for the current page. doInBackground only reads the category id.
        // onPostExecute negates that page's flag and selects or deselects every item in the grid.
        // For example, if isAlls[2] is false, every item on page 2 becomes selected.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return mCategoryList.get(mSelectPage).getId();
            }

            @Override
            protected void onPostExecute(String categoryId) {
                boolean isAll = !isAlls[mSelectPage];
                setSelectItem(categoryId, isAll);
                isSelectAll();
                ItemGridFragment fragment = fragmentHashMap.get(categoryId);
                // isRefresh is set before notifyDataSetChanged so the grid redraws every cell's
                // selection mark.
                fragment.isRefresh = true;
                fragment.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * One flag per page position, marking whether that category is fully selected. It is created
     * lazily and sized to the category count.
     */
    private boolean isAlls[];

    /**
     * 检测商品是否全选设置全选与取消全选
     */
    public boolean isSelectAll() {
        //设置当前Fragment是否全选
        String currentCategoryId = mCategoryList.get(mSelectPage).getId();
        List<POS_Item> current_pos_items = mSelectItems.get(currentCategoryId);
        boolean isAll;
        // This compares counts only. With 5 items in the grid and 5 selected for that category,
        // isAll is true and the label becomes 取消. With no selection list for the category, it is
        // false.
        isAll = current_pos_items != null && current_pos_items.size() == fragmentHashMap.get(currentCategoryId).getData().size();
        // The catch covers an array that is still null or shorter than the current index. It
        // allocates a fresh array, which clears the flags of the other pages.
        try {
            isAlls[mSelectPage] = isAll;
        } catch (Exception e) {
            isAlls = new boolean[mCategoryList.size()];
            isAlls[mSelectPage] = isAll;
        }
        if (mFragment != null) {
            mFragment.setTvSelectAll(isAll ? "取消" : "全选");
            // The count covers the selection in every category, not only the current page.
            mFragment.setTvSelectCount("" + selectCount());
        }
        return isAll;
    }

    /**
     * 移除选择
     * 刷新界面
     */
    public void selectClear() {
        // Clears the whole selection, resets both labels, and resets every page's select-all flag.
        // Every grid is marked with isRefresh, but only the current page is redrawn here. Other
        // pages are redrawn when onPageSelected reaches them.
        mSelectItems.clear();
        if (mFragment != null) {
            mFragment.setTvSelectCount("0");
            mFragment.setTvSelectAll("全选");
        }
        isAlls = new boolean[mCategoryList.size()];
        //使所有标签刷新
        for (String key : fragmentHashMap.keySet()) {
            fragmentHashMap.get(key).isRefresh = true;
        }
        ItemGridFragment fragment = (ItemGridFragment) mAdapter.getItem(mSelectPage);
        fragment.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delayed 500 ms, and retried every 500 ms until setAdapter has loaded the categories,
        // before the editor state is applied.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCategoryList == null) {
                    mHandler.postDelayed(this, 500);
                    return;
                }
                setEditorStatus();
            }
        }, 500);
    }

    /**
     * 作用于当前主页面，更改当前的界面状态 ，主要作用是刷新列表数据和全选的数据
     */
    public void setEditorStatus() {
        // The flag array is allocated here except when hosted by BarcodeActivity. There it stays
        // null until isSelectAll first needs it. Callers must wait until mCategoryList is loaded,
        // which onActivityCreated's retry ensures.
        if(!(mActivity instanceof BarcodeActivity)){
            if (isAlls == null) {
                isAlls = new boolean[mCategoryList.size()];
            }
        }
        //刷新最新的页面
        for (String key : fragmentHashMap.keySet()) {
            ItemGridFragment fragment = fragmentHashMap.get(key);
            fragment.isRefresh = true;
        }
        ItemGridFragment fragment = (ItemGridFragment) mAdapter.getItem(mSelectPage);
        fragment.notifyDataSetChanged();

    }


    /**
     * 选择指定的页面
     *
     * @param position
     */
    private void selectPage(int position) {
        // The index wraps at both ends. With 4 tabs, -1 becomes 3 and 4 becomes 0. Selecting the
        // tab also moves the pager, because the tabs were set up with the ViewPager.
        if (position < 0) {
            position = mTab.getTabCount() - 1;
        } else if (position >= mTab.getTabCount()) {
            position = 0;
        }
        mTab.getTabAt(position).select();
    }


    /**
     * 查看当前是否已经选择了这样个商品
     *
     * @param pos_item
     * @return
     */
    public boolean containsSelect(POS_Item pos_item) {
        // Finds the category's selection list, then checks it with POS_Item equality. An item with
        // no list for its category counts as not selected.
        List<POS_Item> currentMap = mSelectItems.get(pos_item.getCategoryId());
        return currentMap != null && currentMap.contains(pos_item);
    }

    public int selectCount() {
        return selectMapToList().size();
    }

    /**
     * 将选择的map转化为集合
     *
     * @return
     */
    public ArrayList<POS_Item> selectMapToList() {
        // Flattens the selection lists. The order follows HashMap key iteration, not page order.
        ArrayList<POS_Item> result = new ArrayList<>();
        for (String key : mSelectItems.keySet()) {
            result.addAll(mSelectItems.get(key));
        }
        return result;
    }

    /**
     * 设置商品选择
     * false:选择了已经拥有的商品
     * true:选择了未拥有的商品
     */
    public boolean setSelectItem(POS_Item pos_item, boolean select) {
        // Returns true only when the list actually changed. Selecting an item already selected, or
        // deselecting one that is not, returns false with no broadcast. A deselect still creates
        // an empty list for the category if none existed.
        boolean isSelf = false;
        if (pos_item == null) {
            return isSelf;
        }
        String categoryId = pos_item.getCategoryId();
        List<POS_Item> currentMap = mSelectItems.get(categoryId);
        if (currentMap == null) {
            currentMap = new ArrayList<>();
            mSelectItems.put(categoryId, currentMap);
        }

        if (select) {
            if (!currentMap.contains(pos_item)) {
                isSelf = currentMap.add(pos_item);
                if (isSelf) {
                    // The short "ACTION_ITEM_ADD" and "ACTION_ITEM_REMOVE" strings differ from
                    // every action registered in onCreate, so these broadcasts do not come back to
                    // this fragment's onReceive.
                    Intent intent = new Intent("ACTION_ITEM_ADD");
                    intent.putExtra("data", pos_item);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        } else {
            isSelf = currentMap.remove(pos_item);
            if (isSelf) {
                Intent intent = new Intent("ACTION_ITEM_REMOVE");
                intent.putExtra("data", pos_item);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
        return isSelf;
    }

    public void setSelectItem(String currentCategoryId, boolean select) {
        // Applies the same choice to every item in the grid's data. Each changed item sends its
        // own broadcast.
        List<POS_Item> pos_items = this.fragmentHashMap.get(currentCategoryId).getData();
        for (Iterator<POS_Item> iterator = pos_items.iterator(); iterator.hasNext(); ) {
            POS_Item pos_item = iterator.next();
            this.setSelectItem(pos_item, select);
        }
    }

    public void notifyItemChanged(POS_Item pos_item) {
        // Changes only the item's cell, and only if its category has a grid.
        ItemGridFragment itemGridFragment = fragmentHashMap.get(pos_item.getCategoryId());
        if (itemGridFragment != null) {
            itemGridFragment.notifyItemChanged(pos_item);
        }
    }

    public void changeData(POS_Item pos_item) {
        // Replaces the item's data in its category's grid, if that grid exists.
        ItemGridFragment itemGridFragment = fragmentHashMap.get(pos_item.getCategoryId());
        if (itemGridFragment != null) {
            itemGridFragment.changeData(pos_item);
        }
    }

    /**
     * 移动到指定位置并选择指定的页
     */
    public int moveToPosition(POS_Item pos_item) {
        // Looks for the page of the item's category. An unknown category leaves POSITION at 0.
        // mSelectPage is set before switching tabs, so it holds the target even before
        // onPageSelected runs.
        ItemGridFragment itemGridFragment = fragmentHashMap.get(pos_item.getCategoryId());
        int POSITION = 0;
        for (int i = 0; i < mCategoryList.size(); i++) {
            POS_Category posCategory = mCategoryList.get(i);
            if (posCategory.getId().equals(pos_item.getCategoryId())) {
                //切换到指定的Tab标签
                POSITION = i;
                break;
            }
        }
        if (POSITION != mSelectPage) {
            mSelectPage = POSITION;
            selectPage(POSITION);
        }
        if (itemGridFragment == null) {
            itemGridFragment = (ItemGridFragment) mAdapter.getItem(POSITION);
        }
        // The result is whatever the grid's own moveToPosition returns for this item.
        return itemGridFragment.moveToPosition(pos_item);
    }

    /**
     * 移动分类
     */
    public void moveItemCategory() {
        // Moves every selected item, from all categories, into the category of the current page.
        // The progress dialog is dismissed from handleMessage.
        mActivity.showProgressDialog();
        ArrayList<POS_Item> pos_items = selectMapToList();
        POS_Category posCategory = mCategoryList.get(mSelectPage);
        String categoryId = posCategory.getId();
        FrontProxy.instance().moveItemCategory(pos_items, categoryId, mHandler);
    }

    /**
     * 删除指定的商品列表
     */
    public void delete() {
        // After confirmation, the selected items are passed to FrontProxy.deleteItem as an array,
        // with mHandler for the result. handleMessage then clears the caches and the selection.
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "是否确认要删除" +
                "商品资料(确认:存在库存的商品系统将自动抹平库存,套餐/包装商品系统自动解除关系)",
                "确定", "取消");
        commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                mActivity.showProgressDialog();
                ArrayList<POS_Item> selectItems = selectMapToList();
                FrontProxy.instance().deleteItem(mHandler, selectItems.toArray(new POS_Item[selectItems.size()]));
                dialog.dismiss();
            }
        });
        commonConfirmDialog.show();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The 200 branch does nothing and leaves any progress dialog showing.
        if (msg.what == 200) {
        } else if (msg.what == 255) {
            T.showShort("移动成功");
            // Clears the selection after the move, then sends the clear-selection broadcast and
            // closes the progress dialog.
            selectClear();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));//全局广播
            mActivity.dismissProgressDialog();
        } else if (msg.what == 201) {
            T.showShort("删除成功");
            // The selected items are removed from the static pos_itemMap before selectClear. After
            // selectClear, selectMapToList returns nothing, so this order is required.
            ArrayList<POS_Item> selectItems = selectMapToList();
            for (Iterator<POS_Item> itor = selectItems.iterator(); itor.hasNext(); ) {
                POS_Item pos_item = itor.next();
                List<POS_Item> list = ItemGridFragment.pos_itemMap.get(pos_item.getCategoryId());
                if (list != null) {
                    list.remove(pos_item);
                }
            }
            selectClear();
            mActivity.dismissProgressDialog();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));//全局广播
            // msg.obj must be the POS_Item array of deleted items, because each receiver of
            // ACTION_ITEM_DELETE iterates it.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_ITEM_DELETE).putExtra("data", (POS_Item[]) msg.obj));
        } else if (msg.what == 202) {
            T.showShort("商品导入成功");
            // After an import, the selection and the static item cache are cleared. setAdapter
            // then reloads the categories and rebuilds every grid.
            mSelectItems.clear();
            if (mFragment != null) {
                mFragment.setTvSelectCount("0");
                mFragment.setTvSelectAll("全选");
            }
            ItemGridFragment.pos_itemMap.clear();
            setAdapter();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_ITEM_REMOVE_ALL"));//全局广播
            mActivity.dismissProgressDialog();
        } else {
            // Any other code goes to the base handler, and the progress dialog is closed in this
            // case as well.
            super.handleMessage(msg);
            mActivity.dismissProgressDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A hidden fragment leaves key events unhandled. Left and right cycle the tabs with
        // wrap-around. Other keys go to the menu fragment first and then to the base class.
        if (isHidden()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                selectPage(mTab.getSelectedTabPosition() - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                selectPage(mTab.getSelectedTabPosition() + 1);
                return true;
            default:
                if (mFragment != null && mFragment.onKeyUp(keyCode, event)) {
                    return true;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
