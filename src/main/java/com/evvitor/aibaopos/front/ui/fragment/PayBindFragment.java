/*
 * Shows the stored service number and opens one of two browser pages, each built by appending that
 * number as the StoreId query value. Clicks on the two buttons are routed to onMultiClick. If no
 * activity can handle the VIEW intent, the exception is caught and a message is passed to
 * T.showShort.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.baselibrary.util.T;

public class PayBindFragment extends MyFragment {
    private EditText mServiceNo;
    private Button mBt_wx;
    private Button mBt_zfb;

    /**
     * Read once from Sp in initView and used in both URLs; edits made in the EditText are not read
     * back, so the URL always uses the stored number.
     */
    private String serviceNo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pay_bind;
    }

    @Override
    protected void bindViews() {
        mServiceNo = (EditText) findViewById(R.id.serviceNo);
        mBt_wx = (Button) findViewById(R.id.bt_wx);
        mBt_zfb = (Button) findViewById(R.id.bt_zfb);
    }

    @Override
    protected void initView() {
        super.initView();
        // Both buttons go to setViewClick; onMultiClick below compares the clicked view with them
        // by reference.
        setViewClick(mBt_wx, mBt_zfb);
        serviceNo = Sp.getServiceNo();
        mServiceNo.setText(serviceNo);
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_wx) {
            try {
                Intent intentWX = new Intent();
                intentWX.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://pay-portal.example:88/sellerpad/wxpayapply/index?StoreId=" + serviceNo);
                intentWX.setData(content_url);
                startActivity(intentWX);
            } catch (Exception e) {
                T.showShort("打开失败，请安装浏览器！");
            }

        } else if (v == mBt_zfb) {
            try {
                Intent intentZFB = new Intent();
                intentZFB.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://pay-portal.example:88/sellerpad/alipayapply/index?StoreId=" + serviceNo);
                intentZFB.setData(content_url);
                startActivity(intentZFB);
            } catch (Exception e) {
                T.showShort("打开失败，请安装浏览器！");
            }
        } else {
            // Clicks on any other view go to MyFragment's handling.
            super.onMultiClick(v);
        }
    }
}
