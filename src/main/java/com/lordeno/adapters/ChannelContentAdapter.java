/*
 * Shows one row of content cards in a RecyclerView and opens the right player or details screen
 * when a card is chosen. Each ItemViewHolder binds an image, highlights its card on focus, and on
 * click posts the item id to the stream endpoint. The type of the first returned entry then picks
 * a live, movie, series or catchup screen, and catchup first needs a second request for its video
 * URL. On mobile, a tap first highlights the card and then opens it after a short delay, and local
 * broadcasts make sure only one row keeps a highlighted card. The parsed arrays, totalEpisodes and
 * activeHolder are adapter fields shared by every holder in the row.
 */
package com.lordeno.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.lordeno.activity.CatchupDetailsActivity;
import com.lordeno.activity.LiveTVActivity;
import com.lordeno.activity.MovieDetailsActivity;
import com.lordeno.activity.TvSeriesActivity;
import com.lordeno.interfaces.ChannelItemFocusListener;
import com.lordeno.model.ChannelModel;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import java.time.ZoneId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelContentAdapter extends RecyclerView.Adapter<ChannelContentAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<ChannelModel> arrayContent = new ArrayList<>();
    /**
     * Index of this row among the rows on screen; it goes into focus broadcasts and listener
     * calls, and a receiver compares it to tell its own row from another.
     */
    private int contentIndex;
    /**
     * currentSize picks the card layout: "2" is medium, "3" is large, and any other value gives
     * the default. strFocus serves both as the broadcast action and as the extra key that carries
     * the row index.
     */
    private String currentSize, strFocus;
    private ChannelItemFocusListener listener;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;
    /**
     * Holder whose card was last highlighted by a tap in this row; only the mobile path sets it.
     */
    private ChannelContentAdapter.ItemViewHolder activeHolder;
    /**
     * Set only from an entry of type "3", so it keeps its last value (initially "0") across
     * responses that have none.
     */
    String totalEpisodes = "0";
    /**
     * Built once per adapter; its toString() value is sent as api_key by both the stream request
     * and the catchup request.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);

    /**
     * Filled again by each stream response and read when the next screen is opened, so the latest
     * response overwrites what an earlier click stored.
     */
    public String[] typeArray;
    public String[] nameArray;
    public String[] epgStringArray;
    public String[] urlArray;
    public String[] idArray;

    /**
     * Copies the given items into the adapter's own list, so adding to or removing from the
     * caller's list later does not change this adapter.
     */
    public ChannelContentAdapter(Context mContext, ArrayList<ChannelModel> contentModelList, int index, String size, String strFocus, ChannelItemFocusListener listener) {
        this.mContext = mContext;
        arrayContent.clear();
        arrayContent.addAll(contentModelList);
        contentIndex = index;
        currentSize = size;
        this.strFocus = strFocus;
        this.listener = listener;
        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    public int getItemCount() {
        return arrayContent.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelContentAdapter.ItemViewHolder holder, int position) {

        holder.bindView(position);
    }

    @NonNull
    @Override
    public ChannelContentAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout parameters of the card layout are not
        // applied. The view ids looked up in ItemViewHolder must match the layout chosen here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_content, null);
        if (currentSize.equals("2")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_content_medium, null);
        } else if (currentSize.equals("3")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_content_large, null);
        }
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        CardView card_background;

        ImageView imgView;
        boolean isFocused = false;

        /**
         * setFillAfter keeps the view at its end scale after the animation finishes; elevation 1
         * lifts the focused card and 0 lowers it again.
         */
        private void actionAnimation(View view, int elevation, int animationID) {
            view.setElevation(elevation);
            Animation animation = AnimationUtils.loadAnimation(mContext, animationID);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }

        /**
         * Adapter position of the item this holder shows; bindView sets it, and focus, click and
         * the stream response all read it.
         */
        int index_position;

        /**
         * Posts the content id with the encrypted key, device data and the zone ID of the system
         * default time zone, then opens a screen according to the type of the first returned
         * entry.
         */
        private void gotoLiveTV(String id, int position) {
            ANRequest.PostRequestBuilder req = AndroidNetworking.post(API.STREAM_URL);
            req.addBodyParameter("api_key", encryptedKey.toString());
            req.addBodyParameter("content_id", id);
            req.addBodyParameter("domain_id", API.DOMAIN_ID);
            req.addBodyParameter("device_id", API.DEVICE_ID);
            req.addBodyParameter("user_since", API.USER_SINCE);
            req.addBodyParameter("zone_id", ZoneId.systemDefault().toString());
            req.setPriority(Priority.HIGH);
            ANRequest request = new ANRequest(req);

            request.getAsJSONArray(new JSONArrayRequestListener() {

                @Override
                public void onResponse(JSONArray response) {
                    if (response == null) {
                        return;
                    }
                    try {

                        ArrayList<ChannelModel> list = new ArrayList<>();

                        // Each array is sized to the response, so if parsing stops early the slots
                        // after the failing entry stay null.
                        typeArray = new String[response.length()];
                        nameArray = new String[response.length()];
                        urlArray = new String[response.length()];
                        idArray = new String[response.length()];

                        for (int i = 0; i < response.length(); i++) {

                            JSONObject jsonObj = response.getJSONObject(i);


                            // getString throws when a key is missing, and the catch below ends the
                            // loop at that entry.
                            String name = jsonObj.getString("name");
                            String streamID = jsonObj.getString("id");
                            String url = jsonObj.getString("url");
                            String type = jsonObj.getString("type");
                            String hashBy = jsonObj.getString("hashBy");

                            if (type.equals("3")) {
                                // With several entries of type "3", the last one decides the
                                // episode count.
                                totalEpisodes = jsonObj.getString("totalEpisodes");
                            }

                            typeArray[i] = type;
                            nameArray[i] = name;
                            urlArray[i] = url;
                            idArray[i] = streamID;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // This runs whether or not parsing threw. After an error, the arrays hold
                        // only the entries read before the failing one. Title, logo and the other
                        // details come from index_position as it stands when the response arrives.
                        // A first entry that could not be read opens no screen.
                        arrayContent.get(index_position).getScreen();
                        // An empty response makes nameArray zero length, so no screen opens. Type
                        // "1" leads to live TV, "2" to movie details and "4" to catchup.
                        if (nameArray.length > 0 && typeArray[0] != null) {
                            if (typeArray[0].toString().equals("1")) {

                                Intent i = new Intent(mContext, LiveTVActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("ARRAYLIST", arrayContent);
                                i.putExtra("BUNDLE", bundle);
                                i.putExtra("FROM", "0");
                                // position is the index captured when the request was made, while
                                // TITLE and LOGO read index_position when the response arrives.
                                i.putExtra("ARRAY_POSITION", position);
                                i.putExtra("ARRAY_COUNT", getItemCount());
                                i.putExtra("NAME_ARRAY", nameArray);
                                i.putExtra("URL_ARRAY", urlArray);
                                i.putExtra("ID_ARRAY", idArray);
                                i.putExtra("TITLE", arrayContent.get(index_position).getName());
                                i.putExtra("LOGO", arrayContent.get(index_position).getImage());
                                mContext.startActivity(i);

                            } else if (typeArray[0].toString().equals("2")) {

                                Intent i = new Intent(mContext, MovieDetailsActivity.class);
                                i.putExtra("TITLE", arrayContent.get(index_position).getName());
                                i.putExtra("DESCRIPTION", arrayContent.get(index_position).getDescription());
                                i.putExtra("TRAILER", arrayContent.get(index_position).getTrailer());
                                i.putExtra("RATINGS", arrayContent.get(index_position).getRating());
                                i.putExtra("NAME_ARRAY", nameArray);
                                i.putExtra("URL_ARRAY", urlArray);
                                i.putExtra("CONTENT_ID", id);
                                i.putExtra("LOGO", arrayContent.get(index_position).getImage());
                                mContext.startActivity(i);

                            } else if (!typeArray[0].toString().equals("4")) {

                                // Any type other than live, movie or catchup opens the series screen
                                Intent i = new Intent(mContext, TvSeriesActivity.class);
                                i.putExtra("TITLE", arrayContent.get(index_position).getName());
                                i.putExtra("DESCRIPTION", arrayContent.get(index_position).getDescription());
                                i.putExtra("NAME_ARRAY", nameArray);
                                i.putExtra("URL_ARRAY", urlArray);
                                i.putExtra("TOTAL_EPISODES", totalEpisodes);
                                i.putExtra("CONTENT_ID", id);
                                i.putExtra("LOGO", arrayContent.get(index_position).getImage());
                                mContext.startActivity(i);

                            } else {

                                // The item's stored encrypted id is decrypted, and the result goes
                                // out as content_id together with the item's UTC start and its
                                // duration in seconds.
                                AesCipher encryptedID = AesCipher.decrypt(API.ENC_KEY, arrayContent.get(index_position).getEncryptedID());
                                encryptedID.toString();
                                ANRequest.PostRequestBuilder req1 = AndroidNetworking.post(API.CATCHUP_VIDEO_URL);
                                req1.addBodyParameter("api_key", encryptedKey.toString());
                                req1.addBodyParameter("content_id", encryptedID.toString());
                                req1.addBodyParameter("domain_id", API.DOMAIN_ID);
                                req1.addBodyParameter("device_id", API.DEVICE_ID);
                                req1.addBodyParameter("user_since", API.USER_SINCE);
                                req1.addBodyParameter("start", arrayContent.get(index_position).getStartUTC().toString());
                                req1.addBodyParameter("duration", arrayContent.get(index_position).getDurationInSeconds().toString());

                                req1.setPriority(Priority.HIGH);
                                ANRequest request = new ANRequest(req1);

                                request.getAsJSONArray(new JSONArrayRequestListener() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        if (response == null) {
                                            return;
                                        }
                                        try {

                                            // Only the first entry is used; an empty array throws
                                            // here, the catch takes it, and nothing opens.
                                            JSONObject jsonObj = response.getJSONObject(0);


                                            String videoTitle = jsonObj.getString("name");
                                            // Turns spaces back into '+' before decryption,
                                            // because '+' characters in an encoded value can
                                            // arrive as spaces.
                                            String streamURL = jsonObj.getString("url").replace(" ", "+");
                                            streamURL = AesCipher.decrypt(API.ENC_KEY, streamURL.toString()).toString();
                                            Intent i = new Intent(mContext, CatchupDetailsActivity.class);
                                            i.putExtra("TITLE", videoTitle);
                                            i.putExtra("DESCRIPTION", "");
                                            i.putExtra("LOGO", "");
                                            i.putExtra("URL", streamURL);
                                            // This is the only branch that adds
                                            // FLAG_ACTIVITY_NEW_TASK to its intent.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        anError.printStackTrace();
                                    }
                                });

                            }
                        }
                    }

                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                }
            });
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
            imgView = itemView.findViewById(R.id.img_content_item);
            card_background = itemView.findViewById(R.id.card_background);
            // Ids are looked up again for the medium and large layouts, matching the choice made
            // in onCreateViewHolder with the same currentSize.
            if (currentSize.equals("2")) {
                imgView = itemView.findViewById(R.id.img_content_item_medium);
                card_background = itemView.findViewById(R.id.card_background_medium);
            } else if (currentSize.equals("3")) {
                imgView = itemView.findViewById(R.id.img_content_item_large);
                card_background = itemView.findViewById(R.id.card_background_large);
            }

            // On mobile, every holder registers a receiver for the strFocus action while its card
            // is on screen. When a tap in a different row is broadcast, this adapter clears the
            // highlight on its active card, so only one row shows a highlighted card at a time.
            if (!WSIPTVApp.isIsTV()) {
                BroadcastReceiver br = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast without the extra reads as row 0, so the receiver in row 0
                        // treats it as its own row and does nothing.
                        int catIndex = intent.getIntExtra(strFocus, 0);
                        if (catIndex != contentIndex && activeHolder != null && activeHolder.isFocused) {
                            // Called with the active card's view; the false branch animates that
                            // view down and hides the active holder's card.
                            onFocusChange(activeHolder.itemView, false);
                        }
                    }
                };

                // Unregistered when the card leaves the window, so a removed card's receiver does
                // not keep it, its row and the screen alive.
                itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // The same receiver object is registered on every attach, and the matching
                        // detach unregisters it.
                        localBroadcastManager.registerReceiver(br, new IntentFilter(strFocus));
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        localBroadcastManager.unregisterReceiver(br);
                    }
                });
            }
        }

        private void bindView(int index) {
            // A highlighted holder that is reused for another item drops its highlight first.
            if (isFocused) onFocusChange(itemView, false);
            // Set before the image loads, so later focus and click events use the new position.
            index_position = index;
            String imgUrl = arrayContent.get(index).getImage();

            try {
                // Glide is called only for a non-empty URL, and the loading drawable is used both
                // as placeholder and as error image.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    Glide.with(mContext)
                            .load(imgUrl)
                            .placeholder(R.drawable.img_load)
                            .error(R.drawable.img_load)
                            .into(imgView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On TV, isFocused is never set to true; there, clicks open the content through the
            // isTV check instead.
            if (hasFocus) {
                if (!WSIPTVApp.isIsTV()) {
                    isFocused = true;
                }

                card_background.setVisibility(View.VISIBLE);
                actionAnimation(v, 1, R.anim.scale_up_left_1_2);
                WSIPTVApp.setCurrentContentIndex(contentIndex);
                WSIPTVApp.setFocusedIndex(index_position);
                // Marks the last card of the row, for example index 9 in a row of 10 items.
                if (index_position == arrayContent.size() - 1) {
                    WSIPTVApp.setIsLastContent(true);
                } else {
                    WSIPTVApp.setIsLastContent(false);
                }
                // Reports the row index, the item position and the row size, for example (2, 9,
                // 10).
                listener.onFocusedAt(contentIndex, index_position, arrayContent.size());
            } else {
                // On mobile, losing focus also clears the active holder's flag and card, which may
                // belong to a different card from v.
                if (!WSIPTVApp.isIsTV() && activeHolder != null) {
                    activeHolder.isFocused = false;
                    activeHolder.card_background.setVisibility(View.INVISIBLE);
                }
                actionAnimation(v, 0, R.anim.scale_down_left_1_2);
                card_background.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {

            // On TV, or on a card that is already highlighted, the click opens the content at
            // once. Otherwise the first tap goes through onFocusAtMobile, which highlights the
            // card and then opens it after a delay.
            if (WSIPTVApp.isIsTV() || isFocused) {
                gotoLiveTV(arrayContent.get(index_position).getId(), index_position);
            } else {
                onFocusAtMobile(v, arrayContent.get(index_position).getId(), index_position);
            }
        }

        private void onFocusAtMobile(View v, String id, int position) {
            // The broadcast goes out first, so other rows drop their highlight before this row
            // changes its own.
            Intent intent = new Intent(strFocus);
            intent.putExtra(strFocus, contentIndex);
            localBroadcastManager.sendBroadcast(intent);
            // Clears the card this row highlighted before, so this row never shows two highlighted
            // cards.
            if (activeHolder != null && activeHolder.isFocused) {
                onFocusChange(activeHolder.itemView, false);
            }
            onFocusChange(v, true);
            // Recorded after the highlight, so the next tap in this row or a broadcast from
            // another row knows which card to clear.
            activeHolder = this;
            // The no-argument Handler posts to the calling thread's looper, here the thread
            // handling the click, and the stream request starts 200 ms after the highlight is
            // applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoLiveTV(id, position);
                }
            }, 200);
        }
    }
}
