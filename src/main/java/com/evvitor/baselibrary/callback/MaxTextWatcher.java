/*
 * Caps a numeric text field at max: after each edit the text is parsed, and a larger value is
 * replaced by max shown to at most two decimals, with a toast of desc or a default message.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

/**
 * <b>用途：</b>输入框输入小数后 输入框不可超过指定值 <br/>
 */

public class MaxTextWatcher implements TextWatcher {

    double max ;
    private String desc;

    public MaxTextWatcher(double max) {
        this.max = max;
    }
    public MaxTextWatcher(double max, String desc) {
        this.max = max;
        this.desc =desc;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            //判断是否大于最大值
            String value=s.toString();
            if(".".equals(value)){//当小数点前什么都没有输入时 给0(int).00
                value="0.00";
            }
            // Text that doesn't parse, such as an empty field or a lone minus sign, throws and is
            // ignored.
            double v = Double.parseDouble(value);
            if (v > max) {
                String maxStr = Decimal.getTD(max);
                // getTD rounds half up and can land above max: 9.999 becomes "10", so it is
                // floored to "9.99" instead, and the re-entrant call after replace then finds the
                // value in range.
                if (Double.parseDouble(maxStr) > max) {
                    maxStr = BigDecimal.valueOf(max).setScale(2, RoundingMode.FLOOR).stripTrailingZeros().toPlainString();
                }
                T.showShort(TextUtils.isEmpty(desc)?"不能大于"+maxStr:desc);
                s.replace(0,s.length(),maxStr);
            }
        } catch (NumberFormatException e) {

        }
    }
}
