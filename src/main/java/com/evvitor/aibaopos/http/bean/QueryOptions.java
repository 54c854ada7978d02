/*
 * Public filter fields: a time range, an order number defaulting to empty, and two position
 * indexes.
 */
package com.evvitor.aibaopos.http.bean;

public class QueryOptions {
    public String timeStart;
    public String timeEnd;
    public String orderNo = "";//单号
    public int timePosition = 2;
    public int statusPosition = 0;
}
