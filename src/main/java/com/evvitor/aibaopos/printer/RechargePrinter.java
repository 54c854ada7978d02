/*
 * Builds the customer copy of a stored-value card top-up receipt. A centred title and store name
 * are followed by the order number, a terminal and cashier line, and the print time. The member
 * name and code come next, then the previous balance, the top-up amount with its payment method,
 * the bonus, and the resulting balance. The constructor arguments supply every amount, while the
 * store, terminal and cashier come from global state in C.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.util.Date;

//充值小票
public class RechargePrinter extends MouldPrinter{

    private POS_Customer pos_customer;
    private String rechargeNo;
    /**
     * Balance before this top-up; the printed current balance is derived from it, not read back
     * from the customer record.
     */
    private double preTTLRecharge;
    private double rechargeMoney;
    /**
     * Bonus credited on top of rechargeMoney, and added into the printed current balance.
     */
    private double giveMoney;
    private String payName;

    public RechargePrinter(POS_Customer pos_customer, String rechargeNo, double preTTLRecharge, double rechargeMoney, double giveMoney,String payName) {
        this.pos_customer = pos_customer;
        this.rechargeNo = rechargeNo;
        this.preTTLRecharge = preTTLRecharge;
        this.rechargeMoney = rechargeMoney;
        this.giveMoney = giveMoney;
        this.payName = payName;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo info, boolean netPrinter) {
        PrinterSize = info.getPrinterSize();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        esc.addSetLineSpacing((byte) 10);
        esc.addText("储值卡充值-客户单");
        esc.addPrintAndLineFeed();

        esc.addText(C.StoreName);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("单号：".concat(rechargeNo));
        esc.addPrintAndLineFeed();

        appendSpaceLeft(esc, "收银机：".concat(C.POSId), 24);
        appendSpaceRight(esc, "收银员：".concat(C.posStaff.getStaffCode()), 24);
        esc.addPrintAndLineFeed();
        // The time printed is when the receipt is built, not when the top-up was recorded.
        esc.addText("打印时间：".concat(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss")));
        esc.addPrintAndLineFeed();
        addLine(esc);

        esc.addText("会员：".concat(pos_customer.getCustName()).concat("(")
                .concat(pos_customer.getCustCode()).concat(")"));
        esc.addPrintAndLineFeed();
        esc.addText("上次余额：".concat(Decimal.getTwoDecimals(preTTLRecharge)));
        esc.addPrintAndLineFeed();
        // The payment method name is shown in parentheses after the amount.
        esc.addText("充值金额：".concat(Decimal.getTwoDecimals(rechargeMoney)).concat("(").concat(payName).concat(")"));
        esc.addPrintAndLineFeed();
        esc.addText("赠送金额：".concat(Decimal.getTwoDecimals(giveMoney)));
        esc.addPrintAndLineFeed();
        // Computed with plain double addition, so a previous balance of 50 plus a 100 top-up and a
        // 20 bonus prints 170.00.
        esc.addText("当前余额：".concat(Decimal.getTwoDecimals(preTTLRecharge+rechargeMoney+giveMoney)));
        esc.addPrintAndLineFeed();

        return esc;
    }



}
