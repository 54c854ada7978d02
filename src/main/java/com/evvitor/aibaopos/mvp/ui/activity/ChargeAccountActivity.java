/*
 * Lists one customer's charge-account orders from the server, page by page, filtered by a date
 * range and a status chosen from a drop-down. query() raises currentPage before each request. The
 * date picker, the status filter and a successful pay result first set currentPage to 0, so the
 * next call loads page 1 and replaces the list, while load-more just asks for the next page.
 * requestId tags each request so that only the newest response is applied. The selected orders,
 * plus the print switch, go to ChargePayActivity, and a RESULT_OK from it reloads from page 1.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccountQuickAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChargeAccountActivity extends MyActivity implements XCDropDownListView.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ChargeAccountQuickAdapter mAdapter;
    private List<ChargeAccount> mData;
    private RecyclerView recyclerView;
    private EditText mStart, mEnd;
    private TextView mCustName;
    private XCDropDownListView dropStatus;
    private ArrayList<String> list = new ArrayList<>();
    private String transStatus = "";
    /**
     * Number of the page last requested. 0 means nothing has been requested, so the next query()
     * asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Number of the last page that returned records. A failed request rolls currentPage back to
     * it.
     */
    private int lastPage;
    /**
     * Increases with every request, so only the response to the newest one is applied.
     */
    private int requestId;
    private POS_Customer pos_customer;
    private ImageView select_all;
    private Button btn_confirm;
    /**
     * Number of records asked for per request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code for ChargePayActivity. onActivityResult reloads the list only for this code.
     */
    public static final int REQUESTCODE_PAY = 1001;
    public static final int requestCode = 3001;
    private Switch aSwitch;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chargeaccount;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);
        mCustName = (TextView) findViewById(R.id.CustName);
        dropStatus = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        select_all = (ImageView) findViewById(R.id.select_all);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                //解决recyclerView闪退问题
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(manager);
        //设置分割线
        recyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));

        // The adapter holds this same list. query() changes it in place and then calls
        // notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new ChargeAccountQuickAdapter(R.layout.item_chargeaccount, mData,this);
        recyclerView.setAdapter(mAdapter);
       // Keeps the select-all icon in step with the adapter's selection after any full or ranged
       // change notice.
       mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
           @Override
           public void onChanged() {
               select_all.setSelected(mAdapter.isSelectAll());
           }

           @Override
           public void onItemRangeChanged(int positionStart, int itemCount) {
               select_all.setSelected(mAdapter.isSelectAll());
           }

       });

        select_all.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        aSwitch = (Switch) findViewById(R.id.print);
        // The switch starts from the saved preference, every toggle is written back at once, and
        // confirm passes its current state on.
        aSwitch.setChecked(Sp.isPrintCharge());
        aSwitch.setOnCheckedChangeListener((compoundButton, b) -> Sp.setPrintCharge(b));
        // Load-more calls query() without resetting currentPage, so it fetches the next page.
        mAdapter.setOnLoadMoreListener(this,recyclerView);
        mAdapter.setOnItemClickListener(new ChargeAccountQuickAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ChargeAccount chargeAccount) {

            }
        });

    }


    @Override
    protected void initView() {
        // The "pos_customer" extra must be present, since it is dereferenced here and its id and
        // code go into every request.
        pos_customer = (POS_Customer) getIntent().getSerializableExtra("pos_customer");
        // The mobile number is shown in brackets after the name only when it is not empty.
        if (TextUtils.isEmpty(pos_customer.getCustMobile()))
            mCustName.setText("赊账人：" + pos_customer.getCustName());
        else
            mCustName.setText("赊账人：" + pos_customer.getCustName() + "（" + pos_customer.getCustMobile() + "）");
        initTime();
        initDrap();
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Select-all works as a toggle: when everything is already selected it clears the
                // selection, otherwise it selects all.
                if (mAdapter.isSelectAll()) {
                    mAdapter.clearSelected();
                } else {
                    mAdapter.selectAll();
                }
                break;

            case R.id.btn_confirm:
                // At least one order must be selected before paying.
                if (mAdapter.getSelectedData().size()==0){
                    T.showShort("请选择赊账订单");
                    return;
                }
                // The cast requires getSelectedData to return an ArrayList instance.
                ChargePayActivity.launch(this, pos_customer, (ArrayList<ChargeAccount>) mAdapter.getSelectedData(), aSwitch.isChecked(), REQUESTCODE_PAY);
                break;

            default:
                super.onMultiClick(v);
                break;
        }
    }

    private void query() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        long startTime = DateUtil.parseStrToDate(start, "yyyy-MM-dd").getTime();
        long endTime = DateUtil.parseStrToDate(end, "yyyy-MM-dd").getTime();
        // Equal start and end dates pass the check. A reversed range returns before currentPage is
        // raised, so the paging state stays as it was.
        if (startTime > endTime) {
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        currentPage++;
        // The callbacks capture this id. If a newer query has started by the time a response
        // arrives, requestId no longer matches and the response is dropped.
        final int id = ++requestId;
        VersionRequest.getCustChargeList(this,  startTime,  endTime, pos_customer.getId(), pos_customer.getCustCode(), transStatus, currentPage, PAGE_SIZE
                , new DisposeDataListener<ChargeAccountBean>() {
                    @Override
                    public void onSuccess(ChargeAccountBean responseObj) {
                        if (id != requestId) return;

                        // Page 1 replaces the list and clears the selection, and later pages are
                        // appended.
                        if (currentPage == 1) {
                            mData.clear();
                            mAdapter.clearSelected();
                        }
                        // A missing or empty page ends load-more. currentPage stays raised, and
                        // lastPage is not updated.
                        if (responseObj == null || responseObj.getRecords() == null || responseObj.getRecords().size() == 0) {
                            mAdapter.loadMoreEnd(false);
                            return;
                        }

                        mData.addAll(responseObj.getRecords());
                        mAdapter.notifyDataSetChanged();
                        mAdapter.loadMoreComplete();
                        // Recorded only after records arrive, so a failure rolls back to the last
                        // page that really loaded.
                        lastPage = currentPage;

                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        if (id != requestId) return;
                        T.showShort("获取赊帐明细失败："+reasonObj.getEmsg());
                        // For example, pages 1 and 2 loaded and page 3 failed: currentPage returns
                        // to 2, so a retry asks for page 3 again. A failed page 1 returns to 0.
                        currentPage = currentPage == 1 ? 0 : lastPage;
                        mAdapter.loadMoreFail();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pay result reloads, and it starts again from page 1 so paid orders are
        // fetched afresh.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUESTCODE_PAY:
                    currentPage=0;
                    query();
                    break;
            }

    }

    private void initTime() {
        Calendar instance = Calendar.getInstance();
        // The same Calendar is changed next, so the end field has to be filled before the year is
        // moved back.
        mEnd.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mEnd);
            }
        });


        // The start defaults to the same day one year earlier. For example, an end of 2020-05-10
        // gives a start of 2019-05-10.
        instance.set(Calendar.YEAR,instance.get(Calendar.YEAR)-1);
        mStart.setText(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                dateDialog(mStart);
            }
        });

    }

    private void dateDialog(EditText et) {
        Calendar instance = Calendar.getInstance();
        // The picker opens on the date already in the field.
        instance.setTime(DateUtil.parseStrToDate(et.getText().toString(), "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker DatePicker, int year, int month, int dayOfMonth) {
                // Choosing a date reloads the list from page 1 with the new range.
                et.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                currentPage=0;
                query();
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }


    private void initDrap() {
        // The position comments on these lines are the indexes that onItemClick maps to status
        // codes.
        list.add("全部"); //0
        list.add("未还款");//1
        list.add("部分还款");//2
        list.add("已还款");//3
        list.add("已作废");//4
        list.add("未还&部分还款");//5

        dropStatus.setItemsData(list);
        dropStatus.setOnItemClickListener(this);
        // The last entry is preselected as the starting filter.
        dropStatus.selectItem(list.size() - 1);
    }


    @Override
    public void onItemClick(int position) {
        // For example, position 2 sends "3", and position 5 sends "0,3", which joins the codes of
        // positions 1 and 2. A position not listed keeps the previous transStatus but still
        // reloads.
        switch (position) {
            case 0:
                transStatus = "";
                break;
            case 1:
                transStatus = "0";
                break;
            case 2:
                transStatus = "3";
                break;
            case 3:
                transStatus = "1";
                break;
            case 4:
                transStatus = "2";
                break;
            case 5:
                transStatus = "0,3";
                break;
        }
        currentPage = 0;
        query();
    }

    @Override
    public void onLoadMoreRequested() {
        query();
    }
}
