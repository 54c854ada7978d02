/*
 * Lets the user find, list, check and set up barcode scales on the local network. Saved scales are
 * loaded in the background into a three-column grid and probed on TCP port 4001. The search button
 * probes every host of the gateway's subnet and adds each responder as an unsaved entry. Each
 * entry's status is 0 for found but not yet saved, 1 for connected and 2 for disconnected. Probes
 * run on a shared scheduled pool and post their results to mHandler, where the adapter is changed.
 * Saving pushes the remark, the time and the parameters to each connected scale. The label
 * template chosen in a context menu is kept in C.bs.template and written to the store parameters.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.receive.NetworkChangedReceiver;
import com.evvitor.aibaopos.front.ui.fragment.dialog.BarcodeFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BarcodeScalesWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.BarcodeUtils;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.NetUtils;
import com.evvitor.baselibrary.util.T;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BarcodeSetupFragment extends MyFragment implements ItemClickSupport.OnItemClickListener {

    private Button mBtn_search, mBtn_add, mBt_save, btn_detection;
    private EditText mEt_remark;
    private RecyclerView mRv;
    private View pb_search;
    private MyAdapter mAdapter;
    private TextView mTv_template;
    /**
     * Created on the first probe and shut down in onDestroy; every connection probe runs on it.
     */
    private ScheduledExecutorService mPool;
    /**
     * The two template labels are used both as the displayed text and as the context menu items,
     * which map to the codes "04" and "05".
     */
    private final String TEMPLATE18 = "18位：标识+称重货号+重量+总价+校验（支持促销）";
    private final String TEMPLATE13 = "13位：标识+称重货号+总价+校验";
    /**
     * Created in onCreate so it exists before the loading task in initView uses it.
     */
    private POS_BarcodeScalesRead pos_barcodeScalesRead;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_barcodeScalesRead = new POS_BarcodeScalesRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_acsfb;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mBtn_search = findViewById(R.id.btn_search);
        mBtn_add = findViewById(R.id.btn_add);
        mRv = findViewById(R.id.rv);
        pb_search = findViewById(R.id.pb_search);
        mEt_remark = findViewById(R.id.et_remark);
        mBt_save = findViewById(R.id.bt_save);
        btn_detection = findViewById(R.id.btn_detection);
        mTv_template = findViewById(R.id.tv_template);
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBtn_search, mBtn_add, mBt_save, btn_detection, mTv_template);
        mEt_remark.setText(Sp.getBarcodeRemark());

        mRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRv.setHasFixedSize(true);
        ItemClickSupport.addTo(mRv).setOnItemClickListener(this);

        registerForContextMenu(mTv_template);

        // Only "05" shows the 13-digit template; "04" or any other value shows the 18-digit one.
        switch (C.bs.template) {
            case "05":
                mTv_template.setText(TEMPLATE13);
                break;
            default:
                mTv_template.setText(TEMPLATE18);
                break;
        }

        // mAdapter stays null until onPostExecute runs, and the detection button checks for that
        // before touching it.
        new AsyncTask<Void, Void, List<POS_BarcodeScales>>() {

            @Override
            protected List<POS_BarcodeScales> doInBackground(Void... voids) {
                return pos_barcodeScalesRead.getAll();
            }

            @Override
            protected void onPostExecute(List<POS_BarcodeScales> scales) {
                mAdapter = new MyAdapter(scales);
                mRv.setAdapter(mAdapter);
                for (POS_BarcodeScales s : scales) {
                    // Each saved scale is probed 300 ms later, and its status becomes 1 or 2
                    // depending on whether port 4001 accepts a connection.
                    socket(s.getIP(), s, 300);
                }

            }
        }.execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("模板");
        // Item ids 0 and 1 are what onContextItemSelected maps to the template codes.
        menu.add(0, 0, 0, TEMPLATE18);
        menu.add(1, 1, 1, TEMPLATE13);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The label is taken from the menu title before the id is mapped, so an unknown id leaves
        // the code unchanged, but that code is still written below.
        mTv_template.setText(item.getTitle());
        switch (item.getItemId()) {
            case 0:
                C.bs.template = "04";
                break;
            case 1:
                C.bs.template = "05";
                break;
            default:
                break;
        }
        new POS_StoreParamWrite().barcode_template(C.bs.template);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterForContextMenu(mTv_template);
    }

    // Probes every host of the subnet, staggered by address
    private void search(String netWork) {
        // Covers host numbers 255 down to 2, skipping .0 and .1, so 254 probes are scheduled. Each
        // is delayed by i*10 ms: .255 starts after 2550 ms and .2 after 20 ms.
        for (int i = 255; i > 1; i--) {
            socket(netWork + i, null, i * 10);
        }
    }

    /**
     * Schedules a single connect attempt to ip:4001 after time ms, with a 2-second timeout. With
     * po null (a search), success adds a new status-0 entry and failure is ignored. With a known
     * scale, success sets status 1 and failure sets status 2.
     */
    private void socket(final String ip, final POS_BarcodeScales po, int time) {
        if (mPool == null) {
            // The 122 threads let many of the 254 search probes wait on their 2-second timeouts at
            // once instead of running one after another.
            mPool = Executors.newScheduledThreadPool(122);
        }
        mPool.schedule(new Runnable() {

            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, 4001), 2000);
                    // Results are posted to the handler so that the adapter and its RecyclerView
                    // are changed on the thread that mHandler runs on. The lock on the fragment
                    // serialises these blocks.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (BarcodeSetupFragment.this) {
                                if (po == null) {
                                    POS_BarcodeScales scales = new POS_BarcodeScales();
                                    scales.setId(SqlUtils.getUUID());
                                    scales.setBrand("大华");
                                    // The suffix is the current list size, so a list holding 3
                                    // entries names the new scale "大华条码秤-3".
                                    scales.setName("大华条码秤-" + mAdapter.getData().size());
                                    scales.setIP(ip);
                                    boolean isExistent = false;
                                    // Matching by IP keeps repeated searches, or an address that
                                    // is already saved, from adding a second entry.
                                    for (POS_BarcodeScales po : mAdapter.getData()) {
                                        if (scales.getIP().equals(po.getIP())) {
                                            isExistent = true;
                                            break;
                                        }
                                    }
                                    if (!isExistent) {
                                        scales.setStatus(0);
                                        mAdapter.insertData(scales);
                                    }
                                } else {
                                    po.setStatus(1);
                                    mAdapter.changeData(po);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Failed search probes are silent, since most addresses in the subnet will not
                    // answer.
                    if (po != null) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (BarcodeSetupFragment.this) {
                                    po.setStatus(2);
                                    mAdapter.changeData(po);
                                }
                            }
                        });
                    }
                } finally {
                    try {
                        // The socket is closed in finally whether or not the connect succeeded.
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onMultiClick(View v) {
        if (mBtn_search == v) {
            // An empty gateway address is treated as an unplugged network cable.
            final String localGATE = NetUtils.getLocalGATE(getContext());
            if (TextUtils.isEmpty(localGATE)) {
                T.showShort("请检查网线有没有插好");
            } else {
                // The button stays hidden for 5 s. The last search probe, for .255, is scheduled
                // 300 + 2550 ms after the click and times out 2000 ms later, at about 4850 ms.
                mBtn_search.setVisibility(View.GONE);
                pb_search.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBtn_search.setVisibility(View.VISIBLE);
                        pb_search.setVisibility(View.GONE);
                        System.gc();
                    }
                }, 1000 * 5);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        search(localGATE.substring(0, 1 + localGATE.lastIndexOf(".")));
                    }
                }, 300);
            }
        } else if (mBtn_add == v) {
            BarcodeFragment.newInstance(null).show(getChildFragmentManager(), null);
        } else if (mTv_template == v) {
            mTv_template.showContextMenu();
        } else if (mBt_save == v) {
            save();
        } else if (btn_detection == v) {
            // Only saved scales (status not 0) are re-probed, with no delay.
            for (int i = 0; mAdapter != null && i < mAdapter.getData().size(); i++) {
                final POS_BarcodeScales item = mAdapter.getItem(i);
                if (item.getStatus() != 0) {
                    socket(item.getIP(), item, 0);
                }
            }
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started. A state of -1 marks every listed scale,
        // unsaved ones included, as disconnected; any other state re-probes the saved ones.
        NetworkChangedReceiver.register(new NetworkChangedReceiver.Changed() {
            @Override
            public void onReceive(int netWorkState) {
                if (netWorkState == -1) {
                    for (POS_BarcodeScales ps : mAdapter.getData()) {
                        ps.setStatus(2);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        final POS_BarcodeScales item = mAdapter.getItem(i);
                        if (item.getStatus() != 0) {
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

    /**
     * Pushes settings to each connected scale on a background thread, then reports which scales
     * succeeded.
     */
    private void save() {
        new AsyncTask<Void, Void, Void>() {

            private String remark;
            private String names;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                // The remark is read from the view and stored in onPreExecute, on the UI thread,
                // before the background loop uses it.
                remark = mEt_remark.getText().toString().trim();
                Sp.setBarcodeRemark(remark);
                names = "";
            }

            @Override
            protected Void doInBackground(Void... voids) {
                for (final POS_BarcodeScales scales : mAdapter.getData()) {
                    // Only scales whose last probe succeeded (status 1) receive data.
                    if (scales.getStatus() == 1) {
                        BarcodeUtils utils = new BarcodeUtils();
                        try {
                            utils = new BarcodeUtils();
                            try {
                                utils.open(scales.getIP());
                            } catch (Exception e) {
                                // Only a failed connection marks the scale as disconnected
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scales.setStatus(2);
                                        mAdapter.changeData(scales);
                                    }
                                });
                                // Rethrowing skips the sends for this scale and keeps its name out
                                // of the list. The outer finally still closes utils.
                                throw e;
                            }
                            utils.sendTime();
                            utils.sendText1(remark);
                            utils.sendText14("日期");
                            utils.sendParam();
                            utils.sendTag();
                            // Each scale that received every send adds its name followed by "、".
                            names += scales.getName().concat("、");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                utils.close();
                            } catch (Exception e1) {
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (TextUtils.isEmpty(names)) {
                    T.showLong("上传条码秤失败，请重新检测连接或添加条码秤");
                } else {
                    // The substring removes the trailing "、" left by the last name.
                    T.showLong("上传条码秤：".concat(names.substring(0, names.length() - 1)).concat("，成功"));
                }
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scale comes back in the "data" extra. Result code 5224 inserts it, 524 updates it
        // and 9824 removes it; any other code leaves the list unchanged.
        POS_BarcodeScales scales = (POS_BarcodeScales) data.getSerializableExtra("data");
        switch (resultCode) {
            case 5224:
                mAdapter.insertData(scales);
                break;
            case 524:
                mAdapter.changeData(scales);
                break;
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
            mPool.shutdown();
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        POS_BarcodeScales scales = mAdapter.getItem(position);
        // An unsaved entry is marked connected, written to the database, then probed to confirm.
        // If insert returns -1, only a message is shown.
        if (scales.getStatus() == 0) {
            scales.setStatus(1);
            mAdapter.changeData(scales);
            long no = new POS_BarcodeScalesWrite().insert(scales);
            if (no != -1) {
                socket(scales.getIP(), scales, 0);
            } else {
                T.showShort("插入数据库失败");
            }
        } else {
            // Entries that are already saved open the edit dialog instead.
            BarcodeFragment.newInstance(scales).show(getChildFragmentManager(), null);
        }
    }


    /**
     * Binds POS_BarcodeScales items to the grid cells built from item_ascfb_search.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.ScalesViewHolder, POS_BarcodeScales> {

        public MyAdapter(List<POS_BarcodeScales> data) {
            super(data);
        }

        public class ScalesViewHolder extends BaseViewHolder {

            private TextView tv_ip, tv_name, tv_status;

            public ScalesViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                tv_name = findViewById(R.id.tv_name);
                tv_ip = findViewById(R.id.tv_ip);
                tv_status = findViewById(R.id.tv_status);
            }

        }

        @Override
        @NonNull
        public ScalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ScalesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ascfb_search, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull ScalesViewHolder holder, int position) {
            POS_BarcodeScales scales = getItem(position);
            holder.tv_ip.setText(scales.getIP());
            holder.tv_name.setText(scales.getName());
            // Status 0 shows "点击连接" in gray and 2 shows "已断开" in red; any other value shows "已连接"
            // in blue.
            if (scales.getStatus() == 0) {
                holder.tv_status.setText("点击连接");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.darker_gray));
            } else if (scales.getStatus() == 2) {
                holder.tv_status.setText("已断开");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.tv_status.setText("已连接");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.holo_blue_dark));
            }
        }
    }
}
