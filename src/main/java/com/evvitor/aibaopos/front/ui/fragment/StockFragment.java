/*
 * Shows a stock table and lets the user filter it, total it and export it. Items are read from the
 * database using three filters: the search text, the exclude-zero checkbox and the selected
 * category. They appear in a fixed-header table whose last row holds totals. Every filter change
 * calls setList, which clears pos_stocks, runs an AsyncTask that reads on a background thread,
 * then refills pos_stocks and notifies the adapter. init must run before any setList call because
 * setList uses pos_stocks and adapter, so initView calls init first and only then schedules the
 * first load.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.CategoryFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.StockExcel;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class StockFragment extends MyFragment {


    private CheckBox mExclude0;
    private TextView mTv_category;
    private View mBt_export;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TableFixHeaders mSp_list;
    /**
     * Created once in init and passed to the adapter; afterwards it is only cleared and refilled,
     * never reassigned.
     */
    private List<POS_Item> pos_stocks;
    private TextSampleTableAdapter<POS_Item> adapter;
    private AsyncTask<String, Void, List<POS_Item>> execute;
    /**
     * Null means no category filter. The category dialog callback sets it, and doInBackground
     * reads it on the worker thread when the task runs.
     */
    private POS_Category categorySelected;
    private Toolbar mToolbar;
    private SearchView mSearch_view;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mExclude0 = (CheckBox) findViewById(R.id.exclude0);
        mSearch_view = (SearchView) findViewById(R.id.search_view);
        // The SearchView's inner text field is kept so setList can read the raw query text when
        // each load starts.
        mSearchAutoComplete = (SearchView.SearchAutoComplete) mSearch_view.findViewById(R.id.search_src_text);
        mSp_list = (TableFixHeaders) findViewById(R.id.sp_list);
        mTv_category = (TextView) findViewById(R.id.tv_category);
        mBt_export = findViewById(R.id.bt_export);
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mTv_category, mBt_export);
        init();
        search();
        // The first load is posted 300 ms after the views are set up instead of running inline.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setList();
            }
        },300);
    }

    private void search() {

        // Submitting a query, closing the search view or toggling the checkbox each reloads the
        // table. Typing alone does not, because onQueryTextChange does nothing but return false.
        mSearch_view.setSubmitButtonEnabled(true);
        mSearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mSearch_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setList();
                return false;
            }
        });

        mExclude0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setList();
            }
        });


    }

    private void init() {
        pos_stocks = new ArrayList<>();
        // The instance initializer declares eleven columns, and their order fixes the column
        // indexes used in getCellString: 0 is the item code and 10 is the specification.
        adapter = new TextSampleTableAdapter<POS_Item>(getContext(), pos_stocks) {
            {
                addColumnPanel("货号", 100);
                addColumnPanel("商品名称", 150);
                addColumnPanel("商品类别");
                addColumnPanel("单位",40);
                addColumnPanel("成本单价",80, 5);
                addColumnPanel("库存数量",80, 5);
                addColumnPanel("库存金额",80, 5);
                addColumnPanel("最小库存",80, 5);
                addColumnPanel("最大库存",80, 5);
                addColumnPanel("库存预警",80);
                addColumnPanel("规格",200);
            }

            @Override
            public int getRowCount() {
                // one extra row for the totals
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_Item cell) {
                // The last row index is the totals row, and the cell argument is not read there.
                // When there is no data, every cell of that row is blank.
                if (row == getRowCount() - 1) {
                    if (getData() == null || getData().size() == 0) {
                        return "";
                    }
                    if (column == 0) {
                        return "总计";
                    }
                    // Only columns 5 and 6 get totals; the other columns return an empty string.
                    // Both sums are recomputed by looping over the whole list on every call for
                    // those cells.
                    double totalPrice = 0;
                    switch (column) {
                        case 5:
                            double total = 0;
                            for (POS_Item sp : getData()) {
                                total += sp.getInitStock();
                            }
                            return MyDecimal.getQty(total);
                        // Column 6 sums price times stock per item. For example, items (2.5, 4)
                        // and (10, 1) give 10 + 10 = 20.0, which is then passed to
                        // Decimal.getTwoDecimals.
                        case 6:
                            for (POS_Item sp : getData()) {
                                totalPrice += sp.getPurchasePrice() * sp.getInitStock();
                            }
                            return Decimal.getTwoDecimals(totalPrice);
                    }
                    return "";
                }

                switch (column) {
                    case 0:
                        return cell.getItemCode();
                    case 1:
                        return cell.getItemName();
                    case 2:
                        return cell.getCategoryId();
                    case 3:
                        return cell.getUnitId();
                    case 4:
                        return Decimal.getTwoDecimals(cell.getPurchasePrice());
                    case 5:

                        return MyDecimal.getQty(cell.getInitStock());
                    case 6:
                        // The per-row value uses the same product as the column 6 total, so the
                        // rows add up to the total row.
                        return Decimal.getTwoDecimals(cell.getPurchasePrice() * cell.getInitStock());
                    case 7:
                        // The minimum and maximum stock values are turned into strings by
                        // concatenation rather than through a number formatter.
                        return cell.getMinStock() + "";
                    case 8:
                        return cell.getMaxStock() + "";
                    case 9:
                        return cell.getRemark();
                    case 10:
                        return cell.getSpecification();

                }
                return "";
            }
        };


        mSp_list.setAdapter(adapter);


    }

    /**
     * The list is cleared and the adapter notified before the query starts, so the old rows vanish
     * while loading. The query text is read on the UI thread at execute time and arrives as
     * params[0].
     */
    private void setList() {
        pos_stocks.clear();
        adapter.notifyDataSetChanged();
        execute = new AsyncTask<String, Void, List<POS_Item>>() {

            // The checkbox state is captured in onPreExecute on the UI thread, so doInBackground
            // never touches the view.
            private boolean exclude0Checked;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                exclude0Checked = mExclude0.isChecked();
            }

            @Override
            protected List<POS_Item> doInBackground(String... params) {
                return new POS_ItemRead().stock(params[0], exclude0Checked, categorySelected);
            }

            @Override
            protected void onPostExecute(List<POS_Item> pos_items) {
                // A null or empty result shows a toast but still falls through, so the table ends
                // up empty and the progress dialog is dismissed.
                if (pos_items == null || pos_items.size() == 0) {
                    T.showShort("没有查询到数据");
                }

                // Clearing again makes the list hold only this task's result before it is
                // refilled.
                pos_stocks.clear();
                if (pos_items != null) {
                    pos_stocks.addAll(pos_items);
                }
                adapter.notifyDataSetChanged();
                // After a reload the table scrolls back to its top-left corner.
                mSp_list.scrollTo(0, 0);
                mActivity.dismissProgressDialog();
            }
        }.execute(mSearchAutoComplete.getText().toString());
    }

    @Override
    public void onMultiClick(View v) {


        if (v == mBt_export) {
            // Export uses the adapter's current rows. The category label text and the exclude-zero
            // flag are passed along as the export description.
            if (adapter.getData().size() > 0) {
                StockExcel stockExcel = new StockExcel();
                stockExcel.setData(adapter.getData());
                stockExcel.setDesc(mTv_category.getText().toString(), mExclude0.isChecked());
                stockExcel.exportExecute(mActivity);
            } else {
                T.showShort("没有需要导出到数据");
            }
        } else {
            // Besides export, only mTv_category is registered for clicks, so this branch opens the
            // category picker.
            CategoryFragment categoryFragment = CategoryFragment.newInstance(true);
            categoryFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    String category = "全部";
                    // When the callback gets at least one argument, the first is taken as the
                    // chosen category. With no arguments the filter is cleared and the label shows
                    // the literal for all. Either way the table reloads.
                    if (obj != null && obj.length >= 1) {
                        categorySelected = (POS_Category) obj[0];
                        category = categorySelected.getCateName();
                    } else {
                        categorySelected = null;
                    }
                    mTv_category.setText(category);
                    setList();
                }
            });
            categoryFragment.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recently started task is tracked. A cancelled task skips onPostExecute, so
        // its list update does not run and an unfinished task's dialog is dismissed here.
        if (execute != null) {
            if (execute.getStatus() != AsyncTask.Status.FINISHED) {
                mActivity.dismissProgressDialog();
            }
            execute.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
