/*
 * Shows a dialog form for adding a staff record or editing one passed in through the arguments.
 * onCreate decides the mode and seeds the permission sets, bindViews finds the views and attaches
 * listeners, and initView fills the form; initView relies on the fields that bindViews assigned.
 * Each permission checkbox adds or removes a code in one of two HashSets as it toggles. submit
 * validates the input, copies the form and both sets, joined with commas, into a POS_Staff, and
 * saves it locally, either directly or only after a successful remote call. The caller's listener
 * receives the saved staff before the dialog closes.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One instance is its own checked-change, key and drop-down item listener, and each callback tells
 * its sources apart by comparing the view or id it receives.
 */
public class StaffFragment extends MyDialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnKeyListener, XCDropDownListView.OnItemClickListener {

    private EditText mCode, mName,
            mTelNo, mPwd, mVerifyPwd;

    /**
     * Each box maps to one fixed code in onCheckedChanged: "02" to "11" and "51" to "57" go to
     * mCashierCommission, and mCb_显示进货价 goes to mCommonCommission as "9000".
     */
    private CheckBox mCb_02单品改价, mCb_03单品折扣, mCb_04整单折扣,
            mCb_05无单退货, mCb_06有单退货, mCb_07取消单据, mCb_08库存查询,
            mCb_09开钱箱, mCb_10重印小票, mCb_会员充值, mCb_报表查询, mCb_库存管理,
            mCb_商品管理, mCb_促销管理, mCb_员工管理, mCb_系统设置, mCb_会员管理, mCb_显示进货价;
    /**
     * Master box: toggling it sets every permission box to the same state, but checking or
     * unchecking a single box never changes it back.
     */
    private CheckBox cb_all;

    private ArrayAdapter<String> adapter;
    private Spinner mDisable;
    /**
     * Null when adding; when editing, the staff read from the arguments, which submit fills and
     * saves in place.
     */
    private POS_Staff mStaff;
    private MyOnClickListener listener;

    private boolean isAdd; //true表示新增，false表示修改
    /**
     * Staff type used on save and for enabling the rate fields; setAdapterView sets it first, and
     * onItemClick changes it.
     */
    private StaffTypeNo mTypeNo;
    /**
     * Codes of the permissions that are currently granted; submit joins each set into the
     * comma-separated string stored on the staff.
     */
    private HashSet<String> mCashierCommission,
            mCommonCommission;
    private XCDropDownListView mDrop_StaffTypeNo;
    private EditText mEt_RechargeDeductRate, mEt_SalesDeductRate;
    private View asterisk1, asterisk2;

    /**
     * A null staff leaves "data" unset, so onCreate reads null and the dialog opens in add mode.
     */
    public static StaffFragment newInstance(POS_Staff staff) {
        Bundle bundle = new Bundle();
        if (staff != null) bundle.putSerializable("data", staff);
        StaffFragment fragment = new StaffFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast and isAdd both depend on newInstance having stored either a POS_Staff or
        // nothing under "data".
        mStaff = (POS_Staff) getArguments().getSerializable("data");
        isAdd = mStaff == null;
        mCashierCommission = new HashSet<>();
        // No checkbox maps to "01", so it is never removed and every saved cashier permission
        // string contains it; "11" starts granted, but submit re-syncs it from mCb_会员充值 anyway.
        mCashierCommission.add("01");
        mCashierCommission.add("11");
        mCommonCommission = new HashSet<>();
    }

