/*
 * Drives the sign-in screens under Robolectric against a local IptvServer started fresh for each
 * test, checking which activity each choice or server reply opens, the toast shown and the API
 * statics left behind. The tests borrow StartUpTest's runUntil, awaitStart and nextStarted to step
 * the main looper while replies arrive from the server's threads, and HomeBrowsingTest's tap. The
 * qr field holds any LoginQr under test so that tearDown can cancel its polling timer before the
 * server stops. Logins go through the real button click via the type helper, and activate posts a
 * code to the server's activate page the way a browser form would.
 */
package com.lordeno.activity;

import static com.lordeno.activity.HomeBrowsingTest.tap;
import static com.lordeno.activity.StartUpTest.awaitStart;
import static com.lordeno.activity.StartUpTest.nextStarted;
import static com.lordeno.activity.StartUpTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordeno.R;
import com.lordeno.util.API;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import standin.host.Host;
import standin.server.IptvServer;

/** Signing in: the pre-login choices, name and password, the device limit and the one-time code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private IptvServer server;
    /**
     * Set only by the code-screen tests and null otherwise, which is why tearDown checks it before
     * cancelling t1.
     */
    private LoginQr qr;

    @Before
    public void setUp() throws Exception {
        // A new server per test means tests that stop it leave the others unaffected.
        server = IptvServer.start();
        Host.installProviders();
        // A device id the server links to no account; StartUpTest's splash test reaches
        // PreLoginActivity with it.
        Host.setDeviceId("new-device-07");
    }

    @After
    public void tearDown() {
        // Cancelling the LoginQr timer first keeps its polling from running on after the test and
        // into the next one.
        if (qr != null) {
            qr.t1.cancel();
        }
        server.stop();
    }

    @Test
    public void preLoginOpensBothSignInScreensAndBackAsksToExit() {
        Activity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        preLogin.findViewById(R.id.btnUserpass).performClick();
        // nextStarted hands back started intents in order, so each click's intent is checked
        // before the next click adds another.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        preLogin.findViewById(R.id.btnQr).performClick();
        assertEquals(LoginQr.class.getName(), nextStarted().getComponent().getClassName());

        // Back shows a confirmation rather than leaving at once, and its message is found among
        // the visible texts.
        preLogin.onBackPressed();
        assertTrue(Host.visibleTexts(preLogin).contains("Do you want to exit the app?"));
    }

    /** The check that the refresh button of the com.lordeno_7 build runs. */
    @Test
    public void failedActivationCheckHidesTheSpinnerAndSaysWhy() throws Exception {
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // The server stops only after setup, so it is the explicit checkActivated call that meets
        // the connection failure.
        server.stop();
        preLogin.checkActivated();
        runUntil(preLogin, () -> !preLogin.progressHUD.isShowing());
        assertEquals("There are some problems in network. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightPasswordGoesHome() throws Exception {
        Activity login = login("anna", "anna123");
        assertEquals(HomeActivity.class.getName(), awaitStart(login).getComponent().getClassName());
        assertEquals("Login successful.", ShadowToast.getTextOfLatestToast());
        // USER_SINCE is a static filled from the login reply, and this is the date the server
        // holds for anna.
        assertEquals("2021-03-14", API.USER_SINCE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsServerMessage() throws Exception {
        // Empty fields are refused locally before any request, one message per case: both empty,
        // only the password empty, only the username empty.
        Activity login = login("", "");
        assertEquals("* Please enter username and password.", ShadowToast.getTextOfLatestToast());
        type(login, "anna", "");
        assertEquals("* Please enter password.", ShadowToast.getTextOfLatestToast());
        type(login, "", "anna123");
        assertEquals("* Please enter username.", ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server; the loop waits for its message because the reply
        // comes back on another thread, and the null shows no screen was opened.
        type(login, "anna", "wrong");
        runUntil(login, () -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void deviceLimitLetsUserRemoveADeviceThenGoesHome() throws Exception {
        // Cleared so the later check of "2" can only pass if this flow set ben's default language.
        API.USER_LANGUAGE = "";
        // Ben's account is at its one-device limit, so login opens RemoveActivity and passes the
        // typed credentials along for its own requests.
        Intent intent = awaitStart(login("ben", "ben123"));
        assertEquals(RemoveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ben", intent.getStringExtra("userName"));
        assertEquals("ben123", intent.getStringExtra("passWord"));

        // The intent is passed through unchanged, so RemoveActivity receives the userName and
        // passWord extras checked above.
        Activity remove = Robolectric.buildActivity(RemoveActivity.class, intent).setup().get();
        RecyclerView devices = remove.findViewById(R.id.devices);
        // The list fills asynchronously; one row is the single device already linked to ben.
        runUntil(remove, () -> devices.getChildCount() == 1);
        assertEquals("Device limit (1) reached. Choose a device to remove.", text(remove, R.id.textTitle));
        assertEquals("android_tv - ben-phone-01", ((TextView) devices.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());

        // A row click only asks; the OK press sends the removal, and the adapter count dropping to
        // zero shows the server's reply was applied.
        devices.getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(remove).contains("Do you want to remove this device?\nandroid_tv - ben-phone-01"));
        ask.findViewById(R.id.btn_ok).performClick();
        runUntil(remove, () -> devices.getAdapter().getItemCount() == 0);

        // With the device removed ben is under the limit, so Continue goes on to the home screen.
        remove.findViewById(R.id.btnContinue).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStart(remove).getComponent().getClassName());
        // Home opens in ben's default language.
        assertEquals("2", API.USER_LANGUAGE);
        assertEquals("2022-07-01", API.USER_SINCE);
    }

    @Test
    public void continueStillAtTheLimitKeepsOneAlertPerTap() throws Exception {
        // Same route as the previous test, reusing the login intent to build RemoveActivity.
        RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class, awaitStart(login("ben", "ben123"))).setup().get();
        RecyclerView devices = remove.findViewById(R.id.devices);
        runUntil(remove, () -> devices.getChildCount() == 1);
        // Continue while still at the limit; waiting for the spinner to close makes sure that
        // request has been answered before the row is tapped.
        remove.findViewById(R.id.btnContinue).performClick();
        runUntil(remove, () -> !remove.progressHUD.isShowing());

        // One tap must give one confirmation; after it is cancelled and a second of looper time
        // passes, no further copy of the question may remain on screen.
        tap(devices.getChildAt(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Host.visibleTexts(remove).contains("Do you want to remove this device?\nandroid_tv - ben-phone-01"));
    }

    @Test
    public void refusedOrFailedDeviceRequestHidesTheSpinnerAndSaysWhy() throws Exception {
        // Built directly with a wrong password, so the device-list request made during setup is
        // refused by the server.
        RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class, new Intent(Host.app(), RemoveActivity.class)
                .putExtra("userName", "ben").putExtra("passWord", "wrong")).setup().get();
        runUntil(remove, () -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remove.progressHUD.isShowing());

        // Stopping the server turns the next Continue request into a network failure rather than a
        // refusal.
        server.stop();
        remove.findViewById(R.id.btnContinue).performClick();
        runUntil(remove, () -> !remove.progressHUD.isShowing());
        assertEquals("There are some problems in network. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeEnteredOnActivatePageTakesAppHome() throws Exception {
        // Kept in qr so tearDown cancels this screen's timer.
        qr = Robolectric.buildActivity(LoginQr.class).setup().get();
        // A null previous code accepts the first non-empty code shown.
        String code = awaitCode(null);
        assertTrue(code.matches("\\d{6}"));
        // The QR image's pixels are decoded with ZXing to prove it encodes the activate URL with
        // the shown code as its c parameter, e.g. code 123456 gives NEW_ACTIVATE_URL +
        // "?c=123456".
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(API.NEW_ACTIVATE_URL + "?c=" + code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        // txtTimer counts down in m:ss, so 60 s of looper time must take exactly 60 from it, e.g.
        // 9:30 (570) becomes 8:30 (510).
        int left = seconds(text(qr, R.id.txtTimer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(left - 60, seconds(text(qr, R.id.txtTimer)));

        // Anna activates the code on the server as a person would through the page.
        assertTrue(activate(code).contains("The device is activated."));
        // The poll that qr.t1 runs every 5 s after 15 s of real time.
        qr.checkLogin();
        assertEquals(HomeActivity.class.getName(), awaitStart(qr).getComponent().getClassName());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void expiredCodeIsReplaced() throws Exception {
        qr = Robolectric.buildActivity(LoginQr.class).setup().get();
        String first = awaitCode(null);
        // Ten minutes of looper time runs past the code's lifetime, after which the screen must
        // show a different code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        String second = awaitCode(first);
        assertTrue(second.matches("\\d{6}"));
        // The countdown restarts with the new code, so more than 590 s, over 9:50, must be left.
        assertTrue(seconds(text(qr, R.id.txtTimer)) > 590);
    }

    @Test
    public void failedCodeRequestHidesTheSpinnerAndSaysWhy() throws Exception {
        // Stopped before the activity is built, so the code request made during setup is the one
        // that fails.
        server.stop();
        qr = Robolectric.buildActivity(LoginQr.class).setup().get();
        runUntil(qr, () -> !qr.progressHUD.isShowing());
        assertEquals("There are some problems in network. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheCodeScreenStopsItsCountdownAndPolling() throws Exception {
        // The controller is kept so the activity can be walked through pause, stop and destroy.
        ActivityController<LoginQr> controller = Robolectric.buildActivity(LoginQr.class).setup();
        qr = controller.get();
        awaitCode(null);
        // Saved before destroy so the timer can be checked afterwards and compared with whatever
        // qr.t1 holds then.
        Timer polling = qr.t1;
        controller.pause().stop().destroy();
        // The polling timer takes no more tasks, and no new code is fetched when the code expires.
        assertThrows(IllegalStateException.class, () -> polling.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The same object still in t1 shows the expiry assigned no replacement timer.
        assertSame(polling, qr.t1);
    }

    // Helpers.

    private static Activity login(String userName, String password) {
        // Builds a fresh LoginActivity and submits at once, so every call is a single new attempt.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, userName, password);
        return login;
    }

    /**
     * Both fields are set before the click, so each call makes exactly one login attempt with
     * exactly these values.
     */
    private static void type(Activity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.txtUsername)).setText(userName);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects one colon between minutes and seconds, e.g. "9:45" gives 9 * 60 + 45 = 585.
     */
    private static int seconds(String minutesAndSeconds) {
        String[] parts = minutesAndSeconds.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Waits for the code screen to show a code other than the given one. */
    private String awaitCode(String previous) throws InterruptedException {
        // The view is null-checked and the text must be non-empty and unlike previous, so a stale
        // or blank code keeps the loop running.
        runUntil(qr, () -> {
            TextView code = qr.findViewById(R.id.txtAlphaCode);
            return code != null && code.getText().length() > 0 && !code.getText().toString().equals(previous);
        });
        return text(qr, R.id.txtAlphaCode);
    }

    /** Posts the code with anna's credentials on the server's activate page, as a person would. */
    private static String activate(String code) throws Exception {
        // NEW_ACTIVATE_URL is posted to directly; the body has the same name=value pairs a form
        // would send.
        HttpURLConnection connection = (HttpURLConnection) new URL(API.NEW_ACTIVATE_URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body must be fully written and the stream closed before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=anna&password=anna123&code=" + code).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and, as HttpURLConnection does, throws on an error
        // status, so a refused post fails the test here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
