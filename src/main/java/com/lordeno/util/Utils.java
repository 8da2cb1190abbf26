/*
 * Static helpers used across screens: a dp-to-pixel conversion, a toast, and three confirmation
 * dialogs built by showConfirmAlert. On OK, the logout and remove-device dialogs post an encrypted
 * api_key with the device fields from API and act on the status of the first object in the JSON
 * array reply. Network errors are only printed, so the screen stays as it was.
 */
package com.lordeno.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.activity.RemoveActivity;
import com.lordeno.activity.SplashActivity;
import com.lordeno.adapters.DeviceAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: unit conversion, messages and the exit, logout and
 * remove-device confirmations.
 */
public class Utils {

    public static int dpToPixel(int dp, Context context) {
        // density is a float, so dp * density is a float and Math.round rounds to the nearest: 3
        // dp at density 1.5 is 4.5, which gives 5 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the message without blocking; callers go on right after it.
     */
    public static void handleError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showExitAlert(Activity activity) {
        showConfirmAlert(activity, "Exit", "Do you want to exit the app?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                activity.finishAffinity();
            }
        });
    }

    /**
     * Deactivates this device on the server with the same request as HomeActivity.unlinkDevice,
     * then forgets the login and starts again from the splash screen in a new task.
     */
    public static void showLogoutAlert(Activity activity) {
        showConfirmAlert(activity, "Logout", "Do you want to logout from this device?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later checks override earlier ones: the default is android, then android_tv in
                // TV mode, then fire_tv last, so a Fire TV in TV mode reports fire_tv.
                String platform = "android";
                String deviceModel = Build.MODEL;
                UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    platform = "android_tv";
                }
                // String.matches needs the whole model string to fit the pattern, so only a model
                // that is exactly "AFTN" passes this half; other models depend on the system
                // feature.
                if (deviceModel.matches("AFTN") || activity.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
                    platform = "fire_tv";
                }

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.DEACTIVATE_DEVICE);
                // A new random IV on each call makes the api_key value differ on every request.
                request.addBodyParameter("api_key", AesCipher.encrypt(API.ENC_KEY, API.API_KEY).toString());
                request.addBodyParameter("platform", platform);
                request.addBodyParameter("domain_id", API.DOMAIN_ID);
                request.addBodyParameter("device_id", API.DEVICE_ID);
                request.addBodyParameter("user_since", API.USER_SINCE);
                request.setPriority(Priority.HIGH);
                // The request runs in the background; the callbacks below fire later, after the
                // dialog has already closed.
                new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // An empty array, or an object without status, throws JSONException,
                            // which is caught below, and the login is kept.
                            JSONObject jsonObject = response.getJSONObject(0);
                            String status = jsonObject.getString("status");
                            // Both statuses log out locally; any other status leaves the device
                            // logged in.
                            if (status.equals("1") || status.equals("0")) {
                                SharePrefUtil.setLogout(activity);
                                Intent intent = new Intent(activity, SplashActivity.class);
                                // NEW_TASK together with CLEAR_TASK drops every activity of the
                                // current task, so Back cannot return to a logged-in screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the device in the given row from the account; on success the row leaves the list.
     */
    public static void showActiveDeviceAlert(int position, String devicePlatform, String deviceId, RemoveActivity activity, DeviceAdapter adapter) {
        // position and deviceId are captured when the dialog opens and are used unchanged when OK
        // is pressed.
        showConfirmAlert(activity, "Remove Device", "Do you want to remove this device?\n" + devicePlatform + " - " + deviceId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(API.REMOVE_DEVICE);
                request.addBodyParameter("api_key", AesCipher.encrypt(API.ENC_KEY, API.API_KEY).toString());
                request.addBodyParameter("domain_id", API.DOMAIN_ID);
                // device_id identifies this device, which makes the request; remove_device_id is
                // the device in the chosen row.
                request.addBodyParameter("device_id", API.DEVICE_ID);
                request.addBodyParameter("user_since", API.USER_SINCE);
                request.addBodyParameter("remove_device_id", deviceId);
                request.setPriority(Priority.HIGH);
                new ANRequest(request).getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(0);
                            String status = jsonObject.getString("status");
                            // Only status 1 removes the row; any other reply leaves the list
                            // unchanged.
                            if (status.equals("1")) {
                                adapter.removeAt(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * A two-button dialog; OK closes it and runs onOk, Cancel only closes it.
     */
    private static void showConfirmAlert(Activity activity, String title, String message, View.OnClickListener onOk) {
        // No parent exists yet, so the view is inflated with a null root and attached through
        // setView.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_doublebutton, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        txtTitle.setText(title);
        txtMessage.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onOk means the dialog is gone even if onOk finishes the
                // activity.
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back and outside taps do nothing, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
