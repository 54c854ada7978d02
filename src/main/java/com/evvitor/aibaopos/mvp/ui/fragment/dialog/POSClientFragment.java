/*
 * Dialog that registers this device as a numbered POS client. initView fills read-only fields with
 * the app version, device model, serial and an IP address. The submit button turns the typed
 * number into a two-digit id, refuses one that already exists, and builds a POS_POSClient from the
 * shown fields. When C.isYun is set the record goes to the server through VersionRequest;
 * otherwise it is written to the local table. Either way a successful save sets C.POSId, notifies
 * the listener and dismisses.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.pelronex.printer.utils.NetWorkUtils;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.text.DecimalFormat;
import java.util.Date;

/**
 *
 * POS收银机编号设置
 *
 */

public class POSClientFragment extends MyDialogFragment {
    private EditText mEt_id;
    private TextView mTv_CurrentVersion;
    private TextView mTv_name;
    private TextView mTv_ip;
    private TextView mTv_mac;
    /**
     * Set through setListener and called after a successful save, just before dismiss; skipped
     * when null.
     */
    private MyOnClickListener listener;

    @Override
    protected void bindViews() {
        mTv_CurrentVersion = (TextView) findViewById(R.id.tv_CurrentVersion);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_ip = (TextView) findViewById(R.id.tv_ip);
        mTv_mac = (TextView) findViewById(R.id.tv_mac);
        mEt_id = (EditText) findViewById(R.id.et_id);

        setViewClick(new int[]{R.id.bt_submit});
        // Back presses and outside touches cannot close the dialog, so it normally ends through
        // dismiss after a save.
        setCancelable(false);

    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    /**
     * 确认编号
     */
    private void submit() {
        String posId = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("00");//不足2位时以0补足
            // Empty or non-numeric input makes parseInt throw, and the catch turns that into a
            // prompt. The pattern only pads, so 7 becomes "07", 12 stays "12" and 123 stays "123".
            int code = Integer.parseInt(mEt_id.getText().toString());//int 转 2位String
            posId = decimalFormat.format(code);
        } catch (Exception e) {
            T.showShort("请输入收银机编号");
            mEt_id.requestFocus();
            return;
        }
        POS_POSClientRead pOS_HelpRead = new POS_POSClientRead();
        // A number already known to the local table is refused before any record is built.
        boolean isP = pOS_HelpRead.isPOSId(posId);
        if (isP) {
            T.showLong("收银机编号【" + posId + "】已存在，请重新输入");
            mEt_id.requestFocus();
            return;
        }
        POS_POSClient mClient = new POS_POSClient();
        // The primary key is the store id followed by SqlUtils.getUUID(), while the padded number
        // goes into POSId.
        mClient.setId(C.StoreId.concat(SqlUtils.getUUID()));
        mClient.setPOSId(posId);
        // These values are read from the TextViews filled in initView; the MAC column receives the
        // device serial shown in tv_mac.
        mClient.setCurrentVersion(mTv_CurrentVersion.getText().toString());
        mClient.setPOSName(mTv_name.getText().toString());
        mClient.setPOSMAC(mTv_mac.getText().toString());
        mClient.setPOSIP(mTv_ip.getText().toString());
        // One timestamp string serves as both the last-login and the creation time.
        String date = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        mClient.setLastLoginTime(date);
        mClient.setCreatedTime(date);
        mClient.setStoreId(C.StoreId);
        mClient.setIsDelete(0);
        // isPhone picks the type code: "AT" with a phone remark, otherwise "M".
        if (isPhone()){
            mClient.setPOSType("AT");
            mClient.setRemark("Android手机收银");
        }else {
            mClient.setRemark("Android爱宝收银");
            mClient.setPOSType("M");
        }


        if (C.isYun) {
            VersionRequest.updatePosclientVersion(getContext(), mClient, new DisposeDataListener<BaseBean>() {
                @Override
                public void onSuccess(BaseBean responseObj) {
                    // Both code and errorCode must be 0; any other pair leaves the dialog open and
                    // shows the error code.
                    if (responseObj.getCode() == 0 && responseObj.getErrorCode() == 0) {
                        C.POSId = mClient.getPOSId();
                        if (listener != null) {
                            listener.onClick();
                        }
                        dismiss();
                    } else {
                        T.showLong("新增收银机失败" + responseObj.getErrorCode());
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    T.showLong("新增收银机" + e.getEmsg());
                }
            });
        } else {
            // Only the local path marks the record active before the replace; a result of -1
            // counts as failure.
            mClient.setActive("1");
            if (new POS_POSClientWrite().replace(mClient) == -1) {
                T.showLong("操作失败");
            } else {
                C.POSId = mClient.getPOSId();
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTv_CurrentVersion.setText(AppUtils.getVersionName(getContext()));
        mTv_name.setText(AppUtils.model());
        mTv_mac.setText(AppUtils.serial());

        String ip = NetWorkUtils.getLocalIpAddress();
        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0")) {
            ip = NetWorkUtils.getWifiIpAddress(getContext());
        }
        if(TextUtils.isEmpty(ip) || ip.equals("0.0.0.0")) {
            ip = NetWorkUtils.getMobileIpAddress();
        }

        mTv_ip.setText(ip);

    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_posclient;
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }
}
