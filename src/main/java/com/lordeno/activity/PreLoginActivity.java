/*
 * Shows the pre-login screen and, when asked, checks with the server whether this device is
 * already activated. onCreate stores the Android ID in API.DEVICE_ID and wires the buttons. Only
 * in the com.lordeno_7 package does it add a refresh button that calls checkActivated.
 * checkActivated posts the encrypted API key, a platform label, the domain, device ID, user-since
 * value and a device description, then reads the first object of the JSON array reply. Status "1"
 * saves the login through SharePrefUtil and opens HomeActivity; any other status shows the
 * server's message.
 */
package com.lordeno.activity;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;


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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry screen shown before login. It offers username/password or QR login. In the com.lordeno_7
 * package it offers only a refresh button that re-checks whether this device is activated.
 */
public class PreLoginActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created in onCreate; showProgressWith does not null-check it, so checkActivated must only
     * run after onCreate.
     */
    KProgressHUD progressHUD;
    Button btnQr, btnUserPass,btnRefresh;
    TextView textView;
    /**
     * Starts as "android" and is only ever overwritten by checkActivated, so a TV label set by one
     * call stays for later calls on the same instance.
     */
    String platform="android";
    /**
     * Built once per activity instance from API.ENC_KEY and API.API_KEY; its toString() is what
     * the server receives as api_key.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    public void checkActivated() {

        showProgressWith("Please Wait...");
        String devicemodel = Build.MODEL;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // The TV check runs before the fire_tv check, so a device that passes both is reported as
        // "fire_tv".
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            platform="android_tv";
        }
        // String.matches tests the whole model string, so only a model equal to exactly "AFTN"
        // matches here, not one that merely contains it.
        if (    devicemodel.matches("AFTN")||  getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform="fire_tv";
        }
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
                response.toString();

                try {
                    new ArrayList<>();
                    // Only element 0 is read; an empty array throws a JSONException, which the
                    // outer catch logs while dismissing the HUD, with no message shown.
                    JSONObject data = response.getJSONObject((int) 0);

                    // getString throws if a key is absent, so all six keys must be present even
                    // when status is not "1"; otherwise the catch runs and no toast appears.
                    final String x = data.getString("status");
                    final String m = data.getString("message");
                    final String UserName = data.getString("userName");
                    final String UserEmail = data.getString("userEmail");
                    final String UserId = data.getString("userId");
                    final String loginType = data.getString("loginType");
                    // The HUD is dismissed before branching, so it is gone both when navigating
                    // home and when showing the toast.
                    stopProgress();
                        try{
                            if (x.equals("1")) {
                                // API.USER_LANGUAGE is static, so the language read here is seen
                                // by the activities opened afterwards.
                                API.USER_LANGUAGE= data.getString("defaultLanguage");
                                SharePrefUtil.setLogin(PreLoginActivity.this, UserName, UserEmail, UserId,loginType);
                                Intent intentHome = new Intent(PreLoginActivity.this, HomeActivity.class);
                                startActivity(intentHome);
                                // finish() takes this screen off the back stack, so Back from
                                // HomeActivity does not return here.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        e.printStackTrace();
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
                Toast.makeText(getApplicationContext(), "There are some problems in network. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = this.getWindow().getDecorView();
        // The static API.DEVICE_ID set here is what checkActivated later sends as device_id.
        API.DEVICE_ID =  Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The user may dismiss the HUD by hand; stopProgress checks isShowing, so its later call
        // does nothing in that case.
        progressHUD.setCancellable(true);
        btnUserPass = findViewById(R.id.btnUserpass);
        btnQr = findViewById(R.id.btnQr);
        textView = findViewById(R.id.editTextTextMultiLine3);

        // An exact package-name match; in any other package both login buttons stay visible and
        // btnRefresh is never looked up, so it remains null.
        if (getApplicationContext().getPackageName().equals("com.lordeno_7")){
            textView.setText("Authentication required on this app to continue");
            btnUserPass.setVisibility(View.GONE);
            btnQr.setVisibility(View.GONE);
            btnRefresh=findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.VISIBLE);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    checkActivated();
                }

            });
        }
        // These listeners are attached even when the buttons were set to GONE above; hidden
        // buttons cannot be clicked, so they have no effect then.
        btnUserPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity is started without finish(), so Back returns to this screen.
                Intent intentHome = new Intent(PreLoginActivity.this, LoginActivity.class);
                startActivity(intentHome);
            }
        });
        btnQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHome = new Intent(PreLoginActivity.this, LoginQr.class);
                startActivity(intentHome);
            }
        });
    }


    /**
     * Builds one text of "label => value" pairs joined by ", \n" and sent as device_details; the
     * DeviceID pair ends with " \n" without a comma, and "Base" is always the literal 1.
     */
    @SuppressLint("HardwareIds")
    private String getSystemDetail() {
        String rawInfo = "";
        rawInfo = "Brand => " + Build.BRAND + ", \n" + "DeviceID => " + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID) + " \n" + "Model => " + Build.MODEL + ", \n" + "ID => " + Build.ID + ", \n" + "SDK => " + Build.VERSION.SDK_INT + ", \n" + "Manufacture => " + Build.MANUFACTURER + ", \n" + "Brand => " + Build.BRAND + ", \n" + "Serial => " + Build.SERIAL + ", \n" + "Product => " + Build.PRODUCT + ", \n" + "User => " + Build.USER + ", \n" + "Type => " + Build.TYPE + ", \n" + "Base => " + 1 + ", \n" + "Incremental => " + Build.VERSION.INCREMENTAL + ", \n" + "Board => " + Build.BOARD + ", \n" + "Host => " + Build.HOST + ", \n" + "FingerPrint => " + Build.FINGERPRINT + ", \n" + "Version Code => " + Build.VERSION.RELEASE;
        return rawInfo;
    }


    private void showProgressWith(String status){
        progressHUD.setLabel(status);
        progressHUD.show();
    }
    private void stopProgress(){
        if (progressHUD != null){
            if (progressHUD.isShowing()){
                progressHUD.dismiss();
            }
        }
    }

    /**
     * Back shows the exit alert instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        Utils.showExitAlert(this);
    }
}
