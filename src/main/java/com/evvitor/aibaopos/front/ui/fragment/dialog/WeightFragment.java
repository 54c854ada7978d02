/*
 * Shows a dialog where the weight of a priced item is typed in or read from a serial scale, keeps
 * the money and weight fields in step, and returns the result as an Intent to the parent fragment
 * or activity. onCreate unpacks the item and optional barcode, initView picks the unit price and
 * wires two text watchers, and a worker thread opens the scale. onDataReceived posts each usable
 * reading to the UI thread, which either fills the weight field or submits at once in auto mode.
 * In accumulation mode the static LAST_WEIGHT carries the running scale total across dialog
 * instances: onCreate subtracts an edited line's quantity and onDestroy adds the last net reading.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.MainBuyListFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.serialport.ElectronicScale;

import java.io.Serializable;

public class WeightFragment extends MyDialogFragment implements ElectronicScale.OnDataReceivedListener {
    /**
     * Result code handed to onActivityResult by submit; receivers must compare against this value,
     * not the platform's RESULT_OK.
     */
    public final static int RESULT_OK = 0x227;
    //最后一次称重的累加数
    public static float LAST_WEIGHT = 0f;

    /**
     * Created on a worker thread and cleared in setElectronicScale(false), both under this
     * fragment's monitor; while null, the tare and zero buttons do nothing.
     */
    private ElectronicScale electronicScale;
    private BaseItem posItem;
    private POS_Unit pos_unit;
    /**
     * Last net reading, after LAST_WEIGHT is subtracted in accumulation mode; for an edited line
     * it starts at that line's quantity, so onDestroy gives it back if no reading arrives.
     */
    private double receiveWeight;//当前电子秤称重
    private POS_ItemBarcode barcode;//串码
    /**
     * Each open request stores a fresh object here; the worker opens the scale only if its object
     * is still current, so a close that nulls this first cancels the open.
     */
    private Object scaleOpening;//当前打开电子秤的请求

    /**
     * Unit price chosen in initView and shared by both watchers and the auto submit.
     */
    private double mPrice;
    private Switch mSwitch_auto;
    private TextView mTv_name;
    private EditText mEt_money;
    private EditText mEt_weight;
    private TextView mTv_price;
    private Button mBtn_zero;
    private Button mBtn_shelling;

    private TextWatcher moneyWatcher;
    private TextWatcher weightWatcher;

    public static WeightFragment newInstance(BaseItem posItem) {
        return newInstance(posItem, null);
    }

    /**
     * The keys "data" and "data2" are read back in onCreate, which casts any item that is not a
     * POS_Item to POS_SalesDetail.
     */
    public static WeightFragment newInstance(BaseItem posItem, POS_ItemBarcode barcode) {
        WeightFragment fragment = new WeightFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", posItem);
        bundle.putSerializable("data2", barcode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_weight;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_price = (TextView) findViewById(R.id.tv_price);
        mEt_money = (EditText) findViewById(R.id.et_money);
        mEt_weight = (EditText) findViewById(R.id.et_weight);
        mBtn_zero = (Button) findViewById(R.id.btn_zero);
        mBtn_shelling = (Button) findViewById(R.id.btn_shelling);
        mSwitch_auto = (Switch) findViewById(R.id.Switch_auto);
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBtn_zero, mBtn_shelling);
        mTv_name.setText(posItem.getItemName());
        // Wholesale sales use the wholesale price, but only a POS_Item has one; a sales detail
        // falls back to its retail price.
        if (SalesType.W.compareTo(MainBuyListFragment.getSalesH().getSalesType()) == 0) {//批发
            if (posItem instanceof POS_Item) {
                this.mPrice = ((POS_Item) posItem).getWholePrice1();//批发价
            } else {
                this.mPrice = posItem.getRetailPrice();
            }
            mTv_price.setText("批发价：");
        } else {//零售
            this.mPrice = posItem.getRetailPrice();
            mTv_price.setText("销售价：");
        }
        mTv_price.append(Decimal.getTwoDecimals(mPrice).concat(pos_unit.getUnitName()));
        moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The weight watcher is detached while writing so the change cannot bounce
                    // back into this watcher; finally reattaches it even when parsing fails.
                    mEt_weight.removeTextChangedListener(weightWatcher);
                    double money = Double.parseDouble(editable.toString());
                    // Weight is money divided by price, e.g. 25 at price 10 gives 2.5 before
                    // formatting; a zero price writes "0.0" instead of dividing.
                    mEt_weight.setText(mPrice == 0 ? mPrice + "" : Decimal.getTwoDecimals(money / mPrice));
                } catch (NumberFormatException e) {
                    // Unparsable money, such as an empty field, resets weight to "0" without
                    // touching the money field.
                    mEt_weight.setText("0");
                } finally {
                    mEt_weight.addTextChangedListener(weightWatcher);
                }
            }
        };
        weightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    mEt_money.removeTextChangedListener(moneyWatcher);
                    // Money is price times the weight after MyDecimal.getQty normalises the text,
                    // e.g. 2 at price 10 gives 20.
                    double weight = Double.parseDouble(MyDecimal.getQty(editable.toString()));
                    mEt_money.setText("" + Decimal.getTwoDecimals(mPrice * weight));
                } catch (NumberFormatException e) {
                    mEt_money.setText("0.0");
                } finally {
                    mEt_money.addTextChangedListener(moneyWatcher);
                }
            }
        };
        // Registered only after both exist, because each watcher removes and re-adds the other.
        mEt_money.addTextChangedListener(moneyWatcher);
        mEt_weight.addTextChangedListener(weightWatcher);
        mEt_weight.requestFocus();
        // Setting "1" fires the weight watcher, so the money field starts at one unit's price.
        mEt_weight.setText("1");
        setElectronicScale(C.es.isOpen());
    }

    @Override
    public void onMultiClick(View view) {
        // After taring, the field and running total are cleared, and the field is cleared again
        // 600 ms later, overwriting any reading posted in between.
        if (mBtn_shelling == view) {
            if (electronicScale != null) {
                electronicScale.tare();
                mEt_weight.setText("0");
                LAST_WEIGHT = 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEt_weight.setText("0");
                    }
                }, 600);
            }
        } else if (mBtn_zero == view) {
            // Zeroing follows the same steps as taring.
            if (electronicScale != null) {
                electronicScale.zero();
                mEt_weight.setText("0");
                LAST_WEIGHT = 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEt_weight.setText("0");
                    }
                }, 600);
            }
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * 打开或关闭电子秤
     *
     * @param state true 打开，false 关闭
     */
    private void setElectronicScale(boolean state) {
        if (state) {
            // A second open request while a scale exists is ignored.
            if (electronicScale == null) {
                final Object token = new Object();
                synchronized (this) {
                    scaleOpening = token;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (WeightFragment.this) {
                            // Quits if a close or a newer open replaced the token; open runs while
                            // holding the monitor, so a close waits until it returns.
                            if (scaleOpening != token) return;
                            electronicScale = new ElectronicScale();
                            electronicScale.open(Sp.getPortElectronicScale(), Sp.getBaudElectronicScale(), WeightFragment.this);
                        }
                    }
                }).start();
            }
        } else {
            // Clearing the token first cancels a worker that has not yet started opening.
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
        // Not cancelable, so back or touching outside does not dismiss it; submit does.
        setCancelable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable data = getArguments().getSerializable("data");
        Serializable data2 = getArguments().getSerializable("data2");
        if (data2 != null) {
            barcode = (POS_ItemBarcode) data2;
        }
        // A POS_Item is a new item to add; anything else is treated as an existing sale line being
        // edited.
        if (data instanceof POS_Item) {
            posItem = (POS_Item) data;
        } else {
            posItem = (POS_SalesDetail) data;
            //核减电子秤吨位
            LAST_WEIGHT -= ((POS_SalesDetail) posItem).getSalesQty();
            receiveWeight = ((POS_SalesDetail) posItem).getSalesQty();
        }
        pos_unit = this.posItem.getPOS_Unit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a scale, the keyboard opens after 200 ms with the weight selected so typing
        // replaces the "1"; in accumulation mode both fields are made non-focusable so values come
        // from the scale.
        if (!C.es.isOpen()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEt_weight.selectAll();
                    KeyBoardUtils.openKeybord(mEt_weight, getContext());
                }
            }, 200);
        } else if (C.es.isAccumulation()) {
            mEt_weight.setFocusable(false);
            mEt_weight.setFocusableInTouchMode(false);
            mEt_money.setFocusable(false);
            mEt_money.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is the one matched in onOptionsItemSelected.
        menu.add(1, 1, 1, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            submit(mEt_money.getText().toString(), mEt_weight.getText().toString());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter submits; every key returns true, so all key-ups are consumed here.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
            submit(mEt_money.getText().toString(), mEt_weight.getText().toString());
        }
        return true;
    }

    /**
     * Either field failing to parse shows a toast and leaves the dialog open.
     */
    private void submit(String moneyStr, String weightStr) {
        double money;
        try {
            money = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            T.showLong("请输入正确的商品金额");
            return;
        }
        double weight;
        try {
            weight = Double.parseDouble(weightStr);
        } catch (NumberFormatException e) {
            T.showLong("请输入正确的商品重量");
            return;
        }
        submit(money, weight);
    }

    private void submit(double money, double weight) {
        // Zero or negative weight is refused; money is not checked.
        if (weight <= 0) {
            T.showLong("商品重量不允许为0");
            return;
        }
        Intent intent = new Intent();
        // An edited line is changed in place and sent as ACTION_ITEM_CHANGE with any barcode; a
        // new item goes as ACTION_ITEM_ADD with money and weight in data2 and data3.
        if (posItem instanceof POS_SalesDetail) {
            intent.setAction("ACTION_ITEM_CHANGE");
            ((POS_SalesDetail) posItem).setSalesAmt(money);
            ((POS_SalesDetail) posItem).setSalesQty(weight);
            if (barcode != null) intent.putExtra("data4", barcode);
        } else {
            intent.setAction("ACTION_ITEM_ADD");
            intent.putExtra("data2", money);//总金额
            intent.putExtra("data3", weight);
        }
        intent.putExtra("data", posItem);
        // A nested dialog reports to its parent fragment, otherwise to the activity, with request
        // code 0.
        if (getParentFragment() == null)
            mActivity.onActivityResult(0, RESULT_OK, intent);
        else getParentFragment().onActivityResult(0, RESULT_OK, intent);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scale is closed with the view, so a worker still waiting to open it is cancelled.
        setElectronicScale(false);//关闭电子秤
    }

    @Override
    public boolean onDataReceived(String data) {
        // Once detached, readings are ignored and reported as consumed.
        if (isDetached()) return true;
        // In accumulation mode the running total is subtracted, e.g. scale 5.0 with LAST_WEIGHT
        // 3.0 nets 2.0 for this item; the net value is stored even if it is then ignored.
        receiveWeight = Double.parseDouble(data);
        if (C.es.isAccumulation())
            receiveWeight -= LAST_WEIGHT;//累加模式减去上次秤重累加数

        // Net readings of 0.005 or less are ignored and return false.
        if (receiveWeight > 0.005) {//忽略过小的读数
            final double reading = receiveWeight;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable uses the reading that triggered it, even if a newer one has
                    // arrived since.
                    String qty = MyDecimal.getQty(reading * C.es.coefficient);
                    // The reading is scaled by C.es.coefficient and normalised by getQty; auto
                    // mode submits price times that weight.
                    double m_weight = Double.parseDouble(qty);
                    if (C.es.isAuto()) {
                        //自动模式直接提交重量
                        submit(mPrice * m_weight, m_weight);
                    } else {
                        mEt_weight.setText(qty);
                    }
                }
            });
            // Returns true for a used reading in auto mode, false in manual mode.
            return C.es.isAuto();
        } else return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adds this item's last net reading to the running total, e.g. 3 plus 2 gives 5, so the
        // next dialog's reading of 5 nets to 0.
        if (C.es.isAccumulation())
            LAST_WEIGHT += receiveWeight;//更新最后一次累加数
    }
}
