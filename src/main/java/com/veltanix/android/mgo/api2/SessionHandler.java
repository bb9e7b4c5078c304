package com.veltanix.android.mgo.api2;

/**
 * Gives callers the current token and a way to drop the session, without tying them to how either
 * is stored.
 */
public interface SessionHandler
{
    String getToken();

    void clearSession();
}
