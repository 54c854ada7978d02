/*
 * Row bean in which each instance describes one field of one class: the class, its package, the
 * field, the field's accessor method, and remarks for the class and the field. A class with
 * several fields takes several rows that repeat the same className, packageName and classRemark.
 * It only stores values and does not check them against real classes.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * One row of LOC_POS_TableReflex: a field of a class, its accessor method and its remarks.
 */
public class LOC_POS_TableReflex extends BaseBean {

    private String className;
    private String packageName;
    private String fieldName;
    /**
     * methodName is free text, and nothing here checks that it names an accessor of fieldName.
     */
    private String methodName;
    private String classRemark;
    private String fieldRemark;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getClassRemark() {
        return classRemark;
    }

    public void setClassRemark(String classRemark) {
        this.classRemark = classRemark;
    }

    public String getFieldRemark() {
        return fieldRemark;
    }

    public void setFieldRemark(String fieldRemark) {
        this.fieldRemark = fieldRemark;
    }
}
