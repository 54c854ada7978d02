/*
 * Finds devices on the local network that accept TCP connections on port 4001 and lists them in a
 * three-column grid. Pressing search reads the eth0 gateway, keeps its prefix up to the last dot,
 * and schedules one delayed connect attempt per host suffix on a shared thread pool. Each attempt
 * runs on a pool thread, then posts its result through mHandler, which adds a new device or
 * updates an existing bean's status. Status 0 means not probed, 1 means a probe is running and 2
 * means the last probe connected. Tapping an item with status 0 probes that one address again.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.T;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ACSFBSearchFragment extends MyFragment implements ItemClickSupport.OnItemClickListener {

    private Button mBtn_search;
    private Button mBtn_add;
    private RecyclerView mRv;
    private MyAdapter mAdapter;
    private View pb_search;
    /**
     * Created lazily by socket() and reused by every later probe; null until the first search or
     * tap.
     */
    private ScheduledExecutorService mPool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mBtn_search = (Button) findViewById(R.id.btn_search);
        mBtn_add = (Button) findViewById(R.id.btn_add);
        mRv = (RecyclerView) findViewById(R.id.rv);
        pb_search = findViewById(R.id.pb_search);

    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBtn_search, mBtn_add);
        mRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRv.setHasFixedSize(true);
        ItemClickSupport.addTo(mRv).setOnItemClickListener(this);
        // Starts empty; rows only appear as probes succeed.
        List<POS_BarcodeScales> scales = new ArrayList<>();
        mAdapter = new MyAdapter(scales);
        mRv.setAdapter(mAdapter);
    }

    /**
     * 扫描网段 ip+2 到 ip+255 的条码秤
     */
    private void search(String ip) {
        // Each host is delayed by i * 50 ms, so with prefix 192.168.1. the probe of .2 starts at
        // 100 ms and the probe of .255 at 12750 ms, spreading the connects out instead of opening
        // 254 at once.
        for (int i = 2; i < 256; i++) {
            socket(ip + i, null, i * 50);
        }
    }

    /**
     * 延时连接秤的 4001 端口，连上后新增到列表或标记为已连接
     */
    private void socket(final String ip, final POS_BarcodeScales bean, int delay) {
        // 255 threads is enough for all 254 scan tasks to block in connect at the same time.
        if (mPool == null) mPool = Executors.newScheduledThreadPool(255);
        mPool.schedule(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    socket = new Socket();
                    // Blocks for up to 3000 ms; a refused or timed-out connection throws
                    // IOException and lands in the catch.
                    socket.connect(new InetSocketAddress(ip, 4001), 3000);
                    // Adapter changes are posted to mHandler instead of being made on the pool
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ACSFBSearchFragment.this) {
                                if (bean == null) {
                                    POS_BarcodeScales acsfb = new POS_BarcodeScales();
                                    acsfb.setBrand("大华");
                                    // The name suffix is the list size before insertion, so the
                                    // first device found gets -0.
                                    acsfb.setName("大华条码秤-" + mAdapter.getData().size());
                                    acsfb.setIP(ip);
                                    // contains relies on the bean's equals, which decides whether
                                    // a second hit on the same IP is skipped.
                                    if (!mAdapter.getData().contains(acsfb)){
                                        mAdapter.insertData(acsfb);
                                    }
                                } else {
                                    // A retry that connected moves the tapped item to status 2.
                                    bean.setStatus(2);
                                    mAdapter.changeData(bean);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Failed scan probes are dropped silently; only a failed retry resets its item
                    // to 0 so it can be tapped again.
                    if (bean != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bean.setStatus(0);
                                mAdapter.changeData(bean);
                            }
                        });
                    }
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onMultiClick(View v) {
        if (mBtn_search == v) {
            // Null or empty means no gateway value could be read, so the scan is refused with a
            // toast.
            final String localGATE = getLocalGATE();
            if (TextUtils.isEmpty(localGATE)) {
                T.showShort("请检查网线有没有插好");
                return;
            }
            mBtn_search.setVisibility(View.GONE);
            pb_search.setVisibility(View.VISIBLE);
            // The progress indicator is shown for a fixed 5000 ms regardless of the scan, whose
            // last probe starts at 12750 ms.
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
            return;
        }
        // The add button is consumed here with no action, so it never reaches the base handler.
        if (mBtn_add == v) {
            return;
        }
        super.onMultiClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPool != null) {
            // shutdown stops new tasks from being accepted; probes already scheduled with a delay
            // still run by default.
            mPool.shutdown();
        }
    }

    /**
     * 获取网关地址
     *
     * @return 地址
     */
    private String getLocalGATE() {
        String str = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            // Reads the gateway through the getprop command; only the first output line is used.
            process = Runtime.getRuntime().exec("getprop dhcp.eth0.gateway");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            str = reader.readLine();
        } catch (IOException e) {
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
            process.destroy();
        }
        // Null when the read failed or produced no line; an unset property yields an empty string.
        return str;
    }


    @Override
    public void onItemClicked(RecyclerView rv, int p, View v) {
        POS_BarcodeScales data = mAdapter.getItem(p);
        // Only items with status 0 are probed; setting 1 before starting means extra taps during a
        // probe are ignored.
        if (data.getStatus() == 0) {
            data.setStatus(1);
            mAdapter.changeData(data);
            socket(data.getIP(), data, 0);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_acsfb;
    }

    class MyAdapter extends BaseAdapter<MyAdapter.H, POS_BarcodeScales> {
        public MyAdapter(List<POS_BarcodeScales> data) {
            super(data);
        }

        @NonNull
        @Override
        public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ascfb_search, parent, false);
            H h = new H(inflate);
            return h;
        }

        @Override
        public void onBindViewHolder(@NonNull H holder, int position) {
            POS_BarcodeScales item = getItem(position);
            holder.tv_ip.setText(item.getIP());
            holder.tv_name.setText(item.getName());
            // Maps status to label and colour: 0 grey, 1 red, and any other value, including 2,
            // blue.
            if (item.getStatus() == 0) {
                holder.tv_status.setText("点击连接");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.darker_gray));
            } else if (item.getStatus() == 1) {
                holder.tv_status.setText("已断开");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.tv_status.setText("已连接");
                holder.tv_status.setTextColor(holder.tv_status.getResources().getColor(android.R.color.holo_blue_dark));

            }
        }

        /**
         * Holds the three text views of one grid cell, looked up in bindViews.
         */
        class H extends BaseViewHolder {
            private TextView tv_name;
            private TextView tv_ip;
            private TextView tv_status;

            public H(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                tv_name = (TextView) findViewById(R.id.tv_name);
                tv_ip = (TextView) findViewById(R.id.tv_ip);
                tv_status = (TextView) findViewById(R.id.tv_status);

            }
        }

    }


}
