/*
 * Builds printer command byte lists for 58mm receipts and sends them through
 * MyApp.myBinder.WriteSendData. The receipt kinds are shift handover, sale, stored-value recharge,
 * debt repayment, takeout and online-store takeout. Each kind has an entry method and a print
 * method: the entry reads the "ModePosition" setting and returns early when the stored device tag
 * for that mode is null; otherwise it asks the XinYeUtil singleton to connect over Bluetooth,
 * network or USB, and calls the print method only when the connection succeeds. Each print method
 * appends every printed line to a fresh List<byte[]> as an initializePrinter, content,
 * printAndFeedLine group, then hands the list to the binder through a ProcessData callback whose
 * TaskCallback only logs. The print methods never connect by themselves, so calling one directly
 * relies on a connection already being open. getByteLength measures GB2312 byte length, which the
 * takeout methods use to wrap long order numbers.
 */
package com.evvitor.aibaopos.utils.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.http.bean.DiscountBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BarcodeCreater;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.SubByteString;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.utils.BitmapProcess;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.StringUtils;

/**
 * 58mm热敏打印机小票打印
 */
public class XinYePos58Util {
    /**
     * 交接班
     */
    public static void handover(Context context, POS_HandoverH handover, ArrayList<HashMap<String, String>> PayInfo, boolean isRePrint) {
        // Mode "0" connects over Bluetooth, "1" over the network and "2" over USB, and "0" is used
        // when the setting is absent. Any other stored value matches no case, so the method
        // returns without connecting, printing or showing anything.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                // Precondition for the Bluetooth path: a stored DEVICE_BT tag. When it is null,
                // the method posts a message to the main thread and returns, so no connection is
                // attempted and handoverPrint is never reached.
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    // The toast is posted to the main thread's Looper, so no extra thread or
                    // Looper is started.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // The same stored tag is passed to connectBT. The listener's boolean decides
                // everything: only true leads to printing, and handoverPrint runs on whatever
                // thread XinYeUtil calls onConnect from.
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        // A false result is dropped silently, with no message, no retry and no log
                        // entry.
                        if (isConnect) {
                            // The anonymous listener captures the method parameters, which is why
                            // they must stay effectively final; they are forwarded unchanged.
                            handoverPrint(context, handover, PayInfo, isRePrint);
                        }
                    }
                });
                // Without this break the Bluetooth case would fall into the network case and start
                // a second connection attempt.
                break;
            case "1"://网络打印
                // Network path precondition: a null DEVICE_NT tag stops here with the same kind of
                // posted message and early return.
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Same connect-then-print pattern through connectNet, with the stored DEVICE_IP
                // tag as its first argument.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            handoverPrint(context, handover, PayInfo, isRePrint);
                        }
                    }
                });
                break;
            case "2"://USB打印
                // USB path precondition: a null DEVICE_USB tag posts its own message and returns
                // before any connection.
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // Same pattern through connectUSB with the stored DEVICE_USB tag; printing happens
                // only on a true result.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            handoverPrint(context, handover, PayInfo, isRePrint);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds and sends one handover statement per copy. The copy count is Integer.parseInt of
     * Sp.getCopiesHandover(), so a non-numeric string throws NumberFormatException before anything
     * is sent, and zero or a negative count sends nothing. Each copy is a separate WriteSendData
     * call, issued in loop order.
     */
    public static void handoverPrint(Context context, POS_HandoverH handover, ArrayList<HashMap<String, String>> PayInfo, boolean isRePrint) {
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesHandover()); i++) {
            // A new list per copy matters because the ProcessData callback returns this exact list
            // when the binder asks for data. One shared list would keep growing, and later copies
            // would repeat earlier content.
            List<byte[]> list = new ArrayList<>();
            // Start and end times are printed as the stored strings, with no date reformatting.
            String StartDate = handover.getStartTime();
            String EndDate = handover.getEndTime();
            String title = ("交接班对账单");
            // On a reprint the title gets a hyphen and the reprint marker appended; otherwise it
            // is the base title alone.
            if (isRePrint) title = title + "-重印单";

            // Every printed line is built the same way: initializePrinter first, then any
            // alignment or size command, then the text, then printAndFeedLine. Because every line
            // begins with initializePrinter, each line that needs an alignment sends it again
            // instead of relying on the line before.
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(title));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The separator is a fixed 32-character string. It does not follow
            // Sp.getPrinterSize(), which only the takeout methods read.
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // A tab separates the store code from the machine id, so the printer's tab stops, not
            // padding, decide where the second field lands.
            list.add(StringUtils.strTobytes("店号:" + C.StoreUserCode + "\t" + "机器编号:" + handover.getPOSId()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // posStaff is dereferenced directly; if it were null this would throw
            // NullPointerException before this copy reaches WriteSendData.
            list.add(StringUtils.strTobytes("收银员:" + C.posStaff.getStaffCode()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("开始时间:" + StartDate));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("结束时间:" + EndDate));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Alignment mode 0x01 is sent here and again on each totals line, the payment heading
            // and every payment row, because each line starts with its own initializePrinter.
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            // Totals from the handover record are joined by string concatenation, without the
            // Decimal formatting the payment rows use, so how they look depends on the getters'
            // return types.
            list.add(StringUtils.strTobytes("备用金:" + handover.getPettyCash()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //销售总额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("销售金额:" + handover.getTTLSalesAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //退货总额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("退货金额:" + handover.getTTLReturntAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //取消金额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("取消金额:" + handover.getTTLVoidAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //充值总额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("充值金额:" + handover.getTTLRechargeAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //储值赠送总额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("赠送金额:" + handover.getTTLFreeAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //总金额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("总金额:" + handover.getTTLAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //还款总额
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("还款金额:" + handover.getTtlHkAmt()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes("付款明细"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // Each map must carry "PayAmt" and "PayName". A missing or null "PayAmt" makes
            // Double.parseDouble throw NullPointerException, and a non-numeric one throws
            // NumberFormatException; either aborts this copy and any later ones. An empty PayInfo
            // list prints only the heading and the rule.
            for (HashMap<String, String> map : PayInfo) {
                double sum = Double.parseDouble(map.get("PayAmt"));
                // Zero amounts are skipped by an exact comparison. "0", "0.00" and "-0" all parse
                // to a value equal to 0 and print nothing, while "0.001" is kept.
                if (sum != 0) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    // concat is called on the name, so a null "PayName" throws
                    // NullPointerException. The amount goes through Decimal.getTwoDecimals.
                    list.add(StringUtils.strTobytes(map.get("PayName").concat(":") + Decimal.getTwoDecimals(sum)));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
            }
            // The callback only logs success or failure under the "XinYe" tag. The loop neither
            // waits for nor inspects it, so a failed copy does not stop the next one.
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                                             @Override
                                             public void OnSucceed() {
                                                 Log.e("XinYe", "交班小票打印成功");
                                             }

                                             @Override
                                             public void OnFailed() {
                                                 Log.e("XinYe", "交班小票打印失败");
                                             }
                                         }, new ProcessData() {
                                             @Override
                                             public List<byte[]> processDataBeforeSend() {
                                                 //发送数据
                                                 return list;
                                             }
                                         }
            );
        }
    }

    /**
     * 销售小票
     */
    public static void sales(Context context, POS_SalesH salesH, List<POS_SalesDetail> detailList, List<POS_SalesPay> salesPayList, POS_CustPointLedger pointLedger, boolean isRePrint) {
        // Same connect-then-print dispatch as handover. It forwards the sale header, its detail
        // and payment lists, the optional point ledger and the reprint flag to salesPrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesPrint(context, salesH, detailList, salesPayList, pointLedger, isRePrint);
                        }
                    }
                });
                // The break keeps a Bluetooth print from falling into the network branch.
                break;
            case "1"://网络打印
                if (SPUtils.getStringTag("DEVICE_IP") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Network path: prints only when connectNet reports success with the stored
                // DEVICE_IP tag.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesPrint(context, salesH, detailList, salesPayList, pointLedger, isRePrint);
                        }
                    }
                });
                break;
            case "2"://USB打印
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // USB path: prints only when connectUSB reports success with the stored DEVICE_USB
                // tag.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesPrint(context, salesH, detailList, salesPayList, pointLedger, isRePrint);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 销售小票打印
     */
    public static void salesPrint(Context context, POS_SalesH salesH, List<POS_SalesDetail> detailList, List<POS_SalesPay> salesPayList, POS_CustPointLedger pointLedger, boolean isRePrint) {
        // Prints Integer.parseInt(Sp.getCopiesSales()) copies, each built from scratch. Settings
        // and images are read again on every copy, so a setting changed mid-run can make the
        // copies differ.
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesSales()); i++) {
            List<byte[]> list = new ArrayList<>();

            // The header image is decoded from C.PATH_ReceiptsPicHead on every copy.
            // BitmapFactory.decodeFile returns null for a missing or undecodable file; when the
            // final bitmap is null no image commands are added, and the receipt still prints
            // without it.
            if (Sp.isReceiptsPicHead()) {
                //小票图片头
                Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
                // The image is scaled to width 380, while each raster command below is given width
                // 384.
                bitmap = BitmapProcess.compressBmpByYourWidth(bitmap, 380);
                if (bitmap != null) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    // cutBitmap(50, …) splits the image into a list of pieces. Each piece is sent
                    // as its own raster command, and one line feed follows the last piece.
                    List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                    for (int m = 0; m < listMap.size(); m++) {
                        list.add(DataForSendToPrinterPos58.printRasterBmp(
                                0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                                BitmapToByteData.AlignType.Center, 384

                        ));
                    }
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
            }

            // The title combines the sale type and the reprint flag. Type S without a reprint
            // leaves it empty, so no title line prints; any other type contributes getDesc(). A
            // reprint adds the reprint marker, with a hyphen in front only when a type description
            // is already there. A null sales type throws NullPointerException at equals.
            String Title = "";
            if (!salesH.getSalesType().equals(SalesType.S))
                Title = Title + salesH.getSalesType().getDesc();
            if (isRePrint) {
                if (!TextUtils.isEmpty(Title)) Title += "-";
                Title += "重印单";
            }
            if (!TextUtils.isEmpty(Title)) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes(Title));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // The store name style comes from "xinyeHeadFontGroup", default "2h1w". "org" prints
            // the name with alignment only, and "2h1w" adds selectCharacterSize(15). "hide" and
            // any unrecognised value print no store name. Each case block closes before its break,
            // so nothing falls through.
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org": {//默认
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "2h1w": {//倍高一宽
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    // The next line starts again with initializePrinter, and no later line repeats
                    // this size command.
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(15));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "hide":
                    break;
            }

            // Custom header text prints raw, with no alignment command, and only when non-empty.
            String receiptsHead = Sp.getReceiptsHead();
            if (!TextUtils.isEmpty(receiptsHead)) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes(receiptsHead));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Store code and cashier name share one line, separated by a tab.
            list.add(StringUtils.strTobytes("店号:" + C.StoreUserCode + "\t" + "收银员:" + salesH.getCashierName()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("收银机编号：" + C.POSId));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // The salesman line appears only when the first salesman name is non-empty.
            if (!TextUtils.isEmpty(salesH.getSalesmanName1())) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("导购员:" + salesH.getSalesmanName1()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // C.ticket.isShowRetail picks either a four-column header that includes the retail
            // price or a three-column one. The same flag picks the item row layout below, so
            // header and rows always match.
            if (C.ticket.isShowRetail) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("原价\t现价\t数量\t金额"));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("单价\t数量\t金额"));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // Items are numbered from 1 by list position. The name line appends the item code in
            // parentheses when Sp.getPrintCode() is true, and free items get an extra suffix. For
            // example, the second item, free, with codes on, prints "2.Name(Code)" followed by the
            // free marker.
            for (int i2 = 0; i2 < detailList.size(); i2++) {
                POS_SalesDetail salesDetail = detailList.get(i2);
                list.add(DataForSendToPrinterPos58.initializePrinter());
                if (salesDetail.isFree())
                    list.add(StringUtils.strTobytes((i2 + 1) + "." + salesDetail.getItemName() + (Sp.getPrintCode() ? "(" + salesDetail.getItemCode() + ")" : "") + "-(赠)"));
                else
                    list.add(StringUtils.strTobytes((i2 + 1) + "." + salesDetail.getItemName() + (Sp.getPrintCode() ? "(" + salesDetail.getItemCode() + ")" : "")));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());

                if (C.ticket.isShowRetail) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    // Retail price, shop price, quantity and amount are tab-separated. Quantity
                    // uses MyDecimal.getThree with the unit name appended through concat, so a
                    // null unit name throws NullPointerException. The prices and the amount use
                    // two-decimal formatting.
                    list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(salesDetail.getRetailPrice())
                            + "\t" + Decimal.getTwoDecimals(salesDetail.getShopPrice())
                            + "\t" + MyDecimal.getThree(salesDetail.getSalesQty()).concat(salesDetail.getUnitName())
                            + "\t" + Decimal.getTwoDecimals(salesDetail.getShopAmt())));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                } else {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    // Same row without the retail price column, matching the three-column header.
                    list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(salesDetail.getShopPrice())
                            + "\t" + MyDecimal.getThree(salesDetail.getSalesQty()).concat(salesDetail.getUnitName())
                            + "\t" + Decimal.getTwoDecimals(salesDetail.getShopAmt())));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }

            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // 金额+整单让利+舍入金额+折扣总额
            double salesTTLAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(salesH.getSalesAmt(), salesH.getFullMarkdownAmt()), salesH.getRoundAmt()), salesH.getTTLDiscAmt());
            // The subtotal is the sales amount plus full markdown, rounding and total discount,
            // summed by nested BigDecimalUtil.add calls. For example, 95 + 3 + 0.5 + 1.5 gives
            // 100. The quantity here is formatted with two decimals, unlike the three decimals on
            // item rows.
            list.add(StringUtils.strTobytes("小计" + "\t"
                    + Decimal.getTwoDecimals(salesH.getSalesQty()) + "\t"
                    + Decimal.getTwoDecimals(salesTTLAmt)
            ));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            //整单优惠
            double total_Dis = BigDecimalUtil.add(salesH.getFullMarkdownAmt(),
                    salesH.getTTLDiscAmt());
            // Return orders (SalesType.R) do not print the discount line. Every other type prints
            // a positive combined discount with a leading minus sign, followed by its feed.
            if (SalesType.R.compareTo(salesH.getSalesType()) != 0 && total_Dis > 0) {
                //退货单不打印优惠
                list.add(DataForSendToPrinterPos58.initializePrinter());
                // Alignment mode 0x02 is used for the discount, rounding and payable lines, unlike
                // the 0x01 mode used for headings.
                list.add(DataForSendToPrinterPos58.selectAlignment(0x02));
                // The discount is full markdown plus total discount, so 3 and 1.5 give 4.5,
                // printed after a fixed minus sign.
                list.add(StringUtils.strTobytes("优惠:-" + Decimal.getTwoDecimals(total_Dis)));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            // The rounding check runs on the two-decimal string parsed back to double, so a value
            // that formats to zero is skipped. The printed figure is the absolute value through
            // Double's own toString, after a fixed minus sign. If formatting gives "-0.03" the
            // line ends in -0.03, and a positive 0.5 also prints as -0.5.
            if (Double.parseDouble(Decimal.getTwoDecimals(salesH.getRoundAmt())) != 0) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x02));
                list.add(StringUtils.strTobytes("零头:-" + Math.abs(Double.parseDouble(Decimal.getTwoDecimals(salesH.getRoundAmt())))));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x02));
            // Payable is the plain sales amount, formatted through Decimal.money￥ like the two
            // lines after it. It prints on every copy and for every sale type.
            list.add(StringUtils.strTobytes("应付:" + Decimal.money￥(C.currency, salesH.getSalesAmt())));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //整单优惠
            double singleDisAmt = BigDecimalUtil.add(salesH.getFullOrderTTLDiscAmt(), salesH.getSingleTTLDiscAmt());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // This figure adds getFullOrderTTLDiscAmt and getSingleTTLDiscAmt, a different pair of
            // fields from the discount line above. It is printed even when zero.
            list.add(StringUtils.strTobytes("整单优惠:" + Decimal.money￥(C.currency, singleDisAmt)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            //原价总价
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("原价总价:" + Decimal.money￥(C.currency, salesH.getRetailAmt())));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // The member block appears only when the sale carries a customer code.
            if (!TextUtils.isEmpty(salesH.getCustCode())) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("会员:" + salesH.getCustCode()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());

                list.add(DataForSendToPrinterPos58.initializePrinter());
                // Balance and total points both use setAbsolutePrintPosition(240, 0), so each
                // starts at the same position on its own line.
                list.add(DataForSendToPrinterPos58.setAbsolutePrintPosition(240, 0));
                list.add(StringUtils.strTobytes("余额:" + Decimal.money￥(C.currency, salesH.getCustBalance())));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());

                list.add(DataForSendToPrinterPos58.initializePrinter());
                // Points for this sale come from the ledger and default to 0 when no ledger was
                // passed.
                list.add(StringUtils.strTobytes("本次积分:" + Integer.toString(pointLedger == null ? 0 : pointLedger.getPointValue())));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());

                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.setAbsolutePrintPosition(240, 0));
                // Total points print blank, instead of throwing, when the customer or its point
                // balance object is null.
                list.add(StringUtils.strTobytes("总积分:" + (salesH.getPos_Customer() == null || salesH.getPos_Customer().getPos_custPointBalance() == null ? "" : Integer.toString(salesH.getPos_Customer().getPos_custPointBalance().getTTLPoints()))));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
                // Sales with status "W" also print name, mobile and address. This branch requires
                // getSaleStatus() and getPos_Customer() to be non-null, since both are
                // dereferenced directly. The mobile and address lines are skipped when empty.
                if (salesH.getSaleStatus().equals("W")) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(StringUtils.strTobytes("会员名:" + salesH.getPos_Customer().getCustName()));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    if (!TextUtils.isEmpty(salesH.getPos_Customer().getCustMobile())) {
                        list.add(DataForSendToPrinterPos58.initializePrinter());
                        list.add(StringUtils.strTobytes("手机号:" + salesH.getPos_Customer().getCustMobile()));
                        list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    }
                    if (!TextUtils.isEmpty(salesH.getPos_Customer().getAddr())) {
                        list.add(DataForSendToPrinterPos58.initializePrinter());
                        list.add(StringUtils.strTobytes("地址:" + salesH.getPos_Customer().getAddr()));
                        list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    }
                }
            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Sale time is the stored creation time, unlike the recharge and repayment receipts,
            // which print the current time.
            list.add(StringUtils.strTobytes("销售时间:" + salesH.getCreatedTime()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            POS_SalesPay zlPay = null;//找零支付(特殊支付放到底部)
            // Payments are visited from last to first, so they print in reverse list order, and an
            // entry with change flag 1 is held back to print last. For example, [cash, change,
            // card] prints card, cash, then the change line. If several entries carry flag 1, each
            // overwrites the one before, so only the one nearest the start of the list is printed.
            for (int i2 = salesPayList.size() - 1; i2 >= 0; i2--) {
                POS_SalesPay pay = salesPayList.get(i2);
                String payName = pay.getPayName();
                if (pay.getChangeFlag() == 1) {
                    zlPay = pay;
                } else {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    // The row is the pay name, a colon and the two-decimal amount. A null pay name
                    // throws NullPointerException at concat.
                    list.add(StringUtils.strTobytes(payName.concat(":".concat(Decimal.getTwoDecimals(pay.getPayAmt())))));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }

            }

            if (zlPay != null) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                // The change row uses a fixed label instead of the payment's own name.
                list.add(StringUtils.strTobytes("找零".concat(":".concat(Decimal.getTwoDecimals(zlPay.getPayAmt())))));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // The remark line appears only when a remark is set.
            if (!TextUtils.isEmpty(salesH.getRemark())) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("备注:" + salesH.getRemark()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // With Sp.isBrandCode(), a barcode of the sales number is generated at 300 by 50,
            // fitted to width 300 and sent with raster width 300. The number is then printed as
            // text with alignment 0x01. If barcode creation or scaling gives null, the image is
            // skipped but the number line still prints. Without the option, the number line uses
            // alignment 0x00.
            if (Sp.isBrandCode()) {
                //条形码
                Bitmap bitmap = BarcodeCreater.createBarcode(salesH.getSalesNo(), 300, 50);
                bitmap = BitmapProcess.compressBmpByYourWidth(bitmap, 300);
                if (bitmap != null) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(DataForSendToPrinterPos58.printRasterBmp(
                            0, bitmap, BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 300

                    ));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                list.add(StringUtils.strTobytes("单号：" + salesH.getSalesNo()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x00));
                list.add(StringUtils.strTobytes("单号：" + salesH.getSalesNo()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // Custom footer text prints raw, and only when non-empty.
            String receiptsTail = Sp.getReceiptsTail();
            if (!TextUtils.isEmpty(receiptsTail)) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes(receiptsTail));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            // The footer image is fitted to width 300, but its pieces are sent with raster width
            // 384, and no alignment command comes before them here, unlike the header image.
            if (Sp.isReceiptsPicTail()) {
                //小票图片尾
                Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
                bitmap = BitmapProcess.compressBmpByYourWidth(bitmap, 300);
                if (bitmap != null) {
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                    for (int m = 0; m < listMap.size(); m++) {
                        list.add(DataForSendToPrinterPos58.printRasterBmp(
                                0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                                BitmapToByteData.AlignType.Center, 384

                        ));
                    }
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
            }

            // printAndFeedForward advances by Sp.getRollnRows() rows before the last feed. This
            // trailing block ends every receipt kind in this class except the handover statement.
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));//走纸换行
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //执行打印
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                                             @Override
                                             public void OnSucceed() {
                                                 // Success and failure are only logged; nothing
                                                 // retries or reports back to the caller.
                                                 Log.e("XinYe", "销售打印成功");
                                             }

                                             @Override
                                             public void OnFailed() {
                                                 Log.e("XinYe", "销售打印失败");
                                             }
                                         }, new ProcessData() {
                                             @Override
                                             public List<byte[]> processDataBeforeSend() {
                                                 //发送数据
                                                 return list;
                                             }
                                         }
            );
        }
    }

    /**
     * 充值小票
     */
    public static void recharge(POS_Customer custCode, String rechargeNo, double oldBalance, double presentCharge, double giveAmount, String payName) {
        // Entry for the recharge receipt. Arguments are forwarded by position, so oldBalance,
        // presentCharge and giveAmount become rechargePrint's lastTTLRecharge, presentCharge and
        // giveFee.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Bluetooth path: connect with the stored DEVICE_BT tag and print only on a true
                // result.
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            rechargePrint(custCode, rechargeNo, oldBalance, presentCharge, giveAmount, payName);
                        }
                    }
                });
                // The break keeps this case from falling into the network branch and connecting
                // twice.
                break;
            case "1"://网络打印
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Network path: the stored DEVICE_IP tag goes to connectNet, and printing waits
                // for success.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            rechargePrint(custCode, rechargeNo, oldBalance, presentCharge, giveAmount, payName);
                        }
                    }
                });
                break;
            case "2"://USB打印
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // USB path: the stored DEVICE_USB tag goes to connectUSB, with the same
                // success-only printing.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            rechargePrint(custCode, rechargeNo, oldBalance, presentCharge, giveAmount, payName);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 打印充值小票
     *
     * @param customer 客户
     */
    public static void rechargePrint(POS_Customer customer, String rechargeNo, double lastTTLRecharge, double presentCharge, double giveFee, String payName) {
        //打印
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesRecharge()); i++) {
            // The copy count is Integer.parseInt(Sp.getCopiesRecharge()). Each copy gets its own
            // list because the ProcessData callback returns this same list object.
            List<byte[]> list = new ArrayList<>();

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            // Unlike the sale receipt, the title comes before the store name and is always
            // present; there is no reprint variant.
            list.add(StringUtils.strTobytes("储值卡充值-客户单"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // Same store name styles as salesPrint: "org", "2h1w" with size setting 15, or nothing
            // for "hide" and unknown values.
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org": {//默认
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "2h1w": {//倍高一宽
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(15));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "hide":
                    break;
            }

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("单号：" + rechargeNo));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Machine id and cashier share one line split by a tab; posStaff is dereferenced
            // directly.
            list.add(StringUtils.strTobytes("收银机：" + C.POSId + "\t" + "收银员：" + C.posStaff.getStaffCode()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Print time is read from the clock as each copy is built and formatted as yyyy-MM-dd
            // HH:mm:ss, so copies built across a second boundary can show different times.
            list.add(StringUtils.strTobytes("打印时间：" + DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss")));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // customer must be non-null. A null name or code prints as the text "null" through
            // string concatenation.
            list.add(StringUtils.strTobytes("会员：" + customer.getCustName() + "(" + customer.getCustCode() + ")"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("上次余额：" + Decimal.getTwoDecimals(lastTTLRecharge)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The payment method name follows the charged amount in parentheses.
            list.add(StringUtils.strTobytes("充值金额：" + Decimal.getTwoDecimals(presentCharge) + "(" + payName + ")"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("赠送金额：" + Decimal.getTwoDecimals(giveFee)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The new balance is computed here with plain double addition, not BigDecimalUtil, and
            // only then formatted. 100 + 50 + 10 gives 160, but 0.1 + 0.2 + 0 gives
            // 0.30000000000000004 before formatting, so the printed figure depends on how
            // Decimal.getTwoDecimals treats that tail.
            list.add(StringUtils.strTobytes("当前余额：" + Decimal.getTwoDecimals(lastTTLRecharge + presentCharge + giveFee)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The same trailing paper feed as the sale receipt closes each recharge copy.
            list.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));//走纸换行
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //执行打印
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                                             @Override
                                             public void OnSucceed() {
                                                 // Logging is the only outcome of the write callback.
                                                 Log.e("XinYe", "充值打印成功");
                                             }

                                             @Override
                                             public void OnFailed() {
                                                 Log.e("XinYe", "充值打印失败");
                                             }
                                         }, new ProcessData() {
                                             @Override
                                             public List<byte[]> processDataBeforeSend() {
                                                 //发送数据
                                                 return list;
                                             }
                                         }
            );

        }
    }

    /**
     * 欠款还款
     */
    public static void refundCustCharge(POS_Customer custCode, double refundAmount) {
        // Entry for the debt repayment receipt. It uses the same dispatch and forwards the
        // customer and amount to refundCustChargePrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Bluetooth path: prints only when connectBT succeeds with the stored DEVICE_BT
                // tag.
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            refundCustChargePrint(custCode, refundAmount);
                        }
                    }
                });
                // The break prevents a fall-through into the network branch.
                break;
            case "1"://网络打印
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Network path through connectNet with the stored DEVICE_IP tag.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            refundCustChargePrint(custCode, refundAmount);
                        }
                    }
                });
                break;
            case "2"://USB打印
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // USB path through connectUSB with the stored DEVICE_USB tag.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            refundCustChargePrint(custCode, refundAmount);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Prints Sp.getCopiesRefundCustCharge() copies of the repayment receipt. Debt amounts go
     * through subZeroAndDot, not two-decimal formatting.
     */
    public static void refundCustChargePrint(POS_Customer customer, double refundAmount) {
        //打印
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesRefundCustCharge()); i++) {
            // A fresh list per copy, for the same reason as in the other copy loops: the
            // ProcessData callback returns this object.
            List<byte[]> list = new ArrayList<>();

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            // The title line comes first, then the store name in the configured style.
            list.add(StringUtils.strTobytes("还款凭证"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            // Store name styles as in the other receipts: "hide" and unknown values leave the name
            // out.
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org": {//默认
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "2h1w": {//倍高一宽
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(15));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                break;
                case "hide":
                    break;
            }
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Card number, name and mobile are joined by concatenation, so a null field prints as
            // "null"; customer itself must be non-null.
            list.add(StringUtils.strTobytes("会员卡号:" + customer.getCustCode()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("会员名称:" + customer.getCustName()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("会员电话:" + customer.getCustMobile()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The debt figure is the customer's stored getTtlchargeAccount(); the remaining line
            // subtracts refundAmount from this same value.
            list.add(StringUtils.strTobytes("欠款金额:" + com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(customer.getTtlchargeAccount())));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("本次还款:" + com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(refundAmount)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Remaining debt is getTtlchargeAccount() minus refundAmount through
            // BigDecimalUtil.sub. For example, 150.5 owed and 50 repaid gives 100.5. A repayment
            // larger than the debt gives a negative figure, which is printed as it is.
            list.add(StringUtils.strTobytes("剩余欠款金额:" + com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(BigDecimalUtil.sub(customer.getTtlchargeAccount(), refundAmount))));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("--------------------------------"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Repayment time is the clock time when the copy is built, not a stored timestamp.
            list.add(StringUtils.strTobytes("还款时间：" + DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss")));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The trailing paper feed uses the same Sp.getRollnRows() count as the other receipts.
            list.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));//走纸换行
            list.add(DataForSendToPrinterPos58.printAndFeedLine());

            //执行打印
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                                             @Override
                                             public void OnSucceed() {
                                                 Log.e("XinYe", "还款凭证打印成功");
                                             }

                                             @Override
                                             public void OnFailed() {
                                                 Log.e("XinYe", "还款凭证打印失败");
                                             }
                                         }, new ProcessData() {
                                             @Override
                                             public List<byte[]> processDataBeforeSend() {
                                                 //发送数据
                                                 return list;
                                             }
                                         }
            );

        }
    }


    /**
     * 外卖小票
     */
    public static void salesTakeout(WaimaiOrder.RecordsBean waimaiOrder, boolean isRePrint, String PrintTitle) {
        // Entry for the takeout receipt. It uses the same dispatch and forwards the order, the
        // reprint flag and the title to salesTakeoutPrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Bluetooth path: prints only on a successful connectBT.
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesTakeoutPrint(waimaiOrder, isRePrint, PrintTitle);
                        }
                    }
                });
                break;
            case "1"://网络打印
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Network path: prints only on a successful connectNet with the stored DEVICE_IP
                // tag.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesTakeoutPrint(waimaiOrder, isRePrint, PrintTitle);
                        }
                    }
                });
                break;
            case "2"://USB打印
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // USB path: prints only on a successful connectUSB.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesTakeoutPrint(waimaiOrder, isRePrint, PrintTitle);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds and sends exactly one takeout receipt; no copy-count setting is read. Header and
     * footer images are decoded but not rescaled before being cut into pieces, unlike in
     * salesPrint.
     */
    public static void salesTakeoutPrint(WaimaiOrder.RecordsBean waimaiOrder, boolean isRePrint, String PrintTitle) {
        //打印
        List<byte[]> list = new ArrayList<>();

        if (Sp.isReceiptsPicHead()) {
            //小票图片头
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            // A null bitmap from decodeFile leaves the header image out entirely.
            if (bitmap != null) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                for (int m = 0; m < listMap.size(); m++) {
                    list.add(DataForSendToPrinterPos58.printRasterBmp(
                            0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384

                    ));
                }
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        // The custom header text comes before the title here, the reverse of the order in
        // salesPrint.
        String receiptsHead = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(receiptsHead)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsHead));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // The title is PrintTitle with the reprint marker appended on reprints, joined by a hyphen
        // only when PrintTitle is non-empty. An empty PrintTitle without a reprint prints no title
        // line.
        String Title = PrintTitle;
        if (isRePrint) {
            if (!TextUtils.isEmpty(Title)) Title += "-";
            Title += "重印单";
        }
        if (!TextUtils.isEmpty(Title)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(Title));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //门店名称
        switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
            case "org": {//默认
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            break;
            case "2h1w": {//倍高一宽
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                list.add(DataForSendToPrinterPos58.selectCharacterSize(15));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            break;
            case "hide":
                break;
        }
        list.add(DataForSendToPrinterPos58.initializePrinter());
        // posStaff is dereferenced directly for the cashier code.
        list.add(StringUtils.strTobytes("收银员:" + C.posStaff.getStaffCode()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());
        //订单号
        String orderNo = ("订单号:" + waimaiOrder.getOrderId());
        // Long order numbers are wrapped by GB2312 byte length against Sp.getPrinterSize(). The
        // label is three double-byte characters plus an ASCII colon, 7 bytes. With a printer size
        // of 32, an ASCII id of 26 characters or more (33+ bytes) goes through
        // SubByteString.getSubedStrings, and each piece prints on its own line.
        if (getByteLength(orderNo) > Sp.getPrinterSize()) {
            String[] mStrings = SubByteString.getSubedStrings(orderNo, Sp.getPrinterSize());
            for (int i = 0; i < mStrings.length; i++) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes(mStrings[i]));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        } else {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(orderNo));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // The order time is printed as returned by getCtime(), without reformatting.
        list.add(StringUtils.strTobytes("接单时间:" + waimaiOrder.getCtime()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // Takeout has only the three-column layout; there is no retail price option.
        list.add(StringUtils.strTobytes(("单价\t数量\t金额")));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        // allNum counts quantities of printed items only, because skipped fee lines continue
        // before the addition.
        int allNum = 0;
        // The detail list is read through getWaimaiDetailList() on every pass, so it must be
        // non-null.
        for (int i = 0; i < waimaiOrder.getWaimaiDetailList().size(); i++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean mBean = waimaiOrder.getWaimaiDetailList().get(i);
            //跳过餐盒费和配送费
            if (("777777777".equals(mBean.getBarCode()) && "餐盒费".equals(mBean.getGoodsName()))
                    ||
                    ("888888888".equals(mBean.getBarCode()) && "配送费".equals(mBean.getGoodsName())))
                continue;

            allNum += mBean.getQuantity();
            String name = mBean.getGoodsName();
            String price = Decimal.getTwoDecimals(mBean.getPrice());
            String qty = MyDecimal.getThree(mBean.getQuantity());
            String amt = Decimal.getTwoDecimals(mBean.getTotal());
            //第一行  名称  前面序号
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // Numbering uses the position in the full detail list, so skipped lines leave gaps. If
            // the first entry is skipped, the first printed item is numbered 2.
            list.add(StringUtils.strTobytes((i + 1) + "." + name));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            //第二行
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The second row holds the two-decimal price, the three-decimal quantity and the
            // two-decimal total, separated by tabs.
            list.add(StringUtils.strTobytes(price + "\t" + qty + "\t" + amt));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The remark label always prints, left empty when the order has no description.
        if (!TextUtils.isEmpty(waimaiOrder.getDescription())) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("备注:" + waimaiOrder.getDescription()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        } else {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("备注:"));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        // The quantity total line is left out when the counted quantities sum to zero, for example
        // an order whose only details are the skipped fee lines.
        if (allNum != 0) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("数量:" + allNum));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        double total = 0;//原价
        double discount = 0;//优惠金额
        // User extra info is parsed only when longer than two characters, so an empty JSON array
        // "[]" is skipped. Gson reads it as a list of DiscountBean, and each non-empty
        // getReduceFree() is parsed with Double.valueOf and summed: entries "3" and "2.5" give
        // 5.5. Malformed JSON makes Gson throw, and a non-numeric amount throws
        // NumberFormatException; either stops the receipt before it is sent.
        if (!TextUtils.isEmpty(waimaiOrder.getUserExtraInfo()) && waimaiOrder.getUserExtraInfo().length() > 2) {
            Gson gson = new Gson();
            List<DiscountBean> discountList = gson.fromJson(waimaiOrder.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            for (int i = 0; i < discountList.size(); i++) {
                if (!TextUtils.isEmpty(discountList.get(i).getReduceFree())) {
                    discount = BigDecimalUtil.add(discount, Double.valueOf(discountList.get(i).getReduceFree()));
                }
            }
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The discount line appears only when extra info was parsed, even if the sum is 0.
            list.add(StringUtils.strTobytes("优惠金额:" + MyDecimal.money￥(C.currency, discount)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        list.add(DataForSendToPrinterPos58.initializePrinter());
        // Box and delivery fees always print, formatted with MyDecimal.money￥.
        list.add(StringUtils.strTobytes("餐盒费:" + MyDecimal.money￥(C.currency, waimaiOrder.getBoxPrice())));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("配送费:" + MyDecimal.money￥(C.currency, waimaiOrder.getDeliverFee())));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        //原价
        total = BigDecimalUtil.add(waimaiOrder.getTotalPrice(), discount);
        // The original price adds the parsed discount back onto getTotalPrice(); with no extra
        // info, discount stays 0 and this equals the total. The double is concatenated directly,
        // so 25.5 plus 5.5 prints as 31.0, without currency formatting.
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("原价:" + total));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        //总计
        list.add(DataForSendToPrinterPos58.initializePrinter());
        // The total is joined by concatenation as getTotalPrice() returns it, also without
        // currency formatting.
        list.add(StringUtils.strTobytes("总计:" + waimaiOrder.getTotalPrice()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("姓名:" + waimaiOrder.getRecipientName()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("地址:" + waimaiOrder.getRecipientAddress()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // The phone falls back to getOrgrecipientPhone() when the recipient phone is empty or the
        // literal "[]", compared ignoring case.
        list.add(StringUtils.strTobytes("电话:" + (TextUtils.isEmpty(waimaiOrder.getRecipientPhone()) ||
                "[]".equalsIgnoreCase(waimaiOrder.getRecipientPhone()) ?
                waimaiOrder.getOrgrecipientPhone() : waimaiOrder.getRecipientPhone())));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The delivery block, including the order type, prints only when a delivery name is
        // present; its phone label prints even when the phone is empty.
        if (waimaiOrder.getDeliveryName() != null && !TextUtils.isEmpty(waimaiOrder.getDeliveryName())) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("配送员:" + waimaiOrder.getDeliveryName()));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            if (TextUtils.isEmpty(waimaiOrder.getDeliveryPhone())) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("配送电话:"));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes("配送电话:" + waimaiOrder.getDeliveryPhone()));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            // Pay type codes "1" to "5" map to fixed labels, and anything else, including null,
            // maps to the unknown label. equals is called on the literal, so a null code does not
            // throw.
            String payType = "1".equals(waimaiOrder.getPayType()) ? "货到付款" :
                    "2".equals(waimaiOrder.getPayType()) ? "在线支付" :
                            "3".equals(waimaiOrder.getPayType()) ? "会员支付" :
                                    "4".equals(waimaiOrder.getPayType()) ? "到店支付" :
                                            "5".equals(waimaiOrder.getPayType()) ? "微信支付" : "未知";
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("订单类型:" + payType));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsTail));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // The footer image here gets alignment 0x01 and raster width 384 on each piece.
        if (Sp.isReceiptsPicTail()) {
            //小票图片尾
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (bitmap != null) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                for (int m = 0; m < listMap.size(); m++) {
                    list.add(DataForSendToPrinterPos58.printRasterBmp(
                            0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384

                    ));
                }
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        // A trailing feed of Sp.getRollnRows() rows closes the receipt.
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));//走纸换行
        list.add(DataForSendToPrinterPos58.printAndFeedLine());


        //执行打印
        MyApp.myBinder.WriteSendData(new TaskCallback() {
                                         @Override
                                         public void OnSucceed() {
                                             // The write callback only logs.
                                             Log.e("XinYe", "外卖小票打印成功");
                                         }

                                         @Override
                                         public void OnFailed() {
                                             Log.e("XinYe", "外卖小票打印失败");
                                         }
                                     }, new ProcessData() {
                                         @Override
                                         public List<byte[]> processDataBeforeSend() {
                                             //发送数据
                                             return list;
                                         }
                                     }
        );
    }

    /**
     * 网店外卖小票
     */
    public static void salesWangdianTakeout(WaimaiOrder.RecordsBean waimaiOrder, String PrintTitle) {
        // Entry for the online-store takeout receipt. It uses the same dispatch but takes no
        // reprint flag, forwarding to salesWangdianTakeoutPrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0"://蓝牙打印
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Bluetooth path: prints only on a successful connectBT.
                XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesWangdianTakeoutPrint(waimaiOrder, PrintTitle);
                        }
                    }
                });
                break;
            case "1"://网络打印
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                    return;
                }
                // Network path: prints only on a successful connectNet with the stored DEVICE_IP
                // tag.
                XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesWangdianTakeoutPrint(waimaiOrder, PrintTitle);
                        }
                    }
                });
                break;
            case "2"://USB打印
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                    return;
                }
                // USB path: prints only on a successful connectUSB.
                XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {

                    @Override
                    public void onConnect(boolean isConnect) {
                        if (isConnect) {
                            salesWangdianTakeoutPrint(waimaiOrder, PrintTitle);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds one receipt that shares salesTakeoutPrint's order number wrapping, item loop and fee
     * skipping. In place of recipient, delivery and original-price details it prints the payment
     * name and amount, and it has no remark line or reprint marker.
     */
    public static void salesWangdianTakeoutPrint(WaimaiOrder.RecordsBean waimaiOrder, String PrintTitle) {
        //打印
        List<byte[]> list = new ArrayList<>();
        if (Sp.isReceiptsPicHead()) {
            //小票图片头
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            // The header image gets no alignment command here, unlike the header image in the sale
            // and takeout receipts.
            if (bitmap != null) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                for (int m = 0; m < listMap.size(); m++) {
                    list.add(DataForSendToPrinterPos58.printRasterBmp(
                            0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384

                    ));
                }
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        String receiptsHead = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(receiptsHead)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            // The custom header text is aligned with 0x01 here, while the other receipts send it
            // without an alignment command.
            list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
            list.add(StringUtils.strTobytes(receiptsHead));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // PrintTitle prints unchanged when non-empty.
        if (!TextUtils.isEmpty(PrintTitle)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(PrintTitle));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //门店名称
        switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
            case "org": {//默认
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            break;
            case "2h1w": {//倍高一宽
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                list.add(DataForSendToPrinterPos58.selectCharacterSize(15));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
            break;
            case "hide":
                break;
        }
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("收银员:" + C.posStaff.getStaffCode()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());
        //订单号
        String orderNo = ("订单号:" + waimaiOrder.getOrderId());
        // The same GB2312 byte-length wrapping as salesTakeoutPrint: any order number longer than
        // Sp.getPrinterSize() bytes is split into lines.
        if (getByteLength(orderNo) > Sp.getPrinterSize()) {
            String[] mStrings = SubByteString.getSubedStrings(orderNo, Sp.getPrinterSize());
            for (int i = 0; i < mStrings.length; i++) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(StringUtils.strTobytes(mStrings[i]));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        } else {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(orderNo));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("接单时间:" + waimaiOrder.getCtime()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes(("单价\t数量\t金额")));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        int allNum = 0;
        // Same skipping and numbering rules as the takeout receipt: fee lines are left out of both
        // the rows and allNum, and numbering keeps gaps.
        for (int i = 0; i < waimaiOrder.getWaimaiDetailList().size(); i++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean mBean = waimaiOrder.getWaimaiDetailList().get(i);
            //跳过餐盒费和配送费
            if (("777777777".equals(mBean.getBarCode()) && "餐盒费".equals(mBean.getGoodsName()))
                    ||
                    ("888888888".equals(mBean.getBarCode()) && "配送费".equals(mBean.getGoodsName())))
                continue;

            allNum += mBean.getQuantity();
            String name = mBean.getGoodsName();
            String price = Decimal.getTwoDecimals(mBean.getPrice());
            String qty = MyDecimal.getThree(mBean.getQuantity());
            String amt = Decimal.getTwoDecimals(mBean.getTotal());
            //第一行  名称  前面序号
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes((i + 1) + "." + name));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
            //第二行
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(price + "\t" + qty + "\t" + amt));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The quantity line is left out when the counted total is zero.
        if (allNum != 0) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("数量:" + allNum));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // discount stays 0 unless the extra info below is parsed, and it feeds only the discount
        // line.
        double discount = 0;//优惠金额

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // Only the box fee prints; this receipt has no delivery fee line.
        list.add(StringUtils.strTobytes("餐盒费:" + MyDecimal.money￥(C.currency, waimaiOrder.getBoxPrice())));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(StringUtils.strTobytes("--------------------------------"));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // getPayName() must be non-null, because toString() is called on it.
        list.add(StringUtils.strTobytes("支付名称:" + waimaiOrder.getPayName().toString()));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());

        list.add(DataForSendToPrinterPos58.initializePrinter());
        // The total price is formatted with the currency symbol.
        list.add(StringUtils.strTobytes("支付金额:" + MyDecimal.money￥(C.currency, waimaiOrder.getTotalPrice())));
        list.add(DataForSendToPrinterPos58.printAndFeedLine());
        // Same parsing rule as the takeout receipt: extra info longer than two characters,
        // non-empty reduce amounts summed. Here the discount line comes after the payment amount.
        if (!TextUtils.isEmpty(waimaiOrder.getUserExtraInfo()) && waimaiOrder.getUserExtraInfo().length() > 2) {
            Gson gson = new Gson();
            List<DiscountBean> discountList = gson.fromJson(waimaiOrder.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            for (int i = 0; i < discountList.size(); i++) {
                if (!TextUtils.isEmpty(discountList.get(i).getReduceFree())) {
                    discount = BigDecimalUtil.add(discount, Double.valueOf(discountList.get(i).getReduceFree()));
                }
            }
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes("优惠金额:" + MyDecimal.money￥(C.currency, discount)));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // Custom footer text prints raw when non-empty.
        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            list.add(DataForSendToPrinterPos58.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsTail));
            list.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        if (Sp.isReceiptsPicTail()) {
            //小票图片尾
            Bitmap bitmap = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            // A null footer bitmap leaves the footer image out; otherwise its pieces get alignment
            // 0x01 and raster width 384.
            if (bitmap != null) {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(0x01));
                List<Bitmap> listMap = BitmapProcess.cutBitmap(50, bitmap);
                for (int m = 0; m < listMap.size(); m++) {
                    list.add(DataForSendToPrinterPos58.printRasterBmp(
                            0, listMap.get(m), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384
                    ));
                }
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        // A trailing feed of Sp.getRollnRows() rows closes the receipt.
        list.add(DataForSendToPrinterPos58.initializePrinter());
        list.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));//走纸换行
        list.add(DataForSendToPrinterPos58.printAndFeedLine());


        //执行打印
        MyApp.myBinder.WriteSendData(new TaskCallback() {
                                         @Override
                                         public void OnSucceed() {
                                             // The write callback only logs.
                                             Log.e("XinYe", "网店外卖小票打印成功");
                                         }

                                         @Override
                                         public void OnFailed() {
                                             Log.e("XinYe", "网店外卖小票打印失败");
                                         }
                                     }, new ProcessData() {
                                         @Override
                                         public List<byte[]> processDataBeforeSend() {
                                             //发送数据
                                             return list;
                                         }
                                     }
        );
    }

    /**
     * 字符串按GB2312编码的字节长度
     */
    public static int getByteLength(String s) {
        // GB2312 encodes each Chinese character it covers as two bytes and each ASCII character as
        // one, so "订单号:123" measures 3 × 2 + 1 + 3 = 10. String.getBytes replaces characters the
        // charset cannot encode with its replacement bytes, so those still count toward the
        // length.
        return s.getBytes(Charset.forName("GB2312")).length;
    }
}
