/*
 * Shows and edits the store's basic settings, keeping each choice in three places: the static
 * fields of C for the running session, Sp preferences, and store-parameter rows written through
 * paramWrite. bindViews looks up the widgets, and initView then restores saved values before it
 * attaches each listener, so restoring does not write anything back. The handover, customer-panel
 * and petty-cash rows are read on a background AsyncTask, and their listeners are attached in
 * setView only after those rows have loaded. The change limit is parsed and saved when the view is
 * destroyed, not while it is being edited.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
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
 * 功能：基本设置
 */
public class ParamBasicFragment extends MyFragment implements TextWatcher {
    /**
     * Rows loaded by task() on a background thread; the listeners in setView change their values
     * and then write them on mThreadPool.
     */
    private POS_StoreParam needHandover, showCustomerPanel, OpenPettyCash;
    private POS_StoreParamRead paramRead;
    private POS_StoreParamWrite paramWrite;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_basic;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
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
        // initView relies on paramRead; this method creates it, and paramWrite, before any
        // listener fires.
        paramWrite = new POS_StoreParamWrite();
        paramRead = new POS_StoreParamRead();
    }

    @Override
    protected void initView() {
        super.initView();

        // The text shown here is read back and saved only in onDestroyView.
        et_limit_change.setText(String.valueOf(C.limit_change));
        // The watcher is added before setText, so setting the text already calls afterTextChanged
        // and stores the same currency in Sp again.
        et_currency.addTextChangedListener(this); // 货币符号
        et_currency.setText(Sp.getCurrency());

        // The upload-now switch is shown only when C.isYun is set.
        mUploadNow.setVisibility(C.isYun ? View.VISIBLE : View.GONE);

        // 保留小数位数
        switch (paramRead.QtyNumber()) {
            case NON: mRb_ToFixed.setChecked(true); break;
            case ONE: mRb_ToFixed1.setChecked(true); break;
            case TWO: mRb_ToFixed2.setChecked(true); break;
            case THREE: mRb_ToFixed3.setChecked(true); break;
        }
        // The button is checked before this listener is attached, so restoring the saved value
        // does not persist it again. A QtyNumber value outside the four cases, such as DOWN_NON,
        // leaves no button checked.
        mRg_ToFixed.setOnCheckedChangeListener((radioGroup, i) -> {
            // Maps the checked id to a ToFixed value, for example rb_ToFixed2 gives TWO. Any other
            // id, such as -1 when the group is cleared, leaves this null, and null is then
            // assigned and written.
            ToFixed fixed = null;
            if (i == R.id.rb_ToFixed) {
                fixed = ToFixed.NON;
            } else if (i == R.id.rb_ToFixed1) {
                fixed = ToFixed.ONE;
            } else if (i == R.id.rb_ToFixed2) {
                fixed = ToFixed.TWO;
            } else if (i == R.id.rb_ToFixed3) {
                fixed = ToFixed.THREE;
            }
            C.toFixed = fixed;
            paramWrite.QtyNumber(fixed);
        });

        // 金额舍入
        switch (paramRead.RoundType()) {
            // The money buttons are not in value order: NON uses rb_moneyRoundToFixed, TWO uses
            // rb_moneyToFixed, and DOWN_NON uses rb_moneyToFixed1. The listener below inverts the
            // same mapping.
            case NON: mRb_moneyRoundToFixed.setChecked(true); break;
            case ONE: mRb_moneyRoundToFixed1.setChecked(true); break;
            case TWO: mRb_moneyToFixed.setChecked(true); break;
            case DOWN_NON: mRb_moneyToFixed1.setChecked(true); break;
            case DOWN_ONE: mRb_moneyToFixed2.setChecked(true); break;
        }
        mRg_ToFixed_money.setOnCheckedChangeListener((radioGroup, i) -> {
            ToFixed fixed = null;
            if (i == R.id.rb_moneyRoundToFixed) {
                fixed = ToFixed.NON;
            } else if (i == R.id.rb_moneyRoundToFixed1) {
                fixed = ToFixed.ONE;
            } else if (i == R.id.rb_moneyToFixed) {
                fixed = ToFixed.TWO;
            } else if (i == R.id.rb_moneyToFixed1) {
                fixed = ToFixed.DOWN_NON;
            } else if (i == R.id.rb_moneyToFixed2) {
                fixed = ToFixed.DOWN_ONE;
            }
            C.moneyToFixed = fixed;
            paramWrite.RoundType(fixed);
        });

        // This is set before setView attaches the upload-now listener, so restoring it does not
        // write to Sp.
        mUploadNow.setChecked(Sp.getUploadNow());

        task();

        initMode();

    }

    private void initMode() {
        // The radio button is chosen from C.gathering_mode before the listener exists, so
        // restoring the mode does not persist it.
        if (C.gathering_mode) {
            mRb_gathering_mode1.setChecked(true);
        } else {
            mRb_gathering_mode0.setChecked(true);
        }
        mRg_gathering_mode.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_gathering_mode0:
                    C.gathering_mode = false;
                    break;
                case R.id.rb_gathering_mode1:
                    C.gathering_mode = true;
                    break;
            }
            // An id that matches neither button leaves C.gathering_mode unchanged, but the value
            // is still written and the activity is still notified.
            paramWrite.gathering_mode(C.gathering_mode);
            MainActivity.getThis().gathering_mode();
        });
    }

    @Override
    public void onDestroyView() {
        // Empty, non-numeric or overflowing text, for example "" or "12a", makes parseInt throw,
        // so the limit falls back to 0.
        int limit_change = 0;
        try {
            limit_change = Integer.parseInt(et_limit_change.getText().toString());
        } catch (NumberFormatException e) {
        }
        C.limit_change = limit_change;
        Sp.setLimitChange(limit_change);
        // The keyboard is closed before super tears down the view that owns this field.
        KeyBoardUtils.closeKeybord(et_limit_change);
        super.onDestroyView();
    }

    private void task() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A separate reader is used here so the queries run off the main thread.
                // onPostExecute then reads the three fields on the main thread.
                POS_StoreParamRead paramRead = new POS_StoreParamRead();
                needHandover = paramRead.NeedHandover();
                showCustomerPanel = paramRead.ShowCustomerPanel();
                OpenPettyCash = paramRead.OpenPettyCash();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Handover and customer panel store "1"/"0", while petty cash stores "Y"/"N".
                // Petty cash can be toggled only while handover is on.
                mClient_info.setChecked("1".equals(showCustomerPanel.getParamValue()));
                mPetty_cash.setChecked("Y".equals(OpenPettyCash.getParamValue()));
                boolean isHandover = "1".equals(needHandover.getParamValue());
                mHandover.setChecked(isHandover);
                mPetty_cash.setEnabled(isHandover);
                // Listeners are attached only now, after the checked states are set, so loading
                // writes nothing and the three rows are non-null when a listener runs.
                setView();
            }
        }.execute();
    }

    private void setView() {
        // Turning handover off also unchecks petty cash. That fires the petty-cash listener, which
        // stores "N", so switching off can cause two row writes.
        mHandover.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                needHandover.setParamValue("1");
                mPetty_cash.setEnabled(true);
            } else {
                needHandover.setParamValue("0");
                mPetty_cash.setChecked(false);
                mPetty_cash.setEnabled(false);
            }
            // The row is stamped with the current time and saved off the main thread. The toast
            // tells the user a restart is needed.
            mThreadPool.execute(() -> {
                needHandover.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                paramWrite.update(needHandover);
            });
            T.showShort(R.string.setup_restart);
        });
        // Upload-now is kept only in Sp, with no parameter row behind it.
        mUploadNow.setOnCheckedChangeListener((buttonView, isChecked) -> Sp.setUploadNow(isChecked));

        mClient_info.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showCustomerPanel.setParamValue(isChecked ? "1" : "0");
            mThreadPool.execute(() -> {
                showCustomerPanel.setLastUpdateTime(DateUtil.parseDateToStr(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
                paramWrite.update(showCustomerPanel);
            });
            T.showShort(R.string.setup_restart);
        });
        // Unlike the two switches, this change shows no restart message.
        mPetty_cash.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            OpenPettyCash.setParamValue(isChecked ? "Y" : "N");
            mThreadPool.execute(() -> {
                OpenPettyCash.setLastUpdateTime(DateUtil.parseDateToStr(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
                paramWrite.update(OpenPettyCash);
            });
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, so each keystroke stores the current currency text in Sp.
        Sp.setCurrency(editable.toString());
    }

    /**
     * These views are assigned in bindViews, so they are null before it runs.
     */
    private EditText et_limit_change, et_currency;
    private RadioGroup mRg_ToFixed;
    private RadioGroup mRg_ToFixed_money;
    private Switch mUploadNow, mHandover, mClient_info;
    private CheckBox mPetty_cash;
    private RadioButton mRb_ToFixed, mRb_ToFixed1, mRb_ToFixed2, mRb_ToFixed3;
    private RadioButton mRb_moneyToFixed, mRb_moneyToFixed1, mRb_moneyToFixed2;
    private RadioButton mRb_moneyRoundToFixed, mRb_moneyRoundToFixed1;
    private RadioGroup mRg_gathering_mode;
    private RadioButton mRb_gathering_mode0, mRb_gathering_mode1;
}
