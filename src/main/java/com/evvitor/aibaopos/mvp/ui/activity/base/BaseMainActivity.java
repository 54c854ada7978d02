/*
 * Runs the main point-of-sale screen: a buy-list fragment on the left, and on the right an item
 * grid, a gathering (checkout) panel and lazily created purchase and stock-adjustment panels, of
 * which one is shown at a time. Scanner keystrokes are typed into the scan field by onKeyUp, and
 * Enter in onKeyDown routes the text to payment or to a background barcode lookup. Found items
 * reach the buy list as a local ACTION_ITEM_ADD broadcast. For cloud stores with a bound takeout
 * channel, a bound service and a server query keep an unconfirmed-order counter up to date. The
 * back key exits on a double press, uploading data first on cloud builds.
 */
package com.evvitor.aibaopos.mvp.ui.activity.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.pelronex.printer.printer.PrintTask;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.receive.NetworkChangedReceiver;
import com.evvitor.aibaopos.app.receive.USBReceiver;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.MainContract;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.mvp.contract.WXSalesContract;
import com.evvitor.aibaopos.mvp.presenter.MainTabPresenter;
import com.evvitor.aibaopos.mvp.presenter.TakeoutPresenter;
import com.evvitor.aibaopos.mvp.presenter.WXSalesPresenter;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.TakeoutActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainBuyListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MainMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PurchaseHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StockAdjHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.AuthFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.AdUtil;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.NoCodeDialog;
import com.evvitor.aibaopos.view.dialog.OrderDifferentPresentation;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the main screen; onCreate casts this to MainActivity, so only a MainActivity subclass
 * can be instantiated without a ClassCastException.
 */
public class BaseMainActivity extends MyActivity<MainTabPresenter> implements MainContract.View, MainGatheringFragment.BackInterface {
    /**
     * Static handle to the live main screen, set in onCreate and read through getThis(); it is not
     * cleared in onDestroy, so it can still point at a destroyed activity.
     */
    private static MainActivity mMainActivity;
    public static MainActivity getThis() {
        return mMainActivity;
    }

    /**
     * Set when onKeyDown has handled an Enter press, so the matching Enter key-up is swallowed
     * once in onKeyUp and then the flag is reset.
     */
    private boolean isConsume;
    /**
     * Scan input field; onKeyUp appends scanner characters to it, and onKeyDown reads and clears
     * it on Enter.
     */
    protected EditText mEt_scan;
    private Toolbar mToolBar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private OrderDifferentPresentation mOrderDifferentPresentation;
    private ImageView mainMenuToggle;
    private MenuItem menuItem;

