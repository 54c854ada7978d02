/*
 * Dialog fragment for creating a new member or editing an existing one, chosen by the isAdd flag
 * passed through newInstance. The flag and customer are read back from the arguments in onAttach,
 * before bindViews sets the toolbar title and setView either prefills the form from the customer
 * or loads the grade list. Grades come from the server in cloud mode (C.isYun) or from the local
 * database otherwise, and the grade picker can replace both the list and the selection. Pressing
 * save runs submit, which validates the fields and fills a POS_Customer. It then optionally sends
 * the record to the server, writes it locally, reports it to the listener and dismisses.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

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
     * True when creating a member, false when editing; read from the arguments in onAttach and
     * consulted by the title, setView and submit.
     */
    private boolean isAdd;

    /**
     * Stays null in add mode, since onAttach only reads it when isAdd is false; in edit mode
     * submit writes the form values straight onto this object.
     */
    private POS_Customer mCustomer;          //修改的对象

    /**
     * Filled by loadConfigure's server call, by the background task in spinner, or by the grade
     * picker's callback; null until one of them runs.
     */
    private List<POS_CustGrade> custGrades;  //会员等级集合
    /**
     * Must be non-null for submit to proceed; defaults to the first loaded grade when adding and
     * to the customer's own grade when editing.
     */
    private POS_CustGrade gradeSelected;     //所选择的会员级别


    private RadioGroup mRg_Status;
    private RadioButton mRb_Status_Y;
    private RadioButton mRb_Status_N;
    private EditText mCustCode;
    private EditText mCustName;
    private EditText mCustMobile;
    private TextView tv_grade;
    private EditText mBirthDay;
    private RadioGroup mRg_Sex;
    private RadioButton mRb_man;
    private RadioButton mRb_woman;
    private EditText mEmail;
    private EditText mAddr;

    private EditText mPassword;
    private EditText mPassword2;

    private EditText mRemark;
    private View ll_pwd;


    /**
     * Receives the saved customer as its single argument after a successful insert or update, just
     * before the dialog dismisses.
     */
    private MyOnClickListener listener;


    /**
     * Key "data" always holds the add flag, while "data2" is written only for a non-null customer;
     * onAttach reads both back under the same keys.
     */
    public static VIPAddDialogFragment newInstance(POS_Customer mCustomer, boolean isAdd) {
        Bundle args = new Bundle();
        args.putBoolean("data", isAdd);
        if (mCustomer != null) args.putSerializable("data2", mCustomer);

        VIPAddDialogFragment fragment = new VIPAddDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        isAdd = arguments.getBoolean("data");         //修改或者新增标记
        // In add mode any passed customer is ignored, so mCustomer stays null and submit treats
        // every card code as new.
        if (!isAdd)
            mCustomer = (POS_Customer) arguments.getSerializable("data2");   //修改的对象
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_add_vip;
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
        // isAdd is already set here because onAttach runs before the view is bound.
        mToolbar.setTitle(isAdd ? "新增会员" : "编辑会员");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        setViewClick(tv_grade);
        // The picker opens on touch release with the current list and selection; its callback
        // returns the chosen grade first and the possibly updated list second.
        tv_grade.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent event) {
                VipGradeFragment gradeFragment = VipGradeFragment.newInstance((ArrayList<POS_CustGrade>) custGrades, gradeSelected);
                gradeFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... args) {
                        gradeSelected = (POS_CustGrade) args[0];
                        custGrades = (List<POS_CustGrade>) args[1];
                        // A null choice clears the selection, which later makes submit stop with a
                        // prompt to choose a grade.
                        if (gradeSelected == null) {
                            tv_grade.setText("请选择");
                        } else {
                            tv_grade.setText(gradeSelected.getGradeName());
                        }
                    }
                });
                gradeFragment.show(getChildFragmentManager(), null);
            }
        });

        setView();
    }

    /**
     * 加载保存菜单
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated through the host activity's inflater rather than the one passed in;
        // its save item is handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu, inflater);
        //此处显示需要加载的menu指定文件
        mActivity.getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    /**
     * 点击保存时提交
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is consumed here, returning true after submit; every other id falls
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_save:
                submit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 加载选项
     */
    private void loadConfigure() {
        //yun
        if (C.isYun) {
            // Cloud mode asks the server for the grades of the current store; on success the first
            // grade becomes the default selection, while a null or empty list leaves gradeSelected
            // unset.
            VersionRequest.getPosCustgrade(getContext(), C.StoreId, new DisposeDataListener<PosCustgradeBean>() {
                @Override
                public void onSuccess(PosCustgradeBean bean) {
                    custGrades = bean.getPOS_CustGrade();
                    if (custGrades != null && custGrades.size() > 0) {
                        gradeSelected = custGrades.get(0);
                        tv_grade.setText(gradeSelected.getGradeName());
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    T.showShort("查询会员等级失败");
                }
            });
        } else {//local
            spinner();
        }
    }


    /**
     * 加载会员等级
     */
    private void spinner() {

        // The database read runs off the main thread; onPostExecute then runs on the main thread,
        // where tv_grade may be touched, and picks the first grade as the default.
        AsyncTask<Void, Void, Void> loadAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                POS_CustGradeRead read = new POS_CustGradeRead();
                custGrades = read.getNoDelete();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (custGrades != null && custGrades.size() > 0) {
                    gradeSelected = custGrades.get(0);
                    tv_grade.setText(gradeSelected.getGradeName());
                }

            }
        };
        loadAsyncTask.execute();

    }

    private void setView() {

        // Edit mode copies each stored field into the form; add mode instead loads grades and
        // leaves the form blank.
        if (!isAdd) {
            POS_CustGrade pos_custGrade = mCustomer.getPOS_CustGrade();
            gradeSelected = pos_custGrade;

            tv_grade.setText(gradeSelected.getGradeName());

            mCustCode.setText(mCustomer.getCustCode());
            // With the card code locked, an edit keeps the stored code, so submit skips the
            // duplicate lookup for it.
            mCustCode.setEnabled(false);//modify edittext can not edit

            mCustName.setText(mCustomer.getCustName());
            mCustMobile.setText(mCustomer.getCustMobile());

            mEmail.setText(mCustomer.getEmail());
            mAddr.setText(mCustomer.getAddr());

            mRemark.setText(mCustomer.getRemark());
            mBirthDay.setText(mCustomer.getBirthDay());
            // Any sex other than MAN selects the woman button, and any status other than Y selects
            // the inactive button.
            if (Sex.MAN.compareTo(mCustomer.getSex()) == 0) {
                mRb_man.setChecked(true);
            } else {
                mRb_woman.setChecked(true);
            }

            if (Status.Y.compareTo(mCustomer.getStatus()) == 0) {
                mRb_Status_Y.setChecked(true);
            } else {
                mRb_Status_N.setChecked(true);
            }

            // Blank password fields in edit mode keep the existing password, since submit only
            // sets a new one when text is entered.
            mPassword.setHint("填入表示修改密码");
            mPassword2.setHint("填入表示修改密码");


            // Enter on the mobile field jumps to email when editing, while in add mode it jumps to
            // the password field.
            mCustMobile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    // Only the key-up event is acted on, so one Enter press moves focus once;
                    // other keys return false and are handled normally.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {

                            mEmail.requestFocus();

                            return true;
                        }

                    }
                    return false;
                }
            });

        } else {
            // Grades load asynchronously, so gradeSelected stays null until the server or database
            // result arrives.
            loadConfigure();

            mCustMobile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {

                            mPassword.requestFocus();
                            return true;
                        }

                    }
                    return false;
                }
            });
        }


    }


    /**
     * Validates in a fixed order and stops at the first failure, showing a toast and focusing the
     * offending field; only after every check passes does it build the record and save it.
     */
    private void submit() {
        //验证输入
        POS_CustomerRead read = new POS_CustomerRead();

        String CustCode = mCustCode.getText().toString().trim();
        if (TextUtils.isEmpty(CustCode)) {
            T.showLong("请输入会员卡号");
            mCustCode.requestFocus();
            return;
        } else if (mCustomer == null || !CustCode.equals(mCustomer.getCustCode())) {
            if (read.isCustCode(CustCode)) {
                mCustCode.requestFocus();
                mCustCode.selectAll();
                T.showLong("会员卡号[" + CustCode + "]已经存在");
                return;
            }
        }

        String CustName = mCustName.getText().toString().trim();
        if (TextUtils.isEmpty(CustName)) {
            T.showLong("请输入会员姓名");
            mCustName.requestFocus();
            return;
        }

        String CustMobile = mCustMobile.getText().toString().trim();
        // Mobile is optional; when given it must pass the phone pattern and, unless unchanged in
        // edit mode, must not belong to another customer.
        if (!TextUtils.isEmpty(CustMobile)) {
            if (!Regex.checkPhone(CustMobile)) {
                T.showLong("请输入正确的手机号码");
                mCustMobile.requestFocus();
                return;
            }
            if ((isAdd || !CustMobile.equals(mCustomer.getCustMobile())) && read.isCustMobile(CustMobile)) {
                mCustMobile.requestFocus();
                mCustMobile.selectAll();
                T.showLong("手机号[" + CustMobile + "]已经存在");
                return;
            }
        }

        if (gradeSelected == null) {
            T.showShort("请选择会员级别");
            return;
        }

        String password = mPassword.getText().toString().trim();

        // Both fields empty counts as matching, so a blank password passes here.
        if (!password.equals(mPassword2.getText().toString().trim())) {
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


        POS_Customer pos_customer = null;
        String uuid = null;
        Date date = new Date();

        // A new record gets a fresh UUID, the store id, a creation timestamp, and join, start and
        // end dates all set to today in yyyy-MM-dd form.
        if (isAdd) {//新增
            pos_customer = new POS_Customer();

            uuid = SqlUtils.getUUID();

            pos_customer.setId(uuid);
            pos_customer.setStoreId(C.StoreId);
            pos_customer.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));

            pos_customer.setJoinDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            pos_customer.setMemberEndDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            pos_customer.setMemberStartDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        } else {//修改
            // Editing reuses the existing object and its id, so the setters below overwrite
            // mCustomer even if the later save fails.
            pos_customer = mCustomer;
            uuid = pos_customer.getId();
        }


        pos_customer.setPOS_CustGrade(gradeSelected);


        pos_customer.setCustCode(CustCode);
        pos_customer.setCustName(CustName);
        pos_customer.setCustMobile(CustMobile);

        pos_customer.setSex(mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN);
        // Unless the man button is checked the sex is WOMAN, and unless the N button is checked
        // the status is Y.
        pos_customer.setStatus(mRb_Status_N.isChecked() ? Status.N : Status.Y);


        pos_customer.setAddr(mAddr.getText().toString().trim());
        pos_customer.setRemark(mRemark.getText().toString().trim());
        pos_customer.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));


        String birthDay = mBirthDay.getText().toString();
        // An empty birthday field leaves the stored value untouched rather than clearing it.
        if (!TextUtils.isEmpty(birthDay)) pos_customer.setBirthDay(birthDay);

        // New members always get a password value, an empty string when none was typed; edits
        // replace the stored value with the MD5Utils encoding only when a new password was typed.
        if (isAdd || !TextUtils.isEmpty(password)) {
            pos_customer.setPassword(TextUtils.isEmpty(password) ? "" : MD5Utils.encode(password));
        }

        pos_customer.setEmail(email);


        if (isAdd) {//add

            // Cloud mode posts the member to the server first, sending sex as the enum ordinal,
            // status as the enum name, the typed password and today as join date; the local insert
            // runs only on success and is flagged uploaded with 1, while local-only records get 0.
            if (C.isYun) {
                POS_Customer finalPos_customer = pos_customer;
                VersionRequest.posCustomer(getContext(), uuid, C.StoreId, CustCode, CustName, (mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN).ordinal() + "", CustMobile, gradeSelected.getId()
                        , mPassword2.getText().toString().trim(), DateUtil.parseDateToStr(date, "yyyy-MM-dd"), pos_customer.getBirthDay(), pos_customer.getEmail(),
                        pos_customer.getAddr(), pos_customer.getRemark(), (mRb_Status_N.isChecked() ? Status.N : Status.Y).name(), new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                //local
                                insertPos_customer(finalPos_customer, 1);

                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("新增失败：" + e.getEmsg());
                            }
                        });
            } else {//local
                insertPos_customer(pos_customer, 0);
            }


        } else {//update

            // Edits follow the same server-first order: the local update runs only after the
            // server accepts the change, and a failure leaves the dialog open with the server's
            // message.
            if (C.isYun) {
                POS_Customer finalPos_customer = pos_customer;
                VersionRequest.modifyPosCustomer(getContext(), uuid, C.StoreId, CustCode, CustName, (mRb_man.isChecked() ? Sex.MAN : Sex.WOMAN).ordinal()+"", CustMobile, gradeSelected.getId()
                        , mPassword2.getText().toString().trim(), pos_customer.getBirthDay(), pos_customer.getEmail(),
                        pos_customer.getAddr(), pos_customer.getRemark(), (mRb_Status_N.isChecked() ? Status.N : Status.Y).name(), new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                //local
                                updatePos_customer(finalPos_customer);

                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("修改失败：" + e.getEmsg());
                            }
                        });
            } else {//local
                updatePos_customer(pos_customer);
            }

        }
    }

    /**
     * Writes the customer row and its point-balance row inside one transaction, marking it
     * successful only when both inserts return something other than -1; endTransaction is reached
     * on every path, closing the transaction whether or not it was marked.
     */
    private void insertPos_customer(POS_Customer customer, int isUpload) {
        POS_CustomerWrite custWrite = new POS_CustomerWrite();
        custWrite.beginTransaction();

        customer.setIsUpload(isUpload);

        long rowId = custWrite.insert(customer);
        //插入POS_Customer表
        if (rowId != -1) {
            //插入POS_CustPointBalance表
            POS_CustPointBalanceWrite balanceWrite = new POS_CustPointBalanceWrite();
            if (balanceWrite.insert(customer) != -1) {
                custWrite.setTransactionSuccessful();
                T.showShort(R.string.add_success);
                //回调监听
                if (listener != null) {
                    // The listener runs before dismiss and receives the record that was just
                    // stored.
                    listener.onClick(customer);
                }

                dismiss();
            } else {
                T.showShort(R.string.add_failure);
            }
        } else {
            T.showShort(R.string.add_failure);
        }

        custWrite.endTransaction();

    }

    /**
     * A result of 0 is treated as no row updated: the failure toast shows and the dialog stays
     * open for another try.
     */
    private void updatePos_customer(POS_Customer customer) {
        POS_CustomerWrite write = new POS_CustomerWrite();

        long update = write.update(customer);
        if (update != 0) {
            T.showShort(R.string.update_success);
            //回调监听
            if (listener != null) {
                listener.onClick(customer);
            }
            dismiss();
        } else {
            T.showShort(R.string.update_failure);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //日期
        final Calendar calendar = Calendar.getInstance();
        // The birthday picker opens at January (month index 0, since DatePickerDialog months are
        // zero-based) of the year 30 years before the current one.
        int year = calendar.get(Calendar.YEAR);
        mBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                        // The picked month arrives zero-based from DatePicker and is passed to
                        // DateUtil unchanged.
                        mBirthDay.setText(DateUtil.parseDateToStr(pickedYear, pickedMonth, pickedDay));
                    }
                }, year - 30, 0, 0).show();
            }
        });
    }


    public MyOnClickListener getListener() {
        return listener;
    }

    /**
     * Set by the caller to learn of the saved customer; if left null, saving still stores the
     * record and dismisses.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }
}
