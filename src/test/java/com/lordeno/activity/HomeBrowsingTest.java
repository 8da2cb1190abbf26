package com.lordeno.activity;

import static com.lordeno.activity.StartUpTest.awaitStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.adapters.ChannelAdapter;
import com.lordeno.fragments.CatchupFragment;
import com.lordeno.fragments.ChannelFragment;
import com.lordeno.fragments.MoviesFragment;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.Subcategory;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.Host;
import standin.server.IptvServer;

/**
 * The home screen's browsing jobs against the server stand-in: languages, categories by screen
 * type, opening cards, the catch-up guide, favourites, search and the double-Back exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeBrowsingTest {

    /**
     * A fresh server is started for each test and stopped in tearDown, so server state such as
     * favourites never carries over.
     */
    private IptvServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the activity's first requests reach it.
        server = IptvServer.start();
        Host.installProviders();
        // The same device id that post() sends, so favourites seeded through post() belong to the
        // device the home screen asks about.
        Host.setDeviceId("linked-device-01");
        // What SplashActivity sets from CHECK_ACTIVATED before it opens the home screen.
        API.USER_LANGUAGE = "1";
        // setup() runs create, start and resume, so the first requests are already under way.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // "Featured" is the last of the three screen-1 rows, so every test starts with all rows
        // bound.
        Host.pumpUntil(() -> rowTexts().contains("Featured 1/3"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuKeyOpensLanguagesAndChoosingOneLoadsItsCategories() {
        Spinner spinner = home.findViewById(R.id.language);
        // Both languages come from the server; the count check makes sure there is no third entry.
        assertEquals(Arrays.asList("English", "Español"), Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(Arrays.asList("Live TV", "Movies", "Series", "Catch-up"), menuNames());

        // The Menu key opens the language list as a popup window.
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(shadowOf(Host.app()).getLatestPopupWindow().isShowing());

        // Without the animate flag Robolectric's AbsSpinner calls the listener itself as well.
        spinner.setSelection(1, false);
        Host.pumpUntil(() -> rowTexts().contains("Noticias 1/2"));
        assertEquals(Arrays.asList("TV en vivo", "Películas"), menuNames());
        // Menu icons load in the background. Once the second icon has arrived, the first is only
        // checked, not waited for.
        Host.pumpUntil(() -> menuIcon(1) instanceof BitmapDrawable);
        assertTrue(menuIcon(0) instanceof BitmapDrawable);
    }

    @Test
    public void menuKeyDoesNothingWhenTheLanguagesFailedToLoad() {
        // Stopped before a second home screen is built, so its request for the languages fails.
        server.stop();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the failed request time to come back before the key is pressed.
        Host.pump(500);
        key(KeyEvent.KEYCODE_MENU);
        // No popup window was ever created, not merely a hidden one.
        assertNull(shadowOf(Host.app()).getLatestPopupWindow());
    }

    @Test
    public void screenOneRowsAreSizedByRowSizeAndCountTheFocusedCard() {
        // Each row shows "name focused/total". The three rows use the normal, medium and large
        // card lists in that order.
        assertEquals(Arrays.asList("News 1/2", "Sports 1/2", "Featured 1/3"), rowTexts());
        assertEquals(R.id.recycler_content, cards(0).getId());
        assertEquals(R.id.recycler_content_medium, cards(1).getId());
        assertEquals(R.id.recycler_content_large, cards(2).getId());
        assertFalse(loading());

        // Sports has two cards, so the second is its last. The count turns to 2/2 and the app flag
        // records that the last card is focused.
        cards(1).getChildAt(1).requestFocus();
        assertEquals("Sports 2/2", rowTexts().get(1));
        assertTrue(WSIPTVApp.isIsLastContent());
    }

    @Test
    public void aRowReboundToAnotherSizeShowsOnlyThatSizesCards() {
        // A normal row's holder, recycled as the list scrolls, is bound to a medium row.
        LinkedHashMap<String, ArrayList<ChannelModel>> rows = new LinkedHashMap<>();
        rows.put("News", new ArrayList<>());
        rows.put("Featured", new ArrayList<>());
        // "homeItemFocus" is the broadcast action the cards listen on, the same one counted by
        // receivers().
        ChannelAdapter adapter = new ChannelAdapter(home, rows, new ArrayList<>(Arrays.asList(
                new Subcategory("News", "1"), new Subcategory("Featured", "2"))), "homeItemFocus");
        // One holder is bound to position 0 and then to position 1, as it would be after
        // recycling.
        ChannelAdapter.CustomViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The normal list shown by the first binding must be hidden again, or two card lists would
        // show in one row.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.recycler_content).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.recycler_content_medium).getVisibility());
    }

    @Test
    public void dpadMovesFromTheMenuIntoTheRowsAndBack() {
        RecyclerView menu = home.findViewById(R.id.menuLayout);
        menu.getChildAt(0).requestFocus();
        assertTrue(WSIPTVApp.isIsMenuFocused());

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Lets the focus move posted by RIGHT take place.
        Host.pump(300);
        assertFalse(WSIPTVApp.isIsMenuFocused());
        assertTrue(cards(0).getChildAt(0).hasFocus());

        // UP on the first row stays in the grid; LEFT on a row's first card goes back to the menu.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(WSIPTVApp.isIsMenuFocused());
        assertTrue(menu.getChildAt(0).hasFocus());
    }

    @Test
    public void moviesCategoryShowsTheFocusedCardsDetails() {
        openCategory(1);
        Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
        assertEquals(Arrays.asList("Action 1/2", "Drama 1/1"), movieRowTexts());
        // The details pane shows the first card of the first row: title, description and rating
        // text.
        assertEquals(Arrays.asList("Moon Harbour", "A night watchman uncovers a smuggling ring in a quiet port.", "4.5"), details());
        assertEquals(4.5f, ((RatingBar) home.findViewById(R.id.ratingBar_review)).getRating(), 0f);
        Host.pumpUntil(() -> ((ImageView) home.findViewById(R.id.img_movie_logo)).getDrawable() instanceof BitmapDrawable);

        // Focusing the second Action card changes the details and moves the row count to 2/2.
        movieCards(0).getChildAt(1).requestFocus();
        assertEquals("Last Signal", details().get(0));
        assertEquals("3.5", details().get(2));
        assertEquals("Action 2/2", movieRowTexts().get(0));

        // Series reuses the movie row list; its single row is checked by exact equality.
        openCategory(2);
        Host.pumpUntil(() -> movieRowTexts().equals(Arrays.asList("Popular series 1/2")));
        assertEquals("Harbour Lights", details().get(0));
        assertFalse(loading());
    }

    @Test
    public void turningTheScreenKeepsTheHomeScreen() {
        // The system recreates the shown page without the map the home screen gave it.
        home = controller.recreate().get();
        // Rows must reload after the recreation, or the wait fails.
        Host.pumpUntil(() -> rowTexts().contains("Featured 1/3"));
        openCategory(1);
        Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
        // This second recreation happens while the Movies page is shown.
        home = controller.recreate().get();
        Host.pumpUntil(() -> rowTexts().contains("Featured 1/3"));
    }

    @Test
    public void tapOnAMenuRowOpensThatCategoryOfTheChosenLanguage() {
        // A tap loads the category once (a second, racing load could break the rows), and after a
        // language change from that language's list.
        RecyclerView menu = home.findViewById(R.id.menuLayout);
        // Sent as a real touch through the window, not performClick, so the menu's touch path is
        // exercised.
        tap(menu.getChildAt(1));
        Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
        // Leaves time for any second load to arrive; a doubled or broken row list would then fail
        // the next check.
        Host.pump(500);
        assertEquals(Arrays.asList("Action 1/2", "Drama 1/1"), movieRowTexts());

        ((Spinner) home.findViewById(R.id.language)).setSelection(1, false);
        Host.pumpUntil(() -> rowTexts().contains("Noticias 1/2"));
        tap(menu.getChildAt(1));
        Host.pumpUntil(() -> !movieRowTexts().isEmpty());
        Host.pump(500);
        // The Spanish movie list has one row, so any English rows left over would show up here.
        assertEquals(Arrays.asList("Acción 1/2"), movieRowTexts());
    }

    @Test
    public void dpadMovesFromTheMenuIntoMovieRowsAndBack() {
        openCategory(1);
        Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
        RecyclerView menu = home.findViewById(R.id.menuLayout);
        menu.getChildAt(1).requestFocus();

        // Moves from the menu into the first card of the first movie row.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.pump(300);
        assertFalse(WSIPTVApp.isIsMenuFocused());
        assertTrue(movieCards(0).getChildAt(0).hasFocus());

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(WSIPTVApp.isIsMenuFocused());
        assertTrue(menu.getChildAt(1).hasFocus());
    }

    @Test
    public void catchupGuideLinksOpenThePlayerAndGoBackToTheMenu() throws Exception {
        // The fourth menu entry opens the catch-up guide in a WebView.
        openCategory(3);
        Host.pumpUntil(() -> fragment() instanceof CatchupFragment && fragment().getView() != null);
        WebView webView = home.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The guide page is requested for id 13 with a query string after it.
        assertTrue(page, page.startsWith(API.WEB_CATCHUP_URL + "13?"));
        // The WebView under Robolectric records loaded URLs but renders nothing, so the page is
        // fetched over HTTP to read its links.
        List<String> links = links(get(page));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Handing the link to the WebViewClient does what a click in the page would do.
        client.shouldOverrideUrlLoading(webView, find(links, "openPlayer"));
        Intent player = awaitStart(home);
        assertEquals(CatchupDetailsActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Morning Report", player.getStringExtra("TITLE"));
        // The player URL is built from the server's reply to the link, under BASE_URL.
        assertEquals(API.BASE_URL + "streams/catchup-morning-report.wav", player.getStringExtra("URL"));

        // The goBack link returns focus to the menu.
        client.shouldOverrideUrlLoading(webView, find(links, "goBack"));
        assertTrue(WSIPTVApp.isIsMenuFocused());
        assertTrue(((RecyclerView) home.findViewById(R.id.menuLayout)).hasFocus());
    }

    @Test
    public void aCatchupGuideLeftBeforeThePlayerReplyOpensNothing() throws Exception {
        openCategory(3);
        Host.pumpUntil(() -> fragment() instanceof CatchupFragment && fragment().getView() != null);
        WebView webView = home.findViewById(R.id.webView);
        String link = find(links(get(shadowOf(webView).getLastLoadedUrl())), "openPlayer");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        // The guide is left before the reply arrives.
        home.getSupportFragmentManager().beginTransaction().remove(fragment()).commitNow();
        // Long enough for the reply to arrive. Opening a player from a removed guide would show
        // here.
        Host.pump(1000);
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
    }

    @Test
    public void catchupGuideShowsTheErrorPageWhenTheHostIsNotFound() {
        openCategory(3);
        Host.pumpUntil(() -> fragment() instanceof CatchupFragment && fragment().getView() != null);
        WebView webView = home.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A timeout keeps the page that was loaded.
        client.onReceivedError(webView, null, error(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Only a failed host lookup loads the bundled error page, with the error text in its
        // query.
        client.onReceivedError(webView, null, error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
        assertEquals("file:///android_asset/default_error_page.html?errorDescription=net::ERR_NAME_NOT_RESOLVED",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tappingAChannelCardOpensLiveTv() throws Exception {
        // On a phone the tap highlights the card, then opens it 200 ms later.
        View card = cards(0).getChildAt(1);
        card.performClick();
        // The highlight shows at once, and no screen has been started yet.
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_background).getVisibility());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        Intent live = awaitStart(home);
        assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("World News", live.getStringExtra("TITLE"));
        assertEquals(API.BASE_URL + "images/world-news.png", live.getStringExtra("LOGO"));
        // The FROM, position and count extras tell the live screen which card of which row it came
        // from: card 1 of 2.
        assertEquals("0", live.getStringExtra("FROM"));
        assertEquals(1, live.getIntExtra("ARRAY_POSITION", -1));
        assertEquals(2, live.getIntExtra("ARRAY_COUNT", -1));
        assertEquals(Arrays.asList("5003"), Arrays.asList(live.getStringArrayExtra("ID_ARRAY")));
        // URLs travel encrypted in the intent; decrypting with the app key gives the stream URL
        // back.
        assertEquals(API.BASE_URL + "streams/world-news.wav",
                AesCipher.decrypt(API.ENC_KEY, live.getStringArrayExtra("URL_ARRAY")[0]).toString());
        // The whole row goes along in the bundle, so the live screen can move to neighbouring
        // channels.
        ArrayList<ChannelModel> row = live.getBundleExtra("BUNDLE").getParcelableArrayList("ARRAYLIST");
        assertEquals("City News", row.get(0).getName());
    }

    @Test
    public void aLeftPageStopsListeningForTapsInOtherRows() throws Exception {
        // On a phone each card on screen listens for a tap in another row, to drop its highlight.
        View first = cards(0).getChildAt(0);
        first.performClick();
        cards(1).getChildAt(0).performClick();
        // Lets the broadcast from the second row's tap reach the first card.
        Host.pump(300);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.card_background).getVisibility());
        // Counted while the home page is shown, so that leaving it must lower the count.
        int homeCards = receivers("homeItemFocus");
        openCategory(1);
        Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
        // Fewer receivers means cards of the left page unregistered rather than leaking.
        assertTrue(receivers("homeItemFocus") < homeCards);

        // Movie cards listen on their own action, "MoviesItemFocus".
        int movieCards = receivers("MoviesItemFocus");
        openCategory(0);
        Host.pumpUntil(() -> rowTexts().contains("Featured 1/3"));
        assertTrue(receivers("MoviesItemFocus") < movieCards);
    }

    @Test
    public void aStreamListWhoseFirstEntryCannotBeReadOpensNothing() throws Exception {
        // The favourites reply stands in for a stream list: its entries have no "url".
        post(API.UPDATE_FAVOURITE, "content_id=1003&status=1");
        String streamUrl = API.STREAM_URL;
        // API fields are static and shared by every test, so the finally block puts the URL back
        // even if an assertion fails.
        API.STREAM_URL = API.FAVOURITE_URL;
        try {
            cards(0).getChildAt(1).performClick();
            // Lets the unreadable reply arrive before the next card is tried.
            Host.pump(1000);
            openCategory(1);
            Host.pumpUntil(() -> movieRowTexts().contains("Drama 1/1"));
            movieCards(0).getChildAt(0).performClick();
            Host.pump(1000);
            // Neither the channel card nor the movie card started a screen.
            assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        } finally {
            API.STREAM_URL = streamUrl;
        }
    }

    @Test
    @Config(qualifiers = "+television")
    public void okOnMovieAndSeriesCardsOpensTheirScreens() throws Exception {
        // A screen-1 row may hold a movie: Moon Harbour is in Featured.
        ok(cards(2).getChildAt(2));
        Intent movie = awaitStart(home);
        assertEquals(MovieDetailsActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("Moon Harbour", movie.getStringExtra("TITLE"));
        assertEquals("2001", movie.getStringExtra("CONTENT_ID"));
        assertEquals("4.5", movie.getStringExtra("RATINGS"));
        assertEquals("moon-harbour-trailer", movie.getStringExtra("TRAILER"));
        assertEquals("A night watchman uncovers a smuggling ring in a quiet port.", movie.getStringExtra("DESCRIPTION"));
        assertEquals(API.BASE_URL + "images/moon-harbour.png", movie.getStringExtra("LOGO"));
        // The NAME_ARRAY and URL_ARRAY extras list the variants in the same order.
        assertEquals(Arrays.asList("HD"), Arrays.asList(movie.getStringArrayExtra("NAME_ARRAY")));
        assertEquals(API.BASE_URL + "streams/moon-harbour.wav",
                AesCipher.decrypt(API.ENC_KEY, movie.getStringArrayExtra("URL_ARRAY")[0]).toString());

        openCategory(2);
        Host.pumpUntil(() -> movieRowTexts().equals(Arrays.asList("Popular series 1/2")));
        ok(movieCards(0).getChildAt(0));
        Intent series = awaitStart(home);
        assertEquals(TvSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("Harbour Lights", series.getStringExtra("TITLE"));
        assertEquals("3001", series.getStringExtra("CONTENT_ID"));
        // The episode count travels as a string.
        assertEquals("3", series.getStringExtra("TOTAL_EPISODES"));
        assertEquals("Life and trouble at a seaside lighthouse.", series.getStringExtra("DESCRIPTION"));
        assertEquals(API.BASE_URL + "images/harbour-lights.png", series.getStringExtra("LOGO"));
        assertEquals(API.BASE_URL + "streams/harbour-lights-1.wav",
                AesCipher.decrypt(API.ENC_KEY, series.getStringArrayExtra("URL_ARRAY")[0]).toString());
    }

    @Test
    public void aCatchupCardPlaysItsProgramme() {
        // "match" finds only a catch-up programme.
        search("match");
        Host.pumpUntil(() -> rowTexts().equals(Arrays.asList("Search Result for match 1/1")));
        cards(0).getChildAt(0).performClick();
        Host.pumpUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        // followNext builds the started activity, so its player can be checked.
        CatchupDetailsActivity catchup = (CatchupDetailsActivity) Host.followNext();
        assertEquals("Match Day", catchup.getIntent().getStringExtra("TITLE"));
        assertEquals(API.BASE_URL + "streams/catchup-match-day.wav",
                catchup.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Released, so that it does not report the stopped server during the next test.
        catchup.player.release();
    }

    @Test
    public void favouritesShowAsOneRow() throws Exception {
        // Two favourites seeded on the server must show as a single row of two cards.
        post(API.UPDATE_FAVOURITE, "content_id=1003&status=1");
        post(API.UPDATE_FAVOURITE, "content_id=2002&status=1");
        home.findViewById(R.id.layout_favourite).performClick();
        Host.pumpUntil(() -> rowTexts().equals(Arrays.asList("FAVORITES 1/2")));
    }

    @Test
    public void favouritesOpenedBeforeTheFirstCategoryLoadsDoNotBreakTheHome() throws Exception {
        post(API.UPDATE_FAVOURITE, "content_id=1003&status=1");
        // The server holds its replies meanwhile, so the favourites come before any category rows.
        synchronized (server) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.layout_favourite).performClick();
        }
        // The category rows must still arrive after the earlier favourites, or this wait fails.
        Host.pumpUntil(() -> rowTexts().contains("Featured 1/3"));
    }

    @Test
    public void searchNeedsThreeCharactersThenShowsTheMatchesAsOneRow() {
        // "ne " is three characters long but is refused, so a trailing space does not count toward
        // the minimum.
        search("ne ");
        assertEquals("Minimum 3 Characters is required to search", ShadowToast.getTextOfLatestToast());
        // The refused search leaves the three screen-1 rows in place.
        assertEquals(3, rowTexts().size());

        search("news");
        Host.pumpUntil(() -> rowTexts().equals(Arrays.asList("Search Result for news 1/2")));
    }

    @Test
    @Config(qualifiers = "+television")
    public void rightIsNotSwallowedAfterASecondSearch() {
        // No touch on a TV: DOWN moves the focus from the menu to the search entry (Robolectric
        // moves none itself, so the test does).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((RecyclerView) home.findViewById(R.id.menuLayout)).getChildAt(0).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        View searchEntry = home.findViewById(R.id.layout_search);
        searchEntry.requestFocus();
        search("match");
        Host.pumpUntil(() -> rowTexts().equals(Arrays.asList("Search Result for match 1/1")));
        cards(0).getChildAt(0).requestFocus();
        // LEFT from a result card returns to the menu before the second search.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(WSIPTVApp.isIsMenuFocused());

        searchEntry.requestFocus();
        search("news");
        Host.pumpUntil(() -> rowTexts().equals(Arrays.asList("Search Result for news 1/2")));
        // Not consumed by the home screen, so the focus moves on to the new result.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    @Test
    public void backTwiceWithinThreeSecondsAsksToExit() {
        // A Back more than three seconds after the previous one counts as a first press again, so
        // no dialog shows.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertFalse(Host.visibleTexts(home).contains("Do you want to exit the app?"));

        // This press comes within three seconds of the previous one, so the dialog shows.
        home.onBackPressed();
        assertTrue(Host.visibleTexts(home).contains("Do you want to exit the app?"));
    }

    // Helpers.

    private void key(int keyCode) {
        // Both down and up are sent, as a real key press sends them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** A finger's tap on the middle of the view, sent to its window. */
    static void tap(View view) {
        // The location is relative to the window, matching events sent to the root view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Down and up share one down time. Up comes 50 ms later, short enough to count as a tap,
        // not a long press.
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void ok(View card) {
        // Focus goes first, so the OK key reaches this card.
        card.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private void openCategory(int position) {
        ((RecyclerView) home.findViewById(R.id.menuLayout)).getChildAt(position).performClick();
    }

    private void search(String text) {
        // Opens the search entry first. setQuery with submit true then sends the text as if
        // entered.
        home.findViewById(R.id.layout_search).performClick();
        ((SearchView) home.findViewById(R.id.searchView)).setQuery(text, true);
    }

    private Fragment fragment() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    private List<String> menuNames() {
        RecyclerView menu = home.findViewById(R.id.menuLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.categoryName)).getText().toString());
        }
        return names;
    }

    private Object menuIcon(int position) {
        RecyclerView menu = home.findViewById(R.id.menuLayout);
        return ((ImageView) menu.getChildAt(position).findViewById(R.id.img_home)).getDrawable();
    }

    /** Each row of the current ChannelFragment as "name n/N". */
    private List<String> rowTexts() {
        return rows(fragment() instanceof ChannelFragment, R.id.recycler_channels);
    }

    private List<String> movieRowTexts() {
        return rows(fragment() instanceof MoviesFragment, R.id.recycler_movie);
    }

    /**
     * Returns an empty list instead of throwing when another page is shown or its view is not
     * created yet, so pumpUntil conditions just keep waiting.
     */
    private List<String> rows(boolean shown, int listId) {
        List<String> rows = new ArrayList<>();
        if (!shown || fragment().getView() == null) {
            return rows;
        }
        // Only rows laid out as children are read, so rows scrolled out of view are not listed.
        RecyclerView list = fragment().getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_category)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_count)).getText());
        }
        return rows;
    }

    /** The shown card list of a ChannelFragment row. */
    private RecyclerView cards(int row) {
        // A row holds all three card lists and shows only one. This returns the visible one, or
        // null if none is visible.
        ViewGroup item = (ViewGroup) ((RecyclerView) home.findViewById(R.id.recycler_channels)).getChildAt(row);
        for (int id : new int[]{R.id.recycler_content, R.id.recycler_content_medium, R.id.recycler_content_large}) {
            RecyclerView cards = item.findViewById(id);
            if (cards.getVisibility() == View.VISIBLE) {
                return cards;
            }
        }
        return null;
    }

    private RecyclerView movieCards(int row) {
        return ((RecyclerView) home.findViewById(R.id.recycler_movie)).getChildAt(row).findViewById(R.id.recycler_item_movies);
    }

    /** How many receivers the app's LocalBroadcastManager holds for the action. */
    @SuppressWarnings("unchecked")
    private int receivers(String action) throws Exception {
        // LocalBroadcastManager keeps its registrations in a private map from action to receiver
        // list, read here by reflection.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> list = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(home))).get(action);
        // An action with no registrations has no entry, which counts as zero.
        return list == null ? 0 : list.size();
    }

    private List<String> details() {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.txt_title, R.id.txt_description, R.id.txt_rate_number}) {
            texts.add(((TextView) home.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    private boolean loading() {
        // True if any visible text starts with "Loading".
        for (String text : Host.visibleTexts(home)) {
            if (text.startsWith("Loading")) {
                return true;
            }
        }
        return false;
    }

    private static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        // Reads every href value. "&amp;" is turned back into "&", since links inside HTML
        // attributes are escaped.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    private static String find(List<String> links, String part) {
        for (String link : links) {
            if (link.contains(part)) {
                return link;
            }
        }
        // The failure message lists the links that were found.
        throw new AssertionError(part + " not in " + links);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A request as the app sends it, for the server state a job starts from. */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The API key is encrypted as the app sends it, then URL-encoded because it goes into
            // a form body.
            out.write(("api_key=" + URLEncoder.encode(AesCipher.encrypt(API.ENC_KEY, API.API_KEY).toString(), "UTF-8")
                    + "&device_id=linked-device-01&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // A seeding request that fails stops the test here rather than in a later check.
        assertEquals(200, c.getResponseCode());
    }
}
