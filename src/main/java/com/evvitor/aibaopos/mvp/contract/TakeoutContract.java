/*
 * View contract for the takeout order screen, through which its presenter reports accepted and
 * delivered orders, adjusts counts and obtains a Context.
 */
package com.evvitor.aibaopos.mvp.contract;

import android.content.Context;

import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.baselibrary.mvp.IView;

public interface TakeoutContract {

    // 外卖订单界面
    interface View extends IView {
        // 接单成功
        void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean wo);

        // 配送成功
        default void doDeliveryRsvOrder_success(WaimaiOrder.RecordsBean wo){}

        /**
         * One increment and three separate decrement callbacks; what each counts is up to the
         * implementing view.
         */
        void increment();
        void decrementM();
        void decrementW();
        void decrementE();

        /**
         * Gives the presenter an Android Context taken from the view.
         */
        Context getC();
    }
}
