/*
 * Collects repayment for one or more of a customer's credit-sale records. initView totals the
 * amount owed, loads payment methods from the local database and preselects one. Confirm either
 * submits directly or first opens a scan-to-pay dialog. submit sends one repayment DTO per record;
 * on success it posts an EventBus message, may print, writes local ledger rows and finishes with
 * RESULT_OK. The sum, the selected method and the ttlAmt values that initView rewrites are state
 * shared by the dialog, the DTO builder and the printer.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.dao.ChargeRefundDTO;
import com.evvitor.aibaopos.mvp.ui.adapter.PaymentCommonAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 赊账还款、支付方式界面
 */
public class ChargePayActivity extends MyActivity {

    private RecyclerView mRv_Payment;
    private POS_Customer pos_customer;
    private Button btn_confirm;
    private TextView sumView;
    /**
     * Records to repay, received through launch. initView rewrites ttlAmt on records with a
     * partial repayment, and getChargeRefundDTO depends on that rewrite.
     */
    private ArrayList<ChargeAccount> chargeAccounts;

    //支付方式
    private POS_Payment payTypeRB;
    private List<POS_Payment> mPayTypes;
    /**
     * Current payment method. It is preset by setPayTypeAdapter, changed by list clicks and by the
     * scan dialog's result, and copied into every DTO.
     */
    private POS_Payment selectedPayType;
    private PaymentCommonAdapter mPaymentAdapter;

    /**
     * Total to collect across all records, accumulated in initView with BigDecimalUtil. It is
     * passed to the scan dialog and to the printed receipt, and it must be above zero before
     * scanning.
     */
    private double sum = 0;

    /**
     * Whether a receipt is printed after a successful repayment; read from the intent in initView.
     */
    private boolean print;

