/*
 * Lists DeviceModel entries, each row showing its platform and device id. A tap does not remove
 * anything; it passes the row position, platform and device id to MethodCaller.showRemoveWarning.
 * removeAt deletes an entry from the list and tells the RecyclerView which rows moved.
 */
package com.lordeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.model.DeviceModel;

import java.util.Collections;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

    List<DeviceModel> list = Collections.emptyList();
    OnItemViewClickedListener listener;
    public Context context;
    public MethodCaller methodCaller;

    public DeviceAdapter(List<DeviceModel> list, Context ctx, OnItemViewClickedListener listener, MethodCaller methodCaller) {
        this.list = list;
        this.context = ctx;
        this.methodCaller = methodCaller;
    }

    /**
     * Callback implemented by the host; the adapter only reports which row was tapped.
     */
    public interface MethodCaller {
        void showRemoveWarning(int pos, String platform, String deviceId);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder myHolder, final int position) {
        myHolder.getBindingAdapterPosition();
        // For platform "android" and id "42" the row reads "android - 42".
        myHolder.deviceName.setText(list.get(position).device_platform + " - " + list.get(position).device_id);
        // The listener captures the position from bind time, which stays correct only because
        // removeAt rebinds the shifted rows.
        myHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = list.get(position).id;
                methodCaller.showRemoveWarning(position, list.get(position).device_platform, list.get(position).device_id);
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the XML layout params without adding
        // the view to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_layout, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        return holder;
    }

    public void removeAt(int position) {
        // The list given to the constructor must be mutable, or remove throws
        // UnsupportedOperationException.
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed index onward so their click listeners pick up new
        // positions. Removing index 2 of 5 leaves 4 items, and rows 2 and 3 get fresh listeners.
        notifyItemRangeChanged(position, list.size());
    }
}
