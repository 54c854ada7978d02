/*
 * Shows one device row with a name, an address, a test label and an operate icon, filled either
 * from XML attributes at construction or through the setters. Each setter writes both the cached
 * field and the matching child view, so the getters return what was last set rather than reading
 * the views back. Clicks on the address, the test label and the icon all go to one
 * OnViewClickListener. That listener receives the tapped child, so the caller can tell them apart.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 设备信息管理View
 */
public class DeviceInfoManageView extends LinearLayout {
    /**
     * Cached copies of the shown values; only the name and address have getters.
     */
    private String deviceName, deviceAddress, deviceTest;
    private int deviceFlag;
    private TextView deviceNameTv, deviceAddressTv, deviceTestTv;
    private ImageView deviceFlagIv;

    /**
     * Sets only the hint on the address view and leaves the cached address unchanged, so
     * getDeviceAddress keeps returning the last address that was set.
     */
    public void setDeviceAddressHint(String hint) {
        deviceAddressTv.setHint(hint);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        deviceNameTv.setText(deviceName);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        deviceAddressTv.setText(deviceAddress);
    }

    public void setDeviceTest(String deviceTest) {
        this.deviceTest = deviceTest;
        deviceTestTv.setText(deviceTest);
    }

    /**
     * deviceFlag holds a drawable resource id, which is passed straight to setImageResource.
     */
    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
        deviceFlagIv.setImageResource(deviceFlag);
    }

    /**
     * Each setDeviceInfo overload sets a leading subset of name, address, test and icon and leaves
     * the other values as they were.
     */
    public void setDeviceInfo(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        deviceNameTv.setText(deviceName);
        this.deviceAddress = deviceAddress;
        deviceAddressTv.setText(deviceAddress);
    }


    public void setDeviceInfo(String deviceName, String deviceAddress, String deviceTest) {
        this.deviceName = deviceName;
        deviceNameTv.setText(deviceName);
        this.deviceAddress = deviceAddress;
        deviceAddressTv.setText(deviceAddress);
        this.deviceTest = deviceTest;
        deviceTestTv.setText(deviceTest);
    }

    public void setDeviceInfo(String deviceName, String deviceAddress, String deviceTest, int deviceFlag) {
        this.deviceName = deviceName;
        deviceNameTv.setText(deviceName);
        this.deviceAddress = deviceAddress;
        deviceAddressTv.setText(deviceAddress);
        this.deviceTest = deviceTest;
        deviceTestTv.setText(deviceTest);
        this.deviceFlag = deviceFlag;
        deviceFlagIv.setImageResource(deviceFlag);
    }

    /**
     * 第一步：定义接口
     */
    public interface OnViewClickListener {
        public void onViewClick(View view);
    }

    /**
     * 第二步：声明接口的引用
     */
    private OnViewClickListener clickListener;

    /**
     * 第三步：提供一个可以控制接口引用的方法
     */
    public void setOnViewClickListener(OnViewClickListener clickListener) {
        // Only the first non-null listener is kept, and all three click handlers share it.
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }

    public DeviceInfoManageView(Context context) {
        this(context, null);
    }

    public DeviceInfoManageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search its newly added children.
        View v = LayoutInflater.from(context).inflate(R.layout.view_device_info_manage, this, true);
        deviceNameTv = (TextView) v.findViewById(R.id.device_name);
        deviceAddressTv = (TextView) v.findViewById(R.id.device_address);
        deviceTestTv = (TextView) v.findViewById(R.id.connect_device_test);
        deviceFlagIv = (ImageView) v.findViewById(R.id.device_operate);

        // Reads the custom attributes from the layout XML; any string attribute that is missing
        // comes back as null.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.DeviceInfoManageView);
        if (array != null) {
            deviceName = array.getString(R.styleable.DeviceInfoManageView_deviceName);
            deviceNameTv.setText(deviceName);
            deviceAddress = array.getString(R.styleable.DeviceInfoManageView_deviceAddress);
            deviceAddressTv.setText(deviceAddress);
            deviceTest = array.getString(R.styleable.DeviceInfoManageView_deviceTest);
            deviceTestTv.setText(deviceTest);
            // Without a deviceIcon attribute, the icon falls back to R.mipmap.jian.
            deviceFlag = array.getResourceId(R.styleable.DeviceInfoManageView_deviceIcon, R.mipmap.jian);
            deviceFlagIv.setImageResource(deviceFlag);
        }
        array.recycle();

        // Each of the three handlers does nothing until setOnViewClickListener has stored a
        // listener.
        deviceAddressTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Passes the child field instead of the click argument; here both refer to the
                    // same view.
                    clickListener.onViewClick(deviceAddressTv);
                }
            }
        });
        deviceTestTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onViewClick(deviceTestTv);
                }
            }
        });
        deviceFlagIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onViewClick(deviceFlagIv);
                }
            }
        });
    }


}
