package com.veltanix.android.mgo.api2;

/**
 * Gives callers a way to refresh the token and to drop the session, without tying them to how
 * either is stored.
 */
public interface SessionHandler
{
    String refreshToken();

    void clearSession();
}
