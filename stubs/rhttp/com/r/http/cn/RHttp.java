/*
 * Stand-in for the third-party RHttp library (com.r.http.cn), which no registry here serves.
 * Only what this app calls: init, a built request, and request(HttpCallback). The parameters go
 * as a form POST through the JDK's HttpURLConnection on a worker thread; the callbacks run on
 * the main thread.
 */
package com.r.http.cn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.r.http.cn.callback.HttpCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each built request as a form-encoded POST of its parameters to the base URL resolved
 * against the api URL. The single shared worker thread sends requests one at a time, in the order
 * they were submitted. Any status other than 200 becomes an IOException delivered to onError.
 */
public class RHttp {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static String defaultBaseUrl;

    private final String baseUrl;
    private final String apiUrl;
    private final Map<String, Object> parameters;

    public static void init(Context context, String baseUrl) {
        RHttp.defaultBaseUrl = baseUrl;
    }

    RHttp(String baseUrl, String apiUrl, Map<String, Object> parameters) {
        this.baseUrl = baseUrl != null ? baseUrl : defaultBaseUrl;
        this.apiUrl = apiUrl;
        this.parameters = parameters;
    }

    public void request(HttpCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                String body = post();
                main.post(() -> callback.onSuccess(body));
            } catch (IOException e) {
                main.post(() -> callback.onError(e));
            }
        });
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(baseUrl), apiUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
