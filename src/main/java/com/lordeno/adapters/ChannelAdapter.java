/*
 * Builds a vertical list of rows, one per key of the LinkedHashMap passed in. Each row shows the
 * key as a header, an index counter and a horizontal RecyclerView of that key's ChannelModel
 * items, fed by a ChannelContentAdapter. Row i takes its size from subcategories.get(i).getType(),
 * so the subcategory list must be in the map's key order and at least as long. Each inner adapter
 * reports focus through a ChannelItemFocusListener that updates the row counter and, when
 * WSIPTVApp.isIsTV() is false, smooth-scrolls the row. The holder of row 0 is remembered so
 * setFocusToFirstRow can move focus into it.
 */
package com.lordeno.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.interfaces.ChannelItemFocusListener;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.Subcategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.CustomViewHolder> {

    private Context mContext;
    private LinkedHashMap<String, ArrayList<ChannelModel>> mapContent;

    private ArrayList<String> categories;
    private String strFocus;
    ArrayList<Subcategory> subcategories;


    /**
     * categories is a snapshot of the map's keys in insertion order; the map itself is kept by
     * reference, so after it changes, refreshContentData must take the snapshot again.
     */
    public ChannelAdapter(Context context, LinkedHashMap<String, ArrayList<ChannelModel>> homeData, ArrayList<Subcategory> subcatg, String focus) {
        super();

        mapContent = new LinkedHashMap<>();
        categories = new ArrayList<>();
        subcategories = new ArrayList<>();

        mContext = context;
        mapContent = homeData;
        categories.clear();
        categories.addAll(homeData.keySet());
        subcategories = subcatg;
        strFocus = focus;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder contentholder, int pos) {
        contentholder.bindView(pos);

        // Replaced each time position 0 is bound again, for example after refreshContentData.
        if (pos == 0) {
            defaultViewHolder = contentholder;
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row gets explicit layout params: full width, height
        // from its content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the map's entries; these match categories only if refreshContentData has run
        // after the map changed.
        return mapContent.size();
    }

    private ChannelAdapter.CustomViewHolder defaultViewHolder;

    public void refreshContentData() {
        categories.clear();
        categories.addAll(mapContent.keySet());
        notifyDataSetChanged();
    }

    /**
     * Does nothing before row 0 has been bound. The row scrolls to its first item, and focus is
     * requested 50 ms later so the RecyclerView has a layout pass to create that child; if no
     * child exists yet, the exception is caught and focus stays where it was.
     */
    public void setFocusToFirstRow() {
        if(defaultViewHolder==null)
            return;

        defaultViewHolder.contentRecycler.getLayoutManager().scrollToPosition(0);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            android.view.View view = defaultViewHolder.contentRecycler.getChildAt(0);
                            view.requestFocus();
                        } catch (Exception e) {
                        }
                    }
                },
                50);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txt_category, txt_count;
        RecyclerView contentRecycler;
        ChannelContentAdapter contentAdapter;
        /**
         * Row index, passed to ChannelContentAdapter as its category index.
         */
        int index_position;

        public CustomViewHolder(View itemView) {
            super(itemView);
            txt_category = itemView.findViewById(R.id.txt_category);
            txt_count = itemView.findViewById(R.id.txt_count);
        }

        private void bindView(int position) {
            // With no keys, the row is left as it is.
            if (categories.size() == 0)
                return;
            String str = categories.get(position);
            //header
            txt_category.setText(str);

            String type = subcategories.get(position).getType();
            // 1, 2, 3 -> normal, medium or large row
            index_position = position;
            // A recycled row hides the list it showed for its earlier row, which may be another size
            if (contentRecycler != null) contentRecycler.setVisibility(View.GONE);
            // Each type has its own inner RecyclerView in item_home, and only the chosen one is
            // made visible.
            if (type.equals("1")) {
                contentRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_content);
                contentRecycler.setVisibility(View.VISIBLE);
            } else if (type.equals("2")) {
                contentRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_content_medium);
                contentRecycler.setVisibility(View.VISIBLE);
            } else if (type.equals("3")) {
                contentRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_content_large);
                contentRecycler.setVisibility(View.VISIBLE);
            }

            // horizontal list
            LinearLayoutManager layout = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            // A fresh LinearLayoutManager is set on every bind, so a recycled row starts at its
            // first item.
            contentRecycler.setLayoutManager(layout);

            // A key with no list keeps the header, but the counter and adapter from the row's
            // earlier bind stay unchanged.
            ArrayList<ChannelModel> mData = mapContent.get(categories.get(position));
            if(mData==null)
                return;

            int total = mData.size();
            // The counter starts at the first item, for example "1/12" for twelve channels.
            txt_count.setText("1/" + total);

            ChannelItemFocusListener channelItemFocusListener = new ChannelItemFocusListener() {
                @Override
                public void onFocusedAt(int indexCategory, int indexData, int totalSize) {
                    // indexData is 0-based, so focus on the fifth of twelve items shows "5/12".
                    txt_count.setText((indexData + 1) + "/" + totalSize);
                    //scroll to item focus
                    if (!WSIPTVApp.isIsTV()) {
                        LinearSmoothScroller scroller = new LinearSmoothScroller(mContext) {
                            @Override
                            public int getHorizontalSnapPreference() {
                                // snap to start
                                return -1;
                            }
                        };
                        // A new scroller is built for each focus change, since a
                        // LinearSmoothScroller is used for one scroll only.
                        scroller.setTargetPosition(indexData);
                        contentRecycler.getLayoutManager().startSmoothScroll(scroller);
                    }
                }
            };

            // A new inner adapter is made on every bind and gets the row index, the size type and
            // strFocus.
            contentAdapter = new ChannelContentAdapter(mContext, mapContent.get(categories.get(position)), index_position, type, strFocus, channelItemFocusListener);
            contentRecycler.setAdapter(contentAdapter);
        }
    }
}
