/*
 * Trims edited text to at most two digits after its first dot on every change.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;

public class TwoDecimalTextWatcher implements TextWatcher {


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String n = s.toString();
        int sub = n.indexOf(".");
        // No dot (-1) or a leading dot (0) leaves the text unchanged.
        if (sub <= 0) return;
        // For "1.234", 5 - 1 - 1 = 3 > 2, so the character at index 4 is deleted, giving "1.23".
        if (n.length() - sub - 1 > 2) {
            s.delete(sub + 3, sub + 4);
        }
    }
}
