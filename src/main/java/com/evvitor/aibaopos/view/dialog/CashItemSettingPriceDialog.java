/*
 * Lets a cashier change an item's price by typing either the price after discount or the discount
 * percentage on an on-screen numeric keypad, while the system soft keyboard stays hidden.
 * Whichever of the two fields has focus becomes targetEdit, and keypad clicks in onClick edit only
 * that field. One shared TextWatcher is moved onto the focused field, and it rewrites the other
 * field from orgPrice. setOrgPrice writes to views that onCreate creates, so it must be called
 * after the dialog has been created. On submit, the percentage is checked against C.posStaff's
 * minimum discount, and the price after discount goes to the listener set through
 * setOnPriceModifyListener.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.ScreenUtils;
import com.evvitor.baselibrary.util.T;

/**
 * 描述：商品折扣弹窗
 */
public class CashItemSettingPriceDialog extends Dialog implements View.OnClickListener {

    /**
     * The field the keypad writes into. The focus listeners set it when a field gains focus and
     * set it to null when that field loses focus.
     */
    private EditText targetEdit;
    /**
     * The base for both conversions in textWatcher. It stays 0 until setOrgPrice is called.
     */
    private double orgPrice = 0;
    private EditText afterDiscount, priceDiscount;
    private TextView afterDiscountFlag, priceDiscountFlag, orgPriceTv;
    private Button keyBroad_00, keyBroad_0, keyBroad_1,
            keyBroad_2, keyBroad_3, keyBroad_4, keyBroad_5,
            keyBroad_6, keyBroad_7, keyBroad_8, keyBroad_9, keyBroad_point, keyBroad_back, keyBroad_submit;
    private OnPriceModifyListener modifyListener;

    public double getOrgPrice() {
        return orgPrice;
    }

    /**
     * Example: orgPrice 25.0 labels the dialog "原价：￥25.0" and puts "25.0" in the focused field.
     * The watcher then sets the discount field to 25.0*100/25.0 = 100. The whole text is selected,
     * so the first digit pressed replaces it through the selection branch in onClick.
     */
    public void setOrgPrice(double orgPrice) {
        this.orgPrice = orgPrice;
        orgPriceTv.setText("原价：￥" + orgPrice);
        targetEdit.setText(orgPrice + "");
        targetEdit.setSelection(0, targetEdit.getText().toString().length());
    }

    public CashItemSettingPriceDialog(Context context) {
        this(context, R.style.Dialog_Custom);
    }

