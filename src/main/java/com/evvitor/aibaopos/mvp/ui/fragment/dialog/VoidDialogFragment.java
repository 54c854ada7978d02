/*
 * Runs the return-and-refund dialog for one sale: the caller supplies the sale and a maximum
 * refund, and the operator picks where the money goes. bindViews finds the views and wires the
 * keypad, the print box and the booking switch. initView then reads the arguments, enables the
 * refund options that fit the sale's first payment row, and starts fetching credit details when
 * the sale was paid on credit. submit checks the amount and takes one of four routes: booking, rb,
 * stored-value card or the original payment provider. A successful route dismisses the dialog and
 * reports rechargeMoney through listener.success; provider refunds also pass rbPayment, which the
 * org route sets to that provider's payment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.ChargeAccountDetailBean;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.dao.ChargeRefundDTO;
import com.evvitor.aibaopos.paysdk.OnPaySdkRequestListener;
import com.evvitor.aibaopos.paysdk.fb.FbSdk;
import com.evvitor.aibaopos.paysdk.hlm.HlmSdk;
import com.evvitor.aibaopos.paysdk.hltx.HltxSdk;
import com.evvitor.aibaopos.paysdk.jljh.JljhSdk;
import com.evvitor.aibaopos.paysdk.lft.LftSdk;
import com.evvitor.aibaopos.paysdk.nyyhnew.NyyhnewSdk;
import com.evvitor.aibaopos.paysdk.sb.SbSdk;
import com.evvitor.aibaopos.paysdk.sqb.SqbSdk;
import com.evvitor.aibaopos.paysdk.ynnx.YnnxSdk;
import com.evvitor.aibaopos.paysdk.yzzf.YzzfSdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 退货
 */
public class VoidDialogFragment extends MyDialogFragment implements View.OnClickListener {


    /**
     * On-screen keypad bound to rechargeEditText. Its confirm key clicks mConfirmButton, so typing
     * and confirming never need the system keyboard.
     */
    private KeyboardLayout keyboardLayout;
    private EditText rechargeEditText;

    /**
     * The sale being returned, read from the arguments in initView. Its first POS_SalesPay entry
     * decides which refund routes are offered and which provider SDK the org route calls.
     */
    private POS_SalesH mSalesH;
    /**
     * rechargeMoney is parsed in submit and read later by every asynchronous callback, so it must
     * not change while a refund is in flight. price is the upper bound passed to newInstance.
     */
    private double rechargeMoney, price;
    /**
     * Set only by the booking switch listener. While true, submit ignores the radio group and
     * reports bookingPayment instead.
     */
    private boolean isBookingType = false;
    /**
     * Starts as the payment row from POS_PaymentRead().rb(). The rb credit repayment and the card
     * recharge use it as their payment. Each org branch replaces it with the provider's row before
     * refunding, so later labels show the provider's name.
     */
    private POS_Payment rbPayment;
    /**
     * Starts as the same object as rbPayment and is replaced when the booking spinner reports a
     * selection.
     */
    private POS_Payment bookingPayment;
    /**
     * Filled by the member lookup on the card route and read by the recharge callback, which runs
     * after the lookup succeeds.
     */
    private POS_Customer pos_customer;
    /**
     * Total recharged so far on the member's point balance, captured just before the local
     * recharge write. It is 0 when the customer has no balance record.
     */
    private double preTTLRecharge;
    private TextView ttlAmt;
    private TextView alreadyPayAmt;
    /**
     * Hidden until the credit detail request succeeds. It then shows the credit total and the
     * amount already repaid.
     */
    private LinearLayout layout_charge;
    /**
     * Null until getCustChargeByTransId succeeds. submit refuses the rb route for a credit sale
     * while it is still null.
     */
    private ChargeAccount chargeAccount;
    /**
     * Generated once per dialog in bindViews and sent as the ledger id of the card recharge
     * request, so every recharge attempt from the same dialog carries the same id.
     */
    private String rechargeledgerId;
    /**
     * Created in initView but read by the booking switch listener set up in bindViews. This works
     * because the switch can only be toggled by the user after both have run.
     */
    private POS_SalesHRead pos_salesHRead;
    /**
     * Whether the sale has a credit payment, as reported by pos_salesHRead.hasPaySz. It is
     * computed in initView and again on every booking switch toggle.
     */
    private boolean hasPaySz;

    private TextView mConfirmButton;
    private CheckBox printCheckBox;
    private ImageButton mCloseButton;

    private RadioGroup rgPayment;
    private RadioButton rb_rb, rb_ad, rb_org;
    private MySuccessListener listener;
    /**
     * Built lazily by the first provider refund or by checkOrdNo, then reused and shown again by
     * later attempts from the same dialog.
     */
    private CustomProgress progressDialog = null;

