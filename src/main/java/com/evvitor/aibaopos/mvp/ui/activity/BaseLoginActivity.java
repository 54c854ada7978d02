/*
 * Runs the POS login screen. It restores the remembered account and password, adds a default
 * BaseICReadType store parameter if none exists, then loads the store config and current POS
 * client in the background, after a POS client data download first in cloud mode (C.isYun). A
 * sign-in goes from attemptLogin, which checks input and, in cloud mode, the trial period and
 * terminal activation, to login(), whose background task checks the staff record and password hash
 * and chooses a handover path. That task and handover() post WHAT_* messages to mHandler, and
 * handleMessage shows the handover dialogs, asks for petty cash or calls the subclass's enter().
 * Login state is shared through C.StoreId, C.posStaff, C.POSId, C.HandoverId, C.HandoverCode and
 * C.StartTime, which are set before WHAT_ENTER is sent.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.LoginFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.POSClientFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.DatabaseUtil;
import com.evvitor.aibaopos.utils.FullScreenUtil;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses supply enter(), which handleMessage calls on WHAT_ENTER after DatabaseUtil.restore().
 * The class is also the DisposeDataListener that the "more" menu hands to
 * VersionRequest.getVersionDownload, so the version result arrives in onSuccess and onFailure
 * below.
 */
public abstract class BaseLoginActivity extends MyActivity implements DisposeDataListener<VersionBean> {
    /**
     * Created in onCreate before super.onCreate runs. The login background task uses it to read
     * the NeedHandover and OpenPettyCash parameters.
     */
    private POS_StoreParamRead mParamRead;
    int counter = 1001;

    /**
     * Set to the newest instance in onCreate. onDestroy clears it only while it still points at
     * the instance being destroyed, so a newer login screen keeps its reference.
     */
    public static BaseLoginActivity loginActivity;
    private EditText mEmailView;
    private EditText mPasswordView;

    private TextView version;
    private CheckBox cb_remember;
    private CheckBox cb_remember_password;
    private TextView tv_name;
    private TextView tv_id;
    /**
     * 提示信息
     */
    private String tips;

    /**
     * Read from the "data2" intent extra; when true, initView opens LoginFragment with the stored
     * POS_User, which may be null.
     */
    private boolean passwordError;

