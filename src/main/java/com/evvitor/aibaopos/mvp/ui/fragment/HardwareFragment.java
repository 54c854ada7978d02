/*
 * Builds a settings screen for a customer display and an electronic scale, each on a serial port,
 * and for USB ticket and label printers kept as LOC_Device records of type "0" and "1". bindViews
 * looks up the views, restores the device-manage switch and calls initDeviceManage, which rebuilds
 * the extra printer rows from the database; initView relies on those views and then sets up the
 * spinners, switches and click handlers. Every printer address change goes through initUSBDialog,
 * whose callback inserts or updates a record and then refreshes the row.
 * ElectronicScaleItemSelectedListener owns the one open scale connection. onDestroyView stops that
 * connection, saves the weight coefficient and both baud rates, and replaces C.es.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvitec.printer.PrinterInfo;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ChoiceDialog;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.LOC_Device;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_DeviceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.LOC_DeviceWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UsbDeviceUtils;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.widget.DeviceInfoManageView;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.serialport.ElectronicScale;
import com.evvitor.serialport.GuestShow;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HardwareFragment extends MyFragment {

    /**
     * Seven serial port names, ttyS0 to ttyS6, set in onCreate. Both port spinners share this list
     * through mTtysAdapter, so a spinner position is also an index into this list.
     */
    private List<String> mTtys;
    /**
     * The two display modes for the customer display, stored by Sp.setWayGuestShow as their
     * display text rather than as an index.
     */
    private List<String> mWays;
    private Switch mSwitch_electronicScale;
    private Switch mSwitch_es_accumulation;
    private Switch mSwitch_es_auto;
    private Spinner mSp_GuestShow_port;
    private Spinner mSp_GuestShow_way;
    private Button mBtn_GuestShow;
    private TextView mTv_GuestShow_test;
    private EditText mEt_ElectronicScale_weight;
    private Spinner mSp_ElectronicScale_port;
    /**
     * One adapter serves both the customer-display port spinner and the scale port spinner,
     * because the two spinners offer the same port names.
     */
    private ArrayAdapter<String> mTtysAdapter;
    private ArrayAdapter<String> mWayAdapter;
    /**
     * Also owns the open ElectronicScale connection, so onDestroyView and the baud button both
     * call into this one instance.
     */
    private ElectronicScaleItemSelectedListener electronicScaleItemSelectedListener;
    private TextView mTv_ElectronicScale_value;
    private Button bt_ElectronicScale_baud;
    private EditText mElectronicScale_baud;
    private EditText mGuestShow_baud;
    /**
     * Latest text of the customer-display baud field, kept current by a TextWatcher. It may be
     * empty or non-numeric, so every reader parses it inside a try block.
     */
    private String gs_baud;
    /**
     * Latest text of the scale baud field, kept by its TextWatcher. The scale listener parses it
     * whenever it opens a connection.
     */
    private String es_baud;
    /**
     * Holds the extra label printer rows only. The first label printer is shown by labelDevice1
     * outside this container.
     */
    private LinearLayout usbPrintLabelContent;
    /**
     * Holds the extra ticket printer rows only. The first ticket printer is shown by ticketDevice1
     * outside this container.
     */
    private LinearLayout usbPrintTicketContent;
    private Button showAllUsbDevice;
    /**
     * Shared reader used for the type queries in initDeviceManage and the count checks after
     * clearing. Other handlers create a new LOC_DeviceRead for each lookup.
     */
    private LOC_DeviceRead deviceRead = new LOC_DeviceRead();
    private LOC_DeviceWrite deviceWrite = new LOC_DeviceWrite();
    private Button deviceTicketClear;
    private Button deviceLabelClear;
    /**
     * Fixed row for the record named 小票打印机1. initDeviceManage skips that name when it adds ticket
     * rows, so the record never appears twice.
     */
    private DeviceInfoManageView ticketDevice1;
    /**
     * Fixed row for the record named 标签打印机1, kept out of usbPrintLabelContent in the same way.
     */
    private DeviceInfoManageView labelDevice1;
    private Switch deviceSwitch;
    private ScrollView hardwareContent;
    private LinearLayout hardwareContentLL;

    /**
     * Looks up every view used later and builds the device rows. initView uses these fields, so it
     * needs this method to have run first.
     */
    @Override
    protected void bindViews() {
        mSp_GuestShow_port = (Spinner) findViewById(R.id.sp_GuestShow_port);
        mSp_GuestShow_way = (Spinner) findViewById(R.id.sp_GuestShow_way);
        mBtn_GuestShow = (Button) findViewById(R.id.btn_GuestShow);
        mTv_GuestShow_test = (TextView) findViewById(R.id.tv_GuestShow_test);
        mEt_ElectronicScale_weight = (EditText) findViewById(R.id.et_ElectronicScale_weight);
        mElectronicScale_baud = (EditText) findViewById(R.id.ElectronicScale_baud);
        bt_ElectronicScale_baud = (Button) findViewById(R.id.bt_ElectronicScale_baud);
        mGuestShow_baud = (EditText) findViewById(R.id.GuestShow_baud);

        mSp_ElectronicScale_port = (Spinner) findViewById(R.id.sp_ElectronicScale_port);
        mTv_ElectronicScale_value = (TextView) findViewById(R.id.tv_ElectronicScale_value);
        mSwitch_electronicScale = (Switch) findViewById(R.id.Switch_electronicScale);
        mSwitch_es_accumulation = (Switch) findViewById(R.id.Switch_es_accumulation);
        mSwitch_es_auto = (Switch) findViewById(R.id.Switch_es_auto);
        // Makes the USB device section visible whatever visibility the layout gives it.
        findViewById(R.id.usb_device_content).setVisibility(View.VISIBLE);
        hardwareContent = (ScrollView) findViewById(R.id.fragment_hardware_content);
        hardwareContentLL = (LinearLayout) findViewById(R.id.ll_hardware_content);
        usbPrintLabelContent = (LinearLayout) findViewById(R.id.usb_print_label_content);
        usbPrintTicketContent = (LinearLayout) findViewById(R.id.usb_print_ticket_content);
        ticketDevice1 = (DeviceInfoManageView) findViewById(R.id.usb_print_ticket_device1);
        labelDevice1 = (DeviceInfoManageView) findViewById(R.id.usb_print_label_device1);
        deviceTicketClear = (Button) findViewById(R.id.ticket_device_clear);
        deviceLabelClear = (Button) findViewById(R.id.label_device_clear);
        showAllUsbDevice = (Button) findViewById(R.id.show_all_usb_device);
        deviceSwitch = (Switch) findViewById(R.id.usb_device_switch);
        // The saved state is restored before the listener is attached, so the restore does not
        // write the same value back under "deviceManageOpen". The default is false when nothing
        // has been saved.
        deviceSwitch.setChecked(SPUtils.getBooleanTag("deviceManageOpen", false));
        deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("deviceManageOpen", b);
            }
        });
        // Called last because it needs ticketDevice1, labelDevice1 and both row containers to be
        // bound already.
        initDeviceManage();
    }

    /*初始化设备管理*/
    private void initDeviceManage() {
        // A fixed row shows its stored record when one exists, or else only its name with an empty
        // address. The device_operate handlers check for that empty address before they allow
        // another row to be added.
        LOC_Device ticketDeviceOne = new LOC_DeviceRead().name("小票打印机1");
        if (ticketDeviceOne != null) {
            ticketDevice1.setDeviceInfo(ticketDeviceOne.getDeviceName(), ticketDeviceOne.getDeviceAddress());
        } else {
            ticketDevice1.setDeviceInfo("小票打印机1", "");
        }
        LOC_Device labelDeviceOne = new LOC_DeviceRead().name("标签打印机1");
        if (labelDeviceOne != null) {
            labelDevice1.setDeviceInfo(labelDeviceOne.getDeviceName(), labelDeviceOne.getDeviceAddress());
        } else {
            labelDevice1.setDeviceInfo("标签打印机1", "");
        }
        // Both containers are emptied first because this method runs again after every delete and
        // clear. Without this, rows would be added a second time; each new row also gets a new
        // listener.
        usbPrintTicketContent.removeAllViews();
        usbPrintLabelContent.removeAllViews();
        // Ticket records are type "0". Each one becomes a row with the "连接测试" text and the
        // R.mipmap.jian image, except the record already shown by ticketDevice1.
        List<LOC_Device> loc_devices = deviceRead.type("0");
        for (int i = 0; i < loc_devices.size(); i++) {
            if (!loc_devices.get(i).getDeviceName().equals("小票打印机1")) {
                DeviceInfoManageView usbPrintTicketInfo = new DeviceInfoManageView(getContext());
                // The four-argument setDeviceInfo is used only for extra rows. The fixed rows call
                // the two-argument form.
                usbPrintTicketInfo.setDeviceInfo(loc_devices.get(i).getDeviceName(), loc_devices.get(i).getDeviceAddress(), "连接测试", R.mipmap.jian);
                usbPrintTicketInfo.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        switch (view.getId()) {
                            case R.id.device_operate:
                                // The record is found by the address shown in this row, not by its
                                // name, so the delete removes whichever stored device holds that
                                // address.
                                LOC_Device device = new LOC_DeviceRead().address(usbPrintTicketInfo.getDeviceAddress());
                                if (device != null) {
                                    new LOC_DeviceWrite().deleteId(device.getId());
                                    usbPrintTicketContent.removeView(usbPrintTicketInfo);
                                    // Rebuilding from the database makes the rows on screen match
                                    // the records left after the delete, including the numbering
                                    // of the names that remain.
                                    initDeviceManage();
                                    T.showShort("设备删除成功");
                                } else {
                                    T.showShort("设备删除失败");
                                }
                                break;
                            case R.id.connect_device_test:
                                PrintUtils.printTest(usbPrintTicketInfo.getDeviceAddress());
                                break;
                            case R.id.device_address:
                                // The clicked view is the row's address TextView. It is changed
                                // only after the record has been stored.
                                TextView tv = (TextView) view;
                                initUSBDialog(PrinterInfo.PrinterType.小票, new OnUsbDialogCallBack() {
                                    @Override
                                    public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                        // The record is looked up, and a missing one created,
                                        // under this row's own name.
                                        LOC_Device name = new LOC_DeviceRead().name(usbPrintTicketInfo.getDeviceName());
                                        // The row was built from a stored record with this name.
                                        // This branch therefore runs only when that record has
                                        // since disappeared, and it recreates the record as type
                                        // "0".
                                        if (name == null) {
                                            name = new LOC_Device();
                                            name.setId(SqlUtils.getUUID());
                                            name.setStoreId(C.StoreId);
                                            name.setSortNo(0);
                                            name.setDeviceAddress(deviceInfo.getAddress());
                                            name.setDeviceName(usbPrintTicketInfo.getDeviceName());
                                            name.setDeviceType("0");
                                            name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                            new LOC_DeviceWrite().insert(name);
                                            T.showShort("小票打印机添加成功");
                                        } else {
                                            // An address is written only when no other stored
                                            // device holds it. Otherwise
                                            // nothing is stored and the row keeps its old text.
                                            LOC_Device owner = new LOC_DeviceRead().address(deviceInfo.getAddress());
                                            // Example: if 小票打印机2 is edited and the chosen address
                                            // is held by 小票打印机3, the owner is found with a
                                            // different name, so the toast is shown and the method
                                            // returns before the row changes. If the address is
                                            // held by 小票打印机2 itself, or by no record, the update
                                            // goes ahead.
                                            if (owner == null || usbPrintTicketInfo.getDeviceName().equals(owner.getDeviceName())) {
                                                name.setDeviceAddress(deviceInfo.getAddress());
                                                new LOC_DeviceWrite().update(name);
                                                T.showShort("[" + name.getDeviceName() + "]更新成功");
                                            } else {
                                                T.showShort("该设备已存在，更新失败");
                                                return;
                                            }
                                        }
                                        // The row takes its name and address from the record that
                                        // was just stored, so the view shows what the database now
                                        // holds.
                                        usbPrintTicketInfo.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                        tv.setText(deviceInfo.getAddress());
                                    }
                                });
                                break;
                        }
                    }
                });
                usbPrintTicketContent.addView(usbPrintTicketInfo);
            }
        }
        // Label records are type "1". They are handled like the ticket records above, and 标签打印机1
        // is left to labelDevice1.
        List<LOC_Device> loc_label = deviceRead.type("1");
        for (int i = 0; i < loc_label.size(); i++) {
            if (!loc_label.get(i).getDeviceName().equals("标签打印机1")) {
                DeviceInfoManageView usbPrintLabelInfo = new DeviceInfoManageView(getContext());
                usbPrintLabelInfo.setDeviceInfo(loc_label.get(i).getDeviceName(), loc_label.get(i).getDeviceAddress(), "连接测试", R.mipmap.jian);
                usbPrintLabelInfo.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        switch (view.getId()) {
                            // For these rows, the update branch below stores the chosen address
                            // directly, without first looking up which other record holds that
                            // address.
                            case R.id.device_address:
                                TextView tv = (TextView) view;
                                initUSBDialog(PrinterInfo.PrinterType.标签, new OnUsbDialogCallBack() {
                                    @Override
                                    public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                        // The lookup and the new name both use this row's own
                                        // name.
                                        LOC_Device name = new LOC_DeviceRead().name(usbPrintLabelInfo.getDeviceName());
                                        // The insert branch runs only when the record this row was
                                        // built from no longer exists, and it recreates that
                                        // record as type "1".
                                        if (name == null) {
                                            name = new LOC_Device();
                                            name.setId(SqlUtils.getUUID());
                                            name.setStoreId(C.StoreId);
                                            name.setSortNo(0);
                                            name.setDeviceAddress(deviceInfo.getAddress());
                                            name.setDeviceName(usbPrintLabelInfo.getDeviceName());
                                            name.setDeviceType("1");
                                            name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                            new LOC_DeviceWrite().insert(name);
                                            T.showShort("标签打印机添加成功");
                                        } else {
                                            name.setDeviceAddress(deviceInfo.getAddress());
                                            new LOC_DeviceWrite().update(name);
                                            T.showShort("[" + name.getDeviceName() + "]更新成功");
                                        }
                                        usbPrintLabelInfo.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                        tv.setText(deviceInfo.getAddress());
                                    }
                                });
                                break;
                            case R.id.device_operate:
                                // When a record holds this row's address, it is deleted and the
                                // containers are rebuilt. The row is removed from the container
                                // either way, so a row with no stored record can still be dropped.
                                LOC_Device loc_device = new LOC_DeviceRead().address(usbPrintLabelInfo.getDeviceAddress());
                                if (loc_device != null) {
                                    new LOC_DeviceWrite().deleteId(loc_device.getId());
                                    initDeviceManage();
                                    T.showShort("设备删除成功");
                                }
                                usbPrintLabelContent.removeView(usbPrintLabelInfo);
                                break;
                            case R.id.connect_device_test:
                                // A test print needs an address. A null or empty address shows a
                                // prompt instead of starting the background task.
                                if (usbPrintLabelInfo.getDeviceAddress() == null || usbPrintLabelInfo.getDeviceAddress().equals("")) {
                                    T.showLong("请先设置打印设备");
                                } else {
                                    //测试打印
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected void onPreExecute() {
                                        }

                                        @Override
                                        protected Boolean doInBackground(Void... voids) {
                                            // The test label uses the item read by code
                                            // "999999999", the text "标签测试" and this row's address.
                                            // Any negative return value counts as a failed print.
                                            int tag = PrintUtils.tag普通4_3(40, 1, new POS_ItemRead().code("999999999"), "标签测试", usbPrintLabelInfo.getDeviceAddress());
                                            if (tag < 0) {
                                                return false;
                                            }
                                            return true;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean aBoolean) {
                                            if (aBoolean) {
                                                T.showLong("打印成功");
                                            } else {
                                                T.showLong("打印失败，请检查有没有插好标签打印机");
                                            }
                                        }
                                    }.execute();
                                }

                                break;
                        }
                    }
                });
                usbPrintLabelContent.addView(usbPrintLabelInfo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are built here, before the views exist, because initView creates the adapters
        // from them. Arrays.asList gives fixed-size lists, which is enough because they are only
        // read.
        mTtys = Arrays.asList("ttyS0", "ttyS1", "ttyS2", "ttyS3", "ttyS4", "ttyS5", "ttyS6");
        mWays = Arrays.asList("当前商品单价", "商品金额合计");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_hardware;
    }

    @Override
    protected boolean isAddScrollView() {
        return true;
    }


    @Override
    protected void initView() {
        // onMultiClick compares the clicked view against these two buttons to choose between the
        // display test and reconnecting the scale.
        setViewClick(mBtn_GuestShow, bt_ElectronicScale_baud);

        mTtysAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mTtys);
        mWayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mWays);

        // Both adapters are created above and must exist before these two methods assign them to
        // the spinners.
        setGuestShow();
        setElectronicScale();

        // Each switch is set from C.es before its listener is attached, so restoring the state
        // does not call the Sp setters. Later changes go only to Sp.
        mSwitch_electronicScale.setChecked(C.es.isOpen());
        mSwitch_electronicScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setOpenElectronicScale(b);
            }
        });
        mSwitch_es_accumulation.setChecked(C.es.isAccumulation());
        mSwitch_es_accumulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Resets WeightFragment.LAST_WEIGHT to 0 whenever accumulation mode is switched,
                // in either direction, before the new mode is saved.
                WeightFragment.LAST_WEIGHT = 0;
                Sp.setElectronicScaleAccumulation(b);
            }
        });
        mSwitch_es_auto.setChecked(C.es.isAuto());
        mSwitch_es_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Sp.setElectronicScaleAuto(b);
            }
        });

        deviceTicketClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every type "0" record, including 小票打印机1, and then counts the remaining
                // records to choose the toast. The rebuild then shows ticketDevice1 with an empty
                // address and no extra rows.
                deviceWrite.clearType("0");
                if (deviceRead.countType("0") == 0) {
                    T.showShort("小票机清除成功");
                } else {
                    T.showShort("小票机清除失败");
                }
                initDeviceManage();
            }
        });
        deviceLabelClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the ticket clear, for type "1" records. The rebuild leaves labelDevice1
                // with an empty address.
                deviceWrite.clearType("1");
                if (deviceRead.countType("1") == 0) {
                    T.showShort("标签机清除成功");
                } else {
                    T.showShort("标签机清除失败");
                }
                initDeviceManage();
            }
        });
        showAllUsbDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The device list is queried three times: with no type, for label printers and
                    // for ticket printers. The return values are not used here. Any exception is
                    // printed, and the dialog still opens.
                    UsbManager usbManager = (UsbManager) BaseApplication.getContext().getSystemService(Context.USB_SERVICE);
                    UsbDeviceUtils.getUsbDevices(usbManager, null);
                    UsbDeviceUtils.getUsbDevices(usbManager, PrinterInfo.PrinterType.标签);
                    UsbDeviceUtils.getUsbDevices(usbManager, PrinterInfo.PrinterType.小票);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the dialog with no type filter and no callback. onSubmit ignores a choice
                // when the callback is null, so this dialog only shows the devices.
                initUSBDialog(null, null);
            }
        });
        ticketDevice1.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {
                    case R.id.device_address:
                        TextView tv = (TextView) view;
                        initUSBDialog(PrinterInfo.PrinterType.小票, new OnUsbDialogCallBack() {
                            @Override
                            public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                // The record of the fixed ticket printer is found by the name on
                                // ticketDevice1, which initDeviceManage sets to the stored name or
                                // to 小票打印机1.
                                LOC_Device name = new LOC_DeviceRead().name(ticketDevice1.getDeviceName());
                                if (name == null) {
                                    // A new record is refused when any stored device already holds
                                    // the chosen address. Two names therefore never share an
                                    // address through this path.
                                    if (new LOC_DeviceRead().address(deviceInfo.getAddress()) != null) {
                                        T.showShort("该设备已存在，添加失败");
                                        return;
                                    }
                                    name = new LOC_Device();
                                    name.setId(SqlUtils.getUUID());
                                    name.setStoreId(C.StoreId);
                                    name.setSortNo(0);
                                    name.setDeviceAddress(deviceInfo.getAddress());
                                    name.setDeviceName("小票打印机1");
                                    name.setDeviceType("0");
                                    name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                    new LOC_DeviceWrite().insert(name);
                                    T.showShort("小票打印机添加成功");
                                } else {
                                    // When the record exists, the address is stored only if no
                                    // record holds it or if the record that holds it has this same
                                    // name. Any other owner ends the method before the view
                                    // changes.
                                    LOC_Device device = new LOC_DeviceRead().address(deviceInfo.getAddress());
                                    if (device != null) {
                                        if (ticketDevice1.getDeviceName().equals(device.getDeviceName())) {
                                            name.setDeviceAddress(deviceInfo.getAddress());
                                            new LOC_DeviceWrite().update(name);
                                            T.showShort("[" + name.getDeviceName() + "]更新成功");
                                        } else {
                                            T.showShort("该设备已存在，更新失败");
                                            return;
                                        }
                                    } else {
                                        name.setDeviceAddress(deviceInfo.getAddress());
                                        new LOC_DeviceWrite().update(name);
                                        T.showShort("[" + name.getDeviceName() + "]更新成功");
                                    }
                                }
                                ticketDevice1.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                // In every branch that reaches this line, the stored address
                                // equals the chosen one, so the row text matches the database.
                                tv.setText(name.getDeviceAddress());

                            }
                        });
                        break;
                    case R.id.connect_device_test:
                        PrintUtils.printTest(ticketDevice1.getDeviceAddress());
                        break;
                    case R.id.device_operate:
                        // With no extra rows, the fixed printer must have an address before
                        // another row can be added. With extra rows present, only those rows are
                        // checked, in the loop below.
                        if (usbPrintTicketContent.getChildCount() == 0) {
                            if (ticketDevice1.getDeviceAddress().equals("")) {
                                T.showShort("请先选择【" + ticketDevice1.getDeviceName() + "】设备地址");
                                return;
                            }
                        }
                        // 检查列表打印机是否有地址没有填的
                        boolean hasNullAddress = false;
                        // Stops at the first extra row with an empty address and names it in the
                        // toast, so only one prompt appears per click. A new row is added only
                        // when every row has an address.
                        for (int i = 0; i < usbPrintTicketContent.getChildCount(); i++) {
                            if (usbPrintTicketContent.getChildAt(i) != null) {
                                DeviceInfoManageView deviceInfoManageView = (DeviceInfoManageView) usbPrintTicketContent.getChildAt(i);
                                if (deviceInfoManageView.getDeviceAddress().equals("")) {
                                    T.showShort("请先选择【" + deviceInfoManageView.getDeviceName() + "】设备地址");
                                    hasNullAddress = true;
                                    break;
                                }
                            }
                        }
                        if (hasNullAddress) {
                            return;
                        }
                        // Numbering starts at 2 because 小票打印机1 is always the fixed ticketDevice1
                        // view, never a row in this container. A number already held by a stored
                        // record is skipped.
                        int printIndex = nextDeviceIndex("小票打印机", usbPrintTicketContent);
                        // The new row exists only on screen until an address is chosen. Its record
                        // is inserted by the callback below, under the name given here.
                        DeviceInfoManageView usbPrintTicketInfo = new DeviceInfoManageView(getContext());
                        usbPrintTicketInfo.setDeviceInfo("小票打印机" + printIndex, "", "连接测试", R.mipmap.jian);
                        usbPrintTicketInfo.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                switch (view.getId()) {
                                    case R.id.device_address:
                                        TextView tv = (TextView) view;
                                        initUSBDialog(PrinterInfo.PrinterType.小票, new OnUsbDialogCallBack() {
                                            @Override
                                            public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                                // The row's name is looked up again each time, so
                                                // after the first address is stored, later choices
                                                // for this row take the update branch.
                                                LOC_Device name = new LOC_DeviceRead().name(usbPrintTicketInfo.getDeviceName());
                                                if (name == null) {
                                                    // Refuses a new record for an address that any
                                                    // stored device already holds, and leaves the row
                                                    // with an empty address.
                                                    if (new LOC_DeviceRead().address(deviceInfo.getAddress()) != null) {
                                                        T.showShort("该设备已存在，添加失败");
                                                        return;
                                                    }
                                                    name = new LOC_Device();
                                                    name.setId(SqlUtils.getUUID());
                                                    name.setStoreId(C.StoreId);
                                                    name.setSortNo(0);
                                                    name.setDeviceAddress(deviceInfo.getAddress());
                                                    name.setDeviceName(usbPrintTicketInfo.getDeviceName());
                                                    name.setDeviceType("0");
                                                    name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                                    new LOC_DeviceWrite().insert(name);
                                                    T.showShort("小票打印机添加成功");
                                                } else {
                                                    // An address held by another name is refused, while
                                                    // an address held by this same name, or by no
                                                    // record, is written to the record.
                                                    LOC_Device loc_device = new LOC_DeviceRead().address(deviceInfo.getAddress());
                                                    if (loc_device != null) {
                                                        if (usbPrintTicketInfo.getDeviceName().equals(loc_device.getDeviceName())) {
                                                            name.setDeviceAddress(deviceInfo.getAddress());
                                                            new LOC_DeviceWrite().update(name);
                                                            T.showShort("[" + name.getDeviceName() + "]更新成功");
                                                        } else {
                                                            T.showShort("该设备已存在，更新失败");
                                                            return;
                                                        }
                                                    } else {
                                                        name.setDeviceAddress(deviceInfo.getAddress());
                                                        new LOC_DeviceWrite().update(name);
                                                        T.showShort("[" + name.getDeviceName() + "]更新成功");
                                                    }

                                                }
                                                usbPrintTicketInfo.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                                tv.setText(name.getDeviceAddress());

                                            }
                                        });
                                        break;
                                    case R.id.connect_device_test:
                                        PrintUtils.printTest(usbPrintTicketInfo.getDeviceAddress());
                                        break;
                                    case R.id.device_operate:
                                        // The delete goes by the address shown. A row that never
                                        // got an address finds no record, and only the view is
                                        // removed.
                                        LOC_Device device = new LOC_DeviceRead().address(usbPrintTicketInfo.getDeviceAddress());
                                        if (device != null) {
                                            new LOC_DeviceWrite().deleteId(device.getId());
                                            initDeviceManage();
                                            T.showShort("小票打印机删除成功");
                                        }
                                        usbPrintTicketContent.removeView(usbPrintTicketInfo);
                                        // The rebuild runs after the row is removed, whether or
                                        // not a record was deleted. The containers are then
                                        // rebuilt from the remaining records.
                                        initDeviceManage();
                                        break;
                                }
                            }
                        });
                        usbPrintTicketContent.addView(usbPrintTicketInfo);
                        break;
                }
            }
        });
        // Mirrors the ticketDevice1 handler for the fixed label printer. It uses the "标签" device
        // filter, record type "1" and a test print in place of printTest.
        labelDevice1.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {
                    case R.id.device_address:
                        TextView tv = (TextView) view;
                        initUSBDialog(PrinterInfo.PrinterType.标签, new OnUsbDialogCallBack() {
                            @Override
                            public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                // Found by the name on labelDevice1. A missing record is created
                                // under that same name as type "1".
                                LOC_Device name = new LOC_DeviceRead().name(labelDevice1.getDeviceName());
                                if (name == null) {
                                    // As for the ticket printer, a new label record is refused
                                    // when any stored device already holds the chosen address.
                                    if (new LOC_DeviceRead().address(deviceInfo.getAddress()) != null) {
                                        T.showShort("该设备已存在，添加失败");
                                        return;
                                    }
                                    name = new LOC_Device();
                                    name.setId(SqlUtils.getUUID());
                                    name.setStoreId(C.StoreId);
                                    name.setSortNo(0);
                                    name.setDeviceAddress(deviceInfo.getAddress());
                                    name.setDeviceName(labelDevice1.getDeviceName());
                                    name.setDeviceType("1");
                                    name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                    new LOC_DeviceWrite().insert(name);
                                    T.showShort("标签打印机添加成功");
                                } else {
                                    // Updates only when the address is free or already held by
                                    // this same name. Otherwise the row keeps its old text.
                                    LOC_Device device = new LOC_DeviceRead().address(deviceInfo.getAddress());
                                    if (device != null) {
                                        if (labelDevice1.getDeviceName().equals(device.getDeviceName())) {
                                            name.setDeviceAddress(deviceInfo.getAddress());
                                            new LOC_DeviceWrite().update(name);
                                            T.showShort("[" + name.getDeviceName() + "]更新成功");
                                        } else {
                                            T.showShort("该设备已存在，更新失败");
                                            return;
                                        }
                                    } else {
                                        name.setDeviceAddress(deviceInfo.getAddress());
                                        new LOC_DeviceWrite().update(name);
                                        T.showShort("[" + name.getDeviceName() + "]更新成功");
                                    }

                                }
                                labelDevice1.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                tv.setText(name.getDeviceAddress());

                            }
                        });
                        break;
                    case R.id.connect_device_test:
                        // A test print needs an address, because the print call receives
                        // labelDevice1's address as its target.
                        if (labelDevice1.getDeviceAddress() == null || labelDevice1.getDeviceAddress().equals("")) {
                            T.showLong("请先设置打印设备");
                        } else {
                            //测试打印
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected void onPreExecute() {
                                }

                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    // The same test label as for the extra rows, sent to the fixed
                                    // label printer's address. A negative result shows the failure
                                    // toast.
                                    int tag = PrintUtils.tag普通4_3(40, 1, new POS_ItemRead().code("999999999"), "标签测试", labelDevice1.getDeviceAddress());
                                    if (tag < 0) {
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                    if (aBoolean) {
                                        T.showLong("打印成功");
                                    } else {
                                        T.showLong("打印失败，请检查有没有插好标签打印机");
                                    }
                                }
                            }.execute();
                        }
                        break;
                    case R.id.device_operate:
                        // The same two checks as for ticket rows: the fixed label printer needs an
                        // address when there are no extra rows, and otherwise every extra row must
                        // have one.
                        if (usbPrintLabelContent.getChildCount() == 0) {
                            if (labelDevice1.getDeviceAddress().equals("")) {
                                T.showShort("请先选择【" + labelDevice1.getDeviceName() + "】设备地址");
                                return;
                            }
                        }
                        boolean hasNullAddress = false;
                        for (int i = 0; i < usbPrintLabelContent.getChildCount(); i++) {
                            if (usbPrintLabelContent.getChildAt(i) != null) {
                                DeviceInfoManageView deviceInfoManageView = (DeviceInfoManageView) usbPrintLabelContent.getChildAt(i);
                                if (deviceInfoManageView.getDeviceAddress().equals("")) {
                                    T.showShort("请先选择【" + deviceInfoManageView.getDeviceName() + "】设备地址");
                                    hasNullAddress = true;
                                    break;
                                }
                            }
                        }
                        if (hasNullAddress) {
                            return;
                        }
                        // count is fixed when the row is created. The address callback below uses
                        // "标签打印机" + count both to find the record and to name a new one, which
                        // matches the row name set next.
                        int count = nextDeviceIndex("标签打印机", usbPrintLabelContent);
                        DeviceInfoManageView usbPrintLabelInfo = new DeviceInfoManageView(getContext());
                        usbPrintLabelInfo.setDeviceInfo("标签打印机" + count, "", "连接测试", R.mipmap.jian);
                        usbPrintLabelInfo.setOnViewClickListener(new DeviceInfoManageView.OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                switch (view.getId()) {
                                    case R.id.device_address:
                                        TextView tv = (TextView) view;
                                        initUSBDialog(PrinterInfo.PrinterType.标签, new OnUsbDialogCallBack() {
                                            @Override
                                            public void check(ChoiceDialog.DeviceInfo deviceInfo) {
                                                // The lookup uses the captured count rather than the
                                                // row's text. Both hold the same name, because the
                                                // row's name is set only from count.
                                                LOC_Device name = new LOC_DeviceRead().name("标签打印机" + count);
                                                if (name == null) {
                                                    // A new label record is refused when any stored
                                                    // device already holds the chosen address.
                                                    if (new LOC_DeviceRead().address(deviceInfo.getAddress()) != null) {
                                                        T.showShort("该设备已存在，添加失败");
                                                        return;
                                                    }
                                                    name = new LOC_Device();
                                                    name.setId(SqlUtils.getUUID());
                                                    name.setStoreId(C.StoreId);
                                                    name.setSortNo(0);
                                                    name.setDeviceAddress(deviceInfo.getAddress());
                                                    name.setDeviceName("标签打印机" + count);
                                                    name.setDeviceType("1");
                                                    name.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                                    new LOC_DeviceWrite().insert(name);
                                                    T.showShort("标签打印机添加成功");
                                                } else {
                                                    // The owner check compares names with the row's own
                                                    // name. An address held by a different label or
                                                    // ticket record is refused.
                                                    LOC_Device loc_device = new LOC_DeviceRead().address(deviceInfo.getAddress());
                                                    if (loc_device != null) {
                                                        if (usbPrintLabelInfo.getDeviceName().equals(loc_device.getDeviceName())) {
                                                            name.setDeviceAddress(deviceInfo.getAddress());
                                                            new LOC_DeviceWrite().update(name);
                                                            T.showShort("[" + name.getDeviceName() + "]更新成功");
                                                        } else {
                                                            T.showShort("该设备已存在，更新失败");
                                                            return;
                                                        }
                                                    } else {
                                                        name.setDeviceAddress(deviceInfo.getAddress());
                                                        new LOC_DeviceWrite().update(name);
                                                        T.showShort("[" + name.getDeviceName() + "]更新成功");
                                                    }
                                                }
                                                usbPrintLabelInfo.setDeviceInfo(name.getDeviceName(), name.getDeviceAddress());
                                                tv.setText(name.getDeviceAddress());

                                            }
                                        });
                                        break;
                                    case R.id.connect_device_test:
                                        // Until an address has been chosen for this new row, its
                                        // address is empty, and the test only shows the prompt.
                                        if (usbPrintLabelInfo.getDeviceAddress() == null || usbPrintLabelInfo.getDeviceAddress().equals("")) {
                                            T.showLong("请先设置打印设备");
                                        } else {
                                            //测试打印
                                            new AsyncTask<Void, Void, Boolean>() {
                                                @Override
                                                protected void onPreExecute() {
                                                }

                                                @Override
                                                protected Boolean doInBackground(Void... voids) {
                                                    // The test label is printed off the main thread to
                                                    // this row's address. A negative return value is
                                                    // reported as a failed print.
                                                    int tag = PrintUtils.tag普通4_3(40, 1, new POS_ItemRead().code("999999999"), "标签测试", usbPrintLabelInfo.getDeviceAddress());
                                                    if (tag < 0) {
                                                        return false;
                                                    }
                                                    return true;
                                                }

                                                @Override
                                                protected void onPostExecute(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        T.showLong("打印成功");
                                                    } else {
                                                        T.showLong("打印失败，请检查有没有插好标签打印机");
                                                    }
                                                }
                                            }.execute();

                                        }

                                        break;
                                    case R.id.device_operate:
                                        // Deletes the record that holds this row's address, if
                                        // any, and then removes only this row. Unlike the other
                                        // delete handlers, it does not rebuild the containers.
                                        LOC_Device device = new LOC_DeviceRead().address(usbPrintLabelInfo.getDeviceAddress());
                                        if (device != null) {
                                            new LOC_DeviceWrite().deleteId(device.getId());
                                        }
                                        usbPrintLabelContent.removeView(usbPrintLabelInfo);
                                        break;
                                }
                            }
                        });
                        usbPrintLabelContent.addView(usbPrintLabelInfo);
                        break;
                }
            }

        });
    }

    /**
     * Shows a ChoiceDialog for picking a USB device, filtered by printerType, where null is used
     * for the unfiltered list. The callback runs only when the dialog submits a non-null
     * DeviceInfo and a callback was given.
     */
    private void initUSBDialog(PrinterInfo.PrinterType printerType, OnUsbDialogCallBack onUsbDialogCallBack) {
        ChoiceDialog manageDialog = new ChoiceDialog(getContext());
        manageDialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = manageDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The size is set after show(), and the cast truncates. For example, a display 1366 wide
        // gives 1366 * 0.8 = 1092.8, which becomes a width of 1092.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的0.8
        p.height = (int) (d.getHeight() * 0.8);        //高度为屏幕高度的0.8
        manageDialog.getWindow().setAttributes(p);    //设置生效
        // The type is passed on here so the dialog lists devices of that printer kind, or all
        // devices when it is null.
        manageDialog.initUSBDevice(printerType);
        manageDialog.setOnDialogBtnListener(new ChoiceDialog.OnDialogBtnListener() {
            @Override
            public void onSubmit(ChoiceDialog.DeviceInfo deviceInfo) {
                if (deviceInfo != null && onUsbDialogCallBack != null) {
                    onUsbDialogCallBack.check(deviceInfo);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Finds the next free number for a new row name. It starts at the container's child count plus
     * 2 and steps up past every number already used by a stored record.
     */
    private int nextDeviceIndex(String prefix, LinearLayout content) {
        // Example: one extra ticket row, stored as 小票打印机3 after 小票打印机2 was deleted, gives a start
        // of 1 + 2 = 3. 小票打印机3 exists, so the loop tries 4, finds no record and returns 4.
        int index = content.getChildCount() + 2;
        while (new LOC_DeviceRead().name(prefix + index) != null) {
            index++;
        }
        return index;
    }

    private void setGuestShow() {
        mSp_GuestShow_port.setAdapter(mTtysAdapter);
        // The saved port is selected before the listener is attached. The listener still runs once
        // for the initial selection after layout, and then stores the same port again.
        mSp_GuestShow_port.setSelection(mTtys.indexOf(Sp.getPortGuestShow()));
        mSp_GuestShow_port.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String string = mTtys.get(i);
                        // A port saved for the scale is refused. The spinner returns to the saved
                        // customer-display port, so the two devices never share a port through
                        // these spinners.
                        if (Sp.getPortElectronicScale().equals(string)) {
                            mSp_GuestShow_port.setSelection(mTtys.indexOf(Sp.getPortGuestShow()));
                            T.showShort(string + "端口已被计价秤占用");
                        } else {
                            Sp.setPortGuestShow(string);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );

        mSp_GuestShow_way.setAdapter(mWayAdapter);
        mSp_GuestShow_way.setSelection(mWays.indexOf(Sp.getWayGuestShow()));
        mSp_GuestShow_way.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen mode is saved as its display text, matching the indexOf
                        // lookup used to restore it.
                        Sp.setWayGuestShow(mWays.get(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );
        mGuestShow_baud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                gs_baud = editable.toString();
            }
        });
        // The text is set after the watcher is attached, so gs_baud starts as the saved baud rate.
        // Concatenating with "" turns the int into text.
        mGuestShow_baud.setText(Sp.getBaudGuestShow() + "");
    }

    private void setElectronicScale() {
        // The weight coefficient is shown as text, and onDestroyView parses it back. That is where
        // an empty field gives the default of 1.
        mEt_ElectronicScale_weight.setText(String.valueOf(C.es.coefficient));
        mSp_ElectronicScale_port.setAdapter(mTtysAdapter);
        // This listener opens a connection using es_baud, which the setText below fills from the
        // saved baud rate before the saved port is selected.
        electronicScaleItemSelectedListener = new ElectronicScaleItemSelectedListener();
        mSp_ElectronicScale_port.setOnItemSelectedListener(electronicScaleItemSelectedListener);
        mElectronicScale_baud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                es_baud = editable.toString();
            }
        });
        mElectronicScale_baud.setText(C.es.baud + "");
        // Selecting the saved port triggers the listener and opens a scale connection with
        // es_baud, which the setText above has already filled.
        mSp_ElectronicScale_port.setSelection(mTtys.indexOf(C.es.port));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scale connection is stopped before the values are saved, so no reading updates the
        // view after it has gone.
        electronicScaleItemSelectedListener.stop();
        // An empty or non-numeric weight field saves 1. Example: a field holding "" fails to
        // parse, and 1.0 is stored.
        float weight = 1f;
        try {
            weight = Float.parseFloat(mEt_ElectronicScale_weight.getText().toString());
        } catch (NumberFormatException e) {
            // mEt_ElectronicScale_weight 为空时抛出
        }
        Sp.setElectronicScaleWeight(weight);
        // A baud rate is saved only when its field holds a number, so clearing a field keeps the
        // previously stored value.
        try {
            Sp.setBaudElectronicScale(Integer.parseInt(es_baud));
        } catch (NumberFormatException e) {
        }
        try {
            Sp.setBaudGuestShow(Integer.parseInt(gs_baud));
        } catch (NumberFormatException e) {
        }
        // Replaced only after every value above has been saved. The port written to C.es in
        // onItemSelected stays on the old object, but it was also saved through Sp.
        C.es = new ElectronicScaleBean();
    }

    @Override
    public void onMultiClick(View v) {
        // The test runs on mThreadPool because it sleeps for a total of 1.5 seconds between the
        // four writes.
        if (mBtn_GuestShow == v) {
            mTv_GuestShow_test.setVisibility(View.VISIBLE);
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int baud;
                        try {
                            baud = Integer.parseInt(gs_baud);
                        } catch (NumberFormatException e) {
                            // An empty or non-numeric baud field falls back to 2400. gs_baud keeps
                            // that value, so 2400 is also saved on exit.
                            gs_baud = "2400";
                            baud = 2400;
                        }
                        // The shared C.guestShow is closed and replaced with a new instance on the
                        // saved port and the test baud rate. Other code that uses C.guestShow gets
                        // this new instance.
                        C.guestShow.close();
                        C.guestShow = new GuestShow(Sp.getPortGuestShow(), baud);
                        // Sends "11111", "22222", "33333" and "44444" to unit, pay, total and
                        // change in turn, 500 ms apart, so each value can be seen on the display.
                        C.guestShow.unit("11111");
                        Thread.sleep(500);
                        C.guestShow.pay("22222");
                        Thread.sleep(500);
                        C.guestShow.total("33333");
                        Thread.sleep(500);
                        C.guestShow.change("44444");
                    } catch (InterruptedException e) {

                    }
                }
            });
        }
        // A click on the customer-display button also reaches the else branch here, so it is
        // passed to super.onMultiClick as well.
        if (bt_ElectronicScale_baud == v) {
            // Re-runs the selection for the current port with a null AdapterView, which
            // onItemSelected does not use. This reopens the scale connection with the baud rate
            // now typed in es_baud.
            electronicScaleItemSelectedListener.onItemSelected(null, v, mSp_ElectronicScale_port.getSelectedItemPosition(), 0);
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Handles a port choice and also receives readings from the connection it opens, because it
     * passes itself to open(). It holds at most one ElectronicScale at a time.
     */
    class ElectronicScaleItemSelectedListener implements AdapterView.OnItemSelectedListener, ElectronicScale.OnDataReceivedListener {

        private ElectronicScale electronicScale;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String string = mTtys.get(i);
            // A port saved for the customer display is refused, and the spinner goes back to
            // C.es.port without changing the connection.
            if (Sp.getPortGuestShow().equals(string)) {
                mSp_ElectronicScale_port.setSelection(mTtys.indexOf(C.es.port));
                T.showShort(string + "端口已被客显占用");
            } else {
                // The port is saved to Sp and C.es before the baud rate is parsed, so it stays
                // saved even when no connection is opened.
                Sp.setPortElectronicScale(string);
                C.es.port = string;
                // Any earlier connection is closed first, so that at most one stays open.
                stop();
                int baud;
                try {
                    // An empty or non-numeric es_baud opens nothing and leaves "连接失败" shown.
                    // Example: a blank baud field with ttyS1 selected saves ttyS1 and shows the
                    // failure text.
                    baud = Integer.parseInt(es_baud);
                } catch (NumberFormatException e) {
                    mTv_ElectronicScale_value.setText("连接失败");
                    return;
                }
                this.electronicScale = new ElectronicScale();
                // The failure text is shown while the connection opens, and it is replaced only
                // when the first reading arrives through onDataReceived.
                mTv_ElectronicScale_value.setText("连接失败");
                this.electronicScale.open(string, baud, this);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        /**
         * Can be called more than once. After the first call the field is null, so later calls do
         * nothing.
         */
        public void stop() {
            if (electronicScale != null) {
                electronicScale.stop();
                electronicScale = null;
            }
        }

        @Override
        public boolean onDataReceived(final String value) {
            // The reading is posted to mHandler rather than set on the view directly, because it
            // comes from the scale connection rather than from a view event.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTv_ElectronicScale_value.setText(value);
                }
            });
            return false;
        }
    }

    /**
     * Lets each address handler decide how the device chosen in initUSBDialog is stored, while the
     * dialog code itself is shared.
     */
    interface OnUsbDialogCallBack {
        void check(ChoiceDialog.DeviceInfo deviceInfo);
    }

}
