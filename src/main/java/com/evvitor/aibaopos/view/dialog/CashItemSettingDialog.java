/*
 * Edits one sales detail line in a full-screen dialog: its price, quantity, remark and
 * salesperson. setSalesDetail copies the detail's retail price, sales price, quantity, remark and
 * salesperson into paired original and new fields and fills the views from them. Each edit, made
 * through a child dialog or the plus and minus buttons, updates the new value, the subtotal label
 * and a per-field modified flag. Submit, or confirming the alert that cancel or back raises when a
 * flag is set, hands the new values to the registered OnCashItemSettingListener. The shown code
 * only reads the sales detail and never writes to it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.NumberInputView;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;

import java.io.File;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * Acts as its own click listener, so a single switch on view id handles every view that
 * initListener registers.
 */
public class CashItemSettingDialog extends Dialog implements View.OnClickListener {

    private OnCashItemSettingListener modifyListener;
    private NumberInputView.INumberInputListener numberInputListener;
    /**
     * Retail price of the detail. The edited price is compared against it, and the price dialog
     * starts from it.
     */
    private double orgSalesPrice = 0;
    /**
     * Price that is shown and submitted. It starts at the detail's sales price, which can already
     * differ from the retail price.
     */
    private double newSalesPrice = 0;
    /**
     * The quantity baseline for isModifyQty. newSalesQty is the pending value that is multiplied
     * by newSalesPrice for the subtotal.
     */
    private double orgSalesQty = 0;
    private double newSalesQty = 0;
    /**
     * Remarks use an empty string when the detail has none, so the equals check in the remark
     * callback never sees null from this side.
     */
    private String orgSalesRemark = "";
    private String newSalesRemark = "";
    /**
     * checkSalesperson is the staff member loaded at setup, or null. newSalesperson is the pending
     * choice, and the two are compared by object identity.
     */
    private POS_Staff checkSalesperson, newSalesperson;
    /**
     * These flags are read only by finishModify. Submit sends the pending values whether or not
     * any flag is set.
     */
    private boolean isModifyPrice = false, isModifyRemark = false, isModifySalesperson = false, isModifyQty = false;
    private int itemPosition = 0;
    private TextView goodsName, goodsCode, salesPrice, orgPrice, salesNumSub, salesNumAdd, salesNum, totalPrice, cashItemSalesperson, cashItemRemark;
    private ImageView goodsImage, isGiveaway, measureFlagIsZ;
    private POS_SalesDetail salesDetail;

    /**
     * Takes the theme directly. The one-argument constructor passes R.style.Dialog_Fullscreen.
     */
    public CashItemSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public POS_SalesDetail getSalesDetail() {
        return salesDetail;
    }