    /**
     * Captured in attemptLogin before any confirmation dialog, so the doConfirm callbacks log in
     * with the values from that attempt. onDestroy saves email when the remember box is checked.
     */
    private String email;
    private String password;
    private Button mEmailSignInButton;
    private ImageView btn_more;
    /**
     * Message codes posted to mHandler by the login background task and by handover(), so that
     * dialogs and enter() run from handleMessage rather than from a worker thread.
     */
    private final int WHAT_HANDOVER = 951;
    private final int WHAT_HANDOVER_NO = 952;
    private final int WHAT_ENTER = 953;
    private final int WHAT_CAST = 954;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void saveInstanceStat(Bundle outState) {

    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Empty override, so the back key does nothing on the login screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Compares the clicked view by reference. Both references are set in bindViews/initView, so
     * they are null until then, and a click on any other view only reaches super.onMultiClick.
     */
    @Override
    public void onMultiClick(View v) {
        if (v == mEmailSignInButton) {
            attemptLogin();
        } else if (v == btn_more) {
            showSelectDialog();
        }
        super.onMultiClick(v);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Runs first, so permission requests begin before the views are looked up. Only
        // permissions not yet granted are requested.
        requestPermissions();
        mPasswordView = findViewById(R.id.password);
        cb_remember = findViewById(R.id.cb_remember);
        cb_remember_password = findViewById(R.id.cb_remember_password);
        // The "showRememberPwd" flag, default false, only sets visibility. initView and onDestroy
        // still read and write the checkbox state while it is hidden.
        boolean isShow = SPUtils.getBooleanTag("showRememberPwd",false);
        if(isShow){
            cb_remember_password.setVisibility(View.VISIBLE);
        }else{
            cb_remember_password.setVisibility(View.GONE);
        }
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        version = findViewById(R.id.Version);
        mEmailView = findViewById(R.id.email);
        btn_more = findViewById(R.id.btn_more);
    }

    @Override
    protected void initView() {
        // Builds the label from the app version name, for example "版本号：V" plus "2.3" gives
        // "版本号：V2.3".
        version.setText("版本号：V".concat(AppUtils.getVersionName(this)));
        // The cloud account line is shown only when a user exists with a non-empty name and
        // password and getDisabled() is not 1; otherwise the view is hidden.
        POS_User user = new POS_UserRead().getItem();
        if (user != null && !TextUtils.isEmpty(user.getUserName())
                && !TextUtils.isEmpty(user.getPassword()) && user.getDisabled() != 1) {
            TextView textView = findViewById(R.id.text_yun_name);
            textView.setText("当前账号：" + user.getUserName());
        } else {
            findViewById(R.id.text_yun_name).setVisibility(View.GONE);
        }
        // Intent extras: "data" becomes the tip text that every later login attempt must confirm,
        // and "data2" marks that LoginFragment should open.
        tips = getIntent().getStringExtra("data");
        passwordError = getIntent().getBooleanExtra("data2", false);
        if (passwordError) {
            LoginFragment.newInstance(user).show(getSupportFragmentManager(), null);
        }
        if (!TextUtils.isEmpty(tips)) {
            TextView tv = findViewById(R.id.tv_tips);
            tv.setText(tips);
            tv.setVisibility(View.VISIBLE);
        }

        // The right-hand drawable of the account field acts as a help icon. The check uses the
        // touch x plus the field's left margin, compared with the field's right edge less its
        // padding. For example, with getRight() 500, right padding 10 and an icon 40 wide, a tap
        // counts when x + margin is from 450 to 490. Only ACTION_UP is checked; returning true
        // there keeps that release from the EditText's own handling.
        mEmailView.setOnTouchListener(new View.OnTouchListener() {
            final int DRAWABLE_LEFT = 0;
            final int DRAWABLE_TOP = 1;
            final int DRAWABLE_RIGHT = 2;
            final int DRAWABLE_BOTTOM = 3;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断触摸区域是否位于EditText右侧图标之上
                    Drawable drawable = mEmailView.getCompoundDrawables()[DRAWABLE_RIGHT];
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmailView.getLayoutParams();
                    if (drawable != null && event.getX() + layoutParams.leftMargin >= mEmailView.getRight() - drawable.getBounds().width() - mEmailView.getPaddingRight()
                            && event.getX() + layoutParams.leftMargin <= mEmailView.getRight() - mEmailView.getPaddingRight()) {
                        T.showLong("首次登入系统默认账户是：1001，密码：1001，请及时修改密码！");
                        return true;
                    }
                }
                return false;
            }
        });

        // A non-empty stored account fills the field and checks "remember"; an empty one leaves
        // the box unchecked, so onDestroy will keep clearing the stored account.
        String  loginAccount = Sp.getLoginAccount();
        if (!TextUtils.isEmpty(loginAccount)) {
            mEmailView.setText(loginAccount);
            cb_remember.setChecked(true);
        } else {
            cb_remember.setChecked(false);
        }

