/*
 * Runs a point-of-sale top-up dialog for one member: it shows the member's name and stored-value
 * total, lists local payment methods with AD removed and RB preselected, and loads the top-up
 * promotions for the member's grade from the server. The amount and bonus fields take input from
 * an on-screen keypad or from a chosen promotion; editing either field clears the chosen
 * promotion, and an amount equal to a promotion's value offers to select it. Confirm either calls
 * submit() directly or opens a scan-pay dialog whose callback sets the payment by code and then
 * calls submit(). On a reply with data, submit() updates or creates the local balance row and
 * writes a ledger row in a transaction, then closes, notifies the listener and may print.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.adapter.CustreactAdapter;
import com.evvitor.aibaopos.front.adapter.RechargePaymentAdapter;
import com.evvitor.aibaopos.front.ui.activity.ParamActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.PosCustreactBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustRechargeLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustRechargeLedgerWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会员充值前台会员充值窗口
 */
public class RechargeDialogFragment extends MyDialogFragment implements View.OnClickListener, TextWatcher {
    /**
     * Amount field. The fragment itself is one of its TextWatchers, so each edit clears the chosen
     * promotion and looks for a promotion with the same value.
     */
    private EditText rechargeEditText;
    /**
     * Bonus amount field. An Enter key released here acts as a confirm click, and edits go through
     * giveWatcher.
     */
    private EditText giveEditText;
    /**
     * On-screen keypad that writes into whichever EditText was last passed to setEditText.
     * Touches, clicks and promotion selection switch it between the two fields.
     */
    private KeyboardLayout keyboardLayout;
    private TextView mConfirmButton;
    private ImageButton mCloseButton;
    private RecyclerView mRv_Payment,mCustreactListView;
    /**
     * Local payment methods with the first AD entry removed. Its positions match the rows of
     * mPaymentAdapter, so a clicked row index reads straight from this list.
     */
    private List<POS_Payment> mPayTypes;
    private RechargePaymentAdapter mPaymentAdapter;
    private CustreactAdapter mCustreactAdapter;
    private TextView tv_CustName, tv_TTLRecharge,mTv_Staff;
    private CheckBox printCheckBox;
    /**
     * Last payment with code RB in mPayTypes, or null if there is none. It is the default
     * selection.
     */
    private POS_Payment payTypeRB;
    /**
     * submit() reads its id and name. The confirm button rejects null, and the scan paths start
     * from a WX, ZFB or SXF selection.
     */
    private POS_Payment selectedPayType;//选中的支付方式
    /**
     * Staff chosen in StaffsFragment. It is sent as null in the recharge request when nothing has
     * been chosen.
     */
    private POS_Staff mStaff;
    /**
     * Promotions from the server. The list object is created once in setCustreactAdapter and
     * shared with mCustreactAdapter, so the request callback fills it in place and then notifies
     * the adapter.
     */
    private List<PosCustreactBean.DataBean> mDataBeans;

    private POS_Customer pos_customer;
    /**
     * Name and id of the chosen promotion. The id goes to the recharge request and the name to the
     * ledger row. Every edit of either field resets the id to an empty string, but the name keeps
     * its last value.
     */
    private String rechagneName,rechageactId;
    //上次提交的充值金额
    private double oldRechargeMoney;
    /**
     * Caller's callback. It receives the new stored-value total after the ledger row is written.
     */
    private MySuccessListener listener;

