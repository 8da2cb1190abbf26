/*
 * Runs a settings screen where the user picks a UI theme, sets a default content language on the
 * server, and checks for, downloads and installs an app update. Theme choices are stored in shared
 * preferences under "ThemeType" and confirmed through a dialog that always closes the screen;
 * language changes are posted to the server and then relaunch HomeActivity. The update path runs
 * from a button click through the unknown-sources check and runtime permissions to checkVersion,
 * whose reply picks the optional or forced update dialog, and then to DownloadUpdate.
 * DownloadUpdate writes the APK to downloadPath and opens the installer only when its signatures
 * match the installed app. A pending update is recorded in WSIPTVApp, so a later onCreate can show
 * the new-version panel without asking the server again.
 */
package com.lordeno.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.WSIPTVApp;
import com.lordeno.adapters.SpinnerAdapter;
import com.lordeno.enums.Theme;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jsoup.nodes.Document;

/**
 * Serves as its own listener for the theme radio group, every button and the spinner's focus
 * changes; onClick tells the buttons apart by view id.
 */
public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener {
    RadioGroup radioGroupAppearance;
    RadioButton defaultRadio, classicRadio, epgRadio;
    Button btnContentRefresh, btnCheckUpdate, btnExitApp, btnLogout;
    Spinner spinnerDefaultLanguage;
    /**
     * Display names and server ids for the language spinner, both taken from the launching intent;
     * the lists are parallel, so the spinner position that indexes languages also indexes
     * languagesID.
     */
    ArrayList<String> languages;
    List<String> languagesID = new ArrayList<>();
    SpinnerAdapter spinnerDefaultAdapter;
    /**
     * theme mirrors the stored preference and is refreshed by isChangedTheme and setOriginTheme;
     * updateAPKUrl and forceUpdate are filled from the latest checkVersion reply and read by the
     * update dialogs.
     */
    String theme, updateAPKUrl, forceUpdate;
    String platform ="android";
    /**
     * Absolute path of the downloaded APK, set in onCreate; DownloadUpdate writes to it and the
     * installer intent reads from it.
     */
    String downloadPath = "";
    /**
     * Version name from the last server reply; it is handed to WSIPTVApp so the new-version label
     * can show it.
     */
    String strWebVersionName = " ";

    TextView txtUsername ,txtCurrentVersion , txtNewVersion;
    Button btnUpdate;

    KProgressHUD progressHUD;

    /**
     * Set to 1 while the permission dialog is open, so a second denial callback does not stack
     * another copy; reset to 0 when the user cancels that dialog.
     */
    int alertShown = 0;
    /**
     * Built once per activity instance from the two API constants; its string form is sent as the
     * api_key parameter of both requests made here.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    /**
     * Stays 0 until the spinner has delivered its first selection callback, then becomes 1.
     */
    int initialSelection = 0;

    /**
     * Version code string from the last server reply, compared against the installed code by
     * isNeedUpdate.
     */
    String strWebVersion;

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // The spinner adapter and the selection callback both read these lists, so the launching
        // intent must supply both extras.
        languages = intent.getStringArrayListExtra("LANGUAGES");
        languagesID = intent.getStringArrayListExtra("LANGUAGES_ID");

        getWindow().getDecorView();

        spinnerDefaultLanguage = (Spinner) findViewById(R.id.default_language);
        spinnerDefaultAdapter = new SpinnerAdapter(SettingsActivity.this, languages);
        spinnerDefaultLanguage.setAdapter(spinnerDefaultAdapter);
        spinnerDefaultLanguage.setOnFocusChangeListener(this);
        spinnerDefaultLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both parallel lists; for example, position 2 shows
                // languages.get(2) and sends languagesID.get(2).
                String language_id = languagesID.get(position);
                // The first call comes from the initial spinner setup, not from the user
                if(initialSelection != 0) {
                    setLanguage(language_id);
                }
                initialSelection = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        radioGroupAppearance = (RadioGroup) findViewById(R.id.radioGroup_appearance);
        radioGroupAppearance.setOnCheckedChangeListener(this);
        defaultRadio = (RadioButton) findViewById(R.id.radioButton_default);
        classicRadio = (RadioButton) findViewById(R.id.radioButton_classic);
        epgRadio = (RadioButton) findViewById(R.id.radioButton_epg);

        btnContentRefresh = (Button) findViewById(R.id.btn_content_refresh);
        btnContentRefresh.setOnClickListener(this);
        btnCheckUpdate = (Button) findViewById(R.id.btn_check_update);
        btnCheckUpdate.setOnClickListener(this);
        btnExitApp = (Button) findViewById(R.id.btn_exit_app);
        btnExitApp.setOnClickListener(this);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        String packageName = getApplicationContext().getPackageName();
        // Builds running under this package id hide the logout button.
        if(packageName.equals("com.lordeno_7")) {
            btnLogout.setVisibility(View.GONE);
        }

        txtUsername = (TextView) findViewById(R.id.txt_username);
        txtUsername.setText("Username : " + API.USER_NAME);
        txtCurrentVersion = (TextView)findViewById(R.id.txt_current_version);
        txtCurrentVersion.setText("Current Version : " +getCurrentLocalVersionName());
        txtNewVersion = (TextView)findViewById(R.id.txt_new_version);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        // Sits in the app-specific external files directory, which needs no storage permission to
        // write on API 19 and later; the file name is the app name plus ".apk".
        downloadPath = getExternalFilesDir(null).getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk";
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Cancellable, so the user can dismiss the spinner with back while a request runs; nothing
        // here cancels the request itself.
        progressHUD.setCancellable(true);

        // Checks the radio button for the stored theme. The checked-change listener is already
        // attached, but onCheckedChanged sees no difference from the stored value, so no
        // confirmation dialog opens.
        setOriginTheme();

        // Restores the new-version panel from the app-wide flag set by an earlier check, without a
        // network call.
        if(WSIPTVApp.isIsRequireUpdate()) {
            showUpdateVersion();
        } else {
            hideUpdateVersion();
        }

    }

    /**
     * Shows a non-cancelable dialog to confirm a theme switch. OK stores selectedType and closes
     * the screen. Cancel rechecks the stored theme's radio button, which passes through
     * onCheckedChanged again without prompting, and also closes the screen.
     */
    private void confirmChangeThemeWith(String message, String selectedType) {
        final View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.custom_dialog_doublebutton, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this).create();
        dialog.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        ViewGroup.LayoutParams messageParam = txtMessage.getLayoutParams();
        messageParam.height = Utils.dpToPixel(70, this);

        txtTitle.setText("Please select theme as you want.");
        txtMessage.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveSelectedTheme(selectedType);
                SettingsActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setOriginTheme();
                SettingsActivity.this.finish();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the installed version code, or 0 if the package lookup fails. On API 28 and later
     * the long code is cast to int, which keeps only its low 32 bits.
     */
    private int getCurrentLocalVersion() {
        int nVersionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                nVersionCode = (int) pInfo.getLongVersionCode();
            } else {
                nVersionCode = pInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return nVersionCode;
    }

    /**
     * Returns the installed version name for display, or "0" if the package lookup fails; both API
     * branches read the same field.
     */
    private String getCurrentLocalVersionName() {
        String nVersionName = "0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                nVersionName = pInfo.versionName;
            } else {
                nVersionName = pInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return nVersionName;
    }

    /**
     * Parses the server's version code before the try block, so a non-numeric value throws
     * NumberFormatException to the caller; in checkVersion that lands in the generic catch.
     * Example: installed code 12 with server "13" gives true, while "12" or "11" gives false.
     */
    private boolean isNeedUpdate(String strCode) {
        int weatherCode = Integer.parseInt(strCode);
        boolean result = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int crtCode = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                crtCode = (int) pInfo.getLongVersionCode();
            } else {
                crtCode = pInfo.versionCode;
            }

            result = (crtCode < weatherCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares version names as floats, so both the store string and the installed versionName
     * must parse as numbers; a parse failure is not caught here. Example: installed "2.1" against
     * store "2.3" gives true, and equal values give false.
     */
    private boolean isNewVersionAtStore(String webVersion) {
        float weatherCode = Float.parseFloat(webVersion);
        boolean result = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            float crtCode = 0;
            crtCode = Float.parseFloat(pInfo.versionName);


            result = !(crtCode >= weatherCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Also refreshes the theme field from preferences as a side effect; "Default" applies when
     * nothing has been stored yet.
     */
    private boolean isChangedTheme(String selectedTheme) {
        theme = SharePrefUtil.getString(SettingsActivity.this, "ThemeType", "Default");

        return !selectedTheme.equals(theme);
    }

    /**
     * Writes only a value that equals one of the three Theme names; any other value returns
     * without writing.
     */
    private void saveSelectedTheme(String selectedTheme) {
        String themeType = "Default";
        if (selectedTheme.equals(Theme.DEFAULT.toString())) {
            themeType = Theme.DEFAULT.toString();
        } else if (selectedTheme.equals(Theme.CLASSIC.toString())) {
            themeType = Theme.CLASSIC.toString();
        } else if (selectedTheme.equals(Theme.EPG.toString())) {
            themeType = Theme.EPG.toString();
        } else {
            return;
        }
        SharePrefUtil.saveString(this, "ThemeType", themeType);
    }

    /**
     * Checks and focuses the radio button that matches the stored theme. A stored value that
     * matches none of the three names leaves the radio group as it is.
     */
    private void setOriginTheme() {
        theme = SharePrefUtil.getString(SettingsActivity.this, "ThemeType", "Default");
        if (theme.equals(Theme.DEFAULT.toString())) {
            radioGroupAppearance.check(R.id.radioButton_default);
            defaultRadio.requestFocus();
        }
        else if (theme.equals(Theme.CLASSIC.toString())) {
            radioGroupAppearance.check(R.id.radioButton_classic);
            classicRadio.requestFocus();
        }
        else if (theme.equals(Theme.EPG.toString())) {
            radioGroupAppearance.check(R.id.radioButton_epg);
            epgRadio.requestFocus();
        } else {
            return;
        }

    }

    /**
     * Posts the device and account identifiers to the version endpoint and reads the first object
     * of the JSON array reply. All four keys must be present: a missing key, an empty array or a
     * non-numeric version all fall into the catch and show the parsing error. When the server code
     * is newer, the panel and a dialog appear; otherwise the panel is hidden and the app-wide
     * pending flag is cleared, so later screens start without the panel.
     */
    private void checkVersion() {
        showProgressWith("Checking version...");
        ANRequest.PostRequestBuilder anBuilder = AndroidNetworking.post(API.VERSION_CODE);
        anBuilder.addBodyParameter("api_key", encryptedKey.toString());
        anBuilder.addBodyParameter("domain_id", API.DOMAIN_ID);
        anBuilder.addBodyParameter("device_id", API.DEVICE_ID);
        anBuilder.addBodyParameter("user_since", API.USER_SINCE);
        anBuilder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest(anBuilder);
        request.getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                stopProgress();
                Utils.handleError(SettingsActivity.this, "There are some problems in network to check version. Please try again.");
            }

            @Override
            public void onResponse(JSONArray response) {
                String strJson = response.toString();

                try {
                    JSONObject jObj = response.getJSONObject(0);
                    strWebVersion = jObj.getString("version");
                    strWebVersionName = jObj.getString("versionName");
                    updateAPKUrl = jObj.getString("apkUrl");
                    forceUpdate = jObj.getString("forceupdate");

                    String url = updateAPKUrl;

                    stopProgress();

                    if (isNeedUpdate(strWebVersion)) {
                        // Stores the name first, because showUpdateVersion reads it back from
                        // WSIPTVApp for the label.
                        WSIPTVApp.setUpDateVersion(strWebVersionName);
                        showUpdateVersion();
                        // Only the exact string "1" forces the update; any other value gives the
                        // optional dialog.
                        if (forceUpdate.equals("1")) {
                            showForceUpdateAlert();
                        } else {
                            showUpdateAlert("New version available", "There is a new version. Please download and install.");
                        }
                    } else {
                        hideUpdateVersion();
                        WSIPTVApp.setIsRequireUpdate(false);
                        Utils.handleError(SettingsActivity.this, "This is the latest version.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.handleError(SettingsActivity.this, "parsing error to check version. Please try again.");
                }
            }
        });
    }

    /**
     * Posts the chosen language id. On status "1" the id becomes API.USER_LANGUAGE, HomeActivity
     * is started and this screen closes. Any other status only stops the progress spinner and
     * leaves the spinner on the user's pick.
     */
    private void setLanguage(final String languageID) {
        showProgressWith("Setting Default Language...");

        ANRequest.PostRequestBuilder anBuilder = AndroidNetworking.post(API.DEFAULT_LANGUAGE);
        anBuilder.addBodyParameter("api_key", encryptedKey.toString());
        anBuilder.addBodyParameter("domain_id", API.DOMAIN_ID);
        anBuilder.addBodyParameter("device_id", API.DEVICE_ID);
        anBuilder.addBodyParameter("language_id", languageID);
        anBuilder.addBodyParameter("user_since", API.USER_SINCE);
        anBuilder.setPriority(Priority.HIGH);
        ANRequest request = new ANRequest(anBuilder);
        request.getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError anError) {
                stopProgress();
                Utils.handleError(SettingsActivity.this, "There are some problems in network to update language. Please try again.");
            }

            @Override
            public void onResponse(JSONArray response) {
                String strJson = response.toString();

                try {
                    JSONObject jObj = response.getJSONObject(0);
                    String status = jObj.getString("status");
                    stopProgress();

                    if(status.equals("1")) {
                        API.USER_LANGUAGE = languageID;
                        Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.handleError(SettingsActivity.this, "parsing error to update language. Please try again.");
                }
            }
        });
    }

    /**
     * Optional update prompt. Update starts the download from updateAPKUrl; Cancel marks the
     * update as pending in WSIPTVApp, so the panel stays visible here and on later settings
     * screens.
     */
    private void showUpdateAlert(String title, String message) {
        final View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.custom_dialog_doublebutton, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this).create();
        dialog.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        txtTitle.setText(title);
        txtMessage.setText(message);
        okButton.setText("Update");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateApp(updateAPKUrl);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WSIPTVApp.setIsRequireUpdate(true);
                WSIPTVApp.setUpDateVersion(strWebVersionName);
                showUpdateVersion();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Forced prompt with a single button and no back or outside-touch dismissal, so the only way
     * out of the dialog is to start the download.
     */
    private void showForceUpdateAlert() {
        final View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.custom_dialog_singlebutton, null);
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this).create();
        dialog.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok_single);

        txtTitle.setText("Force update new version");
        txtMessage.setText("You must install and update new version.");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateApp(updateAPKUrl);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Downloads the APK named by the first execute argument into downloadPath on a background
     * thread. Then, on the main thread, it either hands the file to the package installer or shows
     * a failure dialog.
     */
    public class DownloadUpdate extends AsyncTask<String, String, String> {

        @Override
        public void onPostExecute(String message) {
            super.onPostExecute(message);
            stopProgress();
            // The installer opens only when the download reported success and the file has the
            // same package name and signing certificates as the installed app; otherwise the error
            // dialog is shown.
            if(message.equals("success") && matchesInstalledSignature(new File(downloadPath))) {
                File toInstall = new File(downloadPath);
                Intent install = new Intent(Intent.ACTION_VIEW);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later the APK is shared through a FileProvider whose authority
                    // must equal the package name plus ".provider", as registered for this app;
                    // the grant flags let the installer read the content URI.
                    Uri apkUri = FileProvider.getUriForFile(SettingsActivity.this,  getApplicationContext().getPackageName()+ ".provider", toInstall);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Older versions pass a plain file URI instead.
                    Uri apkUri = Uri.fromFile(toInstall);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                startActivity(install);
                // Closes the settings screen once the installer has been launched.
                finish();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this)
                    .setTitle("Error");
                builder.setMessage("Failed to download. Please retry.");
                // Retry only closes the dialog; another download starts only when the user presses
                // an update button again.
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        @Override
        public String doInBackground(String... params) {
            String message = "success";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                try
                {
                    // Looks up the StrictMode method by name and invokes it with a null receiver,
                    // as a static call; any failure is printed and the download goes on.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            File outputFile = new File(downloadPath);
            // deleteOnExit only schedules removal at process exit; the FileOutputStream below
            // truncates the old file, so its contents are replaced at once.
            if (outputFile.exists()) {
                outputFile.deleteOnExit();
            }
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length is -1 when the server sends none, and then no progress is reported.
                int fileLength = connection.getContentLength();
                // url.openStream opens a second request for the body; the first connection only
                // supplied the length.
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream to write file
                OutputStream output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 stays exact for large files. Example:
                    // fileLength 2,000,000 and total 500,000 reports 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        onProgressUpdate((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                message = "false";
            }
            return message;
        }

        @Override
        public void onPreExecute() {
            // Leaves an already visible progress spinner alone and shows it only when it is
            // hidden.
            super.onPreExecute();
            if(!progressHUD.isShowing()) {
                showProgressWith("Downloading ...");
            }
        }

        /**
         * Called directly from doInBackground rather than through publishProgress, so it posts the
         * label change to the UI thread itself.
         */
        public void onProgressUpdate(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressHUD.setLabel("Downloading " +progress +"%");
                }
            });

        }
    }

    /**
     * Fetches the app's public store page with jsoup, using a 30-second timeout and a fixed
     * desktop user agent, and returns one element's text as the store version name. Any failure
     * returns null, including a page where the selector matches too few elements.
     */
    public class CheckPlayStoreVersionCode extends AsyncTask<Void, String, String> {
        String vpn_username, vpn_password;
        boolean	isVerified;
        String prev_SnappCode, snappCode, type;

        @Override
        public String doInBackground(Void... voids) {
            try {
                Document document = org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=" + SettingsActivity.this.getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                // The eighth matching element holds the store version name
                return document.select(".hAyfc .htlgb").get(7).ownText();
            } catch (Exception e) {
                return null;
            }
        }

        public CheckPlayStoreVersionCode(boolean isVerified, String prev_SnappCode, String snappCode, String type, String vpn_username, String vpn_password) {
            this.isVerified = isVerified;
            this.prev_SnappCode = prev_SnappCode;
            this.snappCode = snappCode;
            this.type = type;
            this.vpn_username = vpn_username;
            this.vpn_password = vpn_password;
        }

        @Override
        public void onPostExecute(String PlayStoreVersionName) {
            super.onPostExecute(PlayStoreVersionName);
            stopProgress();

            if (PlayStoreVersionName == null || !isNewVersionAtStore(PlayStoreVersionName)) {
                hideUpdateVersion();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressWith("Please wait a moment.");
        }
    }

    /**
     * Reads the signing certificates of the downloaded archive and of the installed package. It
     * accepts the file only when the archive declares this app's package name and both certificate
     * sets are equal; set comparison ignores order and repeats. An unreadable archive, one with no
     * signatures, or a failed lookup returns false.
     */
    private boolean matchesInstalledSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resets the update area to idle: the button reads "Check Update", and the version label and
     * update button are removed from the layout.
     */
    private void hideUpdateVersion() {
        btnCheckUpdate.setText("Check Update");
        txtNewVersion.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.GONE);
    }

    /**
     * Shows the pending version from WSIPTVApp, so the name must have been stored with
     * setUpDateVersion before this is called.
     */
    private void showUpdateVersion() {
        btnCheckUpdate.setText("New version available");
        txtNewVersion.setVisibility(View.VISIBLE);
        txtNewVersion.setText("New version : " + WSIPTVApp.getUpDateVersion());
        btnUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the store app through the market scheme, and falls back to the store web page when no
     * activity handles that scheme.
     */
    public void goToPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Request code 10 is the one sent by checkAccessPermission. An empty result array,
                // which the platform delivers when the request is interrupted, counts as a denial;
                // allPermissionsGranted alone would return true for it.
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    checkVersion();
                } else {
                    if(alertShown == 0) {
                        showPermissionAlert();
                    }
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * INTERNET and the two network-state permissions are normal permissions granted at install, so
     * at runtime the request mainly concerns the two storage permissions.
     */
    private String[] getPermissions() {
        return new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }
    private void showProgressWith(String msg) {
        progressHUD.setLabel(msg);
        progressHUD.show();
    }
    /**
     * An empty URL, such as a blank apkUrl in the server reply, shows an error instead of starting
     * a download.
     */
    private void updateApp(String url) {
        if(url.isEmpty()) {
            stopProgress();
            Utils.handleError(this, "Invalid version location.");
        } else {
            new DownloadUpdate().execute(url);
        }
    }
    /**
     * When any listed permission is missing, asks for all of them with request code 10 and lets
     * onRequestPermissionsResult continue; otherwise goes straight to the version check.
     */
    private void checkAccessPermission() {
        if(!hasPermissions(this, getPermissions())) {
            androidx.core.app.ActivityCompat.requestPermissions(this, getPermissions(), 10);
        } else {
            checkVersion();
        }
    }
    /**
     * On API 26 and later, installing a downloaded APK needs the per-app unknown-sources grant.
     * Without it, the settings screen for this package opens with request code 20, and
     * onActivityResult calls back here. The check therefore repeats until the grant is present,
     * and returning without granting opens the settings screen again.
     */
    private void checkInstall() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                    ,Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, 20);
        } else {
            checkAccessPermission();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            checkInstall();
        }
    }
    /**
     * Returns true below API 23, where permissions are granted at install, and also returns true
     * for a null context or permission array.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Stops at the first result that is not granted; an empty array yields true.
     */
    public boolean allPermissionsGranted(int[] grantResults) {
        boolean allPermissionsGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        return allPermissionsGranted;
    }
    /**
     * Dismisses the HUD only when it exists and is showing, so callers may call this
     * unconditionally.
     */
    private void stopProgress() {
        if(progressHUD != null && progressHUD.isShowing()) progressHUD.dismiss();
    }
    /**
     * Explains why the permissions are needed. OK recreates the activity, and the new instance
     * starts with alertShown at 0; Cancel resets the flag so a later denial can show the dialog
     * again.
     */
    private void showPermissionAlert() {
        if(alertShown == 0) {
            alertShown = 1;
            final View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.custom_dialog_doublebutton, null);
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this).create();
            dialog.setView(dialogView);

            TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
            TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
            Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

            txtTitle.setText("Permissions");
            txtMessage.setText("Some additional permissions must be granted for "
                    + getResources().getString(R.string.app_name) + " to function correctly. If not, you can't update new version.");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    recreate();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertShown = 0;
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioButton_default) {
            if (isChangedTheme(Theme.DEFAULT.toString())) {
                String message = "";
                if (defaultRadio.isChecked()) {
                    message = "Do you want to use Default theme?";
                    confirmChangeThemeWith(message, Theme.DEFAULT.toString());
                }
            }
        } else if (checkedId == R.id.radioButton_classic) {
            if (isChangedTheme(Theme.CLASSIC.toString())) {
                String message = "";
                if (classicRadio.isChecked()) {
                    message = "Do you want to use Classic theme?";
                    confirmChangeThemeWith(message, Theme.CLASSIC.toString());
                }
            }
        } else if (checkedId == R.id.radioButton_epg) {
            if (isChangedTheme(Theme.EPG.toString())) {
                String message = "";
                if (epgRadio.isChecked()) {
                    message = "Do you want to use EPG theme?";
                    confirmChangeThemeWith(message, Theme.EPG.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Relaunches HomeActivity and closes settings.
        if (v.getId() == R.id.btn_content_refresh) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        } else if (v.getId() == R.id.btn_exit_app) {
            Utils.showExitAlert(this);
        } else if (v.getId() == R.id.btn_logout) {
            Utils.showLogoutAlert(this);
        } else if (v.getId() == R.id.btn_check_update) {
            // When Constants.isOnAppStore is set, the unknown-sources check is skipped and the
            // flow goes straight to permissions; otherwise that check runs first. The check and
            // update buttons share this path.
            if(Constants.isOnAppStore) {
                checkAccessPermission();
            } else {
                checkInstall();
            }
        } else if (v.getId() == R.id.btn_update) {
            if(Constants.isOnAppStore) {
                checkAccessPermission();
            } else {
                checkInstall();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
