/*
 * Shows the details screen of one movie, with an ExoPlayer behind an overlay of title, rating,
 * description and buttons, and handles playback, resume position, trailer and favourite status
 * through POST requests. Data comes from intent extras in onCreate, and the stream address is the
 * first URL_ARRAY entry, decrypted with AesCipher when Play or Resume is chosen. A GET_WATCHED
 * request fills the favourite label and, when the server reports a saved position, offers Resume.
 * The player callbacks then switch the overlay and button labels as playback starts, ends or finds
 * the saved position past the end. Back while playing stops the player, posts the position to
 * LAST_WATCHED and brings the overlay back, while Back on the overlay closes the screen. Fields
 * such as seekTime, resumeCount, Favourite and currentFocusButton carry state between click
 * handlers, network callbacks and player callbacks.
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.lordeno.R;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.DebugTextViewHelper;

import java.time.ZoneId;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the player's listener and as the click listener of the four buttons, so playback
 * events and button presses read and write the same instance fields.
 */
public class MovieDetailsActivity extends AppCompatActivity implements Player.Listener, View.OnClickListener {

    PlayerView moviePlayerView;

    protected TextView debugTextView,playText;
    private DebugTextViewHelper debugViewHelper;

    ImageView imgLogo;
    ConstraintLayout movieLogoLayout,detailsOverlay;

    TextView txtMovieName,txtRating, txtDescription;
    RatingBar ratingBar;

    Button btnTrailer,btnPlay,btnPlayResume,btnWatchList;

    ExoPlayer player;
    String movieName = "";
    String movieLogo = "";
    Handler overlayHandler,stopHandler;
    Runnable overlayRun,stopRun;
    long delayOverlay = 6000;
    long delayStop = 3000;

    boolean isBackPress = false;

    /**
     * Names the button that showOverlay focuses when the overlay comes back; onClick and the
     * end-of-playback paths set it.
     */
    String currentFocusButton ="Play";

    /**
     * The address last handed to the player; the debug error dialog shows it.
     */
    String lastStreamURL = "";

    /**
     * Saved playback position in milliseconds, kept as text and filled from GET_WATCHED; it must
     * parse as a long, because realResumePlayer and onPlaybackStateChanged both call
     * Long.parseLong on it.
     */
    String seekTime = "0";

    /**
     * Length of the current item in milliseconds; it can be trusted only from the ready state on,
     * where onPlaybackStateChanged reads it again.
     */
    long  totalDuration = 0;

    String description = "";
    String ratings = "";
    String trailer = "";
    String trailerURL = "";

    public String content_id = "";

    /**
     * Filled from NAME_ARRAY and URL_ARRAY; playback reads only urlArray[0], which holds an
     * encrypted address.
     */
    public String[] nameArray;
    public String[] urlArray;

    /**
     * Decrypted address of the current stream, set before startPlayer or realResumePlayer runs and
     * shown by resumePlayer in debug mode.
     */
    public String streamURLtoPlay = "";
    /**
     * Counts Resume presses: at 1 the saved position is fetched again; at any other value the
     * loaded item simply continues. Play sets it to 2 so that later Resume presses never refetch.
     */
    public Integer resumeCount = 0;

    /**
     * Server favourite flag as "1" or "0"; updateFavourite requests "0" only when this is exactly
     * "1" and requests "1" for any other text.
     */
    public String Favourite = "1";

    /**
     * Flag asked for by the latest updateFavourite call; it is set back to Favourite when the
     * server refuses the change or its reply can't be read.
     */
    public String UpdateFavouriteStatus = "1";

    float ratingValue;

