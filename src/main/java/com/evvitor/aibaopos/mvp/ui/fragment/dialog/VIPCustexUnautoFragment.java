/*
 * Lets the user redeem a typed number of points with a remark, without choosing items, as another
 * page of the parent VIPCustexUseFragment. Each edit of the point field sends the typed amount to
 * the parent, and hiding the page resets it to 0. On confirm the amount is checked against the
 * customer's balance. With C.isYun set it is posted to the server and then saved locally with the
 * server's transaction code; otherwise it is saved at once with a code built from the Sp counter.
 * The single record uses exchange type M, and the parent receives the reduced balance.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailBean;
import com.evvitor.aibaopos.http.bean.PosCustExItemDetailResult;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPCustexUnautoFragment extends MyFragment implements VIPCustexUseFragment.OnConfirmListener {
    private EditText et_point;
    private EditText et_remark;
    private VIPCustexUseFragment mVipCustexUseFragment;
    private POS_Customer pos_customer;

    public static VIPCustexUnautoFragment newInstance(POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("pos_customer", pos_customer);
        VIPCustexUnautoFragment fragment = new VIPCustexUnautoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_custex_unauto;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every point update and the final close go through this parent; attaching under any other
        // parent type makes the cast throw.
        mVipCustexUseFragment = (VIPCustexUseFragment) getParentFragment();
    }

    @Override
    protected void bindViews() {
        et_point = (EditText) findViewById(R.id.et_point);
        et_remark = (EditText) findViewById(R.id.et_remark);

        pos_customer = (POS_Customer) getArguments().getSerializable("pos_customer");
    }

    @Override
    protected void initView() {
        et_point.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text reports 0; otherwise the text is parsed as an integer on every edit,
                // so typing 8 then 0 sends 8 and then 80. Text that is not an integer makes
                // Integer.valueOf throw.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mVipCustexUseFragment.updatePointValues(Integer.valueOf(editable.toString()));
                } else {
                    mVipCustexUseFragment.updatePointValues(0);
                }
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the visible page reports its typed amount; hiding the page, or leaving the field
        // empty, sets the parent's total to 0.
        if (!hidden && !TextUtils.isEmpty(et_point.getText())) {
            mVipCustexUseFragment.updatePointValues(Integer.valueOf(et_point.getText().toString()));
        } else {
            mVipCustexUseFragment.updatePointValues(0);
        }
    }

    @Override
    public void onConfirm() {
        // Checks run in order: empty field, then an amount of 0 or less, then an amount above the
        // balance, with a missing balance object counted as 0. The first failing check shows its
        // message and nothing is saved.
        if (TextUtils.isEmpty(et_point.getText())) {
            T.showShort("请选择需要兑换的积分");
        } else if (Integer.parseInt(et_point.getText().toString()) <= 0) {
            T.showShort("积分值不能小于等于0");
        } else if ((pos_customer.getPos_custPointBalance() != null ? pos_customer.getPos_custPointBalance().getTTLPoints() : 0) < Integer.parseInt(et_point.getText().toString())) {
            T.showShort("积分不足");
        } else {
            if (C.isYun) {
                // Both texts are read once here, so the callback saves the same amount and remark
                // that were sent even if the fields change while the request is pending.
                final String pointText = et_point.getText().toString();
                final String remarkText = et_remark.getText().toString();
                List<PosCustExItemDetailBean> map = new ArrayList<>();
                // One record of type M is sent; a typed 80 goes to the server as -80.0 with
                // quantity -1.
                map.add(buildItemDetail(pointText, pos_customer,
                        remarkText, "M"));
                VersionRequest.posCustexitemdetail(getContext(), map, new DisposeDataListener<PosCustExItemDetailResult>() {
                    @Override
                    public void onSuccess(PosCustExItemDetailResult posCustExItemDetailResult) {
                        List<POS_CustExItemDetail> sqlMap = new ArrayList<>();
                        sqlMap.add(buildItemDetailSql(pointText, pos_customer,
                                remarkText, posCustExItemDetailResult.getData().getTransCode(), "M"));
                        //计算结果
                        POS_Customer customer = pos_customer;
                        // New balance is the balance minus the typed amount, e.g. 500 − 80 = 420.
                        // The amount is the one captured when the request was sent.
                        int ttlPoints = pos_customer.getPos_custPointBalance().getTTLPoints() - Integer.parseInt(pointText);
                        // The local row and the new balance are written together; the parent then
                        // shows that balance and closes.
                        FrontProxy.instance().vipCustex(customer, ttlPoints, sqlMap);

                        T.showShort("积分兑换操作成功");
                        mVipCustexUseFragment.updateAndClose(ttlPoints);
                    }

                    @Override
                    public void onFailure(OkHttpException okHttpException) {
                        // On failure no row or balance is written and updateAndClose is not
                        // called.
                        T.showShort("积分兑换失败：" + okHttpException.getEmsg());
                    }
                });
            } else {
                //根据sp  设置  transCode
                long lastTransCode = Sp.getTransCode();
                // Same daily counter as item redemption. A matching yyMMdd prefix adds one, and a
                // new day restarts at the date followed by 0001. The stored value needs at least
                // six digits for substring.
                String lastDate = String.valueOf(lastTransCode).substring(0, 6);
                String nowDate = DateUtil.parseDateToStr(new Date(), "yyMMdd");
                if (nowDate.equals(lastDate)) {
                    //相同
                    lastTransCode += 1;
                } else {
                    //不相同
                    lastTransCode = Long.parseLong(nowDate + "0001");
                }
                // Saved before the record is built, so the next exchange continues from this
                // number.
                Sp.setTransCode(lastTransCode);
                List<POS_CustExItemDetail> sqlMap = new ArrayList<>();
                // Offline, the fields are read directly at confirm time, and the record's code is
                // E plus the counter.
                sqlMap.add(buildItemDetailSql(et_point.getText().toString(), pos_customer,
                        et_remark.getText().toString(), "E" + lastTransCode, "M"));
                //计算结果
                POS_Customer customer = pos_customer;
                int ttlPoints = pos_customer.getPos_custPointBalance().getTTLPoints() - Integer.parseInt(et_point.getText().toString());
                FrontProxy.instance().vipCustex(customer, ttlPoints, sqlMap);

                T.showShort("积分兑换操作成功");
                mVipCustexUseFragment.updateAndClose(ttlPoints);
            }
        }

    }


    /**
     * Server bean for a manual exchange: no item or rule ids, the given exchange type and remark,
     * a fresh UUID, current date and timestamp, and the typed amount negated with quantity -1.
     */
    private PosCustExItemDetailBean buildItemDetail(String pointValues, POS_Customer pos_customer, String remark, String exchangeType) {
        PosCustExItemDetailBean posCustExItemDetail = new PosCustExItemDetailBean();
        posCustExItemDetail.setId(SqlUtils.getUUID());
        posCustExItemDetail.setStoreId(pos_customer.getStoreId());
        posCustExItemDetail.setPOSId(C.POSId);
        posCustExItemDetail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        posCustExItemDetail.setExchangeType(exchangeType);
        posCustExItemDetail.setPointValue(Double.parseDouble("-" + pointValues));
        posCustExItemDetail.setCustId(pos_customer.getId());
        posCustExItemDetail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        posCustExItemDetail.setCreatedBy(C.posStaff.getId());
        posCustExItemDetail.setRemark(remark);
        posCustExItemDetail.setExChangeQty(-1);
        return posCustExItemDetail;
    }

    /**
     * Local counterpart with the amount and quantity positive, its own new UUID, and the
     * transaction code from the server or the counter.
     */
    private POS_CustExItemDetail buildItemDetailSql(String pointValues, POS_Customer pos_customer,
                                                    String remark, String transcode, String exchangeType) {
        POS_CustExItemDetail posCustExItemDetail = new POS_CustExItemDetail();
        posCustExItemDetail.setId(SqlUtils.getUUID());
        posCustExItemDetail.setStoreId(pos_customer.getStoreId());
        posCustExItemDetail.setPOSId(C.POSId);
        posCustExItemDetail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        posCustExItemDetail.setExchangeType(exchangeType);
        posCustExItemDetail.setPointValue(Double.parseDouble(pointValues));
        posCustExItemDetail.setCustId(pos_customer.getId());
        posCustExItemDetail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        posCustExItemDetail.setCreatedBy(C.posStaff.getId());
        posCustExItemDetail.setRemark(remark);
        posCustExItemDetail.setTransCode(transcode);
        posCustExItemDetail.setExChangeQty(1);
        return posCustExItemDetail;
    }
}
