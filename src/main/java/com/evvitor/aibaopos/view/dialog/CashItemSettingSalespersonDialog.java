/*
 * Shows a list of staff from which a cashier picks one salesperson for an item. onCreate chooses
 * which staff types to load from the store's deduction-type parameter, then fills a RecyclerView
 * adapter with them and with any preselected staff member. The adapter's check callback keeps at
 * most one staff member checked and tracks that member in checkSalesperson. Submit closes the
 * dialog and hands checkSalesperson, which can be null, to the listener set through
 * setOnSalespersonModifyListener.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.CashItemSettingSalespersonAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.baselibrary.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商品业务员弹窗
 */
public class CashItemSettingSalespersonDialog extends Dialog implements View.OnClickListener {

    private RecyclerView salespersonList;
    private List<POS_Staff> pos_staffs = new ArrayList<>();
    private CashItemSettingSalespersonAdapter salespersonAdapter;

    /**
     * When true, every checked flag is cleared before the new one is applied. Nothing in this
     * class changes it.
     */
    private boolean isSingle = true; //选中一个后会取消原来选中的所有；
    /**
     * The currently chosen staff member, or null once the user unchecks the selection.
     */
    private POS_Staff checkSalesperson;
    private OnSalespersonModifyListener modifyListener;

    public CashItemSettingSalespersonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public POS_Staff getCheckSalesperson() {
        return checkSalesperson;
    }

    /**
     * Uses the adapter that initDialog builds, so it has to be called after onCreate.
     */
    public void setCheckSalesperson(POS_Staff checkSalesperson) {
        this.checkSalesperson = checkSalesperson;
        salespersonAdapter.setCheckSalesperson(checkSalesperson);
    }

    /**
     * The preselection is stored before the adapter exists, so initDialog passes it into the
     * adapter's constructor.
     */
    public CashItemSettingSalespersonDialog(Context context, POS_Staff checkSalesperson) {
        this(context, R.style.Dialog_Custom);
        this.checkSalesperson = checkSalesperson;
    }

    public CashItemSettingSalespersonDialog(Context context) {
        this(context, R.style.Dialog_Custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_item_setting_salesperson);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width= ScreenUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        initDialog();
        initListener();
    }

    private void initDialog() {
        salespersonList = findViewById(R.id.sales_person_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        salespersonList.setLayoutManager(layoutManager);
        POS_StoreParam baseDeductType = new POS_StoreParamRead().getBaseDeductType();
        if (baseDeductType != null) {
            // Builds a quoted, comma-separated list of type codes: 'S' is always included, and
            // 'C', 'W' and 'A' are added when the parameter value contains that letter. For a
            // value of "CA", the result after trimming the trailing comma is "'S','C','A'".
            String staffTypeNo = "'S',";
            if (baseDeductType.getParamValue().contains("C")) {
                staffTypeNo += "'C',";
            }
            if (baseDeductType.getParamValue().contains("W")) {
                staffTypeNo += "'W',";
            }
            if (baseDeductType.getParamValue().contains("A")) {
                staffTypeNo += "'A',";
            }
            staffTypeNo = staffTypeNo.substring(0, staffTypeNo.length() - 1);
            pos_staffs = new POS_StaffRead().staffTypeNo(staffTypeNo);
        } else {
            // Without the parameter, only staff of type S are loaded.
            pos_staffs = new POS_StaffRead().staffTypeNo(StaffTypeNo.S);
        }
        salespersonAdapter = new CashItemSettingSalespersonAdapter(pos_staffs, checkSalesperson);
        // Shows the list, or the empty placeholder when no staff were loaded. This is decided only
        // once, when the dialog is created.
        if (pos_staffs.size() > 0) {
            findViewById(R.id.sales_person_list_content).setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sales_person_list_content).setVisibility(View.GONE);
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
        }
        salespersonList.setAdapter(salespersonAdapter);
        salespersonAdapter.setOnSalespersonItemCheckListener(new CashItemSettingSalespersonAdapter.OnSalespersonItemCheckListener() {
            @Override
            public void onCheck(int position, POS_Staff salesperson, boolean isCheck) {
                // Single selection: every entry is cleared first, then only the clicked entry gets
                // the new state, so unchecking leaves nothing checked.
                if (isSingle) {
                    for (int i = 0; i < pos_staffs.size(); i++) {
                        pos_staffs.get(i).setChecked(false);
                    }
                }
                if (isCheck) {
                    checkSalesperson = salesperson;
                } else {
                    checkSalesperson = null;
                }
                pos_staffs.get(position).setChecked(isCheck);
                // A full refresh is needed because the loop may have changed rows other than the
                // one clicked.
                salespersonAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initListener() {
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_submit:
                // Closes the dialog first, then reports the choice. The listener gets null if
                // nothing is checked.
                dismiss();
                if (modifyListener != null) {
                    modifyListener.onSubmit(checkSalesperson);
                }
                break;
        }
    }

    /**
     * Only the first listener is kept, and later calls are ignored.
     */
    public void setOnSalespersonModifyListener(OnSalespersonModifyListener modifyListener) {
        if (this.modifyListener == null) {
            this.modifyListener = modifyListener;
        }
    }

    public interface OnSalespersonModifyListener {
        void onSubmit(POS_Staff checkSalesperson);
    }
}