    String title="";
    String titleMain = "";
    /**
     * Computed once per activity instance; its toString is sent as api_key on every request in
     * this class.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);

    /**
     * Registered in a field initializer, so it exists before the activity reaches STARTED, as
     * registerForActivityResult requires. When the trailer screen returns, focus goes back to the
     * Trailer button.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            btnTrailer.requestFocus();

        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView();

        // Stores ANDROID_ID in the shared API holder; every request below sends it as device_id.
        API.DEVICE_ID =
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        // Extras are read before initViews, which uses them. initViews calls equals on RATINGS and
        // TRAILER, so both extras must be present.
        Intent intent = getIntent();
        content_id = intent.getStringExtra("CONTENT_ID");
        nameArray = intent.getStringArrayExtra("NAME_ARRAY");
        urlArray = intent.getStringArrayExtra("URL_ARRAY");
        description = intent.getStringExtra("DESCRIPTION");
        ratings = intent.getStringExtra("RATINGS");
        trailer = intent.getStringExtra("TRAILER");


      movieName = getIntent().getStringExtra("TITLE");
        movieLogo = getIntent().getStringExtra("LOGO");

        setContentView(R.layout.activity_movie_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        debugTextView = findViewById(R.id.debug_text_view_movie);
        playText = findViewById(R.id.play_text_movie);

        // Order matters: initPlayerWith attaches the player to moviePlayerView found in initViews,
        // and getWatched touches btnWatchList, so it runs last.
        initViews();
        initHandler();
        initPlayerWith();

        // With "initial" the reply only updates the favourite label and the Play and Resume
        // buttons; it doesn't start playback.
        getWatched("initial");
    }


    /**
     * Builds the one player this activity uses. Later starts reuse it by swapping its media item,
     * and releasePlayer frees it in onDestroy.
     */
    private void initPlayerWith() {

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        ExoPlayer exoPlayer = playerBuilder.build();
        player = exoPlayer;

        exoPlayer.addListener(this);

        moviePlayerView.setPlayer(player);
    }

    /**
     * Binds the views and fills them from the extras. An empty RATINGS hides the rating bar;
     * otherwise Float.parseFloat turns a value such as "7.5" into a rating of 7.5, and text that
     * is not a number throws.
     */
    private void initViews() {

        moviePlayerView = findViewById(R.id.movie_player);
        moviePlayerView.setControllerAutoShow(true);
        moviePlayerView.hideController();

        imgLogo = (ImageView)findViewById(R.id.imgMovieLogo);

        movieLogoLayout=(ConstraintLayout)findViewById(R.id.movieLogoLayout);

        detailsOverlay = (ConstraintLayout)findViewById(R.id.details_overlay);
        txtMovieName=(TextView) findViewById(R.id.txt_movie_name);
        txtRating=(TextView) findViewById(R.id.txt_rate_number);
        txtDescription=(TextView) findViewById(R.id.txt_description);

        ratingBar = (RatingBar)findViewById(R.id.ratingBar) ;

        if(ratings.equals("")) {
            ratingBar.setVisibility(View.GONE);
        }
        else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(Float.parseFloat(ratings));
        }

        txtMovieName.setText(movieName);

        txtDescription.setText(description)  ;
        txtRating.setText(ratings)  ;

