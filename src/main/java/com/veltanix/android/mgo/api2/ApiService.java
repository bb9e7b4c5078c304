/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to a path relative
 * to the Retrofit instance's base URL: @Field values go in a URL-encoded form body, @Query values
 * are appended to the URL, and @Part values are sent as multipart parts. Calls return RxJava
 * types, so no request is sent until the result is subscribed to, and each new subscription sends
 * the request again. Methods returning ResponseBody leave parsing to the caller, typed replies
 * need a converter registered on the Retrofit instance, and Completable methods report only
 * success or failure.
 */
package com.veltanix.android.mgo.api2;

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

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations. Arguments are bound to
 * names by position, so every parameter needs exactly one annotation.
 */
public interface ApiService
{
    /**
     * Posts only the phone number. verifyOtp must then send the same number with the code, because
     * the two requests share no other value.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("customer/request_otp.php")
    Observable<ResponseBody> requestOtp(
            @Field("no_telp") String phoneNumber);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("customer/verifikasi_otp.php")
    Observable<ResponseBody> verifyOtp(
            @Field("no_telp") String phoneNumber,
            @Field("otp") String otp);

    /**
     * A 2xx reply completes and its body is ignored. A non-2xx status or a network failure ends in
     * onError, so subscribers should supply an error handler.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("fcm/register.php")
    Completable registerDevice(
            @Field("reg_id") String registrationId,
            @Field("device") String device,
            @Field("imei") String imei,
            @Field("indication") String indication);

    /**
     * Shares reg_id and indication with registerDevice and push_id with receivePush. Any null
     * value among the five is dropped from the form rather than sent as empty.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("fcm/create_log.php")
    Completable createFcmLog(
            @Field("reg_id") String registrationId,
            @Field("message") String message,
            @Field("indication") String indication,
            @Field("request_code") String requestCode,
            @Field("push_id") String pushId);

    /**
     * Sends only push_id, and as with the other fcm calls the reply body is not read.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("fcm/receive.php")
    Completable receivePush(@Field("push_id") String pushId);

    /**
     * The raw reply is handed back, so the caller decides how to detect a failed registration.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("customer/registrasi.php")
    Observable<ResponseBody> registerCustomer(
            @Field("nama") String name,
            @Field("no_telp") String phoneNumber,
            @Field("email") String email);

    /**
     * requestLogin posts to the same path with password in place of id_token. The two calls differ
     * only in which of those fields is in the form.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("customer/login.php")
    Observable<ResponseBody> loginCustomer(
            @Field("no_telp") String phoneNumber,
            @Field("id_token") String token);

    /**
     * Password login on the same endpoint as loginCustomer; the reply has the same shape.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("customer/login.php")
    Observable<ResponseBody> requestLogin(
            @Field("no_telp") String phoneNumber,
            @Field("password") String password);

    /**
     * A null phone number removes no_telp from the query entirely instead of sending it blank.
     */
    @GET("customer/cek_point.php")
    Observable<PointResponse> getPoints(@Query("no_telp") String phoneNumber);

    /**
     * A Single emits exactly one parsed reply or one error. The Observable methods here also emit
     * a single item and then complete.
     */
    @GET("customer/detail.php")
    Single<DetailUserResponse> getCustomerDetail(@Query("no_telp") String phoneNumber);

    /**
     * Takes no arguments, unlike getAllPromos, which adds phone, position and page to the query.
     */
    @GET("promo/list.php")
    Observable<PromoListReponse> getPromoList();

    /**
     * Latitude, longitude and page are strings, so the caller formats numbers, for example passing
     * page 2 as "2"; a null value leaves that key out of the URL.
     */
    @GET("promo/all_promo.php")
    Observable<PromoAllResponse> getAllPromos(
            @Query("no_telp") String phoneNumber,
            @Query("lat") String latitude,
            @Query("lon") String longitude,
            @Query("page") String page);

