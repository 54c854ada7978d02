/*
 * Settings page for the flex cash mode. It covers the default payment method, the IC card read
 * mode, a fixed cash amount and several on/off options. Each control is loaded from storage and
 * writes straight back on every change; there is no save button. The payment choice is stored as a
 * pay code under FlexCashPaymentDefaultNew, the IC read mode is stored as a store parameter
 * through the POS_StoreParam DAOs, and the switches and the amount go to SPUtils. The amount field
 * is cut to two decimal places as the user types.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FlexCashSettingFragment extends Fragment {

    private View rootView;

    private Switch closeFlexCashDialog;
    private EditText fixedCashValue;
    private Switch openFixedCash,openExitVerify,cannotInputCustomerCode,autoStartFlexCash;
    private LinearLayout fixedCashInputContent;
    private XCDropDownListView flexCashPaymentDownList;
    private XCDropDownListView icCardReadPositionDownList;


    /**
     * Used by the amount field's watcher to drop any digit past this many decimals.
     */
    private int afterDot = 2;//限定小数点后的位数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_flex_cash_setting, container, false);
        // Must run after inflation, because every lookup goes through rootView.
        initView();

        return rootView;
    }

    private void initView() {
        //flexCash 支付方式
        flexCashPaymentDownList = (XCDropDownListView) rootView.findViewById(R.id.downlist_pay_type_flex_cash);
        List<POS_Payment> salesPayments = new POS_PaymentRead().getSalesPayment();
        ArrayList<String> salesPaymentNames = new ArrayList<>();
        // With no sales payments, a placeholder with code "NONE" is added so the list is never
        // empty. Picking it stores "NONE" as the default code.
        if(salesPayments.size() == 0){
            POS_Payment payment = new POS_Payment();
            payment.setPayCode("NONE");
            payment.setPayName("无可用支付方式");
            salesPayments.add(payment);
        }
        // The saved pay code is matched to a payment, and that payment's name is then matched to a
        // list position. If the code is missing or unknown, index stays 0 and the first entry is
        // shown.
        String currentPayCode = SPUtils.getStringTag("FlexCashPaymentDefaultNew");
        int index = 0;
        POS_Payment currenPayment = null;
        for (int i = 0;i < salesPayments.size();i++) {
            salesPaymentNames.add(salesPayments.get(i).getPayName());
            if(currentPayCode != null && currentPayCode.equals(salesPayments.get(i).getPayCode()))
                currenPayment = salesPayments.get(i);
        }

        if(currenPayment != null)
            for (int i = 0;i < salesPaymentNames.size();i++) {
                // The match is by name, so when names repeat, the first entry with that name is
                // selected.
                if(currenPayment.getPayName().equals(salesPaymentNames.get(i))){
                    index = i;
                    break;
                }
            }
        flexCashPaymentDownList.setItemsData(salesPaymentNames);
        flexCashPaymentDownList.selectItem(index);
        flexCashPaymentDownList.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Goes back from the clicked name to the first payment with that name and stores
                // its pay code, not its name or position.
                for (int i = 0;i < salesPayments.size();i++) {
                    if(salesPayments.get(i).getPayName().equals(salesPaymentNames.get(position))){
                        SPUtils.setStringTag("FlexCashPaymentDefaultNew",salesPayments.get(i).getPayCode());
                        break;
                    }
                }
            }
        });

        //读卡模块选择
        icCardReadPositionDownList = (XCDropDownListView) rootView.findViewById(R.id.nfc_ic_position);
        ArrayList<String> downValue = new ArrayList<String>();
        downValue.add("关闭");
        downValue.add("读IC卡序列号");
        downValue.add("读IC卡卡面号");
        icCardReadPositionDownList.setItemsData(downValue);
        // The stored value is the list position as text: 0 is off, 1 is read serial number, 2 is
        // read card face number. With no stored parameter, "off" is shown.
        POS_StoreParam bean = new POS_StoreParamRead().getBaseICReadType();
        if(bean != null)
            icCardReadPositionDownList.selectItem(Integer.parseInt(bean.getParamValue()));
        else
            icCardReadPositionDownList.selectItem(0);
        icCardReadPositionDownList.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                POS_StoreParamWrite write = new POS_StoreParamWrite();
                // Writes the chosen position as a string, the same form that is parsed back when
                // the page opens.
                write.updateBaseICReadType(i+"");
            }
        });

        //关闭支付方式弹框
        closeFlexCashDialog = (Switch) rootView.findViewById(R.id.Switch_CloseDialog_FlexCash);
        // Defaults to on when nothing has been stored yet.
        boolean closeFlexCash = SPUtils.getBooleanTag("CloseFlexCashDialog",true);
        closeFlexCashDialog.setChecked(closeFlexCash);
        closeFlexCashDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存开关状态
                SPUtils.setBooleanTag("CloseFlexCashDialog",isChecked);
            }
        });

        fixedCashValue = (EditText) rootView.findViewById(R.id.fixed_cash_value);
        // Lets the keyboard accept digits and a decimal point only.
        fixedCashValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fixedCashValue.addTextChangedListener(new TextWatcher() {  //添加文本改变监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                int posDot = str.indexOf(".");
                // Only trims when the dot is not the first character. For example, "12.345" has
                // the dot at 2 and three decimals, so the character at 5 is deleted, leaving
                // "12.34". The deletion fires this watcher again, and that pass stores the trimmed
                // text.
                if (posDot > 0) {
                    if (str.length() - posDot - 1 > afterDot) {
                        editable.delete(posDot + afterDot + 1, posDot + afterDot + 2);
                    }
                }

                //存储输入的值
                SPUtils.setStringTag("FixedCashValue",editable.toString());
            }
        });
        //固定补现金值--可输入
        fixedCashInputContent = (LinearLayout) rootView.findViewById(R.id.fixed_cash_input_content);
        openFixedCash = (Switch) rootView.findViewById(R.id.open_fixed_cash);
        boolean openCash = SPUtils.getBooleanTag("openFixedCash",false);
        openFixedCash.setChecked(openCash);
        // The amount row shows only when fixed cash is on. An empty stored amount is shown as "0".
        if(openCash){
            fixedCashInputContent.setVisibility(View.VISIBLE);
            //显示输入过的金额
            String s = SPUtils.getStringTag("FixedCashValue");
            if(s == null || s.equals(""))
                s = "0";
            // setText fires the text watcher, which stores this value again.
            fixedCashValue.setText(s);
        }else{
            fixedCashInputContent.setVisibility(View.GONE);
        }
        //选择事件
        openFixedCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存开关状态
                SPUtils.setBooleanTag("openFixedCash",isChecked);

                if(isChecked){
                    fixedCashInputContent.setVisibility(View.VISIBLE);
                    //显示输入过的金额
                    String s = SPUtils.getStringTag("FixedCashValue");
                    if(s == null || s.equals(""))
                        s = "0";
                    // Writes "0" back when nothing was stored, so turning the option on always
                    // leaves a value saved.
                    SPUtils.setStringTag("FixedCashValue",s);
                    fixedCashValue.setText(s);
                }else{
                    fixedCashInputContent.setVisibility(View.GONE);
                }
            }
        });

        //出门验证功能
        openExitVerify= (Switch) rootView.findViewById(R.id.openExitVerify);
        boolean open = SPUtils.getBooleanTag("openExitVerify",false);
        openExitVerify.setChecked(open);
        openExitVerify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("openExitVerify",isChecked);
            }
        });

        //不使用会员查询功能
        cannotInputCustomerCode= (Switch) rootView.findViewById(R.id.cannotInputCustomerCode);
        boolean cannot = SPUtils.getBooleanTag("cannotInputCustomerCode",false);
        cannotInputCustomerCode.setChecked(cannot);
        cannotInputCustomerCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("cannotInputCustomerCode",isChecked);
            }
        });

        //启动后自动开启FlexCash模式
        autoStartFlexCash= (Switch) rootView.findViewById(R.id.autoStartFlexCash);
        boolean auto = SPUtils.getBooleanTag("autoStartFlexCash",false);
        autoStartFlexCash.setChecked(auto);
        autoStartFlexCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("autoStartFlexCash",isChecked);
            }
        });
    }
}
