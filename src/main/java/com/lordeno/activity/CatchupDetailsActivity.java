/*
 * Shows a catch-up programme's details and plays its stream in an ExoPlayer. onCreate reads the
 * URL, description, title and logo from the launching intent and binds the views. It then builds
 * the player and starts the stream at once, with the details overlay hidden. Back while playing
 * stops playback and shows the overlay with focus on the last chosen button; Play restarts the
 * stream, and Back on the overlay closes the screen. Lifecycle calls pause, stop, re-prepare and
 * release the player, and a playback error shows a dialog and closes the screen 1.5 seconds later.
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

public class CatchupDetailsActivity extends AppCompatActivity implements Player.Listener, View.OnClickListener {

    Button btnPlay;
    Button btnTrailer;
    Button btnWatchList;
    protected TextView debugTextView;
    private DebugTextViewHelper debugViewHelper;
    ConstraintLayout detailsOverlay;
    ImageView imgLogo;

    ConstraintLayout movieLogoLayout;
    PlayerView moviePlayerView;
    Handler overlayHandler;
    Runnable overlayRun;
    protected TextView playText;
    ExoPlayer player;
    RatingBar ratingBar;
    float ratingValue;
    Handler stopHandler;
    Runnable stopRun;
    TextView txtDescription;
    TextView txtMovieName;

    /**
     * Filled from the intent's "URL" extra in onCreate, and passed to startPlayer by
     * initPlayerWith and by the Play button.
     */
    public String urlData;

    String movieName = "";
    String movieLogo = "";
    long delayOverlay = 6000;
    long delayStop = 3000;
    boolean isBackPress = false;
    /**
     * Holds "Play", "Trailer" or "WatchList" as set by onClick; showOverlay uses it to give focus
     * back to the button last pressed.
     */
    String currentFocusButton = "Play";
    /**
     * Recorded by startPlayer so the debug error dialog can show which stream failed.
     */
    String lastStreamURL = "";
    String title = "";
    String titleMain = "";
    String description = "";

    /**
     * Needs initViews to have run first, since it attaches the player to moviePlayerView and hides
     * the overlay layouts. The activity receives every player event as its Player.Listener.
     * Playback starts immediately, so the screen opens on the stream rather than on the details.
     */
    private void initPlayerWith() {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this).build();
        this.player = exoPlayer;
        exoPlayer.addListener(this);
        this.moviePlayerView.setPlayer(this.player);
        hideOverlay();
        startPlayer(urlData);
    }

    private void initViews() {
        this.moviePlayerView = (PlayerView) findViewById(R.id.movie_player);
        // With auto-show on, the controller can appear by itself as the playback state changes; it
        // starts hidden.
        this.moviePlayerView.setControllerAutoShow(true);
        this.moviePlayerView.hideController();

        this.imgLogo = (ImageView) findViewById(R.id.imgMovieLogo);

        this.movieLogoLayout = (ConstraintLayout) findViewById(R.id.movieLogoLayout);
        this.detailsOverlay = (ConstraintLayout) findViewById(R.id.details_overlay);

        this.txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
        this.txtDescription = (TextView) findViewById(R.id.txt_description);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // These show the values onCreate read from the intent, so initViews must run after those
        // extras are read.
        this.txtMovieName.setText(movieName);
        this.txtDescription.setText(description);

        // The logo loads only when the LOGO extra is present and non-empty. The same drawable is
        // shown while loading and on failure, and any exception from the Glide setup is printed
        // instead of crashing the screen.
        if (movieLogo != null && !movieLogo.isEmpty()) {
            try {
                Glide.with(this).load(this.movieLogo).placeholder(R.drawable.img_load)
                        .error(R.drawable.img_load).into(this.imgLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.btnPlay = (Button) findViewById(R.id.btn_play_catchup);
        this.btnTrailer = (Button) findViewById(R.id.btn_trailer);
        this.btnWatchList = (Button) findViewById(R.id.btn_watchlist);
        this.btnPlay.setOnClickListener(this);
        this.btnTrailer.setOnClickListener(this);
        this.btnWatchList.setOnClickListener(this);

    }


    private void hideOverlay() {
        this.detailsOverlay.setVisibility(View.GONE);
        this.movieLogoLayout.setVisibility(View.GONE);

    }

    private void initHandler() {
    }

    /**
     * Keeps the media item and buffered state, so resumePlayer can continue from the same
     * position; the controller is shown while paused.
     */
    private void pausePlayer() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.moviePlayerView.showController();
            this.player.pause();
        }
    }

    /**
     * debugViewHelper exists only after a debug-mode start, so stop() can throw on null here; the
     * empty catch lets the release still run.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.removeListener(this);
            try {
                this.debugViewHelper.stop();
                this.debugViewHelper = null;
            } catch (Exception e) {
            }
            this.player.release();
        }
    }

    /**
     * prepare is needed because stopPlayer, called from onStop, leaves the player idle, and an
     * idle player does not play until it is prepared again.
     */
    private void resumePlayer() {
        if (this.player != null) {
            this.player.prepare();
            this.player.setPlayWhenReady(true);
            this.moviePlayerView.hideController();
        }
    }

    /**
     * Focus returns to the button recorded by onClick, so a remote-control user lands where they
     * were; if no name matches, no button is focused.
     */
    private void showOverlay() {
        this.detailsOverlay.setVisibility(View.VISIBLE);
        this.movieLogoLayout.setVisibility(View.VISIBLE);

        if (this.currentFocusButton.equals("Play")) {
            this.btnPlay.requestFocus();
        } else if (this.currentFocusButton.equals("Trailer")) {
            this.btnTrailer.requestFocus();
        } else if (this.currentFocusButton.equals("WatchList")) {
            this.btnWatchList.requestFocus();
        }
    }

    /**
     * Does nothing until initPlayerWith has created the player. Setting the media item replaces
     * whatever was loaded, so each call starts the stream from its beginning.
     */
    private void startPlayer(String url) {
        if (player != null) {
            this.lastStreamURL = url;
            MediaItem mediaItem = MediaItem.fromUri(url);
            this.player.setMediaItem(mediaItem);
            this.player.prepare();
            this.player.setPlayWhenReady(true);
            this.moviePlayerView.hideController();
            // The debug branch depends on API.APP_DEBUG_MODE; with any other value, no URL text or
            // playback stats are shown.
            if (API.APP_DEBUG_MODE == 1) {
                this.playText.setVisibility(View.VISIBLE);
                this.debugTextView.setVisibility(View.VISIBLE);
                this.playText.setText("Now Playing : " + url);
                // The helper of an earlier start is stopped, so only one keeps updating the view.
                if (this.debugViewHelper != null) this.debugViewHelper.stop();
                this.debugViewHelper = new DebugTextViewHelper(this.player, this.debugTextView);
                this.debugViewHelper.start();

                // Posting on the view runs the runnable on the UI thread about 3000 ms later. It
                // clears the "Now Playing" line while the stats view stays.
                this.playText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CatchupDetailsActivity.this.playText.setVisibility(View.GONE);
                        CatchupDetailsActivity.this.playText.setText("");
                    }
                }, 3000L);
            }
        }
    }

    /**
     * Unlike pausePlayer this also calls stop, so the next play goes through startPlayer again.
     */
    private void stopPlayer() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.moviePlayerView.showController();
            this.player.stop();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases are handled here; key presses pass straight to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The first Back stops the stream and brings up the details; a second Back, with
                // the overlay already showing, closes the screen.
                if (this.detailsOverlay.getVisibility() != View.VISIBLE) {
                    stopPlayer();
                    showOverlay();
                } else if (this.detailsOverlay.getVisibility() == View.VISIBLE) {
                    finish();
                }
                // Consumed, so the system's Back (onBackPressed) does not close the screen as well.
                return true;
            }
            // This runs for every key release other than Back whenever the overlay is hidden and
            // the player is playing, and it shows the player controls.
            if (this.detailsOverlay.getVisibility() != View.VISIBLE && this.player != null && this.player.isPlaying()) {
                this.moviePlayerView.showController();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public void onBackPressed() {
        hideOverlay();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every button hides the overlay. Only Play starts playback, restarting the stream from
        // the intent URL; Trailer and WatchList only record which button showOverlay focuses next
        // time.
        hideOverlay();
        if (view.getId() == R.id.btn_play_catchup) {
            this.currentFocusButton = "Play";
            startPlayer(this.urlData);
        } else if (view.getId() == R.id.btn_trailer) {
            this.currentFocusButton = "Trailer";
        } else if (view.getId() == R.id.btn_watchlist) {
            this.currentFocusButton = "WatchList";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView();
        // Extras are read before setContentView and initViews because initViews writes them into
        // the views; a missing extra leaves its field null.
        Intent intent = getIntent();
        this.urlData = intent.getStringExtra("URL");
        this.description = intent.getStringExtra("DESCRIPTION");
        this.movieName = getIntent().getStringExtra("TITLE");
        this.movieLogo = getIntent().getStringExtra("LOGO");
        getApplicationContext();
        setContentView(R.layout.activity_catchup_details);
        // Keeps the display awake while this window is shown, so the device does not sleep during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both debug views are looked up before initPlayerWith, because startPlayer uses them
        // right away in debug mode.
        this.debugTextView = (TextView) findViewById(R.id.debug_text_view_epg);
        this.playText = (TextView) findViewById(R.id.play_text_epg);
        initViews();
        initHandler();
        initPlayerWith();

    }

    @Override
    public void onCues(CueGroup cues) {
    }

    @Override
    @Deprecated
    public void onCues(List cues) {
    }

    @Override
    public void onDestroy() {
        // The listener is removed before release, so no further player events reach the activity
        // as it is destroyed.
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
        // Once playback starts, the logo is hidden and Play is relabelled "Resume"; nothing here
        // sets the label back.
        if (isPlaying) {
            this.movieLogoLayout.setVisibility(View.GONE);
            this.btnPlay.setText("Resume");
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
        // Paused rather than stopped, so a brief interruption keeps the loaded stream; if the
        // screen is then fully hidden, onStop stops it as well.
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
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        error.toString();
        LayoutInflater inflater = LayoutInflater.from(this);
        View customAlertDialogView = inflater.inflate(com.lordeno.R.layout.custom_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(customAlertDialogView);
        TextView txtTitle = (TextView) customAlertDialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) customAlertDialogView.findViewById(R.id.txt_message);
        // Debug mode shows the stream URL and the full exception text; otherwise the user sees the
        // title and a short message.
        if (API.APP_DEBUG_MODE == 1) {
            txtTitle.setText("Debug Mode : " + this.movieName);
            txtMessage.setText("Stream URL : " + this.lastStreamURL + "\n Error:" + error.toString());
        } else {
            txtTitle.setText(this.movieName);
            // Only error code 2004 gets the "Unable to Play" wording; every other code gets the
            // generic one.
            if (error.errorCode == 2004) {
                txtMessage.setText("Unable to Play Requested Content. Please Try Again Later");
            } else {
                txtMessage.setText("An Error Occurred. Please Try Again Later");
            }
        }

        alertDialog.show();
        // After 1500 ms the Timer's own thread dismisses the dialog, finishes the screen and
        // cancels the timer so that its thread ends. Exceptions from these calls are printed
        // instead of propagating.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    alertDialog.dismiss();
                    CatchupDetailsActivity.this.finish();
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
        // Only a programme that was playing as the screen was left resumes; after Back the
        // overlay is shown and it stays stopped.
        if (this.detailsOverlay.getVisibility() != View.VISIBLE) {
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
        // stop leaves the player idle but keeps its media item, which is why resumePlayer prepares
        // again when the screen returns.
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
    public void onTracksChanged(Tracks trackGroups) {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }

    public void onVolumeChanged(float volume) {
    }
}
