/*
 * Settings screen for receipt printing: it restores each option from local stores into its view,
 * writes most changes back as they happen, and saves the free-text fields when the view is
 * destroyed. bindViews finds the views and wires the connection type, device address, paper size,
 * device type, header font and order-printing controls, while initView, which uses views found by
 * bindViews, restores the receipt texts, logos, paper size and takeout options. Settings are split
 * across SPUtils keys, Sp accessors, static flags in C and the store-parameter DAO, so code
 * reading a setting elsewhere must use the same store. Bluetooth and USB devices are picked
 * through ChoiceDialog, and logo images come back through onActivityResult, are shrunk by
 * setImgSize and written as PNG files by saveBitmap.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.ralvitec.printer.printer.GpPrinter;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ChoiceDialog;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.print.XinYeUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MyFragment, which supplies the findViewById, setViewClick, onMultiClick, mActivity and
 * layout hooks used below.
 */
public class PrinterFragment extends MyFragment {

    private Spinner printMode;
    private TextView deviceAddress;
    /**
     * Spinner position of the connection type: 0 is Bluetooth, 1 is network and 2 is USB. Only the
     * spinner listener updates it, so the connect button uses the Bluetooth branch until that
     * listener has fired.
     */
    int mode = 0;
    private Switch print_single_goods;
    private Switch donot_print_all;
    private Switch print_after_merge;

