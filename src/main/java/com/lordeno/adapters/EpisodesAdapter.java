/*
 * Shows a fixed number of rows labelled from nameArray and reports each row's clicks and focus
 * changes to EpisodesItemListener as the row index. The count comes from length, not
 * nameArray.length, so nameArray must have at least length entries. Each holder keeps the index it
 * was last bound to, and both callbacks report that index.
 */
package com.lordeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.interfaces.EpisodesItemListener;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.CustomViewHolder> {

    Context mContext;
    EpisodesItemListener listener;

    Integer length;
    String[] nameArray;

    private int selectedPos = RecyclerView.NO_POSITION;

    public EpisodesAdapter(Context context, Integer length, String[] nameArray, EpisodesItemListener listener) {
        mContext = context;
        this.listener = listener;

        this.length = length;
        this.nameArray = nameArray;
    }

    @Override
    public int getItemCount() {
        // length is an Integer, so a null value throws NullPointerException on unboxing here.
        return length;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Recycled views keep their old selected state, so it is reset on every bind. While
        // selectedPos is NO_POSITION (-1), no row matches and all rows are unselected.
        holder.itemView.setSelected(selectedPos == position);
        holder.bindView(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout params are set on the inflated view, so the layout manager's defaults apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_episodes, null);
        return new CustomViewHolder(view);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        TextView txtEpisodeNum;
        int indexPosition;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txtEpisodeNum = itemView.findViewById(R.id.txt_episodes_num);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        private void bindView(int position) {
            // Saved so the click and focus callbacks can report this row's index without a lookup.
            indexPosition = position;
            txtEpisodeNum.setText(nameArray[position]);
        }

        @Override
        public void onClick(View v) {
            listener.onClickAt(indexPosition);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // hasFocus is not checked, so the listener is told about both the row gaining focus
            // and the row losing it.
            listener.onFocusAt(indexPosition);
        }
    }
}
