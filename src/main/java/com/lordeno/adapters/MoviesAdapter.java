/*
 * Shows one row per category key of mapMovies, each row holding a nested RecyclerView of that
 * category's MovieModel items. categories is a copy of the map's keys in insertion order, so row N
 * shows key N, and refreshContentData must run after the map's keys change. Each bind creates a
 * MoviesItemAdapter whose focus callback updates the row's "n/total" counter and forwards the
 * category and item index to MoviesItemFocusedDetailsListener. On non-TV devices that callback
 * also smooth-scrolls the focused item to the start of the row. The holder bound at position 0 is
 * kept so setFocusToFirstRow can scroll it back and focus its first child.
 */
package com.lordeno.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.interfaces.MovieItemFocusListener;
import com.lordeno.interfaces.MoviesItemFocusedDetailsListener;
import com.lordeno.model.MovieModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.CustomViewHolder> {

    Context mContext;
    MoviesItemFocusedDetailsListener listener;

    private LinkedHashMap<String, ArrayList<MovieModel>> mapMovies;
    /**
     * A separate list, so it does not follow later key changes in mapMovies until
     * refreshContentData copies them again.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private String type;
    private String strFocus;

    private CustomViewHolder defaultViewHolder;

    public MoviesAdapter(Context context, LinkedHashMap<String, ArrayList<MovieModel>> mapMovies, String isFrom, String focusedType, MoviesItemFocusedDetailsListener movieDetailsItemListener) {
        mContext = context;
        this.mapMovies = mapMovies;
        this.categories.clear();
        this.categories.addAll(mapMovies.keySet());
        this.listener = movieDetailsItemListener;
        this.type = isFrom;
        this.strFocus = focusedType;
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, so it matches categories only while the two are in sync.
        return mapMovies.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int position) {
        viewHolder.bindView(position);
        // setFocusToFirstRow depends on this reference; it stays null until position 0 has been
        // bound.
        if (position == 0) {
            this.defaultViewHolder = viewHolder;
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_movies, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerItemMovies;
        TextView txtCategory;
        TextView txtCount;
        int indexPosition;
        MoviesItemAdapter moviesItemAdapter;

        @SuppressLint("WrongViewCast")
        public CustomViewHolder(@NonNull View convertView) {
            super(convertView);

            recyclerItemMovies = convertView.findViewById(R.id.recycler_item_movies);
            txtCategory = convertView.findViewById(R.id.txt_category);
            txtCount = convertView.findViewById(R.id.txt_count);

        }

        private void bindView(int position) {
            // With no categories the holder keeps whatever it showed before.
            if (categories.size() == 0) return;

            txtCategory.setText(categories.get(position));

            indexPosition = position;
            ArrayList<MovieModel> modelArrayList = mapMovies.get(categories.get(position));

            // A missing or empty category gets no new nested adapter or counter text in this bind.
            if (modelArrayList == null || modelArrayList.size() == 0) return;

            int total = modelArrayList.size();
            // The counter starts at the first item; a category with 12 movies shows "1/12".
            txtCount.setText("1/" + total);

            // A new nested adapter is built on every bind, and total is captured for the counter
            // in its callback.
            moviesItemAdapter = new MoviesItemAdapter(mContext, modelArrayList, position, type,strFocus, new MovieItemFocusListener() {
                @Override
                public void onFocusAt(int categoryIndex, int itemIndex, int itemIndex2) {
                    // itemIndex is zero-based, so focusing index 4 of 12 shows "5/12".
                    txtCount.setText((itemIndex + 1) + "/" + total);
                    listener.onDetailsAt(categoryIndex, itemIndex);

                    // On TV the callback ends here and the row is not scrolled by this code.
                    if (WSIPTVApp.isIsTV()) return;

                    // Snap the focused item to the start of the row
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                        @Override public int getHorizontalSnapPreference() {
                            // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target
                            // item with the start edge of the row.
                            return -1; }
                        };
                    smoothScroller.setTargetPosition(itemIndex);
                    // The nested RecyclerView must already have a layout manager, or this call
                    // throws NullPointerException.
                    recyclerItemMovies.getLayoutManager().startSmoothScroll(smoothScroller);
                }
            });

            recyclerItemMovies.setAdapter(moviesItemAdapter);
        }
    }

    public void refreshContentData() {
        categories.clear();
        categories.addAll(mapMovies.keySet());

        // Keys may have been added, removed or reordered, so every row is rebound instead of
        // signalling item-level changes.
        notifyDataSetChanged();
    }

    public void setFocusToFirstRow() {
        // Nothing can be focused until the row at position 0 has been bound at least once.
        if (defaultViewHolder == null) return;
        // Scrolls first so the first item's view is attached before the delayed focus request.
        defaultViewHolder.recyclerItemMovies.getLayoutManager().scrollToPosition(0);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The 100 ms delay gives the scroll time to lay out the
        // child views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // getChildAt returns the first attached child view. Any exception, such as a
                    // null child, is swallowed, so the focus request then silently does nothing.
                    defaultViewHolder.recyclerItemMovies.getChildAt(0).requestFocus();
                } catch (Exception ignored) {}
            }
        }, 100);
    }
}