    /**
     * Looks up the views and attaches their listeners. initView, onDestroyView and the dialog
     * helpers use the fields assigned here, so this method has to run before them.
     */
    @Override
    public void bindViews() {
        //        使用芯烨打印机
        use_xinye = findViewById(R.id.use_xinye);
        // Defaults to false when the key has never been written, so the connect button and the
        // Bluetooth-enable prompt stay off until the switch is first turned on.
        boolean useXinye = SPUtils.getBooleanTag("useXinYe",false);
        use_xinye.setChecked(useXinye);
        // Only turning the switch on initialises the printer through the application object.
        // Turning it off just stores false, and the code below rereads the flag from SPUtils each
        // time it needs it.
        use_xinye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("useXinYe",isChecked);
                if (isChecked){
                    MyApp.getContext().initXinYePrint();
                }
            }
        });

        printMode = findViewById(R.id.connect_type);
        // The spinner listener writes position+"", so the stored text is a decimal index that
        // parses back to the spinner position. The default "0" selects Bluetooth.
        String tag = SPUtils.getString("ModePosition","0");
        int position = Integer.parseInt(tag);
        //        设置一下默认选中项
        printMode.setSelection(position);
        // Fires for the restored selection as well as for user picks. It records the mode,
        // persists it and swaps the address field's hint and text to the device saved for that
        // connection type.
        printMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mode = position;
                SPUtils.setStringTag("ModePosition",position+"");
                String address = "";
                switch (position){
                    case 0://蓝牙
                        // The system request to turn Bluetooth on is made only when the useXinYe
                        // flag is on and the adapter exists but is off.
                        if (SPUtils.getBooleanTag("useXinYe",false)){
//                            选中蓝牙连接时，如果蓝牙开关没有打开，则需要先打开蓝牙开关
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null && !adapter.isEnabled()){
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent,1);
                            }
                        }
                        deviceAddress.setHint("点击选择蓝牙设备");
                        // Each connection type has its own saved address key, so switching from
                        // Bluetooth to network and back shows each type's own value, or an empty
                        // string when none was stored.
                        deviceAddress.setText(SPUtils.getStringTag("DEVICE_BT")!=null?SPUtils.getStringTag("DEVICE_BT"):address);
                        break;
                    case 1://网络
                        deviceAddress.setHint("点击输入设备ip地址");
                        deviceAddress.setText(SPUtils.getStringTag("DEVICE_IP")!=null?SPUtils.getStringTag("DEVICE_IP"):address);
                        break;
                    case 2://USB
                        deviceAddress.setHint("点击选择USB设备");
                        deviceAddress.setText(SPUtils.getStringTag("DEVICE_USB")!=null?SPUtils.getStringTag("DEVICE_USB"):address);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the address field straight from the saved mode, so the right hint and address show
        // even before the spinner listener runs. A stored index outside 0 to 2 matches no case and
        // leaves the field as laid out.
        deviceAddress = findViewById(R.id.device_address);
        String index = SPUtils.getString("ModePosition","0");
        switch (index){
            case "0"://蓝牙
                deviceAddress.setHint("点击选择蓝牙设备");
                deviceAddress.setText(SPUtils.getStringTag("DEVICE_BT")==null?"":SPUtils.getStringTag("DEVICE_BT"));
                break;
            case "1"://网络
                deviceAddress.setHint("点击输入设备ip地址");
                deviceAddress.setText(SPUtils.getStringTag("DEVICE_IP")==null?"":SPUtils.getStringTag("DEVICE_IP"));
                break;
            case "2"://USB
                deviceAddress.setHint("点击选择USB设备");
                deviceAddress.setText(SPUtils.getStringTag("DEVICE_USB")==null?"":SPUtils.getStringTag("DEVICE_USB"));
                break;
        }
        // Reads the mode from SPUtils at click time rather than from the mode field. Bluetooth and
        // USB open the device chooser, and network asks for an IP in a plain text dialog.
        deviceAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String index = SPUtils.getString("ModePosition","0");
                switch (index){
                    case "0"://蓝牙
                        initBlueTooth(deviceAddress);
                        break;
                    case "1"://网络
                        final EditText et = new EditText(getContext());
                        new AlertDialog.Builder(getContext()).setTitle("请输入设备ip").setIcon(R.mipmap.launcher).setView(et)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The typed text is shown and stored under DEVICE_IP
                                        // exactly as entered, with no format check. An empty entry
                                        // stores an empty string.
                                        deviceAddress.setText(et.getText().toString());
                                        SPUtils.setStringTag("DEVICE_IP",et.getText().toString());
                                    }
                                }).setNegativeButton("取消",null).show();
                        break;
                    case "2"://USB
                        initUSBDialog(deviceAddress);
                        break;
                }
            }
        });
        View connectDevice = findViewById(R.id.connect_device);
        // Connects using whatever address text is currently shown and dispatches on the mode
        // field. Each of the three branches shows a toast instead of connecting while the useXinYe
        // switch is off.
        connectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = "";
                switch (mode){
                    case 0:
                        if (SPUtils.getBooleanTag("useXinYe",false)){
                            address = deviceAddress.getText().toString();
                            XinYeUtil.getInstance().connectBT(address,null);
                        }else {
                            T.showShort("请先打开“使用芯烨打印机”开关");
                        }
                        break;
                    case 1:
                        if (SPUtils.getBooleanTag("useXinYe",false)){
                            address = deviceAddress.getText().toString();
                            XinYeUtil.getInstance().connectNet(address,null);
                        }else {
                            T.showShort("请先打开“使用芯烨打印机”开关");
                        }
                        break;
                    case 2:
                        if (SPUtils.getBooleanTag("useXinYe",false)){
                            address = deviceAddress.getText().toString();
                            XinYeUtil.getInstance().connectUSB(address,null);
                        }else {
                            T.showShort("请先打开“使用芯烨打印机”开关");
                        }
                        break;
                }
            }
        });

        // The four takeout check boxes only get their values and listeners later, in the
        // background query started by initView.
        mCb_takeoutCustomer = findViewById(R.id.cb_takeoutCustomer);
        mCb_takeoutPrivate = findViewById(R.id.cb_takeoutPrivate);
        mCb_takeoutLabel = findViewById(R.id.cb_takeoutLabel);
        mCb_takeoutKitchen = findViewById(R.id.cb_takeoutKitchen);
        mEt_rollnRows = (EditText) findViewById(R.id.et_rollnRows);

        //小票顶部说明
        mEt_Receipts_head = (EditText) findViewById(R.id.et_Receipts_head);
        //小票底部说明
        mEt_Receipts_tail = (EditText) findViewById(R.id.et_Receipts_tail);

        // This field has no listener. initView restores it and onDestroyView saves it.
        edtNetAddress = (EditText) findViewById(R.id.edt_ip);
        //打印字体大小
        et_printTextSize = (EditText) findViewById(R.id.et_printTextSize);
        //网络打印开关
        mPrint_Net = (Switch) findViewById(R.id.print_net);

        //小票打印 顶部logo图片
        mIv_Receipts_head = (ImageView) findViewById(R.id.iv_Receipts_head);
        //小票打印 顶部logo开关
        mSwitch_Receipts_head = (Switch) findViewById(R.id.switch_Receipts_head);
        //小票打印 底部logo图片
        mIv_Receipts_tail = (ImageView) findViewById(R.id.iv_Receipts_tail);
        //小票打印 底部logo开关
        mSwitch_Receipts_tail = (Switch) findViewById(R.id.switch_Receipts_tail);

        //是否打印小票
        switch_printReceipt = (Switch) findViewById(R.id.switch_printReceipt);
        //小票上是否打印零售金额
        mSwitch_ticket_retail = (Switch) findViewById(R.id.switch_ticket_retail);

        mPrintCode = (Switch) findViewById(R.id.print_code);
        mPrint_text = (Switch) findViewById(R.id.print_text);
        //是否打印规格码
        mPrint_BrandCode = (Switch) findViewById(R.id.print_BrandCode);

        //打印份数
        copiesSales = (EditText) findViewById(R.id.copies_sales);
        copiesHandover = (EditText) findViewById(R.id.copies_handover);
        copiesRecharge = (EditText) findViewById(R.id.copies_recharge);
        copiesRefundCustCharge = (EditText) findViewById(R.id.copies_refundCustCharge);

        // Copy counts are restored before the watchers are attached, so restoring them writes
        // nothing back.
        copiesSales.setText(Sp.getCopiesSales());
        copiesHandover.setText(Sp.getCopiesHandover());
        copiesRecharge.setText(Sp.getCopiesRecharge());
        copiesRefundCustCharge.setText(Sp.getCopiesRefundCustCharge());

        ll_Ip = (LinearLayout) findViewById(R.id.ll_Ip);
        // Each of the four watchers saves the raw text on every edit, including an empty string
        // while the field is being cleared. No number parsing happens here.
        copiesSales.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesSales(copiesSales.getText().toString());
            }
        });
        copiesHandover.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesHandover(copiesHandover.getText().toString());
            }
        });
        copiesRecharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesRecharge(editable.toString());
            }
        });
        copiesRefundCustCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                Sp.setCopiesRefundCustCharge(editable.toString());
            }
        });


        mRgSize = (RadioGroup) findViewById(R.id.rg_size);
        mRb_80 = (RadioButton) findViewById(R.id.rb_80);
        mRb_58 = (RadioButton) findViewById(R.id.rb_58);
        // Stores 32 when the 58 button is checked and 48 for the 80 button. initView maps the
        // stored value back and treats anything other than 32 as the 80 button.
        mRgSize.setOnCheckedChangeListener((rg, id) ->{
            switch (id){
                case R.id.rb_58:
                    Sp.setPrinterSize(32);
                    break;
                case R.id.rb_80:
                    Sp.setPrinterSize(48);
                    break;
            }
        });
        print_single_goods = findViewById(R.id.print_single_goods);
        // For this switch and the two after it, the listener is attached before setChecked.
        // Restoring the saved value can therefore fire the listener, which rewrites the same value
        // through SPUtils.put.
        print_single_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("printSingleGoods",isChecked);
            }
        });
        print_single_goods.setChecked(SPUtils.getBooleanTag("printSingleGoods",false));

        donot_print_all = findViewById(R.id.donot_print_all);
        donot_print_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("doNotPrintAll",isChecked);
            }
        });
        donot_print_all.setChecked(SPUtils.getBooleanTag("doNotPrintAll",false));

        print_after_merge = findViewById(R.id.print_after_merge);
        print_after_merge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("printAfterMerge",isChecked);
            }
        });
        print_after_merge.setChecked(SPUtils.getBooleanTag("printAfterMerge",false));

        // This label serves both the Bluetooth device and the USB address of the device-type
        // group. initBlueTooth and initUSBDialog recognise it by its id, edt_bluetooth.
        TextView printDeviceBt = findViewById(R.id.edt_bluetooth);
        RadioGroup mGdtType = findViewById(R.id.print_device_type_group);
        // Persists the device type as auto, bluetooth, ip or usb. The bluetooth and usb types also
        // uncheck and disable the network-printing switch, while auto and ip enable it again.
        mGdtType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Bluetooth row is hidden first and shown again only in the bluetooth case.
                findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
                String type = "auto";
                switch (checkedId){
                    case R.id.print_device_type_auto:
                        mPrint_Net.setEnabled(true);
                        type = "auto";
                        break;
                    case R.id.print_device_type_bluetooth:
                        mPrint_Net.setChecked(false);
                        mPrint_Net.setEnabled(false);
                        findViewById(R.id.ll_bluetooth).setVisibility(View.VISIBLE);
                        // Shows the saved name followed by the address in brackets, or the prompt
                        // when no name is saved. An address saved without a name also shows the
                        // prompt.
                        String address = SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT","");
                        String deviceName = SPUtils.getString("NAME_PRINT_BT_DEVICE_DEFAULT","");
                        if (deviceName.equals("")){
                            printDeviceBt.setText("点击选择蓝牙设备");
                        }else {
                            printDeviceBt.setText(deviceName+"("+address+")");
                        }
                        type = "bluetooth";
                        break;
                    case R.id.print_device_type_ip:
                        mPrint_Net.setEnabled(true);
                        type = "ip";
                        break;
                    case R.id.print_device_type_usb:
                        mPrint_Net.setChecked(false);
                        mPrint_Net.setEnabled(false);
                        findViewById(R.id.ll_bluetooth).setVisibility(View.GONE);
                        // For usb the label shows the saved USB address, or an empty string when
                        // none is stored.
                        printDeviceBt.setText(SPUtils.getString("ADDRESS_PRINT_USB_DEVICE_DEFAULT",""));
                        type = "usb";
                        break;
                }
                SPUtils.put("printDeviceTypeGroup",type);
            }
        });
        // Maps the saved type back to a radio button id and starts from auto. An unknown string
        // matches no case and keeps auto.
        String type = SPUtils.getString("printDeviceTypeGroup","auto");
        int id = R.id.print_device_type_auto;
        switch (type){
            case "auto":
                id = R.id.print_device_type_auto;
                break;
            case "usb":
                id = R.id.print_device_type_usb;
                break;
            // The label is filled here as well because check() below calls the listener only when
            // the checked button actually changes.
            case "bluetooth":
                id = R.id.print_device_type_bluetooth;
                String address = SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT","");
                String deviceName = SPUtils.getString("NAME_PRINT_BT_DEVICE_DEFAULT","");
                if (deviceName.equals("")){
                    printDeviceBt.setText("点击选择蓝牙设备");
                }else {
                    printDeviceBt.setText(deviceName+"("+address+")");
                }
                break;
            case "ip":
                id = R.id.print_device_type_ip;
                break;
        }
        // Calling check after the listener is attached lets the listener apply the network switch
        // state and row visibility for the restored type, whenever that type differs from the
        // button the layout already checks.
        mGdtType.check(id);
        // Only the bluetooth and usb types open a chooser; clicks under auto or ip do nothing.
        printDeviceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is reread from SPUtils, which the group listener keeps current.
                String type = SPUtils.getString("printDeviceTypeGroup","auto");
                switch (type){
                    case "bluetooth":
                        initBlueTooth(printDeviceBt);
                        break;
                    case "usb":
                        initUSBDialog(printDeviceBt);
                        break;
                }
            }
        });

        Switch mSwitch_printHead_isCenter = findViewById(R.id.print_head_isCenter);
        mSwitch_printHead_isCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("printCenterHead",isChecked);
            }
        });
        // Defaults to true, unlike the other switches. Because the listener is already attached,
        // restoring the value can write it back once.
        mSwitch_printHead_isCenter.setChecked(SPUtils.getBooleanTag("printCenterHead", true));

