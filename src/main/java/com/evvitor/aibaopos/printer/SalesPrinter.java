/*
 * Builds the ESC/POS command stream for a customer sales receipt, laid out top to bottom. The
 * sections are: optional header picture, title with sales type and reprint mark, store name and
 * header text, item table, subtotal and discounts, amount due, member info, sale time, payments
 * followed by change, remark, brand QR code, tail text and footer picture. Many sections are
 * switched by preferences read through Sp and SPUtils and by global values in C. The constructor
 * only stores the sale header, details, payments, point ledger and reprint flag; buildPrint reads
 * them all.
 */
package com.evvitor.aibaopos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.pelronex.bean.QRCodeUtils;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.List;

public class SalesPrinter extends MouldPrinter {
    private POS_SalesH pos_salesH;
    private List<POS_SalesDetail> pos_salesDetails;
    private List<POS_SalesPay> pos_salesPays;
    /**
     * May be null; the points earned for this sale then print as 0.
     */
    private POS_CustPointLedger pos_pointLedger;
    /**
     * When true, 重印单 is appended to the title line.
     */
    private boolean isRePrint;

    public SalesPrinter(POS_SalesH pos_salesH, List<POS_SalesDetail> pos_salesDetails, List<POS_SalesPay> pos_salesPays, POS_CustPointLedger pos_pointLedger, boolean isRePrint) {
        this.pos_salesH = pos_salesH;
        this.pos_salesDetails = pos_salesDetails;
        this.pos_salesPays = pos_salesPays;
        this.pos_pointLedger = pos_pointLedger;
        this.isRePrint = isRePrint;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo printerInfo, boolean netPrinter) {
        // Copies the target's character width into the inherited PrinterSize before any layout
        // helper runs.
        PrinterSize = printerInfo.getPrinterSize();
        EscCommand esc = new EscCommand();
        // 初始化打印机
        esc.addInitializePrinter();

        // Optional header picture, decoded from C.PATH_ReceiptsPicHead and centered.
        if (Sp.isReceiptsPicHead()) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            addBitmap(esc, bitmap);
        }

