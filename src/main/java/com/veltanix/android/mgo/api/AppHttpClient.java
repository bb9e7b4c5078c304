/*
 * Keeps one shared OkHttpClient, created lazily behind a singleton and built with
 * HostMapInterceptor and a logging interceptor that starts silent. request enqueues a GET and, on
 * OkHttp's worker thread, reads the whole body and unwraps the tiketux envelope into a
 * ConnectionEvent. post then hands the event to the main looper before publishing it on the
 * default EventBus. Callers can match replies to requests only by the tag they passed in, because
 * request itself returns nothing.
 */
package com.veltanix.android.mgo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltanix.android.mgo.models.ConnectionEvent;

import java.io.IOException;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * Asynchronous GET requests whose answers are posted on the EventBus, on the main thread, as a
 * ConnectionEvent carrying the request tag as its type. A reply {"tiketux":{"status":"OK",
 * "results":{...}}} gives status "OK" with the results (or result) object as response; any other
 * status, an unreadable reply or a failed call gives status "ERROR" with a message.
 */
public class AppHttpClient {

    private static AppHttpClient instance;

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppHttpClient() {
        // Logging starts off; setLogging later changes this same interceptor instance, so the
        // change applies to every call made afterwards.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        client = new OkHttpClient.Builder()
                .addInterceptor(new HostMapInterceptor())
                .addNetworkInterceptor(logging)
                .build();
    }

    public static synchronized AppHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new AppHttpClient();
        }
        return instance;
    }

    public void setLogging(boolean enabled) {
        logging.setLevel(enabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    public void request(final String url, final String tag) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new ConnectionEvent("ERROR", url, "", tag, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the entire body into memory and closes it; it cannot be read a
                // second time.
                String body = response.body().string();
                try {
                    JSONObject tiketux = new JSONObject(body).getJSONObject("tiketux");
                    String time = tiketux.optString("time", "");
                    if (tiketux.optString("status").equalsIgnoreCase("OK")) {
                        // results is preferred over result; when both are missing, the OK event
                        // carries a null response.
                        JSONObject results = tiketux.optJSONObject("results");
                        if (results == null) {
                            results = tiketux.optJSONObject("result");
                        }
                        post(new ConnectionEvent("OK", url, time, tag, results));
                    } else {
                        // The message comes from error if present, otherwise from pesan, and is
                        // empty if neither exists.
                        String message = tiketux.optString("error", "");
                        if (message.isEmpty()) {
                            message = tiketux.optString("pesan", "");
                        }
                        post(new ConnectionEvent("ERROR", url, time, tag, message));
                    }
                } catch (Exception e) {
                    // This is reached when the body is not JSON or has no tiketux object. For
                    // example, an HTML page with code 500 gives "HTTP 500: " followed by the
                    // parser message.
                    post(new ConnectionEvent("ERROR", url, "", tag, "HTTP " + response.code() + ": " + e.getMessage()));
                }
            }
        });
    }

    private void post(final ConnectionEvent event) {
        // Every event goes through here, so subscribers never receive one on OkHttp's thread.
        mainHandler.post(() -> EventBus.getDefault().post(event));
    }
}
