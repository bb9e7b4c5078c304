package com.veltanix.android.mgo.api;

import java.io.UnsupportedEncodingException;

/**
 * String to bytes in a named charset.
 */
public class UrlEncoder {

    /**
     * Returns the bytes of data in the given charset, or in the platform default charset when the
     * charset is not supported.
     */
    public static byte[] getBytes(String data, String charset) {
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }
}
