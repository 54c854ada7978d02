/*
 * Inflates a coupon row layout into this LinearLayout and gives setters that put the coupon name,
 * code and price into its TextViews. A tap on the delete image is passed to an
 * OnItemDeleteListener if one has been registered. The setters rely on the constructor having
 * already found the child views.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 使用的优惠项
 */

public class CustCouponUseView extends LinearLayout {

    private TextView couponName, couponCode, couponPrice;
    private ImageView couponDelete;


    public void setCouponName(String name) {
        couponName.setText(name);
    }

    public void setCouponCode(String code) {
        couponCode.setText(code);
    }

    public void setCouponPrice(String price) {
        couponPrice.setText(price);
    }

    public CustCouponUseView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_use_cust_coupon, this);
        couponName = (TextView) findViewById(R.id.couponName);
        couponCode = (TextView) findViewById(R.id.couponCode);
        couponPrice = (TextView) findViewById(R.id.couponPrice);
        couponDelete = (ImageView) findViewById(R.id.couponDelete);

        couponDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is registered are dropped, not queued.
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });
    }

    public interface OnItemDeleteListener {
        void onDelete();
    }

    private OnItemDeleteListener deleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        // Only the first non-null listener is stored; once one is set, later calls are ignored.
        if (this.deleteListener == null) {
            this.deleteListener = deleteListener;
        }
    }
}
