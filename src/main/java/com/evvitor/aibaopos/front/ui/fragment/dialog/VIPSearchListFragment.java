/*
 * A search dialog for customers that lets the user pick one and passes the chosen POS_Customer to
 * a registered MyOnClickListener. The list starts with the customers given to newInstance. Enter,
 * the IME Go action and the find button all run a search through mFind_btn's click, and the search
 * refills that same list. When C.isYun is set, the key goes to the remote getPosCustfeelist
 * request first, and the local fuzzy query runs only if that request fails; otherwise only the
 * local query runs. A search that finds exactly one customer selects and confirms it at once;
 * otherwise confirm() runs from F1 or the menu item and needs a selected row.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.adapter.VipSearchListAdapter;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员搜索选择列表
 */
public class VIPSearchListFragment extends MyDialogFragment {

    /**
     * Gets the chosen customer in confirm(); if it is null, confirm only closes the dialog.
     */
    private MyOnClickListener listener;
    private AutoCompleteTextView mCheck_vip_text;
    private Button mFind_btn;
    /**
     * Rows shown by mAdapter; searches clear and refill this same list, then notify the adapter.
     */
    private List<POS_Customer> mData;
    private RecyclerView mRecyclerView;
    private VipSearchListAdapter mAdapter;
    /**
     * Set by a row tap or by a single-hit search, and reset to null at the start of each search so
     * confirm cannot return a pick from earlier results.
     */
    private POS_Customer selectedCustomer;
    private POS_CustomerRead pos_customerRead;
    /**
     * The local search in flight, if any, kept so a new search or onDestroy can cancel it.
     */
    private AsyncTask<String, Void, List<POS_Customer>> task2;

    /**
     * The list is stored as Serializable under "customers", and bindViews reads it back under that
     * same key.
     */
    public static VIPSearchListFragment newInstance(ArrayList<POS_Customer> customers) {
        Bundle args = new Bundle();
        args.putSerializable("customers", customers);
        VIPSearchListFragment fragment = new VIPSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_customerRead = new POS_CustomerRead();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCheck_vip_text = (AutoCompleteTextView) findViewById(R.id.check_vip_text);
        mFind_btn = (Button) findViewById(R.id.find_btn);
        // Relies on newInstance having put the list under "customers"; the cast is unchecked.
        mData = (List<POS_Customer>) getArguments().getSerializable("customers");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mAdapter = new VipSearchListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // A tap only marks the row; the user still has to confirm.
                setSelectPayType(position);
            }
        });
        mCheck_vip_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press starts one search rather than
                // one for the down and one for the up event; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        // performClick goes through the same listener as a real tap, so every
                        // search trigger ends in onMultiClick.
                        mFind_btn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        mFind_btn.setOnClickListener(this);
        mCheck_vip_text.requestFocus();
    }

    private void setSelectPayType(int position) {
        // Ignores a position past the end of the current list.
        if (position < mData.size()) {
            selectedCustomer = mData.get(position);
            mAdapter.setSelectedAndNotifyItemChanged(position);
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Id 10 is the one matched in onOptionsItemSelected.
        menu.add(0, 10, 0, "确认" + "F1").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 10) {
            confirm();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_F1) {
            // The key still passes to super.onKeyUp, so it is not consumed here.
            confirm();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void confirm() {
        if (selectedCustomer == null) {
            T.showShort("请选择要消费的会员");
        } else {
            if (listener != null) {
                listener.onClick(selectedCustomer);
            }
            // The dialog closes after a valid selection whether or not a listener is set.
            dismiss();
        }
    }


    @Override
    public void onMultiClick(View v) {
        if (mFind_btn == v) {
            findPosCust();
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * 会员查询
     */
    private void findPosCust() {
        // Clears the pick and the highlight (-1) first, so a search that finds nothing leaves
        // nothing to confirm.
        selectedCustomer = null;
        mAdapter.setSelected(-1);
        String key = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            if (C.isYun) {
                VersionRequest.getPosCustfeelist(getContext(), key, false, new DisposeDataListener<PosCustfeeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeBean posCustfeeBean) {
                        // The request cannot be cancelled; a reply after the dialog closed is dropped.
                        if (!isAdded()) return;
                        // With no hits the list keeps showing the previous rows, but none of them
                        // is selected.
                        if (posCustfeeBean.getPOS_Customer().size() == 0) {
                            T.showShort("没找到会员");
                        } else {
                            // A single hit skips the list: for example, a key that matches one
                            // member sets selectedCustomer, and confirm() passes it to the
                            // listener and closes the dialog.
                            if (posCustfeeBean.getPOS_Customer().size() == 1) {
                                selectedCustomer = posCustfeeBean.getPOS_Customer().get(0);
                                confirm();
                            } else {
                                // Two or more hits replace the rows; the user must tap one.
                                mData.clear();
                                mData.addAll(posCustfeeBean.getPOS_Customer());
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        if (!isAdded()) return;
                        // The fallback runs only while the fragment is still attached.
                        find();//云端请求失败时用本地库查询
                    }
                });
            } else {
                find();
            }
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
    }

    /**
     * 本地库模糊查询会员
     */
    private void find() {
        // Reads the key again instead of taking a parameter, so the remote-failure path searches
        // for whatever text is in the field when the failure arrives.
        String key = mCheck_vip_text.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // Cancels the previous query so two results cannot both refill the list; a cancelled
            // AsyncTask calls onCancelled rather than onPostExecute.
            if (task2 != null) {
                task2.cancel(true);
                task2 = null;
            }
            task2 = new AsyncTask<String, Void, List<POS_Customer>>() {

                @Override
                protected List<POS_Customer> doInBackground(String... strings) {
                    String key = strings[0];
                    // Runs on the background thread; only onPostExecute touches views and fields.
                    return pos_customerRead.fuzzy(key);
                }

                @Override
                protected void onPostExecute(List<POS_Customer> o) {
                    // Unlike the remote path, an empty local result goes to the else branch and
                    // leaves the list empty.
                    if (o.size() == 1) {
                        selectedCustomer = o.get(0);
                        confirm();
                    } else {
                        mData.clear();
                        mData.addAll(o);
                        mAdapter.notifyDataSetChanged();

                    }
                }
            };
            task2.execute(key);
        } else {
            T.showLong("请输入");
            mCheck_vip_text.requestFocus();
        }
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IME Go action starts a search the same way the Enter key does.
        mCheck_vip_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mFind_btn.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.vip_searchlist_fragment_dialog;
    }
}