//小票头部字体问题 start
        RadioGroup mPrintHeadFontGroupView = findViewById(R.id.print_head_font_group);
        // Stores one of four header font codes. The restore block below maps the same strings back
        // to button ids.
        mPrintHeadFontGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.print_head_font_org:
                        SPUtils.put("headFontType", "org");
                        break;
                    case R.id.print_head_font_2h1w:
                        SPUtils.put("headFontType", "2h1w");
                        break;
                    case R.id.print_head_font_2w1h:
                        SPUtils.put("headFontType", "2w1h");
                        break;
                    case R.id.print_head_font_2w2h:
                        SPUtils.put("headFontType", "2w2h");
                        break;
                }
            }
        });
        String headFont = SPUtils.getString("headFontType", "org");
        int intID;
        switch (headFont){
            // The default label shares the org case, so an unknown stored code checks the org
            // button.
            default:
            case "org":
                intID = R.id.print_head_font_org;
                break;
            case "2h1w":
                intID = R.id.print_head_font_2h1w;
                break;
            case "2w1h":
                intID = R.id.print_head_font_2w1h;
                break;
            case "2w2h":
                intID = R.id.print_head_font_2w2h;
                break;
        }
        mPrintHeadFontGroupView.check(intID);
//小票头部字体问题 end

