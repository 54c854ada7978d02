/*
 * Shows template tag rows in a RecyclerView and tracks one selected row. Each row has up to three
 * text slots (left, center, right), each filled from a DescribeBean of a TagContent. A slot whose
 * bean is null is hidden. A visible slot shows the bean's prefix, description and suffix, with the
 * description in braces except on the left slot when the bean has no field name. A tap toggles
 * selectIndex, rebinds every row so only the selected one gets the rounded background, and then
 * reports the new index to the listener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.CustomTag;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onClick(int selectIndex, CustomTag.TagContent tagContent);
    }

    private List<CustomTag.TagContent> tagContents = new ArrayList<>();

    public TemplateAdapter(List<CustomTag.TagContent> tagContents) {
        this.tagContents = tagContents;
    }

    /**
     * -1 means no row is selected; any other value is a position in tagContents. setSelectIndex
     * makes no notify call, so a change shows only on the next rebind.
     */
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_tag, parent, false);
        return new ItemViewHolder(view);
    }

    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        final CustomTag.TagContent tagContent = tagContents.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Both branches set the background because holders are recycled. Without the null reset, a
        // reused view would keep the highlight of an earlier selected row.
        if (selectIndex == position) {
            viewHolder.itemView.setBackground(ResUtils.getDrawable(R.drawable.edit_round));
        } else {
            viewHolder.itemView.setBackground(null);
        }
        if (tagContent.getLeftBean() == null) {
            viewHolder.contentLeft.setVisibility(View.GONE);
        } else {
            viewHolder.contentLeft.setVisibility(View.VISIBLE);
            String text;
            DescribeBean leftBean = tagContent.getLeftBean();
            // The left slot braces the description only when the bean has a field name. For
            // example, prefix "Price:", description "price" and an empty suffix give
            // "Price:{price}"; with no field name the same bean shows "Price:price".
            if (!StringUtils.isEmpty(leftBean.getFieldName())) {
                text = leftBean.getLeftFix() + "{" + leftBean.getDescribe() + "}" + leftBean.getRightFix();
            } else {
                text = leftBean.getLeftFix() + "" + leftBean.getDescribe() + "" + leftBean.getRightFix();
            }
            viewHolder.contentLeft.setText(text);
            // Maps the bean's Layout.Alignment to a gravity; any other alignment, such as
            // ALIGN_NORMAL, falls back to center.
            if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_LEFT) {
                viewHolder.contentLeft.setGravity(Gravity.LEFT);
            } else if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                viewHolder.contentLeft.setGravity(Gravity.CENTER);
            } else if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_RIGHT) {
                viewHolder.contentLeft.setGravity(Gravity.RIGHT);
            } else {
                viewHolder.contentLeft.setGravity(Gravity.CENTER);
            }
        }
        if (tagContent.getCenterBean() == null) {
            viewHolder.contentCenter.setVisibility(View.GONE);
        } else {
            viewHolder.contentCenter.setVisibility(View.VISIBLE);
            DescribeBean centerBean = tagContent.getCenterBean();
            // The center and right slots always brace the description, whatever the field name.
            String text = centerBean.getLeftFix() + "{" + centerBean.getDescribe() + "}" + centerBean.getRightFix();
            viewHolder.contentCenter.setText(text);
        }
        if (tagContent.getRightBean() == null) {
            viewHolder.contentRight.setVisibility(View.GONE);
        } else {
            viewHolder.contentRight.setVisibility(View.VISIBLE);
            DescribeBean rightBean = tagContent.getRightBean();
            String text = rightBean.getLeftFix() + "{" + rightBean.getDescribe() + "}" + rightBean.getRightFix();
            viewHolder.contentRight.setText(text);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears the selection; tapping any other row selects it.
                // For example, with row 2 selected, a tap on 2 gives -1 and a tap on 4 gives 4.
                if(selectIndex!=position){
                    selectIndex = position;
                }else {
                    selectIndex=-1;
                }
                // A full rebind repaints both the old and the new row. The listener then gets the
                // new index, which is -1 after a deselect.
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClick(selectIndex, tagContent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagContents.size();
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView contentLeft;
        private TextView contentCenter;
        private TextView contentRight;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            contentLeft = findViewById(R.id.tag_content_left);
            contentCenter = findViewById(R.id.tag_content_center);
            contentRight = findViewById(R.id.tag_content_right);
        }
    }

    /**
     * Only the first non-null listener is kept; later calls are ignored.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }
}
