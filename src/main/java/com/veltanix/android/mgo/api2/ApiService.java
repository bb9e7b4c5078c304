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

import io.reactivex.b_2;
import io.reactivex.g;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

import retrofit2.b.c_2;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.k;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.t;
import retrofit2.b.y;

/**
 * Each string in the annotations (path, header, form or query key) is the exact name the server
 * receives, so Java parameter names can be renamed freely but the keys cannot. Arguments bind by
 * position, so callers must pass them in declared order.
 */
public interface ApiService
{
    /**
     * The form field carries the number the server sends the code to. verifyOtp must later send
     * the same value under the same "no_telp" key.
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "customer/request_otp.php")
    g<ad> requestOtp(
            @c_2(a = "no_telp") String phoneNumber);

    /**
     * Both fields go in one form body with the header declared above, so phone number and code are
     * checked together in a single request.
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "customer/verifikasi_otp.php")
    g<ad> verifyOtp(
            @c_2(a = "no_telp") String phoneNumber,
            @c_2(a = "otp") String otp);

    /**
     * All four values are sent as form fields on every call. Nothing in this declaration makes any
     * of them optional.
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "fcm/register.php")
    b_2 registerDevice(
            @c_2(a = "reg_id") String registrationId,
            @c_2(a = "device") String device,
            @c_2(a = "imei") String imei,
            @c_2(a = "indication") String indication);

    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "fcm/create_log.php")
    b_2 createFcmLog(
            @c_2(a = "reg_id") String registrationId,
            @c_2(a = "message") String message,
            @c_2(a = "indication") String indication,
            @c_2(a = "request_code") String requestCode,
            @c_2(a = "push_id") String pushId);

    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "fcm/receive.php")
    b_2 receivePush(@c_2(a = "push_id") String pushId);

    /**
     * Returns the raw body, not a typed response, so the caller reads and interprets the server's
     * reply itself.
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "customer/registrasi.php")
    g<ad> registerCustomer(
            @c_2(a = "nama") String name,
            @c_2(a = "no_telp") String phoneNumber,
            @c_2(a = "email") String email);

    /**
     * Uses the same "no_telp" key as the OTP calls, so the number must be formatted the same way
     * across these requests.
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "customer/login.php")
    g<ad> loginCustomer(
            @c_2(a = "no_telp") String phoneNumber,
            @c_2(a = "id_token") String token);

    @f(a = "customer/cek_point.php")
    g<PointResponse> getPoints(@t(a = "no_telp") String phoneNumber);

    @f(a = "customer/detail.php")
    io.reactivex.k<DetailUserResponse> getCustomerDetail(@t(a = "no_telp") String phoneNumber);

    @f(a = "promo/list.php")
    g<PromoListReponse> getPromoList();

    /**
     * Latitude, longitude and page are all sent as strings, so any number formatting (for example
     * page "1") happens in the caller.
     */
    @f(a = "promo/all_promo.php")
    g<PromoAllResponse> getAllPromos(
            @t(a = "no_telp") String phoneNumber,
            @t(a = "lat") String latitude,
            @t(a = "lon") String longitude,
            @t(a = "page") String page);

    @f(a = "payment/channel.php")
    g<PaymentResponse> getPaymentChannels();

    /**
     * Hits the same endpoint as getPaymentChannels and only adds "total_bayar", so the two lists
     * can differ for a given amount.
     */
    @f(a = "payment/channel.php")
    g<PaymentResponse> getPaymentChannelsForAmount(@t(a = "total_bayar") String amount);

    /**
     * Four methods share provinsi.php and differ only in the query keys they send and the response
     * type they expect.
     */
    @f(a = "provinsi.php")
    io.reactivex.k<ProvinceResponse> getProvinces();

    /**
     * The "mode" value must select the level that KotaResponse parses, or the body will not match
     * this type.
     */
    @f(a = "provinsi.php")
    io.reactivex.k<KotaResponse> getCities(
            @t(a = "mode") String mode,
            @t(a = "provinsi") String provinceId);

    /**
     * The caller also passes the province and city ids, each under its own query key.
     */
    @f(a = "provinsi.php")
    io.reactivex.k<KecamatanResponse> getDistricts(
            @t(a = "mode") String mode,
            @t(a = "provinsi") String provinceId,
            @t(a = "kota") String cityId);

    /**
     * This is the deepest level and sends all three parent ids.
     */
    @f(a = "provinsi.php")
    io.reactivex.k<KelurahanResponse> getVillages(
            @t(a = "mode") String mode,
            @t(a = "provinsi") String provinceId,
            @t(a = "kota") String cityId,
            @t(a = "kecamatan") String districtId);

    @f(a = "cabang.php")
    g<CabangResponse> getBranches();

    // The full request URL is passed by the caller
    @f
    g<AgenResponse> getAgents(@y String url);

    @f(a = "reservasi/limit_open_date.php")
    g<LimitDateResponse> getOpenDateLimit();

    /**
     * The phone number goes under "no_hp" here, not the "no_telp" key used by the other endpoints.
     */
    @f(a = "member/cek_reservasi.php")
    g<MemberCekResponse> getMemberReservations(
            @t(a = "no_hp") String phoneNumber,
            @t(a = "tgl_berangkat") String dateOfDeparture,
            @t(a = "id_jurusan") String routeId);

