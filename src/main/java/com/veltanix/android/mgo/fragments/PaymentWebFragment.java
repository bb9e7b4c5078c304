/*
 * Opens the payment page for a booked trip in a WebView and moves to the booking success screen
 * when the page reaches a completion URL. onActivityCreated sets up the WebView and its clients
 * first, then loads the page. Without payment_data or for the "gopay" channel, the page loads with
 * a plain GET. Otherwise the payment_data fields are sent as a URL-encoded POST form. Links with
 * the app scheme checked in shouldOverrideUrlLoading are handed to an external app instead of the
 * WebView.
 */
package com.veltanix.android.mgo.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.net.URLEncoder;

public class PaymentWebFragment extends BaseFragment {

    private ImageView logoImage;
    private CariTravel travel;
    private WebView webView;
    private LoadingIndicator loadingIndicator;

    /**
     * Stores the trip under the same argument key that onActivityCreated reads.
     */
    public static PaymentWebFragment newInstance(CariTravel travel) {
        PaymentWebFragment fragment = new PaymentWebFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.veltanix.android.mgoCARI_TRAVEL", travel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_pembayaran, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getToolbar().setTitle(R.string.toolbar_payment);
        setReturnToHome(true);

        travel = (CariTravel) getArguments().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");
        logoImage = getView().findViewById(R.id.label);
        webView = getView().findViewById(R.id.webview);
        loadingIndicator = getView().findViewById(R.id.loading_indicator);

        WebSettings webSettings = webView.getSettings();
        // Payment pages need scripts and DOM storage to run their forms. Wide viewport with
        // overview mode fits desktop-width pages to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP resources inside HTTPS pages are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The logo and loading indicator stay visible until the first page has fully
                // loaded.
                if (progress == 100) {
                    logoImage.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this app scheme are opened through ACTION_VIEW. If no app handles
                // them, startActivity throws and a toast says the app is not installed.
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
                // Always returns true, because every URL is either handed off or loaded into the
                // WebView explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logInfo("Url page started: " + url);

                // The success screen opens as soon as a page starts loading from one of these
                // completion addresses, without waiting for that page to render.
                if (url.equals("https://www.travel-booking.example")) {
                    replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
                } else if (url.equals("https://api.travel-booking.example/v2/e2pay/payment.json")) {
                    replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
                } else if (url.contains("http://faspay.mediaindonusa.com/pws/briep/callback")) {
                    replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
                } else if (url.contains("https://www.travel-booking.example/bayar/selesai?payment=niaga")) {
                } else if (url.contains("https://www.travel-booking.example/bayar/selesai")) {
                    // Reached only if the check just above, for the variant with a payment query,
                    // did not match. That variant also contains this prefix and is tested first,
                    // so it leaves the page open.
                    replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Logger.logInfo("Url page finish: " + url);

                // For this finished page, the success screen follows after a 3000 ms timer. Its
                // 1000 ms ticks do nothing.
                if (url.equals("https://vtweb.sandbox.veritrans.co.id/v2/pay_with_credit_card")) {
                    CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // do nothing
                        }

                        @Override
                        public void onFinish() {
                            replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
                        }
                    };

                    countDownTimer.start();
                }
            }
        });

        // A GET is used when there are no form fields or the channel code is "gopay", whatever
        // payment_data holds.
        if (travel.payment_data == null || travel.payment.equalsIgnoreCase("gopay")) {
            webView.loadUrl(travel.payment_url);
        } else {
            // Loading URL Via POST
            try {
                StringBuilder postData = new StringBuilder();
                // Keys and values are taken by the same index from the map's ordered key and value
                // views, so the pairs stay aligned. For example, {a=1, b=x y} gives "a=1&b=x+y&",
                // with a trailing '&'.
                for (int i = 0; i < travel.payment_data.size(); i++) {
                    String key = URLEncoder.encode(travel.payment_data.keySet().toArray()[i].toString(), "UTF-8");
                    String value = URLEncoder.encode(travel.payment_data.values().toArray()[i].toString(), "UTF-8");
                    postData.append(key + "=" + value + "&");
                }
                Logger.logInfo("PostData: " + postData.toString());
                // Converts the form string into the byte array that postUrl sends as the request
                // body.
                byte[] post = cz.msebera.android.httpclient.util.EncodingUtils.getBytes(postData.toString(), "BASE64");
                webView.postUrl(travel.payment_url, post);
                Logger.logInfo("Payment Url: " + travel.payment_url);
            } catch (Exception ex) {
                // On failure only the message is logged, and no page load is started.
                Logger.logError(ex.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen(UserPrefs.getInstance(getActivity()).getFullName() + ": " + "Pembayaran vt-web");
    }
}
