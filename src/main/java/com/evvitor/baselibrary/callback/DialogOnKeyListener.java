/*
 * Makes Enter or numpad Enter click an AlertDialog's positive button when the key is released;
 * both the press and release of these keys return true even for other dialog types, and all other
 * keys pass through.
 */
package com.evvitor.baselibrary.callback;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;

public class DialogOnKeyListener implements DialogInterface.OnKeyListener{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (KeyEvent.ACTION_UP == event.getAction() && dialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.performClick();

            }
            return true;
        }
        return false;
    }
}
