/*
 * Lets the user set up two serial devices, a customer display and an electronic scale, and stores
 * the choices through Sp. bindViews looks up the widgets and onCreate builds the port and
 * display-mode lists. initView then wires adapters, switches and listeners, so those lists must
 * exist before it runs. Both port spinners share one list, and each refuses a port held by the
 * other device. Picking a scale port opens a live ElectronicScale whose readings show in a label,
 * and onDestroyView stops it and saves the coefficient and baud rates typed in.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ElectronicScaleBean;
import com.evvitor.baselibrary.util.T;
import com.evvitor.serialport.ElectronicScale;
import com.evvitor.serialport.GuestShow;

import java.util.Arrays;
import java.util.List;

public class HardwareFragment extends MyFragment {

    private Button mBtn_GuestShow;
    private List<String> mTtys;
    private ArrayAdapter<String> mTtysAdapter;
    private Spinner mSp_GuestShow_port;
    private Spinner mSp_GuestShow_way;
    private List<String> mWays;
    private ArrayAdapter<String> mWayAdapter;
    private TextView mTv_GuestShow_test;

    private EditText mEt_ElectronicScale_weight;
    private EditText mElectronicScale_baud;
    private Button bt_ElectronicScale_baud;
    private EditText mGuestShow_baud;
    /**
     * Latest text of the display's baud field, kept by its watcher; it is parsed only when the
     * test runs or the view is destroyed, so a non-numeric entry sits here but is never saved.
     */
    private String gs_baud;
    /**
     * Latest text of the scale's baud field, kept by its watcher and parsed each time the scale is
     * opened and on destroy.
     */
    private String es_baud;
    private Spinner mSp_ElectronicScale_port;
    /**
     * Owns the open scale connection; the baud button and onDestroyView call into it, so
     * setElectronicScale must have created it first.
     */
    private ElectronicScaleItemSelectedListener electronicScaleItemSelectedListener;
    private TextView mTv_ElectronicScale_value;

    private Switch mSwitch_electronicScale;
    private Switch mSwitch_es_accumulation;
    private Switch mSwitch_es_auto;


    @Override
    protected void bindViews() {
        super.bindViews();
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
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seven serial device names shared by both port spinners; stored port names are looked up
        // in this list by value.
        mTtys = Arrays.asList(new String[]{"ttyS0", "ttyS1", "ttyS2", "ttyS3", "ttyS4", "ttyS5", "ttyS6"});
        // The two display modes, unit price of the current item and total amount; the chosen
        // string itself is stored, not its index.
        mWays = Arrays.asList(new String[]{"当前商品单价", "商品金额合计"});
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBtn_GuestShow,bt_ElectronicScale_baud);
        mTtysAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, mTtys);
        mWayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, mWays);

        // The adapters must be built before these calls, which install them on the spinners.
        setGuestShow();
        setElectronicScale();

        // Each switch is set from C.es before its listener is attached, so restoring the state
        // does not write back to Sp.
        mSwitch_electronicScale.setChecked(C.es.isOpen());
        mSwitch_electronicScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setOpenElectronicScale(isChecked);
            }
        });
        mSwitch_es_accumulation.setChecked(C.es.isAccumulation());
        mSwitch_es_accumulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the accumulation mode resets the shared last weight to zero before
                // saving the new mode.
                WeightFragment.LAST_WEIGHT = 0F;
                Sp.setElectronicScaleAccumulation(isChecked);
            }
        });
        mSwitch_es_auto.setChecked(C.es.isAuto());
        mSwitch_es_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setElectronicScaleAuto(isChecked);
            }
        });
    }

    private void setGuestShow(){
        mSp_GuestShow_port.setAdapter(mTtysAdapter);
        // indexOf gives -1 when the stored port is not one of the seven names.
        mSp_GuestShow_port.setSelection(mTtys.indexOf( Sp.getPortGuestShow()));
        mSp_GuestShow_port.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String portName = mTtys.get(position);
                // If the scale already holds this port, the spinner moves back to the stored
                // display port and nothing is saved; that move fires this listener again with the
                // stored name. Example: scale on ttyS1, user picks ttyS1, spinner returns to the
                // saved ttyS0.
                if (Sp.getPortElectronicScale().equals(portName)) {
                    mSp_GuestShow_port.setSelection(mTtys.indexOf( Sp.getPortGuestShow()));
                    T.showShort(portName+"端口已被计价秤占用");
                    return;
                }
                Sp.setPortGuestShow(portName);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSp_GuestShow_way.setAdapter(mWayAdapter);
//        根据Value 得到索引值
        mSp_GuestShow_way.setSelection(mWays.indexOf(Sp.getWayGuestShow()));
        mSp_GuestShow_way.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Sp.setWayGuestShow(mWays.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mGuestShow_baud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                gs_baud = s.toString();
            }
        });
        // Setting the text after the watcher is attached fills gs_baud with the stored rate, so it
        // holds a value even if the user never edits the field.
        mGuestShow_baud.setText(""+ Sp.getBaudGuestShow());
    }

    private void setElectronicScale(){
        mEt_ElectronicScale_weight.setText(String.valueOf(C.es.coefficient));
        mSp_ElectronicScale_port.setAdapter(mTtysAdapter);
        electronicScaleItemSelectedListener = new ElectronicScaleItemSelectedListener();
        mSp_ElectronicScale_port.setOnItemSelectedListener(electronicScaleItemSelectedListener);
        // The listener is installed before the selection is set, so the stored scale port goes
        // through onItemSelected, which opens the scale.
        mSp_ElectronicScale_port.setSelection(mTtys.indexOf(C.es.port));
        mElectronicScale_baud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                es_baud = s.toString();
            }
        });
        mElectronicScale_baud.setText("" + C.es.baud);
    }

    /**
     * Handles scale port changes and receives readings from the ElectronicScale it opens; it keeps
     * one scale at a time, stopping the previous one before opening another.
     */
    class ElectronicScaleItemSelectedListener implements AdapterView.OnItemSelectedListener, ElectronicScale.OnDataReceivedListener {

        private ElectronicScale electronicScale;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final String portName = mTtys.get(position);
            // Mirror of the display check: a port used by the customer display is refused, and the
            // spinner goes back to C.es.port.
            if (Sp.getPortGuestShow().equals(portName)) {
                mSp_ElectronicScale_port.setSelection(mTtys.indexOf( C.es.port));
                T.showShort(portName+"端口已被客显占用");
                return;
            }
            Sp.setPortElectronicScale(portName);
            C.es.port = portName;
            // The old connection is closed before the baud is parsed, so an unparsable baud leaves
            // no scale open.
            stop();
            int baud;
            try {
                baud = Integer.parseInt(es_baud);
            } catch (NumberFormatException e) {
                mTv_ElectronicScale_value.setText("连接失败");
                return;
            }
            electronicScale = new ElectronicScale();
            // The label reads connection failed until a reading arrives and replaces it in
            // onDataReceived.
            mTv_ElectronicScale_value.setText("连接失败");
            // Uses the rate parsed from es_baud, which the baud field's watcher fills. That watcher
            // is attached and the field set in setElectronicScale.
            electronicScale.open(portName, baud,this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Does nothing when no scale is open; clearing the reference makes a second call a no-op.
         */
        public void stop(){
            if (null != electronicScale) {
                electronicScale.stop();
                electronicScale = null;
            }
        }
        @Override
        public  boolean onDataReceived(final String weight) {
            // The label change is posted through mHandler rather than made directly in this
            // callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTv_ElectronicScale_value.setText(weight);
                }
            });
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the scale before the settings are saved.
        electronicScaleItemSelectedListener.stop();
        // An empty or non-numeric coefficient falls back to 1; for example "abc" saves 1.0.
        float coefficient = 1F;
        try {
            coefficient = Float.parseFloat(mEt_ElectronicScale_weight.getText().toString()) ;
        }catch (NumberFormatException e){
            coefficient = 1F;
        }
        Sp.setElectronicScaleWeight(coefficient);
        // Baud rates are saved only when they parse; an invalid entry leaves the stored rate
        // unchanged.
        try {
            Sp.setBaudElectronicScale(Integer.parseInt(es_baud));
        } catch (NumberFormatException e) {
        }
        try {
            Sp.setBaudGuestShow(Integer.parseInt(gs_baud));
        } catch (NumberFormatException e) {
        }
        // Replaces the shared scale settings with a new bean after Sp has been updated.
        C.es = new ElectronicScaleBean();
    }

    @Override
    public void onMultiClick(View v) {
        // The test runs on the thread pool because it sleeps between writes.
        if (mBtn_GuestShow == v) {
            mTv_GuestShow_test.setVisibility( View.VISIBLE);
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A non-numeric baud throws here, before close, so the existing display
                        // connection is left as it was.
                        int baud = Integer.parseInt(gs_baud);
                        // The shared display connection is closed and reopened with the stored
                        // port and typed baud, so later users of C.guestShow get this new
                        // connection.
                        C.guestShow.close();
                        C.guestShow = new GuestShow(Sp.getPortGuestShow(), baud);
                        // Four sample values go to unit, pay, total and change, half a second
                        // apart.
                        C.guestShow.unit("11111");
                        Thread.sleep(500);
                        C.guestShow.pay("22222");
                        Thread.sleep(500);
                        C.guestShow.total("33333");
                        Thread.sleep(500);
                        C.guestShow.change("44444");
                    } catch (InterruptedException e) {
                    } catch (NumberFormatException e) {
                    }

                }
            });
        }
        // Reopens the scale on the current port with the typed baud by replaying the selection
        // handler with a null parent, which that handler does not read. This if is separate from
        // the one above, so a display-button click also reaches super.onMultiClick.
        if (bt_ElectronicScale_baud == v) {
            electronicScaleItemSelectedListener.onItemSelected(null, v, mSp_ElectronicScale_port.getSelectedItemPosition(), 0);
        }else{
            super.onMultiClick(v);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_hardware;
    }


    @Override
    protected boolean isAddScrollView() {
        return true;
    }
}
