/*
 * Shows a dialog form that either creates a new staff record or edits an existing one, depending
 * on whether a staff object was passed in through the arguments. onCreate decides the mode,
 * bindViews wires the views, and initView fills the form and sets which fields can be edited. Each
 * permission checkbox change goes through onCheckedChanged into the shared mCashierCommission code
 * set. The staff-type drop-down drives mTypeNo and whether the rate field is enabled. submit
 * validates the input, copies the fields onto the staff, and joins the code set into a
 * comma-separated string before it inserts or updates through POS_StaffWrite and notifies the
 * listener.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 创建员工信息
 *
 */
public class StaffFragment extends MyDialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnKeyListener, XCDropDownListView.OnItemClickListener {

    /**
     * The staff being edited; it is null in add mode, and submit writes changes straight onto it
     * in edit mode.
     */
    private POS_Staff mStaff;
    private MyOnClickListener listener;
    private EditText mCode, mName, mTelNo, mPwd, mVerifyPwd, mEt_RechargeDeductRate;
    private Spinner mDisable;
    /**
     * True when no staff came in through the arguments; it picks between the add and edit branches
     * in initView, the menu title and submit.
     */
    private boolean isAdd;
    private ArrayAdapter<String> adapter;
    /**
     * The permission codes currently granted; checkbox listeners add and remove codes, and submit
     * joins them into a comma-separated string.
     */
    private HashSet<String> mCashierCommission;
    private CheckBox cb_all, mCb_02单品改价, mCb_03单品折扣, mCb_04整单折扣, mCb_05无单退货, mCb_06有单退货, mCb_07取消单据, mCb_08库存查询, mCb_09开钱箱, mCb_10重印小票, mCb_报表查询, mCb_库存管理, mCb_商品管理, mCb_促销管理, mCb_员工管理, mCb_会员管理, mCb_系统设置;
    private XCDropDownListView mDrop_StaffTypeNo;
    private View asterisk1, asterisk2;
    /**
     * The staff type that submit will save; setAdapterView sets its starting value and onItemClick
     * changes it.
     */
    private StaffTypeNo mTypeNo;

    /**
     * A null staff leaves the bundle empty, so onCreate reads null from "data" and the dialog
     * opens in add mode.
     */
    public static StaffFragment newInstance(POS_Staff staff) {
        Bundle bundle = new Bundle();
        if (staff != null) {
            bundle.putSerializable("data", staff);
        }
        StaffFragment fragment = new StaffFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which holds when the fragment is built through
        // newInstance.
        mStaff = (POS_Staff) getArguments().getSerializable("data");
        isAdd = mStaff == null;
        // Codes "01" and "11" are seeded here and no checkbox maps to them, so every saved
        // commission string contains both and the set is never empty at submit.
        mCashierCommission = new HashSet<>();
        mCashierCommission.add("01");
        mCashierCommission.add("11");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_staff;
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        mDrop_StaffTypeNo = (XCDropDownListView) findViewById(R.id.drop_StaffTypeNo);
        mEt_RechargeDeductRate = (EditText) findViewById(R.id.et_RechargeDeductRate);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        mCb_02单品改价 = (CheckBox) findViewById(R.id.cb_02单品改价);
        mCb_03单品折扣 = (CheckBox) findViewById(R.id.cb_03单品折扣);
        mCb_04整单折扣 = (CheckBox) findViewById(R.id.cb_04整单折扣);
        mCb_05无单退货 = (CheckBox) findViewById(R.id.cb_05无单退货);
        mCb_06有单退货 = (CheckBox) findViewById(R.id.cb_06有单退货);
        mCb_07取消单据 = (CheckBox) findViewById(R.id.cb_07取消单据);
        mCb_08库存查询 = (CheckBox) findViewById(R.id.cb_08库存查询);
        mCb_09开钱箱 = (CheckBox) findViewById(R.id.cb_09开钱箱);
        mCb_10重印小票 = (CheckBox) findViewById(R.id.cb_10重印小票);
        mCb_报表查询 = (CheckBox) findViewById(R.id.cb_报表查询);
        mCb_库存管理 = (CheckBox) findViewById(R.id.cb_库存管理);
        mCb_商品管理 = (CheckBox) findViewById(R.id.cb_商品管理);
        mCb_促销管理 = (CheckBox) findViewById(R.id.cb_促销管理);
        mCb_员工管理 = (CheckBox) findViewById(R.id.cb_员工管理);
        mCb_会员管理 = (CheckBox) findViewById(R.id.cb_会员管理);
        // This field is bound to the view with id cb_设置, not one named after the field.
        mCb_系统设置 = (CheckBox) findViewById(R.id.cb_设置);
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
        mCb_系统设置.setOnCheckedChangeListener(this);

        mTelNo = (EditText) findViewById(R.id.TelNo);
        mVerifyPwd = (EditText) findViewById(R.id.verifyPwd);
        mPwd = (EditText) findViewById(R.id.Pwd);
        mName = (EditText) findViewById(R.id.Name);
        mCode = (EditText) findViewById(R.id.Code);

        mDisable = (Spinner) findViewById(R.id.Disable);
        asterisk1 = findViewById(R.id.asterisk1);
        asterisk2 = findViewById(R.id.asterisk2);
    }