    protected MainBuyListFragment mBuyFragment;
    /**
     * Containers for the right-hand panels and the left buy list; their ids are the targets of
     * every fragment add below.
     */
    protected View mFragmentRight, mFragmentLeft;
    public ItemsFragment mainItemFragment;
    public MainMenuFragment mainMenuFragment;
    private PurchaseHFragment mPurchaseHFragment;
    private StockAdjHFragment stockAdjHFragment;
    public MainGatheringFragment mGatheringFragment;
    private TextView mTv_StoreName, mTv_staff_info, mTv_store_info,mTv_handover;
    private LinearLayout ll_handover;
    private CheckBox mCb_loc;
    /**
     * Takeout counter badge. Its Integer tag is the count, and every update parses the tag,
     * changes it, then writes both text and tag so the two stay equal.
     */
    private TextView biv_takeout_count;
    private USBReceiver mUsbReceiver;
    private NetworkChangedReceiver networkChangedReceiver;
    /**
     * Request code that marks a return from TakeoutActivity in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKEOUT = 0x2cd;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    public MainBuyListFragment getMainBuyListFragment() {
        return mBuyFragment;
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister in onDestroy; onPOS_Store is
        // only delivered while registered.
        removeFragment(savedInstanceState);
        EventBus.getDefault().register(this);
        // Created here because addItem's background task reads the scale-barcode settings from it.
        paramRead = new POS_StoreParamRead();

        mToolBar = findViewById(R.id.toolbar);
        mTv_StoreName = findViewById(R.id.tv_StoreName);
        mCb_loc = findViewById(R.id.cb_loc);
        mTv_staff_info = findViewById(R.id.tv_staff_info);
        mTv_store_info = findViewById(R.id.tv_store_info);

        mFragmentRight = findViewById(R.id.fragment_right);
        mFragmentLeft = findViewById(R.id.fragment_left);
        mEt_scan = findViewById(R.id.search_view);


        mTv_handover = findViewById(R.id.tv_handover);

        biv_takeout_count = findViewById(R.id.biv_takeout_count);

        ll_handover = findViewById(R.id.ll_handover);


        mainMenuToggle = (ImageView) findViewById(R.id.main_menu_toggle);
        // The toggle is routed straight to onMultiClick, where it opens or closes the left drawer.
        mainMenuToggle.setOnClickListener(this::onMultiClick);

        setViewClick(R.id.tv_box, R.id.search_view, R.id.edit_no_code);

        // Must run after the view lookups above, because initFragment reads mFragmentRight,
        // mFragmentLeft and the takeout badge.
        initFragment(savedInstanceState);

    }

    /**
     * 初始化Fragment
     */
    protected void initFragment(Bundle savedInstanceState) {
        // Runs before the fragments are added; it may bind the takeout service and start the
        // counter query.
        initAutoOrder();//是否添加美团上单机
        // The first transaction adds the item grid and gathering panel to the same right
        // container, the buy list to the left one and the menu to the drawer, so that both right
        // panels exist before one of them is hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mainItemFragment = ItemsFragment.newInstance(ResUtils.getInteger(R.integer.mainItemColCount));
        transaction.add(mFragmentRight.getId(), mainItemFragment, "mainItemFragment");

        mGatheringFragment = new MainGatheringFragment();
        transaction.add(mFragmentRight.getId(), mGatheringFragment, "mGatheringFragment");

        mBuyFragment = new MainBuyListFragment();
        transaction.add(mFragmentLeft.getId(), mBuyFragment, "mBuyFragment");

        // When a member is picked in the buy list, the gathering panel gets that customer so
        // checkout uses it.
        mBuyFragment.setOnVipCheckedListener(new BaseMainBuyListFragment.OnVipCheckedListener() {
            @Override
            public void onChecked(POS_Customer POSCustomer) {
                mGatheringFragment.setPOSCustomer(POSCustomer);

            }
        });

        // Keeps this activity's salesType and saleStatus as the single copy and pushes every
        // change to the fragments that depend on it; both callbacks always return true.
        mBuyFragment.setOnSaleModeTypeChangeListener(new BaseMainBuyListFragment.OnSaleModeTypeChangeListener() {
            @Override
            public boolean onSaleModeChange(SaleStatus saleMode) {
                saleStatus = saleMode;
                mBuyFragment.setSaleStatus(saleStatus);
                // Passes the current salesType together with the new status, so the item grid sees
                // both values.
                mainItemFragment.setSaleMode(salesType, saleStatus);
                return true;
            }

            @Override
            public boolean onSaleTypeChange(SalesType salesType) {
                BaseMainActivity.this.salesType = salesType;
                mBuyFragment.setSalesType(BaseMainActivity.this.salesType);
                mGatheringFragment.setSalesType(BaseMainActivity.this.salesType);
                return true;
            }
        });

        transaction.add(R.id.menu, mainMenuFragment = new MainMenuFragment(), "mainMenuFragment");

        transaction.commit();
        // The menu and gathering panel are given their partners after the add was committed; only
        // the object references are needed, not attached views.
        mainMenuFragment.setBuyFragment(mBuyFragment);
        // Second transaction sets the default right panel: the item grid visible, the gathering
        // panel hidden.
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        transaction1.hide(mGatheringFragment);
        transaction1.show(mainItemFragment);
        transaction1.show(mBuyFragment);
        transaction1.commit();
        mGatheringFragment.setOnListener(mBuyFragment);

        // Without gathering mode, the item grid is hidden and the gathering panel stays on the
        // right.
        if (!C.gathering_mode) {
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.hide(mainItemFragment);
            transaction2.show(mGatheringFragment);
            transaction2.commit();
        }
    }

    /**
     * Created only when initAutoOrder finds a bound takeout channel; otherwise it stays null and
     * onDestroy skips unbinding.
     */
    private MyServiceConnection conn;

