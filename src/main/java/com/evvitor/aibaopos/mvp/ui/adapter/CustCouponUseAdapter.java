/*
 * Lists the coupons chosen for use, grouped by coupon type, with one row per key of the couponInfo
 * map. A key equal to the DED_ALL or DIS_ALL index maps to a single CustCoupon, and any other key
 * maps to a HashMap from coupon code to CouponInfoBean.Data. Each row fills its container with one
 * CustCouponUseView per coupon. Deletion is reported through OnItemDeleteListener: the
 * two-argument onDelete is used for the single-coupon keys, and the three-argument one, which adds
 * the coupon code, for the others.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.CouponInfoBean;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.storage.sql.enums.CouponType;
import com.evvitor.aibaopos.view.widget.CustCouponUseView;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustCouponUseAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    private Context context;
    /**
     * Held by reference and returned by getCustCoupons; each bind reads row contents from it.
     */
    private HashMap<String,Object> couponInfo;
    /**
     * Snapshot of the map's keys, taken in its iteration order at construction, which fixes row
     * order and row count. Keys later added to or removed from couponInfo are not reflected here.
     */
    private List<String> keys = new ArrayList<>();

    public CustCouponUseAdapter(Context context,HashMap<String,Object> couponInfo) {
        this.couponInfo = couponInfo;
        this.context = context;
        for (Map.Entry<String,Object> e:couponInfo.entrySet()){
            keys.add(e.getKey());
        }
    }

    public HashMap<String, Object> getCustCoupons() {
        return couponInfo;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cust_coupon_use_list,parent,false);
        return new UseCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        UseCouponViewHolder useCouponViewHolder = (UseCouponViewHolder) holder;
        // A recycled holder still contains the previous row's coupon views, so they are removed
        // before new ones are added.
        useCouponViewHolder.couponContent.removeAllViews();
        // The key is compared with the enum's index values, not with its names.
        if (keys.get(position).equals(CouponType.DED_ALL.getIndex()) || keys.get(position).equals(CouponType.DIS_ALL.getIndex())){
            final CouponPageBean.CustCoupon custCoupon = (CouponPageBean.CustCoupon) couponInfo.get(keys.get(position));
            useCouponViewHolder.couponTypeName.setText(custCoupon.getCouponTypeName());
            CustCouponUseView couponUseView = new CustCouponUseView(context);
            couponUseView.setCouponCode("编号："+custCoupon.getCouponNo());
            couponUseView.setCouponName("名称："+custCoupon.getCouponName());
            couponUseView.setCouponPrice("优惠金额：￥"+custCoupon.getPrice());
            couponUseView.setOnItemDeleteListener(new CustCouponUseView.OnItemDeleteListener() {
                @Override
                public void onDelete() {
                    if (deleteListener != null){
                        deleteListener.onDelete(keys.get(position),custCoupon);
                    }
                }
            });
            useCouponViewHolder.couponContent.addView(couponUseView);
        }else {
            // This cast requires that every key other than the DED_ALL and DIS_ALL indexes maps to
            // a HashMap keyed by coupon code.
            final HashMap<String,CouponInfoBean.Data> hashMap = (HashMap<String, CouponInfoBean.Data>) couponInfo.get(keys.get(position));
            // The row title is the name of the enum found from the key, since this branch has no
            // single coupon to take it from.
            useCouponViewHolder.couponTypeName.setText(CouponType.findEnumByIndex(keys.get(position)).getName());
            for (final Map.Entry<String,CouponInfoBean.Data> e : hashMap.entrySet()){
                CustCouponUseView couponUseView = new CustCouponUseView(context);
                couponUseView.setCouponCode("编号："+e.getKey());
                couponUseView.setCouponName("名称："+e.getValue().getCouponName());
                couponUseView.setCouponPrice("优惠金额："+e.getValue().getPrice());
                couponUseView.setOnItemDeleteListener(new CustCouponUseView.OnItemDeleteListener() {
                    @Override
                    public void onDelete() {
                        if (deleteListener != null){
                            // The captured entry gives the listener the coupon code and data of
                            // the view whose delete was pressed.
                            deleteListener.onDelete(keys.get(position),e.getKey(),e.getValue());
                        }
                    }
                });
                useCouponViewHolder.couponContent.addView(couponUseView);
            }
        }


    }

    @Override
    public int getItemCount() {
        // One row per type key, not per coupon.
        return keys.size();
    }



    class UseCouponViewHolder extends BaseViewHolder {

        private TextView couponTypeName;
        private LinearLayout couponContent;

        public UseCouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            couponTypeName = (TextView) findViewById(R.id.couponTypeName);
            couponContent = (LinearLayout) findViewById(R.id.couponContent);
        }
    }

    private OnItemDeleteListener deleteListener;
    public interface OnItemDeleteListener{
        void onDelete(String couponType, String custCouponCode,Object coupon);
        void onDelete(String couponType,Object coupon);
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener){
        if (this.deleteListener == null){
            this.deleteListener = deleteListener;
        }
    }
}