    /**
     * Only looks up views and registers listeners, so in initView a setChecked that changes a
     * box's state already reaches onCheckedChanged and updates the permission sets.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        mDrop_StaffTypeNo = findViewById(R.id.drop_StaffTypeNo);
        mEt_RechargeDeductRate = findViewById(R.id.et_RechargeDeductRate);
        mEt_SalesDeductRate = findViewById(R.id.et_SalesDeductRate);
        cb_all = findViewById(R.id.cb_all);
        mCb_02单品改价 = findViewById(R.id.cb_02单品改价);
        mCb_03单品折扣 = findViewById(R.id.cb_03单品折扣);
        mCb_04整单折扣 = findViewById(R.id.cb_04整单折扣);
        mCb_05无单退货 = findViewById(R.id.cb_05无单退货);
        mCb_06有单退货 = findViewById(R.id.cb_06有单退货);
        mCb_07取消单据 = findViewById(R.id.cb_07取消单据);
        mCb_08库存查询 = findViewById(R.id.cb_08库存查询);
        mCb_09开钱箱 = findViewById(R.id.cb_09开钱箱);
        mCb_10重印小票 = findViewById(R.id.cb_10重印小票);
        mCb_报表查询 = findViewById(R.id.cb_报表查询);
        mCb_库存管理 = findViewById(R.id.cb_库存管理);
        mCb_商品管理 = findViewById(R.id.cb_商品管理);
        mCb_促销管理 = findViewById(R.id.cb_促销管理);
        mCb_员工管理 = findViewById(R.id.cb_员工管理);
        mCb_会员管理 = findViewById(R.id.cb_会员管理);
        mCb_会员充值 = findViewById(R.id.cb_会员充值);
        mCb_系统设置 = findViewById(R.id.cb_设置);
        mCb_显示进货价 = findViewById(R.id.cb_显示进货价);

        cb_all.setOnCheckedChangeListener(this);
        mCb_02单品改价.setOnCheckedChangeListener(this);
        mCb_03单品折扣.setOnCheckedChangeListener(this);
        mCb_04整单折扣.setOnCheckedChangeListener(this);
        mCb_05无单退货.setOnCheckedChangeListener(this);
        mCb_06有单退货.setOnCheckedChangeListener(this);
        mCb_07取消单据.setOnCheckedChangeListener(this);
        mCb_08库存查询.setOnCheckedChangeListener(this);
        mCb_09开钱箱.setOnCheckedChangeListener(this);
        mCb_10重印小票.setOnCheckedChangeListener(this);
        mCb_报表查询.setOnCheckedChangeListener(this);
        mCb_库存管理.setOnCheckedChangeListener(this);
        mCb_商品管理.setOnCheckedChangeListener(this);
        mCb_促销管理.setOnCheckedChangeListener(this);
        mCb_员工管理.setOnCheckedChangeListener(this);
        mCb_会员管理.setOnCheckedChangeListener(this);
        mCb_会员充值.setOnCheckedChangeListener(this);
        mCb_系统设置.setOnCheckedChangeListener(this);
        mCb_显示进货价.setOnCheckedChangeListener(this);

        mTelNo = findViewById(R.id.TelNo);
        mVerifyPwd = findViewById(R.id.verifyPwd);
        mPwd = findViewById(R.id.Pwd);
        mName = findViewById(R.id.Name);
        mCode = findViewById(R.id.Code);
        mDisable = findViewById(R.id.Disable);

        // Markers that initView hides in edit mode, where code and password are no longer
        // required.
        asterisk1 = findViewById(R.id.asterisk1);
        asterisk2 = findViewById(R.id.asterisk2);
    }

    /**
     * The Disabled spinner lists the enum names in declaration order, so a row position equals an
     * ordinal; initView selects by ordinal and submit maps the position back with
     * Disabled.values(). The type drop-down lists C, S, W, A, and onItemClick maps a position
     * straight to StaffTypeNo.values(), so this order must match the enum's order.
     */
    private void setAdapterView() {
        //禁用
        adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_text) {
            @Override
            public int getCount() {
                return Disabled.values().length;
            }

            @Override
            public String getItem(int position) {
                return Disabled.values()[position].name();
            }
        };
        mDisable.setAdapter(adapter);

