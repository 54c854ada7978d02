/*
 * Bottom sheet dialog, as wide as the screen, that lists caller-supplied strings as tappable rows
 * above a cancel button. After the dialog has been shown, initDialogUi builds one EditItemView per
 * string and wires the cancel button. Tapping a row reports its index to the single listener and
 * closes the sheet, and cancel closes it and calls onCancel.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.view.widget.EditItemView;
import com.evvitor.baselibrary.util.ScreenUtils;

public class BottomEditMenusDialog extends Dialog {

    private TextView dialogCancel;
    private LinearLayout menuContent;

    private Context context;
    private BottomEditMenusDialog.OnListItemClickListener itemClickListener;

    public BottomEditMenusDialog(@NonNull Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public BottomEditMenusDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_vip_edit);
        setCanceledOnTouchOutside(true);                //可触摸外部取消对话框
        Window mWindow = getWindow();
        // Anchors the window to the bottom and stretches it to the full screen width. Without the
        // width change the window would wrap its content.
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth(context);
        mWindow.setAttributes(params);
    }

    /**
     * 初始化dialog UI
     */
    public void initDialogUi(String[] sItemInfos) {
        dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
        menuContent = (LinearLayout) findViewById(R.id.edit_dialog_content);
        for (int i = 0; i < sItemInfos.length; i++) {
            EditItemView editItemView = new EditItemView(context);
            editItemView.setInfo(sItemInfos[i]);
            // Each listener captures its own copy of the loop index, so tapping the third row (i =
            // 2) always reports index 2.
            final int finalI = i;
            editItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told about the tap before the dialog is dismissed.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(finalI);
                    dismiss();
                }
            });
            menuContent.addView(editItemView);
        }
        initDialogListener();
    }


    /**
     * 初始化dialog点击监听
     */
    private void initDialogListener() {
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClickListener != null)
                    itemClickListener.onCancel();
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setOnListItemClickListener(BottomEditMenusDialog.OnListItemClickListener listener) {
        if (this.itemClickListener == null) {
            this.itemClickListener = listener;
        }
    }

    public interface OnListItemClickListener {
        void onItemClick(int index);

        void onCancel();
    }
}
