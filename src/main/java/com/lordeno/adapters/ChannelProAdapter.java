/*
 * Each row shows the string at one index of arrayPro next to the string at the same index of
 * arrayTime. The row count comes from arrayPro alone, so arrayTime must hold at least as many
 * entries. refreshDataWith swaps in two new list references and redraws every row.
 */
package com.lordeno.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;

import java.util.ArrayList;

public class ChannelProAdapter extends RecyclerView.Adapter<ChannelProAdapter.CustomViewHolder> {

    Context mContext;
    ArrayList<String> arrayPro;
    ArrayList<String> arrayTime;

    public ChannelProAdapter(Context context, ArrayList<String> list, ArrayList<String> timeList) {
        mContext = context;
        arrayPro = list;
        arrayTime = timeList;
    }

    @Override
    public int getItemCount() {
        // Only arrayPro sets the count. If arrayTime is shorter, binding its missing indices
        // throws IndexOutOfBoundsException.
        return arrayPro.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the root layout params from the XML are dropped, so the next line
        // sets full width and wrap-content height instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_pro, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txtPro;
        TextView txtProTime;
        int indexPosition;

        @SuppressLint("WrongViewCast")
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtPro = itemView.findViewById(R.id.txt_pro);
            txtProTime = itemView.findViewById(R.id.txt_pro_time);
        }

        private void bindView(int position) {
            indexPosition = position;
            txtPro.setText(arrayPro.get(position));
            txtProTime.setText(arrayTime.get(position));
        }
    }

    public void refreshDataWith(ArrayList<String> amProList, ArrayList<String> amProTimeList) {
        arrayPro = amProList;
        arrayTime = amProTimeList;
        // Both lists are replaced wholesale with no per-item diff, so a full data-set change is
        // signalled and every visible row is rebound.
        notifyDataSetChanged();
    }
}
