/*
 * Dialog fragment for adding or editing the scale-barcode record (weighing code, PLU and hot key)
 * of one POS_Item. newInstance packs the item and an optional barcode into arguments, and onCreate
 * reads them back. If no barcode was passed, initView loads it by item id in the background before
 * setView fills the fields. The save menu item or the Enter key runs submit(), which validates
 * input and reassigns deleted records that hold the same code or PLU. The second submit overload
 * settles hot-key clashes, and ok() writes the record and returns it with RESULT_OK to the parent
 * fragment or the activity.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.BarcodeListFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;

@SuppressWarnings("all")
public class BarcodeItemFragment extends MyDialogFragment {

    /**
     * MENU0 equals RESULT_OK (182) and serves as group, id and order of the single menu item.
     */
    private final int MENU0 = RESULT_OK;
    /**
     * Result code that ok() passes to onActivityResult, so receivers can tell this dialog's save
     * apart from other results.
     */
    public static final int RESULT_OK = 182;

    private EditText mEt_name;
    private EditText mEt_price;
    private POS_Item mItem;

    private EditText mEt_code;
    private EditText mEt_plu;
    private EditText mEt_hotKey;
    /**
     * Null, or a deleted record, means add mode; otherwise the form edits this record.
     */
    private ItemBarcode mBarcode;

    private ItemBarcodeRead barcodeRead;
    private POS_ItemWrite mWrite;


    public static BarcodeItemFragment newInstance(POS_Item item) {
        return newInstance(item, null);
    }

    /**
     * "data2" is stored only for a non-null barcode, so in that case onCreate reads null and
     * initView queries the database instead.
     */
    public static BarcodeItemFragment newInstance(POS_Item item, ItemBarcode barcode) {

        Bundle args = new Bundle();
        args.putSerializable("data", item);
        if (barcode != null) {
            args.putSerializable("data2", barcode);
        }
        BarcodeItemFragment fragment = new BarcodeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = (POS_Item) getArguments().getSerializable("data");
        mBarcode = (ItemBarcode) getArguments().getSerializable("data2");

        barcodeRead = new ItemBarcodeRead();
        mWrite = new POS_ItemWrite();

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mEt_name = findViewById(R.id.et_name);
        mEt_price = findViewById(R.id.et_price);
        mEt_code = findViewById(R.id.et_code);
        mEt_plu = findViewById(R.id.et_plu);
        mEt_hotKey = findViewById(R.id.et_hotKey);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_barcode_item;
    }

    @Override
    protected void initView() {
        super.initView();
        mEt_name.setText(mItem.getItemName());
        mEt_price.setText(Decimal.getTwoDecimals(mItem.getRetailPrice()));

        // Limits of 3999 for PLU and 142 for hot key; conflictPLU keeps its generated PLUs under
        // the same 3999 bound.
        mEt_plu.addTextChangedListener(new MaxTextWatcher(3999.0));
        mEt_hotKey.addTextChangedListener(new MaxTextWatcher(142.0));

        // The lookup runs off the UI thread behind a progress dialog, and setView runs in
        // onPostExecute on the main thread once mBarcode is known.
        if (mBarcode == null) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mActivity.showProgressDialog();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    mBarcode = barcodeRead.id(mItem.getId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    setView();
                    mActivity.dismissProgressDialog();
                }
            }.execute();
        } else {
            setView();
        }
    }

    private void setView() {
        // In add mode the code defaults to the last five characters of the item code, zero-padded.
        // For example "6901234" becomes "01234" and "42" becomes "00042". A non-numeric tail gets
        // a random number from 0 to 99999 instead.
        if (mBarcode == null || mBarcode.isDelete()) {
            mToolbar.setTitle("条码秤商品添加");
            int length = mItem.getItemCode().length() - 5;
            try {
                String code = String.format("%05d", Integer.parseInt(mItem.getItemCode().substring(length < 0 ? 0 : length, mItem.getItemCode().length())));
                mEt_code.setText(code);
            } catch (NumberFormatException e) {
                mEt_code.setText(String.format("%05d", (int) (Math.random() * 100000)));
            }
        } else {
            mToolbar.setTitle("条码秤商品修改");
            mEt_code.setText(mBarcode.getCode());
            // The code field is locked while editing an existing record.
            mEt_code.setEnabled(false);
            mEt_plu.setText(String.valueOf(mBarcode.getPLU()));
            mEt_hotKey.setText(String.valueOf(mBarcode.getHotKey()));
        }
        // The listener is attached after the stored values are set, so the loaded hot key is not
        // overwritten. From then on, every PLU edit is copied into the hot-key field.
        mEt_plu.addTextChangedListener(new TextWatcher() {
            @Override
            //热键编辑区需要跟上PLU
            public void afterTextChanged(Editable s) {
                mEt_hotKey.setText(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getParentFragment() instanceof BarcodeListFragment) {
            menu.add(MENU0, MENU0, MENU0, "保存并发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(MENU0, MENU0, MENU0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fast repeated taps are swallowed by returning true without saving.
        if (!OnMultiClickListener.isNoFastClick()) {
            return true;
        }
        switch (item.getItemId()) {
            case MENU0:
                submit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // Code is required and must parse as an int. It is normalized to five digits, so "7" is
        // stored as "00007".
        String code = mEt_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            T.showShort("请输入称重货号");
            mEt_code.requestFocus();
            return;
        } else {
            try {
                code = String.format("%05d", Integer.parseInt(code));
            } catch (NumberFormatException e) {
                T.showShort("请输入称重货号");
                mEt_code.requestFocus();
                return;
            }
        }
        int plu;
        // The hot key is optional: blank or non-numeric input leaves it at 0, and 0 skips the
        // hot-key clash check later.
        int hotKey = 0;
        try {
            plu = Integer.parseInt(mEt_plu.getText().toString().trim());
        } catch (NumberFormatException e) {
            T.showShort("请输入PLU");
            mEt_plu.requestFocus();
            return;
        }
        try {
            hotKey = Integer.parseInt(mEt_hotKey.getText().toString().trim());
        } catch (NumberFormatException e) {
        }

        ItemBarcode byCode;
        // When editing, the two-argument lookups also receive the edited record's id. A live match
        // blocks the save. A deleted match is given a new random value so the requested one can be
        // reused.
        if (mBarcode == null) {
            byCode = barcodeRead.code(code);
        } else {
            byCode = barcodeRead.code(code, mBarcode.getId());
        }
        if (byCode != null) {
            if (!byCode.isDelete()) {
                T.showShort("称重货号冲突");
                mEt_code.requestFocus();
                return;
            } else {
                conflictCode(byCode, code);
            }
        }

        ItemBarcode byPLU;
        if (mBarcode == null) {
            byPLU = barcodeRead.getPLU(plu);
        } else {
            byPLU = barcodeRead.getPLU(plu, mBarcode.getId());
        }
        if (byPLU != null) {
            if (!byPLU.isDelete()) {
                T.showShort("PLU冲突");
                mEt_plu.requestFocus();
                return;
            } else {
                conflictPLU(byPLU, plu);
            }
        }
        submit(plu, hotKey, code);

    }

    /**
     * Copies the edited record, or builds a fresh one, and applies the validated values. If a
     * hot-key clash needs confirmation, it returns early and leaves the write to the dialog.
     */
    private void submit(int plu, int hotKey, final String code) {
        ItemBarcode barcode;
        if (mBarcode != null) {
            barcode = mBarcode.clone();
        } else {
            barcode = new ItemBarcode();
            barcode.setId(SqlUtils.getUUID());
        }
        barcode.setCode(code);
        barcode.setPLU(plu + "");
        barcode.setHotKey(hotKey);
        // The record's id is set to the item's id, the same key initView uses for barcodeRead.id.
        barcode.setId(mItem.getId());
        barcode.setIsDelete(0);

        if (hotKey != 0) {
            final ItemBarcode barx = barcodeRead.hotKey(hotKey);
            //某个商品占据该热键
            if (barx != null) {
                //已经存在且不是当前编辑的商品
                boolean usedByOther = false;
                // The clash counts as harmless only if the holder of the hot key equals the new
                // record, and when editing a live record, also equals the original.
                if (mBarcode != null && !mBarcode.isDelete()) {  //当前商品存在热键的情况
                    if (mBarcode.equals(barx) && barcode.equals(barx)) {    //和当前商品一样
                        usedByOther = false;
                    } else {                         //和其他商品一样 更换热键
                        usedByOther = true;
                    }
                } else {
                    if (barcode.equals(barx)) {    //和当前商品一样
                        usedByOther = false;
                    } else {                         //和其他商品一样 更换热键
                        usedByOther = true;
                    }
                }
                if (usedByOther) {
                    final ItemBarcode finalBarcode = barcode;
                    // Confirming clears the other record's hot key and passes it to ok() as well,
                    // so both changes are reported. Declining closes the dialog without saving
                    // anything.
                    new CommonConfirmDialog(mActivity, "热键“" + hotKey + "”已经被“" + barx.getItemName() + "”商品使用，是否覆盖以前的商品热键？", "覆盖", "不覆盖")
                            .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface hiddenDialog) {
                                    barx.setHotKey(0);
                                    long update = mWrite.update(barx);
                                    if (update > 0) {
                                        ok(finalBarcode, barx);
                                    } else {
                                        T.showShort(R.string.save_failure);
                                    }
                                    hiddenDialog.dismiss();
                                }
                            }).show();
                    return;
                }
            }
        }
        ok(barcode, null);
    }

    //给已删除的冲突商品换一个随机PLU
    private void conflictPLU(ItemBarcode barcode, int plu) {
        try {
            barcode.setIsUpload(0);
            int newPlu = Integer.parseInt(StringUtils.getFixLengthString(4));
            while (newPlu > 3999 || plu == newPlu) {
                newPlu = Integer.parseInt(StringUtils.getFixLengthString(4));
            }

            barcode.setPLU(newPlu + "");
            mWrite.update(barcode);
        } catch (Exception e) {
            conflictPLU(barcode, plu);
        }
    }

    /**
     * Same scheme for the weighing code: draw 5-character strings until one differs from the
     * requested code, and retry recursively on any exception.
     */
    private void conflictCode(ItemBarcode barcode, String code) {
        try {
            barcode.setIsUpload(0);
            String newCode = StringUtils.getFixLengthString(5);
            while (code.equals(newCode)) {
                newCode = StringUtils.getFixLengthString(5);
            }

            barcode.setCode(newCode);
            mWrite.update(barcode);
        } catch (Exception e) {
            conflictCode(barcode, code);
        }
    }

    /**
     * A new record is written with replace and an existing one with update, and a return value
     * above zero counts as saved. The write runs synchronously between showing and dismissing the
     * progress dialog.
     */
    private void ok(ItemBarcode barcode, ItemBarcode barx) {
        mActivity.showProgressDialog();
        barcode.setIsDelete(false);
        boolean isSave;
        if (mBarcode == null) {
            isSave = !(mWrite.replace(barcode) <= 0);
        } else {
            isSave = !(mWrite.update(barcode) <= 0);
        }
        if (isSave) {
            // "data" carries the saved record, plus the record whose hot key was cleared if there
            // was one. "data2" carries the item with its new barcode attached.
            Intent intent = new Intent();
            ArrayList<ItemBarcode> lists = new ArrayList<>();
            lists.add(barcode);
            if (barx != null) {
                lists.add(barx);
            }
            intent.putExtra("data", lists);

            mItem.setPOS_ItemBarcode(barcode);
            intent.putExtra("data2", mItem);
            // The result goes to the parent fragment when there is one, otherwise to the hosting
            // activity, always with request code 0.
            if (getParentFragment() == null) {
                mActivity.onActivityResult(0, RESULT_OK, intent);
            } else {
                getParentFragment().onActivityResult(0, RESULT_OK, intent);
            }
            T.showShort(R.string.save_success);
            dismiss();
        } else
            T.showShort(R.string.save_failure);

        mActivity.dismissProgressDialog();
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter saves directly and, unlike the menu path, skips the fast-click check.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            submit();
            return true;
        }
        return false;
    }
}
