/*
 * Checks that three activities open when started directly and show their expected content. The
 * start helper first resolves the intent through the package manager, so an activity missing from
 * the manifest fails with a named message rather than a launch error. The test then reads action
 * bar titles, the notification log's row count and one row's image request, and the address the
 * voucher WebView loaded.
 */
package com.veltanix.android.mgo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.setting.SettingsActivity;

import org.junit.Test;

import java.lang.reflect.Field;

/** J12: settings, notification log and voucher page, which nothing in the app starts, open when started. */
public class StandaloneScreensTest extends Harness {

    private <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        // resolveActivity returns null when no manifest entry matches the intent. The failure
        // message then names the class by its simple name.
        assertNotNull(type.getSimpleName() + " registered", app.getPackageManager().resolveActivity(intent, 0));
        return launch(type, intent);
    }

    @Test
    public void settingsNotificationLogAndVoucherPageOpen() throws Exception {
        signedInMember();
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        assertEquals("Pengaturan", settings.getSupportActionBar().getTitle());
        LogNotificationActivity log = start(LogNotificationActivity.class, new Intent(app, LogNotificationActivity.class));
        assertEquals("Log Notifikasi", log.getSupportActionBar().getTitle());
        RecyclerView logs = log.findViewById(R.id.rv_log_notif);
        // The adapter's item count is checked rather than the child count, because RecyclerView
        // lays out only the rows that fit on screen.
        assertEquals(17, logs.getAdapter().getItemCount());
        // Position 2 must be laid out for findViewHolderForAdapterPosition to return a holder. The
        // tag on the promo view is read as that row's image load.
        Object imageLoad = logs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.promo).getTag();
        // Reflection reads the model field of whatever class the tag is. setAccessible allows the
        // read even if the field is not public.
        Field model = imageLoad.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("the promo's own image", "http://cdn.travelo.example/images/slide/travelo_4857f1a4794855c4cd4157266f2701b5.png",
                model.get(imageLoad));
        // The voucher screen gets its address from the url_webview extra under the PKG prefix, and
        // must load it unchanged.
        String page = server + "event?no_telp=" + MEMBER_PHONE;
        VoucherActivity voucher = start(VoucherActivity.class,
                new Intent(app, VoucherActivity.class).putExtra(PKG + "url_webview", page));
        assertEquals("Detail Voucher", voucher.getSupportActionBar().getTitle());
        // The WebView's shadow records the last address passed to loadUrl, so equality proves the
        // extra was loaded as given.
        assertEquals(page, shadowOf((WebView) voucher.findViewById(R.id.webview_privacy)).getLastLoadedUrl());
    }
}
