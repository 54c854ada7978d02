/*
 * Runs the cashier's item list for the current sale and keeps one sale header, mSalesH, that is
 * static and shared through getSalesH. Item adds and edits arrive as local broadcasts, or from the
 * adapter and keyboard shortcuts. Each change goes through amtPrice, which totals the rows, lets
 * fullProm pick the largest full-reduction promotion and round the total, and then pushes the
 * header to the gathering fragment. At payment, onSubmit spreads full-reduction and rounding
 * discounts onto deep copies of the rows and hands them to FrontProxy. The result returns through
 * handleMessage, which either resets for the next sale or re-enables submission.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.eventbus.OrderDifferentEvent;
import com.evvitor.aibaopos.eventbus.POS_CustomerEvent;
import com.evvitor.aibaopos.front.adapter.BuyAdapter;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.DensityUtils;
import com.evvitor.baselibrary.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainBuyListFragment extends MyFragment implements MainGatheringFragment.Listener {

    /**
     * Current sale header, replaced with a fresh one after each completed, cleared or parked sale.
     * It is static, so any caller of getSalesH sees the header that is current at that moment.
     */
    private static POS_SalesH mSalesH;

    public static POS_SalesH getSalesH() {
        return mSalesH;
    }

    /**
     * Never assigned or read in this fragment.
     */
    private AppBarLayout.ScrollingViewBehavior behavior;

    private Button mCancelAll;

    private Button mEntryOrders;

    private Button mVip;

    private RecyclerView mRecyclerView;

    private Button mBtn_ok;

    private FrameLayout fl_list;

    private BuyAdapter mAdapter;

    private MainActivity mainActivity;

    private POS_PromHRead posPromHRead;

    private POS_PromItemRead pos_promItemRead;

    private LinearLayout mResultView;

    private LinearLayout mLl_info;

    private TextView mTv_code_name;

    private TextView mTv_mobile;

    private TextView mTv_TTLRecharge;

    private TextView mTv_TTLPoints;

    /**
     * Best full-reduction promotion found by the last fullProm run; apportion reads it at payment
     * time.
     */
    private Full mfull;

    /**
     * Never assigned or read in this fragment.
     */
    private double mSaleAAmtAfter;

    /**
     * Non-null only while registered; registerReceiver and unRegisterReceiver use this to avoid
     * double registration or double unregistration.
     */
    private MyReceiver myReceiver;

    /**
     * Holds the chosen full-reduction promotion, its total reduction and the fraction of the
     * eligible amount that remains after the reduction, such as 0.84 when 40 comes off 250.
     */
    private class Full {
        POS_PromH promH;
        double totalFull = 0.00d;
        double rate = 0.00d;

        @Override
        public String toString() {
            return "Full{" +
                    "promH=" + promH +
                    ", totalFull=" + totalFull +
                    ", rate=" + rate +
                    '}';
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reader is created here, before onCreate, so discounts and getTotalFull can query
        // promotion items as soon as rows arrive.
        pos_promItemRead = new POS_PromItemRead();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainActivity; the gathering fragment is
        // reached through it.
        mainActivity = (MainActivity) mActivity;
        posPromHRead = new POS_PromHRead();
        mfull = new Full();
        // Every new fragment starts in plain sale mode (S), replacing any header left in the
        // static field.
        mSalesH = new POS_SalesH(SalesType.S);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The receiver is active only while the fragment is visible, so a hidden list never takes
        // broadcast items.
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    private void unRegisterReceiver() {
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    /**
     * May be reached from onStart, onResume and onHiddenChanged in turn; the early return keeps
     * one registration.
     */
    private void registerReceiver() {
        if (myReceiver != null) {
            return;
        }
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions reach onReceive through this registration.
        intentFilter.addAction("ACTION_ITEM_ADD");
        intentFilter.addAction("ACTION_ITEM_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver, intentFilter);

    }

    @Override
    protected void onReceive(Context context, android.content.Intent intent) {
        // For ACTION_ITEM_ADD, "data" is the item, and "data2"/"data3" are an optional amount and
        // quantity that use -1 to mean "not given".
        String action = intent.getAction();
        if ("ACTION_ITEM_ADD".equals(action)) {
            POS_Item pos_item = (POS_Item) intent.getSerializableExtra("data");
            double amt = intent.getDoubleExtra("data2", -1.00d);
            double qty = intent.getDoubleExtra("data3", -1.00d);
            POS_SalesDetail pos_salesDetail = new POS_SalesDetail();
            pos_salesDetail.setPOS_Item(pos_item);
            pos_salesDetail.setId(SqlUtils.getUUID());
            // Wholesale mode (W) prices the row at WholesalePrice1; the other modes use the retail
            // price.
            if (SalesType.W.compareTo(mSalesH.getSalesType()) == 0) {
                pos_salesDetail.setRetailPrice(pos_item.getWholePrice1());
            } else {
                pos_salesDetail.setRetailPrice(pos_item.getRetailPrice());
            }
            pos_salesDetail.setSalesPrice(pos_salesDetail.getRetailPrice());
            if (qty == -1.00d) {
                pos_salesDetail.setSalesQty(1.00d);
            } else {
                pos_salesDetail.setSalesQty(qty);
            }
            // With no amount, the row is worth one unit price. With an amount, it is checked
            // against quantity times retail price at two decimals.
            if (amt == -1.00d) {
                pos_salesDetail.setSalesAmt(pos_salesDetail.getSalesPrice());
            } else {
                pos_salesDetail.setSalesAmt(amt);
                String s = Decimal.getTwoDecimals(pos_salesDetail.getSalesQty() * pos_salesDetail.getRetailPrice()); // 售价 * 数量 和金额比
                if (!Decimal.getTwoDecimals(amt).equals(s)) {
                    // A mismatch is absorbed by the unit price when quantity is not 1 (quantity 3,
                    // amount 12.00 gives a price of 4.00). Otherwise it is absorbed by the
                    // quantity (retail 5.00, amount 7.50 gives a quantity of 1.50).
                    if (pos_salesDetail.getSalesQty() != 1) {
                        pos_salesDetail.setSalesPrice(Double.parseDouble(Decimal.getTwoDecimals(pos_salesDetail.getSalesAmt() / pos_salesDetail.getSalesQty())));
                    } else {
                        pos_salesDetail.setSalesQty(Double.parseDouble(Decimal.getTwoDecimals(pos_salesDetail.getSalesAmt() / pos_salesDetail.getSalesPrice())));
                    }
                }
            }
            // Returns (R) store negative quantity and amount, so all later sums go negative.
            if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
                pos_salesDetail.setSalesQty(-(pos_salesDetail.getSalesQty()));
                pos_salesDetail.setSalesAmt(-(pos_salesDetail.getSalesAmt()));
            }
            mAdapter.getData().add(pos_salesDetail);
            mAdapter.notifyDataSetChanged();
            // The new row is last; it is selected first because discounts refreshes the row at
            // mAdapter.getSelected().
            int position = mAdapter.getData().size() - 1;
            mAdapter.setSelectedAndNotifyItemChanged(position);
            mRecyclerView.smoothScrollToPosition(position);
            // Item promotions and member pricing apply only to plain sales. Returns and wholesale
            // rows keep the prices set above.
            if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
                discounts(pos_salesDetail);
            }
            amtPrice();
            // The customer display shows either this row's amount or the header total, depending
            // on the stored preference. The total is shown as an absolute value, so returns read
            // positive.
            if (Sp.isUnitWayGuestShow()) {
                C.guestShow.unit(Decimal.getTwoDecimals(pos_salesDetail.getSalesAmt()));
            } else {
                C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
            }
        } else if ("ACTION_ITEM_CHANGE".equals(action)) {
            // Replaces the matching row through the adapter and recomputes totals; no promotion or
            // member pricing is reapplied here.
            POS_SalesDetail sales_Detail = (POS_SalesDetail) intent.getSerializableExtra("data");
            mAdapter.changeData(sales_Detail);
            amtPrice();
        }
    }

    /***
     * 是否能参与促销
     * @param posPromH
     * @return
     */
    private boolean promotionCondition(POS_PromH posPromH) {
        // Decides whether the current customer qualifies. "NONE" or an empty grade lets everyone
        // in. With a customer, "VIP" or a grade id equal to the customer's own grade qualifies.
        // With no customer, only "NOVIP" qualifies.
        String promGradeId = posPromH.getPromGradeId();
        return "NONE".equals(promGradeId) || TextUtils.isEmpty(promGradeId) || // 无会员或者无会员级别在此仅代表活动包括
                (mSalesH.getPos_Customer() != null ? // 有会员
                        "VIP".equals(promGradeId) || //会员级别==VIP
                                (mSalesH.getPos_Customer().getPOS_CustGrade().getId().equals(promGradeId)) : // 会员级别==选定的会员
                        "NOVIP".equals(promGradeId)); // 非VIP时
    }

    /**
     * 产品促销
     *
     * @param pos_salesDetail
     */
    private void discounts(POS_SalesDetail pos_salesDetail) {
        // Only the first matching valid promotion item is used. When there is none, a selected
        // customer's member price is applied instead.
        POS_PromItem promItem = pos_promItemRead.getValid(pos_salesDetail.getItemId());
        if (promItem != null) {
            boolean b = promotionCondition(promItem.getPOS_PromH());
            // Special-price promotion: the row takes the promotion's item value, and the drop from
            // the previous amount is kept as DiscountAmt.
            if (PromType.S.compareTo(promItem.getPOS_PromH().getPromType()) == 0) { //特价
                if (b) {
                    pos_salesDetail.setSalesPrice(promItem.getItemValue());
                    double salesAMT = pos_salesDetail.getSalesPrice() * pos_salesDetail.getSalesQty();
                    pos_salesDetail.setDiscountAmt(pos_salesDetail.getSalesAmt() - salesAMT);
                    pos_salesDetail.setSalesAmt(salesAMT);
                    mAdapter.notifyItemChanged(mAdapter.getSelected());
                }
            } else if (PromType.C.compareTo(promItem.getPOS_PromH().getPromType()) == 0) { //满特价
                // Pair-style special price. Other rows with the same item count +1 when at normal
                // price and -1 when already at the special price. A count of exactly 1 means an
                // unmatched normal row is waiting.
                if (b) {
                    int i = 0;
                    for (POS_SalesDetail item : mAdapter.getData()) {
                        if (pos_salesDetail.getItemId().equals(item.getItemId()) && pos_salesDetail != item) {
                            if (!item.isSpecialOffer()) {//不是特价商品成交
                                i++;
                            } else {
                                i--;
                            }
                        }
                    }
                    // Tracing scans of one item gives counts 0, 1, 0, 1, so the 2nd, 4th, and
                    // later even scans get the special price. Odd scans fall back to member
                    // pricing when a customer is set.
                    if (i == 1) {
                        pos_salesDetail.setSpecialOffer(true);
                        pos_salesDetail.setSalesPrice(promItem.getItemValue());
                        double salesAMT = pos_salesDetail.getSalesPrice() * pos_salesDetail.getSalesQty();
                        pos_salesDetail.setDiscountAmt(pos_salesDetail.getSalesAmt() - salesAMT);
                        pos_salesDetail.setSalesAmt(salesAMT);
                        mAdapter.notifyItemChanged(mAdapter.getSelected());
                    } else if (mSalesH.getPos_Customer() != null) {
                        mAdapter.vip(mSalesH.getPos_Customer(), pos_salesDetail);
                        mAdapter.notifyItemChanged(mAdapter.getSelected());
                    }
                }
            }
        } else if (mSalesH.getPos_Customer() != null) {
            mAdapter.vip(mSalesH.getPos_Customer(), pos_salesDetail);
            mAdapter.notifyItemChanged(mAdapter.getSelected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_buy_list_main;
    }

    @Override
    protected void bindViews() {
        mCancelAll = (Button) findViewById(R.id.cancelAll);
        mEntryOrders = (Button) findViewById(R.id.entryOrders);
        mVip = (Button) findViewById(R.id.vip);
        // The member button stays in its layout default unless the staff member has
        // member-management permission.
        if (C.posStaff.isPERMISSION会员管理()) {
            mVip.setVisibility(View.VISIBLE);
        }
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mBtn_ok = (Button) findViewById(R.id.btn_ok);
        mBtn_ok.setText(C.currency + "0.00");
        fl_list = (FrameLayout) findViewById(R.id.fl_list);
        mLl_info = (LinearLayout) findViewById(R.id.ll_info);
        // The customer info panel is shown only when the store parameter equals "1".
        String paramValue = new POS_StoreParamRead().ShowCustomerPanel().getParamValue();
        mLl_info.setVisibility(!"1".equals(paramValue) ? View.GONE : View.VISIBLE);
        mTv_code_name = (TextView) findViewById(R.id.tv_code_name);
        mTv_mobile = (TextView) findViewById(R.id.tv_mobile);
        mTv_TTLRecharge = (TextView) findViewById(R.id.tv_TTLRecharge);
        mTv_TTLPoints = (TextView) findViewById(R.id.tv_TTLPoints);
    }

    /**
     * Builds the overlay shown after a completed sale: two red 22sp lines, filled by success with
     * the sale number and the change due.
     */
    private void initResultView() {
        mResultView = new LinearLayout(getContext());
        mResultView.setOrientation(LinearLayout.VERTICAL);
        mResultView.setPadding(DensityUtils.dp2px(18), DensityUtils.dp2px(10), 0, 0);
        TextView code = new TextView(getContext());
        code.setTextSize(22);
        code.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        mResultView.addView(code);
        TextView result = new TextView(getContext());
        result.setTextSize(22);
        result.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        mResultView.addView(result);
    }

    private void success(Message msg) {
        // Removed first because the same view instance is re-added on every sale, and Android
        // refuses to add a view that already has a parent.
        fl_list.removeView(mResultView);
        mAdapter.clearData();
        // msg.obj carries the saved header, which supplies the sale number and change amount shown
        // in the overlay.
        POS_SalesH pos_salesH = (POS_SalesH) msg.obj;
        ((TextView) mResultView.getChildAt(0)).setText("单号：" + pos_salesH.getSalesNo());
        String changeAmt = Decimal.getTwoDecimals(pos_salesH.getChangeAmt());
        ((TextView) mResultView.getChildAt(1)).setText("找零：" + C.currency + changeAmt); //找零
        fl_list.addView(mResultView);
        // The last scale weight is reset only after plain sales; it is checked against the old
        // header before that header is replaced below.
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            WeightFragment.LAST_WEIGHT = 0.00f;
        }
        // Wholesale mode carries over to the next sale. Plain sales and returns both start the
        // next sale in plain sale mode.
        if (SalesType.W.compareTo(mSalesH.getSalesType()) == 0) { //保证下一单还是批发
            mSalesH = new POS_SalesH(SalesType.W);
        } else {
            mSalesH = new POS_SalesH(SalesType.S);
        }
        setPOS_CustomerView(null); // 清除客户信息
        recover();
        // Passing the change amount makes the posted OrderDifferentEvent carry it as the due-in
        // text.
        amtPrice(changeAmt); // 还原按钮文字显示，将显示信息发送给guest 找零
        // Upload is attempted after each completed sale, on the worker pool.
        updateDataIfAuto();
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);//如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        mAdapter = new BuyAdapter(this, new ArrayList<>());
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mAdapter.setSelectedAndNotifyItemChanged(position);
            }
        });
        // Any full data-set change, such as the next scanned item, removes the result overlay so
        // the list shows again.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fl_list.removeView(mResultView);
            }
        });
        // Adapter-side edits such as quantity or price changes come back here to recompute totals.
        // In unit display mode the customer display is left as is.
        mAdapter.setOnItemClickListener(new BuyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick() {
                amtPrice();
                if (!Sp.isUnitWayGuestShow())
                    C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
            }
        });
        // The pay button is handled in onClick; the other three go through onMultiClick.
        setViewClick(mBtn_ok, mCancelAll, mEntryOrders, mVip);
        Vu.setBackgroundTintList(mBtn_ok);
        initResultView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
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
            case R.id.cancelAll:
                cancelAll();
                break;
            case R.id.entryOrders:
                entryOrders();
                break;
            case R.id.vip:
                vip();
                break;
            default:
                super.onMultiClick(v);
        }
    }

    /***
     * 计算单品打折金额，并更新折扣单价、折扣、金额字段
     * @param full         小于1
     * @param pos_salesDetail
     */
    private void fullItem(double full, POS_SalesDetail pos_salesDetail) {
        // Scales the unit price by a remaining fraction and records the lost amount as
        // FullMarkdownAmt. For example, price 10 × qty 3 at rate 0.84 gives price 8.4, amount 25.2
        // and a markdown of 4.8.
        pos_salesDetail.setSalesPrice(pos_salesDetail.getSalesPrice() * full);
        double salesAMT = pos_salesDetail.getSalesPrice() * pos_salesDetail.getSalesQty();
        pos_salesDetail.setFullMarkdownAmt(pos_salesDetail.getSalesAmt() - salesAMT);
        pos_salesDetail.setSalesAmt(salesAMT);
    }

    @Override
    protected void handleMessage(Message msg) {
        // What 200 is a completed sale. What -1 is a failure whose message, if any, is shown
        // before totals are recomputed.
        switch (msg.what) {
            case -1:
                if (msg.obj != null)
                    com.evvitor.baselibrary.util.T.showLong(msg.obj.toString());
                amtPrice();
                break;
            case 200:
                success(msg);
                break;
            default:
                break;
        }
        // Runs for every message, so the progress dialog closes and onSubmit accepts the next
        // payment whatever the outcome.
        mActivity.dismissProgressDialog();
        isLock = false;
    }


    /**
     * 获取最大满减金额
     *
     * @param posPromH
     * @param salesAMT
     * @return
     */
    private double[] getTotalFull(POS_PromH posPromH, double salesAMT) {
        // Returns {reduction amount, remaining fraction}. Both stay 0 when the promotion has no
        // target type or the threshold is not reached.
        double[] fulls = {0.00d, 0.00d};
        ReductItemType reductItemType = posPromH.getReductItemType();
        if (reductItemType == null) { // 无满减对象类型时不参与
            return fulls;
        }
        if (ReductItemType.ALL.compareTo(reductItemType) == 0) { //全场 折扣金额  折扣比例
            if (PromType.F.compareTo(posPromH.getPromType()) == 0) {
                // With a ReduceMultiple of 0 the reduction stacks. For example, 250 with a 100
                // threshold and a 20 reduction gives floor(2.5) × 20 = 40, leaving a fraction of
                // 210/250 = 0.84. Any other value gives a single reduction once the threshold is
                // met.
                if (posPromH.getReduceMultiple() == 0) {
                    //按最大叠加次数计算
                    fulls[0] = Math.floor(salesAMT / posPromH.getFullAmount()) * posPromH.getReduceAmount();
                } else {
                    if (salesAMT >= posPromH.getFullAmount()) {
                        fulls[0] = posPromH.getReduceAmount();
                    }
                }
                fulls[1] = (salesAMT - fulls[0]) / salesAMT;
            } else { //打折
                if (salesAMT >= posPromH.getFullAmount()) {
                    fulls[1] = posPromH.getReduceAmount() / 100.00d;
                    fulls[0] = salesAMT * (1 - fulls[1]);
                }
            }
        } else { //分品牌、分品类、分单品满减
            // Targeted promotions sum only the rows whose item, brand or category id is in the
            // promotion's item list. The reduction is then computed on that eligible subtotal.
            List<POS_PromItem> validPromId = new POS_PromItemRead().getValidPromId(posPromH.getId());
            double validSalesAmt = 0.00d; // 全部可参与优惠金额总和
            for (POS_SalesDetail pos_salesDetail : mAdapter.getData()) {
                String id = null;
                if (ReductItemType.SKU.compareTo(reductItemType) == 0) {// 针对单品
                    id = pos_salesDetail.getItemId();
                } else if (ReductItemType.BRAND.compareTo(reductItemType) == 0) {// 针对品牌
                    id = pos_salesDetail.getBrandId();
                } else if (ReductItemType.CATEGORY.compareTo(reductItemType) == 0) {// 针对品类
                    id = pos_salesDetail.getCategoryId();
                }
                if (id == null) { // ID为空
                    continue;
                }
                for (POS_PromItem pis : validPromId) {
                    if (pis.getItemId().equals(id)) {// 是指定单品|品牌|品类
                        validSalesAmt += pos_salesDetail.getSalesAmt();
                        break;
                    }
                }
            }
            // Percentage promotion over the eligible subtotal; same arithmetic as the storewide
            // percentage case.
            if (validSalesAmt > 0.00d && PromType.F.compareTo(posPromH.getPromType()) != 0) { //打折
                if (validSalesAmt >= posPromH.getFullAmount()) {
                    fulls[1] = posPromH.getReduceAmount() / 100.00d;
                    fulls[0] = validSalesAmt * (1 - fulls[1]);
                }
            } else if (validSalesAmt > 0.00d) {
                //满减的新增金额
                if (posPromH.getReduceMultiple() == 0) {
                    //按最大叠加次数计算
                    fulls[0] = Math.floor(validSalesAmt / posPromH.getFullAmount()) * posPromH.getReduceAmount();
                } else {
                    if (validSalesAmt >= posPromH.getFullAmount()) {
                        fulls[0] = posPromH.getReduceAmount();
                    }
                }
                // The fraction here is relative to the eligible subtotal only, and apportion
                // applies it only to the matching rows.
                fulls[1] = (validSalesAmt - fulls[0]) / validSalesAmt;
            }
        }
        return fulls;
    }

    /***
     * 最大满减
     * @param salesAMT
     */
    private void fullProm(double salesAMT) {
        // Reset on every total, so a promotion that no longer qualifies does not linger for
        // apportion.
        mfull = new Full();
        if (SalesType.S.compareTo(mSalesH.getSalesType()) == 0) {
            // An empty or zero-total plain sale clears the full-reduction fields without querying
            // promotions.
            if (salesAMT == 0.00d) {
                mSalesH.setFullMarkdownAmt(0.00d);
                mSalesH.setFullMarkdownNo("");
                mSalesH.setFullMarkdownName("");
                mSalesH.setSalesAmt(0.00d);
            } else {
                List<POS_PromH> fulls = posPromHRead.getFulls();
                for (POS_PromH item : fulls) {
                    double[] doubles = getTotalFull(item, salesAMT);
                    // The strictly-greater test keeps the first promotion among equal reductions
                    // and ignores zero reductions.
                    if (mfull.totalFull < doubles[0]) {
                        mfull.totalFull = doubles[0];
                        mfull.rate = doubles[1];
                        mfull.promH = item;
                    }
                }
                if (mfull.totalFull <= 0) {
                    //四舍五入后的金额
                    double value = Double.parseDouble(MyDecimal.getMoney(salesAMT));
                    mSalesH.setSalesAmt(value);
                    mSalesH.setRoundAmt(salesAMT - value);
                    mSalesH.setFullMarkdownAmt(0.00d);
                    mSalesH.setFullMarkdownNo("");
                    mSalesH.setFullMarkdownName("");
                } else {
                    // The reduction is subtracted before rounding, so RoundAmt covers only the
                    // final payable amount.
                    salesAMT = salesAMT - mfull.totalFull;
                    //四舍五入后的金额
                    double value = Double.parseDouble(MyDecimal.getMoney(salesAMT));
                    mSalesH.setSalesAmt(value);
                    mSalesH.setRoundAmt(salesAMT - value);
                    mSalesH.setFullMarkdownAmt(mfull.totalFull); //满减金额
                    mSalesH.setFullMarkdownNo(mfull.promH.getPromCode());
                    mSalesH.setFullMarkdownName(mfull.promH.getPromName());
                }
            }
        } else {
            //四舍五入后的金额
            double value = Double.parseDouble(MyDecimal.getMoney(salesAMT));
            mSalesH.setSalesAmt(value);
            mSalesH.setRoundAmt(salesAMT - value);
        }
    }

    /***
     * 将满减分摊到单品
     */
    private void apportion() {
        // Uses the promotion and fraction chosen by the last fullProm run, so amtPrice must have
        // run on the current rows first.
        if (mfull.totalFull > 0) {
            ReductItemType reductItemType = mfull.promH.getReductItemType();
            // Per-row markdowns are summed into a float and compared with the two-decimal total.
            // Any gap is pushed onto one row so the rows add up to the header reduction.
            float m = 0.00f;
            if (ReductItemType.ALL.compareTo(reductItemType) == 0) {// 全场分摊
                for (POS_SalesDetail item : mAdapter.getData()) {
                    fullItem(mfull.rate, item); // 满减单品计算上的生效
                    m += item.getFullMarkdownAmt();
                }
                // For example, a 40.00 reduction whose per-row markdowns sum to 39.99 adds 0.01 to
                // the last row, lowering its amount and recomputing its unit price.
                if (m != Double.parseDouble(Decimal.getTwoDecimals(mfull.totalFull))) { // 实际优惠，和计算后的优惠进行比较，
                    POS_SalesDetail salesDetail = mAdapter.getData().get(mAdapter.getData().size() - 1);
                    double value = mfull.totalFull - m;
                    salesDetail.setFullMarkdownAmt(salesDetail.getFullMarkdownAmt() + value); // 当前实际优惠
                    salesDetail.setSalesAmt(salesDetail.getSalesAmt() - value); //计算后的金额
                    salesDetail.setSalesPrice(salesDetail.getSalesAmt() / salesDetail.getSalesQty()); //计算后的单价
                }

            } else {// 分品牌、分品类、分单品分摊
                POS_SalesDetail pos_salesDetail = null;
                for (POS_SalesDetail item : mAdapter.getData()) {
                    String id = null;
                    if (ReductItemType.SKU.compareTo(reductItemType) == 0) {// 针对单品
                        id = item.getItemId();
                    } else if (ReductItemType.BRAND.compareTo(reductItemType) == 0) {// 针对品牌
                        id = item.getBrandId();
                    } else if (ReductItemType.CATEGORY.compareTo(reductItemType) == 0) {// 针对品类
                        id = item.getCategoryId();
                    }
                    if (id == null) { // ID为空
                        continue;
                    }
                    // The eligible list is fetched per row. Only rows matching it are scaled, and
                    // the last matching row absorbs the rounding gap.
                    List<POS_PromItem> validPromId = new POS_PromItemRead().getValidPromId(mfull.promH.getId());
                    for (POS_PromItem pis : validPromId) {
                        if (pis.getItemId().equals(id)) {
                            fullItem(mfull.rate, item);
                            m += item.getFullMarkdownAmt();
                            pos_salesDetail = item;
                            break;
                        }
                    }
                }
                // Here the comparison is against the unrounded total, and rows with no match are
                // left unchanged.
                if (m != mfull.totalFull && pos_salesDetail != null) {
                    double value = mfull.totalFull - m;
                    pos_salesDetail.setFullMarkdownAmt(pos_salesDetail.getFullMarkdownAmt() + value); // 当前实际优惠
                    pos_salesDetail.setSalesAmt(pos_salesDetail.getSalesAmt() - value); //计算后的金额
                    pos_salesDetail.setSalesPrice(pos_salesDetail.getSalesAmt() / pos_salesDetail.getSalesQty()); //计算后的单价
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The mode menu (sale, return without receipt, wholesale) is offered only while the list
        // is empty, so the mode cannot change mid-sale.
        if (mAdapter.getData().size() == 0) {
            menu.setHeaderTitle("收银模式");
            menu.add(1, 1, 1, "销售");
            menu.add(2, 2, 2, "无单退货");
            menu.add(3, 3, 3, "批发");
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Menu ids 1, 2 and 3 map to S, R and W.
                mSalesH.setSalesType(SalesType.S);
                break;
            case 2:
                // Without return permission the mode stays as it was, but recover still runs
                // below.
                if (C.posStaff.isPERMISSION无单退货()) {
                    mSalesH.setSalesType(SalesType.R);
                    //退货清除选择会员
                    mSalesH.setPOS_Customer(null);
                    // Returns cannot carry a member; this clears the panel and member pricing.
                    vips(null);
                }
                break;
            case 3:
                mSalesH.setSalesType(SalesType.W);
                break;
            default:
                break;
        }
        recover();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterReceiver();
        // Context-menu and receiver registrations are paired with onResume, so the pay button only
        // offers its menu while the fragment is resumed.
        unregisterForContextMenu(mBtn_ok);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        registerForContextMenu(mBtn_ok);
    }

    private void submit() {
        // With no items the pay button opens the mode menu instead of the payment screen.
        if (mAdapter.getData().size() == 0) {
            mBtn_ok.showContextMenu();
        } else {
            // The gathering fragment is only shown and refreshed when it is hidden, so repeated
            // presses do not refresh an open payment screen.
            if (mainActivity.mGatheringFragment.isHidden()) {
                mainActivity.showGatheringFragment();
                mainActivity.mGatheringFragment.refresh(mSalesH);
            }
        }
    }

    /**
     * 恢复状态
     */
    private void recover() {
        // Sets the pay button's zero-total label and colour per mode. Member entry is disabled
        // only for returns.
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            mBtn_ok.setText(C.currency.concat("0.00"));
            mBtn_ok.setBackgroundResource(R.drawable.selector_btn_yellow);
            mVip.setEnabled(true);
        } else if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            mBtn_ok.setText("退款" + "   " + C.currency + "0.00");
            mBtn_ok.setBackgroundResource(R.drawable.selector_btn_red);
            mVip.setEnabled(false);
        } else if (mSalesH.getSalesType().compareTo(SalesType.W) == 0) {
            mBtn_ok.setText("批发" + "   " + C.currency + "0.00");
            mBtn_ok.setBackgroundResource(R.drawable.selector_btn_blue);
            mVip.setEnabled(true);
        }
        //如果改变主单状态，收银界面变为相应状态
        mainActivity.mGatheringFragment.salesType(mSalesH);
    }

    public void deleteItem() {
        mAdapter.deleteItem();
        amtPrice();
    }

    public boolean modifyQuantity(double scanCode) {
        // Any mode other than plain sale negates the entered quantity before the adapter applies
        // it.
        if (SalesType.S.compareTo(mSalesH.getSalesType()) != 0) {
            scanCode = -scanCode;
        }
        if (mAdapter.modifyQuantity(scanCode)) {
            amtPrice();
            return true;
        }
        return false;
    }

    public boolean changePrice(double scanCode) {
        if (mAdapter.changePrice(scanCode)) {
            amtPrice();
            return true;
        }
        return false;
    }

    public boolean discount(int code) { //折让
        if (mAdapter.discount(code)) {
            amtPrice();
            return true;
        }
        return false;
    }

    /**
     * 清空所有数据
     */
    public void cancelAll() {
        if (mAdapter.getData().size() > 0) {
            // Only a non-empty list asks for confirmation; an empty list does nothing.
            new CommonConfirmDialog(getContext(), "是否删除全部商品？", "确定", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {

                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            WeightFragment.LAST_WEIGHT = 0.00f;
                            mAdapter.clearData();
                            // The fresh header keeps the current mode, and the customer panel is
                            // refreshed from it.
                            mSalesH = new POS_SalesH(mSalesH.getSalesType());
                            setPOS_CustomerView(mSalesH.getPos_Customer());
                            amtPrice();
                            dialog.dismiss();
                            if (Sp.isUnitWayGuestShow())
                                C.guestShow.unit("0.00");
                            else
                                C.guestShow.total("0.00");
                        }
                    }).show();
        }
    }

    /**
     * 挂单
     */
    public void entryOrders() {
        // The scale weight is reset both when parking and when recalling.
        WeightFragment.LAST_WEIGHT = 0.00f;
        if (mAdapter.getData().size() == 0) {
            // With an empty list, the dialog recalls a parked order. Its callback passes the rows,
            // the mode name and an optional customer, in that order.
            EntryOrdersFragment dialogFragment = new EntryOrdersFragment();
            dialogFragment.setFetchListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    ArrayList<POS_SalesDetail> list = (ArrayList<POS_SalesDetail>) obj[0];
                    // An empty recalled list leaves the current sale untouched.
                    if (list.size() > 0) {
                        mSalesH.setSalesType(SalesType.valueOf(obj[1].toString()));
                        mAdapter.getData().clear();
                        mAdapter.getData().addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setSelectedAndNotifyItemChanged(mAdapter.getData().size() - 1);
                        if (obj[2] != null) {
                            mSalesH.setPOS_Customer((POS_Customer) obj[2]);
                            setPOS_CustomerView(mSalesH.getPos_Customer());
                        }
                        recover();
                        amtPrice();
                    }
                }
            });
            dialogFragment.show(getFragmentManager(), null);
        } else {
            List<Map<String, ArrayList<POS_SalesDetail>>> saveList = Sp.getEntryOrders();
            Map<String, ArrayList<POS_SalesDetail>> singleOrder = new HashMap<>();
            // The key is timestamp_mode_customerId, with a single space when there is no customer.
            // It lets recall restore the mode and member along with the rows.
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(System.currentTimeMillis()));
            sb.append("_");
            sb.append(mSalesH.getSalesType().name());
            sb.append("_");
            if (mSalesH.getPos_Customer() != null) {
                sb.append(mSalesH.getPos_Customer().getId());
            } else {
                sb.append(" ");
            }
            singleOrder.put(sb.toString(), (ArrayList<POS_SalesDetail>) mAdapter.getData()); // 多订单，每订单保留一张key
            // The new order is appended to the saved list of parked orders and written back in
            // full.
            saveList.add(singleOrder);
            Sp.setEntryOrders(saveList);
            mAdapter.clearData();
            mSalesH = new POS_SalesH(mSalesH.getSalesType());
            setPOS_CustomerView(mSalesH.getPos_Customer());
            amtPrice();
            com.evvitor.baselibrary.util.T.showShort("挂单成功");
        }
    }

    /***
     * 设置会员
     * @param customer
     */
    private void vips(POS_Customer customer) {
        setPOS_CustomerView(customer); // 设置会员控件内容。
        // The adapter reprices rows for the customer, or removes member pricing when null, before
        // totals are recomputed.
        mAdapter.vips(customer);
        amtPrice();
        if (mAdapter.getData().size() > 0) {
            if (Sp.isUnitWayGuestShow()) {
                C.guestShow.unit(Decimal.getTwoDecimals(mAdapter.getData().get(mAdapter.getData().size() - 1).getSalesAmt()));
            } else {
                C.guestShow.total(MyDecimal.getMoney(Math.abs(mSalesH.getSalesAmt())));
            }
        }
    }

    private void setPOS_CustomerView(POS_Customer customer) {
        // The header is updated before the event is posted, and listeners receive the same
        // customer, possibly null.
        mSalesH.setPOS_Customer(customer);
        EventBus.getDefault().post(new POS_CustomerEvent(customer));//customer 会员事件
        if (customer != null) {
            mTv_code_name.setText(customer.getCustCode() + "(" + customer.getCustName() + ")");
            mTv_mobile.setText(customer.getCustMobile());
            mTv_TTLPoints.setText("" + customer.getPos_custPointBalance().getTTLPoints());
            mTv_TTLRecharge.setText(Decimal.getTwoDecimals(customer.getPos_custPointBalance().getTTLRecharge()));
        } else {
            mTv_code_name.setText("");
            mTv_mobile.setText("");
            mTv_TTLPoints.setText("");
            mTv_TTLRecharge.setText("");
        }
    }

    /**
     * 添加/取消会员
     */
    public void vip() {
        // With a member set, the member is removed after confirmation and the picker opens at once
        // for a replacement.
        if (mSalesH.getPos_Customer() != null) {
            new CommonConfirmDialog(getContext(), "您是否取消当前会员[".concat(mSalesH.getPos_Customer().getCustCode()).concat("]"), "确定", "取消")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            vips(null);
                            showVIP();
                        }
                    }).show();
        } else {
            showVIP();
        }
    }

    private void showVIP() {
        VIPDialogFragment dialogFragment = new VIPDialogFragment();
        dialogFragment.show(getFragmentManager(), null);
        // The listener is attached right after show; it only fires once a member is chosen in the
        // dialog.
        dialogFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... obj) {
                vips((POS_Customer) obj[0]);
            }
        });
    }

    /**
     * 交班
     */
    public boolean handover() {
        // Shift handover is refused while any row remains; the message names the return or sale
        // case by mode.
        if (mAdapter.getData().size() > 0) {
            if (SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
                com.evvitor.baselibrary.util.T.showShort("当前销售未完成，不允许交班");
            } else {
                com.evvitor.baselibrary.util.T.showShort("当前退货未完成，不允许交班");
            }
            return false;
        } else {
            return true;
        }
    }

    /***
     * 合计金额
     */
    public void amtPrice() {
        amtPrice("");
    }

    /***
     * 合计金额
     * @param text
     */
    public void amtPrice(String text) {
        // Recomputes every header total from the rows. It must run after each row change because
        // fullProm, the button label and the gathering fragment all read what it sets.
        double ttlDiscAmt = 0.00d;
        double vipDiscAmt = 0.00d;
        double discountAmt = 0.00d;
        double salesAmt = 0.00d;
        int salesQty = 0;
        double retailAmt = 0.00d;
        for (POS_SalesDetail pos_salesDetail : mAdapter.getData()) {
            ttlDiscAmt += pos_salesDetail.getSingleDiscAmt();
            vipDiscAmt += pos_salesDetail.getVIPDiscAmt();
            discountAmt += pos_salesDetail.getDiscountAmt();
            // A weighed row counts as one piece. Other rows add their quantity, and the compound
            // += truncates the running sum to an int, so 1 + 2.5 gives 3.
            if (pos_salesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) { //称重
                ++salesQty;
            } else {
                salesQty += pos_salesDetail.getSalesQty();
            }
            salesAmt += pos_salesDetail.getSalesAmt();
            // Retail total is quantity times list price; it is stored as an absolute value, so
            // returns are positive.
            retailAmt += (pos_salesDetail.getRetailPrice() * pos_salesDetail.getSalesQty());
        }
        mSalesH.setRetailAmt(Math.abs(retailAmt));
        mSalesH.setVIPDiscAmt(vipDiscAmt);
        mSalesH.setTTLDiscAmt(ttlDiscAmt);
        mSalesH.setDiscountAmt(discountAmt);
        fullProm(salesAmt);
        // The label shows the row sum before full reduction and rounding; the header's SalesAmt
        // set by fullProm holds the payable value.
        String text1 = "共" + salesQty + "件 " + C.currency + Decimal.getTwoDecimals(salesAmt);
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            mBtn_ok.setText(text1);
        } else if (mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            mBtn_ok.setText("退款" + "   " + text1);
        } else {
            mBtn_ok.setText("批发" + "   " + text1);
        }
        OrderDifferentEvent orderDifferentEvent = new OrderDifferentEvent(mAdapter.getData());
        // Only a non-empty text sets the due-in on the event; the no-argument overload passes an
        // empty string.
        if (!TextUtils.isEmpty(text)) {
            orderDifferentEvent.setDueIn(text);
        }
        EventBus.getDefault().post(orderDifferentEvent);
        mainActivity.mGatheringFragment.refresh(mSalesH);
    }

    public boolean isSelected() {
        return mAdapter.isSelected();
    }

    public boolean isSpecialOffer() {
        POS_SalesDetail selectedItem = mAdapter.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.isSpecialOffer();
        }
        return false;
    }

    /**
     * 收款，支付，确认支付
     **/
    private boolean isLock = false;

    @Override
    public void onSubmit(POS_SalesH pos_salesH, double payAmt, double roundAmt, HashMap<String, POS_SalesPay> salesPay, boolean printIsTicket, POS_Staff posStaff) {
        if ((!isLock) && mAdapter.getItemCount() > 0) {
            isLock = true;
            mActivity.showProgressDialog();
            // The unadjusted rows are copied first so the screen can be restored after the
            // discount spreading below changes them.
            List<POS_SalesDetail> originDetails = U.deepCopyList(mAdapter.getData());
            if (mSalesH.getSalesType().compareTo(SalesType.R) != 0) {//不是退货
                // Full reduction is spread onto rows only when the payment header carries one;
                // returns skip all spreading.
                if (pos_salesH.getFullMarkdownAmt() > 0) {//将满减分摊到单品
                    apportion();
                }
                //支付金额 是否等于折扣金额
                if ((roundAmt - (pos_salesH.getVIPDiscAmt() + pos_salesH.getTTLDiscAmt() + pos_salesH.getDiscountAmt() + pos_salesH.getFullMarkdownAmt())) > 0.0001) {
                    double radio = pos_salesH.getSalesAmt() / payAmt; // 0.xx
                    for (POS_SalesDetail item : mAdapter.getData()) { // 按比例分摊掉零的金额
                        //折扣金额 = 原金额-折让金额
                        item.setSalesPrice(item.getSalesPrice() * radio);
                        double salesAMT = item.getSalesPrice() * item.getSalesQty();
                        item.setTTLDiscAmt(item.getSalesAmt() - salesAMT);
                        item.setSalesAmt(salesAMT);
                    }
                    pos_salesH.setTTLDiscAmt(pos_salesH.getTTLDiscAmt() + roundAmt);
                }
            }
            final SalesParam salesParam = new SalesParam();
            salesParam.pos_salesH = pos_salesH;
            salesParam.salesPayMap = salesPay;
            // The adjusted rows go into SalesParam as a deep copy, and then the adapter gets the
            // originals back. If the sale fails, the list still shows the undiscounted rows.
            salesParam.salesDetails = U.deepCopyList(mAdapter.getData());
            mAdapter.getData().clear();
            mAdapter.getData().addAll(originDetails);
            salesParam.isReceiptPrinter = printIsTicket;
            salesParam.staff = posStaff;
            // The result is expected back on mHandler, where handleMessage resets for the next
            // sale or reports the failure.
            FrontProxy.instance().sales(mHandler, salesParam); // 销售操作
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While hidden the list handles no keys, so another visible screen gets them.
        if (isHidden()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_FORWARD_DEL: // 删除按钮
                // Forward-delete only removes a row when the hardware scan code is 111; otherwise
                // the key is passed on unhandled.
                if (event.getScanCode() == 111) {//删除键
                    // Each shortcut builds a throwaway view carrying the id of the matching
                    // adapter button. This reuses the adapter's own click handling for delete,
                    // quantity, price and discount.
                    View view = new View(getContext());
                    view.setId(R.id.deleteItem);
                    mAdapter.onClick(view);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_NUMPAD_ADD: // 数量按钮
                View view1 = new View(getContext());
                view1.setId(R.id.plusQuantity);
                mAdapter.onClick(view1);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT: // 数量按钮
                View view2 = new View(getContext());
                view2.setId(R.id.subtractQuantity);
                mAdapter.onClick(view2);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                View view3 = new View(getContext());
                view3.setId(R.id.modifyQuantity);
                mAdapter.onClick(view3);
                return true;
            case KeyEvent.KEYCODE_MOVE_HOME: //  价格按钮
                View view4 = new View(getContext());
                view4.setId(R.id.changePrice);
                mAdapter.onClick(view4);
                return true;
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE: // 优惠按钮
                View view5 = new View(getContext());
                view5.setId(R.id.discount);
                mAdapter.onClick(view5);
                return true;
            case KeyEvent.KEYCODE_F11: // 取消按钮
                mCancelAll.performClick();
                return true;
            case KeyEvent.KEYCODE_F10: // 会员
                // The member shortcut does nothing in return mode but still consumes the key.
                if (SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
                    mVip.performClick();
                }
                return true;
            case KeyEvent.KEYCODE_F12: // 挂单
                mEntryOrders.performClick();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void updateDataIfAuto() { // 是否自动上传数据
        // The upload runs on the fragment's thread pool, off the main thread.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Uploads only when both C.isYun and the upload-now preference are true.
                if (C.isYun && Sp.getUploadNow()) {
                    new UploadDataUtils(getContext()) {
                        @Override
                        public boolean isAutoUpload() {
                            // Overridden to return false for this post-sale upload.
                            return false;
                        }
                    }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                        @Override
                        public void onProgressUpdate(int status, List<TableBean> listData, String msg) {
                            StringBuffer sb = new StringBuffer();
                            for (TableBean tableBean : listData) {
                                //状态;同步数量;表;消息
                                sb.insert(0, "状态：" + ((status == 1) ? "成功" : "失败") + "; 同步数量：" + tableBean.getDataList().size() + "; 表：" + tableBean.getTableName() + "; " + msg + "\n");
                            }
                            L.d(sb.toString());
                        }

                        @Override
                        public void onPostExecute(boolean isRefresh) {

                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onLoginFail(OkHttpException e) {
                            com.evvitor.baselibrary.util.T.showShort("登录失败:" + e.getEmsg());
                        }
                    }).executeUpdate();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 551 means the returned intent is rebroadcast locally. If its action is one
        // of the registered ones, onReceive handles it like any other item broadcast.
        if (resultCode == 551) {
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(data);
        }
    }

    @Override
    public void nHiddenChanged(boolean hidden) {
        // When shown again, the gathering fragment is refreshed with the current header.
        if (!hidden) {
            mainActivity.mGatheringFragment.refresh(mSalesH);
        }
    }

}
