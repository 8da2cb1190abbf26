/*
 * Shows a catch-up guide page in a WebView and turns some of the page's navigations into native
 * actions. onCreate must run first: it builds the page URL from the category id in the arguments,
 * a ciphered web key, the time zone, a detected platform and device fields. onViewCreated then
 * loads that URL. The client below treats any URL containing "goBack" as a request to the host
 * activity. A URL containing "openPlayer" makes it post the decrypted content id to the video
 * endpoint and open CatchupDetailsActivity with the decrypted stream URL. The page can also call a
 * reload through the JavaScript bridge.
 */
package com.lordeno.fragments;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lordeno.R;
import com.lordeno.activity.CatchupDetailsActivity;
import com.lordeno.activity.HomeActivity;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;


public class CatchupFragment extends Fragment
{

    /**
     * Bundle key used by newInstance to store the category id and by onCreate to read it back.
     */
    private static final String PARAM = "catchupCategoryId";
    /**
     * Written only by the openPlayer reply handler and passed on as the details screen's URL
     * extra.
     */
    private String streamURL = "";
    private String catchupCategoryId;
    /**
     * Local asset page that onReceivedError loads, with the error text as a query parameter, when
     * a host lookup fails.
     */
    private String DEFAULT_ERROR_PAGE_PATH = "file:///android_asset/default_error_page.html";
    private ProgressBar spinner;
    private WebView webview;
    /**
     * Built when the fragment object is constructed; the string concatenation in onCreate calls
     * its toString to put it into the URL.
     */
    AesCipher webKeyCipher = AesCipher.encrypt (API.ENC_KEY, API.WEB_KEY);
    /**
     * Stays empty unless onCreate finds arguments; reloadWebPage reloads this same value, so a
     * reload always returns to the first guide page.
     */
    String url = "";
    String title = "";
    /**
     * Sent through toString as the api_key body field of every openPlayer request.
     */
    AesCipher apiKeyCipher = AesCipher.encrypt(API.ENC_KEY, API.API_KEY);
    /**
     * Starts as "android"; onCreate may change it to "android_tv" and then to "fire_tv", in that
     * order.
     */
    String platform = "android";
    boolean pageSuccess = false;

