/*
 * Shows a centered progress dialog that neither the back key nor an outside touch can close, so
 * its cancel button is the only way out. Pressing it dismisses the dialog and then calls doCancel
 * on the registered listener, if one is set.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

/**
 * @desc：处理中对话框
 */
public class ProcessWithCloseDialog extends MyDialog {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();
    }

    /**
     * Returns this, typed as Dialog, so the call can be chained.
     */
    public Dialog setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }


    public ProcessWithCloseDialog(Context context) {
        super(context, R.style.Dialog_Custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_process_with_close);
        getWindow().setGravity(Gravity.CENTER);    //居中显示
        setCanceledOnTouchOutside(false);   //点击Dialog外部区域不关闭Dialog
        setCancelable(false);   //返回键无法取消
        init();
    }

    private void init() {
        Button btn = findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before doCancel runs, so the callback starts with the dialog already
                // closing.
                dismiss();
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });

    }
}
