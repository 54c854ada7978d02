/*
 * Lists handover records in a fixed-header table, filters them by a date range and search text,
 * loads them page by page, and prints the selected one. initView fills in the default range,
 * builds the adapter and then posts the first refresh; the query button calls clearRefresh to
 * reset paging and reload. refresh runs POS_HandoverHRead in a background task and appends each
 * page to pos_handoverHs, which the adapter reads directly. mPage and isNoData decide whether
 * scrolling near the end loads more rows. onPrint prints the row the adapter reports as selected,
 * along with its payment info.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrintHandoverFragment extends MyFragment {

    private EditText mEt_start, mEt_end;
    private TableFixHeaders mTfh;
    /**
     * The adapter holds this same list, so the table changes by appending to or clearing it and
     * then calling notifyDataSetChanged.
     */
    private List<POS_HandoverH> pos_handoverHs = new ArrayList<>();
    private RadioTextSampleTableAdapter<POS_HandoverH> mAdapter;
    private String query = "";
    /**
     * 当前页数
     */
    private int mPage;
    /**
     * 是否没有更多数据
     */
    private boolean isNoData;

    private EditText mSearchView;

    @Override
    protected void bindViews() {
        if (isPhone()) setSupportActionBar();
        mEt_start = (EditText) findViewById(R.id.et_start);
        mEt_end = (EditText) findViewById(R.id.et_end);
        mTfh = (TableFixHeaders) findViewById(R.id.tfh);
        mSearchView = (EditText) findViewById(R.id.search_view);
        // Both buttons are routed to onMultiClick below.
        setViewClick(new int[]{R.id.bt_print, R.id.bt_query});
    }


    @Override
    public void onMultiClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_print:
                onPrint();
                break;
            case R.id.bt_query:
                clearRefresh();
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    public void onPrint() {
        // The adapter reports -1 when no row is selected, so a row must be chosen before printing.
        int selected = mAdapter.getSelected();
        if (selected > -1) {
            // Printing runs off the UI thread behind a progress dialog, and the selected index is
            // passed as the task's only argument.
            new AsyncTask<Integer, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(Integer... integers) {
                    POS_HandoverH pos_handoverH = pos_handoverHs.get(integers[0]);
                    pos_handoverH.getStartTime();
                    pos_handoverH.getEndTime();
                    // Prints the handover together with the payment details read for its id.
                    PrintUtils.handover(mActivity, pos_handoverH, new Read().payInfo(pos_handoverH.getId()), true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mActivity.dismissProgressDialog();
                }
            }.execute(selected);
        } else {
            T.showShort("请选择");
        }
    }

    private void setAdapter() {
        // Cell text comes from getCellString by column index. Columns 0 to 10 must stay in the
        // same order as the eleven addColumnPanel calls below, and any other index throws.
        mAdapter = new RadioTextSampleTableAdapter<POS_HandoverH>(getContext(), pos_handoverHs) {
            @Override
            public String getCellString(int row, int column, POS_HandoverH value) {
                switch (column) {
                    case 0:
                        return value.getHandoverCode();
                    case 1:
                        return value.getStaffName();
                    case 2:
                        return value.getPostingStaffName();
                    case 3:
                        return value.getEndTime();
                    case 4:
                        // Amount columns are formatted to two decimals.
                        return Decimal.getTwoDecimals(value.getTTLAmt());
                    case 5:
                        return Decimal.getTwoDecimals(value.getTTLRechargeAmt());
                    case 6:
                        return Decimal.getTwoDecimals(value.getTTLSalesAmt());
                    case 7:
                        return Decimal.getTwoDecimals(value.getTTLFreeAmt());
                    case 8:
                        return Decimal.getTwoDecimals(value.getTTLReturntAmt());
                    case 9:
                        return Decimal.getTwoDecimals(value.getTTLVoidAmt());
                    case 10:
                        return Decimal.getTwoDecimals(value.getPettyCash());
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }

        };
        mAdapter.addColumnPanel("交班编号", 100);
        mAdapter.addColumnPanel("当班员工");
        mAdapter.addColumnPanel("交接班员工");
        mAdapter.addColumnPanel("交班日期", 110);
        mAdapter.addColumnPanel("总金额", 70, 5);
        mAdapter.addColumnPanel("充值总额", 70, 5);
        mAdapter.addColumnPanel("销售总额", 70, 5);
        mAdapter.addColumnPanel("赠送总额", 70, 5);
        mAdapter.addColumnPanel("退货总额", 70, 5);
        mAdapter.addColumnPanel("取消总额", 70, 5);
        mAdapter.addColumnPanel("备用金额", 70, 5);
        mTfh.setAdapter(mAdapter);
        mTfh.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisibleRow, int visibleRowCount) {
                // Loads the next page only when at least 200 rows are loaded, more may exist, the
                // first visible row plus the visible row count reaches at least the row count, and
                // the last load was not too recent.
                int size = pos_handoverHs.size();
                if (!isNoData && 200 <= size && size <= firstVisibleRow + visibleRowCount && OnMultiClickListener.isNoFastClick()) {
                    refresh();
                }
            }
        });
    }


    public void setEditView(final EditText editView){
        Calendar cal = Calendar.getInstance();
        // Seeds the picker with the date currently in the field, parsed as yyyy-MM-dd; the picked
        // date then replaces the field's text.
        cal.setTime(DateUtil.parseStrToDate(editView.getText().toString(),"yyyy-MM-dd"));
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String date = DateUtil.parseDateToStr(year, month, dayOfMonth);
                    editView.setText(date);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dialog.show();
    }

    private void refresh() {
        new AsyncTask<Void, Void, List<POS_HandoverH>>() {

            // Captured in onPreExecute, so the query uses the dates that were in the fields when
            // the task started.
            private String start, end;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                start = mEt_start.getText().toString();
                end = mEt_end.getText().toString();
            }

            @Override
            protected List<POS_HandoverH> doInBackground(Void... voids) {
                // Appending the start and end of the day makes the end date inclusive, so a range
                // with equal start and end covers that whole day. mPage picks the page and starts
                // at 0.
                return new POS_HandoverHRead().getPOS_HandoverHs(mPage, start+" 00:00:00", end+" 23:59:59",mSearchView.getText().toString().trim());
            }

            @Override
            protected void onPostExecute(List<POS_HandoverH> infoBeans) {
                if (infoBeans != null && infoBeans.size() > 0) {
                    // Pages are appended, and mPage advances only after a non-empty page.
                    pos_handoverHs.addAll(infoBeans);
                    mPage++;
                    // Compares the total number of rows loaded, not this page's size, with 200. A
                    // first page of 150 rows sets isNoData, so no more pages load; a first page of
                    // 200 rows keeps paging open and selects the first row.
                    if (pos_handoverHs.size() < 200) isNoData = true;
                    if (!isNoData) mAdapter.setSelected(0);
                } else {
                    // An empty result with no rows loaded reports that nothing was found; otherwise
                    // it reports that there is no more data. Either way paging stops.
                    if (isNoData || !pos_handoverHs.isEmpty()) {
                        T.showShort(mActivity.getString(R.string.no_data));
                        isNoData = true;
                    } else {
                        T.showShort(mActivity.getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                }
                // Runs on both branches, so the table reflects the list even when nothing was
                // added.
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void initView() {
        Date now = new Date();
        // The end defaults to today, and the start to the date DateUtil.addDate gives for an
        // offset of -7 from now.
        mEt_start.setText(DateUtil.parseDateToStr(DateUtil.addDate(now, 0, 0, -7, 0, 0, 0, 0), "yyyy-MM-dd"));
        mEt_end.setText(DateUtil.parseDateToStr(now, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opening the picker on the down event and consuming that event keeps the touch
                // from reaching the text field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setEditView(mEt_start);
                    return true;
                }
                return false;
            }
        });
        mEt_end.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setEditView(mEt_end);
                    return true;
                }
                return false;
            }
        });

        // The adapter must exist before the first refresh, because onPostExecute calls into it.
        setAdapter();
        // The first load waits 300 ms after the views are set up, and paging state is reset before
        // it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 0;
                isNoData = false;
                refresh();
            }
        }, 300);
    }

    /***
     * 清空列表后刷新
     */
    private void clearRefresh() {
        // Clears the rows and resets paging, so the new query starts again from page 0.
        pos_handoverHs.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 0;
        isNoData = false;
        refresh();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_print_handover;
    }


}