        // The logo is loaded only for a non-empty address. Glide shows img_load while loading and
        // on failure, and the catch keeps a failing load setup from ending onCreate.
        if(movieLogo !=null && !movieLogo.isEmpty()) {
            try {
                Glide.with(MovieDetailsActivity.this)
                        .load(movieLogo)
                        .placeholder(R.drawable.img_load)
                        .error(R.drawable.img_load)
                        .into(imgLogo);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnTrailer = findViewById(R.id.btn_trailer);
        btnPlay = findViewById(R.id.btn_play);
        btnPlayResume = findViewById(R.id.btn_play_resume);
        btnWatchList = findViewById(R.id.btn_watchlist);

        btnTrailer.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnPlayResume.setOnClickListener(this);
        btnWatchList.setOnClickListener(this);

        // With no trailer embed address the Trailer button is removed from the layout, so it can't
        // take focus.
        if(trailer.equals("")) {
            btnTrailer.setVisibility(View.GONE);
        }else {
            btnTrailer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces whatever the player held with streamURL and plays it from the start. prepare loads
     * asynchronously, so the duration read here may not be known yet; it is read again when the
     * player becomes ready.
     */
    private void startPlayer(String streamURL) {

        if (player != null) {

            lastStreamURL = streamURL;

            MediaItem mediaItem = MediaItem.fromUri(streamURL);

            player.setMediaItem(mediaItem);
            player.prepare();

            totalDuration = player.getDuration();
            player.setPlayWhenReady(true);

            moviePlayerView.hideController();

            // In debug mode the address shows for three seconds, and DebugTextViewHelper keeps
            // writing player state into debugTextView.
            if(API.APP_DEBUG_MODE == 1) {
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
                playText.setText("Now Playing : " + streamURL);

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

    private void initHandler() {

    }

    /**
     * The overlay's visibility doubles as the playing flag: onResume and dispatchKeyEvent treat a
     * hidden overlay as a movie in progress.
     */
    private void hideOverlay() {
        detailsOverlay.setVisibility(View.GONE);
        movieLogoLayout.setVisibility(View.GONE);
    }

    /**
     * Only "Play", "Resume" and "WatchList" are matched. Any other value, such as "Trailer" or
     * "Add to Favorites" from onClick, leaves focus on btnPlay.
     */
    private void showOverlay() {
        detailsOverlay.setVisibility(View.VISIBLE);
        movieLogoLayout.setVisibility(View.VISIBLE);

        View focusView = btnPlay;
        if(currentFocusButton.equals("Play")) {
            focusView = btnPlay;
        }else if(currentFocusButton.equals("Resume")) {
            focusView = btnPlayResume;
        }else if(currentFocusButton.equals("WatchList")) {
            focusView = btnWatchList;
        }
        focusView.requestFocus();
    }

    /**
     * Continues the item already set on the player. After stopPlayer or onStop the player is idle,
     * and prepare loads the same item again before play resumes.
     */
    private void resumePlayer() {
        if(player!=null) {
            player.prepare();
            player.setPlayWhenReady(true);
            moviePlayerView.hideController();

            if (API.APP_DEBUG_MODE == 1) {
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
                playText.setText("Now Playing : " + streamURLtoPlay);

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
     * Loads streamURLtoPlay and starts it at the saved seekTime. The seek comes before prepare, so
     * loading begins at that spot rather than at zero; for example, seekTime "90000" starts at 1
     * min 30 s. A seekTime that is not a whole number makes parseLong throw before anything is
     * prepared.
     */
    private void realResumePlayer() {

        if (player != null) {

            lastStreamURL = streamURLtoPlay;

            MediaItem mediaItem = MediaItem.fromUri(streamURLtoPlay);

            player.setMediaItem(mediaItem);

            // jump to the saved playback position
            long seekInt = Long.parseLong(seekTime);
            player.seekTo(seekInt);

            player.prepare();

            player.setPlayWhenReady(true);
            moviePlayerView.hideController();
            if(API.APP_DEBUG_MODE == 1) {
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
            playText.setText("Now Playing : " + streamURLtoPlay);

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
     * Stops playback and frees loading resources but keeps the media item, so resumePlayer can
     * prepare it again; the controller is shown for the halted state.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.stop();
        }
    }

    /**
     * Pauses without dropping the buffer. onPause calls it, and onStop then follows with
     * stopPlayer once the screen is fully hidden.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.pause();
        }
    }

    /**
     * The listener is removed before release so that no player callback reaches the views during
     * teardown. The debug helper exists only if playback started in debug mode, so stopping it
     * sits in a try that absorbs a null helper.
     */
    private void releasePlayer() {
        if(player != null) {
            player.removeListener(this);
            if(API.APP_DEBUG_MODE == 1) {
                try {
                    debugViewHelper.stop();
                    debugViewHelper = null;
                }
                catch (Exception e) {

                }
            }
            player.release();
        }
    }

     @Override
    public void onDestroy() {

        releasePlayer();
        super.onDestroy();
    }

    /**
     * Left without a body so that the default back handling does not close the screen; the Back
     * key is acted on in dispatchKeyEvent.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Called before super.onResume. The player resumes while the details overlay is hidden,
        // that is when the movie was playing as the screen was left, and on the first resume,
        // when nothing is loaded yet and the empty player ends at once (its end focuses Play).
        // After Back or the end of the movie the overlay is shown and nothing starts.
        if (detailsOverlay.getVisibility() != View.VISIBLE || player.getMediaItemCount() == 0) {
            resumePlayer();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        stopPlayer();
        super.onStop();
    }

    /**
     * Acts only on key releases, so a held key triggers once. Every event, handled here or not,
     * still goes on to super, where Back ends at the empty onBackPressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    // While playing, the player is stopped first and its position is then posted
                    // through lastWatched, so the next GET_WATCHED can offer that spot as Resume.
                    if(detailsOverlay.getVisibility()!=View.VISIBLE) {
                        stopPlayer();
                        String time = String.valueOf(player.getCurrentPosition());
                        lastWatched(time);
                        showOverlay();
                    }else if(detailsOverlay.getVisibility()==View.VISIBLE) {
                        finish();
                    }

                    break;
            }


            // Both operands test the same condition, so this is true whenever the overlay is not
            // visible; on any key release the player controls are shown while playing.
            if(detailsOverlay.getVisibility()!=View.VISIBLE || detailsOverlay.getVisibility()!=View.VISIBLE)
            {
            if ((player != null)) {
                if(player.isPlaying()) {
                    moviePlayerView.showController();
                }
            }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Chooses by view id among the four buttons.
     */
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btn_play) { // play
            hideOverlay();
            currentFocusButton = "Play";
            // Only the first URL is played. Spaces in it are turned into '+' before
            // AesCipher.decrypt, and the toString of the result is the address handed to the
            // player.
            String urlEncrypted = urlArray[0].replace(" ","+");
            AesCipher decryptedURL = AesCipher.decrypt(API.ENC_KEY, urlEncrypted.toString());
            streamURLtoPlay = decryptedURL.toString();
            getApplicationContext();
            // Set to 2 so that later Resume presses (3, 4, …) continue the item loaded now instead
            // of fetching the saved position.
            resumeCount = 2;
            startPlayer(streamURLtoPlay);
        }else if(v.getId()==R.id.btn_play_resume) {

            hideOverlay();
            // First Resume press after opening: 0 becomes 1, GET_WATCHED is asked again, and its
            // "resume" branch seeks to the saved position. Every later press continues the loaded
            // item through resumePlayer.
            resumeCount ++;
            if(resumeCount==1) {
                getWatched("resume");
            }else {
                resumePlayer();
            }
        }else if(v.getId()==R.id.btn_trailer) { // trailer
            currentFocusButton = "Trailer";

            // Posts the trailer embed address and reads trailer_url from the first object of the
            // reply. The finally block then acts whether or not parsing succeeded: an empty
            // trailerURL gives a toast, and anything else opens TrailerActivity through the
            // launcher. A null array returns before any of this.
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.TRAILER_URL);
            builder.addBodyParameter("api_key", encryptedKey.toString());
            builder.addBodyParameter("embed_url", trailer);
            builder.addBodyParameter("domain_id", API.DOMAIN_ID);
            builder.addBodyParameter("device_id", API.DEVICE_ID);
            builder.addBodyParameter("user_since", API.USER_SINCE);
            builder.setPriority(Priority.HIGH);
            ANRequest request = new ANRequest(builder);
            request.getAsJSONArray(new JSONArrayRequestListener() {
                @Override
                public void onResponse(JSONArray array) {
                    if (array == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = array.getJSONObject(0);
                        trailerURL = jsonObject.getString("trailer_url");


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (trailerURL.equals("")) {
                            Toast.makeText(getApplicationContext(), "Trailer not available", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), TrailerActivity.class);
                            intent.putExtra("TITLE", movieName);
                            intent.putExtra("DESCRIPTION", "");
                            intent.putExtra("LOGO", "");
                            intent.putExtra("URL", trailerURL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            someActivityResultLauncher.launch(intent);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                }
            });

        }else if(v.getId()==R.id.btn_watchlist) {
            currentFocusButton = "Add to Favorites";
            updateFavourite();
        }
    }

    /**
     * Posts the position in milliseconds with the content id and the device's time zone id, such
     * as "Europe/Berlin". The reply's status and message are read but change nothing on screen,
     * and errors are only printed.
     */
    private void lastWatched(String seekTime ) {


        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.LAST_WATCHED);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("content_id", content_id);
        builder.addBodyParameter("time", seekTime);
        builder.addBodyParameter("info", "");
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest(builder);
        request.getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                if (array == null) {
                    return;
                }
                try {

                    String status ,message;

                    JSONObject jsonObject = array.getJSONObject(0);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");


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

    private void getWatched(final String returnType) {


        // Hidden until the reply sets its label, so the button shows no label before the server's
        // flag is known. On an error, a null reply or a missing favourite field it stays hidden.
        btnWatchList.setVisibility(View.INVISIBLE);

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.GET_WATCHED);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("content_id", content_id);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest(builder);
        request.getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                if (array == null) {
                    return;
                }
                try {
                    // This local seekTime hides the field, which is why the field is written
                    // through MovieDetailsActivity.this.seekTime.
                    String watchedStatus, seekTime ;

                    JSONObject jsonObject = array.getJSONObject(0);
                    watchedStatus = jsonObject.getString("status");

                    Favourite = jsonObject.getString("favourite");
                    if(Favourite.equals("0")) {
                        btnWatchList.setText("Add to Favorites");
                    }else {
                        btnWatchList.setText("Remove Favorite");
                    }
                    btnWatchList.setVisibility(View.VISIBLE);

                    // Status "1" means a saved position exists: the time is stored, Play becomes a
                    // restart and Resume appears. Only a "resume" call goes on to decrypt the
                    // first URL and start at that time.
                    if (watchedStatus.equals("1")) {
                        seekTime = jsonObject.getString("time");
                        MovieDetailsActivity.this.seekTime = seekTime;

                        btnPlay.setText("Play from Beginning");
                        btnPlayResume.setVisibility(View.VISIBLE);
                        if (returnType.equals("resume")) {
                            String urlEncrypted = urlArray[0].replace(" ", "+");
                            AesCipher decryptedURL = AesCipher.decrypt(API.ENC_KEY, urlEncrypted.toString());
                            streamURLtoPlay = decryptedURL.toString();
                            getApplicationContext();
                            realResumePlayer();
                        }
                    } else {
                        btnPlay.setText("Play");

                    }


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

    /**
     * Requests the opposite of the current flag and applies it only if the server agrees. Example:
     * Favourite "1" requests "0". A reply with status "1" makes Favourite "0" and the label "Add
     * to Favorites"; any other status restores "1" and keeps "Remove Favorite".
     */
    private void updateFavourite() {

        if(Favourite.equals("1")) {
            UpdateFavouriteStatus = "0";
        }else {
            UpdateFavouriteStatus = "1";

        }

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.UPDATE_FAVOURITE);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("content_id", content_id);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("status", UpdateFavouriteStatus);
        builder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest(builder);
        request.getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                if (array == null) {
                    return;
                }
                try {

                    String status, message ;

                    JSONObject jsonObject = array.getJSONObject(0);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    if(!status.equals("1")) {
                        UpdateFavouriteStatus = Favourite;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    UpdateFavouriteStatus = Favourite;
                }finally {
                    // Runs even when the response cannot be parsed; a failure status or an
                    // unreadable reply has set the requested state back to the current one, so the
                    // label stays as it was. On onError or a null array it does not run.
                    if(UpdateFavouriteStatus.equals("1")) {
                        Favourite = "1";
                    }else {
                        Favourite = "0";
                    }

                    if(Favourite.equals("0")) {
                        btnWatchList.setText("Add to Favorites");
                    }else {
                        btnWatchList.setText("Remove Favorite");
                    }
                    btnWatchList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });
    }


    // player listener callbacks
    @Override
    public void onTimelineChanged( Timeline timeline,int reason) { }

    /**
     * This and the other empty callbacks only override Player.Listener defaults, which also do
     * nothing; just onPlaybackStateChanged, onIsPlayingChanged and onPlayerError act.
     */
    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) { }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem,int reason) { }

    @Override
    public void onPlaybackStateChanged( int state) {

        // 4: playback ended
        if(state==4) {
            // At the end the position is no longer worth offering, so Resume is removed and the
            // overlay returns with focus on Play.
            btnPlay.setText("Play");
            btnPlayResume.setVisibility(View.GONE);
            currentFocusButton ="Play";
            showOverlay();
        }

        // 3: ready to play
        if(state==3) {
           totalDuration = player.getDuration();
            // A saved position at or past the end would finish at once. For example, with seekTime
            // "5400000" and a duration of 5,400,000 ms, the position is reset to "0" and the
            // overlay comes back instead.
            if (Long.parseLong(seekTime)>= totalDuration) {
                seekTime ="0";
                btnPlay.setText("Play");
                btnPlayResume.setVisibility(View.GONE);
                currentFocusButton ="Play";
                showOverlay();
            }
        }
    }

    @Override
    public void onPlayWhenReadyChanged( boolean playWhenReady, int reason) { }

    @Override
    public void onPlaybackSuppressionReasonChanged( int playbackSuppressionReason) {}

    /**
     * Once playback runs, the logo is hidden and the buttons switch to their in-progress form, so
     * the overlay brought back by Back offers both a restart and Resume.
     */
    @Override
    public void onIsPlayingChanged( boolean isPlaying) {

        if(isPlaying) {
            movieLogoLayout.setVisibility(View.GONE);
            btnPlay.setText("Play from Beginning");
            btnPlayResume.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRepeatModeChanged( int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

    @Override
    @Deprecated
    public void onPositionDiscontinuity( int reason) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

    @Override
    public void onTracksChanged( Tracks tracks) {    }

    @Override
    public void onIsLoadingChanged( boolean isLoading) {}

    @Override
    @Deprecated
    public void onLoadingChanged( boolean isLoading) {     }

    @Override
    @Deprecated
    public void onPlayerStateChanged( boolean playWhenReady, int playbackState) {   }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {  }

    @Override
    public void onMetadata( Metadata metadata) {    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) { }

    public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {}

    public void onSeekBackIncrementChanged( long seekBackIncrementMs) {}

    public void onSeekForwardIncrementChanged( long seekForwardIncrementMs) {}

    public void onMaxSeekToPreviousPositionChanged( long maxSeekToPreviousPositionMs) {   }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {}

    public void onAudioSessionIdChanged( int audioSessionId) {}

    public void onAudioAttributesChanged( AudioAttributes audioAttributes) {    }

    public void onVolumeChanged( float volume) { }

    @Override
    public void onSkipSilenceEnabledChanged( boolean skipSilenceEnabled) {  }

    @Override
    public void onDeviceInfoChanged( DeviceInfo deviceInfo) { }

    public void onDeviceVolumeChanged( int volume, boolean muted) { }

    @Override
    public void onVideoSizeChanged( VideoSize videoSize) {    }

    @Override
    public void onSurfaceSizeChanged( int width, int height) {   }

    @Override
    public void onRenderedFirstFrame() { }

    @Override
    public void onCues( CueGroup cues) {  }

    @Override
    @Deprecated
    public void onCues( List cues) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {  }

    @Override
    public void onEvents( Player player,  Player.Events events) {   }

    /**
     * Shows the error in the custom dialog and leaves the screen shortly after. In debug mode the
     * message carries lastStreamURL and the exception text; otherwise error code 2004 gets its own
     * wording and every other code gets a general one.
     */
    @Override
    public void onPlayerError(PlaybackException error) {

        error.toString();

        LayoutInflater inflater = LayoutInflater.from(this);

        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        // custom dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);

        String errorMessage = "";

        if(API.APP_DEBUG_MODE == 1) {
            txtTitle.setText("Debug Mode : "+ movieName);
            errorMessage = "Stream URL : "+lastStreamURL+"\n Error:"+error.toString();
        }else {
            txtTitle.setText(movieName);
            if(error.errorCode == 2004) {
                errorMessage = "Unable to Play Requested Content. Please Try Again Later";
            }else {
                errorMessage = "An Error Occurred. Please Try Again Later";
            }
        }

        txtMessage.setText(errorMessage);

        alertDialog.show();

        // The task runs 1.5 s later on the timer's own thread. It dismisses the dialog, finishes
        // the activity and cancels the timer so that thread ends; any exception is only printed.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {
                    alertDialog.dismiss();
                    finish();
                    timer.cancel();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

}
