/*
 * Builds a Retrofit instance for the app's base URL, with Gson conversion and RxJava 2 call
 * adapters, over an OkHttp client that maps hosts and adds bearer auth. Each buildRetrofit call
 * creates a new client and Retrofit and replaces the stored static one.
 */
package com.veltanix.android.mgo.api2;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.veltanix.android.mgo.api.HostMapInterceptor;
import com.veltanix.android.mgo.utils.AppSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(AppSettings.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildHttpClient())
                .build();
        return retrofit;
    }

    public static OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // With level NONE, this network logger records nothing until the level is raised.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run in the order added, so host mapping happens before the auth
        // header is attached. The write and read timeouts are 60 seconds each.
        return new OkHttpClient.Builder()
                .addInterceptor(new HostMapInterceptor())
                .addInterceptor(new AuthInterceptor())
                .addNetworkInterceptor(interceptor)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
