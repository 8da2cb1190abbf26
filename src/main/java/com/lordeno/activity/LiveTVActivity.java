/*
 * Plays one live stream full-screen in an ExoPlayer and shows an overlay that hides by itself,
 * with a row per stream variant, a last favourite row and a programme list. onCreate reads the
 * Intent extras (content list, position, and parallel arrays of names, encrypted URLs, ids and EPG
 * JSON), decrypts and plays urlArray[0], then initData builds the rows and fires getWatched and
 * getLiveTvEpg. Focusing another row runs refreshChannel, which fills the programme list and asks
 * the server for that stream's URL. D-pad up and down walk arrayContent to the next entry of type
 * "1", and gotoLiveTV fetches its streams and restarts this activity with them. arrayPosition,
 * selected by from, indexes arrayContent or movieContent for every request, and the label of the
 * last row follows Favourite.
 */
package com.lordeno.activity;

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
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.text.CueGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bumptech.glide.Glide;
import com.lordeno.R;
import com.lordeno.adapters.ChannelProAdapter;
import com.lordeno.adapters.TimeZoneAdapter;
import com.lordeno.interfaces.FocusTimeZoneListener;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.MovieModel;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.DebugTextViewHelper;

import java.time.ZoneId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only onPlayerError does anything among the Player.Listener callbacks. TimeZoneAdapter is built
 * with this activity, which implements FocusTimeZoneListener, and row focus and clicks come back
 * through onFocusTimeZoneAt and onClickTimeZoneAt.
 */
public class LiveTVActivity extends AppCompatActivity implements Player.Listener, FocusTimeZoneListener {
    /**
     * Built once in initPlayerWith and reused by playMediaWith for each stream change. It is
     * released only in onDestroy.
     */
    private ExoPlayer player;
    private PlayerView livePlayerView;
    protected TextView debugTextView, playText;
    Runnable runOverlay;
    Handler handlerOverlay;
    /**
     * Overlay hide delay in milliseconds: 8 * 1000 = 8000, so the overlay disappears eight seconds
     * after the last key press or touch.
     */
    long delayOverlay = 8 * 1000;
    ConstraintLayout layoutOverlay;
    ImageView imgLogo;
    /**
     * Logo URL from the LOGO extra, loaded into imgLogo by Glide in onCreate.
     */
    public String imgURL;
    /**
     * Built once when the field is set. Its toString value goes into the api_key parameter of
     * every request this class sends.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY,
            API.API_KEY);
    private DebugTextViewHelper debugViewHelper;
    RecyclerView recyclerTimeZone, recyclerChannelPro;
    TextView btnWatchList;
    /**
     * arrayTimeZone holds one row per stream name plus a final favourite row. arrayChannelUrl
     * holds the decrypted URLs in the same order. arrayPro and arrayProTime are parallel lists of
     * programme names and times for the focused stream.
     */
    ArrayList<String> arrayTimeZone, arrayChannelUrl, arrayPro, arrayProTime;
    TimeZoneAdapter adapterTimeZone;
    ChannelProAdapter adapterChannelPro;

    /**
     * Index of the last focused row. It starts at 0 because stream 0 is the one played on start,
     * so the first focus on row 0 does not fetch it again.
     */
    int currentTimeZone = 0;

    /**
     * arrayCount is the number of entries in the content list, and arrayPosition is the index of
     * the entry on screen. Both come from Intent extras and default to 0.
     */
    int arrayCount = 0, arrayPosition = 0;
    /**
     * lastStreamURL is the URL handed to the player most recently and is shown in the debug error
     * dialog. title becomes the dialog title once a stream row is focused.
     */
    String lastStreamURL = "", title = "", titleMain = "";
    /**
     * Parallel arrays: index i of each describes the same stream. urlArray entries are encrypted,
     * and each epgStringArray entry is JSON array text whose objects carry name and time.
     */
    public String[] nameArray, urlArray, idArray, epgStringArray;

