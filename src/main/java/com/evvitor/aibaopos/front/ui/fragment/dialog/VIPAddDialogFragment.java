/*
 * Shows a dialog form for creating a new member record or editing an existing one, chosen by a
 * flag passed in the arguments. Arguments are read in onAttach, views are bound and filled in
 * bindViews, initView and setView, and the save menu item runs submit. Submit validates the fields
 * in a fixed order and builds or updates a POS_Customer. When C.isYun is true, it calls
 * VersionRequest first and writes locally only on success; otherwise it writes locally at once.
 * The selected grade and the grade list are shared fields: the loaders fill them, the picker
 * replaces them, and submit reads the selection.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.PosCustgradeBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.enums.Sex;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VIPAddDialogFragment extends MyDialogFragment {

    /**
     * True for a new member; read once in onAttach from the "data" argument and used by every
     * later step to pick add or edit behaviour.
     */
    private boolean isAdd;
    /**
     * Customer being edited; stays null in add mode, and in edit mode submit changes this same
     * object and saves it.
     */
    private POS_Customer mCustomer;

    private EditText mCustCode;
    private EditText mCustName;
    private EditText mAddr;
    private EditText mCustMobile;
    private TextView tv_grade;
    private EditText mBirthDay;
    private EditText mEmail;
    private EditText mRemark;

    private RadioGroup mRg_Status;
    private RadioButton mRb_Status_Y;
    private RadioButton mRb_Status_N;
    private RadioGroup mRg_Sex;
    private RadioButton mRb_man;
    private RadioButton mRb_woman;
    private View ll_pwd;
    private EditText mPassword;
    private EditText mPassword2;
    /**
     * The mode flag goes under "data" and the customer under "data2"; edit mode needs a non-null
     * customer because setView reads its fields without a null check.
     */
    public static VIPAddDialogFragment newInstance(POS_Customer data, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data",isAdd);
        if (data != null) {
            bundle.putSerializable("data2",data);
        }
        VIPAddDialogFragment dialog = new VIPAddDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // In add mode any "data2" value is ignored, so mCustomer stays null and submit builds a
        // fresh customer.
        isAdd = bundle.getBoolean("data");
        if (!isAdd) {
            mCustomer = (POS_Customer) bundle.getSerializable("data2");
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mRg_Status = (RadioGroup) findViewById(R.id.rg_Status);
        mRb_Status_Y = (RadioButton) findViewById(R.id.rb_Status_Y);
        mRb_Status_N = (RadioButton) findViewById(R.id.rb_Status_N);
        mCustCode = (EditText) findViewById(R.id.CustCode);
        mCustName = (EditText) findViewById(R.id.CustName);
        mCustMobile = (EditText) findViewById(R.id.CustMobile);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        mBirthDay = (EditText) findViewById(R.id.BirthDay);
        mRg_Sex = (RadioGroup) findViewById(R.id.rg_Sex);
        mRb_man = (RadioButton) findViewById(R.id.rb_man);
        mRb_woman = (RadioButton) findViewById(R.id.rb_woman);
        mEmail = (EditText) findViewById(R.id.Email);
        mAddr = (EditText) findViewById(R.id.Addr);
        mPassword = (EditText) findViewById(R.id.Password);
        mPassword2 = (EditText) findViewById(R.id.Password2);
        mRemark = (EditText) findViewById(R.id.Remark);
        ll_pwd = findViewById(R.id.ll_pwd);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title depends on isAdd, so onAttach must already have run; it does, because a
        // fragment is attached before its views are created.
        mToolbar.setTitle(isAdd ? "新增会员" : "编辑会员");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_add_vip;
    }

    @Override
    protected void initView() {
        super.initView();
        // The touch listener below opens the grade picker on finger-up; it passes the current list
        // and selection so the picker can show them, and its callback replaces both fields.
        setViewClick(tv_grade);
        tv_grade.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                VipGradeFragment fragment = VipGradeFragment.newInstance((ArrayList<POS_CustGrade>) custGrades,gradeSelected);
                fragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... data) {
                        gradeSelected = (POS_CustGrade) data[0];
                        custGrades = (List<POS_CustGrade>) data[1];
                        // A null selection from the picker resets the label, and submit will then
                        // stop with the grade prompt.
                        if (gradeSelected == null) {
                            tv_grade.setText("请选择");
                        } else {
                            tv_grade.setText(gradeSelected.getGradeName());
                        }
                    }
                });
                fragment.show(getChildFragmentManager(),null);
            }
        });
        // Must run after the views are bound, because it fills them or starts the grade load that
        // writes into tv_grade.
        setView();
    }

    /**
     * Stays null until a grade list loads or the picker returns one; submit refuses to save while
     * it is null.
     */
    private POS_CustGrade gradeSelected;
    private List<POS_CustGrade> custGrades;//等级

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save action whose selection onOptionsItemSelected routes to submit.
        mActivity.getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save){
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only in add mode; edit mode takes the grade from the customer instead.
     */
    private void loadConfigure() {
        //加载等级下拉列表
        if (C.isYun) {
            VersionRequest.getPosCustgrade(getContext(), C.StoreId, new DisposeDataListener<PosCustgradeBean>() {
                @Override
                public void onSuccess(PosCustgradeBean response) {
                    // The list may be null or empty; the guard below then leaves the selection
                    // null and the label unchanged.
                    custGrades = response.getPOS_CustGrade();

                    //设置第一条默认显示
                    if (custGrades != null && custGrades.size()>0) {
                        gradeSelected = custGrades.get(0);
                        tv_grade.setText(gradeSelected.getGradeName());
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    T.showShort("查询会员等级失败");
                }
            });
        } else {
            // Reads grades from the local tables instead of calling VersionRequest.
            spinner();
        }

    }

    /**
     * doInBackground reads the non-deleted grades off the main thread, and onPostExecute runs on
     * the main thread, where touching tv_grade is allowed.
     */
    private void spinner(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                POS_CustGradeRead read = new POS_CustGradeRead();
                custGrades = read.getNoDelete();
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                //设置第一条默认显示
                if (custGrades != null && custGrades.size()>0) {
                    // The first grade becomes the default, the same as in the remote branch, so a
                    // new member always has a grade whenever at least one grade exists.
                    gradeSelected = custGrades.get(0);
                    tv_grade.setText(gradeSelected.getGradeName());
                }
            }
        }.execute();
    }

    private void setView() {
        if (isAdd) {
            loadConfigure();
            // In add mode, Enter on the mobile field moves focus to the password, skipping the
            // fields in between.
            mCustMobile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key release is handled, so one press moves focus once instead of
                    // acting on both down and up events.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER://回车键
                            case KeyEvent.KEYCODE_NUMPAD_ENTER://小键盘回车键
                                mPassword.requestFocus();
                                return true;
                        }
                    }
                    return false;
                }
            });

        } else {
            //等级
            gradeSelected = mCustomer.getPOS_CustGrade();
            tv_grade.setText(gradeSelected.getGradeName());
            //会员编号
            mCustCode.setText(mCustomer.getCustCode());
            // The card number cannot be changed while editing; submit still checks it, but it
            // always equals the stored value here.
            mCustCode.setEnabled(false);
            //名称
            mCustName.setText(mCustomer.getCustName());
            //电话
            mCustMobile.setText(mCustomer.getCustMobile());
            //邮箱
            mEmail.setText(mCustomer.getEmail());
            //地址
            mAddr.setText(mCustomer.getAddr());
            //备注
            mRemark.setText(mCustomer.getRemark());
            //生日
            mBirthDay.setText(mCustomer.getBirthDay());
            //性别
            if (Sex.MAN.compareTo(mCustomer.getSex()) == 0) {
                mRb_man.setChecked(true);
            } else {
                mRb_woman.setChecked(true);
            }
            //状态
            if (Status.Y.compareTo(mCustomer.getStatus()) == 0) {
                mRb_Status_Y.setChecked(true);
            } else {
                mRb_Status_N.setChecked(true);
            }

            // When editing, blank password fields keep the stored password; submit only replaces
            // it when something is typed.
            mPassword.setHint("填入表示修改密码");
            mPassword2.setHint("填入表示修改密码");

            mCustMobile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER://回车键
                            case KeyEvent.KEYCODE_NUMPAD_ENTER://小键盘回车键
                                // In edit mode Enter jumps to email instead, because the password
                                // is optional here.
                                mEmail.requestFocus();
                                return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Checks run in this order: card number, name, mobile, grade, password match, then email. The
     * first failure focuses its field and returns, so nothing is saved.
     */
    private void submit() {
        //校验会员卡号
        POS_CustomerRead custRead = new POS_CustomerRead();
        String custCode = mCustCode.getText().toString().trim();
        if (TextUtils.isEmpty(custCode)) {
            T.showLong("请输入会员卡号");
            mCustCode.requestFocus();
            return;
        }

        // Uniqueness is checked only for a new record or a changed code, so an unchanged code does
        // not collide with its own row.
        if (mCustomer == null || !custCode.equals(mCustomer.getCustCode())) {
            if (custRead.isCustCode(custCode)) {
                mCustCode.requestFocus();
                mCustCode.selectAll();
                T.showLong("会员卡号[" + custCode + "]已经存在");
                return;
            }
        }

        //校验会员姓名
        String custName = mCustName.getText().toString().trim();
        if (TextUtils.isEmpty(custName)) {
            T.showLong("请输入会员姓名");
            mCustName.requestFocus();
            return;
        }

        //校验会员手机号
        String custMobile = mCustMobile.getText().toString().trim();
        // The mobile number is optional; an empty value skips both the format check and the
        // duplicate check.
        if (!TextUtils.isEmpty(custMobile)) {
            if (!Regex.checkPhone(custMobile)) {
                T.showLong("请输入正确的手机号码");
                mCustMobile.requestFocus();
                return;
            } else {
                // Same rule as the card number: the duplicate lookup runs only when adding or when
                // the number differs from the stored one.
                if ((isAdd || !custMobile.equals(mCustomer.getCustMobile())) && custRead.isCustMobile(custMobile)) {
                    mCustMobile.requestFocus();
                    mCustMobile.selectAll();
                    T.showLong("手机号[" + custMobile + "]" + "已经存在");
                    return;
                }
            }
        }

        //校验会员等级
        if (gradeSelected == null) {
            T.showShort("请选择会员级别");
            return;
        }

        String pwd = mPassword.getText().toString().trim();
        String pwd2 = mPassword2.getText().toString().trim();
        // Two empty fields pass this check, so a blank password is accepted in both modes.
        if (!pwd.equals(pwd2)) {
            T.showLong("确认密码与密码不相同");
            mPassword2.requestFocus();
            return;
        }

        String email = mEmail.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && !Regex.email(email)) {
            T.showLong("请输入正确的电子邮箱地址");
            mEmail.requestFocus();
            return;
        }

        Date date = new Date();
        String id;
        POS_Customer customer;
        // A new customer gets a fresh id and the same day for its created, join, member start and
        // member end dates. An edit changes mCustomer in place, so even a failed remote call
        // leaves its fields changed in memory.
        if (isAdd) {
            id = SqlUtils.getUUID();
            customer = new POS_Customer();
            customer.setId(id);
            customer.setStoreId(C.StoreId);
            customer.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            customer.setJoinDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            customer.setMemberEndDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            customer.setMemberStartDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        } else {
            customer = mCustomer;
            id = customer.getId();
        }

        customer.setGradeId(gradeSelected.getId());
        customer.setCustCode(custCode);
        customer.setCustName(custName);
        customer.setCustMobile(custMobile);
        customer.setSex(mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN);
        customer.setStatus(mRb_Status_N.isChecked() ? Status.N : Status.Y);
        customer.setAddr(mAddr.getText().toString().trim());
        customer.setRemark(mRemark.getText().toString().trim());
        customer.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));

        // The birthday is not trimmed, and an empty field keeps whatever birthday the customer
        // already has.
        String birthDay = mBirthDay.getText().toString();
        if (!TextUtils.isEmpty(birthDay)) {
            customer.setBirthDay(birthDay);
        }

        // Adding always sets a password: an empty string if none was typed, otherwise the MD5 of
        // the text. Editing replaces it only when a new one was typed, so a blank entry keeps the
        // stored hash.
        if (isAdd || !TextUtils.isEmpty(pwd)) {
            customer.setPassword(TextUtils.isEmpty(pwd) ? "" : MD5Utils.encode(pwd));
        }
        customer.setEmail(email);

        if (isAdd) {
            if (C.isYun) {
                // The request sends sex as its ordinal in text, status by constant name, and the
                // trimmed confirm field as the password, which equals pwd after the match check.
                VersionRequest.posCustomer(getContext(), id, C.StoreId, custCode, custName, (mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN).ordinal() + "", custMobile,
                        gradeSelected.getId(), mPassword2.getText().toString().trim(), DateUtil.parseDateToStr(date, "yyyy-MM-dd"), customer.getBirthDay(),
                        customer.getEmail(), customer.getAddr(), customer.getRemark(), (mRb_Status_N.isChecked() ? Status.N : Status.Y).name(), new DisposeDataListener<BaseBean>() {

                            @Override
                            public void onSuccess(BaseBean response) {
                                // Written locally only after the server accepts the record,
                                // flagged 1 here against 0 in the local-only branch.
                                insertPos_customer(customer, 1);
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("新增失败：" + e.getEmsg());
                            }
                        });
            } else {
                // Local-only save, flagged 0 for isUpload.
                insertPos_customer(customer, 0);
                return;
            }
        } else {
            if (C.isYun) {
                VersionRequest.modifyPosCustomer(getContext(), id, C.StoreId, custCode, custName, (mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN).ordinal() + "", custMobile, gradeSelected.getId(), mPassword2.getText().toString().trim(), customer.getBirthDay(), customer.getEmail(), customer.getAddr(), customer.getRemark(), (mRb_Status_N.isChecked() ? Status.N : Status.Y).name(), new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        // Like the add path, the local update waits for the server to succeed; on
                        // failure only the error text is shown and the dialog stays open.
                        updatePos_customer(customer);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("修改失败：" + e.getEmsg());
                    }
                });
            } else {
                updatePos_customer(customer);
                return;
            }
        }
    }

    /**
     * Inserts the customer and its point-balance row in one transaction. Only when both inserts
     * return something other than -1 is it marked successful, the listener given the saved
     * customer, and the dialog dismissed.
     */
    private void insertPos_customer(POS_Customer data,int isUpload) {
        POS_CustomerWrite write = new POS_CustomerWrite();
        write.beginTransaction();
        // Set before insert so the flag is stored with the row.
        data.setIsUpload(isUpload);
        if (write.insert(data) != -1) {
            POS_CustPointBalanceWrite pointBalance = new POS_CustPointBalanceWrite();
            long insert2 = pointBalance.insert(data);
            if (insert2 != -1) {
                write.setTransactionSuccessful();
                T.showShort(R.string.add_success);
                if (listener != null) listener.onClick(data);
                dismiss();
            } else {
                T.showShort(R.string.add_failure);
            }
        } else {
            T.showShort(R.string.add_failure);
        }

        // Runs on every path, so the transaction begun above is always closed, whether or not it
        // was marked successful.
        write.endTransaction();
    }

    private void updatePos_customer(POS_Customer data) {
        POS_CustomerWrite write = new POS_CustomerWrite();
        // A return of 0 is treated as failure; any other count counts as success.
        long update = write.update(data);
        if (update != 0) {
            T.showShort(R.string.update_success);
            // The listener receives the same object that was updated, so the caller sees the
            // edited values.
            if (listener != null) listener.onClick(data);
            dismiss();
        } else {
            T.showShort(R.string.update_failure);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through a
        // successful save.
        setCancelable(false);

        // Read once when the activity is created; every picker opened later reuses this year.
        Calendar calendar = Calendar.getInstance();
        mBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The year, month and day come straight from the picker and are passed to
                        // DateUtil without change, including the month, which the picker counts
                        // from zero.
                        mBirthDay.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR)-30, 0, 0).show();
            }
        });
    }

    /**
     * Called with the saved customer after a successful insert or update, just before dismiss.
     */
    private MyOnClickListener listener;

    public MyOnClickListener getListener() {
        return listener;
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }
}
