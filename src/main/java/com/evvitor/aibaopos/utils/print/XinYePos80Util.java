/*
 * Builds printer command lists with the Pos80 and Pos58 helpers and sends them through
 * MyApp.myBinder. It covers handover summaries, sales receipts, stored-value top-ups, debt
 * repayment slips and two kinds of takeout tickets. Each ticket has a dispatcher and a print
 * method. The dispatcher reads ModePosition, checks that a device tag is saved for that link, and
 * opens the link through XinYeUtil; only when the connect callback reports success does it call
 * the print method. The print method appends one byte array per command in print order and hands
 * the finished list to WriteSendData, whose callbacks only log. Text and settings come from Sp,
 * SPUtils and the static fields of C, so those must be loaded before any call here.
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
import net.posprinter.utils.DataForSendToPrinterPos80;
import net.posprinter.utils.StringUtils;

/**
 * All members are static and the class declares no fields. Calls share state only through
 * MyApp.myBinder, the XinYeUtil instance and the settings read from Sp, SPUtils and C, so a change
 * to any of those settings affects every receipt built here.
 */
public class XinYePos80Util {
    /**
     * 交接班打印
     */
    public static void handoverPrint(Context context, POS_HandoverH pos_handoverH, ArrayList<HashMap<String ,String>> PayListInfo, boolean reprint) {
        // The copy count is a string that is parsed again on every loop test. A value that is not
        // an integer throws NumberFormatException before the first copy is sent, and a count of
        // zero or less sends nothing at all.
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesHandover()); i++) {
            // A new list is built for each copy because the ProcessData below returns this exact
            // list object. Sharing one list across passes would make each later send also carry
            // the commands of the copies before it.
            List<byte[]> list = new ArrayList<>();
            String startTime = pos_handoverH.getStartTime();
            String endTime = pos_handoverH.getEndTime();
            String title = "交接班对账单";
            // A reprint only adds a suffix, so the title becomes 交接班对账单-重印单; the handover figures
            // themselves are printed the same either way.
            if (reprint) {
                title += "-重印单";
            }
            //标题
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Alignment 1 centres the title and selectCharacterSize(16) changes the character
            // size. Both stay in force until the next initializePrinter, which is why every later
            // block opens with initializePrinter before setting its own mode.
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(DataForSendToPrinterPos80.selectCharacterSize(16));
            list.add(StringUtils.strTobytes(title));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //店号和机器编号
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The store code comes from C.StoreUserCode, while the machine id comes from the
            // handover record, with two tabs between them. String.concat throws
            // NullPointerException if either value is null, so both must be set before printing.
            list.add(StringUtils.strTobytes("店号:".concat(C.StoreUserCode) + "\t\t" + "机器编号:".concat(pos_handoverH.getPOSId())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //收银员
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The cashier shown is the staff code held in C.posStaff at print time, not a value
            // stored in the handover record. A reprint of an older handover therefore shows
            // whatever staff object C holds when it runs.
            list.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //开始时间
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("开始时间:".concat(startTime)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //结束时间
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("结束时间:".concat(endTime)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //备用金
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            // These totals are joined with + rather than formatted with getTwoDecimals. They print
            // in the getter's own string form, and a null getter result prints the word null
            // instead of throwing.
            list.add(StringUtils.strTobytes("备用金:" + pos_handoverH.getPettyCash()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //销售金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("销售金额:" + pos_handoverH.getTTLSalesAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //退货金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("退货金额:" + pos_handoverH.getTTLReturntAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //取消金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("取消金额:" + pos_handoverH.getTTLVoidAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //充值金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("充值金额:" + pos_handoverH.getTTLRechargeAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //赠送金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("赠送金额:" + pos_handoverH.getTTLFreeAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //总金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("总金额:" + pos_handoverH.getTTLAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //还款金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("还款金额:" + pos_handoverH.getTtlHkAmt()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            //收取情况
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            // This header and the divider below are always printed, even when every payment entry
            // turns out to be zero and no lines follow them.
            list.add(StringUtils.strTobytes("付款明细"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //各付款方式的金额，金额为0的不打印
            for (HashMap<String, String> pay : PayListInfo) {
                // A missing PayAmt key makes parseDouble throw NullPointerException, and text that
                // is not a number throws NumberFormatException. Either one ends this copy and all
                // later copies before anything is sent.
                double PayAmtdb = Double.parseDouble(pay.get("PayAmt"));
                // The test is exact equality on the parsed double, so inputs such as 0, 0.00 and
                // -0 are all skipped. Example: a cash entry of 120.5 and a card entry of 0 produce
                // one line, ending in the amount formatted by getTwoDecimals.
                if (PayAmtdb != 0) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(DataForSendToPrinterPos80.selectAlignment(1));
                    // PayName must be non-null because concat is called on it. The amount is
                    // formatted from the parsed double, not from the original string.
                    list.add(StringUtils.strTobytes(pay.get("PayName").concat(":") + Decimal.getTwoDecimals(PayAmtdb)));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }

            //发送打印数据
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
                    // The anonymous ProcessData captures list, which is why list is never
                    // reassigned after it is created. Whatever the list holds when the binder
                    // calls this method is what gets sent.
                    return list;
                }
            });
        }
    }

    /**
     * ModePosition defaults to "0". "0" uses Bluetooth with the DEVICE_BT tag, "1" connects to the
     * network printer at the address in DEVICE_IP, and "2" uses USB with the DEVICE_USB tag. Any
     * other stored value matches no case, so nothing prints and no message is shown.
     */
    public static void handover(Context context, POS_HandoverH pos_handoverH, ArrayList<HashMap<String ,String>> PayListInfo, boolean reprint) {
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                // SPUtils.getStringTag returning null means no device is saved for this link. In
                // that case only the toast is posted and no connect is attempted.
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    // The prompt is posted to the main thread's Looper, so T.showShort runs on a
                    // thread that has one and no extra thread is left behind.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            // A false result drops the request without a message: handoverPrint is
                            // not called, and this method posts no toast for a failed connect.
                            if (success) {
                                handoverPrint(context, pos_handoverH, PayListInfo, reprint);
                            }
                        }
                    });
                }
                break;
            case "1":
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                handoverPrint(context, pos_handoverH, PayListInfo, reprint);
                            }
                        }
                    });
                }
                break;
            case "2":
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                handoverPrint(context, pos_handoverH, PayListInfo, reprint);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 销售打印
     */
    public static void salesPrint(Context context, POS_SalesH pos_salesH, List<POS_SalesDetail> pos_salesDetail,
                                  List<POS_SalesPay> pos_salesPay, POS_CustPointLedger pos_pointLedger, boolean reprint) {
        // Sales receipts use their own copy setting, getCopiesSales. It is parsed the same way as
        // the handover count, so text that is not an integer throws, and zero prints nothing.
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesSales()); i++) {
            List<byte[]> list = new ArrayList<>();

            // When the head-picture option is on, the image is decoded from C.PATH_ReceiptsPicHead
            // and scaled with compressBmpByYourWidth to width 380 before anything else is added.
            if (Sp.isReceiptsPicHead()) {
                String pictureFilePath = C.PATH_ReceiptsPicHead;
                Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
                pictureBitmap = BitmapProcess.compressBmpByYourWidth(pictureBitmap, 380);//剪切成热敏打印机能打印的宽度
                // The null test comes after scaling. If decoding or scaling yields no bitmap, the
                // picture block is left out and the rest of the receipt still prints.
                if (pictureBitmap != null) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(DataForSendToPrinterPos80.selectAlignment(1));
                    // cutBitmap splits the picture into slices. Each slice becomes its own
                    // printRasterBmp command, using the threshold bitmap type and centre
                    // alignment, so a tall picture goes out as several smaller raster commands.
                    List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                    for (int j = 0; j < list1.size(); j++) {
                        list.add(DataForSendToPrinterPos80.printRasterBmp(
                                0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                    }
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }
            //标题
            String title = "";
            // Only sale types other than SalesType.S get a title from getDesc(). A normal sale
            // keeps an empty title, so it prints no title line unless it is a reprint, in which
            // case the title is just 重印单.
            if (pos_salesH.getSalesType().compareTo(SalesType.S) != 0) {
                title = pos_salesH.getSalesType().getDesc();  //正常销售 只加 重印
            }
            if (reprint) {
                // The hyphen is added only when a type title already exists. A reprinted
                // non-standard sale reads getDesc() followed by -重印单, and a reprinted normal sale
                // reads 重印单 with no leading hyphen.
                if (!TextUtils.isEmpty(title)) {
                    title += "-";
                }
                title += "重印单";
            }
            // An empty title leaves out the whole block rather than printing a blank line.
            if (!TextUtils.isEmpty(title)) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(title));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }

            // The store-name style comes from xinyeHeadFontGroup, default 2h1w. org prints the
            // name centred at normal size, 2h1w adds selectCharacterSize(16), and hide prints
            // nothing. Any other stored value also matches no case and prints nothing. These
            // commands come from the Pos58 builder, unlike the rest of the receipt.
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "2h1w":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(16));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "hide":
                    break;
            }
            // The configurable head text is printed as one line of raw text, only when it is
            // non-empty, and comes after the store name.
            String receiptsHead = Sp.getReceiptsHead();
            if (!TextUtils.isEmpty(receiptsHead)) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(receiptsHead));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            //店号和收银员
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The cashier here is the name stored on the sale header, unlike the handover slip,
            // which reads C.posStaff. concat throws NullPointerException if the cashier name is
            // null.
            list.add(StringUtils.strTobytes("店号:".concat(C.StoreUserCode) + "\t\t" + "收银员:".concat(pos_salesH.getCashierName())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //收银机编号
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The register id is C.POSId, the value held by C at print time, not a field of the
            // sale record.
            list.add(StringUtils.strTobytes("收银机编号：".concat(C.POSId)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            // The salesman line is printed only when SalesmanName1 is non-empty. An empty or null
            // name leaves it out.
            if (!TextUtils.isEmpty(pos_salesH.getSalesmanName1())) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("导购员:".concat(pos_salesH.getSalesmanName1())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }

            //商品列表的标题
            if (C.ticket.isShowRetail) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("原价\t\t现价\t\t数量\t\t金额"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("单价\t\t数量\t\t金额"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }

            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //商品列表（注意打印价格是shopPrice,零售价是retailPrice）
            for (int i1 = 0; i1 < pos_salesDetail.size(); i1++) {
                POS_SalesDetail pos_salesDetail1 = pos_salesDetail.get(i1);
                //商品名称
                list.add(DataForSendToPrinterPos80.initializePrinter());
                // Free items end with -(赠). When Sp.getPrintCode() is true, the item code follows
                // the name in brackets. Example: the second row, named 可乐 with code 6901 and
                // marked free, prints 2.可乐(6901)-(赠).
                if (pos_salesDetail1.isFree()) {
                    list.add(StringUtils.strTobytes((i1 + 1) + ".".concat(pos_salesDetail1.getItemName()) + (Sp.getPrintCode() ? "(" + pos_salesDetail1.getItemCode() + ")" : "") + "-(赠)"));
                } else {
                    list.add(StringUtils.strTobytes((i1 + 1) + ".".concat(pos_salesDetail1.getItemName()) + (Sp.getPrintCode() ? "(" + pos_salesDetail1.getItemCode() + ")" : "")));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                //商品对应的数量、价格、金额（折后）
                if (C.ticket.isShowRetail) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    // The quantity goes through MyDecimal.getThree and is followed straight away
                    // by the unit name, with no space. Prices and the line amount go through
                    // getTwoDecimals. Columns are separated by two tabs, so how they line up
                    // depends on the printer's tab stops.
                    list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(pos_salesDetail1.getRetailPrice()) + "\t\t" + Decimal.getTwoDecimals(pos_salesDetail1.getShopPrice()) + "\t\t" + MyDecimal.getThree(pos_salesDetail1.getSalesQty()).concat(pos_salesDetail1.getUnitName()) + "\t\t" + Decimal.getTwoDecimals(pos_salesDetail1.getShopAmt())));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                } else {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(pos_salesDetail1.getShopPrice()) + "\t\t" + MyDecimal.getThree(pos_salesDetail1.getSalesQty()).concat(pos_salesDetail1.getUnitName()) + "\t\t" + Decimal.getTwoDecimals(pos_salesDetail1.getShopAmt())));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //小计
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Alignment 2 right-aligns the subtotal and the discount and rounding lines that
            // follow. Each of those blocks sets it again after its own initializePrinter.
            list.add(DataForSendToPrinterPos80.selectAlignment(2));
            // The subtotal amount adds the reductions back onto the sale amount: SalesAmt +
            // FullMarkdownAmt + RoundAmt + TTLDiscAmt. Example: 90 + 5 + 0.2 + 4.8 = 100, printed
            // after the sale quantity as the getTwoDecimals form of 100.
            list.add(StringUtils.strTobytes("小计\t\t" + Decimal.getTwoDecimals(pos_salesH.getSalesQty())
                    + "\t\t" + Decimal.getTwoDecimals(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(pos_salesH.getSalesAmt(), pos_salesH.getFullMarkdownAmt()), pos_salesH.getRoundAmt()), pos_salesH.getTTLDiscAmt()))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            // Example: a full markdown of 5 and a total discount of 4.8 give 9.8, printed with a
            // minus sign after 优惠:. A negative sum is treated like zero and leaves the line out.
            double preferentialAmt = BigDecimalUtil.add(pos_salesH.getFullMarkdownAmt(), pos_salesH.getTTLDiscAmt());  //优惠
            if (SalesType.R.compareTo(pos_salesH.getSalesType()) != 0 && preferentialAmt > 0) {  //退货 不显示优惠，优惠大于0才打印
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(2));
                list.add(StringUtils.strTobytes("优惠:-".concat(Decimal.getTwoDecimals(preferentialAmt))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }

            // RoundAmt is formatted to two decimals and parsed back, so any value that formats to
            // zero is treated as no rounding. The printed figure is the absolute value through
            // String.valueOf, with a fixed minus sign: both -0.30 and 0.30 print as 零头:-0.3.
            String RoundAmt = Decimal.getTwoDecimals(pos_salesH.getRoundAmt());
            if (Double.parseDouble(RoundAmt) != 0) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(2));
                list.add(StringUtils.strTobytes("零头:-".concat(String.valueOf(Math.abs(Double.parseDouble(RoundAmt))))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }

            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(2));
            // The amount due is SalesAmt alone, formatted by Decimal.money￥ with C.currency. It is
            // the figure the subtotal above was built up from.
            list.add(StringUtils.strTobytes("应付:".concat(Decimal.money￥(C.currency, pos_salesH.getSalesAmt()))));

            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //整单优惠，原价总价
            double fulloriginalTotal= BigDecimalUtil.add(pos_salesH.getFullOrderTTLDiscAmt(),pos_salesH.getSingleTTLDiscAmt());
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("整单优惠:".concat(Decimal.money￥(C.currency, fulloriginalTotal))));

            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The original total is RetailAmt, formatted with the currency. It always prints,
            // whatever the sale type.
            list.add(StringUtils.strTobytes("原价总价:".concat(Decimal.money￥(C.currency, pos_salesH.getRetailAmt()))));

            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            // The member block is printed only when the sale carries a non-empty CustCode. Sales
            // without a member leave out the balance, points and status-W details altogether.
            if (!TextUtils.isEmpty(pos_salesH.getCustCode())) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("会员:".concat(pos_salesH.getCustCode())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(DataForSendToPrinterPos80.initializePrinter());
                // setAbsolutePrintPosition(240, 0) moves the start of the balance text to a fixed
                // horizontal position, so the balance keeps the same indent whatever precedes it.
                // The total-points line below uses the same position.
                list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(240, 0));
                list.add(StringUtils.strTobytes("余额:".concat(Decimal.money￥(C.currency, pos_salesH.getCustBalance()))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(DataForSendToPrinterPos80.initializePrinter());
                // Points earned by this sale come from the ledger argument. A null ledger prints 0
                // rather than throwing.
                list.add(StringUtils.strTobytes("本次积分:".concat(Integer.toString(pos_pointLedger == null ? 0 : pos_pointLedger.getPointValue()))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(240, 0));
                // When the sale has no customer object, or the customer has no point balance, only
                // the label 总积分: prints, with nothing after it.
                if (pos_salesH.getPos_Customer() == null || pos_salesH.getPos_Customer().getPos_custPointBalance() == null) {
                    list.add(StringUtils.strTobytes("总积分:"));
                } else {
                    list.add(StringUtils.strTobytes("总积分:".concat(Integer.toString(pos_salesH.getPos_Customer().getPos_custPointBalance().getTTLPoints()))));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                // getSaleStatus must be non-null because equals is called on it. The status-W
                // branch reads getPos_Customer() with no null check, so such sales need a customer
                // object attached, or this copy throws before it is sent.
                if (pos_salesH.getSaleStatus().equals("W")) //微信未支付的 打印一些关键信息（因为未支付的单子 后台是看不到）
                {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(StringUtils.strTobytes("会员名:" + pos_salesH.getPos_Customer().getCustName()));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    // The mobile and address lines each print only when their value is non-empty,
                    // so a member with neither gets just the name line.
                    if (!TextUtils.isEmpty(pos_salesH.getPos_Customer().getCustMobile())) {
                        list.add(DataForSendToPrinterPos80.initializePrinter());
                        list.add(StringUtils.strTobytes("手机号:" + pos_salesH.getPos_Customer().getCustMobile()));
                        list.add(DataForSendToPrinterPos80.printAndFeedLine());
                    }
                    if (!TextUtils.isEmpty(pos_salesH.getPos_Customer().getAddr())) {
                        list.add(DataForSendToPrinterPos80.initializePrinter());
                        list.add(StringUtils.strTobytes("地址:" + pos_salesH.getPos_Customer().getAddr()));
                        list.add(DataForSendToPrinterPos80.printAndFeedLine());
                    }
                }
            }
            //销售时间
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The sale time is CreatedTime from the header, so a reprint still shows when the sale
            // was made, not when it was printed.
            list.add(StringUtils.strTobytes("销售时间:".concat(pos_salesH.getCreatedTime())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //付款明细
            POS_SalesPay forChange = null;

            // The loop runs from the last payment to the first, so payments print in reverse list
            // order. Example: [cash, card, change] prints card, then cash, then change at the end.
            // If there are several entries with ChangeFlag 1, only the one nearest the front of
            // the list is kept.
            for (int i1 = pos_salesPay.size() - 1; i1 >= 0; i1--) {
                POS_SalesPay payment = pos_salesPay.get(i1);
                String paymentName = payment.getPayName();
                if (payment.getChangeFlag() == 1) //找零
                {
                    forChange = payment;
                } else {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    // PayName must be non-null because concat is called on it. Each amount is
                    // formatted with getTwoDecimals, with no currency sign.
                    list.add(StringUtils.strTobytes(paymentName.concat(":".concat(Decimal.getTwoDecimals(payment.getPayAmt())))));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }

            if (forChange != null) {  //找零最后显示
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("找零".concat(":".concat(Decimal.getTwoDecimals(forChange.getPayAmt())))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            // The remark line appears only when the header has a non-empty remark.
            if (!TextUtils.isEmpty(pos_salesH.getRemark())) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("备注:".concat(pos_salesH.getRemark())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            // With the barcode option on, a barcode of the sales number is printed above a centred
            // 单号 line. With it off, only the 单号 line prints, left-aligned through
            // selectAlignment(0).
            if (Sp.isBrandCode()) {
                // The barcode is generated from the sales number at 300 by 50 and scaled to width
                // 300. If the result is null, the barcode block is left out but the 单号 text still
                // prints.
                Bitmap barCode = BitmapProcess.compressBmpByYourWidth(BarcodeCreater.createBarcode(pos_salesH.getSalesNo(), 300, 50), 300);
                if (barCode != null) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(DataForSendToPrinterPos80.selectAlignment(1));
                    list.add(DataForSendToPrinterPos80.printRasterBmp(0, barCode, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 300));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));
                list.add(StringUtils.strTobytes("单号：" + pos_salesH.getSalesNo()));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(0));
                list.add(StringUtils.strTobytes("单号：" + pos_salesH.getSalesNo()));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            // The tail text is printed as one line of raw text, only when non-empty, and before
            // the tail picture.
            String receiptsTail = Sp.getReceiptsTail();
            if (!TextUtils.isEmpty(receiptsTail)) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(receiptsTail));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            // The tail picture is scaled to width 300, while the head picture uses 380. No
            // selectAlignment comes before its slices, so centring rests on the AlignType.Center
            // argument of each raster command.
            if (Sp.isReceiptsPicTail()) {
                String pictureFilePath = C.PATH_ReceiptsPicTail;
                Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
                pictureBitmap = BitmapProcess.compressBmpByYourWidth(pictureBitmap, 300);
                if (pictureBitmap != null) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                    for (int j = 0; j < list1.size(); j++) {
                        list.add(DataForSendToPrinterPos80.printRasterBmp(
                                0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                    }
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // After the last line, the paper is fed forward by the number of rows set in
            // getRollnRows. A final printAndFeedLine then prints anything still waiting in the
            // buffer.
            list.add(DataForSendToPrinterPos80.printAndFeedForward(Sp.getRollnRows()));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    Log.e("XinYe", "销售打印成功");
                }

                @Override
                public void OnFailed() {
                    Log.e("XinYe", "销售打印失败");
                }
            }, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    return list;
                }
            });
        }

    }

    /**
     * Routing is the same as in handover, and all six arguments are passed unchanged to
     * salesPrint. The callbacks capture the sale objects and lists by reference, so changing or
     * clearing them before the connect callback fires changes what gets printed.
     */
    public static void sales(Context context, POS_SalesH pos_salesH, List<POS_SalesDetail> pos_salesDetail,
                             List<POS_SalesPay> pos_salesPay, POS_CustPointLedger pos_pointLedger, boolean reprint) {
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                // salesPrint runs only after a successful connect. A failed
                                // connect drops the receipt without any toast.
                                salesPrint(context, pos_salesH, pos_salesDetail,
                                        pos_salesPay, pos_pointLedger, reprint);
                            }
                        }
                    });
                }
                break;
            case "1":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesPrint(context, pos_salesH, pos_salesDetail,
                                        pos_salesPay, pos_pointLedger, reprint);
                            }
                        }
                    });
                }
                break;
            case "2":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });

                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesPrint(context, pos_salesH, pos_salesDetail,
                                        pos_salesPay, pos_pointLedger, reprint);
                            }

                        }
                    });
                }
                break;
        }
    }

    /**
     * 会员充值打印
     */
    public static void recharge(POS_Customer pos_customer, String rechargeNumber, double preBAmt, double actualAmt,
                                double giveAmt, String payName) {
        // Top-up receipts follow the same routing. The callbacks capture the customer and the five
        // figures, and rechargePrint receives them unchanged.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                rechargePrint(pos_customer, rechargeNumber, preBAmt, actualAmt, giveAmt, payName);
                            }
                        }
                    });
                }
                break;
            case "1":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                rechargePrint(pos_customer, rechargeNumber, preBAmt, actualAmt, giveAmt, payName);
                            }
                        }
                    });
                }
                break;
            case "2":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });

                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                rechargePrint(pos_customer, rechargeNumber, preBAmt, actualAmt, giveAmt, payName);
                            }

                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a stored-value top-up slip from the figures passed in, not from stored records. So
     * the balance it shows is whatever the caller supplies, and the slip can be sent without a
     * sale header.
     */
    public static void rechargePrint(POS_Customer pos_customer, String rechargeNumber, double preBAmt, double actualAmt,
                                     double giveAmt, String payName) {
        // The top-up slip uses its own copy setting, getCopiesRecharge. Text that is not an
        // integer throws before anything is sent.
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesRecharge()); i++) {
            List<byte[]> list = new ArrayList<>();
            //标题
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            // The fixed title is centred. The store-name block that follows uses the same
            // xinyeHeadFontGroup switch as the sales receipt.
            list.add(StringUtils.strTobytes("储值卡充值-客户单"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "2h1w":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(16));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "hide":
                    break;
            }
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The slip number is the rechargeNumber argument. concat throws NullPointerException
            // if it is null.
            list.add(StringUtils.strTobytes("单号：".concat(rechargeNumber)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //收银机和收银员
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Both the register id and the staff code are read from C at print time, not from the
            // top-up record.
            list.add(StringUtils.strTobytes("收银机：".concat(C.POSId) + "\t\t收银员：".concat(C.posStaff.getStaffCode())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            //打印时间
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The time printed is the current clock, formatted by DateUtil as yyyy-MM-dd HH:mm:ss,
            // not the moment the top-up was made.
            list.add(StringUtils.strTobytes("打印时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            //会员
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Customer name and code are chained with concat, so both must be non-null. Example:
            // name 张三 with code 1001 prints 会员：张三(1001).
            list.add(StringUtils.strTobytes("会员：".concat(pos_customer.getCustName()).concat("(").concat(pos_customer.getCustCode()).concat(")")));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("上次余额：".concat(Decimal.getTwoDecimals(preBAmt))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The paid amount is followed by the payment name in brackets. concat throws if
            // payName is null.
            list.add(StringUtils.strTobytes("充值金额：".concat(Decimal.getTwoDecimals(actualAmt)).concat("(").concat(payName).concat(")")));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("赠送金额：".concat(Decimal.getTwoDecimals(giveAmt))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The new balance is not read from the customer record; it is computed here with plain
            // double addition. Example: a previous balance of 50, a top-up of 100 and a gift of 20
            // give 170, which getTwoDecimals formats for printing.
            list.add(StringUtils.strTobytes("当前余额：".concat(Decimal.getTwoDecimals(preBAmt + actualAmt + giveAmt))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Feeds forward by the configured row count, then ends with printAndFeedLine, the same
            // ending as the sales receipt.
            list.add(DataForSendToPrinterPos80.printAndFeedForward(Sp.getRollnRows()));
            //强制走纸
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //发送打印数据
            MyApp.myBinder.WriteSendData(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    Log.e("XinYe", "充值打印成功");
                }

                @Override
                public void OnFailed() {
                    Log.e("XinYe", "充值打印失败");
                }
            }, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    return list;
                }
            });
        }
    }

    /**
     * 会员欠款还款凭证打印
     */
    public static void refundCustCharge(POS_Customer pos_customer, double balancechargeAccount) {
        // Repayment slips follow the same routing, and the callbacks pass the customer and the
        // repaid amount on to refundCustChargePrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                refundCustChargePrint(pos_customer, balancechargeAccount);
                            }
                        }
                    });
                }
                break;
            case "1":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                refundCustChargePrint(pos_customer, balancechargeAccount);
                            }
                        }
                    });
                }
                break;
            case "2":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });

                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                refundCustChargePrint(pos_customer, balancechargeAccount);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a debt repayment slip from the customer record and the amount repaid now. The
     * remaining debt is worked out here, not read back from storage, so the slip only matches the
     * stored figures if the caller passes the customer as it was before this repayment.
     */
    public static void refundCustChargePrint(POS_Customer pos_customer, double balancechargeAccount) {
        // Copies come from getCopiesRefundCustCharge; a non-numeric value throws before anything
        // is sent.
        for (int i = 0; i < Integer.parseInt(Sp.getCopiesRefundCustCharge()); i++) {
            List<byte[]> list = new ArrayList<>();
            //标题
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes("还款凭证"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
                case "org":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "2h1w":
                    list.add(DataForSendToPrinterPos58.initializePrinter());
                    list.add(DataForSendToPrinterPos58.selectAlignment(1));
                    list.add(DataForSendToPrinterPos58.selectCharacterSize(16));
                    list.add(StringUtils.strTobytes(C.StoreName));
                    list.add(DataForSendToPrinterPos58.printAndFeedLine());
                    break;
                case "hide":
                    break;
            }
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //会员卡号
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Card number, name and mobile are each joined with concat. All three must be
            // non-null, so a customer without a mobile number makes this copy throw before it is
            // sent.
            list.add(StringUtils.strTobytes("会员卡号:".concat(pos_customer.getCustCode())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //会员名称
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("会员名称:".concat(pos_customer.getCustName())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //会员电话
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("会员电话:".concat(pos_customer.getCustMobile())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //总欠款金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The code treats TtlchargeAccount as the debt before this repayment, printing it
            // through subZeroAndDot.
            list.add(StringUtils.strTobytes("欠款金额:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(pos_customer.getTtlchargeAccount()))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //本次还款金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("本次还款:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(balancechargeAccount))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //剩余欠款金额
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The remaining debt is TtlchargeAccount minus the repaid amount, worked out with
            // BigDecimalUtil.sub. Example: 300 owed and 120 repaid print 180 as the remaining
            // debt.
            list.add(StringUtils.strTobytes("剩余欠款金额:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(BigDecimalUtil.sub(pos_customer.getTtlchargeAccount(), balancechargeAccount)))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //分割线
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("------------------------------------------------"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //还款时间
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // The repayment time is the current clock at print time, formatted the same way as on
            // the top-up slip.
            list.add(StringUtils.strTobytes("还款时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"))));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.printAndFeedForward(Sp.getRollnRows()));
            //强制走纸
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            //发送打印数据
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
                    return list;
                }
            });
        }
    }

    /**
     * 外卖小票打印
     */
    public static void salesTakeout(WaimaiOrder.RecordsBean pos_salesH, boolean reprint, String title) {
        // Routing is the same as in the other dispatchers. The order object, the reprint flag and
        // the title are captured for salesTakeoutPrint.
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesTakeoutPrint(pos_salesH, reprint, title);
                            }
                        }
                    });
                }
                break;
            case "1":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesTakeoutPrint(pos_salesH, reprint, title);
                            }
                        }
                    });
                }
                break;
            case "2":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });

                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesTakeoutPrint(pos_salesH, reprint, title);
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * Builds and sends a single takeout ticket. No copies setting is read, so each call prints
     * once. Items come from getWaimaiDetailList, which must be non-null because its size is read
     * directly.
     */
    public static void salesTakeoutPrint(WaimaiOrder.RecordsBean pos_salesH, boolean reprint, String title) {
        List<byte[]> list = new ArrayList<>();

        // Unlike salesPrint, the head picture is sliced without being scaled first. It is still
        // skipped when decoding returns null.
        if (Sp.isReceiptsPicHead()) {
            String pictureFilePath = C.PATH_ReceiptsPicHead;
            Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
            if (pictureBitmap != null) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));
                List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                for (int j = 0; j < list1.size(); j++) {
                    list.add(DataForSendToPrinterPos80.printRasterBmp(
                            0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }

        // Here the head text comes before the title. In salesPrint the title comes first and the
        // head text follows the store name.
        String receiptsHead = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(receiptsHead)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsHead));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        // The title parameter itself is changed here. Example: title 外卖订单 with reprint true
        // becomes 外卖订单-重印单, and an empty title with reprint true becomes 重印单.
        if (reprint) {
            if (!TextUtils.isEmpty(title)) {
                title += "-";
            }
            title += "重印单";
        }
        if (!TextUtils.isEmpty(title)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(title));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
            case "org":
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(1));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
                break;
            case "2h1w":
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(1));
                list.add(DataForSendToPrinterPos58.selectCharacterSize(16));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
                break;
            case "hide":
                break;
        }
        //收银员
        list.add(DataForSendToPrinterPos80.initializePrinter());
        // The cashier is the staff code in C.posStaff at print time. The takeout order carries no
        // cashier of its own here.
        list.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        // Example for the split below: 订单号: is three Chinese characters and a colon, which is 7
        // bytes in GB2312. With a 20-digit id the line measures 27 bytes, so it stays on one line
        // whenever getPrinterSize() is at least 27.
        String str = "订单号:".concat(pos_salesH.getOrderId());
        int margin3SituationLength = getByteLength(str);//按字节计算长度
        if (margin3SituationLength > Sp.getPrinterSize()) {  //超过打印宽度的按字节拆分成多行
            // Every piece returned by getSubedStrings is printed on its own line with its own
            // initializePrinter, so a long order id wraps where SubByteString splits it.
            String[] margin3SituationList = SubByteString.getSubedStrings(str, Sp.getPrinterSize());
            for (int i1 = 0; i1 < margin3SituationList.length; i1++) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(margin3SituationList[i1]));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        } else {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(str));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        //接单时间
        list.add(DataForSendToPrinterPos80.initializePrinter());
        // The accept time is Ctime from the order, printed as stored.
        list.add(StringUtils.strTobytes("接单时间:".concat(pos_salesH.getCtime())));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        //商品列表的标题
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("单价\t\t数量\t\t金额"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //商品列表
        int allNum = 0;
        // Rows are numbered by their index in the full detail list, fee rows included. Example:
        // [box fee, A, B] prints 2.A and 3.B, with no row 1.
        for (int i1 = 0; i1 < pos_salesH.getWaimaiDetailList().size(); i1++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean pos_salesDetail1 = pos_salesH.getWaimaiDetailList().get(i1);
            // A row is left out only when both the barcode and the goods name match the pair
            // tested. A box-fee name under another barcode still prints as an item and counts
            // toward allNum.
            if ("777777777".equals(pos_salesDetail1.getBarCode()) && "餐盒费".equals(pos_salesDetail1.getGoodsName())) {
                //餐盒费不作为商品打印
            } else if ("888888888".equals(pos_salesDetail1.getBarCode()) && "配送费".equals(pos_salesDetail1.getGoodsName())) {
                //配送费不作为商品打印
            } else {
                //商品名称
                allNum += pos_salesDetail1.getQuantity();
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes((i1 + 1) + "." + pos_salesDetail1.getGoodsName()));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                //商品对应的数量、价格、金额

                list.add(DataForSendToPrinterPos80.initializePrinter());
                // Price and line total use getTwoDecimals and the quantity uses getThree. No unit
                // name is printed here, unlike the sales receipt.
                list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(pos_salesDetail1.getPrice()) + "\t\t" + MyDecimal.getThree(pos_salesDetail1.getQuantity()) + "\t\t" + Decimal.getTwoDecimals(pos_salesDetail1.getTotal())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

            }
        }
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //备注
        if (!TextUtils.isEmpty(pos_salesH.getDescription())) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("备注:".concat(pos_salesH.getDescription())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        } else {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("备注:"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        // The item count line is left out when no product rows were counted or their quantities
        // add up to zero.
        if (allNum != 0) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("数量:" + allNum));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        double preferentialAmt = 0;//优惠信息
        // UserExtraInfo is parsed only when it is longer than two characters, so [] and {} are
        // skipped without calling Gson. Otherwise it must be a JSON array of DiscountBean, or Gson
        // throws.
        if (!TextUtils.isEmpty(pos_salesH.getUserExtraInfo()) && pos_salesH.getUserExtraInfo().length() > 2) {
            List<DiscountBean> discountList = new Gson().fromJson(pos_salesH.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            for (int i1 = 0; i1 < discountList.size(); i1++) {
                // Each non-empty ReduceFree is parsed with Double.valueOf and added with
                // BigDecimalUtil. Example: entries of 3 and 2.5 give 5.5. A value that is not a
                // number throws NumberFormatException and the ticket is not sent.
                if (!TextUtils.isEmpty(discountList.get(i1).getReduceFree())) {
                    preferentialAmt = BigDecimalUtil.add(preferentialAmt, Double.valueOf(discountList.get(i1).getReduceFree()));
                }
            }
            // The discount line is left out when the total formats to 0.00, so amounts that round
            // to zero do not print.
            if (!Decimal.getTwoDecimals(preferentialAmt).equals("0.00")) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("优惠金额:".concat(MyDecimal.money￥(C.currency, preferentialAmt))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }
        list.add(DataForSendToPrinterPos80.initializePrinter());
        // The box fee and delivery fee print whether or not they are zero, formatted by
        // MyDecimal.money￥ with C.currency.
        list.add(StringUtils.strTobytes("餐盒费:".concat(
                MyDecimal.money￥(C.currency,
                        pos_salesH.getBoxPrice()))));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("配送费:".concat(
                MyDecimal.money￥(C.currency,
                        pos_salesH.getDeliverFee()))));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        double yuanjia = 0;
        // The original price adds the parsed discount back onto TotalPrice, e.g. 45.5 + 5.5 =
        // 51.0. Both this line and the total below are joined with +, not passed through a money
        // formatter, so 原价:51.0 prints with one decimal.
        yuanjia = BigDecimalUtil.add(pos_salesH.getTotalPrice(), preferentialAmt);
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("原价:" +
                yuanjia));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("总计:" +
                pos_salesH.getTotalPrice()));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("姓名:" + pos_salesH.getRecipientName()));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("地址:" + pos_salesH.getRecipientAddress()));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        String phone = "";
        // The recipient phone is used unless it is empty or equals [] in any letter case.
        // Otherwise OrgrecipientPhone is printed, even if that one is empty too.
        if (!TextUtils.isEmpty(pos_salesH.getRecipientPhone()) && !"[]".equalsIgnoreCase(pos_salesH.getRecipientPhone())) {
            phone = pos_salesH.getRecipientPhone();
        } else {
            phone = pos_salesH.getOrgrecipientPhone();
        }
        list.add(StringUtils.strTobytes("电话:" + phone));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        // The courier name, courier phone and payment type are printed only when a courier name is
        // present. A ticket without a courier shows no payment type at all.
        if (!TextUtils.isEmpty(pos_salesH.getDeliveryName())) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("配送员:".concat(pos_salesH.getDeliveryName())));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            // With no courier phone, the label still prints on its own, so the ticket keeps the
            // same layout.
            if (TextUtils.isEmpty(pos_salesH.getDeliveryPhone())) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("配送电话:"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            } else {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("配送电话:".concat(pos_salesH.getDeliveryPhone())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            String ordertype = "";
            // PayType codes 1 to 5 map to fixed labels, and any other value, null included, prints
            // 未知.
            if ("1".equals(pos_salesH.getPayType())) {
                ordertype = "货到付款";
            } else if ("2".equals(pos_salesH.getPayType())) {
                ordertype = "在线支付";
            } else if ("3".equals(pos_salesH.getPayType())) {
                ordertype = "会员支付";
            } else if ("4".equals(pos_salesH.getPayType())) {
                ordertype = "到店支付";
            } else if ("5".equals(pos_salesH.getPayType())) {
                ordertype = "微信支付";
            } else {
                ordertype = "未知";
            }
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("订单类型:".concat(ordertype)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsTail));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        if (Sp.isReceiptsPicTail()) {
            String pictureFilePath = C.PATH_ReceiptsPicTail;
            Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
            if (pictureBitmap != null) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));

                List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                for (int j = 0; j < list1.size(); j++) {
                    list.add(DataForSendToPrinterPos80.printRasterBmp(
                            0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(DataForSendToPrinterPos80.printAndFeedForward(Sp.getRollnRows()));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        // The ticket goes out as a single WriteSendData job. The callbacks log only, so a failed
        // print is not reported to the user.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe", "外卖小票打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe", "外卖小票打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
    }

    /**
     * This dispatcher takes no reprint flag, so the title passed in is printed as it is. Routing
     * is the same as in the other dispatchers.
     */
    public static void salesWangdianTakeout(WaimaiOrder.RecordsBean pos_salesH, String title) {
        switch (SPUtils.getString("ModePosition", "0")) {
            case "0":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_BT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接蓝牙
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesWangdianTakeoutPrint(pos_salesH, title);
                            }
                        }
                    });
                }
                break;
            case "1":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_NT") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });

                } else {
                    //连接网络打印机
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesWangdianTakeoutPrint(pos_salesH, title);
                            }
                        }
                    });
                }
                break;
            case "2":
                //是否绑定打印机
                if (SPUtils.getStringTag("DEVICE_USB") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });

                } else {
                    //连接USB设备
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean success) {
                            if (success) {
                                salesWangdianTakeoutPrint(pos_salesH, title);
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * Builds a single online-store takeout ticket. It shares the order-number split, the item loop
     * and the discount parsing with salesTakeoutPrint. It leaves out the remark, delivery fee,
     * original price and recipient block, and adds the payment name and amount.
     */
    public static void salesWangdianTakeoutPrint(WaimaiOrder.RecordsBean pos_salesH, String title) {
        List<byte[]> list = new ArrayList<>();

        // The head picture is sliced without scaling, and no selectAlignment is sent before it.
        // Centring depends only on each raster command's AlignType.
        if (Sp.isReceiptsPicHead()) {
            String pictureFilePath = C.PATH_ReceiptsPicHead;
            Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
            if (pictureBitmap != null) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                for (int j = 0; j < list1.size(); j++) {
                    list.add(DataForSendToPrinterPos80.printRasterBmp(
                            0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }

        String receiptsHead = Sp.getReceiptsHead();
        if (!TextUtils.isEmpty(receiptsHead)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            // Unlike the other tickets, the head text here is centred before it prints.
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(StringUtils.strTobytes(receiptsHead));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        if (!TextUtils.isEmpty(title)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(title));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        switch (SPUtils.getString("xinyeHeadFontGroup", "2h1w")) {
            case "org":
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(1));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
                break;
            case "2h1w":
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.selectAlignment(1));
                list.add(DataForSendToPrinterPos58.selectCharacterSize(16));
                list.add(StringUtils.strTobytes(C.StoreName));
                list.add(DataForSendToPrinterPos58.printAndFeedLine());
                break;
            case "hide":
                break;
        }
        //收银员
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        // The order number is split by GB2312 byte length against getPrinterSize(), exactly as in
        // salesTakeoutPrint.
        String str = "订单号:".concat(pos_salesH.getOrderId());
        int margin3SituationLength = getByteLength(str);//按字节计算长度
        if (margin3SituationLength > Sp.getPrinterSize()) {  //超过打印宽度的按字节拆分成多行
            String[] margin3SituationList = SubByteString.getSubedStrings(str, Sp.getPrinterSize());
            for (int i1 = 0; i1 < margin3SituationList.length; i1++) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(margin3SituationList[i1]));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        } else {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(str));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        //接单时间
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("接单时间:".concat(pos_salesH.getCtime())));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());


        //商品列表的标题
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("单价\t\t数量\t\t金额"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        //商品列表
        int allNum = 0;
        // Item rows are numbered by list index, fee rows included, and the same barcode-and-name
        // pairs are skipped. allNum counts only the printed rows.
        for (int i1 = 0; i1 < pos_salesH.getWaimaiDetailList().size(); i1++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean pos_salesDetail1 = pos_salesH.getWaimaiDetailList().get(i1);
            if ("777777777".equals(pos_salesDetail1.getBarCode()) && "餐盒费".equals(pos_salesDetail1.getGoodsName())) {
                //餐盒费不作为商品打印
            } else if ("888888888".equals(pos_salesDetail1.getBarCode()) && "配送费".equals(pos_salesDetail1.getGoodsName())) {
                //配送费不作为商品打印
            } else {
                //商品名称
                allNum += pos_salesDetail1.getQuantity();
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes((i1 + 1) + "." + pos_salesDetail1.getGoodsName()));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                //商品对应的数量、价格、金额

                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes(Decimal.getTwoDecimals(pos_salesDetail1.getPrice()) + "\t\t" + MyDecimal.getThree(pos_salesDetail1.getQuantity()) + "\t\t" + Decimal.getTwoDecimals(pos_salesDetail1.getTotal())));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

            }
        }
        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        // The total item count is printed only when it is non-zero, right after the divider that
        // closes the item list.
        if (allNum != 0) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes("数量:" + allNum));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }

        // Only the box fee is listed. This ticket has no delivery-fee line.
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("餐盒费:".concat(
                MyDecimal.money￥(C.currency,
                        pos_salesH.getBoxPrice()))));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        //分割线
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(StringUtils.strTobytes("------------------------------------------------"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        // getPayName() must be non-null, because toString is called on it before concat.
        list.add(StringUtils.strTobytes("支付名称:".concat(pos_salesH.getPayName().toString())));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.initializePrinter());
        // The amount printed is TotalPrice formatted with the currency symbol.
        list.add(StringUtils.strTobytes("支付金额:".concat(MyDecimal.money￥(C.currency, pos_salesH.getTotalPrice()))));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());


        double preferentialAmt = 0;//优惠信息
        // The discount is parsed and added up exactly as in salesTakeoutPrint, but here it prints
        // after the payment amount, not before the fees.
        if (!TextUtils.isEmpty(pos_salesH.getUserExtraInfo()) && pos_salesH.getUserExtraInfo().length() > 2) {
            List<DiscountBean> discountList = new Gson().fromJson(pos_salesH.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            for (int i1 = 0; i1 < discountList.size(); i1++) {
                if (!TextUtils.isEmpty(discountList.get(i1).getReduceFree())) {
                    preferentialAmt = BigDecimalUtil.add(preferentialAmt, Double.valueOf(discountList.get(i1).getReduceFree()));
                }
            }
            if (!Decimal.getTwoDecimals(preferentialAmt).equals("0.00")) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("优惠金额:".concat(MyDecimal.money￥(C.currency, preferentialAmt))));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }
        String receiptsTail = Sp.getReceiptsTail();
        if (!TextUtils.isEmpty(receiptsTail)) {
            list.add(DataForSendToPrinterPos80.initializePrinter());
            list.add(StringUtils.strTobytes(receiptsTail));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        if (Sp.isReceiptsPicTail()) {
            String pictureFilePath = C.PATH_ReceiptsPicTail;
            Bitmap pictureBitmap = BitmapFactory.decodeFile(pictureFilePath); // get bitmap
            if (pictureBitmap != null) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));

                List<Bitmap> list1 = BitmapProcess.cutBitmap(50, pictureBitmap);
                for (int j = 0; j < list1.size(); j++) {
                    list.add(DataForSendToPrinterPos80.printRasterBmp(
                            0, list1.get(j), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 384));
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }
        list.add(DataForSendToPrinterPos80.initializePrinter());
        list.add(DataForSendToPrinterPos80.printAndFeedForward(Sp.getRollnRows()));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        // The ticket is sent once, with log-only callbacks, the same as the other takeout ticket.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe", "网店外卖小票打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe", "网店外卖小票打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
    }

    /**
     * 字符串按GB2312编码的字节长度
     */
    public static int getByteLength(String chinese) {
        // GB2312 encodes each ASCII character as one byte and each Chinese character as two.
        // Example: 订单号:123 measures 6 + 1 + 3 = 10 bytes. A null argument throws
        // NullPointerException.
        return chinese.getBytes(Charset.forName("GB2312")).length;
    }
}
