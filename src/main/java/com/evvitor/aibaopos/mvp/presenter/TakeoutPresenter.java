/*
 * Handles takeout orders for a view. It fetches orders waiting to be accepted and accepts each
 * one, accepts a single order on request, marks an order as dispatched, and prints slips. Network
 * calls go through TakeoutRequest; their callbacks report results by toast and by calling back
 * into the view. The view supplies the context and owns the pending counters. A successful accept
 * decrements the counter for the order's platform code, writes the courier onto the item, then
 * prints using the store's print flags. Printing runs on the shared thread pool, with the slip
 * title chosen from the platform code and the list type string.
 */
package com.evvitor.aibaopos.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.util.T;

public class TakeoutPresenter {

    /**
     * The view supplies the context for every request and receives the success callbacks. It is
     * set once in the constructor and never replaced.
     */
    private TakeoutContract.View mRootView;

    public TakeoutPresenter(TakeoutContract.View mRootView){
        this.mRootView= mRootView;
    }


    //自动接单
    public void autoReceive(boolean isAutoReceiveM) {
        // When the flag is false nothing is requested. Otherwise the method fetches the
        // "countWaitReceive" list and tries to accept each returned record in turn.
        if(isAutoReceiveM){
            TakeoutRequest.getWaimaiOrderPage(mRootView.getC(),false, 0L, 0L, null, "countWaitReceive", null, null, null, 0, 10, new DisposeDataListener<WaimaiOrder>() {
                @Override
                public void onSuccess(WaimaiOrder object) {
                    // One reader is created per response and reused for every record's
                    // store-setting lookups.
                    POS_StoreParamRead posStoreParamRead = new POS_StoreParamRead();
                    for(WaimaiOrder.RecordsBean item:object.getRecords()){
                        // Records with platform code "w" pass the store's configured distribution
                        // type. Every other code passes null for it. getWaimaiType() is called
                        // directly on each record, so a null type throws and stops the loop before
                        // later records.
                        if(item.getWaimaiType().equals("w")){
                            // Business type "0" with logistics type "1" uses the courier saved in
                            // store settings. Any other combination reuses the courier name and
                            // phone already on the record.
                            if("0".equals(item.getOrderBusinessType())&&"1".equals(item.getLogisticsType())){
                                if("1".equals(item.getLogisticsType())){
                                    //使用门店设置的配送员
                                    String delivery = posStoreParamRead.getTakeoutDelivery();
                                    // With no saved courier, this order is not confirmed here. The
                                    // toast only asks staff to choose a courier.
                                    if(TextUtils.isEmpty(delivery)){
                                        T.showLong("自动接单成功，请选择配送员");
                                    }else{
                                        // The saved value is split on "_" into name, then phone;
                                        // for example "A_B" gives name "A" and phone "B". A value
                                        // with no "_" yields one element, so strings[1] throws.
                                        String[] strings = delivery.split("_");
                                        doConfirmRsvOrder(item,item.getLogisticsType(),posStoreParamRead.getTakeouDistributionType(),strings[0],strings[1],false);
                                    }
                                }else{
                                    doConfirmRsvOrder(item,item.getLogisticsType(),posStoreParamRead.getTakeouDistributionType(),item.getDeliveryName(),item.getDeliveryPhone(),false);

                                }

                            }else{
                                doConfirmRsvOrder(item,item.getLogisticsType(),posStoreParamRead.getTakeouDistributionType(),item.getDeliveryName(),item.getDeliveryPhone(),false);
                            }
                        }else{
                            // This applies the same courier selection as the "w" branch, but the
                            // distribution type is always null.
                            if("0".equals(item.getOrderBusinessType())&&"1".equals(item.getLogisticsType())){
                                if("1".equals(item.getLogisticsType())){
                                    //使用门店设置的配送员
                                    String delivery = posStoreParamRead.getTakeoutDelivery();
                                    if(TextUtils.isEmpty(delivery)){
                                        T.showLong("自动接单成功，请选择配送员");
                                    }else{
                                        String[] strings = delivery.split("_");
                                        doConfirmRsvOrder(item,item.getLogisticsType(),null,strings[0],strings[1],false);
                                    }
                                }else{
                                    doConfirmRsvOrder(item,item.getLogisticsType(),null,item.getDeliveryName(),item.getDeliveryPhone(),false);
                                }
                            }else{
                                doConfirmRsvOrder(item,item.getLogisticsType(),null,item.getDeliveryName(),item.getDeliveryPhone(),false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException failure) {

                }
            });
        }
    }

    //接单外卖
    public void doConfirmRsvOrder(WaimaiOrder.RecordsBean item,String deliveryMethod,String distributionType,String deliveryName,String deliveryPhone,boolean isNeedConfirmCell){
        // Sends the accept request with the caller's courier and distribution values. The final
        // flag is passed unchanged to TakeoutRequest.
        TakeoutRequest.doConfirmRsvOrder(mRootView.getC(),item.getOrderId(),item.getWaimaiType(),deliveryMethod,distributionType,
                deliveryName,deliveryPhone, isNeedConfirmCell,new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean object) {
                        // Code 0 means the order was accepted. Any other code only shows the
                        // server message, leaving the item and counters unchanged.
                        if(object.getCode()==0){
                            // Decrements the pending counter that matches the platform code. Any
                            // code other than "e" or "w", including null, decrements the "m"
                            // counter.
                            if("e".equals(item.getWaimaiType())){
                                mRootView.decrementE();
                            }else if("w".equals(item.getWaimaiType())){
                                mRootView.decrementW();
                            }else{
                                mRootView.decrementM();
                            }
                            // The courier values are written onto the item before the view and the
                            // printer receive it, so both show the courier that was actually sent.
                            item.setDeliveryName(deliveryName);
                            item.setDeliveryPhone(deliveryPhone);
                            mRootView.doConfirmRsvOrder_success(item);
                            Log.e("WaiMaiOrder","Info："+ JSONObject.toJSONString(item));
                            T.showShort("外卖接单成功");
                            POS_StoreParamRead posStoreParamRead = new POS_StoreParamRead();
                            boolean isTakeoutCustomer = posStoreParamRead.isTakeoutCustomer();
                            boolean isTakeoutPrivate = posStoreParamRead.isTakeoutPrivate();
                            // Prints with list type "countWaitDelivery", which takes the plain
                            // order-slip titles in print(). Whether the customer and stub copies
                            // print depends on the two store flags; sub-account printing is off.
                            print(item,"countWaitDelivery",isTakeoutCustomer,isTakeoutPrivate,false);
                        }else{
                            T.showLong(object.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        // Network-level failures show the library's error message; the item and
                        // counters are left untouched.
                        T.showLong(failure.getEmsg());
                    }
                });
    }

    //配送外卖
    public void doDeliveryRsvOrder(WaimaiOrder.RecordsBean item,String deliveryInfo){
        // A null item is ignored, with no request and no message.
        if(item==null){
            return;
        }
        // The delivery and logistics types come from the item itself; only deliveryInfo comes from
        // the caller.
        TakeoutRequest.doDeliveryRsvOrder(mRootView.getC(),item.getOrderId(),item.getWaimaiType(), item.getDeliveryType(),
                item.getLogisticsType(),deliveryInfo,new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean object) {
                        // On code 0 the view is told the item was dispatched. Any other code shows
                        // the server message instead.
                        if(object.getCode()==0){
                            mRootView.doDeliveryRsvOrder_success(item);
                            T.showShort("外卖配送成功");
                        }else{
                            T.showLong(object.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        T.showLong(failure.getEmsg());
                    }
                });
    }

    //打印面单
    public void printFacePayment(WaimaiOrder.RecordsBean bean,String type) {
        // Title selection and printing run on C.threadPool, so this method returns before printing
        // finishes.
        C.threadPool.execute(()->{
            //面单类型
            String dedicatedType="";
            // "countDsyIsPaid" selects a settlement-slip title, "countCancel" or
            // "countUserApplyCancel" a void-slip title, and anything else, including null, a plain
            // order-slip title. Within each group, codes "e", "w" and "m" get platform-specific
            // titles and other codes get a generic one.
            if("countDsyIsPaid".equals(type)){
                if("e".equals(bean.getWaimaiType())){
                    dedicatedType = "饿了么外卖结算单";
                }else if("w".equals(bean.getWaimaiType())){
                    dedicatedType = "微店外卖结算单";
                }else if("m".equals(bean.getWaimaiType())){
                    dedicatedType = "美团外卖结算单";
                }else{
                    dedicatedType = "外卖结算单";
                }
            }else if("countCancel".equals(type)||"countUserApplyCancel".equals(type)){
                if("e".equals(bean.getWaimaiType())){
                    dedicatedType = "饿了么外卖作废单";
                }else if("w".equals(bean.getWaimaiType())){
                    dedicatedType = "微店外卖作废单";
                }else if("m".equals(bean.getWaimaiType())){
                    dedicatedType = "美团外卖作废单";
                }else{
                    dedicatedType = "外卖作废单";
                }
            }else{
                if("e".equals(bean.getWaimaiType())){
                    dedicatedType = "饿了么外卖单";
                }else if("w".equals(bean.getWaimaiType())){
                    dedicatedType = "微店外卖单";
                }else if("m".equals(bean.getWaimaiType())){
                    dedicatedType = "美团外卖单";
                }else{
                    dedicatedType = "外卖单";
                }
            }
            // Unlike print(), this always prints exactly one slip through salesWangdianTakeout,
            // whatever the store flags say.
            PrintUtils.salesWangdianTakeout(bean,dedicatedType);
        });
    }

    /**
     * Queues up to two slips for one order on the shared pool: a customer copy when
     * isTakeoutCustomer is true and a stub copy when isTakeoutPrivate is true. With both false,
     * nothing prints. Both copies go through salesTakeout with the same bean and sub-account flag
     * and differ only in title.
     */
    public void print(WaimaiOrder.RecordsBean bean,String type,boolean isTakeoutCustomer,boolean isTakeoutPrivate,boolean salesPrintSubAccount){
        // Logs the bean as JSON on the caller's thread, before the print task is queued.
        Log.e("WaimaiPrint",JSONObject.toJSONString(bean));
        C.threadPool.execute(()->{
            // The customer copy uses the same title rules as printFacePayment.
            if (isTakeoutCustomer) {
                //面单类型
                String dedicatedType = "";
                if ("countDsyIsPaid".equals(type)) {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖结算单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖结算单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖结算单";
                    } else {
                        dedicatedType = "外卖结算单";
                    }
                } else if ("countCancel".equals(type) || "countUserApplyCancel".equals(type)) {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖作废单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖作废单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖作废单";
                    } else {
                        dedicatedType = "外卖作废单";
                    }
                } else {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖单";
                    } else {
                        dedicatedType = "外卖单";
                    }
                }
                PrintUtils.salesTakeout(bean, salesPrintSubAccount, dedicatedType);
            }

            // Stub titles carry a stub suffix. Paid lists and ordinary lists produce the same stub
            // title; only cancel lists get a distinct void-stub title.
            if (isTakeoutPrivate) {
                //存根类型
                String dedicatedType = "";
                if ("countDsyIsPaid".equals(type)) {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖-存根单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖-存根单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖-存根单";
                    } else {
                        dedicatedType = "外卖-存根单";
                    }
                } else if ("countCancel".equals(type) || "countUserApplyCancel".equals(type)) {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖作废-存根单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖作废-存根单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖作废-存根单";
                    } else {
                        dedicatedType = "外卖作废-存根单";
                    }
                } else {
                    if ("e".equals(bean.getWaimaiType())) {
                        dedicatedType = "饿了么外卖-存根单";
                    } else if ("w".equals(bean.getWaimaiType())) {
                        dedicatedType = "微店外卖-存根单";
                    } else if ("m".equals(bean.getWaimaiType())) {
                        dedicatedType = "美团外卖-存根单";
                    } else {
                        dedicatedType = "外卖-存根单";
                    }
                }
                PrintUtils.salesTakeout(bean, salesPrintSubAccount, dedicatedType);
            }
        });
    }

}