        //类别(系统管理员为A)
        ArrayList<String> mList = new ArrayList<>();
        // New staff default to C; a system administrator being edited is locked to A with the
        // drop-down disabled, and any other staff member may pick from all four types.
        if (isAdd) {
            mTypeNo = StaffTypeNo.C;
            mList.add(StaffTypeNo.C.getDesc());
            mList.add(StaffTypeNo.S.getDesc());
            mList.add(StaffTypeNo.W.getDesc());
            mList.add(StaffTypeNo.A.getDesc());
            mDrop_StaffTypeNo.setEnabled(true);
        } else {
            if (mStaff.isSys()) {
                //修改系统管理员时，不能修改员工类别
                mTypeNo = StaffTypeNo.A;
                mList.add(StaffTypeNo.A.getDesc());
                mDrop_StaffTypeNo.setEnabled(false);
            } else {
                //修改普通员工，可以修改为C、S、W或系统管理员
                mTypeNo = StaffTypeNo.C;
                mList.add(StaffTypeNo.C.getDesc());
                mList.add(StaffTypeNo.S.getDesc());
                mList.add(StaffTypeNo.W.getDesc());
                mList.add(StaffTypeNo.A.getDesc());
                mDrop_StaffTypeNo.setEnabled(true);
            }
        }

