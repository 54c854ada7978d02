package com.evvitor.aibaopos.utils.bean;

public class Ticket {
    /**
     * true  小票打印中显示单品原价  false  不显示
     */
    public boolean isShowRetail = true;

}