    public CashItemSettingPriceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏软键盘
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the system input method hidden, because all input comes from the dialog's own
        // keypad buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Lets the fields take focus without bringing up the soft keyboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_cash_item_setting_price);
        Window dialogWindow = getWindow();
        // Anchors the dialog to the bottom of the screen and stretches it to the full screen
        // width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        initDialog();
        initListener();
    }

    private void initDialog() {
        TextView stTV = findViewById(R.id.modify_price_discount_tip);
        // Shows the staff member's minimum discount percentage, the same value the submit branch
        // enforces.
        stTV.setText("折扣率（≥" + C.posStaff.getMinDiscount() + "%）");
        orgPriceTv = findViewById(R.id.order_org_price);
        afterDiscount = findViewById(R.id.modify_price_after_discount);
        afterDiscount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A physical Enter key goes through the same submit path as the on-screen submit
                // button.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    // 回车键
                    keyBroad_submit.performClick();
                    return true;
                }
                return false;
            }
        });
        priceDiscount = findViewById(R.id.modify_price_discount);
        priceDiscount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    // 回车键
                    keyBroad_submit.performClick();
                    return true;
                }
                return false;
            }
        });
        // 默认为光标设置成售后价格
        targetEdit = afterDiscount;
        afterDiscountFlag = findViewById(R.id.modify_price_after_discount_flag);
        priceDiscountFlag = findViewById(R.id.modify_price_discount_flag);

        keyBroad_00 = findViewById(R.id.keyBroad_00);
        keyBroad_0 = findViewById(R.id.keyBroad_0);
        keyBroad_1 = findViewById(R.id.keyBroad_1);
        keyBroad_2 = findViewById(R.id.keyBroad_2);
        keyBroad_3 = findViewById(R.id.keyBroad_3);
        keyBroad_4 = findViewById(R.id.keyBroad_4);
        keyBroad_5 = findViewById(R.id.keyBroad_5);
        keyBroad_6 = findViewById(R.id.keyBroad_6);
        keyBroad_7 = findViewById(R.id.keyBroad_7);
        keyBroad_8 = findViewById(R.id.keyBroad_8);
        keyBroad_9 = findViewById(R.id.keyBroad_9);
        keyBroad_point = findViewById(R.id.keyBroad_point);
        keyBroad_back = findViewById(R.id.keyBroad_back);
        keyBroad_submit = findViewById(R.id.keyBroad_submit);

    }

    private void initListener() {
        // Moving the single watcher onto the focused field means the setText calls the watcher
        // makes on the other field do not trigger a second conversion back the other way.
        afterDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    afterDiscount.setTextColor(Color.parseColor("#f91939"));
                    afterDiscountFlag.setTextColor(Color.parseColor("#f91939"));
                    targetEdit = afterDiscount;
                    priceDiscount.removeTextChangedListener(textWatcher);
                    afterDiscount.addTextChangedListener(textWatcher);
                } else {
                    afterDiscount.setTextColor(Color.parseColor("#989898"));
                    afterDiscountFlag.setTextColor(Color.parseColor("#989898"));
                    // Losing focus leaves targetEdit null until the other field's listener sets it
                    // on gaining focus.
                    targetEdit = null;
                }
            }
        });
        priceDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceDiscount.setTextColor(Color.parseColor("#f91939"));
                    priceDiscountFlag.setTextColor(Color.parseColor("#f91939"));
                    targetEdit = priceDiscount;
                    afterDiscount.removeTextChangedListener(textWatcher);
                    priceDiscount.addTextChangedListener(textWatcher);
                } else {
                    priceDiscount.setTextColor(Color.parseColor("#989898"));
                    priceDiscountFlag.setTextColor(Color.parseColor("#989898"));
                    targetEdit = null;
                }
            }
        });
        // Focusing afterDiscount runs its focus listener, which attaches textWatcher to it.
        // Without this call, no watcher is attached until the user taps a field.
        targetEdit.requestFocus();
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        keyBroad_00.setOnClickListener(this);
        keyBroad_0.setOnClickListener(this);
        keyBroad_1.setOnClickListener(this);
        keyBroad_2.setOnClickListener(this);
        keyBroad_3.setOnClickListener(this);
        keyBroad_4.setOnClickListener(this);
        keyBroad_5.setOnClickListener(this);
        keyBroad_6.setOnClickListener(this);
        keyBroad_7.setOnClickListener(this);
        keyBroad_8.setOnClickListener(this);
        keyBroad_9.setOnClickListener(this);
        keyBroad_point.setOnClickListener(this);
        keyBroad_back.setOnClickListener(this);
        keyBroad_submit.setOnClickListener(this);
    }

    /**
     * 两个输入框互相联动
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Price edited, discount = price*100/orgPrice. With orgPrice 50, typing 40 gives
            // 40*100/50 = 80.
            if (targetEdit == afterDiscount) {//售后价改变
                priceDiscount.setText((Decimal.getTwoDecimals(BigDecimalUtil.div(BigDecimalUtil.mul(Double.parseDouble(s.toString()), 100), orgPrice))) + "");
            } else if (targetEdit == priceDiscount) {//折扣比例改变
                // Discount edited, price = orgPrice*discount/100. With orgPrice 50, a discount of
                // 90 gives 50*90/100 = 45.
                afterDiscount.setText((Decimal.getTwoDecimals(BigDecimalUtil.mul(orgPrice, BigDecimalUtil.div(Double.parseDouble(s.toString()), 100))) + ""));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
        int vId = v.getId();
        //获取原值
        String targetOldContent = targetEdit.getText().toString();
        String targetContent;
        switch (vId) {
            case R.id.keyBroad_00:
            case R.id.keyBroad_0:
            case R.id.keyBroad_1:
            case R.id.keyBroad_2:
            case R.id.keyBroad_3:
            case R.id.keyBroad_4:
            case R.id.keyBroad_5:
            case R.id.keyBroad_6:
            case R.id.keyBroad_7:
            case R.id.keyBroad_8:
            case R.id.keyBroad_9:
                Button button = (Button) v;
                // Text is selected, as it is right after setOrgPrice, so the key replaces the
                // whole value. Both "0" and "00" collapse to a single "0".
                if (targetEdit.getSelectionStart() != targetEdit.getSelectionEnd()) {
                    //表示选中了内容 选中状态 输入零是默认0 和0的数值0
                    if (button.getText().toString().equals("0") || button.getText().toString().equals("00")) {
                        targetEdit.setText("0");
                    } else {
                        //选中状态 输入内容 非0数值直接替换
                        targetEdit.setText(button.getText().toString());
                    }
                    break;
                }
                //无选中状态
                //计算原值+输入值新的结果
                targetContent = targetOldContent + button.getText().toString();
                // Leading-zero rules: "0" plus "0" or "00" stays "0", and "0" plus "5" becomes "5"
                // instead of "05".
                if (button == keyBroad_0 || button == keyBroad_00) {
                    if (targetOldContent.equals("0") || targetOldContent.equals("00")) {
                        //原值为0  输入值为 0、(00)
                        targetContent = "0";
                    }

                } else if (targetOldContent.equals("0") || targetOldContent.equals("00")) {
                    //原值为0  输入值为非0无需计算结果
                    targetContent = button.getText().toString();
                }
                // 如果输入金额中包含小数点，那小数点后面仅仅保留两位
                if (targetContent.contains(".")) {
                    // The substring starts at the point, so a length over 3 means more than two
                    // decimals. "12.345" gives ".345", length 4, and the key is ignored.
                    if (targetContent.substring(targetContent.indexOf(".")).length() > 3) {
                        return;
                    }
                }
                // Caps the value at six characters, counting the point. "9999.9" is accepted and
                // "99999.9" is refused. Both early returns also skip the caret update below.
                if (targetContent.length() > 6) {
                    return;
                }
                targetEdit.setText(targetContent);
                break;
            case R.id.keyBroad_back:
                targetContent = targetEdit.getText().toString();
                // Deleting the last remaining character leaves "0" rather than an empty field.
                if (targetContent.length() == 1) {
                    targetEdit.setText("0");
                } else {
                    targetEdit.setText(targetContent.substring(0, targetContent.length() - 1));
                }
                break;
            case R.id.keyBroad_point:
                targetContent = targetEdit.getText().toString();
                // Allows only one decimal point per value. "0" becomes "0.".
                if (targetContent.contains(".")) {
                    return;
                }
                if (targetContent.equals("0")) {
                    targetEdit.setText("0.");
                } else {
                    targetEdit.setText(targetContent + ".");
                }
                break;
            case R.id.keyBroad_submit:
                // Compares the percentage field with the staff minimum. With a minimum of 80 and a
                // field value of 75, a toast is shown and the dialog stays open.
                if (Double.parseDouble(priceDiscount.getText().toString()) >= C.posStaff.getMinDiscount()) {
                    if (modifyListener != null) {
                        // Always reports the price after discount, formatted by
                        // Decimal.getTwoDecimals, no matter which field was edited.
                        modifyListener.onSubmit(Decimal.getTwoDecimals(afterDiscount.getText().toString()));
                        dismiss();
                    }
                } else {
                    T.showShort("折扣率不得低于最低折扣率！");
                }
                break;
        }
        // Puts the caret at the end and clears any selection after each edit, so the next digit
        // takes the append path instead of the replace branch.
        String finalContent = targetEdit.getText().toString();
        if (!finalContent.equals("")) {
            targetEdit.setSelection(finalContent.length());
        }
    }


    /**
     * Only the first listener is kept, and later calls are ignored.
     */
    public void setOnPriceModifyListener(OnPriceModifyListener listener) {
        if (this.modifyListener == null) {
            this.modifyListener = listener;
        }

    }

    public interface OnPriceModifyListener {
        void onSubmit(String afterDiscount);
    }
}
