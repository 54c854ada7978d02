/*
 * Clicks the button given in the constructor when Enter or numpad Enter is released on a view;
 * down and up events of those keys both return true, so the view stops processing them.
 */
package com.evvitor.baselibrary.callback;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class EnterOnKeyListener implements View.OnKeyListener{
    private Button btn;


    public EnterOnKeyListener(Button btn) {
        this.btn=btn;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                btn.performClick();
            }
            return true;
        }
        return false;
    }
}
