/*
 * Clamps a numeric text field to 0..100 after each edit, toasting a message and writing the bound;
 * the write re-enters this watcher, which then finds the value in range.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvitor.baselibrary.util.T;

/**
 * <b>用途：</b>输入值限制在0到100之间<br/>
 */

public class TextWatcher0_100 implements TextWatcher{
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //判断是否大于最大值
        try {
            String value=s.toString();
            // Unparseable text, such as an empty field or a lone minus sign, throws and is left as
            // typed.
            double v = Double.parseDouble(value);
            if (v > 100) {
                T.showShort("输入值不能大于100");
                s.replace(0,value.length(),"100");
            }else if(v<0){
                T.showShort("输入值不能小于0");
                s.replace(0,value.length(),"0");
            }
        }catch (NumberFormatException e){
        }
    }
}
