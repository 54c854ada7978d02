/*
 * Holds one key and value pair for a query request. The fields start with capitals, so field-based
 * serializers write them as Key and Value.
 */
package com.evvitor.aibaopos.http.bean;

//查询请求体
public class SelectRequestBean {

    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
