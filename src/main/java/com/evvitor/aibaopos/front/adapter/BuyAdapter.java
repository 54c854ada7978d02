/*
 * Drives the shopping-cart list of sales lines. Each row shows the name, the original and selling
 * price, the quantity and the line amount, and the one selected row is inflated with a larger
 * layout carrying plus, minus, delete, quantity, discount and price buttons. All those buttons
 * share this adapter as their click handler, which always acts on getSelectedItem() rather than on
 * the clicked row's position. Edits rewrite the selected POS_SalesDetail's quantity, price and
 * discount fields in place, refresh the row, and then call the registered OnItemClickListener. The
 * VIP methods walk the whole list and reprice lines that carry no other discount, and deleteItem
 * also rebalances gift lines of the same item.
 */
package com.evvitor.aibaopos.front.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.ui.fragment.MainBuyListFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.List;

/**
 * 购物车适配器
 */
public class BuyAdapter extends BaseRadioAdapter<BuyAdapter.ViewHolder, POS_SalesDetail> implements View.OnClickListener {
    /**
     * Host fragment; its child fragment manager shows the weighing dialog opened for weighed
     * items.
     */
    MainBuyListFragment mFragment;

    public BuyAdapter(MainBuyListFragment mFragment, List<POS_SalesDetail> data) {
        super(data);
        this.mFragment = mFragment;
    }

