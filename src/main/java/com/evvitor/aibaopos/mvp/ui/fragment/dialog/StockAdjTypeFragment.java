/*
 * Presents a form for creating one stock adjustment type. On open, a background task proposes the
 * next free numeric code. On submit, the name and code are checked and a new record is inserted
 * with a fresh UUID, the current staff member and a timestamp. On success the record goes to the
 * listener and the dialog closes; setListener must be called before a successful submit, because
 * the listener is used without a null check.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjType;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockAdjTypeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockAdjTypeWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

/**
 * 盘点类型
 */

public class StockAdjTypeFragment extends MyDialogFragment {
    private EditText mEt_AdjTypeCode;
    private EditText mEt_AdjTypeName;
    private RadioGroup mRg_Disabled;
    private RadioButton mRb_Disabled1;
    private RadioButton mRb_Disabled0;
    private EditText mEt_Remark;
    private Button mBt_cancel;
    private Button mBt_submit;


    @Override
    protected void bindViews() {
        mEt_AdjTypeCode = (EditText) findViewById(R.id.et_AdjTypeCode);
        mEt_AdjTypeName = (EditText) findViewById(R.id.et_AdjTypeName);
        mRg_Disabled = (RadioGroup) findViewById(R.id.rg_Disabled);
        mRb_Disabled1 = (RadioButton) findViewById(R.id.rb_Disabled1);
        mRb_Disabled0 = (RadioButton) findViewById(R.id.rb_Disabled0);
        mEt_Remark = (EditText) findViewById(R.id.et_Remark);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        setViewClick(mBt_cancel, mBt_submit);
    }
    @Override
    public void onMultiClick(View v) {
        if(mBt_submit==v){
            submit();
        }else if(mBt_cancel==v){
            dismiss();
        }else {
            super.onMultiClick(v);
        }
    }
    private void submit(){
        // The name is required and trimmed; a blank name focuses its field and stops the submit
        // here.
        String attrName = mEt_AdjTypeName.getText().toString().trim();
        if("".equals(attrName)){
            mEt_AdjTypeName.requestFocus();
            com.evvitor.baselibrary.util.T.showLong("请输入调整原因");
            return;
        }
        POS_StockAdjType item = new POS_StockAdjType();
        item.setId(SqlUtils.getUUID());
        int adjTypeCode;
        try {
            // The code field is parsed as typed, without trim, so the padded "0007" becomes 7,
            // while text with spaces or letters fails and focuses the field.
            adjTypeCode = Integer.parseInt(mEt_AdjTypeCode.getText().toString());
        } catch (NumberFormatException e) {
            mEt_AdjTypeCode.requestFocus();
            com.evvitor.baselibrary.util.T.showLong("请输入调整编号");
            return;
        }
        item.setAdjTypeCode(adjTypeCode);
        item.setAdjTypeName(attrName);
        item.setRemark(mEt_Remark.getText().toString().trim());
        // A checked first radio button saves the new type as disabled; otherwise it is saved
        // enabled.
        item.setDisabled(mRb_Disabled1.isChecked());

        item.setCreatedBy(C.posStaff.getId());
        item.setLastUpdateBy(C.posStaff.getId());
        item.setCreatedTime(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
        // Both times share one formatted string, so a new record starts with equal created and
        // updated times.
        item.setLastUpdateTime(item.getCreatedTime());

        long result = new POS_StockAdjTypeWrite().insert(item);
        // An insert result of -1 means failure; no message shows and the dialog stays open for
        // another try.
        if(result!=-1){
            com.evvitor.baselibrary.util.T.showShort("新增成功");
            mListener.onClick(item);
            dismiss();
        }
    }
    private MyOnClickListener mListener;

    @Override
    public void setListener(MyOnClickListener listener) {
        mListener = listener;
    }
    @Override
    protected void initView() {
        super.initView();
        new AsyncTask<Void,Void,Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                POS_StockAdjTypeRead read = new POS_StockAdjTypeRead();
                // The proposed code starts at the row count plus one; for example, 5 existing
                // types give 6.
                int count = read.getCount()+1;
                return getCode(read,count);
            }

            // Walks upward one code at a time until isAdjTypeCode returns false; if 6 and 7 are
            // taken, 8 is returned.
            private int getCode(POS_StockAdjTypeRead read,int code){
                if(read.isAdjTypeCode(code)){
                    return getCode(read,++code);
                }else{
                    return code;
                }
            }
            @Override
            protected void onPostExecute(Integer code) {
                // Zero-pads to four digits, so 8 shows as "0008"; codes above 9999 show in full.
                mEt_AdjTypeCode.setText(String.format("%04d",code));
            }
        }.execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_adj_type;
    }
}
