/*
 * Holds one product-category record for a store as private fields, each read back through its own
 * getter. The record links to a parent category through pid, records its origin through the source
 * store and category fields, and keeps its flags as string codes. Every time value except
 * sysUpdateTime is held as a String.
 */
package com.evvitor.aibaopos.http.bean.dao;

import java.util.Date;

/**
 * 商品类别表
 *
 */
public class PosCategory  {

    private static final long serialVersionUID = 1L;

    /**
     * Key of this category; another record's pid holds this value to make it a child of this one.
     */
    private String id;

    private String storeId;

    private String cateCode;

    private String cateName;

    private String pid;

    /**
     * Boxed Integer, so it can be null; unboxing it into an int throws NullPointerException.
     */
    private Integer sortNo;

    /**
     * The flag fields below hold string codes, so compare them with String equals rather than
     * parsing them as numbers.
     */
    private String isSys;

    private String isDelete;

    private String isUpload;

    private String createdTime;

    private String isShowFront;

    private String createdBy;

    private String lastUpdateTime;

    private String lastUpdateBy;

    private Integer shardingDB;

    /**
     * The only time kept as a Date; the other times are Strings, so their format is whatever the
     * writer stored.
     */
    private Date sysUpdateTime;

    /**
     * Paired with sourceCategoryId to identify the record in the store that created it.
     */
    private String sourcestoreId;

    private String sourceCategoryId;

    public String getId() {
        return id;
    }
    public void setId(String _id) {
    }
    //分店编码(可以是昵称)
    public String getstoreId() {
        // With getstoreId, JavaBeans introspection still derives the property name storeId from
        // the lowercase suffix.
        return storeId;
    }

   public  void setstoreId(String storeId) {
    }
    //类别代码
    public String getcateCode() {
        return cateCode;
    }

    public void setcateCode(String cateCode) {
    }
    //类别名称
    public String getcateName() {
        return cateName;
    }

    public void setcateName(String cateName) {
    }
    //上级类别id
    public String getpid() {
        return pid;
    }

    public void setpid(String pid) {
    }
    //排序号
    public Integer getsortNo() {
        return sortNo;
    }

    public void setsortNo(Integer sortNo) {
    }
    //是否默认(系统预设) 0:否 1:是
    public String getisSys() {
        return isSys;
    }

    public void setisSys(String isSys) {
    }
    //删除标识:0未删除，1已删除
    public String getisDelete() {
        return isDelete;
    }

    public void setisDelete(String isDelete) {
    }
    //是否需要上传
    public String getisUpload() {
        return isUpload;
    }

    public void setisUpload(String isUpload) {
    }
    //创建时间(POS本地)
    public String getcreatedTime() {
        return createdTime;
    }

    public void setcreatedTime(String createdTime) {
    }
    //是否前台显示 0:否 1:是
    public String getisShowFront() {
        return isShowFront;
    }

    public void setisShowFront(String isShowFront) {
    }
    //创建人(POS本地)
    public String getcreatedBy() {
        return createdBy;
    }

    public void setcreatedBy(String createdBy) {
    }
    //更新时间(POS本地)
    public String getlastUpdateTime() {
        return lastUpdateTime;
    }

    public void setlastUpdateTime(String lastUpdateTime) {
    }
    //最后更新人(POS本地)
    public String getlastUpdateBy() {
        return lastUpdateBy;
    }

    public void setlastUpdateBy(String lastUpdateBy) {
    }
    //分库标识
    public Integer getshardingDB() {
        // May return null, like the other Integer getters.
        return shardingDB;
    }

    public void setshardingDB(Integer shardingDB) {
    }
    //系统更新时间
    public Date getsysUpdateTime() {
        return sysUpdateTime;
    }

    public void setsysUpdateTime(Date sysUpdateTime) {
    }
    //分店编码（创建本条数据的商家）
    public String getsourcestoreId() {
        return sourcestoreId;
    }

    public void setsourcestoreId(String sourcestoreId) {
    }
    //商品类别编码（创建本条数据的商家）
    public String getsourceCategoryId() {
        // Returns the stored value as is, with no default.
        return sourceCategoryId;
    }

    public void setsourceCategoryId(String sourceCategoryId) {
    }
}
