/*
 * Customer-facing second screen that mirrors the current sale on a separate Display through
 * Presentation. EventBus events drive it: an order event refreshes the line list, the last-item
 * panel and the totals, or shows the amount due; a change-amount event overwrites the discount and
 * total; a customer event shows or hides the member line. A Handler ticks a clock every second. It
 * starts in initView, is removed in onStop and is restarted in onStart. A paged banner cycles PNG
 * and JPG files from the ad folder. The constructor registers with EventBus, onStop unregisters,
 * and onStart registers again only if needed.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.eventbus.OrderDifferentEvent;
import com.evvitor.aibaopos.eventbus.POS_CustomerEvent;
import com.evvitor.aibaopos.mvp.ui.adapter.OrderPresentationAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.UltraPagerAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDifferentPresentation extends Presentation {

    private TextView tv_item;
    private TextView tv_salesQty;
    private TextView tv_salesPrice;
    private TextView tv_salesAmt;

    private RecyclerView mRecyclerView;
    private OrderPresentationAdapter mOrderPresentationAdapter;

    private TextView tv_salesQtys;
    private TextView tv_discount;
    private TextView tv_salesPrices;
    private TextView tv_dueIn;

    private TextView tv_time,tv_welcome;

    private LinearLayout dueInLayout;

    private TextView tv_weigh;
    private LinearLayout weighLayout;

    private TextView tv_vip;
    private LinearLayout layout_vip;

    public OrderDifferentPresentation(Context context, Display display) {
        super(context, display);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check matters because EventBus throws when the same subscriber is registered twice,
        // and the constructor has already registered once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // timeRunnable is null until initView runs. Removing it before posting leaves a single
        // pending tick, so a restart does not double the clock rate.
        if(timeRunnable != null){
            handler.removeCallbacks(timeRunnable);
            handler.postDelayed(timeRunnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        // Removing the callbacks also stops the runnable from rescheduling itself while the screen
        // is stopped.
        EventBus.getDefault().unregister(this);
        if(timeRunnable != null){
            handler.removeCallbacks(timeRunnable);
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_different);

        initView();
    }

    /**
     * Must run before any event handler, since every handler writes to the views bound here.
     */
    private void initView(){
        tv_item = findViewById(R.id.tv_item_last);
        tv_salesQty = findViewById(R.id.tv_salesQty_last);
        tv_salesPrice = findViewById(R.id.tv_salesPrice_last);
        tv_salesAmt = findViewById(R.id.tv_salesAmt_last);
        mRecyclerView = findViewById(R.id.recyclerView);
        tv_salesQtys = findViewById(R.id.tv_salesQtys);
        tv_discount = findViewById(R.id.tv_discount);
        tv_salesPrices = findViewById(R.id.tv_salesPrices);
        tv_time = findViewById(R.id.tv_time);
        tv_welcome = findViewById(R.id.tv_welcome);
        dueInLayout = findViewById(R.id.layout_dueIn);
        tv_dueIn = findViewById(R.id.tv_dueIn);
        weighLayout = findViewById(R.id.layout_weigh);
        tv_weigh = findViewById(R.id.tv_weigh);
        layout_vip = findViewById(R.id.layout_vip);
        tv_vip = findViewById(R.id.tv_vip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mOrderPresentationAdapter = new OrderPresentationAdapter();
        mRecyclerView.setAdapter(mOrderPresentationAdapter);

        /*设置欢迎词*/
        tv_welcome.setText(Sp.getWelcome());

        /*每秒更新一次时间*/
        timeRunnable = new Runnable() {
            // The runnable posts itself again after each update, so the clock keeps ticking every
            // second until onStop removes it.
            @Override
            public void run() {
                tv_time.setText(DateUtil.parseDateToStr(new Date(), "yyyy年MM月dd HH:mm:ss"));

                //重新设置延时时间为1s
                handler.postDelayed(this, 1000);
            }
        };
        // The first tick comes one second after creation, so tv_time shows its layout text until
        // then.
        handler.postDelayed(timeRunnable, 1000);

        UltraViewPager pager = findViewById(R.id.ultra_viewpager);

        //读取广告图片
        File startDir = new File(C.AD_DRC);
        // Creating the folder means a fresh install lists an empty directory. The null check below
        // still covers a listing that fails.
        if(!startDir.exists()){
            startDir.mkdirs();
        }
        // Only regular files ending in lowercase ".png" or ".jpg" are kept, because endsWith is
        // case-sensitive. For example, "a.PNG" and "b.jpeg" are skipped.
        File[] files = startDir.listFiles(pathname -> pathname.isFile()&&(pathname.getName().endsWith(".png")||pathname.getName().endsWith(".jpg")));
        List<File> list = new ArrayList<>();
        // With no images, one null entry is added so the adapter still has one page.
        // UltraPagerAdapter decides how to draw it.
        if(files == null || files.length == 0){
            list.add(null);
        }else{
            list.addAll(Arrays.asList(files));
        }
        //设置滚动模式
        pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        UltraPagerAdapter adapter = new UltraPagerAdapter();
        adapter.setDatas(list);
        pager.setAdapter(adapter);

        pager.initIndicator();
        // The dot radius is 5 dp converted to pixels with the screen density, for example 10 px at
        // density 2.0. The (int) cast truncates any fraction.
        pager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.GREEN)  //设置选中点颜色
                .setNormalColor(Color.WHITE) //设置小点默认颜色
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));


        pager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // build() comes after the color, radius and gravity settings so the indicator uses them.
        pager.getIndicator().build();

        //设置无限循环
        int count = adapter.getCount();
        // Looping is enabled only with more than one page, so a single image or the null
        // placeholder stays still.
        if(count > 1){
            pager.setInfiniteLoop(true);
        }else{
            pager.setInfiniteLoop(false);
        }

        //设置自动滚动
        pager.setAutoScroll(Sp.getDuration());
    }

    /**
     * The two parts of the event are handled independently. A non-null detail list refreshes the
     * rows and hides the amount-due panel. A non-empty due-in string then shows that panel and
     * blanks the last-item fields. An event carrying both therefore ends with the amount-due panel
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderDifferentEvent(OrderDifferentEvent orderDifferentEvent) {
        if(orderDifferentEvent.getPos_salesDetails() != null){
            // This is the adapter's overload that takes the new rows. updateOrderInfoView reads
            // them back through getData, so it must run after this call.
            mOrderPresentationAdapter.notifyDataSetChanged(orderDifferentEvent.getPos_salesDetails());

            updateOrderInfoView();

            //滚动到最后一个
            if(mOrderPresentationAdapter.getItemCount() != 0){
                // The list scrolls to the final row. An empty list is skipped because position -1
                // is invalid.
                mRecyclerView.smoothScrollToPosition(mOrderPresentationAdapter.getItemCount() - 1);
            }

            if(dueInLayout.getVisibility() == View.VISIBLE){
                dueInLayout.setVisibility(View.INVISIBLE);
            }
        }

        if(!TextUtils.isEmpty(orderDifferentEvent.getDueIn())){
            if(dueInLayout.getVisibility() != View.VISIBLE){
                dueInLayout.setVisibility(View.VISIBLE);
            }
            tv_dueIn.setText(Decimal.getTwoDecimals(orderDifferentEvent.getDueIn()));
            tv_item.setText("");
            tv_salesQty.setText("");
            // While payment is pending, the last-item price and amount show zero money values.
            tv_salesPrice.setText(MyDecimal.getMoney￥(0));
            tv_salesAmt.setText(MyDecimal.getMoney￥(0));
        }
    }

    /**
     * Fills the last-item panel from the final row, then totals quantity, amount and discount over
     * all rows.
     */
    private void updateOrderInfoView(){
        //设置能够在屏幕上显示的商品信息
        if(mOrderPresentationAdapter.getData() != null && mOrderPresentationAdapter.getData().size() != 0){
            POS_SalesDetail posSalesDetail = mOrderPresentationAdapter.getData().get(mOrderPresentationAdapter.getItemCount() - 1);
            tv_item.setText(posSalesDetail.getItemName());
            // The quantity text is the formatted quantity followed directly by the row's unit
            // name.
            tv_salesQty.setText(MyDecimal.getQty(posSalesDetail.getSalesQty()) + posSalesDetail.getUnitName());
            tv_salesPrice.setText(MyDecimal.getMoney￥(posSalesDetail.getSalesPrice()));
            tv_salesAmt.setText(MyDecimal.getMoney￥(posSalesDetail.getSalesAmt()));

            // The weight panel appears only for rows whose MeasureFlag equals Z, repeating the
            // quantity there. Any other flag hides it.
            if(posSalesDetail.getMeasureFlag().compareTo(MeasureFlag.Z) == 0){
                tv_weigh.setText(MyDecimal.getQty(posSalesDetail.getSalesQty()));
                if(weighLayout.getVisibility() != View.VISIBLE){
                    weighLayout.setVisibility(View.VISIBLE);
                }
            }else if(weighLayout.getVisibility() == View.VISIBLE){
                weighLayout.setVisibility(View.INVISIBLE);
            }
        }else{
            tv_item.setText("");
            tv_salesQty.setText("");
            tv_salesPrice.setText(MyDecimal.getMoney￥(0));
            tv_salesAmt.setText(MyDecimal.getMoney￥(0));

            tv_weigh.setText(MyDecimal.getQty(0));
            weighLayout.setVisibility(View.INVISIBLE);
        }

        /*计算订单总额*/
        double sum = 0; //销售金额合计
        double salesQty = 0;
        double discount = 0;
        for(POS_SalesDetail details : mOrderPresentationAdapter.getData()){
            sum += details.getSalesAmt();
            salesQty += details.getSalesQty();

            // The discount is the retail value minus the actual sales amount. For example, rows at
            // retail 10×3 and 5×2 give 40. If their sales amounts sum to 36, tv_discount gets 4.
            double amt = details.getRetailPrice() * details.getSalesQty();
            discount += amt;
        }
        //商品数量
        tv_salesQtys.setText(MyDecimal.getQty(salesQty));
        tv_discount.setText(Decimal.getTwoDecimals(discount - sum));
        //销售金额合计
        tv_salesPrices.setText(MyDecimal.getMoney￥(sum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAmtEvent(ChangeAmtEvent changeAmtEvent) {
        // Overwrites the discount and total set by updateOrderInfoView until the next order event
        // recomputes them. The quantity and rows are left unchanged.
        tv_discount.setText(Decimal.getTwoDecimals(changeAmtEvent.getDiscount()));
        tv_salesPrices.setText(MyDecimal.getMoney￥(changeAmtEvent.getSalesAmt()));
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The runnable sets
     * text there, so construction must happen on the UI thread.
     */
    Handler handler = new Handler();

    private Runnable timeRunnable;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOS_CustomerEvent(POS_CustomerEvent posCustomerEvent) {
        POS_Customer customer = posCustomerEvent.getPos_customer();
        String desc = "";
        // A null customer clears the member line and makes it INVISIBLE, so the layout keeps its
        // space.
        if(customer != null){
            POS_CustGrade custGrade = posCustomerEvent.getPos_customer().getPOS_CustGrade();
            // The description depends on the grade's discount type. No discount shows the enum
            // name, a retail discount shows the rate with "%" (95 gives "…95%"), and member prices
            // 1 to 5 show the enum name. Any other type leaves desc empty, so the line ends with
            // ", ".
            if(custGrade.getDiscountType() == DiscountType.无){
                desc =  "折扣：" + custGrade.getDiscountType().name();
            }else if(custGrade.getDiscountType() == DiscountType.零售折扣价){
                desc =  "零售价折扣率：" + custGrade.getDiscountRate() + "%";
            }else if(custGrade.getDiscountType() == DiscountType.会员价1 ||
                    custGrade.getDiscountType() == DiscountType.会员价2 ||
                    custGrade.getDiscountType() == DiscountType.会员价3 ||
                    custGrade.getDiscountType() == DiscountType.会员价4 ||
                    custGrade.getDiscountType() == DiscountType.会员价5){
                desc =  "折扣类型：" + custGrade.getDiscountType().name();
            }

            // The line reads as the name, the code in parentheses, a comma, then the discount
            // description.
            tv_vip.setText(posCustomerEvent.getPos_customer().getCustName() + "(" + posCustomerEvent.getPos_customer().getCustCode() + ")" + ", " + desc);
            layout_vip.setVisibility(View.VISIBLE);
        }else{
            tv_vip.setText("");
            layout_vip.setVisibility(View.INVISIBLE);
        }
    }
}
