/*
 * Runs the takeout order screen of the POS. It pages orders from the server by platform tag (m, e
 * or w), status tab, date range and search text, shows the selected order's detail, and offers
 * accept, reject, void, settle, delivery, refund and reprint actions on it. Three fields are
 * shared by nearly every method: mRecordsBean is the selected order, countType is the status tab
 * and mPage is the next page to request. Most actions re-query from page 1 once they succeed.
 * Badge counters of unconfirmed orders are seeded from the server and then moved by a bound
 * BindService's listener callbacks and by rejects.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.carson.badgeview.BadgeView;
import com.carson.badgeview.util.BadgeDragable;
import com.carson.badgeview.util.DismissDelegate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.CountOrder;
import com.evvitor.aibaopos.http.bean.DiscountBean;
import com.evvitor.aibaopos.http.bean.ListCancelReasonBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.mvp.presenter.TakeoutPresenter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.tools.SingleAsyncTask;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.DistributionStatusDialog;
import com.evvitor.aibaopos.view.dialog.DistributorDialog;
import com.evvitor.aibaopos.view.dialog.PayTypeDialog;
import com.evvitor.aibaopos.view.dialog.TakeoutDisagreeReasonDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.EnterOnKeyListener;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class TakeoutActivity extends MyActivity implements TakeoutContract.View {

    /**
     * Created and bound in initView. onDestroy first detaches its listener from the service, then
     * unbinds.
     */
    private MyServiceConnection conn;
    private Button mBt_print;
    private RadioGroup mRg;
    private RadioButton mRb_m, mRb_e, mRb_w;
    private RadioButton mRb_countWaitAll, mRb_countWaitReceive, mRb_countWaitDelivery, mRb_countDsyIsPaid, mRb_countUserApplyCancel, mRb_countCancel, mRb_countFinish;
    private Button mBt_query;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeMenuRecyclerView mRvH;
    private RadioGroup mRg_countType;
    private TextView mTotalPrice, mTv_boxPrice, mTv_qty, mTv_deliverFee, mTv_deliveryName, mTv_hasInvoiced, mTv_description, mTv_countAll;
    private TextView mTv_countWaitReceive, mTv_countWaitDelivery, mTv_countDsyIsPaid, mTv_countUserApplyCancel, mTv_countCancel, mTv_countFinish;
    private EditText mEt_startDate, mEt_endDate, et_fuzzySearch;
    private Button bt_doCancelRsvOrder, bt_doConfirmRsvOrder;
    private Button bt_doCashRsvOrder;
    private Button bt_doDealRefundLite0;
    private Button bt_doDealRefundLite1;
    private TextView tv_recipientName;
    private BadgeView bv_m, bv_e, bv_w;
    private Button bt_doDeliveryRsvOrder;
    private Button bt_cancelDelivery;
    private CheckBox mCb_pickUpNumber;
    private TextView tv_preferential_amount, tv_offer_details;
    private TextView tv_ctime, tv_orderId;
    private Switch mSwitch_TakeoutAutoResolve;
    /**
     * Read once on a background task in initView. When true, updateNotConfirmOrder auto-accepts
     * and shows an empty list instead of querying. The switch listener writes the stored parameter
     * but does not update this field.
     */
    private boolean isTakeoutAutoResolve;
    private LinearLayout ll_discount;
    private View view_discount;

    private POS_StoreParamWrite paramWrite;
    private RecyclerView rv_detail;
    private boolean isTakeoutCustomer; //外卖打印客户单
    private boolean isTakeoutPrivate;//外卖打印私有单
    private boolean isTakeoutLabel;//外卖打印标签单
    private boolean isTakeoutKitchen;//外卖打印厨房单
    private boolean isReTakeoutCustomer; //外卖重打印客户单
    private boolean isReTakeoutPrivate;//外卖重打印私有单
    private boolean isReTakeoutLabel;//外卖重打印标签单
    private boolean isReTakeoutKitchen;//外卖重打印厨房单



    /**
     * Created at the start of initView. It must exist before any query, auto-accept, print,
     * confirm or delivery call reaches it.
     */
    private TakeoutPresenter mPresenter;
    /**
     * Tag of the checked status radio button. Its initial value matches the default checked button
     * set in initType. It decides button visibility, row rendering and the print mode, while
     * query() reads the tag straight from the radio group.
     */
    private String countType = "countWaitAll";
    /**
     * Replaced by a new adapter on every first-page result and after auto-accept. Later pages
     * append to its data list, so it must already exist before load-more runs.
     */
    private MyAdapter mAdapterH;
    /**
     * The selected order, or null when nothing is selected. refreshDetail and row clicks set it,
     * and every action handler returns early on null.
     */
    private WaimaiOrder.RecordsBean mRecordsBean;
    private StaffsFragment staffsFragment;

    private int checkedItem = 0;
    private HashSet<WaimaiOrder.RecordsBean> mBeanStaff = new HashSet<>();
    /**
     * The page number the next query() requests. Each fresh query resets it to 1, and query()
     * increases it only after a successful page while more pages remain.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramWrite = new POS_StoreParamWrite();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_takeout;
    }

    /**
     * Hands this activity to the presenter wherever it needs a Context.
     */
    @Override
    public Context getC() {
        return this;
    }

    @Override
    public void increment() {
    }

    /**
     * Lowers the e badge by one with a floor of zero. The badge's tag holds the Integer seeded in
     * bindViews, which is why the cast is valid. For example, a tag of 0 becomes -1, is clamped
     * back to 0, and "0" is shown.
     */
    @Override
    public void decrementE() {
        int tag = (int) bv_e.getTag();
        tag -= 1;
        tag = tag < 0 ? 0 : tag;
        bv_e.showBadge(String.valueOf(tag));
        bv_e.setTag(tag);
    }

    /**
     * Same clamped decrement as decrementE, applied to the m badge.
     */
    @Override
    public void decrementM() {
        int tag = (int) bv_m.getTag();
        tag -= 1;
        tag = tag < 0 ? 0 : tag;
        bv_m.showBadge(String.valueOf(tag));
        bv_m.setTag(tag);
    }

    /**
     * Same clamped decrement as decrementE, applied to the w badge.
     */
    @Override
    public void decrementW() {
        int tag = (int) bv_w.getTag();
        tag -= 1;
        tag = tag < 0 ? 0 : tag;
        bv_w.showBadge(String.valueOf(tag));
        bv_w.setTag(tag);
    }

    @Override
    protected void bindViews(Bundle bundle) {
        setSupportActionBar();
        mRg = (RadioGroup) findViewById(R.id.rg_waimaiType);
        mRb_m = (RadioButton) findViewById(R.id.rb_m);
        mRb_e = (RadioButton) findViewById(R.id.rb_e);
        mRb_w = (RadioButton) findViewById(R.id.rb_w);
        mEt_startDate = (EditText) findViewById(R.id.et_startDate);
        mEt_endDate = (EditText) findViewById(R.id.et_endDate);
        et_fuzzySearch = (EditText) findViewById(R.id.et_fuzzySearch);
        mCb_pickUpNumber = (CheckBox) findViewById(R.id.cb_pickUpNumber);
        mBt_query = (Button) findViewById(R.id.bt_query);
        mRg_countType = (RadioGroup) findViewById(R.id.rg_countType);
        mRb_countWaitAll = (RadioButton) findViewById(R.id.rb_countWaitAll);
        mRb_countWaitReceive = (RadioButton) findViewById(R.id.rb_countWaitReceive);
        mRb_countWaitDelivery = (RadioButton) findViewById(R.id.rb_countWaitDelivery);
        mRb_countDsyIsPaid = (RadioButton) findViewById(R.id.rb_countDsyIsPaid);
        mRb_countUserApplyCancel = (RadioButton) findViewById(R.id.rb_countUserApplyCancel);
        mRb_countCancel = (RadioButton) findViewById(R.id.rb_countCancel);
        mRb_countFinish = (RadioButton) findViewById(R.id.rb_countFinish);
        mTv_countWaitReceive = (TextView) findViewById(R.id.tv_countWaitReceive);
        mTv_countWaitDelivery = (TextView) findViewById(R.id.tv_countWaitDelivery);
        mTv_countDsyIsPaid = (TextView) findViewById(R.id.tv_countDsyIsPaid);
        mTv_countUserApplyCancel = (TextView) findViewById(R.id.tv_countUserApplyCancel);
        mTv_countCancel = (TextView) findViewById(R.id.tv_countCancel);
        mTv_countFinish = (TextView) findViewById(R.id.tv_countFinish);
        mRvH = (SwipeMenuRecyclerView) findViewById(android.R.id.list);
        rv_detail = (RecyclerView) findViewById(R.id.rv_detail);
        mTotalPrice = (TextView) findViewById(R.id.totalPrice);
        mTv_qty = (TextView) findViewById(R.id.tv_qty);
        mTv_deliverFee = (TextView) findViewById(R.id.tv_deliverFee);
        mTv_boxPrice = (TextView) findViewById(R.id.tv_boxPrice);
        mTv_deliveryName = (TextView) findViewById(R.id.tv_deliveryName);
        mTv_hasInvoiced = (TextView) findViewById(R.id.tv_hasInvoiced);
        mTv_description = (TextView) findViewById(R.id.tv_description);
        mTv_countAll = (TextView) findViewById(R.id.tv_countAll);
        tv_recipientName = (TextView) findViewById(R.id.tv_recipientName);
        tv_preferential_amount = findViewById(R.id.tv_preferential_amount);
        tv_offer_details = findViewById(R.id.tv_offer_details);
        tv_ctime = findViewById(R.id.tv_ctime);
        tv_orderId = findViewById(R.id.tv_orderId);
        mBt_print = (Button) findViewById(R.id.bt_print);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        bt_doCancelRsvOrder = (Button) findViewById(R.id.bt_doCancelRsvOrder);
        bt_doConfirmRsvOrder = (Button) findViewById(R.id.bt_doConfirmRsvOrder);
        bt_doCashRsvOrder = (Button) findViewById(R.id.bt_doCashRsvOrder);
        bt_doDealRefundLite0 = (Button) findViewById(R.id.bt_doDealRefundLite0);
        bt_doDealRefundLite1 = (Button) findViewById(R.id.bt_doDealRefundLite1);
        bt_doDeliveryRsvOrder = (Button) findViewById(R.id.bt_doDeliveryRsvOrder);
        bt_cancelDelivery = (Button) findViewById(R.id.bt_cancelDelivery);

        mSwitch_TakeoutAutoResolve = findViewById(R.id.Switch_TakeoutAutoResolve);

        ll_discount = findViewById(R.id.ll_discount);
        view_discount = findViewById(R.id.line_dicount);
        // The notice view is shown only when C.isYun is false.
        if (!C.isYun) {
            findViewById(R.id.tv_notice).setVisibility(View.VISIBLE);
        }

        // Each badge starts at "0" with an Integer tag of 0. Every counter update casts that tag
        // to int, so this seeding must run before any update. Dragging a badge away only shows a
        // toast and leaves the stored count as it was.
        bv_m = findViewById(R.id.bv_m);
        bv_m.showBadge("0");
        bv_m.setTag(0);
        bv_m.getBadgeFactory().setDragable(true);
        bv_m.setDragDismissDelegage(new DismissDelegate() {
            @Override
            public void onDismiss(BadgeDragable badge) {
                T.showLong("数据清除中，请稍后");
            }
        });

        bv_e = findViewById(R.id.bv_e);
        bv_e.showBadge("0");
        bv_e.setTag(0);
        bv_e.getBadgeFactory().setDragable(true);
        bv_e.setDragDismissDelegage(new DismissDelegate() {
            @Override
            public void onDismiss(BadgeDragable badge) {
                T.showLong("数据清除中，请稍后");
            }
        });

        bv_w = findViewById(R.id.bv_w);
        bv_w.showBadge("0");
        bv_w.setTag(0);
        bv_w.getBadgeFactory().setDragable(true);
        bv_w.setDragDismissDelegage(new DismissDelegate() {
            @Override
            public void onDismiss(BadgeDragable badge) {
                T.showLong("数据清除中，请稍后");
            }
        });

        // These nine buttons are the ids that onMultiClick dispatches on.
        setViewClick(new View[]{mBt_query, mBt_print, bt_doCancelRsvOrder, bt_doConfirmRsvOrder, bt_doCashRsvOrder, bt_doDealRefundLite0, bt_doDealRefundLite1, bt_doDeliveryRsvOrder, bt_cancelDelivery});
        // The search box's key listener is given the query button, which ties keyboard submission
        // to the same bt_query path.
        et_fuzzySearch.setOnKeyListener(new EnterOnKeyListener(mBt_query));
    }

    @Override
    protected void initView() {
        mPresenter = new TakeoutPresenter(this);
        // Fills both date fields before anything can call query(), since query() parses them.
        time();
        initRv();

        // Sets the radio tags and default checks before any listener exists, so no query is fired
        // during setup.
        initType();

        conn = new MyServiceConnection();
        Intent intent = new Intent(this, BindService.class);
        //绑定本地服务
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

        // Print flags are loaded on the thread pool. Until this finishes they keep their default
        // false, so a reprint pressed very early sees them as off.
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                POS_StoreParamRead posStoreParamRead = new POS_StoreParamRead();
                isTakeoutCustomer = posStoreParamRead.isTakeoutCustomer();
                isTakeoutPrivate = posStoreParamRead.isTakeoutPrivate();
                isTakeoutLabel =posStoreParamRead.isTakeoutLabel();
                isTakeoutKitchen = posStoreParamRead.isTakeoutKitchen();

                isReTakeoutCustomer = posStoreParamRead.isReTakeoutCustomer();
                isReTakeoutPrivate = posStoreParamRead.isReTakeoutPrivate();
                isReTakeoutLabel =posStoreParamRead.isReTakeoutLabel();
                isReTakeoutKitchen = posStoreParamRead.isReTakeoutKitchen();

            }
        });

        // Loads the auto-accept setting off the main thread. onPostExecute then runs on the UI
        // thread, where it sets the switch and starts the first server fetch.
        new SingleAsyncTask(this) {
            @Override
            protected Void doInBackground(Void... voids) {
                POS_StoreParamRead paramRead = new POS_StoreParamRead();
                isTakeoutAutoResolve = paramRead.isTakeoutAutoResolve();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The saved state is applied before the listener is attached. Restoring it
                // therefore neither opens the staff picker nor writes the setting back.
                mSwitch_TakeoutAutoResolve.setChecked(isTakeoutAutoResolve);
                mSwitch_TakeoutAutoResolve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Turning the switch on does not save anything yet. The setting is saved
                        // as true only once a staff member is picked, along with a delivery string
                        // made as name + "_" + phone.
                        if (b) {
                            StaffsFragment staffsFragment = StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_W);
                            staffsFragment.setListener(new MyOnClickListener() {
                                @Override
                                public void onClick(Object... objects) {
                                    final POS_Staff pos_staff = (POS_Staff) objects[0];
                                    C.threadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            POS_StoreParamWrite posStoreParamWrite = new POS_StoreParamWrite();
                                            posStoreParamWrite.setTakeoutAutoResolve(true);
                                            posStoreParamWrite.setTakeoutDelivery(pos_staff.getStaffName() + "_" + pos_staff.getTelNo());
                                        }
                                    });
                                }
                            });
                            staffsFragment.show(getSupportFragmentManager(), null);
                            // If the picker is cancelled, the switch is set back to off. That runs
                            // the else branch below, which saves false.
                            staffsFragment.setDialogInterface(new DialogInterface() {
                                @Override
                                public void cancel() {
                                    mSwitch_TakeoutAutoResolve.setChecked(false);
                                }

                                @Override
                                public void dismiss() {

                                }
                            });
                        } else {
                            // Turning the switch off saves false on a background thread.
                            C.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    POS_StoreParamWrite posStoreParamWrite = new POS_StoreParamWrite();
                                    posStoreParamWrite.setTakeoutAutoResolve(false);
                                }
                            });
                        }
                    }
                });

                // The first list query depends on this response reaching updateNotConfirmOrder. On
                // failure nothing happens, and the list stays empty until the user queries or
                // refreshes.
                TakeoutRequest.getClassifiedNotConfirmOrder(TakeoutActivity.this, null, true, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
                    @Override
                    public void onSuccess(ClassifiedNotConfirmOrder responseObj) {
                        updateNotConfirmOrder(responseObj);
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {

                    }
                });
            }
        }.execute();

    }

    /**
     * Called at start-up and from the service's notConfirmOrder callback. Only code 0 is treated
     * as success. Each non-null platform list replaces that badge's count with its size, and a
     * null list leaves the badge unchanged. It then either auto-accepts or rebuilds the current
     * tab. A non-zero code only shows the server message, if there is one.
     */
    private void updateNotConfirmOrder(ClassifiedNotConfirmOrder classifiedNotConfirmOrder) {
        if (classifiedNotConfirmOrder.getCode() == 0) {
            /**
             * 美团未确认单
             */
            List<String> mList = classifiedNotConfirmOrder.getData().getM();
            if (mList != null) {
                int size = mList.size();
                bv_m.showBadge(String.valueOf(size));
                bv_m.setTag(size);
            }
            /**
             * 饿了么未确认单
             */
            List<String> eList = classifiedNotConfirmOrder.getData().getE();
            if (eList != null) {
                int size = eList.size();
                bv_e.showBadge(String.valueOf(size));
                bv_e.setTag(size);
            }
            /**
             * 网店未确认单
             */
            List<String> WList = classifiedNotConfirmOrder.getData().getW();
            if (WList != null) {
                int size = WList.size();
                bv_w.showBadge(String.valueOf(size));
                bv_w.setTag(size);
            }

            // With auto-accept on, the presenter handles the pending orders and the list is reset
            // to empty. Otherwise selectCountType resets the buttons and loads page 1 of the
            // current tab.
            if (isTakeoutAutoResolve) {
                autoReceive();
                mAdapterH = new MyAdapter(new ArrayList<WaimaiOrder.RecordsBean>());
                mRvH.setAdapter(mAdapterH);
            } else {
                selectCountType();
            }
        } else {
            if (!TextUtils.isEmpty(classifiedNotConfirmOrder.getMsg())) {
                T.showShort(classifiedNotConfirmOrder.getMsg());
            }
        }
    }

    /**
     * Passes the current flag to the presenter. It runs at start-up when the flag is on, and after
     * every new-order message whatever the flag's value.
     */
    private void autoReceive() {
        mPresenter.autoReceive(isTakeoutAutoResolve);
    }

    private void initType() {
        // These tag strings are sent to the server as the status filter by query().
        // selectCountType and switchButton also switch on them.
        mRb_countWaitAll.setTag("countWaitAll");
        mRb_countWaitReceive.setTag("countWaitReceive");
        mRb_countWaitDelivery.setTag("countWaitDelivery");
        mRb_countDsyIsPaid.setTag("countDsyIsPaid");
        mRb_countUserApplyCancel.setTag("countUserApplyCancel");
        mRb_countCancel.setTag("countCancel");
        mRb_countFinish.setTag("countFinish");

        // The platform tags are sent to the server as the waimai type and to getCountOrder.
        // selfDeliveryOrder checks for "w".
        mRb_m.setTag("m");
        mRb_e.setTag("e");
        mRb_w.setTag("w");

        // Checked before the group listener is attached, so this default does not trigger a query.
        mRb_m.setChecked(true);
        // Changing the platform re-queries page 1 only. countType and the button set stay as they
        // were until the first row of the new result is selected.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                mPage = 1;
                query();
            }
        });

        mRb_countWaitAll.setChecked(true);
        mRg_countType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is looked up to read its tag. countType must be updated before
                // selectCountType, which switches on it.
                countType = findViewById(i).getTag().toString();
                selectCountType();
            }
        });
    }

    /**
     * Starts an async page-1 query, then hides all eight action buttons and shows the set that
     * belongs to the tab. The "all" tab shows none here. Clearing the selection at the end hides
     * the detail. When the query returns, its first-row selection runs switchButton and
     * selfDeliveryOrder on top of this set.
     */
    private void selectCountType() {
        mPage = 1;
        query();
        bt_doCancelRsvOrder.setVisibility(View.GONE);
        bt_doConfirmRsvOrder.setVisibility(View.GONE);
        bt_doCashRsvOrder.setVisibility(View.GONE);
        bt_doDealRefundLite0.setVisibility(View.GONE);
        bt_doDealRefundLite1.setVisibility(View.GONE);
        bt_doDeliveryRsvOrder.setVisibility(View.GONE);
        mBt_print.setVisibility(View.GONE);
        bt_cancelDelivery.setVisibility(View.GONE);
        switch (countType) {
            case "countDsyIsPaid"://待自行结算
                bt_doCashRsvOrder.setVisibility(View.VISIBLE);
                mBt_print.setVisibility(View.VISIBLE);
                break;
            case "countWaitDelivery"://待配送
                // One button serves both void and reject. Only its label changes between tabs, and
                // doCancelRsvOrderClick handles it either way.
                bt_doCancelRsvOrder.setText("作废");
                bt_doCancelRsvOrder.setVisibility(View.VISIBLE);
                bt_doDeliveryRsvOrder.setVisibility(View.VISIBLE);
                mBt_print.setVisibility(View.VISIBLE);
                break;
            case "countWaitReceive"://待接单
                bt_doCancelRsvOrder.setText("不接");
                bt_doCancelRsvOrder.setVisibility(View.VISIBLE);
                bt_doConfirmRsvOrder.setVisibility(View.VISIBLE);
                break;
            case "countUserApplyCancel"://用户申请取消
                bt_doDealRefundLite0.setVisibility(View.VISIBLE);
                bt_doDealRefundLite1.setVisibility(View.VISIBLE);
                break;
            case "countCancel"://已取消
                mBt_print.setVisibility(View.VISIBLE);
                break;
            case "countFinish"://已完成
                mBt_print.setVisibility(View.VISIBLE);
                break;
        }
        mRecordsBean = null;
        refreshDetail(mRecordsBean);
    }


    /**
     * Runs after switchButton on each selection, so its choices win. It affects the self-settle
     * tab only. Logistics type "5" leaves print alone. Otherwise a pay type other than "4" shows
     * deliver plus print when logistics status is 20 and print alone when it is not. Pay type "4",
     * or no selection, shows settle plus print.
     */
    public void selfDeliveryOrder() {
        if (countType.equals("countDsyIsPaid")) {
            if (mRecordsBean != null && mRecordsBean.getLogisticsType().equals("5")) {
                bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
            } else {
                if (mRecordsBean != null && !mRecordsBean.getPayType().equals("4")) {
                    // The logistics status is numeric, so it is turned into a string before
                    // comparing it with "20".
                    if (String.valueOf(mRecordsBean.getLogisticsStatus()).equals("20")) {
                        bt_doDeliveryRsvOrder.setVisibility(View.VISIBLE);//配送按钮
                        bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
                        mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                    } else {
                        bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                        mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                        bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
                    }
                } else {
                    if (mRecordsBean != null && mRecordsBean.getPayType().equals("4")) {
                        bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                        bt_doCashRsvOrder.setVisibility(View.VISIBLE);//自行结算
                        mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                    } else {
                        bt_doCashRsvOrder.setVisibility(View.VISIBLE);//自行结算
                        mBt_print.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
        // The platform is read from the checked radio button each time, not from a stored field.
        String tag = findViewById(mRg.getCheckedRadioButtonId()).getTag().toString();
        if (mRecordsBean != null) {
            // The cancel-delivery button shows only on the w platform, for status "6" or "2" with
            // logistics type "9". For any other w status its visibility is left as it was. Other
            // platforms, or no selection, hide it.
            if (tag.equals("w") && null != mRecordsBean) {
                if (mRecordsBean.getStatus().equals("6") || mRecordsBean.getStatus().equals("2")) {
                    if (mRecordsBean.getLogisticsType().equals("9")) {
                        bt_cancelDelivery.setVisibility(View.VISIBLE);
                    } else {
                        bt_cancelDelivery.setVisibility(View.GONE);
                    }
                }
            } else {
                bt_cancelDelivery.setVisibility(View.GONE);
            }
        } else {
            bt_cancelDelivery.setVisibility(View.GONE);
        }
    }

    private void initRv() {
        // Row clicks select the row, set the buttons for its status, fill the detail panel and
        // finally apply selfDeliveryOrder. refreshDetail stores the same bean again as the
        // selection.
        SwipeItemClickListener mItemClickListenerH = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                mRecordsBean = mAdapterH.getItem(position);
                mAdapterH.setSelectedAndNotifyItemChanged(position);
                switchButton(mRecordsBean);
                refreshDetail(mRecordsBean);
                selfDeliveryOrder();
            }
        };

        LinearLayoutManager layoutManagerH = new LinearLayoutManager(this);
        mRvH.setLayoutManager(layoutManagerH);
        mRvH.setHasFixedSize(false);
        mRvH.addItemDecoration(new LinearItemDecoration(2, getResources().getColor(R.color.line)));
        mRvH.setSwipeItemClickListener(mItemClickListenerH);

        // Pull-to-refresh resets to page 1. Load-more calls query() without a reset, so it
        // continues from the mPage left by the last result.
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRvH.useDefaultLoadMore();
        mRvH.setLoadMoreListener(mLoadMoreListener);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_detail.setLayoutManager(layoutManager);
        rv_detail.setHasFixedSize(true);
        rv_detail.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.line)));

    }

    @Override
    public void onMultiClick(View target) {
        switch (target.getId()) {
            case R.id.bt_query:
                mPage = 1;
                query();
                break;
            case R.id.bt_print://重打印

                // Uses the customer, private, label and kitchen print flags loaded at start-up.
                // They are not the reprint flags.
                rePrint(isTakeoutCustomer, isTakeoutPrivate,isTakeoutLabel, isTakeoutKitchen);

                break;
            case R.id.bt_doCancelRsvOrder://取消预约单

                doCancelRsvOrderClick();
                break;
            case R.id.bt_doConfirmRsvOrder://接单
                orderreceiving();
                break;

            case R.id.bt_doCashRsvOrder://自行结算预约单
                // Settling needs a selected order, and statement() relies on this guard.
                if (mRecordsBean == null) return;
                statement();
                break;

            case R.id.bt_doDealRefundLite0://拒绝退款申请
                doDealRefundLiteDialog(false);
                break;

            case R.id.bt_doDealRefundLite1://同意退款申请
                doDealRefundLiteDialog(true);
                break;

            case R.id.bt_doDeliveryRsvOrder://完成自配送预约单
                if (mRecordsBean == null) return;
                // Reservation orders ("1") are marked complete at once with logistics status "20".
                // Other orders do the same when paid with type "4" or using logistics type "5".
                // All remaining orders first ask for a status in DistributionStatusDialog.
                if (mRecordsBean.getOrderBusinessType().equals("1")) {
                    //预约单直接点完成
                    mPresenter.doDeliveryRsvOrder(mRecordsBean, "20");
                } else {
                    //非预约单
                    if (mRecordsBean.getPayType().equals("4") || mRecordsBean.getLogisticsType().equals("5")) {
                        mPresenter.doDeliveryRsvOrder(mRecordsBean, "20");
                    } else {
                        DistributionStatusDialog distributionStatusDialog = new DistributionStatusDialog(TakeoutActivity.this, new DistributionStatusDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialogInterface, String logisticsStatus) {
                                mPresenter.doDeliveryRsvOrder(mRecordsBean, logisticsStatus);
                                dialogInterface.dismiss();
                            }

                        });
                        distributionStatusDialog.show();
                    }
                }
                break;

            case R.id.bt_cancelDelivery:
                doCancelDelivery();
                break;
            default:
                super.onMultiClick(target);
        }
    }

    /**
     * 接单
     */
    public void orderreceiving() {
        // Reservation orders are confirmed directly. Other orders skip the distributor choice only
        // when their logistics type is "4" or "5". Otherwise the picked staff's name and phone are
        // written into the selected bean, so doConfirmRsvOrderClick sends them along with the
        // logistics status chosen in the dialog.
        if (mRecordsBean == null) return;
        if (!mRecordsBean.getOrderBusinessType().equals("1")) {
            if (mRecordsBean.getLogisticsType().equals("4") || mRecordsBean.getLogisticsType().equals("5")) {
                doConfirmRsvOrderClick(null);
            } else {
                DistributorDialog distributorDialog = new DistributorDialog(TakeoutActivity.this, new DistributorDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialogInterface, POS_Staff staff, String logisticsStatus) {
                        mRecordsBean.setDeliveryName(staff.getStaffName());
                        mRecordsBean.setDeliveryPhone(staff.getTelNo());
                        doConfirmRsvOrderClick(logisticsStatus);
                        dialogInterface.dismiss();
                    }

                }, new DistributorDialog.OnAddPOS_StaffListener() {
                    @Override
                    public void OnAddPOS_StaffListener(DialogInterface dialog, DistributorDialog dialogs) {
                        // Adding staff from inside the distributor dialog opens StaffFragment.
                        // When it reports back, the dialog reloads its list.
                        StaffFragment staffFragment = StaffFragment.newInstance(null);
                        staffFragment.show(getSupportFragmentManager(), "4");
                        staffFragment.setListener(new MyOnClickListener() {
                            @Override
                            public void onClick(Object... objects) {
                                dialogs.updateData();

                            }
                        });
                    }
                }, new DistributorDialog.OnDismissListener() {
                    @Override
                    public void OnDismissListener(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                distributorDialog.show();
            }
        } else {
            doConfirmRsvOrderClick(null);
        }
    }

    /**
     * 取消已有的配送
     */
    public void doCancelDelivery() {
        if (mRecordsBean == null) return;
        // Fetches the cancel reasons for the order's delivery type. The dialog appears only when
        // the response reports success. A failed response with isSuccess false shows nothing,
        // while a transport failure shows its message.
        TakeoutRequest.doListCancelReason(this, true, mRecordsBean.getDeliveryType(), new DisposeDataListener<ListCancelReasonBean>() {
            @Override
            public void onSuccess(final ListCancelReasonBean listCancelReasonBean) {
                if (listCancelReasonBean.isSuccess()) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(TakeoutActivity.this);
                    builder.setTitle("拒单信息");

                    // The labels array has the same order as getData(), so one checkedItem index
                    // is valid for both.
                    final String[] DutyItems = new String[listCancelReasonBean.getData().size()];
                    for (int i = 0; i < listCancelReasonBean.getData().size(); i++) {
                        DutyItems[i] = listCancelReasonBean.getData().get(i).getReason();
                    }
                    // The chosen index lives in a field. Each new reason dialog therefore opens on
                    // the last choice while it is still in the list, and on 0 otherwise.
                    if (checkedItem >= DutyItems.length) {
                        checkedItem = 0;
                    }
                    builder.setSingleChoiceItems(DutyItems, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkedItem = which;
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the id and text of whichever reason is checked when the user
                            // confirms. If the user never touches the list, that is the
                            // preselected checkedItem.
                            doCancelOrder(listCancelReasonBean.getData().get(checkedItem).getId(), listCancelReasonBean.getData().get(checkedItem).getReason());
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showLong(failure.getEmsg());
            }
        });
    }

    /**
     * 取消已有的配送
     *
     * @param listCancelReasonBeanId 取消配送原因ID
     * @param reasonData             取消配送原因内容
     */
    public void doCancelOrder(String listCancelReasonBeanId, String reasonData) {
        if (mRecordsBean == null) return;
        // Cancels the delivery with the order's platform, delivery type and id. The success
        // callback does not inspect the BaseBean code; it toasts and reloads page 1.
        TakeoutRequest.doCancelOrder(this, true,
                mRecordsBean.getWaimaiType(),
                mRecordsBean.getDeliveryType(),
                mRecordsBean.getOrderId(),
                listCancelReasonBeanId,
                reasonData,
                new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        T.showLong("取消配送成功");
                        mPage = 1;
                        query();
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showLong(failure.getEmsg());
                    }
                });
    }


    /**
     * 自行结算预约单
     */
    public void statement() {
        // Only pay type "4" asks for a payment method. An empty or other pay type settles with
        // mode "A" and no payment. Callers must ensure mRecordsBean is set, as onMultiClick does.
        if (!TextUtils.isEmpty(mRecordsBean.getPayType())) {
            if (mRecordsBean.getPayType().equals("4")) {
                PayTypeDialog payTypeDialog = new PayTypeDialog(this, mRecordsBean.getTotalPrice(), new PayTypeDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialogInterface, POS_Payment payment) {

                            // Payments with these codes must pass checkPaymentType before
                            // settling. Any other code settles at once with mode "M". In both
                            // cases the chosen payment's name is copied into the order first, and
                            // the pay dialog is closed.
                            if (payment.getPayCode().equals("WX") ||
                                    payment.getPayCode().equals("ZFB") ||
                                    payment.getPayCode().equals("SQB") ||
                                    payment.getPayCode().equals("LFT") ||
                                    payment.getPayCode().equals("FY") ||
                                    payment.getPayCode().equals("SXF") ||
                                    payment.getPayCode().equals("HMQ") ||
                                    payment.getPayCode().equals("SB") ||
                                    payment.getPayCode().equals("JL") ||
                                    payment.getPayCode().equals("LF") ||
                                    payment.getPayCode().equals("CJ")  ||
                                    payment.getPayCode().equals("NS")  ||
                                    payment.getPayCode().equals("HD")
                            ) {
                                if (checkPaymentType(payment)) {
                                    mRecordsBean.setPayName(payment.getPayName());
                                    doCashRsvOrderClick("M", payment);
                                    dialogInterface.dismiss();
                                }
                            } else {
                                mRecordsBean.setPayName(payment.getPayName());
                                doCashRsvOrderClick("M", payment);
                                dialogInterface.dismiss();
                            }

                    }
                }, new PayTypeDialog.OnSelectPayTypeListener() {

                    @Override
                    public void OnSelectPayTypeListener(DialogInterface dialogInterface, POS_Payment pos_payment, List<POS_Payment> StatusList) {
                        // When this callback fires for one of the same codes, the scan flow opens
                        // for the order total instead. Any other code does nothing here.
                        if (pos_payment.getPayCode().equals("WX") ||
                                pos_payment.getPayCode().equals("ZFB") ||
                                pos_payment.getPayCode().equals("SQB") ||
                                pos_payment.getPayCode().equals("LFT") ||
                                pos_payment.getPayCode().equals("FY") ||
                                pos_payment.getPayCode().equals("SXF") ||
                                pos_payment.getPayCode().equals("HMQ") ||
                                pos_payment.getPayCode().equals("SB") ||
                                pos_payment.getPayCode().equals("JL") ||
                                pos_payment.getPayCode().equals("LF") ||
                                pos_payment.getPayCode().equals("CJ")||
                                pos_payment.getPayCode().equals("NS")  ||
                                pos_payment.getPayCode().equals("HD")
                        ) {
                            scanCodeCommonFragment(dialogInterface, pos_payment, mRecordsBean.getTotalPrice(), StatusList);
                        }
                    }
                });
                payTypeDialog.show();
            } else {
                doCashRsvOrderClick("A", null);
            }
        } else {
            doCashRsvOrderClick("A", null);
        }
    }

    /**
     * WX and ZFB need a non-empty service number in Sp. SXF needs an SXF config row. Every other
     * code needs a store pay-config row for that code. When a check fails, the user sees a toast
     * and false is returned.
     */
    public boolean checkPaymentType(POS_Payment payment) {
        if ("WX".equals(payment.getPayCode()) || "ZFB".equals(payment.getPayCode())) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return false;
            }
        } else if ("SXF".equals(payment.getPayCode())) {
            if (new POS_SXFConfigRead().getItem() == null) {
                T.showShort("请先开通该支付通道");
                return false;
            }
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(payment.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return false;
            }
        }
        return true;
    }

    private void scanCodeCommonFragment(DialogInterface dialogInterface, POS_Payment pos_payment, Double TotalPrice, List<POS_Payment> StatusList) {
        // Repeats the channel checks of checkPaymentType, then validates the amount before opening
        // the scanner.
        if (("WX".equals(pos_payment.getPayCode()) || "ZFB".equals(pos_payment.getPayCode()))) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return;
            }
        } else if ("SXF".equals(pos_payment.getPayCode())) {
            if (new POS_SXFConfigRead().getItem() == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(pos_payment.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        }
        if (check(pos_payment, TotalPrice)) {
            // The order total is passed both as the amount due and as the amount to collect.
            final ScanCodeCommonFragment scanCodeCommonFragment = ScanCodeCommonFragment.newInstance(TotalPrice, TotalPrice, pos_payment.getPayCode());
            if (scanCodeCommonFragment != null) {
                scanCodeCommonFragment.show(getSupportFragmentManager(), null);
                scanCodeCommonFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        // Only a callback with exactly five values counts as a completed payment.
                        // The scanner is closed first, then the order settles in mode "M" and the
                        // pay dialog is closed.
                        if (objects == null || objects.length != 5) return;

                        scanCodeCommonFragment.dismiss();
                        mRecordsBean.setPayName(pos_payment.getPayName());
                        doCashRsvOrderClick("M", pos_payment);
                        dialogInterface.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Accepts a non-null payment whose amount's absolute value is above 0 and no more than
     * 10,000,000. For example, 12.5 passes, 0 fails with the first toast, and 10000000.01 fails
     * with the second.
     */
    private boolean check(POS_Payment pos_payment, Double aDouble) {
        if (pos_payment == null) {
            return false;
        }

        if (Math.abs(aDouble) <= 0.0) {
            T.showShort("应收不能小余零");
            return false;
        }
        if (Math.abs(aDouble) > 10000000.0 || aDouble > 10000000.0) {
            T.showShort("应收不能大于一千万");
            return false;
        }

        return true;
    }

    interface OnPrintSelectedClickListener {
        void onSelected(boolean isCustomer, boolean isPrivate,boolean isLabel, boolean isKitchen);
    }

    /**
     * 外卖系统重打印
     * @param customer 是否打印客户单
     * @param privated 是否打印私有单
     */
    private void rePrint(boolean customer, boolean privated, boolean label,boolean isKitchen) {
        // A reprint happens only when the customer or private flag is on. The label and kitchen
        // flags are not passed to print. The last argument, true, is also used by printClick's
        // print path, while the refund print passes false.
        if(null == mRecordsBean) return;
        if(customer || privated){
            mPresenter.print(mRecordsBean, countType, customer, privated, true);
        }else{
            T.showShort("请在打印设置中开启外卖打印功能");
        }

    }

    /**
     * 打印外卖单
     */
    private void printClick(boolean customerChecked, boolean privateChecked,boolean isLabel,boolean kitchenChecked, OnPrintSelectedClickListener listener) {
        if (mRecordsBean == null) return;
        final  WaimaiOrder.RecordsBean item = mRecordsBean;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_takout_print, null);
        final AppCompatCheckBox cb_Customer = viewGroup.findViewById(R.id.cb_Customer);
        final AppCompatCheckBox cb_Private = viewGroup.findViewById(R.id.cb_Private);
        final AppCompatCheckBox cb_Label = viewGroup.findViewById(R.id.cb_Label);
        final AppCompatCheckBox cb_Kitchen = viewGroup.findViewById(R.id.cb_Kitchen);

        if ("countDsyIsPaid".equals(countType) && listener !=null){
            dialog.setTitle("结算单据");
            cb_Label.setVisibility(View.GONE);
            cb_Kitchen.setVisibility(View.GONE);
        } else {
            dialog.setTitle("重印单据");
        }
        cb_Customer.setChecked(customerChecked);
        cb_Private.setChecked(privateChecked);
        cb_Label.setChecked(isLabel);
        cb_Kitchen.setChecked(kitchenChecked);

        cb_Customer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isReTakeoutCustomer = b;
                paramWrite.setReTakeoutCustomer(b);
            }
        });
        cb_Private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isReTakeoutPrivate = b;
                paramWrite.setReTakeoutPrivate(b);
            }
        });
        cb_Label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isReTakeoutLabel = b;
                paramWrite.setReTakeoutLabel(b);
            }
        });
        cb_Kitchen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isReTakeoutKitchen = b;
                paramWrite.setReTakeoutKitchen(b);
            }
        });
        dialog.setView(viewGroup);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                boolean customer = cb_Customer.isChecked();
                boolean private_ = cb_Private.isChecked();
                boolean label = cb_Label.isChecked();
                boolean isKitchen = cb_Kitchen.isChecked();
                if (null != listener) {
                    listener.onSelected(customer, private_,label, isKitchen);
                }else{
                    new SingleAsyncTask(TakeoutActivity.this) {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            mPresenter.print(item, countType, customer, private_, true);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            di.dismiss();
                        }
                    }.execute();
                }
            }
        });

        dialog.show();
    }

    /**
     * 作废预约单点击
     */
    private void doCancelRsvOrderClick() {
        // The selection is captured so that the request and the list removal target this order
        // even if the selection changes while the dialog is open.
        if (mRecordsBean == null) return;
        final WaimaiOrder.RecordsBean item = mRecordsBean;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("请选择取消理由");

        // The dialog's root is the reason RadioGroup. Checking a reason sends the request straight
        // away, with no confirm button.
        RadioGroup rg = (RadioGroup) getLayoutInflater().inflate(R.layout.dialog_cancel_order, null);
        alertDialog.setView(rg);
        final AlertDialog dialog = alertDialog.show();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String reasonCode;
                // Maps each radio id to the reason code sent to the server. Any id not listed
                // becomes "others".
                switch (i) {
                    case R.id.rb_notSatisfiedDeliveryRequirement:
                        reasonCode = "notSatisfiedDeliveryRequirement";
                        break;
                    case R.id.rb_foodSoldOut:
                        reasonCode = "foodSoldOut";
                        break;
                    case R.id.rb_restaurantTooBusy:
                        reasonCode = "restaurantTooBusy";
                        break;
                    case R.id.rb_restaurantClosed:
                        reasonCode = "restaurantClosed";
                        break;
                    case R.id.rb_contactUserFailed:
                        reasonCode = "contactUserFailed";
                        break;
                    case R.id.rb_deliveryDelay:
                        reasonCode = "deliveryDelay";
                        break;
                    case R.id.rb_distanceTooFar:
                        reasonCode = "distanceTooFar";
                        break;
                    case R.id.rb_noRiderOrder:
                        reasonCode = "noRiderOrder";
                        break;
                    case R.id.rb_riderLessMeal:
                        reasonCode = "riderLessMeal";
                        break;
                    case R.id.rb_riderTakeSlowMeal:
                        reasonCode = "riderTakeSlowMeal";
                        break;
                    case R.id.rb_repeatOrder:
                        reasonCode = "repeatOrder";
                        break;
                    default:
                        reasonCode = "others";
                        break;
                }
                // Sends the checked button's visible label as the reason text, next to the code.
                TakeoutRequest.doCancelRsvOrder(TakeoutActivity.this,
                        item.getOrderId(),
                        item.getWaimaiType(),
                        reasonCode,
                        ((RadioButton) rg.findViewById(i)).getText().toString(),
                        new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean responseObj) {
                                T.showLong("外卖作废成功");
                                // The toast appears before the code check. Only code 0 removes the
                                // order from the list, selects the row that removeData's result
                                // points to, and shows it in the detail. A non-zero code leaves
                                // the dialog open.
                                if (responseObj.getCode() == 0) {
                                    WaimaiOrder.RecordsBean selectedBean = mAdapterH.setSelectedAndNotifyItemChanged(mAdapterH.removeData(item));
                                    refreshDetail(selectedBean);
                                    // The badge drops only in the wait-receive tab, for whichever
                                    // platform is checked, with w as the fallback. The floor is
                                    // zero, as in decrementM.
                                    if (countType.equals("countWaitReceive")) {

                                        //角标数字减一，不小于零
                                        if (mRb_m.isChecked()) {
                                            int tag = (int) bv_m.getTag();
                                            tag -= 1;
                                            tag = tag < 0 ? 0 : tag;
                                            bv_m.showBadge(String.valueOf(tag));
                                            bv_m.setTag(tag);
                                        } else if (mRb_e.isChecked()) {
                                            int tag = (int) bv_e.getTag();
                                            tag -= 1;
                                            tag = tag < 0 ? 0 : tag;
                                            bv_e.showBadge(String.valueOf(tag));
                                            bv_e.setTag(tag);

                                        } else {
                                            int tag = (int) bv_w.getTag();
                                            tag -= 1;
                                            tag = tag < 0 ? 0 : tag;
                                            bv_w.showBadge(String.valueOf(tag));
                                            bv_w.setTag(tag);

                                        }
                                    }
                                    dialog.dismiss();
                                }
                                // Page 1 is reloaded after any successful response, whatever its
                                // code.
                                mPage = 1;
                                query();
                            }

                            @Override
                            public void onFailure(OkHttpException failure) {
                                T.showLong(failure.getEmsg());
                            }
                        });

            }
        });
    }


    /**
     * 接单（预约单、自动配送）
     */
    private void doConfirmRsvOrderClick(String logisticsType) {
        // The parameter carries the logistics status chosen in DistributorDialog, or null when no
        // dialog was shown. Every branch makes the same presenter call, with the order's own
        // logistics type and the delivery name and phone, which orderreceiving may just have set.
        if (mRecordsBean == null) return;
        final WaimaiOrder.RecordsBean item = mRecordsBean;
        if (!"0".equals(item.getOrderBusinessType()) || !"1".equals(item.getLogisticsType())) {
            mPresenter.doConfirmRsvOrder(item,
                    item.getLogisticsType(),
                    logisticsType,
                    item.getDeliveryName(),
                    item.getDeliveryPhone(),
                    true);
        } else {
            if ("1".equals(item.getLogisticsType())) {
                mPresenter.doConfirmRsvOrder(item,
                        item.getLogisticsType(),
                        logisticsType,
                        item.getDeliveryName(),
                        item.getDeliveryPhone(),
                        true);

            } else {
                mPresenter.doConfirmRsvOrder(item,
                        item.getLogisticsType(),
                        logisticsType,
                        item.getDeliveryName(),
                        item.getDeliveryPhone(),
                        true);
            }
        }
    }

    /**
     * The presenter calls this after a confirm succeeds. The local removal and reselection show at
     * once, and the page-1 query then replaces the adapter when it returns.
     */
    @Override
    public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean mRecordsBean) {
        mPage = 1;
        query();
        refreshDetail(mAdapterH.setSelectedAndNotifyItemChanged(mAdapterH.removeData(mRecordsBean)));
    }

    /**
     * 自行结算
     */
    private void doCashRsvOrderClick(String payType, POS_Payment pos_payment) {
        // Mode "M" carries the chosen payment, while mode "A" passes null. The captured item stays
        // tied to this request even if the selection changes before the reply.
        if (mRecordsBean == null) return;
        final WaimaiOrder.RecordsBean item = mRecordsBean;

        TakeoutRequest.doCashRsvOrder(this, mRecordsBean, item.getOrderId(),
                item.getWaimaiType(),
                payType,
                pos_payment,
                new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        T.showLong("外卖结算成功");
                        if (item != null) {
                            // Orders with pay type "4" get a payment receipt printed through the
                            // presenter once settling succeeds.
                            if (!TextUtils.isEmpty(item.getPayType()) && item.getPayType().equals("4")) {
                                mPresenter.printFacePayment(item, countType);
                            }
                        }
                        // The order is removed locally only on code 0. The reload after it runs on
                        // every success callback.
                        if (responseObj.getCode() == 0) {
                            refreshDetail(mAdapterH.setSelectedAndNotifyItemChanged(mAdapterH.removeData(item)));
                        }
                        mPage = 1;
                        query();
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showLong(failure.getEmsg());
                    }
                });
    }

    @Override
    public void doDeliveryRsvOrder_success(WaimaiOrder.RecordsBean mRecordsBean) {
        // The presenter calls this after delivery completes. The order is removed locally first,
        // then page 1 is reloaded.
        refreshDetail(mAdapterH.setSelectedAndNotifyItemChanged(mAdapterH.removeData(mRecordsBean)));
        mPage = 1;
        query();
    }

    /**
     * 拒绝/同意 退款申请对话框
     */
    private void doDealRefundLiteDialog(final boolean isAgree) {
        if (mRecordsBean == null) return;
        // The dialog shows the order's cancel reason. Its callback closes the dialog before
        // sending the decision with the entered reason.
        new TakeoutDisagreeReasonDialog(this, mRecordsBean.getCancelReason(), isAgree, (dialogInterface, reason) -> {
            dialogInterface.dismiss();
            doDealRefundLite(isAgree, reason);
        }).show();
    }

    /**
     * 拒绝/同意 退款申请
     *
     * @param isAgree 是否同意
     */
    private void doDealRefundLite(final boolean isAgree, String reason) {
        // There is no null check here. The method is reached only through doDealRefundLiteDialog,
        // which checks the selection.
        final WaimaiOrder.RecordsBean item = mRecordsBean;

        TakeoutRequest.doDealRefundLite(this,
                item.getOrderId(),
                reason,
                item.getWaimaiType(),
                isAgree,
                new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        // The toast reflects the decision and is shown before the response code is
                        // checked.
                        T.showLong(isAgree ? "同意退款成功" : "拒绝退款成功");
                        if (responseObj.getCode() == 0) {
                            final WaimaiOrder.RecordsBean selectedBean = mAdapterH.setSelectedAndNotifyItemChanged(mAdapterH.removeData(item));
                            // An agreed refund prints a refund slip on a background task, using
                            // the start-up customer and private flags and false as the last
                            // argument. The detail shows the next selected order only after
                            // printing finishes. A refusal updates the list but not the detail
                            // here; the page-1 reload does that.
                            if (isAgree) {
                                /*本地打印退款单*/
                                new SingleAsyncTask(TakeoutActivity.this) {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        mPresenter.print(item, countType, isTakeoutCustomer, isTakeoutPrivate, false);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        refreshDetail(selectedBean);
                                    }
                                }.execute();
                            }
                        }
                        mPage = 1;
                        query();
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showLong(failure.getEmsg());
                    }
                });
    }


    /**
     * 查询外卖订单
     */
    private void query() {
        // Both fields hold yyyy-MM-dd text, written by time() and dateDialog. A reversed range
        // stops here with no request. A start and end on the same day is allowed. Both parse to the
        // start of their day; TakeoutRequest moves the end to 23:59:59 of that day.
        final long startDate = DateUtil.parseStrToDate(mEt_startDate.getText().toString(), "yyyy-MM-dd").getTime(),
                endDate = DateUtil.parseStrToDate(mEt_endDate.getText().toString() + " 23:59:59", "yyyy-MM-dd").getTime();
        if (startDate > endDate) {
            T.showShort("开始时间不能大于结束时间");
            mRefreshLayout.setRefreshing(false);
            return;
        }
        // With the pick-up box checked, the trimmed text is sent as a pick-up number. Otherwise it
        // is sent as a general search. The other slot gets null.
        String fuzzySearch = et_fuzzySearch.getText().toString().trim();
        // Page size is 10. The platform and status filters come from the checked buttons' tags.
        TakeoutRequest.getWaimaiOrderPage(this, true, startDate, endDate, findViewById(mRg.getCheckedRadioButtonId()).getTag().toString(), findViewById(mRg_countType.getCheckedRadioButtonId()).getTag().toString(), mCb_pickUpNumber.isChecked() ? null : fuzzySearch, mCb_pickUpNumber.isChecked() ? fuzzySearch : null, null, mPage, 10, new DisposeDataListener<WaimaiOrder>() {
            @Override
            public void onSuccess(WaimaiOrder responseObj) {

                mRefreshLayout.setRefreshing(false);
                // Counts are refreshed after every successful page, for the same platform and
                // dates.
                getCountOrder(findViewById(mRg.getCheckedRadioButtonId()).getTag().toString(), startDate, endDate);

                List<WaimaiOrder.RecordsBean> records = responseObj.getRecords();
                // The first page replaces the adapter rather than appending to it. mPage is bumped
                // to 2 before loadMoreFinish is called, so "has more" means the total page count
                // is at least 2. For example, pages=2 allows a load-more, while pages=1 shows the end
                // of the list.
                if (mPage == 1) {
                    mPage++;

                    mAdapterH = new MyAdapter(records);
                    mRvH.setAdapter(mAdapterH);

                    boolean isEmpty = records.size() == 0;
                    mRvH.loadMoreFinish(isEmpty, responseObj.getPages() >= mPage);

                    if (isEmpty) {
                        refreshDetail(null);
                    } else {
                        // Selects the first row. The same bean then fills the detail and sets the
                        // buttons, and selfDeliveryOrder applies last, just as a row click would.
                        refreshDetail(mAdapterH.setSelectedAndNotifyItemChanged(0));
                        switchButton(mAdapterH.setSelectedAndNotifyItemChanged(0));
                        selfDeliveryOrder();
                    }

                } else {
                    // Later pages append. mPage advances only while the server reports more pages
                    // than the current one. For example, with pages=3 and mPage=2 it becomes 3 and
                    // load-more stays open; at mPage=3 it closes.
                    if (records.size() > 0) {
                        mAdapterH.getData().addAll(records);
                        mAdapterH.notifyDataSetChanged();
                        if (responseObj.getPages() > mPage) {
                            mPage++;
                            mRvH.loadMoreFinish(false, true);
                        } else {
                            mRvH.loadMoreFinish(false, false);
                        }
                    } else {
                        mRvH.loadMoreFinish(false, false);
                    }
                }

            }

            @Override
            public void onFailure(OkHttpException failure) {
                // A failure stops the spinner and marks load-more as failed. A fixed
                // network-failure text is used when the message is empty, and the toast appears
                // only when a message exists.
                mRefreshLayout.setRefreshing(false);
                if (TextUtils.isEmpty(failure.getEmsg())) {
                    mRvH.loadMoreError(failure.getEcode(), "请求网络失败");
                } else {
                    mRvH.loadMoreError(failure.getEcode(), failure.getEmsg());
                    T.showLong(failure.getEmsg());
                }
            }
        });
    }

    /**
     * 统计外卖订单
     *
     * @param waimaiType m,e,w
     * @param startDate  毫秒时间戳
     * @param endDate    毫秒时间戳
     */
    private void getCountOrder(String waimaiType, long startDate, long endDate) {
        // The total uses the counter for the checked platform. The six status counters are the
        // same for every platform. A response without data keeps the old numbers.
        TakeoutRequest.getCountOrderByTime(this, waimaiType, startDate, endDate, true, new DisposeDataListener<CountOrder>() {
            @Override
            public void onSuccess(CountOrder responseObj) {
                CountOrder.DataBean data = responseObj.getData();
                if(null == data) return;
                if (mRb_e.isChecked()) {
                    mTv_countAll.setText(data.getCountElm() + "");

                } else if (mRb_m.isChecked()) {
                    mTv_countAll.setText(data.getCountMeituan() + "");

                } else {
                    mTv_countAll.setText(data.getCountMicroShop() + "");

                }
                mTv_countWaitReceive.setText(data.getCountWaitReceive() + "");
                mTv_countWaitDelivery.setText(data.getCountWaitDelivery() + "");
                mTv_countDsyIsPaid.setText(data.getCountDsyIsPaid() + "");
                mTv_countUserApplyCancel.setText(data.getCountUserApplyCancel() + "");
                mTv_countCancel.setText(data.getCountCancel() + "");
                mTv_countFinish.setText(data.getCountFinish() + "");
            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showShort("获取订单统计失败");
            }
        });
    }

    /**
     * 设置默认时间
     */
    private void time() {
        // Both fields start at today's date. Touching either one opens a date picker for it.
        Calendar c = Calendar.getInstance();
        mEt_endDate.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        mEt_endDate.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mEt_endDate);
            }
        });
        mEt_startDate.setText(DateUtil.parseDateToStr(c, "yyyy-MM-dd"));
        mEt_startDate.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mEt_startDate);
            }
        });
    }

    /**
     * 日历弹窗
     */
    private void dateDialog(final EditText et) {
        Calendar c = Calendar.getInstance();
        // The picker opens at the date already in the field. DatePicker gives a zero-based month,
        // which is passed as given to DateUtil. Picking a date does not query; the user must press
        // query.
        c.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                et.setText(DateUtil.parseDateToStr(year, month, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.show();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull refresh always starts again from page 1.
            mPage = 1;
            query();
        }
    };

    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // No reset here, so the request uses the page that the last result stored.
            query();
        }
    };

    /**
     * BaseRadioAdapter keeps one selected position. Rows use it to pick colours, and the screen
     * uses it after removals to pick the next selection.
     */
    class MyAdapter extends BaseRadioAdapter<MyAdapter.ViewHolder, WaimaiOrder.RecordsBean> {

        public MyAdapter(List<WaimaiOrder.RecordsBean> list) {
            super(list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_takeout_h, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            WaimaiOrder.RecordsBean item = getItem(position);
            int textColor, backColor;
            // Status labels appear only in the "all" tab. A refund status of "applied" or
            // "arbitrating" overrides the order status and shows the refund label.
            if (countType.equals("countWaitAll")) {//type为全部订单，单独处理状态
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (item.getRefundStatus().equals("applied") || item.getRefundStatus().equals("arbitrating")) {//退款中
                    holder.tvStatus.setText("退款单");
                } else {

                    switch (item.getStatus()) {
                        case "0":
                            holder.tvStatus.setText("待接单");
                            break;
                        case "1":
                            holder.tvStatus.setText("待接单");
                            break;
                        case "2":
                            holder.tvStatus.setText("待配送");
                            break;
                        case "3":
                            holder.tvStatus.setText("退款单");
                            break;
                        case "6":
                            holder.tvStatus.setText("待收银");
                            break;
                        case "8":
                            holder.tvStatus.setText("完成");
                            break;
                        case "9":
                            holder.tvStatus.setText("已作废");
                            break;
                        case "10":
                            holder.tvStatus.setText("退款单");
                            break;
                    }
                }
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }

            // In the wait-receive tab the selected row is red text on white. In other tabs it is
            // white on the theme colour, and unselected rows are black on light grey.
            if (getSelected() == position) {
                if (countType.equals("countWaitReceive")) {
                    textColor = getResources().getColor(R.color.text_red);
                    backColor = getResources().getColor(R.color.white);
                } else {
                    textColor = getResources().getColor(R.color.white);
                    backColor = getResources().getColor(R.color.app_theme);

                }

            } else {
                textColor = getResources().getColor(R.color.text_black);
                backColor = getResources().getColor(R.color.bg_light);
            }
            // The row text begins with the name and phones from recipientName, and lines are
            // appended after it.
            StringBuffer stringBuffer = new StringBuffer(recipientName(item));

            // The self-settle tab adds a logistics status line. Statuses 0 and 20 show the same
            // text, and any other value adds only the line break.
            if ("countDsyIsPaid".equals(countType)) {
                stringBuffer.append("\n");
                switch (item.getLogisticsStatus()) {
                    case 0:
                        stringBuffer.append("配送单发往配送");
                        break;
                    case 10:
                        stringBuffer.append("配送单已确认(骑手接单)");
                        break;
                    case 20:
                        stringBuffer.append("配送单发往配送");
                        break;
                    case 30:
                        stringBuffer.append("配送失败");
                        break;
                    case 40:
                        stringBuffer.append("骑手已送达");
                        break;
                    case 100:
                        stringBuffer.append("配送单已取消");
                        break;
                }
            } else if ("countUserApplyCancel".equalsIgnoreCase(countType)) {// 申请取消原因
                stringBuffer.append("\n");
                stringBuffer.append("申请取消原因：");
                // A reason that contains "user" has the word, colons, quotes and braces stripped.
                // For example, {"user":"late"} becomes late.
                if (item.getCancelReason().contains("user")) {
                    String reason = item.getCancelReason().replace("user", "").replace(":", "").replace("\"", "").replace("{", "").replace("}", "");
                    stringBuffer.append(reason);
                } else {
                    stringBuffer.append(item.getCancelReason());
                }
            }
            // The phone line is added only when the raw phone text is longer than 3 characters.
            if (item.getRecipientPhone().length() > 3) {
                stringBuffer.append("\n");
                stringBuffer.append("手机号：");
                stringBuffer.append(item.getRecipientPhone());
                stringBuffer.append("\n");
            } else {
                stringBuffer.append("\n");
            }
            stringBuffer.append(item.getCtime());
            stringBuffer.append("\n");
            stringBuffer.append("订单号：");
            stringBuffer.append(item.getOrderId());

            //配送
            if ("0".equals(item.getOrderBusinessType())) {
                if (!TextUtils.isEmpty(item.getDeliveryPhone())) {
                    stringBuffer.append("\n");
                    stringBuffer.append("配送员：");
                    stringBuffer.append(item.getDeliveryName());
                    stringBuffer.append("（");
                    stringBuffer.append(item.getDeliveryPhone());
                    stringBuffer.append("）");
                }
                stringBuffer.append("\n");
                stringBuffer.append(item.getRecipientAddress());
            } else {
                stringBuffer.append("\n");
                stringBuffer.append("到店自取 取件码：");
                stringBuffer.append(item.getPickUpNumber());
            }
            holder.tv.setText(stringBuffer);
            holder.tvStatus.setTextColor(textColor);
            holder.tv.setTextColor(textColor);
            holder.llItem.setBackgroundColor(backColor);

        }

        class ViewHolder extends BaseViewHolder {

            LinearLayout llItem;
            TextView tv;
            TextView tvStatus;

            public ViewHolder(View view) {
                super(view);
            }

            @Override
            protected void bindViews() {
                tv = (TextView) itemView.findViewById(R.id.tv);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
                llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }

    /**
     * Acts only in the "all" and self-settle tabs. Other tabs keep the set chosen by
     * selectCountType. bean must not be null, since its fields are read straight away. Callers run
     * selfDeliveryOrder afterwards, which can override these choices.
     */
    public void switchButton(WaimaiOrder.RecordsBean bean) {

        if (countType.equals("countWaitAll")) {
            bt_doCancelRsvOrder.setVisibility(View.GONE);
            bt_doConfirmRsvOrder.setVisibility(View.GONE);
            bt_doCashRsvOrder.setVisibility(View.GONE);
            bt_doDealRefundLite0.setVisibility(View.GONE);
            bt_doDealRefundLite1.setVisibility(View.GONE);
            bt_doDeliveryRsvOrder.setVisibility(View.GONE);
            mBt_print.setVisibility(View.GONE);
            // An order in refund overrides its status and shows only the refuse and agree buttons.
            if (bean.getRefundStatus().equals("applied") || bean.getRefundStatus().equals("arbitrating")) {
                {//退款中
                    bt_doDealRefundLite0.setVisibility(View.VISIBLE);
                    bt_doDealRefundLite1.setVisibility(View.VISIBLE);
                }
            } else {
                switch (bean.getStatus()) {
                    case "0"://待接单

                        bt_doCancelRsvOrder.setText("不接");
                        bt_doCancelRsvOrder.setVisibility(View.VISIBLE);
                        bt_doConfirmRsvOrder.setVisibility(View.VISIBLE);
                        break;
                    case "1"://待接单

                        bt_doCancelRsvOrder.setText("不接");
                        bt_doCancelRsvOrder.setVisibility(View.VISIBLE);
                        bt_doConfirmRsvOrder.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        bt_doCancelRsvOrder.setText("作废");
                        bt_doCancelRsvOrder.setVisibility(View.VISIBLE);
                        bt_doDeliveryRsvOrder.setVisibility(View.VISIBLE);
                        mBt_print.setVisibility(View.VISIBLE);
                        break;
                    case "3"://退款单

                        bt_doDealRefundLite0.setVisibility(View.VISIBLE);
                        bt_doDealRefundLite1.setVisibility(View.VISIBLE);
                        break;
                    case "6":

                        // Status "6" follows the same pay-type and logistics rules as
                        // selfDeliveryOrder, applied here for the "all" tab.
                        if ((null != bean) && bean.getLogisticsType().equals("5")) {

                            bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                            mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                            bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
                        } else {
                            if ((null != bean) && !bean.getPayType().equals("4")) {
                                if (String.valueOf(bean.getLogisticsStatus()).equals("20")) {
                                    bt_doDeliveryRsvOrder.setVisibility(View.VISIBLE);//配送按钮
                                    bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
                                    mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                                } else {
                                    bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                                    mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                                    bt_doCashRsvOrder.setVisibility(View.GONE);//自行结算
                                }
                            } else {
                                if ((null != bean) && bean.getPayType().equals("4")) {
                                    bt_doDeliveryRsvOrder.setVisibility(View.GONE);//配送按钮
                                    bt_doCashRsvOrder.setVisibility(View.VISIBLE);//自行结算
                                    mBt_print.setVisibility(View.VISIBLE);//打印订单按钮
                                } else {
                                    bt_doCashRsvOrder.setVisibility(View.VISIBLE);//自行结算
                                    mBt_print.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                        break;
                    case "8":
                        mBt_print.setVisibility(View.VISIBLE);
                        break;
                    case "9":
                        mBt_print.setVisibility(View.VISIBLE);
                        break;
                    case "10"://退款单
                        bt_doDealRefundLite0.setVisibility(View.VISIBLE);
                        bt_doDealRefundLite1.setVisibility(View.VISIBLE);
                        break;
                }

            }
        } else if (countType.equals("countDsyIsPaid")) {
            bt_doCashRsvOrder.setVisibility(View.GONE);
            mBt_print.setVisibility(View.GONE);
            // In the self-settle tab, a status "6" reservation order ("1") gets print only. Other
            // status "6" orders also get settle. Any other status leaves both hidden.
            if (bean.getStatus().equals("6")) {
                {
                    if (bean.getOrderBusinessType().equals("1")) {
                        mBt_print.setVisibility(View.VISIBLE);
                    } else {
                        bt_doCashRsvOrder.setVisibility(View.VISIBLE);
                        mBt_print.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 刷新订单明细
     */
    private void refreshDetail(WaimaiOrder.RecordsBean mRecordsBean) {
        // Besides row clicks, this is where the selection is set, so passing null both clears the
        // panel and clears mRecordsBean.
        this.mRecordsBean = mRecordsBean;
        if (mRecordsBean == null) {
            tv_orderId.setText("");
            tv_ctime.setText("");
            mTotalPrice.setText("0.00");
            mTv_boxPrice.setText("0.00");
            mTv_deliverFee.setText("0.00");
            mTv_qty.setText("0");
            tv_offer_details.setText("");
            tv_preferential_amount.setText("");
            mTv_deliveryName.setText("");
            mTv_hasInvoiced.setText("");
            mTv_description.setText("");
            tv_recipientName.setText("");
            // With no order, the detail list is reset to an empty adapter and the discount panel
            // and cancel-delivery button are hidden.
            rv_detail.setAdapter(new DetailAdapter(null));
            ll_discount.setVisibility(View.GONE);
            view_discount.setVisibility(View.GONE);

            bt_cancelDelivery.setVisibility(View.GONE);
        } else {
            // The discount panel is hidden first, and shown again only when one of the branches
            // below has something to display.
            ll_discount.setVisibility(View.GONE);
            view_discount.setVisibility(View.GONE);

            List<WaimaiOrder.RecordsBean.WaimaiDetailListBean> waimaiDetailList = mRecordsBean.getWaimaiDetailList();

            tv_orderId.setText(mRecordsBean.getOrderId());
            tv_ctime.setText(mRecordsBean.getCtime());
            mTotalPrice.setText(Decimal.getTwoDecimals(mRecordsBean.getTotalPrice()));
            mTv_boxPrice.setText(Decimal.getTwoDecimals(mRecordsBean.getBoxPrice()));
            mTv_deliverFee.setText(Decimal.getTwoDecimals(mRecordsBean.getDeliverFee()));
            double reduceTotal = 0;
            double qty = 0;

            // The detail list must not be null here. Quantities are summed as a double, so three
            // single items show as "3.0".
            for (WaimaiOrder.RecordsBean.WaimaiDetailListBean s : waimaiDetailList) {
                qty += s.getQuantity();
            }
            mTv_qty.setText(String.valueOf(qty));
            mTv_deliveryName.setText(mRecordsBean.getDeliveryName());
            mTv_hasInvoiced.setText(("0".equals(mRecordsBean.getHasInvoiced()) ? "不需要" : "需要"));
            mTv_description.setText(mRecordsBean.getDescription());
            tv_recipientName.setText(recipientName(mRecordsBean));

            // Extra info longer than 2 characters is parsed as a JSON list of discounts, so "[]"
            // counts as no discount. A parsed but empty list leaves the panel hidden.
            if (mRecordsBean.getUserExtraInfo().length() > 2) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<DiscountBean>>() {
                }.getType();
                List<DiscountBean> discount = gson.fromJson(mRecordsBean.getUserExtraInfo(), type);
                if (discount != null && discount.size() > 0) {
                    ll_discount.setVisibility(View.VISIBLE);
                    view_discount.setVisibility(View.VISIBLE);
                    StringBuilder item = new StringBuilder();
                    StringBuilder preferential_amount = new StringBuilder();

                    for (int i = 0; i < discount.size(); i++) {
                        if (!TextUtils.isEmpty(discount.get(i).getReduceFree())) {
                            String reduceFree = discount.get(i).getReduceFree();
                            // Entries with an empty reduction are skipped. Each counted entry
                            // after the first index gets a comma before its label, and the
                            // reductions are added with BigDecimalUtil.
                            reduceTotal = BigDecimalUtil.add(reduceTotal, Double.parseDouble(reduceFree));
                            if (i == discount.size()) {
                                item.append(";");
                            } else if (i > 0) {
                                item.append(",");
                            }
                            switch (discount.get(i).getType()) {//优惠类型：100 优惠券优惠 101会员优惠 102 活动优惠 103改价优惠
                                case "100":
                                    item.append("优惠券优惠:");
                                    item.append(reduceFree);
                                    item.append("元");
                                    break;
                                case "101":
                                    item.append("会员优惠:");
                                    item.append(reduceFree);
                                    item.append("元");
                                    break;
                                case "102":
                                    item.append("活动优惠:");
                                    item.append(reduceFree);
                                    item.append("元");
                                    break;
                                case "103":
                                    item.append("改价优惠:");
                                    item.append(reduceFree);
                                    item.append("元");
                                    break;
                                default:
                                    item.append(discount.get(i).getRemark());
                                    break;
                            }
                        }
                    }
                    tv_preferential_amount.setText(item);

                    // The original price is the total reductions plus the paid total. For example,
                    // coupon 5 and member 3 with a total of 42 give "原价:50.0元 - 优惠8.0元 = <pay
                    // name>42.0元".
                    Double aDouble = BigDecimalUtil.add(reduceTotal, mRecordsBean.getTotalPrice());
                    preferential_amount.append("原价:").append(aDouble).append("元");
                    preferential_amount.append(" - ").append("优惠").append(reduceTotal).append("元");
                    preferential_amount.append(" = ").append(mRecordsBean.getPayName()).append(mRecordsBean.getTotalPrice()).append("元");
                    tv_offer_details.setText(preferential_amount);
                }

            } else {
                // Without discount info, the panel says there is no discount and shows the pay
                // name with the total.
                ll_discount.setVisibility(View.VISIBLE);
                view_discount.setVisibility(View.VISIBLE);
                tv_preferential_amount.setText("无折扣");
                StringBuilder preferential_amount = new StringBuilder();
                preferential_amount.append(mRecordsBean.getPayName()).append(" : ").append(mRecordsBean.getTotalPrice()).append("元");
                tv_offer_details.setText(preferential_amount);
            }

            // Replaces the delivery-name text set earlier with either a courier line (or "无" when
            // there is no phone) or the pick-up code.
            StringBuilder sb = new StringBuilder();
            if ("0".equals(mRecordsBean.getOrderBusinessType())) {
                sb.append("配送员：");
                if (!TextUtils.isEmpty(mRecordsBean.getDeliveryPhone())) {
                    sb.append(mRecordsBean.getDeliveryName());
                    sb.append("（");
                    sb.append(mRecordsBean.getDeliveryPhone());
                    sb.append("）");
                } else {
                    sb.append("无");
                }
            } else {
                sb.append("到店自取 取件码：");
                sb.append(mRecordsBean.getPickUpNumber());
            }
            mTv_deliveryName.setText(sb.toString());
            rv_detail.setAdapter(new DetailAdapter(waimaiDetailList));
        }
    }


    class DetailAdapter extends BaseRadioAdapter<DetailAdapter.ViewHolder, WaimaiOrder.RecordsBean.WaimaiDetailListBean> {

        public DetailAdapter(List<WaimaiOrder.RecordsBean.WaimaiDetailListBean> list) {
            super(list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_takeout_detail, parent, false);
            return new ViewHolder(inflate);
        }

        /**
         * Each detail row shows the goods name and quantity, with unit price and line total
         * formatted to two decimals.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean item = getItem(position);
            holder.goodsName.setText(item.getGoodsName());
            holder.quantity.setText(String.valueOf(item.getQuantity()));
            holder.price.setText(MyDecimal.getTwoDecimals(item.getPrice()));
            holder.total.setText(MyDecimal.getTwoDecimals(item.getTotal()));
        }

        class ViewHolder extends BaseViewHolder {

            TextView goodsName;
            TextView price;
            TextView quantity;
            TextView total;

            public ViewHolder(View view) {
                super(view);
            }

            @Override
            protected void bindViews() {
                goodsName = (TextView) findViewById(R.id.goodsName);
                quantity = (TextView) findViewById(R.id.quantity);
                price = (TextView) findViewById(R.id.price);
                total = (TextView) findViewById(R.id.total);
            }
        }
    }

    @Override
    protected void handleMessage(Message message) {
        // Code 200 and code -1 show the local sales-detail result. Any other code goes to the base
        // handler. The progress dialog is dismissed for every message.
        switch (message.what) {
            case 200:
                T.showLong("生成本地销售明细成功");
                break;
            case -1:
                T.showLong("生成本地销售明细失败");
                break;
            default:
                super.handleMessage(message);
                break;
        }
        dismissProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed from the service before unbinding, so the service stops calling
        // back into this activity.
        conn.close();
        unbindService(conn);
    }

    /**
     * Builds "name（phones）". recipientPhone is parsed as a JSON array, and if parsing fails the
     * error is logged and no phones are added. Without an original phone, the last character is
     * dropped to remove the trailing separator. For example, ["1","2"] gives "A（1，2）", and with an
     * original phone "9" gives "A（1，2，9）".
     */
    private String recipientName(WaimaiOrder.RecordsBean recordsBean) {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(recordsBean.getRecipientName());
        stringBuilder.append("（");
        try {
            JSONArray jsonArray = new JSONArray(recordsBean.getRecipientPhone());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringBuilder.append(jsonArray.getString(i));
                    stringBuilder.append("，");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(recordsBean.getOrgrecipientPhone())) {
            stringBuilder.append(recordsBean.getOrgrecipientPhone());
        } else {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        stringBuilder.append("）");
        return stringBuilder.toString();
    }

    /**
     * Bridges BindService order messages to the badges and the list. It receives them only between
     * onServiceConnected and close().
     */
    class MyServiceConnection implements ServiceConnection, BindService.ReceiverListener {
        private BindService bindService;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Registers itself for order messages as soon as the binder yields the service.
            bindService = ((BindService.MyBinder) service).getService();
            bindService.addReceiverListener(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        /**
         * A new order raises the badge, runs auto-accept and reloads page 1. The reload is posted
         * through runOnUiThread.
         */
        @Override
        public void meituanDealOrderMqMsg(String orderId, String orderTime) {
            int tag = (int) bv_m.getTag();
            tag += 1;
            bv_m.showBadge(String.valueOf(tag));
            bv_m.setTag(tag);
            autoReceive();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPage = 1;
                    query();
                }
            });
        }

        @Override
        public void meituanCancelOrderMqMsg(String orderId) {
            // A cancelled order lowers the badge without the zero floor used by decrementM.
            int tag = (int) bv_m.getTag();
            tag -= 1;
            bv_m.showBadge(String.valueOf(tag));
            bv_m.setTag(tag);
        }

        @Override
        public void elmDealOrderMqMsg(String orderId, String orderTime) {
            int tag = (int) bv_e.getTag();
            tag += 1;
            bv_e.showBadge(String.valueOf(tag));
            bv_e.setTag(tag);
            autoReceive();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPage = 1;
                    query();
                }
            });
        }

        @Override
        public void wangdianmirStoreCusrOrderMqMsg(String orderId, String orderTime) {
            int tag = (int) bv_w.getTag();
            tag += 1;
            bv_w.showBadge(String.valueOf(tag));
            bv_w.setTag(tag);
            autoReceive();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPage = 1;
                    query();
                }
            });
        }

        @Override
        public void elmCancelOrderMqMsg() {
            int tag = (int) bv_e.getTag();
            tag -= 1;
            bv_e.showBadge(String.valueOf(tag));
            bv_e.setTag(tag);
        }

        @Override
        public void wangdianmirStoreCusrCancelOrderMqMsg(String orderColumnId) {
            int tag = (int) bv_w.getTag();
            tag -= 1;
            bv_w.showBadge(String.valueOf(tag));
            bv_w.setTag(tag);
        }

        @Override
        public void notConfirmOrder(ClassifiedNotConfirmOrder classifiedNotConfirmOrder) {
            // A full unconfirmed-order update resets all three badges and then either auto-accepts
            // or reloads the current tab.
            updateNotConfirmOrder(classifiedNotConfirmOrder);
        }

        /**
         * This does nothing if onServiceConnected has not set bindService.
         */
        public void close() {
            if (bindService != null) {
                bindService.removeReceiverListener(this);
            }
        }
    }

}
