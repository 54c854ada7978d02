/*
 * Holds three strings for a brand, id, key and title, each null until set. Nothing here checks
 * that id and key differ or agree.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 商品品牌
 */
public class TransferItemBrandBean implements java.io.Serializable {
    private String id;
    private String key;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
