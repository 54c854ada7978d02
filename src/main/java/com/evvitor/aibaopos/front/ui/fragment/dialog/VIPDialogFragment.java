/*
 * Looks up a member by mobile number or card code, shows that member's details, and hands the
 * confirmed member back to whoever set the listener. A lookup goes to the server when C.isYun is
 * set and falls back to the local customer table on network failure; when C.isYun is not set it
 * goes straight to the local table. A single hit is shown directly, while several open a pick
 * list. The chosen member is held in pos_customer, which the confirm, exchange and recharge
 * actions read and which the child dialogs update in place through callbacks. Confirm does nothing
 * until setListener has supplied a listener.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.CustexruledetailInfoBean;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.KeywordUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * PS:查找会员
 */
public class VIPDialogFragment extends MyDialogFragment {

    /**
     * The currently selected member. It is null until a lookup or a child dialog supplies one, and
     * confirm, exchange and recharge refuse to act while it is null.
     */
    private POS_Customer pos_customer;
    private Button mRecharge_btn;// 充值按钮
    private Button mCustexrule_btn;// 兑换按钮
    private Button mCheck_vip;// 确认键按钮
    private Button vip_cancel;// 取消键按钮
    private Button mFind_btn;// 查询按钮
    private Button mAll_btn;// 全部按钮
    private Button mNew_add_btn;// 新增会员按钮
    private EditText mCustCode;// 会员卡号
    private EditText mCustName;// 姓名
    private EditText mCustMobile;// 手机号
    private EditText mSex;// 性别
    private EditText mGradeName;// 会员等级名称
    private EditText mDiscount;// 折扣
    private EditText mAddress;// 地址
    private EditText mRemark;// 备注
    private EditText mEmail;// 邮箱
    private TextView mTTLRecharge;//累计充值
    private TextView mTTLPoints;//累计积分
    private AutoCompleteTextView mCheck_vip_text;// 会员文本框（手机号码或者卡号）
    private Toolbar toolbar;
    private POS_CustomerRead pos_customerRead;
    private MyOnClickListener listener;
    private CheckBox cb_accurate;
    /**
     * Backs the autocomplete adapter directly. search() refills it, and onItemClick reads it by
     * dropdown position, so both depend on it matching the adapter's rows.
     */
    private List<POS_Customer> posCustomers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The last term passed to search(), kept so getView can highlight it inside each dropdown row.
     */
    private String keyword;
    /**
     * Kept so that a new local query can cancel the one still running before it starts.
     */
    private AsyncTask<String, Void, List<POS_Customer>> task;
    private AsyncTask<String, Void, List<POS_Customer>> task2;
    /**
     * True for server results, so that picking from the list also writes the member's points
     * balance to the local database. False for local results, which already come from that
     * database.
     */
    private boolean syncSearchList;// 列表选择后是否写入本地积分

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_fragment_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCheck_vip_text = (AutoCompleteTextView) findViewById(R.id.check_vip_text);//会员文本框（手机号码或者卡号）
        mFind_btn = (Button) findViewById(R.id.find_btn);//查询按钮
        mAll_btn = (Button) findViewById(R.id.all_btn);// 全部按钮
        mRecharge_btn = (Button) findViewById(R.id.recharge_btn);//充值按钮
        mCustexrule_btn = (Button) findViewById(R.id.Custexrule_btn);//兑换按钮
        mCheck_vip = (Button) findViewById(R.id.check_vip);//确认键按钮
        mNew_add_btn = (Button) findViewById(R.id.new_add_btn);//新增会员按钮
        vip_cancel = (Button) findViewById(R.id.vip_cancel);//退出按钮
        mCustCode = (EditText) findViewById(R.id.CustCode);//会员卡号
        mCustName = (EditText) findViewById(R.id.CustName);//姓名
        mCustMobile = (EditText) findViewById(R.id.CustMobile);//手机号
        mSex = (EditText) findViewById(R.id.Sex);//性别
        mGradeName = (EditText) findViewById(R.id.GradeName);//会员等级
        mDiscount = (EditText) findViewById(R.id.Discount);//折扣
        mEmail = (EditText) findViewById(R.id.Email);// 邮箱
        mAddress = (EditText) findViewById(R.id.Address);//地址
        mRemark = (EditText) findViewById(R.id.remark);//备注
        mTTLRecharge = (TextView) findViewById(R.id.TTLRecharge);//累计充值
        mTTLPoints = (TextView) findViewById(R.id.TTLPoints);//累计积分
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cb_accurate = (CheckBox) findViewById(R.id.cb_accurate);

