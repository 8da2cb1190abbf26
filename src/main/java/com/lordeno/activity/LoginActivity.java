/*
 * Signs a user in with a username and password typed on this screen. A click on the login button
 * first runs isValidUser, which rejects empty fields with a toast; only after that is the platform
 * worked out and one POST sent to API.LOGIN_URL with the credentials, the encrypted API key,
 * device identifiers and a device detail report. The response status picks what happens next: 1
 * stores the session and opens HomeActivity, 3 hands the typed credentials to RemoveActivity, and
 * anything else shows the server's message and keeps the form open. No progress indicator is shown
 * while the request runs.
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
import android.widget.EditText;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    Button btnLogin;
    EditText edtUserName,edtPassword;
    TextView txtError;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String platform="android";
    /**
     * Created once per activity instance from API.ENC_KEY and API.API_KEY; toString() of this
     * value is sent as api_key.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY,API.API_KEY);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        // Refreshes the static API.DEVICE_ID from ANDROID_ID before any click can send it as
        // device_id.
        API.DEVICE_ID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        edtUserName = findViewById(R.id.txtUsername);
        edtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.btnLogin){
            // Validation comes first; when it fails its toast has already been shown and no
            // request is made.
            if (isValidUser()) {


                String model = Build.MODEL;

                //Check TV
                UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                // platform starts as android; a television UI mode makes it android_tv, and the
                // next test can replace that with fire_tv, so the later check wins. matches needs
                // the whole model string to match. The value is kept in the field, so it carries
                // over to later clicks.
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

                    platform = "android_tv";
                }

                //Check Fire TV
                if(model.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {

                    platform = "fire_tv";
                }

                // Username and password are read from the fields at click time, so edits made
                // while the request is running do not change it.
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.LOGIN_URL);
                request.addBodyParameter("api_key", encryptedKey.toString());
                request.addBodyParameter("username",edtUserName.getText().toString());
                request.addBodyParameter("password",edtPassword.getText().toString());
                request.addBodyParameter("platform", platform);
                request.addBodyParameter("device_details", getSystemDetail());
                request.addBodyParameter("domain_id", API.DOMAIN_ID);
                request.addBodyParameter("device_id", API.DEVICE_ID);
                request.addBodyParameter("user_since", API.USER_SINCE);
                request.setPriority(Priority.HIGH);
                new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        String resp = response.toString();
                        try {
                            ArrayList<categorieModel> contactlist = new ArrayList<>();
                            // Only the first object is used, and all six fields must be present
                            // even for failure statuses; a missing key throws and is only logged
                            // by the catch, so the user sees no message in that case.
                            JSONObject obj = response.getJSONObject(0);
                            String status = obj.getString("status");
                            String msg = obj.getString("message");
                            String userName = obj.getString("userName");
                            String userEmail = obj.getString("userEmail");
                            String userID = obj.getString("userId");
                            String loginType = obj.getString("loginType");

                            // Status 1 copies the server's defaultLanguage and userSince into the
                            // static API fields, so later requests from other screens send the new
                            // user_since; then the session is saved, a toast shows the message and
                            // HomeActivity replaces this screen.
                            if (status.equals("1")) {
                                API.USER_LANGUAGE = obj.getString("defaultLanguage");
                                API.USER_SINCE = obj.getString("userSince");
                                SharePrefUtil.setLogin(LoginActivity.this, userName, userEmail, userID,loginType);
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();

                            }else if(status.equals("3")){

                                // Status 3 opens RemoveActivity with the typed username and
                                // password under the extras userName and passWord, read again from
                                // the fields, and closes this screen.
                                Intent intent = new Intent(LoginActivity.this, RemoveActivity.class);
                                intent.putExtra("userName",edtUserName.getText().toString());
                                intent.putExtra("passWord",edtPassword.getText().toString());
                                startActivity(intent);
                                finish();

                            }else{
                                // Every other status keeps the user on the form, with the fields
                                // unchanged, and shows the server's message text.
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                            }

                        } catch (
                                Exception ignored) {
                            ignored.printStackTrace();

                        }
                    }

                    // A failed request reaches onError instead of onResponse and only shows a
                    // fixed network message; the fields keep their contents for another try.
                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        Toast.makeText(getApplicationContext(),"There are some problems in network. Please try again.",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }

    /**
     * Produces the same label => value layout as the reports built in InformationScreen and
     * LoginQr, so the server receives one format from each screen.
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

    /**
     * Fields are not trimmed, so a field holding only spaces counts as filled. Both-empty is
     * tested first so the user gets one combined message; for example, username user1 with an
     * empty password fails the first two tests and shows the password message.
     */
    private boolean isValidUser() {

        String userName = edtUserName.getText().toString();
        String password = edtPassword.getText().toString();

        if (userName.isEmpty() && password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "* Please enter username and password.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (userName.isEmpty()) {
            Toast.makeText(getApplicationContext(), "* Please enter username.", Toast.LENGTH_SHORT).show();

            return false;
        } else if (password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "* Please enter password.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


}
