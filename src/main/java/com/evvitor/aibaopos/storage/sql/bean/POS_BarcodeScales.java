/*
 * Holds the name, IP, brand, status and last-update time of one record on top of the BaseBean
 * fields, each reached through a plain getter and setter that does no checking. Status uses the
 * three int constants declared below.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_BarcodeScales extends BaseBean {
    private String Name;
    private String IP;
    private String Brand;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_CONN = 1;
    public static final int STATUS_BREAK = 2;
    /**
     * Starts at STATUS_BREAK (2) until setStatus is called, and setStatus stores any int exactly
     * as given.
     */
    private int Status = STATUS_BREAK;//默认断连状态


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    private String LastUpdateTime;

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }
}
