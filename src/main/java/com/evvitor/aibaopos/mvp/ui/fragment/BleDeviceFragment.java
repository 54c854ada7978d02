/*
 * Settings screen for BLE devices, with three parts. A switch writes its state at once on every
 * toggle. A saved list is backed by mSaved. A found list is filled by a ten-second scan. Tapping a
 * found device saves it unless a saved device has the same name; deleting a row writes mSaved back
 * under "BleDeviceList"; toggling the default goes through BleConnUtil.setDefaultDevice. After
 * each change made through BleConnUtil, reload copies the stored list back into mSaved so the rows
 * match what is stored.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.BleDeviceParamListAdapter;
import com.evvitor.aibaopos.view.bean.BleParamsBean;
import com.evvitor.aibaopos.view.bluetooth.BleConnUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备设置: the saved BLE devices (BleConnUtil's "BleDeviceList"), a scan that adds a found
 * device to them, the default device and whether MainActivity connects to it on start
 * ("AutoConnDevice").
 */
public class BleDeviceFragment extends MyFragment {
    private Switch mSw_auto;
    private Button mBt_scan;
    private ListView mLv_saved, mLv_found;
    /**
     * The adapter's backing list; it is only edited in place with remove, clear and addAll, so the
     * adapter keeps the same reference.
     */
    private List<BleParamsBean> mSaved = new ArrayList<>();
    /**
     * mFound and mFoundAdapter grow together and are cleared together, so row p of the found list
     * is mFound.get(p).
     */
    private List<BleDevice> mFound = new ArrayList<>();
    private BleDeviceParamListAdapter mSavedAdapter;
    private ArrayAdapter<String> mFoundAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ble_device;
    }

    @Override
    protected void bindViews() {
        mSw_auto = (Switch) findViewById(R.id.sw_auto_conn);
        mBt_scan = (Button) findViewById(R.id.bt_scan);
        mLv_saved = (ListView) findViewById(R.id.lv_saved);
        mLv_found = (ListView) findViewById(R.id.lv_found);
    }

    @Override
    protected void initView() {
        // Reads false when nothing has been stored yet.
        mSw_auto.setChecked(SPUtils.getValue("AutoConnDevice", false));
        mSw_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("AutoConnDevice", isChecked);
            }
        });
        // Filled once here; later changes refresh it through reload.
        mSaved.addAll(BleConnUtil.getDevice());
        mSavedAdapter = new BleDeviceParamListAdapter(getContext(), mSaved);
        mSavedAdapter.setOnItemClickListener(new BleDeviceParamListAdapter.OnItemClickListener() {
            @Override
            public void delete(int position, BleParamsBean itemBean) {
                // Deletion writes mSaved itself back as JSON rather than going through
                // BleConnUtil, so position must index mSaved in the order the adapter shows it.
                mSaved.remove(position);
                SPUtils.setStringTag("BleDeviceList", JSONObject.toJSONString(mSaved));
                mSavedAdapter.notifyDataSetChanged();
            }

            @Override
            public void setDefault(int position, BleParamsBean itemBean) {
                // A recycled row re-checked while binding reports its stored state: nothing to do.
                for (BleParamsBean saved : BleConnUtil.getDevice()) {
                    if (saved.getId() == itemBean.getId() && saved.isDefault() == itemBean.isDefault()) {
                        return;
                    }
                }
                // Unchecking stores a placeholder bean with id -1 as the default; no entry added
                // on this screen has that id, since those ids come from
                // System.currentTimeMillis().
                if (itemBean.isDefault()) {
                    BleConnUtil.setDefaultDevice(itemBean);
                } else {
                    BleParamsBean none = new BleParamsBean();
                    none.setId(-1);
                    BleConnUtil.setDefaultDevice(none);
                }
                // Other rows' default flags may have changed in storage, so the whole list is
                // re-read.
                reload();
            }
        });
        mLv_saved.setAdapter(mSavedAdapter);
        mFoundAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mLv_found.setAdapter(mFoundAdapter);
        mLv_found.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleDevice device = mFound.get(position);
                for (BleParamsBean bean : mSaved) {
                    // Duplicates are judged by name only, because the bean built below stores no
                    // MAC, so two devices that share a name cannot both be saved.
                    if (bean.getName() != null && bean.getName().equals(device.getName())) {
                        T.showShort("设备[" + device.getName() + "]已添加");
                        return;
                    }
                }
                BleParamsBean bean = new BleParamsBean();
                bean.setName(device.getName());
                // Every device added here gets the type 电子秤.
                bean.setType("电子秤");
                // The id is the current time in milliseconds.
                bean.setId(System.currentTimeMillis());
                BleConnUtil.saveDevice(bean);
                reload();
            }
        });
        setViewClick(new View[]{mBt_scan});
    }

    private void reload() {
        mSaved.clear();
        mSaved.addAll(BleConnUtil.getDevice());
        mSavedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMultiClick(View view) {
        if (view == mBt_scan) {
            scan();
        } else {
            super.onMultiClick(view);
        }
    }

    private void scan() {
        // The BLE library is initialised on every scan, before the scan rule is set.
        BleConnUtil.getInstance().initFastBle();
        // Every named device is listed, not only the saved ones (BleConnUtil.setScanRule).
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(10000).build());
        mFound.clear();
        mFoundAdapter.clear();
        // The button stays disabled until onScanFinished, so a second scan cannot start over a
        // running one.
        mBt_scan.setEnabled(false);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    T.showShort("蓝牙扫描失败");
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                // Unnamed devices are skipped, since saving matches devices by name.
                if (result.getName() == null) {
                    return;
                }
                mFound.add(result);
                mFoundAdapter.add(result.getName() + "  " + result.getMac());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (mBt_scan != null) {
                    mBt_scan.setEnabled(true);
                }
            }
        });
    }
}