        // Centering is on when the printCenterHead tag is unset, and stays in effect for the title
        // and store name until left justification is selected below.
        if (SPUtils.getBooleanTag("printCenterHead", true)) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);    //居中
        }
        String typeName = "";
        // The title is empty for SalesType.S and is the type's description for any other type.
        if (pos_salesH.getSalesType().compareTo(SalesType.S) != 0) {
            typeName = pos_salesH.getSalesType().getDesc();
        }
        // E.g. a reprinted S sale is titled 重印单, while a reprinted non-S sale is titled with its
        // description plus "-重印单".
        if (isRePrint) {
            if (!TextUtils.isEmpty(typeName)) {
                typeName += "-";
            }
            typeName += "重印单";
        }
        // An empty title still emits a blank line.
        esc.addText(typeName);
        esc.addPrintAndLineFeed();
        // Head font size for the store name only; the default org is normal size, and an
        // unrecognised value leaves the size unchanged.
        switch (SPUtils.getString("headFontType","org")){
            case "org":
                esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);    //一倍大小
                break;
            case "2w1h":
                esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_1);
                break;
            case "2h1w":
                esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_2);
                break;
            case "2w2h":
                esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                break;
        }


        esc.addText(C.StoreName);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        // Resets to normal size after the store name, so the configured head size affects only
        // that line.
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);    //一倍大小
        String head = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(head)) {
            esc.addText(head);
            esc.addPrintAndLineFeed();
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        // Store code and cashier share one row as two 24-wide columns.
        appendSpaceLeft(esc, "店号:".concat(C.StoreUserCode), 24);
        appendSpaceRight(esc, "收银员:".concat(pos_salesH.getCashierName()), 24);
        esc.addPrintAndLineFeed();

        if (!TextUtils.isEmpty(pos_salesH.getSalesmanName1())) {
            esc.addText("导购员:".concat(pos_salesH.getSalesmanName1()));
            esc.addPrintAndLineFeed();
        }
        // Table columns total 48: 12+12+12+12 with the original-price column, or 12+24+12 without
        // it. Each detail row below uses the same widths, so values line up under these headers.
        if (C.ticket.isShowRetail) {    //显示原价
            appendSpaceLeft(esc, "原价", 12);
            appendSpaceLeft(esc, "现价", 12);
            appendSpaceLeft(esc, "数量", 12);    //数量
        } else {
            appendSpaceLeft(esc, "现价", 12);
            appendSpaceLeft(esc, "数量", 24);    //数量
        }
        appendSpaceRight(esc, "金额", 12);
        esc.addPrintAndLineFeed();

        addLine(esc);

        for (int i = 0; i < pos_salesDetails.size(); i++) {
            POS_SalesDetail pos_salesDetail = pos_salesDetails.get(i);
            // Numbered item title such as 1.Name, with (code) appended when Sp.getPrintCode() is
            // set; the concat on "." binds before the + operators.
            esc.addText((i + 1) + ".".concat(pos_salesDetail.getItemName()) + (Sp.getPrintCode() ? ("(" + pos_salesDetail.getItemCode() + ")") : ""));
            esc.addPrintAndLineFeed();
            if (C.ticket.isShowRetail) {    //显示原价
                appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getRetailPrice()), 12);    //原价
                appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getShopPrice()), 12);
                appendSpaceLeft(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 12);   //数量
            } else {
                appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getShopPrice()), 12);
                appendSpaceLeft(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 24);   //数量
            }
            // The amount text carries its own "\n", which ends the row in place of a separate
            // addPrintAndLineFeed.
            appendSpaceRight(esc, Decimal.getTwoDecimals(pos_salesDetail.getShopAmt()) + "\n", 12);
        }
        addLine(esc);
        appendSpaceLeft(esc, "小计", 24);
        appendSpaceLeft(esc, MyDecimal.getQty(pos_salesH.getSalesQty()), 12);
        // The subtotal rebuilds the pre-discount amount as SalesAmt + FullMarkdownAmt + RoundAmt +
        // TTLDiscAmt, e.g. 90 + 5 + 0.5 + 4.5 = 100.00.
        double amt = BigDecimalUtil.add(pos_salesH.getSalesAmt(), pos_salesH.getFullMarkdownAmt());
        amt = BigDecimalUtil.add(amt, pos_salesH.getRoundAmt());
        amt = BigDecimalUtil.add(amt, pos_salesH.getTTLDiscAmt());
        // Rounded to two decimals as text and parsed back, so money￥ receives the rounded value.
        String amtStr = Decimal.getTwoDecimals(amt);
        appendSpaceRight(esc, Decimal.money￥(C.currency, Double.parseDouble(amtStr)), 12);
        esc.addPrintAndLineFeed();

        // The discount line is skipped for SalesType.R and when FullMarkdownAmt + TTLDiscAmt is
        // zero; e.g. 5 + 4.5 prints -9.50.
        if (SalesType.R.compareTo(pos_salesH.getSalesType()) != 0) {
            amt = BigDecimalUtil.add(pos_salesH.getFullMarkdownAmt(), pos_salesH.getTTLDiscAmt());
            if (amt != 0) {
                appendSpaceLeft(esc, "优惠", 36);
                appendSpaceRight(esc, "-" + Decimal.getTwoDecimals(amt), 12);
                esc.addPrintAndLineFeed();
            }
        }

        addLine(esc);

        // The rounding amount prints only when it is nonzero at two decimals, shown as its
        // absolute value after a literal minus; e.g. 0.004 prints nothing and -0.30 prints
        // 零头:-0.3.
        amtStr = Decimal.getTwoDecimals(pos_salesH.getRoundAmt());
        if (Double.parseDouble(amtStr) != 0) {
            appendSpaceRight(esc, "零头:-" + Math.abs(Double.valueOf(amtStr)), 48);
            esc.addPrintAndLineFeed();
        }
        // The amount due is SalesAmt itself, right-aligned across the full 48 width.
        appendSpaceRight(esc, "应付:".concat(Decimal.money￥(C.currency, pos_salesH.getSalesAmt())), 48);
        esc.addPrintAndLineFeed();

        // The whole-order discount is the sum of FullOrderTTLDiscAmt and SingleTTLDiscAmt.
        amt = BigDecimalUtil.add(pos_salesH.getFullOrderTTLDiscAmt(), pos_salesH.getSingleTTLDiscAmt());
        appendSpaceLeft(esc, "整单优惠:".concat(Decimal.money￥(C.currency, amt)), 12);
        esc.addPrintAndLineFeed();

        appendSpaceLeft(esc, "原价总价:".concat(Decimal.money￥(C.currency, pos_salesH.getRetailAmt())), 12);    //原价
        esc.addPrintAndLineFeed();

        // The member block appears only when the sale has a customer code.
        if (!TextUtils.isEmpty(pos_salesH.getCustCode())) {
            appendSpaceLeft(esc, "会员:".concat(pos_salesH.getCustCode()), 24);
            appendSpaceRight(esc, "余额:".concat(Decimal.money￥(C.currency, pos_salesH.getCustBalance())), 24);
            esc.addPrintAndLineFeed();

            // Points earned fall back to 0 without a ledger; total points print blank when the
            // customer or its point balance is null.
            appendSpaceLeft(esc, "本次积分:".concat(pos_pointLedger == null ? "0" : Integer.toString(pos_pointLedger.getPointValue())), 24);
            appendSpaceRight(esc, "总积分:".concat((pos_salesH.getPos_Customer()== null || pos_salesH.getPos_Customer().getPos_custPointBalance()==null) ? "" :Integer.toString( pos_salesH.getPos_Customer().getPos_custPointBalance().getTTLPoints())), 24);
            esc.addPrintAndLineFeed();

            // For SalesType.W the customer's name, mobile and address are added, which requires
            // getPos_Customer() to be non-null here.
            if( SalesType.W.compareTo(pos_salesH.getSalesType())==0)
            {

                esc.addText("会员名:" + pos_salesH.getPos_Customer().getCustName());
                esc.addPrintAndLineFeed();
                esc.addText("手机号:" + pos_salesH.getPos_Customer().getCustMobile());
                esc.addPrintAndLineFeed();
                esc.addText("地址:" + pos_salesH.getPos_Customer().getAddr());
                esc.addPrintAndLineFeed();
            }
        }

        esc.addText("销售时间:".concat(pos_salesH.getCreatedTime()));
        esc.addPrintAndLineFeed();

        addLine(esc);

        // Payments are listed from last to first. The first pass prints each entry whose
        // ChangeFlag is not 1 as name:amount; the second prints entries with ChangeFlag 1 as 找零.
        // Change therefore always follows the tenders.
        POS_SalesPay pos_salesPay;
        for (int i = pos_salesPays.size() - 1; i >= 0; i--) {
            pos_salesPay = pos_salesPays.get(i);
            String payname = pos_salesPay.getPayName();
            if (pos_salesPay.getChangeFlag() != 1) {
                payname = payname.concat(":".concat(Decimal.getTwoDecimals(pos_salesPay.getPayAmt())));
                esc.addText(payname);
                esc.addPrintAndLineFeed();
            }
        }

        for (int i = pos_salesPays.size() - 1; i >= 0; i--) {
            pos_salesPay = pos_salesPays.get(i);
            String payname = pos_salesPay.getPayName();
            if (pos_salesPay.getChangeFlag() == 1) {
                payname = "找零";
                payname = payname.concat(":".concat(Decimal.getTwoDecimals(pos_salesPay.getPayAmt())));
                esc.addText(payname);
                esc.addPrintAndLineFeed();
            }
        }

        if (!TextUtils.isEmpty(pos_salesH.getRemark())) {
            String remark = pos_salesH.getRemark();
            esc.addText("备注:".concat(remark));
            esc.addPrintAndLineFeed();
        }

        // 二维码
        if (Sp.isBrandCode()) {
            // The brand QR code is built from the sales number and Sp.getPrinterWidth(), and the
            // full sales number prints centered beneath it.
            addBitmap(esc,QRCodeUtils.CreateBrandCode(pos_salesH.getSalesNo(),null,Sp.getPrinterWidth(),22,true));

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);    //居中
            esc.addText("单号：" + pos_salesH.getSalesNo());
            esc.addPrintAndLineFeed();
        }

        String tail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(tail)) {
            // Justification is set back to left because the QR section may have left it centered.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
            esc.addText(tail);
            esc.addPrintAndLineFeed();
        }

        // The footer picture is centered, then justification returns to left.
        if (Sp.isReceiptsPicTail()) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            addBitmap(esc, bitmap);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        }

        return esc;
    }
}
