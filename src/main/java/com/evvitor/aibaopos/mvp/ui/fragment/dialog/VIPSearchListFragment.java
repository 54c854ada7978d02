/*
 * Looks up members by a typed or scanned key and passes the chosen customer to a
 * MyOnClickListener. When C.isYun is set, the search goes to a remote request first and falls back
 * to a fuzzy query on the local database if that request fails; otherwise only the local query
 * runs, on an AsyncTask. A single hit is selected and confirmed at once, which closes the dialog,
 * while several hits replace the list so a row can be tapped. Customers returned by the remote
 * search are also written into the local point balance store. mData backs the adapter,
 * selectedCustomer holds the current pick, and isLocalData and task2 track the local search.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.mvp.ui.adapter.VipSearchListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.zxing.android.CaptureActivity;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class VIPSearchListFragment extends MyDialogFragment {
    private AutoCompleteTextView mCheck_vip_text;
    private Button mFind_btn;
    private RecyclerView mRecyclerView;
    /**
     * The list from the arguments is the same instance given to the adapter, so clear or addAll
     * followed by notifyDataSetChanged updates the visible rows.
     */
    private List<POS_Customer> mData;
    private MyOnClickListener listener;
    /**
     * Cleared at the start of each search; confirm only closes the dialog when it is set.
     */
    private POS_Customer selectedCustomer;
    private VipSearchListAdapter mAdapter;
    private TextView tv_addVip;

    /**
     * The list given here is the customer list shown at start, despite the parameter name.
     */
    public static VIPSearchListFragment newInstance(ArrayList<POS_Customer> terminalPaymentTypes) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("customers",terminalPaymentTypes);
        VIPSearchListFragment fragment = new VIPSearchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty list is stored so the list starts blank and mData is never null.
     */
    public static VIPSearchListFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("customers", new ArrayList<POS_Customer>());
        VIPSearchListFragment fragment = new VIPSearchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView scanCode;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private POS_CustomerRead pos_customerRead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database reader is created here, before any search can run.
        pos_customerRead = new POS_CustomerRead();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_searchlist_fragment_dialog;
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        if (isPhone()){
            mToolbar.setTitle("");
            mToolbar.setSubtitle("");
        }
        mCheck_vip_text = (AutoCompleteTextView) findViewById(R.id.check_vip_text);
        mFind_btn = (Button) findViewById(R.id.find_btn);

        scanCode = (ImageView) findViewById(R.id.scan_customer_qrcode);
        scanCode.setOnClickListener(this);

        mData = (List<POS_Customer>) getArguments().getSerializable("customers");


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tv_addVip = (TextView) findViewById(R.id.tv_addVip);
        tv_addVip.setOnClickListener(this);

    }


    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mAdapter = new VipSearchListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        ItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        setSelectPayType(position);
                    }
                });

        mCheck_vip_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers a search, so the matching key-up does not
                // search a second time; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });

        mFind_btn.setOnClickListener(this);

        mCheck_vip_text.requestFocus();
    }

    /**
     * A tap selects the row and notifies the listener at once without dismissing; the size check
     * ignores positions beyond the current list.
     */
    private void setSelectPayType(int position) {
        if (position < mData.size()){
            selectedCustomer = mData.get(position);
            if (listener != null)
                listener.onClick(selectedCustomer);
        }
    }


    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // F1 confirms the current selection; with nothing selected only a toast is
        // shown.
        if (keyCode == KeyEvent.KEYCODE_F1) {
            confirm();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With no selection a toast is shown and the dialog stays open; otherwise the listener
     * receives the customer and the dialog closes.
     */
    private void confirm() {
        if (selectedCustomer == null){
            T.showShort("请选择要消费的会员");
        }else {
            if (listener != null){
                listener.onClick(selectedCustomer);
            }
            dismiss();
        }
    }


    @Override
    public void onMultiClick(View v) {
        if (scanCode == v) {
            Intent i = new Intent(getContext(), CaptureActivity.class);
            // Request code 8888 is the value onActivityResult checks for the scan result.
            startActivityForResult(i, 8888);
        } else if (mFind_btn == v) {
            // An empty code means the key is read from the text field.
            findPosCust("");
        }else if(tv_addVip == v){

            // The result list is emptied before the add-member dialog opens as a child of this
            // one.
            mData.clear();
            mAdapter.notifyDataSetChanged();

            VIPAddDialogFragment vipAddDialogFragment = VIPAddDialogFragment.newInstance(null,true);
            vipAddDialogFragment.show(getChildFragmentManager(),null);

        }else {
            super.onMultiClick(v);
        }
    }

    /**
     * A scanned code takes priority over the typed text: with "138" typed and "VIP001" scanned,
     * the query is "VIP001"; with neither, a prompt is shown and focus returns to the field.
     */
    private void findPosCust(String codedContent) {
        String key = mCheck_vip_text.getText().toString().trim();
        if (codedContent != null && !codedContent.equals("")){
            key = codedContent;
        }
        final String query = key;
        if (!TextUtils.isEmpty(key)){
            // Clearing the selection keeps an earlier pick from being confirmed against the new
            // results.
            selectedCustomer = null;
            mAdapter.setSelected(-1);
            //查询接口 查询会员列表 返回
            if (C.isYun ) {
                // Marks the results as remote and hides the local-data hint that find shows.
                isLocalData = false;
                findViewById(R.id.tv_local).setVisibility(View.GONE);
                VersionRequest.getPosCustfeelist(getContext(), key,false,new DisposeDataListener<PosCustfeeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeBean posCustfeeBean) {
                        // The request cannot be cancelled; a reply after the dialog closed is dropped.
                        if (!isAdded()) return;
                        // Zero hits leave the list unchanged with a toast; one hit is confirmed,
                        // which closes the dialog; more than one replaces the list.
                        if (posCustfeeBean.getPOS_Customer().size() != 0) {
                            if (posCustfeeBean.getPOS_Customer().size() == 1) {
                                selectedCustomer = posCustfeeBean.getPOS_Customer().get(0);
                                confirm();
                            } else {
                                mData.clear();
                                List<POS_Customer> posCustomer = posCustfeeBean.getPOS_Customer();
                                // 同步后台数据 更新会员余额
                                if (C.isYun && !isLocalData){
                                    for (POS_Customer customer : posCustomer) {
                                        // Each returned customer's balance is written into the
                                        // local store before the list is shown.
                                        updatePosCustPointBalance(customer);
                                    }
                                }
                                mData.addAll(posCustomer);
                            }
                        } else {
                            T.showShort("没找到会员");
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        if (!isAdded()) return;
                        // On a failed request the same query runs against the local database, and
                        // the results are marked as local.
                        isLocalData = true;
                        find(query);
                    }
                });
            }else {
                find(query);
            }
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    /**
     * A customer with no local balance is inserted whole; otherwise its total points and total
     * recharge are copied onto the existing balance, which is then updated.
     */
    private void updatePosCustPointBalance(POS_Customer posCustomer) {

        POS_CustPointBalance pos_custPointBalance = posCustomer.getPos_custPointBalance();
        POS_CustPointBalanceWrite write = new POS_CustPointBalanceWrite();
        if (pos_custPointBalance == null){
            write.insert(posCustomer);
        }else {
            pos_custPointBalance.setTTLPoints(posCustomer.getTTLPoints());
            pos_custPointBalance.setTTLRecharge(posCustomer.getTTLRecharge());
            posCustomer.setLastUpdateTime(DateUtil.currentTime());
            write.update(pos_custPointBalance);
            }
    }

    /**
     * 模糊搜索 异步查询
     */
    private AsyncTask<String, Void, List<POS_Customer>> task2;
    /**
     * True while the shown results come from the local fallback after a failed remote search.
     */
    private boolean isLocalData;
    private void find(String str) {
        // The local-data hint is shown whenever the local query runs.
        findViewById(R.id.tv_local).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(str)){
            // Any earlier query still running is cancelled, so only the latest key's results reach
            // the list.
            if (task2 != null) {
                task2.cancel(true);
                task2 = null;
            }
            task2 = new AsyncTask<String, Void, List<POS_Customer>>() {
            @Override
            protected List<POS_Customer> doInBackground(String... strings) {
            String key = strings[0];
            // The fuzzy query runs on the background thread, away from the UI thread.
            return pos_customerRead.fuzzy(key);
        }

        @Override
        protected void onPostExecute(List<POS_Customer> posCustomers) {
            // Same 0/1/many handling as the remote path, but without the balance sync, and zero
            // hits ask the user to add a member.
            if (posCustomers.size() == 0){
                T.showLong("无会员，请添加");
            }else {
                if (posCustomers.size() == 1) {
                    selectedCustomer = posCustomers.get(0);
                    confirm();
                } else {
                    mData.clear();
                    mData.addAll(posCustomers);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }.execute(str);
        }else {
        T.showLong("请输入");
        mCheck_vip_text.requestFocus();
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCheck_vip_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action runs the same search as the Find button.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A local search still running is cancelled, so its result cannot confirm a customer
        // after the dialog was closed.
        if (task2 != null) {
            task2.cancel(true);
            task2 = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫描二维码回传
        if (requestCode == 8888) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The scanned text is shown in a toast and then used as the search key,
                    // overriding the text field.
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    T.showShort(content);
                    Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);

                    findPosCust(content);
                }
            }
        }
    }

}
