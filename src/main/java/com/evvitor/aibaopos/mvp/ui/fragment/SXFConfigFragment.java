/*
 * Fetches a remote payment configuration when the button is tapped, stores it locally and enables
 * a matching payment method. bindViews shows any stored mno and orgid. A tap calls
 * VersionRequest.getSXFConfig with this fragment as listener, and onSuccess or onFailure handles
 * the reply. On success it writes the config row and a payment row with code "SXF", clears the
 * payment read cache and broadcasts MainGatheringFragment.ACTION_PAYMENT.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SXFconfig;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SXFConfigWrite;
import com.evvitor.aibaopos.utils.C;

/**
 * The fragment itself is the network listener, so the reply comes back to onSuccess or onFailure
 * below.
 */
@Deprecated
public class SXFConfigFragment extends MyFragment implements DisposeDataListener<SXFconfig>{

    private Button btn_getsxf;
    private TextView mnoView;
    private TextView orgidView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sxfconfig;
    }

    @Override
    protected void bindViews() {
        btn_getsxf=(Button) findViewById(R.id.btn_getsxf);
        mnoView= (TextView) findViewById(R.id.tv_mno);
        orgidView= (TextView) findViewById(R.id.tv_orgid);
        setViewClick(btn_getsxf);

        // The saved config is read at bind time so the fields show values from an earlier fetch;
        // nothing is shown when none is stored.
        POS_SXFConfigRead posSXFConfigRead=new POS_SXFConfigRead();
        POS_SXFConfig  posSXFConfig=posSXFConfigRead.getItem();
        if (posSXFConfig!=null){
            mnoView.setText(posSXFConfig.getRalvitecSxfMno());
            orgidView.setText(posSXFConfig.getRalvitecSxfOrgid());
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_getsxf) {
           getSXFconfig();
        }else{
            super.onMultiClick(v);
        }
    }

    private void getSXFconfig() {
        VersionRequest.getSXFConfig(getContext(),this);
    }

    @Override
    public void onSuccess(SXFconfig sxFconfig) {
        // Error code 0 is success: the fields are shown, the config row is created or updated, and the SXF
        // payment method is created or updated.
        if (sxFconfig.getErrorCode()==0){
            mnoView.setText(sxFconfig.getData().getMno());
            orgidView.setText(sxFconfig.getData().getRalvitecSxfOrgid());

            // An existing config row keeps its id, so replace overwrites that row. A new id is
            // made only when none is stored.
            POS_SXFConfig sxfConfig=new POS_SXFConfigRead().getItem();
            if (sxfConfig==null){
                sxfConfig=new POS_SXFConfig();
                sxfConfig.setId(SqlUtils.getUUID());
            }
            sxfConfig.setStoreId(C.StoreId);
            sxfConfig.setRalvitecSxfMno(sxFconfig.getData().getMno());
            sxfConfig.setRalvitecSxfOrgid(sxFconfig.getData().getRalvitecSxfOrgid());
            sxfConfig.setRalvitecSxfPrikey(sxFconfig.getData().getRalvitecSxfPrikey());
            sxfConfig.setRalvitecSxfPublicKey(sxFconfig.getData().getRalvitecSxfPublicKey());
            sxfConfig.setSxfPublicKey(sxFconfig.getData().getSxfPublicKey());
            // All key fields from the reply are copied before the single replace.
            new POS_SXFConfigWrite().replace(sxfConfig);

            // The payment row found by sxf() is reused when present. It is enabled, marked with
            // isUpload 0 and given sort number 90.
            POS_Payment posPayment=new POS_PaymentRead().sxf();
            if (posPayment==null){
                posPayment=new POS_Payment();
                posPayment.setId(SqlUtils.getUUID());
            }
            posPayment.setPayCode("SXF");
            posPayment.setPayName("随行付");
            posPayment.setDisabled(false);
            posPayment.setIsUpload(0);
            posPayment.setSortNo(90);
            new POS_PaymentWrite().replace(posPayment);
            // The cache is cleared after the write so later payment reads see the new row. The
            // broadcast then notifies listeners of ACTION_PAYMENT.
            new POS_PaymentRead().clearcache();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(MainGatheringFragment.ACTION_PAYMENT));
        }else if (sxFconfig.getErrorCode()==28010){
            com.evvitor.baselibrary.util.T.showShort("未进件，请先进件");
        }else if (sxFconfig.getErrorCode()==28011){
            com.evvitor.baselibrary.util.T.showShort("没有查询到商户信息，可能是没有进件成功");
        }else if (sxFconfig.getErrorCode()==28012){
            com.evvitor.baselibrary.util.T.showShort("调用随行付接口失败");
        }else if (sxFconfig.getErrorCode()==28013){
            com.evvitor.baselibrary.util.T.showShort("调用aibaopay模块失败");
        }else if (sxFconfig.getErrorCode()==99999){
            com.evvitor.baselibrary.util.T.showShort("系统维护中，请稍后再试");
        } else{
            mnoView.setText("");
            orgidView.setText("");
            com.evvitor.baselibrary.util.T.showLong(sxFconfig.getMsg());
        }

    }

    @Override
    public void onFailure(OkHttpException okHttpException) {
        // The exception's message is shown when it has one, and a default failure text otherwise.
        if (!TextUtils.isEmpty(okHttpException.getEmsg())) {
            com.evvitor.baselibrary.util.T.showShort(okHttpException.getEmsg());
        } else {
            com.evvitor.baselibrary.util.T.showShort("开通随行付失败");
        }
    }


}