//芯烨小票头部字体问题 start
        RadioGroup xinyeFontGroupView = findViewById(R.id.print_head_font_xinye_group);
        // This second header font group stores org, 2h1w or hide. The hide option has no
        // counterpart in the first group.
        xinyeFontGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.print_head_font_xinye_org:
                        SPUtils.put("xinyeHeadFontGroup", "org");
                        break;
                    case R.id.print_head_font_xinye_2h1w:
                        SPUtils.put("xinyeHeadFontGroup", "2h1w");
                        break;
                    case R.id.print_head_font_xinye_hide:
                        SPUtils.put("xinyeHeadFontGroup", "hide");
                        break;
                }
            }
        });
        // Unlike the first group, this one defaults to 2h1w, and its default label also routes
        // unknown codes to 2h1w.
        String xinyeHeadFont = SPUtils.getString("xinyeHeadFontGroup", "2h1w");
        int xinyeID;
        switch (xinyeHeadFont){
            default:
            case "2h1w":
                xinyeID = R.id.print_head_font_xinye_2h1w;
                break;
            case "org":
                xinyeID = R.id.print_head_font_xinye_org;
                break;
            case "hide":
                xinyeID = R.id.print_head_font_xinye_hide;
                break;
        }
        xinyeFontGroupView.check(xinyeID);
