/*
 * Dialog for topping up a member's stored-value balance at the till. The customer comes in through
 * the fragment arguments. The dialog loads the recharge payment types from the local database and
 * fetches the recharge promotions for the customer's grade from the server. The amount and gift
 * fields are filled either by hand through the on-screen keyboard or by picking a promotion.
 * Confirming either opens a QR-code payment dialog for scan-based channels or sends the recharge
 * straight away. It then hands the result to FrontProxy with this fragment's handler, and
 * handleMessage reports the new total to the caller's listener.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.PosCustreactBean;
import com.evvitor.aibaopos.mvp.ui.adapter.CustreactAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.PaymentCommonAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class RechargeDialogFragment extends MyDialogFragment  implements View.OnClickListener, TextWatcher {

    private ImageButton mCloseButton;
    private TextView mConfirmButton;
    private RecyclerView mRv_Payment,mCustreactListView;
    private TextView mTv_Staff;
    private TextView tv_CustName,tv_TTLRecharge;
    private EditText rechargeEditText,giveEditText;
    private CheckBox printCheckBox;
    private KeyboardLayout keyboardLayout;
    private List<POS_Payment> mPayTypes;
    /**
     * Pay type preselected when the list loads: the one saved under the "RechargePaymentDefault"
     * tag, or else the first in the list.
     */
    private POS_Payment defaultPayType;

    /**
     * Pay type sent with the recharge. It starts as defaultPayType and changes when a grid item is
     * tapped or when the scan-code dialog returns a pay code.
     */
    private POS_Payment selectedPayType;
    private PaymentCommonAdapter mPaymentAdapter;
    /**
     * Salesperson whose id goes with the recharge; null sends no staff id. It is preset to the
     * logged-in cashier when the store parameter says so, and replaced by the staff picker result.
     */
    private POS_Staff mStaff;

    private POS_Customer pos_customer;
    private CustreactAdapter mCustreactAdapter;
    /**
     * Promotions shown in the second grid. It is created empty in setCustreactAdapter and filled
     * only by the server response, so position checks against it stay valid before the response
     * arrives.
     */
    private List<PosCustreactBean.DataBean> mDataBeans;
    /**
     * rechargeMoney and giveMoney are captured in submit and preTTLRecharge in its success
     * callback. handleMessage adds all three to give the balance it reports.
     */
    private double rechargeMoney,giveMoney,preTTLRecharge;
    /**
     * Generated once when the views are bound, so every submit from one dialog instance sends the
     * same ledger id.
     */
    private String rechargeledgerId;
    private double oldRechargeMoney;
    private MySuccessListener listener;
    /**
     * Name and id of the chosen promotion, set in setSelectCustreact. Any later edit to either
     * amount field resets rechargeactId to empty, while rechangeName keeps its last value.
     */
    private String rechangeName,rechargeactId;

    /**
     * The customer must be Serializable. It is read back under the same "pos_customer" key in
     * onActivityCreated, which will fail if the argument is missing.
     */
    public static RechargeDialogFragment newInstance(POS_Customer pos_customer)
    {
        Bundle args = new Bundle();
        args.putSerializable("pos_customer", pos_customer);

        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Fresh ledger id for this dialog; see the field note above.
        rechargeledgerId = SqlUtils.getUUID();
        rechargeEditText = (EditText) findViewById(R.id.et_recharge);
        giveEditText = (EditText) findViewById(R.id.et_give);

        // Signed decimal input lets "-" be typed alone, which is why check() and afterTextChanged
        // test for a lone "-" before parsing.
        rechargeEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        giveEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);//键盘输入为数字

        keyboardLayout = (KeyboardLayout) findViewById(R.id.commonKeyBoard);
        // The custom keyboard writes into one EditText at a time; the amount field is its first
        // target.
        keyboardLayout.setEditText(rechargeEditText);
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String s) {
                // The keyboard's confirm key goes through the same click path as the confirm
                // button, including its validation.
                mConfirmButton.performClick();
            }
        });
        mConfirmButton = (TextView) findViewById(R.id.img_confirm);
        mTv_Staff = (TextView) findViewById(R.id.tv_Staff);
        mCloseButton = (ImageButton) findViewById(R.id.img_close);

        mRv_Payment = (RecyclerView)findViewById(R.id.paymentList);
        mCustreactListView = (RecyclerView)findViewById(R.id.custreactList);
        tv_CustName = (TextView)findViewById(R.id.tv_CustName);
        tv_TTLRecharge = (TextView)findViewById(R.id.tv_TTLRecharge);

        printCheckBox = (CheckBox) findViewById(R.id.cb_print) ;
        // The print checkbox starts from the stored preference and writes every change straight
        // back, so the choice carries over to the next recharge.
        printCheckBox.setChecked(Sp.isPrintRecharge());
        printCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setPrintRecharge(isChecked);
            }
        });

        // Clicks on these three views reach onMultiClick through the base class.
        setViewClick(new View[]{mTv_Staff,mConfirmButton,mCloseButton});

        // The system keyboard is suppressed on both fields, so input comes only from
        // keyboardLayout or a hardware keyboard.
        KeyBoardUtils.hideSoftInputMethod(rechargeEditText);
        KeyBoardUtils.hideSoftInputMethod(giveEditText);

        rechargeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN is consumed so the field never gets the default touch handling. The
                // listener instead points the on-screen keyboard at this field and gives it focus
                // by hand.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardLayout.setEditText(rechargeEditText);
                    rechargeEditText.requestFocus(); //获取焦点 光标出现
                    return true;
                }
                return false;
            }
        });

        giveEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardLayout.setEditText(giveEditText);
                    giveEditText.requestFocus(); //获取焦点 光标出现
                    return true;
                }
                return false;
            }
        });

        // Two watchers run on each edit: TwoDecimalTextWatcher first, then this fragment's
        // afterTextChanged, which clears the promotion and looks for a matching one.
        rechargeEditText.addTextChangedListener(new TwoDecimalTextWatcher());
        rechargeEditText.addTextChangedListener(this);

        giveEditText.addTextChangedListener(new TwoDecimalTextWatcher());
        giveEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key release of Enter or numpad Enter triggers confirm, so one press
                // submits once rather than on both down and up.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode))
                {
                    mConfirmButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // The gift field has no promotion matching; editing it only clears the selected promotion.
        giveEditText.addTextChangedListener(giveWatcher);

        POS_StoreParam cashierAsSalesmanParam = new POS_StoreParamRead().getBaseCZCashierAsSalesman();
        // When the cashier-as-salesman parameter is "1", the logged-in staff member from
        // C.posStaff becomes the default salesperson. With any other value, or no parameter, the
        // label shows the F7 prompt.
        if(cashierAsSalesmanParam != null && cashierAsSalesmanParam.getParamValue().equals("1"))
            mStaff = C.posStaff;
        if (mStaff == null)
        {
            mTv_Staff.setText("选择导购员 F7");
        }
        else
        {
            mTv_Staff.setText(mStaff.getStaffName());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Both grids are three columns wide and scroll vertically. Their spacing comes from
        // integer resources.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);  //垂直还是水平
        mRv_Payment.setLayoutManager(manager);
        mRv_Payment.addItemDecoration(new GridLayoutSpacesItemDecoration(getResources().getInteger(R.integer.recharge_payment_leftright),getResources().getInteger(R.integer.recharge_payment_topbottom)));

        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 3);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);  //垂直还是水平
        mCustreactListView.setLayoutManager(manager1);
        // The promotion grid uses the same top-bottom value for both spacing arguments.
        mCustreactListView.addItemDecoration(new GridLayoutSpacesItemDecoration(getResources().getInteger(R.integer.recharge_custreact_topbottom),getResources().getInteger(R.integer.recharge_custreact_topbottom)));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tapping a payment cell selects it and, for a scan channel, may open the QR dialog at
        // once.
        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);
            }
        });

        /**支付方式*/
        mPayTypes = new POS_PaymentRead().getRechargePayment();
        // The payment adapter must exist before any click can reach setSelectPayType. The
        // promotion adapter must exist before the network callback below adds to mDataBeans.
        setPayTypeAdapter();
        setCustreactAdapter();

        //customer
        pos_customer = (POS_Customer) getArguments().getSerializable("pos_customer");
        tv_CustName.setText(pos_customer.getCustName());
        // Shows the customer's recharge total, or 0 when the customer has no balance record.
        tv_TTLRecharge.setText(String.valueOf(pos_customer.getPos_custPointBalance()!=null?pos_customer.getPos_custPointBalance().getTTLRecharge():0));

        ItemClickSupport.addTo(mCustreactListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectCustreact(position);
            }
        });
        // Promotions are looked up by the customer's grade id. An empty or missing list hides the
        // grid. A failed request closes the whole dialog after a toast.
        VersionRequest.posCustreactstore(getContext(), pos_customer.getGradeId(), new DisposeDataListener<PosCustreactBean>() {
            @Override
            public void onSuccess(PosCustreactBean responseObj) {
                //成功返回
                if(responseObj != null && responseObj.getData() != null && responseObj.getData().size() != 0){
                    mDataBeans.addAll(responseObj.getData());
                    mCustreactAdapter.notifyDataSetChanged();
                }else{
                    mCustreactListView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(OkHttpException reasonObj) {
                //失败返回
                Log.e("posCustreactstore","查询会员充值活动失败"+ JSONObject.toJSONString(reasonObj));
                T.showShort("查询会员充值活动失败" + reasonObj.getEmsg());
                dismiss();
            }
        });
    }

    /**
     * Chooses the preselected pay type. The saved code is ignored when it is empty or "NONE". If
     * several entries share the code, the last one wins. With no match, the first entry is used;
     * with an empty list, defaultPayType stays null and indexOf passes -1 to the adapter.
     */
    private void setPayTypeAdapter()
    {
        for (POS_Payment payType : mPayTypes)
        {
            String payCode = SPUtils.getStringTag("RechargePaymentDefault");
            if (null != payCode && !"".equals(payCode) && !"NONE".equals(payCode)) {
                if (payCode.equals(payType.getPayCode()))
                {
                    defaultPayType = payType;
                }
            }
        }

        if (defaultPayType == null && mPayTypes.size() != 0)
        {
            defaultPayType = mPayTypes.get(0);
        }
        selectedPayType = defaultPayType;
        mPaymentAdapter = new PaymentCommonAdapter(mPayTypes);
        mRv_Payment.setAdapter(mPaymentAdapter);
        mPaymentAdapter.setSelectedAndNotifyItemChanged(mPayTypes.indexOf(defaultPayType));
    }

    private void setCustreactAdapter()
    {
        mDataBeans = new ArrayList<>();

        mCustreactAdapter = new CustreactAdapter(mDataBeans);
        mCustreactListView.setAdapter(mCustreactAdapter);
    }

    private void setSelectPayType(int position)
    {
        // Positions past the end of the list are ignored.
        if (position >= mPayTypes.size())
            return;
        POS_Payment payType = mPayTypes.get(position);

        mPaymentAdapter.setSelectedAndNotifyItemChanged(position);

        selectedPayType = payType;
        // These codes mark scan-based channels. Picking one opens the QR payment dialog straight
        // away, provided an amount has been entered. The same list is repeated in onMultiClick and
        // must be kept in step with it.
        if (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB")
                 || selectedPayType.getPayCode().equals("SQB")
                || selectedPayType.getPayCode().equals("LFT")  || selectedPayType.getPayCode().equals("FY")
                || selectedPayType.getPayCode().equals("SXF") || selectedPayType.getPayCode().equals("HMQ")
                || selectedPayType.getPayCode().equals("SB") || selectedPayType.getPayCode().equals("JL")
                || selectedPayType.getPayCode().equals("LF") || selectedPayType.getPayCode().equals("CJ")
                || selectedPayType.getPayCode().equals("NS") || selectedPayType.getPayCode().equals("HD")
                ||selectedPayType.getPayCode().equals("YZZF")
                || selectedPayType.getPayCode().equals("HLM")||selectedPayType.getPayCode().equals("XXH")
                || selectedPayType.getPayCode().equals("XHT")||selectedPayType.getPayCode().equals("NYYHNEW")
                || selectedPayType.getPayCode().equals("YNNX")||selectedPayType.getPayCode().equals("JLJH")
                || selectedPayType.getPayCode().equals("CCB")||selectedPayType.getPayCode().equals("HLTX")
                ||selectedPayType.getPayCode().equals("FB")
                )
            scanCodeCommonFragment();
    }

    /**
     * Fills both fields from the chosen promotion and remembers its name and id. The two amount
     * watchers are detached for the duration. Otherwise setText would fire afterTextChanged, which
     * clears rechargeactId, and could reopen the "matching promotion" prompt for the value being
     * set.
     */
    private void setSelectCustreact(int position)
    {
        if (position >= mDataBeans.size())
            return;

        rechargeEditText.removeTextChangedListener(this);
        giveEditText.removeTextChangedListener(giveWatcher);

        mCustreactAdapter.setSelectedAndNotifyItemChanged(position);
        rechargeEditText.setText(StringUtils.subZeroAndDot(""+mDataBeans.get(position).getRechageValue()));

        // The cursor is moved to the end and then the whole amount is selected, so the next key on
        // the on-screen keyboard replaces the preset value.
        rechargeEditText.setSelection(rechargeEditText.length());
        giveEditText.setText(StringUtils.subZeroAndDot(""+mDataBeans.get(position).getFreeValue()));
        rechargeEditText.selectAll();// 选区内容设置

        keyboardLayout.setEditText(rechargeEditText);
        rechargeEditText.requestFocus();
        rechangeName = mDataBeans.get(position).getRechangeName();
        rechargeactId = mDataBeans.get(position).getId();

        // The watchers are put back only after every field change above, so later manual edits are
        // tracked again.
        rechargeEditText.addTextChangedListener(this);
        giveEditText.addTextChangedListener(giveWatcher);
    }

    @Override
    public void onClick(View v) {
        // et_recharge and et_give only retarget the on-screen keyboard; every other id goes to the
        // base class.
        switch (v.getId())
        {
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

    @Override
    public void onMultiClick(View v) {
        switch (v.getId())
        {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_Staff:
                // The picked staff comes back through onActivityResult.
                StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S).show(getChildFragmentManager(), null);
                break;
            case R.id.img_confirm:
                // selectedPayType is null only when there were no recharge payment types to
                // preselect.
                if(selectedPayType == null)
                {
                    T.showLong("请选择支付方式");
                    return;
                }

                // Scan channels skip the confirmation here, because scanCodeCommonFragment runs
                // check() itself and submits from the QR dialog's result.
                if (selectedPayType != null && (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB")
                        || selectedPayType.getPayCode().equals("SQB")
                        || selectedPayType.getPayCode().equals("LFT")  || selectedPayType.getPayCode().equals("FY") || selectedPayType.getPayCode().equals("SXF")
                        || selectedPayType.getPayCode().equals("HMQ") || selectedPayType.getPayCode().equals("SB")
                        || selectedPayType.getPayCode().equals("JL") || selectedPayType.getPayCode().equals("LF")
                        || selectedPayType.getPayCode().equals("CJ") || selectedPayType.getPayCode().equals("NS")
                        || selectedPayType.getPayCode().equals("HD")
                        ||selectedPayType.getPayCode().equals("YZZF")
                        || selectedPayType.getPayCode().equals("HLM")||selectedPayType.getPayCode().equals("XXH")
                        || selectedPayType.getPayCode().equals("XHT")||selectedPayType.getPayCode().equals("NYYHNEW")
                        || selectedPayType.getPayCode().equals("YNNX")||selectedPayType.getPayCode().equals("JLJH")
                        || selectedPayType.getPayCode().equals("CCB") ||selectedPayType.getPayCode().equals("HLTX")
                        || selectedPayType.getPayCode().equals("FB")))
                {
                    scanCodeCommonFragment();
                }
                else
                {
                    // Non-scan types submit with an empty third-party order number. When isPhone()
                    // is true, a yes/no dialog comes first.
                    if (check()) {
                        //确认框
                        if (isPhone()) {
                            CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "请确认是否进行会员充值", "确定", "取消");
                            commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    submit("");
                                    dialog.dismiss();
                                }
                            });
                            commonConfirmDialog.show();
                        } else {
                            submit("");
                        }
                    }
                }
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode)
        {
            // Result code StaffsFragment.RESULT_OK carries the picked POS_Staff under "data". A null staff resets the
            // label to the prompt.
            case StaffsFragment.RESULT_OK:
                POS_Staff staff = (POS_Staff) data.getSerializableExtra("data");

                mStaff = staff;
                if (staff == null)
                {
                    mTv_Staff.setText("选择导购员 F7");
                }
                else
                {
                    mTv_Staff.setText(staff.getStaffName());
                }
                break;
        }
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_F7:
            case KeyEvent.KEYCODE_F9:
                // F7 and F9 open the same staff picker as the staff label.
                StaffsFragment staffDialogFragment = StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S);
                staffDialogFragment.show(getChildFragmentManager(), null);
                staffDialogFragment.setListener(new MyOnClickListener()
                {
                    @Override
                    public void onClick(Object... objects)
                    {
                    }

                });
                return true;
        }
        // Keys other than F7 and F9 go to the base class.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 显示二唯码支付窗口
     */
    private void scanCodeCommonFragment()
    {
        // Only emptiness is tested here; check() below rejects "-" and zero.
        if (TextUtils.isEmpty(rechargeEditText.getText()))
        {
            T.showShort("请输入充值金额");
            return;
        }

        // Each channel family needs its own setup before use. WX and ZFB need a stored service
        // number, SXF needs its config row, and every other code needs a pay config row for that
        // code. Without these the dialog shows a toast and stops.
        if ("WX".equals(selectedPayType.getPayCode())
                || "ZFB".equals(selectedPayType.getPayCode()))
        {// 如果是移动支付
            if (TextUtils.isEmpty(Sp.getServiceNo()))
            {
                T.showShort("请先注册移动支付，才能使用");
                return;
            }
        }
        else if ("SXF".equals(selectedPayType.getPayCode()))
        {// 随行付
            if (new POS_SXFConfigRead().getItem() == null)
            {
                T.showShort("请先开通该支付通道");
                return;
            }
        }
        else
        {// 其他支付
            if (new wp_store_payconfigRead().getWxPayConfig(selectedPayType.getPayCode()) == null)
            {
                T.showShort("请先开通该支付通道");
                return;
            }
        }
        if (check())
        {
            // totalMoney is the amount paid plus the gift, e.g. 100 paid and 20 given gives 120.
            // The QR dialog receives both the amount to charge and the amount to credit.
            double realMoney = Double.valueOf(rechargeEditText.getText().toString().trim());// 原价
            String givingText = TextUtils.isEmpty(giveEditText.getText()) ? "0" : giveEditText.getText().toString().trim();
            double givingMoney = Double.valueOf(givingText);// 赠送金额
            double totalMoney = realMoney + givingMoney;// 充值金额
            ScanCodeCommonFragment scanCodeDialogFragment = ScanCodeCommonFragment.newInstance(realMoney, totalMoney, false, selectedPayType.getPayCode());
            if (scanCodeDialogFragment != null)
            {
                scanCodeDialogFragment.show(getChildFragmentManager(), null);
                scanCodeDialogFragment.setListener(new MyOnClickListener()
                {
                    @Override
                    public void onClick(Object... objects)
                    {
                        // The QR dialog's result is used only when it carries exactly five values:
                        // index 1 is a pay code and index 2 the third-party order number. Any
                        // other shape is ignored and nothing is submitted.
                        if (objects == null || objects.length != 5)
                        {
                            return;
                        }
                        // The pay type is re-selected from the returned code. If no entry matches,
                        // the previous selection stays.
                        for (POS_Payment payType : mPayTypes)
                        {
                            if (objects[1].toString().equals(payType.getPayCode()))
                            {
                                selectedPayType = payType;
                                break;
                            }
                        }
                        submit((String) objects[2]);
                    }
                });
            }
        }
    }

    /**
     * Refuses an empty amount, a lone "-" (which the signed input type allows) and zero, and a
     * gift that is a lone "-". It also refuses any amount equal to the one last passed to submit,
     * so the same figure, e.g. 100 then 100 again, cannot be sent twice from this dialog unless
     * that request failed.
     */
    private boolean check()
    {
        String amountText = rechargeEditText.getText().toString().trim();
        if ("-".equals(amountText) || TextUtils.isEmpty(amountText) || Double.parseDouble(amountText) == 0)
        {
            T.showShort("请输入充值金额");
            return false;
        }
        if ("-".equals(giveEditText.getText().toString().trim()))
        {
            T.showShort("请输入赠送金额");
            return false;
        }
        if (Double.valueOf(amountText) == oldRechargeMoney)
        {
            T.showShort("请不要重复充值操作");
            return false;
        }
        return true;
    }
    /**
     * Sends the recharge to the server. An empty gift field is treated as 0. On success with data,
     * it hands the local bookkeeping and optional printing to FrontProxy, whose outcome arrives in
     * handleMessage. Callers run check() first, so the amount parses and is non-zero.
     */
    private void submit(String thirdOrderNO)
    {
       String reText = rechargeEditText.getText().toString().trim();
        rechargeMoney = Double.valueOf(reText);// 原价
        giveMoney = TextUtils.isEmpty(giveEditText.getText()) ? 0 : Double.valueOf(giveEditText.getText().toString().trim());// 赠送金额
        // Recorded before the request is sent, so check() refuses this amount; it is cleared
        // again if the request fails or returns no data.
        oldRechargeMoney = rechargeMoney;

        // Free-text remark built from the card code and both amounts, e.g. card 8001 paying 100
        // with 20 given yields "会员卡号：8001充值100.0送20.0".
        String remark = "会员卡号：" + pos_customer.getCustCode() + "充值" + rechargeMoney + "送"+giveMoney;

       // rechargeactId is whatever the last promotion pick left, or empty after any edit. "RCA"
       // and the empty string are sent as given.
       VersionRequest.recharge(getContext(),true,
                rechargeledgerId,null,
                reText,
                TextUtils.isEmpty(giveEditText.getText()) ? "0" : giveEditText.getText().toString().trim(), // 赠送金额
                C.StoreId,
                pos_customer.getId(), pos_customer.getCustCode(),C.POSId,
               rechargeactId,
                "RCA",
                "",
                selectedPayType.getId(),selectedPayType.getPayName(),
                mStaff == null ? null : mStaff.getId(),
                remark,thirdOrderNO,
                new DisposeDataListener<PosCustfeeRechargeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeRechargeBean responseObj) {
                        //成功返回
                        if(responseObj.getData() == null){
                            oldRechargeMoney = 0;
                            T.showShort("充值失败：" + responseObj.getMsg());
                            return;
                        }
                        // The progress dialog shown here is closed in handleMessage.
                        mActivity.showProgressDialog();

                        POS_CustPointBalance posCustPointBalance = pos_customer.getPos_custPointBalance();
                        if(posCustPointBalance != null)
                        {
                            // The balance before this recharge is kept so handleMessage can report
                            // the new total without reloading the customer.
                            preTTLRecharge = posCustPointBalance.getTTLRecharge();
                        }
                        else
                        {
                            preTTLRecharge = 0;
                        }

                        // The server's recharge number, the promotion name, the chosen pay type
                        // and the print flag go to FrontProxy. The print flag is the checkbox
                        // state at this moment.
                        FrontProxy.instance().recharge(mHandler, pos_customer , rechargeMoney,giveMoney,responseObj.getData().getRechargeNo(),  rechangeName ,selectedPayType, printCheckBox.isChecked());
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        //失败返回
                        oldRechargeMoney = 0;
                        T.showShort("充值失败：" + reasonObj.getEmsg());
                    }
                }
        );
    }
    /**
     * Watches the gift field only. Any change, typed or from the keyboard, drops the promotion
     * selection both in the grid and in rechargeactId.
     */
    private TextWatcher giveWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            rechargeactId ="";
            mCustreactAdapter.setSelected(-1);
            mCustreactAdapter.notifyDataSetChanged();
        }
    };
    /**
     * The listener receives the customer's recharge total after a successful recharge.
     */
    public void setListener(MySuccessListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.recharge_fragment_dialog;
    }

    /**
     * Results for the FrontProxy work started in submit. For what 200, the listener gets the old
     * total plus the amount and the gift, e.g. 50 + 100 + 20 = 170, and the dialog closes. For -1
     * it only shows a toast and stays open.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 200:
                T.showShort("充值操作成功");
                if(listener != null){
                    listener.success(preTTLRecharge + rechargeMoney + giveMoney);
                }
                dismiss();
                break;
            case -1:
                T.showShort("充值操作失败");
                break;

            default:
                super.handleMessage(msg);
                break;
        }
        // The progress dialog is dismissed for every message, including those passed to the base
        // class.
        mActivity.dismissProgressDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after each edit of the amount field. It first drops the promotion selection, then,
     * unless the text is empty or a lone "-", compares the amount with each promotion's recharge
     * value. On the first equal value it offers to apply that promotion; confirming calls
     * setSelectCustreact, which rewrites both fields with the watchers detached.
     */
    @Override
    public void afterTextChanged(Editable s) {
        rechargeactId ="";
        mCustreactAdapter.setSelected(-1);
        mCustreactAdapter.notifyDataSetChanged();
        // 在输入框里的文本改变以后，会调用这个方法
        String amountText = s.toString();
        if (TextUtils.isEmpty(amountText))
            return;

        // A one-element array, because the dialog's anonymous listener can read only an
        // effectively final local.
        final int[] matchedIndex = {0};

        for (int i = 0; i < mDataBeans.size(); i++)
        {
            if(!"-".equals(amountText))
            {
                // The match is exact on the double value, e.g. typing 1, 10, 100 against
                // promotions of 100 and 200 prompts only at 100. The loop stops at the first
                // match.
                if (Double.parseDouble(amountText) == mDataBeans.get(i).getRechageValue())
                {
                    matchedIndex[0] = i;
                    CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(),"已经找到匹配的活动项目，是否设置","确定","取消");
                    commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog)
                        {
                            setSelectCustreact(matchedIndex[0]);
                            dialog.dismiss();
                        }
                    });
                    commonConfirmDialog.show();
                    break;
                }
            }
        }
    }
}
