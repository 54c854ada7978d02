/*
 * Generic RecyclerView adapter for two bottom-dialog lists, with the layout id given at
 * construction choosing both the holder and the binding. The check-list layout expects
 * CheckItemBean items and shows a status mark when isCheck is set. The time-select layout expects
 * TimeSelectBean items and styles selected entries filled with white text. A row tap reports its
 * index and the previously tapped index to the listener, then records the new index. Display state
 * comes only from the bean fields, which the adapter never writes.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.face.OnListItemClickListener;
import com.evvitor.aibaopos.http.bean.CheckItemBean;
import com.evvitor.aibaopos.view.dialog.TimeSelectBean;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept as given, not copied.
     */
    private List<T> datas;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; every row uses this one layout.
     */
    private int layoutId = -1;
    private LayoutInflater layoutInflater;

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.datas = new ArrayList<>();
        this.datas = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(layoutId, parent, false);
        // Only the two known layouts get a holder; any other layout id returns null.
        if (layoutId == R.layout.item_dialog_bottom_check_list) {
            return new OptionSelectHolder(v);
        }else if (layoutId == R.layout.item_dialog_time_select_list){
            return new OptionSelectHolder(v);
        }
        return null;
    }


    //备注：选择的位置
    private int selectPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        if (layoutId == R.layout.item_dialog_bottom_check_list) {
            final T itemBean = datas.get(index);
            // The cast assumes this layout is only used with CheckItemBean data.
            CheckItemBean bean = (CheckItemBean) itemBean;
            OptionSelectHolder optionHolder = (OptionSelectHolder) holder;
            optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener sees the tapped index and the previous selection: the first
                        // tap on index 2 reports (2, -1, bean), and the next tap on index 5
                        // reports (5, 2, bean).
                        itemClickListener.onItemClick(index, selectPosition, itemBean);
                    }
                    selectPosition = index;
                }
            });
            optionHolder.content.setText(bean.title);
            // The indicator follows the bean's isCheck; a tap does not change it, so the caller
            // must update the beans and refresh.
            if (bean.isCheck) {
                optionHolder.itemView.findViewById(R.id.item_status).setVisibility(View.VISIBLE);
            } else {
                optionHolder.itemView.findViewById(R.id.item_status).setVisibility(View.GONE);
            }

        }else if(layoutId == R.layout.item_dialog_time_select_list){
            final T itemBean = datas.get(index);
            TimeSelectBean bean = (TimeSelectBean) itemBean;
            OptionSelectHolder optionHolder = (OptionSelectHolder) holder;
            optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, selectPosition, itemBean);
                    }
                    selectPosition = index;
                }
            });
            optionHolder.content.setText(bean.getTitle());
            // Selected entries get the filled time-select shape with white text; others get the
            // blue bordered shape with the theme color text.
            if (bean.isSelected()) {
                optionHolder.content.setBackgroundResource(R.drawable.shape_time_select);
                optionHolder.content.setTextColor(Color.WHITE);
            } else {
                optionHolder.content.setBackgroundResource(R.drawable.shape_border_view_content_fillet_blue);
                optionHolder.content.setTextColor(context.getResources().getColor(R.color.app_theme));
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    private OnListItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnListItemClickListener<T> listener) {
        // Only the first listener is kept; later calls are ignored.
        if (itemClickListener == null) {
            itemClickListener = listener;
        }
    }

    public class OptionSelectHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public View itemView;

        public OptionSelectHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Both layouts must contain an item_name text view, since both share this holder.
            content = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

}
