package com.veltanix.android.mgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

/**
 * Base of the app's tests: a fresh stand-in server (port from the standin_server_url setting) and
 * fresh app singletons for each test, and helpers that drive the app as a user would, idling the
 * main looper while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected static final String PKG = "com.veltanix.android.mgo";
    /** The member in stubs/data.json. */
    protected static final String MEMBER_PHONE = "081234567890";

    protected Context app;
    /** The stand-in server's address, from the standin_server_url setting. */
    protected String server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = app.getString(R.string.standin_server_url);
        StandInServer.stop();
        StandInServer.start(new URL(server).getPort());
        for (String[] f : new String[][]{
                {"com.veltanix.android.mgo.utils.UserPrefs", "instance"},
                {"com.veltanix.android.mgo.db.init.LintasDb", "INSTANCE"},
                {"com.veltanix.android.mgo.activities.home.HomeActivity", "instance"},
                {"com.veltanix.android.mgo.fragments.CariTravelFragment", "instance"},
                {"com.veltanix.android.mgo.fragments.BookingListFragment", "instance"},
                {"com.veltanix.android.mgo.api.AppHttpClient", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Paper keeps each book with the files directory of the test that first opened it.
        Field books = io.paperdb.Paper.class.getDeclaredField("mBookMap");
        books.setAccessible(true);
        ((java.util.Map<?, ?>) books.get(null)).clear();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("private_pref", Context.MODE_PRIVATE);
    }

    /** What SplashScreenActivity stores from link_lintas, so screens reach the stand-in server. */
    protected void configured() {
        prefs().edit()
                .putString("base_url", server + "apis/v2/sale/")
                .putString("client_id", "mgo-android")
                .putString("client_secret", "standin-secret-53")
                .apply();
    }

    /** A signed-in session, as OtpActivity leaves it for a known member. */
    protected void signedIn(String phone, String name, String email) {
        configured();
        prefs().edit()
                .putString(PKG + "namalengkap", name)
                .putString(PKG + "email", email)
                .putString(PKG + "phone", phone)
                .putString(PKG + "token_login", "token-" + phone)
                .putString(PKG + "isLogin", "1")
                .apply();
    }

    protected void signedInMember() {
        signedIn(MEMBER_PHONE, "Budi Santoso", "budi@example.com");
    }

    /** Starts an activity as the system would (created, started, resumed, visible). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent(app, type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Waits for the app to start the next activity and checks that it is the expected one. */
    protected Intent waitForStart(Class<? extends Activity> expected) {
        Intent next = nextStarted("start of " + expected.getSimpleName());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the app to ask the system to show an address (a page, a map) and returns the address. */
    protected String viewed() {
        Intent next = nextStarted("an address to view");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    private Intent nextStarted(String what) {
        waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether no activity start is waiting. */
    protected static boolean nothingStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    /** Follows the next activity that the app starts, the way the system would start it. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return launch(expected, waitForStart(expected));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run, for the app's timers. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (the app waits on the stand-in server). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** The first TextView under root showing exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the activity's window shows a TextView with exactly this text (a message, a snackbar, a row). */
    protected static boolean shows(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text) != null;
    }

    /** Idles until the activity's window shows this text. */
    protected void waitForText(Activity a, String text) {
        waitFor("text " + text, () -> shows(a, text));
    }

    /** Takes the network away, as the app's connectivity checks see it. */
    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A request to the stand-in server, for reading or setting what it holds; returns the body, or where a redirect points. */
    protected String http(String method, String path, String body) throws IOException {
        RequestBody content = body == null ? null : RequestBody.create(
                MediaType.get(body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded"), body);
        return send(method, path, content, null);
    }

    /** A call to the stand-in REST API with a fresh client token: a GET, or a POST of name, value pairs; returns its "tiketux". */
    protected JsonObject api(String path, String... form) throws IOException {
        String token = JsonParser.parseString(http("POST", "apis/v2/sale/client_token.php",
                "grant_type=client_credentials&client_id=mgo-android&client_secret=standin-secret-53"))
                .getAsJsonObject().getAsJsonObject("tiketux").getAsJsonObject("result").get("access_token").getAsString();
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        String answer = send(form.length == 0 ? "GET" : "POST", "apis/v2/sale/" + path, form.length == 0 ? null : body.build(), token);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("tiketux");
    }

    private String send(String method, String path, RequestBody body, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(server + path).method(method, body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(request.build()).execute()) {
            return response.isRedirect() ? response.header("Location") : response.body().string();
        }
    }

    /** What the stand-in server holds now (standin/state). */
    protected JsonObject state() {
        try {
            return JsonParser.parseString(http("GET", "standin/state", null)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bookings the stand-in server holds, oldest first. */
    protected JsonArray bookings() {
        return state().getAsJsonArray("bookings");
    }

    /** The last code the stand-in server sent by SMS to this phone, or null. */
    protected String smsCode(String phone) {
        try {
            JsonObject reply = JsonParser.parseString(http("GET", "auth/code?phone=" + phone, null)).getAsJsonObject();
            return reply.has("code") ? reply.get("code").getAsString() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
