/*
 * Holds barcode settings as public mutable fields with built-in default values.
 */
package com.evvitor.aibaopos.utils.bean;

public class BarcodeSetting {
    public String template = "05";
    /**
     * 电子秤条码中关联货号的前缀，未读取设置前为"22"
     */
    public String LinkElecPrefixItem = "22";
}
