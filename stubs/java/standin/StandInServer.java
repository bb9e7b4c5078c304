// Stand-in for the app's servers: its REST API (base <server>/apis/v2/sale/ and the absolute v2
// addresses the code names), the Firebase Realtime Database nodes it reads and Firebase phone sign-in.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * A small working replacement of the servers the app talks to. It loads stubs/data.json at start
 * (every "{server}" in it becomes this server's address), keeps all state in memory and computes
 * each answer from the request and that state. One thread serves all requests in turn.
 * <p>Run {@code java standin.StandInServer [port]} (default 8089, or -Dstandin.port; the data file
 * is -Dstandin.data, default stubs/data.json) or call {@link #start(int)} / {@link #stop()} in a test.
 * Every request line and every code it issues is printed on stdout; a test reads the last SMS or
 * OTP code sent to a number with {@code GET /auth/code?phone=<number>}.
 */
public final class StandInServer {

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String API = "/apis/v2/sale/";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService executor;

    private final String base;
    private final JsonObject data, settings;
    private final Random random = new Random();
    /** Last SMS sign-in or OTP code sent, by local phone number ("08..."). */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** Phone sign-in sessions: verification id -> {phone, code}. */
    private final Map<String, String[]> verifications = new HashMap<>();
    /** Times (millis) of the SMS codes sent per phone, for the limit per 10 minutes (settings.sms_per_10_minutes). */
    private final Map<String, List<Long>> smsSent = new HashMap<>();
    /** Id tokens issued by phone sign-in -> phone. */
    private final Map<String, String> idTokens = new HashMap<>();
    /** Password-login OTPs: phone -> {code, expiry millis}. */
    private final Map<String, String[]> otps = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final JsonObject devices = new JsonObject();
    private final JsonArray pushLogs = new JsonArray(), bookings = new JsonArray();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int serial;

    private StandInServer(String dataFile, String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{server}", base)).getAsJsonObject();
        settings = data.getAsJsonObject("settings");
        for (JsonElement message : arr("inbox")) message.getAsJsonObject().addProperty("push_id", String.valueOf(++serial));
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int actual = http.getAddress().getPort();
        StandInServer app = new StandInServer(System.getProperty("standin.data", "stubs/data.json"), "http://127.0.0.1:" + actual + "/");
        http.createContext("/", app::handle);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.start();
        server = http;
        log("listening on " + app.base);
        return actual;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8089));
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        String location;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int code, String html) {
            return new Reply(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Reply reply;
        try {
            reply = route(new Req(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, error("Kesalahan server: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private Reply route(Req r) {
        String path = r.path;
        if (path.startsWith(API)) return api(path.substring(API.length()), r);
        // Only the top-level node named by the whole text between /db/ and .json is looked up. A
        // nested path such as a/b gives null here, where the Firebase Realtime Database returns
        // that child. Query parameters such as shallow or orderBy are ignored. Every method but
        // PATCH only reads, unlike the database, where PUT replaces a node and DELETE removes it.
        if (path.startsWith("/db/") && path.endsWith(".json")) {
            String name = path.substring(4, path.length() - 5);
            if (r.method.equals("PATCH")) {
                // Like the database's REST PATCH: the given children replace those of the node.
                JsonObject node = data.getAsJsonObject(name);
                // A missing node, a node that is not an object, or a body that is not a JSON
                // object throws here and is answered with 500 by handle. The database instead
                // creates a missing node and answers a bad body with 400. Keys are added as given,
                // so a multi-path key like a/b becomes one literal child rather than updating the
                // deeper node.
                JsonParser.parseString(r.body).getAsJsonObject().entrySet().forEach(e -> node.add(e.getKey(), e.getValue()));
            }
            // After a PATCH the whole updated node is returned, while the database answers a PATCH
            // with only the data that was written.
            JsonElement node = data.get(name);
            return Reply.json(200, node == null ? JsonNull.INSTANCE : node);
        }
        if (path.startsWith("/img/")) return image(path.substring(5));
        if (path.startsWith("/uploads/")) {
            byte[] file = uploads.get(path.substring(9));
            String type = URLConnection.guessContentTypeFromName(path);
            return file == null ? Reply.json(404, error("Berkas tidak ditemukan"))
                    : new Reply(200, type == null ? "application/octet-stream" : type, file);
        }
        if (path.startsWith("/bayar/")) return paymentPage(r, path.substring(7));
        switch (path) {
            case "/auth/send": return authSend(r);
            case "/auth/verify": return authVerify(r);
            case "/auth/code": return authCode(r);
            case "/v2/agen.json": return Reply.json(200, agents(r));
            case "/v2/apps/version.json": return Reply.json(200, ok("Sukses", "results",
                    obj("agen", r.p("agen"), "version_code", s(data.getAsJsonObject("link_lintas"), "version_code"))));
            case "/v2/agent/diskon.json": return Reply.json(200, agentDiscount(r));
            case "/v2/voucher/validate.json": return Reply.json(200, validateVoucher(r));
            case "/event": return eventPage(r);
            case "/standin/state": return Reply.json(200, obj("members", arr("members"), "bookings", bookings,
                    "devices", devices, "push_logs", pushLogs, "inbox", arr("inbox")));
            default: return Reply.json(404, error("Alamat tidak dikenal: " + path));
        }
    }

    /** The REST API under /apis/v2/sale/: a valid bearer token is needed except for client_token.php. */
    private Reply api(String name, Req r) {
        if (name.equals("client_token.php")) return clientToken(r);
        String auth = r.header("Authorization");
        if (!auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7).trim())) {
            log("401: no valid bearer token");
            return Reply.json(401, error("Token tidak valid"));
        }
        JsonObject body;
        switch (name) {
            case "customer/request_otp.php": body = requestOtp(r); break;
            case "customer/verifikasi_otp.php": body = verifyOtp(r); break;
            case "customer/registrasi.php": body = registerCustomer(r); break;
            case "customer/login.php": body = login(r); break;
            case "customer/cek_point.php": body = points(r); break;
            case "customer/detail.php": body = customerDetail(r); break;
            case "member/upload.php": body = uploadPhoto(r); break;
            case "member/registrasi_mobile.php": body = registerMember(r); break;
            case "member/cek_reservasi.php": body = memberReservations(r); break;
            case "provinsi.php": body = regions(r); break;
            case "cabang.php": body = ok("Sukses", "result", arr("cabang")); break;
            case "jurusan.php": body = routes(r); break;
            case "jadwal.php": body = schedules(r); break;
            case "kursi.php": body = seatMap(r); break;
            case "reservasi/limit_open_date.php": body = ok("Sukses", "result",
                    obj("start_date", LocalDate.now(ZONE).toString(), "end_date", lastDay().toString())); break;
            case "reservasi/cek_biaya_antar_jemput.php": body = ok("Sukses", "result", obj("biaya", areaCost(r.p("kode_pos")))); break;
            case "reservasi/cek_voucher.php": body = checkVoucher(r); break;
            case "reservasi/booking.php": body = book(r); break;
            case "reservasi/list.php": body = bookingList(r); break;
            case "reservasi/detail.php": body = bookingDetail(r); break;
            case "reservasi/mutasi.php": body = moveTicket(r); break;
            case "reservasi/refund.php": body = refund(r); break;
            case "payment/channel.php": body = paymentChannels(r); break;
            case "paket/tracking.php": body = tracking(r); break;
            case "promo/list.php": body = ok("Sukses", "result", obj("promo", toArray(activePromos()))); break;
            case "promo/all_promo.php": body = allPromos(r); break;
            case "fcm/inbox.php": body = inbox(r); break;
            case "fcm/receive.php": body = markRead(r); break;
            case "fcm/register.php": body = registerDevice(r); break;
            case "fcm/create_log.php": body = pushLog(r); break;
            default: return Reply.json(404, error("Endpoint tidak dikenal: " + name));
        }
        return Reply.json(200, body);
    }

    // ---- Phone sign-in (Firebase Auth stand-in) and client tokens ------------------------------

    private Reply authSend(Req r) {
        String phone = phone(r.p("phone"));
        if (!validPhone(phone) || r.p("phone").startsWith("+620")) return Reply.json(400, obj("error", "Nomor telepon tidak valid: " + r.p("phone")));
        List<Long> sent = smsSent.computeIfAbsent(phone, key -> new ArrayList<>());
        sent.removeIf(time -> time < System.currentTimeMillis() - 600_000);
        if (sent.size() >= n(settings, "sms_per_10_minutes")) return Reply.json(429, obj("error", "Terlalu banyak permintaan kode untuk " + phone));
        sent.add(System.currentTimeMillis());
        verifications.remove(r.p("resend"));
        String id = token();
        verifications.put(id, new String[]{phone, sendCode(phone, "SMS sign-in")});
        return Reply.json(200, obj("verification_id", id));
    }

    private Reply authVerify(Req r) {
        String[] session = verifications.get(r.p("verification_id"));
        if (session == null) return Reply.json(400, obj("error", "Sesi verifikasi tidak dikenal"));
        if (!session[1].equals(r.p("code"))) return Reply.json(400, obj("error", "Kode verifikasi salah"));
        verifications.remove(r.p("verification_id"));
        String idToken = token();
        idTokens.put(idToken, session[0]);
        log("id token for " + session[0] + ": " + idToken);
        return Reply.json(200, obj("uid", "uid" + session[0], "phone_number", "+62" + session[0].substring(1), "id_token", idToken));
    }

    private Reply authCode(Req r) {
        String phone = phone(r.p("phone"));
        String code = lastCodes.get(phone);
        return code == null ? Reply.json(404, obj("error", "Belum ada kode untuk " + phone))
                : Reply.json(200, obj("phone", phone, "code", code));
    }

    private Reply clientToken(Req r) {
        JsonObject link = data.getAsJsonObject("link_lintas");
        if (!r.p("grant_type").equals("client_credentials") || !r.p("client_id").equals(s(link, "client_id"))
                || !r.p("client_secret").equals(s(link, "client_secret"))) {
            return Reply.json(401, error("Client tidak dikenal"));
        }
        String token = token();
        accessTokens.add(token);
        log("access token issued: " + token);
        return Reply.json(200, ok("Sukses", "result", obj("access_token", token, "token_type", "Bearer", "expires_in", 3600)));
    }

    private String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(phone, code);
        log(purpose + " code for " + phone + ": " + code);
        return code;
    }

    // ---- Customers and members -----------------------------------------------------------------

    private JsonObject requestOtp(Req r) {
        String phone = phone(r.p("no_telp"));
        JsonObject member = member(phone);
        if (member == null || s(member, "nama").isEmpty()) return error("Nomor " + r.p("no_telp") + " belum terdaftar");
        otps.put(phone, new String[]{sendCode(phone, "OTP"), String.valueOf(System.currentTimeMillis() + 180_000)});
        return ok("Kode OTP telah dikirim ke " + phone);
    }

    private JsonObject verifyOtp(Req r) {
        String phone = phone(r.p("no_telp"));
        String[] otp = otps.get(phone);
        if (otp == null) return error("Minta kode OTP terlebih dahulu");
        if (System.currentTimeMillis() > Long.parseLong(otp[1])) return error("Kode OTP sudah kadaluarsa");
        if (!otp[0].equals(r.p("otp"))) return error("Kode OTP salah");
        otps.remove(phone);
        return ok("Verifikasi berhasil");
    }

    private JsonObject registerCustomer(Req r) {
        String phone = phone(r.p("no_telp"));
        if (r.p("nama").isEmpty()) return error("Nama wajib diisi");
        if (!validPhone(phone)) return error("Nomor telepon tidak valid");
        if (!r.p("email").isEmpty() && !r.p("email").contains("@")) return error("Email tidak valid");
        JsonObject member = member(phone);
        if (member == null) {
            member = obj("no_telp", phone, "point", 0);
            arr("members").add(member);
        }
        member.addProperty("nama", r.p("nama"));
        member.addProperty("email", r.p("email"));
        log("customer registered: " + phone + " " + r.p("nama"));
        return ok("Registrasi berhasil", "result", toArray(List.of(account(member))));
    }

    /** With "password" it is the password login; otherwise id_token must come from phone sign-in of that number. */
    private JsonObject login(Req r) {
        String phone = phone(r.p("no_telp"));
        JsonObject member = member(phone);
        if (r.has("password")) {
            if (member == null || s(member, "password").isEmpty() || !s(member, "password").equals(r.p("password"))) {
                return error("Nomor telepon atau password salah");
            }
        } else if (!phone.equals(idTokens.get(r.p("id_token")))) {
            return error("Verifikasi nomor telepon tidak valid");
        }
        return ok("Login berhasil", "result", toArray(List.of(account(member == null ? obj("no_telp", phone) : member))));
    }

    private static JsonObject account(JsonObject member) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"nama", "email", "no_telp", "id_member", "kode_member", "jenis_member"}) {
            row.addProperty(key, s(member, key));
        }
        return row;
    }

    private JsonObject points(Req r) {
        JsonObject member = member(phone(r.p("no_telp")));
        return ok("Sukses", "result", obj("point", member == null ? 0 : n(member, "point")));
    }

    private JsonObject customerDetail(Req r) {
        String phone = phone(r.p("no_telp"));
        if (phone.isEmpty()) return error("Nomor telepon wajib diisi");
        JsonObject member = member(phone);
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : arr("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (phone.equals(phone(s(v, "no_telp"))) && voucherRefusal(v, phone) == null) {
                vouchers.add(obj("kode_voucher", s(v, "kode_voucher"), "nilai_voucher", n(v, "nilai_voucher"),
                        "nama_voucher", s(v, "nama_voucher"), "jenis_voucher", s(v, "jenis_voucher"), "expired_date", s(v, "expired_date")));
            }
        }
        JsonObject row = obj("no_telp", phone, "voucher", vouchers);
        if (member != null) {
            for (String key : new String[]{"nama", "email", "id_member", "kode_member", "jenis_member", "status"}) {
                if (member.has(key)) row.add(key, member.get(key));
            }
        }
        String status = s(member, "status");
        row.addProperty("pesan", !row.has("id_member") ? "Jadi member dan dapatkan diskon setiap pesan tiket."
                : status.equals("Pending") ? "Pendaftaran member anda sedang kami verifikasi."
                : status.equals("Rejected") ? "Pendaftaran member ditolak: " + s(member, "alasan") : "");
        return ok("Sukses", "result", toArray(List.of(row)));
    }

    private JsonObject uploadPhoto(Req r) {
        String kind = r.p("jenis");
        if (!kind.equals("identitas") && !kind.equals("person")) return error("Jenis foto tidak dikenal: " + kind);
        if (r.uploads.isEmpty() || r.uploads.get(0).bytes.length == 0) return error("Foto wajib diunggah");
        Req.Upload file = r.uploads.get(0);
        int dot = file.fileName.lastIndexOf('.');
        String name = kind + "-" + (++serial) + (dot < 0 ? ".jpg" : file.fileName.substring(dot).toLowerCase());
        uploads.put(name, file.bytes);
        log("stored upload " + name + " (" + file.bytes.length + " bytes)");
        return ok("Foto berhasil diunggah", "result", obj("images", base + "uploads/" + name));
    }

    private JsonObject registerMember(Req r) {
        for (String key : new String[]{"nama", "no_telp", "no_ktp", "tgl_lahir", "foto_identitas", "foto_person"}) {
            if (r.p(key).isEmpty()) return error("Data " + key + " wajib diisi");
        }
        for (String key : new String[]{"foto_identitas", "foto_person"}) {
            String url = r.p(key), prefix = base + "uploads/";
            if (!url.startsWith(prefix) || !uploads.containsKey(url.substring(prefix.length()))) return error("Foto " + key + " belum diunggah");
        }
        String phone = phone(r.p("no_telp"));
        JsonObject member = member(phone);
        String status = s(member, "status");
        if (status.equals("Active")) return error("Nomor ini sudah menjadi member");
        if (status.equals("Pending")) return error("Pendaftaran member untuk nomor ini sedang diproses");
        if (member == null) {
            member = obj("no_telp", phone, "email", r.p("email"), "point", 0);
            arr("members").add(member);
        }
        String id = String.format("MBR%04d", ++serial);
        JsonObject form = new JsonObject();
        r.params.forEach(form::addProperty);
        member.addProperty("nama", r.p("nama"));
        member.addProperty("id_member", id);
        member.addProperty("jenis_member", "Reguler");
        member.addProperty("status", "Pending");
        member.add("registrasi", form);
        log("member registration " + id + " for " + phone + " (pending)");
        return ok("Pendaftaran member berhasil dikirim dan menunggu verifikasi", "result", obj("id_member", id));
    }

    private JsonObject memberReservations(Req r) {
        String phone = phone(r.p("no_hp"));
        int tickets = 0;
        for (JsonObject[] held : allTickets(false)) {
            if (!phone.equals(s(held[0], "telp_pemesan"))) continue;
            Trip trip = tripOf(held[1]);
            if (trip.date.toString().equals(r.p("tgl_berangkat")) && s(trip.route, "id").equals(r.p("id_jurusan"))) tickets++;
        }
        boolean member = s(member(phone), "status").equals("Active");
        return ok(tickets + " tiket pada tanggal ini", "result", obj("is_member", member ? 1 : 0, "jumlah_tiket", tickets));
    }

    private JsonObject regions(Req r) {
        String mode = r.p("mode");
        List<String> names = mode.isEmpty() ? List.of()
                : mode.equals("kota") ? List.of(r.p("provinsi"))
                : mode.equals("kecamatan") ? List.of(r.p("provinsi"), r.p("kota"))
                : mode.equals("kelurahan") ? List.of(r.p("provinsi"), r.p("kota"), r.p("kecamatan")) : null;
        if (names == null) return error("Mode tidak dikenal: " + mode);
        JsonElement node = data.get("wilayah");
        for (String name : names) {
            node = node.getAsJsonObject().get(name);
            if (node == null) return error("Wilayah tidak ditemukan: " + name);
        }
        if (node.isJsonArray()) return ok("Sukses", "result", node);
        JsonArray out = new JsonArray();
        for (String name : node.getAsJsonObject().keySet()) out.add(obj(mode.isEmpty() ? "provinsi" : mode, name));
        return ok("Sukses", "result", out);
    }

    // ---- Branches, routes, schedules, seats ----------------------------------------------------

    /** One departure: a route at a time of day on a date. */
    private final class Trip {
        final JsonObject route;
        final String jam;
        final LocalDate date;

        Trip(JsonObject route, String jam, LocalDate date) {
            this.route = route;
            this.jam = jam;
            this.date = date;
        }

        String kode() {
            return routeCode(route) + "-" + jam.replace(":", "");
        }

        LocalDateTime departure() {
            return date.atTime(LocalTime.parse(jam));
        }

        boolean open() {
            return departure().isAfter(LocalDateTime.now(ZONE)) && !date.isAfter(lastDay());
        }

        JsonObject layout() {
            return data.getAsJsonObject("layouts").getAsJsonObject(s(route, "layout"));
        }

        List<String> seats() {
            List<String> seats = new ArrayList<>();
            for (JsonElement row : layout().getAsJsonArray("rows")) {
                for (JsonElement cell : row.getAsJsonArray()) {
                    if (isSeat(cell.getAsString())) seats.add(cell.getAsString());
                }
            }
            return seats;
        }

        /** Seat label -> {booking, ticket} for the seats held by bookings that are not canceled. */
        Map<String, JsonObject[]> taken() {
            Map<String, JsonObject[]> taken = new HashMap<>();
            for (JsonObject[] held : allTickets(false)) {
                if (s(held[1], "kode_jadwal").equals(kode()) && s(held[1], "tgl_berangkat").equals(date.toString())) {
                    taken.put(s(held[1], "no_kursi"), held);
                }
            }
            return taken;
        }

        /** Promos of this route whose dates and hours cover this departure. */
        List<JsonObject> promos() {
            List<JsonObject> promos = new ArrayList<>();
            for (JsonElement e : arr("promo")) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "id_jurusan").equals(s(route, "id")) && !date.isBefore(LocalDate.parse(s(p, "tgl_mulai_promo")))
                        && !date.isAfter(LocalDate.parse(s(p, "tgl_akhir_promo")))
                        && jam.compareTo(s(p, "jam_mulai_promo")) >= 0 && jam.compareTo(s(p, "jam_akhir_promo")) <= 0) {
                    promos.add(p);
                }
            }
            return promos;
        }

        JsonObject promo(String code) {
            for (JsonObject p : promos()) if (s(p, "kode_promo").equalsIgnoreCase(code)) return p;
            return null;
        }

        /** Ticket price of the seats after the promo's discount on the seats it covers. */
        int price(List<String> seats, JsonObject promo) {
            int total = 0;
            for (String seat : seats) total += Math.max(0, n(route, "harga") - (promo != null && covers(promo, seat) ? n(promo, "discount") : 0));
            return total;
        }
    }

    /** The departure of a kode_jadwal ("ASAL-TUJUAN-HHmm") on a date, or null if there is none. */
    private Trip trip(String kodeJadwal, String tgl) {
        LocalDate date = day(tgl);
        if (date == null || !kodeJadwal.matches(".+-\\d{4}")) return null;
        String tail = kodeJadwal.substring(kodeJadwal.length() - 4);
        String jam = tail.substring(0, 2) + ":" + tail.substring(2);
        for (JsonElement e : arr("jurusan")) {
            JsonObject route = e.getAsJsonObject();
            if (kodeJadwal.equalsIgnoreCase(routeCode(route) + "-" + tail) && route.getAsJsonArray("jam").contains(new JsonPrimitive(jam))) {
                return new Trip(route, jam, date);
            }
        }
        return null;
    }

    private Trip tripOf(JsonObject ticket) {
        return trip(s(ticket, "kode_jadwal"), s(ticket, "tgl_berangkat"));
    }

    private static String routeCode(JsonObject route) {
        return s(route, "asal") + "-" + s(route, "tujuan");
    }

    private JsonObject branch(String kode) {
        return find(arr("cabang"), "kode", kode);
    }

    /** A cell of a layout row that is a seat: not "s" (driver) nor "x" (no seat). */
    private static boolean isSeat(String cell) {
        return !cell.equals("s") && !cell.equals("x");
    }

    private static boolean covers(JsonObject promo, String seat) {
        String seats = s(promo, "nomor_kursi");
        return seats.equalsIgnoreCase("SEMUA") || split(seats).contains(seat);
    }

    private JsonObject routes(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("jurusan")) {
            JsonObject route = e.getAsJsonObject();
            if (!s(route, "asal").equalsIgnoreCase(r.p("asal"))) continue;
            JsonObject from = branch(s(route, "asal")), to = branch(s(route, "tujuan"));
            out.add(obj("id", s(route, "id"), "kode", routeCode(route), "cabang_asal", s(from, "nama"), "kota_asal", s(from, "kota"),
                    "cabang_tujuan", s(to, "nama"), "kota_tujuan", s(to, "kota"), "harga_tiket", s(route, "harga"),
                    "flag_aktif", route.has("flag_aktif") ? s(route, "flag_aktif") : "1", "is_travel", n(from, "is_travel"),
                    "alamat_asal", s(from, "alamat"), "url_map_asal", s(from, "url_map"),
                    "alamat_tujuan", s(to, "alamat"), "url_map_tujuan", s(to, "url_map")));
        }
        return ok("Sukses", "result", out);
    }

    /** Departures of a route on a date (today: from the hour "jam" on); seats left come from the bookings held. */
    private JsonObject schedules(Req r) {
        JsonObject route = find(arr("jurusan"), "id", r.p("id_jurusan"));
        LocalDate date = day(r.p("tgl_berangkat"));
        if (route == null) return error("Jurusan tidak ditemukan");
        if (date == null) return error("Tanggal keberangkatan tidak valid");
        JsonArray out = new JsonArray();
        for (JsonElement jam : route.getAsJsonArray("jam")) {
            if (date.equals(LocalDate.now(ZONE)) && jam.getAsString().compareTo(r.p("jam")) < 0) continue;
            Trip trip = new Trip(route, jam.getAsString(), date);
            JsonArray promo = new JsonArray();
            for (JsonObject p : trip.promos()) {
                promo.add(obj("nama_promo", s(p, "nama_promo"), "kode_promo", s(p, "kode_promo"),
                        "nominal", s(p, "discount"), "kursi", s(p, "nomor_kursi")));
            }
            out.add(obj("kode", trip.kode(), "jam_berangkat", trip.jam, "layout_kursi", s(route, "layout"),
                    "jumlah_kursi", trip.seats().size(), "jumlah_booking", trip.taken().size(), "harga_tiket", n(route, "harga"),
                    "open_sale", trip.open() ? 1 : 0, "promo", promo));
        }
        return ok("Sukses", "result", obj("jadwal", out));
    }

    /** The seat grid row by row: "s" driver, "x" no seat, "b"/"t" sold (unpaid/paid), else AVAILABLE. */
    private JsonObject seatMap(Req r) {
        Trip trip = trip(r.p("kode_jadwal"), r.p("tgl_berangkat"));
        if (trip == null) return error("Jadwal tidak ditemukan");
        JsonObject promo = trip.promo(r.p("kode_promo"));
        Map<String, JsonObject[]> taken = trip.taken();
        JsonArray rows = trip.layout().getAsJsonArray("rows"), cells = new JsonArray();
        for (int y = 0; y < rows.size(); y++) {
            JsonArray row = rows.get(y).getAsJsonArray();
            for (int x = 0; x < row.size(); x++) {
                String label = row.get(x).getAsString();
                boolean seat = isSeat(label);
                JsonObject[] sold = taken.get(label);
                boolean discounted = seat && sold == null && promo != null && covers(promo, label);
                String status = !seat ? label : sold == null ? "AVAILABLE" : status(sold[0]).equals("PAID") ? "t" : "b";
                cells.add(obj("row", String.valueOf(y + 1), "col", String.valueOf(x + 1), "status", status,
                        "label", seat ? label : "", "notiket", sold == null ? "" : s(sold[1], "no_tiket"),
                        "namapenumpang", sold == null ? "" : s(sold[1], "nama"), "tglberangkat", trip.date.toString(),
                        "kodejadwal", trip.kode(), "kodebooking", sold == null ? "" : s(sold[0], "kode_booking"),
                        "kodepromo", discounted ? s(promo, "kode_promo") : "", "namapromo", discounted ? s(promo, "nama_promo") : "",
                        "nominal", discounted ? n(promo, "discount") : 0, "res_kursi", 0));
            }
        }
        JsonObject route = trip.route;
        return ok("Sukses", "result", obj("baris", String.valueOf(rows.size()), "kolom", s(trip.layout(), "kolom"),
                "kapasitas", String.valueOf(trip.seats().size()), "isjemput", s(branch(s(route, "asal")), "is_travel"),
                "isantar", s(branch(s(route, "tujuan")), "is_travel"), "peta_layout", cells,
                "kodePromo", s(promo, "kode_promo"), "namaPromo", s(promo, "nama_promo"), "nominal", promo == null ? "0" : s(promo, "discount"),
                "noManifest", "MNF-" + trip.kode() + "-" + trip.date.toString().replace("-", ""),
                "kodeKendaraan", s(route, "kendaraan"), "namaDriver", s(route, "driver"),
                "noPolisi", s(route, "nopol"), "kodeDriver", s(route, "kode_driver")));
    }

    /** Pickup/drop-off cost of the longest matching postal-code prefix; 0 outside every area. */
    private int areaCost(String postalCode) {
        int cost = 0, matched = 0;
        for (JsonElement e : arr("antar_jemput")) {
            String prefix = s(e.getAsJsonObject(), "prefix");
            if (!postalCode.isEmpty() && postalCode.startsWith(prefix) && prefix.length() > matched) {
                cost = n(e.getAsJsonObject(), "biaya");
                matched = prefix.length();
            }
        }
        return cost;
    }

    private LocalDate lastDay() {
        return LocalDate.now(ZONE).plusDays(n(settings, "open_days"));
    }

    // ---- Payment, vouchers, bookings -----------------------------------------------------------

    /** Channels usable for total_bayar (each has a minimum amount); all of them without it. */
    private JsonObject paymentChannels(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("payment")) {
            JsonObject channel = e.getAsJsonObject().deepCopy();
            if (r.p("total_bayar").matches("\\d+") && Long.parseLong(r.p("total_bayar")) < n(channel, "min_bayar")) continue;
            channel.remove("min_bayar");
            out.add(channel);
        }
        return ok("Sukses", "result", out);
    }

    /** Why the voucher can't be used by this phone ("" = phone unknown, ownership not checked), or null. */
    private String voucherRefusal(JsonObject voucher, String phone) {
        String owner = phone(s(voucher, "no_telp"));
        if (voucher == null || !(owner.isEmpty() || phone.isEmpty() || owner.equals(phone))) return "Kode voucher tidak ditemukan";
        if (LocalDate.now(ZONE).isAfter(LocalDate.parse(s(voucher, "expired_date")))) return "Voucher sudah kadaluarsa";
        if (voucher.has("used_by") && voucher.getAsJsonArray("used_by").contains(new JsonPrimitive(phone))) return "Voucher sudah digunakan";
        return null;
    }

    private static int voucherDiscount(JsonObject voucher, int amount) {
        return Math.min(amount, n(voucher, "nilai_voucher"));
    }

    private JsonObject checkVoucher(Req r) {
        Trip trip = trip(r.p("kode_jadwal"), r.p("tgl_berangkat"));
        List<String> seats = split(r.p("no_kursi"));
        if (trip == null) return error("Jadwal tidak ditemukan");
        if (seats.isEmpty()) return error("Kursi belum dipilih");
        JsonObject voucher = find(arr("vouchers"), "kode_voucher", r.p("kode_voucher").toUpperCase());
        String refusal = voucherRefusal(voucher, phone(r.p("no_telp")));
        if (refusal != null) return error(refusal);
        int discount = voucherDiscount(voucher, trip.price(seats, trip.promo(r.p("kode_promo"))));
        return ok("Voucher dapat digunakan", "result", obj("kode_voucher", s(voucher, "kode_voucher"), "diskon", discount));
    }

    /** Reserves the seats; the total is computed here from the route price, promo, voucher and channel fee (pickup is paid to the driver). */
    private JsonObject book(Req r) {
        Trip trip = trip(r.p("kode_jadwal"), r.p("tgl_berangkat"));
        List<String> seats = split(r.p("nomor_kursi")), names = split(r.p("nama_penumpang"));
        String phone = phone(r.p("telp_pemesan"));
        if (trip == null || !trip.open()) return error("Jadwal tidak tersedia");
        if (seats.isEmpty()) return error("Kursi belum dipilih");
        if (r.p("nama_pemesan").isEmpty() || !validPhone(phone)) return error("Data pemesan belum lengkap");
        Map<String, JsonObject[]> taken = trip.taken();
        for (String seat : seats) {
            if (!trip.seats().contains(seat) || taken.containsKey(seat)) return error("Kursi " + seat + " tidak tersedia");
        }
        JsonObject promo = trip.promo(r.p("kode_promo"));
        if (!r.p("kode_promo").isEmpty() && promo == null) return error("Promo " + r.p("kode_promo") + " tidak berlaku untuk jadwal ini");
        int gross = n(trip.route, "harga") * seats.size(), due = trip.price(seats, promo);
        JsonObject voucher = null;
        if (!r.p("kode_voucher").isEmpty()) {
            voucher = find(arr("vouchers"), "kode_voucher", r.p("kode_voucher").toUpperCase());
            String refusal = voucherRefusal(voucher, phone);
            if (refusal != null) return error(refusal);
            due -= voucherDiscount(voucher, due);
        }
        int discount = gross - due;
        JsonObject channel = find(arr("payment"), "code", r.p("payment"));
        if (due > 0 && channel == null) return error("Metode pembayaran belum dipilih");
        int fee = due == 0 ? 0 : s(channel, "type_admin_fee").equalsIgnoreCase("Percent")
                ? (int) Math.round(due * channel.get("admin_fee").getAsDouble() / 100) : n(channel, "admin_fee");
        int total = due + fee;
        String kode = bookingCode();
        JsonArray tickets = new JsonArray(), numbers = new JsonArray();
        for (int i = 0; i < seats.size(); i++) {
            numbers.add(kode + "-" + (i + 1));
            tickets.add(obj("nama", i < names.size() ? names.get(i) : r.p("nama_pemesan"), "no_kursi", seats.get(i),
                    "no_tiket", kode + "-" + (i + 1), "kode_jadwal", trip.kode(), "tgl_berangkat", trip.date.toString(),
                    "flag_mutasi", 1, "flag_request_refund", 1));
        }
        boolean paid = total == 0;
        String deadline = paid ? "" : LocalDateTime.now(ZONE).plusMinutes(n(settings, "payment_minutes")).format(STAMP);
        JsonObject paymentData = paid ? new JsonObject() : obj("kode_booking", kode, "jumlah", String.valueOf(total));
        JsonObject booking = obj("kode_booking", kode, "status", paid ? "PAID" : "PENDING", "waktu_pesan", now(),
                "nama_pemesan", r.p("nama_pemesan"), "alamat_pemesan", r.p("alamat_pemesan"), "telp_pemesan", phone,
                "email_pemesan", r.p("email_pemesan"), "alamat_jemput", r.p("alamat_jemput"), "kodepos_jemput", r.p("kodepos_jemput"),
                "alamat_antar", r.p("alamat_antar"), "kodepos_antar", r.p("kodepos_antar"), "payment", r.p("payment"),
                "payment_channel", s(channel, "name"), "jenis_pembayaran", s(channel, "group"),
                "sales_channel", r.p("channel").isEmpty() ? "android" : r.p("channel"),
                "kode_pembayaran", paid ? "" : String.format("8808%08d", random.nextInt(100_000_000)),
                "batas_pembayaran", deadline, "waktu_bayar", paid ? now() : "", "payment_url", paid ? "" : base + "bayar/" + kode,
                "paymentData", paymentData, "kode_promo", s(promo, "kode_promo"), "kode_voucher", s(voucher, "kode_voucher"),
                "harga_tiket", n(trip.route, "harga"), "discount", discount, "biaya_admin", fee, "harga_total", total,
                "otp", "", "penumpang", tickets);
        bookings.add(booking);
        if (voucher != null) {
            if (!voucher.has("used_by")) voucher.add("used_by", new JsonArray());
            voucher.getAsJsonArray("used_by").add(phone);
        }
        log("booking " + kode + " " + trip.kode() + " " + trip.date + " seats " + seats + " total " + total
                + (paid ? " (paid)" : " payment code " + s(booking, "kode_pembayaran") + " due " + deadline));
        if (paid) {
            issueTickets(booking);
        } else {
            addInbox(phone, "reservation", "Menunggu pembayaran " + kode,
                    "Selesaikan pembayaran Rp" + total + " sebelum " + deadline + ".", kode);
        }
        return ok("Booking berhasil", "results", obj("kodeBooking", kode, "kodePembayaran", s(booking, "kode_pembayaran"),
                "batasPembayaran", deadline, "paymentUrl", s(booking, "payment_url"), "noTiket", numbers,
                "paymentData", paymentData, "totalBayar", total));
    }

    private String bookingCode() {
        StringBuilder kode = new StringBuilder("BK");
        for (int i = 0; i < 6; i++) kode.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        return find(bookings, "kode_booking", kode.toString()) == null ? kode.toString() : bookingCode();
    }

    /** The stored status; an unpaid booking past its deadline becomes CANCELED. */
    private String status(JsonObject booking) {
        if (s(booking, "status").equals("PENDING")
                && LocalDateTime.now(ZONE).isAfter(LocalDateTime.parse(s(booking, "batas_pembayaran"), STAMP))) {
            booking.addProperty("status", "CANCELED");
            log("booking " + s(booking, "kode_booking") + " canceled: payment deadline passed");
        }
        return s(booking, "status");
    }

    /** Paid: the boarding OTP is issued and sent to the inbox. */
    private void issueTickets(JsonObject booking) {
        String kode = s(booking, "kode_booking"), otp = String.format("%06d", random.nextInt(1000000));
        booking.addProperty("otp", otp);
        log("booking " + kode + " paid, boarding OTP " + otp);
        addInbox(s(booking, "telp_pemesan"), "otp", "Tiket " + kode + " terbit", "Kode OTP keberangkatan anda: " + otp, kode);
    }

    private JsonObject bookingList(Req r) {
        String phone = phone(r.p("no_telp"));
        JsonArray out = new JsonArray();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            JsonObject booking = bookings.get(i).getAsJsonObject();
            if (!phone.equals(s(booking, "telp_pemesan"))) continue;
            Trip trip = tripOf(booking.getAsJsonArray("penumpang").get(0).getAsJsonObject());
            out.add(obj("kode_booking", s(booking, "kode_booking"), "cabang_asal", s(branch(s(trip.route, "asal")), "nama"),
                    "cabang_tujuan", s(branch(s(trip.route, "tujuan")), "nama"), "tgl_berangkat", trip.date.toString(),
                    "jam_berangkat", trip.jam, "waktu_pesan", s(booking, "waktu_pesan"), "status", status(booking)));
        }
        if (out.size() > 0) return ok("Sukses", "result", out);
        JsonObject none = ok("Belum ada pembelian tiket", "result", out);
        none.getAsJsonObject("tiketux").addProperty("status", "ZERO_RESULT");
        return none;
    }

    /** The booking as one result row; an unknown code gives a row with an empty kode_booking. */
    private JsonObject bookingDetail(Req r) {
        JsonObject booking = find(bookings, "kode_booking", r.p("kode_booking").toUpperCase());
        if (booking == null) {
            return ok("Kode booking " + r.p("kode_booking") + " tidak ditemukan", "result",
                    toArray(List.of(obj("kode_booking", "", "penumpang", new JsonArray()))));
        }
        Trip trip = tripOf(booking.getAsJsonArray("penumpang").get(0).getAsJsonObject());
        JsonObject from = branch(s(trip.route, "asal")), to = branch(s(trip.route, "tujuan")), row = booking.deepCopy();
        boolean pending = status(booking).equals("PENDING");
        row.addProperty("status", status(booking));
        row.addProperty("info", s(settings, "info_booking"));
        row.addProperty("cabang_asal", s(from, "nama"));
        row.addProperty("cabang_tujuan", s(to, "nama"));
        row.addProperty("lokasi_cabang_asal", s(from, "url_map"));
        row.addProperty("lokasi_cabang_tujuan", s(to, "url_map"));
        row.addProperty("tgl_berangkat", trip.date.toString());
        row.addProperty("jam_berangkat", trip.jam);
        row.addProperty("kode_jadwal", trip.kode());
        row.addProperty("id_jurusan", s(trip.route, "id"));
        if (!pending) {
            row.addProperty("batas_pembayaran", "");
            row.addProperty("payment_url", "");
            row.add("paymentData", new JsonObject());
        }
        return ok("Sukses", "result", toArray(List.of(row)));
    }

    /** {booking, ticket} of every ticket; those of canceled bookings only if asked for. */
    private List<JsonObject[]> allTickets(boolean withCanceled) {
        List<JsonObject[]> tickets = new ArrayList<>();
        for (JsonElement e : bookings) {
            JsonObject booking = e.getAsJsonObject();
            if (!withCanceled && status(booking).equals("CANCELED")) continue;
            for (JsonElement t : booking.getAsJsonArray("penumpang")) tickets.add(new JsonObject[]{booking, t.getAsJsonObject()});
        }
        return tickets;
    }

    /** {booking, ticket} of a ticket number, or null. */
    private JsonObject[] ticket(String number) {
        for (JsonObject[] found : allTickets(true)) {
            if (s(found[1], "no_tiket").equalsIgnoreCase(number)) return found;
        }
        return null;
    }

    /** Why a paid ticket can't be moved or refunded, or null. */
    private String ticketRefusal(JsonObject[] found) {
        if (found == null) return "Tiket tidak ditemukan";
        if (!status(found[0]).equals("PAID")) return "Tiket belum dibayar";
        if (n(found[1], "flag_request_refund") == 0) return "Refund tiket ini sudah diajukan";
        if (!tripOf(found[1]).departure().isAfter(LocalDateTime.now(ZONE).plusHours(3))) {
            return "Perubahan paling lambat 3 jam sebelum keberangkatan";
        }
        return null;
    }

    private JsonObject moveTicket(Req r) {
        JsonObject[] found = ticket(r.p("no_tiket"));
        String refusal = ticketRefusal(found);
        if (refusal != null) return error(refusal);
        JsonObject ticket = found[1];
        if (n(ticket, "flag_mutasi") == 0) return error("Tiket ini sudah pernah dimutasi");
        Trip trip = trip(r.p("kode_jadwal"), r.p("tgl_berangkat"));
        List<String> seats = split(r.p("no_kursi"));
        if (trip == null || !trip.open()) return error("Jadwal tujuan tidak tersedia");
        if (seats.size() != 1) return error("Pilih satu kursi untuk satu tiket");
        JsonObject[] holder = trip.taken().get(seats.get(0));
        if (!trip.seats().contains(seats.get(0)) || (holder != null && holder[1] != ticket)) {
            return error("Kursi " + seats.get(0) + " tidak tersedia");
        }
        ticket.addProperty("kode_jadwal", trip.kode());
        ticket.addProperty("tgl_berangkat", trip.date.toString());
        ticket.addProperty("no_kursi", seats.get(0));
        ticket.addProperty("flag_mutasi", 0);
        log("ticket " + s(ticket, "no_tiket") + " moved to " + trip.kode() + " " + trip.date + " seat " + seats.get(0));
        return ok("Tiket " + s(ticket, "no_tiket") + " dipindah ke " + trip.date + " " + trip.jam + " kursi " + seats.get(0),
                "results", obj("kode_jadwal", trip.kode(), "tgl_berangkat", trip.date.toString(), "nomor_kursi", seats.get(0)));
    }

    private JsonObject refund(Req r) {
        JsonObject[] found = ticket(r.p("no_tiket"));
        String refusal = ticketRefusal(found);
        if (refusal != null) return error(refusal);
        found[1].addProperty("flag_request_refund", 0);
        log("refund requested for ticket " + s(found[1], "no_tiket"));
        return ok("Permintaan refund tiket " + s(found[1], "no_tiket") + " diterima dan diproses dalam 14 hari kerja");
    }

    /** The payment page of payment_url: a POST with bayar=1 pays and goes to the completion address. */
    private Reply paymentPage(Req r, String kode) {
        JsonObject booking = find(bookings, "kode_booking", kode);
        if (booking == null) return Reply.html(404, "<p>Pemesanan " + kode + " tidak ditemukan</p>");
        if (r.method.equals("POST") && r.p("bayar").equals("1") && status(booking).equals("PENDING")) {
            booking.addProperty("status", "PAID");
            booking.addProperty("waktu_bayar", now());
            issueTickets(booking);
            Reply done = Reply.html(302, "<p>Pembayaran berhasil</p>");
            done.location = s(settings, "payment_done_url");
            return done;
        }
        String form = status(booking).equals("PENDING") ? "<form method=\"post\"><input type=\"hidden\" name=\"bayar\" value=\"1\">"
                + "<button type=\"submit\">Bayar</button></form>" : "";
        return Reply.html(200, "<html><body><h3>Pembayaran " + kode + "</h3><p>" + s(booking, "payment_channel")
                + "</p><p>Kode pembayaran: " + s(booking, "kode_pembayaran") + "</p><p>Total: Rp" + s(booking, "harga_total")
                + "</p><p>Status: " + status(booking) + "</p>" + form + "</body></html>");
    }

    private JsonObject tracking(Req r) {
        JsonObject parcel = find(arr("paket"), "no_resi", r.p("no_resi").toUpperCase());
        return parcel == null ? error("Nomor resi " + r.p("no_resi") + " tidak ditemukan") : ok("Sukses", "result", parcel);
    }

    // ---- Promos, inbox, push ------------------------------------------------------------------

    /** Promos not yet ended, with the route's price, branch names and car. */
    private List<JsonObject> activePromos() {
        List<JsonObject> promos = new ArrayList<>();
        for (JsonElement e : arr("promo")) {
            JsonObject promo = e.getAsJsonObject().deepCopy();
            if (LocalDate.now(ZONE).isAfter(LocalDate.parse(s(promo, "tgl_akhir_promo")))) continue;
            JsonObject route = find(arr("jurusan"), "id", s(promo, "id_jurusan"));
            promo.addProperty("harga_tiket", n(route, "harga"));
            promo.addProperty("cabang_asal", s(branch(s(route, "asal")), "nama"));
            promo.addProperty("cabang_tujuan", s(branch(s(route, "tujuan")), "nama"));
            promo.addProperty("jenis_mobil", s(route, "layout"));
            promos.add(promo);
        }
        return promos;
    }

    private JsonObject allPromos(Req r) {
        List<JsonObject> promos = activePromos();
        int size = n(settings, "promo_page_size"), pages = Math.max(1, (promos.size() + size - 1) / size);
        int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
        List<JsonObject> slice = promos.subList(Math.min(promos.size(), (page - 1) * size), Math.min(promos.size(), page * size));
        return ok("Sukses", "result", toArray(slice), "total_page", pages);
    }

    private JsonObject inbox(Req r) {
        String phone = phone(r.p("no_telp"));
        List<JsonObject> messages = new ArrayList<>();
        int unread = 0;
        for (JsonElement e : arr("inbox")) {
            if (!phone.equals(s(e.getAsJsonObject(), "no_telp"))) continue;
            messages.add(e.getAsJsonObject());
            if (s(e.getAsJsonObject(), "status").equals("Unread")) unread++;
        }
        messages.sort(Comparator.comparing((JsonObject m) -> s(m, "receive_date")).reversed());
        return ok("Sukses", "result", toArray(messages), "total_unread", unread);
    }

    private void addInbox(String phone, String type, String title, String message, String data) {
        arr("inbox").add(obj("push_id", String.valueOf(++serial), "no_telp", phone, "push_type", type, "title", title,
                "message", message, "images", "", "status", "Unread", "receive_date", now(), "data", data));
    }

    private JsonObject markRead(Req r) {
        JsonObject message = find(arr("inbox"), "push_id", r.p("push_id"));
        if (message == null) return error("Pesan tidak ditemukan");
        message.addProperty("status", "Read");
        return ok("Pesan sudah dibaca");
    }

    private JsonObject registerDevice(Req r) {
        if (r.p("reg_id").isEmpty()) return error("reg_id wajib diisi");
        devices.add(r.p("reg_id"), obj("device", r.p("device"), "imei", r.p("imei"), "indication", r.p("indication"), "registered", now()));
        log("device registered: " + r.p("reg_id") + " (" + r.p("device") + ", " + r.p("indication") + ")");
        return ok("Perangkat terdaftar");
    }

    private JsonObject pushLog(Req r) {
        JsonObject entry = new JsonObject();
        r.params.forEach(entry::addProperty);
        entry.addProperty("time", now());
        pushLogs.add(entry);
        log("push log: push_id " + r.p("push_id") + " from " + r.p("indication"));
        return ok("Log tersimpan");
    }

    // ---- Absolute v2 addresses, pages, images --------------------------------------------------

    /** Agents; terms only with terms=1, the booking window (Unix seconds) only with ticketing=1. */
    private JsonObject agents(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("agen")) {
            JsonObject agent = e.getAsJsonObject().deepCopy();
            if (!r.p("terms").equals("1")) agent.remove("terms");
            if (r.p("ticketing").equals("1")) {
                agent.add("ticketingLimit", obj("minDate", LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond(),
                        "maxDate", lastDay().atStartOfDay(ZONE).toEpochSecond()));
            }
            out.add(agent);
        }
        return ok("Sukses", "results", obj("agen", out));
    }

    private JsonObject agentDiscount(Req r) {
        JsonObject member = member(phone(r.p("no_telp")));
        if (day(r.p("tgl_berangkat")) == null) return error("Tanggal keberangkatan tidak valid");
        return ok("Sukses", "results", obj("diskon", s(member, "status").equals("Active") ? n(settings, "member_diskon") : 0));
    }

    private JsonObject validateVoucher(Req r) {
        JsonObject voucher = find(arr("vouchers"), "kode_voucher", r.p("kode").toUpperCase());
        String refusal = voucherRefusal(voucher, "");
        if (refusal != null) return error(refusal);
        return ok("Voucher valid", "results", obj("code", s(voucher, "kode_voucher"), "nominal", n(voucher, "nilai_voucher"),
                "created", s(voucher, "issued"), "issued", s(voucher, "issued"), "expired", s(voucher, "expired_date"),
                "agen", s(arr("agen").get(0).getAsJsonObject(), "kode")));
    }

    private Reply eventPage(Req r) {
        JsonObject member = member(phone(r.p("no_telp")));
        StringBuilder html = new StringBuilder("<html><body><h3>Event untuk ")
                .append(member == null ? "anda" : s(member, "nama")).append("</h3>");
        for (JsonObject promo : activePromos()) {
            html.append("<div><img src=\"").append(s(promo, "images")).append("\" width=\"100%\"><h4>")
                    .append(s(promo, "nama_promo")).append("</h4><p>").append(s(promo, "keterangan")).append("</p></div>");
        }
        return Reply.html(200, html.append("</body></html>").toString());
    }

    /** A solid 320x160 PNG whose colour follows the name. */
    private static Reply image(String name) {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 160];
        Arrays.fill(pixels, (name.hashCode() & 0xFFFFFF) | 0x404040);
        image.setRGB(0, 0, 320, 160, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- Small helpers --------------------------------------------------------------------------

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonObject member(String phone) {
        for (JsonElement e : arr("members")) {
            if (phone(s(e.getAsJsonObject(), "no_telp")).equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Local form "08..." of a number given as "08...", "8..." or "+628...". */
    static String phone(String raw) {
        String digits = raw == null ? "" : raw.replaceAll("\\D", "");
        if (digits.startsWith("62")) digits = digits.substring(2);
        return digits.isEmpty() || digits.startsWith("0") ? digits : "0" + digits;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("08\\d{7,12}");
    }

    /** A date "yyyy-MM-dd" (or Unix seconds), or null. */
    private static LocalDate day(String text) {
        try {
            return text.matches("\\d{9,}") ? Instant.ofEpochSecond(Long.parseLong(text)).atZone(ZONE).toLocalDate() : LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(STAMP);
    }

    private String token() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static List<String> split(String list) {
        return Arrays.stream(list.split(",")).map(String::trim).filter(item -> !item.isEmpty()).collect(Collectors.toList());
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The value as text, "" when the object or the key is missing. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int n(JsonObject o, String key) {
        String text = s(o, key);
        return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** An object from key/value pairs; values are JSON elements, numbers, booleans or text. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** {"tiketux":{"status":"OK","pesan":..., payload...}}. */
    private static JsonObject ok(String pesan, Object... payload) {
        JsonObject tiketux = obj(payload);
        tiketux.addProperty("status", "OK");
        tiketux.addProperty("pesan", pesan);
        return obj("tiketux", tiketux);
    }

    /** {"tiketux":{"status":"ERROR","pesan":...,"error":...}}. */
    private static JsonObject error(String pesan) {
        return obj("tiketux", obj("status", "ERROR", "pesan", pesan, "error", pesan));
    }

    private static void log(String text) {
        System.out.println("[standin] " + text);
    }
}