    /**
     * Fills the enable-state spinner and the staff-type drop-down, then sets the starting mTypeNo
     * for the mode.
     */
    private void setAdapterView() {
        // The adapter overrides getCount and getItem to read straight from Disabled.values(), so
        // spinner position equals enum ordinal; initView and submit rely on this when they convert
        // between the two.
        adapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_text) {
            @Override
            public int getCount() {
                return Disabled.values().length;
            }

            @Nullable
            @Override
            public String getItem(int position) {
                return Disabled.values()[position].name();
            }
        };
        mDisable.setAdapter(adapter);
        ArrayList<String> list = new ArrayList<>();
        // New staff and non-system staff can choose between C and S, starting at C; system staff
        // are fixed to A with the drop-down disabled.
        if (isAdd) {
            mTypeNo = StaffTypeNo.C;
            list.add(StaffTypeNo.C.getDesc());
            list.add(StaffTypeNo.S.getDesc());
            mDrop_StaffTypeNo.setEnabled(true);
        } else {
            if (mStaff.isSys()) {
                mTypeNo = StaffTypeNo.A;
                list.add(StaffTypeNo.A.getDesc());
                mDrop_StaffTypeNo.setEnabled(false);
            } else {
                mTypeNo = StaffTypeNo.C;
                list.add(StaffTypeNo.C.getDesc());
                list.add(StaffTypeNo.S.getDesc());
                mDrop_StaffTypeNo.setEnabled(true);
            }

        }
        // Called after mTypeNo is set so the rate field's enabled state matches the starting type.
        setRechargeDeductRateEnabled();

