/*
 * Runs the checkout cart of a point-of-sale screen. Item-add and item-change broadcasts build or
 * replace sale lines, each priced by the current mode (retail, wholesale, return, stock in/out)
 * and by the customer's grade, inside the static header mSalesH and the adapter's list. Every
 * change ends in amtPrice: GiftGoods resets gift lines, picks the best full-reduction promotion or
 * applies bundle gifts, runs fullProm, and the totals are then written into the header and pushed
 * to the gathering fragment. Checkout flows from submit to the gathering fragment and back through
 * onSubmit. onSubmit spreads reductions, order discount and rounding over the lines, saves a deep
 * copy through FrontProxy, and success resets the cart when the handler gets code 200. Mode
 * switches go through the listener, setSalesType/setSaleStatus and recover, and customer-display
 * updates run on the shared thread pool.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.carson.badgeview.BadgeImageView;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.eventbus.OrderDifferentEvent;
import com.evvitor.aibaopos.eventbus.POS_CustomerEvent;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.BuyAdapter2;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemExtRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.utils.bean.Full;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseMainBuyListFragment extends MyFragment implements MainGatheringFragment.Listener {
    /**
     * Static, so the mode is shared by every instance and outlives header replacement. getSalesH,
     * the hang-order key and the fresh headers made after hanging an order all read it.
     */
    private static SaleStatus saleStatus = SaleStatus.S;// S消费，W批发
    /**
     * Current sale header. It is replaced by a new POS_SalesH after payment, cancel-all and
     * hanging an order, so outside code should fetch it through getSalesH rather than keep a
     * reference.
     */
    public static POS_SalesH mSalesH;
    private AppBarLayout.ScrollingViewBehavior behavior;
    public BuyAdapter2 mAdapter;
    protected RecyclerView mRecyclerView;
    protected MainActivity mainActivity;
    private BadgeImageView mBiv_qty;
    private TextView mTv_price;
    private Button mBtn_ok;//结算
    private LinearLayout mLl_info;
    private TextView mTv_code_name;
    private TextView mTv_mobile;
    private TextView mTv_TTLPoints;
    private TextView mTv_TTLRecharge;

    /**
     * Set in onSubmit and cleared in handleMessage. It blocks a second submission while the sale
     * is still being saved.
     */
    private boolean isLock = false;
    private LinearLayout mLl_result;
    private TextView mTv_salesNo;
    private TextView mTv_changeAmt;
    //3个按钮
    private LinearLayout mCancelAll;
    private LinearLayout mEntryOrders;
    private LinearLayout mgiveAway;
    private LinearLayout saleModePop;
    private TextView saleModeName;
    /**
     * Last selected cart line. It is refreshed at the end of each broadcast, on row clicks and in
     * giveAway.
     */
    private POS_SalesDetail salesDetail;
    private POS_PromHRead posPromHRead;
    private POS_ItemRead pos_itemRead;
    private POS_ItemExtRead pos_itemExtRead;
    private POS_StockRead pos_stockRead;
    /**
     * Loaded in initView. A value of "0" makes onReceive refuse adds that would exceed stock.
     */
    private POS_StoreParam pos_storeParam;
    private POS_PromItemRead pos_promItemRead;
    private List<POS_PromItem> promItemList = new ArrayList<>();
    /**
     * Bundle purchase entries already credited during the current recompute. resetAdapterData
     * empties it and GiftGoods checks it, so one item is not counted for two different bundle
     * promotions.
     */
    List<POS_PromItem> dzlist = new ArrayList<POS_PromItem>();
    private SalesType salesType = SalesType.S;
    private POS_Customer pos_customer;
    /**
     * Best full-reduction promotion found by the last recompute. GiftGoods and fullProm replace it
     * each time, and submit passes it to the gathering fragment.
     */
    public Full mfull;
    /**
     * Stays null until setOnSaleModeTypeChangeListener runs. onStart calls it without a null
     * check, so it must be set before the fragment starts.
     */
    private OnSaleModeTypeChangeListener changeListener = null;
    private OnVipCheckedListener vipCheckedListener;

    /**
     * Stamps the static mode name onto the header before returning it, so callers see the mode
     * even if it changed after the header was created. mSalesH is only created in onCreate, so
     * this is not usable earlier.
     */
    public static POS_SalesH getSalesH() {
        mSalesH.setSaleStatus(saleStatus.name());
        return mSalesH;
    }

    /**
     * Redraws every row so the adapter can re-render for the new mode, then writes the mode name
     * into the header. The adapter comes from initView, so this must not run before it.
     */
    public void setSaleStatus(SaleStatus saleStatus) {
        this.saleStatus = saleStatus;
        mAdapter.notifyDataSetChanged();
        mSalesH.setSaleStatus(saleStatus.name());
    }

    /**
     * Also runs recover, so the checkout button label and colour follow the new type at once.
     */
    public void setSalesType(SalesType salesType) {
        this.salesType = salesType;
        mSalesH.setSalesType(salesType);
        recover();
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_ITEM_ADD".equals(action)) {
            POS_Item posItem = (POS_Item) intent.getSerializableExtra("data");
            // On a cloud store in one of the four editions listed, an item whose code equals the
            // fixed code checked here is refused with a dialog when the staff permission flag
            // tested here is true.
            if (C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))
                    && posItem.getItemCode().equals("999999999") && C.posStaff.isPERMISSION无码收银()) {
                new CommonConfirmDialog(getContext(), "您已被【禁止无码收银】" +
                        "，不能添加无码商品", "确定").setClickLisener(null).show();
                return;
            }
            // Both extras default to -1, meaning "not sent". A missing quantity becomes 1. A
            // missing amount means the amount is computed later as quantity times price.
            double salesAmt = intent.getDoubleExtra("data2", -1);
            double salesQty = intent.getDoubleExtra("data3", -1);
            if (salesQty == -1) {
                salesQty = 1.0D;
            }
            // The stock check runs only in the S and W statuses, and only when the store parameter
            // holds "0". It compares stock with the quantity already in the cart plus the new
            // quantity. Example: stock 5, cart holds 4, adding 2 gives 5 < 6, so a toast is shown
            // and nothing is added.
            if (SaleStatus.S.compareTo(saleStatus) == 0 || SaleStatus.W.compareTo(saleStatus) == 0) {
                if (pos_storeParam != null && "0".equals(pos_storeParam.getParamValue())) {
                    double qty = getQty(posItem.getId());
                    double stockQty;
                    // Type G items check against the reader's minimum quantity. Other items are
                    // checked against plain stock only when they are not type S, are stock-tracked
                    // and have isDiscount "Y".
                    if (posItem.getItemType() == ItemType.G) {
                        stockQty = pos_stockRead.getMinQty(posItem.getId());
                        if (stockQty < qty + salesQty) {
                            T.showLong("当前模式是负库存不允许销售，" +
                                    "当前库存为[".concat(Decimal.getTwoDecimals(stockQty)).concat("]，如有需要，请前往设置更改配置"));
                            return;
                        }
                    } else {
                        stockQty = pos_stockRead.getQty(posItem.getId());
                        if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()
                                && posItem.getIsDiscount() != null && posItem.getIsDiscount().equals("Y") && stockQty < qty + salesQty) {
                            T.showLong("当前模式是负库存不允许销售，" +
                                    "当前库存为[".concat(Decimal.getTwoDecimals(stockQty)).concat("]，如有需要，请前往设置更改配置"));
                            return;
                        }
                    }
                }
            }
            final POS_SalesDetail salesDetail = new POS_SalesDetail();
            // Shoppe fields are copied only when the lookup returns the same item id, shoppe
            // status 0, and non-null id, number and name.
            POS_Item item = pos_itemRead.selectPosItemShoppe(posItem.getId());
            POS_ItemExt id = pos_itemExtRead.getId(posItem.getId());
            if (item.getId() != null && item.getId().equals(posItem.getId()) && item.getShoppeStatus() == 0) {
                if (item.getShoppeId() != null) {
                    if (item.getShoppeNo() != null) {
                        if (item.getShoppeName() != null) {
                            salesDetail.setShoppeId(item.getShoppeId());
                            salesDetail.setShoppeNo(item.getShoppeNo());
                            salesDetail.setShoppeName(item.getShoppeName());
                        }
                    }
                }
            }
            // The extension rate is copied only when the extension row belongs to this same item.
            if (id != null && id.getId() != null) {
                if (id.getId().equals(posItem.getId())) {
                    salesDetail.setLyRate(id.getLyRate());
                }
            }
            salesDetail.setSpecification(posItem.getSpecification());
            salesDetail.setPOS_Item(posItem);
            salesDetail.setId(SqlUtils.getUUID());
            // If the cart already holds a line for this item (id compared case-insensitively), the
            // new line inherits its changed-price flag. With that flag set, the customer tier
            // pricing below is skipped.
            for (POS_SalesDetail datum : mAdapter.getData()) {
                if (salesDetail.getItemId().equalsIgnoreCase(datum.getItemId())) {
                    salesDetail.setChangeprice(datum.isChangeprice());
                    break;
                }
            }
            // Wholesale price comes from the customer grade's tier 1 to 5. Tiers 2 to 5 fall back
            // to tier 1 when their price is 0. Example: grade uses tier 3, wholesale price 3 is 0
            // and price 1 is 8.5, so the line gets 8.5. With no customer, or a changed price, tier
            // 1 is used. Define5 keeps the chosen price as text.
            if (SaleStatus.W.compareTo(saleStatus) == 0) {
                double price;
                if (mSalesH.getPos_Customer() != null && !salesDetail.isChangeprice()) {
                    WholePriceType wholePriceType = mSalesH.getPos_Customer().getPOS_CustGrade().getWholePriceType();
                    if (wholePriceType == WholePriceType.批发价1) {
                        price = posItem.getWholePrice1();
                    } else if (wholePriceType == WholePriceType.批发价2) {
                        if (posItem.getWholePrice2() == 0) {
                            price = posItem.getWholePrice1();
                        } else {
                            price = posItem.getWholePrice2();
                        }
                    } else if (wholePriceType == WholePriceType.批发价3) {
                        if (posItem.getWholePrice3() == 0) {
                            price = posItem.getWholePrice1();
                        } else {
                            price = posItem.getWholePrice3();
                        }
                    } else if (wholePriceType == WholePriceType.批发价4) {
                        if (posItem.getWholePrice4() == 0) {
                            price = posItem.getWholePrice1();
                        } else {
                            price = posItem.getWholePrice4();
                        }
                    } else if (wholePriceType == WholePriceType.批发价5) {
                        if (posItem.getWholePrice5() == 0) {
                            price = posItem.getWholePrice1();
                        } else {
                            price = posItem.getWholePrice5();
                        }
                    } else {
                        price = posItem.getWholePrice1();
                    }
                    salesDetail.setRetailPrice(price);
                    salesDetail.setSalesPrice(price);
                    salesDetail.setDefine5(price + "");
                } else {
                    salesDetail.setRetailPrice(posItem.getWholePrice1());
                    salesDetail.setSalesPrice(posItem.getWholePrice1());
                    salesDetail.setDefine5(posItem.getWholePrice1() + "");
                }
            } else if (SaleStatus.S.compareTo(saleStatus) == 0) {
                double price;
                if (mSalesH.getPos_Customer() != null && !salesDetail.isChangeprice() && salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) {
                    DiscountType discountType = mSalesH.getPos_Customer().getPOS_CustGrade().getDiscountType();
                    if (discountType == DiscountType.会员价1) {
                        price = posItem.getVipPrice1();
                    } else if (discountType == DiscountType.会员价2) {
                        if (posItem.getVipPrice2() == 0) {
                            price = posItem.getVipPrice1();
                        } else {
                            price = posItem.getVipPrice2();
                        }
                    } else if (discountType == DiscountType.会员价3) {
                        if (posItem.getVipPrice3() == 0) {
                            price = posItem.getVipPrice1();
                        } else {
                            price = posItem.getVipPrice3();
                        }
                    } else if (discountType == DiscountType.会员价4) {
                        if (posItem.getVipPrice4() == 0) {
                            price = posItem.getVipPrice1();
                        } else {
                            price = posItem.getVipPrice4();
                        }
                    } else if (discountType == DiscountType.会员价5) {
                        if (posItem.getVipPrice5() == 0) {
                            price = posItem.getVipPrice1();
                        } else {
                            price = posItem.getVipPrice5();
                        }
                    } else if (discountType == DiscountType.零售折扣价) {
                        double rate = mSalesH.getPos_Customer().getPOS_CustGrade().getDiscountRate();
                        price = BigDecimalUtil.mul(posItem.getRetailPrice(), BigDecimalUtil.div(rate, 100));
                    } else {
                        price = posItem.getVipPrice1();
                    }
                    salesDetail.setSalesPrice(price);
                    salesDetail.setDefine5(price + "");
                } else {
                    salesDetail.setSalesPrice(posItem.getRetailPrice());
                    salesDetail.setDefine5(posItem.getRetailPrice() + "");
                }
                salesDetail.setRetailPrice(posItem.getRetailPrice());
            } else if (SalesType.IN.compareTo(salesType) == 0 || SalesType.OUT.compareTo(salesType) == 0) {
                if (!salesDetail.isChangeprice()) {
                    salesDetail.setRetailPrice(posItem.getPurchasePrice());
                    salesDetail.setSalesPrice(posItem.getPurchasePrice());
                    salesDetail.setDefine5(posItem.getPurchasePrice() + "");
                }
            }
            // VIPPrice always holds VIP price 1, whatever tier applied. fullProm compares the
            // sales price against it to detect VIP-priced lines.
            salesDetail.setShopPrice(salesDetail.getSalesPrice());
            salesDetail.setVIPPrice(posItem.getVipPrice1());
            salesDetail.setSalesQty(salesQty);
            // With no amount sent, amount = quantity × sales price. With an amount that differs at
            // two decimals from quantity × retail price, the price or the quantity is derived from
            // it. Example: quantity 2, amount 15, retail 8 gives 16 ≠ 15, so price becomes 7.50
            // and the line is flagged as changed-price. Example: quantity 1, amount 12.6, price
            // 4.2 gives quantity 3.
            if (salesAmt == -1) {
                salesDetail.setSalesAmt(BigDecimalUtil.mul(salesQty, salesDetail.getSalesPrice()));
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
            } else {
                salesDetail.setSalesAmt(salesAmt);
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
                String twoDecimals1 = Decimal.getTwoDecimals(BigDecimalUtil.mul(salesDetail.getSalesQty(), salesDetail.getRetailPrice()));
                if (!Decimal.getTwoDecimals(Decimal.getTwoDecimals(salesAmt)).equals(twoDecimals1)) {
                    if (salesDetail.getSalesQty() != 1) {
                        salesDetail.setSalesPrice(Double.parseDouble(Decimal.getTwoDecimals(BigDecimalUtil.div(salesDetail.getSalesAmt(), salesDetail.getSalesQty()))));
                        salesDetail.setShopPrice(salesDetail.getSalesPrice());
                        salesDetail.setChangeprice(true);
                    } else {
                        salesDetail.setSalesQty(Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.div(salesDetail.getSalesAmt(), salesDetail.getSalesPrice()))));
                    }
                }
            }
            // Return sales store negative quantity and amounts, so every later sum over the cart
            // comes out negative. amtPrice takes the absolute value for the retail total.
            if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                salesDetail.setSalesQty(-salesDetail.getSalesQty());
                salesDetail.setSalesAmt(-salesDetail.getSalesAmt());
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
            }
            // Single-item promotions and VIP repricing are skipped in wholesale.
            if (saleStatus.compareTo(SaleStatus.W) != 0)
                discounts(salesDetail);
            // With merging on, a new line joins an existing one only when item, sales price and
            // special-offer flag all match. Quantities and item discounts add up, and the amount
            // is recomputed from price × quantity. The merged line moves to the end of the list,
            // which the reversed layout shows at the top.
            if (Sp.getMergeItem()) {//合并
                boolean isListContainData = false;
                for (POS_SalesDetail item2 : mAdapter.getData()) {
                    if (salesDetail.getItemId().equalsIgnoreCase(item2.getItemId()) && salesDetail.getSalesPrice() == item2.getSalesPrice()
                            && salesDetail.isSpecialOffer() == item2.isSpecialOffer()) {
                        item2.setSalesQty(item2.getSalesQty() + salesDetail.getSalesQty());
                        item2.setDiscountAmt(item2.getDiscountAmt() + salesDetail.getDiscountAmt());
                        item2.setSalesAmt(BigDecimalUtil.mul(item2.getSalesPrice(), item2.getSalesQty()));
                        item2.setShopAmt(item2.getSalesAmt());
                        // The break right after this remove/add keeps the for-each from advancing
                        // over the list it just changed.
                        mAdapter.getData().remove(item2);
                        mAdapter.getData().add(mAdapter.getData().size(), item2);
                        mAdapter.notifyDataSetChanged();
                        isListContainData = true;
                        break;
                    }
                }
                // A genuinely new line is appended, selected and scrolled into view. A merged line
                // is only redrawn and not reselected.
                if (!isListContainData) {
                    mAdapter.getData().add(salesDetail);
                    mAdapter.notifyDataSetChanged();
                    int lastPosition = mAdapter.getData().size() - 1;
                    mAdapter.setSelectedAndNotifyItemChanged(lastPosition);
                    mRecyclerView.smoothScrollToPosition(lastPosition);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mAdapter.getData().add(salesDetail);
                mAdapter.notifyDataSetChanged();
                int lastPosition = mAdapter.getData().size() - 1;
                mAdapter.setSelectedAndNotifyItemChanged(lastPosition);
                mRecyclerView.smoothScrollToPosition(lastPosition);
            }
            // Recomputes promotions, gifts and totals for the whole cart, not just the new line.
            amtPrice();
            //更新客显信息
            C.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    String substring = mTv_price.getText().toString().substring(1);
                    if (Sp.isUnitWayGuestShow()) {
                        C.guestShow.unit(MyDecimal.getMoney(salesDetail.getSalesPrice() + ""));
                    } else {
                        C.guestShow.total(MyDecimal.getMoney(substring));
                    }
                }
            });
        } else if ("ACTION_ITEM_CHANGE".equals(action)) {
            // On a return sale the incoming amount and quantity are negated, the same step the add
            // branch applies, before the adapter swaps the line in.
            final POS_SalesDetail salesDetail = (POS_SalesDetail) intent.getSerializableExtra("data");
            if (mSalesH.getSalesType() == SalesType.R) {
                salesDetail.setSalesAmt(-salesDetail.getSalesAmt());
                salesDetail.setShopAmt(salesDetail.getSalesAmt());
                salesDetail.setSalesQty(-salesDetail.getSalesQty());
            }
            mAdapter.changeData(salesDetail);
            amtPrice();
            //更新客显信息
            C.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (Sp.isUnitWayGuestShow()) {
                        C.guestShow.unit(MyDecimal.getMoney(salesDetail.getSalesAmt()));
                    } else {
                        C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
                    }
                }
            });
        }
        // Runs after every received action, so the cached selection follows whatever the adapter
        // now has selected.
        salesDetail = mAdapter.getSelectedItem();
    }

    /**
     * True when the promotion's grade id is "NONE" or empty. With a customer, "VIP" or the
     * customer's own grade id also qualify; without one, only "NOVIP" does. Example: a promotion
     * limited to "VIP" with no customer on the sale gives false.
     */
    private boolean promotionCondition(POS_PromH posPromH) {
        String promGradeId = posPromH.getPromGradeId();
        //促销活动适用的会员等级是否满足
        return "NONE".equals(promGradeId) || TextUtils.isEmpty(promGradeId) ||
                (mSalesH.getPos_Customer() != null ?
                        "VIP".equals(promGradeId) || (mSalesH.getPos_Customer().getPOS_CustGrade()) != null &&
                                mSalesH.getPos_Customer().getPOS_CustGrade().getId().equals(promGradeId) : "NOVIP".equals(promGradeId));
    }

    /**
     * 单品促销、第二件特价及会员价计算
     */
    private void discounts(POS_SalesDetail salesDetail) {
        /*固定价*/
        if (salesDetail.getPOS_Item() != null && !salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) return;
        // Lines whose item does not enjoy VIP prices have already returned above untouched.
        // getValid gives the item's current single-item promotion, or null when there is none.
        POS_PromItem promItem = pos_promItemRead.getValid(salesDetail.getItemId());//获取单品
        if (promItem != null) {
            POS_PromH promH = promItem.getPOS_PromH();
            boolean condition = promotionCondition(promH);
            // Type S sets the line to the promotion price and records the difference as item
            // discount. Example: 3 at 10 = 30 with promotion price 8 gives amount 24 and discount
            // 6. The redraw targets the adapter's selected row.
            if (PromType.S.compareTo(promItem.getPOS_PromH().getPromType()) == 0) {
                //优惠单品
                if (condition) {
                    salesDetail.setSalesPrice(promItem.getItemValue());
                    salesDetail.setShopPrice(salesDetail.getSalesPrice());

                    double discountAfterAmt = BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty());
                    salesDetail.setDiscountAmt(BigDecimalUtil.sub(salesDetail.getSalesAmt(), discountAfterAmt));

                    salesDetail.setSalesAmt(discountAfterAmt);
                    salesDetail.setShopAmt(salesDetail.getSalesAmt());
                    mAdapter.notifyItemChanged(mAdapter.getSelected());
                }
            } else if (PromType.C.compareTo(promItem.getPOS_PromH().getPromType()) == 0) {
                if (condition) {
                    double allQty = 0;
                    for (POS_SalesDetail data : mAdapter.getData()) {
                        if (salesDetail.getItemId().equals(data.getItemId()) && salesDetail != data)
                            if (!data.isSpecialOffer()) {
                                allQty += (int) data.getSalesQty();
                            } else {
                                allQty -= (int) data.getSalesQty();
                            }
                    }
                    if (allQty >= 1) {
                        salesDetail.setSpecialOffer(true);
                        salesDetail.setSpecialofferfirstproduct(true);
                        salesDetail.setSalesPrice(promItem.getItemValue());
                        salesDetail.setShopPrice(salesDetail.getSalesPrice());
                        double discountAfterAmt = BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty());
                        salesDetail.setDiscountAmt(BigDecimalUtil.sub(salesDetail.getSalesAmt(), discountAfterAmt));
                        salesDetail.setSalesAmt(discountAfterAmt);
                        salesDetail.setShopAmt(salesDetail.getSalesAmt());
                        mAdapter.notifyItemChanged(mAdapter.getSelected());
                    } else {
                        if (mSalesH.getPos_Customer() != null) {
                            mAdapter.vip(mSalesH.getPos_Customer(), salesDetail);
                            mAdapter.notifyItemChanged(mAdapter.getSelected());
                        }
                    }
                }
            }
        } else {
            // With no promotion the adapter applies the customer's VIP pricing, if a customer is
            // set.
            if (mSalesH.getPos_Customer() != null) {
                mAdapter.vip(mSalesH.getPos_Customer(), salesDetail);
                mAdapter.notifyItemChanged(mAdapter.getSelected());
            }
        }
    }

    @Override
    protected void bindViews() {
        // The member panel's visibility is set from the staff permission and then set again from
        // the store's customer-panel parameter ("1" shows it). The later call decides.
        mBiv_qty = (BadgeImageView) findViewById(R.id.biv_qty);
        mTv_price = (TextView) findViewById(R.id.tv_price);
        mTv_price.setText(C.currency + "0.00");
        setViewClick(mTv_price);
        mCancelAll = (LinearLayout) findViewById(R.id.cancelAll);
        mEntryOrders = (LinearLayout) findViewById(R.id.entryOrders);
        mgiveAway = (LinearLayout) findViewById(R.id.giveAway);
        saleModePop = (LinearLayout) findViewById(R.id.saleModePop);
        saleModeName = (TextView) findViewById(R.id.saleModeName);
        mLl_info = (LinearLayout) findViewById(R.id.ll_info);
        if (C.posStaff.isPERMISSION会员管理()) {
            mLl_info.setVisibility(View.VISIBLE);
        } else {
            mLl_info.setVisibility(View.GONE);
        }
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mBtn_ok = (Button) findViewById(R.id.btn_ok);
        POS_StoreParam showCustomerPanel = new POS_StoreParamRead().ShowCustomerPanel();
        mLl_info.setVisibility("1".equals(showCustomerPanel.getParamValue()) ? View.VISIBLE : View.GONE);
        mTv_code_name = (TextView) findViewById(R.id.tv_code_name);
        mTv_mobile = (TextView) findViewById(R.id.tv_mobile);
        mTv_TTLRecharge = (TextView) findViewById(R.id.tv_TTLRecharge);
        mTv_TTLPoints = (TextView) findViewById(R.id.tv_TTLPoints);
        mLl_result = (LinearLayout) findViewById(R.id.ll_result);
        mTv_salesNo = (TextView) findViewById(R.id.tv_salesNo);
        mTv_changeAmt = (TextView) findViewById(R.id.tv_changeAmt);
    }

    @Override
    public void onAttach(Context context) {
        // The promotion-item reader is created here, before onCreate. discounts and getTotalFull
        // depend on it.
        super.onAttach(context);
        pos_promItemRead = new POS_PromItemRead();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) mActivity;
        posPromHRead = new POS_PromHRead();
        mfull = new Full();
        mSalesH = new POS_SalesH(SalesType.S);
        mSalesH.setSaleStatus(saleStatus.name());
        pos_itemRead = new POS_ItemRead();
        pos_itemExtRead = new POS_ItemExtRead();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String SetOrderModelPosition = SPUtils.getStringTag("OrderModelPosition");
        if (SetOrderModelPosition == null || SetOrderModelPosition.equals("")) {
            SetOrderModelPosition = "0";
        }
        switch (SetOrderModelPosition) {
            case "0":
                changeListener.onSaleTypeChange(SalesType.S);
                setSalesType(SalesType.S);
                changeListener.onSaleModeChange(SaleStatus.S);
                setSaleStatus(SaleStatus.S);
                saleModeName.setText("零售-销售");
                break;
            case "1":
                if (C.posStaff.isPERMISSION无单退货()) {
                    changeListener.onSaleTypeChange(SalesType.R);
                    setSalesType(SalesType.R);
                    changeListener.onSaleModeChange(SaleStatus.S);
                    setSaleStatus(SaleStatus.S);
                    saleModeName.setText("零售-无单退货");
                } else {
                    changeListener.onSaleTypeChange(SalesType.S);
                    setSalesType(SalesType.S);
                    changeListener.onSaleModeChange(SaleStatus.S);
                    setSaleStatus(SaleStatus.S);
                    saleModeName.setText("零售-销售");
                    T.showLong("没有权限，已为您切换至【零售-销售】模式");
                }
                break;
            case "2":
                changeListener.onSaleTypeChange(SalesType.W);
                setSalesType(SalesType.W);
                changeListener.onSaleModeChange(SaleStatus.W);
                setSaleStatus(SaleStatus.W);
                saleModeName.setText("批发-销售");
                break;
            case "3":
                if (C.posStaff.isPERMISSION无单退货()) {
                    changeListener.onSaleTypeChange(SalesType.R);
                    setSalesType(SalesType.R);
                    changeListener.onSaleModeChange(SaleStatus.W);
                    setSaleStatus(SaleStatus.W);
                    saleModeName.setText("批发-无单退货");
                } else {
                    changeListener.onSaleTypeChange(SalesType.S);
                    setSalesType(SalesType.S);
                    changeListener.onSaleModeChange(SaleStatus.W);
                    setSaleStatus(SaleStatus.W);
                    saleModeName.setText("批发-销售");
                    T.showLong("没有权限，已为您切换至【批发-销售】模式");
                }
                break;
        }
        recover();
    }

    /**
     * Subscribes to both cart actions handled in onReceive.
     */
    private void registerReceiver() {
        registerReceiver("ACTION_ITEM_ADD", "ACTION_ITEM_CHANGE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * msg.obj is the saved header. Change is shown as an absolute two-decimal value, and "0.00"
     * gives the plain success toast. Only a retail sale clears the scale's last weight. The cart
     * is cleared and a new header keeps the saved type and status. The sale number and change are
     * shown and the customer cleared. amtPrice gets the change text so the posted event carries
     * it. Auto upload and the customer display follow.
     */
    private void success(Message msg) {
        POS_SalesH salesH = ((POS_SalesH) msg.obj);
        String twoDecimals = Decimal.getTwoDecimals(Math.abs(salesH.getChangeAmt()));
        String changeAmtReduce = "找零：" + C.currency + twoDecimals;
        if ("0.00".equals(twoDecimals)) {
            T.showShort("支付成功");
        } else {
            T.showShort("支付成功，需" + changeAmtReduce);
        }
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            WeightFragment.LAST_WEIGHT = 0;
        }
        mAdapter.clearData();
        mSalesH = new POS_SalesH(salesH.getSalesType());
        mSalesH.setSaleStatus(salesH.getSaleStatus());
        mTv_salesNo.setText("单号：" + salesH.getSalesNo());
        mTv_changeAmt.setText(changeAmtReduce);
        mLl_result.setVisibility(View.VISIBLE);
        setPOS_CustomerView(null);
        recover();
        amtPrice(twoDecimals);
        updateDataIfAuto();
        C.guestShow.change(twoDecimals);
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new BuyAdapter2(BaseMainBuyListFragment.this, new ArrayList<POS_SalesDetail>());
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(final RecyclerView recyclerView, int position, View v) {
                        mAdapter.setSelectedAndNotifyItemChanged(position);
                        salesDetail = mAdapter.getSelectedItem();
                    }
                });
        // The last-sale result panel is visible only while the cart is empty. Only onChanged is
        // observed, so it follows notifyDataSetChanged calls.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mLl_result.setVisibility(View.GONE);
                } else {
                    mLl_result.setVisibility(View.VISIBLE);
                }
            }
        });
        // Row actions inside the adapter call back here to recompute totals and refresh the
        // customer display in total mode.
        mAdapter.setOnItemClickListener(new BuyAdapter2.OnItemClickListener() {
            @Override
            public void OnItemClick() {
                amtPrice();
                String substring = mTv_price.getText().toString().substring(1);
                if (!Sp.isUnitWayGuestShow())
                    C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
            }
        });
        setViewClick(mBtn_ok, mCancelAll, mEntryOrders, mLl_info, mgiveAway, saleModePop);
        Vu.setBackgroundTintList(mBtn_ok);
        pos_stockRead = new POS_StockRead();
        pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.tv_price:
                submit();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.ll_info:
                vip();
                break;
            case R.id.cancelAll:
                cancelAll();
                break;
            case R.id.entryOrders:
                entryOrders();
                break;
            case R.id.giveAway:
                giveAway();
                break;
            case R.id.saleModePop:
                if (mAdapter.getData().size() == 0) {
                    showSaleModePop();
                } else {
                    T.showShort("购物车中有未完成商品，不能切换收银模式");
                }
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    /**
     * Popup positions 0 to 3 are the same indices saved under "OrderModelPosition" and read back
     * in onStart. Choices do nothing unless changeListener is set. A refused return choice leaves
     * the mode unchanged, but recover still runs.
     */
    private void showSaleModePop() {
        final List<String> productList = new ArrayList<>();
        productList.add("零售-销售");
        productList.add("零售-无单退货");
        productList.add("批发-销售");
        productList.add("批发-无单退货");
        //得到产品列表视图
        final View productListView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sales_type_list, null);
        //从布局中得到 ListView
        ListView listViewSaleModePop = (ListView) productListView.findViewById(R.id.lsvMore);
        //设置ListView的适配器
        listViewSaleModePop.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_pop_sales_model, productList));
        //用listview和宽，高构造PopWindow
        final PopupWindow pop = new PopupWindow(productListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed width in pixels, and the popup is shown at a fixed offset from the bottom-left of
        // the anchor view.
        pop.setWidth(120);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#999999")));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        int[] location = new int[2];
        saleModePop.getLocationOnScreen(location);
        //测量弹窗视图的宽度和高度
        productListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//不加这个是获取不到宽高的
        int popHeight = productListView.getMeasuredHeight();
        int popWidth = productListView.getMeasuredWidth();
        pop.showAtLocation(saleModePop, Gravity.BOTTOM | Gravity.LEFT, 10, 170);
        listViewSaleModePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectItem = productList.get(position);
                pop.dismiss();
                if (changeListener != null) {
                    switch (position) {
                        case 0://零售 销售
                            changeListener.onSaleTypeChange(SalesType.S);
                            setSalesType(SalesType.S);
                            changeListener.onSaleModeChange(SaleStatus.S);
                            setSaleStatus(SaleStatus.S);
                            saleModeName.setText(selectItem);
                            SPUtils.setStringTag("OrderModelPosition", "0");
                            break;
                        case 1://零售 无单退货
                            if (C.posStaff.isPERMISSION无单退货()) {
                                changeListener.onSaleTypeChange(SalesType.R);
                                setSalesType(SalesType.R);
                                changeListener.onSaleModeChange(SaleStatus.S);
                                setSaleStatus(SaleStatus.S);
                                saleModeName.setText(selectItem);
                                SPUtils.setStringTag("OrderModelPosition", "1");
                            } else {
                                T.showLong("没有权限");
                            }
                            break;
                        case 2://批发 销售
                            changeListener.onSaleTypeChange(SalesType.W);
                            setSalesType(SalesType.W);
                            changeListener.onSaleModeChange(SaleStatus.W);
                            setSaleStatus(SaleStatus.W);
                            saleModeName.setText(selectItem);
                            SPUtils.setStringTag("OrderModelPosition", "2");
                            break;
                        case 3://批发 无单退货
                            if (C.posStaff.isPERMISSION无单退货()) {
                                changeListener.onSaleTypeChange(SalesType.R);
                                setSalesType(SalesType.R);
                                changeListener.onSaleModeChange(SaleStatus.W);
                                setSaleStatus(SaleStatus.W);
                                saleModeName.setText(selectItem);
                                SPUtils.setStringTag("OrderModelPosition", "3");
                            } else {
                                T.showLong("没有权限");
                            }
                            break;
                    }
                    recover();
                }
            }
        });

    }

    /**
     * Scales the line price by the reduction rate and records the lost amount as full markdown.
     * Example: price 10, quantity 3, amount 30, rate 0.9 gives price 9, amount 27, markdown 3.
     * Shop amount is left as it was.
     */
    private void fullItem(double rate, POS_SalesDetail salesDetail) {
        salesDetail.setSalesPrice(BigDecimalUtil.format(BigDecimalUtil.mul(salesDetail.getSalesPrice(), rate)));
        double amt = BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty());
        salesDetail.setFullMarkdownAmt(BigDecimalUtil.sub(salesDetail.getSalesAmt(), amt));
        salesDetail.setSalesAmt(amt);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                success(msg);
                break;
            case -1:
                if (msg.obj != null) {
                    T.showLong(msg.obj.toString());
                }
                break;
        }
        mActivity.dismissProgressDialog();
        isLock = false;
    }

    /**
     * 计算满减活动的减免金额和折扣率，返回大小为2的数组，索引0为减免金额，索引1为折扣率
     */
    private double[] getTotalFull(POS_PromH posPromH, double totalAmt) {
        // Index 0 is the reduction amount, rounded down to two decimals, and index 1 the paying
        // rate. Both stay 0 when the promotion has no reduction item type.
        double[] tmpFulls = new double[]{0, 0};
        ReductItemType reductItemType = posPromH.getReductItemType();
        if (reductItemType == null) return tmpFulls;
        List<POS_PromItem> valid;
        // Whole-order type measures the passed total. Repeating reduction example: total 250,
        // threshold 100, reduce 20 gives floor(2.5) × 20 = 40 and rate 210/250 = 0.84. The
        // one-time reduction gives 20 and rate 0.92.
        if (ReductItemType.ALL.compareTo(reductItemType) == 0) {
            if (PromType.F.compareTo(posPromH.getPromType()) == 0) {//金额满减
                if (posPromH.getReduceMultiple() == 0) {//多次减免
                    tmpFulls[0] = Decimal.formatDouble2Down(
                            BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(totalAmt, posPromH.getFullAmount()))
                                    , posPromH.getReduceAmount()));
                } else if (totalAmt >= posPromH.getFullAmount()) {//单次减免
                    tmpFulls[0] = Decimal.formatDouble2Down(posPromH.getReduceAmount());
                }
                tmpFulls[1] = BigDecimalUtil.div(BigDecimalUtil.sub(totalAmt, tmpFulls[0]), totalAmt);
            } else if (totalAmt >= posPromH.getFullAmount()) {//折扣满减
                if (tmpFulls[0] > 0 && posPromH.getFullAmount() > tmpFulls[0]) {
                    tmpFulls[1] = BigDecimalUtil.div(posPromH.getReduceAmount(), 100);
                    tmpFulls[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(totalAmt, BigDecimalUtil.sub(1, tmpFulls[1])));
                } else {
                    tmpFulls[1] = BigDecimalUtil.div(posPromH.getReduceAmount(), 100);
                    tmpFulls[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(totalAmt, BigDecimalUtil.sub(1, tmpFulls[1])));
                }
            }
        } else {
            // SKU, brand and category types ignore totalAmt. They sum the current sales amounts of
            // cart lines whose item, brand or category id is in the promotion's valid list, and
            // type D promotions use their own list query.
            if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                valid = pos_promItemRead.getValidSkuPromId(posPromH.getId());
            } else {
                if (PromType.D.compareTo(posPromH.getPromType()) == 0) {
                    valid = pos_promItemRead.getValidDPromId(posPromH.getId());
                } else {
                    valid = pos_promItemRead.getValidPromId(posPromH.getId());
                }
            }
            double pmAmt = 0;
            for (POS_SalesDetail data : mAdapter.getData()) {
                String t = null;
                if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                    t = data.getItemId();
                } else if (ReductItemType.BRAND.compareTo(reductItemType) == 0) {
                    t = data.getBrandId();
                } else if (ReductItemType.CATEGORY.compareTo(reductItemType) == 0) {
                    t = data.getCategoryId();
                }
                // A cart line with no id for the chosen type (for example a null brand) is skipped.
                if (t == null) continue;
                for (POS_PromItem promItem : valid) {
                    if (promItem.getItemId().equals(t)) {
                        pmAmt = BigDecimalUtil.add(pmAmt, data.getSalesAmt());
                        break;
                    }
                }
            }
            // The same formulas as above, applied to the matched subtotal. Nothing is set when no
            // line matched.
            if (pmAmt > 0) {
                if (PromType.F.compareTo(posPromH.getPromType()) == 0) {//金额满减
                    if (posPromH.getReduceMultiple() == 0) {//多次减免
                        tmpFulls[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(pmAmt, posPromH.getFullAmount()))
                                , posPromH.getReduceAmount()));
                    } else if (pmAmt >= posPromH.getFullAmount()) {//单次减免
                        tmpFulls[0] = Decimal.formatDouble2Down(posPromH.getReduceAmount());
                    }
                    tmpFulls[1] = BigDecimalUtil.div(BigDecimalUtil.sub(pmAmt, tmpFulls[0]), pmAmt);
                } else if (pmAmt >= posPromH.getFullAmount()) {//折扣满减
                    if (tmpFulls[0] > 0 && posPromH.getFullAmount() > tmpFulls[0]) {
                        tmpFulls[1] = BigDecimalUtil.div(posPromH.getReduceAmount(), 100);
                        tmpFulls[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(pmAmt, BigDecimalUtil.sub(1, tmpFulls[1])));
                    } else {
                        tmpFulls[1] = BigDecimalUtil.div(posPromH.getReduceAmount(), 100);
                        tmpFulls[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(pmAmt, BigDecimalUtil.sub(1, tmpFulls[1])));
                    }
                }
            }
        }
        return tmpFulls;
    }

    /**
     * 满减，折扣满减计算
     */
    private void fullProm() {
        // vipAmt sums every line's amount. retailAmt sums retail × quantity only over lines
        // without an item discount, VIP discount, changed price or special-first flag. Only that
        // retail base is measured against promotion thresholds.
        double vipAmt = 0;
        double discountAmt = 0;
        double retailAmt = 0;
        for (POS_SalesDetail salesDetail : mAdapter.getData()) {
            vipAmt = BigDecimalUtil.add(vipAmt, salesDetail.getSalesAmt());
            if (salesDetail.getPOS_Item() == null || salesDetail.getDiscountAmt() > 0 || salesDetail.getVIPDiscAmt() > 0 || salesDetail.isChangeprice() || salesDetail.isSpecialofferfirstproduct())
                continue;
            retailAmt = BigDecimalUtil.add(retailAmt, BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
            discountAmt = BigDecimalUtil.add(discountAmt, salesDetail.getDiscountAmt());
        }
        mfull = new Full();//当前满减所形成的价格差
        // Runs only for retail sales; amtPrice sets the header amount for wholesale and returns.
        // The first promotion with a positive reduction is taken, and a later one replaces it only
        // if its threshold is higher. Example: thresholds 100 then 200, both met, so 200 wins.
        if (SalesType.S.compareTo(mSalesH.getSalesType()) == 0) {
            if (vipAmt == 0) {
                mSalesH.setFullMarkdownNo("");
                mSalesH.setFullMarkdownName("");
                mSalesH.setSalesAmt(0);
            } else {
                List<POS_PromH> discountFulls = posPromHRead.getDiscountFulls();
                double[] tmpFullss;
                for (POS_PromH full : discountFulls) {
                    tmpFullss = getTotalFull(full, retailAmt);
                    if (mfull.promH == null) {
                        if (mfull.totalFull <= 0 && tmpFullss[0] > 0) {
                            mfull.totalFull = tmpFullss[0];
                            mfull.rate = tmpFullss[1];
                            mfull.promH = full;
                        }
                    } else {
                        if (full.getFullAmount() > mfull.promH.getFullAmount() && tmpFullss[0] > 0) {
                            mfull.totalFull = tmpFullss[0];
                            mfull.rate = tmpFullss[1];
                            mfull.promH = full;
                        }
                    }
                }
            }
            // With no reduction the header amount is the plain cart sum. Lines carrying a single
            // discount go back to retail price unless their price was changed or they are a
            // special offer.
            if (mfull.totalFull <= 0) {//没有可用折扣促销
                mSalesH.setSalesAmt(vipAmt);
                mSalesH.setFullMarkdownNo("");
                mSalesH.setFullMarkdownName("");
                double ttlOtherDiscAmt = 0;
                for (POS_SalesDetail salesDetail : mAdapter.getData()) {
                    if (salesDetail.getSingleDiscAmt() > 0) {
                        if (!salesDetail.isChangeprice() && !salesDetail.isSpecialOffer()) {
                            salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                            salesDetail.setShopPrice(salesDetail.getSalesPrice());
                            salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
                            salesDetail.setShopAmt(salesDetail.getSalesAmt());
                        }
                    }
                    ttlOtherDiscAmt = BigDecimalUtil.add(BigDecimalUtil.add(salesDetail.getSingleDiscAmt(), ttlOtherDiscAmt), salesDetail.getVIPDiscAmt());
                }
                mSalesH.setSingleTTLDiscAmt(ttlOtherDiscAmt);
            } else {//有可用折扣促销
                double ttlOtherDiscAmt = 0;
                double discountAfterAmt = 0;
                for (POS_SalesDetail salesDetail : mAdapter.getData()) {
                    if (salesDetail.isChangeprice() || salesDetail.isSpecialOffer() || salesDetail.getPOS_Item() != null && !salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) {
                        continue;
                    }
                    if (salesDetail.getDiscountAmt() == 0) {
                        // A line sitting at VIP price 1 drops its VIP discount and restarts from
                        // retail, so the reduction rate is applied to retail rather than on top of
                        // the member price.
                        if (salesDetail.getVIPPrice() == salesDetail.getSalesPrice()) {
                            salesDetail.setVIPDiscAmt(0);
                            salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                        }
                        if (salesDetail.getSingleDiscAmt() > 0) {//从原价上减去
                            salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                            salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
                        }
                        // Example: retail 10, quantity 2, amount 20, rate 0.84 gives price 8.4,
                        // single discount 3.2 and amount 16.8.
                        salesDetail.setSalesPrice(BigDecimalUtil.mul(mfull.rate, salesDetail.getSalesPrice()));
                        salesDetail.setShopPrice(salesDetail.getSalesPrice());
                        salesDetail.setSingleDiscAmt(BigDecimalUtil.sub(salesDetail.getSalesAmt(), BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty())));
                        ttlOtherDiscAmt = BigDecimalUtil.add(ttlOtherDiscAmt, BigDecimalUtil.add(salesDetail.getSingleDiscAmt(), salesDetail.getVIPDiscAmt()));
                        salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty()));
                        salesDetail.setShopAmt(salesDetail.getSalesAmt());
                    } else {
                        discountAfterAmt = BigDecimalUtil.add(discountAfterAmt, salesDetail.getDiscountAmt());
                    }
                }
                // The header amount is the cart sum minus the single and VIP discounts just
                // recorded. The promotion code and name go onto the header for the receipt.
                double allSalesAmt = BigDecimalUtil.sub(vipAmt, ttlOtherDiscAmt);
                mSalesH.setSalesAmt(allSalesAmt);
                mSalesH.setDiscountAmt(discountAfterAmt);
                mSalesH.setSingleTTLDiscAmt(ttlOtherDiscAmt);
                mSalesH.setFullMarkdownNo(mfull.promH.getPromCode());
                mSalesH.setFullMarkdownName(mfull.promH.getPromName());
            }
        }
    }

    /**
     * Returns the first entry whose item id matches the item, or null.
     */
    public POS_PromItem iscontainsItemId(POS_Item pos_item, List<POS_PromItem> list) {
        POS_PromItem containsItem = null;
        for (POS_PromItem item : list) {
            if (pos_item.getId().equals(item.getItemId())) {
                containsItem = item;
                break;
            }
        }
        return containsItem;
    }

    /**
     * True when any cart line matches any listed item and is a normal candidate for a gift: not
     * free, not already a gift, enjoys VIP prices and is not a special offer. Every line must
     * carry a POS_Item, since it is dereferenced unchecked.
     */
    public boolean isContainsFreeGoods(List<POS_PromItem> list) {
        boolean freeGoods = false;
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail item : data) {
            for (POS_PromItem promItem : list) {
                if (item.getPOS_Item().getId().equals(promItem.getItemId())
                        && !item.isFree() && !item.isFreeGoods() && item.getPOS_Item().getIsEnjoyVIPPrice()
                        && !item.isSpecialOffer()) {
                    freeGoods = true;
                }
            }
        }
        return freeGoods;
    }

    /**
     * Same test as above for a single promotion entry.
     */
    public boolean ContainsFreeGood(POS_PromItem item) {
        boolean freeGoods = false;
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail detail : data) {
            if (detail.getPOS_Item().getId().equals(item.getItemId())
                    && !detail.isFree()
                    && !detail.isFreeGoods() && detail.getPOS_Item().getIsEnjoyVIPPrice()
                    && !detail.isSpecialOffer()) {
                freeGoods = true;
            }
        }
        return freeGoods;
    }

    /**
     * Sets the separate isfreeGoods flag on matching lines that are not free and do not enjoy VIP
     * prices, when the entry value is at least 0 and the line has no item discount.
     * resetAdapterData clears this flag on every line.
     */
    public void UpdateGoodsStates(List<POS_PromItem> list) {
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_PromItem item : list) {
            for (POS_SalesDetail detail : data) {
                if (!detail.isFree() && !detail.getPOS_Item().getIsEnjoyVIPPrice() && detail.getPOS_Item().getId().equals(item.getItemId())) {
                    if (item.getItemValue() >= 0 && detail.getDiscountAmt() <= 0) {
                        detail.setIsfreeGoods(true);
                    }
                }
            }
        }
    }

    /**
     * Walks this item's lines in list order, counting j paid units (tmp left while next is 0) and
     * then modelBQty gift units (tmpB left while next is 1). It splits a line where a count ends.
     * Only lines without an item discount take part, and modelBQty 0 changes nothing.
     */
    public void modelAconvertoBData(double j, POS_Item item, double modelBQty) {
        // next 0 is the paid phase and 1 the gift phase. tmp and tmpB count down within each
        // phase.
        int next = 0;
        double tmp = j;
        double tmpB = modelBQty;
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail detail : data) {
            if (item.getId().equals(detail.getPOS_Item().getId())) {
                if (detail.getDiscountAmt() <= 0) {
                    if (modelBQty == 0) {
                        break;
                    }
                    if (next == 0) {
                        // A line that fits within the remaining paid count is subtracted from it.
                        // An exact fit switches to the gift phase for the following lines.
                        if (!(detail.getSalesQty() > tmp)) {
                            if (detail.getSalesQty() != tmp) {
                                tmp = BigDecimalUtil.sub(tmp, detail.getSalesQty());
                            } else {
                                tmpB = modelBQty;
                                next = 1;
                                continue;
                            }
                        } else {
                            // A line larger than the remaining paid count is split: the original
                            // keeps tmp paid units and the copy takes the remainder. Example: j 2,
                            // gift count 3, a line of 3 leaves 2 paid, and the remainder 1 (less
                            // than 3) becomes a free line.
                            POS_SalesDetail newDetail = Utils.modelAconvertoB(detail, POS_SalesDetail.class);
                            newDetail.setId(SqlUtils.getUUID());
                            newDetail.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), tmp));
                            newDetail.setSalesAmt(BigDecimalUtil.mul(newDetail.getSalesQty(), newDetail.getSalesPrice()));
                            newDetail.setShopAmt(newDetail.getSalesAmt());
                            detail.setSalesQty(tmp);
                            detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                            detail.setShopAmt(detail.getSalesAmt());
                            // When the remainder equals the gift count, the remainder line is
                            // added as it stands.
                            if (newDetail.getSalesQty() == tmpB) {
                                POS_SalesDetail freeDetail = Utils.modelAconvertoB(detail, POS_SalesDetail.class);
                                freeDetail.setId(SqlUtils.getUUID());
                                freeDetail.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), tmpB));
                                freeDetail.setSalesAmt(BigDecimalUtil.mul(newDetail.getSalesQty(), newDetail.getSalesPrice()));
                                freeDetail.setSalesPrice(0);
                                freeDetail.setSalesAmt(0);
                                freeDetail.setShopAmt(0);
                                freeDetail.setShopPrice(0);
                                freeDetail.setFree(true);
                                freeDetail.setFreeGoods(true);
                                freeDetail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
                                freeDetail.setDefine4("搭赠-赠送商品");
                                mAdapter.getData().add(newDetail);
                                amtPrice();
                            } else if (newDetail.getSalesQty() > tmpB) {
                                POS_SalesDetail detail3 = Utils.modelAconvertoB(newDetail, POS_SalesDetail.class);
                                detail3.setSalesQty(BigDecimalUtil.sub(newDetail.getSalesQty(), tmpB));
                                detail3.setSalesAmt(BigDecimalUtil.mul(detail3.getSalesQty(), detail3.getSalesPrice()));
                                newDetail.setSalesQty(tmpB);
                                newDetail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                                newDetail.setShopAmt(newDetail.getSalesAmt());
                                mAdapter.getData().add(newDetail);
                                detail3.setId(SqlUtils.getUUID());
                                detail3.setSalesPrice(0);
                                detail3.setSalesAmt(0);
                                detail3.setShopAmt(0);
                                detail3.setShopPrice(0);
                                detail3.setFree(true);
                                detail3.setFreeGoods(true);
                                detail3.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
                                detail3.setDefine4("搭赠-赠送商品");
                                mAdapter.getData().add(detail3);
                                amtPrice();
                            } else {
                                newDetail.setId(SqlUtils.getUUID());
                                newDetail.setSalesPrice(0);
                                newDetail.setShopAmt(0);
                                newDetail.setShopPrice(0);
                                newDetail.setSalesAmt(0);
                                newDetail.setTTLDiscAmt(BigDecimalUtil.mul(newDetail.getRetailPrice(), newDetail.getSalesQty()));
                                newDetail.setFree(true);
                                newDetail.setFreeGoods(true);
                                newDetail.setDefine4("搭赠-赠送商品");
                                mAdapter.getData().add(newDetail);
                                amtPrice();
                            }
                            // Leaving right after the list grows keeps the for-each from advancing
                            // over the modified list.
                            break;
                        }
                    } else {
                        // In the gift phase whole lines within the remaining gift count become
                        // free, recording retail × quantity as discount. An exact fit returns to
                        // the paid phase.
                        if (!(detail.getSalesQty() > tmpB)) {
                            if (detail.getSalesQty() != tmpB) {
                                tmpB = BigDecimalUtil.sub(tmpB,
                                        detail.getSalesQty());
                            } else {
                                tmp = j;
                                next = 0;
                            }
                            detail.setSalesPrice(0);
                            detail.setSalesAmt(0);
                            detail.setShopAmt(0);
                            detail.setShopPrice(0);
                            detail.setFree(true);
                            detail.setFreeGoods(true);
                            detail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
                            detail.setDefine4("搭赠-赠送商品");
                            continue;
                        } else {
                            // A line larger than the remaining gift count is split: the original
                            // holds exactly tmpB and the copy holds the rest. The walk then stops.
                            POS_SalesDetail detail3 = Utils.modelAconvertoB(detail, POS_SalesDetail.class);
                            detail3.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), tmpB));
                            detail3.setId(SqlUtils.getUUID());
                            detail3.setSalesAmt(BigDecimalUtil.mul(detail3.getSalesQty(), detail3.getSalesPrice()));
                            detail3.setShopAmt(detail3.getSalesAmt());
                            detail.setSalesQty(tmpB);
                            detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                            detail.setShopAmt(detail.getSalesAmt());
                            mAdapter.getData().add(detail3);
                            amtPrice();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any line of this item was made the second-item special offer. GiftGoods then skips
     * gifts for it.
     */
    public boolean isSpecialofferfirstproduct(POS_Item pos_item) {
        boolean isSpecial = false;
        for (POS_SalesDetail detail : mAdapter.getData()) {
            if (pos_item.getId().equals(detail.getPOS_Item().getId()) && detail.isSpecialofferfirstproduct()) {
                isSpecial = true;
                break;
            }
        }
        return isSpecial;
    }

    /**
     * Frees quantity units of the item. The first matching line without item discount that enjoys
     * VIP prices is used. If it is larger and still at retail price, a free copy of quantity units
     * is split off. If it is not larger, the whole line becomes free and any shortfall goes to
     * searchAllData. Example: quantity 3 with a first line of 2 frees that line and passes 1 on.
     */
    public void AdapterUpdateData(POS_Item item, double quantity) {
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail detail : data) {
            if (item.getId().equals(detail.getPOS_Item().getId())) {
                if (detail.getDiscountAmt() <= 0) {
                    if (detail.getPOS_Item().getIsEnjoyVIPPrice() && quantity > 0) {
                        if (detail.getSalesQty() > quantity) {
                            if (detail.getSalesPrice() == detail.getRetailPrice()) {
                                detail.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), quantity));
                                detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                                POS_SalesDetail detail3 = Utils.modelAconvertoB(detail, POS_SalesDetail.class);
                                detail3.setId(SqlUtils.getUUID());
                                detail3.setSalesQty(quantity);
                                detail3.setSalesPrice(0);
                                detail3.setShopAmt(0);
                                detail3.setShopPrice(0);
                                detail3.setSalesAmt(0);
                                detail3.setTTLDiscAmt(BigDecimalUtil.mul(detail3.getRetailPrice(), detail3.getSalesQty()));
                                detail3.setFree(true);
                                detail3.setFreeGoods(true);
                                detail3.setDefine4("搭赠-赠送商品");
                                mAdapter.getData().add(detail3);
                                break;
                            }
                        } else {
                            // Lines already marked as gift are passed over so the count moves to
                            // the next line.
                            if (detail.isFree() && detail.isFreeGoods()) {
                                continue;
                            }
                            detail.setSalesPrice(0);
                            detail.setSalesAmt(0);
                            detail.setShopPrice(0);
                            detail.setShopAmt(0);
                            detail.setFree(true);
                            detail.setFreeGoods(true);
                            detail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
                            detail.setDefine4("搭赠-赠送商品");
                            if (quantity > detail.getSalesQty()) {
                                searchAllData(item, BigDecimalUtil.sub(quantity, detail.getSalesQty()));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Continues freeing subQty units across non-free lines of the item without item discount.
     * Fully used lines become free and reduce subQty. A larger line at retail price is split with
     * a free copy. Example: subQty 1 against a line of 3 leaves 2 paid and adds 1 free.
     */
    public void searchAllData(POS_Item item, double subQty) {
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail detail : data) {
            if (detail.getDiscountAmt() <= 0 && subQty > 0 && item.getId().equals(detail.getPOS_Item().getId()) && !detail.isFree()) {
                if (!(detail.getSalesQty() > subQty)) {
                    detail.setSalesPrice(0);
                    detail.setSalesAmt(0);
                    detail.setFree(true);
                    detail.setShopAmt(0);
                    detail.setShopPrice(0);
                    detail.setFreeGoods(true);
                    detail.setDefine4("搭赠-赠送商品");
                    detail.setTTLDiscAmt(BigDecimalUtil.mul(detail.getRetailPrice(), detail.getSalesQty()));
                    subQty = BigDecimalUtil.sub(subQty, detail.getSalesQty());
                } else {
                    if (detail.getSalesPrice() == detail.getRetailPrice()) {
                        detail.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), subQty));
                        detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesQty(), detail.getSalesPrice()));
                        POS_SalesDetail detail5 = Utils.modelAconvertoB(detail, POS_SalesDetail.class);
                        detail5.setId(SqlUtils.getUUID());
                        detail5.setSalesQty(subQty);
                        detail5.setSalesPrice(0);
                        detail5.setShopAmt(0);
                        detail5.setSalesAmt(0);
                        detail5.setShopPrice(0);
                        detail5.setFree(true);
                        detail5.setFreeGoods(true);
                        detail5.setTTLDiscAmt(BigDecimalUtil.mul(detail5.getRetailPrice(), detail5.getSalesQty()));
                        detail5.setDefine4("搭赠-赠送商品");
                        mAdapter.getData().add(detail5);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Undoes only lines marked both free and gift by the bundle logic, restoring retail price and
     * clearing their order discounts. Lines freed by giveAway set only the free flag, so they stay
     * free. Split lines are not joined back.
     */
    public void resetAdapterData() {
        List<POS_SalesDetail> data = mAdapter.getData();
        for (POS_SalesDetail item : data) {
            if (item.isFree() && item.isFreeGoods()) {
                item.setFree(false);
                item.setSalesPrice(item.getRetailPrice());
                item.setFreeGoods(false);
                item.setSalesAmt(BigDecimalUtil.mul(item.getSalesQty(), item.getSalesPrice()));
                item.setFullOrderTTLDiscAmt(0);
                item.setTTLDiscAmt(0);
                item.setDefine4("");
            }
            item.setIsfreeGoods(false);
        }
        mAdapter.notifyDataSetChanged();
        dzlist = new ArrayList<>();
    }

    /**
     * Returns the group's entries with isPurchase 0. GiftGoods treats these as the gifts and the
     * isPurchase 1 entries as the required purchases.
     */
    public List<POS_PromItem> queryPosPromBean(List<POS_PromItem> list, String groupId) {
        List<POS_PromItem> datas = new ArrayList<>();
        for (POS_PromItem item : list) {
            if (item.getGroupId().equals(groupId)) {
                if (item.getIsPurchase() == 0) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    /**
     * Runs only with a positive reduction and spreads it over the lines at checkout.
     */
    private void apportion(Full full) {
        if (full.totalFull > 0) {
            ReductItemType reductItemType = full.promH.getReductItemType();
            POS_SalesDetail tmpSalesDetail = null;
            double tmpTotalFull = 0;
            if (ReductItemType.ALL.compareTo(reductItemType) == 0) {
                // Whole-order reductions scale every non-free line that enjoys VIP prices. If the
                // markdowns do not sum to the reduction at two decimals, the first non-free line
                // absorbs the difference. Example: 10 spread as 3.33 × 3 leaves 0.01 for the first
                // line.
                List<POS_SalesDetail> salesDetails = mAdapter.getIsEnjoyVIPData();
                for (POS_SalesDetail datum : salesDetails) {
                    if (datum.isFree()) continue;
                    fullItem(full.rate, datum);
                    tmpTotalFull += datum.getFullMarkdownAmt();
                }
                if (tmpTotalFull != Double.parseDouble(Decimal.getTwoDecimals(full.totalFull))) {
                    for (POS_SalesDetail datum : salesDetails) {
                        if (datum.isFree()) continue;
                        tmpSalesDetail = datum;
                        break;
                    }
                    if (tmpSalesDetail != null) {
                        double difference = BigDecimalUtil.sub(full.totalFull, tmpTotalFull);
                        tmpSalesDetail.setFullMarkdownAmt(BigDecimalUtil.add(tmpSalesDetail.getFullMarkdownAmt(), difference));
                        tmpSalesDetail.setSalesAmt(BigDecimalUtil.sub(tmpSalesDetail.getSalesAmt(), difference));
                        // The absorbing line's price is re-derived as amount ÷ quantity, so the
                        // price may carry more than two decimals.
                        tmpSalesDetail.setSalesPrice(BigDecimalUtil.div(tmpSalesDetail.getSalesAmt(), tmpSalesDetail.getSalesQty()));
                    }
                }
            } else {
                // Other types touch only lines listed in the promotion, and the difference lands
                // on the last matched line. A line with no id for the type is skipped.
                String t;
                List<POS_SalesDetail> salesDetails = mAdapter.getIsEnjoyVIPData();
                for (POS_SalesDetail detail : salesDetails) {
                    t = null;
                    if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                        t = detail.getItemId();
                    } else if (ReductItemType.BRAND.compareTo(reductItemType) == 0) {
                        t = detail.getBrandId();
                    } else if (ReductItemType.CATEGORY.compareTo(reductItemType) == 0) {
                        t = detail.getCategoryId();
                    }
                    if (t == null) continue;
                    List<POS_PromItem> valid;
                    // The valid list is read again for each line. SKU uses its own query and brand
                    // and category share getValidPromId.
                    if (ReductItemType.SKU.compareTo(reductItemType) == 0) {
                        valid = new POS_PromItemRead().getValidSkuPromId(full.promH.getId());
                    } else {
                        valid = new POS_PromItemRead().getValidPromId(full.promH.getId());
                    }
                    for (POS_PromItem promItem : valid) {
                        if (promItem.getItemId().equals(t)) {
                            fullItem(full.rate, detail);
                            // 按单精度累加
                            tmpTotalFull = (float) (tmpTotalFull + detail.getFullMarkdownAmt());
                            tmpSalesDetail = detail;
                            break;
                        }
                    }
                }
                if (tmpTotalFull != full.totalFull) {
                    if (tmpSalesDetail != null) {
                        double difference = BigDecimalUtil.sub(full.totalFull, tmpTotalFull);
                        tmpSalesDetail.setFullMarkdownAmt(BigDecimalUtil.add(tmpSalesDetail.getFullMarkdownAmt(), difference));
                        tmpSalesDetail.setSalesAmt(BigDecimalUtil.sub(tmpSalesDetail.getSalesAmt(), difference));
                        tmpSalesDetail.setSalesPrice(BigDecimalUtil.div(tmpSalesDetail.getSalesAmt(), tmpSalesDetail.getSalesQty()));
                    }
                }
            }
        }
    }

    /**
     * True while at least one line is in the cart.
     */
    public boolean hasData() {
        return mAdapter.getData().size() != 0;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * This menu opens from the checkout button when the cart is empty. Item 1 is retail sale, 2 is
     * return (with the permission; it clears the customer) and 3 is wholesale. Status is written
     * from the SalesType names. The main menu is then synced to the type.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                mSalesH.setSalesType(SalesType.S);
                mSalesH.setSaleStatus(SalesType.S.name());
                break;
            case 2:
                if (C.posStaff.isPERMISSION无单退货()) {
                    mSalesH.setSalesType(SalesType.R);
                    mSalesH.setSaleStatus(SalesType.S.name());
                    mSalesH.setPOS_Customer(null);
                    vips(null);
                }
                break;
            case 3:
                mSalesH.setSalesType(SalesType.W);
                mSalesH.setSaleStatus(SalesType.W.name());
                break;
        }
        recover();
        mainActivity.mainMenuFragment.selectType(mSalesH.getSalesType());
        return super.onContextItemSelected(item);
    }

    /**
     * Refused while any line exists. A return without the permission gives false with no message.
     * A permitted return clears the customer and uses status S.
     */
    public boolean selectType(SalesType type) {//收银模式
        if (mAdapter.getItemCount() > 0) {
            T.showShort("当前销售单未完成，不允许操作!");
            return false;
        }
        if (type == SalesType.R) {
            if (C.posStaff.isPERMISSION无单退货()) {
                mSalesH.setPOS_Customer(null);
                vips(null);
                mSalesH.setSalesType(type);
                mSalesH.setSaleStatus(SalesType.S.name());
                recover();
                return true;
            }
            return false;
        }
        mSalesH.setSalesType(type);
        mSalesH.setSaleStatus(type.name());
        recover();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterReceiver();
        unregisterForContextMenu(mBtn_ok);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        registerForContextMenu(mBtn_ok);
    }

    /**
     * An empty cart opens the mode context menu instead of paying. Otherwise the display shows the
     * payable total, the item panel is swapped for the gathering panel, and that panel gets the
     * header, the live line list and the current reduction.
     */
    protected void submit() {//结算
        if (mAdapter.getData().size() == 0) {
            mBtn_ok.showContextMenu();
        } else {
            //更新客显信息
            C.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    String substring = mTv_price.getText().toString().substring(1);
                    C.guestShow.pay(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
                }
            });
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(mainActivity.mainItemFragment);
            transaction.show(mainActivity.mGatheringFragment);
            transaction.commit();
            mainActivity.mGatheringFragment.refresh(mSalesH, mAdapter.getData(), mfull);
        }
    }

    //按收银模式刷新按钮和模式名称
    public void recover() {
        // Combinations not listed here, such as status S with type W, leave the button and label
        // as they were. The gathering fragment is told the header's mode every time.
        if (mSalesH.getSaleStatus().equals(SaleStatus.S.name())) {
            if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
                mBtn_ok.setText("结算");
                mBtn_ok.setBackgroundResource(R.drawable.selector_orange_red);
                saleModeName.setText("零售-销售");
            } else if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                mBtn_ok.setText("退款");
                mBtn_ok.setBackgroundResource(R.drawable.selector_btn_red);
                saleModeName.setText("零售-无单退货");
            }
        } else if (mSalesH.getSaleStatus().equals(SaleStatus.W.name())) {
            if (mSalesH.getSalesType().compareTo(SalesType.W) == 0) {
                mBtn_ok.setText("批发");
                mBtn_ok.setBackgroundResource(R.drawable.selector_btn_blue);
                saleModeName.setText("批发-销售");
            } else if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                mBtn_ok.setText("退款");
                mBtn_ok.setBackgroundResource(R.drawable.selector_btn_red);
                saleModeName.setText("批发-无单退货");
            }
        }
        mainActivity.mGatheringFragment.salesType(mSalesH);
    }

    /**
     * 折扣
     */
    public boolean discount(int discount) {
        if (mAdapter.discount(discount)) {
            amtPrice();
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation first. On confirm the scale weight and lines are cleared, a new header
     * keeps the sales type, the customer view takes whatever customer the new header carries, and
     * the display shows 0.00.
     */
    public void cancelAll() {
        if (mAdapter.getData().size() > 0) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否删除全部商品？", "确定", "取消");
            dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    WeightFragment.LAST_WEIGHT = 0;
                    mAdapter.clearData();
                    mSalesH = new POS_SalesH(mSalesH.getSalesType());
                    mSalesH.setSaleStatus(mSalesH.getStatus());
                    setPOS_CustomerView(mSalesH.getPos_Customer());
                    amtPrice();
                    dialog.dismiss();
                    //更新客显信息
                    String substring = mTv_price.getText().toString().substring(1);
                    if (Sp.isUnitWayGuestShow()) {
                        C.guestShow.unit("0.00");
                    } else {
                        C.guestShow.total("0.00");
                    }
                }
            }).show();
        }
    }

    /**
     * An empty cart fetches a hung order; otherwise the current cart is hung. The fetch callback
     * passes lines, sales type name, status ("S", otherwise wholesale), customer or null, and the
     * order key for the slip.
     */
    public void entryOrders() {
        WeightFragment.LAST_WEIGHT = 0;
        if (mAdapter.getData().size() == 0) {//获取挂单
            final EntryOrdersFragment fragment = new EntryOrdersFragment();
            fragment.setFetchListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... value) {
                    final ArrayList<POS_SalesDetail> details = (ArrayList<POS_SalesDetail>) value[0];
                    if (details.size() > 0) {
                        // Modes are restored before the lines so recover and amtPrice price the
                        // fetched cart under its original mode. The last line is selected.
                        salesType = SalesType.valueOf(value[1].toString());
                        saleStatus = value[2].toString().equals("S") ? SaleStatus.S : SaleStatus.W;
                        mSalesH.setSalesType(salesType);
                        setSalesType(salesType);
                        setSaleStatus(saleStatus);
                        mSalesH.setSaleStatus(saleStatus == SaleStatus.S ? "S" : "W");

                        mAdapter.getData().clear();
                        mAdapter.getData().addAll(details);
                        mAdapter.notifyDataSetChanged();
                        int i = mAdapter.getData().size() - 1;
                        mAdapter.setSelectedAndNotifyItemChanged(i);
                        if (value[3] != null) {
                            mSalesH.setPOS_Customer((POS_Customer) value[3]);
                            setPOS_CustomerView(mSalesH.getPos_Customer());
                        }
                        recover();
                        amtPrice();
                        C.threadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                //更新客显信息
                                String substring = mTv_price.getText().toString().substring(1);
                                C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
                            }
                        });
                        //取单后并开启了打印取单小票
                        if (SPUtils.getBooleanTag("openPrintTakeOrder", false)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String  key= (String) value[4];
                                    PrintUtils.printHangingTakeOrder(key, details, mSalesH.getPos_Customer(), 1);
                                }
                            }).start();
                        }
                    }
                }
            });
            fragment.show(getFragmentManager(), null);
        } else {//挂单
            Log.e("mSalesH", "mSalesH:" + mSalesH.toString());
            // The key is time_type_status_customerId, with a space instead of the id when there is
            // no customer. Status comes from the static field.
            List<Map<String, ArrayList<POS_SalesDetail>>> hashMapList = Sp.getEntryOrders();
            HashMap<String, ArrayList<POS_SalesDetail>> map = new HashMap<>();
            final StringBuilder key = new StringBuilder();
            key.append(System.currentTimeMillis() + "");
            key.append("_");
            key.append(mSalesH.getSalesType().name());
            key.append("_");
            key.append(saleStatus.name());
            key.append("_");
            if (mSalesH.getPos_Customer() != null) {
                key.append(mSalesH.getPos_Customer().getId());
                POS_CustGrade pos_custGrade = mSalesH.getPos_Customer().getPOS_CustGrade();
                // When the header's grade id is not found locally, the customer's grade object is
                // inserted into the local grade table.
                POS_CustGrade custGrade = new POS_CustGradeRead().id(mSalesH.getCustGradeId());
                if (custGrade == null) {
                    new POS_CustGradeWrite().insert(pos_custGrade);
                }
            } else {
                key.append(" ");
            }
            // Printing runs on a separate thread and uses dataArray, a copy taken before the cart
            // is cleared.
            final ArrayList<POS_SalesDetail> dataArray = new ArrayList<>();
            dataArray.addAll(mAdapter.getData());
            map.put(key.toString(), (ArrayList<POS_SalesDetail>) mAdapter.getData());
            hashMapList.add(map);
            Sp.setEntryOrders(hashMapList);
            if (SPUtils.getBooleanTag("openPrintHangingOrder", false)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtils.printHangingTakeOrder(key.toString(), dataArray, mSalesH.getPos_Customer(), 0);
                    }
                }).start();
            }
            mAdapter.clearData();
            // The new header uses the field sales type and static status, so the same mode
            // continues after hanging.
            mSalesH = new POS_SalesH(salesType);
            mSalesH.setSaleStatus(saleStatus.name());
            setPOS_CustomerView(mSalesH.getPos_Customer());
            amtPrice();
            T.showShort("挂单成功");
            //更新客显信息
            if (Sp.isUnitWayGuestShow()) {
                C.guestShow.unit("0.00");
            } else {
                C.guestShow.total("0.00");
            }
        }
    }

    /**
     * Sets the customer and lets the adapter reprice every line for it (null removes member
     * pricing). Totals are then recomputed. The display shows the last line's price in unit mode,
     * or the total.
     */
    public void vips(POS_Customer c) {
        setPOS_CustomerView(c);
        mAdapter.vips(c);
        amtPrice();
        //更新客显信息
        if (mAdapter.getData().size() > 0) {
            String substring = mTv_price.getText().toString().substring(1);
            if (Sp.isUnitWayGuestShow()) {
                C.guestShow.unit(MyDecimal.getMoney(mAdapter.getData().get(mAdapter.getData().size() - 1).getSalesPrice()));
            } else {
                C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
            }
        }
    }

    /**
     * Writes the customer into the header and posts a POS_CustomerEvent, even for null. It keeps
     * pos_customer, which GiftGoods uses to reapply VIP prices, and notifies the listener.
     */
    private void setPOS_CustomerView(final POS_Customer c) {
        mSalesH.setPOS_Customer(c);
        POS_CustomerEvent event = new POS_CustomerEvent(c);
        EventBus.getDefault().post(event);
        if (c != null) {
            pos_customer = c;
            mTv_code_name.setText(c.getCustCode() + "(" + c.getCustName() + ")");
            mTv_mobile.setText(c.getCustMobile());
            mTv_TTLPoints.setText(c.getPos_custPointBalance().getTTLPoints() + "");
            mTv_TTLRecharge.setText(Decimal.getTwoDecimals(c.getPos_custPointBalance().getTTLRecharge()));
        } else {
            mTv_code_name.setText("");
            mTv_mobile.setText("");
            mTv_TTLPoints.setText("");
            mTv_TTLRecharge.setText("");
            pos_customer = null;
        }
        if (vipCheckedListener != null)
            vipCheckedListener.onChecked(c);
    }

    /**
     * With a customer on the sale, the detail dialog opens. A customer with flag true is applied.
     * With flag false it is reapplied only if it equals the current one. Any other value clears
     * the customer. Without a customer, the search opens instead.
     */
    public void vip() {
        if (mSalesH.getPos_Customer() != null) {
            VIPDialogFragment fragment = VIPDialogFragment
                    .newInstance(mSalesH.getPos_Customer(), true);
            fragment.show(getFragmentManager(), null);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... value) {
                    if (value[0] instanceof POS_Customer) {
                        POS_Customer c = (POS_Customer) value[0];
                        if ((Boolean) value[1]) {
                            vips((POS_Customer) value[0]);
                        } else if (c.equals(mSalesH.getPos_Customer())) {
                            vips(c);
                        }
                        if (vipCheckedListener != null)
                            vipCheckedListener.onChecked(c);
                    } else {
                        vips(null);
                        if (vipCheckedListener != null)
                            vipCheckedListener.onChecked(null);
                    }
                }
            });
        } else {
            vipSearch();
        }
    }

    public void giveAway() {//商品赠送
        // Same cloud-edition permission gate as the unbarcoded item add, here for the gift
        // permission.
        if (C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))
                && !C.posStaff.isPERMISSION商品赠送()) {
            new CommonConfirmDialog(getContext(), "您无【商品赠送】权限，不能进行【赠送】操作！", "确定").setClickLisener(null).show();
            return;
        }
        salesDetail = mAdapter.getSelectedItem();
        if (salesDetail != null && salesDetail.getPOS_Item() != null) {
            if (salesDetail.getPOS_Item().getIsFree()) {
                // Every line with the selected line's item becomes free at zero price and amount.
                // Only the free flag is set, so resetAdapterData leaves these lines free, and
                // GiftGoods keeps them at zero when no reduction applies.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (salesDetail.getPOS_Item().getId().equals(mAdapter.getData().get(i).getPOS_Item().getId())
                            && salesDetail.getItemId().equals(mAdapter.getData().get(i).getItemId())) {
                        mAdapter.getData().get(i).setFree(true);
                        mAdapter.getData().get(i).setSalesAmt(0);
                        mAdapter.getData().get(i).setSalesPrice(0);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (!salesDetail.getPOS_Item().getIsFree()) {
                T.showShort("此商品不允许赠送");
            }
            amtPrice();
        }
    }

    /**
     * Special-offer lines cannot be repriced. Setting the price back to retail clears the
     * changed-price flag.
     */
    public boolean changePrice(int index, POS_SalesDetail salesDetail, double newPrice) {
        if (salesDetail == null) return false;
        if (salesDetail.isSpecialOffer()) return false;
        salesDetail.setSalesPrice(newPrice);
        salesDetail.setShopPrice(newPrice);
        if (newPrice == salesDetail.getRetailPrice()) {
            salesDetail.setChangeprice(false);
        } else {
            salesDetail.setChangeprice(true);
        }
        //折扣和改价不能同时存在
        discountAndChangePrice(index, salesDetail);
        return true;
    }

    /**
     * A paid line records (retail − price) × quantity as single discount, e.g. retail 10, new
     * price 8, quantity 3 gives 6. A free line records full retail value instead. VIP, item and
     * summed single discounts are zeroed so only this one discount remains.
     */
    private void discountAndChangePrice(int index, POS_SalesDetail salesDetail) {
        if (!salesDetail.isFree())
            salesDetail.setSingleDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.sub(salesDetail.getRetailPrice(), salesDetail.getSalesPrice()), salesDetail.getSalesQty()));
        else
            salesDetail.setTTLDiscAmt(BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
        double i = BigDecimalUtil.mul(salesDetail.getSalesQty(), salesDetail.getSalesPrice());
        salesDetail.setSalesAmt(i);
        salesDetail.setShopAmt(i);
        salesDetail.setVIPDiscAmt(0);
        salesDetail.setSingleTTLDiscAmt(0);
        salesDetail.setDiscountAmt(0);
    }

    /**
     * Search list, then detail dialog. Choosing in the detail dialog first dismisses the search
     * list and then applies the same rules as vip.
     */
    public void vipSearch() {
        final VIPSearchListFragment fragment = VIPSearchListFragment.newInstance();
        fragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... value) {
                VIPDialogFragment f = VIPDialogFragment
                        .newInstance((POS_Customer) value[0], false);
                f.show(getFragmentManager(), null);
                f.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        fragment.dismiss();
                        if (value[0] instanceof POS_Customer) {
                            POS_Customer c = (POS_Customer) value[0];
                            if ((Boolean) value[1]) {
                                vips((POS_Customer) value[0]);
                            } else if (c.equals(mSalesH.getPos_Customer())) {
                                vips(c);
                            }
                            if (vipCheckedListener != null)
                                vipCheckedListener.onChecked(c);
                        } else {
                            vips(null);
                            if (vipCheckedListener != null)
                                vipCheckedListener.onChecked(null);
                        }
                    }
                });
            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    /**
     * Shift handover is refused while any line remains, with a message that depends on whether the
     * open cart is a return.
     */
    public boolean handover() {
        if (mAdapter.getData().size() > 0) {
            if (SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
                T.showShort("当前销售未完成，不允许交班");
            } else {
                T.showShort("当前退货未完成，不允许交班");
            }
            return false;
        }
        return true;
    }

    public void amtPrice() {
        amtPrice("");
    }

    /**
     * changeAmt is non-empty only after a payment, when success passes the change for the event.
     */
    public void amtPrice(String changeAmt) {
        GiftGoods();
        double ttlSales = 0;
        double ttlRetailAmt = 0;
        double otherDiscAmt = 0;
        double vipDiscAmt = 0;
        double singleDiscAmt = 0;
        double vipAmt = 0;
        int qty = 0;
        // Lines with measure flag Z count 1 each, and others add their quantity with the running
        // total truncated to int. Example: 1 piece plus a 2.5 line of another flag shows 3.
        for (POS_SalesDetail salesDetail : mAdapter.getData()) {
            if (salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                qty++;
            } else {
                qty = (int) (qty + salesDetail.getSalesQty());
            }
            otherDiscAmt = BigDecimalUtil.add(otherDiscAmt, salesDetail.getSingleDiscAmt());
            vipDiscAmt = BigDecimalUtil.add(vipDiscAmt, salesDetail.getVIPDiscAmt());
            singleDiscAmt = BigDecimalUtil.add(singleDiscAmt, salesDetail.getDiscountAmt());//单品折扣，原价折扣后直接计算
            ttlSales = BigDecimalUtil.add(ttlSales, salesDetail.getSalesAmt());
            if (salesDetail.getPOS_Item() != null && salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) {
                vipAmt = BigDecimalUtil.add(vipAmt, salesDetail.getSalesAmt());
            }
            // Stock in/out uses purchase price for the retail total and other types use retail
            // price. The field salesType chooses, not the header.
            if (salesType.compareTo(SalesType.IN) == 0 || salesType.compareTo(SalesType.OUT) == 0) {
                ttlRetailAmt = BigDecimalUtil.add(ttlRetailAmt, BigDecimalUtil.mul(salesDetail.getPOS_Item().getPurchasePrice(), salesDetail.getSalesQty()));
            } else {
                ttlRetailAmt = BigDecimalUtil.add(ttlRetailAmt, BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
            }
        }
        mSalesH.setRetailAmt(Math.abs(ttlRetailAmt));
        // Only wholesale and return headers get their amount here. Retail headers get it from
        // fullProm inside GiftGoods.
        if (mSalesH.getSalesType().compareTo(SalesType.W) == 0 || mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            double salesAmt = Double.parseDouble(MyDecimal.getMoney(ttlSales));
            mSalesH.setSalesAmt(salesAmt);
        }
        double ttl = BigDecimalUtil.add(BigDecimalUtil.add(otherDiscAmt, vipDiscAmt), singleDiscAmt);
        mSalesH.setSingleTTLDiscAmt(ttl);
        mSalesH.setIsEnjoyVIPAmt(vipAmt);
        mBiv_qty.showBadge(String.valueOf(qty));
        mTv_price.setText(C.currency + MyDecimal.getMoney(ttlSales));
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            mBtn_ok.setText("结算");
        } else if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            mBtn_ok.setText("退款");
        } else {
            mBtn_ok.setText("批发");
        }
        // Listeners get the live line list. The gathering fragment drops its coupons and is
        // refreshed with the new totals.
        OrderDifferentEvent event = new OrderDifferentEvent(mAdapter.getData());
        if (!TextUtils.isEmpty(changeAmt)) {
            event.setDueIn(changeAmt);
        }
        EventBus.getDefault().post(event);
        mainActivity.mGatheringFragment.clearCouponList();
        mainActivity.mGatheringFragment.refresh(mSalesH, mAdapter.getData(), mfull);
    }

    public void GiftGoods() {
        // Gift lines are undone first so every recompute starts from plain lines. Non-retail sales
        // stop here, so fullProm does not run for them.
        resetAdapterData();
        if (mSalesH.getSalesType().compareTo(SalesType.S) != 0) {
            return;
        }
        List<POS_PromItem> list = new ArrayList<>();
        mfull = new Full();
        double vipAmt = 0;
        double retailAmt = 0;
        List<POS_SalesDetail> salesDetailList = mAdapter.getData();
        for (POS_SalesDetail salesDetail : salesDetailList) {
            vipAmt = BigDecimalUtil.add(vipAmt, salesDetail.getSalesAmt());
            if (salesDetail.getPOS_Item() == null ||
                    salesDetail.getDiscountAmt() > 0 ||
                    salesDetail.getVIPDiscAmt() > 0 ||
                    salesDetail.isChangeprice() ||
                    salesDetail.isSpecialofferfirstproduct()) continue;
            retailAmt = BigDecimalUtil.add(retailAmt, BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
        }
        // Same selection as fullProm: the first promotion with a positive reduction, replaced only
        // by one with a higher threshold.
        List<POS_PromH> discountFulls = posPromHRead.getDiscountFulls();
        double[] tmpFullss;
        for (POS_PromH full : discountFulls) {
            tmpFullss = getTotalFull(full, retailAmt);
            if (mfull.promH == null) {
                if (mfull.totalFull <= 0 && tmpFullss[0] > 0) {
                    mfull.totalFull = tmpFullss[0];
                    mfull.rate = tmpFullss[1];
                    mfull.promH = full;
                }
            } else {
                if (full.getFullAmount() > mfull.promH.getFullAmount() && tmpFullss[0] > 0) {
                    mfull.totalFull = tmpFullss[0];
                    mfull.rate = tmpFullss[1];
                    mfull.promH = full;
                }
            }
        }//找出满折
        // With a reduction, VIP discounts are dropped so the reduction works on retail prices.
        if (mfull.totalFull > 0) {//有满减促销
            for (POS_SalesDetail salesDetail : mAdapter.getData()) {//原价
                if (salesDetail.getVIPDiscAmt() > 0) {
                    salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                    salesDetail.setVIPDiscAmt(0);
                    salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getSalesPrice(), salesDetail.getSalesQty()));
                }
            }
        } else {
            // Without a reduction, single discounts are removed, customer VIP pricing is
            // reapplied, and free lines are forced back to zero.
            for (POS_SalesDetail salesDetail : mAdapter.getData()) {
                if (salesDetail.getSingleDiscAmt() > 0) {
                    if (!salesDetail.isChangeprice() && !salesDetail.isSpecialOffer()) {
                        salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                        salesDetail.setSalesAmt(BigDecimalUtil.mul(salesDetail.getRetailPrice(), salesDetail.getSalesQty()));
                        salesDetail.setSingleDiscAmt(0);
                    }
                }
                if (pos_customer != null) {
                    if (!salesDetail.isChangeprice() && !salesDetail.isSpecialOffer() && salesDetail.getPOS_Item() != null) {
                        salesDetail.setSalesPrice(salesDetail.getRetailPrice());
                        mAdapter.vip(pos_customer, salesDetail);
                    }
                }
                if (salesDetail.isFree()) {
                    salesDetail.setSalesAmt(0);
                    salesDetail.setSalesPrice(0);
                    salesDetail.setVIPDiscAmt(0);
                    salesDetail.setSingleDiscAmt(0);
                }
            }
        }
        //查询搭赠活动
        List<POS_PromH> dzFulls = posPromHRead.getDZFulls();
        // Bundle promotions are tried in descending promotion-code text order, which decides which
        // promotion claims an item first.
        Collections.sort(dzFulls, new Comparator<POS_PromH>() { // 按活动编码倒序
            @Override
            public int compare(POS_PromH o1, POS_PromH o2) {
                return o2.getPromCode().compareTo(o1.getPromCode());
            }
        });
        // Bundle gifts are computed only when no full reduction applies; otherwise gift lines stay
        // reset.
        if (mfull.totalFull <= 0) {
            List<POS_PromItem> promItemList;
            List<POS_PromItem> promCodeDatas;
            for (POS_PromH promH : dzFulls) {//没有满减就搭赠
                // Only purchase entries (isPurchase 1) with gift minimum price 0 form the
                // requirements.
                promCodeDatas = new POS_PromItemRead().getPromId(promH.getId());
                promItemList = new ArrayList<>();
                for (POS_PromItem promCodeData : promCodeDatas) {
                    if (promCodeData.getGiftMinPrice() == 0 && promCodeData.getIsPurchase() == 1) {
                        promItemList.add(promCodeData);
                    }
                }
                // Collections.sort is stable, so after the second sort by group name the entries
                // in each group keep the descending order of their value text from the first sort.
                Collections.sort(promItemList, new Comparator<POS_PromItem>() {
                    @Override
                    public int compare(POS_PromItem o1, POS_PromItem o2) {
                        return String.valueOf(o2.getItemValue()).compareTo(String.valueOf(o1.getItemValue()));//大在前，小在后
                    }
                });
                Collections.sort(promItemList, new Comparator<POS_PromItem>() {
                    @Override
                    public int compare(POS_PromItem o1, POS_PromItem o2) {
                        return String.valueOf(o2.getGroupName()).compareTo(String.valueOf(o1.getGroupName()));//大在前，小在后
                    }
                });
                Map<String, List<POS_PromItem>> map = new HashMap<>();
                for (POS_PromItem promItem : promItemList) {//按组名分组
                    String groupName = promItem.getGroupName();
                    if (map.containsKey(groupName)) {
                        map.get(groupName).add(promItem);
                    } else {
                        List<POS_PromItem> posPromItems = new ArrayList<>();
                        posPromItems.add(promItem);
                        map.put(groupName, posPromItems);
                    }
                }
                /*搭赠计算*/
                if (map.size() > 0) {//是否有搭赠分组
                    List<POS_PromItem> posPromItems;//赠品列表
                    List<POS_PromItem> ttl = new ArrayList<>();//已赠送的赠品
                    // Each group needs every purchase entry met. sum starts at the entry count and
                    // drops for each met entry. arr keeps each entry's multiple, qty ÷ required,
                    // truncated. Example: A×2 and B×1 with A 5 and B 2 in the cart gives multiples
                    // 2 and 2.
                    for (Map.Entry<String, List<POS_PromItem>> stringListEntry : map.entrySet()) {
                        List<POS_PromItem> values = stringListEntry.getValue();
                        Integer[] arr = new Integer[values.size()];
                        double qty;
                        int sum = arr.length;
                        int idx = 0;
                        if (values != null) {
                            if (values.size() > 0) {
                                for (POS_PromItem value : values) {
                                    qty = 0;//搭赠商品必须满足所有，才能进行优惠，所以只要有个不满足就退出
                                    // Only lines that are not discounted, not free and enjoy VIP
                                    // prices count toward the requirement.
                                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                                        if (mAdapter.getData().get(i).getPOS_Item().getId().equals(value.getItemId())
                                                && mAdapter.getData().get(i).getDiscountAmt() <= 0
                                                && !mAdapter.getData().get(i).isFree()
                                                && mAdapter.getData().get(i).getPOS_Item().getIsEnjoyVIPPrice()) {
                                            qty = BigDecimalUtil.add(qty, mAdapter.getData().get(i).getSalesQty());
                                        }
                                    }
                                    if (dzlist.contains(values)) {
                                        dzlist.remove(values);
                                    }
                                    double ty = 0;
                                    for (POS_PromItem promItem : dzlist) {
                                        if (promItem.getItemId().equals(value.getItemId()) && !promItem.getPromId().equals(value.getPromId())) {// 同种商品 并且 不是同一种活动的
                                            ty = BigDecimalUtil.add(ty, promItem.getItemValue());
                                        }
                                    }
                                    // If the item was already credited to a different promotion,
                                    // this group is abandoned. sum then stays above 0, so no gift
                                    // is given.
                                    if (ty > 0) {//该商品已参与其他搭赠活动
                                        break;
                                    }
                                    if (qty >= value.getItemValue()) {
                                        sum--;//为0说明所有商品都满足购买数量
                                    }
                                    arr[idx] = (int) BigDecimalUtil.div(qty, value.getItemValue());
                                    idx++;
                                }
                                // The smallest multiple is how many times the bundle is earned.
                                // Example: multiples 2 and 3 give 2.
                                if (sum == 0) {
                                    int AllPosPromItem = (int) Collections.min(Arrays.asList(arr));//取最小倍数
                                    posPromItems = queryPosPromBean(promCodeDatas, values.get(0).getGroupId());
                                    if (isContainsFreeGoods(posPromItems)) {
                                        dzlist.addAll(values);
                                    }
                                    // Every gift entry gets the multiple as its count. A
                                    // special-offer-first line of the item stops the remaining
                                    // gifts of this group.
                                    for (POS_PromItem posPromItem : posPromItems) {
                                        POS_Item pos_item = new POS_ItemRead().getId(posPromItem.getItemId());// 获取组套内商品
                                        posPromItem.setCount(AllPosPromItem);
                                        if (isSpecialofferfirstproduct(pos_item)) {
                                            break;
                                        }
                                        POS_PromItem promItem = iscontainsItemId(pos_item, values);// 赠品是否也在购买组中
                                        if (ContainsFreeGood(posPromItem)) {// 订单中是否有可赠送的该商品
                                            // A gift that is also a purchase item splits the same
                                            // item's lines into paid and free units. Otherwise
                                            // value × multiple units are freed, less what was
                                            // already given for the same promotion and item.
                                            // Example: value 1, multiple 2, none given frees 2
                                            // units.
                                            if (promItem != null) {
                                                modelAconvertoBData(promItem.getItemValue(), pos_item, posPromItem.getItemValue());
                                            } else {
                                                double itemValue = 0;
                                                int count = 0;
                                                if (ttl.size() > 0) {
                                                    for (POS_PromItem item : ttl) {
                                                        if (item.getPromId().equals(posPromItem.getPromId())
                                                                && item.getItemId().equals(posPromItem.getItemId())) {
                                                            itemValue = item.getItemValue();
                                                            count = item.getCount();
                                                        }
                                                    }
                                                }
                                                double result = BigDecimalUtil.sub(BigDecimalUtil.mul(posPromItem.getItemValue(),
                                                        AllPosPromItem), BigDecimalUtil.mul(itemValue, count));
                                                AdapterUpdateData(pos_item, result);
                                                ttl.add(posPromItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            resetAdapterData();
        }
        if (list == null && list.size() == 0) {//是否有搭赠
            resetAdapterData();
        }
        // fullProm runs last, so it sees the gift lines and the prices set above.
        fullProm();
        mAdapter.notifyDataSetChanged();
    }

    public boolean isSelected() {
        return mAdapter.isSelected();
    }

    public boolean isSpecialOffer() {
        POS_SalesDetail salesDetail = mAdapter.getSelectedItem();
        if (salesDetail != null) {
            return salesDetail.isSpecialOffer();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isHidden()) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                submit();
                return true;
            case KeyEvent.KEYCODE_MOVE_HOME:
                View view = new View(getContext());
                view.setId(R.id.changePrice);
                mAdapter.onClick(view);
                return true;
            case KeyEvent.KEYCODE_F11:
                mCancelAll.performClick();
                return true;
            case KeyEvent.KEYCODE_F12:
                mEntryOrders.performClick();
                return true;
            case KeyEvent.KEYCODE_F9:
                mgiveAway.performClick();
                return true;
            case KeyEvent.KEYCODE_F10:
                if (SalesType.R.compareTo(mSalesH.getSalesType()) != 0)
                    mLl_info.performClick();
                return true;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                View view1;
                if (event.getScanCode() == 111) {
                    view1 = new View(getContext());
                    view1.setId(R.id.deleteItem);
                    mAdapter.onClick(view1);
                    return true;
                } else {
                    return false;
                }
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                View view2 = new View(getContext());
                view2.setId(R.id.plusQuantity);
                mAdapter.onClick(view2);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                View view3 = new View(getContext());
                view3.setId(R.id.subtractQuantity);
                mAdapter.onClick(view3);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                View view4 = new View(getContext());
                view4.setId(R.id.modifyQuantity);
                mAdapter.onClick(view4);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                View view5 = new View(getContext());
                view5.setId(R.id.discount);
                mAdapter.onClick(view5);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 自动上传更新操作
     */
    private void updateDataIfAuto() {
        //网络操作 线程池
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (C.isYun && Sp.getUploadNow()) {
                    new UploadDataUtils(getContext()) {
                        @Override
                        public boolean isAutoUpload() {
                            return false;
                        }
                    }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onProgressUpdate(int status, final List<TableBean> list, final String result) {
                            StringBuffer sb = new StringBuffer();
                            for (TableBean bean : list) {
                                sb.insert(0, "状态：" + (status == 1 ? "成功" : "失败") + "; 同步数量：" + bean.getDataList().size() + "; 表：" + bean.getTableName() + "; " + result + "\n");
                            }
                            L.d(sb.toString());
                        }

                        @Override
                        public void onPostExecute(boolean loginSuccess) {

                        }

                        @Override
                        public void onLoginFail(OkHttpException e) {
                            T.showShort("登录失败:" + e.getEmsg());
                        }
                    }).executeUpdate();
                }
            }
        });
    }


    /**
     * 结果码为551时，将返回的数据作为本地广播转发
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == WeightFragment.RESULT_OK) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(data);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_buy_list_main;
    }

    /**
     * Shown again: the gathering fragment gets the current header and lines. Hidden: the display
     * gets the label total without its prefix.
     */
    @Override
    public void nHiddenChanged(boolean hidden) {
        if (!hidden) {
            mainActivity.mGatheringFragment.refresh(mSalesH, mAdapter.getData(), mfull);
        } else {
            C.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    //更新客显信息
                    String substring = mTv_price.getText().toString().substring(1);
                    C.guestShow.total(substring);
                }
            });
        }
    }

    @Override
    public void onSubmit(POS_SalesH posSalesH, HashMap<String, POS_SalesPay> salesPayMap, boolean isReceiptPrinter, POS_Staff posStaff, Full full, String PayName) {
        if (!isLock && mAdapter.getItemCount() > 0) {
            isLock = true;
            mActivity.showProgressDialog();
            List<POS_SalesDetail> originDetails = U.deepCopyList(mAdapter.getData());
            //将满减、整单优惠和抹零分摊到明细
            if (mSalesH.getSalesType().compareTo(SalesType.R) != 0) {
                if (posSalesH.getFullMarkdownAmt() > 0) {
                    apportion(full);
                }
                double disc2 = posSalesH.getTTLDiscAmt();
                if (disc2 > 0) {
                    List<POS_SalesDetail> isEnjoyVIPData = mAdapter.getIsEnjoyVIPData();
                    Collections.sort(isEnjoyVIPData, new Comparator<POS_SalesDetail>() {
                        public int compare(POS_SalesDetail o1, POS_SalesDetail o2) {
                            double r = o1.getSalesAmt() - o2.getSalesAmt();
                            if (r > 0) return -1;
                            if (r == 0) return 0;
                            return 1;
                        }
                    });
                    double disc = BigDecimalUtil.div(BigDecimalUtil.sub(posSalesH.getIsEnjoyVIPAmt(),
                            BigDecimalUtil.add(disc2, posSalesH.getFullMarkdownAmt())), BigDecimalUtil.sub(posSalesH.getIsEnjoyVIPAmt(), posSalesH.getFullMarkdownAmt()));
                    int size = mAdapter.getIsEnjoyVIPData().size();
                    POS_SalesDetail data;
                    double lastAllDisc = 0;
                    for (int i = 0; i < size; i++) {
                        data = mAdapter.getIsEnjoyVIPData().get(i);
                        double salesTtlDisc = BigDecimalUtil.div(data.getSalesAmt(), BigDecimalUtil.sub(posSalesH.getIsEnjoyVIPAmt(), posSalesH.getFullMarkdownAmt()));
                        Double arg1 = salesTtlDisc;
                        Double arg2 = disc2;
                        String ttlDivDis = Utils.getContent(BigDecimalUtil.safeMultiply(arg1, arg2, 1));
                        double disc3 = Double.parseDouble(ttlDivDis);
                        if (data.getSalesQty() == 0 || disc3 == 0) continue;
                        data.setSalesPrice(BigDecimalUtil.sub(data.getSalesPrice(), BigDecimalUtil.div(disc3, data.getSalesQty())));
                        data.setTTLDiscAmt(disc3);
                        data.setSalesAmt(BigDecimalUtil.sub(data.getSalesAmt(), disc3));
                        lastAllDisc = BigDecimalUtil.add(lastAllDisc, data.getTTLDiscAmt());
                    }
                    // Any part of the discount still unspread after rounding is added to the first
                    // line of the list.
                    if (lastAllDisc < disc2) {
                        for (POS_SalesDetail datum : mAdapter.getIsEnjoyVIPData()) {
                            double valueD = BigDecimalUtil.sub(disc2, lastAllDisc);
                            datum.setSalesPrice(BigDecimalUtil.sub(datum.getSalesPrice(), BigDecimalUtil.div(valueD, datum.getSalesQty())));
                            datum.setTTLDiscAmt(BigDecimalUtil.add(valueD, datum.getTTLDiscAmt()));
                            datum.setSalesAmt(BigDecimalUtil.sub(datum.getSalesAmt(), valueD));
                            break;
                        }
                    }
                }
                // Rounding is taken from lines in descending amount order. A line smaller than
                // what remains goes to zero and the rest carries on. Example: rounding 5 against a
                // line of 3 zeroes it and carries 2 to the next line.
                BigDecimal b = BigDecimal.valueOf(posSalesH.getRoundAmt()).setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数，四舍五入
                if (b.doubleValue() != 0) {
                    double ttlRoundAmt = b.doubleValue();
                    // This sorts the adapter's own list in place; the cart's lines and order are put
                    // back once the details are copied for the sale.
                    Collections.sort(mAdapter.getData(), new Comparator<POS_SalesDetail>() {
                        public int compare(POS_SalesDetail o1, POS_SalesDetail o2) {
                            double r = o1.getSalesAmt() - o2.getSalesAmt();
                            if (r > 0) return -1;
                            if (r == 0) return 0;
                            return 1;
                        }
                    });
                    for (POS_SalesDetail salesDetail : mAdapter.getData()) {
                        double num = BigDecimalUtil.sub(salesDetail.getSalesAmt(), ttlRoundAmt);
                        BigDecimal b2 = BigDecimal.valueOf(num).setScale(2, BigDecimal.ROUND_HALF_UP);
                        double v = b2.doubleValue();
                        if (v < 0) {
                            salesDetail.setSalesAmt(0);
                            salesDetail.setSalesPrice(0);
                            ttlRoundAmt = Math.abs(v);
                        } else if (v == 0) {
                            salesDetail.setSalesAmt(0);
                            salesDetail.setSalesPrice(0);
                            break;
                        } else {
                            salesDetail.setSalesAmt(v);
                            salesDetail.setSalesPrice(BigDecimalUtil.div(salesDetail.getSalesAmt(), salesDetail.getSalesQty()));
                            salesDetail.setRoundAmt(ttlRoundAmt);
                            break;
                        }
                    }
                }
                // Per-line totals for the record: single + item + VIP discounts, and full markdown
                // + order discount.
                for (POS_SalesDetail salesDetail : mAdapter.getData()) {
                    salesDetail.setSingleTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(salesDetail.getSingleDiscAmt(), salesDetail.getDiscountAmt()), salesDetail.getVIPDiscAmt()));
                    salesDetail.setFullOrderTTLDiscAmt(BigDecimalUtil.add(salesDetail.getFullMarkdownAmt(), salesDetail.getTTLDiscAmt()));
                }
            }
            SalesParam salesParam = new SalesParam();
            salesParam.pos_salesH = posSalesH;
            salesParam.salesPayMap = salesPayMap;
            // The sale is saved from a deep copy of the adjusted lines. The cart is then refilled
            // from originDetails, so it returns to its state before the spreading. FrontProxy
            // replies through mHandler into handleMessage.
            salesParam.salesDetails = U.deepCopyList(mAdapter.getData());
            mAdapter.getData().clear();
            mAdapter.getData().addAll(originDetails);
            salesParam.isReceiptPrinter = isReceiptPrinter;
            salesParam.staff = posStaff;
            salesParam.PayName = PayName;
            FrontProxy.instance().sales(mHandler, salesParam);
        }
    }

    /**
     * Sums quantities of lines with the same item id, compared case-insensitively. The stock check
     * adds the new quantity to this.
     */
    private double getQty(String id) {
        double qty = 0;
        for (POS_SalesDetail datum : mAdapter.getData()) {
            if (id.equalsIgnoreCase(datum.getItemId()))
                qty += datum.getSalesQty();
        }
        return qty;
    }

    public void gotoPay(String id) {
        if (mBtn_ok != null)
            mBtn_ok.performClick();
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public void setOnVipCheckedListener(OnVipCheckedListener vipCheckedListener) {
        if (this.vipCheckedListener == null) {
            this.vipCheckedListener = vipCheckedListener;
        }
    }

    /**
     * 收银模式切换监听器
     */
    public interface OnSaleModeTypeChangeListener {
        /**
         * Called before the fragment's own setters in onStart and in the mode popup. The boolean
         * results are not read here.
         */
        boolean onSaleTypeChange(SalesType salesType);

        boolean onSaleModeChange(SaleStatus saleStatus);
    }

    /**
     * Only the first listener is kept. It must be set before onStart, which calls it unchecked.
     */
    public void setOnSaleModeTypeChangeListener(OnSaleModeTypeChangeListener listener) {
        if (this.changeListener == null) {
            changeListener = listener;
        }
    }


    /**
     * 会员选择监听器
     */
    public interface OnVipCheckedListener {
        /**
         * Receives null when the customer is cleared.
         */
        void onChecked(POS_Customer customer);
    }

}
