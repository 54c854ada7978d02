/*
 * Payment SDK bound to the "CCB" pay type: the constructor loads that type's stored config into
 * the inherited wp_store_payconfig field and hands it to initPayConfig.
 */
package com.evvitor.aibaopos.paysdk.ccb;

import android.content.Context;

import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;

public class CCBPaySdk extends SimpleSdk {

    public CCBPaySdk(Context context) {
        super(context);

        // Runs after super(context), so getPayType supplies the lookup key here.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {

    }

    @Override
    protected String getPayType() {
        return "CCB";
    }

    @Override
    public void query() {
    }
}
