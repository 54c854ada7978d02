/*
 * Selects all text and requests focus when the long-pressed view is an EditText; any other view is
 * left alone, but the long click is reported handled in both cases.
 */
package com.evvitor.baselibrary.callback;

import android.view.View;
import android.widget.EditText;

/**
 * EditText全选
 */

public class SelectAllOnLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        EditText content = null;
        if (v instanceof EditText) {
            content = (EditText) v;
        }
        if (content != null) {
            content.selectAll();
            content.requestFocus();
        }
        return true;
    }
}