    /**
     * The id goes into the arguments Bundle rather than a field, so onCreate can still read it
     * when the system recreates the fragment.
     */
    public static CatchupFragment newInstance (String catchupCategoryId)
    {
        CatchupFragment fragment = new CatchupFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, catchupCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catchupCategoryId = getArguments().getString(PARAM);

            SimpleDateFormat curFormater = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
            String presentDate = curFormater.format (new Date());
            String timeZone = TimeZone.getDefault().getID();
            String model = Build.MODEL;
            // getActivity() is non-null here because onCreate runs after the fragment is attached.
            int uiMode = ((UiModeManager) getActivity().getSystemService (Context.UI_MODE_SERVICE)).getCurrentModeType();
            if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION)
                platform = "android_tv";
            // Checked after the TV-mode test so it wins. For example, a Fire TV that reports
            // television mode ends as "fire_tv". String.matches needs the whole model to equal
            // "AFTN", not just contain it.
            if(model.matches("AFTN") || getActivity().getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"))
                platform = "fire_tv";

            // Values are joined as they are, without URL encoding, so the query holds the raw
            // time-zone id and the toString of the web key cipher.
            url = API.WEB_CATCHUP_URL + catchupCategoryId + "?viewfrom=app&webkey="  + webKeyCipher + "&zone_id=" + timeZone + "&platform=" + platform + "&device_id=" + API.DEVICE_ID + "&domain_id=" + API.DOMAIN_ID+ "&user_since=" + API.USER_SINCE;
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_catchup, container, false);
    }

    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        webview = (WebView) getView().findViewById (R.id.webView);
        spinner = (ProgressBar) getView().findViewById (R.id.progressBar1);
        // The client is set before loadUrl so that onPageStarted and onPageFinished for the first
        // load reach it and the spinner is hidden.
        webview.setWebViewClient (new CustomWebViewClient());

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled (true);
        // Page scripts reach the bridge as window.Android; this needs the JavaScript setting
        // enabled on the line above.
        webview.addJavascriptInterface (
                new SimpleWebJavascriptInterface (getActivity()), "Android");
        webview.getSettings().setDomStorageEnabled (true);
        webview.setLayerType (View.LAYER_TYPE_HARDWARE, null);
        webview.setOverScrollMode (View.OVER_SCROLL_NEVER);
        webview.loadUrl (url);
    }


    public class CustomWebViewClient extends WebViewClient {
        private CustomWebViewClient() {}

        /**
         * Returns true for every URL, so the WebView never navigates by itself. Plain links work
         * only because the last branch loads them again into the same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url)
        {
            // Both tests are substring matches, and "goBack" is checked first, so a URL holding
            // both words goes back. The cast needs the host to be a HomeActivity.
            if(url.contains("goBack")) {
                ((HomeActivity) getActivity()).webviewBack();
            } else if(url.contains("openPlayer")) {
                // getQueryParameter decodes '+' as a space, so the replace puts the plus signs
                // back before decryption; the same step is repeated for the reply's url.
                String tmpStr = Uri.parse(url).getQueryParameter("play").replace(" ", "+");
                String startTime = Uri.parse(url).getQueryParameter("start");
                String endTime = Uri.parse(url).getQueryParameter("duration");
                AesCipher tmpCipher = AesCipher.decrypt(API.ENC_KEY, tmpStr.toString());
                // Cleared before each request so a reply that lacks a url cannot reuse the stream
                // of an earlier tap.
                streamURL = "";

                ANRequest.PostRequestBuilder builder = AndroidNetworking.post(API.CATCHUP_VIDEO_URL);
                builder.addBodyParameter("api_key", apiKeyCipher.toString());
                builder.addBodyParameter("content_id", tmpCipher.toString());
                builder.addBodyParameter("domain_id", API.DOMAIN_ID);
                builder.addBodyParameter("device_id", API.DEVICE_ID);
                builder.addBodyParameter("user_since", API.USER_SINCE);
                builder.addBodyParameter("start", startTime.toString());
                builder.addBodyParameter("duration", endTime.toString());
                builder.setPriority(Priority.HIGH);

                // Runs asynchronously after shouldOverrideUrlLoading has already returned,
                // possibly after the fragment has left its activity.
                JSONArrayRequestListener callback = new JSONArrayRequestListener() {
                    @Override
                    public void onResponse (JSONArray response)
                    {
                        // A guide left before the reply arrived opens nothing.
                        if (response == null || !isAdded()) {
                            return;
                        }
                        try {
                            // Only the first array element is read; an empty array or a missing
                            // field throws and lands in the catch.
                            JSONObject obj = response.getJSONObject(0);
                            title = obj.getString("name");
                            streamURL = obj.getString("url");
                            streamURL = streamURL.replace(" ", "+");
                            AesCipher contentIdCipher = AesCipher.decrypt(API.ENC_KEY, streamURL.toString());
                            streamURL = contentIdCipher.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Intent intent = new Intent(getContext(), CatchupDetailsActivity.class);
                            intent.putExtra("TITLE", title);
                            intent.putExtra("DESCRIPTION", "");
                            intent.putExtra("LOGO", "");
                            intent.putExtra("URL", streamURL);
                            // NEW_TASK lets startActivity work with the Context from getContext()
                            // as well as with an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError (ANError anError)
                    {
                        // A network failure is only logged; no details screen is opened.
                        anError.printStackTrace();
                    }
                };

                ANRequest request = new ANRequest(builder);
                // Sends the request asynchronously; the result arrives later in the callback
                // above.
                request.getAsJSONArray(callback);

            } else {
                view.loadUrl (url);
            }
            return true;
        }

        @Override
        public void onPageFinished (WebView view, String url)
        {
            // Pairs with onPageStarted, which hides the view, so a page is shown only once it has
            // finished loading.
            spinner.setVisibility (View.GONE);
            view.setVisibility (View.VISIBLE);
            // After each load except URLs containing "#changeDate", key focus moves to the WebView
            // so that remote or keyboard input reaches the page.
            if (!url.contains ("#changeDate"))
                webview.requestFocus (View.FOCUS_LEFT | View.FOCUS_UP | View.FOCUS_RIGHT | View.FOCUS_DOWN);
            super.onPageFinished (view,url);
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon)
        {
            view.setVisibility (View.INVISIBLE);
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error)
        {
            pageSuccess = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                error.getDescription();
            // getErrorCode exists only from API 23. Below that, and for every error other than a
            // host lookup failure, the current page stays as it is. After the error page is
            // loaded, onPageStarted and onPageFinished make the view visible again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                view.setVisibility (View.GONE);
                spinner.setVisibility (View.GONE);
                webview.loadUrl (DEFAULT_ERROR_PAGE_PATH + "?errorDescription=" + error.getDescription());
            }
        }

        /**
         * HTTP error statuses change only pageSuccess, so the server's error page is shown as it
         * is.
         */
        @Override
        public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            pageSuccess = false;
            errorResponse.getReasonPhrase();
        }

    }

    /**
     * Exposed to page scripts under the name "Android" and holds the activity that was current
     * when the view was created.
     */
    public class SimpleWebJavascriptInterface
    {
        Activity activity;
        public SimpleWebJavascriptInterface(Activity c) {
            activity = c;
        }

        @JavascriptInterface
        public void reloadWebPage()
        {
            // WebView bridge methods are called on a background thread, so the WebView and spinner
            // calls are posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner.setVisibility (View.VISIBLE);
                    webview.loadUrl (url);
                    webview.setVisibility (View.VISIBLE);
                }
            });
        }
    }
}
