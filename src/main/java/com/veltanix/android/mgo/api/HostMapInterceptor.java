/*
 * An OkHttp application interceptor. On each request it rereads the mapped host list, rewrites the
 * URL toward the configured server URL when the host matches, and passes the request on; requests
 * to any other host go through unchanged.
 */
package com.veltanix.android.mgo.api;

import android.content.Context;

import com.veltanix.android.mgo.BaseApplication;
import com.veltanix.android.mgo.R;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests for the hosts listed in R.array.mapped_hosts to R.string.standin_server_url:
 * scheme, host and port are replaced, path and query are kept.
 */
public class HostMapInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = BaseApplication.getAppContext();
        String[] hosts = context.getResources().getStringArray(R.array.mapped_hosts);
        // This is an exact string match, so a subdomain of a listed host is not mapped.
        if (Arrays.asList(hosts).contains(request.url().host())) {
            // HttpUrl.get throws IllegalArgumentException if the resource is not a valid http or
            // https URL.
            HttpUrl target = HttpUrl.get(context.getString(R.string.standin_server_url));
            // target.port() is the explicit port, or the scheme's default when none is given (for
            // example 443 for https).
            HttpUrl mapped = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            request = request.newBuilder().url(mapped).build();
        }
        return chain.proceed(request);
    }
}
