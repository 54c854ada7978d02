/*
 * Lets a store operator configure payment channels from one settings screen, with three switches
 * that persist their state through Sp and three buttons that each run a network request. Each
 * switch is set from its stored value before its listener is attached, and the listener writes
 * every change back. The three button requests are queryPayConfigList, getSXFConfig and setNSPay.
 * On success they rewrite local tables and adjust POS_Payment rows. After changing payments they
 * clear the payment read cache and send a local broadcast so the enabled channels can be reloaded.
 * A child fragment chosen by whether a service token is stored fills the lower content area.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.zenlevex.monitor.MonitorService;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PayConfigBean;
import com.evvitor.aibaopos.http.bean.SXFconfig;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PaymentModifyNSFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SXFConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.wp_store_payconfigWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

public class BasePayFragment extends MyFragment {

    private Button btn_getsxf;
    private Button btn_PayConfig;
    private Button btn_PayNSConfig;
    /**
     * Toggling this switch persists the flag and also starts or stops MonitorService.
     */
    private Switch openPayGYNHBox;
    private Switch firstUseAbWx;
    private Switch openFacePay;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void bindViews() {
        btn_getsxf = (Button) findViewById(R.id.btn_getsxf);
        btn_PayConfig = (Button) findViewById(R.id.btn_PayConfig);
        btn_PayNSConfig = (Button) findViewById(R.id.btn_PayNSConfig);
        openPayGYNHBox = (Switch) findViewById(R.id.openPayGYNHBox);

        firstUseAbWx = (Switch) findViewById(R.id.first_use_payment_wx);
        // The stored value is applied before the listener is attached, so restoring the saved
        // state does not fire a redundant write back to Sp.
        firstUseAbWx.setChecked(Sp.getFirstUseAbWx());
        firstUseAbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setFirstUseAbWx(b);
            }
        });

        openPayGYNHBox.setChecked(Sp.getOpenPayGYNHBox());
        openPayGYNHBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setOpenPayGYNHBox(b);
                // Branches on the value just read back from Sp rather than on b, so the service
                // action follows whatever was persisted.
                if (Sp.getOpenPayGYNHBox()) {
                    // Starting and stopping the service each run on a fresh background thread, so
                    // the listener returns without waiting on either call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("开启贵阳农行盒子");
                            Log.i("onStart", "开启贵阳农行盒子");
                            getContext().startService(new Intent(getContext(), MonitorService.class));
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("关闭贵阳农行盒子");
                            Log.i("onStart", "关闭贵阳农行盒子");
                            getContext().stopService(new Intent(getContext(), MonitorService.class));
                        }
                    }).start();
                }
            }
        });

        // Registers the three buttons so their clicks reach onMultiClick; the face-pay switch is
        // wired separately below.
        setViewClick(btn_getsxf, btn_PayConfig, btn_PayNSConfig);
        openFacePay = (Switch) findViewById(R.id.open_face_pay);
        openFacePay.setChecked(Sp.getOpenFacePay());
        openFacePay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setOpenFacePay(b);
            }
        });
    }

    @Override
    protected void initView() {
        loadFragment();
    }

    /**
     * 加载Fragment
     */
    public void loadFragment() {
        // With no stored service token the container shows PayRegisterFragment, otherwise
        // PayBindFragment; replace keeps only one child in fragment_pay_content.
        if (TextUtils.isEmpty(Sp.getServiceToken())) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_pay_content, new PayRegisterFragment()).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_pay_content, new PayBindFragment()).commit();
        }
    }

    @Override
    public void onMultiClick(View view) {
        // Routes each button to its request, and any other view falls through to the MyFragment
        // handling.
        if (view == btn_getsxf) {
            getSXFConfig();
        } else if (view == btn_PayConfig) {
            queryPayConfigList();
        } else if (view == btn_PayNSConfig) {
            setNSPay();
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Fetches the store's pay configs with the same request as queryPayConfigList and stores them
     * the same way. It then looks for an "NS" entry that already has a local POS_Payment row and
     * either opens PaymentModifyNSFragment or reports success.
     */
    private void setNSPay() {
        VersionRequest.queryPayConfigList(getContext(), C.StoreId, new DisposeDataListener<PayConfigBean>() {
            @Override
            public void onSuccess(PayConfigBean responseObj) {
                // A null response, null data or an empty list only shows a toast, and nothing is
                // written locally.
                if (responseObj == null || responseObj.getData() == null || responseObj.getData().size() == 0) {
                    T.showShort("该支付通道未开通,请到后台配置");
                } else {
                    //拿到配置文件后清缓存
                    new wp_store_payconfigWrite().clear();
                    // The table is cleared before replace, so configs missing from the new
                    // response do not survive. reloadPayConfig does nothing in this class;
                    // subclasses can override it to react to the rewritten table.
                    new wp_store_payconfigWrite().replace(responseObj.getData());
                    reloadPayConfig();
                    POS_PaymentRead payMentRead = new POS_PaymentRead();
                    for (wp_store_payconfig e : responseObj.getData()) {
                        POS_Payment payment = payMentRead.existPayCode(e.getPayType());
                        // Entries of any other pay type, and "NS" entries with no matching local
                        // payment, are skipped silently.
                        if (payment != null && "NS".equals(e.getPayType())) {
                            //对比状态
                            if (payment != null && "NS".equals(e.getPayType())) {
                                // If no code port is saved yet, the NS dialog opens with this
                                // config so one can be entered; otherwise the channel counts as
                                // open and only a success toast is shown.
                                if (TextUtils.isEmpty(SPUtils.getCodePort())) {
                                    PaymentModifyNSFragment.newInstance(e).show(getFragmentManager(), null);
                                } else {
                                    T.showShort("开通成功");
                                }

                            } else if (payment != null && "NS".equals(e.getPayType())) {
                                PaymentModifyNSFragment.newInstance(e).show(getFragmentManager(), null);
                            } else {
                                T.showShort("该支付通道未开通,请到后台配置");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {

                // Shows the server's error text when present, otherwise a fixed retry message.
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showShort(e.getEmsg());
                } else {
                    T.showShort("获取官方支付通道失败，请重试");
                }
            }
        });
    }

    /**
     * Requests the SXF merchant configuration, stores it as the single local POS_SXFConfig row and
     * enables the matching payment.
     */
    private void getSXFConfig() {
        VersionRequest.getSXFConfig(getContext(), new DisposeDataListener<SXFconfig>() {
            @Override
            public void onSuccess(SXFconfig fconfig) {
                // Only error code 0 is treated as success. 28010, 28011, 28012, 28013 and 99999
                // each map to a fixed message, and any other code shows the response's own msg.
                if (fconfig.getErrorCode() == 0) {
                    POS_SXFConfig posConfig = new POS_SXFConfig();
                    // Each save gets a fresh UUID and the current C.StoreId, so the row is rebuilt
                    // rather than updated in place.
                    posConfig.setId(SqlUtils.getUUID());
                    posConfig.setStoreId(C.StoreId);
                    posConfig.setRalvitecSxfMno(fconfig.getData().getMno());
                    posConfig.setRalvitecSxfOrgid(fconfig.getData().getRalvitecSxfOrgid());
                    posConfig.setRalvitecSxfPrikey(fconfig.getData().getRalvitecSxfPrikey());
                    posConfig.setRalvitecSxfPublicKey(fconfig.getData().getRalvitecSxfPublicKey());
                    posConfig.setSxfPublicKey(fconfig.getData().getSxfPublicKey());
                    // Clearing before the insert keeps at most one SXF config row in the table.
                    new POS_SXFConfigWrite().clear();
                    new POS_SXFConfigWrite().insert(posConfig);
                    T.showShort("开通成功");

                    POS_PaymentRead posmentRead = new POS_PaymentRead();
                    // If sxf() finds a payment row, it is enabled and written. The read cache is
                    // then cleared so later reads see the change, and the broadcast tells
                    // listeners to refresh.
                    POS_Payment payment = posmentRead.sxf();
                    if (payment != null) {
                        payment.setDisabled(false);
                        new POS_PaymentWrite().update(payment);
                        posmentRead.clearcache();
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PAYMENT"));
                    }

                } else if (fconfig.getErrorCode() == 28010) {
                    T.showShort("未进件，请先进件");
                } else if (fconfig.getErrorCode() == 28011) {
                    T.showShort("没有查询到商户信息，可能是没有进件成功");
                } else if (fconfig.getErrorCode() == 28012) {
                    T.showShort("调用随行付接口失败");
                } else if (fconfig.getErrorCode() == 28013) {
                    T.showShort("调用aibaopay模块失败");
                } else if (fconfig.getErrorCode() == 99999) {
                    T.showShort("系统维护中，请稍后再试");
                } else {
                    // The fallback uses a long toast because the message text comes from the
                    // server and may be longer than the fixed ones.
                    T.showLong(fconfig.getMsg());
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Shows the server's error text when present, otherwise a fixed message naming the
                // SXF channel.
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showShort(e.getEmsg());
                } else {
                    T.showShort("开通随行付失败");
                }

            }
        });

    }


    /**
     * Fetches the store's pay configs, replaces the local wp_store_payconfig table with them and
     * enables each local payment whose code matches a returned pay type.
     */
    private void queryPayConfigList() {
        VersionRequest.queryPayConfigList(getContext(), C.StoreId, new DisposeDataListener<PayConfigBean>() {
            @Override
            public void onSuccess(PayConfigBean responseObj) {
                // Logs the whole response as JSON before validation, so empty or null responses
                // are recorded too.
                Log.e("wp_store_payconfig", "responseObj:" + JSONObject.toJSONString(responseObj));
                if (responseObj == null || responseObj.getData() == null || responseObj.getData().size() == 0) {
                    T.showShort("该支付通道未开通,请到后台配置");
                } else {
                    //拿到配置文件后清缓存
                    new wp_store_payconfigWrite().clear();
                    new wp_store_payconfigWrite().replace(responseObj.getData());
                    reloadPayConfig();
                    // The success toast is shown once the config table is saved, before the
                    // payment rows are updated.
                    T.showShort("开通成功");
                    POS_PaymentRead posmentRead = new POS_PaymentRead();
                    POS_PaymentWrite posMentWrite = new POS_PaymentWrite();
                    for (wp_store_payconfig e : responseObj.getData()) {
                        Log.e("wp_store_payconfig", JSONObject.toJSONString(e));
                        // existPayCode returns null when no local payment has this pay type, and
                        // such configs change nothing.
                        POS_Payment payment = posmentRead.existPayCode(e.getPayType());

                        // Every matched payment except "ZFB" is set enabled; a "ZFB" row keeps its
                        // current disabled state. For example, a response with "NS" and "ZFB"
                        // where both exist locally enables only the "NS" payment.
                        if (payment != null && !"ZFB".equals(e.getPayType())) {
                            payment.setDisabled(false);
                            posMentWrite.update(payment);
                        }
                    }
                    // The cache is cleared once after the loop instead of per row, and the
                    // broadcast is sent even when no payment changed.
                    posmentRead.clearcache();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PAYMENT"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Same failure handling as setNSPay: the server's message if present, else the
                // fixed retry text.
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showShort(e.getEmsg());
                } else {
                    T.showShort("获取官方支付通道失败，请重试");
                }
            }
        });
    }

    /**
     * 重新加载支付配置
     */
    protected void reloadPayConfig() {

    }
}
