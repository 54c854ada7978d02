/*
 * Extends GetToken with one extra string, serviceNo, which is read and written through its own
 * accessors.
 */
package com.evvitor.aibaopos.http.bean;

public class RegisterBean extends GetToken {

    /**
     * serviceNo : 服务编号
     * token : 千万不要让别人知道TOKEN
     */

    private String serviceNo;

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

}
