/*
 * Lets the user redeem loyalty points for items picked from a list of exchange rules, as one page
 * inside a parent VIPCustexUseFragment that shows the running point total and closes the dialog.
 * Clicking an item updates the adapter's selection and pushes the selected sum to the parent. When
 * the parent confirms, onConfirm checks that sum against the customer's balance. With C.isYun set,
 * the exchange is first posted to the server and the returned transaction code goes into the local
 * rows; otherwise a code is built from a daily counter kept in Sp. Either way FrontProxy stores
 * the rows with the reduced balance, and the parent receives the new total.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailBean;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailResult;
import com.evvitor.aibaopos.mvp.ui.adapter.VipCustexListAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPCustexRuleFragment extends MyFragment implements VIPCustexUseFragment.OnConfirmListener {
    private RecyclerView mRecyclerView;
    private VIPCustexUseFragment mVipCustexUseFragment;
    private VipCustexListAdapter mAdapter;
    /**
     * Exchange rules read from the arguments; the same list backs the adapter, so a click position
     * indexes both.
     */
    private List<ItemRule> mData;
    private POS_Customer pos_customer;

    /**
     * Both values go into the arguments bundle as Serializable under these keys, and bindViews
     * reads them back, so they survive re-creation of the fragment.
     */
    public static VIPCustexRuleFragment newInstance(ArrayList<ItemRule> itemRules, POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("itemRules", itemRules);
        args.putSerializable("pos_customer", pos_customer);
        VIPCustexRuleFragment fragment = new VIPCustexRuleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_custex_rule;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a VIPCustexUseFragment or this cast throws; every point update and
        // the final close go through this reference.
        mVipCustexUseFragment = (VIPCustexUseFragment) getParentFragment();
    }

    @Override
    protected void bindViews() {
        mData = (List<ItemRule>) getArguments().getSerializable("itemRules");
        pos_customer = (POS_Customer) getArguments().getSerializable("pos_customer");

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#bbbbbb")));
        mAdapter = new VipCustexListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);
            }
        });

    }

    /**
     * Marks the clicked row in the adapter, then sends the adapter's summed point value of all
     * selected rows to the parent so its displayed total stays in step. A position not below
     * mData.size() is ignored.
     */
    private void setSelectPayType(int position) {
        if (position < mData.size()) {
            mAdapter.setSelectedAndNotifyItemChanged(position);
            mVipCustexUseFragment.updatePointValues(mAdapter.getSelectedSumPointValue());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the visible page reports a total: when shown with at least one selection the parent
        // gets the sum, and when hidden or with nothing selected it gets 0.
        if (!hidden && mAdapter.getMap().size() != 0) {
            mVipCustexUseFragment.updatePointValues(mAdapter.getSelectedSumPointValue());
        } else {
            mVipCustexUseFragment.updatePointValues(0);
        }
    }

    @Override
    public void onConfirm() {
        // Checks run in order: nothing selected, then a sum of 0 or less, then a balance below the
        // sum. A missing balance object counts as 0, so a balance of 100 against a selected sum of
        // 120 shows the third message and saves nothing.
        if (mAdapter.getMap().size() == 0) {
            T.showShort("请选择需要兑换的商品");
        } else if (mAdapter.getSelectedSumPointValue() <= 0) {
            T.showShort("积分值不能小于等于0");
        } else if ((pos_customer.getPos_custPointBalance() != null ? pos_customer.getPos_custPointBalance().getTTLPoints() : 0) < mAdapter.getSelectedSumPointValue()) {
            T.showShort("积分不足");
        } else {
            if (C.isYun) {
                // Selection and sum are copied before the asynchronous request, so the rows saved
                // on success match what was sent even if the selection changes while it is
                // pending.
                final List<ItemRule> selectedData = new ArrayList<>(mAdapter.getSelectedData());
                final int selectedSum = mAdapter.getSelectedSumPointValue();
                // Server rows carry the point value negated with quantity -1; a rule worth 30 is
                // sent as -30.0.
                List<PosCustExItemDetailBean> map = buildItemDetails(selectedData,
                        pos_customer, "A");
                VersionRequest.posCustexitemdetail(getContext(), map, new DisposeDataListener<PosCustExItemDetailResult>() {
                    @Override
                    public void onSuccess(PosCustExItemDetailResult posCustExItemDetailResult) {
                        //sql数据
                        List<POS_CustExItemDetail> sqlMap = buildItemDetailsSql(selectedData,
                                pos_customer, posCustExItemDetailResult.getData().getTransCode(), "A");
                        //计算结果
                        POS_Customer customer = pos_customer;
                        // New balance uses the sum captured at request time, e.g. 500 − 120 = 380,
                        // which is both stored and passed to the parent.
                        int ttlPoints = pos_customer.getPos_custPointBalance().getTTLPoints() - selectedSum;
                        FrontProxy.instance().vipCustex(customer, ttlPoints, sqlMap);

                        T.showShort("积分兑换操作成功");
                        mVipCustexUseFragment.updateAndClose(ttlPoints);
                    }

                    @Override
                    public void onFailure(OkHttpException okHttpException) {
                        // Nothing is stored on failure and updateAndClose is not called, so only
                        // the server's message is shown.
                        T.showShort("积分兑换失败：" + okHttpException.getEmsg());
                    }
                });
            } else {
                //根据sp  设置  transCode
                long lastTransCode = Sp.getTransCode();
                // The first six digits of the stored counter are its yyMMdd date. If they equal
                // today's, the counter goes up by one (…0007 becomes …0008); otherwise it restarts
                // at today's date followed by 0001, giving one running sequence per day. The
                // stored value needs at least six digits or substring throws.
                String lastDate = String.valueOf(lastTransCode).substring(0, 6);
                String nowDate = DateUtil.parseDateToStr(new Date(), "yyMMdd");
                if (nowDate.equals(lastDate)) {
                    //相同
                    lastTransCode += 1;
                } else {
                    //不相同
                    lastTransCode = Long.parseLong(nowDate + "0001");
                }
                // The counter is saved before the rows are built, so the next exchange continues
                // from this number.
                Sp.setTransCode(lastTransCode);
                //sql数据
                List<POS_CustExItemDetail> sqlMap = buildItemDetailsSql(mAdapter.getSelectedData(),
                        pos_customer, "E" + lastTransCode, "A");

                POS_Customer customer = pos_customer;
                int ttlPoints = pos_customer.getPos_custPointBalance().getTTLPoints() - mAdapter.getSelectedSumPointValue();
                FrontProxy.instance().vipCustex(customer, ttlPoints, sqlMap);

                T.showShort("积分兑换操作成功");
                mVipCustexUseFragment.updateAndClose(ttlPoints);
            }
        }

    }

    /**
     * Builds one server bean per selected rule. Each gets a fresh UUID, today's date and a
     * timestamp from the current clock, the POS and staff ids from C, and the rule's point value
     * negated with quantity -1. A point value that is not numeric makes Double.parseDouble throw.
     */
    private List<PosCustExItemDetailBean> buildItemDetails(List<ItemRule> itemRules, POS_Customer pos_customer, String exchangeType) {
        List<PosCustExItemDetailBean> custex = new ArrayList<>();
        for (ItemRule itemRule : itemRules) {
            PosCustExItemDetailBean posCustExItemDetail = new PosCustExItemDetailBean();
            posCustExItemDetail.setId(SqlUtils.getUUID());
            posCustExItemDetail.setStoreId(pos_customer.getStoreId());
            posCustExItemDetail.setPOSId(C.POSId);
            posCustExItemDetail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
            posCustExItemDetail.setExchangeType("A");
            posCustExItemDetail.setPointValue(Double.parseDouble("-" + itemRule.getPointValue()));
            posCustExItemDetail.setCustId(pos_customer.getId());
            posCustExItemDetail.setItemId(itemRule.getItemId());
            posCustExItemDetail.setPointRuleId(itemRule.getExRuleId());
            posCustExItemDetail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            posCustExItemDetail.setCreatedBy(C.posStaff.getId());
            posCustExItemDetail.setExChangeQty(-1);
            posCustExItemDetail.setItemCode(itemRule.getItemCode());
            custex.add(posCustExItemDetail);
        }
        return custex;
    }

    /**
     * Builds the matching local rows with the same fields, but with the point value and quantity
     * positive and the given transaction code attached. Each row gets its own new UUID, separate
     * from the id in the server bean.
     */
    private List<POS_CustExItemDetail> buildItemDetailsSql(List<ItemRule> itemRules, POS_Customer
            pos_customer, String transcode, String exchangeType) {
        List<POS_CustExItemDetail> custex = new ArrayList<>();
        for (ItemRule itemRule : itemRules) {
            POS_CustExItemDetail posCustExItemDetail = new POS_CustExItemDetail();
            posCustExItemDetail.setId(SqlUtils.getUUID());
            posCustExItemDetail.setStoreId(pos_customer.getStoreId());
            posCustExItemDetail.setPOSId(C.POSId);
            posCustExItemDetail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
            posCustExItemDetail.setExchangeType("A");
            posCustExItemDetail.setPointValue(Double.parseDouble(itemRule.getPointValue()));
            posCustExItemDetail.setCustId(pos_customer.getId());
            posCustExItemDetail.setItemId(itemRule.getItemId());
            posCustExItemDetail.setPointRuleId(itemRule.getExRuleId());
            posCustExItemDetail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            posCustExItemDetail.setCreatedBy(C.posStaff.getId());
            posCustExItemDetail.setTransCode(transcode);
            posCustExItemDetail.setExChangeQty(1);
            posCustExItemDetail.setItemCode(itemRule.getItemCode());
            custex.add(posCustExItemDetail);
        }
        return custex;
    }

}
