/*
 * Shows the barcode-scale items in a fixed-header table and sends them to a barcode scale chosen
 * from a drop-down. initView wires the buttons, then loads the scale list and the table rows, each
 * with a short delay on mHandler and a database read in an AsyncTask. Button clicks send every
 * row's PLU plus hot keys, send only hot keys, print the rows, or close the screen to add items.
 * Items edited in the item dialog come back through onActivityResult, which updates the table and
 * sends each one. Every scale or print task shows the activity's progress dialog before it starts
 * and dismisses it when done; all of them read the shared mAdapter data and selectedBarcodeScales.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemBarcodeRead;
import com.evvitor.aibaopos.utils.BarcodeUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品选择 -- 条码秤
 */
public class BarcodeListFragment extends MyFragment {

    /**
     * Created in onCreate, before initView calls adapter(), whose delayed task uses it to load
     * every row.
     */
    private POS_ItemBarcodeRead mRead;
    private TextSampleTableAdapter<POS_ItemBarcode> mAdapter;
    private TableFixHeaders mTable;
    private Button mBt_download, mBt_print, mBt_add, mBt_keyHot;

    /**
     * Filled on a background thread by setDropDownListView; the drop-down listener indexes into
     * it, so its order must match the names given to setItemsData.
     */
    private List<POS_BarcodeScales> scales;
    private XCDropDownListView dropDownListView;
    /**
     * Null until the scale list first loads, then reset to the first scale on every reload;
     * downloadItm sends nothing while it is null.
     */
    private POS_BarcodeScales selectedBarcodeScales;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRead = new POS_ItemBarcodeRead();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        dropDownListView = findViewById(R.id.sp);
        mBt_download = findViewById(R.id.bt_download);
        mBt_print = findViewById(R.id.bt_print);
        mBt_add = findViewById(R.id.bt_add);
        mBt_keyHot = findViewById(R.id.bt_keyHot);
        mTable = findViewById(R.id.table);
    }

    @Override
    protected void initView() {
        super.initView();

        // Registers the buttons so their clicks reach onMultiClick.
        setViewClick(mBt_download,mBt_print,mBt_add,mBt_keyHot);
        dropDownListView.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position refers to the names list, which was built from scales in the same
                // order.
                selectedBarcodeScales=scales.get(position);
            }
        });
        // The drop-down is filled before the table; both loads are delayed posts on mHandler, at
        // 200 ms and 300 ms.
        setDropDownListView();
        adapter();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_download) {//同步至条码秤
            download();
        } else if (v == mBt_add) {//添加商品
            // 关闭本界面
            mActivity.finish();
            // The hosting activity is closed first, and then the main activity switches into its
            // barcode editor mode.
            MainActivity.getThis().setEditorStatus(true, MainEditFragment.Type.BARCODE);
        } else if (v == mBt_keyHot) {//更新热键
            downloadKeyHot();
        } else if (v == mBt_print) {//打印
            // An empty table skips printing entirely, so no progress dialog appears.
            if (mAdapter.getData().size() > 0) {
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return PrintUtils.barcode(getContext(), mAdapter.getData());
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        // The integer from PrintUtils.barcode is not inspected; the task only
                        // dismisses the dialog.
                        mActivity.dismissProgressDialog();
                    }
                }.execute();
            }
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Opens one connection to the selected scale's IP and sends the hot-key assignments for every
     * table row in a single call. The boolean result picks the success or failure message.
     */
    private void downloadKeyHot() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                BarcodeUtils bu = null;
                try {
                    bu = new BarcodeUtils();
                    bu.open(selectedBarcodeScales.getIP());
                    bu.sendHotKey(mAdapter.getData());
                    return true;
                } catch (Exception e) {
                    Logger.e("条码秤商品下载失败", e);
                } finally {
                    try {
                        // Closing in finally releases the connection after both success and
                        // failure; an exception from close is discarded, so it cannot change the
                        // returned result.
                        bu.close();
                    } catch (Exception ex) {
                    }
                }
                // Reached only when the try block threw, so the caller shows the failure message.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    T.showShort("同步成功");
                } else {
                    T.showShort("同步失败，请检查条码秤是否连接成功");
                }

                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Sends one PLU per table row, in table order, then all hot keys, over a single connection.
     * The first exception stops the remaining rows and reports failure, even if earlier rows were
     * already sent.
     */
    private void download() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                BarcodeUtils bu = null;
                try {
                    bu = new BarcodeUtils();
                    bu.open(selectedBarcodeScales.getIP());
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        bu.sendPLU(mAdapter.getData().get(i));
                    }
                    bu.sendHotKey(mAdapter.getData());
                    return true;
                } catch (Exception e) {
                    Logger.e("条码秤商品下载失败", e);
                } finally {
                    try {
                        bu.close();
                    } catch (Exception ex) {
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    T.showShort("同步成功");
                } else {
                    T.showShort("同步失败，请检查条码秤是否连接成功");
                }

                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Builds a seven-column radio table with an empty list, attaches it, and fills it later from
     * the database.
     */
    private void adapter() {
        mAdapter = new RadioTextSampleTableAdapter<POS_ItemBarcode>(getContext(), new ArrayList<>()) {

            {
                // The panels are added in the order that getCellString's cases 0 to 6 return
                // values; width and gravity are set only where given here.
                addColumnPanel("商品名称", 180, Gravity.START);
                addColumnPanel("称重货号", 90);
                addColumnPanel("PLU");
                addColumnPanel("热键", 40);
                addColumnPanel("单价");
                addColumnPanel("最后更新时间", 90);
                addColumnPanel("最后更新人", 100,
                        Gravity.END);
            }

            @Override
            public String getCellString(int column, int row, POS_ItemBarcode item) {
                try {
                    // The row argument picks the field, e.g. 2 gives the PLU as text. Any index
                    // outside 0 to 6 throws, and any exception, such as one from an item with no
                    // linked POS item, is logged and turns into an empty cell.
                    switch (row) {
                        case 0:
                            return item.getPosItem().getItemName();
                        case 1:
                            return item.getCode();
                        case 2:
                            return String.valueOf(item.getPLU());
                        case 3:
                            return String.valueOf(item.getHotKey());
                        case 4:
                            return Decimal.getTwoDecimals(item.getPosItem().getRetailPrice());
                        case 5:
                            return item.getLastUpdateTime();
                        case 6:
                            return item.getLastUpdateName();
                    }
                    throw new NullPointerException("item没有内容");
                } catch (Exception e) {
                    Logger.e(e, "条码商品没有关联 %s", item.toString());
                    return "";
                }
            }

            @Override
            public boolean onClick(POS_ItemBarcode bean, int column, int row) {
                // The item is looked up with the column argument. If one is found, the dialog for
                // its POS item opens as a child fragment and the click counts as handled;
                // otherwise the default handling runs.
                POS_ItemBarcode data = getItem(column);
                if (data != null) {
                    BarcodeItemFragment.newInstance(data.getPosItem())
                            .show(getChildFragmentManager(), null);
                    return true;
                }
                return super.onClick(bean, column, row);
            }
        };
        mTable.setAdapter(mAdapter);
        // Rows are read 300 ms after the adapter is attached: the read runs in the background and
        // setData runs on the UI thread in onPostExecute.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, List<POS_ItemBarcode>>() {
                    @Override
                    protected List<POS_ItemBarcode> doInBackground(Void... params) {
                        return mRead.getAll();
                    }

                    @Override
                    protected void onPostExecute(List<POS_ItemBarcode> list) {
                        mAdapter.setData(list);
                    }
                }.execute();
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result equal to BarcodeItemFragment.RESULT_OK carries a serializable list under
        // "data". Each entry is updated in the table and then sent to the scale in its own
        // AsyncTask, so two entries start two tasks.
        if (resultCode == BarcodeItemFragment.RESULT_OK) {
            List<POS_ItemBarcode> list = (List<POS_ItemBarcode>) data.getSerializableExtra("data");
            for (POS_ItemBarcode aData : list) {
                mAdapter.changeData(aData);
                downloadItm(aData);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends nothing when no scale is selected, although the caller has already updated the table.
     * Otherwise it sends this one item's PLU and then the hot keys of the whole table.
     */
    private void downloadItm(POS_ItemBarcode item) {
        if (selectedBarcodeScales != null) {
            new AsyncTask<POS_ItemBarcode, Void, Boolean>() {
                private POS_ItemBarcode pos_Item_barcode;

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Boolean doInBackground(POS_ItemBarcode... params) {
                    // Kept in a field so that onPostExecute can name the item in the success
                    // message.
                    pos_Item_barcode = params[0];
                    BarcodeUtils bu = null;
                    try {
                        bu = new BarcodeUtils();
                        bu.open(selectedBarcodeScales.getIP());
                        bu.sendPLU(pos_Item_barcode);
                        bu.sendHotKey(mAdapter.getData());
                        return true;
                    } catch (Exception e) {
                        Logger.e("条码秤商品下载失败", e);
                    } finally {
                        try {
                            bu.close();
                        } catch (Exception ex) {
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    if (aBoolean) {
                        T.showShort("同步 " + pos_Item_barcode.getPosItem().getItemName() + " 成功");
                    } else {
                        T.showShort("同步失败，请检查条码秤是否连接成功");
                    }

                    mActivity.dismissProgressDialog();
                }
            }.execute(item);
        }
    }

    /**
     * Reloads the scales every time the fragment is shown again, which also resets the selection
     * to the first scale.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setDropDownListView();
        }
    }

    private void setDropDownListView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        scales = new POS_BarcodeScalesRead().getAll();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ArrayList<String> list = new ArrayList<String>();
                        // With no scales, the drop-down is hidden, the download button is disabled
                        // and the user is prompted; the hot-key and print buttons stay enabled.
                        if (scales.size() == 0) {
                            dropDownListView.setVisibility(View.INVISIBLE);
                            mBt_download.setEnabled(false);
                            T.showShort("请先连接条码秤");
                        } else {
                            dropDownListView.setVisibility(View.VISIBLE);
                            mBt_download.setEnabled(true);
                            for (POS_BarcodeScales scale : scales) {
                                list.add(scale.getName());
                            }
                            // The first scale is selected by default, so syncing works without
                            // touching the drop-down.
                            selectedBarcodeScales = scales.get(0);
                            dropDownListView.setItemsData(list);
                        }
                    }
                }.execute();
            }
        }, 200);
    }


    @Override
    protected int getLayoutRes() {
        // This layout supplies every view id looked up in bindViews.
        return R.layout.fragment_barcode_list;
    }
}
