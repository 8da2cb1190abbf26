/*
 * Shows a fixed count of 20 item_channel_list rows that carry no data of their own, only their
 * position. Focus changes go to a ChannelFocusListener, and a click on any row opens
 * LiveTVActivity.
 */
package com.lordeno.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.activity.LiveTVActivity;
import com.lordeno.interfaces.ChannelFocusListener;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.CustomViewHolder> {

    Context mContext;
    ChannelFocusListener listener;

    public ChannelListAdapter(Context context, ChannelFocusListener listener) {
        super();
        mContext = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder contentholder, int pos) {
        contentholder.bindViews(pos);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_list, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Also used by onFocusChange to find the last row, index 19.
        return 20;
    }

    /**
     * Each holder is its own click and focus listener, set once in the constructor, so bindViews
     * only has to update the position.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        int indexPosition;

        public CustomViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        public void bindViews(int position) {
            indexPosition = position;
        }

        @Override
        public void onClick(View view) {

            // The intent carries no extras, so every row opens the same screen.
            Intent intent = new Intent(mContext, LiveTVActivity.class);
            mContext.startActivity(intent);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // tell the listener which channel has focus and whether it is the last one
                boolean isLastPosition = (indexPosition == (getItemCount() - 1)) ? true : false;
                // For row 19 this reports true; for rows 0 to 18 it reports false.
                listener.onFocusChannelAt(indexPosition, isLastPosition);

            } else {
                // Sent without a position, so the listener cannot tell which row lost focus.
                listener.unFocusChannel();
            }
        }
    }
}
