/*
 * Shows a dialog with a single-choice list of printer devices. initBtDevice adds the phone's
 * bonded Bluetooth devices and initUSBDevice adds the USB devices that UsbDeviceUtil finds; both
 * append to deviceInfos, the list the adapter draws. The views and the adapter are created only in
 * onCreate, so either init method must run after the dialog has been created, or dialogData,
 * noData and listAdapter are still null. Tapping a row marks it selected and unmarks the others.
 * Submit passes the selected row to the listener, cancel notifies it, and back only closes the
 * dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.usb.UsbDeviceUtil;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.DeviceListAdapter;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * =====================================================
 *
 * @Class：用于显示可选择的列表
 */
public class ChoiceDialog extends Dialog {


    private Context context;
    private ImageView backImg;
    private TextView dialogTitle;
    private TextView dialogSubTitle;
    private RecyclerView dialogData;
    private RelativeLayout noData;
    private TextView dialogSubmit;
    private TextView dialogCancel;
    /**
     * The adapter holds this same list. The init methods append to it and never clear it, so
     * calling both, or one of them twice, adds up rows.
     */
    private ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
    private DeviceListAdapter listAdapter;
    private OnDialogBtnListener btnListener;
    /**
     * This is the row currently picked. It stays null until a row is tapped, and submit passes
     * it on as it is.
     */
    private DeviceInfo deviceTarget = null;

    /**
     * One row of the list. It is a non-static inner class, so each instance is bound to a
     * ChoiceDialog. type is "bt" or "usb" depending on which init method built it.
     */
    public class DeviceInfo {
        private String name; // device's name
        private String address; //device's mac address
        private int status = 0; //0默认状态 1选中状态
        private String type = "bt"; //bt 或 usb

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    //获取设备数据
    public void initBtDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only devices that are already paired appear here. That is why the empty branch tells the
        // user to pair the device in system settings first.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            DeviceInfo di = new DeviceInfo();
            di.setName(device.getName());
            di.setAddress(device.getAddress());
            di.setStatus(0);
            di.setType("bt");
            deviceInfos.add(di);
        }
        // This tests the whole list, not just the rows added by this call. Earlier USB rows would
        // keep the list visible even with no paired devices.
        if (deviceInfos.size() > 0) {
            dialogData.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            dialogData.setVisibility(View.GONE);
            T.showShort("请到系统设置中与设备先进行配对");
        }
        listAdapter.notifyDataSetChanged();
    }

    public void initUSBDevice(PrinterInfo.PrinterType type) {
        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<String> deviceNames = new ArrayList<>();
        // Only devices matching the given printer type are returned; the match itself happens
        // inside UsbDeviceUtil.
        List<UsbDevice> devices = UsbDeviceUtil.getUsbDevices(mUsbManager, type);
        for (UsbDevice device : devices) {
            deviceNames.add(device.getDeviceName()); // get the usb's name
        }
        // Row selection compares addresses, so for USB the device name serves as the key that
        // tells rows apart.
        for (int i = 0; i < deviceNames.size(); i++) {
            DeviceInfo di = new DeviceInfo();
            di.setName(deviceNames.get(i));
            di.setAddress(deviceNames.get(i)); // the usb's address is the name
            di.setStatus(0);
            di.setType("usb");
            deviceInfos.add(di);
        }
        // Unlike the Bluetooth path, an empty result shows the no-data view without a toast.
        if (deviceInfos.size() > 0) {
            dialogData.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            dialogData.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }


    public ChoiceDialog(Context context) {
        // The default constructor applies the app's custom dialog style.
        this(context, R.style.Dialog_Custom);
    }

    public ChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept for the USB system-service lookup and the divider decoration. Both are used after
        // construction.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDialog must run before initListener, because the listeners attach to the views and
        // the adapter that it creates.
        setContentView(R.layout.dialog_choise);
        initDialog();
        initListener();
    }

    private void initDialog() {
        backImg = findViewById(R.id.dialog_back);
        dialogTitle = findViewById(R.id.dialog_title);
        dialogSubTitle = findViewById(R.id.dialog_subtitle);
        // The subtitle is "V" followed by the app's version name.
        dialogSubTitle.setText("V".concat(AppUtils.getVersionName(getContext())));
        noData = findViewById(R.id.dialog_no_data);
        dialogData = findViewById(R.id.dialog_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        dialogData.setLayoutManager(linearLayoutManager);
        // The adapter shares deviceInfos by reference, so changing the list and then calling
        // notifyDataSetChanged is how rows refresh.
        listAdapter = new DeviceListAdapter(deviceInfos);
        dialogData.setAdapter(listAdapter);
        dialogData.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        dialogSubmit = findViewById(R.id.dialog_submit);
        dialogCancel = findViewById(R.id.dialog_cancel);
    }


    private void initListener() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling onCancel.
                dismiss();
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onSubmit(deviceTarget);
                }
                // The dialog closes whether or not a listener is set.
                dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onCancel();
                }
                dismiss();
            }
        });
        // Tapping the selected row clears it and resets deviceTarget. Tapping any other row sets
        // status 1 on every row with the same address and 0 on the rest. Example: rows A, B, C
        // with B selected; tapping C leaves B at 0 and C at 1, and deviceTarget becomes C.
        // Duplicate rows for one address are marked together.
        listAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DeviceInfo deviceInfo) {
                if (deviceInfo.getStatus() == 1) {
                    deviceInfos.get(position).setStatus(0);
                    deviceTarget = null;
                } else {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        if (deviceInfo.getAddress().equals(deviceInfos.get(i).getAddress())) {
                            deviceInfos.get(i).setStatus(1);
                            deviceTarget = deviceInfo;
                        } else {
                            deviceInfos.get(i).setStatus(0);
                        }
                    }
                }
                // The whole list is refreshed because a tap can change two or more rows.
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnDialogBtnListener(OnDialogBtnListener listener) {
        // Only the first listener is kept. Later calls are ignored, so a listener cannot be
        // replaced or removed.
        if (btnListener == null) {
            this.btnListener = listener;
        }
    }

    public interface OnDialogBtnListener {
        void onSubmit(DeviceInfo deviceInfo);

        void onCancel();
    }
}
