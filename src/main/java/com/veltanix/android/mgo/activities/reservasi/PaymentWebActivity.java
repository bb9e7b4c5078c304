/*
 * Shows a payment page inside a WebView and closes itself once navigation reaches the payment host
 * or a card-payment sandbox page. onCreate reads the target URL and optional form fields from the
 * intent extras, configures the WebView and its two clients, then either loads the URL with GET or
 * posts the fields as a URL-encoded body. The Chrome client hides the label image and loading
 * indicator at full progress. The WebView client sends custom-scheme links to an external app and
 * reloads every other link in place. Back steps through the WebView history before leaving.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import cz.msebera.android.httpclient.util.EncodingUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class PaymentWebActivity extends BaseActivity {
    private Toolbar toolbar;
    private WebView webView;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;

    public String paymentUrl;
    /**
     * Form fields to post, kept in a TreeMap so keys are written in sorted order; loadIntentExtras
     * sets it to null when nothing is to be posted, which selects the GET path.
     */
    public TreeMap<String, String> paymentData = new TreeMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webview);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);

        setToolbarTitle("Pembayaran");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Must run before the load at the end of onCreate, which reads paymentUrl and paymentData.
        loadIntentExtras();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The label image and loading indicator stay visible until the page reports 100
                // percent; lower values change nothing.
                if (newProgress == 100) {
                    labelImage.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing this scheme is handed to the system as ACTION_VIEW; if no app
                // resolves it, startActivity throws and a toast says the app is not installed.
                if (url.contains("gojek://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UiUtils.showToast("Apps Gojek belum terinstall");
                    }

                } else {
                    webView.loadUrl(url);
                }
                // Returning true keeps the WebView from navigating on its own, which is why
                // non-scheme URLs are loaded explicitly just above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logInfo("Url page started: " + url);
                // Both branches finish, so any URL containing the host string, the completion path
                // included, closes the activity as soon as its load starts, before it renders.
                if (url.contains("https://www.travelpay.example/bayar/selesai")) {
                    finish();
                } else if (url.contains("https://www.travelpay.example")) {
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logInfo("Url page finish: " + url);
                // Only an exact match on this card-payment page starts a 3-second timer, ticking
                // each second with the ticks ignored, that then finishes the activity.
                if (url.equals("https://vtweb.sandbox.veritrans.co.id/v2/pay_with_credit_card")) {
                    new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            finish();
                        }
                    }.start();

                }
            }
        });

        // Null data, meaning extras with no or empty payment_data, loads with GET; otherwise the
        // fields are posted.
        if (this.paymentData == null) {
            webView.loadUrl(this.paymentUrl);
        } else {
            try {
                StringBuilder post = new StringBuilder();

                // A TreeMap's keySet and values iterate in the same key order, so index i pairs
                // each key with its value; e.g. {b=2, a=x y} builds "a=x+y&b=2&", trailing
                // ampersand included.
                for (int i = 0; i < this.paymentData.size(); i++) {
                    String key = URLEncoder.encode(this.paymentData.keySet().toArray()[i].toString(), "UTF-8");
                    String value = URLEncoder.encode(this.paymentData.values().toArray()[i].toString(), "UTF-8");
                    post.append(key + "=" + value + "&");
                }
                Logger.logInfo("Post Data: " + post.toString());
                webView.postUrl(this.paymentUrl, EncodingUtils.getBytes(post.toString(), "BASE64"));
            } catch (Exception e) {
                // An encoding failure is only printed, and nothing is loaded.
                e.printStackTrace();
            }
        }
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.paymentUrl = bundle.getString("payment_url");
            // Put as a TreeMap, but it may arrive as another Map once parcelled; empty means GET.
            Map<String, String> data = (Map<String, String>) bundle.getSerializable("payment_data");
            // Without any extras this line is skipped, so paymentData keeps its initial empty
            // TreeMap and paymentUrl stays null.
            this.paymentData = data == null || data.isEmpty() ? null : new TreeMap<>(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when none is left does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
