/*
 * Deletes stored data up to an end date after the user confirms, and empties the app's external
 * cache directory. onCreateView inflates the layout, binds the date field and button, and fills
 * the date field with a default two months back. Pressing the button opens a confirmation dialog.
 * Confirming starts a background task that calls Write.clear with the field's text and then
 * deletes the cache files, and it reports success or failure with a toast.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Overload taking the inflated root, called from onCreateView; views are looked up on that
     * root.
     */
    protected void bindViews(View rootView) {
        mEt_endDate = (EditText) rootView.findViewById(R.id.et_endDate);
        mBt_ok = (Button) rootView.findViewById(R.id.bt_ok);
    }

    /**
     * The layout is inflated here instead of through getLayoutRes, so views are bound and
     * listeners set before the root is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clear, container, false);
        bindViews(root);
        setViewClick(mBt_ok);

        setView();
        return root;
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_ok) {
            submit();
        } else {
            super.onMultiClick(v);
        }
    }

    private void submit() {
        // Nothing is cleared unless the user confirms in this dialog.
        new CommonConfirmDialog(getContext(), "清除数据不能再恢复，您确定要清除数据吗？", "确定", "取消")
                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(final DialogInterface dialog) {
                        new AsyncTask<String, Void, Boolean>() {
                            private String endDate;

                            @Override
                            protected void onPreExecute() {
                                mActivity.showProgressDialog();
                            }

                            @Override
                            protected Boolean doInBackground(String... strings) {
                                // The task's result is the cache deletion's return value. Any
                                // exception, including one from a null external cache directory,
                                // is caught and reported as failure.
                                try {
                                    endDate = strings[0];
                                    Write write = new Write();
                                    write.clear(endDate);
                                    // 清空外部缓存目录
                                    return SDCardUtils.delAllFile(getContext().getExternalCacheDir().getAbsolutePath());
                                } catch (Exception e) {
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                if (aBoolean) {
                                    T.showShort("数据清除成功");
                                } else {
                                    T.showShort("数据清除失败");
                                }
                                mActivity.dismissProgressDialog();
                            }
                        }.execute(mEt_endDate.getText().toString());
                        // The confirmation dialog closes right away; the task keeps running and
                        // its progress dialog covers the wait.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setView() {
        final Calendar calendar = Calendar.getInstance();
        // The default end date is two months before today. Subtracting 2 from the zero-based month
        // can go negative: in January, 0 - 2 = -2 becomes 10, November of the previous year.
        int month = calendar.get(Calendar.MONTH) - 2;
        int year = calendar.get(Calendar.YEAR);
        if (month < 0) {
            month += 12;
            year--;
        }
        // Days past the end of the target month are clamped to its last day.
        int day = Math.min(calendar.get(Calendar.DAY_OF_MONTH),
                new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        mEt_endDate.setText(DateUtil.parseDateToStr(year, month, day));
        // month and year are reassigned above, so final copies are needed for the listener to
        // capture them. The picker always opens on this computed default, not on a date picked
        // earlier.
        final int finalMonth = month;
        final int finalYear = year;
        final int finalDay = day;
        mEt_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mEt_endDate.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                    }
                }, finalYear, finalMonth, finalDay).show();
            }
        });
    }
}
