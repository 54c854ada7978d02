/*
 * Adds or edits a barcode-scale record, using add mode when the "data" argument is null. Save
 * checks the IP format and a non-empty name, then rejects an IP already held by another record. It
 * then inserts the record with a new UUID and status 2, or updates it. Each successful add, edit
 * or delete is reported to the parent fragment through onActivityResult with one of the RESULT_
 * constants and the item in the "data" extra, so the dialog must be shown from within a fragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_BarcodeScales;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BarcodeScalesRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BarcodeScalesWrite;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;

public class BarcodeFragment extends MyDialogFragment {

    private POS_BarcodeScales mItem;
    private EditText mEt_brand;
    private EditText mEt_name;
    private EditText mEt_ip;
    private Button mBt_delete;
    private Button mBt_save;
    private boolean isAdd;

    public static BarcodeFragment newInstance(POS_BarcodeScales item) {
        Bundle args = new Bundle();
        args.putSerializable("data", item);
        BarcodeFragment fragment = new BarcodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = (POS_BarcodeScales) getArguments().getSerializable("data");
        // The mode is fixed once here, and later code branches on isAdd rather than checking mItem
        // again.
        isAdd = mItem == null;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        mEt_brand = (EditText) findViewById(R.id.et_brand);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_ip = (EditText) findViewById(R.id.et_ip);
        mBt_delete = (Button) findViewById(R.id.bt_delete);
        mBt_save = (Button) findViewById(R.id.bt_save);

    }

    @Override
    protected void initView() {
        super.initView();

        mEt_ip.requestFocus();
        setViewClick(new View[]{mBt_delete, mBt_save});
        if (!isAdd) {
            mToolbar.setTitle("编辑条码秤");

            mEt_brand.setText(mItem.getBrand());
            mEt_name.setText(mItem.getName());
            mEt_ip.setText(mItem.getIP());

        } else {
            mToolbar.setTitle("添加条码秤");

            // Delete is disabled in add mode because its handler reads mItem.getId(), and mItem is
            // null in that mode.
            mBt_delete.setEnabled(false);
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_save) {
            save();
        } else if (v == mBt_delete) {
            // The parent is notified only when at least one row was deleted, and it receives the
            // deleted item.
            long deleted = new POS_BarcodeScalesWrite().deleteId(mItem.getId());
            if (deleted > 0) {
                Intent intent = new Intent();
                intent.putExtra("data", mItem);

                getParentFragment().onActivityResult(0, RESULT_DELETE, intent);

                dismiss();
            }
        } else {
            super.onMultiClick(v);
        }
    }

    private void save() {

        // In edit mode the fields are written onto mItem itself; the validation below returns
        // before any field is set.
        POS_BarcodeScales item = isAdd ? new POS_BarcodeScales() : this.mItem;
        // The UUID is assigned before validation, and it is discarded with the new object if
        // validation returns early.
        if (isAdd)
            item.setId(SqlUtils.getUUID());


        String ip = mEt_ip.getText().toString().trim();
        if (!Regex.ip(ip)) {
            T.showShort("请输入正确的IP地址");
            mEt_ip.requestFocus();
            return;
        }


        String name = mEt_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort("请输入名称");
            mEt_name.requestFocus();
            return;
        }


        item.setBrand(mEt_brand.getText().toString().trim());
        item.setIP(ip);
        item.setName(name);

        Intent intent = new Intent();
        intent.putExtra("data", item);

        // The lookup runs after the trimmed IP has been set on the item.
        POS_BarcodeScales checkData = new POS_BarcodeScalesRead().ip(item.getIP());

        if (isAdd) {
            if (checkData != null) {
                T.showShort("该IP地址已被占用");
                mEt_ip.requestFocus();
                return;
            }

            item.setStatus(2);

            long id = new POS_BarcodeScalesWrite().insert(item);
            // When the insert returns -1 the dialog stays open without a message.
            if (id != -1) {
                getParentFragment().onActivityResult(0, RESULT_ADD, intent);
                dismiss();
            }
        } else {
            // Ids are compared as strings, so a null id becomes "null" instead of throwing.
            // Example: editing scale A when the IP lookup returns A itself passes, while getting
            // back scale B is rejected.
            if (checkData != null && !String.valueOf(checkData.getId()).equals(String.valueOf(item.getId()))) {
                T.showShort("该IP地址已被占用");
                mEt_ip.requestFocus();
                return;
            }

            long id = new POS_BarcodeScalesWrite().update(item);
            // An update that changes no rows leaves the dialog open.
            if (id > 0) {

                getParentFragment().onActivityResult(0, RESULT_MODIFICATION, intent);
                dismiss();
            }

        }

    }

    /**
     * These are passed as resultCode with requestCode 0, so the parent tells the three outcomes
     * apart by these values.
     */
    public static final int RESULT_ADD = 5224;
    public static final int RESULT_MODIFICATION = 524;
    public static final int RESULT_DELETE = 9824;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_barcode;
    }


}
