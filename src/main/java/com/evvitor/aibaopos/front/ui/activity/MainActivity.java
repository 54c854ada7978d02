/*
 * Runs the main point-of-sale screen: it turns scanner keystrokes, search queries and menu choices
 * into item additions, screen switches and dialogs. Scanned codes gather in a hidden scan field
 * through onKeyUp and, on Enter, go through the two addItem methods, which decode scale labels,
 * look up the item and then either send it as a local broadcast, open a weight dialog or select it
 * in editor mode. Four fragments are created once in initFragment. showItemFragment,
 * showGatheringFragment, showPurchaseHFragment and setEditorStatus then swap them by hiding and
 * showing rather than replacing. The shared state that ties these paths together is searchItem,
 * isSearch, isEditorStatus and the static instance returned by getThis.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.receive.NetworkChangedReceiver;
import com.evvitor.aibaopos.front.receive.USBReceiver;
import com.evvitor.aibaopos.front.service.AutoUploadService;
import com.evvitor.aibaopos.front.ui.fragment.MainBuyListFragment;
import com.evvitor.aibaopos.front.ui.fragment.MainEditFragment;
import com.evvitor.aibaopos.front.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.front.ui.fragment.MainItemFragment;
import com.evvitor.aibaopos.front.ui.fragment.PurchaseHFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.AuthFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.PromPlanFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.RegisterFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ReportSalesDetailFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StockLedgerFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.VipListFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.AdUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.OrderDifferentPresentation;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.KeywordUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends MyActivity {

    /**
     * Assigned in onCreate and never cleared here, so getThis returns the most recently created
     * instance, even after it has been destroyed.
     */
    private static MainActivity mMainActivity;
    public MainGatheringFragment mGatheringFragment;
    public MainItemFragment mainItemFragment;
    private NetworkChangedReceiver networkChangedReceiver;
    POS_ItemRead pos_itemRead;
    private Toolbar mToolBar;
    private TextView mTv_StoreName;
    private TextView mTv_staff_info;
    private SearchView mSearchView;
    private EditText mEt_scan;
    private CheckBox mCb_loc;
    private MainBuyListFragment mBuyFragment;
    private MainEditFragment mMainEditFragment;
    private PurchaseHFragment mPurchaseHFragment;
    private ImageView mEditorStatus;

    /**
     * Only the newest item search is kept here, so a new query or onPause can cancel it before it
     * finishes.
     */
    private AsyncTask<String,Void,List<POS_Item>> searchTask;
    private SearchAdapter mSearchAdapter;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    /**
     * This single list backs both SearchAdapter's rows and the positions used by the dropdown
     * click handler, so the two always index the same items.
     */
    private List<POS_Item> searchItem = new ArrayList<>();

    private MenuItem menuItem;
    private USBReceiver mUsbReceiver;
    private POS_ItemBarcodeRead barcodeRead;

    /**
     * While true, scanned or searched items are selected in the item grid instead of being sold.
     */
    private boolean isEditorStatus;
    /**
     * Set by any key typed in the search box and consumed by the next Enter in onKeyUp, so the
     * Enter that submits a search does not also open the gathering screen.
     */
    private boolean isSearch = false;
    private View fragment_container;
    private TextView tv_yunenter;
    private TextView tv_yun;
    private POS_User pos_user;
    private CustomProgress progressDialog;
    private OrderDifferentPresentation mOrderDifferentPresentation;

    /**
     * Lets other classes reach the live activity without being passed a reference to it.
     */
    public static MainActivity getThis(){return mMainActivity;}

    @Override
    public void bindViews(Bundle savedInstanceState) {
        // This registration is what lets onPOS_Store receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
        mToolBar = findViewById(R.id.toolbar);
        mTv_StoreName =findViewById(R.id.tv_StoreName);
        mCb_loc =findViewById(R.id.cb_loc);
        mTv_staff_info =findViewById(R.id.tv_staff_info);
        mSearchView =findViewById(R.id.sv);
        fragment_container =findViewById(R.id.fragment_container);
        mEt_scan= findViewById(R.id.et_scan);
        mEditorStatus = findViewById(R.id.EditorStatus);
        setViewClick(mEditorStatus);
        tv_yunenter = findViewById(R.id.tv_yunenter);
        tv_yun = findViewById(R.id.tv_yun);

        // A stored user with both a name and a password counts as linked to the cloud account.
        // Such a user gets the cloud-entry link and background upload; otherwise the register link
        // is shown.
        pos_user = new POS_UserRead().getItem();
        if(pos_user!=null&&!TextUtils.isEmpty(pos_user.getUserName())&&!TextUtils.isEmpty(pos_user.getPassword())){
            tv_yun.setText(pos_user.getUserName());
            tv_yun.setVisibility(View.GONE);
            // The upload service starts only after a 60 s delay, so it does not compete with
            // screen setup.
            mHandler.postDelayed(() -> startService(new Intent(MainActivity.this, AutoUploadService.class)),60*1000);
            tv_yunenter.setVisibility(View.VISIBLE);
            setViewClick(tv_yunenter);
        }else {
            tv_yun.setVisibility(View.VISIBLE);
            tv_yunenter.setVisibility(View.GONE);
            setViewClick(tv_yun);
        }

        new AdUtil().copyAdPic(this);
        // A customer-facing presentation is shown on the second display only when at least two
        // displays exist and Sp.getDifferent() is true; displays[0] stays with this activity.
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = mDisplayManager.getDisplays();
        if (displays.length >= 2&& Sp.getDifferent()) {
            mOrderDifferentPresentation = new OrderDifferentPresentation(this,displays[1]);
            // The window type is set before show(), because it has to be in place when the window
            // is added.
            mOrderDifferentPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mOrderDifferentPresentation.show();
        }

        initSearchView();
        initFragment(savedInstanceState);

        // 取消Toolbar子布局的焦点，未加载完成时稍后重试
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The toolbar's child at index 1 may not exist yet, so this runnable re-posts
                // itself every 1000 ms until it does, and then stops its descendants from taking
                // focus.
                ViewGroup child = (ViewGroup) mToolBar.getChildAt(1);
                if (child!=null){
                    child.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }else {
                    mHandler.postDelayed(this,1000);
                }
            }
        },2000);
    }

    /**
     * Builds the fragment layout. The item, gathering and later purchase fragments share
     * R.id.itemfragment, while the edit and buy-list fragments share fragment_container. In each
     * slot exactly one fragment is shown at a time.
     */
    private void initFragment(Bundle savedInstanceState) {


        // After a configuration change the system restores old fragments. They are removed
        // synchronously with commitNow so they do not stack under the new instances added just
        // below.
        if (savedInstanceState != null) {
            //移除恢复的Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }

        // All four fragments are added in one transaction. The item fragment and buy list start
        // visible; the gathering and edit fragments start hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mainItemFragment = new MainItemFragment();
        transaction.add(R.id.itemfragment, mainItemFragment);

        mGatheringFragment = new MainGatheringFragment();
        transaction.add(R.id.itemfragment, mGatheringFragment);
        transaction.hide(mGatheringFragment);
        transaction.show(mainItemFragment);

        mMainEditFragment = MainEditFragment.newInstance();
        transaction.add(fragment_container.getId(), mMainEditFragment);
        transaction.hide(mMainEditFragment);

        mBuyFragment = new MainBuyListFragment();
        transaction.add(fragment_container.getId(), mBuyFragment);
        transaction.show(mBuyFragment);

        // commit() is asynchronous, so the listener wiring below runs on fragment objects that are
        // not attached yet.
        transaction.commit();

        mGatheringFragment.setOnListener(mBuyFragment);

        // When C.gathering_mode is false, the gathering fragment replaces the item fragment 500 ms
        // later, after the first commit above has had time to run.
        if (!C.gathering_mode) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(mainItemFragment);
                    transaction.show(mGatheringFragment);
                    transaction.commit();
                }
            }, 500);
        }
    }

    /**
     * The isHidden check makes repeat calls do nothing while the item fragment is already showing.
     * commitAllowingStateLoss lets the switch run even after state has been saved.
     */
    public void showItemFragment(){
        if (mainItemFragment.isHidden()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mPurchaseHFragment !=null)
            transaction.hide(mPurchaseHFragment);
            transaction.hide(mGatheringFragment);
            transaction.show(mainItemFragment);
            transaction.commitAllowingStateLoss();
        }
    }
    /**
     * This mirrors showItemFragment, but shows the gathering fragment and hides the item fragment
     * plus any purchase fragment.
     */
    public void showGatheringFragment(){
        if (mGatheringFragment.isHidden()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mPurchaseHFragment !=null)
            transaction.hide(mPurchaseHFragment);
            transaction.hide(mainItemFragment);
            transaction.show(mGatheringFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Setting the field to null makes the next showPurchaseHFragment create a fresh instance
     * instead of reusing the removed one.
     */
    public void removePurchaseHFragment(){
        if (mPurchaseHFragment !=null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mPurchaseHFragment);

            transaction.show(mainItemFragment);
            transaction.commitAllowingStateLoss();
            mPurchaseHFragment =null;
        }
    }

    /**
     * The fragment is created lazily on the first call and reused afterwards. The instance is
     * returned so the caller can work with it directly.
     */
    public PurchaseHFragment showPurchaseHFragment(){
        if (mPurchaseHFragment ==null){
            mPurchaseHFragment = new PurchaseHFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mainItemFragment);
            transaction.hide(mGatheringFragment);
            transaction.add(R.id.itemfragment,mPurchaseHFragment);
            transaction.show(mPurchaseHFragment);
            transaction.commitAllowingStateLoss();
        }else{
            if (mPurchaseHFragment.isHidden()){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mainItemFragment);
                transaction.hide(mGatheringFragment);
                transaction.show(mPurchaseHFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        return mPurchaseHFragment;
    }

    /**
     * The gathering fragment's dismissVisibility is always called. The switch to gathering happens
     * only when C.gathering_mode is false.
     */
    public void gathering_mode() {

        mGatheringFragment.dismissVisibility();

        if (!C.gathering_mode) {
            showGatheringFragment();
        }
    }

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that getThis works for code that runs during the rest of
        // creation.
        mMainActivity = this;

        pos_itemRead = new POS_ItemRead();

        barcodeRead = new POS_ItemBarcodeRead();

        // The action bar title is hidden because the toolbar shows the store name and staff info
        // in their own views.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        usbReceiver();
        networkChangedReceiver();
    }

    /**
     * Connectivity-change broadcasts go to NetworkChangedReceiver for as long as this activity
     * lives; onDestroy unregisters it.
     */
    private void networkChangedReceiver() {
        networkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangedReceiver, filter);
    }

    /**
     * The USB receiver is registered for both attach and detach actions, so it sees devices being
     * plugged in and pulled out.
     */
    private void usbReceiver() {
        mUsbReceiver = new USBReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Each unregister here pairs with a registration made in bindViews or onCreate. Skipping
        // one would leak the receiver or subscriber past this activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(networkChangedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The handover entry stays only when the store parameter value is exactly "1". Calling
        // equals on the literal means a null value just removes the entry.
        if (!"1".equals(new POS_StoreParamRead().NeedHandover().getParamValue())) {
            menu.removeItem(R.id.action_handover);
        }

        // 按员工权限移除菜单项
        if (!C.posStaff.isPERMISSION库存查询()){
            menu.removeItem(R.id.action_stock);
            menu.removeItem(R.id.action_stock_ledger);
        }
        if (!C.posStaff.isPERMISSION重印小票()){
            menu.removeItem(R.id.action_salesTicket);
        }
        if (!C.posStaff.isPERMISSION有单退货()){
            menu.removeItem(R.id.action_sales_return);
        }
        if (!C.posStaff.isPERMISSION报表()){
            menu.removeItem(R.id.action_report_day);
            menu.removeItem(R.id.action_report_month);
            menu.removeItem(R.id.action_salesh_report);
            menu.removeItem(R.id.action_report_sales_detail);
            menu.removeItem(R.id.action_gross_profit);
            menu.removeItem(R.id.action_report_category);
        }
        if (!C.posStaff.isPERMISSION促销管理()){
            menu.removeItem(R.id.action_prom);
        }
        if (!C.posStaff.isPERMISSION设置()){
            menu.removeItem(R.id.action_param);
        }
        if (!C.posStaff.isPERMISSION员工管理()){
            menu.removeItem(R.id.action_staff);
        }
        if (!C.posStaff.isPERMISSION会员管理()){
            menu.removeItem(R.id.action_vip_list);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_param://系统参数
                ParamActivity.LauncherActivity(this,-1);
                return true;
            case R.id.action_box://开钱箱
                openCashbox();
                return true;
            case R.id.action_salesman_bonus://业务员提成报表
                startActivity(new Intent(this,SalesManBonusActivity.class));
                return true;
            case R.id.action_prom:    //促销方案
                PromPlanFragment.newInstance(null).show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_purchaseH:    //采购订单
                startActivity(new Intent(this,PurchaseHActivity.class));
                return true;
            case R.id.action_purchaseDetail:    //采购明细
                startActivity(new Intent(this,PurchaseDetailActivity.class));
                return true;
            case R.id.action_stock_ledger:
                StockLedgerFragment.newInstance(null).show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_stock:
                startActivity(new Intent(this,StockDialogActivity.class));
                return true;
            case R.id.action_salesTicket://重印小票
                // Repeat taps rejected by the fast-click check are consumed without opening the
                // reprint screen a second time.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return true;
                }
                PrintActivity.LauncherActivity(this);
                return true;
            case R.id.action_sales_return://退货
                new SalesReturnDialogFragment().show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_handover:  //打开交班界面
                // The handover dialog opens only when the buy list's handover() returns true. The
                // current staff member's id is passed for both id arguments.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return true;
                }
                //是否结束交班
                if (mBuyFragment.handover()){
                    HandoverDialogFragment.show(this,getSupportFragmentManager()
                            ,C.posStaff.getId(),C.posStaff.getId(),C.posStaff.getStaffName());
                }
                return true;
            case R.id.action_salesh_report:
                startActivity(new Intent(this,ReportSalesHActivity.class));
                return true;
            case R.id.action_report_category: //商品分类报表
                startActivity(new Intent(this,CategoryReportActivity.class));
                return true;
            case R.id.action_gross_profit: //毛利报表
                startActivity(new Intent(this,GrossProfitActivity.class));
                return true;
            case R.id.action_report_day:    //日结报表
                ReportFragment.newInstance(true).show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_report_month:    //月结报表
                ReportFragment.newInstance(false).show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_acsfb:
                startActivity(new Intent(this,BarcodeActivity.class));
                return true;
            case R.id.action_staff://员工管理
                StaffsFragment.newInstance(0).show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_vip_list://会员列表
                new VipListFragment().show(getSupportFragmentManager(),null);
                return true;
            case R.id.action_report_sales_detail:
                ReportSalesDetailFragment.newInstance(null,null).show(getSupportFragmentManager(),null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the cash drawer. A staff member without the drawer permission must get another staff
     * member to authorize through AuthFragment, and that staff member's own permission is then
     * checked. The drawer is opened on C.threadPool, off the UI thread.
     */
    private void openCashbox() {
        if (!OnMultiClickListener.isNoFastClick()) {return;}
        if (!C.posStaff.isPERMISSION开钱箱()){
            AuthFragment fragment = AuthFragment.newInstance("开钱箱");
            fragment.show(getSupportFragmentManager(),null);
            // Attaching the listener right after show() works because the dialog's content is only
            // created on a later frame.
            fragment.setListener(new AuthFragment.OnResultListener() {
                @Override
                public void onResult(POS_Staff staff) {
                    if (staff.isPERMISSION开钱箱()){
                        C.threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                PrintUtils.openCashbox(MainActivity.this);
                            }
                        });
                        T.showShort("授权成功");
                    } else{
                        T.showShort("该账号没有开钱箱权限");
                    }
                }

            });
        }else {
            C.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    PrintUtils.openCashbox(MainActivity.this);
                }
            });
        }
    }

    /**
     * 让溢出菜单显示图标
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // setOptionalIconsVisible is not public on MenuBuilder, so it is reached through
        // reflection. If the call fails, the stack trace is printed and the menu still opens
        // without icons.
        if(menu != null){
            if(menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @SuppressLint("RestrictedApi")
    private void initSearchView() {
        // The inner text view is kept so it can be enabled, disabled and cleared directly. It
        // starts disabled after a close and is enabled again only from the search button.
        mSearchAutoComplete =  mSearchView.findViewById(R.id.search_src_text);
        View btn = mSearchView.findViewById(R.id.search_button);
        // The search and close buttons are kept non-focusable so hardware key input keeps reaching
        // the scan field and onKeyUp.
        btn.setFocusable(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchAutoComplete.setEnabled(true);
                mSearchView.setIconified(false);
            }
        });
        View close_btn = mSearchView.findViewById(R.id.search_close_btn);
        close_btn.setFocusable(false);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search sends focus back to the scan field. Returning false lets
                // SearchView complete its own close handling.
                mEt_scan.requestFocus();
                mSearchAutoComplete.setEnabled(false);
                mSearchAutoComplete.setText("");
                return false;
            }
        });

        mSearchAutoComplete.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false here only sets the flag; the key itself still goes into the
                // search box.
                isSearch = true;
                return false;
            }
        });

        // The adapter also listens for query text, so typing runs the search and submitting adds
        // an item.
        mSearchAdapter = new SearchAdapter(this, android.R.layout.simple_list_item_1);
        mSearchAutoComplete.setAdapter(mSearchAdapter);

        searchItem = new ArrayList<>();
        mSearchView.setOnQueryTextListener(mSearchAdapter);
        mSearchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSearch = false;
                // The clicked position indexes straight into searchItem, the list that getCount
                // and getItem also read.
                POS_Item item = searchItem.get(position);
                addItem(item, -1,-1);
                KeyBoardUtils.closeSearch(mSearchView);
            }
        });
    }

    @Override
    protected void initView() {
        // The header text is filled in after 500 ms, by which time C.posStaff and C.StoreName are
        // read rather than at creation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStoreName();
                mTv_staff_info.setText(C.posStaff.getStaffName()+"\n"+C.posStaff.getStaffCode());
            }
        }, 500);
    }

    public void setStoreName(){
        mTv_StoreName.setText(C.StoreName);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling and clearing the task stops a pending search result from updating the
        // dropdown while the screen is paused.
        if (searchTask!=null){
            searchTask.cancel(true);
            searchTask =null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first leaves editor mode; only outside editor mode does it count toward exiting.
        if (isEditorStatus()){
            setEditorStatus(false);
            return;
        }

        // A second press within 2000 ms exits. For example, presses at 10000 and 11500 ms are 1500
        // ms apart, which is at most 2000, so the app exits.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            T.showShort(("再按一次返回键直接退出"+getString(R.string.app_name)));
            firstTime = secondTime;
        } else {
            // When C.isYun is true, local data is uploaded before exit and the app closes whether
            // the upload succeeds or the login fails.
            if (C.isYun) {
                // Returning false from isAutoUpload marks this as a manual upload, not the
                // automatic one.
                UploadDataUtils dataUtils = new UploadDataUtils(MainActivity.this) {
                    @Override
                    public boolean isAutoUpload() {
                        return false;
                    }
                };
                dataUtils.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                    @Override
                    public void onPreExecute() {
                        progressDialog = CustomProgress.show(MainActivity.this,"数据上传中，请稍等...",false,null);
                    }

                    @Override
                    public void onProgressUpdate(int status,List<TableBean> dataList,String msg) {
                        // insert(0, ...) puts each table's line ahead of the earlier ones, so the
                        // log lists tables in reverse order.
                        StringBuffer sb = new StringBuffer();
                        for (TableBean bean : dataList) {
                            sb.insert(0,"状态："+(status==1?"成功":"失败") +"; 同步数量："+ bean.getDataList().size() +"; 表："+bean.getTableName()+"; "+msg+"\n");
                        }
                        L.d(sb.toString());
                        // A status other than 1 counts as failure and shows a toast, but the
                        // upload still runs to onPostExecute.
                        if (status!=1){
                            T.showShort("数据上传失败！");
                        }
                    }

                    @Override
                    public void onPostExecute(boolean isSynchronizeData) {
                        // The progress dialog created in onPreExecute is dismissed before the app
                        // exits.
                        progressDialog.dismiss();
                        MyApp.getContext().exit();
                    }

                    @Override
                    public void onLoginFail(OkHttpException failure) {
                        MyApp.getContext().exit();
                    }
                }).executeUpdate();
            }else {
                MyApp.getContext().exit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Digit, letter and minus keys are typed into the scan field by hand. KEYCODE_0 through
        // KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7.
        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
            mEt_scan.append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        // Letter codes are also consecutive. KEYCODE_C minus KEYCODE_A is 2, so 'a' + 2 gives 'c',
        // or 'C' when Caps Lock or Shift is on.
        if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) {
            // 大写锁定或按住Shift时输入大写字母
            if ((event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) == KeyEvent.META_CAPS_LOCK_ON
                    || (event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON
            ) {
                mEt_scan.append(
                        String.valueOf(
                                (char) (keyCode - KeyEvent.KEYCODE_A + 'A')
                        )
                );
            } else {
                mEt_scan.append(
                        String.valueOf(
                                (char) (keyCode - KeyEvent.KEYCODE_A + 'a')
                        )
                );
            }
            return true;
        }
        if (KeyEvent.KEYCODE_MINUS == keyCode) {
            mEt_scan.append("-");
            return true;
        }
        // Keypad digits are swallowed while the search is open. They go to the scan field only
        // when the gathering fragment is hidden; otherwise they fall through to the fragment
        // handlers below.
        if (KeyEvent.KEYCODE_NUMPAD_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            if (!mSearchView.isIconified()){
                return true;
            } else if (mGatheringFragment.isHidden()) {
                mEt_scan.append(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
                return true;
            }
        }
        if (KeyEvent.KEYCODE_ENTER == keyCode) {

            // Enter with text in the scan field adds that code and clears the field.
            String s = mEt_scan.getText().toString();

            if (!TextUtils.isEmpty(s)) {
                addItem(s);
                mEt_scan.setText("");
                return true;
            }else {
                // With an empty field, an Enter that came from the search box is swallowed once
                // and the flag is reset.
                if (isSearch){
                    isSearch = false;
                    return true;
                }
            }

            // Otherwise, Enter on the buy list moves to gathering, unless the fast-click check
            // rejects it.
            if (mGatheringFragment.isHidden() && !mBuyFragment.isHidden()) {
                if (OnMultiClickListener.isNoFastClick()) {
                    showGatheringFragment();
                    return true;
                }
            }
        }
        // Delete clears the whole scan field instead of removing one character. On an empty field
        // it falls through.
        if (KeyEvent.KEYCODE_DEL == keyCode && !"".equals(mEt_scan.getText().toString())) {
            mEt_scan.setText("");
            return true;
        }
        if (KeyEvent.KEYCODE_ESCAPE == keyCode) {
            //退出搜索
            if (!mSearchView.isIconified()) {
                KeyBoardUtils.closeSearch(mSearchView);
                return true;
            }
        }
        if (KeyEvent.KEYCODE_MOVE_END == keyCode) {
            // 开钱箱
            openCashbox();
            return true;
        }
        // Insert is always consumed; it opens the reprint screen only for staff with that
        // permission.
        if (KeyEvent.KEYCODE_INSERT == keyCode) {
            if (C.posStaff.isPERMISSION重印小票()) {
                PrintActivity.LauncherActivity(this);
            }
            return true;
        }
        // Keys not handled above go to the fragments in a fixed order: gathering first, then buy
        // list, then item fragment. The first one that returns true stops the chain.
        if (mGatheringFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        if (mBuyFragment.onKeyUp(keyCode, event) || mainItemFragment.onKeyUp(keyCode, event)){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    //搜索适配器
    class SearchAdapter extends ArrayAdapter<String> implements SearchView.OnQueryTextListener {

        /**
         * The text last searched for. getView highlights it in each row.
         */
        private String keyword;

        public SearchAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        /**
         * The count comes from searchItem, not from the adapter's own storage, which stays empty.
         */
        @Override
        public int getCount() {
            return searchItem.size();
        }

        @Nullable
        @Override
        public String getItem(int position) {
            // Builds the row label as pinyin code, an underscore, the name and the item code in
            // full-width brackets.
            POS_Item item = searchItem.get(position);
            return item.getPYCode() + "_" + item.getItemName() + "（" + item.getItemCode() + "）";
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses the base TextView row and replaces its text with a version that highlights
            // the keyword in white text.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTextColor(Color.WHITE);
            v.setText(KeywordUtil.matcherSearchTitle(getItem(position), keyword));
            return v;
        }

        /**
         * The last submitted query. It is cleared 1000 ms after a submit, so the same query
         * submitted again within that second is ignored.
         */
        private String old;

        @Override
        public boolean onQueryTextSubmit(String query) {
            // A repeat submit of the same text skips addItem, but the field is still cleared and
            // the search closed.
            if (!query.equals(old)) {
                old = query;
                addItem(query);
                mSearchView.postDelayed(() -> SearchAdapter.this.old = null,1000);
            }
            mSearchAutoComplete.setText("");
            KeyBoardUtils.closeSearch(mSearchView);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Queries shorter than two characters start no search and leave the previous results
            // in place.
            if (newText.length() >= 2) {

                // Only the newest query's results should appear, so any earlier task is cancelled
                // first.
                if (searchTask != null)
                    searchTask.cancel(true);

                searchTask = new AsyncTask<String, Void, List<POS_Item>>() {

                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected List<POS_Item> doInBackground(String... s) {
                        // Locking on the activity keeps searches from overlapping on the database.
                        // A task cancelled before it gets the lock returns null.
                        synchronized (MainActivity.this) {
                            if (!isCancelled()) {
                                // keyword is also read by getView to highlight matches. It is set
                                // in onPostExecute, on the UI thread.
                                return pos_itemRead.search(s[0]);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(List<POS_Item> item) {

                        // A null result leaves the dropdown unchanged.
                        if (item == null)
                            return;

                        // The keyword and list are swapped together on the UI thread, so getView
                        // never highlights against a stale list.
                        keyword = newText;
                        searchItem.clear();
                        searchItem.addAll(item);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }.execute(newText);
            }
            return false;
        }
    }

    /**
     * Handles a code typed, scanned or submitted from search. Codes of length 13 or 18 that start
     * with "22" are read as scale labels; anything else, or a label whose code is unknown, is
     * looked up as an ordinary item code.
     */
    private void addItem(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        POS_Item item = null;

        // -1 means the value was not taken from a label. The later addItem treats a price of -1 on
        // a weighed item as needing the weight dialog.
        double price = -1, quantity = -1;

        // Characters 2 to 6 select the barcode record. For "221234500500012505", the item code is
        // "12345".
        if ((s.length() == 18 || s.length() == 13) && ("22").equals(s.substring(0, 2))) {//电子称码
            POS_ItemBarcode posItemBarcode = barcodeRead.code0(s.substring(2, 7));
            if (posItemBarcode != null) {
                item = posItemBarcode.getPosItem();

                if (s.length() == 18) {
                    // In an 18-character label, characters 7 to 11 hold the quantity. A weighed
                    // item reads "00500" as 500 / 1000 × C.es.coefficient; any other item takes
                    // 500 as a count.
                    if (MeasureFlag.Z.compareTo(item.getMeasureFlag())==0) {
                        // 称重
                        quantity = Double.parseDouble(s.substring(7, 12)) / 1000.0 * C.es.coefficient;
                    } else {
                        quantity = Double.parseDouble(s.substring(7, 12));
                    }
                    // Characters 12 to 16 hold the price in hundredths, so "01250" gives 12.50.
                    // The last character is not read. A non-numeric field throws
                    // NumberFormatException.
                    price = Double.parseDouble(s.substring(12, 17)) / 100.0;
                } else {
                    // A 13-character label carries only a price, in characters 7 to 11. Its
                    // quantity stays -1.
                    price = Double.parseDouble(s.substring(7, 12)) / 100.0;
                }
            }
        }

        // Falls back to a plain item lookup when the code is not a label or the label's code
        // matched no barcode.
        if (item == null) {
            item = pos_itemRead.item(s);
        }

        addItem(item, price, quantity);
    }

    /**
     * Adds one item with an optional label price and quantity. In editor mode the item is selected
     * in the item grid; otherwise it is checked and then passed on for sale. A null item only
     * shows a not-found toast.
     */
    private void addItem(POS_Item item, double price, double quantity) {

        if (item != null) {
            if (isEditorStatus()) {//编辑状态

                // setSelectItem returns false when the item is already selected, which produces
                // the already-selected toast.
                if (mainItemFragment.setSelectItem(item, true)) {
                    mainItemFragment.isSelectAll();
                } else {
                    T.showShort("此商品已选择！");
                }

                // With the locate box checked, the grid scrolls to the item. It is refreshed only
                // if moveToPosition found it, meaning it did not return -1.
                if (mCb_loc.isChecked()) {
                    int position = mainItemFragment.moveToPosition(item);
                    if (position != -1) {
                        mainItemFragment.notifyItemChanged(item);
                    }
                } else {
                    mainItemFragment.notifyItemChanged(item);
                }
            } else {

                /**不让停售商品购买*/
                if ("1".equals(item.getStatus())){
                    // An item with status "1" is stopped here with the halted-sales message and
                    // never reaches the sale.
                    T.showShort(getString(R.string.halt_sales));
                    return;
                }

                // Scrolling to the item happens before the weight check, so it also occurs when
                // the weight dialog opens.
                if (mCb_loc.isChecked()) {
                    mainItemFragment.moveToPosition(item);
                }

                // A weighed item without a price from a scale label opens the weight dialog. A
                // repeat rejected by the fast-click check is dropped.
                if (item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0
                        && price == -1){
                    if (OnMultiClickListener.isNoFastClick())
                        WeightFragment.newInstance(item).show(getSupportFragmentManager(),null);
                } else {
                    // The item goes out as a local broadcast, not a direct call, so any receiver
                    // registered in this app can add it to the sale.
                    Intent intent = new Intent("ACTION_ITEM_ADD");
                    intent.putExtra("data", item);
                    intent.putExtra("data2", price);
                    intent.putExtra("data3", quantity);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        } else {
            T.showShort("没有找到该商品");
        }
    }

    /**
     * Any exception from parsing or starting the view intent, such as no app to handle it, is
     * caught and reported with a toast.
     */
    private void browserUrl(String s) {
        try {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            T.showShort("打开失败，请安装浏览器！");
        }
    }

    public boolean isEditorStatus() {
        return isEditorStatus;
    }
    public void setEditorStatus(boolean editorStatus) {
        setEditorStatus(editorStatus,null);
    }
    /**
     * Switches between editor mode and selling mode and rearranges the fragments to match.
     */
    public void setEditorStatus(boolean editorStatus,MainEditFragment.Type extra) {

        // The edit fragment's selection is updated even when the mode does not change, so a call
        // with the current mode still passes on the new type.
        mMainEditFragment.selectItem(extra);

        // Returning early on an unchanged mode avoids running a fragment transaction that would
        // change nothing.
        if (isEditorStatus == editorStatus)
            return;

        this.isEditorStatus = editorStatus;
        mEditorStatus.setSelected(editorStatus);
        mainItemFragment.setEditorStatus(isEditorStatus);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Editor mode shows the item grid next to the edit panel and hides the buy list and
        // gathering view.
        if (editorStatus){
            transaction.show(mMainEditFragment);
            transaction.hide(mBuyFragment);
            transaction.hide(mGatheringFragment);
            transaction.show(mainItemFragment);
        }else {
            transaction.hide(mMainEditFragment);
            transaction.show(mBuyFragment);
            if (mPurchaseHFragment !=null)
            transaction.hide(mPurchaseHFragment);
            // On leaving editor mode, the left slot goes back to gathering or the item grid by the
            // same C.gathering_mode rule that initFragment uses.
            if (!C.gathering_mode) {
                transaction.hide(mainItemFragment);
                transaction.show(mGatheringFragment);
            } else {
                transaction.hide(mGatheringFragment);
                transaction.show(mainItemFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void buyVisibility(int visibility) {
        fragment_container.setVisibility(visibility);
    }

    /**
     * Clicks come through the base class's multi-click handler, which setViewClick wired up for
     * the editor icon and the two cloud links.
     */
    @Override
    public void onMultiClick(View v) {
        super.onMultiClick(v);
        if (v == mEditorStatus) {
            setEditorStatus(!isEditorStatus());
        }else if(v == tv_yunenter){
            // A system staff member with stored token data opens the dashboard with it directly.
            // Anyone else first requests a token as "user name:staff code" with the staff
            // password.
            if(C.posStaff.isSys()&&!TextUtils.isEmpty(C.GetTokenData)){
                login(C.GetTokenData);
            }else {
                VersionRequest.getToken(this, pos_user.getUserName() + ":" + C.posStaff.getStaffCode(), C.posStaff.getPassword(), true, new DisposeDataListener<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean responseObj) {
                        // The token response is serialized back to JSON so both paths hand login
                        // the same kind of string.
                        final String json = new Gson().toJson(responseObj);
                        login(json);
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showShort("登录失败:" + failure.getEmsg());
                    }
                });
            }
        }else if (v == tv_yun){
            RegisterFragment.newInstance().show(getSupportFragmentManager(), null);
        }
    }
    /**
     * The JSON is URL-encoded as UTF-8 into the q parameter of the dashboard address. UTF-8 is
     * always supported, so the catch only logs.
     */
    private void login(String json) {
        try {
            browserUrl(VersionRequest.getAibaocloud() + "#/dashboard/v1?q=" + URLEncoder.encode(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for every POS_Store event posted on the default bus and refreshes
     * the store name shown in the toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOS_Store(POS_Store store) {
        setStoreName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 551 sends the returned Intent out again as a local broadcast, unchanged. Other
        // results go to the default handling.
        if (resultCode == 551){
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