    /**
     * Same path as getPaymentChannelsForAmount, but sent with no query string.
     */
    @GET("payment/channel.php")
    Observable<PaymentResponse> getPaymentChannels();

    /**
     * The amount is a string, so 150000 is passed as "150000" and the request becomes
     * channel.php?total_bayar=150000.
     */
    @GET("payment/channel.php")
    Observable<PaymentResponse> getPaymentChannelsForAmount(@Query("total_bayar") String amount);

    /**
     * provinsi.php serves four methods. The Java reply type is fixed by which method is called, so
     * the mode value and parent ids passed must select the level that matches that type.
     */
    @GET("provinsi.php")
    Single<ProvinceResponse> getProvinces();

    /**
     * The province id comes from an item returned by getProvinces.
     */
    @GET("provinsi.php")
    Single<KotaResponse> getCities(
            @Query("mode") String mode,
            @Query("provinsi") String provinceId);

    /**
     * Each deeper level repeats all of its ancestor ids, here the province and the city.
     */
    @GET("provinsi.php")
    Single<KecamatanResponse> getDistricts(
            @Query("mode") String mode,
            @Query("provinsi") String provinceId,
            @Query("kota") String cityId);

    /**
     * Deepest level: the province, city and district ids come from the three calls above, taken in
     * that order.
     */
    @GET("provinsi.php")
    Single<KelurahanResponse> getVillages(
            @Query("mode") String mode,
            @Query("provinsi") String provinceId,
            @Query("kota") String cityId,
            @Query("kecamatan") String districtId);

    @GET("cabang.php")
    Observable<CabangResponse> getBranches();

    // The full request URL is passed by the caller
    @GET
    Observable<AgenResponse> getAgents(@Url String url);

    @GET("reservasi/limit_open_date.php")
    Observable<LimitDateResponse> getOpenDateLimit();

    /**
     * Names the phone parameter no_hp instead of the no_telp used elsewhere, so the two keys
     * cannot be swapped.
     */
    @GET("member/cek_reservasi.php")
    Observable<MemberCekResponse> getMemberReservations(
            @Query("no_hp") String phoneNumber,
            @Query("tgl_berangkat") String dateOfDeparture,
            @Query("id_jurusan") String routeId);

    /**
     * Returns the raw reply, so the caller parses the reservation list itself.
     */
    @GET("reservasi/list.php")
    Observable<ResponseBody> getReservations(@Query("no_telp") String phoneNumber);

    @GET("fcm/inbox.php")
    Observable<InboxResponse> getInbox(@Query("no_telp") String phoneNumber);

    @GET("reservasi/detail.php")
    Observable<ResponseBody> getReservationDetail(@Query("kode_booking") String bookingId);

    @GET("paket/tracking.php")
    Observable<LacakPaketResponse> trackPackage(@Query("no_resi") String waybill);

    /**
     * The cost is looked up by a single postal code, while bookTicket sends the drop and pickup
     * postal codes separately.
     */
    @GET("reservasi/cek_biaya_antar_jemput.php")
    Observable<AntarJemputResponse> getPickupCost(@Query("kode_pos") String postalCode);

    /**
     * Because this is a POST inside a Single, each subscription sends the refund request again.
     * Subscribing twice means two requests.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("reservasi/refund.php")
    Single<RefundResponse> requestRefund(@Field("no_tiket") String ticketNumber);

    /**
     * The new schedule, date and seat are sent together in one form. Like every method here, the
     * four strings are bound by position.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("reservasi/mutasi.php")
    Single<MutasiResponse> moveTicket(
            @Field("no_tiket") String ticketNumber,
            @Field("kode_jadwal") String scheduleId,
            @Field("tgl_berangkat") String dateOfDeparture,
            @Field("no_kursi") String seatNumber);

    /**
     * Takes the same schedule, date and seat values that bookTicket sends, plus voucher code,
     * promo code and phone.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("reservasi/cek_voucher.php")
    Single<CekVoucherResponse> checkVoucher(
            @Field("kode_jadwal") String scheduleId,
            @Field("tgl_berangkat") String dateOfDeparture,
            @Field("kode_voucher") String voucherCode,
            @Field("kode_promo") String promoCode,
            @Field("no_kursi") String seatNumber,
            @Field("no_telp") String phoneNumber);

    /**
     * A null origin sends jurusan.php with no query at all.
     */
    @GET("jurusan.php")
    Observable<JurusanResponse> getRoutes(@Query("asal") String branch);

