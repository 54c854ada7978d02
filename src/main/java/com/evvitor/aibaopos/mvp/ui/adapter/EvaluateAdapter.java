/*
 * Supplies a list widget with one row per DescribeBean, each row an item_flower_tab layout showing
 * the bean's describe text. setItems replaces the whole list and triggers a redraw, and a null
 * list gives zero rows.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.DescribeBean;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    private Context context;    //上下文
    private LayoutInflater mInflater;    //加载器
    private List<DescribeBean> list;


    public EvaluateAdapter(Context context, List<DescribeBean> chatMessages) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = chatMessages;
    }

    public List<DescribeBean> getList() {
        return list;
    }

    /**
     * Swaps in the caller's list and calls notifyDataSetChanged so the widget asks for the new
     * count and rows.
     */
    public void setItems(List<DescribeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change when rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call with no parent, and convertView is ignored.
        View view = mInflater.inflate(R.layout.item_flower_tab, null);
        TextView evaluate_tv = view.findViewById(R.id.evaluate_tv);
        evaluate_tv.setText((list.get(position)).getDescribe());
        return view;
    }

    private final class ViewHolder {
        private TextView evaluate_tv;

    }
}
