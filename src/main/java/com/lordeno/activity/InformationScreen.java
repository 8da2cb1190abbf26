/*
 * Shows a message passed in by the launching screen and, on each press of the refresh button, asks
 * the server whether this device is activated. checkActivated works out the platform and posts the
 * encrypted API key, platform, domain, device ID, user-since value and a device detail report. It
 * then routes on the returned status: 1 saves the login and opens HomeActivity, 2 shows account
 * and device details on this screen, and any other status opens PreLoginActivity. A cancellable
 * spinner covers each request and is hidden on every response, parse failure and network error.
 */
package com.lordeno.activity;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;


import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;
import com.lordeno.util.SharePrefUtil;
import com.lordeno.util.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationScreen extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    KProgressHUD progressHUD;
    Timer t1;
    boolean linked = false;

    Button btnRefresh;

    TextView timer;
    TextView instructions;
    TextView alpha_code;

    String platform="android";

    /**
     * Built once, when the activity instance is constructed, from API.ENC_KEY and API.API_KEY; its
     * toString() is what the request sends as api_key.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY,API.API_KEY);

    String msgText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        // Writes the secure ANDROID_ID into the static API.DEVICE_ID, which checkActivated later
        // sends as device_id, so this must happen before any refresh click.
        API.DEVICE_ID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // The spinner is created here so it exists before a refresh click reaches
        // showProgressWith; setCancellable lets the user dismiss it without waiting for the
        // response.
        progressHUD = new KProgressHUD(InformationScreen.this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHUD.setCancellable(true);

        // The text comes from the launching intent's msg extra and stays on screen until a status
        // 2 response replaces it.
        msgText = getIntent().getStringExtra("msg");
        instructions = (TextView) findViewById(R.id.textInfo);
        instructions.setText(msgText);
        btnRefresh = (Button)findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

    }
    /**
     * Runs once per refresh click. The platform is decided first, then a single POST to
     * API.CHECK_ACTIVATED is queued; routing happens later in the listener, so this method returns
     * before any result is known.
     */
    public void checkActivated(){

        showProgressWith("Please Wait...");
        String domID = API.DOMAIN_ID;
        String model = Build.MODEL;

        //Check TV
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // platform starts as android; a television UI mode turns it into android_tv, and the next
        // check can override that with fire_tv, so the later test wins. model.matches needs the
        // whole model string to match, not a part of it. The field is not reset between clicks, so
        // the value carries over to later refreshes.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

            platform = "android_tv";
        }

        //Check Fire TV
        if(model.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {

            platform = "fire_tv";
        }

        // device_details carries the multi-line report from getSystemDetail, and user_since sends
        // whatever API.USER_SINCE holds at this moment.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.CHECK_ACTIVATED);
        request.addBodyParameter("api_key", encryptedKey.toString());
        request.addBodyParameter("platform", platform);
        request.addBodyParameter("domain_id", API.DOMAIN_ID);
        request.addBodyParameter("device_id", API.DEVICE_ID);
        request.addBodyParameter("user_since", API.USER_SINCE);
        request.addBodyParameter("device_details", getSystemDetail());
        request.setPriority(Priority.HIGH);
        new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                String resp = response.toString();
                try {
                    ArrayList<categorieModel> contactlist = new ArrayList<>();
                    // Only the first element of the array is read. All six fields are read before
                    // status is looked at, so a response missing any of them throws JSONException
                    // and ends in the catch block rather than in a branch.
                    JSONObject obj = response.getJSONObject(0);
                    String status = obj.getString("status");
                    String msg = obj.getString("message");
                    String userName = obj.getString("userName");
                    String userEmail = obj.getString("userEmail");
                    String userID = obj.getString("userId");
                    String loginType = obj.getString("loginType");

                    // Status is compared as text. On 1 the server's defaultLanguage goes into the
                    // static API field, the login is saved through SharePrefUtil, and finish()
                    // removes this screen from the back stack.
                    if (status.equals("1")) {
                        API.USER_LANGUAGE = obj.getString("defaultLanguage");
                        stopProgress();
                        SharePrefUtil.setLogin(InformationScreen.this, userName, userEmail, userID,loginType);
                        Intent intent = new Intent(InformationScreen.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }else if(status.equals("2")){
                        // deviceId is read only in this branch, so other statuses do not need it;
                        // the instructions are replaced by user name, email, that ID and the
                        // server's message.
                        String deviceID = obj.getString("deviceId");
                        instructions.setText("Username : "+userName+"\nUser Email : "+userEmail+"\nDevice ID : "+deviceID+"\n"+msg);
                        stopProgress();

                    }else{
                        // Every status other than 1 or 2 sends the user to PreLoginActivity and
                        // closes this screen.
                        stopProgress();
                        Intent intent = new Intent(InformationScreen.this, PreLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (
                        Exception ignored) {
                    // Parse failures are only logged; hiding the spinner leaves the refresh button
                    // ready for another try.
                    ignored.printStackTrace();
                    stopProgress();

                }
            }

            @Override
            public void onError(ANError anError) {
                // A network error hides the progress indicator and leaves the user on this screen.
                anError.printStackTrace();
                stopProgress();
                Utils.handleError(InformationScreen.this, "There are some problems in network. Please try again.");
            }
        });
    }

    /**
     * Builds a readable report of build properties as label => value pairs, each followed by a
     * comma and a newline, starting Brand => then the brand. Brand appears twice and Base is
     * always the constant 1.
     */
    @SuppressLint("HardwareIds")
    private String getSystemDetail(){
        String deviceDetail = "";
        String deviceBrand = Build.BRAND;
        String deviceID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        String model = Build.MODEL;
        String id = Build.ID;
        String sdk = Build.VERSION.SDK_INT + "";
        String manufacture = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String serial = Build.SERIAL;
        String product = Build.PRODUCT;
        String user = Build.USER;
        String type = Build.TYPE;
        String base = "1";
        String incremental = Build.VERSION.INCREMENTAL;
        String board = Build.BOARD;
        String host = Build.HOST;
        String fingerprint = Build.FINGERPRINT;
        String versionCode = Build.VERSION.RELEASE;

        deviceDetail = "Brand => "+deviceBrand+", \nDeviceID => "+deviceID+" \nModel => "+model+", \nID => "+id+", \nSDK => "+sdk+", \nManufacture => "+manufacture+", \nBrand => "+brand+", \nSerial => "+serial+", \nProduct => "+product+", \nUser => "+user+", \nType => "+type+", \nBase => "+base+", \nIncremental => "+incremental+", \nBoard => "+board+", \nHost => "+host+", \nFingerPrint => "+fingerprint+", \nVersion Code => "+versionCode;

        return deviceDetail;
    }

    private void showProgressWith(String msg) {
        progressHUD.setLabel(msg);
        progressHUD.show();
    }

    /**
     * The isShowing check makes a repeated call harmless.
     */
    private void stopProgress() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btnRefresh){
            checkActivated();
        }
    }

}
