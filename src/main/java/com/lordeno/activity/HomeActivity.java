/*
 * Runs a remote-control home screen with a side menu of categories per language, a content area
 * holding one swapped-in fragment, and key handling that moves focus between the two. Loading is a
 * chain of requests: languages fill the spinner, a chosen language fills the menu, and a
 * category's subcategories become row URLs fetched one by one into homeMap or moviesMap.
 * screenType comes from the server's screen value and picks both the fragment and the key rules,
 * while static WSIPTVApp flags share menu focus and row positions with the fragments.
 * checkBgAccess polls the device's status on a timer and can log out or leave this screen.
 */
package com.lordeno.activity;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.gson.Gson;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.adapters.CategoryAdapter;
import com.lordeno.adapters.SpinnerAdapter;
import com.lordeno.custom.ResetFixedGuideLineWithAnimation;
import com.lordeno.custom.ResetMarginWithAnimation;
import com.lordeno.custom.ResizeWithAnimation;
import com.lordeno.enums.Menu;
import com.lordeno.enums.Theme;
import com.lordeno.fragments.BlankFragment;
import com.lordeno.fragments.CatchupFragment;
import com.lordeno.fragments.ChannelFragment;
import com.lordeno.fragments.ClassicHomeFragment;
import com.lordeno.fragments.MoviesFragment;
import com.lordeno.interfaces.RecyclerTouchListener;
import com.lordeno.model.CategoryModel;
import com.lordeno.model.ChannelModel;
import com.lordeno.model.MovieModel;
import com.lordeno.model.Subcategory;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;
import com.lordeno.util.SharePrefUtil;
import com.lordeno.util.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, CategoryAdapter.MethodCaller {

    /**
     * Guideline that sets the side menu's width: showMenu moves it to 200 dp, hideMenu to 50 dp
     * and disappearMenu to 0 dp, each with an animation.
     */
    Guideline guidelineMenu;
    /**
     * Together with runBack, clears isPressedBack delayTimeToBack ms after a first back press,
     * which bounds the window in which a second press reaches Utils.showExitAlert. onDestroy sets
     * it to null, and the back-handler helpers check for that.
     */
    Handler handlerBack;
    Runnable runBack;
    /**
     * Loading overlay shared by every request here; showProgressWith shows it and stopProgress
     * dismisses it.
     */
    KProgressHUD progressHUD;
    /**
     * True between a first back press and either the second press or the timeout.
     */
    boolean isPressedBack;
    boolean isPressedHome;
    /**
     * Channel-rows page. The favourites, search and subcategory replies replace it with a new
     * instance whenever they rebuild the rows, so code must read this field each time rather than
     * keep an old reference.
     */
    ChannelFragment defaultHomeFragment;
    MoviesFragment moviesFragment;
    MoviesFragment tvShowsFragment;
    MoviesFragment tvSerialsFragment;
    MoviesFragment specialShowsFragment;
    CatchupFragment catchupFragment;
    ClassicHomeFragment classicHomeFragment;
    /**
     * layoutHome and layoutBlank are both found by R.id.layout_blank, so they refer to the same
     * view.
     */
    ConstraintLayout sideMenuLayer, layoutHome, layoutSearch, layoutCategory, layoutBlank, layoutCatchupWeb, layoutFavourite, layoutSettings;
    ImageView topLogo;
    String searchTitle;
    EditText searchbox;
    SearchView searchView;
    BlankFragment blankFragment;
    /**
     * view is the menu child focused at the latest key event and may be null. viewCategory keeps
     * the last non-null one, so left and back can put focus back on the category last used after
     * focus has left the menu.
     */
    View view, viewCategory;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * Kept so that the listener for the previous language's category list can be removed before a
     * new one is added.
     */
    RecyclerTouchListener menuTouchListener;
    androidx.leanback.widget.OnItemViewClickedListener listener;
    /**
     * urls and movieCategories are filled in step with categories by getSubCategoryContent. Index
     * i of each list describes the same row, and the content chains rely on that: they post to
     * urls.get(i) and name the row from categories or movieCategories at i.
     */
    ArrayList<String> urls, movieUrls, movieCategories;
    ArrayList<String> languages;
    /**
     * Parallel to languages. The spinner shows languages, and the selected position is looked up
     * here to get the id sent to the server.
     */
    List<String> langID = new ArrayList<>();
    /**
     * Polling timer for checkBgAccess. Each status reply cancels it and builds a new one, because
     * a cancelled Timer cannot take new tasks.
     */
    Timer t1;

    /**
     * Length in milliseconds of the double-press window for back. For example, presses 2000 ms
     * apart reach the exit alert, and presses 4000 ms apart do not.
     */
    long delayTimeToBack = 3000L;

    /**
     * platform is sent with the status and unlink requests; it stays "android" unless the UI-mode
     * or device checks in those methods change it. theme holds the stored theme name last shown.
     */
    String platform = "android", theme = "";

    /**
     * Built once when the activity is constructed. Its toString value is sent as api_key in every
     * request here, either in the body or inside each row's content URL.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);

    Spinner spinnerLanguage;
    SpinnerAdapter spinnerAdapter;
    /**
     * String form of the category position last loaded, e.g. "0" for the first category.
     */
    String menuPosition = "0";
    /**
     * Screen kind of the current page, as the server's screen value. "4" shows the catchup page,
     * "2" or "3" the movies page, and any other value the channel rows. It starts as "1", and
     * favourites and search set it back to "1".
     */
    String screenType = "1";
    String catchupCategoryID = "";
    Gson gson;
    /**
     * Rows keyed by name. LinkedHashMap keeps insertion order, so rows stay in the order the chain
     * fetched them. Both maps are only cleared and refilled after initData and never reassigned,
     * so every fragment factory call receives the same map object. A repeated row name overwrites
     * the earlier row.
     */
    LinkedHashMap<String, ArrayList<ChannelModel>> homeMap;
    LinkedHashMap<String, ArrayList<MovieModel>> moviesMap;
    ArrayList<Subcategory> categories = new ArrayList<>();
    List<CategoryModel> catList = new ArrayList<>();

    /**
     * The order of setup matters. The Timer must exist before checkBgAccess, because its reply
     * cancels t1. initData creates the maps and lists before initFragments passes them to the
     * fragment factories. checkCurrentTheme(true) then puts the home page on screen. The HUD shown
     * here stays up until one of the request callbacks dismisses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView();
        // Stored in the static API field before any request is built, because every request sends
        // device_id.
        API.DEVICE_ID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        this.progressHUD = new KProgressHUD(this);
        this.progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Lets the user dismiss the loading HUD with back while a request is pending.
        this.progressHUD.setCancellable(true);
        this.showProgressWith("Loading ...");
        recyclerView = findViewById(R.id.menuLayout);
        adapter = new CategoryAdapter(catList, this.getApplication(), null, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
        this.t1 = new Timer();
        this.checkBgAccess();
        initData();
        initMenuBar();
        initFragments();
        checkCurrentTheme(true);
        getData();
        Spinner spinner = findViewById(R.id.language);
        spinner.setVerticalScrollBarEnabled(false);
        recyclerView.requestFocus();
    }

    /**
     * On the first call selectHomeTheme always runs. Later calls, from onResume, re-read the
     * stored theme and reload the page only when it changed, e.g. after a switch from the default
     * to the classic theme in settings. An unchanged theme keeps the current page and focus.
     */
    private void checkCurrentTheme(boolean isInitCall) {
        if (!isInitCall) {
            String currentTheme;
            currentTheme = SharePrefUtil.getString(this,
                    "ThemeType",
                    Theme.DEFAULT.toString());
            boolean isSameTheme = this.theme.equals(currentTheme);
            this.theme = currentTheme;
            if (isSameTheme) {
                return;
            }
        }
        selectHomeTheme();
    }

    /**
     * Hides the menu fully, moving the guideline to 0 dp over 150 ms, whereas hideMenu only
     * narrows it to 50 dp. Both clear the shared menu-focus flag that key handling and the
     * fragments read.
     */
    private void disappearMenu() {
        WSIPTVApp.setIsMenuFocused(false);
        setGuildLineWithAnimation(guidelineMenu, 0, 150L);
    }

    /**
     * Returns the installed app's version code, or 0 if the package lookup throws. On API 28 and
     * above the long code is cast to int, which keeps its low 32 bits.
     */
    private int getCurrentLocalVersion() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = (int) getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the installed version name; the default "0" is kept only if the lookup throws.
     */
    private String getCurrentLocalVersionName() {
        String versionName = "0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (Build.VERSION.SDK_INT >= 28) {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void hideMenu() {
        WSIPTVApp.setIsMenuFocused(false);
        setGuildLineWithAnimation(guidelineMenu, 50, 100L);
    }

    /**
     * Starts the language request first; its reply comes later through the callback, after these
     * fields exist. Also reads the stored theme so checkCurrentTheme can compare against it later.
     * The back-timeout Handler is bound to the main looper, because onCreate runs on the main
     * thread.
     */
    private void initData() {
        languages = new ArrayList<>();
        getLanguageContent();
        urls = new ArrayList<>();
        categories = new ArrayList<>();
        movieUrls = new ArrayList<>();
        movieCategories = new ArrayList<>();
        gson = new Gson();
        homeMap = new LinkedHashMap<>();
        moviesMap = new LinkedHashMap<>();
        currentMenu = Menu.Home.toString();
        theme = SharePrefUtil.getString(this,
                "ThemeType",
                Theme.DEFAULT.toString());
        isPressedBack = false;
        isPressedHome = false;
        handlerBack = new Handler();
        runBack = new Runnable() {
            @Override
            public void run() {
                isPressedBack = false;
            }
        };
    }

    /**
     * Builds the fragments once. The channel and movies pages receive homeMap, moviesMap and the
     * categories list as it is now. Later replies assign a new list to categories, so the channel
     * page is rebuilt from them whenever the rows change.
     */
    private void initFragments() {
        classicHomeFragment = new ClassicHomeFragment();
        blankFragment = new BlankFragment();
        catchupFragment = new CatchupFragment();
        defaultHomeFragment = ChannelFragment.newInstance(homeMap, categories, "homeItemFocus");
        moviesFragment = MoviesFragment.newInstance(moviesMap, Menu.Movies.toString(), "MoviesItemFocus");
    }

    /**
     * Each menu entry gets this activity as its focus and click listener. onClick acts only on
     * favourite, search and settings, and onFocusChange only on language, settings, search and
     * favourite, so events from the other entries pass through both methods with no effect.
     */
    private void initMenuBar() {
        guidelineMenu = findViewById(R.id.guideline_menu);
        sideMenuLayer = findViewById(R.id.sideMenu);
        searchView = findViewById(R.id.searchView);
        layoutHome = findViewById(R.id.layout_blank);
        layoutCategory = findViewById(R.id.layout_category);
        layoutCatchupWeb = findViewById(R.id.layout_catchup_web);
        layoutBlank = findViewById(R.id.layout_blank);
        layoutSettings = findViewById(R.id.layout_settings);
        layoutSearch = findViewById(R.id.layout_search);
        layoutFavourite = findViewById(R.id.layout_favourite);
        layoutCatchupWeb.setOnFocusChangeListener(this);
        layoutBlank.setOnFocusChangeListener(this);
        layoutHome.setOnFocusChangeListener(this);
        layoutSettings.setOnFocusChangeListener(this);
        layoutSearch.setOnFocusChangeListener(this);
        layoutFavourite.setOnFocusChangeListener(this);
        layoutCatchupWeb.setOnClickListener(this);
        layoutBlank.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutSettings.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        layoutFavourite.setOnClickListener(this);
    }

    /**
     * A theme that is neither default nor classic leaves the page as it was, but focus and
     * currentMenu are still reset.
     */
    private void selectHomeTheme() {
        if (theme.equals(Theme.DEFAULT.toString())) {
            replacePageWith(defaultHomeFragment);
        } else if (theme.equals(Theme.CLASSIC.toString())) {
            replacePageWith(classicHomeFragment);
        }
        recyclerView.requestFocus();
        currentMenu = Menu.Home.toString();

        // Focus moves out of the menu only while the menu holds the focus
        if (screenType.equals("2") || screenType.equals("3")) {
            if (WSIPTVApp.isIsMenuFocused() && !layoutHome.isFocused()) {
                layoutHome.requestFocus();
            }
        } else if (screenType.equals("1")) {
            if (WSIPTVApp.isIsMenuFocused() && !layoutHome.isFocused()) {
                layoutHome.requestFocus();
            }
        } else if (screenType.equals("4")) {
            // On the catchup screen the flag is cleared here, and focus goes to the catchup
            // container instead of the menu's home entry.
            if (WSIPTVApp.isIsMenuFocused() && !layoutHome.isFocused()) {
                WSIPTVApp.setIsMenuFocused(false);
                layoutCatchupWeb.requestFocus();
            }
        } else {
            if (WSIPTVApp.isIsMenuFocused() && !layoutHome.isFocused()) {
                layoutHome.requestFocus();
            }
        }
    }

    /**
     * Converts dp to pixels for this screen and animates the guideline to that position over
     * duration ms. showMenu, hideMenu and disappearMenu all go through this method.
     */
    private void setGuildLineWithAnimation(Guideline guideline, int dp, long duration) {
        Animation animation = new ResetFixedGuideLineWithAnimation(guideline, Utils.dpToPixel(dp, this));
        animation.setDuration(duration);
        guideline.startAnimation(animation);
    }

    /**
     * Sets the view's start margin at once, with no animation. The view must sit in a
     * ConstraintLayout, or the cast throws ClassCastException.
     */
    private void setStartMarginWith(View view, int i) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMarginStart(Utils.dpToPixel(i, this));
        view.setLayoutParams(params);
    }

    /**
     * Animated form of setStartMarginWith: the dp value is converted to pixels, and the margin
     * moves there over duration ms.
     */
    private void setStartMarginWithAnimation(View view, int dp, long duration) {
        Animation animation = new ResetMarginWithAnimation(view, Utils.dpToPixel(dp, this));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Sets the view's width at once, in dp converted to pixels; the same ConstraintLayout cast
     * rule applies.
     */
    private void setViewWidth(View view, int i) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.width = Utils.dpToPixel(i, this);
        view.setLayoutParams(params);
    }

    /**
     * Animated form of setViewWidth, running over duration ms.
     */
    private void setViewWidthWithAnimation(View view, int dp, long duration) {
        Animation animation = new ResizeWithAnimation(view, Utils.dpToPixel(dp, this));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Widens the menu to 200 dp and marks it focused, so key handling treats the next right press
     * as leaving the menu.
     */
    private void showMenu() {
        WSIPTVApp.setIsMenuFocused(true);
        setGuildLineWithAnimation(guidelineMenu, 200, 150L);
    }

    /**
     * Sets the label and shows the HUD; the request callbacks pair it with stopProgress.
     */
    private void showProgressWith(String str) {
        this.progressHUD.setLabel(str);
        this.progressHUD.show();
    }

    /**
     * Removes any pending timeout first, so each call restarts the full window instead of queuing
     * a second runnable.
     */
    private void startBackHandler() {
        stopBackHandler();
        Handler handler = this.handlerBack;
        if (handler != null) {
            handler.postDelayed(this.runBack, this.delayTimeToBack);
        }
    }

    /**
     * Does nothing after onDestroy, which sets the handler to null.
     */
    private void stopBackHandler() {
        Handler handler = this.handlerBack;
        if (handler != null) {
            handler.removeCallbacks(this.runBack);
        }
    }

    /**
     * Does nothing when the HUD is not showing, so several callbacks can call it for one load.
     */
    private void stopProgress() {
        if (this.progressHUD != null && this.progressHUD.isShowing()) {
            this.progressHUD.dismiss();
        }
    }

    /**
     * Runs before the focused view sees a key. Down events steer focus between the menu and the
     * content. Returning true consumes the key, so neither the focused view nor the default focus
     * search acts on it; events not consumed go on to super at the end.
     */
    @Override
    @SuppressLint("SuspiciousIndentation")
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode;
        boolean isMenuFocused;
        // Read on every key event, so viewCategory tracks the menu item focused most recently.
        view = recyclerView.getFocusedChild();
        if (view != null) {
            viewCategory = recyclerView.getFocusedChild();
        }
        Log.v("null", String.valueOf(viewCategory));
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                // In the default theme, with focus in the content, the top row swallows up so
                // focus cannot leave the rows upward. For example, a current movie index of 0 on a
                // "2" or "3" screen consumes the key, and index 1 lets it through. The catchup
                // screen "4" and the other themes always pass the key on.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (theme.equals(Theme.DEFAULT.toString())) {
                        int currentTVChannelIndex = WSIPTVApp.getCurrentContentIndex();
                        int currentMovieIndex = WSIPTVApp.getCurrentMovieIndex();
                        if (screenType.equals("2") || screenType.equals("3")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentMovieIndex == 0) {
                                    return true;
                                }
                            }
                        } else if (screenType.equals("1")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentTVChannelIndex == 0) {
                                    return true;
                                }
                            }
                        } else if (!screenType.equals("4")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentTVChannelIndex == 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                // The same guard for the bottom row: with 5 rows in the map, index 4 consumes the
                // key. With an empty map the bound is -1, so no index matches and the key passes.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (theme.equals(Theme.DEFAULT.toString())) {
                        int currentTVChannelIndex = WSIPTVApp.getCurrentContentIndex();
                        int currentMovieIndex = WSIPTVApp.getCurrentMovieIndex();
                        if (screenType.equals("2") || screenType.equals("3")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentMovieIndex == moviesMap.size() - 1) {
                                    return true;
                                }
                            }
                        } else if (screenType.equals("1")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentTVChannelIndex == homeMap.size() - 1) {
                                    return true;
                                }
                            }
                        } else if (!screenType.equals("4")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (!isMenuFocused) {
                                if (currentTVChannelIndex == homeMap.size() - 1) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                // At the first item of a row, left opens the menu and returns focus to the last
                // category; if no category has held focus yet, the key is only consumed. On the
                // catchup screen the key is always consumed: focus goes to the container and an
                // open menu narrows. In the classic theme, left from a channel narrows the menu,
                // calls expandContent and the key still goes on.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (theme.equals(Theme.DEFAULT.toString())) {
                        if (screenType.equals("2") || screenType.equals("3")) {
                            int currentFocusedIndex = WSIPTVApp.getFocusedMovieIndex();
                            if (currentFocusedIndex == 0) {
                                layoutHome.requestFocus();
                                Spinner spinnerWays = (Spinner) findViewById(R.id.language);
                                spinnerWays.setVerticalScrollBarEnabled(false);
                                if (viewCategory != null) {
                                    showMenu();
                                    recyclerView.requestFocus();
                                    viewCategory.requestFocus();
                                }
                                return true;
                            }
                        } else if (screenType.equals("4")) {
                            layoutCatchupWeb.requestFocus();
                            if (WSIPTVApp.isIsMenuFocused()) {
                                hideMenu();
                            }
                            return true;

                        } else {
                            int currentFocusedIndex = WSIPTVApp.getFocusedIndex();
                            if (currentFocusedIndex == 0) {
                                Spinner spinnerWays = (Spinner) findViewById(R.id.language);
                                spinnerWays.setVerticalScrollBarEnabled(false);
                                if (viewCategory != null) {
                                    showMenu();
                                    recyclerView.requestFocus();
                                    viewCategory.requestFocus();
                                }
                                return true;
                            }
                        }
                    } else if (theme.equals(Theme.CLASSIC.toString())) {
                        if (classicHomeFragment.isChannelFocused) {
                            hideMenu();
                            classicHomeFragment.expandContent();
                        }
                    }
                    break;
                // From the open menu, right narrows it and calls setFirstItemFocus on the page; at
                // the last item the key is consumed through doNothing. For "1" and "2"/"3" screens
                // the menu flag is checked first, and for other screens apart from catchup the
                // last-item flag is checked first. On the catchup screen the key is not consumed,
                // so super moves focus on from the container.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (theme.equals(Theme.DEFAULT.toString())) {
                        if (screenType.equals("2") || screenType.equals("3")) {
                            if (WSIPTVApp.isIsMenuFocused()) {
                                hideMenu();
                                moviesFragment.setFirstItemFocus();
                                return true;
                            } else if (WSIPTVApp.isIsLastMovie()) {
                                moviesFragment.doNothing();
                                return true;
                            }
                        } else if (screenType.equals("1")) {
                            isMenuFocused = WSIPTVApp.isIsMenuFocused();
                            if (isMenuFocused) {
                                hideMenu();
                                defaultHomeFragment.setFirstItemFocus();
                                return true;
                            } else if (WSIPTVApp.isIsLastContent()) {
                                defaultHomeFragment.doNothing();
                                return true;
                            }
                        } else if (screenType.equals("4")) {
                            layoutCatchupWeb.requestFocus();
                            if (WSIPTVApp.isIsMenuFocused()) {
                                hideMenu();
                            }
                        } else {
                            if (WSIPTVApp.isIsLastContent()) {
                                return true;
                            } else if (WSIPTVApp.isIsMenuFocused()) {
                                hideMenu();
                                defaultHomeFragment.setFirstItemFocus();
                                return true;
                            }
                        }
                    } else if (theme.equals(Theme.CLASSIC.toString())) {
                        if (WSIPTVApp.isIsMenuFocused()) {
                            hideMenu();
                            return true;
                        } else {
                            if (classicHomeFragment.isGroupFocused) {
                                disappearMenu();
                            }
                            classicHomeFragment.checkGotoEPG();
                        }
                    } else if (theme.equals(Theme.EPG.toString())) {
                        if (WSIPTVApp.isIsMenuFocused()) {
                            hideMenu();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    Log.v("spinner", String.valueOf(view));
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    Log.v("view", String.valueOf(view));
                    break;
                // The Menu key opens the language spinner. On the classic home page it first
                // shrinks the content to make room. Until the languages have loaded there is no
                // spinner yet, and the key does nothing.
                case KeyEvent.KEYCODE_MENU:
                    if (spinnerLanguage == null) {
                        break;
                    }
                    spinnerLanguage.requestFocus();
                    spinnerLanguage.performClick();
                    if (currentMenu.equals(Menu.Home.toString())) {
                        if (theme.equals(Theme.CLASSIC.toString())) {
                            classicHomeFragment.shrinkContent();
                        }
                    }
                    break;
            }
        }
        // On key-up, lifting left on the catchup screen puts focus back on the container after the
        // down event's focus change; the other key-ups only log.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            keyCode = keyEvent.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            Log.v("view", String.valueOf(view));
                            break;
                    }
                } else {
                    keyCode = keyEvent.getKeyCode();
                    isMenuFocused = WSIPTVApp.isIsMenuFocused();
                    if (screenType.equals("4")) {
                        keyCode = keyEvent.getKeyCode();
                        layoutCatchupWeb.requestFocus();
                    }
                }
            } else {
                if (view == null) {
                    if (screenType.equals("4")) {
                    }
                }
            }
        }
        // Every event not consumed above, down or up, reaches the default dispatch.
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Two-press exit. The first press hides the search box, opens the menu, returns focus to the
     * last category and starts the 3000 ms window; a second press inside that window calls
     * Utils.showExitAlert. super is never called, so back never closes this screen directly.
     * Presses at 0 and 2000 ms reach the alert; with presses at 0 and 4000 ms, runBack has already
     * cleared the flag, so the second press counts as a first.
     */
    @Override
    public void onBackPressed() {
        if (this.isPressedBack) {
            stopBackHandler();
            Utils.showExitAlert(this);
            this.isPressedBack = false;
            return;
        }
        this.isPressedBack = true;
        searchView.setVisibility(View.GONE);
        startBackHandler();
        showMenu();
        Spinner spinnerWays = (Spinner) findViewById(R.id.language);
        spinnerWays.setVerticalScrollBarEnabled(false);
        showMenu();
        if (viewCategory != null) {
            showMenu();
            recyclerView.requestFocus();
            viewCategory.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three menu entries that have actions; any other click falls through the
        // switch.
        switch (v.getId()) {
            case R.id.layout_favourite:
                // The request runs in the background, so the page shown here is the current
                // channel page. The reply later replaces it with a new page that holds the
                // favourites row.
                showProgressWith("Loading ... ");
                getFavourite();
                replacePageWith(defaultHomeFragment);
                layoutHome.requestFocus();
                break;
            case R.id.layout_search:
                // Empties the rows before a search. The lists are replaced with new ones, and both
                // maps are cleared in place, so pages built on those maps lose their rows too.
                hideMenu();
                this.urls = new ArrayList<>();
                this.categories = new ArrayList<>();
                this.movieCategories = new ArrayList<>();
                urls.clear();
                categories.clear();
                movieCategories.clear();
                homeMap.clear();
                moviesMap.clear();
                // On a classic home page the channel page has no view yet, and nothing to clear.
                if (defaultHomeFragment.getView() != null) {
                    defaultHomeFragment.refreshContentData();
                }
                searchView.setQuery("", false); // clear whatever previously searched
                searchView.setIconified(false);
                searchView.setVisibility(View.VISIBLE);
                replacePageWith(defaultHomeFragment);
                layoutHome.requestFocus();
                // Each click on the search entry sets a new listener, replacing the previous one.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.e("onQueryTextChange", newText);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.e("onQueryTextSubmit", query);
                        String q = query.trim();
                        if (q.length() < 3) {
                            String toastMessage = "Minimum 3 Characters is required to search";
                            Toast.makeText(HomeActivity.this, toastMessage, Toast.LENGTH_LONG).show();
                        } else {
                            showProgressWith("Loading ... ");
                            getSearch(q, "submit");
                            replacePageWith(defaultHomeFragment);
                            searchView.setVisibility(View.GONE);
                            layoutHome.requestFocus();

                        }
                        return false;
                    }
                });
                break;
            case R.id.layout_settings:
                // Passes both language lists in the same order, so settings can map a name to its
                // id. The cast holds because langID is created as an ArrayList. onResume picks up
                // any theme chosen there on return.
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putStringArrayListExtra("LANGUAGES", languages);
                intent.putStringArrayListExtra("LANGUAGES_ID", (ArrayList<String>) langID);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Asks the server to release this device. When the reply's status is "1" or "0", it calls
     * SharePrefUtil.setLogout and closes every activity in the task; any other status changes
     * nothing. An empty reply throws on getJSONObject(0) and is only logged.
     */
    public void unlinkDevice() {
        // Platform detection: TV UI mode gives "android_tv", and the model or system-feature check
        // then replaces that with the other TV value. String.matches needs the whole model string
        // to match, so only that exact model name passes the first check.
        String deviceModel = Build.MODEL;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            platform = "android_tv";
        }
        if (deviceModel.matches("AFTN") || this.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform = "fire_tv";
        }

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.DEACTIVATE_DEVICE);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("platform", platform);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        response.toString();
                        try {
                            JSONObject jsonObject;
                            List<CategoryModel> categories = new ArrayList<>();

                            jsonObject = response.getJSONObject(0);

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equals("1")) {
                                SharePrefUtil.setLogout(HomeActivity.this);
                                finishAffinity();
                            } else if (status.equals("0")) {
                                SharePrefUtil.setLogout(HomeActivity.this);
                                finishAffinity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reports this device, user and app version to the status endpoint and acts on the reply.
     * Every field is read before the timer is touched, so a reply missing a field, or with a
     * non-numeric enableDebug or interval, throws into the catch and leaves t1 as it was. The
     * timer task calls this method again on the Timer's own thread at each period.
     */
    public void checkBgAccess() {
        String deviceModel = Build.MODEL;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            platform = "android_tv";
        }
        if (deviceModel.matches("AFTN") || this.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform = "fire_tv";
        }

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.CHECK_STATUS);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("platform", platform);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("app_version", String.valueOf(getCurrentLocalVersion()));
        builder.addBodyParameter("app_version_name", String.valueOf(getCurrentLocalVersionName()));
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        response.toString();
                        try {
                            JSONObject jsonObject;
                            List<CategoryModel> categories = new ArrayList<>();

                            jsonObject = response.getJSONObject(0);

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            String interval = jsonObject.getString("interval");
                            API.APP_DEBUG_MODE = Integer.parseInt(jsonObject.getString("enableDebug"));
                            String userEmail = jsonObject.getString("userEmail");
                            String userName = jsonObject.getString("userName");
                            String userId = jsonObject.getString("userId");
                            String userLoginType = jsonObject.getString("loginType");
                            // Stored login type, read with "0" for both defaults.
                            String currentLoginType = SharePrefUtil.getLoginType(HomeActivity.this, "0", "0");

                            API.USER_NAME = userName;
                            // The device is unlinked when its stored login type is "1" and the
                            // server now reports "0", but only if the second stored lookup, read
                            // with empty defaults, comes back empty.
                            if (currentLoginType.equals("1") && userLoginType.equals("0")) {
                                String logoutToggleValue = SharePrefUtil.getLoginType(HomeActivity.this, "", "");
                                if (logoutToggleValue.equals("")) {
                                    unlinkDevice();
                                }
                            }
                            // The server sets the polling interval in minutes. The timer is
                            // rebuilt on every check, because a cancelled Timer cannot be
                            // scheduled again; e.g. an interval of 5 gives a 300000 ms delay and
                            // period. A reply that arrives after onDestroy builds none, so the
                            // polling ends with the screen.
                            API.CHECK_INTERVAL = Integer.parseInt(interval);
                            t1.cancel();
                            t1.purge();
                            if (!isDestroyed()) {
                                t1 = new Timer();
                                // The period is int arithmetic on the unboxed Integer. Above 35791
                                // minutes the product overflows to a negative number, and a zero
                                // or negative value makes Timer.schedule throw
                                // IllegalArgumentException. The catch below logs it, leaving the
                                // new timer with no task.
                                t1.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        API.CHECK_INTERVAL.toString();
                                        checkBgAccess();
                                    }
                                }, API.CHECK_INTERVAL * 60 * 1000, API.CHECK_INTERVAL * 60 * 1000);
                            }

                            // Status "1" keeps this screen. "2" opens InformationScreen with the
                            // user's name, email and the server message, and its flags start a
                            // fresh task so back cannot return here. "0" calls
                            // SharePrefUtil.setLogout and closes the task, and any other value
                            // changes nothing.
                            if (status.equals("1")) {
                                response.toString();
                            } else {
                                if (status.equals("2")) {
                                    Intent informationActivity = new Intent(HomeActivity.this, InformationScreen.class);
                                    informationActivity.putExtra(
                                            "msg",
                                            "Username : " + userName + "\nUser Email : " + userEmail + "\n" + message
                                    );
                                    informationActivity.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    );
                                    startActivity(informationActivity);
                                    finish();
                                } else if (status.equals("0")) {
                                    SharePrefUtil.setLogout(HomeActivity.this);
                                    finishAffinity();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sets the back handler to null so the helpers skip it, and cancels the polling timer. A
     * status reply that arrives later sees isDestroyed() and builds no new timer.
     */
    @Override
    public void onDestroy() {
        handlerBack = null;
        t1.cancel();
        t1.purge();
        super.onDestroy();
    }

    /**
     * Only the language spinner and the settings, search and favourite entries react, and only
     * when they gain focus. Both last-item flags are cleared so a right press is not swallowed as
     * if at the end of a row. The menu then opens unless it is already marked open.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if ((id != R.id.language && id != R.id.layout_settings && id != R.id.layout_search
                && id != R.id.layout_favourite)) {
            return;
        }
        if (!hasFocus) {
            return;
        }
        WSIPTVApp.setIsLastContent(false);
        WSIPTVApp.setIsLastMovie(false);
        if (WSIPTVApp.isIsMenuFocused()) {
            return;
        }
        showMenu();
    }

    /**
     * Runs on first start as well as after settings. On first start, theme already equals the
     * stored value, so checkCurrentTheme keeps the page onCreate showed.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkCurrentTheme(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Name of the page the menu last switched to; the Menu key calls shrinkContent on the classic
     * page only while this is Home.
     */
    String currentMenu = "";


    /**
     * Loads one language's categories into the side menu, replacing the adapter created in
     * onCreate. The first category loads at once, so a language switch always shows that
     * language's first category. An empty reply builds an empty menu and starts no subcategory
     * request.
     */
    private void getCategoryContent(String languageId) {

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.CATEGORY_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("language_id", languageId);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) return;
                        try {
                            JSONObject jsonObject;
                            // This local list shadows the subcategory field of the same name. The
                            // click listeners below capture it, so a position is looked up among
                            // the categories of the language being shown.
                            List<CategoryModel> categories = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                jsonObject = response.getJSONObject(i);
                                String category = jsonObject.getString("name");
                                String id = jsonObject.getString("id");
                                String icon = jsonObject.getString("icon");
                                String screen = jsonObject.getString("screen");
                                String language_id = jsonObject.getString("language_id");
                                categories.add(new CategoryModel(category, id, icon, screen, language_id));
                                // getSubCategoryContent sets screenType itself before its request,
                                // so the assignment after it writes the same value.
                                if (i == 0) {
                                    getSubCategoryContent(i + "", id, screen, language_id);
                                    screenType = screen;
                                }
                            }
                            catList = categories;
                            recyclerView = (RecyclerView) findViewById(R.id.menuLayout);
                            // The activity is passed as the adapter's MethodCaller, which
                            // getSubCategoryContent implements.
                            adapter = new CategoryAdapter(catList, HomeActivity.this.getApplication() , null,HomeActivity.this);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                            // The touch listener is replaced each time categories load for a
                            // language, so a tap maps to the list of the language now shown.
                            recyclerView.removeOnItemTouchListener(menuTouchListener);
                            recyclerView.addOnItemTouchListener(menuTouchListener = new RecyclerTouchListener(HomeActivity.this.getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    // Click and long click behave the same: they load the tapped
                                    // category's rows, scroll it into view and focus it. position
                                    // must be inside the captured list.
                                    getSubCategoryContent(position + "", categories.get(position).id, categories.get(position).screen, categories.get(position).language_id);
                                    recyclerView.scrollToPosition(position);
                                    view.requestFocus();
                                }
                                @Override
                                public void onLongClick(View view, int position) {
                                    getSubCategoryContent(position + "", categories.get(position).id, categories.get(position).screen, categories.get(position).language_id);
                                    recyclerView.scrollToPosition(position);
                                    view.requestFocus();
                                }
                            }));
                            // Opens the menu with focus on it once the categories are in place.
                            showMenu();
                            recyclerView.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }
                });
    }


    /**
     * Fetches language names and ids, appends them in parallel and attaches a fresh adapter to the
     * spinner. Selecting a language starts the category load; because a Spinner reports its
     * initial selection, the first language's categories load without user input.
     */
    private void getLanguageContent() {

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.LANGUAGE_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("user_language", API.USER_LANGUAGE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) return;
                        try {
                            JSONObject jsonObject;
                            for (int i = 0; i < response.length(); i++) {
                                jsonObject = response.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                String id = jsonObject.getString("id");
                                languages.add(name);
                                langID.add(id);
                            }
                            spinnerLanguage = ((Spinner) HomeActivity.this.findViewById(R.id.language));
                            spinnerAdapter = new SpinnerAdapter(HomeActivity.this, HomeActivity.this.languages);
                            spinnerLanguage.setAdapter(spinnerAdapter);
                            spinnerLanguage.setOnFocusChangeListener(HomeActivity.this);
                            spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // The position follows the adapter's order, which matches
                                    // langID, so it indexes langID directly.
                                    String idVal = langID.get(position);
                                    getCategoryContent(idVal);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }
                });
    }

    /**
     * Schedules a status check every CHECK_INTERVAL minutes on the current t1. t1 must not have
     * been cancelled, since a cancelled Timer throws IllegalStateException on schedule.
     */
    public void startAccessTimer() {

        t1.schedule(new TimerTask() {
            @Override
            public void run() {
                API.CHECK_INTERVAL.toString();
                checkBgAccess();
            }
        }, API.CHECK_INTERVAL * 60 * 1000, API.CHECK_INTERVAL * 60 * 1000);
    }

    /**
     * Shows favourites as a single channel row. screenType becomes "1" at once, so the key rules
     * for channel rows apply even before the reply arrives. An empty reply array gives an empty
     * favourites row.
     */
    public void getFavourite() {

        screenType = "1";
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.FAVOURITE_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {

                        response.toString();
                        try {
                            ArrayList<ChannelModel> list = new ArrayList<>();
                            urls = new ArrayList<>();
                            categories = new ArrayList<>();
                            movieCategories = new ArrayList<>();
                            urls.clear();
                            categories.clear();
                            movieCategories.clear();
                            homeMap.clear();
                            moviesMap.clear();
                            // Calls refreshContentData on the current page after the maps are
                            // cleared, before the new page replaces it.
                            defaultHomeFragment.refreshContentData();
                            // The row gets its own entry in categories and a fragment built on
                            // them, as a category's rows do; the kept fragment holds the list of
                            // the category shown before.
                            categories.add(new Subcategory("FAVORITES", "1"));
                            defaultHomeFragment = ChannelFragment.newInstance(homeMap, categories, "homeItemFocus");
                            // Gson parses the whole reply into channel models; the TypeToken
                            // carries the generic list type that a plain class literal would lose.
                            ArrayList<ChannelModel> homeChannels = (ArrayList<ChannelModel>) gson.fromJson(response.toString(), new com.google.gson.reflect.TypeToken<ArrayList<ChannelModel>>() {
                            }.getType());
                            homeMap.put("FAVORITES", homeChannels);
                            replacePageWith(defaultHomeFragment);
                            stopProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }

                });
    }

    /**
     * Runs a search and shows its results as one channel row titled with the keyword. The keyword
     * is kept in searchTitle and read again when the reply arrives, where it names both the row
     * entry and its map key; e.g. "news" gives the row "Search Result for news". type is sent as
     * search_type, and the search box passes "submit".
     */
    public void getSearch(String keyword, String type) {

        screenType = "1";
        searchTitle = keyword;
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.SEARCH_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("search_keyword", keyword);
        builder.addBodyParameter("search_type", type);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {

                        response.toString();
                        try {
                            ArrayList<ChannelModel> list = new ArrayList<>();
                            urls = new ArrayList<>();
                            categories = new ArrayList<>();
                            movieCategories = new ArrayList<>();
                            urls.clear();
                            categories.clear();
                            movieCategories.clear();
                            homeMap.clear();
                            moviesMap.clear();
                            defaultHomeFragment.refreshContentData();
                            categories.add(new Subcategory("Search Result for " + searchTitle, "1"));
                            defaultHomeFragment = ChannelFragment.newInstance(homeMap, categories, "homeItemFocus");
                            ArrayList<ChannelModel> homeChannels = (ArrayList<ChannelModel>) gson.fromJson(response.toString(), new com.google.gson.reflect.TypeToken<ArrayList<ChannelModel>>() {
                            }.getType());
                            homeMap.put("Search Result for " + searchTitle, homeChannels);
                            replacePageWith(defaultHomeFragment);
                            stopProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }

                });
    }

    /**
     * Loads a category's subcategories and shows them. screenType and menuPosition change before
     * the request, so key handling follows the new screen at once. Each subcategory becomes one
     * row, and its content URL, a Subcategory with its size, and its name go to the same index in
     * urls, categories and movieCategories.
     */
    @Override
    public void getSubCategoryContent(String position, String category_id, String screenCat, String language_id) {

        menuPosition = position;
        screenType = screenCat;
        showProgressWith("Loading ... ");

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.SUB_CATEGORY_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("category_id", category_id);
        builder.addBodyParameter("language_id", language_id);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) return;
                        try {
                            ArrayList<ChannelModel> list = new ArrayList<>();
                            urls = new ArrayList<>();
                            categories = new ArrayList<>();
                            movieCategories = new ArrayList<>();
                            urls.clear();
                            categories.clear();
                            movieCategories.clear();
                            homeMap.clear();
                            moviesMap.clear();
                            // The rows of the page being shown are emptied before the new rows
                            // load.
                            defaultHomeFragment.refreshContentData();
                            JSONObject jsonObject;
                            for (int i = 0; i < response.length(); i++) {
                                jsonObject = response.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                String id = jsonObject.getString("id");
                                String size = jsonObject.getString("size");
                                String screen = jsonObject.getString("screen");
                                String reference_id = jsonObject.getString("reference_id");
                                String domainID = API.DOMAIN_ID;
                                String encryptedKeyToString = encryptedKey.toString();
                                String domainId = API.DOMAIN_ID;
                                String contentDomainId = API.DOMAIN_ID;
                                String urlDomainId = API.DOMAIN_ID;
                                // The row's content URL carries every request value in its query
                                // string, including this category's language, so the content
                                // chains post to it without adding a body.
                                String url = API.CONTENT_URL + "?api_key=" + encryptedKey.toString() + "&sub_category_id=" + id + "&reference_id=" + reference_id + "&device_id=" + API.DEVICE_ID + "&domain_id=" + API.DOMAIN_ID + "&user_since=" + API.USER_SINCE + "&language_id=" + language_id;
                                urls.add(url);
                                categories.add(new Subcategory(name, size));
                                movieCategories.add(name);

                            }
                            // With rows, "4" narrows the menu and shows a catchup page for the
                            // category. "2" or "3" starts the movie chain at row 0 and shows the
                            // movies page, and any other value builds a new channel page and
                            // starts the channel chain. The chains dismiss the HUD themselves.
                            // With no rows, an empty channel page is shown.
                            if (response.length() != 0) {
                                if (screenCat.equals("4")) {
                                    stopProgress();
                                    hideMenu();
                                    catchupFragment = CatchupFragment.newInstance(category_id);
                                    replacePageWith(catchupFragment);
                                    layoutCatchupWeb.requestFocus();
                                } else if (screenCat.equals("3") || screenCat.equals("2")) {
                                    getTVSerialsContentWith(0);
                                    replacePageWith(moviesFragment);
                                    layoutHome.requestFocus();
                                } else {
                                    // Built before the chain starts, because the chain's last step
                                    // calls refreshContentData on whatever defaultHomeFragment is
                                    // at that moment.
                                    defaultHomeFragment = ChannelFragment.newInstance(homeMap, categories, "homeItemFocus");
                                    getHomeChannelContentWith(0);
                                    replacePageWith(defaultHomeFragment);
                                    layoutHome.requestFocus();
                                }
                            } else {
                                defaultHomeFragment = ChannelFragment.newInstance(homeMap, categories, "homeItemFocus");
                                replacePageWith(defaultHomeFragment);
                                layoutHome.requestFocus();
                                stopProgress();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }
                });
    }


    /**
     * Fetches one row's channels, stores them under that row's name, then calls itself for the
     * next index. The page is refreshed and the HUD dismissed only after the last row; with 3 rows
     * the requests run 0, 1, 2 in turn, so homeMap's order matches the rows. A failed request or
     * parse stops the chain, leaving earlier rows in the map. index must be a valid position in
     * both urls and categories.
     */
    public void getHomeChannelContentWith(int index) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(urls.get(index));
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) return;
                        try {
                            Subcategory subcategory = categories.get(index);
                            ArrayList<ChannelModel> homeChannels = (ArrayList<ChannelModel>) gson.fromJson(response.toString(), new com.google.gson.reflect.TypeToken<ArrayList<ChannelModel>>() {
                            }.getType());
                            String categoryName = subcategory.getName();
                            homeMap.put(categoryName, homeChannels);
                            if (index == categories.size() - 1) {
                                defaultHomeFragment.refreshContentData();
                                stopProgress();
                            } else {
                                getHomeChannelContentWith(index + 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }
                });
    }


    /**
     * Movie form of the chain: rows are parsed as MovieModel lists, named from movieCategories and
     * stored in moviesMap, and refreshMovieData runs after the last row.
     */
    private void getTVSerialsContentWith(int index) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(urls.get(index));
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        stopProgress();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) return;
                        try {
                            ArrayList<MovieModel> tvSerials = (ArrayList<MovieModel>) gson.fromJson(response.toString(), new com.google.gson.reflect.TypeToken<ArrayList<MovieModel>>() {
                            }.getType());
                            String categoryName = movieCategories.get(index);
                            moviesMap.put(categoryName, tvSerials);
                            if (index == movieCategories.size() - 1) {
                                moviesFragment.refreshMovieData();
                                stopProgress();
                            } else {
                                getTVSerialsContentWith(index + 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopProgress();
                        }
                    }
                });
    }


    /**
     * Replaces whatever fragment the container holds. commit() schedules the transaction, so the
     * new fragment's view does not exist yet when this returns. Committing after the activity has
     * saved its state throws IllegalStateException, which the request callbacks catch and log.
     */
    private void replacePageWith(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.getClass();
        fragmentManager.beginTransaction().replace(R.id.fragment_container_view, fragment).commit();
    }


    /**
     * First-press half of onBackPressed. It sets the back flag, starts the 3000 ms window and
     * opens the menu with focus on the category list, but leaves the search box and the last
     * category's focus as they are. A back press that reaches onBackPressed inside the window then
     * calls Utils.showExitAlert. Always returns true.
     */
    public boolean webviewBack() {
        this.isPressedBack = true;
        startBackHandler();
        showMenu();
        Spinner spinnerWays = (Spinner) findViewById(R.id.language);
        spinnerWays.setVerticalScrollBarEnabled(false);
        showMenu();
        recyclerView.requestFocus();

        return true;

    }


    private void getData() {
    }
}
