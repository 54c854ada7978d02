/*
 * Shows, in a dialog, the coupons already applied, passed in as a HashMap through arguments and
 * drawn by CustCouponUseAdapter. Delete taps from the adapter, in either overload, are passed on
 * to this fragment's listener, and the clear button calls onClear. The fragment never edits the
 * map itself. updateData shows new data by building a new adapter and re-attaching the delete
 * callbacks. It uses mRecyclerView, so it must run after bindViews.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.CustCouponUseAdapter;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;

import java.util.HashMap;

/**
 * =====================================================
 *
 * @Class：已使用优惠券的显示列表
 */
public class CustCouponUseListFragment extends MyDialogFragment {

  /**
   * This empty map is replaced by the argument in bindViews.
   */
  private HashMap<String,Object> couponInfo = new HashMap();
  private MySwipeMenuRecyclerView mRecyclerView;
  private CustCouponUseAdapter mAdapter;
  private OnItemDeleteListener deleteListener;

  /**
   * The adapter decides which onDelete overload it calls; the fragment passes each one on
   * unchanged.
   */
  public interface OnItemDeleteListener {
    void onDelete(String type,String useNo, Object bean);
    void onDelete(String useNo, Object bean);
    void onClear();
  }

  public static CustCouponUseListFragment newInstance(HashMap<String, Object> couponInfo) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("couponInfo", couponInfo);
    CustCouponUseListFragment cartListFragment = new CustCouponUseListFragment();
    cartListFragment.setArguments(bundle);
    return cartListFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void bindViews() {
    super.bindViews();
    // The argument is cast without a check. newInstance is the only shown place that stores it.
    couponInfo = (HashMap<String, Object>) getArguments().getSerializable("couponInfo");
    mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
    mRecyclerView.setSwipeItemClickListener(null);

    // Single column. Any exception thrown during layout is caught and printed.
    GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 1) {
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

    mAdapter = new CustCouponUseAdapter(getContext(),couponInfo);
    mRecyclerView.setAdapter(mAdapter);
    // When no listener is set, delete taps are dropped here.
    mAdapter.setOnItemDeleteListener(new CustCouponUseAdapter.OnItemDeleteListener() {

      @Override
      public void onDelete(String type,String useNo, Object bean) {
        if (deleteListener != null) {
          deleteListener.onDelete(type,useNo, bean);
        }
      }

      @Override
      public void onDelete(String couponNo, Object bean) {
        if (deleteListener != null) {
          deleteListener.onDelete(couponNo, bean);
        }
      }

    });

    //全部删除
    findViewById(R.id.dialog_clear).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This only notifies the caller; the rows change only when new data comes back through
        // updateData.
        if (deleteListener != null) {
          deleteListener.onClear();
        }
      }
    });
  }

  /**
   * 刷新数据
   */
  public void updateData(HashMap<String,Object> couponInfo) {
    this.couponInfo = couponInfo;
    // The adapter receives the map when it is built, so new data means a new adapter rather than a
    // refresh of the old one.
    mAdapter = new CustCouponUseAdapter(getContext(),couponInfo);
    mRecyclerView.setAdapter(mAdapter);
    // The new adapter has no callbacks of its own, so the delete forwarding is attached again;
    // without it, deletes stop after an update.
    mAdapter.setOnItemDeleteListener(new CustCouponUseAdapter.OnItemDeleteListener() {

      @Override
      public void onDelete(String type,String useNo, Object bean) {
        if (deleteListener != null) {
          deleteListener.onDelete(type,useNo, bean);
        }
      }

      @Override
      public void onDelete(String couponNo, Object bean) {
        if (deleteListener != null) {
          deleteListener.onDelete(couponNo, bean);
        }
      }

    });
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cust_coupon_use_list_dialog;
  }

  @Override
  protected void initView() {
    super.initView();
  }

  public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
    // Only the first listener is kept and later calls are ignored.
    if (deleteListener == null){
      this.deleteListener = onItemDeleteListener;
    }
  }
}
