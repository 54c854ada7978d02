/*
 * Shows a number-entry dialog with an on-screen KeyboardView, step buttons, and either a
 * confirm/cancel pair or a single common button. init puts the starting value in the field,
 * attaches the keyboard helper and wires the buttons. onClick checks the text and passes it as a
 * double to the ClickListenerInterface, or dismisses the dialog when no listener is set.
 * dispatchTouchEvent and onBackPressed hide the custom keyboard when the user touches outside it
 * or presses back. Typed input is only checked for being non-empty, parseable and non-zero.
 */
package com.evvitor.aibaopos.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.utils.KeyBoardUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.math.BigDecimal;

public class ModifyNumberDialog extends MyDialog implements View.OnClickListener {

    private Context mContext;
    private EditText editText;
    private String sCancelButtonText;


    /**
     * Starting value, written into the field in init through StringUtils.subZeroAndDot.
     */
    private double dContent;
    private KeyboardView keyboard;
    private RelativeLayout layout_content;
    private KeyBoardUtil mKeyBoardUtil;
    private String sConfirmButtonText;
    private TextView mIncreaseIv, mDecreaseIv;
    /**
     * Step-button bounds. Both constructors set them to 1 and Integer.MAX_VALUE, and this class
     * has no setter for them.
     */
    private int mMax, mMIn;
    private ClickListenerInterface clickListenerInterface;

    /**
     * This constructor leaves the cancel text null, so init hides the confirm/cancel row and shows
     * the single common button with the confirm text.
     */
    public ModifyNumberDialog(Context context, double dContent, String sConfirmButtonText) {
        super(context, R.style.Dialog_Custom);
        this.mMax = Integer.MAX_VALUE;
        this.mMIn = 1;
        this.mContext = context;
        this.dContent = dContent;
        this.sConfirmButtonText=sConfirmButtonText;
    }

    public ModifyNumberDialog(Context context, double dContent, String sConfirmButtonText, String sCancelButtonText) {
        super(context, R.style.Dialog_Custom);
        this.mMax = Integer.MAX_VALUE;
        this.mMIn = 1;
        this.mContext = context;
        this.dContent = dContent;
        this.sCancelButtonText = sCancelButtonText;
        this.sConfirmButtonText = sConfirmButtonText;
    }

