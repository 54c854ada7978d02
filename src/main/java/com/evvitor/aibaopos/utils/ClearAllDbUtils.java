/*
 * Runs a delete on each local business table inside one write transaction from PosHelper. The
 * deletes either commit together or, if any of them throws, are all rolled back together. The
 * method returns true only after every delete has run and the transaction was marked successful.
 * On failure it logs the exception three ways, posts a short toast to the user and returns false.
 */
package com.evvitor.aibaopos.utils;

import android.os.Handler;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BrandWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemCommealWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemImageWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKTakeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SXFConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesMan_BonusWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesPayWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.wp_store_payconfigWrite;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 清除数据工具类
 */

public class ClearAllDbUtils {
    /**
     * 清除本地数据库
     */
    public static boolean clear() {
        // The try block covers the transaction start and all the deletes, so that a failure at any
        // step reaches the catch block below and also the finally block that ends the transaction.
        try {
            //开启事务 批量处理数据倍快 但是要事务开启
            PosHelper.instance().getWrite().beginTransaction();

            //门店表
            new POS_StoreWrite().delete("", new String[]{});
            //门店配置表
            new POS_StoreConfigWrite().delete("", new String[]{});
            //商户员工信息
            new POS_StaffWrite().delete("", new String[]{});
            //分类
            new POS_CategoryWrite().delete("", new String[]{});
            //商品
            new POS_ItemWrite().delete("", new String[]{});
            //商品套餐
            new POS_ItemCommealWrite().delete("", new String[]{});
            //基础单位
            new POS_UnitWrite().delete("", new String[]{});
            //库存(收货和销售会引起改变)
            new POS_StockWrite().delete("", new String[]{});
            //库存明细(收货和销售会引起改变)
            new POS_StockLedgerWrite().delete("", new String[]{});
            //销售主表
            new POS_SalesHWrite().delete("", new String[]{});
            //营业员提成
            new POS_SalesMan_BonusWrite().delete("", new String[]{});
            //销售明细
            new POS_SalesDetailWrite().delete("", new String[]{});
            //销售付款
            new POS_SalesPayWrite().delete("", new String[]{});
            //会员等级
            new POS_CustGradeWrite().delete("", new String[]{});
            //会员客户信息
            new POS_CustomerWrite().delete("", new String[]{});
            //会员积分调整历史
            new POS_CustPointBalanceWrite().delete("", new String[]{});
            // 交接班移植
            new POS_HandoverHWrite().delete("", new String[]{});
            //终端配置
            new POS_StoreParamWrite().delete("", new String[]{});
            //店铺商品全场满赠
            new POS_PromHWrite().delete("", new String[]{});
            //店铺商品单品满赠
            new POS_PromItemWrite().delete("", new String[]{});
            //店铺支持的付款方式
            new POS_PaymentWrite().delete("", new String[]{});
            //登录人
            new POS_UserWrite().delete("", new String[]{});

            //交换规则正表
            new POS_CustExRuleWrite().delete("", new String[]{});
            //交换规则正表 详情
            new POS_CustExRuleDetailWrite().delete("", new String[]{});
            //商品条码
            new POS_ItemBarcodeWrite().delete("", new String[]{});
            //供应商
            new POS_VendorWrite().delete("", new String[]{});
            //采购订单H
            new POS_PurchaseHWrite().delete("", new String[]{});
            //采购订单明细
            new POS_PurchaseDetailWrite().delete("", new String[]{});
            //手续费配置
            new POS_SXFConfigWrite().delete("", new String[]{});

            //商品图片 这个需要与完整数据下载的品类表单同步
            new POS_ItemImageWrite().delete("", new String[]{});
            //店铺支付方式配置表
            new wp_store_payconfigWrite().delete("", new String[]{});
            //盘点 明细表 需要删除
            new POS_STKDetailWrite().delete("", new String[]{});
            //盘点 实体表 需要删除
            new POS_STKTakeWrite().delete("", new String[]{});
            // The stock out/in detail rows are deleted before their header rows, which matches the
            // order used for stocktake details and stocktakes above. All of this happens inside
            // the same transaction, so nothing becomes visible until the commit.
            new POS_STKOutInDetailWrite().delete("", new String[]{});
            new POS_STKOutInHWrite().delete("", new String[]{});

            //pos机配置
            new POS_POSClientWrite().delete("", new String[]{});
            //店铺支付方式配置表
            new wp_store_payconfigWrite().delete("", new String[]{});

            //品牌
            new POS_BrandWrite().delete("", new String[]{});
            //设置事务成功 才会提交事务
            PosHelper.instance().getWrite().setTransactionSuccessful();

        } catch (Exception e) {
            // The exception goes to the stack trace, to the BuglyLog crash log tagged with this
            // class name, and to Logger. If the exception has no message, the last two receive
            // null as their text.
            e.printStackTrace();
            BuglyLog.e(ClearAllDbUtils.class.getSimpleName(), e.getMessage());
            Logger.e(e, e.getMessage());
            // new Handler() binds to the Looper of the calling thread. The failure toast therefore
            // needs clear() to run on a thread that has a Looper, such as the main thread, or
            // creating the Handler here will itself throw.
            new Handler().post(() -> {
                T.showShort("数据库删除失败，请联系我们");
            });
            // At this point the transaction was never marked successful, so the endTransaction
            // call in the finally block rolls back every delete already made.
            return false;
        } finally {
            // This runs on both the success path and the failure path. It commits only when
            // setTransactionSuccessful was reached, and otherwise discards all of the deletes.
            PosHelper.instance().getWrite().endTransaction();
        }
        // Reached only when no delete threw, so a true result means the whole batch was committed.
        return true;
    }

}