    /**
     * 判断是否有上单机
     */
    private void initAutoOrder(){
        // The badge becomes clickable, starts at text "0" with tag 0, fetches the true count and
        // binds the service only when at least one of the three channel binding flags is "1";
        // other stores get none of these steps.
        if (C.isYun) {//只有云版才查询
            POS_Store item = new POS_StoreRead().getItem();
            if ((!TextUtils.isEmpty(item.getEleBindingStatus()) && "1".equalsIgnoreCase(item.getEleBindingStatus())) ||
                    (!TextUtils.isEmpty(item.getMeituanBindingStatus()) && "1".equalsIgnoreCase(item.getMeituanBindingStatus())) ||
                    (!TextUtils.isEmpty(item.getMicroBindingStatus()) && "1".equals(item.getMicroBindingStatus()))) {
                setViewClick(biv_takeout_count);
                biv_takeout_count.setText("0");
                biv_takeout_count.setTag(0);
                conn = new MyServiceConnection();
                // The server count is requested before the bind; whichever finishes later sets the
                // badge, and service messages then move it by one.
                getClassifiedNotConfirmOrder();
                bindService(new Intent(BaseMainActivity.this, BindService.class), conn, BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Receives takeout and WeChat-order messages from BindService and serves as the view for the
     * takeout and sales presenters; those presenters exist only after onServiceConnected, so
     * autoReceive and wxdcNotConfirmMqMsg need a connected service.
     */
    class MyServiceConnection implements ServiceConnection, BindService.ReceiverListener, TakeoutContract.View, WXSalesContract.View {
        private BindService bindService;
        TakeoutPresenter mTakeoutPresenter;
        private WXSalesPresenter wxSalesPresenter;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering as listener right after binding starts the flow of order messages that
            // drive increment and the decrement calls.
            bindService = ((BindService.MyBinder) service).getService();
            bindService.addReceiverListener(this);
            mTakeoutPresenter = new TakeoutPresenter(this);
            wxSalesPresenter = new WXSalesPresenter(this);
            // Asks the sales presenter about unconfirmed WeChat orders as soon as the connection
            // is ready.
            wxdcNotConfirmMqMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void meituanDealOrderMqMsg(String orderId, String cmsg) {
            increment();
        }

        @Override
        public void elmCancelOrderMqMsg() {
            // Lowers the counter by one on the calling thread with no lower bound; for example tag
            // 0 gives text "-1". The clamping decrement below is a separate path.
            int p = Integer.parseInt(biv_takeout_count.getTag().toString());
            biv_takeout_count.setText(String.valueOf(--p));
            biv_takeout_count.setTag(p);
        }

        @Override
        public void wangdianmirStoreCusrOrderMqMsg(String orderId, String cmsg) {
            increment();
        }

        @Override
        public void wangdianmirStoreCusrCancelOrderMqMsg(String orderId) {
            int p = Integer.parseInt(biv_takeout_count.getTag().toString());
            biv_takeout_count.setText(String.valueOf(--p));
            biv_takeout_count.setTag(p);
        }


        @Override
        public void elmDealOrderMqMsg(String orderId, String cmsg) {
            increment();
        }

        /**
         * Full counts from the presenter replace the badge value rather than adjusting it.
         */
        @Override
        public void notConfirmOrder(ClassifiedNotConfirmOrder classifiedNotConfirmOrder) {
            updateNotConfirmOrder(classifiedNotConfirmOrder);
        }

        /**
         * Detached while TakeoutActivity is open, so that screen handles order messages;
         * onActivityResult calls addReceiverListener again.
         */
        public void removeReceiverListener() {
            bindService.removeReceiverListener(this);
        }

        public void addReceiverListener() {
            bindService.addReceiverListener(this);
        }

        /**
         * Reads the auto-accept setting on each new order and hands it to the presenter, which
         * decides whether to accept the order right away.
         */
        private void autoReceive() {
            POS_StoreParamRead storeParamRead = new POS_StoreParamRead();
            boolean takeoutAutoResolve = storeParamRead.isTakeoutAutoResolve();
            mTakeoutPresenter.autoReceive(takeoutAutoResolve);
        }

        /**
         * One new order raises the badge by one, e.g. tag 3 becomes text "4" and tag 4, then
         * auto-accept is tried for it.
         */
        @Override
        public void increment() {
            int p = Integer.parseInt(biv_takeout_count.getTag().toString());
            biv_takeout_count.setText(String.valueOf(++p));
            biv_takeout_count.setTag(p);
            autoReceive();
        }

        @Override
        public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean recordsBean) {

        }

        @Override
        public void decrementE() {
            decrement();
        }

        @Override
        public void decrementM() {
            decrement();
        }

        @Override
        public void decrementW() {
            decrement();
        }

        /**
         * Posted to mHandler so the badge is touched on that handler's thread, and clamped so it
         * never goes below zero: tag 0 becomes -1, is reset to 0, and "0" is shown.
         */
        public void decrement() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int p = Integer.parseInt(biv_takeout_count.getTag().toString());
                    if (--p < 0) {
                        p = 0;
                    }
                    biv_takeout_count.setText(String.valueOf(p));
                    biv_takeout_count.setTag(p);
                }
            });
        }

        @Override
        public Context getC() {
            // Presenters get the base context, not the activity itself.
            return BaseMainActivity.this.getBaseContext();
        }

