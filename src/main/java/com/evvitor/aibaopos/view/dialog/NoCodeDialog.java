/*
 * Dialog that takes a typed price for an item sold without a scanned code and returns a prepared
 * POS_Item. Input comes from an on-screen KeyboardLayout bound to the EditText or from hardware
 * Enter and Escape keys, and every confirm path ends in onClick on the confirm button. With
 * non-empty input, it reads the item with code "999999999", stamps the current staff and store ids
 * on it, copies the entered amount into every price field and passes the item to the callback. The
 * dialog stays open after a confirm unless the callback dismisses it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

public class NoCodeDialog extends MyDialog implements View.OnClickListener {

    private EditText et_content;
    private TextView mConfirmButton;
    private ImageButton mCloseButton;
    private OnCallBack onCallBack;
    private KeyboardLayout keyboardLayout;

    /**
     * onCallBack may be null; confirming then only closes the dialog.
     */
    public NoCodeDialog(final Context context, final OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system soft keyboard stays hidden because digits are entered through the
        // KeyboardLayout in this layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_nocode);

        getWindow().setGravity(Gravity.CENTER);

        et_content = findViewById(R.id.et_content);
        KeyBoardUtils.hideSoftInputMethod(et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        // Focus goes to the price field as soon as the dialog opens, so it is the field the keys
        // act on.
        et_content.requestFocus();
        et_content.addTextChangedListener(new TwoDecimalTextWatcher());

        keyboardLayout = findViewById(R.id.commonKeyBoard);
        keyboardLayout.setEditText(et_content);
        // The keyboard's confirm key clicks the confirm button, so every route shares the check in
        // onClick. mConfirmButton is assigned a few lines later, which is fine because this
        // listener only runs after onCreate returns.
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String input) {
                mConfirmButton.performClick();
            }
        });

        mConfirmButton =  findViewById(R.id.img_confirm);
        mCloseButton = findViewById(R.id.img_close);

        mConfirmButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        setOnKeyListener((dialog, keyCode, event) -> {
            // Keys are handled only on ACTION_UP, so one press fires once. The click is posted 100
            // ms later instead of running inside key dispatch.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    mConfirmButton.postDelayed(() -> mConfirmButton.performClick(),100);
                    return true;
                }  else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    mCloseButton.postDelayed(() -> mCloseButton.performClick(),100);
                    return true;
                }
            }
            // Other keys return false, so default dialog handling such as Back still applies.
            return false;
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_confirm:
                // Empty input shows a toast and keeps the dialog open, and the callback is not
                // called.
                if(TextUtils.isEmpty(et_content.getText())){
                    T.showShort("请输入数据");
                    return;
                }
                if (onCallBack != null) {
                    // If no item has this code, pos_item stays null and the callback still
                    // receives null.
                    POS_Item pos_item = new POS_ItemRead().code("999999999");
                    if(pos_item != null){
                        /*记录操作人id和门店id*/
                        pos_item.setCreatedBy(C.posStaff.getId());
                        pos_item.setStoreId(C.StoreId);

                        // The text is parsed once, and the same value goes into every price field
                        // below. For example, typing 12.5 makes the item sell at 12.5 whatever
                        // member tier, wholesale tier or retail price applies.
                        double price =Double.valueOf(et_content.getText().toString().trim());
                        /*设置价格*/
                        pos_item.setVipPrice1(price);
                        pos_item.setVipPrice2(price);
                        pos_item.setVipPrice3(price);
                        pos_item.setVipPrice4(price);
                        pos_item.setVipPrice5(price);
                        pos_item.setWholePrice1(price);
                        pos_item.setWholePrice2(price);
                        pos_item.setWholePrice3(price);
                        pos_item.setWholePrice4(price);
                        pos_item.setWholePrice5(price);
                        pos_item.setRetailPrice(price);
                        pos_item.setPurchasePrice(price);
                    }

                    // The dialog is passed as a DialogInterface so the receiver can dismiss it.
                    onCallBack.onCallBack(this,pos_item);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Receives the dialog and either the priced item or null when the coded item is absent.
     */
    public interface OnCallBack{
        void onCallBack(DialogInterface dialog, POS_Item pos_item);
    }
}
