/*
 * Shows a list of devices, each with a name, an address and a round check mark, and reports taps
 * to an OnItemClickListener with the row's position and DeviceInfo. The adapter never changes a
 * device's status itself. The check mark only reflects getStatus() at bind time, so the DeviceInfo
 * has to be updated and the adapter refreshed for the mark to move.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ChoiceDialog;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewHolder> {

    private ArrayList<ChoiceDialog.DeviceInfo> deviceInfos;

    public DeviceListAdapter(ArrayList<ChoiceDialog.DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ChoiceDialog.DeviceInfo deviceInfo = deviceInfos.get(position);
        holder.itemTitle.setText(deviceInfo.getName());
        holder.itemAddress.setText(deviceInfo.getAddress());
        // Status 0 shows the empty check mark, and any other value shows the selected one.
        if (deviceInfo.getStatus() == 0){
            holder.itemStatus.setImageResource(R.drawable.check_round_normal);
        }else {
            holder.itemStatus.setImageResource(R.drawable.check_round_selected);
        }
        // Devices of type "usb" hide the address line and every other type shows it; setting both
        // cases also resets visibility on recycled rows.
        if (deviceInfo.getType().equals("usb")){
            holder.itemAddress.setVisibility(View.GONE);
        }else {
            holder.itemAddress.setVisibility(View.VISIBLE);
        }

        // The listener receives the position and DeviceInfo captured when this row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener !=null){
                    clickListener.onItemClick(position,deviceInfo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return deviceInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView itemTitle,itemAddress;
        private ImageView itemStatus;
        private View rootView;

        /**
         * Views are looked up once, when the row is inflated, and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            this.itemAddress = (TextView) itemView.findViewById(R.id.item_address);
            this.itemStatus = (ImageView) itemView.findViewById(R.id.item_status);
        }
    }

    private OnItemClickListener clickListener = null;
    public interface OnItemClickListener{
        void onItemClick(int position,ChoiceDialog.DeviceInfo deviceInfo);
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener){
        if (this.clickListener == null){
            this.clickListener = clickListener;
        }
    }
}