        // A hardware Enter or numpad Enter key-down runs the same search as the find button.
        // Returning true consumes the key so the text box does not also handle it.
        mCheck_vip_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });
        // The exact-match checkbox starts from the stored setting, and each toggle is written
        // back. Both lookups read cb_accurate.isChecked() when deciding between exact and fuzzy
        // matching.
        cb_accurate.setChecked(Sp.isAccurate());
        cb_accurate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setAccurate(isChecked);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader is created here, before any view or background task can use it.
        pos_customerRead = new POS_CustomerRead();
    }

    @Override
    protected void initView() {
        super.initView();
        // Without member-management permission the add button is disabled. The F2 shortcut in
        // onKeyUp checks the same permission.
        if (!C.posStaff.isPERMISSION会员管理()) {//没有会员管理权限，【新增会员】禁用
            mNew_add_btn.setEnabled(false);
        }
        setViewClick(mNew_add_btn, mFind_btn, mAll_btn, mRecharge_btn, mCustexrule_btn, mCheck_vip, vip_cancel);

        Vu.setBackgroundTintList(mNew_add_btn, mFind_btn, mAll_btn, mCheck_vip);
        setSupportActionBar(toolbar);
        setAutoCompleteTextView();
    }

    /**
     * Maps function keys to the buttons: F1 confirms, F2 adds a member, ESC closes, F5 exchanges
     * points and F6 recharges. The event is still passed to super afterwards in every case.
     */
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F1://确认
                mCheck_vip.performClick();
                break;
            case KeyEvent.KEYCODE_F2://新增会员
                if (C.posStaff.isPERMISSION会员管理())
                    mNew_add_btn.performClick();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                dismiss();
                break;
            case KeyEvent.KEYCODE_F5:
                mCustexrule_btn.performClick();
                break;
            case KeyEvent.KEYCODE_F6:
                mRecharge_btn.performClick();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void setAutoCompleteTextView() {
        mCheck_vip_text.requestFocus();

        // getCount and getItem read posCustomers instead of the adapter's own storage. Refilling
        // posCustomers and calling notifyDataSetChanged is therefore enough to refresh the
        // dropdown. Each row reads mobile（code）, so mobile 123 with code A100 shows as
        // "123（A100）".
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public int getCount() {
                return posCustomers.size();
            }

            @Nullable
            @Override
            public String getItem(int position) {
                POS_Customer customer = posCustomers.get(position);
                return customer.getCustMobile().concat("（").concat(customer.getCustCode().concat("）"));
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Reuses the default row TextView and replaces its text with a version in which
                // the current keyword is highlighted.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(KeywordUtil.matcherSearchTitle(getItem(position), keyword));
                return textView;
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
        mCheck_vip_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the detail fields for the member chosen in the dropdown, in the same way
                // as setPOS_Customer except that the total recharge is prefixed with C.currency.
                POS_Customer customer = posCustomers.get(position);
                if (customer != null) {
                    mCustCode.setText(customer.getCustCode());
                    mCustName.setText(customer.getCustName());
                    mCustMobile.setText(customer.getCustMobile());
                    mSex.setText(customer.getSex().getDesc());
                    mAddress.setText(customer.getAddr());
                    mRemark.setText(customer.getRemark());
                    mEmail.setText(customer.getEmail());
                    mTTLRecharge.setText(C.currency + String.valueOf(customer.getPos_custPointBalance().getTTLRecharge()));
                    mTTLPoints.setText(String.valueOf(customer.getPos_custPointBalance().getTTLPoints()));
                    POS_CustGrade pos_CustGrade = customer.getPOS_CustGrade();
                    mGradeName.setText(pos_CustGrade.getGradeName());
                    String desc = "";
                    // For 无 and 会员价 the enum name is shown as is. For 零售折扣价 the rate is shown with
                    // a percent sign, so a rate of 90 gives "零售价折扣率：90%". Any other type leaves
                    // the field empty.
                    if (pos_CustGrade.getDiscountType() == DiscountType.无) {
                        desc = "折扣：".concat(pos_CustGrade.getDiscountType().name());
                    } else if (pos_CustGrade.getDiscountType() == DiscountType.会员价) {
                        desc = "折扣类型：".concat(pos_CustGrade.getDiscountType().name());
                    } else if (pos_CustGrade.getDiscountType() == DiscountType.零售折扣价) {
                        desc = "零售价折扣率：".concat(pos_CustGrade.getDiscountRate() + "%");
                    }
                    mDiscount.setText(desc);
                    KeyBoardUtils.closeKeybord(mCheck_vip_text, getContext());
                } else {
                    T.showLong("手机号码或者会员卡号不存在");
                    mCheck_vip_text.requestFocus();
                    mCheck_vip_text.selectAll();
                }
                // Assigned even when the member is null, so a failed pick clears the previous
                // selection.
                pos_customer = customer;
            }
        });
    }

    /**
     * Cancels any running query first, so that a slower older query cannot overwrite the results
     * of a newer one.
     */
    private void search(String keyword) {
        this.keyword = keyword;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        task = new AsyncTask<String, Void, List<POS_Customer>>() {
            @Override
            protected List<POS_Customer> doInBackground(String... strings) {
                String param = strings[0];
                return pos_customerRead.fuzzy(param);
            }

            @Override
            protected void onPostExecute(List<POS_Customer> customers) {
                // Runs on the UI thread. The list is replaced in place rather than reassigned,
                // because the adapter reads this same list object.
                posCustomers.clear();
                posCustomers.addAll(customers);
                adapter.notifyDataSetChanged();
            }
        };
        task.execute(keyword);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 0, 1 and 2 are the values that onOptionsItemSelected maps back to the confirm,
        // add and cancel buttons.
        menu.add(0, 0, 0, "确认F1").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 1, "新增会员F2").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 2, "取消ESC").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items reuse the button click paths, so the permission and status checks in
        // onMultiClick still apply.
        if (item.getItemId() == 0) {
            mCheck_vip.performClick();
        } else if (item.getItemId() == 1) {
            mNew_add_btn.performClick();
        } else if (item.getItemId() == 2) {
            vip_cancel.performClick();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onMultiClick(View view) {
        // A single dispatch point for every button registered through setViewClick. Any view not
        // matched here falls through to super.
        if (mNew_add_btn == view) {
            // Opens the new-member dialog. The member it creates comes back as objects[0] and
            // becomes the current selection.
            VIPAddDialogFragment vipAddDialogFragment = VIPAddDialogFragment.newInstance(null, true);//新增会员
            vipAddDialogFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {
                    setPOS_Customer((POS_Customer) objects[0]);
                }
            });
            vipAddDialogFragment.show(getChildFragmentManager(), null);
        } else if (mFind_btn == view) {//查找会员
            findPosCust();
        } else if (mCheck_vip == view) {//确认键按钮
            // Without a listener the confirm button does nothing. With one, a selected member who
            // is not disabled is passed back and the dialog closes.
            if (listener != null) {
                if (pos_customer != null) {
                    // A status equal to Status.N blocks the member. A null status is treated as
                    // enabled.
                    if (pos_customer.getStatus() != null && pos_customer.getStatus().compareTo(Status.N) == 0) {
                        T.showShort("会员被禁用，请联系管理员！");
                        return;
                    }
                    listener.onClick(pos_customer);
                    dismiss();
                } else {
                    T.showShort("请选择会员");
                }
            }
        } else if (vip_cancel == view) {//退出界面
            dismiss();
        } else if (mCustexrule_btn == view) {// 兑换按钮
            if (pos_customer == null) {
                T.showShort("请选择会员");
            } else if (pos_customer.getStatus() != null && pos_customer.getStatus().compareTo(Status.N) == 0) {
                T.showShort("会员被禁用，请联系管理员！");
            } else {
                findCustexrule();
            }
        } else if (mRecharge_btn == view) {
            // Recharge is only offered when C.isYun is set. Otherwise the message is shown and
            // nothing else happens.
            if (!C.isYun) {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
                return;
            }
            if (pos_customer == null) {
                T.showShort("请选择会员");
            } else if (pos_customer.getStatus() != null && pos_customer.getStatus().compareTo(Status.N) == 0) {
                T.showShort("会员被禁用，请联系管理员！");
            } else {
                RechargeDialogFragment rechargeDialogFragment = RechargeDialogFragment.newInstance(pos_customer);//充值
                // The recharge dialog returns the new total recharge as a double in objects[0]. It
                // is stored on the member and shown with two decimals, for example 150.5 is shown
                // as 150.50.
                rechargeDialogFragment.setListener(new MySuccessListener() {
                    @Override
                    public void success(Object... objects) {
                        double ttlRecharge = (double) objects[0];
                        pos_customer.setTTLRecharge(ttlRecharge);
                        mTTLRecharge.setText(Decimal.getTwoDecimals(ttlRecharge));
                    }

                    @Override
                    public void fail(Object... objects) {

                    }
                });
                rechargeDialogFragment.show(getChildFragmentManager(), null);
            }
        } else if (mAll_btn == view) {//全部,获取全部会员
            // Shows every member in a list dialog. The member picked there becomes the current
            // selection.
            VipListFragment vipListFragment = new VipListFragment();
            vipListFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {
                    setPOS_Customer((POS_Customer) objects[0]);
                }
            });
            vipListFragment.show(getChildFragmentManager(), null);
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Reads the typed mobile number or card code. It queries the server when C.isYun is set, and
     * the local table otherwise or when the request fails.
     */
    private void findPosCust() {
        String mobile = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            if (C.isYun) {//在线
                // The exact-match flag is taken from the checkbox at the moment the request is
                // sent.
                VersionRequest.getPosCustfeelist(getContext(), mobile, cb_accurate.isChecked(), new DisposeDataListener<PosCustfeeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeBean posCustfeeBean) {
                        if (posCustfeeBean == null || posCustfeeBean.getPOS_Customer().size() == 0) {
                            T.showShort("没找到会员");
                        } else {
                            // With exactly one hit, the member's balance is written locally first.
                            // When the member already carries a balance object, that same object
                            // is refreshed, so setPOS_Customer then shows the server's totals.
                            if (posCustfeeBean.getPOS_Customer().size() == 1) {//只有一位会员直接选择
                                POS_Customer customer = posCustfeeBean.getPOS_Customer().get(0);
                                updatePosCustPointBalance(customer);
                                setPOS_Customer(customer);
                            } else {//多个会员显示列表，让用户进一步选择
                                syncSearchList = true;
                                showSearchList(posCustfeeBean.getPOS_Customer());
                            }
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        // A network failure falls back to the local table, using the same typed
                        // text.
                        find();//如果网络异常，尝试本地查询
                    }
                });
            } else {//离线
                find();
            }

        } else {
            // Empty or whitespace-only input starts no query. Focus returns to the search box
            // instead.
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    /**
     * Copies the server-reported points and recharge totals onto the member's local balance
     * record, stamps the update time and saves it. If the member has no balance record yet, one is
     * inserted from the member itself.
     */
    private void updatePosCustPointBalance(POS_Customer customer) {
        POS_CustPointBalance pos_custPointBalance = customer.getPos_custPointBalance();//数据库存在数据
        POS_CustPointBalanceWrite write = new POS_CustPointBalanceWrite();
        if (pos_custPointBalance == null) {//不存在，insert
            write.insert(customer);
        } else {//存在，update
            pos_custPointBalance.setTTLPoints(customer.getTTLPoints());
            pos_custPointBalance.setTTLRecharge(customer.getTTLRecharge());
            pos_custPointBalance.setLastUpdateTime(DateUtil.currentTime());
            write.update(pos_custPointBalance);
        }
    }

    /**
     * The local lookup. It uses task2 with the same cancel-then-restart pattern as search(), and
     * it honours the exact-match checkbox.
     */
    private void find() {
        String mobile = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            if (task2 != null) {
                task2.cancel(true);
                task2 = null;
            }
            task2 = new AsyncTask<String, Void, List<POS_Customer>>() {
                @Override
                protected List<POS_Customer> doInBackground(String... strings) {
                    String param = strings[0];
                    // The checkbox is read when the background task runs, not when the query was
                    // started.
                    return pos_customerRead.fuzzy(param, cb_accurate.isChecked());
                }

                @Override
                protected void onPostExecute(List<POS_Customer> customers) {
                    if (customers.size() == 0) {
                        T.showShort("没找到会员");
                    } else {
                        if (customers.size() == 1) {//只有一位会员直接选择
                            setPOS_Customer(customers.get(0));
                        } else {//多个会员显示列表，让用户进一步选择
                            // Local results already come from the local database, so a pick from
                            // the list needs no balance write.
                            syncSearchList = false;
                            showSearchList(customers);
                        }
                    }
                }
            };
            task2.execute(mobile);
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    private void showSearchList(List<POS_Customer> customers) {
        // The cast requires the list passed in to be an ArrayList. Any other List type would throw
        // ClassCastException here.
        VIPSearchListFragment vipSearchListFragment = VIPSearchListFragment.newInstance((ArrayList<POS_Customer>) customers);
        vipSearchListFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... objects) {
                POS_Customer customer = (POS_Customer) objects[0];
                // syncSearchList is read when the user picks, so it reflects whichever lookup
                // opened this list most recently.
                if (syncSearchList) {
                    updatePosCustPointBalance(customer);
                }
                setPOS_Customer(customer);
            }
        });
        vipSearchListFragment.show(getChildFragmentManager(), null);
    }

    /**
     * The common path for showing a member. A null member shows the not-found message and selects
     * the typed text so it can be retyped.
     */
    private void setPOS_Customer(POS_Customer customer) {
        if (customer != null) {
            pos_customer = customer;
            mCustCode.setText(customer.getCustCode());
            mCustName.setText(customer.getCustName());
            mCustMobile.setText(customer.getCustMobile());
            mSex.setText(customer.getSex().getDesc());
            mAddress.setText(customer.getAddr());
            mRemark.setText(customer.getRemark());
            mEmail.setText(customer.getEmail());
            // A member with no balance record shows zero totals, which String.valueOf renders as
            // "0.0" for recharge and "0" for points.
            mTTLRecharge.setText(String.valueOf(customer.getPos_custPointBalance() == null ? 0.00 : customer.getPos_custPointBalance().getTTLRecharge()));//累计充值
            mTTLPoints.setText(String.valueOf(customer.getPos_custPointBalance() == null ? 0 : customer.getPos_custPointBalance().getTTLPoints()));//累计积分
            POS_CustGrade pos_CustGrade = customer.getPOS_CustGrade();//会员等级
            String desc = "";
            // When the member has no grade, the discount description stays empty.
            if (pos_CustGrade != null) {
                mGradeName.setText(pos_CustGrade.getGradeName());
                if (pos_CustGrade.getDiscountType() == DiscountType.无) {
                    desc = "折扣：".concat(pos_CustGrade.getDiscountType().name());
                } else if (pos_CustGrade.getDiscountType() == DiscountType.会员价) {
                    desc = "折扣类型：".concat(pos_CustGrade.getDiscountType().name());
                } else if (pos_CustGrade.getDiscountType() == DiscountType.零售折扣价) {
                    desc = "零售价折扣率：".concat(pos_CustGrade.getDiscountRate() + "%");
                }
            }
            mDiscount.setText(desc);
            // Closes the soft keyboard once details are shown, so that it does not cover the
            // fields.
            KeyBoardUtils.closeKeybord(mCheck_vip_text, getContext());
        } else {
            T.showLong("手机号码或者会员卡号不存在");
            mCheck_vip_text.requestFocus();
            mCheck_vip_text.selectAll();
        }
    }

    /**
     * The listener receives the confirmed member as objects[0] when confirm succeeds.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog cannot be dismissed by back or outside taps. It closes only through cancel,
        // ESC or a successful confirm.
        setCancelable(false);

        // The soft keyboard's Go action also runs the find button's search, matching the hardware
        // Enter handling in bindViews.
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
     * Loads the points-exchange rules, fetched for C.StoreId from the server when C.isYun is set
     * and read from the local table otherwise. Either way the rules open the exchange dialog.
     */
    private void findCustexrule() {
        if (C.isYun) {
            VersionRequest.findCustexrule(getContext(), C.StoreId, new DisposeDataListener<CustexruledetailInfoBean>() {
                @Override
                public void onSuccess(CustexruledetailInfoBean custexruledetailInfoBean) {
                    // The response carries the rules as a JSON string. It is parsed into a list of
                    // ItemRule using the registered Integer, Double and Long adapters for both
                    // boxed and primitive numeric fields.
                    List<ItemRule> rules = new GsonBuilder()
                            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                            .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                            .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                            .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                            .registerTypeAdapter(long.class, new LongDefault0Adapter())
                            .enableComplexMapKeySerialization()
                            .create()
                            .fromJson(custexruledetailInfoBean.getData(), new TypeToken<List<ItemRule>>() {
                            }.getType());
                    showItemRules(rules);
                }

                @Override
                public void onFailure(OkHttpException e) {
                    // A server failure only shows the error message and does not fall back to
                    // local rules.
                    T.showShort(e.getEmsg());
                }
            });
        } else {
            POS_CustExRuleDetailRead pos_custExRuleDetailRead = new POS_CustExRuleDetailRead();
            List<ItemRule> itemRules = pos_custExRuleDetailRead.getItemRules();
            showItemRules(itemRules);
        }
    }

    /**
     * Opens the exchange dialog for the current member. pos_customer is not null here, because
     * findCustexrule is only reached after the null check in onMultiClick.
     */
    private void showItemRules(List<ItemRule> rules) {
        VIPCustexUseFragment vipCustexUseFragment = VIPCustexUseFragment.newInstance((ArrayList<ItemRule>) rules, pos_customer);
        vipCustexUseFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... objects) {
                // The exchange dialog returns the member's remaining points as an int in
                // objects[0]. It replaces the member's points and the points field shows it.
                int TTLPoints = (int) objects[0];//会员剩余
                pos_customer.setTTLPoints(TTLPoints);
                mTTLPoints.setText("" + TTLPoints);//累计积分
            }
        });
        vipCustexUseFragment.show(getChildFragmentManager(), null);
    }

}
