/*
 * Opens each playback screen the way the home screen does, by binding and clicking a real row
 * adapter by hand or by following a catch-up guide link, and then checks the ExoPlayer read by
 * reflection from the screen's private player field. Rows come straight from the server's content
 * URL, using the same device id and encrypted API key the app sends. Effects the app leaves on the
 * server, such as favourites, saved positions and last episodes, are read back through the
 * watched-content call. setUp must run first, because it starts the server and fixes the device
 * identity that every helper request relies on.
 */
package com.lordeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordeno.R;
import com.lordeno.adapters.ChannelContentAdapter;
import com.lordeno.adapters.MoviesItemAdapter;
import com.lordeno.fragments.CatchupFragment;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.MovieModel;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.Host;
import standin.server.IptvServer;

/**
 * The playback screens, opened as the home screen opens them (a card of a home row clicked, or a
 * catch-up guide link followed) against the server stand-in. The player is checked for the URL the
 * screen computes from the server's reply; the stand-in's two-second streams really end, which
 * drives the end-of-stream paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * A single device id is given to Host, to API and to every request the helpers build, so
     * server state written by the screens and read back by watched() belongs to the same device.
     */
    private static final String DEVICE = "linked-device-01";
    /**
     * The message a screen shows for a player error with code 2004. The tests check it apart from
     * the generic error text that other codes produce.
     */
    private static final String ERROR_2004 = "Unable to Play Requested Content. Please Try Again Later";
    /**
     * A fresh server is started in setUp and stopped in tearDown, so favourites and saved
     * positions written in one test never reach the next.
     */
    private IptvServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before any screen is opened, so each screen's first request
        // reaches it.
        server = IptvServer.start();
        Host.installProviders();
        Host.setDeviceId(DEVICE);
        // The host and API both get the same id, so the screens and the helpers' direct calls act
        // as one device.
        API.DEVICE_ID = DEVICE;
        // This is reset for every test because the debug test sets the static to 1, and the value
        // would otherwise carry into later tests.
        API.APP_DEBUG_MODE = 0;
    }

    @After
    public void tearDown() {
        // An error dialog left open would be closed by its timer during the next test.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The server is stopped per test so that the next setUp can start a new instance.
        server.stop();
    }

    // 1. Live TV.

    @Test
    public void liveChannelPlaysFirstStreamWithOverlayThatHides() throws Exception {
        // Position 0 of the news row opens with its first variant, East, as the stream that is
        // played.
        LiveTVActivity live = (LiveTVActivity) openChannel("news", 0);
        View overlay = live.findViewById(R.id.layout_overlay);
        // The guide arrives asynchronously, so the test waits for a programme title before it
        // reads the texts.
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Morning Report"));

        assertEquals(stream("city-news-east"), uri(live));
        // These are the exact visible texts in order: the two variant names, the favourite row,
        // then the time slot and title of each programme in East's guide.
        assertEquals(List.of("East", "West", "Add to Favorites", "06:00 - 09:00", "Morning Report",
                "12:00 - 13:00", "Midday News", "18:00 - 19:00", "Evening Report"), Host.visibleTexts(live));
        // The overlay is still visible after seven seconds and gone one second later, which pins
        // its auto-hide between 7 and 8 seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
        assertLogoLoaded(live.findViewById(R.id.img_channel_logo));

        // Errors are passed straight to the screen's listener. Code 2004 shows its own message,
        // which is gone within 1700 ms, while a network connection failure shows the generic
        // message instead.
        live.onPlayerError(new PlaybackException("", null, 2004));
        assertTrue(Host.visibleTexts(live).contains(ERROR_2004));
        Host.pump(1700);
        assertTrue(Host.visibleTexts(live).isEmpty());
        live.onPlayerError(new PlaybackException("", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        assertTrue(Host.visibleTexts(live).contains("An Error Occurred. Please Try Again Later"));
    }

    @Test
    public void liveChannelPlaysAgainWhenTheScreenReturns() throws Exception {
        // The screen is rebuilt through an ActivityController from the intent the card click
        // produced, so the test can drive pause, stop and restart itself.
        ActivityController<LiveTVActivity> screen = Robolectric.buildActivity(LiveTVActivity.class,
                openChannel("news", 0).getIntent()).setup();
        screen.pause().stop();
        // Stopping the screen leaves the player idle. Coming back prepares it again, so it is
        // buffering with play-when-ready set.
        assertEquals(Player.STATE_IDLE, player(screen.get()).getPlaybackState());
        screen.restart().start().resume();
        assertEquals(Player.STATE_BUFFERING, player(screen.get()).getPlaybackState());
        assertTrue(player(screen.get()).getPlayWhenReady());
    }

    @Test
    public void focusingAnotherVariantPlaysItsStreamAndGuide() throws Exception {
        LiveTVActivity live = (LiveTVActivity) openChannel("news", 0);
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Morning Report"));

        ((RecyclerView) live.findViewById(R.id.recycler_timezone)).getChildAt(1).requestFocus();
        // Focus alone on the second variant row, with no click, switches the stream to West and
        // reloads the guide for it.
        Host.pumpUntil(() -> stream("city-news-west").equals(uri(live)));
        List<String> texts = Host.visibleTexts(live);
        // West's guide has other slots, and East's last programme must be gone, which proves the
        // guide was replaced and not appended to.
        assertTrue(texts.containsAll(List.of("09:00 - 12:00", "15:00 - 16:00")));
        assertFalse(texts.contains("Evening Report"));
    }

    @Test
    public void aVariantTheGuideNoLongerListsIsDroppedFromTheRows() throws Exception {
        // The home screen passed a third variant, withdrawn on the server before the guide came.
        Intent intent = new Intent(openChannel("news", 0).getIntent());
        // The intent comes from a real card click and is then widened to three variants. The
        // third, with id 5009, reuses West's URL.
        String[] urls = intent.getStringArrayExtra("URL_ARRAY");
        intent.putExtra("NAME_ARRAY", new String[]{"East", "West", "North"});
        intent.putExtra("URL_ARRAY", new String[]{urls[0], urls[1], urls[1]});
        intent.putExtra("ID_ARRAY", new String[]{"5001", "5002", "5009"});
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();
        RecyclerView rows = live.findViewById(R.id.recycler_timezone);
        // The test waits for three child rows, East, West and the favourite row, which shows that
        // North was dropped.
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Morning Report") && rows.getChildCount() == 3);
        // Index 2 is now the favourite row, so focusing it leaves East playing instead of
        // switching to the dropped variant.
        rows.getChildAt(2).requestFocus();
        assertEquals(stream("city-news-east"), uri(live));
    }

    @Test
    public void dpadZapsToNeighbouringLiveChannelsAndStopsAtTheRowEnds() throws Exception {
        // The featured row holds City News, Sports One and a movie.
        LiveTVActivity first = (LiveTVActivity) openChannel("featured", 0);
        // Position 0 has no earlier card, so DOWN only shows the row-end toast.
        press(first, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("No more Channel on this Sub Category", ShadowToast.getTextOfLatestToast());

        // UP moves to the next card: a new LiveTVActivity is started for it and the current screen
        // finishes.
        press(first, KeyEvent.KEYCODE_DPAD_UP);
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        LiveTVActivity second = (LiveTVActivity) Host.followNext();
        assertTrue(first.isFinishing());
        assertEquals(stream("sports-one-hd"), uri(second));
        ShadowToast.reset();
        // From the second card, UP reaches the movie at position 2, which is not a live channel,
        // so the zap stops with the same toast and no screen is started.
        press(second, KeyEvent.KEYCODE_DPAD_UP);
        Host.pump(300);
        assertEquals("No more Channel on this Sub Category", ShadowToast.getTextOfLatestToast());
        assertNull(Host.followNext());
        // The favourite row still acts on the channel shown, not on the movie UP stopped at.
        Host.pumpUntil(() -> Host.visibleTexts(second).contains("Add to Favorites"));
        ((RecyclerView) second.findViewById(R.id.recycler_timezone)).getChildAt(2).performClick();
        // Clicking the third child, the favourite row, flags the channel on screen (content 1003)
        // on the server, as watched() reads back.
        Host.pumpUntil(() -> Host.visibleTexts(second).contains("Remove Favorite"));
        assertEquals("1", watched("1003").getString("favourite"));
    }

    @Test
    public void zappingToAChannelTheServerCannotServeKeepsTheChannelShown() throws Exception {
        // The news row is fetched here so that the second entry's id can be changed before the
        // click.
        ArrayList<ChannelModel> row = row("news", ChannelModel.class);
        set(row.get(1), MovieModel.class, "id", "1999");
        // Row entry 1 now carries id 1999, written through MovieModel, where the id field is
        // declared. ChannelModel must inherit it for Field.set to accept the owner. Zapping UP
        // from entry 0 targets that entry.
        LiveTVActivity live = (LiveTVActivity) openChannel(row, 0);
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Morning Report"));
        // UP toward the channel the server cannot serve starts nothing.
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        Host.pump(300);
        assertNull(Host.followNext());

        ((RecyclerView) live.findViewById(R.id.recycler_timezone)).getChildAt(1).requestFocus();
        // The screen that stayed is still usable: focusing West still switches its stream.
        Host.pumpUntil(() -> stream("city-news-west").equals(uri(live)));
    }

    @Test
    public void dpadInALiveChannelOpenedFromAMovieRowStaysOnIt() throws Exception {
        // Sports One, second in the featured row, opened as a movie row's poster.
        LiveTVActivity live = (LiveTVActivity) openMovie("featured", 1);
        // Opened through the movie adapter, this live screen has no neighbours to zap to, so both
        // DOWN and UP stop with the row-end toast.
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("No more Channel on this Sub Category", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("No more Channel on this Sub Category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveFavouriteRowIsLabelledFromServerAndFlipsThere() throws Exception {
        // The favourite is set on the server before the screen opens, so the row's label must come
        // from the server's reply.
        call(API.UPDATE_FAVOURITE, "content_id", "1002", "status", "1");
        LiveTVActivity live = (LiveTVActivity) openChannel("news", 1);
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Remove Favorite"));

        ((RecyclerView) live.findViewById(R.id.recycler_timezone)).getChildAt(1).performClick();
        // Clicking the favourite row clears the flag on the server as well as flipping the label.
        Host.pumpUntil(() -> Host.visibleTexts(live).contains("Add to Favorites"));
        assertEquals("0", watched("1002").getString("favourite"));
    }

    // 2. Movie details and trailer.

    @Test
    public void movieDetailsShowAndPlayPlaysTheStream() throws Exception {
        MovieDetailsActivity movie = (MovieDetailsActivity) openMovie("action", 0);
        // The favourite button becomes visible only once the details are filled in, so waiting on
        // it means the texts below are there.
        Host.pumpUntil(() -> movie.findViewById(R.id.btn_watchlist).getVisibility() == View.VISIBLE);
        assertTrue(Host.visibleTexts(movie).containsAll(List.of("Moon Harbour", "4.5",
                "A night watchman uncovers a smuggling ring in a quiet port.", "Play", "Trailer", "Add to Favorites")));
        // The rating bar shows the same 4.5 as the rating text, compared with zero tolerance.
        assertEquals(4.5f, ((RatingBar) movie.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertLogoLoaded(movie.findViewById(R.id.imgMovieLogo));

        View overlay = movie.findViewById(R.id.details_overlay);
        // Play starts the stream at once, so the media item and the hidden overlay are checked
        // without pumping.
        movie.findViewById(R.id.btn_play).performClick();
        assertEquals(stream("moon-harbour"), uri(movie));
        assertEquals(View.GONE, overlay.getVisibility());
        // At the end of the stream the overlay returns offering Play; Back then closes the screen.
        Host.pumpUntil(() -> overlay.getVisibility() == View.VISIBLE);
        // With no saved position, the overlay shown at the end of the stream offers plain Play and
        // hides the resume button.
        assertEquals("Play", ((TextView) movie.findViewById(R.id.btn_play)).getText().toString());
        assertEquals(View.GONE, movie.findViewById(R.id.btn_play_resume).getVisibility());
        // An error after the stream has ended still shows the 2004 message.
        movie.onPlayerError(new PlaybackException("", null, 2004));
        assertTrue(Host.visibleTexts(movie).contains(ERROR_2004));
        // With the overlay already showing, one Back press finishes the screen.
        back(movie);
        assertTrue(movie.isFinishing());
    }

    @Test
    public void savedPositionResumesThereAndBackSavesTheNewOne() throws Exception {
        // A saved position of 1500 for content 2001 is stored before the screen opens. This makes
        // the screen show the resume button and relabel Play.
        call(API.LAST_WATCHED, "content_id", "2001", "time", "1500", "info", "");
        MovieDetailsActivity movie = (MovieDetailsActivity) openMovie("action", 0);
        Host.pumpUntil(() -> movie.findViewById(R.id.btn_play_resume).getVisibility() == View.VISIBLE);
        assertEquals("Play from Beginning", ((TextView) movie.findViewById(R.id.btn_play)).getText().toString());

        movie.findViewById(R.id.btn_play_resume).performClick();
        // Unlike Play, resume is not checked right after the click. The test waits until
        // streamURLtoPlay is set before it reads the player.
        Host.pumpUntil(() -> !movie.streamURLtoPlay.isEmpty());
        assertEquals(stream("moon-harbour"), uri(movie));
        // The player starts at the saved 1500.
        assertEquals(1500, player(movie).getCurrentPosition());

        // Back during playback brings the overlay back instead of closing the screen. It also
        // saves the current position, 1800, which reaches the server asynchronously.
        player(movie).seekTo(1800);
        back(movie);
        assertEquals(View.VISIBLE, movie.findViewById(R.id.details_overlay).getVisibility());
        Host.pumpUntil(() -> "1800".equals(watched("2001").optString("time")));

        // Play from Beginning restarts at 0 and plays.
        movie.findViewById(R.id.btn_play).performClick();
        assertEquals(0, player(movie).getCurrentPosition());
        assertTrue(player(movie).getPlayWhenReady());
    }

    @Test
    public void movieStoppedWithBackStaysStoppedWhenTheScreenReturns() throws Exception {
        ActivityController<MovieDetailsActivity> screen = Robolectric.buildActivity(MovieDetailsActivity.class,
                openMovie("action", 0).getIntent()).setup();
        MovieDetailsActivity movie = screen.get();
        movie.findViewById(R.id.btn_play).performClick();
        // Back stops playback, and a later pause, stop and resume cycle must not restart it, so
        // the player stays idle and not set to play.
        back(movie);
        screen.pause().stop().restart().start().resume();
        assertEquals(Player.STATE_IDLE, player(movie).getPlaybackState());
        assertFalse(player(movie).getPlayWhenReady());

        // Once Play is pressed again, the same cycle resumes with play-when-ready set, so only a
        // movie stopped with Back stays stopped.
        movie.findViewById(R.id.btn_play).performClick();
        screen.pause().stop().restart().start().resume();
        assertTrue(player(movie).getPlayWhenReady());
    }

    @Test
    public void movieFavouriteButtonFlipsOnServerAndLabel() throws Exception {
        // Position 0 of the drama row is content 2003, whose flag is read back below.
        MovieDetailsActivity movie = (MovieDetailsActivity) openMovie("drama", 0);
        Host.pumpUntil(() -> movie.findViewById(R.id.btn_watchlist).getVisibility() == View.VISIBLE);

        movie.findViewById(R.id.btn_watchlist).performClick();
        Host.pumpUntil(() -> Host.visibleTexts(movie).contains("Remove Favorite"));
        assertEquals("1", watched("2003").getString("favourite"));
    }

    @Test
    public void trailerPlaysAndClosesAtItsEndOrOnSecondBack() throws Exception {
        MovieDetailsActivity movie = (MovieDetailsActivity) openMovie("action", 0);
        // The trailer opens as a separate TrailerActivity, so the test waits for its start and
        // then builds it.
        movie.findViewById(R.id.btn_trailer).performClick();
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        // The server holds the stream back meanwhile, so the trailer is still playing at Back.
        synchronized (server) {
            // Inside the block, the first Back only brings up the details overlay with the title,
            // and the second Back finishes the screen.
            TrailerActivity trailer = (TrailerActivity) Host.followNext();
            assertEquals(stream("moon-harbour-trailer"), uri(trailer));
            back(trailer);
            assertFalse(trailer.isFinishing());
            assertEquals(View.VISIBLE, trailer.findViewById(R.id.details_overlay).getVisibility());
            assertTrue(Host.visibleTexts(trailer).contains("Moon Harbour"));
            back(trailer);
            assertTrue(trailer.isFinishing());
        }

        // The second trailer runs without the lock, so its short stream ends and the screen
        // finishes on its own with the player in the ended state.
        movie.findViewById(R.id.btn_trailer).performClick();
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        TrailerActivity again = (TrailerActivity) Host.followNext();
        Host.pumpUntil(again::isFinishing);
        assertEquals(Player.STATE_ENDED, player(again).getPlaybackState());
    }

    @Test
    public void trailerTheServerCannotServeIsNotAvailable() throws Exception {
        // The row is fetched here so that the first movie's trailer field can be set to a name the
        // server does not serve.
        ArrayList<MovieModel> row = movies("drama");
        set(row.get(0), "trailer", "withdrawn-trailer");
        // open takes an already fetched row and clicks its poster, like openMovie does.
        MovieDetailsActivity movie = (MovieDetailsActivity) open(row, 0);
        movie.findViewById(R.id.btn_trailer).performClick();
        // The missing trailer is reported by a toast, and no trailer screen is started.
        Host.pumpUntil(() -> "Trailer not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Host.followNext());
    }

    // 3. Series.

    @Test
    public void seriesGridPlaysClickedEpisodeAndBackSavesEpisodeAndPosition() throws Exception {
        // Position 0 of the series row opens a TvSeriesActivity for content 3001.
        TvSeriesActivity series = (TvSeriesActivity) openMovie("series", 0);
        RecyclerView grid = series.findViewById(R.id.episodes_recycler);
        Host.pumpUntil(() -> series.findViewById(R.id.btn_watchlist).getVisibility() == View.VISIBLE);
        // The episode grid is 15 columns wide. With three episodes it shows 1 to 3 after the
        // series name and the favourite label.
        assertEquals(15, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Harbour Lights", "Add to Favorites", "1", "2", "3"), Host.visibleTexts(series));

        // Child 1 is episode 2. Its URL is filled in asynchronously, so the test waits on
        // currentEpisodeURL.
        grid.getChildAt(1).performClick();
        Host.pumpUntil(() -> !series.currentEpisodeURL.isEmpty());
        assertEquals(stream("harbour-lights-2"), uri(series));
        // The episode layout is hidden while an episode plays. Back brings it back and saves both
        // the position, 700, and the episode number, info 2, for content 3001.
        assertEquals(View.GONE, series.findViewById(R.id.layout_episodes).getVisibility());
        player(series).seekTo(700);
        back(series);
        assertEquals(View.VISIBLE, series.findViewById(R.id.layout_episodes).getVisibility());
        Host.pumpUntil(() -> "700".equals(watched("3001").optString("time")));
        assertEquals("2", watched("3001").getString("info"));

        series.findViewById(R.id.btn_watchlist).performClick();
        Host.pumpUntil(() -> Host.visibleTexts(series).contains("Remove Favorite"));
        assertEquals("1", watched("3001").getString("favourite"));
    }

    @Test
    public void seriesOpensOnLastWatchedEpisode() throws Exception {
        // Saved info 3 makes the screen focus the third grid cell, index 2, once it has loaded.
        call(API.LAST_WATCHED, "content_id", "3001", "time", "0", "info", "3");
        TvSeriesActivity series = (TvSeriesActivity) openMovie("series", 0);
        RecyclerView grid = series.findViewById(R.id.episodes_recycler);
        Host.pumpUntil(() -> grid.getChildAt(2).isFocused());
    }

    @Test
    public void episodeEndsPlayTheNextAskToContinueAndStopAfterTheLast() throws Exception {
        TvSeriesActivity series = (TvSeriesActivity) openMovie("series", 0);
        Host.pumpUntil(() -> series.findViewById(R.id.btn_watchlist).getVisibility() == View.VISIBLE);
        ((RecyclerView) series.findViewById(R.id.episodes_recycler)).getChildAt(0).performClick();
        // Episode 1 ends and 2 plays; episode 2 ends and the dialog asks.
        Host.pumpUntil(() -> Host.visibleTexts(series).contains("Play more"));
        // While the dialog is up, the player still holds episode 2, and the server then records it
        // as the last episode.
        assertEquals(stream("harbour-lights-2"), uri(series));
        Host.pumpUntil(() -> "2".equals(watched("3001").optString("info")));

        ShadowToast.reset();
        // Continue plays episode 3. When that last episode ends, a toast says there are no more,
        // and episode 3 stays loaded and saved.
        findText(series, "Continue").performClick();
        Host.pumpUntil(() -> "No more Episodes".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stream("harbour-lights-3"), uri(series));
        Host.pumpUntil(() -> "3".equals(watched("3001").optString("info")));
    }

    // 4. Catch-up.

    @Test
    public void catchupGuideLinkPlaysProgrammeAndBackShowsOverlayWithPlay() throws Exception {
        // The catch-up guide fragment for id 13 is hosted in a plain FragmentActivity, since only
        // the fragment is under test.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatchupFragment guide = CatchupFragment.newInstance("13");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        WebView web = guide.getView().findViewById(R.id.webView);
        // The guide is a web page. The test fetches the URL the WebView last loaded, takes the
        // first openPlayer link, turns its &amp; entities back into & and hands it to the WebView
        // client as a tapped link.
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*openPlayer[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));

        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        CatchupDetailsActivity catchup = (CatchupDetailsActivity) Host.followNext();
        assertEquals(stream("catchup-morning-report"), uri(catchup));
        // Back during catch-up playback stops the player, leaving it idle, and shows the overlay
        // with the programme title and a Play button.
        back(catchup);
        assertTrue(Host.visibleTexts(catchup).contains("Morning Report"));
        assertTrue(catchup.findViewById(R.id.btn_play_catchup).isShown());
        assertEquals(Player.STATE_IDLE, player(catchup).getPlaybackState());
        // Play hides the overlay and prepares the stream again, so the player is buffering
        // straight away.
        catchup.findViewById(R.id.btn_play_catchup).performClick();
        assertEquals(View.GONE, catchup.findViewById(R.id.details_overlay).getVisibility());
        assertEquals(Player.STATE_BUFFERING, player(catchup).getPlaybackState());
        catchup.onPlayerError(new PlaybackException("", null, 2004));
        assertTrue(Host.visibleTexts(catchup).contains(ERROR_2004));
    }

    // 5. Debug mode.

    @Test
    public void debugModeShowsNowPlayingAndDebugOverlayInThePlayers() throws Exception {
        // With debug mode on, each player screen shows a now-playing label and a debug view, and
        // an error adds a line that starts with the stream URL.
        API.APP_DEBUG_MODE = 1;
        LiveTVActivity live = (LiveTVActivity) openChannel("news", 0);
        assertDebugShown(live, R.id.play_text, R.id.debug_text_view, "Now Playing : " + stream("city-news-east"));
        live.onPlayerError(new PlaybackException("", null, 2004));
        assertTrue(Host.visibleTexts(live).stream().anyMatch(t -> t.startsWith("Stream URL : " + stream("city-news-east"))));

        MovieDetailsActivity movie = (MovieDetailsActivity) openMovie("action", 0);
        movie.findViewById(R.id.btn_play).performClick();
        assertDebugShown(movie, R.id.play_text_movie, R.id.debug_text_view_movie, "Now Playing : " + stream("moon-harbour"));

        TvSeriesActivity series = (TvSeriesActivity) openMovie("series", 0);
        // The grid gets a short pump to bind before the click. Episode 2 is child 1.
        Host.pump(300);
        ((RecyclerView) series.findViewById(R.id.episodes_recycler)).getChildAt(1).performClick();
        Host.pumpUntil(() -> !series.currentEpisodeURL.isEmpty());
        assertDebugShown(series, R.id.play_text_series, R.id.debug_text_view_series,
                "Episode :2, Now Playing: " + stream("harbour-lights-2"));
    }

    // Helpers.

    private static void assertDebugShown(Activity activity, int playText, int debugView, String text) {
        // The ids differ per screen, so callers pass the label and the debug container. Both must
        // be visible and the label text must match exactly.
        TextView label = activity.findViewById(playText);
        assertEquals(text, label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(debugView).getVisibility());
    }

    /** The logo came from the server, not the placeholder. */
    private static void assertLogoLoaded(ImageView logo) {
        // The check compares constant states because each getDrawable call returns a new Drawable.
        // A state still equal to the placeholder's means the image load has not replaced it yet.
        Host.pumpUntil(() -> logo.getDrawable() != null && logo.getDrawable().getConstantState()
                != ContextCompat.getDrawable(logo.getContext(), R.drawable.img_load).getConstantState());
    }

    private static String stream(String name) {
        // This gives the form that every uri() assertion compares against: BASE_URL, then
        // streams/, the name and .wav.
        return API.BASE_URL + "streams/" + name + ".wav";
    }

    /**
     * Only the owner's own runtime class is searched, so inherited fields are not found. The
     * two-class set below covers those.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        set(owner, owner.getClass(), name, value);
    }

    private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        // The field is looked up on the given class, which is needed when it is declared on a
        // superclass of the owner.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private static ExoPlayer player(Activity activity) throws Exception {
        // Each screen under test keeps its ExoPlayer in a private field named player.
        return (ExoPlayer) field(activity, "player");
    }

    private static String uri(Activity activity) {
        try {
            // A missing field, player, media item or local configuration gives null instead of an
            // exception, so pumpUntil conditions can poll this before playback starts.
            return player(activity).getCurrentMediaItem().localConfiguration.uri.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static void press(Activity activity, int keyCode) {
        // Only ACTION_DOWN is sent. The zapping and row-end toasts in the tests come from this
        // down event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** A press of the Back key: down, then up. */
    private static void back(Activity activity) {
        press(activity, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static View findText(Activity activity, String text) {
        // Shown dialogs are searched before the activity window, because their views live in their
        // own decor views.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = find(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
        }
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // The search is depth-first and matches the whole text exactly through contentEquals,
        // which takes any CharSequence the TextView holds. It returns the first match in child
        // order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String get(String url) throws Exception {
        // A plain blocking GET whose body is decoded as UTF-8. It serves the guide page, the row
        // JSON and the API calls.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A server request as this device: the reply's first element. */
    private static JSONObject call(String url, String... params) throws Exception {
        // Each request carries the device id and the API key encrypted with ENC_KEY and
        // URL-encoded, followed by the caller's name and value pairs.
        StringBuilder query = new StringBuilder("?device_id=" + DEVICE + "&api_key="
                + URLEncoder.encode(AesCipher.encrypt(API.ENC_KEY, API.API_KEY).toString(), StandardCharsets.UTF_8));
        // params must come in pairs, because an odd count makes params[i + 1] throw.
        for (int i = 0; i < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        // Replies are JSON arrays, and only their first object is returned.
        return new JSONArray(get(url + query)).getJSONObject(0);
    }

    private static JSONObject watched(String contentId) {
        try {
            return call(API.GET_WATCHED, "content_id", contentId);
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, which lets the pumpUntil conditions call
            // watched directly.
            throw new AssertionError(e);
        }
    }

    /** A home row as HomeActivity reads it from CONTENT_URL. */
    private static <T> ArrayList<T> row(String referenceId, Class<T> type) throws Exception {
        // The request has the same shape as call(), but it goes to CONTENT_URL with a
        // reference_id, and the whole row array is kept.
        String json = get(API.CONTENT_URL + "?device_id=" + DEVICE + "&reference_id=" + referenceId + "&api_key="
                + URLEncoder.encode(AesCipher.encrypt(API.ENC_KEY, API.API_KEY).toString(), StandardCharsets.UTF_8));
        // getParameterized builds the ArrayList type for the given element class at run time, so
        // one method serves both channel and movie rows.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    private static ArrayList<MovieModel> movies(String referenceId) throws Exception {
        return row(referenceId, MovieModel.class);
    }

    private static Activity openChannel(String referenceId, int position) throws Exception {
        return openChannel(row(referenceId, ChannelModel.class), position);
    }

    /** Clicks the card at the position of a channel row, as on the home screen, and builds the screen it opens. */
    private static Activity openChannel(ArrayList<ChannelModel> row, int position) {
        // A plain activity gives the adapter its context. The adapter is driven by hand, with no
        // RecyclerView: one holder is created, bound to the position and clicked, and the focus
        // callback does nothing.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelContentAdapter adapter = new ChannelContentAdapter(home, row, 0, "1", "rowFocus", (a, b, c) -> { });
        ChannelContentAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
        // The started screen may come after a server reply, so the test pumps until Robolectric
        // records a started activity and then lets Host.followNext build it.
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        return Host.followNext();
    }

    private static Activity openMovie(String referenceId, int position) throws Exception {
        return open(movies(referenceId), position);
    }

    /** Clicks the poster at the position of a movie row, as on the home screen, and builds the screen it opens. */
    private static Activity open(ArrayList<MovieModel> row, int position) {
        // The steps match openChannel, but the click goes through MoviesItemAdapter. The screen it
        // opens depends on the item: movie details, series or live TV. Callers cast it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MoviesItemAdapter adapter = new MoviesItemAdapter(home, row, 0, "2", "movieFocus", (a, b, c) -> { });
        MoviesItemAdapter.CustomViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        return Host.followNext();
    }
}
