/*
 * Edits the scale-barcode record (code, PLU, hotkey) of one POS item in a dialog. newInstance
 * packs the item and an optional barcode into arguments, and onCreate unpacks them. initView
 * either uses the given barcode or loads the item's barcode in the background, then setView fills
 * the form in add or edit mode. On save, submit validates the fields, moves a deleted record's
 * clashing code or PLU aside, and asks before taking a hotkey from another item. ok then writes
 * the record and hands it back through onActivityResult, with mBarcode, mItem and the two DAO
 * objects shared across these steps.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.BarcodeListFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;

public class BarcodeItemFragment extends MyDialogFragment {

    private EditText mEt_name, mEt_price, mEt_code, mEt_plu, mEt_hotKey;
    private POS_Item mItem;
    private POS_ItemBarcode mBarcode;
    private POS_ItemBarcodeRead barcodeRead;
    private POS_ItemBarcodeWrite mWrite;
    /**
     * Used as the group, id and order of the single menu item, and as the result code that ok
     * passes to onActivityResult. RESULT_OK holds the same value so callers can compare against
     * it.
     */
    private final int MENU0 = 182;
    public static final int RESULT_OK=182;

    /**
     * The argument keys "data" and "data2" must match the keys read back in onCreate.
     */
    public static BarcodeItemFragment newInstance(POS_Item mItem, POS_ItemBarcode mBarcode){
        Bundle args = new Bundle();
        args.putSerializable("data", mItem);
        args.putSerializable("data2", mBarcode);

        BarcodeItemFragment fragment = new BarcodeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing a null barcode makes initView look up the item's existing barcode itself.
     */
    public static BarcodeItemFragment newInstance(POS_Item mItem){
        return newInstance(mItem,null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle d = getArguments();
        mItem = (POS_Item) d.getSerializable("data");
        mBarcode= (POS_ItemBarcode) d.getSerializable("data2");

        barcodeRead=new POS_ItemBarcodeRead();
        mWrite = new POS_ItemBarcodeWrite();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mEt_name=(EditText)findViewById(R.id.et_name);
        mEt_price=(EditText)findViewById(R.id.et_price);
        mEt_code=(EditText)findViewById(R.id.et_code);
        mEt_plu=(EditText)findViewById(R.id.et_plu);
        mEt_hotKey=(EditText)findViewById(R.id.et_hotKey);
    }

    @Override
    protected void initView() {
        super.initView();
        mEt_name.setText(mItem.getItemName());
        mEt_price.setText(Decimal.getTwoDecimals(mItem.getRetailPrice()));

        // These watchers are attached before setView runs, so in add mode the PLU field ends up
        // with this watcher plus the one that mirrors it into the hotkey field.
        mEt_plu.addTextChangedListener(new MaxTextWatcher(4000.0));
        mEt_hotKey.addTextChangedListener(new MaxTextWatcher(142.0));

        // With no barcode supplied, the lookup runs in doInBackground off the UI thread and
        // setView waits for onPostExecute. The form is therefore filled only once mBarcode is
        // known, and it may still be null if the item has none.
        if(mBarcode==null){
            //读取该商品已有的条码秤信息
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected void onPreExecute() {
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    mBarcode=barcodeRead.itemId(mItem.getId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    setView();
                    mActivity.dismissProgressDialog();
                }
            }.execute();

        }
        else {
            setView();
        }
    }

    private void setView(){
        // A missing or soft-deleted barcode is shown as a new one.
        if (mBarcode==null||mBarcode.isDelete()){//添加
            mToolbar.setTitle("条码秤商品添加");

            // Suggests the last five characters of the item code. For example, "123456789" gives
            // start 4 and "56789", while a code shorter than five, such as "123", gives a negative
            // start that is clamped to 0 and is used whole.
            int code=mItem.getItemCode().length()-5;
            mEt_code.setText(mItem.getItemCode().substring(code<0?0:code,mItem.getItemCode().length()));

            mEt_plu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // In add mode each PLU edit is copied into the hotkey field, so the hotkey
                    // follows the PLU until the user changes it.
                    mEt_hotKey.setText(s);
                }
            });
        }
        else {//修改
            mToolbar.setTitle("条码秤商品修改");
            mEt_code.setText(mBarcode.getCode());
            // The code cannot be changed for an existing barcode; only the PLU and hotkey stay
            // editable.
            mEt_code.setEnabled(false);
            mEt_plu.setText(String.valueOf(mBarcode.getPLU()));
            mEt_hotKey.setText(String.valueOf(mBarcode.getHotKey()));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_barcode_item;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the label depends on the parent; both labels lead to the same submit.
        if (getParentFragment() instanceof BarcodeListFragment){
            menu.add(MENU0, MENU0, MENU0, "保存并发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else {
            menu.add(MENU0, MENU0, MENU0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the fast-click check returns false, the tap is consumed without submitting.
        if (! OnMultiClickListener.isNoFastClick()) {
            return true;
        }
        if (item.getItemId() == MENU0){
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit(){
        String code_s=mEt_code.getText().toString().trim();
        if(TextUtils.isEmpty(code_s)){
            T.showShort("请输入称重货号");
            mEt_code.requestFocus();
            return;
        }
        // The code must parse as an int and is then zero-padded to five digits, so "42" becomes
        // "00042" and lookups and stored codes share one format.
        int code_i;
        try {
            code_i=Integer.parseInt(code_s);
        }catch (NumberFormatException e){
            T.showShort("请输入称重货号");
            mEt_code.requestFocus();
            return;
        }
        code_s= String.format("%05d",code_i);

        int plu=0;
        int hotkey=0;
        try {
            plu=Integer.parseInt(mEt_plu.getText().toString().trim());
        }catch (NumberFormatException e){
            T.showShort("请输入PLU");
            mEt_plu.requestFocus();
            return;
        }
        // An empty or non-numeric hotkey is not an error: it falls back to 0, which later skips
        // the hotkey conflict check.
        try {
            hotkey=Integer.parseInt(mEt_hotKey.getText().toString().trim());
        }catch (NumberFormatException e){
            hotkey=0;
        }

        POS_ItemBarcode codeItem=null;
        POS_ItemBarcode pluItem=null;
        // When editing, the lookup also receives the barcode's item id. A live record holding the
        // code aborts the save, while a deleted one is first given a new code by conflictCode so
        // the requested code is freed.
        if(mBarcode==null){
            codeItem=barcodeRead.code(code_s);
        }
        else {
            codeItem=barcodeRead.code(code_s,mBarcode.getItemId());
        }
        if (codeItem!=null){
            if(!codeItem.isDelete()){
                T.showShort("称重货号冲突");
                mEt_code.requestFocus();
                return;
            }else {
                conflictCode(codeItem,code_s);
            }
        }

        // The PLU follows the same rule: a live holder aborts the save, and a deleted holder is
        // moved by conflictPLU. These rewrites of deleted records are written before the new
        // barcode is saved and stay written even if that save fails.
        if(mBarcode==null){
            pluItem=barcodeRead.getPLU(plu);
        }
        else{
            pluItem=barcodeRead.getPLU(plu,mBarcode.getItemId());
        }
        if (pluItem!=null){
            if(!pluItem.isDelete()){
                T.showShort("PLU冲突");
                mEt_plu.requestFocus();
                return;
            }else {
                conflictPLU(pluItem,plu);
            }
        }

        // An existing barcode is cloned so mBarcode keeps its old values until the write succeeds,
        // while a new one gets a fresh UUID. setIsDelete(0) also revives a soft-deleted record
        // instead of creating another.
        POS_ItemBarcode newBarcode=null;
        if(mBarcode!=null){
            newBarcode=mBarcode.clone();
        }
        else{
            newBarcode=new POS_ItemBarcode();
            newBarcode.setId(SqlUtils.getUUID());
        }
        newBarcode.setCode(code_s);
        newBarcode.setPLU(plu);
        newBarcode.setHotKey(hotkey);
        newBarcode.setItemId(mItem.getId());
        newBarcode.setPosItem(mItem);
        newBarcode.setIsDelete(0);

        //热键冲突
        POS_ItemBarcode hk=null;
        boolean isDifferent=true;
        // No prompt is shown when the record holding the hotkey equals the new barcode and the
        // edited barcode is absent, deleted or also equal to it. Otherwise the user is asked
        // whether to take the hotkey away from the other item.
        if(hotkey!=0){
            hk=barcodeRead.hotKey(hotkey);
            if(hk!=null){
                if((mBarcode == null || mBarcode.isDelete() || mBarcode.equals(hk)) && newBarcode.equals(hk)){
                    isDifferent=false;
                }
                if(isDifferent){
                    // Copies into final locals so the anonymous listener can capture them.
                    POS_ItemBarcode finalCodeItem = codeItem;
                    POS_ItemBarcode finalPluItem = pluItem;
                    POS_ItemBarcode finalNewBarcode = newBarcode;
                    POS_ItemBarcode finalHk = hk;
                    new CommonConfirmDialog(mActivity, "热键“" + hotkey + "”已经被“" + hk.getPosItem().getItemName() + "”商品使用，是否覆盖以前的商品热键？", "覆盖", "不覆盖").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // The other record's hotkey is cleared and written first. Only if that
                            // update touches a row does ok save the new barcode, and it passes
                            // finalHk so the receiver also learns of the change.
                            finalHk.setHotKey(0);
                            long rows=mWrite.update(finalHk);
                            if(rows>0){
                                ok(finalCodeItem, finalPluItem, finalNewBarcode, finalHk);
                            }
                            else {
                                T.showShort(R.string.save_failure);
                            }

                            dialog.dismiss();
                        }
                    }).show();
                    // Returns here so the save only continues from the dialog's confirm callback.
                    return;
                }
            }
        }
        ok(codeItem,pluItem,newBarcode,null);
    }

    /**
     * Draws a 4-length value from StringUtils, repeating until it is at most 4000 and differs from
     * p_plu. It then stores that value on the deleted record with its upload flag reset to 0. Any
     * exception, such as parseInt rejecting the drawn value, restarts the whole attempt.
     */
    private void conflictPLU(POS_ItemBarcode item, int p_plu){
        try {
            item.setIsUpload(0);
            int plu=Integer.parseInt(StringUtils.getFixLengthString(4));
            while (plu>4000||p_plu==plu){
                plu=Integer.parseInt(StringUtils.getFixLengthString(4));
            }
            item.setPLU(plu);
            mWrite.update(item);
        } catch (Exception e) {
            conflictPLU(item,p_plu);
        }
    }
    /**
     * Replaces a deleted record's code with a 5-length string from StringUtils that differs from
     * the requested code, resets its upload flag to 0 and writes it. Any exception restarts the
     * attempt.
     */
    private void conflictCode(POS_ItemBarcode item, String code){
        try {
            item.setIsUpload(0);

            String newCode= StringUtils.getFixLengthString(5);
            while (code.equals(newCode)){
                newCode= StringUtils.getFixLengthString(5);
            }
            item.setCode(newCode);
            mWrite.update(item);
        } catch (Exception e) {
            conflictCode(item,code);
        }
    }

    /**
     * The writes run on the calling thread between showing and dismissing the progress dialog. A
     * new barcode goes through insertOrUpdate and an existing one through update, and either
     * counts as success only when the returned value is above 0.
     */
    private void ok(POS_ItemBarcode codeItem, POS_ItemBarcode pluItem, POS_ItemBarcode newBarcode,POS_ItemBarcode hkItem){

        mActivity.showProgressDialog();
        boolean success;
        if(mBarcode==null){
            success=mWrite.insertOrUpdate(newBarcode)>0;
        }
        else {
            success=mWrite.update(newBarcode)>0;
        }
        if(success){

            // The result carries the saved barcode plus, when a hotkey was taken over, the record
            // that lost it, so the receiver can refresh both. The item itself travels under
            // "data2".
            Intent intent=new Intent();
            ArrayList<POS_ItemBarcode> list=new ArrayList<>();
            list.add(newBarcode);
            if(hkItem!=null){
                list.add(hkItem);
            }
            intent.putExtra("data",list);
            intent.putExtra("data2",mItem);
            // The result goes to the parent fragment when there is one, otherwise straight to the
            // activity, with request code 0 and MENU0 as the result code.
            if(getParentFragment()==null){
                mActivity.onActivityResult(0,MENU0,intent);
            }
            else {
                getParentFragment().onActivityResult(0,MENU0,intent);
            }

            T.showShort(R.string.save_success);
            dismiss();
        }
        else {
            T.showShort(R.string.save_failure);
        }

        mActivity.dismissProgressDialog();
    }
}
