/*
 * Signs a device in by pairing: it fetches a code from the server, shows it as text and as a QR
 * code pointing to the activation address, and polls the server until the login is completed
 * there. getCode requests the code and creates a new Timer; on success setQrCode draws the code
 * and starts a ten-minute countdown, and startAccessTimer schedules checkLogin on that Timer. A
 * status 1 from checkLogin sets linked, stops polling, saves the session and opens HomeActivity.
 * When the countdown ends without a link, polling stops and getCode fetches a new code, repeating
 * the cycle until the screen is destroyed.
 */
package com.lordeno.activity;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginQr extends androidx.appcompat.app.AppCompatActivity {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    KProgressHUD progressHUD;
    Timer t1;
    /**
     * countDown limits how long one code is shown while t1 runs the polls; linked records a
     * successful login so the countdown's end does not fetch another code.
     */
    CountDownTimer countDown;
    boolean linked = false;


    TextView timer;
    TextView instructions;
    TextView alpha_code;
    String platform="android";

    /**
     * Created once per instance from API.ENC_KEY and API.API_KEY; its toString() is sent as
     * api_key with the code request and with every poll.
     */
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY,API.API_KEY);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = getWindow().getDecorView();
        // Sets the static API.DEVICE_ID before getCode and every later poll send it as device_id.
        API.DEVICE_ID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        instructions = (TextView) findViewById(R.id.txtInstructions);
        // The instructions name API.NEW_ACTIVATE_URL, the same base that setQrCode puts into the
        // QR code, so typing the code there and scanning the image reach the same address.
        instructions.setText("1. Go to "+API.NEW_ACTIVATE_URL+" \n" +
                "2. Login with your account\n" +
                "3. Enter the 6 digit code");
        // The first code is requested as soon as the screen opens; later codes come only from the
        // countdown's onFinish.
        getCode();

    }

    /**
     * Also called from the countdown's onFinish, so each call builds a new spinner and a new
     * Timer: a cancelled java.util.Timer cannot schedule tasks again, and startAccessTimer needs a
     * live one.
     */
    public  void getCode() {
        progressHUD = new KProgressHUD(LoginQr.this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHUD.setCancellable(true);
        showProgressWith("Loading ...");
        t1 = new Timer();

        String model = Build.MODEL;

        //Check TV
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

            platform = "android_tv";
        }

        //Check Fire TV
        if(model.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {

            platform = "fire_tv";
        }

        //Get Code

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.OTP_URL);
        // No credentials are sent for the code; the same platform, domain_id, device_id and
        // user_since values go out again with each checkLogin poll.
        request.addBodyParameter("api_key", encryptedKey.toString());
        request.addBodyParameter("platform", platform);
        request.addBodyParameter("device_details", getSystemDetail());
        request.addBodyParameter("domain_id", API.DOMAIN_ID);
        request.addBodyParameter("device_id", API.DEVICE_ID);
        request.addBodyParameter("user_since", API.USER_SINCE);


        request.setPriority(Priority.HIGH);
        new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null)
                    return;
                try {
                    ArrayList<categorieModel> contactlist = new ArrayList<>();
                    // The code is the code field of the first object. setQrCode runs before
                    // startAccessTimer so the code is on screen when polling begins; a
                    // JSONException here skips both, so neither the countdown nor the polling
                    // starts.
                    JSONObject obj = response.getJSONObject(0);
                    String code = obj.getString("code");

                    setQrCode(code);
                    startAccessTimer();
                    stopProgress();

                } catch (
                        Exception ignored) {
                    ignored.printStackTrace();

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

    public void setQrCode(String code){
        alpha_code = (TextView) findViewById(R.id.txtAlphaCode);
        alpha_code.setText(code);

        try {
            // Encodes API.NEW_ACTIVATE_URL followed by ?c= and the code, so code 123456 puts that
            // address with ?c=123456 into a 512 by 512 matrix. A WriterException is caught in this
            // method, so getCode still goes on to start polling afterwards.
            com.google.zxing.common.BitMatrix result = new MultiFormatWriter().encode(API.NEW_ACTIVATE_URL+"?c="+code, BarcodeFormat.QR_CODE, 512, 512);
            int width = result.getWidth();
            int height = result.getHeight();

            // RGB_565 is enough because only black and white pixels are drawn.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // Each matrix cell becomes one pixel: a set bit is black and a clear bit is white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    boolean bit = result.get(x, y);
                    bitmap.setPixel(x, y, bit ? Color.BLACK : Color.WHITE);
                }
            }

            ImageView imageView = (ImageView) findViewById(R.id.imgQr);
            imageView.setImageBitmap(bitmap);
            // The countdown starts only after a code has been drawn successfully.
            startTimer();
            stopProgress();

        }catch(com.google.zxing.WriterException e){
            stopProgress();
            e.printStackTrace();
        }

    }


    /**
     * Runs on t1's background thread for each poll. It only queues the POST to
     * API.CHECK_ACTIVATED, and the reply is handled in the listener, so the Timer thread is not
     * held while waiting.
     */
    public void checkLogin(){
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
                    JSONObject obj = response.getJSONObject(0);
                    String status = obj.getString("status");
                    String msg = obj.getString("message");
                    String userName = obj.getString("userName");
                    String userEmail = obj.getString("userEmail");
                    String userID = obj.getString("userId");
                    String loginType = obj.getString("loginType");

                    // Only status 1 is acted on; other statuses, parse failures and network errors
                    // change nothing, so the next scheduled poll simply asks again.
                    if (status.equals("1")){
                        API.USER_LANGUAGE = obj.getString("defaultLanguage");
                        API.USER_SINCE = obj.getString("userSince");
                        // linked tells the countdown's onFinish not to fetch a new code, and
                        // cancelling t1 stops further polls; the countdown itself is cancelled in
                        // onDestroy once finish() takes effect.
                        linked = true;
                        SharePrefUtil.setLogin(LoginQr.this,userName,userEmail,userID,loginType);
                        t1.cancel();
                        t1.purge();

                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginQr.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }

                } catch (
                        Exception ignored) {
                    ignored.printStackTrace();

                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
            }
        });



    }












    /**
     * Same label => value report as the other sign-in screens, so the server gets one layout from
     * each of them.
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

    private boolean isValidUser() {

        return true;
    }

    private void showProgressWith(String msg) {
        progressHUD.setLabel(msg);
        progressHUD.show();
    }
    /**
     * During a successful code fetch this runs twice, once in setQrCode and once in getCode; the
     * isShowing check turns the second call into a no-op.
     */
    private void stopProgress() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }


    public void startTimer()
    {
        timer = (TextView) findViewById(R.id.txtTimer);
        // 600000 ms is ten minutes, ticking once every 1000 ms.
        countDown = new CountDownTimer(600000, 1000) {

            public void onTick(long millisUntilFinished) {
                long i = 0;
                // Worked tick: 545300 ms left gives s = 545 and i = 9, then s becomes 545 % 60 = 5
                // and the text reads 09:05; single digits get a leading zero.
                long s = (millisUntilFinished / 1000);
                i = (s / 60);
                long h = (i / 60);
                s = s % 60;
                i = i % 60;
                h = h % 60;
                String seconds = String.valueOf(s);
                String minutes = String.valueOf(i);
                String hours = String.valueOf(h);
                if (s < 10) seconds = "0"+s;
                if (i < 10) minutes = "0"+i;


                timer.setText(minutes+":"+seconds);
            }

            // When a code's time runs out, polling stops; unless a login was recorded, getCode
            // fetches a new code and builds a new Timer and countdown.
            public void onFinish() {
                t1.cancel();
                t1.purge();
                if (!linked){
                    getCode();
                }

            }

        }.start();
    }

    public void startAccessTimer(){

        // The first poll runs after 15000 ms and later ones every 5000 ms, so polls fall at 15, 20
        // and so on up to 600 seconds, at most 118 for one ten-minute code.
        t1.schedule(new TimerTask() {
            @Override
            public void run() {
                checkLogin();
            }
        }, 15000,5000);

    }

    @Override
    public void onDestroy() {
        // Leaving the screen ends the code's countdown and the polling, so neither runs for a
        // finished screen.
        if (countDown != null) {
            countDown.cancel();
        }
        t1.cancel();
        super.onDestroy();
    }
}
