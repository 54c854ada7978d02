/*
 * Screen for setting up networked barcode scales. It finds scales by trying a TCP connection on
 * port 4001 to each host of the local subnet, which it takes from the gateway address. It lists
 * the scales in a three-column grid and, on save, sends time, text, parameters and a date flag to
 * every connected scale. Store parameters and saved scales load in a background task. The probes
 * all run on one lazily built scheduled pool, and their results are posted through mHandler to the
 * main thread, where the adapter's status values change: 0 shows as not connected, 2 as
 * disconnected, anything else as connected.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.receive.NetworkChangedReceiver;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BarcodeFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BarcodeScalesWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.BarcodeUtils;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.NetUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description: 条码称设置
 */
public class BarcodeSetupFragment extends MyFragment {

    /**
     * Template labels serve as the shown text and as the context menu titles; menu ids 0, 1 and 2
     * map to template codes "04", "05" and "06" in onContextItemSelected.
     */
    private final String TEMPLATE18 = "18位：前导码+称重货号+重量+总价+校验（支持促销）";
    private final String TEMPLATE13 = "13位：前导码+称重货号+总价+校验";
    private final String TEMPLATE13_new = "13位：前导码+称重货号+总价+校验（条码总价同行）";
    private Button mBtn_search;
    private Button mBtn_add;
    private Button btn_detection;
    private RecyclerView mRv;
    private View pb_search;

    private MyAdapter mAdapter;
    private EditText mEt_remark;
    private Button mBt_save;

