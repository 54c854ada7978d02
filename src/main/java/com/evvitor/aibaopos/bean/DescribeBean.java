/*
 * Mutable holder describing one display item. An item is either backed by a field (field name,
 * getter name, label) or holds custom text only. It also carries prefix and suffix text,
 * alignment, line count, width and weight, and flags for custom text, blank rows and barcodes. The
 * constructors set either the field triple or the custom text with isCustom true.
 */
package com.evvitor.aibaopos.bean;

import android.text.Layout;

public class DescribeBean {
    private String fieldName;
    /**
     * Stored only as a name string; this class never looks up or calls the method.
     */
    private String getMethod;
    private String describe;
    /**
     * Prefix and suffix default to empty strings rather than null.
     */
    private String leftFix = "";//左侧单位修饰
    private String rightFix = "";//右侧单位修饰
    /**
     * Null until setAlignment is called; no default is applied.
     */
    private Layout.Alignment alignment;//对齐方式
    /**
     * Defaults to one line.
     */
    private int maxLines=1;//行数
    private boolean isCustom = false;//是否是用户自定义的文本
    private boolean isBlank = false;//是否是空白行
    private boolean isBarCode = false;//是否显示条形码
    /**
     * Defaults are width 50 and weight 1; this class does not check either value.
     */
    private float width = 50;//宽度
    private float weight = 1;//权重

    public DescribeBean() {
    }
    //用户自定义文本
    public DescribeBean(String describe) {
        // Custom-text items leave fieldName and getMethod null, and isCustom marks that case.
        this.describe = describe;
        isCustom = true;
    }
    /**
     * Field-backed item; isCustom stays false.
     */
    public DescribeBean(String field, String method, String describe) {
        fieldName = field;
        getMethod = method;
        this.describe = describe;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getGetMethod() {
        return getMethod;
    }

    public void setGetMethod(String getMethod) {
        this.getMethod = getMethod;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getLeftFix() {
        return leftFix;
    }

    public void setLeftFix(String leftFix) {
        this.leftFix = leftFix;
    }

    public String getRightFix() {
        return rightFix;
    }

    public void setRightFix(String rightFix) {
        this.rightFix = rightFix;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public boolean isBarCode() {
        return isBarCode;
    }

    public void setBarCode(boolean barCode) {
        isBarCode = barCode;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean blank) {
        isBlank = blank;
    }
}
