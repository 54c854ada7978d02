/*
 * Edits the customer-point settings stored as POS_StoreParam rows: an on/off switch, a point type,
 * a point scope and an amount. initView starts an AsyncTask that reads the four rows on a
 * background thread. Its onPostExecute then fills the widgets, sets loaded and only afterwards
 * attaches the listeners, so filling the widgets writes nothing back. Each later toggle or radio
 * change writes its row on mThreadPool, while the amount text is saved only in onDestroyView. The
 * read and write DAOs are created in onAttach, before initView needs them.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.baselibrary.util.KeyBoardUtils;

public class ParamPointFragment extends MyFragment {
    private POS_StoreParamRead POS_StoreParamRead;
    private POS_StoreParamWrite POS_StoreParamWrite;
    private Switch mOpenCustPoint;
    private RadioGroup mByPointType;
    private RadioButton mByPointType0;
    private EditText mConsumeAmt;
    private RadioButton mByPointType1;
    private RadioGroup mByPointScope;
    private RadioButton mByPointScope0;
    private RadioButton mByPointScope1;

    /**
     * Filled by the background read and later changed and written from pool threads; every
     * listener assumes the read has already completed.
     */
    private POS_StoreParam openCustPoint, byPointType, byPointScope, consumeAmt;
    // Set once the loaded values are shown.
    private boolean loaded;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_point;
    }


    @Override
    protected void bindViews() {
        mOpenCustPoint = (Switch) findViewById(R.id.OpenCustPoint);
        mByPointType = (RadioGroup) findViewById(R.id.ByPointType);
        mByPointType0 = (RadioButton) findViewById(R.id.ByPointType0);
        mConsumeAmt = (EditText) findViewById(R.id.ConsumeAmt);
        mByPointType1 = (RadioButton) findViewById(R.id.ByPointType1);
        mByPointScope = (RadioGroup) findViewById(R.id.ByPointScope);
        mByPointScope0 = (RadioButton) findViewById(R.id.ByPointScope0);
        mByPointScope1 = (RadioButton) findViewById(R.id.ByPointScope1);
    }

    @Override
    protected void initView() {
    task();
    }
    /**
     * Called only from onPostExecute, after the widgets hold the loaded values, so setting those
     * values triggers no writes.
     */
    private void setListener() {
        mByPointScope.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The checked id maps to "0" for mByPointScope0 and to "1" for any other
                        // button. The row is changed on the pool thread just before it is written.
                        byPointScope.setParamValue(checkedId == mByPointScope0.getId() ? "0":"1");
                        POS_StoreParamWrite.update(byPointScope);
                    }
                });
            }

        });
        mByPointType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // The amount field is editable only for type "0"; for example, choosing
                // mByPointType1 disables it and stores "1".
                boolean b = checkedId == mByPointType0.getId();
                byPointType.setParamValue(checkedId == mByPointType0.getId() ? "0":"1");
                mConsumeAmt.setEnabled(b);
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        POS_StoreParamWrite.update(byPointType);
                    }
                });
            }
        });
    }
    /**
     * Enables the type and scope buttons with the switch. The amount field is enabled only when
     * points are on and type 0 is checked, so on with type 1 still leaves it disabled.
     */
    private void setOpenCustPoint(boolean b) {
        mByPointScope0.setEnabled(b);
        mByPointScope1.setEnabled(b);
        mByPointType0.setEnabled(b);
        mByPointType1.setEnabled(b);
        if (b) {
            mConsumeAmt.setEnabled(mByPointType0.isChecked());
        }else{
            mConsumeAmt.setEnabled(false);
        }
    }

    private void task() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; onPostExecute dereferences all four results, so each
                // read must return a row.
                openCustPoint = POS_StoreParamRead.OpenCustPoint();
                byPointType = POS_StoreParamRead.ByPointType();
                byPointScope = POS_StoreParamRead.ByPointScope();
                consumeAmt = POS_StoreParamRead.ConsumeAmt();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Only the exact value "Y" counts as on; any other value, null included, shows the
                // switch off.
                boolean b="Y".equals(openCustPoint.getParamValue());
                mOpenCustPoint.setChecked(b);
                setOpenCustPoint(b);
                mOpenCustPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        setOpenCustPoint(isChecked);
                        mThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                openCustPoint.setParamValue(isChecked ? "Y":"N");
                                POS_StoreParamWrite.update(openCustPoint);
                            }
                        });
                    }
                });
                // Any stored value other than "0" selects type 1. With type "0" the amount is
                // editable only if points are on.
                if ("0".equals(byPointType.getParamValue())) {
                    mConsumeAmt.setEnabled(b);
                    mByPointType0.setChecked(true);
                } else {
                    mByPointType1.setChecked(true);
                    mConsumeAmt.setEnabled(false);
                }
                if ("0".equals(byPointScope.getParamValue())) {
                    mByPointScope0.setChecked(true);
                } else {
                    mByPointScope1.setChecked(true);
                }
                mConsumeAmt.setText(consumeAmt.getParamValue());
                // From here on onDestroyView may compare and save the amount field.
                loaded = true;
                setListener();
            }
        }.execute();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // False when the view is torn down before the loaded values are shown; nothing is saved then.
        if (!loaded){
            return;
        }
        // The write is skipped when the trimmed text equals the stored value. Otherwise "-15" is
        // saved as "15", and "abc" or an empty field is saved as "0".
        final String s =mConsumeAmt.getText().toString().trim();
        if (!s.equals(consumeAmt.getParamValue())) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    int value=0;
                    try { value=Math.abs(Integer.parseInt(s)); } catch (NumberFormatException ignored) { }
                    consumeAmt.setParamValue(value+"");
                    POS_StoreParamWrite.update(consumeAmt);
                }
            });

        }
        KeyBoardUtils.closeKeybord(mActivity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach so they exist before initView starts the background read.
        POS_StoreParamRead=new POS_StoreParamRead();
        POS_StoreParamWrite =new POS_StoreParamWrite();
    }
}
