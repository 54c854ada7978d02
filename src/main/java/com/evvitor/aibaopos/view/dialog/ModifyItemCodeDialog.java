/*
 * Shows a dialog with an item's current code and a field for a new one, and saves the change to
 * the item table and the changelog. The constructor stores the item and the callback. onCreate
 * binds the views and the key handling, and onClick does the validation and the write. When a
 * callback is set, it gets the dialog after a successful write and decides whether to dismiss it;
 * without one, the dialog dismisses itself.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_Item_ChangelogWrite;
import com.evvitor.baselibrary.util.T;

public class ModifyItemCodeDialog extends MyDialog implements View.OnClickListener {

    private Button btn_confirm;
    private Button btn_cancel;
    /**
     * Item being edited. Its code is shown in onCreate and overwritten in place on confirm, so the
     * object the caller passed in carries the new code afterwards.
     */
    private POS_Item pos_item;
    private ImageButton mCloseButton;
    /**
     * May be null; in that case onClick dismisses the dialog itself after a successful update.
     */
    private OnCallBack onCallBack;
    private TextView oldItemCodeView;
    private EditText etItemCode;

    public ModifyItemCodeDialog(@NonNull Context context, POS_Item pos_item, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.pos_item = pos_item;
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_itemcode);
        getWindow().setGravity(Gravity.CENTER);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        mCloseButton = findViewById(R.id.img_close);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        oldItemCodeView = findViewById(R.id.oldItemCodeView);
        oldItemCodeView.setText(pos_item.getItemCode());
        etItemCode = findViewById(R.id.etItemCode);
        // Hardware Enter and Escape, checked on key release only, are sent to the confirm and
        // cancel buttons. Each click is posted 100 ms later rather than run inside the key
        // callback, and returning true consumes the key so the dialog's default key handling does
        // not also act on it.
        setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    btn_confirm.postDelayed(() -> btn_confirm.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    btn_cancel.postDelayed(() -> btn_cancel.performClick(), 100);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                String oldItemCode = pos_item.getItemCode();
                // The input is trimmed, so whitespace-only input counts as empty; it gets a long
                // toast and the dialog stays open.
                String itemCode = etItemCode.getText().toString().trim();
                if (TextUtils.isEmpty(itemCode)) {
                    T.showLong("请输入商品条码");
                    return;
                }
                // equals is called on the stored code, so it must not be null. An unchanged entry,
                // e.g. old "6901" and input " 6901 ", just closes the dialog with no database
                // write and no changelog entry.
                if (oldItemCode.equals(itemCode)) {
                    dismiss();
                } else {
                    pos_item.setItemCode(itemCode);
                    // A non-zero result from update counts as success; zero ends in a
                    // RuntimeException instead of a message.
                    long result = new POS_ItemWrite().update(pos_item);
                    // Only after a successful update is a changelog row inserted. It carries the
                    // new code, the item id, the field name "itemCode" and the old and new values.
                    if (result != 0) {
                        //更新成功
                        //保存更改日志
                        new POS_Item_ChangelogWrite().insert(pos_item.getItemCode()
                                , pos_item.getId()
                                , "itemCode"
                                , oldItemCode
                                , itemCode);

                        if (onCallBack != null) {
                            onCallBack.onCallBack(this);
                        } else {
                            dismiss();
                        }
                    } else {
                        //更新失败
                        throw new RuntimeException("更新商品失败");
                    }
                }
                break;
        }
    }

    /**
     * Called with this dialog once the new code is saved; the implementer decides when to dismiss
     * it.
     */
    public interface OnCallBack {
        void onCallBack(DialogInterface dialogInterface);
    }
}
