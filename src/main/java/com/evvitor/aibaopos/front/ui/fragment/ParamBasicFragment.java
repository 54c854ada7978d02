/*
 * Edits the store's basic POS settings and saves each change as it is made. Values held in Sp and
 * in fields of C (currency, upload-now, two rounding choices, collection mode and change limit)
 * are shown at once in initView. Three parameter rows are read from the database by an AsyncTask
 * and shown in its onPostExecute. Each listener is attached only after its control has been set
 * from stored data, so showing the screen writes nothing back, except for the currency field. Rows
 * are updated through one POS_StoreParamWrite, with their database writes handed to mThreadPool.
 * The change limit is saved only in onDestroyView.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Date;

/**
 * TextWatcher is implemented only for et_currency; the fragment itself is registered as that
 * field's listener in initView.
 */
public class ParamBasicFragment extends MyFragment implements TextWatcher {

    //*************************************************************************[控件]
    private Switch mUploadNow;
    private Switch mHandover;
    private Switch mClient_info;
    private CheckBox mPetty_cash;
    private EditText et_limit_change;
    private EditText et_currency;
    private RadioGroup mRg_ToFixed;
    private RadioButton mRb_ToFixed;
    private RadioButton mRb_ToFixed1;
    private RadioButton mRb_ToFixed2;
    private RadioButton mRb_ToFixed3;
    private RadioGroup mRg_ToFixed_money;
    private RadioButton mRb_moneyToFixed;
    private RadioButton mRb_moneyToFixed1;
    private RadioButton mRb_moneyToFixed2;
    private RadioButton mRb_moneyRoundToFixed;
    private RadioButton mRb_moneyRoundToFixed1;
    private RadioGroup mRg_gathering_mode;
    private RadioButton mRb_gathering_mode0;
    private RadioButton mRb_gathering_mode1;

    //*************************************************************************[数据]
    private POS_StoreParam needHandover;
    /**
     * Like needHandover above, each row is filled by task() in the background, then changed in
     * place by its listener and passed to paramWrite.update; the listeners are attached only after
     * loading, so the rows are assigned by the time a listener runs.
     */
    private POS_StoreParam showCustomerPanel;
    private POS_StoreParam OpenPettyCash;//是否启用备用金
    /**
     * Created once per fragment instance and shared by the collection-mode listener and the three
     * row listeners.
     */
    private POS_StoreParamWrite paramWrite;

    //*************************************************************************[视图]
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_basic;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Each cast must match the widget type declared in fragment_param_basic, or a
        // ClassCastException is thrown here.
        mUploadNow = (Switch) findViewById(R.id.uploadNow);
        mHandover = (Switch) findViewById(R.id.handover);
        mClient_info = (Switch) findViewById(R.id.client_info);
        mPetty_cash = (CheckBox) findViewById(R.id.petty_cash);
        et_limit_change = (EditText) findViewById(R.id.et_limit_change);
        et_currency = (EditText) findViewById(R.id.et_currency);
        mRg_ToFixed = (RadioGroup) findViewById(R.id.rg_ToFixed);
        mRb_ToFixed = (RadioButton) findViewById(R.id.rb_ToFixed);
        mRb_ToFixed1 = (RadioButton) findViewById(R.id.rb_ToFixed1);
        mRb_ToFixed2 = (RadioButton) findViewById(R.id.rb_ToFixed2);
        mRb_ToFixed3 = (RadioButton) findViewById(R.id.rb_ToFixed3);
        mRg_ToFixed_money = (RadioGroup) findViewById(R.id.rg_ToFixed_money);
        mRb_moneyToFixed = (RadioButton) findViewById(R.id.rb_moneyToFixed);
        mRb_moneyToFixed1 = (RadioButton) findViewById(R.id.rb_moneyToFixed1);
        mRb_moneyToFixed2 = (RadioButton) findViewById(R.id.rb_moneyToFixed2);
        mRb_moneyRoundToFixed = (RadioButton) findViewById(R.id.rb_moneyRoundToFixed);
        mRb_moneyRoundToFixed1 = (RadioButton) findViewById(R.id.rb_moneyRoundToFixed1);
        mRg_gathering_mode = (RadioGroup) findViewById(R.id.rg_gathering_mode);
        mRb_gathering_mode0 = (RadioButton) findViewById(R.id.rb_gathering_mode0);
        mRb_gathering_mode1 = (RadioButton) findViewById(R.id.rb_gathering_mode1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramWrite = new POS_StoreParamWrite();
    }

