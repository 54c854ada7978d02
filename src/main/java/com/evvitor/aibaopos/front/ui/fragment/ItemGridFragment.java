/*
 * Shows the products of one category as a draggable, swipeable grid whose last cell adds a new
 * product. The product lists are kept in a static cache shared by every instance and keyed by
 * category id, so all grids and background loads work on the same list objects. The grid loads
 * that list on a background task and then builds the adapter. Until the adapter exists, calls that
 * change data or scroll only update the cache or remember a pending item. Changes made in the edit
 * screen are placed in this grid or in another category's cached list, and that category is told
 * through a broadcast action built from its id.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.support.v4.content.LocalBroadcastManager;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.adapter.ItemAdapter;
import com.evvitor.aibaopos.front.ui.activity.GrossProfitActivity;
import com.evvitor.aibaopos.front.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ItemDescFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportSalesDetailFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StockDescFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Also receives plain cell taps as the swipe list's item click listener; swipe menu taps go
 * through mMenuItemClickListener and drags go through getItemMoveListener.
 */
public class ItemGridFragment extends MyFragment implements SwipeItemClickListener {
    /**
     * Action for adding a product to the sale, sent locally with the tapped item under "data";
     * with a category id appended it also names that category's refresh broadcast.
     */
    public static final String NAME = "ACTION_ITEM_ADD";
    /**
     * Shared by every grid. A category's list is loaded from the database only when its key is
     * missing, so removing a key forces a fresh read. Every access shown here locks on the map
     * itself.
     */
    public static final HashMap<String, List<POS_Item>> pos_itemMap = new HashMap<>();
    /**
     * Column count, read only when recyclerView() builds the layout manager, so a new value
     * affects only grids built afterwards.
     */
    public static int SPAN_COUNT = 5;
    /**
     * Starts true so the first notifyDataSetChanged call loads the data; each later refresh needs
     * forceNotifyDataSetChanged to set it again.
     */
    public boolean isRefresh = true;
    AsyncTask<Void, Void, List<POS_Item>> mAsyncTask;
    /**
     * Item that moveToPosition was asked for before the adapter existed; onPostExecute replays it
     * once loading ends.
     */
    private POS_Item moveItem;
    private MySwipeMenuRecyclerView mRecyclerView;
    private POS_Category posCategory;
    private ItemAdapter mAdapter;
    private POS_ItemRead pos_itemRead;
    private MySwipeMenuCreator swipeMenuCreator;
    private MyReceiver notify;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set in onAttach from the parent fragment; passed to the adapter and the swipe menu creator.
     */
    private MainItemFragment parentFragment;

    /**
     * The category travels in the arguments under "salesDetails", and onAttach reads it back;
     * without these arguments onAttach fails.
     */
    public static ItemGridFragment newInstance(POS_Category posCategory) {

        ItemGridFragment itemGridFragment = new ItemGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("salesDetails", posCategory);
        itemGridFragment.setArguments(args);
        return itemGridFragment;
    }

    /**
     * Returns the live cached list for this category, not a copy, so removing from it changes what
     * every grid of this category shows. On the first call for a category it reads the database on
     * the calling thread. It needs onAttach to have run, because it uses posCategory and
     * pos_itemRead.
     */
    public synchronized List<POS_Item> getData() {
        synchronized (pos_itemMap) {
            List<POS_Item> pos_items = pos_itemMap.get(posCategory.getId());
            if (pos_items == null) {
                pos_items = pos_itemRead.getCategoryId(posCategory.getId());
                pos_itemMap.put(posCategory.getId(), pos_items);
            }
            return pos_items;
        }
    }

    /**
     * 强制更新数据
     */
    public void forceNotifyDataSetChanged() {
        // Setting the flag first makes the next call act even if an earlier call already used up
        // the refresh.
        isRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * 有显示给用户信息才会更新布局，更新布局显示的时候 调用
     */
    public void notifyDataSetChanged() {
        // Acts at most once per refresh request. If the adapter exists it only redraws. Otherwise
        // it starts the first load through setData.
        if (isRefresh) {
            isRefresh = false;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                // onAttach has not run yet, so the flag goes back to true and a later call retries
                // the load.
                if (posCategory == null) {
                    isRefresh = true;
                } else {
                    setData();
                }
            }
        }
    }

    /**
     * 更新布局
     */
    public void notifyItemChanged(POS_Item item) {
        if (mAdapter != null) {
            // Items are found with indexOf, so matching follows POS_Item.equals; an item that is
            // not in the list is ignored.
            int i = mAdapter.getData().indexOf(item);
            if (i != -1) {
                mAdapter.notifyItemChanged(i);
            }
        }

    }

