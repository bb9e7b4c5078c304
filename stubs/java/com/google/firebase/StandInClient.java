// Helper of the Firebase stand-ins (no Firebase counterpart): their HTTP calls to the stand-in
// server (stubs/java/standin) at the app's string resource standin_server_url.
package com.google.firebase;

import android.content.Context;

import com.veltanix.android.mgo.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking GET and form POST to the stand-in server; call them off the main thread.
 */
public final class StandInClient {

    /** Status code and body text of one answer. */
    public static final class Reply {
        public final int code;
        public final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private StandInClient() {
    }

    /** The server address from the resource standin_server_url, ending in "/". */
    public static String serverUrl() {
        Context context = BaseApplication.getAppContext();
        return context.getString(context.getResources().getIdentifier("standin_server_url", "string", context.getPackageName()));
    }

    public static Reply get(String path) throws IOException {
        return call(path, null);
    }

    /** POSTs the fields as an urlencoded form. */
    public static Reply post(String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return call(path, body.toString());
    }

    private static Reply call(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) text.write(buffer, 0, n);
                }
            }
            return new Reply(code, new String(text.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
