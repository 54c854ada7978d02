/*
 * Keeps one shared instance that sets up the FastBle library, scans for stored devices by
 * advertised name, connects to the one flagged as default, subscribes to a notifying
 * characteristic and passes each notification on as a string. The stored list is a JSON array
 * under the "BleDeviceList" key, each entry holding name, type, id and a default flag, and the
 * static helpers read and rewrite that list whole. Calls are expected in the order initFastBle,
 * setScanRule, startScan, with listeners registered before the scan so they see its callbacks. The
 * static isConnecting and deviceConnecting fields are set when notification succeeds and cleared
 * on notify failure, on disconnect, or after a scan that misses the default device.
 */
package com.evvitor.aibaopos.view.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.evvitor.aibaopos.view.bean.BleParamsBean;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleConnUtil {

    private static BleConnUtil instance;
    private ProgressDialog progressDialog = null;
    /**
     * True only after the notification subscription on the connected device succeeds, so a
     * connection that finds no notifying characteristic leaves it false.
     */
    public static boolean isConnecting;
    /**
     * The device whose notification subscription succeeded, or null after a notify failure, a
     * disconnect or a scan that missed the default device.
     */
    public static BleDevice deviceConnecting;
    /**
     * Receives every notification payload as text; it is set only while the field is empty, as
     * enforced by setBleDeviceDataChangeListener.
     */
    private BleDeviceDataChangeListener changeListener = null;
    /**
     * Told when a scan starts, when a connect succeeds or fails, on disconnect, and when a
     * finished scan missed the default device.
     */
    private BleDeviceImpl.OnBleDeviceConnectListener connectListener = null;

    private static final Object syncLock = new Object();

    private BleConnUtil() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static BleConnUtil getInstance() {
        if (null == instance) {
            synchronized (syncLock) {
                if (null == instance) {
                    instance = new BleConnUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Must run before any scan or connect. The reconnect setting allows one retry after 5000 ms, a
     * connect attempt gives up after 20000 ms, and operations such as notify time out after 5000
     * ms.
     */
    public void initFastBle() {
        BleManager.getInstance().init(BaseApplication.getContext());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    /**
     * Builds the scan filter from the device names stored at call time, so a device saved after
     * this call is not matched until this runs again.
     */
    public void setScanRule() {
        // Comma-separated service UUID list; an entry that does not split into five dash-separated
        // parts gets a null slot instead of being parsed, so UUID.fromString only ever sees
        // five-part text.
        String[] uuid = TextUtils.isEmpty("") ? null : "".split(",");
        UUID[] serviceUuids = null;
        if (uuid != null && uuid.length > 0) {
            serviceUuids = new UUID[uuid.length];
            for (int i = 0; i < uuid.length; i++) {
                String name = uuid[i];
                String[] components = name.split("-");
                if (components.length != 5) {
                    serviceUuids[i] = null;
                } else {
                    serviceUuids[i] = UUID.fromString(uuid[i]);
                }
            }
        }

        // Names come in stored order, and the array is empty when nothing is stored.
        List<BleParamsBean> deviceList = getDevice();
        String[] names = new String[deviceList.size()];
        for (int i = 0; i < deviceList.size(); i++) {
            names[i] = deviceList.get(i).getName();
        }

        // With the 10000 ms timeout the scan ends and onScanFinished runs about ten seconds after
        // it starts, unless it is cancelled earlier.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备
                .setDeviceName(true, names)   // 只扫描指定广播名的设备
                .setDeviceMac("")                  // 只扫描指定mac的设备
                .setAutoConnect(true)      // 连接时的autoConnect参数
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Shows a progress dialog on the given context that stays up until a connect callback or the
     * scan-finished check dismisses it. The connection itself is started from onScanning as
     * matching devices appear, not from the end of the scan.
     */
    public void startScan(Context context) {
        if (connectListener != null) {
            connectListener.onStartConnect();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.e("Ble", "Util-startScan：" + success);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            // Runs for each matched device as it is found. The stored list is reparsed every time,
            // and connect is called for each stored entry whose name equals the device name and
            // whose default flag is true.
            @Override
            public void onScanning(BleDevice result) {
                Log.e("Ble", "Util-onScanning：" + result.toString());
                String bleList = SPUtils.getStringTag("BleDeviceList");
                Log.e("Ble", "bleList：" + bleList);
                if (bleList != null) {
                    Log.e("Ble", "是否自动连接：" + SPUtils.getValue("AutoConnDevice", false));
                    JSONArray jsonArrays = JSONArray.parseArray(bleList);
                    for (int j = 0; j < jsonArrays.size(); j++) {
                        JSONObject dataJson = (JSONObject) jsonArrays.get(j);
                        if (dataJson.getString("name").equals(result.getName())) {
                            if (dataJson.getBoolean("default")) {
                                connect(context,result);
                            }
                        }
                    }
                }
            }

            // Only reports failures here: when no default device is stored, or when no scanned
            // name equals the default's name. When the default was seen, onScanning has already
            // started the connection, so nothing more is done.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.e("Ble", "Util-ScanFinished：" + scanResultList.size());
                BleParamsBean bleParamsBean = getDefaultDevice();
                boolean contains = false;
                if (bleParamsBean == null) {
                    T.showShort("请添加默认设备后重试！");
                    progressDialog.dismiss();
                    return;
                }
                // Example: default named "A" and results named "B" then "A" gives contains true at
                // index 1, and the loop stops there.
                for (int i = 0; i < scanResultList.size(); i++) {
                    if (bleParamsBean.getName().equals(scanResultList.get(i).getName())) {
                        contains = true;
                        break;
                    }
                }
                // Resets the shared state so callers do not treat an earlier device as still
                // connected.
                if (!contains) {
                    deviceConnecting = null;
                    isConnecting = false;
                    T.showShort("扫描不到默认的设备，请重新设置默认设备");
                    if (connectListener != null) {
                        connectListener.onConnectFinish();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Opens a GATT connection to the device. On success it subscribes to a notifying
     * characteristic and stops scanning; on disconnect it clears the shared state before telling
     * the listener.
     */
    public void connect(Context context, BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.e("Ble", "Util-onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e("Ble", "Util-onConnectFail：" + exception.getDescription());
                T.showShort("蓝牙设备[" + bleDevice.getName() + "]连接失败！");
                progressDialog.dismiss();
                if (connectListener != null) {
                    connectListener.onConnectFail(bleDevice, exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.e("Ble", "Util-onConnectSuccess：" + bleDevice.getName() + "连接成功");
                T.showShort("蓝牙设备[" + bleDevice.getName() + "]连接成功！");
                progressDialog.dismiss();
                String serviceUuid = "";
                String characterUuid = "";
                // Example: a characteristic with properties 0x1A has PROPERTY_NOTIFY (0x10) set,
                // since 0x1A & 0x10 is 0x10, which is above zero, so its service and
                // characteristic UUIDs are taken.
                List<BluetoothGattService> services = gatt.getServices();
                for (int i = 0; i < services.size(); i++) {
                    List<BluetoothGattCharacteristic> characteristics = services.get(i).getCharacteristics();
                    Log.e("servicesBleDetail" + i, "services:" + JSONObject.toJSONString(services.get(i)));
                    for (int j = 0; j < characteristics.size(); j++) {
                        int property = characteristics.get(j).getProperties();
                        Log.e("characterBleDetail" + j, "characteristics:" + JSONObject.toJSONString(characteristics.get(j)));
                        // The break leaves only the characteristic loop, so a notifying
                        // characteristic in a later service replaces one found earlier. If no
                        // characteristic has the notify bit, notifyBle is not called.
                        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            serviceUuid = characteristics.get(j).getService().getUuid().toString();
                            characterUuid = characteristics.get(j).getUuid().toString();
                            break;
                        }
                    }
                }
                Log.e("uuid", "service_uuid:" + serviceUuid);
                Log.e("uuid", "notify_uuid:" + characterUuid);
                // Notification is requested before the connect listener hears of success, but
                // isConnecting turns true only later, in onNotifySuccess.
                if (!TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characterUuid)) {
                    notifyBle(bleDevice, serviceUuid, characterUuid);
                }
                // Stops the running scan so further scan results do not start more connect calls.
                BleManager.getInstance().cancelScan();
                if (connectListener != null) {
                    connectListener.onConnectSuccess(bleDevice, gatt, status);
                }
            }

            // isActiveDisConnected tells a disconnect requested through the library apart from a
            // lost link; the shared state is cleared in both cases.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.e("Ble", "Util-onConnectSuccess：" + device.getName() + "断开连接");
                T.showShort("蓝牙设备[" + device.getName() + "]断开连接！");
                isConnecting = false;
                deviceConnecting = null;
                if (connectListener != null) {
                    connectListener.onDisConnected(isActiveDisConnected, device, gatt, status);
                }
            }
        });
    }


    /**
     * Subscribes to the given characteristic; the shared connection state follows the subscription
     * result rather than the GATT connection.
     */
    public void notifyBle(BleDevice bleDevice, String serviceUuid, String characterUuid) {
        BleManager.getInstance().notify(bleDevice, serviceUuid, characterUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                isConnecting = true;
                deviceConnecting = bleDevice;
                Log.e("Ble", "Util-onNotifySuccess  " + bleDevice.getMac());
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.e("Ble", "Util-onNotifyFailure  " + exception.getDescription());
                isConnecting = false;
                deviceConnecting = null;
            }

            // Bytes are decoded with the platform default charset, UTF-8 on Android, and the same
            // text goes to changeListener.
            @Override
            public void onCharacteristicChanged(byte[] data) {
                Log.e("Ble", "Util-onCharacteristicChanged:" + new String(data));
                if (changeListener != null) {
                    changeListener.dataChange(new String(data));
                }
            }
        });
    }

    /**
     * Callback for notification payloads that have already been decoded into text.
     */
    public interface BleDeviceDataChangeListener {
        void dataChange(String bleData);
    }


    /**
     * Keeps the first listener; later ones are ignored until cancelBleDeviceDataChangeListener
     * clears the field.
     */
    public void setBleDeviceDataChangeListener(BleDeviceDataChangeListener listener) {
        if (this.changeListener == null) {
            this.changeListener = listener;
        }
    }

    /**
     * Clears both listeners, which lets both setters accept a new listener again.
     */
    public void cancelBleDeviceDataChangeListener() {
        this.changeListener = null;
        this.connectListener = null;
    }

    /**
     * Same first-wins rule as the data listener: a second listener is ignored while one is set.
     */
    public void setOnBleDeviceConnectListener(BleDeviceImpl.OnBleDeviceConnectListener Listener) {
        if (this.connectListener == null) {
            this.connectListener = Listener;
        }
    }

    /**
     * Reads the stored list, appends the bean and writes the whole list back. No check is made for
     * an existing entry with the same id or name, so saving the same device twice stores two
     * entries.
     */
    public static void saveDevice(BleParamsBean bleParamsBean) {
        List<BleParamsBean> blueDeviceBeanList = new ArrayList<BleParamsBean>();
        String emptySet = SPUtils.getStringTag("BleDeviceList");
        if (emptySet != null) {
            JSONArray jsonArrays = JSONArray.parseArray(emptySet);
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONObject dataJson = (JSONObject) jsonArrays.get(i);
                BleParamsBean bleParams = new BleParamsBean();
                bleParams.setDefault(dataJson.getBoolean("default"));
                bleParams.setName(dataJson.getString("name"));
                bleParams.setType(dataJson.getString("type"));
                bleParams.setId(dataJson.getLong("id"));
                blueDeviceBeanList.add(bleParams);
            }
        }
        if (blueDeviceBeanList.isEmpty()) {
            // The default flag is forced only when no device has been stored yet, which makes the
            // first saved device the default.
            bleParamsBean.setDefault(true);
        }
        // When other entries exist the bean keeps its own default flag, so two entries can both be
        // flagged until setDefaultDevice rewrites them.
        blueDeviceBeanList.add(bleParamsBean);
        SPUtils.setStringTag("BleDeviceList", JSONObject.toJSONString(blueDeviceBeanList));
    }

    /**
     * Rewrites every stored entry so that only entries whose id matches the argument's id are
     * flagged default. Example: stored ids 1 (default) and 2, called with id 2, gives id 1 false
     * and id 2 true. Only the argument's id is used, and its other fields are not stored.
     */
    public static void setDefaultDevice(BleParamsBean bleParamsBean) {
        List<BleParamsBean> blueDeviceBeanList = new ArrayList<BleParamsBean>();
        String emptySet = SPUtils.getStringTag("BleDeviceList");
        if (emptySet != null) {
            JSONArray jsonArrays = JSONArray.parseArray(emptySet);
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONObject dataJson = (JSONObject) jsonArrays.get(i);

                BleParamsBean bleParams = new BleParamsBean();
                bleParams.setDefault(false);
                bleParams.setName(dataJson.getString("name"));
                bleParams.setType(dataJson.getString("type"));
                bleParams.setId(dataJson.getLong("id"));
                if (bleParams.getId() == bleParamsBean.getId()) {
                    bleParams.setDefault(true);
                } else {
                    bleParams.setDefault(false);
                }
                blueDeviceBeanList.add(bleParams);
            }
        }
        SPUtils.setStringTag("BleDeviceList", JSONObject.toJSONString(blueDeviceBeanList));
    }

    /**
     * Returns true whenever at least one entry is stored, without looking at the default flags;
     * getDefaultDevice is the call that finds the flagged entry.
     */
    public static boolean defaultDeviceExist() {
        List<BleParamsBean> blueDeviceBeanList = new ArrayList<BleParamsBean>();
        String emptySet = SPUtils.getStringTag("BleDeviceList");
        if (emptySet != null) {
            JSONArray jsonArrays = JSONArray.parseArray(emptySet);
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONObject dataJson = (JSONObject) jsonArrays.get(i);
                BleParamsBean bleParams = new BleParamsBean();
                bleParams.setDefault(dataJson.getBoolean("default"));
                bleParams.setName(dataJson.getString("name"));
                bleParams.setType(dataJson.getString("type"));
                bleParams.setId(dataJson.getLong("id"));
                blueDeviceBeanList.add(bleParams);
            }
            if (jsonArrays.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a fresh list on each call, empty when nothing is stored, so callers need no null
     * check.
     */
    public static List<BleParamsBean> getDevice() {
        List<BleParamsBean> blueDeviceBeanList = new ArrayList<BleParamsBean>();
        String emptySet = SPUtils.getStringTag("BleDeviceList");
        if (emptySet != null) {
            JSONArray jsonArrays = JSONArray.parseArray(emptySet);
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONObject dataJson = (JSONObject) jsonArrays.get(i);

                BleParamsBean bleParams = new BleParamsBean();
                bleParams.setDefault(dataJson.getBoolean("default"));
                bleParams.setName(dataJson.getString("name"));
                bleParams.setType(dataJson.getString("type"));
                bleParams.setId(dataJson.getLong("id"));
                blueDeviceBeanList.add(bleParams);
            }
        }
        return blueDeviceBeanList;
    }

    /**
     * Returns the first entry in stored order whose default flag is set, or null when nothing is
     * stored or no entry is flagged.
     */
    public static BleParamsBean getDefaultDevice() {
        String emptySet = SPUtils.getStringTag("BleDeviceList");
        if (emptySet != null) {
            JSONArray jsonArrays = JSONArray.parseArray(emptySet);
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONObject dataJson = (JSONObject) jsonArrays.get(i);
                if (dataJson.getBoolean("default")) {
                    BleParamsBean bleParams = new BleParamsBean();
                    bleParams.setDefault(dataJson.getBoolean("default"));
                    bleParams.setName(dataJson.getString("name"));
                    bleParams.setType(dataJson.getString("type"));
                    bleParams.setId(dataJson.getLong("id"));
                    return bleParams;
                }
            }
        }
        return null;
    }
}
