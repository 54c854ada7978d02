package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

/**
 * 退出系统 密码验证
 */
public class ExitPasswordDialog extends MyDialog implements View.OnClickListener {
    private Context mContext;
    private String sCancelButtonText;
    private String sConfirmButtonText;
    private ClickListenerInterface clickListenerInterface;

    /**
     * The listener is read when a button is clicked, so it can be set any time before that.
     * Returns this for chaining.
     */
    public Dialog setClickLisener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }

    public ExitPasswordDialog(Context context,String sConfirmButtonText,String sCancelButtonText) {
        super(context, R.style.Dialog_Custom);
        this.mContext = context;
        this.sCancelButtonText = sCancelButtonText;
        this.sConfirmButtonText = sConfirmButtonText;
    }

    /**
     * The cancel text stays null here, so the cancel button shows no text.
     */
    public ExitPasswordDialog(Context context,String sConfirmButtonText) {
        super(context, R.style.Dialog_Custom);
        this.mContext = context;
        this.sConfirmButtonText = sConfirmButtonText;
    }

    public ExitPasswordDialog(Context context,int resConfirmId,int resCancelId) {
        // The resource ids are turned into strings before the dialog is built.
        this(context,context.getString(resConfirmId),context.getString(resCancelId));
    }

    public ExitPasswordDialog(Context context,int resConfirmId) {
        this(context,context.getString(resConfirmId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_password);
        // This is called after setContentView so the window is already set up for this dialog.
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false); // 按空白处不能取消
        setCancelable(false);//设置dialog不能用返回键关闭
        init();

    }


    private void init() {
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        Button confirm = (Button) findViewById(R.id.btn_confirm);
        cancel.setText(sCancelButtonText);
        confirm.setText(sConfirmButtonText);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // 监听回车键和ESC键，分别触发确认和取消按钮
        setOnKeyListener((dialogInterface, i, keyEvent) -> {
            // Only key release is handled, so one press fires one click and held-key repeats are
            // ignored.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (i == KeyEvent.KEYCODE_ENTER) {//回车
                    // The click is posted 100 ms later instead of run inside the key callback.
                    // Returning true consumes the key.
                    confirm.postDelayed(() -> confirm.performClick(), 100);
                    return true;
                } else if (i == KeyEvent.KEYCODE_ESCAPE) {//esc
                    cancel.postDelayed(() -> cancel.performClick(), 100);
                    return true;
                }
            }
            // Other keys, and key presses, go on to default handling. Back does not close the
            // dialog because it is not cancelable.
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // Without a listener, both buttons only dismiss the dialog.
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel(this);
            }else {
                dismiss();
            }
        } else if (id == R.id.btn_confirm) {
            if (clickListenerInterface != null) {
                // The password is read at click time. The dialog stays open, and the listener
                // decides whether to dismiss it.
                EditText et_password = findViewById(R.id.et_password);
                clickListenerInterface.doConfirm(this, et_password.getText().toString());
            }else {
                dismiss();
            }
        }
    }

    public interface ClickListenerInterface {
        void doCancel(DialogInterface dialog);

        void doConfirm(DialogInterface dialog, String editText);
    }

    /**
     * Cancel dismisses by default, so subclasses only need to implement doConfirm.
     */
    public static abstract class ClickConfirmListenerInterface implements ClickListenerInterface {
        @Override
        public void doCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }

}
