/*
 * Edits one kitchen printer record in a dialog. initUi copies the record's fields into text boxes,
 * radio groups and two drop-down lists. The submit handler checks the name and copy count, writes
 * the form back into the same object, sets isUpload to 0 and saves it through
 * pos_store_printer_newWrite. The drop-down listeners set the one-letter type and interface codes
 * that submit stores. The callback learns whether the update returned a positive result and gets
 * the edited record, and then the dialog closes.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_store_printer_newWrite;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.T;

public class ModifyKitPrinterDeviceDialog extends MyDialog implements View.OnClickListener {

    private Context context;

    private Toolbar toolbar;
    private String title;
    /**
     * Record being edited; submit changes this same object before saving it.
     */
    private pos_store_printer_new data;

    private EditText deviceName;
    private XCDropDownListView deviceType;
    private EditText printerDI;
    private XCDropDownListView interfaceType;
    private EditText printerQty;
    private RadioGroup paperWidthGroup;
    private RadioGroup beepGroup;
    private RadioGroup autoCutGroup;
    private RadioGroup cutModeGroup;

    /**
     * The position fields track the selected list index, and the string fields hold the code that
     * submit writes into the record.
     */
    private int deviceTypePosition = 0;
    private String deviceTypeString = "D";
    private int interfaceTypePosition = 0;
    private String interfaceTypeString = "K";
    /**
     * Required: submit calls it with no null check.
     */
    private OnCallBack callBack;

    public ModifyKitPrinterDeviceDialog(@NonNull Context context,String title,pos_store_printer_new data,OnCallBack callBack) {
        super(context, R.style.Dialog_Custom);
        this.context=context;
        this.title=title;
        this.data=data;
        this.callBack=callBack;
        Log.e("KitData",JSONObject.toJSONString(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_modify_kit_printer_device);
        getWindow().setGravity(Gravity.CENTER);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // The subtitle shows the app version name with a "V" prefix.
        toolbar.setSubtitle("V"+ AppUtils.getVersionName(context));
        initUi();
        initListener();
    }

    private void initUi(){
        deviceName = findViewById(R.id.printer_device_name);
        deviceName.setText(data.getPrinterName());
        printerDI=findViewById(R.id.printer_device_ip);
        printerDI.setText(data.getPrinterDI());
        printerQty = findViewById(R.id.printer_qty);
        // Concatenating with an empty string turns the numeric copy count into text for the field.
        printerQty.setText(data.getPrintQty()+"");
        paperWidthGroup=findViewById(R.id.printer_paper_width_group);
        // Any width other than 58 checks the 80 button. For example, a stored 76 is shown as 80
        // and saved back as 80 on submit.
        if (data.getPaperWidth()==58){
            paperWidthGroup.check(R.id.printer_paper_width_58);
        }else {
            paperWidthGroup.check(R.id.printer_paper_width_80);
        }
        beepGroup=findViewById(R.id.printer_device_beep_group);
        // Only the exact value "Y" counts as enabled. equals is called on the stored value, so
        // beep and auto-cut must not be null.
        if (data.getBeepEnable().equals("Y")){
            beepGroup.check(R.id.printer_device_beep_enable);
        }else {
            beepGroup.check(R.id.printer_device_beep_disable);
        }
        autoCutGroup=findViewById(R.id.printer_device_autoCut_group);
        if (data.getAutoCut().equals("Y")){
            autoCutGroup.check(R.id.printer_device_autoCut_enable);
        }else {
            autoCutGroup.check(R.id.printer_device_autoCut_disable);
        }
        cutModeGroup=findViewById(R.id.printer_device_cutMode_group);
        // Print mode 1 checks the enable button and any other value checks disable; submit writes
        // back 1 or 2 only.
        if (data.getPrintMode()==1){
            cutModeGroup.check(R.id.printer_device_cutMode_enable);
        }else {
            cutModeGroup.check(R.id.printer_device_cutMode_disable);
        }
        deviceType=findViewById(R.id.printer_device_type);
        interfaceType = findViewById(R.id.printer_interface_type);

        // Items come from the kitPrinterType string array. The listener maps list index 0..3 to
        // codes K, I, C and L. An index outside that range updates the position but keeps the
        // previous code.
        String[] dropDownListData = context.getResources().getStringArray(R.array.kitPrinterType);
        deviceType.setItemsData(dropDownListData);
        deviceType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deviceTypePosition=position;
                switch (position){
                    case 0:
                        deviceTypeString = "K";
                        break;
                    case 1:
                        deviceTypeString = "I";
                        break;
                    case 2:
                        deviceTypeString = "C";
                        break;
                    case 3:
                        deviceTypeString = "L";
                        break;
                }
                Log.e("KitData","position = " + position + " --> " + deviceTypeString);
            }
        });

        // Interface list: index 0 maps to D and index 1 to I; any other index leaves the code as
        // it was.
        dropDownListData = context.getResources().getStringArray(R.array.kitPrinterInterfaceType);
        interfaceType.setItemsData(dropDownListData);
        interfaceType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                interfaceTypePosition = position;
                switch (position){
                    case 0:
                        interfaceTypeString = "D";
                        break;
                    case 1:
                        interfaceTypeString = "I";
                        break;
                }
            }
        });

        // The record's printer type picks the starting list index, and unknown codes fall back to
        // index 0. A switch on a String throws if the type is null.
        switch (data.getPrinterType())
        {
            case "K":
                deviceTypePosition = 0;
                break;
            case "I":
                deviceTypePosition = 1;
                break;
            case "C":
                deviceTypePosition = 2;
                break;
            case "L":
                deviceTypePosition = 3;
                break;
            default:
                deviceTypePosition = 0;
                break;
        }
        deviceType.selectItem(deviceTypePosition);

        switch (data.getPrinterFace())
        {
            case "D":
                interfaceTypePosition = 0;
                break;
            case "I":
                interfaceTypePosition = 1;
                break;
        }
        interfaceType.selectItem(interfaceTypePosition);
    }

    private void initListener(){
        // Cancel closes the dialog without touching the record or calling the callback.
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and copy count are required, and a count below 1 is refused.
                if (deviceName.getText().toString().trim().equals("")){
                    T.showShort("请设置设备名称");
                    return;
                }
                if (printerQty.getText().toString().trim().equals("")){
                    T.showShort("请设置打印份数");
                    return;
                }
                // Parse failures become 0 so they fall into the same below-1 check. For example,
                // "2a" or a number beyond int range is refused like "0" or "-3".
                int qty;
                try {
                    qty = Integer.parseInt(printerQty.getText().toString().trim());
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty<1){
                    T.showShort("打印份数不能小于1");
                    return;
                }

                // The name and DI are stored untrimmed, while the emptiness checks above used
                // trimmed text.
                data.setPrinterName(deviceName.getText().toString());
                data.setPrinterType(deviceTypeString);
                data.setPrinterFace(interfaceTypeString);
                data.setPrinterDI(printerDI.getText().toString());
                data.setPrintQty(qty);
                if (paperWidthGroup.getCheckedRadioButtonId()==R.id.printer_paper_width_58){
                    data.setPaperWidth(58);
                }else {
                    data.setPaperWidth(80);
                }
                if (beepGroup.getCheckedRadioButtonId()==R.id.printer_device_beep_enable){
                    data.setBeepEnable("Y");
                }else {
                    data.setBeepEnable("N");
                }
                if (autoCutGroup.getCheckedRadioButtonId()==R.id.printer_device_autoCut_enable){
                    data.setAutoCut("Y");
                }else {
                    data.setAutoCut("N");
                }
                if (cutModeGroup.getCheckedRadioButtonId()==R.id.printer_device_cutMode_enable){
                    data.setPrintMode(1);
                }else {
                    data.setPrintMode(2);
                }
                // isUpload is set to 0 along with the edits, so the saved row carries that value.
                // The callback gets true only when update returns more than 0, and the dialog
                // closes either way.
                data.setIsUpload(0);
                long result= new pos_store_printer_newWrite().update(data);
                callBack.onCallBack(result>0,data);
                dismiss();

            }
        });
    }

    /**
     * Left empty; the buttons get their own listeners in initListener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Gets whether the update reported a positive result, plus the edited record object itself.
     */
    public interface OnCallBack{
        void onCallBack(boolean isSuccess,pos_store_printer_new kitPrinterDevice);
    }
}
