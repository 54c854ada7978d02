package com.evvitor.aibaopos.mvp.ui.fragment;

import android.graphics.Color;

import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.view.dialog.CashItemSettingSalespersonDialog;

/**
 * Applies the salesperson picked in the dialog to both the current sale header and the on-screen
 * label.
 */
class MainGatheringFragment$23 implements CashItemSettingSalespersonDialog.OnSalespersonModifyListener {
    final MainGatheringFragment this$0;

    MainGatheringFragment$23(MainGatheringFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSubmit(POS_Staff mCurrentStaff) {
        // A null staff clears the salesperson: the salesman id becomes an empty string and the
        // label goes back to the grey prompt.
        if (mCurrentStaff == null) {
            this.this$0.mSalesH.setSalesmanId1("");
            this.this$0.mStaff = null;
            this.this$0.mTv_SalesMan_Bonus.setText("选择导购员 F9");
            this.this$0.mTv_SalesMan_Bonus.setTextColor(Color.parseColor("#999999"));
            return;
        }
        this.this$0.mSalesH.setSalesmanId1(mCurrentStaff.getId());
        this.this$0.mStaff = mCurrentStaff;
        this.this$0.mTv_SalesMan_Bonus.setText(this.this$0.mStaff.getStaffName());
        this.this$0.mTv_SalesMan_Bonus.setTextColor(Color.parseColor("#087aed"));
    }
}