        mDrop_StaffTypeNo.setItemsData(list);
        mDrop_StaffTypeNo.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapterView();
        // In edit mode the code field is locked, the required-field asterisks are hidden, and a
        // blank password means the old one is kept.
        if (!isAdd) {
            asterisk1.setVisibility(View.GONE);
            asterisk2.setVisibility(View.GONE);
            mCode.setEnabled(false);
            mCode.setText(mStaff.getStaffCode());
            mName.setText(mStaff.getStaffName());
            mTelNo.setText(mStaff.getTelNo());
            // The stored Disabled value is selected by ordinal, which matches the adapter's
            // position mapping.
            mDisable.setSelection(mStaff.getDisabled().ordinal());
            mPwd.setHint("填入表示修改密码");
            mVerifyPwd.setHint("填入表示修改密码");
            mName.requestFocus();
            // The ordinal of the stored type is used as a drop-down position, so it lines up only
            // while C and S are the first two StaffTypeNo constants in declaration order.
            if (!mStaff.isSys()) {
                mDrop_StaffTypeNo.selectItem(mStaff.getStaffTypeNo().ordinal());
            }
            mEt_RechargeDeductRate.setText(String.valueOf(mStaff.getRechargeDeductRate()));
            // For system staff, checking cb_all cascades to all sixteen permission checkboxes, and
            // their listeners add every code before the controls are disabled.
            if (mStaff.isSys()) {
                cb_all.setChecked(true);
                mDisable.setEnabled(false);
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
                mCb_系统设置.setEnabled(false);
            } else {
                // Each stored code checks its matching box, and the listener adds it to the set.
                // Codes with no checkbox, such as the seeded "01" and "11", fall through the
                // switch. For example, "01,11,03,55" checks only the 03 and 55 boxes.
                String[] split = mStaff.getCashierCommission().split(",");
                for (String s : split) {
                    switch (s) {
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
            }
        } else {
            mCode.requestFocus();
        }
        // Attaches onKey so that Enter moves focus along the form fields.
        setOnKeyListener(mCode, mName, mTelNo, mPwd, mVerifyPwd);
    }

    private void setOnKeyListener(View... views) {
        for (View view : views) {
            view.setOnKeyListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same constant serves as group, item id and order, and onOptionsItemSelected matches
        // on that id. The title depends on isAdd.
        menu.add(0x285, 0x285, 0x285, isAdd ? "添加" : "修改")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0x285) {
            System.out.println("mCashierCommission = " + mCashierCommission);
            submit();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in form order and stop at the first failure, focusing the offending field. In add
     * mode the staff code must be non-empty and not already present according to POS_StaffRead.
     */
    private void submit() {

        String staffCode = mCode.getText().toString().trim();
        if (isAdd) {
            if (TextUtils.isEmpty(staffCode)) {
                T.showShort("请输入工号");
                mCode.requestFocus();
                return;
            }

            if (new POS_StaffRead().staffCode(staffCode) != null) {
                T.showShort("该工号已存在，请重新输入");
                mCode.setText("");
                mCode.requestFocus();
                return;
            }
        }

        String staffName = mName.getText().toString().trim();

        if (TextUtils.isEmpty(staffName)) {
            T.showShort("请输入姓名");
            mName.requestFocus();
            return;
        }

        String telNo = mTelNo.getText().toString().trim();
        // An empty phone number is accepted; only a non-empty one must pass Regex.checkPhone.
        if (!TextUtils.isEmpty(telNo) && !Regex.checkPhone(telNo)) {
            T.showLong("请输入正确的手机号码");
            mTelNo.requestFocus();
            return;
        }

        String pwd = mPwd.getText().toString().trim();
        String verifyPwd = mVerifyPwd.getText().toString().trim();
        POS_StaffWrite write = new POS_StaffWrite();
        POS_Staff staff;
        if (isAdd) {
            staff = new POS_Staff();
            // A new staff gets a fresh id from SqlUtils.getUUID; in edit mode the existing object
            // is changed in place.
            staff.setId(SqlUtils.getUUID());
        } else {
            staff = mStaff;
        }

        staff.setStaffName(staffName);
        staff.setTelNo(telNo);
        // Converts the spinner position back to a Disabled constant through the same ordinal
        // mapping the adapter uses.
        staff.setDisabled(Disabled.values()[mDisable.getSelectedItemPosition()]);
        staff.setStaffTypeNo(mTypeNo);
        // The rate text is parsed as a whole number. Empty or non-numeric input, such as "" or
        // "5.5", is stored as 0, and the same happens while the field is disabled and left empty.
        try {
            staff.setRechargeDeductRate(Integer.parseInt(mEt_RechargeDeductRate.getText().toString()));
        } catch (NumberFormatException e) {
            staff.setRechargeDeductRate(0);
        }
        StringBuilder builder = new StringBuilder();
        // HashSet iteration order is not fixed, so the joined codes may not come out sorted. For
        // example, {"01","11","03"} becomes "01,11,03," and the trailing comma is then dropped.
        for (String s : mCashierCommission) {
            builder.append(s).append(",");
        }
        String commission = builder.toString();
        commission = commission.length() > 0 ? commission.substring(0, commission.length() - 1) : commission;
        staff.setCashierCommission(commission);
        // The password checks for add mode come after the fields are copied, but the staff object
        // is new, so an early return leaves nothing behind.
        if (isAdd) {
            staff.setStaffCode(staffCode);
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
            if (pwd.equals(verifyPwd)) {
                staff.setPassword(MD5Utils.encode(pwd));
                // An insert result of -1 is treated as a duplicate staff code, and the dialog
                // stays open.
                long success = write.insert(staff);
                if (success == -1) {
                    T.showShort("该工号已存在，请重新输入");
                    mCode.requestFocus();
                } else {
                    T.showShort(getString(R.string.add_success));
                    listener.onClick(staff);
                    dismiss();
                }
            } else {
                T.showShort("两次输入密码不一致请重新输入");
                mVerifyPwd.requestFocus();
            }
        } else {
            // A password change is applied only if either box is filled, and then both must match.
            // For example, "abc" against an empty confirm box counts as a mismatch, and both boxes
            // are cleared.
            if (!TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(verifyPwd)) {
                if (pwd.equals(verifyPwd)) {
                    staff.setPassword(MD5Utils.encode(pwd));
                } else {
                    T.showShort("两次输入密码不一致请重新输入");
                    mPwd.setText("");
                    mVerifyPwd.setText("");
                    mPwd.requestFocus();
                    return;
                }
            }
            T.showShort(getString(R.string.update_success));
            write.update(staff);
            listener.onClick(staff);
            dismiss();
        }
    }

    /**
     * Receives the saved staff after a successful add or update, just before the dialog dismisses.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside or pressing back cannot close the dialog, so it closes only through
        // dismiss after a successful save, or through anything the base class provides.
        setCancelable(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton == cb_all) {
            mCb_02单品改价.setChecked(checked);
            mCb_03单品折扣.setChecked(checked);
            mCb_04整单折扣.setChecked(checked);
            mCb_05无单退货.setChecked(checked);
            mCb_06有单退货.setChecked(checked);
            mCb_07取消单据.setChecked(checked);
            mCb_08库存查询.setChecked(checked);
            mCb_09开钱箱.setChecked(checked);
            mCb_10重印小票.setChecked(checked);
            mCb_报表查询.setChecked(checked);
            mCb_库存管理.setChecked(checked);
            mCb_商品管理.setChecked(checked);
            mCb_促销管理.setChecked(checked);
            mCb_会员管理.setChecked(checked);
            mCb_员工管理.setChecked(checked);
            mCb_系统设置.setChecked(checked);
        } else if (compoundButton == mCb_02单品改价) {
            cashierCommission("02", checked);
        } else if (compoundButton == mCb_03单品折扣) {
            cashierCommission("03", checked);
        } else if (compoundButton == mCb_04整单折扣) {
            cashierCommission("04", checked);
        } else if (compoundButton == mCb_05无单退货) {
            cashierCommission("05", checked);
        } else if (compoundButton == mCb_06有单退货) {
            cashierCommission("06", checked);
        } else if (compoundButton == mCb_07取消单据) {
            cashierCommission("07", checked);
        } else if (compoundButton == mCb_08库存查询) {
            cashierCommission("08", checked);
        } else if (compoundButton == mCb_09开钱箱) {
            cashierCommission("09", checked);
        } else if (compoundButton == mCb_10重印小票) {
            cashierCommission("10", checked);
        } else if (compoundButton == mCb_报表查询) {
            cashierCommission("51", checked);
        } else if (compoundButton == mCb_库存管理) {
            cashierCommission("52", checked);
        } else if (compoundButton == mCb_商品管理) {
            cashierCommission("53", checked);
        } else if (compoundButton == mCb_促销管理) {
            cashierCommission("54", checked);
        } else if (compoundButton == mCb_会员管理) {
            cashierCommission("56", checked);
        } else if (compoundButton == mCb_员工管理) {
            cashierCommission("55", checked);
        } else if (compoundButton == mCb_系统设置) {
            cashierCommission("57", checked);
        }

    }

    /**
     * Adding a code that is already present or removing one that is absent leaves the set
     * unchanged, so repeated callbacks are harmless.
     */
    private void cashierCommission(String code, boolean checked) {
        if (code == null) {
            return;
        }
        if (checked) {
            mCashierCommission.add(code);
        } else {
            mCashierCommission.remove(code);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            // Enter moves focus Code → Name → TelNo → Pwd → VerifyPwd. On VerifyPwd it is consumed
            // without moving focus.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                switch (view.getId()) {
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

                }
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // The drop-down position is used directly as a StaffTypeNo ordinal. Position 0 gives
        // values()[0] and position 1 gives values()[1], which match C and S only under that
        // declaration order.
        mTypeNo = StaffTypeNo.values()[position];
        setRechargeDeductRateEnabled();
    }

    /**
     * Only type S enables the rate field; every other type disables it, although the text already
     * in it is kept and still parsed by submit.
     */
    public void setRechargeDeductRateEnabled() {
        switch (mTypeNo) {
            case S:
                mEt_RechargeDeductRate.setEnabled(true);
                break;
            default:
                mEt_RechargeDeductRate.setEnabled(false);
                break;

        }
    }
}
