/*
 * Clicks the button given in the constructor when Enter or numpad Enter is released on any dialog;
 * both down and up events of those keys return true, so the dialog does not handle them itself.
 */
package com.evvitor.baselibrary.callback;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

public class EnterOnDialogKeyListener implements DialogInterface.OnKeyListener{
    private Button btn;


    public EnterOnDialogKeyListener(Button btn) {
        this.btn=btn;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (KeyEvent.ACTION_UP == event.getAction())
                btn.performClick();

            return true;
        }
        return false;
    }
}
