/*
 * Exposes one static method per backend endpoint. Each method builds a service through ApiClient,
 * calls the matching ApiService method and passes the resulting Observable, Single or Completable
 * through one of three schedule overloads. Nothing runs until a caller subscribes, and callers
 * such as CalendarMutasiActivity keep the subscription in a CompositeDisposable and dispose it
 * themselves. A few methods reshape their arguments first: getMutasi and bookTravel format Date
 * values, bookTravel takes most form fields from a CariTravel, and uploadFoto wraps a file path in
 * multipart parts.
 */
package com.veltanix.android.mgo.api;

import android.text.TextUtils;

import com.veltanix.android.mgo.api2.ApiClient;
import com.veltanix.android.mgo.api2.ApiService;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.response.AgenResponse;
import com.veltanix.android.mgo.response.AntarJemputResponse;
import com.veltanix.android.mgo.response.CabangResponse;
import com.veltanix.android.mgo.response.CekVoucherResponse;
import com.veltanix.android.mgo.response.DetailUserResponse;
import com.veltanix.android.mgo.response.InboxResponse;
import com.veltanix.android.mgo.response.JadwalResponse;
import com.veltanix.android.mgo.response.JurusanResponse;
import com.veltanix.android.mgo.response.KecamatanResponse;
import com.veltanix.android.mgo.response.KelurahanResponse;
import com.veltanix.android.mgo.response.KotaResponse;
import com.veltanix.android.mgo.response.KursiResponse;
import com.veltanix.android.mgo.response.LacakPaketResponse;
import com.veltanix.android.mgo.response.LimitDateResponse;
import com.veltanix.android.mgo.response.MemberCekResponse;
import com.veltanix.android.mgo.response.MutasiResponse;
import com.veltanix.android.mgo.response.PaymentResponse;
import com.veltanix.android.mgo.response.PointResponse;
import com.veltanix.android.mgo.response.PromoAllResponse;
import com.veltanix.android.mgo.response.PromoListReponse;
import com.veltanix.android.mgo.response.ProvinceResponse;
import com.veltanix.android.mgo.response.RefundResponse;
import com.veltanix.android.mgo.response.UploadFotoResponse;
import com.veltanix.android.mgo.utils.DateUtils;

import java.io.File;
import java.util.Date;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Static wrappers around ApiService. Each runs the call on the io scheduler and delivers on the
 * main thread. Where a method's name does not say it, its comment names the endpoint it calls.
 */
public class ApiRequests {

    /**
     * ApiClient.buildRetrofit and create are called on every request method call; this class keeps
     * no service instance of its own.
     */
    private static ApiService service() {
        return ApiClient.buildRetrofit().create(ApiService.class);
    }

