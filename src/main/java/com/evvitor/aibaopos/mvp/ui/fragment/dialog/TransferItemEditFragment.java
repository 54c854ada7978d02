/*
 * Edits one transfer line item in a dialog, filled from the TransferItemBean passed in the
 * arguments. It shows the item's name, retail and purchase prices, transfer quantity, transfer
 * price, amount and remark. A single TextWatcher on the quantity and price fields caps the digits
 * after the decimal point and keeps the displayed amount equal to quantity times price as the user
 * types. bindViews finds and fills the views; initView then sets the decimal limit and attaches
 * the watcher, focus and submit listeners, so it needs the views bindViews found. Submit checks
 * both fields, writes them with the amount and remark into the bean, closes the dialog and hands
 * the bean to the listener.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

public class TransferItemEditFragment extends MyDialogFragment {
    private TextView itemName, itemTransferAmt, itemRetailPrice, itemPurchasePrice;
    private EditText itemTransferCount, itemTransferPrice, itemTransferRemark;
    private Button dialogSubmit;
    private OnDialogSubmitListener submitListener;
    /**
     * Read from the arguments in bindViews. Its amount is updated while the user types, and all
     * edited fields are written on submit.
     */
    private TransferItemBean itemBean;


    /**
     * Puts the item into the arguments Bundle as Serializable; bindViews casts it back and expects
     * it to be present.
     */
    public static TransferItemEditFragment newInstance(TransferItemBean itemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemBean", itemBean);
        TransferItemEditFragment fragment = new TransferItemEditFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("进货单商品编辑");
        toolbar.setSubtitle("V1.17.13");
        itemBean = (TransferItemBean) getArguments().getSerializable("itemBean");
        itemName = findViewById(R.id.itemName);
        itemName.setText(itemBean.getItemName());
        itemRetailPrice = findViewById(R.id.itemRetailPrice);
        itemRetailPrice.setText(Decimal.money￥(C.currency, itemBean.getRetailPrice()));
        itemPurchasePrice = findViewById(R.id.itemPurchasePrice);
        itemPurchasePrice.setText(Decimal.money￥(C.currency, itemBean.getPurchasePrice()));
        itemTransferCount = findViewById(R.id.itemTransferCount);
        itemTransferCount.setText("" + itemBean.getTransQty());
        itemTransferPrice = findViewById(R.id.itemTransferPrice);
        itemTransferPrice.setText("" + itemBean.getTransPrice());

        itemTransferAmt = findViewById(R.id.itemTransferAmt);
        itemTransferAmt.setText(Decimal.money￥(C.currency, itemBean.getTransAmt()));
        itemTransferRemark = findViewById(R.id.itemTransferRemark);
        // A null remark, an empty one or the literal text "null" all show as an empty field.
        if (itemBean.getRemark() == null || itemBean.getRemark().equals("null") || itemBean.getRemark().length() == 0)
            itemTransferRemark.setText("");
        else itemTransferRemark.setText("" + itemBean.getRemark());
        dialogSubmit = findViewById(R.id.dialogSubmit);
        // Counts as the active field from the start, so the watcher handles edits before any focus
        // change has happened.
        editTarget = itemTransferCount;
    }

    @Override
    protected void initView() {
        super.initView();
        // The quantity precision setting picks the decimal limit: 3 or 1 when it compares equal to
        // those values, otherwise the default of 2. The same limit also applies to the price
        // field, since both share one watcher.
        if (C.QtyNumber != null) {
            if (C.QtyNumber.compareTo(ToFixed.THREE) == 0) {
                afterDot = 3;
            } else if (C.QtyNumber.compareTo(ToFixed.ONE) == 0) {
                afterDot = 1;

            }
        }
        // Attached after bindViews has filled the fields, so the initial setText calls do not run
        // the watcher.
        itemTransferCount.addTextChangedListener(textWatcher);
        itemTransferPrice.addTextChangedListener(textWatcher);
        itemTransferCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTarget = itemTransferCount;
                    // Selecting the whole text on focus lets the next keystroke replace the old
                    // value.
                    editTarget.setSelection(0, editTarget.getText().toString().length());
                } else {
                    // With no focused field editTarget is null, and the watcher then skips both
                    // the decimal limit and the amount update.
                    editTarget = null;
                }
            }
        });

        itemTransferPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTarget = itemTransferPrice;
                    editTarget.setSelection(0, editTarget.getText().toString().length());
                } else {
                    editTarget = null;
                }
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops submit with its own toast before any bean field changes.
                if (StringUtils.isEmpty(itemTransferCount.getText().toString())) {
                    T.showShort("调货量不能为空");
                    return;
                }
                if (StringUtils.isEmpty(itemTransferPrice.getText().toString())) {
                    T.showShort("调货价不能为空");
                    return;
                }
                // Empty input is rejected above; text that is not a number, such as a lone ".",
                // is rejected here.
                double transQty, transPrice;
                try {
                    transQty = Double.parseDouble(itemTransferCount.getText().toString());
                    transPrice = Double.parseDouble(itemTransferPrice.getText().toString());
                } catch (NumberFormatException e) {
                    T.showShort("调货量或调货价格式不正确");
                    return;
                }
                itemBean.setTransQty(transQty);
                itemBean.setTransPrice(transPrice);

                // The stored amount comes from the parsed quantity and price, so it matches the
                // values submit saved, not only the live total shown.
                itemBean.setTransAmt(BigDecimalUtil.mul(itemBean.getTransQty(), itemBean.getTransPrice()));
                itemBean.setRemark(itemTransferRemark.getText().toString());
                // The dialog closes before the listener runs. The listener gets the same itemBean
                // object whose fields were just set.
                dismiss();
                if (submitListener != null) submitListener.onSubmit(itemBean);
            }
        });
    }

    /**
     * Snapshot taken by beforeTextChanged, used to undo an edit that goes past the decimal limit.
     */
    private String textBeforeChange;
    private EditText editTarget;
    /**
     * Maximum digits after the decimal point in either field; initView sets it from the precision
     * setting.
     */
    int afterDot = 2;
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // remember the text before the change so it can be restored
            textBeforeChange = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editTarget == null) {
                return;
            }
            String query = s.toString().trim();
            if (!TextUtils.isEmpty(query)) {
                if (query.contains(".")) {//如果包含有小数点
                    // Example with afterDot 2: typing 12.345 splits into 12 and 345, and three
                    // decimals exceed the limit. The field then reverts to 12.34 with the cursor
                    // at its end. Text such as 12. splits into one part and passes.
                    String[] parts = query.split("\\.");
                    if (parts.length > 1) {
                        String decimals = parts[1];
                        if (!TextUtils.isEmpty(decimals)) {
                            if (decimals.length() > afterDot) {//限定小数点后N位
                                // This setText runs the watcher again with the restored text,
                                // which passes the check and updates the amount. Because of that,
                                // the return below does not leave the amount stale.
                                editTarget.setText(textBeforeChange);// 在editText中显示被替换过的内容
                                try {
                                    String restoredText = editTarget.getText().toString().trim();
                                    editTarget.setSelection(restoredText.length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                    }
                }
            }
            // Reads both fields, not just the edited one, since the amount depends on both. Empty
            // or partial entries such as ".", ".0" and "0." count as 0; for example, quantity "."
            // with price 5 multiplies 0 by 5.
            String countText = itemTransferCount.getText().toString();
            if (countText.equals("") || countText.equals(".") || countText.equals(".0") || countText.equals("0."))
                countText = "0";
            String priceText = itemTransferPrice.getText().toString();
            if (priceText.equals("") || priceText.equals(".") || priceText.equals(".0") || priceText.equals("0.")) priceText = "0";
            itemBean.setTransAmt(BigDecimalUtil.mul(countText, priceText));
            Log.e("money￥",Decimal.money￥(C.currency, itemBean.getTransAmt()));
            itemTransferAmt.setText(Decimal.money￥(C.currency, itemBean.getTransAmt()));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setOnDialogSubmitListener(OnDialogSubmitListener submitListener) {
        if (this.submitListener == null) this.submitListener = submitListener;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_transfer_item_edit;
    }


    public interface OnDialogSubmitListener {
        void onSubmit(TransferItemBean itemBean);
    }
}
