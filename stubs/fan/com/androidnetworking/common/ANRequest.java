// Stand-in for Fast Android Networking's ANRequest and its PostRequestBuilder: not served by any
// registry here.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A form POST whose answer is a JSON array. getAsJSONArray sends it on a background thread and hands
 * the result to the listener on the main thread.
 */
public class ANRequest {
    /** Daemon threads, so pending requests do not keep the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "fan-standin");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final List<String[]> params;

    public ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.params = new ArrayList<>(builder.params);
    }

    /** Sends the request; the listener is called on the main thread. */
    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray response = new JSONArray(post());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e instanceof ANError ? (ANError) e : new ANError(e));
                        }
                    });
                }
            }
        });
    }

    /** Posts the form fields UTF-8 url-encoded and returns the body of a 2xx answer. */
    private String post() throws Exception {
        StringBuilder form = new StringBuilder();
        for (String[] param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1], "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // The library reports a non-2xx answer as an ANError that carries the status as
                // its error code and keeps the answer's body; here the status appears only in the
                // message and the body is dropped.
                throw new ANError("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The url and the form fields in the order they were added. */
    public static class PostRequestBuilder {
        private final String url;
        private final List<String[]> params = new ArrayList<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            params.add(new String[]{key, value});
            return this;
        }

        /** Not used here: the stand-in sends every request alike. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }
    }
}