//芯烨小票头部字体问题 end
//        挂单后打印小票码
        Switch open_print_hanging_order = findViewById(R.id.open_print_hanging_order);
        // These four order-printing switches set their checked state before the listener is
        // attached, so restoring them writes nothing back. All four default to false.
        open_print_hanging_order.setChecked(SPUtils.getBooleanTag("openPrintHangingOrder", false));
        open_print_hanging_order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("openPrintHangingOrder",isChecked);
            }
        });
//        挂单小票是否打印 默认false
        Switch openPrintTakeOrder = findViewById(R.id.open_print_take_order);
        openPrintTakeOrder.setChecked(SPUtils.getBooleanTag("openPrintTakeOrder", false));
        openPrintTakeOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("openPrintTakeOrder", isChecked);
            }
        });
//        挂单-小票详情是否打印 默认false
        Switch openPrintTakeOrderDetails = findViewById(R.id.open_print_take_order_details);
        openPrintTakeOrderDetails.setChecked(SPUtils.getBooleanTag("openPrintTakeOrderDetails", false));
        openPrintTakeOrderDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("openPrintTakeOrderDetails", isChecked);
            }
        });
//        加标时呼叫打印机
        Switch openTagPrintDeviceChoice = findViewById(R.id.open_tag_print_device_choice);
        openTagPrintDeviceChoice.setChecked(SPUtils.getBooleanTag("openTagPrintDeviceChoice", false));
        openTagPrintDeviceChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.setBooleanTag("openTagPrintDeviceChoice", isChecked);

            }
        });
    }

    /** 芯烨打印部分 */
    //选择网络打印
    private LinearLayout ll_Ip;
    /**
     * Mirrors the useXinYe flag in SPUtils.
     */
    private Switch use_xinye;

    private Switch mPrintCode;
    //    Brand Code
    private Switch mPrint_BrandCode;
    //    零售金额
    private Switch mSwitch_ticket_retail;

    private EditText copiesSales;
    private EditText copiesHandover;
    private EditText copiesRecharge;
    private EditText copiesRefundCustCharge;

    private RadioGroup mRgSize;
    private RadioButton mRb_58;
    private RadioButton mRb_80;
    private EditText mEt_rollnRows;//额外走纸len

    /**
     * bindViews unchecks and disables this switch for the bluetooth and usb device types. initView
     * restores it and listens to it.
     */
    private Switch mPrint_Net;//网络打印开关
    private EditText edtNetAddress;

    private EditText mEt_Receipts_head;//小票固定头部说明
    private EditText mEt_Receipts_tail;//小票固定尾部说明
    private EditText et_printTextSize;//打印字体大小

    //小票顶部/底部 logo
    private final int IV_RECEIPTS_HEAD = 0x01;
    /**
     * Request codes for the logo picks, 0x01 for the head and 0x02 for the tail. onActivityResult
     * tells the two picks apart by these codes.
     */
    private final int IV_RECEIPTS_TAIL = 0x02;
    /**
     * Created in onCreate and used by the retail and takeout listeners set up in initView.
     */
    private POS_StoreParamWrite paramWrite;
    private Switch switch_printReceipt;
    private Switch mSwitch_Receipts_head;
    private ImageView mIv_Receipts_head;
    private Switch mSwitch_Receipts_tail;
    private ImageView mIv_Receipts_tail;
    private Switch mPrint_text;
    private CheckBox mCb_takeoutLabel;
    private CheckBox mCb_takeoutKitchen;
    private CheckBox mCb_takeoutPrivate;
    private CheckBox mCb_takeoutCustomer;

    /**
     * Creates the store-parameter writer before any view exists, so it is ready when initView
     * attaches the listeners that use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramWrite = new POS_StoreParamWrite();
    }

    /**
     * Restores the remaining options into views found by bindViews and attaches their listeners.
     */
    @Override
    protected void initView() {
        // Routes clicks on the two logo images to onMultiClick, which opens the image chooser.
        setViewClick(new View[]{mIv_Receipts_head,mIv_Receipts_tail,});
        mEt_rollnRows.setText(Integer.toString(Sp.getRollnRows()));

        mEt_Receipts_head.setText(Sp.getReceiptsHead());
        mEt_Receipts_tail.setText(Sp.getReceiptsTail());
        // The size is shown as text; onDestroyView parses it back, using 20 when the text is not a
        // number.
        et_printTextSize.setText(String.valueOf(Sp.getPrintTextSize()));
        edtNetAddress.setText(Sp.getNetAddress());

        //        是否打印小票
        switch_printReceipt.setChecked(C.isReceiptPrinter);
        // Keeps three places in step: the static flag in C, the Sp preference, and a local
        // broadcast carrying the new value in the extra "data" for any receiver registered on that
        // action.
        switch_printReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                C.isReceiptPrinter = isChecked;
                Sp.setReceiptPrinter(isChecked);
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment.ACTION_PRINT");
                intent.putExtra("data", isChecked);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

        //        零售金额
        mSwitch_ticket_retail.setChecked(C.ticket.isShowRetail);
        mSwitch_ticket_retail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The in-memory flag follows the switch only when showRetail returns true.
                // Otherwise C.ticket.isShowRetail keeps its old value while the switch shows the
                // new one.
                if (paramWrite.showRetail(isChecked)) { C.ticket.isShowRetail = isChecked; }
            }
        });

        mPrint_text.setChecked(Sp.getPrint_text());
        // These three switches save each toggle directly through Sp, and their listeners are
        // attached after the restore, so restoring writes nothing back.
        mPrint_text.setOnCheckedChangeListener((buttonView, isChecked) ->Sp.setPrint_text(isChecked));

        mPrint_BrandCode.setChecked(Sp.isBrandCode());
        mPrint_BrandCode.setOnCheckedChangeListener((buttonView, isChecked) ->Sp.setBrandCode(isChecked));

        mPrintCode.setChecked(Sp.getPrintCode());
        mPrintCode.setOnCheckedChangeListener((buttonView, isChecked) ->Sp.setPrintCode(isChecked));
