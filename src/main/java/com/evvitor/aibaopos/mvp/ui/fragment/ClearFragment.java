/*
 * Deletes stored data up to a chosen end date after the user confirms, then empties the app's
 * external cache directory. The end-date field defaults to the same day two months before today,
 * and tapping it opens a date picker. Pressing OK shows a confirm dialog; only its confirm action
 * starts a background task that calls Write().clear and SDCardUtils.delAllFile and then shows a
 * success or failure toast.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.dao.write.Write;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ClearFragment extends MyFragment {
    private EditText mEt_endDate;
    private Button mBt_ok;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_clear;
    }

    @Override
    protected void bindViews() {
        mEt_endDate = (EditText) findViewById(R.id.et_endDate);
        mBt_ok = (Button) findViewById(R.id.bt_ok);
    }

    @Override
    protected void initView() {
        setViewClick(new View[]{mBt_ok});
        setView();
    }

    @Override
    public void onMultiClick(View view) {
        if (view == mBt_ok) {
            submit();
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * Nothing is deleted until the user confirms in this dialog.
     */
    private void submit() {
        CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "清除数据不能再恢复，您确定要清除数据吗？", "确定", "取消");
        dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                new AsyncTask<String, Void, Boolean>() {
                    private String endDate;

                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Boolean doInBackground(String... date) {

                        // clear runs before the cache is emptied, so the result reflects
                        // delAllFile; if clear succeeds but a later step throws, the result is
                        // still false. Any exception is turned into false.
                        try {
                            endDate = date[0];
                            new Write().clear(endDate);
                            String externalCacheDir = getContext().getExternalCacheDir().getAbsolutePath();
                            return SDCardUtils.delAllFile(externalCacheDir);
                        } catch (
                                Exception e)

                        {
                            return false;
                        }

                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Unboxes the task result, which is always true or false from
                        // doInBackground.
                        if (success) {
                            T.showShort("数据清除成功");
                        } else {
                            T.showShort("数据清除失败");
                        }
                        mActivity.dismissProgressDialog();
                    }
                }.execute(mEt_endDate.getText().toString());
                // Closed as soon as the task starts; the progress dialog covers the wait.
                dialog.dismiss();
            }
        }).

                show();
    }

    private void setView() {
        Calendar calendar = Calendar.getInstance();
        // Two months back can go negative: in January (MONTH 0) this is -2, which the wrap below
        // turns into 10 (November) of the previous year.
        int month = calendar.get(Calendar.MONTH) - 2;
        int year = calendar.get(Calendar.YEAR);
        // wrap into the previous year
        if (month < 0) {
            month += 12;
            year -= 1;
        }
        // Days past the end of the target month are clamped to its last day.
        int day = Math.min(calendar.get(Calendar.DAY_OF_MONTH),
                new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        // Month is zero-based here, matching the DatePickerDialog values written back below.
        mEt_endDate.setText(DateUtil.parseDateToStr(year, month, day));
        // Final copies for the listener: the picker always opens at this default date, not at the
        // date currently shown in the field.
        final int finalYear = year;
        final int finalMonth = month;
        final int finalDay = day;
        mEt_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mEt_endDate.setText(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
                            }
                        }, finalYear, finalMonth, finalDay
                ).show();
            }
        });
    }

}
