/*
 * Lets the user set the weight and money of a weighed item, keeps the two fields in step through
 * the item's unit price, and returns the result in an Intent to the parent fragment or the host
 * activity. Weight can be typed on the in-dialog keypad, read from a serial electronic scale that
 * is opened on a background thread, or parsed from Bluetooth device text. newInstance packs the
 * inputs into arguments, and onCreate reads them back. bindViews and initView then wire the views
 * and watchers, and submit validates the values and sends the result. In accumulation mode, the
 * static base LAST_WEIGHT is subtracted from each scale reading and updated in onDestroy, so each
 * item counts only the weight added to the scale.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.bluetooth.BleConnUtil;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.ThreeDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.serialport.ElectronicScale;

import java.io.Serializable;

public class WeightFragment extends MyDialogFragment implements ElectronicScale.OnDataReceivedListener {

    /**
     * Result code passed to onActivityResult so the receiver can recognise this dialog's result;
     * the request code sent with it is always 0.
     */
    public static final int RESULT_OK = 551;
    /**
     * Static, so the base outlives each dialog: onCreate subtracts a reopened line's quantity from
     * it and onDestroy adds the latest net reading back.
     */
    public static float LAST_WEIGHT = 0;//上次称重的重量(累加)

    private EditText mEt_money, mEt_weight;
    private Button mBtn_zero, mBtn_shelling;
    private TextView mTv_name, mTv_price, mTv_price_desc;
    private Switch mSwitch_auto;
    private BaseItem posItem;
    private POS_Unit pos_unit;
    private SaleStatus saleStatus;
    /**
     * mPrice is the unit price chosen in initView from the sale status and item type; max is the
     * money limit from argument "data4", where 0 means no limit.
     */
    private double mPrice, max;
    /**
     * Each watcher rewrites the other field, so each one detaches the other's watcher while
     * writing; otherwise the two updates would trigger each other without end.
     */
    private TextWatcher moneyWatcher, weightWatcher;
    private ElectronicScale electronicScale;
    private POS_StockRead pos_stockRead;
    private POS_StoreParam pos_storeParam;
    private ItemBarcode barcode;
    private KeyboardLayout keyboardLayout;
    private CheckBox userBluDevice;
    /**
     * Last scale reading net of LAST_WEIGHT, or a reopened line's quantity until a reading
     * arrives; onDestroy adds it into LAST_WEIGHT.
     */
    private double receiveWeight;
    private Object scaleOpening;//当前打开电子秤的请求

    public static WeightFragment newInstance(BaseItem data) {
        return newInstance(data, null);
    }

    /**
     * Takes the sale status from the current sale header held by BaseMainBuyListFragment and sets
     * no money limit.
     */
    public static WeightFragment newInstance(BaseItem data, ItemBarcode barcode) {
        return newInstance(data, barcode, SaleStatus.valueOf(BaseMainBuyListFragment.getSalesH().getSaleStatus()), 0);
    }

    public static WeightFragment newInstance(BaseItem data, ItemBarcode barcode, double max) {
        return newInstance(data, barcode, SaleStatus.valueOf(BaseMainBuyListFragment.getSalesH().getSaleStatus()), max);
    }

    public static WeightFragment newInstance(BaseItem data, ItemBarcode barcode, SaleStatus status) {
        return newInstance(data, barcode, status, 0);
    }

    /**
     * Inputs go into arguments under keys "data" to "data4" so they survive fragment re-creation;
     * onCreate and initView read them back under the same keys.
     */
    public static WeightFragment newInstance(BaseItem data, ItemBarcode barcode, SaleStatus status, double max) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("data2", barcode);
        args.putSerializable("data3", status);
        args.putSerializable("data4", max);
        WeightFragment fragment = new WeightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_price = (TextView) findViewById(R.id.tv_price);
        mTv_price_desc = (TextView) findViewById(R.id.tv_price_desc);
        mEt_money = (EditText) findViewById(R.id.et_money);
        mEt_money.addTextChangedListener(new ThreeDecimalTextWatcher());
        mEt_weight = (EditText) findViewById(R.id.et_weight);
        mEt_weight.addTextChangedListener(new ThreeDecimalTextWatcher());
        mBtn_zero = (Button) findViewById(R.id.btn_zero);
        mBtn_shelling = (Button) findViewById(R.id.btn_shelling);
        mEt_money.setOnClickListener(this);
        mEt_weight.setOnClickListener(this);
        mSwitch_auto = (Switch) findViewById(R.id.Switch_auto);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.commonKeyBoard);
        // The keypad starts bound to the weight field, which initView also focuses.
        keyboardLayout.setEditText(mEt_weight);
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String content) {
                // Keypad confirm uses the same submit path as the Enter key in onKeyUp.
                submit(mEt_money.getText().toString(), mEt_weight.getText().toString());
            }
        });
        userBluDevice = (CheckBox) findViewById(R.id.use_ble_device);
        // The checkbox state persists under "AutoGetByDevice"; it is restored here and saved again
        // by the listener set in initView.
        boolean autoGet = SPUtils.getValue("AutoGetByDevice", false);
        userBluDevice.setChecked(autoGet);
        BleConnUtil.getInstance().setBleDeviceDataChangeListener(new BleConnUtil.BleDeviceDataChangeListener() {
            @Override
            public void dataChange(String hexData) {
                // Readings are ignored while the box is unchecked; the listener stays registered
                // until onDestroyView cancels it.
                if (userBluDevice.isChecked()) {
                    try {
                        // Drops the first three characters and the "kg" unit, then parses the
                        // rest; for example, a remaining "1.250kg" becomes "1.25".
                        hexData = hexData.substring(3);
                        hexData = hexData.replace("kg", "");// 将"kg"字符替换成空
                        mEt_weight.setText(Double.valueOf(hexData) + "");
                    } catch (Exception e) {
                        // Any parse failure falls back to weight 1 with a toast; once initView has
                        // attached weightWatcher, this text also recomputes money.
                        mEt_weight.setText("1");
                        T.showShort("蓝牙设备数据异常！");
                    }
                    mEt_weight.selectAll();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBtn_zero, mBtn_shelling);
        mTv_name.setText(posItem.getItemName());
        // Wholesale status W prices by the item's first wholesale price, and other statuses use
        // the retail price; a line already in the sale keeps its own sales price in both cases.
        if (SaleStatus.W.compareTo(saleStatus) == 0) {
            if (posItem instanceof POS_SalesDetail) {
                mPrice = ((POS_SalesDetail) posItem).getSalesPrice();
            } else {
                mPrice = ((POS_Item) posItem).getWholePrice1();
            }
            mTv_price.setText("批发价：");
        } else {
            if (posItem instanceof POS_SalesDetail) {
                mPrice = ((POS_SalesDetail) posItem).getSalesPrice();
            } else {
                mPrice = posItem.getRetailPrice();
            }
            mTv_price.setText("销售价：");
        }
        // The label is followed by the price at two decimals and the unit name.
        mTv_price.append(Decimal.getTwoDecimals(mPrice).concat(pos_unit.getUnitName()));
        moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {// 金额监听
                try {
                    mEt_weight.removeTextChangedListener(weightWatcher);
                    double tempMoney;
                    tempMoney = Double.parseDouble(editable.toString());
                    // Weight is money divided by price, using BigDecimalUtil.div and formatted by
                    // MyDecimal.getQty; 25 at price 10 gives 2.5. With a zero price the field
                    // shows "0.0" and no division happens.
                    mEt_weight.setText(mPrice == 0 ? mPrice + "" : MyDecimal.getQty(BigDecimalUtil.div(tempMoney, mPrice)));
                } catch (NumberFormatException ignored) {
                    // An empty or non-numeric money text, such as a cleared field, sets the weight
                    // to "0".
                    mEt_weight.setText("0");
                } finally {
                    // Done in finally so the watcher is re-attached even after a failure, and
                    // later weight edits still drive the money.
                    mEt_weight.addTextChangedListener(weightWatcher);
                }
            }
        };
        weightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {// 重量监听
                try {
                    mEt_money.removeTextChangedListener(moneyWatcher);
                    double tempWeight;
                    // The weight text is normalised by MyDecimal.getQty, then money is price times
                    // weight at two decimals; weight 2 at price 12.5 gives 25.
                    tempWeight = Double.parseDouble(MyDecimal.getQty(editable.toString()));
                    mEt_money.setText("" + Decimal.getTwoDecimals(mPrice * tempWeight));
                } catch (NumberFormatException ignored) {
                    // An empty or non-numeric weight gives money "0.0".
                    mEt_money.setText("0.0");
                } finally {
                    mEt_money.addTextChangedListener(moneyWatcher);
                }
            }
        };

        // Suppresses the system soft keyboard for both fields so input comes through
        // keyboardLayout.
        KeyBoardUtils.hideSoftInputMethod(mEt_money);
        KeyBoardUtils.hideSoftInputMethod(mEt_weight);

        mEt_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the keypad is rebound to this field and the event is consumed, so
                // the EditText does not handle that gesture itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardLayout.setEditText(mEt_money);
                    mEt_money.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mEt_weight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardLayout.setEditText(mEt_weight);
                    mEt_weight.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Watchers are attached only now; setting weight "1" next then fills the money field with
        // one unit's price through weightWatcher.
        mEt_money.addTextChangedListener(moneyWatcher);
        mEt_weight.addTextChangedListener(weightWatcher);
        mEt_weight.requestFocus();
        mEt_weight.setText("1");
        mEt_weight.selectAll();
        // A value of 0 disables the money limit check in submit.
        max = getArguments().getDouble("data4", 0.0);
        // The scale is opened only when the shared scale config C.es reports it open.
        setElectronicScale(C.es.isOpen());
        pos_stockRead = new POS_StockRead();
        pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();

        //设置使用蓝牙
        userBluDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving the choice lets the next dialog start with it; unchecking selects the
                // weight text so typing replaces it.
                SPUtils.put("AutoGetByDevice", isChecked);
                if (!isChecked) {
                    mEt_weight.selectAll();
                }
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        // Tare and zero do nothing unless setElectronicScale has created a scale. Each resets the
        // field and LAST_WEIGHT, then writes "0" again after 600 ms, overwriting any reading shown
        // in between.
        if (mBtn_shelling == v) {
            if (electronicScale != null) {
                electronicScale.tare();
                mEt_weight.setText("0");
                LAST_WEIGHT = 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEt_weight.setText("0");
                        mEt_weight.requestFocus();
                        mEt_weight.selectAll();
                    }
                }, 600);
            }
        } else if (mBtn_zero == v) {
            if (electronicScale != null) {
                electronicScale.zero();
                mEt_weight.setText("0");
                LAST_WEIGHT = 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEt_weight.setText("0");
                        mEt_weight.requestFocus();
                        mEt_weight.selectAll();
                    }
                }, 600);
            }
        } else if (mEt_money == v) {
            // A plain click rebinds the keypad just as the touch listeners do.
            keyboardLayout.setEditText(mEt_money);
        } else if (mEt_weight == v) {
            keyboardLayout.setEditText(mEt_weight);
        } else {
            super.onMultiClick(v);
        }
    }

    //设置电子秤的开关
    private void setElectronicScale(boolean b) {
        // Opening runs on a new thread under the fragment's lock. The token lets a close that runs
        // first, which nulls scaleOpening, cancel the pending open, and the shared lock keeps open
        // and stop from running at the same time.
        if (b) {
            if (electronicScale == null) {
                final Object token = new Object();
                synchronized (this) {
                    scaleOpening = token;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (WeightFragment.this) {
                            if (scaleOpening != token) return;
                            electronicScale = new ElectronicScale();
                            // Port and baud rate come from Sp; this fragment is passed as the
                            // listener, so readings arrive at onDataReceived.
                            electronicScale.open(Sp.getPortElectronicScale(), Sp.getBaudElectronicScale(), WeightFragment.this);
                        }
                    }
                }).start();
            }
        } else {
            // Clearing the token before stopping means a pending open thread returns without
            // creating a scale.
            synchronized (this) {
                scaleOpening = null;
                if (electronicScale != null) {
                    electronicScale.stop();
                    electronicScale = null;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written in newInstance.
        Serializable serializable = getArguments().getSerializable("data");
        Serializable serializableTemp = getArguments().getSerializable("data2");
        saleStatus = (SaleStatus) getArguments().getSerializable("data3");
        if (serializableTemp != null) {
            barcode = (ItemBarcode) serializableTemp;
        }
        // A new item is taken as is. For an existing sale line, its quantity is removed from
        // LAST_WEIGHT and used as the first receiveWeight, so closing without a reading restores
        // the base: base 3.0 and quantity 1.2 give base 1.8, and onDestroy adds 1.2 back.
        if (serializable instanceof POS_Item) {
            posItem = (POS_Item) serializable;
        } else {
            posItem = (POS_SalesDetail) serializable;
            //累计称重（秤重的增量就是称重商品的重量，所以直接在最后一次获取到的重量上减去商品重量即可）
            LAST_WEIGHT -= ((POS_SalesDetail) posItem).getSalesQty();
            receiveWeight = ((POS_SalesDetail) posItem).getSalesQty();
        }
        // The unit supplies the name shown after the price in initView.
        pos_unit = posItem.getPOS_Unit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a scale, after 200 ms the weight text is selected and the soft keyboard is
        // opened on it. With a scale in accumulation mode, both fields become unfocusable so that
        // only readings fill them.
        if (!C.es.isOpen()) {//无秤
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEt_weight.selectAll();
                    KeyBoardUtils.openKeybord(mEt_weight, getContext());
                }
            }, 200);
        } else {
            //累计称重不可编辑
            if (C.es.isAccumulation()) {
                mEt_weight.setFocusable(false);
                mEt_weight.setFocusableInTouchMode(false);
                mEt_money.setFocusable(false);
                mEt_money.setFocusableInTouchMode(false);
            }
        }

    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter submits the current texts of both fields; other keys return false and are left to
        // other handlers.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                submit(mEt_money.getText().toString(), mEt_weight.getText().toString());
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Stops with a toast at the first text that does not parse; with a non-zero max, money above
     * it is refused with a toast and the dialog stays open.
     */
    private void submit(String tempMoney, String tempWeight) {
        double money, weight;
        try {
            money = Double.parseDouble(tempMoney);
        } catch (NumberFormatException e) {
            T.showLong("请输入正确的商品金额");
            return;
        }
        try {
            weight = Double.parseDouble(tempWeight);
        } catch (NumberFormatException e) {
            T.showLong("请输入正确的商品重量");
            return;
        }
        if (max != 0 && money > max) {
            T.showShort("最大金额不能超过999.99");
        } else {
            submit(money, weight);
        }
    }

    /**
     * Weight is rounded by MyDecimal.getQty before the check, so a value that rounds to zero is
     * refused.
     */
    private void submit(double money, double weight) {
        weight = Double.parseDouble(MyDecimal.getQty(weight));
        if (weight <= 0) {
            T.showLong("商品重量不允许为0");
        } else {
            Intent intent = new Intent();
            // An existing line is updated in place, and a return (type R) stores negated values;
            // returning 0.5 for 6.00 stores amount -6.00 and quantity -0.5. The shop amount copies
            // the sales amount either way.
            if (posItem instanceof POS_SalesDetail) {//交易持久化的商品扫码
                intent.setAction("ACTION_ITEM_CHANGE");
                POS_SalesDetail posSalesDetail = (POS_SalesDetail) posItem;
                posSalesDetail.getItemId();
                if (posSalesDetail.getSalesType() == SalesType.R) {//退商品
                    posSalesDetail.setSalesAmt(-money);
                    posSalesDetail.setShopAmt(posSalesDetail.getSalesAmt());
                    posSalesDetail.setSalesQty(-weight);
                } else {
                    posSalesDetail.setSalesAmt(money);
                    posSalesDetail.setShopAmt(posSalesDetail.getSalesAmt());
                    posSalesDetail.setSalesQty(weight);
                }
                // The barcode is passed only for existing lines; new items carry money and weight
                // as separate extras.
                if (barcode != null) {
                    intent.putExtra("data4", barcode);
                }
            } else {//交易新增的商品扫码
                posItem.getId();
                intent.setAction("ACTION_ITEM_ADD");
                intent.putExtra("data2", money);
                intent.putExtra("data3", weight);
            }
            intent.putExtra("data", posItem);
            // The result goes to the parent fragment when nested, otherwise to the host activity;
            // the dialog dismisses only while its activity is alive and not finishing.
            if (getParentFragment() == null) {
                mActivity.onActivityResult(0, RESULT_OK, intent);
            } else
                getParentFragment().onActivityResult(0, RESULT_OK, intent);
            if (getActivity() != null && !getActivity().isFinishing()) {
                dismiss();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_weight;
    }

    @Override
    protected boolean onMenuHome() {
        return super.onMenuHome();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the scale and the Bluetooth listener here stops readings from reaching views
        // that no longer exist.
        setElectronicScale(false);
        BleConnUtil.getInstance().cancelBleDeviceDataChangeListener();
    }

    @Override
    public boolean onDataReceived(String weight) {
        // Once detached, a reading is reported as consumed and nothing else happens.
        if (isDetached()) return true;
        receiveWeight = Double.parseDouble(weight);
//        累计称重
        if (C.es.isAccumulation()) {
            // For example, base 1.8 and reading 2.5 give net 0.7.
            receiveWeight = receiveWeight - LAST_WEIGHT;
        }
        if (receiveWeight > 0.005) {//大于0.005才有效（默认最小单位0.01，四舍五入可忽略此条件），不然一直称重下去，小数位转换后永远为0
            // The final copy keeps this reading for the posted runnable even if receiveWeight
            // changes before it runs.
            final double reading = receiveWeight;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    {
                        String tempWeight = MyDecimal.getQty(reading * C.es.coefficient);//转换为标准单位的重量
                        double value;
                        value = Double.parseDouble(tempWeight);
                        // In auto mode the item is submitted at once, with money equal to price
                        // times weight at two decimals. Otherwise only the field is filled, and
                        // weightWatcher recomputes the money.
                        if (C.es.isAuto()) {
                            submit(Double.parseDouble(Decimal.getTwoDecimals(mPrice * value)), value);
                        } else {
                            mEt_weight.setText(tempWeight);
                        }
                    }
                }
            });
            // Readings above the threshold return the auto flag; others return false.
            return C.es.isAuto();
        }
        return false;
    }

    //记录累计称重
    @Override
    public void onDestroy() {
        super.onDestroy();
        // For example, base 1.8 and net reading 0.7 give a new base of 2.5, the scale's gross
        // reading.
        if (C.es.isAccumulation()) {
            // Stores the latest reading, already net of the old base, as the new base for the next
            // item; a reopened line with no reading yet gives its quantity back. This happens even
            // if the dialog closes without submitting.
            LAST_WEIGHT += receiveWeight;
        }
    }
}
