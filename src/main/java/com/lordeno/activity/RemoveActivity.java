/*
 * Lists the devices already active on an account so the user can remove one and log in on this
 * device. onCreate reads userName and passWord from the launching Intent and calls getDevices.
 * getDevices posts them together with the encrypted API key, platform label and device details.
 * The first object of the JSON array reply decides the outcome. Status "1" stores the login and
 * opens HomeActivity. Status "3" shows the message as the title and fills a RecyclerView from the
 * remaining entries. Any other status shows the message as a toast. Tapping a row, or the adapter
 * calling showRemoveWarning, opens Utils.showActiveDeviceAlert for that device, and the continue
 * button calls getDevices again to re-check.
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
import android.widget.Toast;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.adapters.DeviceAdapter;
import com.lordeno.interfaces.RecyclerTouchListener;
import com.lordeno.model.DeviceModel;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;
import com.lordeno.util.SharePrefUtil;
import com.lordeno.util.Utils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DeviceAdapter.MethodCaller so the adapter can call back into showRemoveWarning, which
 * opens the same alert as a row tap.
 */
public class RemoveActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, DeviceAdapter.MethodCaller{
    OnItemViewClickedListener listener;
    Timer t1;
    TextView alpha_code, timer, textTitle, instructions;
    SharedPreferences.Editor editor;
    Button btnRefresh;
    String userName,passWord;

    KProgressHUD progressHUD;
    SharedPreferences pref;
    boolean linked = false;
    String platform="android";
    AesCipher encryptedKey = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    String msgText = "";
    RecyclerView recyclerView;
    /**
     * Replaced with a new list on every status "3" reply rather than appended to, so repeated
     * refreshes never duplicate rows.
     */
    List<DeviceModel> deviceList = new ArrayList<>();
    DeviceAdapter adapter;
    /**
     * Kept as a field so the next status "3" reply can remove the previous listener before adding
     * its own.
     */
    RecyclerTouchListener touchListener;

    /**
     * Needs userName and passWord already read from the Intent in onCreate, since toString() is
     * called on both; the HUD is shown before the request is built.
     */
    public void getDevices() {

        showProgressWith("Please Wait...");
        String devicemodel = Build.MODEL;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            platform="android_tv";
        }
        if (devicemodel.matches("AFTN") || getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            platform="fire_tv";
        }
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.ACTIVE_DEVICES);
        request.addBodyParameter("api_key", encryptedKey.toString());
        request.addBodyParameter("username", userName.toString());
        request.addBodyParameter("password", passWord.toString());
        request.addBodyParameter("platform", platform);
        request.addBodyParameter("device_details", getSystemDetail());
        request.addBodyParameter("domain_id", API.DOMAIN_ID);
        request.addBodyParameter("device_id", API.DEVICE_ID);
        request.addBodyParameter("user_since", API.USER_SINCE);
        request.setPriority(Priority.HIGH);
        new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                response.toString();

                try {
                       // A fresh local list for each reply; the click listener below captures it,
                       // so positions always index the devices of the reply that built that
                       // listener.
                       List <DeviceModel> devices = new ArrayList<>();
                        JSONObject data = response.getJSONObject((int) 0);
                        String status = data.getString("status");
                        String message = data.getString("message");
                        final String UserName = data.getString("userName");
                        final String UserEmail = data.getString("userEmail");
                        final String UserId = data.getString("userId");
                        final String loginType = data.getString("loginType");
                        if (status.equals("1")) {
                        API.USER_LANGUAGE = data.getString("defaultLanguage");
                        // API.USER_SINCE is static and updated only on success; later requests
                        // from this and other screens send the new value as user_since.
                        API.USER_SINCE = data.getString("userSince");
                        SharePrefUtil.setLogin(RemoveActivity.this,UserName,UserEmail,UserId,loginType);

                            stopProgress();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            Intent intentHome = new Intent(RemoveActivity.this, HomeActivity.class);
                            startActivity(intentHome);
                            finish();
                        } else if (status.equals("3")) {
                            textTitle.setText(message);
                            // entries after the first one describe the active devices
                            for (int i = 1; i < response.length(); i++) {
                                JSONObject json = response.getJSONObject((int) i);
                                String device_id = json.getString("device_id");
                                String device_platform = json.getString("platform");
                                String id = json.getString("id");
                                // DeviceModel takes the platform first, then device_id, then id,
                                // which is not the order the keys were read in.
                                devices.add(new DeviceModel(device_platform, device_id, id));

                            }

                            // deviceList and the adapter share this same list instance, so adapter
                            // positions match positions in devices.
                            deviceList = devices;
                            // The RecyclerView is looked up only here, so it stays null until the
                            // first status "3" reply arrives.
                            recyclerView = findViewById(R.id.devices);

                            // This activity is passed as the MethodCaller, which is how the
                            // adapter reaches showRemoveWarning.
                            adapter = new DeviceAdapter(deviceList, getApplication(), null, RemoveActivity.this);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(RemoveActivity.this, RecyclerView.VERTICAL, false));

                            stopProgress();

                            // The touch listener is replaced on each reply, so a tap opens one alert.
                            recyclerView.removeOnItemTouchListener(touchListener);
                            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener
                             (getApplicationContext(),
                             recyclerView,
                        new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // recyclerView.scrollToPosition and requestFocus run before the alert so that
                                // the tapped row is the one in view and focused, as with a remote.
                                String id = devices.get(position).id;
                                recyclerView.scrollToPosition(position);
                                view.requestFocus();
                                String device_platform = devices.get(position).device_platform;
                                String device_id = devices.get(position).device_id;
                                // The adapter is passed along so the alert can act on the
                                // displayed list for that position.
                                Utils.showActiveDeviceAlert( position,  device_platform, device_id, RemoveActivity.this, adapter);
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                                recyclerView.scrollToPosition(position);
                                String device_platform = devices.get(position).device_platform;
                                String device_id = devices.get(position).device_id;
                                Utils.showActiveDeviceAlert(position, device_platform, device_id, RemoveActivity.this, adapter);
                                view.requestFocus();
                            }
                        }));

                            // Moves focus into the freshly filled list once the listener is
                            // attached.
                            recyclerView.requestFocus();

                        } else {
                            stopProgress();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                } catch (Exception e) {
                    e.printStackTrace();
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

        setContentView(R.layout.activity_remove);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = this.getWindow().getDecorView();
        // The static API.DEVICE_ID set here is what getDevices sends as device_id, so it must be
        // set before getDevices is called below.
        API.DEVICE_ID =  Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHUD.setCancellable(true);

        Intent intent = this.getIntent();
        // Both extras come from the screen that started this one; getDevices calls toString() on
        // them, so both must be present.
        userName=intent.getStringExtra("userName");
        passWord=intent.getStringExtra("passWord");
        textTitle = findViewById(R.id.textTitle);
        btnRefresh = findViewById(R.id.btnContinue);
        btnRefresh.setOnClickListener(this);
        // The device list is fetched right away, so the screen shows no rows until the first reply
        // arrives.
        getDevices();


    }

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


    @Override
    public void onClick(View view) {
        // Only the continue button is registered with this listener; its click re-runs the whole
        // request, which may now return status "1" if a device was removed in the meantime.
        if (view.getId() == R.id.btnContinue) {
            getDevices();
        }
    }

    @Override
    public void showRemoveWarning(int i, String d_plat, String d_id) {
        Utils.showActiveDeviceAlert(i,d_plat,d_id,RemoveActivity.this, adapter);
    }
}
