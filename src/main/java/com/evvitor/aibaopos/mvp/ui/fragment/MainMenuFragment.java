/*
 * Drives the drawer menu of the sales screen. The three toggles mTvS, mTvR and mTvW switch the
 * sale type through the buy list fragment given to setBuyFragment, and at most one of them is
 * highlighted at a time. The other entries open activities or dialogs, most of them only after a
 * permission check on C.posStaff. bindViews decides once which cards are visible from
 * C.openDebugFun, C.isYun and C.storeVersionType. onClick handles the toggles at once, while
 * onMultiClick handles the other entries and closes the drawers after a delay.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.BugTestActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PayManagerActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PrintTagActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PromActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StoreTransferOrderActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VIPActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.T;

public class MainMenuFragment  extends MyFragment {

    /**
     * Assigned in onCreate by casting mActivity, so this fragment must be hosted by MainActivity
     * or the cast throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Must be set through setBuyFragment before any toggle is clicked or selectType is called,
     * because selectType calls into it without a null check.
     */
    MainBuyListFragment buyFragment;
    private View mTvS;
    private TextView mTvR;
    private TextView mTvW;
    private TextView mTv_stock;
    private TextView mTv_item;
    private TextView mTv_barcode;
    private TextView mTv_promotion;
    private TextView mTv_purchase;
    private TextView mTv_report;
    private TextView mTv_tag;
    private TextView mTv_vip;
    private TextView mTv_return;
    private TextView mTv_setup;
    private TextView mTv_Staff;
    private TextView mTv_Pay;
    private TextView mTv_Test;
    private TextView mTv_transfer;

    public void setBuyFragment(MainBuyListFragment buyFragment) {
        this.buyFragment = buyFragment;
    }
    @Override
    protected void bindViews() {
        mTvS =  findViewById(R.id.tvS);
        mTvR = (TextView) findViewById(R.id.tvR);
        mTvW = (TextView) findViewById(R.id.tvW);
        mTv_stock = (TextView) findViewById(R.id.tv_stock);
        mTv_item = (TextView) findViewById(R.id.tv_item);
        mTv_barcode = (TextView) findViewById(R.id.tv_barcode);
        mTv_promotion = (TextView) findViewById(R.id.tv_promotion);
        mTv_purchase = (TextView) findViewById(R.id.tv_purchase);
        mTv_transfer = (TextView) findViewById(R.id.tv_transfer);
        mTv_report = (TextView) findViewById(R.id.tv_report);
        mTv_tag = (TextView) findViewById(R.id.tv_tag);
        mTv_vip = (TextView) findViewById(R.id.tv_vip);
        mTv_vip = (TextView) findViewById(R.id.tv_vip);
        mTv_return = (TextView) findViewById(R.id.tv_return);
        mTv_setup = (TextView) findViewById(R.id.tv_setup);
        mTv_Staff = (TextView) findViewById(R.id.tv_Staff);
        mTv_Pay = (TextView) findViewById(R.id.tv_pay);
        mTv_Test = (TextView) findViewById(R.id.tv_test);
        // The test card is made visible only when the debug flag is on; otherwise the visibility
        // from the layout is kept.
        if(C.openDebugFun){
            findViewById(R.id.card_test).setVisibility(View.VISIBLE);
        }
        //企业版、连锁版隐藏会员和采购
        if (C.isYun &&  ("enterprise".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType))) {
            findViewById(R.id.card_vip).setVisibility(View.GONE);
            findViewById(R.id.card_purchase).setVisibility(View.GONE);
        }else{
            //调货单只对企业版、连锁版显示
            findViewById(R.id.card_transfer).setVisibility(View.GONE);
        }

        // These are the views that onClick and onMultiClick below compare against by reference, so
        // a view bound above but left out of this array gets no handling here.
        setViewClick(new View[]{
                mTvS, mTvR, mTvW, mTv_stock, mTv_item,
                mTv_barcode, mTv_purchase, mTv_tag,
                mTv_vip, mTv_promotion, mTv_report,
                mTv_return, mTv_setup, mTv_Staff,
                mTv_Pay,mTv_Test, mTv_transfer});
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_menu;
    }

    @Override
    protected void initView() {
        // mTvS starts highlighted, so a later click on it does nothing but close the drawers until
        // another toggle has been chosen.
        mTvS.setSelected(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity= (MainActivity) mActivity;
    }

    /**
     * Clears all three toggles so that selectType can then mark exactly one.
     */
    private void selectFalse() {
        mTvS.setSelected(false);
        mTvR.setSelected(false);
        mTvW.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Toggle clicks act and close the drawers immediately, unlike the delayed close in
        // onMultiClick. A click on the toggle that is already highlighted skips selectType.
        if (v == mTvS) {
            if (!mTvS.isSelected())
                selectType(mTvS, SalesType.S);
            mainActivity.closeDrawers();
        } else if (v == mTvR) {
            // Without this permission the type stays unchanged, the drawers stay open and only the
            // message is shown.
            if( C.posStaff.isPERMISSION无单退货()) {
                if (!mTvR.isSelected())
                    selectType(mTvR, SalesType.R);
                mainActivity.closeDrawers();
            }else{
                T.showLong("没有权限");
            }
        } else if (v == mTvW) {
            if (!mTvW.isSelected())
                selectType(mTvW, SalesType.W);
            mainActivity.closeDrawers();
        }else{
            // Views other than the three toggles go to the base class handling.
            super.onClick(v);
        }
     }

    @Override
    public void onMultiClick(View v) {
        // Becomes true only when an entry is actually opened or passed to super; a refused
        // permission leaves the drawer open so the message stays visible.
        boolean closeDrawer=false;
        if (mTv_stock == v) {
            if (!C.posStaff.isPERMISSION库存管理()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                startActivity(new Intent(mActivity, StockActivity.class));
            }
        }else if (mTv_item == v) {
            if (!C.posStaff.isPERMISSION商品管理()) {
                T.showLong("没有权限");
            } else {
                closeDrawer=true;
                // Started through the activity rather than the fragment, so the result with
                // request code 54 is delivered to the activity's onActivityResult.
                mActivity.startActivityForResult(new Intent(mActivity, ItemActivity.class), 54);
            }
        }else if (mTv_barcode == v) { closeDrawer=true;
            startActivity(new Intent(mActivity, BarcodeActivity.class));
        }else if (mTv_promotion == v) {
            if (!C.posStaff.isPERMISSION促销管理()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                startActivity(new Intent(mActivity, PromActivity.class));
            }
        } else if (mTv_purchase == v) { closeDrawer=true;
            startActivity(new Intent(mActivity, PurchaseActivity.class));
        }else if (mTv_report == v) {
            if (!C.posStaff.isPERMISSION报表()) {
                T.showLong("没有权限");
            } else {
                closeDrawer=true;
                startActivity(new Intent(mActivity, ReportActivity.class));
            }
        }else if (mTv_tag == v) { closeDrawer=true;
            startActivity(new Intent(mActivity, PrintTagActivity.class));
        }else if (mTv_return == v) {
            if (!C.posStaff.isPERMISSION有单退货()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                new SalesReturnDialogFragment().show(getChildFragmentManager(),null);
            }
        }else if (mTv_vip == v) {
            if (!C.posStaff.isPERMISSION会员管理()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                startActivity(new Intent(mActivity, VIPActivity.class));
            }
        }else if (mTv_Staff == v) {
            if (!C.posStaff.isPERMISSION员工管理()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                StaffsFragment.newInstance(StaffsFragment.MODE).show(getChildFragmentManager(),null);
            }
        }else if (mTv_setup == v) {
            if (!C.posStaff.isPERMISSION设置()) {
                T.showLong("没有权限");
            }else{
                closeDrawer=true;
                // Opened through ParamActivity's own launcher with -1 instead of a plain Intent.
                ParamActivity.LauncherActivity(mainActivity,-1);
            }
        } else if (mTv_Pay == v) { closeDrawer=true;
            startActivity(new Intent(mActivity, PayManagerActivity.class));
        }else if (mTv_Test == v) {
            closeDrawer=true;
            startActivity(new Intent(mActivity, BugTestActivity.class));
        }else if (mTv_transfer == v) {
            // Unlike the permission denials, this entry closes the drawer even when the transfer
            // screen is refused. The check below repeats the one in bindViews, which hides this
            // card when it fails.
            closeDrawer=true;
            if (C.isYun && ("enterprise".equals(C.storeVersionType)
                    || "businesschain".equals(C.storeVersionType))) {
                startActivity(new Intent(getContext(), StoreTransferOrderActivity.class));
            }else{
                T.showShort("调货单只对连锁店开放！");
            }
        }else{
            closeDrawer=true;
            super.onMultiClick(v);
        }
        // mHandler runs the close 1000 ms later on the handler's thread, after the new screen or
        // dialog has been started.
        if (closeDrawer)//延迟关闭侧栏
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainActivity.closeDrawers();
                }
            },1000);
    }



    /**
     * The highlight moves only when buyFragment.selectType accepts the type; if it returns false,
     * the previously highlighted toggle stays as it was.
     */
    private void selectType(View view,SalesType s) {
        if (buyFragment.selectType(s)) {
            selectFalse();
            view.setSelected(true);
        }

    }
    /**
     * Lets other code change the sale type while keeping the toggles in sync. Values other than S,
     * R and W match no case and are ignored.
     */
    public void selectType(SalesType sType) {
        switch (sType){
            case S:
                selectType(mTvS,sType);
                break;
            case R:
                selectType(mTvR,sType);
                break;
            case W:
                selectType(mTvW,sType);
                break;
        }
    }
}
