/*
 * Stores server addresses from a token response in Sp, and rewrites payment addresses so they go
 * through a configured gateway.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sp.Sp;

public class UrlUtil {
    public static void initRalvitecUrl(TokenBean bean) {
        // A missing bean or missing data leaves all stored addresses unchanged.
        if (bean == null || bean.getData() == null) {
            return;
        }
        Sp.setApos_api_domain(bean.getData().getApos_api_domain());
        Sp.setApos_webmgr_home(bean.getData().getApos_webmgr_home());
        Sp.setApos_ws_url(bean.getData().getApos_ws_url());
        Sp.setApos_waimai_domain(bean.getData().getApos_waimai_domain());
        Sp.setApos_exportdb(bean.getData().getApos_exportdb());
    }

    /**
     * 支付通道的地址；设置了支付网关地址时，改发往该地址，原主机名作路径的第一段
     */
    public static String gateway(String address) {
        String base = Sp.getPay_gateway_url();
        if (base == null || base.isEmpty()) {
            return address;
        }
        // Trailing slashes are removed from the base and the letters-plus-"://" scheme is removed
        // from the address: base G/ and an address made of a scheme, "://" and h/pay give G/h/pay.
        return base.replaceAll("/+$", "") + "/" + address.replaceFirst("^[a-zA-Z]+://", "");
    }
}