    /**
     * All three values go in the query string, and a null promo code leaves kode_promo out.
     */
    @GET("kursi.php")
    Observable<KursiResponse> getSeats(
            @Query("kode_jadwal") String scheduleId,
            @Query("tgl_berangkat") String dateOfDeparture,
            @Query("kode_promo") String promoCode);

    /**
     * isReturn is passed through as a string, so the caller supplies the exact text the endpoint
     * expects.
     */
    @GET("jadwal.php")
    Observable<JadwalResponse> getSchedules(
            @Query("id_jurusan") String routeId,
            @Query("tgl_berangkat") String dateOfDeparture,
            @Query("jam") String time,
            @Query("balik") String isReturn);

    /**
     * There are 21 string form fields bound by position. Swapping two arguments still compiles but
     * sends wrong data.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("reservasi/booking.php")
    Observable<ResponseBody> bookTicket(
            @Field("kode_jadwal") String scheduleId,
            @Field("tgl_berangkat") String dateOfDeparture,
            @Field("nama_pemesan") String bookerName,
            @Field("alamat_pemesan") String bookerAddress,
            @Field("email_pemesan") String bookerEmail,
            @Field("telp_pemesan") String bookerPhoneNumber,
            @Field("nomor_kursi") String seatNumber,
            @Field("nama_penumpang") String passengerName,
            @Field("kode_promo") String promoCode,
            @Field("kode_voucher") String voucherCode,
            @Field("kode_diskon") String discountCode,
            @Field("id_layout") String seatLayoutId,
            @Field("id_ponta") String pontaId,
            @Field("payment") String paymentChannel,
            @Field("kode_member") String memberCode,
            @Field("alamat_antar") String dropAddress,
            @Field("alamat_jemput") String pickupAddress,
            @Field("kodepos_antar") String dropPostalCode,
            @Field("kodepos_jemput") String pickupPostalCode,
            @Field("admin_fee") String adminFee,
            @Field("channel") String appChannel);

    /**
     * Every field is a separate named part of type RequestBody.
     */
    @Multipart
    @POST("member/registrasi_mobile.php")
    Observable<ResponseBody> registerMemberMobile(
            @Part("nama") RequestBody name,
            @Part("no_telp") RequestBody phoneNumber,
            @Part("email") RequestBody email,
            @Part("jenis_kelamin") RequestBody gender,
            @Part("kategori_member") RequestBody memberCategory,
            @Part("tempat_lahir") RequestBody placeOfBirth,
            @Part("tgl_lahir") RequestBody dateOfBirth,
            @Part("no_ktp") RequestBody idNumber,
            @Part("alamat") RequestBody address,
            @Part("kota") RequestBody city,
            @Part("kode_pos") RequestBody postalCode,
            @Part("pekerjaan") RequestBody occupation,
            @Part("lat") RequestBody latitude,
            @Part("lon") RequestBody longitude,
            @Part("foto_identitas") RequestBody identityPhoto,
            @Part("foto_person") RequestBody personPhoto);

    /**
     * The file part has no name in its annotation, so its part name comes from the MultipartBody.Part value the
     * caller builds.
     */
    @Multipart
    @POST("member/upload.php")
    Single<UploadFotoResponse> uploadPhoto(
            @Part("jenis") RequestBody type,
            @Part MultipartBody.Part file);
}
