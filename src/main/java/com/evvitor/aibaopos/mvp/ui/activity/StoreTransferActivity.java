/*
 * Builds the screen for creating or editing a store goods transfer from two fragments: one holds
 * the chosen items, the other lists items to pick from. On phones both fragments share the
 * transfer_create_main container, and the list is shown or hidden on top of the create view. On
 * other devices the list has its own container and stays visible. The listeners set up in
 * bindViews pass events both ways: picked items go to the create fragment, and edits, deletions
 * and store choices made there go back to the list. selectIsShow records whether the list is
 * visible and decides what the navigation icon, the toolbar button and the back key do.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.presenter.StoreTransferPresenter;
import com.evvitor.aibaopos.mvp.ui.fragment.StoreGoodsTransferCreateFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StoreGoodsTransferSelectFragment;

public class StoreTransferActivity extends MyActivity<StoreTransferPresenter> {

    private FragmentManager fragmentManager;
    /**
     * Each handler starts a new transaction in this field, because a transaction cannot be used
     * again once it has been committed.
     */
    private FragmentTransaction fragmentTransaction;

    private StoreGoodsTransferCreateFragment createFragment;
    private StoreGoodsTransferSelectFragment selectFragment;
    private FrameLayout transferCreateMain;
    private FrameLayout transferCreateSelect;
    /**
     * Changes after setup only on phones. On other devices it is set to true once and never
     * changes.
     */
    private boolean selectIsShow = false;
    private TextView toolbarSubmit;

    @Override
    protected void bindViews(Bundle bundle) {
        setSupportActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a phone with the list open, the navigation icon only closes the list. In
                // every other case it sets the result code and finishes the activity.
                if (isPhone()) {
                    if (selectIsShow) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(selectFragment);
                        fragmentTransaction.commit();
                        selectIsShow = false;
                        return;
                    }
                }
                setResult(0x1A09);
                finish();
            }
        });
        transferCreateMain = findViewById(R.id.transfer_create_main);
        transferCreateSelect = findViewById(R.id.transfer_create_select);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        toolbarSubmit = findViewById(R.id.toolbar_submit);
        createFragment = StoreGoodsTransferCreateFragment.newInstance();
        // Both fragments are added and committed in this one transaction, and each gets a tag.
        fragmentTransaction.add(transferCreateMain.getId(), createFragment, "createFragment");
        selectFragment = StoreGoodsTransferSelectFragment.newInstance();
        //手机上选择列表与主界面共用容器并默认隐藏,平板上两者同时显示
        if (isPhone()) {
            fragmentTransaction.add(transferCreateMain.getId(), selectFragment, "selectFragment");
            fragmentTransaction.show(createFragment);
            fragmentTransaction.hide(selectFragment);
            selectIsShow = false;
        } else {
            fragmentTransaction.add(transferCreateSelect.getId(), selectFragment, "selectFragment");
            fragmentTransaction.show(createFragment);
            fragmentTransaction.show(selectFragment);
            selectIsShow = true;
        }
        fragmentTransaction.commit();
        // An item picked in the list is passed to createFragment. onTransferInfoChange needs no
        // handling in this activity.
        selectFragment.setOnItemSelectListener(new StoreGoodsTransferSelectFragment.OnItemSelectListener() {
            @Override
            public void onSelect(int postion, TransferItemBean transferItemBean) {
                //这里把项目通知过去
                createFragment.addTransferItemBeans(transferItemBean);
            }

            @Override
            public void onTransferInfoChange(TransferItemCategoryBean report_line, TransferItemVendorBean report_vendor, TransferItemBrandBean report_brand) {
                //这里不需要处理

            }

            @Override
            public void onHiddenChanged(boolean isHidden) {
                // The toolbar button's label switches between two texts depending on whether the
                // list is hidden.
                if (isHidden) {
                    toolbarSubmit.setText("清除");
                } else {
                    toolbarSubmit.setText("确定");

                }
            }
        });
        toolbarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a phone with the list shown, a click only hides the list and returns without
                // clearing anything. On a phone with the list hidden, or on any other device, a
                // click clears the items in createFragment.
                if (isPhone()) {
                    if (selectIsShow) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(selectFragment);
                        fragmentTransaction.commit();
                        selectIsShow = false;
                        return;

                    }
                    createFragment.clearTransferItemBeans();
                } else {
                    createFragment.clearTransferItemBeans();
                }
            }
        });
        createFragment.setOnTransferCreateListener(new StoreGoodsTransferCreateFragment.OnTransferCreateListener() {

            @Override
            public void gotoSelect(View isShow) {
                // Has an effect only on phones, since elsewhere the list is already visible.
                // openRefreshLayout is called after the show has been committed.
                if (isPhone()) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.show(selectFragment);
                    fragmentTransaction.commit();
                    selectIsShow = true;
                    selectFragment.openRefreshLayout();
                }

            }

            @Override
            public void onUpdateCartItem(TransferItemBean transferItemBean) {//让selectFragment更新对应项
                selectFragment.updateTransferItemList(transferItemBean);
            }

            @Override
            public void onDeleteCartItem(int postion, TransferItemBean transferItemBean) {
                //Create中的Item删除,通知Select
                selectFragment.removeTransferItem(transferItemBean);
            }

            @Override
            public void onCheckInStore(StoreInfoBean inStore,StoreInfoBean outStore) {
                //店铺选择变化时通知Select列表
                selectFragment.setInAndOutStoreInfoBean(inStore,outStore);
            }
        });
        // Reads the isEdit extra, which defaults to false. The value is passed to createFragment
        // and picks the toolbar title for editing or creating.
        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        createFragment.setIsEdit(isEdit);
        mToolbar.setTitle(isEdit ? "编辑调货单" : "新增调货单");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a phone with the list open, back hides the list and consumes the event, just like the
        // navigation icon, so the user stays on this screen while picking.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPhone() && selectIsShow) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(selectFragment);
            fragmentTransaction.commit();
            selectIsShow = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_store_goods_transfer;
    }

    @Override
    protected void initView() {

    }
}
