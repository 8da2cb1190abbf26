/*
 * Runs start-up from SplashActivity, the InformationScreen refresh and HomeActivity's background
 * account check against a local IptvServer, setting the server's notification, version, user state
 * and device links per test. Its package-visible helpers are shared with SignInTest: runUntil
 * alternates Host.answerPrompts, 100 ms steps of the paused main looper and 20 ms real sleeps, so
 * replies from server threads land between steps. awaitStart and nextStarted skip the permission
 * and unknown-sources intents the app raises, so tests see only real screen changes. setUp starts
 * the server and installs the Host providers, and tearDown stops the server.
 */
package com.lordeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;


import com.lordeno.R;
import com.lordeno.WSIPTVApp;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import standin.host.Host;
import standin.server.IptvServer;

/** Start-up from SplashActivity, the information screen and HomeActivity's background check. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private IptvServer server;

    @Before
    public void setUp() throws Exception {
        server = IptvServer.start();
        Host.installProviders();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashShowsImageForItsSecondsThenGoesToPreLoginOrHome() throws Exception {
        // Cleared so the loop can spot the moment the init reply fills it in again.
        API.SPLASH_IMAGE_URL = "";
        Activity splash = splash("new-device-07");
        // One-element arrays, because the lambda can only capture effectively final locals yet
        // must record values.
        long[] initAt = {0};
        Intent[] next = {null};
        // Records the looper time the image URL first appears, then waits for the next screen; at
        // least 2000 ms between the two shows the splash was held after init.
        runUntil(splash, () -> {
            if (initAt[0] == 0 && !API.SPLASH_IMAGE_URL.isEmpty()) {
                initAt[0] = SystemClock.uptimeMillis();
            }
            return (next[0] = nextStarted()) != null;
        });
        assertEquals(PreLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - initAt[0] >= 2000);
        assertTrue(splash.isFinishing());
        // The background image loads after the next screen is chosen, so it is awaited separately.
        runUntil(splash, () -> ((ImageView) splash.findViewById(R.id.imgBackground)).getDrawable() != null);

        // linked-device-01 is linked on the server, so start-up skips the sign-in choices and goes
        // straight home.
        assertEquals(HomeActivity.class.getName(), awaitStart(splash("linked-device-01")).getComponent().getClassName());
    }

    @Test
    public void returningFromThePromptsStartsTheNextScreenOnce() throws Exception {
        Host.setDeviceId("new-device-07");
        // setup leaves the activity resumed; pausing it stands for the prompts covering the splash
        // screen.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The prompts cover the splash screen, which resumes once they are answered.
        controller.pause();
        Host.answerPrompts(controller.get());
        controller.resume();
        assertEquals(PreLoginActivity.class.getName(), awaitStart(controller.get()).getComponent().getClassName());
        // After another stretch of time no second start may appear, which would mean both the
        // first run and the resume launched the next screen.
        Host.pump(1000);
        assertNull(nextStarted());
    }

    @Test
    public void notificationIsShownFirstAndStartUpGoesOnAfterOk() throws Exception {
        // The server is told to include a notification in its reply for this test.
        server.setNotification("1");
        Activity splash = splash("new-device-07");
        Dialog dialog = awaitDialog(splash, "Important Notification");
        assertTrue(Host.visibleTexts(splash).contains("Scheduled maintenance on Sunday from 02:00 to 03:00 UTC."));
        // Five seconds of looper time with the dialog open must not move start-up on; only OK
        // does.
        idle(5000);
        assertNull(nextStarted());

        dialog.findViewById(R.id.btn_ok_single).performClick();
        assertEquals(PreLoginActivity.class.getName(), awaitStart(splash).getComponent().getClassName());
    }

    @Test
    public void laterOnOptionalUpdateRemembersVersionAndGoesOn() throws Exception {
        // Compared with the forced test, the second argument "0" makes the server offer an update
        // that may be put off.
        server.setVersion("311", "0");
        Activity splash = splash("new-device-07");
        Dialog dialog = awaitDialog(splash, "New version available");
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());

        dialog.findViewById(R.id.btn_cancel).performClick();
        // Choosing later records the update in WSIPTVApp's statics before start-up continues.
        assertTrue(WSIPTVApp.isIsRequireUpdate());
        assertEquals("3.1.0", WSIPTVApp.getUpDateVersion());
        assertEquals(PreLoginActivity.class.getName(), awaitStart(splash).getComponent().getClassName());
    }

    @Test
    public void updateDownloadsApkAndOpensInstallerThroughFileProvider() throws Exception {
        server.setVersion("311", "0");
        Activity splash = splash("new-device-07");
        awaitDialog(splash, "New version available").findViewById(R.id.btn_ok).performClick();

        Intent install = awaitStart(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under package name + ".provider", so the
        // installer reads it through the granted read permission rather than a file path.
        assertEquals(Host.app().getPackageName() + ".provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider checks the display name and that all 22 bytes the server sent were
        // saved.
        try (Cursor apk = Host.app().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals("WS IPTV.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(22, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(new File(Host.app().getExternalFilesDir(null), "WS IPTV.apk").isFile());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownload() throws Exception {
        // The second argument "1" makes the server mark the update as forced.
        server.setVersion("311", "1");
        Activity splash = splash("new-device-07");
        Dialog dialog = awaitDialog(splash, "Force update new version");
        // A forced update dialog cannot be cancelled and has no cancel button, leaving only the
        // single OK.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(dialog.findViewById(R.id.btn_cancel));

        dialog.findViewById(R.id.btn_ok_single).performClick();
        assertEquals(Intent.ACTION_VIEW, awaitStart(splash).getAction());
    }

    @Test
    public void unreadableVersionReplyIsReportedAndStartUpGoesOn() throws Exception {
        // A version the app cannot read gives an error toast, yet start-up still goes on to
        // PreLoginActivity.
        server.setVersion("3.1.1", "0");
        Activity splash = splash("new-device-07");
        assertEquals(PreLoginActivity.class.getName(), awaitStart(splash).getComponent().getClassName());
        assertEquals("parsing error to check version. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitRequestIsReported() throws Exception {
        // With the server down before the splash is built, the init request fails and no next
        // screen is started.
        server.stop();
        Activity splash = splash("new-device-07");
        runUntil(splash, () -> "There are some problems in network. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void pendingAccountShowsInformationUntilRefreshFindsItActive() throws Exception {
        // Links the device to carla, whose account the server holds as waiting for approval.
        server.linkDevice("carla-tv-07", "carla");
        Intent intent = awaitStart(splash("carla-tv-07"));
        assertEquals(InformationScreen.class.getName(), intent.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(InformationScreen.class, intent).setup().get();
        assertEquals("Username : carla\nUser Email : carla@example.com\nDevice ID : carla-tv-07\nYour account is waiting for approval.",
                text(info, R.id.textInfo));

        // Activating carla on the server makes the next refresh lead home.
        server.setUserState("carla", "active");
        info.findViewById(R.id.btnRefresh).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStart(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void refreshKeepsBlockedUserAndSendsUnlinkedDeviceToPreLogin() throws Exception {
        server.linkDevice("dan-tv-07", "dan");
        // The screen is opened directly with a msg extra; the refresh replaces the text with the
        // server's current details.
        Host.setDeviceId("dan-tv-07");
        Activity info = Robolectric.buildActivity(InformationScreen.class,
                new Intent(Host.app(), InformationScreen.class).putExtra("msg", "Username : dan")).setup().get();
        info.findViewById(R.id.btnRefresh).performClick();
        awaitText(info, "Username : dan\nUser Email : dan@example.com\nDevice ID : dan-tv-07\nYour account has been blocked. Please contact support.");
        assertNull(nextStarted());

        // Passing null unlinks the device, so the next refresh sends the app back to
        // PreLoginActivity.
        server.linkDevice("dan-tv-07", null);
        info.findViewById(R.id.btnRefresh).performClick();
        assertEquals(PreLoginActivity.class.getName(), awaitStart(info).getComponent().getClassName());
    }

    @Test
    public void failedRefreshHidesTheSpinnerAndSaysWhy() throws Exception {
        // Built with no extras, since only the failing refresh matters here.
        InformationScreen info = Robolectric.buildActivity(InformationScreen.class).setup().get();
        server.stop();
        info.findViewById(R.id.btnRefresh).performClick();
        runUntil(info, () -> !info.progressHUD.isShowing());
        assertEquals("There are some problems in network. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundCheckSendsPendingUserToInformation() throws Exception {
        // anna is set pending before HomeActivity is built, so its first background check already
        // sees that state.
        server.setUserState("anna", "pending");
        Host.setDeviceId("linked-device-01");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = awaitStart(home);
        assertEquals(InformationScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("Username : anna\nUser Email : anna@example.com\nYour account is waiting for approval.", intent.getStringExtra("msg"));
        // CLEAR_TASK drops the home screen from the task, so Back cannot return to it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backgroundCheckLogsOutAndClosesWhenDeviceIsNoLongerLinked() throws Exception {
        // A stored login is written first, so the later "none" shows the logout cleared it.
        SharePrefUtil.setLogin(Host.app(), "anna", "anna@example.com", "101", "1");
        server.linkDevice("linked-device-01", null);
        Host.setDeviceId("linked-device-01");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        runUntil(home, home::isFinishing);
        assertEquals("none", SharePrefUtil.getLoginType(Host.app(), "0", "none"));
    }

    @Test
    public void backgroundCheckAnsweredAfterTheHomeClosedSchedulesNoMoreChecks() throws Exception {
        Host.setDeviceId("linked-device-01");
        // Cleared so pumpUntil can tell when the check's reply has been handled and has set it to
        // anna.
        API.USER_NAME = "";
        HomeActivity home;
        // The server holds its replies meanwhile, so the check is answered after onDestroy.
        synchronized (server) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy().get();
        }
        // Leaving the synchronized block lets the held reply go out; the loop ends once the reply
        // has been applied after onDestroy.
        Host.pumpUntil(() -> "anna".equals(API.USER_NAME));
        // Timer.schedule throws IllegalStateException only on a cancelled timer, proving the late
        // reply scheduled no further check.
        assertThrows(IllegalStateException.class, () -> home.t1.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    // Helpers.

    private static Activity splash(String deviceId) {
        // The device id must be set before setup, since the splash's start-up request runs during
        // setup.
        Host.setDeviceId(deviceId);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Answers the system prompts and runs the main looper, its clock five times faster than real
     * time so that network replies still arrive in between, until done holds; fails after 10 s.
     */
    static void runUntil(Activity screen, BooleanSupplier done) throws InterruptedException {
        // The 10 s limit is real time, so a reply that never comes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.answerPrompts(screen);
            // 100 ms of looper time against 20 ms of sleep runs the app clock five times faster
            // than real time.
            idle(100);
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts, skipping the system prompts the host answers. */
    static Intent awaitStart(Activity screen) throws InterruptedException {
        // One-element array so the lambda can hand the found intent back.
        Intent[] next = {null};
        runUntil(screen, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static Intent nextStarted() {
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        // Skips the unknown-sources and permission-request intents, which are system prompts the
        // host answers rather than screens.
        while (started != null && (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(started.getAction())
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction()))) {
            started = shadowOf(Host.app()).getNextStartedActivity();
        }
        return started;
    }

    private static Dialog awaitDialog(Activity screen, String title) throws InterruptedException {
        // Waits until the title is visible, then takes the latest dialog as the one showing it.
        awaitText(screen, title);
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitText(Activity screen, String text) throws InterruptedException {
        runUntil(screen, () -> Host.visibleTexts(screen).contains(text));
    }
}
