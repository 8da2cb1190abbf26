/*
 * Drives the settings screen as it is reached from a running HomeActivity, against a server
 * started per test. The tests cover profile and version texts, theme and language choice, content
 * refresh, update checks with APK download and signer check, logout and exit. One HomeActivity is
 * built on first use and kept in fields. openSettingsFromHome clicks its settings entry and stops
 * it, and returnToHome resumes it, so a test that visits settings more than once must pair each
 * open with a return. Login, language and the update flags live in preferences or statics and are
 * set in setUp before any screen is built.
 */
package com.lordeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.fragments.ChannelFragment;
import com.lordeno.fragments.ClassicHomeFragment;
import com.lordeno.util.API;
import com.lordeno.util.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.host.Host;
import standin.server.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private IptvServer server;
    /**
     * These stay null until openSettingsFromHome builds the home screen, or until a test assigns
     * home directly for a given start theme.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = IptvServer.start();
        Host.installProviders();
        Host.setDeviceId("linked-device-01");
        // What SplashActivity leaves behind for anna's linked device before it starts the home screen.
        API.USER_LANGUAGE = "1";
        // The user name starts empty, and openSettingsFromHome waits until the home screen has
        // filled it from the server.
        API.USER_SINCE = "2021-03-14";
        API.USER_NAME = "";
        // The update flags are statics on the application class, reset so that a postponed update
        // from one test does not show in the next.
        WSIPTVApp.setIsRequireUpdate(false);
        WSIPTVApp.setUpDateVersion(null);
        // A login is saved in preferences, and ThemeType is not written, so a test can read it
        // back with a fallback.
        SharePrefUtil.setLogin(Host.app(), "anna", "anna@example.com", "101", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsFromHomeShowsUserAndVersionAndPostponedUpdate() {
        SettingsActivity settings = openSettingsFromHome();
        Host.pump(300);
        assertTrue(Host.visibleTexts(settings).contains("Username : anna"));
        assertTrue(Host.visibleTexts(settings).contains("Current Version : 3.1.0"));
        // With no postponed update, the new-version row stays hidden.
        assertFalse(settings.findViewById(R.id.txt_new_version).isShown());
        // The spinner's own first selection is not a language change.
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        returnToHome();
        // A postponed update set on the application before settings is reopened is what the
        // new-version row then shows.
        WSIPTVApp.setIsRequireUpdate(true);
        WSIPTVApp.setUpDateVersion("3.2.0");
        settings = openSettingsFromHome();
        assertTrue(Host.visibleTexts(settings).contains("New version : 3.2.0"));
    }

    @Test
    public void themeChoiceIsConfirmedSavedAndAppliedOnReturn() {
        SettingsActivity settings = openSettingsFromHome();
        // A theme choice first asks for confirmation. OK stores it under ThemeType and finishes
        // settings.
        settings.findViewById(R.id.radioButton_classic).performClick();
        assertTrue(Host.visibleTexts(settings).contains("Do you want to use Classic theme?"));
        pressDialogButton(R.id.btn_ok);
        assertEquals("Classic", SharePrefUtil.getString(Host.app(), "ThemeType", ""));
        assertTrue(settings.isFinishing());
        returnToHome();
        // On return the home screen has switched to the classic fragment, whose two lists and
        // preview player are loaded from the server's content.
        ClassicHomeFragment classic = (ClassicHomeFragment) page();
        assertEquals(12, ((RecyclerView) classic.getView().findViewById(R.id.recycler_channel_list)).getAdapter().getItemCount());
        assertEquals(20, ((RecyclerView) classic.getView().findViewById(R.id.recycler_channel)).getAdapter().getItemCount());
        assertEquals("https://live.example/demo/playlist.m3u8", ((PlayerView) classic.getView().findViewById(R.id.live_tv_player)).getPlayer()
                .getCurrentMediaItem().localConfiguration.uri.toString());

        // EPG is saved, but the home screen has no EPG page and keeps the one it shows.
        openSettingsFromHome().findViewById(R.id.radioButton_epg).performClick();
        pressDialogButton(R.id.btn_ok);
        returnToHome();
        assertEquals("EPG", SharePrefUtil.getString(Host.app(), "ThemeType", ""));
        assertTrue(page() instanceof ClassicHomeFragment);

        // The default theme brings back the channel fragment, and its Sports category shows again.
        openSettingsFromHome().findViewById(R.id.radioButton_default).performClick();
        pressDialogButton(R.id.btn_ok);
        returnToHome();
        assertTrue(page() instanceof ChannelFragment);
        assertTrue(Host.visibleTexts(home).contains("Sports"));
    }

    @Test
    public void searchOpensOnAHomeStartedInTheClassicTheme() {
        // The theme is saved before the home screen is built, so it starts in Classic. home is
        // assigned here so that page() works without openSettingsFromHome.
        SharePrefUtil.saveString(Host.app(), "ThemeType", "Classic");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pumpUntil(() -> Host.visibleTexts(home).contains("Sports"));
        assertTrue(page() instanceof ClassicHomeFragment);
        // Search replaces the classic page with the channel fragment.
        home.findViewById(R.id.layout_search).performClick();
        Host.pump(100);
        assertTrue(page() instanceof ChannelFragment);
    }

    @Test
    public void cancellingThemeKeepsSavedThemeAndReturns() {
        SettingsActivity settings = openSettingsFromHome();
        settings.findViewById(R.id.radioButton_classic).performClick();
        pressDialogButton(R.id.btn_cancel);
        // Cancel leaves ThemeType unwritten, so the fallback comes back, and the radio group
        // returns to Default.
        assertEquals("none", SharePrefUtil.getString(Host.app(), "ThemeType", "none"));
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton_default)).isChecked());
        assertTrue(settings.isFinishing());
        returnToHome();
        assertTrue(page() instanceof ChannelFragment);
    }

    @Test
    public void defaultLanguageReloadsHomeInThatLanguage() {
        SettingsActivity settings = openSettingsFromHome();
        ((Spinner) settings.findViewById(R.id.default_language)).setSelection(1);
        // Choosing the second spinner entry sets language 2, finishes settings and starts a new
        // home screen that shows Spanish texts.
        Host.pumpUntil(settings::isFinishing);
        assertEquals("2", API.USER_LANGUAGE);
        Activity newHome = Host.followNext();
        Host.pumpUntil(() -> Host.visibleTexts(newHome).contains("Noticias"));
        List<String> texts = Host.visibleTexts(newHome);
        assertTrue(texts.contains("Español"));
        assertTrue(texts.contains("TV en vivo"));
        assertTrue(texts.contains("Noticias"));
    }

    @Test
    public void refusedLanguageChangeKeepsSettingsOpen() {
        SettingsActivity settings = openSettingsFromHome();
        // Unlinking the device on the server makes it refuse the language change. The progress
        // dialog shows and then hides, and nothing else changes.
        server.linkDevice("linked-device-01", null);
        ((Spinner) settings.findViewById(R.id.default_language)).setSelection(1);
        // Waiting for the dialog to show and then hide means the reply has been handled before the
        // asserts run.
        Host.pumpUntil(() -> settings.progressHUD.isShowing());
        Host.pumpUntil(() -> !settings.progressHUD.isShowing());
        assertEquals("1", API.USER_LANGUAGE);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void refreshContentStartsNewHome() {
        SettingsActivity settings = openSettingsFromHome();
        // Refresh finishes settings at once and starts a new HomeActivity, which loads its content
        // again.
        settings.findViewById(R.id.btn_content_refresh).performClick();
        assertTrue(settings.isFinishing());
        Activity newHome = Host.followNext();
        assertTrue(newHome instanceof HomeActivity);
        Host.pumpUntil(() -> Host.visibleTexts(newHome).contains("Sports"));
    }

    @Test
    public void checkUpdateSaysLatestVersionAndClearsPostponedOne() {
        WSIPTVApp.setIsRequireUpdate(true);
        // This postponed version is older than the one shown as current, so a check clears the
        // flag and hides the row.
        WSIPTVApp.setUpDateVersion("3.0.9");
        SettingsActivity settings = openSettingsFromHome();
        checkUpdate(settings, R.id.btn_check_update);
        assertEquals("This is the latest version.", ShadowToast.getTextOfLatestToast());
        assertFalse(WSIPTVApp.isIsRequireUpdate());
        assertFalse(settings.findViewById(R.id.txt_new_version).isShown());
    }

    @Test
    public void newVersionShowsRowAndPostponingKeepsIt() {
        // The server offers a newer version with flag 0. Here the dialog has a Cancel button,
        // while flag 1 below gives only a single OK button.
        server.setVersion("311", "0");
        SettingsActivity settings = openSettingsFromHome();
        checkUpdate(settings, R.id.btn_check_update);
        List<String> texts = Host.visibleTexts(settings);
        assertTrue(texts.contains("New version : 3.1.0"));
        assertTrue(texts.contains("There is a new version. Please download and install."));
        // Cancel postpones the update: the flag and version stay set and the Update button becomes
        // visible.
        pressDialogButton(R.id.btn_cancel);
        assertTrue(WSIPTVApp.isIsRequireUpdate());
        assertEquals("3.1.0", WSIPTVApp.getUpDateVersion());
        assertTrue(settings.findViewById(R.id.btn_update).isShown());
    }

    /** The server's apkUrl serves an empty zip, which no package manager reads as a signed APK. */
    @Test
    public void forcedUpdateDownloadsApkButRefusesUnreadableOne() throws Exception {
        server.setVersion("311", "1");
        SettingsActivity settings = openSettingsFromHome();
        checkUpdate(settings, R.id.btn_check_update);
        assertTrue(Host.visibleTexts(settings).contains("You must install and update new version."));
        // The forced-update dialog has no Cancel button, only the single OK button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        pressDialogButton(R.id.btn_ok_single);
        // The download is written to settings.downloadPath. Waiting for either a finish or the
        // failure text covers both outcomes.
        Host.pumpUntil(() -> downloadEnded(settings));
        byte[] apk = Files.readAllBytes(new File(settings.downloadPath).toPath());
        // A 22-byte file starting with 'P' is the empty archive. The app rejects it with the
        // failure text and opens no installer.
        assertEquals(22, apk.length);
        assertEquals('P', apk[0]);
        assertTrue(Host.visibleTexts(settings).contains("Failed to download. Please retry."));
        assertFalse(settings.progressHUD.isShowing());
        assertNull(installer());
        assertFalse(settings.isFinishing());
    }

    /**
     * No signed APK can be built here, so the host's package manager reports what it would read
     * from the downloaded file: first an APK of this app from another signer, then one from the
     * installed app's signer.
     */
    @Test
    public void updateOpensInstallerOnlyForApkOfInstalledSigner() throws Exception {
        String pkg = Host.app().getPackageName();
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        // The installed app is given one signature, and archive info is registered for
        // downloadPath before the download. The package manager then answers for that file with
        // another signer.
        pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("0a0b0c")};
        server.setVersion("311", "1");
        SettingsActivity settings = openSettingsFromHome();
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{new Signature("0d0e0f")};
        pm.setPackageArchiveInfo(settings.downloadPath, archive);
        checkUpdate(settings, R.id.btn_check_update);
        pressDialogButton(R.id.btn_ok_single);
        Host.pumpUntil(() -> downloadEnded(settings));
        assertTrue(Host.visibleTexts(settings).contains("Failed to download. Please retry."));
        assertNull(installer());
        // The failure dialog is dismissed with its positive button before the retry.
        pressDialogButton(android.R.id.button1);

        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        // This retry has a matching signer and goes through the Update button instead of the check
        // button.
        checkUpdate(settings, R.id.btn_update);
        pressDialogButton(R.id.btn_ok_single);
        Host.pumpUntil(() -> downloadEnded(settings));
        Intent install = installer();
        // The installer intent views the APK through a content URI of the app's own provider
        // authority, and settings then finishes.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://" + pkg + ".provider/"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutUnlinksDeviceClearsLoginAndReturnsToStart() {
        SettingsActivity settings = openSettingsFromHome();
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(Host.visibleTexts(settings).contains("Do you want to logout from this device?"));
        pressDialogButton(R.id.btn_ok);
        Host.pumpUntil(settings::isFinishing);
        // The stored user name is gone, as the fallback returned shows.
        assertEquals("none", SharePrefUtil.getString(Host.app(), "userName", "none"));
        Activity screen = Host.followNext();
        assertTrue(screen instanceof SplashActivity);
        // The server no longer links the device, so the start ends on the pre-login screen.
        for (long end = System.currentTimeMillis() + 5000; !(screen instanceof PreLoginActivity) && System.currentTimeMillis() < end; ) {
            // Each loop turn answers the prompt on the current screen and follows any new screen,
            // until the pre-login screen appears or five seconds pass.
            Host.answerPrompts(screen);
            Host.pump(100);
            Activity next = Host.followNext();
            screen = next == null ? screen : next;
        }
        assertTrue(screen instanceof PreLoginActivity);
    }

    @Test
    public void exitAppClosesTheApp() {
        SettingsActivity settings = openSettingsFromHome();
        settings.findViewById(R.id.btn_exit_app).performClick();
        assertTrue(Host.visibleTexts(settings).contains("Do you want to exit the app?"));
        pressDialogButton(R.id.btn_ok);
        // Confirming exit finishes settings.
        assertTrue(settings.isFinishing());
    }

    // Helpers.

    /** Starts the home screen as SplashActivity does (first time only) and opens its settings entry. */
    private SettingsActivity openSettingsFromHome() {
        // The home screen is built once per test, and later calls only click its settings entry
        // again.
        if (home == null) {
            homeController = Robolectric.buildActivity(HomeActivity.class).setup();
            home = homeController.get();
            // The wait covers both the user name from the server and the Sports category, so home
            // has fully loaded.
            Host.pumpUntil(() -> API.USER_NAME.equals("anna") && Host.visibleTexts(home).contains("Sports"));
        }
        home.findViewById(R.id.layout_settings).performClick();
        Activity next = Host.followNext();
        // Home is paused and stopped once the settings screen covers it, and returnToHome undoes
        // this.
        homeController.pause().stop();
        return (SettingsActivity) next;
    }

    private void returnToHome() {
        // Resuming the same HomeActivity instance is what makes it apply a theme saved in the
        // meantime. The 200 ms pump lets the fragment change settle.
        homeController.restart().start().resume();
        Host.pump(200);
    }

    /** Presses the update button and answers the install-sources and permission prompts. */
    private static void checkUpdate(SettingsActivity settings, int button) {
        settings.findViewById(button).performClick();
        // There are five rounds, 100 ms apart, since each prompt may appear only after the
        // previous one has been answered.
        for (int i = 0; i < 5; i++) {
            Host.answerPrompts(settings);
            Host.pump(100);
        }
    }

    /** The installer the app opened (a view of an APK), or null. */
    private static Intent installer() {
        // The loop drains Robolectric's started-activity queue, skipping other intents, and
        // returns the first ACTION_VIEW. Because the queue is drained, a second call will not see
        // the same intent.
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static boolean downloadEnded(SettingsActivity settings) {
        // Either outcome ends the download: settings finishing for a good APK, or the failure text
        // for a rejected one.
        return settings.isFinishing() || Host.visibleTexts(settings).contains("Failed to download. Please retry.");
    }

    private Fragment page() {
        // This is the fragment now in the home screen's container, which shows which theme page is
        // active.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    private static void pressDialogButton(int id) {
        // The button is looked up only in the most recent dialog, and a 100 ms pump then lets the
        // click's effects run.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.pump(100);
    }
}
