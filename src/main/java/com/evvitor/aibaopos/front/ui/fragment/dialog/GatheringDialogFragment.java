/*
 * Runs the checkout payment dialog for a sale. It shows the amount due and lets the cashier pick
 * payment types, key in amounts on an on-screen or hardware keypad, and apply a whole-order
 * discount. Each tender is recorded until the sale is covered. onAttach reads the sale header,
 * item discount and customer from the arguments, and onActivityCreated loads the payment types,
 * fills the totals and, after a delay, puts the amount into the input. A tender passes through
 * submit, and may go through the scan-code dialog or a stored-value deduction over the network,
 * before it reaches executePay, which adds up tenders per payment id in salesPayHashMap. When the
 * paid sum reaches the discounted amount, a change entry is added if the sale is overpaid, the
 * listener gets the discount text, tender map and rounding amount, and the dialog closes.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.front.adapter.PaymentAdapter;
import com.evvitor.aibaopos.front.adapter.SalesPayAdapter;
import com.evvitor.aibaopos.front.ui.activity.ParamActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Money values are plain doubles, and several checks first format a value to two decimals and
 * parse it back, so the comparison works on cents rather than on raw floating-point sums.
 */
public class GatheringDialogFragment extends MyDialogFragment {

    private double mDiscount;//优惠金额
    private double mTTLDisAmt;//总折扣金额
    /**
     * Parsed from the input on every edit, and set to 0 when the text is not a number. It is also
     * handed to the scan-code dialog as the amount to collect.
     */
    private double mGathering;//本次收款
    /**
     * Written only by setTvDueIn. submit refuses a tender when this value, rounded to cents, is
     * below minus C.limit_change.
     */
    private double mDueIn;//待收（负数为找零）
    private double mPaid;//已付
    private double mSalesAmt;//销售总金额
    private double mReceivable;//折后金额

    /**
     * payTypeRB is the payment type with code RB. Preset banknote buttons reset the selection to
     * it, it is the only type allowed to exceed the amount due, and overpayment is booked as
     * change under it.
     */
    private POS_Payment selectedPayType, payTypeRB;

    private PaymentAdapter paymentAdapter;
    /**
     * Payment types shown as tiles. Positions here match adapter positions, F-key indexes and the
     * order saved by sortNo after a drag.
     */
    private List<POS_Payment> mPayTypes;
    private POS_SalesH mSalesH;

    private POS_Customer pos_customer;
    private POS_PaymentRead pos_paymentRead;


    //========================================================================================
    private LinearLayout mLl_RoundAmt;
    private TextView mTv_RoundAmt, mTv_receivable,//折后金额
            mTv_salesAmt,//应收金额=折后金额+舍零金额
            mTv_TTLDisAmt,//总折扣：变幻金额，整单折扣=原金额-折后金额（舍零金额不算折扣），
            mTv_account_paid,//已付
            mTv_dueIn,//待收
            tv_gathering, mTv_dueIn_desc;
    private EditText mEt_gathering;
    private RecyclerView mRv_Payment, mRv_pay;
    private Button mBt_dismiss, mBt_vip, mBt_alter_price;

    private SalesPayAdapter salesPayAdapter;
    /**
     * Tenders of this sale, keyed by payment type id and shared with salesPayAdapter, which
     * executePay refreshes from this map. When the sale is overpaid, a change entry is added under
     * a key of its own.
     */
    private HashMap<String, POS_SalesPay> salesPayHashMap;
    /**
     * Called with no arguments when the dialog is left without paying, and with the discount text,
     * tender map and rounding amount when payment completes.
     */
    private MyOnClickListener myOnClickListener;
    private LinearLayout mLl_full;
    private TextView mTv_fullName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onActivityCreated can read the payment types from it.
        pos_paymentRead = new POS_PaymentRead();

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mLl_RoundAmt = (LinearLayout) findViewById(R.id.ll_RoundAmt);
        mTv_RoundAmt = (TextView) findViewById(R.id.tv_RoundAmt);
        mTv_receivable = (TextView) findViewById(R.id.tv_receivable);
        mTv_salesAmt = (TextView) findViewById(R.id.tv_salesAmt);
        mTv_TTLDisAmt = (TextView) findViewById(R.id.tv_TTLDisAmt);
        mTv_account_paid = (TextView) findViewById(R.id.tv_account_paid);
        mRv_pay = (RecyclerView) findViewById(R.id.rv_pay);
        mTv_dueIn = (TextView) findViewById(R.id.tv_payment_no);

