/*
 * Lets the cashier type a point amount and remark to deduct from the member's balance without
 * choosing a rule, serving as the second tab of VIPCustexUseFragment. On confirm the input is
 * validated, then sent as a single upload record with exchange type 'M'; on success a matching
 * local record is saved under the server's transaction code. When C.isYun is false the record
 * instead gets a locally generated 'E'-prefixed code from SharedPreferences. Both paths store the
 * new balance through FrontProxy and hand it to the parent's updateAndClose.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
    /**
     * Point amount input; its text must parse as an int, or confirm throws NumberFormatException.
     */
    private EditText et_point;
    private EditText et_remark;
    /**
     * Parent dialog set in onAttach; gets the resulting balance when a redemption succeeds.
     */
    private VIPCustexUseFragment mVipCustexUseFragment;
    private POS_Customer pos_customer;



    public static VIPCustexUnautoFragment newInstance(POS_Customer pos_customer) {
        Bundle args = new Bundle();
        args.putSerializable("pos_customer",pos_customer);
        VIPCustexUnautoFragment fragment = new VIPCustexUnautoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Works only when hosted as a child of VIPCustexUseFragment; otherwise the cast throws.
        mVipCustexUseFragment = ((VIPCustexUseFragment) getParentFragment());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        et_point=(EditText) findViewById(R.id.et_point);
        et_remark=(EditText) findViewById(R.id.et_remark);
        pos_customer=(POS_Customer) getArguments().getSerializable("pos_customer");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_custex_unauto;
    }
    @Override
    public void onConfirm() {
        // Validation order: empty input, non-positive amount, amount over balance; each failure
        // shows a toast and leaves everything unchanged.
        if (TextUtils.isEmpty(et_point.getText())){
            T.showShort("请选择需要兑换的积分");
            return;
        }
        if (Integer.parseInt(et_point.getText().toString())<=0){
            T.showShort("积分值不能小于等于0");
            return;
        }
        // Assumes the customer has a point balance object; with balance 300, input 350 is rejected
        // while 300 is allowed and leaves 0.
        if (Integer.parseInt(et_point.getText().toString())>pos_customer.getPos_custPointBalance().getTTLPoints()){
            T.showShort("积分余额不足");
            return;
        }
        //在线
        if (C.isYun){
            List<PosCustExItemDetailBean>list0=new ArrayList<>();
            // Captured as finals so the callback records exactly the uploaded values even if the
            // fields are edited during the request.
            final String points=et_point.getText().toString();
            final String remark=et_remark.getText().toString();
            list0.add(buildItemDetail(points,pos_customer,remark,"M"));
            VersionRequest.posCustexitemdetail(getContext(), list0, new DisposeDataListener<PosCustExItemDetailResult>() {
                @Override
                public void onSuccess(PosCustExItemDetailResult responseObj) {
                    List<POS_CustExItemDetail>list=new ArrayList<>();
                    // The stored points and remark are the values that were uploaded.
                    list.add(buildItemDetailSql(points,pos_customer,remark,responseObj.getData().getTransCode(),"M"));
                    // New balance is the old balance minus the entered amount, e.g. 300 - 120 =
                    // 180.
                    int store_TTLPoints=pos_customer.getPos_custPointBalance().getTTLPoints()-Integer.parseInt
                            (points);
                    //存到本地
                    FrontProxy.instance().vipCustex(pos_customer,
                            store_TTLPoints,list);
                    T.showShort("积分兑换操作成功");
                    mVipCustexUseFragment.updateAndClose(store_TTLPoints);
                }

                @Override
                public void onFailure(OkHttpException okHttpException) {
                    // The dialog stays open on failure, showing the server's error message.
                    String upDate=okHttpException.getEmsg();
                    T.showShort("积分兑换失败："+upDate);
                }
            });
        }
        //断网
        else {//TransCode：E200605
            //先取出本地标记
            long truthtTransCode = Sp.getTransCode();
            // The first six digits of the stored number are read as yyMMdd; the stored value needs
            // at least six digits.
            String localdate=String.valueOf(truthtTransCode).substring(0,6);
            //获取当前日期
            String currentdate= DateUtil.parseDateToStr(new Date(), "yyMMdd");
            // Same day increments the sequence, yyMMdd0041 to yyMMdd0042; a new day restarts at
            // today plus 0001.
            if (currentdate.equals(localdate)){
                //流水号自增
                truthtTransCode++;
            }else {//日期不一致更新日期(年月日)，序号在更新到新日期的第一天从1开始，其他状态都是直接自增
                truthtTransCode=Long.parseLong(currentdate+"0001");
            }
            // Persisted before use so the next offline redemption in either tab continues the
            // sequence.
            Sp.setTransCode(truthtTransCode);
            List<POS_CustExItemDetail>list=new ArrayList<>();
            // Fields are read again here because no request separates validation from saving
            // offline.
            list.add(buildItemDetailSql(et_point.getText().toString(),pos_customer,et_remark.getText().toString(),
                    "E"+truthtTransCode,"M"));
            int store_TTLPoints=pos_customer.getPos_custPointBalance().getTTLPoints()-Integer.parseInt
                    (et_point.getText().toString());
            //存到本地
            FrontProxy.instance().vipCustex(pos_customer,
                    store_TTLPoints,list);
            T.showShort("积分兑换操作成功");
            mVipCustexUseFragment.updateAndClose(store_TTLPoints);
        }
    }
    /**
     * 构建上传
     */
    private PosCustExItemDetailBean buildItemDetail(String points, POS_Customer pos_customer, String remark,
                                      String exChangeType) {
        // The upload record has no item or rule id, only the amount, remark and creator.
        PosCustExItemDetailBean detail = new PosCustExItemDetailBean();
        detail.setId(SqlUtils.getUUID());
        detail.setStoreId(pos_customer.getStoreId());
        detail.setPOSId("01");//默认
        detail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        detail.setExchangeType(exChangeType);//积分兑换
        // Prefixing '-' turns the typed amount into a deduction, e.g. "120" becomes -120.0, with
        // quantity -1 to match.
        detail.setPointValue(Double.parseDouble("-"+points));
        detail.setCustId(pos_customer.getId());
        detail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Requires C.posStaff to be non-null.
        detail.setCreatedBy(C.posStaff.getId());
        detail.setRemark(remark);
        detail.setExChangeQty(-1.0);
        return detail;
    }

    /**
     * 构建存储
     */
    private POS_CustExItemDetail buildItemDetailSql(String points, POS_Customer pos_customer, String remark, String
            TransCode,String exChangeType) {
        // Local counterpart of buildItemDetail: positive amount and quantity, plus the transaction
        // code.
        POS_CustExItemDetail detail = new POS_CustExItemDetail();
        detail.setId(SqlUtils.getUUID());
        detail.setStoreId(pos_customer.getStoreId());
        detail.setPOSId("01");//默认
        detail.setExchangeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        detail.setExchangeType(exChangeType);//积分兑换
        detail.setPointValue(Double.parseDouble(points));
        detail.setCustId(pos_customer.getId());
        detail.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        detail.setCreatedBy(C.posStaff.getId());
        detail.setRemark(remark);
        detail.setTransCode(TransCode);
        detail.setExChangeQty(1.0);
        return detail;

    }

}
