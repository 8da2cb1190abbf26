package com.lordeno.activity;

import a1.b0_2;
import a1.c0_2;
import a1.d0_2;
import a1.e_2;
import a1.g_2;
import a1.j0_2;
import a1.m0_2;
import a1.n;
import a1.n0_2;
import a1.r0_2;
import a1.u_2;
import a1.w_2;
import a1.x;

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

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.c_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.k_2;
import com.lordeno.R;
import com.lordeno.util.API;

import h1.m_2;
import h1.y_2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that plays a single stream from the "URL" extra and shows a details overlay with Play,
 * Trailer and WatchList buttons; it listens to its own player for state changes and errors.
 */
public class TrailerActivity extends c_2 implements d0_2.c_2, View.OnClickListener {

    public String urlData;
    PlayerView moviePlayerView;
    m_2 player;

    Handler overlayHandler, stopHandler;
    Runnable overlayRun, stopRun;
    String movieName = "", movieLogo = "";
    ImageView imgLogo;
    ConstraintLayout movieLogoLayout;
    /**
     * Both delays are in milliseconds; no shown code reads them.
     */
    long delayOverlay = 6000, delayStop = 3000;
    ConstraintLayout detailsOverlay;
    TextView txtMovieName, txtDescription;
    RatingBar ratingBar;
    float ratingValue;
    Button btnPlay, btnTrailer, btnWatchList;
    boolean isBackPress = false;
    /**
     * Holds "Play", "Trailer" or "WatchList" and decides which button showOverlay focuses; any
     * other value leaves focus where it is.
     */
    String currentFocusButton = "Play";
    String lastStreamURL = "";

    String title = "";
    String titleMain = "";
    String description = "";
    private w1.a_2 debugViewHelper;
    protected TextView debugTextView;

    protected TextView playText;

    /**
     * Builds the player, registers this activity as its listener and starts urlData right away, so
     * the overlay is hidden before playback begins.
     */
    private void initPlayerWith() {
        y_2 exoPlayer = new m_2.b_2(this).a();
        player = exoPlayer;
        // register this activity as player listener
        exoPlayer.l.a(this);
        moviePlayerView.setPlayer(player);
        hideOverlay();
        startPlayer(urlData);
    }