        // The same rule applies to the stored password and its checkbox, which is filled even when
        // the checkbox is hidden.
        String  loginPwd = Sp.getLoginAccountPwd();
        if (!TextUtils.isEmpty(loginPwd)) {
            mPasswordView.setText(loginPwd);
            cb_remember_password.setChecked(true);
        } else {
            cb_remember_password.setChecked(false);
        }
        // Checking "remember password" forces "remember account" on, because a saved password
        // would be of no use without its account. Unchecking it leaves the account box as it is.
        cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_remember.setChecked(true);
                }
            }
        });
        // Looked up here rather than in bindViews. It must be set before any click, since
        // onMultiClick and the IME listener below both use this reference.
        mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        setViewClick(new View[]{mEmailSignInButton, btn_more});

        // Enter on the account field only moves focus to the password field on key-up, so one
        // press moves it once. Returning true for both key-down and key-up keeps Enter from taking
        // its default action in the field.
        mEmailView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        if (KeyEvent.ACTION_UP == event.getAction()) {
                            mPasswordView.requestFocus();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The soft keyboard's Go action clicks the sign-in button, so it takes the same
        // onMultiClick path as a tap.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    mEmailSignInButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // A hardware Enter on the password field starts a login only on key-up, and only when
        // OnMultiClickListener.isNoFastClick() returns true. Both key-down and key-up are
        // consumed.
        mPasswordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        if (KeyEvent.ACTION_UP == event.getAction() && OnMultiClickListener.isNoFastClick()) {
                            attemptLogin();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });


        // Seeds the BaseICReadType parameter only when it is missing, so an existing value is
        // never overwritten. The new row has value "0", is not yet uploaded, and has id C.StoreId
        // + "BaseICReadType", using whatever C.StoreId holds before login sets it.
        POS_StoreParam baseICReadType = new POS_StoreParamRead().getBaseICReadType();
        if (null == baseICReadType) {
            Log.e("BaseICReadType", "初始化IC卡读取方式");
            List<POS_StoreParam> posStoreParams = new ArrayList<>();
            POS_StoreParam posStoreParam = new POS_StoreParam();
            posStoreParam.setId(C.StoreId + "BaseICReadType");
            posStoreParam.setParamKey("BaseICReadType");
            posStoreParam.setParamValue("0");
            posStoreParam.setParamType("BaseSetting");
            posStoreParam.setIsUpload(0);
            posStoreParam.setIsDelete(0);
            posStoreParam.setStoreId(C.StoreId);
            posStoreParams.add(posStoreParam);
            POS_StoreParamWrite posStoreParamWrite = new POS_StoreParamWrite();
            posStoreParamWrite.insertIsUpload(posStoreParams);
        }
        // In cloud mode initData waits for the POS client download. All three download callbacks
        // call initData, so setup goes on whether the download succeeds or fails.
        if (C.isYun) {
            doPosClientDownload(false);
        } else {
            initData();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reads the database off the main thread behind the progress dialog. The store config's pay
     * service number and token are saved only when the number is non-empty. The current POS client
     * is read last, and its result is applied on the main thread in onPostExecute.
     */
    private void initData() {
        new AsyncTask<Void, Void, Void>() {

            private POS_POSClient posId;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                new POS_StoreRead().getItem();
                POS_StoreConfig item = new POS_StoreConfigRead().getItem();
                if (null != item) {
                    String storeIdService = item.getPayServiceNo();
                    if (!TextUtils.isEmpty(storeIdService)) {
                        Sp.setServiceNo(storeIdService);
                        Sp.setServiceToken(item.getPayserviceToken());
                    }
                }
                posId = new POS_POSClientRead().current();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                tv_name.setText("门店：" + C.StoreName);
                // With no current POS client, the user must pick one in POSClientFragment. In
                // cloud mode its listener runs doPosClientDownload again, whose callbacks call
                // initData, so the client is read afresh. The id label is set from C.POSId right
                // away.
                if (posId == null) {
                    POSClientFragment fragment = new POSClientFragment();
                    fragment.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... objects) {
                            if (C.isYun) {
                                doPosClientDownload(false);
                            }
                            BaseLoginActivity.this.tv_id.setText("收银机编号：" + C.POSId);
                        }
                    });
                    fragment.show(getSupportFragmentManager(), null);
                } else {
                    C.POSId = posId.getPOSId();
                    tv_id.setText("收银机编号：" + C.POSId);
                }
                // Dismissed on both branches, after the store name and client label are set.
                dismissProgressDialog();
            }
        }.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mParamRead is ready if the base class calls into this
        // subclass during its own onCreate.
        mParamRead = new POS_StoreParamRead();
        super.onCreate(savedInstanceState);
        loginActivity = this;

    }


    /**
     * Checks the trimmed account first and then the trimmed password, and returns with focus on
     * the first empty field, so whitespace-only input counts as empty. When any tip text is
     * present it must be confirmed with "是" before login runs; login is called from doConfirm, and
     * no other listener is set on these dialogs.
     */
    private void attemptLogin() {
        // Store values at the time of the login attempt.
        email = mEmailView.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            T.showShort("请输入账号");
            mEmailView.requestFocus();
            return;
        }
        password = mPasswordView.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            T.showShort("请输入密码");
            mPasswordView.requestFocus();
            return;
        }
        if (C.isYun) {
            POS_POSClientRead posClientRead = new POS_POSClientRead();
            POS_POSClient posPOSClient = posClientRead.queryPOSClient(C.POSId);
            POS_StoreRead storeRead = new POS_StoreRead();
            POS_Store item = storeRead.getItem();
            // The trial limit applies only when the store's IsCheckPos is "1"; any other value, or
            // an empty one, goes to the plain client check further down.
            if (!TextUtils.isEmpty(item.getIsCheckPos()) && item.getIsCheckPos().equals("1")) {
                //启用了试用期限制
                Date date1 = DateUtil.parseStrToDate(DateUtil.currentTime(), "yyyy-MM-dd");
                Date date2 = DateUtil.parseStrToDate(item.getCreatedTime(), "yyyy-MM-dd");
                long storeDays = date1.getTime() - date2.getTime();
                if (storeDays > 2592000000L) {//大于30天
                    // After the trial, any storeVersionType other than "standard" needs an
                    // existing client record with IsActive "1". Otherwise only the "not enabled"
                    // message is shown and no login starts.
                    if (!"standard".equals(C.storeVersionType)) {//非标准用户校验
                        if (posPOSClient != null && !TextUtils.isEmpty(posPOSClient.getIsActive()) && posPOSClient.getIsActive().equals("1")) {
                            if (!TextUtils.isEmpty(tips)) {
                                CommonConfirmDialog dialog = new CommonConfirmDialog(this, tips, "是", "否");
                                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dlg) {
                                        dlg.dismiss();
                                        login(email, password);
                                    }
                                });
                                dialog.show();

                            } else {
                                login(email, password);
                            }
                        } else {
                            //未被启用
                            T.showShort("终端未被启用，请联系我们!");
                        }
                    } else {//标准用户不校验
                        if (!TextUtils.isEmpty(tips)) {
                            CommonConfirmDialog dialog = new CommonConfirmDialog(this, tips, "是", "否");
                            dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dlg) {
                                    dlg.dismiss();
                                    login(email, password);
                                }
                            });
                            dialog.show();

                        } else {
                            login(email, password);
                        }
                    }
                } else {//正常执行
                    // Within the trial, login starts only when a client record exists for C.POSId.
                    // When none exists, nothing is shown and nothing happens.
                    if (posPOSClient != null) {
                        //可用
                        if (!TextUtils.isEmpty(tips)) {
                            CommonConfirmDialog dialog = new CommonConfirmDialog(this, tips, "是", "否");
                            dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dlg) {
                                    dlg.dismiss();
                                    login(email, password);
                                }
                            });
                            dialog.show();

                        } else {
                            login(email, password);
                        }
                    }
                }
            } else {
                // With the trial check off, the same rule holds: a missing client record for
                // C.POSId stops the attempt without a message.
                if (posPOSClient != null) {
                    //可用
                    if (!TextUtils.isEmpty(tips)) {
                        CommonConfirmDialog dialog = new CommonConfirmDialog(this, tips, "是", "否");
                        dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dlg) {
                                dlg.dismiss();
                                login(email, password);
                            }
                        });
                        dialog.show();

                    } else {
                        login(email, password);
                    }
                }
            }
        } else {
            // In standalone mode, no terminal or trial checks run; only the tip confirmation, if
            // any, stands before login.
            if (!TextUtils.isEmpty(tips)) {
                CommonConfirmDialog dialog = new CommonConfirmDialog(this, tips, "是", "否");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dlg) {
                        dlg.dismiss();
                        login(email, password);
                    }
                });
                dialog.show();

            } else {
                login(email, password);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs on the thread of mHandler, which the background code uses, so every dialog and
        // enter() call below happens there.
        switch (msg.what) {
            // The same staff still has an open handover and NeedHandover is not "1". msg.obj is
            // that record's staff id. Confirming opens HandoverDialogFragment to close it, with
            // C.posStaff as the operator.
            case WHAT_HANDOVER://交班
                final String staffId = msg.obj.toString();
                CommonConfirmDialog dialog = new CommonConfirmDialog(this, "系统设置不交班功能，必须把员工未交班记录全部交班才允许使用系统。", "确定", "取消");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dlg) {
                        HandoverDialogFragment.show(BaseLoginActivity.this, getSupportFragmentManager(), staffId,
                                C.posStaff.getId(), C.posStaff.getStaffName());
                        dlg.dismiss();
                    }
                });
                dialog.show();
                break;
            // Another staff's handover is still open. Its name is set in red through
            // Html.fromHtml, and confirming lets the staff now logged in close it in that staff's
            // place.
            case WHAT_HANDOVER_NO://其他用户未交班
                final POS_HandoverH pos_handoverH = (POS_HandoverH) msg.obj;
                CommonConfirmDialog dialog1 = new CommonConfirmDialog(this, Html.fromHtml("用户[<font color=red>" + pos_handoverH.getStaffName() + "</font>]未交班，必须交班才允许使用系统，您是否继续代替交班？"), "确定", "取消");
                dialog1.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dlg) {
                        HandoverDialogFragment.show(BaseLoginActivity.this, getSupportFragmentManager(), pos_handoverH.getStaffId(),
                                C.posStaff.getId(), C.posStaff.getStaffName());
                        dlg.dismiss();
                    }
                });
                dialog1.show();
                break;
            // In cloud mode, RequestParams.operator is set to C.CommServerAccocunt1, a colon, then
            // the trimmed account. The access log is sent only when the stored first-login date
            // differs from today's "yyyy-MM-dd" string. The date is saved only on success, so a
            // failed request is sent again on the next entry. enter() does not wait for that
            // request.
            case WHAT_ENTER://进入系统
                if (C.isYun) {
                    RequestParams.operator = C.CommServerAccocunt1 + ":" + mEmailView.getText().toString().trim();
                }
                Date dateNow = new Date();
                String currentTime = DateUtil.parseDateToStr(dateNow, "yyyy-MM-dd");
                String accessTime = Sp.getFirstLoginDate();
                if (!currentTime.equalsIgnoreCase(accessTime)) {
                    VersionRequest.accessslog(this, C.posStaff.getStoreId(), C.POSId, C.StoreName, C.isYun ? "云版本" : "单机版", new DisposeDataListener<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            Sp.setFirstLoginDate(dateNow);
                        }

                        @Override
                        public void onFailure(OkHttpException e) {

                        }
                    });
                }
                DatabaseUtil.restore();
                enter();
                break;
            case WHAT_CAST:
                // When isSelf() is true, the handover record is written with zero petty cash.
                // Otherwise the user enters petty cash first. The insert runs in an AsyncTask
                // because handover() writes to the database and then posts WHAT_ENTER.
                final POS_Staff pstaff = (POS_Staff) msg.obj;
                if (isSelf()) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgressDialog();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            handover(pstaff, 0);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            dismissProgressDialog();
                        }
                    }.execute();
                } else {
                    EditTextKeyboardDialog dialog2 = new EditTextKeyboardDialog(this, "请输入备用金", new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, final String value) {
                            final double PettyCash = Double.parseDouble(value.toString());
                            dialog.dismiss();
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    showProgressDialog();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    handover(pstaff, PettyCash);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    dismissProgressDialog();
                                }
                            }.execute();
                        }
                    });
                    // Limits the keyboard to digits and a decimal point, because the value goes
                    // through Double.parseDouble.
                    dialog2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    dialog2.show();
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * The staff lookup, password check and handover decision run on a worker thread. Views are
     * touched only through mHandler, and results come back as WHAT_* messages. loggedIn is set
     * only after the password matches, and onPostExecute reads it to decide whether to report the
     * client version.
     */
    public void login(String email, String pwd) {
        new AsyncTask<String, Void, Void>() {

            private boolean loggedIn;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(String... strings) {
                String mEmail = strings[0];
                String mPassword = strings[1];
                boolean isNeedHandOver = false;
                POS_Staff posStaff = null;
                String my_pass;
                POS_StaffRead posStaffRead = new POS_StaffRead();
                posStaff = posStaffRead.login(mEmail);
                if (posStaff != null) {
                    // The admin staff code "1001" is refused only when the FbadmLoginSy store
                    // parameter is exactly "1".
                    if (posStaff.getStaffCode().equals("1001")) {
                        String fbadmLoginSy = new POS_StoreParamRead().getFbadmLoginSy();
                        if (fbadmLoginSy != null && !fbadmLoginSy.equals("") && fbadmLoginSy.equals("1")) {
                            sendMessageToast("禁止管理员登录收银端(1001)");
                            return null;
                        }
                    }

                    // Staff of type StaffTypeNo.S are refused before the password is checked.
                    if (StaffTypeNo.S.compareTo(posStaff.getStaffTypeNo()) == 0) {
                        sendMessageToast("导购员不允许登录系统");
                        return null;
                    }
                    my_pass = posStaff.getPassword();
                    // The MD5 of the entered password is compared with the stored hash, ignoring
                    // case, so upper and lower hex digits both match. C.StoreId and C.posStaff are
                    // set only after a match. A failure in U.init(true) is only logged, so login
                    // still goes on.
                    if (MD5Utils.encode(mPassword).equalsIgnoreCase(my_pass)) {
                        C.StoreId = posStaff.getStoreId();
                        C.posStaff = posStaff;
                        loggedIn = true;
                        try {
                            U.init(true);
                        } catch (Throwable throwable) {
                            Logger.d("SerialPort初始化失败！" + throwable.getMessage());
                        }
                    } else {
                        sendMessageToast("密码错误,请重新输入");
                        // doInBackground cannot touch views, so the focus change is posted to
                        // mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPasswordView.requestFocus();
                            }
                        });
                        return null;
                    }

                    // isNeedHandOver is true only when the NeedHandover value is "1"; a missing
                    // parameter counts as false.
                    POS_StoreParam storeParam = mParamRead.NeedHandover();
                    if (storeParam != null && "1".equals(storeParam.getParamValue())) {
                        isNeedHandOver = true;
                    }

                    POS_HandoverHRead handoverHRead = new POS_HandoverHRead();
                    // status0() supplies the open handover, if any; handover() writes new records
                    // with status 0.
                    POS_HandoverH handoverH = handoverHRead.status0();
                    // When isSelf() is false and an open handover exists, its id, code and start
                    // time are taken into C. If its StaffCode equals the entered account,
                    // NeedHandover "1" enters at once; otherwise WHAT_HANDOVER asks for it to be
                    // closed. A different staff code sends WHAT_HANDOVER_NO.
                    if (!BaseLoginActivity.this.isSelf()) {
                        if (handoverH != null) {
                            //说明上一次没有交班，必须交班才允许登录收银端
                            C.HandoverId = handoverH.getId();
                            C.HandoverCode = handoverH.getHandoverCode();
                            C.StartTime = DateUtil.parseStrToDate(handoverH.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                            if (mEmail.equals(handoverH.getStaffCode())) {
                                if (isNeedHandOver) {
                                    mHandler.sendEmptyMessage(WHAT_ENTER);
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(WHAT_HANDOVER, handoverH.getStaffId()));
                                }
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(WHAT_HANDOVER_NO, handoverH));
                            }
                        } else {
                            // With no open handover: if NeedHandover is "1" and OpenPettyCash is
                            // "Y", the user is asked for petty cash; with NeedHandover "1" alone,
                            // a record with zero petty cash is written. Otherwise a UUID id and a
                            // millisecond code are set in C, no record is written, and the app
                            // enters.
                            POS_StoreParam storeParam1 = mParamRead.OpenPettyCash();
                            if (isNeedHandOver && "Y".equals(storeParam1.getParamValue())) {
                                mHandler.sendMessage(mHandler.obtainMessage(WHAT_CAST, posStaff));
                            } else {
                                if (isNeedHandOver) {
                                    handover(posStaff, 0);
                                } else {
                                    C.HandoverId = SqlUtils.getUUID();
                                    C.HandoverCode = String.valueOf(System.currentTimeMillis());
                                    mHandler.sendEmptyMessage(WHAT_ENTER);
                                }
                            }
                        }
                    } else {
                        // When isSelf() is true, open handover records are not checked, and the
                        // same three-way choice as in the no-record case applies.
                        POS_StoreParam storeParam1 = mParamRead.OpenPettyCash();
                        if (isNeedHandOver && "Y".equals(storeParam1.getParamValue())) {
                            mHandler.sendMessage(mHandler.obtainMessage(WHAT_CAST, posStaff));
                        } else {
                            if (isNeedHandOver) {
                                handover(posStaff, 0);
                            } else {
                                C.HandoverId = SqlUtils.getUUID();
                                C.HandoverCode = String.valueOf(System.currentTimeMillis());
                                mHandler.sendEmptyMessage(WHAT_ENTER);
                            }
                        }
                    }
                } else {
                    sendMessageToast("没有查询到该账号");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEmailView.requestFocus();
                        }
                    });
                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A successful cloud login also reports the current POS client to the server, and
                // the progress dialog stays up until that call answers. A non-zero code or error
                // code is only shown as a message, and entry is not blocked by it.
                if (C.isYun && loggedIn) {
                    POS_POSClientRead clientRead = new POS_POSClientRead();
                    POS_POSClient pos_posClient = clientRead.current();
                    if (pos_posClient != null) {
                        VersionRequest.updatePosclientVersion(BaseLoginActivity.this, pos_posClient, new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean basebean) {
                                if (basebean.getCode() != 0 || basebean.getErrorCode() != 0) {
                                    T.showLong("提交登录时间失败" + basebean.getMsg());
                                }
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showLong("提交登录时间失败" + e.getEmsg());
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }
        }.execute(email, pwd);
    }

    /**
     * Called on mHandler's thread from WHAT_ENTER once C holds the staff and handover ids.
     */
    abstract void enter();

    /**
     * Called from worker threads. It starts a new shift record with status 0, start time now, the
     * current POS id, the given petty cash, and a code made from the current milliseconds.
     * C.StartTime is set first, but C.HandoverId and C.HandoverCode are set, and WHAT_ENTER
     * posted, only after the insert returns something other than -1. A failed insert throws, so
     * the app does not enter.
     */
    private void handover(POS_Staff posStaff, double value) {
        POS_HandoverH handoverH = new POS_HandoverH();

        C.StartTime = new Date();
        handoverH.setStartTime(DateUtil.parseDateToStr(C.StartTime, "yyyy-MM-dd HH:mm:ss"));
        handoverH.setPOS_Staff(posStaff);
        handoverH.setId(SqlUtils.getUUID());
        handoverH.setPOSId(C.POSId);
        handoverH.setStatus(0);//默认为0
        handoverH.setPettyCash(value);
        handoverH.setHandoverCode(String.valueOf(System.currentTimeMillis()));
        handoverH.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

        POS_HandoverHWrite handoverHWrite = new POS_HandoverHWrite();
        long insert = handoverHWrite.insert(handoverH);
        if (insert == -1) {
            throw new RuntimeException("登入 POS_HandoverH 插入数据失败");
        } else {
            C.HandoverId = handoverH.getId();
            C.HandoverCode = handoverH.getHandoverCode();
            mHandler.sendEmptyMessage(WHAT_ENTER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares with this instance so that a newer login screen, created before this one is
        // destroyed, keeps the static reference.
        if (loginActivity == this) {
            loginActivity = null;
        }
        // Prefers the email from the last login attempt over the field's current text. An
        // unchecked box writes an empty string, which initView reads as nothing remembered.
        if (cb_remember.isChecked()) {
            Sp.setLoginAccount(email != null ? email : mEmailView.getText().toString().trim());
        } else {
            Sp.setLoginAccount("");
        }
        if (cb_remember_password.isChecked()) {
            Sp.setLoginAccountPwd(mPasswordView.getText().toString().trim());
        }else {
            Sp.setLoginAccountPwd("");
        }
    }

    /**
     * 获取新的版本通知
     *
     * @param mVersionBean
     */
    @Override
    public void onSuccess(VersionBean mVersionBean) {
        // versionNum is parsed as an integer and compared with the installed version code. For
        // example, "25" against code 24 opens the update dialog, while "24" shows the up-to-date
        // message. The server's description follows the header line when it is non-empty.
        if (mVersionBean.getData() != null && !TextUtils.isEmpty(mVersionBean.getData().getVersionNum()) && Integer.valueOf(mVersionBean.getData().getVersionNum()) > AppUtils.getVersionCode(this)) {
            VersionActivityDialog.launch(this, !TextUtils.isEmpty(mVersionBean.getData().getVerDesc()) ? "发现新版本\n" + mVersionBean.getData().getVerDesc() : "发现新版本", mVersionBean, false);
        } else {
            T.showShort("当前版本为最新版");
        }
    }

    /**
     * 获取版本通知失败
     *
     * @param anError
     */
    @Override
    public void onFailure(OkHttpException anError) {
        // Shows the error text from the version request.
        T.showLong(anError.getEmsg());
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Collects only the permissions not yet granted and asks for them in one request with code
        // 1. When all are granted, nothing is requested.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.VIBRATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }


    private void showSelectDialog() {
        String[] items;
        // Standalone mode lists only the version check, so choices 1 and 2 (incremental and full
        // data download) can only be picked in cloud mode.
        if (C.isYun)
            items = new String[]{"更新最新版本", "下载最新数据", "下载全部数据"};
        else
            items = new String[]{"更新最新版本"};
        AlertDialog dialogMenu = new AlertDialog.Builder(this)
                .setTitle("更多")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Passes this activity as the listener, so the result comes back
                                // to onSuccess or onFailure above.
                                VersionRequest.getVersionDownload(BaseLoginActivity.this, true, BaseLoginActivity.this);
                                break;
                            case 1:
                                doDownload(false);
                                break;
                            case 2:
                                doDownload(true);
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        // When isSelf() is true, the dialog window is made non-focusable before it is shown, so
        // showing it does not take focus from the window while immersive mode is applied to the
        // dialog's decor view. The flag is cleared in onShow so the list can take focus again.
        dialogMenu.getWindow().setGravity(Gravity.CENTER);
        if (isSelf()) {
            Window window = dialogMenu.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialogMenu.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        FullScreenUtil.fullScreenImmersive(window.getDecorView());
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            }
        }
        dialogMenu.show();
    }

    /**
     * Used by initView and the POS client picker. Every outcome, including a failed image
     * download, runs initData, so the login screen always finishes loading its store and client.
     */
    private void doPosClientDownload(boolean fullDown) {
        DataDownloadUtil dataDownloadUtil = new DataDownloadUtil(this, fullDown);
        dataDownloadUtil.setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                initData();
            }

            @Override
            public void onDownloadFail(String message) {
                initData();
            }

            @Override
            public void onDownloadImageFail() {
                initData();
            }
        }).doPosClientDownload();
    }

    /**
     * Started from the "more" menu. Success or a failed image download asks to confirm a restart
     * through U.restartApp(), while a failed data download only shows its message and keeps the
     * app running.
     */
    private void doDownload(boolean fullDown) {
        DataDownloadUtil dataDownloadUtil = new DataDownloadUtil(this, fullDown);
        dataDownloadUtil.setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                CommonConfirmDialog dialog = new CommonConfirmDialog(BaseLoginActivity.this, "确定后将重启软件", "确定");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dlg) {
                        U.restartApp();
                    }
                }).show();
            }

            @Override
            public void onDownloadFail(String message) {
                new CommonConfirmDialog(BaseLoginActivity.this, message, "确定").show();
            }

            @Override
            public void onDownloadImageFail() {
                CommonConfirmDialog dialog = new CommonConfirmDialog(BaseLoginActivity.this, "图片下载失败，重启后在数据同步界面重新下载", "确定");
                dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dlg) {
                        U.restartApp();
                    }
                }).show();
            }
        }).doExecuteDownload();
    }

    private CustomProgress downloadProgressDialog;
}
