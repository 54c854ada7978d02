/*
 * Lists the point-redemption rules passed in by the host dialog, lets the cashier select items,
 * and on confirm deducts their summed points from the member's balance. Selection state and the
 * running sum live in VipCustexListAdapter, and each click pushes the new sum to the parent
 * VIPCustexUseFragment's label. Confirm validates, then either uploads negative-valued detail
 * records and, on success, saves positive-valued copies under the server's transaction code, or,
 * when C.isYun is false, builds a local 'E'-prefixed code from SharedPreferences and saves
 * directly. Both paths write the new balance through FrontProxy and call the parent's
 * updateAndClose.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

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
import com.evvitor.aibaopos.front.adapter.VipCustexListAdapter;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ItemRule;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailBean;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailResult;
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
    /**
     * Rules from the arguments; the adapter is built on this same list, so click positions index
     * into it.
     */
    private List<ItemRule> mData;
    private RecyclerView mRecyclerView;
    private VipCustexListAdapter mAdapter;
    /**
     * Parent dialog, captured in onAttach; receives point-sum updates and the final balance.
     */
    private VIPCustexUseFragment mVipCustexUseFragment;
    private POS_Customer pos_customer;

    /**
     * Both values travel as Serializable in the arguments Bundle and are read back in bindViews.
     */
    public static VIPCustexRuleFragment newInstance(ArrayList<ItemRule> itemRules, POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("itemRules", itemRules);
        args.putSerializable("pos_customer",pos_customer);
        VIPCustexRuleFragment fragment = new VIPCustexRuleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires this fragment to be added as a child of VIPCustexUseFragment; any
        // other host throws ClassCastException.
        mVipCustexUseFragment = ((VIPCustexUseFragment) getParentFragment());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Unchecked cast back to the list stored by newInstance.
        mData = (List<ItemRule>)  getArguments().getSerializable("itemRules");
        pos_customer=(POS_Customer) getArguments().getSerializable("pos_customer");
        mRecyclerView=(RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mAdapter = new VipCustexListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // Every row click goes to setSelectPayType with the adapter position.
        ItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        setSelectPayType(position);
                    }
                });
    }
    private void setSelectPayType(int pos) {
        // Ignores positions outside the rule list, such as a click arriving after the data shrank.
        if (pos < mData.size()) {
            mAdapter.setSelectedAndNotifyItemChanged(pos);
            // Sends the adapter's recomputed sum of all selected rules, not just the clicked one,
            // so the header always shows the total.
            mVipCustexUseFragment.updatePointValues(mAdapter.getSelectedSumPointValue());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_custex_rule;
    }


    @Override
    public void onConfirm() {
        // Checks run in order: nothing selected, non-positive total, then balance too small; each
        // shows a toast and returns without touching storage.
        if (mAdapter.getMap().size()==0){
            T.showShort("请选择需要兑换的商品");
            return;
        }
        if (mAdapter.getSelectedSumPointValue()<=0){
            T.showShort("积分值不能小于等于0");
            return;
        }
        // A missing balance object counts as 0, so any positive total is rejected as insufficient;
        // balance 500 with a selected total of 600 also stops here.
        int TTLPoints=pos_customer.getPos_custPointBalance()==null?0:pos_customer.getPos_custPointBalance().getTTLPoints();
        if (TTLPoints<mAdapter.getSelectedSumPointValue()){
            T.showShort("积分不足");
            return;
        }
        //在线
        if (C.isYun){
            // Selection and total are copied before the request, so the callback deducts exactly
            // what was uploaded even if the cashier changes the selection while waiting.
            final List<ItemRule> selected=new ArrayList<>(mAdapter.getSelectedItemRule());
            final int selectedSum=mAdapter.getSelectedSumPointValue();
            List<PosCustExItemDetailBean>list0= buildItemDetails(selected,pos_customer,"A");
            VersionRequest.posCustexitemdetail(getContext(), list0, new DisposeDataListener<PosCustExItemDetailResult>() {
                @Override
                public void onSuccess(PosCustExItemDetailResult responseObj) {
                    // Local records carry the transaction code the server returned.
                    List<POS_CustExItemDetail>list=buildItemDetailsSql(selected,pos_customer,responseObj.getData().getTransCode(),"A");
                    // New balance is the old balance minus the total captured at confirm time,
                    // e.g. 500 - 120 = 380.
                    int store_TTLPoints=pos_customer.getPos_custPointBalance().getTTLPoints()-selectedSum;
                    //存到本地
                    FrontProxy.instance().vipCustex(pos_customer, store_TTLPoints,list);
                    T.showShort("积分兑换操作成功");
                    // Closes the whole dialog; on failure below it stays open so the cashier can
                    // retry.
                    mVipCustexUseFragment.updateAndClose(store_TTLPoints);
                }

                @Override
                public void onFailure(OkHttpException okHttpException) {
                    String upDate=okHttpException.getEmsg();
                    T.showShort("积分兑换失败："+upDate);
                }
            });
        }
        //断网
        else {//TransCode：E200605
            //先取出本地标记
            long truthtTransCode = Sp.getTransCode();
            // The stored code's first six digits are read as its yyMMdd date; this needs a stored
            // value of at least six digits.
            String localdate=String.valueOf(truthtTransCode).substring(0,6);
            //获取当前日期
            String currentdate= DateUtil.parseDateToStr(new Date(), "yyMMdd");
            // Same day gives the next sequence number, e.g. yyMMdd0007 becomes yyMMdd0008; any
            // other day restarts at today's date followed by 0001.
            if (currentdate.equals(localdate)){
                //流水号自增
                truthtTransCode++;
            }else {//日期不一致更新日期(年月日)，序号在更新到新日期的第一天从1开始，其他状态都是直接自增
                truthtTransCode=Long.parseLong(currentdate+"0001");
            }
            // Saved before the records are built so the next offline redemption continues from
            // this number.
            Sp.setTransCode(truthtTransCode);
            // Offline codes are the number prefixed with 'E', setting them apart from
            // server-issued codes.
            List<POS_CustExItemDetail>list=buildItemDetailsSql(mAdapter.getSelectedItemRule(),pos_customer,"E"+truthtTransCode,"A");
            // Reads the adapter directly, since nothing asynchronous happens between validation
            // and this line.
            int store_TTLPoints=pos_customer.getPos_custPointBalance().getTTLPoints()-mAdapter.getSelectedSumPointValue();
            //存到本地
            FrontProxy.instance().vipCustex(pos_customer, store_TTLPoints,list);
            T.showShort("积分兑换操作成功");
            mVipCustexUseFragment.updateAndClose(store_TTLPoints);
        }
    }
    /**
     * 构建上传
     */
    private List<PosCustExItemDetailBean> buildItemDetails(List<ItemRule>itemRules, POS_Customer pos_customer,
                                                         String exChangeType) {
        // One upload record per selected rule, each with a fresh UUID and the current date and
        // time.
        List<PosCustExItemDetailBean>list=new ArrayList<>();
        for (ItemRule item:itemRules){
            PosCustExItemDetailBean detail = new PosCustExItemDetailBean();
            detail.setId(SqlUtils.getUUID());
            detail.setStoreId(pos_customer.getStoreId());
            detail.setPOSId("01");//默认
            detail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
            detail.setExchangeType("A");//积分兑换
            // Prefixing '-' makes the uploaded value a deduction, e.g. pointValue "20" becomes
            // -20.0; quantity is -1 to match.
            detail.setPointValue(Double.parseDouble("-"+item.getPointValue()));//负数
            detail.setCustId(pos_customer.getId());
            detail.setItemId(item.getItemId());
            detail.setPointRuleId(item.getExRuleId());
            detail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // Requires C.posStaff to be non-null.
            detail.setCreatedBy(C.posStaff.getId());
            detail.setExChangeQty(-1.0);
            detail.setItemCode(item.getItemCode());
            list.add(detail);
        }
        return list;
    }

    /**
     * 构建存储
     */
    private List<POS_CustExItemDetail> buildItemDetailsSql(List<ItemRule>itemRules, POS_Customer pos_customer, String
    TransCode,String exChangeType) {
        // Mirrors buildItemDetails for the local table, but with positive point value and quantity
        // plus the given transaction code.
        List<POS_CustExItemDetail>list=new ArrayList<>();
        for (ItemRule item:itemRules){
            POS_CustExItemDetail detail = new POS_CustExItemDetail();
            detail.setId(SqlUtils.getUUID());
            detail.setStoreId(pos_customer.getStoreId());
            detail.setPOSId("01");//默认
            detail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
            detail.setExchangeType("A");//积分兑换
            detail.setPointValue(Double.parseDouble(item.getPointValue()));//正数
            detail.setCustId(pos_customer.getId());
            detail.setItemId(item.getItemId());
            detail.setPointRuleId(item.getExRuleId());
            detail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            detail.setCreatedBy(C.posStaff.getId());
            detail.setTransCode(TransCode);
            detail.setExChangeQty(1.0);
            detail.setItemCode(item.getItemCode());
            list.add(detail);
        }
        return list;

    }


}
