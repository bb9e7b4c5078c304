/*
 * Tests the client-token handling that every ApiClient-built service call goes through. A refused
 * call fetches a client token, stores it under "token" and is retried once, and later calls reuse
 * that token. With a bad client secret and a stale token, the retry is refused with 401 and the
 * stored token is cleared. Each call to branches runs getBranches on the io scheduler and blocks
 * until it finishes.
 */
package com.veltanix.android.mgo.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.response.CabangResponse;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

/** Every REST call goes through ApiClient: a refused call gets a client token and is retried once. */
public class AuthInterceptorTest extends Harness {

    @Test
    public void refusedCallFetchesAClientTokenRetriesAndLaterCallsReuseIt() {
        configured();
        // The first call triggers the token fetch, and the retried call returns a non-empty branch
        // list.
        assertFalse(branches().values().get(0).getTiketux().getResult().isEmpty());
        String token = prefs().getString("token", "");
        assertFalse(token.isEmpty());
        branches().assertComplete();
        // The second call leaves the token as it was, so a stored token is reused, not fetched
        // again.
        assertEquals(token, prefs().getString("token", ""));
    }

    @Test
    public void wrongClientSecretLeavesTheRetryRefused() {
        configured();
        prefs().edit().putString("client_secret", "salah").putString("token", "kedaluwarsa").apply();
        TestObserver<CabangResponse> t = branches();
        t.assertNotComplete();
        Throwable refusal = t.errors().get(0);
        assertTrue(refusal.toString(), refusal instanceof HttpException);
        assertEquals(401, ((HttpException) refusal).code());
        // The default "x" separates a missing key from an empty one: the refused fetch leaves the
        // key present and set to "".
        assertEquals("", prefs().getString("token", "x"));
    }

    private TestObserver<CabangResponse> branches() {
        TestObserver<CabangResponse> t = ApiClient.buildRetrofit().create(ApiService.class)
                .getBranches().subscribeOn(Schedulers.io()).test();
        // awaitTerminalEvent blocks until the call completes or errors, so each test checks a
        // finished result.
        assertTrue(t.awaitTerminalEvent());
        return t;
    }
}
