/*
 * Backs a ListView of BLE parameter entries, each row showing name and type, a default checkbox
 * and a delete button. Rows are recycled through a ViewHolder stored in the row's tag. Row actions
 * are handed to a single OnItemClickListener as the row position and its bean. Delete only reports
 * the tap; setting the default also updates the bean, but only when a listener is set.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.view.bean.BleParamsBean;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceParamListAdapter extends BaseAdapter {
    private LayoutInflater inflate;
    private Context context;
    /**
     * Replaced by the constructor argument, so the caller's list itself is displayed.
     */
    private List<BleParamsBean> deviceList = new ArrayList<>();
    private OnItemClickListener itemListener = null;

    public BleDeviceParamListAdapter(Context context, List<BleParamsBean> mDatas) {
        this.context = context;
        this.deviceList = mDatas;
        inflate = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener itemListener) {
        // Only the first listener is kept; later calls are ignored.
        if (this.itemListener == null) {
            this.itemListener = itemListener;
        }
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }


    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflate.inflate(R.layout.item_list_select, null);
            holder.imageView = (ImageView) rowView.findViewById(R.id.item_btn);
            holder.title = (TextView) rowView.findViewById(R.id.item_title);
            holder.type = (TextView) rowView.findViewById(R.id.item_type);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.item_default);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BleParamsBean itemBean = deviceList.get(position);
        holder.title.setText(itemBean.getName());
        holder.type.setText(itemBean.getType());
        // Clearing the listener before setChecked keeps the restored state of a recycled row from
        // reporting a default change for the wrong bean.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(itemBean.isDefault());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The row is not removed here; the listener receives the position and bean and
                    // must update the list itself.
                    itemListener.delete(position, itemBean);
                }
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a listener, the checkbox changes on screen but the bean's default flag
                // stays as it was.
                if (itemListener != null) {
                    itemBean.setDefault(isChecked);
                    itemListener.setDefault(position, itemBean);
                }
            }
        });
        return rowView;
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView type;
        public CheckBox checkBox;
    }

    /**
     * Callbacks for a row's delete button and default checkbox, each given the row position and
     * its bean.
     */
    public interface OnItemClickListener {
        void delete(int position, BleParamsBean itemBean);
        void setDefault(int position, BleParamsBean itemBean);
    }
}
