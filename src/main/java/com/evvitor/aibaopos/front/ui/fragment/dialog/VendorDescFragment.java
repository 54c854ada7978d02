/*
 * A dialog form that creates or edits a supplier (POS_Vendor) and writes it to the local database.
 * A null vendor from newInstance means add mode; otherwise the fields are filled in and that same
 * object is updated. The pinyin-code field is rebuilt from the name on every edit. After a
 * successful write, the vendor goes back to the parent fragment's onActivityResult with result
 * code ADD or UPDATE, so the dialog must be shown from a child fragment manager whose parent
 * handles those codes.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.PinyingUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.Date;

public class VendorDescFragment extends MyDialogFragment {


    /**
     * Null in add mode; in edit mode this object is changed and written.
     */
    private POS_Vendor mVendor;
    private Guideline mGuideline2;
    private EditText mEt_VendorName;
    private EditText mEt_PYCode;
    private EditText mEt_ContactMan;
    private EditText mEt_ContactTel;
    private EditText mEt_ContactAddr;
    private EditText mEt_Remark;
    /**
     * True when no vendor was passed, which chooses insert over update.
     */
    private boolean isAdd;
    /**
     * Passed as the resultCode to the parent's onActivityResult, which switches on them.
     */
    public static final int ADD = 913; //添加
    public static final int UPDATE = 914; //修改


    public static VendorDescFragment newInstance(POS_Vendor desc) {
        Bundle args = new Bundle();
        args.putSerializable("data", desc);
        VendorDescFragment fragment = new VendorDescFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        mEt_VendorName = (EditText) findViewById(R.id.et_VendorName);
        mEt_PYCode = (EditText) findViewById(R.id.et_PYCode);
        mGuideline2 = (Guideline) findViewById(R.id.guideline2);
        mEt_ContactMan = (EditText) findViewById(R.id.et_ContactMan);
        mEt_ContactTel = (EditText) findViewById(R.id.et_ContactTel);
        mEt_ContactAddr = (EditText) findViewById(R.id.et_ContactAddr);
        mEt_Remark = (EditText) findViewById(R.id.et_Remark);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, which runs before the fragment's views exist, so isAdd is known when
        // initView runs.
        mVendor = (POS_Vendor) getArguments().getSerializable("data");
        isAdd = mVendor == null ? true : false;
    }

    @Override
    protected void initView() {
        super.initView();
        mEt_VendorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the name also clears the code, so no old code is left behind.
                if (TextUtils.isEmpty(editable.toString())) {
                    mEt_PYCode.setText("");
                } else {
                    // The watcher is added before the fields are filled below, so in edit mode the
                    // stored name sets off this watcher and the code is rebuilt from the name; the
                    // stored PYCode is never loaded.
                    mEt_PYCode.setText(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(editable.toString())));//拼音首字母
                }
            }
        });
        // PYCode is not set here; it comes from the watcher when the name is filled in.
        if (!isAdd) {
            mEt_VendorName.setText(mVendor.getVendorName());
            mEt_ContactMan.setText(mVendor.getContactMan());
            mEt_ContactTel.setText(mVendor.getContactTel());
            mEt_ContactAddr.setText(mVendor.getContactAddr());
            mEt_Remark.setText(mVendor.getRemark());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 3 is the one handled in onOptionsItemSelected.
        menu.add(3, 3, 3, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3: {
                executeSubmit();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void executeSubmit() {
        // One timestamp serves as both created and last-updated time for a new vendor.
        String time = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");

        POS_Vendor vendor = null;
        // Only a new vendor gets identity fields: a UUID, the creator and store from C.posStaff,
        // and a code from StringUtils.getFixLengthString(5).
        if (isAdd) {//新增
            vendor = new POS_Vendor();
            vendor.setId(SqlUtils.getUUID());
            vendor.setCreatedBy(C.posStaff.getId());
            vendor.setCreatedTime(time);
            vendor.setStoreId(C.posStaff.getStoreId());
            vendor.setVendorCode(StringUtils.getFixLengthString(5));
        } else {
            vendor = mVendor;
        }
        String vendorName = mEt_VendorName.getText().toString().trim();
        // Validation runs before any setter, so an empty name leaves mVendor unchanged and the
        // dialog open.
        if (TextUtils.isEmpty(vendorName)) {
            T.showShort("供应商名不允许为空");
            mEt_VendorName.requestFocus();
            return;
        }
        vendor.setVendorName(vendorName);
        vendor.setPYCode(mEt_PYCode.getText().toString().trim());
        vendor.setContactMan(mEt_ContactMan.getText().toString().trim());
        vendor.setContactTel(mEt_ContactTel.getText().toString().trim());
        vendor.setContactAddr(mEt_ContactAddr.getText().toString().trim());
        vendor.setRemark(mEt_Remark.getText().toString().trim());
        // Both add and edit stamp the editor and time.
        vendor.setLastUpdateBy(C.posStaff.getId());
        vendor.setLastUpdateTime(time);


        POS_VendorWrite write = new POS_VendorWrite();
        if (isAdd) {
            long insert = write.insert(vendor);
            // The dialog reports, notifies the parent and closes only when the result is not -1;
            // otherwise it stays open.
            if (insert != -1) {
                T.showLong("新增成功");
                Intent data = new Intent();
                data.putExtra("data", vendor);
                // The request code is always 0; the parent tells add from edit by the resultCode
                // ADD.
                getParentFragment().onActivityResult(0, ADD, data);
                dismiss();
            }
        } else {
            long insert = write.update(vendor);
            if (insert != -1) {
                T.showLong("更新成功");
                Intent data = new Intent();
                data.putExtra("data", vendor);
                // Sends the same object that was edited back, marked UPDATE, so the parent can
                // refresh its row.
                getParentFragment().onActivityResult(0, UPDATE, data);
                dismiss();
            }
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vendor_desc;
    }

}
