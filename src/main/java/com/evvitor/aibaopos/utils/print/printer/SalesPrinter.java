/*
 * Lays out a sales receipt from a sale header, its detail lines, its payment lines and an optional
 * point ledger entry. buildPrint writes, in order: optional head image and text, the sale-type
 * title and store name in double size, cashier, sale number and salesman, a four-column item
 * table, totals, discount and rounding, an optional member block, sale time, payments, remark,
 * optional tail text and image, then a cut. A column width of 12 of 48 units gives four equal
 * columns; 24 gives two halves.
 */
package com.evvitor.aibaopos.utils.print.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.print.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.PrinterInfo.PrinterEnum;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class SalesPrinter extends MouldPrinter {

    private List<POS_SalesDetail> pos_salesDetails;
    private List<POS_SalesPay> pos_salesPays;
    /**
     * May be null; the member block then shows 0 points for this sale.
     */
    POS_CustPointLedger pos_pointLedger;
    POS_SalesH pos_salesH;

    public SalesPrinter(POS_SalesH pos_salesH, List<POS_SalesDetail> pos_salesDetails, List<POS_SalesPay> pos_salesPays, POS_CustPointLedger pos_pointLedger) {
        this.pos_salesH = pos_salesH;
        this.pos_salesDetails = pos_salesDetails;
        this.pos_salesPays = pos_salesPays;
        this.pos_pointLedger = pos_pointLedger;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo type, PrinterEnum printEnum, boolean showGift) {
        EscCommand esc = new EscCommand();
        /**
         *     初始化打印机。
         */
        esc.addInitializePrinter();
        // The image is printed only when the setting is on and the file decodes; it is rasterized
        // at width 384.
        if (Sp.isReceiptsPicHead()) {
            //获取图片
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (bitmap != null) {
                esc.addRastBitImage(bitmap, 384, 0);
            }
        }

        String receiptsHead = Sp.getReceiptsHead();//小票头
        if (!TextUtils.isEmpty(receiptsHead)) {
            esc.addText(receiptsHead);
        }

        // 打印标题
        esc.addSelectJustification(JUSTIFICATION.CENTER);//居中打印
        esc.addSetLineSpacing((byte) 20);//设置行间距
        setSize(esc, type, printEnum, ENABLE.ON, ENABLE.ON);
        // Sales of type S print an empty title line; every other type prints its description.
        esc.addText(SalesType.S.compareTo(pos_salesH.getSalesType()) != 0 ? pos_salesH.getSalesType().getDesc() : "");
        esc.addPrintAndLineFeed();
        esc.addText(C.StoreName);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(JUSTIFICATION.LEFT);//居左打印
        setSize(esc, type, printEnum, ENABLE.OFF, ENABLE.OFF);
        StringBuilder sb = new StringBuilder();

        sb.append(("收银员:").concat(pos_salesH.getCashierName()));
        esc.addText(sb.toString());
        esc.addPrintAndLineFeed();

        sb = new StringBuilder();
        sb.append("单号：" + pos_salesH.getSalesNo());
        esc.addText(sb.toString());
        esc.addPrintAndLineFeed();
        if (!TextUtils.isEmpty(pos_salesH.getSalesmanName1())) {
            sb = new StringBuilder();
            sb.append("导购员:").append(pos_salesH.getSalesmanName1());
            esc.addText(sb.toString());
            esc.addPrintAndLineFeed();
        }
        //商品

        appendSpaceLeft(esc, "原价", 12);
        // Each header takes 12 of 48 units; on a 48-character printer the four labels each measure
        // 4 cells and get 8 spaces.
        appendSpaceLeft(esc, "现价", 12);
        appendSpaceLeft(esc, "数量", 12);
        appendSpaceLeft(esc, "金额", 12);
        esc.addPrintAndLineFeed();
        for (int n = 0; n < PrinterSize; n++) {
            esc.addText("-");
        }
        int index = 0;
        for (POS_SalesDetail pos_salesDetail : pos_salesDetails) {
            // Items are numbered from 1; the name prints on its own line and the four values on
            // the next.
            esc.addText((++index) + ".".concat(pos_salesDetail.getItemName()));//商品换行放下面打印
            esc.addPrintAndLineFeed();
            appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getRetailPrice()), 12);
            appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getSalesPrice()), 12);
            // Quantity is formatted to three decimals with the unit name appended inside the same
            // 12-unit column.
            appendSpaceLeft(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 12);
            appendSpaceLeft(esc, Decimal.getTwoDecimals(pos_salesDetail.getSalesAmt()), 12);
        }
        for (int n = 0; n < PrinterSize; n++) {
            esc.addText("-");
        }
        //总数量 金额
        appendSpaceLeft(esc, "总数量:".concat(MyDecimal.getQty(pos_salesH.getSalesQty())), 24);
        // Quantity fills the left half (24 of 48 units), so the total amount that follows starts
        // at the middle of the line.
        sb = new StringBuilder();
        sb.append("总金额:".concat(Decimal.money￥(C.currency, pos_salesH.getSalesAmt())));
        esc.addText(sb.toString());
        esc.addPrintAndLineFeed();
        //优惠
        if (SalesType.R.compareTo(pos_salesH.getSalesType()) != 0) {
            double discountAmt = pos_salesH.getFullMarkdownAmt() + pos_salesH.getVIPDiscAmt() + pos_salesH.getDiscountAmt() + pos_salesH.getTTLDiscAmt();
            if (discountAmt > 0)
                esc.addText(("优惠:").concat(Decimal.money￥(C.currency, discountAmt)));
        }
        // The rounding amount is compared after rounding to two decimals, so 0.004 becomes "0.00"
        // and is not printed; the printed value drops its sign, so -0.30 shows as 0.3.
        boolean ltZero = Double.parseDouble(Decimal.getTwoDecimals(pos_salesH.getRoundAmt())) != 0;
        //零头
        if (ltZero)
            esc.addText("零头:" + Math.abs(Double.valueOf(Decimal.getTwoDecimals(pos_salesH.getRoundAmt()))));
        // The member block appears only when the sale has a customer code.
        if (!TextUtils.isEmpty(pos_salesH.getCustCode())) {
            appendSpaceLeft(esc, ("会员:").concat(pos_salesH.getCustCode()), 24);
            sb = new StringBuilder();
            sb.append(("余额:").concat(Decimal.money￥(C.currency, pos_salesH.getCustBalance())));
            esc.addText(sb.toString());
            esc.addPrintAndLineFeed();

            appendSpaceLeft(esc, ("本次积分:").concat(Integer.toString(pos_pointLedger == null ? 0 : pos_pointLedger.getPointValue())), 24);
            sb = new StringBuilder();
            sb.append(("总积分:").concat(Integer.toString(pos_salesH.getTTLPointValue())));
            esc.addText(sb.toString());
            esc.addPrintAndLineFeed();
            // Only type W sales add the customer's name, mobile and address.
            if (SalesType.W.compareTo(pos_salesH.getSalesType()) == 0) {
                sb = new StringBuilder();
                sb.append("会员名");
                sb.append(":" + pos_salesH.getPos_Customer().getCustName());
                esc.addText(sb.toString());
                esc.addPrintAndLineFeed();

                sb = new StringBuilder();
                sb.append("手机号");
                sb.append(":" + pos_salesH.getPos_Customer().getCustMobile());
                esc.addText(sb.toString());
                esc.addPrintAndLineFeed();

                sb = new StringBuilder();
                sb.append("地址");
                sb.append(":" + pos_salesH.getPos_Customer().getAddr());
                esc.addText(sb.toString());
                esc.addPrintAndLineFeed();
            }
        }
        //时间
        esc.addText(("销售时间:").concat(pos_salesH.getCreatedTime()));
        esc.addPrintAndLineFeed();
        for (int n = 0; n < PrinterSize; n++) {
            esc.addText("-");
        }
        esc.addPrintAndLineFeed();

        // Payments print in reverse list order, last entry first.
        for (int i = pos_salesPays.size() - 1; i >= 0; i--) {
            POS_SalesPay pos_salesPay = pos_salesPays.get(i);
            String name = pos_salesPay.getPayName();
            // A change flag of 1 replaces the payment name with the change label.
            if (pos_salesPay.getChangeFlag() == 1) {
                name = "找零";
            }
            esc.addText(name.concat(":".concat(Decimal.getTwoDecimals(pos_salesPay.getPayAmt()))));
            esc.addPrintAndLineFeed();
        }
        if (!TextUtils.isEmpty(pos_salesH.getRemark())) {
            esc.addText(("备注:").concat(pos_salesH.getRemark()));
            esc.addPrintAndLineFeed();
        }
        String receiptsTail = Sp.getReceiptsTail();//小票尾
        if (!TextUtils.isEmpty(receiptsTail)) {
            esc.addText(receiptsTail);
        }

        if (Sp.isReceiptsPicTail()) {
            //获取图片
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (bitmap != null) {
                esc.addRastBitImage(bitmap, 384, 0);
            }
        }


        // Feeds and cuts the paper after everything above has been queued.
        esc.addCutAndFeedPaper((byte) 0x01);
        return esc;
    }
}
