/*
 * Lists shift handover records between two dates in a fixed-header table and prints the one the
 * user selects. Records load in pages on a background AsyncTask: refresh appends each page to
 * pos_handoverHs, which the table adapter reads, and advances mPage. isNoData stops further
 * loading, and scrolling to the end of a full list asks for the next page. Picking a date,
 * submitting a search or closing it goes through clearRefresh, which empties the list and restarts
 * from page 0. onPrint, a PrintRootFragment.Listener callback, takes the selected row's time span,
 * reads the payment info inside it and passes both to PrintUtils.handover.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.PrintRootFragment;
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

/**
 * 交班记录打印
 */

public class PrintHandoverFragment extends MyFragment implements PrintRootFragment.Listener {
    private EditText mEt_start;
    private EditText mEt_end;
    private TableFixHeaders mTfh;
    /**
     * These are the rows shown by mAdapter. The adapter is built over this same list, so appending
     * to it and calling notifyDataSetChanged updates the table.
     */
    private List<POS_HandoverH> pos_handoverHs;
    private RadioTextSampleTableAdapter<POS_HandoverH> mAdapter;
    /**
     * Index of the next page to request; it starts at 0 and is incremented after each non-empty
     * result.
     */
    private int mPage;
    /**
     * Search text passed to the reader with every page request; it is "" after construction and
     * after onClose.
     */
    private String query;
    /**
     * Once set, the scroll listener stops loading further pages until clearRefresh resets it.
     */
    private boolean isNoData;

    public PrintHandoverFragment() {
        pos_handoverHs = new ArrayList<>();
        query = "";
    }

