/*
 * Shows a keypad dialog for changing an order's total in one of three modes: typing the final
 * amount, a percentage of the current price, or an amount to take off. The caller creates and
 * shows it, seeds the field with setOrderPrice and registers a listener that receives the result.
 * The radio group picks the mode, the on-screen buttons edit the single input field, and submit
 * computes the new price in modifyValue, notifies the listener and closes. The isSelectAll flag is
 * shared by the mode switch, setOrderPrice and the keypad, so the first key pressed replaces
 * preselected text instead of appending to it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.T;

/**
 * @desc：订单折扣 改价 弹窗
 */
public class OrderPriceModifyDialog extends Dialog implements View.OnClickListener{
    private ImageView dialogClose;
    /**
     * Current order total; modifyValue overwrites it with the computed result before calling the
     * listener.
     */
    private double orderPrice=0;
    /**
     * Entry mode: 0 final amount, 1 percentage, 2 amount off; set by the radio group and read by
     * modifyValue.
     */
    private int modifyTypePosition=0;
    private RadioGroup discountType;
    private RadioButton afterDiscount,proportion,discount;
    private EditText modifyInput;
    private TextView modifyTip;
    /**
     * True while the field holds preselected text; the next non-submit key clears the field first
     * and resets this.
     */
    private boolean isSelectAll=false;
    /**
     * Holds only the first listener passed to setOnOrderPriceModifyListener.
     */
    private OnOrderPriceModifyListener modifyListener=null;
    private Button keyBroad_1,
            keyBroad_2,
            keyBroad_3,
            keyBroad_4,
            keyBroad_5,
            keyBroad_6,
            keyBroad_7,
            keyBroad_8,
            keyBroad_9,
            keyBroad_0,
            keyBroad_clear,
            keyBroad_point,
            keyBroad_delete,
            keyBroad_submit;



    public OrderPriceModifyDialog(Context context) {
        super(context);
    }

