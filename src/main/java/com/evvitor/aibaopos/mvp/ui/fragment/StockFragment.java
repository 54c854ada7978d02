/*
 * Shows a store's stock as a scrollable table with fixed headers and exports the same filtered
 * stock to a spreadsheet. Rows load 200 a page, either from a stock web request (for some cloud
 * stores) or from the local item table on a background task. The search text, the zero-stock
 * checkbox and the chosen category form the filter; any change to them calls reset, which clears
 * the rows and page number, then setList, which fetches the first page. setList appends each page
 * to the shared row list and advances mPage, and scrolling near the end calls it again until
 * isNoData is set. The table adapter reads that same list and adds a totals row below it.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.excel.StockExcel;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用到的工具:
 * AsyncTask {@link AsyncTask}
 * SearchView {@link SearchView}
 * FixHeaders表格 {@link TableFixHeaders} 提供添加列或行的功能 {@link TextSampleTableAdapter}
 * 使用到的设计模式:表格使用了适配器模式
 */

public class StockFragment extends MyFragment {

    /**
     * Category filter chosen in the dialog; null means all categories, and it is then sent to the
     * web request as an empty id.
     */
    private POS_Category categorySelected;
    private CheckBox mExclude0;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private SearchView mSearch_view;
    private TextSampleTableAdapter<POS_Item> adapter;
    private TableFixHeaders mSp_list;
    private TextView mTv_category;
    private List<POS_Item> pos_stocks;
    /**
     * Next page to fetch; reset sets it to 1 for the web request and 0 for the local query, and
     * each non-empty page increments it.
     */
    private int mPage;
    /**
     * Set once a page comes back empty or with fewer than 200 rows; it stops scroll-triggered
     * loading until reset clears it.
     */
    private boolean isNoData;
    private View mBt_export;
    /**
     * Only the page-loading task is kept here, so onDestroyView can cancel it; export tasks are
     * not tracked.
     */
    private AsyncTask<String, Void, List<POS_Item>> execute;
    private Toolbar mToolbar;
    /**
     * Decided once in initView; it also changes the table columns, the first page number and the
     * export path.
     */
    private boolean useApi;//使用接口返回数据
    /**
     * Row count asked for by an export; 10000 until a web page load replaces it with the total
     * reported by the server.
     */
    private int num = 10000;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_dialog;
    }

    @Override
    protected void bindViews() {
        if (isPhone()) {
            setSupportActionBar();
        }
        mExclude0 = findViewById(R.id.exclude0);
        mSearch_view = findViewById(R.id.search_view);
        mSearchAutoComplete = mSearch_view.findViewById(R.id.search_src_text);
        mSp_list = findViewById(R.id.sp_list);
        mTv_category = findViewById(R.id.tv_category);
        mBt_export = findViewById(R.id.bt_export);
    }

    @Override
    protected void initView() {
        setViewClick(new View[]{mTv_category, mBt_export});
        // Web loading applies only to cloud stores whose version type is one of the four listed;
        // every other store reads the local database.
        useApi = C.isYun && ("professional".equals(C.storeVersionType)
                || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType));
        // init must run before search and the first reset, since both use the row list and adapter
        // it creates.
        init();
        search();
        // The first page loads 300 ms after setup rather than at once; reset before setList starts
        // paging from the first page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                setList();
            }
        }, 300);
    }

    private void search() {
        //      默认显示搜索按钮
        mSearch_view.setSubmitButtonEnabled(true);
        //      设置搜索点击事件
        mSearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A new search always starts from the first page with an empty table.
                reset();
                setList();
                // Drops the focus after submit so the keyboard hides; the query text stays, as later
                // pages and the export read it. Returning false leaves the default submit handling
                // in place.
                mSearch_view.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not reload; only submit, close, the checkbox and the category
                // dialog do.
                return false;
            }
        });
        //      设置搜索取消事件
        mSearch_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads the first page with whatever text the field then
                // holds.
                reset();
                setList();
                return false;
            }
        });
        // Toggling the zero-stock filter restarts paging as well.
        mExclude0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                reset();
                setList();
            }
        });
    }

    /**
     * 初始化表格布局
     */
    private void init() {
        pos_stocks = new ArrayList<>();
        // The adapter reads pos_stocks directly, so appending to that list and calling
        // notifyDataSetChanged is how pages appear.
        adapter = new TextSampleTableAdapter<POS_Item>(getContext(), pos_stocks) {
            {
                addColumnPanel("条码", 130);
                addColumnPanel("商品名称", 180);
                addColumnPanel("商品类别");
                addColumnPanel("单位", 40);
                addColumnPanel("成本单价", 80, 5);
                addColumnPanel("库存数量", 80, 5);
                addColumnPanel("库存金额", 80, 5);
                // In web mode these four columns are left out, leaving eight columns, so the cells
                // for column indexes 8 to 11 only show in local mode.
                if (!useApi) {
                    addColumnPanel("最小库存", 80, 5);
                    addColumnPanel("最大库存", 80, 5);
                    addColumnPanel("库存预警", 80);
                    addColumnPanel("规格", 80);
                }
                addColumnPanel("保质期(天)", 80);
            }

            @Override
            public int getRowCount() {
                // One extra row past the data holds the totals.
                return super.getRowCount() + 1;
            }

            @Override
            public String getCellString(int row, int column, POS_Item data) {
                String stringCell = "";
                // The last row index is the totals row; with 3 items getRowCount is 4, so row 3
                // shows totals.
                int rowCount = getRowCount() - 1;
                if (row == rowCount) {
                    //合计行数
                    if (getData() == null) return "";
                    if (getData().size() == 0) return "";
                    switch (column) {
                        case 0:
                            return "总计";
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            return "";
                        case 5:
                            // Sums stock over the loaded rows only, not the whole store; rows
                            // holding 4 and 3 give 7.
                            double initStocks = 0.00;
                            for (POS_Item pos_stock : getData()) {
                                initStocks += pos_stock.getInitStock();
                            }
                            return MyDecimal.getQty(initStocks);
                        case 6:
                            // Stock value is the sum of price times quantity per row, e.g. 2.5×4 +
                            // 1×3 = 13, shown with two decimals; staff without the purchase-price
                            // permission see asterisks, as in the per-row cost columns.
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                double costValue = 0.00;
                                for (POS_Item pos_stock : getData()) {
                                    costValue += (pos_stock.getPurchasePrice() * pos_stock.getInitStock());
                                }
                                return Decimal.getTwoDecimals(costValue);
                            } else {
                                return "****";
                            }
                        default:
                            return "";
                    }
                } else {
                    //非合计行数
                    switch (column){
                        case 0:
                            stringCell = data.getItemCode();
                            break;
                        case 1:
                            // Colour and size are appended as (colour-size) only when both are
                            // present; a name with colour Red and size M becomes name(Red-M).
                            if (!TextUtils.isEmpty(data.getSize()) && !TextUtils.isEmpty(data.getColor()))
                                stringCell = data.getItemName().concat("(" + data.getColor() + "-" + data.getSize() + ")");
                            else stringCell = data.getItemName();
                            break;
                        case 2:
                            stringCell = data.getCategoryId();
                            break;
                        case 3:
                            stringCell = data.getUnitId();
                            break;
                        case 4:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                stringCell = Decimal.getTwoDecimals(data.getPurchasePrice());
                            } else {
                                stringCell = "****";
                            }
                            break;
                        case 5:
                            stringCell = MyDecimal.getQty(data.getInitStock());
                            break;
                        case 6:
                            if (C.posStaff.isPERMISSION显示进货价()) {
                                stringCell = Decimal.getTwoDecimals(data.getPurchasePrice() * data.getInitStock());
                            } else {
                                stringCell = "****";
                            }
                            break;
                        case 7:
                            // Without the four local-only columns, column 7 is the shelf life.
                            stringCell = useApi ? data.getValidityDays() + "" : data.getMinStock() + "";
                            break;
                        case 8:
                            stringCell = data.getMaxStock() + "";
                            break;
                        case 9:
                            stringCell = data.getRemark();
                            break;
                        case 10:
                            stringCell = data.getSpecification();
                            break;
                        case 11:
                            stringCell = data.getValidityDays() + "";
                            break;
                    }
                }
                return stringCell;
            }
        };
        mSp_list.setAdapter(adapter);
        // Loads the next page while more may exist, at least one full 200-row page is loaded, the
        // sum of the visible positions passes the row count, and isNoFastClick allows it; e.g. 200
        // rows with firstVisible 150 and lastVisible 60 give 210, which triggers a load.
        mSp_list.setVisibilityListener(new TableFixHeaders.VisibilityListener() {
            @Override
            public void visibility(int firstVisible, int lastVisible) {
                int size = pos_stocks.size();
                if (!isNoData) {
                    if (200 <= size && size < firstVisible + lastVisible) {
                        if (OnMultiClickListener.isNoFastClick())
                            setList();
                    }
                }
            }
        });
    }

    private void reset() {
        // The web request numbers pages from 1 and the local query from 0.
        mPage = useApi ? 1 : 0;
        isNoData = false;
        pos_stocks.clear();
        // Notifying right away empties the table before the new page arrives.
        adapter.notifyDataSetChanged();
    }

    private void setList() {
        if (useApi) {
            // Sends the search text with line breaks removed, the zero-stock flag, the category id
            // (empty for all), the page and a page size of 200.
            VersionRequest.getStock(getContext(), C.StoreId,
                    mSearchAutoComplete.getText().toString().replace("\n", ""),
                    mExclude0.isChecked(),
                    categorySelected != null ? categorySelected.getId() : "", mPage, 200,
                    new DisposeDataListener<PosStockBean>() {
                        @Override
                        public void onSuccess(PosStockBean bean) {
                            // An empty page shows "no data" after loaded rows, else "nothing
                            // queried"; either marks the end.
                            if (bean == null || bean.getPos_stocks() == null || bean.getPos_stocks().size() == 0) {
                                if (!pos_stocks.isEmpty()) {
                                    T.showShort(R.string.no_data);
                                } else {
                                    T.showShort(R.string.no_data_was_queried);
                                }
                                isNoData = true;
                            } else {
                                List<POS_Item> list = bean.getPos_stocks();
                                //去掉返回数据的最后一行
                                list.remove(list.size() - 1);
                                pos_stocks.addAll(list);
                                mPage++;
                                num = bean.getTotal();//拿到能导出表格的数量
                                if (list.size() < 200) {//当前页小于200行说明下一页没有数据
                                    isNoData = true;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            // A failed request leaves mPage and isNoData unchanged, so a later
                            // load asks for the same page again.
                            T.showShort(e.toString());
                        }
                    });
        } else {
            // The local path runs the query on a background task with a progress dialog around it;
            // an empty result shows the same messages as the web path and ends paging.
            execute = new AsyncTask<String, Void, List<POS_Item>>() {
                private boolean exclude0Checked;

                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                    // The checkbox is read here on the main thread so the background query gets a
                    // plain value.
                    exclude0Checked = mExclude0.isChecked();
                }

                protected List<POS_Item> doInBackground(String... params) {
                    POS_ItemRead pos_itemRead = new POS_ItemRead();
                    // categorySelected is read on the worker thread at the moment the query runs.
                    return pos_itemRead.stock(mPage, params[0], exclude0Checked, categorySelected);
                }

                protected void onPostExecute(List<POS_Item> pos_stock) {
                    if (pos_stock != null && pos_stock.size() > 0) {
                        pos_stocks.addAll(pos_stock);
                        mPage++;
                        if (pos_stock.size() < 200) {//当前页小于200行说明下一页没有数据
                            isNoData = true;
                        }
                    }
                    else {
                        if (!pos_stocks.isEmpty()) {
                            T.showShort(R.string.no_data);
                        } else {
                            T.showShort(R.string.no_data_was_queried);
                        }
                        isNoData = true;
                    }
                    adapter.notifyDataSetChanged();
                    mActivity.dismissProgressDialog();
                }
            }.execute(mSearchAutoComplete.getText().toString().replace("\n", ""));
        }
    }

    @Override
    public void onMultiClick(View v) {
        // Every other click comes from the category label, the only other view given to
        // setViewClick.
        if (v == mBt_export) {
            excelStockData();
        } else {
            CategoryFragment categoryFragment = CategoryFragment.newInstance(true);
            categoryFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... o) {
                    String cateName;
                    // A selected category arrives as the first argument; no argument means all
                    // categories.
                    if (o != null && o.length >= 1) {
                        categorySelected = (POS_Category) o[0];
                        cateName = categorySelected.getCateName();
                    } else {
                        categorySelected = null;
                        cateName = "全部";
                    }
                    mTv_category.setText(cateName);
                    // Changing the category restarts paging from the first page.
                    reset();
                    setList();
                }
            });
            categoryFragment.show(getChildFragmentManager(), null);
        }

    }

    public void excelStockData() {
        if (useApi) {
            // The page size is num, so one request from page 1 is meant to return the whole export.
            VersionRequest.getStock(getContext(), C.StoreId,
                    mSearchAutoComplete.getText().toString().replace("\n", ""),
                    mExclude0.isChecked(),
                    categorySelected != null ? categorySelected.getId() : "", 1, num,
                    new DisposeDataListener<PosStockBean>() {
                        @Override
                        public void onSuccess(PosStockBean bean) {
                            if (bean == null || bean.getPos_stocks() == null || bean.getPos_stocks().size() == 0) {
                                T.showShort("没有需要导出到数据");
                            } else {
                                List<POS_Item> data = bean.getPos_stocks();
                                //去掉返回数据的最后一行
                                data.remove(data.size() - 1);
                                //生成execl表格
                                StockExcel stockExcel = new StockExcel();
                                stockExcel.setData(data);
                                // The export description records the category label and zero-stock
                                // flag, the same filter the table uses.
                                stockExcel.setDesc(mTv_category.getText().toString(), mExclude0.isChecked());
                                stockExcel.exportExecute(mActivity);
                            }
                            mActivity.dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            T.showShort(e.toString());
                        }
                    });
        } else {
            new AsyncTask<String, Void, List<POS_Item>>() {
                private boolean exclude0Checked;

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                    exclude0Checked = mExclude0.isChecked();
                }

                @Override
                protected List<POS_Item> doInBackground(String... params) {
                    POS_ItemRead pos_itemRead = new POS_ItemRead();
                    // The local export passes 0 and num to stockAll with the same filter, in a
                    // single query.
                    return pos_itemRead.stockAll(0, num, params[0], exclude0Checked, categorySelected);
                }

                @Override
                protected void onPostExecute(List<POS_Item> list) {
                    if (list != null && list.size() > 0) {
                        //生成execl表格
                        StockExcel stockExcel = new StockExcel();
                        stockExcel.setData(list);
                        stockExcel.setDesc(mTv_category.getText().toString(), mExclude0.isChecked());
                        stockExcel.exportExecute(mActivity);
                    }else {
                        T.showShort( "没有需要导出到数据");
                    }
                    mActivity.dismissProgressDialog();
                }
            }.execute(mSearchAutoComplete.getText().toString().replace("\n", ""));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //结束线程
        if (execute != null) execute.cancel(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
