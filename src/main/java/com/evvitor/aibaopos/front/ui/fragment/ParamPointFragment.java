/*
 * Edits the store's customer-point settings, held as four POS_StoreParam rows: whether points are
 * on, the point type, the point scope and a consumption amount. task() reads the rows in an
 * AsyncTask and, in onPostExecute, sets the controls first and attaches listeners afterwards, so
 * loading writes nothing back. Each toggle writes its row through POS_StoreParamWrite on
 * mThreadPool. The amount text is saved only in onDestroyView, and only once loading has finished.
 * Turning points off disables every point control, and the amount can be edited only when points
 * are on and type 0 is chosen.
 */
package com.evvitor.aibaopos.front.ui.fragment;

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

    private Switch mOpenCustPoint;
    private RadioGroup mByPointType;
    private RadioButton mByPointType0;
    private EditText mConsumeAmt;
    private RadioButton mByPointType1;
    private RadioGroup mByPointScope;
    private RadioButton mByPointScope0;
    private RadioButton mByPointScope1;

    //数据库操作
    private POS_StoreParamRead POS_StoreParamRead;
    /**
     * Both DAO fields are created in onAttach; because the fields have the same names as their
     * classes, calls such as POS_StoreParamWrite.update resolve to these instances.
     */
    private POS_StoreParamWrite POS_StoreParamWrite;
    //数据源
    private POS_StoreParam openCustPoint;
    /**
     * Filled in the background by task(); the listeners use them only after setListener runs,
     * which is after loading.
     */
    private POS_StoreParam byPointType;
    private POS_StoreParam byPointScope;
    private POS_StoreParam consumeAmt;
    //参数行已加载并显示
    private boolean loaded;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_point;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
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
        super.initView();
        task();
    }

    /**
     * Called once from onPostExecute after the buttons have been checked from stored rows, so
     * restoring them triggers no write.
     */
    private void setListener() {
        mByPointScope.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Here the value is set inside the runnable: scope0 gives "0", and any
                        // other id, including scope1, gives "1".
                        byPointScope.setParamValue(checkedId == mByPointScope0.getId() ? "0" : "1");
                        POS_StoreParamWrite.update(byPointScope);
                    }
                });

            }
        });
        mByPointType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // Type 0 is the only choice that lets the amount be edited; the row value is set
                // on this thread and only the update is queued.
                final boolean enabled = checkedId == mByPointType0.getId();
                byPointType.setParamValue(checkedId == mByPointType0.getId() ? "0" : "1");
                mConsumeAmt.setEnabled(enabled);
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
     * Enables the four radio buttons, not their groups; the amount stays disabled when points are
     * off, and when they are on it follows whether type 0 is checked.
     */
    private void setOpenCustPoint(boolean enabled) {
        mByPointScope0.setEnabled(enabled);
        mByPointScope1.setEnabled(enabled);
        mByPointType0.setEnabled(enabled);
        mByPointType1.setEnabled(enabled);
        if (enabled) {
            mConsumeAmt.setEnabled(mByPointType0.isChecked());
        } else {
            mConsumeAmt.setEnabled(false);
        }
    }

    private void task() {
        // Cleared first, so an onDestroyView that comes during loading saves nothing, since
        // consumeAmt may not have been read yet.
        loaded = false;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                openCustPoint = POS_StoreParamRead.OpenCustPoint();
                byPointType = POS_StoreParamRead.ByPointType();
                byPointScope = POS_StoreParamRead.ByPointScope();
                consumeAmt = POS_StoreParamRead.ConsumeAmt();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Only "Y" counts as open; null or any other value shows as closed.
                boolean isOpen = "Y".equals(openCustPoint.getParamValue());
                mOpenCustPoint.setChecked(isOpen);
                setOpenCustPoint(isOpen);
                // Attached after setChecked, so the loaded value is not written back.
                mOpenCustPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        setOpenCustPoint(isChecked);
                        mThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                openCustPoint.setParamValue(isChecked ? "Y" : "N");
                                POS_StoreParamWrite.update(openCustPoint);
                            }
                        });
                    }
                });

                // Type "0" checks the first button and allows the amount only when points are
                // open; any other value checks the second button and disables the amount.
                if ("0".equals(byPointType.getParamValue())) {
                    mConsumeAmt.setEnabled(isOpen);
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
                // Set before setListener, so from now on onDestroyView may compare the amount and
                // save it.
                loaded = true;
                setListener();
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final String s = mConsumeAmt.getText().toString().trim();
        // Saved only after the rows have loaded and when the trimmed text differs from the
        // stored value. Empty or non-numeric
        // text is saved as "0", and a negative number as its magnitude, e.g. "-20" gives "20".
        if (loaded && !s.equals(consumeAmt.getParamValue())) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    int amt;
                    try {
                        amt = Math.abs(Integer.parseInt(s));
                    } catch (NumberFormatException e) {
                        amt = 0;
                    }
                    // The parsed int is saved in plain decimal form, e.g. " 007" trims to "007",
                    // which differs from a stored "7" and is saved again as "7".
                    consumeAmt.setParamValue(amt + "");
                    POS_StoreParamWrite.update(consumeAmt);
                }
            });


        }
        // Runs whether or not anything was saved.
        KeyBoardUtils.closeKeybord(mActivity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before initView calls task(), because doInBackground reads through
        // POS_StoreParamRead.
        POS_StoreParamRead = new POS_StoreParamRead();
        POS_StoreParamWrite = new POS_StoreParamWrite();
    }
}
