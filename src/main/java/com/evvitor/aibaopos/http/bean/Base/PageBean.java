/*
 * Generic page of results: a record list typed by T plus four counters. All values are stored as
 * given, with no checks among them. ExpressInfoBean fixes T.
 */
package com.evvitor.aibaopos.http.bean.Base;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询的返回：records为本页记录，total为总条数，pages为总页数，current为当前页，size为每页条数
 */
public class PageBean<T> implements Serializable {
    /**
     * Null until set, so an unset page differs from one with an empty list.
     */
    private List<T> records;
    /**
     * None of these counters is derived here, so pages is not recomputed from total and size.
     */
    private int total;
    private int size;
    private int current;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
