/*
 * Lists group names from arrayGroup. When a row gains focus, it reports its index and whether it
 * is the last row to GroupFocusChangeListener, then clears the app-wide menu-focused flag in
 * WSIPTVApp if it was set. Clicks are accepted but do nothing, and losing focus is ignored.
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
import com.lordeno.WSIPTVApp;
import com.lordeno.interfaces.GroupFocusChangeListener;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.CustomViewHolder> {

    Context mContext;
    ArrayList<String> arrayGroup;
    GroupFocusChangeListener listener;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;

    public GroupAdapter(Context context, ArrayList<String> categoryList, GroupFocusChangeListener listener) {
        mContext = context;
        arrayGroup = categoryList;
        this.listener = listener;
        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return arrayGroup.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
        // The null parent drops the XML layout params, so full width and wrap-content height are
        // set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView groupName;
        int indexPosition;

        @SuppressLint("WrongViewCast")
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);

            groupName = itemView.findViewById(R.id.txt_group_name);
        }

        public void bindView(int position) {
            // Stored so onFocusChange reports the index this holder currently shows.
            indexPosition = position;
            groupName.setText(arrayGroup.get(position));
        }

        /**
         * Registering this listener makes the row clickable, but a click has no effect.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // With 5 groups, the row at index 4 gives isLastItem true and indices 0 to 3 give
                // false.
                boolean isLastItem = (indexPosition == arrayGroup.size() - 1);
                listener.onFocusedGroupAt(indexPosition, isLastItem);

                // The listener runs before the flag is cleared, so anything it reads from
                // WSIPTVApp during this call still sees the flag as it was.
                if (!WSIPTVApp.isIsMenuFocused()) return;
                WSIPTVApp.setIsMenuFocused(false);
            }
        }
    }
}
