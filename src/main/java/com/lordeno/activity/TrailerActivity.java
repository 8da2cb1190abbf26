/*
 * Plays one stream, given by the URL extra of the starting intent, full screen in an ExoPlayer. A
 * details overlay with title, description, logo and three buttons appears when playback is
 * stopped. onCreate reads the extras and binds the views before initPlayerWith runs, because the
 * player code works on the player view and the overlay. The activity is its own player listener:
 * playing hides the logo and relabels Play as Resume, the ended state closes the screen, and an
 * error shows a dialog that closes the screen 1.5 s later. The first Back stops playback and shows
 * the overlay, and the next Back finishes.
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

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.lordeno.R;
import com.lordeno.util.API;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.DebugTextViewHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrailerActivity extends AppCompatActivity implements Player.Listener, View.OnClickListener {

    /**
     * Stream address from the URL extra; initPlayerWith plays it first, and the Play button plays
     * it again.
     */
    public String urlData;
    PlayerView moviePlayerView;
    ExoPlayer player;

    Handler overlayHandler, stopHandler;
    Runnable overlayRun, stopRun;
    String movieName = "", movieLogo = "";
    ImageView imgLogo;
    ConstraintLayout movieLogoLayout;
    long delayOverlay = 6000, delayStop = 3000;
    ConstraintLayout detailsOverlay;
    TextView txtMovieName, txtDescription;
    RatingBar ratingBar;
    float ratingValue;
    Button btnPlay, btnTrailer, btnWatchList;
    boolean isBackPress = false;
    /**
     * One of "Play", "Trailer" or "WatchList", written by onClick; showOverlay focuses the
     * matching button, so the overlay reopens on the last button pressed.
     */
    String currentFocusButton = "Play";
    /**
     * Address last passed to startPlayer, shown in the debug-mode error dialog.
     */
    String lastStreamURL = "";

    String title = "";
    String titleMain = "";
    String description = "";
    private DebugTextViewHelper debugViewHelper;
    protected TextView debugTextView;

    protected TextView playText;

    /**
     * Needs moviePlayerView and the overlay views from initViews, because it attaches the player
     * to the view and hides the overlay. player must be assigned before startPlayer, which does
     * nothing while player is null.
     */
    private void initPlayerWith() {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this).build();
        player = exoPlayer;
        // register this activity as player listener
        exoPlayer.addListener(this);
        moviePlayerView.setPlayer(player);
        hideOverlay();
        startPlayer(urlData);
    }

    /**
     * Binds the views and fills the overlay from the extras read in onCreate. A null or empty logo
     * skips loading; otherwise Glide shows img_load while loading and on failure. This activity
     * handles the clicks of all three buttons.
     */
    private void initViews() {
        moviePlayerView = findViewById(R.id.movie_player);
        moviePlayerView.setControllerAutoShow(true);
        moviePlayerView.hideController();
        imgLogo = findViewById(R.id.imgMovieLogo);
        movieLogoLayout = findViewById(R.id.movieLogoLayout);

        detailsOverlay = findViewById(R.id.details_overlay);
        txtMovieName = findViewById(R.id.txt_movie_name);
        txtDescription = findViewById(R.id.txt_description);
        ratingBar = findViewById(R.id.ratingBar);

        txtMovieName.setText(movieName);

        txtDescription.setText(description);

        if (movieLogo != null && !movieLogo.isEmpty()) {
            try {
                Glide.with(this)
                        .load(movieLogo).placeholder(R.drawable.img_load).error(R.drawable.img_load).into(imgLogo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        btnPlay = findViewById(R.id.btn_play_catchup);
        btnTrailer = findViewById(R.id.btn_trailer);
        btnWatchList = findViewById(R.id.btn_watchlist);

        btnPlay.setOnClickListener(this);
        btnTrailer.setOnClickListener(this);
        btnWatchList.setOnClickListener(this);
    }

    /**
     * The overlay's visibility is the state that dispatchKeyEvent and onResume test to tell
     * playback from the details screen.
     */
    private void hideOverlay() {
        detailsOverlay.setVisibility(View.GONE);
        movieLogoLayout.setVisibility(View.GONE);
    }

    private void initHandler() {

    }

    /**
     * Called from onPause; it keeps the loaded media and shows the controller while paused.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.pause();
        }
    }

    /**
     * Only onDestroy calls this. A debug helper exists only if debug mode started one, and the
     * catch keeps a missing helper from stopping the release. The listener is removed first, so no
     * player event reaches the activity while it is being destroyed.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            try {
                debugViewHelper.stop();
                debugViewHelper = null;
            } catch (Exception e) {

            }
            player.release();
        }
    }

    /**
     * prepare is called again because stopPlayer, run from onStop, leaves the player idle, and an
     * idle ExoPlayer does not play until it is prepared; the media item set by startPlayer is
     * kept, so the same stream plays again.
     */
    private void resumePlayer() {
        if (player != null) {
            player.prepare();
            player.setPlayWhenReady(true);
            moviePlayerView.hideController();
        }
    }

    /**
     * Focus goes to the button named by currentFocusButton; any other value leaves focus where it
     * was.
     */
    private void showOverlay() {
        detailsOverlay.setVisibility(View.VISIBLE);
        movieLogoLayout.setVisibility(View.VISIBLE);
        if (currentFocusButton.equals("Play")) {
            btnPlay.requestFocus();
        } else if (currentFocusButton.equals("Trailer")) {
            btnTrailer.requestFocus();
        } else if (currentFocusButton.equals("WatchList")) {
            btnWatchList.requestFocus();
        }
    }

    /**
     * setMediaItem replaces whatever was loaded, then prepare and setPlayWhenReady(true) start it.
     * In debug mode the address shows in playText for 3000 ms, and a DebugTextViewHelper keeps
     * writing the player's state text into debugTextView.
     */
    private void startPlayer(String urlStr) {
        if (player != null) {
            lastStreamURL = urlStr;
            MediaItem mediaItem = MediaItem.fromUri(urlStr);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.setPlayWhenReady(true);
            moviePlayerView.hideController();
            if (API.APP_DEBUG_MODE == 1) {
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
                playText.setText("Now Playing : " + urlStr);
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
     * Called on the first Back and from onStop. Unlike pausePlayer, stop leaves the player idle,
     * so resumePlayer has to prepare it again.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            moviePlayerView.showController();
            player.stop();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key releases are handled here; key presses go straight to super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (detailsOverlay.getVisibility() != View.VISIBLE) {
                    stopPlayer();
                    showOverlay();
                } else if (detailsOverlay.getVisibility() == View.VISIBLE) {
                    finish();
                }
                // Consumed, so the system's Back (onBackPressed) does not close the screen as well.
                return true;
            }

            // While playing, with no overlay, every key release other than Back also calls
            // showController on the player view, the same call that follows pause and stop.
            if (detailsOverlay.getVisibility() != View.VISIBLE && player != null) {
                if (player.isPlaying()) {
                    moviePlayerView.showController();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Also reached from onPlaybackStateChanged, so the screen closes when the stream ends.
        hideOverlay();
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every button closes the overlay first. Only Play starts playback; Trailer and WatchList
        // just store which button was pressed for the next showOverlay.
        hideOverlay();
        switch (v.getId()) {
            case R.id.btn_play_catchup:
                currentFocusButton = "Play";
                startPlayer(urlData);
                break;
            case R.id.btn_trailer:
                currentFocusButton = "Trailer";
                break;
            case R.id.btn_watchlist:
                currentFocusButton = "WatchList";
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();

        Intent intent = getIntent();
        urlData = intent.getStringExtra("URL");

        description = intent.getStringExtra("DESCRIPTION");

        movieName = getIntent().getStringExtra("TITLE");
        movieLogo = getIntent().getStringExtra("LOGO");

        getApplicationContext();

        setContentView(R.layout.activity_catchup_details);

        // Keeps the display on while this screen is in front, so the screen timeout does not cut
        // off playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Found before initPlayerWith because startPlayer writes to these views when
        // API.APP_DEBUG_MODE is 1.
        debugTextView = (TextView) findViewById(R.id.debug_text_view_epg);
        playText = (TextView) findViewById(R.id.play_text_epg);

        initViews();
        initHandler();
        initPlayerWith();
    }

    /**
     * Of the player callbacks, only onIsPlayingChanged, onPlaybackStateChanged and onPlayerError
     * act; the empty ones ignore their events.
     */
    @Override
    public void onCues(CueGroup cues) {

    }

    @Override
    @Deprecated
    public void onCues(List cues) {

    }

    @Override
    public void onDestroy() {
        // The player is not rebuilt after this, so the activity cannot play again once destroyed.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

    }

    public void onDeviceVolumeChanged(int volume, boolean muted) {

    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Each time playback starts or restarts, the logo hides and Play is labelled Resume.
        // Stopping changes neither, so the label stays Resume after the first play.
        if (isPlaying) {
            movieLogoLayout.setVisibility(View.GONE);
            btnPlay.setText("Resume");
        }
    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {

    }

    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onPause() {
        // Pausing keeps the media loaded; onStop stops the player if the screen is hidden
        // completely.
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // 4: playback ended
        if (playbackState == 4) {
            onBackPressed();
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {

        error.toString();
        // The dialog uses the custom_dialog layout, with its own title and message views in place
        // of the builder's.
        View customDialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setView(customDialogView);

        TextView title = customDialogView.findViewById(R.id.txt_title);
        TextView message = customDialogView.findViewById(R.id.txt_message);

        // Debug mode shows the address and the full error text. Otherwise the message depends only
        // on the error code: one text for code 2004 and another for every other code.
        if (API.APP_DEBUG_MODE == 1) {
            title.setText("Debug Mode : " + movieName);
            message.setText("Stream URL : " + lastStreamURL + "\n Error:" + error.toString());
        } else {
            title.setText(movieName);
            if (error.errorCode == 2004) {
                message.setText("Unable to Play Requested Content. Please Try Again Later");
            } else {
                message.setText("An Error Occurred. Please Try Again Later");
            }
        }

        dialog.show();

        // After 1500 ms the task dismisses the dialog, finishes the activity and cancels its
        // timer, so each error closes the screen shortly after the dialog is shown.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                    finish();
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {

    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onResume() {
        // Only a trailer that was playing as the screen was left resumes; after Back the overlay
        // is shown and it stays stopped.
        if (detailsOverlay.getVisibility() != View.VISIBLE) {
            // Because of the prepare in resumePlayer, playback starts again after the stop done by
            // onStop.
            resumePlayer();
        }
        super.onResume();
    }

    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

    }

    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

    }

    @Override
    public void onStop() {
        stopPlayer();
        super.onStop();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    public void onVolumeChanged(float volume) {

    }

    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }
}
