/*
 * Shows a row of content posters in a RecyclerView, highlights the one in focus and, when a poster
 * is chosen, requests its streams and opens a live TV, movie details or series screen. Each holder
 * loads its poster with Glide. Focus changes animate the card, record the row and position in
 * WSIPTVApp and notify the MovieItemFocusListener. Off TV, a tap highlights the poster, broadcasts
 * a message keyed by strFocus so other rows drop their highlight, and opens details 200 ms later.
 * The holders share activeHolder and the stream arrays that each response refills.
 */
package com.lordeno.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.activity.LiveTVActivity;
import com.lordeno.activity.MovieDetailsActivity;
import com.lordeno.activity.TvSeriesActivity;
import com.lordeno.interfaces.MovieItemFocusListener;
import com.lordeno.model.MovieModel;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import java.time.ZoneId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesItemAdapter extends RecyclerView.Adapter<MoviesItemAdapter.CustomViewHolder> {

    /**
     * Items shown in this row; index_position of each holder indexes into it, and getItemCount
     * treats null as empty.
     */
    private ArrayList<MovieModel> arrayMovie = new ArrayList<>();

    /**
     * Index of this row among the rows; it is broadcast, stored in WSIPTVApp and passed to the
     * listener, and receivers compare it to ignore their own row's broadcast.
     */
    private int movieIndex;

    private Context mContext;

    private String type;

    /**
     * Used both as the broadcast action and as the extra key carrying the sender's row index.
     */
    private String strFocus;

    private MovieItemFocusListener listener;

    /**
     * Filled by gotoMediaDetails from the response, slot i holding the i-th stream; the arrays are
     * shared by all holders, so each response replaces the previous one.
     */
    public String[] nameArray;

    public String[] idArray;

    public String[] urlArray;

    public String[] typeArray;

    public String[] epgStringArray;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set only from entries of type "3"; it keeps the last such value and carries over to later
     * requests, starting at "0".
     */
    String totalEpisodes = "0";

    /**
     * Built once per adapter from API constants; its toString is sent as the api_key parameter.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);

    /**
     * The list is kept as given, not copied, so later changes by the caller show in this row.
     */
    public MoviesItemAdapter(Context mContext, ArrayList<MovieModel> arrayMovie, int movieIndex,
                             String type, String strFocus, MovieItemFocusListener listener) {

        this.mContext = mContext;

        this.arrayMovie = arrayMovie;

        this.movieIndex = movieIndex;

        this.listener = listener;

        this.type = type;

        this.strFocus = strFocus;

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the item layout is not attached here; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_movie_content, null);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        holder.bindView(position);

    }

    @Override
    public int getItemCount() {
        if (arrayMovie != null && arrayMovie.size() != 0) {
            return arrayMovie.size();
        } else
            return 0;
    }

    /**
     * Holder that last took the highlight through a tap off TV; shared by all holders of this
     * adapter and cleared by any onFocusChange(false) off TV.
     */
    private CustomViewHolder activeHolder;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        ImageView imgMovie;

        CardView background;

        int index_position;

        /**
         * Only ever set true off TV; on TV the view's own focus state is used instead.
         */
        boolean isFocused = false;

        public CustomViewHolder(@NonNull View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);

            itemView.setOnFocusChangeListener(this);

            imgMovie = itemView.findViewById(R.id.img_movie_item);

            background = itemView.findViewById(R.id.card_background);

            // The receiver is registered only when not on TV, and only while the poster is on
            // screen. On TV, system focus moves between views and clears the old highlight itself.
            if (!WSIPTVApp.isIsTV()) {

                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // Another row took focus: drop the highlight held by this row
                        int focusIndex = intent.getIntExtra(strFocus, 0);

                        // For example, if row 2 broadcasts 2, row 2's receivers do nothing while
                        // row 0's clear their highlighted poster; a missing extra reads as 0.
                        if (focusIndex != movieIndex) {

                            if(activeHolder != null && activeHolder.isFocused) {

                                onFocusChange(activeHolder.itemView, false);

                            }

                        }
                    }
                };

                // Unregistered when the poster leaves the window, so a removed poster's receiver
                // does not keep it, its row and the screen alive.
                itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(strFocus));
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        localBroadcastManager.unregisterReceiver(broadcastReceiver);
                    }
                });

            }
        }

        /**
         * Resets any old highlight, records the position, and loads the poster with a loading
         * placeholder and error image; a null or empty image leaves whatever the view showed
         * before.
         */
        private void bindView(int index) {

            // A highlighted holder that is reused for another item drops its highlight first.
            if (isFocused) onFocusChange(itemView, false);

            index_position = index;

            String image = arrayMovie.get(index_position).getImage();

            if (image != null && !image.isEmpty()) {

                try {

                    RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(image).placeholder(R.drawable.img_load);

                    requestBuilder.error(R.drawable.img_load).into(imgMovie);

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }
        }

        /**
         * Posts the content id with device and account parameters to the stream endpoint and
         * expects an array of objects with name, id, url and type. On error the failure is only
         * printed and no screen opens.
         */
        private void gotoMediaDetails() {

            String content_id = arrayMovie.get(index_position).getId();

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.STREAM_URL);

            builder.addBodyParameter("api_key", encryptedKey.toString());
            builder.addBodyParameter("content_id", content_id);
            builder.addBodyParameter("domain_id", API.DOMAIN_ID);
            builder.addBodyParameter("device_id", API.DEVICE_ID);
            builder.addBodyParameter("user_since", API.USER_SINCE);
            // Sends the device's default time zone id, for example "Europe/Paris".
            builder.addBodyParameter("zone_id", ZoneId.systemDefault().toString());
            builder.setPriority(Priority.HIGH);

            ANRequest request = new ANRequest(builder);

            request.getAsJSONArray(new JSONArrayRequestListener() {

                @Override
                public void onError(ANError anError) {
                    anError.toString();
                    anError.printStackTrace();
                }

                @Override
                public void onResponse(JSONArray JsonObject) {

                    try {

                        if (JsonObject == null) {
                            return;
                        }

                        try {
                            // Arrays are sized to the response. If an entry lacks a field,
                            // getString throws and the loop stops, leaving that slot and later
                            // ones null; for 3 entries where the second lacks "url", only slot 0
                            // is filled.
                            nameArray = new String[JsonObject.length()];
                            urlArray = new String[JsonObject.length()];
                            idArray = new String[JsonObject.length()];
                            typeArray = new String[JsonObject.length()];

                            for (int i = 0; i < JsonObject.length(); i++) {

                                JSONObject jsonObject = JsonObject.getJSONObject(i);

                                String name = jsonObject.getString("name");

                                String id = jsonObject.getString("id");

                                String url = jsonObject.getString("url");

                                String type = jsonObject.getString("type");

                                // Only type "3" entries are read for an episode count.
                                if (type.equals("3")) {
                                    totalEpisodes = jsonObject.getString("totalEpisodes");
                                }

                                typeArray[i] = type;
                                nameArray[i] = name;
                                urlArray[i] = url;
                                idArray[i] = id;

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {

                            // The first stream's type picks the screen: 1 live TV, 2 movie, else series
                            arrayMovie.get(index_position).getScreen();
                            // An empty response, or one whose first entry could not be read,
                            // opens no screen.
                            if (nameArray.length > 0 && typeArray[0] != null) {
                                if (typeArray[0].toString().equals("1")) {

                                    // Live TV gets the whole item list plus this position, so that
                                    // screen can move between channels of the row.
                                    Intent intent = new Intent(mContext, LiveTVActivity.class);
                                    Bundle args = new Bundle();
                                    args.putParcelableArrayList("ARRAYLIST", arrayMovie);
                                    intent.putExtra("BUNDLE", args);
                                    intent.putExtra("FROM", "1");
                                    intent.putExtra("ARRAY_POSITION", index_position);
                                    intent.putExtra("ARRAY_COUNT", 0);
                                    intent.putExtra("NAME_ARRAY", nameArray);
                                    intent.putExtra("URL_ARRAY", urlArray);
                                    intent.putExtra("ID_ARRAY", idArray);
                                    intent.putExtra("TITLE", arrayMovie.get(index_position).getName());
                                    intent.putExtra("LOGO", arrayMovie.get(index_position).getImage());
                                    mContext.startActivity(intent);
                                } else if (typeArray[0].toString().equals("2")) {
                                    Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                                    intent.putExtra("TITLE", arrayMovie.get(index_position).getName());
                                    intent.putExtra("DESCRIPTION", arrayMovie.get(index_position).getDescription());
                                    intent.putExtra("TRAILER", arrayMovie.get(index_position).getTrailer());
                                    intent.putExtra("RATINGS", arrayMovie.get(index_position).getRating());
                                    intent.putExtra("NAME_ARRAY", nameArray);
                                    intent.putExtra("URL_ARRAY", urlArray);
                                    intent.putExtra("CONTENT_ID", content_id);
                                    intent.putExtra("LOGO", arrayMovie.get(index_position).getImage());
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, TvSeriesActivity.class);
                                    intent.putExtra("TITLE", arrayMovie.get(index_position).getName());
                                    intent.putExtra("DESCRIPTION", arrayMovie.get(index_position).getDescription());
                                    intent.putExtra("NAME_ARRAY", nameArray);
                                    intent.putExtra("URL_ARRAY", urlArray);
                                    intent.putExtra("CONTENT_ID", content_id);
                                    intent.putExtra("TOTAL_EPISODES", totalEpisodes);
                                    intent.putExtra("LOGO", arrayMovie.get(index_position).getImage());
                                    mContext.startActivity(intent);
                                }


                            }

                        }
                    } catch (Throwable throwable) {
                        throw throwable;
                    }

                }
            });

        }

        /**
         * Sets the elevation, then plays the animation; fill-after keeps the view at the
         * animation's end scale instead of snapping back when it finishes.
         */
        private void actionAnimation(View view, int elevation, int animId) {

            view.setElevation(elevation);

            Animation animation = AnimationUtils.loadAnimation(mContext, animId);

            animation.setFillAfter(true);

            view.startAnimation(animation);

        }

        /**
         * Order matters: the broadcast clears other rows first, then any highlighted holder of
         * this row, before this one is highlighted and stored as activeHolder. Details open 200 ms
         * later on the thread's looper.
         */
        private void onFocusAtMobile(View view) {

            Intent intent = new Intent(strFocus);
            intent.putExtra(strFocus, movieIndex);
            localBroadcastManager.sendBroadcast(intent);

            if (activeHolder != null && activeHolder.isFocused) {
                onFocusChange(activeHolder.itemView, false);
            }

            onFocusChange(view, true);

            activeHolder = this;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    gotoMediaDetails();

                }
            }, 200);

        }

        /**
         * On TV, or when this poster is already highlighted, details open at once; otherwise the
         * tap highlights first and opens after the delay.
         */
        @Override
        public void onClick(View view) {

            if (WSIPTVApp.isIsTV() || isFocused) {
                gotoMediaDetails();
            } else {
                onFocusAtMobile(view);
            }
        }

        /**
         * Gaining focus marks the poster (off TV), records row and position in WSIPTVApp, flags
         * the last item, shows the card, scales it up and tells the listener. Losing focus hides
         * the card and scales it down.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {

                if(!WSIPTVApp.isIsTV())
                    isFocused = true;

                WSIPTVApp.setCurrentMovieIndex(movieIndex);
                WSIPTVApp.setFocusedMovieIndex(index_position);


                // For a row of 10 items, position 9 sets the last-item flag and positions 0 to 8
                // clear it.
                if (index_position == arrayMovie.size() - 1) {
                    WSIPTVApp.setIsLastMovie(true);
                } else {
                    WSIPTVApp.setIsLastMovie(false);
                }

                background.setVisibility(View.VISIBLE);

                actionAnimation(view, 1, R.anim.scale_up_left_1_2);

                listener.onFocusAt(movieIndex, index_position, arrayMovie.size());

            } else {

                // Also clears activeHolder, which may be a different holder than the one losing
                // focus.
                if(!WSIPTVApp.isIsTV() && activeHolder != null) {
                    activeHolder.isFocused = false;
                    activeHolder.background.setVisibility(View.INVISIBLE);
                }

                background.setVisibility(View.INVISIBLE);

                actionAnimation(view, 0, R.anim.scale_down_left_1_2);

            }

        }
    }


}