        @Override
        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public void wxdcNotConfirmMqMsg() {
            wxSalesPresenter.wxdcNotConfirmMqMsg();
        }
    }

    @Override
    public void back() {
        showItemFragment();
    }

    /**
     * In gathering mode the item grid is shown again if hidden; otherwise the right side falls
     * back to the gathering panel, since the item grid is not the default there.
     */
    public void showItemFragment() {
        if (C.gathering_mode) {
            if (mainItemFragment.isHidden()) {
                FragmentTransaction transaction = hideFragmentRight();
                transaction.show(mainItemFragment);
                transaction.commitAllowingStateLoss();

            }

        } else {
            showGatheringFragment();
        }
    }

    /**
     * The purchase panel is created and added once, then only shown and hidden; the same instance
     * is returned so the caller can drive it.
     */
    public PurchaseHFragment showPurchaseHFragment() {
        FragmentTransaction transaction = hideFragmentRight();
        if (mPurchaseHFragment == null) {
            mPurchaseHFragment = new PurchaseHFragment();
            transaction.add(mFragmentRight.getId(), mPurchaseHFragment);
        }
        transaction.show(mPurchaseHFragment);
        // State loss is allowed so the switch also works after onSaveInstanceState, at the cost of
        // the change not being restored.
        transaction.commitAllowingStateLoss();

        return mPurchaseHFragment;
    }


    /**
     * Dropping the reference after removal makes the next showPurchaseHFragment build a fresh
     * panel.
     */
    public void removePurchaseHFragment() {
        removeFragment(mPurchaseHFragment);
        mPurchaseHFragment = null;
    }

    public void removeStockAdjHFragment() {
        removeFragment(stockAdjHFragment);
        stockAdjHFragment = null;
    }

    /**
     * Removes one lazily created panel and returns the right side to the item grid; null is
     * ignored, so removing twice is harmless.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = hideFragmentRight();
            transaction.remove(fragment);
            transaction.show(mainItemFragment);
            transaction.commitAllowingStateLoss();

        }
    }

    public StockAdjHFragment showStockAdjHFragment() {
        FragmentTransaction transaction = hideFragmentRight();
        if (stockAdjHFragment == null) {
            stockAdjHFragment = new StockAdjHFragment();
            transaction.add(mFragmentRight.getId(), stockAdjHFragment);
        }
        transaction.show(stockAdjHFragment);
        transaction.commitAllowingStateLoss();

        return stockAdjHFragment;
    }


    /**
     * Returns an uncommitted fade transaction that hides every right panel that exists; the caller
     * must show one panel and commit, or the right side stays empty.
     */
    protected FragmentTransaction hideFragmentRight() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.hide(mainItemFragment);
        transaction.hide(mGatheringFragment);
        if (mPurchaseHFragment != null) {
            transaction.hide(mPurchaseHFragment);
        }
        if (stockAdjHFragment != null) {
            transaction.hide(stockAdjHFragment);
        }
        return transaction;
    }

    /**
     * Does nothing when the gathering panel is already visible, so repeated Enter presses don't
     * stack transactions.
     */
    public void showGatheringFragment() {
        if (mGatheringFragment.isHidden()) {
            FragmentTransaction transaction = hideFragmentRight();
            transaction.show(mGatheringFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void gathering_mode() {
        // The panel's own visibility reset runs in both modes; the panel is switched to only when
        // not in gathering mode.
        mGatheringFragment.dismissVisibility();
        if (!C.gathering_mode) {
            showGatheringFragment();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both receivers are registered in onCreate, so this pairing assumes onCreate reached
        // them.
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(networkChangedReceiver);
        // The takeout binding made in initAutoOrder: the listener is removed while still bound.
        if (conn != null) {
            if (conn.bindService != null) {
                conn.removeReceiverListener();
            }
            unbindService(conn);
        }
        super.onDestroy();
    }

    private void buyVisibility(int visibility) {
        mFragmentRight.setVisibility(visibility);
    }

    /**
     * Empty text is ignored; otherwise the code is resolved off the main thread and onPostExecute
     * adds the item or reports that it was not found.
     */
    protected void addItem(final String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        new AsyncTask<String, Void, POS_Item>() {
            String code;
            // -1 in price and weight means the code was not a scale barcode; addItem(item, price,
            // weight) uses price == -1 to open the weight dialog.
            double price =  -1, weight = -1;

            @Override
            protected POS_Item doInBackground(String... strings) {
                POS_Item item = null;
                code = strings[0];
                // A scale barcode has 18 or 13 characters and starts with the two-character prefix
                // set in C.bs; characters 2 to 6 are the item code looked up by barcodeRead.code0.
                if ((code.length() == 18 || code.length() == 13) && C.bs.LinkElecPrefixItem.equals(code.substring(0, 2))) {
                    item = barcodeRead.code0(code.substring(2, 7));
                    if (item != null) {
                        // The two settings are parsed as integers and used as divisors for the
                        // weight and amount digit fields below.
                        String linkElecJEPlace = paramRead.getLinkElecJEPlace();
                        String linkElecZLPlace = paramRead.getLinkElecZLPlace();
                        // In an 18-character code, characters 7 to 11 hold the weight field and 12
                        // to 16 the amount field; character 17 is not read.
                        if (code.length() == 18) {
                            // Only items with measure flag Z get the divided, coefficient-scaled
                            // and quantity-rounded weight; other items take the five digits as is,
                            // e.g. "00003" gives 3.0.
                            if (MeasureFlag.Z.compareTo(item.getMeasureFlag()) == 0) {
                                weight = BigDecimalUtil.div(Double.parseDouble(code.substring(7, 12)), Integer.parseInt(linkElecZLPlace));
                                weight = BigDecimalUtil.mul(weight, C.es.coefficient);
                                weight = Double.parseDouble(MyDecimal.getQty(weight));
                            }else
                                weight=Double.parseDouble(code.substring(7, 12));
                            price = BigDecimalUtil.div(Double.parseDouble(code.substring(12, 17)), Integer.parseInt(linkElecJEPlace));
                        } else {
                            // A 13-character code has one five-digit field at 7 to 11. Under this
                            // rule it is a weight and price is retail price times weight; under
                            // any other rule it is an amount and weight is amount divided by
                            // retail price.
                            if ("FFWWWWWNNNNNC".equalsIgnoreCase(paramRead.getLinkElecBarRule())) {
                                weight = BigDecimalUtil.div(Double.parseDouble(code.substring(7, 12)), Integer.parseInt(linkElecZLPlace));
                                weight = Double.parseDouble(MyDecimal.getQty(weight));
                                price = BigDecimalUtil.mul(item.getRetailPrice(), weight);
                            } else {
                                price = BigDecimalUtil.div(Double.parseDouble(code.substring(7, 12)), Integer.parseInt(linkElecJEPlace));
                                weight = BigDecimalUtil.div(price, item.getRetailPrice());
                            }
                        }
                    }
                }
                // If the code was not a scale barcode or its item code was not found, the whole
                // code is searched as an ordinary code and the first match is taken; price and
                // weight stay -1 in that case.
                if (item == null) {
                    POS_ItemRead read = new POS_ItemRead();
                    List<POS_Item> items = read.search(code, false);
                    if (items != null && items.size() > 0) {
                        item = items.get(0);
                    }
                }
                return item;
            }

            @Override
            protected void onPostExecute(POS_Item item) {
                if (item == null) {
                    // On no match, a dialog shows the scanned code, and confirming it clears the
                    // scan field for the next scan.
                    new CommonConfirmDialog(BaseMainActivity.this, "没有找到商品编号为【".concat(code).concat("】的商品"), "确定", false).setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            mEt_scan.setText("");
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    addItem(item, price, weight);
                }
            }
        }.execute(barcode);
    }

    /**
     * Adds a resolved item to the sale by local broadcast; items with status "1" are refused with
     * the halted-sales message before anything else.
     */
    private void addItem(POS_Item item, double price, double weight) {
        if ("1".equals(item.getStatus())) {
            T.showShort(getString(R.string.halt_sales));
            return;
        }
        // When the locate box is checked, the item grid scrolls to the item too.
        if (mCb_loc.isChecked()) {
            mainItemFragment.moveToPosition(item);
        }
        // A weighed item with no scale price opens the weight dialog. A repeat rejected by the
        // fast-click check is dropped.
        if (item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0 && price==-1) {
            if (OnMultiClickListener.isNoFastClick())
                WeightFragment.newInstance(item).show(getSupportFragmentManager(), null);
            return;
        }
        // Receivers read the item from "data", price from "data2" and weight from "data3"; -1
        // values mean no scale data.
        Intent intent = new Intent("ACTION_ITEM_ADD");
        intent.putExtra("data", item);
        intent.putExtra("data2", price);
        intent.putExtra("data3", weight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private boolean isSearch = false;
    private POS_StoreParamRead paramRead;
    /**
     * Both start at S; only the buy list's change callbacks in initFragment update them.
     */
    private SalesType salesType = SalesType.S;
    private SaleStatus saleStatus = SaleStatus.S;

    @Override
    protected void initView() {
        if (!C.isYun) {
            // Stand-alone builds are reminded at each start to back up the database.
            T.showShort("您的版本为“单机版”，请定期用U盘备份数据库！");
        }

        // Deferred by 500 ms. The second-screen setup, store name, account, staff and handover
        // labels all run in this task, so they show up only after that delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AdUtil().copyAdPic(BaseMainActivity.this);
                //另一块屏
                DisplayManager mDisplayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
                Display[] displays = mDisplayManager.getDisplays();
                // A customer display is opened on the second display only when the device has two
                // or more displays and the stored setting allows it.
                if (displays.length >= 2 && Sp.getDifferent()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23
                        // Without the overlay permission, the settings page is opened and run
                        // returns here, so the store name, account, staff and handover labels
                        // below are not set on this start.
                        if (!Settings.canDrawOverlays(BaseMainActivity.this)) {
                            T.showShort("请打开悬浮窗权限后重试！");
                            Intent intent2 = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent2);
                            return;
                        }
                        mOrderDifferentPresentation = new OrderDifferentPresentation(BaseMainActivity.this, displays[1]);
                        // A system-alert window type is used, so on API 23 and above the overlay
                        // permission check above must pass first. From API 30 a presentation's
                        // window context fixes its type, and any other type is refused at show().
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                            mOrderDifferentPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        mOrderDifferentPresentation.show();
                    } else {//<23
                        mOrderDifferentPresentation = new OrderDifferentPresentation(BaseMainActivity.this, displays[1]);
                        mOrderDifferentPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        mOrderDifferentPresentation.show();
                    }
                }
                setStoreName();
                if (C.isYun) {
                    mTv_store_info.setText("云账号：" + (new POS_UserRead()).getItem().getUserName());
                } else {
                    mTv_store_info.setText("单机版：" + C.StoreName);
                }
                // C.posStaff must be set before this screen runs; staff name and code are read
                // without a null check.
                mTv_staff_info.setText("员     工：" + C.posStaff.getStaffName() + "(" + C.posStaff.getStaffCode() + ")");
                // The handover button and its layout are shown, and the click listener attached,
                // only when the store parameter is "1".
                if ("1".equals(new POS_StoreParamRead().NeedHandover().getParamValue())) {
                    mTv_handover.setVisibility(View.VISIBLE);
                    ll_handover.setVisibility(View.VISIBLE);
                    mTv_handover.setOnClickListener(BaseMainActivity.this);
                } else {
                    mTv_handover.setVisibility(View.GONE);
                    ll_handover.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_toggle:
                // The toggle icon follows the drawer state: back arrow while open, menu icon while
                // closed.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawers();
                    mainMenuToggle.setImageResource(R.mipmap.main_menu_toggle);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    mainMenuToggle.setImageResource(R.mipmap.main_menu_back);
                }
                break;
            case R.id.search_view:
                SearchFragment searchPopupFragment = SearchFragment.newInstance();
                searchPopupFragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.biv_takeout_count:
                // The binding flags are read again at click time; if none is "1", only a hint is
                // shown and the takeout screen is not opened.
                POS_Store item = new POS_StoreRead().getItem();
                if ((!TextUtils.isEmpty(item.getEleBindingStatus()) && "1".equalsIgnoreCase(item.getEleBindingStatus())) ||
                        (!TextUtils.isEmpty(item.getMeituanBindingStatus()) && "1".equalsIgnoreCase(item.getMeituanBindingStatus())) ||
                        (!TextUtils.isEmpty(item.getMicroBindingStatus()) && "1".equalsIgnoreCase(item.getMicroBindingStatus()))) {
                    // Listening stops before the takeout screen opens and its current count is
                    // passed as "data"; REQUEST_CODE_TAKEOUT lets onActivityResult restore the
                    // listener and reload the count.
                    conn.removeReceiverListener();
                    Intent intent = new Intent(this, TakeoutActivity.class);
                    intent.putExtra("data", Integer.parseInt(biv_takeout_count.getTag().toString()));
                    startActivityForResult(intent, REQUEST_CODE_TAKEOUT);
                } else {
                    T.showShort("没有绑定美团，饿了么，微店,请先前往云后台绑定！");
                }
                break;
            case R.id.edit_no_code:
                // Cloud stores on one of the four listed version types whose staff has this flag
                // set are refused no-code items; in every other case the no-code dialog opens.
                if (C.isYun && ("professional".equals(C.storeVersionType) ||
                        "enterprise".equals(C.storeVersionType) || "business".equals(C.storeVersionType)
                        || "businesschain".equals(C.storeVersionType)) && C.posStaff.isPERMISSION无码收银()) {
                    new CommonConfirmDialog(this, "您已被【禁止无码收银】，不能添加无码商品", "确定").setClickLisener(null).show();
                } else {
                    new NoCodeDialog(this, new NoCodeDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, POS_Item item) {
                            dialog.dismiss();
                            if (item == null) {
                                T.showShort("当前店铺没有无码商品");
                            } else {
                                // No-code items are broadcast with only "data", so receivers see
                                // no price or weight extras.
                                Intent intent = new Intent("ACTION_ITEM_ADD");
                                intent.putExtra("data", item);
                                LocalBroadcastManager.getInstance(BaseMainActivity.this).sendBroadcast(intent);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.tv_box:
                openCashbox();
                break;
            case R.id.tv_handover://交接班
                // The handover dialog opens only when the buy list allows it, and the current
                // staff is passed as both staff arguments.
                if (mBuyFragment.handover()) {
                    HandoverDialogFragment.show(this, getSupportFragmentManager(), C.posStaff.getId(),
                            C.posStaff.getId(), C.posStaff.getStaffName());
                }
                break;
            default:
                super.onMultiClick(v);
        }
    }

    /**
     * Shows store name and POS id joined by a dash; also called from onPOS_Store when a store
     * update arrives on EventBus.
     */
    public void setStoreName() {
        mTv_StoreName.setText(C.StoreName + "-" + C.POSId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so getThis() works for code run later in this create.
        mMainActivity = (MainActivity) this;
        // Reader objects made here are used by the scan lookup on the background thread.
        pos_itemRead = new POS_ItemRead();
        barcodeRead = new ItemBarcodeRead();
        initToolBar();
        // Both receivers are registered here and unregistered in onDestroy, tying their life to
        // this activity.
        usbReceiver();
        networkChangedReceiver();
    }

    POS_ItemRead pos_itemRead;
    private ItemBarcodeRead barcodeRead;

    protected void initToolBar() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Opening or closing by swipe goes through these callbacks, so the toggle icon matches the
        // drawer either way.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                mainMenuToggle.setImageResource(R.mipmap.main_menu_back);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.closeDrawers();
                mainMenuToggle.setImageResource(R.mipmap.main_menu_toggle);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 网络监听
     */
    private void networkChangedReceiver() {
        networkChangedReceiver = new NetworkChangedReceiver();
        // Listens for the connectivity-change broadcast action; NetworkChangedReceiver handles it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangedReceiver, filter);
    }

    /**
     * USB广播监听
     */
    private void usbReceiver() {
        mUsbReceiver = new USBReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(mUsbReceiver, filter);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Staff with cash-drawer permission open it at once. Others get an authorisation dialog, and
     * the drawer opens only if the staff who signs in there has the permission.
     */
    private void openCashbox() {
        if (!C.posStaff.isPERMISSION开钱箱()) {
            AuthFragment authFragment = AuthFragment.newInstance("开钱箱");
            authFragment.show(getSupportFragmentManager(), null);
            authFragment.setListener(new AuthFragment.OnResultListener() {
                @Override
                public void onResult(POS_Staff staff) {
                    if (staff.isPERMISSION开钱箱()) {
                        // The drawer command runs on the shared thread pool so printer I/O stays
                        // off the main thread.
                        C.threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                new PrintTask(BaseMainActivity.this).openCashbox(0, 128, 128);
                            }
                        });
                        T.showShort("授权成功");
                    } else {
                        T.showShort("该账号没有开钱箱权限");
                    }
                }
            });
        } else {
            C.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    new PrintTask(BaseMainActivity.this).openCashbox(0, 128, 128);
                }
            });
        }

    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Reflection applies only when the menu's class is named MenuBuilder; any failure is
        // printed and the menu still opens through super.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    //MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        // In gathering mode a visible gathering panel is closed first, and back goes no further.
        if (C.gathering_mode && !mGatheringFragment.isHidden()) {
            showItemFragment();
            return;
        }
        long secondTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. First press at 10000 stores 10000; a second at
        // 11500 differs by 1500 and exits, while one at 12500 differs by 2500, re-arms and shows
        // the hint again.
        if (secondTime - firstTime > 2000) {
            T.showShort("再按一次返回键直接退出".concat(getString(R.string.app_name)));
            firstTime = secondTime;
        } else {
            if (C.isYun){
                // Cloud builds upload data before exiting; exit follows when the upload finishes
                // or login fails, so unsynced sales are pushed first.
                new UploadDataUtils(BaseMainActivity.this) {
                    @Override
                    public boolean isAutoUpload() {
                        return false;
                    }
                }
                .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                    CustomProgress progressDialog;

                    @Override
                    public void onPreExecute() {
                        progressDialog = CustomProgress.show(BaseMainActivity.this, "数据上传中，请稍等...", false, null);
                    }

                    @Override
                    public void onProgressUpdate(int type, List<TableBean> data, String errorMsg) {
                        // One line per table is built; each is inserted at the front, so the log
                        // lists tables in reverse order.
                        StringBuffer sb = new StringBuffer();
                        for (TableBean tableBean : data) {
                            sb.insert(0,
                                    new StringBuilder().append("状态：")
                                            .append(type == 1 ? "成功" : "失败")
                                            .append("; 同步数量：")
                                            .append(tableBean.getDataList().size())
                                            .append("; 表：")
                                            .append(tableBean.getTableName())
                                            .append("; ")
                                            .append(errorMsg)
                                            .append("\n").toString());
                        }
                        L.d(sb.toString());
                        // Any type other than 1 is a failed batch; the user is told, but exit
                        // still follows in onPostExecute.
                        if (type != 1){
                            T.showShort("数据上传失败！");
                        }
                    }
                    @Override
                    public void onPostExecute(boolean result) {
                        progressDialog.dismiss();
                        MyApp.getContext().exit();
                    }

                    @Override
                    public void onLoginFail(OkHttpException e) {
                        MyApp.getContext().exit();
                    }
                })
                .executeUpdate();
            }else {
                MyApp.getContext().exit();
            }
        }
    }

    /**
     * Handles Enter only: scanned text becomes a payment or an item, and an empty field moves the
     * sale toward checkout; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("keyCode onKeyDown = " + event.toString());
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            final String code = mEt_scan.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                // The field is cleared before processing so the next scan starts empty.
                mEt_scan.setText("");

                boolean autoGoPay = SPUtils.getBooleanTag("AutoGoPay", false);
                String payType = getPayTypeByCode(code);
                // With auto-pay on, a code that looks like a WeChat or Alipay payment code starts
                // payment instead of an item lookup.
                if (autoGoPay && payType != null && (payType.equals("WXPAY") || payType.equals("AliPAY"))) {
                    mBuyFragment.gotoPay(code);
                    final Handler handler = new Handler();
                    // After 500 ms, the code is posted on EventBus as a Message with what 8000 so
                    // that subscribers get it once payment has started.
                    handler.postDelayed(new Runnable() {
                        @Override

                        public void run() {
                            Message msg1 = new Message();
                            msg1.what = 8000;
                            msg1.obj = code;
                            EventBus.getDefault().post(msg1);
                        }
                    }, 500);
                    // isConsume makes onKeyUp swallow the matching Enter release.
                    isConsume = true;
                    return true;
                }
                addItem(code);
                isConsume = true;
                return true;
            } else if (isSearch) {
                isSearch = false;
                isConsume = true;
                return true;
            } else if (mBuyFragment.mAdapter.getData().size() <= 0) {
                T.showShort("购物车为空，请添加商品");
                return true;
            } else if (mGatheringFragment.isHidden()&&!mBuyFragment.isHidden()&&OnMultiClickListener.isNoFastClick()) {
                showGatheringFragment();
                isConsume = true;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Classifies a scanned code by its first two characters and length; codes shorter than 16
     * return null straight away.
     */
    private String getPayTypeByCode(String code) {
        if (code.length() < 16) return null;
        String code2_start = code.substring(0, 2);

        // "134567890123456789" has 18 characters and starts "13", so it returns "WXPAY"; the same
        // prefix at any other length falls through.
        if ((code2_start.equals("10") || code2_start.equals("11")
                || code2_start.equals("12") || code2_start.equals("13")
                || code2_start.equals("14") || code2_start.equals("15")) &&
                code.length() == 18) { //微信18位
            return "WXPAY";
        }

        // Prefixes 25 to 30 with 16 to 24 characters give "AliPAY", e.g. a 16-character code
        // starting "28"; anything else returns null.
        if ((code2_start.equals("25") || code2_start.equals("26")
                || code2_start.equals("27") || code2_start.equals("28")
                || code2_start.equals("29") || code2_start.equals("30")) &&
                (code.length() >= 16 && code.length() <= 24)) { //支付宝16-24位
            return "AliPAY";
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    // Keys from a keyboard-wedge scanner are typed into the scan field here
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("onKeyUp event = " + event.toString());
        // Swallows the Enter release once after onKeyDown handled the press, then clears the flag.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && isConsume) {
            isConsume = false;
            return true;
        } else if (7 <= keyCode && keyCode <= 16) {
            mEt_scan.append(String.valueOf(keyCode - 7));
            return true;
        } else if (29 <= keyCode && keyCode <= 54) {
            if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON
                    || (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) == KeyEvent.META_CAPS_LOCK_ON) {
                mEt_scan.append(String.valueOf((char) (keyCode + 36)));
            } else {
                mEt_scan.append(String.valueOf((char) (keyCode + 68)));
            }
            return true;
        } else if (KeyEvent.KEYCODE_MINUS == keyCode) {
            mEt_scan.append("-");
            return true;
        } else if (KeyEvent.KEYCODE_F8 == keyCode) {
            SearchFragment searchPopupFragment = SearchFragment.newInstance();
            searchPopupFragment.show(getSupportFragmentManager(), null);
            return true;
        } else if (KeyEvent.KEYCODE_F7 == keyCode) {
            findViewById(R.id.edit_no_code).performClick();
            return true;
        } else if (144 <= keyCode && keyCode <= 153 && mGatheringFragment.isHidden()) {
            mEt_scan.append(String.valueOf(keyCode - 144));
            return true;
        } else if (KeyEvent.KEYCODE_DEL == keyCode && !"".equals(mEt_scan.getText().toString())) {
            mEt_scan.setText("");
            return true;
        } else if (KeyEvent.KEYCODE_MOVE_END == keyCode) {
            openCashbox();
            return true;
        } else if (mGatheringFragment.onKeyUp(keyCode, event)) {
            return true;
        } else if (mBuyFragment.onKeyUp(keyCode, event)) {
            return true;
        } else if (mainItemFragment.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOS_Store(POS_Store posStore) {
        setStoreName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A weight-dialog result is matched by result code alone, whatever the request code, and
        // its intent is re-sent as a local broadcast.
        if (resultCode == WeightFragment.RESULT_OK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        } else if (requestCode == 0x36) {
            if (!C.gathering_mode) {
                showGatheringFragment();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mainItemFragment);
                mainItemFragment = ItemsFragment.newInstance(4);
                transaction.add(mFragmentRight.getId(), mainItemFragment, "mainItemFragment").commitAllowingStateLoss();
            }

        } else if (REQUEST_CODE_TAKEOUT == requestCode) {//外卖数量返回
            // Back from the takeout screen, message listening resumes and the count is reloaded
            // from the server, since orders may have been handled there.
            conn.addReceiverListener();
            getClassifiedNotConfirmOrder();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取所有外卖数量
     */
    private void getClassifiedNotConfirmOrder() {
        // Without an access token nothing is requested; failures are ignored and the badge keeps
        // its old value.
        if (TextUtils.isEmpty(SPUtils.getAccessToken())) {
            return;
        }
        TakeoutRequest.getClassifiedNotConfirmOrder(BaseMainActivity.this, null, false,
                new DisposeDataListener<ClassifiedNotConfirmOrder>() {

                    @Override
                    public void onSuccess(ClassifiedNotConfirmOrder classifiedNotConfirmOrder) {
                        updateNotConfirmOrder(classifiedNotConfirmOrder);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                    }
                });
    }

    /**
     * Code 0 sets the badge to the sum of the three channel lists, skipping null lists: M with 2,
     * E with 1 and W null give 3. Other codes leave the badge as is and show the message if there
     * is one.
     */
    private void updateNotConfirmOrder(ClassifiedNotConfirmOrder classifiedNotConfirmOrder) {
        if (classifiedNotConfirmOrder.getCode() == 0) {
            int count = 0;
            List<String> mList = classifiedNotConfirmOrder.getData().getM();
            if (mList != null) {
                count += mList.size();
            }
            List<String> eList = classifiedNotConfirmOrder.getData().getE();
            if (eList != null) {
                count += eList.size();
            }
            List<String> wList = classifiedNotConfirmOrder.getData().getW();
            if (wList != null) {
                count += wList.size();
            }
            // Text and tag are written together so later increments and decrements start from this
            // total.
            biv_takeout_count.setText(String.valueOf(count));
            biv_takeout_count.setTag(count);
        } else if (!TextUtils.isEmpty(classifiedNotConfirmOrder.getMsg())) {
            T.showShort(classifiedNotConfirmOrder.getMsg());
        }
    }
}