    private ArrayList<ChannelModel> arrayContent = new ArrayList<>();
    private ArrayList<MovieModel> movieContent = new ArrayList<>();
    /**
     * "0" means arrayContent (a channel list) is in use. Any other value means movieContent is in
     * use. onCreate overwrites it from the FROM extra.
     */
    String from = "0";
    /**
     * Favourite is "1" when the content is a favourite and "0" when it is not.
     * UpdateFavouriteStatus holds the state updateFavourite asks the server for.
     */
    public String Favourite = "1", UpdateFavouriteStatus = "1";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are acted on. Every event, down or up, still reaches super at the
        // end, so the lists keep their normal focus movement.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Left and right only re-show the overlay. The default dispatch at the end moves
                // focus between rows, and that reaches onFocusTimeZoneAt.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    startHandlerOverlay();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DPAD_DOWN moves toward lower indexes. At index 0 there is nothing below, and
                    // a movie row (from not "0") has no channel types to step over, so only the
                    // toast and the overlay are shown.
                    if (arrayPosition == 0 || !from.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No more Channel on this Sub Category", Toast.LENGTH_SHORT).show();
                        startHandlerOverlay();
                    } else {
                        int startPosition = arrayPosition;
                        // Steps down until it reaches an entry of type "1". For example, with
                        // types ["1","2","1"] and position 2, index 1 is type "2" and is skipped,
                        // and the loop stops at index 0, which then opens in gotoLiveTV.
                        do {
                            arrayPosition = arrayPosition - 1;
                            // Stops at index 0 when that entry is not type "1", because the loop
                            // has no lower index left to try.
                            if (!arrayContent.get(arrayPosition).getType().equals("1") && arrayPosition == 0) {
                                Toast.makeText(getApplicationContext(), "No more Channel on this Sub Category", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } while (!arrayContent.get(arrayPosition).getType().equals("1"));

                        // The loop can end on a non-"1" entry at index 0. In that case no channel
                        // is opened, the position goes back to the channel shown and only the
                        // overlay is refreshed.
                        if (arrayContent.get(arrayPosition).getType().equals("1")) {
                            gotoLiveTV();
                            startHandlerOverlay();
                        } else {
                            arrayPosition = startPosition;
                            startHandlerOverlay();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // DPAD_UP is blocked on the last index (arrayCount - 1), when arrayPosition
                    // already equals arrayCount, and in a movie row (from not "0").
                    if ((arrayPosition + 1) == arrayCount || arrayPosition == arrayCount || !from.equals("0")) {
                        Toast.makeText(getApplicationContext(), "No more Channel on this Sub Category", Toast.LENGTH_SHORT).show();
                        startHandlerOverlay();
                    } else {
                        int startPosition = arrayPosition;
                        do {
                            // Steps up until it reaches an entry of type "1". For example, with
                            // arrayCount 4, types ["1","1","2","1"] and position 1, index 2 is
                            // skipped because index 3 is not the last index, and the loop stops on
                            // index 3.
                            arrayPosition = arrayPosition + 1;
                            if (!arrayContent.get(arrayPosition).getType().equals("1")) {
                                // A non-"1" entry on the last index ends the search, because
                                // nothing lies beyond it.
                                if ((arrayPosition + 1) == arrayCount || arrayPosition == arrayCount) {
                                    Toast.makeText(getApplicationContext(), "No more Channel on this Sub Category", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        } while (!arrayContent.get(arrayPosition).getType().equals("1"));

                        // As in the down case: only an entry of type "1" is opened, and otherwise
                        // the position goes back to the channel on screen.
                        if (arrayContent.get(arrayPosition).getType().equals("1")) {
                            gotoLiveTV();
                            startHandlerOverlay();
                        } else {
                            arrayPosition = startPosition;
                            startHandlerOverlay();
                        }
                    }
                    break;
                // MENU only brings the overlay back and restarts its eight-second timer.
                case KeyEvent.KEYCODE_MENU:
                    startHandlerOverlay();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView();
        Intent intent = getIntent();
        // The BUNDLE and FROM extras must be present. from.equals throws when FROM is missing, and
        // args is read on both branches.
        Bundle args = intent.getBundleExtra("BUNDLE");
        from = intent.getStringExtra("FROM");

        if (from.equals("0")) {
            arrayContent = args.getParcelableArrayList("ARRAYLIST");
        } else {
            movieContent = args.getParcelableArrayList("ARRAYLIST");
        }

        args.getParcelableArrayList("ARRAYLIST");
        // Without ARRAY_COUNT the count is 0. The up-key check then sees position 0 as past the
        // last entry only when position + 1 equals 0 or position equals 0.
        arrayCount = intent.getIntExtra("ARRAY_COUNT",0);
        arrayPosition = intent.getIntExtra("ARRAY_POSITION", 0);
        nameArray = intent.getStringArrayExtra("NAME_ARRAY");
        urlArray = intent.getStringArrayExtra("URL_ARRAY");
        idArray = intent.getStringArrayExtra("ID_ARRAY");
        epgStringArray = intent.getStringArrayExtra("EPG_STRING_ARRAY");
        imgURL = intent.getStringExtra("LOGO");
        titleMain = intent.getStringExtra("TITLE");
        // The layout is set after the extras are read and before any findViewById call, because
        // those lookups need it.
        setContentView(R.layout.activity_live_tv);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        debugTextView = findViewById(R.id.debug_text_view);
        playText = findViewById(R.id.play_text);

        livePlayerView = (PlayerView) findViewById(R.id.live_tv_player);
        // The controller is hidden. The touch listener returns false, so the touch still reaches
        // the view after it re-shows the overlay.
        livePlayerView.setUseController(false);
        livePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                startHandlerOverlay();
                return false;
            }
        });
        layoutOverlay = (ConstraintLayout) findViewById(R.id.layout_overlay);
        // The overlay starts hidden. getWatched shows it, and runOverlay hides it on the timer set
        // in initData.
        layoutOverlay.setVisibility(View.GONE);
        imgLogo = (ImageView) findViewById(R.id.img_channel_logo);
        try {
            // img_load shows while the logo loads and again if loading fails. A failure is handled
            // by Glide, while the catch covers exceptions thrown while building the request.
            Glide.with(getApplicationContext())
                    .load(imgURL)
                    .placeholder(R.drawable.img_load)
                    .error(R.drawable.img_load)
                    .into(imgLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Created on the main thread, so the hide runnable posted to it runs there and may change
        // views.
        handlerOverlay = new Handler();
        // Posted by initData and startHandlerOverlay, and removed by stopHandlerOverlay, so at
        // most one hide is pending after each restart.
        runOverlay = new Runnable() {
            public void run() {
                layoutOverlay.setVisibility(View.GONE);
            }
        };
        // Spaces are turned back into '+' before decrypting, which restores '+' characters that
        // became spaces on the way here. Stream 0 is played first, which matches currentTimeZone
        // starting at 0.
        String streamURLDecrypt = AesCipher.decrypt(API.ENC_KEY, urlArray[0].replace(" ","+").toString()).toString();
        lastStreamURL = streamURLDecrypt;
        initPlayerWith(streamURLDecrypt);
        // Runs after the player exists, because initData starts the requests whose replies rely on
        // the views and lists being in place.
        initData();
    }

    private void initPlayerWith(String url) {
        // Creates the one player instance. This activity listens to it, the view renders it, and a
        // single media item is prepared to play as soon as it is ready.
        player = new ExoPlayer.Builder(LiveTVActivity.this).build();
        player.addListener(LiveTVActivity.this);
        livePlayerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri(url);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        // In debug mode the URL shows for three seconds, and DebugTextViewHelper keeps writing
        // player state into debugTextView until it is stopped.
        if(API.APP_DEBUG_MODE==1) {
            playText.setVisibility(View.VISIBLE);
            debugTextView.setVisibility(View.VISIBLE);
            playText.setText("Now Playing : " + url);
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

    private void initData() {
        arrayTimeZone = new ArrayList<>();
        arrayChannelUrl = new ArrayList<>();
        arrayPro = new ArrayList<>();
        arrayProTime = new ArrayList<>();

        // Loops over nameArray.length and indexes urlArray with the same i, so urlArray must be at
        // least as long as nameArray.
        for (int i = 0; i < nameArray.length; i++) {
            arrayTimeZone.add(nameArray[i]);
            String streamURLDecrypt = AesCipher.decrypt(API.ENC_KEY, urlArray[i].replace(" ", "+").toString()).toString();
            arrayChannelUrl.add(streamURLDecrypt);
        }
        // Placeholder for the favourite row. getWatched and updateFavourite replace it with a
        // label, and the last index is treated as this row. With 3 names, rows 0 to 2 are streams
        // and row 3 is the favourite row.
        arrayTimeZone.add(" ");


        recyclerTimeZone = findViewById(R.id.recycler_timezone);
        adapterTimeZone = new TimeZoneAdapter(this, arrayTimeZone);
        recyclerTimeZone.setAdapter(adapterTimeZone);

        recyclerTimeZone.getLayoutManager().scrollToPosition(0);

        // Waits 500 ms so the RecyclerView can lay out its children first. Before that,
        // getChildAt(0) returns null and the exception is caught and logged.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try{
                    recyclerTimeZone.getChildAt(0).requestFocus();
                    recyclerTimeZone.getChildAt(0).setSelected(true);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }, 500);

        recyclerChannelPro = findViewById(R.id.recycler_channel_pro);
        // The programme list starts empty. getLiveTvEpg fills it from stream 0, and refreshChannel
        // refills it when another row is focused.
        adapterChannelPro = new ChannelProAdapter(this, arrayPro, arrayProTime);
        recyclerChannelPro.setAdapter(adapterChannelPro);
        // First automatic hide of the overlay, eight seconds after start.
        handlerOverlay.postDelayed(runOverlay, delayOverlay);
        // Both requests run asynchronously and their replies can arrive in either order.
        // getLiveTvEpg keeps the last row and getWatched replaces it, so the favourite label stays
        // last either way.
        getWatched();
        getLiveTvEpg();
    }

    private void startHandlerOverlay() {
        // Removes the pending hide before posting a new one, so the eight seconds count from the
        // last input. A press at 0 s and another at 5 s hide the overlay at 13 s.
        stopHandlerOverlay();
        layoutOverlay.setVisibility(View.VISIBLE);
        if (handlerOverlay != null)
            handlerOverlay.postDelayed(runOverlay, delayOverlay);
    }

    private void stopHandlerOverlay() {
        if (handlerOverlay != null)
            handlerOverlay.removeCallbacks(runOverlay);
    }

    @Override
    public void onFocusTimeZoneAt(int position) {
        try {
            // Clears the selected state that initData put on the first child. Any failure, such as
            // no child yet, is ignored.
            recyclerTimeZone.getChildAt(0).setSelected(false);
        } catch (Exception ex) {
        }
        // Refreshes only when focus moves to a different row that is not the favourite row. With
        // rows 0 to 3, row 3 never refreshes. currentTimeZone still becomes 3, so moving back to
        // row 1 refetches stream 1 even if it was the one playing.
        if (position != currentTimeZone) {
            if (position < arrayTimeZone.size() - 1) {
                refreshChannel(position);
            }
        }
        if (position < arrayTimeZone.size() - 1) {
            // nameArray and the stream rows share indexes, so position picks the matching name,
            // for example "Title - Name".
            title = titleMain + " - " + nameArray[position];
        }
        currentTimeZone = position;
    }

    @Override
    public void onClickTimeZoneAt(int position) {
        // Only a click on the last row toggles the favourite. Clicks on stream rows are not
        // handled here.
        if (position == arrayTimeZone.size() - 1) {
            updateFavourite();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The listener is removed before release so no callbacks reach this activity during
            // teardown. debugViewHelper is null outside debug mode, and the exception stop() then
            // throws is swallowed.
            player.removeListener(this);
            try{
                debugViewHelper.stop();
                debugViewHelper = null;
            }catch (Exception ex){
            }
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending overlay hide after releasing the player, so runOverlay does not fire
        // after the activity is destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releasePlayer();
        stopHandlerOverlay();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prepares the player that onStop stopped and sets it playing again. On the first start it
        // is already preparing, and this changes nothing.
        if (player != null) {
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        // onStop only pauses and stops the player, and onStart prepares it again. It is released
        // in onDestroy, so initPlayerWith is not needed again after a stop.
        stopPlayer();
        super.onStop();
    }

    private void stopPlayer() {
        if (player != null) {
            // stop keeps the media item in the player, so the prepare in onStart can load the same
            // stream again.
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    /**
     * Like the callbacks from here down to the deprecated onPositionDiscontinuity, this one is
     * empty. Player events other than errors change nothing in this activity.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {

    }

    @Override
    public void onTracksChanged(Tracks trackGroups) {

    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {

    }

    @Deprecated
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

    }

    public void onDeviceVolumeChanged(int volume, boolean muted) {

    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {


    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    /**
     * Shows the custom dialog for every playback error. Debug mode shows lastStreamURL and the
     * full error text. Otherwise error code 2004 gets its own message and any other code gets the
     * generic one.
     */
    @Override
    public void onPlayerError(PlaybackException error) {


        int code = error.errorCode;
        String msg = error.toString();

        LayoutInflater inflater = LayoutInflater.from(LiveTVActivity.this);
        final View customDialogView = inflater.inflate(R.layout.custom_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(LiveTVActivity.this).create();
        dialog.setView(customDialogView);

        TextView txtTitle = customDialogView.findViewById(R.id.txt_title);
        TextView txtMessage = customDialogView.findViewById(R.id.txt_message);
        String message = "";

        if(API.APP_DEBUG_MODE==1) {
            txtTitle.setText("Debug Mode : " + title);
            message = "Stream URL : " + lastStreamURL + "\n Error:" + error.toString();
        }else{
            txtTitle.setText(title);
            if (error.errorCode == 2004) {
                message = "Unable to Play Requested Content. Please Try Again Later";
            } else {
                message = "An Error Occurred. Please Try Again Later";
            }
        }

        txtMessage.setText(message);

        dialog.show();

        // The TimerTask runs on the Timer's own thread after 1500 ms. It dismisses the dialog and
        // cancels the timer so that thread ends after this single task.
        Timer timer = new Timer();
        timer.schedule( new TimerTask(){
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 1500);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Deprecated
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {


    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

    }

    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

    }

    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    public void onVolumeChanged(float volume) {


    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {


    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {


    }

    @Override
    public void onCues(CueGroup cues) {
    }


    @Deprecated
    @Override
    public void onCues(List list) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Deprecated
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    private void refreshChannel(int position) {
        // The lists are cleared before parsing, so a failed parse leaves the programme list empty
        // rather than showing the previous stream's entries.
        arrayPro.clear();
        arrayProTime.clear();
        try {
            // Parses the chosen stream's EPG text, a JSON array of objects, each needing name and
            // time. getString throws on a missing key, which ends the loop and skips the adapter
            // swap.
            JSONArray channelAry = new JSONArray(epgStringArray[position]);
            for (int i = 0; i < channelAry.length(); i++) {
                JSONObject channel = channelAry.getJSONObject(i);
                arrayPro.add(channel.getString("name"));
                arrayProTime.add(channel.getString("time"));
                String name = channel.getString("name");
                String time = channel.getString("time");
            }
            adapterChannelPro = new ChannelProAdapter(this, arrayPro, arrayProTime);
            recyclerChannelPro.setAdapter(adapterChannelPro);
            adapterChannelPro.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stops and clears the current stream before the URL request, so the old stream does not
        // keep playing while the new one is fetched. playMediaWith then sets a fresh item.
        stopPlayer();
        // remove the first media item from the player's playlist
        player.removeMediaItem(0);
        // idArray holds the stream id for each row and is sent as stream_id along with the content
        // id at arrayPosition.
        getLastestStreamURL(idArray[position].toString());
    }

    public void getLastestStreamURL(String stream_id) {
        String contentId = "";
        // Each request picks its content id this way: from decides whether arrayContent or
        // movieContent is read at arrayPosition.
        if (from.equals("0")) {
            contentId = arrayContent.get(arrayPosition).getId().toString();
        } else {
            contentId = movieContent.get(arrayPosition).getId().toString();
        }
        // zone_id is the device's region id, such as "Europe/Paris", from ZoneId.systemDefault().
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.STREAM_URL_ID)
                .addBodyParameter("api_key", encryptedKey.toString())
                .addBodyParameter("stream_id", stream_id)
                .addBodyParameter("content_id", contentId)
                .addBodyParameter("domain_id", API.DOMAIN_ID)
                .addBodyParameter("device_id", API.DEVICE_ID)
                .addBodyParameter("user_since", API.USER_SINCE)
                .addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder)
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            String name = "", id = "", url = "", type = "";

                            // Only the first element is used. getString throws if name, id, url or
                            // type is missing, so such a reply is logged and nothing plays. An
                            // empty reply also plays nothing, and the player stays stopped from
                            // refreshChannel.
                            if (response.length() > 0) {
                                JSONObject r = response.getJSONObject(0);
                                name = r.getString("name");
                                id = r.getString("id");
                                String u = r.getString("url");
                                type = r.getString("type");
                                url = AesCipher.decrypt(API.ENC_KEY,
                                        u.replace(" ", "+").toString()).toString();
                                playMediaWith(url);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }
                });
    }

    private void playMediaWith(String url) {
        // Recorded first so the error dialog names this URL if playback fails.
        lastStreamURL = url;
        MediaItem mediaItem = MediaItem.fromUri(url);
        // setMediaItem replaces whatever the player held. The same player and listener are kept,
        // and prepare loads the new item.
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);

        if(API.APP_DEBUG_MODE==1) {
            playText.setVisibility(View.VISIBLE);
            debugTextView.setVisibility(View.VISIBLE);
            playText.setText("Now Playing : " + url);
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

    /**
     * Replaces the four parallel arrays with the server's list and rebuilds the time-zone rows
     * from it. The finally block still fills the programme list from epgStringArray[0] when
     * parsing failed partway. An empty response makes index 0 throw, and that is only logged.
     */
    private void getLiveTvEpg() {
        // The EPG request uses the same content id lookup as the other requests.
        String contentId = "";
        if (from.equals("0")) {
            contentId = arrayContent.get(arrayPosition).getId().toString();
        } else {
            contentId = movieContent.get(arrayPosition).getId().toString();
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.STREAM_LIVE_EPG_URL)
                .addBodyParameter("api_key", encryptedKey.toString())
                .addBodyParameter("content_id", contentId)
                .addBodyParameter("domain_id", API.DOMAIN_ID)
                .addBodyParameter("device_id", API.DEVICE_ID)
                .addBodyParameter("user_since", API.USER_SINCE)
                .addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder)
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            // All four arrays are replaced by fresh ones sized to the reply before
                            // parsing. If parsing fails partway, the slots after the failing index
                            // stay null.
                            nameArray = new String[response.length()];
                            urlArray = new String[response.length()];
                            idArray = new String[response.length()];
                            epgStringArray = new String[response.length()];
                            String name = "", id = "", type = "", epg = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject r = response.getJSONObject(i);
                                name = r.getString("name");
                                id = r.getString("id");
                                String u = r.getString("url");
                                type = r.getString("type");
                                epg = r.getString("epg");
                                epgStringArray[i] = epg;
                                nameArray[i] = name;
                                urlArray[i] = u;
                                idArray[i] = id;
                            }
                            // The rows follow this reply's streams, which can be fewer than the
                            // ones passed in; the favourite row stays last.
                            String favouriteRow = arrayTimeZone.remove(arrayTimeZone.size() - 1);
                            arrayTimeZone.clear();
                            arrayTimeZone.addAll(Arrays.asList(nameArray));
                            arrayTimeZone.add(favouriteRow);
                            adapterTimeZone.notifyDataSetChanged();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                // Fills the programme list from stream 0, which is the row focused
                                // first, and adds to whatever arrayPro and arrayProTime already
                                // hold.
                                JSONArray channelAry = new JSONArray(epgStringArray[0]);
                                for (int i = 0; i < channelAry.length(); i++) {
                                    JSONObject channel = channelAry.getJSONObject(i);
                                    arrayPro.add(channel.getString("name"));
                                    arrayProTime.add(channel.getString("time"));
                                }
                                adapterChannelPro = new ChannelProAdapter(getApplicationContext(), arrayPro, arrayProTime);
                                recyclerChannelPro.setAdapter(adapterChannelPro);
                                adapterChannelPro.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }
                });
    }

    private void gotoLiveTV() {
        String contentId = "";
        if (from.equals("0")) {
            contentId = arrayContent.get(arrayPosition).getId().toString();
        } else {
            contentId = movieContent.get(arrayPosition).getId().toString();
        }
        // Looks up the streams of the entry that the D-pad loop has just moved arrayPosition to.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.STREAM_URL)
                .addBodyParameter("api_key", encryptedKey.toString())
                .addBodyParameter("content_id", contentId)
                .addBodyParameter("domain_id", API.DOMAIN_ID)
                .addBodyParameter("device_id", API.DEVICE_ID)
                .addBodyParameter("user_since", API.USER_SINCE)
                .addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder)
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // An empty reply keeps this screen, its arrays and the position of the
                        // channel it shows.
                        if (response == null || response.length() == 0) {
                            arrayPosition = getIntent().getIntExtra("ARRAY_POSITION", 0);
                            return;
                        }
                        try {
                            // Only names, URLs and ids are rebuilt. EPG_STRING_ARRAY is not put in
                            // the Intent, so the new instance starts with epgStringArray null
                            // until its own getLiveTvEpg reply arrives.
                            nameArray = new String[response.length()];
                            urlArray = new String[response.length()];
                            idArray = new String[response.length()];
                            String name = "", id = "", type = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject r = response.getJSONObject(i);
                                name = r.getString("name");
                                id = r.getString("id");
                                String u = r.getString("url");
                                type = r.getString("type");
                                nameArray[i] = name;
                                urlArray[i] = u;
                                idArray[i] = id;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Runs in finally, so arrays parsed only partly are still passed on.
                            if (nameArray.length > 0) {
                                Intent intent = null;
                                if (from.equals("0")) {
                                    intent = new Intent(getApplicationContext(), LiveTVActivity.class);
                                    Bundle args = new Bundle();
                                    args.putParcelableArrayList("ARRAYLIST", arrayContent);
                                    intent.putExtra("BUNDLE", args);
                                    intent.putExtra("FROM", "0");
                                    // The new instance reads ARRAY_POSITION as its starting entry,
                                    // so the next up or down press continues from here.
                                    intent.putExtra("ARRAY_POSITION", arrayPosition);
                                    intent.putExtra("ARRAY_COUNT", arrayCount);
                                    intent.putExtra("NAME_ARRAY", nameArray);
                                    intent.putExtra("URL_ARRAY", urlArray);
                                    intent.putExtra("ID_ARRAY", idArray);
                                    String title = arrayContent.get(arrayPosition).getName();
                                    intent.putExtra("TITLE", title);
                                    String logo = arrayContent.get(arrayPosition).getImage();
                                    intent.putExtra("LOGO", logo);
                                } else {
                                    intent = new Intent(getApplicationContext(), LiveTVActivity.class);
                                    Bundle args = new Bundle();
                                    args.putParcelableArrayList("ARRAYLIST", movieContent);
                                    intent.putExtra("BUNDLE", args);
                                    intent.putExtra("FROM", "1");
                                    intent.putExtra("ARRAY_POSITION", arrayPosition);
                                    intent.putExtra("ARRAY_COUNT", arrayCount);
                                    intent.putExtra("NAME_ARRAY", nameArray);
                                    intent.putExtra("URL_ARRAY", urlArray);
                                    intent.putExtra("ID_ARRAY", idArray);
                                    String title = movieContent.get(arrayPosition).getName();
                                    intent.putExtra("TITLE", title);
                                    String logo = movieContent.get(arrayPosition).getImage();
                                    intent.putExtra("LOGO", logo);
                                }

                                // Starting from the application context rather than an activity
                                // needs FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // This instance is finished and a new instance is started, which
                                // rebuilds the player and the lists from the Intent. getWatched
                                // still runs here, using the content id at the new arrayPosition.
                                finish();
                                getApplicationContext().startActivity(intent);
                                getWatched();
                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        // Goes back to the position this instance was started with, which is the
                        // entry still on screen.
                        arrayPosition = getIntent().getIntExtra("ARRAY_POSITION", 0);
                    }
                });
    }

    private void getWatched() {
        String contentId = "";
        if (from.equals("0")) {
            contentId = arrayContent.get(arrayPosition).getId().toString();
        } else {
            contentId = movieContent.get(arrayPosition).getId().toString();
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.GET_WATCHED)
                .addBodyParameter("api_key", encryptedKey.toString())
                .addBodyParameter("content_id", contentId)
                .addBodyParameter("domain_id", API.DOMAIN_ID)
                .addBodyParameter("device_id", API.DEVICE_ID)
                .addBodyParameter("user_since", API.USER_SINCE)
                .addBodyParameter("zone_id", ZoneId.systemDefault().toString());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder)
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            // Only element 0 is read. An empty reply throws there and is logged,
                            // which leaves the last row's label as it was.
                            JSONObject r = response.getJSONObject(0);
                            String status = r.getString("status");
                            Favourite = r.getString("favourite");
                            // Replaces the last row with the label for the current state. For
                            // example, favourite "0" gives "Add to Favorites" and anything else
                            // gives "Remove Favorite". Only that row is redrawn.
                            arrayTimeZone.remove(arrayTimeZone.size() - 1);
                            if (Favourite.equals("0")) {
                                arrayTimeZone.add("Add to Favorites");
                            } else {
                                arrayTimeZone.add("Remove Favorite");
                            }

                            adapterTimeZone.notifyItemChanged(arrayTimeZone.size() - 1);
                            // Shows the overlay without posting a new hide. The hide scheduled in
                            // initData or by the last input still applies.
                            layoutOverlay.setVisibility(View.VISIBLE);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }
                });
    }

