/*
 * Builds receipts, labels and slips for the point-of-sale screens and sends them to the configured
 * printers. Covered printouts: shift handover reports, sales receipts, kitchen tickets, per-item
 * slips, shelf and scale labels, recharge and repayment vouchers, takeout orders, test pages,
 * barcode lists and hold or retrieve slips. Several receipt methods first hand off to
 * XinYePos58Util or XinYePos80Util when the useXinYe flag is set. Otherwise each method assembles
 * a tree of LinearLayoutPrint, TextPrint, DottedLine, DrawPrint, BmpPrint and BrandCodePrint items
 * inside a PrintBean. With Sp.getPrint_text() true, a matching printer object such as SalesPrinter
 * or HandoverPrinter goes to Printer.print; otherwise printImg or printImgLabel draws the layout
 * to a bitmap. With deviceManageOpen on, receipts repeat for each LOC_Device of type "0"; results
 * are 1 or -1 for the last print, or 0 on hand-off and early exits.
 */
package com.evvitor.aibaopos.utils.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.printer.Printer;
import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.usb.UsbDeviceUtil;
import com.alibaba.fastjson.JSONObject;
import com.pelronex.bean.BmpPrint;
import com.pelronex.bean.BrandCodePrint;
import com.pelronex.bean.CanvasPrint;
import com.pelronex.bean.DottedLine;
import com.pelronex.bean.DrawPrint;
import com.pelronex.bean.LinearLayoutPrint;
import com.pelronex.bean.PrintBean;
import com.pelronex.bean.TextPrint;
import com.pelronex.printer.printer.PrinterConfig;
import com.pelronex.util.BasePrintUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.bean.CustomTag;
import com.evvitor.aibaopos.http.bean.DiscountBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.printer.ChargePrinter;
import com.evvitor.aibaopos.printer.CodePrinter;
import com.evvitor.aibaopos.printer.HandoverPrinter;
import com.evvitor.aibaopos.printer.HangingTakeOrderPrinter;
import com.evvitor.aibaopos.printer.RechargePrinter;
import com.evvitor.aibaopos.printer.SalesKitChenPrinter;
import com.evvitor.aibaopos.printer.SalesPrinter;
import com.evvitor.aibaopos.printer.SalesSingleGoodsPrinter;
import com.evvitor.aibaopos.printer.TakeoutPrinter;
import com.evvitor.aibaopos.printer.TestPrinter;
import com.evvitor.aibaopos.printer.bean.HandoverSalesDetailsBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.LOC_Device;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_DeviceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.SubByteString;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields of its own. Every call reads its settings again through
 * Sp, SPUtils and the fields of C, so a changed printer size, copy count or flag takes effect on
 * the next print without any reset. The printer-selection block (getDefaultPrinter, setRoll, then
 * the ETHERNET override) is repeated in each method rather than shared, so a change to how
 * printers are chosen has to be made in every copy.
 */
public class PrintUtils extends BasePrintUtils {

