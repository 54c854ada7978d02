/*
 * Runs the POS login screen. It checks a typed staff account and password against the local staff
 * table. It then uses the open handover record and the store parameters to decide whether to enter
 * MainActivity directly, open a new shift record first, or ask for a handover. initView wires the
 * input listeners and schedules initData to load store settings into the shared C globals in the
 * background. When no access token is held, it also fetches one for the locally stored cloud user
 * so store expiry warnings can be shown. Login state is shared through static fields on C and
 * RequestParams, and onDestroy saves or clears the remembered account.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.LoginFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.VersionBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.serialport.GuestShow;
import com.orhanobut.logger.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends MyActivity implements DisposeDataListener<VersionBean> {
    int counter = 1001;
    private EditText mPasswordView;
    private AutoCompleteTextView mEmailView;
    /**
     * Hold the trimmed values last read by attemptLogin.
     */
    private String email, password;
    private Button mEmailSignInButton;
    private CheckBox cb_remember;
    private TextView tv_name, tv_id;
    private TextView version;
    /**
     * Used by the background load in initData and synchronously by login for the handover and
     * petty cash parameters.
     */
    private POS_StoreParamRead mParamRead;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mPasswordView = (EditText) findViewById(R.id.password);
        cb_remember = (CheckBox) findViewById(R.id.cb_remember);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        version = findViewById(R.id.Version);
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
    }


    @Override
    protected void initView() {

        version.setText("版本号：V".concat(AppUtils.getVersionName(this)));
        tv_id.setText("收银机编号：01");
        // The caller may pass the store expiry date under "data". When it is present, the renewal
        // tip is shown at once, before any token response can change it.
        String endTime = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(endTime)) {
            ((TextView) findViewById(R.id.tv_tips)).setText("店铺于：" + endTime + " 到期，届时将无法使用云端功能，请尽快续费！");
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        }

        mEmailView.setOnTouchListener(new View.OnTouchListener() {
            final int DRAWABLE_LEFT = 0;
            final int DRAWABLE_TOP = 1;
            final int DRAWABLE_RIGHT = 2;
            final int DRAWABLE_BOTTOM = 3;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables array is the right-hand drawable.
                    Drawable drawable = mEmailView.getCompoundDrawables()[DRAWABLE_RIGHT];
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmailView.getLayoutParams();
                    //检测是否有图片
                    if (drawable != null) {
                        //点击在右侧图标区域内时，就把这个消费掉
                        if (event.getX() + layoutParams.leftMargin >= (mEmailView.getRight() - drawable.getBounds().width() - mEmailView.getPaddingRight()) &&
                                event.getX() + layoutParams.leftMargin <= (mEmailView.getRight() - mEmailView.getPaddingRight())) {
                            // Reached when the tap's x, shifted by the left margin, falls between
                            // the drawable's left edge and the view's inner right edge. For
                            // example, right 400, padding 10 and drawable width 30 accept 360 to
                            // 390. Returning true consumes the tap so it does not reach the text
                            // field.
                            T.showLong("首次登入系统默认账户是：1001，密码：1001，请及时修改密码！");
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // A non-empty saved account means remember was on last time, so the account is prefilled
        // and the box ticked.
        String account = Sp.getLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            mEmailView.setText(account);
            cb_remember.setChecked(true);
        } else {
            cb_remember.setChecked(false);
        }
        mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mEmailView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of Enter are consumed so the key does nothing else
                // in the field. Only the up event moves focus, so one press moves it once.
                if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            mPasswordView.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The IME Go action reuses the sign-in button's click handler.
                if (id == EditorInfo.IME_ACTION_GO) {
                    mEmailSignInButton.performClick();//模拟点击
                    return true;
                }
                return false;
            }
        });
        mPasswordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            // Hardware Enter on the password field goes through isNoFastClick, so
                            // quick repeated presses do not start several logins.
                            if (OnMultiClickListener.isNoFastClick()) {
                                attemptLogin();
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        // initData only schedules the load, so it does not delay the token request or the rest of
        // initView.
        initData();


        // A token is requested only when none is held yet, and only for a stored cloud user with
        // both a name and a password. The password is sent as its MD5 hash.
        if (TextUtils.isEmpty(RequestParams.Access_token)) {
            POS_User pos_user = new POS_UserRead().getItem();
            if (pos_user != null) {
                if (!TextUtils.isEmpty(pos_user.getUserName()) && !TextUtils.isEmpty(pos_user.getPassword())) {
                    VersionRequest.getToken(this, pos_user.getUserName(), MD5Utils.encode(pos_user.getPassword()), true, new DisposeDataListener<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean obj) {
                            C.GetTokenData = new Gson().toJson(obj);
                            // The token is kept in static fields so later requests send it as a
                            // Bearer Authorization header.
                            RequestParams.Access_token = obj.getData().getAccess_token();
                            RequestParams.Authorization = "Bearer " + RequestParams.Access_token;
                            C.CommServerAccocunt1 = obj.getData().getUsername();
                            obj.getData().getStoreCheckFlag();
                            // Only the date part of the server time is kept, so both dates parse
                            // with the same pattern.
                            String serverTime = obj.getData().getServerTime().split(" ")[0];
                            Date expiretionTime = DateUtil.parseStrToDate(obj.getData().getExpiretionTime(), "yyyy-MM-dd");
                            Date severContime = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");

                            long ssss = expiretionTime.getTime() - severContime.getTime();
                            // The L suffix keeps the product in long, since 30 days is
                            // 2,592,000,000 ms, above the int maximum. The tip shows when expiry
                            // falls from the server date up to 30 days after it. For example, 10
                            // days ahead is 864,000,000 ms.
                            if (ssss >= 0 && ssss <= 30L * 24 * 3600 * 1000) {
                                ((TextView) findViewById(R.id.tv_tips)).setText("店铺于：" + obj.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，请尽快续费！");
                                findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            // The callback can arrive after the screen has closed; in that case
                            // fragments and views are left alone.
                            if (LoginActivity.this.isDestroyed()) {
                                return;
                            }
                            // Failures with ecode -1 are ignored. Among the rest, only error codes
                            // 27013 and 27027 are acted on.
                            if (failuer.getEcode() != -1) {
                                if (failuer.getErrorCode() == 27013) {
                                    // Shows LoginFragment for the stored user.
                                    LoginFragment.newInstance(pos_user).show(getSupportFragmentManager(), null);
                                } else if (failuer.getErrorCode() == 27027) {
                                    // For 27027 the raw response is a JSON string. Its data object
                                    // holds serverTime and posStore, and posStore is itself a JSON
                                    // string carrying expiretionTime.
                                    String strRsult = (String) failuer.getResponseObj();
                                    try {
                                        JSONObject jsonObject = new JSONObject(strRsult).getJSONObject("data");
                                        String serverTime = jsonObject.getString("serverTime").split(" ")[0];
                                        String strPosStore = jsonObject.getString("posStore");
                                        String expiretionTime = new JSONObject(strPosStore).getString("expiretionTime");
                                        Date expiretionDate = DateUtil.parseStrToDate(expiretionTime, "yyyy-MM-dd");
                                        Date severContime = DateUtil.parseStrToDate(serverTime, "yyyy-MM-dd");

                                        // C.isYun is cleared for this code whatever the gap past
                                        // expiry.
                                        C.isYun = false;
                                        // 15 days is 1,296,000,000 ms, which still fits in an int.
                                        // An expiry up to 15 days past shows a grace tip. Anything
                                        // older deletes the stored cloud user. A JSONException is
                                        // only printed.
                                        if (severContime.getTime() - expiretionDate.getTime() >= 0 && severContime.getTime() - expiretionDate.getTime() <= 15 * 24 * 3600 * 1000) {
                                            ((TextView) findViewById(R.id.tv_tips)).setText("店铺于：" + expiretionTime + " 已到期，云账号保留15天，请尽快续费，否则自动转为本地单机版！");
                                            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                                        } else if (severContime.getTime() - expiretionDate.getTime() > 15 * 24 * 3600 * 1000) {
                                            T.showLong("删除云端账号成功");
                                            new POS_UserWrite().delete("");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        // Debug builds fill in 1001/1001 and log in immediately without a button press.
        if (C.isDebug) {
            mEmailView.setText("1001");
            mPasswordView.setText("1001");
            attemptLogin();
        }
    }

    private void initData() {
        //准备数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 300 ms later through mHandler, then run on a background thread so the
                // database reads do not block the UI.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        new POS_StoreRead().getItem();
                        POS_StoreConfig posStoreConfig = new POS_StoreConfigRead().getItem();
                        // The pay service number and token are copied to Sp only when the config
                        // exists and the number is non-empty. Otherwise Sp keeps its earlier
                        // values.
                        if (posStoreConfig != null) {
                            String servicC1000No = posStoreConfig.getPayServiceNo();
                            if (!TextUtils.isEmpty(servicC1000No)) {
                                Sp.setServiceNo(servicC1000No);
                                Sp.setServiceToken(posStoreConfig.getPayserviceToken());
                            }
                        }

                        //收款方式
                        mParamRead.gathering_mode();
                        //条码模板
                        mParamRead.barcode_template();
                        //零售
                        mParamRead.showRetail();


                        POS_PromHRead promHRead = new POS_PromHRead();
                        promHRead.initValid();
                        new POS_PromItemRead().initValid();

                        POS_UnitRead unitRead = new POS_UnitRead();
                        unitRead.initMap();

                        //初始化客显
                        C.guestShow = new GuestShow(Sp.getPortGuestShow(), Sp.getBaudGuestShow());
                        //是否有小票打印机
                        C.isReceiptPrinter = Sp.isReceiptPrinter();
                        //电子秤
                        C.es = new ElectronicScaleBean();
                        //小数点后保留位数
                        C.toFixed = Sp.getToFixed();
                        //金额小数点后保留位数
                        C.moneyToFixed = Sp.getMoneyToFixed();
                        //找零限制
                        C.limit_change = Sp.getLimitChange();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // onPostExecute runs on the UI thread, so the store label is set here
                        // after the background work.
                        tv_name.setText("门店：" + C.StoreName);
                    }
                }.execute();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so it is already set before any base-class setup that
        // runs within that call.
        mParamRead = new POS_StoreParamRead();
        super.onCreate(savedInstanceState);
    }

    private void attemptLogin() {
        // 存储输入值.
        email = mEmailView.getText().toString().trim();

        // The account is checked first; the password is read only once the account is non-empty.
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
        // 显示加载进度
        showProgressDialog();
        // The progress dialog stays up until login dismisses it on whichever branch it takes,
        // directly or through enter().
        login(email, password);
    }

    public void login(final String account, String password) {

        POS_StaffRead staffRead = new POS_StaffRead();
        POS_Staff staff = staffRead.login(account);
        if (null != staff) {//有查询到数据,继续做判断
            String passwordTemp = staff.getPassword();
            // The input is hashed and compared case-insensitively, so a stored hash in upper- or
            // lower-case hex both match.
            if (MD5Utils.encode(password).equalsIgnoreCase(passwordTemp)) {//密码相同

                // Staff of type S are refused before any global state is set.
                if (StaffTypeNo.S.compareTo(staff.getStaffTypeNo()) == 0) {
                    T.showShort("导购员不允许登录系统.");
                    dismissProgressDialog();
                    return;
                }

                // Set before the handover checks because the handover dialogs read C.posStaff.
                C.StoreId = staff.getStoreId();
                C.posStaff = staff;

                // Handover is enforced only when the parameter value is exactly "1".
                boolean needHandover = "1".equals(mParamRead.NeedHandover().getParamValue());
                POS_HandoverHRead handoverHRead = new POS_HandoverHRead();
                // An open handover record decides the path; handover() creates records with status
                // 0.
                POS_HandoverH handoverH = handoverHRead.status0();
                if (null != handoverH) {
                    // The open shift's start time becomes the session start.
                    C.StartTime = DateUtil.parseStrToDate(handoverH.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    // The record's staff code is compared with the typed account string.
                    if (!account.equals(handoverH.getStaffCode())) {//其他员工未交班
                        // The staff name is HTML-encoded before being wrapped in the red font tag,
                        // so markup in a name is shown as text.
                        new CommonConfirmDialog(this, Html.fromHtml("用户["+"<font color=red>".concat(TextUtils.htmlEncode(handoverH.getStaffName())).concat("</font>")+"]未交班，必须交班才允许使用系统，您是否继续代替交班？"), "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // Hands over the other employee's record (its staff id), with the
                                // logged-in staff member doing it.
                                HandoverDialogFragment.show(LoginActivity.this, getSupportFragmentManager(), handoverH.getStaffId(), C.posStaff.getId(), C.posStaff.getStaffName());
                                dialog.dismiss();
                            }
                        }).show();
                        dismissProgressDialog();

                    } else {//相同员工未交班
                        // Same employee with an open shift: when handover is enforced, they simply
                        // continue it.
                        if (needHandover) {//强制交班,跳走MainActivity
                            enter();
                        } else {//不强制交班,进入系统之前,提示当前员工必须交班
                            // When handover is not enforced, the open record must still be closed
                            // before the system can be used.
                            new CommonConfirmDialog(this, "系统设置不交班功能，必须把员工未交班记录全部交班才允许使用系统。", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    HandoverDialogFragment.show(LoginActivity.this, getSupportFragmentManager(), handoverH.getStaffId(), C.posStaff.getId(), C.posStaff.getStaffName());
                                    dialog.dismiss();
                                }
                            }).show();
                            dismissProgressDialog();
                        }
                    }
                } else {//没有未交班记录
                    POS_StoreParam pettyCash = mParamRead.OpenPettyCash();
                    // Petty cash is asked for only when handover is enforced and the parameter is
                    // "Y". The progress dialog is dismissed first so the keypad dialog can be
                    // used.
                    if (needHandover && "Y".equals(pettyCash.getParamValue())) {//强制交班而且需要备用金
                        dismissProgressDialog();
                        new EditTextKeyboardDialog(LoginActivity.this, "请输入备用金", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String s) {
                                // The input type limits entry to decimal numbers, so for example
                                // "200.5" becomes 200.5 for the new shift.
                                double pettyCash = Double.parseDouble(s.toString());
                                handover(staff, pettyCash);
                                dialog.dismiss();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    } else if (needHandover) {
                        // Enforced handover without petty cash opens a shift with 0.
                        handover(staff, 0);
                    } else {
                        // Without enforced handover, no shift record is created.
                        enter();
                    }
                }
            } else {
                T.showShort("密码错误,请重新输入");
                mPasswordView.requestFocus();
                dismissProgressDialog();
            }
        } else {
            T.showShort("没有查询到该账号");
            mEmailView.requestFocus();
            dismissProgressDialog();
        }
    }


    private void enter() {
        dismissProgressDialog();
        // finish() removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 交班
     *
     * @param useraccount
     */
    private void handover(POS_Staff useraccount, double pettyCash) {
        POS_HandoverH s_HandoverH = new POS_HandoverH();
        // C.StartTime and the record's start time come from the same Date.
        C.StartTime = new Date();
        s_HandoverH.setStartTime(DateUtil.parseDateToStr(C.StartTime, "yyyy-MM-dd HH:mm:ss"));
        s_HandoverH.setPOS_Staff(useraccount);
        s_HandoverH.setId(SqlUtils.getUUID());
        s_HandoverH.setPOSId("01");
        s_HandoverH.setStatus(0);
        s_HandoverH.setPettyCash(pettyCash);
        // The handover code is the current epoch milliseconds as text.
        s_HandoverH.setHandoverCode(System.currentTimeMillis() + "");
        s_HandoverH.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // insert returning -1 means failure, which throws instead of entering.
        if (new POS_HandoverHWrite().insert(s_HandoverH) != -1) {
            enter();
        } else {
            throw new RuntimeException("登入 POS_HandoverH 插入数据失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remember choice is applied only when the screen is destroyed, using the account text
        // at that moment. If unchecked, any saved account is cleared.
        if (cb_remember.isChecked()) {
            Sp.setLoginAccount(mEmailView.getText().toString().trim());
        } else {
            Sp.setLoginAccount("");
        }
    }

    @Override
    public void onSuccess(VersionBean s) {
        // This is the VersionBean listener callback. A dialog appears only when the server's
        // integer version number is above the installed version code, for example "12" against 11.
        // If a description is present, it is appended on a new line.
        if (s.getData() != null && !TextUtils.isEmpty(s.getData().getVersionNum())) {
            if (Integer.valueOf(s.getData().getVersionNum()) > AppUtils.getVersionCode(this)) {
                String tips = "发现新版本";
                if (!TextUtils.isEmpty(s.getData().getVerDesc())) {
                    tips = tips.concat("\n").concat(s.getData().getVerDesc());
                }
                Logger.d("旧版本：%d；升级到新版本：%s", AppUtils.getVersionCode(this), s.getData().getVersionNum());
                VersionActivityDialog.launch(this, tips, s);
            }
        }
    }

    @Override
    public void onFailure(OkHttpException failure) {
        // A failure shows its error message as a long toast.
        T.showLong(failure.getEmsg());
    }
}
