/*
 * Runs the payment step of a point-of-sale sale: from a sale header and its lines it applies
 * full-reduction promotions and rounding, shows receivable, paid and due amounts, and collects
 * payments until the balance is settled. Entries from the keypad, hardware keys or quick-amount
 * buttons land in mEt_gathering, whose watcher keeps mGathering and mDueIn current. The collect
 * key then routes by payment code to a scan dialog, face pay, stored-value card, credit account,
 * credit repayment or a plain payment. executePay adds each payment to salesPayHashMap and, once
 * settled, hands a copy to the Listener and resets the screen. Returns (SalesType R) carry
 * negative amounts, with the sign tests flipped.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.CouponInfoBean;
import com.evvitor.aibaopos.http.bean.CouponItem;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.dao.ChargeAccountDTO;
import com.evvitor.aibaopos.http.bean.posCustrechargeledgerBean;
import com.evvitor.aibaopos.mvp.ui.adapter.PaymentAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.SalesPayAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CustCouponListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CustCouponUseListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.paysdk.PayStateDialog;
import com.evvitor.aibaopos.paysdk.sb.SbFaceSdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.CouponType;
import com.evvitor.aibaopos.storage.sql.enums.PeriodType;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.bean.EventBusMessage;
import com.evvitor.aibaopos.utils.bean.Full;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.AccountDialog;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.CommonEditTextDialog;
import com.evvitor.aibaopos.view.dialog.OrderPriceModifyDialog;
import com.evvitor.aibaopos.view.dialog.CashItemSettingPriceDialog;
import com.evvitor.aibaopos.view.dialog.CashItemSettingSalespersonDialog;
import com.evvitor.aibaopos.view.dialog.VipPasswordCheckDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.aibaopos.wxpay.FacePay;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.DensityUtils;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FacePay.OnPayCallback so that a face payment started from scanCodeCommonFragment with
 * this fragment as callback reports back through onPaySuccess and onPayFail.
 */
public class MainGatheringFragment extends MyFragment implements FacePay.OnPayCallback {
    TextView mTv_TTLDisAmt, mtvSingleTTLDiscAmt, mTvRetailAmt, mTv_receivable, mTv_account_paid, mTv_dueIn, mTv_SalesMan_Bonus;
    EditText mEt_gathering;
    private TextView mtvFullOrderTTLDiscAmt;
    private TextView mTv_fullName, mTv_RoundAmt, mTv_receivable_des, mTv_account_paid_desc, mTv_dueIn_desc, tv_gathering;
    private TextView mBtn_price_0, mBtn_price_1, mBtn_price_2, mBtn_price_3, mBtn_price_4, mBtn_price_5, mBtn_price_6, mBtn_price_7, mBtn_price_8, mBtn_price_9, mBtn_price_del;
    private TextView mBtnKey_point, mBtnKey_sk;
    private Button mBt_dismiss, mBt_vip, mBt_alter_price, mBt_remark;
    private Button useCustCoupon;
    private LinearLayout mLl_full;
    private CheckBox mCb_print;
    private RecyclerView mRv_pay, mRv_Payment;
    private ImageView mArrow;
    private PaymentAdapter paymentAdapter;
    POS_Staff mStaff;
    POS_SalesH mSalesH;
    List<POS_SalesDetail> salesDetails;
    /**
     * mfull is the Full passed in through the arguments; fullProm uses its promotion code and name
     * and needs it to be non-null. rfull is rebuilt by every fullProm call with the best
     * full-reduction promotion found for the current lines, and is the Full handed to
     * Listener.onSubmit.
     */
    private Full mfull;
    private Full rfull;
    /**
     * mTTLDisAmt is the total discount shown on screen. mAmt is the sales amount plus the rounding
     * amount, which is the order total before rounding; alterPrice uses it as the upper bound.
     * IsEnjoyVIPAmt is the part of the order that may be discounted; mAmt minus it is the lower
     * bound for a whole-order price.
     */
    double mTTLDisAmt, mAmt, IsEnjoyVIPAmt;
    /**
     * mGathering is the amount typed into mEt_gathering, negated for returns. mPaid is the running
     * total of salesPayHashMap as returned by salesPayAdapter.notify. mDueIn is the signed
     * remainder last passed to setTvDueIn, which check() reads for the change limit.
     */
    private double mGathering, mPaid, mDueIn;
    private List<POS_Payment> mPayTypes = new ArrayList<>();
    private POS_Payment selectedPayType;
    /**
     * Holds the payment that was selected before useCustCouponPay swapped in the synthetic coupon
     * payment; executePay puts it back when a balance still remains after the coupon.
     */
    private POS_Payment selectedPayTypeOld;
    private Listener myListener;
    public static final String ACTION_PRINT = "com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PRINT";
    public static final String ACTION_PAYMENT = "com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PAYMENT";
    /**
     * showPay tracks whether the phone layout's paid list is expanded. isBookingType mirrors the
     * bookOrder switch; it changes which payments are listed and skips the customer and
     * scan-channel checks in several places.
     */
    private boolean showPay, isBookingType = false;
    private SalesType salesType = SalesType.S;
    private POS_ItemRead itemRead = new POS_ItemRead();
    private POS_CategoryRead categoryRead = new POS_CategoryRead();
    private KeyboardLayout keyboardLayout;
    private Switch bookOrder;

    public SalesType getSalesType() {
        return salesType;
    }

