/*
 * A ListView adapter for template tag rows. Each getView call inflates a fresh row and shows each
 * of the left, center and right slots only when its DescribeBean is present. The row at
 * selectIndex gets the rounded highlight. Unlike the RecyclerView adapter, the slots show only the
 * bean's description, with no prefix, suffix or braces. A tap toggles selectIndex between that row
 * and -1, calls notifyDataSetChanged so the list redraws, and passes the new index to the
 * listener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.CustomTag;
import com.evvitor.aibaopos.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateContentListAdapter extends BaseAdapter {
    private Context context;

    public interface OnItemClickListener {
        void onClick(int selectIndex, CustomTag.TagContent tagContent);
    }

    private List<CustomTag.TagContent> tagContents = new ArrayList<>();

    /**
     * -1 means no selection, otherwise a position in tagContents. Only row taps change it.
     */
    private int selectIndex = -1;

    private LayoutInflater inflater;

    public TemplateContentListAdapter(Context ctx, List<CustomTag.TagContent> tagContents) {
        this.context = ctx;
        this.tagContents = tagContents;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tagContents.size();
    }

    @Override
    public CustomTag.TagContent getItem(int position) {
        return tagContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    private OnItemClickListener clickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomTag.TagContent tagContent = tagContents.get(position);
        // Because a new row is inflated on every call instead of reusing convertView, the
        // background needs setting only when the row is selected. A fresh row carries no highlight
        // from before.
        View convertView_ = inflater.inflate(R.layout.item_template_tag, null);
        if (selectIndex == position) {
            convertView_.setBackground(ResUtils.getDrawable(R.drawable.edit_round));
        }
        TextView contentLeft = convertView_.findViewById(R.id.tag_content_left);
        if (tagContent.getLeftBean() == null) {
            contentLeft.setVisibility(View.GONE);
        } else {
            contentLeft.setVisibility(View.VISIBLE);
            contentLeft.setText(tagContent.getLeftBean().getDescribe());
            // Here a null or unmatched alignment falls back to left, whereas TemplateAdapter falls
            // back to center.
            if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_LEFT) {
                contentLeft.setGravity(Gravity.LEFT);
            } else if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                contentLeft.setGravity(Gravity.CENTER);
            } else if (tagContent.getLeftBean().getAlignment() == Layout.Alignment.ALIGN_RIGHT) {
                contentLeft.setGravity(Gravity.RIGHT);
            } else {
                contentLeft.setGravity(Gravity.LEFT);
            }
        }
        TextView contentCenter = convertView_.findViewById(R.id.tag_content_center);
        if (tagContent.getCenterBean() == null) {
            contentCenter.setVisibility(View.GONE);
        } else {
            contentCenter.setVisibility(View.VISIBLE);
            contentCenter.setText(tagContent.getCenterBean().getDescribe());
        }
        TextView contentRight = convertView_.findViewById(R.id.tag_content_right);
        if (tagContent.getRightBean() == null) {
            contentRight.setVisibility(View.GONE);
        } else {
            contentRight.setVisibility(View.VISIBLE);
            contentRight.setText(tagContent.getRightBean().getDescribe());
        }
        convertView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row gives -1, and tapping any other row selects it. The new
                // value, possibly -1, goes to the listener after the redraw request.
                if (selectIndex != position) {
                    selectIndex = position;
                } else {
                    selectIndex = -1;
                }
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClick(selectIndex, tagContent);
                }
            }
        });
        return convertView_;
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
