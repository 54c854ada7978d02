/*
 * Shows the SXF merchant values (mno and orgid) kept in the local POS_SXFConfig row and refreshes
 * them from the server on request. bindViews fills the two text views from the stored row, if
 * there is one. The button calls VersionRequest.getSXFConfig with the fragment itself as the
 * DisposeDataListener, so the reply arrives in onSuccess or onFailure. On error code 0 the new
 * values are shown and saved. The listed error codes each show a fixed toast. Any other code
 * blanks the views and shows the server's message.
 */
package com.evvitor.aibaopos.front.ui.fragment;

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
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SXFConfigWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.T;

public class SXFConfigFragment extends MyFragment implements DisposeDataListener<SXFconfig> {
    private Button btn_getsxf;
    private TextView mnoView, orgidView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sxfconfig;
    }

    @Override
    protected void bindViews() {
        btn_getsxf = (Button) findViewById(R.id.btn_getsxf);
        mnoView = (TextView) findViewById(R.id.tv_mno);
        orgidView = (TextView) findViewById(R.id.tv_orgid);
        setViewClick(btn_getsxf);
        // A null result means nothing is stored yet, so the views keep their layout text.
        POS_SXFConfig pos_sxfConfig = new POS_SXFConfigRead().getItem();
        if (pos_sxfConfig != null) {
            mnoView.setText(pos_sxfConfig.getRalvitecSxfMno());
            orgidView.setText(pos_sxfConfig.getRalvitecSxfOrgid());
        }
    }

    @Override
    public void onMultiClick(View view) {
        if (view == btn_getsxf) {
            // The fragment passes itself as the listener, so the request ends in onSuccess or
            // onFailure below.
            VersionRequest.getSXFConfig(getContext(), this);
        } else {
            // Clicks on any other view go to the base handling.
            super.onMultiClick(view);
        }
    }

    @Override
    public void onSuccess(SXFconfig sxFconfig) {
        // Error code 0 means success: the values are shown and also written to the database,
        // updating the stored row or creating one with a fresh UUID and the current StoreId.
        if (sxFconfig.getErrorCode() == 0) {
            mnoView.setText(sxFconfig.getData().getMno());
            orgidView.setText(sxFconfig.getData().getRalvitecSxfOrgid());
            POS_SXFConfig pos_sxfConfig = new POS_SXFConfigRead().getItem();
            if (pos_sxfConfig == null) {
                pos_sxfConfig = new POS_SXFConfig();
                pos_sxfConfig.setId(SqlUtils.getUUID());
            }
            pos_sxfConfig.setStoreId(C.StoreId);
            pos_sxfConfig.setRalvitecSxfMno(sxFconfig.getData().getMno());
            pos_sxfConfig.setRalvitecSxfOrgid(sxFconfig.getData().getRalvitecSxfOrgid());
            // The key values are saved with the row but are not shown on screen.
            pos_sxfConfig.setRalvitecSxfPrikey(sxFconfig.getData().getRalvitecSxfPrikey());
            pos_sxfConfig.setRalvitecSxfPublicKey(sxFconfig.getData().getRalvitecSxfPublicKey());
            pos_sxfConfig.setSxfPublicKey(sxFconfig.getData().getSxfPublicKey());
            new POS_SXFConfigWrite().replace(pos_sxfConfig);
        } else if (sxFconfig.getErrorCode() == 28010) {
            T.showShort("未进件，请先进件");
        } else if (sxFconfig.getErrorCode() == 28011) {
            T.showShort("没有查询到商户信息，可能是没有进件成功");
        } else if (sxFconfig.getErrorCode() == 28012) {
            T.showShort("调用随行付接口失败");
        } else if (sxFconfig.getErrorCode() == 28013) {
            T.showShort("调用aibaopay模块失败");
        } else if (sxFconfig.getErrorCode() == 99999) {
            T.showShort("系统维护中，请稍后再试");
        } else {
            // For any other non-zero code the views are blanked and the server's message is shown;
            // the stored row is not changed.
            mnoView.setText("");
            orgidView.setText("");
            T.showLong(sxFconfig.getMsg());
        }
    }

    @Override
    public void onFailure(OkHttpException e) {
        // The exception's message is shown when it has text. A fixed message is used when it is
        // null or empty, which TextUtils.isEmpty treats the same.
        if (!TextUtils.isEmpty(e.getEmsg())) {
            T.showShort(e.getEmsg());
        } else {
            T.showShort("获取随行付信息失败");
        }
    }
}
