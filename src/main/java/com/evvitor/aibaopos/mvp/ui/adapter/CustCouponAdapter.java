/*
 * Shows a customer's coupons in a RecyclerView and tracks which ones are selected, in single- or
 * multi-select mode. A row click does not change the selection by itself: it reports the position,
 * the mode and the live selection list to the registered OnItemSelectListener. The selection
 * changes only when setSelectPosition or setSelectItem is called, and each of them rewrites
 * selectBean and then refreshes every row. Binding marks a row as selected when selectBean
 * contains its coupon, so selectBean alone decides where check marks appear in both modes.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.storage.sql.enums.CouponType;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustCouponAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Defaults to single-select, and the one-argument constructor keeps that default.
     */
    private boolean isSingleSelect = true;
    /**
     * Index of the chosen row in single-select mode, or -1 when nothing is chosen; the
     * multi-select branches never update it.
     */
    private int selectPosition=-1;


    /**
     * Coupons currently marked as selected, with at most one entry after a single-select call.
     * This same list instance is handed to the listener on each click, so the listener sees later
     * changes to it.
     */
    private List<CouponPageBean.CustCoupon> selectBean = new ArrayList<>();
    /**
     * Held by reference: getCustCoupons returns this same list, and every bind and selection call
     * reads it directly.
     */
    private List<CouponPageBean.CustCoupon> custCoupons;




    public CustCouponAdapter(List<CouponPageBean.CustCoupon> custCoupons) {
        this.custCoupons = custCoupons;
    }

    public CustCouponAdapter(List<CouponPageBean.CustCoupon> custCoupons,boolean isSingleSelect) {
        this.custCoupons = custCoupons;
        this.isSingleSelect = isSingleSelect;
    }

    public List<CouponPageBean.CustCoupon> getCustCoupons() {
        return custCoupons;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cust_coupon_list,parent,false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final CouponPageBean.CustCoupon coupon = custCoupons.get(position);
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        couponViewHolder.couponName.setText(coupon.getCouponName());
        couponViewHolder.couponTypeName.setText(coupon.getCouponTypeName());
        couponViewHolder.couponEndDate.setText("过期日期："+coupon.getEndDate());
        couponViewHolder.couponCode.setText("编号："+coupon.getCouponNo());
        couponViewHolder.couponValue.setText(String.valueOf(coupon.getCouponValue()));
        // A used coupon shows the used badge even if it has also expired. The expired check runs
        // only for unused coupons, and a coupon that is neither hides the badge.
        if (coupon.getIsUsed().equals("1")){
            couponViewHolder.couponStatus.setImageResource(R.mipmap.icon_coupon_used_8a);
            couponViewHolder.couponStatus.setVisibility(View.VISIBLE);
        }else if (coupon.getIsExpired().equals("1")){
            couponViewHolder.couponStatus.setImageResource(R.mipmap.icon_coupon_expired_bf);
            couponViewHolder.couponStatus.setVisibility(View.VISIBLE);
        }else {
            couponViewHolder.couponStatus.setVisibility(View.GONE);
        }
        // Membership is decided by the coupon's equals, which matters for coupons that came in
        // through setSelectItem.
        if (selectBean.contains(coupon)){
            couponViewHolder.couponSelect.setVisibility(View.VISIBLE);
        }else {
            couponViewHolder.couponSelect.setVisibility(View.GONE);
        }

        // Picks the flag by comparing the display name with the six CouponType names: any of the
        // three DED names shows the deduction flag, and any of the three DIS names shows the
        // discount flag.
        if (coupon.getCouponTypeName().equals(CouponType.DED_ALL.getName())||
                coupon.getCouponTypeName().equals(CouponType.DED_CATEGORY.getName())||
                coupon.getCouponTypeName().equals(CouponType.DED_SINGLE.getName())){
            couponViewHolder.couponTypeFlagDed.setVisibility(View.VISIBLE);
            couponViewHolder.couponTypeFlagDis.setVisibility(View.GONE);
        }else if (coupon.getCouponTypeName().equals(CouponType.DIS_ALL.getName())||
                coupon.getCouponTypeName().equals(CouponType.DIS_CATEGORY.getName())||
                coupon.getCouponTypeName().equals(CouponType.DIS_SINGLE.getName())){
            couponViewHolder.couponTypeFlagDis.setVisibility(View.VISIBLE);
            couponViewHolder.couponTypeFlagDed.setVisibility(View.GONE);
        }


        // The click only reports; the selection itself changes when setSelectPosition or
        // setSelectItem is called.
        couponViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener !=null){
                    selectListener.onSelect(position,isSingleSelect,selectBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return custCoupons.size();
    }


    /**
     * Toggles the row at position. In single-select mode, choosing the current row clears it and
     * any other row replaces it: with row 2 selected, passing 2 gives -1 and an empty selectBean,
     * while passing 3 gives selectPosition 3 and selectBean holding coupon 3. In multi-select mode
     * the coupon is added if absent and removed if present, and selectPosition is left untouched.
     * Position must be within custCoupons.
     */
    public void setSelectPosition(int position) {
        if (isSingleSelect){
            if (selectPosition == position){
                selectPosition = -1;
            }else {
                selectPosition = position;
            }
            selectBean.clear();
            if (selectPosition != -1){
                selectBean.add(custCoupons.get(position));
            }
        }else {
            if (!selectBean.contains(custCoupons.get(position))){
                selectBean.add(custCoupons.get(position));
            }else {
                selectBean.remove(custCoupons.get(position));
            }


        }

        // Refreshes all rows, because one change can move the check mark off a different row.
        notifyDataSetChanged();
    }

    /**
     * Restores a selection from outside by matching coupons against this list. In single-select
     * mode the first given coupon found wins; if none is found, selectPosition is reset to -1.
     */
    public void setSelectItem(List<CouponPageBean.CustCoupon> custCoupons) {
        if (isSingleSelect){//单选
            selectPosition = -1;
            for (int i = 0;i<custCoupons.size();i++){
                if (this.custCoupons.contains(custCoupons.get(i))) {
                    // indexOf returns the first equal coupon in this list, so when the list holds
                    // duplicates the earliest row is chosen.
                    selectPosition = this.custCoupons.indexOf(custCoupons.get(i));
                    break;
                }
            }
            selectBean.clear();
            if (selectPosition != -1){
                selectBean.add(this.custCoupons.get(selectPosition));
            }
        }else {//多选
            // Every given coupon found in this list is restored.
            selectBean.clear();
            for (int i = 0;i<custCoupons.size();i++){
                if (this.custCoupons.contains(custCoupons.get(i))) {
                    // Stores this list's own instance rather than the given one, so selectBean
                    // always holds objects taken from custCoupons.
                    selectBean.add(this.custCoupons.get(this.custCoupons.indexOf(custCoupons.get(i))));
                }
            }

        }
        notifyDataSetChanged();
    }

    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    /**
     * Changes only the mode: selectBean and selectPosition are kept and no rows are refreshed. A
     * multi-select selection can therefore keep several entries after switching to single-select,
     * until the next selection call.
     */
    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    /**
     * Holds the views of one item_cust_coupon_list row; bindViews looks each one up by id.
     */
    class CouponViewHolder extends BaseViewHolder {

        private TextView couponName,couponCode,couponTypeFlagDed,couponTypeFlagDis,couponTypeName,couponEndDate;
        private TextView couponValue;
        private ImageView couponStatus,couponSelect;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            couponName = (TextView) findViewById(R.id.couponName);
            couponTypeName = (TextView) findViewById(R.id.couponTypeName);
            couponValue = (TextView) findViewById(R.id.couponValue);
            couponEndDate = (TextView) findViewById(R.id.couponEndDate);
            couponCode = (TextView) findViewById(R.id.couponCode);
            couponStatus = (ImageView) findViewById(R.id.couponStatus);
            couponSelect = (ImageView) findViewById(R.id.couponSelect);
            couponTypeFlagDed = (TextView) findViewById(R.id.couponTypeFlagDed);
            couponTypeFlagDis = (TextView) findViewById(R.id.couponTypeFlagDis);
        }
    }

    private OnItemSelectListener selectListener;
    public interface OnItemSelectListener{
        void onSelect(int position,boolean isSingle,List<CouponPageBean.CustCoupon> selectBean);
    }

    /**
     * Only the first listener is kept. Later calls are ignored while one is set, and there is no
     * way to clear it.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener){
        if (this.selectListener == null){
            this.selectListener = selectListener;
        }
    }
}
