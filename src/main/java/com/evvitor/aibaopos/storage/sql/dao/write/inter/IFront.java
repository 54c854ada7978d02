/*
 * Declares the write operations the front end runs on local POS data: login and shift handover
 * exit, sales and their cancellation, promotions, item save, import, delete, recategorise and
 * reorder, stock ledger moves, member and points-rule upkeep, purchase, transfer and stocktake
 * documents, prepaid recharge, credit repayment and printer settings. FrontProxy implements it by
 * forwarding each call through a java.lang.reflect dynamic proxy built around FrontReal. Eighteen
 * of the twenty-one methods take an Android Handler with their data; handoverExit takes an
 * Activity, and vipCustex and charge take neither. printer alone returns a value, a Message.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.inter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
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
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer;

import java.util.Date;
import java.util.List;

public interface IFront {


    /**
     * The code and password arrive as plain strings, and since the method returns nothing, any
     * outcome can only reach the caller through the Handler.
     */
    void login(String code, String password, Handler handler);


    /**
     * Takes the calling Activity instead of a Handler, together with the moment recorded as the
     * exit time.
     */
    void handoverExit(Activity activity, Date exitTime);

    /**
     * All sale data comes bundled in one SalesParam, whereas salesCancel takes the header, payment
     * and detail lists as separate arguments.
     */
    void sales(android.os.Handler handler, SalesParam salesDataParam);

    /**
     * The Handler comes last here, while most other operations take it first.
     */
    void salesCancel(POS_SalesH salesH, List<POS_SalesPay> salesPayList, List<POS_SalesDetail> salesDetailList, android.os.Handler handler);


    /***
     * 添加或更新单据
     * @param promH
     * @param items
     * @param handler
     */
    public void addProm(POS_PromH promH, List<POS_PromItem> items, android.os.Handler handler);


    /**
     * Saves an item together with its stock row and its combo-meal component list in one call,
     * with two boolean flags that FrontProxy passes on unchanged.
     */
    public void item(POS_Item item, POS_Stock stock, List<POS_ItemCommeal> commeals, boolean isTailFlag, boolean isPackIterm, android.os.Handler handler);


    /***
     * 导入商品
     * @param items
     * @param handler
     */
    public void importItem(List<POS_Item> items, android.os.Handler handler);

    /***
     * 删除商品
     * @param handler
     * @param items
     */
    public void deleteItem(android.os.Handler handler, POS_Item... items);

    /***
     * 移动商品到指定的小类
     * @param items
     * @param catNo
     */
    public void moveItemCategory(List<POS_Item> items, String catNo, android.os.Handler handler);

    /***
     * 商品移动
     * @param ledgers
     */
    public void stockLedger(Handler handler, POS_StockLedger... ledgers);

    /***
     * 商品顺序调整
     * @param items
     */
    public void sortPOS_Item(List<POS_Item> items,Handler handler);

    /***
     * 编辑非正式商品信息
     * @param units
     */
    public void sortNoUnit(List<POS_Unit> units, Handler handler);

    /***
     * 创建或添加会员
     * @param vip
     * @param handlerType
     * @param items
     */
    public void vipCustex(POS_Customer vip, int handlerType, List<POS_CustExItemDetail> items);

    /***
     * 删除积分规则
     * @param rules
     */
    public void deleteRule(Handler handler, List<POS_CustExRule> rules);


    /**
     * m and d follow the same header-and-detail pairing that purchase, outIn and stkTake use with
     * h and d.
     */
    public void pointRule(Handler handler, POS_CustExRule m, List<POS_CustExRuleDetail> d, List<POS_Item> items, boolean isUpdate);

    /***
     * 创建和撤销采购单
     * @param handler
     * @param h
     * @param d
     */
    public void purchase(Handler handler, POS_PurchaseH h, List<POS_PurchaseDetail> d, POS_PurchaseH old);

    /***
     * 创建或者撤销库存调拨单
     * @param handler
     * @param h
     * @param d
     */
    public void outIn(android.os.Handler handler, POS_STKOutInH h, List<POS_STKOutInDetail> d);


    /***
     * 盘点调整
     * @param handler
     * @param h
     * @param d
     */
    public void stkTake(Handler handler, POS_STKTake h, List<POS_STKDetail> d);


    /***
     * 预存款充值
     * @param handler
     * @param vip
     * @param amount
     * @param payType
     * @param payNo
     */
    public void recharge(Handler handler, POS_Customer vip, double amount, double give, String payType, String payNo, POS_Payment posPayment, boolean isBack);


    /***
     * 挂帐还款
     * @param p
     */
    void charge(PosCustchargeledgerBean.PosCustchargeledger p, String hsid);


    /**
     * The only operation with a return value; FrontProxy hands back whatever Message its proxy
     * call yields.
     */
    Message printer(Handler handler, pos_store_printer printer);

}