    /**
     * The member is stored as a Serializable argument and read back in onActivityCreated, so it
     * survives the fragment being recreated.
     */
    public static RechargeDialogFragment newInstance(POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("pos_customer", pos_customer);
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.recharge_fragment_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        rechargeEditText = (EditText) findViewById(R.id.et_recharge);
        giveEditText = (EditText) findViewById(R.id.et_give);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.commonKeyBoard);
        // The keypad starts on the amount field.
        keyboardLayout.setEditText(rechargeEditText);
        mConfirmButton = (TextView) findViewById(R.id.img_confirm);
        mTv_Staff = (TextView) findViewById(R.id.tv_Staff);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);
        mRv_Payment = (RecyclerView) findViewById(R.id.paymentList);
        mCustreactListView = (RecyclerView) findViewById(R.id.custreactList);

        tv_CustName = (TextView) findViewById(R.id.tv_CustName);
        tv_TTLRecharge = (TextView) findViewById(R.id.tv_TTLRecharge);

        printCheckBox = (CheckBox) findViewById(R.id.cb_print);

        // onMultiClick has cases for exactly these three ids: staff picker, confirm and close.
        setViewClick(mTv_Staff, mConfirmButton, mCloseButton);

        KeyBoardUtils.hideSoftInputMethod(rechargeEditText);
        KeyBoardUtils.hideSoftInputMethod(giveEditText);
        // On ACTION_DOWN this points the keypad at the amount field and focuses it. Returning true
        // keeps the field's own touch handling from acting on that press.
        rechargeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        keyboardLayout.setEditText(rechargeEditText);
                        rechargeEditText.requestFocus();
                        return true;
                }
                return false;
            }
        });
        // Same touch handling for the bonus field.
        giveEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        keyboardLayout.setEditText(giveEditText);
                        giveEditText.requestFocus();
                        return true;
                }
                return false;
            }
        });

        // TextWatchers run in the order they were added, so the two-decimal watcher sees each edit
        // before this fragment's afterTextChanged.
        rechargeEditText.addTextChangedListener(new TwoDecimalTextWatcher());
        rechargeEditText.addTextChangedListener(this);
        giveEditText.addTextChangedListener(new TwoDecimalTextWatcher());
        // ACTION_UP is checked so one Enter press triggers confirm once, not on both key down and
        // key up.
        giveEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction() && (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode)) {
                    mConfirmButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // giveWatcher only clears the promotion. It does not search for a match, because matching
        // is done on the amount.
        giveEditText.addTextChangedListener(giveWatcher);
    }

    @Override
    protected void initView() {
        super.initView();
        //支付方式列表设置
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRv_Payment.setLayoutManager(layoutManager);
        mRv_Payment.addItemDecoration(new GridLayoutSpacesItemDecoration(0, 0));
        //活动列表
        GridLayoutManager layoutManager1 = new GridLayoutManager(getContext(), 3);
        layoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        mCustreactListView.setLayoutManager(layoutManager1);
        // Promotions use the same three-column grid with a spacing of 5.
        mCustreactListView.addItemDecoration(new GridLayoutSpacesItemDecoration(5, 5));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping a payment row selects it, and tapping WX, ZFB or SXF opens the scan dialog at
        // once.
        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);
            }
        });
        mPayTypes = new ArrayList<>();
        POS_PaymentRead paymentRead = new POS_PaymentRead();

        List<POS_Payment> payTypes = paymentRead.getAll();
        // With no local payment methods, mPayTypes stays empty and no default selection is made.
        if(payTypes.size() != 0){
            mPayTypes.addAll(payTypes);
            //取消AD垫付
            for(POS_Payment payment : mPayTypes){
                // Only the first AD entry is removed. The break is needed because continuing a
                // for-each loop after remove() on an ArrayList throws
                // ConcurrentModificationException.
                if("AD".equals(payment.getPayCode())){
                    mPayTypes.remove(payment);
                    break;
                }
            }
        }
        // Both adapters are built before the member is read and before the promotion request
        // starts, so mDataBeans exists when the callback adds to it.
        setPayTypeAdapter();
        setCustreactAdapter();
        pos_customer = (POS_Customer) getArguments().getSerializable("pos_customer");
        tv_CustName.setText(pos_customer.getCustName());
        // Without a balance row the label shows String.valueOf(0D), which is "0.0".
        tv_TTLRecharge.setText(String.valueOf(pos_customer.getPos_custPointBalance() != null?pos_customer.getPos_custPointBalance().getTTLRecharge() : 0D));
        ItemClickSupport.addTo(mCustreactListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int pos, View v) {
                setSelectCustreact(pos);
            }
        });

        //请求数据
        VersionRequest.posCustreactstore(getContext(), pos_customer.getGradeId(), new DisposeDataListener<PosCustreactBean>() {
            @Override
            public void onSuccess(PosCustreactBean posCustreactBean) {
                // A null or empty reply leaves the promotion grid empty, and the dialog stays
                // usable.
                if (posCustreactBean == null || posCustreactBean.getData() == null || posCustreactBean.getData().size() == 0)
                    return;
                mDataBeans.addAll(posCustreactBean.getData());
                mCustreactAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(OkHttpException failure) {
                // A failed promotion query closes the whole dialog, so no top-up can be done
                // without a promotion list.
                T.showShort("查询会员充值活动失败");
                dismiss();
            }
        });
    }
    /**
     * Picks the default payment and binds the payment grid. The loop has no break, so with two RB
     * entries the later one wins. With no RB entry, selectedPayType is null and indexOf passes -1
     * to the adapter.
     */
    private void setPayTypeAdapter() {
        //遍历支付列表获取RB支付方式
        for (POS_Payment payment : mPayTypes) {
            if ("RB".equals(payment.getPayCode())) {
                payTypeRB = payment;
            }
        }

        //默认选中RB支付方式
        selectedPayType = payTypeRB;
        mPaymentAdapter = new RechargePaymentAdapter(mPayTypes);
        mRv_Payment.setAdapter(mPaymentAdapter);
        mPaymentAdapter.setSelectedAndNotifyItemChanged(mPayTypes.indexOf(payTypeRB));
    }
    /**
     * Creates the shared promotion list and its adapter. It must run before the promotion request
     * callback can add items.
     */
    private void setCustreactAdapter() {
        mDataBeans = new ArrayList<>();
        mCustreactAdapter = new CustreactAdapter(mDataBeans);
        mCustreactListView.setAdapter(mCustreactAdapter);
    }


    /**
     * Marks row i and makes it the current payment. WX and ZFB open ScanCodePayFragment and SXF
     * opens ScanCodePaySXFFragment right away. Other codes wait for confirm. Only the upper bound
     * of i is checked.
     */
    private void setSelectPayType(int i) {
        if (i < mPayTypes.size()) {
            POS_Payment payType = mPayTypes.get(i);
            mPaymentAdapter.setSelectedAndNotifyItemChanged(i);
            selectedPayType = payType;
            //扫码支付，支付宝微信
            if (payType.getPayCode().equals("WX") || payType.getPayCode().equals("ZFB")) {
                // With an empty amount this only shows a prompt, but the tapped method stays
                // selected.
                sanCodePayFragment();
            } else if (payType.getPayCode().equals("SXF")) {//扫码支付--SXF
                sanCodePaySXFFragment();
            }
        }
    }
    /**
     * Fills both fields from promotion i and records its name and id. Both watchers are detached
     * first, so these setText calls neither clear rechageactId again nor reopen the match prompt.
     * They are attached again at the end.
     */
    private void setSelectCustreact(int i) {
        if (i < mDataBeans.size()) {
            this.rechargeEditText.removeTextChangedListener(this);
            giveEditText.removeTextChangedListener(giveWatcher);
            mCustreactAdapter.setSelectedAndNotifyItemChanged(i);
            // The promotion's recharge value is turned into text and passed through
            // StringUtils.subZeroAndDot before it is shown.
            this.rechargeEditText.setText(StringUtils.subZeroAndDot(mDataBeans.get(i).getRechageValue()+""));
            rechargeEditText.setSelection(rechargeEditText.length());
            giveEditText.setText(StringUtils.subZeroAndDot(mDataBeans.get(i).getFreeValue()+""));
            // selectAll runs after the caret is moved to the end, so the whole amount is left
            // selected when the keypad is pointed back at it.
            this.rechargeEditText.selectAll();
            keyboardLayout.setEditText(rechargeEditText);
            rechargeEditText.requestFocus();
            rechagneName = mDataBeans.get(i).getRechangeName();
            rechageactId = mDataBeans.get(i).getId();
            this.rechargeEditText.addTextChangedListener(this);
            giveEditText.addTextChangedListener(giveWatcher);
        }
    }



    /**
     * Handles clicks on the two amount fields by retargeting the keypad. Every other id goes to
     * the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_recharge:
                keyboardLayout.setEditText(rechargeEditText);
                break;
            case R.id.et_give:
                keyboardLayout.setEditText(giveEditText);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Handles the three views registered in bindViews. Confirm sends WX and ZFB to the scan
     * dialog, SXF to the SXF scan dialog and any other method straight to submit().
     */
    @Override
    public void onMultiClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_confirm:
                if (selectedPayType == null) {
                    T.showShort("请选择支付方式");
                } else if (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB")) {
                    sanCodePayFragment();
                } else if (selectedPayType.getPayCode().equals("SXF")) {//扫码支付--SXF
                    sanCodePaySXFFragment();
                } else {
                    submit();
                }
                break;
            case R.id.tv_Staff:
                // The staff picker is opened as a child fragment in select mode.
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S).show(getChildFragmentManager(), null);
                break;
            default:
                super.onMultiClick(view);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code StaffsFragment.RESULT_OK carries a staff, and a null staff restores the prompt label.
        if(resultCode == StaffsFragment.RESULT_OK){
            // A result with RESULT_OK is expected to carry an Intent with the "data" extra.
            mStaff = (POS_Staff) data.getSerializableExtra("data");
            if(mStaff == null){
                mTv_Staff.setText("选择导购员 F7");
            }else {
                mTv_Staff.setText(mStaff.getStaffName());
            }
        }
    }
    /**
     * Returns true only for F7 and F9, so those keys are consumed here.
     */
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            // F7 and F9 open the staff picker, and other keys go to the base class.
            case KeyEvent.KEYCODE_F7:
            case KeyEvent.KEYCODE_F9:
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S).show(getChildFragmentManager(), null);
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    //扫码支付
    private void sanCodePayFragment() {
        // The amount field is checked before the mobile-pay registration, so an empty amount never
        // opens settings.
        if (TextUtils.isEmpty(rechargeEditText.getText())) {
            T.showShort("请输入充值金额");
            return;
        }
        //判断是否注册过移动支付商户
        if (TextUtils.isEmpty(Sp.getServiceNo())) {
            T.showShort("请先注册移动支付，才能使用");
            ParamActivity.LauncherActivity(getContext(), R.id.rb_payment);
            return;
        }

        //扫码支付金额
        double rechargeMoney = Double.valueOf(rechargeEditText.getText().toString().trim());
        // First argument is the amount to charge and second is the amount to credit. For example,
        // 100 with a bonus of 20 passes 100 and 120.
        ScanCodePayFragment fragment = ScanCodePayFragment.newInstance(rechargeMoney, rechargeMoney+(TextUtils.isEmpty(giveEditText.getText())?0:Double.valueOf(giveEditText.getText().toString().trim())),false);
        if (fragment != null) {
            fragment.show(getChildFragmentManager(), null);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... results) {
                    // A successful scan reports three results, and results[1] is a payment code.
                    // It is matched against mPayTypes to set the method written to the ledger. If
                    // no code matches, the previous selection is kept, and submit() runs either
                    // way.
                    if (results != null && results.length == 3) {
                        for(POS_Payment payType : mPayTypes){
                            if(results[1].toString().equals(payType.getPayCode())){
                                selectedPayType = payType;
                                break;
                            }
                        }
                        //提交订单
                        submit();
                    }
                }
            });
        }
    }
    //扫码支付---SXF;需要获取数据库的参数，SXFConfig orgId,mno
    private void sanCodePaySXFFragment() {
        if (TextUtils.isEmpty(rechargeEditText.getText())) {
            T.showShort("请输入充值金额");
            return;
        }
        // Scan pay through SXF needs the merchant config stored locally. Without it only a prompt
        // is shown.
        POS_SXFConfig sxfConfig = new POS_SXFConfigRead().getItem();
        if(sxfConfig == null){
            T.showShort("没有查询到商户信息，可能是没有进件成功");
            return;
        }
        // These keys are written to static fields on RSAUtil, so they are shared with all code
        // that reads them after this point.
        RSAUtil.PRIVATE_SXF = sxfConfig.getRalvitecSxfPrikey();
        RSAUtil.PUBLIC_SXF = sxfConfig.getSxfPublicKey();
        //扫码支付金额
        double rechargeMoney = Double.valueOf(rechargeEditText.getText().toString().trim());
        // Same amounts as the WX and ZFB path, plus the org id and mno from the config.
        ScanCodePaySXFFragment fragment = ScanCodePaySXFFragment.newInstance(rechargeMoney, rechargeMoney+(TextUtils.isEmpty(giveEditText.getText())?0:Double.valueOf(giveEditText.getText().toString().trim())),false,sxfConfig.getRalvitecSxfOrgid(),sxfConfig.getRalvitecSxfMno());
        if (fragment != null) {
            fragment.show(getChildFragmentManager(), null);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... results) {
                    // Same result handling as in sanCodePayFragment: the code in results[1] picks
                    // the payment, then submit() runs.
                    if (results != null && results.length == 3) {
                        for(POS_Payment payType : mPayTypes){
                            if(results[1].toString().equals(payType.getPayCode())){
                                selectedPayType = payType;
                                break;
                            }
                        }
                        //提交订单
                        submit();
                    }
                }
            });
        }
    }


    /**
     * Sends the recharge to the server and, on a reply with data, updates local storage through
     * insertPOS_CustRechargeLedger. It is reached from confirm, for methods other than WX, ZFB or
     * SXF, or from a scan-pay success callback.
     */
    private void submit() {
        if(TextUtils.isEmpty(rechargeEditText.getText())){
            T.showShort("请输入充值金额");
            return;
        }

        // Double.valueOf parses the trimmed field text. Non-numeric text makes it throw.
        double rechargeMoney = Double.valueOf(rechargeEditText.getText().toString().trim());
        // Blocks a second send of the last submitted amount. For example, after a 100 top-up whose
        // ledger write fails, another 100 is refused while 150 is sent. Because the field starts
        // at 0, an amount of 0 is also refused.
        if(rechargeMoney == oldRechargeMoney){
            T.showShort("请不要重复充值操作");
            return;
        }
        // An empty bonus field counts as 0, and the request sends "0" for it.
        double giveMoney = TextUtils.isEmpty(giveEditText.getText()) ? 0 : Double.valueOf(giveEditText.getText().toString().trim());

        // The amount is recorded before the request is sent. It is cleared again if the request
        // fails or returns no data, so the same amount can then be sent again.
        this.oldRechargeMoney = rechargeMoney;

        // Sends a fresh UUID, the raw field texts, store and member ids, POS "01", the promotion
        // id, type "RCA", payment id and name, and the staff id or null. rechageactId is null
        // until a promotion is chosen, and an empty string after a later edit.
        VersionRequest.recharge(getContext(), SqlUtils.getUUID(), rechargeEditText.getText().toString().trim(), TextUtils.isEmpty(giveEditText.getText())?"0":giveEditText.getText().toString().trim(), C.StoreId,
                pos_customer.getId(), pos_customer.getCustCode(), "01", rechageactId, "RCA",
                "", selectedPayType.getId(), selectedPayType.getPayName(), mStaff == null ? null : mStaff.getId(),
                new DisposeDataListener<PosCustfeeRechargeBean>() {

                    @Override
                    public void onSuccess(PosCustfeeRechargeBean bean) {
                        // Without data nothing is written locally, and oldRechargeMoney is
                        // cleared.
                        if(bean.getData() == null){
                            oldRechargeMoney = 0;
                            T.showShort("充值失败："+bean.getMsg());
                            return;
                        }
                        // The member's balance object is changed in place and also written to the
                        // database.
                        POS_CustPointBalance custPointBalance = pos_customer.getPos_custPointBalance();

                        //存在会员储值金信息，更新数据
                        if (custPointBalance != null) {
                            double preTTLRecharge = custPointBalance.getTTLRecharge();
                            // Example: a total of 50, a recharge of 100 and a bonus of 20 give a
                            // new total of 170, and the ledger row gets 50 as the prior balance.
                            custPointBalance.setTTLRecharge(preTTLRecharge + rechargeMoney + giveMoney);
                            custPointBalance.setIsUpload(0);
                            long result = new POS_CustPointBalanceWrite().update(custPointBalance);
                            // A failed write is reported, and the ledger row is still inserted
                            // because the server has already accepted the recharge.
                            if (result == -1) {
                                T.showShort("更新 POS_CustPointBalance 表失败");
                            }
                            insertPOS_CustRechargeLedger(bean.getData().getRechargeNo(),preTTLRecharge,rechargeMoney,giveMoney);
                        } else {
                            // First top-up for this member creates the balance row with total
                            // recharge plus bonus, and the ledger row gets 0 as the prior balance.
                            POS_CustPointBalance balance = new POS_CustPointBalance();
                            balance.setId(SqlUtils.getUUID());
                            balance.setStoreId(pos_customer.getStoreId());
                            balance.setCustId(pos_customer.getId());
                            balance.setTTLRecharge(rechargeMoney + giveMoney);
                            balance.setIsUpload(0);
                            // As on the update path, a failed insert is reported and the ledger
                            // row is still written.
                            long result = new POS_CustPointBalanceWrite().insert(balance);
                            if (result == -1) {
                                T.showShort("新增 POS_CustPointBalance 表失败");
                            }
                            insertPOS_CustRechargeLedger(bean.getData().getRechargeNo(),0,rechargeMoney,giveMoney);
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        // Clears the guard so the same amount can be sent again after a network
                        // failure.
                        oldRechargeMoney = 0;
                        T.showShort("充值失败：" + failure.getEmsg());
                    }
                });
    }

    /**
     * Set by the caller. It is called only after the ledger row is inserted.
     */
    public void setListener(MySuccessListener listener) {
        this.listener = listener;
    }

    //插入会员充值账本记录，并打印会员充值单据
    private void insertPOS_CustRechargeLedger(final String rechargeno, final double preTTLRecharge, double rechargeMoney, double giveMoney) {
        // The ledger insert runs inside the writer's transaction. setTransactionSuccessful is
        // called only when insert returns other than -1, and endTransaction runs on both branches.
        POS_CustRechargeLedgerWrite custRechargeLedgerWrite = new POS_CustRechargeLedgerWrite();
        custRechargeLedgerWrite.beginTransaction();
        POS_CustRechargeLedger bean = new POS_CustRechargeLedger();
        bean.setId(SqlUtils.getUUID());
        bean.setStoreId(pos_customer.getStoreId());
        // POS id "01" and type "RCA" match the values sent in the recharge request.
        bean.setPOSId("01");
        bean.setCustId(pos_customer.getId());
        bean.setRechargeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        bean.setRechargeNo(rechargeno);
        bean.setRechargeType("RCA");
        // If no promotion was chosen this is null. After an edit cleared the promotion id, it
        // still holds the last chosen promotion's name.
        bean.setRechargeName(rechagneName);
        bean.setRechargeAmt(rechargeMoney);
        bean.setFreeAmt(giveMoney);
        bean.setPreBalanceAmt(preTTLRecharge);
        bean.setPayId(selectedPayType.getId());
        bean.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The creator is the logged-in POS staff from C, not the sales staff picked in this
        // dialog.
        bean.setCreatedBy(C.posStaff.getId());

        long result = custRechargeLedgerWrite.insert(bean);
        if (result != -1) {
            custRechargeLedgerWrite.setTransactionSuccessful();
            T.showShort("充值操作成功");
            // The dialog closes before the listener and the printer run. Both use values captured
            // before that point: the method's parameters, pos_customer and selectedPayType.
            dismiss();
            // Reports the new total, for example 50 + 100 + 20 = 170, matching the balance row
            // written in submit().
            if (listener != null) listener.success(preTTLRecharge+rechargeMoney+giveMoney);
            //勾选打印时打印充值单据
            if (printCheckBox.isChecked()) {
                // Printing runs on C.printPool, off the calling thread.
                C.printPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtils.recharge(getContext(),pos_customer,rechargeno,preTTLRecharge,rechargeMoney,giveMoney,selectedPayType.getPayName());
                    }
                });
            }
        } else {
            // On failure the dialog stays open. oldRechargeMoney still holds the amount, so the
            // same amount is refused if confirmed again.
            T.showShort("充值操作失败");
        }
        custRechargeLedgerWrite.endTransaction();
    }






    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    /**
     * Watcher for the bonus field. Any bonus edit drops the chosen promotion id and its highlight.
     */
    private TextWatcher giveWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            rechageactId = "";
            // -1 clears the adapter's selection, and the full notify redraws all rows.
            mCustreactAdapter.setSelected(-1);
            mCustreactAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Runs after each amount edit. It first drops the chosen promotion, then compares the new
     * amount with each promotion's recharge value by exact double equality. Only the first match
     * opens the prompt. For example, with promotions of 20 and 200, typing 2, 0, 0 prompts at "20"
     * and again at "200".
     */
    @Override
    public void afterTextChanged(Editable editable) {
        rechageactId = "";
        mCustreactAdapter.setSelected(-1);
        mCustreactAdapter.notifyDataSetChanged();
        String input = editable.toString();
        // Empty text stops here, so a cleared field only removes the promotion.
        if(TextUtils.isEmpty(input))return;
        for (int i = 0; i < mDataBeans.size(); i++) {
            // A per-iteration copy of i is needed because the anonymous listener below can only
            // capture an effectively final local.
            int pos = i;
            double items = mDataBeans.get(i).getRechageValue();
            if (Double.parseDouble(input) == items) {
                // Confirming the prompt selects the promotion through setSelectCustreact, which
                // also fills the bonus field and restores rechageactId. Cancelling leaves the
                // typed amount with no promotion.
                CommonConfirmDialog bac = new CommonConfirmDialog(getContext(), "已经找到匹配的活动项目，是否设置", "确定", "取消");
                //添加按钮监听
                bac.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        setSelectCustreact(pos);
                        dialog.dismiss();
                    }
                });
                bac.show();
                break;
            }
        }
    }
}