    /**
     * Starts this screen for a result. The extra keys written here must match the ones initView
     * reads. The caller receives RESULT_OK only from the success path of submit.
     */
    public static void launch(Activity activity, POS_Customer customer, ArrayList<ChargeAccount> chargeAccounts, boolean print, int request) {
        Intent intent = new Intent(activity, ChargePayActivity.class);
        intent.putExtra("pos_customer", customer);
        intent.putExtra("chargeAccounts", chargeAccounts);
        intent.putExtra("print", print);
        activity.startActivityForResult(intent, request);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chargepay;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

        mRv_Payment = (RecyclerView) findViewById(R.id.paymentList);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        sumView = (TextView) findViewById(R.id.sumView);

        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        pos_customer = (POS_Customer) getIntent().getSerializableExtra("pos_customer");
        chargeAccounts = (ArrayList<ChargeAccount>) getIntent().getSerializableExtra("chargeAccounts");
        print = getIntent().getBooleanExtra("print", false);

        for (ChargeAccount chargeAccount : chargeAccounts) {
            //部分还款时 重新赋值
            double refundAmt = BigDecimalUtil.sub(chargeAccount.getTtlAmt(), chargeAccount.getAlreadyPayAmt());
            // Example: ttlAmt 100, alreadyPayAmt 30 and partRepay 20 give refundAmt 20 and rewrite
            // ttlAmt to 50, so ttlAmt minus alreadyPayAmt later yields 20 again. With partRepay at
            // 0 or below, the record adds its full 70 owing and ttlAmt is left alone.
            if (chargeAccount.getPartRepay() > 0) {
                chargeAccount.setTtlAmt(BigDecimalUtil.add(chargeAccount.getAlreadyPayAmt(), chargeAccount.getPartRepay()));
                refundAmt = chargeAccount.getPartRepay();
            }

            sum = BigDecimalUtil.add(sum, refundAmt);
        }
        sumView.setText(StringUtils.subZeroAndDot(sum));


        //支付方式
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Three columns of payment-method tiles, spaced by values taken from integer resources.
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRv_Payment.setLayoutManager(layoutManager);
        mRv_Payment.addItemDecoration(new GridLayoutSpacesItemDecoration(getResources().getInteger(R.integer.recharge_payment_leftright), getResources().getInteger(R.integer.recharge_payment_topbottom)));

        // This is the list the adapter shows, so click positions index straight into it.
        mPayTypes = new POS_PaymentRead().getPaymentNotAd();

        setPayTypeAdapter();

        ItemClickSupport.addTo(mRv_Payment).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {            //点击支付方式列表
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                setSelectPayType(position);

            }
        });

        View root_view = findViewById(R.id.root);

        // When a finger lifts at a y, measured within the root, above ll_content's top in window
        // coordinates, the screen closes. The listener returns true, so the root consumes every
        // touch it receives.
        root_view.setOnTouchListener((view, motionEvent) -> {
            int[] location = new int[2];
            root_view.findViewById(R.id.ll_content).getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (y < location[1])) {
                finish();
            }

            return true;
        });
    }


    @Override
    public void onMultiClick(View v) {
        // Confirm needs a selected method. The 21 codes below go through the scan dialog, which
        // can still stop on a bad total or missing channel setup. Any other code submits with an
        // empty payment transaction number.
        if (v.getId() == btn_confirm.getId()) {
            if (selectedPayType == null) {
                T.showShort("请选择支付方式");
                return;
            }
            //判断是否为扫码类支付方式
            if (selectedPayType.getPayCode().equals("WX")
                    || selectedPayType.getPayCode().equals("ZFB")
                    || selectedPayType.getPayCode().equals("SQB")
                    || selectedPayType.getPayCode().equals("LFT")
                    || selectedPayType.getPayCode().equals("FY")
                    || selectedPayType.getPayCode().equals("SXF")
                    || selectedPayType.getPayCode().equals("HMQ")
                    || selectedPayType.getPayCode().equals("SB")
                    || selectedPayType.getPayCode().equals("JL")
                    || selectedPayType.getPayCode().equals("LF")
                    || selectedPayType.getPayCode().equals("CJ")
                    || selectedPayType.getPayCode().equals("NS")
                    || selectedPayType.getPayCode().equals("HD")
                    || selectedPayType.getPayCode().equals("YZZF")
                    || selectedPayType.getPayCode().equals("HLM")
                    || selectedPayType.getPayCode().equals("XXH")
                    || selectedPayType.getPayCode().equals("XHT")
                    || selectedPayType.getPayCode().equals("NYYHNEW")
                    || selectedPayType.getPayCode().equals("YNNX")
                    || selectedPayType.getPayCode().equals("JLJH")
                    || selectedPayType.getPayCode().equals("HLTX")

            ) {
                //弹出 扫码弹框
                scanCodeCommonFragment();
            } else {
                //提交
                submit("");
            }
        } else {
            //其他点击交给父类处理
            super.onMultiClick(v);
        }
    }

    /**
     * Preselects the method whose code is RB, taking the last one if several match, or else the
     * first in the list. With an empty list nothing is selected, indexOf then returns -1, and
     * confirm only shows the choose-a-method toast.
     */
    private void setPayTypeAdapter() {
        for (POS_Payment payment : mPayTypes) {
            if ("RB".equals(payment.getPayCode())) {
                payTypeRB = payment;
            }
        }
        if (payTypeRB == null) {
            if (mPayTypes.size() != 0) {
                payTypeRB = mPayTypes.get(0);
            }
        }
        selectedPayType = payTypeRB;
        mPaymentAdapter = new PaymentCommonAdapter(mPayTypes);
        mRv_Payment.setAdapter(mPaymentAdapter);

        mPaymentAdapter.setSelectedAndNotifyItemChanged(mPayTypes.indexOf(payTypeRB));
    }

    /**
     * Positions past the end are ignored. Picking one of the 13 codes below opens the scan dialog
     * at once. The other scan codes that onMultiClick checks open it only when confirm is pressed.
     */
    private void setSelectPayType(int p) {

        // 非法判断
        if (p >= mPayTypes.size()) {
            return;
        }
        POS_Payment item = mPayTypes.get(p);
        mPaymentAdapter.setSelectedAndNotifyItemChanged(p);
        selectedPayType = item;

        //判断是否为扫码类支付方式
        if (selectedPayType.getPayCode().equals("WX") || selectedPayType.getPayCode().equals("ZFB") || selectedPayType.getPayCode().equals("SQB")
                || selectedPayType.getPayCode().equals("LFT") || selectedPayType.getPayCode().equals("FY") || selectedPayType.getPayCode().equals("SXF")
                || selectedPayType.getPayCode().equals("HMQ") || selectedPayType.getPayCode().equals("SB")|| selectedPayType.getPayCode().equals("JL")
                || selectedPayType.getPayCode().equals("LF") || selectedPayType.getPayCode().equals("CJ") || selectedPayType.getPayCode().equals("NS")
                || selectedPayType.getPayCode().equals("HD")) {
            //弹出 扫码弹框
            scanCodeCommonFragment();
        }

    }

    /**
     * 弹出扫码支付的dialog
     */
    private void scanCodeCommonFragment() {
        // A total of zero or less stops here, so a batch with nothing left to pay cannot go
        // through a scan channel.
        if (sum <= 0) {
            T.showShort("还款金额不合法");
            return;
        }

        // Each channel needs its own setup first. WX and ZFB need a non-empty service number in
        // Sp, SXF needs a stored SXF config row, and every other code needs a store pay config
        // found by that code.
        if ("WX".equals(selectedPayType.getPayCode()) || "ZFB".equals(selectedPayType.getPayCode())) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return;
            }
        } else if ("SXF".equals(selectedPayType.getPayCode())) {
            if (new POS_SXFConfigRead().getItem() == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(selectedPayType.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        }


        // The total is passed as both amount arguments, and the dialog is shown before its
        // listener is attached.
        ScanCodeCommonFragment scanCodeCommonFragment = ScanCodeCommonFragment.newInstance(sum, sum, false, selectedPayType.getPayCode());
        if (scanCodeCommonFragment != null) {
            scanCodeCommonFragment.show(getSupportFragmentManager(), null);
            scanCodeCommonFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... views) {

                    // Only a callback carrying exactly five values is acted on. The second value
                    // is a pay code used to re-pick the matching method, left unchanged if none
                    // matches. The third is the payment transaction number handed to submit.
                    if (views != null && views.length == 5) {
                        //赋值 支付方式
                        for (POS_Payment mPayType : mPayTypes) {
                            if (views[1].toString().equals(mPayType.getPayCode())) {
                                selectedPayType = mPayType;
                                break;
                            }
                        }
                        //提交
                        submit((String) views[2]);
                    }
                }
            });
        }
    }

    /**
     * Builds one DTO per record, all sharing one Date. Every DTO in a submission therefore carries
     * the same date strings and the same SZHK repay number formatted to milliseconds. A null or
     * empty PayTransId is stored as an empty string.
     */
    private List<ChargeRefundDTO> getChargeRefundDTO(String PayTransId) {
        Date date = new Date();
        List<ChargeRefundDTO> chargeRefundDTOList = new ArrayList<>();


        for (ChargeAccount chargeAccount : chargeAccounts) {
            ChargeRefundDTO dto = new ChargeRefundDTO();
            dto.setTransId(chargeAccount.getTransId());//销售单ID (单据ID)
            dto.setTransNo(chargeAccount.getTransNo());//单据编号
            dto.setStoreId(chargeAccount.getStoreId());  //所属组织
            dto.setStoreName(chargeAccount.getStoreName());



            dto.setStoreSysCode(C.StoreSysCode);
            dto.setPosId(C.POSId);
            dto.setTransType("1");  //还款
            dto.setTransName("还款");
            // Because initView rewrote ttlAmt for partial repayments, this difference equals
            // partRepay in that case (50 - 30 = 20 in the earlier example). Otherwise it is the
            // full outstanding balance.
            double refundAmt = BigDecimalUtil.sub(chargeAccount.getTtlAmt(), chargeAccount.getAlreadyPayAmt());

            dto.setTransAmt(refundAmt);
            dto.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            dto.setCustId(chargeAccount.getCustId());//客户ID
            dto.setCustCode(chargeAccount.getCustCode());//客户编号
            dto.setCustName(chargeAccount.getCustName());//客户名称
            dto.setPayId(selectedPayType.getId()); //支付方式ID
            dto.setPayCode(selectedPayType.getPayCode());//支付方式编码
            dto.setPayName(selectedPayType.getPayName()); //支付方式名称
            dto.setPayTransNo(TextUtils.isEmpty(PayTransId) ? "" : PayTransId);    //支付单号
            dto.setRepayNo("SZHK" + DateUtil.parseDateToStr(date, "yyyyMMddHHmmssSSS")); //还款单号- 交易单号
            dto.setRemark("会员：" + chargeAccount.getCustCode() + " 使用 " + selectedPayType.getPayName() + "支付方式还款" + dto.getTransAmt());//备注
            dto.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));//创建时间
            // C.posStaff must already be set, since its id, code and name fill the creator and
            // cashier fields.
            dto.setCreatedBy(C.posStaff.getId()); //创建人ID
            dto.setCustMobile(chargeAccount.getCustMobile());   //客户电话
            dto.setHandoverId(C.HandoverId);


            dto.setCashierId(C.posStaff.getId());             //收银员ID
            dto.setCashierCode(C.posStaff.getStaffCode());   //收银员编码
            dto.setCashierName(C.posStaff.getStaffName());   //收银员名称

            // The record's repayment discount fills both discount fields, and partRepay is passed
            // as this time's repay amount as it is, even when it is not above zero.
            dto.setDiscountAmt(chargeAccount.getRepayDiscount());   //折扣
            dto.setDisplaydiscountAmt(chargeAccount.getRepayDiscount());
            dto.setThisTimeRepayAmt(chargeAccount.getPartRepay());
            dto.setIsReturn("0");


            chargeRefundDTOList.add(dto);
        }

        return chargeRefundDTOList;
    }

    /**
     * Every DTO goes out in one request. On failure only a toast appears and the screen stays
     * open, so the user can confirm again.
     */
    private void submit(String PayTransId) {

        List<ChargeRefundDTO> chargeRefundDTOList = getChargeRefundDTO(PayTransId);
        VersionRequest.refundCustCharge(ChargePayActivity.this, chargeRefundDTOList, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                T.showShort("还款成功");
                Message message = new Message();
                // A Message with what 9999 is posted on the default EventBus after a successful
                // repayment, for any subscriber to Message.
                message.what = 9999;
                EventBus.getDefault().post(message);
                if (print) { //打印
                    // Printing runs on C.printPool rather than in the callback, using the customer
                    // and the displayed total.
                    C.printPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            PrintUtils.refundCustCharge(pos_customer, sum);
                        }
                    });

                }
                // Local ledger rows are written only after the server has accepted the repayment,
                // one row per DTO.
                charge(chargeRefundDTOList);

                //第三方支付还款的话 延迟退出
                if (!TextUtils.isEmpty(PayTransId) && !isPhone()) {
                    mHandler.postDelayed(() -> {
                        setResult(RESULT_OK);
                        finish();
                    }, 1200);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showShort("赊帐还款失败：" + failure.getEmsg());
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

    }

    /**
     * Each DTO becomes a ledger row that is handed to FrontProxy together with its remark.
     */
    private void charge(List<ChargeRefundDTO> chargeRefundDTOList) {
        for (ChargeRefundDTO chargeRefundDTO : chargeRefundDTOList) {
            //本地记账
            PosCustchargeledgerBean.PosCustchargeledger posCustchargeledger = buildPOS_CustChargeLedger(chargeRefundDTO);
            FrontProxy.instance().charge(posCustchargeledger, posCustchargeledger.getRemark());
        }
    }


    /**
     * Copies the DTO field by field under a new UUID. createdTime is taken again from the current
     * time instead of from the DTO, so it can differ from the DTO's value by the time the request
     * took.
     */
    private PosCustchargeledgerBean.PosCustchargeledger buildPOS_CustChargeLedger(ChargeRefundDTO chargeRefundDTO) {

        PosCustchargeledgerBean.PosCustchargeledger posCustchargeledger = new PosCustchargeledgerBean.PosCustchargeledger();
        posCustchargeledger.setId(SqlUtils.getUUID());
        posCustchargeledger.setStoreId(chargeRefundDTO.getStoreId());
        posCustchargeledger.setStoreName(chargeRefundDTO.getStoreName());
        posCustchargeledger.setStoreSysCode(chargeRefundDTO.getStoreSysCode());
        posCustchargeledger.setPosId(chargeRefundDTO.getPosId());
        posCustchargeledger.setTransId(chargeRefundDTO.getTransId());
        posCustchargeledger.setTransNo(chargeRefundDTO.getTransNo());
        posCustchargeledger.setTransType(chargeRefundDTO.getTransType());
        posCustchargeledger.setTransName(chargeRefundDTO.getTransName());
        posCustchargeledger.setTransAmt(chargeRefundDTO.getTransAmt());
        posCustchargeledger.setTransDate(chargeRefundDTO.getTransDate());
        posCustchargeledger.setCustId(chargeRefundDTO.getCustId());
        posCustchargeledger.setCustCode(chargeRefundDTO.getCustCode());
        posCustchargeledger.setCustName(chargeRefundDTO.getCustName());
        posCustchargeledger.setPayId(chargeRefundDTO.getPayId());
        posCustchargeledger.setPayCode(chargeRefundDTO.getPayCode());
        posCustchargeledger.setPayName(chargeRefundDTO.getPayName());
        posCustchargeledger.setPayTransNo(chargeRefundDTO.getPayTransNo());
        posCustchargeledger.setRepayNo(chargeRefundDTO.getRepayNo());
        posCustchargeledger.setRemark(chargeRefundDTO.getRemark());
        posCustchargeledger.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        posCustchargeledger.setCreatedBy(C.posStaff.getId());
        posCustchargeledger.setHandoverId(C.HandoverId);

        posCustchargeledger.setCustMobile(chargeRefundDTO.getCustMobile());

        return posCustchargeledger;
    }


}
