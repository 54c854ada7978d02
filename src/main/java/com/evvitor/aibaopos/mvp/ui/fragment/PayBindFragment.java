/*
 * Shows the stored payment service number and lets the user open one of two payment apply pages in
 * a web browser. initView reads the number from Sp once and puts it in the text box. Each button
 * builds a page address that ends with that number as the StoreId query value, then hands it to
 * whatever app handles a VIEW intent.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.baselibrary.util.T;

public class PayBindFragment extends MyFragment{

    private Button mBt_wx;
    private Button mBt_zfb;
    private EditText mServiceNo; //账户编号
    /**
     * Read once in initView; the URLs use this value, so edits typed into mServiceNo are never
     * sent.
     */
    private String serviceNo;

    @Override
    protected void bindViews() {
        mServiceNo = (EditText) findViewById(R.id.serviceNo);
        mBt_wx = (Button) findViewById(R.id.bt_wx);
        mBt_zfb = (Button) findViewById(R.id.bt_zfb);
    }

    @Override
    protected void initView() {
        setViewClick(mBt_wx,mBt_zfb);
        serviceNo = Sp.getServiceNo();
        mServiceNo.setText(serviceNo);
    }


    @Override
    public void onMultiClick(View v) {
        if (v==mBt_wx){
            try {
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                // An empty stored number gives a URL ending in "StoreId=" with no value.
                Uri content_url = Uri.parse("http://www.payapply.example:88/sellerpad/wxpayapply/index?StoreId="+serviceNo);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e){
                T.showShort("打开失败，请安装浏览器！");
            }
        }else if (v==mBt_zfb){
            try {
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.payapply.example:88/sellerpad/alipayapply/index?StoreId="+serviceNo);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e){
                T.showShort("打开失败，请安装浏览器！");
            }
        }else {
            super.onMultiClick(v);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pay_bind;
    }

}
