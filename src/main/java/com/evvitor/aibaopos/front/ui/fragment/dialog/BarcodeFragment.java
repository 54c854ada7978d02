/*
 * Dialog for adding or editing a barcode scale with brand, name and IP address. Calling
 * newInstance with null opens add mode; otherwise the given scale is edited in place. Save and
 * delete write to the database. On success they call the parent fragment's onActivityResult with
 * request code 0, one of the RESULT_ codes and the scale in the data extra, then dismiss, so the
 * dialog must be shown as a child of a fragment.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

    /**
     * Result codes the parent fragment receives in onActivityResult to tell an added, edited or
     * deleted scale apart.
     */
    public final static int RESULT_ADD = 5224;
    public final static int RESULT_MODIFICATION = 524;
    public final static int RESULT_DELETE = 9824;

    private EditText mEt_brand;
    private EditText mEt_name;
    private EditText mEt_ip;
    private Button mBt_save;
    private Button mBt_delete;

    private POS_BarcodeScales mItem;

    private boolean isAdd;

    public static BarcodeFragment newInstance(POS_BarcodeScales barcodeScales) {
        Bundle args = new Bundle();
        args.putSerializable("data", barcodeScales);
        BarcodeFragment fragment = new BarcodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = (POS_BarcodeScales) getArguments().getSerializable("data");
        // A missing scale argument selects add mode.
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
    protected int getLayoutRes() {
        return R.layout.fragment_barcode;
    }

    @Override
    protected void initView() {
        super.initView();
        mEt_ip.requestFocus();
        setViewClick(mBt_delete, mBt_save);
        // In add mode delete is disabled, since there is no stored scale to remove.
        if(!isAdd){
            mToolbar.setTitle("编辑条码秤");
            mEt_brand.setText(mItem.getBrand());
            mEt_name.setText(mItem.getName());
            mEt_ip.setText(mItem.getIP());
        } else {
            mToolbar.setTitle("添加条码秤");
            mBt_delete.setEnabled(false);
        }
    }

    @Override
    public void onMultiClick(View v) {
        if(v == mBt_save){
            save();
        } else if(v == mBt_delete){
            // Deletes by the edited scale's id; only a positive count notifies the parent and
            // closes, otherwise the dialog stays open without a message.
            Long result = new POS_BarcodeScalesWrite().deleteId(mItem.getId());
            if(result > 0){
                Intent i = new Intent();
                i.putExtra("data", mItem);
                getParentFragment().onActivityResult(0, RESULT_DELETE, i);
                dismiss();
            }
        } else {
            super.onMultiClick(v);
        }
    }

    private void save(){
        POS_BarcodeScales barcodeScales;
        // New scales get a fresh UUID id; an edited scale keeps its id, and the existing object is
        // changed directly.
        if(isAdd) {
            barcodeScales = new POS_BarcodeScales();
            barcodeScales.setId(SqlUtils.getUUID());
        } else {
            barcodeScales = mItem;
        }
        // The IP is validated first, then the name; the brand may be empty.
        String ip = mEt_ip.getText().toString().trim();
        if(!Regex.ip(ip)){
            T.showShort("请输入正确的IP地址");
            mEt_ip.requestFocus();
            return;
        }

        String name = mEt_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            T.showShort("请输入名称");
            mEt_name.requestFocus();
            return;
        }

        barcodeScales.setBrand(mEt_brand.getText().toString().trim());
        barcodeScales.setIP(ip);
        barcodeScales.setName(name);

        Intent i = new Intent();
        i.putExtra("data", barcodeScales);

        // IP addresses must be unique. Adding fails if any scale already has this IP, while
        // editing fails only if the IP belongs to a scale with a different id, so a scale keeping
        // its own IP passes.
        POS_BarcodeScales temp = new POS_BarcodeScalesRead().ip(barcodeScales.getIP());

        if(isAdd){
            if(temp != null){
                T.showShort("该IP地址已被占用");
                mEt_ip.requestFocus();
                return;
            }
            // New scales are stored with status 2; an insert result of -1 leaves the dialog open,
            // and any other value is treated as success.
            barcodeScales.setStatus(2);
            Long result = new POS_BarcodeScalesWrite().insert(barcodeScales);
            if(result != -1){
                getParentFragment().onActivityResult(0, RESULT_ADD, i);
                dismiss();
            }
        } else {
            if(temp != null && !barcodeScales.getId().equals(temp.getId())){
                T.showShort("该IP地址已被占用");
                mEt_ip.requestFocus();
                return;
            }
            // The update must report a positive count before the parent is notified.
            Long result = new POS_BarcodeScalesWrite().update(barcodeScales);
            if(result > 0){
                getParentFragment().onActivityResult(0, RESULT_MODIFICATION, i);
                dismiss();
            }
        }

    }

}