    /**
     * subscribeOn starts the network call on the io pool, and observeOn hands each item, the
     * completion and any error to the main thread. Without subscribeOn the call would start on the
     * subscribing thread, which for the activities is the main thread.
     */
    private static <T> Observable<T> schedule(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This overload gives the same threading to Single, used where an endpoint answers with
     * exactly one value or an error.
     */
    private static <T> Single<T> schedule(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This overload is used for calls whose reply body is not read, where the subscriber only
     * learns of completion or an error.
     */
    private static Completable schedule(Completable completable) {
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Requests a login OTP (customer/request_otp.php). */
    public static Observable<ResponseBody> requestOtp(String phone) {
        return schedule(service().requestOtp(phone));
    }

    /** Verifies the OTP (customer/verifikasi_otp.php). */
    public static Observable<ResponseBody> verifyOtp(String phone, String otp) {
        return schedule(service().verifyOtp(phone, otp));
    }

    /** Registers a customer (customer/registrasi.php). */
    public static Observable<ResponseBody> registerCustomer(String name, String phone, String email) {
        return schedule(service().registerCustomer(name, phone, email));
    }

    /** Logs a customer in with the phone-auth id token (customer/login.php). */
    public static Observable<ResponseBody> loginCustomer(String phone, String idToken) {
        return schedule(service().loginCustomer(phone, idToken));
    }

    public static Observable<PointResponse> getPoint(String phone) {
        return schedule(service().getPoints(phone));
    }

    public static Single<DetailUserResponse> getDetailUser(String phone) {
        return schedule(service().getCustomerDetail(phone));
    }

    public static Observable<PromoListReponse> getPromoList() {
        return schedule(service().getPromoList());
    }

    /**
     * Coordinates and the page number are passed as strings exactly as given; no parsing or
     * defaulting happens here.
     */
    public static Observable<PromoAllResponse> getPromoAll(String phone, String lat, String lon, String page) {
        return schedule(service().getAllPromos(phone, lat, lon, page));
    }

    public static Observable<PaymentResponse> getPaymentList() {
        return schedule(service().getPaymentChannels());
    }

    /**
     * totalBayar is sent as text unchanged, so the caller decides its number format.
     */
    public static Observable<PaymentResponse> getPayment(String totalBayar) {
        return schedule(service().getPaymentChannelsForAmount(totalBayar));
    }

    public static Single<ProvinceResponse> getProvinces() {
        return schedule(service().getProvinces());
    }

    /**
     * The region lookups take the parent codes in the order province, city, district, each level
     * adding one more, and mode is passed through unchanged at every level.
     */
    public static Single<KotaResponse> getKota(String mode, String province) {
        return schedule(service().getCities(mode, province));
    }

    public static Single<KecamatanResponse> getKecamatan(String mode, String province, String city) {
        return schedule(service().getDistricts(mode, province, city));
    }

    public static Single<KelurahanResponse> getKelurahan(String mode, String province, String city, String district) {
        return schedule(service().getVillages(mode, province, city, district));
    }

    public static Observable<CabangResponse> getCabang() {
        return schedule(service().getBranches());
    }

    /** Fetches the agents from the full signed URL built by OAuthRequest. */
    public static Observable<AgenResponse> getAgen(String signedUrl) {
        return schedule(service().getAgents(signedUrl));
    }

    public static Observable<LimitDateResponse> getLimitDate() {
        return schedule(service().getOpenDateLimit());
    }

    /**
     * Unlike getMutasi and bookTravel, which take a Date and format it, this takes tglBerangkat as
     * a ready string, so the caller must supply the date format itself.
     */
    public static Observable<MemberCekResponse> checkMember(String phone, String tglBerangkat, String idJurusan) {
        return schedule(service().getMemberReservations(phone, tglBerangkat, idJurusan));
    }

    /** Lists the user's bookings (reservasi/list.php). */
    public static Observable<ResponseBody> getBookingList(String phone) {
        return schedule(service().getReservations(phone));
    }

    public static Observable<InboxResponse> getInbox(String phone) {
        return schedule(service().getInbox(phone));
    }

    /** Details of one booking (reservasi/detail.php). */
    public static Observable<ResponseBody> getBookingDetail(String kodeBooking) {
        return schedule(service().getReservationDetail(kodeBooking));
    }

    public static Observable<LacakPaketResponse> trackPackage(String resi) {
        return schedule(service().trackPackage(resi));
    }

    public static Observable<AntarJemputResponse> getAntarJemput(String kodePos) {
        return schedule(service().getPickupCost(kodePos));
    }

    /**
     * This calls requestRefund on the service, so subscribing submits a refund for noTiket rather
     * than only reading data.
     */
    public static Single<RefundResponse> getRefund(String noTiket) {
        return schedule(service().requestRefund(noTiket));
    }

    /** Moves a ticket to another schedule/seat; the date is sent as yyyy-MM-dd. */
    public static Single<MutasiResponse> getMutasi(String noTiket, String kodeJadwal, Date tglBerangkat, String kursi) {
        // Only year, month and day are sent; the time of day in tglBerangkat is dropped by the
        // pattern.
        return schedule(service().moveTicket(noTiket, kodeJadwal,
                DateUtils.formatWithPattern("yyyy-MM-dd", tglBerangkat), kursi));
    }

    public static Single<CekVoucherResponse> checkVoucher(String kodeJadwal, String tglBerangkat, String kodeVoucher,
                                                          String kodePromo, String kursi, String phone) {
        // All six values are forwarded as given, including empty voucher or promo codes.
        return schedule(service().checkVoucher(kodeJadwal, tglBerangkat, kodeVoucher, kodePromo, kursi, phone));
    }

    public static Observable<JurusanResponse> getJurusan(String kodeCabang) {
        return schedule(service().getRoutes(kodeCabang));
    }

    public static Observable<KursiResponse> getKursi(String kodeJadwal, String tglBerangkat, String kodePromo) {
        return schedule(service().getSeats(kodeJadwal, tglBerangkat, kodePromo));
    }

    public static Observable<JadwalResponse> getJadwal(String idJurusan, String tglBerangkat, String jam, String balik) {
        return schedule(service().getSchedules(idJurusan, tglBerangkat, jam, balik));
    }

    /**
     * Books the travel (reservasi/booking.php) from the CariTravel state. A non-empty contactName
     * or contactEmail replaces the booker's name or email. Fields the state has no value for
     * (id_ponta, kode_member) are left out of the form.
     */
    public static Observable<ResponseBody> bookTravel(Date tglBerangkat, CariTravel travel, String contactName,
                                                      String contactEmail) {
        // The argument order must match the parameters of ApiService.bookTicket exactly, because
        // almost all of them are strings and a swap would still compile. TextUtils.isEmpty treats
        // null the same as "", so either one falls back to the booker's stored name or email.
        // biaya_layanan is sent as its String.valueOf text.
        return schedule(service().bookTicket(
                travel.kode_jadwal,
                DateUtils.formatWithPattern("yyyy-MM-dd", tglBerangkat),
                TextUtils.isEmpty(contactName) ? travel.nama_pemesan : contactName,
                travel.alamat_pemesan,
                TextUtils.isEmpty(contactEmail) ? travel.email_pemesan : contactEmail,
                travel.telp_pemesan,
                travel.nomor_kursi,
                travel.nama_penumpang,
                travel.promo,
                travel.voucher,
                travel.kode_diskon,
                travel.id_layout,
                null,
                travel.payment,
                null,
                travel.alamat_antar,
                travel.alamat_jemput,
                travel.kodepos_antar,
                travel.kodepos_jemput,
                String.valueOf(travel.biaya_layanan),
                travel.channel));
    }

    /** Uploads a photo (member/upload.php): jenis is "identitas" or "person", the file part is "file". */
    public static Single<UploadFotoResponse> uploadFoto(String jenis, String filePath) {
        // The file is not opened or checked here; OkHttp reads it only when the request body is
        // written during the call, so a bad path fails after subscription as an error.
        File file = new File(filePath);
        // jenis travels as its own text/plain part beside the file part.
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), jenis);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        return schedule(service().uploadPhoto(type, part));
    }

    /** Registers the device for push messages (fcm/register.php). */
    public static Completable registerDevice(String regId, String device, String imei, String phone) {
        return schedule(service().registerDevice(regId, device, imei, phone));
    }

    /** Logs a received push (fcm/create_log.php). */
    public static Completable createFcmLog(String regId, String message, String phone, String requestCode,
                                           String pushId) {
        return schedule(service().createFcmLog(regId, message, phone, requestCode, pushId));
    }

    /** Marks an inbox message as read (fcm/receive.php). */
    public static Completable markInboxRead(String pushId) {
        return schedule(service().receivePush(pushId));
    }
}