    /**
     * Must run after onCreate, which means after show(), because it writes to views that
     * initDialog looks up. Before that the view fields are null and the first setText throws a
     * NullPointerException.
     */
    public void setSalesDetail(POS_SalesDetail salesDetail) {
        this.salesDetail = salesDetail;
        this.orgSalesPrice = salesDetail.getRetailPrice();//实际零售价
        this.newSalesPrice = salesDetail.getSalesPrice();//最新销售价
        this.orgSalesQty = salesDetail.getSalesQty();
        this.newSalesQty = salesDetail.getSalesQty();

        goodsName.setText(salesDetail.getItemName());
        goodsCode.setText("条码：" + salesDetail.getItemCode());
        salesPrice.setText("售价：￥" + salesDetail.getSalesPrice());
        orgPrice.setText("原价：￥" + salesDetail.getRetailPrice());

        // Equal prices hide the price marker and set an empty span from 3 to 3, so no character is
        // struck. Otherwise the span starts at index 3, past the three-character label "原价：". For
        // "原价：￥12.5" (length 8) the span 3..8 strikes "￥12.5".
        if (salesDetail.getSalesPrice() == orgSalesPrice) {
            findViewById(R.id.cash_item_setting_price_status).setVisibility(View.GONE);
            //设置中划线
            SpannableString spanString = new SpannableString(orgPrice.getText().toString().trim());
            spanString.setSpan(new StrikethroughSpan(), 3, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            orgPrice.setText(spanString);
        } else {
            findViewById(R.id.cash_item_setting_price_status).setVisibility(View.VISIBLE);
            //设置中划线
            SpannableString spanString = new SpannableString(orgPrice.getText().toString().trim());
            spanString.setSpan(new StrikethroughSpan(), 3, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            orgPrice.setText(spanString);
        }
        // The quantity is a double, so the label reads like "2.0".
        salesNum.setText(orgSalesQty + "");
        // Both new values still equal the detail's values here, so the subtotal starts as the
        // detail's quantity times its sales price.
        totalPrice.setText("小计：￥" + BigDecimalUtil.mul(newSalesQty, newSalesPrice));
        // Both remark fields are seeded with the same value so that isModifyRemark starts false.
        if (salesDetail.getRemark() != null && !salesDetail.getRemark().equals("")) {
            cashItemRemark.setText("备注：" + salesDetail.getRemark());
            this.orgSalesRemark = salesDetail.getRemark();
            this.newSalesRemark = salesDetail.getRemark();
            findViewById(R.id.cash_item_setting_remark_status).setVisibility(View.VISIBLE);
        } else {
            cashItemRemark.setText("备注：无");
            this.orgSalesRemark = "";
            this.newSalesRemark = "";
            findViewById(R.id.cash_item_setting_remark_status).setVisibility(View.GONE);
        }
        // Presence is decided by the name, but the staff record is loaded by id. newSalesperson
        // shares that same object, so the identity check in the salesperson callback starts out
        // equal.
        if (salesDetail.getSalespersonName() != null && !salesDetail.getSalespersonName().equals("")) {
            checkSalesperson = new POS_StaffRead().id(salesDetail.getSalespersonId());
            cashItemSalesperson.setText("导购员：" + salesDetail.getSalespersonName());
            this.newSalesperson = checkSalesperson;
            findViewById(R.id.cash_item_setting_salesperson_status).setVisibility(View.VISIBLE);
        } else {
            cashItemSalesperson.setText("导购员：无");
            checkSalesperson = null;
            newSalesperson = null;
            findViewById(R.id.cash_item_setting_salesperson_status).setVisibility(View.GONE);
        }
        if (salesDetail.isFree()) {
            isGiveaway.setVisibility(View.VISIBLE);
        } else {
            isGiveaway.setVisibility(View.GONE);
        }
        // The same MeasureFlag.Z test also blocks every quantity edit in onClick.
        if (salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
            measureFlagIsZ.setVisibility(View.VISIBLE);
        }else{
            measureFlagIsZ.setVisibility(View.GONE);
        }

        // The image view is looked up here instead of in initDialog. Each call re-fetches it.
        goodsImage = findViewById(R.id.cash_item_goods_image);
        // Presence is judged by the image path, but the file is built from the app cache directory
        // plus the image name. Glide cross-fades for 1000 ms and shows item_default if loading
        // fails.
        if(!TextUtils.isEmpty(salesDetail.getPOS_Item().getImagePath())) {
            //从本地设置商品图片
            String savePath = SDCardUtils.isSDCardEnable() ?
                    getContext().getExternalCacheDir().getPath() + File.separator + "images" + File.separator :
                    getContext().getCacheDir() + "images" + File.separator;
            File file = new File(savePath + "/" + salesDetail.getPOS_Item().getImageName());
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.item_default);
            options.override(196,160);
            options.override(SIZE_ORIGINAL);
            Glide.with(getContext()).load(file).
                    transition(DrawableTransitionOptions.withCrossFade(1000))
                    .apply(options).into(goodsImage);
        }else{
            goodsImage.setImageResource(R.drawable.item_default);
        }
    }

    public CashItemSettingDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Fullscreen);
    }

    /**
     * The layout must be set before initDialog, and initDialog must run before initListener, which
     * uses the salesPrice and quantity views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_cash_item_setting);

        initDialog();
        initListener();
    }

    private void initDialog() {
        goodsName = findViewById(R.id.cash_item_name);
        salesPrice = findViewById(R.id.cash_item_sales_price);
        orgPrice = findViewById(R.id.cash_item_org_price);
        goodsCode = findViewById(R.id.cash_item_goods_code);
        salesNumSub = findViewById(R.id.cash_item_num_sub);
        salesNumAdd = findViewById(R.id.cash_item_num_add);
        salesNum = findViewById(R.id.cash_item_num);
        totalPrice = findViewById(R.id.cash_item_total_price);
        cashItemSalesperson = findViewById(R.id.cash_item_salesperson);
        cashItemRemark = findViewById(R.id.cash_item_remark);
        isGiveaway = findViewById(R.id.goods_is_giveaway);
        measureFlagIsZ = findViewById(R.id.goods_is_measureflag_z);
    }

    /**
     * The guards run in order: giveaway, no VIP price, then the staff's single-item discount
     * permission. The first one that fails shows its toast and no dialog opens.
     */
    private void showPriceModifyDialog() {
        if (salesDetail.isFree()) {
            T.showShort("赠送商品不允许修改价格");
            return;
        }
        if(!salesDetail.getPOS_Item().getIsEnjoyVIPPrice()){
            T.showShort("该商品不允许打折");
            return;
        }
        if (!C.posStaff.isPERMISSION单品折扣()) {
            T.showShort("该账号无改价权限");
            return;
        }
        CashItemSettingPriceDialog addPriceDialog = new CashItemSettingPriceDialog(getContext());
        addPriceDialog.show();
        // The price dialog is seeded with the retail price, not the current edited price. This
        // differs from the remark and quantity dialogs, which start from the pending value.
        addPriceDialog.setOrgPrice(orgSalesPrice);
        addPriceDialog.setOnPriceModifyListener(new CashItemSettingPriceDialog.OnPriceModifyListener() {
            @Override
            public void onSubmit(String price) {
                // The flag and strikethrough are re-derived against the retail price. For example,
                // with retail 10 and a submitted "8", the label shows 8, isModifyPrice becomes
                // true and "￥10.0" is struck. Submitting 10 again clears both.
                newSalesPrice = Double.parseDouble(price);
                salesPrice.setText("售价：￥" + price);
                totalPrice.setText("小计：￥" + BigDecimalUtil.mul(newSalesQty, newSalesPrice));
                if (newSalesPrice == orgSalesPrice) {
                    isModifyPrice = false;
                    findViewById(R.id.cash_item_setting_price_status).setVisibility(View.GONE);
                    //设置中划线
                    SpannableString spanString = new SpannableString(orgPrice.getText().toString().trim());
                    spanString.setSpan(new StrikethroughSpan(), 3, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    orgPrice.setText(spanString);
                } else {
                    isModifyPrice = true;
                    findViewById(R.id.cash_item_setting_price_status).setVisibility(View.VISIBLE);
                    //设置中划线
                    SpannableString spanString = new SpannableString(orgPrice.getText().toString().trim());
                    spanString.setSpan(new StrikethroughSpan(), 3, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    orgPrice.setText(spanString);
                }
            }
        });
    }

    private void showRemarkModifyDialog() {
        CashItemSettingRemarkDialog addRemarkDialog = new CashItemSettingRemarkDialog(getContext());
        addRemarkDialog.show();
        // Seeded with the pending remark, so a second edit continues from the first one.
        addRemarkDialog.setOrgRemark(newSalesRemark);
        addRemarkDialog.setOnRemarkModifyListener(new CashItemSettingRemarkDialog.OnRemarkModifyListener() {
            @Override
            public void onSubmit(String remark) {
                newSalesRemark = remark;
                // The comparison is against the original remark, so editing back to the original
                // text clears the flag.
                isModifyRemark = !newSalesRemark.equals(orgSalesRemark);
                if (remark.equals("")) {
                    cashItemRemark.setText("备注：无");
                    findViewById(R.id.cash_item_setting_remark_status).setVisibility(View.GONE);
                } else {
                    cashItemRemark.setText("备注：" + newSalesRemark);
                    findViewById(R.id.cash_item_setting_remark_status).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showSalespersonModifyDialog() {
        // The pending salesperson is passed in, which may be null when none is chosen.
        CashItemSettingSalespersonDialog editSalespersonDialog = new CashItemSettingSalespersonDialog(getContext(), newSalesperson);
        editSalespersonDialog.show();
        editSalespersonDialog.setOnSalespersonModifyListener(new CashItemSettingSalespersonDialog.OnSalespersonModifyListener() {
            @Override
            public void onSubmit(POS_Staff salesperson) {
                newSalesperson = salesperson;
                // The comparison is by reference. Choosing the same staff member as a different
                // object still sets the flag.
                isModifySalesperson = newSalesperson != checkSalesperson;
                if (newSalesperson == null) {
                    cashItemSalesperson.setText("导购员：无");
                    findViewById(R.id.cash_item_setting_salesperson_status).setVisibility(View.GONE);
                } else {
                    cashItemSalesperson.setText("导购员：" + salesperson.getStaffName());
                    findViewById(R.id.cash_item_setting_salesperson_status).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each label shares its handler with its setting button. Submit and cancel are wired here as
     * well.
     */
    private void initListener() {
        findViewById(R.id.cash_item_setting_price).setOnClickListener(this);
        salesPrice.setOnClickListener(this);
        findViewById(R.id.cash_item_salesperson).setOnClickListener(this);
        findViewById(R.id.cash_item_setting_salesperson).setOnClickListener(this);
        findViewById(R.id.cash_item_remark).setOnClickListener(this);
        findViewById(R.id.cash_item_setting_remark).setOnClickListener(this);
        findViewById(R.id.cash_item_setting_cancel).setOnClickListener(this);

        salesNumAdd.setOnClickListener(this);
        salesNumSub.setOnClickListener(this);
        salesNum.setOnClickListener(this);
        findViewById(R.id.cash_item_setting_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_item_setting_price:
            case R.id.cash_item_sales_price:
                showPriceModifyDialog();
                break;

            case R.id.cash_item_salesperson:
            case R.id.cash_item_setting_salesperson:
                showSalespersonModifyDialog();
                break;

            case R.id.cash_item_remark:
            case R.id.cash_item_setting_remark:
                showRemarkModifyDialog();
                break;

            case R.id.cash_item_num_add:
                // Special-offer items and MeasureFlag.Z items block all three quantity paths: add,
                // subtract and direct input.
                if (salesDetail.isSpecialOffer() || salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    T.showShort("该商品不支持数量修改");
                    return;
                }
                // There is no upper bound. For example, 2.0 becomes 3.0 and the flag turns true
                // against an original of 2.0. Stepping back to 2.0 clears it.
                newSalesQty = newSalesQty + 1;
                salesNum.setText(newSalesQty + "");
                totalPrice.setText("小计：￥" + BigDecimalUtil.mul(newSalesQty, newSalesPrice));
                isModifyQty = newSalesQty != orgSalesQty;
                break;

            case R.id.cash_item_num_sub:
                if (salesDetail.isSpecialOffer() || salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    T.showShort("该商品不支持数量修改");
                    return;
                }
                // Blocks a step that would land on or below zero, so from 1 or less the quantity
                // stays as it is.
                if (newSalesQty - 1 <= 0) {
                    T.showShort("数量不能为0");
                    return;
                }
                newSalesQty = newSalesQty - 1;
                salesNum.setText(newSalesQty + "");
                totalPrice.setText("小计：￥" + BigDecimalUtil.mul(newSalesQty, newSalesPrice));
                isModifyQty = newSalesQty != orgSalesQty;
                break;

            case R.id.cash_item_num:
                if (salesDetail.isSpecialOffer() || salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    T.showShort("该商品不支持数量修改");
                    return;
                }
                // The number dialog starts from the current pending quantity.
                ModifyNumberDialog numberInputDialog = new ModifyNumberDialog(getContext(), newSalesQty, "确定", "取消");
                numberInputDialog.setClickLisener(new ModifyNumberDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog, double number) {
                        // The input dialog closes before validation, so an entry of zero still
                        // closes it and leaves the quantity unchanged.
                        dialog.dismiss();
                        // Only exactly zero is refused here.
                        if (number == 0) {
                            T.showShort("数量不能为0");
                            return;
                        }
                        newSalesQty = number;
                        salesNum.setText(newSalesQty + "");
                        totalPrice.setText("小计：￥" + BigDecimalUtil.mul(newSalesQty, newSalesPrice));
                        isModifyQty = newSalesQty != orgSalesQty;
                    }
                }).show();
                break;
            case R.id.cash_item_setting_submit:
                // A null listener just closes the dialog. Otherwise all four pending values go
                // out, including ones that were not changed.
                if (modifyListener != null) {
                    modifyListener.onSubmit(newSalesperson, newSalesRemark, newSalesPrice, newSalesQty);
                }
                dismiss();
                break;

            case R.id.cash_item_setting_cancel:
                finishModify();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishModify();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishModify() {
        // If any of the four flags is set, an alert is built whose positive button reports the
        // pending values the same way submit does. Its negative button dismisses without
        // reporting.
        if (isModifyPrice || isModifyQty || isModifyRemark || isModifySalesperson) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle("温馨提示");
            builder.setMessage("你修改了销售商品信息，是否确认修改？");

            builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (modifyListener != null) {
                        modifyListener.onSubmit(newSalesperson, newSalesRemark, newSalesPrice, newSalesQty);
                    }
                    dismiss();
                }
            });

            builder.setNegativeButton(R.string.dialog_negative,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
            builder.show();
        }
        // Runs after the check on both paths, including right after builder.show() when the alert
        // was raised.
        dismiss();
    }

    /**
     * 监听接口
     */
    public void setOnINumberInputListener(NumberInputView.INumberInputListener iNumberInputListener, int itemPosition) {
        // The position is overwritten on every call. The listener is stored only while the field
        // is still null, so the first non-null listener stays.
        this.itemPosition = itemPosition;
        if (numberInputListener == null) {
            numberInputListener = iNumberInputListener;
        }
    }

    public void setOnCashItemSettingListener(OnCashItemSettingListener listener) {
        // Only the first non-null listener is kept. Later calls are ignored while one is set.
        if (modifyListener == null) {
            modifyListener = listener;
        }
    }

    /**
     * Receives the pending salesperson (null for none), the remark (an empty string for none), the
     * price and the quantity.
     */
    public interface OnCashItemSettingListener {
        void onSubmit(POS_Staff salesperson, String remark, double salesPrice, double salesQty);
    }
}