    /**
     * Returns this dialog so the call can be chained. With no listener, both cancel and confirm
     * just dismiss.
     */
    public Dialog setClickLisener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_number);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(false);
        // Outside touches and the back key cannot cancel the dialog, so it closes only through the
        // buttons or the listener.
        setCancelable(false);
        init();
    }

    private void init() {

        layout_content=findViewById(R.id.layout_content);
        keyboard = findViewById(R.id.kv_keyboard);
        editText = findViewById(R.id.et);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TwoDecimalTextWatcher());
        KeyBoardUtils.hideSoftInputMethod(editText);
        mIncreaseIv = findViewById(R.id.increase_count);
        mDecreaseIv = findViewById(R.id.decrease_count);
         mKeyBoardUtil=new KeyBoardUtil(keyboard, editText);
        // A touch while the field already has focus opens the custom keyboard and is consumed. A
        // touch before focus is passed on so the field can gain focus.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editText.hasFocus()) {
                    mKeyBoardUtil.showKeyboard();
                    return true;
                }
                return false;
            }
        });
        Button btn_left = findViewById(R.id.btn_cancel);
        Button mConfirmButton = findViewById(R.id.btn_confirm);
        Button commonButton = findViewById(R.id.btn_common);
        editText.setText(StringUtils.subZeroAndDot(dContent));
        editText.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置光标点击后，不会在第一个位置。

        btn_left.setText(sCancelButtonText);
        mConfirmButton.setText(sConfirmButtonText);
        commonButton.setText(sConfirmButtonText);
        // An empty or null cancel text switches to the single-button layout. Both confirm buttons
        // share the same confirm path in onClick.
        if (TextUtils.isEmpty(sCancelButtonText)) {
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);
            findViewById(R.id.ll_common).setVisibility(View.VISIBLE);
        }
        btn_left.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        mIncreaseIv.setOnClickListener(this);
        mDecreaseIv.setOnClickListener(this);
        // Enter, on key release, clicks the confirm button after a 100 ms post; Escape clicks the
        // cancel button the same way. Both keys are consumed.
        setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mConfirmButton.postDelayed(mConfirmButton::performClick, 100);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    commonButton.postDelayed(btn_left::performClick, 100);
                    return true;
                }
            }
            return false;
        });
        // Focus is requested last, so the first touch on the field already opens the keyboard.
        editText.requestFocus();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.increase_count: {
                //当前值
                if (TextUtils.isEmpty(editText.getText())) return;
                double currentValue = Double.valueOf(editText.getText().toString());
                currentValue--;
                if (currentValue < mMIn) {
                    currentValue = mMIn;
                }
                editText.setText(StringUtils.subZeroAndDot(currentValue));
                editText.setSelection(editText.length());
            }
            break;
            case R.id.decrease_count: {
                //当前值
                if (TextUtils.isEmpty(editText.getText())) return;
                double currentValue = Double.valueOf(editText.getText().toString());
                //递增
                currentValue++;
                if (currentValue > mMax) {
                    currentValue = mMax;
                }
                editText.setText(StringUtils.subZeroAndDot(currentValue));
                editText.setSelection(editText.length());
            }
            break;
            case R.id.btn_cancel:
                // With a listener set, cancel is left to doCancel, which must dismiss the dialog
                // itself; ClickConfirmListenerInterface does this by default.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_common:
            case R.id.btn_confirm:
                // Input is refused when it is empty, cannot be parsed, or parses to zero. For
                // example, "0.00" and "-" show the toast and keep the dialog open, while "-2" or
                // "0.5" is accepted.
                boolean invalid;
                try {
                    invalid = TextUtils.isEmpty(editText.getText()) || Float.parseFloat(editText.getText().toString().trim()) == 0;
                } catch (NumberFormatException e) {
                    invalid = true;
                }
                if (invalid) {
                    T.showShort("请输入数量");
                } else {
                    if (clickListenerInterface != null) {
                        // The confirmed value is built from the trimmed text through BigDecimal
                        // and then turned into a double. The listener is responsible for
                        // dismissing the dialog.
                        clickListenerInterface.doConfirm(this, new BigDecimal(editText.getText().toString().trim()).doubleValue());
                    } else {
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Base class for callers that only handle confirm; its cancel simply dismisses the dialog.
     */
    public abstract static class ClickConfirmListenerInterface implements ClickListenerInterface {
        @Override
        public void doCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }

    /**
     * doConfirm gets the parsed value, which may be negative or fractional.
     */
    public interface ClickListenerInterface {
        void doCancel(DialogInterface dialog);

        void doConfirm(DialogInterface dialog, double value);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
         // While the keyboard is visible, a press outside both the keyboard and the content area
         // hides it. Returning false without calling super keeps that press from reaching any
         // view. All other events go through normal dispatch.
         if (ev.getAction() == MotionEvent.ACTION_DOWN){
             if(keyboard.getVisibility()==View.VISIBLE){
                 if(!isShowShopCar(keyboard,ev)&&!isShowShopCar(layout_content,ev)){
                     mKeyBoardUtil.hideKeyboard();
                     return false;
                 }
             }
         }
        return super.dispatchTouchEvent(ev);
    }

    /*
            * 判断当前点击的地方是否在键盘或者光标上
            * */
    private boolean isShowShopCar(View view,MotionEvent ev) {
        // Compares the view's window position from getLocationInWindow with the event's x and y.
        // The bounds are exclusive, so a touch exactly on an edge counts as outside, and a null
        // view always counts as outside.
        if (view != null) {
            int[] leftTop = { 0, 0 };
            //获取控件在窗口中的位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: a view at (100, 400) sized 300 by 200 accepts x strictly between 100 and
            // 400 and y strictly between 400 and 600.
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                 return true;
            }  else {
                 return false;
            }
        }  else {
             return false;
        }
    }
    @Override
    public void onBackPressed() {
        // Default back handling runs first and does not close the dialog, because it is not
        // cancelable. After that, a keyboard that is visible or invisible (anything but GONE) is
        // hidden.
        super.onBackPressed();
        int visibility = keyboard.getVisibility();
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE){
            mKeyBoardUtil.hideKeyboard();
        }
    }
}
