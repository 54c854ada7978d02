/*
 * Limits a numeric field to a maximum count of digits before and after the decimal point, where -1
 * means no limit, by correcting the text after each change. Each afterTextChanged call makes at
 * most one edit, and that edit triggers the watcher again, so repeated passes settle the text.
 */
package com.evvitor.aibaopos.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 数字输入框输入控制
 */
public class MyWatcher implements TextWatcher {

    private int beforeDot;//最大整数位数
    private int afterDot;//最大小数位数

    public MyWatcher(int beforeDot, int afterDots) {
        this.beforeDot = beforeDot;
        this.afterDot = afterDots;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void afterTextChanged(Editable editable) {
        judge(editable);
    }

    /**
     * 0.输入0进行跳过    1.防止.前是0    2.防止大于最大位宽
     */
    private void judge(Editable editable) {
        // Examples: ".5" becomes "0.5", "00" becomes "0", "05" becomes "5" while "0.5" is kept.
        // With beforeDot 3, "1234" becomes "123"; with afterDot 2, "1.234" becomes "1.23". Once
        // the text has a point, the integer part is no longer checked.
        String number = editable.toString();
        int findFirst = number.indexOf(".");
        if (findFirst == 0) {
            editable.insert(0, "0");
        } else if (number.equals("00")) {
            editable.delete(1, 2);
        } else if (number.startsWith("0") && number.length() > 1 && (findFirst == -1 || findFirst > 1)) {
            editable.delete(0, 1);//防止0开头的不是0.
        } else if (findFirst < 0 && beforeDot == -1) {
            //当前没有.并且没有标准
        } else if (findFirst < 0 && beforeDot != -1) {
            // 无 .
            if (number.length() > beforeDot) {//输入的整数超过了最大整数位
                // Removes the character at index beforeDot. That is the character just typed only
                // when typing happens at the end of the field.
                editable.delete(beforeDot, beforeDot + 1);
            }
        } else {
            // 有 .
            int decimalDigits = number.length() - findFirst - 1;//输入的小数位数
            if (decimalDigits > afterDot && afterDot != -1) {//输入的小数超过了最大小数位
                editable.delete(findFirst + afterDot + 1, findFirst + afterDot + 2);
            }
        }
    }
}
