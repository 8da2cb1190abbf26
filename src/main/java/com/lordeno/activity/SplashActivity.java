/*
 * Gates app startup on three server calls and, when needed, an in-app APK update. Each onResume
 * first ensures install-from-unknown-sources access (skipped when Constants.isOnAppStore is set)
 * and the runtime permissions, then posts to the version endpoint. A newer server build leads to a
 * forced or optional update dialog that downloads the APK and hands it to the system installer;
 * otherwise an optional notice is shown and init() loads remote settings, waits out the splash
 * delay and routes through checkActivated, with deviceDetails first when LOGIN_NOT_REQUIRED is not
 * 0. The fields that checkVersion fills are read later by gotoNextPage and the dialogs.
 * promptAnswered stops onResume from repeating a check that a permission or settings result has
 * just run.
 */
package com.lordeno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;
import com.lordeno.util.Constants;
import com.lordeno.util.SharePrefUtil;
import com.lordeno.util.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jsoup.nodes.Document;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Created in onCreate; stopProgress tolerates null, but showProgressWith and DownloadUpdate
     * call it directly and rely on onCreate having run.
     */
    KProgressHUD progressHUD;
    /**
     * Set in onCreate to "<external files dir>/<app_name>.apk"; the download writes this file and
     * the installer intent reads the same path.
     */
    String downloadPath = "";
    /**
     * strWebVersion must parse as an int for isNeedUpdate; updateAPKUrl is what both update
     * dialogs download; strWebVersionName goes to WSIPTVApp when the user postpones the update.
     */
    String strWebVersion, updateAPKUrl, strWebVersionName = "";
    /**
     * The value "1" selects the non-dismissable update dialog; any other value gives the optional
     * one.
     */
    String forceUpdate;
    /**
     * Defaults to "0" so that when the version request fails before these fields are assigned,
     * gotoNextPage goes straight to init() with no notice.
     */
    String notificationStatus = "0", notificationMessage;
    String idleStatus = "0", idleSeconds = "0", idleMessage;
    String restrictionStatus = "0", restrictionSeconds = "0", restrictionMessage;

    /**
     * 0 means no permission dialog is on screen; showPermissionAlert sets it to 1, and only that
     * dialog's OK button resets it.
     */
    int alertShown = 0;
    // Set when a prompt's result has run the check; the onResume that follows that result skips it.
    boolean promptAnswered = false;

    ImageView splashImg;

    String platform = "android";
    /**
     * Built once per instance from the API constants; its toString() is sent as the "api_key" body
     * field of every request in this class.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * activity is started; its callback reruns checkInstall only on RESULT_OK.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> mStartForResult;

    /**
     * Decimal 10; onRequestPermissionsResult uses it to tell this class's permission request apart
     * from others.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x0A;

    /**
     * Reads the first object of the returned JSON array. A missing key or a non-numeric "version"
     * throws into the catch, which reports the error and still calls gotoNextPage, so a bad
     * version reply never blocks startup.
     */
    private void checkVersion() {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.VERSION_CODE);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray strResponse) {

                strResponse.toString();

                try {
                    JSONObject json = strResponse.getJSONObject(0);

                    // Fields are assigned in this order, so if a later key is missing the earlier
                    // ones already hold server values; for example, a reply with
                    // notificationStatus "1" but no idleStatus still shows the notice from the
                    // catch path.
                    strWebVersion = json.getString("version");
                    strWebVersionName = json.getString("versionName");
                    updateAPKUrl = json.getString("apkUrl");
                    forceUpdate = json.getString("forceupdate");

                    notificationStatus = json.getString("notificationStatus");
                    notificationMessage = json.getString("notificationMessage");

                    idleStatus = json.getString("idleStatus");
                    idleSeconds = json.getString("idleSeconds");
                    idleMessage = json.getString("idleMessage");

                    restrictionStatus = json.getString("restrictionStatus");
                    restrictionSeconds = json.getString("restrictionSeconds");
                    restrictionMessage = json.getString("restrictionMessage");

                    String strIdleStatus = idleStatus;
                    String strIdleSeconds = idleSeconds;
                    String strIdleMessage = idleMessage;
                    String strRestrictionStatus = restrictionStatus;
                    String strRestrictionSeconds = restrictionSeconds;
                    String strRestrictionMessage = restrictionMessage;
                    String strUpdateUrl = updateAPKUrl;

                    // The HUD is hidden before any dialog or navigation so it does not sit over
                    // the update prompt.
                    stopProgress();

                    // Compares the installed version code with the server's: installed 12 and
                    // server "13" gives the update prompt, while "12" or lower continues startup.
                    if (isNeedUpdate(strWebVersion)) {
                        if (forceUpdate.equals("1")) {
                            showForceUpdateAlert();
                        } else {

                            showUpdateAlert("New version available", "There is a new version. Please download and install.");
                        }
                    } else {
                        // Records that no update is pending before moving on.
                        WSIPTVApp.setIsRequireUpdate(false);
                        gotoNextPage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.handleError(SplashActivity.this, "parsing error to check version. Please try again.");
                    gotoNextPage();
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.toString();
                stopProgress();
                // A network failure also continues to gotoNextPage after showing the message, so
                // the app stays usable offline from the version check.
                Utils.handleError(SplashActivity.this, "There are some problems in network to check version. Please try again.");
                gotoNextPage();
            }
        });

    }

    /**
     * Runs the APK download off the main thread: onPreExecute shows the HUD, doInBackground
     * streams the URL into downloadPath and returns "success" or "false", and onPostExecute either
     * launches the installer or shows a message dialog.
     */
    public class DownloadUpdate extends AsyncTask<String, String, String> {

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            stopProgress();
            if (result.equals("success")) {
                File toInstall = new File(downloadPath);
                Intent intent;
                // From API 23 the file is shared through a FileProvider whose authority is the
                // package name plus ".provider", which has to match a provider declared for the
                // app, and the installer is granted URI access; older versions pass a plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri apkUri = FileProvider.getUriForFile(SplashActivity.this,
                            SplashActivity.this.getApplicationContext().getPackageName() + ".provider", toInstall);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    Uri apkUri = Uri.fromFile(toInstall);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                // The splash screen is closed once the installer has been started.
                SplashActivity.this.finish();
            } else {
                androidx.appcompat.app.AlertDialog.Builder okDialog = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this)
                        .setTitle("Error");

                // The "Retry" button only dismisses this dialog; no new download is started from
                // here, so the user stays on the splash screen.
                okDialog.setMessage("Failed to download. Please retry.");
                android.content.DialogInterface.OnClickListener mbtnListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                };
                // positive button text, its listener and non-cancelable flag
                okDialog.setPositiveButton("Retry", mbtnListener);
                okDialog.setCancelable(false);
                okDialog.create().show();
            }
        }

        /**
         * An ordinary method, not AsyncTask's publishProgress callback. doInBackground calls it on
         * the worker thread, so the label change is posted to the UI thread.
         */
        public void onProgressUpdate(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressHUD.setLabel("Downloading " + progress + "%");
                }
            });
        }

        @Override
        public String doInBackground(String... sUrl) {
            // On API 24 and above this hidden StrictMode method is reached through reflection
            // because it is not public API; any failure is only printed and the download goes
            // ahead.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int count;
            File toInstall = new File(downloadPath);
            if (toInstall.exists()) {
                toInstall.deleteOnExit();
            }

            try {
                URL url = new URL(sUrl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();


                // Returns -1 when the server sends no length; the guard below then skips progress
                // updates instead of dividing by it.
                int lenghtOfFile = conexion.getContentLength();
                // The bytes come from url.openStream(), a separate connection from the one used
                // above for the length, read in 1024-byte chunks through an 8192-byte buffer.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // FileOutputStream truncates any file already at downloadPath, so a previous
                // download is overwritten.
                OutputStream output = new FileOutputStream(toInstall);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow for large files; for
                        // example, 512000 of 1024000 bytes gives 50.
                        this.onProgressUpdate((int) (total * 100 / lenghtOfFile));
                    }

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Any exception while connecting, reading or writing skips this and returns
                // "false", which onPostExecute turns into the failure dialog.
                return "success";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The HUD is shown only if not already visible; while downloading, its label is
            // replaced by the percentage updates.
            if (!progressHUD.isShowing()) {
                showProgressWith("Downloading ...");
            }
        }
    }

    /**
     * Reads the app's public store page with jsoup and takes the own text of the eighth element
     * matching the selector as the store version; onPostExecute continues startup when that lookup
     * fails or finds no newer version.
     */
    public class CheckPlayStoreVersionCode extends AsyncTask<Void, String, String> {

        boolean isVerified;
        String snappCode, type, vpn_username, vpn_password, prev_SnappCode;


        public CheckPlayStoreVersionCode(boolean isVerified, String prev_SnappCode, String snappCode, String type, String username, String pwd) {
            this.isVerified = isVerified;
            this.prev_SnappCode = prev_SnappCode;
            this.snappCode = snappCode;
            this.type = type;
            this.vpn_username = username;
            this.vpn_password = pwd;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressWith("Please wait a moment.");
        }


        @Override
        public String doInBackground(Void... params) {
            try {
                String packageName = getPackageName();
                // The "hl" query parameter fixes the page language, so the element order the
                // selector depends on stays the same between requests.
                String url = "https://play.google.com/store/apps/details?id=" + packageName + "&hl=it";
                // request timeout in milliseconds
                Document doc = org.jsoup.Jsoup.connect(url)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                String cssquery = ".hAyfc .htlgb";
                // Index 7 is the eighth match; a timeout after 30000 ms, fewer matches or any
                // other exception returns null instead.
                return doc.select(cssquery).get(7).ownText();

            } catch (Exception e) {

                return null;
            }

        }

        @Override
        public void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            stopProgress();
            // A null result counts as "no update"; when a newer version is found the HUD is hidden
            // and nothing else happens here, so the activity stays on the splash screen.
            if (onlineVersion == null || !isNewVersionAtStore(onlineVersion)) {
                gotoNextPage();
            }
        }

    }

    /**
     * Detects the platform, reports it with the device details, and routes by the returned status:
     * "1" opens HomeActivity, "2" opens InformationScreen, and anything else opens
     * PreLoginActivity.
     */
    public void checkActivated() {

        String domain_id = API.DOMAIN_ID;
        String model = Build.MODEL;

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // The default is "android"; television UI mode changes it to "android_tv", and the check
        // below runs afterwards so it overrides both.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            platform = "android_tv";
        }

        // String.matches needs the whole model string to equal "AFTN", not merely contain it.
        if (model.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform = "fire_tv";
        }

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.CHECK_ACTIVATED);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("platform", platform);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("device_details", getSystemDetail());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray strResponse) {

                strResponse.toString();
                try {

                    ArrayList<Map<String, String>> mData = new ArrayList<>();

                    JSONObject json = strResponse.getJSONObject(0);

                    String status = json.getString("status");
                    String message = json.getString("message");
                    // Updates a global debug setting; a non-numeric "enableDebug" throws
                    // NumberFormatException, which the catch turns into a hidden HUD with no
                    // navigation.
                    API.APP_DEBUG_MODE = Integer.parseInt(json.getString("enableDebug"));

                    // All four user keys are read before the status is checked, so a reply lacking
                    // any of them ends in the catch with no navigation, even when the PreLogin
                    // branch would apply.
                    String userName = json.getString("userName");
                    String userEmail = json.getString("userEmail");
                    String userId = json.getString("userId");
                    String userType = json.getString("loginType");

                    Intent intent = null;
                    if (status.equals("1")) {
                        API.USER_LANGUAGE = json.getString("defaultLanguage");
                        stopProgress();
                        SharePrefUtil.setLogin(SplashActivity.this, userName, userEmail, userId, userType);
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (status.equals("2")) {
                        String deviceId = json.getString("deviceId");
                        stopProgress();
                        SharePrefUtil.setLogin(SplashActivity.this, userName, userEmail, userId, userType);
                        intent = new Intent(SplashActivity.this, InformationScreen.class);
                        // Builds a text such as "Username : a\nUser Email : b\nDevice ID : c\n"
                        // followed by the server message, shown by InformationScreen.
                        String msg = "Username : " + userName + "\nUser Email : " + userEmail + "\nDevice ID : " + deviceId + "\n" + message;
                        intent.putExtra("msg", msg);
                        // NEW_TASK with CLEAR_TASK starts the information screen in a fresh task,
                        // so Back cannot return to earlier screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        stopProgress();
                        intent = new Intent(SplashActivity.this, PreLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    stopProgress();

                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                stopProgress();
                // Unlike checkVersion, a network failure here does not navigate; the user stays on
                // the splash screen until the next onResume.
                Utils.handleError(SplashActivity.this, "There are some problems in network. Please try again.");
            }
        });


    }

    /**
     * Performs the same platform detection and sends the same body as checkActivated, but to the
     * DEVICE_DETAILS endpoint. Whatever array comes back, it then calls checkActivated, so the
     * details are reported before activation is checked.
     */
    public void deviceDetails() {
        String domain_id = API.DOMAIN_ID;
        String model = Build.MODEL;

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            platform = "android_tv";
        }

        if (model.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform = "fire_tv";
        }

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.DEVICE_DETAILS);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("platform", platform);
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.addBodyParameter("device_details", getSystemDetail());
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray strResponse) {

                strResponse.toString();
                try {

                    checkActivated();

                } catch (Exception e) {
                    e.printStackTrace();
                    stopProgress();
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                stopProgress();
                Utils.handleError(SplashActivity.this, "There are some problems in network. Please try again.");
            }
        });


    }

    /**
     * Loads remote app settings into the static fields of API and, on status "1", schedules the
     * activation step after the splash delay; any other status only hides the HUD and leaves the
     * user on the splash screen.
     */
    public void init() {

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.INIT_URL);
        builder.addBodyParameter("api_key", encryptedKey.toString());
        builder.addBodyParameter("domain_id", API.DOMAIN_ID);
        builder.addBodyParameter("device_id", API.DEVICE_ID);
        builder.addBodyParameter("user_since", API.USER_SINCE);
        builder.setPriority(Priority.HIGH);
        new ANRequest(builder).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray strResponse) {

                strResponse.toString();
                try {
                    ArrayList<Map<String, String>> mData = new ArrayList<>();

                    JSONObject json = strResponse.getJSONObject(0);

                    String status = json.getString("status");
                    if (status.equals("1")) {

                        API.LOGIN_NOT_REQUIRED = json.getInt("member_login");
                        API.CHECK_INTERVAL = json.getInt("check_interval");
                        API.APP_ICON = json.getString("app_icon_url");

                        API.SPLASH_IMAGE_URL = json.getString("app_splash_screen_url");
                        API.AD_ENABLED = json.getInt("ad_poster_enable");
                        API.AD_POSTER_IMAGE_URL = json.getString("ad_poster_url");
                        API.SPLASH_ENABLED = json.getInt("splash_enable");
                        API.SPLASH_SECONDS = json.getInt("splash_seconds");

                        // The remote splash image is loaded into imgBackground only when
                        // splash_enable is 1; otherwise the delay is forced to 0 so the next step
                        // runs at once.
                        if (API.SPLASH_ENABLED == 1) {
                            splashImg = findViewById(R.id.imgBackground);
                            Picasso.get().load(API.SPLASH_IMAGE_URL).into(splashImg);
                        } else {
                            API.SPLASH_SECONDS = 0;
                        }
                        // The delay is in milliseconds: splash_seconds 3 waits 3000 ms. After it,
                        // LOGIN_NOT_REQUIRED 0 calls checkActivated directly, and any other value
                        // goes through deviceDetails first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (API.LOGIN_NOT_REQUIRED == 0) {
                                    checkActivated();

                                } else {
                                    deviceDetails();
                                }
                            }
                        }, (API.SPLASH_SECONDS * 1000));

                    } else {
                        stopProgress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    stopProgress();
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                stopProgress();
                Utils.handleError(SplashActivity.this, "There are some problems in network. Please try again.");
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No network call starts here; the startup checks begin in onResume, which runs after
        // onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView();
        // Must be set before any request, because every request body sends API.DEVICE_ID.
        API.DEVICE_ID = Settings.Secure.getString(SplashActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        downloadPath = getExternalFilesDir(null).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk";
        progressHUD = new KProgressHUD(SplashActivity.this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The HUD can be cancelled by the user; cancelling only hides it and does not stop the
        // request in progress.
        progressHUD.setCancellable(true);

        mStartForResult = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                    @Override
                    public void onActivityResult(androidx.activity.result.ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            checkInstall();
                        }
                    }
                });
    }

    /**
     * Checks for the permissions, requests permission if any of them is not granted.
     */
    private void checkAccessPermission() {
        // If any permission is missing, the whole list is requested and the flow continues in
        // onRequestPermissionsResult; if all are granted, the version check starts right away.
        if (!hasPermissions(this, getPermissions())) {
            androidx.core.app.ActivityCompat.requestPermissions(this, getPermissions(), PERMISSIONS_REQUEST_CODE);
        } else {
            checkVersion();
        }
    }

    /**
     * On Android 8.0 and later, if the app may not install packages, opens the settings screen for
     * this app's unknown-sources access with request code 20. In every other case it goes on to
     * the permission check.
     */
    private void checkInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getApplicationContext().getPackageName()));
                // onActivityResult receives code 20 whatever the user chose and calls this method
                // again, so the settings screen reopens until access is granted.
                startActivityForResult(intent, 20);
            } else {
                checkAccessPermission();
            }
        } else {
            checkAccessPermission();
        }
    }

    /**
     * @return All permissions required by app
     */
    private String[] getPermissions() {
        // The network permissions in this list are granted at install time; only the two storage
        // permissions can trigger the runtime request dialog.
        return new String[]{
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @SuppressLint("HardwareIds")
    private String getSystemDetail() {
        String brand = Build.BRAND;
        String Androidid = Settings.Secure.getString(SplashActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return "Brand => " + brand + ", "
                + "\nDeviceID => " + Androidid + " "
                + "\nModel => " + Build.MODEL + ", "
                + "\nID => " + Build.ID + ", "
                + "\nSDK => " + Build.VERSION.SDK_INT + ", "
                + "\nManufacture => " + Build.MANUFACTURER + ", "
                + "\nBrand => " + brand + ", "
                + "\nSerial => " + Build.SERIAL + ", "
                + "\nProduct => " + Build.PRODUCT + ", "
                + "\nUser => " + Build.USER + ", "
                + "\nType => " + Build.TYPE + ", "
                + "\nBase => " + 1 + ", "
                + "\nIncremental => " + Build.VERSION.INCREMENTAL + ", "
                + "\nBoard => " + Build.BOARD + ", "
                + "\nHost => " + Build.HOST + ", "
                + "\nFingerPrint => " + Build.FINGERPRINT + ", "
                + "\nVersion Code => " + Build.VERSION.RELEASE;
    }

    /**
     * Kept as the single entry to the settings request; it only calls init().
     */
    private void gotoHomePage() {

        init();
    }

    /**
     * Reached after the version check succeeds or fails, after an optional update is postponed,
     * and after the permission dialog is cancelled. With notificationStatus "1" a non-cancelable
     * notice must be confirmed before init() runs.
     */
    private void gotoNextPage() {
        if (notificationStatus.equals("1")) {
            LayoutInflater li = LayoutInflater.from(SplashActivity.this);
            View promptsView = li.inflate(R.layout.custom_dialog_singlebutton, null);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this).create();
            dialog.setView(promptsView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = (TextView) promptsView.findViewById(R.id.txt_title);
            TextView txtMessage = (TextView) promptsView.findViewById(R.id.txt_message);
            txtTitle.setText("Important Notification");
            txtMessage.setText(notificationMessage);
            Button btn_ok = (Button) promptsView.findViewById(R.id.btn_ok_single);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    gotoHomePage();
                }
            });
            dialog.show();

        } else {
            gotoHomePage();
        }
    }

    /**
     * @param pContext app context
     * @param pRequests All requested permissions
     * @return a boolean, True if all permissions are granted otherwise False
     */
    private boolean hasPermissions(Context pContext, String... pRequests) {
        // Below API 23 permissions are granted at install, so this returns true; a null context or
        // array, or an empty array, also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pContext != null && pRequests != null) {
                for (String permission : pRequests) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(pContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A NameNotFoundException leaves the result false, so startup continues without an update. On
     * API 28 and later the long version code is cast to int, keeping only its low 32 bits.
     */
    private boolean isNeedUpdate(String strfbVersionCode) {
        boolean bNeedUpdate = false;
        int google_playstore_version_code = Integer.parseInt(strfbVersionCode);
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int installed_version_code = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                installed_version_code = (int) pInfo.getLongVersionCode();
            else installed_version_code = pInfo.versionCode;

            if (installed_version_code < google_playstore_version_code)
                bNeedUpdate = true;
            else bNeedUpdate = false;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bNeedUpdate;
    }


    /**
     * Version names are read as floats, so installed 2.0 against online 2.1 gives true and equal
     * values give false; a name that is not a plain decimal makes parseFloat throw.
     */
    private boolean isNewVersionAtStore(String onlineVersion) {
        boolean bStoreUpdate = false;

        float onlineVersion_f = Float.parseFloat(onlineVersion);
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            float installed_version_f = Float.parseFloat(pInfo.versionName);

            if (installed_version_f >= onlineVersion_f)
                bStoreUpdate = false;
            else bStoreUpdate = true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bStoreUpdate;
    }

    /**
     * Checks if all permissions are allowed
     *
     * @param pGrantResults all permission grant result
     * @return if all permissions are granted return True otherwise False
     */
    public boolean allPermissionsGranted(final int[] pGrantResults) {
        // An empty array returns true, which is why onRequestPermissionsResult also checks that
        // the array is not empty.
        for (int result : pGrantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-cancelable single-button dialog whose only action starts the download, so the user
     * cannot get past it into the app.
     */
    private void showForceUpdateAlert() {
        LayoutInflater li = LayoutInflater.from(SplashActivity.this);
        View promptsView = li.inflate(R.layout.custom_dialog_singlebutton, null);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this).create();
        dialog.setView(promptsView);

        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) promptsView.findViewById(R.id.txt_message);
        txtTitle.setText("Force update new version");
        txtMessage.setText("You must install and update new version.");
        Button btn_ok = (Button) promptsView.findViewById(R.id.btn_ok_single);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateApp(updateAPKUrl);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shown when permissions are denied. OK clears the guard and calls onResume directly; since
     * promptAnswered is false by then, the permissions are requested again. Cancel leaves
     * alertShown at 1 and continues startup without the permissions.
     */
    private void showPermissionAlert() {
        if (alertShown == 0) {
            alertShown = 1;

            LayoutInflater li = LayoutInflater.from(SplashActivity.this);
            View promptsView = li.inflate(R.layout.custom_dialog_doublebutton, null);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this).create();
            dialog.setView(promptsView);

            TextView txtPermissionTitle = (TextView) promptsView.findViewById(R.id.txt_title);
            TextView txtMessage = (TextView) promptsView.findViewById(R.id.txt_message);
            txtPermissionTitle.setText("Permissions");
            txtMessage.setText("Some additional permissions must be granted for " + getResources().getString(R.string.app_name) + " to function correctly. If not, you can't update new version.");
            Button btn_ok = (Button) promptsView.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) promptsView.findViewById(R.id.btn_cancel);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertShown = 0;
                    dialog.dismiss();
                    onResume();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    gotoNextPage();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Tries the market URI first and falls back to the https store page when no app handles that
     * scheme.
     */
    public void goToPlayStore() {
        try {
            Intent goToMarket = new Intent("android.intent.action.VIEW");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    private void showProgressWith(String msg) {
        // An empty message keeps whatever label the HUD already shows.
        if (!msg.isEmpty()) {
            progressHUD.setLabel(msg);
        }
        progressHUD.show();
    }

    /**
     * Update starts the same download as the forced dialog; Cancel records in WSIPTVApp that an
     * update is pending, with its version name, and then continues startup.
     */
    private void showUpdateAlert(String strTitle, String strMessage) {
        LayoutInflater li = LayoutInflater.from(SplashActivity.this);
        View promptsView = li.inflate(R.layout.custom_dialog_doublebutton, null);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this).create();
        dialog.setView(promptsView);
        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) promptsView.findViewById(R.id.txt_message);

        txtTitle.setText(strTitle);
        txtMessage.setText(strMessage);

        Button btn_ok = (Button) promptsView.findViewById(R.id.btn_ok);
        btn_ok.setText("Update");
        Button btn_cancel = (Button) promptsView.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateApp(updateAPKUrl);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                WSIPTVApp.setIsRequireUpdate(true);
                WSIPTVApp.setUpDateVersion(strWebVersionName);
                gotoNextPage();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Safe to call before onCreate has created the HUD and when it is already hidden.
     */
    private void stopProgress() {
        if (progressHUD != null) {
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }
    }


    /**
     * An empty URL reports an error and leaves the user on the splash screen; otherwise a new task
     * is created each time, because an AsyncTask instance can run only once.
     */
    private void updateApp(String apk_url) {
        if (apk_url.isEmpty()) {
            stopProgress();
            Utils.handleError(this, "Invalid version location.");
        } else {
            DownloadUpdate downloadAPKTask = new DownloadUpdate();
            downloadAPKTask.execute(apk_url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            promptAnswered = true;
            checkInstall();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int pRequestCode, final String[] pPermissions, final int[] pGrantResults) {
        if (pRequestCode == PERMISSIONS_REQUEST_CODE) {
            promptAnswered = true;
            if (pGrantResults.length > 0 && allPermissionsGranted(pGrantResults)) {
                this.checkVersion();
            } else {
                if (alertShown == 0) {
                    showPermissionAlert();
                }
            }
            return;
        }
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (promptAnswered) {
            promptAnswered = false;
        } else if (Constants.isOnAppStore) {
            checkAccessPermission();
        } else {
            checkInstall();
        }
    }


}
