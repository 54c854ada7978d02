/*
 * Shows a single-field input dialog that is typed into through an on-screen KeyboardLayout, with
 * the system soft keyboard kept hidden. Chained setters store the hint, text, input type and
 * decimal places, and onCreate applies them. Confirm comes from the button, the keyboard's own
 * confirm key or a hardware Enter; close comes from the button or Escape. Confirm hands the text
 * to OnCallBack. For weighing, a checkbox and isWeight let Bluetooth scale readings overwrite the
 * field, and every dismiss clears isWeight and unregisters the scale listener. AsteriskTextWatcher
 * keeps the real text in realStr while the field can show a masked copy.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.view.bluetooth.BleConnUtil;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.ThreeDecimalTextWatcher;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

public class EditTextKeyboardDialog extends MyDialog implements View.OnClickListener {


    private EditText et_content;
    private KeyboardLayout keyboardLayout;
    private Toolbar toolbar;
    private ImageButton mCloseButton;
    private TextView mConfirmButton;
    private CheckBox useBleDevice;
    private String title;
    private OnCallBack onCallBack;
    private CharSequence hint;
    /**
     * Preset text is fully selected in onCreate, so the first key press replaces it.
     */
    private CharSequence text;
    //是否电子秤
    private boolean isWeight = false;
    /**
     * Not a font size: getDisplayStr reads it as the last character index to mask.
     */
    private int textSize = 6;

    /**
     * Only the decimal flag by default; the masked bit test in onCreate then adds a decimal-limit
     * watcher.
     */
    private int inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL;
    //小数点位数
    private int decimalPlace = 2;

    /**
     * Unmasked text rebuilt by AsteriskTextWatcher from each edit, because the field itself may
     * only hold asterisks.
     */
    private String realStr = "";


    public EditTextKeyboardDialog(Context context, String title, int textSize, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.title = title;
        this.textSize = textSize;
        this.onCallBack = onCallBack;

    }

    public EditTextKeyboardDialog(Context context, String title, OnCallBack onCallBack) {
        super(context, R.style.Dialog_Custom);
        this.title = title;
        this.onCallBack = onCallBack;
    }


    /**
     * These setters only store values; onCreate reads them, so they must be called before the
     * dialog is first shown.
     */
    public EditTextKeyboardDialog setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    public EditTextKeyboardDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public EditTextKeyboardDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public EditTextKeyboardDialog setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
        return this;
    }

    /**
     * useBleDevice is assigned in onCreate, so this must be called after the dialog has been
     * created. It also enables the scale readings in dataChange.
     */
    public EditTextKeyboardDialog showUseDeviceCheck() {
        useBleDevice.setVisibility(View.VISIBLE);
        isWeight = true;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with hideSoftInputMethod, this keeps the system keyboard away so input comes
        // only from KeyboardLayout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_keyboard);
        getWindow().setGravity(Gravity.CENTER);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        et_content = findViewById(R.id.et_content);
        KeyBoardUtils.hideSoftInputMethod(et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            et_content.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            et_content.setText(text);
            et_content.selectAll();
        }

        //是否开启数字限制
        if (InputType.TYPE_NUMBER_FLAG_DECIMAL == (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            if (decimalPlace == 2) {
                et_content.addTextChangedListener(new TwoDecimalTextWatcher());
            } else {
                et_content.addTextChangedListener(new ThreeDecimalTextWatcher());
            }
        }

        et_content.setInputType(inputType);

        keyboardLayout =  findViewById(R.id.commonKeyBoard);
        keyboardLayout.setEditText(et_content);
        // The keyboard's confirm key goes through the same onClick path as the button.
        // mConfirmButton is assigned below, before any key can be pressed.
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String result) {
                mConfirmButton.performClick();
            }
        });
        mConfirmButton =  findViewById(R.id.img_confirm);
        mCloseButton =  findViewById(R.id.img_close);
        mConfirmButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        // Only key-up is handled, and the click is posted 100 ms later rather than run inside the
        // key dispatch. Other keys return false so normal handling goes on.
        setOnKeyListener((dialog, keyCode, event) ->
        {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mConfirmButton.postDelayed(() -> mConfirmButton.performClick(), 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    mCloseButton.postDelayed(() -> mCloseButton.performClick(), 100);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        });

        useBleDevice = findViewById(R.id.use_ble_device);
        if (useBleDevice != null) {
            // The checkbox state is kept in preferences under "AutoGetByDevice", so it carries
            // over between dialogs.
            boolean useBleDevice = SPUtils.getValue("AutoGetByDevice", false);
            this.useBleDevice.setChecked(useBleDevice);
            this.useBleDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SPUtils.put("AutoGetByDevice", isChecked);
                }
            });
            BleConnUtil.getInstance().setBleDeviceDataChangeListener(new BleConnUtil.BleDeviceDataChangeListener() {
                @Override
                public void dataChange(String data) {
                    if (EditTextKeyboardDialog.this.useBleDevice.isChecked() && isWeight) {
                        try {
                            // Drops the first three characters and "kg" and parses the rest. For
                            // example, "abc1.250kg" gives "1.250", then 1.25, then the text
                            // "1.25". Any parse failure clears the field and shows a toast.
                            String weight = data.substring(3).replace("kg", "");
                            et_content.setText("" + Double.valueOf(weight));
                        } catch (Exception e) {
                            et_content.setText("");
                            T.showShort("蓝牙设备数据异常！");
                        }
                        et_content.selectAll();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_confirm:
                // Empty input only shows a toast. With a callback set, the dialog stays open until
                // the callback dismisses it.
                if (!TextUtils.isEmpty(et_content.getText())) {
                    if (onCallBack != null)
                        onCallBack.onCallBack(EditTextKeyboardDialog.this, et_content.getText().toString());
                    else
                        dismiss();
                } else {
                    T.showShort("请输入数据");
                }
                break;
            case R.id.img_close:
                // Repeats the cleanup that dismiss also does; both steps can safely run twice.
                isWeight = false;
                BleConnUtil.getInstance().cancelBleDeviceDataChangeListener();
                dismiss();
                break;
        }
    }

    // 短串从第二位起全部打星号，否则第四位到 textSize 位打星号
    private String getDisplayStr(String realStr) {
        char[] chars = realStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {

            if (chars.length < 4) {
                if (i >= 1) {
                    chars[i] = '*';
                }
            } else {
                if (i >= 3 && i <= textSize) {
                    chars[i] = '*';
                }
            }
        }
        return new String(chars);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isWeight = false;
        BleConnUtil.getInstance().cancelBleDeviceDataChangeListener();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public class AsteriskTextWatcher implements TextWatcher {
        private String displayStr = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // setText(displayStr) below re-enters this method; text equal to the masked string
            // returns early, so that call does not recurse or change realStr again.
            if (s.toString().trim().equals(displayStr.trim())) {
                System.out.println("字符重复了！！！！！！！！");
                return;
            }
            // Removes the replaced range from realStr; for example, deleting one character at
            // start 2 turns "12345" into "1245".
            if (before > 0) { //表示删除字符不管是一个还是多个
                String startStr = realStr.substring(0, start);
                String endStr = realStr.substring(start + before);
                StringBuilder newStr = new StringBuilder(startStr).append(endStr);
                realStr = newStr.toString();
            }

            //表示添加字符
            if (count > 0) {
                // Copies the newly typed characters into realStr at the same offset.
                CharSequence charSequence = s.subSequence(start, start + count);
                StringBuilder stringBuilder = new StringBuilder(realStr);
                stringBuilder.insert(start, charSequence);
                realStr = stringBuilder.toString();
            }

            //转换成*
            displayStr = getDisplayStr(realStr);

            //是否隐藏显示号码
            if (Sp.isHideNum()) {
                et_content.setText(displayStr);
                et_content.setSelection(displayStr.length());
            }

            System.out.println("displayStr = " + displayStr);

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    public interface OnCallBack {

        /**
         * content is the field text as typed, without trimming.
         */
        void onCallBack(DialogInterface dialog, String content);

    }


}
