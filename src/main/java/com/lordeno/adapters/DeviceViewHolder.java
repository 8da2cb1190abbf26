/*
 * Holds a DeviceAdapter row: the deviceName text the adapter fills in and the whole item view,
 * which the adapter uses as the tap target for that row.
 */
package com.lordeno.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    TextView deviceName;
    View view;
    ConstraintLayout cLayout;

    @SuppressLint("WrongViewCast")
    public DeviceViewHolder(View itemView) {
        super(itemView);

        deviceName = itemView.findViewById(R.id.deviceName);
        view = itemView;
    }
}
