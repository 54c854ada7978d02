/*
 * Lists item barcodes filtered by category, lets the user select rows, and sends them to a
 * networked barcode scale or prints them as labels. Choosing a category sets categoryName and
 * reruns search, which loads rows on a background thread into mData, the list the adapter also
 * shows. A second drop-down is refilled from the stored scales each time the fragment is shown and
 * sets selectedBarcodeScales, whose IP each scale transfer opens through BarcodeUtils. Every
 * transfer follows the same order: open, send PLU records where needed, send the hot-key table
 * built from all rows, close in finally, then report on the main thread. Edited items returned in
 * onActivityResult replace their matching rows and are sent to the scale one at a time.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.BarcodeQuickAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.utils.BarcodeUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class BarcodeListFragment extends MyFragment {
    private RecyclerView recyclerView;
    private XCDropDownListView dropDownListView, dropDownCategory;
    private BarcodeQuickAdapter mAdapter;
    private List<ItemBarcode> mData;
    /**
     * Set to empty when the first, all-categories entry is picked; search passes it unchanged to
     * getAllBarcodes.
     */
    private String categoryName = "";
    private ItemBarcodeRead mRead;
    private Button mBt_download, mBt_print, mBt_add, mBt_keyHot;
    private TableFixHeaders mTable;
    private FrameLayout fl_select;
    /**
     * Target of every scale transfer: reset to the first stored scale on each refresh of the scale
     * list and changed by the scale drop-down, and null until the first refresh finishes.
     */
    private POS_BarcodeScales selectedBarcodeScales;
    /**
     * Filled on a background thread by setDropDownListView, in the same order as the drop-down
     * names, so a drop-down index is also an index into this list.
     */
    private List<POS_BarcodeScales> scales;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initView calls adapter(), which runs search and reads through
        // mRead.
        mRead = new ItemBarcodeRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_barcode_list;
    }

    @Override
    protected void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        dropDownListView = (XCDropDownListView) findViewById(R.id.sp);
        dropDownCategory = (XCDropDownListView) findViewById(R.id.drop_down_category);
        mBt_download = (Button) findViewById(R.id.bt_download);
        mBt_print = (Button) findViewById(R.id.bt_print);
        mBt_add = (Button) findViewById(R.id.bt_add);
        mBt_keyHot = (Button) findViewById(R.id.bt_keyHot);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        fl_select = (FrameLayout) findViewById(R.id.fl_select);

    }

    @Override
    protected void initView() {

        setViewClick(new View[]{mBt_download, mBt_print, mBt_add, mBt_keyHot});


        dropDownListView.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index matches scales because the drop-down items were built from scales in
                // the same order.
                selectedBarcodeScales = scales.get(index);
            }
        });

        setDropDownListView();

        // Position 0 is the all-categories entry, so the category at list index i appears at
        // drop-down index i+1, and the listener reads names back from this same list.
        List<String> categories = new ArrayList<>();
        categories.add("全部分类");
        for (POS_Category category : new POS_CategoryRead().getAll()) {
            categories.add(category.getCateName());
        }
        dropDownCategory.setItemsData(categories);
        dropDownCategory.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // For example, picking index 2 sets categoryName to the second stored category's
                // name and reloads the rows.
                if (index == 0) {
                    categoryName = "";
                } else {
                    categoryName = categories.get(index);
                }
                search();
            }
        });
        adapter();
    }

    @Override
    public void onMultiClick(View v) {
        // Both scale transfers need at least one selected row; the add button only closes the
        // activity.
        if (v == mBt_download) {
            if (mAdapter.getSelectedData().size() > 0) {
                download();
            } else {
                T.showShort("请选择需要同步的商品");
            }
        } else if (v == mBt_add) {
            mActivity.finish();
        } else if (v == mBt_keyHot) {
            if (mAdapter.getSelectedData().size() > 0) {
                downloadKeyHot();
            } else {
                T.showShort("请选择需要同步的商品");
            }
        } else if (v == mBt_print) {
            if (mAdapter.getSelectedData().size() > 0) {
                // Label printing runs off the main thread behind the progress dialog, which is
                // dismissed whatever count PrintUtils.barcode returns.
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Integer doInBackground(Void... voids) {
                        return PrintUtils.barcode(getContext(), mAdapter.getSelectedData());
                    }

                    protected void onPostExecute(Integer v) {
                        mActivity.dismissProgressDialog();
                    }
                }.execute();

            } else {
                T.showShort("请选择需要打印的商品");
            }
            //打印
        } else if (v == fl_select) {
            if (mAdapter.isSelectAll()) {
                mAdapter.clearSelected();
            } else {
                mAdapter.selectAll();
            }
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * Sends only the hot-key table, built from every row rather than the selection, even though a
     * selection is required to reach this path.
     */
    private void downloadKeyHot() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                BarcodeUtils barcodeUtils = null;
                try {
                    barcodeUtils = new BarcodeUtils();
                    barcodeUtils.open(selectedBarcodeScales.getIP());
                    barcodeUtils.sendHotKey(mAdapter.getData());
                    return true;
                } catch (Exception e) {
                    Logger.e("条码秤商品下载失败", e);
                    return false;
                } finally {
                    try {
                        barcodeUtils.close();
                    } catch (Exception e) {
                    }
                }

            }

            // Runs on the main thread: shows the outcome and then dismisses the dialog opened in
            // onPreExecute.
            protected void onPostExecute(Boolean v) {
                if (v) {
                    T.showShort("同步成功");
                } else {
                    T.showShort("同步失败，请检查条码秤是否连接成功");
                }

                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Sends one PLU record per selected row in selection order, followed by the hot-key table for
     * all rows; the first exception stops the rest and the whole transfer is reported as failed.
     */
    private void download() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                BarcodeUtils barcodeUtils = null;
                try {
                    barcodeUtils = new BarcodeUtils();
                    barcodeUtils.open(selectedBarcodeScales.getIP());
                    for (int i = 0; i < mAdapter.getSelectedData().size(); i++) {
                        barcodeUtils.sendPLU(mAdapter.getSelectedData().get(i));
                    }
                    barcodeUtils.sendHotKey(mAdapter.getData());
                    return true;
                } catch (Exception e) {
                    Logger.e("条码秤商品下载失败", e);
                    return false;
                } finally {
                    try {
                        barcodeUtils.close();
                    } catch (Exception e) {
                    }
                }

            }

            protected void onPostExecute(Boolean v) {
                if (v) {
                    T.showShort("同步成功");
                } else {
                    T.showShort("同步失败，请检查条码秤是否连接成功");
                }

                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    private void adapter() {
        // Exceptions thrown while laying out children are printed instead of ending the app.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        LinearItemDecoration decoration = new LinearItemDecoration(1, Color.parseColor("#e7e7e7"));
        recyclerView.addItemDecoration(decoration);
        // The adapter is given this same list, so search and onActivityResult change it in place
        // and then notify the adapter.
        mData = new ArrayList<>();
        mAdapter = new BarcodeQuickAdapter(R.layout.item_barcode, mData, getContext());
        recyclerView.setAdapter(mAdapter);
        // Keeps the select-all frame's selected state in step with the adapter after full or
        // ranged change notifications.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fl_select.setSelected(mAdapter.isSelectAll());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                fl_select.setSelected(mAdapter.isSelectAll());
            }
        });
        fl_select.setOnClickListener(this);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The click position indexes mData directly because the adapter displays this same
                // list.
                ItemBarcode itemBarcode = mData.get(position);
                if (itemBarcode != null) {
                    BarcodeItemFragment.newInstance(itemBarcode).show(getChildFragmentManager(), null);
                }
            }
        });
        search();
    }

    private void search() {
        // The selection is cleared before the reload so that it does not outlast the rows it was
        // made on.
        mAdapter.clearSelected();
        new AsyncTask<Void, Void, List<ItemBarcode>>() {
            @Override
            protected List<ItemBarcode> doInBackground(Void... voids) {

                return mRead.getAllBarcodes(categoryName);
            }

            @Override
            protected void onPostExecute(List<ItemBarcode> data) {
                // The list is refilled in place rather than replaced, keeping the adapter's
                // reference valid.
                mData.clear();
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();

    }

    /**
     * Exposes the adapter's rows to callers outside this fragment.
     */
    public List<ItemBarcode> getData() {
        return mAdapter.getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A barcode-item result carries a serializable list under "data". Each entry replaces the
        // equal row at the same index (indexOf uses equals).
        if (resultCode == BarcodeItemFragment.RESULT_OK) {
            List<ItemBarcode> items = (List<ItemBarcode>) data.getSerializableExtra("data");
            for (ItemBarcode itemBarcode : items) {
                int index = mData.indexOf(itemBarcode);
                if (index != -1) {
                    mData.remove(index);
                    mData.add(index, itemBarcode);
                    mAdapter.notifyDataSetChanged();
                }
                // Each returned item is sent to the scale even when no row matched, and each call
                // starts its own task with its own progress dialog.
                downloadItm(itemBarcode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing until a scale has been selected; otherwise it sends this one PLU record
     * followed by the hot-key table for all rows.
     */
    private void downloadItm(ItemBarcode pos_Item_barcode) {
        if (selectedBarcodeScales != null) {
            new AsyncTask<ItemBarcode, Void, Boolean>() {
                // Holds the item so onPostExecute can name it in the success message; it shadows
                // the method parameter.
                private ItemBarcode pos_Item_barcode;

                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Boolean doInBackground(ItemBarcode... voids) {
                    // The item is received as the single execute argument.
                    pos_Item_barcode = voids[0];
                    BarcodeUtils barcodeUtils = null;
                    try {
                        barcodeUtils = new BarcodeUtils();
                        barcodeUtils.open(selectedBarcodeScales.getIP());
                        barcodeUtils.sendPLU(pos_Item_barcode);
                        barcodeUtils.sendHotKey(mAdapter.getData());
                        return true;
                    } catch (Exception e) {
                        Logger.e("条码秤商品下载失败", e);
                        return false;
                    } finally {
                        try {
                            barcodeUtils.close();
                        } catch (Exception e) {
                        }
                    }

                }

                protected void onPostExecute(Boolean v) {
                    if (v) {
                        T.showShort("同步 " + pos_Item_barcode.getItemName() + " 成功");
                    } else {
                        T.showShort("同步失败，请检查条码秤是否连接成功");
                    }

                    mActivity.dismissProgressDialog();
                }
            }.execute(pos_Item_barcode);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the scale list whenever the fragment becomes visible again, so that scales added
        // or removed elsewhere show up.
        if (!hidden) {
            setDropDownListView();
        }
    }

    private void setDropDownListView() {

        // The stored scales are read on a background thread 200 ms after this call, and the
        // drop-down is updated afterwards on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        scales = new POS_BarcodeScalesRead().getAll();
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        List<String> items = new ArrayList<>();

                        // With no scales, the drop-down is hidden, only the download button is
                        // disabled and selectedBarcodeScales keeps whatever value it had before.
                        if (scales.size() == 0) {
                            dropDownListView.setVisibility(View.GONE);
                            mBt_download.setEnabled(false);
                            T.showShort("请先连接条码秤");
                        } else {
                            dropDownListView.setVisibility(View.VISIBLE);
                            mBt_download.setEnabled(true);
                            for (POS_BarcodeScales scale : scales) {
                                items.add(scale.getName());
                            }
                            // Every refresh selects the first scale again, so a user who had
                            // picked the second scale is back on the first after the fragment is
                            // hidden and shown.
                            selectedBarcodeScales = scales.get(0);
                            dropDownListView.setItemsData(items);
                        }

                    }

                }.execute();

            }
        }, 200);
    }
}