//        网络打印
        mPrint_Net.setChecked(Sp.getNetworkPrinting());
        // The IP row is visible only while network printing is on.
        if (Sp.getNetworkPrinting()){
            ll_Ip.setVisibility(View.VISIBLE);
        }else {
            ll_Ip.setVisibility(View.GONE);
        }
        // Turning network printing on also forces print_text on through Sp and updates its switch,
        // whose own listener then stores the same value again. Turning network printing off leaves
        // print_text unchanged.
        mPrint_Net.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                ll_Ip.setVisibility(View.VISIBLE);
                // binds the network printers' print service now, as MyApp does at start
                GpPrinter.getInstance(MyApp.getContext());
                Sp.setPrint_text(isChecked);
                mPrint_text.setChecked(Sp.getPrint_text());
            }else {
                ll_Ip.setVisibility(View.GONE);
            }
            Sp.setNetworkPrinting(isChecked);
        });

        //小票顶部 logo图片
        if (new File(C.PATH_ReceiptsPicHead).exists()) {
            // The preview loads the saved logo only when the file exists; otherwise the layout's
            // image stays.
            mIv_Receipts_head.setImageBitmap(BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead));
        }
        mSwitch_Receipts_head.setChecked(Sp.isReceiptsPicHead());
        //顶部logo switch 开关
        mSwitch_Receipts_head.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setReceiptsPicHead(isChecked);
            }
        });

        //小票底部 logo图片
        File file = new File(C.PATH_ReceiptsPicTail);
        // The tail logo is restored the same way as the head logo, from its own fixed path.
        if (file.exists()) {
            mIv_Receipts_tail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        mSwitch_Receipts_tail.setChecked(Sp.isReceiptsPicTail());
        //底部logo switch 开关
        mSwitch_Receipts_tail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setReceiptsPicTail(isChecked);
            }
        });

        // 32 checks the 58 button, while 48 and any other value check the 80 button. Checking a
        // button can fire the group listener from bindViews, which stores 32 or 48 to match it.
        switch (Sp.getPrinterSize()) {
            case 32:
                mRb_58.setChecked(true);
                break;
            case 48:
            default:
                mRb_80.setChecked(true);
                break;
        }

        //外卖类型是否打印 查询
        new AsyncTask<Void, Void, Void>() {
            // These fields carry the four takeout flags from the background read to onPostExecute
            // on the main thread.
            private boolean isTakeoutLabel;
            private boolean isTakeoutKitchen;
            private boolean isTakeoutCustomer;
            private boolean isTakeoutPrivate;

            @Override
            protected Void doInBackground(Void... voids) {
                // The reads run off the main thread, and the check boxes are not touched until
                // onPostExecute.
                POS_StoreParamRead paramRead = new POS_StoreParamRead();
                isTakeoutCustomer = paramRead.isTakeoutCustomer();
                isTakeoutPrivate = paramRead.isTakeoutPrivate();
                isTakeoutLabel = paramRead.isTakeoutLabel();
                isTakeoutKitchen = paramRead.isTakeoutKitchen();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mCb_takeoutCustomer.setChecked(isTakeoutCustomer);
                mCb_takeoutPrivate.setChecked(isTakeoutPrivate);
                mCb_takeoutLabel.setChecked(isTakeoutLabel);
                mCb_takeoutKitchen.setChecked(isTakeoutKitchen);

                // Listeners are attached only after the initial setChecked calls, so loading the
                // stored flags does not write them back through paramWrite.
                mCb_takeoutCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        paramWrite.setTakeoutCustomer(isChecked);
                    }
                });
                mCb_takeoutPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        paramWrite.setTakeoutPrivate(isChecked);
                    }
                });

                mCb_takeoutLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        paramWrite.setTakeoutLabel(isChecked);
                    }
                });

                mCb_takeoutKitchen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        paramWrite.setTakeoutKitchen(isChecked);
                    }
                });
            }
        }.execute();
    }
    /**
     * Opens the device chooser with Bluetooth devices and stores the pick under keys chosen by the
     * id of the tapped label, either device_address or edt_bluetooth.
     */
    private void initBlueTooth(final TextView addressTv){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        List<ChoiceDialog.DeviceInfo> list = new ArrayList<>();
        if (bluetoothAdapter != null){
//            如果蓝牙没有打开，则将蓝牙打开
            if (!bluetoothAdapter.isEnabled()){
                // enable() starts turning the adapter on without waiting for it to finish. The
                // one-second sleep on the calling thread gives it time before the device list is
                // built.
                bluetoothAdapter.enable();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ChoiceDialog dialog = new ChoiceDialog(getContext());
            dialog.show();
            // The dialog is shown first and then resized to 80% of the display's width and height,
            // so a 1280x800 display gives a 1024x640 dialog.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (display.getWidth() * 0.8);
            params.height = (int) (display.getHeight() * 0.8);
            dialog.getWindow().setAttributes(params);
            dialog.initBtDevice();
            dialog.setOnDialogBtnListener(new ChoiceDialog.OnDialogBtnListener() {
                @Override
                public void onSubmit(ChoiceDialog.DeviceInfo deviceInfo) {
                    if (deviceInfo != null){
                        // For the connection address field, only the address is shown, and it is
                        // stored under DEVICE_BT.
                        if (addressTv.getId() == R.id.device_address){
                            addressTv.setText(deviceInfo.getAddress());
                            SPUtils.setStringTag("DEVICE_BT",deviceInfo.getAddress());
                        }
                        // For the device-type label, both name and address are stored, in the same
                        // name(address) form that bindViews rebuilds on restore.
                        if (addressTv.getId() == R.id.edt_bluetooth){
                            addressTv.setText(deviceInfo.getName()+"("+deviceInfo.getAddress()+")");
                            SPUtils.setStringTag("ADDRESS_PRINT_BT_DEVICE_DEFAULT",deviceInfo.getAddress());
                            SPUtils.setStringTag("NAME_PRINT_BT_DEVICE_DEFAULT",deviceInfo.getName());
                        }
                    }
                }
                @Override
                public void onCancel() { }
            });
        }else {
            // getDefaultAdapter returns null on hardware without Bluetooth, so this branch only
            // shows a toast.
            T.showShort("该设备不支持蓝牙");
        }
    }
    /**
     * Builds the same chooser with the same sizing but lists USB devices. The tapped label shows
     * the chosen address whatever its id, and only the storage key depends on that id.
     */
    private void initUSBDialog(final TextView addressTv){
        ChoiceDialog dialog = new ChoiceDialog(getContext());
        dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = (int) (display.getHeight() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.initUSBDevice(null);
        dialog.setOnDialogBtnListener(new ChoiceDialog.OnDialogBtnListener() {
            @Override
            public void onSubmit(ChoiceDialog.DeviceInfo deviceInfo) {
                if (deviceInfo != null){
                    addressTv.setText(deviceInfo.getAddress());
                    if (addressTv.getId() == R.id.device_address){
                        SPUtils.setStringTag("DEVICE_USB",deviceInfo.getAddress());
                    }
                    if (addressTv.getId() == R.id.edt_bluetooth){
                        // A USB choice made from the device-type label is stored under
                        // ADDRESS_PRINT_USB_DEVICE_DEFAULT, which bindViews reads back when the
                        // usb type is checked.
                        SPUtils.setStringTag("ADDRESS_PRINT_USB_DEVICE_DEFAULT",deviceInfo.getAddress());
                    }
                }
            }
            @Override
            public void onCancel() { }
        });
    }

    /** 芯烨打印部分 end */

    /** 小票 图片相关 */
    @Override
    public void onMultiClick(View v) {
        // Any view other than the two logos falls through to MyFragment's handler.
        if (v == mIv_Receipts_head) {
            startActivityForResultImage(IV_RECEIPTS_HEAD);
        } else if (v == mIv_Receipts_tail) {
            startActivityForResultImage(IV_RECEIPTS_TAIL);
        }else {
            super.onMultiClick(v);
        }
    }

    /**
     * Builds a chooser whose main entry is a GET_CONTENT request for images, with an ACTION_PICK
     * from the media store added as a second choice. The code passed in returns as the
     * requestCode.
     */
    private void startActivityForResultImage(int code){
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");//打开类型
        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImage.setType("image/*");
        Intent chooserIntent = Intent.createChooser(getAlbum, "选择图片");
        //初始化选择项
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickImage});
        startActivityForResult(chooserIntent, code);
    }

    /**
     * Picks are told apart by request code, and the head and tail logos each go to their own
     * preview and file path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IV_RECEIPTS_HEAD) {
            setBmp(data,mIv_Receipts_head,C.PATH_ReceiptsPicHead);
        } else if (requestCode == IV_RECEIPTS_TAIL) {
            setBmp(data,mIv_Receipts_tail,C.PATH_ReceiptsPicTail);
        }
    }

    /**
     * Decodes the picked image, shrinks it, shows it and saves it over the logo file. A null
     * intent, such as from a cancelled pick, or an image that fails to decode returns early and
     * keeps the old logo.
     */
    private void setBmp(Intent data,ImageView iv,String path){
        if (data == null) return;
        try {
            // The stream is closed right after decoding, before any scaling, and a failure to
            // close it is ignored.
            InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
            if (bitmap == null) return;
            // Two passes: first down to at most 336 pixels wide, then to the printer width. A
            // 1000-pixel-wide image becomes 336 wide, and a printer width of 384 would leave it at
            // 336 because setImgSize only shrinks.
            bitmap = setImgSize(bitmap, 336);//先设置宽高，进行第一次压缩
            bitmap = setImgSize(bitmap, Sp.getPrinterWidth());//再根据打印机宽度进行压缩
            iv.setImageBitmap(bitmap);
            //            保存图片
            saveBitmap(mActivity, bitmap, path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    //保存bitmap
    public String saveBitmap(Context context, Bitmap bitmap, String path) {
        FileOutputStream fos;
        File file;
        try {
            // Only C.PIC_DRC is created, so a path under a different, missing directory fails with
            // an IOException and returns null.
            File destDir = new File(C.PIC_DRC);
            if (!destDir.exists()) { destDir.mkdirs(); }
            file = new File(path);
            if (!file.exists()) { file.createNewFile(); }
            fos = new FileOutputStream(file);
            //        以PNG格式写入文件流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returns the absolute path on success and null after an IOException; setBmp does not use
        // the result.
        return file.getAbsolutePath();
    }

    /** 小票相关 图片相关 end */

    /**bitmap 按比例 压缩大小*/
    public Bitmap setImgSize(Bitmap bitmap, int setWidth) {
        // Only shrinks: a bitmap narrower than the target is returned as it is.
        int bmpWidth = bitmap.getWidth();
        //limit setWidth
        if (bmpWidth < setWidth) {
            return bitmap;
        }
        int bmpHeight = bitmap.getHeight();
        // Width and height use the same ratio to keep the proportions, so a 672x400 image with a
        // target of 336 gets a ratio of 0.5 and becomes 336x200.
        float scaleRatio = 1.0f * setWidth / bmpWidth;//计算缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);//根据设置的宽高进行缩放计算
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);//返回一个缩放后的bitmap
    }

    /**
     * The receipt texts, feed rows, network address and font size are saved here, each time the
     * view is torn down, rather than on every edit.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int rollnRows = 0;
        try {
            // An empty or non-numeric value stores 0 extra feed rows.
            rollnRows = Integer.parseInt(mEt_rollnRows.getText().toString());
        } catch (NumberFormatException e) {
        }
        //额外走纸len
        Sp.setRollnRows(rollnRows);

        //小票固定头部说明
        Sp.setReceiptsHead(mEt_Receipts_head.getText().toString());
        //小票固定尾部说明
        Sp.setReceiptsTail(mEt_Receipts_tail.getText().toString());
        //网络打印地址
        Sp.setNetAddress(edtNetAddress.getText().toString());
        //打印字体大小
        int printTextSize = 20;
        // An empty or non-numeric size falls back to 20 before it is stored.
        try {
            printTextSize = Integer.parseInt(et_printTextSize.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Sp.setPrintTextSize(printTextSize);
    }

    /**
     * Layout that MyFragment inflates for this screen.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_printer;
    }
}
