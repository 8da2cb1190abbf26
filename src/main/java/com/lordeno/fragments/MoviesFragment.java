/*
 * Shows movies by category with a detail panel for the movie the adapter reports as focused.
 * Categories come from the keys of a LinkedHashMap in insertion order, and a section number is the
 * position of a key in movieCategories. The map arrives through newInstance or setMovieMapWith.
 * The panel is filled for section 0, item 0 when the view is created, and again each time the map
 * is refreshed. After that, each onDetailsAt(section, index) callback from MoviesAdapter redraws
 * it.
 */
package com.lordeno.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordeno.R;
import com.lordeno.adapters.MoviesAdapter;
import com.lordeno.interfaces.MoviesItemFocusedDetailsListener;
import com.lordeno.model.MovieModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MoviesFragment extends Fragment {
    /**
     * Bundle keys for the type and focus strings. onCreate reads them back and passes them to
     * MoviesAdapter.
     */
    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "strFocus";
    TextView txtMovieName,txtDescription,txtRating;
    RatingBar ratingBar;
    ImageView imgMovieLogo;
    RecyclerView moviesRecycler;
    MoviesAdapter moviesAdapter ;

    /**
     * Key order sets section numbering, because movieCategories is copied from keySet().
     */
    LinkedHashMap<String, ArrayList<MovieModel>> mapMovies = new LinkedHashMap<>();
    /**
     * Snapshot of the map's keys, cleared and rebuilt before each fill of the panel at section 0.
     */
    ArrayList<String> movieCategories = new ArrayList<>();

    private String mType;
    private String strFocus;

    /**
     * The map goes on the instance, not into the Bundle, so a fragment recreated by the system
     * comes back with mapMovies empty.
     */
    public static MoviesFragment newInstance(LinkedHashMap<String, ArrayList<MovieModel>> mapMovie, String param1, String param2) {
        MoviesFragment fragment = new MoviesFragment();
        fragment.setMovieMapWith(mapMovie);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MoviesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given map object itself as mapMovies.
     */
    public void setMovieMapWith(LinkedHashMap<String, ArrayList<MovieModel>> mapData){
        this.mapMovies = mapData;
        // Before the view exists, onCreateView shows the first item itself
        if(this.mapMovies.size() == 0 || this.moviesAdapter == null){
            return;
        }
        refreshMovieData();
    }

    /**
     * Dereferences moviesAdapter unconditionally, so it must be called after onCreateView. An
     * empty map skips rebuilding the categories, but the adapter is still refreshed.
     */
    public void refreshMovieData(){
        if(this.mapMovies.size() != 0){
            movieCategories.clear();
            movieCategories.addAll(this.mapMovies.keySet());
            initialData(0,0);
        }

        this.moviesAdapter.refreshContentData();
    }

    /**
     * section selects a key in movieCategories and index a movie in that key's list. For example,
     * (1, 2) shows the third movie of the second category. An empty list leaves the panel
     * unchanged.
     */
    private void initialData(int section, int index){
        ArrayList<MovieModel> arrayList = this.mapMovies.get(movieCategories.get(section));
        if(arrayList.size() == 0){
            return;
        }

        txtMovieName.setText(arrayList.get(index).getName());
        txtDescription.setText(arrayList.get(index).getDescription());
        txtRating.setText(arrayList.get(index).getRating());

        // An empty rating hides the bar. Otherwise the text is parsed as a float, so "7.5" sets
        // 7.5 on the bar.
        if (arrayList.get(index).getRating().equals("")){
            ratingBar.setVisibility(View.GONE);
        }else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(Float.parseFloat(arrayList.get(index).getRating()));

        }

        String url = arrayList.get(index).getImage();
        // A null or empty URL skips loading, so the image from the previous item stays on screen.
        if(url != null && !url.isEmpty()){
            // If starting the Glide request throws, the stack trace is printed and the logo gets a
            // dark background instead.
            try{
                FragmentActivity activity = getActivity();
                RequestManager glideRequest = Glide.with(activity);
                glideRequest.load(url)
                        .placeholder(R.color.colorDarkBlack)
                        .error(R.color.colorDarkBlack)
                        .into(imgMovieLogo);

            }catch (Exception e){
                e.printStackTrace();
                imgMovieLogo.setBackgroundColor(getResources().getColor(R.color.colorDarkBlack));

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created without newInstance, leaving mType and
        // strFocus null.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
            strFocus = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        moviesRecycler = (RecyclerView)view.findViewById(R.id.recycler_movie);
        // The adapter receives the same map object and reports focus changes back through
        // onDetailsAt.
        moviesAdapter = new MoviesAdapter(getActivity(), mapMovies, mType,strFocus, new MoviesItemFocusedDetailsListener() {
            @Override
            public void onDetailsAt(int section,int index) {
                initialData(section,index);
            }
        });
        moviesRecycler.setAdapter(moviesAdapter);

        txtMovieName = (TextView)view.findViewById(R.id.txt_title);
        txtDescription = (TextView)view.findViewById(R.id.txt_description);
        txtRating =(TextView)view.findViewById(R.id.txt_rate_number);
        ratingBar = (RatingBar)view.findViewById(R.id.ratingBar_review);
        imgMovieLogo = (ImageView)view.findViewById(R.id.img_movie_logo);

        if(this.mapMovies.size() != 0){ //initate first data
            movieCategories.clear();
            movieCategories.addAll(this.mapMovies.keySet());
            initialData(0,0);
        }

        return view;
    }

    public void doNothing(){

    }

    /**
     * Scrolls to the top, then waits 100 ms before asking the adapter to focus its first row, so
     * the rows have time to be laid out.
     */
    public void setFirstItemFocus(){
        moviesRecycler.getLayoutManager().scrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moviesAdapter.setFocusToFirstRow();
            }
        },100);
    }
}
