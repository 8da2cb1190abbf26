/*
 * Runs a live-TV screen that combines a group list, a channel list and an ExoPlayer-backed video
 * view. onCreateView wires the two adapters, the three guidelines and the player. Focus callbacks
 * from the adapters set the public focus flags and move the guidelines between three preset
 * layouts, some animated and some immediate. The player is built once per view creation, stopped
 * in onStop, prepared again in onResume and released in onDestroy. The class is registered as the
 * player's listener, but none of its Player.Listener callbacks does anything.
 */
package com.lordeno.fragments;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media3.common.text.CueGroup;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.adapters.ChannelListAdapter;
import com.lordeno.adapters.GroupAdapter;
import com.lordeno.custom.ResetMarginWithAnimation;
import com.lordeno.custom.ResetPercentGuideLineWithAnimation;
import com.lordeno.custom.ResizeWithAnimation;
import com.lordeno.interfaces.ChannelFocusListener;
import com.lordeno.interfaces.GroupFocusChangeListener;
import com.lordeno.util.Utils;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ClassicHomeFragment extends Fragment implements Player.Listener{

    /**
     * Header text that mirrors the group name at the focused position in arrayGroup.
     */
    TextView selectedGroup;
    ConstraintLayout groupLayer;
    /**
     * groupRecycler lists arrayGroup through GroupAdapter, and channelRecycler lists channels
     * through ChannelListAdapter.
     */
    RecyclerView groupRecycler,channelRecycler;
    GroupAdapter groupAdapter;
    ArrayList<String> arrayGroup;
    ChannelListAdapter channelListAdapter;
    /**
     * Each guideline is positioned as a fraction of its parent, and the layout presets below write
     * these fractions.
     */
    Guideline guidelineGroup,guidelineChannel,guidelineHorizon;
    /**
     * Set and cleared only by the channel adapter's focus callbacks. Other code can read it to
     * tell where focus is.
     */
    public boolean isChannelFocused = false;
    /**
     * Set and cleared only by the group adapter's focus callbacks.
     */
    public boolean isGroupFocused = false;

//    Player-------------------
    private PlayerView livePlayerView;
    /**
     * Created in initPlayerWith on each onCreateView and released in onDestroy. The fragment owns
     * it.
     */
    private ExoPlayer player;
    String livePath = "https://live.example/demo/playlist.m3u8";
    /**
     * Holds the last bottom-index value reported by either adapter, so it reflects whichever list
     * gained focus most recently.
     */
    public boolean isBottomIndex = false;

    public static ClassicHomeFragment newInstance(String param1, String param2) {
        return new ClassicHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_classic_home, container, false);
        selectedGroup =(TextView)rootView.findViewById(R.id.txt_selected_group);
        groupRecycler = (RecyclerView)rootView.findViewById(R.id.recycler_channel_list);
        channelRecycler = (RecyclerView)rootView.findViewById(R.id.recycler_channel);

        // Must run before GroupAdapter is constructed, because arrayGroup is handed to the adapter
        // and would otherwise be null.
        initData();
        groupLayer = (ConstraintLayout)rootView.findViewById(R.id.layout_group);
        groupAdapter = new GroupAdapter(getActivity(), arrayGroup, new GroupFocusChangeListener() {
            @Override
            public void onFocusedGroupAt(int position,boolean isBottomIndex) {
                // The adapter's position is used directly as an index into arrayGroup, so it must
                // lie between 0 and 11 for the twelve names initData adds.
                selectedGroup.setText(arrayGroup.get(position));
                ClassicHomeFragment.this.isBottomIndex = isBottomIndex;

                isGroupFocused = true;

                // The app-wide menu focus picks the layout: shrinkContent animates to 0.3/0.7/0.4,
                // and expandContent jumps to 0.25/0.6/0.5 at once.
                if(WSIPTVApp.isIsMenuFocused()){
                    shrinkContent();
                }else {
                    expandContent();
                }
            }

            @Override
            public void unFocused() {
                isGroupFocused = false;
            }
        });
        groupRecycler.setAdapter(groupAdapter);

        channelListAdapter = new ChannelListAdapter(getActivity(), new ChannelFocusListener() {
            @Override
            public void onFocusChannelAt(int postion,boolean isBottomIndex) {
                // The animation runs only on the change from unfocused to focused. Moving between
                // channels while already focused does not restart it.
                if(!isChannelFocused){
                    expandChannel();
                }
                isChannelFocused = true;
                ClassicHomeFragment.this.isBottomIndex = isBottomIndex;
            }

            @Override
            public void unFocusChannel() {
                isChannelFocused = false;
            }
        });
        channelRecycler.setAdapter(channelListAdapter);

        guidelineGroup = (Guideline) rootView.findViewById(R.id.guideline_group);
        guidelineChannel = (Guideline)rootView.findViewById(R.id.guideline_channel);
        guidelineHorizon = (Guideline)rootView.findViewById(R.id.guideline_horizon50);

        livePlayerView = (PlayerView) rootView.findViewById(R.id.live_tv_player);
        // Stops the playback controls from appearing by themselves when playback starts or changes
        // state.
        livePlayerView.setControllerAutoShow(false);

        // Runs after livePlayerView is looked up, because initPlayerWith attaches the new player
        // to that view.
        initPlayerWith(livePath);

        return rootView;
    }

    /**
     * Builds a player, registers this fragment for its events, binds it to the view, loads the
     * path as the only media item, then prepares it and starts playback once enough data is
     * buffered.
     */
    private void initPlayerWith(String pathPlayable){
        this.player = new ExoPlayer.Builder(getActivity()).build();
        player.addListener(this);

        this.livePlayerView.setPlayer(player);

        MediaItem mediaItem = MediaItem.fromUri(pathPlayable);
        this.player.setMediaItem(mediaItem);

        player.prepare();
        player.setPlayWhenReady(true);

    }

    /**
     * Animated counterpart of setGuildLine, driven by ResetPercentGuideLineWithAnimation over the
     * given duration in milliseconds.
     */
    private void setGuildLineWithAnimation(Guideline guideline, float percent, long duration) {
        Animation mAnimation = new ResetPercentGuideLineWithAnimation(guideline, percent);
        mAnimation.setDuration(duration);
        guideline.startAnimation(mAnimation);
    }

    /**
     * Writes guidePercent and sets the params back so the layout is redone. For example, 0.25f
     * places the guideline a quarter of the way across its parent.
     */
    private void setGuildLine(Guideline guideline, float percent){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        lp.guidePercent = percent;
        guideline.setLayoutParams(lp);
    }

    /**
     * The margin is given in dp and converted to pixels by Utils.dpToPixel before it is stored.
     */
    private void setStartMarginWith(View view, int marginStart){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMarginStart(Utils.dpToPixel(marginStart, getActivity()));
        view.setLayoutParams(layoutParams);
    }
    /**
     * Animated version of setStartMarginWith. The target is converted from dp to pixels once,
     * before the animation starts.
     */
    private void setStartMarginWithAnimation(View view, int marginStartDp, long duration) {
        Animation mAnimation = new ResetMarginWithAnimation(view, Utils.dpToPixel(marginStartDp, getActivity()));
        mAnimation.setDuration(duration);
        view.startAnimation(mAnimation);
    }

    /**
     * Width is in dp, converted to pixels. The view's layout params must be ConstraintLayout
     * params or the cast throws.
     */
    private void setViewWidth(View view, int width){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = Utils.dpToPixel(width, getActivity());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Animated counterpart of setViewWidth, with the dp target converted to pixels up front.
     */
    private void setViewWidthWithAnimation(View view, int width, long duration) {
        Animation mAnimation = new ResizeWithAnimation(view, Utils.dpToPixel(width, getActivity()));
        mAnimation.setDuration(duration);
        view.startAnimation(mAnimation);
    }

    /**
     * Channel-focused layout: over 150 ms, guidelineGroup moves to the parent's start (0),
     * guidelineChannel to 45% and guidelineHorizon to 60%.
     */
    private void expandChannel(){
        setGuildLineWithAnimation(guidelineGroup, 0, 150);
        setGuildLineWithAnimation(guidelineChannel, 0.45f, 150);
        setGuildLineWithAnimation(guidelineHorizon, 0.6f, 150);
    }

    /**
     * Applies its values at once with no animation, unlike shrinkContent and expandChannel.
     */
    public void expandContent(){
        setGuildLine(guidelineGroup,0.25f);
        setGuildLine(guidelineChannel, 0.6f);
        setGuildLine(guidelineHorizon, 0.5f);
    }

    public void shrinkContent(){
        setGuildLineWithAnimation(guidelineGroup,0.3f,150);
        setGuildLineWithAnimation(guidelineChannel, 0.7f, 150);
        setGuildLineWithAnimation(guidelineHorizon, 0.4f, 150);
    }

    /**
     * Fills the group list with a fixed set of twelve names. Index 0 ("All") is the first entry
     * gotoFirstItem targets.
     */
    private void initData(){
        arrayGroup = new ArrayList<>();

        arrayGroup.add("All");
        arrayGroup.add("Favorite");
        arrayGroup.add("ENGLISH");
        arrayGroup.add("Premium");
        arrayGroup.add("Sports");
        arrayGroup.add("Live Events");
        arrayGroup.add("Cricket");
        arrayGroup.add("Football");
        arrayGroup.add("Basketball");
        arrayGroup.add("Tennis");
        arrayGroup.add("Breaking News");
        arrayGroup.add("Kids");
    }

    public void checkGotoEPG(){
    }

    /**
     * Scrolls first, then waits 200 ms on the main looper so the rows at the top can be laid out
     * before focus is requested. getChildAt(0) is the first attached child view, not adapter
     * position 0 as such.
     */
    public void gotoFirstItem(){
        groupRecycler.getLayoutManager().scrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                groupRecycler.getChildAt(0).requestFocus();
            }
        },200);
    }

    /**
     * Unregisters the listener before release so no further events reach this fragment.
     */
    private void releasePlayer(){
        if(this.player != null){
            this.player.removeListener(this);
            this.player.release();
        }
    }

    /**
     * stop() leaves the player idle but reusable, which is why resumePlayer has to call prepare()
     * again.
     */
    private void stopPlayer(){
        if(this.player != null){
            this.player.setPlayWhenReady(false);
            this.player.stop();
        }
    }

    /**
     * Also runs on the first resume after creation, when the player is already prepared and set to
     * play.
     */
    private void resumePlayer(){
        if(this.player != null){
            this.player.prepare();
            this.player.setPlayWhenReady(true);
        }
    }


    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopPlayer();
        super.onStop();
    }

    @Override
    public void onResume() {
        resumePlayer();
        super.onResume();
    }

    /**
     * This and every following Player.Listener method has an empty body, so player events never
     * change the fragment's state.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {

    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {

    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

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
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    public void onAudioSessionIdChanged(int audioSessionId) {

    }

    public void onVolumeChanged(float volume) {

    }

    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

    }

    @Override
    public void onCues(CueGroup cueGroup) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

    }

    public void onDeviceVolumeChanged(int volume, boolean muted) {

    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

    }

    @Override
    @Deprecated
    public void onCues(List cues) {

    }
}