    protected void bindViews(View view) {
        mEt_start = (EditText) view.findViewById(R.id.et_start);
        mEt_end = (EditText) view.findViewById(R.id.et_end);
        mTfh = (TableFixHeaders) view.findViewById(R.id.tfh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_handover, container, false);
        bindViews(view);
        initView();
        setAdapter();
        // The first load is delayed by 300 ms on mHandler and resets paging itself. The date
        // fields already hold their defaults from initView by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 0;
                isNoData = false;
                refresh();
            }
        }, 300);
        return view;
    }


    @Override
    public void onPrint() {
        // getSelected returns -1 when no row is chosen. Any other value indexes pos_handoverHs and
        // reaches the task as params[0].
        final int position = mAdapter.getSelected();
        if(position > -1){
            new AsyncTask<Integer, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(Integer... params) {
                    // The record's start and end times bound the payment query, so only payments
                    // inside that shift are printed with it.
                    POS_HandoverH pos_handoverH = pos_handoverHs.get(params[0]);
                    String startTime = pos_handoverH.getStartTime();
                    String endTime = pos_handoverH.getEndTime();
                    //查询本次交班的支付信息并执行打印
                    PrintUtils.handover(mActivity, pos_handoverH, new Read().payInfo(startTime, endTime), true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mActivity.dismissProgressDialog();
                }
            }.execute(position);
        }else{
            T.showShort("请选择");
        }
    }

    private void setAdapter() {
        // getCellString maps table columns 0 to 10 to record fields and formats every amount with
        // two decimals; any other column throws. The headers below are added in the same order as
        // these cases, column 0 first, so a change to one must be matched in the other.
        mAdapter = new RadioTextSampleTableAdapter<POS_HandoverH>(getContext(), pos_handoverHs) {
            @Override
            public String getCellString(int row, int column, POS_HandoverH item) {
                String res;
                switch (column) {
                    case 0:
                        res = item.getHandoverCode();
                        break;
                    case 1:
                        res = item.getStaffName();
                        break;
                    case 2:
                        res = item.getPostingStaffName();
                        break;
                    case 3:
                        res = item.getEndTime();
                        break;
                    case 4:
                        res = Decimal.getTwoDecimals(item.getTTLAmt());
                        break;
                    case 5:
                        res = Decimal.getTwoDecimals(item.getTTLRechargeAmt());
                        break;
                    case 6:
                        res = Decimal.getTwoDecimals(item.getTTLSalesAmt());
                        break;
                    case 7:
                        res = Decimal.getTwoDecimals(item.getTTLFreeAmt());
                        break;
                    case 8:
                        res = Decimal.getTwoDecimals(item.getTTLReturntAmt());
                        break;
                    case 9:
                        res = Decimal.getTwoDecimals(item.getTTLVoidAmt());
                        break;
                    case 10:
                        res = Decimal.getTwoDecimals(item.getPettyCash());
                        break;
                    default:
                        throw new NullPointerException("item没有内容");
                }
                return res;
            }
        };
        mAdapter.addColumnPanel("交班编号", 80);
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
                int size = pos_handoverHs.size();
                // Loads the next page only when all of these hold: at least 200 rows are held,
                // paging is still open, and firstVisibleRow + visibleRowCount has reached the row
                // count. For example, 200 rows with a sum of 200 requests page mPage. The call is
                // also gated by OnMultiClickListener.isNoFastClick().
                if (!isNoData && (200 <= size) && (size <= firstVisibleRow + visibleRowCount)) {
                    if (OnMultiClickListener.isNoFastClick()) {
                        refresh();
                    }
                }
            }
        });
    }

    /**
     * 设置日期弹出框
     */
    public void setEditView(final EditText editView) {
        // The picker opens on the date currently in the field, parsed as yyyy-MM-dd, so the field
        // must hold text in that form.
        Calendar instance = Calendar.getInstance();
        instance.setTime(DateUtil.parseStrToDate(editView.getText().toString(), "yyyy-MM-dd"));
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            // Counts onDateSet calls for this dialog. A fresh listener is made for each dialog, so
            // the count starts at 0 every time.
            int time = 0;

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the second call acts; the first and any after the second do nothing. When
                // it acts, the chosen date is written into the field and the list reloads from
                // page 0.
                if (++time == 2) {
                    String str = DateUtil.parseDateToStr(year, month, dayOfMonth);
                    editView.setText(str);
                    clearRefresh();
                }
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void refresh() {
        new AsyncTask<Void, Void, List<POS_HandoverH>>() {
            private String start;
            private String end;

            @Override
            protected void onPreExecute() {
                // The date texts are read here on the UI thread before doInBackground runs, so the
                // query uses the values present when the load started.
                mActivity.showProgressDialog();
                start = mEt_start.getText().toString();
                end = mEt_end.getText().toString();
            }

            @Override
            protected List<POS_HandoverH> doInBackground(Void... params) {
                // The end date is padded to 23:59:59 so records on the last day are included. For
                // example, both fields on the same day query that day from 00:00:00 to 23:59:59.
                return new POS_HandoverHRead().getPOS_HandoverHs(mPage, start + " 00:00:00", end + " 23:59:59", query);
            }

            @Override
            protected void onPostExecute(List<POS_HandoverH> list) {
                // Worked trace: if page 0 returns 150 rows, 150 < 200 closes paging and no row is
                // preselected. If page 0 returns 200 rows, paging stays open and row 0 is
                // selected. If page 1 then adds 50, the size is 250, paging stays open, and only
                // the next, empty page closes it.
                if (list != null && list.size() > 0) {
                    pos_handoverHs.addAll(list);
                    mPage++;
                    if (pos_handoverHs.size() < 200) {
                        isNoData = true;
                    }
                    if (!isNoData) {
                        // While paging is open, every loaded page resets the selection to the
                        // first row.
                        mAdapter.setSelected(0);
                    }
                } else {
                    // An empty result with no rows loaded shows no_data_was_queried; otherwise it
                    // shows no_data. Either way paging closes.
                    if (isNoData || !pos_handoverHs.isEmpty()) {
                        T.showShort(mActivity.getString(R.string.no_data));
                        isNoData = true;
                    } else {
                        T.showShort(mActivity.getString(R.string.no_data_was_queried));
                        isNoData = true;
                    }
                }
                // This runs on both branches, so the table is redrawn and the progress dialog
                // closed after every load.
                mAdapter.notifyDataSetChanged();
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void initView() {
        Date date = new Date();
        // The default range runs from seven days before today to today, in the yyyy-MM-dd form
        // that setEditView and refresh expect.
        mEt_start.setText(DateUtil.parseDateToStr(DateUtil.addDate(date, 0, 0, -7, 0, 0, 0, 0), "yyyy-MM-dd"));
        mEt_end.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mEt_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker. Returning true consumes the press, so the
                // field's own touch handling does not run for it.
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
    }

    @Override
    public void onQueryTextSubmit(String query) {
        this.query = query;
        clearRefresh();
    }

    @Override
    public void onClose() {
        // Clearing the search reloads the unfiltered list for the current dates.
        this.query = "";
        clearRefresh();
    }


    private void clearRefresh() {
        // Clearing the list and notifying first empties the table at once. mPage and isNoData are
        // reset before refresh because the task reads mPage in the background and the scroll
        // listener checks isNoData.
        pos_handoverHs.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 0;
        isNoData = false;
        refresh();
    }
}
