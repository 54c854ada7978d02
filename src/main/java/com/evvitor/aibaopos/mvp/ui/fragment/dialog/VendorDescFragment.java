/*
 * Shows a dialog form for creating a new supplier or editing one that is passed in, and saves the
 * result to the local database. newInstance stores the vendor in the arguments, and onAttach reads
 * it back; a null vendor puts the dialog in add mode. In edit mode initView prefills the fields,
 * and in either mode executeSubmit chooses between insert and update. Typing a name regenerates
 * the pinyin head-letter code field. After a save, the vendor goes to the parent fragment's
 * onActivityResult with ADD or UPDATE as the result code, and for some cloud store editions a new
 * vendor is first sent to the server.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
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
     * Result codes passed as the second argument to the parent fragment's onActivityResult, so the
     * parent can tell a new vendor from an edited one.
     */
    public static final int ADD = 913;
    public static final int UPDATE = 914;

    /**
     * Vendor being edited, or null in add mode; in edit mode executeSubmit writes the form values
     * straight into this same object.
     */
    private POS_Vendor mVendor;
    private boolean isAdd;


    private EditText mEt_VendorName, mEt_PYCode, mEt_ContactMan, mEt_ContactTel, mEt_ContactAddr, mEt_Remark;

    /**
     * Pass null to open an empty form for adding; a non-null vendor is stored under "data" and
     * prefilled for editing.
     */
    public static VendorDescFragment newInstance(POS_Vendor vendor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",vendor);
        VendorDescFragment fragment = new VendorDescFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vendor_desc;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mEt_VendorName = (EditText) findViewById(R.id.et_VendorName);
        mEt_PYCode = (EditText) findViewById(R.id.et_PYCode);
        mEt_ContactMan = (EditText) findViewById(R.id.et_ContactMan);
        mEt_ContactTel = (EditText) findViewById(R.id.et_ContactTel);
        mEt_ContactAddr = (EditText) findViewById(R.id.et_ContactAddr);
        mEt_Remark = (EditText) findViewById(R.id.et_Remark);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // A missing "data" entry yields null here, which switches the dialog to add mode.
        mVendor = (POS_Vendor) arguments.getSerializable("data");
        isAdd=mVendor==null;
    }

    @Override
    protected void initView() {
        super.initView();
        mEt_VendorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    mEt_PYCode.setText("");
                }else {
                    // The code is rebuilt from the head letters of the whole name on every edit,
                    // so any manual change to the code field is overwritten when the name changes;
                    // an emptied name clears it.
                    mEt_PYCode.setText(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(s.toString())));
                }
            }
        });

        // Only edit mode prefills. Setting the name fires the watcher above, so the code field is
        // derived from the name rather than loaded from the stored vendor.
        if (!isAdd){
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
        // Adds a single always-visible 保存 (Save) item with group, id and order 3;
        // onOptionsItemSelected matches on id 3.
        menu.add(3, 3, 3, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 3) {
            executeSubmit();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void executeSubmit() {
        // One timestamp serves both the created and last-update fields, so they match for a new
        // vendor.
        String dateStr = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        POS_Vendor vendor;
        // Id, creator, creation time, store and vendor code are set only for a new vendor; an
        // edited vendor keeps the values it was loaded with.
        if (isAdd){
            vendor=new POS_Vendor();
            vendor.setId(SqlUtils.getUUID());
            vendor.setCreatedBy(C.posStaff.getId());
            vendor.setCreatedTime(dateStr);
            vendor.setStoreId(C.posStaff.getStoreId());
            vendor.setVendorCode(StringUtils.getFixLengthString(5));
        }else {
            vendor = mVendor;
        }

        String name = mEt_VendorName.getText().toString().trim();
        // An empty name aborts before anything is written; in edit mode mVendor has not been
        // modified yet at this point.
        if (TextUtils.isEmpty(name)){
            T.showShort("供应商名不允许为空");
            mEt_VendorName.requestFocus();
            return;
        }

        vendor.setVendorName(name);
        vendor.setPYCode(mEt_PYCode.getText().toString().trim());
        vendor.setContactMan(mEt_ContactMan.getText().toString().trim());
        vendor.setContactTel(mEt_ContactTel.getText().toString().trim());
        vendor.setContactAddr(mEt_ContactAddr.getText().toString().trim());
        vendor.setRemark(mEt_Remark.getText().toString().trim());
        vendor.setLastUpdateBy(C.posStaff.getId());
        vendor.setLastUpdateTime(dateStr);


        POS_VendorWrite posVendorWrite = new POS_VendorWrite();
        if (isAdd){
            // A new vendor is sent to the server first only in cloud mode with one of the four
            // listed store version types; every other add goes straight to the local insert.
            if (C.isYun && ( "professional".equals(C.storeVersionType)
                    || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType)
                    || "businesschain".equals(C.storeVersionType))){
                VersionRequest.addVendor(getContext(), vendor.getId(), vendor.getStoreId(), vendor.getVendorCode(), vendor.getVendorName(), vendor.getPYCode(), new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean o) {
                        // The vendor is flagged as uploaded because the server has accepted it. If
                        // the request fails, nothing is stored locally and the dialog stays open
                        // for another try.
                        vendor.setIsUpload(1);


                        // A result of -1 is treated as a failed insert; in that case no message
                        // appears and the dialog stays open.
                        if (posVendorWrite.insert(vendor)!=-1) {
                            T.showLong("新增成功");
                            // The dialog may have gone while the request was pending.
                            if (!isAdded()) return;
                            Intent intent = new Intent();
                            intent.putExtra("data",vendor);
                            // The result is delivered to the parent fragment, so this dialog has
                            // to be shown as a child fragment; the request code is always 0.
                            getParentFragment().onActivityResult(0, ADD, intent);
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("新增供应商失败："+e.getEmsg());
                    }
                });
            }else {
                if (posVendorWrite.insert(vendor)!=-1) {
                    T.showLong("新增成功");
                    Intent intent = new Intent();
                    intent.putExtra("data",vendor);
                    getParentFragment().onActivityResult(0, ADD, intent);
                    dismiss();
                }
            }


        }else {
            // Edits are written only to the local table, with no server call, whatever the cloud
            // setting.
            if (posVendorWrite.update(vendor) != -1) {
                T.showLong("更新成功");
                Intent intent = new Intent();
                intent.putExtra("data",vendor);
                getParentFragment().onActivityResult(0, UPDATE, intent);
                dismiss();
            }
        }
    }
}
