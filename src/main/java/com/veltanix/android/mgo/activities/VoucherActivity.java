/*
 * Loads an http or https address from the launch intent into a WebView and shows a progress bar
 * while pages load. Every followed link opens inside the same WebView.
 */
package com.veltanix.android.mgo.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.veltanix.android.mgo.R;

/**
 * Shows the web page whose address comes from the intent extra "com.veltanix.android.mgourl_webview".
 */
public class VoucherActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout container;
    private String url;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webview_privacy);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progress);

        setTitleRes(R.string.title_detail_voucher);

        loadUrlFromExtras();
    }

    private void loadUrlFromExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and loadWebPage never runs, so the WebView keeps its
        // default settings and clients.
        if (bundle != null) {
            url = bundle.getString("com.veltanix.android.mgourl_webview");

            loadWebPage(url);
        }
    }

    private static boolean isWebUrl(String url) {
        // A null value or any scheme other than http or https returns false, so such values are
        // never loaded.
        return url != null && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url));
    }

    private void loadWebPage(String url) {

        if (isWebUrl(url)) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new LoadInPlaceWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress uses a 0 to 10000 scale while WebView reports 0 to 100, so
                // a value of 55 becomes 5500.
                VoucherActivity.this.setProgress(newProgress * 100);
                progressBar.setProgress(newProgress);

                // The bar hides only at exactly 100 and reappears for any lower value, such as at
                // the start of the next page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class LoadInPlaceWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            // Returning true means the WebView never handles navigation itself. http and https
            // links reload in this view, and other schemes, such as tel:, are ignored.
            return true;
        }
    }
}
