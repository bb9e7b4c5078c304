package com.veltanix.android.mgo.api;

import android.content.Context;
import android.util.Base64;

import com.veltanix.android.mgo.utils.AppSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds a GET URL signed with OAuth 1.0a (HMAC-SHA1, consumer key and secret from AppSettings,
 * no token). Parameters added here are part of the signature and of the query string.
 */
public class OAuthRequest {

    private final String url;
    private final Map<String, String> params = new TreeMap<>();

    public OAuthRequest(Context context, String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addIntParam(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    /**
     * Returns the URL with the added parameters, the oauth_* parameters and oauth_signature.
     *
     * @param version OAuth major version, sent as oauth_version "version.0" (callers use 1)
     */
    public String buildSignedUrl(int version) throws UnsupportedEncodingException, GeneralSecurityException {
        Map<String, String> all = new TreeMap<>(params);
        all.put("oauth_consumer_key", AppSettings.getClientId());
        all.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
        all.put("oauth_signature_method", "HMAC-SHA1");
        all.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        all.put("oauth_version", version + ".0");

        // Encoded names and values, sorted by name (TreeMap), joined as the normalized parameters.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }

        String baseString = "GET&" + encode(url) + "&" + encode(query.toString());
        String key = encode(AppSettings.getClientSecret()) + "&";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);

        return url + "?" + query + "&oauth_signature=" + encode(signature);
    }

    /** RFC 3986 percent-encoding as OAuth requires. */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8")
                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