        tv_gathering = (TextView) findViewById(R.id.tv_gathering);
        mBt_dismiss = (Button) findViewById(R.id.finish);
        mBt_vip = (Button) findViewById(R.id.bt_vip);
        mBt_alter_price = (Button) findViewById(R.id.bt_alter_price);
        Vu.setBackgroundTintList(mBt_dismiss, mBt_vip, mBt_alter_price);

        mEt_gathering = (EditText) findViewById(R.id.et_gathering);
        // The field is fed by the on-screen keypad and hardware keys rather than the soft
        // keyboard.
        KeyBoardUtils.hideSoftInputMethod(mEt_gathering);

        mRv_Payment = (RecyclerView) findViewById(android.R.id.list);

        TextView tv_receivable_des = (TextView) findViewById(R.id.tv_receivable_des);
        TextView tv_account_paid_desc = (TextView) findViewById(R.id.tv_account_paid_desc);
        mTv_dueIn_desc = (TextView) findViewById(R.id.tv_payment_no_desc);

        mLl_full = (LinearLayout) findViewById(R.id.ll_full_discount);
        mTv_fullName = (TextView) findViewById(R.id.tv_fullName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are required. data is the sale header, data2 the item discount, and data3 the
        // customer, whose password submit reads for stored-value payment.
        Bundle arguments = getArguments();
        mSalesH = (POS_SalesH) arguments.getSerializable("data");

        mSalesAmt = mSalesH.getSalesAmt();
        mDiscount = arguments.getDouble("data2");
        // The total discount starts as the item discount alone; alterPrice adds the whole-order
        // part on top of it.
        mTTLDisAmt = mDiscount;
        pos_customer = (POS_Customer) arguments.getSerializable("data3");
    }

