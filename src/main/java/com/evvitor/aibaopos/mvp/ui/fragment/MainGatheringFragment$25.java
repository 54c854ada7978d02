package com.evvitor.aibaopos.mvp.ui.fragment;

import android.text.TextUtils;

import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.CashItemSettingPriceDialog;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

class MainGatheringFragment$25 implements CashItemSettingPriceDialog.OnPriceModifyListener {
    final MainGatheringFragment this$0;

    MainGatheringFragment$25(MainGatheringFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSubmit(String price) {
        // A lone "." would make parseDouble throw, so it is rejected along with empty input.
        if (TextUtils.isEmpty(price) || ".".equals(price)) {
            T.showShort("请输入正确的数值");
            return;
        }
        double amount = Double.parseDouble(price);
        // The entered total must lie between mAmt minus IsEnjoyVIPAmt and mAmt itself. For
        // example, with mAmt 100 and IsEnjoyVIPAmt 30, 70 to 100 is accepted.
        if (amount < BigDecimalUtil.sub(this.this$0.mAmt, this.this$0.IsEnjoyVIPAmt)) {
            T.showLong("折后金额不允许低于[" + Decimal.getTwoDecimals(BigDecimalUtil.sub(this.this$0.mAmt, this.this$0.IsEnjoyVIPAmt)) + "]不可打折总金额");
        } else if (amount > this.this$0.mAmt) {
            T.showLong("折后金额不允许高于原金额[" + Decimal.getTwoDecimals(this.this$0.mAmt) + "]");
        } else {
            double ttlDiscAmt = 0.0d;
            // The stored sales amount is the value MyDecimal.getMoney produces from the input,
            // parsed back, not the raw input.
            String str = MyDecimal.getMoney(amount);
            double money = Double.parseDouble(str);
            this.this$0.mSalesH.setSalesAmt(money);
            this.this$0.mTv_receivable.setText(Decimal.getTwoDecimals(this.this$0.mSalesH.getSalesAmt()));
            Iterator<POS_SalesDetail> it = this.this$0.salesDetails.iterator();
            while (it.hasNext()) {
                POS_SalesDetail detail = it.next();
                // Each free line adds qty × (retail price − sales price) to ttlDiscAmt. For
                // example, 2 × (5 − 0) = 10.
                if (detail.isFree()) {
                    ttlDiscAmt += BigDecimalUtil.mul(detail.getSalesQty(), BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()));
                }
            }
            // The order discount is what remains after subtracting the sales amount, VIP,
            // full-markdown, single-item and free-line discounts, and rounding from the retail
            // total. mTvRetailAmt must hold a parseable number.
            this.this$0.mSalesH.setTTLDiscAmt(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(Double.parseDouble(this.this$0.mTvRetailAmt.getText().toString()), this.this$0.mSalesH.getSalesAmt()), this.this$0.mSalesH.getVIPDiscAmt()), this.this$0.mSalesH.getFullMarkdownAmt()), this.this$0.mSalesH.getSingleTTLDiscAmt()), ttlDiscAmt), this.this$0.mSalesH.getRoundAmt()));
            this.this$0.mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(this.this$0.mSalesH.getDiscountAmt(), this.this$0.mSalesH.getVIPDiscAmt()), this.this$0.mSalesH.getFullMarkdownAmt()), this.this$0.mSalesH.getTTLDiscAmt()), this.this$0.mSalesH.getSingleTTLDiscAmt());
            this.this$0.mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(this.this$0.mSalesH.getSingleTTLDiscAmt()));
            this.this$0.mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(this.this$0.mTTLDisAmt));
            double result2 = BigDecimalUtil.sub(this.this$0.mSalesH.getSalesAmt(), Double.parseDouble(this.this$0.mTv_account_paid.getText().toString()));
            this.this$0.mTv_dueIn.setText(Decimal.getTwoDecimals(result2));
            this.this$0.mEt_gathering.setText(this.this$0.mTv_receivable.getText());
            this.this$0.mTv_dueIn.setText(this.this$0.mTv_receivable.getText());
            this.this$0.mEt_gathering.selectAll();
            C.guestShow.total(this.this$0.mEt_gathering.getText().toString());
            EventBus.getDefault().post(new ChangeAmtEvent(this.this$0.mTTLDisAmt, this.this$0.mSalesH.getSalesAmt()));
            // The full-order discount also counts the free-line amount, which TTLDiscAmt excludes.
            this.this$0.mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(this.this$0.mSalesH.getTTLDiscAmt(), this.this$0.mSalesH.getFullMarkdownAmt()), ttlDiscAmt));
            // Runs last, after every header amount above has been set.
            this.this$0.calculatePrice(this.this$0.mSalesH);
        }
    }
}
