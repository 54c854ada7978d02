/*
 * Builds receipt print jobs for a 58 mm receipt printer and sends them through
 * MyApp.myBinder.WriteSendData. The receipts are handover, sale, stored-value recharge, member
 * repayment, takeout and online-store takeout. Most receipts come as a pair of public methods. The
 * connecting method reads "ModePosition" from SPUtils and checks the stored device tag for
 * Bluetooth ("0"), network ("1") or USB ("2"). It connects through the XinYeUtil singleton and,
 * only on a successful connect callback, calls the matching *Print method. Each *Print method
 * fills a local List<byte[]> from top to bottom, so list order is print order, and sends it once
 * at the end. Text comes from the arguments, static fields of C, and values from Sp and SPUtils.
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
 * Holds only static methods and no fields, so no state is kept between print jobs; every call
 * builds and sends its own command list.
 */
public class XinYePrintUtil {

    /**
     * 交接班打印(无弹窗)
     */
    public static void handoverPrint(Context context,POS_HandoverH handover,ArrayList<HashMap<String,String>> payinfo,boolean isRePrint){
        // Nothing reaches the printer while this list is filled; the whole list is handed over in
        // one WriteSendData call at the end of the method.
        List<byte[]> task = new ArrayList<>();
        String startTime = handover.getStartTime();
        String endTime = handover.getEndTime();
        String title = "交接班对账单";
        // On a reprint the title gets the "-重印单" suffix, so "交接班对账单" becomes "交接班对账单-重印单".
        if(isRePrint) title=title+"-重印单";
        // initializePrinter opens every block, so each block starts from the printer's defaults.
        // The centred, resized title settings chosen here therefore do not carry into the
        // left-aligned lines that follow; dropping a reset would let one block's alignment or size
        // leak into the next.
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        task.add(StringUtils.strTobytes(title));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The separator is the same 32-dash literal used in every receipt method in this class;
        // change them together to keep the receipts consistent.
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //店号
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The store code from C.StoreUserCode and the POS id from the handover record share one
        // line, split by a tab character.
        task.add(StringUtils.strTobytes("店号:".concat(C.StoreUserCode)+"\t"+
                "机器编号:".concat(handover.getPOSId())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //收银员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The cashier code comes from C.posStaff at print time, not from the handover record, so a
        // reprint shows whoever is signed in when it is printed. String.concat throws
        // NullPointerException if getStaffCode returns null.
        task.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //开始时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("开始时间:".concat(startTime)));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //结束时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("结束时间:".concat(endTime)));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //备用金
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        // The handover totals are appended with plain string concatenation, so they print in
        // whatever text form their getters' values take. They are not passed through
        // Decimal.getTwoDecimals as the payment lines below are.
        task.add(StringUtils.strTobytes("备用金:"+handover.getPettyCash()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //销售总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("销售金额:"+handover.getTTLSalesAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //退货总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("退货金额:"+handover.getTTLReturntAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //取消总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("取消金额:"+handover.getTTLVoidAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //充值总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("充值金额:"+handover.getTTLRechargeAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //赠送总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("赠送金额:"+handover.getTTLFreeAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        // The total is read from the handover record as is; it is not derived here from the sales,
        // return, void and recharge amounts printed above.
        task.add(StringUtils.strTobytes("总金额:"+handover.getTTLAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //还款总金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("还款金额:"+handover.getTtlHkAmt()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //付款明细
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("付款明细"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //付款明细
        for (HashMap<String, String> value : payinfo) {
            // Each map must hold a numeric "PayAmt" string. A missing key or non-numeric text
            // makes Double.parseDouble throw, and the exception leaves the method before anything
            // is sent.
            double PayAmt = Double.parseDouble(value.get("PayAmt"));
            // Payment types with a zero amount are left off. For example, rows of 0 cash and 120.5
            // card print only the card line, as "PayName:" followed by
            // Decimal.getTwoDecimals(120.5).
            if (PayAmt != 0) {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(DataForSendToPrinterPos58.selectAlignment(1));
                task.add(StringUtils.strTobytes(value.get("PayName").concat(":") + Decimal.getTwoDecimals(PayAmt)));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        // Success and failure only write a log entry under the tag "XinYe". The method returns
        // void, so a caller cannot learn whether the slip was printed.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","交班小票打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","交班小票打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                // Returns the list built above as it stands; any line added to task after this
                // anonymous class is created would still be sent, because the list is captured by
                // reference.
                return task;
            }
        });
    }

    /**
     * 交接班打印
     */
    public static void handover(Context context,POS_HandoverH posHandoverH,ArrayList<HashMap<String,String>> payinfo,boolean isRePrint){
        // "ModePosition" picks the connection type and falls back to "0" (the Bluetooth branch)
        // when the key is not set.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        // Only "0", "1" and "2" have branches; any other stored value matches no case and the
        // method returns without printing or showing a message.
        switch (ModePosition){
            case "0":
                // A null Bluetooth tag means no device has been chosen, so a message is shown
                // instead of connecting.
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    // The T.showShort call is posted to a Handler on the main looper, so it runs
                    // on the main thread whichever thread called this method.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    // handoverPrint is called only from this listener, so printing waits until
                    // connectBT reports back.
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            // When the connection fails, nothing is printed and this method
                            // reports nothing further.
                            if(connect_succeed) {
                                handoverPrint(context,posHandoverH,payinfo,isRePrint);
                            }
                        }
                    });
                }
                break;
            case "1":
                // The presence check reads the DEVICE_NT tag, while the address passed to
                // connectNet is read from DEVICE_IP. Both tags must be set for a network print to
                // start.
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                handoverPrint(context,posHandoverH,payinfo,isRePrint);
                            }
                        }
                    });
                }
                break;
            case "2":
                // The USB branch follows the same pattern, keyed on the DEVICE_USB tag.
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                handoverPrint(context,posHandoverH,payinfo,isRePrint);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 销售打印(无弹窗)
     */
    public static void salesPrint(Context context,POS_SalesH salesH, List<POS_SalesDetail> details, List<POS_SalesPay> payList, POS_CustPointLedger tempCustPointLedger,boolean isRePrint){
        // Print order is head image, reprint or sale-type banner, store name, header text, staff,
        // item table, totals, member block, time, payments, remark, barcode, sale number, tail
        // text, tail image and paper feed.
        List<byte[]> task = new ArrayList<>();

        //打印头部图片
        if (Sp.isReceiptsPicHead()) {
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            // The head image is scaled to a width of 380 before it is cut. In the takeout methods
            // the head image is cut without this scaling step.
            bmp = BitmapProcess.compressBmpByYourWidth(bmp, 380);
            if (bmp != null) {
                task.add(DataForSendToPrinterPos58.initializePrinter());//初始化打印机
                task.add(DataForSendToPrinterPos58.selectAlignment(1));//设置打印坐标方法,居中显示
                // The scaled image is split by BitmapProcess.cutBitmap, and each resulting bitmap
                // is added as its own printRasterBmp command in the same order.
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //单头信息
        String SingleHead="";
        // A banner is built only for sales whose type is not SalesType.S; those use the type's
        // getDesc text.
        if (salesH.getSalesType().compareTo(SalesType.S) != 0) {
            SingleHead = salesH.getSalesType().getDesc();
        }
        // For a reprint "重印单" is appended, joined with "-" when a type description exists. A
        // type-S reprint prints just "重印单"; a type with description D prints "D-重印单"; a first
        // print of a type-S sale prints no banner.
        if(isRePrint){
            if(!TextUtils.isEmpty(SingleHead)) {
                SingleHead = SingleHead + "-";
            }
            SingleHead=SingleHead+"重印单";
        }
        if(!TextUtils.isEmpty(SingleHead)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(SingleHead));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //店铺信息
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        // The store name from C.StoreName is printed centred, using the same
        // selectCharacterSize(15) call as the other receipt titles.
        task.add(StringUtils.strTobytes(C.StoreName));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //单头
        String receiptsHead = Sp.getReceiptsHead();
        if(!TextUtils.isEmpty(receiptsHead)){
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(receiptsHead));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //店铺编号、收银员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // Unlike the handover slip, the cashier here is the name stored on the sale
        // (getCashierName), so reprints keep the original cashier.
        task.add(StringUtils.strTobytes("店号:".concat(C.StoreUserCode)+"\t"+"收银员:".concat(salesH.getCashierName())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //导购员
        if(!TextUtils.isEmpty(salesH.getSalesmanName1())){
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("导购员:".concat(salesH.getSalesmanName1())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //商品列表头部
        if (C.ticket.isShowRetail) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("原价\t现价\t数量\t金额"));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        } else {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("单价\t数量\t金额"));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //商品列表
        for (int i = 0; i < details.size(); i++) {
            // Items are numbered from 1 in list order, so the first detail prints as "1.<item
            // name>".
            POS_SalesDetail d = details.get(i);
            task.add(DataForSendToPrinterPos58.initializePrinter());
            if (d.isFree()) {
                // The item code in brackets is added only when Sp.getPrintCode is true. Free items
                // get the "-(赠)" suffix after the name and code.
                task.add(StringUtils.strTobytes((i + 1) + ".".concat(d.getItemName()) + (Sp.getPrintCode() ? "(" + d.getItemCode() + ")" : "") + "-(赠)"));
            } else {
                task.add(StringUtils.strTobytes((i + 1) + ".".concat(d.getItemName()) + (Sp.getPrintCode() ? "(" + d.getItemCode() + ")" : "")));
            }
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
            if (C.ticket.isShowRetail) {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                // The quantity is formatted by MyDecimal.getThree with the unit name appended, and
                // the row is tab-separated to line up under the header.
                task.add(StringUtils.strTobytes(Decimal.getTwoDecimals(d.getRetailPrice()) + "\t" + Decimal.getTwoDecimals(d.getShopPrice()) + "\t" +
                        MyDecimal.getThree(d.getSalesQty()).concat(d.getUnitName()) + "\t" + Decimal.getTwoDecimals(d.getShopAmt())));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            } else {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                // This is the same row without the retail price column, matching the three-column
                // header.
                task.add(StringUtils.strTobytes(Decimal.getTwoDecimals(d.getShopPrice()) + "\t" +
                        MyDecimal.getThree(d.getSalesQty()).concat(d.getUnitName()) + "\t" + Decimal.getTwoDecimals(d.getShopAmt())));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //小计
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The subtotal adds the full markdown, rounding amount and total discount back onto the
        // sales amount. For example, salesAmt 94.50 + fullMarkdown 3.00 + round 0.50 + TTLDisc
        // 2.00 = 100.00; the quantity before it also goes through Decimal.getTwoDecimals.
        task.add(StringUtils.strTobytes("小计\t"+Decimal.getTwoDecimals(salesH.getSalesQty())+"\t"+Decimal.getTwoDecimals(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(salesH.getSalesAmt(),salesH.getFullMarkdownAmt()),salesH.getRoundAmt()),salesH.getTTLDiscAmt()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The discount is the full markdown plus the total discount. For example, 3.00 + 2.00
        // prints "优惠:-5.00". The line is printed only when positive and not for sales of type R.
        double discAmt = BigDecimalUtil.add(salesH.getFullMarkdownAmt(), salesH.getTTLDiscAmt());
        //优惠金额
        if (SalesType.R.compareTo(salesH.getSalesType()) != 0 && discAmt > 0) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(DataForSendToPrinterPos58.selectAlignment(2));
            task.add(StringUtils.strTobytes("优惠:-".concat(Decimal.getTwoDecimals(discAmt))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //四舍五入
        String str_RoundAmt = Decimal.getTwoDecimals(salesH.getRoundAmt());
        // The rounding amount is formatted and then parsed back, so the zero test and the printed
        // value both use the formatted figure rather than the raw double.
        double d_RoundAmt = Double.parseDouble(str_RoundAmt);
        //如果为0，则不显示
        boolean show_RoundAmt = (d_RoundAmt != 0);
        // When the formatted rounding amount is 0, the whole rounding line is left out.
        if (show_RoundAmt) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(DataForSendToPrinterPos58.selectAlignment(2));
            // The absolute value is printed after a fixed "-". A formatted 0.50 parses to 0.5 and
            // String.valueOf prints "零头:-0.5", and -0.30 prints "零头:-0.3", so trailing zeros are
            // lost on this line.
            task.add(StringUtils.strTobytes("零头:-".concat(String.valueOf(Math.abs(Double.parseDouble(str_RoundAmt))))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //应收金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(2));
        // The amount due is the sale's getSalesAmt passed through Decimal.money￥ with C.currency,
        // unlike the plain two-decimal numbers used elsewhere on this receipt.
        task.add(StringUtils.strTobytes("应付:".concat(Decimal.money￥(C.currency,salesH.getSalesAmt()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //整单优惠
        double singleFull=BigDecimalUtil.add(salesH.getFullOrderTTLDiscAmt(),salesH.getSingleTTLDiscAmt());
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("整单优惠:".concat(Decimal.money￥(C.currency,singleFull))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //原价总价
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The retail total comes straight from getRetailAmt and is not recomputed from the detail
        // rows.
        task.add(StringUtils.strTobytes("原价总价:".concat(Decimal.money￥(C.currency,salesH.getRetailAmt()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The member block (code, balance, points and, for status "W", contact details) prints
        // only when the sale has a non-empty customer code.
        if (!TextUtils.isEmpty(salesH.getCustCode())) {
            //会员
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("会员:".concat(salesH.getCustCode())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());


            //余额
            task.add(DataForSendToPrinterPos58.initializePrinter());
            // The balance is placed with setAbsolutePrintPosition(240, 0) after the reset, so it
            // starts at a fixed horizontal offset instead of the left margin. The total-points
            // line below uses the same offset.
            task.add(DataForSendToPrinterPos58.setAbsolutePrintPosition(240, 0));
            task.add(StringUtils.strTobytes("余额:".concat(Decimal.money￥(C.currency, salesH.getCustBalance()))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());

            //本次积分
            task.add(DataForSendToPrinterPos58.initializePrinter());
            // Points earned by this sale come from the ledger argument; a null ledger prints 0.
            task.add(StringUtils.strTobytes("本次积分:".concat(Integer.toString(tempCustPointLedger==null?0:tempCustPointLedger.getPointValue()))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());

            //总积分
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(DataForSendToPrinterPos58.setAbsolutePrintPosition(240, 0));
            // Total points print as an empty value when the sale has no attached customer or the
            // customer has no point balance object. Otherwise getTTLPoints is printed as an
            // integer.
            task.add(StringUtils.strTobytes("总积分:".concat(salesH.getPos_Customer()==null?"":
                    salesH.getPos_Customer().getPos_custPointBalance()==null?"":Integer.toString(salesH.getPos_Customer().getPos_custPointBalance().getTTLPoints()))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());

            // getSaleStatus must be non-null for equals to be called. For status "W", the attached
            // customer must also be non-null, because its name is read without a check; mobile and
            // address lines are added only when non-empty.
            if(salesH.getSaleStatus().equals("W")){
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes("会员名:"+salesH.getPos_Customer().getCustName()));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
                if(!TextUtils.isEmpty(salesH.getPos_Customer().getCustMobile())) {
                    task.add(DataForSendToPrinterPos58.initializePrinter());
                    task.add(StringUtils.strTobytes("手机号:"+salesH.getPos_Customer().getCustMobile()));
                    task.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
                if(!TextUtils.isEmpty(salesH.getPos_Customer().getAddr())) {
                    task.add(DataForSendToPrinterPos58.initializePrinter());
                    task.add(StringUtils.strTobytes("地址:"+salesH.getPos_Customer().getAddr()));
                    task.add(DataForSendToPrinterPos58.printAndFeedLine());
                }
            }
        }

        //销售时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The sale time is the stored getCreatedTime string, printed as is, not the current clock.
        task.add(StringUtils.strTobytes("销售时间:".concat(salesH.getCreatedTime())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //付款明细
        POS_SalesPay changePay=null;
        // The payment list is walked from last to first, so payments print in reverse of their
        // stored order.
        for (int i = payList.size()-1; i >=0 ; i--) {
            POS_SalesPay p = payList.get(i);
            String PayName = p.getPayName();
            // Rows with change flag 1 are held back instead of printed. Because the walk is
            // backwards, the one kept is the flagged row with the lowest index. For example, [cash
            // 100, change 20 (flag 1), card 50] prints card 50.00, cash 100.00, then "找零:20.00".
            if(p.getChangeFlag()==1){
                changePay=p;
            }else{
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes(PayName.concat(":".concat(Decimal.getTwoDecimals(p.getPayAmt())))));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }
        //付款明细-找零
        if(changePay!=null){
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("找零".concat(":".concat(Decimal.getTwoDecimals(changePay.getPayAmt())))));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //备注
        if(!TextUtils.isEmpty(salesH.getRemark())) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("备注:" + salesH.getRemark()));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //单号
        Bitmap bitmap_BarCode = BarcodeCreater.createBarcode(salesH.getSalesNo(),300,50);
        Bitmap bmp_BarCode = BitmapProcess.compressBmpByYourWidth(bitmap_BarCode, 300);
        // If no barcode bitmap comes back, the barcode is skipped, but the sale number is still
        // printed as text on the next line.
        if (bmp_BarCode != null) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(DataForSendToPrinterPos58.selectAlignment(1));
            task.add(DataForSendToPrinterPos58.printRasterBmp(0, bmp_BarCode, BitmapToByteData.BmpType.Threshold,
                    BitmapToByteData.AlignType.Center, 300));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("单号："+salesH.getSalesNo()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //单尾
        String receiptsTail = Sp.getReceiptsTail();
        if(!TextUtils.isEmpty(receiptsTail)){
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(receiptsTail));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //打印尾部图片
        if (Sp.isReceiptsPicTail()) {
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            // The tail image is scaled with width 300, not the 380 used for the head image. No
            // selectAlignment call precedes it; each slice instead passes AlignType.Center to
            // printRasterBmp.
            bmp = BitmapProcess.compressBmpByYourWidth(bmp, 300);
            if (bmp != null) {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //走纸
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The final feed advances by the row count from Sp.getRollnRows.
        task.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // As with the handover slip, the outcome is only logged; salesPrint returns before any
        // result is known to its caller.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","销售打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","销售打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return task;
            }
        });
    }
    /**
     * 销售打印
     */
    public static void sales(Context context, POS_SalesH salesH, List<POS_SalesDetail> details, List<POS_SalesPay> payList, POS_CustPointLedger tempCustPointLedger,boolean isRePrint){
        // This is the same dispatch as handover: pick the link from "ModePosition", check its
        // device tag, connect, and on success call salesPrint with the unchanged arguments.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        switch (ModePosition){
            case "0":
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesPrint(context, salesH, details, payList, tempCustPointLedger,isRePrint);
                            }
                        }
                    });
                }
                break;
            case "1":
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesPrint(context, salesH, details, payList, tempCustPointLedger,isRePrint);
                            }
                        }
                    });
                }
                break;
            case "2":
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesPrint(context, salesH, details, payList, tempCustPointLedger,isRePrint);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 充值打印
     */
    public static void recharge(POS_Customer customer, String billNo, double preRecharge, double rechargeMoney, double giveMoney, String PayName){
        // This recharge dispatcher takes no Context; otherwise it matches the other dispatchers
        // and calls rechargePrint only after a successful connect.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        switch (ModePosition){
            case "0":
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                rechargePrint(customer,billNo,preRecharge,rechargeMoney,giveMoney,PayName);
                            }
                        }
                    });
                }
                break;
            case "1":
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                rechargePrint(customer,billNo,preRecharge,rechargeMoney,giveMoney,PayName);
                            }
                        }
                    });
                }
                break;
            case "2":
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                rechargePrint(customer,billNo,preRecharge,rechargeMoney,giveMoney,PayName);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 充值打印（无弹窗）
     */
    public static void rechargePrint(POS_Customer customer,String billNo,double preRecharge,double rechargeMoney,double giveMoney,String PayName){
        // Layout is the slip title, store name, bill number, POS id and cashier, print time, then
        // member and balance lines; there are no images or header and footer texts.
        List<byte[]> task = new ArrayList<>();
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("储值卡充值-客户单"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        task.add(StringUtils.strTobytes(C.StoreName));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //单号
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("单号：".concat(billNo)));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //收银员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The POS id comes from C.POSId and the cashier from C.posStaff, both read at print time
        // rather than from the recharge record.
        task.add(StringUtils.strTobytes("收银机：".concat(C.POSId) + "\t" + "收银员：".concat(C.posStaff.getStaffCode())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The time printed is the current device time in "yyyy-MM-dd HH:mm:ss" format, so a later
        // call shows the time it was printed, not the time of the recharge.
        task.add(StringUtils.strTobytes("打印时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //会员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The customer's name and code print as "name(code)"; both getters must return non-null,
        // since String.concat throws NullPointerException on a null argument.
        task.add(StringUtils.strTobytes("会员：".concat(customer.getCustName()).concat("(").concat(customer.getCustCode()).concat(")")));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //上次余额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("上次余额：".concat(Decimal.getTwoDecimals(preRecharge))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //充值金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The pay method name is appended in brackets after the recharge amount, for example
        // "充值金额：" + getTwoDecimals(100) + "(" + PayName + ")".
        task.add(StringUtils.strTobytes("充值金额：".concat(Decimal.getTwoDecimals(rechargeMoney)).concat("(").concat(PayName).concat(")")));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //赠送金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("赠送金额：".concat(Decimal.getTwoDecimals(giveMoney))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //当前余额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The new balance is computed here as previous balance plus recharge plus bonus, with
        // plain double addition. For example, 50 + 100 + 20 prints Decimal.getTwoDecimals(170).
        task.add(StringUtils.strTobytes("当前余额：".concat(Decimal.getTwoDecimals(preRecharge+rechargeMoney+giveMoney))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //走纸
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","充值打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","充值打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return task;
            }
        });
    }


    /**
     * 会员卡还款凭证小票
     */
    public static void refundCustCharge(POS_Customer customer,double retoreAmt){
        // This dispatcher for the repayment receipt follows the same link selection and calls
        // refundCustChargePrint only on a successful connect.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        switch (ModePosition){
            case "0":
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                refundCustChargePrint(customer,retoreAmt);
                            }
                        }
                    });
                }
                break;
            case "1":
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                refundCustChargePrint(customer,retoreAmt);
                            }
                        }
                    });
                }
                break;
            case "2":
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                refundCustChargePrint(customer,retoreAmt);
                            }
                        }
                    });
                }
                break;
        }
    }

    //会员卡还款凭证小票（无弹窗）
    public static void refundCustChargePrint(POS_Customer customer,double retoreAmt){
        // Prints a repayment voucher: title, store name, member code, name and mobile, debt before
        // repayment, this repayment, remaining debt and the current time.
        List<byte[]> task = new ArrayList<>();
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(StringUtils.strTobytes("还款凭证"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        task.add(StringUtils.strTobytes(C.StoreName));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //会员卡号
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The member code, name and mobile are joined with String.concat, so each must be non-null
        // or a NullPointerException stops the slip before it is sent.
        task.add(StringUtils.strTobytes("会员卡号:".concat(customer.getCustCode())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //会员名称
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("会员名称:".concat(customer.getCustName())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //会员电话
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("会员电话:".concat(customer.getCustMobile())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //欠款金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // Amounts on this slip go through the app's own StringUtils.subZeroAndDot. It shares its
        // simple name with the imported net.posprinter StringUtils used for strTobytes, hence the
        // fully qualified name here.
        task.add(StringUtils.strTobytes("欠款金额:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(customer.getTtlchargeAccount()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //本次还款
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("本次还款:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(retoreAmt))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //剩余欠款金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // Remaining debt is getTtlchargeAccount minus this repayment, worked out with
        // BigDecimalUtil.sub. For example, 300 - 120 gives 180, which is then formatted like the
        // other amounts.
        task.add(StringUtils.strTobytes("剩余欠款金额:".concat(com.evvitor.aibaopos.utils.StringUtils.subZeroAndDot(BigDecimalUtil.sub(customer.getTtlchargeAccount(),retoreAmt)))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //还款时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The repayment time is the current device time at printing, formatted "yyyy-MM-dd
        // HH:mm:ss".
        task.add(StringUtils.strTobytes("还款时间：".concat(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //走纸
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","还款凭证打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","还款凭证打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return task;
            }
        });
    }

    /**
     * 外卖小票
     */
    public static void salesTakeout(WaimaiOrder.RecordsBean orderDataBean,boolean isRePrint,String TitleSub){
        // This dispatcher passes the reprint flag and subtitle through to salesTakeoutPrint after
        // a successful connect.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        switch (ModePosition){
            case "0":
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesTakeoutPrint(orderDataBean,isRePrint,TitleSub);
                            }
                        }
                    });
                }
                break;
            case "1":
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesTakeoutPrint(orderDataBean,isRePrint,TitleSub);
                            }
                        }
                    });
                }
                break;
            case "2":
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesTakeoutPrint(orderDataBean,isRePrint,TitleSub);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 外卖小票（无弹窗）
     */
    public static void salesTakeoutPrint(WaimaiOrder.RecordsBean orderDataBean,boolean isRePrint,String TitleSub){
        // Takeout layout is head image, header text, subtitle, store name, cashier, wrapped order
        // number, time, items, remark, count, discount, fees, prices, recipient, optional delivery
        // block, tail and feed.
        List<byte[]> task = new ArrayList<>();

        //打印头部图片
        if (Sp.isReceiptsPicHead()) {
            // Unlike salesPrint, the decoded head image is cut and sent without being scaled
            // first.
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (bmp != null) {
                task.add(DataForSendToPrinterPos58.initializePrinter());//初始化打印机
                task.add(DataForSendToPrinterPos58.selectAlignment(1));//设置打印坐标方法,居中显示
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //单头
        String receiptsHead = Sp.getReceiptsHead();
        if(!TextUtils.isEmpty(receiptsHead)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(receiptsHead));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        // TitleSub is reassigned only locally. A reprint with subtitle X prints "X-重印单", with an
        // empty subtitle "重印单", and a first print with an empty subtitle prints no subtitle line.
        if(isRePrint) {
            if(!TextUtils.isEmpty(TitleSub)) {
                TitleSub = TitleSub + "-";
            }
            TitleSub=TitleSub+"重印单";
        }
        if(!TextUtils.isEmpty(TitleSub)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(TitleSub));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //店铺信息
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        task.add(StringUtils.strTobytes(C.StoreName));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //收银员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The cashier is the current C.posStaff code, not a field of the takeout order.
        task.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //订单号
        if(getByteLength("订单号:".concat(orderDataBean.getOrderId())) > Sp.getPrinterSize()){
            // When the line is longer than the limit, SubByteString.getSubedStrings splits it
            // using the same size, and each piece is printed on its own line.
            String[] spstr = SubByteString.getSubedStrings("订单号:".concat(orderDataBean.getOrderId()), Sp.getPrinterSize());
            for(int i=0;i<spstr.length;i++){
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes(spstr[i]));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }else{
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("订单号:".concat(orderDataBean.getOrderId())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //接单时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The order time is the order's getCtime string, printed unchanged.
        task.add(StringUtils.strTobytes("接单时间:".concat(orderDataBean.getCtime())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //商品列表头部
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("单价\t数量\t金额"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //商品列表
        int itemTTL=0;
        for (int i = 0; i < orderDataBean.getWaimaiDetailList().size(); i++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean waimaiBean = orderDataBean.getWaimaiDetailList().get(i);
            //不显示盒子费和配送费
            if (("777777777".equals(waimaiBean.getBarCode()) && "餐盒费".equals(waimaiBean.getGoodsName()))
                    || ("888888888".equals(waimaiBean.getBarCode()) && "配送费".equals(waimaiBean.getGoodsName()))) {
                // A row is skipped only when both its barcode and its name match one of the two
                // fixed pairs. Skipped rows add nothing to itemTTL and get no line; the box and
                // delivery fees print separately from getBoxPrice and getDeliverFee further down.
                continue;
            }

            itemTTL=itemTTL+waimaiBean.getQuantity();
            String str_ItemName = waimaiBean.getGoodsName();
            String str_price = Decimal.getTwoDecimals(waimaiBean.getPrice());
            // The integer quantity is formatted through MyDecimal.getThree, the same formatter
            // used for sale quantities in salesPrint.
            String str_qty = MyDecimal.getThree(waimaiBean.getQuantity());
            String str_total = Decimal.getTwoDecimals(waimaiBean.getTotal());

            task.add(DataForSendToPrinterPos58.initializePrinter());
            // Numbers come from the list index i, not from a counter of printed rows, so a skipped
            // fee row leaves its number unused in the sequence.
            task.add(StringUtils.strTobytes((i+1)+"."+str_ItemName));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(str_price + "\t" +
                    str_qty +"\t" +
                    str_total));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }


        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The remark label is printed even when the order has no description, leaving an empty
        // "备注:" line.
        if (!TextUtils.isEmpty(orderDataBean.getDescription())) {
            //备注
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("备注:".concat(orderDataBean.getDescription())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        } else {
            //备注
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("备注:"));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        //数量
        if (itemTTL != 0) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("数量:" + itemTTL));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
        // totalReduce is declared outside the discount parsing so the original-price line below
        // can use it; it stays 0 when there is no discount info.
        double totalReduce = 0;
        if (!TextUtils.isEmpty(orderDataBean.getUserExtraInfo())) {
            // Texts of two characters or fewer, such as "[]", are treated as no discount, and no
            // discount line is printed.
            if (orderDataBean.getUserExtraInfo().length() > 2) {
                //优惠金额
                Gson gson = new Gson();
                // The extra info is parsed by Gson as a list of DiscountBean. Text that is not a
                // JSON array of such objects makes fromJson throw, which ends the method before
                // anything is sent.
                List<DiscountBean> discountList = gson.fromJson(orderDataBean.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
                }.getType());
                for (int i = 0; i < discountList.size(); i++) {
                    if (!TextUtils.isEmpty(discountList.get(i).getReduceFree())) {
                        // Non-empty getReduceFree strings are summed with BigDecimalUtil.add. For
                        // example, "3" and "1.5" give 4.5; a non-numeric string makes
                        // Double.valueOf throw NumberFormatException.
                        totalReduce = BigDecimalUtil.add(totalReduce, Double.valueOf(discountList.get(i).getReduceFree()));
                    }
                }
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes("优惠金额:".concat(MyDecimal.money￥(C.currency, totalReduce))));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }
        //餐盒费
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The box fee is printed with MyDecimal.money￥ and C.currency, even when its value is 0.
        task.add(StringUtils.strTobytes("餐盒费:".concat(MyDecimal.money￥(C.currency,orderDataBean.getBoxPrice()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //配送费
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("配送费:".concat(MyDecimal.money￥(C.currency,orderDataBean.getDeliverFee()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //原价
        double originalPrice = BigDecimalUtil.add(orderDataBean.getTotalPrice(),totalReduce);
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("原价:".concat(String.valueOf(originalPrice))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());
        //总计
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The grand total is String.valueOf of getTotalPrice, so it shows Java's default double
        // text, such as "25.5".
        task.add(StringUtils.strTobytes("总计:".concat(String.valueOf(orderDataBean.getTotalPrice()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());
        //姓名
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("姓名:" + orderDataBean.getRecipientName()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());
        //地址
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("地址:" + orderDataBean.getRecipientAddress()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());
        //电话
        task.add(DataForSendToPrinterPos58.initializePrinter());
        String str_tel = "";
        // The recipient phone is used unless it is empty or equals "[]" (ignoring case); in that
        // case the text from getOrgrecipientPhone is printed instead, even if that is empty too.
        if (!TextUtils.isEmpty(orderDataBean.getRecipientPhone()) && !"[]".equalsIgnoreCase(orderDataBean.getRecipientPhone())) {
            str_tel = orderDataBean.getRecipientPhone();
        } else {
            str_tel = orderDataBean.getOrgrecipientPhone();
        }
        task.add(StringUtils.strTobytes("电话:" + str_tel));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //配送员
        if(!TextUtils.isEmpty(orderDataBean.getDeliveryName())) {
            //配送员
            task.add(DataForSendToPrinterPos58.initializePrinter());
            // The courier, courier phone and order-type lines all sit inside the delivery-name
            // check. An order with no delivery name prints none of them, including its payment
            // type.
            task.add(StringUtils.strTobytes("配送员:".concat(orderDataBean.getDeliveryName())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
            //配送电话
            if (TextUtils.isEmpty(orderDataBean.getDeliveryPhone())) {
                // An empty courier phone still prints the label so the slip layout stays the same.
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes("配送电话:"));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            } else {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes("配送电话:".concat(orderDataBean.getDeliveryPhone())));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }

            String typeStr;
            // getPayType codes "1" to "5" map to fixed labels; any other value, including null,
            // prints "未知".
            if ("1".equals(orderDataBean.getPayType())) {
                typeStr = "货到付款";
            } else if ("2".equals(orderDataBean.getPayType())) {
                typeStr = "在线支付";
            } else if ("3".equals(orderDataBean.getPayType())) {
                typeStr = "会员支付";
            } else if ("4".equals(orderDataBean.getPayType())) {
                typeStr = "到店支付";
            } else if ("5".equals(orderDataBean.getPayType())) {
                typeStr = "微信支付";
            } else {
                typeStr = "未知";
            }
            //订单类型
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("订单类型:".concat(typeStr)));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //单尾
        String receiptsTail = Sp.getReceiptsTail();
        // Footer text prints only when non-empty, before the tail image.
        if(!TextUtils.isEmpty(receiptsTail)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(receiptsTail));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //打印尾部图片
        if (Sp.isReceiptsPicTail()) {
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (bmp != null) {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                // Here the tail image is centred with selectAlignment(1) before slicing, and like
                // the head image it is not scaled first.
                task.add(DataForSendToPrinterPos58.selectAlignment(1));
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //走纸
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The receipt ends with the feed row count from Sp.getRollnRows, like the other receipts.
        task.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // The outcome is only logged under "XinYe"; the caller gets no result back.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","外卖小票打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","外卖小票打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return task;
            }
        });
    }

    /**
     * 网店外卖小票
     */
    public static void salesWangdianTakeout(WaimaiOrder.RecordsBean orderDataBean,String TitleSub){
        // The online-store dispatcher has no reprint flag and passes only the order and subtitle
        // to salesWangdianTakeoutPrint after a successful connect.
        String ModePosition = SPUtils.getString("ModePosition", "0");
        switch (ModePosition){
            case "0":
                if(SPUtils.getStringTag("DEVICE_BT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectBT(SPUtils.getStringTag("DEVICE_BT"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesWangdianTakeoutPrint(orderDataBean,TitleSub);
                            }
                        }
                    });
                }
                break;
            case "1":
                if(SPUtils.getStringTag("DEVICE_NT")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先设置网络设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectNet(SPUtils.getStringTag("DEVICE_IP"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesWangdianTakeoutPrint(orderDataBean,TitleSub);
                            }
                        }
                    });
                }
                break;
            case "2":
                if(SPUtils.getStringTag("DEVICE_USB")==null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("请先插入USB设备");
                        }
                    });
                }else{
                    XinYeUtil.getInstance().connectUSB(SPUtils.getStringTag("DEVICE_USB"), new XinYeUtil.OnConnectListener() {
                        @Override
                        public void onConnect(boolean connect_succeed) {
                            if(connect_succeed) {
                                salesWangdianTakeoutPrint(orderDataBean,TitleSub);
                            }
                        }
                    });
                }
                break;
        }
    }

    //网店外卖小票
    public static void salesWangdianTakeoutPrint(WaimaiOrder.RecordsBean orderDataBean,String TitleSub){
        // Compared with salesTakeoutPrint, this receipt has no reprint suffix, remark, delivery
        // fee, price totals, recipient or courier lines. It adds the pay name and pay amount, and
        // prints the discount after them.
        List<byte[]> task = new ArrayList<>();

        //打印头部图片
        if (Sp.isReceiptsPicHead()) {
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicHead);
            if (bmp != null) {
                // The head image here has no selectAlignment call before it; each slice relies on
                // AlignType.Center, and the image is not scaled.
                task.add(DataForSendToPrinterPos58.initializePrinter());//初始化打印机
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //单头
        String receiptsHead = Sp.getReceiptsHead();
        if(!TextUtils.isEmpty(receiptsHead)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            // The header text is centred here, while in salesTakeoutPrint it keeps default
            // alignment.
            task.add(DataForSendToPrinterPos58.selectAlignment(1));
            task.add(StringUtils.strTobytes(receiptsHead));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        // The subtitle is printed unchanged when non-empty; this method never appends a reprint
        // marker.
        if(!TextUtils.isEmpty(TitleSub)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(TitleSub));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //店铺信息
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(DataForSendToPrinterPos58.selectAlignment(1));
        task.add(DataForSendToPrinterPos58.selectCharacterSize(15));
        task.add(StringUtils.strTobytes(C.StoreName));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //收银员
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("收银员:".concat(C.posStaff.getStaffCode())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //订单号
        if(getByteLength("订单号:".concat(orderDataBean.getOrderId())) > Sp.getPrinterSize()){
            String[] spstr = SubByteString.getSubedStrings("订单号:".concat(orderDataBean.getOrderId()), Sp.getPrinterSize());
            for(int i=0;i<spstr.length;i++){
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes(spstr[i]));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }else{
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("订单号:".concat(orderDataBean.getOrderId())));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //接单时间
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("接单时间:".concat(orderDataBean.getCtime())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());


        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //商品列表头部
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("单价\t数量\t金额"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //商品列表
        int itemTTL=0;
        for (int i = 0; i < orderDataBean.getWaimaiDetailList().size(); i++) {
            WaimaiOrder.RecordsBean.WaimaiDetailListBean waimaiBean = orderDataBean.getWaimaiDetailList().get(i);
            //不显示盒子费和配送费
            if (("777777777".equals(waimaiBean.getBarCode()) && "餐盒费".equals(waimaiBean.getGoodsName()))
                    || ("888888888".equals(waimaiBean.getBarCode()) && "配送费".equals(waimaiBean.getGoodsName()))) {
                continue;
            }

            // Only goods that were not skipped as fee rows add to the quantity total printed after
            // the item list.
            itemTTL=itemTTL+waimaiBean.getQuantity();
            String str_ItemName = waimaiBean.getGoodsName();
            String str_price = Decimal.getTwoDecimals(waimaiBean.getPrice());
            String str_qty = MyDecimal.getThree(waimaiBean.getQuantity());
            String str_total = Decimal.getTwoDecimals(waimaiBean.getTotal());

            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes((i+1)+"."+str_ItemName));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(str_price + "\t" +
                    str_qty +"\t" +
                    str_total));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }


        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //数量
        if (itemTTL != 0) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes("数量:" + itemTTL));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //餐盒费
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // Only the box fee is printed here; the delivery fee does not appear on this receipt.
        task.add(StringUtils.strTobytes("餐盒费:".concat(MyDecimal.money￥(C.currency,orderDataBean.getBoxPrice()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //分割线
        task.add(DataForSendToPrinterPos58.initializePrinter());
        task.add(StringUtils.strTobytes("--------------------------------"));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //支付名称
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // getPayName must be non-null, since toString is called on it directly.
        task.add(StringUtils.strTobytes("支付名称:".concat(orderDataBean.getPayName().toString())));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        //支付金额
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The pay amount is the order's total price, formatted with MyDecimal.money￥ and
        // C.currency.
        task.add(StringUtils.strTobytes("支付金额:".concat(MyDecimal.money￥(C.currency, orderDataBean.getTotalPrice()))));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        if (!TextUtils.isEmpty(orderDataBean.getUserExtraInfo())) {
            if (orderDataBean.getUserExtraInfo().length() > 2) {
                //优惠金额
                Gson gson = new Gson();
                // Here totalReduce is local to the parsing branch, because nothing after it uses
                // the discount sum; it is printed as "优惠金额" only when the extra info is longer
                // than two characters.
                double totalReduce = 0;
                List<DiscountBean> discountList = gson.fromJson(orderDataBean.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
                }.getType());
                for (int i = 0; i < discountList.size(); i++) {
                    if (!TextUtils.isEmpty(discountList.get(i).getReduceFree())) {
                        totalReduce = BigDecimalUtil.add(totalReduce, Double.valueOf(discountList.get(i).getReduceFree()));
                    }
                }
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(StringUtils.strTobytes("优惠金额:".concat(MyDecimal.money￥(C.currency, totalReduce))));
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //单尾
        String receiptsTail = Sp.getReceiptsTail();
        if(!TextUtils.isEmpty(receiptsTail)) {
            task.add(DataForSendToPrinterPos58.initializePrinter());
            task.add(StringUtils.strTobytes(receiptsTail));
            task.add(DataForSendToPrinterPos58.printAndFeedLine());
        }

        //打印尾部图片
        if (Sp.isReceiptsPicTail()) {
            Bitmap bmp = BitmapFactory.decodeFile(C.PATH_ReceiptsPicTail);
            if (bmp != null) {
                task.add(DataForSendToPrinterPos58.initializePrinter());
                task.add(DataForSendToPrinterPos58.selectAlignment(1));
                List<Bitmap> bitmapList = BitmapProcess.cutBitmap(50, bmp);
                for (int i = 0; i < bitmapList.size(); i++) {
                    task.add(DataForSendToPrinterPos58.printRasterBmp(0, bitmapList.get(i), BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center, 384));
                }
                task.add(DataForSendToPrinterPos58.printAndFeedLine());
            }
        }

        //走纸
        task.add(DataForSendToPrinterPos58.initializePrinter());
        // The receipt ends with the usual feed from Sp.getRollnRows.
        task.add(DataForSendToPrinterPos58.printAndFeedForward(Sp.getRollnRows()));
        task.add(DataForSendToPrinterPos58.printAndFeedLine());

        // Success or failure of the online-store slip is only logged.
        MyApp.myBinder.WriteSendData(new TaskCallback() {
            @Override
            public void OnSucceed() {
                Log.e("XinYe","网店外卖小票打印成功");
            }

            @Override
            public void OnFailed() {
                Log.e("XinYe","网店外卖小票打印失败");
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return task;
            }
        });
    }

    /**
     * Returns how many bytes str takes in GB2312, where each common Chinese character takes 2
     * bytes and each ASCII character 1. For example, "订单号:123" gives 3×2 + 1 + 3 = 10. The takeout
     * receipts use it to decide whether the order-number line must be wrapped.
     */
    public static int getByteLength(String str) {
        Charset charset = Charset.forName("GB2312");
        // String.getBytes with a Charset replaces characters GB2312 cannot encode instead of
        // throwing, so such characters still add to the count.
        byte[] bs = str.getBytes(charset);
        return bs.length;
    }
}
