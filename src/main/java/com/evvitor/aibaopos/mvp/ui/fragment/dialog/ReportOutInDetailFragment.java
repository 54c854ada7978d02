/*
 * Shows stock out/in detail rows for one SalesType in a fixed-header table, filtered by item text
 * and a start/end date range. Each query resets paging and loads rows in pages of up to 200
 * through an AsyncTask that calls POS_STKOutInDetailRead.report. Scrolling past the loaded rows
 * fetches the next page. mPage, isNoData, mData and the captured filters are shared by the query
 * code, the task callbacks and the table adapter. The adapter shows an extra last row that holds
 * totals once the end of the data is reached. The first query runs 300 ms after the activity is
 * created.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKOutInDetailRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also handles a drop-down's item clicks (onItemClick), which fill the date fields with preset
 * ranges.
 */
public class ReportOutInDetailFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
	private EditText mEt_start, mEt_item, mEt_end;
	/**
	 * bt_scroll0 scrolls the table back to its top-left corner.
	 */
	private Button mBt_query, bt_scroll0;
	private TableFixHeaders mTable;
	ArrayList<String> list = new ArrayList<String>();
	private POS_STKOutInDetailRead read;
	private TextSampleTableAdapter<POS_STKOutInDetail> mAdapter;
	private ArrayList<POS_STKOutInDetail> mData;
	/**
	 * Number of pages already loaded; it is passed to report as the page to read and goes up by
	 * one after each non-empty page.
	 */
	private int mPage;
	/**
	 * Set once a page returns fewer than 200 rows or a fresh query finds nothing; it stops further
	 * page loads and lets the totals row show.
	 */
	private boolean isNoData;
	// Filters of the current query, read with its first page; later pages keep them.
	private String item, start, end;
	/**
	 * The running or last load; it is checked so that only one load runs at a time, and cancelled
	 * when the view is destroyed.
	 */
	private AsyncTask<String, Void, ArrayList<POS_STKOutInDetail>> task;
	private SalesType mType = SalesType.IN;

	/**
	 * A null item text is stored as "", so initView skips pre-filling the item field.
	 */
	public static ReportOutInDetailFragment newInstance(SalesType type, String data) {
		Bundle bundle = new Bundle();
		bundle.putString("data", data == null ? "" : data);
		bundle.putSerializable("data2", type);

		ReportOutInDetailFragment fragment = new ReportOutInDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		read = new POS_STKOutInDetailRead();
		// Replaces the IN default with the type passed to newInstance.
		mType = (SalesType) getArguments().getSerializable("data2");
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_report_outin_detail;
	}

	@Override
	protected void bindViews() {
		mEt_start = (EditText) findViewById(R.id.start);
		mEt_item = (EditText) findViewById(R.id.et_item);
		mEt_end = (EditText) findViewById(R.id.end);

		mBt_query = (Button) findViewById(R.id.bt_query);
		bt_scroll0 = (Button) findViewById(R.id.bt_scroll0);
		mTable = (TableFixHeaders) findViewById(R.id.table);
	}

	@Override
	protected void initView() {
		setViewClick(new View[]{mBt_query, bt_scroll0});
		mEt_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				// The keyboard's search action runs a fresh query and selects the text, so the
				// next typed code replaces it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					queryClick();
					mEt_item.selectAll();
					handle = true;
				}
				return handle;
			}
		});

		initTime();
		adapter();

		String item = getArguments().getString("data");
		if (!TextUtils.isEmpty(item)) {
			mEt_item.setText(item);
		}

		mEt_item.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Both Enter keycodes are consumed here, so a hardware Enter does nothing further
				// in the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
					ret = true;//自定义事件，见上面
				}
				return ret;
			}
		});


	}

	@Override
	public void onMultiClick(View v) {
		if (v == mBt_query) {
			queryClick();
		} else if (v == bt_scroll0) {
			mTable.scrollTo(0, 0);
		} else {
			super.onMultiClick(v);
		}
	}

	private void queryClick() {
		// A query is ignored with a message while a load runs, so two tasks never append to mData
		// together.
		if (this.task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			com.evvitor.baselibrary.util.T.showShort(R.string.loading_data);
			return;
		}
		mPage = 0;
		isNoData = false;
		// The old rows are cleared and the table refreshed before loading, so page 0 replaces the
		// old results instead of being added after them.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		data();
	}

	private void initTime() {
		Calendar calendar = Calendar.getInstance();
		// The end date is written before the calendar is moved to day 1, because both dates come
		// from the same Calendar object.
		mEt_end.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		mEt_start.setText(DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));

		mEt_end.setOnTouchListener(new OnUpTouchListener() {
			@Override
			public void onUpTouch(View v, MotionEvent event) {
				dateDialog(mEt_end);
			}
		});
		mEt_start.setOnTouchListener(new OnUpTouchListener() {
			@Override
			public void onUpTouch(View v, MotionEvent event) {
				dateDialog(mEt_start);
			}
		});
	}

	/**
	 * Opens a date picker preset to the date already in the field and writes the chosen date back
	 * into that field.
	 */
	private void dateDialog(final EditText et) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
		final DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void adapter() {

		mData = new ArrayList();
		mAdapter = new TextSampleTableAdapter<POS_STKOutInDetail>(getContext(), mData) {
			{
				addColumnPanel(getColumnPanel("单据号").setWidth(140));
				addColumnPanel(getColumnPanel("商品条码").setWidth(120));
				addColumnPanel(getColumnPanel("商品名称").setWidth(180));
				addColumnPanel(getColumnPanel("单位").setWidth(38));
				addColumnPanel(getColumnPanel("单据日期").setWidth(120));
				addColumnPanel(getColumnPanel("数量").setWidth(80));
				addColumnPanel(getColumnPanel("单价").setWidth(60));
				addColumnPanel(getColumnPanel("金额").setWidth(80));
				addColumnPanel(getColumnPanel("备注").setWidth(100));
			}

			@Override
			public int getRowCount() {
				// One row more than the data, which is the totals row.
				return super.getRowCount() + 1;
			}

			@Override
			public String getCellString(int row, int column, POS_STKOutInDetail bean) {
				if (row == getRowCount() - 1) {
					// The totals row stays blank until isNoData is set, so the sums cover every
					// row of the query and not just the pages loaded so far.
					if (!isNoData) return "";
					switch (column) {
						case 0:
							return "总计";
						case 5:
							double qty = 0;
							for (POS_STKOutInDetail detail : getData()) {
								qty += detail.getQty();
							}
							return MyDecimal.getQty(qty);
						case 7:
							// The amount total is masked like the amount cells unless
							// C.posStaff.isPERMISSION显示进货价() is true.
							if (C.posStaff.isPERMISSION显示进货价()) {
								double amt = 0;
								for (POS_STKOutInDetail detail : getData()) {
									amt += detail.getTTLAmt();
								}
								return MyDecimal.getTwoDecimals(amt);
							}
							return "****";

						default:
							return "";
					}
				}
				switch (getColumnPanelId(column)) {
					case 0:
						return bean.getPOS_STKOutInH().getOutInCode();
					case 1:
						return bean.getItemCode();
					case 2:
						return bean.getPosItem().getItemName();
					case 3:
						return bean.getPosItem().getPOS_Unit().getUnitName();
					case 4:
						return bean.getCreatedTime();
					case 5:
						return MyDecimal.getQty(bean.getQty());
					case 6:
						// Price and amount are shown as "****" to staff without that permission.
						if (C.posStaff.isPERMISSION显示进货价()) {
							return MyDecimal.getTwoDecimals(bean.getPrice());
						}
						return "****";
					case 7:
						if (C.posStaff.isPERMISSION显示进货价()) {
							return MyDecimal.getTwoDecimals(bean.getTTLAmt());
						}
						return "****";
					case 8:
						return bean.getRemark();
				}
				// A column id outside 0–8 throws.
				throw new NullPointerException("item没有内容");
			}
		};
		mTable.setAdapter(mAdapter);
		mTable.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
			@Override
			public void visibility(int rowBegin, int rowCount) {
				int size = mData.size();
				// A page is fetched only when no end is marked, at least one full page of 200 rows
				// is loaded, and the visible rows pass the loaded count; for example, with 200
				// rows, rowBegin 190 and rowCount 15 reach row 205, so page 1 is read.
				if (!isNoData && 200 <= size && size < rowBegin + rowCount) {
					// The load also runs only when OnMultiClickListener.isNoFastClick() returns
					// true.
					if (OnMultiClickListener.isNoFastClick()) {
						data();
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Delayed so the first query and focus happen after the views are ready; it loads the
		// report as soon as the screen opens.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Vu.setFocusable(true, mEt_item);
				queryClick();
			}
		}, 300);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// On cancel, AsyncTask calls onCancelled instead of onPostExecute, so the progress dialog
		// is still closed and mData and the table are not touched after the view is gone.
		if (this.task != null) this.task.cancel(true);
	}

	/**
	 * Starts one page load for mPage; the callers reset mPage to start a new query or leave it
	 * alone to read the next page.
	 */
	private synchronized void data() {
		if (this.task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				com.evvitor.baselibrary.util.T.showShort(R.string.loading_data);
				return;
			}
		}
		this.task = new AsyncTask<String, Void, ArrayList<POS_STKOutInDetail>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mActivity.showProgressDialog();
				// onPreExecute runs on the main thread, so the fields can be read here but not in
				// doInBackground.
				if (mPage == 0) {
					item = mEt_item.getText().toString().trim();
					start = mEt_start.getText().toString();
					end = mEt_end.getText().toString();
				}
			}

			@Override
			protected ArrayList<POS_STKOutInDetail> doInBackground(String... params) {
				// Runs off the main thread, using the filters captured for the current query.
				return (ArrayList<POS_STKOutInDetail>) read.report(mPage, start, end, mType, item);
			}

			@Override
			protected void onCancelled() {
				mActivity.dismissProgressDialog();
			}

			@Override
			protected void onPostExecute(ArrayList<POS_STKOutInDetail> data) {
				// For 450 matching rows the pages come back as 200, 200 and 50; the third is
				// shorter than 200 and marks the end.
				if (data != null && data.size() > 0) {
					//从数据库获取的数据 并没有 显示在界面
					mData.addAll(data);
					mPage++;
					if (data.size() < 200) {
						//如果没有未查询出来的数据
						isNoData = true;
					}
				} else {
					// An empty page after loaded rows gives one message. An empty first page gives
					// the other message and marks the end.
					if (isNoData || !mData.isEmpty()) {
						com.evvitor.baselibrary.util.T.showShort(getString(R.string.no_data));
					} else {
						com.evvitor.baselibrary.util.T.showShort(getString(R.string.no_data_was_queried));
						isNoData = true;
					}
				}
				// The refresh also redraws the totals row, which appears once isNoData is set.
				mAdapter.notifyDataSetChanged();
				mActivity.dismissProgressDialog();
			}
		};
		this.task.execute();
		// The keyboard is closed after every load starts, including loads caused by scrolling.
		KeyBoardUtils.closeKeybord(mEt_item, getContext());
	}

	@Override
	public void onItemClick(int pos) {
		Calendar calendar = Calendar.getInstance();
		switch (pos) {
			case 0://今天
				mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));//结束时间不要大于今天
				mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				break;
			case 1://昨天
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
				mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				break;
			case 2://最近一个月
				// Calendar is lenient, so setting DATE to the day before wraps into the previous
				// month; on the 1st it gives the last day of the month before. The day is then put
				// back and one month subtracted, so the range runs from the same day last month to
				// yesterday.
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
				mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
				calendar.add(Calendar.MONTH, -1);
				mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				break;
			case 3://最近三个月
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
				mEt_end.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
				// Same steps as case 2, but three months back.
				calendar.add(Calendar.MONTH, -3);
				mEt_start.setText(DateUtil.parseDateToStr(calendar.getTime(), "yyyy-MM-dd"));
				break;
		}
	}
}