    private POS_BarcodeScalesRead mRead;
    private Switch mSwitch_date;
    private EditText et_LinkElecPrefixItem;
    private POS_StoreParamRead paramRead;
    private POS_StoreParamWrite paramWrite;
    private TextView mTv_template;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_acsfb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRead = new POS_BarcodeScalesRead();
        paramRead = new POS_StoreParamRead();
        paramWrite = new POS_StoreParamWrite();
    }

    @Override
    protected void bindViews() {
        mBtn_search = (Button) findViewById(R.id.btn_search);
        mBtn_add = (Button) findViewById(R.id.btn_add);
        mRv = (RecyclerView) findViewById(R.id.rv);
        pb_search = findViewById(R.id.pb_search);
        mEt_remark = (EditText) findViewById(R.id.et_remark);
        et_LinkElecPrefixItem = (EditText) findViewById(R.id.et_LinkElecPrefixItem);
        mBt_save = (Button) findViewById(R.id.bt_save);
        btn_detection = (Button) findViewById(R.id.btn_detection);
        mTv_template = (TextView) findViewById(R.id.tv_template);
        mSwitch_date = (Switch) findViewById(R.id.switch_date);
    }

    @Override
    protected void initView() {
        setViewClick(mBtn_search, mBtn_add, mBt_save,btn_detection,mTv_template);
        et_LinkElecPrefixItem.setText(C.bs.LinkElecPrefixItem);
        mRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRv.addItemDecoration(new GridLayoutSpacesItemDecoration(1,1));
        mRv.setHasFixedSize(true);
        registerForContextMenu(mTv_template);
        // Any code other than "05" or "06", "04" included, shows the 18-digit label.
        switch (C.bs.template) {
            default:
                mTv_template.setText(TEMPLATE18);
                break;
            case "05":
                mTv_template.setText(TEMPLATE13);
                break;
            case "06":
                mTv_template.setText(TEMPLATE13_new);
                break;
        }
        // Reads the store parameters and all saved scales off the main thread, then fills the
        // views and starts a probe of each saved scale in onPostExecute.
        new AsyncTask<Void, Void, List<POS_BarcodeScales>>() {

            private boolean barcode_date;
            private String barcode_text;

            @Override
            protected List<POS_BarcodeScales> doInBackground(Void... voids) {
                barcode_date = paramRead.barcode_date();
                barcode_text = paramRead.barcode_text();
                return mRead.getAll();
            }

            @Override
            protected void onPostExecute(List<POS_BarcodeScales> posBarcodeScales) {
                mEt_remark.setText(barcode_text);
                mSwitch_date.setChecked(barcode_date);
                // The listener is attached after setChecked, so restoring the saved value does not
                // write it back through paramWrite.
                mSwitch_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        paramWrite.barcode_date(b);
                    }
                });
                mAdapter = new MyAdapter(posBarcodeScales);
                mRv.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(POS_BarcodeScales scales) {
                        // A scale in status 0 is marked connected before the database insert, and
                        // set back to 0 if insert returns -1. On success it is probed at once, and
                        // the probe sets status 1 or 2.
                        if (scales.getStatus() == 0) {
                            scales.setStatus(1);
                            mAdapter.changeData(scales);
                            POS_BarcodeScalesWrite write = new POS_BarcodeScalesWrite();
                            long insert = write.insert(scales);
                            if (insert != -1) {
                                socket(scales.getIP(), scales, 0);
                            } else {
                                scales.setStatus(0);
                                mAdapter.changeData(scales);
                                T.showShort("插入数据库失败");
                            }
                        } else {
                            // Clicking an already added scale opens the edit dialog, whose result
                            // comes back through onActivityResult.
                            BarcodeFragment
                                    .newInstance(scales)
                                    .show(getChildFragmentManager(), null);
                        }
                    }

                    @Override
                    public void onConn(POS_BarcodeScales scales) {
                    }
                });

                // Every saved scale is scheduled at the same 300 ms delay, so their probes run in
                // parallel on the pool.
                for (POS_BarcodeScales item : posBarcodeScales) {
                    socket(item.getIP(), item, 300);
                }
            }
        }.execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu item ids set here are the values switched on in onContextItemSelected.
        menu.setHeaderTitle("模板");
        menu.add(0, 0, 0, TEMPLATE18);
        menu.add(1, 1, 1, TEMPLATE13);
        menu.add(2, 2, 2, TEMPLATE13_new);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The label is taken from the chosen menu title, so it always matches the code stored
        // below.
        mTv_template.setText(item.getTitle());
        switch (itemId) {
            case 0:
                C.bs.template = "04";
                break;
            case 1:
                C.bs.template = "05";
                break;
            case 2:
                C.bs.template = "06";
                break;
        }
        // Saves the chosen code to store parameters; C.bs.template has already been updated in
        // memory.
        POS_StoreParamWrite paramWrite = new POS_StoreParamWrite();
        paramWrite.barcode_template(C.bs.template);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerForContextMenu in initView.
        unregisterForContextMenu(mTv_template);
    }

    private void search(String ip) {
        for (int i = 255; i > 1; i--) {
            socket(ip + i, null, i * 10);
        }
    }

    /**
     * Shared by all probes; created on first use in socket and shut down in onDestroy.
     */
    private ScheduledExecutorService mPool;

    private void socket(final String ip, final POS_BarcodeScales barcodeScales, int delay) {
        if (mPool == null) {
            // Each probe holds a thread for up to the 2 s connect timeout, so staggered discovery
            // probes overlap on many threads.
            mPool = Executors.newScheduledThreadPool(122);
        }
        // A null barcodeScales means a discovery probe; a non-null one re-checks a scale already
        // in the list.
        mPool.schedule(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    //超时时间2秒
                    InetSocketAddress address = new InetSocketAddress(ip, 4001);
                    // Success only means something accepts TCP on port 4001; no data is exchanged.
                    socket.connect(address, 2000);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Adapter changes are made on the main thread through mHandler; the
                            // lock on the fragment also serialises these posted blocks.
                            synchronized (BarcodeSetupFragment.this) {
                                // A discovered host becomes a new record with a fresh UUID and
                                // status 0. It is added only if no listed scale has the same IP,
                                // and it is not persisted until the user clicks it.
                                if (barcodeScales == null) {
                                    POS_BarcodeScales scales = new POS_BarcodeScales();
                                    scales.setId(SqlUtils.getUUID());
                                    scales.setBrand("大华");
                                    // The name suffix is the current list size, so with 3 scales
                                    // listed the new one is named "大华条码秤-3".
                                    scales.setName("大华条码秤-" + (mAdapter.getData().size()));
                                    scales.setIP(ip);
                                    boolean isHave = false;
                                    for (POS_BarcodeScales item : mAdapter.getData()) {
                                        if (scales.getIP().equals(item.getIP())) {
                                            isHave = true;
                                        }
                                    }
                                    if (!isHave) {
                                        scales.setStatus(0);
                                        mAdapter.insertData(scales);
                                    }
                                } else {
                                    barcodeScales.setStatus(1);
                                    mAdapter.changeData(barcodeScales);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (BarcodeSetupFragment.this) {
                                // Failed discovery probes are ignored; a failed re-check marks the
                                // known scale as 2.
                                if (barcodeScales != null) {
                                    barcodeScales.setStatus(2);
                                    mAdapter.changeData(barcodeScales);
                                }
                            }
                        }
                    });
                } finally {
                    try {
                        // Closes the socket whether or not the connect succeeded; close errors are
                        // swallowed.
                        socket.close();
                        socket = null;
                    } catch (IOException e) {

                    }
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onMultiClick(View v) {
        if (mBtn_search == v) {
            // An empty gateway is treated as no network cable, and the search stops before any
            // probe is scheduled.
            final String localGATE = NetUtils.getLocalGATE(getContext());
            if (TextUtils.isEmpty(localGATE)) {
                T.showShort("请检查网线有没有插好");
                return;
            }
            // Hides the search button for 5000 ms. The last probe starts about 300 + 2550 ms after
            // the click and can block 2000 ms more, about 4850 ms, if pool threads are free.
            mBtn_search.setVisibility(View.GONE);
            pb_search.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtn_search.setVisibility(View.VISIBLE);
                    pb_search.setVisibility(View.GONE);
                    System.gc();
                }
            }, 5000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    search(localGATE.substring(0, localGATE.lastIndexOf(".") + 1));
                }
            }, 300);
        } else if (mBtn_add == v) {
            // Opens the dialog with no scale for adding; the new record arrives through
            // onActivityResult.
            BarcodeFragment
                    .newInstance(null)
                    .show(getChildFragmentManager(), null);
        } else if (mTv_template == v) {
            mTv_template.showContextMenu();
        } else if (mBt_save == v) {
            save();
        } else if (btn_detection == v) {

            // mAdapter is null until the initial background load finishes, so the re-check does
            // nothing before then. Scales still in status 0 are skipped.
            for (int i = 0; mAdapter != null && i < mAdapter.getData().size(); i++) {
                POS_BarcodeScales item = mAdapter.getItem(i);
                if (item.getStatus()!=0) {
                    socket(item.getIP(), item, 0);
                }
            }


        }else{
            super.onMultiClick(v);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop. A value of -1 marks every scale
        // disconnected; any other value re-probes each scale not in status 0.
        NetworkChangedReceiver.register(new NetworkChangedReceiver.Changed() {
            @Override
            public void onReceive(int i) {
                if (i == -1) {
                    for (POS_BarcodeScales item : mAdapter.getData()) {
                        item.setStatus(2);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {

                    for (int i1 = 0; i1 < mAdapter.getData().size(); i1++) {
                        POS_BarcodeScales item = mAdapter.getItem(i1);
                        if (item.getStatus()!=0) {
                            socket(item.getIP(), item, 0);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkChangedReceiver.unregister();
    }

    private void save() {

        String linkElecPrefixItem = et_LinkElecPrefixItem.getText().toString();
        // The prefix must be exactly two characters; on failure nothing is saved and focus returns
        // to the field.
        if (linkElecPrefixItem.length() != 2) {
            T.showLong("请输入两位前导码");
            et_LinkElecPrefixItem.requestFocus();
            return;
        }
        // The in-memory prefix is updated before the background write to store parameters.
        C.bs.LinkElecPrefixItem= linkElecPrefixItem;
        new AsyncTask<Void, Void, Void>() {
            private String names;
            private  String remark;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                // The remark is read on the main thread before doInBackground uses it.
                remark = mEt_remark.getText().toString().trim();
                names = "";
            }

            @Override
            protected Void doInBackground(Void... params) {

                Sp.setBarcodeRemark(remark);
                paramWrite.linkElecPrefixItem(linkElecPrefixItem);
                paramWrite.barcode_text(mEt_remark.getText().toString().trim());
                // Only scales in status 1 receive the upload; scales in status 0 and 2 are
                // skipped.
                for (final POS_BarcodeScales scales : mAdapter.getData()) {
                    if (scales.getStatus() == 1) {
                        BarcodeUtils utils = new BarcodeUtils();
                        try {
                            utils = new BarcodeUtils();
                            // only a failed connection marks the scale as disconnected
                            try {
                                utils.open(scales.getIP());
                            } catch (final Exception e) {
                                // The status change is posted to the main thread because the
                                // adapter is changed there. The rethrow sends control to the outer
                                // catch, so none of the sends below run.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scales.setStatus(2);
                                        mAdapter.changeData(scales);
                                    }
                                });
                                throw e;
                            }
                            // Any exception in these sends ends this scale's upload, logs it and
                            // leaves its name out of names; its status is left unchanged.
                            utils.sendTime();
                            utils.sendText1(remark);
                            utils.sendText14("日期");
                            utils.sendParam();
                            utils.sendTag(mSwitch_date.isChecked());
                            // Each success adds the name plus "、"; onPostExecute drops the last
                            // character, so "A、B、" becomes "A、B".
                            names += scales.getName().concat("、");
                        } catch (final Exception e) {
                            Logger.e(e, "发送条码模板失败");
                        } finally {
                            try {
                                // Runs for every status-1 scale, including ones whose open failed;
                                // close errors are ignored.
                                utils.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Empty names means no scale finished every send, either because none was in
                // status 1 or because all failed.
                if (TextUtils.isEmpty(names)) {
                    T.showLong("上传条码秤失败，请重新检测连接或添加条码秤");
                } else {
                    T.showLong("上传条码秤："
                            + names.substring(0, names.length() - 1)
                            + "，成功");
                }
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scale is read from the result intent before the code is checked; result codes other
        // than the three below leave the list unchanged.
        POS_BarcodeScales scales = (POS_BarcodeScales) data.getSerializableExtra("data");
        switch (resultCode) {
            // 增加
            case 5224:
                mAdapter.insertData(scales);
                break;
            // 修改
            case 524:
                mAdapter.changeData(scales);
                break;
            // 删除
            case 9824:
                mAdapter.removeData(scales);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPool != null) {
            // Stops the pool from taking new probes once the fragment is destroyed.
            mPool.shutdown();
        }
    }

    /**
     * Grid adapter over the scale list, showing each scale's IP, name and status and passing taps
     * to one listener.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.H, POS_BarcodeScales> {

        private OnItemClickListener clickListener;

        public MyAdapter(List<POS_BarcodeScales> data) {
            super(data);
        }

        @Override
        public H onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ascfb_search, viewGroup, false);
            return new H(view);
        }

        /**
         * Only the first listener is kept; later calls are ignored.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            if (clickListener == null) {
                this.clickListener = listener;
            }
        }

        @Override
        public void onBindViewHolder(H h, int i) {
            final POS_BarcodeScales item = getItem(i);
            h.tv_ip.setText(item.getIP());
            h.tv_name.setText(item.getName());
            // Status 0 and 2 have their own text and colour; any other value is shown as
            // connected.
            if (item.getStatus() == 0) {
                h.tv_status.setText("点击连接");
                h.tv_status.setTextColor(h.tv_status.getResources().getColor(android.R.color.darker_gray));
            } else if (item.getStatus() == 2) {
                h.tv_status.setText("已断开");
                h.tv_status.setTextColor(h.tv_status.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                h.tv_status.setText("已连接");
                h.tv_status.setTextColor(h.tv_status.getResources().getColor(android.R.color.holo_blue_dark));
            }
            // A tap on the item goes to onClick, while a tap on the status text goes to onConn,
            // which the fragment leaves empty.
            h.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(item);
                    }
                }
            });
            h.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onConn(item);
                    }
                }
            });
        }

        class H extends BaseViewHolder {

            private TextView tv_name;
            private TextView tv_ip;
            private TextView tv_status;
            private View view;

            /**
             * Keeps the root view as the click target for the whole item.
             */
            public H(View itemView) {
                super(itemView);
                view = itemView;
            }

            @Override
            protected void bindViews() {
                tv_name = (TextView) findViewById(R.id.tv_name);
                tv_ip = (TextView) findViewById(R.id.tv_ip);
                tv_status = (TextView) findViewById(R.id.tv_status);
            }
        }
    }

    /**
     * Callbacks for taps on a scale item and on its status text.
     */
    public interface OnItemClickListener {
        void onClick(POS_BarcodeScales barcodeScales);

        void onConn(POS_BarcodeScales barcodeScales);
    }
}
