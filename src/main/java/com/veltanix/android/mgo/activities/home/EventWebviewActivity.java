/*
 * Hosts a WebView that opens an event page at the configured event base URL with the stored user
 * phone appended. onCreate configures the settings and creates the JavaScript bridge, then
 * setupWebView installs the chrome and view clients and loads that home URL. The flag pageLoadOk
 * links the clients: a main-frame error clears it and shows the error layout, and reaching 100%
 * progress reveals the content only while it is still set. reloadPage and loadHomeUrl set it again
 * before loading. Page script can close the activity through JSReceiver.back, and URLs containing
 * the app scheme are handed to an external app.
 */
package com.veltanix.android.mgo.activities.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

public class EventWebviewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView webView;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button reloadButton;
    private EventWebviewActivity.JsBridge jsBridge;
    /**
     * Cleared by a main-frame load error and set again before each load; it stops
     * onProgressChanged from revealing a failed page when progress reaches 100.
     */
    private boolean pageLoadOk = true;
    private RelativeLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_event);

        // find views
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webview);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        errorLayout = findViewById(R.id.rlError);
        reloadButton = findViewById(R.id.btn_reload);

        // JavaScript is needed for the bridge and the page scripts, and DOM storage for web
        // storage. Wide viewport together with overview mode fits the page width to the screen.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Hardware layers are used on API 19 and later, software rendering below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // Created before setupWebView, which registers this instance with addJavascriptInterface.
        jsBridge = new EventWebviewActivity.JsBridge(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        setupWebView();

        reloadButton.setOnClickListener(view -> {
            onReloadClick(view);
        });
    }

    private void onReloadClick(View view) {
        reloadPage();
    }

    private void setupWebView() {
        // true also clears disk files, so each creation of the activity fetches the page fresh.
        webView.clearCache(true);
        // Page scripts reach the bridge as window.JSReceiver, for example JSReceiver.back("").
        webView.addJavascriptInterface(jsBridge, "JSReceiver");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // If no page load error occurred
                if (newProgress == 100 && pageLoadOk) {
                    showContent();
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logInfo("Url page started: " + url);
                // Shown at every page start; showContent or showError hides them again.
                labelImage.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logInfo("Url page finish: " + url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload also fires for failed subresources; only a failed main frame hides
                // the page behind the error layout.
                if (!request.isForMainFrame()) return;
                // The platform calls this overload only on API 23 and later.
                pageLoadOk = false;
                showError(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("Tag", "shouldOverrideUrlLoading: " + url);
                // URLs with this scheme open through ACTION_VIEW. If no app handles them,
                // startActivity throws, the exception is caught and a toast is shown. Returning
                // true keeps the WebView from trying to load the URL.
                if (url.contains("gojek://")){
                    try{
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UiUtils.showToast("Apps Gojek belum terinstall");
                    }
                    return true;
                }
                // Any other URL is loaded explicitly into this same WebView, so links never open
                // in an outside browser.
                webView.loadUrl(url);
                return false;
            }
        });

        loadHomeUrl();
    }

    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        labelImage.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void reloadPage() {
        // Reset so that a reload that succeeds after an earlier error can reveal the content
        // again.
        pageLoadOk = true;
        errorLayout.setVisibility(View.GONE);

        if (webView != null) {
            labelImage.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            if (webView != null) {
                // A page whose original URL contains the home URL, or no page yet, is loaded again from
                // the home URL.
                if (webView.getOriginalUrl() != null && !webView.getOriginalUrl().contains(AppSettings.getUrlEvent()+UserPrefs.getInstance(getApplicationContext()).getPhone()))
                webView.loadUrl("javascript:window.location.reload( true )");
                else loadHomeUrl();
            } else {
                // Stops the swipe spinner when there is nothing to reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            UiUtils.showToast(getString(R.string.message_no_network_connection));
            showError(true);
        }
    }

    private void loadHomeUrl() {
        pageLoadOk = true;
        // The phone is appended directly with no separator, so the configured base must already
        // end where the phone belongs, for example with a query key and '='.
        webView.loadUrl(AppSettings.getUrlEvent()+UserPrefs.getInstance(getApplicationContext()).getPhone());
    }

    /**
     * The flag decides whether the error layout is shown as well; the shown callers all pass true.
     */
    private void showError(boolean showErrorWebviewImage) {
        Logger.logError("WEBVIEW", "HIDE");
        webView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        if (showErrorWebviewImage) {
            errorLayout.setVisibility(View.VISIBLE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Back steps through the WebView history first and closes the activity only when no earlier
     * page remains.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh takes the same path as the error layout's reload button.
        reloadPage();
    }

    public class JsBridge {
        private Context mContext;
        private Activity mActivity;

        JsBridge(Context context) {
            mContext = context;
            mActivity = (Activity) mContext;
        }

        @JavascriptInterface
        public void back(String message) {
            // The message argument is ignored; any call closes the enclosing activity.
            finish();
        }
    }

}
