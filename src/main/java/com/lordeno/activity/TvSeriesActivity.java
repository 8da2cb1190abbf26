/*
 * Shows one TV series as a grid of numbered episodes, plays a chosen episode with ExoPlayer, and
 * keeps watch progress and favourite state on a server. onCreate reads the intent extras, builds
 * the views and the player, and then asks the server for the last watched episode and favourite
 * flag. A click on an episode requests an encrypted stream URL in playEpisode, which decrypts it
 * and hands it to startPlayer. When an episode ends, onPlaybackStateChanged either plays the next
 * one or asks the user first; Back while playing stops the player, reports the position and
 * returns focus to the grid. The index fields, the autoplay counters and the scroll flags are
 * shared between the network callbacks, the focus handlers and the key handling.
 */
package com.lordeno.activity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.text.CueGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.lordeno.R;
import com.lordeno.adapters.EpisodesAdapter;
import com.lordeno.custom.GridSpacingItemDecoration;
import com.lordeno.interfaces.EpisodesItemListener;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.DebugTextViewHelper;

import java.time.ZoneId;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own Player.Listener, so playback end and errors arrive here, and its own
 * click listener for views that pass it in.
 */
public class TvSeriesActivity extends AppCompatActivity implements Player.Listener, View.OnClickListener {

    String seriesName = "";
    String seriesLogo = "";
    String description = "";

    PlayerView moviePlayerView;
    ConstraintLayout movieLogoLayout, detailsOverlay, episodesLayout;
    ImageView imgLogo;
    TextView txtSeriesName, txtDescription, txtSeriesTitle;
    RatingBar ratingBar;
    Button btnPlay, btnEpisodes, btnTrailer, btnWatchList;
    RecyclerView episodesRecycler;
    EpisodesAdapter episodesAdapter;

    /**
     * Column count of the episode grid; the same value goes to the GridLayoutManager span and to
     * the spacing decoration so that both agree on row width.
     */
    int rowItemNum = 15;
    /**
     * Counts ended episodes since the continue dialog was last confirmed; only the continue button
     * sets it back to 0.
     */
    int playCount = 0;
    /**
     * Number of episodes advanced automatically since the last manual click; autoPlayNextEpisode
     * adds it to episodePlaying to get the next episode number, and a non-zero value makes Back
     * finish the activity.
     */
    int incAutoPlay = 0;
    /**
     * Becomes true once a stream response has arrived, so an ended state is only acted on after an
     * episode was requested.
     */
    boolean allowPlay = false;
    /**
     * Zero-based index of the focused, clicked or restored episode; dispatchKeyEvent uses it to
     * stop D-pad movement at the first and last item.
     */
    int currentEpisodeIndex = 0;
    /**
     * Zero-based index of the last clicked episode; Back refocuses it, lastWatched reports it plus
     * one, and the error dialog title shows it plus one.
     */
    int clickedEpisodeIndex = 0;
    String currentFocusButton = "Play";
    ExoPlayer player;
    protected TextView debugTextView, playText;
    private DebugTextViewHelper debugViewHelper;
    String lastStreamURL = "";
    /**
     * One-based number of the last clicked episode, the base for autoplay numbering.
     */
    int episodePlaying = 0;
    /**
     * "1" while the series is a favourite and "0" otherwise; it decides both the button label and
     * the value updateFavourite asks for.
     */
    public String Favourite = "1";
    /**
     * Favourite value asked for in the pending update; after the response it holds the value that
     * Favourite takes.
     */
    public String UpdateFavouriteStatus = "1";
    int prevClickIndex = 0;
    String title = "", titleMain = "";
    String seekTime = "0";
    /**
     * One-based episode number the server gave as last watched.
     */
    Integer lastWatchedIndex = 0;
    /**
     * Encrypted stream text of the episode being played, as received; playEpisode decrypts it just
     * before playback.
     */
    public String currentEpisodeURL= "";
    /**
     * Server value for the following episode; an empty string makes autoPlayNextEpisode report
     * that no episodes are left.
     */
    public String nextEpisodeURL = "";