    @Override
    protected void initView() {
        super.initView();

        // The promotion row is shown only when the sale carries a promotion name.
        if (!TextUtils.isEmpty(mSalesH.getFullMarkdownName())) {
            mLl_full.setVisibility(View.VISIBLE);
            mTv_fullName.setText(mSalesH.getFullMarkdownName());
        }

        // The whole-order discount button is enabled only for staff with that permission. onKeyUp
        // checks the same permission for the Ctrl shortcut.
        mBt_alter_price.setEnabled(C.posStaff.isPERMISSION整单折扣());
        setViewClick(mBt_alter_price, mBt_dismiss, mBt_vip);
        // A grid with one span and horizontal orientation gives a single scrolling row of
        // payment-type tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平布局
        mRv_Payment.setLayoutManager(gridLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout puts the first tender row at the bottom and stacks later rows above it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        mRv_pay.setLayoutManager(layoutManager);
        // 固定RecycleView的大小，来保持RecycleView大小的不变
        mRv_pay.setHasFixedSize(true);


        // Losing focus makes the field take it straight back and select all, so the next keypad
        // digit replaces the whole amount instead of being appended.
        mEt_gathering.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mEt_gathering.selectAll();
                    mEt_gathering.requestFocus();
                }
            }
        });
        // Consuming the long click stops the system selection and paste menu from appearing.
        mEt_gathering.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
                //屏蔽粘贴板
                return true;
            }
        });
        // Registered before the listener below, so it sees each edit before the due amount is
        // recalculated.
        mEt_gathering.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Due equals discounted amount minus paid minus this input. For example,
                // receivable 100, paid 30 and input 80 give -10, shown as change 10.00. Empty or
                // non-numeric input counts as 0, so the label would show 70 still due.
                double saleRest = mReceivable - mPaid;
                String temp = s.toString();
                try {
                    mGathering = Double.parseDouble(temp);
                } catch (NumberFormatException e) {
                    mGathering = 0;
                    setTvDueIn(saleRest);
                    return;
                }

                saleRest -= mGathering;
                setTvDueIn(saleRest);
            }
        });
        initKeyBoard();
        initYuan();

    }

    /**
     * A negative value means change: the label switches to 找零 and the absolute value is shown.
     */
    private void setTvDueIn(double saleRest) {
        mDueIn = saleRest;
        mTv_dueIn_desc.setText(saleRest >= 0 ? "待收" : "找零");
        mTv_dueIn.setText(Decimal.getTwoDecimals(Math.abs(saleRest)));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map and adapter are created before any tender can be made, so executePay always has
        // them to look up and notify.
        salesPayHashMap = new HashMap<>();
        salesPayAdapter = new SalesPayAdapter(getContext(), salesPayHashMap);
        mRv_pay.setAdapter(salesPayAdapter);
        // Tapping a tile selects that payment type through the same path as keys F1 to F12.
        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);
            }
        });
        // Tiles can be dragged in any direction to reorder them or swiped sideways. A move is
        // saved at once through sortNo, and a swipe is handed to the adapter.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                paymentAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Saves the current order of mPayTypes after the adapter has handled the move.
                new POS_PaymentWrite().sortNo(mPayTypes);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                paymentAdapter.onSwipe(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        }).attachToRecyclerView(mRv_Payment);


        mPayTypes = new ArrayList<>();
        List<POS_Payment> payTypesTemp = pos_paymentRead.getAll();
        if (payTypesTemp.size() != 0) {
            mPayTypes.addAll(payTypesTemp);

            //没有会员时去掉储值卡支付
            if (TextUtils.isEmpty(mSalesH.getCustId())){
                // Only the first AD entry is removed. The break right after remove also ends the
                // loop before the iterator steps over the changed list.
                for (POS_Payment pos_payment : mPayTypes) {
                    if ("AD".equals(pos_payment.getPayCode())){
                        mPayTypes.remove(pos_payment);
                        break;
                    }
                }
            }
        }

        setPayTypeAdapter();
        // The base amount goes through its two-decimal text, so mReceivable and mSalesAmt both
        // start from the rounded value.
        final String price = Decimal.getTwoDecimals(mSalesAmt);
        mReceivable = mSalesAmt = Double.parseDouble(price);

        String RoundAmt = Decimal.getTwoDecimals(mSalesH.getRoundAmt());
        if (Double.parseDouble(RoundAmt) != 0) {//只有舍零不为0才显示
            mLl_RoundAmt.setVisibility(View.VISIBLE);
            mTv_RoundAmt.setText(RoundAmt);
        }
        // The sale total shown includes the rounding amount. For example, 99.00 due with rounding
        // 0.50 shows 99.50 as the total, while mReceivable stays 99.00.
        mSalesAmt += mSalesH.getRoundAmt();

        mTv_salesAmt.setText(Decimal.getTwoDecimals(mSalesAmt));//=mReceivable + mRoundAmt
        mTv_receivable.setText(price);
        mTv_dueIn.setText(price);
        mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mDiscount));
        //延迟填入收款金额并获取焦点
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 300 ms after setup. Setting the text fires the due-amount watcher, and
                // the selection lets the first key replace the amount.
                mEt_gathering.setText(price);
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();

            }
        }, 300);
    }

    /**
     * If several types have code RB, the last one found wins. It becomes the initial selection and
     * its tile is highlighted.
     */
    private void setPayTypeAdapter() {//不使用默认选择，使用cash，
        for (POS_Payment pos_payment : mPayTypes) {
            if ("RB".equals(pos_payment.getPayCode())) {
                payTypeRB = pos_payment;
            }
        }
        selectedPayType = payTypeRB;
        paymentAdapter = new PaymentAdapter(mPayTypes);
        mRv_Payment.setAdapter(paymentAdapter);
        paymentAdapter.setSelectedAndNotifyItemChanged(mPayTypes.indexOf(payTypeRB));

    }

    private void setSelectPayType(int position) {

        // A position past the end of the list, such as F12 when there are fewer types, is ignored.
        if (position < mPayTypes.size()) {//判断选择键在不在支付方式的范围内
            POS_Payment payType = mPayTypes.get(position);//根据键对应的顺序号取出支付方式
            paymentAdapter.setSelectedAndNotifyItemChanged(position);
            selectedPayType = payType;
            tv_gathering.setText(selectedPayType.getPayName());
            // Switching type refills the input with the remaining due amount and discards whatever
            // was typed.
            mEt_gathering.setText(Decimal.getTwoDecimals(mReceivable - mPaid));
            mEt_gathering.selectAll();
            mEt_gathering.requestFocus();
            // Choosing WX or ZFB opens the scan-code dialog at once, without waiting for the
            // collect key.
            if (payType.getPayCode().equals("WX") ||
                    payType.getPayCode().equals("ZFB")) {
                sanCodePayFragment();
            }

        }
    }

    //初始化常用面值
    private void initYuan() {
        LinearLayout ll_yuan = (LinearLayout) findViewById(R.id.ll_yuan);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset value is always treated as cash, so the selection is forced back to RB
                // before the amount is filled in.
                selectedPayType = payTypeRB;//不断将其修改成现金
                paymentAdapter.setSelectedAndNotifyItemChanged(mPayTypes.indexOf(payTypeRB));
                tv_gathering.setText(selectedPayType.getPayName());
                String s = ((TextView) v).getText().toString();
                mEt_gathering.setText(s);
                mEt_gathering.selectAll();
                mEt_gathering.requestFocus();
            }
        };
        // Every child of ll_yuan is cast to TextView, and its label is used as the amount.
        for (int o = 0; o < ll_yuan.getChildCount(); o++) {
            ll_yuan.getChildAt(o).setOnClickListener(onClickListener);
            Vu.setBackgroundTintList(ll_yuan.getChildAt(o));
        }
    }

    //====================根据idx初始化键盘==============================
    private TextView mBtnKey_sk;

    /**
     * Each key is sent to the input as a key event, so the text watchers run just as they do for
     * hardware keys.
     */
    private View.OnClickListener mKeyBoardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // There is no break here: the 00 key sends one zero and falls through to send a
                // second.
                case R.id.btn_count_00:
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_0));
                case R.id.btn_price_0:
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
                case R.id.btn_price_point:
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_NUMPAD_DOT));
                    break;
                case R.id.btn_price_del:
                    mEt_gathering.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_DEL));
                    break;
                // The collect key sends WX and ZFB to the scan-code dialog and every other type
                // straight to submit.
                case R.id.btn_price_shoukuan:
                    //收款事件
                    if (selectedPayType != null
                            && (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB"))) {
                        sanCodePayFragment();
                    } else {
                        submit();
                    }
                    break;
            }
        }
    };

    private void initKeyBoard() {

        // The ten digit buttons are found by the resource names btn_price_0 to btn_price_9, so the
        // layout must define each of those ids.
        TextView[] btn_keyBoards = new TextView[10];
        for (int i = 0; i < btn_keyBoards.length; i++) {

            String idStr = String.format("btn_price_%d", i);
            int id = getResources().getIdentifier(idStr, "id", getActivity().getPackageName());
            btn_keyBoards[i] = (TextView) findViewById(id);
            btn_keyBoards[i].setOnClickListener(mKeyBoardClickListener);
            Vu.setBackgroundTintList(btn_keyBoards[i]);
        }

        mBtnKey_sk = (TextView) findViewById(R.id.btn_price_shoukuan);
        Vu.setBackgroundTintList(mBtnKey_sk);
        TextView btn_sk_00 = (TextView) findViewById(R.id.btn_count_00);
        TextView btn_sk_dot = (TextView) findViewById(R.id.btn_price_point);
        TextView btn_sk_del = (TextView) findViewById(R.id.btn_price_del);


        btn_sk_00.setOnClickListener(mKeyBoardClickListener);
        btn_sk_dot.setOnClickListener(mKeyBoardClickListener);
        mBtnKey_sk.setOnClickListener(mKeyBoardClickListener);
        btn_sk_del.setOnClickListener(mKeyBoardClickListener);
        Vu.setBackgroundTintList(btn_sk_00, btn_sk_dot, mBtnKey_sk, btn_sk_del);
        //按键的长按事件
        btn_sk_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on delete clears the whole amount. Returning false leaves the press
                // unconsumed, so a normal click can still follow.
                mEt_gathering.setText("");
                return false;
            }
        });
    }

    /**
     * The finish button tells the listener with no arguments and closes without recording any
     * payment. Other ids go to the base class.
     */
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.bt_alter_price:
                alterPrice();//整单折扣
                break;
            case R.id.finish:
                myOnClickListener.onClick();
                dismiss();
                break;

            default:
                super.onMultiClick(v);
        }
    }

    private void alterPrice() {
        // The discount is blocked once any tender has been recorded.
        if (mPaid > 0) {
            T.showShort("已开始支付不允许整单折扣");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("整单折扣");
        View alterView = LayoutInflater.from(getContext()).inflate(R.layout.gathering_alter_price, null);
        RadioGroup radioGroup = (RadioGroup) alterView.findViewById(R.id.rg);
        final RadioButton rb_price = (RadioButton) alterView.findViewById(R.id.rb_price);
        final EditText et = (EditText) alterView.findViewById(R.id.et);
        final TextInputLayout til = (TextInputLayout) alterView.findViewById(R.id.til);
        et.addTextChangedListener(new TwoDecimalTextWatcher());
        final TextWatcher0_100 textWatcher0_100 = new TextWatcher0_100();
        final double temp = Double.parseDouble(mTv_dueIn.getText().toString());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Price mode prefills the current discounted amount and accepts decimals. Rate
                // mode clears the field and takes a whole-number percent.
                switch (checkedId) {
                    case R.id.rb_price:
                        til.setHint("请输入折后金额");
                        et.removeTextChangedListener(textWatcher0_100);
                        et.setText(mTv_receivable.getText());
                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        et.selectAll();
                        break;
                    case R.id.rb_rate:
                        til.setHint("请输入折扣比率[0-100]");
                        et.addTextChangedListener(textWatcher0_100);
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        et.setText("");
                        break;
                }
            }
        });
        // Checking the button here fires the listener above, so the dialog opens in price mode
        // with the amount already filled.
        rb_price.setChecked(true);
        builder.setView(alterView);
        builder.setPositiveButton(R.string.dialog_positive, null);
        builder.setNegativeButton(R.string.dialog_negative, null);
        et.requestFocus();
        final AlertDialog show = builder.show();
        // The positive button gets its own listener after show, so invalid input keeps the dialog
        // open. With only the builder's null listener, the dialog would close on any press.
        Button positiveButton = show.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = et.getText().toString().trim();
                if (TextUtils.isEmpty(str) || ".".equals(str)) {
                    T.showShort("请输入正确的数值");
                    return;
                }
                double temp1 = Double.parseDouble(str);
                // Rate mode scales the base total: rate 90 on 200.00 gives 180.00. Price mode uses
                // the number as typed.
                double receivable = rb_price.isChecked() ? temp1 : temp1 / 100 * mSalesAmt;

                // The limit is mSalesAmt, which includes the rounding amount.
                if (receivable > mSalesAmt) {//折后金额不能高于原金额
                    T.showShort("折后金额不允许高于原金额[".concat(Decimal.getTwoDecimals(mSalesAmt)).concat("]"));
                    et.setText("");
                    et.requestFocus();
                    return;
                }
                mReceivable = receivable;
                // Total discount = base total - new amount + item discount. For example, 200 - 180
                // + 15 = 35.
                mTTLDisAmt = mSalesAmt - mReceivable + mDiscount;//商品折扣 + 本次整单折扣

                // The paid amount is read back from its label, not from mPaid.
                double paid = Double.parseDouble(mTv_account_paid.getText().toString());
                double dueIn = mReceivable - paid;

                mTv_salesAmt.setText(Decimal.getTwoDecimals(mReceivable));//销售总金额=折后金额
                //在折后金额的基础上取整

                String s = MyDecimal.getMoney(mReceivable);

                // The rounding amount is the entered amount minus what MyDecimal.getMoney returns,
                // and the returned value becomes mReceivable. If it returned 180.00 for 180.37,
                // rounding would be 0.37 and 180.00 would be due.
                mSalesH.setRoundAmt(mReceivable - Double.parseDouble(s));
                mTv_RoundAmt.setText(Decimal.getTwoDecimals(mSalesH.getRoundAmt()));//舍零 = 销售总金额 - 取整后金额

                mReceivable = Double.parseDouble(s);
                mTv_receivable.setText(Decimal.getTwoDecimals(mReceivable));//折后金额

                mTv_dueIn.setText(Decimal.getTwoDecimals(dueIn));//待收
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));//总折扣

                mEt_gathering.setText(mTv_receivable.getText());
                mEt_gathering.selectAll();

                C.guestShow.total(mEt_gathering.getText().toString());
                EventBus.getDefault().post(new ChangeAmtEvent(mTTLDisAmt, mReceivable));

                show.dismiss();
            }
        });
        show.setOnKeyListener(new DialogOnKeyListener());//返回即为取消，默认也是取消
    }

    private void sanCodePayFragment() {

        // Scan-code payment needs a stored service number. Without one, the settings screen opens
        // on the payment tab and nothing is charged.
        if (TextUtils.isEmpty(Sp.getServiceNo())) {
            T.showShort("请先注册移动支付，才能使用");
            ParamActivity.LauncherActivity(getContext(), R.id.rb_payment);
            return;
        }

        // Non-cash methods cannot give change, so an amount above the remaining due is refused
        // before the scan dialog opens.
        double dueIn = Decimal.formatDouble2(mReceivable - mPaid);

        if (mGathering > dueIn) {
            T.showShort("仅允许现金支付找零，其它支付金额不能大于应收金额。");
            return;
        }
        ScanCodePayFragment iosPayDialogFragment = ScanCodePayFragment.newInstance(mGathering, dueIn);
        if (iosPayDialogFragment != null) {
            iosPayDialogFragment.show(getChildFragmentManager(), null);
            iosPayDialogFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {

                    // The scan dialog reports two values: the amount taken and a payment code. The
                    // code picks the matching type before submit records the tender.
                    if (objects == null || objects.length != 2)
                        return;

                    mEt_gathering.setText(objects[0].toString());
                    for (POS_Payment pos_payment : mPayTypes) {
                        if (objects[1].toString().equals(pos_payment.getPayCode())) {
                            selectedPayType = pos_payment;
                            tv_gathering.setText(selectedPayType.getPayName());
                            break;
                        }
                    }
                    // If no type matches the code, the earlier selection stays and submit runs
                    // with it.
                    submit();
                }
            });
        }
    }

    /**
     * Checks run in this order: a type is selected, the amount is numeric, a non-cash amount is no
     * larger than the due, and change stays within C.limit_change. Only then is the tender
     * recorded, either directly or, for AD, after a stored-value deduction.
     */
    private void submit() {
        if (selectedPayType == null)//防止支付方式为空
            return;

        String s = mEt_gathering.getText().toString();
        if (TextUtils.isEmpty(s)) {//判断输入框是否为空
            return;
        }
        final double gathering;
        String notSureNumber = "请输入正确的数值";
        try {
            gathering = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            T.showShort(notSureNumber);
            return;
        }

        // The due is rounded to cents before the comparison. For example, 49.999 remaining becomes
        // 50.00, so a card payment of 50.00 passes.
        final String dueIn = Decimal.getTwoDecimals(mReceivable - mPaid);
        if (Double.parseDouble(dueIn) < gathering && !"RB".equals(selectedPayType.getPayCode())) {
            new CommonConfirmDialog(getActivity(), "仅允许现金支付找零,其它支付金额不能大于应收金额。", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    // Confirming replaces the input with the exact remaining due so the cashier
                    // can resubmit.
                    mEt_gathering.setText(dueIn);
                    mEt_gathering.selectAll();
                    dialog.dismiss();
                }
            }).show();
            return;
        }

        // mDueIn comes from the last input edit. With a limit of 100, receivable 50 and cash 200,
        // it is -150 and the tender is refused.
        if (Double.parseDouble(Decimal.getTwoDecimals(mDueIn)) < -C.limit_change) {
            T.showLong("找零金额不允许超过" + C.limit_change);
            mEt_gathering.selectAll();
            return;
        }
        if (Decimal.formatDouble2(mReceivable - mPaid) < gathering && !"RB".equals(selectedPayType.getPayCode())) {
            new CommonConfirmDialog(getActivity(), "仅允许现金支付找零,其它支付金额不能大于应收金额。", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {

                    dialog.dismiss();
                }
            }).show();
            return;
        }

        // Every type except stored value (AD) is recorded locally at once.
        if (!"AD".equals(selectedPayType.getPayCode())) {
            executePay(gathering);
            return;
        }
        // Stored-value deduction works only when C.isYun is set. If the customer has a password,
        // the MD5 of the entered text must match it, compared without regard to case.
        if (C.isYun){
            if (!TextUtils.isEmpty(pos_customer.getPassword())) {
                new VipPasswordCheckDialog(getContext(), pos_customer.getCustCode(), new VipPasswordCheckDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String s) {

                        if (pos_customer.getPassword().equalsIgnoreCase(MD5Utils.encode(s))) {
                            executeVip(gathering);
                            dialog.dismiss();
                        } else {
                            T.showShort("密码错误");
                        }
                    }
                }).show();
            } else {
                executeVip(gathering);
            }
        }else{
            notSureNumber="对不起，单机版不具备此功能，请升级至云";
            T.showShort(notSureNumber);
        }

    }

    /**
     * Posts a recharge with the negated amount as text, so 30 becomes -30.0, for the sale's
     * customer. On success, the local balance total is lowered by the same amount, its upload flag
     * is set to 0, and the tender is recorded.
     */
    private void executeVip(final double gathering) {
        VersionRequest.recharge(getContext(), SqlUtils.getUUID(), -gathering + "", "0", C.StoreId, mSalesH.getCustId(), mSalesH.getCustCode(), "01", "",
                "RCU", "", selectedPayType.getId(), new DisposeDataListener<PosCustfeeRechargeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeRechargeBean posCustfeeRechargeBean) {
                        POS_CustPointBalance balance = new POS_CustPointBalanceRead().custId(mSalesH.getCustId());
                        balance.setTTLRecharge(balance.getTTLRecharge() - gathering);
                        balance.setIsUpload(0);
                        // A failed local write throws, so executePay is never reached for this
                        // tender.
                        if (new POS_CustPointBalanceWrite().update(balance) == -1) {
                            throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                        }
                        executePay(gathering);
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        // On failure nothing is recorded, and the dialog stays open for another
                        // attempt.
                        T.showShort("储值卡扣费失败");
                    }
                });
    }

    /**
     * Repeated tenders of one type add up: paying 20 and then 30 by the same type leaves one entry
     * of 50.
     */
    private void executePay(final double gathering) {//多种支付方式属于相同支付的情况
        POS_SalesPay pos_salesPay = salesPayHashMap.get(selectedPayType.getId());
        if (pos_salesPay == null) {//内存key没有选择支付方式
            pos_salesPay = new POS_SalesPay();//新建支付键值对
            pos_salesPay.setPOS_Payment(selectedPayType);//增加选择的支付方式
        }
        pos_salesPay.setPayAmt(gathering + pos_salesPay.getPayAmt());
        pos_salesPay.setChangeFlag(0);
        salesPayHashMap.put(selectedPayType.getId(), pos_salesPay);//在内存中更添加的支付方式，如果重复支付，则修改其价格

        // The value returned by the adapter refresh becomes the paid total shown.
        mPaid = salesPayAdapter.notify(salesPayHashMap);
        mTv_account_paid.setText(Decimal.getTwoDecimals(mPaid));
        // For example, receivable 100 and paid 120 give -20, so a change entry of -20 under the
        // cash type is added with change flag 1.
        double dueIn = Double.parseDouble(Decimal.getTwoDecimals(mReceivable - mPaid));
        if (dueIn <= 0) {
            if (dueIn < 0) {//判断是否有找零
                POS_SalesPay pos_salesPayrb = new POS_SalesPay();
                pos_salesPayrb.setPOS_Payment(payTypeRB);
                pos_salesPayrb.setChangeFlag(1);
                pos_salesPayrb.setPayAmt(dueIn);
                // The key is the new record's id with its change flag appended.
                salesPayHashMap.put(pos_salesPayrb.getId() + pos_salesPayrb.getChangeFlag(), pos_salesPayrb);
            }

            // The listener receives the total-discount label text, the tender map including any
            // change entry, and the rounding amount.
            if (myOnClickListener != null)//收款完毕
                myOnClickListener.onClick(mTv_TTLDisAmt.getText().toString(), salesPayHashMap, mSalesH.getRoundAmt());
            C.guestShow.change(Decimal.getTwoDecimals(dueIn));
            dismiss();
        } else {
            // Some amount is still due, so the remainder goes back into the input, selected, ready
            // for the next tender.
            String s = Decimal.getTwoDecimals(dueIn);
            mTv_dueIn.setText(s);
            mEt_gathering.setText(s);
            mEt_gathering.selectAll();
            C.guestShow.pay(Decimal.getTwoDecimals(pos_salesPay.getPayAmt()));
        }
    }

    public void setOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Reached through the Escape key. Like the finish button, it tells the listener with no
     * arguments and closes without recording payment.
     */
    protected boolean onMenuHome() {
        myOnClickListener.onClick();
        dismiss();
        return true;
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // F1 - F12 依次选择支付方式
        if (KeyEvent.KEYCODE_F1 <= keyCode && keyCode <= KeyEvent.KEYCODE_F12) {
            // F1 selects position 0, F2 position 1, and so on up to F12 at position 11.
            setSelectPayType(keyCode - KeyEvent.KEYCODE_F1);
            return true;
        }
        switch (keyCode) {

            case KeyEvent.KEYCODE_ENTER:
                // Enter acts like the collect key and is consumed by the return after the switch.
                mBtnKey_sk.performClick();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                onMenuHome();
                return true;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:

                // Without the permission, Ctrl is still consumed but does nothing.
                if (C.posStaff.isPERMISSION整单折扣()) {
                    mBt_alter_price.performClick();
                    return true;
                }
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.gathering_fragment;
    }
}