    @Override
    protected void initView() {
        super.initView();
        // Shown from the in-memory C.limit_change; an edit here reaches C and Sp only when the
        // view is destroyed.
        et_limit_change.setText(String.valueOf(C.limit_change));
        //货币单位
        et_currency.addTextChangedListener(this);
        et_currency.setText(Sp.getCurrency());
        //是否显示立即上传按钮
        mUploadNow.setVisibility(C.isYun ? View.VISIBLE : View.GONE);
        mUploadNow.setChecked(Sp.getUploadNow());
        // Restored before the listener below is attached, so this setChecked saves nothing; a
        // stored value other than NON, ONE, TWO or THREE leaves no button checked.
        ToFixed toFixed = Sp.getToFixed();
        switch (toFixed) {
            case NON:
                mRb_ToFixed.setChecked(true);
                break;
            case ONE:
                mRb_ToFixed1.setChecked(true);
                break;
            case TWO:
                mRb_ToFixed2.setChecked(true);
                break;
            case THREE:
                mRb_ToFixed3.setChecked(true);
                break;
            default:
        }
        mRg_ToFixed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays null for any id other than the four buttons, for example -1 when the group
                // is cleared, and that null is then stored in both C.toFixed and Sp.
                ToFixed value = null;
                switch (checkedId) {
                    case R.id.rb_ToFixed:
                        value = ToFixed.NON;
                        break;
                    case R.id.rb_ToFixed1:
                        value = ToFixed.ONE;
                        break;
                    case R.id.rb_ToFixed2:
                        value = ToFixed.TWO;
                        break;
                    case R.id.rb_ToFixed3:
                        value = ToFixed.THREE;
                        break;
                }
                C.toFixed = value;
                Sp.setToFixed(value);
            }
        });

        // Same pattern with five buttons: TWO, DOWN_NON and DOWN_ONE select the first three, NON
        // and ONE the two round buttons; any other stored value leaves none checked.
        ToFixed moneyToFixed = Sp.getMoneyToFixed();
        switch (moneyToFixed) {
            case TWO:
                mRb_moneyToFixed.setChecked(true);
                break;
            case DOWN_NON:
                mRb_moneyToFixed1.setChecked(true);
                break;
            case DOWN_ONE:
                mRb_moneyToFixed2.setChecked(true);
                break;
            case NON:
                mRb_moneyRoundToFixed.setChecked(true);
                break;
            case ONE:
                mRb_moneyRoundToFixed1.setChecked(true);
                break;
            default:
        }
        mRg_ToFixed_money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // As above, an unmatched id leaves null, which is stored in C.moneyToFixed and Sp.
                ToFixed value = null;
                switch (checkedId) {
                    case R.id.rb_moneyToFixed:
                        value = ToFixed.TWO;
                        break;
                    case R.id.rb_moneyToFixed1:
                        value = ToFixed.DOWN_NON;
                        break;
                    case R.id.rb_moneyToFixed2:
                        value = ToFixed.DOWN_ONE;
                        break;
                    case R.id.rb_moneyRoundToFixed:
                        value = ToFixed.NON;
                        break;
                    case R.id.rb_moneyRoundToFixed1:
                        value = ToFixed.ONE;
                        break;
                }
                C.moneyToFixed = value;
                Sp.setMoneyToFixed(value);
            }
        });

        // task() loads the rows asynchronously, so their controls are set some time after initView
        // returns, while initMode runs straight away.
        task();
        initMode();
    }

    /**
     * 初始化收款模式
     */
    private void initMode() {
        // true selects the second button and false the first; this runs before the listener is
        // attached, so restoring the mode makes no write.
        if (C.gathering_mode) {
            mRb_gathering_mode1.setChecked(true);
        } else {
            mRb_gathering_mode0.setChecked(true);
        }
        mRg_gathering_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves C.gathering_mode unchanged, and that unchanged value is
                // still written and passed on.
                switch (checkedId) {
                    case R.id.rb_gathering_mode0:
                        C.gathering_mode = false;
                        break;
                    case R.id.rb_gathering_mode1:
                        C.gathering_mode = true;
                        break;
                }
                // Unlike the row writes, this write and the MainActivity call run directly in the
                // listener, not through mThreadPool; C is updated first so both see the new mode.
                paramWrite.gathering_mode(C.gathering_mode);
                MainActivity.getThis().gathering_mode();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Saved on every view teardown, read before super.onDestroyView while the EditText is
        // still bound; empty or non-numeric text becomes 0, e.g. "abc" gives 0, while "-5" is
        // stored as -5.
        int limit;
        try {
            limit = Integer.parseInt(et_limit_change.getText().toString());
        } catch (NumberFormatException e) {
            limit = 0;
        }
        C.limit_change = limit;
        Sp.setLimitChange(limit);
        KeyBoardUtils.closeKeybord(et_limit_change);
        super.onDestroyView();
    }

    private void task() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread; the three reads fill the fields that
                // onPostExecute and the later listeners use.
                POS_StoreParamRead POS_StoreParamRead = new POS_StoreParamRead();
                needHandover = POS_StoreParamRead.NeedHandover();
                showCustomerPanel = POS_StoreParamRead.ShowCustomerPanel();
                //是否启用备用金
                OpenPettyCash = POS_StoreParamRead.OpenPettyCash();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Each row has its own encoding: "1" means on for the customer panel and handover
                // rows, "Y" for petty cash; any other value, including null, shows as off.
                mClient_info.setChecked("1".equals(showCustomerPanel.getParamValue()));
                mPetty_cash.setChecked("Y".equals(OpenPettyCash.getParamValue()));
                boolean isHandover = "1".equals(needHandover.getParamValue());
                mHandover.setChecked(isHandover);
                // Petty cash can be toggled only while handover is on, the same rule the handover
                // listener keeps later.
                mPetty_cash.setEnabled(isHandover);
                // Listeners are attached only after these setChecked calls, so showing the loaded
                // values does not write them back.
                setView();
            }
        }.execute();
    }

    /**
     * Attaches the four switch and checkbox listeners; it is called only from onPostExecute, after
     * the rows are loaded, so each listener can use its row field.
     */
    private void setView() {
        mHandover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning handover off also unchecks petty cash, which fires its listener and
                // saves OpenPettyCash as "N" before the box is disabled.
                if (isChecked) {
                    needHandover.setParamValue("1");
                    mPetty_cash.setEnabled(true);
                } else {
                    needHandover.setParamValue("0");
                    mPetty_cash.setChecked(false);
                    mPetty_cash.setEnabled(false);
                }
                // The row value is changed on this thread; its timestamp, formatted as yyyy-MM-dd
                // HH:mm:ss, and the database update are done inside mThreadPool.
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        needHandover.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        paramWrite.update(needHandover);
                    }
                });
                // T.showShort is called with setup_restart once the write has been queued, not
                // once it has finished.
                T.showShort(R.string.setup_restart);
            }
        });
        mUploadNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored in Sp at once; unlike the three rows, no database write is made.
                Sp.setUploadNow(isChecked);
            }
        });
        mClient_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Encoded as "1" or "0", the same values onPostExecute reads back.
                showCustomerPanel.setParamValue(isChecked ? "1" : "0");
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        showCustomerPanel.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        paramWrite.update(showCustomerPanel);
                    }
                });
                T.showShort(R.string.setup_restart);
            }
        });
        mPetty_cash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Encoded as "Y" or "N" and, unlike the other two rows, saved without a call to
                // T.showShort.
                OpenPettyCash.setParamValue(isChecked ? "Y" : "N");
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        OpenPettyCash.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        paramWrite.update(OpenPettyCash);
                    }
                });
            }
        });

    }

    /**
     * Unused; required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit stores the whole current text, so clearing the field stores an empty string.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //保存币种
        Sp.setCurrency(s.toString());
    }
}
