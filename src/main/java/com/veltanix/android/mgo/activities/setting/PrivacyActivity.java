/*
 * Shows the privacy policy page in a WebView, with a progress bar that hides once loading
 * completes; links tapped inside the page load in the same WebView.
 */
package com.veltanix.android.mgo.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;

public class PrivacyActivity extends BaseActivity  {

    private LinearLayout container;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);

        webView = findViewById(R.id.webview_privacy);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progress);

        setTitleRes(R.string.setting_privacy);

        loadPrivacyPage("https://shuttle.example/kebijakan-privasi?device=mobile");

    }

    private void loadPrivacyPage(String url) {
        webView.loadUrl(url);

        webView.setWebViewClient(new PrivacyWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activity progress runs from 0 to 10000 while the WebView reports 0 to 100, hence
                // the factor: 42 percent becomes 4200.
                PrivacyActivity.this.setProgress(progress * 100);
                progressBar.setProgress(progress);
                // The bar is hidden only at exactly 100, so any new load that reports lower
                // progress makes it visible again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class PrivacyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to an outside browser.
            view.loadUrl(url);
            return true;
        }
    }

}
