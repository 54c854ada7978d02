/*
 * Shows a dialog listing a member's coupons for selection. A newInstance factory packs the
 * customer, and optionally the single-select flag and a sales payment, into arguments. bindViews
 * reads them, sets up a grid with one column on phones and two otherwise, and binds an adapter
 * over custCouponListShow. Coupons are fetched only for cloud stores of certain version types. A
 * coupon whose number equals the payment's transaction id starts out selected. The confirm button
 * passes selectBean, which the adapter's callback keeps current, to the listener.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.mvp.ui.adapter.CustCouponAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * =====================================================
 *
 * @Class：优惠券选择列表
 */
public class CustCouponListFragment extends MyDialogFragment {

  private POS_Customer posCustomer;
  private POS_SalesPay posSalesPay;
  private MySwipeMenuRecyclerView mRecyclerView;
  private CustCouponAdapter mAdapter;
  private OnItemSelectListener selectListener;
  private TextView custName;
  /**
   * Starts as true and is replaced by the argument in bindViews.
   */
  private boolean isSingleSelect = true; // 是否单选
  //选中的项（多选）
  private List<CouponPageBean.CustCoupon> selectBean = new ArrayList<>();
  //原始的会员优惠券数据
  private List<CouponPageBean.CustCoupon> custCouponListOrg = new ArrayList<>();
  //显示的会员优惠券数据
  private List<CouponPageBean.CustCoupon> custCouponListShow = new ArrayList<>();
  private CheckBox noShowExpired;
  private CheckBox noShowUsed;

  public interface OnItemSelectListener {
    void onSelect(List<CouponPageBean.CustCoupon> selectBean);
  }

  /**
   * No isSingleSelect key is stored, so bindViews falls back to single select.
   */
  public static CustCouponListFragment newInstance(POS_Customer posCustomer) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("customer", posCustomer);
    CustCouponListFragment couponListFragment = new CustCouponListFragment();
    couponListFragment.setArguments(bundle);
    return couponListFragment;
  }

  public static CustCouponListFragment newInstance(POS_Customer posCustomer, boolean isSingleSelect) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("customer", posCustomer);
    // The flag is stored boxed as a Serializable. getBoolean still reads it back, because Bundle
    // keeps every value in one map and casts on read.
    bundle.putSerializable("isSingleSelect", isSingleSelect);
    CustCouponListFragment couponListFragment = new CustCouponListFragment();
    couponListFragment.setArguments(bundle);
    return couponListFragment;
  }

  /**
   * The payment is used only to preselect the coupon it already paid with.
   */
  public static CustCouponListFragment newInstance(POS_Customer posCustomer, boolean isSingleSelect, POS_SalesPay salesPay) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("customer", posCustomer);
    bundle.putSerializable("isSingleSelect", isSingleSelect);
    bundle.putSerializable("salesPay", salesPay);
    CustCouponListFragment couponListFragment = new CustCouponListFragment();
    couponListFragment.setArguments(bundle);
    return couponListFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void bindViews() {
    super.bindViews();
    // Every factory stores a customer, and the line that sets custName uses it without a null
    // check.
    posCustomer = (POS_Customer) getArguments().getSerializable("customer");
    isSingleSelect = getArguments().getBoolean("isSingleSelect", true);
    // This is null when one of the first two factories was used, and then nothing is preselected.
    posSalesPay = (POS_SalesPay) getArguments().getSerializable("salesPay");
    custName = findViewById(R.id.custName);
    custName.setText(posCustomer.getCustName() + "(" + posCustomer.getCustCode() + ")");
    mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
    mRecyclerView.setSwipeItemClickListener(null);

    // Any exception thrown while laying out children is caught and printed instead of crashing the
    // list.
    GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), isPhone() ? 1 : 2) {
      @Override
      public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
          super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));

    // The current selection list is handed over by reference. The fragment does not close itself
    // here.
    findViewById(R.id.find_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (selectListener != null) {
          selectListener.onSelect(selectBean);
        }
      }
    });

    noShowExpired = findViewById(R.id.noShowExpired);
    noShowUsed = findViewById(R.id.noShowUsed);

    // The adapter shares custCouponListShow, so the clear and addAll in getCustCouponPage change
    // what it shows.
    mAdapter = new CustCouponAdapter(custCouponListShow, isSingleSelect);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemSelectListener(new CustCouponAdapter.OnItemSelectListener() {
      @Override
      public void onSelect(int type, boolean selected, List<CouponPageBean.CustCoupon> select) {
        // The adapter's own selection list replaces selectBean, including the preselected entries
        // that came from the fetch.
        selectBean = select;
        mAdapter.setSelectPosition(type);
      }
    });
    // For any other store, no request is made and the list stays empty.
    if (C.isYun &&
        ("professional".equals(C.storeVersionType) ||
            "enterprise".equals(C.storeVersionType) ||
            "business".equals(C.storeVersionType) ||
            "businesschain".equals(C.storeVersionType))) {
      getCustCouponPage();
    }

  }

  private void getCustCouponPage() {
    VersionRequest.custCouponPage(getContext(), posCustomer.getId(), new DisposeDataListener<CouponPageBean>() {
      @Override
      public void onSuccess(CouponPageBean responseObj) {
        // A null response or null records counts as a failure and shows a toast instead.
        if (responseObj != null && responseObj.getRecords() != null) {
          // Both lists are cleared first so that a repeated fetch replaces rows instead of
          // appending them.
          custCouponListOrg.clear();
          custCouponListShow.clear();
          custCouponListOrg.addAll(responseObj.getRecords());
          for (int i = 0; i < custCouponListOrg.size(); i++) {
            CouponPageBean.CustCoupon coupon = custCouponListOrg.get(i);
            // Example: a payment whose transaction id matches a coupon's number puts that coupon
            // into selectBean, so it shows as already chosen.
            if (posSalesPay != null && posSalesPay.getPayTransId().equals(coupon.getCouponNo())) {
              selectBean.add(coupon);
            }
            // Every fetched coupon is shown. No filtering is applied between the original list and
            // the shown list.
            custCouponListShow.add(coupon);
          }
          //是否存在数据
          if (custCouponListShow.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
          } else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
          }
          Log.e("CouponListDialog", JSONObject.toJSONString(selectBean));
          Log.e("CouponListDialog", JSONObject.toJSONString(custCouponListShow));
          // The preselection is pushed to the adapter after the shown list is filled.
          mAdapter.setSelectItem(selectBean);
        } else {
          T.showShort("获取优惠券失败");
        }
      }

      @Override
      public void onFailure(OkHttpException e) {
        T.showShort("获取优惠券失败：" + e.getEmsg());
      }
    });
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cust_coupon_list_fragment_dialog;
  }

  @Override
  protected void initView() {
    super.initView();
  }

  public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
    // Only the first listener is kept and later calls are ignored.
    if (selectListener == null) {
      selectListener = onItemSelectListener;
    }
  }

}
