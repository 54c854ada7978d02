/*
 * Builds the ESC/POS command list for a takeout-order receipt from one order record and a title
 * string. Layout switches and header/tail text come from Sp; store, staff, currency and ticket
 * settings come from C. buildPrint emits its sections from top to bottom: optional header image
 * and text, a centered title and store name, staff, order and time, a goods table, the remark, box
 * and delivery fees, totals, recipient, courier and pay type, then optional tail text and image.
 * Justification is a mode carried in the command stream, so each section sets it before it prints.
 */
package com.evvitor.aibaopos.printer;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;

//外卖
public class TakeoutPrinter extends MouldPrinter {
    /**
     * Order whose fields fill every section of the receipt; only buildPrint reads it.
     */
    private WaimaiOrder.RecordsBean orderData;
    /**
     * Printed centered as the receipt title, above the store name.
     */
    private String type;

    public TakeoutPrinter(WaimaiOrder.RecordsBean orderData, String type) {
        this.orderData = orderData;
        this.type = type;
    }

    /**
     * Called by the MouldPrinter base with the target printer; netPrinter is not read here. The
     * returned command holds no paper-cut step.
     */
    @Override
    protected EscCommand buildPrint(PrinterInfo printerInfo, boolean netPrinter) {
        // Stored in the inherited field first, so it is already set when the inherited addBitmap,
        // addLine and appendSpace helpers run below.
        PrinterSize = printerInfo.getPrinterSize();
        EscCommand escCom = new EscCommand();
        escCom.addInitializePrinter();//初始化打印机
        escCom.addSetLineSpacing((byte) 10);//行间距
        // The header image is decoded and added only when this setting is on, with center
        // justification set just before it.
        if (Sp.isReceiptsPicHead()) {
            escCom.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//居中
            //打印图片头
            addBitmap(escCom, BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead));
        }
        // Reset to left after the image so the header text does not inherit center alignment.
        escCom.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//居左
        String head = Sp.getReceiptsHead();
        // Null or empty header text prints nothing, not even a blank line.
        if (!TextUtils.isEmpty(head)) {
            escCom.addText(head);
            escCom.addPrintAndLineFeed();
        }

        escCom.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//居中
        escCom.addText(type);
        escCom.addPrintAndLineFeed();

        escCom.addText(C.StoreName);
        escCom.addPrintAndLineFeed();
        escCom.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//居左

        /**
         * 收银员、订单号、接单时间
         */
        escCom.addText("收银员:".concat(C.posStaff.getStaffCode()));
        escCom.addPrintAndLineFeed();
        escCom.addText("订单号:".concat(orderData.getOrderId()));
        escCom.addPrintAndLineFeed();
        escCom.addText("接单时间:".concat(orderData.getCtime()));
        escCom.addPrintAndLineFeed();
        addLine(escCom);

        /**
         * 商品名
         * 原价	现价	数量	金额
         */
        if (C.ticket.isShowRetail) {
            // Column widths add up to 48 in both branches (12+12+12+12 or 12+24+12), the same as
            // the item rows in the loop below, so the columns line up. A width changed here must
            // also change there.
            appendSpaceLeft(escCom, "原价", 12);
            appendSpaceLeft(escCom, "现价", 12);
            appendSpaceLeft(escCom, "数量", 12);
        } else {
            appendSpaceLeft(escCom, "现价", 12);
            appendSpaceLeft(escCom, "数量", 24);
        }
        appendSpaceRight(escCom, "金额", 12);
        escCom.addPrintAndLineFeed();
        addLine(escCom);
        for (int k = 0; k < orderData.getWaimaiDetailList().size(); k++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean goodsListBean = orderData.getWaimaiDetailList().get(k);

            // A row is skipped only when both the barcode and the name match the fee entry. For
            // example, barcode 777777777 with any other name still prints. The fees are printed
            // separately below from getBoxPrice and getDeliverFee.
            if (!"777777777".equals(goodsListBean.getBarCode()) || !"餐盒费".equals(goodsListBean.getGoodsName())) {//不打印餐盒费
                if (!"888888888".equals(goodsListBean.getBarCode()) || !"配送费".equals(goodsListBean.getGoodsName())) {//不打印配送费
                    // Numbering uses the list index, so a skipped fee row still uses up its
                    // number. concat binds first: index 0 with the name Rice gives "1.Rice".
                    escCom.addText((k + 1) + ".".concat(goodsListBean.getGoodsName()));
                    escCom.addPrintAndLineFeed();

                    if (C.ticket.isShowRetail) {
                        appendSpaceLeft(escCom, Decimal.getTwoDecimals(goodsListBean.getPrice()), 12);
                        appendSpaceLeft(escCom, Decimal.getTwoDecimals(goodsListBean.getPrice()), 12);
                        // Quantity is formatted by MyDecimal.getThree; prices and totals are
                        // formatted by Decimal.getTwoDecimals.
                        appendSpaceLeft(escCom, MyDecimal.getThree(goodsListBean.getQuantity()), 12);
                    } else {
                        appendSpaceLeft(escCom, Decimal.getTwoDecimals(goodsListBean.getPrice()), 12);
                        appendSpaceLeft(escCom, MyDecimal.getThree(goodsListBean.getQuantity()), 24);
                    }
                    appendSpaceRight(escCom, Decimal.getTwoDecimals(goodsListBean.getTotal()), 12);
                    escCom.addPrintAndLineFeed();
                }
            }
        }
        // Adds a blank line between the table and the separator.
        escCom.addPrintAndLineFeed();
        addLine(escCom);

