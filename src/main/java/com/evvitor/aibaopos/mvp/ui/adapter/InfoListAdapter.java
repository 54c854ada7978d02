/*
 * Shows a list of mixed bean types in item_store_list rows, each with a name and a check mark, and
 * tracks which beans are selected. onBindViewHolder picks the label getter by the element's
 * runtime type and shows the mark when selectBean holds that element. A row click only reports the
 * position, the mode and the live selectBean list to the listener. The selection itself changes
 * only when setSelectPosition is called, which toggles the entry and redraws all rows. In
 * single-select mode selectPosition remembers the chosen index; in multi-select mode only
 * selectBean is kept.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> beans;
    /**
     * -1 means nothing is selected; it is read only in single-select mode, to detect a second tap
     * on the same row.
     */
    private int selectPosition = -1;
    private boolean isSingleSelect = true;//是否单选，false-多选
    private OnItemSelectListener selectListener;
    /**
     * Beans currently marked. The listener receives this same list object, so it sees later
     * changes. Membership uses List.contains, so it follows the bean type's equals.
     */
    private List<T> selectBean = new ArrayList<>();

    public InfoListAdapter(List<T> beans) {
        this.beans = beans;
    }
    public InfoListAdapter(List<T> beans,boolean isSingleSelect) {
        this.beans = beans;
        this.isSingleSelect = isSingleSelect;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<T> getCustCoupons() {
        return beans;
    }

    /**
     * Return type narrowed to CouponViewHolder; every row uses the same layout whatever viewType
     * is.
     */
    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_list, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates CouponViewHolder.
        CouponViewHolder couponHolder = (CouponViewHolder) holder;
        // Each supported type reads a different getter for the name. An element of any other type
        // binds nothing, so a recycled row keeps its previous text, mark and click listener.
        T t=beans.get(position);
        if(t instanceof  StoreInfoBean){
            StoreInfoBean item = (StoreInfoBean) beans.get(position);
            couponHolder.storeName.setText(item.getStoreName());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            // position is captured at bind time, so the listener gets that index and not a
            // recomputed adapter position.
            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });

        }else if(t instanceof ExpressInfoBean.InfoBean){
            ExpressInfoBean.InfoBean item = (ExpressInfoBean.InfoBean) beans.get(position);
            couponHolder.storeName.setText(item.getExpressName());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });

        }else if(t instanceof PriceTypeInfo){
            PriceTypeInfo item = (PriceTypeInfo) beans.get(position);
            couponHolder.storeName.setText(item.getName());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });
        }else if(t instanceof TransferItemCategoryBean) {
            TransferItemCategoryBean item = (TransferItemCategoryBean) beans.get(position);
            couponHolder.storeName.setText(item.getCateName());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });
        }else if(t instanceof TransferItemVendorBean) {
            TransferItemVendorBean item = (TransferItemVendorBean) beans.get(position);
            couponHolder.storeName.setText(item.getVendorName());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });
        }else if(t instanceof TransferItemBrandBean) {
            TransferItemBrandBean item = (TransferItemBrandBean) beans.get(position);
            couponHolder.storeName.setText(item.getTitle());
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });
        }else if(t instanceof String){
            // Plain strings are shown as they are, and String.equals decides the mark.
            String item = (String) beans.get(position);
            couponHolder.storeName.setText(item);
            if (selectBean.contains(item)) {
                couponHolder.storeSelect.setVisibility(View.VISIBLE);
            } else {
                couponHolder.storeSelect.setVisibility(View.GONE);
            }

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position,isSingleSelect,selectBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // beans must be non-null; a null list passed to the constructor throws here.
        return beans.size();
    }

    /**
     * Holds the name label and the check-mark image that onBindViewHolder shows or hides.
     */
    class CouponViewHolder extends BaseViewHolder {
        private TextView storeName;
        private ImageView storeSelect;


        public CouponViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            storeName = findViewById(R.id.storeName);
            storeSelect = findViewById(R.id.storeSelect);
        }

    }

    /**
     * 切换指定位置的选中状态
     * @param selectPosition
     */
    public void setSelectPosition(int selectPosition) {
        // Single-select trace: with selectPosition 2, a call with 2 sets it to -1 and leaves
        // selectBean empty; a call with 4 sets it to 4 and leaves selectBean holding only
        // beans[4].
        if (isSingleSelect) {
            if (this.selectPosition == selectPosition) {
                this.selectPosition = -1;
            } else {
                this.selectPosition = selectPosition;
            }
            // Clearing first keeps selectBean at zero or one element in this mode.
            selectBean.clear();
            if (this.selectPosition != -1) {
                selectBean.add(beans.get(selectPosition));
            }

        } else {
            // Multi-select toggles by value, so if the list holds equal beans, every equal row
            // shows the mark. selectPosition is left untouched here.
            if (!selectBean.contains(beans.get(selectPosition))) {
                selectBean.add(beans.get(selectPosition));

            } else {
                selectBean.remove(beans.get(selectPosition));
            }

        }

        // A full refresh is needed because the previously marked row, or any row in multi mode,
        // must also be rebound.
        notifyDataSetChanged();

    }

    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    /**
     * Changes the mode without clearing selectBean or selectPosition and without redrawing.
     */
    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    /**
     * Once a non-null listener is set, later calls leave it in place.
     */
    public void setOnItemSelectListener(OnItemSelectListener<T> selectListener){
        if(this.selectListener==null){
            this.selectListener=selectListener;
        }
    }

    /**
     * Receives the tapped position, the current mode and the adapter's own selection list.
     */
    public interface OnItemSelectListener <T>{
        void onSelect(int position, boolean isSingleSelect, List<T> selectBean);
    }
}