    /**
     * 更新数据源
     */
    public void changeData(POS_Item item) {
        if (mAdapter != null) {
            mAdapter.changeData(item);
        }
    }

    /**
     * 更新数据源
     */
    public void removeData(POS_Item item) {
        if (mAdapter != null) {
            mAdapter.removeData(item);
        }
    }

    public void insertData(POS_Item item) {
        if (mAdapter != null && item != null) {
            mAdapter.insertData(item);
        }
    }

    /**
     * 移动到指定位置
     */
    public int moveToPosition(POS_Item posItem) {
        // Returns the item's index when the adapter holds it, or -1. When there is no adapter yet
        // it stores the item and returns -1, and setData scrolls to it after loading.
        if (mAdapter != null) {
            // Clears any pending item so a replay from onPostExecute does not run again later.
            moveItem = null;
            int index = mAdapter.getData().indexOf(posItem);
            if (index != -1) {
                final int move = index;
                gridLayoutManager.scrollToPosition(index);
                // The 300 ms wait gives the grid time to scroll and bind the target cell before
                // the animation looks up its view holder.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the cell from 0 to 360 degrees in 500 ms, then runs once in
                        // reverse, so it flips for about one second and ends at its starting
                        // angle.
                        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
                        valueAnimator.setDuration(500);
                        valueAnimator.setInterpolator(new AccelerateInterpolator());
                        valueAnimator.setRepeatCount(1);
                        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    float value = (float) animation.getAnimatedValue();
                                    mRecyclerView.findViewHolderForAdapterPosition(move).itemView.findViewById(R.id.root)
                                            .setRotationY(value);
                                } catch (Exception e) {
                                    /**
                                     * 有可能因为快速关闭activity。导致动画启动，取值的时候viewholder找不到
                                     */
                                    valueAnimator.cancel();
                                }
                            }
                        });

                        valueAnimator.start();
                    }
                }, 300);
                return index;
            }
        } else {
            // Read in onPostExecute once the adapter is built.
            moveItem = posItem;
        }
        return -1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_item_grid;
    }

    /**
     * Menu positions count from 0 within each side, in the order MySwipeMenuCreator adds them.
     * Right side: 0 report, 1 edit, 2 stock. Left side: 0 delete, 2 gross profit.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            // 任何操作必须先获取到position。
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int position = menuBridge.getPosition();
            // The item is looked up by adapter position; a null result, as for the add cell, ends
            // the handler.
            POS_Item posItem = mAdapter.getItem(adapterPosition);
            if (posItem == null) {
                return;
            }
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (position == 0) {
                    ReportSalesDetailFragment.newInstance(null, posItem).show(getChildFragmentManager(), null);
                } else if (position == 1) {
                    showDesc(mAdapter.getItem(adapterPosition));
                } else if (position == 2) {
                    // The third right item exists only for cells whose view type is 2, so this
                    // branch is reached only for those items.
                    StockDescFragment.newInstance(posItem).show(getChildFragmentManager(), null);
                }
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                // The item is removed only after the user confirms and only when handleMessage
                // gets the result of the background delete.
                if (position == 0) {
                    final POS_Item gridItem = posItem;
                    CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "是否确认要删除", "确定", "取消");
                    commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            delete(gridItem);
                            dialog.dismiss();
                        }
                    }).show();
                }
                // Opens the gross profit screen, passing only the item code under "data".
                if (position == 2) {
                    Intent intent = new Intent(getContext(), GrossProfitActivity.class);
                    intent.putExtra("data", posItem.getItemCode());
                    startActivity(intent);
                }

            }
        }
    };

    /**
     * Deletion runs through FrontProxy, which reports back on this fragment's handler;
     * handleMessage case 201 then removes the items from the grid.
     */
    private void delete(POS_Item... items) {
        FrontProxy.instance().deleteItem(mHandler, items);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 删除商品完成
            case 201:
                // msg.obj holds the deleted items as an array. Items go through the adapter when
                // it exists so the grid animates. Otherwise they go straight into the cached list,
                // which the adapter later loaded for this category will use.
                POS_Item[] items = (POS_Item[]) msg.obj;
                for (POS_Item item : items) {
                    if (mAdapter != null) {
                        mAdapter.removeData(item);
                    } else {
                        getData().remove(item);
                    }
                }
                break;
            default:
                super.handleMessage(msg);

                break;
        }
    }

    /**
     * 查看当前是编辑状态还是点击
     *
     * @param itemView 点击视图
     * @param position 位置
     */
    @Override
    public void onItemClick(View itemView, int position) {
        // A position equal to the list size is the add cell after the last product; for example,
        // with 12 products the add cell is position 12.
        if (getData().size() == position) {
            if (OnMultiClickListener.isNoFastClick()) {
                if (C.posStaff.isPERMISSION商品管理()) {
                    showDesc(null);
                } else {
                    T.showShort(getString(R.string.toast_none_permission));
                }
            }
        } else {
            // Taps on a product. In editor mode the tap only toggles its checkbox. Otherwise the
            // product is refused when its status is "1", opens the weight dialog when its measure
            // flag is Z, and in every other case is added to the sale by broadcast.
            POS_Item posItem = mAdapter.getItem(position);
            if (posItem == null) {
                return;
            }
            if (MainActivity.getThis().isEditorStatus()) {
                CheckBox editorStatus = (CheckBox) itemView.findViewById(R.id.editorStatus);
                editorStatus.setChecked(!editorStatus.isChecked());
            } else {
                if ("1".equals(posItem.getStatus())) {
                    T.showShort(getString(R.string.halt_sales));
                    return;
                }
                // Weighed items go through WeightFragment, which is expected to supply the weight,
                // instead of being broadcast straight away.
                if (posItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    if (OnMultiClickListener.isNoFastClick()) {
                        WeightFragment.newInstance(posItem).show(getChildFragmentManager(), null);
                    }
                } else {
                    sendBroadcast(posItem);
                }
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app process that are
     * registered for NAME get it.
     */
    private void sendBroadcast(POS_Item posItem) {
        Intent intent = new Intent(ItemGridFragment.NAME);
        intent.putExtra("data", posItem);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 展示插入和更改 商品
     */
    private void showDesc(final POS_Item item) {
        // A null item opens the screen for creating a product (the third argument is true);
        // otherwise it edits that item. The listener is attached after the screen is started and
        // is called with the saved item and its category.
        ItemDescFragment fragment = ItemDescFragment.newInstance(posCategory, item, item == null);
        ItemDescActivity.startActivity(getContext(), fragment);
        fragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... t) {
                POS_Item pos_item = (POS_Item) t[0];
                POS_Category category = (POS_Category) t[1];
                // A product that stays in this category is changed or inserted in place. If its
                // category changed, it leaves this grid and joins the other category's list.
                if (category.equals(posCategory)) {
                    if (item != null) {
                        mAdapter.changeData(pos_item);
                    } else {
                        mAdapter.insertData(pos_item);
                    }
                } else { //如果在当前页面添加则从添加到指定类别的商品
                    //不是当前商品的分类，则添加到分类的查询总集合中
                    List<POS_Item> pos_items;
                    // Only the lookup is locked; the list is then changed without holding the map
                    // lock.
                    synchronized (pos_itemMap) {
                        pos_items = pos_itemMap.get(category.getId());
                    }
                    // If the other category is cached, the item is added to its list and a
                    // broadcast named NAME plus that category id makes that grid redraw its last
                    // cells. If the category is not cached yet, its grid will read the item from
                    // the database when it first loads.
                    if (pos_items != null) {
                        if (item != null) {
                            pos_items.add(pos_item);
                            mAdapter.removeData(pos_item);
                        } else {
                            pos_items.add(pos_item);
                        }
                        //前提是改分类换不再当前页面
                        mActivity.sendBroadcast(new Intent(NAME.concat(category.getId())));
                    } else if (item != null) {
                        mAdapter.removeData(pos_item);
                    }
                }
            }

            @Override
            public void fail(Object... t) {

            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(android.R.id.list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered for this category's action only; onDestroyView unregisters
        // it. posCategory is already set here because onAttach runs before onCreateView.
        notify = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NAME.concat(posCategory.getId()));
        mActivity.registerReceiver(notify, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set to null after unregistering so a second call cannot unregister the same receiver
        // twice.
        if (notify != null) {
            mActivity.unregisterReceiver(notify);
            notify = null;
        }
    }


    private void recyclerView() {

        // 设置监听器。
        mRecyclerView.setSwipeItemClickListener(this);
        swipeMenuCreator = new MySwipeMenuCreator();
        swipeMenuCreator.setParentFragment(parentFragment);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // Builds the grid with SPAN_COUNT columns and keeps the layout manager so moveToPosition
        // can scroll it.
        gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // 设置间隔样式
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(5, 5));
        mRecyclerView.setOnItemMoveListener(getItemMoveListener());

        // 设置监听器。
        mRecyclerView.setOnItemStateChangedListener(getOnItemStateChangedListener()); // Item的拖拽/侧滑删除时，手指状态发生变化会回调这个接口。
        mRecyclerView.setLongPressDragEnabled(true); // 长按拖拽，默认关闭。

    }

    protected OnItemMoveListener getItemMoveListener() {
        return new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 得到要换位置的Item的Position。
                int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                // Positions are taken relative to the header count. A move fails if either end is
                // the add cell, whose index equals the list size, so the add button never leaves
                // the end of the grid.
                int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
                // 不能拖拽增加按钮
                if (fromPosition == mAdapter.getData().size()) {
                    return false;
                }
                if (toPosition == mAdapter.getData().size()) {
                    return false;
                }
                // Adjacent swaps slide the dragged item over the cells in between. For example,
                // moving 1 to 4 swaps (1,2), (2,3) and (3,4): the item ends at 4, and the old
                // items at 2 to 4 each shift back by one.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mAdapter.getData(), i, i - 1);
                    }
                }
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                // The new order is saved through FrontProxy on every single step of a drag, not
                // only when the drag ends.
                FrontProxy.instance().sortPOS_Item(mAdapter.getData(),mHandler);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
    }

    protected OnItemStateChangedListener getOnItemStateChangedListener() {
        return new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The drag background is set when a drag starts and the normal selector comes back
                // at idle; swiping changes nothing.
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundResource(R.color.rv_item_drag);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {

                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.rv_item_selector);
                }
            }
        };
    }


    private void setData() {
        // Loads this category's list off the main thread with the same cached lookup as getData,
        // then builds the adapter on the main thread.
        mAsyncTask = new AsyncTask<Void, Void, List<POS_Item>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... params) {
                // Locking the map keeps two grids from reading and storing the same category at
                // the same time.
                synchronized (pos_itemMap) {
                    List<POS_Item> pos_items = pos_itemMap.get(posCategory.getId());
                    if (pos_items == null) {
                        pos_items = pos_itemRead.getCategoryId(posCategory.getId());
                        pos_itemMap.put(posCategory.getId(), pos_items);
                    }
                    return pos_items;
                }
            }

            @Override
            protected void onPostExecute(List<POS_Item> pos_items) {
                super.onPostExecute(pos_items);
                // The adapter gets the cached list itself, so later removals through handleMessage
                // or showDesc affect the shared cache.
                mAdapter = new ItemAdapter(pos_items, parentFragment, posCategory.getId());
                mRecyclerView.setAdapter(mAdapter);
                // Replays a moveToPosition call made before the adapter existed.
                if (moveItem != null) {
                    moveToPosition(moveItem);
                }
            }
        };
        mAsyncTask.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Casts the parent fragment to MainItemFragment, so this grid must be hosted inside one.
        // The category comes from the arguments set by newInstance.
        parentFragment = (MainItemFragment) getParentFragment();
        posCategory = (POS_Category) args.getSerializable("salesDetails");

        pos_itemRead = new POS_ItemRead();
    }

    /**
     * Builds the swipe menus for each cell. Cells of view type 0 get none. The others get delete,
     * print and gross profit on the left and report and edit on the right, with stock added on the
     * right only for view type 2.
     */
    class MySwipeMenuCreator implements SwipeMenuCreator {

        public void setParentFragment(MainItemFragment parentFragment) {
            this.parentFragment = parentFragment;
        }

        MainItemFragment parentFragment;


        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The library (1.1.4) passes the view type here, not the adapter position: ItemAdapter
            // gives the add button ADD (0) and stock-tracked items STOCK (2).
            /**
             * 添加按钮的时候，不要添加菜单栏
             */
            if (position == 0) {


            } else {
                /**
                 * 左侧菜单
                 * 菜单创建器
                 * 向左滑出的：第一个：删除
                 */
                int width = getResources().getDimensionPixelSize(R.dimen.dimen_50);
                leftMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                leftMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_green)
                        .setText("打印").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));

                leftMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_red)
                        .setText("毛利").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                /**
                 * 右侧菜单
                 */
                rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_red)
                        .setText("报表").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_green)
                        .setText("编辑").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                // Adding stock third keeps it at right menu position 2, the index that
                // mMenuItemClickListener handles as stock.
                if (position == 2) {
                    rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_red)
                            .setText("库存").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Reacts only to this category's action, the one showDesc sends after adding an item to
        // this category's cached list.
        if (NAME.concat(posCategory.getId()).equals(action)) {
            if (mAdapter != null) {
                // Redraws only the last two adapter positions; for example, with an item count of
                // 11 that means positions 9 and 10.
                mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 2, 2);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the returned intent as a local broadcast only for result code 551.
        if (resultCode == 551) {

            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(data);
        }
    }
}