    /**
     * @param pos_handover          交班对象
     * @param listData              支付明细数据集合
     * @param isRegainPrintProtocol 是否重印
     */
    public static int handover(Context context, POS_HandoverH pos_handover, ArrayList<HashMap<String, String>> listData, boolean isRegainPrintProtocol) {
        // With useXinYe on, the report goes to the helper that matches Sp.getPrinterSize(), 32 or
        // 48, and 0 is returned at once without building any layout. Any other size prints nothing
        // in this branch but still returns 0.
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "handover");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.handover(context, pos_handover, listData, isRegainPrintProtocol);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.handover(context, pos_handover, listData, isRegainPrintProtocol);
            }
            return 0;
        }
        // Start and end times are printed as stored; they are joined with concat, so both must be
        // non-null strings.
        String startTime = pos_handover.getStartTime();
        String endTime = pos_handover.getEndTime();

        // The bean's width comes from Sp.getPrinterWidth(), but printImg sets the root layout
        // width again from the same setting just before drawing.
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        // A reprint adds a -重印单 suffix to the report title; the flag is also passed to
        // HandoverPrinter for the text route.
        String reportTitle = isRegainPrintProtocol ? "交接班对账单" + "-重印单" : "交接班对账单";
        LinearLayoutPrint layout = new LinearLayoutPrint();
        layout.setOrientation(1);
        TextPrint tp1 = new TextPrint();
        tp1.setText(reportTitle);
        tp1.setSize(TextPrint.LARGE);
        tp1.setAlign(Layout.Alignment.ALIGN_CENTER);
        layout.addItem(tp1);
        layout.addItem(new DottedLine());

        // Store number and machine id share one row. The id cell has weight 1 and opposite
        // alignment, so it sits against the right edge while the store number keeps its own width
        // on the left.
        LinearLayoutPrint print_text = new LinearLayoutPrint();
        TextPrint textPrint = new TextPrint();
        textPrint.setWidth(-2);
        textPrint.setText("店号:".concat(C.StoreUserCode));
        print_text.addItem(textPrint);
        TextPrint textPrint2 = new TextPrint();
        textPrint2.setText("机器编号:".concat(pos_handover.getPOSId()));
        textPrint2.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint2.setWeight(1);
        print_text.addItem(textPrint2);
        layout.addItem(print_text);

        // The cashier comes from the staff currently held in C.posStaff, not from a field of
        // pos_handover, so a reprint shows whoever is logged in at the time of printing.
        TextPrint tp2 = new TextPrint();
        tp2.setText("收银员:".concat(C.posStaff.getStaffCode()));
        layout.addItem(tp2);

        TextPrint tp25 = new TextPrint();
        tp25.setText("开始时间:".concat(startTime));
        layout.addItem(tp25);

        TextPrint tp3 = new TextPrint();
        tp3.setText("结束时间:".concat(endTime));
        layout.addItem(tp3);
        layout.addItem(new DottedLine());

        // Each money row below pairs a label cell and a value cell, both with weight 1 and
        // opposite alignment, and formats the value with Decimal.getTwoDecimals. The rows follow a
        // fixed order: petty cash, sales, returns, voids, recharge, free amount, total and
        // repayment. Any new row must be inserted in this sequence to keep the printed order.
        LinearLayoutPrint print_text12 = new LinearLayoutPrint();
        TextPrint textPrint1 = new TextPrint();
        textPrint1.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint1.setText("备用金:");
        textPrint1.setWeight(1);
        print_text12.addItem(textPrint1);
        TextPrint textPrint11 = new TextPrint();
        textPrint11.setText(Decimal.getTwoDecimals(pos_handover.getPettyCash()));
        textPrint11.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint11.setWeight(1);
        print_text12.addItem(textPrint11);
        layout.addItem(print_text12);

        LinearLayoutPrint print_text11 = new LinearLayoutPrint();
        TextPrint textPrint12 = new TextPrint();
        textPrint12.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint12.setText("销售金额:");
        textPrint12.setWeight(1);
        print_text11.addItem(textPrint12);
        TextPrint textPrint13 = new TextPrint();
        textPrint13.setText(Decimal.getTwoDecimals(pos_handover.getTTLSalesAmt()));
        textPrint13.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint13.setWeight(1);
        print_text11.addItem(textPrint13);
        layout.addItem(print_text11);

        LinearLayoutPrint print_text14 = new LinearLayoutPrint();
        TextPrint textPrint16 = new TextPrint();
        textPrint16.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint16.setText("退货金额:");
        textPrint16.setWeight(1);
        print_text14.addItem(textPrint16);
        TextPrint textPrint17 = new TextPrint();
        textPrint17.setText(Decimal.getTwoDecimals(pos_handover.getTTLReturntAmt()));
        textPrint17.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint17.setWeight(1);
        print_text14.addItem(textPrint17);
        layout.addItem(print_text14);

        LinearLayoutPrint print_text15 = new LinearLayoutPrint();
        TextPrint textPrint18 = new TextPrint();
        textPrint18.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint18.setText("取消金额:");
        textPrint18.setWeight(1);
        print_text15.addItem(textPrint18);
        TextPrint textPrint19 = new TextPrint();
        textPrint19.setText(Decimal.getTwoDecimals(pos_handover.getTTLVoidAmt()));
        textPrint19.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint19.setWeight(1);
        print_text15.addItem(textPrint19);
        layout.addItem(print_text15);

        LinearLayoutPrint print_text20 = new LinearLayoutPrint();
        TextPrint textPrint21 = new TextPrint();
        textPrint21.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint21.setText("充值金额:");
        textPrint21.setWeight(1);
        print_text20.addItem(textPrint21);
        TextPrint textPrint22 = new TextPrint();
        textPrint22.setText(Decimal.getTwoDecimals(pos_handover.getTTLRechargeAmt()));
        textPrint22.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint22.setWeight(1);
        print_text20.addItem(textPrint22);
        layout.addItem(print_text20);

        LinearLayoutPrint print_text17 = new LinearLayoutPrint();
        TextPrint textPrint24 = new TextPrint();
        textPrint24.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint24.setText("赠送金额:");
        textPrint24.setWeight(1);
        print_text17.addItem(textPrint24);
        TextPrint textPrint25 = new TextPrint();
        textPrint25.setText(Decimal.getTwoDecimals(pos_handover.getTTLFreeAmt()));
        textPrint25.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint25.setWeight(1);
        print_text17.addItem(textPrint25);
        layout.addItem(print_text17);

        LinearLayoutPrint print_text19 = new LinearLayoutPrint();
        TextPrint textPrint23 = new TextPrint();
        textPrint23.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint23.setText("总金额:");
        textPrint23.setWeight(1);
        print_text19.addItem(textPrint23);
        TextPrint textPrint29 = new TextPrint();
        textPrint29.setText(Decimal.getTwoDecimals(pos_handover.getTTLAmt()));
        textPrint29.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrint29.setWeight(1);
        print_text19.addItem(textPrint29);

        layout.addItem(print_text19);

        LinearLayoutPrint print_text26 = new LinearLayoutPrint();
        TextPrint textPrintCash = new TextPrint();
        textPrintCash.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        textPrintCash.setText("还款金额:");
        textPrintCash.setWeight(1);
        print_text26.addItem(textPrintCash);
        TextPrint cashTP = new TextPrint();
        cashTP.setText(Decimal.getTwoDecimals(pos_handover.getTtlHkAmt()));
        cashTP.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        cashTP.setWeight(1);
        print_text26.addItem(cashTP);

        layout.addItem(print_text26);
        // A blank DrawPrint of height 10 separates the totals from the payment section that
        // follows.
        DrawPrint spacer = new DrawPrint();
        spacer.setHeight(10);
        layout.addItem(spacer);

        TextPrint tbb = new TextPrint();
        tbb.setText("付款明细");
        tbb.setAlign(Layout.Alignment.ALIGN_CENTER);
        tbb.setWeight(1);
        layout.addItem(tbb);
        layout.addItem(new DottedLine());

        //付款明细
        for (HashMap<String, String> item : listData) {
            // Payment rows come from maps keyed PayAmt and PayName. PayAmt is parsed with
            // Double.parseDouble, so a missing or non-numeric value throws NumberFormatException
            // and stops the whole report. A row whose amount is exactly zero is skipped: PayAmt
            // "0" prints nothing, while "12.5" prints a line for that payment name. PayName must
            // be non-null because concat is called on it.
            double v = Double.parseDouble(item.get("PayAmt"));
            if (v == 0) {
                continue;
            }
            LinearLayoutPrint print_text28 = new LinearLayoutPrint();
            TextPrint tp8 = new TextPrint();
            tp8.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            tp8.setText(item.get("PayName").concat(":"));
            tp8.setWeight(1);
            print_text28.addItem(tp8);

            TextPrint textPrint30 = new TextPrint();
            textPrint30.setText(Decimal.getTwoDecimals(v));
            textPrint30.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            textPrint30.setWeight(1);
            print_text28.addItem(textPrint30);
            layout.addItem(print_text28);
        }
        //销售明细
        List<POS_SalesDetail> salesdetails = new POS_SalesDetailRead().getSalesDetailForHandover(pos_handover.getStartTime());
        Map<String, List<HandoverSalesDetailsBean>> saledata = new HashMap<>();
        if (SPUtils.getBooleanTag("PrintSalesDetails", false)) {
            boolean isGroup;
            // Grouping builds a map from category name to a list of HandoverSalesDetailsBean. A
            // detail joins an existing bean of its category when the item code matches and the
            // sales price equals the bean's item price with exact double comparison. Example: in
            // one category, item A at 5.0 with qty 1 and amount 5, then A at 5.0 with qty 2 and
            // amount 10, give one bean with qty 3 and amount 15. A third line of A at 4.5 starts a
            // second bean.
            for (int i = 0; i < salesdetails.size(); i++) {
                POS_SalesDetail salesdetail = salesdetails.get(i);
                isGroup = false;
                List<HandoverSalesDetailsBean> handoverList;
                if (saledata.containsKey(salesdetail.getCategoryName())) {
                    handoverList = saledata.get(salesdetail.getCategoryName());
                    // 同一分类下商品编码和售价相同的明细合并
                    for (int i1 = 0; i1 < handoverList.size(); i1++) {
                        // getItemCode() must be non-null on each detail because equals is called
                        // on it; quantities and amounts are added through BigDecimalUtil.add
                        // rather than plain double addition.
                        if (salesdetail.getItemCode().equals(handoverList.get(i1).getItemCode()) && salesdetail.getSalesPrice() == handoverList.get(i1).getItemPrice()) {
                            handoverList.get(i1).setSaleQty(BigDecimalUtil.add(handoverList.get(i1).getSaleQty(), salesdetail.getSalesQty()));
                            handoverList.get(i1).setSalesAmt(BigDecimalUtil.add(handoverList.get(i1).getSalesAmt(), salesdetail.getSalesAmt()));
                            isGroup = true;
                            break;
                        }
                    }
                } else {
                    handoverList = new ArrayList<>();
                }
                // isGroup is reset for every detail, so only a detail that found no matching bean
                // is appended as a new one.
                if (!isGroup) {
                    handoverList.add(new HandoverSalesDetailsBean(salesdetail));
                }
                // The put is repeated for every detail. For a category seen for the first time,
                // this is what stores the new list in the map; for an existing one it puts back
                // the same list.
                saledata.put(salesdetail.getCategoryName(), handoverList);
            }

            // The sales detail section starts with a dotted line, a blank of height 10 and a
            // centred title, then a header row.
            layout.addItem(new DottedLine());
            DrawPrint drawPrint1 = new DrawPrint();
            drawPrint1.setHeight(10);
            layout.addItem(drawPrint1);
            TextPrint tbb2 = new TextPrint();
            tbb2.setText("销售明细");
            tbb2.setAlign(Layout.Alignment.ALIGN_CENTER);
            tbb2.setWeight(1);
            layout.addItem(tbb2);
            layout.addItem(new DottedLine());
            //表头
            LinearLayoutPrint title = new LinearLayoutPrint();
            // The 品名 header cell depends on C.ticket.isShowRetail, while the quantity and amount
            // headers are always added.
            if (C.ticket.isShowRetail) {
                TextPrint tbd = new TextPrint();
                tbd.setText("品名");
                tbd.setWeight(1);
                title.addItem(tbd);
            }

            TextPrint tbd3 = new TextPrint();
            tbd3.setText("数量");
            tbd3.setWeight(1);
            tbd3.setAlign(Layout.Alignment.ALIGN_CENTER);
            title.addItem(tbd3);

            TextPrint tbd4 = new TextPrint();
            tbd4.setText("金额");
            tbd4.setWeight(1);
            tbd4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            title.addItem(tbd4);

            layout.addItem(title);
            layout.addItem(new DottedLine());

            // Categories come out in HashMap key order, which need not match the order of the
            // loaded details, so the category sequence on paper can change between runs. Within a
            // category, beans keep the order in which they were first seen.
            for (String category : saledata.keySet()) {
                TextPrint tb3 = new TextPrint();
                tb3.setText(category);
                tb3.setAlign(Layout.Alignment.ALIGN_CENTER);
                layout.addItem(tb3);
                List<HandoverSalesDetailsBean> handoverSalesDetailsList = saledata.get(category);
                for (int i = 0; i < handoverSalesDetailsList.size(); i++) {
                    // Each bean takes two rows: the item name on its own, then a row whose first
                    // weighted cell is empty so that quantity and amount line up under the 数量 and
                    // 金额 headers.
                    LinearLayoutPrint title1 = new LinearLayoutPrint();
                    TextPrint tbd5 = new TextPrint();
                    tbd5.setText(handoverSalesDetailsList.get(i).getItemName());
                    title1.addItem(tbd5);
                    layout.addItem(title1);

                    // Quantity and amount are shown with string concatenation of the bean values,
                    // not through Decimal.getTwoDecimals, so they print in the default number form
                    // of those values.
                    LinearLayoutPrint title2 = new LinearLayoutPrint();

                    TextPrint tbd6 = new TextPrint();
                    tbd6.setText("");
                    tbd6.setWeight(1);
                    title2.addItem(tbd6);

                    TextPrint tbd8 = new TextPrint();
                    tbd8.setText("" + handoverSalesDetailsList.get(i).getSaleQty());
                    tbd8.setWeight(1);
                    tbd8.setAlign(Layout.Alignment.ALIGN_CENTER);
                    title2.addItem(tbd8);

                    TextPrint tbd9 = new TextPrint();
                    tbd9.setText("" + handoverSalesDetailsList.get(i).getSalesAmt());
                    tbd9.setWeight(1);
                    tbd9.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    title2.addItem(tbd9);

                    layout.addItem(title2);
                }
            }
        }
        // The layout is attached here but only the image route draws it. The text route instead
        // hands pos_handover, listData, the reprint flag and saledata to HandoverPrinter.
        printBean.setContents(new CanvasPrint(layout));

        // printok keeps only the result of the last print call. With several devices or copies, an
        // earlier -1 is overwritten by a later 1.
        int printok = 0;
        // With device management on, the report goes to every LOC_Device of type "0". An empty
        // list shows a toast and returns 0 without printing anything.
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                // In text mode a PrinterInfo is built for this device's address. The roll setting
                // is applied only when a printer was found.
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        // With network printing on, the printer is switched to ETHERNET at
                        // Sp.getNetAddress(), replacing the device address chosen just above.
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // Copies come from Sp.getCopiesHandover() parsed as an int, so a non-numeric
                    // setting throws. A value of 0 prints nothing here and leaves printok at 0,
                    // while the image route clamps 0 up to one copy inside printImg.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesHandover()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new HandoverPrinter(pos_handover, listData, isRegainPrintProtocol, saledata), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesHandover()), list.getDeviceAddress());
                }
            }
        } else {
            // Without device management, the text route targets the address saved under
            // usbDeviceTicket, with an empty default.
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesHandover()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new HandoverPrinter(pos_handover, listData, isRegainPrintProtocol, saledata), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                // The image route passes null as the address, so printImg falls back to the other
                // stored printer settings.
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesHandover()), null);
            }
        }
        // Returns 1 or -1 for the last print attempt, or 0 when no print call ran, for example
        // with zero text copies.
        return printok;
    }


    /**
     * @param pos_SalesH            销售主单对象
     * @param lstSalesD             销售明细
     * @param lstPay                付款明细
     * @param pos_custPointLedgerPo 积分台账对象
     * @param isregainprint         重印
     * @param isreceipt             是否打印小票（非重印时为 false 则不打印）
     */
    public static int sales(Context context, POS_SalesH pos_SalesH, List<POS_SalesDetail> lstSalesD, List<POS_SalesPay> lstPay, POS_CustPointLedger pos_custPointLedgerPo, boolean isregainprint, boolean isreceipt) {
        // Returns 0 before any work when no receipt is wanted. A reprint is printed even when
        // isreceipt is false.
        if (!isreceipt) {
            if (!isregainprint) {
                return 0;
            }
        }
        // Same hand-off as handover: only printer sizes 32 and 48 reach a helper, and 0 is
        // returned either way.
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "sales");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.sales(context, pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.sales(context, pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint);
            }
            return 0;
        }
        // The layout built from here on is drawn only by the image route. The text route passes
        // the raw sale data to SalesPrinter instead, so a change to the receipt's content must be
        // made in both places.
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        // The header image is decoded from C.PATH_ReceiptsPicHead on every call. A missing or
        // unreadable file makes BitmapFactory.decodeFile return null, and the image is then left
        // out without an error.
        if (Sp.isReceiptsPicHead()) {
            Bitmap ReceiptsPicHead = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (ReceiptsPicHead != null) {
                print.addItem(new BmpPrint(ReceiptsPicHead));
            }
        }

        // Title line: plain sales of type S carry no type label, and other types use getDesc(). A
        // reprint appends 重印单, joined with a dash when a label exists. Example: a type R sale
        // reprinted prints R's description followed by -重印单, a type S reprint prints only 重印单, and
        // a first print of a type S sale has no title line.
        String mold = "";
        if (pos_SalesH.getSalesType().compareTo(SalesType.S) != 0) {
            mold = pos_SalesH.getSalesType().getDesc();
        }
        if (isregainprint) {
            if (!TextUtils.isEmpty(mold)) {
                mold = mold + "-";
            }
            mold = mold + "重印单";
        }
        if (!TextUtils.isEmpty(mold)) {
            TextPrint textPrint = new TextPrint();
            textPrint.setText(mold);
            textPrint.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(textPrint);
        }
        // The store name is printed in the large text size and centred.
        TextPrint title = new TextPrint();
        title.setText(C.StoreName);
        title.setSize(TextPrint.LARGE);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);
        // A non-empty receipt header text is followed by an empty TextPrint of height 15 that acts
        // as a spacer before the store and cashier rows.
        String receiptsHead = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(receiptsHead)) {
            TextPrint textPrint = new TextPrint();
            textPrint.setText(receiptsHead);
            print.addItem(textPrint);

            TextPrint textPrint1 = new TextPrint();
            textPrint1.setHeight(15);
            print.addItem(textPrint1);
        }
        // Store number keeps its own width on the left and the cashier name fills the rest,
        // right-aligned, on the same row. The cashier here is the name saved on the sale, not the
        // current staff.
        LinearLayoutPrint titm95 = new LinearLayoutPrint();
        TextPrint textPrint = new TextPrint();
        textPrint.setWidth(-2);
        textPrint.setText("店号:".concat(C.StoreUserCode));
        titm95.addItem(textPrint);
        TextPrint nameprint = new TextPrint();
        nameprint.setText("收银员:".concat(pos_SalesH.getCashierName()));
        nameprint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        nameprint.setWeight(1);
        titm95.addItem(nameprint);
        print.addItem(titm95);

        // The machine id comes from C.POSId, not from the sale header, so a reprint on another
        // terminal shows that terminal's id.
        LinearLayoutPrint posid_print = new LinearLayoutPrint();
        TextPrint posidText = new TextPrint();
        posidText.setWidth(-2);
        posidText.setText("收银机编号：".concat(C.POSId));
        posid_print.addItem(posidText);
        print.addItem(posid_print);

        // The salesperson line appears only when the sale has a first salesman name.
        if (!TextUtils.isEmpty(pos_SalesH.getSalesmanName1())) {
            TextPrint salesman = new TextPrint();
            salesman.setText("导购员:".concat(pos_SalesH.getSalesmanName1()));
            print.addItem(salesman);
        }

        //  商品列表头
        LinearLayoutPrint titm10 = new LinearLayoutPrint();
        // The optional 原价 column depends on C.ticket.isShowRetail. The item rows test the same
        // flag, so header and rows keep the same cells with weights 1, 1, 1.3 and 1.1.
        if (C.ticket.isShowRetail) {//是否显示零售价
            TextPrint print_item1 = new TextPrint();
            print_item1.setText("原价");
            print_item1.setWeight(1);
            titm10.addItem(print_item1);
        }

        TextPrint print_item2 = new TextPrint();
        print_item2.setText("单价");
        print_item2.setWeight(1);
        titm10.addItem(print_item2);

        TextPrint print_item3 = new TextPrint();//数量
        print_item3.setText("数量");
        print_item3.setWeight(1.3f);
        titm10.addItem(print_item3);

        TextPrint print_item4 = new TextPrint();//金额
        print_item4.setText("金额");
        print_item4.setWeight(1.1f);
        print_item4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm10.addItem(print_item4);
        print.addItem(titm10);

        print.addItem(new DottedLine());

        // Each detail prints a numbered name line, counted from 1, then a row of optional retail
        // price, shop price, quantity with unit and shop amount. The item code is added in
        // parentheses when Sp.getPrintCode() is on, and free items get a -(赠) suffix. Example: the
        // second line, a free item with code printing on, reads 2.Name(Code)-(赠).
        for (int i = 0; i < lstSalesD.size(); i++) {
            POS_SalesDetail item = lstSalesD.get(i);
            int lineNum = i + 1;
            TextPrint textPrint5 = new TextPrint();
            textPrint5.setWeight(1f);
            if (item.isFree()) {
                textPrint5.setText(lineNum + ".".concat(item.getItemName()) + (Sp.getPrintCode() ? "(" + item.getItemCode() + ")" : "") + "-(赠)");
            } else {
                textPrint5.setText(lineNum + ".".concat(item.getItemName()) + (Sp.getPrintCode() ? "(" + item.getItemCode() + ")" : ""));
            }
            print.addItem(textPrint5);

            // The value row repeats the header's cell order and weights so each value sits under
            // its heading.
            LinearLayoutPrint top = new LinearLayoutPrint();

            if (C.ticket.isShowRetail) {//是否显示零售价
                TextPrint TextPrint_retail_price = new TextPrint();//商品零售价
                TextPrint_retail_price.setText(Decimal.getTwoDecimals(item.getRetailPrice()));
                TextPrint_retail_price.setWeight(1);
                top.addItem(TextPrint_retail_price);
            }

            TextPrint TextPrint_retail_price1 = new TextPrint();//单价
            TextPrint_retail_price1.setText(Decimal.getTwoDecimals(item.getShopPrice()));
            TextPrint_retail_price1.setWeight(1);
            top.addItem(TextPrint_retail_price1);

            TextPrint TextPrint6 = new TextPrint();//数量
            TextPrint6.setText(MyDecimal.getThree(item.getSalesQty()).concat(item.getUnitName()));
            TextPrint6.setWeight(1.3f);
            top.addItem(TextPrint6);

            TextPrint TextPrint7 = new TextPrint();//金额
            TextPrint7.setText(Decimal.getTwoDecimals(item.getShopAmt()));
            TextPrint7.setWeight(1.1f);
            TextPrint7.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            top.addItem(TextPrint7);
            print.addItem(top);
        }
        print.addItem(new DottedLine());
        LinearLayoutPrint titm8 = new LinearLayoutPrint();

        // Subtotal row: label, an empty spacer cell under the unit-price column, the header's
        // total quantity and the summed amount. The quantity is the sale's SalesQty, not a sum of
        // the printed rows.
        TextPrint TextPrint6 = new TextPrint();
        TextPrint6.setText("小计");
        TextPrint6.setWeight(1);
        titm8.addItem(TextPrint6);

        TextPrint TextPrint6_single = new TextPrint();
        TextPrint6_single.setWeight(1);
        titm8.addItem(TextPrint6_single);

        TextPrint TextPrint6_num = new TextPrint();
        TextPrint6_num.setText(Decimal.getTwoDecimals(pos_SalesH.getSalesQty()));
        TextPrint6_num.setWeight(1.3f);
        titm8.addItem(TextPrint6_num);

        // The subtotal adds back what was taken off the payable amount: SalesAmt + FullMarkdownAmt
        // + RoundAmt + TTLDiscAmt, each step through BigDecimalUtil.add. Example: SalesAmt 90,
        // FullMarkdownAmt 5, RoundAmt 0.5 and TTLDiscAmt 4.5 give a subtotal of 100.
        double shopamount = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(pos_SalesH.getSalesAmt(), pos_SalesH.getFullMarkdownAmt()), pos_SalesH.getRoundAmt()), pos_SalesH.getTTLDiscAmt());
        TextPrint TextPrint7_shopamount = new TextPrint();
        TextPrint7_shopamount.setText(Decimal.getTwoDecimals(shopamount));
        TextPrint7_shopamount.setWeight(1.1f);
        TextPrint7_shopamount.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm8.addItem(TextPrint7_shopamount);
        print.addItem(titm8);

        LinearLayoutPrint titm11 = new LinearLayoutPrint();
        // The discount is FullMarkdownAmt + TTLDiscAmt, and the row is added only when this sum is
        // above zero. Example: 5 and 4.5 give 9.5, printed after 优惠: with a leading minus sign.
        double discount = BigDecimalUtil.add(pos_SalesH.getFullMarkdownAmt(), pos_SalesH.getTTLDiscAmt());
        TextPrint you2 = new TextPrint();
        you2.setWeight(1);
        titm11.addItem(you2);

        TextPrint you_single = new TextPrint();
        you_single.setWeight(1);
        titm11.addItem(you_single);

        TextPrint TextPrint8 = new TextPrint();
        TextPrint8.setText("优惠:");
        TextPrint8.setWeight(1.3f);
        titm11.addItem(TextPrint8);

        //退货单不打印优惠金额
        if (SalesType.R.compareTo(pos_SalesH.getSalesType()) != 0) {
            TextPrint TextPrint7_dis = new TextPrint();
            TextPrint7_dis.setText("-".concat(Decimal.getTwoDecimals(discount)));
            TextPrint7_dis.setWeight(1.1f);
            TextPrint7_dis.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm11.addItem(TextPrint7_dis);
        }
        if (discount > 0) {
            print.addItem(titm11);
        }

        print.addItem(new DottedLine());

        // The rounding amount is formatted by Decimal.getTwoDecimals and parsed back, so the 零头
        // row appears only when the formatted value is non-zero. The row prints a minus sign
        // before the absolute value, whatever the sign of RoundAmt. The titm125 row is added to
        // the layout even when it holds no cell.
        LinearLayoutPrint titm125 = new LinearLayoutPrint();
        String tp = Decimal.getTwoDecimals(pos_SalesH.getRoundAmt());
        boolean inexact = Double.parseDouble(tp) != 0;
        if (inexact) {
            TextPrint TextPrint_full_amt = new TextPrint();
            TextPrint_full_amt.setText("零头:-" + Math.abs(Double.valueOf(tp)));
            TextPrint_full_amt.setWeight(1);
            TextPrint_full_amt.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm125.addItem(TextPrint_full_amt);
        }
        print.addItem(titm125);

        // The payable line shows SalesAmt through Decimal.money￥ with C.currency, right-aligned on
        // its own row.
        LinearLayoutPrint titm12 = new LinearLayoutPrint();

        String amount1 = Decimal.money￥(C.currency, pos_SalesH.getSalesAmt());
        TextPrint TextPrint7_amount = new TextPrint();
        TextPrint7_amount.setText("应付:".concat(amount1));
        TextPrint7_amount.setWeight(1);
        TextPrint7_amount.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm12.addItem(TextPrint7_amount);
        print.addItem(titm12);

        LinearLayoutPrint titm13 = new LinearLayoutPrint();

        // The whole-order discount sums FullOrderTTLDiscAmt and SingleTTLDiscAmt and is printed
        // even when the sum is zero, unlike the 优惠 row above.
        double amount3 = BigDecimalUtil.add(pos_SalesH.getFullOrderTTLDiscAmt(), pos_SalesH.getSingleTTLDiscAmt());
        TextPrint ms = new TextPrint();
        ms.setText("整单优惠:".concat(Decimal.money￥(C.currency, amount3)));
        ms.setWidth(-2);
        titm13.addItem(ms);
        print.addItem(titm13);

        LinearLayoutPrint titm14 = new LinearLayoutPrint();

        // The total at retail prices comes straight from RetailAmt on the header, not from the
        // detail lines.
        TextPrint price_total = new TextPrint();
        price_total.setText("原价总价:".concat(Decimal.money￥(C.currency, pos_SalesH.getRetailAmt())));
        price_total.setWidth(-2);
        titm14.addItem(price_total);
        print.addItem(titm14);

        // 会员信息
        if (!TextUtils.isEmpty(pos_SalesH.getCustCode())) {
            // The member block appears only when the sale has a customer code; the balance shown
            // is CustBalance stored on the sale.
            LinearLayoutPrint titm15 = new LinearLayoutPrint();

            TextPrint mb = new TextPrint();
            mb.setText("会员:".concat(pos_SalesH.getCustCode()));
            mb.setWidth(-2);
            titm15.addItem(mb);

            TextPrint yv = new TextPrint();
            yv.setText("余额:".concat(Decimal.money￥(C.currency, pos_SalesH.getCustBalance())));
            yv.setWeight(1);
            yv.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm15.addItem(yv);
            print.addItem(titm15);

            LinearLayoutPrint titm16 = new LinearLayoutPrint();

            TextPrint points1 = new TextPrint();
            // Points earned fall back to 0 when no point ledger entry was passed in.
            points1.setText("本次积分:".concat(Integer.toString(pos_custPointLedgerPo == null ? 0 : pos_custPointLedgerPo.getPointValue())));
            points1.setWidth(-2);
            titm16.addItem(points1);

            TextPrint points2 = new TextPrint();
            // The total points cell stays blank unless both the customer object and its point
            // balance are loaded.
            points2.setText("总积分:".concat((pos_SalesH.getPos_Customer() != null && pos_SalesH.getPos_Customer().getPos_custPointBalance() != null) ? Integer.toString(pos_SalesH.getPos_Customer().getPos_custPointBalance().getTTLPoints()) : ""));
            points2.setWeight(1);
            points2.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm16.addItem(points2);
            print.addItem(titm16);

            // For sale status W, the member's name, mobile and address are added; mobile and
            // address only when non-empty. This branch reads getPos_Customer() directly, so a W
            // sale with a customer code needs its customer object loaded, and getSaleStatus() must
            // be non-null.
            if (pos_SalesH.getSaleStatus().equals("W")) {
                TextPrint custname = new TextPrint();
                custname.setText("会员名:" + pos_SalesH.getPos_Customer().getCustName());
                custname.setWidth(-2);
                print.addItem(custname);

                if (!TextUtils.isEmpty(pos_SalesH.getPos_Customer().getCustMobile())) {
                    TextPrint points1_num = new TextPrint();
                    points1_num.setText("手机号:" + pos_SalesH.getPos_Customer().getCustMobile());
                    points1_num.setWidth(-2);
                    print.addItem(points1_num);
                }

                if (!TextUtils.isEmpty(pos_SalesH.getPos_Customer().getAddr())) {
                    TextPrint Address = new TextPrint();
                    Address.setText("地址:" + pos_SalesH.getPos_Customer().getAddr());
                    Address.setWidth(-2);
                    print.addItem(Address);
                }
            }
        }

        // The sale time is the stored creation time, not the print time, so reprints show the
        // original time.
        TextPrint mb17 = new TextPrint();
        mb17.setText("销售时间:".concat(pos_SalesH.getCreatedTime()));
        print.addItem(mb17);

        print.addItem(new DottedLine());

        // Payments are walked from the last to the first. Rows with ChangeFlag 1 are held back and
        // printed once at the end as 找零. If several rows carry the flag, the one nearest the start
        // of the list is kept. Example: [cash 100, card 20, change 10 flagged] prints card 20,
        // cash 100, then 找零 10.
        POS_SalesPay changemax = null;
        for (int i = lstPay.size() - 1; i >= 0; i--) {
            POS_SalesPay item = lstPay.get(i);
            String payname = item.getPayName();

            if (item.getChangeFlag() == 1) {
                changemax = item;
            } else {
                TextPrint tm18_cash = new TextPrint();
                tm18_cash.setText(payname.concat(":".concat(Decimal.getTwoDecimals(item.getPayAmt()))));
                print.addItem(tm18_cash);
            }
        }

        // The change line is printed only when some payment row carried ChangeFlag 1.
        if (changemax != null) {
            TextPrint cashpay = new TextPrint();
            cashpay.setText("找零" + ":" + Decimal.getTwoDecimals(changemax.getPayAmt()));
            print.addItem(cashpay);
        }

        // The remark line is printed only when the sale has non-empty remark text.
        if (!TextUtils.isEmpty(pos_SalesH.getRemark())) {
            TextPrint tm9_memo = new TextPrint();
            tm9_memo.setText("备注:".concat(pos_SalesH.getRemark()));
            print.addItem(tm9_memo);
        }

        // With Sp.isBrandCode() on, the sales number is added as a BrandCodePrint of height 50
        // together with the text 单号.
        if (Sp.isBrandCode()) {
            BrandCodePrint bc = new BrandCodePrint("单号", pos_SalesH.getSalesNo());
            bc.setHeight(50);
            print.addItem(bc);
        }

        // The tail text is preceded by a 15-high spacer, the reverse of the header, where the
        // spacer comes after the text.
        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            TextPrint textPrint3 = new TextPrint();
            textPrint3.setHeight(15);
            print.addItem(textPrint3);

            TextPrint textPrint1 = new TextPrint();
            textPrint1.setText(receiptsTail);
            print.addItem(textPrint1);
        }
        // The tail image follows the same rule as the header image: it is read from
        // C.PATH_ReceiptsPicTail and skipped when decoding returns null.
        if (Sp.isReceiptsPicTail()) {
            Bitmap ReceiptsPicTail = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (ReceiptsPicTail != null) {
                print.addItem(new BmpPrint(ReceiptsPicTail));
            }
        }
        // PrinterConfig carries Sp.getRollnRows() for the image route; the text route applies the
        // same setting to PrinterInfo through setRoll.
        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);
        // Route choice, checked in this order: the printSingleGoods flag, then deviceManageOpen,
        // then the default printer. Only the first branch also sends per-item slips.
        int printok = 0;
        // With printSingleGoods on, the full receipt is skipped when doNotPrintAll is set.
        // printSingleGoods then runs in both cases, and its outcome has no effect on the returned
        // printok.
        if (SPUtils.getBooleanTag("printSingleGoods", false)) {
            if (!SPUtils.getBooleanTag("doNotPrintAll", false)) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // Copies come from Sp.getCopiesSales(); each copy builds a new SalesPrinter
                    // from the same sale data.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new SalesPrinter(pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
                }
            }
            // printSingleGoods may shorten lstSalesD in place when printAfterMerge is on, so the
            // caller sees the merged list afterwards.
            printSingleGoods(pos_SalesH, lstSalesD);
            return printok;
        } else if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            // An empty device list here falls back to the default ticket printer instead of
            // stopping, unlike handover. The print results are discarded and 0 is returned either
            // way.
            if (lists.size() == 0) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        Printer.getInstance(MyApp.getContext()).print(default_print, new SalesPrinter(pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint), MyApp.getContext());
                    }
                } else {
                    printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
                }
                return 0;
            } else {
                // With devices present, printok ends up holding the result for the last device's
                // last copy.
                for (LOC_Device list : lists) {
                    if (Sp.getPrint_text()) {
                        PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                                PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                        if (default_print != null) {
                            default_print.setRoll(Sp.getRollnRows());
                        }
                        //网口打印
                        if (Sp.getNetworkPrinting()) {
                            default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                            default_print.setAddress(Sp.getNetAddress());
                        }
                        for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                            printok = Printer.getInstance(MyApp.getContext()).print(default_print, new SalesPrinter(pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint), MyApp.getContext()) ? 1 : -1;
                        }
                    } else {
                        printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                    }
                }
            }
        } else {
            // Without device management or single-goods printing, the receipt goes to the
            // usbDeviceTicket address in text mode, or to a null address through printImg.
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new SalesPrinter(pos_SalesH, lstSalesD, lstPay, pos_custPointLedgerPo, isregainprint), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }

        return printok;
    }

    /**
     * Sends one sales order to the kitchen printer described by printerNew, using
     * SalesKitChenPrinter with the whole detail list. The printer record is logged as JSON through
     * fastjson first. The printer is always reached over ETHERNET at printerNew.getPrinterDI(),
     * whatever the receipt printer settings are.
     */
    public static int kitchenPrint(POS_SalesH posSalesHPo, List<POS_SalesDetail> lstSalesD, pos_store_printer_new printerNew) {
        Log.e("kitchenPrint", JSONObject.toJSONString(printerNew));
        PrintBean bean = new PrintBean();
        bean.setPrinterType(PrintBean.PrinterType.厨打);
        bean.setPrinterFlag(0);
        bean.setPrinterWidth(printerNew.getPaperWidth());
        bean.setPrinterName(printerNew.getPrinterName());
        LinearLayoutPrint print = new LinearLayoutPrint();
        bean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        bean.setPrinterConfig(printerConfig);
        PrinterInfo default_print = PrinterInfo.getKitchenPrinter(PrinterInfo.PrinterType.厨打, Sp.getPrinterSize());
        // A paper width of 58 maps to printer size 32; any other width, 80 included, maps to 48.
        if (printerNew.getPaperWidth() == 58) {
            default_print.setPrinterSize(32);
        } else {
            default_print.setPrinterSize(48);
        }
        default_print.setRoll(Sp.getRollnRows());
        // ETHERNET is set unconditionally here, so kitchen tickets never go over USB or Bluetooth
        // from this method.
        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
        default_print.setAddress(printerNew.getPrinterDI());
        // Cut and beep follow printerNew's flags, and only the exact string Y enables them. Both
        // flags must be non-null because equals is called on them.
        default_print.setCut(printerNew.getAutoCut().equals("Y"));//是否切割
        default_print.setBeep(printerNew.getBeepEnable().equals("Y"));//是否蜂鸣

        int printok = 0;
        // Copies reuse the sales receipt setting Sp.getCopiesSales(), and printok reflects the
        // last copy. A setting of 0 sends nothing and returns 0.
        for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
            printok = Printer.getInstance(MyApp.getContext()).print(default_print, new SalesKitChenPrinter(posSalesHPo, lstSalesD, printerNew), MyApp.getContext()) ? 1 : -1;
        }
        return printok;
    }

    /**
     * Same steps as the list version, but SalesKitChenPrinter receives a single POS_SalesDetail,
     * so a kitchen ticket can carry one dish.
     */
    public static int kitchenPrint(POS_SalesH posSalesHPo, POS_SalesDetail posSalesDPo, pos_store_printer_new printerNew) {
        Log.e("kitchenPrint", JSONObject.toJSONString(printerNew));
        PrintBean bean = new PrintBean();
        bean.setPrinterType(PrintBean.PrinterType.厨打);
        bean.setPrinterFlag(0);
        bean.setPrinterWidth(printerNew.getPaperWidth());
        bean.setPrinterName(printerNew.getPrinterName());
        LinearLayoutPrint print = new LinearLayoutPrint();
        bean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        bean.setPrinterConfig(printerConfig);
        // Printer size again follows the paper width, 58 to 32 and anything else to 48, overriding
        // the size taken from Sp.getPrinterSize().
        PrinterInfo default_print = PrinterInfo.getKitchenPrinter(PrinterInfo.PrinterType.厨打, Sp.getPrinterSize());
        if (printerNew.getPaperWidth() == 58) {
            default_print.setPrinterSize(32);
        } else {
            default_print.setPrinterSize(48);
        }
        default_print.setRoll(Sp.getRollnRows());
        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
        default_print.setAddress(printerNew.getPrinterDI());
        default_print.setCut(printerNew.getAutoCut().equals("Y"));//是否切割
        default_print.setBeep(printerNew.getBeepEnable().equals("Y"));//是否蜂鸣

        int printok = 0;
        for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
            printok = Printer.getInstance(MyApp.getContext()).print(default_print, new SalesKitChenPrinter(posSalesHPo, posSalesDPo, printerNew), MyApp.getContext()) ? 1 : -1;
        }
        return printok;
    }

    /**
     * Prints per-item slips through SalesSingleGoodsPrinter: one per sold unit, or one per
     * distinct item when printAfterMerge is on. The number passed with each slip is the line's
     * 1-based index in the list that is being printed. Nothing is returned, so failures are not
     * reported to the caller. Routing follows the same deviceManageOpen and print-text checks as
     * the receipts.
     */
    public static void printSingleGoods(POS_SalesH pos_SalesHPo, List<POS_SalesDetail> detailListPo) {
        Log.e("printSingleGoods", JSONObject.toJSONString(detailListPo));
        PrintBean bean = new PrintBean();
        bean.setPrinterType(PrintBean.PrinterType.小票);
        bean.setPrinterFlag(0);
        bean.setPrinterWidth(Sp.getPrinterWidth());
        bean.setPrinterName("1137-85");
        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        bean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        bean.setPrinterConfig(printerConfig);

        // With device management on and no type "0" device, a toast is shown and no slip is
        // printed.
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return;
            }

            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // With printAfterMerge on, removeDuplicate reduces the details to one per item
                    // id. It edits detailListPo in place, so the caller's list is shortened too.
                    List<POS_SalesDetail> data = detailListPo;
                    if (SPUtils.getBooleanTag("printAfterMerge", false)) {
                        data = removeDuplicate(data);
                    }
                    // The outer loop repeats the whole set of slips Sp.getCopiesSales() times, so
                    // two copies of a sale with three units give six slips.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        for (int i = 0; i < data.size(); i++) {
                            if (!SPUtils.getBooleanTag("printAfterMerge", false)) {
                                // Without merging, each detail prints once per unit, with a double
                                // quantity compared to an int counter. Quantity 3 gives 3 slips,
                                // 2.5 gives 3 because 0, 1 and 2 are all below 2.5, 0.4 gives 1,
                                // and 0 gives none.
                                for (int j2 = 0; j2 < data.get(i).getSalesQty(); j2++) {
                                    Printer.getInstance(MyApp.getContext()).print(default_print, new SalesSingleGoodsPrinter(pos_SalesHPo, data.get(i), i + 1), MyApp.getContext());
                                }
                            } else {
                                // Merged lines print a single slip each, whatever their quantity.
                                Printer.getInstance(MyApp.getContext()).print(default_print, new SalesSingleGoodsPrinter(pos_SalesHPo, data.get(i), i + 1), MyApp.getContext());
                            }
                        }
                    }
                } else {
                    printImg(bean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                }
            }
        } else {
            // Without device management, the text route uses the usbDeviceTicket address with the
            // same merge and per-unit rules as above.
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                List<POS_SalesDetail> data = detailListPo;
                if (SPUtils.getBooleanTag("printAfterMerge", false)) {
                    data = removeDuplicate(data);
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                    for (int i = 0; i < data.size(); i++) {
                        if (!SPUtils.getBooleanTag("printAfterMerge", false)) {
                            for (int j2 = 0; j2 < data.get(i).getSalesQty(); j2++) {
                                Printer.getInstance(MyApp.getContext()).print(default_print, new SalesSingleGoodsPrinter(pos_SalesHPo, data.get(i), i + 1), MyApp.getContext());
                            }
                        } else {
                            Printer.getInstance(MyApp.getContext()).print(default_print, new SalesSingleGoodsPrinter(pos_SalesHPo, data.get(i), i + 1), MyApp.getContext());
                        }
                    }
                }
            } else {
                printImg(bean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }
    }

    // 按商品 id 去重，保留首次出现的明细；直接修改传入的列表
    public static List<POS_SalesDetail> removeDuplicate(List<POS_SalesDetail> list) {
        // Pairs each position i with every later position, scanning j from the end back to i + 1
        // so that a removal never shifts an element that has not been checked yet. Example by item
        // id: [A, B, A, C, B] becomes [A, B, C, B] after i = 0, then [A, B, C] after i = 1. Each
        // detail needs a non-null POS_Item with a non-null id. The work grows with the square of
        // the list size.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getPOS_Item().getId().equals(list.get(i).getPOS_Item().getId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    //标签
    public static int tag普通3_2(int count, POS_Item posItem, String printerAddress) {
        // Builds a 30 by 16 label: the name with its specification on one centred line, a centred
        // price line, and a barcode of the item code that takes the remaining weight. In
        // printImgLabel, width 30 selects c = 4, and the canvas becomes 28 × 8 by 16 × 8, that is
        // 224 by 128.
        PrintBean printBean = new PrintBean();
        printBean.setPrinterName("1137-85");
        printBean.setPrinterType(PrintBean.PrinterType.标签);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(30);
        printBean.setPrinterHeight(16);
        LinearLayoutPrint new_label_print = new LinearLayoutPrint();
        new_label_print.setOrientation(1);

        TextPrint second_line = new TextPrint();
        String nameSpec = posItem.getItemName();
        nameSpec.length();
        nameSpec = StringUtils.nameSpec(nameSpec, posItem.getSpecification());
        second_line.setText(nameSpec);
        second_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        second_line.setMaxLines(1);
        new_label_print.addItem(second_line);

        TextPrint third_line = new TextPrint();
        // The price text joins 售价, C.currency and Decimal.getTD of the retail price; C.currency
        // must be non-null because String.concat rejects null.
        third_line.setText("售价".concat(C.currency).concat(Decimal.getTD(posItem.getRetailPrice())));
        third_line.setMaxLines(1);
        third_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        new_label_print.addItem(third_line);

        // Weight 1 lets the barcode take whatever height is left under the two single-line text
        // rows.
        BrandCodePrint brandCodePrint = new BrandCodePrint(posItem.getItemCode());
        brandCodePrint.setWeight(1f);
        new_label_print.addItem(brandCodePrint);

        printBean.setContents(new CanvasPrint(new_label_print));

        return printImgLabel(printBean, count, printerAddress);
    }

    //标签
    public static int tag普通4_3_2(int count, POS_Item posItem, String printerAddress) {
        // Same content as the 30 by 16 label, on a 40 by 30 label, with the barcode given a fixed
        // height of 110 instead of a weight. printImgLabel then uses c = 2 and a 304 by 240
        // canvas.
        PrintBean printBean = new PrintBean();
        printBean.setPrinterName("1137-85");
        printBean.setPrinterType(PrintBean.PrinterType.标签);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(40);
        printBean.setPrinterHeight(30);
        LinearLayoutPrint new_label_print = new LinearLayoutPrint();
        new_label_print.setOrientation(1);

        TextPrint second_line = new TextPrint();
        String nameSpec = posItem.getItemName();
        nameSpec = StringUtils.nameSpec(nameSpec, posItem.getSpecification());
        second_line.setText(nameSpec);
        second_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        second_line.setMaxLines(1);
        new_label_print.addItem(second_line);

        TextPrint third_line = new TextPrint();
        third_line.setText("售价".concat(C.currency).concat(Decimal.getTD(posItem.getRetailPrice())));
        third_line.setMaxLines(1);
        third_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        new_label_print.addItem(third_line);

        BrandCodePrint brandCodePrint = new BrandCodePrint(posItem.getItemCode());
        // With a fixed height instead of weight 1, the barcode does not stretch to fill the label.
        brandCodePrint.setHeight(110);
        new_label_print.addItem(brandCodePrint);

        printBean.setContents(new CanvasPrint(new_label_print));

        return printImgLabel(printBean, count, printerAddress);
    }

    /**
     * Fresh-food label of the given width and height 30. It prints the name with specification, a
     * row with unit price and member price, the production date, the shelf life when positive, and
     * an item-code barcode filling the rest. item_production_date is inserted through
     * String.format, so a null prints as the text null.
     */
    public static int tag鲜食4_3(int tagWidth, int count, POS_Item posItem, String item_production_date,
                               String printerAddress) {
        PrintBean printBean = new PrintBean();
        printBean.setPrinterName("1137-85");
        printBean.setPrinterType(PrintBean.PrinterType.标签);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(tagWidth);
        printBean.setPrinterHeight(30);
        LinearLayoutPrint new_label_print = new LinearLayoutPrint();
        new_label_print.setOrientation(1);

        TextPrint second_line = new TextPrint();
        String nameSpec = posItem.getItemName();
        nameSpec = StringUtils.nameSpec(nameSpec, posItem.getSpecification());
        second_line.setText(nameSpec);
        second_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        second_line.setMaxLines(1);
        new_label_print.addItem(second_line);

        LinearLayoutPrint fourthlayouttw = new LinearLayoutPrint();
        TextPrint third_line = new TextPrint();
        third_line.setText("单价" + C.currency + Decimal.getTD(posItem.getRetailPrice()));
        third_line.setWidth(-2);
        fourthlayouttw.addItem(third_line);
        // Member price rule: a positive VipPrice1 that is not above the retail price is shown; a
        // positive one above retail is dropped. A zero VipPrice1 shows the retail price as the
        // member price only when Sp.get_print_vipprice() is 1. A negative value shows nothing.
        // Example: retail 10 and vip 8 shows 8, while retail 10 and vip 12 shows no member price.
        if (posItem.getVipPrice1() > 0) {
            if (posItem.getRetailPrice() >= posItem.getVipPrice1()) {
                TextPrint fourthline = new TextPrint();
                fourthline.setText("会员" + C.currency + Decimal.getTD(posItem.getVipPrice1()));
                fourthline.setWeight(1);
                fourthline.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                fourthlayouttw.addItem(fourthline);
            }
        } else if (posItem.getVipPrice1() == 0) {
            if (Sp.get_print_vipprice() == 1) {
                TextPrint fourthline = new TextPrint();
                fourthline.setText("会员" + C.currency + Decimal.getTD(posItem.getRetailPrice()));
                fourthline.setWeight(1);
                fourthline.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                fourthlayouttw.addItem(fourthline);
            }
        }
        new_label_print.addItem(fourthlayouttw);

        // The production date line is printed even when the date string is empty, leaving only the
        // label text.
        TextPrint fourthline1 = new TextPrint();
        fourthline1.setText(String.format("生产日期 %s", item_production_date));
        new_label_print.addItem(fourthline1);

        // Shelf life in days is printed only when getValidityDays() is above zero.
        if (posItem.getValidityDays() > 0) {
            TextPrint fourthline = new TextPrint();
            fourthline.setText(String.format("保质期 %d天", posItem.getValidityDays()));
            new_label_print.addItem(fourthline);
        }
        BrandCodePrint brandCodePrint = new BrandCodePrint(posItem.getItemCode());
        brandCodePrint.setWeight(1f);
        new_label_print.addItem(brandCodePrint);
        printBean.setContents(new CanvasPrint(new_label_print));

        return printImgLabel(printBean, count, printerAddress);
    }

    //标签
    public static int tag普通4_3(int tagWidth, int count, POS_Item posItem, String info1, String printerAddress) {
        // Like the fresh-food label but without dates: unit price and member price on separate
        // rows, each at its own width, then the barcode. An optional centred single-line info1
        // follows beneath the barcode.
        PrintBean printBean = new PrintBean();
        printBean.setPrinterName("1137-85");
        printBean.setPrinterType(PrintBean.PrinterType.标签);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(tagWidth);
        printBean.setPrinterHeight(30);
        LinearLayoutPrint new_label_print = new LinearLayoutPrint();
        new_label_print.setOrientation(1);

        TextPrint second_line = new TextPrint();
        String nameSpec = posItem.getItemName();
        nameSpec = StringUtils.nameSpec(nameSpec, posItem.getSpecification());
        second_line.setText(nameSpec);
        second_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        second_line.setMaxLines(1);
        new_label_print.addItem(second_line);

        // The unit price row holds a single cell, so it sits on the left instead of sharing a line
        // with the member price.
        LinearLayoutPrint thirdlayout = new LinearLayoutPrint();
        TextPrint third_line = new TextPrint();
        third_line.setText("单价" + C.currency + Decimal.getTD(posItem.getRetailPrice()));
        third_line.setWidth(-2);
        thirdlayout.addItem(third_line);
        new_label_print.addItem(thirdlayout);

        LinearLayoutPrint fourthlayouttw = new LinearLayoutPrint();
        // Uses the same member price rule as tag鲜食4_3. When no price qualifies, the empty row is
        // still added to the layout.
        if (posItem.getVipPrice1() > 0) {
            if (posItem.getRetailPrice() >= posItem.getVipPrice1()) {
                TextPrint fourthline = new TextPrint();
                fourthline.setText("会员" + C.currency + Decimal.getTD(posItem.getVipPrice1()));
                fourthline.setWidth(-2);
                fourthlayouttw.addItem(fourthline);
            }
        } else if (posItem.getVipPrice1() == 0) {
            if (Sp.get_print_vipprice() == 1) {
                TextPrint fourthline = new TextPrint();
                fourthline.setText("会员" + C.currency + Decimal.getTD(posItem.getRetailPrice()));
                fourthline.setWidth(-2);
                fourthlayouttw.addItem(fourthline);
            }
        }
        new_label_print.addItem(fourthlayouttw);

        BrandCodePrint brandCodePrint = new BrandCodePrint(posItem.getItemCode());
        brandCodePrint.setWeight(1f);
        new_label_print.addItem(brandCodePrint);
        // info1 is added after the barcode, so it prints below the code; null and empty are both
        // skipped.
        if (!TextUtils.isEmpty(info1)) {
            TextPrint fifthline = new TextPrint();
            fifthline.setText(info1);
            fifthline.setAlign(Layout.Alignment.ALIGN_CENTER);
            fifthline.setMaxLines(1);
            new_label_print.addItem(fifthline);
        }
        printBean.setContents(new CanvasPrint(new_label_print));

        return printImgLabel(printBean, count, printerAddress);
    }

    /**
     * Scale label for a weighed sale line: name with specification, net weight and unit price, a
     * barcode built from the C.bs settings, the total, and an optional info1 line. The weight text
     * comes from MyDecimal.getQty and, outside templates 05 and 06, is parsed again with
     * Double.parseDouble, so it must be a plain number.
     */
    public static int tag称重4_3(int tagWidth, int count, POS_SalesDetail detail, ItemBarcode acitiBarcode, String info1,
                               String printerAddress) {
        PrintBean printBean = new PrintBean();
        printBean.setPrinterName("1137-85");
        printBean.setPrinterType(PrintBean.PrinterType.标签);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(tagWidth);
        printBean.setPrinterHeight(30);
        // The same qty string feeds both the printed net weight and the barcode, so the label text
        // and the encoded weight always agree.
        String qty = MyDecimal.getQty(detail.getSalesQty());
        LinearLayoutPrint new_label_print = new LinearLayoutPrint();
        new_label_print.setOrientation(1);

        // 商品名/规格
        TextPrint second_line = new TextPrint();
        String nameSpec = detail.getItemName();
        nameSpec = StringUtils.nameSpec(nameSpec, detail.getSpecification());
        second_line.setText(nameSpec);
        second_line.setAlign(Layout.Alignment.ALIGN_CENTER);
        second_line.setMaxLines(1);
        new_label_print.addItem(second_line);

        // 净重、单价
        LinearLayoutPrint fourthlayout = new LinearLayoutPrint();
        TextPrint third_line = new TextPrint();
        third_line.setText("净重".concat(qty));
        third_line.setWidth(-2);
        fourthlayout.addItem(third_line);

        TextPrint fourthline = new TextPrint();
        fourthline.setText("单价" + C.currency + Decimal.getTD(detail.getRetailPrice()));
        fourthline.setWidth(-2);
        fourthline.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        fourthline.setWeight(1);
        fourthlayout.addItem(fourthline);
        new_label_print.addItem(fourthlayout);

        // 条码：前缀 + 商品码 + (重量) + 金额 + 校验位占位
        String barcode_content;
        // Templates 05 and 06 leave out the weight field: prefix, barcode code, the amount in
        // hundredths padded to five digits, then 0. Example: code 12345 and amount 12.34 give
        // prefix, 12345, 01234, 0. Math.round runs before the int cast, so 12.347 encodes as
        // 01235.
        if ("05".equals(C.bs.template) || "06".equals(C.bs.template)) {
            //金额
            barcode_content = C.bs.LinkElecPrefixItem.concat(acitiBarcode.getCode())
                    .concat(String.format("%05d", (int) Math.round(detail.getSalesAmt() * 100))).concat("0");
        } else {
            // Content is prefix, item code, five-digit weight, five-digit amount, then "0".
            // Example: qty "1.250" and amount 12.34 give "01250" and "01234". Both values are
            // rounded to the nearest unit. %05d only pads and never cuts, so an
            // amount of 1000.00 or more yields six digits and lengthens the code.
            barcode_content = C.bs.LinkElecPrefixItem.concat(acitiBarcode.getCode())
                    .concat(String.format("%05d", (int) Math.round(Double.parseDouble(qty) * 1000)))
                    .concat(String.format("%05d", (int) Math.round(detail.getSalesAmt() * 100))).concat("0");
        }
        // Weight 1 lets the barcode take the height that is left between the weight row and the
        // total line.
        BrandCodePrint brandCodePrint = new BrandCodePrint(barcode_content);
        brandCodePrint.setWeight(1f);
        new_label_print.addItem(brandCodePrint);

        // 总价
        TextPrint fifthline = new TextPrint();
        // The total shows only Decimal.getTD of the sales amount, with no currency sign, unlike
        // the unit price line above.
        fifthline.setText("总价".concat(Decimal.getTD(detail.getSalesAmt())));
        fifthline.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        new_label_print.addItem(fifthline);

        // 附加信息
        if (!TextUtils.isEmpty(info1)) {
            // The optional info1 line is centred and limited to one line, the same as on tag普通4_3.
            TextPrint sixhline = new TextPrint();
            sixhline.setText(info1);
            sixhline.setAlign(Layout.Alignment.ALIGN_CENTER);
            sixhline.setMaxLines(1);
            new_label_print.addItem(sixhline);
        }
        printBean.setContents(new CanvasPrint(new_label_print));

        return printImgLabel(printBean, count, printerAddress);
    }

    /**
     * Shelf price tag on a 75 by 40 label. The store name runs across the top, then a left column
     * (name, specification, origin and unit, barcode) weighted 1.5 sits beside a price column
     * weighted 1. Stored correction settings shift content: vertical adds a blank line at the top,
     * horizontal trades width between leading and trailing spacers. printImgLabel uses c = 3 for
     * width 75 and a 584 by 320 canvas.
     */
    public static int tag标价签75_40(int count, POS_Item posItem, String printerAddress) {
        PrintBean oneByoneBean = new PrintBean();
        oneByoneBean.setPrinterName("1137-85");
        oneByoneBean.setPrinterType(PrintBean.PrinterType.标签);

        oneByoneBean.setPrinterFlag(0);
        oneByoneBean.setPrinterWidth(75);
        oneByoneBean.setPrinterHeight(40);

        LinearLayoutPrint rootLayoutprint = new LinearLayoutPrint();
        rootLayoutprint.setOrientation(1);

        // 纵向校正
        String correctValueVertical = SPUtils.getStringTag("correctValueVertical");
        // correctValueVertical "0" to "3" gives a top spacer of 0, 10, 20 or 30. A missing value
        // or any other string leaves it at 0.
        int correct_value_vertical = 0;
        if (correctValueVertical != null) {
            switch (correctValueVertical) {
                case "0":
                    correct_value_vertical = 0;
                    break;
                case "1":
                    correct_value_vertical = 10;
                    break;
                case "2":
                    correct_value_vertical = 20;
                    break;
                case "3":
                    correct_value_vertical = 30;
                    break;
            }
        }

        // The empty first line only takes up the vertical correction as height; with a correction
        // of 0 it adds no space.
        TextPrint first_line = new TextPrint();
        first_line.setText("");
        first_line.setHeight(correct_value_vertical);
        rootLayoutprint.addItem(first_line);

        // Two trailing spaces follow the right-aligned store name, keeping it a little away from
        // the right edge.
        TextPrint second_line = new TextPrint();
        second_line.setText(C.StoreName + "  ");
        second_line.setSize(32);
        second_line.setHeight(60);
        second_line.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        rootLayoutprint.addItem(second_line);

        // 横向校正
        int correct_value_horizontal = 0;
        // correctValueHorizontal "0" to "3" gives h of 0, 5, 10 or 15; other values leave 0.
        String correctValueHorizontal = SPUtils.getStringTag("correctValueHorizontal");
        if (correctValueHorizontal != null) {
            switch (correctValueHorizontal) {
                case "0":
                    correct_value_horizontal = 0;
                    break;
                case "1":
                    correct_value_horizontal = 5;
                    break;
                case "2":
                    correct_value_horizontal = 10;
                    break;
                case "3":
                    correct_value_horizontal = 15;
                    break;
            }
        }

        LinearLayoutPrint linearLayoutPrint = new LinearLayoutPrint();
        linearLayoutPrint.setWeight(1);

        // 左侧：品名、规格、产地/单位、条码
        LinearLayoutPrint left_layout = new LinearLayoutPrint();
        // The left column is stacked vertically and weighted 1.5 against the price column's 1,
        // giving it three fifths of the row width.
        left_layout.setOrientation(1);
        left_layout.setHeight(-1);
        left_layout.setWeight(1.5f);

        LinearLayoutPrint cell_layout_print_two = new LinearLayoutPrint();
        cell_layout_print_two.setHeight(70);
        TextPrint left_drawer = new TextPrint();
        // A leading spacer of 60 - h and a trailing spacer of h keep the name cell's margins at 60
        // in total for any correction. With h = 10 they become 50 and 10, so the centred name
        // moves 10 units to the left compared with h = 0.
        left_drawer.setWidth(60 - correct_value_horizontal);
        cell_layout_print_two.addItem(left_drawer);
        TextPrint tp_two = new TextPrint();
        tp_two.setText(posItem.getItemName());
        tp_two.setSize(44);
        tp_two.setWeight(1);
        tp_two.setHeight(-1);
        tp_two.setAlign(Layout.Alignment.ALIGN_CENTER);
        cell_layout_print_two.addItem(tp_two);
        TextPrint m_drawer = new TextPrint();
        m_drawer.setWidth(correct_value_horizontal);
        cell_layout_print_two.addItem(m_drawer);
        left_layout.addItem(cell_layout_print_two);

        LinearLayoutPrint cell_layout_print_three = new LinearLayoutPrint();
        cell_layout_print_three.setHeight(60);
        TextPrint tp_three = new TextPrint();
        tp_three.setHeight(-1);
        String specification = posItem.getSpecification();
        // The specification is printed only when it is non-null, non-empty and not the literal
        // string null; otherwise the cell is set to an empty string.
        if (specification != null && !specification.equals("") && !specification.equals("null")) {
            tp_three.setText(posItem.getSpecification());
        } else {
            tp_three.setText("");
        }
        tp_three.setSize(50);
        tp_three.setWeight(1);
        tp_three.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        cell_layout_print_three.addItem(tp_three);

        TextPrint tp_four = new TextPrint();
        tp_four.setHeight(-1);
        tp_four.setWeight(1);
        tp_four.setText("");
        tp_four.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        cell_layout_print_three.addItem(tp_four);

        //占位置
        TextPrint m_drawer_two = new TextPrint();
        m_drawer_two.setWidth(correct_value_horizontal);
        cell_layout_print_three.addItem(m_drawer_two);
        left_layout.addItem(cell_layout_print_three);

        LinearLayoutPrint cell_layout_print_four = new LinearLayoutPrint();
        cell_layout_print_four.setHeight(50);
        TextPrint tp_origin = new TextPrint();
        tp_origin.setHeight(-1);
        String specification1 = posItem.getSpecification();
        // The origin cell is filled only when the same specification check passes; otherwise it
        // stays empty.
        if (specification1 != null && !specification1.equals("") && !specification1.equals("null")) {
            tp_origin.setText(posItem.getPlaceOrigin());//产地
        } else {
            tp_origin.setText("");
        }
        tp_origin.setWeight(1);
        tp_origin.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        cell_layout_print_four.addItem(tp_origin);

        TextPrint tp_unit = new TextPrint();
        tp_unit.setHeight(-1);
        tp_unit.setWeight(1);
        tp_unit.setSize(40);
        // getPOS_Unit() must be loaded, because its unit name is read directly.
        tp_unit.setText(posItem.getPOS_Unit().getUnitName());//计量单位
        tp_unit.setAlign(Layout.Alignment.ALIGN_CENTER);
        cell_layout_print_four.addItem(tp_unit);

        TextPrint m_drawer_three = new TextPrint();
        m_drawer_three.setWidth(correct_value_horizontal);
        cell_layout_print_four.addItem(m_drawer_three);
        left_layout.addItem(cell_layout_print_four);

        //条码
        LinearLayoutPrint cell_layout_print_six = new LinearLayoutPrint();
        // Weight 1 lets the barcode row take the height left in the left column after the three
        // fixed-height rows (70, 60 and 50).
        cell_layout_print_six.setWeight(1f);

        TextPrint left_m = new TextPrint();
        // The barcode row uses the same trade-off as the name row, with a leading spacer of 70 - h
        // and a trailing spacer of h.
        left_m.setWidth(70 - correct_value_horizontal);
        cell_layout_print_six.addItem(left_m);

        // The barcode is built with an empty first argument and the item code as the second.
        BrandCodePrint centercell = new BrandCodePrint("", posItem.getItemCode());
        centercell.setHeight(-1);
        centercell.setWeight(1f);
        cell_layout_print_six.addItem(centercell);

        TextPrint m_right = new TextPrint();
        m_right.setWidth(correct_value_horizontal);
        cell_layout_print_six.addItem(m_right);
        left_layout.addItem(cell_layout_print_six);
        linearLayoutPrint.addItem(left_layout);

        //价钱
        LinearLayoutPrint cell_layout_print_five = new LinearLayoutPrint();
        // The price column is stacked vertically and stretched to the row's height.
        cell_layout_print_five.setOrientation(1);
        cell_layout_print_five.setWeight(1);
        cell_layout_print_five.setHeight(-1);
        DrawPrint drawer_black = new DrawPrint();
        // A 78-high blank DrawPrint places the price 78 units below the top of the price column.
        drawer_black.setHeight(78);
        cell_layout_print_five.addItem(drawer_black);

        //价格
        LinearLayoutPrint price_layout_print = new LinearLayoutPrint();
        price_layout_print.setHeight(80);
        TextPrint tp_price = new TextPrint();
        tp_price.setText(Decimal.getTD(posItem.getRetailPrice()));
        // PriceFontSize, when stored, is parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException; without it the size is 50.
        String priceFontSize = SPUtils.getStringTag("PriceFontSize");
        if (priceFontSize != null) {
            tp_price.setSize(Integer.valueOf(SPUtils.getStringTag("PriceFontSize")));
        } else {
            tp_price.setSize(50);
        }
        tp_price.setAlign(Layout.Alignment.ALIGN_CENTER);
        price_layout_print.addItem(tp_price);

        TextPrint rr = new TextPrint();
        // The spacer to the right of the price is 60 + h wide, growing with the horizontal
        // correction.
        rr.setWidth(60 + correct_value_horizontal);
        price_layout_print.addItem(rr);
        cell_layout_print_five.addItem(price_layout_print);

        //打印会员价格
        if (posItem.getVipPrice1() > 0) {
            // The member price below the main price follows the same rule as on the other labels
            // and uses size 40.
            if (posItem.getRetailPrice() >= posItem.getVipPrice1()) {
                TextPrint tp_hy_price = new TextPrint();
                tp_hy_price.setText(Decimal.getTD(posItem.getVipPrice1()));
                tp_hy_price.setSize(40);
                tp_hy_price.setAlign(Layout.Alignment.ALIGN_CENTER);
                cell_layout_print_five.addItem(tp_hy_price);
            }
        } else {
            if (posItem.getVipPrice1() == 0) {
                if (Sp.get_print_vipprice() == 1) {
                    TextPrint tp_hy_price = new TextPrint();
                    tp_hy_price.setText(Decimal.getTD(posItem.getRetailPrice()));
                    tp_hy_price.setSize(40);
                    tp_hy_price.setAlign(Layout.Alignment.ALIGN_CENTER);
                    cell_layout_print_five.addItem(tp_hy_price);
                }
            }
        }
        linearLayoutPrint.addItem(cell_layout_print_five);

        LinearLayoutPrint right_layout_print = new LinearLayoutPrint();
        right_layout_print.setOrientation(1);
        // The right column is an empty spacer h wide, adding the horizontal correction on the far
        // right of the tag.
        right_layout_print.setWidth(correct_value_horizontal);
        right_layout_print.setHeight(-1);
        linearLayoutPrint.addItem(right_layout_print);

        rootLayoutprint.addItem(linearLayoutPrint);

        // The root layout is sized later by printImgLabel from the bean's 75 by 40 dimensions.
        oneByoneBean.setContents(new CanvasPrint(rootLayoutprint));
        return printImgLabel(oneByoneBean, count, printerAddress);
    }

    //打印label
    public static int labelPrint(POS_SalesDetail PosSalesDetail) {
        // Prints one label per unit of a sale line through PrintService on a 40 by 30 bean. Combo
        // items (ItemType G) go through labelCommeal with a quantity of 1.0 each time; other items
        // go through labelPrint with the sales price at two decimals. The loop compares the double
        // quantity to an int, so 2.5 units make 3 labels. A zero quantity makes none and returns
        // the initial -2.
        PrintService printService = new PrintService();
        new POS_ItemCommealRead();
        PrintBean oneByoneBean = new PrintBean();
        oneByoneBean.setPrinterName("1137-85");
        oneByoneBean.setPrinterType(PrintBean.PrinterType.标签);
        oneByoneBean.setPrinterFlag(0);
        oneByoneBean.setPrinterWidth(40);
        oneByoneBean.setPrinterHeight(30);

        // The sales number and the creation time of the line are passed on unchanged to each label
        // call.
        String sales_no = PosSalesDetail.getSalesNo();
        String cashier_name = PosSalesDetail.getCreatedTime();
        int printok = -2;
        for (int j = 0; j < PosSalesDetail.getSalesQty(); j++) {
            // The item type is checked on every pass although it cannot change inside the loop.
            if (ItemType.G.compareTo(PosSalesDetail.getItemType()) == 0) {
                printok = printService.labelCommeal(PosSalesDetail, PosSalesDetail.getItemId(), oneByoneBean, sales_no, cashier_name, 1.0);
            } else {
                String decimal_shopPrice = Decimal.getTwoDecimals(PosSalesDetail.getSalesPrice());
                printok = printService.labelPrint(PosSalesDetail, oneByoneBean, decimal_shopPrice, sales_no, cashier_name);
            }
        }

        return printok;
    }

    /**
     * Customer copy of a stored-value recharge: the previous balance, the amount paid with the
     * depositor's name, the free amount, and the new balance.
     */
    public static int recharge(POS_Customer pos_customer, String salesNo, double balance, double amount, double freeAmt, String depositorName) {
        // Same hand-off as the other receipts: sizes 32 and 48 go to a helper and 0 is returned.
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "recharge");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.recharge(pos_customer, salesNo, balance, amount, freeAmt, depositorName);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.recharge(pos_customer, salesNo, balance, amount, freeAmt, depositorName);
            }
            return 0;
        }
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        TextPrint mold = new TextPrint();
        mold.setText("储值卡充值-客户单");
        mold.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(mold);

        TextPrint title = new TextPrint();
        title.setText(C.StoreName);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        TextPrint salesNoText = new TextPrint();
        salesNoText.setText("单号：".concat(salesNo));
        print.addItem(salesNoText);

        LinearLayoutPrint titm95 = new LinearLayoutPrint();
        TextPrint posid = new TextPrint();
        posid.setWidth(-2);
        posid.setText("收银机：".concat(C.POSId));
        titm95.addItem(posid);

        TextPrint nameprint = new TextPrint();
        nameprint.setText("收银员：".concat(C.posStaff.getStaffCode()));
        nameprint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        nameprint.setWeight(1);
        titm95.addItem(nameprint);
        print.addItem(titm95);

        //打印时间
        TextPrint printTime = new TextPrint();
        // The print time is the current time, formatted with the pattern yyyy-MM-dd HH:mm:ss.
        printTime.setText("打印时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss")));
        print.addItem(printTime);
        print.addItem(new DottedLine());

        //会员
        TextPrint text_cust = new TextPrint();
        // Customer name and code are joined with concat, so both must be non-null; the same holds
        // for depositorName below.
        text_cust.setText("会员：".concat(pos_customer.getCustName()).concat("(").concat(pos_customer.getCustCode()).concat(")"));
        print.addItem(text_cust);

        TextPrint balanceP = new TextPrint();
        balanceP.setText("上次余额：".concat(Decimal.getTwoDecimals(balance)));
        print.addItem(balanceP);

        TextPrint amountP = new TextPrint();
        amountP.setText("充值金额：".concat(Decimal.getTwoDecimals(amount)).concat("(").concat(depositorName).concat(")"));
        print.addItem(amountP);

        TextPrint freeAmtP = new TextPrint();
        freeAmtP.setText("赠送金额：".concat(Decimal.getTwoDecimals(freeAmt)));
        print.addItem(freeAmtP);

        TextPrint totalP = new TextPrint();
        // The new balance is computed with plain double addition of the previous balance, the
        // recharge and the free amount. Example: 100 + 50 + 10 gives 160 before formatting.
        totalP.setText("当前余额：".concat(Decimal.getTwoDecimals(balance + amount + freeAmt)));
        print.addItem(totalP);
        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // The text route repeats Sp.getCopiesRecharge() times, while both image calls print
        // exactly one copy.
        int printok = 0;
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesRecharge()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new RechargePrinter(pos_customer, salesNo, balance, amount, freeAmt, depositorName), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    // Image route on a managed device: one copy to this device's address.
                    printok = printImg(printBean, 1, list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                // In the non-managed text route, false is passed for network printing to
                // getDefaultPrinter, and the ETHERNET switch is then applied here when network
                // printing is on.
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), false, SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesRecharge()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new RechargePrinter(pos_customer, salesNo, balance, amount, freeAmt, depositorName), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                printok = printImg(printBean, 1, null);
            }
        }

        return printok;
    }

    /**
     * Repayment voucher for a customer's charge account: the amount owed, this payment and what
     * remains, then the time of printing.
     */
    public static int refundCustCharge(POS_Customer pos_customer, double balance) {
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "refundCustCharge");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.refundCustCharge(pos_customer, balance);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.refundCustCharge(pos_customer, balance);
            }
            return 0;
        }
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        TextPrint mold = new TextPrint();
        mold.setText("还款凭证");
        mold.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(mold);

        TextPrint title = new TextPrint();
        title.setText(C.StoreName);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        print.addItem(new DottedLine());

        TextPrint textPrint1 = new TextPrint();
        // Card number and name are joined with concat, so the customer's code and name must be
        // non-null.
        textPrint1.setText("会员卡号:".concat(pos_customer.getCustCode()));
        textPrint1.setWidth(-2);
        print.addItem(textPrint1);

        TextPrint textPrint2 = new TextPrint();
        textPrint2.setText("会员名称:".concat(pos_customer.getCustName()));
        textPrint2.setWidth(-2);
        print.addItem(textPrint2);

        // The phone line is skipped only for null; an empty mobile still prints the label with
        // nothing after it.
        if (pos_customer.getCustMobile() != null) {
            TextPrint textPrint3 = new TextPrint();
            textPrint3.setText("会员电话:".concat(pos_customer.getCustMobile()));
            textPrint3.setWidth(-2);
            print.addItem(textPrint3);
        }
        print.addItem(new DottedLine());

        TextPrint tm18_cash = new TextPrint();
        // Amounts on this voucher go through StringUtils.subZeroAndDot rather than
        // Decimal.getTwoDecimals.
        tm18_cash.setText("欠款金额:".concat(StringUtils.subZeroAndDot(pos_customer.getTtlchargeAccount())));
        tm18_cash.setWidth(-2);
        print.addItem(tm18_cash);

        tm18_cash = new TextPrint();
        tm18_cash.setText("本次还款:".concat(StringUtils.subZeroAndDot(balance)));
        tm18_cash.setWidth(-2);
        print.addItem(tm18_cash);

        tm18_cash = new TextPrint();
        // The remaining debt is getTtlchargeAccount() minus balance, taken through
        // BigDecimalUtil.sub. Example: 300 owed and 120 paid gives 180.
        tm18_cash.setText("剩余欠款金额:".concat(StringUtils.subZeroAndDot(BigDecimalUtil.sub(pos_customer.getTtlchargeAccount(), balance))));
        tm18_cash.setWidth(-2);
        print.addItem(tm18_cash);

        print.addItem(new DottedLine());

        tm18_cash = new TextPrint();
        tm18_cash.setText("还款时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss")));
        tm18_cash.setWidth(-2);
        print.addItem(tm18_cash);

        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        int printok = 0;
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // Text copies follow Sp.getCopiesRefundCustCharge(); the image route below
                    // prints a single copy.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesRefundCustCharge()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new ChargePrinter(pos_customer, balance), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    printok = printImg(printBean, 1, list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesRefundCustCharge()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new ChargePrinter(pos_customer, balance), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                printok = printImg(printBean, 1, null);
            }
        }

        return printok;
    }

    /**
     * Lists barcode items with name, PLU and hot key columns, the last two at fixed widths of 80
     * and 60. Printing always goes through printImg at a null address with one copy; there is no
     * text route, no useXinYe check and no device loop.
     */
    public static int barcode(Context context, List<ItemBarcode> barcodeList) {
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        TextPrint mold = new TextPrint();
        mold.setText("条码商品列表");
        mold.setAlign(Layout.Alignment.ALIGN_CENTER);
        mold.setSize(TextPrint.LARGE);
        print.addItem(mold);

        LinearLayoutPrint titm10 = new LinearLayoutPrint();

        TextPrint print_item2 = new TextPrint();//商品名称
        print_item2.setText("商品名称");
        print_item2.setWeight(1);
        titm10.addItem(print_item2);

        TextPrint print_item3 = new TextPrint();//PLU
        // The fixed widths of the PLU and hot key columns match the row cells below, and the name
        // column takes the remaining width through weight 1.
        print_item3.setWidth(80);
        print_item3.setText("PLU");
        print_item3.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm10.addItem(print_item3);

        TextPrint print_item4 = new TextPrint();//热键
        print_item4.setWidth(60);
        print_item4.setText("热键");
        print_item4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm10.addItem(print_item4);
        print.addItem(titm10);

        print.addItem(new DottedLine());

        for (ItemBarcode itemBarcode : barcodeList) {
            // Each barcode item makes one row; PLU and hot key are turned into text with
            // String.valueOf.
            LinearLayoutPrint titm = new LinearLayoutPrint();

            TextPrint TextPrint_retail_price = new TextPrint();//商品名称
            TextPrint_retail_price.setText(itemBarcode.getItemName());
            TextPrint_retail_price.setWeight(1);
            titm.addItem(TextPrint_retail_price);

            TextPrint TextPrint6 = new TextPrint();//PLU
            TextPrint6.setWidth(80);
            TextPrint6.setText(String.valueOf(itemBarcode.getPLU()));
            TextPrint6.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm.addItem(TextPrint6);

            TextPrint TextPrint7 = new TextPrint();//热键
            TextPrint7.setWidth(60);
            TextPrint7.setText(String.valueOf(itemBarcode.getHotKey()));
            TextPrint7.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm.addItem(TextPrint7);

            print.addItem(titm);
        }
        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // Returns printImg's result: 1 or -1 for the single copy.
        return printImg(printBean, 1, null);
    }

    //打印
    private static int printImg(PrintBean printBean, int count, String printerAddress) {
        // Image route shared by the receipt methods. A count of zero or below is raised to one, so
        // a parsed copy setting of 0 still gives one copy here.
        if (count <= 0) {
            count = 1;
        }
        // printerAddress is a device address or null; with network printing on, the ETHERNET
        // address replaces it.
        PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), printerAddress);
        if (default_print != null) {
            default_print.setRoll(Sp.getRollnRows());
        }
        //网口打印
        if (Sp.getNetworkPrinting()) {
            default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
            default_print.setAddress(Sp.getNetAddress());
        }
        // Without contents nothing is printed and 0 is returned.
        CanvasPrint canvasPrint = printBean.getContents();
        int printok = 0;
        if (canvasPrint != null) {
            // The root layout width is set from Sp.getPrinterWidth() just before drawing, whatever
            // width the bean was built with.
            int bitWidth = Sp.getPrinterWidth();
            canvasPrint.getRootLayout().setWidth(bitWidth);
            // canvasPrint.draw() runs once for every copy, so the bitmap is rendered count times.
            for (int i = 0; i < count; i++) {
                printok = Printer.getInstance(MyApp.getContext()).printImg(default_print, canvasPrint.draw(), MyApp.getContext()) ? 1 : -1;
            }
        }

        // Returns the result of the last copy.
        return printok;
    }

    //打印标签
    private static int printImgLabel(PrintBean printBean, int count, String printerAddress) {
        // Label route. A non-empty printerAddress forces the device type group to usb; otherwise
        // the stored printDeviceTypeGroup, default auto, is used. Unlike printImg, count is not
        // raised, so 0 or less prints nothing and returns 0, and no ETHERNET override is applied
        // here.
        PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                PrinterInfo.PrinterType.标签, Sp.getPrinterSize(), Sp.getNetworkPrinting(), printerAddress != null && !printerAddress.equals("") ? "usb" : SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), printerAddress);
        if (default_print != null) {
            default_print.setRoll(Sp.getRollnRows());
        }
        // A bean without contents prints nothing and returns 0.
        CanvasPrint canvasPrint = printBean.getContents();
        int printok = 0;
        if (canvasPrint != null) {

            // Tag parameters: x is the bean width minus 2 and y the bean height. c is 3 for width
            // 75, 4 for width 30 and 2 otherwise; all go to setTagParas as (0, 0, x, y, c, 1, 1).
            // Example: a 40 by 30 bean gives x = 38, y = 30 and c = 2.
            int x = printBean.getPrinterWidth() - 2;
            int y = printBean.getPrinterHeight();
            int c = 0;
            if (printBean.getPrinterWidth() == 75) {
                c = 3;
            } else if (printBean.getPrinterWidth() == 30) {
                c = 4;
            } else {
                c = 2;
            }
            // setTagParas is called before drawing, on every label print, using the dimensions of
            // the current bean.
            Printer.getInstance(MyApp.getContext()).setTagParas(
                    0, 0, x, y,
                    c, 1, 1);
            DrawPrint drawPrint = canvasPrint.getRootLayout();
            // The root layout is sized to x × 8 by y × 8, so the 40 by 30 example draws a 304 by
            // 240 canvas.
            drawPrint.setWidth(x * 8);
            drawPrint.setHeight(y * 8);
            // Each copy is drawn again and sent separately; printok keeps the last result.
            for (int i = 0; i < count; i++) {
                printok = Printer.getInstance(MyApp.getContext()).printImg(default_print, canvasPrint.draw(), MyApp.getContext()) ? 1 : -1;
            }
        }

        return printok;
    }

    /**
     * Receipt for a takeout order held in a WaimaiOrder.RecordsBean. It prints the pickup number
     * and reprint marker, order details, fees and discounts, the recipient, and an optional
     * delivery block.
     */
    public static int salesTakeout(WaimaiOrder.RecordsBean mitem, boolean reprint, String pickupno) {
        int printok = 0;
        // Same hand-off as the other receipts, with sizes 32 and 48 only and 0 returned.
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "salesTakeout");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.salesTakeout(mitem, reprint, pickupno);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.salesTakeout(mitem, reprint, pickupno);
            }
            return 0;
        }
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        // Header image and header text follow the same rules as the sales receipt; here the header
        // text is centred.
        if (Sp.isReceiptsPicHead()) {
            Bitmap ReceiptsPicHead = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (ReceiptsPicHead != null) {
                print.addItem(new BmpPrint(ReceiptsPicHead));
            }
        }

        String headtitle = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(headtitle)) {
            TextPrint tpheadtitle = new TextPrint();
            tpheadtitle.setText(headtitle);
            tpheadtitle.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(tpheadtitle);

            TextPrint textPrint = new TextPrint();
            textPrint.setHeight(15);
            print.addItem(textPrint);
        }

        // Title line: pickupno, then -重印单 for a reprint. The same mold string goes to
        // TakeoutPrinter in the text route. Example: pickupno 12 reprinted prints 12-重印单; an empty
        // pickupno reprinted prints just 重印单.
        String mold = pickupno;
        if (reprint) {
            if (!TextUtils.isEmpty(mold)) {
                mold = mold + "-";
            }
            mold = mold + "重印单";
        }
        if (!TextUtils.isEmpty(mold)) {
            TextPrint tpmold = new TextPrint();
            tpmold.setText(mold);
            tpmold.setWeight(1);
            tpmold.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(tpmold);
        }
        // The store name is large, centred and weighted 1.
        TextPrint title = new TextPrint();
        title.setText(C.StoreName);
        title.setSize(TextPrint.LARGE);
        title.setWeight(1);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        TextPrint textPrint = new TextPrint();
        textPrint.setText("收银员:".concat(C.posStaff.getStaffCode()));
        textPrint.setWeight(1);
        print.addItem(textPrint);

        // 订单号超出一行时按字节拆分
        if (getByteLength("订单号:".concat(mitem.getOrderId())) > Sp.getPrinterSize()) {
            // Length is measured in GB2312 bytes against Sp.getPrinterSize(). 订单号: is 7 bytes, so
            // with size 32 an order id of 26 ASCII characters (33 bytes in all) is split, while 25
            // characters fits on one line.
            String[] subStrings = SubByteString.getSubedStrings("订单号:".concat(mitem.getOrderId()), Sp.getPrinterSize());
            for (int i = 0; i < subStrings.length; i++) {
                TextPrint tpTradeNo = new TextPrint();
                tpTradeNo.setText(subStrings[i]);
                tpTradeNo.setWidth(-2);
                print.addItem(tpTradeNo);
            }
        } else {
            TextPrint tpTradeNo = new TextPrint();
            tpTradeNo.setText("订单号:".concat(mitem.getOrderId()));
            tpTradeNo.setWidth(-2);
            print.addItem(tpTradeNo);
        }

        // The order time is printed as the raw ctime string from the order.
        TextPrint tptime = new TextPrint();
        tptime.setText("接单时间:".concat(mitem.getCtime()));
        print.addItem(tptime);

        print.addItem(new DottedLine());

        // The detail header gives the name column weight 2 and the other three columns weight 1;
        // the rows below use the same weights.
        LinearLayoutPrint titm10 = new LinearLayoutPrint();

        TextPrint print_item2 = new TextPrint();//品名
        print_item2.setText("品名");
        print_item2.setWeight(2);
        print_item2.setAlign(Layout.Alignment.ALIGN_CENTER);
        titm10.addItem(print_item2);

        TextPrint price = new TextPrint();//单价
        price.setText("单价");
        price.setWeight(1);
        titm10.addItem(price);

        TextPrint print_item3 = new TextPrint();//数量
        print_item3.setText("数量");
        print_item3.setWeight(1);
        titm10.addItem(print_item3);

        TextPrint print_item4 = new TextPrint();//金额
        print_item4.setText("金额");
        print_item4.setWeight(1);
        print_item4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm10.addItem(print_item4);
        print.addItem(titm10);

        print.addItem(new DottedLine());

        // count sums quantities into an int, and += casts each partial sum back to int. So
        // quantities 1.5 and 1.5 give 1 and then 2, not 3.
        int count = 0;
        for (int i = 0; i < mitem.getWaimaiDetailList().size(); i++) {

            WaimaiOrder.RecordsBean.WaimaiDetailListBean detail = mitem.getWaimaiDetailList().get(i);

            // 餐盒费、配送费明细不列入商品
            if ("777777777".equals(detail.getBarCode()) && "餐盒费".equals(detail.getGoodsName())) {
                continue;
            }

            if ("888888888".equals(detail.getBarCode()) && "配送费".equals(detail.getGoodsName())) {
                continue;
            }

            // Skipped fee lines never reach this sum, so the printed 数量 covers goods only.
            count += detail.getQuantity();

            LinearLayoutPrint titm81 = new LinearLayoutPrint();

            TextPrint xcw = new TextPrint();//商品名称
            xcw.setText(detail.getGoodsName());
            xcw.setWeight(2);
            titm81.addItem(xcw);

            TextPrint price4 = new TextPrint();//单价
            price4.setText(Decimal.getTwoDecimals(detail.getPrice()));
            price4.setWeight(1);
            titm81.addItem(price4);

            TextPrint q = new TextPrint();//数量
            q.setText(MyDecimal.getThree(detail.getQuantity()));
            q.setWeight(1);
            titm81.addItem(q);

            TextPrint p = new TextPrint();//总价
            p.setText(Decimal.getTwoDecimals(detail.getTotal()));
            p.setWeight(1);
            p.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm81.addItem(p);

            print.addItem(titm81);
        }

        print.addItem(new DottedLine());
        // The remark label is printed even when the order has no description.
        String description = mitem.getDescription();
        if (!TextUtils.isEmpty(description)) {
            TextPrint desc = new TextPrint();
            desc.setText("备注:".concat(mitem.getDescription()));
            print.addItem(desc);
        } else {
            TextPrint desc = new TextPrint();
            desc.setText("备注:");
            print.addItem(desc);
        }
        // The 数量 line is left out when the total count is 0.
        if (count != 0) {
            TextPrint countt = new TextPrint();
            countt.setText("数量:" + count);
            print.addItem(countt);
        }
        // 用户优惠信息
        double reduceFree = 0;
        // userExtraInfo is parsed by Gson as a JSON array of DiscountBean only when it is longer
        // than two characters, which skips an empty [] array. Each non-empty ReduceFree string is
        // parsed with Double.valueOf and summed, so a non-numeric value throws. Example: values
        // "3" and "2.5" give 5.5.
        if (!TextUtils.isEmpty(mitem.getUserExtraInfo()) && mitem.getUserExtraInfo().length() > 2) {
            List<DiscountBean> userDiscounts = new Gson().fromJson(mitem.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            for (int j = 0; j < userDiscounts.size(); j++) {
                if (!TextUtils.isEmpty(userDiscounts.get(j).getReduceFree())) {
                    reduceFree = BigDecimalUtil.add(reduceFree, Double.valueOf(userDiscounts.get(j).getReduceFree()));
                }
            }
            // The discount line is added whenever the extra info was parsed, even when the sum
            // comes to 0.
            TextPrint reduceTP = new TextPrint();
            reduceTP.setText("优惠金额:".concat(MyDecimal.money￥(C.currency, reduceFree)));
            print.addItem(reduceTP);
        }
        LinearLayoutPrint titm8 = new LinearLayoutPrint();
        TextPrint TextPrint6 = new TextPrint();
        // Box and delivery fees share one row, the delivery fee right-aligned; both go through
        // MyDecimal.money￥ with C.currency.
        TextPrint6.setText("餐盒费:".concat(MyDecimal.money￥(C.currency, mitem.getBoxPrice())));
        TextPrint6.setWidth(-2);
        titm8.addItem(TextPrint6);

        TextPrint TextPrint6_single = new TextPrint();
        TextPrint6_single.setText("配送费:".concat(MyDecimal.money￥(C.currency, mitem.getDeliverFee())));
        TextPrint6_single.setWeight(1);
        TextPrint6_single.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm8.addItem(TextPrint6_single);
        print.addItem(titm8);

        print.addItem(new DottedLine());
        LinearLayoutPrint titm8_other = new LinearLayoutPrint();

        TextPrint textPrint_other = new TextPrint();
        // The original price adds the summed discounts back to TotalPrice: a total of 20 with 5.5
        // off prints 原价:25.5. Both figures are printed through string + on doubles, not through a
        // money formatter.
        textPrint_other.setText("原价:" + BigDecimalUtil.add(mitem.getTotalPrice(), reduceFree));
        textPrint_other.setWidth(-2);
        titm8_other.addItem(textPrint_other);

        TextPrint textPrint2_other = new TextPrint();
        textPrint2_other.setText("总计:" + mitem.getTotalPrice());
        textPrint2_other.setWeight(1);
        textPrint2_other.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm8_other.addItem(textPrint2_other);
        print.addItem(titm8_other);

        TextPrint name = new TextPrint();
        name.setText("姓名:" + mitem.getRecipientName());
        print.addItem(name);

        TextPrint address = new TextPrint();
        address.setText("地址:" + mitem.getRecipientAddress());
        print.addItem(address);

        TextPrint tel = new TextPrint();
        // The phone falls back to getOrgrecipientPhone() when the recipient phone is empty or the
        // literal [] in any case.
        tel.setText("电话:" + (TextUtils.isEmpty(mitem.getRecipientPhone()) || "[]".equalsIgnoreCase(mitem.getRecipientPhone()) ? mitem.getOrgrecipientPhone() : mitem.getRecipientPhone()));
        print.addItem(tel);
        print.addItem(new DottedLine());

        if (!TextUtils.isEmpty(mitem.getDeliveryName())) {
            // The delivery block, with rider, phone and order type, is printed only when a
            // delivery name exists.
            TextPrint facedelivery = new TextPrint();
            facedelivery.setText("配送员:".concat(mitem.getDeliveryName()));
            print.addItem(facedelivery);

            if (TextUtils.isEmpty(mitem.getDeliveryPhone())) {
                TextPrint deliveryphone = new TextPrint();
                deliveryphone.setText("配送电话:");
                print.addItem(deliveryphone);
            } else {
                TextPrint deliveryphone = new TextPrint();
                deliveryphone.setText("配送电话:".concat(mitem.getDeliveryPhone()));
                print.addItem(deliveryphone);
            }

            // Pay type codes 1 to 5 map to fixed labels by string comparison; any other value,
            // null included, prints 未知.
            String PayType = "1".equals(mitem.getPayType()) ? "货到付款" : "2".equals(mitem.getPayType()) ? "在线支付" : "3".equals(mitem.getPayType()) ? "会员支付" : "4".equals(mitem.getPayType()) ? "到店支付" : "5".equals(mitem.getPayType()) ? "微信支付" : "未知";
            TextPrint itempay = new TextPrint();
            itempay.setText("订单类型:".concat(PayType));
            print.addItem(itempay);
        }
        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            TextPrint textPrint1 = new TextPrint();
            textPrint1.setHeight(15);
            print.addItem(textPrint1);

            TextPrint tptailtitle = new TextPrint();
            tptailtitle.setText(receiptsTail);
            print.addItem(tptailtitle);
        }
        if (Sp.isReceiptsPicTail()) {
            Bitmap ReceiptsPicTail = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (ReceiptsPicTail != null) {
                print.addItem(new BmpPrint(ReceiptsPicTail));
            }
        }

        // The roll setting goes to the bean's PrinterConfig for the image route.
        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // With device management on and no type "0" device, a toast is shown and 0 is returned.
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // The text route sends one print per device with no copy loop, while the image
                    // route uses Sp.getCopiesSales().
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new TakeoutPrinter(mitem, mold), MyApp.getContext()) ? 1 : -1;
                } else {
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                // Without device management, the text route also sends a single copy.
                printok = Printer.getInstance(MyApp.getContext()).print(default_print, new TakeoutPrinter(mitem, mold), MyApp.getContext()) ? 1 : -1;
            } else {
                // The image route prints Sp.getCopiesSales() copies, clamped to at least one by
                // printImg.
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }
        return printok;
    }

    /**
     * Takeout receipt keyed by takeno. It has no reprint marker, remark, delivery fee, recipient
     * or delivery block. Instead it shows the payment name, the amount paid and an optional
     * discount line. Copies follow Sp.getCopiesSales() in both the text and the image route.
     */
    public static int salesWangdianTakeout(WaimaiOrder.RecordsBean mitem, String takeno) {
        // Same hand-off as salesTakeout: sizes 32 and 48 go to a helper and 0 is returned.
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            Log.e("useXinYe", "salesWangdianTakeout");
            if (Sp.getPrinterSize() == 32) {
                XinYePos58Util.salesWangdianTakeout(mitem, takeno);
            }
            if (Sp.getPrinterSize() == 48) {
                XinYePos80Util.salesWangdianTakeout(mitem, takeno);
            }
            return 0;
        }
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        if (Sp.isReceiptsPicHead()) {
            Bitmap ReceiptsPicHead = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (ReceiptsPicHead != null) {
                print.addItem(new BmpPrint(ReceiptsPicHead));
            }
        }

        String headtitle = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(headtitle)) {
            TextPrint tpheadtitle = new TextPrint();
            tpheadtitle.setText(headtitle);
            tpheadtitle.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(tpheadtitle);

            TextPrint textPrint = new TextPrint();
            textPrint.setHeight(15);
            print.addItem(textPrint);
        }

        // takeno is printed centred only when non-empty, and it is passed to TakeoutPrinter
        // unchanged in the text route.
        if (!TextUtils.isEmpty(takeno)) {
            TextPrint tpmold = new TextPrint();
            tpmold.setText(takeno);
            tpmold.setWeight(1);
            tpmold.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(tpmold);
        }
        TextPrint title = new TextPrint();
        title.setText(C.StoreName);
        title.setSize(TextPrint.LARGE);
        title.setWeight(1);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        TextPrint textPrint = new TextPrint();
        textPrint.setText("收银员:".concat(C.posStaff.getStaffCode()));
        textPrint.setWeight(1);
        print.addItem(textPrint);

        // 订单号超出一行时按字节拆分
        if (getByteLength("订单号:".concat(mitem.getOrderId())) > Sp.getPrinterSize()) {
            // The order id is split by bytes exactly as in salesTakeout.
            String[] subStrings = SubByteString.getSubedStrings("订单号:".concat(mitem.getOrderId()), Sp.getPrinterSize());
            for (int i = 0; i < subStrings.length; i++) {
                TextPrint tpTradeNo = new TextPrint();
                tpTradeNo.setText(subStrings[i]);
                tpTradeNo.setWidth(-2);
                print.addItem(tpTradeNo);
            }
        } else {
            TextPrint tpTradeNo = new TextPrint();
            tpTradeNo.setText("订单号:".concat(mitem.getOrderId()));
            tpTradeNo.setWidth(-2);
            print.addItem(tpTradeNo);
        }

        TextPrint tptime = new TextPrint();
        tptime.setText("接单时间:".concat(mitem.getCtime()));
        print.addItem(tptime);

        print.addItem(new DottedLine());

        LinearLayoutPrint titm10 = new LinearLayoutPrint();

        TextPrint print_item2 = new TextPrint();//品名
        print_item2.setText("品名");
        print_item2.setWeight(2);
        print_item2.setAlign(Layout.Alignment.ALIGN_CENTER);
        titm10.addItem(print_item2);

        TextPrint price = new TextPrint();//单价
        price.setText("单价");
        price.setWeight(1);
        titm10.addItem(price);

        TextPrint print_item3 = new TextPrint();//数量
        print_item3.setText("数量");
        print_item3.setWeight(1);
        titm10.addItem(print_item3);

        TextPrint print_item4 = new TextPrint();//金额
        print_item4.setText("金额");
        print_item4.setWeight(1);
        print_item4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        titm10.addItem(print_item4);
        print.addItem(titm10);

        print.addItem(new DottedLine());

        // Fee lines are skipped and quantities summed into an int in the same way as in
        // salesTakeout, so fractional quantities are truncated at each step.
        int count = 0;
        for (int i = 0; i < mitem.getWaimaiDetailList().size(); i++) {

            WaimaiOrder.RecordsBean.WaimaiDetailListBean detail = mitem.getWaimaiDetailList().get(i);

            // 餐盒费、配送费明细不列入商品
            if ("777777777".equals(detail.getBarCode()) && "餐盒费".equals(detail.getGoodsName())) {
                continue;
            }

            if ("888888888".equals(detail.getBarCode()) && "配送费".equals(detail.getGoodsName())) {
                continue;
            }

            count += detail.getQuantity();

            LinearLayoutPrint titm81 = new LinearLayoutPrint();

            TextPrint xcw = new TextPrint();//商品名称
            xcw.setText(detail.getGoodsName());
            xcw.setWeight(2);
            titm81.addItem(xcw);

            TextPrint price4 = new TextPrint();//单价
            price4.setText(Decimal.getTwoDecimals(detail.getPrice()));
            price4.setWeight(1);
            titm81.addItem(price4);

            TextPrint q = new TextPrint();//数量
            q.setText(MyDecimal.getThree(detail.getQuantity()));
            q.setWeight(1);
            titm81.addItem(q);

            TextPrint p = new TextPrint();//总价
            p.setText(Decimal.getTwoDecimals(detail.getTotal()));
            p.setWeight(1);
            p.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm81.addItem(p);

            print.addItem(titm81);
        }

        print.addItem(new DottedLine());

        // The 数量 line is left out when the goods count is 0.
        if (count != 0) {
            TextPrint countt = new TextPrint();
            countt.setText("数量:" + count);
            print.addItem(countt);
        }

        LinearLayoutPrint titm8 = new LinearLayoutPrint();
        TextPrint TextPrint6 = new TextPrint();
        // Only the box fee is printed here; the delivery fee is not shown on this receipt.
        TextPrint6.setText("餐盒费:".concat(MyDecimal.money￥(C.currency, mitem.getBoxPrice())));
        TextPrint6.setWidth(-2);
        titm8.addItem(TextPrint6);
        print.addItem(titm8);

        print.addItem(new DottedLine());

        LinearLayoutPrint paytype = new LinearLayoutPrint();
        TextPrint paytp = new TextPrint();
        // getPayName() is read with toString(), so it must be non-null.
        paytp.setText("支付名称:".concat(mitem.getPayName().toString()));
        paytp.setWidth(-2);
        paytype.addItem(paytp);
        print.addItem(paytype);

        LinearLayoutPrint paymoney = new LinearLayoutPrint();
        TextPrint paymtp = new TextPrint();
        // The paid amount is the order's TotalPrice formatted with C.currency.
        paymtp.setText("支付金额:".concat(MyDecimal.money￥(C.currency, mitem.getTotalPrice())));
        paymtp.setWidth(-2);
        paymoney.addItem(paymtp);
        print.addItem(paymoney);

        // 用户优惠信息
        LinearLayoutPrint hasReduce = new LinearLayoutPrint();
        if (!TextUtils.isEmpty(mitem.getUserExtraInfo()) && mitem.getUserExtraInfo().length() > 2) {
            // Discounts are parsed and summed as in salesTakeout, but only the discount itself is
            // printed, with no original price line.
            List<DiscountBean> userDiscounts = new Gson().fromJson(mitem.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            double reduce = 0;
            for (int j = 0; j < userDiscounts.size(); j++) {
                if (!TextUtils.isEmpty(userDiscounts.get(j).getReduceFree())) {
                    reduce = BigDecimalUtil.add(reduce, Double.valueOf(userDiscounts.get(j).getReduceFree()));
                }
            }

            TextPrint reducet = new TextPrint();
            reducet.setText("优惠金额:".concat(MyDecimal.money￥(C.currency, reduce)));
            reducet.setWidth(-2);
            hasReduce.addItem(reducet);
            print.addItem(hasReduce);
        }

        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            TextPrint textPrint1 = new TextPrint();
            textPrint1.setHeight(15);
            print.addItem(textPrint1);

            TextPrint tptailtitle = new TextPrint();
            tptailtitle.setText(receiptsTail);
            print.addItem(tptailtitle);
        }
        if (Sp.isReceiptsPicTail()) {
            Bitmap ReceiptsPicTail = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (ReceiptsPicTail != null) {
                print.addItem(new BmpPrint(ReceiptsPicTail));
            }
        }

        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // Routing matches the other receipts; an empty device list under device management shows a
        // toast and returns 0.
        int printok = 0;
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // Unlike salesTakeout, the text route here repeats Sp.getCopiesSales() times.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new TakeoutPrinter(mitem, takeno), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    // The image route prints this device's copies through printImg.
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("usbDeviceTicket", ""));
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new TakeoutPrinter(mitem, takeno), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }

        return printok;
    }

    //判断 小票字节
    public static int getByteLength(String str) {
        // Counts the bytes of str in GB2312, in which a Chinese character takes two bytes and an
        // ASCII character one. Example: 订单号:123 gives 3 × 2 + 1 + 3 = 10. The takeout receipts
        // compare this count with Sp.getPrinterSize() to decide whether the order id must be
        // split.
        int realLength = str.getBytes(Charset.forName("GB2312")).length;
        return realLength;
    }

    //测试小票
    public static void printTest(String print_address) {
        // Test page for a chosen printer. In text mode print_address must equal the device name of
        // a connected USB device listed by UsbDeviceUtil for PrinterInfo.PrinterType.小票; if none
        // matches, a toast is shown and nothing prints. The image route passes print_address to
        // printImg instead. Copies follow Sp.getCopiesSales().
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(58);
        // The width set just before is replaced by the configured printer width.
        printBean.setPrinterWidth(Sp.getPrinterWidth());

        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        if (Sp.isReceiptsPicHead()) {
            Bitmap ReceiptsPicHead = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (ReceiptsPicHead != null) {
                print.addItem(new BmpPrint(ReceiptsPicHead));
            }
        }
        String headtitle = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(headtitle)) {
            TextPrint tpheadtitle = new TextPrint();
            tpheadtitle.setText(headtitle);
            tpheadtitle.setAlign(Layout.Alignment.ALIGN_CENTER);
            print.addItem(tpheadtitle);

            TextPrint textPrint = new TextPrint();
            textPrint.setHeight(15);
            print.addItem(textPrint);
        }

        TextPrint title = new TextPrint();
        title.setText("爱宝测试");
        title.setWeight(1);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        printBean.setContents(new CanvasPrint(print));

        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // Only the text route needs a live USB device; the image route relies on the address
        // passed to printImg.
        if (Sp.getPrint_text()) {
            UsbDevice find_usb_device = null;
            UsbManager mUsbManager = (UsbManager) MyApp.getContext().getSystemService(Context.USB_SERVICE);
            List<UsbDevice> printers = UsbDeviceUtil.getUsbDevices(mUsbManager, PrinterInfo.PrinterType.小票);
            // If several devices share the name, the last one in the list is kept.
            for (int i = 0; i < printers.size(); i++) {
                if (printers.get(i).getDeviceName().equals(print_address)) {
                    find_usb_device = printers.get(i);
                }
            }

            // A missing device stops the test with the message usb设备连接失败, and nothing is returned
            // to the caller.
            if (find_usb_device == null) {
                com.evvitor.baselibrary.util.T.showShort("usb设备连接失败");
                return;
            }

            // The PrinterInfo is built by hand from the device's vendor and product ids, with size
            // 58, cut and beep turned on.
            PrinterInfo usb_print = new PrinterInfo(PrinterInfo.PrinterEnum.USB);
            usb_print.setVendorId(find_usb_device.getVendorId());
            usb_print.setProductId(find_usb_device.getProductId());
            usb_print.setPrinterType(PrinterInfo.PrinterType.小票);
            usb_print.setPrinterSize(58);
            usb_print.setCut(true);
            usb_print.setBeep(true);
            usb_print.setAddress(find_usb_device.getDeviceName());
            usb_print.setRoll(Sp.getRollnRows());
            //网口打印
            if (Sp.getNetworkPrinting()) {
                // Network printing still replaces the USB route with the ETHERNET address, even
                // after the USB device was found.
                usb_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                usb_print.setAddress(Sp.getNetAddress());
            }

            // Each copy sends a new TestPrinter(1).
            for (int i = 0; i < Integer.parseInt(Sp.getCopiesSales()); i++) {
                Printer.getInstance(MyApp.getContext()).print(usb_print, new TestPrinter(1), MyApp.getContext());
            }
        } else {
            // In image mode printImg receives print_address, which getDefaultPrinter uses as the
            // device address.
            printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), print_address);
        }

    }


    /**
     * Prints an item's name and, with Sp.isBrandCode() on, an 80-high barcode of its item code.
     * Routing matches the other receipts, with Sp.getCopiesSales() copies and a null address in
     * the non-managed text route; there is no useXinYe hand-off.
     */
    public static int printCode(POS_Item posItem) {
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        TextPrint title = new TextPrint();
        title.setText("商品:".concat(posItem.getItemName()));
        print.addItem(title);

        // With the barcode flag off, the slip carries only the name line in the image route.
        if (Sp.isBrandCode()) {
            BrandCodePrint bc = new BrandCodePrint("条码：", posItem.getItemCode());
            bc.setHeight(80);
            print.addItem(bc);
        }
        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        int printok = 0;
        // Device-managed printing with no type "0" device shows a toast and returns 0.
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    // Each copy builds a new CodePrinter for the item.
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new CodePrinter(posItem), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                // The non-managed text route passes null as the address rather than the
                // usbDeviceTicket setting used by the sales receipt.
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), null);
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new CodePrinter(posItem), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }
        return printok;
    }

    /**
     * Builds a 30 by 20 label from a user-defined CustomTag. Each TagContent becomes either a
     * barcode or a row of up to three text cells, with values read from posItem by reflection.
     * printImgLabel then uses c = 4 and a canvas of 28 × 8 by 20 × 8, that is 224 by 160.
     */
    public static int printCustomerTag(int count, POS_Item posItem, String printerAddress, CustomTag customTag) {
        Log.e("CustomTag", JSONObject.toJSONString(customTag));
        PrintBean oneByoneBean = new PrintBean();
        oneByoneBean.setPrinterName("1137-85");
        oneByoneBean.setPrinterType(PrintBean.PrinterType.标签);

        oneByoneBean.setPrinterFlag(0);
        oneByoneBean.setPrinterWidth(30);
        oneByoneBean.setPrinterHeight(20);

        LinearLayoutPrint rootLayoutprint = new LinearLayoutPrint();

        // The root orientation comes from the tag definition, so rows can stack vertically or sit
        // side by side.
        rootLayoutprint.setOrientation(customTag.getRootOrientation());
        TextPrint aa = new TextPrint();
        aa.setText("指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标");
        aa.setX(0);
        aa.setY(50);
        aa.setSize(10);
        TextPrint ab = new TextPrint();
        ab.setText("指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标指定坐标");
        ab.setX(0);
        ab.setY(150);
        ab.setSize(20);
        // error becomes true on the first reflection failure and makes the method return 0 without
        // printing anything.
        boolean error = false;
        for (int j = 0; j < customTag.getTagContents().size(); j++) {
            CustomTag.TagContent tagContent = customTag.getTagContents().get(j);

            // 描述含"条码"的行按条码打印，取值通过反射调用商品的 getter
            if (tagContent.getLeftBean().getDescribe().contains("条码")) {
                // The barcode value starts as an empty string and receives the getter's result by
                // concatenation.
                String value = "";
                try {
                    // getMethod finds only a public method with no arguments and exactly that
                    // name. The result is appended to an empty string, so a null result prints as
                    // the text null. Any failure sets error and breaks out of the whole loop.
                    Method tagMethod = posItem.getClass().getMethod(tagContent.getLeftBean().getGetMethod());
                    value = value + tagMethod.invoke(posItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                    break;
                }
                // The barcode has weight 1, so several barcode rows share the space left by the
                // text rows.
                BrandCodePrint bc = new BrandCodePrint(value);
                bc.setWeight(1);
                rootLayoutprint.addItem(bc);
            } else {
                // A text row holds left, then either right or center and right, in that order.
                LinearLayoutPrint line = new LinearLayoutPrint();

                String left = "";
                String right = "";
                String center = "";

                // Left value: a custom bean prints its describe text, or nothing when marked
                // blank; a non-custom bean takes the value of its getter.
                if (tagContent.getLeftBean().isCustom()) {
                    left = tagContent.getLeftBean().getDescribe();
                    if (tagContent.getLeftBean().isBlank()) {
                        left = "";
                    }
                } else {
                    try {
                        Method tagMethod = posItem.getClass().getMethod(tagContent.getLeftBean().getGetMethod());
                        left = left + tagMethod.invoke(posItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = true;
                        break;
                    }
                }

                // Right alone is used when there is no center bean. A center bean is read only
                // together with a right bean, so a center bean without a right one is ignored.
                if (tagContent.getRightBean() != null && tagContent.getCenterBean() == null) {
                    if (tagContent.getRightBean().isCustom()) {
                        right = tagContent.getRightBean().getDescribe();
                    } else {
                        try {
                            Method tagMethod = posItem.getClass().getMethod(tagContent.getRightBean().getGetMethod());
                            right = right + tagMethod.invoke(posItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                            break;
                        }
                    }
                }

                // When both center and right exist, center is read first, then right; each one
                // uses its describe text or its getter.
                if (tagContent.getRightBean() != null && tagContent.getCenterBean() != null) {
                    if (tagContent.getCenterBean().isCustom()) {
                        center = tagContent.getCenterBean().getDescribe();
                    } else {
                        try {
                            Method tagMethod = posItem.getClass().getMethod(tagContent.getCenterBean().getGetMethod());
                            center = center + tagMethod.invoke(posItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                            break;
                        }
                    }
                    if (tagContent.getRightBean().isCustom()) {
                        right = tagContent.getRightBean().getDescribe();
                    } else {
                        try {
                            Method tagMethod = posItem.getClass().getMethod(tagContent.getRightBean().getGetMethod());
                            right = right + tagMethod.invoke(posItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                            break;
                        }
                    }
                }

                // Every cell is wrapped in its bean's leftFix and rightFix with string +, so a
                // null fix prints as null. The left cell takes its bean's alignment and max lines,
                // and gets width -2 when a right bean exists.
                TextPrint leftTextPrint = new TextPrint();
                String leftFix = tagContent.getLeftBean().getLeftFix();
                String rightFix = tagContent.getLeftBean().getRightFix();
                leftTextPrint.setText(leftFix + left + rightFix);
                leftTextPrint.setAlign(tagContent.getLeftBean().getAlignment());
                if (tagContent.getRightBean() != null) {
                    leftTextPrint.setWidth(-2);
                }
                leftTextPrint.setMaxLines(tagContent.getLeftBean().getMaxLines());
                line.addItem(leftTextPrint);

                // A right cell on its own is right-aligned with weight 1 and fills the rest of the
                // row.
                if (tagContent.getRightBean() != null && tagContent.getCenterBean() == null) {
                    TextPrint rightTextPrint = new TextPrint();
                    String rightFix1 = tagContent.getRightBean().getLeftFix();
                    String rightFix2 = tagContent.getRightBean().getRightFix();

                    rightTextPrint.setText(rightFix1 + right + rightFix2);
                    rightTextPrint.setWidth(-2);
                    rightTextPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    rightTextPrint.setWeight(1);
                    rightTextPrint.setMaxLines(tagContent.getRightBean().getMaxLines());
                    line.addItem(rightTextPrint);
                }

                // With a center cell, center and right each get weight 1 and opposite alignment,
                // splitting the space after the left cell.
                if (tagContent.getRightBean() != null && tagContent.getCenterBean() != null) {
                    TextPrint centerTextPrint = new TextPrint();
                    String centerFix1 = tagContent.getCenterBean().getLeftFix();
                    String centerFix2 = tagContent.getCenterBean().getRightFix();

                    centerTextPrint.setText(centerFix1 + center + centerFix2);
                    centerTextPrint.setWidth(-2);
                    centerTextPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    centerTextPrint.setWeight(1);
                    centerTextPrint.setMaxLines(tagContent.getCenterBean().getMaxLines());
                    line.addItem(centerTextPrint);

                    TextPrint rightTextPrint = new TextPrint();
                    String rightFix1 = tagContent.getRightBean().getLeftFix();
                    String rightFix2 = tagContent.getRightBean().getRightFix();

                    rightTextPrint.setText(rightFix1 + right + rightFix2);
                    rightTextPrint.setWidth(-2);
                    rightTextPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    rightTextPrint.setWeight(1);
                    rightTextPrint.setMaxLines(tagContent.getRightBean().getMaxLines());
                    line.addItem(rightTextPrint);
                }

                // Each text TagContent adds exactly one row to the root layout.
                rootLayoutprint.addItem(line);
            }
        }
        // Any reflection error aborts the label before it is drawn, and 0 is returned.
        if (error) {
            return 0;
        }
        // Label contents are attached only after every row built without error.
        oneByoneBean.setContents(new CanvasPrint(rootLayoutprint));
        return printImgLabel(oneByoneBean, count, printerAddress);
    }

    /**
     * Prints a hold slip when type is 0, and a retrieval slip for any other type. Detail rows
     * appear only when openPrintTakeOrderDetails is on. The subtotal sums quantities and the
     * listed line amounts (shop amounts) across all lines. A non-null customer must have a point balance object, because its
     * recharge total is read directly.
     */
    public static int printHangingTakeOrder(String key, List<POS_SalesDetail> detailList, POS_Customer posCustomer, int type) {
        // Logs the key and the line count first, so detailList must be non-null even when the
        // details are not printed.
        Log.e("HangingTakeOrder", "挂单小票打印：" + key + "-->" + detailList.size());
        PrintBean printBean = new PrintBean();
        printBean.setPrinterType(PrintBean.PrinterType.小票);
        printBean.setPrinterFlag(0);
        printBean.setPrinterWidth(Sp.getPrinterWidth());
        printBean.setPrinterName("1137-85");

        LinearLayoutPrint print = new LinearLayoutPrint();
        print.setOrientation(1);

        if (Sp.isReceiptsPicHead()) {
            Bitmap ReceiptsPicHead = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (ReceiptsPicHead != null) {
                print.addItem(new BmpPrint(ReceiptsPicHead));
            }
        }

        // Type 0 prints the hold title; any other value prints the retrieval title.
        TextPrint title = new TextPrint();
        title.setText(type == 0 ? "挂单小票" : "取单小票");
        title.setSize(TextPrint.LARGE);
        title.setAlign(Layout.Alignment.ALIGN_CENTER);
        print.addItem(title);

        TextPrint shopName = new TextPrint();
        shopName.setText("店铺名称：" + C.StoreName);
        shopName.setAlign(Layout.Alignment.ALIGN_LEFT);
        print.addItem(shopName);

        TextPrint posId = new TextPrint();
        posId.setText("收银机编号:".concat(C.POSId));
        posId.setAlign(Layout.Alignment.ALIGN_LEFT);
        print.addItem(posId);

        LinearLayoutPrint titm95 = new LinearLayoutPrint();
        TextPrint posNum = new TextPrint();
        posNum.setWidth(-2);
        posNum.setText("店号:".concat(C.StoreUserCode));
        titm95.addItem(posNum);
        TextPrint staffName = new TextPrint();
        // The cashier line uses the current staff's name, whereas the sales receipt uses the
        // cashier name stored on the sale.
        staffName.setText("收银员:".concat(C.posStaff.getStaffName()));
        staffName.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        staffName.setWeight(1);
        titm95.addItem(staffName);
        print.addItem(titm95);

        // The member line appears only for a non-null customer and shows the recharge total from
        // the point balance as 余额.
        if (posCustomer != null) {
            LinearLayoutPrint custom = new LinearLayoutPrint();
            TextPrint customCode = new TextPrint();
            customCode.setText("会员:".concat(posCustomer.getCustCode()));
            customCode.setWidth(-2);
            custom.addItem(customCode);
            TextPrint customBalance = new TextPrint();
            customBalance.setText("余额:".concat(Decimal.money￥(C.currency, posCustomer.getPos_custPointBalance().getTTLRecharge())));
            customBalance.setWeight(1);
            customBalance.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            custom.addItem(customBalance);
            print.addItem(custom);
        }

        // key 以时间戳开头，格式为 "时间戳_..."
        Long time = Long.parseLong(key.split("_")[0]);
        String voucherTime = DateUtil.parseDateToStr(new Date(time), "yyyy-MM-dd HH:mm:ss");
        TextPrint voucherTimeP = new TextPrint();
        voucherTimeP.setText("单据时间：" + voucherTime);
        voucherTimeP.setSize(TextPrint.NORMAL);
        voucherTimeP.setAlign(Layout.Alignment.ALIGN_LEFT);
        print.addItem(voucherTimeP);

        // Detail rows, the header and the subtotal appear only when openPrintTakeOrderDetails is
        // on; otherwise the slip ends after the time line.
        if (SPUtils.getBooleanTag("openPrintTakeOrderDetails", false)) {
            LinearLayoutPrint titm10 = new LinearLayoutPrint();
            if (C.ticket.isShowRetail) {
                TextPrint retail = new TextPrint();
                retail.setText("原价");
                retail.setWeight(1);
                titm10.addItem(retail);
            }
            TextPrint print_item2 = new TextPrint();//单价
            print_item2.setText("单价");
            print_item2.setWeight(1);
            titm10.addItem(print_item2);

            TextPrint print_item3 = new TextPrint();//数量
            print_item3.setText("数量");
            print_item3.setWeight(1.3f);
            titm10.addItem(print_item3);

            TextPrint print_item4 = new TextPrint();//金额
            print_item4.setText("金额");
            print_item4.setWeight(1.1f);
            print_item4.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm10.addItem(print_item4);
            print.addItem(titm10);

            print.addItem(new DottedLine());

            // Quantities and shop amounts are summed with BigDecimalUtil.add as the rows are
            // printed. Example: lines of quantity 2 with amount 10 and quantity 0.5 with amount 4
            // give a subtotal of 2.5 and 14.
            double num = 0;
            double amount = 0;
            // Rows use the same numbering, free-item suffix, code option and column weights as the
            // sales receipt.
            for (int i = 0; i < detailList.size(); i++) {
                POS_SalesDetail item = detailList.get(i);
                num = BigDecimalUtil.add(num, item.getSalesQty());
                amount = BigDecimalUtil.add(amount, item.getShopAmt());
                int lineNum = i + 1;

                TextPrint textPrint5 = new TextPrint();
                if (item.isFree()) {
                    textPrint5.setText(lineNum + ".".concat(item.getItemName()) + (Sp.getPrintCode() ? "(" + item.getItemCode() + ")" : "") + "-(赠)");
                } else {
                    textPrint5.setText(lineNum + ".".concat(item.getItemName()) + (Sp.getPrintCode() ? "(" + item.getItemCode() + ")" : ""));
                }
                textPrint5.setWeight(1f);
                print.addItem(textPrint5);

                LinearLayoutPrint top = new LinearLayoutPrint();

                if (C.ticket.isShowRetail) {//是否显示零售价
                    TextPrint TextPrint_retail_price = new TextPrint();//商品零售价
                    TextPrint_retail_price.setText(Decimal.getTwoDecimals(item.getRetailPrice()));
                    TextPrint_retail_price.setWeight(1);
                    top.addItem(TextPrint_retail_price);
                }

                TextPrint TextPrint_retail_price1 = new TextPrint();//单价
                TextPrint_retail_price1.setText(Decimal.getTwoDecimals(item.getShopPrice()));
                TextPrint_retail_price1.setWeight(1);
                top.addItem(TextPrint_retail_price1);

                TextPrint TextPrint6 = new TextPrint();//数量
                TextPrint6.setText(MyDecimal.getThree(item.getSalesQty()).concat(item.getUnitName()));
                TextPrint6.setWeight(1.3f);
                top.addItem(TextPrint6);

                TextPrint TextPrint7 = new TextPrint();//金额
                TextPrint7.setText(Decimal.getTwoDecimals(item.getShopAmt()));
                TextPrint7.setWeight(1.1f);
                TextPrint7.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                top.addItem(TextPrint7);
                print.addItem(top);
            }

            print.addItem(new DottedLine());
            LinearLayoutPrint titm8 = new LinearLayoutPrint();

            TextPrint TextPrint6 = new TextPrint();
            TextPrint6.setText("小计");
            TextPrint6.setWeight(1);
            titm8.addItem(TextPrint6);

            TextPrint TextPrint6_single = new TextPrint();
            TextPrint6_single.setWeight(1);
            titm8.addItem(TextPrint6_single);

            TextPrint TextPrint6_num = new TextPrint();
            // The summed quantity is shown through Decimal.getTwoDecimals, not with the
            // three-place quantity format of the rows.
            TextPrint6_num.setText(Decimal.getTwoDecimals(num));
            TextPrint6_num.setWeight(1.3f);
            titm8.addItem(TextPrint6_num);

            TextPrint TextPrint7_shopamount = new TextPrint();
            TextPrint7_shopamount.setText(Decimal.getTwoDecimals(amount));
            TextPrint7_shopamount.setWeight(1.1f);
            TextPrint7_shopamount.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            titm8.addItem(TextPrint7_shopamount);
            print.addItem(titm8);
        }

        printBean.setContents(new CanvasPrint(print));
        PrinterConfig printerConfig = new PrinterConfig();
        printerConfig.rollnRows = Sp.getRollnRows();
        printBean.setPrinterConfig(printerConfig);

        // Routing matches printCode: a toast and 0 for an empty managed device list, and a null
        // address in the non-managed text route.
        int printok = 0;
        if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
            List<LOC_Device> lists = new LOC_DeviceRead().type("0");
            if (lists.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请开启USB打印设备的使用，并至少设置一个USB小票设备");
                return 0;
            }
            for (LOC_Device list : lists) {
                if (Sp.getPrint_text()) {
                    PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                            PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), list.getDeviceAddress());
                    if (default_print != null) {
                        default_print.setRoll(Sp.getRollnRows());
                    }
                    //网口打印
                    if (Sp.getNetworkPrinting()) {
                        default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                        default_print.setAddress(Sp.getNetAddress());
                    }
                    for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                        // The text route passes the key, details, customer and type to
                        // HangingTakeOrderPrinter for every copy.
                        printok = Printer.getInstance(MyApp.getContext()).print(default_print, new HangingTakeOrderPrinter(key, detailList, posCustomer, type), MyApp.getContext()) ? 1 : -1;
                    }
                } else {
                    printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), list.getDeviceAddress());
                }
            }
        } else {
            if (Sp.getPrint_text()) {
                // The non-managed text route passes null as the address, the same as printCode.
                PrinterInfo default_print = PrinterInfo.getDefaultPrinter(MyApp.getContext(),
                        PrinterInfo.PrinterType.小票, Sp.getPrinterSize(), Sp.getNetworkPrinting(), SPUtils.getString("printDeviceTypeGroup", "auto"), SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), null);
                if (default_print != null) {
                    default_print.setRoll(Sp.getRollnRows());
                }
                //网口打印
                if (Sp.getNetworkPrinting()) {
                    default_print.setPrinterEnum(PrinterInfo.PrinterEnum.ETHERNET);
                    default_print.setAddress(Sp.getNetAddress());
                }
                for (int j = 0; j < Integer.parseInt(Sp.getCopiesSales()); j++) {
                    printok = Printer.getInstance(MyApp.getContext()).print(default_print, new HangingTakeOrderPrinter(key, detailList, posCustomer, type), MyApp.getContext()) ? 1 : -1;
                }
            } else {
                // The image route prints Sp.getCopiesSales() copies, at least one, through
                // printImg.
                printok = printImg(printBean, Integer.parseInt(Sp.getCopiesSales()), null);
            }
        }
        // Returns 1 or -1 for the last print, or 0 when nothing was sent.
        return printok;
    }
}
