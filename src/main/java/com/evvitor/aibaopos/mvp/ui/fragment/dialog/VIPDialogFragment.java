/*
 * Lets a cashier look up a member by mobile number or card code, shows the member's profile,
 * balances and grade discount, and returns the chosen member to the caller. A lookup starts in
 * findPosCust: in cloud mode (C.isYun) it asks the server first and falls back to the local
 * database through find() if the request fails, and otherwise it queries only the local database.
 * One match fills the form through setPOS_Customer, and several matches open a pick list that
 * feeds the same method. The selected member is kept in the field pos_customer, which the confirm,
 * clear, recharge, points-redemption and credit-repayment buttons all read. The fragment registers
 * with EventBus while its views are bound and unregisters in onDestroy.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.http.bean.CustexruledetailInfoBean;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.mvp.ui.fragment.CreditRepaymentFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.VIPConsumeDialogFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Substore_Permmgr;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_Substore_PermmgrRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.KeywordUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPDialogFragment extends MyDialogFragment {

    /**
     * Shows the member's getTtlFreeAmt with the C.currency prefix. Only setPOS_Customer writes it.
     */
    private TextView ttlFreeAmt;
    private AutoCompleteTextView mCheck_vip_text;
    private Button mFind_btn;
    private Button mNew_add_btn;
    private EditText mCustCode;//会员卡号
    private EditText mCustName;//会员名字
    private EditText mCustMobile;//会员手机
    private EditText mBirthDay;//生日
    private EditText mJoinDate;//发卡日期
    private EditText mMemberEndDate;//有效期
    private EditText mSex;//性别
    private EditText mGradeName;//等级名字
    private EditText mDiscount;//折扣
    private EditText mEmail;//email
    private EditText mAddress;//地址
    private EditText mRemark;//备注
    private TextView mTTLRecharge;//累计充值
    private TextView mTTLPoints;//累计积分
    /**
     * Shows the smaller of the member's cumulative recharge and the grade's MinCustValue when the
     * form is filled by setPOS_Customer. The suggestion-click path shows the grade value
     * unchanged.
     */
    private TextView minCustVlaue;
    private TextView mTtlchargeAccount;//累计赊账
    private Button mRecharge_btn;//充值
    private Button mCustexrule_btn;//积分兑换折扣规则
    private Button mChargeAccount_btn;//赊账还款
    private Button mCheck_vip;//确认客户
    private Button vip_cancel;//清除客户

    /**
     * Suggestion adapter for the search box. Its overrides read posCustomers directly, so its own
     * internal list is never filled.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The keyword last passed to search; each suggestion row highlights it.
     */
    private String keyword;

    /**
     * Backing list for the suggestion adapter and its click handler. search replaces its contents,
     * so positions in the dropdown match indexes here.
     */
    private List<POS_Customer> posCustomers = new ArrayList<>();
    private List<CouponPageBean.CustCoupon> custCoupons;
    /**
     * Set to true just before a confirmed member is passed to the listener. The clear button
     * passes its current value as it is.
     */
    private boolean isAdd;
    /**
     * The member currently selected in the dialog; null means none. The action buttons in
     * onMultiClick check it before they act.
     */
    private POS_Customer pos_customer;
    /**
     * Receives (customer, isAdd) when the cashier confirms or clears the member.
     */
    private MyOnClickListener listener;
    private POS_CustomerRead pos_customerRead;
    private Toolbar toolbar;

    //异步独立查询数据
    private AsyncTask<String, Void, List<POS_Customer>> task;
    //异步独立查询数据
    private AsyncTask<String, Void, List<POS_Customer>> task2;
    /**
     * Toggles exact versus fuzzy matching for both the remote and local lookups. Its state is kept
     * in Sp, so it survives between dialogs.
     */
    private CheckBox cb_accurate;
    /**
     * Set to false before each server lookup and to true when that lookup fails. While it is false
     * in cloud mode, members received from the server have their point balance written to the
     * local database.
     */
    private boolean isLocalData;//是否是本地数据


    /**
     * Opens with no member. Missing "selected" reads as false, so the clear button is hidden, and
     * missing "needSelect" reads as true.
     */
    public static VIPDialogFragment newInstance() {
        Bundle args = new Bundle();
        VIPDialogFragment fragment = new VIPDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefills the dialog with a member. When selected is true, the confirm button is hidden and
     * the clear button is shown; when false, the reverse.
     */
    public static VIPDialogFragment newInstance(POS_Customer customer, boolean selected) {
        Bundle args = new Bundle();
        args.putSerializable("customer", customer);
        args.putSerializable("selected", selected);
        VIPDialogFragment fragment = new VIPDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *  needSelect 需要判断是否查询会员
     */
    public static VIPDialogFragment newInstance(POS_Customer customer, boolean selected, boolean needSelect) {
        // When needSelect is false, bindViews hides both the confirm and clear buttons and starts
        // a lookup at once, using the customer's card code as the search text.
        Bundle args = new Bundle();
        args.putSerializable("customer", customer);
        args.putSerializable("selected", selected);
        args.putSerializable("needSelect",needSelect);
        VIPDialogFragment fragment = new VIPDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_fragment_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader used by both background queries, search and find.
        pos_customerRead = new POS_CustomerRead();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Paired with the unregister call in onDestroy. onEvent receives messages only between the
        // two.
        EventBus.getDefault().register(this);
        ttlFreeAmt=(TextView) findViewById(R.id.ttlFreeAmt);
        mCheck_vip_text = (AutoCompleteTextView) findViewById(R.id.check_vip_text);
        mFind_btn =     (Button) findViewById(R.id.find_btn);
        mRecharge_btn = (Button) findViewById(R.id.recharge_btn);
        mCustexrule_btn = (Button) findViewById(R.id.Custexrule_btn);
        mChargeAccount_btn = (Button) findViewById(R.id.ChargeAccount_btn);
        mCheck_vip =    (Button) findViewById(R.id.check_vip);
        mNew_add_btn =  (Button) findViewById(R.id.new_add_btn);
        vip_cancel =  (Button) findViewById(R.id.vip_cancel);
        mCustCode =     (EditText) findViewById(R.id.CustCode);
        mCustName =     (EditText) findViewById(R.id.CustName);
        mCustMobile =   (EditText) findViewById(R.id.CustMobile);
        mBirthDay =     (EditText) findViewById(R.id.BirthDay);
        mJoinDate =     (EditText) findViewById(R.id.JoinDate);
        mMemberEndDate= (EditText) findViewById(R.id.MemberEndDate);
        mSex =          (EditText) findViewById(R.id.Sex);
        mGradeName =    (EditText) findViewById(R.id.GradeName);
        mDiscount = (EditText) findViewById(R.id.Discount);
        mEmail =        (EditText) findViewById(R.id.Email);
        mAddress =      (EditText) findViewById(R.id.Address);
        mRemark =       (EditText) findViewById(R.id.remark);
        mTTLRecharge =  (TextView) findViewById(R.id.TTLRecharge);
        mTTLPoints =    (TextView) findViewById(R.id.TTLPoints);
        minCustVlaue =  (TextView) findViewById(R.id.min_cust_vlaue);
        mTtlchargeAccount =  (TextView) findViewById(R.id.ttlchargeAccount);
        toolbar=        (Toolbar) findViewById(R.id.toolbar);
        cb_accurate=        (CheckBox) findViewById(R.id.cb_accurate);
        mCheck_vip_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled so a single press does not search twice, once on
                // down and once on up. Numpad Enter is treated the same as Enter.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER))) {
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });
        // Restores the saved exact-match setting before the listener is attached, so restoring it
        // does not write it back to Sp.
        cb_accurate.setChecked(Sp.isAccurate());
        cb_accurate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setAccurate(isChecked);
            }
        });
        // This local variable shadows the field. The field is only set through setPOS_Customer.
        POS_Customer pos_customer= (POS_Customer) getArguments().getSerializable("customer");
        // Boolean.TRUE.equals treats a missing argument as false and avoids unboxing a null.
        boolean selected= Boolean.TRUE.equals(getArguments().getSerializable("selected"));
        if(pos_customer!=null){
            // isLocalData is still false at this point, so in cloud mode the passed member's point
            // balance is written to the local store before the form is shown.
            if (C.isYun&&!isLocalData){
                updatePosCustPointBalance(pos_customer);
            }
            setPOS_Customer(pos_customer);
        }

        if (selected) {
            mCheck_vip.setVisibility(View.GONE);
        } else {
            vip_cancel.setVisibility(View.GONE);
        }
        if (pos_customer != null) {
            // The card code must be in the search box before findPosCust runs below, because
            // findPosCust reads its query from this box.
            mCheck_vip_text.setText(pos_customer.getCustCode());
        }

        // Defaults to true, so the buttons stay visible and nothing is searched unless needSelect
        // is explicitly false.
        Boolean needSelect=true;
        if (getArguments().getSerializable("needSelect")!=null){
            needSelect= (Boolean) getArguments().getSerializable("needSelect");
        }
        if (!needSelect){
            mCheck_vip.setVisibility(View.GONE);
            vip_cancel.setVisibility(View.GONE);
            //查询会员
            findPosCust();
        }
        findViewById(R.id.query_consume_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field, which stays null until a member has been selected.
                VIPConsumeDialogFragment.newInstance(VIPDialogFragment.this.pos_customer).show(getFragmentManager(), null);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Without member-management permission the add button is disabled. onKeyUp checks the same
        // permission again.
        if(!C.posStaff.isPERMISSION会员管理()){
            mNew_add_btn.setEnabled(false);
        }
        // onMultiClick below dispatches on these views.
        setViewClick(new View[]{mNew_add_btn, mFind_btn, mRecharge_btn, mCustexrule_btn, mCheck_vip, vip_cancel,mChargeAccount_btn});
        Vu.setBackgroundTintList(mNew_add_btn, mFind_btn, mCheck_vip);
        setSupportActionBar(toolbar);
        setAutoCompleteTextView();
    }

    @Override
    protected boolean onKeyUp(int keycode, KeyEvent event) {
        // Function-key shortcuts for the buttons. Escape closes the dialog, and every key still
        // reaches the superclass.
        switch (keycode) {
            case KeyEvent.KEYCODE_F6:
                //充值
                mRecharge_btn.performClick();
                break;
            case KeyEvent.KEYCODE_F2:
                //开卡
                if(C.posStaff.isPERMISSION会员管理()){
                    mNew_add_btn.performClick();
                }
                break;
            case KeyEvent.KEYCODE_F1:
                //确定
                mCheck_vip.performClick();
                break;
            case KeyEvent.KEYCODE_F5:
                //积分兑换
                mCustexrule_btn.performClick();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                dismiss();
                break;
        }
        return super.onKeyUp(keycode, event);
    }

    private void setAutoCompleteTextView() {
        //输入框获取焦点
        mCheck_vip_text.requestFocus();
        // getCount and getItem are overridden to read posCustomers. Each row reads as mobile（card
        // code）, with full-width parentheses.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public int getCount() {
                return posCustomers.size();
            }

            @Override
            public String getItem(int position) {
                POS_Customer customer = posCustomers.get(position);
                return customer.getCustMobile().concat("（").concat(customer.getCustCode().concat("）"));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Highlights the current keyword inside the row text.
                view.setText(KeywordUtil.matcherSearchTitle(getItem(position), keyword));
                return view;
            }
        };
        mCheck_vip_text.setAdapter(adapter);
        mCheck_vip_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Fills the form from the picked suggestion. This path uses MyDecimal for the recharge
        // total and shows the grade minimum as it is, unlike setPOS_Customer.
        mCheck_vip_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                POS_Customer customer = posCustomers.get(position);
                if (customer != null) {
                    mCustCode.setText(customer.getCustCode());
                    mCustName.setText(customer.getCustName());
                    mCustMobile.setText(customer.getCustMobile());
                    mSex.setText(customer.getSex().getDesc());
                    mAddress.setText(customer.getAddr());
                    mRemark.setText(customer.getRemark());
                    mEmail.setText(customer.getEmail());
                    // Reads the point balance without a null check, whereas setPOS_Customer falls
                    // back to 0 when the balance is missing.
                    mTTLRecharge.setText(MyDecimal.getMoney￥(customer.getPos_custPointBalance().getTTLRecharge()));
                    mTTLPoints.setText(String.valueOf(customer.getPos_custPointBalance().getTTLPoints()));
                    mTtlchargeAccount.setText(String.valueOf(customer.getTtlchargeAccount()));
                    mBirthDay.setText(customer.getBirthDay());
                    mJoinDate.setText(customer.getJoinDate());
                    mMemberEndDate.setText(customer.getMemberEndDate());

                    String discount = "";
                    POS_CustGrade pos_custGrade = customer.getPOS_CustGrade();
                    if (pos_custGrade != null) {
                        mGradeName.setText(pos_custGrade.getGradeName());
                        minCustVlaue.setText("￥" + pos_custGrade.getMinCustValue());

                        // Discount text by grade type. 无 shows the type name, 零售折扣价 shows the rate
                        // with a percent sign, and 会员价1 to 会员价5 show the type name. Any other type
                        // leaves the text empty.
                        if (pos_custGrade.getDiscountType() == DiscountType.无) {
                            discount = "折扣：" + pos_custGrade.getDiscountType().name();
                        } else if (pos_custGrade.getDiscountType() == DiscountType.零售折扣价) {
                            discount = "零售价折扣率：" + pos_custGrade.getDiscountRate() + "%";
                        } else if (pos_custGrade.getDiscountType() == DiscountType.会员价1
                                || pos_custGrade.getDiscountType() == DiscountType.会员价2
                                || pos_custGrade.getDiscountType() == DiscountType.会员价3
                                || pos_custGrade.getDiscountType() == DiscountType.会员价4
                                || pos_custGrade.getDiscountType() == DiscountType.会员价5) {
                            discount = "折扣类型：" + pos_custGrade.getDiscountType().name();
                        }
                    }
                    mDiscount.setText(discount);
                    KeyBoardUtils.closeKeybord(mCheck_vip_text, getContext());
                } else {
                    T.showLong("手机号码或者会员卡号不存在");
                    mCheck_vip_text.requestFocus();
                    mCheck_vip_text.selectAll();
                }
                // Assigned on both branches, so a null entry also clears the current selection.
                pos_customer = customer;
            }
        });
    }

    private void search(String keyword) {
        // Stored so the rows drawn after the query returns can highlight it.
        this.keyword = keyword;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        task = new AsyncTask<String, Void, List<POS_Customer>>() {
            @Override
            protected List<POS_Customer> doInBackground(String... str) {
                String keyword = str[0];
                return pos_customerRead.fuzzy(keyword);
            }

            @Override
            protected void onPostExecute(List<POS_Customer> list) {
                // Runs on the main thread. The list is replaced and the adapter told to redraw, so
                // the dropdown shows only the latest results.
                posCustomers.clear();
                posCustomers.addAll(list);
                adapter.notifyDataSetChanged();
            }
        };
        task.execute(keyword);
    }

    @Override
    public void onMultiClick(View v) {
        if (mNew_add_btn == v) {
            // Opens the add-member dialog. A member created there is shown at once through
            // setPOS_Customer but is not confirmed until the cashier presses confirm.
            VIPAddDialogFragment fragment = VIPAddDialogFragment.newInstance(null, true);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    POS_Customer customer = (POS_Customer) obj[0];
                    setPOS_Customer(customer);
                }
            });
            fragment.show(getChildFragmentManager(), null);
        } else if (mFind_btn == v) {
            findPosCust();
        } else if (mCheck_vip == v) {
            // A member without a grade cannot be confirmed, because pricing depends on the grade's
            // discount type.
            if (pos_customer != null && pos_customer.getPos_custGrade() == null) {
                new CommonConfirmDialog(getContext(), "请先设置会员级别后再使用！", "确定", false).setClickLisener(null).show();
                return;
            }
            // Cloud mode also checks the end date. When DateUtil.compareDate returns true,
            // "expired" is shown and the member is not passed on. A null end date skips the check.
            // In every accepted case the dialog is dismissed before the listener runs.
            if (C.isYun) {
                if (listener != null) {
                    if (pos_customer != null) {
                        String date = pos_customer.getMemberEndDate();
                        if (pos_customer.getStatus().compareTo(Status.N) == 0){
                            T.showShort("会员被禁用，请联系管理员！");
                            return;
                        }
                        if (pos_customer.getMemberEndDate() != null) {
                            if (!DateUtil.compareDate(date)) {
                                isAdd = true;
                                dismiss();
                                listener.onClick(pos_customer, isAdd);
                            } else {
                                T.showShort("会员已过期！");
                            }
                        } else {
                            isAdd = true;
                            dismiss();
                            listener.onClick(pos_customer, isAdd);
                        }
                    } else {
                        T.showShort("请选择会员");
                    }
                }
            } else {
                // Local mode only rejects disabled members, with no end-date check. With no
                // listener set, confirming does nothing.
                if (listener != null) {
                    if (pos_customer != null) {
                        if (pos_customer.getStatus().compareTo(Status.N) == 0){
                            T.showShort("会员被禁用，请联系管理员！");
                            return;
                        }
                        isAdd = true;
                        dismiss();
                        listener.onClick(pos_customer, isAdd);
                    } else {
                        T.showShort("请选择会员");
                    }
                }
            }
        } else if (vip_cancel == v) {
            // Clears the selection and reports null to the caller so it can drop the member.
            pos_customer = null;
            listener.onClick(pos_customer, isAdd);
            dismiss();
        } else if (mCustexrule_btn == v) {
            if (pos_customer == null) {
                T.showShort("请选择会员");
                return;
            }
            // Status is null-checked here before the comparison, unlike the confirm branch.
            if (pos_customer.getStatus()!=null&&pos_customer.getStatus().compareTo(Status.N) == 0){
                T.showShort("会员被禁用，请联系管理员！");
                return;
            }
            findCustexrule();
        } else if (mChargeAccount_btn == v) {
            if (pos_customer == null) {
                T.showShort("请选择会员");
                return;
            }
            // Credit repayment is offered only when the member's ChargeAccount flag is exactly
            // "1"; null or any other value is refused.
            if (!"1".equals(pos_customer.getChargeAccount())) {
                T.showShort("当前会员不允许赊账!");
                return;
            }
            CreditRepaymentFragment.newInstance(pos_customer).show(getFragmentManager(), null);
        } else if (mRecharge_btn == v) {
            // Recharge requires cloud mode, the staff recharge permission, a selected member and a
            // member that is not disabled, checked in that order.
            if (!C.isYun) {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
                return;
            }
            if (!C.posStaff.isPERMISSION会员充值()) {
                T.showShort("对不起，没有充值权限");
                return;
            }
            if (pos_customer == null) {
                T.showShort("请选择会员");
                return;
            }
            if (pos_customer.getStatus()!=null&&pos_customer.getStatus().compareTo(Status.N) == 0){
                T.showShort("会员被禁用，请联系管理员！");
                return;
            }
            POS_Substore_PermmgrRead permmgrRead = new POS_Substore_PermmgrRead();
            POS_Substore_Permmgr read = permmgrRead.getItem();
            // With no store permission record, recharge is allowed. Otherwise it is blocked only
            // when the permission JSON holds key "2841" with the value "0"; a missing key or any
            // other value allows it.
            if (read == null) {
                gotoRecharge();
            } else {
                JSONObject jsonObject = JSONObject.parseObject(read.getPermissionJson());
                if (jsonObject.containsKey("2841") && jsonObject.getString("2841") != null && jsonObject.getString("2841").equals("0")) {
                    T.showShort("本店铺无充值权限，需要充值权限请到总店后台设置！");
                } else {
                    gotoRecharge();
                }
            }
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     *  前去充值
     */
    private void gotoRecharge() {
        // On success, obj[0] is the member's new cumulative recharge. It is shown at once, and the
        // lookup is then rerun from the search box text to refresh the rest of the record.
        RechargeDialogFragment fragment = RechargeDialogFragment.newInstance(pos_customer);
        fragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... obj) {
                double ttlRecharge = (double) obj[0];
                pos_customer.setTTLRecharge(ttlRecharge);
                mTTLRecharge.setText(MyDecimal.getMoney￥(ttlRecharge));
                findPosCust();
            }

            @Override
            public void fail(Object... obj) {
            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     *  获取会员
     */
    private void findPosCust() {
        // The query is the trimmed search box text. Empty text only prompts for input and keeps
        // focus in the box.
        String keyword = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            if (C.isYun) {
                // Cleared before the request so that results from the server get their balances
                // written locally.
                isLocalData = false;
                VersionRequest.getPosCustfeelist(getContext(),keyword,cb_accurate.isChecked(), new DisposeDataListener<PosCustfeeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeBean posCustfeeBean) {
                        // A null bean or an empty member list shows "not found". Exactly one
                        // member is stored locally and shown. More than one goes to the pick list,
                        // which stores them all.
                        if (posCustfeeBean != null && posCustfeeBean.getPOS_Customer().size() != 0) {
                            if (posCustfeeBean.getPOS_Customer().size() == 1) {
                                POS_Customer customer = posCustfeeBean.getPOS_Customer().get(0);
                                updatePosCustPointBalance(customer);
                                setPOS_Customer(customer);
                            } else {
                                showSearchList(posCustfeeBean.getPOS_Customer());
                            }
                        } else {
                            T.showShort("没找到会员");
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        // When the request fails, the local database is searched with the same
                        // text, and the flag stops those local rows from being written back.
                        isLocalData = true;
                        find();
                    }
                });
            } else {
                find();
            }
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    /**
     *  更新充值积分
     * @param pos_customer 会员
     */
    private void updatePosCustPointBalance(POS_Customer pos_customer) {
        // Logs the whole member as JSON at error level.
        Log.e("customer", JSONObject.toJSONString(pos_customer));
        POS_CustPointBalance pos_custPointBalance = pos_customer.getPos_custPointBalance();
        POS_CustPointBalanceWrite pos_custPointBalanceWrite = new POS_CustPointBalanceWrite();
        // With no balance object, the member is passed to insert. Otherwise the existing balance
        // gets the current time as its last-update time and is written with update.
        if(pos_custPointBalance == null){
            pos_custPointBalanceWrite.insert(pos_customer);
        }else{
            pos_custPointBalance.setTTLPoints(pos_customer.getPos_custPointBalance().getTTLPoints());
            pos_custPointBalance.setTTLRecharge(pos_customer.getPos_custPointBalance().getTTLRecharge());
            pos_custPointBalance.setLastUpdateTime(DateUtil.currentTime());
            pos_custPointBalanceWrite.update(pos_custPointBalance);
        }
    }

    /**
     *  本地查询会员
     */
    private void find() {
        // Local lookup. It reads the search text again, so it works the same whether called after
        // a server failure or directly in local mode.
        String keyword = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            if (task2 != null) {
                task2.cancel(true);
                task2 = null;
            }
            task2 = new AsyncTask<String, Void, List<POS_Customer>>() {
                @Override
                protected List<POS_Customer> doInBackground(String... str) {
                    String keyword = str[0];
                    // Passes the exact-match checkbox state to the reader. The remote request
                    // receives the same flag.
                    return pos_customerRead.fuzzy(keyword,cb_accurate.isChecked());
                }

                @Override
                protected void onPostExecute(List<POS_Customer> list) {
                    // Same result rules as the remote path: one match fills the form, several open
                    // the pick list, and none shows "not found".
                    if (list.size() != 0) {
                        if (list.size() == 1)
                            setPOS_Customer(list.get(0));
                        else {
                            showSearchList(list);
                        }
                    } else {
                        T.showShort("没找到会员");
                    }
                }
            };
            task2.execute(keyword);
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    private void showSearchList(List<POS_Customer> customers) {
        // Server results are written to the local balance store before being listed. Local results
        // are not, because they already come from that store.
        if (C.isYun&&!isLocalData){
            for (POS_Customer customer:customers){
                updatePosCustPointBalance(customer);
            }
        }
        // The cast requires the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        VIPSearchListFragment fragment = VIPSearchListFragment.newInstance((ArrayList<POS_Customer>) customers);
        fragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... obj) {
                POS_Customer customer = (POS_Customer) obj[0];
                setPOS_Customer(customer);
            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    private void setPOS_Customer(POS_Customer pos_customer) {
        // A null member only shows "not found" and selects the search text for retyping. The
        // current selection and form are left unchanged.
        if (pos_customer != null) {
            this.pos_customer = pos_customer;
            mCustCode.setText(pos_customer.getCustCode());
            mCustName.setText(pos_customer.getCustName());
            mCustMobile.setText(pos_customer.getCustMobile());
            mSex.setText(pos_customer.getSex().getDesc());
            mAddress.setText(pos_customer.getAddr());
            mRemark.setText(pos_customer.getRemark());
            mEmail.setText(pos_customer.getEmail());
            // A missing point balance shows as 0 for both the recharge total and the points.
            mTTLRecharge.setText(C.currency.concat(StringUtils.subZeroAndDot(pos_customer.getPos_custPointBalance()!=null?pos_customer.getPos_custPointBalance().getTTLRecharge():0)));
            mTTLPoints.setText( String.valueOf(pos_customer.getPos_custPointBalance()!=null?pos_customer.getPos_custPointBalance().getTTLPoints():0));
            ttlFreeAmt.setText(C.currency.concat(String.valueOf(pos_customer.getTtlFreeAmt())));
            mTtlchargeAccount.setText( C.currency.concat(StringUtils.subZeroAndDot(pos_customer.getTtlchargeAccount())));
            mBirthDay.setText(pos_customer.getBirthDay());
            mJoinDate.setText(pos_customer.getJoinDate());
            mMemberEndDate.setText(pos_customer.getMemberEndDate());
            String discount = "";
            POS_CustGrade pos_custGrade = pos_customer.getPOS_CustGrade();
            if (pos_custGrade != null) {
                mGradeName.setText(pos_custGrade.getGradeName());
                double ttlRecharge = pos_customer.getPos_custPointBalance()!=null?pos_customer.getPos_custPointBalance().getTTLRecharge():0;
                double minCustValue = pos_custGrade.getMinCustValue();
                // Keeps the smaller of the two values. For example, a recharge of 300 with a grade
                // minimum of 500 shows ￥300.0, and a recharge of 800 with the same grade shows
                // ￥500.0.
                if (!(minCustValue>ttlRecharge)){
                    ttlRecharge=minCustValue;
                }
                minCustVlaue.setText("￥" + ttlRecharge);
                // Same discount wording as the suggestion path, with the checks in a different
                // order. A grade type not listed leaves the text empty.
                if (pos_custGrade.getDiscountType() == DiscountType.无) {
                    discount = "折扣：" + pos_custGrade.getDiscountType().name();
                }else if (pos_custGrade.getDiscountType() == DiscountType.会员价1
                        || pos_custGrade.getDiscountType() == DiscountType.会员价2
                        || pos_custGrade.getDiscountType() == DiscountType.会员价3
                        || pos_custGrade.getDiscountType() == DiscountType.会员价4
                        || pos_custGrade.getDiscountType() == DiscountType.会员价5) {
                    discount = "折扣类型：" + pos_custGrade.getDiscountType().name();
                }else if(pos_custGrade.getDiscountType()==DiscountType.零售折扣价){
                    discount = "零售价折扣率：" + pos_custGrade.getDiscountRate() + "%";
                }
            }
            mDiscount.setText(discount);
        } else {
            T.showLong("手机号码或者会员卡号不存在");
            mCheck_vip_text.requestFocus();
            mCheck_vip_text.selectAll();
        }
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard's Go action runs the same search as the find button, alongside the hardware
        // Enter handling set up in bindViews.
        mCheck_vip_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     *  查询积分兑换
     */
    private void findCustexrule() {
        // In cloud mode the exchange rules come from the server for C.StoreId; otherwise they come
        // from the local rule table. Both paths open the same redemption dialog.
        if (C.isYun) {
            VersionRequest.findCustexrule(getContext(), C.StoreId, new DisposeDataListener<CustexruledetailInfoBean>() {
                @Override
                public void onSuccess(CustexruledetailInfoBean custexruledetailInfoBean) {
                    // Built with adapters registered for boxed and primitive int, double and long,
                    // so the numeric fields of each rule go through the library's adapters when
                    // parsed.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                            .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                            .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                            .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                            .registerTypeAdapter(long.class, new LongDefault0Adapter())
                            .enableComplexMapKeySerialization()
                            .create();
                    // getData holds the JSON array of rules, which TypeToken reads as
                    // List<ItemRule>.
                    List<ItemRule> rules = gson.fromJson(custexruledetailInfoBean.getData(), new TypeToken<List<ItemRule>>() {}.getType());
                    showItemRules(rules);
                }

                @Override
                public void onFailure(OkHttpException failure) {
                    // On failure the server's error message is shown and no dialog opens.
                    T.showShort(failure.getEmsg());
                }
            });
        } else {
            POS_CustExRuleDetailRead ruleDetailRead = new POS_CustExRuleDetailRead();
            List<ItemRule> itemRules = ruleDetailRead.getItemRules();
            showItemRules(itemRules);
        }
    }

    private void showItemRules(List<ItemRule> itemRules) {
        // The cast requires an ArrayList at runtime. The callback's obj[0] is the member's new
        // point total, which is stored on the selected member and shown.
        VIPCustexUseFragment exruleDetailFragment = VIPCustexUseFragment.newInstance((ArrayList<ItemRule>) itemRules, pos_customer);
        exruleDetailFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... obj) {
                int ttlPoints = (int) obj[0];
                pos_customer.setTTLPoints(ttlPoints);
                mTTLPoints.setText("" + ttlPoints);
            }
        });
        exruleDetailFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 3001 reruns the lookup through the find button with the
        // current search text.
        if(requestCode==3001){
            mFind_btn.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in bindViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Message 9999 reruns the member lookup from the current search text. Other values are
        // ignored.
        switch (message.what) {
            case 9999://查询会员
                findPosCust();
                break;
        }
    }

}
