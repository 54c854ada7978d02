/*
 * Gives callers one shared IFront implementation, held through a weak reference, whose methods
 * pass every call to a dynamic proxy over IFront. Each FrontProxy builds its own FrontReal first
 * and then a proxy whose InvocationHandler is a ProxyHandler wrapping that FrontReal. A call such
 * as sales(handler, param) therefore travels FrontProxy.sales, then the proxy, then ProxyHandler's
 * invoke with the Method and argument array. No other state is shared between calls, so callers
 * only need instance() before any operation.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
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
import com.evvitor.aibaopos.storage.sql.dao.write.inter.IFront;
import com.evvitor.aibaopos.storage.sql.dao.write.real.FrontReal;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;

public class FrontProxy implements IFront {

    /**
     * Each FrontProxy owns its own FrontReal, so an instance recreated after garbage collection
     * also starts with a fresh FrontReal.
     */
    private final FrontReal real = new FrontReal();

    /**
     * A weak reference keeps the singleton from pinning memory: once no caller holds a FrontProxy,
     * the collector may clear it and instance() builds a new one.
     */
    private static WeakReference<FrontProxy> instanceRef = null;

    /**
     * Field initialisers run in declaration order, so real is already set when ProxyHandler is
     * built; moving this field above real would hand ProxyHandler a null. Every method called on
     * this proxy is routed to ProxyHandler's invoke.
     */
    private final IFront proxy =
            (IFront) Proxy.newProxyInstance(IFront.class.getClassLoader(),
                    new Class[]{IFront.class},
                    new ProxyHandler(real));

    /**
     * Synchronized so that two threads finding the reference empty at the same time cannot each
     * build and publish a separate instance.
     */
    public static synchronized FrontProxy instance() {

        // get() returns null once the instance is collected, so a never-set reference and a
        // cleared one both lead to building a new instance.
        FrontProxy frontProxy = instanceRef == null ? null : instanceRef.get();
        if (frontProxy == null) {
            frontProxy = new FrontProxy();
            // Only the weak reference is stored; the strong reference returned to the caller is
            // what keeps this instance alive while it is in use.
            instanceRef = new WeakReference<FrontProxy>(frontProxy);
        }

        return frontProxy;

    }

    /**
     * Every override in this class forwards its arguments unchanged and in the same order to
     * proxy, so any work done around the call belongs to ProxyHandler and FrontReal.
     */
    @Override
    public void login(String code, String password, Handler handler) {
        proxy.login(code,password,handler);
    }

    @Override
    public void handoverExit(Activity activity, Date exitTime) {
        proxy.handoverExit(activity,exitTime);
    }

    @Override
    public void sales(Handler handler,  SalesParam salesDataParam) {
        proxy.sales(handler,salesDataParam);
    }

    @Override
    public void salesCancel(POS_SalesH h, List<POS_SalesPay> p, List<POS_SalesDetail> d, Handler handler) {
        // The parameters have short names here but keep the interface's order: header, payments,
        // details, then Handler.
        proxy.salesCancel(h,p,d,handler);
    }

    @Override
    public void addProm(POS_PromH promH, List<POS_PromItem> items, Handler handler) {
        proxy.addProm(promH,items,handler);
    }

    @Override
    public void item(POS_Item item, POS_Stock stock, List<POS_ItemCommeal> commeals, boolean isTailFlag, boolean isPackIterm, Handler handler) {
        proxy.item(item,stock,commeals,isTailFlag,isPackIterm,handler);
    }

    @Override
    public void importItem(List<POS_Item> items, Handler handler) {
        proxy.importItem(items,handler);
    }

    @Override
    public void deleteItem(Handler handler, POS_Item... items) {
        // items is the varargs array itself and is passed on as the proxy method's single array
        // argument, not repackaged.
        proxy.deleteItem(handler,items);
    }

    @Override
    public void moveItemCategory(List<POS_Item> items, String catNo, Handler handler) {
        proxy.moveItemCategory(items,catNo,handler);
    }

    @Override
    public void stockLedger(Handler handler, POS_StockLedger... ledgers) {
        proxy.stockLedger(handler,ledgers);
    }

    @Override
    public void sortPOS_Item(List<POS_Item> items, Handler handler) {
        proxy.sortPOS_Item(items,handler);
    }

    @Override
    public void sortNoUnit(List<POS_Unit> units, Handler handler) {
        proxy.sortNoUnit(units,handler);
    }

    @Override
    public void vipCustex(POS_Customer vip, int handlerType, List<POS_CustExItemDetail> items) {
        proxy.vipCustex(vip,handlerType,items);
    }

    @Override
    public void deleteRule(Handler handler, List<POS_CustExRule> rules) {
        proxy.deleteRule(handler,rules);
    }

    @Override
    public void pointRule(Handler handler, POS_CustExRule m, List<POS_CustExRuleDetail> d, List<POS_Item> items, boolean isUpdate) {
        proxy.pointRule(handler,m,d,items,isUpdate);
    }

    @Override
    public void purchase(Handler handler, POS_PurchaseH h, List<POS_PurchaseDetail> d, POS_PurchaseH old) {
        proxy.purchase(handler,h,d,old);
    }

    @Override
    public void outIn(Handler handler, POS_STKOutInH h, List<POS_STKOutInDetail> d) {
        proxy.outIn(handler,h,d);
    }

    @Override
    public void stkTake(Handler handler, POS_STKTake h, List<POS_STKDetail> d) {
        proxy.stkTake(handler,h,d);
    }

    @Override
    public void recharge(Handler handler, POS_Customer vip, double amount, double give, String payType, String payNo, POS_Payment posPayment, boolean isBack) {
        proxy.recharge(handler,vip,amount,give,payType,payNo,posPayment,isBack);
    }

    @Override
    public void charge(PosCustchargeledgerBean.PosCustchargeledger p, String hsid) {
        proxy.charge(p,hsid);
    }

    @Override
    public Message printer(Handler handler, pos_store_printer printer) {
        // A dynamic proxy returns whatever ProxyHandler's invoke returns for this Method, cast to
        // Message, and that value goes straight back to the caller.
        return proxy.printer(handler,printer);
    }
}