        // Applies the default type's rate-field state before any item is picked.
        setRechargeDeductRateEnabled();
        mDrop_StaffTypeNo.setItemsData(mList);
        mDrop_StaffTypeNo.setOnItemClickListener(this);
    }

    /**
     * In edit mode this copies the stored staff into the form and ticks the boxes whose codes
     * appear in the stored permission strings; ticking them fires onCheckedChanged, which rebuilds
     * the sets from those codes.
     */
    @Override
    protected void initView() {
        super.initView();

        setAdapterView();
        if (!isAdd) {
            //修改模式
            asterisk1.setVisibility(View.GONE);// 新增模式时，显示星号
            asterisk2.setVisibility(View.GONE);

            // The code is part of the id built at creation, so it cannot be changed.
            mCode.setEnabled(false);
            mCode.setText(mStaff.getStaffCode());
            mName.setText(mStaff.getStaffName());
            mTelNo.setText(mStaff.getTelNo());
            // Relies on the spinner rows following Disabled ordinals, as set up in setAdapterView.
            mDisable.setSelection(mStaff.getDisabled().ordinal());
            mPwd.setHint("填入表示修改密码");
            mVerifyPwd.setHint("填入表示修改密码");
            mName.requestFocus();
            if (!mStaff.isSys()) {
                // Positions follow the C, S, W, A list, so this presumes those ordinals match it.
                mDrop_StaffTypeNo.selectItem(mStaff.getStaffTypeNo().ordinal());
            }
            // 设置充值提成比例
            if (mStaff.getRechargeDeductRate() <= 0) {
                // Zero or negative stored rates are both shown as "0".
                mEt_RechargeDeductRate.setText("0");
            } else {
                mEt_RechargeDeductRate.setText(String.valueOf(mStaff.getRechargeDeductRate()));
            }
            // 设置销售提成比例
            if (mStaff.getSalesDeductRate() <= 0) {
                mEt_SalesDeductRate.setText("0");
            } else {
                mEt_SalesDeductRate.setText(String.valueOf(mStaff.getSalesDeductRate()));
            }
            // 系统管理员设置
            if (mStaff.isSys()) {
                // 系统管理员默认拥有所有权限
                cb_all.setChecked(true);
                // 系统管理员不允许修改禁用状态
                mDisable.setEnabled(false);
                // 禁用全部设置
                cb_all.setEnabled(false);
                mCb_02单品改价.setEnabled(false);
                mCb_03单品折扣.setEnabled(false);
                mCb_04整单折扣.setEnabled(false);
                mCb_05无单退货.setEnabled(false);
                mCb_06有单退货.setEnabled(false);
                mCb_07取消单据.setEnabled(false);
                mCb_08库存查询.setEnabled(false);
                mCb_09开钱箱.setEnabled(false);
                mCb_10重印小票.setEnabled(false);
                mCb_报表查询.setEnabled(false);
                mCb_库存管理.setEnabled(false);
                mCb_商品管理.setEnabled(false);
                mCb_促销管理.setEnabled(false);
                mCb_员工管理.setEnabled(false);
                mCb_会员管理.setEnabled(false);
                mCb_会员充值.setEnabled(false);
                mCb_系统设置.setEnabled(false);
                mCb_显示进货价.setEnabled(false);
            } else {
                // Codes without a case here, such as "01", select no box and are skipped, but "01"
                // stays in the set because onCreate seeded it.
                String commission[] = mStaff.getCashierCommission()
                        .split(",");
                for (String com : commission) {
                    switch (com) {
                        case "02":
                            mCb_02单品改价.setChecked(true);
                            break;
                        case "03":
                            mCb_03单品折扣.setChecked(true);
                            break;
                        case "04":
                            mCb_04整单折扣.setChecked(true);
                            break;
                        case "05":
                            mCb_05无单退货.setChecked(true);
                            break;
                        case "06":
                            mCb_06有单退货.setChecked(true);
                            break;
                        case "07":
                            mCb_07取消单据.setChecked(true);
                            break;
                        case "08":
                            mCb_08库存查询.setChecked(true);
                            break;
                        case "09":
                            mCb_09开钱箱.setChecked(true);
                            break;
                        case "10":
                            mCb_10重印小票.setChecked(true);
                            break;
                        case "11":
                            mCb_会员充值.setChecked(true);
                            break;
                        case "51":
                            mCb_报表查询.setChecked(true);
                            break;
                        case "52":
                            mCb_库存管理.setChecked(true);
                            break;
                        case "53":
                            mCb_商品管理.setChecked(true);
                            break;
                        case "54":
                            mCb_促销管理.setChecked(true);
                            break;
                        case "55":
                            mCb_员工管理.setChecked(true);
                            break;
                        case "56":
                            mCb_会员管理.setChecked(true);
                            break;
                        case "57":
                            mCb_系统设置.setChecked(true);
                            break;
                    }
                }
                // Only "9000" has a box; other common codes are not ticked, and since
                // mCommonCommission starts empty they are not saved back.
                if (mStaff.getCommonCommission() != null) {
                    String common[] = mStaff.getCommonCommission().split(
                            ",");
                    for (String com : common) {
                        switch (com) {
                            case "9000":
                                mCb_显示进货价.setChecked(true);
                                break;
                        }
                    }
                }
            }
        } else {
            mCode.requestFocus();
        }
        // Lets Enter move focus through the text fields in order; see onKey.
        setOnKeyListener(mCode, mName, mTelNo, mPwd, mVerifyPwd);
    }

    private void setOnKeyListener(View... views) {
        for (View view : views) view.setOnKeyListener(this);
    }

    /**
     * 添加ActionBar的点击事件
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same number, 645, is used as group, id and order, and onOptionsItemSelected
        // recognises the item by that id. The title depends on the mode.
        menu.add(645, 645, 645, isAdd ? "添加" : "修改").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 645) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in form order, and each failure shows a toast, focuses the field and returns, so
     * nothing is written. Both cloud and local paths share this validation. Example: a new type W
     * staff with an empty phone stops before the object is built.
     */
    private void submit() {
        // Returns at once when OnMultiClickListener.isNoFastClick() reports false, so repeated
        // taps do not submit twice.
        if (!OnMultiClickListener.isNoFastClick()) {
            return;
        }

        String code = mCode.getText().toString().trim();
        if (isAdd) {
            if (TextUtils.isEmpty(code)) {
                T.showShort("请输入工号");
                mCode.requestFocus();
                return;
            }

            // Checked against local storage before anything is sent; insertPos_staff reports a
            // duplicate again if replace returns -1.
            if (new POS_StaffRead().staffCode(code) != null) {
                T.showShort("该工号已存在，请重新输入");
                mCode.setText("");
                mCode.requestFocus();
                return;
            }
        }

        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort("请输入姓名");
            mName.requestFocus();
            return;
        }

        String telNo = mTelNo.getText().toString().trim();
        // A phone number is optional but must pass Regex.checkPhone when given; a blank number is
        // refused only for type W.
        if (!TextUtils.isEmpty(telNo)) {
            if (!Regex.checkPhone(telNo)) {
                T.showLong("请输入正确的手机号码");
                mTelNo.requestFocus();
                return;
            }
        } else {
            //先判断是否是配送员，若是则检查是否填写了手机号码
            if (mTypeNo == StaffTypeNo.W) {
                T.showShort("请填写配送员联系电话");
                return;
            }
        }

        String pwd = mPwd.getText().toString().trim();
        String verifyPwd = mVerifyPwd.getText().toString().trim();

        // When editing, the setters change mStaff itself, so these values are already on it if a
        // later password check returns early.
        POS_Staff info = isAdd ? new POS_Staff() : mStaff;
        info.setStaffName(name);
        info.setTelNo(telNo);
        // The spinner position is used as a Disabled ordinal.
        info.setDisabled(Disabled.values()[mDisable.getSelectedItemPosition()]);
        info.setStaffTypeNo(mTypeNo);
        // Any text that Integer.parseInt rejects stores 0 instead of failing the save.
        try {
            info.setRechargeDeductRate(Integer.parseInt(Utils.getContentZ(mEt_RechargeDeductRate.getText())));
        } catch (NumberFormatException e) {
            info.setRechargeDeductRate(0);
        }
        try {
            info.setSalesDeductRate(Integer.parseInt(Utils.getContentZ(mEt_SalesDeductRate.getText())));
        } catch (NumberFormatException e) {
            info.setSalesDeductRate(0);
        }
        // Re-syncs "11" with its box, so the code seeded in onCreate is dropped when member
        // recharge is unchecked.
        cashierCommission("11", mCb_会员充值.isChecked());
        // HashSet order is not fixed, so the codes can come out in any order; for {"01","02"} the
        // loop gives "01,02," or "02,01," before the trailing comma is removed.
        StringBuilder sb_a = new StringBuilder();
        for (String value : mCashierCommission) {
            sb_a.append(value);
            sb_a.append(",");
        }
        String str_a = sb_a.toString();
        // Removes the last comma; an empty set stays "".
        if (str_a.length() > 0) {
            str_a = str_a.substring(0, str_a.length() - 1);
        }
        info.setCashierCommission(str_a);

        StringBuilder sb_b = new StringBuilder();
        for (String value : mCommonCommission) {
            sb_b.append(value);
            sb_b.append(",");
        }
        String str_b = sb_b.toString();
        if (str_b.length() > 0) {
            str_b = str_b.substring(0, str_b.length() - 1);
        }
        info.setCommonCommission(str_b);

        // The code and password are checked only when adding; the password is stored as its MD5
        // encoding, and the id joins C.StoreId and the code, so store "S1" with code "008" gives
        // "S1008".
        if (isAdd) {
            info.setStaffCode(code);
            if (TextUtils.isEmpty(pwd)) {
                T.showShort("请输入密码");
                mPwd.setText("");
                mPwd.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(verifyPwd)) {
                T.showShort("请输入确认密码");
                mVerifyPwd.setText("");
                mVerifyPwd.requestFocus();
                return;
            }
            if (!pwd.equals(verifyPwd)) {
                T.showShort("两次输入密码不一致请重新输入");
                mVerifyPwd.requestFocus();
                return;
            }

            info.setPassword(MD5Utils.encode(pwd));
            // 设置id
            info.setId(C.StoreId.concat(code));
            // 日志中不输出密码
            SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
            // Leaves the password hash out of the logged JSON.
            logFilter.getExcludes().add("password");
            Log.e("staffInfo", JSONObject.toJSONString(info, logFilter));
            // For cloud stores of these four version types the server is asked first, and the
            // local insert runs only in onSuccess with isUpload 1; on failure a toast shows and
            // the dialog stays open.
            if (C.isYun && ("professional".equals(C.storeVersionType)
                    || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType)
                    || "businesschain".equals(C.storeVersionType))) {
                POS_Staff finalInfo = info;
                VersionRequest.addStaff(getContext(), info, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        //线上新增成功，再新增到本地
                        insertPos_staff(finalInfo, 1);
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        T.showShort("新增失败：" + reasonObj.getEmsg());
                    }
                });
                // Keeps the local insert below from also running while the remote call is pending.
                return;
            }
            // Stores that do not use the server path are saved with isUpload 0.
            insertPos_staff(info, 0);
        } else {
            // The password changes only if either field has text after trimming. Both must match,
            // so a blank password with a filled confirmation is refused; two blank fields keep the
            // old hash.
            if (!TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(verifyPwd)) {
                if (!pwd.equals(verifyPwd)) {
                    T.showShort("两次输入密码不一致请重新输入");
                    mPwd.setText("");
                    mVerifyPwd.setText("");
                    mPwd.requestFocus();
                    return;
                }
                info.setPassword(MD5Utils.encode(pwd));
            }
            // The same store check as when adding: the remote update must succeed before the local
            // update runs.
            if (C.isYun && ("professional".equals(C.storeVersionType)
                    || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType)
                    || "businesschain".equals(C.storeVersionType))) {
                POS_Staff finalInfo1 = info;
                VersionRequest.updateStaff(getContext(), info, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        //线上修改成功，再修改到本地
                        updatePos_staff(finalInfo1);
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        T.showShort("修改失败：" + reasonObj.getEmsg());
                    }
                });
                return;
            }
            updatePos_staff(info);
        }
    }

    /**
     * replace returning -1 is taken as a code clash; otherwise the caller's listener gets the new
     * staff and the dialog closes. isDelete is reset to 0 on every insert.
     */
    private void insertPos_staff(POS_Staff info, int isUpload) {
        POS_StaffWrite write = new POS_StaffWrite();
        info.setIsUpload(isUpload);
        info.setIsDelete(0);
        if (write.replace(info) == -1) {
            T.showShort("该工号已存在，请重新输入");
            mCode.requestFocus();
        } else {
            T.showShort(getString(R.string.add_success));
            listener.onClick(info);
            dismiss();
        }
    }

    /**
     * update returning 0 counts as failure and the dialog stays open. On success, if the edited
     * staff has the same id as the logged-in C.posStaff, that global is replaced so the session
     * sees the new data.
     */
    private void updatePos_staff(POS_Staff info) {
        POS_StaffWrite write = new POS_StaffWrite();
        if (write.update(info) != 0) {
            // 修改成功
            if (C.posStaff.getId().equals(info.getId())) {
                //修改的是当前登录员工的信息
                C.posStaff = info;
            }
            T.showShort(R.string.update_success);
            if (listener != null) listener.onClick(info);
            dismiss();
        } else {
            // 修改失败
            T.showShort(R.string.update_failure);
        }
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each child setChecked here also fires this method for the child, which updates the sets,
        // so toggling the master box grants or clears every permission in one step.
        if (buttonView == cb_all) {
            mCb_02单品改价.setChecked(isChecked);
            mCb_03单品折扣.setChecked(isChecked);
            mCb_04整单折扣.setChecked(isChecked);
            mCb_05无单退货.setChecked(isChecked);
            mCb_06有单退货.setChecked(isChecked);
            mCb_07取消单据.setChecked(isChecked);
            mCb_08库存查询.setChecked(isChecked);
            mCb_09开钱箱.setChecked(isChecked);
            mCb_10重印小票.setChecked(isChecked);
            mCb_报表查询.setChecked(isChecked);
            mCb_库存管理.setChecked(isChecked);
            mCb_商品管理.setChecked(isChecked);
            mCb_促销管理.setChecked(isChecked);
            mCb_会员管理.setChecked(isChecked);
            mCb_会员充值.setChecked(isChecked);
            mCb_员工管理.setChecked(isChecked);
            mCb_系统设置.setChecked(isChecked);
            mCb_显示进货价.setChecked(isChecked);
        } else if (buttonView == mCb_02单品改价) {
            // Each box maps to one fixed code; only mCb_显示进货价 goes to the common set.
            cashierCommission("02", isChecked);
        } else if (buttonView == mCb_03单品折扣) {
            cashierCommission("03", isChecked);
        } else if (buttonView == mCb_04整单折扣) {
            cashierCommission("04", isChecked);
        } else if (buttonView == mCb_05无单退货) {
            cashierCommission("05", isChecked);
        } else if (buttonView == mCb_06有单退货) {
            cashierCommission("06", isChecked);
        } else if (buttonView == mCb_07取消单据) {
            cashierCommission("07", isChecked);
        } else if (buttonView == mCb_08库存查询) {
            cashierCommission("08", isChecked);
        } else if (buttonView == mCb_09开钱箱) {
            cashierCommission("09", isChecked);
        } else if (buttonView == mCb_10重印小票) {
            cashierCommission("10", isChecked);
        } else if (buttonView == mCb_报表查询) {
            cashierCommission("51", isChecked);
        } else if (buttonView == mCb_库存管理) {
            cashierCommission("52", isChecked);
        } else if (buttonView == mCb_商品管理) {
            cashierCommission("53", isChecked);
        } else if (buttonView == mCb_促销管理) {
            cashierCommission("54", isChecked);
        } else if (buttonView == mCb_会员管理) {
            cashierCommission("56", isChecked);
        } else if (buttonView == mCb_会员充值) {
            cashierCommission("11", isChecked);
        } else if (buttonView == mCb_员工管理) {
            cashierCommission("55", isChecked);
        } else if (buttonView == mCb_系统设置) {
            cashierCommission("57", isChecked);
        } else if (buttonView == mCb_显示进货价) {
            commonCommission("9000", isChecked);
        }
    }

    /**
     * 收银员权限
     */
    private void cashierCommission(String key, boolean visible) {
        // Adding a code twice or removing one that is absent leaves the set unchanged, so repeated
        // events are harmless.
        if (key == null)
            return;
        if (visible) {
            mCashierCommission.add(key);
        } else {
            mCashierCommission.remove(key);
        }
    }

    /**
     * 通用权限
     */
    private void commonCommission(String key, boolean visible) {
        // Same add or remove rule as cashierCommission, applied to mCommonCommission.
        if (key == null)
            return;
        if (visible) {
            mCommonCommission.add(key);
        } else {
            mCommonCommission.remove(key);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter or numpad Enter on key-up is handled; key-down and other keys return false
        // and go through to the field.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            switch (v.getId()) {
                case R.id.Code:
                    mName.requestFocus();
                    break;

                case R.id.Name:
                    mTelNo.requestFocus();
                    break;

                case R.id.TelNo:
                    mPwd.requestFocus();
                    break;

                case R.id.Pwd:
                    mVerifyPwd.requestFocus();
                    break;

                default:
                    break;
            }
            // Every handled Enter is consumed, including on the confirm-password field, where
            // focus stays put and nothing is submitted.
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_staff;
    }

    /**
     * 根据类别判断【充值提成比例】是否可编辑
     */
    @Override
    public void onItemClick(int position) {
        // The click position is used directly as a StaffTypeNo ordinal; in the C, S, W, A list,
        // position 1 becomes S, which enables the recharge rate.
        mTypeNo = StaffTypeNo.values()[position];
        setRechargeDeductRateEnabled();
    }

    /**
     * The recharge rate field is editable only for type S; the sales rate field is always
     * editable.
     */
    public void setRechargeDeductRateEnabled() {
        switch (mTypeNo) {
            case S:
                mEt_RechargeDeductRate.setEnabled(true);
                mEt_SalesDeductRate.setEnabled(true);
                break;
            default:
                mEt_RechargeDeductRate.setEnabled(false);
                mEt_SalesDeductRate.setEnabled(true);
                break;
        }
    }
}