    /**
     * Puts the sale and the maximum refund into the arguments bundle. initView reads both back,
     * prefills the amount field with price, and submit rejects any larger amount.
     */
    public static VoidDialogFragment newInstance(POS_SalesH mSalesH, double price) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSalesH", mSalesH);
        bundle.putDouble("price", price);
        VoidDialogFragment voidDialog = new VoidDialogFragment();
        voidDialog.setArguments(bundle);
        return voidDialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.void_fragment_dialog;
    }


    /**
     * Finds the views and sets their listeners. initView uses rechargeEditText, the radio buttons
     * and the print box found here, so this must run first.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        // A fresh UUID per dialog instance becomes the recharge ledger id; reopening the dialog
        // produces a new one.
        rechargeledgerId = SqlUtils.getUUID();
        rechargeEditText = findViewById(R.id.et_recharge);
        layout_charge = findViewById(R.id.layout_charge);
        ttlAmt = findViewById(R.id.ttlAmt);
        alreadyPayAmt = findViewById(R.id.alreadyPayAmt);
        // Restricts the field to numeric input with a decimal point, so the amount can be parsed
        // as a double.
        rechargeEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        keyboardLayout = findViewById(R.id.commonKeyBoard);
        keyboardLayout.setEditText(rechargeEditText);
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String txt) {
                // performClick sends the keypad confirm through the same click handling as a tap
                // on the button, ending in onMultiClick and submit.
                mConfirmButton.performClick();
            }
        });

        mConfirmButton = findViewById(R.id.img_confirm);
        mCloseButton = findViewById(R.id.img_close);
        printCheckBox = findViewById(R.id.cb_print);
        // The box starts from the stored preference and writes every change back. initView may
        // then override its checked and enabled state depending on the refund route.
        printCheckBox.setChecked(Sp.isPrintRecharge());
        printCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Sp.setPrintRecharge(isChecked);
            }
        });
        setViewClick(mConfirmButton, mCloseButton);
        // Hides the system soft keyboard so digits come only from keyboardLayout.
        KeyBoardUtils.hideSoftInputMethod(rechargeEditText);
        rechargeEditText.addTextChangedListener(new TwoDecimalTextWatcher());

        rgPayment = findViewById(R.id.rg_payment);
        rb_rb = findViewById(R.id.rb_rb);
        rb_ad = findViewById(R.id.rb_ad);
        rb_org = findViewById(R.id.rb_org);

        Switch aSwitch = findViewById(R.id.order_booking_switch);

        // The spinner is filled before the switch listener exists, so bookingPayment can be chosen
        // as soon as the spinner is shown.
        initBookingTypeSpinner();

        // Toggling shows or hides the spinner and sets isBookingType. setEnabled(!b) applies to
        // all three radios, so turning the switch off enables each of them. The credit and
        // customer checks below then disable rb_ad again and select rb_rb where needed.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.order_booking_spinner).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.order_booking_spinner).setVisibility(View.GONE);
                }

                isBookingType = b;
                rb_rb.setEnabled(!b);
                rb_ad.setEnabled(!b);
                rb_org.setEnabled(!b);
                // Re-queries the credit state on each toggle instead of reusing the value from
                // initView.
                hasPaySz = pos_salesHRead.hasPaySz(mSalesH.getSalesNo());
                if (hasPaySz) {
                    rb_ad.setEnabled(false);
                    rb_rb.setChecked(true);
                } else {
                    if (TextUtils.isEmpty(mSalesH.getCustId())) {
                        rb_ad.setEnabled(false);
                        rb_rb.setChecked(true);
                    }
                }
            }
        });
    }


    /**
     * Reads the arguments, prefills the amount, chooses the default refund route, starts the
     * credit detail request and sets the provider hint from the sale's first payment.
     */
    @Override
    protected void initView() {
        super.initView();
        // Both fields start as the same rb payment object. bookingPayment moves away from it only
        // through the spinner, and rbPayment only on the org route.
        rbPayment = new POS_PaymentRead().rb();
        bookingPayment = rbPayment;
        pos_salesHRead = new POS_SalesHRead();
        mSalesH = (POS_SalesH) getArguments().getSerializable("mSalesH");
        price = getArguments().getDouble("price");
        rechargeEditText.setFocusable(true);
        rechargeEditText.setFocusableInTouchMode(true);
        rechargeEditText.requestFocus();
        // String concatenation of a double gives, for example, 12.5 as "12.5" and 12 as "12.0".
        // selectAll lets the first keypad input replace the whole prefilled value.
        rechargeEditText.setText(price+"");
        rechargeEditText.selectAll();
        // Three cases. A credit sale allows only rb without printing. A sale with no customer id
        // also allows only rb without printing. Otherwise the stored-value card route is
        // preselected with printing on.
        hasPaySz = pos_salesHRead.hasPaySz(mSalesH.getSalesNo());
        if (hasPaySz) {
            rb_ad.setEnabled(false);
            rb_rb.setChecked(true);
            printCheckBox.setChecked(false);
            printCheckBox.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(mSalesH.getCustId())) {
                rb_ad.setEnabled(false);
                rb_rb.setChecked(true);
                printCheckBox.setChecked(false);
                printCheckBox.setEnabled(false);
            } else {
                rb_ad.setChecked(true);
                printCheckBox.setChecked(true);
                printCheckBox.setEnabled(true);
            }
        }
        // Choosing rb disables the print box and choosing ad enables it. Choosing rb_org leaves
        // the box as it was.
        rgPayment.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_rb:
                    printCheckBox.setEnabled(false);
                    break;
                case R.id.rb_ad:
                    printCheckBox.setEnabled(true);
                    break;
            }
        });
        //查询赊账详情
        if (hasPaySz) {
            // Fetches the credit record by the sale id. Until it returns, chargeAccount stays null
            // and the rb route in submit shows a retry message. A failed request closes the
            // dialog.
            VersionRequest.getCustChargeByTransId(getContext(), mSalesH.getId(), new DisposeDataListener<ChargeAccountDetailBean>() {
                @Override
                public void onSuccess(ChargeAccountDetailBean response) {
                    if (response != null && response.getData() != null) {
                        layout_charge.setVisibility(View.VISIBLE);
                        ttlAmt.setText(StringUtils.subZeroAndDot(response.getData().getTtlAmt()));
                        alreadyPayAmt.setText(StringUtils.subZeroAndDot(response.getData().getAlreadyPayAmt()));
                        chargeAccount = response.getData();
                    }

                }

                @Override
                public void onFailure(OkHttpException e) {
                    L.d("获取赊账详情失败：" + e.getEmsg());
                    dismiss();
                }
            });
        }


        TextView order_pay_info = findViewById(R.id.order_pay_info);

        // Only the first payment row is read. The sale must have at least one, since get(0) on an
        // empty list throws IndexOutOfBoundsException.
        POS_SalesPay salesPay = mSalesH.getPOS_SalesPay().get(0);
        order_pay_info.setText("订单支付方式：" + salesPay.getPayName());
        TextView is_allow_return_org = findViewById(R.id.is_allow_return_org);
        // Pay code RB hides the hint and disables the original-route refund. Each code in the
        // second branch has a matching branch on the org route in submit, and enables rb_org. AD
        // is shown as already being the stored-value card route. Any other code disables rb_org
        // and says the original route is not supported.
        if (salesPay.getPayCode().equals("RB")) {
            is_allow_return_org.setVisibility(View.GONE);
            rb_org.setEnabled(false);
        } else if (salesPay.getPayCode().equals("SXF") || salesPay.getPayCode().equals("HLM") || salesPay.getPayCode().equals("YZZF")
                || salesPay.getPayCode().equals("SQB") || salesPay.getPayCode().equals("NYYHNEW") ||
                salesPay.getPayCode().equals("JLJH") || salesPay.getPayCode().equals("SB") ||
                salesPay.getPayCode().equals("LFT") || salesPay.getPayCode().equals("HLTX")||salesPay.getPayCode().equals("YNNX")||salesPay.getPayCode().equals("FB")) {
            is_allow_return_org.setText("支持原路返回");
            rb_org.setEnabled(true);
            is_allow_return_org.setVisibility(View.VISIBLE);
        } else if (salesPay.getPayCode().equals("AD")) {
            is_allow_return_org.setText("“储值卡”即“原路返回”");
            rb_org.setEnabled(false);
            is_allow_return_org.setVisibility(View.VISIBLE);
        } else {
            is_allow_return_org.setText("不支持原路返回");
            rb_org.setEnabled(false);
            is_allow_return_org.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the amount field re-binds the keypad to it. Every other click goes to the parent
     * class, which forwards the registered views to onMultiClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_recharge:
                keyboardLayout.setEditText(rechargeEditText);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Handles the close and confirm views registered with setViewClick in bindViews. Close
     * dismisses without calling the listener.
     */
    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_confirm:
                submit();
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    /**
     * F9 opens the staff picker in select mode as a child fragment and consumes the key. Other
     * keys go to the parent class.
     */
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_F9) {
            StaffsFragment.newInstance(StaffsFragment.MODE_SELECT_S).show(getChildFragmentManager(), null);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Validates the amount, then runs the route chosen by the booking switch or the radio group.
     * Routes that finish synchronously dismiss and call the listener at once. Network and SDK
     * routes do so from their callbacks and read rechargeMoney and rbPayment at that later time.
     */
    private void submit() {
        if (!TextUtils.isEmpty(rechargeEditText.getText())) {
            // Text that is not a number, such as a lone decimal point, makes Double.valueOf throw
            // NumberFormatException.
            rechargeMoney = Double.valueOf(rechargeEditText.getText().toString().trim());
            // Only amounts strictly greater than price are rejected. With price 50, an amount of
            // 50 passes and 50.01 is rejected.
            if (rechargeMoney > price) {
                new CommonConfirmDialog(getContext(), "请输入正确的金额,金额不允许大于退货最大金额", "确定").show();
            } else {

                // Booking makes no network call: it closes at once and reports the amount with the
                // label prefix plus the chosen spinner payment.
                if (isBookingType) {
                    dismiss();
                    if (listener != null) {
                        listener.success(rechargeMoney, "退货记账-" + bookingPayment.getPayName(), bookingPayment);
                    }
                } else {
                    if (rgPayment.getCheckedRadioButtonId() == R.id.rb_rb) {
                        // A credit sale on the rb route first repays the outstanding credit on the
                        // server. A sale without credit just reports the amount.
                        if (hasPaySz) {
                            if (chargeAccount == null) {
                                T.showShort("赊账详情获取中，请稍后重试");
                                return;
                            }
                            // Outstanding credit is the total minus the amount already repaid.
                            // With a total of 100 and 30 repaid, 70 is outstanding. A refund of 50
                            // repays 50, and a refund of 90 repays only 70.
                            double orderTtlAmt = BigDecimalUtil.sub(chargeAccount.getTtlAmt(), chargeAccount.getAlreadyPayAmt());
                            if (orderTtlAmt > 0) {
                                double amt = Math.min(BigDecimalUtil.sub(chargeAccount.getTtlAmt(), chargeAccount.getAlreadyPayAmt()), rechargeMoney);
                                //调赊帐退款接口
                                List<ChargeRefundDTO> chargeRefundList = getChargeRefundDTO(chargeAccount, amt);
                                // Sends the one-entry repayment list to the server. Only on
                                // success does it write the local ledger through charge, close the
                                // dialog and report the full rechargeMoney, not the capped amt. On
                                // failure it shows the error and the dialog stays open for another
                                // try.
                                VersionRequest.refundCustCharge(getContext(), chargeRefundList, new DisposeDataListener<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean response) {
                                        charge(chargeRefundList);
                                        dismiss();
                                        Logger.i("赊帐还款成功：现金方式对账-赊账退货" + "(销售单：" + mSalesH.getSalesNo() + ")");
                                        if (listener != null) {
                                            listener.success(rechargeMoney, "现金方式对账-赊账退货");
                                        }
                                    }

                                    @Override
                                    public void onFailure(OkHttpException e) {
                                        Logger.i("赊帐还款失败" + "(销售单：" + mSalesH.getSalesNo() + ")" + "：" + e.getEmsg());
                                        T.showShort("赊帐还款失败：" + e.getEmsg());
                                    }
                                });
                            } else {
                                // Credit that is already fully repaid needs no server call, so the
                                // amount is reported directly.
                                dismiss();
                                if (listener != null) {
                                    listener.success(rechargeMoney);
                                }
                            }
                        } else {
                            dismiss();
                            if (listener != null) {
                                listener.success(rechargeMoney);
                            }
                        }

                    } else if (rgPayment.getCheckedRadioButtonId() == R.id.rb_ad) {
                        // With no customer code on the sale, this branch does nothing and the
                        // dialog stays open.
                        if (!TextUtils.isEmpty(mSalesH.getCustCode())) {
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            // Looks up the member by code. Exactly one match continues to the
                            // recharge. Zero matches shows a not-found message. Two or more
                            // matches end without any message.
                            VersionRequest.getPosCustfeelist(getContext(), mSalesH.getCustCode(), true, new DisposeDataListener<PosCustfeeBean>() {
                                @Override
                                public void onSuccess(PosCustfeeBean response) {
                                    if (response.getPOS_Customer().size() != 0) {
                                        if (response.getPOS_Customer().size() == 1) {
                                            pos_customer = response.getPOS_Customer().get(0);
                                            // Uses the amount already checked in submit, not the
                                            // field's current text.
                                            double amt = rechargeMoney;
                                            // The remark records the member code and the amount,
                                            // for example an amount of 12.5 appears as 12.5.
                                            String remark = "会员卡号：" + pos_customer.getCustCode() + "退货时退款到储值卡，金额为：" + amt;
                                            // Server-side recharge of the refund into the member's
                                            // stored-value card, with rechargeledgerId, the sale's
                                            // define2 value and rbPayment as the payment. The
                                            // amount is sent as its double string.
                                            VersionRequest.recharge(getContext(), false, rechargeledgerId, mSalesH.getDefine2(), amt + "", "0", pos_customer.getStoreId(),
                                                    pos_customer.getId(), pos_customer.getCustCode(), C.POSId, "", "RCR", "", rbPayment.getId(),
                                                    rbPayment.getPayName(),
                                                    null, remark, "", new DisposeDataListener<PosCustfeeRechargeBean>() {
                                                @Override
                                                public void onSuccess(PosCustfeeRechargeBean response) {
                                                    // A response without data counts as failure: the
                                                    // message is shown and nothing is written locally.
                                                    if (response.getData() == null) {
                                                        T.showShort("充值失败：" + response.getMsg());
                                                        Logger.i("充值失败" + "(销售单：" + mSalesH.getSalesNo() + ")" + "：" + response.getMsg());
                                                    } else {
                                                        Logger.i("会员卡退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")" + "：" + remark);
                                                        // The progress dialog shown here is dismissed in
                                                        // handleMessage. FrontProxy.recharge writes the
                                                        // recharge locally with the server's recharge number
                                                        // and reports back through mHandler.
                                                        mActivity.showProgressDialog();
                                                        POS_CustPointBalance pos_custPointBalance = pos_customer.getPos_custPointBalance();
                                                        if (pos_custPointBalance != null) {
                                                            preTTLRecharge = pos_custPointBalance.getTTLRecharge();
                                                        } else {
                                                            preTTLRecharge = 0;
                                                        }
                                                        FrontProxy.instance().recharge(mHandler, pos_customer, amt, 0, response.getData().getRechargeNo(), "",
                                                                rbPayment, printCheckBox.isChecked());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(OkHttpException e) {
                                                    T.showShort("充值失败：" + e.getEmsg());
                                                    Logger.i("会员卡退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")" + "：" + e.getEmsg());
                                                }
                                            });
                                        }
                                    } else {
                                        T.showShort("没找到会员");
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException e) {
                                    T.showShort("查询会员失败，请重试");
                                }
                            });
                        }
                    } else if (rgPayment.getCheckedRadioButtonId() == R.id.rb_org) {
                        // The original payment's transaction id identifies the order at the
                        // provider. refundAmt is the amount in yuan as a double string, used only
                        // by the SXF branch.
                        String orderNo = mSalesH.getPOS_SalesPay().get(0).getPayTransId();
                        String refundAmt = rechargeMoney + "";

                        // The SXF route goes through checkOrdNo, with the transaction id passed as
                        // both the order number and the pay transaction id.
                        if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("SXF")) {
                            rbPayment = new POS_PaymentRead().sxf();
                            checkOrdNo(orderNo, orderNo, refundAmt);
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("HLM")) {
                            rbPayment = new POS_PaymentRead().hlm();
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            HlmSdk hlmSdk = new HlmSdk(getContext());
                            //退款接口
                            String req_date = mSalesH.getPOS_SalesPay().get(0).getDefine2();
                            // The HLM refund needs the original request date, which is stored in
                            // the payment row's define2.
                            hlmSdk.toprrcRefund(refundAmt, orderNo, req_date, new HlmSdk.OnHLMRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject jsonObject = JSONObject.parseObject(response);
                                    // A resp_code other than 10000 closes the dialog with
                                    // resp_desc. Under 10000, sub_resp_code 00000000 completes the
                                    // refund, 00000100 hands over to queryHlmOrder with the dialog
                                    // still open, and any other value closes it with
                                    // sub_resp_desc.
                                    if (jsonObject.getString("resp_code").equals("10000")) {
                                        JSONObject subJsonObject = jsonObject.getJSONObject("data");
                                        if (subJsonObject.getString("sub_resp_code").equals("00000000")) {
                                            progressDialog.dismiss();
                                            dismiss();
                                            Logger.i("汇来米退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                            if (listener != null) {
                                                listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                            }
                                        } else if (subJsonObject.getString("sub_resp_code").equals("00000100")) {
                                            //退款结果查询
                                            queryHlmOrder(hlmSdk, orderNo, req_date);
                                        } else {
                                            progressDialog.dismiss();
                                            dismiss();
                                            // Toasts are posted with runOnUiThread so they run on
                                            // the main thread whichever thread the SDK calls back
                                            // on.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.i("汇来米退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + subJsonObject.getString("sub_resp_desc"));
                                                    T.showShort(subJsonObject.getString("sub_resp_desc"));
                                                }
                                            });
                                        }
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.showShort(jsonObject.getString("resp_desc"));
                                            }
                                        });
                                        progressDialog.dismiss();
                                        dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("YZZF")) {
                            rbPayment = new POS_PaymentRead().yzzf();
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            YzzfSdk yzzfSdk = new YzzfSdk(getContext());
                            // The amounts are sent in cents, rounded after multiplying. 12.34
                            // becomes 1234, and 0.29, whose product is 28.999999999999996 in
                            // double arithmetic, becomes 29 rather than 28.
                            double payAmt = mSalesH.getPayAmt();
                            //实际支付总金额
                            String totalFee = Math.round(payAmt * 100) + "";
                            //退款金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // The total comes from the sale's pay amount, the order key from the
                            // payment's define2, and each attempt gets a new UUID as its refund
                            // id.
                            yzzfSdk.refund(mSalesH.getPOS_SalesPay().get(0).getDefine2(), SqlUtils.getUUID(), totalFee, refundFee, new YzzfSdk.OnYzzfRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.e("refund", "onSuccess:" + response);
                                    progressDialog.dismiss();
                                    dismiss();
                                    Logger.i("云众支付退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                    if (listener != null) {
                                        listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    Log.e("refund", "onFailure:" + response);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("退款失败：" + response);
                                            Logger.i("云众支付退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                        }
                                    });
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("FB")) {
                            rbPayment = new POS_PaymentRead().fb();
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            FbSdk fbSdk = new FbSdk(getContext());
                            //退款金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // FB refunds by the payment's transaction id with the amount in cents,
                            // for example 8.5 becomes 850.
                            fbSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new FbSdk.OnFbRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.e("refund", "onSuccess:" + response);
                                    progressDialog.dismiss();
                                    dismiss();
                                    Logger.i("付呗退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                    if (listener != null) {
                                        listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    Log.e("refund", "onFailure:" + response);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("退款失败：" + response);
                                            Logger.i("付呗退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                        }
                                    });
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("SQB")) {
                            rbPayment = new POS_PaymentRead().sqb();
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            SqbSdk sqbSdk = new SqbSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // SQB needs both the sale number and the payment's transaction id; the
                            // amount is in cents.
                            String orderIndex = mSalesH.getPOS_SalesPay().get(0).getPayTransId();

                            sqbSdk.refund(mSalesH.getSalesNo(), orderIndex, refundFee, new SqbSdk.OnSqbRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    progressDialog.dismiss();
                                    dismiss();
                                    Logger.i("收钱吧退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                    if (listener != null) {
                                        listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("退款失败：" + response);
                                            Logger.i("收钱吧退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                        }
                                    });
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("NYYHNEW")) {
                            rbPayment = new POS_PaymentRead().nyyhnew();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            NyyhnewSdk nyyhnewSdk = new NyyhnewSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // Same pattern as the other providers: the transaction id plus the
                            // amount in cents. Both success and failure close the dialog.
                            nyyhnewSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new NyyhnewSdk.OnNyyhnewRequestListener() {
                                        @Override
                                        public void onSuccess(String response) {
                                            progressDialog.dismiss();
                                            dismiss();
                                            Logger.i("德宏农行退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                            if (listener != null) {
                                                listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort("退款失败：" + response);
                                                    Logger.i("德宏农行退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                                }
                                            });
                                            progressDialog.dismiss();
                                            dismiss();
                                        }
                                    }
                            );
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("YNNX")) {
                            rbPayment = new POS_PaymentRead().ynnx();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            YnnxSdk ynnxSdk = new YnnxSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // Refunds by transaction id with the amount in cents, for example 0.01
                            // becomes 1.
                            ynnxSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new YnnxSdk.OnYnnxRequestListener() {
                                        @Override
                                        public void onSuccess(String response) {
                                            progressDialog.dismiss();
                                            dismiss();
                                            Logger.i("德宏农行退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                            if (listener != null) {
                                                listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort("退款失败：" + response);
                                                    Logger.i("德宏农行退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                                }
                                            });
                                            progressDialog.dismiss();
                                            dismiss();
                                        }
                                    }
                            );
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("JLJH")) {
                            rbPayment = new POS_PaymentRead().jljh();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            JljhSdk jljhSdk = new JljhSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // Refunds by transaction id with the amount in cents. The dialog
                            // closes on both outcomes, and only success reports to the listener.
                            jljhSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new JljhSdk.OnJljhRequestListener() {
                                        @Override
                                        public void onSuccess(String response) {
                                            progressDialog.dismiss();
                                            dismiss();
                                            Logger.i("巨龙支付退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                            if (listener != null) {
                                                listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort("退款失败：" + response);
                                                    Logger.i("巨龙支付退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                                }
                                            });
                                            progressDialog.dismiss();
                                            dismiss();
                                        }
                                    }
                            );
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("SB")) {
                            rbPayment = new POS_PaymentRead().sb();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            SbSdk sbSdk = new SbSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // Refunds by transaction id with the amount in cents, rounded as in
                            // the other branches.
                            sbSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new SbSdk.OnSbRequestListener() {
                                        @Override
                                        public void onSuccess(String response) {
                                            progressDialog.dismiss();
                                            dismiss();
                                            Logger.i("扫呗退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                            if (listener != null) {
                                                listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    T.showShort("退款失败：" + response);
                                                    Logger.i("扫呗退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                                }
                                            });
                                            progressDialog.dismiss();
                                            dismiss();
                                        }
                                    }
                            );
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("LFT")) {
                            rbPayment = new POS_PaymentRead().lft();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            LftSdk lftSdk = new LftSdk(getContext());
                            //退款金额（元为单位），实际退款金额不能大于交易总金额
                            String refundFee = rechargeMoney + "";
                            // Unlike the other SDKs, LFT takes the amount in yuan as the double
                            // string, so 12.5 is sent as "12.5", not 1250.
                            lftSdk.refund(mSalesH.getPOS_SalesPay().get(0).getPayTransId(), refundFee, new LftSdk.OnLftRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    progressDialog.dismiss();
                                    dismiss();
                                    Logger.i("联富通退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                    if (listener != null) {
                                        listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("退款失败：" + response);
                                            Logger.i("联富通退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                        }
                                    });
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else if (mSalesH.getPOS_SalesPay().get(0).getPayCode().equals("HLTX")) {
                            rbPayment = new POS_PaymentRead().hltx();
                            Log.e("mSalesH", JSONObject.toJSONString(mSalesH));
                            if (progressDialog == null) {
                                progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
                            }
                            progressDialog.show();
                            HltxSdk hltxSdk = new HltxSdk(getContext());
                            //退款金额（分为单位），实际退款金额不能大于交易总金额
                            String refundFee = Math.round(rechargeMoney * 100) + "";
                            // The cents amount comes first, and the transaction id fills both
                            // identifier parameters.
                            hltxSdk.refund(refundFee, mSalesH.getPOS_SalesPay().get(0).getPayTransId(),mSalesH.getPOS_SalesPay().get(0).getPayTransId(), new OnPaySdkRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    progressDialog.dismiss();
                                    dismiss();
                                    Logger.i("葫芦天下退款成功" + "(销售单：" + mSalesH.getSalesNo() + ")：退款原路返回-" + rbPayment.getPayName());
                                    if (listener != null) {
                                        listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                                    }
                                }

                                @Override
                                public void onFailure(String response) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort("退款失败：" + response);
                                            Logger.i("葫芦天下退款失败" + "(销售单：" + mSalesH.getSalesNo() + ")：" + response);
                                        }
                                    });
                                    progressDialog.dismiss();
                                    dismiss();
                                }
                            });
                        } else {
                            // Reached when the first payment code matches none of the branches
                            // above. The dialog stays open.
                            T.showShort("该订单退款暂不支持原路返回");
                        }
                    }
                }

            }
        } else {
            // An empty field shows this prompt and changes no state.
            T.showShort("请输入正确的金额");
        }
    }

    /**
     * 汇来米退款结果查询
     */
    private void queryHlmOrder(HlmSdk hlmSdk, String outTradeNo, String req_date) {
        // Queries the HLM refund result, passing 2 as the third argument. A resp_code of 10000
        // with org_resp_code other than 00000000 calls this method again at once with the same
        // arguments, so polling continues until success, a different resp_code, or a request
        // failure. A request failure only hides the progress dialog and leaves this dialog open.
        hlmSdk.queryOrder(outTradeNo, req_date, 2, new HlmSdk.OnHLMRequestListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getString("resp_code").equals("10000")) {
                    JSONObject subJsonObject = jsonObject.getJSONObject("data");
                    if (subJsonObject.getString("org_resp_code").equals("00000000")) {
                        progressDialog.dismiss();
                        dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort("退款成功");
                            }
                        });
                        if (listener != null) {
                            listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                        }
                    } else {
                        queryHlmOrder(hlmSdk, outTradeNo, req_date);
                    }
                } else {
                    progressDialog.dismiss();
                    dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(jsonObject.getString("resp_desc"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(String response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(response);
                    }
                });
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fills the booking spinner from every payment row except those named 赊账 and 赊账还款.
     */
    private void initBookingTypeSpinner() {
        Spinner spinner = findViewById(R.id.order_booking_spinner);
        final List<String> cs = new ArrayList<>();
        final List<POS_Payment> payments = new POS_PaymentRead().getAll();
        // payments shown in the spinner, in the same order as cs
        final List<POS_Payment> shownPayments = new ArrayList<>();
        // cs and shownPayments grow together, so spinner position i maps to shownPayments.get(i).
        // With rows cash, 赊账, card, the spinner shows cash and card, and position 1 selects card.
        // With no rows left, bookingPayment stays rbPayment.
        for (int i = 0; i < payments.size(); i++) {
            if (!payments.get(i).getPayName().equals("赊账")&&!payments.get(i).getPayName().equals("赊账还款")){
                cs.add(payments.get(i).getPayName());
                shownPayments.add(payments.get(i));
            }
        }
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only booking reads this choice; the rb path and getChargeRefundDTO keep rbPayment.
                bookingPayment = shownPayments.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Submits the SXF refund request and reads its JSON. Code 0000 with bizCode 0000 is success.
     * Code 0000 with another bizCode checks the result through queryRefundQuery. A duplicate
     * order-number message looks up the earlier refund and calls this method again with the uuid
     * it returns. Any other message closes the dialog.
     */
    private void checkOrdNo(String ordNo, String payTransId, String amt) {
        // A new progress dialog is built with CustomProgress.show, and an existing one is shown
        // again.
        if (progressDialog == null) {
            progressDialog = CustomProgress.show(getContext(), "退款中，请稍等...", false, null);
        } else {
            progressDialog.show();
        }
        VersionRequest.prePayOrder2(getContext(), ordNo, payTransId, amt, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("PayInfo", "退款申请返回：" + response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getString("code").equals("0000")) {
                    if (!jsonObject.getJSONObject("respData").getString("bizCode").equals("0000")) {
                        queryRefundQuery(ordNo);
                    } else {
                        progressDialog.dismiss();
                        dismiss();
                        T.showShort("退款成功");
                        if (listener != null) {
                            listener.success(rechargeMoney, "退款原路返回-" + rbPayment.getPayName(), rbPayment);
                        }
                    }
                } else {
                    if ("ordNo不能重复".equals(jsonObject.getString("msg"))) {
                        // The query uses the rejected order number. Code 0000 retries with
                        // respData.uuid as the new order number and the original transaction id.
                        // Any other code shows the message and closes the dialog. A request
                        // failure only hides the progress dialog.
                        PayRequest.queryRefundQuery(getContext(), ordNo, new DisposeDataListener() {

                            @Override
                            public void onSuccess(Object response) {
                                JSONObject jsonObject = JSONObject.parseObject((String) response);
                                Log.e("PayInfo", "退款查询返回（ordNo不能重复）：" + JSONObject.toJSONString(jsonObject));
                                if ("0000".equals(jsonObject.getString("code"))) {
                                    checkOrdNo(jsonObject.getJSONObject("respData").getString("uuid"), mSalesH.getPOS_SalesPay().get(0).getPayTransId(), amt);
                                } else {
                                    T.showShort(jsonObject.getString("msg"));
                                    progressDialog.dismiss();
                                    dismiss();

                                }
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                Log.e("PayInfo", "退款结果查询错误：" + JSONObject.toJSONString(e));
                                progressDialog.dismiss();
                            }
                        });

                    } else {
                        T.showShort(jsonObject.getString("msg"));
                        progressDialog.dismiss();
                        dismiss();

                    }

                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Log.e("PayInfo", "退款失败：" + JSONObject.toJSONString(e));
                T.showShort("退款申请错误(" + e.getEmsg() + ")");
                progressDialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * Checks the refund result by order number. Code 0000 closes the dialog and reports only the
     * amount, without the label and payment that the other provider successes pass. Any other code
     * shows msg and leaves the dialog open.
     */
    private void queryRefundQuery(String ordNo) {
        PayRequest.queryRefundQuery(getContext(), ordNo, new DisposeDataListener() {
            @Override
            public void onSuccess(Object response) {
                String res = (String) response;
                Log.e("PayInfo", "退款结果查询返回：" + response);
                JSONObject jsonObject = JSONObject.parseObject(res);
                if ("0000".equals(jsonObject.getString("code"))) {
                    T.showShort("退款成功");
                    progressDialog.dismiss();
                    dismiss();
                    if (listener != null) {
                        listener.success(rechargeMoney);
                    }
                } else {
                    T.showShort(jsonObject.getString("msg"));
                    Log.e("PayInfo", "退款结果查询失败：" + jsonObject.getString("msg"));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Log.e("PayInfo", "退款结果查询错误：" + JSONObject.toJSONString(e));
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 获取赊账金额实体
     */
    private List<ChargeRefundDTO> getChargeRefundDTO(ChargeAccount chargeAccount, double amt) {
        // Builds a one-entry repayment list for the credit account, with amt already capped at the
        // outstanding credit in submit. The single now value keeps the date, the repay number and
        // the created time in step.
        Date now = new Date();
        List<ChargeRefundDTO> chargeRefundList = new ArrayList<>();
        ChargeRefundDTO chargeRefund = new ChargeRefundDTO();
        chargeRefund.setTransId(chargeAccount.getTransId());
        chargeRefund.setTransNo(chargeAccount.getTransNo());
        chargeRefund.setStoreId(chargeAccount.getStoreId());
        chargeRefund.setStoreName(chargeAccount.getStoreName());
        chargeRefund.setPosId(C.POSId);
        // Type 1 with the name 还款, plus isReturn 1, is what this request sends for the repayment.
        chargeRefund.setTransType("1");
        chargeRefund.setTransName("还款");
        chargeRefund.setTransAmt(amt);
        chargeRefund.setTransDate(DateUtil.parseDateToStr(now, "yyyy-MM-dd"));
        chargeRefund.setCustId(chargeAccount.getCustId());
        chargeRefund.setCustCode(chargeAccount.getCustCode());
        chargeRefund.setCustName(chargeAccount.getCustName());
        // The payment fields come from rbPayment, which on this path is still the rb row because
        // only the org route replaces it.
        chargeRefund.setPayId(rbPayment.getId());
        chargeRefund.setPayCode(rbPayment.getPayCode());
        chargeRefund.setPayName(rbPayment.getPayName());
        chargeRefund.setPayTransNo("");
        // The repay number is SZHK followed by the 17-digit yyyyMMddHHmmssSSS timestamp, so two
        // repayments in the same millisecond would share it.
        chargeRefund.setRepayNo("SZHK" + DateUtil.parseDateToStr(now, "yyyyMMddHHmmssSSS"));
        chargeRefund.setRemark("赊账退货,退货金额:" + chargeRefund.getTransAmt());
        chargeRefund.setCreatedTime(DateUtil.parseDateToStr(now, "yyyy-MM-dd HH:mm:ss"));
        // C.posStaff must be set by this point, since its id, code and name fill the creator and
        // cashier fields.
        chargeRefund.setCreatedBy(C.posStaff.getId());
        chargeRefund.setCustMobile(chargeAccount.getCustMobile());
        chargeRefund.setHandoverId(C.HandoverId);
        chargeRefund.setCashierId(C.posStaff.getId());
        chargeRefund.setCashierCode(C.posStaff.getStaffCode());
        chargeRefund.setCashierName(C.posStaff.getStaffName());
        chargeRefund.setIsReturn("1");
        chargeRefundList.add(chargeRefund);
        return chargeRefundList;
    }

    /**
     * Receives the result of every successful route. When it is null the dialog still closes and
     * the local writes still happen, but nobody is told.
     */
    public void setListener(MySuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the outcome that FrontProxy.recharge posts to mHandler on the card route.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // what 200 reports the amount with the card-refund label and closes the dialog. what
            // -1 shows a failure toast and leaves the dialog open. Either way, and for any other
            // message, the activity's progress dialog is dismissed after the switch.
            case 200:
                T.showShort("充值操作成功");

                if (listener != null) {

                    listener.success(rechargeMoney, "现金方式充回储值卡");
                }
                dismiss();
                break;
            case -1:
                T.showShort("充值操作失败");
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        mActivity.dismissProgressDialog();
    }

    /**
     * 写入赊账还款流水
     */
    private void charge(List<ChargeRefundDTO> chargeRefundList) {
        // Runs after the server repayment succeeds. Each DTO becomes one local ledger row, written
        // through FrontProxy.charge with the DTO's remark.
        for (ChargeRefundDTO chargeAccountRefundDTO : chargeRefundList) {
            PosCustchargeledgerBean.PosCustchargeledger pos_custChargeLedger = buildPOS_CustChargeLedger(chargeAccountRefundDTO);
            FrontProxy.instance().charge(pos_custChargeLedger, pos_custChargeLedger.getRemark());
        }
    }

    /**
     * 扣减赊账
     */
    private PosCustchargeledgerBean.PosCustchargeledger buildPOS_CustChargeLedger(ChargeRefundDTO chargeAccountFrom) {
        // Copies the repayment DTO into a local ledger row with a fresh UUID. The created time is
        // taken again here instead of copied, and the creator and handover come from the current
        // session in C.
        PosCustchargeledgerBean.PosCustchargeledger chargeAccountTo = new PosCustchargeledgerBean.PosCustchargeledger();
        chargeAccountTo.setId(SqlUtils.getUUID());
        chargeAccountTo.setStoreId(chargeAccountFrom.getStoreId());
        chargeAccountTo.setStoreName(chargeAccountFrom.getStoreName());
        chargeAccountTo.setStoreSysCode(chargeAccountFrom.getStoreSysCode());
        chargeAccountTo.setPosId(chargeAccountFrom.getPosId());
        chargeAccountTo.setTransId(chargeAccountFrom.getTransId());
        chargeAccountTo.setTransNo(chargeAccountFrom.getTransNo());
        chargeAccountTo.setTransType(chargeAccountFrom.getTransType());
        chargeAccountTo.setTransName(chargeAccountFrom.getTransName());
        chargeAccountTo.setTransAmt(chargeAccountFrom.getTransAmt());
        chargeAccountTo.setTransDate(chargeAccountFrom.getTransDate());
        chargeAccountTo.setCustId(chargeAccountFrom.getCustId());
        chargeAccountTo.setCustCode(chargeAccountFrom.getCustCode());
        chargeAccountTo.setCustName(chargeAccountFrom.getCustName());
        chargeAccountTo.setPayId(chargeAccountFrom.getPayId());
        chargeAccountTo.setPayCode(chargeAccountFrom.getPayCode());
        chargeAccountTo.setPayName(chargeAccountFrom.getPayName());
        chargeAccountTo.setPayTransNo(chargeAccountFrom.getPayTransNo());
        chargeAccountTo.setRepayNo(chargeAccountFrom.getRepayNo());
        chargeAccountTo.setRemark(chargeAccountFrom.getRemark());
        chargeAccountTo.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        chargeAccountTo.setCreatedBy(C.posStaff.getId());
        chargeAccountTo.setHandoverId(C.HandoverId);
        chargeAccountTo.setCustMobile(chargeAccountFrom.getCustMobile());
        return chargeAccountTo;
    }


}
