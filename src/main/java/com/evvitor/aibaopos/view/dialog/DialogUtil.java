/*
 * Adds an app-specific helper to the shared dialog utilities: item shows a single-button message
 * that no product with the given code was found.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;

public class DialogUtil extends DialogBaseUtils {

    /**
     * 商品报错
     */
    public static void item(Context context,String text) {
        // Passing false makes the Enter key do nothing. With no cancel text, only the single
        // button is shown.
        CommonConfirmDialog dialog =new CommonConfirmDialog(context, "没有找到商品编号为【".concat(text).concat("】的商品"), "确定", false);
        dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

}
