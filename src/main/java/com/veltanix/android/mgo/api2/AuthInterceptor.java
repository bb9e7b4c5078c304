/*
 * Adds a bearer token from the "private_pref" preferences to each request and, on a 401 or 422
 * reply, fetches a new client-credentials token and retries the request once. The token lives only
 * in preferences under "token": clearSession blanks it, and refreshToken posts the client id and
 * secret to client_token.php and saves "access_token" from the nested result object. Both static
 * fields are shared by every instance and thread.
 */
package com.veltanix.android.mgo.api2;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.android.mgo.BaseApplication;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthInterceptor implements Interceptor {

    /**
     * Shared across threads and overwritten at the start of every intercept call.
     */
    private static SessionHandler tokenManager;
    private static String accessToken;

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        // Rebuilt on every request. refreshToken writes the new token to preferences and always
        // returns null, so the caller reads the token back from prefs.
        tokenManager = new SessionHandler() {
            // getSharedPreferences returns the same object per file name, so this is the same
            // store intercept reads below.
            final SharedPreferences prefs = BaseApplication.getAppContext().getSharedPreferences("private_pref", Context.MODE_PRIVATE);
            @Override
            public void clearSession() {
                // If the refresh then fails, this blank value is what gets sent.
                prefs.edit().putString("token", "").apply();
            }

            @Override
            public String refreshToken() {
                Logger.logError("refresh token", "Token Refreshed");
                MultipartBody tokenForm = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("grant_type", "client_credentials")
                        .addFormDataPart("client_id", AppSettings.getClientId())
                        .addFormDataPart("client_secret", AppSettings.getClientSecret())
                        .build();
                // A separate plain OkHttpClient is used, so the token call skips this interceptor
                // and the host mapping and can't recurse into itself.
                OkHttpClient client = new OkHttpClient();
                Request tokenRequest = new Request.Builder()
                        .url(AppSettings.getBaseUrl() + "client_token.php")
                        .method("POST", tokenForm)
                        .build();
                try (Response response = client.newCall(tokenRequest).execute()) {
                    // Only a 200 reply saves a token. Other codes, I/O errors and JSON errors are
                    // printed and leave the blanked token in place. try-with-resources closes the
                    // response in every case.
                    if (response.code() == 200) {
                        String text = response.body().string();
                        try {
                            JSONObject json = (JSONObject) new JSONTokener(text).nextValue();
                            json = json.getJSONObject("tiketux");
                            json = json.getJSONObject("result");
                            prefs.edit().putString("token", json.getString("access_token")).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        SharedPreferences prefs = BaseApplication.getAppContext().getSharedPreferences("private_pref", Context.MODE_PRIVATE);
        // Until a token has been saved, the header is "Bearer " with nothing after it.
        accessToken = prefs.getString("token", "");
        Request modifiedRequest = request.newBuilder()
                .addHeader("Authorization", "Bearer " + accessToken).build();
        Response response = chain.proceed(modifiedRequest);
        // 422 is treated the same as 401. The retried response is returned whatever its code, so
        // there is at most one retry.
        if(response.code() == 401 || response.code() == 422) {
            // One refresh at a time, and the retry keeps the token it got: parallel calls reset the
            // shared field.
            String refreshed;
            // Two calls that fail at once each refresh in turn, so the second one fetches another
            // token.
            synchronized (AuthInterceptor.class) {
            tokenManager.clearSession();
            tokenManager.refreshToken();
            refreshed = accessToken = prefs.getString("token", "");
            }
            if (accessToken != null) {
                Logger.logError("refresh token", "Modified request with refreshed token");
                // OkHttp allows the retry on this chain only once the first response is closed.
                response.close();
                // The retry is built from modifiedRequest and swaps the old header out instead of
                // adding a second Authorization header.
                return chain.proceed(modifiedRequest.newBuilder().removeHeader("Authorization").addHeader("Authorization", "Bearer " + refreshed).build());
            }
        }
        return response;
    }

}
