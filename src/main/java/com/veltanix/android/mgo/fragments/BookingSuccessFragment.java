/*
 * Shows the result of a booking held in a CariTravel object passed through the fragment arguments.
 * onActivityCreated reads that object once and fills the form. It picks the virtual-account layout
 * or the general payment layout from the payment prefix, or hides the whole payment section when
 * payment is null or empty. It loads the payment terms into a WebView, and shows the pay button
 * only when a payment URL is present. The pay button hands the same travel object to
 * PaymentWebFragment. Each time the view is built, the fragment raises a stored counter and
 * scrolls to the bottom after a delay.
 */
package com.veltanix.android.mgo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.InputUtils;

public class BookingSuccessFragment extends BaseFragment {

  private Button payButton;
  private EditText bookingCode;
  private EditText paymentCode;
  private EditText ticketPrice;
  private EditText discount;
  private EditText serviceFee;
  private EditText totalPayment;
  private EditText paymentMethod;
  private EditText paymentDeadline;
  private EditText vaNumber;
  private LinearLayout paymentLayout;
  private LinearLayout vaLayout;
  private LinearLayout zeroGroupContainer;
  private LinearLayout thirdGroupContainer;
  private WebView termsView;

  private ScrollView scrollView;

  private CariTravel travel;

  /**
   * Stores the travel under the same key onActivityCreated reads back, so both strings must stay
   * equal.
   */
  public static BookingSuccessFragment newInstance(CariTravel travel) {
    BookingSuccessFragment fragment = new BookingSuccessFragment();

    Bundle args = new Bundle();
    args.putSerializable("com.veltanix.android.mgoCARI_TRAVEL", travel);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means the root's layout attributes are not resolved against
    // container.
    return inflater.inflate(R.layout.fragment_pemesanan, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getToolbar().setTitle(R.string.toolbar_success);

    setReturnToHome(true);

    travel = (CariTravel) getArguments().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");

    termsView = getView().findViewById(R.id.terms);
    payButton = getView().findViewById(R.id.button_pay);
    scrollView = getView().findViewById(R.id.scrollView);
    paymentCode = getView().findViewById(R.id.kode_pembayaran);
    bookingCode = getView().findViewById(R.id.kode_booking);
    ticketPrice = getView().findViewById(R.id.harga_tiket);
    discount = getView().findViewById(R.id.diskon);
    serviceFee = getView().findViewById(R.id.biaya_layanan);
    totalPayment = getView().findViewById(R.id.total_bayar);
    paymentMethod = getView().findViewById(R.id.metode_pembayaran);
    paymentDeadline = getView().findViewById(R.id.batas_pembayaran);
    vaNumber = getView().findViewById(R.id.no_va_bank);
    paymentLayout = getView().findViewById(R.id.layout_pemb);
    vaLayout = getView().findViewById(R.id.layout_va);
    zeroGroupContainer = getView().findViewById(R.id.zero_group_container);
    thirdGroupContainer = getView().findViewById(R.id.third_group_container);
    
    bookingCode.setText(travel.kode_booking);
    
    // Three cases: null or empty payment hides every payment view, a payment starting with "va_"
    // shows vaLayout, and any other value shows paymentLayout; for example "va_x" gives vaLayout
    // visible and paymentLayout gone.
    if (travel.payment != null) {
      if (!travel.payment.isEmpty()) {
        if (travel.payment.startsWith("va_")) {
          // A kode_pembayaran of "" or the literal text "null" is shown as "-"; both fields get
          // the same value in either branch.
          paymentCode.setText(travel.kode_pembayaran.equals("") || travel.kode_pembayaran.equals("null") ? "-" : travel.kode_pembayaran);
          vaNumber.setText(travel.kode_pembayaran.equals("") || travel.kode_pembayaran.equals("null") ? "-" : travel.kode_pembayaran);
          vaLayout.setVisibility(View.VISIBLE);
          paymentLayout.setVisibility(View.GONE);
        } else {
          paymentCode.setText(travel.kode_pembayaran.equals("") || travel.kode_pembayaran.equals("null") ? "-" : travel.kode_pembayaran);
          vaNumber.setText(travel.kode_pembayaran.equals("") || travel.kode_pembayaran.equals("null") ? "-" : travel.kode_pembayaran);
          vaLayout.setVisibility(View.GONE);
          paymentLayout.setVisibility(View.VISIBLE);
        }
      } else {
        // Hides the same nine views as the null-payment branch below.
        zeroGroupContainer.setVisibility(View.GONE);
        thirdGroupContainer.setVisibility(View.GONE);
        vaLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        paymentMethod.setVisibility(View.GONE);
        paymentDeadline.setVisibility(View.GONE);
        paymentCode.setVisibility(View.GONE);
        termsView.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
      }
    } else {
      zeroGroupContainer.setVisibility(View.GONE);
      thirdGroupContainer.setVisibility(View.GONE);
      vaLayout.setVisibility(View.GONE);
      paymentLayout.setVisibility(View.GONE);
      paymentMethod.setVisibility(View.GONE);
      paymentDeadline.setVisibility(View.GONE);
      paymentCode.setVisibility(View.GONE);
      termsView.setVisibility(View.GONE);
      payButton.setVisibility(View.GONE);
    }

    // The terms are base64-encoded so loadData receives only base64 characters; null terms become
    // an empty page.
    String html = Base64.encodeToString((travel.payment_terms == null ? "" : travel.payment_terms).getBytes(), Base64.NO_PADDING);
    termsView.getSettings().setJavaScriptEnabled(true);
    termsView.loadData(html, "text/html", "base64");

    // The price field is only written when ispp is 0; otherwise it keeps whatever the layout
    // holds.
    if (travel.ispp == 0) {
      ticketPrice.setText("" + InputUtils.formatRupiah(travel.harga));
    }

    // The discount shown is the sum of two amounts, e.g. diskon 5000 plus harga_voucher 10000 is
    // formatted from 15000.
    discount.setText("" + InputUtils.formatRupiah(travel.diskon + travel.harga_voucher));

    serviceFee.setText("" + InputUtils.formatRupiah(travel.biaya_layanan));
    totalPayment.setText("" + InputUtils.formatRupiah(travel.total_bayar));
    paymentMethod.setText(travel.payment_name);
    paymentDeadline.setText(travel.batas_pembayaran);
    payButton.setOnClickListener(this::onPayClick);

    // This runs after the payment branches, so its result decides the button: a non-empty
    // payment_url other than "null" shows it even when the empty-payment branch had hidden it.
    if (travel.payment_url.equals("") || travel.payment_url.equals("null")) {
      payButton.setVisibility(View.GONE);
    } else {
      payButton.setVisibility(View.VISIBLE);
    }

    // Adds one to the stored counter, starting from 0 when absent, each time this method runs.
    getPreferences().edit().putInt("com.veltanix.android.mgoASK_RATE_APP",
                getPreferences().getInt("com.veltanix.android.mgoASK_RATE_APP", 0) + 1)
                .apply();

    scrollToBottom();
  }

  private void onPayClick(View view) {
    replaceContent(R.id.content, PaymentWebFragment.newInstance(travel));
  }

  @Override
  public void onResume() {
    super.onResume();

    trackScreen("Reservasi/Pemesanan Berhasil");
  }

  // Scrolls to the bottom after a short delay so the layout is complete
  private void scrollToBottom() {
    // The no-argument Handler binds to the calling thread's looper, here the main thread, so the
    // posted scroll runs there while the new thread only waits.
    final Handler handler = new Handler();
    new Thread(() -> scrollAfterDelay(handler)).start();
  }

  /**
   * Sleeps 1500 ms off the main thread; an interruption just ends the wait early and the scroll is
   * still posted.
   */
  private void scrollAfterDelay(Handler handler) {
    try {
      Thread.sleep(1500);
    } catch (InterruptedException e) {}

    handler.post(() -> scrollDown());
  }

  private void scrollDown() {
    scrollView.fullScroll(View.FOCUS_DOWN);
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result with request code 12 opens HomeActivity with CLEAR_TOP and tab extra 1;
    // resultCode and data are not checked.
    if (requestCode == 12) {
      Intent intent = new Intent(getActivity(), HomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 1);
      startActivity(intent);
    }
  }
}