    /**
     * The selected row gets the layout with the action buttons and every other row a plain one;
     * ViewHolderSelected extends ViewHolder, so onBindViewHolder can fill the shared fields for
     * both.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -111 为选中项的类型
        if (viewType == TYPE_SELECTED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected, parent, false);
            return new ViewHolderSelected(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_no, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        POS_SalesDetail posSalesDetail = getItem(position);
        Resources res = holder.itemView.getContext().getResources();

        // The serial number is 1-based: position 0 shows "1".
        holder.mTv_serial.setText((position + 1) + "");
        holder.mTv_item.setText(posSalesDetail.getItemName());

        // Both prices are compared as two-decimal strings, so 9.999 and 10.00 both show as "10.00"
        // and count as equal.
        String retailPrice = Decimal.getTwoDecimals(posSalesDetail.getRetailPrice());
        String salesPrice = Decimal.getTwoDecimals(posSalesDetail.getSalesPrice());
        holder.mTv_retailPrice.setText("(原)" + retailPrice);
        holder.mTv_salesPrice.setText("售价" + salesPrice);
        if (retailPrice.equals(salesPrice)) {
            // setFlags replaces the whole flag set, so each branch sets it fully; a recycled row
            // that had the strike-through flag loses it here.
            holder.mTv_retailPrice.getPaint().setFlags(Paint.EMBEDDED_BITMAP_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.mTv_retailPrice.setTextColor(res.getColor(R.color.listItemText));
        } else {
            holder.mTv_retailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mTv_retailPrice.setTextColor(res.getColor(android.R.color.holo_red_dark));
        }
        // Quantity and amount both turn red whenever the line amount is negative, such as on a
        // line with a negative quantity.
        holder.mTv_salesQty.setTextColor(posSalesDetail.getSalesAmt() < 0 ? res.getColor(R.color.text_red) : res.getColor(R.color.text_color_gray));
        holder.mTv_salesQty.setText("x" + MyDecimal.getQty(posSalesDetail.getSalesQty()) + posSalesDetail.getUnitName());
        holder.mTv_salesAmt.setTextColor(posSalesDetail.getSalesAmt() < 0 ? res.getColor(R.color.text_red) : res.getColor(R.color.text_color_gray));
        holder.mTv_salesAmt.setText(Decimal.money￥(C.currency, posSalesDetail.getSalesAmt()));

        // Only the selected row gets listeners, enabling rules and the animation; plain rows have
        // no action buttons.
        if (getItemViewType(position) == TYPE_SELECTED) {
            ViewHolderSelected viewHolderSelected = (ViewHolderSelected) holder;
            // Gift lines stay unhighlighted and get no button listeners.
            if (posSalesDetail == null || posSalesDetail.isSpecialOffer()) {// 赠品 不能选中 加减删除
                holder.mRoot.setSelected(false);
            } else {
                // Weighed items (MeasureFlag.Z) change quantity only through the scale dialog, so
                // plus and minus are disabled.
                if (posSalesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    // 不能增减
                    viewHolderSelected.mPlusQuantity.setEnabled(false);
                    viewHolderSelected.mSubtractQuantity.setEnabled(false);
                } else {
                    viewHolderSelected.mPlusQuantity.setEnabled(true);
                    viewHolderSelected.mSubtractQuantity.setEnabled(true);
                }
                viewHolderSelected.mPlusQuantity.setOnClickListener(this);
                viewHolderSelected.mSubtractQuantity.setOnClickListener(this);
                viewHolderSelected.mDeleteItem.setOnClickListener(this);
                viewHolderSelected.mModifyQuantity.setOnClickListener(this);
                viewHolderSelected.mDiscount.setOnClickListener(this);
                viewHolderSelected.mChangePrice.setOnClickListener(this);
                // 权限设置
                viewHolderSelected.mChangePrice.setEnabled(C.posStaff.isPERMISSION单品改价());
                viewHolderSelected.mDiscount.setEnabled(C.posStaff.isPERMISSION单品折扣());

                // Clearing first lets the pulse restart on each rebind. The selected row is
                // rebound after every edit through notifyItemChanged, so each change replays the
                // 500 ms bounce of the amount from 1x to 2x and back.
                holder.mTv_salesAmt.clearAnimation();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.mTv_salesAmt,
                        "ScaleX", 1f, 2f, 1f)
                        .setDuration(500);
                scaleX.setInterpolator(new BounceInterpolator());
                scaleX.start();
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.mTv_salesAmt,
                        "ScaleY", 1f, 2f, 1f)
                        .setDuration(500);
                scaleY.setInterpolator(new BounceInterpolator());
                scaleY.start();
                holder.mRoot.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch; every branch works on this selection or reads it again,
        // never on the clicked view's row.
        POS_SalesDetail selectedItem = getSelectedItem();
        switch (v.getId()) {
            case R.id.plusQuantity:// 数量加 1
                if (selectedItem == null) return;// 没选中不执行任何操作
                if (MeasureFlag.Z.compareTo(selectedItem.getMeasureFlag()) == 0) return;// 计重商品 不能加

                this.onPlusQuantity();
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any button is used.
                this.onItemClickListener.OnItemClick();
                break;
            case R.id.subtractQuantity:// 数量减 1
                if (selectedItem == null) return;// 没选中不执行任何操作
                if (MeasureFlag.Z.compareTo(selectedItem.getMeasureFlag()) == 0) return;// 计重商品 不能减

                this.onSubtractQuantity();
                this.onItemClickListener.OnItemClick();
                break;
            case R.id.deleteItem:// 删除
                // There is no selection check here; deleteItem does nothing when nothing is
                // selected, and the listener is still notified.
                this.deleteItem();
                this.onItemClickListener.OnItemClick();
                break;
            case R.id.modifyQuantity:// 改数量
                // Proceeds only when OnMultiClickListener.isNoFastClick() returns true; the
                // discount and change-price branches use the same guard.
                if (!OnMultiClickListener.isNoFastClick()) return;
                if (selectedItem == null || selectedItem.isSpecialOffer()) return;// 赠品 不能改

                if (selectedItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    // 使用电子秤称重
                    WeightFragment.newInstance(selectedItem).show(mFragment.getChildFragmentManager(), null);
                } else {
                    // 弹框输入
                    new EditTextKeyboardDialog(v.getContext(), "修改商品数量",
                            new EditTextKeyboardDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String result) {
                                    // Unparseable text leaves amount at 0, so empty input, other
                                    // text and a literal 0 all reach the same prompt below.
                                    double amount = 0;
                                    try {
                                        amount = Double.parseDouble(result.toString());// 获取修改后的数量
                                    } catch (NumberFormatException e) {
                                    }
                                    if (amount == 0) {
                                        T.showLong(v.getContext(), "请输入");
                                        return;
                                    }
                                    // Quantities above 1000 are refused and the dialog stays open.
                                    if (amount > 1000) {
                                        T.showLong(v.getContext(), "数量不允许超过1千");
                                        return;
                                    }
                                    // The entered number takes the sign of the current quantity:
                                    // with a quantity of -2, typing 3 stores -3. The selection is
                                    // read again when the dialog confirms, not taken from the
                                    // click.
                                    BuyAdapter.this.modifyQuantity(getSelectedItem().getSalesQty() > 0 ? amount : -amount);// 修改选中商品数量
                                    BuyAdapter.this.onItemClickListener.OnItemClick();
                                    // The dialog is dismissed only after a successful change;
                                    // every rejected input returns earlier and leaves it open.
                                    dialog.dismiss();
                                }
                            }
                    )
                            .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .show();
                }
                break;
            case R.id.discount:// 单品折扣
                // 先判断权限
                if (!C.posStaff.isPERMISSION单品折扣()) return;
                if (!OnMultiClickListener.isNoFastClick()) return;
                if (selectedItem == null || selectedItem.isSpecialOffer()) return;// 赠品 不能改
                // 弹框输入
                new EditTextKeyboardDialog(v.getContext(), "请输入商品折扣比率0-100", new EditTextKeyboardDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String result) {
                        // -1 is the fallback for unparseable or non-integer text, and it then
                        // fails the range check; 0 and 100 are both accepted.
                        int discount = -1;
                        try {
                            discount = Integer.parseInt(result.toString());// 获取折扣比率
                        } catch (NumberFormatException e) {
                        }
                        if (discount < 0 || discount > 100) {
                            T.showLong(v.getContext(), "请输入正确的折扣，折扣比率必须是在[0-100]范围内");
                            return;
                        }
                        // For example, 85 on a retail price of 20 sets the selling price to 17
                        // (see discount).
                        BuyAdapter.this.discount(discount);// 折扣选中商品
                        BuyAdapter.this.onItemClickListener.OnItemClick();
                        dialog.dismiss();
                    }
                })
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .show();
                break;
            case R.id.changePrice:// 单品改价
                // 先判断权限
                if (!C.posStaff.isPERMISSION单品改价()) return;
                if (!OnMultiClickListener.isNoFastClick()) return;
                if (selectedItem == null || selectedItem.isSpecialOffer()) return;// 赠品 不能改
                // 弹框输入
                new EditTextKeyboardDialog(v.getContext(), "改价", new EditTextKeyboardDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String result) {
                        double price;
                        try {
                            // Unlike the quantity dialog, a parse failure returns at once; 0
                            // passes the check below, so a line can be set to a price of 0.
                            price = Double.parseDouble(result.toString());// 获取改价后的价格
                        } catch (NumberFormatException e) {
                            T.showLong(v.getContext(), "请输入");
                            return;
                        }
                        if (price < 0) {
                            T.showLong(v.getContext(), "价格不得小于0");
                            return;
                        }
                        BuyAdapter.this.changePrice(price);// 修改选中商品价格
                        BuyAdapter.this.onItemClickListener.OnItemClick();
                        dialog.dismiss();
                    }
                })
                        .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .show();
                break;
        }
    }

    /**
     * 删除当前选中
     */
    public void deleteItem() {
        // Does nothing unless a row is selected.
        if (isSelected()) {
            // Removes the selected line, then moves the selection to the last remaining row; with
            // an empty list that index is -1.
            POS_SalesDetail deleteItem = getData().remove(getSelected());
            setSelected(getData().size() - 1);

            // Only removing a paying line can leave more gift lines than paying lines for that
            // item.
            if (!deleteItem.isSpecialOffer()) {
                // 同一商品的赠品数多于剩余非赠品数时 把最后一个赠品恢复为普通商品
                POS_SalesDetail zengpin = null;
                int miniTreatyQty = 0;// 赠品数减去非赠品数
                // Counts gift lines minus paying lines with the deleted line's ItemId; zengpin
                // ends as the last such gift in list order. Example: two gifts and one paying line
                // left give 1, so one gift is converted.
                for (POS_SalesDetail posSalesDetail : getData()) {
                    // 找出ItemId相同的
                    if (deleteItem.getItemId().equals(posSalesDetail.getItemId())) {
                        if (posSalesDetail.isSpecialOffer()) {
                            zengpin = posSalesDetail;
                            miniTreatyQty++;
                        } else {
                            miniTreatyQty--;
                        }
                    }
                }
                if (miniTreatyQty > 0) {
                    // zengpin cannot be null here, since a positive count needs at least one gift.
                    // The converted line is priced at retail, with its amount set to one unit's
                    // price.
                    zengpin.setSpecialOffer(false);
                    zengpin.setDiscountAmt(0);
                    zengpin.setSalesPrice(zengpin.getRetailPrice());
                    zengpin.setSalesAmt(zengpin.getSalesPrice());
                }
            }
            // 从累计重量中扣除删除商品的数量
            WeightFragment.LAST_WEIGHT = (float) (WeightFragment.LAST_WEIGHT - deleteItem.getSalesQty());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when nothing is selected or when the selected index is past the end of the
     * list.
     */
    public POS_SalesDetail getSelectedItem() {
        POS_SalesDetail selectedItem;
        if (isSelected() && getSelected() < getData().size())
            selectedItem = getData().get(getSelected());
        else
            selectedItem = null;
        return selectedItem;
    }

    // 选中商品修改数量
    public boolean modifyQuantity(double amount) {
        POS_SalesDetail selectedItem = getSelectedItem();
        if (selectedItem == null || selectedItem.isSpecialOffer()) return false;
        // The new amount uses the current selling price, so a changed price or a VIP price already
        // on the line carries over.
        double salesAmt = selectedItem.getSalesPrice() * amount;
        // A manual discount is rebuilt as the retail total minus the new amount; otherwise an
        // existing VIP discount is scaled per unit. That scaling divides by the old quantity, so
        // it must run before setSalesQty: 6 over 3 units becomes 10 for 5 units.
        if (selectedItem.getDiscountAmt() != 0) {// 有折扣 + 或者 -
            selectedItem.setDiscountAmt(selectedItem.getRetailPrice() * amount - salesAmt);
        } else if (selectedItem.getVIPDiscAmt() > 0) {// 有VIP
            selectedItem.setVIPDiscAmt(selectedItem.getVIPDiscAmt() / selectedItem.getSalesQty() * amount);
        }

        selectedItem.setSalesQty(amount);
        selectedItem.setSalesAmt(salesAmt);
        // The per-unit price gap less the VIP and manual discount amounts, floored at 0 and
        // multiplied by the new quantity. Example: retail 10, price 8, no other discounts and
        // quantity 3 give 6.
        double singleDiscAmt = selectedItem.getRetailPrice() - selectedItem.getSalesPrice() - selectedItem.getVIPDiscAmt() - selectedItem.getDiscountAmt();
        singleDiscAmt = singleDiscAmt < 0 ? 0 : singleDiscAmt;
        selectedItem.setSingleDiscAmt(singleDiscAmt * selectedItem.getSalesQty());
        // Rebinding the selected row also replays its amount animation.
        notifyItemChanged(getSelected());
        return true;
    }

    /**
     * Moves the quantity one step away from zero and keeps its sign: 2 becomes 3 and -2 becomes
     * -3. Gift lines are refused later, in modifyQuantity.
     */
    public boolean onPlusQuantity() {
        POS_SalesDetail selectedItem = getSelectedItem();
        if (selectedItem == null)
            return false;
        double amount = selectedItem.getSalesQty() < 0 ? selectedItem.getSalesQty() - 1 : selectedItem.getSalesQty() + 1;
        if (amount == 0)
            return false;
        return modifyQuantity(amount);
    }

    /**
     * Moves the quantity one step toward zero: 3 becomes 2 and -3 becomes -2. A result of 0 (from
     * 1 or -1) is refused, so minus cannot empty a line; deleteItem removes it instead.
     */
    public boolean onSubtractQuantity() {
        POS_SalesDetail selectedItem = getSelectedItem();
        if (selectedItem == null)
            return false;
        double amount = selectedItem.getSalesQty() < 0 ? selectedItem.getSalesQty() + 1 : selectedItem.getSalesQty() - 1;
        if (amount == 0)
            return false;
        return modifyQuantity(amount);
    }

    /**
     * Sets the selling price as entered, then runs the same recalculation as discount.
     */
    public boolean changePrice(double amount) {
        POS_SalesDetail selectedItem = getSelectedItem();
        if (selectedItem == null || selectedItem.isSpecialOffer()) return false;// 不能修改赠品
        selectedItem.setSalesPrice(amount);
        discountAndChangePrice(selectedItem);
        return true;
    }

    // 折扣和改价 要更新的字段是一样的 抽取出来
    private void discountAndChangePrice(POS_SalesDetail posSalesDetail) {
        // The per-unit price gap, floored at 0 and multiplied by the quantity; a price above
        // retail gives 0. Example: retail 10, price 7 and quantity 2 give 6.
        double singleDiscAmt = posSalesDetail.getRetailPrice() - posSalesDetail.getSalesPrice();
        singleDiscAmt = singleDiscAmt < 0 ? 0 : singleDiscAmt;
        posSalesDetail.setSingleDiscAmt(singleDiscAmt * posSalesDetail.getSalesQty());
        posSalesDetail.setSalesAmt(posSalesDetail.getSalesQty() * posSalesDetail.getSalesPrice());
        // 取消VIP折扣
        posSalesDetail.setVIPDiscAmt(0);
        // The manual discount amount is cleared as well, which leaves the selling price and
        // SingleDiscAmt as the only record of the reduction; modifyQuantity's discount branch then
        // no longer applies to this line.
        posSalesDetail.setDiscountAmt(0);
        // Uses the selected index, which matches posSalesDetail because both callers pass
        // getSelectedItem().
        notifyItemChanged(getSelected());
        // 改价 折扣 后在客显屏幕显示单价
        if (Sp.isUnitWayGuestShow())
            C.guestShow.unit(Decimal.getTwoDecimals(posSalesDetail.getSalesPrice()));
    }

    public boolean discount(int discount) {
        POS_SalesDetail selectedItem = getSelectedItem();
        if (selectedItem == null || selectedItem.isSpecialOffer()) return false;// 不能修改赠品
        // Always derived from the retail price, not the current selling price, so repeated
        // discounts do not compound: 80 and then 50 on a retail price of 20 ends at 10. A rate of
        // 0 gives price 0, and 100 gives retail.
        selectedItem.setSalesPrice(selectedItem.getRetailPrice() * ((double) discount / 100d));
        discountAndChangePrice(selectedItem);
        return true;
    }

    public void handover() {

    }

    public void vip() {
    }

    public void entryOrders() {

    }

    // 点击VIP所有的商品都享受VIP
    public void vips(POS_Customer posCustomer) {
        // A null customer clears VIP pricing from all lines.
        if (posCustomer != null) {
            for (POS_SalesDetail posSalesDetail : getData()) {
                vip(posCustomer, posSalesDetail);
            }
            // One full refresh after all lines are updated.
            notifyDataSetChanged();
        } else {
            // 取消所有VIP
            cancelVIP();
        }
    }

    // 取消VIP
    private void cancelVIP() {
        for (POS_SalesDetail posSalesDetail : getData()) {
            // Uses the same three-part eligibility test as vip(), so only lines that vip() could
            // have priced are reset.
            if (posSalesDetail.getSingleDiscAmt() <= 0 && posSalesDetail.getDiscountAmt() <= 0 && posSalesDetail.getFullMarkdownAmt() <= 0) {
                // Restores the retail price and adds the VIP amount back. Example: retail 10,
                // quantity 2 and VIP price 8 stored an amount of 16 and a VIP discount of 4;
                // afterwards the amount is 20.
                posSalesDetail.setSalesPrice(posSalesDetail.getRetailPrice());
                posSalesDetail.setSalesAmt(posSalesDetail.getSalesAmt() + posSalesDetail.getVIPDiscAmt());
                posSalesDetail.setVIPDiscAmt(0);// 如果VIP 现在没VIP了 应当取消VIP折扣
            }
        }
        notifyDataSetChanged();
    }

    // 单个商品享受VIP
    public void vip(POS_Customer posCustomer, POS_SalesDetail posSalesDetail) {
        // Ignored when either argument is null; this method does not refresh the view itself, vips
        // does.
        if (posCustomer == null || posSalesDetail == null) return;
        if (posSalesDetail.getSingleDiscAmt() <= 0 && posSalesDetail.getDiscountAmt() <= 0 && posSalesDetail.getFullMarkdownAmt() <= 0) {// 如果商品有 需要折扣的地方 1.手动单品折扣 2.单品原价与售价差 3.购物车有满折可享受 的时候 就不能享受VIP了
            POS_CustGrade posCustGrade = posCustomer.getPOS_CustGrade();

            double vipPrice = 0;
            // 零售折扣价 takes DiscountRate percent of the current selling price, and 会员价 takes the
            // item's stored VIP price; any other type leaves vipPrice at 0 and the line unchanged.
            if (DiscountType.零售折扣价.compareTo(posCustGrade.getDiscountType()) == 0) {// 根据会员等级里面的 零售折扣价 百分比 算出
                vipPrice = posCustGrade.getDiscountRate() / 100d * posSalesDetail.getSalesPrice();// 原售价*百分比 就是 VIP折扣后的价格
            } else if (DiscountType.会员价.compareTo(posCustGrade.getDiscountType()) == 0) {// 直接取在编辑商品时 设置的会员价
                vipPrice = posSalesDetail.getVIPPrice();
            }
            // Example: rate 90, price 10 and quantity 3 give a VIP price of 9, an old amount of
            // 30, a VIP discount of 3 and an amount of 27. A vipPrice of 0 skips the change.
            if (vipPrice > 0) {
                double salesAmt = posSalesDetail.getSalesQty() * posSalesDetail.getSalesPrice();
                posSalesDetail.setSalesPrice(vipPrice);
                // The difference is taken after setSalesPrice, so the old amount must be captured
                // first, as it is above.
                double VIPDiscAmt = salesAmt - (posSalesDetail.getSalesQty() * posSalesDetail.getSalesPrice());
                posSalesDetail.setVIPDiscAmt(VIPDiscAmt);
                posSalesDetail.setSalesAmt(posSalesDetail.getSalesQty() * posSalesDetail.getSalesPrice());
            }
        }
    }

    /**
     * Base holder for both row types; these text fields and mRoot are bound by the explicit
     * bindViews(itemView) call in the constructor.
     */
    class ViewHolder extends BaseViewHolder {
        private LinearLayout mRoot;
        private TextView mTv_item;
        private TextView mTv_retailPrice;
        private TextView mTv_salesPrice;
        private TextView mTv_salesQty;
        private TextView mTv_salesAmt;
        private TextView mTv_serial;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        protected void bindViews(View itemView) {
            // mRoot's selected state is what highlights the row.
            mRoot = itemView.findViewById(R.id.root);
            mTv_item = itemView.findViewById(R.id.tv_item);
            mTv_retailPrice = itemView.findViewById(R.id.tv_retailPrice);
            mTv_salesPrice = itemView.findViewById(R.id.tv_salesPrice);
            mTv_salesQty = itemView.findViewById(R.id.tv_salesQty);
            mTv_salesAmt = itemView.findViewById(R.id.tv_salesAmt);
            mTv_serial = itemView.findViewById(R.id.tv_serial);
        }

        /**
         * Empty here; ViewHolderSelected overrides this no-argument form to look up its buttons.
         */
        @Override
        protected void bindViews() {
        }
    }

    /**
     * 选中item的ViewHolder
     */
    class ViewHolderSelected extends ViewHolder {
        private LinearLayout ll_button;
        private Button mPlusQuantity;
        private Button mSubtractQuantity;
        private Button mDeleteItem;
        private Button mModifyQuantity;
        private Button mDiscount;
        private Button mChangePrice;

        /**
         * The shared text fields come from the ViewHolder constructor and the buttons from the
         * bindViews override below.
         */
        public ViewHolderSelected(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            ll_button = findViewById(R.id.ll_button);
            mPlusQuantity = findViewById(R.id.plusQuantity);
            mSubtractQuantity = findViewById(R.id.subtractQuantity);
            mDeleteItem = findViewById(R.id.deleteItem);
            mModifyQuantity = findViewById(R.id.modifyQuantity);
            mDiscount = findViewById(R.id.discount);
            mChangePrice = findViewById(R.id.changePrice);
        }
    }

    /**
     * Called after each button action that may change a line, so the host can react to the change.
     */
    public interface OnItemClickListener {
        void OnItemClick();
    }

    private BuyAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BuyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
