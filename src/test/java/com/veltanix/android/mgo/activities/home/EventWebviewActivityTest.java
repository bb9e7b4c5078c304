/*
 * Opens EventWebviewActivity from Home's event button and drives its WebViewClient and JavaScript
 * bridge through the ShadowWebView. The test checks that the member's event address is loaded, and
 * that only a main-frame error swaps the WebView for the error layout. It also checks that reload
 * brings the page back at the same address, and that the JSReceiver bridge's back call finishes
 * the activity.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.veltanix.android.mgo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** J16: the event page opened from Home's event banner, its load error and reload, and its JS bridge. */
public class EventWebviewActivityTest extends HomeHarness {

    private static int visibility(EventWebviewActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A load of the page itself (main frame) or of one of its parts. */
    private static WebResourceRequest load(boolean mainFrame) {
        // Only isForMainFrame differs between the two requests; the address and other values are
        // fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/part"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void eventPageLoadsTheMembersAddressRecoversFromAnErrorAndClosesFromTheBridge() {
        HomeActivity home = homeFromStart();
        // Home's image dialog is closed with its OK button before the event button is tapped.
        imageDialog().findViewById(R.id.button_ok).performClick();
        tap(home, R.id.btn_event);
        EventWebviewActivity event = follow(EventWebviewActivity.class);
        WebView web = event.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        String address = server + "event?no_telp=" + MEMBER_PHONE;
        assertEquals(address, page.getLastLoadedUrl());
        // The shadow does not run page callbacks by itself. The successful-load callbacks are
        // fired by hand before checking that the loading indicator is hidden.
        page.performSuccessfulPageLoadClientCallbacks();
        idle();
        assertEquals(View.VISIBLE, visibility(event, R.id.webview));
        assertEquals(View.GONE, visibility(event, R.id.loading_indicator));

        // An error for a part of the page, passed with a null error object, must leave the page
        // shown.
        page.getWebViewClient().onReceivedError(web, load(false), null);
        assertEquals(View.VISIBLE, visibility(event, R.id.webview));
        assertEquals(View.GONE, visibility(event, R.id.rlError));
        // The same call marked as main frame must hide the WebView and show rlError.
        page.getWebViewClient().onReceivedError(web, load(true), null);
        assertEquals(View.VISIBLE, visibility(event, R.id.rlError));
        assertEquals(View.GONE, visibility(event, R.id.webview));
        // Reload must load the same address again, and after idle the error layout and loading
        // indicator are both hidden.
        tap(event, R.id.btn_reload);
        idle();
        assertEquals(address, page.getLastLoadedUrl());
        assertEquals(View.GONE, visibility(event, R.id.rlError));
        assertEquals(View.VISIBLE, visibility(event, R.id.webview));
        assertEquals(View.GONE, visibility(event, R.id.loading_indicator));

        ((EventWebviewActivity.JsBridge) page.getJavascriptInterface("JSReceiver")).back("selesai");
        // back is called directly on the object registered as JSReceiver, as page script would
        // call it, with "selesai" as its argument.
        assertTrue(event.isFinishing());
    }
}