    public OrderPriceModifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Window features must be requested before setContentView adds content, so this call stays
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the system soft keyboard from appearing, so entry goes through the dialog's own
        // keypad buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_order_price_modify);
        window.setGravity(Gravity.CENTER);    //居中显示
        setCanceledOnTouchOutside(false);  //点击Dialog外部区域不关闭Dialog
        initDialog();
        initListener();
    }

    private void initDialog() {
        dialogClose=findViewById(R.id.dialog_back);
        discountType=findViewById(R.id.modify_type_rg);
        afterDiscount=findViewById(R.id.keyBoard_rb_after_discount);
        // Checked before initListener registers the change listener, so this does not fire it;
        // mode 0 matches the default modifyTypePosition.
        afterDiscount.setChecked(true);
        proportion=findViewById(R.id.keyBoard_rb_proportion);
        discount=findViewById(R.id.keyBoard_rb_discount);
        modifyTip=findViewById(R.id.keyBoard_input_tip);
        modifyInput=findViewById(R.id.keyBoard_value_input);
        keyBroad_7=findViewById(R.id.keyBoard_value_7);
        keyBroad_8=findViewById(R.id.keyBoard_value_8);
        keyBroad_9=findViewById(R.id.keyBoard_value_9);
        keyBroad_4=findViewById(R.id.keyBoard_value_4);
        keyBroad_5=findViewById(R.id.keyBoard_value_5);
        keyBroad_6=findViewById(R.id.keyBoard_value_6);
        keyBroad_1=findViewById(R.id.keyBoard_value_1);
        keyBroad_2=findViewById(R.id.keyBoard_value_2);
        keyBroad_3=findViewById(R.id.keyBoard_value_3);
        keyBroad_0=findViewById(R.id.keyBoard_value_0);
        keyBroad_delete=findViewById(R.id.keyBoard_value_delete);
        keyBroad_clear=findViewById(R.id.keyBoard_value_clear);
        keyBroad_point=findViewById(R.id.keyBoard_value_point);
        keyBroad_submit=findViewById(R.id.keyBoard_value_submit);

        // Every keypad button routes to this dialog's onClick, which switches on the view id.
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
        keyBroad_clear.setOnClickListener(this);
        keyBroad_delete.setOnClickListener(this);
        keyBroad_submit.setOnClickListener(this);
    }

    private void initListener() {
        // One shared instance, so the remove calls in modes 0 and 2 detach the same object that
        // mode 1 attached.
        TextWatcher0_100 textWatcher0_100 =new TextWatcher0_100();
        discountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.keyBoard_rb_after_discount:
                        modifyTypePosition=0;
                        modifyTip.setText("输入折扣后的金额");
                        modifyInput.removeTextChangedListener(textWatcher0_100);
                        break;
                    case R.id.keyBoard_rb_proportion:
                        modifyTypePosition=1;
                        modifyTip.setText("输入折扣比例[0-100]");
                        // Attached only in the percentage mode; switching to either other mode
                        // removes it again.
                        modifyInput.addTextChangedListener(textWatcher0_100);
                    break;
                    case R.id.keyBoard_rb_discount:
                        modifyTypePosition=2;
                        modifyTip.setText("输入优惠金额");
                        modifyInput.removeTextChangedListener(textWatcher0_100);
                    break;
                }
                // Switching to mode 0 refills the field with the current price, e.g. "200.0", ready
                // to be overwritten; modes 1 and 2 start with an empty field.
                modifyInput.setText(modifyTypePosition==0 ? orderPrice+"" : "");
                // Selecting and flagging the new text means the first keypad press replaces it.
                modifyInput.selectAll();
                isSelectAll=true;

            }
        });

        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPriceModifyDialog.this.dismiss();
            }
        });
        // Stays attached in every mode, unlike the percentage watcher.
        modifyInput.addTextChangedListener(new TwoDecimalTextWatcher());//监听两位小数点
    }

    /**
     * modifyInput is assigned only in onCreate, so the dialog must be created, e.g. by show(),
     * first. The price appears as Java prints a double, so 200 shows as "200.0", selected for
     * replacement.
     */
    public void setOrderPrice(double price){
        orderPrice=price;
        modifyInput.setText(orderPrice+"");
        modifyInput.selectAll();
        isSelectAll=true;
    }


    /**
     * 修改订单价格
     */
    public void modifyValue(){
        // An empty field or a lone point cannot be parsed, so a toast asks for valid input and the
        // dialog stays open; text such as "5." still parses as 5.0.
        if (modifyInput.getText().toString().length()<=0||modifyInput.getText().toString().equals(".") ){
            T.showShort("请输入正确格式");
            return;
        }
        switch (modifyTypePosition){
            case 0://折扣后的金额
                // Example: input 150 makes the new total 150.0 whatever the old price was.
                orderPrice=Double.parseDouble(modifyInput.getText().toString());
                break;
            case 1://折扣比例[0-100]
                // Example: price 200 and input 85 give 200 * (85 / 100) = 170.
                orderPrice=orderPrice*(Double.parseDouble(modifyInput.getText().toString())/100);
                break;
            case 2://优惠金额
                // Example: price 200 and input 30 give 200 - 30 = 170.
                orderPrice=orderPrice-Double.parseDouble(modifyInput.getText().toString());
                break;
        }
        if (modifyListener!=null){
            // The listener gets the computed total, the raw text and the mode index, so it can
            // tell 85 percent from 85 off.
            modifyListener.onModify(orderPrice,modifyInput.getText().toString(),modifyTypePosition);
        }
        // Dismissed only after a valid submit; the early return above keeps the dialog open.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Submit is excluded so a preselected price can be confirmed unchanged; any other key
        // clears that text first, so pressing 5 on a selected "200.0" gives "5", not "200.05".
        if (v.getId()!=R.id.keyBoard_value_submit){
            if (isSelectAll){
                modifyInput.setText("");
                isSelectAll=false;
            }
        }

        // The cast holds because only Buttons are registered with this listener.
        Button button=(Button)v;
        switch (v.getId()){
            case R.id.keyBoard_value_0:
            case R.id.keyBoard_value_1:
            case R.id.keyBoard_value_2:
            case R.id.keyBoard_value_3:
            case R.id.keyBoard_value_4:
            case R.id.keyBoard_value_5:
            case R.id.keyBoard_value_6:
            case R.id.keyBoard_value_7:
            case R.id.keyBoard_value_8:
            case R.id.keyBoard_value_9:
                // The digit comes from the button's label, so the layout text decides what is
                // appended.
                String text=button.getText().toString();
                modifyInput.setText(modifyInput.getText().toString().concat(text));
                break;
            case R.id.keyBoard_value_point:
                // At most one decimal point is allowed; a second press leaves the text as it is.
                if (!modifyInput.getText().toString().contains(".")){
                    modifyInput.setText(modifyInput.getText().toString().concat("."));
                }
                break;
            case R.id.keyBoard_value_clear:
                modifyInput.setText("");
                break;
            case R.id.keyBoard_value_submit:
                modifyValue();
                break;
            case R.id.keyBoard_value_delete:
                String s=modifyInput.getText().toString();
                // Removes the last character; on an empty field it does nothing.
                if (s.length()>=1){
                    modifyInput.setText(s.substring(0,s.length()-1));
                 }
             break;
        }
        // Puts the caret at the end of the text after every key press.
        modifyInput.setSelection(modifyInput.getText().toString().length());
    }

    public void setOnOrderPriceModifyListener(OnOrderPriceModifyListener onOrderPriceModifyListener){
        // A second call is ignored while a listener is already set.
        if (modifyListener==null)modifyListener=onOrderPriceModifyListener;
    }

    public interface OnOrderPriceModifyListener{
        /**
         * modifyType is 0, 1 or 2, with the same meaning as modifyTypePosition.
         */
        void onModify(double modifyValue,String inputValue,int modifyType);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
