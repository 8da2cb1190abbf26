package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android device: the Robolectric host that the start command and the tests run
 * the app in. It plays the user's answers to the system's prompts, lets the main looper and its
 * clock run while the app's network replies come in, follows the activities the app starts, and
 * reads or draws what a screen shows.
 */
public final class Host {

    private static Object answeredPermissions;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates the content providers the manifest declares, as the system does when the app
     * starts. FileProvider's static cache of roots is emptied first, as in a new process: it would
     * still hold an earlier test's files directory.
     */
    public static void installProviders() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        android.content.pm.PackageInfo info = app().getPackageManager()
                .getPackageInfo(app().getPackageName(),
                        android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(
                    Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    /** Gives this device the id the app reads as Settings.Secure.ANDROID_ID. */
    public static void setDeviceId(String deviceId) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Runs the main looper for about the given real time, its clock moving with it. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Pumps the main looper until the condition holds; fails after five seconds. */
    public static void pumpUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pump(20);
        }
    }

    /**
     * Answers yes to the system prompts the activity has raised: the unknown-sources screen it
     * opened for a result, and the permissions it requested.
     */
    public static void answerPrompts(Activity activity) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult() == null
                ? null : shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Only the unknown-sources screen is answered. Any other activity started for a result
        // stays pending and never gets a result.
        if (request != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(request.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest permissions =
                shadowOf(activity).getLastRequestedPermission();
        if (permissions != null && permissions != answeredPermissions) {
            answeredPermissions = permissions;
            shadowOf(activity).grantPermissions(permissions.requestedPermissions);
            int[] granted = new int[permissions.requestedPermissions.length];
            // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
            // permission is reported as granted; on a device the user could deny it.
            activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, granted);
        }
    }

    /** The next activity the app started, built and resumed, or null when it started none. */
    public static Activity followNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !next.getComponent().getPackageName().equals(app().getPackageName()))) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity and on the dialogs shown over it. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