        /**
         * 备注
         */
        if (!TextUtils.isEmpty(orderData.getDescription())) {
            escCom.addText("备注:".concat(orderData.getDescription()));
        }
        // The line feed runs even when there is no remark, which leaves a blank line.
        escCom.addPrintAndLineFeed();

        /**
         * 餐盒费 配送费
         */
        appendSpaceLeft(escCom, "餐盒费:".concat(MyDecimal.money￥(C.currency,orderData.getBoxPrice())), 24);//餐盒费
        // Box fee and delivery fee share one line, each in a 24-wide half, and both are formatted
        // with C.currency.
        appendSpaceRight(escCom, "配送费:".concat(MyDecimal.money￥(C.currency,orderData.getDeliverFee())), 24);//配送费
        escCom.addPrintAndLineFeed();
        addLine(escCom);

        /**
         * 总价信息
         */
        appendSpaceLeft(escCom, "原价:" + orderData.getOriginalPrice(), 24);
        // Original and total price are appended as returned, with no decimal formatting, unlike
        // the fees above.
        appendSpaceRight(escCom, "总价:" + orderData.getTotalPrice(), 24);
        escCom.addPrintAndLineFeed();

        /**
         * 顾客信息
         */
        escCom.addText("姓名:" + orderData.getRecipientName());
        escCom.addPrintAndLineFeed();
        escCom.addText("地址:" + orderData.getRecipientAddress());
        escCom.addPrintAndLineFeed();
        // Falls back to getOrgrecipientPhone when the recipient phone is null, empty or the
        // literal text "[]" in any case.
        escCom.addText("电话:" + (!TextUtils.isEmpty(orderData.getRecipientPhone()) && !"[]".equalsIgnoreCase(orderData.getRecipientPhone()) ? orderData.getRecipientPhone() : orderData.getOrgrecipientPhone()));
        escCom.addPrintAndLineFeed();

        addLine(escCom);
        escCom.addText("配送员:".concat(orderData.getDeliveryName()));
        escCom.addPrintAndLineFeed();
        escCom.addText("配送电话:".concat(orderData.getDeliveryPhone()));
        escCom.addPrintAndLineFeed();

        // Pay type codes "1" to "5" each map to a label; any other value, null included, prints
        // 未知.
        escCom.addText("订单类型:".concat("1".equals(orderData.getPayType()) ? "货到付款" : "2".equals(orderData.getPayType()) ? "在线支付" : "3".equals(orderData.getPayType()) ? "会员支付" : "4".equals(orderData.getPayType()) ? "到店支付" : "5".equals(orderData.getPayType()) ? "微信支付" : "未知"));
        escCom.addPrintAndLineFeed();

        /**
         * 尾部
         */
        String tail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(tail)) {
            // Tail text, when set, prints left-aligned before the optional tail image.
            escCom.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//居左
            escCom.addText(tail);
            escCom.addPrintAndLineFeed();
        }
        if (Sp.isReceiptsPicTail()) {
            //打印图片尾
            escCom.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//居中
            addBitmap(escCom, BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail));
            // Restores left alignment after the centered tail image.
            escCom.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//居左
        }

        return escCom;
    }

}