    private void initViews() {
        moviePlayerView = findViewById(R.id.movie_player);
        moviePlayerView.setControllerAutoShow(true);
        moviePlayerView.b();
        imgLogo = findViewById(R.id.imgMovieLogo);
        movieLogoLayout = findViewById(R.id.movieLogoLayout);

        detailsOverlay = findViewById(R.id.details_overlay);
        txtMovieName = findViewById(R.id.txt_movie_name);
        txtDescription = findViewById(R.id.txt_description);
        ratingBar = findViewById(R.id.ratingBar);

        txtMovieName.setText(movieName);

        txtDescription.setText(description);

        // Glide is asked for the logo only when the "LOGO" extra is present and not empty;
        // otherwise the image view keeps its layout default.
        if (movieLogo != null && !movieLogo.isEmpty()) {
            try {
                ((k_2) ((k_2) com.bumptech.glide.b_2.c(this).c(this)
                        .m(movieLogo).j(R.drawable.img_load)).e(R.drawable.img_load)).w(imgLogo);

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

    private void hideOverlay() {
        detailsOverlay.setVisibility(View.GONE);
        movieLogoLayout.setVisibility(View.GONE);
    }

    private void initHandler() {

    }

    /**
     * Pauses without releasing, so resumePlayer can continue the same item from onResume.
     */
    private void pausePlayer() {
        if (player != null) {
            ((y_2) player).z0(false);
            moviePlayerView.g();
            ((g_2) player).e();
        }
    }

    /**
     * Detaches this listener before release so no callback reaches the activity after it is torn
     * down; the debug helper may be null when debug mode was off, which the empty catch absorbs.
     */
    private void releasePlayer() {
        if (player != null) {
            ((y_2) player).r(this);
            try {
                // Stops the debug helper started in startPlayer before the player it reads from is
                // released.
                debugViewHelper.c();
                debugViewHelper = null;
            } catch (Exception e) {

            }
            ((y_2) player).v0();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            ((y_2) player).g();
            ((y_2) player).z0(true);
            moviePlayerView.b();
        }
    }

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
     * Does nothing until initPlayerWith has created the player. Records the URL in lastStreamURL
     * so the error dialog can show what was playing.
     */
    private void startPlayer(String urlStr) {
        if (player != null) {
            lastStreamURL = urlStr;
            u_2 mediaItem = u_2.a(urlStr);
            ((g_2) player).i0(mediaItem);
            ((y_2) player).g();
            ((y_2) player).z0(true);
            moviePlayerView.b();
            // In debug mode the URL label is shown for 3000 ms, 3 seconds, and the helper keeps
            // the debug text view updated until releasePlayer stops it.
            if (API.APP_DEBUG_MODE == 1) {
                playText.setVisibility(View.VISIBLE);
                debugTextView.setVisibility(View.VISIBLE);
                playText.setText("Now Playing : " + urlStr);
                debugViewHelper = new w1.a_2(player, debugTextView);
                debugViewHelper.b();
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
     * Unlike pausePlayer this stops the player, so onClick calls startPlayer again to replay.
     */
    private void stopPlayer() {
        if (player != null) {
            ((y_2) player).z0(false);
            moviePlayerView.g();
            ((y_2) player).B0();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Handles key release only. The first Back during playback stops it and shows the overlay;
        // a second Back while the overlay is up closes the screen.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (detailsOverlay.getVisibility() != View.VISIBLE) {
                    stopPlayer();
                    showOverlay();
                } else if (detailsOverlay.getVisibility() == View.VISIBLE) {
                    finish();
                }
            }

            // While playing, with no overlay, every key release also calls g on the player view,
            // the same call that follows pause and stop.
            if (detailsOverlay.getVisibility() != View.VISIBLE && player != null) {
                if (((g_2) player).v()) {
                    moviePlayerView.g();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Also called from onPlaybackStateChanged when playback ends, so the end of the stream closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        hideOverlay();
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every button hides the overlay first; only Play restarts the stream, while Trailer and
        // WatchList only record which button gets focus next time.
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

    /**
     * The extras are read before the layout is set, because initViews puts the title, description
     * and logo into the views it finds.
     */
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

        // The debug views must be looked up before initPlayerWith, since startPlayer uses them at
        // once when debug mode is on.
        setContentView(R.layout.activity_catchup_details);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        debugTextView = (TextView) findViewById(R.id.debug_text_view_epg);
        playText = (TextView) findViewById(R.id.play_text_epg);

        initViews();
        initHandler();
        initPlayerWith();
    }

    @Override
    public void onCues(c1.b_2 cues) {

    }

    @Override
    @Deprecated
    public void onCues(List cues) {

    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onDeviceInfoChanged(n deviceInfo) {

    }

    public void onDeviceVolumeChanged(int volume, boolean muted) {

    }

    @Override
    public void onEvents(d0_2 player, d0_2.b_2 events) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * After the first start the Play button reads "Resume", since showOverlay returns focus to it.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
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
    public void onMediaItemTransition(u_2 mediaItem, int reason) {

    }

    @Override
    public void onMediaMetadataChanged(w_2 mediaMetadata) {

    }

    @Override
    public void onMetadata(x metadata) {

    }

    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(c0_2 playbackParameters) {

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
    public void onPlayerError(b0_2 error) {

        error.toString();
        View customDialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);

        b_2.a_2 builder = new b_2.a_2(this);
        final b_2 dialog = builder.create();
        dialog.d(customDialogView);

        TextView title = customDialogView.findViewById(R.id.txt_title);
        TextView message = customDialogView.findViewById(R.id.txt_message);

        if (API.APP_DEBUG_MODE == 1) {
            title.setText("Debug Mode : " + movieName);
            message.setText("Stream URL : " + lastStreamURL + "\n Error:" + error.toString());
        } else {
            title.setText(movieName);
            // In normal mode, error code 2004 gets its own message and every other code gets a
            // general one; debug mode shows the raw error and the stream URL instead.
            if (error.d == 2004) {
                message.setText("Unable to Play Requested Content. Please Try Again Later");
            } else {
                message.setText("An Error Occurred. Please Try Again Later");
            }
        }

        dialog.show();

        // Closes the dialog and the activity after 1500 ms. TimerTask runs on the timer's
        // background thread, and the catch keeps a failure there from escaping that thread.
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
    public void onPlayerErrorChanged(b0_2 error) {

    }

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    public void onPlaylistMetadataChanged(w_2 mediaMetadata) {

    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPositionDiscontinuity(d0_2.d oldPosition, d0_2.d newPosition, int reason) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onResume() {
        resumePlayer();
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
    public void onTimelineChanged(j0_2 timeline, int reason) {

    }

    @Override
    public void onTrackSelectionParametersChanged(m0_2 parameters) {

    }

    @Override
    public void onTracksChanged(n0_2 tracks) {

    }

    @Override
    public void onVideoSizeChanged(r0_2 videoSize) {

    }

    public void onVolumeChanged(float volume) {

    }

    public void onAudioAttributesChanged(e_2 audioAttributes) {
    }

    public void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public void onAvailableCommandsChanged(d0_2.a_2 availableCommands) {
    }
}
