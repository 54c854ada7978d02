/*
 * Shows the items of one POS_Category as a five-column grid. Adapter position 0 is an add cell, so
 * item index n sits at position n+1 throughout. onAttach reads the category and VIP flag from the
 * arguments, and onCreateView registers a receiver for NAME plus the category id. setData loads
 * the list on an AsyncTask, caches it and builds the ItemAdapter on the UI thread. Loaded lists
 * live in getPos_itemMap: a static map shared by every instance, or a per-instance map when only
 * VIP-priced items are shown. Clicks open dialogs or send local broadcasts, and drags reorder the
 * list and pass it to FrontProxy to store the order.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.ItemAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BaseItemGridFragment extends MyFragment implements SwipeItemClickListener {

    /**
     * Per-instance cache of VIP-only lists, keyed by category id; used instead of pos_itemMap when
     * onlyIsEnjoyVIPPrice is true.
     */
    public final HashMap<String, List<POS_Item>> pos_itemMap_IsEnjoyVIP = new HashMap<>();
    /**
     * Static, so every instance showing all items shares one list per category id; a list loaded
     * by one fragment is returned by getData in another without a database read.
     */
    public static final HashMap<String, List<POS_Item>> pos_itemMap = new HashMap<>();
    /**
     * Column count passed to the GridLayoutManager in recyclerView and read only there, so
     * changing it after the grid is built does not affect that grid.
     */
    protected int SPAN_COUNT = 5;
    /**
     * Base broadcast action: sendBroadcast uses it alone for a tapped item, and onCreateView
     * registers it with the category id appended.
     */
    public static final String NAME = "ACTION_ITEM_ADD";
    /**
     * Gate for notifyDataSetChanged: true lets the next call refresh or load, and that call clears
     * it.
     */
    public boolean isRefresh = true;
    private ItemAdapter mAdapter;
    private POS_Category posCategory;
    private MySwipeMenuRecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private POS_ItemRead pos_itemRead;
    private MySwipeMenuCreator swipeMenuCreator;
    private POS_StoreParam pos_storeParam;
    /**
     * Item waiting to be scrolled to once setData has built the adapter; set by moveToPosition
     * while mAdapter is null.
     */
    private POS_Item moveItem;

    private boolean onlyIsEnjoyVIPPrice = false;
    /**
     * Static: newInstance with a SalesType and setSaleMode change it for all instances, and
     * setData applies it to each new adapter.
     */
    private static SalesType saleMode = SalesType.S;
    private static SaleStatus saleStatus = SaleStatus.S;
    private ItemsFragment parentFragment;

    /**
     * MainItemFragment's grid: the default column count and every item.
     */
    public static ItemGridFragment newInstance(POS_Category posCategory) {
        ItemGridFragment fragment = new ItemGridFragment();
        Bundle bundle = new Bundle();
        // Read back as posCategory in onAttach.
        bundle.putSerializable("salesDetails", posCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument form, plus the VIP-only flag read in onAttach and an int stored
     * under "data".
     */
    public static ItemGridFragment newInstance(POS_Category posCategory, int data, boolean onlyIsEnjoyVIPPrice) {
        ItemGridFragment fragment = new ItemGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("salesDetails", posCategory);
        bundle.putBoolean("onlyIsEnjoyVIPPrice", onlyIsEnjoyVIPPrice);
        bundle.putInt("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also writes salesType into the static saleMode when called, before the fragment is attached,
     * so it affects the next adapter any instance builds.
     */
    public static ItemGridFragment newInstance(POS_Category posCategory, int data, boolean onlyIsEnjoyVIPPrice, SalesType salesType) {
        ItemGridFragment fragment = new ItemGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("salesDetails", posCategory);
        bundle.putBoolean("onlyIsEnjoyVIPPrice", onlyIsEnjoyVIPPrice);
        bundle.putInt("data", data);
        fragment.setArguments(bundle);
        saleMode = salesType;
        return fragment;
    }


    /**
     * Stores both values statically so adapters built later by setData pick them up, and pushes
     * them into the current adapter with a full redraw if one exists.
     */
    public void setSaleMode(SalesType mode, SaleStatus status) {
        saleMode = mode;
        saleStatus = status;
        if (mAdapter != null) {
            mAdapter.setSaleMode(mode);
            mAdapter.setSaleStatus(status);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the cached list for this category, reading it from the database on the first call
     * and caching it under the category id. Synchronized so two calls on the same instance do not
     * both load; needs posCategory and pos_itemRead from onAttach.
     */
    public synchronized List<POS_Item> getData() {
        List<POS_Item> data = getPos_itemMap().get(posCategory.getId());
        if (data == null) {
            data = pos_itemRead.getCategoryId(posCategory.getId(), onlyIsEnjoyVIPPrice);
            getPos_itemMap().put(posCategory.getId(), data);
        }
        return data;
    }

    /**
     * Re-arms the isRefresh gate so the following notifyDataSetChanged call acts even after an
     * earlier one has run.
     */
    public void forceNotifyDataSetChanged() {
        isRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Reloads from the database every time. The immediate notify only redraws the current adapter;
     * setData later replaces it with a new adapter on the loaded list.
     */
    public void forceUpdateData() {
        Log.e("TAG","forceUpdateData");
        setData();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only once per arming of isRefresh. With an adapter it just redraws. Without one it
     * starts the first load, unless the category is not yet known from onAttach; in that case the
     * flag is set back so a later call retries.
     */
    public void notifyDataSetChanged() {
        if (isRefresh) {
            isRefresh = false;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                if (posCategory == null) {
                    isRefresh = true;
                } else {
                    setData();
                }
            }
        }
    }

    public void notifyItemChanged(POS_Item item) {
        if (mAdapter != null) {
            int position = mAdapter.getData().indexOf(item);
            // Adds 1 to the list index to skip the add cell at position 0; an item not in the
            // adapter's list is ignored.
            if (position != -1) mAdapter.notifyItemChanged(position + 1);
        }
    }

    public void changeData(POS_Item item) {
        if (mAdapter != null)
            mAdapter.changeData(item, true);
    }

    /**
     * Returns the adapter's result, or -1 when no adapter has been built yet.
     */
    public int removeData(POS_Item item) {
        if (mAdapter != null) {
            return mAdapter.removeData(item, true);
        }
        return -1;
    }

    /**
     * Returns the adapter's result, or -1 when there is no adapter yet or item is null.
     */
    public int insertData(POS_Item item) {
        if (mAdapter != null && item != null) {
            return mAdapter.insertData(item, true);
        }
        return -1;
    }

    /**
     * With an adapter, it clears any pending item and scrolls to the item's cell at index + 1.
     * About 300 ms later it flips the cell around its Y axis, and it returns the list index, or -1
     * if the item is absent. Without an adapter, it remembers the item for setData's onPostExecute
     * and returns -1.
     */
    public int moveToPosition(POS_Item item) {
        if (mAdapter != null) {
            moveItem = null;
            final int move = mAdapter.getData().indexOf(item);
            if (move != -1) {
                gridLayoutManager.scrollToPosition(move + 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 0 to 360 degrees in 500 ms, repeated once in reverse, so the cell turns
                        // a full circle and back over about one second and ends at 0.
                        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
                        animator.setDuration(500);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setRepeatCount(1);
                        animator.setRepeatMode(ValueAnimator.REVERSE);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // findViewHolderForAdapterPosition gives null when the cell is not
                                // laid out; the resulting exception cancels the animation instead
                                // of crashing.
                                try {
                                    float value = (float) animation.getAnimatedValue();
                                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(move + 1);
                                    viewHolder.itemView.findViewById(R.id.root).setRotationY(value);

                                } catch (Exception e) {
                                    animator.cancel();
                                }
                            }
                        });
                        animator.start();
                    }
                }, 300);
            }
            return move;
        } else {
            moveItem = item;
        }
        return -1;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 201 carries an array of items to drop. They are removed from the adapter if
            // it exists, otherwise from the cached list via getData, which may load it first.
            case 201:
                POS_Item items[] = (POS_Item[]) msg.obj;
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

    @Override
    public void onItemClick(View itemView, int position) {
        List<POS_Item> data = getPos_itemMap().get(posCategory.getId());
        if (data != null) {
            // Position 0 is the add cell. After a fast-click check, staff with the item-management
            // permission open the detail screen for a new item, and others get a toast. This
            // branch runs only when the category's list is already cached.
            if (position == 0) {
                if (OnMultiClickListener.isNoFastClick()) {
                    if (C.posStaff.isPERMISSION商品管理()) {
                        showDesc(null);
                    } else {
                        T.showShort(getString(R.string.toast_none_permission));
                    }
                }
                return;
            }
        }
        // Other positions map to item index position - 1.
        final POS_Item item = mAdapter.getItem(position - 1);
        if (item == null) return;
        // In the barcode screen a tap opens the barcode dialog with the item's barcode taken from
        // the adapter.
        if (mActivity instanceof BarcodeActivity) {
            if (OnMultiClickListener.isNoFastClick()) {
                BarcodeItemFragment.newInstance(item, mAdapter.getPOSItemBarcode(item.getId()))
                        .show(getChildFragmentManager(), null);
            }
            return;
        }
        if (mActivity instanceof MainActivity) {
            // Status "1" blocks the sale with a toast.
            if ("1".equals(item.getStatus())) {
                T.showShort(getString(R.string.halt_sales));
                return;
            }

            // Items with MeasureFlag.Z open the weight dialog first, whose RESULT_OK is handled in
            // onActivityResult; other items are broadcast at once.
            if (item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                if (OnMultiClickListener.isNoFastClick())
                    WeightFragment.newInstance(item).show(getChildFragmentManager(), null);
            } else {
                sendBroadcast(item);
            }
        } else {
            // In any other host activity a tap toggles the cell's editorStatus checkbox instead of
            // selling.
            CheckBox mCheckBox = (CheckBox) itemView.findViewById(R.id.editorStatus);
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This branches on resultCode, not requestCode. A weight result forwards the intent as a local
        // broadcast. A barcode-item result expects a POS_Item under "data2" together with its barcode.
        switch (resultCode) {
            case WeightFragment.RESULT_OK:
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                break;
            case BarcodeItemFragment.RESULT_OK:
                POS_Item item = (POS_Item) intent.getSerializableExtra("data2");
                // The barcode is stored in the adapter before changeData updates the item's cell.
                mAdapter.putPOSItemBarcode(item.getPOS_ItemBarcode());
                mAdapter.changeData(item, true);
                break;
        }
    }

    /**
     * The action is NAME alone, not NAME plus a category id, so it differs from the action
     * onReceive matches; the item goes under "data".
     */
    private void sendBroadcast(POS_Item item) {
        Intent intent = new Intent(NAME);
        intent.putExtra("data", item);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Opens the detail screen; a null item means a new item. On success, 300 ms later, an edited
     * item is broadcast as an update with this fragment's category id under "data2", and a new
     * item as an add. value[0] must be a POS_Item and value[1] a POS_Category. Failure is ignored.
     */
    private void showDesc(final POS_Item item) {
        final ItemDescFragment descFragment = ItemDescFragment.newInstance(posCategory, item, item == null);
        ItemDescActivity.startActivity(getContext(), descFragment);
        descFragment.setListener(new MySuccessListener() {
            @Override
            public void success(final Object... value) {

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        POS_Item resultItem = (POS_Item) value[0];
                        // This local shadows the field; the update broadcast reads the field
                        // through BaseItemGridFragment.this.
                        POS_Category posCategory = (POS_Category) value[1];

                        if (item != null) {
                            Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                            intent.putExtra("data", resultItem);
                            intent.putExtra("data2", BaseItemGridFragment.this.posCategory.getId());
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.ACTION_ITEM_ADD");
                            intent.putExtra("data", resultItem);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }

                    }
                }, 300);
            }

            @Override
            public void fail(Object... data) {

            }
        });
    }

    @Override
    protected void bindViews() {
        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(android.R.id.list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // posCategory is set in onAttach, which runs before this; the receiver is released in
        // onDestroyView.
        registerReceiver(NAME.concat(posCategory.getId()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        recyclerView();
        pos_stockRead = new POS_StockRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume rather than once.
        pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterReceiver();
    }

    /**
     * 设置RecyclerView
     */
    private void recyclerView() {
        mRecyclerView.setSwipeItemClickListener(BaseItemGridFragment.this);
        // Exceptions thrown during layout are printed and swallowed, so a layout failure does not
        // crash the fragment.
        gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(5, 5));

        //监听拖拽，更新UI
        mRecyclerView.setOnItemMoveListener(getItemMoveListener());
        mRecyclerView.setOnItemStateChangedListener(getOnItemStateChangedListener());
        // A long press starts a drag, which the move listener below handles.
        mRecyclerView.setLongPressDragEnabled(true);
    }

    protected OnItemMoveListener getItemMoveListener() {
        return new OnItemMoveListener() {
            @Override
            public boolean onItemMove(final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder targetHolder) {
                // Positions exclude the library's header views; after this, 0 is still the add
                // cell and the item index is position - 1.
                int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();//不要把头部算进数据
                int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();//不要把头部算进数据

                // The add cell can neither be dragged nor be a drop target, so it stays first.
                if (fromPosition == 0) return false;
                if (toPosition == 0) return false;

                // Adjacent swaps carry the dragged item to its new index. For example, from 2 to 5
                // swaps indices 1-2, 2-3 and 3-4, moving the item at index 1 to index 4. From 5 to
                // 2 it swaps 4-3, 3-2 and 2-1.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(mAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(mAdapter.getData(), i, i - 1);
                    }
                }

                // Adapter positions include the add cell, so from and to are passed without the
                // -1.
                mAdapter.notifyItemMoved(fromPosition, toPosition);

                // Passes the reordered list and this fragment's handler to FrontProxy to store the
                // new order; returning true accepts the move.
                FrontProxy.instance().sortPOS_Item(mAdapter.getData(), mHandler);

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
                // Tints the cell while it is dragged and restores the selector drawable when it is
                // released; a swipe state changes nothing.
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    // 拖拽的颜色。
                    viewHolder.itemView.setBackgroundResource(R.color.rv_item_drag);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {

                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    // 在手松开的时候还原颜色。
                    viewHolder.itemView.setBackgroundResource
                            (R.drawable.rv_item_selector);
                }
            }
        };
    }

    private POS_StockRead pos_stockRead;

    /**
     * Loads the category's items on an AsyncTask. onPostExecute runs on the UI thread: it replaces
     * the cached list, builds a fresh adapter with the static sale mode and status, and then runs
     * any scroll that moveToPosition deferred.
     */
    private void setData() {
        mAsyncTask = new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... voids) {
                return pos_itemRead.getCategoryId(posCategory.getId(), onlyIsEnjoyVIPPrice);
            }

            @Override
            protected void onPostExecute(List<POS_Item> data) {
                super.onPostExecute(data);
                // Overwrites any list getData cached earlier, so later lookups return this new
                // list.
                getPos_itemMap().put(posCategory.getId(), data);
                mAdapter = new ItemAdapter(getContext(), data, parentFragment, posCategory.getId());
                mAdapter.setSaleMode(saleMode);
                mAdapter.setSaleStatus(saleStatus);
                mRecyclerView.setAdapter(mAdapter);

                // moveToPosition now sees the adapter, so it scrolls, animates and clears
                // moveItem.
                if (moveItem != null) {
                    moveToPosition(moveItem);
                }
            }
        };
        mAsyncTask.execute();

    }

    AsyncTask<Void, Void, List<POS_Item>> mAsyncTask;
    /**
     * Builds the swipe menus per adapter position. The add cell at 0 gets none. The left menu
     * holds a delete icon, "打印" and "毛利", and the right menu holds "报表" and "编辑", plus "库存" only
     * at position 2. Each item is dimen_50 wide and full height.
     */
    class MySwipeMenuCreator implements SwipeMenuCreator {
        ItemsFragment parentFragment;

        public void setParentFragment(ItemsFragment parentFragment) {
            this.parentFragment = parentFragment;
        }

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                 int position) {
            if (position == 0) return;
            int width = getResources().getDimensionPixelSize(R.dimen.dimen_50);
            leftMenu.addMenuItem(new SwipeMenuItem(getContext()).
                    setBackground(R.drawable.selector_red).
                    setImage(R.mipmap.ic_action_delete).
                    setWidth(width).
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            leftMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_green)
                    .setText("打印").setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            leftMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("毛利").setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("报表").setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.selector_green)
                    .setText("编辑").setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            if (position == 2) {
                rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setText("库存").setTextColor(Color.WHITE)
                        .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Must be an ItemsFragment or null, or the cast throws; setData hands it to each adapter
        // it builds.
        parentFragment = (ItemsFragment) getParentFragment();
        // Arguments must be set, as each newInstance does; a null bundle would fail here.
        posCategory = (POS_Category) bundle.getSerializable("salesDetails");
        // If the argument is missing, the default is false, which selects the shared static
        // cache and every item.
        onlyIsEnjoyVIPPrice = bundle.getBoolean("onlyIsEnjoyVIPPrice",false);
        pos_itemRead = new POS_ItemRead();
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Refreshes the last two cells: with 12 cells it redraws positions 10 and 11. Before the
        // adapter exists, the broadcast is ignored.
        if (NAME.concat(posCategory.getId()).equals(action)) {
            if (mAdapter != null) {
                int i = mAdapter.getItemCount() - 2;
                mAdapter.notifyItemRangeChanged(i, 2);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Chooses the per-instance VIP map when onlyIsEnjoyVIPPrice is true, otherwise the static map
     * shared by all instances; getData, onItemClick and setData all go through here.
     */
    public HashMap<String, List<POS_Item>> getPos_itemMap() {
        return onlyIsEnjoyVIPPrice ? pos_itemMap_IsEnjoyVIP : pos_itemMap;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_item_grid;
    }
}
