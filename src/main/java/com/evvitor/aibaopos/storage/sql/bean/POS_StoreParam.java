/*
 * Holds one store parameter row, extending BaseBean, as four string fields; every setter stores
 * its argument as given and every getter returns it, with no checking or conversion.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**门店参数表（POS本地数据）
 * 
 */
public class POS_StoreParam extends BaseBean {

    private String ParamKey;
    /**
     * The value stays text whatever ParamType holds, and nothing here parses it.
     */
    private String ParamValue;
    private String ParamType;
    private String LastUpdateTime;

    public void setParamKey(String ParamKey){this.ParamKey=ParamKey;}
    public String getParamKey(){return this.ParamKey;}
    public void setParamValue(String ParamValue){this.ParamValue=ParamValue;}
    public String getParamValue(){return this.ParamValue;}
    public void setParamType(String ParamType){this.ParamType=ParamType;}
    public String getParamType(){return this.ParamType;}
    public void setLastUpdateTime(String LastUpdateTime){this.LastUpdateTime=LastUpdateTime;}
    public String getLastUpdateTime(){return this.LastUpdateTime;}
}
