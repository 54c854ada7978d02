/*
 * Deletes one extra decimal digit per edit until at most three remain.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <b>用途：</b>[限制最多只能输入三位小数]<br/>
 */

public class ThreeDecimalTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value=s.toString();
        int poi = value.indexOf(".");
        // No point, or a point at index 0, skips the check.
        if(poi<=0){
            return;
        }
        // Example: "1.23456" loses the fourth decimal and becomes "1.2346", then the delete
        // re-enters and gives "1.234".
        if(value.length()-poi-1>3){
            //多余的小数
            s.delete(poi+4,poi+5);
        }

    }
}
