/*
 * Saves the front-counter operations of a point-of-sale app: checkout and voiding, login and shift
 * opening, point-exchange rules, promotions, item upkeep and import, purchases, stock in/out,
 * stocktakes and member recharges. Each operation fills entity objects and passes them to
 * per-table write objects. Most methods stamp new UUIDs, timestamps and an IsUpload of 0 on the
 * rows they build. Most throw a RuntimeException when an insert returns -1 or an update returns 0,
 * and end by sending the caller's Handler a Message whose what code gives the outcome. State is
 * shared through the static fields of C: the logged-in staff, store id, open handover id and code,
 * the print thread pool and feature flags. A successful login() fills C.posStaff, which most other
 * write paths dereference. Sales and voids post their result to the handler first, then hand
 * cash-drawer opening and printing to C.printPool.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.real;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelronex.printer.printer.PrintTask;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemGridFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemExtRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.pos_store_printer_newRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemCommealWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKTakeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesMan_BonusWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesPayWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.inter.IFront;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.bean.EventBusMessage;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields. Each call creates its own reader, writer and FrontService objects, so the only
 * state carried between calls lives in the database, in the static fields of C and in
 * ItemGridFragment.pos_itemMap.
 */
public class FrontReal implements IFront {

    /**
     * Checkout runs in a fixed order. FrontService turns the SalesParam into the header, pay rows,
     * detail rows, stock changes and point changes. The header is then completed and inserted,
     * changed items are broadcast, what 200 carries the order to the handler, and printing follows
     * on the pool thread. A failed header insert throws before any broadcast or message, so the
     * caller gets an exception instead of 200.
     */
    @Override
    public void sales(Handler handler, SalesParam salesParam) {
        FrontService service = new FrontService();
        //销售主表
        POS_SalesH salesOrder = service.sales_salesH(salesParam);
        Log.e("salesOrder",JSONObject.toJSONString(salesOrder));
        // The sale is stamped with the handover id held in C at call time, before any of the
        // service steps below receive salesOrder.
        salesOrder.setHandoverId(C.HandoverId);

        //销售支付明细
        ArrayList<POS_SalesPay> posSalesPays = service.sales_salesPay(salesParam.salesPayMap, salesOrder, salesParam.PayName);
        // The pay rows are attached to the header and also kept in posSalesPays. The print task
        // later scans that list for the cash-drawer decision and passes it to the receipt printer.
        salesOrder.setPOS_SalesPay(posSalesPays);

        //销售明细
        service.sales_salesDetails(salesParam.salesDetails, salesOrder, salesParam.staff);

        //库存明细
        ArrayList<String> stockItemIds = service.sales_stock(salesParam.salesDetails, salesOrder);

        //积分明细
        service.sales_point(salesParam);

        //插入销售主表
        POS_SalesHWrite write = new POS_SalesHWrite();

        // PayAmt is the sale amount plus the absolute change, so the sign of ChangeAmt does not
        // matter: a sale of 95.00 with change 5.00 or -5.00 gives a PayAmt of 100.00.
        salesOrder.setPayAmt(salesOrder.getSalesAmt() + Math.abs(salesOrder.getChangeAmt()));
        salesOrder.setStoreName(C.StoreName);
        salesOrder.setIsUpload(0);
        // Balance and point snapshots are copied only when the order has a customer with a balance
        // row. CustBalance takes the recharge total. TTLPointValue ends up as the point ledger's
        // PointValue, or 0 when the SalesParam has no ledger, because the branch below replaces
        // the TTLPoints value set just before it.
        if (salesOrder.getPos_Customer() != null && salesOrder.getPos_Customer().getPos_custPointBalance() != null) {
            salesOrder.setCustBalance(salesOrder.getPos_Customer().getPos_custPointBalance().getTTLRecharge());
            salesOrder.setTTLPointValue(salesOrder.getPos_Customer().getPos_custPointBalance().getTTLPoints());
            if(salesParam.pos_pointLedger != null){
                salesOrder.setTTLPointValue(salesParam.pos_pointLedger.getPointValue());
            }else{
                salesOrder.setTTLPointValue(0);
            }
        }
        // The header is inserted only after every FrontService step has run. A -1 result throws,
        // so neither the item broadcasts nor the handler message below happen.
        if (write.insert(salesOrder) == -1) {
            throw new RuntimeException("插入销售表失败");
        }

        // stockItemIds, returned by the stock step, names the items whose stock this sale changed.
        // Each one is re-read by id so the broadcast carries its current row. Extra "data" holds
        // the item and "data2" its category id. LocalBroadcastManager delivers the action only to
        // receivers inside this app process.
        if(stockItemIds.size() > 0){
            POS_ItemRead  posItemRead = new POS_ItemRead();
            for(String id : stockItemIds){
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                POS_Item posItem =  posItemRead.id(id);
                intent.putExtra("data",posItem);
                intent.putExtra("data2",posItem.getCategoryId());
                LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(intent);
            }
        }

        // what 200 with the finished order is sent before any printing, so the caller is not held
        // up by the printer work queued next.
        Message message = handler.obtainMessage();
        message.obj = salesOrder;
        message.what = 200;
        handler.sendMessage(message);

       // Runs on C.printPool, off the calling thread. It reads salesOrder, posSalesPays and
       // salesParam as they are when the task runs, so the caller should not change those objects
       // after sales() returns.
       C.printPool.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("SaleInfo",JSONObject.toJSONString(salesOrder));
                // For sales of type S, the cash drawer opens only if some pay row has pay code
                // "RB". For every other sales type it opens with no check. The openCashbox
                // arguments are passed through as given.
                if(SalesType.S.compareTo(salesOrder.getSalesType()) == 0){
                    boolean isOpenCashBox = false;
                    for(POS_SalesPay pos_salesPay :posSalesPays ){
                        if("RB".equals(pos_salesPay.getPayCode())){
                            isOpenCashBox = true;
                            break;
                        }
                    }
                    if(isOpenCashBox){
                        PrintTask mPrintTask = new PrintTask(MyApp.getContext());
                        //打开钱箱
                        mPrintTask.openCashbox(0,128,128);
                    }

                }else{
                    PrintTask mPrintTask = new PrintTask(MyApp.getContext());
                    //打开钱箱
                    mPrintTask.openCashbox(0,128,128);
                }

                //小票
                PrintUtils.sales(MyApp.getContext(),salesOrder, salesParam.salesDetails, posSalesPays,
                        salesParam.pos_pointLedger,
                        salesParam.isRePrint,
                        salesParam.isReceiptPrinter);

                //标签自助打印
                if(SalesType.S.compareTo(salesOrder.getSalesType()) == 0) {
                    // Labels are printed only for type S sales, one label call per detail whose
                    // isLabelPrint flag is set.
                    for(POS_SalesDetail posSalesDetail : salesParam.salesDetails){
                        if(posSalesDetail.isLabelPrint()){
                            PrintUtils.labelPrint(posSalesDetail);
                        }
                    }
                }

                // Kitchen tickets are considered only when C.isYun is set. Details are grouped by
                // kitchen printer code, taken from the item's extension row. A PrintKitSeting of
                // "K1,K2" puts the same detail into both the K1 list and the K2 list. A missing
                // extension row, or a null or empty setting, leaves the detail out of every list.
                if (C.isYun) {
                    //厨房小票所有数据信息
                    Map<String, List<POS_SalesDetail>> map = new HashMap<>();
                    //所有商品信息
                    List<POS_SalesDetail> salesDetails = salesParam.salesDetails;
                    for (POS_SalesDetail salesDetail : salesDetails) {
                        // One extension-row read per sales detail, keyed by the id of the detail's
                        // item.
                        POS_ItemExt ext = new POS_ItemExtRead().getId(salesDetail.getPOS_Item().getId());

                        if (ext != null) {
                            //不需要打印的不管
                            if (ext.getPrintKitSeting() == null || ext.getPrintKitSeting().equals(""))
                                continue;
                            //这边是打印的 code ,是根据','分割的
                            String[] kitprintcodes = ext.getPrintKitSeting().split(",");
                            // split(",") keeps each code exactly as written, so "K1, K2" produces
                            // the key " K2" with a leading space, and that key is later used as a
                            // printer id.
                            for (String printcode : kitprintcodes) {
                                //如果已经存在
                                if (map.containsKey(printcode)) {
                                    map.get(printcode).add(salesDetail);
                                } else {
                                    //没有是新建
                                    List<POS_SalesDetail> items = new ArrayList<>();
                                    items.add(salesDetail);
                                    map.put(printcode, items);
                                }
                            }
                        }
                    }

                    // The grouping above runs whether or not the OpenKitPrint preference is on.
                    // Tickets are printed only when that flag, which defaults to false, is true.
                    boolean ifKitPrint = SPUtils.getBooleanTag("OpenKitPrint", false);
                    if (ifKitPrint) {
                        for (Map.Entry<String, List<POS_SalesDetail>> entry : map.entrySet()) {
                            // Each map key is used as the id of a printer row. That printer's
                            // PrintQty sets how many rounds are printed. PrintMode 1 prints one
                            // ticket holding all of that printer's lines; any other mode prints
                            // one ticket per line. Example: PrintQty 2, mode 0 and three lines
                            // give six tickets.
                            pos_store_printer_new posStorePrinterNew = new pos_store_printer_newRead().id(entry.getKey());
                            for(int i =0 ;i<posStorePrinterNew.getPrintQty();i++) {

                                //整单打印
                                if (posStorePrinterNew.getPrintMode() == 1) {
                                    PrintUtils.kitchenPrint(salesOrder, entry.getValue(), posStorePrinterNew);
                                } else {
                                    //分单打印
                                    for (POS_SalesDetail salesDetail : entry.getValue()) {
                                        PrintUtils.kitchenPrint(salesOrder, salesDetail, posStorePrinterNew);
                                    }
                                }
                            }
                        }
                    }


                }
            }
        });

    }

    /**
     * Checks a staff code and password, fills C.StoreId and C.posStaff, then reuses or opens a
     * handover. Handler codes: 11 for an unknown account, 22 for a wrong password, -1 to continue,
     * and 33 with the open shift's staff id when another staff member holds that shift. Code 0
     * with a message is sent when creating the shift row fails, and the method then also throws.
     */
    @Override
    public void login(String staffCode, String password, Handler handler) {
        POS_StaffRead posStaffRead = new POS_StaffRead();
        POS_Staff pos_staff = posStaffRead.login(staffCode);
        if (pos_staff != null) {
            String storedPassword = pos_staff.getPassword();
            String en_password = MD5Utils.encode(password);
            // The entered password is MD5-hashed and compared ignoring case, so a stored hash that
            // differs only in letter case still matches.
            if (en_password.equalsIgnoreCase(storedPassword)) {
                /**
                 * 给公共变量赋值
                 */
                C.StoreId = pos_staff.getStoreId();
                C.posStaff = pos_staff;

                // The globals above are set before this shift check, so even the 33 path leaves C
                // holding the staff member who just logged in.
                POS_HandoverHRead posHandoverHRead = new POS_HandoverHRead();
                // status0 returns a handover whose status is 0. New handovers are created with
                // status 0 below, so 0 marks a shift that is still open here. When one exists,
                // C.StartTime is taken from its start time instead of from now.
                POS_HandoverH posHandoverH = posHandoverHRead.status0();
                if (posHandoverH != null) {
                    C.StartTime = DateUtil.parseStrToDate(posHandoverH.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    // The shift's staff code is compared with equals, so the match is
                    // case-sensitive.
                    if(staffCode.equals(posHandoverH.getStaffCode())){
                        handler.sendEmptyMessage(-1);
                    }else{
                        handler.sendMessage(handler.obtainMessage(33,posHandoverH.getStaffId()));
                    }
                } else {
                    // No open shift exists, so a new handover row is built. It gets a start time
                    // of now in "yyyy-MM-dd HH:mm:ss", a fresh UUID, C.POSId, status 0, and the
                    // current millisecond count as text for its handover code.
                    POS_HandoverH posHandoverH_ = new POS_HandoverH();
                    C.StartTime = new Date();
                    posHandoverH_.setStartTime(DateUtil.parseDateToStr(C.StartTime, "yyyy-MM-dd HH:mm:ss"));
                    posHandoverH_.setPOS_Staff(pos_staff);
                    posHandoverH_.setId(SqlUtils.getUUID());
                    posHandoverH_.setPOSId(C.POSId);
                    posHandoverH_.setStatus(0);
                    posHandoverH_.setHandoverCode(System.currentTimeMillis() + "");
                    posHandoverH_.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

                    POS_HandoverHWrite posHandoverHWrite = new POS_HandoverHWrite();
                    if (posHandoverHWrite.insert(posHandoverH_) == -1) {
                        // The error text reaches the handler before the throw, so the UI can show
                        // it even though the exception also propagates.
                        handler.sendMessage(handler.obtainMessage(0, "登入 POS_HandoverH 插入数据失败"));
                        throw new RuntimeException("登入 POS_HandoverH 插入数据失败");
                    }else{
                        handler.sendEmptyMessage(-1);
                    }


                }


            } else {
                handler.sendMessage(handler.obtainMessage(22, "密码错误,请重新输入"));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(11, "没有查询到该账号"));
        }
    }

    @Override
    public void handoverExit(Activity activity, Date HandoverClassTime) {

    }

    /**
     * Voids a sale by rewriting the passed objects in place into a negated copy with type V and
     * new ids. It then inserts the details, salesman bonuses, pay rows, handover details and
     * finally the header, re-runs the stock step, and prints. The caller's order, pay and detail
     * objects are changed, so after the call they no longer describe the original sale.
     */
    @Override
    public void salesCancel(POS_SalesH order, List<POS_SalesPay> pos_salesPays, List<POS_SalesDetail> pos_salesDetails, Handler handler) {
        Logger.d("开始取消单据："+ order.getSalesNo());
        Date mNow = new Date();
        //员工提成
        POS_SalesMan_BonusWrite bonusWrite = new POS_SalesMan_BonusWrite();
        // The setter order matters. The original id, sales number and sales type are saved into
        // VoidSalesId, VoidSalesNo and SaleStatus before the new UUID, the new number and type V
        // replace them.
        order.setVoidSalesId(order.getId());
        order.setId(SqlUtils.getUUID());
        order.setRemark("");
        order.setPos_Staff(C.posStaff);
        order.setSaleStatus(order.getSalesType().name());
        order.setSalesType(SalesType.V);
        order.setCreatedBy(C.posStaff.getId());
        order.setVoidSalesNo(order.getSalesNo());
        // CreatedBy was set to the current staff two lines up, so VoidSalesBy records the staff
        // member doing the void, not the original seller.
        order.setVoidSalesBy(order.getCreatedBy());
        String now = DateUtil.parseDateToStr(mNow, "yyyy-MM-dd HH:mm:ss");
        order.setCreatedTime(now);
        order.setVoidSalesTime(now);
        order.setSalesTime(now);
        order.setTTLPointValue(0);
        // getSalesType() already returns V here. The new number is V's enum ordinal, written as
        // digits, in place of the first character of the old number. For example, if that ordinal
        // were 3, "S0001" would become "30001".
        order.setSalesNo(order.getSalesType().ordinal() + order.getSalesNo().substring(1));
        // Header amounts and quantity are negated so the void row cancels the original in sums.
        // TTLPointValue was set to 0 above instead of being negated.
        order.setSalesAmt(-order.getSalesAmt());
        order.setRoundAmt(-order.getRoundAmt());
        order.setPayAmt(-order.getPayAmt());
        order.setChangeAmt(-order.getChangeAmt());
        order.setSalesQty(-order.getSalesQty());
        order.setVIPDiscAmt(-order.getVIPDiscAmt());
        order.setSingleTTLDiscAmt(-order.getSingleTTLDiscAmt());
        order.setTTLDiscAmt(-order.getTTLDiscAmt());
        order.setDiscountAmt(-order.getDiscountAmt());
        order.setFullMarkdownAmt(-order.getFullMarkdownAmt());
        order.setCostAmt(-order.getCostAmt());
        order.setIsUpload(0);
        order.setHandoverId(C.HandoverId);
        //销售明细表
        POS_SalesDetailWrite salesDetailWrite = new POS_SalesDetailWrite();
        // Declared outside the loop and looked up again for each detail from the same header
        // codes. Salesman code 1 wins, and code 2 is used only when code 1 is empty. When neither
        // is set it stays null and no bonus rows are written.
        POS_Staff bonus_staff = null;
        for (int i = 0; i < pos_salesDetails.size(); i++) {
            POS_SalesDetail detail = pos_salesDetails.get(i);
            detail.setId(SqlUtils.getUUID());
            detail.setSalesNo(order.getSalesNo());
            detail.setSalesId(order.getId());
            detail.setCreatedTime(order.getCreatedTime());
            detail.setSalesYear(order.getSalesYear());
            detail.setSalesMonth(order.getSalesMonth());
            detail.setSalesDate(order.getSalesDate());
            detail.setSalesType(order.getSalesType());
            // Quantity and amounts are negated line by line. ShopAmt copies the already negated
            // SalesAmt, and LineNo is renumbered from 1 in list order.
            detail.setSalesQty(-detail.getSalesQty());
            detail.setSalesAmt(-detail.getSalesAmt());
            detail.setShopAmt(detail.getSalesAmt());
            detail.setVIPDiscAmt(-detail.getVIPDiscAmt());
            detail.setSingleTTLDiscAmt(-detail.getSingleTTLDiscAmt());
            detail.setTTLDiscAmt(-detail.getTTLDiscAmt());
            detail.setDiscountAmt(-detail.getDiscountAmt());
            detail.setFullMarkdownAmt(-detail.getFullMarkdownAmt());
            detail.setSingleDiscAmt(-detail.getSingleDiscAmt());
            detail.setIsUpload(0);
            detail.setHandoverId(order.getHandoverId());
            detail.setLineNo(i + 1);
            // Each detail is inserted before its bonus row. A failed insert throws and leaves the
            // later details unprocessed.
            if (salesDetailWrite.insert(detail) == -1) {
                throw new RuntimeException("插入销售明细表失败");
            }

            //导购员
            if (!TextUtils.isEmpty(order.getSalesmanCode1())) {
                POS_StaffRead mPOS_StaffRead = new POS_StaffRead();
                bonus_staff = mPOS_StaffRead.staffCode(order.getSalesmanCode1());
            } else if (!TextUtils.isEmpty(order.getSalesmanCode2())) {
                POS_StaffRead mPOS_StaffRead = new POS_StaffRead();
                bonus_staff = mPOS_StaffRead.staffCode(order.getSalesmanCode2());
            }

            //提成
            if (order.getSalesType().compareTo(SalesType.V) == 0 && bonus_staff != null) {
                // SalesType was set to V above, so this block runs whenever a salesman staff
                // record was found.
                POS_SalesMan_Bonus mPOS_SalesMan_Bonus = new POS_SalesMan_Bonus();
                mPOS_SalesMan_Bonus.setId(SqlUtils.getUUID());
                mPOS_SalesMan_Bonus.setItemId(detail.getItemId());
                mPOS_SalesMan_Bonus.setItemName(detail.getItemName());
                mPOS_SalesMan_Bonus.setTransTime(order.getCreatedTime());
                mPOS_SalesMan_Bonus.setRemark(order.getRemark());
                mPOS_SalesMan_Bonus.setTransId(order.getId());
                mPOS_SalesMan_Bonus.setTransDate(order.getSalesDate());
                mPOS_SalesMan_Bonus.setTransType(order.getSalesType());
                mPOS_SalesMan_Bonus.setTransCode(order.getSalesNo());
                mPOS_SalesMan_Bonus.setTransDetailId(detail.getId());
                mPOS_SalesMan_Bonus.setSalesmanId(bonus_staff.getId());
                mPOS_SalesMan_Bonus.setSalesmanCode(bonus_staff.getStaffCode());
                mPOS_SalesMan_Bonus.setSalesmanName(bonus_staff.getStaffName());


                mPOS_SalesMan_Bonus.setDeductType(detail.getDeductType());
                mPOS_SalesMan_Bonus.setDeductValue(detail.getDeductValue());
                // RetailAmt is the unit sales price, rounded through MyDecimal.getMoney and parsed
                // back. Unlike the amounts it is not negated, because the price itself was not.
                mPOS_SalesMan_Bonus.setRetailAmt(Double.parseDouble(MyDecimal.getMoney(detail.getSalesPrice())));
                mPOS_SalesMan_Bonus.setRealSalesAmt(detail.getSalesAmt());
                mPOS_SalesMan_Bonus.setSalesQty(detail.getSalesQty());
                mPOS_SalesMan_Bonus.setCostPrice(detail.getCostPrice());

                // The bonus depends on DeductType and uses the negated line values. M: DeductValue
                // per unit, so 2 × qty -3 = -6. R: DeductValue percent of SalesAmt, so 10% of -50
                // = -5. A: the staff's SalesDeductRate percent of SalesAmt. B: that staff rate
                // applied to profit, where profit is SalesAmt minus CostPrice × SalesQty. C: the
                // line's DeductValue percent of that same profit. Any other type leaves DeductAmt
                // unset and only names the row.
                switch (detail.getDeductType()) {
                    //按金额
                    case M:
                        mPOS_SalesMan_Bonus.setDeductAmt(BigDecimalUtil.mul(detail.getDeductValue(), detail.getSalesQty()));
                        mPOS_SalesMan_Bonus.setDeductFormula(Decimal.getTD(mPOS_SalesMan_Bonus.getDeductValue()) + "x" + MyDecimal.getQty(mPOS_SalesMan_Bonus.getSalesQty()));
                        mPOS_SalesMan_Bonus.setDeductTypeName("按金额");
                        break;
                    //按销售价比例
                    case R:
                        mPOS_SalesMan_Bonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(detail.getDeductValue(), 100.0), detail.getSalesAmt()));
                        mPOS_SalesMan_Bonus.setDeductFormula(Decimal.getTD(mPOS_SalesMan_Bonus.getDeductValue()) + "%x" + MyDecimal.getQty(detail.getSalesAmt()));
                        mPOS_SalesMan_Bonus.setDeductTypeName("按商品售价比率");
                        break;
                    //按员工提成比例*销售价
                    case A:
                        mPOS_SalesMan_Bonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(bonus_staff.getSalesDeductRate(), 100.0), Double.parseDouble(MyDecimal.getMoney(detail.getSalesAmt()))));
                        mPOS_SalesMan_Bonus.setDeductFormula(Decimal.getTD(bonus_staff.getSalesDeductRate()) + "%x" + MyDecimal.getQty(detail.getSalesAmt()));
                        mPOS_SalesMan_Bonus.setDeductTypeName("按员工提成比例*销售价");
                        break;
                    case B:
                        mPOS_SalesMan_Bonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(bonus_staff.getSalesDeductRate(), 100.0), BigDecimalUtil.sub(detail.getSalesAmt(), BigDecimalUtil.mul(detail.getCostPrice(), detail.getSalesQty()))));
                        mPOS_SalesMan_Bonus.setDeductFormula(Decimal.getTD(bonus_staff.getSalesDeductRate()) + "%x" + BigDecimalUtil.sub(detail.getSalesAmt(), BigDecimalUtil.mul(detail.getCostPrice(), detail.getSalesQty())));
                        mPOS_SalesMan_Bonus.setDeductTypeName("按员工提成比例*利润");
                        break;
                    //商品利润比率
                    case C:
                        mPOS_SalesMan_Bonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(detail.getDeductValue(), 100.0), BigDecimalUtil.sub(detail.getSalesAmt(), BigDecimalUtil.mul(detail.getCostPrice(), detail.getSalesQty()))));
                        mPOS_SalesMan_Bonus.setDeductFormula(Decimal.getTD(detail.getDeductValue()) + "%x" + BigDecimalUtil.sub(detail.getSalesAmt(), BigDecimalUtil.mul(detail.getCostPrice(), detail.getSalesQty())));
                        mPOS_SalesMan_Bonus.setDeductTypeName("按商品利润比率");
                        break;
                    default:
                        mPOS_SalesMan_Bonus.setDeductTypeName("不提成");
                }
                // GainAmt is profit minus bonus. SalesAmt -50, CostPrice 30 and SalesQty -1 give a
                // profit of -50 - (-30) = -20, and a DeductAmt of -2 leaves a gain of -18.
                mPOS_SalesMan_Bonus.setGainAmt(BigDecimalUtil.sub(BigDecimalUtil.sub(detail.getSalesAmt(), BigDecimalUtil.mul(detail.getCostPrice(), detail.getSalesQty())), mPOS_SalesMan_Bonus.getDeductAmt()));

                if (bonusWrite.insert(mPOS_SalesMan_Bonus) == -1) {
                    throw new RuntimeException("插入导购员提成失败");
                }
            }

        }

        //销售支付明细
        POS_SalesPayWrite salesPayWrite = new POS_SalesPayWrite();
        StringBuilder payInfo = new StringBuilder();
        // Each pay row gets a new id, the void header's id, number and type name, and a negated
        // amount. payInfo collects one "name:amount;" entry per row, in list order.
        for (POS_SalesPay salesPay : pos_salesPays) {
            salesPay.setId(SqlUtils.getUUID());
            salesPay.setSalesId(order.getId());
            salesPay.setSalesNo(order.getSalesNo());
            salesPay.setSalesType(order.getSalesType().name());
            salesPay.setPayAmt(-salesPay.getPayAmt());
            salesPay.setCreatedTime(order.getCreatedTime());
            salesPay.setIsUpload(0);
            salesPay.setHandoverId(order.getHandoverId());
            if (salesPayWrite.insert(salesPay) == -1) {
                throw new RuntimeException("插入支付类型表");
            }
            payInfo.append(salesPay.getPayName());
            payInfo.append(":");
            payInfo.append(Decimal.getTwoDecimals(salesPay.getPayAmt()));
            payInfo.append(";");
        }
        order.setPOS_SalesPay(pos_salesPays);

        //交接班明细
        POS_HandoverDetailWrite mPOS_HandoverDetailWrite = new POS_HandoverDetailWrite();
        // One handover detail per pay row. It carries the already negated pay amount plus the void
        // header's amount, number and type, and is booked to the current shift held in C.
        for (POS_SalesPay salesPay : pos_salesPays) {
            POS_HandoverDetail mPOS_HandoverDetail = new POS_HandoverDetail();
            mPOS_HandoverDetail.setId(SqlUtils.getUUID());
            mPOS_HandoverDetail.setPayAmt(salesPay.getPayAmt());
            mPOS_HandoverDetail.setPayCode(salesPay.getPayCode());
            mPOS_HandoverDetail.setPayName(salesPay.getPayName());
            mPOS_HandoverDetail.setPayDate(order.getSalesDate());
            mPOS_HandoverDetail.setPayTime(order.getSalesTime());
            mPOS_HandoverDetail.setDocType(salesPay.getSalesType());
            mPOS_HandoverDetail.setDocAmt(order.getSalesAmt());
            mPOS_HandoverDetail.setDocId(order.getId());
            mPOS_HandoverDetail.setDocNo(order.getSalesNo());
            mPOS_HandoverDetail.setLastUpdateBy(order.getLastUpdateBy());
            mPOS_HandoverDetail.setCreatedBy(order.getCreatedBy());
            mPOS_HandoverDetail.setCreatedTime(order.getCreatedTime());
            mPOS_HandoverDetail.setLastUpdateBy(order.getLastUpdateBy());
            mPOS_HandoverDetail.setStoreId(C.StoreId);
            mPOS_HandoverDetail.setHandoverId(C.HandoverId);
            mPOS_HandoverDetail.setHandoverCode(C.HandoverCode);
            if (mPOS_HandoverDetailWrite.insert(mPOS_HandoverDetail) == -1) {
                throw new RuntimeException("插入交接班明细表失败");
            }
        }

        // PayInfo can be set only after the pay loop has built it, and it must be set before the
        // header insert for it to be stored.
        order.setPayInfo(payInfo.toString());
        //销售主表
        POS_SalesHWrite salesHWrite = new POS_SalesHWrite();
        // The header goes in last, after all of its child rows.
        if (salesHWrite.insert(order) == -1) {
            throw new RuntimeException("插入销售表失败");
        }
        // The stock step receives the negated details. Its returned item ids are ignored here, so
        // unlike sales() no item broadcast follows a void.
        new FrontService().sales_stock(pos_salesDetails, order);
        Message message = handler.obtainMessage();
        message.obj = order;
        message.what = 200;
        handler.sendMessage(message);
        // The void print task opens the cash drawer with no check. It prints the receipt with no
        // point ledger, as a non-reprint, using the global C.isReceiptPrinter instead of a
        // per-call flag.
        C.printPool.execute(new Runnable() {
            @Override
            public void run() {
                PrintTask mPrintTask = new PrintTask(MyApp.getContext());
                //打开钱箱
                mPrintTask.openCashbox(0,128,128);
                //小票
                PrintUtils.sales(MyApp.getContext(),order, pos_salesDetails, pos_salesPays, null, false,C.isReceiptPrinter);

            }
        });
    }

    /**
     * Saves a point-exchange rule and links it to the checked items. An empty id means a new rule:
     * it gets a UUID, creator fields and the store from C.posStaff, and is inserted. Otherwise
     * only the update fields are stamped, and an update matching no row throws. Existing detail
     * rows are matched to checked items by item id and unmatched items get new details. Details
     * for items that are not checked are left untouched.
     */
    @Override
    public void pointRule(Handler handler, POS_CustExRule pos_custExRule, List<POS_CustExRuleDetail> existingMark, List<POS_Item> checkedItem, boolean overlay) {
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        //积分规则表
        POS_CustExRuleWrite mPOS_CustExRuleWrite = new POS_CustExRuleWrite();
        if (TextUtils.isEmpty(pos_custExRule.getId())) {
            pos_custExRule.setId(SqlUtils.getUUID());
            pos_custExRule.setCreatedBy(C.posStaff.getId());
            pos_custExRule.setLastUpdateBy(C.posStaff.getId());
            pos_custExRule.setCreatedTime(now);
            pos_custExRule.setLastUpdateTime(now);
            pos_custExRule.setStoreId(C.posStaff.getStoreId());
            if (mPOS_CustExRuleWrite.insert(pos_custExRule) == -1) {
                throw new RuntimeException("POS_CustExRule表插入报错");
            }
        } else {
            pos_custExRule.setLastUpdateBy(C.posStaff.getId());
            pos_custExRule.setLastUpdateTime(now);
            if (mPOS_CustExRuleWrite.update(pos_custExRule) == 0) {
                throw new RuntimeException("POS_CustExRule表更新报错");
            }
        }

        //积分规则明细表
        POS_CustExRuleDetailWrite mPOS_CustExRuleDetailWrite = new POS_CustExRuleDetailWrite();

        // Keyed by item id. If existingMark holds two rows for one item, the later row wins.
        Map<String, POS_CustExRuleDetail> mMap = new HashMap<>();
        for (POS_CustExRuleDetail detail : existingMark) {
            mMap.put(detail.getItemId(), detail);
        }
        //遍历前台选中的item
        for (POS_Item item : checkedItem) {
            POS_CustExRuleDetail mark = mMap.get(item.getId());
            //不存在则新增
            if (mark == null) {
                POS_CustExRuleDetail custExRuleDetail = new POS_CustExRuleDetail();
                custExRuleDetail.setId(SqlUtils.getUUID());
                custExRuleDetail.setCreatedBy(C.posStaff.getId());
                custExRuleDetail.setLastUpdateBy(C.posStaff.getId());
                custExRuleDetail.setCreatedTime(now);
                custExRuleDetail.setLastUpdateTime(now);
                custExRuleDetail.setStoreId(C.posStaff.getStoreId());
                custExRuleDetail.setItemId(item.getId());
                custExRuleDetail.setExRuleId(pos_custExRule.getId());
                custExRuleDetail.setRemark(pos_custExRule.getRemark());
                custExRuleDetail.setIsUpload(0);

                if (mPOS_CustExRuleDetailWrite.insert(custExRuleDetail) == -1) {
                    throw new RuntimeException("POS_CustExRuleDetail 表插入报错");
                }
            } else {
                // For an existing detail, the in-memory row is refreshed with the current rule,
                // remark and times, CreatedTime included. It is written only when overlay is true
                // or the row was logically deleted, and writing it also clears IsDelete. Otherwise
                // the stored row keeps its previous values.
                mark.setLastUpdateBy(C.posStaff.getId());
                mark.setCreatedTime(now);
                mark.setLastUpdateTime(now);
                mark.setExRuleId(pos_custExRule.getId());
                mark.setRemark(pos_custExRule.getRemark());
                mark.setIsUpload(0);
                if (overlay || mark.isDelete()) {
                    mark.setIsDelete(0);
                    if (mPOS_CustExRuleDetailWrite.update(mark) == 0) {
                        throw new RuntimeException("POS_CustExRuleDetail 表更新报错");
                    }
                }
            }
        }

        Message message = handler.obtainMessage();
        message.what = 200;
        handler.sendMessage(message);
    }

    /**
     * For each rule, its detail rows and then the rule itself are logically deleted by id, and
     * what 200 follows. IsUpload is set only on the in-memory rule object, which neither delete
     * call receives.
     */
    @Override
    public void deleteRule(Handler handler, List<POS_CustExRule> pos_custExRules) {
        POS_CustExRuleDetailWrite mExRuleDetailWrite = new POS_CustExRuleDetailWrite();
        POS_CustExRuleWrite mExRuleWrite = new POS_CustExRuleWrite();
        for (POS_CustExRule pos_custExRule : pos_custExRules) {
            pos_custExRule.setIsUpload(0);
            mExRuleDetailWrite.logically_deleteExRuleId(pos_custExRule.getId());
            mExRuleWrite.logically_delete(pos_custExRule.getId());
        }
        Message message = handler.obtainMessage();
        message.what = 200;
        handler.sendMessage(message);
    }

    /**
     * No id is assigned here, so the header is inserted with whatever id it carries. Each
     * promotion item copies that id, plus the header's code, store, reduction item type and
     * timestamps. A null item list inserts only the header. initValid runs on both readers after
     * all rows are written, and what 200 returns the header.
     */
    @Override
    public void addProm(POS_PromH order, List<POS_PromItem> items, Handler handler) {
        //插入促销活动主表
        POS_PromHWrite posPromHWrite = new POS_PromHWrite();
        if (posPromHWrite.insert(order) == -1) {
            throw new RuntimeException("插入主表失败 ");
        }

        //插入促销活动明细表
        if (items != null) {
            POS_PromItemWrite posPromItemWrite = new POS_PromItemWrite();
            for (POS_PromItem item : items) {
                item.setId(SqlUtils.getUUID());
                item.setStoreId(order.getStoreId());
                item.setItemType(order.getReductItemType());
                item.setPromId(order.getId());
                item.setPromCode(order.getPromCode());
                item.setCreatedTime(order.getCreatedTime());
                item.setLastUpdateTime(order.getLastUpdateTime());
                if (posPromItemWrite.insert(item) == -1) {
                    throw new RuntimeException("插入明细表失败 ");
                }
            }

        }

        new POS_PromHRead().initValid();
        new POS_PromItemRead().initValid();

        Message message = handler.obtainMessage();
        message.what = 200;
        message.obj = order;
        handler.sendMessage(message);
    }

    /**
     * Creates or updates an item and the rows tied to its type. N items get a stock row and an
     * opening ledger row, G items get component rows, and an update to type S removes the stock
     * row. A null handler skips the final message; importItem calls it that way.
     */
    @Override
    public void item(POS_Item item, POS_Stock pos_stock, List<POS_ItemCommeal> pos_ItemCommeals, boolean isNew, boolean initStock, Handler handler) {

        if (pos_stock != null) {
            pos_stock.setQty(0);
            pos_stock.setGitQty(0);
        }
        //是否上传服务器
        item.setIsUpload(0);
        POS_ItemWrite posItemWrite = new POS_ItemWrite();
        POS_ItemCommealWrite posItemCommealWrite = new POS_ItemCommealWrite();
        POS_StockWrite posStockWrite = new POS_StockWrite();
        POS_CategoryRead posCategoryRead = new POS_CategoryRead();

        Date date = new Date();
        String now = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");

        // The LastUpdateBy of component rows takes C.StoreId, while the item's own LastUpdateBy
        // takes the staff id.
        if (pos_ItemCommeals != null) {
            for (POS_ItemCommeal itemCommeal : pos_ItemCommeals) {
                itemCommeal.setIsUpload(0);
                itemCommeal.setLastUpdateBy(C.StoreId);
                itemCommeal.setLastUpdateTime(now);
            }
        }


        item.setLastUpdateBy(C.posStaff.getId());
        item.setLastUpdateTime(now);
        if (isNew) {
            item.setCreatedTime(now);
            item.setCreatedBy(C.posStaff.getId());
            item.setStoreId(C.StoreId);
            if (posItemWrite.insert(item) == -1) {
                throw new RuntimeException("添加商品失败");
            }
            // EventBus message 2 is posted right after the item row is written, before any stock
            // or component rows.
            EventBus.getDefault().post(new EventBusMessage<>(2));
            switch (item.getItemType()) {
                //普通商品
                case N:
                    // For N items pos_stock must be non-null here. A -1 result throws after the
                    // item row has already been inserted.
                    if (posStockWrite.insert(pos_stock) == -1) {
                        throw new RuntimeException("添加库存失败");
                    }
                    if (item.getInitStock() > 0) {
                        POS_StockLedger pos_stockLedger = new POS_StockLedger();
                        pos_stockLedger.setPosItem(item);
                        pos_stockLedger.setId(SqlUtils.getUUID());
                        pos_stockLedger.setUnitName(item.getPOS_Unit().getUnitName());
                        pos_stockLedger.setCateName(posCategoryRead.cateName(item.getCategoryId()));
                        pos_stockLedger.setQty(item.getInitStock());
                        pos_stockLedger.setTransType(SalesType.I);
                        pos_stockLedger.setTransTime(now);
                        pos_stockLedger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
                        pos_stockLedger.setCreatedTime(now);
                        pos_stockLedger.setTransNo(SqlUtils.salesNo(SalesType.I, date));
                        pos_stockLedger.setCreatedBy(C.posStaff.getId());
                        if (new POS_StockLedgerWrite().insert(pos_stockLedger) == -1) {
                            throw new RuntimeException("添加库存明细表失败");
                        }
                    }
                    break;
                //组合商品
                case G:
                    // G items need a non-null component list. Each component gets the new item as
                    // its parent.
                    for (POS_ItemCommeal itemCommeal : pos_ItemCommeals) {
                        itemCommeal.setPItemId(item.getId());
                        if (posItemCommealWrite.insert(itemCommeal) == -1) {
                            throw new RuntimeException("添加组合商品失败");
                        }
                    }
                    break;
                default:
            }

        } else {
            // On the update path, an update that matches no row throws.
            if (posItemWrite.update(item) == 0) {
                throw new RuntimeException("更新商品失败");
            }
            EventBus.getDefault().post(new EventBusMessage<>(2));
            switch (item.getItemType()) {
                //普通商品
                case N:
                    if (pos_stock != null) {
                        // Any exception in this block is caught and dropped, including a failed
                        // ledger insert, and the stock insert result is not checked, so a failure
                        // here still ends with what 200. The ledger row is written only when the
                        // initStock argument is true.
                        try {
                            if(initStock){
                                POS_StockLedger pos_stockLedger = new POS_StockLedger();
                                pos_stockLedger.setPosItem(item);
                                pos_stockLedger.setId(SqlUtils.getUUID());
                                pos_stockLedger.setUnitName(item.getPOS_Unit().getUnitName());
                                pos_stockLedger.setCateName(posCategoryRead.cateName(item.getCategoryId()));
                                pos_stockLedger.setQty(item.getInitStock());
                                pos_stockLedger.setTransType(SalesType.I);
                                pos_stockLedger.setTransTime(now);
                                pos_stockLedger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
                                pos_stockLedger.setCreatedTime(now);
                                pos_stockLedger.setTransNo(SqlUtils.salesNo(SalesType.I, date));
                                pos_stockLedger.setCreatedBy(C.posStaff.getId());
                                if (new POS_StockLedgerWrite().insert(pos_stockLedger) == -1) {
                                    throw new RuntimeException("添加库存明细表失败");
                                }
                            }

                            posStockWrite.insert(pos_stock);
                        }catch (Exception e){
                        }

                    }

                    break;
                //组合商品
                case G:
                    POS_ItemCommealRead posItemCommealRead = new POS_ItemCommealRead();
                    List<POS_ItemCommeal> itemCommeals = posItemCommealRead.PItemId(item.getId());
                    // A single check covers the whole list. If the item already has any component
                    // rows, every incoming component is updated, and an update matching nothing
                    // throws. If it has none, all incoming components are inserted.
                    boolean isUpdate = !(itemCommeals == null || itemCommeals.size() == 0);
                    for (POS_ItemCommeal itemCommeal : pos_ItemCommeals) {
                        itemCommeal.setPItemId(item.getId());
                        if (isUpdate) {
                            if (posItemCommealWrite.update(itemCommeal) == 0) {
                                throw new RuntimeException("更新组合商品失败");
                            }
                        } else {
                            if (posItemCommealWrite.insert(itemCommeal) == -1) {
                                throw new RuntimeException("更新组合商品失败");
                            }
                        }
                    }
                    break;
                case S:
                    // When the item is changed to type S, the stock row is deleted by the id of
                    // the passed stock object.
                    if (pos_stock != null) {
                        posStockWrite.deleteId(pos_stock.getId());
                    }
                    break;
                default:
            }

            // ACTION_ITEM_UPDATE carrying the item is posted only on the update path.
            MessageEvent messageEvent = new MessageEvent("ACTION_ITEM_UPDATE", item);
            EventBus.getDefault().post(messageEvent);
        }

        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = item;
            handler.sendMessage(message);
        }
    }

    /**
     * Imports items keyed by item code. On entry each item's UnitId holds a unit name, which is
     * resolved or created and then replaced by the unit's id. A new code goes through item() as an
     * insert; a known code is merged into the stored item and updated. what 202 is sent once,
     * after all items.
     */
    @Override
    public void importItem(List<POS_Item> pos_items, Handler handler) {
        Date date = new Date();
        POS_ItemRead posItemRead = new POS_ItemRead();
        POS_UnitRead posUnitRead = new POS_UnitRead();
        POS_UnitWrite posUnitWrite = new POS_UnitWrite();
        for (POS_Item item : pos_items) {
            item.setIsUpload(0);
            // An empty unit name is looked up as "*".
            POS_Unit pos_unit = posUnitRead.mapName(TextUtils.isEmpty(item.getUnitId()) ? "*" : item.getUnitId());

            if (pos_unit == null) {
                String id = SqlUtils.getUUID();
                // A new unit's code is the current maximum code plus one, so a maximum of 7 gives
                // "8". The result of the unit insert is not checked.
                String unitCode = (posUnitRead.maxUnitCode() + 1) + "";
                pos_unit = new POS_Unit();
                pos_unit.setId(id);
                pos_unit.setUnitCode(unitCode);
                pos_unit.setStoreId(C.StoreId);
                pos_unit.setUnitName(item.getUnitId());
                pos_unit.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                pos_unit.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                pos_unit.setLastUpdateBy(C.posStaff.getId());
                pos_unit.setCreatedBy(C.posStaff.getId());
                posUnitWrite.insert(pos_unit);
            }
            item.setUnitId(pos_unit.getId());

            POS_Item mPOS_Item = posItemRead.getItemCode(item.getItemCode());
            if (mPOS_Item == null) {
                POS_Stock mPOS_Stock = null;
                // A stock object is built only for N items, using the item's own id as its id.
                // item() then zeroes its Qty.
                if (ItemType.N.equals(item.getItemType())) {
                    mPOS_Stock = new POS_Stock();
                    mPOS_Stock.setId(item.getId());
                    mPOS_Stock.setStoreId(item.getStoreId());
                    mPOS_Stock.setItemId(item.getId());
                    mPOS_Stock.setItemCode(item.getItemCode());
                    mPOS_Stock.setQty(item.getInitStock());
                }
                //新增
                item(item, mPOS_Stock, new ArrayList<POS_ItemCommeal>(), true, false, null);
            } else {
                mPOS_Item.setIsUpload(0);
                // setPos_item copies the imported values onto the stored row, which keeps its id.
                // The item is undeleted and passed to item() with no stock object, so a re-import
                // changes neither stock nor ledger.
                mPOS_Item.setPos_item(item);
                mPOS_Item.setIsDelete(false);
                mPOS_Item.setLastUpdateBy(C.posStaff.getId());
                mPOS_Item.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                //更新
                item(mPOS_Item, null, new ArrayList<POS_ItemCommeal>(), false, false, null);
            }
        }
        posUnitRead.initMap();
        Message message = handler.obtainMessage();
        message.what = 202;
        message.obj = "导入成功";
        handler.sendMessage(message);
    }

    /**
     * Logically deletes items together with their component links, and deletes their barcodes. A
     * stock-tracked N item with non-zero stock first gets a PD ledger row of minus that quantity:
     * stock 5 posts -5 and stock -2 posts +2. what 201 returns the same array.
     */
    @Override
    public void deleteItem(Handler handler, POS_Item... posItems) {
        POS_StockRead posStockRead = new POS_StockRead();
        POS_ItemWrite posItemWrite = new POS_ItemWrite();
        POS_ItemBarcodeWrite itemBarcodeWrite = new POS_ItemBarcodeWrite();
        POS_ItemCommealWrite posItemCommealWrite = new POS_ItemCommealWrite();
        POS_ItemCommealRead posItemCommealRead = new POS_ItemCommealRead();
        //处理商品
        for (POS_Item item : posItems) {
            item.setIsUpload(0);
            // Component rows in which this item is a component are logically deleted by item id,
            // once for each row found.
            List<POS_ItemCommeal> posItemCommeals = posItemCommealRead.getItemCommealsByItemId(item.getId());
            if (posItemCommeals != null && posItemCommeals.size() != 0) {
                for (POS_ItemCommeal posItemCommeal : posItemCommeals) {
                    posItemCommealWrite.logically_deleteItemId(posItemCommeal.getItemId());
                }
            }
            if (ItemType.N.compareTo(item.getItemType()) == 0) {
                POS_Stock posStock = posStockRead.getItemId(item.getId());
                if (posStock != null) {
                    double qty = posStock.getQty();
                    //扣减库存
                    if (item.isStock() && qty != 0) {
                        Date date = new Date();
                        String now = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");
                        POS_StockLedger detailPC = new POS_StockLedger();
                        detailPC.setPosItem(item);
                        detailPC.setId(SqlUtils.getUUID());
                        detailPC.setItemId(item.getId());
                        detailPC.setItemCode(item.getItemCode());
                        detailPC.setStoreId(C.posStaff.getStoreId());
                        detailPC.setCreatedBy(C.posStaff.getId());
                        detailPC.setLastUpdateBy(C.posStaff.getId());
                        detailPC.setCreatedTime(now);
                        detailPC.setTransTime(now);
                        detailPC.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
                        detailPC.setTransType(SalesType.PD);
                        detailPC.setQty(-qty);
                        detailPC.setRemark("删除商品时系统自动生成的盘点单,商品条码:" + item.getItemCode() + "原有库存:[" + qty + "]");
                        if (new POS_StockLedgerWrite().insert(detailPC) == -1) {
                            throw new RuntimeException("插入库存明细表失败");
                        }
                    }
                }
            } else if (ItemType.G.compareTo(item.getItemType()) == 0) {
                // For a G item, the rows that list it as parent are logically deleted.
                posItemCommealWrite.logically_deletePItemId(item.getId());
            }
            itemBarcodeWrite.deleteItemId(item.getId());
            posItemWrite.logically_delete(item.getId());
        }
        Message message = handler.obtainMessage();
        message.obj = posItems;
        message.what = 201;
        handler.sendMessage(message);
    }

    /**
     * Moves items to category Id. Only items not already there are updated, and an update matching
     * no row throws. The move is then mirrored in the static ItemGridFragment.pos_itemMap lists.
     * what 255 returns the whole input list, moved or not.
     */
    @Override
    public void moveItemCategory(List<POS_Item> posItems, String Id, Handler handler) {
        POS_ItemWrite mPOS_ItemWrite = new POS_ItemWrite();
        //存储修改了位置的商品的id,原位置id
        Map<POS_Item, String> parameter = new HashMap<>();
        String oldCategoryId;
        for (POS_Item item : posItems) {
            item.setIsUpload(0);
            // Read before the category is overwritten, so the grid list the item came from can
            // still be found.
            oldCategoryId = item.getCategoryId();
            if (Id.equals(item.getCategoryId())) {
                continue;
            } else {
                item.setCategoryId(Id);
                item.setIsUpload(0);
                if (mPOS_ItemWrite.update(item) == 0) {
                    throw new RuntimeException("更新商品失败");
                }
                // The map key is the item object itself, so the loop below depends on POS_Item's
                // equals and hashCode. Both the old and the new category id must already be keys
                // in pos_itemMap.
                parameter.put(item, oldCategoryId);
            }
        }
        //移动位置
        for (POS_Item item : parameter.keySet()) {
            //从原位置删除
            ItemGridFragment.pos_itemMap.get(parameter.get(item)).remove(item);
            //把修改位置后的商品添加到刷新后的位置
            ItemGridFragment.pos_itemMap.get(item.getCategoryId()).add(item);
        }
        Message message = handler.obtainMessage();
        message.what = 255;
        message.obj = posItems;
        handler.sendMessage(message);
    }

    /**
     * For each ledger row, the item is read by its ItemId to fill in the display item, unit name
     * and category name. Every ItemId must therefore name an existing item that has a unit. A
     * failed insert throws and leaves the later rows unwritten.
     */
    @Override
    public void stockLedger(Handler handler, POS_StockLedger... ledgers) {
        POS_ItemRead posItemRead = new POS_ItemRead();
        POS_CategoryRead posCategoryRead = new POS_CategoryRead();
        POS_StockLedgerWrite posStockLedgerWrite = new POS_StockLedgerWrite();
        for (POS_StockLedger ledger : ledgers) {
            POS_Item posItem = posItemRead.id(ledger.getItemId());
            ledger.setPosItem(posItem);
            ledger.setUnitName(posItem.getPOS_Unit().getUnitName());
            ledger.setCateName(posCategoryRead.cateName(posItem.getCategoryId()));
            ledger.setCreatedBy(C.posStaff.getId());
            ledger.setLastUpdateBy(C.posStaff.getId());
            ledger.setIsUpload(0);
            if (posStockLedgerWrite.insert(ledger) == -1) {
                throw new RuntimeException("添加库存明细表失败");
            }
        }
        Message message = handler.obtainMessage();
        message.what = 200;
        handler.sendMessage(message);
    }

    /**
     * Saves list order as SortNo, starting at 0. Update results are not checked and the handler
     * gets no message. sortNoUnit does the same for units.
     */
    @Override
    public void sortPOS_Item(List<POS_Item> posItems, Handler handler) {
        POS_ItemWrite mPOS_ItemWrite = new POS_ItemWrite();
        for (int i = 0; i < posItems.size(); i++) {
            POS_Item item = posItems.get(i);
            item.setIsUpload(0);
            item.setSortNo(i);
            mPOS_ItemWrite.update(item);
        }
    }

    @Override
    public void sortNoUnit(List<POS_Unit> posUnits, Handler handler) {
        POS_UnitWrite mPOS_UnitWrite = new POS_UnitWrite();
        for (int i = 0; i < posUnits.size(); i++) {
            POS_Unit unit = posUnits.get(i);
            unit.setIsUpload(0);
            unit.setSortNo(i);
            mPOS_UnitWrite.update(unit);
        }
    }

    /**
     * Redeems points through FrontService: the balance update, the exchange detail inserts and the
     * stock step run in that order. No handler reply is sent.
     */
    @Override
    public void vipCustex(POS_Customer pos_customer, int Point, List<POS_CustExItemDetail> detail) {
        FrontService mFrontService = new FrontService();
        //修改会员表
        mFrontService.updatePOS_CustPointBalance(pos_customer, Point);
        //插入兑换积分明细表
        mFrontService.insertPOS_CustExItemDetails(detail);
        //遍历商品明细表，处理库存
        mFrontService.custex_stock(detail);
    }

    /**
     * Records a purchase-type document. For each detail line it may recompute the item's weighted
     * purchase price and write a stock ledger row, and it inserts every detail. Then an optional
     * old header is updated and the new header inserted. Items whose price changed are broadcast,
     * and what 200 returns the header.
     */
    @Override
    public void purchase(Handler handler, POS_PurchaseH posPurchaseH, List<POS_PurchaseDetail> purchaseDetailList,POS_PurchaseH oldPurchaseH) {
        POS_PurchaseDetailWrite posPurchaseDetailWrite = new POS_PurchaseDetailWrite();
        POS_PurchaseHWrite posPurchaseHWrite = new POS_PurchaseHWrite();
        POS_StockLedgerWrite posStockLedgerWrite = new POS_StockLedgerWrite();
        POS_StockRead posStockRead = new POS_StockRead();
        POS_ItemWrite posItemWrite = new POS_ItemWrite();
        POS_Item pos_Item;
        posPurchaseH.setStoreId(C.posStaff.getStoreId());
        posPurchaseH.setId(SqlUtils.getUUID());

        // Collects the ids of items whose purchase price is rewritten, for the broadcast after the
        // headers are saved.
        ArrayList<String> strings = new ArrayList<>();

        for (POS_PurchaseDetail p : purchaseDetailList) {
            //生成主键,关联主表信息
            p.setId(SqlUtils.getUUID());
            p.setPurchaseH(posPurchaseH);
            pos_Item = p.getPOS_Item();
            //明细商品备注为空就把主表的备注给值过去
            if(TextUtils.isEmpty(p.getRemark())){
                p.setRemark(posPurchaseH.getRemark());
            }
            // Price and ledger work happens only for PR, RO, IN or OUT documents and only for
            // stock-tracked items. Other lines are inserted as details and nothing more.
            if (posPurchaseH.getPurchaseType().compareTo(SalesType.PR) == 0
                    || posPurchaseH.getPurchaseType().compareTo(SalesType.RO) == 0
                    || posPurchaseH.getPurchaseType().compareTo(SalesType.IN) == 0
                    || posPurchaseH.getPurchaseType().compareTo(SalesType.OUT) == 0) {
                //是否为库存商品
                if (pos_Item.isStock()) {
                    //更新进货价
                    if (pos_Item.getPurchasePrice() != p.getPrice() || p.getFreeQty() != 0) {
                        // Reached when the line price differs from the item's price, compared
                        // exactly as doubles, or when the line includes free goods.
                        POS_Stock posStock = posStockRead.getItemId(p.getItemId());
                        double purchasePrice;
                        try {
                            //进货金额  +  库存 * 成本价
                            double t1;
                            //进货数量      +/-     赠品数量
                            double t2;
                            //退货
                            if (posPurchaseH.getPurchaseType().compareTo(SalesType.RO) == 0) {
                                //应该是-进货数量  -  赠品数量
                                t2 = -p.getQty() - p.getFreeQty();
                                //进货金额
                                t1 = -p.getTTLAmt() + (posStock.getQty() * pos_Item.getPurchasePrice());
                            } else {
                                t2 = p.getQty() + p.getFreeQty();
                                t1 = p.getTTLAmt() + (posStock.getQty() * pos_Item.getPurchasePrice());
                            }
                            // New price = (line amount + stock × old price) / (line qty + free qty
                            // + stock), to two decimals. Example: stock 10 at 5.00 receiving 10
                            // for 70.00 plus 2 free gives (70 + 50) / 22 = 5.45. For RO the line
                            // terms are negated: returning 2 for 10.00 from that same stock gives
                            // (-10 + 50) / 8 = 5.00.
                            purchasePrice = BigDecimalUtil.div(t1, (t2 + posStock.getQty()), 2);
                        } catch (Exception ex) {
                            // Any exception in the calculation, such as a missing stock row, falls
                            // back to the line price.
                            purchasePrice = p.getPrice();
                        }
                        pos_Item.setLastUpdateTime(posPurchaseH.getCreatedTime());
                        pos_Item.setPurchasePrice(purchasePrice);
                        //更新组合商品
                        if (pos_Item.getIsMultiPackage() == 0) {
                            // When IsMultiPackage is 0, each component row naming this item sets
                            // its parent's purchase price to ItemQty × the new price, so 3 × 5.45
                            // = 16.35. These parent updates are not checked.
                            POS_ItemCommealRead itemCommealRead = new POS_ItemCommealRead();
                            List<POS_ItemCommeal> itemCommeals = itemCommealRead.getItemCommealsByItemId(pos_Item.getId());

                            if (itemCommeals != null && itemCommeals.size() != 0) {
                                for (POS_ItemCommeal itemCommeal : itemCommeals) {
                                    double itemQty = itemCommeal.getItemQty();
                                    POS_Item posItem1 = new POS_ItemRead().getId(itemCommeal.getPItemId());
                                    posItem1.setPurchasePrice(BigDecimalUtil.mul(itemQty, purchasePrice));
                                    posItem1.setLastUpdateTime(posPurchaseH.getCreatedTime());
                                    new POS_ItemWrite().update(posItem1);
                                }
                            }
                        }

                        // The item's own price is saved after its parents have been updated; an
                        // update matching no row throws.
                        if (posItemWrite.updatePurchasePrice(pos_Item) == 0) {
                            throw new RuntimeException("商品更新进货价失败");
                        }
                        strings.add(pos_Item.getId());
                    }

                    //库存明细表(item_id,qty:stock变动,remark)
                    POS_StockLedger posStockLedger = new POS_StockLedger();
                    // The ledger row reuses the detail id as its own id. It is written for every
                    // stock-tracked line of these types, whether or not the price changed.
                    posStockLedger.setPosItem(pos_Item);
                    posStockLedger.setId(p.getId());
                    posStockLedger.setItemId(p.getItemId());
                    posStockLedger.setItemCode(p.getItemCode());
                    posStockLedger.setStoreId(C.posStaff.getStoreId());
                    posStockLedger.setCreatedBy(C.posStaff.getId());
                    posStockLedger.setLastUpdateBy(C.posStaff.getId());
                    posStockLedger.setCreatedTime(posPurchaseH.getCreatedTime());
                    posStockLedger.setTransId(p.getPurchaseId());
                    posStockLedger.setTransNo(posPurchaseH.getPurchaseCode());
                    posStockLedger.setTransTime(posPurchaseH.getCreatedTime());
                    // TransDate is the date part of CreatedTime, the text before its first space.
                    posStockLedger.setTransDate(posPurchaseH.getCreatedTime().split(" ")[0]);
                    //进货
                    if (posPurchaseH.getPurchaseType().compareTo(SalesType.PR) == 0) {
                        // Only PR adds stock, as qty plus free qty. RO, IN and OUT all post minus
                        // that sum with type RO.
                        posStockLedger.setQty(p.getQty() + p.getFreeQty());
                        posStockLedger.setTransType(SalesType.PR);
                    }
                    //退货
                    else {
                        posStockLedger.setQty(-p.getQty() - p.getFreeQty());
                        posStockLedger.setTransType(SalesType.RO);
                    }
                    posStockLedger.setRemark(p.getRemark());
                    if (posStockLedgerWrite.insert(posStockLedger) == -1) {
                        throw new RuntimeException("插入库存明细表失败");
                    }
                }
            }
            // Every detail line is inserted, stock-tracked or not.
            if (posPurchaseDetailWrite.insert(p) == -1) {
                throw new RuntimeException("插入采购明细表失败");
            }

        }

        // The old header, when one is given, is updated before the new one is inserted. The new
        // header goes in only after all of its detail lines.
        if(oldPurchaseH != null && posPurchaseHWrite.update(oldPurchaseH) == 0){
            throw new RuntimeException("更新采购表失败");
        }
        if (posPurchaseHWrite.insert(posPurchaseH) == -1) {
            throw new RuntimeException("插入采购表失败");
        }

        // Each changed item is re-read and broadcast the same way as in sales().
        if(strings.size() > 0){
            POS_ItemRead  posItemRead = new POS_ItemRead();
            for(String id : strings){
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                POS_Item posItem =  posItemRead.id(id);
                intent.putExtra("data",posItem);
                intent.putExtra("data2",posItem.getCategoryId());
                LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(intent);
            }
        }

        Message message = handler.obtainMessage();
        message.what = 200;
        message.obj = posPurchaseH;
        handler.sendMessage(message);

    }

    /**
     * Same shape as purchase(), for stock in/out documents with no free goods and no old header.
     * Detail lines get ids, the item code and the item's price before any change. Prices may be
     * recomputed and ledger rows written, then the details and the header are inserted, changed
     * items are broadcast, and what 200 is returned.
     */
    @Override
    public void outIn(Handler handler, POS_STKOutInH posOutInH, List<POS_STKOutInDetail> posOutInDetails) {
        POS_STKOutInDetailWrite posSTKOutInDetailWrite = new POS_STKOutInDetailWrite();
        POS_STKOutInHWrite posOutInHWrite = new POS_STKOutInHWrite();
        POS_StockLedgerWrite posStockLedgerWrite = new POS_StockLedgerWrite();
        POS_StockRead posStockRead = new POS_StockRead();
        POS_ItemWrite posItemWrite = new POS_ItemWrite();
        POS_Item pos_Item;
        posOutInH.setStoreId(C.posStaff.getStoreId());
        posOutInH.setId(SqlUtils.getUUID());
        ArrayList<String> strings = new ArrayList<>();

        for (POS_STKOutInDetail p : posOutInDetails) {
            p.setId(SqlUtils.getUUID());
            p.setPOS_STKOutInH(posOutInH);
            //生成主键,关联主表信息
            pos_Item = p.getPosItem();
            // OrgPurchsePrice keeps the item's price from before this document could change it.
            p.setOrgPurchsePrice(pos_Item.getPurchasePrice());
            p.setItemCode(pos_Item.getItemCode());
            if(TextUtils.isEmpty(p.getRemark())){
                p.setRemark(posOutInH.getRemark());
            }
            if (posOutInH.getOutInType().compareTo(SalesType.PR) == 0
                    ||posOutInH.getOutInType().compareTo(SalesType.RO) == 0
                    ||posOutInH.getOutInType().compareTo(SalesType.IN) == 0
                    ||posOutInH.getOutInType().compareTo(SalesType.OUT) == 0) {
                //是否为库存商品
                if (pos_Item.isStock()) {
                    //更新进货价
                    if (pos_Item.getPurchasePrice() != p.getPrice()) {
                        // Reached only when the line price differs from the item's price; free
                        // quantity plays no part here.
                        POS_Stock posStock = posStockRead.getItemId(p.getItemId());
                        BigDecimal purchasePrice = new BigDecimal(0);
                        try {
                            double t1;
                            double t2;
                            if(posOutInH.getOutInType().compareTo(SalesType.OUT) == 0){
                                t2 = -p.getQty();
                                t1 = -p.getTTLAmt() + posStock.getQty() * pos_Item.getPurchasePrice();
                            }else{
                                t2 = p.getQty();
                                t1 = p.getTTLAmt() + posStock.getQty() * pos_Item.getPurchasePrice();
                            }
                            // New price = (line amount + stock × old price) / (line qty + stock),
                            // rounded half-up to two decimals, with OUT negating the line terms.
                            // Example: stock 10 at 5.00 taking in 5 for 30.00 gives 80 / 15 =
                            // 5.33. A zero divisor or a missing stock row throws inside the try,
                            // and the line price is used instead.
                            purchasePrice = BigDecimal.valueOf(t1).divide(BigDecimal.valueOf(t2 + posStock.getQty()), 2, BigDecimal.ROUND_HALF_UP);
                        } catch (Exception ex) {
                            purchasePrice = new BigDecimal(p.getPrice());
                        }
                        pos_Item.setLastUpdateTime(posOutInH.getCreatedTime());
                        pos_Item.setPurchasePrice(purchasePrice.doubleValue());
                        // Here the item's own price is saved before its parents are updated, the
                        // reverse of the order in purchase().
                        if (posItemWrite.updatePurchasePrice(pos_Item) == 0) {
                            throw new RuntimeException("商品更新进货价失败");
                        }

                        if(pos_Item.getIsMultiPackage() == 0){
                            POS_ItemCommealRead itemCommealRead = new POS_ItemCommealRead();
                            List<POS_ItemCommeal> itemCommeals = itemCommealRead.getItemCommealsByItemId(pos_Item.getId());

                            if (itemCommeals != null && itemCommeals.size() != 0) {
                                for (POS_ItemCommeal itemCommeal : itemCommeals) {
                                    double itemQty = itemCommeal.getItemQty();
                                    POS_Item posItem = new POS_ItemRead().getId(itemCommeal.getPItemId());
                                    posItem.setPurchasePrice(BigDecimalUtil.mul(itemQty,purchasePrice.doubleValue()));
                                    posItem.setLastUpdateTime(posOutInH.getCreatedTime());
                                    new POS_ItemWrite().update(posItem);
                                }
                            }
                        }
                        strings.add(pos_Item.getId());
                    }
                    //库存明细表(item_id,qty:stock变动,remark)
                    POS_StockLedger posStockLedger = new POS_StockLedger();
                    posStockLedger.setPosItem(pos_Item);
                    posStockLedger.setId(p.getId());
                    posStockLedger.setItemId(p.getItemId());
                    posStockLedger.setItemCode(p.getItemCode());
                    posStockLedger.setStoreId(C.posStaff.getStoreId());
                    posStockLedger.setCreatedBy(C.posStaff.getId());
                    posStockLedger.setLastUpdateBy(C.posStaff.getId());
                    posStockLedger.setCreatedTime(posOutInH.getCreatedTime());
                    posStockLedger.setTransId(p.getSTKOutInId());
                    posStockLedger.setTransNo(posOutInH.getOutInCode());
                    posStockLedger.setTransTime(posOutInH.getCreatedTime());
                    posStockLedger.setTransDate(posOutInH.getCreatedTime().split(" ")[0]);
                    //入库
                    if (posOutInH.getOutInType().compareTo(SalesType.IN) == 0) {
                        // IN adds the line quantity. Every other accepted type, PR and RO
                        // included, posts a negative quantity with type OUT.
                        posStockLedger.setQty(p.getQty());
                        posStockLedger.setTransType(SalesType.IN);
                    }
                    //出库
                    else {
                        posStockLedger.setQty(-p.getQty());
                        posStockLedger.setTransType(SalesType.OUT);
                    }

                    posStockLedger.setRemark(p.getRemark());
                    if (posStockLedgerWrite.insert(posStockLedger) == -1) {
                        throw new RuntimeException("插入库存明细表失败");
                    }
                }
            }
            if (posSTKOutInDetailWrite.insert(p) == -1) {
                throw new RuntimeException("插入采购明细表失败");
            }

        }
        if (posOutInHWrite.insert(posOutInH) == -1) {
            throw new RuntimeException("插入采购表失败");
        }

        if(strings.size() > 0){
            POS_ItemRead  posItemRead = new POS_ItemRead();
            for(String id : strings){
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                POS_Item posItem =  posItemRead.id(id);
                intent.putExtra("data",posItem);
                intent.putExtra("data2",posItem.getCategoryId());
                LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(intent);
            }
        }

        Message message = handler.obtainMessage();
        message.what = 200;
        message.obj = posOutInH;
        handler.sendMessage(message);

    }

    /**
     * Saves a stocktake. Each line's difference between counted and system quantity becomes a PD
     * ledger row, every line is inserted as a detail, then the header is inserted, and what 200
     * returns it.
     */
    @Override
    public void stkTake(Handler handler,POS_STKTake posSTKTakeH, List<POS_STKDetail> posSTKDetails) {
        POS_STKDetailWrite posSTKDetailWrite = new POS_STKDetailWrite();
        POS_STKTakeWrite posSTKTakeWrite = new POS_STKTakeWrite();
        POS_StockLedgerWrite posStockLedgerWrite = new POS_StockLedgerWrite();
        POS_Item pos_Item;
        posSTKTakeH.setStoreId(C.posStaff.getStoreId());
        posSTKTakeH.setId(SqlUtils.getUUID());

        for (POS_STKDetail p : posSTKDetails) {
            //生成主键,关联主表信息
            p.setId(SqlUtils.getUUID());
            p.setPOS_STKTake(posSTKTakeH);
            pos_Item = p.getPosItem();
            if(TextUtils.isEmpty(p.getRemark())){
                p.setRemark(posSTKTakeH.getSTKRemark());
            }

            // Difference = STKQty - ImageQty, so counting 8 where the system shows 10 posts -2. A
            // zero difference, or an item that is not stock-tracked, writes no ledger row.
            double qty = p.getSTKQty() - p.getImageQty();
            if (pos_Item.isStock() && qty != 0) {
                //库存明细表(item_id,qty:stock变动,remark)
                POS_StockLedger posStockLedger = new POS_StockLedger();
                posStockLedger.setPosItem(pos_Item);
                posStockLedger.setId(p.getId());
                posStockLedger.setItemId(p.getItemId());
                posStockLedger.setItemCode(p.getItemCode());
                posStockLedger.setStoreId(C.posStaff.getStoreId());
                posStockLedger.setCreatedBy(C.posStaff.getId());
                posStockLedger.setLastUpdateBy(C.posStaff.getId());
                posStockLedger.setCreatedTime(posSTKTakeH.getCreatedTime());
                posStockLedger.setTransId(p.getSTKId());
                posStockLedger.setTransNo(posSTKTakeH.getSTKNo());
                posStockLedger.setTransTime(posSTKTakeH.getCreatedTime());
                posStockLedger.setTransDate(posSTKTakeH.getCreatedTime().split(" ")[0]);

                posStockLedger.setTransType(SalesType.PD);
                posStockLedger.setQty(qty);
                posStockLedger.setRemark(p.getRemark());
                if (posStockLedgerWrite.insert(posStockLedger) == -1) {
                    throw new RuntimeException("插入库存明细表失败");
                }
            }
            if (posSTKDetailWrite.insert(p) == -1) {
                throw new RuntimeException("插入采购明细表失败");
            }

        }
        if (posSTKTakeWrite.insert(posSTKTakeH) == -1) {
            throw new RuntimeException("插入采购表失败");
        }
        Message message = handler.obtainMessage();
        message.what = 200;
        message.obj = posSTKTakeH;
        handler.sendMessage(message);

    }

    /**
     * Adds amount plus giveAmount to the customer's recharge balance, creating the balance row
     * when the customer has none, then records the recharge through FrontService. The int returned
     * by insertPOS_CustRechargeLedger is passed straight through as the handler's what code.
     */
    @Override
    public void recharge(Handler handler, POS_Customer customer, double amount, double giveAmount, String paymentName, String freightNoteId, POS_Payment payment,boolean isUseBalance) {
        FrontService frontService = new FrontService();
        int result = 0;
        POS_CustPointBalance pos_custPointBalance = customer.getPos_custPointBalance();
        if (pos_custPointBalance != null) {
            //会员现有余额
            double oldBalance = pos_custPointBalance.getTTLRecharge();
            //更新会员卡余额
            pos_custPointBalance.setTTLRecharge(oldBalance + amount + giveAmount);
            pos_custPointBalance.setIsUpload(0);
            // Example: a balance of 100.00, a recharge of 50.00 and a bonus of 10.00 give 160.00,
            // and the old 100.00 is passed to the ledger call. This update counts as failed only
            // when it returns -1.
            if (new POS_CustPointBalanceWrite().update(pos_custPointBalance) == -1) {
                throw new RuntimeException("更新 POS_CustPointBalance 表失败： " + customer.toString());
            }
            //插入会员充值明细
            result = frontService.insertPOS_CustRechargeLedger(customer, payment, paymentName, oldBalance, amount, giveAmount,isUseBalance, freightNoteId);
        } else {
            //会员卡信息
            POS_CustPointBalance custPointBalance = new POS_CustPointBalance();
            custPointBalance.setId(SqlUtils.getUUID());
            custPointBalance.setStoreId(customer.getStoreId());
            custPointBalance.setCustId(customer.getId());
            custPointBalance.setTTLRecharge(amount + giveAmount);
            custPointBalance.setIsUpload(0);
            //插入会员卡余额
            if (new POS_CustPointBalanceWrite().insert(custPointBalance) == -1) {
                throw new RuntimeException("新增 POS_CustPointBalance 表失败： " + customer.toString());
            }
            // A new balance row starts from nothing, so the ledger call receives 0 as the old
            // balance.
            result = frontService.insertPOS_CustRechargeLedger(customer, payment, paymentName, 0, amount, giveAmount, isUseBalance,freightNoteId);
        }
        //提示信息
        Message message = handler.obtainMessage();
        message.what = result;
        handler.sendMessage(message);
    }

    /**
     * Passes the charge ledger entry and the customer id to FrontService; no handler message is
     * sent.
     */
    @Override
    public void charge(PosCustchargeledgerBean.PosCustchargeledger posCustchargeledger, String customerId) {
        FrontService frontService = new FrontService();
        frontService.insertPOS_CustChargeLedger(posCustchargeledger,customerId);
    }

    @Override
    public Message printer(Handler handler, pos_store_printer printer) {
        return null;
    }
}