    /**
     * 单据的类型
     *
     * @param salesType
     */
    public void setSalesType(SalesType salesType) {
        // The booking switch exists only for returns. For any other type it is hidden and
        // unchecked; unchecking a checked switch fires its listener, which clears isBookingType
        // and rebuilds the payment list. bindViews must have run, because bookOrder is
        // dereferenced here.
        this.salesType = salesType;
        if (salesType.compareTo(SalesType.R) == 0) {
            findViewById(R.id.order_booking).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_booking).setVisibility(View.GONE);
            bookOrder.setChecked(false);
        }
        setPayTypeAdapter();
    }

    /**
     * 赊账还款
     */
    private void submitSZHK() {
        // Posts a credit-repayment record for a return instead of going through executePay. Return
        // amounts are negative, so negating SalesAmt sends a positive repayment: a header at -50
        // gives a transAmt of 50. It requires customer to be non-null; setSelectPayType refuses
        // this payment without a customer when not booking.
        RequestParams requestParams = new RequestParams();
        requestParams.put("storeId", C.StoreId);
        requestParams.put("storeName", C.StoreName);
        requestParams.put("storeSysCode", C.StoreSysCode);
        requestParams.put("posId", C.POSId);
        requestParams.put("transId", "00");
        requestParams.put("transNo", "00");
        requestParams.put("transType", "1");
        requestParams.put("transAmt", mSalesH.getSalesAmt() * -1f);
        // One Date feeds both transDate and createdTime, so the day and the timestamp always
        // agree; repayNo is made distinct per millisecond.
        Date date = new Date();
        requestParams.put("transDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
        requestParams.put("custId", customer.getId());
        requestParams.put("custCode", customer.getCustCode());
        requestParams.put("custName", customer.getCustName());
        requestParams.put("payId", selectedPayType.getId());
        requestParams.put("payCode", selectedPayType.getPayCode());
        requestParams.put("payName", selectedPayType.getPayName());
        requestParams.put("repayNo", "SZHK" + System.currentTimeMillis());
        requestParams.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        requestParams.put("createdBy", C.posStaff.getStaffCode());
        requestParams.put("cashierId", C.posStaff.getId());
        requestParams.put("cashierCode", C.posStaff.getStaffCode());
        requestParams.put("cashierName", C.posStaff.getStaffName());
        VersionRequest.submitSZHK(getContext(), requestParams, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // On success the sale is submitted with a copy of the current payment map. No
                // POS_SalesPay entry is added for the repayment itself; only its payment name
                // travels as the last argument.
                myListener.onSubmit(mSalesH, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff, rfull, selectedPayType.getPayName());
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure the sale stays open with nothing recorded, so the cashier can retry
                // or pick another payment.
                Log.e("submitSZHK", "onFailure：" + JSONObject.toJSONString(e));
                T.showShort("赊账还款失败！");
            }
        });
    }

    /**
     * Payment entries of the current sale. Regular payments are keyed by payment id, the coupon
     * payment by C.StoreId plus YHJ, and change entries by their own id plus the change flag. It
     * is created in onActivityCreated, and the same map instance is given to salesPayAdapter, so
     * both see every update.
     */
    private HashMap<String, POS_SalesPay> salesPayHashMap;
    private View.OnClickListener mKeyBoardClickListener;
    /**
     * Customer attached to the sale, either from the arguments or from setPOSCustomer. When
     * present, refresh and calculatePrice copy it into the header, and setPayTypeAdapter
     * preselects the AD payment.
     */
    private POS_Customer customer = null;

    /**
     * Packs the header, the lines and the Full into the arguments. The line list must really be
     * Serializable, because it is only cast and not copied; onCreate reads the header, while
     * onActivityCreated reads the lines and the Full.
     */
    public static MainGatheringFragment newInstance(POS_SalesH salesH, List<POS_SalesDetail> salesDetails, Full full) {
        Bundle args = new Bundle();
        args.putSerializable("salesH", salesH);
        args.putSerializable("salesDetails", (Serializable) salesDetails);
        args.putSerializable("mfull", full);
        MainGatheringFragment fragment = new MainGatheringFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but also stores the customer, which onCreate restores into the
     * customer field.
     */
    public static MainGatheringFragment newInstance(POS_SalesH salesH, List<POS_SalesDetail> salesDetails, Full full, POS_Customer customer) {
        Bundle args = new Bundle();
        args.putSerializable("salesH", salesH);
        args.putSerializable("salesDetails", (Serializable) salesDetails);
        args.putSerializable("customer", customer);
        args.putSerializable("mfull", full);
        MainGatheringFragment fragment = new MainGatheringFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration happens here, while unregistration is in onDestroyView, so onGetMessage can
     * receive messages only between these two points. Without arguments the fragment starts with
     * an empty S-type header and no customer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化eventbus
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSalesH = (POS_SalesH) arguments.getSerializable("salesH");
            customer = (POS_Customer) arguments.getSerializable("customer");
        } else {
            mSalesH = new POS_SalesH(SalesType.S);
            customer = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.gathering_fragment;
    }

    @Override
    protected void bindViews() {
        mTv_RoundAmt = findViewById(R.id.tv_RoundAmt);
        mTv_receivable = findViewById(R.id.tv_receivable);
        mTv_receivable_des = findViewById(R.id.tv_receivable_des);
        mTv_account_paid_desc = findViewById(R.id.tv_account_paid_desc);
        mTv_TTLDisAmt = findViewById(R.id.tv_TTLDisAmt);
        mTv_account_paid = findViewById(R.id.tv_account_paid);
        mRv_pay = findViewById(R.id.rv_pay);
        mTv_dueIn = findViewById(R.id.tv_dueIn);
        tv_gathering = findViewById(R.id.tv_gathering);
        mTv_SalesMan_Bonus = findViewById(R.id.tv_SalesMan_Bonus);
        mBt_dismiss = findViewById(R.id.finish);
        useCustCoupon = findViewById(R.id.use_cust_coupon);
        // The coupon button shows only when a customer is set, the device is not a phone, C.isYun
        // is true and C.storeVersionType is one of the four listed values. setPOSCustomer repeats
        // the same test when the customer changes later.
        if (customer != null && (!isPhone() && C.isYun) && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType) || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))) {
            useCustCoupon.setVisibility(View.VISIBLE);
        } else {
            useCustCoupon.setVisibility(View.GONE);
        }
        mBt_vip = findViewById(R.id.bt_vip);
        mBt_alter_price = findViewById(R.id.bt_alter_price);
        mBt_remark = findViewById(R.id.bt_remark);
        Vu.setBackgroundTintList(mBt_dismiss, mBt_vip);
        mEt_gathering = findViewById(R.id.et_gathering);
        KeyBoardUtils.hideSoftInputMethod(mEt_gathering);
        mRv_Payment = findViewById(android.R.id.list);
        mTv_dueIn_desc = findViewById(R.id.tv_payment_no_desc);
        mCb_print = findViewById(R.id.cb_print);
        // Each change of the print checkbox is copied into C.isReceiptPrinter. initView and revers
        // read that value back into the checkbox, and onReceive can set the box from a broadcast.
        mCb_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                C.isReceiptPrinter = isChecked;
            }
        });

        mLl_full = findViewById(R.id.ll_full_discount);
        mTv_fullName = findViewById(R.id.tv_fullName);
        mTvRetailAmt = findViewById(R.id.tv_RetailAmt);
        mtvSingleTTLDiscAmt = findViewById(R.id.tv_SingleTTLDiscAmt);
        mtvFullOrderTTLDiscAmt = findViewById(R.id.tv_FullOrderTTLDiscAmt);
        mBtn_price_1 = findViewById(R.id.btn_price_1);
        mBtn_price_2 = findViewById(R.id.btn_price_2);
        mBtn_price_3 = findViewById(R.id.btn_price_3);
        mBtn_price_4 = findViewById(R.id.btn_price_4);
        mBtn_price_5 = findViewById(R.id.btn_price_5);
        mBtn_price_6 = findViewById(R.id.btn_price_6);
        mBtn_price_7 = findViewById(R.id.btn_price_7);
        mBtn_price_8 = findViewById(R.id.btn_price_8);
        mBtn_price_9 = findViewById(R.id.btn_price_9);
        mBtn_price_0 = findViewById(R.id.btn_price_0);
        mBtn_price_del = findViewById(R.id.btn_price_del);
        mBtnKey_point = findViewById(R.id.btn_price_point);
        keyboardLayout = findViewById(R.id.commonKeyBoard);
        // The shared keypad types into mEt_gathering, and its confirm presses the collect key.
        // isNoFastClick drops rapid repeats, so one confirm cannot start two payments. mBtnKey_sk
        // is only assigned in initKeyBoard, so a confirm works only after initView.
        keyboardLayout.setEditText(mEt_gathering);
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String price) {
                if (OnMultiClickListener.isNoFastClick()) {
                    mBtnKey_sk.performClick();
                }
            }
        });
        if (isPhone()) {
            mArrow = findViewById(R.id.arrow);
            mArrow.setOnClickListener(this);
        }

        bookOrder = findViewById(R.id.order_booking_switch);
        // The booking switch starts visible only for return headers, using the same test as
        // setSalesType.
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            findViewById(R.id.order_booking).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_booking).setVisibility(View.GONE);
        }
        // Toggling booking mode rebuilds the payment list, since booking changes which payments
        // are offered. On a phone the grid is made 130dp tall (two rows) when there are more than
        // spanCount payments, and 65dp (one row) otherwise.
        bookOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isBookingType = isChecked;
                setPayTypeAdapter();
                if (isPhone()) {
                    if (mPayTypes.size() > spanCount) {
                        ViewGroup.LayoutParams lp = mRv_Payment.getLayoutParams();
                        lp.height = DensityUtils.dp2px(130);
                        mRv_Payment.setLayoutParams(lp);
                    } else {
                        ViewGroup.LayoutParams lp = mRv_Payment.getLayoutParams();
                        lp.height = DensityUtils.dp2px(65);
                        mRv_Payment.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView() {
        //显示返回
        if (C.gathering_mode) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when gathering mode changes.
            mBt_dismiss.setVisibility(View.VISIBLE);
        } else {
            mBt_dismiss.setVisibility(View.INVISIBLE);
        }

        //权限判断
        if (C.posStaff.isPERMISSION整单折扣() && SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
            // The whole-order discount button is enabled only when the cashier has that permission
            // and the sale is not a return. setView and onKeyUp repeat the same test, so a change
            // here belongs in all three places.
            mBt_alter_price.setEnabled(true);
        } else {
            mBt_alter_price.setEnabled(false);
        }

        setViewClick(new View[]{mBt_alter_price, mBt_dismiss, mBt_vip, mTv_SalesMan_Bonus, mBt_remark, useCustCoupon});
        // The payment grid has spanCount columns. spanCount is a field initialiser, so it is
        // already 3 here even though it is declared at the end of the class.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_Payment.setLayoutManager(layoutManager);
        mRv_Payment.addItemDecoration(new GridLayoutSpacesItemDecoration(getResources().getInteger(R.integer.recharge_payment_leftright), getResources().getInteger(R.integer.recharge_payment_topbottom)));

        // Reverse layout with stack-from-end makes the paid-payment list fill from the bottom
        // edge.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setReverseLayout(true);
        layoutManager2.setStackFromEnd(true);
        mRv_pay.setLayoutManager(layoutManager2);
        mRv_pay.setHasFixedSize(true);
        mCb_print.setChecked(C.isReceiptPrinter);

        // A long press selects the whole amount, so the next digit replaces it instead of
        // appending to it.
        mEt_gathering.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
                return true;
            }
        });
        mEt_gathering.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including the many setText calls in this class, so any
            // programmatic change of the amount also updates mGathering, mDueIn and the due label.
            // The due amount is taken before the entry: SalesAmt minus mPaid.
            @Override
            public void afterTextChanged(Editable s) {
                double dueIn = BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid);
                // The Runnable re-reads the field when it runs instead of capturing s, then passes
                // the text to C.guestShow.pay.
                C.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        String money = mEt_gathering.getText().toString();
                        C.guestShow.pay(money);

                    }
                });
                // Empty text or a lone "." fails to parse, so the entry counts as 0 and the full
                // remainder is shown. For returns the entry is negated to match the negative
                // amounts. For example, with a sale of 100, 30 paid and 50 typed, dueIn is 70 and
                // 20 is shown as still to collect; with a return of -100 and 100 typed, the due
                // becomes 0.
                try {
                    mGathering = Double.parseDouble(s.toString());
                    if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                        mGathering = -mGathering;
                    }
                } catch (NumberFormatException e) {
                    mGathering = 0;
                    //未输入
                    setTvDueIn(dueIn);
                    return;
                }
                setTvDueIn(BigDecimalUtil.sub(dueIn, mGathering));
            }
        });

        // initKeyBoard assigns mBtnKey_sk, which the keypad confirm, clickSK and onKeyUp all
        // press, so it must run here. The receiver registration is what lets onReceive handle
        // ACTION_PRINT and ACTION_PAYMENT.
        initKeyBoard();
        initYuan();
        registerReceiver(ACTION_PRINT, ACTION_PAYMENT);
    }

    /**
     * Stores the signed remainder in mDueIn and shows its absolute value under a caption chosen by
     * type and sign. For S and W a negative value means change is due; for R a positive value
     * does. For example, a sale of 100 with 120 tendered gives -20, shown as 20 change. Other
     * sales types keep their current caption, because the switch has no default branch.
     */
    private void setTvDueIn(double dueIn) {
        mDueIn = dueIn;
        switch (mSalesH.getSalesType()) {
            case S:
            case W:
                if (dueIn >= 0) {
                    mTv_dueIn_desc.setText("待收");
                } else {
                    mTv_dueIn_desc.setText("找零");
                }
                break;
            case R:
                if (dueIn <= 0) {//应退、待退
                    mTv_dueIn_desc.setText("待退");
                } else {
                    mTv_dueIn_desc.setText("找零");
                }
                break;
        }
        mTv_dueIn.setText(Decimal.getTwoDecimals(Math.abs(dueIn)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        salesPayHashMap = new HashMap<>();

        salesPayAdapter = new SalesPayAdapter(getContext(), salesPayHashMap);
        mRv_pay.setAdapter(salesPayAdapter);
        salesPayAdapter.setOnItemClickListener(new SalesPayAdapter.OnItemClickListener() {

            // Only the coupon row reacts to a click: it opens the list of coupons in use so that
            // single coupons or all of them can be removed.
            @Override
            public void onClick(POS_SalesPay salesPay, View view) {
                if (salesPay.getPayId().equals(C.StoreId + "YHJ")) {
                    CustCouponUseListFragment custCouponListFragment = CustCouponUseListFragment.newInstance(mSalesH.getCustCoupons());
                    custCouponListFragment.show(getChildFragmentManager(), null);
                    custCouponListFragment.setOnItemDeleteListener(new CustCouponUseListFragment.OnItemDeleteListener() {

                        @Override
                        public void onDelete(String couponType, Object o) {

                            // All-order coupons sit directly under their type key, so removing the
                            // key removes the coupon. updateCouponInfo then recomputes the coupon
                            // payment and the amounts.
                            mSalesH.getCustCoupons().remove(couponType);
                            updateCouponInfo(custCouponListFragment);
                        }

                        // Other coupon types are stored as a map from coupon number to its data
                        // under the type key. The emptied type map is also removed, so later loops
                        // that cast every value to a map never meet an empty leftover.
                        @Override
                        public void onDelete(String couponType, String couponNo, Object o) {
                            ((HashMap) mSalesH.getCustCoupons().get(couponType)).remove(couponNo);
                            if (((HashMap) mSalesH.getCustCoupons().get(couponType)).size() == 0) {
                                mSalesH.getCustCoupons().remove(couponType);
                            }
                            updateCouponInfo(custCouponListFragment);
                        }

                        @Override
                        public void onClear() {
                            // Clearing closes the dialog, drops every coupon together with the
                            // coupon payment, and then re-runs refresh so the header amounts are
                            // rebuilt without them.
                            custCouponListFragment.dismiss();
                            clearCouponList();
                            refresh(mSalesH, salesDetails, mfull);
                        }
                    });
                }
            }

        });
        // setSelectPayType checks the position and every payment rule before changing the
        // selection.
        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener((recyclerView, position, view) -> {
            setSelectPayType(position);
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            // Items can be dragged in all four directions. Swipe flags are declared, but
            // isItemViewSwipeEnabled returns false, so onSwiped is not reached by a gesture.
            // Reordering starts on a long press.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

                return makeMovementFlags(dragFlags, swipeFlags); //设置拖拽方向和侧滑删除方向
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                paymentAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                paymentAdapter.onSwipe(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When a drag ends, the grid refresh is posted to run after this callback returns,
                // and the current order of mPayTypes is saved through POS_PaymentWrite.sortNo.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //停止拖动，刷新页面
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            paymentAdapter.notifyDataSetChanged();
                        }
                    });
                    new POS_PaymentWrite().sortNo(mPayTypes);
                }
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(mRv_Payment);

        // The payment adapter must exist before refresh runs below, because refresh calls
        // selectedPayTypeDefault, which uses paymentAdapter.
        setPayTypeAdapter();

        if (getArguments() != null) {
            // The lines and the Full are read here rather than in onCreate; refresh stores them
            // into the fields only on a non-phone device, so on a phone these assignments are what
            // fill salesDetails and mfull.
            salesDetails = (List<POS_SalesDetail>) getArguments().getSerializable("salesDetails");
            mfull = (Full) getArguments().getSerializable("mfull");

            Serializable salesH = getArguments().getSerializable("salesH");
            if (salesH != null && salesH instanceof POS_SalesH) {
                refresh((POS_SalesH) salesH, salesDetails, mfull);
            }
        }
        // Same two-row height rule as the booking switch listener, applied to the first payment
        // list.
        if (isPhone() && mPayTypes.size() > spanCount) {
            ViewGroup.LayoutParams lp = mRv_Payment.getLayoutParams();
            lp.height = DensityUtils.dp2px(130);
            mRv_Payment.setLayoutParams(lp);
        }

    }

    /**
     * 更新优惠券信息
     */
    private void updateCouponInfo(CustCouponUseListFragment custCouponListFragment) {
        // Recomputes the coupon payment as the sum of every coupon's price. An all-order type
        // holds one CustCoupon; other types hold a map from coupon number to data. For example, a
        // 10 all-order coupon plus single coupons of 5 and 3 gives 18. It expects the C.StoreId
        // plus YHJ entry to exist, which is true whenever the coupon row was clickable.
        POS_SalesPay salesPay = salesPayHashMap.get(C.StoreId + "YHJ");
        double couponTotal = 0;
        for (Map.Entry<String, Object> couponMap : mSalesH.getCustCoupons().entrySet()) {
            if (couponMap.getKey().equals(CouponType.DED_ALL.getIndex()) || couponMap.getKey().equals(CouponType.DIS_ALL.getIndex())) {
                CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) couponMap.getValue();
                couponTotal = BigDecimalUtil.add(couponAll.getPrice(), couponTotal);
            } else {
                for (Map.Entry<String, CouponInfoBean.Data> couponEntry : ((HashMap<String, CouponInfoBean.Data>) couponMap.getValue()).entrySet()) {
                    couponTotal = BigDecimalUtil.add(couponEntry.getValue().getPrice(), couponTotal);
                }
            }
        }
        salesPay.setPayAmt(couponTotal);
        // Once the coupons add up to zero, the coupon payment is dropped entirely and the dialog
        // closed, instead of keeping a zero-amount entry.
        if (couponTotal == 0) {
            salesPayHashMap.remove(C.StoreId + "YHJ");
            custCouponListFragment.dismiss();
        }
        // mPaid and the paid label are refreshed before refresh runs, because setView inside
        // refresh compares SalesAmt against mPaid.
        mPaid = salesPayAdapter.notify(salesPayHashMap);
        mTv_account_paid.setText(Decimal.getTwoDecimals(Math.abs(mPaid)));
        refresh(mSalesH, salesDetails, mfull);
        custCouponListFragment.updateData(mSalesH.getCustCoupons());
    }

    /**
     * 获取当前单据中优惠券数量
     */
    public int getCouponSize() {
        // Counts one for each all-order key and one for each coupon number inside the other type
        // maps. For example, one all-order coupon plus a type map with two entries gives 3. A null
        // coupon map gives 0.
        int couponSize = 0;
        HashMap<String, Object> stringObjectHashMap = mSalesH.getCustCoupons();
        if (stringObjectHashMap != null) {

            for (Map.Entry<String, Object> couponMap : mSalesH.getCustCoupons().entrySet()) {
                if (couponMap.getKey().equals(CouponType.DED_ALL.getIndex()) || couponMap.getKey().equals(CouponType.DIS_ALL.getIndex())) {
                    couponSize++;
                } else {
                    for (Map.Entry<String, CouponInfoBean.Data> couponEntry : ((HashMap<String, CouponInfoBean.Data>) couponMap.getValue()).entrySet()) {
                        couponSize++;
                    }
                }
            }
        }
        return couponSize;
    }

    /**
     * 清空优惠券
     */
    public void clearCouponList() {
        // Does nothing unless a coupon payment is present. Otherwise it empties the header's
        // coupons, removes the coupon payment from both the header and the local map, and
        // recomputes mPaid and the paid label.
        if (salesPayHashMap.containsKey(C.StoreId + "YHJ")) {
            mSalesH.getCustCoupons().clear();
            mSalesH.getPOS_SalesPay().remove(C.StoreId + "YHJ");
            salesPayHashMap.remove(C.StoreId + "YHJ");
            mPaid = salesPayAdapter.notify(salesPayHashMap);
            mTv_account_paid.setText(Decimal.getTwoDecimals(Math.abs(mPaid)));
        }
    }

    /**
     * Rebuilds the payable state from a header. It is skipped while the fragment is hidden, so a
     * hidden fragment keeps its old values until the next refresh. It reapplies the
     * cashier-as-salesman setting, attaches the customer, resets the whole-order discount to 0,
     * runs fullProm, issues a new sales number and id, applies rounding, and then resets the
     * payment choice and redraws.
     */
    public void refresh(POS_SalesH salesH, List<POS_SalesDetail> salesDetails, Full mfull) {
        if (this.isHidden()) {
            return;
        }
        POS_StoreParam baseCashierAsSalesman = new POS_StoreParamRead().getBaseCashierAsSalesman();
        if (baseCashierAsSalesman != null) {
            // With the cashier-as-salesman parameter equal to "1", the logged-in cashier becomes
            // mStaff, so it is passed on at submission without manual selection.
            if (baseCashierAsSalesman.getParamValue().equals("1")) {
                POS_Staff posStaff = C.posStaff;
                mStaff = posStaff;
                mTv_SalesMan_Bonus.setText(posStaff.getStaffName());
                mTv_SalesMan_Bonus.setTextColor(Color.parseColor("#087aed"));
            }
        }
        mSalesH = salesH;
        if (customer != null)
            mSalesH.setPOS_Customer(customer);
        // Any earlier whole-order discount from alterPrice is cleared, so it has to be entered
        // again after a refresh.
        mSalesH.setTTLDiscAmt(0);
        // fullProm runs only when there are lines and a Full. On a phone the fields are not
        // overwritten here; they keep what onActivityCreated loaded.
        if (salesDetails != null && salesDetails.size() > 0 && mfull != null) {
            if (!isPhone()) {
                this.salesDetails = salesDetails;
                this.mfull = mfull;
            }
            fullProm(mSalesH.getSalesAmt());

        }
        // Every call gives the header a new sales number and a new UUID, so a sale refreshed
        // several times ends with the id from the last call.
        String no = SqlUtils.salesNo(mSalesH.getSalesType(), new Date());
        String id = SqlUtils.getUUID();
        mSalesH.setSalesNo(no);
        mSalesH.setId(id);
        // The rounding amount is SalesAmt minus the MyDecimal.getMoney value, kept to two
        // decimals, and SalesAmt becomes the getMoney value. If getMoney gave 98.70 for 98.76,
        // RoundAmt would be 0.06 and SalesAmt 98.70, and mAmt adds them back to 98.76.
        mSalesH.setRoundAmt(Double.parseDouble(Decimal.getTwoDecimals(BigDecimalUtil.sub(mSalesH.getSalesAmt(), Double.parseDouble(MyDecimal.getMoney(mSalesH.getSalesAmt()))))));
        mSalesH.setSalesAmt(Double.parseDouble(MyDecimal.getMoney(mSalesH.getSalesAmt())));
        mAmt = BigDecimalUtil.add(mSalesH.getRoundAmt(), mSalesH.getSalesAmt());
        IsEnjoyVIPAmt = mSalesH.getIsEnjoyVIPAmt();

        double sub = 0.00;
        // This iterates the parameter, not the field, so callers must pass a non-null list. Each
        // free line adds qty × (retail − sales price): 3 × (4 − 1) = 9.
        for (POS_SalesDetail detail : salesDetails) {
            if (detail.isFree()) {
                sub += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
            }
        }
        // The total discount shown is single-item discounts, free lines, full markdown and the
        // whole-order discount, which is 0 at this point because it was reset above.
        mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getSingleTTLDiscAmt(), sub),
                mSalesH.getFullMarkdownAmt()), mSalesH.getTTLDiscAmt());
        // The payment choice goes back to the default on each refresh, and setView reloads the
        // entry field, which through the watcher also updates mGathering and mDueIn. The phone
        // layout is also notified through EventBus with the header.
        selectedPayTypeDefault(false);
        setView();
        if (isPhone()) {
            EventBus.getDefault().post(new EventBusMessage<>(1, mSalesH));
        }
    }

    /**
     * Redraws after a whole-order price change without touching promotions, rounding or the
     * whole-order discount, so the values alterPrice set survive. Like refresh, it issues a new
     * sales number and id. Unlike refresh, it reads the salesDetails field and does not check
     * whether the fragment is hidden.
     */
    public void calculatePrice(POS_SalesH salesH) {

        this.mSalesH = salesH;
        if (customer != null)
            mSalesH.setPOS_Customer(customer);

        String no = SqlUtils.salesNo(mSalesH.getSalesType(), new Date());
        String id = SqlUtils.getUUID();
        mSalesH.setSalesNo(no);
        mSalesH.setId(id);

        IsEnjoyVIPAmt = mSalesH.getIsEnjoyVIPAmt();

        double sub = 0.00;
        for (POS_SalesDetail detail : salesDetails) {
            if (detail.isFree()) {
                sub += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
            }
        }
        mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getSingleTTLDiscAmt(), sub),
                mSalesH.getFullMarkdownAmt()), mSalesH.getTTLDiscAmt());

        selectedPayTypeDefault(false);
        setView();

        if (isPhone()) {
            EventBus.getDefault().post(new EventBusMessage<>(1, mSalesH));
        }
    }

    /**
     * 满减促销计算
     *
     * @param amt
     */
    private void fullProm(double amt) {
        // Walks the lines once: sub totals all line amounts, fsub only lines whose item allows VIP
        // pricing (the base for promotion thresholds), and freeSub totals what the free lines give
        // away. rfull starts empty on every call, and only S-type headers are changed.
        double sub = 0, fsub = 0, freeSub = 0;
        for (POS_SalesDetail detail : salesDetails) {
            sub = BigDecimalUtil.add(sub, detail.getSalesAmt());
            if (detail.getPOS_Item() != null && detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                fsub = BigDecimalUtil.add(fsub, detail.getSalesAmt());
            }
            if (detail.isFree()) {
                freeSub += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
            }
        }
        rfull = new Full();
        if (SalesType.S.compareTo(mSalesH.getSalesType()) == 0) {
            // When the lines sum to zero and no Full was passed, every markdown field and the
            // sales amount are zeroed.
            if (sub == 0 && mfull == null) {
                mSalesH.setFullMarkdownAmt(0);
                mSalesH.setFullMarkdownNo("");
                mSalesH.setFullMarkdownName("");
                mSalesH.setSalesAmt(0);
                mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getFullMarkdownAmt(), mSalesH.getTTLDiscAmt()), freeSub));
            } else {
                // Picks one promotion from the full-reduction candidates, each evaluated on fsub.
                // The first with a positive reduction is taken; a later one replaces it only if
                // its threshold is higher and it also gives a positive reduction. For example,
                // with thresholds 100 (minus 10) and 200 (minus 30) and fsub 250, the 200
                // promotion wins whatever the order.
                for (POS_PromH promH : new POS_PromHRead().getFullReductionFulls()) {
                    double[] totalFull = getTotalFull(promH, fsub);
                    if (rfull.promH != null && promH.getFullAmount() > rfull.promH.getFullAmount() && totalFull[0] > 0) {
                        rfull.totalFull = totalFull[0];
                        rfull.rate = totalFull[1];
                        rfull.promH = promH;
                        continue;
                    }
                    if (rfull.totalFull <= 0 && totalFull[0] > 0) {
                        rfull.totalFull = totalFull[0];
                        rfull.rate = totalFull[1];
                        rfull.promH = promH;
                    }
                }
                // Adding and then subtracting freeSub leaves sub as the line total, so SalesAmt is
                // rebuilt from the lines and any earlier header amount is replaced.
                double add = BigDecimalUtil.add(sub, freeSub);
                if (rfull.totalFull <= 0 && mfull == null) {
                    sub = BigDecimalUtil.sub(add, freeSub);
                    mSalesH.setSalesAmt(sub);
                    mSalesH.setFullMarkdownAmt(0);
                    mSalesH.setFullMarkdownNo("");
                    mSalesH.setFullMarkdownName("");
                    mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getFullMarkdownAmt(), mSalesH.getTTLDiscAmt()), freeSub));
                } else {
                    // With a reduction, SalesAmt becomes lines minus reduction; for example, 250 −
                    // 30 = 220 with FullMarkdownAmt 30. The full-order discount is the markdown
                    // plus the whole-order discount plus freeSub. mfull is dereferenced below,
                    // which holds because refresh calls this only with a non-null Full.
                    sub = BigDecimalUtil.sub(add, freeSub);
                    mSalesH.setSalesAmt(BigDecimalUtil.sub(sub, rfull.totalFull));
                    mSalesH.setFullMarkdownAmt(rfull.totalFull);
                    mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getFullMarkdownAmt(), mSalesH.getTTLDiscAmt()), freeSub));
                    // The promotion code and name are the passed-in Full's promotion and the one
                    // found here, joined by a comma when both exist (for example "P1,P2"), or
                    // whichever of them is present.
                    if (mfull.promH != null) {
                        if (rfull.promH != null) {
                            mSalesH.setFullMarkdownNo(mfull.promH.getPromCode().concat(",").concat(rfull.promH.getPromCode()));
                            mSalesH.setFullMarkdownName(mfull.promH.getPromName().concat(",").concat(rfull.promH.getPromName()));
                        } else {
                            mSalesH.setFullMarkdownNo(mfull.promH.getPromCode());
                            mSalesH.setFullMarkdownName(mfull.promH.getPromName());
                        }
                    } else {
                        if (rfull.promH != null) {
                            mSalesH.setFullMarkdownNo(rfull.promH.getPromCode());
                            mSalesH.setFullMarkdownName(rfull.promH.getPromName());
                        } else {
                            mSalesH.setFullMarkdownNo("");
                            mSalesH.setFullMarkdownName("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns {reduction, rate}, where rate is the share of the base left after the reduction. A
     * promotion without a reduction item type yields {0, 0} and is never picked by fullProm.
     */
    private double[] getTotalFull(POS_PromH promH, double sub) {
        double[] doubles = {0.00, 0.00};
        ReductItemType reductItemType = promH.getReductItemType();
        if (reductItemType == null) {
            return doubles;
        }
        if (ReductItemType.ALL.compareTo(reductItemType) == 0) {
            // For an F promotion with ReduceMultiple 0, the reduction repeats per full threshold:
            // floor(sub / full) × reduce, cut down to two decimals. With sub 250, full 100 and
            // reduce 10, this gives 2 × 10 = 20 and a rate of (250 − 20) / 250 = 0.92. Any other
            // ReduceMultiple gives a single reduction once sub reaches the threshold.
            if (PromType.F.compareTo(promH.getPromType()) == 0) {
                if (promH.getReduceMultiple() == 0) {
                    doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(sub, promH.getFullAmount())), promH.getReduceAmount()));
                } else {
                    if (sub >= promH.getFullAmount()) {
                        doubles[0] = Decimal.formatDouble2Down(promH.getReduceAmount());
                    }
                }
                doubles[1] = BigDecimalUtil.div(BigDecimalUtil.sub(sub, doubles[0]), sub);
            } else {
                // Non-F promotions read ReduceAmount as a percentage that is kept. For example,
                // ReduceAmount 90 gives a rate of 0.9, and a base of 200 then yields 200 × (1 −
                // 0.9) = 20 off.
                if (sub >= promH.getFullAmount()) {
                    if (doubles[0] > 0 && promH.getFullAmount() > doubles[0]) {
                        doubles[1] = BigDecimalUtil.div(promH.getReduceAmount(), 100);
                        doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sub, BigDecimalUtil.sub(1, doubles[1])));
                    } else {
                        doubles[1] = BigDecimalUtil.div(promH.getReduceAmount(), 100);
                        doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sub, BigDecimalUtil.sub(1, doubles[1])));
                    }
                }
            }
        } else {
            // Scoped promotions load their item list by SKU, by D type, or otherwise. A line
            // counts toward sub1 when its item, brand or category id (by reduction item type)
            // matches a promotion item's id, and the break adds each line at most once.
            POS_PromItemRead itemRead = new POS_PromItemRead();
            ArrayList<POS_PromItem> items;
            if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                items = itemRead.getValidSkuPromId(promH.getId());
            } else if (PromType.D.compareTo(promH.getPromType()) == 0) {
                items = itemRead.getValidDPromId(promH.getId());
            } else {
                items = itemRead.getValidPromId(promH.getId());
            }
            double sub1 = 0;
            for (POS_SalesDetail detail : salesDetails) {
                String id = null;
                if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                    id = detail.getItemId();
                } else if (ReductItemType.BRAND.compareTo(reductItemType) == 0) {
                    id = detail.getBrandId();
                } else if (ReductItemType.CATEGORY.compareTo(reductItemType) == 0) {
                    id = detail.getCategoryId();
                }
                if (id == null) {
                    continue;
                }
                for (POS_PromItem item : items) {
                    if (item.getItemId().equals(id)) {
                        sub1 = BigDecimalUtil.add(sub1, detail.getSalesAmt());
                        break;
                    }
                }
            }
            // The same F and percentage rules as the all-items case, applied to sub1, the total of
            // matching lines only. When no line matches, {0, 0} is returned.
            if (sub1 > 0) {
                if (PromType.F.compareTo(promH.getPromType()) == 0) {
                    if (promH.getReduceMultiple() == 0) {
                        doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(sub1, promH.getFullAmount())), promH.getReduceAmount()));
                    } else {
                        if (sub1 >= promH.getFullAmount()) {
                            doubles[0] = Decimal.formatDouble2Down(promH.getReduceAmount());
                        }
                    }
                    doubles[1] = BigDecimalUtil.div(BigDecimalUtil.sub(sub1, doubles[0]), sub1);
                } else {
                    if (sub >= promH.getFullAmount()) {
                        if (doubles[0] > 0 && promH.getFullAmount() > doubles[0]) {
                            doubles[1] = BigDecimalUtil.div(promH.getReduceAmount(), 100);
                            doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sub1, BigDecimalUtil.sub(1, doubles[1])));
                        } else {
                            doubles[1] = BigDecimalUtil.div(promH.getReduceAmount(), 100);
                            doubles[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sub1, BigDecimalUtil.sub(1, doubles[1])));
                        }
                    }
                }
            }
        }
        return doubles;
    }

    /**
     * Adopts the header and switches the captions to the sales or return wording, hiding the
     * full-reduction row for returns. selectedPayTypeDefault needs paymentAdapter, so this must
     * follow onActivityCreated.
     */
    public void salesType(POS_SalesH salesH) {
        this.mSalesH = salesH;
        switch (salesH.getSalesType()) {
            case S:
            case W: {
                selectedPayTypeDefault(false);
                mTv_receivable_des.setText("应收");
                mTv_account_paid_desc.setText("已收");
                mTv_dueIn_desc.setText("待收");
                break;
            }
            case R: {
                selectedPayTypeDefault(false);
                mTv_receivable_des.setText("应退");
                mTv_account_paid_desc.setText("已退");
                mTv_dueIn_desc.setText("待退");
                mLl_full.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Reapplies the gathering-mode rule from initView, for callers that change the mode after the
     * view was built.
     */
    public void dismissVisibility() {
        if (C.gathering_mode) {
            mBt_dismiss.setVisibility(View.VISIBLE);
        } else {
            mBt_dismiss.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws every amount from mSalesH and mPaid. Setting mEt_gathering also fires the watcher,
     * so mGathering and mDueIn follow. For a sale, a remainder at or below zero means the amount
     * fell under what was already paid: the paid state is dropped and the full amount is
     * prefilled. Otherwise the remainder is prefilled; for example, 100 with 30 paid prefills 70.
     */
    public void setView() {
        String sal, rou;
        if (mSalesH.getSalesType().compareTo(SalesType.R) != 0) {
            if (!TextUtils.isEmpty(mSalesH.getFullMarkdownName())) {
                mLl_full.setVisibility(View.VISIBLE);
                mTv_fullName.setText(mSalesH.getFullMarkdownName());
            } else {
                mLl_full.setVisibility(View.GONE);

            }
            rou = Decimal.getTwoDecimals(mSalesH.getRoundAmt());
            sal = Decimal.getTwoDecimals(mSalesH.getSalesAmt());
            mTv_receivable.setText(sal);
            mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
            mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getSingleTTLDiscAmt()));
            mtvFullOrderTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getFullOrderTTLDiscAmt()));
            double dueIn = BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid);
            if (dueIn <= 0) {
                mPaid = 0;
                mTv_account_paid.setText("0.00");
                salesPayAdapter.clearData();
                mEt_gathering.setText(sal);
                mTv_dueIn.setText(sal);
            } else {
                mEt_gathering.setText(Decimal.getTwoDecimals(dueIn));
                mTv_dueIn.setText(Decimal.getTwoDecimals(dueIn));
            }
            mEt_gathering.selectAll();
            mEt_gathering.requestFocus();
        } else {
            // Returns hold negative amounts, so only absolute values are shown. A non-negative
            // SalesAmt − mPaid prefills its absolute value; a negative one clears the paid state
            // and prefills the whole return. For example, a return of -100 with nothing paid gives
            // -100, so 100 is prefilled.
            sal = Decimal.getTwoDecimals(Math.abs(mSalesH.getSalesAmt()));
            mTv_receivable.setText(sal);
            mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
            mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getSingleTTLDiscAmt()));
            mtvFullOrderTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getFullOrderTTLDiscAmt()));
            rou = Decimal.getTwoDecimals(Math.abs(mSalesH.getRoundAmt()));
            double dueIn = BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid);
            if (dueIn >= 0) {
                mEt_gathering.setText(Decimal.getTwoDecimals(Math.abs(dueIn)));
                mTv_dueIn.setText(Decimal.getTwoDecimals(Math.abs(dueIn)));
            } else {
                mPaid = 0;
                mTv_account_paid.setText("0.00");
                salesPayAdapter.clearData();
                mEt_gathering.setText(sal);
                mTv_dueIn.setText(sal);
            }
        }
        mTv_RoundAmt.setText(rou);
        mEt_gathering.selectAll();
        mEt_gathering.requestFocus();
        mTvRetailAmt.setText(Decimal.getTwoDecimals(mSalesH.getRetailAmt()));

        if (C.posStaff.isPERMISSION整单折扣() && SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
            mBt_alter_price.setEnabled(true);
        } else {
            mBt_alter_price.setEnabled(false);
        }
    }

    /**
     * Rebuilds mPayTypes from the return or sales payment list. The entry with that
     * credit-repayment name is always dropped for sales, and for returns only in booking mode. A
     * customer makes AD the selection; otherwise the stored SalesPaymentDefault code does, with
     * empty and "NONE" ignored. A previous selection stays when nothing matches; the first entry
     * is used only when nothing is selected.
     */
    private void setPayTypeAdapter() {
        List<POS_Payment> payments;
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            payments = new POS_PaymentRead().getReturnPayment();
            mPayTypes.clear();
            for (POS_Payment p : payments) {
                if (isBookingType && p.getPayName().equals("赊账还款")) {
                    continue;
                }
                mPayTypes.add(p);
            }
        } else {
            payments = new POS_PaymentRead().getSalesPayment();
            mPayTypes.clear();
            for (POS_Payment p : payments) {
                if (p.getPayName().equals("赊账还款")) {
                    continue;
                }
                mPayTypes.add(p);
            }
        }
        for (POS_Payment paymentType : mPayTypes) {
            if (customer != null) {
                if ("AD".equals(paymentType.getPayCode())) {
                    selectedPayType = paymentType;
                }
            } else {
                String tag = SPUtils.getStringTag("SalesPaymentDefault");
                if (tag != null && !"".equals(tag) && !"NONE".equals(tag)) {
                    if (tag.equals(paymentType.getPayCode())) {
                        selectedPayType = paymentType;
                    }

                }
            }
        }
        if (selectedPayType == null && mPayTypes.size() != 0) {
            selectedPayType = mPayTypes.get(0);
        }

        // A new adapter is built on every call, but it is attached to the grid only when a
        // selection exists.
        paymentAdapter = new PaymentAdapter(mPayTypes, isPhone());
        if (selectedPayType == null) {
            paymentAdapter.setSelected(-1);
            paymentAdapter.notifyDataSetChanged();
            return;
        }
        tv_gathering.setText(selectedPayType.getPayName());
        mRv_Payment.setAdapter(paymentAdapter);
        // 设置默认选项
        paymentAdapter.setSelected(mPayTypes.indexOf(selectedPayType));
        paymentAdapter.notifyDataSetChanged();
    }

    private SalesPayAdapter salesPayAdapter;

    /**
     * Out-of-range positions are ignored, which matters for F1–F6 when fewer than six payments
     * exist. For a non-booking return, SZHK needs a customer whose TtlchargeAccount covers the
     * whole return: with 80 owed, a return of -100 is refused. Sales never accept SZHK, and
     * outside booking mode AD needs a member on the header.
     */
    private void setSelectPayType(int position) {
        if (position >= mPayTypes.size() || position < 0) {
            return;
        }
        POS_Payment paymentType = mPayTypes.get(position);
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            if (!isBookingType) {
                if (paymentType.getPayCode().equals("SZHK")) {
                    if (customer == null) {
                        T.showShort("需要先选择会员");
                        return;
                    }
                    if (customer.getTtlchargeAccount() < Math.abs(mSalesH.getSalesAmt())) {
                        T.showShort("订单金额大于赊账金额，不能选择赊账还款");
                        return;
                    }
                }
            }
        } else {
            if (paymentType.getPayCode().equals("SZHK")) {
                T.showShort("不能选择该方式");
                return;
            }
        }

        if (!isBookingType) {
            if (TextUtils.isEmpty(mSalesH.getCustId()) && "AD".equals(paymentType.getPayCode())) {
                T.showShort("非会员不支持储值卡支付");
                return;
            }
        }
        paymentAdapter.setSelected(position);
        paymentAdapter.notifyDataSetChanged();


        selectedPayType = paymentType;
        tv_gathering.setText(paymentType.getPayName());
        // Prefills the absolute remainder; the resulting watcher run updates mGathering before the
        // scan check below compares it with the due amount.
        mEt_gathering.setText(Decimal.getTwoDecimals(Math.abs(BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid))));
        mTv_dueIn.setText(Decimal.getTwoDecimals(Math.abs(BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid))));
        mEt_gathering.selectAll();
        mEt_gathering.requestFocus();
        // Picking any of these codes opens the scan or face flow at once. The same list appears in
        // initKeyBoard's collect branch, so both need to change together.
        if (paymentType.getPayCode().equals("WX")
                || paymentType.getPayCode().equals("ZFB")
                || selectedPayType.getPayCode().equals("SQB")
                || selectedPayType.getPayCode().equals("LFT")
                || selectedPayType.getPayCode().equals("FY")
                || selectedPayType.getPayCode().equals("SXF")
                || selectedPayType.getPayCode().equals("HMQ")
                || selectedPayType.getPayCode().equals("SB")
                || selectedPayType.getPayCode().equals("JL")
                || selectedPayType.getPayCode().equals("LF")
                || selectedPayType.getPayCode().equals("CJ")
                || selectedPayType.getPayCode().equals("NS")
                || selectedPayType.getPayCode().equals("XXF")
                || selectedPayType.getPayCode().equals("HLM")
                || selectedPayType.getPayCode().equals("YZZF")
                || selectedPayType.getPayCode().equals("GYNHBox")
                || selectedPayType.getPayCode().equals("NYYHNEW")
                || selectedPayType.getPayCode().equals("YNNX")
                || selectedPayType.getPayCode().equals("JLJH")
                || selectedPayType.getPayCode().equals("XXH")
                || selectedPayType.getPayCode().equals("XHT")
                || selectedPayType.getPayCode().equals("FB")
                || selectedPayType.getPayCode().equals("HLTX")
                || selectedPayType.getPayCode().equals("HD")) {
            scanCodeCommonFragment();
        }
    }

    /**
     * Every child of ll_yuan acts as a quick-amount button: it resets the payment to the default
     * and puts the button's own label into the amount field. A label that is not a number parses
     * to 0 in the watcher.
     */
    private void initYuan() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayTypeDefault(true);
                mEt_gathering.setText(((TextView) v).getText().toString());
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
            }
        };
        LinearLayout ll_yuan = findViewById(R.id.ll_yuan);
        for (int i = 0; i < ll_yuan.getChildCount(); i++) {
            ll_yuan.getChildAt(i).setOnClickListener(onClickListener);
            Vu.setBackgroundTintList(ll_yuan.getChildAt(i));
        }
    }

    /**
     * Clears the selection and picks the default again. Returns use the stored
     * ReturnPaymentDefault code and have no fallback, so they can end with nothing selected. Sales
     * use SalesPaymentDefault, then let AD override it when the header has a customer, and fall
     * back to the first payment.
     */
    private void selectedPayTypeDefault(boolean flag) {
        selectedPayType = null;
        paymentAdapter.setSelected(-1);
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            for (POS_Payment paymentType : mPayTypes) {
                String tag = SPUtils.getStringTag("ReturnPaymentDefault");
                if (tag != null && !"".equals(tag) && !"NONE".equals(tag)) {
                    if (tag.equals(paymentType.getPayCode())) {
                        selectedPayType = paymentType;
                        break;
                    }
                }
            }
        } else {
            for (POS_Payment paymentType : mPayTypes) {
                String tag = SPUtils.getStringTag("SalesPaymentDefault");
                if (tag != null && !"".equals(tag) && !"NONE".equals(tag)) {
                    if (tag.equals(paymentType.getPayCode())) {
                        selectedPayType = paymentType;
                        break;
                    }
                }
            }
            if (mSalesH.getPos_Customer() != null) {
                for (POS_Payment paymentType : mPayTypes) {
                    if ("AD".equals(paymentType.getPayCode())) {
                        selectedPayType = paymentType;
                        break;
                    }
                }
            }
            if (selectedPayType == null && mPayTypes.size() != 0) {
                selectedPayType = mPayTypes.get(0);
            }
        }
        // With no selection the grid shows none highlighted and tv_gathering keeps its previous
        // text.
        if (selectedPayType == null) {
            paymentAdapter.setSelected(-1);
            paymentAdapter.notifyDataSetChanged();
            return;
        }
        paymentAdapter.setSelected(mPayTypes.indexOf(selectedPayType));
        paymentAdapter.notifyDataSetChanged();
        tv_gathering.setText(selectedPayType.getPayName());
    }

    private void initKeyBoard() {
        mKeyBoardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_price_shoukuan:
                        // Presses while the fragment is not visible are ignored, so hardware keys
                        // and keypad confirms cannot pay a hidden sale.
                        if (!isVisible()) {
                            return;
                        }
                        if (selectedPayType != null) {
                            // Scan codes open the scan or face flow. That flow does nothing in
                            // booking mode, so booking records the entry as a plain payment
                            // through check and submit instead.
                            if (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB")
                                    || selectedPayType.getPayCode().equals("SQB")
                                    || selectedPayType.getPayCode().equals("LFT")
                                    || selectedPayType.getPayCode().equals("FY")
                                    || selectedPayType.getPayCode().equals("SXF")
                                    || selectedPayType.getPayCode().equals("HMQ")
                                    || selectedPayType.getPayCode().equals("SB")
                                    || selectedPayType.getPayCode().equals("JL")
                                    || selectedPayType.getPayCode().equals("LF")
                                    || selectedPayType.getPayCode().equals("CJ")
                                    || selectedPayType.getPayCode().equals("NS")
                                    || selectedPayType.getPayCode().equals("XXF")
                                    || selectedPayType.getPayCode().equals("HLM")
                                    || selectedPayType.getPayCode().equals("YZZF")
                                    || selectedPayType.getPayCode().equals("GYNHBox")
                                    || selectedPayType.getPayCode().equals("NYYHNEW")
                                    || selectedPayType.getPayCode().equals("YNNX")
                                    || selectedPayType.getPayCode().equals("JLJH")
                                    || selectedPayType.getPayCode().equals("XXH")
                                    || selectedPayType.getPayCode().equals("XHT")
                                    || selectedPayType.getPayCode().equals("FB")
                                    || selectedPayType.getPayCode().equals("HLTX")
                                    || selectedPayType.getPayCode().equals("HD")) {
                                scanCodeCommonFragment();

                                if (isBookingType) {
                                    if (check()) {
                                        submit("", "");
                                    }
                                }
                                return;
                            }
                            // Outside booking mode SZHK is handled only for returns, through
                            // submitSZHK; for other types the press does nothing.
                            if ("SZHK".equals(selectedPayType.getPayCode()) && !isBookingType) {
                                if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                                    submitSZHK();
                                }
                                return;
                            }
                            if (check()) {
                                submit("", "");
                            }

                        } else {
                            // Without a selection the message asks for a booking method or a
                            // payment method, depending on the switch.
                            T.showLong(isBookingType ? "请选择记账方式" : "请选择支付方式");
                        }
                        break;
                    // Clearing the field makes the watcher count the entry as 0 and show the full
                    // remainder; the due label is then blanked, while mDueIn keeps the remainder.
                    case R.id.btn_price_del:
                        mEt_gathering.setText("");
                        mTv_dueIn.setText("");
                        break;
                    // The double-zero key falls through on purpose, so it sends KEYCODE_0 twice.
                    case R.id.btn_count_00:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
                    case R.id.btn_price_0:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
                        break;
                    case R.id.btn_price_point:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_NUMPAD_DOT));
                        break;
                    case R.id.btn_price_1:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_1));
                        break;
                    case R.id.btn_price_2:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_2));
                        break;
                    case R.id.btn_price_3:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_3));
                        break;
                    case R.id.btn_price_4:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_4));
                        break;
                    case R.id.btn_price_5:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_5));
                        break;
                    case R.id.btn_price_6:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_6));
                        break;
                    case R.id.btn_price_7:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_7));
                        break;
                    case R.id.btn_price_8:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_8));
                        break;
                    case R.id.btn_price_9:
                        mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_9));
                        break;
                }
            }
        };

        // Looks up btn_price_0 to btn_price_9 by resource name, so the layout must define all ten
        // ids; a missing one leaves a null view and fails on setOnClickListener.
        TextView[] views = new TextView[10];
        for (int i = 0; i < views.length; i++) {
            String viewName = String.format("btn_price_%d", i);
            views[i] = findViewById(getResources().getIdentifier(viewName, "id", getActivity().getPackageName()));
            views[i].setOnClickListener(mKeyBoardClickListener);
            Vu.setBackgroundTintList(views[i]);
        }
        mBtnKey_sk = findViewById(R.id.btn_price_shoukuan);
        Vu.setBackgroundTintList(mBtnKey_sk);
        TextView tvDoubleZero = findViewById(R.id.btn_count_00);
        tvDoubleZero.setOnClickListener(mKeyBoardClickListener);
        mBtnKey_point.setOnClickListener(mKeyBoardClickListener);
        mBtnKey_sk.setOnClickListener(mKeyBoardClickListener);
        mBtn_price_del.setOnClickListener(mKeyBoardClickListener);
        Vu.setBackgroundTintList(tvDoubleZero, mBtnKey_point, mBtnKey_sk, mBtn_price_del);
        // Long-pressing delete clears the field the same way, and returns false, so the normal
        // click handler can still run when the finger is lifted.
        mBtn_price_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEt_gathering.setText("");
                mTv_dueIn.setText("");
                return false;
            }
        });
    }

    /**
     * The back button works only in gathering mode. The coupon button opens the customer's coupon
     * picker; only the first coupon of a selection is processed, and an empty selection just
     * prompts again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                if (C.gathering_mode) {
                    back();
                } else {
                    T.showShort("不可返回");
                }
                break;
            case R.id.use_cust_coupon:
                if (customer != null) {
                    CustCouponListFragment custCouponListFragment = CustCouponListFragment.newInstance(customer, true);
                    custCouponListFragment.show(getChildFragmentManager(), null);
                    custCouponListFragment.setOnItemSelectListener(new CustCouponListFragment.OnItemSelectListener() {
                        @Override
                        public void onSelect(List<CouponPageBean.CustCoupon> couponList) {
                            custCouponListFragment.dismiss();
                            if (couponList.size() > 0) {
                                checkCustCouponInfo(couponList);
                            } else {
                                T.showShort("请选择优惠券后继续！");
                            }
                        }
                    });
                } else {
                    T.showShort("请先选择会员");
                }
                break;
            default:
                super.onClick(v);
        }

    }

    /**
     * Decides how the chosen coupon fits with the ones already on the order. Only one all-order
     * coupon can be active, the two all-order types replace each other, all-order and per-category
     * or per-item coupons exclude each other, and an identical coupon number is refused. Every
     * replacement waits for a confirmation; cancelling leaves the coupon map unchanged.
     */
    private void checkCustCouponInfo(List<CouponPageBean.CustCoupon> couponList) {
        CouponPageBean.CustCoupon custCoupon = couponList.get(0);
        if (mSalesH.getCustCoupons().size() > 0) {
            // The same all-order type is already present: the same number is refused, and a
            // different one replaces it because useCustCouponPay puts the new coupon under the
            // same type key.
            if (custCoupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) && mSalesH.getCustCoupons().containsKey(custCoupon.getCouponType())) {
                CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(custCoupon.getCouponType());
                if (couponAll.getCouponNo().equals(custCoupon.getCouponNo())) {
                    new CommonConfirmDialog(getContext(), "请勿重复选择优惠券【" + custCoupon.getCouponName() + "】", "确定", false).setClickLisener(null).show();
                } else {
                    new CommonConfirmDialog(getContext(), "订单中已选择全场抵扣券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            getCustCouponInfo(couponList);
                        }
                    }).show();
                }
            } else if (custCoupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName()) && mSalesH.getCustCoupons().containsKey(custCoupon.getCouponType())) {
                CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(custCoupon.getCouponType());
                if (couponAll.getCouponNo().equals(custCoupon.getCouponNo())) {
                    new CommonConfirmDialog(getContext(), "请勿重复选择优惠券【" + custCoupon.getCouponName() + "】", "确定", false).setClickLisener(null).show();
                } else {
                    new CommonConfirmDialog(getContext(), "订单中已选择全场优惠券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            getCustCouponInfo(couponList);
                        }
                    }).show();
                }
            } else if (custCoupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName()) && mSalesH.getCustCoupons().containsKey(CouponType.DED_ALL.getIndex())) {
                // The incoming all-order type differs from the present one; the old key is removed
                // only after confirmation, just before the new coupon is applied.
                CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(CouponType.DED_ALL.getIndex());
                new CommonConfirmDialog(getContext(), "订单中已选择全场抵扣券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        mSalesH.getCustCoupons().remove(CouponType.DED_ALL.getIndex());
                        getCustCouponInfo(couponList);
                    }
                }).show();
            } else if (custCoupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) && mSalesH.getCustCoupons().containsKey(CouponType.DIS_ALL.getIndex())) {
                CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(CouponType.DIS_ALL.getIndex());
                new CommonConfirmDialog(getContext(), "订单中已选择全场打折券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        mSalesH.getCustCoupons().remove(CouponType.DIS_ALL.getIndex());
                        getCustCouponInfo(couponList);
                    }
                }).show();
            } else if ((custCoupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) || custCoupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName())) && !(mSalesH.getCustCoupons().containsKey(CouponType.DED_ALL.getIndex()) || mSalesH.getCustCoupons().containsKey(CouponType.DIS_ALL.getIndex()))) {
                // An all-order coupon is added while the map holds only other coupon types;
                // confirming clears all of them first.
                new CommonConfirmDialog(getContext(), "选择全场券，非全场券将失效，是否继续？", "继续", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        mSalesH.getCustCoupons().clear();
                        getCustCouponInfo(couponList);
                    }
                }).show();
            } else if (custCoupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) || custCoupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName()) || mSalesH.getCustCoupons().containsKey(CouponType.DED_ALL.getIndex()) || mSalesH.getCustCoupons().containsKey(CouponType.DIS_ALL.getIndex())) {
                // 非全场券，而订单中已有全场券
                if (!custCoupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) && !custCoupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName())) {
                    // The incoming coupon is not all-order while an all-order one exists. The
                    // deduction type is checked before the discount type, and confirming removes
                    // it.
                    if (mSalesH.getCustCoupons().containsKey(CouponType.DED_ALL.getIndex())) {
                        CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(CouponType.DED_ALL.getIndex());
                        new CommonConfirmDialog(getContext(), "订单中已选择全场抵扣券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                mSalesH.getCustCoupons().remove(CouponType.DED_ALL.getIndex());
                                getCustCouponInfo(couponList);
                            }
                        }).show();
                    } else if (mSalesH.getCustCoupons().containsKey(CouponType.DIS_ALL.getIndex())) {
                        CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) mSalesH.getCustCoupons().get(CouponType.DIS_ALL.getIndex());
                        new CommonConfirmDialog(getContext(), "订单中已选择全场打折券【" + couponAll.getCouponName() + "】，是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                mSalesH.getCustCoupons().remove(CouponType.DIS_ALL.getIndex());
                                getCustCouponInfo(couponList);
                            }
                        }).show();
                    }
                }
            } else {

                // Both sides are per-category or per-item coupons here, so every value is a type
                // map, and the coupon number is looked up in each to detect a duplicate.
                boolean flag = false;
                HashMap<String, Object> hashMap = mSalesH.getCustCoupons();
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    HashMap<String, Object> value = (HashMap<String, Object>) entry.getValue();
                    if (value != null && value.containsKey(custCoupon.getCouponNo())) {
                        flag = true;
                        break;
                    }
                }

                if (flag) {
                    new CommonConfirmDialog(getContext(), "请勿重复选择优惠券【" + custCoupon.getCouponName() + "】", "确定", false).setClickLisener(null).show();
                    return;
                }
                VersionRequest.getCouponInfo(getContext(), custCoupon.getCouponRefId(), new DisposeDataListener<CouponInfoBean>() {

                    @Override
                    public void onSuccess(CouponInfoBean bean) {
                        if (bean.getCode() == 0) {
                            CouponInfoBean.Data data = bean.getData();
                            // For single-item coupons, the first coupon item takes the coupon's
                            // type and its item code is replaced by the local category code of
                            // that item. Later overlap and eligibility tests then work on
                            // categories, so the item and its category must exist in the local
                            // database.
                            if (custCoupon.getCouponType().equals(CouponType.DED_SINGLE.getIndex()) || custCoupon.getCouponType().equals(CouponType.DIS_SINGLE.getIndex())) {
                                data.getCouponItems().get(0).setCouponType(custCoupon.getCouponType());
                                POS_Item posItem = itemRead.code(bean.getData().getCouponItems().get(0).getItemCode());
                                POS_Category posCategory = categoryRead.id(posItem.getCategoryId());
                                data.getCouponItems().get(0).setItemCode(posCategory.getCateCode());
                            }
                            HashMap<String, Object> map = hashMap;
                            HashMap<String, Object> repeat = new HashMap<>();
                            // Finds existing coupons whose items intersect the new coupon's items
                            // through retainAll, which relies on CouponItem equality. repeat keeps
                            // one entry per type key, so when two coupons of the same type
                            // conflict, only the later one is recorded.
                            for (Map.Entry<String, Object> item : map.entrySet()) {
                                Set<Map.Entry<String, CouponInfoBean.Data>> entries = ((HashMap<String, CouponInfoBean.Data>) item.getValue()).entrySet();
                                for (Map.Entry<String, CouponInfoBean.Data> couponItem : entries) {
                                    CouponInfoBean.Data value = couponItem.getValue();
                                    List<CouponItem> couponItems = new ArrayList<>(value.getCouponItems());
                                    couponItems.retainAll(new ArrayList<>(data.getCouponItems()));
                                    if (couponItems.size() > 0) {
                                        repeat.put(item.getKey(), couponItem);
                                    }
                                }
                            }

                            if (repeat.size() > 0) {
                                Iterator<Map.Entry<String, Object>> repeatIterator = repeat.entrySet().iterator();
                                String couponName = "";
                                while (repeatIterator.hasNext()) {
                                    // Builds the comma-joined name list, then cuts the trailing
                                    // comma.
                                    couponName += ((CouponInfoBean.Data) ((Map.Entry<String, Object>) repeatIterator.next().getValue()).getValue()).getCouponName() + ",";
                                }
                                couponName = couponName.substring(0, couponName.length() - 1);

                                new CommonConfirmDialog(getContext(), "所选的优惠券【" + custCoupon.getCouponName() + "】与已有优惠券【" + couponName + "】的品类限制冲突！是否替换？", "替换", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog) {
                                        dialog.dismiss();
                                        // Confirming removes each recorded conflict from its type
                                        // map, writes the map back, recomputes the amounts, and
                                        // then continues with the confirmation for the new coupon.
                                        for (Map.Entry<String, Object> repeatEntry : repeat.entrySet()) {
                                            ((HashMap<String, Object>) map.get(repeatEntry.getKey())).remove(((Map.Entry<String, Object>) repeat.get(repeatEntry.getKey())).getKey());
                                        }
                                        mSalesH.setCustCoupons(map);
                                        refresh(mSalesH, salesDetails, mfull);
                                        getCustCouponInfo(couponList);
                                    }
                                }).show();
                            } else {
                                getCustCouponInfo(couponList);
                            }
                        } else {
                            new CommonConfirmDialog(getContext(), "查询优惠券信息失败", "确定", false).setClickLisener(null).show();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        new CommonConfirmDialog(getContext(), "查询优惠券信息失败", "确定", false).setClickLisener(null).show();
                    }
                });
            }
        } else {
            getCustCouponInfo(couponList);
        }
    }

    /**
     * Asks the cashier to confirm, fetches the coupon details again, applies the same single-item
     * category rewrite, and passes a zero-code result on to useCustCouponPay.
     */
    private void getCustCouponInfo(List<CouponPageBean.CustCoupon> couponList) {
        CouponPageBean.CustCoupon custCoupon = couponList.get(0);
        new CommonConfirmDialog(getContext(), "是否使用【" + custCoupon.getCouponName() + "】", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                dialog.dismiss();
                VersionRequest.getCouponInfo(getContext(), custCoupon.getCouponRefId(), new DisposeDataListener<CouponInfoBean>() {

                    @Override
                    public void onSuccess(CouponInfoBean bean) {
                        if (custCoupon.getCouponType().equals(CouponType.DED_SINGLE.getIndex()) || custCoupon.getCouponType().equals(CouponType.DIS_SINGLE.getIndex())) {
                            bean.getData().getCouponItems().get(0).setCouponType(custCoupon.getCouponType());
                            POS_Item posItem = itemRead.code(bean.getData().getCouponItems().get(0).getItemCode());
                            POS_Category posCategory = categoryRead.id(posItem.getCategoryId());
                            bean.getData().getCouponItems().get(0).setItemCode(posCategory.getCateCode());
                        }
                        if (bean.getCode() == 0) {
                            useCustCouponPay(custCoupon, bean);
                        } else {
                            new CommonConfirmDialog(getContext(), "查询优惠券信息失败", "确定", false).setClickLisener(null).show();
                        }

                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        new CommonConfirmDialog(getContext(), "查询优惠券信息失败", "确定", false).setClickLisener(null).show();
                    }
                });
            }
        }).show();
    }

    /**
     * Validates the coupon against today's date and time, the eligible order amount and the
     * minimum spend, then records it in the header's coupon map and pays it as the synthetic
     * coupon payment. Every failed test shows a dialog and returns without changing anything.
     */
    private void useCustCouponPay(CouponPageBean.CustCoupon coupon, CouponInfoBean bean) {

        CouponInfoBean.Data data = bean.getData();

        boolean periodFlag = true;

        // Month and week periods list allowed indexes as comma-separated text, compared with the
        // DateUtil value minus one: for a value of 15, the list must contain "14". The day period
        // adds no check here.
        if (data.getPeriodType().equals(PeriodType.Month.getDesc())) {
            String[] month = data.getPeriodDate().split(",");
            int monthIndex = DateUtil.getDayMonthOfDate() - 1;
            if (!Arrays.asList(month).contains(String.valueOf(monthIndex))) {
                new CommonConfirmDialog(getContext(), "当前日期不在优惠券有效日期内", "确定", false).setClickLisener(null).show();
                return;
            }

        } else if (data.getPeriodType().equals(PeriodType.Week.getDesc())) {
            String[] week = data.getPeriodDate().split(",");
            int weekIndex = DateUtil.getDayWeekOfDate() - 1;
            if (!Arrays.asList(week).contains(String.valueOf(weekIndex))) {
                new CommonConfirmDialog(getContext(), "当前时间不在优惠券有效时间内", "确定", false).setClickLisener(null).show();
                return;
            }
        } else if (data.getPeriodType().equals(PeriodType.Day.getDesc())) {

        }
        // Today's date as yyyy-MM-dd must not appear in the comma-separated exclusion list.
        String[] excludeDateString = data.getExcludeDate().split(",");
        String now = DateUtil.getNowString("yyyy-MM-dd");

        if (Arrays.asList(excludeDateString).contains(now)) {
            new CommonConfirmDialog(getContext(), "优惠券在[" + data.getExcludeDate() + "]中被暂停使用！", "确定", false).setClickLisener(null).show();
            return;
        }

        // PeriodTime holds comma-separated "start-end" windows, and each window needs a "-".
        // periodFlag is cleared as soon as the current HH:mm lies inside one window by
        // DateUtil.isBeforeTime; for example, "09:00-12:00,14:00-18:00" accepts 15:30.
        String nowTime = DateUtil.getNowString("HH:mm");
        String[] periodTime = data.getPeriodTime().split(",");
        for (int i = 0; i < periodTime.length; i++) {
            String[] split = periodTime[i].split("-");
            if (DateUtil.isBeforeTime(split[0], nowTime) && DateUtil.isBeforeTime(nowTime, split[1])) {
                periodFlag = false;
                break;
            }
        }

        if (periodFlag) {
            new CommonConfirmDialog(getContext(), "当前时间[" + nowTime + "]不在优惠券有效时间[" + data.getPeriodTime() + "]内", "确定", false).setClickLisener(null).show();
            return;
        }
        double amt = 0.0;         // 可适用的订单金额
        if (coupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName())) {

            // For all-order coupons, IncludeNoDis "0" limits the eligible amount to lines whose
            // item allows VIP pricing; any other value takes the whole sales amount.
            if (data.getIncludeNoDis().equals("0")) {
                for (POS_SalesDetail detail : salesDetails) {
                    if (detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                        amt = BigDecimalUtil.add(amt, detail.getSalesAmt());
                    }
                }
            } else {
                amt = mSalesH.getSalesAmt();
            }

        } else if (coupon.getCouponTypeName().equals(CouponType.DED_CATEGORY.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_CATEGORY.getName())) {

            // Category coupons match a line when the first two characters of its category code
            // equal those of a coupon item's code. The break adds each line at most once; with
            // IncludeNoDis "0", only VIP-eligible lines add their amount.
            List<CouponItem> couponItems = bean.getData().getCouponItems();
            if (data.getIncludeNoDis().equals("0")) {
                for (POS_SalesDetail detail : salesDetails) {
                    for (CouponItem couponItem : couponItems) {
                        POS_Item posItem = itemRead.code(detail.getItemCode());

                        POS_Category posCategory = categoryRead.id(posItem.getCategoryId());
                        if (posCategory.getCateCode().substring(0, 2).equals(couponItem.getItemCode().substring(0, 2))) {
                            if (detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                                amt = BigDecimalUtil.add(amt, detail.getSalesAmt());
                            }
                            break;
                        }

                    }
                }
            } else {
                for (POS_SalesDetail detail : salesDetails) {
                    for (CouponItem couponItem : couponItems) {
                        POS_Item posItem = itemRead.code(detail.getItemCode());
                        POS_Category posCategory = categoryRead.id(posItem.getCategoryId());
                        if (posCategory.getCateCode().substring(0, 2).equals(couponItem.getItemCode().substring(0, 2))) {
                            amt = BigDecimalUtil.add(amt, detail.getSalesAmt());
                            break;
                        }
                    }
                }

            }

        } else if (coupon.getCouponTypeName().equals(CouponType.DED_SINGLE.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_SINGLE.getName())) {

            // Single-item coupons match lines whose item code equals a coupon item's OrgItemCode,
            // the code kept from before the category rewrite.
            List<CouponItem> couponItems = bean.getData().getCouponItems();
            if (data.getIncludeNoDis().equals("0")) {
                for (POS_SalesDetail detail : salesDetails) {
                    for (CouponItem couponItem : couponItems) {
                        if (detail.getItemCode().equals(couponItem.getOrgItemCode())) {
                            if (detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                                amt = BigDecimalUtil.add(amt, detail.getSalesAmt());
                            }
                        }
                    }
                }
            } else {
                for (POS_SalesDetail detail : salesDetails) {
                    for (CouponItem couponItem : couponItems) {
                        if (detail.getItemCode().equals(couponItem.getOrgItemCode())) {
                            amt = BigDecimalUtil.add(amt, detail.getSalesAmt());
                        }
                    }
                }
            }

        }
        double price = 0.00;    // 可抵扣的优惠金额
        if (coupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) || coupon.getCouponTypeName().equals(CouponType.DED_CATEGORY.getName()) || coupon.getCouponTypeName().equals(CouponType.DED_SINGLE.getName())) {
            price = coupon.getCouponValue();
        } else if (coupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_CATEGORY.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_SINGLE.getName())) {
            // Deduction coupons are worth their face value. Discount coupons take CouponValue as
            // the percentage kept: with a value of 80 and an eligible 50, the coupon is worth 50 −
            // 40 = 10. An eligible amount of zero is rejected first.
            if (amt == 0) {
                new CommonConfirmDialog(getContext(), "订单可参与优惠金额不能为0", "确定", false).setClickLisener(null).show();
                return;
            }
            price = Double.parseDouble(MyDecimal.getMoney(BigDecimalUtil.sub(amt, (BigDecimalUtil.mul(BigDecimalUtil.div(coupon.getCouponValue(), 100), amt)))));
        }

        // A coupon worth more than the eligible amount is refused; for example, a deduction of 20
        // against 15.
        if (price > amt) {
            new CommonConfirmDialog(getContext(), "订单可参与优惠金额[" + amt + "]不能小于优惠券金额[" + price + "]", "确定", false).setClickLisener(null).show();
            return;
        }

        // With a minimum spend enabled, LimitSalesRange "1" tests the eligible amount and "0"
        // tests the whole sales amount against MinSalesAmt.
        if (bean.getData().getOpenMinSales().equals("1")) {
            if (bean.getData().getLimitSalesRange().equals("1")) {
                if (amt < bean.getData().getMinSalesAmt()) {
                    new CommonConfirmDialog(getContext(), "订单可参与优惠金额[" + amt + "]不能小于优惠券设置的最低消费金额[" + bean.getData().getMinSalesAmt() + "]", "确定", false).setClickLisener(null).show();
                    return;
                }
            } else if (bean.getData().getLimitSalesRange().equals("0")) {

                if (mSalesH.getSalesAmt() < bean.getData().getMinSalesAmt()) {
                    new CommonConfirmDialog(getContext(), "订单金额[" + mSalesH.getSalesAmt() + "]不能小于优惠券设置的最低消费金额[" + bean.getData().getMinSalesAmt() + "]", "确定", false).setClickLisener(null).show();
                    return;
                }
            }
        }

        // The previous payment is saved and a synthetic coupon payment with id C.StoreId plus YHJ
        // is selected, so executePay files the coupon under that key; executePay restores the
        // saved payment while a balance remains.
        selectedPayTypeOld = selectedPayType;
        selectedPayType = new POS_Payment();
        selectedPayType.setId(C.StoreId + "YHJ");
        selectedPayType.setPayCode("YHJ");
        selectedPayType.setPayName("优惠券");
        coupon.setPrice(price);

        // All-order coupons replace whatever sits under their type key. Other coupons go into the
        // type map under their coupon number, with their computed price stored on the data,
        // because updateCouponInfo and executePay sum those prices.
        if (coupon.getCouponTypeName().equals(CouponType.DED_ALL.getName()) || coupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName())) {
            mSalesH.getCustCoupons().put(coupon.getCouponType(), coupon);
        } else {
            HashMap<String, Object> custCoupons = mSalesH.getCustCoupons();
            data.setPrice(price);
            if (custCoupons == null) {
                custCoupons = new HashMap<>();
            }
            HashMap<String, Object> hashMap = (HashMap<String, Object>) custCoupons.get(coupon.getCouponType());
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            hashMap.put(coupon.getCouponNo(), data);
            mSalesH.getCustCoupons().put(coupon.getCouponType(), hashMap);
        }

        // The remark value is what makes executePay replace the coupon payment's amount with the
        // sum of all coupon prices instead of adding this price.
        executePay(price, coupon.getCouponNo(), "", "", "优惠券");
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.arrow:
                if (showPay) {
                    mRv_pay.setVisibility(View.GONE);
                    mArrow.setBackgroundResource(R.mipmap.bottom_arrow);
                } else {
                    mRv_pay.setVisibility(View.VISIBLE);
                    mArrow.setBackgroundResource(R.mipmap.top_arrow);
                }
                showPay = !showPay;
                break;
            case R.id.bt_alter_price:
                alterPrice();
                break;
            case R.id.tv_SalesMan_Bonus:
                StaffsFragment staffsFragment = StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S);
                staffsFragment.show(getChildFragmentManager(), null);
                break;
            case R.id.bt_remark:
                CommonEditTextDialog editTextDialog = new CommonEditTextDialog(getContext(), "确定", "取消");
                editTextDialog.setClickLisener(new CommonEditTextDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog, String str) {
                        dialog.dismiss();
                        mSalesH.setRemark(str);
                    }
                }).setHint("整单备注").setText(mSalesH.getRemark()).setInputType(InputType.TYPE_CLASS_TEXT).show();
            default:
                super.onMultiClick(v);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the staff chosen in the picker; a null result restores the default label, and
        // otherwise the label shows the name with the code in brackets.
        if (resultCode == StaffsFragment.RESULT_OK) {
            mStaff = (POS_Staff) data.getSerializableExtra("data");
            if (mStaff == null) {
                mTv_SalesMan_Bonus.setText(R.string.salesman_bonus);
            } else {
                mTv_SalesMan_Bonus.setText(mStaff.getStaffName().concat("(").concat(mStaff.getStaffCode()).concat(")"));
            }

        }
    }

    /**
     * Applies a whole-order price. It is refused once a payment exists (mPaid above zero) and
     * skipped when mAmt is not positive. The result must stay between mAmt − IsEnjoyVIPAmt and
     * mAmt.
     */
    private void alterPrice() {

        if (mPaid > 0) {
            T.showShort("已开始支付不允许整单折扣");
            return;
        }

        // 订单金额不大于 0 时直接返回
        if (mAmt <= 0) {
            return;
        }
        OrderPriceModifyDialog orderPriceModifyDialog = new OrderPriceModifyDialog(getContext());
        orderPriceModifyDialog.show();
        orderPriceModifyDialog.setOrderPrice(mAmt);
        orderPriceModifyDialog.setOnOrderPriceModifyListener(new OrderPriceModifyDialog.OnOrderPriceModifyListener() {
            @Override
            public void onModify(double oPrice, String price, int type) {
                if (TextUtils.isEmpty(price) || ".".equals(price)) {
                    T.showShort("请输入正确的数值");
                    return;
                }
                double dPrice = Double.parseDouble(price);
                if (type == 1) {
                    // Type 1 reads the input as a percentage applied to the eligible part only:
                    // with mAmt 100, eligible 60 and input 90, the result is 40 + 54 = 94. Type 2
                    // subtracts the input from the eligible part: an input of 10 gives 90. Any
                    // other type takes the input as the final total.
                    dPrice = BigDecimalUtil.add(BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt), BigDecimalUtil.mul(IsEnjoyVIPAmt,
                            BigDecimalUtil.div(dPrice, 100)));
                } else if (type == 2) {
                    dPrice = BigDecimalUtil.add(BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt), BigDecimalUtil
                            .sub(IsEnjoyVIPAmt, dPrice));
                }

                if (dPrice < BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt)) {
                    T.showLong("折后金额不允许低于[".concat(Decimal.getTwoDecimals(BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt)))
                            .concat("]不可打折总金额"));
                    return;
                }

                if (dPrice > mAmt) {
                    T.showLong("折后金额不允许高于原金额[".concat(Decimal.getTwoDecimals(mAmt)).concat("]"));
                    return;
                }

                price = MyDecimal.getMoney(dPrice);
                mSalesH.setSalesAmt(Double.parseDouble(price));
                mTv_receivable.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
                double free = 0.00;
                for (POS_SalesDetail detail : salesDetails) {
                    if (detail.isFree()) {
                        free += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
                    }
                }
                // The whole-order discount is whatever remains of the retail total after the sales
                // amount, VIP, full-markdown, single-item and free-line discounts and rounding are
                // taken away. The retail total is parsed from mTvRetailAmt's text.
                mSalesH.setTTLDiscAmt(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil
                        .sub(BigDecimalUtil.sub(Double.parseDouble(mTvRetailAmt.getText().toString()), mSalesH.getSalesAmt()),
                                mSalesH.getVIPDiscAmt()), mSalesH.getFullMarkdownAmt()),
                        mSalesH.getSingleTTLDiscAmt()), free), mSalesH.getRoundAmt()));
                // This total includes the DiscountAmt and VIP parts; calculatePrice below then
                // recomputes mTTLDisAmt with refresh's formula and redraws everything through
                // setView.
                mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getDiscountAmt(),
                        mSalesH.getVIPDiscAmt()), mSalesH.getFullMarkdownAmt()),
                        mSalesH.getTTLDiscAmt()), mSalesH.getSingleTTLDiscAmt());
                mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getSingleTTLDiscAmt()));
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
                double dueIn = BigDecimalUtil.sub(mSalesH.getSalesAmt(), Double.parseDouble(mTv_account_paid.getText().toString()));
                mTv_dueIn.setText(Decimal.getTwoDecimals(dueIn));
                mEt_gathering.setText(mTv_receivable.getText());
                mTv_dueIn.setText(mTv_receivable.getText());
                mEt_gathering.selectAll();
                C.guestShow.total(mEt_gathering.getText().toString());
                EventBus.getDefault().post(new ChangeAmtEvent(mTTLDisAmt, mSalesH.getSalesAmt()));
                mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getTTLDiscAmt(), mSalesH.getFullMarkdownAmt()), free));
                calculatePrice(mSalesH);
            }
        });
    }


    /**
     * Everything here is skipped in booking mode. Each code must pass its channel checks: WX,
     * depending on Sp.getFirstUseAbWx, needs either a WX config or a service number plus an ABWX
     * config; ZFB needs a service number; NS needs its config and a code port. Every other code
     * except XHT and GYNHBox needs a config under its own code.
     */
    private void scanCodeCommonFragment() {
        if (!isBookingType) {
            if ("WX".equals(selectedPayType.getPayCode())) {
                if (Sp.getFirstUseAbWx()) {
                    if (new wp_store_payconfigRead().getWxPayConfig("WX") == null) {
                        T.showShort("请先开通该支付通道");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(Sp.getServiceNo())) {
                        T.showShort("请先注册移动支付，才能使用");
                        return;
                    }
                    if (new wp_store_payconfigRead().getWxPayConfig("ABWX") == null) {
                        T.showShort("请先开通该支付通道");
                        return;
                    }
                }
            } else if ("ZFB".equals(selectedPayType.getPayCode())) {
                if (TextUtils.isEmpty(Sp.getServiceNo())) {
                    T.showShort("请先注册移动支付，才能使用");
                    return;
                }
            } else if ("NS".equals(selectedPayType.getPayCode())) {
                if (new wp_store_payconfigRead().getWxPayConfig(selectedPayType.getPayCode()) == null) {
                    T.showShort("请先开通该支付通道");
                    return;
                }
                String codePort = SPUtils.getCodePort();
                if (TextUtils.isEmpty(codePort)) {
                    T.showShort("请先设置终端号");
                    return;
                }
            } else if (!"XHT".equals(selectedPayType.getPayCode()) && !"GYNHBox".equals(selectedPayType.getPayCode())
                    && new wp_store_payconfigRead().getWxPayConfig(selectedPayType.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }


            // Non-cash payments cannot exceed the remainder: with 70 due, an entry of 100 is
            // refused here before the dialog opens.
            double dueIn = Decimal.formatDouble2(BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid));
            if (mGathering > dueIn) {
                T.showShort("仅允许现金支付找零，其它支付金额不能大于应收金额。");
                return;
            }

            if (!check())
                return;

            // When Sp.getOpenFacePay is true, SB and WX go through face pay instead of the scan
            // dialog, after checking the face-pay setup. SB reports through payCallback; WX
            // reports through this fragment's onPaySuccess or onPayFail. Both receive the entry
            // converted by Decimal.formatAmtY2F.
            if (Sp.getOpenFacePay() && (selectedPayType.getPayCode().equals("SB") || selectedPayType.getPayCode().equals("WX"))) {
                FacePay.getInstance().loadPayConfig(selectedPayType.getPayCode());
                final boolean hasWxpayface = FacePay.getInstance().hasWxpayface(getContext());
                if (!hasWxpayface) {
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), "请先安装WxPayFace", "确定");
                    confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }

                final boolean initSuccess = FacePay.getInstance().isInitSuccess();
                if (!initSuccess) {
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), "未初始化WxPayFace，请重启软件后再试", "确定");
                    confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }

                if (selectedPayType.getPayCode().equals("SB")) {
                    sbFaceSdk = new SbFaceSdk();
                    sbFaceSdk.faceInfo(Decimal.formatAmtY2F(mGathering), payCallback);
                }
                if (selectedPayType.getPayCode().equals("WX")) {
                    if (!FacePay.getInstance().hasPayConfig()) {
                        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), "未开通支付通道", "确定");
                        confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }
                    FacePay.getInstance().setOnPayCallback(this).executePay(Decimal.formatAmtY2F(mGathering));
                }
            } else {
                // The dialog is kept in the field so onGetMessage can pass a scanned code to it.
                scanCodeCommonFragment = ScanCodeCommonFragment.newInstance(mGathering, dueIn, selectedPayType.getPayCode());
                scanCodeCommonFragment.show(getChildFragmentManager(), null);
                scanCodeCommonFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objs) {
                        // The dialog reports five values: amount text, payment code, transaction
                        // id, an optional String[] of extras, and a remark. Setting the amount
                        // fires the watcher, and the payment is reselected by the returned code.
                        // HLM and YZZF pass extras[0] as define2 with a null consumeNo; other
                        // codes pass extras[0] as consumeNo and extras[1] as define2.
                        if (objs == null || objs.length != 5) {
                            return;
                        }
                        mEt_gathering.setText(objs[0].toString());
                        mTv_dueIn.setText(objs[0].toString());
                        for (POS_Payment paymentType : mPayTypes) {
                            if (objs[1].toString().equals(paymentType.getPayCode())) {
                                selectedPayType = paymentType;
                                tv_gathering.setText(selectedPayType.getPayName());
                                break;
                            }
                        }
                        if (objs[3] != null) {
                            if (objs[1].equals("HLM") || objs[1].equals("YZZF")) {
                                String[] define2 = (String[]) objs[3];
                                submit((String) objs[2], null, define2[0], (String) objs[4]);
                            } else {
                                String[] define2 = (String[]) objs[3];
                                submit((String) objs[2], define2[0], define2[1], (String) objs[4]);
                            }
                        } else {
                            submit((String) objs[2], (String) objs[4]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Final amount check before submit. Without a selection it returns false silently. An absolute
     * sales amount or retail amount above 10,000 × 1,000 is refused.
     */
    private boolean check() {
        if (selectedPayType == null)
            return false;

        if (Math.abs(mSalesH.getSalesAmt()) > 10000 * 1000 || mSalesH.getRetailAmt() > 10000 * 1000) {
            T.showShort("原价或应收不能大于一千万");
            return false;
        }
        String dueIn = Decimal.getTwoDecimals(BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid));
        // Refunds cannot exceed what is owed: with -100 due, an entry of 150 becomes -150, and
        // -100 > -150 refuses it, while 100 or 50 pass.
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            if (Double.parseDouble(dueIn) > mGathering) {
                T.showShort("退款不能找零");
                return false;
            }
        } else {
            // For sales, only RB may exceed the remainder. Other payments are refused with a
            // dialog whose confirm resets the entry to the remainder.
            if (Double.parseDouble(dueIn) < mGathering && !"RB".equals(selectedPayType.getPayCode())) {
                CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity(), "仅允许现金支付找零,其它支付金额不能大于应收金额。", "确定", "取消");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        mEt_gathering.setText(dueIn);
                        mTv_dueIn.setText(dueIn);
                        mEt_gathering.selectAll();
                        dialog.dismiss();
                    }
                }).show();
                return false;
            } else if (C.limit_change > 0 && Double.parseDouble(Decimal.getTwoDecimals(mDueIn)) < -C.limit_change) {
                // With a positive C.limit_change, change beyond it is refused: a limit of 50 with
                // 20 due and 100 tendered gives mDueIn -80, which is under -50.
                T.showLong("找零金额不允许超过" + C.limit_change);
                mEt_gathering.selectAll();
                return false;
            }
        }

        return true;
    }

    /**
     * Shorthand with empty consumeNo and define2.
     */
    private void submit(String payTransId, String remark) {
        submit(payTransId, "", "", remark);
    }

    /**
     * AD and SZ need C.isYun, a customer on the header and a positive entry; a non-positive entry
     * only shows a dialog. Every other code goes straight to executePay with the given transaction
     * details.
     */
    private void submit(String payTransId, String consumeNo, String define2, String remark) {
        if ("AD".equals(selectedPayType.getPayCode())) {
            if (!C.isYun) {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
                return;
            }
            if (mSalesH.getPos_Customer() == null) {
                T.showShort("请选择会员");
                return;
            }
            if (mGathering <= 0.0) {
                new CommonConfirmDialog(getContext(), "储值卡消费必须大于0元", "确定").show();
            } else {
                // The guaranteed minimum of the customer's grade is capped at the balance, and
                // only the part above it can be spent: a balance of 100 with a minimum of 30
                // leaves 70, so a payment of 80 is refused.
                double custCharge = mSalesH.getPos_Customer().getPos_custPointBalance().getTTLRecharge();
                double minCustGradeValue = mSalesH.getPos_Customer().getPOS_CustGrade().getMinCustValue();
                if (minCustGradeValue > custCharge) {
                    minCustGradeValue = custCharge;
                }
                double surplus = BigDecimalUtil.sub(custCharge, minCustGradeValue);
                String title;
                String content;
                if (minCustGradeValue == 0) {
                    title = "会员：[" + mSalesH.getPos_Customer().getCustCode() + "]，支付金额：[" + mGathering + "]，会员余额[" + custCharge + "]不足";
                    content = "会员：[" + mSalesH.getPos_Customer().getCustCode() + "]，支付金额：[" + mGathering + "]，会员余额：[" + custCharge + "]";
                } else {
                    title = "会员：[" + mSalesH.getPos_Customer().getCustCode() + "]，会员余额：[" + custCharge + "]，保底金额：[" + minCustGradeValue + "]，支付金额：[" + mGathering + "]，可用余额[" + surplus + "]不足";
                    content = "会员：[" + mSalesH.getPos_Customer().getCustCode() + "]，会员余额：[" + custCharge + "]，保底金额：[" + minCustGradeValue + "]，支付金额：[" + mGathering + "]，可用余额：[" + surplus + "]";
                }
                // 扣除保底金额后的可用余额不足时提示
                if (BigDecimalUtil.sub(custCharge, minCustGradeValue) < mGathering) {
                    new CommonConfirmDialog(getContext(), title, "确定").show();
                } else {
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), content, "确定", "取消");
                    confirmDialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            confirmDialog.dismiss();
                            // When the customer has a password, the entered text's MD5 must equal
                            // it, ignoring case, before the deduction runs; a wrong password keeps
                            // the dialog open.
                            if (!TextUtils.isEmpty(mSalesH.getPos_Customer().getPassword())) {
                                new VipPasswordCheckDialog(getContext(), mSalesH.getPos_Customer().getCustCode(), new VipPasswordCheckDialog.OnCallBack() {
                                    @Override
                                    public void onCallBack(DialogInterface dialog, String str) {
                                        if (mSalesH.getPos_Customer().getPassword().equalsIgnoreCase(MD5Utils.encode(str))) {
                                            executeVip(mGathering);
                                            dialog.dismiss();
                                        } else {
                                            T.showShort("密码错误");
                                        }
                                    }
                                }).show();
                            } else {
                                executeVip(mGathering);
                            }

                        }

                        @Override
                        public void doCancel(DialogInterface dialog) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        } else if ("SZ".equals(selectedPayType.getPayCode())) {
            // The credit account needs ChargeAccount "1" on the customer and can be used once per
            // sale, since an existing entry under this payment id blocks a second one. The
            // AccountDialog's confirm performs the charge.
            if (!C.isYun) {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
                return;
            }
            if (mSalesH.getPos_Customer() == null) {
                T.showShort("赊账支付只对会员开放");
                return;
            }
            if (!"1".equals(mSalesH.getPos_Customer().getChargeAccount())) {
                T.showShort("会员：" + mSalesH.getPos_Customer().getCustCode() + " 不允许赊账!");
                return;
            }
            if (salesPayHashMap.containsKey(selectedPayType.getId())) {
                T.showShort("赊账只允许支付一次");
                return;
            }

            if (mGathering <= 0.0) {
                new CommonConfirmDialog(getContext(), "储值卡消费必须大于0元", "确定").show();
            } else {
                double ttlchargeAccount = mSalesH.getPos_Customer().getTtlchargeAccount();
                AccountDialog accountDialog = new AccountDialog(getContext(), mSalesH.getCustName(), mSalesH.getCustPhone(), mGathering, ttlchargeAccount,
                        dialog -> {
                            executeChargeAccount(mGathering);
                            dialog.dismiss();
                        });
                accountDialog.show();
            }
        } else {
            executePay(mGathering, payTransId, consumeNo, define2, remark);
        }
    }

    /**
     * Passes straight on to submitCustPay.
     */
    private void executeVip(double ttlAmt) {
        submitCustPay(ttlAmt);
    }

    /**
     * 储值卡扣费
     *
     * @param minusTtlAmt
     */
    private void submitCustPay(double minusTtlAmt) {
        // Asks the server to deduct the amount from the stored-value card, sent as a negative
        // string. On success with a recharge number, the local balance is reduced, marked as not
        // uploaded and saved, the ledger id goes into the header's define2, and the payment is
        // recorded. A success without a number falls back to verificationVip; errors record
        // nothing.
        String handleRemark = "会员卡：" + mSalesH.getCustCode() + "，付款" + minusTtlAmt + "元;";
        VersionRequest.recharge(getContext(), false, mSalesH.getId(), null, -minusTtlAmt + "", "0", C.StoreId, mSalesH.getCustId(), mSalesH.getCustCode(), C.POSId, "", "RCU",
                "", selectedPayType.getId(),
                selectedPayType.getPayName(), mStaff == null ? null : mStaff.getId(), handleRemark, "", new DisposeDataListener<PosCustfeeRechargeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeRechargeBean bean) {
                        if (bean.getCode() == 0 && bean.getErrorCode() == 0) {
                            if (!TextUtils.isEmpty(bean.getData().getRechargeNo())) {

                                POS_CustPointBalance old = mSalesH.getPos_Customer().getPos_custPointBalance();
                                old.setTTLRecharge(BigDecimalUtil.sub(old.getTTLRecharge(), minusTtlAmt));
                                old.setIsUpload(0);
                                long flag = new POS_CustPointBalanceWrite().update(old);
                                // A failed local write throws instead of recording the payment, so
                                // the local balance cannot drift from the recorded payment.
                                if (flag == -1) {
                                    throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                                }
                                mSalesH.setDefine2(bean.getData().getPosCustrechargeledger() != null ? bean.getData().getPosCustrechargeledger().getId() : "");
                                executePay(minusTtlAmt, bean.getData() != null ? bean.getData().getRechargeNo() : "");
                            } else {
                                verificationVip(minusTtlAmt);
                            }
                        } else {
                            T.showShort("储值卡扣费失败:" + bean.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("储值卡扣费失败:" + e.getEmsg());
                    }
                });

    }

    /**
     * 查询储值卡扣费结果
     *
     * @param minusTtlAmt
     */
    public void verificationVip(double minusTtlAmt) {
        // Asks the server for the deduction result of this sale id. When a recharge number comes
        // back, the local balance is updated as in submitCustPay and the payment recorded; without
        // a number nothing happens.
        VersionRequest.posRechargeStates(getContext(), C.StoreId, mSalesH.getId(), new DisposeDataListener<posCustrechargeledgerBean>() {
            @Override
            public void onSuccess(posCustrechargeledgerBean bean) {
                if (bean.getCode() == 0 && bean.getErrorCode() == 0 && bean.getData() != null) {
                    if (!TextUtils.isEmpty(bean.getData().getRechargeNo())) {

                        POS_CustPointBalance old = mSalesH.getPos_Customer().getPos_custPointBalance();
                        old.setTTLRecharge(BigDecimalUtil.sub(old.getTTLRecharge(), minusTtlAmt));
                        old.setIsUpload(0);
                        long flag = new POS_CustPointBalanceWrite().update(old);
                        if (flag == -1) {
                            throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                        }
                        executePay(minusTtlAmt, bean.getData() != null ? bean.getData().getRechargeNo() : "");
                    }
                } else {
                    T.showShort("储值卡扣费失败:" + bean.getMsg());
                }

            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("储值卡扣费失败");
            }
        });
    }

    /**
     * 赊账扣费
     */
    private void executeChargeAccount(double ttlAmt) {
        // Sends a credit-account charge built from the header, the cashier and the selected
        // payment. Only a zero code and error code with data counts as success; then the charge is
        // stored locally through FrontProxy and the payment recorded with no transaction id.
        Date date = new Date();
        ChargeAccountDTO chargeAccountDto = new ChargeAccountDTO();
        chargeAccountDto.setPosId(C.POSId);
        chargeAccountDto.setStoreId(C.StoreId);
        chargeAccountDto.setStoreName(C.StoreName);
        chargeAccountDto.setTransId(this.mSalesH.getId());
        chargeAccountDto.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        chargeAccountDto.setTtlQty(this.mSalesH.getSalesQty());
        chargeAccountDto.setTtlAmt(ttlAmt);
        chargeAccountDto.setTransNo(this.mSalesH.getSalesNo());
        chargeAccountDto.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        chargeAccountDto.setCreatedBy(C.posStaff.getId());
        chargeAccountDto.setCustId(mSalesH.getCustId());
        chargeAccountDto.setCustCode(mSalesH.getCustCode());
        chargeAccountDto.setCustName(mSalesH.getCustName());
        chargeAccountDto.setPayId(selectedPayType.getId());
        chargeAccountDto.setPayCode(selectedPayType.getPayCode());
        chargeAccountDto.setPayName(selectedPayType.getPayName());
        chargeAccountDto.setCustMobile(mSalesH.getCustPhone());
        chargeAccountDto.setHandoverId(C.HandoverId);

        VersionRequest.doCustChargeAccount(getContext(), chargeAccountDto, new DisposeDataListener<PosCustchargeledgerBean>() {
            @Override
            public void onSuccess(PosCustchargeledgerBean response) {
                if (response != null && response.getCode() == 0 && response.getErrorCode() == 0 && response.getData() != null) {
                    //赊账本地存储
                    FrontProxy.instance().charge(response.getData(), "会员：" + response.getData().getCustCode() + "本次赊账：" + response.getData().getTransAmt());
                    executePay(ttlAmt, "");
                } else {
                    T.showShort("赊账失败:" + (response == null ? "" : response.getMsg()));
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                T.showShort("赊账失败:" + failureEvent.getEmsg());
            }
        });

    }


    /**
     * Shorthand with empty consumeNo, define2 and remark.
     */
    private void executePay(double gathering, String payTransId) {
        executePay(gathering, payTransId, "", "", "");
    }

    /**
     * Records one payment and settles the sale when the remainder allows it. Payments under the
     * same id accumulate in one entry: cash 30 and then cash 20 give one entry of 50. The coupon
     * payment is the exception; its amount is recomputed as the sum of all coupon prices.
     */
    private void executePay(double gathering, String payTransId, String consumeNo, String define2, String remark) {
        POS_SalesPay salesPay = salesPayHashMap.get(selectedPayType.getId());
        if (salesPay == null) {
            salesPay = new POS_SalesPay();
            salesPay.setPOS_Payment(selectedPayType);
        }
        if (remark.equals("优惠券")) {
            double couponTotal = 0;
            for (Map.Entry<String, Object> couponMap : mSalesH.getCustCoupons().entrySet()) {
                if (couponMap.getKey().equals(CouponType.DED_ALL.getIndex()) || couponMap.getKey().equals(CouponType.DIS_ALL.getIndex())) {
                    CouponPageBean.CustCoupon couponAll = (CouponPageBean.CustCoupon) couponMap.getValue();
                    couponTotal = BigDecimalUtil.add(couponAll.getPrice(), couponTotal);
                } else {
                    for (Map.Entry<String, CouponInfoBean.Data> couponEntry : ((HashMap<String, CouponInfoBean.Data>) couponMap.getValue()).entrySet()) {
                        couponTotal = BigDecimalUtil.add(couponEntry.getValue().getPrice(), couponTotal);
                    }
                }
            }
            salesPay.setPayAmt(couponTotal);
        } else {
            salesPay.setPayAmt(BigDecimalUtil.add(salesPay.getPayAmt(), gathering));
        }
        salesPay.setChangeFlag(0);
        salesPay.setCashierId(C.posStaff.getId());
        salesPay.setCashierCode(C.posStaff.getStaffCode());
        salesPay.setCashierName(C.posStaff.getStaffName());

        // An empty transaction id keeps the earlier one, while consumeNo and define2 are
        // overwritten every time.
        if (!TextUtils.isEmpty(payTransId)) {
            salesPay.setPayTransId(payTransId);
        }
        salesPay.setLklRemark(consumeNo);
        salesPay.setDefine2(define2);

        salesPayHashMap.put(selectedPayType.getId(), salesPay);
        //当前已付总额
        mPaid = salesPayAdapter.notify(salesPayHashMap);
        mTv_account_paid.setText(Decimal.getTwoDecimals(Math.abs(mPaid)));

        double dueIn = BigDecimalUtil.sub(mSalesH.getSalesAmt(), mPaid);
        // The remainder is cut to two decimals so floating-point leftovers do not decide whether
        // the sale is settled.
        dueIn = Double.parseDouble(Decimal.getTwoDecimals(dueIn));

        if (mSalesH.getSalesType().compareTo(SalesType.R) != 0) {
            if (dueIn <= 0) {
                // Overpaying a sale adds a separate change entry with flag 1 and the negative
                // remainder, stored under its own key from its id and flag: 100 tendered against
                // 70 gives a change entry of -30.
                if (dueIn < 0) {//有找零
                    POS_SalesPay noChange = new POS_SalesPay();
                    noChange.setPOS_Payment(selectedPayType);
                    noChange.setChangeFlag(1);
                    noChange.setPayAmt(dueIn);
                    noChange.setCashierId(C.posStaff.getId());
                    noChange.setCashierCode(C.posStaff.getStaffCode());
                    noChange.setCashierName(C.posStaff.getStaffName());
                    if (!TextUtils.isEmpty(payTransId)) {
                        noChange.setPayTransId(payTransId);
                    }
                    salesPayHashMap.put(noChange.getId() + noChange.getChangeFlag(), noChange);
                }
                // With coupons present, submission waits for useCouponAfterSale to confirm coupon
                // use with the server; otherwise a copy of the map is submitted and the screen
                // reset.
                if (salesPayHashMap.containsKey(C.StoreId + "YHJ")) {
                    useCouponAfterSale(dueIn);
                } else {
                    myListener.onSubmit(mSalesH, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff, rfull, remark);
                    C.guestShow.change(Decimal.getTwoDecimals(dueIn));
                    revers();
                }

            } else {
                // A balance remains, so the payment saved before a coupon is restored and the
                // remainder is prefilled for the next payment.
                if (selectedPayTypeOld != null) {
                    selectedPayType = selectedPayTypeOld;
                    selectedPayTypeOld = null;
                }
                String dueInTwoDecimal = Decimal.getTwoDecimals(dueIn);
                mTv_dueIn.setText(dueInTwoDecimal);
                mEt_gathering.setText(dueInTwoDecimal);
                mTv_dueIn.setText(dueInTwoDecimal);
                mEt_gathering.selectAll();
                C.guestShow.pay(Decimal.getTwoDecimals(salesPay.getPayAmt()));
            }
        } else {
            // Returns settle once SalesAmt − mPaid reaches zero or more, for example -100 refunded
            // against -100. No change entry is made for returns.
            if (dueIn >= 0) {
                if (salesPayHashMap.containsKey(C.StoreId + "YHJ")) {
                    useCouponAfterSale(dueIn);
                } else {
                    myListener.onSubmit(mSalesH, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff, rfull, remark);
                    C.guestShow.change(Decimal.getTwoDecimals(dueIn));
                    revers();
                }

            } else {
                if (selectedPayTypeOld != null) {
                    selectedPayType = selectedPayTypeOld;
                    selectedPayTypeOld = null;
                }
                String dueInTwoDecimal = Decimal.getTwoDecimals(Math.abs(dueIn));
                mTv_dueIn.setText(dueInTwoDecimal);
                mEt_gathering.setText(dueInTwoDecimal);
                mTv_dueIn.setText(dueInTwoDecimal);
                mEt_gathering.selectAll();
                C.guestShow.pay(Decimal.getTwoDecimals(salesPay.getPayAmt()));
            }
        }

    }

    /**
     * Reports the coupons used by this sale and submits it only when the server returns code 0; on
     * failure the sale stays open. Coupon numbers come from each all-order coupon and from the
     * keys of each type map. The trailing comma is cut, which needs at least one coupon, as the
     * coupon payment implies.
     */
    private void useCouponAfterSale(double dueIn) {
        RequestParams params = new RequestParams();
        params.put("salesId", mSalesH.getId());
        params.put("usedStoreId", C.StoreId);
        String couponNos = "";
        HashMap<String, Object> hashMap = mSalesH.getCustCoupons();
        Logger.d(JSONObject.toJSONString(mSalesH.getCustCoupons()));
        for (Map.Entry<String, Object> couponMap : hashMap.entrySet()) {
            if (couponMap.getKey().equals(CouponType.DED_ALL.getIndex()) || couponMap.getKey().equals(CouponType.DIS_ALL.getIndex())) {
                CouponPageBean.CustCoupon coupon = (CouponPageBean.CustCoupon) couponMap.getValue();
                couponNos = couponNos + coupon.getCouponNo() + ",";
            } else {
                for (Map.Entry<String, Object> couponEntry : ((HashMap<String, Object>) couponMap.getValue()).entrySet()) {
                    couponNos += couponEntry.getKey() + ",";
                }
            }
        }
        couponNos = couponNos.substring(0, couponNos.length() - 1);
        params.put("couponNos", couponNos);
        params.put("custId", mSalesH.getCustId());
        params.put("custCode", mSalesH.getCustCode());
        params.put("custName", mSalesH.getCustName());
        params.put("remark", "使用时间：" + DateUtil.getNowString("yyyy-MM-dd HH:mm:ss") + "，订单号：" + mSalesH.getSalesNo());
        params.put("salesNo", mSalesH.getSalesNo());
        params.put("cashierId", C.posStaff.getId());
        params.put("cashierCode", C.posStaff.getStaffCode());
        params.put("cashierName", C.posStaff.getStaffName());
        params.put("createdBy", C.posStaff.getStaffName());
        params.put("ttlSalesAmt", mSalesH.getSalesAmt());
        Log.e("couponUsed", JSONObject.toJSONString(params));
        VersionRequest.couponUsed(getContext(), params, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Log.e("couponUsed", JSONObject.toJSONString(baseBean));
                if (baseBean.getCode() == 0) {
                    myListener.onSubmit(mSalesH, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff, rfull, "优惠券");
                    C.guestShow.change(Decimal.getTwoDecimals(dueIn));
                    revers();
                } else {
                    new CommonConfirmDialog(getContext(), "优惠券使用失败：" + baseBean.getMsg(), "确定", false).setClickLisener(null).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                new CommonConfirmDialog(getContext(), "优惠券使用失败：" + e.getEmsg(), "确定", false).setClickLisener(null).show();
            }
        });
    }

    /**
     * Clears the paid state and the labels after a submission and leaves the screen in gathering
     * mode. The print box goes back to C.isReceiptPrinter and the salesperson is cleared.
     * Listener.onSubmit receives a copy of salesPayHashMap.
     */
    private void revers() {
        salesPayAdapter.clearData();
        mPaid = 0;
        mTv_account_paid.setText("0.00");
        mTv_RoundAmt.setText("0.00");
        setTvDueIn(0);
        if (C.gathering_mode) {
            back();
        }
        mCb_print.setChecked(C.isReceiptPrinter);
        mStaff = null;
        mTv_SalesMan_Bonus.setText(R.string.salesman_bonus);
    }

    /**
     * The listener must be set before any payment can finish or the fragment is hidden, because
     * onSubmit and onHiddenChanged call it without a null check.
     */
    public void setOnListener(Listener myListener) {
        this.myListener = myListener;
    }

    /**
     * Does nothing unless the hosting activity implements BackInterface.
     */
    protected void back() {
        if (mActivity instanceof BackInterface) {
            ((BackInterface) mActivity).back();
        }
    }

    public interface BackInterface {
        void back();
    }

    /**
     * Undoes the receiver registration from initView and the EventBus registration from onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterReceiver();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same throttled press of the collect key as the keypad confirm.
     */
    public void clickSK() {
        if (OnMultiClickListener.isNoFastClick()) {
            mBtnKey_sk.performClick();
        }
    }

    /**
     * A hidden fragment leaves every key unhandled. F1 to F6 select payments 0 to 5, so F3 picks
     * the third. Ctrl re-checks the discount permission before clicking; Enter collects, F9 opens
     * the salesperson picker and Esc presses the dismiss button.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.isHidden()) {
            return false;
        }
        // F1 ~ F6 选择支付方式
        if (KeyEvent.KEYCODE_F1 <= keyCode && keyCode <= KeyEvent.KEYCODE_F6) {
            int index = keyCode - KeyEvent.KEYCODE_F1;
            setSelectPayType(index);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_0:
                mBtn_price_0.performClick();
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                if (C.posStaff.isPERMISSION整单折扣() && SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
                    mBt_alter_price.setEnabled(true);
                    mBt_alter_price.performClick();
                } else {
                    mBt_alter_price.setEnabled(false);
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                mBtn_price_1.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                mBtn_price_2.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                mBtn_price_3.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                mBtn_price_4.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                mBtn_price_5.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                mBtn_price_6.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                mBtn_price_7.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                mBtn_price_8.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                mBtn_price_9.performClick();
                break;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                mBtnKey_point.performClick();
                break;
            case KeyEvent.KEYCODE_DEL:
                mBtn_price_del.performClick();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                clickSK();
                break;
            case KeyEvent.KEYCODE_F9:
                mTv_SalesMan_Bonus.performClick();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                mBt_dismiss.performClick();
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Tells the listener first, then rebuilds the payment list, so changes to payments or the
     * customer made while hidden are picked up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        myListener.nHiddenChanged(hidden);
        setPayTypeAdapter();
    }

    /**
     * A successful face payment re-reads the WX payment from the database by code and records the
     * entered amount without a transaction id.
     */
    @Override
    public void onPaySuccess() {
        selectedPayType = new POS_PaymentRead().getPaymentByCode("WX");
        executePay(mGathering, null);
    }

    @Override
    public void onPayFail(final String message) {
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), message, "确定");
        confirmDialog.show();
    }

    /**
     * The SB face SDK is kept so the failure dialog's query can reuse it; the scan dialog is kept
     * for onGetMessage.
     */
    private SbFaceSdk sbFaceSdk;
    private ScanCodeCommonFragment scanCodeCommonFragment;

    /**
     * The SDK may call back off the UI thread, so both results switch to it first. Success submits
     * with the returned serial as the transaction id and the payment name as the remark. Failure
     * shows PayStateDialog, whose query re-checks the same order with this callback, so its result
     * returns here.
     */
    private SbFaceSdk.PayCallback payCallback = new SbFaceSdk.PayCallback() {

        @Override
        public void onPaySuccess(final String wxpayWaterSn, Object[] data) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submit(wxpayWaterSn, selectedPayType.getPayName());
                }
            });
        }

        @Override
        public void onPayFail(String message, final String orderNo) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final PayStateDialog payStateDialog = new PayStateDialog(getContext());
                    payStateDialog.setClickLisener(new PayStateDialog.ClickListenerInterface() {
                        @Override
                        public void doQuery(DialogInterface dialog) {
                            sbFaceSdk.query(orderNo, payCallback);
                            payStateDialog.dismiss();
                        }
                    });
                    payStateDialog.show();
                    payStateDialog.updateUnknown(message);
                }
            });
        }

    };

    /**
     * ACTION_PRINT sets the print box from the "data" extra, defaulting to false, and the box's
     * listener then updates C.isReceiptPrinter. ACTION_PAYMENT rebuilds the payment list.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        switch (action) {
            case ACTION_PRINT:
                mCb_print.setChecked(intent.getBooleanExtra("data", false));
                break;
            case ACTION_PAYMENT:
                setPayTypeAdapter();
                break;
        }
    }

    /**
     * Applies the same coupon-button rule as bindViews. The header gets the customer only at the
     * next refresh or calculatePrice, and AD becomes the default at the next setPayTypeAdapter.
     */
    public void setPOSCustomer(POS_Customer customer) {
        this.customer = customer;
        if (customer != null && (!isPhone() && C.isYun) && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType) || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))) {
            useCustCoupon.setVisibility(View.VISIBLE);
        } else {
            useCustCoupon.setVisibility(View.GONE);
        }
    }

    public void clickUseCustCoupon() {
        useCustCoupon.performClick();
    }

    /**
     * authCode keeps the last scanned code from onGetMessage for its delayed handoff.
     */
    private boolean startPay = false;
    private String authCode = null;

    //定义eventbus接收到message后执行的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Message message) {
        // For message code 8000 it presses the collect key, stores the message's string as
        // authCode, and after 500 ms passes it to the scan dialog's pay, if one has been created.
        // The field still holds the last dialog created, so when this press opens none, an earlier
        // instance receives the code.
        Log.e("EventBus", "flag = " + message.what);
        switch (message.what) {
            case 8000:
                clickSK();
                startPay = true;
                authCode = (String) message.obj;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (scanCodeCommonFragment != null) {
                            scanCodeCommonFragment.pay(authCode);
                        }
                    }
                }, 500);


                break;
            default:
                break;
        }
    }

    /**
     * Number of columns in the payment grid, and the count above which the phone layout uses the
     * two-row height.
     */
    private int spanCount = 3;

    /**
     * onSubmit receives the header, a copy of the payment map, the print flag, the salesperson,
     * the chosen full-reduction Full and a payment name or remark. nHiddenChanged receives every
     * visibility change of this fragment.
     */
    public interface Listener {
        void onSubmit(POS_SalesH sales, HashMap<String, POS_SalesPay> listHashMap, boolean isPrint, POS_Staff staff, Full full, String payName);

        void nHiddenChanged(boolean hidden);
    }

    /**
     * Applies the salesperson picked in the dialog to both the current sale header and the on-screen
     * label.
     */
    class SalespersonModifyListener implements CashItemSettingSalespersonDialog.OnSalespersonModifyListener {
        @Override
        public void onSubmit(POS_Staff mCurrentStaff) {
            // A null staff clears the salesperson: the salesman id becomes an empty string and the
            // label goes back to the grey prompt.
            if (mCurrentStaff == null) {
                mSalesH.setSalesmanId1("");
                mStaff = null;
                mTv_SalesMan_Bonus.setText("选择导购员 F9");
                mTv_SalesMan_Bonus.setTextColor(Color.parseColor("#999999"));
                return;
            }
            // The mStaff set here is the salesperson passed to Listener.onSubmit and, by id, to
            // the stored-value deduction request.
            mSalesH.setSalesmanId1(mCurrentStaff.getId());
            mStaff = mCurrentStaff;
            mTv_SalesMan_Bonus.setText(mStaff.getStaffName());
            mTv_SalesMan_Bonus.setTextColor(Color.parseColor("#087aed"));
        }
    }

    /**
     * The whole-order price entered in the price dialog, within the same bounds as alterPrice().
     */
    class PriceModifyListener implements CashItemSettingPriceDialog.OnPriceModifyListener {
        @Override
        public void onSubmit(String price) {
            // A lone "." would make parseDouble throw, so it is rejected along with empty input.
            if (TextUtils.isEmpty(price) || ".".equals(price)) {
                T.showShort("请输入正确的数值");
                return;
            }
            double amount = Double.parseDouble(price);
            // The entered total must lie between mAmt minus IsEnjoyVIPAmt and mAmt itself. For
            // example, with mAmt 100 and IsEnjoyVIPAmt 30, 70 to 100 is accepted.
            if (amount < BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt)) {
                T.showLong("折后金额不允许低于[" + Decimal.getTwoDecimals(BigDecimalUtil.sub(mAmt, IsEnjoyVIPAmt)) + "]不可打折总金额");
            } else if (amount > mAmt) {
                T.showLong("折后金额不允许高于原金额[" + Decimal.getTwoDecimals(mAmt) + "]");
            } else {
                double ttlDiscAmt = 0.0d;
                // The stored sales amount is the value MyDecimal.getMoney produces from the input,
                // parsed back, not the raw input.
                String str = MyDecimal.getMoney(amount);
                double money = Double.parseDouble(str);
                mSalesH.setSalesAmt(money);
                mTv_receivable.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
                Iterator<POS_SalesDetail> it = salesDetails.iterator();
                while (it.hasNext()) {
                    POS_SalesDetail detail = it.next();
                    // Each free line adds qty × (retail price − sales price) to ttlDiscAmt. For
                    // example, 2 × (5 − 0) = 10.
                    if (detail.isFree()) {
                        ttlDiscAmt += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
                    }
                }
                // The order discount is what remains after subtracting the sales amount, VIP,
                // full-markdown, single-item and free-line discounts, and rounding from the retail
                // total. mTvRetailAmt must hold a parseable number.
                mSalesH.setTTLDiscAmt(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(Double.parseDouble(mTvRetailAmt.getText().toString()), mSalesH.getSalesAmt()), mSalesH.getVIPDiscAmt()), mSalesH.getFullMarkdownAmt()), mSalesH.getSingleTTLDiscAmt()), ttlDiscAmt), mSalesH.getRoundAmt()));
                // Counts DiscountAmt and VIPDiscAmt but not the free lines, unlike refresh;
                // calculatePrice below recomputes mTTLDisAmt with refresh's formula.
                mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getDiscountAmt(), mSalesH.getVIPDiscAmt()), mSalesH.getFullMarkdownAmt()), mSalesH.getTTLDiscAmt()), mSalesH.getSingleTTLDiscAmt());
                mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(mSalesH.getSingleTTLDiscAmt()));
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
                // Subtracts the paid label's text, so that label must hold a plain number; the
                // next lines then replace the due text with the receivable.
                double result2 = BigDecimalUtil.sub(mSalesH.getSalesAmt(), Double.parseDouble(mTv_account_paid.getText().toString()));
                mTv_dueIn.setText(Decimal.getTwoDecimals(result2));
                mEt_gathering.setText(mTv_receivable.getText());
                mTv_dueIn.setText(mTv_receivable.getText());
                mEt_gathering.selectAll();
                C.guestShow.total(mEt_gathering.getText().toString());
                EventBus.getDefault().post(new ChangeAmtEvent(mTTLDisAmt, mSalesH.getSalesAmt()));
                // The full-order discount also counts the free-line amount, which TTLDiscAmt excludes.
                mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(mSalesH.getTTLDiscAmt(), mSalesH.getFullMarkdownAmt()), ttlDiscAmt));
                // Runs last, after every header amount above has been set.
                calculatePrice(mSalesH);
            }
        }
    }
}
