/*
 * Runs the checkout screen for a sale or a return. It shows what is owed, collects one or more
 * payments against the current POS_SalesH, and hands the finished order to a Listener. The host
 * calls salesType and refresh with a sales header: refresh works out the pre-rounding amount and
 * the discount total, and setView fills the amount field with what is still due. Each edit of that
 * field updates mGathering and the due-or-change display; the keypad, function keys, quick-amount
 * buttons and payment grid all feed the field and the selected payment. submit checks the entry,
 * may charge the customer's recharge balance or open a scan-pay dialog, and executePay records the
 * line; once nothing is due it calls onSubmit and revers resets for the next order.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.front.adapter.PaymentAdapter;
import com.evvitor.aibaopos.front.adapter.SalesPayAdapter;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.activity.ParamActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ScanCodePayFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.ScanCodePaySXFFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.VipPasswordCheckDialog;
import com.evvitor.baselibrary.callback.DialogOnKeyListener;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收款界面
 */
public class MainGatheringFragment extends MyFragment {
    private LinearLayout mLl_full;
    private RecyclerView mRv_pay, mRv_Payment;
    private SalesPayAdapter salesPayAdapter;
    private PaymentAdapter paymentAdapter;
    /**
     * Recomputed from salesPayAdapter.notify after each recorded line. For returns it runs
     * negative because entered amounts are negated. setView and revers put it back to zero.
     */
    private double mPaid;   // 已收
    /**
     * Value parsed from the amount field, negated for returns and set to 0 when the text does not
     * parse. submit passes this value to executeVip or executePay.
     */
    private double mGathering;  // 实收
    /**
     * refresh sets this to RoundAmt plus SalesAmt, so it is the amount before rounding. alterPrice
     * discounts against it and does nothing when it is zero or below.
     */
    private double mAmt;    // 原价
    /**
     * Sales amount minus paid minus the typed amount, stored by setTvDueIn. For a sale, a negative
     * value means change to give; submit checks it against C.limit_change.
     */
    private double mDueIn;     // 剩余待收
    private double mTTLDisAmt;      // 所有优惠总额
    private TextView mTv_receivable, mTv_account_paid, mTv_receivable_des, mTv_account_paid_desc, mTv_dueIn,
                     mTv_TTLDisAmt, mTv_RoundAmt, mTv_SalesMan_Bonus, mTv_fullName, mTvRetailAmt;
    private TextView         tv_gathering, mTv_dueIn_desc;
    private TextView mBtn_price_1;
    private TextView mBtn_price_2;
    private TextView mBtn_price_3;
    private TextView mBtn_price_4;
    private TextView mBtn_price_5;
    private TextView mBtn_price_6;
    private TextView mBtn_price_7;
    private TextView mBtn_price_8;
    private TextView mBtn_price_9;
    private TextView mBtn_price_0;
    private TextView mBtn_price_del;
    private TextView  mBtnKey_point;
    private TextView  mBtnKey_sk;
    private Button mBt_dismiss, mBt_alter_price, mBt_vip;
    private EditText mEt_gathering;
    /**
     * Payment types in display order, as returned by POS_PaymentRead.getAll. Grid positions, F1 to
     * F8 and drag reordering all index into this list.
     */
    private List<POS_Payment> mPayTypes;
    /**
     * Payment lines keyed by payment id. A change line uses a key made from its id plus its change
     * flag, so it sits beside a line of the same payment instead of replacing it. salesPayAdapter
     * is built over this same map.
     */
    private HashMap<String, POS_SalesPay> salesPayHashMap;

    private CheckBox mCb_print;

    /**
     * onCreate sets a fresh type-S header here, so the handlers have a header before the host
     * calls salesType or refresh.
     */
    private POS_SalesH mSalesH;
    private POS_PaymentRead pos_paymentRead;
    /**
     * The payment whose pay code is "RB". It is the only type allowed on returns, the one given to
     * change lines, and the one the quick-amount buttons switch to.
     */
    private POS_Payment payTypeRB;
    /**
     * The payment under which the next submitted amount is recorded. If no "RB" type exists and
     * nothing has been picked yet it stays null, and then submit and the confirm key return at
     * once.
     */
    private POS_Payment selectedPayType;
    /**
     * Staff member picked through StaffsFragment. It goes to onSubmit and to the recharge request,
     * and revers clears it.
     */
    private POS_Staff   mStaff;
    /**
     * Gets finished orders and hidden-state changes. Set it through setOnListener before the
     * screen can be hidden or an order can complete, because both paths call it without a null
     * check.
     */
    private Listener myListener;
    private MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_paymentRead = new POS_PaymentRead();
        mSalesH = new POS_SalesH(SalesType.S);
        // The cast needs the host activity to be MainActivity; back depends on it.
        mainActivity = (MainActivity) mActivity;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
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
        mBt_vip = findViewById(R.id.bt_vip);
        mBt_alter_price = findViewById(R.id.bt_alter_price);
        Vu.setBackgroundTintList(mBt_dismiss, mBt_vip,mBt_alter_price);
        mEt_gathering = findViewById(R.id.et_gathering);
        KeyBoardUtils.hideSoftInputMethod(mEt_gathering);
        // The payment grid is found by the platform list id rather than an app id, so the layout
        // must use that id for it.
        mRv_Payment = findViewById(android.R.id.list);
        mTv_dueIn_desc = findViewById(R.id.tv_payment_no_desc);
        mCb_print = findViewById(R.id.cb_print);
        mLl_full = findViewById(R.id.ll_full_discount);
        mTv_fullName = (TextView) findViewById(R.id.tv_fullName);
        mTvRetailAmt = findViewById(R.id.tv_RetailAmt);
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
        mBtnKey_point = (TextView) findViewById(R.id.btn_price_point);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.gathering_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Same rule as dismissVisibility: the finish button is shown only when C.gathering_mode is
        // true, and onClick applies the same flag again.
        if (C.gathering_mode) {
            mBt_dismiss.setVisibility(View.VISIBLE);
        } else {
            mBt_dismiss.setVisibility(View.INVISIBLE);
        }
        // The whole-order discount button is enabled only when C.posStaff reports that permission;
        // onKeyUp checks the same flag for the Ctrl keys.
        mBt_alter_price.setEnabled(C.posStaff.isPERMISSION整单折扣());
        setViewClick(mBt_alter_price, mBt_dismiss, mBt_vip, mTv_SalesMan_Bonus);