    /**
     * Built once when the activity is created; its toString() is sent as the api_key parameter of
     * every request here.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    public String content_id = "";

    public String episodes;
    public Integer totalEpisodes;
    public String[] nameArray;
    public String[] urlArray;

    /**
     * Adapter position that onScrolled should focus once the grid has scrolled; used when the
     * target item had no laid-out child yet.
     */
    public int scrollEpisodeIndex = 0;
    /**
     * Set to true to ask the scroll listener for one focus attempt on scrollEpisodeIndex; the
     * listener sets it back to false after trying.
     */
    public boolean scrollState    = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Extras are read before setContentView, and the views are looked up after it, because
        // findViewById needs the layout in place.
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();

        // Stored in the shared API holder before any request is built, since every request body
        // sends API.DEVICE_ID.
        API.DEVICE_ID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        Intent i = getIntent();
        content_id  = i.getStringExtra("CONTENT_ID");
        episodes    = i.getStringExtra("TOTAL_EPISODES");

        // A missing or non-numeric TOTAL_EPISODES extra makes parseInt throw here, before any view
        // is set up.
        totalEpisodes = Integer.parseInt(episodes);
        totalEpisodes.toString();
        nameArray     = i.getStringArrayExtra("NAME_ARRAY");
        urlArray      = i.getStringArrayExtra("URL_ARRAY");
        seriesName    = i.getStringExtra("TITLE");
        seriesLogo    = i.getStringExtra("LOGO");
        description   = i.getStringExtra("DESCRIPTION");

        // The NAME_ARRAY extra is replaced by plain numbers: for 3 episodes the labels become "1",
        // "2" and "3".
        nameArray = new String[totalEpisodes];

        //populate name arrays
        for(int k =0;k<totalEpisodes; k++){
            nameArray[k] = String.valueOf(k+1);

        }

        setContentView(R.layout.activity_tv_series);

        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        debugTextView = findViewById(R.id.debug_text_view_series);
        playText = findViewById(R.id.play_text_series);

        // initViews must run first, because initPlayerWith attaches the player to moviePlayerView
        // and getWatched's callback uses btnWatchList, the recycler and its adapter.
        initViews();
        initHandler();
        initPlayerWith();

