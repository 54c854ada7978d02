/*
 * Builds the ESC/POS commands for a debt repayment receipt from a customer record and the amount
 * repaid. The overridden buildPrint prints a centred title and the store name. It then switches to
 * left alignment for the member's card number, name and phone, followed by the old debt, this
 * repayment, the remaining debt and the print time. Each text line is closed by its own
 * print-and-line-feed call.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

//还款小票
public class ChargePrinter extends MouldPrinter{
    private POS_Customer pos_customer;
    /**
     * Amount repaid in this transaction; it is printed and also subtracted from the customer's
     * outstanding total.
     */
    private double sum;

    public ChargePrinter(POS_Customer pos_customer, double sum) {
        this.pos_customer = pos_customer;
        this.sum = sum;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo info, boolean netPrinter) {
        PrinterSize = info.getPrinterSize();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        esc.addSetLineSpacing((byte) 10);
        esc.addText("还款凭证");
        esc.addPrintAndLineFeed();

        esc.addText(C.StoreName);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

        addLine(esc);
        esc.addText("会员卡号:".concat(pos_customer.getCustCode()));
        esc.addPrintAndLineFeed();
        esc.addText("会员名称:".concat(pos_customer.getCustName()));
        esc.addPrintAndLineFeed();
        esc.addText("会员电话:".concat(pos_customer.getCustMobile()));
        esc.addPrintAndLineFeed();

        addLine(esc);
        esc.addText("欠款金额:".concat(StringUtils.subZeroAndDot(pos_customer.getTtlchargeAccount() )));
        esc.addPrintAndLineFeed();
        esc.addText("本次还款:".concat(StringUtils.subZeroAndDot(sum)));
        esc.addPrintAndLineFeed();
        // Remaining debt comes from BigDecimalUtil.sub rather than plain double subtraction, so a
        // debt of 100 and a repayment of 30.5 leaves 69.5; nothing here compares sum with the
        // debt, so a larger repayment yields a negative remainder.
        esc.addText("剩余欠款金额:".concat(StringUtils.subZeroAndDot(BigDecimalUtil.sub(pos_customer.getTtlchargeAccount(),sum))));
        esc.addPrintAndLineFeed();

        addLine(esc);
        // The time printed is the moment the receipt is built, formatted as yyyy-MM-dd HH:mm:ss.
        esc.addText("还款时间：".concat(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss")));
        esc.addPrintAndLineFeed();
        return esc;
    }
}