        // Four columns, so positions 0 to 3 form the first row; the F-key mapping in onKeyUp
        // follows the same positions.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv_Payment.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setReverseLayout(true);
        manager1.setStackFromEnd(true);
        mRv_pay.setLayoutManager(manager1);
        mRv_pay.setHasFixedSize(true);

        // The print box starts from C.isReceiptPrinter, and revers restores it after each order.
        // Its state is what onSubmit receives.
        mCb_print.setChecked(C.isReceiptPrinter);

        // Returns true so the long press is consumed after selecting the whole amount, ready for
        // typing over.
        mEt_gathering.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
                return true;
            }
        });

        // Added before the parsing watcher below, so it gets each change first.
        mEt_gathering.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: a sales amount of 100, 30 already paid and 50 typed gives due 70,
                // mGathering 50, and a display of 20.00 still to collect.
                double due = mSalesH.getSalesAmt() - mPaid;
                try {
                    mGathering = Double.parseDouble(editable.toString());
                    // On returns the typed magnitude is negated so it can be summed against a
                    // negative sales amount; typing 100 on a return of -100 leaves a due of 0.
                    if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                        mGathering = -mGathering;
                    }
                } catch (NumberFormatException e) {
                    // Empty text or a lone "." ends up here; the display then shows the whole
                    // remaining due.
                    mGathering = 0;
                    setTvDueIn(due);
                    return;
                }
                setTvDueIn(due - mGathering);
            }
        });

        initKeyBoard();
        initYuan();
    }

    /**
     * Stores dueIn and labels its sign. For S and W, zero or above means still to collect and
     * below zero means change. For R the sense is reversed: zero or below means still to refund.
     * Only the magnitude is printed.
     */
    private void setTvDueIn(double dueIn) {
        this.mDueIn = dueIn;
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
                if (dueIn <= 0) {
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

        // The map is created before the adapter and handed to it, so executePay's changes to
        // salesPayHashMap are what salesPayAdapter.notify later reads.
        salesPayHashMap = new HashMap<>();
        salesPayAdapter = new SalesPayAdapter(getContext(), salesPayHashMap);
        mRv_pay.setAdapter(salesPayAdapter);

        // A tap selects by position through setSelectPayType, which applies the return-only and
        // member-only rules before changing the selection.
        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);
            }
        });

        // Long-press drag reorders the payment grid in any direction. isItemViewSwipeEnabled
        // returns false, so users cannot trigger a swipe.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //向上下左右都可移动
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The adapter moves the item. sortNo later receives mPayTypes, the same list the
                // adapter was built with.
                paymentAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                paymentAdapter.onSwipe(viewHolder.getAdapterPosition());
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //当状态为松开时，排序数据库
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Posted to mHandler, so the full refresh runs after this callback returns
                    // instead of inside the release handling.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            paymentAdapter.notifyDataSetChanged();
                        }
                    });
                    // When the drag is released, writes the current order of mPayTypes through
                    // POS_PaymentWrite.sortNo.
                    POS_PaymentWrite pos_paymentWrite = new POS_PaymentWrite();
                    pos_paymentWrite.sortNo(mPayTypes);
                }
            }
        });
        touchHelper.attachToRecyclerView(mRv_Payment);

        // 更新支付方式
        mPayTypes = pos_paymentRead.getAll();
        setPayTypeAdapter();
    }

    public void refresh(POS_SalesH salesH) {
        // Ignored while hidden: a header passed in at that point is not stored.
        if (isHidden()) return;
        mSalesH = salesH;
        // Example: a SalesAmt of 99.50 with a RoundAmt of 0.50 gives mAmt 100.00.
        mAmt = mSalesH.getRoundAmt() + mSalesH.getSalesAmt();
        // Sum of item, VIP, whole-order and full-markdown discounts, shown as the total discount.
        mTTLDisAmt = mSalesH.getDiscountAmt() + mSalesH.getVIPDiscAmt() + mSalesH.getTTLDiscAmt() + mSalesH.getFullMarkdownAmt();
        setView();
    }

    /**
     * Sets the caption texts for the type. For R it calls selectedPayTypeRB, which uses
     * paymentAdapter, so a return header must arrive after onActivityCreated.
     */
    public void salesType(POS_SalesH salesH) {
        this.mSalesH = salesH;
        switch (salesH.getSalesType()) {
            case S:
            case W:
                mTv_receivable_des.setText("应收");
                mTv_account_paid_desc.setText("已收");
                mTv_dueIn_desc.setText("待收");
                break;

            case R:
                selectedPayTypeRB();
                mTv_receivable_des.setText("应退");
                mTv_account_paid_desc.setText("已退");
                mTv_dueIn_desc.setText("待退");
                mLl_full.setVisibility(View.GONE);
                break;
        }
    }

    public void dismissVisibility() {
        if (C.gathering_mode) {
            mBt_dismiss.setVisibility(View.VISIBLE);
        } else {
            mBt_dismiss.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws totals and prefills the amount field with what is still due. If earlier payments
     * already cover the new amount, they are discarded and the whole receivable is prefilled.
     */
    public void setView() {
        String round_amt, receivable, absAmt = "";
        if (mSalesH.getSalesType().compareTo(SalesType.R) != 0) {
            // The full-markdown row appears only when there is a positive markdown amount.
            if (mSalesH.getFullMarkdownAmt() > 0) {
                mLl_full.setVisibility(View.VISIBLE);
                mTv_fullName.setText(mSalesH.getFullMarkdownName());
            } else {
                mLl_full.setVisibility(View.GONE);
            }
            round_amt = Decimal.getTwoDecimals(mSalesH.getRoundAmt());
            absAmt = Decimal.getTwoDecimals(mSalesH.getSalesAmt());
            receivable = absAmt;
            mTv_receivable.setText(receivable);
            mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));

            // Example: a sales amount of 100 with 30 paid prefills 70.00. If the amount drops to
            // 20 while 30 is paid, due is -10, so the paid total and pay lines are cleared and
            // 20.00 is prefilled.
            double due = mSalesH.getSalesAmt() - mPaid;
            if (due <= 0) {
                mPaid = 0;
                mTv_account_paid.setText("0.00");
                salesPayAdapter.clearData();
                mEt_gathering.setText(receivable);
            } else {
                mEt_gathering.setText(Decimal.getTwoDecimals(due));
            }
            mEt_gathering.selectAll();
            mEt_gathering.requestFocus();
        } else {
            // Returns show magnitudes, because the header amounts are compared as negatives below.
            absAmt = Decimal.getTwoDecimals(Math.abs(mSalesH.getSalesAmt()));
            receivable = absAmt;
            mTv_receivable.setText(receivable);
            mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));

            round_amt = Decimal.getTwoDecimals(Math.abs(mSalesH.getRoundAmt()));
            double due = mSalesH.getSalesAmt() - mPaid;
            // For a return, any due below zero clears the recorded lines and prefills the whole
            // refund amount.
            if (due >= 0) {
                mEt_gathering.setText(Decimal.getTwoDecimals(Math.abs(due)));
            } else {
                mPaid = 0;
                mTv_account_paid.setText("0.00");
                salesPayAdapter.clearData();
                mEt_gathering.setText(receivable);
            }

        }
        mTv_RoundAmt.setText(round_amt);
        mEt_gathering.selectAll();
        mEt_gathering.requestFocus();
        // Retail amount is shown as given, without the absolute value used for the other return
        // figures.
        mTvRetailAmt.setText(Decimal.getTwoDecimals(mSalesH.getRetailAmt()));
    }

    /**
     * Selects the last "RB" type in the list, because the loop does not stop at the first match.
     * If there is none, payTypeRB stays null and setSelected receives -1 from indexOf.
     */
    private void setPayTypeAdapter() {
        for (POS_Payment pos_payment : mPayTypes) {
            if ("RB".equals(pos_payment.getPayCode())) {
                payTypeRB = pos_payment;
            }
        }
        selectedPayType = payTypeRB;
        paymentAdapter = new PaymentAdapter(mPayTypes);
        mRv_Payment.setAdapter(paymentAdapter);
        paymentAdapter.setSelected(mPayTypes.indexOf(payTypeRB));
        paymentAdapter.notifyDataSetChanged();
    }

    private void setSelectPayType(int index) {
        // Out-of-range positions are ignored; this matters for F1 to F8 when fewer than eight
        // payment types exist.
        if (index >= mPayTypes.size() || index < 0) return;
        POS_Payment payType = mPayTypes.get(index);
        // Returns accept only the "RB" type; the current selection is left unchanged.
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0 && !"RB".equals(payType.getPayCode())) {
            T.showShort("退货仅支持现金");
            return;
        }
        // The "AD" type needs a customer id on the header.
        if (TextUtils.isEmpty(mSalesH.getCustId()) && "AD".equals(payType.getPayCode())) {
            T.showShort("非会员不支持储值卡支付");
            return;
        }
        paymentAdapter.setSelected(index);
        paymentAdapter.notifyDataSetChanged();
        selectedPayType = payType;
        tv_gathering.setText(selectedPayType.getPayName());
        // Prefills the remaining due, as a magnitude for returns. setText runs the amount watcher,
        // so mGathering holds this due before a scan dialog below reads it.
        double due = mSalesH.getSalesAmt() - mPaid;
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            due = Math.abs(due);
        }
        mEt_gathering.setText(Decimal.getTwoDecimals(due));
        mEt_gathering.selectAll();
        mEt_gathering.requestFocus();
        // Choosing a scan-pay type opens its dialog straight away. The confirm key does the same
        // for the current selection.
        if (payType.getPayCode().equals("WX") || payType.getPayCode().equals("ZFB")) {
            sanCodePayFragment(); // 扫码支付
        } else if (payType.getPayCode().equals("SXF")) {
            sanCodePaySXFFragment(); // 扫码支付
        }
    }

    /**
     * Wires each quick-amount button in ll_yuan. Every child is cast to TextView, and its label
     * becomes the amount.
     */
    private void initYuan() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to "RB" first lets a label larger than the due reach change handling,
                // since submit blocks overpayment only for types other than "RB".
                selectedPayTypeRB();
                mEt_gathering.setText(((TextView) view).getText().toString());
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
            }
        };
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_yuan);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnClickListener(clickListener);
            Vu.setBackgroundTintList(linearLayout.getChildAt(i));
        }
    }

    private void selectedPayTypeRB() {
        selectedPayType = payTypeRB;
        paymentAdapter.setSelected(mPayTypes.indexOf(selectedPayType));
        paymentAdapter.notifyDataSetChanged();
        tv_gathering.setText(selectedPayType.getPayName());
    }

    /**
     * Keypad listener shared by the digit, double-zero, point, delete and confirm keys.
     */
    private View.OnClickListener mKeyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_price_0:
                    // Digits are sent to the field as key events, so the field and its watchers
                    // process them like typed keys.
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
                    break;
                // The double-zero key sends two zero key events.
                case R.id.btn_count_00:
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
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
                // Delete clears the whole field, not one character.
                case R.id.btn_price_del:
                    mEt_gathering.setText("");
                    break;
                case R.id.btn_price_point:
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_NUMPAD_DOT));
                    break;
                case R.id.btn_price_shoukuan:
                    // Confirm does nothing without a selected payment. Scan-pay types open their
                    // dialog; any other type submits with no transaction id.
                    if (selectedPayType == null) return;
                    if (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB")) {
                        sanCodePayFragment(); // 扫码支付
                    } else if (selectedPayType.getPayCode().equals("SXF")){

                        sanCodePaySXFFragment(); // 扫码支付
                    } else {
                        // A null id leaves PayTransId unset on the recorded line.
                        submit(null);
                    }
                    break;
            }
        }
    };

    /**
     * Finds the ten digit keys by resource name, so the layout must define btn_price_0 through
     * btn_price_9; a missing id fails at setOnClickListener.
     */
    private void initKeyBoard() {
        TextView[] views = new TextView[10];
        for (int i = 0; i < 10; i++) {
            // For example, i = 3 looks up "btn_price_3".
            String nameView = String.format("btn_price_%d", i);
            int mResId = getResources().getIdentifier(nameView, "id", getActivity().getPackageName());
            views[i] = findViewById(mResId);
            views[i].setOnClickListener(mKeyBoardClickListener);
            Vu.setBackgroundTintList(views[i]);
        }
        mBtnKey_sk = (TextView) findViewById(R.id.btn_price_shoukuan);
        Vu.setBackgroundTintList(mBtnKey_sk);
        TextView mButton_xiaoshu = (TextView) findViewById(R.id.btn_count_00);
        mButton_xiaoshu.setOnClickListener(mKeyBoardClickListener);
        mBtnKey_point.setOnClickListener(mKeyBoardClickListener);
        mBtnKey_sk.setOnClickListener(mKeyBoardClickListener);
        mBtn_price_del.setOnClickListener(mKeyBoardClickListener);
        Vu.setBackgroundTintList(mButton_xiaoshu, mBtnKey_point, mBtnKey_sk,mBtn_price_del);
        // Long press also clears. Returning false leaves the event unconsumed, so the normal
        // click, which clears as well, may run too.
        mBtn_price_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEt_gathering.setText("");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // Leaving the screen is allowed only when C.gathering_mode is true.
                if (C.gathering_mode) {
                    back();
                } else {
                    T.showShort("不可返回");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.bt_alter_price:
                alterPrice();
                break;
            case R.id.tv_SalesMan_Bonus:
                // Opens the staff picker; its choice comes back through onActivityResult.
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S).show(getChildFragmentManager(), null);
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    /**
     * When resultCode matches StaffsFragment.RESULT_OK, data must be non-null. A null "data" extra
     * removes the chosen staff and restores the default caption.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
     * Opens the whole-order discount dialog, in amount mode or in percent mode, and rewrites the
     * header amounts. It is refused after any payment and when mAmt is zero or below.
     */
    private void alterPrice() {
        if (mPaid > 0) {
            T.showShort("已开始支付不允许整单折扣");
            return;
        }
        if (mAmt <= 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("整单折扣");
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.gathering_alter_price, null);
        RadioGroup radioGroup = inflate.findViewById(R.id.rg);
        RadioButton rb_price = inflate.findViewById(R.id.rb_price);
        EditText et = inflate.findViewById(R.id.et);
        TextInputLayout til = inflate.findViewById(R.id.til);
        et.addTextChangedListener(new TwoDecimalTextWatcher());
        // The 0 to 100 watcher is attached only while percent mode is checked and removed when
        // switching back to amount mode.
        TextWatcher0_100 textWatcher0_100 = new TextWatcher0_100();
        Double.parseDouble(mTv_dueIn.getText().toString());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_price:
                        til.setHint("请输入折后金额");
                        et.removeTextChangedListener(textWatcher0_100);
                        et.setText(mTv_receivable.getText());
                        // Amount mode starts from the current receivable text and accepts
                        // decimals.
                        et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                        et.selectAll();
                        break;
                    case R.id.rb_rate:
                        til.setHint("请输入折扣比率[0-100]");
                        et.addTextChangedListener(textWatcher0_100);
                        // Percent mode accepts whole numbers and starts empty.
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        et.setText("");
                        break;
                }
            }
        });
        // Checked after the listener is set, so the listener runs and fills the field with the
        // receivable.
        rb_price.setChecked(true);

        builder.setView(inflate);
        // A null listener plus the override after show keeps the dialog open on bad input;
        // getButton works only once the dialog is shown.
        builder.setPositiveButton(R.string.dialog_positive, null);
        builder.setNegativeButton(R.string.dialog_negative, null);
        et.requestFocus();
        final AlertDialog show = builder.show();
        Button positive = show.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = et.getText().toString().trim();
                // Empty text or a lone "." is rejected before parsing.
                if (TextUtils.isEmpty(str) || ".".equals(str)) {
                    T.showShort("请输入正确的数值");
                    return;
                }
                double parseDouble = Double.parseDouble(str);
                double salesAmt;
                if (rb_price.isChecked()) {
                    salesAmt = parseDouble;
                } else {
                    // Example: mAmt 200 at rate 85 gives 200 × 0.85 = 170.
                    salesAmt = mAmt * (parseDouble / 100);
                }
                // The discounted amount may not exceed mAmt; the field is cleared for another try.
                if (salesAmt > mAmt) {
                    T.showShort("折后金额不允许高于原金额[".concat(Decimal.getTwoDecimals(mAmt)).concat("]"));
                    et.setText("");
                    et.requestFocus();
                    return;
                }
                mSalesH.setSalesAmt(salesAmt);
                // Adds the new discount to any existing whole-order discount: 200 - 170 = 30 in
                // the example.
                mSalesH.setTTLDiscAmt(mAmt - mSalesH.getSalesAmt() + mSalesH.getTTLDiscAmt());
                mTTLDisAmt = mSalesH.getDiscountAmt() + mSalesH.getVIPDiscAmt() + mSalesH.getTTLDiscAmt() + mSalesH.getFullMarkdownAmt();
                // The paid figure is read back from its label text, not from mPaid.
                double due = Double.parseDouble(mTv_account_paid.getText().toString());
                double dueIn = mSalesH.getSalesAmt() - due;
                // The exact amount is rounded through MyDecimal.getMoney, and RoundAmt keeps the
                // difference. For example, if getMoney gives 169.90 for 169.93, RoundAmt is 0.03
                // and SalesAmt becomes 169.90.
                String str2 = MyDecimal.getMoney(mSalesH.getSalesAmt());
                mSalesH.setRoundAmt(mSalesH.getSalesAmt() - Double.parseDouble(str2));
                mTv_RoundAmt.setText(Decimal.getTwoDecimals(mSalesH.getRoundAmt()));
                mSalesH.setSalesAmt(Double.parseDouble(str2));
                mTv_receivable.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
                mTv_dueIn.setText(Decimal.getTwoDecimals(dueIn));
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
                // Copying the new receivable into the field runs the amount watcher, so mGathering
                // and the due display follow it.
                mEt_gathering.setText(mTv_receivable.getText());
                mEt_gathering.selectAll();
                C.guestShow.total(mEt_gathering.getText().toString());
                // Posts the new discount total and sales amount as a ChangeAmtEvent on the default
                // EventBus.
                EventBus.getDefault().post(new ChangeAmtEvent(mTTLDisAmt, mSalesH.getSalesAmt()));
                show.dismiss();
            }
        });
        show.setOnKeyListener(new DialogOnKeyListener());
    }

    // 二次弹出框
    private void sanCodePayFragment() {
        // Without a service number from Sp, opens ParamActivity at rb_payment instead of a dialog.
        if(TextUtils.isEmpty(Sp.getServiceNo()) ){
            T.showShort("请先注册移动支付，才能使用");
            ParamActivity.LauncherActivity(getContext(), R.id.rb_payment);
        }else{
            double dueIn;
            // Due is rounded to two decimals before comparing, so a typed amount equal to the
            // displayed due passes.
            dueIn = Decimal.formatDouble2(mSalesH.getSalesAmt() - mPaid);
            if (mGathering > dueIn) {
                T.showShort("仅允许现金支付找零，其它支付金额不能大于应收金额。");
                return;
            }
            double mVID = mGathering; // 实收支付
            double mTID = dueIn; // 待收金额
            // The dialog gets both the typed amount and the remaining due.
            ScanCodePayFragment scanCodePayFragment = ScanCodePayFragment.newInstance(mVID, mTID);
            if (scanCodePayFragment != null) {
                scanCodePayFragment.show(getChildFragmentManager(), null);
                scanCodePayFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        // The callback is expected to pass three values: amount text, pay code,
                        // transaction id. The pay code is matched against mPayTypes; if nothing
                        // matches, the previous selection stays.
                        if (objects != null && objects.length == 3) {
                            mEt_gathering.setText(objects[0].toString()); // 实收字段
                            // 支付类型
                            for (POS_Payment pos_payment : mPayTypes) {
                                if (objects[1].toString().equals(pos_payment.getPayCode())) {
                                    selectedPayType = pos_payment;
                                    tv_gathering.setText(selectedPayType.getPayName());
                                    break;
                                }
                            }
                            // The third value is cast to String and recorded as the transaction
                            // id.
                            submit((String) objects[2]);
                        }
                    }
                });
            }
        }

    }

    // SXF 扫码支付
    private void sanCodePaySXFFragment() {
        // A missing config row stops the scan-pay flow here.
        POS_SXFConfigRead pos_sxfConfigRead = new POS_SXFConfigRead();
        POS_SXFConfig pos_sxfConfig = pos_sxfConfigRead.getItem();
        if(pos_sxfConfig == null){
            T.showShort("没有查询到商户信息，可能是没有进件成功");
        } else {
            // The config's keys are stored in RSAUtil's static fields before the dialog is
            // created.
            RSAUtil.PRIVATE_SXF = pos_sxfConfig.getRalvitecSxfPrikey();
            RSAUtil.PUBLIC_SXF = pos_sxfConfig.getSxfPublicKey();
            double dueIn;
            dueIn = Decimal.formatDouble2(mSalesH.getSalesAmt() - mPaid);
            if (mGathering > dueIn) {
                T.showShort("仅允许现金支付找零，其它支付金额不能大于应收金额。");
                return;
            }
            double mVID = mGathering; // 实收支付
            double mTID = dueIn; // 待收金额
            // Besides the typed amount and the due, the dialog gets true plus the config's org id
            // and merchant number.
            ScanCodePaySXFFragment scanCodePayFragment = ScanCodePaySXFFragment.newInstance(mVID, mTID,true, pos_sxfConfig.getRalvitecSxfOrgid(), pos_sxfConfig.getRalvitecSxfMno());
            if (scanCodePayFragment != null) {
                scanCodePayFragment.show(getChildFragmentManager(), null);
                scanCodePayFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        if (objects != null && objects.length == 3) {
                            mEt_gathering.setText(objects[0].toString()); // 实收字段
                            // 支付类型
                            for (POS_Payment pos_payment : mPayTypes) {
                                if (objects[1].toString().equals(pos_payment.getPayCode())) {
                                    selectedPayType = pos_payment;
                                    tv_gathering.setText(selectedPayType.getPayName());
                                    break;
                                }
                            }
                            submit((String) objects[2]);
                        }
                    }
                });
            }
        }

    }

    /**
     * Checks the typed amount against the rules for the selected payment and order type, then
     * routes it. "AD" goes through executeVip, possibly after a password check; everything else
     * goes straight to executePay. str is the transaction id from a scan dialog, or null.
     */
    private void submit(String str) {
        if (selectedPayType == null) return;

        // Either figure above 10,000,000 blocks payment.
        if (Math.abs(mSalesH.getSalesAmt()) > 10000000 || mSalesH.getRetailAmt() > 10000000) {
            T.showShort("原价或应收不能大于一千万");
            return;
        }

        String dueIn = Decimal.getTwoDecimals(mSalesH.getSalesAmt() - mPaid);
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            // Returns may not overpay. Example: sales -100, nothing paid, due "-100.00". Typing
            // 120 makes mGathering -120, and -100 > -120 is rejected; typing 100 gives -100 >
            // -100, which passes.
            if (Double.parseDouble(dueIn) > mGathering) {
                T.showShort("退款不能找零");
                return;
            }

        } else {
            // On a sale, only "RB" may exceed the due. Confirming resets the field to the due text
            // captured above.
            if (Double.parseDouble(dueIn) < mGathering && !"RB".equals(selectedPayType.getPayCode())) {
                new CommonConfirmDialog(getActivity(), "仅允许现金支付找零,其它支付金额不能大于应收金额。", "确定", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                mEt_gathering.setText(dueIn);
                                mEt_gathering.selectAll();
                                dialog.dismiss();
                            }
                        }).show();
                return;
            } else {
                // Example: with a limit of 100, a due of 50 and 200 typed, mDueIn is -150, which
                // is below -100, so the payment is refused. A limit of 0 or less turns this check
                // off.
                if (C.limit_change > 0 && Double.parseDouble(Decimal.getTwoDecimals(mDueIn)) < -C.limit_change) {
                    T.showLong("找零金额不允许超过" + C.limit_change);
                    mEt_gathering.selectAll();
                    return;
                }
            }
        }
        // "AD" requires C.isYun to be true and a customer on the header.
        if ("AD".equals(selectedPayType.getPayCode())) { // 储值卡
            if (!C.isYun) {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
                return;
            }
            if (mSalesH.getPos_Customer() == null) {
                T.showShort("请选择会员");
                return;
            }
            // A customer with a stored password must pass the check dialog first. The entered text
            // is hashed with MD5Utils.encode and compared to the stored value ignoring case.
            if (!TextUtils.isEmpty(mSalesH.getPos_Customer().getPassword())) {
                new VipPasswordCheckDialog(getContext(), mSalesH.getPos_Customer().getCustCode(), new VipPasswordCheckDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialogInterface, String password) {
                        if (mSalesH.getPos_Customer().getPassword().equalsIgnoreCase(MD5Utils.encode(password))) {
                            executeVip(mGathering,str);
                            dialogInterface.dismiss();
                        } else {
                            T.showShort("密码错误");
                        }
                    }
                }).show();
            } else {
                executeVip(mGathering,str);
            }

        } else {
            executePay(mGathering,str);
        }
    }

    /**
     * VIP付款  二次弹出框
     *
     * @param price
     */
    private void executeVip(double price, String str) {
        // Sends the amount as a negative recharge for the header's customer, together with the
        // payment id and name and the staff id, or null when no staff is chosen. Nothing is
        // recorded here until onSuccess.
        VersionRequest.recharge(getContext(), SqlUtils.getUUID(), -price + "", "0"
                , C.StoreId, mSalesH.getCustId(), mSalesH.getCustCode(), "01", "", "RCU", ""
                , selectedPayType.getId(), selectedPayType.getPayName(), mStaff == null ? null : mStaff.getId(), new DisposeDataListener<PosCustfeeRechargeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeRechargeBean bean) {
                        // On success the local TTLRecharge drops by the same price and IsUpload is
                        // set to 0 before the row is updated.
                        POS_CustPointBalance pos_custPointBalance = mSalesH.getPos_Customer().getPos_custPointBalance();
                        pos_custPointBalance.setTTLRecharge(pos_custPointBalance.getTTLRecharge() - price);
                        pos_custPointBalance.setIsUpload(0);
                        POS_CustPointBalanceWrite pos_custPointBalanceWrite = new POS_CustPointBalanceWrite();
                        long lines = pos_custPointBalanceWrite.update(pos_custPointBalance);
                        // An update result of -1 throws, so the payment line below is not added.
                        if (lines == -1) {
                            throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                        }
                        executePay(price,str);

                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("储值卡扣费失败");
                    }
                });


    }

    /**
     * 添加支付方式
     */
    private void executePay(double price, String str) {

        // Amounts for the same payment type add up on one line: paying 30 twice by one type gives
        // a single line of 60.
        POS_SalesPay pos_salesPay = salesPayHashMap.get(selectedPayType.getId());
        if (pos_salesPay == null) {
            pos_salesPay = new POS_SalesPay();
            pos_salesPay.setPOS_Payment(selectedPayType);
        }
        pos_salesPay.setPayAmt(pos_salesPay.getPayAmt() + price);
        pos_salesPay.setChangeFlag(0);
        if(!TextUtils.isEmpty(str)){
            pos_salesPay.setPayTransId(str);
        }
        salesPayHashMap.put(selectedPayType.getId(), pos_salesPay);
        // 更新 mPaid
        mPaid = salesPayAdapter.notify(salesPayHashMap);
        // mPaid has just been recomputed from the adapter over the updated map; dueIn below is
        // derived from it.
        mTv_account_paid.setText(Decimal.getTwoDecimals(Math.abs(mPaid)));
        double dueIn = mSalesH.getSalesAmt() - mPaid;
        String d_dueIn = Decimal.getTwoDecimals(dueIn);
        if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            // A return completes once the two-decimal due reaches zero or above; otherwise the
            // remaining magnitude is prefilled.
            if (Double.parseDouble(d_dueIn) >= 0) {
                // The listener gets a copy of the map, so later changes to salesPayHashMap do not
                // reach it.
                myListener.onSubmit(mSalesH, mAmt, mTTLDisAmt, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff);
                C.guestShow.change(Decimal.getTwoDecimals(dueIn));
                revers();
            } else {
                d_dueIn = Decimal.getTwoDecimals(Math.abs(dueIn));
                mTv_dueIn.setText(d_dueIn);
                mEt_gathering.setText(d_dueIn);
                mEt_gathering.selectAll();
                C.guestShow.pay(Decimal.getTwoDecimals(pos_salesPay.getPayAmt()));
            }
        } else {
            // A sale completes once the due reaches zero or below, whichever type paid last.
            if (Double.parseDouble(d_dueIn) <= 0) {
                // 找零,不管是不是 RB 都找零
                if (Double.parseDouble(d_dueIn) < 0) {
                    // 找零支付方式
                    POS_SalesPay salesPay = new POS_SalesPay();
                    // Change becomes its own "RB" line with change flag 1 and a negative amount.
                    // Example: a due of 70 paid with 100 gives a change line of -30.00.
                    salesPay.setPOS_Payment(payTypeRB);
                    salesPay.setChangeFlag(1);
                    salesPay.setPayAmt(Double.parseDouble(d_dueIn));
                    if(!TextUtils.isEmpty(str)){
                        salesPay.setPayTransId(str);
                    }
                    // The key joins the line's id and its change flag, keeping it apart from an
                    // ordinary payment line's key.
                    salesPayHashMap.put(salesPay.getId() + salesPay.getChangeFlag(), salesPay);
                }
                myListener.onSubmit(mSalesH, mAmt, mTTLDisAmt, new HashMap<>(salesPayHashMap), mCb_print.isChecked(), mStaff);
                C.guestShow.change(Decimal.getTwoDecimals(dueIn));
                revers();
            } else {
                // Part-paid: shows and prefills the rest so the next payment can be entered
                // directly.
                d_dueIn = Decimal.getTwoDecimals(dueIn);
                mTv_dueIn.setText(d_dueIn);
                mEt_gathering.setText(d_dueIn);   //修改为待收金额
                mEt_gathering.selectAll();
                C.guestShow.pay(Decimal.getTwoDecimals(pos_salesPay.getPayAmt()));
            }
        }
    }

    /**
     * Clears all per-order state after a completed order. It returns to the previous screen only
     * in C.gathering_mode, and resets the print box and the chosen staff.
     */
    private void revers() {
        salesPayAdapter.clearData();
        mPaid = 0;
        mTv_account_paid.setText("0.00");
        mTv_RoundAmt.setText("0.00");
        // Also resets the due caption to the type's zero-case label.
        setTvDueIn(0);
        if (C.gathering_mode) back();
        mCb_print.setChecked(C.isReceiptPrinter);
        mStaff = null;
        mTv_SalesMan_Bonus.setText(R.string.salesman_bonus);
    }

    /**
     * Must be called before the screen can be hidden or an order can complete.
     */
    public void setOnListener(Listener listener) {
        this.myListener = listener;
    }

    protected void back() {
        mainActivity.showItemFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps hardware keys onto the on-screen controls while visible; returning true marks a key as
     * handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isHidden()) return false;
        // F1-F8 选择对应位置的支付方式
        if (KeyEvent.KEYCODE_F1 <= keyCode && keyCode <= KeyEvent.KEYCODE_F8) {
            // F1 picks position 0, so F3 picks position 2; setSelectPayType ignores positions
            // beyond the list.
            setSelectPayType(keyCode - KeyEvent.KEYCODE_F1);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE: // 返回
                // Goes through performClick, so the C.gathering_mode check in onClick still
                // applies.
                mBt_dismiss.performClick();
                return true;
            case KeyEvent.KEYCODE_F9: // 选择业务员
                mTv_SalesMan_Bonus.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_DOT: //完整键盘 小数点
                mBtnKey_point.performClick();
                return true;
            case KeyEvent.KEYCODE_ENTER: //完整键盘 确认支付
                mBtnKey_sk.performClick();
                return true;
            case KeyEvent.KEYCODE_DEL://完整键盘 退格/删除
                mBtn_price_del.performClick();
                return true;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT: // 整单折扣
                // Ctrl opens the discount dialog only with the permission, but the key counts as
                // handled either way.
                if (C.posStaff.isPERMISSION整单折扣()) {
                    mBt_alter_price.performClick();
                }
                return true;
            case KeyEvent.KEYCODE_NUMPAD_0:  //完整键盘 0
                mBtn_price_0.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_1: //完整键盘 1
                mBtn_price_1.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_2: //完整键盘 2
                mBtn_price_2.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_3: //完整键盘 3
                mBtn_price_3.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_4: //完整键盘 4
                mBtn_price_4.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_5: //完整键盘 5
                mBtn_price_5.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_6: //完整键盘 6
                mBtn_price_6.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_7: //完整键盘 7
                mBtn_price_7.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_8: //完整键盘 8
                mBtn_price_8.performClick();
                return true;
            case KeyEvent.KEYCODE_NUMPAD_9: //完整键盘 9
                mBtn_price_9.performClick();
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Implemented by the host to receive completed orders and visibility changes.
     */
    public interface Listener {
        /**
         * Receives the header, the pre-rounding amount, the total discount, a copy of the pay
         * lines including any change line, the print box state as b, and the chosen staff or null.
         */
        void onSubmit(POS_SalesH salesH, double mAmt, double mTTLDisAmt, HashMap<String, POS_SalesPay> salesPayHashMap, boolean b, POS_Staff mStaff);

        void nHiddenChanged(boolean hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards every visibility change to the listener, which must already be set.
        myListener.nHiddenChanged(hidden);
    }
}