        getWatched();

    }

    /**
     * Loads the favourite flag and the last watched episode, then moves focus to that episode or
     * to the first one. The button stays hidden until a response with both "status" and
     * "favourite" is parsed, so an error or a missing key leaves it invisible.
     */
    private void getWatched(){
        //hide button on watchlist status load
        btnWatchList.setVisibility(View.INVISIBLE);

        ANRequest.PostRequestBuilder anSol = AndroidNetworking.post(API.GET_WATCHED);

        anSol.addBodyParameter("api_key",encryptedKey.toString());
        anSol.addBodyParameter("content_id",content_id);
        anSol.addBodyParameter("domain_id",API.DOMAIN_ID);
        anSol.addBodyParameter("device_id",API.DEVICE_ID);
        anSol.addBodyParameter("user_since",API.USER_SINCE);

        anSol.addBodyParameter("zone_id",ZoneId.systemDefault().toString());

        anSol.setPriority(Priority.HIGH);

        new ANRequest(anSol).getAsJSONArray(new JSONArrayRequestListener(){
            @Override
            public void onResponse(JSONArray response) {
                try {

                    if(response != null) {
                        try {
                            // Only the first element of the response array is read.
                            JSONObject object = response.getJSONObject(0);
                            String status   = object.getString("status");
                            String favourite= object.getString("favourite");
                            Favourite       = favourite;
                            //update button
                            if(Favourite.equals("0")){
                                btnWatchList.setText("Add to Favorites");
                            }else{
                                btnWatchList.setText("Remove Favorite");
                            }
                            //show button
                            btnWatchList.setVisibility(View.VISIBLE);

                            // Status "1" means a last watched episode exists; "info" is its
                            // one-based number, so info "5" gives currentEpisodeIndex 4.
                            if(status.equals("1")){
                                String time      = object.getString("time");
                                seekTime = time;
                                String info      = object.getString("info");
                                lastWatchedIndex = Integer.parseInt(info);
                                currentEpisodeIndex = lastWatchedIndex - 1;
                                try{
                                    // getChildAt counts laid-out child views, not adapter
                                    // positions, so an episode outside the visible rows gives null
                                    // here and the catch block takes over.
                                    episodesRecycler.getChildAt(currentEpisodeIndex).requestFocus();
                                    episodesRecycler.getChildAt(currentEpisodeIndex).setSelected(true);
                                    prevClickIndex = currentEpisodeIndex;
                                } catch (Exception e){
                                    e.printStackTrace();

                                    // Fallback: scroll the grid after 500 ms and let onScrolled
                                    // focus the item, because the view for that position only
                                    // exists after the scroll.
                                    scrollEpisodeIndex = currentEpisodeIndex;
                                    scrollState= true;

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            //scroll to indexed position on delay
                                            episodesRecycler.getLayoutManager().scrollToPosition(scrollEpisodeIndex);
                                            episodesAdapter.notifyDataSetChanged();
                                        }
                                    }, 500);
                                }

                            }else{
                                // With no last watched episode, the grid is reset to the top and
                                // the first child is focused after 1.5 s, giving the layout time
                                // to create it.
                                scrollEpisodeIndex = 0;
                                scrollState= false;

                                episodesRecycler.getLayoutManager().scrollToPosition(0);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        try{
                                            //focus first episode on delay
                                            episodesRecycler.getChildAt(0).requestFocus();
                                            episodesRecycler.getChildAt(0).setSelected(true);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }, 1500);

                                episodesAdapter.notifyDataSetChanged();
                            }
                        } catch (final Exception e){
                            e.printStackTrace();
                        }

                    }
                }finally {
                }
            }


            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });

    }

    /**
     * Registering the activity as listener is what drives autoplay and the error dialog; the
     * player is bound to the view that initViews has already looked up.
     */
    private void initPlayerWith(){
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        moviePlayerView.setPlayer(player);
    }

    /**
     * Looks up the views, fills in the title and logo, and sets up the episode grid with its
     * adapter. The starting state is the episode list and logo visible with the details overlay
     * hidden, which dispatchKeyEvent relies on to decide what Back does.
     */
    private void initViews(){

        moviePlayerView = findViewById(R.id.movie_player);
        // Auto-show lets the controller appear on its own later; hideController keeps it hidden at
        // start.
        moviePlayerView.setControllerAutoShow(true);
        moviePlayerView.hideController();

        movieLogoLayout = findViewById(R.id.movieLogoLayout);
        imgLogo         = findViewById(R.id.imgMovieLogo);

        detailsOverlay  = findViewById(R.id.details_overlay);
        episodesLayout  = findViewById(R.id.layout_episodes);
        txtSeriesTitle  = findViewById(R.id.txt_movie_name);
        btnWatchList    = findViewById(R.id.btn_watchlist);
        ratingBar    = findViewById(R.id.ratingBar);

        btnWatchList.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                updateFavourite();
            }

        });

        txtSeriesTitle.setText(seriesName);
        // The logo is loaded only for a non-empty URL; load failures show the placeholder image
        // instead.
        if(seriesLogo != null && !seriesLogo.isEmpty()){
            try {
                Glide.with(this).load(seriesLogo).placeholder(R.drawable.img_load).error(R.drawable.img_load).into(imgLogo);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        hideOverlay();

        showEpisodesList();

        txtSeriesName = findViewById(R.id.txt_series_name);

        txtSeriesName.setText(seriesName);

        episodesRecycler = findViewById(R.id.episodes_recycler);
        episodesRecycler.setLayoutManager(new GridLayoutManager(this, rowItemNum));

        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        episodesRecycler.addItemDecoration(new GridSpacingItemDecoration(rowItemNum,spacing,true,0));

        // Completes a deferred focus request: after a scroll caused while scrollState is true, it
        // focuses the child that holds scrollEpisodeIndex.
        episodesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollState){

                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                    int firstVisiblePosition = layoutManager
                            .findFirstVisibleItemPosition();

                    // Counts the positions from the first visible one up to and including the
                    // target, then subtracts one to get the child offset. Example: first visible
                    // 10, target 13 gives count 4, then child 3. A target above the first visible
                    // position gives count 0, so child 0 is focused.
                    int count = 0;
                    while (firstVisiblePosition++ <= scrollEpisodeIndex) {
                        count++;
                    }
                    if(count!=0){
                        count = count - 1;
                    }
                    try{
                        episodesRecycler.getChildAt(count).requestFocus();
                        episodesRecycler.getChildAt(count).setSelected(true);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Cleared after one attempt, so later user scrolling does not move focus.
                    scrollState = false;
                }
            }
        });

        // The adapter receives the episode count and the numeric labels built in onCreate; its
        // callbacks feed the index fields above.
        episodesAdapter = new EpisodesAdapter(this, totalEpisodes, nameArray, new EpisodesItemListener() {
            @Override
            public void onClickAt(int position) {
                // A manual pick starts a new autoplay run, so the next episode number counts again
                // from the clicked one.
                incAutoPlay = 0;
                try{
                    episodesRecycler.getChildAt(prevClickIndex).setSelected(false);
                } catch (Exception e){
                }

                currentEpisodeIndex = position;
                clickedEpisodeIndex = position;
                // Converts the zero-based position to the one-based number the server expects:
                // position 0 requests episode "1".
                episodePlaying = position +1;
                playEpisode(String.valueOf(episodePlaying), "start");
            }

            @Override
            public void onFocusAt(int position) {
                // Focus tracking keeps currentEpisodeIndex in line with the D-pad so the edge
                // checks in dispatchKeyEvent use the focused item.
                currentEpisodeIndex = position;
            }
        });

        episodesRecycler.setAdapter(episodesAdapter);

    }


    /**
     * Reports an episode number ("info") and a playback position in milliseconds ("time") for this
     * content. The response fields are read but nothing further is done with them, and errors are
     * only printed.
     */
    private void lastWatched(String info, String time){
        //update last watched
        ANRequest.PostRequestBuilder anSol = AndroidNetworking.post(API.LAST_WATCHED);

        anSol.addBodyParameter("api_key",encryptedKey.toString());
        anSol.addBodyParameter("content_id",content_id);
        anSol.addBodyParameter("time",time);
        anSol.addBodyParameter("info",info);

        anSol.addBodyParameter("domain_id",API.DOMAIN_ID);
        anSol.addBodyParameter("device_id",API.DEVICE_ID);
        anSol.addBodyParameter("user_since",API.USER_SINCE);

        anSol.addBodyParameter("zone_id",ZoneId.systemDefault().toString());

        anSol.setPriority(Priority.HIGH);

        new ANRequest(anSol).getAsJSONArray(new JSONArrayRequestListener(){
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if(response != null) {
                        try {

                            JSONObject object = response.getJSONObject(0);
                            String status   = object.getString("status");
                            String message  = object.getString("message");

                        } catch (final Exception e){
                            e.printStackTrace();
                        }

                    }
                }finally {
                }
            }


            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });

    }

    /**
     * Asks the server for one episode's stream and plays it. If the response holds several
     * objects, the last one's "url" and "next" win; an empty array leaves the previous values in
     * place.
     */
    private void playEpisode(String episode_number, String play){
        ANRequest.PostRequestBuilder anSol = AndroidNetworking.post(API.STREAM_EPISODE);

        anSol.addBodyParameter("api_key",encryptedKey.toString());
        anSol.addBodyParameter("content_id",content_id);
        anSol.addBodyParameter("domain_id",API.DOMAIN_ID);
        anSol.addBodyParameter("device_id",API.DEVICE_ID);
        anSol.addBodyParameter("user_since",API.USER_SINCE);
        anSol.addBodyParameter("episode_number",episode_number);
        anSol.addBodyParameter("zone_id",ZoneId.systemDefault().toString());

        anSol.setPriority(Priority.HIGH);

        new ANRequest(anSol).getAsJSONArray(new JSONArrayRequestListener(){
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if(response != null) {
                        try {

                            for(int i = 0; i < response.length(); i++){
                                JSONObject object = response.getJSONObject(i);
                                String name = object.getString("name");
                                String id   = object.getString("id");
                                String url  = object.getString("url");
                                String next  = object.getString("next");
                                String type = object.getString("type");

                                currentEpisodeURL = url;
                                nextEpisodeURL = next;

                            }
                        } catch (final Exception e){
                            e.printStackTrace();
                        }finally {
                            allowPlay = true;
                            hideEpisodesList();

                            String streamId = currentEpisodeURL;
                            // Spaces are turned back into '+' before decryption, so the ciphertext
                            // keeps its '+' characters.
                            streamId        = streamId.replace(" ","+");
                            streamId        = AesCipher.decrypt(API.ENC_KEY, streamId.toString()).toString();
                            //start playing the decrypted stream
                            if(play.equals("start")){
                                startPlayer(streamId);
                            }


                        }

                    }
                }finally {
                }
            }


            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });

    }

    /**
     * Moves on to the next episode after one has ended, or shows a toast when the server gave no
     * next episode. Example: episode 3 was clicked; the first autoplay asks for "4" and the second
     * for "5", because incAutoPlay grows by one each time.
     */
    private void autoPlayNextEpisode(){

        String nextEpisodeNo = "";

        //update last watched
        if(currentEpisodeIndex!=totalEpisodes){

            if(!nextEpisodeURL.equals("")){
                //auto play next episode
                incAutoPlay++;
                long currentPosition = player.getCurrentPosition();
                nextEpisodeNo  = String.valueOf(episodePlaying + incAutoPlay);
                //prepare call
                playEpisode(nextEpisodeNo, "start");
                // The position sent is that of the episode that just ended, paired with the number
                // of the one now requested.
                lastWatched(nextEpisodeNo, String.valueOf(currentPosition));
            }else{

                Toast.makeText(getApplicationContext(),"No more Episodes", Toast.LENGTH_SHORT).show();
            }

        }else{
            //toast message no more episodes.
            Toast.makeText(getApplicationContext(),"No more Episodes", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Toggles the favourite on the server. Example: Favourite "1" asks for "0"; status "1" in the
     * reply makes Favourite "0" and the label "Add to Favorites", while any other status or a
     * parse failure puts the old value back. On a network error nothing changes, and the next
     * click works out the request from Favourite again.
     */
    private void updateFavourite(){

        if(Favourite.equals("1")){
            UpdateFavouriteStatus = "0";
        }else{
            UpdateFavouriteStatus = "1";
        }

        ANRequest.PostRequestBuilder anSol = AndroidNetworking.post(API.UPDATE_FAVOURITE);

        anSol.addBodyParameter("api_key",encryptedKey.toString());
        anSol.addBodyParameter("content_id",content_id);
        anSol.addBodyParameter("domain_id",API.DOMAIN_ID);
        anSol.addBodyParameter("device_id",API.DEVICE_ID);
        anSol.addBodyParameter("user_since",API.USER_SINCE);
        anSol.addBodyParameter("status",UpdateFavouriteStatus);

        anSol.setPriority(Priority.HIGH);

        new ANRequest(anSol).getAsJSONArray(new JSONArrayRequestListener(){
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if(response != null) {
                        try {
                            new ArrayList<>();

                            JSONObject object = response.getJSONObject(0);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            //display message
                            Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                            // A failure keeps the current state, so the label below stays as it was.
                            if(!status.equals("1")){
                                UpdateFavouriteStatus = Favourite;
                            }

                        } catch (final Exception e){
                            e.printStackTrace();
                            UpdateFavouriteStatus = Favourite;
                        }finally {

                            if(UpdateFavouriteStatus.equals("1")){
                                Favourite = "1";
                            }else{
                                Favourite = "0";
                            }

                            if(Favourite.equals("0")){
                                btnWatchList.setText("Add to Favorites");
                            }else{
                                btnWatchList.setText("Remove Favorite");
                            }
                            //show button
                            btnWatchList.setVisibility(View.VISIBLE);
                        }

                    }
                }finally {
                }
            }


            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });

    }

    /**
     * Replaces the current media item with the given URL and starts playing it at once; the URL is
     * kept in lastStreamURL for the error dialog. With no player nothing happens.
     */
    private void startPlayer(String streamURL){
        if(player!=null) {

            lastStreamURL = streamURL;

            MediaItem mediaItem = MediaItem.fromUri(streamURL);

            player.setMediaItem(mediaItem);

            player.prepare();
            player.setPlayWhenReady(true);
            moviePlayerView.hideController();

            // In debug mode the stream URL is shown for 3 s and the debug text view follows the
            // player's state.
            if(API.APP_DEBUG_MODE == 1){
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
                playText.setText("Episode :"+(currentEpisodeIndex+1)+", Now Playing: " + streamURL);
                // The helper of an earlier start is stopped, so only one keeps updating the view.
                if (debugViewHelper != null) debugViewHelper.stop();
                debugViewHelper = new DebugTextViewHelper(player, debugTextView);
                debugViewHelper.start();
                playText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playText.setVisibility(View.GONE);
                        playText.setText("");
                    }
                }, 3000);
            }
        }
    }

    /**
     * Called from onStop and when Back leaves playback. The controller is shown so the stopped
     * player has visible controls, and resumePlayer calls prepare again before playing.
     */
    private void stopPlayer(){
        if(player!=null){
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.stop();
        }
    }

    /**
     * Called from onPause; it keeps the player prepared so playback can continue from the same
     * position.
     */
    private void pausePlayer(){
        if(player!=null){
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.pause();
        }
    }

    /**
     * prepare is needed after stopPlayer has run; it is called on every resume, including one
     * before any media item has been set.
     */
    private void resumePlayer(){
        if(player!=null){
            player.prepare();
            player.setPlayWhenReady(true);
            moviePlayerView.hideController();
        }
    }

    /**
     * Removing the listener first keeps callbacks from reaching the activity during release.
     * debugViewHelper is null unless debug mode started it; the empty catch absorbs that case.
     */
    private void releasePlayer(){
        if(player!=null){
            player.removeListener(this);
            try {
                debugViewHelper.stop();
                debugViewHelper = null;
            } catch (Exception e){
            }

            player.release();
        }

    }

    /**
     * Details overlay off, logo on; this is the state the activity starts in.
     */
    private void hideOverlay(){
        detailsOverlay.setVisibility(View.GONE);
        movieLogoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the list and the logo so the player view is in front; playEpisode calls this when
     * a stream arrives.
     */
    private void hideEpisodesList(){
        episodesLayout.setVisibility(View.GONE);
        movieLogoLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the details overlay together with the logo.
     */
    private void showOverlay(){
        detailsOverlay.setVisibility(View.VISIBLE);
        movieLogoLayout.setVisibility(View.VISIBLE);
        if(currentFocusButton.equals("Play")){
        }else if(currentFocusButton.equals("Trailer")){
        }else if(currentFocusButton.equals("Episodes")){
        }else if(currentFocusButton.equals("WatchList")){
        }
    }

    /**
     * Back from playback calls this, and onResume then leaves the player paused because the list
     * is visible.
     */
    private void showEpisodesList(){
        episodesLayout.setVisibility(View.VISIBLE);
        movieLogoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shown at the second ended episode in a row. Continue resets playCount and plays the next
     * episode; Exit closes the activity.
     */
    private void showContinueAlert(){
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_doublebutton, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);

        TextView txtTitle , txtMessage;
        Button btnContinue, btnExit;

        txtTitle    = (TextView) dialogView.findViewById(R.id.txt_title);
        txtMessage  = (TextView) dialogView.findViewById(R.id.txt_message);
        btnContinue    = (Button) dialogView.findViewById(R.id.btn_ok);
        btnExit    = (Button) dialogView.findViewById(R.id.btn_cancel);

        txtTitle.setText("Play more");

        txtMessage.setText("Do you want to play next Episode ? Please click continue to watch.");

        btnContinue.setText("Continue");

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                //for next episode
                playCount = 0;
                autoPlayNextEpisode();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    private void initHandler(){
    }

    /**
     * The player resumes before the superclass onResume and pauses before the superclass onPause.
     * It resumes while the episode list is hidden, that is when an episode was playing as the
     * screen was left, and before any episode is loaded; after Back the list is shown and the
     * episode stays stopped.
     */
    @Override
    public void onResume(){
        if(episodesLayout.getVisibility()!=View.VISIBLE || player.getMediaItemCount()==0){
            resumePlayer();
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        // Pausing before the superclass keeps the player from running on after the activity has
        // lost focus.
        pausePlayer();
        super.onPause();

    }

    @Override
    public void onStop(){
        // Stopping frees the player's loading resources while the activity is hidden; onResume
        // prepares it again.
        stopPlayer();
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // The player is released before the superclass teardown; after this it must not be used
        // again.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View view){
        hideOverlay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                // Consuming the key at the first episode (left) and the last episode (right) keeps
                // focus inside the grid. Example: with 20 episodes, right is swallowed at index
                // 19. Other row ends still let focus move.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(currentEpisodeIndex==0){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(currentEpisodeIndex==totalEpisodes-1){
                        return true;
                    }
                    break;
            }

        }else if (event.getAction() == KeyEvent.ACTION_UP){
            // Back is acted on at key-up. With the overlay or the episode list showing it finishes
            // the activity; during playback it returns to the list.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (detailsOverlay.getVisibility()==View.VISIBLE){
                    if (detailsOverlay.getVisibility()==View.VISIBLE){
                        finish();
                    }

                }else{
                    if (episodesLayout.getVisibility()==View.VISIBLE){
                        finish();
                    }else{
                        stopPlayer();
                        showEpisodesList();
                        long currentPosition = player.getCurrentPosition();
                        // Only a manually chosen episode reports its position here; after
                        // autoplay, autoPlayNextEpisode has already reported progress.
                        if(incAutoPlay==0){
                            //call last watched for update
                            lastWatched(String.valueOf(clickedEpisodeIndex +1), String.valueOf(currentPosition));
                        }

                        try{

                            // Refocuses the clicked episode; if its view is not laid out, the
                            // catch scrolls to the top, then after 500 ms scrolls to the clicked
                            // position with scrollState set so onScrolled can focus it.
                            episodesRecycler.getChildAt(clickedEpisodeIndex).requestFocus();
                            episodesRecycler.getChildAt(clickedEpisodeIndex).setSelected(true);

                        } catch (Exception e){
                            e.printStackTrace();
                            //request focus
                            episodesRecycler.requestFocus();
                            scrollEpisodeIndex = 0;
                            episodesRecycler.scrollToPosition(0);
                            scrollState= true;
                            episodesAdapter.notifyDataSetChanged();

                            if (scrollState){
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        scrollEpisodeIndex = clickedEpisodeIndex;
                                        episodesRecycler.scrollToPosition(scrollEpisodeIndex);
                                        scrollState= true;
                                        episodesAdapter.notifyDataSetChanged();
                                    }
                                }, 500);
                            }

                        }finally {
                            // After any autoplay, Back closes the activity once the position is
                            // handled; the counter is cleared in both cases.
                            if(incAutoPlay != 0){
                                finish();
                            }
                            incAutoPlay = 0;
                        }
                    }

                }
            }
            // Applies to every key-up event, not only back: while the details overlay is hidden
            // and the player is playing, the player view shows its controls.
            if (detailsOverlay.getVisibility()!=View.VISIBLE){
                if(player!=null && player.isPlaying()){
                    moviePlayerView.showController();
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed(){
    }

    /**
     * All listener callbacks from here to the end have empty bodies except onPlaybackStateChanged
     * and onPlayerError.
     */
    @Override
    @Deprecated
    public void onCues(List cues){
    }

    @Override
    public void onCues(CueGroup cues){
    }

    public void onAudioSessionIdChanged(int audioSessionId){
    }

    public void onAudioAttributesChanged(AudioAttributes audioAttributes){
    }

    public void onVolumeChanged(float volume){
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled){
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands){
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason){
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata){
    }

    public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata){
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason){
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters){
    }

    @Override
    public void onTracksChanged(Tracks tracks){
    }

    @Override
    public void onMetadata(Metadata metadata){
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason){
    }

    public void onSeekBackIncrementChanged(long seekBackIncrementMs){
    }

    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs){
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters){
    }

    @Override
    public void onRenderedFirstFrame(){
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled){
    }

    public void onDeviceVolumeChanged(int volume, boolean muted){
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo){
    }

    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs){
    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason){
    }

    @Override
    public void onPlaybackStateChanged(int playbackState){
        // when playback has ended (state 4), run the autoplay process
        if (allowPlay && playbackState == 4){
            //check play count to show continue
            playCount++;
            if(playCount>=2){
                showContinueAlert();
            }else{
                autoPlayNextEpisode();
            }

        }
    }

    @Override
    @Deprecated
    public void onLoadingChanged(final boolean isLoading){
    }

    @Override
    public void onEvents(Player player, Player.Events events){
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading){
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying){
    }

    @Override
    public void onRepeatModeChanged(int repeatMode){
    }

    @Override
    public void onPlayerError(PlaybackException error){
        // Shows an error dialog naming the series and the one-based clicked episode, then closes
        // the activity. Debug mode shows the stream URL and the full error; otherwise one error
        // code gets its own message and all others share a general one.
        String errorString = error.toString();
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);

        TextView txtTitle , txtMessage;

        txtTitle    = (TextView) dialogView.findViewById(R.id.txt_title);
        txtMessage  = (TextView) dialogView.findViewById(R.id.txt_message);

        if (API.APP_DEBUG_MODE == 1){
            txtTitle.setText("Debug Mode : "+seriesName+" - "+(clickedEpisodeIndex+1));
            txtMessage.setText("Stream URL : "+lastStreamURL +"\n Error:"+error.toString());
        }else {
            txtTitle.setText(seriesName+" - "+(clickedEpisodeIndex+1));
            if (error.errorCode == 2004) {
                txtMessage.setText("Unable to Play Requested Content. Please Try Again Later");
            } else {
                txtMessage.setText("An Error Occurred. Please Try Again Later");
            }
        }
        alertDialog.show();

        // The timer fires on its own thread after 1.5 s; it dismisses the dialog and finishes the
        // activity, and any exception there is caught and printed.
        Timer timer = new Timer();

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    alertDialog.dismiss();
                    finish();
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        timer.schedule(timerTask, 1500);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error){
    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason){
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason){
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height){
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize){
    }
}