    private void updateFavourite() {

        String contentId = "";
        if (from.equals("0")) {
            contentId = arrayContent.get(arrayPosition).getId().toString();
        } else {
            contentId = movieContent.get(arrayPosition).getId().toString();
        }

        // Requests the opposite of the current state. With Favourite "1" it sends "0", and with
        // any other value it sends "1".
        if (Favourite.equals("1")) {
            UpdateFavouriteStatus = "0";
        } else {
            UpdateFavouriteStatus = "1";
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.UPDATE_FAVOURITE)
                .addBodyParameter("api_key", encryptedKey.toString())
                .addBodyParameter("content_id", contentId)
                .addBodyParameter("domain_id", API.DOMAIN_ID)
                .addBodyParameter("device_id", API.DEVICE_ID)
                .addBodyParameter("user_since", API.USER_SINCE)
                .addBodyParameter("status", UpdateFavouriteStatus);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder)
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            JSONObject r = response.getJSONObject(0);
                            String status = r.getString("status");
                            String message = r.getString("message");

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            // A status other than "1" sets the requested state back to the current
                            // one, so the finally block keeps Favourite as it was.
                            if (!status.equals("1")) {
                                UpdateFavouriteStatus = Favourite;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            UpdateFavouriteStatus = Favourite;
                        } finally {
                            
                            // Runs in finally. A failure status or a reply that cannot be parsed
                            // has set the requested state back to the current one, so the label
                            // is redrawn unchanged. A null response returns early and leaves it
                            // unchanged.
                            if (UpdateFavouriteStatus.equals("1")) {
                                Favourite = "1";
                            } else {
                                Favourite = "0";
                            }
                            arrayTimeZone.remove(arrayTimeZone.size() - 1);
                            if (Favourite.equals("0")) {
                                arrayTimeZone.add("Add to Favorites");
                            } else {
                                arrayTimeZone.add("Remove Favorite");
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
               
                                        // getChildAt counts only the views currently attached, not
                                        // adapter positions. When the last row is not at that
                                        // child index the call returns null, and the exception is
                                        // caught and logged.
                                        recyclerTimeZone.getLayoutManager().scrollToPosition(arrayTimeZone.size() - 1);
                                        recyclerTimeZone.getChildAt(arrayTimeZone.size() - 1).requestFocus();
                                        recyclerTimeZone.getChildAt(arrayTimeZone.size() - 1).setSelected(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 500);
                            // Redraws the changed row right away, before the delayed focus runs
                            // 500 ms later.
                            adapterTimeZone.notifyItemChanged(arrayTimeZone.size() - 1);
                            layoutOverlay.setVisibility(View.VISIBLE);
                          
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }
                });
    }


}