    /**
     * Returns the raw body, so the caller parses the reservation list itself.
     */
    @f(a = "reservasi/list.php")
    g<ad> getReservations(@t(a = "no_telp") String phoneNumber);

    @f(a = "fcm/inbox.php")
    g<InboxResponse> getInbox(@t(a = "no_telp") String phoneNumber);

    @f(a = "reservasi/detail.php")
    g<ad> getReservationDetail(@t(a = "kode_booking") String bookingId);

    @f(a = "paket/tracking.php")
    g<LacakPaketResponse> trackPackage(@t(a = "no_resi") String waybill);

    @f(a = "reservasi/cek_biaya_antar_jemput.php")
    g<AntarJemputResponse> getPickupCost(@t(a = "kode_pos") String postalCode);

    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "reservasi/refund.php")
    io.reactivex.k<RefundResponse> requestRefund(@c_2(a = "no_tiket") String ticketNumber);

    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "reservasi/mutasi.php")
    io.reactivex.k<MutasiResponse> getTicketMutations(
            @c_2(a = "no_tiket") String ticketNumber,
            @c_2(a = "kode_jadwal") String scheduleId,
            @c_2(a = "tgl_berangkat") String dateOfDeparture,
            @c_2(a = "no_kursi") String seatNumber);

    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "reservasi/cek_voucher.php")
    io.reactivex.k<CekVoucherResponse> checkVoucher(
            @c_2(a = "kode_jadwal") String scheduleId,
            @c_2(a = "tgl_berangkat") String dateOfDeparture,
            @c_2(a = "kode_voucher") String voucherCode,
            @c_2(a = "kode_promo") String promoCode,
            @c_2(a = "no_kursi") String seatNumber,
            @c_2(a = "no_telp") String phoneNumber);

    @f(a = "jurusan.php")
    g<JurusanResponse> getRoutes(@t(a = "asal") String branch);

    @f(a = "kursi.php")
    g<KursiResponse> getSeats(
            @t(a = "kode_jadwal") String scheduleId,
            @t(a = "tgl_berangkat") String dateOfDeparture,
            @t(a = "kode_promo") String promoCode);

    @f(a = "jadwal.php")
    g<JadwalResponse> getSchedules(
            @t(a = "id_jurusan") String routeId,
            @t(a = "tgl_berangkat") String dateOfDeparture,
            @t(a = "jam") String time,
            @t(a = "balik") String isReturn);

    /**
     * There are 21 string form fields bound by position. Swapping two arguments still compiles but
     * sends wrong data. Note that pickupAddress goes under "alamat_antar" and dropAddress under
     * "alamat_jemput", and ponselId is sent as "kode_member".
     */
    @e
    @k(a = "Content-Type: application/x-www-form-urlencoded")
    @o(a = "reservasi/booking.php")
    g<ad> bookTicket(
            @c_2(a = "kode_jadwal") String scheduleId,
            @c_2(a = "tgl_berangkat") String dateOfDeparture,
            @c_2(a = "nama_pemesan") String bookerName,
            @c_2(a = "alamat_pemesan") String bookerAddress,
            @c_2(a = "email_pemesan") String bookerEmail,
            @c_2(a = "telp_pemesan") String bookerPhoneNumber,
            @c_2(a = "nomor_kursi") String seatNumber,
            @c_2(a = "nama_penumpang") String passengerName,
            @c_2(a = "kode_promo") String promoCode,
            @c_2(a = "kode_voucher") String voucherCode,
            @c_2(a = "kode_diskon") String discountCode,
            @c_2(a = "id_layout") String seatLayoutId,
            @c_2(a = "id_ponta") String pontaId,
            @c_2(a = "payment") String paymentChannel,
            @c_2(a = "kode_member") String ponselId,
            @c_2(a = "alamat_antar") String pickupAddress,
            @c_2(a = "alamat_jemput") String dropAddress,
            @c_2(a = "kodepos_antar") String pickupPostalCode,
            @c_2(a = "kodepos_jemput") String dropPostalCode,
            @c_2(a = "admin_fee") String adminFee,
            @c_2(a = "channel") String appChannel);

    /**
     * Every field is a separate named part of type ab. The parameter "id" carries the
     * "foto_identitas" part, and "photo" carries "foto_person".
     */
    @l
    @o(a = "member/registrasi_mobile.php")
    g<ad> registerMemberMobile(
            @q(a = "nama") ab name,
            @q(a = "no_telp") ab phoneNumber,
            @q(a = "email") ab email,
            @q(a = "jenis_kelamin") ab gender,
            @q(a = "kategori_member") ab memberCategory,
            @q(a = "tempat_lahir") ab placeOfBirth,
            @q(a = "tgl_lahir") ab dateOfBirth,
            @q(a = "no_ktp") ab idNumber,
            @q(a = "alamat") ab address,
            @q(a = "kota") ab city,
            @q(a = "kode_pos") ab postalCode,
            @q(a = "pekerjaan") ab occupation,
            @q(a = "lat") ab latitude,
            @q(a = "lon") ab longitude,
            @q(a = "foto_identitas") ab id,
            @q(a = "foto_person") ab photo);

    /**
     * The file part has no name in its annotation, so its part name comes from the w.b_2 value the
     * caller builds.
     */
    @l
    @o(a = "member/upload.php")
    io.reactivex.k<UploadFotoResponse> uploadPhoto(
            @q(a = "jenis") ab type,
            @q w.b_2 file);
}
