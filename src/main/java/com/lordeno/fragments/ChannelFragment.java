/*
 * Shows channel rows in a RecyclerView through ChannelAdapter. newInstance hands over the channel
 * map by setting the field directly, while the subcategory list and focus string go through the
 * arguments Bundle. onCreateView builds the adapter from these. After that, setMapChannel or
 * refreshContentData push changes to the adapter, and setFirstItemFocus scrolls to the top and
 * then, 100 ms later, focuses the first row.
 */
package com.lordeno.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.adapters.ChannelAdapter;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.Subcategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public class ChannelFragment extends Fragment {
    /**
     * Refilled from the map's keys, in insertion order, by refreshContentData.
     */
    ArrayList<String> categories = new ArrayList<>();
    RecyclerView channelRecycler;
    ChannelAdapter channelAdapter;
    // Empty until newInstance sets the host's map, so a fragment the system recreates shows no rows.
    LinkedHashMap<String, ArrayList<ChannelModel>> mapChannel = new LinkedHashMap<>();
    private static final String ARG_PARAM1 = "strFocus";
    private static final String ARG_PARAM2 = "size";
    private String strFocus;
    ArrayList<Subcategory> subcategories = new ArrayList<>();
    public ChannelFragment() {
        // Required empty public constructor
    }

    /**
     * The map is kept by reference on the new instance, while subcategories are copied into the
     * Bundle, which needs Subcategory to be Parcelable.
     */
    public static ChannelFragment newInstance(LinkedHashMap<String, ArrayList<ChannelModel>> map, ArrayList<Subcategory>subcategories,String strFocus) {
        ChannelFragment fragment = new ChannelFragment();
        fragment.setMapChannel(map);
        Objects.toString(subcategories);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, strFocus);
        args.putParcelableArrayList("subcategories", subcategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strFocus = getArguments().getString(ARG_PARAM1);
            subcategories = getArguments().getParcelableArrayList("subcategories");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        channelRecycler = view.findViewById(R.id.recycler_channels);
        // The adapter receives the map that is in place when the view is created; a map set before
        // this point needs no refresh.
        channelAdapter = new ChannelAdapter(getActivity(), mapChannel,subcategories,strFocus);
        channelRecycler.setAdapter(channelAdapter);
        return view;
    }
    public void doNothing(){
    }
    public void refreshContentData() {
        // An empty map leaves categories unchanged, but the adapter is still told to refresh.
        if (mapChannel.size() != 0) {
            categories.clear();
            categories.addAll(mapChannel.keySet());
        }
        // Needs onCreateView to have run, because the adapter is null until then.
        channelAdapter.refreshContentData ();
    }

    public void setFirstItemFocus() {
        // Scrolling first gives the first row a chance to be laid out. The Handler delay of 100 ms
        // on the calling thread's looper then lets the adapter focus it.
        channelRecycler.getLayoutManager().scrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelAdapter.setFocusToFirstRow ();
            }
        },100);
    }

    public void setMapChannel(LinkedHashMap<String, ArrayList<ChannelModel>> mapChannel)
    {
        this.mapChannel = mapChannel;
        // Before the view exists, onCreateView builds the adapter from the map itself
        if (mapChannel.size() != 0 && channelAdapter != null) {
            refreshContentData ();
        }
    }
}
