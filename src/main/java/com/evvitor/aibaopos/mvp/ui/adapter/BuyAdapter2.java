/*
 * Shows the current sale's line items in a list and changes them in place: discounts, price
 * changes, quantity changes, deletions and member pricing. All edits act on the one selected row,
 * whose index comes from the radio-style base adapter. A click either selects a row or arrives at
 * the adapter's onClick with another view. onClick dispatches on the view id, runs permission,
 * special-offer, gift and negative-stock checks, then calls modifyQuantity, changePrice, discount
 * or deleteItem, which rewrite the line's price, amount and discount fields. After each successful
 * edit the host's OnItemClickListener is called so it can refresh.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.CashItemSettingDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.ModifyAmtDialog;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter2 extends BaseRadioAdapter<BuyAdapter2.ItemViewHolder, POS_SalesDetail> implements View.OnClickListener {
    /**
     * Needed only for its child fragment manager, which hosts the weighing dialog for weighed
     * items.
     */
    private BaseMainBuyListFragment mFragment;
    /**
     * One stock reader kept for every stock check, so a check does not build a new reader.
     */
    private POS_StockRead pos_stockRead;
    /**
     * Read once in the constructor and never reloaded. When its value is "0", retail and wholesale
     * sales block any quantity that would exceed the stock on hand.
     */
    private POS_StoreParam pos_storeParam;

    /**
     * The list passed in is the adapter's own data, so deleting here also removes the line from
     * that list.
     */
    public BuyAdapter2(BaseMainBuyListFragment mFragment, List<POS_SalesDetail> data) {
        super(data);
        this.mFragment = mFragment;
        pos_stockRead = new POS_StockRead();
        pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing true
        // would add it to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_new, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        // Each branch below sets both states, such as strike-through on or off and visible or
        // gone, because recycled holders keep whatever an earlier row set.
        POS_SalesDetail item = getItem(position);
        Resources resources = viewHolder.itemView.getContext().getResources();

        // Rows are numbered from 1, so position 0 shows "1".
        viewHolder.serial.setText((position + 1) + "");

        viewHolder.itemName.setText(item.getItemName());

        // The two prices are compared as formatted strings rather than as doubles, so only
        // differences that survive the formatting count as a markdown.
        String rePrice = Decimal.getTwoDecimals(item.getRetailPrice());
        String saPrice = Decimal.getTwoDecimals(item.getSalesPrice());

        viewHolder.retailPrice.setText("￥" + rePrice);
        if (rePrice.equals(saPrice)) {
            // 默认文字绘制标志，不带删除线
            viewHolder.retailPrice.getPaint().setFlags(1281);
            viewHolder.retailPrice.setTextSize(16);
            viewHolder.retailPrice.setTextColor(resources.getColor(R.color.listItemText));
            viewHolder.salesPrice.setText("");
            viewHolder.salesPrice.setVisibility(View.GONE);
        } else {
            // A marked-down line shows the retail price struck through in red at a smaller size,
            // with the sales price beside it.
            viewHolder.retailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.retailPrice.setTextSize(14);
            viewHolder.retailPrice.setTextColor(resources.getColor(android.R.color.holo_red_dark));
            viewHolder.salesPrice.setText("￥" + saPrice);
            viewHolder.salesPrice.setVisibility(View.VISIBLE);
        }

        // A negative amount, as on a return line, turns both quantity and amount red.
        viewHolder.salesQty.setTextColor(item.getSalesAmt() < 0 ? resources.getColor(R.color.text_red) : resources.getColor(R.color.text_color_gray));
        viewHolder.salesQty.setText("x" + MyDecimal.getQty(item.getSalesQty()) + item.getUnitName());

        viewHolder.salesAmt.setTextColor(item.getSalesAmt() < 0 ? resources.getColor(R.color.text_red) : resources.getColor(R.color.text_color_gray));
        viewHolder.salesAmt.setText(Decimal.money￥(C.currency, item.getSalesAmt()));

        // Combines salesperson and remark (Define3) into one text: both, either one alone, or the
        // view hidden when neither is set. Null and "" are treated alike.
        if (item.getSalespersonName() != null && !item.getSalespersonName().equals("")) {
            if (item.getDefine3() != null && !item.getDefine3().equals("")) {
                viewHolder.salesperson_remark.setVisibility(View.VISIBLE);
                viewHolder.salesperson_remark.setText("导购员：" + item.getSalespersonName() + "\t备注：" + item.getDefine3());
            } else {
                viewHolder.salesperson_remark.setVisibility(View.VISIBLE);
                viewHolder.salesperson_remark.setText("导购员：" + item.getSalespersonName());
            }
        } else {
            if (item.getDefine3() != null && !item.getDefine3().equals("")) {
                viewHolder.salesperson_remark.setVisibility(View.VISIBLE);
                viewHolder.salesperson_remark.setText("备注：" + item.getDefine3());
            } else {
                viewHolder.salesperson_remark.setText("");
                viewHolder.salesperson_remark.setVisibility(View.GONE);
            }
        }

        // Marks free lines, which the click handlers refuse to reprice or re-quantify.
        if (item.isFree()) {
            viewHolder.giveaway.setVisibility(View.VISIBLE);
        } else {
            viewHolder.giveaway.setVisibility(View.GONE);
        }

        // Highlights the row whose position matches the adapter's selected index. A selection
        // change needs a full rebind to clear the old highlight.
        if (getSelected() == position) {
            viewHolder.itemName.setTextColor(ResUtils.getColor(R.color.appColor));
            viewHolder.itemView.setBackgroundColor(ResUtils.getColor(R.color.gray));
        } else {
            viewHolder.itemName.setTextColor(ResUtils.getColor(R.color.black));
            viewHolder.itemView.setBackgroundColor(ResUtils.getColor(R.color.white));
        }

        // Shows the weighed-item marker. Such lines skip the plus and minus buttons and open the
        // weighing dialog for a quantity change.
        if (item.getMeasureFlag().equals(MeasureFlag.Z)) {
            viewHolder.measureFlagZ.setVisibility(View.VISIBLE);
        } else {
            viewHolder.measureFlagZ.setVisibility(View.GONE);
        }

        // The holder keeps only its first listener, so this new listener is dropped on rebinds.
        // That still works because the position comes from the holder at click time. The full
        // refresh repaints the highlight before the click is handed on to the adapter's onClick.
        viewHolder.setOnItemViewHolderClickListener(new OnItemViewHolderClickListener() {
            @Override
            public void onClick(int i, View v) {
                setSelected(i);
                notifyDataSetChanged();
                BuyAdapter2.this.onClick(v);
            }
        });
    }

    /**
     * Lets the holder report its layout position and the clicked view to the adapter.
     */
    interface OnItemViewHolderClickListener {
        void onClick(int i, View view);
    }

    /**
     * Routes clicks from every child view through one handler, so each click in a row first
     * selects that row.
     */
    class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        private OnItemViewHolderClickListener viewHolderClickListener;

        private LinearLayout mRoot;
        private TextView itemName, retailPrice, salesPrice, salesQty, salesAmt,salesperson_remark, serial;
        private ImageView giveaway, deleteItem, subtractQuantity, plusQuantity, measureFlagZ;

        public ItemViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        /**
         * All child views share this holder as click listener. Clicking name, prices, quantity,
         * amount, remark, serial or gift icon ends in the adapter's default branch. Delete, plus
         * and minus have their own cases.
         */
        protected void bindViews(View view) {

            mRoot = view.findViewById(R.id.root);

            itemName = (TextView) view.findViewById(R.id.itemName);

            retailPrice = (TextView) view.findViewById(R.id.retailPrice);

            salesPrice = (TextView) view.findViewById(R.id.salesPrice);

            salesQty = (TextView) view.findViewById(R.id.salesQty);

            salesAmt = (TextView) view.findViewById(R.id.salesAmt);

            salesperson_remark = (TextView) view.findViewById(R.id.salesperson_remark);

            serial = (TextView) view.findViewById(R.id.serial);

            giveaway = (ImageView) view.findViewById(R.id.giveaway);

            deleteItem = (ImageView) view.findViewById(R.id.deleteItem);

            subtractQuantity = (ImageView) view.findViewById(R.id.subtractQuantity);

            plusQuantity = (ImageView) view.findViewById(R.id.plusQuantity);

            measureFlagZ = (ImageView) view.findViewById(R.id.measureflag_z);

            mRoot.setOnClickListener(this);

            itemName.setOnClickListener(this);
            retailPrice.setOnClickListener(this);
            salesPrice.setOnClickListener(this);
            salesQty.setOnClickListener(this);
            salesAmt.setOnClickListener(this);
            salesperson_remark.setOnClickListener(this);

            serial.setOnClickListener(this);
            giveaway.setOnClickListener(this);
            deleteItem.setOnClickListener(this);
            subtractQuantity.setOnClickListener(this);
            plusQuantity.setOnClickListener(this);
        }

        /**
         * Only the first listener is stored; later calls are ignored while one is set.
         */
        public void setOnItemViewHolderClickListener(OnItemViewHolderClickListener viewHolderClickListener) {
            if (this.viewHolderClickListener == null) {
                this.viewHolderClickListener = viewHolderClickListener;
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the layout position at click time, not the position at bind time, so the index
            // stays right after rows shift.
            int i = getLayoutPosition();
            setSelected(i);

            if (viewHolderClickListener != null)
                viewHolderClickListener.onClick(i, view);
        }

        @Override
        protected void bindViews() {

        }
    }

    /**
     * Also an OnClickListener for views outside the row: the discount, modifyQuantity and
     * changePrice ids are never bound in ItemViewHolder. Each edit branch ends with
     * onItemClickListener.OnItemClick(), called without a null check, so a listener must be set
     * before any edit fires.
     */
    @Override
    public void onClick(View v) {
        // Read once here. The dialog callbacks below capture this line, so they edit the row that
        // was selected when the dialog opened.
        POS_SalesDetail item = getSelectedItem();
        if (item != null && item.getPOS_Item() != null) {
            Log.e("ItemOnClick", item.getPOS_Item().getItemName());
        }
        // The itemName case does nothing, so tapping a row's name only selects it.
        switch (v.getId()) {
            // Checks run in order: a selection exists, the line is not free, the staff may
            // discount, the click is not too fast, the item may take VIP pricing, and the line is
            // not a special offer. Any failure returns without opening the dialog.
            case R.id.discount:
                if (getSelectedItem() == null) {
                    return;
                }

                if (getSelectedItem().isFree()) {
                    // 赠送商品不允许修改价格
                    T.showShort("赠送商品不允许修改价格");
                    return;
                }

                if (!C.posStaff.isPERMISSION单品折扣()) {  // 判断员工有没有改价权限
                    T.showShort("该账号无改价权限");
                    return;
                }

                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }

                if (item == null) {
                    return;
                }
                // Lines without a linked POS_Item skip this check and may still be discounted.
                if (item.getPOS_Item() != null) {
                    if (!item.getPOS_Item().getIsEnjoyVIPPrice()) {
                        T.showShort("商品不可打折");
                        return;
                    }
                }
                if (item.isSpecialOffer()) {
                    T.showShort("特价商品不允许修改价格");
                    return;
                }

                // Input is a whole-number rate where 100 means full price. The dialog is dismissed
                // only when the rate is accepted, so the user can correct bad input.
                Dialog dialog = new EditTextKeyboardDialog(v.getContext(), "请输入商品折扣比率0-100", new EditTextKeyboardDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String content) {
                        // Starts at -1 so that unparsable text falls outside 0..100 and gets the
                        // range message.
                        int discount = -1;
                        try {
                            discount = Integer.parseInt(content.toString());
                        } catch (NumberFormatException e) {
                        }
                        if (discount >= 0 && discount <= 100) {

                            // The staff's minimum discount is a floor. With a minimum of 70, an
                            // input of 60 is refused and 75 is accepted.
                            if (discount < C.posStaff.getMinDiscount()) {
                                T.showLong(v.getContext(), "改价金额低于最低折扣");
                                return;
                            }

                            // Writes the new price through discount(); the amount below is then
                            // read from the already updated line.
                            discount(discount);
                            if (Sp.isUnitWayGuestShow()) {
                                C.guestShow.total(Decimal.getTwoDecimals(item.getSalesAmt()));
                            }
                            // Tells the host to refresh totals after the line changed.
                            onItemClickListener.OnItemClick();
                            dialog.dismiss();
                        } else {
                            T.showLong(v.getContext(), "请输入正确的折扣，折扣比率必须是在[0-100]范围内");
                        }
                    }
                });

                ((EditTextKeyboardDialog) dialog).setInputType(InputType.TYPE_CLASS_NUMBER).show();

                break;
            case R.id.itemName:

                break;
            // Free lines, missing selections, too-fast clicks and special offers return silently,
            // with no message.
            case R.id.modifyQuantity:
                // 赠送商品不允许修改数量
                if (getSelectedItem() == null || getSelectedItem().isFree()) {
                    return;
                }

                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }

                if (item == null) {
                    return;
                }
                if (item != null && item.isSpecialOffer()) {
                    return;
                }

                // Weighed items get their quantity from the weighing dialog instead of a typed
                // number.
                if (item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) { // 称重商品
                    WeightFragment.newInstance(item).show(mFragment.getChildFragmentManager(), null);
                } else {
                    POS_SalesDetail pos_salesDetail = getSelectedItem();
                    // Allows up to three decimals. The new quantity replaces the old one; it is
                    // not added to it.
                    dialog = new EditTextKeyboardDialog(v.getContext(), "修改商品数量", new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String content) {
                            // Unparsable text stays 0 and gets the "please enter" prompt. Negative
                            // input passes these checks; the sign is set again below.
                            double qty = 0;
                            try {
                                qty = Double.parseDouble(content.toString());
                            } catch (NumberFormatException e) {
                            }
                            if (qty == 0) {
                                T.showLong(v.getContext(), "请输入");
                                return;
                            } else if (qty > 100000) {
                                T.showLong(v.getContext(), "数量不允许超过10万");
                                return;
                            }

                            // 判断是否是零售和批发模式，如果是要判断是否是负库存不允许销售的模式
                            if ((SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0)
                                    && pos_storeParam != null && "0".equals(pos_storeParam.getParamValue())) {

                                // Total of this item across all lines, including the selected one,
                                // so the selected line's old quantity is taken out before the new
                                // one is added.
                                double qtys = getQty(item.getItemId());
                                if (item.getItemType() == ItemType.G) {//判断是否原料
                                    //原料库存
                                    double minQty = pos_stockRead.getMinQty(item.getId());

                                    // Example: stock 10, item lines total 4 of which this line has
                                    // 3, new quantity 8 gives (4 - 3) + 8 = 9, accepted; 10 gives
                                    // 11, refused.
                                    if (minQty < (qtys - pos_salesDetail.getSalesQty()) + qty) {
                                        T.showLong("当前模式是负库存不允许销售，" + "当前库存为[" + Decimal.getTwoDecimals(minQty) + "]，如有需要，请前往设置更改配置");
                                        return;
                                    }

                                } else {

                                    double qtyNew = pos_stockRead.getQty(item.getItemId());
                                    // The item is reloaded to read its current type and stock
                                    // settings rather than those held on the line.
                                    POS_Item itemNew = new POS_ItemRead().id(item.getItemId());//最新的商品

                                    // Service items and items not stock-tracked, or whose
                                    // IsDiscount is not "Y", skip the stock limit.
                                    if (itemNew.getItemType().compareTo(ItemType.S) != 0) {   //如果不是服务的话
                                        if (itemNew.isStock() && (itemNew.getIsDiscount() != null && itemNew.getIsDiscount().equals("Y"))) {//如果计算库存且允许打折的话
                                            if (qtyNew < (qtys - pos_salesDetail.getSalesQty()) + qty) {
                                                T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(qtyNew) + "]，如有需要，请前往设置更改配置");
                                                return;
                                            }
                                        }
                                    }
                                }
                            }

                            // Keeps the line's sign: on a return line at -2, entering 3 gives -3.
                            // A positive line stays positive, whatever sign the user typed.
                            modifyQuantity(getSelectedItem().getSalesQty() > 0 ? qty : -qty);
                            onItemClickListener.OnItemClick();
                            dialog.dismiss();
                        }
                    });
                    ((EditTextKeyboardDialog) dialog).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setDecimalPlace(3).show();
                }
                break;
            // Adds one unit. Weighed lines and free lines do nothing. Unlike the dialog path,
            // there is no fast-click guard here.
            case R.id.plusQuantity:
                if (item == null) {
                    return;
                }

                if (getSelectedItem().isFree()) {
                    // 赠送商品不允许修改数量
                    return;
                }
                // The stock check runs only for non-weighed lines; a weighed line skips the whole
                // branch, including the refresh.
                if (MeasureFlag.Z.compareTo(item.getMeasureFlag()) != 0) { // 称重商品不处理
                    // 判断是否是零售和批发模式，如果是要判断是否是负库存不允许销售的模式
                    if ((SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0)
                            && pos_storeParam != null && "0".equals(pos_storeParam.getParamValue())) {

                        // Here the full total plus one is compared to stock, since this line's own
                        // quantity stays in the sum. With 10 in stock and 10 already listed, the
                        // next plus is refused.
                        double qtys = getQty(item.getItemId());
                        if (item.getItemType() == ItemType.G) {//判断是否原料
                            //原料库存
                            double minQty = pos_stockRead.getMinQty(item.getId());

                            if (minQty < (qtys + 1)) {
                                T.showLong("当前模式是负库存不允许销售，" + "当前库存为[" + Decimal.getTwoDecimals(minQty) + "]，如有需要，请前往设置更改配置");
                                return;
                            }

                        } else {

                            // As in the quantity dialog, services and items that are not tracked
                            // or not marked "Y" pass without a limit.
                            double qtyNew = pos_stockRead.getQty(item.getItemId());
                            POS_Item itemNew = new POS_ItemRead().id(item.getItemId());//最新的商品

                            if (itemNew.getItemType().compareTo(ItemType.S) != 0) {   //如果不是服务的话
                                if (itemNew.isStock() && (itemNew.getIsDiscount() != null && itemNew.getIsDiscount().equals("Y"))) {//如果计算库存且允许打折的话
                                    if (qtyNew < (qtys + 1)) {
                                        T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(qtyNew) + "]，如有需要，请前往设置更改配置");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Moves the quantity one step away from zero, so a return line at -2 becomes
                    // -3.
                    onPlusQuantity();
                    onItemClickListener.OnItemClick();
                }
                break;
            // No stock check on this path, because it only shrinks the quantity. Weighed and free
            // lines are skipped.
            case R.id.subtractQuantity:
                if (item == null) {
                    return;
                }

                if (getSelectedItem().isFree()) {
                    // 赠送商品不允许修改数量
                    return;
                }

                // onSubtractQuantity refuses lines at magnitude 1 or less; the host is notified
                // either way.
                if (MeasureFlag.Z.compareTo(item.getMeasureFlag()) != 0) { // 称重商品不处理
                    onSubtractQuantity();
                    onItemClickListener.OnItemClick();
                }
                break;
            // Same checks and order as the discount branch, except that the required permission is
            // the single-item price change.
            case R.id.changePrice:
                // 赠送商品不允许修改价格
                if (getSelectedItem() == null || getSelectedItem().isFree()) {
                    return;
                }

                if (!C.posStaff.isPERMISSION单品改价()) {  // 判断员工有没有改价权限
                    T.showShort("该账号无改价权限");
                    return;
                }

                // Guards against the dialog opening twice from a double tap.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }

                if (item == null) {
                    return;
                }
                if (item.getPOS_Item() != null) {
                    if (!item.getPOS_Item().getIsEnjoyVIPPrice()) {
                        T.showShort("商品不可打折");
                        return;
                    }
                }

                if (item.isSpecialOffer()) {
                    T.showShort("特价商品不允许修改价格");
                    return;
                }

                // The title shows the staff's minimum discount percentage. The dialog is prefilled
                // from Define5, which also serves as the base price for the floor check below.
                dialog = new ModifyAmtDialog(v.getContext(), "改价(最低折扣：" + C.posStaff.getMinDiscount() + "%)", new ModifyAmtDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, String content, String remark) {
                        double price;
                        try {
                            // Unparsable input returns with a prompt and leaves the dialog open.
                            price = Double.parseDouble(content.toString());
                        } catch (NumberFormatException e) {
                            T.showLong(v.getContext(), "请输入");
                            return;
                        }
                        // A price of 0 is allowed as long as it passes the minimum-discount floor.
                        if (price < 0) {
                            T.showLong(v.getContext(), "价格不得小于0");
                            return;
                        }
                        double minDiscount = C.posStaff.getMinDiscount();
                        // 按最低折扣计算允许的最低价格
                        double discountAmt = BigDecimalUtil.mul(Double.parseDouble(item.getDefine5()), (minDiscount / 100));

                        // Floor = Define5 × minDiscount / 100. With Define5 "20" and a minimum of
                        // 80 the floor is 16, so 15 is refused and 16 is accepted.
                        if (price < discountAmt) {
                            T.showLong(v.getContext(), "改价金额低于最低折扣");
                            return;
                        }

                        // changePrice marks the line as price-changed, which later keeps member
                        // pricing from overriding it.
                        changePrice(price);
                        if (Sp.isUnitWayGuestShow()) {
                            C.guestShow.total(Decimal.getTwoDecimals(item.getSalesAmt()));
                        }
                        onItemClickListener.OnItemClick();
                        dialog.dismiss();
                    }
                });
                ((ModifyAmtDialog) dialog).setHint("现价").setText(StringUtils.subZeroAndDot(item.getDefine5())).setRemark(item.getDefine5()).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER).show();

                break;
            // After deletion the selection moves to the last row. When the list becomes empty, the
            // display total is reset to "0.00" under the same setting check used elsewhere.
            case R.id.deleteItem:
                deleteItem();
                onItemClickListener.OnItemClick();
                if (getItemCount() == 0) {
                    if (Sp.isUnitWayGuestShow()) {
                        C.guestShow.total("0.00");
                    }
                }
                break;
            // Reached by clicks on most row views. It opens the line settings dialog, where
            // salesperson, remark, price and quantity can be changed together.
            default:
                CashItemSettingDialog cashItemSettingDialog = new CashItemSettingDialog(v.getContext(), R.style.Dialog_Custom);
                cashItemSettingDialog.show();
                cashItemSettingDialog.setSalesDetail(item);
                cashItemSettingDialog.setOnCashItemSettingListener(new CashItemSettingDialog.OnCashItemSettingListener() {
                    @Override
                    public void onSubmit(POS_Staff staff, String remark, double salesPrice, double salesQty) {
                        // No staff chosen clears the three salesperson fields to empty strings,
                        // which hides the salesperson part of the row text.
                        if (staff != null) {
                            item.setSalespersonId(staff.getId());
                            item.setSalespersonCode(staff.getStaffCode());
                            item.setSalespersonName(staff.getStaffName());
                        } else {
                            item.setSalespersonId("");
                            item.setSalespersonCode("");
                            item.setSalespersonName("");
                        }
                        item.setDefine3(remark);
                        // Price, salesperson and remark are written before the quantity is
                        // checked, so a refused quantity leaves those changes in place.
                        changePrice(salesPrice);

                        POS_SalesDetail selectedDetail = getSelectedItem();
                        double qty = salesQty;
                        // Only the upper bound is checked here; the typed-quantity path also
                        // checks for zero.
                        if (qty > 100000) {
                            T.showLong(v.getContext(), "数量不允许超过10万");
                            return;
                        }

                        // 判断是否是零售和批发模式，如果是要判断是否是负库存不允许销售的模式
                        if ((SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 || SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0)
                                && pos_storeParam != null && "0".equals(pos_storeParam.getParamValue())) {

                            // Same stock rule as the quantity dialog: the total of other lines for
                            // this item plus the new quantity must not exceed stock.
                            double qtys = getQty(item.getItemId());
                            if (item.getItemType() == ItemType.G) {//判断是否原料
                                //原料库存
                                double minQty = pos_stockRead.getMinQty(item.getId());

                                if (minQty < (qtys - selectedDetail.getSalesQty()) + qty) {
                                    T.showLong("当前模式是负库存不允许销售，" + "当前库存为[" + Decimal.getTwoDecimals(minQty) + "]，如有需要，请前往设置更改配置");
                                    return;
                                }

                            } else {

                                double qtyNew = pos_stockRead.getQty(item.getItemId());
                                POS_Item itemNew = new POS_ItemRead().id(item.getItemId());//最新的商品

                                if (itemNew.getItemType().compareTo(ItemType.S) != 0) {   //如果不是服务的话
                                    if (itemNew.isStock() && (itemNew.getIsDiscount() != null && itemNew.getIsDiscount().equals("Y"))) {//如果计算库存且允许打折的话
                                        if (qtyNew < (qtys - selectedDetail.getSalesQty()) + qty) {
                                            T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(qtyNew) + "]，如有需要，请前往设置更改配置");
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                        // The sign is taken from the selected line's quantity as it is now, after
                        // changePrice, which does not alter quantity.
                        modifyQuantity(getSelectedItem().getSalesQty() > 0 ? qty : -qty);
                        onItemClickListener.OnItemClick();
                    }
                });
                break;
        }
    }

    public void handover() {

    }

    public void entryOrders() {

    }

    public void vip() {

    }
    /**
     * Does nothing without a selection. Otherwise it removes the selected line and may turn a
     * paired special offer back to normal price.
     */
    public void deleteItem() {
        if (isSelected()) {
            // The line is removed before the selection moves, so the last index is taken from the
            // shorter list.
            POS_SalesDetail removedDetail = getData().remove(getSelected());
            // Selects the last remaining row; on an emptied list the index becomes -1.
            setSelected(getData().size() - 1);

            // When a normal line is removed, special-offer lines of the same item are weighed
            // against the normal lines that remain. Removing a special-offer line skips this.
            if (!removedDetail.isSpecialOffer()) {
                int sum = 0;
                POS_SalesDetail specialOffer = null;
                // Quantities are cut to int before being added, so 2.5 counts as 2. Special-offer
                // lines add and normal lines subtract.
                for (POS_SalesDetail salesDetail : getData()) {
                    if (removedDetail.getItemId().equals(salesDetail.getItemId())) {
                        if (salesDetail.isSpecialOffer()) {
                            specialOffer = salesDetail;
                            // specialOffer ends as the last matching offer line. sum can only be
                            // above 0 if at least one offer line was found, so it is non-null
                            // below.
                            sum += (int) salesDetail.getSalesQty();
                        } else {
                            sum -= (int) salesDetail.getSalesQty();
                        }
                    }
                }

                // When the offer quantity exceeds the normal quantity left, that last offer line
                // drops its offer. Its price returns to retail, its discount is cleared, and its
                // amount is set to one unit's price.
                if (sum > 0) {
                    specialOffer.setSpecialOffer(false);
                    specialOffer.setDiscountAmt(0);
                    specialOffer.setSalesPrice(specialOffer.getRetailPrice());
                    specialOffer.setShopPrice(specialOffer.getSalesPrice());
                    specialOffer.setSalesAmt(specialOffer.getSalesPrice());
                    specialOffer.setShopAmt(specialOffer.getSalesAmt());

                }
            }

            // 扣减已删除商品的重量
            WeightFragment.LAST_WEIGHT -= BigDecimalUtil.div(removedDetail.getSalesQty(), C.es.coefficient);
            // The whole list is repainted because row numbers shift. The weight deduction above is
            // made for every removed line, not only weighed ones.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null with no selection or with an index past the end, such as after rows were
     * removed outside this adapter.
     */
    public POS_SalesDetail getSelectedItem() {
        if (isSelected() && getSelected() < getData().size()) {
            return getData().get(getSelected());
        } else {
            return null;
        }
    }

    /**
     * Sets an absolute quantity and rescales amount and discounts. Special-offer lines and missing
     * selections return false unchanged. The caller passes a signed value; this method does not
     * check it.
     */
    public boolean modifyQuantity(double quantity) {
        POS_SalesDetail selectedDetail = getSelectedItem();
        if (selectedDetail == null) {
            return false;
        }
        if (selectedDetail.isSpecialOffer()) {
            return false;
        }
        // The new amount always uses the current sales price: price 8 × quantity 3 = 24.
        double amt = BigDecimalUtil.mul(quantity, selectedDetail.getSalesPrice());
        // An existing manual discount is rebuilt as retail × quantity − amount. With retail 10,
        // price 8 and quantity 3 that is 30 − 24 = 6.
        if (selectedDetail.getDiscountAmt() != 0) {
            selectedDetail.setDiscountAmt(BigDecimalUtil.sub(BigDecimalUtil.mul(selectedDetail.getRetailPrice(), quantity), amt));
        } else {
            // Otherwise a VIP discount is scaled per unit using the old quantity, so it must run
            // before setSalesQty. A discount of 4 over 2 units becomes 6 at 3 units.
            if (selectedDetail.getVIPDiscAmt() > 0 && !selectedDetail.isFree()) {
                selectedDetail.setVIPDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.div(selectedDetail.getVIPDiscAmt(), selectedDetail.getSalesQty()), quantity));
                selectedDetail.setSingleTTLDiscAmt(selectedDetail.getVIPDiscAmt());
            }
        }
        // From here on, getSalesQty returns the new quantity.
        selectedDetail.setSalesQty(quantity);
        selectedDetail.setSalesAmt(amt);
        selectedDetail.setShopAmt(selectedDetail.getSalesAmt());
        // Single discount = (retail − price) × quantity − VIP discount − manual discount, so it
        // holds only the part of the markdown not already counted. With retail 10, price 8,
        // quantity 3 and a VIP discount of 6, it is 0.
        double discountAmt = BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.mul(BigDecimalUtil.sub(selectedDetail.getRetailPrice(), selectedDetail.getSalesPrice()), selectedDetail.getSalesQty()), selectedDetail.getVIPDiscAmt()), selectedDetail.getDiscountAmt());
        // Free lines keep their discount fields as they were.
        if (!selectedDetail.isFree()) {
            selectedDetail.setSingleDiscAmt(discountAmt);
            selectedDetail.setTTLDiscAmt(discountAmt);
        }
        // Only this row is rebound, since no other line's display changes.
        this.notifyItemChanged(getSelected());

        return true;
    }

    // 增加数量时使用
    public boolean onPlusQuantity() {
        // Moves the quantity one unit away from zero (2 to 3, -2 to -3) and returns
        // modifyQuantity's result, which is false for special offers.
        POS_SalesDetail selectedDetail = getSelectedItem();
        if (selectedDetail == null) {
            return false;
        }

        //判断数量
        double salesQty = selectedDetail.getSalesQty();
        // The step keeps the line's sign, so return lines grow in the negative direction.
        if (salesQty < 0) {
            salesQty -= 1;
        } else {
            salesQty += 1;
        }
        if (salesQty == 0) {
            return false;
        } else {
            return modifyQuantity(salesQty);
        }
    }

    // 减少数量时使用
    public boolean onSubtractQuantity() {
        // Moves the quantity one unit toward zero through modifyQuantity.
        POS_SalesDetail selectedDetail = getSelectedItem();
        if (selectedDetail == null) {
            return false;
        }

        //判断数量
        double salesQty = selectedDetail.getSalesQty();
        // Shrinks the magnitude: 3 becomes 2 and -3 becomes -2. A line at 1 or -1 would reach 0,
        // and one at 0.5 would change sign, which is refused.
        if (salesQty < 0) {
            salesQty -= -1;
        } else {
            salesQty += -1;
        }
        // The check uses the old quantity, so 1.5 becomes 0.5 while 1 is refused.
        if (Math.abs(selectedDetail.getSalesQty()) <= 1) {
            return false;
        } else {
            return modifyQuantity(salesQty);
        }
    }

    /**
     * Sets a new unit price on the selected line and recomputes its amounts. Special-offer lines
     * and missing selections return false.
     */
    public boolean changePrice(double salesPrice) {
        POS_SalesDetail selectedDetail = getSelectedItem();
        if (selectedDetail == null) {
            return false;
        }
        // Special-offer prices are fixed, so the price fields are not touched.
        if (selectedDetail.isSpecialOffer()) {
            return false;
        }
        selectedDetail.setSalesPrice(salesPrice);
        selectedDetail.setShopPrice(salesPrice);
        // The changed flag clears only on an exact match with the retail price. A flagged line is
        // passed over by vip() and cancelVIP()'s reset.
        if (salesPrice == selectedDetail.getRetailPrice()) {
            selectedDetail.setChangeprice(false);
        } else {
            selectedDetail.setChangeprice(true);
        }
        // Recomputes amounts after the price is set, since it reads the new sales price.
        discountAndChangePrice(selectedDetail);

        return true;
    }

    /**
     * Shared tail of changePrice and discount. The manual price replaces every earlier discount
     * source on the line.
     */
    private void discountAndChangePrice(POS_SalesDetail detail) {
        // A normal line's single discount is (retail − price) × quantity. Retail 10, price 7 and
        // quantity 2 give 6 and an amount of 14.
        if (!detail.isFree()) {
            detail.setSingleDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.sub(detail.getRetailPrice(), detail.getSalesPrice()), detail.getSalesQty()));
        } else {
            // A free line instead records its whole retail value, retail × quantity, as total
            // discount, and its single discount is left as it was.
            detail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
        }
        // The amount is always quantity × new price, and shop amount mirrors it.
        double amt = BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice());
        detail.setSalesAmt(amt);
        detail.setShopAmt(amt);
        // VIP, single-total and manual discounts are zeroed, so a later member price cannot stack
        // on a manual one.
        detail.setVIPDiscAmt(0);
        detail.setSingleTTLDiscAmt(0);
        detail.setDiscountAmt(0);
        notifyDataSetChanged();
    }

    /**
     * Sets the price to a percentage of retail and recomputes amounts. The caller supplies an int
     * rate, which the dialog limits to 0..100.
     */
    public boolean discount(int discount) {
        POS_SalesDetail selectedDetail = getSelectedItem();
        if (selectedDetail == null) {
            return false;
        }

        if (selectedDetail.isSpecialOffer()) {
            return false;
        }
        // Retail 25 at rate 80 gives 25 × 0.8 = 20. Rate 0 gives a price of 0.
        double salesPrice = BigDecimalUtil.mul(selectedDetail.getRetailPrice(), (BigDecimalUtil.div(discount,100)));
        selectedDetail.setSalesPrice(salesPrice);
        selectedDetail.setShopPrice(salesPrice);
        // Exact comparison with retail: only a computed price equal to retail clears the changed
        // flag.
        if (salesPrice == selectedDetail.getRetailPrice()) {
            selectedDetail.setChangeprice(false);
        } else {
            selectedDetail.setChangeprice(true);
        }
        discountAndChangePrice(selectedDetail);
        return true;
    }


    /**
     * A non-null customer applies member pricing line by line; null removes it. Either way the
     * whole list is repainted.
     */
    public void vips(POS_Customer customer) {
        if (customer != null) {
            // Lines without a linked POS_Item are skipped, because vip() reads that item in the
            // retail branch.
            for (POS_SalesDetail salesDetail : getData()) {
                if (salesDetail.getPOS_Item() != null) {
                    vip(customer, salesDetail);
                }
            }
            this.notifyDataSetChanged();
        } else {
            // Removing a member runs through cancelVIP.
            cancelVIP();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Undoes member pricing across all lines. Wholesale lines are reset to the first wholesale
     * price. Retail lines go back to retail price only if no manual price, discount or markdown
     * was applied.
     */
    private void cancelVIP() {
        for (POS_SalesDetail salesDetail : getData()) {
            // 批发模式
            if (BaseMainBuyListFragment.getSalesH().getSaleStatus().equals("W")) {
                // In wholesale status, retail, sales and shop prices all become the first
                // wholesale level, and the amount is rebuilt from quantity × that price.
                salesDetail.setRetailPrice(salesDetail.getRetailPrice(WholePriceType.批发价1));
                salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                salesDetail.setShopPrice(salesDetail.getSalesPrice());
                salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getSalesQty() , salesDetail.getSalesPrice()));
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
                salesDetail.setVIPDiscAmt(0);
                salesDetail.setSingleTTLDiscAmt(0);
            } else if ((!salesDetail.isChangeprice() && salesDetail.getSingleDiscAmt() <= 0 && salesDetail.getDiscountAmt() <= 0 && salesDetail.getFullMarkdownAmt() <= 0)) {
                // Only untouched lines are reset, so a manual price survives leaving member mode.
                salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                salesDetail.setShopPrice(salesDetail.getSalesPrice());
                // The amount is rebuilt by adding back the VIP discount, not by recomputing:
                // quantity 2, VIP price 8, amount 16 and discount 4 give 20.
                salesDetail.setSalesAmt(BigDecimalUtil.add(salesDetail.getSalesAmt() ,salesDetail.getVIPDiscAmt()));
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
                salesDetail.setVIPDiscAmt(0);
                salesDetail.setSingleTTLDiscAmt(0);
            }
            // Every line with a linked item gets its VIP price reset to the item's first VIP
            // level, whichever branch ran above.
            if (salesDetail.getPOS_Item() != null) {
                salesDetail.setVIPPrice(salesDetail.getPOS_Item().getVipPrice1());
            }
        }
    }

    /**
     * Gives one line its member price. It is skipped for lines with a manual price change, a
     * single or manual discount, or a full markdown, so that discounts don't stack.
     */
    public void vip(POS_Customer customer, POS_SalesDetail salesDetail) {
        if (customer != null && salesDetail != null && !salesDetail.isChangeprice() && salesDetail.getSingleDiscAmt() <= 0
                && salesDetail.getDiscountAmt() <= 0 && salesDetail.getFullMarkdownAmt() <= 0) {
            // 会员等级
            POS_CustGrade pos_CustGrade = customer.getPOS_CustGrade();
            // Stays 0 unless a branch below sets it. In a retail-type sale, 0 means the line is
            // left unchanged.
            double afterVipPrice = 0;
            // A customer without a grade gets no member price.
            if (pos_CustGrade != null) { // != null 允许有会员优惠

                // 批发模式
                if (BaseMainBuyListFragment.getSalesH().getSaleStatus().equals("W")) {
                    // In wholesale status the grade's wholesale level replaces the retail price
                    // itself. Other price types leave the line as it was.
                    if (pos_CustGrade.getWholePriceType() == WholePriceType.批发价1
                            || pos_CustGrade.getWholePriceType() == WholePriceType.批发价2
                            || pos_CustGrade.getWholePriceType() == WholePriceType.批发价3
                            || pos_CustGrade.getWholePriceType() == WholePriceType.批发价4
                            || pos_CustGrade.getWholePriceType() == WholePriceType.批发价5) {
                        // Retail price changes here, so cancelVIP's wholesale branch has to reset
                        // it afterward.
                        salesDetail.setRetailPrice(salesDetail.getRetailPrice(pos_CustGrade.getWholePriceType()));
                        afterVipPrice = salesDetail.getRetailPrice();
                    }
                }else {
                    // Items not marked for VIP pricing keep their price in retail status.
                    if (salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) {
                        // 优先取会员标准的零售折扣价，不满足再取会员商品的会员价
                        if (DiscountType.零售折扣价.compareTo(pos_CustGrade.getDiscountType()) == 0) { //判断是否为零售折扣价
                            // Grades with a retail-discount type take precedence over stored
                            // member price levels.
                            double discountRate = pos_CustGrade.getDiscountRate();
                            //会员价=零售价*折扣
                            afterVipPrice = BigDecimalUtil.mul(salesDetail.getRetailPrice(), (BigDecimalUtil.div(discountRate,100)));
                            // Rate is a percentage: retail 50 at rate 90 gives 45.
                            salesDetail.setVIPPrice(afterVipPrice);
                        }
                        // 判断会员的优惠类型，取出对应的会员商品价
                        else if (pos_CustGrade.getDiscountType() == DiscountType.会员价1
                                || pos_CustGrade.getDiscountType() == DiscountType.会员价2
                                || pos_CustGrade.getDiscountType() == DiscountType.会员价3
                                || pos_CustGrade.getDiscountType() == DiscountType.会员价4
                                || pos_CustGrade.getDiscountType() == DiscountType.会员价5) { //判断类型
                            // The member price levels read the line's stored price for that level.
                            afterVipPrice = salesDetail.getVIPPrice(pos_CustGrade.getDiscountType());
                            salesDetail.setVIPPrice(afterVipPrice);
                        } else { // 不允许
                            // Other discount types fall back to the retail price, so the line
                            // keeps retail.
                            salesDetail.setRetailPrice(salesDetail.getRetailPrice());
                            afterVipPrice = salesDetail.getRetailPrice();
                        }
                    }
                }
            }
            // 零售：存在会员价
            // 批发：价格>=0
            if (afterVipPrice > 0 || (SalesType.W.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0 && afterVipPrice >= 0)) {
                // The old amount is taken before the price changes, so the difference can be
                // stored as the VIP discount. Quantity 2 from 50 to 45 gives 100 − 90 = 10.
                double oldAmt = BigDecimalUtil.mul(salesDetail.getSalesQty() , salesDetail.getSalesPrice());
                salesDetail.setSalesPrice(afterVipPrice);
                salesDetail.setShopPrice(salesDetail.getSalesPrice());

                double newAmt = BigDecimalUtil.mul(salesDetail.getSalesQty() ,salesDetail.getSalesPrice());
                // Only sales type S records a VIP discount; wholesale lines just get the new price
                // and amount.
                if (SalesType.S.compareTo(BaseMainBuyListFragment.getSalesH().getSalesType()) == 0) {
                    salesDetail.setVIPDiscAmt(BigDecimalUtil.sub(oldAmt , newAmt));
                    salesDetail.setSingleTTLDiscAmt(salesDetail.getVIPDiscAmt());
                }
                // The amount is set for every sales type that passed the price check.
                salesDetail.setSalesAmt(newAmt);
                salesDetail.setShopAmt(salesDetail.getSalesAmt());

            }
        }
    }

    /**
     * The host implements this; it is called after each edit so it can refresh totals.
     */
    public interface OnItemClickListener { //点击事件监听接口
        void OnItemClick();
    }

    /**
     * Set from outside. The click handlers call it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {    //设置点击事件监听接口
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds a new list of lines that have a linked item which allows VIP pricing and that are not
     * free, in list order. The line objects are shared, not copied.
     */
    public List<POS_SalesDetail> getIsEnjoyVIPData() {
        List<POS_SalesDetail> tempData = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            POS_SalesDetail salesDetail = getData().get(i);
            if (salesDetail.getPOS_Item() != null && salesDetail.getPOS_Item().getIsEnjoyVIPPrice() && !salesDetail.isFree()) {
                tempData.add(salesDetail);
            }
        }
        return tempData;
    }

    // 获取列表中该商品的销售数量合计
    private double getQty(String itemId) {
        // Adds signed quantities, so return lines reduce the total. itemId must be non-null
        // because equalsIgnoreCase is called on it.
        double qty = 0;
        for (POS_SalesDetail detail : getData()) {
            // Matching ignores letter case, so ids that differ only in case count as one item.
            if (itemId.equalsIgnoreCase(detail.getItemId())) {
                qty = qty + detail.getSalesQty();
            }
        }
        return qty;
    }



}
