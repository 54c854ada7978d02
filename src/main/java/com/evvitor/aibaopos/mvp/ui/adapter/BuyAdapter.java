/*
 * Drives the sales-detail list of the checkout screen, drawing one row per POS_SalesDetail and
 * giving the selected row its own layout with action buttons. A single click handler serves every
 * button and checks permissions, free items and negative-stock rules. It then calls
 * modifyQuantity, changePrice or discount, which rewrite the selected row's price, amount and
 * discount fields in place and refresh the list. vips and vip reprice rows for a member customer,
 * and cancelVIP undoes that. Each edit calls the registered OnItemClickListener, and the guest
 * display total is refreshed where the guest-display setting is on.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CashItemSettingDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.ModifyAmtDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售明细列表的适配器
 */
public class BuyAdapter extends BaseRadioAdapter<BuyAdapter.ViewHolder, POS_SalesDetail>
        implements View.OnClickListener {

    /**
     * Host fragment; its child fragment manager shows the weighing dialog for rows whose measure
     * flag is Z.
     */
    BaseMainBuyListFragment mFragment;
    /**
     * Reads stock levels for the negative-stock checks: getMinQty by detail id for ItemType.G
     * rows, and getQty by item id for all other rows.
     */
    private POS_StockRead pos_stockRead;
    /**
     * Read once in the constructor, so a later change to the parameter is not seen by this
     * adapter. A value of "0" turns the stock checks on, and a null parameter skips them entirely.
     */
    private POS_StoreParam pos_storeParam;//负库存是否允许销售的系统参数


    /**
     * The list passed in becomes the adapter's data. Edits in this class change its
     * POS_SalesDetail objects in place and do not copy them.
     */
    public BuyAdapter(BaseMainBuyListFragment fragment, List<POS_SalesDetail> data) {
        super(data);
        this.mFragment = fragment;
        pos_stockRead = new POS_StockRead();
        POS_StoreParamRead paramRead = new POS_StoreParamRead();
        pos_storeParam = paramRead.NeStockAllowSales();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_SELECTED is the view type of the selected row. onBindViewHolder checks the same
        // type before casting to ViewHolderSelected.
        if (viewType == TYPE_SELECTED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected,
                    parent, false);
            ViewHolder viewHolderSelected = new ViewHolderSelected(view);
            return viewHolderSelected;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_no,
                    parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Holder for an unselected row, with the view fields shared by both layouts. The constructor
     * fills them through bindViews(View), so the no-argument override here does nothing.
     */
    class ViewHolder extends BaseViewHolder {
        @Override
        protected void bindViews() {

        }

        private LinearLayout mRoot;
        private TextView mTv_item;
        private TextView mTv_retailPrice;
        private TextView mTv_salesPrice;
        private TextView mTv_salesQty;
        private TextView mTv_salesAmt;
        private TextView mTv_salesperson;
        private TextView mTv_remark;
        private TextView mTv_serial;
        private ImageView ivgiveaway;


        /**
         * Looks up the views as soon as the base holder is built, so every field is set before
         * onBindViewHolder reads it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        protected void bindViews(View view) {
            mRoot = view.findViewById(R.id.root);
            mTv_item = view.findViewById(R.id.tv_item);
            mTv_retailPrice = view.findViewById(R.id.tv_retailPrice);
            mTv_salesPrice = view.findViewById(R.id.tv_salesPrice);
            mTv_salesQty = view.findViewById(R.id.tv_salesQty);
            mTv_salesAmt = view.findViewById(R.id.tv_salesAmt);
            mTv_salesperson = view.findViewById(R.id.tv_salesperson);
            mTv_remark = view.findViewById(R.id.tv_remark);
            mTv_serial = view.findViewById(R.id.tv_serial);
            ivgiveaway = view.findViewById(R.id.iv_giveaway);
        }
    }

    /**
     * Holder for the selected row's layout. It adds the action buttons that onBindViewHolder wires
     * to this adapter's onClick.
     */
    class ViewHolderSelected extends ViewHolder {

        private LinearLayout ll_button;
        private Button mPlusQuantity;
        private Button mSubtractQuantity;
        private Button mDeleteItem;
        private Button mModifyQuantity;
        private Button mDiscount;
        private Button mChangePrice;
        private Button modifyEdit;
        private ImageView ivgiveaway;

        public ViewHolderSelected(View itemView) {
            super(itemView);
        }

        /**
         * Fills the button fields by id through the base holder's findViewById. onBindViewHolder
         * uses them for every row of type TYPE_SELECTED.
         */
        @Override
        protected void bindViews() {
            ll_button = (LinearLayout) findViewById(R.id.ll_button);
            mPlusQuantity = (Button) findViewById(R.id.plusQuantity);
            mSubtractQuantity = (Button) findViewById(R.id.subtractQuantity);
            mDeleteItem = (Button) findViewById(R.id.deleteItem);
            mModifyQuantity = (Button) findViewById(R.id.modifyQuantity);
            mDiscount = (Button) findViewById(R.id.discount);
            mChangePrice = (Button) findViewById(R.id.changePrice);
            modifyEdit = (Button) findViewById(R.id.modifyEdit);
            ivgiveaway = (ImageView) findViewById(R.id.iv_giveaway);
        }
    }

    /**
     * Binds one row: serial number, name, prices, quantity, amount, salesperson, remark and gift
     * icon. For the selected row it also enables the buttons, attaches the listeners and plays a
     * scale animation on the amount.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final POS_SalesDetail detail = getItem(i);
        Resources res = holder.itemView.getContext().getResources();
        // The serial number is the position plus one, so it renumbers after a delete.
        holder.mTv_serial.setText(String.valueOf(i + 1));//序号显示
        //填充商品名称
        holder.mTv_item.setText(detail.getItemName());
        //填充商品金额等
        String retailPriceStr = Decimal.getTwoDecimals(detail.getRetailPrice());
        String SalesPriceStr = Decimal.getTwoDecimals(detail.getSalesPrice());
        //零售价
        holder.mTv_retailPrice.setText("(原)" + retailPriceStr);
        holder.mTv_salesPrice.setText("售价" + SalesPriceStr);
        //是否划线显示原价
        if (retailPriceStr.equals(SalesPriceStr)) {
            // When the two prices format to the same two-decimal text, the retail price is drawn
            // plain. setFlags replaces every paint flag, which also clears a strike-through left
            // by a recycled view.
            int flag = Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG;
            holder.mTv_retailPrice.getPaint().setFlags(flag);//原价设置去掉划线
            holder.mTv_retailPrice.setTextColor(res.getColor(R.color.listItemText));
        } else {
            // Prices that differ at two decimals, such as 10.00 against 8.50, strike through the
            // original price in red.
            holder.mTv_retailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//原价设置划线
            holder.mTv_retailPrice.setTextColor(res.getColor(android.R.color.holo_red_dark));//设置为红色
        }
        // 售量
        holder.mTv_salesQty.setTextColor(detail.getSalesAmt() < 0 ? res.getColor(R.color.text_red) : res.getColor(R.color.text_color_gray));
        // The quantity is formatted by MyDecimal.getQty and followed by the unit name, for example
        // "x2" plus the unit. The text turns red when the amount is negative.
        holder.mTv_salesQty.setText("x" + MyDecimal.getQty(detail.getSalesQty()) + detail.getUnitName());
        //售额
        holder.mTv_salesAmt.setTextColor(detail.getSalesAmt() < 0 ? res.getColor(R.color.text_red) : res.getColor(R.color.text_color_gray));
        // The amount uses the currency held in C.currency, and it is drawn red for negative
        // amounts such as returns.
        holder.mTv_salesAmt.setText(Decimal.money￥(C.currency, detail.getSalesAmt()));
        //售额下方程序显示导购员
        String SalespersonShowType = SPUtils.getStringTag("SalespersonShowType");
        // A missing setting behaves like "0": the line is shown, with "无" when there is no
        // salesperson name.
        if (SalespersonShowType == null) {
            holder.mTv_salesperson.setVisibility(View.VISIBLE);
            if (detail.getSalespersonName() == null || detail.getSalespersonName().equals("")) {
                holder.mTv_salesperson.setText("导购员：" + "无");
            } else {
                holder.mTv_salesperson.setText("导购员：" + detail.getSalespersonName());
            }
        } else {
            // "1" always hides the line, and "2" shows it only when a salesperson name is present.
            // The text is still set in the hidden cases.
            switch (SPUtils.getStringTag("SalespersonShowType")) {
                case "0": //显示
                    holder.mTv_salesperson.setVisibility(View.VISIBLE);
                    if (detail.getSalespersonName() == null || detail.getSalespersonName().equals("")) {
                        holder.mTv_salesperson.setText("导购员：" + "无");
                    } else {
                        holder.mTv_salesperson.setText("导购员：" + detail.getSalespersonName());
                    }
                    break;
                case "1": //隐藏
                    holder.mTv_salesperson.setVisibility(View.GONE);
                    holder.mTv_salesperson.setText("导购员：" + "无");
                    break;
                case "2": //有内容时显示
                    if (detail.getSalespersonName() == null || detail.getSalespersonName().equals("")) {
                        holder.mTv_salesperson.setText("导购员：" + "无");
                        holder.mTv_salesperson.setVisibility(View.GONE);
                    } else {
                        holder.mTv_salesperson.setText("导购员：" + detail.getSalespersonName());
                        holder.mTv_salesperson.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        //备注下方程序显示备注信息
        String RemarkShowType = SPUtils.getStringTag("RemarkShowType");
        // The remark line follows the same three display modes, using getDefine3 as its text;
        // modifyEdit writes the remark there.
        if (RemarkShowType == null) {
            holder.mTv_remark.setVisibility(View.VISIBLE);
            if (detail.getDefine3() == null || detail.getDefine3().equals("")) {
                holder.mTv_remark.setText("备注：" + "无");
            } else {
                holder.mTv_remark.setText("备注：" + detail.getDefine3());
            }
        } else {
            switch (SPUtils.getStringTag("RemarkShowType")) {
                case "0": //显示
                    holder.mTv_remark.setVisibility(View.VISIBLE);
                    if (detail.getDefine3() == null || detail.getDefine3().equals("")) {
                        holder.mTv_remark.setText("备注：" + "无");
                    } else {
                        holder.mTv_remark.setText("备注：" + detail.getDefine3());
                    }
                    break;
                case "1": //隐藏
                    holder.mTv_remark.setVisibility(View.GONE);
                    holder.mTv_remark.setText("备注：" + "无");
                    break;
                case "2": //有内容时显示
                    if (detail.getDefine3() == null || detail.getDefine3().equals("")) {
                        holder.mTv_remark.setText("备注：" + "无");
                        holder.mTv_remark.setVisibility(View.GONE);
                    } else {
                        holder.mTv_remark.setText("备注：" + detail.getDefine3());
                        holder.mTv_remark.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        // Visibility is set in both branches, because recycled holders keep the icon state of the
        // row they showed before.
        if (detail.isFree()) {//是否显示赠送
            holder.ivgiveaway.setVisibility(View.VISIBLE);
        } else {
            holder.ivgiveaway.setVisibility(View.GONE);
        }

        // Only the selected row's holder is cast, which matches the layout chosen in
        // onCreateViewHolder.
        if (getItemViewType(i) == TYPE_SELECTED) {
            //选中行显示操作按钮
            ViewHolderSelected viewHolderSelected = (ViewHolderSelected) holder;
            // Special-offer rows are not marked selected, and their buttons get no listeners here.
            if (detail == null || detail.isSpecialOffer()) {
                //未选中
                holder.mRoot.setSelected(false);
            } else {
                //被选中
                if (detail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    viewHolderSelected.mModifyQuantity.setText("取重\n*");
                } else {
                    viewHolderSelected.mModifyQuantity.setText("改数量\n*");
                }

                // Rows whose measure flag is Z cannot be stepped by one; their quantity comes from
                // the weighing dialog opened by the same button.
                if (detail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    viewHolderSelected.mPlusQuantity.setEnabled(false);
                    viewHolderSelected.mSubtractQuantity.setEnabled(false);
                } else {
                    viewHolderSelected.mPlusQuantity.setEnabled(true);
                    viewHolderSelected.mSubtractQuantity.setEnabled(true);
                }
                // All buttons share this adapter as listener. onClick tells them apart by view id
                // and acts on getSelectedItem(), not on the bound position.
                viewHolderSelected.mPlusQuantity.setOnClickListener(this);
                viewHolderSelected.mSubtractQuantity.setOnClickListener(this);
                viewHolderSelected.mDeleteItem.setOnClickListener(this);
                viewHolderSelected.mModifyQuantity.setOnClickListener(this);
                viewHolderSelected.mDiscount.setOnClickListener(this);
                viewHolderSelected.mChangePrice.setOnClickListener(this);
                viewHolderSelected.modifyEdit.setOnClickListener(this);
                //是否有改价、折扣权限
                viewHolderSelected.mChangePrice.setEnabled(C.posStaff.isPERMISSION单品改价());
                viewHolderSelected.mDiscount.setEnabled(C.posStaff.isPERMISSION单品折扣());

                //缩放 X 轴
                holder.mTv_salesAmt.clearAnimation();
                // Scales the amount to twice its width and back over 500 ms with a bounce, each
                // time the selected row is bound. Any bind of that row, such as a
                // notifyDataSetChanged after an edit, plays it again.
                ObjectAnimator scaleX =
                        ObjectAnimator.ofFloat(holder.mTv_salesAmt, "ScaleX", 1.0f, 2.0f, 1.0f)
                                .setDuration(500);
                scaleX.setInterpolator(
                        new BounceInterpolator()); // 终点处弹起（弹球效果）
                scaleX.start();
                //缩放 Y 轴
                ObjectAnimator scaleY =
                        ObjectAnimator.ofFloat(holder.mTv_salesAmt, "ScaleY", 1.0f, 2.0f, 1.0f)
                                .setDuration(500);
                scaleY.setInterpolator(new BounceInterpolator());
                scaleY.start();


                //选中 同时改变背景
                holder.mRoot.setSelected(true);
            }
        }
    }


    /**
     * Handles every action button. Each branch rejects free rows and missing selections, checks
     * permissions or stock, applies the change, and then calls onItemClickListener. That listener
     * has no null check, so setOnItemClickListener must run before any button is used.
     */
    @Override
    public void onClick(View v) {
        // Read once per click; the branches also call getSelectedItem() again and get the same
        // row.
        POS_SalesDetail detail = getSelectedItem();
        switch (v.getId()) {

            // Adds one unit. The stock check below compares the stock with the item's total across
            // all rows plus one.
            case R.id.plusQuantity: //+1
                if (detail == null) return;
                if (getSelectedItem().isFree()) {
                    return;//赠送商品不允许修改数量
                }

                if (MeasureFlag.Z.compareTo(detail.getMeasureFlag()) == 0) {
                    return;
                } else {
                    //执行数量修改判断
                    if (getSelectedItem() != null) {
                        // Stock is checked only for sales types S and W, and only when the store
                        // parameter is "0".
                        if (SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0) {
                            if (pos_storeParam != null) {
                                if ("0".equals(pos_storeParam.getParamValue())) {
                                    //负库存不允许销售
                                    double itemQty = getQty(detail.getItemId()); //重复商品数量
                                    // Example for ItemType.G: with stock 5 and the same item
                                    // already at 5 across rows, 5 < 5 + 1, so the toast shows and
                                    // nothing changes.
                                    if (detail.getItemType() == ItemType.G) {
                                        double qty = pos_stockRead.getMinQty(detail.getId());
                                        if (qty < itemQty + 1) {
                                            T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(qty)).concat("]，如有需要，请前往设置更改配置"));
                                            return;
                                        }
                                    } else {
                                        // Other item types are blocked only when the item is not
                                        // type S, is a stock item, and has isDiscount "Y". Any
                                        // other item passes even when the stock is short.
                                        double qty = pos_stockRead.getQty(detail.getItemId());
                                        POS_Item posItem = new POS_ItemRead().id(detail.getItemId());
                                        //判断商品类型是否为服务项目或非库存项目
                                        if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()) {
                                            //如果是折扣商品，判断库存
                                            if (posItem.getIsDiscount() != null && posItem.getIsDiscount().equals("Y") && qty < itemQty + 1) {
                                                T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(qty)).concat("]，如有需要，请前往设置更改配置"));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // onPlusQuantity moves the quantity one step away from zero, so a return row at -2
                // becomes -3.
                onPlusQuantity();
                onItemClickListener.OnItemClick();
                break;
            // Removes one unit, with no stock check because the total on hand only drops.
            // onSubtractQuantity refuses rows at an absolute quantity of 1 or less.
            case R.id.subtractQuantity: //-1
                if (detail == null) return;
                if (getSelectedItem().isFree()) {
                    return;//赠送商品不允许修改数量
                }

                if (MeasureFlag.Z.compareTo(detail.getMeasureFlag()) == 0) {
                    return;
                } else {
                    onSubtractQuantity();
                }
                onItemClickListener.OnItemClick();
                break;
            // Removes the selected row. When the list becomes empty and the guest display is on,
            // its total is reset to 0.00.
            case R.id.deleteItem: //删除item
                deleteItem();
                onItemClickListener.OnItemClick();
                if (getItemCount() == 0 && Sp.isUnitWayGuestShow()) {
                    C.guestShow.total("0.00");
                }
                break;
            // Rows whose measure flag is Z open WeightFragment; all other rows open a numeric
            // keypad for a quantity of up to three decimals.
            case R.id.modifyQuantity: //改数量
                if (getSelectedItem() == null) return;
                if (getSelectedItem().isFree()) {
                    return;//赠送商品不允许修改数量
                }
                // Repeated fast taps are dropped, so only one dialog opens.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                if (detail != null && !detail.isSpecialOffer()) {
                    if (detail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                        // The weighing dialog receives the row itself and performs its own update.
                        WeightFragment.newInstance(detail).show(mFragment.getChildFragmentManager(), null);
                    } else {
                        // Captured when the dialog opens. The callback uses its current quantity
                        // to take this row's old share out of the item total.
                        POS_SalesDetail finalDetail = getSelectedItem();
                        EditTextKeyboardDialog modifyQuantityDialog = new EditTextKeyboardDialog(v.getContext(), "修改商品数量", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String result) {
                                // Text that does not parse stays 0 and is refused by the next
                                // check with "请输入".
                                double quantity = 0;
                                try {
                                    quantity = Double.parseDouble(result.toString());
                                } catch (NumberFormatException e) {
                                    //输入无效时按0处理
                                }
                                if (quantity == 0) {
                                    T.showLong(v.getContext(), "请输入");
                                    return;
                                }
                                // Quantities above 100000 are refused. The check uses the typed
                                // value before the sign of the row is applied.
                                if (quantity > 100000) {
                                    T.showLong(v.getContext(), "数量不允许超过10万");
                                    return;
                                }

                                // Example: stock 6, the item totals 5 across rows, this row holds
                                // 2 and the new quantity is 4. 5 - 2 + 4 = 7 exceeds 6, so the
                                // change is refused.
                                if ((SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0)) {
                                    if (pos_storeParam != null) {
                                        if ("0".equals(pos_storeParam.getParamValue())) {
                                            //负库存不允许销售
                                            double itemQty = getQty(detail.getItemId()); //重复商品数量
                                            if (detail.getItemType() == ItemType.G) {
                                                double qty = pos_stockRead.getMinQty(detail.getId());
                                                if (qty < itemQty - finalDetail.getSalesQty() + quantity) {
                                                    T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(qty)).concat("]，如有需要，请前往设置更改配置"));
                                                    return;
                                                }
                                            } else {
                                                double qty = pos_stockRead.getQty(detail.getItemId());
                                                POS_Item posItem = new POS_ItemRead().id(detail.getItemId());
                                                //判断商品类型是否为服务项目或非库存项目
                                                if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()) {
                                                    //如果是折扣商品，判断库存
                                                    if (posItem.getIsDiscount() != null && posItem.getIsDiscount().equals("Y") && qty < itemQty - finalDetail.getSalesQty() + quantity) {
                                                        T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(qty)).concat("]，如有需要，请前往设置更改配置"));
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Keeps the row's sign: a return row at -2 given 3 becomes -3,
                                // because only positive rows keep the typed value as is.
                                modifyQuantity(getSelectedItem().getSalesQty() > 0 ? quantity : -quantity);
                                onItemClickListener.OnItemClick();
                                dialog.dismiss();
                            }
                        });
                        // Allows decimal numbers only, and setDecimalPlace limits input to three
                        // places, which fits weighed quantities.
                        modifyQuantityDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        modifyQuantityDialog.setDecimalPlace(3);//数量设置三位小数
                        modifyQuantityDialog.show();
                    }
                }
                break;
            // Applies a whole-number percentage of the retail price. It needs the single-item
            // discount permission, a row that is not free, and an item that accepts member prices.
            case R.id.discount: //折扣
                if (getSelectedItem() == null) return;
                if (getSelectedItem().isFree()) {
                    T.showShort("赠送商品不允许修改价格");
                    return;//赠送商品不允许修改价格
                }

                if (!C.posStaff.isPERMISSION单品折扣()) {
                    T.showShort("该账号无改价权限");
                    return;
                }

                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                if (detail != null) {
                    // A row with no linked POS_Item skips this check and can still be discounted.
                    if (detail.getPOS_Item() != null && !detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                        T.showShort("商品不可打折");
                        return;
                    }
                    if (detail.isSpecialOffer()) {
                        T.showShort("特价商品不允许修改价格");
                        return;
                    }

                    // The keypad takes digits only. Its callback validates the value and then
                    // calls discount, which recomputes the row's price and amount.
                    EditTextKeyboardDialog discountDialog = new EditTextKeyboardDialog(v.getContext(), "请输入商品折扣比率0-100", new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String result) {
                            // Accepted values are 0 to 100 inclusive and must not be below the
                            // staff's minimum discount.
                            // Text that is not a whole number is refused by the range check below.
                            int discount = -1;
                            try {
                                discount = Integer.parseInt(result.toString());
                            } catch (NumberFormatException e) {
                            }
                            // Example: 85 passes and sets the price to 85% of retail, while 120
                            // and non-numeric text fall outside 0 to 100 and are refused.
                            if (discount < 0 || discount > 100) {
                                T.showLong(v.getContext(), "请输入正确的折扣，折扣比率必须是在[0-100]范围内");
                                return;
                            }
                            if (discount < C.posStaff.getMinDiscount()) {
                                T.showLong(v.getContext(), "改价金额低于最低折扣");
                                return;
                            }
                            // The guest display then shows this row's new amount, not the total of
                            // the order.
                            discount(discount);
                            if (Sp.isUnitWayGuestShow()) {
                                C.guestShow.total(Decimal.getTwoDecimals(detail.getSalesAmt()));
                            }
                            onItemClickListener.OnItemClick();
                            dialog.dismiss();
                        }
                    });
                    discountDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                    discountDialog.show();

                }
                break;
            // Sets a new unit price, with the same guards as the discount branch but using the
            // change-price permission.
            case R.id.changePrice: //改价
                if (getSelectedItem() == null || getSelectedItem().isFree()) {
                    return;//赠送商品不允许修改价格
                }

                if (!C.posStaff.isPERMISSION单品改价()) {
                    T.showShort("该账号无改价权限");
                    return;
                }

                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                if (detail == null) {
                    return;
                }
                if (detail.getPOS_Item() != null && !detail.getPOS_Item().getIsEnjoyVIPPrice()) {
                    T.showShort("商品不可打折");
                    return;
                }
                if (detail.isSpecialOffer()) {
                    T.showShort("特价商品不允许修改价格");
                    return;
                }

                // The title shows the staff minimum discount. The dialog is filled from
                // getDefine4, with zeros and a trailing dot trimmed for the input and the raw
                // value set as remark.
                ModifyAmtDialog modifyAmtDialog = new ModifyAmtDialog(v.getContext(),
                        "改价(最低折扣：" + C.posStaff.getMinDiscount() + "%)", new ModifyAmtDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String result, String ttlPrice) {
                        double price;
                        try {
                            // Text that does not parse shows "请输入" and leaves the dialog open.
                            price = Double.parseDouble(result.toString());
                        } catch (NumberFormatException e) {
                            T.showLong(v.getContext(), "请输入");
                            return;
                        }
                        if (price < 0) {
                            T.showLong(v.getContext(), "价格不得小于0");
                        } else {
                            //在这里执行改价动作
                            double ttlDiscountP = C.posStaff.getMinDiscount();//最低折扣
                            // The floor is getDefine4 times the minimum discount percent. With
                            // getDefine4 "50" and a minimum of 80, prices under 40 are refused and
                            // 40 is accepted.
                            if (price < BigDecimalUtil.mul(Double.parseDouble(detail.getDefine4()), (ttlDiscountP / 100))) {
                                T.showLong(v.getContext(), "改价金额低于最低折扣");
                            } else {
                                // changePrice also clears the member and line discounts, so a
                                // repriced row no longer carries them.
                                changePrice(price);
                                if (Sp.isUnitWayGuestShow()) {
                                    C.guestShow.total(Decimal.getTwoDecimals(detail.getSalesAmt()));
                                }
                                onItemClickListener.OnItemClick();
                                dialog.dismiss();
                            }
                        }
                    }
                }).setHint("现价").setText(StringUtils.subZeroAndDot(detail.getDefine4())).setRemark(detail.getDefine4()).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                modifyAmtDialog.show();
                break;

            // Opens a dialog for salesperson, remark, price and quantity on the selected row. This
            // branch does not guard against a missing selection or a free row.
            case R.id.modifyEdit:
                // setSalesDetail runs after show, so the dialog receives the row only once it is
                // showing.
                CashItemSettingDialog cashItemSettingDialog = new CashItemSettingDialog(v.getContext(), R.style.Dialog_Custom);
                cashItemSettingDialog.show();
                // The listener is attached after show; the submit callback below writes straight
                // into this row.
                cashItemSettingDialog.setSalesDetail(detail);
                cashItemSettingDialog.setOnCashItemSettingListener(new CashItemSettingDialog.OnCashItemSettingListener() {
                    @Override
                    public void onSubmit(POS_Staff staff, String remark, double price, double qty) {
                        // A null staff clears all three salesperson fields to empty strings, which
                        // the bind logic then treats as having no salesperson.
                        if (staff != null) {
                            detail.setSalespersonId(staff.getId());
                            detail.setSalespersonCode(staff.getStaffCode());
                            detail.setSalespersonName(staff.getStaffName());
                        } else {
                            detail.setSalespersonId("");
                            detail.setSalespersonCode("");
                            detail.setSalespersonName("");
                        }
                        // The remark is stored in both define3, which the list displays, and
                        // remark.
                        detail.setDefine3(remark);
                        detail.setRemark(remark);
                        // The price, salesperson and remark are already written before the
                        // quantity checks below. A quantity refused there returns with those
                        // changes kept.
                        changePrice(price);
                        //执行数量修改判断
                        POS_SalesDetail finalDetail = getSelectedItem();
                        // The quantity from this dialog is not checked for zero, unlike the keypad
                        // path.
                        if (qty > 100000) {
                            T.showLong(v.getContext(), "数量不允许超过10万");
                            return;
                        }

                        if ((SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0)) {
                            if (pos_storeParam != null) {
                                if ("0".equals(pos_storeParam.getParamValue())) {
                                    //负库存不允许销售
                                    double itemQty = getQty(detail.getItemId()); //重复商品数量
                                    if (detail.getItemType() == ItemType.G) {
                                        double stockQty = pos_stockRead.getMinQty(detail.getId());
                                        // Same stock rule as the keypad path: the item total minus
                                        // this row's old quantity plus the new one must not exceed
                                        // the stock.
                                        if (stockQty < itemQty - finalDetail.getSalesQty() + qty) {
                                            T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(stockQty)).concat("]，如有需要，请前往设置更改配置"));
                                            return;
                                        }
                                    } else {
                                        double stockQty = pos_stockRead.getQty(detail.getItemId());
                                        POS_Item posItem = new POS_ItemRead().id(detail.getItemId());
                                        //判断商品类型是否为服务项目或非库存项目
                                        if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()) {
                                            //如果是折扣商品，判断库存
                                            if (posItem.getIsDiscount() != null && posItem.getIsDiscount().equals("Y") && stockQty < itemQty - finalDetail.getSalesQty() + qty) {
                                                T.showLong("当前模式是负库存不允许销售，当前库存为[".concat(Decimal.getTwoDecimals(stockQty)).concat("]，如有需要，请前往设置更改配置"));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Applies the quantity with the row's sign and notifies the listener. The
                        // dialog is not dismissed from this callback.
                        modifyQuantity( getSelectedItem().getSalesQty() > 0 ? qty : -qty);
                        onItemClickListener.OnItemClick();
                    }
                });

                break;
        }
    }

    /**
     * Removes the selected row and moves the selection to the last row, which is -1 once the list
     * is empty. It then reverts an unmatched special-offer row and takes the row's weight out of
     * WeightFragment.LAST_WEIGHT.
     */
    public void deleteItem() {
        if (isSelected()) {
            // Removes by index, because getSelected() is a position in the data list.
            POS_SalesDetail pos_salesDetail = getData().remove(getSelected());
            setSelected(getData().size() - 1);
            // A special-offer row counts as matched by regular rows of the same item. Deleting a
            // regular row can leave a special-offer row without a match, so this block looks for
            // one.
            if (!pos_salesDetail.isSpecialOffer()) {
                //删除的不是特价商品时，检查列表中同一商品的特价项目是否还有对应的原价项目
                int specialOfferQty = 0; //用于记录特价商品的数量
                POS_SalesDetail specialOfferDetail = null; //用于记录特价的商品对象
                // Special-offer quantities count up and regular ones count down. The (int) cast
                // drops fractions, so 1.5 counts as 1.
                for (POS_SalesDetail detail : getData()) {
                    //当前数据和删除的数据的商品要一样
                    if (pos_salesDetail.getItemId().equals(detail.getItemId())) {
                        //如果这一行是特价，那么累加其数量
                        if (detail.isSpecialOffer()) {
                            // Only special-offer rows set specialOfferDetail, so the block below
                            // runs only after at least one was found.
                            specialOfferQty += (int) detail.getSalesQty();
                            specialOfferDetail = detail;
                        } else {
                            //非特价，减去原价数量
                            specialOfferQty -= (int) detail.getSalesQty();
                        }
                    }
                }
                //特价数量多于原价数量，说明特价项目没有对应的原价项目，把最后一个特价项目恢复为原价
                if (specialOfferQty > 0) {
                    // Example: two special rows of 1 each and one regular row of 1 give 1 + 1 - 1
                    // = 1 > 0, so the last special row found goes back to the retail price with no
                    // discount.
                    specialOfferDetail.setSpecialOffer(false);
                    specialOfferDetail.setDiscountAmt(0);
                    specialOfferDetail.setSalesPrice(specialOfferDetail.getRetailPrice());
                    specialOfferDetail.setShopPrice(specialOfferDetail.getSalesPrice());
                    specialOfferDetail.setSalesAmt(specialOfferDetail.getSalesPrice());
                    specialOfferDetail.setShopAmt(specialOfferDetail.getSalesAmt());
                }
            }
            // The removed quantity is divided by the scale coefficient and taken off the running
            // weight kept by WeightFragment.
            WeightFragment.LAST_WEIGHT -= BigDecimalUtil.div(pos_salesDetail.getSalesQty(), C.es.coefficient);

            // The whole list is refreshed, because serial numbers, the selection and possibly a
            // reverted special-offer row all change.
            notifyDataSetChanged();
        }
    }


    /**
     * Returns null when nothing is selected or when the stored index is past the end, for example
     * after a delete that emptied the list.
     */
    public POS_SalesDetail getSelectedItem() {
        POS_SalesDetail pos_salesDetail = null;
        if (isSelected() && getSelected() < getData().size()) {
            pos_salesDetail = getData().get(getSelected());
        }
        return pos_salesDetail;
    }

    /**
     * Sets the selected row's quantity, which may be negative for returns, and recomputes its
     * amount and discount fields at the current sales price. It returns false for a missing or
     * special-offer row.
     */
    public boolean modifyQuantity(double quantity) {
        POS_SalesDetail detail = getSelectedItem();
        if (detail == null || detail.isSpecialOffer()) {
            return false;
        }
        double shopAmt;//新数量下的金额
        // Example: sales price 8 and quantity 3 give an amount of 24.
        shopAmt = BigDecimalUtil.mul(quantity, detail.getSalesPrice());
        //商品的折扣金额也进行计算，因为金额可能发生变动
        if (detail.getDiscountAmt() != 0) {
            //折扣金额=原价*数量-新金额
            detail.setDiscountAmt(BigDecimalUtil.sub(BigDecimalUtil.mul(detail.getRetailPrice(), quantity), shopAmt));
        } else if (detail.getVIPDiscAmt() > 0 && !detail.isFree()) {//商品的会员折扣也要进行计算，因为金额可能发生变动
            //按单件会员折扣乘以新数量
            detail.setVIPDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.div(detail.getVIPDiscAmt(), detail.getSalesQty()), quantity));
            detail.setSingleTTLDiscAmt(detail.getVIPDiscAmt());
        }
        // The quantity is set only after the member-discount step, which needs the old quantity to
        // find the per-unit amount.
        detail.setSalesQty(quantity);
        detail.setSalesAmt(shopAmt);

        // Shop amount mirrors the sales amount, as in the other pricing methods.
        detail.setShopAmt(detail.getSalesAmt());

        //本品的折扣信息：(原价-售价)*数量-会员折扣-折扣金额
        double discountAmt = BigDecimalUtil.sub(BigDecimalUtil.sub(
                BigDecimalUtil.mul(BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()), detail.getSalesQty()),
                detail.getVIPDiscAmt()),
                detail.getDiscountAmt());
        // Free rows keep their discount fields, which discountAndChangePrice sets to retail times
        // quantity.
        if (!detail.isFree()) {
            detail.setSingleDiscAmt(discountAmt);
            detail.setTTLDiscAmt(discountAmt);
        }
        // Only the selected row is refreshed, so the other rows keep their views.
        notifyItemChanged(getSelected());

        return true;
    }

    /**
     * Steps one unit away from zero, keeping the sign of return rows: 2 becomes 3 and -2 becomes
     * -3.
     */
    public boolean onPlusQuantity() {
        POS_SalesDetail detail = getSelectedItem();
        if (detail == null) return false;
        double quantity;
        // Because the step is away from zero, a row at 0 becomes 1 and the zero check below only
        // guards that branch's result.
        if (detail.getSalesQty() < 0) {
            quantity = detail.getSalesQty() - 1;
        } else {
            quantity = detail.getSalesQty() + 1;
        }
        // A zero quantity is never passed to modifyQuantity, which divides by the old quantity on
        // the member-discount path.
        if (quantity == 0) {
            return false;
        }
        return modifyQuantity(quantity);
    }

    /**
     * Steps one unit toward zero: 3 becomes 2 and -3 becomes -2.
     */
    public boolean onSubtractQuantity() {
        POS_SalesDetail detail = getSelectedItem();
        if (detail == null) return false;
        double quantity;
        if (detail.getSalesQty() < 0) {
            quantity = detail.getSalesQty() + 1;
        } else {
            quantity = detail.getSalesQty() - 1;
        }
        // A result of 0 or one past it is refused. A row at 1, or at a fraction such as 0.5,
        // cannot be reduced here; it has to be deleted.
        if (Math.abs(detail.getSalesQty()) <= 1) {
            return false;
        }
        return modifyQuantity(quantity);
    }

    /**
     * Sets the unit price of the selected row and then recomputes it through
     * discountAndChangePrice. It returns false for a missing or special-offer row.
     */
    public boolean changePrice(double price) {
        POS_SalesDetail detail = getSelectedItem();
        if (detail == null || detail.isSpecialOffer()) {
            return false;
        }

        detail.setSalesPrice(price);
        detail.setShopPrice(price);
        // The changed-price flag is cleared only for an exact match with the retail price. vip and
        // cancelVIP read this flag to decide which rows keep their manual price.
        if (price == detail.getRetailPrice()) {
            detail.setChangeprice(false);
        } else {
            detail.setChangeprice(true);
        }
        // Recomputes the amount and clears the member and line discounts, so a manual price
        // replaces any member price.
        discountAndChangePrice(detail);
        return true;
    }

    //折扣或改价后重新计算金额
    private void discountAndChangePrice(POS_SalesDetail detail) {
        // Sets the line discount to retail minus sales price, times quantity; free rows set the
        // total discount to retail times quantity. Example: retail 10, price 8 and quantity 3 give
        // 6.
        if (!detail.isFree()) {
            //计算本列的折扣金额
            detail.setSingleDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()), detail.getSalesQty()));//单品总折扣
        } else {
            //赠送商品的折扣金额为原价*数量
            detail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));

        }

        //计算本列的售额
        double amt = BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice());
        // The amount is quantity times the new price, for example 3 × 8 = 24.
        detail.setSalesAmt(amt);
        detail.setShopAmt(amt);//总计
        //改价或折扣后清除其它优惠
        detail.setVIPDiscAmt(0);//会员折扣金额
        // The member and line discounts are cleared after the amount is set, so they no longer
        // reduce the total.
        detail.setSingleTTLDiscAmt(0);
        detail.setDiscountAmt(0);//折扣金额
        notifyDataSetChanged();
    }

    /**
     * Sets the selected row's price to a whole-number percentage of retail and recomputes it like
     * a manual price. It returns false for a missing or special-offer row.
     */
    public boolean discount(int discount) {
        POS_SalesDetail detail = getSelectedItem();
        if (detail == null || detail.isSpecialOffer()) {
            return false;
        }

        // Example: retail 20 and discount 85 give 20 × 0.85 = 17. A discount of 0 sets the price
        // to 0.
        detail.setSalesPrice(BigDecimalUtil.mul(detail.getRetailPrice(), BigDecimalUtil.div(discount, 100.0)));
        detail.setShopPrice(detail.getSalesPrice());
        // Only a discount that leaves the price at retail, such as 100, clears the changed-price
        // flag.
        if (detail.getSalesPrice() == detail.getRetailPrice()) {
            detail.setChangeprice(false);
        } else {
            detail.setChangeprice(true);
        }
        discountAndChangePrice(detail);
        return true;
    }


    //会员改价处理，如果传入空值，就说明退出会员了
    public void vips(POS_Customer vipCustomer) {
        // A customer reprices each row that has a linked POS_Item through vip. A null customer
        // restores prices through cancelVIP.
        if (vipCustomer != null) {
            for (POS_SalesDetail detail : getData()) {
                if (detail.getPOS_Item() != null) {
                    vip(vipCustomer, detail);
                }
            }
            notifyDataSetChanged();
        } else {
            // Both branches refresh the whole list, because any row may have been repriced.
            cancelVIP();
            notifyDataSetChanged();
        }
    }

    //取消会员改价，全部还原成零售价
    private void cancelVIP() {
        // Restores prices after the member leaves. Rows under sale status "W" go back to wholesale
        // price 1; other rows are restored only when they carry no manual price or other discount.
        for (POS_SalesDetail detail : getData()) {
            //批发
            if (BaseMainBuyListFragment.getSalesH().getSaleStatus().equals("W")) {
                // The row's retail price itself is replaced with the first wholesale price, and
                // the amount is recomputed from it.
                detail.setRetailPrice(detail.getRetailPrice(WholePriceType.批发价1));
                detail.setSalesPrice(detail.getRetailPrice());
                detail.setShopPrice(detail.getSalesPrice());
                detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                detail.setShopAmt(detail.getSalesAmt());
                detail.setVIPDiscAmt(0);
                detail.setSingleTTLDiscAmt(0);
            }
            //零售
            else {
                // Rows with a manual price or any other discount keep their current price, because
                // vip did not touch them either.
                if (!detail.isChangeprice()) {//本品为非改价状态
                    if (detail.getSingleDiscAmt() <= 0) {
                        if (detail.getDiscountAmt() <= 0) {
                            if (detail.getFullMarkdownAmt() <= 0) {
                                detail.setSalesPrice(detail.getRetailPrice());
                                detail.setShopPrice(detail.getSalesPrice());
                                // The member discount is added back to the amount. Example: 180 +
                                // 20 restores 200, matching what vip took off.
                                detail.setSalesAmt(BigDecimalUtil.add(detail.getSalesAmt(), detail.getVIPDiscAmt()));
                                detail.setShopAmt(detail.getSalesAmt());
                                detail.setVIPDiscAmt(0);
                                detail.setSingleTTLDiscAmt(0);
                            }
                        }
                    }
                }
            }
            // The stored member price goes back to the item's first member price, even on rows
            // that were not repriced.
            if (detail.getPOS_Item() != null) {//让会员价回到一级价
                detail.setVIPPrice(detail.getPOS_Item().getVipPrice1());
            }
        }
    }


    //单个明细的会员改价处理
    public void vip(POS_Customer vipCustomer, POS_SalesDetail detail) {
        // Rows with a manual price, a line discount, a discount amount or a full-markdown amount
        // are left as they are, so member pricing never overrides them.
        if (vipCustomer == null || detail == null || detail.isChangeprice() || detail.getSingleDiscAmt() > 0 || detail.getDiscountAmt() > 0 || detail.getFullMarkdownAmt() > 0) {
            return;
        }
        // Stays 0 when no branch below sets a price. A price of 0 then leaves the row unchanged
        // for sales types other than W.
        double price = 0d;
        POS_CustGrade pos_custGrade = vipCustomer.getPOS_CustGrade();
        // A customer with no grade gets no member price.
        if (pos_custGrade != null) {//必须有会员等级
            //分批发和零售模式处理
            if (BaseMainBuyListFragment.getSalesH().getSaleStatus().equals("W")) {
                // In wholesale mode, only a grade with one of the five wholesale price types
                // changes the row, replacing the retail price with that wholesale price.
                if (pos_custGrade.getWholePriceType() == WholePriceType.批发价1
                        || pos_custGrade.getWholePriceType() == WholePriceType.批发价2
                        || pos_custGrade.getWholePriceType() == WholePriceType.批发价3
                        || pos_custGrade.getWholePriceType() == WholePriceType.批发价4
                        || pos_custGrade.getWholePriceType() == WholePriceType.批发价5) {
                    //零售价设置为会员等级对应的批发价
                    detail.setRetailPrice(detail.getRetailPrice(pos_custGrade.getWholePriceType()));

                    price = detail.getRetailPrice();
                }
            } else {//零售
                // In retail mode, only items that accept member prices are repriced.
                if (detail.getPOS_Item().getIsEnjoyVIPPrice()) {//只有可以享受会员价的商品才做会员改价
                    if (DiscountType.零售折扣价.compareTo(pos_custGrade.getDiscountType()) == 0) {//享受会员折扣
                        // Example: retail 100 and a discount rate of 90 give a member price of 90.
                        double vipDiscountP = pos_custGrade.getDiscountRate();//获得折扣率
                        price = BigDecimalUtil.mul(detail.getRetailPrice(), BigDecimalUtil.div(vipDiscountP, 100.0));
                        detail.setVIPPrice(price);
                    } else if (pos_custGrade.getDiscountType() == DiscountType.会员价1
                            || pos_custGrade.getDiscountType() == DiscountType.会员价2
                            || pos_custGrade.getDiscountType() == DiscountType.会员价3
                            || pos_custGrade.getDiscountType() == DiscountType.会员价4
                            || pos_custGrade.getDiscountType() == DiscountType.会员价5) {
                        // The five member-price types take the row's matching stored member price.
                        price = detail.getVIPPrice(pos_custGrade.getDiscountType());
                        detail.setVIPPrice(price);
                    } else {//其它折扣方式按零售价来
                        // Any other discount type keeps the retail price unchanged.
                        price = detail.getRetailPrice();
                        detail.setRetailPrice(price);
                    }
                }
            }
        }

        // A positive price is always applied. For sales type W, 0 is accepted too.
        if (price > 0 ||
                (SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 && price >= 0)) {//改变相应的销售价、售额
            // Example: quantity 2 at a sales price of 100 gives 200 before and 180 after at 90, so
            // the member discount is 20.
            double ttl1 = BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice());//得到优惠前的金额
            detail.setSalesPrice(price);
            detail.setShopPrice(detail.getSalesPrice());
            //只有零售单据记录会员折扣金额
            double ttl2 = BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice());
            // The member discount is recorded only for sales type S; cancelVIP later adds it back
            // to the amount.
            if (SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0) {
                detail.setVIPDiscAmt(BigDecimalUtil.sub(ttl1, ttl2));
                detail.setSingleTTLDiscAmt(detail.getVIPDiscAmt());
            }
            // The amount becomes quantity times the new price, and shop amount follows it.
            detail.setSalesAmt(ttl2);
            detail.setShopAmt(detail.getSalesAmt());

        }
    }

    /**
     * Called after each button action changes the list, so the host can refresh its totals.
     */
    public interface OnItemClickListener
    {
        void OnItemClick();
    }

    /**
     * Stays null until set; onClick calls it without a check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Must be called before any action button is used, because onClick calls the listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void entryOrders() {

    }

    public void handover() {

    }

    public void vip() {

    }

    /**
     * Returns a new list, but its rows are the adapter's own objects, so changing them changes the
     * list shown.
     */
    public List<POS_SalesDetail> getIsEnjoyVIPData() {//获取当前销售列表中可享受会员价的非赠送商品明细
        List<POS_SalesDetail> salesDetails = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            POS_SalesDetail pos_salesDetail = getData().get(i);
            if (pos_salesDetail.getPOS_Item() != null && pos_salesDetail.getPOS_Item().getIsEnjoyVIPPrice() && !pos_salesDetail.isFree()) {//可以享受的商品
                salesDetails.add(pos_salesDetail);
            }
        }
        return salesDetails;
    }

    /**
     * Sums the signed quantities of every row whose item id matches without regard to case.
     * Example: rows of 2 and 3 for one item give 5, and a return row of -1 would lower it to 4.
     */
    private double getQty(String itemId) {
        double qty = 0;
        //需要获取重复商品数量，重复的数量不能高于数据库库存数据
        for (POS_SalesDetail pos_salesDetail : getData()) {
            // The given id is dereferenced, so a null itemId throws here, while null ids on other
            // rows simply do not match.
            if (itemId.equalsIgnoreCase(pos_salesDetail.getItemId())) {
                qty += pos_salesDetail.getSalesQty();
            }
        }
        return qty;
    }
}
