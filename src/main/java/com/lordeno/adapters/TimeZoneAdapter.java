package com.lordeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.interfaces.FocusTimeZoneListener;

import java.util.ArrayList;

/**
 * Shows the caller's list as focusable rows. The list is held, not copied, so a row the caller
 * rewrites shows after notifyItemChanged. Focus and clicks go to the context, which must be a
 * FocusTimeZoneListener.
 */
public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.CustomViewHolder> {

    Context mContext;
    FocusTimeZoneListener listener;
    ArrayList<String> arrayTimeZone;

    public TimeZoneAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        // The cast throws ClassCastException when the context is not a FocusTimeZoneListener, so
        // this must be built with the hosting activity, not an application context.
        listener = (FocusTimeZoneListener) context;
        arrayTimeZone = list;
    }

    @Override
    public int getItemCount() {
        return arrayTimeZone.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_timezone, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Reports the index passed at the last bind. A row shifted by an insert or removal reports its
     * old index until it is bound again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView txtTimeZone;
        int indexPosition;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTimeZone = itemView.findViewById(R.id.txt_timezone);

            // Listeners read indexPosition, which each bind updates, so a recycled holder
            // reports its current row.
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        private void bindView(int position) {
            indexPosition = position;
            txtTimeZone.setText(arrayTimeZone.get(position));
        }

        @Override
        public void onClick(View v) {
            listener.onClickTimeZoneAt(indexPosition);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus is reported; losing focus raises no callback.
            if (hasFocus) {
                listener.onFocusTimeZoneAt(indexPosition);
            }
        }
    }
}
